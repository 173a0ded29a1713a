/*
 * Serves JSON requests about the sorter's basic data, and each request returns an AjaxResult.
 * HandlerGetBasicInfo puts config version entries, FTP settings and gray status entries into one
 * success result. HandlerReceiveBasicInfo stores incoming gray status entries in MonitorManager.
 * HandlerResetBoxCodeInfo dispatches on ServiceName to reset the box info of one slot, or of the
 * slots on sorters that are not running, and persists each reset. Collaborators are fetched from
 * the Spring context through SpringUtils on every call, and caught exceptions become error results
 * carrying the exception message.
 */
package com.brameto.moiiom.wcs.handler.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.common.core.domain.AjaxResult;
import com.brameto.moiiom.wcs.business.config.SorterConfiguration;
import com.brameto.moiiom.wcs.business.database.ConfigBasicVersion.entity.ConfigBasicVersionEntity;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByBasicConfigVersion;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerBySlotInfo;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;
import com.brameto.moiiom.wcs.handler.manager.MonitorManager;
import com.brameto.moiiom.wcs.handler.manager.PlatManager;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;
import com.brameto.moiiom.wcs.handler.manager.entity.PlatInstance;
import com.brameto.moiiom.wcs.handler.manager.entity.SorterMonitorInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class BasicHandler {
    private static final Logger log = LoggerFactory.getLogger(BasicHandler.class);

    /**
     * Exceptions from the helpers are caught below and returned as an error result. The helpers
     * fail differently: the gray status and FTP builders swallow a BeansException and leave their
     * sections empty. A database failure in getUpdateList, by contrast, turns the whole reply into
     * an error.
     */
    @Transactional
    public AjaxResult HandlerGetBasicInfo(JSONObject requestData) {
        try {
            AjaxResult result = AjaxResult.success();
            result.put("updateList", getUpdateList());
            result.put("FTPConfig", getFTPConfig());
            result.put("GrayStatus", getGrayStatus());
            //上报countryCode
            result.put("CountryCode", SpringUtils.getBean(SorterConfiguration.class).getCountry_code());
            result.put("Timestamp", DateUtils.parseDate(DateUtils.getTime()));
            result.put("Message", "success!");
            return result;
        }catch (Exception e){
            return AjaxResult.error(e.getMessage());
        }
    }

    /**
     * Builds one ordered object per gray status entry from MonitorManager, keyed StatusID,
     * StatusValue and RecordTime. If the MonitorManager bean cannot be obtained, the empty array
     * is returned, so the reply still succeeds.
     */
    private Object getGrayStatus() {
        JSONArray jsonArray = new JSONArray();
        try {
            List<SorterMonitorInfo> allGrayList = SpringUtils.getBean(MonitorManager.class).getAllGrayList();
            for (SorterMonitorInfo info : allGrayList) {
                // The true flag makes fastjson keep keys in insertion order, so the serialized
                // fields appear in the order they are put.
                JSONObject crossJsonObject = new JSONObject(true);
                crossJsonObject.put("StatusID", info.getStatusID());
                crossJsonObject.put("StatusValue", info.getStatusValue());
                crossJsonObject.put("RecordTime", info.getRecordTime());
                jsonArray.add(crossJsonObject);
            }
            return jsonArray;
        } catch (BeansException e) {
            return jsonArray;
        }
    }


    /**
     * Copies the FTP and picture directory settings from SorterConfiguration, looking the bean up
     * again for each field. On a BeansException it returns only the fields added before the
     * failing lookup, so readers must tolerate missing keys.
     */
    private JSONObject getFTPConfig() {
        JSONObject jsonObject = new JSONObject(true);
        try {
            jsonObject.put("FtpUrl", SpringUtils.getBean(SorterConfiguration.class).getFtpUrl());
            jsonObject.put("FtpUser", SpringUtils.getBean(SorterConfiguration.class).getFtpUser());
            jsonObject.put("FtpPwd", SpringUtils.getBean(SorterConfiguration.class).getFtpPwd());
            jsonObject.put("FtpDir", SpringUtils.getBean(SorterConfiguration.class).getFtpDir());
            jsonObject.put("RemoteFtpDir", SpringUtils.getBean(SorterConfiguration.class).getRemoteFtpDir());
            jsonObject.put("PicLocalDir", SpringUtils.getBean(SorterConfiguration.class).getPicLocalDir());
            return jsonObject;
        } catch (BeansException e) {
            return jsonObject;
        }
    }

    /**
     * Builds one entry per cross sorter, with a SorterPlatInfo array of the plats that PlatManager
     * returns for that sorter's plat group. For example, a sorter whose group has two plats yields
     * one entry holding two plat objects. A BeansException returns the sorters collected so far.
     */
    private Object getMachineList() {
        JSONArray jsonArray = new JSONArray();
        try {
            List<CrossSorterInfo> crossSorterInfoList = SpringUtils.getBean(SorterManager.class).getCrossSorters();
            for (CrossSorterInfo crossSorterInfo : crossSorterInfoList) {
                JSONArray platJsonArray = new JSONArray();
                String sorterPlatGroup = crossSorterInfo.getSorterPlatGroup();
                List<PlatInstance> platIdList = SpringUtils.getBean(PlatManager.class).getPlatNumberByPlatGroup(sorterPlatGroup);
                for (PlatInstance platInstance : platIdList) {
                    JSONObject platJsonObject = new JSONObject(true);
                    platJsonObject.put("platId", platInstance.getPlatId());
                    platJsonObject.put("onlyPlatId", platInstance.getOnlyPlatId());
                    platJsonObject.put("platLayer", platInstance.getPlatLayer());
                    platJsonObject.put("platType", platInstance.getPlatLayer());
                    platJsonObject.put("platGroup", platInstance.getSorterPlatGroup());
                    platJsonArray.add(platJsonObject);
                }
                JSONObject crossJsonObject = new JSONObject(true);
                crossJsonObject.put("SorterID", crossSorterInfo.getSorterID());
                crossJsonObject.put("SorterPlatGroup", crossSorterInfo.getSorterPlatGroup());
                crossJsonObject.put("SorterAddr", crossSorterInfo.getSorterAddr());
                crossJsonObject.put("SorterSpeed", crossSorterInfo.getSorterSpeed());
                crossJsonObject.put("SorterPlatInfo", platJsonArray);
                jsonArray.add(crossJsonObject);
            }
            return jsonArray;
        } catch (BeansException e) {
            return jsonArray;
        }
    }

    /**
     * Lists each stored config version as fileName, version, updateUrl and protocolType. Unlike
     * the other builders, it logs any failure and rethrows it wrapped in a RuntimeException, so
     * HandlerGetBasicInfo answers with an error instead of a partial result.
     */
    private JSONArray getUpdateList() {
        JSONArray jsonArray = new JSONArray();
        try {
            List<ConfigBasicVersionEntity> list = SpringUtils.getBean(DatabaseManagerByBasicConfigVersion.class).queryAllVersionInfo();
            for (ConfigBasicVersionEntity entity : list) {
                JSONObject jsonObject = new JSONObject(true);
                jsonObject.put("fileName", entity.getFileName());
                jsonObject.put("version", entity.getFileVersion());
                jsonObject.put("updateUrl", entity.getFileUrl());
                jsonObject.put("protocolType", entity.getProtocolType());
                jsonArray.add(jsonObject);
            }
            return jsonArray;
        } catch (Exception e) {
            log.error("query basic config version failed", e);
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Stores each entry of data.gray_info_list as a SorterMonitorInfo and answers success, echoing
     * the caller's requestID (null if absent). A request without data succeeds and stores nothing.
     * If data lacks gray_info_list, the loop iterates a null array, which throws and is answered
     * as an error.
     */
    public AjaxResult HandlerReceiveBasicInfo(JSONObject jsonObject) {
        try{
            String requestID = jsonObject.getString("requestID");
            JSONObject data = jsonObject.getJSONObject("data");
            if (data!=null){
                JSONArray grayInfoList = data.getJSONArray("gray_info_list");
                for (Object object : grayInfoList) {
                    // Each element is round-tripped through JSON text so it can be read as a
                    // JSONObject whatever type fastjson gave it. A JSON null element parses to
                    // null and is skipped.
                    String objectString = JSONObject.toJSONString(object);
                    JSONObject grayInfo=JSONObject.parseObject(objectString);
                    if (grayInfo==null){
                        continue;
                    }
                    String gray_id = grayInfo.getString("id");
                    String gray_status = grayInfo.getString("value");
                    SorterMonitorInfo info = new SorterMonitorInfo();
                    info.setStatusID(gray_id);
                    info.setStatusValue(gray_status);
                    // The record time is set when the entry is received; the sender does not
                    // supply it.
                    info.setRecordTime(DateUtils.createCurrentTimeStamp());
                    SpringUtils.getBean(MonitorManager.class).addGrayInfo(info);
                }
            }
            AjaxResult result = AjaxResult.success();
            result.put("requestID",requestID);
            return result;
        }catch (Exception e){
            return AjaxResult.error(e.getMessage());
        }
    }

    /**
     * Requires a non-empty WorkUser, which is only checked for presence, and a ServiceName of
     * RenewOneBoxInfo or RenewAllBoxInfo. For example, WorkUser ops, ServiceName RenewOneBoxInfo
     * and slotId 12 reset chute 12. An unknown ServiceName gets the same error as a missing one.
     */
    public AjaxResult HandlerResetBoxCodeInfo(JSONObject jsonObject) {
        try{
            String workUser = jsonObject.getString("WorkUser");
            if (workUser==null||workUser.isEmpty()){
                return AjaxResult.error("Username No found!!");
            }
            String serviceName = jsonObject.getString("ServiceName");
            if (serviceName==null||serviceName.isEmpty()){
                return AjaxResult.error("ServiceName No found!!");
            }
            switch (serviceName){
                case "RenewOneBoxInfo":
                    return renewOneBoxInfo(jsonObject);
                case "RenewAllBoxInfo":
                    return renewAllBoxInfo(jsonObject);
                default:
                    return AjaxResult.error("ServiceName No found!!");
            }
        }catch (Exception e){
            return AjaxResult.error(e.getMessage());
        }
    }

    /**
     * Only sorters whose status is non-null and not "running" are reset, so a null status is
     * skipped just like a running one. Slot numbers unknown to SlotManager are passed over. For
     * example, with S1 running and S2 stopped, only S2's slots are reset and persisted, and the
     * message lists [S2]. Only BeansException is caught here; other failures reach the catch in
     * HandlerResetBoxCodeInfo.
     */
    private AjaxResult renewAllBoxInfo(JSONObject jsonObject) {
        try {
            List<String> updateList = new ArrayList<>();
            List<CrossSorterInfo> crossSorterInfoList=SpringUtils.getBean(SorterManager.class).getCrossSorters();
            for (CrossSorterInfo crossSorterInfo : crossSorterInfoList) {
                String crossStatus = crossSorterInfo.getSorterStatus();
                if (crossStatus!=null&&!crossStatus.equals("running")){
                    List<Integer> sorterSlotList = crossSorterInfo.getSorterSlotList();
                    for (Integer slot : sorterSlotList) {
                        SlotInfo slotInfo=SpringUtils.getBean(SlotManager.class).getSlotInfo(slot);
                        if (slotInfo!=null){
                            slotInfo.resetBoxInfo();
                            //update slotInfo to database
                            SpringUtils.getBean(DatabaseManagerBySlotInfo.class).updateSlotBoxCode(slotInfo);
                        }
                    }
                    updateList.add(crossSorterInfo.getSorterCode());
                }
            }
            // An empty list means no sorter qualified, and that is reported as an error even when
            // the sorters were skipped only for a null status.
            if (!updateList.isEmpty()) {
                AjaxResult ajaxResult = AjaxResult.success();
                ajaxResult.put("message", "Renew Success! [SorterCodeList:" + updateList + "]");
                return ajaxResult;
            }else {
                AjaxResult ajaxResult = AjaxResult.error();
                ajaxResult.put("message", "All Machine is Running!");
                return ajaxResult;
            }
        }catch (BeansException e){
            return AjaxResult.error(e.getMessage());
        }
    }

    /**
     * Resets one chute, given as a numeric string in slotId, without checking whether its sorter
     * is running. A non-numeric value throws NumberFormatException, which is caught below and
     * returned as an error. A number unknown to SlotManager yields the Chute No found error.
     */
    private AjaxResult renewOneBoxInfo(JSONObject jsonObject) {
        try{
            String slotId = jsonObject.getString("slotId");
            if (slotId==null||slotId.isEmpty()){
                return AjaxResult.error("SlotId No found!");
            }
            SlotInfo slotInfo=SpringUtils.getBean(SlotManager.class).getSlotInfo(Integer.parseInt(slotId));
            if (slotInfo!=null){
                slotInfo.resetBoxInfo();
                SpringUtils.getBean(DatabaseManagerBySlotInfo.class).updateSlotBoxCode(slotInfo);
                AjaxResult ajaxResult = AjaxResult.success();
                ajaxResult.put("message","Renew Success! [chute:"+slotId+"]");
                return ajaxResult;
            }
            else{
                AjaxResult ajaxResult = AjaxResult.error();
                ajaxResult.put("message", "Chute No found!");
                return ajaxResult;
            }
        }catch (Exception e){
            return AjaxResult.error(e.getMessage());
        }
    }
}
