/*
 * Rebuilds an EventData from stored strings. The send time is stamped now, the property text is
 * parsed into JSON, and the priority comes from ConfigManager2 for the name and type, defaulting
 * to 1. createTime is left at 0.
 */
package com.xiaomi.onetrack.event;

import com.xiaomi.onetrack.config.ConfigManager2;
import com.xiaomi.onetrack.data.EventData;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import org.json.JSONObject;

public class CachedEvent extends EventData {

    private static final String TAG = s.d(new byte[]{}, "");

    public CachedEvent(String eventName, String category, String type, String properties) {
        try {
            setEventName(eventName);
            setType(type);
            setCategory(category);
            setSendTime(System.currentTimeMillis());
            // Name, type, category and send time are set before parsing. If the text is not valid
            // JSON, they survive, but properties stay null, priority stays 0, and isValid returns
            // false.
            JSONObject jsonObject = new JSONObject(properties);
            setProperties(jsonObject);
            setPriority(ConfigManager2.getInstance().getInt(eventName, type, s.d(new byte[]{}, ""), 1));
        } catch (Exception e) {
            Logger.error(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + e.toString());
        }
    }
}
