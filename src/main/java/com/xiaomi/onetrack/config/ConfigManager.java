/*
 * Fetches remote configuration items over HTTP and stores them through ConfigManager2. A request
 * runs through requestIfDue or requestConfigs, then sendRequest, which posts device parameters and
 * per-item signatures. The reply goes to handleResponse, then processResponseItems, and each item
 * is routed by processItem to one of the save methods. Items may have their expiry refreshed, be
 * replaced whole, or have their sub-entries merged. State is shared through static maps:
 * mItemUpdateTimes throttles items for 30 minutes after a successful reply, and mRefreshMap holds
 * stale flags that markAllStale raises when the current id changes. The mUpdating flag keeps
 * requests from overlapping.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.data.AppInfo;
import com.xiaomi.onetrack.network.HttpHelper;
import com.xiaomi.onetrack.network.NetworkUtil;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.IdStore;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SystemInfo;
import com.xiaomi.onetrack.util.StringUtil2;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.ConfigHolder;
import com.xiaomi.onetrack.util.oaid.OaidManager;
import com.xiaomi.onetrack.d.DeviceIdEncoder;

import ijiami_1011.s.s.s;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 云控管理者
 */
public class ConfigManager {
    private static final String TAG = s.d(new byte[]{}, "");
    /**
     * Value of the reply's status field that counts as success; handleResponse ignores any other
     * status without throttling or saving.
     */
    private static final int SUCCESS_CODE = 0;
    //更新间隔
    private static final long UPDATE_INTERVAL = 1800000L;//30分钟
    public static final String KEY_APP_ID = s.d(new byte[]{}, "");
    public static final String KEY_ID = s.d(new byte[]{}, "");
    public static final String KEY_ENTRIES = s.d(new byte[]{}, "");
    public static final String KEY_VERSION = s.d(new byte[]{}, "");
    public static final String KEY_PRIORITY = s.d(new byte[]{}, "");
    public static final String KEY_SIGN = s.d(new byte[]{}, "");
    public static final String KEY_CHANNEL = s.d(new byte[]{}, "");
    private static final String KEY_EXTRA = s.d(new byte[]{}, "");
    private static final String KEY_NAME = s.d(new byte[]{}, "");
    private static final String KEY_ITEMS = s.d(new byte[]{}, "");
    public static final String KEY_COUNT = s.d(new byte[]{}, "");
    private static final String KEY_STATE = s.d(new byte[]{}, "");
    private static final String KEY_STATUS = s.d(new byte[]{}, "");
    private static final String VALUE_REMOVED = s.d(new byte[]{}, "");
    private static final String VALUE_SDK = s.d(new byte[]{}, "");
    /**
     * Base for expiry times: processResponseItems adds it plus a random share of it to the current
     * time, and shouldFetch treats expiries more than twice it ahead as invalid.
     */
    private static final long THRESH_TIME = 86400000L;//一天
    //0:停止下发，1:需要触发更新，2:无需更新
    private static final int STATUS_STOP = 0;
    /**
     * These codes are compared with the item's state field; because optInt returns 0 for a missing
     * field, an item with no state is handled like STATUS_STOP.
     */
    private static final int STATUS_UPDATE = 1;
    private static final int STATUS_NO_NEED = 2;
    /**
     * Guard that lets only one sendRequest talk to the server at a time; a call that finds it set
     * returns without requesting its ids.
     */
    private static AtomicBoolean mUpdating = new AtomicBoolean(false);
    /**
     * Per-id time before which a new request is throttled, set by markThrottled to now plus
     * UPDATE_INTERVAL after each successful reply.
     */
    private static ConcurrentHashMap<String, Long> mItemUpdateTimes = new ConcurrentHashMap<>();
    /**
     * Created when the class loads and bound to the main looper, so handleMessage runs on the main
     * thread.
     */
    private static ConfigHandler mHandler = new ConfigHandler(Looper.getMainLooper());
    /**
     * Shared map handed out by getPendingMap.
     */
    private static ConcurrentHashMap<String, Boolean> mPendingItem = new ConcurrentHashMap<>();
    //whether each config item has to be fetched again
    private static ConcurrentHashMap<String, Boolean> mRefreshMap = new ConcurrentHashMap<>();

