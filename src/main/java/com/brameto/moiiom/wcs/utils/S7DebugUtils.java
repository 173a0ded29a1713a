/*
 * Builds human-readable text reports for debugging S7 data blocks. It reads each field's
 * S7Variable annotation by reflection and compares the layout with a raw byte array.
 * generateFullDebugReport chains the other public methods in a fixed order: field layout, size
 * check, hex dump, then a trial deserialization through S7SerializerImpl.extractBytes. Only fields
 * declared directly on the class are inspected, not inherited ones. Each method returns its
 * section as a String and shares no state, so any of them can also be called alone.
 */
package com.brameto.moiiom.wcs.utils;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.serializer.S7SerializerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

/**
 * S7通信调试工具类
 */
@Slf4j
public class S7DebugUtils {

    /**
     * 分析S7类的字段结构
     * 
     * @param clazz S7类
     * @return 字段结构信息
     */
    public static String analyzeS7Class(Class<?> clazz) {
        StringBuilder result = new StringBuilder();
        result.append("=== S7类分析: ").append(clazz.getName()).append(" ===\n");
        
        Field[] fields = clazz.getDeclaredFields();
        result.append("总字段数: ").append(fields.length).append("\n");
        
        List<Field> s7Fields = new ArrayList<>();
        int totalSize = 0;
        
        // Fields without S7Variable are counted in the total field number above but are skipped
        // here.
        for (Field field : fields) {
            if (field.isAnnotationPresent(S7Variable.class)) {
                S7Variable annotation = field.getAnnotation(S7Variable.class);
                s7Fields.add(field);
                
                // A positive arraySize replaces size rather than multiplying it, so a field with
                // size 2 and arraySize 10 adds 10. The printed row still shows the raw size and
                // arraySize separately.
                int fieldSize = annotation.size();
                if (annotation.arraySize() > 0) {
                    fieldSize = annotation.arraySize();
                }
                // The total sums field sizes only and ignores offsets, so gaps or overlapping
                // fields make it differ from the minimum length computed by
                // calculateMinRequiredSize.
                totalSize += fieldSize;
                
                result.append(String.format("字段: %-20s | 类型: %-15s | 偏移量: %-4d | 大小: %-4d | 数组大小: %-4d\n",
                    field.getName(),
                    field.getType().getSimpleName(),
                    annotation.byteOffset(),
                    annotation.size(),
                    annotation.arraySize()
                ));
            }
        }
        
        result.append("S7字段数: ").append(s7Fields.size()).append("\n");
        result.append("总数据大小: ").append(totalSize).append(" 字节\n");
        
        return result.toString();
    }
    
    /**
     * 验证字节数组大小是否足够
     * 
     * @param clazz S7类
     * @param bytes 字节数组
     * @return 验证结果信息
     */
    public static String validateByteArraySize(Class<?> clazz, byte[] bytes) {
        StringBuilder result = new StringBuilder();
        result.append("=== 字节数组大小验证 ===\n");
        
        // A null array returns early with just the header and a note. An empty array falls through
        // and is compared like any other.
        if (bytes == null) {
            result.append("字节数组为null\n");
            return result.toString();
        }
        
        result.append("实际字节数组大小: ").append(bytes.length).append(" 字节\n");
        
        // 计算所需的最小大小
        int minRequiredSize = calculateMinRequiredSize(clazz);
        result.append("所需最小大小: ").append(minRequiredSize).append(" 字节\n");
        
        // Example: a class whose furthest field ends at byte 28, checked against 20 bytes, reports
        // 8 bytes missing.
        if (bytes.length < minRequiredSize) {
            result.append("❌ 字节数组大小不足！\n");
            result.append("缺少: ").append(minRequiredSize - bytes.length).append(" 字节\n");
        } else {
            result.append("✅ 字节数组大小足够\n");
        }
        
        return result.toString();
    }
    
