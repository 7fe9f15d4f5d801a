/*
 * Holds one event entry with category, action, event string, payload, timestamp, integer type and
 * retry count, behind plain getters and setters. Every string field except event starts empty.
 * isValid therefore fails until event, category and action are all set to non-empty text.
 */
package com.xiaomi.onetrack.cache.record;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

public class EventRecord {

    private static final String TAG = s.d(new byte[]{}, "");
    private String category = "";
    private String action = "";
    private String event;
    private String payload = "";
    private long timestamp;
    /**
     * UploadTask passes this value to EventStore as the record's id when deleting or updating it.
     */
    private int type;
    /**
     * Starts at 0; nothing in this class changes it except setRetryCount.
     */
    private int retryCount = 0;

    /**
     * Priority levels from 0 to 2, ordered from low to high.
     */
    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MID = 1;
    public static final int LEVEL_HIGH = 2;


    public String getPayload() {
        return this.payload;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getType() {
        return type;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isValid() {
        try {
            // TextUtils.isEmpty treats null and "" alike, so a field set to null also makes the
            // record invalid.
            if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(category)
                    && !TextUtils.isEmpty(action)) {
                return true;
            }
        } catch (Exception e) {
            String m = s.d(new byte[]{}, "") + e.getMessage();
            Logger.debug(TAG, m);
        }
        return false;
    }
}
