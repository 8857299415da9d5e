/*
 * Reads and writes rows of the alarm_channels table through DBHelper, mapping each row to an
 * AlarmChannel. Inserts number channels from 0, and an update replaces a device's whole set while
 * carrying over the names stored for the same numbers.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** Alarm-out channels of local devices, kept in the local database by device id. */
public class AlarmChannelManager {

    private static AlarmChannelManager sInstance;

    public static synchronized AlarmChannelManager instance() {
        if (sInstance == null) {
            sInstance = new AlarmChannelManager();
        }
        return sInstance;
    }

    /** Stores count channels numbered 0..count-1 and named prefix1..prefixN. */
    public void insertAlarmChannelByDev(int deviceId, int count, String namePrefix) {
        // Adds rows only, and rows already stored for the device stay. For count 3 and prefix
        // "Alarm" it stores numbers 0, 1 and 2 named Alarm1, Alarm2 and Alarm3; a count of 0 or
        // less stores nothing.
        for (int i = 0; i < count; i++) {
            AlarmChannel channel = new AlarmChannel();
            channel.setNum(i);
            channel.setName(namePrefix + (i + 1));
            insert(deviceId, channel);
        }
    }

    /**
     * Replaces the device's channels with the given ones; a nameless one keeps the name stored for its
     * number, else is named prefix + (num + 1).
     */
    public synchronized void updateAlarmChannlsByDev(int deviceId, List<AlarmChannel> channels, String namePrefix) {
        // Read before the delete, because the old names are the only source for channels that
        // arrive without one.
        List<AlarmChannel> stored = getAlarmChannelsByDev(deviceId);
        DBHelper.instance().delete(DBHelper.TABLE_ALARM_CHANNELS, "did = ?", String.valueOf(deviceId));
        // A null list leaves the device with no alarm channels at all.
        if (channels == null) {
            return;
        }
        for (AlarmChannel channel : channels) {
            for (AlarmChannel old : stored) {
                // Only a channel that is still nameless takes a stored name, so the first matching
                // number with a name wins. E.g. stored {0: "Gate"} and prefix "Out" turn incoming
                // nameless channels 0 and 1 into "Gate" and "Out2".
                if (channel.getName() == null && old.getNum() == channel.getNum()) {
                    channel.setName(old.getName());
                }
            }
            if (channel.getName() == null) {
                channel.setName(namePrefix + (channel.getNum() + 1));
            }
            insert(deviceId, channel);
        }
    }

    /**
     * Rows come back by ascending number, and the list is empty when no database is open.
     */
    public List<AlarmChannel> getAlarmChannelsByDev(int deviceId) {
        List<AlarmChannel> list = new ArrayList<>();
        Cursor c = DBHelper.instance().query(DBHelper.TABLE_ALARM_CHANNELS, "did = ?",
                new String[]{String.valueOf(deviceId)}, "num ASC");
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                AlarmChannel channel = new AlarmChannel();
                channel.setNum(c.getInt(c.getColumnIndexOrThrow("num")));
                channel.setName(c.getString(c.getColumnIndexOrThrow("name")));
                channel.setState(c.getInt(c.getColumnIndexOrThrow("state")));
                channel.setMode(c.getString(c.getColumnIndexOrThrow("mode")));
                list.add(channel);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private void insert(int deviceId, AlarmChannel channel) {
        ContentValues v = new ContentValues();
        v.put("did", deviceId);
        v.put("num", channel.getNum());
        v.put("name", channel.getName());
        v.put("state", channel.getState());
        v.put("mode", channel.getMode());
        DBHelper.instance().insert(DBHelper.TABLE_ALARM_CHANNELS, v);
    }
}
