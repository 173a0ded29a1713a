package com.brameto.common.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CommonExecutorFactory {

    private CommonExecutorFactory() {
    }

    /**
     * A pool of nThreads threads; tasks beyond the pool size wait in the caller's workQueue.
     */
    public static ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory, BlockingQueue<Runnable> workQueue) {
        return new ThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, workQueue, threadFactory);
    }
}
