/*
 * Maps rows of the channels table to Channel objects and writes them back through DBHelper. Every
 * local read goes through one query helper that orders by device then number and fills in the zero
 * channel's preview count, while cloud ids are routed to the cloud DAO or ChannelLoader before the
 * table is touched. Writers insert whole sets per device, rename by number, or change one stream
 * column for a channel or for all of a device's channels.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

import app.device.task.ChannelLoader;
import sdk.AppContext;

/**
 * Channels of local devices. Normal channels are numbered from 0; the zero channel (the device's
 * combined view) is stored with number -1. Ids from 1000000 up (a cloud device, a cloud channel)
 * are answered from the account's cloud tables, as the callers pass them for cloud devices.
 */
public class ChannelManager {

    /**
     * Stored in the num column; every "normal" query filters on num >= 0 to leave this row out.
     */
    public static final int ZERO_CHANNEL_NUM = -1;

    private static ChannelManager sInstance;

    public static synchronized ChannelManager instance() {
        if (sInstance == null) {
            sInstance = new ChannelManager();
        }
        return sInstance;
    }

    /** Inserts count normal channels named after the device, plus the zero channel. */
    public void insertZeroChannel(Device device, int count) {
        // Clears the device's rows first, so calling this again replaces the set instead of adding
        // duplicates.
        deleteChannelsByDid(device.getId());
        for (int i = 0; i < count; i++) {
            // Names are zero-padded to two digits, with ASCII digits from Locale.US: device
            // "Lobby" with count 3 gives Lobby-01, Lobby-02 and Lobby-03. Past 99 the number just
            // grows wider.
            insert(device.getId(), i, String.format(java.util.Locale.US, "%s-%02d", device.getDeviceName(), i + 1));
        }
        // Inserted after the normal channels, so it gets the highest id of the set.
        insert(device.getId(), ZERO_CHANNEL_NUM, device.getDeviceName());
    }

    /** Stores count normal channels numbered 0..count-1 and named prefix1..prefixN. */
    public void insertChannelsByDid(int deviceId, int count, String namePrefix) {
        // Unlike insertZeroChannel, this neither clears old rows nor adds a zero channel.
        for (int i = 0; i < count; i++) {
            insert(deviceId, i, namePrefix + (i + 1));
        }
    }

