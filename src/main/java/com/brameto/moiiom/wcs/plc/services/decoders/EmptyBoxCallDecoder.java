/*
 * Turns a PLC message into an empty-box call request and checks twelve positions. For each one, it
 * compares the request sequence number with a static cache keyed by handle key and position index.
 * When any position has a new or changed sequence, it writes a single confirmation back through
 * SiemensManager. doDecode converts the message and times the work, while handleScanInfo stages
 * the new sequences and copies them into the cache only after a write that returns 0. Because the
 * cache is static, every instance and thread shares it, and position indices must match in the
 * array and in setConfirmSequence.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.plc.SiemensManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.emptyBox.CPEEmptyBoxCallConfirmInfo;
import com.brameto.moiiom.wcs.plc.entity.emptyBox.CPEEmptyBoxCallRequestInfo;
import com.sourceforge.snap7.moka7.S7Client;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

/**
 * 空箱呼叫解码器
 *
 * @描述: 判断空箱呼叫序列号是否变化，如果变化则确认请求
 */
@Slf4j
public class EmptyBoxCallDecoder implements S7Decoder {

    /**
     * Name returned by getName.
     */
    public static final String NAME = "EmptyBoxCallDecoder";

    /**
     * 位置索引-序列号对应关系缓存（key-> [handleKey-positionIndex]， value-> [requestSeq]）
     */
    private static final ConcurrentHashMap<String, Integer> positionSequenceCache = new ConcurrentHashMap<>();

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        // Taken before the conversion, so Total includes the ObjectMapper step while ScanInfo
        // covers only handleScanInfo; a start at 1000, handling from 1003 and an end at 1010 log
        // Total 10ms and ScanInfo 7ms.
        long decodeStartTime = System.currentTimeMillis();

