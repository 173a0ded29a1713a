/*
 * Holds one parcel scan record: entrance id and type, operator, scan time and parcel number, plus
 * a weight with its flag and length, width and height with a dimension flag. Lombok @Data
 * generates the accessors, equals, hashCode and toString.
 */
package com.brameto.moiiom.wcs.handler.shopee.data;

import lombok.Data;

@Data
public class ReceiveOrderData {

    /**
     * 入口ID
     */
    private String entrance_id;
    /**
     * 入口类型
     */
    private int entrance_type;
    /**
     * 操作员
     */
    private String operator;
    /**
     * 扫描时间
     */
    private long scan_time;
    /**
     * 包裹号
     */
    private String scan_order_id;

    /**
     * 是否有称重
     */
    private boolean weight_flag;
    /**
     * 重量
     */
    private int weight;
    /**
     * 是否有体积测量
     */
    private boolean dimension_flag;
    /**
     * 长
     */
    private int length;
    /**
     * 宽
     */
    private int width;
    /**
     * 高
     */
    private int height;
}
