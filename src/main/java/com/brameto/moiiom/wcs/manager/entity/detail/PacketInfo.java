/*
 * Lombok-generated bean for one packet record, with IDs, slot, WMS number, upload flag and push
 * time all kept as strings.
 */
package com.brameto.moiiom.wcs.manager.entity.detail;

import lombok.Data;

/**
*货格包任务信息
*/ 
@Data
public class PacketInfo {
    private String PacketID;
    private String ExpressType;
    private String SlotID;
    private String WMSNo;
    private String IsUpload;
    private String PushTime;
}
