/*
 * Maps Device objects to rows of DBHelper's device table and back, and keeps the pin and DDNS
 * tables tied to device ids. Every write goes through values(), which stores the door-station
 * columns for a DoorDevice and an alarm subscribe flag for any other device. Every read goes
 * through query(), which picks DoorDevice, AlarmBoxDevice or Device from the stored type. Ids of
 * 1000000 and up are read from the account's cloud DeviceDao instead. The AES token map is held
 * only in memory by the singleton.
 */
package com.mm.android.mobilecommon.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.db.ddns.DDNSConfig;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.AppContext;

/**
 * Local devices (those reached through the device SDK) in the local database, plus the pinned
 * ("top") devices and the DDNS entries of each device. Device type 0 is a camera/recorder,
 * 1 a door station, 2 an alarm box, 3 a wired alarm box, 4 a door access controller.
 */
public class DeviceManager {

    /**
     * These type values decide the class that query() builds; any other type, such as 0 or 4, is
     * read back as a plain Device.
     */
    public static final int TYPE_DOOR = 1;
    public static final int TYPE_ALARM_BOX = 2;
    public static final int TYPE_WIRED_ALARM_BOX = 3;
    /** The demo device's address; it may not be edited or shared. */
    static final String DEMO_IP = "demo";

    private static DeviceManager sInstance;

    /** Per-device AES token (by serial number) that decodes the stored cloud device password. */
    private final Map<String, String> aes256Tokens = new HashMap<>();

    public static synchronized DeviceManager instance() {
        if (sInstance == null) {
            sInstance = new DeviceManager();
        }
        return sInstance;
    }

    /**
     * Answers an empty string rather than null for a null or unknown serial number.
     */
    public String getDeviceDecodeAes256Token(String sn) {
        String token = sn == null ? null : aes256Tokens.get(sn);
        return token == null ? "" : token;
    }

    /**
     * A later call for the same serial number replaces the token; a token put under a null sn is
     * never returned, because the getter maps null to "".
     */
    public void setDeviceDecodeAes256Token(String sn, String token) {
        aes256Tokens.put(sn, token);
    }

    /**
     * An id above 0 is written into the row explicitly; otherwise the database assigns one, and a
     * positive insert result is copied back into the device, so callers read the new id from it
     * afterwards.
     */
    public void addDevice(Device device) {
        ContentValues v = values(device);
        if (device.getId() > 0) {
            v.put("id", device.getId());
        }
        long id = DBHelper.instance().insert(DBHelper.TABLE_DEVICES, v);
        // A result of 0 or less leaves the id as it was; for a device that had no id,
        // insertCloudDevice then sees id <= 0 and adds nothing.
        if (id > 0) {
            device.setId((int) id);
        }
    }

    /**
     * Stores a device found through a DDNS account with its channels (as many as it reports, at
     * least one) and its 20 alarm outputs, named from the given prefixes.
     */
    public void insertCloudDevice(Device device, String channelNamePrefix, String alarmOutNamePrefix) {
        addDevice(device);
        int deviceId = device.getId();
        // Stops when the device has no row id, so no channels or alarm outputs are attached to a
        // missing row.
        if (deviceId <= 0) {
            return;
        }
        // A device reporting 0 channels still gets one: channelCount 0 becomes 1, while 16 stays
        // 16.
        ChannelManager.instance().insertChannelsByDid(deviceId, Math.max(1, device.getChannelCount()), channelNamePrefix);
        AlarmChannelManager.instance().insertAlarmChannelByDev(deviceId, 20, alarmOutNamePrefix);
    }

    public void updateDevice(Device device) {
        // Rewrites every column that values() produces, for the row with this id; the id itself is
        // not part of the values.
        DBHelper.instance().update(DBHelper.TABLE_DEVICES, values(device), "id = ?", String.valueOf(device.getId()));
    }

    public void updateDevicePwd(String password, int deviceId) {
        ContentValues v = new ContentValues();
        v.put("password", password);
        DBHelper.instance().update(DBHelper.TABLE_DEVICES, v, "id = ?", String.valueOf(deviceId));
    }