    /**
     * Id seen on the last request or restored at startup; markAllStale compares new ids against
     * it, and it is empty until some id is known.
     */
    private static String mPreviousId = "";

    /**
     * Seeds mPreviousId from the stored last id, or from the current id, which is then persisted
     * so a later id change can be detected across restarts.
     */
    private ConfigManager() {
        String id = IdStore.getLastId();
        if (!TextUtils.isEmpty(id)) {
            mPreviousId = id;
        } else {
            id = SystemInfo.getCurrentId();
            if (!TextUtils.isEmpty(id)) {
                mPreviousId = id;
                IdStore.saveLastId(mPreviousId);
            }
        }
    }

    /**
     * Returns the holder's single instance, created the first time the holder class is
     * initialized.
     */
    public static ConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Merges newVersion into original by KEY_ID, changing original in place. For each new object,
     * the first original entry with the same id is removed. The new object is then appended unless
     * its status equals VALUE_REMOVED. Example: original [a1, b1] and new [b2, c(removed)] give
     * [a1, b2], so replaced entries move to the end. A null original is created only when
     * something is appended, and an exception stops the merge and returns original as modified so
     * far.
     */
    private static JSONArray mergeEntries(JSONArray original, JSONArray newVersion) {
        try {
            if (newVersion != null) {
                JSONObject object;
                String name;
                for (int i = 0; i < newVersion.length(); i++) {
                    object = newVersion.optJSONObject(i);
                    name = object.optString(KEY_ID);
                    if (original != null) {
                        for (int j = 0; j < original.length(); j++) {
                            String originName = original.optJSONObject(j).optString(KEY_ID);
                            if (!TextUtils.equals(name, originName)) {
                                continue;
                            } else {
                                original.remove(j);
                                break;
                            }
                        }
                    }

                    if (!object.has(KEY_STATUS) || (object.has(KEY_STATUS) && !TextUtils.equals(object.optString(KEY_STATUS), VALUE_REMOVED))) {
                        if (original == null) {
                            original = new JSONArray();
                        }
                        original.put(object);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{}, "") + e.toString());
        }
        return original;
    }

    /**
     * Replaces the remote object's entries with the stored record's entries merged with the remote
     * ones. The object is modified and returned, or null on any exception, which leaves the saved
     * entry without data.
     */
    private static JSONObject mergeRemoteEntries(String name, JSONObject remote) {
        try {
            ConfigEntry entry = ConfigManager2.getInstance().getRecord(name);
            JSONArray origin = null;
            if (entry != null) {
                origin = entry.data.optJSONArray(KEY_ENTRIES);
            }
            JSONArray newVersion = remote.optJSONArray(KEY_ENTRIES);
            JSONArray arr = mergeEntries(origin, newVersion);
            remote.put(KEY_ENTRIES, arr);
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{}, "") + e.toString());
            remote = null;
        }
        return remote;
    }

    /**
     * Only a reply whose status equals SUCCESS_CODE throttles the requested ids and processes
     * items. Parse errors, or a missing data object, end up in the catch and are only logged.
     */
    public static void handleResponse(String response, List<String> appIds) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject resObj = new JSONObject(response);
                int status = resObj.optInt(s.d(new byte[]{}, ""));
                if (status == SUCCESS_CODE) {
                    markThrottled(appIds);
                    JSONObject data = resObj.optJSONObject(s.d(new byte[]{}, ""));
                    JSONArray items = data.optJSONArray(KEY_ITEMS);
                    processResponseItems(items, appIds);
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, s.d(new byte[]{}, "") + e.toString());
        }
    }

    /**
     * If the stored status is positive, the remote count is below it and the item is not stale,
     * only the expiry is refreshed via saveItem. Otherwise the state decides. Update, stop, a
     * missing state or a stale item replace the stored entry. No-need merges sub-entries. A null
     * remote gives -1 and, unless stale, is only logged.
     */
    private static void processItem(String id, JSONObject remote, long fuzz) throws JSONException {
        int recordLimit = remote == null ? 0 : remote.optInt(KEY_COUNT);
        int remoteNo = ConfigManager2.getInstance().getStatus(id);

        Logger.debug(TAG, s.d(new byte[]{}, "") + remoteNo + s.d(new byte[]{}, "") + recordLimit);

        if (remoteNo > 0 && recordLimit < remoteNo && !isStale(id)) {
            saveItem(remote, fuzz);
            return;
        }
        int remoteStatus = remote != null ? remote.optInt(KEY_STATE) : -1;
        Logger.debug(TAG, s.d(new byte[]{}, "") + remoteStatus);

        if (remoteStatus == STATUS_UPDATE || remoteStatus == STATUS_STOP || isStale(id)) {
            saveEntry(remote, fuzz, recordLimit);
        } else if (remoteStatus == STATUS_NO_NEED) {
            saveEntryWithSub(remote, fuzz);
        } else {
            Logger.debug(TAG, s.d(new byte[]{}, ""));
        }
    }

    /**
     * Sends without the network, expiry or throttle checks that requestIfDue applies.
     */
    public static void requestConfigs(List ids) {
        sendRequest(ids);
    }

    /**
     * Saves placeholder records holding only the name, priority 100 and the shared expiry, with no
     * data or extra, for ids the server returned nothing for.
     */
    private static void saveEmptyEntries(List<String> ids, long fuzz) {
        try {
            List<ConfigEntry> entries = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                ConfigEntry entry = new ConfigEntry();
                entry.name = ids.get(i);
                entry.priority = 100L;
                entry.expireTime = fuzz;
                entries.add(entry);
            }

            ConfigManager2.getInstance().saveAsync(entries);
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{}, "") + e.toString());
        }
    }

    /**
     * Unequal sizes mean some requested ids got no item; removeAll modifies the caller's list,
     * leaving only those ids, which then get placeholder records.
     */
    private static void saveMissingEntries(List<String> requested, long fuzz, List<String> received) {
        try {
            if (requested.size() != received.size()) {
                requested.removeAll(received);
                saveEmptyEntries(requested, fuzz);
            }
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{}, "") + e.toString());
        }
    }

    /**
     * All items in one reply share a single fuzz expiry. An empty or missing items array turns
     * every requested id into a placeholder record.
     */
    private static void processResponseItems(JSONArray items, List<String> appIds) throws JSONException {
        Logger.debug(TAG, s.d(new byte[]{}, ""));
        // Expiry lands between one and two days ahead. Example: now 1,000,000 and nextInt
        // 5,000,000 give 86,400,000 + 1,000,000 + 5,000,000 = 92,400,000.
        long fuzz = THRESH_TIME + System.currentTimeMillis() + new Random().nextInt((int) THRESH_TIME);
        if (items != null && items.length() > 0) {
            JSONObject entry;
            String id;
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                entry = items.optJSONObject(i);
                // Null elements and items without a name get an empty id and are skipped, so they
                // do not count as received in saveMissingEntries.
                id = entry == null ? "" : entry.optString(KEY_NAME);
                Logger.debug(TAG, s.d(new byte[]{}, "") + id);
                if (!TextUtils.isEmpty(id)) {
                    ids.add(id);
                    processItem(id, entry, fuzz);
                }
            }
            saveMissingEntries(appIds, fuzz, ids);
            for (String appId : appIds) {
                mRefreshMap.put(appId, false);
            }
        } else {
            saveEmptyEntries(appIds, fuzz);
        }
    }

    /**
     * Saves a record carrying only the name and new expiry, with no data, priority or extra, for
     * the unchanged-item path in processItem.
     */
    private static void saveItem(JSONObject item, long fuzz) {
        List<ConfigEntry> l = new ArrayList<>();
        if (item != null) {
            ConfigEntry entry = new ConfigEntry();
            entry.name = item.optString(KEY_NAME);
            entry.expireTime = fuzz;
            l.add(entry);
        }

        if (!l.isEmpty()) {
            ConfigManager2.getInstance().saveAsync(l);
        } else {
            Logger.debug(TAG, s.d(new byte[]{}, ""));
        }
    }

    /**
     * Replaces the stored entry with the remote object as its data, along with its extra, priority
     * and the new expiry; recordLimit is not read here.
     */
    private static void saveEntry(JSONObject remote, long fuzz, int recordLimit) throws JSONException {
        List<ConfigEntry> l = new ArrayList<>();
        if (remote != null) {
            ConfigEntry entry = new ConfigEntry();
            entry.extra = remote.optString(KEY_EXTRA);
            entry.name = remote.optString(KEY_NAME);
            entry.priority = getPriority(remote);
            entry.expireTime = fuzz;
            // A remote item without sub-entries keeps the stored record's entries array, so a full
            // replacement does not drop them.
            if (!remote.has(KEY_ENTRIES)) {
                ConfigEntry record = ConfigManager2.getInstance().getRecord(entry.name);
                if (record != null && record.data != null && record.data.optJSONArray(KEY_ENTRIES) != null) {
                    remote.put(KEY_ENTRIES, record.data.optJSONArray(KEY_ENTRIES));
                }
            }
            entry.data = remote;
            l.add(entry);
        }

        if (!l.isEmpty()) {
            ConfigManager2.getInstance().saveAsync(l);
        } else {
            Logger.debug(TAG, s.d(new byte[]{}, ""));
        }
    }

    /**
     * The priority falls back to 100 when it is missing or outside 0 to 100, for example 150 or -1
     * both become 100.
     */
    private static int getPriority(JSONObject obj) {
        int priority = 100;      //最大100 最小0
        try {
            priority = obj.optInt(KEY_PRIORITY, priority);
            if (priority < 0 || priority > 100) {
                priority = 100;
            }
        } catch (Exception e) {
            Logger.debug(TAG, s.d(new byte[]{}, "") + e.getMessage());
        }
        return priority;
    }

    /**
     * Exposes the live map itself, so callers' changes are shared.
     */
    public static ConcurrentHashMap getPendingMap() {
        return mPendingItem;
    }

    /**
     * Runs the HTTP post synchronously on the calling thread, and the reply is processed before
     * mUpdating is cleared.
     */
    private static void sendRequest(List<String> reqItems) {
        Logger.debug(TAG, s.d(new byte[]{}, "") + reqItems.toString());
        // When this check says to skip, nothing is sent and mUpdating is left untouched.
        if (!SystemInfo.shouldSkipRequest(TAG)) {
            if (!mUpdating.compareAndSet(false, true)) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            try {
                // Refreshing and persisting the id here moves the baseline that markAllStale
                // compares against.
                String id = SystemInfo.getCurrentId();
                if (!TextUtils.isEmpty(id)) {
                    mPreviousId = id;
                    IdStore.saveLastId(mPreviousId);
                }

                Context context = AppInfo.getContext();
                String oaid = OaidManager.getInstance().getOaid(context);
                // Only an OAID that passes the validity check is encoded; otherwise the raw value,
                // possibly null, is sent.
                if (StringUtil2.isValid(oaid)) {
                    oaid = DeviceIdEncoder.encode(oaid);
                }
                params.put(s.d(new byte[]{}, ""), oaid);
                params.put(s.d(new byte[]{}, ""), SystemInfo.getDeviceModel());
                params.put(s.d(new byte[]{}, ""), SystemInfo.getSystemVersion());
                params.put(s.d(new byte[]{}, ""), SystemInfo.isInternational() ? s.d(new byte[]{}, "") : s.d(new byte[]{}, ""));
                params.put(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
                params.put(s.d(new byte[]{}, ""), AppInfo.getAppId());
                params.put(s.d(new byte[]{}, ""), SystemInfo.getRegion());
                params.put(s.d(new byte[]{}, ""), DeviceUtil.getDeviceInfo());
                params.put(s.d(new byte[]{}, ""), id);
                params.put(s.d(new byte[]{}, ""), buildRequestItems(reqItems));
                params.put(s.d(new byte[]{}, ""), AppInfo.getAppVersion());
                params.put(s.d(new byte[]{}, ""), VALUE_SDK);
                params.put(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));

                String url = ConfigHolder.getInstance().getConfigUrl();
                Logger.debug(TAG, s.d(new byte[]{}, "") + url);
                String res = HttpHelper.post(url, params, true);
                Logger.debug(TAG, s.d(new byte[]{}, "") + res);

                // reqItems is passed on as the requested list, and saveMissingEntries may remove
                // received ids from it.
                handleResponse(res, reqItems);
            } catch (Exception e) {
                Logger.error(TAG, s.d(new byte[]{}, "") + e.getMessage());
            } finally {
                // Cleared in finally so a failed request does not block all later ones.
                mUpdating.set(false);
            }
        }
    }

    //save item with sub items
    private static void saveEntryWithSub(JSONObject remote, long fuzz) {
        // Nothing is saved unless the remote item has sub-entries, because merging needs them.
        List<ConfigEntry> l = new ArrayList<>();
        if (remote != null && remote.has(KEY_ENTRIES)) {
            ConfigEntry entry = new ConfigEntry();
            entry.extra = remote.optString(KEY_EXTRA);
            String n = entry.name = remote.optString(KEY_NAME);
            entry.priority = getPriority(remote);
            entry.expireTime = fuzz;
            JSONObject obj = mergeRemoteEntries(n, remote);
            entry.data = obj;
            l.add(entry);
        } else {
            Logger.debug(TAG, s.d(new byte[]{}, ""));
        }

        if (!l.isEmpty()) {
            ConfigManager2.getInstance().saveAsync(l);
        } else {
            Logger.debug(TAG, s.d(new byte[]{}, ""));
        }
    }

    public static ConfigHandler getMainHandler() {
        return mHandler;
    }

    /**
     * Handles only messages with what 0 and a String obj; each one is handed to a
     * ConfigMessageTask on TaskExecutor so work leaves the main thread.
     */
    public static class ConfigHandler extends Handler {
        private ConfigHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + msg.what);
            if (msg.what == 0) {
                if (msg.obj != null) {
                    try {
                        // A non-String obj throws ClassCastException here, which the catch only
                        // logs.
                        String msgStr = (String) msg.obj;
                        Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + msgStr);
                        TaskExecutor.execute(new ConfigMessageTask(this, msgStr));
                    } catch (Exception e) {
                        Logger.error(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + e.getMessage());
                    }
                } else {
                    Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
                }
            }
        }
    }

    /**
     * Builds a JSON array of name plus extra objects, one per requested id. An exception stops the
     * loop and returns the items built so far.
     */
    private static String buildRequestItems(List<String> reqItems) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < reqItems.size(); i++) {
                JSONObject obj = new JSONObject();
                String id = reqItems.get(i);
                obj.put(KEY_NAME, id);

                // A stale item sends an empty extra instead of its stored signature.
                if (isStale(id)) {
                    obj.put(KEY_EXTRA, "");
                } else {
                    obj.put(KEY_EXTRA, ConfigManager2.getInstance().getSignature(id));
                }
                array.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Called only after a successful reply, so failed requests leave ids unthrottled.
     */
    private static void markThrottled(List<String> s) {
        if (s != null && s.size() != 0) {
            for (int i = 0; i < s.size(); i++) {
                mItemUpdateTimes.put(s.get(i), System.currentTimeMillis() + UPDATE_INTERVAL);
            }
        }
    }

    /**
     * True when no throttle is recorded for the id, the throttle has passed, or it lies more than
     * UPDATE_INTERVAL ahead.
     */
    public static boolean canRefresh(String id) {
        return isRefreshDue(id);
    }

    /**
     * An id is stale only when mRefreshMap maps it to true; unknown ids count as fresh.
     */
    private static boolean isStale(String id) {
        if (mRefreshMap != null && mRefreshMap.containsKey(id)) {
            return mRefreshMap.get(id);
        }
        return false;
    }

    /**
     * Fetches when connected and there is no stored record, or the record's expiry fails the
     * checks below.
     */
    private boolean shouldFetch(String id) {
        if (!NetworkUtil.isConnected()) {
            Logger.debug(TAG, s.d(new byte[]{}, ""));
            return false;
        }
        ConfigEntry entry = ConfigManager2.getInstance().getRecord(id);
        if (entry == null) {
            return true;
        }
        // Example with now at 0: an expiry of -1 is expired, an expiry of 200,000,000 exceeds
        // 172,800,000 and is refetched, and an expiry of 90,000,000 is kept unless stale.
        long lastRefresh = entry.expireTime;
        //already expired, more than two days ahead, or marked stale
        return lastRefresh < System.currentTimeMillis() ||
                (lastRefresh - System.currentTimeMillis()) > (2 * THRESH_TIME) ||
                isStale(id);
    }

    /**
     * Example with now at 0: a stored 1,000,000 is still throttled, while -5 or 1,900,000 are due,
     * since markThrottled never sets more than 1,800,000 ahead.
     */
    private static boolean isRefreshDue(String id) {
        Long expiryTime = mItemUpdateTimes.get(id);
        return expiryTime == null ||
                (expiryTime - System.currentTimeMillis()) < 0 ||
                expiryTime - System.currentTimeMillis() > UPDATE_INTERVAL;
    }

    /**
     * Clears the stale flag so the next request sends the stored signature and processItem may
     * take the expiry-only path.
     */
    public void markFresh(String id) {
        mRefreshMap.put(id, false);
    }

    /**
     * Queues a DelayedSendTask with this manager and the object on TaskExecutor.
     */
    public void submitConfig(JSONObject obj) {
        TaskExecutor.execute(new DelayedSendTask(this, obj));
    }

    /**
     * Queues a RefreshTask for the id, so the caller does not wait on the network.
     */
    public void requestAsync(String id) {
        TaskExecutor.execute(new RefreshTask(this, id));
    }

    /**
     * Requests just this one id when shouldFetch agrees; an overlapping request in progress makes
     * sendRequest drop it.
     */
    public void requestIfDue(String id) {
        if(shouldFetch(id)) {
            List<String> ids = new ArrayList<>();
            ids.add(id);
            sendRequest(ids);
        } else {
            Logger.debug(TAG, s.d(new byte[]{}, ""));
        }
    }

    /**
     * Does nothing if either id is empty or they match; mPreviousId is not updated here.
     */
    public void markAllStale(String currtId) {
        if (!TextUtils.isEmpty(mPreviousId) && !TextUtils.isEmpty(currtId)) {
            // Only ids already in mRefreshMap are flagged stale; ids never added stay fresh.
            if (!TextUtils.equals(mPreviousId, currtId)) {
                for (Map.Entry<String, Boolean> item : mRefreshMap.entrySet()) {
                    item.setValue(true);
                }
            }
        }
    }

    /**
     * @Description 持有者实例
     */
    public static class InstanceHolder {
        /**
         * Created on first access to the holder, and the JVM's class initialization makes that
         * creation thread-safe.
         */
        private static final ConfigManager INSTANCE = new ConfigManager();

        private InstanceHolder() {

        }

        public static ConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
