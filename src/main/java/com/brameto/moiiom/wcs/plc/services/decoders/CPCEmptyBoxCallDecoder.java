/*
 * Turns one PLC read of twelve empty-box call sequence numbers into a single confirmation write
 * back to the PLC. doDecode converts the raw message with Jackson and hands it to handleScanInfo.
 * That method compares each positive request sequence with the last confirmed value in a static
 * map shared by every instance and thread, keyed by handle key and position index. First-seen or
 * changed sequences are copied into matching fields of one confirm object through
 * setConfirmSequence, whose indices must stay in step with the order of the positions array. The
 * map takes only the values that went out in a write returning 0.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.plc.SiemensManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.emptyBox.CPCEmptyBoxCallConfirmInfo;
import com.brameto.moiiom.wcs.plc.entity.emptyBox.CPCEmptyBoxCallRequestInfo;
import com.sourceforge.snap7.moka7.S7Client;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CPCEmptyBoxCallDecoder implements S7Decoder {

    public static final String NAME = "CPCEmptyBoxCallDecoder";

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 用于存储每个RL3位置的序列号，避免重复写入
     * Key: handleKey + "-RL3-" + 位置序号 (如: "CPC-1-RL3-1", "CPC-1-RL3-2")
     * Value: 当前序列号
     */
    private static final ConcurrentHashMap<String, Integer> positionSequenceCache = new ConcurrentHashMap<>();

    @Override
    public void doDecode(S7Client client, Object message, String handleKey) {
        long decodeStartTime = System.currentTimeMillis();
        // Jackson conversion errors land in the catch below; handleScanInfo catches its own
        // errors, so after those this method still reaches the timing log.
        try {
            // 将消息转换为CPC空箱呼叫请求信息
            CPCEmptyBoxCallRequestInfo requestInfo = new ObjectMapper().convertValue(message, CPCEmptyBoxCallRequestInfo.class);

            long startTime = System.currentTimeMillis();
            // 处理CPC空箱呼叫请求
            handleScanInfo(requestInfo, handleKey);
            long endTime = System.currentTimeMillis();

            log.info("[CPCEmptyBoxCallDecoder] Total:{}ms, ScanInfo:{}ms, Thread:{}",
                    endTime - decodeStartTime,
                    endTime - startTime,
                    Thread.currentThread().getName());

        } catch (Exception err) {
            long totalTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[CPCEmptyBoxCallDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}",
                    totalTime, Thread.currentThread().getName(), err.toString());
        }
    }

    /**
     * 处理CPC空箱呼叫请求
     *
     * @param requestInfo CPC空箱呼叫请求信息
     * @param handleKey   PLC句柄键
     */
    private void handleScanInfo(CPCEmptyBoxCallRequestInfo requestInfo, String handleKey) {
        // Any exception here, including a missing SiemensManager bean or one thrown by the write,
        // is logged and swallowed before the cache is touched, so the same sequences are confirmed
        // again on the next call.
        try {
            // 获取PLC管理器
            SiemensManager siemensManager = SpringUtils.getBean(SiemensManager.class);

            // 检查是否有新的请求需要处理
            boolean hasNewRequest = false;
            // Holds the new sequence per cache key for this call only, at most one entry per
            // position since each index is visited once.
            Map<String, Integer> pendingSeqs = new HashMap<>();

            // 构建CPC确认信息
            CPCEmptyBoxCallConfirmInfo confirmInfo = new CPCEmptyBoxCallConfirmInfo();

            // 定义所有位置的序列号数组，便于循环处理
            CPCEmptyBoxCallPosition[] positions = {
                    new CPCEmptyBoxCallPosition("RL3-1&RL3-3", requestInfo.getEmptyBoxAtRL3_1AndRL3_3Req()),
                    new CPCEmptyBoxCallPosition("RL3-2&RL3-4", requestInfo.getEmptyBoxAtRL3_2AndRL3_4Req()),
                    new CPCEmptyBoxCallPosition("RL3-5&RL3-7", requestInfo.getEmptyBoxAtRL3_5AndRL3_7Req()),
                    new CPCEmptyBoxCallPosition("RL3-6&RL3-8", requestInfo.getEmptyBoxAtRL3_6AndRL3_8Req()),
                    new CPCEmptyBoxCallPosition("RL3-9&RL3-11", requestInfo.getEmptyBoxAtRL3_9AndRL3_11Req()),
                    new CPCEmptyBoxCallPosition("RL3-10&RL3-12", requestInfo.getEmptyBoxAtRL3_10AndRL3_12Req()),
                    new CPCEmptyBoxCallPosition("RL3-13&RL3-15", requestInfo.getEmptyBoxAtRL3_13AndRL3_15Req()),
                    new CPCEmptyBoxCallPosition("RL3-14&RL3-16", requestInfo.getEmptyBoxAtRL3_14AndRL3_16Req()),
                    new CPCEmptyBoxCallPosition("RL3-17&RL3-19", requestInfo.getEmptyBoxAtRL3_17AndRL3_19Req()),
                    new CPCEmptyBoxCallPosition("RL3-18&RL3-20", requestInfo.getEmptyBoxAtRL3_18AndRL3_20Req()),
                    new CPCEmptyBoxCallPosition("RL3-21&RL3-23", requestInfo.getEmptyBoxAtRL3_21AndRL3_23Req()),
                    new CPCEmptyBoxCallPosition("RL3-22&RL3-24", requestInfo.getEmptyBoxAtRL3_22AndRL3_24Req())
            };

            // 循环处理所有位置
            for (int i = 0; i < positions.length; i++) {
                // The index i does double duty: i + 1 forms the cache key suffix and i selects the
                // confirm field in setConfirmSequence, so reordering the array changes both.
                CPCEmptyBoxCallPosition position = positions[i];
                
                // Positions reading null, 0 or a negative value are passed over without touching
                // the cache, so their confirm fields stay unset and a later request equal to the
                // cached sequence still counts as unchanged.
                if (position.hasRequest()) {
                    // 使用HandleKey和位置区分不同的PLC和不同的RL3位置
                    String positionKey = handleKey + "-RL3-" + (i + 1);
                    // The key suffix is the array position, not an RL3 number: with handleKey
                    // "CPC-1" and i = 2 the key is "CPC-1-RL3-3", which belongs to the pair
                    // RL3-5&RL3-7.
                    Integer currentSeq = positionSequenceCache.get(positionKey);

                    // First sighting since this class was loaded, as the map is static and in
                    // memory; it is confirmed exactly like a changed sequence.
                    if (currentSeq == null) {
                        // 首次请求，记录待写入缓存的序列号
                        pendingSeqs.put(positionKey, position.getRequestSeq());
                        hasNewRequest = true;
                        
                        // 设置确认信息
                        setConfirmSequence(confirmInfo, i, position.getRequestSeq());
                        
                        log.info("[CPCEmptyBoxCallDecoder] 初始化{}空箱呼叫 - 序列:{}", position.getName(), position.getRequestSeq());
                    } else if (!currentSeq.equals(position.getRequestSeq())) {
                        // 序列号变化，需要处理新的请求
                        hasNewRequest = true;
                        
                        // 设置确认信息
                        setConfirmSequence(confirmInfo, i, position.getRequestSeq());
                        
                        // 记录待更新的缓存
                        pendingSeqs.put(positionKey, position.getRequestSeq());
                        
                        log.info("[CPCEmptyBoxCallDecoder] 处理{}空箱呼叫变化 - 旧序列:{}, 新序列:{}",
                                position.getName(), currentSeq, position.getRequestSeq());
                    } else {
                        // 序列号未变化，跳过处理
                        if (log.isDebugEnabled()) {
                            log.debug("[CPCEmptyBoxCallDecoder] {}空箱呼叫序列号未变化，跳过处理 - 序列:{}", 
                                position.getName(), position.getRequestSeq());
                        }
                    }
                }
            }

            // 如果有新的请求，写入确认信息
            if (hasNewRequest) {
                // The cache is updated only after this write succeeds, so a failed write is tried
                // again on a later scan. Only fields set in the loop are given a value here.
                int writeResult = siemensManager.saveBySingle(confirmInfo);
                // A result of 0 is taken as success; any other code leaves the cache as it was and
                // is only logged.
                if (writeResult == 0) {
                    // Example: if positions 1 and 4 went from 7 to 8 and from 3 to 4, both new
                    // values enter the cache together here, and a repeated read of 8 and 4 on the
                    // next call writes nothing.
                    positionSequenceCache.putAll(pendingSeqs);
                    log.info("[CPCEmptyBoxCallDecoder] ✅ 空箱呼叫确认写入成功 - HandleKey:{}", handleKey);
                } else {
                    log.error("[CPCEmptyBoxCallDecoder] ❌ 空箱呼叫确认写入失败 - HandleKey:{}, Result:{}", handleKey, writeResult);
                }
            } else {
                log.debug("[CPCEmptyBoxCallDecoder] 无新的空箱呼叫请求 - HandleKey:{}", handleKey);
            }

        } catch (Exception e) {
            log.error("[CPCEmptyBoxCallDecoder.handleScanInfo] 处理空箱呼叫请求异常 - HandleKey:{}, Error:{}", 
                handleKey, e.getMessage(), e);
        }
    }

    /**
     * 根据位置索引设置对应的确认序列号
     */
    private void setConfirmSequence(CPCEmptyBoxCallConfirmInfo confirmInfo, int positionIndex, int confirmSeq) {
        // Maps an array index to its confirm setter; 0 to 11 follow the positions array order, and
        // any other index sets nothing.
        switch (positionIndex) {
            case 0: confirmInfo.setEmptyBoxAtRL3_1AndRL3_3Cfm(confirmSeq); break;
            case 1: confirmInfo.setEmptyBoxAtRL3_2AndRL3_4Cfm(confirmSeq); break;
            case 2: confirmInfo.setEmptyBoxAtRL3_5AndRL3_7Cfm(confirmSeq); break;
            case 3: confirmInfo.setEmptyBoxAtRL3_6AndRL3_8Cfm(confirmSeq); break;
            case 4: confirmInfo.setEmptyBoxAtRL3_9AndRL3_11Cfm(confirmSeq); break;
            case 5: confirmInfo.setEmptyBoxAtRL3_10AndRL3_12Cfm(confirmSeq); break;
            case 6: confirmInfo.setEmptyBoxAtRL3_13AndRL3_15Cfm(confirmSeq); break;
            case 7: confirmInfo.setEmptyBoxAtRL3_14AndRL3_16Cfm(confirmSeq); break;
            case 8: confirmInfo.setEmptyBoxAtRL3_17AndRL3_19Cfm(confirmSeq); break;
            case 9: confirmInfo.setEmptyBoxAtRL3_18AndRL3_20Cfm(confirmSeq); break;
            case 10: confirmInfo.setEmptyBoxAtRL3_21AndRL3_23Cfm(confirmSeq); break;
            case 11: confirmInfo.setEmptyBoxAtRL3_22AndRL3_24Cfm(confirmSeq); break;
        }
    }

    /**
     * CPC空箱呼叫位置类
     */
    private static class CPCEmptyBoxCallPosition {
        private final String name;
        /**
         * Kept as Integer so a null from the request getter can be held and then rejected by
         * hasRequest.
         */
        private final Integer requestSeq;

        public CPCEmptyBoxCallPosition(String name, Integer requestSeq) {
            this.name = name;
            this.requestSeq = requestSeq;
        }

        public String getName() {
            return name;
        }

        public Integer getRequestSeq() {
            return requestSeq;
        }

        /**
         * A request is a present, strictly positive sequence; null, zero and negative values mean
         * no call at that position.
         */
        public boolean hasRequest() {
            return requestSeq != null && requestSeq > 0;
        }
    }
}
