package com.brameto.moiiom.wcs.business.domain;

import lombok.Data;

@Data
public class BoxInfo {
    // 集包机箱号
    private String boxCode;
    // 集包机箱型
    private String boxType;
    // 滑槽
    private String chuteCode;
    // 集包机创建时间
    private String createTime;
    // 集包机上任务ID
    private int id;
    // 集包邮件数量
    private int mailCount;
    // 集包机槽口
    private Integer slotId;
    // 集包邮件总重量
    private double totalWeight;
    // 包牌标志
    private int printFlag;
    // 打印包牌数量
    private int printNum;
    // 包牌URL
    private String printURL;


    // 集包标志
    private Integer paketFlag=0;

    // 申请包牌 返回包牌 Msg
    private String ackMessage = "";

    // 申请包牌 返回箱子 Code
    private String ackBoxCode = "";

    // 返回包牌ZPL格式
    private String ackPrintZPL = "";

    // 返回包牌JSON格式
    private String ackPrintJson = "";

}
