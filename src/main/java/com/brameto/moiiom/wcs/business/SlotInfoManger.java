/*
 * Keeps in-memory lookup tables of packet-slot and loop-line slot configuration, filled from two
 * database mappers at startup and refreshed by a scheduled task. Lookups map a slot code to a slot
 * id, or a loop-line slot id back to its code, and fall back to defaults when nothing matches. The
 * other methods are fixed, hand-written translations between zone point indices and line
 * identifiers for several areas, and between cache-line slots 351–358 and points 1–8. Destination
 * lookups are passed on to MappingConfigUtil. The three maps are ConcurrentHashMaps, so lookups on
 * other threads can read while the scheduled reload writes.
 */
package com.brameto.moiiom.wcs.business;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.database.ConfigLoopLineSlot.entity.LoopLineSlotConfig;
import com.brameto.moiiom.wcs.business.database.ConfigLoopLineSlot.mapper.LoopLineSlotConfigMapper;
import com.brameto.moiiom.wcs.business.database.ConfigPacketSlot.entity.PacketSlotConfig;
import com.brameto.moiiom.wcs.business.database.ConfigPacketSlot.mapper.PacketSlotConfigMapper;
import com.brameto.moiiom.wcs.manager.BasicConfigManger;
import com.brameto.moiiom.wcs.utils.MappingConfigUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component("SlotInfoManger")
public class SlotInfoManger {

    /**
     * Gives all packet-slot rows to initSlotConfig; injected by the container before init runs.
     */
    @Resource
    private PacketSlotConfigMapper packetSlotConfigMapper;

    /**
     * Gives all loop-line slot rows, which fill both the code-to-config map and the id-to-code
     * map.
     */
    @Resource
    private LoopLineSlotConfigMapper loopLineSlotConfigMapper;
    //当前的packet配置
    private final ConcurrentHashMap<String,PacketSlotConfig> currentPacketSlots = new ConcurrentHashMap<>();
    //当前的轨道出口slot配置
    private final ConcurrentHashMap<String,LoopLineSlotConfig> currentLoopLineSlots = new ConcurrentHashMap<>();
    //当前的轨道出口slotCode配置
    private final ConcurrentHashMap<String,String> currentLoopLineCodeSlots= new ConcurrentHashMap<>();
    
    /**
     * Runs once after injection, so the maps are filled before any lookup that comes after
     * startup.
     */
    @PostConstruct
    public void init(){
        initSlotConfig();
    }

    /**
     * First run 800 ms after scheduling starts, then 10 s after each run finishes (fixedDelay, not
     * fixedRate), so runs never overlap.
     */
    @Scheduled(initialDelay = 800,fixedDelay = 10000)
    public void reloadSlotConfig(){
        initSlotConfig();
    }

    /**
     * Puts only add or overwrite by key and nothing is removed, so a slot code missing from the
     * latest query keeps its last loaded entry. If the mapper throws partway through, entries
     * already put stay in the maps.
     */
    private void initSlotConfig(){
        // A null wrapper means no query condition, so every row of the table is read.
        List<PacketSlotConfig> packetSlotConfigList = packetSlotConfigMapper.selectList(null);
        for(PacketSlotConfig config : packetSlotConfigList){
            String slotCode = config.getSlotCode();
            // If two rows share a slot code, the row read later replaces the earlier one.
            currentPacketSlots.put(slotCode,config);
        }
        List<LoopLineSlotConfig> loopLineSlotConfigs = loopLineSlotConfigMapper.selectList(null);
        for(LoopLineSlotConfig config : loopLineSlotConfigs){
            String slotCode = config.getSlotCode();
            currentLoopLineSlots.put(slotCode,config);
            // The int local unboxes the slot id from the config object.
            int slotId = config.getSlotId();
            // The reverse map is keyed by the decimal text of the id, so slot id 5 is stored under
            // "5". If two rows share an id, the later row's code wins.
            currentLoopLineCodeSlots.put(String.valueOf(slotId),slotCode);
        }
    }

    /**
     * The fallback is the trash slot from BasicConfigManger, fetched from the Spring context on
     * each call. slotCode must not be null, because ConcurrentHashMap.containsKey throws
     * NullPointerException for a null key.
     */
    public Integer getPacketSlotBySlotCode(String slotCode){
        //取默认值
        int ret = SpringUtils.getBean(BasicConfigManger.class).getPacketTrashSlot();
        if(currentPacketSlots.containsKey(slotCode)){
            PacketSlotConfig config = currentPacketSlots.get(slotCode);
            ret =config.getSlotId();
        }
        return ret;
    }

