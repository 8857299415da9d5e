/*
 * Builds the flat row list of a favourite-group channel picker and stores the picked channels back
 * into the group. buildRows emits each device row followed by its channel rows: cloud devices come
 * first, and only when a user is signed in, then local ones. Channels already in the group are
 * marked selected, and each device row becomes all, half or not selected from its children.
 * setGroupId, called directly or through parseTreeData or getGroup, loads the group whose device
 * type and channel ids the other methods use. expandElements toggles a tapped row in the list the
 * screen holds, and saveSelectedElements replaces the group's channel map with the chosen leaf
 * rows.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;

import java.util.ArrayList;
import java.util.List;

import app.model.FavoriteTreeModelBase;
import sdk.AppContext;

/**
 * The device and channel rows a favourite group's channels are chosen from: each device row
 * (parent -5 cloud, -2 local, as FavoriteNewTreeActivity builds them) is followed by its channel
 * rows. Cloud ids are shifted by 1000000. Device type 0 lists cameras, 1 door stations; a door
 * group holds one channel.
 */
public class FavoriteTreeModel implements FavoriteTreeModelBase {

    private static final int CLOUD_ID_BASE = 1000000;

    private final Context context;
    /**
     * Set by setGroupId; getGroup reloads with it while group is still null.
     */
    private int groupId = -1;
    private Group group;

    public FavoriteTreeModel(Context context) {
        this.context = context;
    }

    private String account() {
        return AppContext.getAccountProvider().getUsername(3);
    }

    @Override
    public List<ListElement> getTreeData() {
        List<ListElement> devices = new ArrayList<>();
        // Rows are built for type 0 with nothing selected, and only rows without a parent are
        // kept, which are the device rows.
        for (ListElement element : buildRows(0, new ArrayList<Integer>())) {
            if (!element.isMhasParent()) {
                devices.add(element);
            }
        }
        return devices;
    }

    @Override
    public List<ListElement> parseTreeData(Intent intent) {
        // The group is loaded first, so a missing "devType" extra falls back on the stored group's
        // type.
        setGroupId(intent.getIntExtra("groupId", -1));
        // The extra is written into the cached group only; it reaches storage when
        // saveSelectedElements writes the group.
        int devType = intent.getIntExtra("devType", group.getDevType());
        group.setDevType(devType);
        return buildRows(devType, group.getChannelIds());
    }

    @Override
    public void setGroupId(int groupId) {
        this.groupId = groupId;
        // A group that is not stored is replaced by an empty one with this id, so group is never
        // null after this call.
        group = GroupManager.instance().getGroupById(groupId, context, account());
        if (group == null) {
            group = new Group();
            group.setGroupId(groupId);
        }
    }

    @Override
    public Group getGroup() {
        if (group == null) {
            setGroupId(groupId);
        }
        return group;
    }

    @Override
    public List<ListElement> getSelectedElements() {
        List<ListElement> selected = new ArrayList<>();
        // Java evaluates arguments left to right, so getGroup() has loaded group before
        // group.getChannelIds() is read.
        for (ListElement element : buildRows(getGroup().getDevType(), group.getChannelIds())) {
            // Only selected channel rows are returned; device rows are left out even when fully
            // selected.
            if (element.isMhasParent() && element.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED) {
                selected.add(element);
            }
        }
        return selected;
    }

    @Override
    public void saveSelectedElements(List<ListElement> selected) {
        Group stored = getGroup();
        // The map is cleared first, so the saved group holds exactly the passed channel rows. Each
        // value is the row's name, a hyphen and its parent name, and rows that have children are
        // skipped.
        stored.getChannelMap().clear();
        for (ListElement element : selected) {
            if (!element.isMhasChild()) {
                stored.getChannelMap().put(element.getId(), element.getName() + "-" + element.getParentName());
            }
        }
        GroupManager.instance().updateGroup(stored);
    }

