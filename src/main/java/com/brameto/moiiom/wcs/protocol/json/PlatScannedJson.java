/*
 * Handles PlatScanned requests sent after a device scans a parcel. The request's comma-separated
 * Barcode field, dimensions, weight, user and image uuid are turned into a HandleScannedInfo:
 * dimensions are converted, the client PlatId is resolved to a PlatInstance, the first barcode
 * becomes the sort key and all barcodes are filtered through BarcodeManager. The result goes to
 * the plat's handleScannedCommand; a missing barcode, an unknown plat, no valid barcodes or any
 * exception produce a Status 1 reply instead.
 */
package com.brameto.moiiom.wcs.protocol.json;

import com.alibaba.fastjson.JSONObject;
import com.brameto.common.utils.StringUtil;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetJsonHandler;
import com.brameto.moiiom.framework.business.handler.JsonHandler;
import com.brameto.moiiom.wcs.business.protocol.SortProtocolCreator;
import com.brameto.moiiom.wcs.handler.manager.BarcodeManager;
import com.brameto.moiiom.wcs.handler.manager.PlatManager;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.entity.HandleScannedInfo;
import com.brameto.moiiom.wcs.handler.manager.entity.PlatInstance;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// 设备扫描后通知WCS
@NetJsonHandler
public class PlatScannedJson implements JsonHandler {

    private static final Logger log = LoggerFactory.getLogger(PlatScannedJson.class);

    public static final String NAME = "PlatScanned";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void handleRequest(Channel channel, Object jsonData) {
        JSONObject request = (JSONObject) jsonData;
        log.debug("[PlatScannedJson] Received Message! [ip:{}],[request:{}]", channel.getRemoteAddress(), request);
        log.info("[PlatScannedJson] Received Message! [ip:{}],[request:{}]", channel.getRemoteAddress(), request);
        String barcode = request.getString("Barcode");
        // When StringUtil flags Barcode as null, the request is answered with an error and no
        // parsing or lookup runs.
        if (StringUtil.isNull(barcode)) {
            String message = "Error BarCode! Barcode:" + barcode;
            sendResponse(channel, message);
            return;
        }
        handleManualScanned(channel, request);
    }

    private void handleManualScanned(Channel channel, JSONObject request) {

        try {
            String clientPlatID = request.getString("PlatId");
            String barcodeValue = request.getString("Barcode");
            String workUser = request.getString("WorkUser");
            String weight = request.getString("Weight");
            String length = request.getString("Length");
            String width = request.getString("Width");
            String height = request.getString("Height");
            String picNameUuid = request.getString("uuid");

            // 长宽高毫米转厘米
            double packageLengthValue = Double.parseDouble(length);
            // Double.parseDouble throws on a missing or non-numeric value, which lands in the
            // catch below with the generic parameter error.
            double packageWidthValue = Double.parseDouble(width);
            double PackageHeightValue = Double.parseDouble(height);
            // Dividing by 10 and casting truncates toward zero: a Length of 1234.7 becomes 123.47
            // and is sent as "123"; anything under 10 becomes "0".
            length = String.valueOf((int) (packageLengthValue / 10));
            width = String.valueOf((int) (packageWidthValue / 10));
            height = String.valueOf((int) (PackageHeightValue / 10));


            //根据clientPlatID获取设备PlatID
            PlatInstance platInstance = SpringUtils.getBean(PlatManager.class).getPlatByClientPlatId(clientPlatID);
            if (platInstance == null) {
                String message = "Can not found plat! clientPlatID:" + clientPlatID;
                sendResponse(channel, message);
                return;
            }
            String platId = platInstance.getPlatId();

            String sorterPlatGroup = platInstance.getSorterPlatGroup();
            // 构造握手协议
            String onlyPlatId = SpringUtils.getBean(SortProtocolCreator.class).createOnlyPlatId(sorterPlatGroup, platId);

            // For Barcode "A1,B2,C3" the array is [A1, B2, C3]; A1 becomes the main barcode and
            // the key is platId###A1.
            String[] barCodeValuesList = barcodeValue.split(",");
            //只有第一个条形码是主命令，后面都是基板ID
            String barcode = barCodeValuesList[0];
            String onlySortInfoKey = platId + "###" + barcode;
            HandleScannedInfo info = new HandleScannedInfo();
            info.setPlatId(platId);
            info.setOnlyPlatId(onlyPlatId);
            info.setClientPlatID(clientPlatID);
            info.setBarcode(barcode);
            // PlatMode 3, PLC scan mode, AUTO plat type and message type json are fixed for every
            // request through this handler.
            info.setPlatMode("3");
            info.setPlcId(NAME);
            info.setScannedMode("PLC");
            info.setScannedPlatType("AUTO");
            info.setOnlySortInfoKey(onlySortInfoKey);
            info.setWorkUser(workUser);
            info.setMessageType("json");
            info.setWeight(weight);
            info.setLength(length);
            info.setWidth(width);
            info.setHeight(height);
            info.setPicNameUuid(picNameUuid);

            StringBuilder platScanBarcodeList = new StringBuilder();
            //判断条码合法性
            for (String value : barCodeValuesList) {
                if (SpringUtils.getBean(BarcodeManager.class).checkBarcodeValid(value)) {
                    platScanBarcodeList.append(value).append(",");
                }
            }
            // The trailing comma is removed only when something was appended, avoiding
            // deleteCharAt(-1) on an empty builder.
            if (platScanBarcodeList.length() > 0) {
                platScanBarcodeList.deleteCharAt(platScanBarcodeList.length() - 1);
            }
            if (platScanBarcodeList.length() == 0) {
                String message = "The barcode is incorrect!";
                sendResponse(channel, message);
                return;
            }
            info.setPlatScanBarcodeList(platScanBarcodeList.toString());
            // Only requests with at least one valid barcode reach the plat's scan handling,
            // together with the channel for its reply.
            platInstance.handleScannedCommand(channel, info);
        }catch (Exception e){
            // Every exception, including number parsing and bean lookup failures, is logged with
            // its stack trace and answered with the generic parameter error.
            log.error("[PlatScannedJson] Handle scanned failed! [ip:{}],[request:{}]", channel.getRemoteAddress(), request, e);
            String message = "The parameter is incorrect. Please contact engineer!";
            sendResponse(channel, message);
        }
    }

    private void sendResponse(Channel connection, String message){
        // Replies keep insertion order and always carry an empty SlotList with Status 1, as this
        // method only reports failures.
        JSONObject jsonObject = new JSONObject(true);
        jsonObject.put("ServiceName", NAME);
        jsonObject.put("Message", message);
        jsonObject.put("SlotList", "");
        jsonObject.put("Status", "1");
        SpringUtils.getBean(SendManager.class).sendJsonClient(connection, jsonObject);
    }
}
