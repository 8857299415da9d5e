/*
 * Stores favourite groups in the groups table through DBHelper and rebuilds Group objects from the
 * rows. Writes pass channel ids through joinIds, which tags cloud ids with an account. Reads go
 * through query, which splits the stored list with parseId, drops ids of other accounts and of
 * channels ChannelManager no longer finds, and labels each kept channel with channelName. Updates
 * that rewrite the list call keepOtherAccounts so entries hidden from this account survive. Apart
 * from the shared singleton the class keeps no state, so every read goes back to the database.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;
import sdk.AppContext;

/**
 * Favourite groups. A group row keeps its channel ids as a comma-separated list; ids of cloud
 * channels (1000000 and above) are stored as "id###account" so each account sees its own.
 */
public class GroupManager {

    private static final int CLOUD_ID_BASE = 1000000;
    private static final String ACCOUNT_SEPARATOR = "###";

    private static GroupManager sInstance;

    /**
     * Creates the shared manager on first use. The method is synchronized so concurrent first
     * callers get the same object.
     */
    public static synchronized GroupManager instance() {
        if (sInstance == null) {
            sInstance = new GroupManager();
        }
        return sInstance;
    }

    /** True when no group has this name yet. */
    public boolean volidateGroupName(String name) {
        // Matches the name exactly and has no account filter, so a row written under any account
        // makes the name taken.
        Cursor c = DBHelper.instance().query(DBHelper.TABLE_GROUPS, "name = ?", new String[]{name}, null);
        // If the query returns no cursor, the name is reported as free.
        if (c == null) {
            return true;
        }
        try {
            return c.getCount() == 0;
        } finally {
            c.close();
        }
    }

    /**
     * Performs the same insert as addGroupBackId: the new id is still set on the group, and only
     * the return value is dropped.
     */
    public void addGroup(Group group) {
        addGroupBackId(group);
    }

    /** Inserts the group and returns its new id. */
    public int addGroupBackId(Group group) {
        ContentValues v = new ContentValues();
        v.put("name", group.getGroupName());
        v.put("devtype", group.getDevType());
        // Cloud ids are tagged with the signed-in account; for ids [5, 1000003] under account acc1
        // the column becomes "5,1000003###acc1".
        v.put("channels", joinIds(group.getChannelIds(), AppContext.getAccountProvider().getUsername(3)));
        long id = DBHelper.instance().insert(DBHelper.TABLE_GROUPS, v);
        // The row id is narrowed to int and written back into the group, so the same object can be
        // used for later updates by id.
        group.setGroupId((int) id);
        return (int) id;
    }

    /**
     * Unlike addGroupBackId, the ids come from the argument rather than the group's map, and the
     * given account both tags the cloud ids and fills the username column.
     */
    public void addGroupWithChannels(Group group, List<Integer> channelIds, Context context, String account) {
        ContentValues v = new ContentValues();
        v.put("name", group.getGroupName());
        v.put("devtype", group.getDevType());
        v.put("channels", joinIds(channelIds, account));
        v.put("username", account);
        group.setGroupId((int) DBHelper.instance().insert(DBHelper.TABLE_GROUPS, v));
    }

