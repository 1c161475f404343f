/*
 * Keeps two SQLite tables in records.db behind one shared helper. AppDao upserts and reads the
 * cleaned byte count per package. AlarmStore inserts, lists in start-time order, updates, deletes
 * and checks scheduled-boost slots keyed by start time. Both inner classes reach the database
 * through the enclosing helper on each call and close every cursor they open.
 */
package com.ads.mediation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Local SQLite store: bytes cleaned per package, and the scheduled-boost slots.
 */
public class RecordStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "records.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_APP = "app_record";
    private static final String COL_PACKAGE = "package_name";
    private static final String COL_SIZE = "size";
    private static final String TABLE_ALARM = "boost_alarm";
    private static final String COL_ALARM_TIME = "boost_alarm_time";
    private static final String COL_END_TIME = "end_time";
    private static final String COL_STATUS = "status";
    /**
     * The only column names exists() accepts, since the name is written into the SQL text rather
     * than bound as an argument.
     */
    private static final List<String> ALARM_COLUMNS = Arrays.asList(COL_ALARM_TIME, COL_END_TIME, COL_STATUS);

    private static RecordStore instance;
    private final AppDao dao = new AppDao();
    private final AlarmStore alarmStore = new AlarmStore();

    private RecordStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized RecordStore getInstance() {
        if (instance == null) {
            // The application context is taken so the single instance holds no Activity.
            instance = new RecordStore(AppContext.getContext().getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // package_name is the primary key, so a package has at most one row and saveAll's replace
        // overwrites its size instead of adding to it.
        db.execSQL("CREATE TABLE " + TABLE_APP + " (" + COL_PACKAGE + " TEXT PRIMARY KEY, " + COL_SIZE + " INTEGER)");
        // The start time is the primary key, so inserting a slot with an existing start time
        // replaces that slot's end time and status.
        db.execSQL("CREATE TABLE " + TABLE_ALARM + " (" + COL_ALARM_TIME + " INTEGER PRIMARY KEY, "
                + COL_END_TIME + " INTEGER, " + COL_STATUS + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public AppDao getDao() {
        return dao;
    }

    public AlarmStore getAlarmStore() {
        return alarmStore;
    }

    /**
     * Cleaned bytes per package.
     */
    public class AppDao {

        public AppEntry find(String packageName) {
            Cursor cursor = getReadableDatabase().query(TABLE_APP, null, COL_PACKAGE + " = ?",
                    new String[]{packageName}, null, null, null);
            try {
                // null when the package has no row.
                return cursor.moveToFirst() ? toEntry(cursor) : null;
            } finally {
                cursor.close();
            }
        }

        /**
         * Writes each entry, replacing the stored one of the same package.
         */
        public void saveAll(List<AppEntry> entries) {
            SQLiteDatabase db = getWritableDatabase();
            // One transaction for the whole list: if any insert throws, setTransactionSuccessful
            // is skipped and endTransaction rolls every entry back.
            db.beginTransaction();
            try {
                for (AppEntry entry : entries) {
                    ContentValues values = new ContentValues();
                    values.put(COL_PACKAGE, entry.getPackageName());
                    values.put(COL_SIZE, entry.getSize());
                    db.insertWithOnConflict(TABLE_APP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * All entries, in a new list the caller may change.
         */
        public List<AppEntry> getAppEntries() {
            // An empty table gives an empty list, never null.
            List<AppEntry> entries = new ArrayList<>();
            Cursor cursor = getReadableDatabase().query(TABLE_APP, null, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    entries.add(toEntry(cursor));
                }
            } finally {
                cursor.close();
            }
            return entries;
        }

        private AppEntry toEntry(Cursor cursor) {
            AppEntry entry = new AppEntry();
            entry.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow(COL_PACKAGE)));
            // Columns are found by name, so a missing column throws IllegalArgumentException
            // instead of reading a wrong index.
            entry.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(COL_SIZE)));
            return entry;
        }
    }

    /**
     * Scheduled-boost slots, keyed by their start time.
     */
    public class AlarmStore {

        /**
         * All slots by start time, in a new list the caller may change.
         */
        public List<AlarmTime> getAll() {
            List<AlarmTime> times = new ArrayList<>();
            // Ordered by start time, ascending.
            Cursor cursor = getReadableDatabase().query(TABLE_ALARM, null, null, null, null, null, COL_ALARM_TIME);
            try {
                while (cursor.moveToNext()) {
                    AlarmTime alarmTime = new AlarmTime();
                    alarmTime.setTime(cursor.getInt(cursor.getColumnIndexOrThrow(COL_ALARM_TIME)));
                    alarmTime.setEndTime(cursor.getInt(cursor.getColumnIndexOrThrow(COL_END_TIME)));
                    alarmTime.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(COL_STATUS)));
                    times.add(alarmTime);
                }
            } finally {
                cursor.close();
            }
            return times;
        }

        public void insert(AlarmTime alarmTime) {
            ContentValues values = new ContentValues();
            values.put(COL_ALARM_TIME, alarmTime.getTime());
            values.put(COL_END_TIME, alarmTime.getEndTime());
            values.put(COL_STATUS, alarmTime.getStatus());
            getWritableDatabase().insertWithOnConflict(TABLE_ALARM, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        /**
         * Changes only the status of the slot whose start time equals time; when none matches,
         * nothing changes.
         */
        public void update(int status, int time) {
            ContentValues values = new ContentValues();
            values.put(COL_STATUS, status);
            getWritableDatabase().update(TABLE_ALARM, values, COL_ALARM_TIME + " = ?", new String[]{String.valueOf(time)});
        }

        public void delete(String time) {
            // time is bound as text, and SQLite applies the column's INTEGER affinity when
            // comparing, so "540" matches the stored 540.
            getWritableDatabase().delete(TABLE_ALARM, COL_ALARM_TIME + " = ?", new String[]{time});
        }

        /**
         * True when a slot has the value in the column; false for a column the table lacks.
         */
        public boolean exists(String column, String value) {
            // An unknown column returns before any query, so it never reaches the SQL.
            if (!ALARM_COLUMNS.contains(column)) {
                return false;
            }
            // The limit "1" stops at the first match; only whether a row exists is read.
            Cursor cursor = getReadableDatabase().query(TABLE_ALARM, new String[]{column}, column + " = ?",
                    new String[]{value}, null, null, null, "1");
            try {
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }
    }
}
