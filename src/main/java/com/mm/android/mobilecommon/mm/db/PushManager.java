/*
 * Reads and removes rows of the push table by device id through DBHelper, using one lazily created
 * shared instance.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

/** Push subscriptions of local devices (one row per subscribed device channel). */
public class PushManager {

    private static PushManager sInstance;

    public static synchronized PushManager instance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public boolean isDeviceSubscribed(int deviceId) {
        Cursor c = DBHelper.instance().query(DBHelper.TABLE_PUSH, "did = ?", new String[]{String.valueOf(deviceId)}, null);
        if (c == null) {
            return false;
        }
        try {
            // A row for any channel of the device counts as subscribed; a null cursor counts as
            // not subscribed.
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }


    public void delPushByDeviceId(int deviceId) {
        // Removes every row for the device, all of its channels at once.
        DBHelper.instance().delete(DBHelper.TABLE_PUSH, "did = ?", String.valueOf(deviceId));
    }
}
