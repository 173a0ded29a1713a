/*
 * Looks up values in the MappingProperties bean. Four maps are read: barcode point to scanner ID,
 * G-zone point to scanner ID, scanner ID to slot, and valid destination slot to destination. Every
 * method fetches the bean again per call and catches its own exceptions. Each one returns a
 * fallback instead of throwing: slot lookups return the default slot 1, ID and destination lookups
 * return null, checks return false, and the bulk getters return an empty map. Int overloads turn
 * the number into decimal text with String.valueOf, or parse text with Integer.parseInt, and then
 * use the same map logic.
 */
package com.brameto.moiiom.wcs.utils;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.config.MappingProperties;

import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * 映射配置工具类
 * 提供BCR条码与直行、扫描器ID等配置的统一访问接口
 */
@Slf4j
public class MappingConfigUtil {
    
    /**
     * 默认直行号
     */
    private static final int DEFAULT_SLOT = 1;
    
    /**
     * 根据BCR条码点位号获取对应的直行地址
     * 
     * @param barcodePoint BCR条码点位号
     * @return 对应的直行号，如果未找到配置则返回默认直行号
     */
    public static int getSlotByBarcodePoint(String barcodePoint) {
        // Two lookups run in a row: point to scanner ID through the scanner ID map, then scanner
        // ID to slot through the BCR slot map. Example: if point "3" maps to "S3" and "S3" maps to
        // 5, the result is 5. A gap at either step returns 1, so a result of 1 can come from a
        // real mapping or from the fallback.
        try {
            // 首先获取扫描器ID
            String scannerId = getScannerIdByBarcodePoint(barcodePoint);
            if (scannerId == null) {
                log.warn("无法获取ScannerId，点位编号: {}, 使用默认直行: {}", barcodePoint, DEFAULT_SLOT);
                return DEFAULT_SLOT;
            }
            
            // 然后根据扫描器ID获取直行地址
            return getSlotByScannerId(scannerId);
            
        } catch (Exception e) {
            log.error("获取直行映射时发生异常，点位编号: {}, 使用默认直行: {}, 异常: {}", 
                     barcodePoint, DEFAULT_SLOT, e.getMessage());
            return DEFAULT_SLOT;
        }
    }
    
    /**
     * 根据BCR条码点位号获取对应的直行地址（重载方法，接受int类型）
     * 
     * @param barcodePoint BCR条码点位号
     * @return 对应的直行号，如果未找到配置则返回默认直行号
     */
    public static int getSlotByBarcodePoint(int barcodePoint) {
        // String.valueOf gives plain decimal text, so point 3 only matches a config key written
        // exactly "3", not "03".
        return getSlotByBarcodePoint(String.valueOf(barcodePoint));
    }
    
    /**
     * 根据扫描器ID获取对应的直行地址
     * 
     * @param scannerId 扫描器ID
     * @return 对应的直行号，如果未找到配置则返回默认直行号
     */
    public static int getSlotByScannerId(String scannerId) {
        try {
            // Only this blank check trims. The lookup below uses the ID as given, so " S1" passes
            // here but only matches a key that has the same spaces.
            if (scannerId == null || scannerId.trim().isEmpty()) {
                log.warn("ScannerId为空，使用默认直行: {}", DEFAULT_SLOT);
                return DEFAULT_SLOT;
            }
            
            MappingProperties mappingProperties = SpringUtils.getBean(MappingProperties.class);
            // A null bcr or slot section makes this chain throw. The catch then returns the
            // default slot 1.
            Map<String, Integer> bcrSlotMapping = mappingProperties.getBcr().getSlot().getMapping();
            
            if (bcrSlotMapping == null || bcrSlotMapping.isEmpty()) {
                log.warn("BCR直行映射配置为空，使用默认直行: {}", DEFAULT_SLOT);
                return DEFAULT_SLOT;
            }
            
            Integer slot = bcrSlotMapping.get(scannerId);
            if (slot == null) {
                log.warn("未找到ScannerId {} 的直行配置，使用默认直行: {}", scannerId, DEFAULT_SLOT);
                return DEFAULT_SLOT;
            }
            
            log.debug("成功获取直行映射: {} -> {}", scannerId, slot);
            return slot;
            
        } catch (Exception e) {
            log.error("获取直行映射时发生异常，ScannerId: {}, 使用默认直行: {}, 异常: {}", 
                     scannerId, DEFAULT_SLOT, e.getMessage());
            return DEFAULT_SLOT;
        }
    }
    