    /**
     * 计算S7类所需的最小字节数组大小
     */
    private static int calculateMinRequiredSize(Class<?> clazz) {
        // Starts at 0, so a class with no annotated fields requires 0 bytes and any array, even an
        // empty one, passes the check.
        int maxOffset = 0;
        
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(S7Variable.class)) {
                S7Variable annotation = field.getAnnotation(S7Variable.class);
                
                // A field ends at its offset plus size, or at its offset plus arraySize when
                // arraySize is positive, and the result is the largest end, not a sum. Example:
                // offset 10 with size 4 ends at 14, and offset 20 with arraySize 8 ends at 28, so
                // 28 bytes are required.
                int fieldEnd = annotation.byteOffset() + annotation.size();
                if (annotation.arraySize() > 0) {
                    fieldEnd = annotation.byteOffset() + annotation.arraySize();
                }
                
                maxOffset = Math.max(maxOffset, fieldEnd);
            }
        }
        
        return maxOffset;
    }
    
    /**
     * 尝试部分解析字节数组
     * 
     * @param clazz S7类
     * @param bytes 字节数组
     * @param maxSize 最大解析大小
     * @return 解析结果
     */
    public static String tryPartialParsing(Class<?> clazz, byte[] bytes, int maxSize) {
        StringBuilder result = new StringBuilder();
        result.append("=== 部分数据解析测试 ===\n");
        
        // Both null and empty arrays stop here, unlike validateByteArraySize, which only stops on
        // null.
        if (bytes == null || bytes.length == 0) {
            result.append("字节数组为空，无法测试\n");
            return result.toString();
        }
        
        // 使用较小的数据大小进行测试
        int testSize = Math.min(maxSize, bytes.length);
        result.append("测试大小: ").append(testSize).append(" 字节\n");
        
        try {
            // 只取部分数据进行测试
            byte[] partialData = new byte[testSize];
            System.arraycopy(bytes, 0, partialData, 0, testSize);
            
            // 尝试解析部分数据
            Object partialResult = S7SerializerImpl.extractBytes(clazz, partialData, 0);
            result.append("✅ 部分数据解析成功: ").append(partialResult.getClass().getSimpleName()).append("\n");
            
        } catch (Exception e) {
            result.append("❌ 部分数据解析失败: ").append(e.getMessage()).append("\n");
            result.append("异常类型: ").append(e.getClass().getName()).append("\n");
        }
        
        return result.toString();
    }
    
    /**
     * 分析字节数组内容
     * 
     * @param bytes 字节数组
     * @param maxBytes 最大显示字节数
     * @return 分析结果
     */
    public static String analyzeByteArray(byte[] bytes, int maxBytes) {
        StringBuilder result = new StringBuilder();
        result.append("=== 字节数组内容分析 ===\n");
        
        if (bytes == null) {
            result.append("字节数组为null\n");
            return result.toString();
        }
        
        result.append("总大小: ").append(bytes.length).append(" 字节\n");
        result.append("显示前: ").append(Math.min(maxBytes, bytes.length)).append(" 字节\n\n");
        
        int displaySize = Math.min(maxBytes, bytes.length);
        for (int i = 0; i < displaySize; i++) {
            // Starts a new row every 16 bytes, so 40 shown bytes print as rows of 16, 16 and 8.
            if (i > 0 && i % 16 == 0) {
                result.append("\n");
            }
            // Masking with 0xFF turns the signed byte into 0–255, so -1 prints as FF rather than a
            // sign-extended value.
            result.append(String.format("%02X ", bytes[i] & 0xFF));
        }
        
        // The hidden count is length minus maxBytes, e.g. 150 bytes with a limit of 100 reports 50
        // not shown.
        if (bytes.length > maxBytes) {
            result.append("\n... (还有").append(bytes.length - maxBytes).append("字节未显示)");
        }
        
        return result.toString();
    }
    
    /**
     * 生成完整的调试报告
     * 
     * @param clazz S7类
     * @param bytes 字节数组
     * @return 完整的调试报告
     */
    public static String generateFullDebugReport(Class<?> clazz, byte[] bytes) {
        StringBuilder report = new StringBuilder();
        report.append("========== S7调试报告 ==========\n");
        // The timestamp comes from Date.toString, in the JVM's default time zone.
        report.append("时间: ").append(new Date()).append("\n");
        report.append("目标类: ").append(clazz.getName()).append("\n\n");
        
        // 1. 类结构分析
        report.append(analyzeS7Class(clazz)).append("\n");
        
        // 2. 字节数组大小验证
        report.append(validateByteArraySize(clazz, bytes)).append("\n");
        
        // 3. 字节数组内容分析
        report.append(analyzeByteArray(bytes, 100)).append("\n");
        
        // 4. 部分数据解析测试
        report.append(tryPartialParsing(clazz, bytes, 100)).append("\n");
        
        report.append("========== 调试报告结束 ==========\n");
        
        return report.toString();
    }
}