    /** The device's TCP port, as a door station's push reports it. */
    public void updateDevicePort(int deviceId, int port) {
        ContentValues v = new ContentValues();
        // Stored as text, in the same form values() writes getPort().
        v.put("port", String.valueOf(port));
        DBHelper.instance().update(DBHelper.TABLE_DEVICES, v, "id = ?", String.valueOf(deviceId));
    }

    public void updateDeviceLoginMode(long deviceId, int deviceType, String loginMode) {
        ContentValues v = new ContentValues();
        // The mode string is written as given, e.g. "1", only to the loginmode column of that row.
        v.put("loginmode", loginMode);
        DBHelper.instance().update(DBHelper.TABLE_DEVICES, v, "id = ?", String.valueOf(deviceId));
    }

    public void clearLoginMode(int deviceId) {
        ContentValues v = new ContentValues();
        // Writes SQL NULL, not an empty string.
        v.putNull("loginmode");
        DBHelper.instance().update(DBHelper.TABLE_DEVICES, v, "id = ?", String.valueOf(deviceId));
    }

    public void delDeviceById(int deviceId) {
        // Pins and DDNS entries refer to the device by did, so they are deleted together with the
        // device row.
        DBHelper.instance().delete(DBHelper.TABLE_DEVICES, "id = ?", String.valueOf(deviceId));
        DBHelper.instance().delete(DBHelper.TABLE_TOP_DEVICES, "did = ?", String.valueOf(deviceId));
        DBHelper.instance().delete(DBHelper.TABLE_DDNS, "did = ?", String.valueOf(deviceId));
    }