    /**
     * 根据BCR条码点位号获取对应的扫描器ID
     * 
     * @param barcodePoint BCR条码点位号
     * @return 对应的扫描器ID，如果未找到配置则返回null
     */
    public static String getScannerIdByBarcodePoint(String barcodePoint) {
        try {
            if (barcodePoint == null || barcodePoint.trim().isEmpty()) {
                log.warn("条码点位编号为空");
                return null;
            }
            
            MappingProperties mappingProperties = SpringUtils.getBean(MappingProperties.class);
            Map<String, String> scannerMapping = mappingProperties.getScanner().getId().getMapping();
            
            if (scannerMapping == null || scannerMapping.isEmpty()) {
                log.warn("扫描器ID映射配置为空");
                return null;
            }
            
            // The point is trimmed before lookup, so " 3 " finds key "3"; the scanner ID found is
            // returned as stored.
            String scannerId = scannerMapping.get(barcodePoint.trim());
            if (scannerId == null) {
                log.warn("未找到点位编号 {} 的扫描器ID配置", barcodePoint);
                return null;
            }
            
            log.debug("成功获取扫描器ID映射: {} -> {}", barcodePoint, scannerId);
            return scannerId;
            
        } catch (Exception e) {
            log.error("获取扫描器ID映射时发生异常，点位编号: {}, 异常: {}", barcodePoint, e.getMessage());
            return null;
        }
    }
    
    /**
     * 根据BCR条码点位号获取对应的扫描器ID（重载方法，接受int类型）
     * 
     * @param barcodePoint BCR条码点位号
     * @return 对应的扫描器ID，如果未找到配置则返回null
     */
    public static String getScannerIdByBarcodePoint(int barcodePoint) {
        // Converted with String.valueOf, so this overload can never match a key with leading zeros
        // or spaces.
        return getScannerIdByBarcodePoint(String.valueOf(barcodePoint));
    }
    
    /**
     * 根据扫描器ID获取对应的BCR条码点位号
     *
     * @param scannerId 扫描器ID
     * @return 对应的BCR条码点位号，如果未找到配置则返回null
     */
    public static String getBarcodePointByScannerId(String scannerId) {
        try {
            if (scannerId == null || scannerId.trim().isEmpty()) {
                log.warn("ScannerId不能为空");
                return null;
            }

            MappingProperties mappingProperties = SpringUtils.getBean(MappingProperties.class);
            Map<String, String> scannerMapping = mappingProperties.getScanner().getId().getMapping();

            if (scannerMapping == null || scannerMapping.isEmpty()) {
                log.warn("扫描器ID映射配置为空");
                return null;
            }

            // 反向查找：从ScannerId找到对应的点位编号
            for (Map.Entry<String, String> entry : scannerMapping.entrySet()) {
                if (entry.getValue().equals(scannerId.trim())) {
                    log.debug("成功获取点位编号映射: {} -> {}", scannerId, entry.getKey());
                    return entry.getKey();
                }
            }

            log.warn("未找到ScannerId {} 的点位编号配置", scannerId);
            return null;

        } catch (Exception e) {
            log.error("获取点位编号映射时发生异常，ScannerId: {}, 异常: {}", scannerId, e.getMessage());
            return null;
        }
    }
    
