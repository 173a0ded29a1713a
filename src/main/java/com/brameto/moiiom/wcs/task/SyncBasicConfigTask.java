/*
 * Every ten seconds, copies rows of the basic-config table into the BasicConfigManger bean, so
 * other code sees settings edited in the database without a restart. Each run first sets the
 * read-message print flag from the readMessagePrint row. It then walks all rows and routes eight
 * known keys to setters, each of which parses the value as an int and writes it only if it differs
 * from the manager's current value. Changes are logged, and failures are caught and logged at each
 * level, so errors end up only in the log.
 */
package com.brameto.moiiom.wcs.task;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.database.ConfigBasic.entity.BasicConfigInfo;
import com.brameto.moiiom.wcs.business.database.ConfigBasic.mapper.BasicConfigMapper;
import com.brameto.moiiom.wcs.manager.BasicConfigManger;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration("wcsSyncBasicConfigTask")
@EnableScheduling
public class SyncBasicConfigTask {

    private static final Logger log = LoggerFactory.getLogger(SyncBasicConfigTask.class);

    /**
     * Source of the rows for both passes: the whole table, and the readMessagePrint row on its
     * own.
     */
    @Resource
    private BasicConfigMapper basicConfigMapper;

    /**
     * The first run starts 800 ms after startup; fixedDelay counts the 10 s from the end of the
     * previous run, so runs never overlap. The print flag is synced before the numeric keys.
     */
    @Scheduled(initialDelay = 800, fixedDelay = 10000)
    public void syncBasicConfig() {
        try {
            doSyncLogPrint();
            doSyncBasicConfig();
        } catch (Exception e) {
            log.error("[SyncBasicConfigTask] Catch on exception:" + e + "");
        }
    }

