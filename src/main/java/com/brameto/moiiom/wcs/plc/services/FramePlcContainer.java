/*
 * Receives PLC read results through handleRequest, chooses a decoder for each one by its handle
 * key, and runs the decode off the caller's thread. init runs once after injection. It first
 * builds a fallback fixed thread pool and then fills the decoder container under fixed names.
 * getDecoderByLenNum turns a handle key into one of those names, so the switch and the
 * registrations must stay in step; every name the switch requests is registered. Each request
 * becomes a task that runs on the injected dynamic executor when that field is non-null, and on
 * the fallback pool otherwise.
 */
package com.brameto.moiiom.wcs.plc.services;

import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.moiiom.wcs.plc.decoder.S7Decoder;
import com.brameto.moiiom.wcs.plc.decoder.S7DecoderContainer;
import com.brameto.moiiom.wcs.plc.decoder.S7DefaultDecoderContainer;
import com.brameto.moiiom.wcs.plc.decoder.S7RequestHandler;
import com.brameto.moiiom.wcs.plc.services.decoders.CPACacheZoneDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.CPBCacheZoneDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.CPBEmptyBoxCallDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.CPCCacheZoneDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.CPCDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.CPCEmptyBoxCallDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.CPCInPlaceDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.CPFCacheZoneDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.CPFDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.CPFEmptyBoxCallDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.CPFInPlaceDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.CacheLineZoneDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.CacheLineZoneDecoderG;
import com.brameto.moiiom.wcs.plc.services.decoders.EmptyBoxCallDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.LoopLineDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.LoopLineDecoderG;
import com.brameto.moiiom.wcs.plc.services.decoders.LoopLineInPlaceDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.LoopLineInPlaceDecoderG;
import com.brameto.moiiom.wcs.plc.services.decoders.ShelvesCacheZoneDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.ShelvesCacheZoneDecoderCPA;
import com.brameto.moiiom.wcs.plc.services.decoders.ShelvesCacheZoneDecoderCPB;
import com.brameto.moiiom.wcs.plc.services.decoders.ShelvesCacheZoneDecoderCPE;
import com.brameto.moiiom.wcs.plc.services.decoders.ShelvesDecoder;
import com.brameto.moiiom.wcs.plc.services.decoders.ShelvesDecoderCPA;
import com.brameto.moiiom.wcs.plc.services.decoders.ShelvesDecoderCPB;
import com.brameto.moiiom.wcs.plc.services.decoders.ShelvesDecoderCPE;
import com.brameto.moiiom.wcs.plc.services.decoders.ShelvesInPlaceDecoderCPA;
import com.brameto.moiiom.wcs.plc.services.decoders.ShelvesInPlaceDecoderCPB;
import com.brameto.moiiom.wcs.plc.services.decoders.ShelvesInPlaceDecoderCPD;
import com.brameto.moiiom.wcs.plc.services.decoders.ShelvesInPlaceDecoderCPE;
import com.sourceforge.snap7.moka7.S7Client;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

/**
 * 帧容器服务
 */
@Slf4j
@Component("FramePlcContainer")
public class FramePlcContainer implements S7RequestHandler {
    /**
     * Starts at 8, but initAsyncTask sets it to 24 before the fallback pool is built. Because it
     * is static, every instance shares this value.
     */
    private static int ASYNC_EXECUTOR_POOL_SIZE = 8;

    /**
     * Passed to CounterThreadFactory to name the fallback pool's threads.
     */
    private static final String ASYNC_OPERATION_EXECUTOR_NAME = "Frame-Decode-Task";

    /**
     * Preferred executor for decode tasks. runAsyncDecodeTask falls back to asyncDecodeExecutor
     * only when this field is null.
     */
    @Autowired
    @Qualifier("dynamicDecodeExecutor")
    private ThreadPoolTaskExecutor dynamicDecodeExecutor;

    /**
     * Fallback pool built in initAsyncTask; it is null until init runs.
     */
    private Executor asyncDecodeExecutor;

    /**
     * Created without a capacity, so its limit is Integer.MAX_VALUE. It is handed to the fallback
     * pool as that pool's work queue.
     */
    private BlockingQueue<Runnable> asyncDecodeOperationQueue;

    /**
     * Name-to-decoder registry, filled once by initDecoderContainer and afterwards only read by
     * getDecoderByLenNum.
     */
    private final S7DecoderContainer decoderContainer = new S7DefaultDecoderContainer();