    /**
     * Replaces the names of the normal channels 0..n-1, adding the channels that are missing. The
     * device's channel count then grows to its normal channels (a device is saved with one before
     * its login names them all).
     */
    public void updateChannelNames(int deviceId, String[] names) {
        // A null array changes nothing, the channel count included.
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            // A null entry skips that number and leaves any stored row and name as they are.
            if (names[i] == null) {
                continue;
            }
            // Each number is looked up first, so an existing row keeps its id and stream settings
            // and only its name changes.
            if (getChannelByDIDAndNum(deviceId, i) == null) {
                insert(deviceId, i, names[i]);
            } else {
                updateChannelName(names[i], deviceId, i);
            }
        }
        int count = getNormalChannelsByDid(deviceId).size();
        ContentValues v = new ContentValues();
        v.put("channelcount", count);
        // The channelcount < count condition means this can only raise the count: a stored 1 and
        // four names give 4, while a stored 8 stays 8 when only four rows exist.
        DBHelper.instance().update(DBHelper.TABLE_DEVICES, v, "id = ? AND channelcount < ?",
                String.valueOf(deviceId), String.valueOf(count));
    }

    public void updateChannelName(String name, Integer deviceId, Integer num) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        DBHelper.instance().update(DBHelper.TABLE_CHANNELS, v, "did = ? AND num = ?", String.valueOf(deviceId), String.valueOf(num));
    }

    public Channel getChannelByID(int id) {
        // Cloud channel ids are offset by CLOUD_CHANNEL_BASE, and the offset is removed before the
        // entity is looked up in the account's cloud table.
        if (id >= ChannelEntity.CLOUD_CHANNEL_BASE) {
            ChannelEntity entity = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(),
                    AppContext.getAccountProvider().getUsername(3)).getChannelEntityById(id - ChannelEntity.CLOUD_CHANNEL_BASE);
            return entity == null ? null : entity.toChannel();
        }
        List<Channel> list = query("id = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public Channel getChannelByDIDAndNum(int deviceId, int num) {
        List<Channel> list = query("did = ? AND num = ?", String.valueOf(deviceId), String.valueOf(num));
        return list.isEmpty() ? null : list.get(0);
    }

    /** All channels of the device, the zero channel included. */
    public List<Channel> getChannelsByDid(int deviceId) {
        // Cloud devices have no rows here, so their channels are loaded by ChannelLoader instead.
        if (deviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
            return new ChannelLoader().getChannels(deviceId);
        }
        return query("did = ?", String.valueOf(deviceId));
    }

    public List<Channel> getNormalChannelsByDid(int deviceId) {
        return query("did = ? AND num >= 0", String.valueOf(deviceId));
    }

    public List<Channel> getChannelsByDidNoZero(int deviceId) {
        return getNormalChannelsByDid(deviceId);
    }

    public List<Channel> getZeroChannelsByDid(int deviceId) {
        return query("did = ? AND num = ?", String.valueOf(deviceId), String.valueOf(ZERO_CHANNEL_NUM));
    }

    /** The zero channel of the device that owns the given channel. */
    public List<Channel> getZeroChannelsByCid(int channelId) {
        // An unknown id gives an empty list. The owner's device id is then matched against the
        // local channels table only.
        Channel channel = getChannelByID(channelId);
        return channel == null ? new ArrayList<Channel>() : getZeroChannelsByDid(channel.getdId());
    }

    public List<String> getNormalChannelNamesByDid(int deviceId) {
        List<String> names = new ArrayList<>();
        for (Channel channel : getNormalChannelsByDid(deviceId)) {
            names.add(channel.getName());
        }
        return names;
    }

    public void deleteChannelsByDid(int deviceId) {
        DBHelper.instance().delete(DBHelper.TABLE_CHANNELS, "did = ?", String.valueOf(deviceId));
    }

    /**
     * These six setters each change one stream column, either for one channel by id or for every
     * channel of a device, the zero channel included.
     */
    public void updateChannelVideoSize(int channelId, int size) {
        updateColumn("videoplaystreamsize", size, "id = ?", channelId);
    }

    public void updateChannelsVideoSize(int deviceId, int size) {
        updateColumn("videoplaystreamsize", size, "did = ?", deviceId);
    }

    public void updateChannelStreamType(int channelId, int type) {
        updateColumn("previewstream", type, "id = ?", channelId);
    }

    public void updateChannelsStreamType(int deviceId, int type) {
        updateColumn("previewstream", type, "did = ?", deviceId);
    }

    public void updateChannelPlaybackStreamType(int channelId, int type) {
        updateColumn("playbackstream", type, "id = ?", channelId);
    }

    public void updateChannelsPlaybackStreamType(int deviceId, int type) {
        updateColumn("playbackstream", type, "did = ?", deviceId);
    }

    private void updateColumn(String column, int value, String where, int arg) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        DBHelper.instance().update(DBHelper.TABLE_CHANNELS, v, where, String.valueOf(arg));
    }

    /**
     * Stream columns are not set, so new rows take the table defaults of 0.
     */
    private void insert(int deviceId, int num, String name) {
        ContentValues v = new ContentValues();
        v.put("did", deviceId);
        v.put("num", num);
        v.put("name", name);
        DBHelper.instance().insert(DBHelper.TABLE_CHANNELS, v);
    }

    /**
     * Rows are ordered by device id, then by number, so each device's zero channel (-1) comes
     * first.
     */
    private List<Channel> query(String where, String... args) {
        List<Channel> list = new ArrayList<>();
        Cursor c = DBHelper.instance().query(DBHelper.TABLE_CHANNELS, where, args, "did ASC, num ASC");
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                Channel channel = new Channel();
                channel.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                channel.setdId(c.getInt(c.getColumnIndexOrThrow("did")));
                channel.setNum(c.getInt(c.getColumnIndexOrThrow("num")));
                channel.setName(c.getString(c.getColumnIndexOrThrow("name")));
                channel.setPreviewStream(c.getInt(c.getColumnIndexOrThrow("previewstream")));
                channel.setPlaybackStream(c.getInt(c.getColumnIndexOrThrow("playbackstream")));
                channel.setVideoPlayStreamSize(c.getInt(c.getColumnIndexOrThrow("videoplaystreamsize")));
                // The zero channel's preview number: how many channels its combined view shows.
                // Normal channels keep -1, which is how the lists tell the two apart.
                if (channel.getNum() == ZERO_CHANNEL_NUM) {
                    // Runs a second query on the same table while this cursor is still open. The
                    // zero channel of a device with 4 normal channels gets preview number 4.
                    channel.setPreviewNo(getNormalChannelsByDid(channel.getdId()).size());
                }
                list.add(channel);
            }
        } finally {
            // Closed in finally so that a missing column, on which getColumnIndexOrThrow throws,
            // does not leak the cursor.
            c.close();
        }
        return list;
    }
}
