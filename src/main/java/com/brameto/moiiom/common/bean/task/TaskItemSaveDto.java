/*
 * Carries the identifiers for saving one task item as plain strings: its task group and task, the
 * order and order line it serves, and the picking source (operate id, lot, cell and box). Lombok's
 * @Data generates the accessors, equals, hashCode and toString. The Swagger notes describe each
 * field in the API model.
 */
package com.brameto.moiiom.common.bean.task;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * TaskItemSaveDto对象
 *
 */
@Data
public class TaskItemSaveDto {

    private static final long serialVersionUID = 1L;

    /**
     * 任务组
     */
    @ApiModelProperty(notes = "任务组")
    private String groupId;

    /**
     * 任务号
     */
    @ApiModelProperty(notes = "任务号")
    private String taskId;

    /**
     * 订单号
     */
    @ApiModelProperty(notes = "订单号")
    private String orderId;

    /**
     * 订单行号
     */
    @ApiModelProperty(notes = "订单行号")
    private String lineNumber;

    /**
     * 拣货编号
     */
    @ApiModelProperty(notes = "拣货编号")
    private String operateId;

    /**
     * 源Lot
     */
    @ApiModelProperty(notes = "源Lot")
    private String operateLot;


    /**
     * 源库位
     */
    @ApiModelProperty(notes = "源库位")
    private String operateCell;


    /**
     * 源容器
     */
    @ApiModelProperty(notes = "源容器")
    private String operateBox;

}
