/*
 * Runs Runnable tasks on one background HandlerThread that is created on first use and shared by
 * every caller. Both post methods call ensureHandler first, which builds the thread and its
 * Handler once, then queue the task on that Handler so tasks run one at a time in queue order.
 */
package com.xiaomi.onetrack.a.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

/**
 * 在内部 Worker 线程中执行 Runnable 任务
 */
public class TaskPoster {

    private static final String TAG = s.d(new byte[]{}, "");
    /**
     * Set once by ensureHandler and never replaced, so every posted task runs on the same looper
     * thread.
     */
    private static Handler handler; // worker thread handler
    private static String threadName = s.d(new byte[]{}, "");

    /**
     * 确保线程是活跃的，若线程未创建，则新建一个Worker线程加以管理
     */
    private static void ensureHandler() {
        if (handler == null) {
            synchronized (TaskPoster.class) {
                // Checked again under the class lock so that two callers passing the first check
                // together start only one thread.
                if (handler == null) {
                    HandlerThread thread = new HandlerThread(threadName);
                    thread.start();
                    // getLooper waits until the newly started thread has prepared its looper, so
                    // the Handler is never built on a null looper.
                    handler = new Handler(thread.getLooper());
                }
            }
        }
    }

    /**
     * 立即异步在内部 Worker 线程中执行指定的任务
     *
     * @param task 使用者需自行维护异常处理，否则异常可能导致整个进程退出
     */
    public static void post(Runnable task) {
        // Unlike postDelayed, any failure here reaches the caller.
        ensureHandler();
        handler.post(task);
    }

    /**
     * 延时异步在内部 Worker 线程中执行指定的任务
     *
     * @param task  使用者需自行维护异常处理，否则异常可能导致整个进程退出
     * @param delay 延迟时长，以毫秒为单位
     */
    public static void postDelayed(Runnable task, long delay) {
        // A failure while creating the thread or queuing is only logged, and the task is then not
        // queued.
        try {
            ensureHandler();
            handler.postDelayed(task, delay);
        } catch (Throwable throwable) {
            Logger.error(TAG, throwable.getMessage());
        }
    }
}