        try {
            // A new ObjectMapper is built on every call; if the message cannot be converted,
            // convertValue throws, and the catch below logs only the exception's toString.
            CPEEmptyBoxCallRequestInfo requestInfo = new ObjectMapper().convertValue(message, CPEEmptyBoxCallRequestInfo.class);
            long startTime = System.currentTimeMillis();
            handleScanInfo(requestInfo, handleKey);
            long endTime = System.currentTimeMillis();
            long totalDecodeTime = endTime - decodeStartTime;
            long scanInfoTime = endTime - startTime;

            log.info("[EmptyBoxCallDecoder] 📊 执行时间统计 - Total:{}ms, ScanInfo:{}ms, Thread:{}",
                    totalDecodeTime, scanInfoTime, Thread.currentThread().getName());


        } catch (Exception ex) {
            // Exceptions are logged and swallowed here, so the caller never learns that decoding
            // failed.
            long totalDecodeTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[EmptyBoxCallDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}",
                    totalDecodeTime, Thread.currentThread().getName(), ex.toString());
        }
    }

    /**
     * 处理空箱呼叫请求
     *
     * @param requestInfo 空箱呼叫请求信息
     * @param handleKey   处理键
     */
    private void handleScanInfo(CPEEmptyBoxCallRequestInfo requestInfo, String handleKey) {
        try {
            log.info("[EmptyBoxCallDecoder] 🔍 开始处理空箱呼叫请求 - HandleKey:{}", handleKey);

            // The manager is fetched from the Spring context on each call rather than held in a
            // field.
            SiemensManager siemensManager = SpringUtils.getBean(SiemensManager.class);
            boolean hasNewRequest = false;
            // Only the fields for positions with a new sequence are set on this object; the other
            // fields keep whatever a fresh object holds.
            CPEEmptyBoxCallConfirmInfo confirmInfo = new CPEEmptyBoxCallConfirmInfo();
            // Sequences are staged here first, so the shared cache changes only after the PLC
            // write succeeds.
            Map<String, Integer> pendingSeqs = new HashMap<>();

            // 定义12个位置的处理逻辑
            EmptyBoxCallPosition[] positions = {
                    new EmptyBoxCallPosition("RR2-1&RR2-3", requestInfo.getEmptyBoxAtRr2_1AndRr2_3Req()),
                    new EmptyBoxCallPosition("RR2-2&RR2-4", requestInfo.getEmptyBoxAtRr2_2AndRr2_4Req()),
                    new EmptyBoxCallPosition("RR2-5&RR2-7", requestInfo.getEmptyBoxAtRr2_5AndRr2_7Req()),
                    new EmptyBoxCallPosition("RR2-6&RR2-8", requestInfo.getEmptyBoxAtRr2_6AndRr2_8Req()),
                    new EmptyBoxCallPosition("RR2-9&RR2-11", requestInfo.getEmptyBoxAtRr2_9AndRr2_11Req()),
                    new EmptyBoxCallPosition("RR2-10&RR2-12", requestInfo.getEmptyBoxAtRr2_10AndRr2_12Req()),
                    new EmptyBoxCallPosition("RR2-13&RR2-15", requestInfo.getEmptyBoxAtRr2_13AndRr2_15Req()),
                    new EmptyBoxCallPosition("RR2-14&RR2-16", requestInfo.getEmptyBoxAtRr2_14AndRr2_16Req()),
                    new EmptyBoxCallPosition("RR2-17&RR2-19", requestInfo.getEmptyBoxAtRr2_17AndRr2_19Req()),
                    new EmptyBoxCallPosition("RR2-18&RR2-20", requestInfo.getEmptyBoxAtRr2_18AndRr2_20Req()),
                    new EmptyBoxCallPosition("RR2-21&RR2-23", requestInfo.getEmptyBoxAtRr2_21AndRr2_23Req()),
                    new EmptyBoxCallPosition("RR2-22&RR2-24", requestInfo.getEmptyBoxAtRr2_22AndRr2_24Req())
            };

            // 遍历所有位置，处理空箱呼叫请求
            for (int i = 0; i < positions.length; i++) {
                EmptyBoxCallPosition position = positions[i];

                // A null or non-positive sequence counts as no request, and that position's cache
                // entry is left as it was.
                if (position.hasRequest()) {
                    // For handle key "PLC1" at index 3 the key is "PLC1-3"; the index comes from
                    // the array order, so reordering the array would mismatch existing cache
                    // entries.
                    String positionKey = handleKey + "-" + i; // 使用位置索引作为Key的一部分
                    // Reads the static position-to-sequence cache shared by every instance and
                    // thread.
                    Integer currentSeq = positionSequenceCache.get(positionKey);

                    // The first time a key is seen, the current PLC sequence is always confirmed,
                    // even if the PLC raised it before this process started.
                    if (currentSeq == null) {
                        // 初始化缓存
                        pendingSeqs.put(positionKey, position.getRequestSeq());
                        hasNewRequest = true;
                        // The confirmation echoes the request sequence unchanged.
                        setConfirmSequence(confirmInfo, i, position.getRequestSeq());
                        log.info("[EmptyBoxCallDecoder] 📦 初始化{}空箱呼叫 - 序列:{}, 确认序列:{}",
                                position.getName(), position.getRequestSeq(), position.getRequestSeq());
                    } else if (!currentSeq.equals(position.getRequestSeq())) {
                        // 序列号发生变化，有新的请求
                        hasNewRequest = true;
                        // With 5 cached and 6 requested, 6 is confirmed and staged; any mismatch
                        // counts, so a drop from 6 to 1 is confirmed too.
                        setConfirmSequence(confirmInfo, i, position.getRequestSeq());
                        // The new sequence is cached only after the write below succeeds.
                        pendingSeqs.put(positionKey, position.getRequestSeq());
                        log.info("[EmptyBoxCallDecoder] 📦 处理{}空箱呼叫变化 - 旧序列:{}, 新序列:{}, 确认序列:{}",
                                position.getName(), currentSeq, position.getRequestSeq(), position.getRequestSeq());
                    } else {
                        // 序列号未变化，不处理
                        log.debug("[EmptyBoxCallDecoder] ℹ️ {}空箱呼叫序列号未变化，跳过处理 - 序列:{}",
                                position.getName(), position.getRequestSeq());
                    }
                }
            }

            // 如果有新的空箱呼叫请求，写入确认信息
            if (hasNewRequest) {
                // One write carries the confirmations for every changed position in this message.
                int writeResult = siemensManager.saveBySingle(confirmInfo);
                // Only 0 counts as success; on any other result nothing is cached, so the next
                // message shows the same difference and the write is retried.
                if (writeResult == 0) {
                    // Commits all staged sequences at once after the successful write.
                    positionSequenceCache.putAll(pendingSeqs);
                    log.info("[EmptyBoxCallDecoder] ✅ 空箱呼叫确认写入成功 - HandleKey:{}", handleKey);
                } else {
                    log.error("[EmptyBoxCallDecoder] ❌ 空箱呼叫确认写入失败 - HandleKey:{}, Result:{}", handleKey, writeResult);
                }
            } else {
                log.debug("[EmptyBoxCallDecoder] ℹ️ 无新的空箱呼叫请求 - HandleKey:{}", handleKey);
            }

        } catch (Exception e) {
            // When an exception occurs, the staged sequences are dropped and the cache stays as it
            // was before this call.
            log.error("[EmptyBoxCallDecoder.handleScanInfo] ❌ 处理空箱呼叫请求异常 - HandleKey:{}, Error:{}",
                    handleKey, e.getMessage(), e);
        }
    }

    /**
     * 根据位置索引设置确认序列号
     *
     * @param confirmInfo   确认信息对象
     * @param positionIndex 位置索引
     * @param confirmSeq    确认序列号
     */
    private void setConfirmSequence(CPEEmptyBoxCallConfirmInfo confirmInfo, int positionIndex, int confirmSeq) {
        // The cases must follow the index order of the positions array; any index outside 0–11
        // matches no case and sets nothing.
        switch (positionIndex) {
            case 0:
                confirmInfo.setEmptyBoxAtRr2_1AndRr2_3Cfm(confirmSeq);
                break;
            case 1:
                confirmInfo.setEmptyBoxAtRr2_2AndRr2_4Cfm(confirmSeq);
                break;
            case 2:
                confirmInfo.setEmptyBoxAtRr2_5AndRr2_7Cfm(confirmSeq);
                break;
            case 3:
                confirmInfo.setEmptyBoxAtRr2_6AndRr2_8Cfm(confirmSeq);
                break;
            case 4:
                confirmInfo.setEmptyBoxAtRr2_9AndRr2_11Cfm(confirmSeq);
                break;
            case 5:
                confirmInfo.setEmptyBoxAtRr2_10AndRr2_12Cfm(confirmSeq);
                break;
            case 6:
                confirmInfo.setEmptyBoxAtRr2_13AndRr2_15Cfm(confirmSeq);
                break;
            case 7:
                confirmInfo.setEmptyBoxAtRr2_14AndRr2_16Cfm(confirmSeq);
                break;
            case 8:
                confirmInfo.setEmptyBoxAtRr2_17AndRr2_19Cfm(confirmSeq);
                break;
            case 9:
                confirmInfo.setEmptyBoxAtRr2_18AndRr2_20Cfm(confirmSeq);
                break;
            case 10:
                confirmInfo.setEmptyBoxAtRr2_21AndRr2_23Cfm(confirmSeq);
                break;
            case 11:
                confirmInfo.setEmptyBoxAtRr2_22AndRr2_24Cfm(confirmSeq);
                break;
        }
    }

    /**
     * 空箱呼叫位置信息封装类
     */
    private static class EmptyBoxCallPosition {
        private final String name;
        /**
         * Kept as an Integer because the request getter may return null, which hasRequest treats
         * as no request.
         */
        private final Integer requestSeq;

        public EmptyBoxCallPosition(String name, Integer requestSeq) {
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
         * 检查是否有空箱呼叫请求
         * @return true表示有请求（序列号大于0）
         */
        public boolean hasRequest() {
            // A sequence of 0 or −1, or null, means no request, while 1 or more does.
            return requestSeq != null && requestSeq > 0;
        }
    }
}
