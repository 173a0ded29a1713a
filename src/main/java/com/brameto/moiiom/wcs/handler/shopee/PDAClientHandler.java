/*
 * Serves handheld scanner clients through three JSONObject-to-AjaxResult calls: login checks
 * credentials against the work-user store, scan turns one barcode into a SortInfo, hands it to
 * PdaHttpRequestManagerByPlatScanned and saves a scan record, and token returns a bearer token for
 * the configured sorter account. Collaborators are fetched through SpringUtils on each call,
 * except TokenUtils, which is injected. Each call checks its required fields first and returns an
 * error with a Message for the first one missing. Any exception inside the try becomes an error
 * result carrying the exception message, so callers get a result object rather than a thrown
 * exception.
 */
package com.brameto.moiiom.wcs.handler.shopee;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.common.core.domain.AjaxResult;
import com.brameto.moiiom.wcs.business.config.ShopeeConfiguration;
import com.brameto.moiiom.wcs.business.config.SorterConfiguration;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByPlatScanned;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByWorkUser;
import com.brameto.moiiom.wcs.business.database.RecordScan.entity.RecordScanEntity;
import com.brameto.moiiom.wcs.business.domain.SortInfo;
import com.brameto.moiiom.wcs.business.http.PdaHttpRequestManagerByPlatScanned;
import com.brameto.moiiom.wcs.handler.manager.SortInfoManager;
import com.brameto.moiiom.wcs.handler.shopee.utils.TokenUtils;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class PDAClientHandler {
    private static final Logger log = LoggerFactory.getLogger(PDAClientHandler.class);

    /**
     * Used only by HandlerPrinterGetToken.
     */
    @Resource
    private TokenUtils tokenUtils;

    @PostConstruct
    public void init() {

    }

    /**
     * Replies with the PdaId, the user, a timestamp and the configured country code when the
     * credentials match; otherwise it returns an error result.
     */
    @Transactional
    public AjaxResult HandlerPDALogin(JSONObject request){
        try {
            String workUser = request.getString("WorkUser");
            String workPassword = request.getString("WorkPassword");
            // An empty string fails the same way as a missing key, so both fields must be present
            // and non-empty before the PdaId is checked.
            if(null == workUser || workUser.isEmpty()
                    || null == workPassword || workPassword.isEmpty()){
                AjaxResult result = AjaxResult.error();
                result.put("Message", "No username or password found!");
                return result;
            }
            String PdaId = request.getString("PdaId");
            if(null == PdaId || PdaId.isEmpty()){
                AjaxResult result = AjaxResult.error();
                result.put("Message", "Can Not Found PdaId!");
                return result;
            }

            // Success depends only on the count being above zero, so a match on one row or on
            // several is treated the same.
            long userCount = SpringUtils.getBean(DatabaseManagerByWorkUser.class)
                    .queryUserCount(workUser, workPassword);
            if(userCount > 0){
                AjaxResult result = AjaxResult.success();
                result.put("PdaId", PdaId);
                result.put("WorkUser", workUser);
                // The current time string from DateUtils is parsed back into a date, so the client
                // gets a date value rather than the raw string.
                result.put("Timestamp", DateUtils.parseDate(DateUtils.getTime()));
                result.put("Message", "Login success!");
                result.put("CountryCode",SpringUtils.getBean(SorterConfiguration.class).getCountry_code());
                return result;
            }
            return AjaxResult.error("Check whether the user name and password are correct or whether the account is enabled!");
        }catch (Exception e){
            return AjaxResult.error(e.getMessage());
        }

    }

    /**
     * Needs Barcode, PdaId and WorkUser, checked in that order; Weight is optional. The reply
     * echoes the inputs and adds the chute codes and acknowledgement message held on the SortInfo
     * after the request is made.
     */
    @Transactional
    public AjaxResult HandlerPDAScan(JSONObject request){
        try {
            String barcode = request.getString("Barcode");
            if(null == barcode || barcode.isEmpty()){
                AjaxResult result = AjaxResult.error();
                result.put("Message", "Can not Found Barcode.");
                return result;
            }
            String PdaId = request.getString("PdaId");
            if(null == PdaId || PdaId.isEmpty()){
                AjaxResult result = AjaxResult.error();
                result.put("Message", "Can not Found PdaId.");
                return result;
            }
            String workUser = request.getString("WorkUser");
            if(null == workUser || workUser.isEmpty()){
                AjaxResult result = AjaxResult.error();
                result.put("Message", "Can not Found WorkUser.");
                return result;
            }
            // The same barcode is stored as the main barcode and added to both lists, so a PDA
            // scan starts with exactly one entry in each list.
            SortInfo sortInfo = SpringUtils.getBean(SortInfoManager.class).createSortInfo();
            sortInfo.setBarcode(barcode);
            sortInfo.getBarcodeList().add(barcode);
            sortInfo.getPlatScanBarcodeList().add(barcode);
            sortInfo.setWorkUser(workUser);

            // Mode is fixed to "PDA" and the PdaId fills both platform id fields; recordScanInfo
            // copies these values into the saved record.
            sortInfo.setPlatMode("PDA");
            sortInfo.setScannedMode("PDA");
            sortInfo.setPlatId(PdaId);
            sortInfo.setClientPlatID(PdaId);
            // The weight is set only when it is non-empty; otherwise the SortInfo keeps whatever
            // weight it had when it was created.
            String packageWeight = request.getString("Weight");
            if(null != packageWeight && !packageWeight.isEmpty()){
                sortInfo.setPackageWeight(packageWeight);
            }

            // The record and the reply read the chute list and ack message only after this call,
            // so whatever it sets on sortInfo shows up in both.
            SpringUtils.getBean(PdaHttpRequestManagerByPlatScanned.class).createRequest(sortInfo);

            recordScanInfo(sortInfo);

            AjaxResult result = AjaxResult.success();
            result.put("PdaId", PdaId);
            result.put("Barcode",barcode);
            result.put("WorkUser",workUser);
            result.put("ChuteCodeList", sortInfo.getChuteCodeList());
            // The same list is also sent as text from List.toString, e.g. a list holding 5 and 7
            // becomes "[5, 7]".
            result.put("strChuteCodeList", sortInfo.getChuteCodeList().toString());
            result.put("Timestamp", DateUtils.parseDate(DateUtils.getTime()));
            result.put("Message",sortInfo.getAckMessage());
            return result;
        }catch (Exception e){
            return AjaxResult.error(e.getMessage());
        }
    }

    /**
     * Copies the SortInfo fields into a RecordScanEntity, with the chute list stored as its
     * toString text. When more than one plat-scan barcode is present, the barcode column instead
     * holds the whole list, e.g. "[A1, B2]".
     */
    private void recordScanInfo(SortInfo sortInfo){
        RecordScanEntity recordScanEntity = new RecordScanEntity();
        recordScanEntity.setBarcode(sortInfo.getBarcode());
        recordScanEntity.setPlatId(sortInfo.getPlatId());
        recordScanEntity.setPlatMode(sortInfo.getPlatMode());
        recordScanEntity.setWorkerNo(sortInfo.getWorkUser());
        recordScanEntity.setScannedMode(sortInfo.getScannedMode());
        recordScanEntity.setScannedPlatType(sortInfo.getScannedPlatType());
        recordScanEntity.setScannedTime(sortInfo.getTimestampScanned());
        recordScanEntity.setChuteCodeList(sortInfo.getChuteCodeList().toString());
        recordScanEntity.setClientPlatID(sortInfo.getClientPlatID());

        if(sortInfo.getPlatScanBarcodeList().size() > 1){
            recordScanEntity.setBarcode(sortInfo.getPlatScanBarcodeList().toString());
        }

        SpringUtils.getBean(DatabaseManagerByPlatScanned.class).saveRecord(recordScanEntity);
    }

    /**
     * WorkUser is only checked for presence; the token is always issued for the configured sorter
     * account, whichever user asks.
     */
    @Transactional
    public AjaxResult HandlerPrinterGetToken(JSONObject request){
        try {
            String workUser = request.getString("WorkUser");
            if(null == workUser || workUser.isEmpty()){
                AjaxResult result = AjaxResult.error();
                result.put("Message", "Can Not Found WorkUser.");
                return result;
            }
            String account = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_account();
            AjaxResult result = AjaxResult.success();
            result.put("token",tokenUtils.getToken(account));
            result.put("Timestamp", DateUtils.parseDate(DateUtils.getTime()));
            result.put("Message","Success!");
            return result;
        }catch (Exception e){
            return AjaxResult.error(e.getMessage());
        }
    }

}
