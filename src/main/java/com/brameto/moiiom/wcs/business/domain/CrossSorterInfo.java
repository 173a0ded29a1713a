/*
 * Mutable holder for one sorter's codes, groups, address, status, speed, slot numbers and its
 * associated Netty TCP channel.
 */
package com.brameto.moiiom.wcs.business.domain;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.jboss.netty.channel.Channel;

/**
 * Lombok's equals, hashCode and toString cover every field, channel included; the slot list starts
 * empty, not null, and sorterType starts as normal.
 */
@Data
public class CrossSorterInfo {
    // 分拣机ID
    private String sorterID;
    // 分拣机编码
    private String sorterCode;
    // 分拣机小车分组
    private String sorterCarGroup;
    // 分拣机平台分组
    private String sorterPlatGroup;
    // 分拣机地址
    private String sorterAddr;
    // 分拣机名称
    private String sorterName;
    // 分拣机层
    private int sorterLayer;
    // 分拣机状态
    private String sorterStatus;
    // 分拣机速度
    private double sorterSpeed;
    // 分拣机型号
    private double sorterModel;
    // 分拣机槽口清单
    private List<Integer> sorterSlotList = new ArrayList<>();
    // 分拣机TCP关联
    private Channel sorterChannel;
    // 分拣机类型
    private String sorterType = "normal";
}