    /**
     * Returns at once, because lookup and decode happen later on a pool thread, so the caller
     * never sees decode errors. The task captures s7Client and message and uses them after this
     * method has returned.
     */
    @Override
    public void handleRequest(S7Client s7Client, Object message, String handleKey) {
        Runnable serviceTask = () -> {
            try {
                // A null or empty key still costs one submitted task; inside it, the key is
                // dropped with a debug log and nothing is decoded.
                if (handleKey == null || "".equals(handleKey)) {
                    log.debug("[FramePlcContainer.handleRequest]  databaseNumber is not found. ");
                    return;
                }

                // An unknown key yields null here, after getDecoderByLenNum has logged a warning,
                // and the task then ends without decoding.
                S7Decoder frameDecoder = this.getDecoderByLenNum(handleKey);
                if (frameDecoder != null) {
                    frameDecoder.doDecode(s7Client, message, handleKey);
                }
            } catch (Exception ex) {
                // Logs only the exception's toString, with no stack trace. Catching here stops a
                // failing decoder from propagating out of the pool thread.
                log.error(new StringBuilder("[FramePlcContainer.handleRequest] catch exception : ")
                        .append(ex.toString())
                        .toString());
                // 处理中断异常
                if (ex instanceof InterruptedException) {
                    Thread.currentThread().interrupt(); // 恢复中断标志
                }
            }
        };

        this.executeInThreadPool(serviceTask);
    }


    /**
     * Runs once after dependency injection. The fallback pool is built before the decoders are
     * registered, and handleRequest needs both steps finished.
     */
    @PostConstruct
    public void init() {
        initAsyncTask();

        initDecoderContainer();
    }

    /**
     * Single indirection to runAsyncDecodeTask, so handleRequest does not depend on which pool
     * runs the task.
     */
    private void executeInThreadPool(Runnable executeRunnable) {
        this.runAsyncDecodeTask(executeRunnable);
    }

    private void initAsyncTask() {
        // Replaces the static default of 8 with 24. The pool below is created even when the
        // dynamic executor is injected, so a fallback exists whenever init has run.
        ASYNC_EXECUTOR_POOL_SIZE = 3 * 8;
        asyncDecodeOperationQueue = new LinkedBlockingQueue<Runnable>();
        // Threads are named through CounterThreadFactory with ASYNC_OPERATION_EXECUTOR_NAME, and
        // the queue passed in is the one kept in asyncDecodeOperationQueue.
        asyncDecodeExecutor = CommonExecutorFactory.newFixedThreadPool(
                ASYNC_EXECUTOR_POOL_SIZE,
                new CounterThreadFactory(ASYNC_OPERATION_EXECUTOR_NAME),
                asyncDecodeOperationQueue);
    }

