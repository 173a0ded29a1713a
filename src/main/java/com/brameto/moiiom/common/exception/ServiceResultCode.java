/*
 * Fixed catalogue of service error codes with their Chinese messages, grouped by leading digit:
 * 7xxxx orders, 9xxxx tasks, 2xxxx stock, 3xxxx warehouse, 4xxxx wave, 5xxxx movement and 1xxxx
 * general. Each constant satisfies ResultCode by returning the code and message given to its
 * constructor. Callers can therefore read both values through the interface without knowing this
 * enum. Codes are not unique across constants.
 */
package com.brameto.moiiom.common.exception;

public enum ServiceResultCode implements ResultCode {
    //------------------------------------------------订单---------------------------------------------------//
    ORDER_NOT_FOUNT(70000,"订单不存在"),
    ORDER_ITEM_IS_NULL(70001,"订单没有明细行"),
    ORDER_ALREADY_DISTRIBUTE(70002,"订单已经分配"),
    ORDER_IS_DISTRIBUTE(70003,"订单正在分配中"),
    ORDER_CHANGE(70004,"订单数据变更，请重试"),
    ORDER_ALREADY_SHIP(70006,"订单已经发运"),
    ORDER_PICK_ITEM_SAVE_ERROR(70007,"拣货明细保存失败"),
    ORDER_ITEM_ALREADY_DISTRIBUTE(70008,"订单行已经分配"),
    ORDER_DISTRIBUTE_ERROR(70010,"订单分配失败"),
    ORDER_CANCEL_DISTRIBUTE_ERROR(70020,"订单取消分配失败"),
    ORDER_SHIP_ERROR(70030,"订单发运失败"),
    ORDER_CHECK_ASN_PUT_AWAY_STATUS_ERROR(70200,"订单计算上架状态校验失败"),

    //------------------------------------------------任务---------------------------------------------------//
    TASK_ITEM_IS_NULL(90001,"任务没有明细行"),
    TASK_DELETE_ERROR(90020,"任务删除失败"),
    TASK_SAVE_ERROR(90010,"任务保存失败"),
    TASK_MERGE_GROUP_ERROR(90015,"任务合并失败失败"),
    TASK_CHANGE_NEXT_GROUP_ERROR(90016,"切换下一组任务失败"),


    //------------------------------------------------库存---------------------------------------------------//
    STOCK_PALLET_SKU_DB_ERROR(20001,"库存表操作失败"),
    STOCK_LOG_DB_ERROR(20002,"库存日志操作失败"),
    STOCK_SKU_DB_ERROR(20003,"SKU表操作失败"),
    STOCK_UPDATE_ERROR(20020,"订单分配失败"),
    STOCK_QTY_INSUFFICIENT(20030,"库存数量不足"),
    STOCK_LOT_NOT_FOUNT(20040,"Lot 不存在"),
    STOCK_PLAN_PUT_AWAY_ERROR(20050,"订单计划上架更新失败"),
    /**
     * Shares code 20040 with STOCK_LOT_NOT_FOUNT, so a lookup by code alone cannot tell the two
     * apart; compare the constants instead.
     */
    PLAN_ASN_ERROR(20040,"计划入库失败"),
    REAL_ASN_ERROR(20041,"真实入库失败"),
    PLAN_SO_ERROR(20042,"计划出库失败"),
    REAL_SO_ERROR(20043,"真实出库失败"),
    CANCEL_PLAN_SO_ERROR(20044,"取消计划出库失败"),



    //------------------------------------------------仓库---------------------------------------------------//
    WAREHOUSE_PALLET_DELETE_ERROR(30001,"托盘删除失败"),
    WAREHOUSE_CHUTE_UN_LOCK_ERROR(30002,"库位解锁失败"),
    /**
     * Shares code 30002 with WAREHOUSE_CHUTE_UN_LOCK_ERROR above.
     */
    WAREHOUSE_CHUTE_LOCK_ERROR(30002,"托盘锁定失败"),
    WAREHOUSE_NO_USABLE_CHUTE_ERROR(30003,"无可用库位"),
    //------------------------------------------------wave---------------------------------------------------//
    WAVE_BIND_ERROR(40000,"wave绑定失败"),
    WAVE_CANCEL_BIND_ERROR(40001,"wave取消绑定失败"),
    WAVE_PUSH_STATUS_ERROR(40002,"wave推送状态异常"),


    //------------------------------------------------移动---------------------------------------------------//
    SHELF_HOLD_ERROR(50000,"货架持有失败"),
    /**
     * Shares code 50000 with SHELF_HOLD_ERROR.
     */
    STATION_HOLD_ERROR(50000,"工作站持有失败"),
    STATION_TASK_NOT_FOUNT(50001,"工作站点位搬运任务不存在"),

    //------------------------------------------------通用---------------------------------------------------//
    ERROR(10000,"系统异常"),
    PARAM_ERROR(10001,"参数异常"),
    ;


    /**
     * Boxed Integer to match the getter declared in ResultCode; every constant passes a literal,
     * so it is never null.
     */
    private final Integer code;
    private final String message;

    @Override
    public Integer getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    /**
     * The enum constructor is implicitly private; each constant above supplies its code first and
     * its message second.
     */
    ServiceResultCode(Integer code, String message){
        this.code = code;
        this.message = message;
    }
}