    @Override
    public List<ListElement> expandElements(List<ListElement> rows, int position) {
        // A null list or an out-of-range position returns the list unchanged.
        if (rows == null || position < 0 || position >= rows.size()) {
            return rows;
        }
        ListElement row = rows.get(position);
        // Tapping a fully selected row clears it; tapping a row that is half or not selected
        // selects it.
        boolean select = row.getSelectState() != ListElement.SELECT_STATE.ALL_SELECTED;
        ListElement.SELECT_STATE state = select ? ListElement.SELECT_STATE.ALL_SELECTED : ListElement.SELECT_STATE.NO_SELECTED;
        // Every device type other than 0 is handled as single choice.
        boolean single = getGroup().getDevType() != 0;
        // A new pick in single mode first clears every row, so only the newly picked channel stays
        // selected. A deselection leaves the other rows as they are.
        if (select && single) {
            for (ListElement other : rows) {
                other.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
            }
        }
        // A device row passes the new state to its channels instead of to itself, and its own
        // state is recomputed below.
        if (row.isMhasChild()) {
            if (single) {
                // A door group holds one channel: the device row picks its first channel.
                for (ListElement child : rows) {
                    if (child.isMhasParent() && child.getParent() == row.getId()) {
                        child.setSelectState(state);
                        break;
                    }
                }
            } else {
                // In multiple mode every channel of the device takes the new state.
                for (ListElement child : rows) {
                    if (child.isMhasParent() && child.getParent() == row.getId()) {
                        child.setSelectState(state);
                    }
                }
            }
        } else {
            // A channel row changes only itself.
            row.setSelectState(state);
        }
        // After the change every device row is recomputed from its channels. Example: selecting
        // one of three channels turns its device HALF_SELECTED.
        for (ListElement device : rows) {
            if (device.isMhasChild()) {
                device.setSelectState(deviceState(rows, device.getId()));
            }
        }
        return rows;
    }

    /**
     * Counts the rows whose parent is deviceId and how many of them are selected. Three of three
     * gives ALL_SELECTED, two of three gives HALF_SELECTED, and none gives NO_SELECTED. A device
     * with no channels gives NO_SELECTED because ALL_SELECTED needs at least one child.
     */
    private static ListElement.SELECT_STATE deviceState(List<ListElement> rows, int deviceId) {
        int all = 0;
        int selected = 0;
        for (ListElement child : rows) {
            if (child.isMhasParent() && child.getParent() == deviceId) {
                all++;
                if (child.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED) {
                    selected++;
                }
            }
        }
        if (all > 0 && selected == all) {
            return ListElement.SELECT_STATE.ALL_SELECTED;
        }
        return selected > 0 ? ListElement.SELECT_STATE.HALF_SELECTED : ListElement.SELECT_STATE.NO_SELECTED;
    }

    private List<ListElement> buildRows(int devType, List<Integer> selectedIds) {
        List<ListElement> rows = new ArrayList<>();
        // Cloud rows are added only when the user provider has a non-empty username.
        if (!TextUtils.isEmpty(AppContext.getUserProvider().getUsername())) {
            DeviceDao deviceDao = DeviceDao.getInstance(context, account());
            // Type 0 reads the general device list; any other type reads the door device list.
            List<DeviceEntity> cloudDevices = devType == 0 ? deviceDao.getDeviceList() : deviceDao.getDoorDeviceList();
            for (DeviceEntity device : cloudDevices) {
                // Adding the base keeps cloud device ids apart from local ones. Channel rows use
                // this shifted id as their parent, so deviceState matches them.
                int deviceId = device.getId() + CLOUD_ID_BASE;
                // Parent -5 marks a cloud device row; the other constructor arguments are passed
                // as they stand.
                ListElement deviceRow = new ListElement(deviceId, -1, device.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1, devType);
                rows.add(deviceRow);
                for (ChannelEntity channel : ChannelDao.getInstance(context, account()).getChannelListBySN(device.getSN())) {
                    int channelId = channel.getId() + CLOUD_ID_BASE;
                    rows.add(channelRow(channelId, channel.getNum(), channel.getName(), deviceId, device.getDeviceName(), devType, selectedIds));
                }
                // The state can only be computed after the device's channels are appended, because
                // deviceState scans the rows already in the list.
                deviceRow.setSelectState(deviceState(rows, deviceId));
            }
        }
        for (Device device : DeviceManager.instance().getAllDevice(devType)) {
            // Local device rows keep their database ids and use parent -2.
            ListElement deviceRow = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1, devType);
            rows.add(deviceRow);
            for (Channel channel : ChannelManager.instance().getChannelsByDid(device.getId())) {
                rows.add(channelRow(channel.getId(), channel.getNum(), channel.getName(), device.getId(), device.getDeviceName(), devType, selectedIds));
            }
            deviceRow.setSelectState(deviceState(rows, device.getId()));
        }
        return rows;
    }

    private static ListElement channelRow(int id, int num, String name, int deviceId, String deviceName, int devType, List<Integer> selectedIds) {
        ListElement row = new ListElement(id, num, name, true, false, deviceId, deviceName, 1, false, 1, 0, -1, devType);
        // selectedIds holds the stored ids, which are already shifted for cloud channels, so
        // contains compares the same form of id.
        row.setSelectState(selectedIds.contains(id) ? ListElement.SELECT_STATE.ALL_SELECTED : ListElement.SELECT_STATE.NO_SELECTED);
        return row;
    }
}
