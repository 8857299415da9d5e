/*
 * Keeps one open ORMLite helper, for whichever account was asked for last. getHelper reuses it
 * while the account key matches; otherwise it closes it and opens the account's own file. A null
 * account maps to the empty key, so it shares the file cloud_.db. onCreate builds the six tables
 * once for each new file, and onUpgrade does nothing at version 1.
 */
package com.mm.android.mobilecommon.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.dbEntity.DoorAccessTempPassword;

import java.sql.SQLException;

/**
 * The ORMLite database of one cloud account: its devices, channels, alarm-hub parts, the last
 * previewed channels and the door temporary passwords. {@link #getHelper(Context, String)} opens
 * the account's database (one file per account) and keeps it until {@link #clearHelper()}.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_PREFIX = "cloud_";
    private static final int DB_VERSION = 1;

    private static DatabaseHelper sHelper;
    private static String sAccount;

    private DatabaseHelper(Context context, String account) {
        // The account is part of the file name, so a switch of account opens another file rather
        // than clearing tables; e.g. account "user1" gives cloud_user1.db.
        super(context, DB_PREFIX + (account == null ? "" : account) + ".db", null, DB_VERSION);
    }

    public static synchronized DatabaseHelper getHelper(Context context, String account) {
        String key = account == null ? "" : account;
        // The check is on the stored account key, not on the context, so a call from another
        // Context with the same account gets the cached helper back.
        if (sHelper == null || !key.equals(sAccount)) {
            if (sHelper != null) {
                // The old helper is closed before it is replaced, so at most one account database
                // is open at a time.
                sHelper.close();
            }
            // The application context is used when there is one, so the static helper does not
            // keep the caller's Activity alive.
            sHelper = new DatabaseHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context, key);
            sAccount = key;
        }
        return sHelper;
    }

    /** The helper opened last, or null before any {@link #getHelper(Context, String)}. */
    static synchronized DatabaseHelper current() {
        return sHelper;
    }

    /** Closes the open account database (on logout or account switch). */
    public static synchronized void clearHelper() {
        if (sHelper != null) {
            sHelper.close();
        }
        // Both statics are reset, so the next getHelper opens a new helper even for the same
        // account.
        sHelper = null;
        sAccount = null;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists lets this run against a file that already holds some of the
            // tables without failing.
            TableUtils.createTableIfNotExists(connectionSource, DeviceEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, ChannelEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, AlarmPartEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, MemoryPreviewEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, MemoryDoorPreviewEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, DoorAccessTempPassword.class);
        } catch (SQLException e) {
            // The SQLException is rethrown unchecked, so opening the database fails instead of
            // carrying on without its tables.
            throw new IllegalStateException("Can't create the cloud tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
