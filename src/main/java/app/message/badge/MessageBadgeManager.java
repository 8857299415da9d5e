package app.message.badge;

import android.content.Context;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.db.PushMsgHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sdk.AppContext;
import store.DeviceStore;

/**
 * What the message tab shows between loads and its badges: the last list of each filter type
 * (0 all, 1 camera, 2 door station, 3 alarm hub, 4 access control), the unread count of the alarm
 * list, which device types the account has (the filter chips shown), and the red points of the
 * personal, system and fault mailboxes.
 */
public class MessageBadgeManager {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_DOOR = 2;
    public static final int TYPE_ALARM = 3;
    public static final int TYPE_ACCESS = 4;

    private static final MessageBadgeManager INSTANCE = new MessageBadgeManager();

    private final HashMap<Integer, List<Object>> lists = new HashMap<>();
    private int currentType = TYPE_ALL;
    private int unreadCount;
    private final boolean[] deviceTypeFlags = new boolean[4];
    private boolean personalRedPoint;
    private boolean systemRedPoint;
    private boolean breakRedPoint;

    public static MessageBadgeManager getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return AppContext.getAppProvider().getAppContext();
    }

    private static DeviceDao deviceDao() {
        return DeviceDao.getInstance(context(), AppContext.getAccountProvider().getUsername(3));
    }

    /** The account's cloud devices of one filter type, as the latest-alarm query takes them. */
    public List<UniDeviceInfo> getDevices(int type) {
        List<DeviceEntity> entities;
        switch (type) {
            case TYPE_DOOR:
                entities = deviceDao().getDoorDeviceList();
                break;
            case TYPE_ALARM:
                entities = deviceDao().getARCDeviceList();
                break;
            case TYPE_ACCESS:
                entities = deviceDao().getDoorAccessDeviceList();
                break;
            case TYPE_CAMERA:
                entities = deviceDao().getDeviceList();
                entities.removeAll(deviceDao().getARCDeviceList());
                entities.removeAll(deviceDao().getDoorAccessDeviceList());
                break;
            default:
                entities = deviceDao().getALLDeviceList();
                break;
        }
        List<DeviceEntity> arc = deviceDao().getARCDeviceList();
        List<UniDeviceInfo> result = new ArrayList<>();
        for (DeviceEntity entity : entities) {
            UniDeviceInfo info = new UniDeviceInfo();
            info.setSnCode(entity.getSN());
            info.setName(entity.getDeviceName());
            info.setType(arc.contains(entity) ? UniDeviceInfo.DeviceType.BOX : UniDeviceInfo.DeviceType.IPC);
            result.add(info);
        }
        return result;
    }

    /** The local (device SDK) devices, whose pushes show without an account. */
    public List<Device> getLocalDevices() {
        return DeviceManager.instance().getAllDevice(0);
    }

    /**
     * The list last shown for the type; the type becomes the current one. Before the page has shown
     * one, the whole list is what the main screen loaded after the account's device list (the
     * provider's latest alarm of each channel) with the local pushes.
     */
    public synchronized List<Object> getCachedList(int type) {
        currentType = type;
        List<Object> list = lists.get(type);
        if (list == null && type == TYPE_ALL) {
            list = new ArrayList<>(AppContext.getMessageProvider().getLatestMessages(true, true));
            list.addAll(DeviceStore.getInstance().getLatestMessages(type));
        }
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Keeps the list shown for the current type. */
    public synchronized void saveList(List<Object> list) {
        lists.put(currentType, new ArrayList<>(list));
    }

    /** The account changed: the lists kept for the previous one go. */
    public synchronized void clearLists() {
        lists.clear();
    }

    /** Counts the unread alarms of the list (channel rows and local pushes). */
    public synchronized void updateUnreadCount(List<Object> list) {
        int count = 0;
        for (Object item : list) {
            count += unreadOf(item);
        }
        unreadCount = count;
        EventBus.getDefault().post(new UniMessageEvent("event_message_unread_change"));
    }

    private static int unreadOf(Object item) {
        if (item instanceof UniChannelLatestMessageInfo) {
            return ((UniChannelLatestMessageInfo) item).getUnReadCount();
        }
        if (item instanceof PushMsgHolder) {
            return ((PushMsgHolder) item).mMsgRead ? 0 : 1;
        }
        return 0;
    }

    public synchronized int getUnreadCount() {
        return unreadCount;
    }

    /** From the full list: which of camera, door station, alarm hub and access control the account has. */
    public synchronized void updateDeviceTypeFlags(List<Object> list) {
        deviceTypeFlags[0] = !getDevices(TYPE_CAMERA).isEmpty() || !getLocalDevices().isEmpty();
        deviceTypeFlags[1] = !getDevices(TYPE_DOOR).isEmpty();
        deviceTypeFlags[2] = !getDevices(TYPE_ALARM).isEmpty();
        deviceTypeFlags[3] = !getDevices(TYPE_ACCESS).isEmpty();
    }

    /** camera, door station, alarm hub, access control. */
    public synchronized boolean[] getDeviceTypeFlags() {
        if (!lists.containsKey(TYPE_ALL)) { // no list shown yet: the account's devices as they stand
            updateDeviceTypeFlags(null);
        }
        return deviceTypeFlags.clone();
    }

    /** "All read": every row of the kept lists is read. */
    public synchronized void markAllRead() {
        for (List<Object> list : lists.values()) {
            for (Object item : list) {
                if (item instanceof UniChannelLatestMessageInfo) {
                    ((UniChannelLatestMessageInfo) item).setUnReadCount(0);
                }
            }
        }
        unreadCount = 0;
        EventBus.getDefault().post(new UniMessageEvent("event_message_unread_change"));
    }

    /** The channel row was opened: its alarms are read. */
    public synchronized void onChannelOpened(UniChannelLatestMessageInfo info) {
        unreadCount = Math.max(0, unreadCount - info.getUnReadCount());
        for (List<Object> list : lists.values()) {
            for (Object item : list) {
                if (item instanceof UniChannelLatestMessageInfo
                        && ((UniChannelLatestMessageInfo) item).getUuid().equals(info.getUuid())) {
                    ((UniChannelLatestMessageInfo) item).setUnReadCount(0);
                }
            }
        }
        info.setUnReadCount(0);
    }

    /** The channel's messages were deleted: its row goes from the kept lists. */
    public synchronized void onChannelDeleted(UniChannelLatestMessageInfo info) {
        for (List<Object> list : lists.values()) {
            list.removeIf(item -> item instanceof UniChannelLatestMessageInfo
                    && ((UniChannelLatestMessageInfo) item).getUuid().equals(info.getUuid()));
        }
        unreadCount = Math.max(0, unreadCount - info.getUnReadCount());
    }

    /** The local pushes changed (read or deleted): the kept lists take them anew. */
    public synchronized void refreshLocalPushCount() {
        for (Integer type : lists.keySet()) {
            List<Object> list = lists.get(type);
            list.removeIf(item -> item instanceof PushMsgHolder);
            list.addAll(DeviceStore.getInstance().getLatestMessages(type));
        }
        List<Object> current = lists.get(currentType);
        if (current != null) {
            updateUnreadCount(current);
        }
    }

    public synchronized void setPersonalMessageRedPoint(boolean show) {
        personalRedPoint = show;
    }

    public synchronized void setSystemMessageRedPoint(boolean show) {
        systemRedPoint = show;
    }

    public synchronized void setBreakMessageRedPoint(boolean show) {
        breakRedPoint = show;
    }

    public synchronized boolean hasPersonalMessageRedPoint() {
        return personalRedPoint;
    }

    public synchronized boolean hasSystemMessageRedPoint() {
        return systemRedPoint;
    }

    public synchronized boolean hasBreakMessageRedPoint() {
        return breakRedPoint;
    }

    /** The mailbox entries (personal, system, fault) with no message id yet. */
    public HashMap<String, UniPushCenterMessageInfo> getPushCenterInfos() {
        HashMap<String, UniPushCenterMessageInfo> infos = new HashMap<>();
        for (UniMessageInfo.MsgType type : new UniMessageInfo.MsgType[]{UniMessageInfo.MsgType.UserPushMessage,
                UniMessageInfo.MsgType.SystemMessage, UniMessageInfo.MsgType.FaultOperateMessage}) {
            UniPushCenterMessageInfo info = new UniPushCenterMessageInfo();
            info.mMsgType = type;
            infos.put(type.name(), info);
        }
        return infos;
    }
}
