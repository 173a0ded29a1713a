/*
 * Thread factory for BaseServer's boss, I/O and event pools. The AtomicInteger keeps thread
 * numbers unique when a pool creates threads concurrently.
 */
package com.brameto.common.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads namePrefix-1, namePrefix-2, ... (non-daemon, normal priority).
 */
public class CounterThreadFactory implements ThreadFactory {

    private final AtomicInteger counter = new AtomicInteger(1);
    private final String namePrefix;

    public CounterThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, namePrefix + "-" + counter.getAndIncrement());
        // These are set explicitly because a new Thread otherwise inherits daemon status and
        // priority from the thread that creates it.
        thread.setDaemon(false);
        thread.setPriority(Thread.NORM_PRIORITY);
        return thread;
    }
}
