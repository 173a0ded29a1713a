package com.brameto.moiiom.wcs.plc.entity.data;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 某个点位的数据读取全部字段对象
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class ZoneReadInfo {
    /**
     * 点位
     */
    private int zonePoint;

    /**
     * 点位名称
     */
    private String name;

    /**
     * 清零按钮
     */
    private int clearButton;

    /**
     * 清零状态
     */
    private int clearStatus;

    /**
     * 灯光状态
     */
    private int lightStatus;

    /**
     * 产线标识
     */
    private int lineFlag;

    /**
     * 当前收货等级
     */
    private Integer currentLevel;

    /**
     * 最大收货等级
     */
    private Integer maxLevel;

    /**
     * 可收货余量
     */
    private Integer availableCapacity;


}
