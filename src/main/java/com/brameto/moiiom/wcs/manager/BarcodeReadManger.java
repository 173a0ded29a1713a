/*
 * Holds the latest decoded scan for each module in thirteen ConcurrentHashMaps keyed by module
 * name, and builds LineBarcodeReadInfo or BarcodeInPlaceReadInfo objects from raw PLC read blocks.
 * A parse method takes a block and an index, picks one scanner's fields by that index, copies its
 * serial number (and, for in-place blocks, its station number as slot), and decodes the barcode
 * bytes twice: once cleaned into barcode and once kept close to the raw bytes in plcBarcode. The
 * matching add method stores the result, replacing any earlier entry for that module, and the get
 * method returns it or null. clearExpiredScanInfo removes entries whose timestamps are more than
 * thirty minutes old.
 */
package com.brameto.moiiom.wcs.manager;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.plc.entity.data.BarcodeInPlaceReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;
import com.brameto.moiiom.wcs.plc.entity.data.PacketBarcodeReadInfo;
import com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineInPlaceReadInfo;
import com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineInPlaceReadInfoG;
import com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineReadInfo;
import com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineReadInfoG;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceReadInfoCPA;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceReadInfoCPB;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceReadInfoCPC;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceReadInfoCPD;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceReadInfoCPE;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesInPlaceReadInfoCPF;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesReadInfoCPA;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesReadInfoCPB;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesReadInfoCPC;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesReadInfoCPD;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesReadInfoCPE;
import com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesReadInfoCPF;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * 扫码信息管理器
 * 负责包裹线、输送线和货架管理线条码扫描数据的存储和获取
 *
 */
@Component("BarcodeReadManger")
@Slf4j
public class BarcodeReadManger {
    
    /**
     * 条码缓存过期时间（30分钟 = 1800000毫秒）
     */
    private static final long EXPIRE_TIME = 30 * 60 * 1000;
    
    /**
     * 当前系统所有包裹线条码读取信息（包裹线和输送机模块共有）
     * ConcurrentHashMap确保线程安全访问
     */
    private final ConcurrentHashMap<String, PacketBarcodeReadInfo> currentBarcodes = new ConcurrentHashMap<>();
    
    /**
     * 添加包裹线扫码信息到缓存
     * 
     * @param moduleName 模块名称
     * @param packetBarcodeReadInfo 包裹线条码读取信息
     */
    public void addPacketScanInfo(String moduleName,PacketBarcodeReadInfo packetBarcodeReadInfo)
    {
        // 设置读取时间戳
        long currentTime = System.currentTimeMillis();
        // The stamp comes from the system clock at insertion and overwrites whatever readTime the
        // caller's object held; clearExpiredScanInfo ages packet entries by this value alone. The
        // map keeps the same object the caller passed in, not a copy, so later changes the caller
        // makes to it are seen by readers of this cache.
        packetBarcodeReadInfo.setReadTime(currentTime);
        // put replaces any earlier entry for the same module, so the cache holds one scan per
        // module, the latest. ConcurrentHashMap rejects a null key with NullPointerException; a
        // null info object would already have failed on the setter above.
        currentBarcodes.put(moduleName,packetBarcodeReadInfo);
    }
    
    /**
     * 根据模块名称获取对应的包裹线扫码信息
     * 
     * @param moduleName 模块名称
     * @return 对应的包裹线条码读取信息，如果不存在则返回null
     */
    public PacketBarcodeReadInfo getPacketScanInfoByModule(String moduleName)
    {
        // Returns null when the module was never stored or its entry was removed by
        // clearExpiredScanInfo. A null moduleName makes ConcurrentHashMap.get throw
        // NullPointerException instead of returning null.
        PacketBarcodeReadInfo result = currentBarcodes.get(moduleName);
        // The debug line reports five of the thirteen cache sizes next to the key; size() on a
        // ConcurrentHashMap is a snapshot that can lag concurrent puts and removals, so the
        // numbers are approximate.
        log.debug("[BarcodeReadManger] 获取包裹线扫描信息 - Key:{}, 包裹线缓存大小:{}, 输送线缓存大小:{}, G区输送线缓存大小:{}, G区到站报告缓存大小:{}, 到站报告缓存大小:{}", 
                 moduleName, currentBarcodes.size(), currentLineBarcodes.size(), currentGLineBarcodes.size(), currentGInPlaceBarcodes.size(), currentInPlaceBarcodes.size());
        return result;
    }
    
    /**
     * 检查指定模块是否有包裹线扫码信息
     * 
     * @param moduleKey 模块键值
     * @return 如果存在扫码信息返回true，否则返回false
     */
    public boolean checkScanInfoStatus(String moduleKey)
    {
        // Same answer as currentBarcodes.containsKey(moduleKey). A true result is a moment's view:
        // clearExpiredScanInfo can remove the entry before a following getPacketScanInfoByModule,
        // so a caller that needs the data should still check that the get result is non-null.
        boolean result = false;
        
        if(currentBarcodes.containsKey(moduleKey))
        {
            result = true;
        }
        
        return result;
    }
    
    /**
     * 打印所有缓存的大小信息，用于监控内存使用情况
     */
    public void printCacheSizeInfo() {
        // Each printed figure is a separate size() call, and the total calls size() on the same
        // twelve maps again, so under concurrent writes the total can differ from the sum of the
        // printed numbers. This line is written at info level, while the getters log their sizes
        // at debug level.
        log.info("[BarcodeReadManger] 缓存大小统计 - 包裹线:{}, 输送线:{}, G区输送线:{}, G区到站报告:{}, 到站报告:{}, 货架区:{}, 货架区InPlace:{}, CPA区域:{}, CPB区域:{}, CPE区域:{}, ACR区域:{}, CPF区域:{}, 总计:{}",
                currentBarcodes.size(),
                currentLineBarcodes.size(),
                currentGLineBarcodes.size(),
                currentGInPlaceBarcodes.size(),
                currentInPlaceBarcodes.size(),
                currentShelvesBarcodes.size(),
                currentShelvesInPlaceBarcodes.size(),
                currentCpaBarcodes.size(),
                currentCpbBarcodes.size(),
                currentCpeBarcodes.size(),
                currentAcrBarcodes.size(),
                currentCpfBarcodes.size(),
                currentBarcodes.size() + currentLineBarcodes.size() + currentGLineBarcodes.size() +
                currentGInPlaceBarcodes.size() + currentInPlaceBarcodes.size() + currentShelvesBarcodes.size() +
                currentShelvesInPlaceBarcodes.size() + currentCpaBarcodes.size() + currentCpbBarcodes.size() +
                currentCpeBarcodes.size() + currentAcrBarcodes.size() + currentCpfBarcodes.size());
    }
    
