/*
 * Caches per-event configuration entries in memory, loading them from a SQLite store through
 * background tasks and writing batches back in one transaction. Readers such as the typed getters
 * and getRecord go through the configs map; when an entry is absent or flagged true in the stale
 * map, loadConfig runs a LoadTask on TaskExecutor and waits up to five seconds before caching the
 * result. saveAsync hands records to SaveTask, which calls back into writeRecords, and each
 * written id is flagged stale so the next read reloads it. The typed getters search the entry's
 * JSON array for the object whose name field matches and fall back to the caller's default on any
 * miss or error.
 */
package com.xiaomi.onetrack.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.onetrack.data.AppInfo;
import com.xiaomi.onetrack.task.TaskExecutor;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManager2 {
    private static final String TAG = s.d(new byte[]{}, "");
    private static final int DEFAULT_LIMIT = 100;
    private ConfigDbHelper dbHelper;
    /**
     * Event key to cached entry. Only loadConfig fills it, and only with a non-null load result,
     * so a failed or timed-out load leaves any earlier entry in place.
     */
    private ConcurrentHashMap<String, ConfigEntry> configs = new ConcurrentHashMap<>();

    /**
     * Set to true by writeRecords for each id it writes and back to false by loadConfig once that
     * id is cached; findEntry and getRecord reload while the value is true.
     */
    private ConcurrentHashMap<String, Boolean> stale = new ConcurrentHashMap<>();

    /**
     * The database helper is built from whatever context AppInfo.getContext() returns when the
     * singleton is first created.
     */
    private ConfigManager2() {
        Context context = AppInfo.getContext();
        dbHelper = new ConfigDbHelper(context);
    }

    // Delegates to the private constructor; the argument is ignored.
    public ConfigManager2(SaveTask unused) {
        this();
    }


    /**
     * Holder idiom: INSTANCE is created once, on first use of this class, by the JVM's class
     * initialisation, with no explicit locking.
     */
    public static class InstanceHolder {
        private static final ConfigManager2 INSTANCE = new ConfigManager2();

        private InstanceHolder() {
        }

        public static ConfigManager2 getInstance() {
            return INSTANCE;
        }
    }

    public static int getLimit(JSONObject json) {
        return clampLimit(json);
    }

    public static ConfigDbHelper getDbHelper(ConfigManager2 manager) {
        return manager.dbHelper;
    }

    /**
     * Bridge used by SaveTask.run to reach the private writeRecords.
     */
    public static void saveRecords(ConfigManager2 manager, ArrayList records) {
        manager.writeRecords(records);
    }


    // Reads the limit from the config; values outside 0..100 fall back to 100.
    private static int clampLimit(JSONObject json) {
        // Worked values: a stored 40 gives 40, 250 or -3 gives 100, and a missing key gives 100
        // through the optInt default.
        int limit = DEFAULT_LIMIT;
        try {
            limit = json.optInt(s.d(new byte[]{}, ""), DEFAULT_LIMIT);
        } catch (Exception e) {
            Logger.debug(TAG, s.d(new byte[]{}, "") + e.getMessage());
        }
        if (limit < 0 || limit > DEFAULT_LIMIT) {
            limit = DEFAULT_LIMIT;
        }
        return limit;
    }

    /**
     * Upserts every record inside one transaction. setTransactionSuccessful is reached only after
     * the whole loop, so any exception skips it and endTransaction rolls back the entire batch;
     * ids already flagged stale stay flagged, which only causes an extra reload.
     */
    private void writeRecords(ArrayList<ConfigEntry> records) {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (ConfigEntry entry : records) {
                String str = s.d(new byte[]{}, "");
                ContentValues values = new ContentValues();
                values.put(s.d(new byte[]{}, ""), entry.id);
                values.put(s.d(new byte[]{}, ""), Long.valueOf(entry.timestamp));
                // Config and signature are only put when non-null, so an update leaves those
                // stored columns as they were instead of clearing them.
                if (entry.config != null) {
                    values.put(s.d(new byte[]{}, ""), entry.config.toString());
                }
                if (entry.signature != null) {
                    values.put(s.d(new byte[]{}, ""), entry.signature);
                }
                long rowId = 0;
                int rows = 0;
                // Counts rows matching the selection with the entry id as its single argument;
                // zero means insert, anything else means update.
                if (DatabaseUtils.queryNumEntries(db, s.d(new byte[]{}, ""), str, new String[]{entry.id}) <= 0) {
                    rowId = db.insert(s.d(new byte[]{}, ""), null, values);
                    Logger.debug(TAG, s.d(new byte[]{}, "") + rowId);
                } else {
                    rows = db.update(s.d(new byte[]{}, ""), values, str, new String[]{entry.id});
                    Logger.debug(TAG, s.d(new byte[]{}, "") + rows);
                }
                this.stale.put(entry.id, true);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{}, ""), e);
        } finally {
            // db stays null when getWritableDatabase throws; endTransaction has its own try so a
            // failure there is logged rather than thrown.
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception ex) {
                    Logger.error(TAG, s.d(new byte[]{}, "") + ex);
                }
            }
        }
    }

    /**
     * Returns null for an empty event or name, a missing entry or config, a missing array, no
     * matching action, or any exception such as a non-object array element. When several actions
     * share the name, the first one wins.
     */
    private JSONObject findEntry(String event, String name) {
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // && binds tighter than ||, so this reads: absent from configs, or present in stale
            // with value true. The unboxing is safe because containsKey is checked first and only
            // non-null values are stored.
            if (configs.get(event) == null || stale.containsKey(event) && stale.get(event)) {
                loadConfig(event);
            }
            ConfigEntry configMgrEntry = configs.get(event);
            if (configMgrEntry == null || configMgrEntry.config == null) {
                return null;
            }
            JSONArray actions = configMgrEntry.config.optJSONArray(s.d(new byte[]{}, ""));
            if (actions == null) {
                return null;
            }
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                if (TextUtils.equals(name, action.optString(s.d(new byte[]{}, "")))) {
                    if (Logger.verbose) {
                        Logger.debug(TAG, s.d(new byte[]{}, "") + action.toString());
                    }
                    return action;
                }
            }
            return null;
        } catch (Exception e) {
            Log.e(TAG, s.d(new byte[]{}, "") + e.toString());
            return null;
        }
    }

    /**
     * Each typed getter returns defValue when no action matches or when the key is missing or
     * can't be converted. org.json coerces where it can, so a stored string "2.5" gives 2.5 here
     * and a stored 2.7 gives 2 from getInt.
     */
    public double getDouble(String event, String name, String key, double defValue) {
        try {
            JSONObject configEntry = findEntry(event, name);
            if (configEntry == null) {
                Logger.debug(TAG, s.d(new byte[]{}, ""));
                return defValue;
            }
            return configEntry.getDouble(key);
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{}, "") + e.toString());
            return defValue;
        }
    }

    public int getInt(String event, String name, String key, int defValue) {
        try {
            JSONObject configEntry = findEntry(event, name);
            if (configEntry == null) {
                Logger.debug(TAG, s.d(new byte[]{}, ""));
                return defValue;
            }
            return configEntry.getInt(key);
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{}, "") + e.toString());
            return defValue;
        }
    }

    public long getLong(String event, String name, String key, long defValue) {
        try {
            JSONObject configEntry = findEntry(event, name);
            if (configEntry == null) {
                Logger.debug(TAG, s.d(new byte[]{}, ""));
                return defValue;
            }
            return configEntry.getLong(key);
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{}, "") + e.toString());
            return defValue;
        }
    }

    public String getString(String event, String name, String key, String defValue) {
        try {
            JSONObject configEntry = findEntry(event, name);
            if (configEntry == null) {
                Logger.debug(TAG, s.d(new byte[]{}, ""));
                return defValue;
            }
            return configEntry.getString(key);
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{}, "") + e.toString());
            return defValue;
        }
    }

    /**
     * Blocks with no timeout until DeleteTask finishes; this method itself leaves configs and
     * stale unchanged.
     */
    public void refreshConfig(String event) {
        FutureTask<Void> deleteTask = new FutureTask<>(new DeleteTask(this, event), null);
        TaskExecutor.execute(deleteTask);
        try {
            deleteTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; stale flags are set only when writeRecords runs, so a read made before that
     * may still see the old cached entry.
     */
    public void saveAsync(ArrayList<ConfigEntry> records) {
        TaskExecutor.execute(new SaveTask(this, records));
    }


    public boolean getBoolean(String event, String name, String key, boolean defValue) {
        try {
            JSONObject configEntry = findEntry(event, name);
            if (configEntry == null) {
                Logger.debug(TAG, s.d(new byte[]{}, ""));
                return defValue;
            }
            return configEntry.getBoolean(key);
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{}, "") + e.toString());
            return defValue;
        }
    }


    /**
     * Empty tag gives 100. Here a load happens only when the tag is absent, although getInt can
     * reload a stale one. An action value for the key wins, for example 30 gives 30; otherwise the
     * entry's own interval is used, and a stored -1 is indistinguishable from a missing key.
     */
    public long getInterval(String tag, String eventName) {
        if (TextUtils.isEmpty(tag)) {
            return 100;
        }
        try {
            if (configs.get(tag) == null) {
                loadConfig(tag);
            }
            if (configs.get(tag) != null) {
                int interval = getInt(tag, eventName, s.d(new byte[]{}, ""), -1);
                if (interval != -1) {
                    Logger.debug(TAG, s.d(new byte[]{}, "") + interval);
                    return (long) interval;
                }
                ConfigEntry entry = configs.get(tag);
                if (entry == null) {
                    Logger.debug(TAG, s.d(new byte[]{}, "") + interval);
                    return (long) interval;
                }
                long interval2 = entry.interval;
                Logger.debug(TAG, s.d(new byte[]{}, "") + interval2);
                return interval2;
            }
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{}, "") + e.toString());
        }
        Logger.debug(TAG, s.d(new byte[]{}, ""));
        return 100;
    }

    /**
     * Runs on the calling thread and waits at most 5 seconds. On timeout the exception is logged
     * and the task keeps running, but its result is discarded; a null result leaves the stale flag
     * as it was, so the next read tries again.
     */
    public void loadConfig(String event) {
        FutureTask<ConfigEntry> loadTask = new FutureTask<>(new LoadTask(this, event));
        TaskExecutor.execute(loadTask);
        try {
            ConfigEntry entry = loadTask.get(5, TimeUnit.SECONDS);
            if (entry != null) {
                this.configs.put(event, entry);
                this.stale.put(event, false);
            }
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{}, "") + e.toString());
        }
    }

    public static ConfigManager2 getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * "" when no entry or config exists; optString also gives "" for a missing key.
     */
    public String getExtra(String event) {
        ConfigEntry configEntry = getRecord(event);
        if (configEntry == null || configEntry.config == null) {
            return "";
        }
        return configEntry.config.optString(s.d(new byte[]{}, ""));
    }

    /**
     * "" only when no entry exists; an entry whose signature is null returns null.
     */
    public String getSignature(String event) {
        ConfigEntry configEntry = getRecord(event);
        if (configEntry != null) {
            return configEntry.signature;
        }
        return "";
    }

    /**
     * The has check turns a missing key into false; optBoolean also gives false for non-boolean
     * values but accepts the strings "true" and "false".
     */
    public boolean getFlag(String event, String key) {
        try {
            ConfigEntry record = getRecord(event);
            if (record == null || record.config == null || !record.config.has(key)) {
                return false;
            }
            return record.config.optBoolean(key);
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{}, "") + e.toString());
            return false;
        }
    }

    /**
     * 0 for no entry, no config, a missing key or a non-numeric value.
     */
    public int getStatus(String event) {
        ConfigEntry configEntry = getRecord(event);
        if (configEntry == null || configEntry.config == null) {
            return 0;
        }
        return configEntry.config.optInt(s.d(new byte[]{}, ""));
    }

    /**
     * Reloads under the same absent-or-stale rule as findEntry but returns whatever is cached even
     * when that reload fails, so the result may be the older entry.
     */
    public ConfigEntry getRecord(String event) {
        Logger.debug(TAG, s.d(new byte[]{}, "") + event);
        if (TextUtils.isEmpty(event)) {
            return null;
        }
        try {
            if (configs.get(event) == null || stale.containsKey(event) && stale.get(event)) {
                loadConfig(event);
            }
        } catch (Exception e) {
            Logger.error(TAG, s.d(new byte[]{}, "") + e.getMessage());
        }
        return configs.get(event);
    }
}
