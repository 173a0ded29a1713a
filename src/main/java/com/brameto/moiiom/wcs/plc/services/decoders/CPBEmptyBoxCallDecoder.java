/*
 * Acknowledges empty-box call requests for twelve paired RL2 positions by echoing their request
 * sequence numbers back through SiemensManager. doDecode converts the raw object with Jackson and
 * hands it to handleScanInfo. handleScanInfo fills a confirm object with every non-zero request
 * sequence and writes it only when at least one position shows a sequence that differs from
 * positionSequenceCache. That static cache, keyed by position name, carries the last acknowledged
 * sequences from one call to the next.
 */
package com.brameto.moiiom.wcs.plc.services.decoders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.plc.SiemensManager;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.entity.emptyBox.CPBEmptyBoxCallConfirmInfo;
import com.brameto.moiiom.wcs.plc.entity.emptyBox.CPBEmptyBoxCallRequestInfo;
import com.sourceforge.snap7.moka7.S7Client;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CPBEmptyBoxCallDecoder implements S7Decoder {

    public static final String NAME = "CPBEmptyBoxCallDecoder";

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Static, so it is shared by every instance and every handleKey: its keys are position names
     * only, such as "RL2-1&RL2-3", with no handleKey part. Entries are only added or overwritten,
     * never removed.
     */
    private static final ConcurrentHashMap<String, Integer> positionSequenceCache = new ConcurrentHashMap<>();

    @Override
    public void doDecode(S7Client s7Client, Object decodedInfo, String handleKey) {
        long decodeStartTime = System.currentTimeMillis();
        try {
            CPBEmptyBoxCallRequestInfo requestInfo = new ObjectMapper().convertValue(decodedInfo,
                    CPBEmptyBoxCallRequestInfo.class);

            long startTime = System.currentTimeMillis();
            handleScanInfo(requestInfo, handleKey);

            long endTime = System.currentTimeMillis();
            long decodeTime = endTime - decodeStartTime;
            long handleTime = endTime - startTime;

            log.info("[CPBEmptyBoxCallDecoder] Total:{}ms, ScanInfo:{}ms, Thread:{}",
                    decodeTime, handleTime, Thread.currentThread().getName());
        } catch (Exception ex) {
            // Only conversion failures and errors outside handleScanInfo reach this catch, because
            // handleScanInfo catches its own exceptions.
            log.error("[CPBEmptyBoxCallDecoder.doDecode] ❌ 执行异常 - Time:{}ms, Thread:{}, Error:{}",
                    System.currentTimeMillis() - decodeStartTime, Thread.currentThread().getName(), ex.toString());
        }
    }

    private void handleScanInfo(CPBEmptyBoxCallRequestInfo requestInfo, String handleKey) {
        try {
            log.info("[CPBEmptyBoxCallDecoder] 🔍 开始处理空箱呼叫请求 - HandleKey:{}", handleKey);
            SiemensManager siemensManager = SpringUtils.getBean(SiemensManager.class);


            boolean hasNewRequest = false;
            Map<String, Integer> pendingSequences = new HashMap<>();
            // A fresh confirm object is built on each call; positions skipped below keep whatever
            // default this object gives their fields.
            CPBEmptyBoxCallConfirmInfo confirmInfo = new CPBEmptyBoxCallConfirmInfo();

            // Array order is the position index used by setConfirmSequence: element i maps to
            // switch case i + 1. Reordering this array without the switch would send a sequence to
            // the wrong confirm field.
            CPBEmptyBoxCallPosition[] positions = {
                new CPBEmptyBoxCallPosition("RL2-1&RL2-3", requestInfo.getEmptyBoxAtRl2_1AndRl2_3Req()),
                new CPBEmptyBoxCallPosition("RL2-2&RL2-4", requestInfo.getEmptyBoxAtRl2_2AndRl2_4Req()),
                new CPBEmptyBoxCallPosition("RL2-5&RL2-7", requestInfo.getEmptyBoxAtRl2_5AndRl2_7Req()),
                new CPBEmptyBoxCallPosition("RL2-6&RL2-8", requestInfo.getEmptyBoxAtRl2_6AndRl2_8Req()),
                new CPBEmptyBoxCallPosition("RL2-9&RL2-11", requestInfo.getEmptyBoxAtRl2_9AndRl2_11Req()),
                new CPBEmptyBoxCallPosition("RL2-10&RL2-12", requestInfo.getEmptyBoxAtRl2_10AndRl2_12Req()),
                new CPBEmptyBoxCallPosition("RL2-13&RL2-15", requestInfo.getEmptyBoxAtRl2_13AndRl2_15Req()),
                new CPBEmptyBoxCallPosition("RL2-14&RL2-16", requestInfo.getEmptyBoxAtRl2_14AndRl2_16Req()),
                new CPBEmptyBoxCallPosition("RL2-17&RL2-19", requestInfo.getEmptyBoxAtRl2_17AndRl2_19Req()),
                new CPBEmptyBoxCallPosition("RL2-18&RL2-20", requestInfo.getEmptyBoxAtRl2_18AndRl2_20Req()),
                new CPBEmptyBoxCallPosition("RL2-21&RL2-23", requestInfo.getEmptyBoxAtRl2_21AndRl2_23Req()),
                new CPBEmptyBoxCallPosition("RL2-22&RL2-24", requestInfo.getEmptyBoxAtRl2_22AndRl2_24Req())
            };

            for (int i = 0; i < positions.length; i++) {
                CPBEmptyBoxCallPosition position = positions[i];

                // Null or 0 means no active request. Such a position neither triggers a write nor
                // touches the cache, and its old cache entry stays, so a request that returns with
                // the same sequence after a 0 is not treated as new.
                if (position.getRequestSeq() == null || position.getRequestSeq() == 0) {
                    continue;
                }

                Integer oldSeq = positionSequenceCache.get(position.getName());

                // A position that was never acknowledged, or one whose sequence differs from the
                // cached value, counts as new: with 5 cached, reading 6 is new and reading 5 is
                // not.
                if (oldSeq == null) {
                    pendingSequences.put(position.getName(), position.getRequestSeq());
                    hasNewRequest = true;
                } else if (!oldSeq.equals(position.getRequestSeq())) {
                    pendingSequences.put(position.getName(), position.getRequestSeq());
                    hasNewRequest = true;
                }
                // Every active position is echoed, new or not, so one write carries all current
                // sequences. With 5 cached and read again, plus another position newly at 7, the
                // write sets both 5 and 7.
                int confirmSeq = position.getRequestSeq();
                setConfirmSequence(confirmInfo, i + 1, confirmSeq);
            }

            // Repeated sequences cause no write. The cache is updated only after a successful
            // write, so if this write fails, the same sequences are written again next cycle.
            if (hasNewRequest) {
                int saveResult = siemensManager.saveBySingle(confirmInfo);

                // Only a result of 0 from saveBySingle counts as success.
                if (saveResult == 0) {
                    positionSequenceCache.putAll(pendingSequences);
                    log.info("[CPBEmptyBoxCallDecoder] ✅ 空箱呼叫确认写入成功 - HandleKey:{}", handleKey);
                } else {
                    log.error("[CPBEmptyBoxCallDecoder] ❌ 空箱呼叫确认写入失败 - HandleKey:{}, Result:{}",
                            handleKey, saveResult);
                }
            }

        } catch (Exception e) {
            // The exception is logged with its stack trace and swallowed, so doDecode still logs
            // normal timings for this call.
            log.error("[CPBEmptyBoxCallDecoder.handleScanInfo] ❌ 处理空箱呼叫请求异常 - HandleKey:{}, Error:{}",
                    handleKey, e.getMessage(), e);
        }
    }

    /**
     * positionIndex is 1-based; a value outside 1 to 12 matches no case and leaves confirmInfo
     * unchanged.
     */
    private void setConfirmSequence(CPBEmptyBoxCallConfirmInfo confirmInfo, int positionIndex, int sequence) {
        switch (positionIndex) {
            case 1:
                confirmInfo.setEmptyBoxAtRl2_1AndRl2_3Cfm(sequence);
                break;
            case 2:
                confirmInfo.setEmptyBoxAtRl2_2AndRl2_4Cfm(sequence);
                break;
            case 3:
                confirmInfo.setEmptyBoxAtRl2_5AndRl2_7Cfm(sequence);
                break;
            case 4:
                confirmInfo.setEmptyBoxAtRl2_6AndRl2_8Cfm(sequence);
                break;
            case 5:
                confirmInfo.setEmptyBoxAtRl2_9AndRl2_11Cfm(sequence);
                break;
            case 6:
                confirmInfo.setEmptyBoxAtRl2_10AndRl2_12Cfm(sequence);
                break;
            case 7:
                confirmInfo.setEmptyBoxAtRl2_13AndRl2_15Cfm(sequence);
                break;
            case 8:
                confirmInfo.setEmptyBoxAtRl2_14AndRl2_16Cfm(sequence);
                break;
            case 9:
                confirmInfo.setEmptyBoxAtRl2_17AndRl2_19Cfm(sequence);
                break;
            case 10:
                confirmInfo.setEmptyBoxAtRl2_18AndRl2_20Cfm(sequence);
                break;
            case 11:
                confirmInfo.setEmptyBoxAtRl2_21AndRl2_23Cfm(sequence);
                break;
            case 12:
                confirmInfo.setEmptyBoxAtRl2_22AndRl2_24Cfm(sequence);
                break;
        }
    }

    /**
     * Immutable pair of a position name, which is used as the cache key, and the request sequence
     * read for it, which may be null.
     */
    private static class CPBEmptyBoxCallPosition {
        private final String name;
        private final Integer requestSeq;

        public CPBEmptyBoxCallPosition(String name, Integer requestSeq) {
            this.name = name;
            this.requestSeq = requestSeq;
        }

        public String getName() {
            return name;
        }

        public Integer getRequestSeq() {
            return requestSeq;
        }
    }
}
