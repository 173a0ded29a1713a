/*
 * Renews box codes on sorter chutes and the shared shift code. Shift renewal walks every cross
 * sorter from SorterManager, resets and saves the box info of each slot on sorters that are not
 * running, and then writes a new shift code to both BasicConfigManger and the basic-config table.
 * Single-box renewal does the same reset and save for one slot picked by id. Both calls require a
 * WorkUser and report results as AjaxResult.
 */
package com.brameto.moiiom.wcs.handler.shopee;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.common.core.domain.AjaxResult;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByBasicConfig;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerBySlotInfo;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;
import com.brameto.moiiom.wcs.handler.manager.SlotManager;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Component
public class ShiftHandler {
    private static final Logger log = LoggerFactory.getLogger(ShiftHandler.class);

    @PostConstruct
    public void init() {

    }

    /**
     * Returns success with the affected sorter codes and the new shift code, or an error when no
     * sorter qualified.
     */
    @Transactional
    public AjaxResult HandlerRenewShiftCode(JSONObject jsonData){
        try {
            String workUser = jsonData.getString("WorkUser");
            if(null == workUser || workUser.isEmpty()){
                return AjaxResult.error("Username No found!");
            }
            List<String> updateList = new ArrayList<>();

            List<CrossSorterInfo> crossSorterInfoList = SpringUtils.getBean(SorterManager.class).getCrossSorters();
            for (CrossSorterInfo crossSorterInfo : crossSorterInfoList) {
                String crossStatus = crossSorterInfo.getSorterStatus();
                // A null status is skipped like "running", so only sorters that report some other
                // status have their slots reset.
                if(null != crossStatus && !crossStatus.equals("running")){
                    List<Integer> sorterSlotList = crossSorterInfo.getSorterSlotList();
                    for(Integer slot:sorterSlotList){
                        SlotInfo slotInfo = SpringUtils.getBean(SlotManager.class).getSlotInfo(slot);
                        if(null != slotInfo){
                            slotInfo.resetBoxInfo();
                            SpringUtils.getBean(DatabaseManagerBySlotInfo.class).updateSlotBoxCode(slotInfo);
                        }
                    }
                    // The sorter counts as updated even when none of its slot ids resolves to a
                    // SlotInfo.
                    updateList.add(crossSorterInfo.getSorterCode());
                }
            }

            if(!updateList.isEmpty()){
                // Built as the DateUtils timestamp, a dash and 8 random characters from RandomUtil
                // upper-cased, e.g. "<timestamp>-AB12CD34".
                String shiftCode = DateUtils.dateTimeNow()
                        + "-" + RandomUtil.randomString(8).toUpperCase();
                // The same value goes to the in-memory config and to the database row keyed
                // "shiftCode".
                SpringUtils.getBean(BasicConfigManger.class).setShiftCode(shiftCode);
                SpringUtils.getBean(DatabaseManagerByBasicConfig.class).updateBasicConfig("shiftCode",shiftCode);
                String message = "Renew Success! [SorterCodeList:"+ updateList
                        + "],[shiftCode:"+ shiftCode + "]";
                String result = "[ShiftHandler] ";
                log.info(result + message);
                AjaxResult ajaxResult = AjaxResult.success(message);
                ajaxResult.put("SorterCodeList",updateList);
                ajaxResult.put("ShiftCode",shiftCode);
                return ajaxResult;
            }
            // Also returned when SorterManager reports no sorters, since updateList then stays
            // empty.
            return AjaxResult.error("All Machine is Running!");
        }catch (Exception e){
            // The exception is swallowed here, so Spring would otherwise commit; marking
            // rollback-only undoes the slot and config updates made before the failure.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return AjaxResult.error(e.getMessage());
        }
    }

    @Transactional
    public AjaxResult HandlerRenewOneBoxCode(JSONObject jsonData){
        try {
            String workUser = jsonData.getString("WorkUser");
            if(null == workUser || workUser.isEmpty()){
                return AjaxResult.error("Username No found!");
            }
            String slotId = jsonData.getString("slotId");
            if(null == slotId || slotId.isEmpty()){
                return AjaxResult.error("SlotId No found!");
            }

            // A non-numeric slotId makes parseInt throw, and the catch returns that message as an
            // error result.
            SlotInfo slotInfo = SpringUtils.getBean(SlotManager.class).getSlotInfo(Integer.parseInt(slotId));
            if(null != slotInfo){
                slotInfo.resetBoxInfo();
                SpringUtils.getBean(DatabaseManagerBySlotInfo.class).updateSlotBoxCode(slotInfo);
                String message = "Renew Success! [chute:"+ slotId + "]";
                // Both codes are read after resetBoxInfo, so the log shows the last box code next
                // to the current one.
                String result = ",[oldBoxCode:"+ slotInfo.getLastBoxCode()
                        + "],[newBoxCode:"+ slotInfo.getBoxInfo().getBoxCode() + "]";
                log.info(message + result);
                return AjaxResult.success(message);
            }
            return AjaxResult.error("Chute No found!");
        }catch (Exception e){
            return AjaxResult.error(e.getMessage());
        }
    }


}