    /**
     * 检查目的地直行值是否有效
     * 
     * @param slot 直行值
     * @return true如果是有效的目的地直行，false否则
     */
    public static boolean isValidDestinationSlot(int slot) {
        try {
            MappingProperties mappingProperties = SpringUtils.getBean(MappingProperties.class);
            Map<String, String> validSlots = mappingProperties.getValid().getDestination().getSlots();
            
            // A missing or empty map rejects every slot. The upload methods then skip WMS and mark
            // the record 0.
            if (validSlots == null || validSlots.isEmpty()) {
                log.warn("有效目的地slot配置为空，拒绝所有slot");
                return false;
            }
            
            // Only keys are checked; the destination values are not read. The key is
            // String.valueOf(slot), so slot 7 needs key "7".
            boolean isValid = validSlots.containsKey(String.valueOf(slot));
            if (isValid) {
                log.debug("slot {} 是有效的目的地配置", slot);
            } else {
                log.warn("slot {} 不在有效的目的地配置中，有效配置: {}", slot, validSlots.keySet());
            }
            return isValid;
            
        } catch (Exception e) {
            log.error("验证slot有效性时发生异常，slot: {}, 异常: {}", slot, e.getMessage());
            return false;
        }
    }
    
    /**
     * 检查条码点位号是否有效
     * 
     * @param barcodePoint 条码点位号
     * @return true如果点位编号有效，false否则
     */
    public static boolean isValidBarcodePoint(String barcodePoint) {
        try {
            if (barcodePoint == null || barcodePoint.trim().isEmpty()) {
                return false;
            }
            
            MappingProperties mappingProperties = SpringUtils.getBean(MappingProperties.class);
            Map<String, String> scannerMapping = mappingProperties.getScanner().getId().getMapping();
            
            // A point is valid when its trimmed text is a key of the scanner ID map. A missing map
            // gives false without logging.
            if (scannerMapping != null && scannerMapping.containsKey(barcodePoint.trim())) {
                return true;
            }
            
            return false;
            
        } catch (Exception e) {
            log.error("检查点位编号有效性时发生异常: {}", e.getMessage());
            return false;
        }
    }
    
    /**
     * 检查条码点位号是否有效（重载方法，接受int类型）
     * 
     * @param barcodePoint 条码点位号
     * @return true如果点位编号有效，false否则
     */
    public static boolean isValidBarcodePoint(int barcodePoint) {
        return isValidBarcodePoint(String.valueOf(barcodePoint));
    }
    
    /**
     * 检查扫描器ID是否有效
     * 
     * @param scannerId 扫描器ID
     * @return true如果扫描器ID有效，false否则
     */
    public static boolean isValidScannerId(String scannerId) {
        try {
            if (scannerId == null || scannerId.trim().isEmpty()) {
                return false;
            }
            
            MappingProperties mappingProperties = SpringUtils.getBean(MappingProperties.class);
            Map<String, String> scannerMapping = mappingProperties.getScanner().getId().getMapping();
            
            // Checks map values, not keys, so any ID that some point maps to is accepted.
            // containsValue walks the whole map.
            if (scannerMapping != null && scannerMapping.containsValue(scannerId.trim())) {
                return true;
            }
            
            return false;
            
        } catch (Exception e) {
            log.error("检查ScannerId有效性时发生异常: {}", e.getMessage());
            return false;
        }
    }
    
    /**
     * 根据直行值获取目的地
     * 
     * @param slot 直行值
     * @return 对应的目的地，如果未找到配置则返回null
     */
    public static String getDestinationBySlot(int slot) {
        try {
            MappingProperties mappingProperties = SpringUtils.getBean(MappingProperties.class);
            // Reads the same map that isValidDestinationSlot checks, but returns the value stored
            // under the slot's key.
            Map<String, String> slotDestinationMapping = mappingProperties.getValid().getDestination().getSlots();
            
            if (slotDestinationMapping == null || slotDestinationMapping.isEmpty()) {
                log.warn("slot到目的地映射配置为空，无法获取目的地");
                return null;
            }
            
            String destination = slotDestinationMapping.get(String.valueOf(slot));
            if (destination == null) {
                log.warn("未找到直行值 {} 对应的目的地配置", slot);
                return null;
            }
            
            log.debug("成功获取目的地映射: {} -> {}", slot, destination);
            return destination;
            
        } catch (Exception e) {
            log.error("获取目的地映射时发生异常，直行值: {}, 异常: {}", slot, e.getMessage());
            return null;
        }
    }
    
