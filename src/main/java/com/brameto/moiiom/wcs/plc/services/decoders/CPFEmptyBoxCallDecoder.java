/*
 * Answers PLC empty-box call requests for twelve paired RR3 positions by writing each new request
 * sequence back as a confirmation. doDecode converts the raw message into a request object and
 * passes it to handleScanInfo. handleScanInfo compares each position's sequence against a static
 * cache that every instance shares, keyed by handle key and position. Only positions with a
 * positive sequence that is new or changed get their confirm field set. One saveBySingle call
 * writes the whole confirmation, and the cache moves forward for those positions only when that
 * write returns 0.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.plc.SiemensManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.emptyBox.CPFEmptyBoxCallConfirmInfo;
import com.brameto.moiiom.wcs.plc.entity.emptyBox.CPFEmptyBoxCallRequestInfo;
import com.sourceforge.snap7.moka7.S7Client;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CPFEmptyBoxCallDecoder implements S7Decoder {

    public static final String NAME = "CPFEmptyBoxCallDecoder";

    // 缓存每个位置最近处理的requestSeq：HandleKey-RR3-位置序号 -> 序列号
    private static final ConcurrentHashMap<String, Integer> positionSequenceCache = new ConcurrentHashMap<>();

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void doDecode(S7Client s7Client, Object message, String handleKey) {
        // Taken before conversion, so the logged total covers the ObjectMapper conversion as well
        // as the handling time.
        long decodeStartTime = System.currentTimeMillis();

        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // handleScanInfo catches its own errors, so the catch below mainly sees conversion
            // failures. That catch logs and returns without rethrowing, so the caller never
            // receives the exception.
            CPFEmptyBoxCallRequestInfo requestInfo = objectMapper.convertValue(
                message, CPFEmptyBoxCallRequestInfo.class
            );

            // 处理扫描信息
            long startTime = System.currentTimeMillis();
            handleScanInfo(requestInfo, handleKey);
            long endTime = System.currentTimeMillis();

            long totalTime = endTime - decodeStartTime;
            log.info("[CPFEmptyBoxCallDecoder] Total:{}ms, ScanInfo:{}ms, Thread:{}", 
                    totalTime, endTime - startTime, Thread.currentThread().getName());

        } catch (Exception ex) {
            long errorTime = System.currentTimeMillis() - decodeStartTime;
            log.error("[CPFEmptyBoxCallDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}", 
                    errorTime, Thread.currentThread().getName(), ex.toString());
        }
    }

    /**
     * 处理CPF空箱呼叫信息 - 只在变化时写入
     */
    private void handleScanInfo(CPFEmptyBoxCallRequestInfo requestInfo, String handleKey) {
        try {
            // The Spring context lookup happens before any position is checked, so if it fails the
            // method ends in the catch below with nothing written and nothing cached.
            SiemensManager siemensManager = SpringUtils.getBean(SiemensManager.class);

            // 检测是否有新的空箱呼叫
            boolean hasNewRequest = false;
            // The staging map is keyed like the cache. For example, handleKey "L1" at array index
            // 4 gives the key "L1-RR3-5".
            Map<String, Integer> pendingSeqs = new HashMap<>();
            // One confirmation object is built per message. Fields for positions without a new
            // sequence are never set here, so their values are whatever the confirm type holds by
            // default.
            CPFEmptyBoxCallConfirmInfo confirmInfo = new CPFEmptyBoxCallConfirmInfo();

            // 检查每个位置是否有变化
            CPFEmptyBoxCallPosition[] positions = {
                new CPFEmptyBoxCallPosition("RR3-1&RR3-3", requestInfo.getEmptyBoxAtRr3_1AndRr3_3Req()),
                new CPFEmptyBoxCallPosition("RR3-2&RR3-4", requestInfo.getEmptyBoxAtRr3_2AndRr3_4Req()),
                new CPFEmptyBoxCallPosition("RR3-5&RR3-7", requestInfo.getEmptyBoxAtRr3_5AndRr3_7Req()),
                new CPFEmptyBoxCallPosition("RR3-6&RR3-8", requestInfo.getEmptyBoxAtRr3_6AndRr3_8Req()),
                new CPFEmptyBoxCallPosition("RR3-9&RR3-11", requestInfo.getEmptyBoxAtRr3_9AndRr3_11Req()),
                new CPFEmptyBoxCallPosition("RR3-10&RR3-12", requestInfo.getEmptyBoxAtRr3_10AndRr3_12Req()),
                new CPFEmptyBoxCallPosition("RR3-13&RR3-15", requestInfo.getEmptyBoxAtRr3_13AndRr3_15Req()),
                new CPFEmptyBoxCallPosition("RR3-14&RR3-16", requestInfo.getEmptyBoxAtRr3_14AndRr3_16Req()),
                new CPFEmptyBoxCallPosition("RR3-17&RR3-19", requestInfo.getEmptyBoxAtRr3_17AndRr3_19Req()),
                new CPFEmptyBoxCallPosition("RR3-18&RR3-20", requestInfo.getEmptyBoxAtRr3_18AndRr3_20Req()),
                new CPFEmptyBoxCallPosition("RR3-21&RR3-23", requestInfo.getEmptyBoxAtRr3_21AndRr3_23Req()),
                new CPFEmptyBoxCallPosition("RR3-22&RR3-24", requestInfo.getEmptyBoxAtRr3_22AndRr3_24Req())
            };

            // The array index i drives both the cache key suffix (i + 1) and the
            // setConfirmSequence switch, so the order of the positions array must match the switch
            // cases.
            for (int i = 0; i < positions.length; i++) {
                CPFEmptyBoxCallPosition position = positions[i];
                // A position whose sequence is null, zero or negative counts as no request and is
                // neither confirmed nor cached.
                if (position.hasRequest()) {
                    String positionKey = handleKey + "-RR3-" + (i + 1);
                    Integer currentSeq = positionSequenceCache.get(positionKey);

                    // No entry means this key has not been cached since the class loaded, because
                    // the cache lives only in memory. The first sequence seen is confirmed at once
                    // rather than just recorded, so a call already pending at startup is still
                    // answered.
                    if (currentSeq == null) {
                        // 初次检测到序列号 - 初始化并记录
                        pendingSeqs.put(positionKey, position.getRequestSeq());
                        hasNewRequest = true;
                        setConfirmSequence(confirmInfo, i, position.getRequestSeq());
                        log.info("[CPFEmptyBoxCallDecoder] 初始化{}空箱呼叫 - 序列:{}",
                                position.getName(), position.getRequestSeq());

                    } else if (!currentSeq.equals(position.getRequestSeq())) {
                        // 检测到序列号变化 - 新的空箱呼叫请求
                        hasNewRequest = true;
                        // Example: with 7 cached and 8 arriving, this position's confirm field is
                        // set to 8. Once the write succeeds the cache holds 8, and a later message
                        // still showing 8 takes the skip branch below.
                        setConfirmSequence(confirmInfo, i, position.getRequestSeq());
                        // The cache is updated only after a successful PLC write, so a write
                        // that returns non-zero or throws is repeated for the same sequence on
                        // the next message.
                        pendingSeqs.put(positionKey, position.getRequestSeq());
                        log.info("[CPFEmptyBoxCallDecoder] 处理{}空箱呼叫变化 - 旧序列:{}, 新序列:{}",
                                position.getName(), currentSeq, position.getRequestSeq());
                    } else {
                        // 序列号未变化 - 跳过处理
                        log.debug("[CPFEmptyBoxCallDecoder] {}空箱呼叫序列号未变化，跳过处理 - 序列:{}",
                                position.getName(), position.getRequestSeq());
                    }
                }
            }

            // 只有在有新请求时才写入PLC
            if (hasNewRequest) {
                // All changed positions go out in one write. A non-zero result drops every staged
                // sequence together, so all of them are confirmed again on the next message.
                int writeResult = siemensManager.saveBySingle(confirmInfo);
                if (writeResult == 0) {
                    // putAll touches only the staged keys, so positions that did not change keep
                    // their cached value.
                    positionSequenceCache.putAll(pendingSeqs);
                    log.info("[CPFEmptyBoxCallDecoder] ✅ 空箱呼叫确认写入成功 - HandleKey:{}", handleKey);
                } else {
                    log.error("[CPFEmptyBoxCallDecoder] ❌ 空箱呼叫确认写入失败 - HandleKey:{}, Result:{}", handleKey, writeResult);
                }
            } else {
                log.debug("[CPFEmptyBoxCallDecoder] 无新的空箱呼叫请求 - HandleKey:{}", handleKey);
            }

        } catch (Exception e) {
            log.error("[CPFEmptyBoxCallDecoder.handleScanInfo] 处理空箱呼叫请求异常 - HandleKey:{}, Error:{}",
                    handleKey, e.getMessage(), e);
        }
    }

    /**
     * Copies a sequence into the confirm field that matches positions[positionIndex]. An index
     * outside 0 to 11 matches no case and changes nothing.
     */
    private void setConfirmSequence(CPFEmptyBoxCallConfirmInfo confirmInfo, int positionIndex, int confirmSeq) {
        switch (positionIndex) {
            case 0:
                confirmInfo.setEmptyBoxAtRr3_1AndRr3_3Cfm(confirmSeq);
                break;
            case 1:
                confirmInfo.setEmptyBoxAtRr3_2AndRr3_4Cfm(confirmSeq);
                break;
            case 2:
                confirmInfo.setEmptyBoxAtRr3_5AndRr3_7Cfm(confirmSeq);
                break;
            case 3:
                confirmInfo.setEmptyBoxAtRr3_6AndRr3_8Cfm(confirmSeq);
                break;
            case 4:
                confirmInfo.setEmptyBoxAtRr3_9AndRr3_11Cfm(confirmSeq);
                break;
            case 5:
                confirmInfo.setEmptyBoxAtRr3_10AndRr3_12Cfm(confirmSeq);
                break;
            case 6:
                confirmInfo.setEmptyBoxAtRr3_13AndRr3_15Cfm(confirmSeq);
                break;
            case 7:
                confirmInfo.setEmptyBoxAtRr3_14AndRr3_16Cfm(confirmSeq);
                break;
            case 8:
                confirmInfo.setEmptyBoxAtRr3_17AndRr3_19Cfm(confirmSeq);
                break;
            case 9:
                confirmInfo.setEmptyBoxAtRr3_18AndRr3_20Cfm(confirmSeq);
                break;
            case 10:
                confirmInfo.setEmptyBoxAtRr3_21AndRr3_23Cfm(confirmSeq);
                break;
            case 11:
                confirmInfo.setEmptyBoxAtRr3_22AndRr3_24Cfm(confirmSeq);
                break;
        }
    }

    /**
     * Pairs a position label, used only in log messages, with the request sequence read for that
     * position.
     */
    private static class CPFEmptyBoxCallPosition {
        private final String name;
        private final Integer requestSeq;

        public CPFEmptyBoxCallPosition(String name, Integer requestSeq) {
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
         * The null check comes first, so callers can safely unbox getRequestSeq into
         * setConfirmSequence's int parameter once this returns true.
         */
        public boolean hasRequest() {
            return requestSeq != null && requestSeq > 0;
        }
    }
}
