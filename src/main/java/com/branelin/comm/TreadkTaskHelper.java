package com.branelin.comm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for work that must leave the main thread (image files, shares, downloads).
 */
public final class TreadkTaskHelper {
    private static final ExecutorService PROCESS_THREAD = Executors.newCachedThreadPool();

    private TreadkTaskHelper() {
    }

    public static ExecutorService getProcessThread() {
        return PROCESS_THREAD;
    }
}