    /**
     * 根据直行值获取目的地（重载方法，接受String类型）
     * 
     * @param slot 直行值字符串
     * @return 对应的目的地，如果未找到配置则返回null
     */
    public static String getDestinationBySlot(String slot) {
        try {
            // parseInt accepts a sign and leading zeros, so "07" looks up key "7". Null or
            // non-numeric text throws NumberFormatException and returns null.
            int slotInt = Integer.parseInt(slot);
            return getDestinationBySlot(slotInt);
        } catch (NumberFormatException e) {
            log.error("无效的直行值字符串: {}", slot);
            return null;
        }
    }
    
    /**
     * 获取所有BCR直行映射配置
     * 
     * @return 完整的BCR映射配置
     */
    public static Map<String, Integer> getAllBcrSlotMapping() {
        try {
            MappingProperties mappingProperties = SpringUtils.getBean(MappingProperties.class);
            // Returns whatever the properties hold, which may be null. Only an exception produces
            // the empty HashMap.
            return mappingProperties.getBcr().getSlot().getMapping();
        } catch (Exception e) {
            log.error("获取BCR直行映射配置时发生异常: {}", e.getMessage());
            return new HashMap<>();
        }
    }
    
    /**
     * 获取所有扫描器ID映射配置
     * 
     * @return 完整的扫描器ID映射配置
     */
    public static Map<String, String> getAllScannerMapping() {
        try {
            MappingProperties mappingProperties = SpringUtils.getBean(MappingProperties.class);
            return mappingProperties.getScanner().getId().getMapping();
        } catch (Exception e) {
            log.error("获取扫描器ID映射配置时发生异常: {}", e.getMessage());
            return new HashMap<>();
        }
    }
    
    /**
     * 获取所有有效目的地slot配置
     * 
     * @return 完整的有效slot配置
     */
    public static Map<String, String> getAllValidDestinationSlots() {
        try {
            MappingProperties mappingProperties = SpringUtils.getBean(MappingProperties.class);
            return mappingProperties.getValid().getDestination().getSlots();
        } catch (Exception e) {
            log.error("获取有效目的地slot配置时发生异常: {}", e.getMessage());
            return new HashMap<>();
        }
    }
    
    /**
     * 获取映射表的字符串表示
     * 
     * @return 格式化的映射表字符串
     */
    public static String getMappingTableString() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("=== 映射配置信息 ===\n");
            
            // BCR直行映射
            sb.append("1. BCR直行映射:\n");
            // If a getter returns null, isEmpty throws. The outer catch then returns the error
            // text instead of the table.
            Map<String, Integer> bcrMapping = getAllBcrSlotMapping();
            if (!bcrMapping.isEmpty()) {
                for (Map.Entry<String, Integer> entry : bcrMapping.entrySet()) {
                    // Keys print as text and slots as decimals. Example: entry "S3" to 5 becomes "
                    // S3 -> 5" on its own line.
                    sb.append(String.format("  %s -> %d\n", entry.getKey(), entry.getValue()));
                }
            } else {
                sb.append("  BCR直行映射配置为空\n");
            }
            
            // 扫描器ID映射
            sb.append("\n2. 扫描器ID映射:\n");
            Map<String, String> scannerMapping = getAllScannerMapping();
            if (!scannerMapping.isEmpty()) {
                for (Map.Entry<String, String> entry : scannerMapping.entrySet()) {
                    sb.append(String.format("  点位%s -> %s\n", entry.getKey(), entry.getValue()));
                }
            } else {
                sb.append("  扫描器ID映射配置为空\n");
            }
            
