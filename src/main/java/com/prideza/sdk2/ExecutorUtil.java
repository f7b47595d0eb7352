/*
 * Lazily creates two process-wide singletons and routes work to them: a Handler bound to the main
 * looper and an unbounded cached thread pool. runOnMainThread posts to the handler unless the
 * caller is already on the main thread, and submit2 and submitRunnable hand tasks to the pool.
 * Both getters use double-checked locking on the class object, so concurrent first calls still
 * build only one instance.
 */
package com.prideza.sdk2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorUtil {

    public static Handler mainHandler;
    public static volatile ExecutorService executor = null;


    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ExecutorUtil.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return mainHandler;
    }


    /**
     * A null callable yields a null Future instead of an exception, so callers must null-check the
     * result.
     */
    public static Future submit2(Callable callable) {
        if (callable == null) {
            return null;
        }
        return getExecutor().submit(callable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Compares thread ids. Off the main thread the runnable is queued and runs later. On the
        // main thread it runs synchronously before this method returns.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            getMainHandler().post(runnable);
        } else {
            runnable.run();
        }
    }

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ExecutorUtil.class) {
                if (executor == null) {
                    PrinterThreadFactory factory = new PrinterThreadFactory();
                    // With core size 0 and a SynchronousQueue, each submit is handed to an idle
                    // worker or starts a new thread, so tasks never wait in a queue. Idle threads
                    // exit after 60 seconds, so blocking tasks such as UDP receive loops each hold
                    // their own thread.
                    executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(), factory);
                }
            }
        }
        return executor;
    }


    /**
     * Mirrors submit2: a null runnable returns null and nothing is scheduled.
     */
    public static Future submitRunnable(Runnable runnable) {
        if (runnable == null) {
            return null;
        }
        return getExecutor().submit(runnable);
    }
}
