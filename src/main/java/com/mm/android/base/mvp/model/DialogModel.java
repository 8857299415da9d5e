package com.mm.android.base.mvp.model;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;

import java.util.regex.Pattern;

import app.model.DialogModelBase;

/**
 * The input dialog's names in the local database: alarm-out channel names of a local device
 * (table alarm_channels, by device id and channel number) and favourite group names (GroupManager).
 * E-maps are not stored by the app, so an e-map name only has to be valid.
 */
public class DialogModel implements DialogModelBase {

    /** ASCII and full-width punctuation that names may not hold, as the favourite name screens filter. */
    private static final Pattern ILLEGAL_CHARS =
            Pattern.compile("[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");

    private final Context context;

    public DialogModel(Context context) {
        this.context = context;
    }

    @Override
    public String filterIllegalChars(String text) {
        return text == null ? "" : ILLEGAL_CHARS.matcher(text).replaceAll("");
    }

    @Override
    public boolean isNameValid(String name) {
        return !TextUtils.isEmpty(name) && name.equals(filterIllegalChars(name));
    }

    @Override
    public boolean isEmapNameAvailable(String name) {
        return isNameValid(name);
    }

    @Override
    public boolean isGroupNameAvailable(String name) {
        return GroupManager.instance().volidateGroupName(name);
    }

    @Override
    public boolean isChannelNameAvailable(int deviceId, String name) {
        for (AlarmChannel channel : AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId)) {
            if (name.equals(channel.getName())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void saveName(String name, int deviceId, int channelId) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        DBHelper.instance().update(DBHelper.TABLE_ALARM_CHANNELS, values, "did = ? AND num = ?",
                String.valueOf(deviceId), String.valueOf(channelId));
    }

    @Override
    public void addGroup(String name, int channelId, int devType) {
        Group group = new Group();
        group.setGroupName(name);
        group.setDevType(devType);
        if (channelId != -1) {
            group.getChannelMap().put(channelId, "");
        }
        GroupManager.instance().addGroup(group);
    }

    @Override
    public void renameGroup(String oldName, String newName) {
        for (Group group : GroupManager.instance().getAllGroups(context, null)) {
            if (TextUtils.equals(oldName, group.getGroupName())) {
                group.setGroupName(newName);
                GroupManager.instance().updateGroupName(group);
            }
        }
    }
}