    /**
     * Returns 1 when slotCode is null or not loaded. Otherwise it returns the configured slot id.
     */
    public Integer getLoopLineSlotBySlotCode(String slotCode){
        //取默认值
        int ret = 1;
        if(slotCode!=null && currentLoopLineSlots.containsKey(slotCode)){
            LoopLineSlotConfig config = currentLoopLineSlots.get(slotCode);
            ret =config.getSlotId();
        }
        return ret;
    }

    /**
     * Returns an empty string for a null or unknown id. The id must be the decimal text used as
     * the key in initSlotConfig, for example "5" and not "05".
     */
    public String getSlotCodeByLoopLineSlotId(String slotId){
        String ret = "";
        if(slotId!=null && currentLoopLineCodeSlots.containsKey(slotId)){
            ret =currentLoopLineCodeSlots.get(slotId);
        }
        return ret;
    }


    /**
     * Points 1–8 map to L3-1 through L3-8, while 9 and 10 jump to L3-17 and L3-18 and 11 gives
     * ES-01. Any other value, including 0, gives "UNKNOWN". lineIDParsePoint(String) turns these
     * names back into the same points.
     */
    public String pointParseLineID(int zonePoint) {
        String lineID;

        switch (zonePoint) {
            case 1:
                lineID = "L3-1";
                break;
            case 2:
                lineID = "L3-2";
                break;
            case 3:
                lineID = "L3-3";
                break;
            case 4:
                lineID = "L3-4";
                break;
            case 5:
                lineID = "L3-5";
                break;
            case 6:
                lineID = "L3-6";
                break;
            case 7:
                lineID = "L3-7";
                break;
            case 8:
                lineID = "L3-8";
                break;
            case 9:
                lineID = "L3-17";
                break;
            case 10:
                lineID = "L3-18";
                break;
            case 11:
                lineID = "ES-01";
                break;
            default:
                lineID = "UNKNOWN";
                break;
        }
        return lineID;
    }

    /**
     * In this second table, points 1–8 map to L3-9 through L3-16, and 9 and 10 map to L3-19 and
     * L3-20. There is no case 11. lineIDParsePointG is the inverse.
     */
    public String pointParseLineIDG(int zonePoint) {
        String lineID;

        switch (zonePoint) {
            case 1:
                lineID = "L3-9";
                break;
            case 2:
                lineID = "L3-10";
                break;
            case 3:
                lineID = "L3-11";
                break;
            case 4:
                lineID = "L3-12";
                break;
            case 5:
                lineID = "L3-13";
                break;
            case 6:
                lineID = "L3-14";
                break;
            case 7:
                lineID = "L3-15";
                break;
            case 8:
                lineID = "L3-16";
                break;
            case 9:
                lineID = "L3-19";
                break;
            case 10:
                lineID = "L3-20";
                break;
            default:
                lineID = "UNKNOWN";
                break;
        }
        return lineID;
    }
    /**
     * Numeric line ids 321–332 give points 1–12, which equals lineID − 320 (for example 325 gives
     * 5). Any other value gives 0.
     */
    public Integer lineIDParsePoint(int lineID) {

        int point = 0;
        switch (lineID) {
            case 321:
                point = 1;
                break;
            case 322:
                point = 2;
                break;
            case 323:
                point = 3;
                break;
            case 324:
                point = 4;
                break;
            case 325:
                point = 5;
                break;
            case 326:
                point = 6;
                break;
            case 327:
                point = 7;
                break;
            case 328:
                point = 8;
                break;
            case 329:
                point = 9;
                break;
            case 330:
                point = 10;
                break;
            case 331:
                point = 11;
                break;
            case 332:
                point = 12;
                break;
            default:
                break;
        }

        return point;
    }

    /**
     * Null or empty input gives 0 with no log entry.
     */
    public Integer lineIDParsePoint(String lineID){
        if (lineID == null || lineID.isEmpty()) {
            return 0;
        }
        
        // 首先尝试直接匹配
        switch (lineID) {
            case "L3-1":
                return 1;
            case "L3-2":
                return 2;
            case "L3-3":
                return 3;
            case "L3-4":
                return 4;
            case "L3-5":
                return 5;
            case "L3-6":
                return 6;
            case "L3-7":
                return 7;
            case "L3-8":
                return 8;
            case "L3-17":
                return 9;
            case "L3-18":
                return 10;
            case "ES-01":
                return 11;
            // RESERVED gives 12, a point that pointParseLineID does not produce because it has no
            // case 12.
            case "RESERVED":
                return 12;
            default:
                // 如果直接匹配失败，尝试解析为数字
                try {
                    // Numeric text goes to the int overload, so "325" gives 5 and "400" gives 0
                    // without a log entry. Text with spaces such as " 325", and "UNKNOWN", throw
                    // here and are logged.
                    int lineIDInt = Integer.parseInt(lineID);
                    return lineIDParsePoint(lineIDInt); // 调用int版本的方法
                } catch (NumberFormatException e) {
                    log.error("无法解析lineID: {}", lineID);
                    return 0;
                }
        }
    }

