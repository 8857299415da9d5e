/*
 * Lists and edits the channels of one stored favourite group. getGroupItems records the group id,
 * and every read or edit first calls reload, which fetches the group again from GroupManager for
 * the current account, so no earlier copy is reused. getChannelItems turns each stored id into a
 * row holding the channel name and its device name. Ids at or above the cloud base are looked up
 * in the cloud DAOs and the others in the local ChannelManager. updateChannelIds and removeChannel
 * remove ids from the group and write the whole group back.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

import com.mm.android.base.mvp.entity.ChannelItem;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;

import java.util.ArrayList;
import java.util.List;

import app.model.FavoriteGroupModelBase;
import sdk.AppContext;

/**
 * One stored favourite group and its channels. Channel ids of 1000000 and above are cloud
 * channels (ChannelDao id + 1000000); the others are local channels (ChannelManager).
 */
public class FavoriteGroupChannelModel implements FavoriteGroupModelBase {

    private static final int CLOUD_ID_BASE = 1000000;

    private final Context context;
    /**
     * Stays -1 until getGroupItems sets it, so any earlier call reloads the group with id -1.
     */
    private int groupId = -1;
    private Group group;

    public FavoriteGroupChannelModel(Context context) {
        this.context = context;
    }

    /**
     * Username that scopes both the group lookup and the cloud DAOs; the argument 3 is passed as
     * it stands.
     */
    private String account() {
        return AppContext.getAccountProvider().getUsername(3);
    }

    /**
     * Each call replaces the cached group, so changes written elsewhere are seen. A group that is
     * not stored becomes an empty one carrying groupId, so later code never meets a null group.
     */
    private void reload() {
        group = GroupManager.instance().getGroupById(groupId, context, account());
        if (group == null) {
            group = new Group();
            group.setGroupId(groupId);
        }
    }

    @Override
    public List<ChannelItem> getGroupItems(int groupId) {
        this.groupId = groupId;
        return getChannelItems();
    }

    @Override
    public List<ChannelItem> getChannelItems() {
        reload();
        List<ChannelItem> items = new ArrayList<>();
        for (Integer id : group.getChannelIds()) {
            // Example: stored id 1000042 is looked up as cloud channel 42, and the row keeps
            // 1000042 as its id.
            if (id >= CLOUD_ID_BASE) {
                ChannelEntity channel = ChannelDao.getInstance(context, account()).getChannelEntityById(id - CLOUD_ID_BASE);
                // A channel deleted since the group was saved is skipped, so the result can be
                // shorter than the group's id list.
                if (channel == null) {
                    continue;
                }
                DeviceEntity device = DeviceDao.getInstance(context, account()).getDeviceBySN(channel.getDeviceSN());
                // A channel whose device is gone still gets a row, with an empty device name.
                items.add(new ChannelItem(id, channel.getName(), device == null ? "" : device.getDeviceName()));
            } else {
                Channel channel = ChannelManager.instance().getChannelByID(id);
                if (channel == null) {
                    continue;
                }
                Device device = DeviceManager.instance().getDeviceByID(channel.getdId());
                items.add(new ChannelItem(id, channel.getName(), device == null ? "" : device.getDeviceName()));
            }
        }
        return items;
    }

    @Override
    public void updateChannelIds(int[] channelIds) {
        reload();
        // Each given id is removed from the group's channel map, and ids not in the group are
        // ignored. The whole group is then written back in one update.
        for (int id : channelIds) {
            group.getChannelMap().remove(id);
        }
        GroupManager.instance().updateGroup(group);
    }

    @Override
    public void removeChannel(int channelId) {
        // Removing a single channel goes through the array path with one element.
        updateChannelIds(new int[]{channelId});
    }

    @Override
    public Group getGroup() {
        reload();
        return group;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }
}