    private void doSyncBasicConfig() {
        try {
            // A null wrapper means no conditions, so every config row is read on each pass.
            List<BasicConfigInfo> infos = basicConfigMapper.selectList(null);
            for (BasicConfigInfo info : infos) {
                String basicKey = info.getBasicKey();
                String basicValue = info.getBasicValue();
                // A row with a null value leaves the manager's current setting unchanged.
                if (basicValue == null) {
                    continue;
                }
                // A null basicKey throws NullPointerException in this switch, and so does a
                // non-numeric value inside any setter's parseInt. The catch below logs it, and the
                // remaining rows are skipped until the next run.
                switch (basicKey) {
                    case "packetTrashSlot":
                        SyncPacketTrashSlot(basicValue);
                        break;
                    case "cacheLineTrashSlot":
                        SyncCacheLineTrashSlot(basicValue);
                        break;
                    case "cacheLineOutboundSlot":
                        SyncCacheLineOutboundSlot(basicValue);
                        break;
                    case "cacheLineOutboundTrashSlot":
                        SyncCacheLineOutboundTrashSlot(basicValue);
                        break;
                    case "cacheLineSecondaryTrashSlot":
                        SyncCacheLineSecondaryTrashSlot(basicValue);
                        break;
                    case "cacheLineMaxCount":
                        SyncCacheLineMaxCount(basicValue);
                        break;
                    case "cacheLineMaxTime":
                        SyncCacheLineMaxTime(basicValue);
                        break;
                    case "packetSlotAliveDay":
                        SyncPacketSlotAliveDay(basicValue);
                        break;
                    // Keys not listed here are ignored, including readMessagePrint, which
                    // doSyncLogPrint handles separately.
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            log.error("[SyncBasicConfigTask.doSyncBasicConfig] Catch on exception:" + e + "");
        }
    }

    /**
     * All eight Sync methods follow the same pattern: read the live value from the manager, parse
     * the database value, and on a difference log old and new values, then set the new one.
     * Example: the manager holds 5 and the row holds "7", so the log shows 5 and 7 and the manager
     * is set to 7; if the row holds "5", nothing happens.
     */
    private void SyncPacketTrashSlot(String basicValue) {
        // The bean is fetched from the Spring context on each call rather than injected.
        int currentSlot = SpringUtils.getBean(BasicConfigManger.class).getPacketTrashSlot();
        int newSlot = Integer.parseInt(basicValue);
        if (currentSlot != newSlot) {
            printChangeSlotLog("Packet Trash Slot Change [oldTrashSlot:{}],[newTrashSlot:{}]", currentSlot, newSlot);
            // The value is parsed a second time here; it is the same number as newSlot.
            SpringUtils.getBean(BasicConfigManger.class).setPacketTrashSlot(Integer.parseInt(basicValue));
        }
    }

    private void SyncCacheLineOutboundTrashSlot(String basicValue) {
        int currentSlot = SpringUtils.getBean(BasicConfigManger.class).getCacheLineOutboundTrashSlot();
        int newSlot = Integer.parseInt(basicValue);
        if (currentSlot != newSlot) {
            printChangeSlotLog("CacheLine Outbound Trash Slot Change [oldTrashSlot:{}],[newTrashSlot:{}]", currentSlot, newSlot);
            SpringUtils.getBean(BasicConfigManger.class).setCacheLineOutboundTrashSlot(Integer.parseInt(basicValue));
        }
    }

    private void SyncCacheLineOutboundSlot(String basicValue) {
        int currentSlot = SpringUtils.getBean(BasicConfigManger.class).getCacheLineOutboundSlot();
        int newSlot = Integer.parseInt(basicValue);
        if (currentSlot != newSlot) {
            printChangeSlotLog("CacheLine Outbound Slot Change [oldTrashSlot:{}],[newTrashSlot:{}]", currentSlot, newSlot);
            SpringUtils.getBean(BasicConfigManger.class).setCacheLineOutboundSlot(Integer.parseInt(basicValue));
        }
    }

    private void SyncCacheLineTrashSlot(String basicValue) {
        int currentSlot = SpringUtils.getBean(BasicConfigManger.class).getCacheLineTrashSlot();
        int newSlot = Integer.parseInt(basicValue);
        if (currentSlot != newSlot) {
            printChangeSlotLog("CacheLine Trash Slot Change [oldTrashSlot:{}],[newTrashSlot:{}]", currentSlot, newSlot);
            SpringUtils.getBean(BasicConfigManger.class).setCacheLineTrashSlot(Integer.parseInt(basicValue));
        }
    }

    private void SyncCacheLineSecondaryTrashSlot(String basicValue) {
        int currentSlot = SpringUtils.getBean(BasicConfigManger.class).getCacheLineSecondaryTrashSlot();
        int newSlot = Integer.parseInt(basicValue);
        if (currentSlot != newSlot) {
            printChangeSlotLog("CacheLine Secondary Trash Slot Change [oldTrashSlot:{}],[newTrashSlot:{}]", currentSlot, newSlot);
            SpringUtils.getBean(BasicConfigManger.class).setCacheLineSecondaryTrashSlot(Integer.parseInt(basicValue));
        }
    }

    /**
     * The same compare-then-set pattern applies to a count limit instead of a slot number.
     */
    private void SyncCacheLineMaxCount(String basicValue) {
        int currentValue = SpringUtils.getBean(BasicConfigManger.class).getCacheLineMaxCount();
        int newValue = Integer.parseInt(basicValue);
        if (currentValue != newValue) {
            printChangeSlotLog("CacheLine Max Count Change [oldMaxCount:{}],[newMaxCount:{}]", currentValue, newValue);
            SpringUtils.getBean(BasicConfigManger.class).setCacheLineMaxCount(Integer.parseInt(basicValue));
        }
    }

    /**
     * The same pattern again; the unit of this time value is whatever BasicConfigManger expects.
     */
    private void SyncCacheLineMaxTime(String basicValue) {
        int currentValue = SpringUtils.getBean(BasicConfigManger.class).getCacheLineMaxTime();
        int newValue = Integer.parseInt(basicValue);
        if (currentValue != newValue) {
            printChangeSlotLog("CacheLine Max Time Change [oldMaxTime:{}],[newMaxTime:{}]", currentValue, newValue);
            SpringUtils.getBean(BasicConfigManger.class).setCacheLineMaxTime(Integer.parseInt(basicValue));
        }
    }

    /**
     * This is the last of the eight keys and follows the same pattern.
     */
    private void SyncPacketSlotAliveDay(String basicValue) {
        int currentValue = SpringUtils.getBean(BasicConfigManger.class).getPacketSlotAliveDay();
        int newValue = Integer.parseInt(basicValue);
        if (currentValue != newValue) {
            printChangeSlotLog("Packet Slot Alive Max Day Change [oldMaxDay:{}],[newMaxDay:{}]", currentValue, newValue);
            SpringUtils.getBean(BasicConfigManger.class).setPacketSlotAliveDay(Integer.parseInt(basicValue));
        }
    }

    /**
     * The change message is written at both debug and info level, so with debug enabled it appears
     * twice. The int arguments are autoboxed to Integer for the placeholders.
     */
    private void printChangeSlotLog(String message, Integer currentSlot, Integer newSlot) {
        log.debug(message, currentSlot, newSlot);
        log.info(message, currentSlot, newSlot);
    }

    /**
     * Sets the manager's print-read-message switch from the readMessagePrint row(s). If no such
     * row exists, the loop body never runs and the manager keeps its current value.
     */
    private void doSyncLogPrint() {
        try {
            boolean status = false;
            LambdaQueryWrapper<BasicConfigInfo> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(BasicConfigInfo::getBasicKey, "readMessagePrint");
            // An equality query on basicKey; more than one matching row is possible, and each one
            // is processed.
            List<BasicConfigInfo> infos = basicConfigMapper.selectList(queryWrapper);
            // status is not reset per row, so once a row reads "true", every later row also writes
            // true.
            for (BasicConfigInfo info : infos) {
                if (info != null) {
                    String basicValue = info.getBasicValue();
                    // Only the exact lowercase string "true" turns the switch on; "TRUE", "1" or a
                    // null value all leave it false.
                    if (basicValue != null && "true".equals(basicValue)) {
                        status = true;
                    }
                }
                boolean currentPrintStatus = SpringUtils.getBean(BasicConfigManger.class).getPrintReadMessageStatus();
                // The change is logged only when the value differs, but the setter below runs
                // every time.
                if (currentPrintStatus != status) {
                    log.debug("Write Print read message Log config. [switch:" + status + "]");
                }
                SpringUtils.getBean(BasicConfigManger.class).setPrintReadMessageStatus(status);
            }
        } catch (Exception e) {
            log.error("Catch on exception:" + e + "");
        }
    }
}
