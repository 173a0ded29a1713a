/*
 * Every 20 seconds, copies the rows of the basic-config table into the in-memory BasicConfigManger
 * bean. Each row is dispatched on its key to a Sync method, and that method parses the string
 * value. Most Sync methods log when the value differs from the current one and then store it.
 * Numeric values are kept at a minimum of 1. Boolean switches are true only for the exact text
 * "true".
 */
package com.brameto.moiiom.wcs.handler.task;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.business.database.ConfigBasic.entity.ConfigBasicEntity;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByBasicConfig;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling
public class SyncBasicConfigTask {
    private static final Logger log = LoggerFactory.getLogger(SyncBasicConfigTask.class);

    /**
     * The fixed delay counts from the end of the previous run, so runs never overlap; the first
     * run starts one second after startup.
     */
    @Scheduled(initialDelay=1000, fixedDelay=1000*20)
    public void doHandle() {
        try {
            try {
                doSyncBasicConfig();
            } catch (Exception e) {
                // Only the message is logged. An exception from any row, such as a bad number,
                // ends the loop, so rows after it are not applied until the next run.
                log.error("[SyncBasicConfigTask] Catch On Exception:{}", e.getMessage());
            }
        }catch (Exception e) {
            log.error("[SyncConfigTask] Catch On Exception:{}", e.getMessage());
        }
    }

    private void doSyncBasicConfig(){
        // The bean is looked up on each run. Every returned row is processed in list order, so if
        // two rows share a key the later one wins.
        final List<ConfigBasicEntity> list = SpringUtils.getBean(DatabaseManagerByBasicConfig.class).queryBasicConfigInfo(null);
        for (ConfigBasicEntity configBasicEntity : list) {
            final String basicKey = configBasicEntity.getBasicKey();
            final String basicValue = configBasicEntity.getBasicValue();
            // A null value leaves the current in-memory setting unchanged.
            if (basicValue == null){
                continue;
            }
            // A null key makes the string switch throw NullPointerException, which ends this run.
            // Keys with no case, and "none", are ignored.
            switch (basicKey){
                case "none":
                    break;
                case "maxTurnNumber":
                    SyncMaxTurnNumber(basicValue);
                    break;
                case "maxPackageWeight":
                    SyncMaxPackageWeight(basicValue);
                    break;
                case "send_message_print_switch":
                    SyncSendMessagePrintSwitch(basicValue);
                    break;
                case "send_json_message_print_switch":
                    SyncSendJsonMessagePrintSwitch(basicValue);
                    break;
                case "test_mode":
                    SyncTestModeSwitch(basicValue);
                    break;
                case "test_sorting_mode":
                    SyncTestSortingModeSwitch(basicValue);
                    break;
                case "slot_random_param":
                    SyncSlotRandomParam(basicValue);
                    break;
                case "renew_trash_slot_switch":
                    SyncTrashSlotSwitch(basicValue);
                    break;
                case "renew_upload_slot_switch":
                    SyncUploadSlotSwitch(basicValue);
                    break;
                case "shiftCode":
                    SyncShiftCode(basicValue);
                    break;
                case "checkVolume":
                    SyncCheckVolumeSwitch(basicValue);
                    break;
                case "shopee_barcode_rules":
                    SyncShopeeBarcodeRules(basicValue);
                    break;
            }
        }
    }

    /**
     * Integer.parseInt throws on non-numeric text, which aborts the whole run. Values below 1 are
     * raised to 1: "0" or "-5" gives 1, and "12" gives 12.
     */
    private void SyncMaxTurnNumber(String basicValue){
        int mixNumber = 1;
        final int newMaxTurnNumber = Math.max(Integer.parseInt(basicValue), mixNumber);
        final int currentMaxTurnNumber = SpringUtils.getBean(BasicConfigManger.class).getMaxTurnNumber();
        if (currentMaxTurnNumber != newMaxTurnNumber){
            log.info("[SyncBasicConfigTask] Max Turn Number Change.[currentMaxTurnNumber:{}]", newMaxTurnNumber);
        }
        SpringUtils.getBean(BasicConfigManger.class).setMaxTurnNumber(newMaxTurnNumber);
    }

    /**
     * Same clamping as the turn number: a stored "0" becomes a maximum weight of 1. The setter
     * runs on every cycle, even when nothing changed.
     */
    private void SyncMaxPackageWeight(String basicValue){
        int mixNumber = 1;
        final int newMaxPackageWeight = Math.max(Integer.parseInt(basicValue), mixNumber);
        final int currentMaxPackageWeight = SpringUtils.getBean(BasicConfigManger.class).getMaxPackageWeight();
        if (currentMaxPackageWeight != newMaxPackageWeight){
            log.info("[SyncBasicConfigTask] Max Package Weight Change.[currentMaxTurnNumber:{}]", newMaxPackageWeight);
        }
        SpringUtils.getBean(BasicConfigManger.class).setMaxPackageWeight(newMaxPackageWeight);
    }