    /**
     * 根据处理键获取到帧对象实现
     *
     * @param handleKey 处理键
     * @return 帧实现
     */
    protected S7Decoder getDecoderByLenNum(String handleKey) {
        // Stays null when the default branch is taken; handleRequest treats null as no decoder and
        // skips decoding.
        S7Decoder frameDecoder = null;
        // A String switch throws NullPointerException on a null key, which is why handleRequest
        // screens null and empty keys first. Matching is exact equals, so for example
        // "ShelvesReadInfoCPD" falls through to the registry name "ShelvesDecoder".
        switch (handleKey) {
            case "CacheLineZoneReadInfo":
                frameDecoder = decoderContainer.getDecoder("CacheLineZoneDecoder");
                break;

            case "CacheLineZoneReadInfoG":
                frameDecoder = decoderContainer.getDecoder("CacheLineZoneDecoderG");
                break;

            case "ShelvesCacheZoneReadInfo":
                frameDecoder = decoderContainer.getDecoder("ShelvesCacheZoneDecoder");
                break;

            case "ShelvesCacheZoneReadInfoCPB":
                frameDecoder = decoderContainer.getDecoder("ShelvesCacheZoneDecoderCPB");
                break;

            case "ShelvesCacheZoneReadInfoCPA":
                frameDecoder = decoderContainer.getDecoder("ShelvesCacheZoneDecoderCPA");
                break;

            case "ShelvesCacheZoneReadInfoCPE":
                frameDecoder = decoderContainer.getDecoder("ShelvesCacheZoneDecoderCPE");
                break;

            case "LoopLineReadInfo":
                frameDecoder = decoderContainer.getDecoder("LoopLineDecoder");
                break;

            case "LoopLineReadInfoG":
                frameDecoder = decoderContainer.getDecoder("LoopLineDecoderG");
                break;

            case "LoopLineInPlaceReadInfo":
                frameDecoder = decoderContainer.getDecoder("LoopLineInPlaceDecoder");
                break;

            case "LoopLineInPlaceReadInfoG":
                frameDecoder = decoderContainer.getDecoder("LoopLineInPlaceDecoderG");
                break;

            case "ShelvesReadInfo":
            case "ShelvesReadInfoCPD":
                // The plain key and the CPD key share one registry name.
                frameDecoder = decoderContainer.getDecoder("ShelvesDecoder");
                break;

            case "ShelvesReadInfoCPA":
                frameDecoder = decoderContainer.getDecoder("ShelvesDecoderCPA");
                break;
            case "ShelvesReadInfoCPB":
                frameDecoder = decoderContainer.getDecoder("ShelvesDecoderCPB");
                break;

            case "ShelvesReadInfoCPE":
                frameDecoder = decoderContainer.getDecoder("ShelvesDecoderCPE");
                break;

            case "ShelvesInPlaceReadInfo":
            case "ShelvesInPlaceReadInfoCPD":
                // initDecoderContainer binds this name to a ShelvesInPlaceDecoderCPD instance, so
                // both keys above are decoded by that class.
                frameDecoder = decoderContainer.getDecoder("ShelvesInPlaceDecoder");
                break;

            case "ShelvesInPlaceReadInfoCPA":
                frameDecoder = decoderContainer.getDecoder("ShelvesInPlaceDecoderCPA");
                break;

            case "ShelvesInPlaceReadInfoCPB":
                frameDecoder = decoderContainer.getDecoder("ShelvesInPlaceDecoderCPB");
                break;

            case "ShelvesInPlaceReadInfoCPE":
                // The key ends in CPE, but the registry name is "ShelvesInPlaceDecoderACR", which
                // initDecoderContainer binds to a ShelvesInPlaceDecoderCPE instance.
                frameDecoder = decoderContainer.getDecoder("ShelvesInPlaceDecoderACR");
                break;

            case "CPFReadInfo":
            case "ShelvesReadInfoCPF":
                // One CPF decoder serves both a CPF-prefixed key and a Shelves-prefixed key; the
                // in-place CPF case below pairs its keys the same way.
                frameDecoder = decoderContainer.getDecoder("CPFDecoder");
                break;

            case "CPFInPlaceReadInfo":
            case "ShelvesInPlaceReadInfoCPF":
                frameDecoder = decoderContainer.getDecoder("CPFInPlaceDecoder");
                break;

            case "CPFCacheZoneReadInfo":
                frameDecoder = decoderContainer.getDecoder("CPFCacheZoneDecoder");
                break;

            case "ShelvesReadInfoCPC":
                // Only the Shelves-prefixed key maps to CPCDecoder. The in-place CPC case below
                // also accepts a CPC-prefixed key.
                frameDecoder = decoderContainer.getDecoder("CPCDecoder");
                break;

            case "CPCInPlaceReadInfo":
            case "ShelvesInPlaceReadInfoCPC":
                frameDecoder = decoderContainer.getDecoder("CPCInPlaceDecoder");
                break;

            case "CPCCacheZoneReadInfo":
                frameDecoder = decoderContainer.getDecoder("CPCCacheZoneDecoder");
                break;

            case "CPACacheZoneReadInfo":
                frameDecoder = decoderContainer.getDecoder("CPACacheZoneDecoder");
                break;

            case "CPBCacheZoneReadInfo":
                frameDecoder = decoderContainer.getDecoder("CPBCacheZoneDecoder");
                break;

            //空载具呼叫
            case "CPEEmptyBoxCallRequestInfo":
                // The CPE request key maps to the unprefixed EmptyBoxCallDecoder name.
                frameDecoder = decoderContainer.getDecoder("EmptyBoxCallDecoder");
                break;
            case "CPBEmptyBoxCallRequestInfo":
                frameDecoder = decoderContainer.getDecoder("CPBEmptyBoxCallDecoder");
                break;
            case "CPFEmptyBoxCallRequestInfo":
                frameDecoder = decoderContainer.getDecoder("CPFEmptyBoxCallDecoder");
                break;
            case "CPCEmptyBoxCallRequestInfo":
                frameDecoder = decoderContainer.getDecoder("CPCEmptyBoxCallDecoder");
                break;
            default:
                // Any key not listed above ends here, including one that differs only in letter
                // case, and the result stays null.
                log.warn("[FramePlcContainer] 未找到对应的解码器: [HandleKey:{}]", handleKey);
                break;
        }

        return frameDecoder;
    }

