/*
 * Runs tasks on one process-wide cached pool; the static submit returns a Future, the instance
 * execute does not.
 */
package com.mm.android.mobilecommon.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's shared pool of worker threads.
 */
public class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();
    /**
     * A cached pool reuses idle threads and starts a new one whenever all are busy.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public static Future<?> submit(Runnable runnable) {
        return INSTANCE.mExecutor.submit(runnable);
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
