/*
 * Keeps one lazily opened SQLiteDatabase behind a shared helper. init stores a context,
 * initDataBase also picks the phone or pad file and opens it, and getDatabase reopens on demand
 * after close. The insert, update, delete and query wrappers all go through getDatabase and return
 * -1, 0 or null instead of throwing when no context was set.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of devices reached through the device SDK: devices, their channels, alarm-out
 * channels, favourite groups, push subscriptions, top (pinned) devices and DDNS entries.
 * One instance serves the app ({@link #instance()}); {@link #init(Context)} or
 * {@link #initDataBase(Context, DB_TYPE)} must run before the managers use it.
 */
public class DBHelper {

    /**
     * Chooses the database file: PAD selects dmss_pad.db and PHONE, the default, selects
     * dmss_phone.db.
     */
    public enum DB_TYPE {
        PHONE, PAD
    }

    static final String DB_NAME_PHONE = "dmss_phone.db";
    static final String DB_NAME_PAD = "dmss_pad.db";
    /**
     * Version 1 with an empty onUpgrade, so raising it would open old files without changing their
     * tables.
     */
    static final int DB_VERSION = 1;

    /**
     * These names must match the CREATE TABLE statements in OpenHelper.onCreate, since the
     * managers pass them straight to SQLite.
     */
    public static final String TABLE_DEVICES = "devices";
    public static final String TABLE_CHANNELS = "channels";
    public static final String TABLE_ALARM_CHANNELS = "alarm_channels";
    public static final String TABLE_GROUPS = "groups";
    public static final String TABLE_PUSH = "push";
    public static final String TABLE_TOP_DEVICES = "top_devices";
    public static final String TABLE_DDNS = "ddns_config";
    public static final String TABLE_SEARCH_HISTORY = "search_history";

    private static DBHelper sInstance;

    private Context mContext;
    private DB_TYPE mType = DB_TYPE.PHONE;
    private OpenHelper mOpenHelper;
    private SQLiteDatabase mDatabase;

    public DBHelper() {
    }

    public static synchronized DBHelper instance() {
        if (sInstance == null) {
            sInstance = new DBHelper();
        }
        return sInstance;
    }

    public synchronized void init(Context context) {
        // Keeps the application context when there is one, so the stored context is not tied to a
        // single activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void initDataBase(Context context, DB_TYPE type) {
        init(context);
        mType = type;
        // The helper is created only once, so the file is fixed by the first call; a later call
        // with another type changes mType but keeps that file.
        if (mOpenHelper == null) {
            mOpenHelper = new OpenHelper(mContext, type == DB_TYPE.PAD ? DB_NAME_PAD : DB_NAME_PHONE);
        }
        open();
    }

    /** Opens the database for writing; does nothing when it is open already. */
    public synchronized void open() {
        // Without a context nothing opens and mDatabase stays null, which the wrappers below turn
        // into their empty results.
        if (mContext == null) {
            return;
        }
        if (mOpenHelper == null) {
            mOpenHelper = new OpenHelper(mContext, mType == DB_TYPE.PAD ? DB_NAME_PAD : DB_NAME_PHONE);
        }
        if (mDatabase == null || !mDatabase.isOpen()) {
            // On the first open of a new file, SQLiteOpenHelper runs onCreate, which creates every
            // table.
            mDatabase = mOpenHelper.getWritableDatabase();
        }
    }

    public synchronized void close() {
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
        }
        // Cleared so that the next getDatabase call opens a fresh connection.
        mDatabase = null;
    }

    /** The database, opened on first use. Null before {@link #init(Context)}. */
    public synchronized SQLiteDatabase getDatabase() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            open();
        }
        return mDatabase;
    }

    /** The last id the table handed out (0 when it has none yet). */
    public int getSequence(String table) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return 0;
        }
        // sqlite_sequence holds one row per AUTOINCREMENT table, added on its first insert, and
        // keeps the highest id ever used: after three devices are inserted and one is deleted, it
        // still gives 3.
        Cursor c = db.rawQuery("SELECT seq FROM sqlite_sequence WHERE name = ?", new String[]{table});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public long insert(String table, ContentValues values) {
        SQLiteDatabase db = getDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; -1 is also
        // returned when there is no database.
        return db == null ? -1 : db.insert(table, null, values);
    }

    public int update(String table, ContentValues values, String where, String... args) {
        SQLiteDatabase db = getDatabase();
        return db == null ? 0 : db.update(table, values, where, args);
    }

    public int delete(String table, String where, String... args) {
        SQLiteDatabase db = getDatabase();
        return db == null ? 0 : db.delete(table, where, args);
    }

    public Cursor query(String table, String where, String[] args, String orderBy) {
        SQLiteDatabase db = getDatabase();
        // Null columns select every column. Callers must check for a null cursor and close the one
        // they get.
        return db == null ? null : db.query(table, null, where, args, null, null, orderBy);
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context, String name) {
            super(context, name, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // channelcount starts at 0, and ChannelManager.updateChannelNames only ever raises it
            // to the stored normal channel count.
            db.execSQL("CREATE TABLE devices (id INTEGER PRIMARY KEY AUTOINCREMENT, ip TEXT, port TEXT, username TEXT,"
                    + " password TEXT, devicename TEXT, channelcount INTEGER DEFAULT 0, type INTEGER DEFAULT 0,"
                    + " devicetype INTEGER DEFAULT 0, uid TEXT, previewtype INTEGER DEFAULT 0,"
                    + " playbacktype INTEGER DEFAULT 0, videoplaystreamsize INTEGER DEFAULT 0, sort TEXT,"
                    + " loginmode TEXT, hasvto INTEGER DEFAULT 0, subscribe INTEGER DEFAULT 0,"
                    + " soundonly INTEGER DEFAULT 0, roomno TEXT, showroomno TEXT, pushperiod TEXT)");
            // did holds a devices id and num the channel number, with -1 for the zero channel;
            // rows are tied to devices only through did.
            db.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER, num INTEGER,"
                    + " name TEXT, previewstream INTEGER DEFAULT 0, playbackstream INTEGER DEFAULT 0,"
                    + " videoplaystreamsize INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE alarm_channels (id INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER, num INTEGER,"
                    + " name TEXT, state INTEGER DEFAULT 0, mode TEXT)");
            db.execSQL("CREATE TABLE groups (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, channels TEXT,"
                    + " devtype INTEGER DEFAULT 0, username TEXT)");
            db.execSQL("CREATE TABLE push (id INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER, channel INTEGER,"
                    + " type TEXT)");
            db.execSQL("CREATE TABLE top_devices (id INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER, ip TEXT,"
                    + " username TEXT)");
            db.execSQL("CREATE TABLE search_history (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                    + " deviceid INTEGER, channelnum INTEGER, time INTEGER, username TEXT)");
            db.execSQL("CREATE TABLE ddns_config (id INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER, domain TEXT,"
                    + " alias TEXT)");
        }

        /**
         * Nothing is migrated, so an existing file keeps the tables it was created with.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
