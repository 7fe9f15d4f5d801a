/*
 * Builds an event from a name, category, type and JSON text, and turns the string list inside that
 * JSON into EventRecord objects. The constructor sets the base fields and send time, reads a
 * nested object and stores the whole source object as properties. It looks up a priority from
 * ConfigManager2 with default 0, then calls parseRecords and stripEventKey on the nested object.
 * An exception anywhere is logged, leaving only the fields set before it.
 */
package com.xiaomi.onetrack.cache.record;

import android.text.TextUtils;

import com.xiaomi.onetrack.config.ConfigManager2;
import com.xiaomi.onetrack.data.EventData;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventBatch extends EventData {
    private final static String TAG = s.d(new byte[]{}, "");
    /**
     * Stays null until parseRecords finds a non-empty list, so getRecords can return null.
     */
    private List<EventRecord> records = null;

    /**
     * 解析事件数据json，并将其中的记录列表封装成 EventRecord
     *
     * @param eventName String
     * @param category  String
     * @param type      String
     * @param data      String.json
     */
    public EventBatch(String eventName, String category, String type, String data) {

        try {
            setEventName(eventName);
            setType(type);
            setCategory(category);
            // 赋初值 发送时间
            setSendTime(System.currentTimeMillis());
            JSONObject source = new JSONObject(data);
            // getJSONObject throws when the key is missing or not an object, which skips
            // properties, priority and record parsing.
            JSONObject parsed = source.getJSONObject(s.d(new byte[]{}, ""));
            // The nested object lives inside source, so the list removed by stripEventKey
            // afterwards also disappears from these properties.
            setProperties(source);
            setPriority(ConfigManager2.getInstance().getInt(eventName, type, s.d(new byte[]{}, ""), 0));
            parseRecords(parsed);
            // Runs after parseRecords so the list is read before its key is removed.
            stripEventKey(parsed);
        } catch (Exception e) {
            String m = s.d(new byte[]{}, "") + e.toString();
            Logger.error(s.d(new byte[]{}, ""), m);
        }
    }

    /**
     * 移除记录列表的KEY值
     *
     * @param jsonObject JSONObject
     */
    private void stripEventKey(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.has(EventKeys.RECORD_LIST)) {
                jsonObject.remove(EventKeys.RECORD_LIST);
            }
        }
    }

    public List<EventRecord> getRecords() {
        return this.records;
    }

    /**
     * 将json中的记录列表拼装成EventRecord
     *
     * @param jsonObj JSONObject
     */
    public void parseRecords(JSONObject jsonObj) {
        try {
            if (jsonObj != null) {
                JSONArray errlist = jsonObj.optJSONArray(EventKeys.RECORD_LIST);
                // A missing or empty list leaves records unchanged.
                if (errlist != null && errlist.length() > 0) {
                    List<EventRecord> errRecords = new ArrayList<EventRecord>();
                    String filterTag = s.d(new byte[]{}, "");
                    for (int i = 0; i < errlist.length(); i++) {
                        String key = errlist.optString(i);
                        // Empty entries are skipped, so the record list can be shorter than the
                        // array.
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        // 给符合条件的 key 追加随机 UUID 后缀
                        if (key.contains(s.d(new byte[]{}, "")) && !key.contains(filterTag)) {
                            if (key.contains(s.d(new byte[]{}, ""))) {
                                key += s.d(new byte[]{}, "") + UUID.randomUUID().toString();
                            } else {
                                key += s.d(new byte[]{}, "") + UUID.randomUUID().toString();
                            }
                        }

                        EventRecord errRecord = new EventRecord();
                        // The fields cross over: a record's category is this batch's event name,
                        // and its action is this batch's category.
                        errRecord.setCategory(getEventName());
                        errRecord.setType(getType2());
                        errRecord.setTimestamp(getSendTime());
                        errRecord.setAction(getCategory());
                        errRecord.setEvent(key);
                        errRecords.add(errRecord);
                    }
                    // The list is assigned only after every entry is built, so an exception
                    // mid-loop keeps the earlier value.
                    records = errRecords;
                }
            }
        } catch (Throwable e) {
            String m = s.d(new byte[]{}, "") + e.getMessage();
            Logger.debug(TAG, m);
        }
    }
}
