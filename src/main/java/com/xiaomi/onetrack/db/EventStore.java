/*
 * Stores tracking event records in one SQLite table through a single, lazily created shared
 * instance, and hands them out in upload batches. Records enter through insert, either directly or
 * through a task that executeAsync posts. getEvents reads the rows in stored order, keeps those
 * that pass isReadyToSend, and stops at 100. Callers then remove the sent rows with deleteByIds or
 * change them with updateStatus. insert, deleteByIds, getEvents, updateStatus and deleteExpired
 * all lock the helper object, so these calls from different threads run one at a time. A cleanup
 * pass runs one second after the store is built.
 */
package com.xiaomi.onetrack.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.config.TrackingSwitch;
import com.xiaomi.onetrack.data.AppInfo;
import com.xiaomi.onetrack.data.EventData;
import com.xiaomi.onetrack.cache.record.EventRecord;
import com.xiaomi.onetrack.a.thread.TaskPoster;
import com.xiaomi.onetrack.db.upload.UploadBatch;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.util.ArrayList;

public class EventStore {
    /**
     * Opens the database file at version 1. onCreate runs the stored creation statement once, when
     * the file is first made, and onUpgrade leaves existing tables as they are.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private static final int DB_VERSION = 1;

        public static final String TABLE_NAME = s.d(new byte[]{}, "");

        public static final String COLUMN_DATA = s.d(new byte[]{}, "");
        public static final String COLUMN_TIME = s.d(new byte[]{}, "");
        public static final String COLUMN_PRIORITY = s.d(new byte[]{}, "");
        public static final String COLUMN_STATUS = s.d(new byte[]{}, "");
        public static final String COLUMN_EXTRA = s.d(new byte[]{}, "");
        public static final String COLUMN_SIZE = s.d(new byte[]{}, "");
        public static final String COLUMN_TYPE = s.d(new byte[]{}, "");
        public static final String COLUMN_KEY = s.d(new byte[]{}, "");

        private static final String CREATE_TABLE_SQL = s.d(new byte[]{}, "");

        public DatabaseHelper(Context context) {
            super(context, s.d(new byte[]{}, ""), null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static final String TAG = s.d(new byte[]{}, "");
    private final DatabaseHelper dbHelper;
    private static EventStore instance;
    private static final String ORDER_BY = s.d(new byte[]{}, "");

    /**
     * Retry count at which isReadyToSend stops releasing a record. deleteExpired also binds this
     * value as its only selection argument.
     */
    private static final int MAX_RETRY_COUNT = 4;
    /**
     * Upper limit on the number of records getEvents puts into one batch.
     */
    private static final int MAX_QUERY_SIZE = 100;
    private static final int MAX_DB_SIZE = 200 * 1024;
    private static final int RETENTION_DAYS = 7;
    private static final int MAX_AGE_SECONDS = 5 * 60;

    /**
     * Private, so instances come only through init. The constructor reads the context from AppInfo
     * instead of taking one, and it schedules the cleanup pass at once.
     */
    private EventStore() {
        Context context = AppInfo.getContext();
        dbHelper = new DatabaseHelper(context);
        scheduleCleanup();
    }

    /**
     * Static bridge to the private insert, so code outside this class can store a record.
     */
    public static long insertRecord(EventStore store, EventRecord record) {
        return store.insert(record);
    }

    /**
     * Returns the new row id, or -1 when the record fails isValid or any Throwable is caught.
     * SQLiteDatabase.insert also returns -1 when the insert fails, so callers cannot tell these
     * cases apart by the value.
     */
    private long insert(EventRecord record) {
        synchronized (dbHelper) {
            try {
                if (!record.isValid()) {
                    Logger.warn(TAG, s.d(new byte[]{}, "") + record.getEventName());
                    return -1L;
                }
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(s.d(new byte[]{}, ""), record.getAppId());
                values.put(s.d(new byte[]{}, ""), record.getPackageName());
                values.put(s.d(new byte[]{}, ""), record.getEventName());
                values.put(s.d(new byte[]{}, ""), Long.valueOf(record.getTimestamp()));
                values.put(s.d(new byte[]{}, ""), record.getData());
                long insert = writableDatabase.insert(s.d(new byte[]{}, ""), null, values);

                String str = TAG;
                Logger.debug(str, s.d(new byte[]{}, "") + insert);
                // Counting the rows costs an extra query, so it runs only when debug logging is
                // on.
                if (Logger.debugEnabled) {
                    Logger.debug(str, s.d(new byte[]{}, "") + getCount());
                }
                return insert;
            } catch (Throwable th) {
                Logger.debug(TAG, s.d(new byte[]{}, "") + th.getMessage());
                return -1L;
            }
        }
    }

    public static DatabaseHelper getHelper(EventStore store) {
        return store.dbHelper;
    }