    /**
     * 清理过期的扫码信息
     * 删除超过EXPIRE_TIME时间的缓存条码信息
     */
    public void clearExpiredScanInfo() {
        // One clock reading is shared by all thirteen passes below, so every entry is judged
        // against the same instant. With EXPIRE_TIME at 1,800,000 ms, an entry stamped at
        // 1,000,000 is removed once currentTime reaches 2,800,001; at exactly 2,800,000 the
        // difference equals the limit and, because the test is strictly greater, the entry stays.
        long currentTime = System.currentTimeMillis();
        
        // 清理包裹线过期信息
        List<String> expiredPacketKeys = new ArrayList<>();
        // Keys are gathered first and removed after the loop. Iteration over a ConcurrentHashMap
        // key set is weakly consistent and does not throw ConcurrentModificationException, so puts
        // from other threads during the pass may or may not be seen; an entry missed now is
        // checked again on the next call.
        for (String key : currentBarcodes.keySet()) {
            // get can return null here if another thread removed the key after the iterator
            // produced it, which is why the test below checks info for null before reading its
            // time.
            PacketBarcodeReadInfo info = currentBarcodes.get(key);
            // Packet entries are aged by readTime, the value stamped in addPacketScanInfo; this is
            // the only cache whose timestamp this class sets itself. Every other cache depends on
            // a time field the caller fills in.
            if (info != null && (currentTime - info.getReadTime()) > EXPIRE_TIME) {
                expiredPacketKeys.add(key);
            }
        }
        expiredPacketKeys.forEach(currentBarcodes::remove);
        
        // 清理输送线过期信息
        List<String> expiredLineKeys = new ArrayList<>();
        // Line entries have no readTime; their age comes from sendStartTime, a Date turned into
        // epoch milliseconds with getTime(). This class never sets that field, so an entry whose
        // sendStartTime is null fails the check and is kept by this method until a later put for
        // the same module replaces it.
        for (String key : currentLineBarcodes.keySet()) {
            LineBarcodeReadInfo info = currentLineBarcodes.get(key);
            if (info != null && info.getSendStartTime() != null && 
                (currentTime - info.getSendStartTime().getTime()) > EXPIRE_TIME) {
                expiredLineKeys.add(key);
            }
        }
        expiredLineKeys.forEach(currentLineBarcodes::remove);
        
        // 清理G区域输送线过期信息
        List<String> expiredGLineKeys = new ArrayList<>();
        // The G-zone line cache also holds LineBarcodeReadInfo and follows the same sendStartTime
        // rule, including keeping entries whose start time is null.
        for (String key : currentGLineBarcodes.keySet()) {
            LineBarcodeReadInfo info = currentGLineBarcodes.get(key);
            if (info != null && info.getSendStartTime() != null && 
                (currentTime - info.getSendStartTime().getTime()) > EXPIRE_TIME) {
                expiredGLineKeys.add(key);
            }
        }
        expiredGLineKeys.forEach(currentGLineBarcodes::remove);
        
        // 清理G区到站报告过期信息
        List<String> expiredGInPlaceKeys = new ArrayList<>();
        // In-place entries use a different field, getStartTime, also a Date. The rule mirrors the
        // line caches: a null start time keeps the entry, otherwise it goes once it is more than
        // thirty minutes old.
        for (String key : currentGInPlaceBarcodes.keySet()) {
            BarcodeInPlaceReadInfo info = currentGInPlaceBarcodes.get(key);
            if (info != null && info.getGetStartTime() != null && 
                (currentTime - info.getGetStartTime().getTime()) > EXPIRE_TIME) {
                expiredGInPlaceKeys.add(key);
            }
        }
        expiredGInPlaceKeys.forEach(currentGInPlaceBarcodes::remove);
        
        // 清理货架区输送线过期信息
        List<String> expiredShelvesKeys = new ArrayList<>();
        // Shelves-area line entries get the same sendStartTime test as the other
        // LineBarcodeReadInfo caches.
        for (String key : currentShelvesBarcodes.keySet()) {
            LineBarcodeReadInfo info = currentShelvesBarcodes.get(key);
            if (info != null && info.getSendStartTime() != null && 
                (currentTime - info.getSendStartTime().getTime()) > EXPIRE_TIME) {
                expiredShelvesKeys.add(key);
            }
        }
        expiredShelvesKeys.forEach(currentShelvesBarcodes::remove);
        
        // 清理货架区InPlace过期信息
        List<String> expiredShelvesInPlaceKeys = new ArrayList<>();
        // Shelves in-place entries are aged by getStartTime, like every BarcodeInPlaceReadInfo
        // cache in this method.
        for (String key : currentShelvesInPlaceBarcodes.keySet()) {
            BarcodeInPlaceReadInfo info = currentShelvesInPlaceBarcodes.get(key);
            if (info != null && info.getGetStartTime() != null && 
                (currentTime - info.getGetStartTime().getTime()) > EXPIRE_TIME) {
                expiredShelvesInPlaceKeys.add(key);
            }
        }
        expiredShelvesInPlaceKeys.forEach(currentShelvesInPlaceBarcodes::remove);
        
        // 清理CPE区域输送线过期信息
        List<String> expiredCpeKeys = new ArrayList<>();
        // CPE line entries, same sendStartTime test; the CPE cache holds line objects only, its
        // in-place counterpart is the ACR cache checked further down.
        for (String key : currentCpeBarcodes.keySet()) {
            LineBarcodeReadInfo info = currentCpeBarcodes.get(key);
            if (info != null && info.getSendStartTime() != null && 
                (currentTime - info.getSendStartTime().getTime()) > EXPIRE_TIME) {
                expiredCpeKeys.add(key);
            }
        }
        expiredCpeKeys.forEach(currentCpeBarcodes::remove);
        
        // 清理CPA区域输送线过期信息
        List<String> expiredCpaKeys = new ArrayList<>();
        // CPA line entries, aged by sendStartTime with the same keep-on-null outcome.
        for (String key : currentCpaBarcodes.keySet()) {
            LineBarcodeReadInfo info = currentCpaBarcodes.get(key);
            if (info != null && info.getSendStartTime() != null && 
                (currentTime - info.getSendStartTime().getTime()) > EXPIRE_TIME) {
                expiredCpaKeys.add(key);
            }
        }
        expiredCpaKeys.forEach(currentCpaBarcodes::remove);
        
        // 清理CPB区域输送线过期信息
        List<String> expiredCpbKeys = new ArrayList<>();
        // CPB line entries, aged by sendStartTime.
        for (String key : currentCpbBarcodes.keySet()) {
            LineBarcodeReadInfo info = currentCpbBarcodes.get(key);
            if (info != null && info.getSendStartTime() != null && 
                (currentTime - info.getSendStartTime().getTime()) > EXPIRE_TIME) {
                expiredCpbKeys.add(key);
            }
        }
        expiredCpbKeys.forEach(currentCpbBarcodes::remove);
        
        // 清理ACR区域到站报告过期信息
        List<String> expiredAcrKeys = new ArrayList<>();
        // ACR entries are in-place objects, so they are aged by getStartTime rather than
        // sendStartTime.
        for (String key : currentAcrBarcodes.keySet()) {
            BarcodeInPlaceReadInfo info = currentAcrBarcodes.get(key);
            if (info != null && info.getGetStartTime() != null && 
                (currentTime - info.getGetStartTime().getTime()) > EXPIRE_TIME) {
                expiredAcrKeys.add(key);
            }
        }
        expiredAcrKeys.forEach(currentAcrBarcodes::remove);
        
        // 清理CPF区域输送线过期信息
        List<String> expiredCpfKeys = new ArrayList<>();
        // CPF line entries, aged by sendStartTime.
        for (String key : currentCpfBarcodes.keySet()) {
            LineBarcodeReadInfo info = currentCpfBarcodes.get(key);
            if (info != null && info.getSendStartTime() != null && 
                (currentTime - info.getSendStartTime().getTime()) > EXPIRE_TIME) {
                expiredCpfKeys.add(key);
            }
        }
        expiredCpfKeys.forEach(currentCpfBarcodes::remove);
        
        // 清理到站报告过期信息
        List<String> expiredInPlaceKeys = new ArrayList<>();
        // The general in-place cache is aged by getStartTime, like the G-zone and shelves in-place
        // caches above.
        for (String key : currentInPlaceBarcodes.keySet()) {
            BarcodeInPlaceReadInfo info = currentInPlaceBarcodes.get(key);
            if (info != null && info.getGetStartTime() != null && 
                (currentTime - info.getGetStartTime().getTime()) > EXPIRE_TIME) {
                expiredInPlaceKeys.add(key);
            }
        }
        expiredInPlaceKeys.forEach(currentInPlaceBarcodes::remove);
        
        // 清理CPC区域输送线过期信息
        List<String> expiredCpcKeys = new ArrayList<>();
        // The CPC cache is cleaned here as well, so its expired count is part of the total below.
        for (String key : currentCpcBarcodes.keySet()) {
            LineBarcodeReadInfo info = currentCpcBarcodes.get(key);
            if (info != null && info.getSendStartTime() != null && 
                (currentTime - info.getSendStartTime().getTime()) > EXPIRE_TIME) {
                expiredCpcKeys.add(key);
            }
        }
        expiredCpcKeys.forEach(currentCpcBarcodes::remove);
        
        // 记录清理结果
        int totalCleared = expiredPacketKeys.size() + expiredLineKeys.size() + expiredGLineKeys.size() + 
                          expiredGInPlaceKeys.size() + expiredShelvesKeys.size() + expiredShelvesInPlaceKeys.size() +
                          expiredCpeKeys.size() + expiredCpaKeys.size() + expiredCpbKeys.size() + 
                          expiredAcrKeys.size() + expiredCpfKeys.size() + expiredInPlaceKeys.size() + expiredCpcKeys.size();
        // Logging only when something was removed keeps repeated calls silent while every cache is
        // fresh; the line breaks the count down per cache in the order the passes ran.
        if (totalCleared > 0) {
            log.info("[BarcodeReadManger] 清理过期扫描信息: 包裹线={}, 输送线={}, G区输送线={}, G区到站报告={}, 货架区={}, 货架区InPlace={}, CPE区域={}, CPA区域={}, CPB区域={}, ACR区域={}, CPF区域={}, 到站报告={}, CPC区域={}, 总计={}",
                    expiredPacketKeys.size(), expiredLineKeys.size(), expiredGLineKeys.size(), expiredGInPlaceKeys.size(),
                    expiredShelvesKeys.size(), expiredShelvesInPlaceKeys.size(), expiredCpeKeys.size(), expiredCpaKeys.size(),
                    expiredCpbKeys.size(), expiredAcrKeys.size(), expiredCpfKeys.size(), expiredInPlaceKeys.size(),
                    expiredCpcKeys.size(), totalCleared);
        }
    }
    
    /**
     * 输送机条码读取信息缓存
     */
    private final ConcurrentHashMap<String, LineBarcodeReadInfo> currentLineBarcodes = new ConcurrentHashMap<>();
    
    /**
     * G区输送机条码读取信息缓存
     */
    private final ConcurrentHashMap<String, LineBarcodeReadInfo> currentGLineBarcodes = new ConcurrentHashMap<>();
    
    /**
     * G区到站报告扫码信息缓存
     * Key: 模块名称
     * Value: BarcodeInPlaceReadInfo (G区到站报告专用数据)
     * 专门用于存储G区到站报告模块的扫码数据，与普通包裹线扫码分离
     */
    private final ConcurrentHashMap<String, BarcodeInPlaceReadInfo> currentGInPlaceBarcodes = new ConcurrentHashMap<>();
    
    /**
     * 添加输送机条码读取信息
     * 
     * @param moduleName 模块名称
     * @param packetBarcodeReadInfo 输送机条码读取信息
     */
    public void addLineScanInfo(String moduleName,LineBarcodeReadInfo packetBarcodeReadInfo)
    {
        // Unlike addPacketScanInfo, no timestamp is set here; the object's own sendStartTime
        // decides when clearExpiredScanInfo drops it. A put for the same module replaces the
        // previous scan.
        currentLineBarcodes.put(moduleName,packetBarcodeReadInfo);
    }
    
    /**
     * 根据模块名称获取对应的输送机扫码信息
     * 
     * @param moduleName 模块名称
     * @return 对应的输送机条码读取信息，如果不存在则返回null
     */
    public LineBarcodeReadInfo getLineScanInfoByModule(String moduleName)
    {
        // Returns null for an unknown module or one already removed by clearExpiredScanInfo; a
        // null key throws NullPointerException from ConcurrentHashMap.
        LineBarcodeReadInfo result = currentLineBarcodes.get(moduleName);
        log.debug("[BarcodeReadManger] 获取输送线扫描信息 - Key:{}, 包裹线缓存大小:{}, 输送线缓存大小:{}, G区输送线缓存大小:{}, G区到站报告缓存大小:{}, 到站报告缓存大小:{}", 
                 moduleName, currentBarcodes.size(), currentLineBarcodes.size(), currentGLineBarcodes.size(), currentGInPlaceBarcodes.size(), currentInPlaceBarcodes.size());
        return result;
    }
    
    /**
     * 添加G区输送机条码读取信息
     * 
     * @param moduleName 模块名称
     * @param packetBarcodeReadInfo 输送机条码读取信息
     */
    public void addGLineScanInfo(String moduleName, LineBarcodeReadInfo packetBarcodeReadInfo)
    {
        // G-zone line scans sit in their own map, so the same module name can hold separate
        // entries in currentLineBarcodes and currentGLineBarcodes without either overwriting the
        // other.
        currentGLineBarcodes.put(moduleName, packetBarcodeReadInfo);
    }
    
    /**
     * 根据模块名称获取对应的G区输送机扫码信息
     * 
     * @param moduleName 模块名称
     * @return 对应的输送机条码读取信息，如果不存在则返回null
     */
    public LineBarcodeReadInfo getGLineScanInfoByModule(String moduleName)
    {
        // Reads only the G-zone line map; a scan stored with addLineScanInfo is not visible here
        // even under the same module name.
        LineBarcodeReadInfo result = currentGLineBarcodes.get(moduleName);
        log.debug("[BarcodeReadManger] 获取G区输送线扫描信息 - Key:{}, 包裹线缓存大小:{}, 输送线缓存大小:{}, G区输送线缓存大小:{}, G区到站报告缓存大小:{}, 到站报告缓存大小:{}", 
                 moduleName, currentBarcodes.size(), currentLineBarcodes.size(), currentGLineBarcodes.size(), currentGInPlaceBarcodes.size(), currentInPlaceBarcodes.size());
        return result;
    }
    
    /**
     * 添加G区到站报告扫码信息
     * G区到站报告专用，独立于普通到站报告模块
     * 
     * @param moduleName 模块名称
     * @param barcodeReadInfo G区到站报告扫码信息
     */
    public void addGInPlaceScanInfo(String moduleName, BarcodeInPlaceReadInfo barcodeReadInfo) {
        // No timestamp is stamped here; getStartTime on the object decides expiry. The map is
        // separate from currentInPlaceBarcodes, so addInPlaceScanInfo and this method never
        // replace each other's entries.
        currentGInPlaceBarcodes.put(moduleName, barcodeReadInfo);
    }
    
    /**
     * 根据模块名称获取对应的G区到站报告扫码信息
     * 
     * @param moduleName 模块名称
     * @return 对应的G区到站报告扫码信息，如果不存在则返回null
     */
    public BarcodeInPlaceReadInfo getGInPlaceScanInfoByModule(String moduleName) {
        // Looks only in the G in-place map and returns null when the module has no entry there.
        BarcodeInPlaceReadInfo result = currentGInPlaceBarcodes.get(moduleName);
        log.debug("[BarcodeReadManger] 获取G区到站报告扫描信息 - Key:{}, 包裹线缓存大小:{}, 输送线缓存大小:{}, G区输送线缓存大小:{}, G区到站报告缓存大小:{}, 到站报告缓存大小:{}", 
                 moduleName, currentBarcodes.size(), currentLineBarcodes.size(), currentGLineBarcodes.size(), currentGInPlaceBarcodes.size(), currentInPlaceBarcodes.size());
        return result;
    }
    
    /**
     * 检查指定模块是否有输送机扫码信息
     * 
     * @param moduleKey 模块键值
     * @return 如果存在扫码信息返回true，否则返回false
     */
    public boolean checkLineScanInfoStatus(String moduleKey)
    {
        // Mirrors checkScanInfoStatus for the line map; a true result can still be followed by a
        // null get if the entry expires in between.
        boolean result = false;
        
        if(currentLineBarcodes.containsKey(moduleKey))
        {
            result = true;
        }
        
        return result;
    }
    
    /**
     * InPlace条码读取信息缓存
     */
    private final ConcurrentHashMap<String, BarcodeInPlaceReadInfo> currentInPlaceBarcodes = new ConcurrentHashMap<>();
    
    /**
     * 货架区扫码信息缓存
     * Value: LineBarcodeReadInfo (货架区输送线数据)
     */
    private final ConcurrentHashMap<String, LineBarcodeReadInfo> currentShelvesBarcodes = new ConcurrentHashMap<>();
    
