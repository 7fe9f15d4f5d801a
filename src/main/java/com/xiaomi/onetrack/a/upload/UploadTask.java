/*
 * Sends locally stored events in pages and updates the store from each record's result. uploadAll
 * checks canUpload, then repeatedly purges expired events and fetches a page from EventStore. It
 * tests each record with HttpHelper.isReachable, deletes those that pass and updates the status of
 * the rest. It stops when a page is empty or marked last, and any Throwable is logged and
 * swallowed.
 */
package com.xiaomi.onetrack.a.upload;

import com.xiaomi.onetrack.db.EventStore;
import com.xiaomi.onetrack.cache.record.EventRecord;
import com.xiaomi.onetrack.network.NetworkUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SystemInfo;

import ijiami_1011.s.s.s;

import java.util.ArrayList;

public class UploadTask {
    private static final String TAG = s.d(new byte[]{}, "");

    //检查网络，批量上传
    public static void uploadAll() {
        try {
            if (canUpload()) {
                int sedBatchCount = 0;
                Logger.debug(TAG, s.d(new byte[]{}, ""));

                // The counter starts at 0 and the test is <= 20, so one call handles at most 21
                // pages; anything left waits for the next scheduled run.
                while (sedBatchCount <= 20) {
                    // Expired events are purged before every fetch, so a page never includes
                    // events that expired during earlier pages.
                    EventStore.getInstance().deleteExpired();
                    EventPage events = EventStore.getInstance().getEvents();
                    // 判断是否有需要上传的事件
                    if (events == null || events.records == null || events.records.size() <= 0) {
                        Logger.debug(TAG, s.d(new byte[]{}, ""));
                        return;
                    }

                    ArrayList<Integer> successIds = new ArrayList<>();
                    ArrayList<Integer> failedIds = new ArrayList<>();
                    // Records are split by the isReachable result on their event string, and each
                    // record's type value is what is handed to the store as its id.
                    for (EventRecord record : events.records) {
                        if (com.xiaomi.onetrack.network.HttpHelper.isReachable(record.getEvent())) {
                            successIds.add(record.getType());
                        } else {
                            failedIds.add(record.getType());
                        }
                    }
                    if (successIds.size() > 0) {
                        EventStore.getInstance().deleteByIds(successIds);
                    }
                    if (failedIds.size() > 0) {
                        // Failed records are not deleted here; their ids go to updateStatus
                        // instead.
                        EventStore.getInstance().updateStatus(failedIds);
                    }

                    // Counted only after a non-empty page, because an empty page already returned
                    // above.
                    sedBatchCount++;
                    if (events.isLast) {
                        Logger.debug(TAG, s.d(new byte[]{}, ""));
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            String m = s.d(new byte[]{}, "") + e.getMessage();
            Logger.debug(TAG, m);
        }
    }

    /**
     * 判断上传的条件是否合适
     * 1、上传是否受限
     * 2、当前是否为有网络状态
     * 3、本地是否存在待上传的事件
     *
     * @return 是否允许上传，可以上传返回 true，否则返回 false
     */
    private static boolean canUpload() {
        String logStr;
        // Conditions are tried in order and the first one that fails picks the log text; an empty
        // store stops the call before the page loop starts.
        if (SystemInfo.isUploadRestricted(TAG)) {
            logStr = s.d(new byte[]{}, "");
        } else if (!NetworkUtil.isAvailable()) {
            logStr = s.d(new byte[]{}, "");
        } else if (EventStore.getInstance().getCount() == 0L) {
            logStr = s.d(new byte[]{}, "");
        } else {
            return true;
        }
        Logger.debug(TAG, logStr);
        return false;
    }

}
