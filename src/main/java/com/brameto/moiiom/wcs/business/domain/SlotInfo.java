/*
 * Holds one sort slot's state and the box now being filled in it. resetBoxInfo stores the old box
 * code, gives the box a new generated code, and zeroes its counts, weight and order list, so the
 * slot starts a fresh box. The box and the order list are final and are changed in place, never
 * replaced.
 */
package com.brameto.moiiom.wcs.business.domain;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.Data;

@Data
public class SlotInfo {
    private static final Logger log = LoggerFactory.getLogger(SlotInfo.class);

    /* 是否需要分配 box */
    private Boolean allocBoxInfo = false;
    private int lockStatus;
    /**
     * Final, so Lombok generates only a getter; callers change the box through it, and a reset
     * edits this same object.
     */
    private final BoxInfo boxInfo = new BoxInfo();
    private Integer slotId;
    private String chuteCode;// 格口code
    private int needUpload;
    private String masterPrinterId;
    private String slavePrinterId;
    private int uploadFlag; // 重置box信息时置0
    private int uploadNum;
    private int sortResultId;// 投递结果
    /**
     * Final like boxInfo: there is no setter, and resetBoxInfo empties it in place.
     */
    private final List<String> ordersList = new LinkedList<>();
    private Double weightLimit;// 允许重量阈值
    private String lastBoxCode; // 重置前的上一箱号
    private Timestamp beginLockTime = new Timestamp(System.currentTimeMillis()); // 锁定
    private Timestamp endLockTime = new Timestamp(System.currentTimeMillis());
    private Timestamp lastDropTime = new Timestamp(System.currentTimeMillis());

    /**
     * 重置box信息，并记录上一箱号
     */
    public void resetBoxInfo() {
        // Read before the new code is set below; otherwise the previous code would be lost.
        String lastCode = boxInfo.getBoxCode();
        /* 暂存上一箱号，为空时用 Default */
        if (lastCode == null || lastCode.isEmpty()) {
            lastCode = "Default";
        }
        setLastBoxCode(lastCode);

        // 重置BoxInfo
        this.boxInfo.setBoxCode(CreateBoxCode());
        this.boxInfo.setBoxType("AutoCreate");
        this.boxInfo.setMailCount(0);
        this.boxInfo.setPrintURL("");
        this.boxInfo.setAckBoxCode("");
        this.boxInfo.setAckMessage("");

        // 重置槽位状态
        setUploadNum(0);
        setUploadFlag(0);
        this.boxInfo.setTotalWeight(0d);
        this.ordersList.clear();
    }

    // 生成 格口code-时间戳-8位UUID 的箱号；出错时用去掉横线的完整UUID
    private String CreateBoxCode() {
        String PackCode = "";
        try {
            String uuidStr = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
            // Gives 17 digits from year down to milliseconds, so two codes made in the same
            // millisecond on one chute differ only by the UUID part.
            String currentTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            PackCode = chuteCode + "-" + currentTime + "-" + uuidStr;
        } catch (Exception e) {
            PackCode = UUID.randomUUID().toString().toUpperCase().replace("-", "");
            log.error("[SlotInfo.createPackCode] catch Exception:" + e.toString());
        }
        return PackCode;
    }


}