    /** Adds channels to the group (ids already in it are kept once). */
    public void addChannelsToGroup(Group group, List<Integer> channelIds, Context context, int devType, String account) {
        // Starts from the row as this account reads it, so ids of deleted channels and other
        // accounts' cloud ids are not in the list. If no row exists, it starts from an empty list.
        Group stored = getGroupById(group.getGroupId(), context, account);
        List<Integer> ids = stored == null ? new ArrayList<Integer>() : stored.getChannelIds();
        for (Integer id : channelIds) {
            // Each new id is appended once, after the stored ones; stored [3, 5] plus [5, 8] gives
            // [3, 5, 8].
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        ContentValues v = new ContentValues();
        // Joins the list for this account, then keepOtherAccounts re-adds the entries this account
        // could not see, so the rewrite does not lose them.
        v.put("channels", keepOtherAccounts(joinIds(ids, account), group.getGroupId(), account));
        // devtype is taken from the argument, not from the group.
        v.put("devtype", devType);
        DBHelper.instance().update(DBHelper.TABLE_GROUPS, v, "id = ?", String.valueOf(group.getGroupId()));
    }

    public void updateGroup(Group group) {
        ContentValues v = new ContentValues();
        v.put("name", group.getGroupName());
        v.put("devtype", group.getDevType());
        String account = AppContext.getAccountProvider().getUsername(3);
        // Replaces the stored list with the group's current map for the signed-in account, while
        // keepOtherAccounts keeps other accounts' entries.
        v.put("channels", keepOtherAccounts(joinIds(group.getChannelIds(), account), group.getGroupId(), account));
        DBHelper.instance().update(DBHelper.TABLE_GROUPS, v, "id = ?", String.valueOf(group.getGroupId()));
    }

    public void updateGroupName(Group group) {
        ContentValues v = new ContentValues();
        v.put("name", group.getGroupName());
        DBHelper.instance().update(DBHelper.TABLE_GROUPS, v, "id = ?", String.valueOf(group.getGroupId()));
    }

    /** Stores an already joined channel list as the group's channels. */
    public void updateGroupChannelById(String channels, int groupId) {
        // Writes the string as is, with no joining or tagging, so cloud ids must already carry
        // their ###account suffix. Other accounts' entries are kept only if the string includes
        // them.
        ContentValues v = new ContentValues();
        v.put("channels", channels);
        DBHelper.instance().update(DBHelper.TABLE_GROUPS, v, "id = ?", String.valueOf(groupId));
    }

    public void delGroupById(int groupId) {
        // Removes the whole row, including the entries of every account.
        DBHelper.instance().delete(DBHelper.TABLE_GROUPS, "id = ?", String.valueOf(groupId));
    }

    /** Deletes the groups that have no name (the unnamed default group). */
    public void delDefaultGroup() {
        DBHelper.instance().delete(DBHelper.TABLE_GROUPS, "name IS NULL OR name = ''");
    }

    public Group getGroupById(int groupId, Context context, String account) {
        // Returns null when no row has this id; otherwise the group is rebuilt for the given
        // account the same way query builds each row.
        List<Group> list = query("id = ?", new String[]{String.valueOf(groupId)}, account);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Group> getAllGroups(Context context, String account) {
        return query(null, null, account);
    }

    /**
     * Reads the matching rows in ascending id order and rebuilds one Group per row. A null cursor
     * gives an empty list.
     */
    private List<Group> query(String where, String[] args, String account) {
        List<Group> list = new ArrayList<>();
        Cursor c = DBHelper.instance().query(DBHelper.TABLE_GROUPS, where, args, "id ASC");
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                Group group = new Group();
                group.setGroupId(c.getInt(c.getColumnIndexOrThrow("id")));
                group.setGroupName(c.getString(c.getColumnIndexOrThrow("name")));
                group.setDevType(c.getInt(c.getColumnIndexOrThrow("devtype")));
                String channels = c.getString(c.getColumnIndexOrThrow("channels"));
                // A null or empty channels column still yields the group, with an empty map.
                if (!TextUtils.isEmpty(channels)) {
                    for (String item : channels.split(",")) {
                        int id = parseId(item, account);
                        // parseId returns -1 for entries of another account and for entries that
                        // don't parse; those are skipped without a channel lookup.
                        Channel channel = id < 0 ? null : ChannelManager.instance().getChannelByID(id);
                        // A channel whose device was deleted is no longer in the group.
                        if (channel == null) {
                            continue;
                        }
                        // A repeated id stays once in the map, at its first position.
                        group.getChannelMap().put(id, channelName(channel));
                    }
                }
                list.add(group);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Id of one stored item, or -1 when it is a cloud channel of another account. */
    private static int parseId(String item, String account) {
        // Spaces around each item are trimmed. Under account acc1, "1000003###acc1" gives 1000003,
        // "1000003###acc2" gives -1, "7" gives 7 and "x" gives -1.
        String s = item.trim();
        int sep = s.indexOf(ACCOUNT_SEPARATOR);
        try {
            if (sep >= 0) {
                String owner = s.substring(sep + ACCOUNT_SEPARATOR.length());
                // A null account accepts tagged entries of any owner.
                if (account != null && !owner.equals(account)) {
                    return -1;
                }
                return Integer.parseInt(s.substring(0, sep));
            }
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * A channel as the group list and its picture read it: "name - device name - device address -
     * channel number - device id" (a door group plays the device at that number). A cloud channel
     * gives its device's serial as address and the device's cloud id (row id + 1000000).
     */
    private static String channelName(Channel channel) {
        Device device;
        // A cloud channel finds its device by serial in the signed-in account's cloud device
        // table; any other channel looks up its device by device id in the local table.
        if (channel.getId() >= CLOUD_ID_BASE) {
            DeviceEntity entity = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(),
                    AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(channel.getChannelEntity().getDeviceSN());
            device = entity == null ? null : entity.toDevice();
        } else {
            device = DeviceManager.instance().getDeviceByID(channel.getdId());
        }
        // Without a device the label is the channel name alone, so a reader splitting on " - "
        // gets one part.
        if (device == null) {
            return channel.getName();
        }
        // A channel named Door with number 2, on device Hall whose getIp() is "x" and whose id is
        // 12, gives "Door - Hall - x - 2 - 12".
        return channel.getName() + " - " + device.getDeviceName() + " - " + device.getIp() + " - " + channel.getNum() + " - " + device.getId();
    }

    /** The joined ids followed by the row's stored cloud channels of other accounts, which this account doesn't see. */
    private static String keepOtherAccounts(String joined, int groupId, String account) {
        // Reads the row as it is stored before the update, so this must run before the row is
        // rewritten.
        Cursor c = DBHelper.instance().query(DBHelper.TABLE_GROUPS, "id = ?", new String[]{String.valueOf(groupId)}, null);
        if (c == null) {
            return joined;
        }
        StringBuilder sb = new StringBuilder(joined);
        try {
            // A missing row counts as no stored channels and leaves joined unchanged.
            String channels = c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("channels")) : null;
            if (!TextUtils.isEmpty(channels)) {
                for (String item : channels.split(",")) {
                    // Only tagged entries that parseId rejects are kept; untagged local ids come
                    // only from joined. Under acc1, joined "7" with stored "5,1000003###acc2"
                    // gives "7,1000003###acc2".
                    if (item.contains(ACCOUNT_SEPARATOR) && parseId(item, account) < 0) {
                        // The comma is added only when something comes before it, so an empty
                        // joined string gets no leading comma.
                        sb.append(sb.length() > 0 ? "," : "").append(item.trim());
                    }
                }
            }
        } finally {
            c.close();
        }
        return sb.toString();
    }

    /**
     * Joins the ids in list order with commas and no spaces; an empty list gives an empty string.
     */
    private static String joinIds(List<Integer> ids, String account) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
            // Only cloud ids are tagged, and only when an account is known; untagged local ids are
            // read under every account.
            if (id >= CLOUD_ID_BASE && account != null) {
                sb.append(ACCOUNT_SEPARATOR).append(account);
            }
        }
        return sb.toString();
    }
}