    /**
     * 初始化解码器容器
     */
    private void initDecoderContainer() {
        // 添加默认解码器
        decoderContainer.addDecoder("CacheLineZoneDecoder", new CacheLineZoneDecoder());
        // Names here must match the strings in getDecoderByLenNum exactly. A name that is
        // registered but never requested cannot be reached from handleRequest.
        decoderContainer.addDecoder("CacheLineZoneDecoderG", new CacheLineZoneDecoderG());

        // Each name gets a single instance, created here and shared by every task that resolves to
        // it. Concurrent requests can therefore call doDecode on the same object at the same time.
        decoderContainer.addDecoder("ShelvesCacheZoneDecoder", new ShelvesCacheZoneDecoder());
        decoderContainer.addDecoder("ShelvesCacheZoneDecoderCPE", new ShelvesCacheZoneDecoderCPE());

        decoderContainer.addDecoder("LoopLineDecoder", new LoopLineDecoder());
        decoderContainer.addDecoder("LoopLineDecoderG", new LoopLineDecoderG());

        decoderContainer.addDecoder("LoopLineInPlaceDecoder", new LoopLineInPlaceDecoder());
        decoderContainer.addDecoder("LoopLineInPlaceDecoderG", new LoopLineInPlaceDecoderG());

        decoderContainer.addDecoder("ShelvesDecoderCPA", new ShelvesDecoderCPA());
        decoderContainer.addDecoder("ShelvesDecoder", new ShelvesDecoder());

        decoderContainer.addDecoder("ShelvesDecoderCPE", new ShelvesDecoderCPE());
        decoderContainer.addDecoder("ShelvesDecoderCPB", new ShelvesDecoderCPB());

        decoderContainer.addDecoder("CPFDecoder", new CPFDecoder());
        decoderContainer.addDecoder("CPFInPlaceDecoder", new CPFInPlaceDecoder());
        decoderContainer.addDecoder("CPFCacheZoneDecoder", new CPFCacheZoneDecoder());

        decoderContainer.addDecoder("CPCDecoder", new CPCDecoder());
        decoderContainer.addDecoder("CPCInPlaceDecoder", new CPCInPlaceDecoder());
        decoderContainer.addDecoder("CPCCacheZoneDecoder", new CPCCacheZoneDecoder());

        decoderContainer.addDecoder("CPACacheZoneDecoder", new CPACacheZoneDecoder());
        decoderContainer.addDecoder("CPBCacheZoneDecoder", new CPBCacheZoneDecoder());

        decoderContainer.addDecoder("ShelvesInPlaceDecoderCPA", new ShelvesInPlaceDecoderCPA());
        // Registered under the generic name, so both the plain and the CPD in-place keys resolve
        // to this CPD class.
        decoderContainer.addDecoder("ShelvesInPlaceDecoder", new ShelvesInPlaceDecoderCPD());
        // Bound to the ACR name that getDecoderByLenNum returns for the key
        // ShelvesInPlaceReadInfoCPE.
        decoderContainer.addDecoder("ShelvesInPlaceDecoderACR", new ShelvesInPlaceDecoderCPE());
        decoderContainer.addDecoder("ShelvesInPlaceDecoderCPB", new ShelvesInPlaceDecoderCPB());

        decoderContainer.addDecoder("ShelvesCacheZoneDecoderCPB", new ShelvesCacheZoneDecoderCPB());
        decoderContainer.addDecoder("ShelvesCacheZoneDecoderCPA", new ShelvesCacheZoneDecoderCPA());


        //空载具呼叫

        decoderContainer.addDecoder("EmptyBoxCallDecoder", new EmptyBoxCallDecoder());
        // Each CP-prefixed empty-box request key in the switch has its own registration; the CPE
        // key uses the unprefixed entry above.
        decoderContainer.addDecoder("CPBEmptyBoxCallDecoder", new CPBEmptyBoxCallDecoder());
        decoderContainer.addDecoder("CPFEmptyBoxCallDecoder", new CPFEmptyBoxCallDecoder());
        decoderContainer.addDecoder("CPCEmptyBoxCallDecoder", new CPCEmptyBoxCallDecoder());

        log.info("[FramePlcContainer] 解码器容器初始化完成，包含通用解码器");
    }

    /**
     * Chooses the executor on every call, so a dynamic executor present at call time always wins.
     * A null task is ignored without any log.
     */
    private void runAsyncDecodeTask(Runnable task) {
        try {
            if (task != null) {
                // 优先使用动态线程池
                if (dynamicDecodeExecutor != null) {
                    dynamicDecodeExecutor.execute(task);
                    // The logged thread name is the submitting thread's, because this line runs
                    // after the handoff and not inside the task.
                    log.debug("[FramePlcContainer] 使用动态线程池执行任务 - Thread:{}", Thread.currentThread().getName());
                } else {
                    asyncDecodeExecutor.execute(task);
                    log.debug("[FramePlcContainer] 使用备用线程池执行任务 - Thread:{}", Thread.currentThread().getName());
                }
            }
        } catch (Exception e) {
            // Any exception thrown by execute, such as a rejection, is logged with its message
            // only and swallowed. The request is then dropped, and the caller of handleRequest is
            // not told.
            log.error(new StringBuilder("[FrameDecoderManager.runAsyncDecodeTask] Run async task to decode failed : ")
                    .append(e.getMessage())
                    .toString());
        }
    }
}