    /**
     * 货架区InPlace扫码信息缓存
     * Value: BarcodeInPlaceReadInfo (货架区InPlace数据)
     */
    private final ConcurrentHashMap<String, BarcodeInPlaceReadInfo> currentShelvesInPlaceBarcodes = new ConcurrentHashMap<>();
    
    /**
     * CPE区域扫码信息缓存
     * Value: LineBarcodeReadInfo (CPE区域专用数据)
     */
    private final ConcurrentHashMap<String, LineBarcodeReadInfo> currentCpeBarcodes = new ConcurrentHashMap<>();
    
    /**
     * CPA区域扫码信息缓存 - 存储输送线数据
     * Value: LineBarcodeReadInfo (CPA区域专用数据)
     */
    private final ConcurrentHashMap<String, LineBarcodeReadInfo> currentCpaBarcodes = new ConcurrentHashMap<>();
    
    /**
     * ACR区域扫码信息缓存
     * Value: BarcodeInPlaceReadInfo (ACR区域专用数据)
     */
    private final ConcurrentHashMap<String, BarcodeInPlaceReadInfo> currentAcrBarcodes = new ConcurrentHashMap<>();
    
    /**
     * 添加InPlace条码读取信息
     * 
     * @param moduleName 模块名称
     * @param barcodeReadInfo InPlace条码读取信息
     */
    public void addInPlaceScanInfo(String moduleName, BarcodeInPlaceReadInfo barcodeReadInfo)
    {
        // Stores the general in-place scan per module, replacing any earlier one; expiry relies on
        // the object's getStartTime.
        currentInPlaceBarcodes.put(moduleName, barcodeReadInfo);
    }
    
    /**
     * 根据模块名称获取对应的InPlace扫码信息
     * 
     * @param moduleName 模块名称
     * @return 对应的InPlace条码读取信息，如果不存在则返回null
     */
    public BarcodeInPlaceReadInfo getInPlaceScanInfoByModule(String moduleName)
    {
        // Unlike most getters here, no debug size line is written; the result is null for an
        // absent module.
        BarcodeInPlaceReadInfo result = currentInPlaceBarcodes.get(moduleName);
        return result;
    }
    
    /**
     * 添加货架区扫码信息
     * 
     * @param moduleName 模块名称
     * @param shelvesBarcodeReadInfo 货架区条码读取信息
     */
    public void addShelvesScanInfo(String moduleName, LineBarcodeReadInfo shelvesBarcodeReadInfo)
    {
        // Shelves line scans share the LineBarcodeReadInfo type with the other line caches but
        // live in their own map, so equal module names in different areas stay separate.
        currentShelvesBarcodes.put(moduleName, shelvesBarcodeReadInfo);
    }
    
    /**
     * 根据模块名称获取对应的货架区扫码信息
     * 
     * @param moduleName 模块名称
     * @return 对应的货架区条码读取信息，如果不存在则返回null
     */
    public LineBarcodeReadInfo getShelvesScanInfoByModule(String moduleName)
    {
        // This debug line adds the two shelves cache sizes to the five reported by the earlier
        // getters, seven in all.
        LineBarcodeReadInfo result = currentShelvesBarcodes.get(moduleName);
        log.debug("[BarcodeReadManger] 获取货架区扫描信息 - Key:{}, 包裹线缓存大小:{}, 输送线缓存大小:{}, G区输送线缓存大小:{}, G区到站报告缓存大小:{}, 到站报告缓存大小:{}, 货架区缓存大小:{}, 货架区InPlace缓存大小:{}", 
                 moduleName, currentBarcodes.size(), currentLineBarcodes.size(), currentGLineBarcodes.size(), currentGInPlaceBarcodes.size(), currentInPlaceBarcodes.size(), currentShelvesBarcodes.size(), currentShelvesInPlaceBarcodes.size());
        return result;
    }
    
    /**
     * 添加货架区InPlace扫码信息
     * 
     * @param moduleName 模块名称
     * @param shelvesInPlaceBarcodeReadInfo 货架区InPlace条码读取信息
     */
    public void addShelvesInPlaceScanInfo(String moduleName, BarcodeInPlaceReadInfo shelvesInPlaceBarcodeReadInfo)
    {
        // Stores into the shelves in-place map that getShelvesInPlaceScanInfoByModule reads;
        // expiry follows getStartTime.
        currentShelvesInPlaceBarcodes.put(moduleName, shelvesInPlaceBarcodeReadInfo);
    }
    
