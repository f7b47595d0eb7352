/*
 * Supplies the pool's worker threads: non-daemon, normal-priority threads in one shared
 * "PrinterSdk" group. They are named pool-1, pool-2 and so on from a counter that starts at 1 and
 * never resets.
 */
package com.prideza.sdk2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PrinterThreadFactory implements ThreadFactory {

    public final AtomicInteger threadCounter = new AtomicInteger(1);
    public final ThreadGroup threadGroup = new ThreadGroup("PrinterSdk");

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(threadGroup, r, "pool-" + threadCounter.getAndIncrement(), 0);
        thread.setDaemon(false);
        thread.setPriority(Thread.NORM_PRIORITY);
        return thread;
    }
}
