/*
 * Carries the data of one packet loading event between components as a mutable bean. Lombok
 * generates getters, setters, toString and field-by-field equals and hashCode over every field, so
 * changing any field also changes equality and the hash.
 */
package com.brameto.moiiom.wcs.business.domain;

import java.sql.Timestamp;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class PacketOnInfo {
    private String barcode;
    private String carId;
    private String onlyCarId;
    /**
     * Lombok compares and hashes this array by its contents, not by reference.
     */
    private byte[] content;

    /**
     * 上包时间戳
     */
    private Timestamp packetOnTime;

    /**
     * 平台ID
     */
    private String platId;
    /**
     * 平台模式
     */
    private String platMode;

    private String onlyPlatId;
    /**
     * 客户端平台ID
     */
    private String clientPlatID;
    /**
     * 平台模式的整型值
     */
    private int platModeValue;

    private String plcId;

    /**
     * 扫描模式
     */
    private String scannedMode;

    /**
     * 扫描平台类型
     */
    private String scannedPlatType;

    /**
     * Being a primitive int, an unset slot reads as 0 rather than null.
     */
    private int slotId;

    private String workUser;
    private String packageWeight;
    /**
     * 分拣机层数
     */
    private int sorterLayer;
    private String sorterCode;
    private String ledID;
    /**
     * 一票分拣信息键
     */
    private String onlySortInfoKey;


}