    public Device getDeviceByID(int deviceId) {
        List<Device> list = query("id = ?", String.valueOf(deviceId));
        // The first match in ascending id order, or null when no row matches.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * A device handed on by id, as the settings hub's rows do: a cloud device (id 1000000 and up) is the
     * account's device row at id - 1000000, any other a local device.
     */
    public Device getDeviceOrCloudDevice(Context context, int deviceId) {
        // E.g. 1000005 reads the account's cloud device row 5 through DeviceDao, while 999999 and
        // below go to the local table.
        if (deviceId < 1000000) {
            return getDeviceByID(deviceId);
        }
        DeviceEntity entity = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3))
                .getDeviceById(deviceId - 1000000);
        // toDevice turns the cloud row into a Device, so callers treat both sources alike; null
        // when the account has no such row.
        return entity == null ? null : entity.toDevice();
    }

    public Device getDeviceByUID(String uid) {
        List<Device> list = query("uid = ?", uid);
        return list.isEmpty() ? null : list.get(0);
    }

    public Device getDeviceByChannelID(int channelId) {
        Channel channel = ChannelManager.instance().getChannelByID(channelId);
        // Goes through the channel's owning device id; null when either the channel or that device
        // is gone.
        return channel == null ? null : getDeviceByID(channel.getdId());
    }

    /** The type of the device that owns the channel, or -1 when the channel is unknown. */
    public int getDeviceType(int channelId) {
        Device device = getDeviceByChannelID(channelId);
        // This is the type column, not devicetype.
        return device == null ? -1 : device.getType();
    }

    public List<Device> getAllDevice(int type) {
        return query("type = ?", String.valueOf(type));
    }

    /** All devices as stored, passwords untouched. */
    public List<Device> getAllDeviceNoDecrypt99() {
        // A null where makes query() pass no arguments, so every row comes back in id order.
        return query(null);
    }

    /** True when a device of this type already has this address (ip or serial) and port. */
    public boolean isDevExist(String address, String port, int type) {
        // All three must match; the same address under another port or type does not count as
        // existing.
        return !query("ip = ? AND port = ? AND type = ?", address, port, String.valueOf(type)).isEmpty();
    }

    public boolean isDevExistBySN(String sn) {
        // A serial number may be stored in either the ip or the uid column, so both are checked.
        return !query("ip = ? OR uid = ?", sn, sn).isEmpty();
    }

    /**
     * The name only clashes within one type; the same name under another type is not found.
     */
    public boolean isNameExist(String name, int type) {
        return !query("devicename = ? AND type = ?", name, String.valueOf(type)).isEmpty();
    }

    public boolean isDHDemo(Device device) {
        // The address is compared ignoring case, so "DEMO" also counts; a null device or address
        // gives false.
        return device != null && DEMO_IP.equalsIgnoreCase(device.getIp());
    }

    public void clearAllTopDevice() {
        // A null where deletes every pin, for every account.
        DBHelper.instance().delete(DBHelper.TABLE_TOP_DEVICES, null);
    }

    /**
     * Appends one pin row per device; earlier pins stay until clearAllTopDevice or
     * deleteTopDeviceByIpAndUserName removes them.
     */
    public void insertAllToTopDevice(List<Device> devices, String account) {
        for (Device device : devices) {
            ContentValues v = new ContentValues();
            v.put("did", device.getId());
            v.put("ip", device.getIp());
            v.put("username", account);
            DBHelper.instance().insert(DBHelper.TABLE_TOP_DEVICES, v);
        }
    }

    public List<Device> getAllTopDevice() {
        List<Device> list = new ArrayList<>();
        // Pins come back in the pin table's id order, not in the device table's order.
        Cursor c = DBHelper.instance().query(DBHelper.TABLE_TOP_DEVICES, null, null, "id ASC");
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                // did may be a cloud id of 1000000 and up, so each pin is resolved through
                // getDeviceOrCloudDevice; pins whose device no longer exists are skipped.
                Device device = getDeviceOrCloudDevice(AppContext.getAppProvider().getAppContext(), c.getInt(c.getColumnIndexOrThrow("did")));
                if (device != null) {
                    // Only the returned object is marked; nothing is written back to the database.
                    device.setTopDevice(true);
                    list.add(device);
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even when a column lookup throws.
            c.close();
        }
        return list;
    }

    /** Unpins the device with this address; with a null account, for every account. */
    public void deleteTopDeviceByIpAndUserName(String ip, String account) {
        if (account == null) {
            DBHelper.instance().delete(DBHelper.TABLE_TOP_DEVICES, "ip = ?", ip);
        } else {
            DBHelper.instance().delete(DBHelper.TABLE_TOP_DEVICES, "ip = ? AND username = ?", ip, account);
        }
    }

    public List<DDNSConfig> queryDDNSConfigByDevice(Device device) {
        List<DDNSConfig> list = new ArrayList<>();
        // Every stored entry of the device is returned, though insertOrUpdateDDNSConfig leaves at
        // most one.
        Cursor c = DBHelper.instance().query(DBHelper.TABLE_DDNS, "did = ?", new String[]{String.valueOf(device.getId())}, null);
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                DDNSConfig config = new DDNSConfig();
                config.setDomain(c.getString(c.getColumnIndexOrThrow("domain")));
                config.setAlias(c.getString(c.getColumnIndexOrThrow("alias")));
                list.add(config);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Keeps one DDNS entry per device: the given one replaces what was stored. */
    public void insertOrUpdateDDNSConfig(Device device, DDNSConfig config) {
        // Delete first, then insert, so a second call for the same device leaves only the newer
        // entry.
        deleteDDNSConfigByDevice(device);
        ContentValues v = new ContentValues();
        v.put("did", device.getId());
        v.put("domain", config.getDomain());
        v.put("alias", config.getAlias());
        DBHelper.instance().insert(DBHelper.TABLE_DDNS, v);
    }

    /**
     * The push receive period stored for the device, as JSON by weekday (e.g. {"sun":["00:00:00-23:59:59"]});
     * "" when none is stored.
     */
    public String getPushReceivePeriod(int deviceId) {
        Cursor c = DBHelper.instance().query(DBHelper.TABLE_DEVICES, "id = ?", new String[]{String.valueOf(deviceId)}, null);
        if (c == null) {
            return "";
        }
        try {
            if (c.moveToFirst()) {
                // getColumnIndex gives -1 when the table has no pushperiod column, and that is
                // read as no period stored.
                int col = c.getColumnIndex("pushperiod");
                String period = col < 0 ? null : c.getString(col);
                return period == null ? "" : period;
            }
            // No row for this id also gives "".
            return "";
        } finally {
            c.close();
        }
    }

    public void deleteDDNSConfigByDevice(Device device) {
        DBHelper.instance().delete(DBHelper.TABLE_DDNS, "did = ?", String.valueOf(device.getId()));
    }

    private static ContentValues values(Device device) {
        ContentValues v = new ContentValues();
        // Holds every column except id; addDevice adds id itself when the device has one.
        v.put("ip", device.getIp());
        v.put("port", device.getPort());
        v.put("username", device.getUserName());
        v.put("password", device.getPassWord());
        v.put("devicename", device.getDeviceName());
        v.put("channelcount", device.getChannelCount());
        v.put("type", device.getType());
        v.put("devicetype", device.getDeviceType());
        v.put("uid", device.getUid());
        v.put("previewtype", device.getPreviewType());
        v.put("playbacktype", device.getPlaybackType());
        v.put("videoplaystreamsize", device.getVideoPlayStreamSize());
        v.put("sort", device.getSort());
        // Booleans are stored as 1 or 0, and query() reads 1 as true.
        v.put("hasvto", device.isHasVTO() ? 1 : 0);
        if (device instanceof DoorDevice) {
            DoorDevice door = (DoorDevice) device;
            // For door stations the subscribe column holds their own integer value, while for
            // other devices it holds the alarm flag; query() picks the reading by the type column.
            v.put("subscribe", door.getSubscribe());
            v.put("soundonly", door.getSoundOnly());
            v.put("roomno", door.getmRoomNo());
            v.put("showroomno", door.getmShowRoomNo());
        } else {
            // whether this phone is subscribed to the device's alarm pushes (the push settings' switch)
            v.put("subscribe", device.isAlarm() ? 1 : 0);
        }
        return v;
    }

    private static List<Device> query(String where, String... args) {
        List<Device> list = new ArrayList<>();
        // The arguments are dropped when where is null, so query(null) reads the whole table.
        Cursor c = DBHelper.instance().query(DBHelper.TABLE_DEVICES, where, where == null ? null : args, "id ASC");
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                int type = c.getInt(c.getColumnIndexOrThrow("type"));
                Device device;
                // The subclass is chosen from the stored type before the shared columns are filled
                // in, so door-only columns are read only for type 1.
                if (type == TYPE_DOOR) {
                    DoorDevice door = new DoorDevice();
                    door.setSubscribe(c.getInt(c.getColumnIndexOrThrow("subscribe")));
                    door.setSoundOnly(c.getInt(c.getColumnIndexOrThrow("soundonly")));
                    door.setmRoomNo(c.getString(c.getColumnIndexOrThrow("roomno")));
                    door.setmShowRoomNo(c.getString(c.getColumnIndexOrThrow("showroomno")));
                    device = door;
                } else if (type == TYPE_ALARM_BOX || type == TYPE_WIRED_ALARM_BOX) {
                    device = new AlarmBoxDevice();
                } else {
                    device = new Device();
                }
                // For every type except doors, subscribe holds the alarm flag that values() wrote
                // as 1 or 0.
                if (type != TYPE_DOOR) {
                    device.setAlarm(c.getInt(c.getColumnIndexOrThrow("subscribe")) == 1);
                }
                device.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                device.setIp(c.getString(c.getColumnIndexOrThrow("ip")));
                device.setPort(c.getString(c.getColumnIndexOrThrow("port")));
                device.setUserName(c.getString(c.getColumnIndexOrThrow("username")));
                device.setPassWord(c.getString(c.getColumnIndexOrThrow("password")));
                device.setDeviceName(c.getString(c.getColumnIndexOrThrow("devicename")));
                device.setChannelCount(c.getInt(c.getColumnIndexOrThrow("channelcount")));
                device.setType(type);
                device.setDeviceType(c.getInt(c.getColumnIndexOrThrow("devicetype")));
                device.setUid(c.getString(c.getColumnIndexOrThrow("uid")));
                device.setPreviewType(c.getInt(c.getColumnIndexOrThrow("previewtype")));
                device.setPlaybackType(c.getInt(c.getColumnIndexOrThrow("playbacktype")));
                device.setVideoPlayStreamSize(c.getInt(c.getColumnIndexOrThrow("videoplaystreamsize")));
                device.setSort(c.getString(c.getColumnIndexOrThrow("sort")));
                device.setHasVTO(c.getInt(c.getColumnIndexOrThrow("hasvto")) == 1);
                list.add(device);
            }
        } finally {
            // Closed in finally, so the cursor is released even if a column is missing and
            // getColumnIndexOrThrow throws.
            c.close();
        }
        return list;
    }
}