    /**
     * 解析CPF区域ACR数据
     * 
     * @param readInfo CPF ACR读取数据
     * @param i 索引值
     * @return ACR区域InPlace条码读取信息
     */
    public BarcodeInPlaceReadInfo parseCPFInPlaceReadInfo(ShelvesInPlaceReadInfoCPF readInfo, int i) {
        // A new object is built on each call and nothing is stored here; the caller picks the add
        // method that keeps it. Unlike most parsers in this class the index is the scanner number
        // itself, 35 to 40, and barcodePoint gets the same value; i = 37, for example, reads the
        // BCR-37 serial, station number and barcode.
        BarcodeInPlaceReadInfo info = new BarcodeInPlaceReadInfo();
        
        switch (i) {
            case 35: // BCR-35
                info.setBarcodePoint(35);
                info.setPoint("BCR-35");
                // serialNumber and slot are copied as the block delivers them, with no conversion
                // or range check.
                info.setSerialNumber(readInfo.getBcr35AcrSerial());
                info.setSlot(readInfo.getBcr35AcrStationNo());
                // Both decodes go through the bean fetched from SpringUtils rather than through
                // this, and read the same byte array. barcode comes from parseInPlaceBarcode,
                // which cuts at the first zero byte, strips trailing control characters and
                // whitespace and turns any NG-prefixed read into NG; plcBarcode comes from
                // parseSimpleBarcode, which keeps every byte including padding.
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr35AcrBarcode()));
                // Example: bytes A, B, C, 0, 0 give barcode ABC but a five-character plcBarcode,
                // ABC followed by two U+0000 characters.
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr35AcrBarcode()));
                break;
            case 36: // BCR-36
                info.setBarcodePoint(36);
                info.setPoint("BCR-36");
                info.setSerialNumber(readInfo.getBcr36AcrSerial());
                info.setSlot(readInfo.getBcr36AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr36AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr36AcrBarcode()));
                break;
            case 37: // BCR-37
                info.setBarcodePoint(37);
                info.setPoint("BCR-37");
                info.setSerialNumber(readInfo.getBcr37AcrSerial());
                info.setSlot(readInfo.getBcr37AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr37AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr37AcrBarcode()));
                break;
            case 38: // BCR-38
                info.setBarcodePoint(38);
                info.setPoint("BCR-38");
                info.setSerialNumber(readInfo.getBcr38AcrSerial());
                info.setSlot(readInfo.getBcr38AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr38AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr38AcrBarcode()));
                break;
            case 39: // BCR-39
                info.setBarcodePoint(39);
                info.setPoint("BCR-39");
                info.setSerialNumber(readInfo.getBcr39AcrSerial());
                info.setSlot(readInfo.getBcr39AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr39AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr39AcrBarcode()));
                break;
            case 40: // BCR-40
                info.setBarcodePoint(40);
                info.setPoint("BCR-40");
                info.setSerialNumber(readInfo.getBcr40AcrSerial());
                info.setSlot(readInfo.getBcr40AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr40AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr40AcrBarcode()));
                break;
            // An unmatched index leaves barcodePoint, point, serial number, slot and both barcodes
            // unset; callers still receive a non-null object, so a null check cannot detect a bad
            // index.
            default:
                log.warn("[BarcodeReadManger] Unknown CPF InPlace index: {}", i);
                break;
        }
        
        return info;
    }
    
    /**
     * 根据模块名称获取对应的货架区InPlace扫码信息
     * 
     * @param moduleName 模块名称
     * @return 对应的货架区InPlace条码读取信息，如果不存在则返回null
     */
    public BarcodeInPlaceReadInfo getShelvesInPlaceScanInfoByModule(String moduleName)
    {
        BarcodeInPlaceReadInfo result = currentShelvesInPlaceBarcodes.get(moduleName);
        log.debug("[BarcodeReadManger] 获取货架区InPlace扫描信息 - Key:{}, 包裹线缓存大小:{}, 输送线缓存大小:{}, G区输送线缓存大小:{}, G区到站报告缓存大小:{}, 到站报告缓存大小:{}, 货架区缓存大小:{}, 货架区InPlace缓存大小:{}", 
                 moduleName, currentBarcodes.size(), currentLineBarcodes.size(), currentGLineBarcodes.size(), currentGInPlaceBarcodes.size(), currentInPlaceBarcodes.size(), currentShelvesBarcodes.size(), currentShelvesInPlaceBarcodes.size());
        return result;
    }
    
    /**
     * 解析条码
     *
     * @param content 条码字节数组
     * @return 解析后的条码字符串
     */
    public String parseSimpleBarcode(byte[] content) {
        // An empty array decodes to an empty string. A null array makes the String constructor
        // throw NullPointerException, which is caught below, so the method returns NoRead.
        String barcode = "";
        // ISO-8859-1 maps each byte to one char from U+0000 to U+00FF, so decoding cannot fail and
        // the string length equals the array length: trailing zero padding survives as U+0000
        // characters and nothing is trimmed.
        try {
            // 使用ISO-8859-1编码保持1:1字节映射
            barcode = new String(content,StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            // Concatenating e.toString() logs only the exception class and message, with no stack
            // trace.
            log.error("[BarcodeReadManger.parseBarcode] Catch on Exception : " + e.toString());
            // NoRead is the fixed text returned on failure; anyone comparing plcBarcode or barcode
            // values should expect it next to real codes.
            barcode = "NoRead";
        }
        return barcode;
    }

    /**
     * 解析条码
     *
     * @param content 条码字节数组
     * @return 解析后的条码字符串
     */
    public String parseBarcode(byte[] content) {
        // Cleans line-scan reads in four steps: cut at the first zero byte, decode, strip trailing
        // control characters and trim, then fold NG reads. Worked example: bytes N, G, 1, 0, X are
        // cut at index 3 to NG1, the X after the zero is dropped, and since the result starts with
        // NG the method returns NG.
        String barcode = "";
        try {
            // 第一步：去除字节数组尾部字符值为0的部分
            // 找到第一个字符值为0的位置，只保留该位置之前的部分
            int firstNullIndex = -1;
            // The scan stops at the first zero, not the last, so bytes after it are discarded even
            // when non-zero: A, B, 0, C keeps only AB. An empty array skips the loop and leaves
            // firstNullIndex at -1; a null array throws on content.length and ends in NoRead.
            for (int i = 0; i < content.length; i++) {
                if (content[i] == 0) {
                    firstNullIndex = i;
                    break;
                }
            }
            
            // 如果找到了字符值为0的位置，只保留该位置之前的部分
            byte[] cleanedContent = content;
            // When the first byte is zero, firstNullIndex is 0 and a zero-length copy yields an
            // empty barcode; with no zero byte the original array is decoded as it is, without
            // copying.
            if (firstNullIndex != -1) {
                cleanedContent = new byte[firstNullIndex];
                System.arraycopy(content, 0, cleanedContent, 0, firstNullIndex);
            }
            
            // 使用ISO-8859-1编码保持1:1字节映射
            barcode = new String(cleanedContent,StandardCharsets.ISO_8859_1);
            
            // 第二步：显式清理尾部控制字符
            String originalBarcode = barcode;
            // The pattern is anchored with $ and takes one or more characters from 0x00 to 0x1F or
            // 0x7F, so only a trailing run goes: AB followed by CR and LF becomes AB, while a
            // control character between letters stays. After the zero-byte cut no U+0000 remains,
            // so this step catches characters such as CR, LF and tab.
            barcode = barcode.replaceAll("[\\x00-\\x1F\\x7F]+$", "");
            
            // Compares with the string as first decoded, before the pattern ran, so the info line
            // appears whenever trailing control characters were removed.
            if (!originalBarcode.equals(barcode)) {
                log.info("[BarcodeReadManger.parseSimpleBarcode] 清理控制字符后: '{}'", barcode);
            }
            
            // 第三步：去除空白字符和其他不可见字符
            barcode = barcode.trim();
            
            // originalBarcode still holds the string before the pattern step, so this second log
            // fires when either the pattern or trim changed anything, not trim alone. trim removes
            // characters at or below U+0020 from both ends, so leading spaces go too.
            if (!originalBarcode.equals(barcode)) {
                log.info("[BarcodeReadManger.parseSimpleBarcode] 去除空白字符后: '{}'", barcode);
            }
            
            // 第四步：检查NG条码（以NG开头）
            if (barcode.startsWith("NG")) {
                // Any cleaned read beginning with uppercase NG becomes the literal NG and the rest
                // is lost; the test is case sensitive, so ng01 is returned unchanged. The return
                // inside try skips the final return below.
                log.info("[BarcodeReadManger.parseSimpleBarcode] 检测到NG条码: {}", barcode);
                return "NG";
            }

        } catch (Exception e) {
            // Reached when content is null; on any failure the method returns NoRead rather than a
            // partly cleaned string.
            log.error("[BarcodeReadManger.parseBarcode] Catch on Exception : " + e.toString());
            barcode = "NoRead";
        }
        return barcode;
    }

    /**
     * 解析条码,简单版本
     *
     * @param content 条码字节数组
     * @return 解析后的条码字符串
     */
    public String parseInPlaceBarcode(byte[] content) {
        // Runs the same four steps as parseBarcode and gives the same result for the same bytes;
        // it writes no info lines for cleaned, trimmed or NG reads, only the error line. The
        // in-place parsers use it for barcode, while the line parsers use parseBarcode.
        String barcode = "";
        try {
            // 第一步：去除字节数组尾部字符值为0的部分
            // 找到第一个字符值为0的位置，只保留该位置之前的部分
            int firstNullIndex = -1;
            // Same first-zero cut as parseBarcode: X, Y, 0, 0 gives XY, and a null array throws
            // here and turns into NoRead.
            for (int i = 0; i < content.length; i++) {
                if (content[i] == 0) {
                    firstNullIndex = i;
                    break;
                }
            }
            // 如果找到了字符值为0的位置，只保留该位置之前的部分
            byte[] cleanedContent = content;
            // A zero at index 0 yields an empty string, which passes the NG test unchanged and is
            // returned empty.
            if (firstNullIndex != -1) {
                cleanedContent = new byte[firstNullIndex];
                System.arraycopy(content, 0, cleanedContent, 0, firstNullIndex);
            }

            // 使用ISO-8859-1编码保持1:1字节映射
            barcode = new String(cleanedContent,StandardCharsets.ISO_8859_1);

            // 第二步：去除尾部的不可见字符（0-31、127等控制字符）
            String originalBarcode = barcode;
            // Same trailing control-character strip as parseBarcode: AB followed by a tab becomes
            // AB.
            barcode = barcode.replaceAll("[\\x00-\\x1F\\x7F]+$", "");

            if (!originalBarcode.equals(barcode)) {
            }
            
            // 第三步：去除空白字符和其他不可见字符
            barcode = barcode.trim();
            
            if (!originalBarcode.equals(barcode)) {
            }

            // 第四步：检查NG条码（以NG开头）
            if (barcode.startsWith("NG")) {
                // NG-prefixed reads become NG here as well, with the same case-sensitive test.
                return "NG";
            }

        } catch (Exception e) {
            // Failure is logged under the parseInPlaceBarcode tag and the method returns NoRead.
            log.error("[BarcodeReadManger.parseInPlaceBarcode] Catch on Exception : " + e.toString());
            barcode = "NoRead";
        }
        return barcode;
    }

    /**
     * 处理多个条码的情况
     *
     * @param barcode 原始条码
     * @return 处理后的条码
     */
    private String handleMultipleBarcode(String barcode) {
        // Splits on & and, when there is more than one part, picks one of them. With a single part
        // the method returns the empty string, not the input: ABC gives an empty string.
        // String.split drops trailing empty parts, so ABC& also has one part and gives an empty
        // string.
        String ret = "";
        String[] barcodes = barcode.split("&");
        if (barcodes.length > 1) {
            // Default pick when neither branch below applies: the first part, so 111&222 gives
            // 111.
            ret = barcodes[0];
            // The jd test is case insensitive over the whole string and runs before the sf test,
            // so a string containing both follows the jd rule.
            if (barcode.toLowerCase().contains("jd")) {
                String checkBarcode = "";
                // Keeps the last non-empty part that is not both jd-marked and hyphenated.
                // Example: JD01-1-2&JD01 skips the first part and returns JD01. If every part is
                // skipped, the result is the empty string.
                for (String barcodeValue : barcodes) {
                    if (!"".equals(barcodeValue) && !(barcodeValue.toLowerCase().contains("jd") && barcodeValue.contains("-"))) {
                        checkBarcode = barcodeValue;
                    }
                }
                ret = checkBarcode;
            } else if (barcode.toLowerCase().contains("sf")) {
                String checkBarcode = "";
                // Assigns non-empty parts in order until the kept value contains sf, then stops
                // replacing it. Because & cannot sit inside sf, some part must contain it, so the
                // result is the first part that does: SF9&77 gives SF9, and 77&SF9 keeps 77
                // briefly, then SF9.
                for (String barcodeValue : barcodes) {
                    if (!"".equals(barcodeValue) && !checkBarcode.toLowerCase().contains("sf")) {
                        checkBarcode = barcodeValue;
                    }
                }
                ret = checkBarcode;
            }
        }
        return ret;
    }

    /**
     * 解析环形线读取信息
     *
     * @param readInfo 原始读取信息
     * @param i        循环索引
     * @return LineBarcodeReadInfo对象
     */
    public LineBarcodeReadInfo parseLoopLineReadInfo(LoopLineReadInfo readInfo, int i) {
        // Index 1 maps to BCR-41, indices 2 to 13 to BCR-51 to 62 (barcodePoint = i + 49), and 14
        // to BCR-65; index 9, for example, reads the BCR-58 request serial and barcode.
        // barcodePoint holds the scanner number here, unlike the G-zone overload, and no point
        // label is set.
        LineBarcodeReadInfo info = new LineBarcodeReadInfo();

        switch (i) {
            case 1: // BCR-41
                info.setBarcodePoint(41);
                info.setSerialNumber(readInfo.getBcr41ReqSerial());
                // barcode is cleaned by parseBarcode and plcBarcode keeps the raw decode with its
                // padding; both read the same getter, so they differ only by that cleaning.
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr41Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr41Barcode()));
                break;
            case 2: // BCR-51
                info.setBarcodePoint(51);
                info.setSerialNumber(readInfo.getBcr51ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr51Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr51Barcode()));
                break;
            case 3: // BCR-52
                info.setBarcodePoint(52);
                info.setSerialNumber(readInfo.getBcr52ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr52Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr52Barcode()));
                break;
            case 4: // BCR-53
                info.setBarcodePoint(53);
                info.setSerialNumber(readInfo.getBcr53ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr53Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr53Barcode()));
                break;
            case 5: // BCR-54
                info.setBarcodePoint(54);
                info.setSerialNumber(readInfo.getBcr54ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr54Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr54Barcode()));
                break;
            case 6: // BCR-55
                info.setBarcodePoint(55);
                info.setSerialNumber(readInfo.getBcr55ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr55Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr55Barcode()));
                break;
            case 7: // BCR-56
                info.setBarcodePoint(56);
                info.setSerialNumber(readInfo.getBcr56ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr56Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr56Barcode()));
                break;
            case 8: // BCR-57
                info.setBarcodePoint(57);
                info.setSerialNumber(readInfo.getBcr57ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr57Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr57Barcode()));
                break;
            case 9: // BCR-58
                info.setBarcodePoint(58);
                info.setSerialNumber(readInfo.getBcr58ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr58Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr58Barcode()));
                break;
            case 10: // BCR-59
                info.setBarcodePoint(59);
                info.setSerialNumber(readInfo.getBcr59ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr59Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr59Barcode()));
                break;
            case 11: // BCR-60
                info.setBarcodePoint(60);
                info.setSerialNumber(readInfo.getBcr60ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr60Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr60Barcode()));
                break;
            case 12: // BCR-61
                info.setBarcodePoint(61);
                info.setSerialNumber(readInfo.getBcr61ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr61Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr61Barcode()));
                break;
            case 13: // BCR-62
                info.setBarcodePoint(62);
                info.setSerialNumber(readInfo.getBcr62ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr62Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr62Barcode()));
                break;
            case 14: // BCR-65
                info.setBarcodePoint(65);
                info.setSerialNumber(readInfo.getBcr65ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr65Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr65Barcode()));
                break;
            // Index 0 and anything above 14 land here: a warning is logged and an object with no
            // fields set is returned.
            default:
                log.warn("Unsupported barcode point: {}", i);
                break;
        }
        return info;
    }

    /**
     * 解析环形线到站读取信息
     *
     * @param readInfo 原始读取信息
     * @param i        循环索引
     * @return BarcodeInPlaceReadInfo对象
     */
    public BarcodeInPlaceReadInfo parseLoopLineReadInfo(LoopLineInPlaceReadInfo readInfo, int i) {
        // This overload orders indices differently from the line overload: 0 is CPH with
        // barcodePoint 0, 1 to 8 give BCR-51 to 58, 9 to 11 give 61, 62 and 65, and 12 to 14 give
        // 41, 59 and 60. So index 9 means BCR-61 here but BCR-58 in the other overload, and
        // callers must use the index table of the overload they call.
        BarcodeInPlaceReadInfo info = new BarcodeInPlaceReadInfo();

        switch (i) {
            case 0: // CPH
                info.setBarcodePoint(0);
                info.setPoint("CPH");
                info.setSerialNumber(readInfo.getCphAcrSerial());
                // Unlike the line overload, in-place results carry a slot from the station-number
                // field and a point label, and barcode is cleaned with parseInPlaceBarcode.
                info.setSlot(readInfo.getCphAcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getCphAcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getCphAcrBarcode()));
                break;
            case 1: // BCR-51
                info.setBarcodePoint(51);
                info.setPoint("BCR-51");
                info.setSerialNumber(readInfo.getBcr51L38AcrSerial());
                info.setSlot(readInfo.getBcr51L38AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr51L38AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr51L38AcrBarcode()));
                break;
            case 2: // BCR-52
                info.setBarcodePoint(52);
                info.setPoint("BCR-52");
                info.setSerialNumber(readInfo.getBcr52L37AcrSerial());
                info.setSlot(readInfo.getBcr52L37AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr52L37AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr52L37AcrBarcode()));
                break;
            case 3: // BCR-53
                info.setBarcodePoint(53);
                info.setPoint("BCR-53");
                info.setSerialNumber(readInfo.getBcr53L36AcrSerial());
                info.setSlot(readInfo.getBcr53L36AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr53L36AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr53L36AcrBarcode()));
                break;
            case 4: // BCR-54
                info.setBarcodePoint(54);
                info.setPoint("BCR-54");
                info.setSerialNumber(readInfo.getBcr54L35AcrSerial());
                info.setSlot(readInfo.getBcr54L35AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr54L35AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr54L35AcrBarcode()));
                break;
            case 5: // BCR-55
                info.setBarcodePoint(55);
                info.setPoint("BCR-55");
                info.setSerialNumber(readInfo.getBcr55L34AcrSerial());
                info.setSlot(readInfo.getBcr55L34AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr55L34AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr55L34AcrBarcode()));
                break;
            case 6: // BCR-56
                info.setBarcodePoint(56);
                info.setPoint("BCR-56");
                info.setSerialNumber(readInfo.getBcr56L33AcrSerial());
                info.setSlot(readInfo.getBcr56L33AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr56L33AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr56L33AcrBarcode()));
                break;
            case 7: // BCR-57
                info.setBarcodePoint(57);
                info.setPoint("BCR-57");
                info.setSerialNumber(readInfo.getBcr57L32AcrSerial());
                info.setSlot(readInfo.getBcr57L32AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr57L32AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr57L32AcrBarcode()));
                break;
            case 8: // BCR-58
                info.setBarcodePoint(58);
                info.setPoint("BCR-58");
                info.setSerialNumber(readInfo.getBcr58L31AcrSerial());
                info.setSlot(readInfo.getBcr58L31AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr58L31AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr58L31AcrBarcode()));
                break;
            case 9: // BCR-61
                info.setBarcodePoint(61);
                info.setPoint("BCR-61");
                info.setSerialNumber(readInfo.getBcr61L317AcrSerial());
                info.setSlot(readInfo.getBcr61L317AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr61L317AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr61L317AcrBarcode()));
                break;
            case 10: // BCR-62
                info.setBarcodePoint(62);
                info.setPoint("BCR-62");
                info.setSerialNumber(readInfo.getBcr62L318AcrSerial());
                info.setSlot(readInfo.getBcr62L318AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr62L318AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr62L318AcrBarcode()));
                break;
            case 11: // BCR-65
                info.setBarcodePoint(65);
                info.setPoint("BCR-65");
                info.setSerialNumber(readInfo.getBcr65ES01AcrSerial());
                info.setSlot(readInfo.getBcr65ES01AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr65ES01AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr65ES01AcrBarcode()));
                break;
            // Indices 12 to 14 cover scanners that the 1 to 11 range skips; the returned
            // barcodePoint, not the index, names the scanner.
            case 12: // BCR-41
                info.setBarcodePoint(41);
                info.setPoint("BCR-41");
                info.setSerialNumber(readInfo.getBcr41L324AcrSerial());
                info.setSlot(readInfo.getBcr41L324AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr41L324AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr41L324AcrBarcode()));
                break;
            case 13: // BCR-59
                info.setBarcodePoint(59);
                info.setPoint("BCR-59");
                info.setSerialNumber(readInfo.getBcr59L325AcrSerial());
                info.setSlot(readInfo.getBcr59L325AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr59L325AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr59L325AcrBarcode()));
                break;
            case 14: // BCR-60
                info.setBarcodePoint(60);
                info.setPoint("BCR-60");
                info.setSerialNumber(readInfo.getBcr60L326AcrSerial());
                info.setSlot(readInfo.getBcr60L326AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr60L326AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr60L326AcrBarcode()));
                break;
            default:
                log.warn("[BarcodeReadManger] Unknown loop index: {}", i);
                break;
        }
        return info;
    }

    /**
     * 解析G区环形线读取信息
     *
     * @param readInfo 原始读取信息
     * @param i        循环索引
     * @return BarcodeInPlaceReadInfo对象
     */
    public BarcodeInPlaceReadInfo parseLoopLineReadInfoG(LoopLineInPlaceReadInfoG readInfo, int i) {
        // In this G-zone in-place block, 0 gives CPH, 1 to 9 give BCR-42 to 50, 10 gives 63, and
        // 11 gives 64. barcodePoint is the index, the numbering writeInPlaceToLoopLinePlcG uses.
        BarcodeInPlaceReadInfo info = new BarcodeInPlaceReadInfo();

        // Because barcodePoint here runs 0 to 11 rather than being a scanner number, its values
        // overlap numbers used elsewhere: 9 means BCR-50 here but BCR-9 from parseCpbReadInfo.
        // Read the point label, or know which cache an entry came from, before treating
        // barcodePoint as a scanner.
        switch (i) {
            case 0: // CPH
                info.setBarcodePoint(0);
                info.setPoint("CPH");
                info.setSerialNumber(readInfo.getCphAcrSerial());
                info.setSlot(readInfo.getCphAcrStationNo());
                // CPH decodes like the other points; its slot comes from the CPH station-number
                // field.
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getCphAcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getCphAcrBarcode()));
                break;
            case 1: // BCR-42
                info.setBarcodePoint(1);
                info.setPoint("BCR-42");
                info.setSerialNumber(readInfo.getBcr42L316AcrSerial());
                info.setSlot(readInfo.getBcr42L316AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr42L316AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr42L316AcrBarcode()));
                break;
            case 2: // BCR-43
                info.setBarcodePoint(2);
                info.setPoint("BCR-43");
                info.setSerialNumber(readInfo.getBcr43L315AcrSerial());
                info.setSlot(readInfo.getBcr43L315AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr43L315AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr43L315AcrBarcode()));
                break;
            case 3: // BCR-44
                info.setBarcodePoint(3);
                info.setPoint("BCR-44");
                info.setSerialNumber(readInfo.getBcr44L314AcrSerial());
                info.setSlot(readInfo.getBcr44L314AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr44L314AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr44L314AcrBarcode()));
                break;
            case 4: // BCR-45
                info.setBarcodePoint(4);
                info.setPoint("BCR-45");
                info.setSerialNumber(readInfo.getBcr45L313AcrSerial());
                info.setSlot(readInfo.getBcr45L313AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr45L313AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr45L313AcrBarcode()));
                break;
            case 5: // BCR-46
                info.setBarcodePoint(5);
                info.setPoint("BCR-46");
                info.setSerialNumber(readInfo.getBcr46L312AcrSerial());
                info.setSlot(readInfo.getBcr46L312AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr46L312AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr46L312AcrBarcode()));
                break;
            case 6: // BCR-47
                info.setBarcodePoint(6);
                info.setPoint("BCR-47");
                info.setSerialNumber(readInfo.getBcr47L311AcrSerial());
                info.setSlot(readInfo.getBcr47L311AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr47L311AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr47L311AcrBarcode()));
                break;
            case 7: // BCR-48
                info.setBarcodePoint(7);
                info.setPoint("BCR-48");
                info.setSerialNumber(readInfo.getBcr48L310AcrSerial());
                info.setSlot(readInfo.getBcr48L310AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr48L310AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr48L310AcrBarcode()));
                break;
            case 8: // BCR-49
                info.setBarcodePoint(8);
                info.setPoint("BCR-49");
                info.setSerialNumber(readInfo.getBcr49L39AcrSerial());
                info.setSlot(readInfo.getBcr49L39AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr49L39AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr49L39AcrBarcode()));
                break;
            case 9: // BCR-50
                info.setBarcodePoint(9);
                info.setPoint("BCR-50");
                info.setSerialNumber(readInfo.getBcr50L320AcrSerial());
                info.setSlot(readInfo.getBcr50L320AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr50L320AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr50L320AcrBarcode()));
                break;
            case 10: // BCR-63
                info.setBarcodePoint(10);
                info.setPoint("BCR-63");
                info.setSerialNumber(readInfo.getBcr63L319AcrSerial());
                info.setSlot(readInfo.getBcr63L319AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr63L319AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr63L319AcrBarcode()));
                break;
            case 11: // BCR-64
                info.setBarcodePoint(11);
                info.setPoint("BCR-64");
                info.setSerialNumber(readInfo.getBcr64L319AcrSerial());
                info.setSlot(readInfo.getBcr64L319AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr64L319AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr64L319AcrBarcode()));
                break;
            default:
                // Negative indices and those above 11 land here and return an object with no
                // fields set.
                log.warn("[BarcodeReadManger] Unknown G区loop index: {}", i);
                break;
        }
        return info;
    }

    /**
     * 解析G区环形线读取信息
     *
     * @param readInfo 原始读取信息
     * @param i        循环索引
     * @return LineBarcodeReadInfo对象
     */
    public LineBarcodeReadInfo parseLoopLineReadInfoG(LoopLineReadInfoG readInfo, int i) {
        // The G-zone line block uses the same 1 to 11 mapping as the G in-place block but has no
        // CPH. Index 0 falls to the default branch. barcodePoint is the index, the numbering of
        // writeToLoopLinePlcG and of the G scanner map.
        LineBarcodeReadInfo info = new LineBarcodeReadInfo();

        // No case in this overload sets a point label, so a consumer can tell the scanner only
        // from barcodePoint together with the G context, for example barcodePoint 10 for BCR-63.
        switch (i) {
            case 1: // BCR-42
                info.setBarcodePoint(1);
                info.setSerialNumber(readInfo.getBcr42ReqSerial());
                // Cleaned with parseBarcode, which logs NG and trimmed reads, whereas the G
                // in-place overload uses parseInPlaceBarcode, which does not.
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr42Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr42Barcode()));
                break;
            case 2: // BCR-43
                info.setBarcodePoint(2);
                info.setSerialNumber(readInfo.getBcr43ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr43Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr43Barcode()));
                break;
            case 3: // BCR-44
                info.setBarcodePoint(3);
                info.setSerialNumber(readInfo.getBcr44ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr44Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr44Barcode()));
                break;
            case 4: // BCR-45
                info.setBarcodePoint(4);
                info.setSerialNumber(readInfo.getBcr45ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr45Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr45Barcode()));
                break;
            case 5: // BCR-46
                info.setBarcodePoint(5);
                info.setSerialNumber(readInfo.getBcr46ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr46Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr46Barcode()));
                break;
            case 6: // BCR-47
                info.setBarcodePoint(6);
                info.setSerialNumber(readInfo.getBcr47ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr47Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr47Barcode()));
                break;
            case 7: // BCR-48
                info.setBarcodePoint(7);
                info.setSerialNumber(readInfo.getBcr48ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr48Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr48Barcode()));
                break;
            case 8: // BCR-49
                info.setBarcodePoint(8);
                info.setSerialNumber(readInfo.getBcr49ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr49Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr49Barcode()));
                break;
            case 9: // BCR-50
                info.setBarcodePoint(9);
                info.setSerialNumber(readInfo.getBcr50ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr50Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr50Barcode()));
                break;
            case 10: // BCR-63
                info.setBarcodePoint(10);
                info.setSerialNumber(readInfo.getBcr63ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr63Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr63Barcode()));
                break;
            case 11: // BCR-64
                info.setBarcodePoint(11);
                info.setSerialNumber(readInfo.getBcr64ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr64Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr64Barcode()));
                break;
            default:
                // Index 0 lands here as well as out-of-range values, since the line block has no
                // CPH case.
                log.warn("[BarcodeReadManger] Unknown G loop index: {}", i);
                break;
        }
        return info;
    }

    /**
     * 解析货架区域读取信息
     * CPD区域扫码点：BCR-21~28、BCR-66、BCR-2
     *
     * @param readInfo CPD区域读取数据
     * @param i        位置索引
     * @return LineBarcodeReadInfo对象
     */
    public LineBarcodeReadInfo parseShelvesReadInfo(ShelvesReadInfoCPD readInfo, int i) {
        // For indices 1 to 8 barcodePoint is i + 20, so 4 gives 24. No point label is set in this
        // line parser, unlike the CPE, CPF and CPC line parsers.
        LineBarcodeReadInfo info = new LineBarcodeReadInfo();
        
        // CPD区域扫码点映射 (1-8对应BCR-21~28，9对应BCR-66，10对应BCR-2)
        switch (i) {
            case 1: // BCR-21
                info.setBarcodePoint(21);
                info.setSerialNumber(readInfo.getBcr21ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr21Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr21Barcode()));
                break;
            case 2: // BCR-22
                info.setBarcodePoint(22);
                info.setSerialNumber(readInfo.getBcr22ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr22Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr22Barcode()));
                break;
            case 3: // BCR-23
                info.setBarcodePoint(23);
                info.setSerialNumber(readInfo.getBcr23ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr23Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr23Barcode()));
                break;
            case 4: // BCR-24
                info.setBarcodePoint(24);
                info.setSerialNumber(readInfo.getBcr24ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr24Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr24Barcode()));
                break;
            case 5: // BCR-25
                info.setBarcodePoint(25);
                info.setSerialNumber(readInfo.getBcr25ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr25Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr25Barcode()));
                break;
            case 6: // BCR-26
                info.setBarcodePoint(26);
                info.setSerialNumber(readInfo.getBcr26ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr26Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr26Barcode()));
                break;
            case 7: // BCR-27
                info.setBarcodePoint(27);
                info.setSerialNumber(readInfo.getBcr27ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr27Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr27Barcode()));
                break;
            case 8: // BCR-28
                info.setBarcodePoint(28);
                info.setSerialNumber(readInfo.getBcr28ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr28Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr28Barcode()));
                break;
            case 9: // BCR-66
                info.setBarcodePoint(66);
                info.setSerialNumber(readInfo.getBcr66ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr66Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr66Barcode()));
                break;
            case 10: // BCR-2，扫码点编号为99
                // For BCR-2 the stored barcodePoint is 99, not 2, so code comparing points for
                // this scanner must compare against 99.
                info.setBarcodePoint(99);
                info.setSerialNumber(readInfo.getBcr2ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr2Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr2Barcode()));
                break;
            default:
                // Any index outside 1 to 10 returns an object with no fields set, after a warning.
                log.warn("[BarcodeReadManger] Unknown shelves index: {}", i);
                break;
        }
        
        return info;
    }

    /**
     * 解析CPD区域InPlace读取信息
     * 
     * @param readInfo InPlace读取数据
     * @param i 位置索引
     * @return BarcodeInPlaceReadInfo对象
     */
    public BarcodeInPlaceReadInfo parseShelvesInPlaceReadInfo(ShelvesInPlaceReadInfoCPD readInfo, int i) {
        // Same index mapping as parseShelvesReadInfo, plus a point label and a slot: i = 9 gives
        // barcodePoint 66, point BCR-66 and the BCR-66 station number as slot.
        BarcodeInPlaceReadInfo info = new BarcodeInPlaceReadInfo();
        
        // CPD区域InPlace扫码点映射 (1-8对应BCR-21~28，9对应BCR-66，10对应BCR-2)
        switch (i) {
            case 1: // BCR-21
                info.setBarcodePoint(21);
                info.setPoint("BCR-21");
                info.setSerialNumber(readInfo.getBcr21AcrSerial());
                info.setSlot(readInfo.getBcr21AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr21AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr21AcrBarcode()));
                break;
            case 2: // BCR-22
                info.setBarcodePoint(22);
                info.setPoint("BCR-22");
                info.setSerialNumber(readInfo.getBcr22AcrSerial());
                info.setSlot(readInfo.getBcr22AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr22AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr22AcrBarcode()));
                break;
            case 3: // BCR-23
                info.setBarcodePoint(23);
                info.setPoint("BCR-23");
                info.setSerialNumber(readInfo.getBcr23AcrSerial());
                info.setSlot(readInfo.getBcr23AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr23AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr23AcrBarcode()));
                break;
            case 4: // BCR-24
                info.setBarcodePoint(24);
                info.setPoint("BCR-24");
                info.setSerialNumber(readInfo.getBcr24AcrSerial());
                info.setSlot(readInfo.getBcr24AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr24AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr24AcrBarcode()));
                break;
            case 5: // BCR-25
                info.setBarcodePoint(25);
                info.setPoint("BCR-25");
                info.setSerialNumber(readInfo.getBcr25AcrSerial());
                info.setSlot(readInfo.getBcr25AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr25AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr25AcrBarcode()));
                break;
            case 6: // BCR-26
                info.setBarcodePoint(26);
                info.setPoint("BCR-26");
                info.setSerialNumber(readInfo.getBcr26AcrSerial());
                info.setSlot(readInfo.getBcr26AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr26AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr26AcrBarcode()));
                break;
            case 7: // BCR-27
                info.setBarcodePoint(27);
                info.setPoint("BCR-27");
                info.setSerialNumber(readInfo.getBcr27AcrSerial());
                info.setSlot(readInfo.getBcr27AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr27AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr27AcrBarcode()));
                break;
            case 8: // BCR-28
                info.setBarcodePoint(28);
                info.setPoint("BCR-28");
                info.setSerialNumber(readInfo.getBcr28AcrSerial());
                info.setSlot(readInfo.getBcr28AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr28AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr28AcrBarcode()));
                break;
            case 9: // BCR-66
                info.setBarcodePoint(66);
                info.setPoint("BCR-66");
                info.setSerialNumber(readInfo.getBcr66AcrSerial());
                info.setSlot(readInfo.getBcr66AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr66AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr66AcrBarcode()));
                break;
            case 10: // BCR-2，扫码点编号为99
                info.setBarcodePoint(99);
                // The label reads BCR-2 while barcodePoint is 99, the one case in this method
                // where label and number differ.
                info.setPoint("BCR-2");
                info.setSerialNumber(readInfo.getBcr2AcrSerial());
                info.setSlot(readInfo.getBcr2AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr2AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr2AcrBarcode()));
                break;
            default:
                // Any index outside 1 to 10 returns an object with no fields set, after a warning.
                log.warn("[BarcodeReadManger] Unknown shelves inplace index: {}", i);
                break;
        }
        
        return info;
    }

    
    /**
     * 添加CPE区域扫码信息
     * 
     * @param moduleName 模块名称
     * @param cpeBarcodeReadInfo CPE区域条码读取信息 (LineBarcodeReadInfo类型)
     */
    public void addCpeScanInfo(String moduleName, LineBarcodeReadInfo cpeBarcodeReadInfo)
    {
        // The CPE cache is typed for LineBarcodeReadInfo, so the in-place objects built by
        // parseAcrReadInfo cannot be stored here; addAcrScanInfo takes that type.
        currentCpeBarcodes.put(moduleName, cpeBarcodeReadInfo);
    }
    
    /**
     * 根据模块名称获取对应的CPE区域扫码信息
     * 
     * @param moduleName 模块名称
     * @return 对应的CPE区域条码读取信息，如果不存在则返回null
     */
    public LineBarcodeReadInfo getCpeScanInfoByModule(String moduleName)
    {
        // Returns null for an unknown module; the debug line lists nine cache sizes, CPE and ACR
        // among them.
        LineBarcodeReadInfo result = currentCpeBarcodes.get(moduleName);
        log.debug("[BarcodeReadManger] 获取CPE区域扫描信息 - Key:{}, 包裹线缓存大小:{}, 输送线缓存大小:{}, G区输送线缓存大小:{}, G区到站报告缓存大小:{}, 到站报告缓存大小:{}, 货架区缓存大小:{}, 货架区InPlace缓存大小:{}, CPE区域缓存大小:{}, ACR区域缓存大小:{}", 
                 moduleName, currentBarcodes.size(), currentLineBarcodes.size(), currentGLineBarcodes.size(), 
                 currentGInPlaceBarcodes.size(), currentInPlaceBarcodes.size(), 
                 currentShelvesBarcodes.size(), currentShelvesInPlaceBarcodes.size(), 
                 currentCpeBarcodes.size(), currentAcrBarcodes.size());
        return result;
    }
    
    /**
     * 添加CPA区域扫码信息
     * 
     * @param moduleName 模块名称
     * @param cpaBarcodeReadInfo CPA区域条码读取信息 (LineBarcodeReadInfo类型)
     */
    public void addCpaScanInfo(String moduleName, LineBarcodeReadInfo cpaBarcodeReadInfo)
    {
        // CPA line scans, one per module; expiry follows the object's sendStartTime.
        currentCpaBarcodes.put(moduleName, cpaBarcodeReadInfo);
    }
    
    /**
     * 根据模块名称获取对应的CPA区域扫码信息
     * 
     * @param moduleName 模块名称
     * @return 对应的CPA区域条码读取信息，如果不存在则返回null
     */
    public LineBarcodeReadInfo getCpaScanInfoByModule(String moduleName)
    {
        // This debug line reports only the CPA cache size, not the wider set the other getters
        // log.
        LineBarcodeReadInfo result = currentCpaBarcodes.get(moduleName);
        log.debug("[BarcodeReadManger] 获取CPA区域扫描信息 - Key:{}, 缓存大小:{}", 
                 moduleName, currentCpaBarcodes.size());
        return result;
    }
    
    /**
     * CPB区域扫码信息缓存 - 存储输送线数据
     */
    private final ConcurrentHashMap<String, LineBarcodeReadInfo> currentCpbBarcodes = new ConcurrentHashMap<>();
    
    /**
     * 添加CPB区域扫码信息
     * 
     * @param moduleName 模块名称
     * @param cpbBarcodeReadInfo CPB区域条码读取信息 (LineBarcodeReadInfo类型)
     */
    public void addCpbScanInfo(String moduleName, LineBarcodeReadInfo cpbBarcodeReadInfo)
    {
        // CPB line scans, replaced per module on each put and aged by sendStartTime.
        currentCpbBarcodes.put(moduleName, cpbBarcodeReadInfo);
    }
    
    /**
     * 根据模块名称获取对应的CPB区域扫码信息
     * 
     * @param moduleName 模块名称
     * @return 对应的CPB区域条码读取信息，如果不存在则返回null
     */
    public LineBarcodeReadInfo getCpbScanInfoByModule(String moduleName)
    {
        // Reads only the CPB map and logs its size at debug level.
        LineBarcodeReadInfo result = currentCpbBarcodes.get(moduleName);
        log.debug("[BarcodeReadManger] 获取CPB区域扫描信息 - Key:{}, 缓存大小:{}", 
                 moduleName, currentCpbBarcodes.size());
        return result;
    }

    /**
     * 解析CPA区域读取信息
     * 
     * @param readInfo CPA区域PLC读取信息
     * @param i 索引 (1-8)
     * @return 解析后的输送线条码读取信息
     */
    public LineBarcodeReadInfo parseCpaReadInfo(ShelvesReadInfoCPA readInfo, int i) {
        // barcodePoint is 40 + i while the point label is BCR-i: i = 3 gives barcodePoint 43 and
        // point BCR-3, read from the Bcr03 fields. barcodePoint 41 from here equals the value
        // parseLoopLineReadInfo gives BCR-41, so barcodePoint alone cannot tell the two apart.
        LineBarcodeReadInfo info = new LineBarcodeReadInfo();
        
        switch (i) {
            case 1: // BCR-41 (CPA区域使用41-48)
                info.setBarcodePoint(41);
                info.setPoint("BCR-1");
                // The Bcr01 getters are read here, so the data comes from the block's first
                // scanner even though barcodePoint reads 41.
                info.setSerialNumber(readInfo.getBcr01ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr01Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr01Barcode()));
                break;
            case 2: // BCR-42
                info.setBarcodePoint(42);
                info.setPoint("BCR-2");
                info.setSerialNumber(readInfo.getBcr02ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr02Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr02Barcode()));
                break;
            case 3: // BCR-43
                info.setBarcodePoint(43);
                info.setPoint("BCR-3");
                info.setSerialNumber(readInfo.getBcr03ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr03Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr03Barcode()));
                break;
            case 4: // BCR-44
                info.setBarcodePoint(44);
                info.setPoint("BCR-4");
                info.setSerialNumber(readInfo.getBcr04ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr04Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr04Barcode()));
                break;
            case 5: // BCR-45
                info.setBarcodePoint(45);
                info.setPoint("BCR-5");
                info.setSerialNumber(readInfo.getBcr05ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr05Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr05Barcode()));
                break;
            case 6: // BCR-46
                info.setBarcodePoint(46);
                info.setPoint("BCR-6");
                info.setSerialNumber(readInfo.getBcr06ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr06Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr06Barcode()));
                break;
            case 7: // BCR-47
                info.setBarcodePoint(47);
                info.setPoint("BCR-7");
                info.setSerialNumber(readInfo.getBcr07ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr07Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr07Barcode()));
                break;
            case 8: // BCR-48
                info.setBarcodePoint(48);
                info.setPoint("BCR-8");
                info.setSerialNumber(readInfo.getBcr08ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr08Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr08Barcode()));
                break;
            default:
                // Indices outside 1 to 8 return an object with no fields set, after a warning.
                log.warn("[BarcodeReadManger] Unknown CPA index: {}", i);
                break;
        }
        return info;
    }
    
    /**
     * 解析CPE区域读取信息
     * 使用parseBarcode解析条码并填充所有字段
     * 
     * @param readInfo CPE区域PLC读取信息
     * @param i 索引 (1-7)
     * @return 解析后的输送线条码读取信息
     */
    public LineBarcodeReadInfo parseCpeReadInfo(ShelvesReadInfoCPE readInfo, int i) {
        // Indices 1 to 6 give barcodePoint and label BCR-29 to 34 (i + 28), and 7 gives BCR-66.
        // Example: i = 5 reads the Bcr33 fields and sets barcodePoint 33 and point BCR-33.
        LineBarcodeReadInfo info = new LineBarcodeReadInfo();
        
        switch (i) {
            case 1: // BCR-29
                info.setBarcodePoint(29);
                info.setPoint("BCR-29");
                info.setSerialNumber(readInfo.getBcr29ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr29Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr29Barcode()));
                break;
            case 2: // BCR-30
                info.setBarcodePoint(30);
                info.setPoint("BCR-30");
                info.setSerialNumber(readInfo.getBcr30ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr30Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr30Barcode()));
                break;
            case 3: // BCR-31
                info.setBarcodePoint(31);
                info.setPoint("BCR-31");
                info.setSerialNumber(readInfo.getBcr31ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr31Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr31Barcode()));
                break;
            case 4: // BCR-32
                info.setBarcodePoint(32);
                info.setPoint("BCR-32");
                info.setSerialNumber(readInfo.getBcr32ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr32Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr32Barcode()));
                break;
            case 5: // BCR-33
                info.setBarcodePoint(33);
                info.setPoint("BCR-33");
                info.setSerialNumber(readInfo.getBcr33ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr33Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr33Barcode()));
                break;
            case 6: // BCR-34
                info.setBarcodePoint(34);
                info.setPoint("BCR-34");
                info.setSerialNumber(readInfo.getBcr34ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr34Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr34Barcode()));
                break;
            case 7: // BCR-66
                // BCR-66 also appears in the CPD parsers, at index 9; here it is index 7, so the
                // same scanner needs a different index in each parser.
                info.setBarcodePoint(66);
                info.setPoint("BCR-66");
                info.setSerialNumber(readInfo.getBcr66ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr66Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr66Barcode()));
                break;
            default:
                // Indices outside 1 to 7 return an object with no fields set, after a warning.
                log.warn("[BarcodeReadManger] Unknown CPE index: {}", i);
                break;
        }
        return info;
    }
    
    /**
     * 解析CPB区域读取信息
     * 
     * @param readInfo CPB区域PLC读取信息
     * @param i 索引 (1-6)
     * @return 解析后的输送线条码读取信息
     */
    public LineBarcodeReadInfo parseCpbReadInfo(ShelvesReadInfoCPB readInfo, int i) {
        // barcodePoint and label both follow i + 8, so 1 gives BCR-9 and 6 gives BCR-14; indices
        // outside 1 to 6 produce a warning and an unset object.
        LineBarcodeReadInfo info = new LineBarcodeReadInfo();
        
        switch (i) {
            case 1: // BCR-9
                info.setBarcodePoint(9);
                info.setPoint("BCR-9");
                info.setSerialNumber(readInfo.getBcr09ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr09Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr09Barcode()));
                break;
            case 2: // BCR-10
                info.setBarcodePoint(10);
                info.setPoint("BCR-10");
                info.setSerialNumber(readInfo.getBcr10ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr10Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr10Barcode()));
                break;
            case 3: // BCR-11
                info.setBarcodePoint(11);
                info.setPoint("BCR-11");
                info.setSerialNumber(readInfo.getBcr11ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr11Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr11Barcode()));
                break;
            case 4: // BCR-12
                info.setBarcodePoint(12);
                info.setPoint("BCR-12");
                info.setSerialNumber(readInfo.getBcr12ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr12Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr12Barcode()));
                break;
            case 5: // BCR-13
                info.setBarcodePoint(13);
                info.setPoint("BCR-13");
                info.setSerialNumber(readInfo.getBcr13ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr13Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr13Barcode()));
                break;
            case 6: // BCR-14
                info.setBarcodePoint(14);
                info.setPoint("BCR-14");
                info.setSerialNumber(readInfo.getBcr14ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr14Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr14Barcode()));
                break;
            default:
                log.warn("[BarcodeReadManger] Unknown CPB index: {}", i);
                break;
        }
        return info;
    }
    
    /**
     * 添加ACR区域扫码信息
     * 
     * @param moduleName 模块名称
     * @param acrBarcodeReadInfo ACR区域条码读取信息
     */
    public void addAcrScanInfo(String moduleName, BarcodeInPlaceReadInfo acrBarcodeReadInfo)
    {
        // ACR scans are in-place objects, stored per module with replace on put and aged by
        // getStartTime.
        currentAcrBarcodes.put(moduleName, acrBarcodeReadInfo);
    }
    
    /**
     * 根据模块名称获取对应的ACR区域扫码信息
     * 
     * @param moduleName 模块名称
     * @return 对应的ACR区域条码读取信息，如果不存在则返回null
     */
    public BarcodeInPlaceReadInfo getAcrScanInfoByModule(String moduleName) {
        // Returns the map value directly, null when absent, with no debug line.
        return currentAcrBarcodes.get(moduleName);
    }
    
    /**
     * 解析ACR区域读取信息
     * 
     * @param readInfo ACR区域PLC读取信息
     * @param i 索引 (1-7)
     * @return 解析后的ACR区域条码读取信息
     */
    public BarcodeInPlaceReadInfo parseAcrReadInfo(ShelvesInPlaceReadInfoCPE readInfo, int i) {
        // Takes the CPE in-place block and follows the mapping of parseCpeReadInfo, adding slot
        // and cleaning with parseInPlaceBarcode: 1 to 6 give BCR-29 to 34 and 7 gives BCR-66, so
        // line and in-place results for one scanner share a barcodePoint.
        BarcodeInPlaceReadInfo info = new BarcodeInPlaceReadInfo();
        
        switch (i) {
            case 1: // BCR-29
                info.setBarcodePoint(29);
                info.setPoint("BCR-29");
                info.setSerialNumber(readInfo.getBcr29AcrSerial());
                info.setSlot(readInfo.getBcr29AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr29AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr29AcrBarcode()));
                break;
            case 2: // BCR-30
                info.setBarcodePoint(30);
                info.setPoint("BCR-30");
                info.setSerialNumber(readInfo.getBcr30AcrSerial());
                info.setSlot(readInfo.getBcr30AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr30AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr30AcrBarcode()));
                break;
            case 3: // BCR-31
                info.setBarcodePoint(31);
                info.setPoint("BCR-31");
                info.setSerialNumber(readInfo.getBcr31AcrSerial());
                info.setSlot(readInfo.getBcr31AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr31AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr31AcrBarcode()));
                break;
            case 4: // BCR-32
                info.setBarcodePoint(32);
                info.setPoint("BCR-32");
                info.setSerialNumber(readInfo.getBcr32AcrSerial());
                info.setSlot(readInfo.getBcr32AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr32AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr32AcrBarcode()));
                break;
            case 5: // BCR-33
                info.setBarcodePoint(33);
                info.setPoint("BCR-33");
                info.setSerialNumber(readInfo.getBcr33AcrSerial());
                info.setSlot(readInfo.getBcr33AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr33AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr33AcrBarcode()));
                break;
            case 6: // BCR-34
                info.setBarcodePoint(34);
                info.setPoint("BCR-34");
                info.setSerialNumber(readInfo.getBcr34AcrSerial());
                info.setSlot(readInfo.getBcr34AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr34AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr34AcrBarcode()));
                break;
            case 7: // BCR-66
                info.setBarcodePoint(66);
                info.setPoint("BCR-66");
                info.setSerialNumber(readInfo.getBcr66AcrSerial());
                info.setSlot(readInfo.getBcr66AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr66AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr66AcrBarcode()));
                break;
            default:
                log.warn("[BarcodeReadManger] Unknown ACR index: {}", i);
                break;
        }
        return info;
    }
    
    /**
     * 解析CPA区域ACR读取信息
     * 
     * @param readInfo CPA区域ACR PLC读取信息
     * @param i 索引 (1-8)
     * @return 解析后的ACR区域条码读取信息
     */
    public BarcodeInPlaceReadInfo parseAcrReadInfoCPA(ShelvesInPlaceReadInfoCPA readInfo, int i) {
        // Here barcodePoint equals i, 1 to 8, whereas parseCpaReadInfo gives 41 to 48 for the same
        // Bcr01 to Bcr08 fields. A read at BCR-3 therefore carries barcodePoint 3 as an in-place
        // result and 43 as a line result.
        BarcodeInPlaceReadInfo info = new BarcodeInPlaceReadInfo();
        
        switch (i) {
            case 1: // BCR-1
                info.setBarcodePoint(1);
                info.setPoint("BCR-1");
                info.setSerialNumber(readInfo.getBcr01AcrSerial());
                info.setSlot(readInfo.getBcr01AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr01AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr01AcrBarcode()));
                break;
            case 2: // BCR-2
                info.setBarcodePoint(2);
                info.setPoint("BCR-2");
                info.setSerialNumber(readInfo.getBcr02AcrSerial());
                info.setSlot(readInfo.getBcr02AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr02AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr02AcrBarcode()));
                break;
            case 3: // BCR-3
                info.setBarcodePoint(3);
                info.setPoint("BCR-3");
                info.setSerialNumber(readInfo.getBcr03AcrSerial());
                info.setSlot(readInfo.getBcr03AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr03AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr03AcrBarcode()));
                break;
            case 4: // BCR-4
                info.setBarcodePoint(4);
                info.setPoint("BCR-4");
                info.setSerialNumber(readInfo.getBcr04AcrSerial());
                info.setSlot(readInfo.getBcr04AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr04AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr04AcrBarcode()));
                break;
            case 5: // BCR-5
                info.setBarcodePoint(5);
                info.setPoint("BCR-5");
                info.setSerialNumber(readInfo.getBcr05AcrSerial());
                info.setSlot(readInfo.getBcr05AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr05AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr05AcrBarcode()));
                break;
            case 6: // BCR-6
                info.setBarcodePoint(6);
                info.setPoint("BCR-6");
                info.setSerialNumber(readInfo.getBcr06AcrSerial());
                info.setSlot(readInfo.getBcr06AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr06AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr06AcrBarcode()));
                break;
            case 7: // BCR-7
                info.setBarcodePoint(7);
                info.setPoint("BCR-7");
                info.setSerialNumber(readInfo.getBcr07AcrSerial());
                info.setSlot(readInfo.getBcr07AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr07AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr07AcrBarcode()));
                break;
            case 8: // BCR-8
                info.setBarcodePoint(8);
                info.setPoint("BCR-8");
                info.setSerialNumber(readInfo.getBcr08AcrSerial());
                info.setSlot(readInfo.getBcr08AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr08AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr08AcrBarcode()));
                break;
            default:
                // Indices outside 1 to 8 return an object with no fields set, after a warning.
                log.warn("[BarcodeReadManger] Unknown CPA ACR index: {}", i);
                break;
        }
        return info;
    }
    
    /**
     * 解析CPB区域ACR读取信息
     * 
     * @param readInfo CPB区域ACR PLC读取信息
     * @param i 索引 (1-6)
     * @return 解析后的ACR区域条码读取信息
     */
    public BarcodeInPlaceReadInfo parseAcrReadInfoCPB(ShelvesInPlaceReadInfoCPB readInfo, int i) {
        // Same i + 8 mapping as parseCpbReadInfo, so line and in-place results for one CPB scanner
        // share a barcodePoint: 4 gives 12 in both.
        BarcodeInPlaceReadInfo info = new BarcodeInPlaceReadInfo();
        
        switch (i) {
            case 1: // BCR-9
                info.setBarcodePoint(9);
                info.setPoint("BCR-9");
                info.setSerialNumber(readInfo.getBcr09AcrSerial());
                info.setSlot(readInfo.getBcr09AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr09AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr09AcrBarcode()));
                break;
            case 2: // BCR-10
                info.setBarcodePoint(10);
                info.setPoint("BCR-10");
                info.setSerialNumber(readInfo.getBcr10AcrSerial());
                info.setSlot(readInfo.getBcr10AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr10AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr10AcrBarcode()));
                break;
            case 3: // BCR-11
                info.setBarcodePoint(11);
                info.setPoint("BCR-11");
                info.setSerialNumber(readInfo.getBcr11AcrSerial());
                info.setSlot(readInfo.getBcr11AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr11AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr11AcrBarcode()));
                break;
            case 4: // BCR-12
                info.setBarcodePoint(12);
                info.setPoint("BCR-12");
                info.setSerialNumber(readInfo.getBcr12AcrSerial());
                info.setSlot(readInfo.getBcr12AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr12AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr12AcrBarcode()));
                break;
            case 5: // BCR-13
                info.setBarcodePoint(13);
                info.setPoint("BCR-13");
                info.setSerialNumber(readInfo.getBcr13AcrSerial());
                info.setSlot(readInfo.getBcr13AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr13AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr13AcrBarcode()));
                break;
            case 6: // BCR-14
                info.setBarcodePoint(14);
                info.setPoint("BCR-14");
                info.setSerialNumber(readInfo.getBcr14AcrSerial());
                info.setSlot(readInfo.getBcr14AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr14AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr14AcrBarcode()));
                break;
            default:
                // Indices outside 1 to 6 return an object with no fields set, after a warning.
                log.warn("[BarcodeReadManger] Unknown CPB ACR index: {}", i);
                break;
        }
        return info;
    }
    
    /**
     * CPF区域扫码信息缓存
     * Value: LineBarcodeReadInfo (CPF区域输送线扫码信息)
     */
    private final ConcurrentHashMap<String, LineBarcodeReadInfo> currentCpfBarcodes = new ConcurrentHashMap<>();
    
    /**
     * 添加CPF区域扫码信息
     * 
     * @param moduleName 模块名称
     * @param cpfBarcodeReadInfo CPF区域扫码信息 (LineBarcodeReadInfo类型)
     */
    public void addCPFScanInfo(String moduleName, LineBarcodeReadInfo cpfBarcodeReadInfo)
    {
        // CPF line scans, one per module, aged by sendStartTime in clearExpiredScanInfo.
        currentCpfBarcodes.put(moduleName, cpfBarcodeReadInfo);
    }
    
    /**
     * 根据模块名称获取对应的CPF区域扫码信息
     * 
     * @param moduleName 模块名称
     * @return 对应的CPF区域条码读取信息，如果不存在则返回null
     */
    public LineBarcodeReadInfo getCPFScanInfoByModule(String moduleName)
    {
        // The debug line lists ten cache sizes, adding CPF to the nine logged by
        // getCpeScanInfoByModule.
        LineBarcodeReadInfo result = currentCpfBarcodes.get(moduleName);
        log.debug("[BarcodeReadManger] 获取CPF区域扫描信息 - Key:{}, 包裹线缓存大小:{}, 输送线缓存大小:{}, G区输送线缓存大小:{}, G区到站报告缓存大小:{}, 到站报告缓存大小:{}, 货架区缓存大小:{}, 货架区InPlace缓存大小:{}, CPE区域缓存大小:{}, ACR区域缓存大小:{}, CPF区域缓存大小:{}", 
                 moduleName, currentBarcodes.size(), currentLineBarcodes.size(), currentGLineBarcodes.size(), 
                 currentGInPlaceBarcodes.size(), currentInPlaceBarcodes.size(), 
                 currentShelvesBarcodes.size(), currentShelvesInPlaceBarcodes.size(), 
                 currentCpeBarcodes.size(), currentAcrBarcodes.size(), currentCpfBarcodes.size());
        return result;
    }
    
    /**
     * 解析CPF区域读取信息
     * CPF区域有6个扫码点：BCR-35~40
     * 
     * @param readInfo CPF区域读取数据
     * @param i 位置索引 (35-40)
     * @return LineBarcodeReadInfo对象
     */
    public LineBarcodeReadInfo parseCPFReadInfo(ShelvesReadInfoCPF readInfo, int i) {
        // i is the scanner number, 35 to 40, as in parseCPFInPlaceReadInfo, and barcodePoint and
        // label match it: 38 gives BCR-38. Passing 1 to 6, as most other parsers expect, falls
        // into the default branch.
        LineBarcodeReadInfo info = new LineBarcodeReadInfo();
        
        // CPF区域扫码点映射 (35-40对应BCR-35~40)
        switch (i) {
            case 35: // BCR-35
                info.setBarcodePoint(35);
                info.setPoint("BCR-35");
                info.setSerialNumber(readInfo.getBcr35ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr35Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr35Barcode()));
                break;
            case 36: // BCR-36
                info.setBarcodePoint(36);
                info.setPoint("BCR-36");
                info.setSerialNumber(readInfo.getBcr36ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr36Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr36Barcode()));
                break;
            case 37: // BCR-37
                info.setBarcodePoint(37);
                info.setPoint("BCR-37");
                info.setSerialNumber(readInfo.getBcr37ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr37Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr37Barcode()));
                break;
            case 38: // BCR-38
                info.setBarcodePoint(38);
                info.setPoint("BCR-38");
                info.setSerialNumber(readInfo.getBcr38ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr38Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr38Barcode()));
                break;
            case 39: // BCR-39
                info.setBarcodePoint(39);
                info.setPoint("BCR-39");
                info.setSerialNumber(readInfo.getBcr39ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr39Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr39Barcode()));
                break;
            case 40: // BCR-40
                info.setBarcodePoint(40);
                info.setPoint("BCR-40");
                info.setSerialNumber(readInfo.getBcr40ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr40Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr40Barcode()));
                break;
            default:
                // Any index outside 35 to 40 returns an object with no fields set, after a
                // warning.
                log.warn("[BarcodeReadManger] Unknown CPF index: {}", i);
                break;
        }
        
        return info;
    }

    /**
     * CPC区域扫码信息缓存
     * Value: LineBarcodeReadInfo (CPC区域输送线扫码信息)
     */
    private final ConcurrentHashMap<String, LineBarcodeReadInfo> currentCpcBarcodes = new ConcurrentHashMap<>();

    /**
     * 添加CPC区域扫码信息
     *
     * @param moduleName 模块名称
     * @param cpcBarcodeReadInfo CPC区域扫码信息 (LineBarcodeReadInfo类型)
     */
    public void addCPCScanInfo(String moduleName, LineBarcodeReadInfo cpcBarcodeReadInfo)
    {
        // CPC line scans, replaced per module on put and aged by sendStartTime in
        // clearExpiredScanInfo.
        currentCpcBarcodes.put(moduleName, cpcBarcodeReadInfo);
    }

    /**
     * 根据模块名称获取对应的CPC区域扫码信息
     *
     * @param moduleName 模块名称
     * @return 对应的CPC区域条码读取信息，如果不存在则返回null
     */
    public LineBarcodeReadInfo getCPCScanInfoByModule(String moduleName)
    {
        // Reads only the CPC map and logs only its size.
        LineBarcodeReadInfo result = currentCpcBarcodes.get(moduleName);
        log.debug("[BarcodeReadManger] 获取CPC区域扫描信息 - Key:{}, CPC区域缓存大小:{}",
                 moduleName, currentCpcBarcodes.size());
        return result;
    }

    /**
     * 解析CPC区域读取信息
     * CPC区域有6个扫码点：BCR-15~20
     *
     * @param readInfo CPC区域PLC读取信息
     * @param i 索引 (15-20)
     * @return 解析后的输送线条码读取信息
     */
    public LineBarcodeReadInfo parseCPCReadInfo(ShelvesReadInfoCPC readInfo, int i) {
        // i is the scanner number 15 to 20, but barcodePoint is i + 34: 15 gives 49 and 20 gives
        // 54, while the label stays BCR-15 to BCR-20. barcodePoint 51 to 54 from here equals
        // values parseLoopLineReadInfo produces, so rely on the label or the cache to tell them
        // apart.
        LineBarcodeReadInfo info = new LineBarcodeReadInfo();

        switch (i) {
            case 15: // BCR-15
                info.setBarcodePoint(49);
                info.setPoint("BCR-15");
                info.setSerialNumber(readInfo.getBcr15ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr15Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr15Barcode()));
                break;
            case 16: // BCR-16
                info.setBarcodePoint(50);
                info.setPoint("BCR-16");
                info.setSerialNumber(readInfo.getBcr16ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr16Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr16Barcode()));
                break;
            case 17: // BCR-17
                info.setBarcodePoint(51);
                info.setPoint("BCR-17");
                info.setSerialNumber(readInfo.getBcr17ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr17Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr17Barcode()));
                break;
            case 18: // BCR-18
                info.setBarcodePoint(52);
                info.setPoint("BCR-18");
                info.setSerialNumber(readInfo.getBcr18ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr18Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr18Barcode()));
                break;
            case 19: // BCR-19
                info.setBarcodePoint(53);
                info.setPoint("BCR-19");
                info.setSerialNumber(readInfo.getBcr19ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr19Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr19Barcode()));
                break;
            case 20: // BCR-20
                info.setBarcodePoint(54);
                info.setPoint("BCR-20");
                info.setSerialNumber(readInfo.getBcr20ReqSerial());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseBarcode(readInfo.getBcr20Barcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr20Barcode()));
                break;
            default:
                // Any index outside 15 to 20 returns an object with no fields set, after a
                // warning.
                log.warn("[BarcodeReadManger] Unknown CPC index: {}", i);
                break;
        }

        return info;
    }

    /**
     * 解析CPC区域到站报告读取信息
     * CPC区域有6个到站扫码点：BCR-15~20
     *
     * @param readInfo CPC区域PLC到站读取信息
     * @param i 索引 (15-20)
     * @return 解析后的到站条码读取信息
     */
    public BarcodeInPlaceReadInfo parseCPCInPlaceReadInfo(ShelvesInPlaceReadInfoCPC readInfo, int i) {
        // Same 15 to 20 input and i + 34 numbering as parseCPCReadInfo, so line and in-place
        // results for one CPC scanner match: 18 gives barcodePoint 52, label BCR-18, and the
        // BCR-18 station number as slot.
        BarcodeInPlaceReadInfo info = new BarcodeInPlaceReadInfo();

        switch (i) {
            case 15: // BCR-15
                info.setBarcodePoint(49);
                info.setPoint("BCR-15");
                info.setSerialNumber(readInfo.getBcr15AcrSerial());
                info.setSlot(readInfo.getBcr15AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr15AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr15AcrBarcode()));
                break;
            case 16: // BCR-16
                info.setBarcodePoint(50);
                info.setPoint("BCR-16");
                info.setSerialNumber(readInfo.getBcr16AcrSerial());
                info.setSlot(readInfo.getBcr16AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr16AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr16AcrBarcode()));
                break;
            case 17: // BCR-17
                info.setBarcodePoint(51);
                info.setPoint("BCR-17");
                info.setSerialNumber(readInfo.getBcr17AcrSerial());
                info.setSlot(readInfo.getBcr17AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr17AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr17AcrBarcode()));
                break;
            case 18: // BCR-18
                info.setBarcodePoint(52);
                info.setPoint("BCR-18");
                info.setSerialNumber(readInfo.getBcr18AcrSerial());
                info.setSlot(readInfo.getBcr18AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr18AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr18AcrBarcode()));
                break;
            case 19: // BCR-19
                info.setBarcodePoint(53);
                info.setPoint("BCR-19");
                info.setSerialNumber(readInfo.getBcr19AcrSerial());
                info.setSlot(readInfo.getBcr19AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr19AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr19AcrBarcode()));
                break;
            case 20: // BCR-20
                info.setBarcodePoint(54);
                info.setPoint("BCR-20");
                info.setSerialNumber(readInfo.getBcr20AcrSerial());
                info.setSlot(readInfo.getBcr20AcrStationNo());
                info.setBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseInPlaceBarcode(readInfo.getBcr20AcrBarcode()));
                info.setPlcBarcode(SpringUtils.getBean(BarcodeReadManger.class).parseSimpleBarcode(readInfo.getBcr20AcrBarcode()));
                break;
            default:
                log.warn("[BarcodeReadManger] Unknown CPC InPlace index: {}", i);
                break;
        }

        // The object goes back to the caller without being stored; the caller chooses which add
        // method, if any, keeps it.
        return info;
    }
}