    /**
     * Inverse of pointParseLineIDG, with names only: numeric text is not tried, so "329" is logged
     * and gives 0.
     */
    public Integer lineIDParsePointG(String lineID){
        if (lineID == null || lineID.isEmpty()) {
            return 0;
        }

        switch (lineID) {
            case "L3-9":
                return 1;
            case "L3-10":
                return 2;
            case "L3-11":
                return 3;
            case "L3-12":
                return 4;
            case "L3-13":
                return 5;
            case "L3-14":
                return 6;
            case "L3-15":
                return 7;
            case "L3-16":
                return 8;
            case "L3-19":
                return 9;
            case "L3-20":
                return 10;
            default:
                log.error("G区无法解析lineID: {}", lineID);
                return 0;
        }
    }

    /**
     * Cache-line points 1–8 give slots 351–358 (point + 350, so 3 gives 353). Any other point
     * gives 0.
     */
    public Integer pointParseCacheLineSlot(int cacheLinePoint) {

        int lineSlot = 0;
        switch (cacheLinePoint) {
            case 1:
                lineSlot = 351;
                break;
            case 2:
                lineSlot = 352;
                break;
            case 3:
                lineSlot = 353;
                break;
            case 4:
                lineSlot = 354;
                break;
            case 5:
                lineSlot = 355;
                break;
            case 6:
                lineSlot = 356;
                break;
            case 7:
                lineSlot = 357;
                break;
            case 8:
                lineSlot = 358;
                break;
            default:
                break;
        }

        return lineSlot;
    }

    /**
     * Inverse of pointParseCacheLineSlot: slots 351–358 give points 1–8, and anything else gives
     * 0.
     */
    public Integer cacheLineSlotParsePoint(int lineID){

        int point = 0;

        switch (lineID) {
            case 351:
                point = 1;
                break;
            case 352:
                point = 2;
                break;
            case 353:
                point = 3;
                break;
            case 354:
                point = 4;
                break;
            case 355:
                point = 5;
                break;
            case 356:
                point = 6;
                break;
            case 357:
                point = 7;
                break;
            case 358:
                point = 8;
                break;
            default:
                break;
        }

        return point;
    }

    public String pointParseLineIDShelves(int zonePoint) {
        String lineID;
        // 货架区缓存区点索引范围 1-24 对应 RR1-1 到 RR1-24
        if (zonePoint >= 1 && zonePoint <= 24) {
            // The index is added as plain decimal text, so 7 gives "RR1-7" with no zero padding.
            lineID = "RR1-" + zonePoint;
        } else {
            // Values such as 0 or 25 give "UNKNOWN"; passing that to lineIDParsePointShelves is
            // logged as a bad format and gives 0.
            lineID = "UNKNOWN";
            log.error("货架区缓存区未知的区域点索引: {}", zonePoint);
        }
        return lineID;
    }

    /**
     * RR2区域缓存区点位解析
     * @param zonePoint 区域点索引
     * @return RR2区域线路ID
     */
    public String pointParseLineIDShelvesRR2(int zonePoint) {
        String lineID;
        // RR2区域缓存区点索引范围 1-24 对应 RR2-1 到 RR2-24
        if (zonePoint >= 1 && zonePoint <= 24) {
            // Same rule as the RR1 method with an RR2 prefix; lineIDParsePointShelvesRR2 is its
            // inverse.
            lineID = "RR2-" + zonePoint;
        } else {
            lineID = "UNKNOWN";
            log.error("RR2区域缓存区未知的区域点索引: {}", zonePoint);
        }
        return lineID;
    }

    /**
     * RR3区域缓存区点位解析
     * @param zonePoint 区域点索引
     * @return RR3区域线路ID
     */
    public String pointParseLineIDShelvesRR3(int zonePoint) {
        String lineID;
        // RR3区域缓存区点索引范围 1-24 对应 RR3-1 到 RR3-24
        if (zonePoint >= 1 && zonePoint <= 24) {
            // Same rule as the RR1 method with an RR3 prefix, so 24 gives "RR3-24".
            lineID = "RR3-" + zonePoint;
        } else {
            lineID = "UNKNOWN";
            log.error("RR3区域缓存区未知的区域点索引: {}", zonePoint);
        }
        return lineID;
    }

    /**
     * RL1区域缓存区点位解析
     * @param zonePoint 区域点索引
     * @return RL1区域线路ID
     */
    public String pointParseLineIDShelvesRL1(int zonePoint) {
        String lineID;
        // RL1区域缓存区点索引范围 1-24 对应 RL1-1 到 RL1-24
        if (zonePoint >= 1 && zonePoint <= 24) {
            // Same rule as the RR1 method with an RL1 prefix.
            lineID = "RL1-" + zonePoint;
        } else {
            lineID = "UNKNOWN";
            log.error("RL1区域缓存区未知的区域点索引: {}", zonePoint);
        }
        return lineID;
    }

