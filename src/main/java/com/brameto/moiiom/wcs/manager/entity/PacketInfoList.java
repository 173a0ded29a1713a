/*
 * Serializable holder pairing a list of packet records with a Uuid string and a record timestamp;
 * Lombok supplies accessors.
 */
package com.brameto.moiiom.wcs.manager.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.brameto.moiiom.wcs.manager.entity.detail.PacketInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
*货格包任务信息
*/ 
@Data
public class PacketInfoList implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PacketInfo> PacketIDList;

    private String Uuid;

    /**
     * Jackson writes and parses this date as text in the given pattern rather than as epoch
     * milliseconds.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date recordDate;
}