    /**
     * Creates the store on first use from AppInfo's context. init does the actual guarded
     * creation.
     */
    public static EventStore getInstance() {
        if (instance == null) {
            init(AppInfo.getContext());
        }
        return instance;
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists. The inner
     * test, run under the class lock, stops two threads that both saw null from each building a
     * store.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore();
                }
            }
        }
    }

    /**
     * Removes every row, because the where clause is null. It takes no lock itself; getEvents
     * calls it while already holding the helper lock.
     */
    private void deleteAll() {
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            writableDatabase.delete(s.d(new byte[]{}, ""), null, null);
            Logger.debug(TAG, s.d(new byte[]{}, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one where clause that names every id, joined by a separator string and closed by a
     * suffix. The builder's capacity is only an estimate: for ids [3, 17, 250] it is 16 + (1 + 1)
     * * 3 = 22. Returns the number of rows deleted, or 0 for a null or empty list or on any
     * exception.
     */
    public int deleteByIds(ArrayList<Integer> ids) {
        synchronized (dbHelper) {
            if (ids == null || ids.size() == 0) {
                return 0;
            }
            try {
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                StringBuilder sb = new StringBuilder(
                        16 + (1 + Long.toString(ids.get(0)).length()) * ids.size());
                sb.append(s.d(new byte[]{}, ""))
                        .append(s.d(new byte[]{}, ""));
                sb.append(ids.get(0));
                int size = ids.size();
                for (int i = 1; i < size; i++) {
                    sb.append(s.d(new byte[]{}, "")).append(ids.get(i));
                }
                sb.append(s.d(new byte[]{}, ""));
                int delete = writableDatabase.delete(s.d(new byte[]{}, ""), sb.toString(),
                        null);

                String str = TAG;
                Logger.debug(str, s.d(new byte[]{}, "") + delete);
                if (Logger.debugEnabled) {
                    Logger.debug(str, s.d(new byte[]{}, "") + getCount());
                }
                return delete;
            } catch (Exception e) {
                String str2 = TAG;
                Logger.error(str2, s.d(new byte[]{}, "") + e);
                return 0;
            }
        }
    }

    /**
     * Posts the event to TaskPoster as an InsertTask, so the database write does not happen on the
     * caller's thread. If posting throws, the failure is logged and the event is not stored.
     */
    public void executeAsync(final EventData data) {
        try {
            TaskPoster.post(new InsertTask(this, data));
        } catch (Throwable th) {
            String str = TAG;
            Logger.debug(str, s.d(new byte[]{}, "") + th.getMessage());
        }
    }

    // A record that was never retried is always ready; later retries wait for a per-attempt interval.
    public boolean isReadyToSend(long currentTime, long lastSendTime, int retryCount) {
        if (retryCount <= 0) {
            return true;
        }
        // Retry counts 1 to 3 use interval index count - 1. For example, count 2 uses
        // getIntervalMillis(1); if that returned 60000, a record sent 45 s ago waits and one sent
        // 61 s ago is ready. Math.abs means the result does not depend on which time is later. A
        // count of 4 or more always gives false.
        if (retryCount < MAX_RETRY_COUNT) {
            int intervalMillis = TrackingSwitch.getIntervalMillis(retryCount - 1);
            if (Math.abs(currentTime - lastSendTime) >= intervalMillis) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every row in ORDER_BY order. For each row it checks isReadyToSend, with one column as
     * the retry count and another as the time, and builds an EventRecord from each row that
     * passes.
     */
    public UploadBatch getEvents() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                cursor = dbHelper.getReadableDatabase().query(s.d(new byte[]{}, ""), null,
                        null, null, null, null, ORDER_BY);

                int columnIndex = cursor.getColumnIndex(s.d(new byte[]{}, ""));
                cursor.getColumnIndex(s.d(new byte[]{}, ""));
                cursor.getColumnIndex(s.d(new byte[]{}, ""));
                cursor.getColumnIndex(s.d(new byte[]{}, ""));
                int columnIndex2 = cursor.getColumnIndex(s.d(new byte[]{}, ""));
                int columnIndex3 = cursor.getColumnIndex(s.d(new byte[]{}, ""));
                int columnIndex4 = cursor.getColumnIndex(s.d(new byte[]{}, ""));
                ArrayList arrayList = new ArrayList();
                int i = 0;
                long currentTimeMillis = System.currentTimeMillis();
                while (true) {
                    if (!cursor.moveToNext()) {
                        break;
                    }

                    int eventType = cursor.getInt(columnIndex4);
                    long eventTime = cursor.getLong(columnIndex2);

                    if (isReadyToSend(currentTimeMillis, eventTime, eventType)) {
                        int dataType = cursor.getInt(columnIndex);
                        String eventName = cursor.getString(columnIndex3);

                        EventRecord innerInfoEvent = new EventRecord();
                        innerInfoEvent.setEvent(eventName);
                        innerInfoEvent.setType(dataType);
                        innerInfoEvent.setTimestamp(eventTime);
                        innerInfoEvent.setRetryCount(eventType);
                        arrayList.add(innerInfoEvent);

                        // At most MAX_QUERY_SIZE records go into one batch.
                        i++;
                        if (i >= MAX_QUERY_SIZE) {
                            break;
                        }
                    }
                }

                if (arrayList.size() > 0) {
                    String logTag = TAG;
                    Logger.debug(logTag, s.d(new byte[]{}, "") + arrayList.size());

                    if (cursor.isAfterLast()) {
                        Logger.debug(logTag, s.d(new byte[]{}, ""));
                    }

                    // isAfterLast is true only when the loop used up every row. If the loop
                    // stopped at the cap, it is false even when that was the last row.
                    return new UploadBatch(i, arrayList, cursor.isAfterLast());
                }
                // An empty list always reports that the scan is finished.
                return new UploadBatch(i, arrayList, true);
            } catch (SQLiteBlobTooBigException e) {
                Logger.error(TAG, s.d(new byte[]{}, ""), e);
                deleteAll();
                return null;
            } catch (Exception e2) {
                Logger.debug(TAG, "", e2);
                return null;
            } finally {
                // The finally block closes the cursor on every path, including the early returns.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Runs one formatted SQL statement per id inside a single transaction.
     * setTransactionSuccessful is reached only if every statement succeeds, so one failure rolls
     * back the whole list. The finally block ends the transaction and then closes the database
     * handle; the helper reopens it on the next get call.
     */
    public void updateStatus(ArrayList<Integer> eventIds) {
        synchronized (dbHelper) {
            try {
                if (eventIds == null || eventIds.size() <= 0) {
                    return;
                }

                SQLiteDatabase writableDatabase = null;
                try {
                    writableDatabase = dbHelper.getWritableDatabase();
                    writableDatabase.beginTransaction();

                    // The template takes four string arguments and then the id.
                    String str = s.d(new byte[]{}, "");
                    for (Integer num : eventIds) {
                        int intValue = num;
                        writableDatabase.execSQL(
                                String.format(str, s.d(new byte[]{}, ""),
                                        s.d(new byte[]{}, ""),
                                        s.d(new byte[]{}, ""),
                                        s.d(new byte[]{}, ""),
                                        Integer.valueOf(intValue)));
                    }
                    writableDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    String str2 = TAG;
                    Logger.error(str2, s.d(new byte[]{}, "") + e.getMessage());
                } finally {
                    if (writableDatabase != null) {
                        try {
                            writableDatabase.endTransaction();
                            writableDatabase.close();
                        } catch (Exception e2) {
                            String str3 = TAG;
                            Logger.error(str3, s.d(new byte[]{}, "") + e2.getMessage());
                        }
                    }
                }
            } catch (Throwable th) {
                Logger.debug(TAG, s.d(new byte[]{}, "") + th.getMessage());
            }
        }
    }

    /**
     * Runs deleteExpired on TaskPoster after 1000 ms, so the constructor returns without waiting
     * for the database to open.
     */
    public void scheduleCleanup() {
        TaskPoster.postDelayed(this::deleteExpired, 1000L);
    }

    /**
     * Queries with the selection, binding the retry limit as its argument. It deletes with the
     * same selection and argument only when that query found rows.
     */
    public void deleteExpired() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

                String str = s.d(new byte[]{}, "");
                // Selection arguments are bound as strings, so the int constant becomes "4".
                String[] strArr = {Long.toString(MAX_RETRY_COUNT)};
                cursor = writableDatabase.query(s.d(new byte[]{}, ""),
                        new String[]{s.d(new byte[]{}, "")}, str, strArr, null, null, ORDER_BY);
                if (cursor.getCount() != 0) {
                    int delete = writableDatabase.delete(s.d(new byte[]{}, ""), str, strArr);
                    String str2 = TAG;
                    Logger.debug(str2, s.d(new byte[]{}, "") + delete);
                }

                if (Logger.debugEnabled) {
                    String str3 = TAG;
                    Logger.debug(str3, s.d(new byte[]{}, "") + getCount());
                }

            } catch (Exception e) {
                String str4 = TAG;
                Logger.info(str4, s.d(new byte[]{}, "") + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Counts rows with DatabaseUtils.queryNumEntries and takes no lock. It returns 0 on error,
     * which looks the same as an empty table.
     */
    public long getCount() {
        try {
            return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(),
                    s.d(new byte[]{}, ""));
        } catch (Exception e) {
            String str = s.d(new byte[]{}, "") + e.getMessage();
            Logger.error(TAG, str);
            return 0L;
        }
    }
}
