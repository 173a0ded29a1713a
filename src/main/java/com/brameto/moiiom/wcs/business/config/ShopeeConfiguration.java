/*
 * Holds connection settings that Spring binds at startup from properties under the "shopee"
 * prefix, covering three device groups: the sorter, the shelf and the dws unit. Each group has its
 * own code, account, secret, base address and ping value, plus values for its single-item receive
 * operation; the sorter group also has values for capacity query, scan, drop, packing, assignment
 * task search and create, and packing and receiving rejection. Lombok generates the getters and
 * setters that the binder uses to fill these fields.
 */
package com.brameto.moiiom.wcs.business.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * As a component, one instance is bound once and shared wherever it is injected. No field has a
 * default, so any property missing from the configuration stays null.
 */
@Component
@ConfigurationProperties(prefix = "shopee")
@Data
public class ShopeeConfiguration {

    /**
     * 分拣机编码
     */
    private String sorter_code;

    /**
     * 分拣机用户名
     */
    private String sorter_account;

    /**
     * 分拣机用户密钥
     */
    private String sorter_secret;

    /**
     * 分拣机地址
     */
    private String sorter_address;

    /**
     * 分拣机ping
     */
    private String sorter_ping;


    /**
     * 容量查询
     */
    private String sorter_capacity_query;
    /**
     * 单件上架
     */
    private String sorter_single_receive;

    /**
     * 扫描
     */
    private String sorter_scan;

    /**
     * 落格
     */
    private String sorter_drop;

    /**
     * 打包
     */
    private String sorter_packet;

    /**
     * 任务查询
     */
    private String sorter_assignment_task_search;

    /**
     * 任务创建
     */
    private String sorter_assignment_task_create;

    /**
     * 打包异常
     */
    private String sorter_packing_rejection;

    /**
     * 上架异常
     */
    private String sorter_receiving_rejection;


    /**
     * 穿梭车编码
     */
    private String shelf_code;

    /**
     * 穿梭车用户名
     */
    private String shelf_account;

    /**
     * 穿梭车密钥
     */
    private String shelf_secret;

    /**
     * 穿梭车地址
     */
    private String shelf_address;

    /**
     * 穿梭车Ping
     */
    private String shelf_ping;
    /**
     * 单件入库
     */
    private String shelf_single_receive;

    /**
     * dwscode
     */
    private String dws_code;

    /**
     * 取放回account
     */
    private String dws_account;

    /**
     * 取放回秘钥
     */
    private String dws_secret;

    /**
     * 取放回地址
     */
    private String dws_address;

    /**
     * ping
     */
    private String dws_ping;
    /**
     * 单件入库
     */
    private String dws_single_receive;
}