    /**
     * RL2区域缓存区点位解析
     * @param zonePoint 区域点索引
     * @return RL2区域线路ID
     */
    public String pointParseLineIDShelvesRL2(int zonePoint) {
        String lineID;
        // RL2区域缓存区点索引范围 1-24 对应 RL2-1 到 RL2-24
        if (zonePoint >= 1 && zonePoint <= 24) {
            // Same rule as the RR1 method with an RL2 prefix.
            lineID = "RL2-" + zonePoint;
        } else {
            lineID = "UNKNOWN";
            log.error("RL2区域缓存区未知的区域点索引: {}", zonePoint);
        }
        return lineID;
    }

    /**
     * RL3区域缓存区点位解析
     * @param zonePoint 区域点索引
     * @return RL3区域线路ID
     */
    public String pointParseLineIDShelvesRL3(int zonePoint) {
        String lineID;
        // RL3区域缓存区点索引范围 1-24 对应 RL3-1 到 RL3-24
        if (zonePoint >= 1 && zonePoint <= 24) {
            // Same rule as the RR1 method with an RL3 prefix.
            lineID = "RL3-" + zonePoint;
        } else {
            lineID = "UNKNOWN";
            log.error("RL3区域缓存区未知的区域点索引: {}", zonePoint);
        }
        return lineID;
    }

    /**
     * 货架区缓存区lineID解析为区域点索引
     * @param lineID 线路ID (如 "RR1-1", "RR1-2", ...)
     * @return 区域点索引 (1-24)，如果无法解析返回0
     */
    public Integer lineIDParsePointShelves(String lineID) {
        // Null or empty input gives 0 without a log entry. All other failures are logged before 0
        // is returned.
        if (lineID == null || lineID.isEmpty()) {
            return 0;
        }

        if (lineID.startsWith("RR1-")) {
            try {
                String indexStr = lineID.substring(4); // 提取 "RR1-" 后面的数字部分
                // Integer.parseInt takes leading zeros and a plus sign, so "RR1-07" and "RR1-+7"
                // both give 7, while "RR1-" or "RR1-x" throw and are logged.
                int index = Integer.parseInt(indexStr);
                // Keeps the result within the 1–24 range that pointParseLineIDShelves produces, so
                // "RR1-25" is logged as out of range and gives 0.
                if (index >= 1 && index <= 24) {
                    return index;
                } else {
                    log.error("货架区区域索引超出范围: {}", index);
                    return 0;
                }
            } catch (NumberFormatException e) {
                log.error("货架区无法解析lineID: {}", lineID);
                return 0;
            }
        } else {
            // The prefix check is case-sensitive, so "rr1-3" and an RR2 id both fall here.
            log.error("货架区lineID格式不正确: {}", lineID);
            return 0;
        }
    }

    /**
     * RR2区域缓存区lineID解析为区域点索引
     * @param lineID 线路ID (如 "RR2-1", "RR2-2", ...)
     * @return 区域点索引 (1-24)，如果无法解析返回0
     */
    public Integer lineIDParsePointShelvesRR2(String lineID) {
        if (lineID == null || lineID.isEmpty()) {
            return 0;
        }

        // Works like lineIDParsePointShelves, but checks the RR2- prefix; it has the same length,
        // so substring(4) still skips it.
        if (lineID.startsWith("RR2-")) {
            try {
                String indexStr = lineID.substring(4); // 提取 "RR2-" 后面的数字部分
                int index = Integer.parseInt(indexStr);
                if (index >= 1 && index <= 24) {
                    return index;
                } else {
                    log.error("RR2区域索引超出范围: {}", index);
                    return 0;
                }
            } catch (NumberFormatException e) {
                log.error("RR2区域无法解析lineID: {}", lineID);
                return 0;
            }
        } else {
            log.error("RR2区域lineID格式不正确: {}", lineID);
            return 0;
        }
    }
    
    /**
     * 根据槽位获取对应的目的地
     * @param slot 槽位编号
     * @return 目的地字符串
     */
    public String getDestinationBySlot(int slot) {
        // The whole result comes from MappingConfigUtil; this class adds no fallback.
        return MappingConfigUtil.getDestinationBySlot(slot);
    }
    
    /**
     * 根据槽位获取对应的目的地
     * @param slot 槽位
     * @return 目的地字符串
     */
    public String getDestinationBySlot(String slot) {
        // String overload, also passed on to MappingConfigUtil unchanged.
        return MappingConfigUtil.getDestinationBySlot(slot);
    }
}
