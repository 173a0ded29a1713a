/*
 * Builds fixed-size mock byte frames for three PLC read blocks, filling them from a rotating
 * serial number and test barcode. Each frame is turned into the entity class loaded by name
 * through S7SerializerImpl.extractBytes, and the resulting object is passed to
 * FramePlcContainer.handleRequest. doTriggerReadMessage takes one TestParams snapshot from
 * generateTestParams, then runs the loop-line summary, in-place report and CPE shelf builders in
 * that order with the same values. All state is static and shared by every instance: runs stop 30
 * seconds after the first call, or once the barcode index wraps back to where it began. Each
 * builder logs and swallows its own failures, so one bad frame does not stop the next.
 */
package com.brameto.moiiom.wcs.plc.task;

import com.github.s7connector.impl.serializer.S7SerializerImpl;
import com.brameto.common.utils.FrameUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.plc.services.FramePlcContainer;

import java.nio.charset.StandardCharsets;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * 读取报文测试任务类
 * 用于测试LoopLineReadMessage、LoopLineInPlaceReadMessage和ShelvesReadInfoCPE功能
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class PacketTestReadMessageTask {

    // 添加执行时间控制
    private static long startTime = 0;
    /**
     * Compared against milliseconds elapsed since startTime. startTime is never reset, so once
     * this limit is reached every later trigger returns at once.
     */
    private static final long EXECUTION_DURATION = 30000; // 30秒 = 30000毫秒
    /**
     * Stays -1 until the first parameter change, then holds the index from just before that
     * change, which is 0 because currentBarcodeIndex starts at 0.
     */
    private static int initialBarcodeIndex = -1; // 记录初始条码索引
    /**
     * Set only inside generateTestParams and never cleared, so once true it ends all later
     * triggers.
     */
    private static boolean hasCompletedOneCycle = false; // 标记是否已完成一轮循环
    
    // 添加调用次数计数器
    private static int callCount = 0;
    
    // 添加时间变化控制 - 间隔超过1秒变化一次
    private static final Object paramLock = new Object();
    /**
     * Initialised when the class loads. Calls within the first second after that keep serial 100
     * and barcode index 0.
     */
    private static long lastParamChangeTime = System.currentTimeMillis();
    /**
     * Kept in 100..5000 by the wrap in generateTestParams. Every value fits in the two-byte field
     * it is written to.
     */
    private static int currentSerialNumber = 100;
    /**
     * Index into TEST_BARCODES, advanced modulo the array length so it stays in 0..99. With at
     * most one advance per second, a full wrap needs over 100 seconds, which is longer than the
     * 30-second limit.
     */
    private static int currentBarcodeIndex = 0;
    
    // 预定义的测试条码列表（100组测试数据）
         private static final String[] TEST_BARCODES = {
         "$Tw;LsJ;TZ01;1;XLrV;TST001",
         "$Tw;LsJ;TZ01;1;XLrV;TST002",
         "$Tw;LsJ;TZ01;1;XLrV;TST003",
         "$Tw;LsJ;TZ01;1;XLrV;TST004",
         "$Tw;LsJ;TZ01;1;XLrV;TST005",
         "$Tw;LsJ;TZ01;1;XLrV;TST006",
         "$Tw;LsJ;TZ01;1;XLrV;TST007",
         "$Tw;LsJ;TZ01;1;XLrV;TST008",
         "$Tw;LsJ;TZ01;1;XLrV;TST009",
         "$Tw;LsJ;TZ01;1;XLrV;TST010",
         "$Tw;LsJ;TZ01;1;XLrV;TST011",
         "$Tw;LsJ;TZ01;1;XLrV;TST012",
         "$Tw;LsJ;TZ01;1;XLrV;TST013",
         "$Tw;LsJ;TZ01;1;XLrV;TST014",
         "$Tw;LsJ;TZ01;1;XLrV;TST015",
         "$Tw;LsJ;TZ01;1;XLrV;TST016",
         "$Tw;LsJ;TZ01;1;XLrV;TST017",
         "$Tw;LsJ;TZ01;1;XLrV;TST018",
         "$Tw;LsJ;TZ01;1;XLrV;TST019",
         "$Tw;LsJ;TZ01;1;XLrV;TST020",
         "$Tw;LsJ;TZ01;1;XLrV;TST021",
         "$Tw;LsJ;TZ01;1;XLrV;TST022",
         "$Tw;LsJ;TZ01;1;XLrV;TST023",
         "$Tw;LsJ;TZ01;1;XLrV;TST024",
         "$Tw;LsJ;TZ01;1;XLrV;TST025",
         "$Tw;LsJ;TZ01;1;XLrV;TST026",
         "$Tw;LsJ;TZ01;1;XLrV;TST027",
         "$Tw;LsJ;TZ01;1;XLrV;TST028",
         "$Tw;LsJ;TZ01;1;XLrV;TST029",
         "$Tw;LsJ;TZ01;1;XLrV;TST030",
         "$Tw;LsJ;TZ01;1;XLrV;TST031",
         "$Tw;LsJ;TZ01;1;XLrV;TST032",
         "$Tw;LsJ;TZ01;1;XLrV;TST033",
         "$Tw;LsJ;TZ01;1;XLrV;TST034",
         "$Tw;LsJ;TZ01;1;XLrV;TST035",
         "$Tw;LsJ;TZ01;1;XLrV;TST036",
         "$Tw;LsJ;TZ01;1;XLrV;TST037",
         "$Tw;LsJ;TZ01;1;XLrV;TST038",
         "$Tw;LsJ;TZ01;1;XLrV;TST039",
         "$Tw;LsJ;TZ01;1;XLrV;TST040",
         "$Tw;LsJ;TZ01;1;XLrV;TST041",
         "$Tw;LsJ;TZ01;1;XLrV;TST042",
         "$Tw;LsJ;TZ01;1;XLrV;TST043",
         "$Tw;LsJ;TZ01;1;XLrV;TST044",
         "$Tw;LsJ;TZ01;1;XLrV;TST045",
         "$Tw;LsJ;TZ01;1;XLrV;TST046",
         "$Tw;LsJ;TZ01;1;XLrV;TST047",
         "$Tw;LsJ;TZ01;1;XLrV;TST048",
         "$Tw;LsJ;TZ01;1;XLrV;TST049",
         "$Tw;LsJ;TZ01;1;XLrV;TST050",
         "$Tw;LsJ;TZ01;1;XLrV;TST051",
         "$Tw;LsJ;TZ01;1;XLrV;TST052",
         "$Tw;LsJ;TZ01;1;XLrV;TST053",
         "$Tw;LsJ;TZ01;1;XLrV;TST054",
         "$Tw;LsJ;TZ01;1;XLrV;TST055",
         "$Tw;LsJ;TZ01;1;XLrV;TST056",
         "$Tw;LsJ;TZ01;1;XLrV;TST057",
         "$Tw;LsJ;TZ01;1;XLrV;TST058",
         "$Tw;LsJ;TZ01;1;XLrV;TST059",
         "$Tw;LsJ;TZ01;1;XLrV;TST060",
         "$Tw;LsJ;TZ01;1;XLrV;TST061",
         "$Tw;LsJ;TZ01;1;XLrV;TST062",
         "$Tw;LsJ;TZ01;1;XLrV;TST063",
         "$Tw;LsJ;TZ01;1;XLrV;TST064",
         "$Tw;LsJ;TZ01;1;XLrV;TST065",
         "$Tw;LsJ;TZ01;1;XLrV;TST066",
         "$Tw;LsJ;TZ01;1;XLrV;TST067",
         "$Tw;LsJ;TZ01;1;XLrV;TST068",
         "$Tw;LsJ;TZ01;1;XLrV;TST069",
         "$Tw;LsJ;TZ01;1;XLrV;TST070",
         "$Tw;LsJ;TZ01;1;XLrV;TST071",
         "$Tw;LsJ;TZ01;1;XLrV;TST072",
         "$Tw;LsJ;TZ01;1;XLrV;TST073",
         "$Tw;LsJ;TZ01;1;XLrV;TST074",
         "$Tw;LsJ;TZ01;1;XLrV;TST075",
         "$Tw;LsJ;TZ01;1;XLrV;TST076",
         "$Tw;LsJ;TZ01;1;XLrV;TST077",
         "$Tw;LsJ;TZ01;1;XLrV;TST078",
         "$Tw;LsJ;TZ01;1;XLrV;TST079",
         "$Tw;LsJ;TZ01;1;XLrV;TST080",
         "$Tw;LsJ;TZ01;1;XLrV;TST081",
         "$Tw;LsJ;TZ01;1;XLrV;TST082",
         "$Tw;LsJ;TZ01;1;XLrV;TST083",
         "$Tw;LsJ;TZ01;1;XLrV;TST084",
         "$Tw;LsJ;TZ01;1;XLrV;TST085",
         "$Tw;LsJ;TZ01;1;XLrV;TST086",
         "$Tw;LsJ;TZ01;1;XLrV;TST087",
         "$Tw;LsJ;TZ01;1;XLrV;TST088",
         "$Tw;LsJ;TZ01;1;XLrV;TST089",
         "$Tw;LsJ;TZ01;1;XLrV;TST090",
         "$Tw;LsJ;TZ01;1;XLrV;TST091",
         "$Tw;LsJ;TZ01;1;XLrV;TST092",
         "$Tw;LsJ;TZ01;1;XLrV;TST093",
         "$Tw;LsJ;TZ01;1;XLrV;TST094",
         "$Tw;LsJ;TZ01;1;XLrV;TST095",
         "$Tw;LsJ;TZ01;1;XLrV;TST096",
         "$Tw;LsJ;TZ01;1;XLrV;TST097",
         "$Tw;LsJ;TZ01;1;XLrV;TST098",
         "$Tw;LsJ;TZ01;1;XLrV;TST099", 
         "$Tw;LsJ;TZ01;1;XLrV;TST100", 
         
    };

    /**
     * 测试参数类
     */
    private static class TestParams {
        /**
         * An immutable snapshot, so all three frames of one trigger carry the same serial and
         * barcode even if the shared counters change during the run.
         */
        final int serialNumber;
        final String barcode;
        
        TestParams(int serialNumber, String barcode) {
            this.serialNumber = serialNumber;
            this.barcode = barcode;
        }
    }

    /**
     * 触发读取报文测试 - 整体流程测试
     * 执行30秒后自动停止
     */
    public void doTriggerReadMessage() {
        // 记录开始时间
        if (startTime == 0) {
            // The start time latches on the first call per class load, not per instance or per
            // run.
            startTime = System.currentTimeMillis();
            log.info("[PacketTestReadMessageTask] 🚀 ========== 开始整体流程测试 (30秒后自动停止) ==========");
        }
        
        // 检查是否超过30秒
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - startTime;
        
        // Worked example: with the first call at t=0, a call at 29,999 ms still runs and a call at
        // 30,000 ms returns.
        if (elapsedTime >= EXECUTION_DURATION) {
            log.info("[PacketTestReadMessageTask] ⏰ ========== 执行时间已达30秒，停止测试 ==========");
            return;
        }
        
        // 检查是否已经循环一遍
        if (hasCompletedOneCycle) {
            // This check runs before generateTestParams, so the call that completes the wrap still
            // builds its frames; only calls after it return here.
            log.info("[PacketTestReadMessageTask] 🔄 ========== 条码已循环一遍，停止测试 ==========");
            return;
        }
        
        // 获取当前参数（间隔超过1秒变化一次）
        TestParams params = generateTestParams();
        
        // Remaining time is integer-divided; elapsed 12,345 ms gives (30000 - 12345) / 1000 = 17
        // seconds.
        log.info("[PacketTestReadMessageTask] 📋 步骤1: 执行LoopLineReadMessage (所有BCR扫描) - 序列号:{}, 条码:{}, 剩余时间:{}秒", 
                params.serialNumber, params.barcode, (EXECUTION_DURATION - elapsedTime) / 1000);
        
        // 调用doTestLoopLineReadMessage逻辑，使用相同的序列号
        doTestLoopLineReadMessage(params);
        
        log.info("[PacketTestReadMessageTask] 📋 步骤2: 执行LoopLineInPlaceReadMessage (到站报告) - 序列号:{}, 条码:{}", 
                params.serialNumber, params.barcode);
        
        // 调用doTestLoopLineInPlaceReadMessage逻辑，使用相同的序列号
        doTestLoopLineInPlaceReadMessage(params);
        
        // Logged before step 3, so the CPE frame's log lines appear after this completion line.
        log.info("[PacketTestReadMessageTask] ✅ ========== 整体流程测试完成 ==========");
        
        // Step 3 reuses the same params, so its base serial and barcode match the first two
        // frames.
        log.info("[PacketTestReadMessageTask] 📋 步骤3: 执行ShelvesReadInfoCPE测试 (CPE区域BCR扫描) - 剩余时间:{}秒", (EXECUTION_DURATION - elapsedTime) / 1000);
        
        // 调用doTestShelvesReadInfoCPE逻辑，使用相同的参数
        doTestShelvesReadInfoCPE(params);
    }

    /**
     * LoopLineInPlaceReadMessage到站报告测试逻辑
     * 模拟真实的到站报告报文
     * 
     * @param params 测试参数
     */
    private void doTestLoopLineInPlaceReadMessage(TestParams params) {
        // The outer catch also covers Class.forName, so a missing entity class is only logged.
        try {
            // 使用相同的序列号和当前条码
            int serialNumber = params.serialNumber;
            String currentBarcode = params.barcode;
            
            // 1. 模拟到站报告报文 - 按照LoopLineInPlaceReadInfo实体类定义构造数据
            byte[] mockData = new byte[1560];
            // Layout is 1560 bytes: a 4-byte header, a 100-byte barcode at 4..103, then 14 blocks
            // of 104 bytes at 104..1559 (104 + 14 × 104 = 1560). Each block holds a serial short,
            // a station short and a 100-byte barcode.
            byte[] buf = new byte[2];
            
            // CPH-序列号 (2字节, short类型)
            FrameUtils.getInstance().setShortBigEndian(0, 0, buf);
            // Both header shorts are written as zero. The same buf is reused because each copy
            // takes both of its bytes straight after they are set.
            System.arraycopy(buf, 0, mockData, 0, buf.length);
            
            // CPH-站台编号 (2字节, short类型)
            FrameUtils.getInstance().setShortBigEndian(0, 0, buf);
            System.arraycopy(buf, 0, mockData, 2, buf.length);
            
            // CPH-条码 (100字节, String类型)
            byte[] cphBarcodeBytes = currentBarcode.getBytes(StandardCharsets.UTF_8);
            // A new array is zero-filled, so a shorter barcode leaves trailing zeros. A test
            // barcode of 26 bytes fills 4..29, and 30..103 stay zero.
            byte[] cphBarcodeBuf = new byte[100];
            // Barcodes longer than 100 UTF-8 bytes are cut at 100.
            System.arraycopy(cphBarcodeBytes, 0, cphBarcodeBuf, 0, Math.min(cphBarcodeBytes.length, 100));
            System.arraycopy(cphBarcodeBuf, 0, mockData, 4, cphBarcodeBuf.length);
            
            // BCR部分数据 - L3-8, L3-7, L3-6, L3-5, L3-4, L3-3, L3-2, L3-1, L3-17, L3-18, ES-01, L3-24, L3-25, L3-26
            String[] bcrNames = {"BCR51", "BCR52", "BCR53", "BCR54", "BCR55", "BCR56", "BCR57", "BCR58", "BCR61", "BCR62", "BCR65", "BCR41", "BCR59", "BCR60"};
            // These three arrays are parallel: index i pairs a name, a label and an offset, and
            // the loop runs over bcrNames.length, so all three must hold 14 entries. Each offset
            // is 104 × (i + 1).
            String[] l3Names = {"L3-8", "L3-7", "L3-6", "L3-5", "L3-4", "L3-3", "L3-2", "L3-1", "L3-17", "L3-18", "ES-01", "L3-24", "L3-25", "L3-26"};
            int[] offsets = {104, 208, 312, 416, 520, 624, 728, 832, 936, 1040, 1144, 1248, 1352, 1456};
            
            // 为每个BCR设置相同的序列号和站队（到站报告特殊）
            for (int i = 0; i < bcrNames.length; i++) {
                // 序列号 (2字节, short类型)
                int serialValue = serialNumber; // 到站报告使用实际序列号
                // Every block gets the same serial and the fixed station value 8652, unlike the
                // header, which stays zero.
                int stationValue = 8652; // 到站报告使用固定站台编号
                
                // A fresh two-byte buffer is used per field, so no value carries over between
                // blocks.
                byte[] bucketSerialBuf = new byte[2];
                FrameUtils.getInstance().setShortBigEndian(0, serialValue, bucketSerialBuf);
                System.arraycopy(bucketSerialBuf, 0, mockData, offsets[i], bucketSerialBuf.length);
                
                // 站队编号 (2字节, short类型)
                byte[] bucketStationBuf = new byte[2];
                FrameUtils.getInstance().setShortBigEndian(0, stationValue, bucketStationBuf);
                // The station value follows the serial at block offset + 2.
                System.arraycopy(bucketStationBuf, 0, mockData, offsets[i] + 2, bucketStationBuf.length);
                
                // 条码 (100字节, String类型)
                byte[] bucketBarcodeBytes = currentBarcode.getBytes(StandardCharsets.UTF_8);
                byte[] bucketBarcodeBuf = new byte[100];
                System.arraycopy(bucketBarcodeBytes, 0, bucketBarcodeBuf, 0, Math.min(bucketBarcodeBytes.length, 100));
                // The 100-byte barcode fills block offset + 4 through block offset + 103, ending
                // exactly where the next block starts.
                System.arraycopy(bucketBarcodeBuf, 0, mockData, offsets[i] + 4, bucketBarcodeBuf.length);
                
                // The logged end address is offset + 103, the last byte of the block; block 0
                // spans 104..207.
                log.info("[PacketTestReadMessageTask] 📦 设置{}到站报告: 序列号={}, 站台编号={}, 条码={}, 地址={}-{}", 
                        bcrNames[i], serialValue, stationValue, currentBarcode, offsets[i], offsets[i] + 103);
            }
            
            // The index comes from the shared field rather than from params and is shown 1-based,
            // so index 0 prints as 1/100.
            log.info("[PacketTestReadMessageTask] 🎯 当前模拟状态 - 序列号: {}, 条码: {}, 条码索引: {}/{}", 
                    serialNumber, currentBarcode, currentBarcodeIndex + 1, TEST_BARCODES.length);
            
            // 使用实际的类名进行测试
            Class<?> clazz = Class.forName("com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineInPlaceReadInfo");
            
            // 使用extractBytes方法构建LoopLineInPlaceReadInfo对象
            try {
                // 使用extractBytes方法构建对象
                Object data = S7SerializerImpl.extractBytes(clazz, mockData, 0);
                // extractBytes builds the object from mockData starting at byte 0.
                log.info("[PacketTestReadMessageTask] ✅ 到站报告数据解析成功: {}", data.getClass().getSimpleName());
                
                // 获取FramePlcContainer实例并处理请求
                FramePlcContainer plcContainer = SpringUtils.getBean(FramePlcContainer.class);
                // The bean is looked up through SpringUtils on each call. Any exception from
                // handleRequest lands in the catch below, together with parse failures.
                plcContainer.handleRequest(null, data, "LoopLineInPlaceReadInfo");
                
                // 验证解析结果
                if (data != null) {
                    log.info("[PacketTestReadMessageTask] 到站报告解析后的对象不为空");
                }
                
            } catch (Exception e) {
                // The same exception is logged three ways: message with stack, class name, and
                // stack alone.
                log.error("[PacketTestReadMessageTask] 到站报告extractBytes异常: {}", e.getMessage(), e);
                log.error("[PacketTestReadMessageTask] 到站报告异常类型: {}", e.getClass().getName());
                log.error("[PacketTestReadMessageTask] 到站报告堆栈跟踪:", e);
                
                // 如果extractBytes失败，尝试分步解析
                log.info("[PacketTestReadMessageTask] 尝试解析到站报告部分数据...");
                // The fallback parses only the first 100 bytes: the 4-byte header and the first 96
                // bytes of the header barcode. Its result is discarded; only success or failure is
                // logged.
                try {
                    // 尝试解析到站报告的部分数据
                    byte[] partialData = new byte[100];
                    System.arraycopy(mockData, 0, partialData, 0, 100);
                    S7SerializerImpl.extractBytes(clazz, partialData, 0);
                    log.info("[PacketTestReadMessageTask] 到站报告部分数据解析成功");
                } catch (Exception partialException) {
                    log.error("[PacketTestReadMessageTask] 到站报告部分数据解析也失败: {}", partialException.getMessage());
                }
            }
            
        } catch (Exception e) {
            // Reached when class loading or frame building throws. Nothing is rethrown to
            // doTriggerReadMessage.
            log.error("[PacketTestReadMessageTask] LoopLineInPlaceReadMessage到站报告测试异常: {}", e.getMessage(), e);
        }
    }

    /**
     * 生成测试参数 - 距上次变化超过1秒时变化一次
     * 
     * @return 测试参数对象
     */
    private TestParams generateTestParams() {
        // The lock makes the check-and-update of the shared counters atomic, so concurrent
        // triggers produce one change per interval.
        synchronized (paramLock) {
            long currentTime = System.currentTimeMillis();
            
            // 距上次变化超过1秒时变化一次
            if (currentTime - lastParamChangeTime > 1000) {
                // 更新序列号
                currentSerialNumber++;
                // The serial is incremented before this check, so 5000 is followed by 100, never
                // by 5001.
                if (currentSerialNumber > 5000) {
                    currentSerialNumber = 100;
                }
                
                // 记录初始条码索引
                if (initialBarcodeIndex == -1) {
                    // The index is recorded before the first advance, so the wrap is measured from
                    // the barcode used before any change.
                    initialBarcodeIndex = currentBarcodeIndex;
                }
                
                // 更新条码索引
                currentBarcodeIndex = (currentBarcodeIndex + 1) % TEST_BARCODES.length;
                
                lastParamChangeTime = currentTime;
                
                // 检查是否完成了一轮循环
                if (currentBarcodeIndex == initialBarcodeIndex && initialBarcodeIndex != -1) {
                    hasCompletedOneCycle = true;
                    log.info("[PacketTestReadMessageTask] 🔄 条码循环完成 - 从索引{}回到索引{}", initialBarcodeIndex, currentBarcodeIndex);
                }
                
                log.info("[PacketTestReadMessageTask] 🔄 测试参数已更新 - 序列号: {}, 条码: {}, 索引: {}/{} (3秒变化)", 
                        currentSerialNumber, TEST_BARCODES[currentBarcodeIndex], currentBarcodeIndex, TEST_BARCODES.length);
            }
            
            // Serial and barcode are read under the same lock, so they always come from one state.
            return new TestParams(currentSerialNumber, TEST_BARCODES[currentBarcodeIndex]);
        }
    }

    /**
     * LoopLineReadMessage摘要测试逻辑
     * 模拟真实的PLC数据包并发送给对应的handler
     * 
     * @param params 测试参数
     */
    private void doTestLoopLineReadMessage(TestParams params) {
        // Failures in frame building or class loading reach the outer catch, which logs only the
        // message.
        try {
            log.info("[PacketTestReadMessageTask] ========== 开始测试LoopLineReadMessage ==========");
            
            // 使用传入的参数
            int result = params.serialNumber;
            String currentBarcode = params.barcode;
            
            // 更新调用次数
            callCount++;
            // callCount counts runs of this builder across all instances and is only used in this
            // log.
            log.info("[PacketTestReadMessageTask] 使用序列号: {} (调用次数: {})", result, callCount);
            
            // 1. 模拟包含数据的报文 - 使用预定义的数据构造完整的2100字节数组
            byte[] mockData = new byte[2100];
            // Layout is 2100 bytes: five header shorts at 0..9, 14 serial shorts at 10..37 and 22
            // shorts at 38..81. Bytes 82..99 stay zero, 14 barcode slots of 100 bytes fill
            // 100..1499, and 600 spare bytes fill 1500..2099.
            byte[] buf = new byte[2];
            
            // 启动标识 (偏移量0-1)
            FrameUtils.getInstance().setShortBigEndian(0, result, buf);
            // The first header short carries the current serial number rather than a constant.
            System.arraycopy(buf, 0, mockData, 0, buf.length);
            
            // 保留1 (偏移量2-3)
            FrameUtils.getInstance().setShortBigEndian(0, 0, buf);
            // A new array is already zero, so this zero write and the next three only spell out
            // the layout.
            System.arraycopy(buf, 0, mockData, 2, buf.length);
            
            // 保留1次 (偏移量4-5)
            FrameUtils.getInstance().setShortBigEndian(0, 0, buf);
            System.arraycopy(buf, 0, mockData, 4, buf.length);
            
            // 第三列请求 (偏移量6-7)
            FrameUtils.getInstance().setShortBigEndian(0, 0, buf);
            System.arraycopy(buf, 0, mockData, 6, buf.length);
            
            // 保留3 (偏移量8-9)
            FrameUtils.getInstance().setShortBigEndian(0, 0, buf);
            System.arraycopy(buf, 0, mockData, 8, buf.length);
            
            // 序列号 (偏移量10-37) - 14组，每组2字节
            for (int i = 0; i < 14; i++) {
                // For i from 0 to 13 the offset runs 10..36, so the last serial occupies 36..37.
                FrameUtils.getInstance().setShortBigEndian(0, result, buf); // 序列号使用当前序列号
                System.arraycopy(buf, 0, mockData, 10 + i * 2, buf.length);
            }
            
            // 序列号目前箱号 (偏移量38-81) - 22组，每组2字节
            for (int i = 0; i < 22; i++) {
                // For i = 21 the write lands at 80..81, the end of this region.
                FrameUtils.getInstance().setShortBigEndian(0, 0, buf); // 序列号目前箱号初始为0
                System.arraycopy(buf, 0, mockData, 38 + i * 2, buf.length);
            }
            
            // 工位1-14条码 (偏移量100-1499) - 14组，每组100字节，都放相同的测试条码
            byte[] testBarcodeBytes = currentBarcode.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < 14; i++) {
                // Only the barcode bytes are copied, at most 100 per slot. The rest of each slot
                // stays zero because the array is fresh.
                System.arraycopy(testBarcodeBytes, 0, mockData, 100 + i * 100, Math.min(testBarcodeBytes.length, 100));
            }
            
            // 保留4 (偏移量1500-2099) - 6组，每组100字节
            for (int i = 0; i < 6; i++) {
                byte[] spareBuf4 = new byte[100];
                // Copying a zero buffer into a fresh array leaves the spare region all zeros.
                System.arraycopy(spareBuf4, 0, mockData, 1500 + i * 100, spareBuf4.length);
            }
            
            // 3. 调用Handler处理BCR扫码
            log.info("[PacketTestReadMessageTask] 开始解析数据...");
            Class<?> clazz = Class.forName("com.brameto.moiiom.wcs.plc.entity.loopLine.LoopLineReadInfo");
            Object data = null;
            
            try {
                // Exceptions from parsing and from handleRequest are both caught below and logged
                // as parse errors.
                data = S7SerializerImpl.extractBytes(clazz, mockData, 0);
                log.info("[PacketTestReadMessageTask] 数据解析成功: {}", data != null ? data.getClass().getSimpleName() : "null");
                
                if (data != null) {
                    log.info("[PacketTestReadMessageTask] 开始处理请求...");
                    FramePlcContainer plcContainer = SpringUtils.getBean(FramePlcContainer.class);
                    // The frame is handed on only when parsing produced an object.
                    plcContainer.handleRequest(null, data, "LoopLineReadInfo");
                    log.info("[PacketTestReadMessageTask] 请求处理完成");
                }
            } catch (Exception e) {
                log.error("[PacketTestReadMessageTask] 数据解析异常: {}", e.getMessage(), e);
            }
            
        } catch (Exception e) {
            // Unlike the other handlers, this one logs the message without the stack trace.
            log.error("[PacketTestReadMessageTask] 测试异常: {}", e.getMessage());
        }
    }

    /**
     * 将字节数组转换为十六进制字符串（用于调试）
     * 
     * @param bytes 字节数组
     * @return 十六进制字符串
     */
    private static String bytesToHexString(byte[] bytes) {
        // Null or empty input gives "[]" rather than an empty string.
        if (bytes == null || bytes.length == 0) {
            return "[]";
        }
        
        StringBuilder sb = new StringBuilder();
        // At most the first 50 bytes are rendered, each as two hex digits separated by spaces.
        for (int i = 0; i < Math.min(bytes.length, 50); i++) { // 只显示前50个字节
            if (i > 0) {
                sb.append(" ");
            }
            // Masking with 0xFF keeps negative bytes at two digits, so (byte) -1 prints FF rather
            // than a sign-extended value.
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        
        // Longer arrays get a suffix with the total count; a 60-byte array shows 50 pairs followed
        // by " ... (共60字节)".
        if (bytes.length > 50) {
            sb.append(" ... (共").append(bytes.length).append("字节)");
        }
        
        return sb.toString();
    }
    
    /**
     * 将字节数组的部分内容转换为十六进制字符串（用于调试）
     * 
     * @param bytes 字节数组
     * @param start 起始位置
     * @param end 结束位置
     * @return 十六进制字符串
     */
    private static String bytesToHexString(byte[] bytes, int start, int end) {
        // The range is half-open [start, end). An empty, reversed or out-of-bounds range gives
        // "[]". For example, start = 2 and end = 4 renders bytes 2 and 3.
        if (bytes == null || start < 0 || end > bytes.length || start >= end) {
            return "[]";
        }
        
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (i > start) {
                sb.append(" ");
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        
        return sb.toString();
    }
    
    /**
     * ShelvesReadInfoCPE测试逻辑
     * 模拟真实的BCR扫描PLC数据包并发送给对应的handler
     * 
     * @param params 测试参数
     */
    private void doTestShelvesReadInfoCPE(TestParams params) {
        try {
            log.info("[PacketTestReadMessageTask] ========== 开始测试ShelvesReadInfoCPE ==========");
            
            // 1. 模拟包含数据的报文 - 使用预定义的数据构造完整的1000字节数组
            byte[] mockData = new byte[1000];
            // Layout is 1000 bytes: the header short at 0..1, seven serial shorts at 10..23 and
            // seven 100-byte barcode slots at 100..799. Bytes 800..999 and any unwritten gaps stay
            // zero.
            byte[] buf = new byte[2];
            
            // 启动标识 (偏移量0-1)
            FrameUtils.getInstance().setShortBigEndian(0, params.serialNumber, buf);
            // The header short carries the base serial from params.
            System.arraycopy(buf, 0, mockData, 0, buf.length);
            
            // 设置序列号 - 为每个BCR设置不同的序列号
            String[] bcrNames = {"BCR29", "BCR30", "BCR31", "BCR32", "BCR33", "BCR34", "BCR66"};
            // bcrNames sets the loop count for both loops, so serialOffsets and sourceCodeOffsets
            // must each hold at least seven entries.
            int[] serialOffsets = {10, 12, 14, 16, 18, 20, 22};
            
            for (int i = 0; i < bcrNames.length; i++) {
                // 为每个BCR设置递增的序列号
                int serialNumber = params.serialNumber + i;
                FrameUtils.getInstance().setShortBigEndian(0, serialNumber, buf);
                System.arraycopy(buf, 0, mockData, serialOffsets[i], buf.length);
                log.debug("[PacketTestReadMessageTask] {} 序列号: {}", bcrNames[i], serialNumber);
            }
            
            // 设置条码 - 为每个BCR设置相同的条码
            byte[] testBarcodeBytes = params.barcode.getBytes(StandardCharsets.UTF_8);
            // The slots start every 100 bytes, at 100..700.
            int[] sourceCodeOffsets = {100, 200, 300, 400, 500, 600, 700};
            
            for (int i = 0; i < bcrNames.length; i++) {
                // 使用当前参数的条码
                System.arraycopy(testBarcodeBytes, 0, mockData, sourceCodeOffsets[i], Math.min(testBarcodeBytes.length, 100));
                log.debug("[PacketTestReadMessageTask] {} 条码: {}", bcrNames[i], params.barcode);
            }
            
            // 3. 调用Handler处理BCR扫码
            log.info("[PacketTestReadMessageTask] 开始解析ShelvesReadInfoCPE数据...");
            Class<?> clazz = Class.forName("com.brameto.moiiom.wcs.plc.entity.shelves.ShelvesReadInfoCPE");
            Object data = null;
            
            try {
                // Exceptions from parsing and from handleRequest are both caught below and logged
                // as parse errors.
                data = S7SerializerImpl.extractBytes(clazz, mockData, 0);
                log.info("[PacketTestReadMessageTask] ShelvesReadInfoCPE数据解析成功: {}", data != null ? data.getClass().getSimpleName() : "null");
                
                if (data != null) {
                    log.info("[PacketTestReadMessageTask] 开始处理ShelvesReadInfoCPE请求...");
                    FramePlcContainer plcContainer = SpringUtils.getBean(FramePlcContainer.class);
                    // The frame is handed on only when parsing produced an object, with the type
                    // name as the key.
                    plcContainer.handleRequest(null, data, "ShelvesReadInfoCPE");
                    log.info("[PacketTestReadMessageTask] ShelvesReadInfoCPE请求处理完成");
                }
            } catch (Exception e) {
                log.error("[PacketTestReadMessageTask] ShelvesReadInfoCPE数据解析异常: {}", e.getMessage(), e);
            }
            
        } catch (Exception e) {
            // Catches class-loading and frame-building failures. A failure in this last step ends
            // the trigger without further effect.
            log.error("[PacketTestReadMessageTask] ShelvesReadInfoCPE测试异常: {}", e.getMessage(), e);
        }
    }
}
