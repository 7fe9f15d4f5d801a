/*
 * Schedules batch uploads of stored events on a dedicated HandlerThread owned by a lazily created
 * singleton. scheduleUpload restarts a one-second countdown after an event is recorded.
 * triggerUpload starts a countdown of the configured interval only when none is pending. Both use
 * message id 0. When the delayed message fires, handleMessage runs UploadTask.uploadAll on the
 * scheduler's thread.
 */
package com.xiaomi.onetrack.a.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.config.TrackingSwitch;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

/* 在独立线程中延时调度本地事件的上传 */

public class UploadScheduler {
    private final static String TAG = s.d(new byte[]{}, "");
    private static volatile UploadScheduler instance;
    private UploadHandler handler;

    /* 线程调度 */
    public static final class UploadHandler extends Handler {
        public UploadHandler(Looper looper) {
            super(looper);
        }

        /**
         * Pending messages with the same id are removed first, so each call restarts the timer:
         * with a 1000 ms delay, calls at t=0 and t=500 fire once, at t=1500.
         */
        private void scheduleMessage(int msgWhat, long timeInterval) {
            removeMessages(msgWhat);
            String m = s.d(new byte[]{}, "") + msgWhat + s.d(new byte[]{}, "") + timeInterval;
            Logger.debug(s.d(new byte[]{}, ""), m);
            sendEmptyMessageDelayed(msgWhat, timeInterval);
        }

        /**
         * 延迟一段时间后发送消息
         *
         * @param handler UploadHandler
         * @param msgWhat int（msg的唯一标识）
         * @param timeout long
         */
        public static void sendDelayed(UploadHandler handler, int msgWhat, long timeout) {
            handler.scheduleMessage(msgWhat, timeout);
        }

        /**
         * 如果不存在未处理的msg，则根据msg id获取上传间隔，延时发送msg
         *
         * @param msgWhat int
         */
        public void scheduleIfAbsent(int msgWhat) {
            // When a message is already pending, its timer is kept as is, not reset.
            if (!hasMessages(msgWhat)) {
                // The delay for this message id comes from TrackingSwitch rather than being fixed.
                long interval = TrackingSwitch.getIntervalMillis(msgWhat);
                String m = s.d(new byte[]{}, "") + msgWhat + s.d(new byte[]{}, "") + interval;
                Logger.debug(s.d(new byte[]{}, ""), m);
                scheduleMessage(msgWhat, interval);
            } else {
                String m = s.d(new byte[]{}, "") + msgWhat;
                Logger.debug(s.d(new byte[]{}, ""), m);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String m = s.d(new byte[]{}, "") + msg.what;
            Logger.debug(s.d(new byte[]{}, ""), m);
            // The upload runs on this handler's own thread, so uploads never overlap, and a long
            // upload delays any later message.
            UploadTask.uploadAll();
        }
    }

    //线程调度器
    private UploadScheduler() {
        String logName = s.d(new byte[]{}, "");
        HandlerThread thread = new HandlerThread(logName);
        thread.start();
        // The handler is assigned only here, and triggerUpload depends on it without a null check.
        handler = new UploadHandler(thread.getLooper());
    }

    public static UploadScheduler getInstance() {
        if (instance == null) {
            synchronized (UploadScheduler.class) {
                if (instance == null) {
                    instance = new UploadScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * A false argument does nothing. True replaces any pending message 0, including a longer one
     * from triggerUpload, with a 1000 ms countdown.
     */
    public void scheduleUpload(boolean isEventRecorded) {
        if (isEventRecorded) {
            if (handler != null) {
                UploadHandler.sendDelayed(handler, 0, 1000L);
            }
        }
    }

    public void triggerUpload() {
        handler.scheduleIfAbsent(0);
    }

}