            // 有效目的地slot
            sb.append("\n3. 有效目的地slot:\n");
            Map<String, String> validSlots = getAllValidDestinationSlots();
            if (!validSlots.isEmpty()) {
                for (Map.Entry<String, String> entry : validSlots.entrySet()) {
                    sb.append(String.format("  %s -> %s\n", entry.getKey(), entry.getValue()));
                }
            } else {
                sb.append("  有效目的地slot配置为空\n");
            }
            
            return sb.toString();
            
        } catch (Exception e) {
            return "获取映射表字符串时发生异常: " + e.getMessage();
        }
    }
    
    /**
     * 打印映射表到日志
     */
    public static void logMappingTable() {
        // The whole table is rebuilt on each call and logged at info level as one multi-line
        // message.
        log.info(getMappingTableString());
    }
    
    /**
     * 根据G区BCR条码点位号获取对应的扫描器ID
     * 
     * @param barcodePoint G区BCR条码点位号 (1-11)
     * @return 对应的扫描器ID，如果未找到配置则返回null
     */
    public static String getScannerIdByBarcodePointG(int barcodePoint) {
        try {
            // The 1 to 11 range is checked before any config is read, so a G-zone map entry for 12
            // can never be reached through this method.
            if (barcodePoint < 1 || barcodePoint > 11) {
                log.warn("G区BCR点位编号超出有效范围: {}, 有效范围: 1-11", barcodePoint);
                return null;
            }
            
            MappingProperties mappingProperties = SpringUtils.getBean(MappingProperties.class);
            // G-zone points use their own map from getGMapping, separate from the general scanner
            // ID map.
            Map<String, String> gScannerMapping = mappingProperties.getScanner().getId().getGMapping();
            
            if (gScannerMapping == null || gScannerMapping.isEmpty()) {
                log.warn("G区扫描器ID映射配置为空");
                return null;
            }
            
            // The int is turned back into decimal text, so G-zone config keys must be "1" to "11"
            // without padding.
            String scannerId = gScannerMapping.get(String.valueOf(barcodePoint));
            if (scannerId == null) {
                log.warn("未找到G区点位编号 {} 的扫描器ID配置", barcodePoint);
                return null;
            }
            
            log.debug("成功获取G区扫描器ID映射: {} -> {}", barcodePoint, scannerId);
            return scannerId;
            
        } catch (Exception e) {
            log.error("获取G区扫描器ID映射时发生异常，点位编号: {}, 异常: {}", barcodePoint, e.getMessage());
            return null;
        }
    }
    
    /**
     * 根据G区BCR条码点位号获取对应的扫描器ID（重载方法，接受String类型）
     * 
     * @param barcodePoint G区BCR条码点位号字符串
     * @return 对应的扫描器ID，如果未找到配置则返回null
     */
    public static String getScannerIdByBarcodePointG(String barcodePoint) {
        try {
            // Null or non-numeric text returns null here. A parsed number outside 1 to 11 is
            // rejected by the int overload.
            int point = Integer.parseInt(barcodePoint);
            return getScannerIdByBarcodePointG(point);
        } catch (NumberFormatException e) {
            log.error("无效的G区BCR点位编号字符串: {}", barcodePoint);
            return null;
        }
    }
    
    /**
     * 检查G区BCR点位号是否有效
     * 
     * @param barcodePoint G区BCR点位号
     * @return true如果点位编号有效，false否则
     */
    public static boolean isValidGBarcodePoint(int barcodePoint) {
        // Checks the range only. It does not look at the G-zone map, so a point can pass here and
        // still resolve to null in getScannerIdByBarcodePointG.
        return barcodePoint >= 1 && barcodePoint <= 11;
    }
    
    /**
     * 检查G区BCR点位号是否有效（重载方法，接受String类型）
     * 
     * @param barcodePoint G区BCR点位号字符串
     * @return true如果点位编号有效，false否则
     */
    public static boolean isValidGBarcodePoint(String barcodePoint) {
        try {
            // Null or non-numeric input throws NumberFormatException and gives false. Example: "5"
            // gives true, "12" gives false.
            int point = Integer.parseInt(barcodePoint);
            return isValidGBarcodePoint(point);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
