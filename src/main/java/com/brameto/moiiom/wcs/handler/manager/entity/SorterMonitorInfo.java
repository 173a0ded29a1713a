/*
 * Holds one sorter status reading: status id, value and recording time.
 */
package com.brameto.moiiom.wcs.handler.manager.entity;

import java.sql.Timestamp;

import lombok.Data;

@Data
public class SorterMonitorInfo {
    private String statusID;
    private String statusValue;
    private Timestamp recordTime;
}
