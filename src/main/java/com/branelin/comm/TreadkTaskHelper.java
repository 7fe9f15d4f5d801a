package com.branelin.comm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for file work (saving, sharing, QR images), run in submission order.
 */
public class TreadkTaskHelper {

    public static final ExecutorService processThread = Executors.newSingleThreadExecutor();

    public static ExecutorService getProcessThread() {
        return processThread;
    }
}