    /**
     * Only the exact, case-sensitive text "true" enables the switch; "TRUE", "1" or "yes" all give
     * false.
     */
    private void SyncSendMessagePrintSwitch(String basicValue){
        final boolean status = "true".equals(basicValue);
        final boolean currentStatus = SpringUtils.getBean(BasicConfigManger.class).isSend_message_print_switch();
        if (currentStatus != status){
            log.info("[SyncBasicConfigTask] Send PLC Message Print Switch Change.[currentSwitch:{}]", status);
        }
        SpringUtils.getBean(BasicConfigManger.class).setSend_message_print_switch(status);
    }

    private void SyncSendJsonMessagePrintSwitch(String basicValue){
        final boolean status = "true".equals(basicValue);
        final boolean currentStatus = SpringUtils.getBean(BasicConfigManger.class).isSend_json_message_print_switch();
        if (currentStatus != status){
            log.info("[SyncBasicConfigTask] Send Json Message Print Switch Change.[currentSwitch:{}]", status);
        }
        SpringUtils.getBean(BasicConfigManger.class).setSend_json_message_print_switch(status);
    }

    /**
     * The value is stored on every run, even when it is unchanged; only the log line depends on a
     * change.
     */
    private void SyncTestModeSwitch(String basicValue){
        final boolean status = "true".equals(basicValue);
        final boolean currentStatus = SpringUtils.getBean(BasicConfigManger.class).isTest_mode();
        if (currentStatus != status){
            log.info("[SyncBasicConfigTask] Test mode Switch Change.[currentSwitch:{}]", status);
        }
        SpringUtils.getBean(BasicConfigManger.class).setTest_mode(status);
    }

    /**
     * Unlike the other switches, the setter is called only when the value differs from the current
     * one.
     */
    private void SyncTestSortingModeSwitch(String basicValue){
        final boolean status = "true".equals(basicValue);
        final boolean currentStatus = SpringUtils.getBean(BasicConfigManger.class).isTest_sorting_mode();
        if (currentStatus != status){
            log.info("[SyncBasicConfigTask] Test Sorting mode Switch Change.[currentSwitch:{}]", status);
            SpringUtils.getBean(BasicConfigManger.class).setTest_sorting_mode(status);
        }
    }

    /**
     * Objects.equals tolerates a null current value, so the first sync from null logs the new
     * value before storing it.
     */
    private void SyncSlotRandomParam(String basicValue){
        final String currentValue = SpringUtils.getBean(BasicConfigManger.class).getSlot_random_param();
        if (!Objects.equals(currentValue, basicValue)){
            log.info("[SyncBasicConfigTask] Slot Random Param Change.[current:{}]", basicValue);
        }
        SpringUtils.getBean(BasicConfigManger.class).setSlot_random_param(basicValue);
    }

    private void SyncTrashSlotSwitch(String basicValue){
        final boolean status = "true".equals(basicValue);
        final boolean currentStatus = SpringUtils.getBean(BasicConfigManger.class).isRenew_trash_slot_switch();
        if (currentStatus != status){
            log.info("[SyncBasicConfigTask] Renew Trash Slot Switch Change.[currentSwitch:{}]", status);
        }
        SpringUtils.getBean(BasicConfigManger.class).setRenew_trash_slot_switch(status);
    }

    private void SyncUploadSlotSwitch(String basicValue){
        final boolean status = "true".equals(basicValue);
        final boolean currentStatus = SpringUtils.getBean(BasicConfigManger.class).isRenew_upload_slot_switch();
        if (currentStatus != status){
            log.info("[SyncBasicConfigTask] Renew upload Slot Switch Change.[currentSwitch:{}]", status);
        }
        SpringUtils.getBean(BasicConfigManger.class).setRenew_upload_slot_switch(status);
    }

    /**
     * basicValue is known to be non-null here, so calling equals on it is safe even when the
     * current shift code is null. The setter runs only when the value changes.
     */
    private void SyncShiftCode(String basicValue){
        final String shiftCode = SpringUtils.getBean(BasicConfigManger.class).getShiftCode();
        if (!basicValue.equals(shiftCode)){
            log.info("[SyncBasicConfigTask] Renew ShiftCode Change.[currentValue:{}]", basicValue);
            SpringUtils.getBean(BasicConfigManger.class).setShiftCode(basicValue);
        }
    }

    /**
     * Parsed with the same exact "true" rule as the other switches.
     */
    private void SyncCheckVolumeSwitch(String basicValue){
        final boolean status = "true".equals(basicValue);
        final boolean currentStatus = SpringUtils.getBean(BasicConfigManger.class).isCheck_volume_switch();
        if (currentStatus != status){
            log.info("[SyncBasicConfigTask] Renew Check Volume Switch Change.[currentSwitch:{}]", status);
        }
        SpringUtils.getBean(BasicConfigManger.class).setCheck_volume_switch(status);
    }

    /**
     * The raw string is stored as it is, with no parsing or validation here.
     */
    private void SyncShopeeBarcodeRules(String basicValue){
        final String currentValue = SpringUtils.getBean(BasicConfigManger.class).getShopee_barcode_rules();
        if (!Objects.equals(currentValue, basicValue)){
            log.info("[SyncBasicConfigTask] Shopee Barcode Rules Param Change.[current:{}]", basicValue);
        }
        SpringUtils.getBean(BasicConfigManger.class).setShopee_barcode_rules(basicValue);
    }

}
