/*
 * Answers the message screens by reading and changing the signed-in account's messages through
 * CloudServer, and turns each CloudServer.Message into the module's own info type. Calls taking a
 * Handler run on a new thread and reply with a Handler message; the others run on the caller's
 * thread and throw BusinessException when no user is signed in. The latest-alarm map, the device
 * list, the personal-page cursor and the unread state are shared between those threads and are
 * read and written under the instance lock, while cloud queries run outside it. Many calls that
 * mark or delete alarms end with refreshUnreadCount, which posts an EventBus event the badge
 * listens for.
 */
package app.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.cloud.server.CloudServer;
import com.mm.android.messagemodule.ui.activity.HistoryMessageFragment;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.ApplyPermissionBean;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.provider.ChannelMessageProvider;
import rx.Subscriber;
import util.CountryUtil;

/**
 * The app's message service (AppContext.getMessageProvider()): alarm, personal, system and fault
 * messages of the signed-in cloud account, asked of the cloud's message service (CloudServer), and
 * a cache of the latest alarm of each channel that the alarm tab shows. Handlers get what 1 with
 * arg1 0 and the result in obj, or what 2 with the error code in arg1.
 */
public class ChannelMessageProviderImpl implements ChannelMessageProvider {

    /** Message kinds of the cloud's message service. */
    static final String KIND_ALARM = "alarm";
    static final String KIND_AP_ALARM = "apAlarm";
    static final String KIND_PERSONAL = "personal";
    static final String KIND_SYSTEM = "system";
    static final String KIND_BREAK = "break";

    /**
     * Used both as the BusinessException code from requireUser and as arg1 of the what-2 Handler
     * message when no user is signed in.
     */
    private static final int NOT_LOGGED_IN = CloudServer.NOT_LOGGED_IN;
    /**
     * Sent as arg1 when a personal page comes back empty, and also when getPersonalMessageDetail
     * finds no message with the asked id.
     */
    private static final int NO_MORE = 4003;
    /**
     * Page size of personal messages, and of fault messages when the caller's pageSize does not
     * parse to a positive number.
     */
    private static final int PAGE = 20;
    /**
     * Name of the SharedPreferences file that backs getReadMessageRecord and
     * setMessagePushEnabled.
     */
    private static final String PREFS = "message_provider";

    /**
     * Set only by init; prefs() and getPushToken with a null context read it, so init must run
     * before either of them.
     */
    private Context context;
    /** Latest alarm per channel, keyed by UniChannelLatestMessageInfo.getUuid(). */
    private final Map<String, UniChannelLatestMessageInfo> latest = new LinkedHashMap<>();
    /** Serial numbers of the account's cloud devices, from the last syncDevices. */
    private final List<String> devices = new ArrayList<>();
    /** Id of the oldest personal message shown; the next page starts below it. */
    private long personalCursor = Long.MAX_VALUE;
    /**
     * Raised by refreshUnreadCount when the unread total grows; only setHasNewMessage and
     * clearMessages lower it again.
     */
    private boolean hasNewMessage;
    /**
     * Unread total of alarm and AP alarm messages as last counted by refreshUnreadCount; compared
     * with the next count to decide whether a new message came in.
     */
    private int unreadCount;

    public void init(Context context) {
        // Keeps the application context when the given context returns one, and the given context
        // itself otherwise.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static CloudServer server() {
        return CloudServer.instance();
    }

    private static String user() {
        return server().currentUser();
    }

    /**
     * Gate for the synchronous cloud calls: with no signed-in user they throw
     * BusinessException(NOT_LOGGED_IN) before any query is made.
     */
    private static String requireUser() throws BusinessException {
        String user = user();
        if (user == null) {
            throw new BusinessException(NOT_LOGGED_IN);
        }
        return user;
    }

    // ---- latest alarm per channel ----

    @Override
    public boolean isSupported() {
        // Any signed-in user makes the provider usable; with no user the screens get false.
        return user() != null;
    }

    @Override
    public UniChannelLatestMessageParams buildLatestMessageParams(String sn, boolean withAp) {
        UniChannelLatestMessageParams params = new UniChannelLatestMessageParams();
        params.setDeviceId(sn);
        List<String> channels = new ArrayList<>();
        List<String> aps = new ArrayList<>();
        CloudServer.Device device = server().getDevice(sn);
        // An unknown device still gets one channel, and a device reporting 0 channels is raised to
        // 1; for example a device with channelCount 4 yields channel ids "0" to "3".
        int count = device == null ? 1 : Math.max(1, device.channelCount);
        for (int i = 0; i < count; i++) {
            channels.add(String.valueOf(i));
        }
        if (withAp) {
            // AP ids are not known from the device, so they are taken from the AP alarms already
            // on record for it, each channel number once; a device without AP alarms gets an empty
            // AP list.
            for (CloudServer.Message m : server().queryMessages(user(), KIND_AP_ALARM, sn, -1, 0, 0, 0)) {
                if (!aps.contains(String.valueOf(m.channel))) {
                    aps.add(String.valueOf(m.channel));
                }
            }
        }
        params.setChannelIds(channels);
        params.setApIds(aps);
        return params;
    }

    @Override
    public boolean isCanLinkAp(UniDeviceInfo deviceInfo) {
        // Only a box-type device can have APs linked under it; null device info answers false.
        return deviceInfo != null && deviceInfo.getType() == UniDeviceInfo.DeviceType.BOX;
    }

    @Override
    public boolean isSharedDevice(String deviceId) {
        CloudServer.Device device = server().getDevice(deviceId);
        String user = user();
        // A device is shared to this account when its owner is someone else, compared without
        // case; an unknown device or a signed-out user counts as not shared.
        return device != null && user != null && !user.equalsIgnoreCase(device.owner);
    }

    @Override
    public List<UniChannelLatestMessageInfo> getLatestAlarmMessages(List<UniChannelLatestMessageParams> params,
                                                                    String operationType, int timeout) throws BusinessException {
        // Operation type "01" means the latest alarms are being opened: every queried alarm is
        // marked read on the cloud and the unread total is recounted afterwards.
        String user = requireUser();
        List<UniChannelLatestMessageInfo> result = new ArrayList<>();
        for (UniChannelLatestMessageParams p : params) {
            addLatest(result, user, KIND_ALARM, p.getDeviceId(), p.getChannelIds(), UniChannelLatestMessageInfo.ChildType.Channel,
                    "01".equals(operationType));
            addLatest(result, user, KIND_AP_ALARM, p.getDeviceId(), p.getApIds(), UniChannelLatestMessageInfo.ChildType.Ap,
                    "01".equals(operationType));
        }
        if ("01".equals(operationType)) {
            refreshUnreadCount();
        }
        return result;
    }

    private void addLatest(List<UniChannelLatestMessageInfo> out, String user, String kind, String sn, List<String> ids,
                           UniChannelLatestMessageInfo.ChildType childType, boolean markRead) {
        // A params entry may carry no AP ids (or no channel ids); that kind is then skipped for
        // the device.
        if (ids == null) {
            return;
        }
        CloudServer.Device device = server().getDevice(sn);
        for (String id : ids) {
            List<CloudServer.Message> list = server().queryMessages(user, kind, sn, parseInt(id), 0, 0, 0);
            // A channel without any message of this kind gets no entry, so the result only lists
            // channels that have alarms.
            if (list.isEmpty()) {
                continue;
            }
            if (markRead) {
                // Marking read happens before counting, so with markRead the entry's unread count
                // is always 0.
                server().markRead(user, idsOf(list));
            }
            // The first message the query returns is taken as the channel's latest and fills the
            // entry.
            CloudServer.Message m = list.get(0);
            int unread = 0;
            for (CloudServer.Message x : list) {
                if (!x.read && !markRead) {
                    unread++;
                }
            }
            UniChannelLatestMessageInfo info = new UniChannelLatestMessageInfo();
            info.setId(m.id);
            info.setTime(m.time);
            info.setDeviceId(sn);
            info.setChildId(id);
            info.setChildType(childType.ordinal());
            // The child type is stored twice: its ordinal as child type (clearDevice and
            // startChannelQuery compare against the ordinal) and its name as AP type.
            info.setApType(childType.name());
            info.setUnReadCount(unread);
            info.setAlarmMessageType(m.type);
            info.setTitle(m.title);
            info.setDesc(m.body);
            // Without device details the serial number stands in for both the channel name and the
            // device name.
            info.setName(device == null ? sn : channelName(device, id));
            info.setDeviceName(device == null ? sn : device.name);
            out.add(info);
        }
    }

    private static String channelName(CloudServer.Device device, String channelId) {
        // A multi-channel device names channels from 1: device "Door" with 4 channels and channel
        // id "2" gives "Door-3"; a single-channel device just gives its name.
        return device.channelCount > 1 ? device.name + "-" + (parseInt(channelId) + 1) : device.name;
    }

    @Override
    public synchronized void insertMessages(List<UniChannelLatestMessageInfo> messages) {
        if (messages == null) {
            return;
        }
        for (UniChannelLatestMessageInfo info : messages) {
            // Entries are keyed by uuid, so inserting a channel that is already cached replaces
            // its entry while keeping its place in the insertion order.
            latest.put(info.getUuid(), info);
        }
    }

    @Override
    public synchronized void deleteMessages(List<String> ids) {
        if (ids != null) {
            for (String id : ids) {
                latest.remove(id);
            }
        }
    }

    /** Called once the channel's messages were deleted: its latest entry goes too. */
    @Override
    public synchronized void addMessage(UniChannelLatestMessageInfo message) {
        if (message != null) {
            // The entry is removed rather than added, since this is the notice that the channel's
            // messages are gone.
            latest.remove(message.getUuid());
        }
    }

    @Override
    public synchronized List<UniChannelLatestMessageInfo> getLatestMessages(boolean sortByTime, boolean unreadFirst) {
        List<UniChannelLatestMessageInfo> list = new ArrayList<>(latest.values());
        if (sortByTime) {
            // With unreadFirst, channels with unread alarms come before those without; within each
            // group, and whenever unreadFirst is off, newer latest times come first. Without
            // sortByTime the cache's insertion order is returned.
            Collections.sort(list, (a, b) -> {
                if (unreadFirst && (a.getUnReadCount() > 0) != (b.getUnReadCount() > 0)) {
                    return a.getUnReadCount() > 0 ? -1 : 1;
                }
                return Long.compare(b.getTime(), a.getTime());
            });
        }
        return list;
    }

    /** The channel (key deviceId$childId$childType) was opened: its alarms are read. */
    @Override
    public void clearDevice(String uuid) {
        UniChannelLatestMessageInfo info;
        // Only the lookup is done under the lock; the cloud calls below run without it, and the
        // entry's unread count is then reset on the cached object itself.
        synchronized (this) {
            info = latest.get(uuid);
        }
        String user = user();
        if (info == null || user == null) {
            return;
        }
        String kind = info.getChildType() == UniChannelLatestMessageInfo.ChildType.Ap.ordinal() ? KIND_AP_ALARM : KIND_ALARM;
        // Every alarm of that channel and kind is marked read, not only the latest one.
        server().markRead(user, idsOf(server().queryMessages(user, kind, info.getDeviceId(), parseInt(info.getChildId()), 0, 0, 0)));
        info.setUnReadCount(0);
        refreshUnreadCount();
    }

    @Override
    public void startChannelQuery(final int type, final String deviceId, final String channelId, final Handler handler) {
        // Runs on a new thread and deletes every alarm of the channel of this kind from the cloud,
        // then recounts unread alarms before replying.
        new Thread(() -> {
            String user = user();
            if (user == null) {
                handler.obtainMessage(2, NOT_LOGGED_IN, 0).sendToTarget();
                return;
            }
            String kind = type == UniChannelLatestMessageInfo.ChildType.Ap.ordinal() ? KIND_AP_ALARM : KIND_ALARM;
            // A failed delete code goes back to the handler as arg1 of a what-2 message; only
            // CloudServer.OK counts as success.
            int code = server().deleteMessages(user, idsOf(server().queryMessages(user, kind, deviceId, parseInt(channelId), 0, 0, 0)));
            refreshUnreadCount();
            if (code == CloudServer.OK) {
                handler.obtainMessage(1, 0, 0).sendToTarget();
            } else {
                handler.obtainMessage(2, code, 0).sendToTarget();
            }
        }).start();
    }

    // ---- alarm history of one channel ----

    @Override
    public List<UniAlarmMessageInfo> queryAlarmMessages(String sn, String channelId, String startTime, String endTime,
                                                        long fromId, long toId, int count, int queryType) throws BusinessException {
        // Request times of the alarm history are read as UTC; an empty time becomes 0.
        return queryAlarms(KIND_ALARM, sn, channelId, utc(startTime), utc(endTime), fromId, toId, count);
    }

    @Override
    public List<UniAlarmMessageInfo> queryApAlarmMessages(String sn, String apId, String startTime, String endTime,
                                                          long fromId, long toId, int count, int queryType) throws BusinessException {
        return queryAlarms(KIND_AP_ALARM, sn, apId, utc(startTime), utc(endTime), fromId, toId, count);
    }

    /**
     * Alarms of one channel in [from, to], newest first. fromId (when not -1) keeps only those
     * older than that message, toId (when not -1) only those newer than that one.
     */
    private List<UniAlarmMessageInfo> queryAlarms(String kind, String sn, String channelId, long from, long to,
                                                  long fromId, long toId, int count) throws BusinessException {
        String user = requireUser();
        List<UniAlarmMessageInfo> result = new ArrayList<>();
        CloudServer.Device device = server().getDevice(sn);
        for (CloudServer.Message m : server().queryMessages(user, kind, sn, parseInt(channelId), from, to, 0)) {
            // Ids act as an exclusive window: with fromId 50 and toId 10 only messages with ids 11
            // to 49 are kept; a value of 0 or below disables that bound.
            if ((fromId > 0 && m.id >= fromId) || (toId > 0 && m.id <= toId)) {
                continue;
            }
            result.add(toAlarm(m, device, kind));
            // A count of 0 or below returns every matching alarm.
            if (count > 0 && result.size() >= count) {
                break;
            }
        }
        return result;
    }

    private static UniAlarmMessageInfo toAlarm(CloudServer.Message m, CloudServer.Device device, String kind) {
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setId(m.id);
        info.setTime(m.time);
        info.setDeviceId(m.sn);
        info.setChildId(String.valueOf(m.channel));
        info.setChildType(KIND_AP_ALARM.equals(kind) ? UniChannelLatestMessageInfo.ChildType.Ap.name()
                : UniChannelLatestMessageInfo.ChildType.Channel.name());
        info.setAlarmMessageType(m.type);
        info.setDesc(m.body);
        info.setName(device == null ? m.sn : channelName(device, String.valueOf(m.channel)));
        if (device != null) {
            info.setCloudDeviceType(device.deviceType);
        }
        // Only read messages get a read type; unread ones keep whatever the info type starts with.
        if (m.read) {
            info.setReadType(UniMessageInfo.ReadType.Readed);
        }
        return info;
    }

    @Override
    public void queryRecords(int type, String deviceId, String channelId, String start, String end, Subscriber subscriber) {
        String kind = type == UniChannelLatestMessageInfo.ChildType.Ap.ordinal() ? KIND_AP_ALARM : KIND_ALARM;
        try {
            // Unlike the other history calls, these times are read in the device's default time
            // zone, and no id bounds or count apply; the subscriber is called on the caller's
            // thread.
            subscriber.onNext(queryAlarms(kind, deviceId, channelId, local(start), local(end), -1, -1, 0));
            subscriber.onCompleted();
        } catch (BusinessException e) {
            subscriber.onError(e);
        }
    }

    @Override
    public void markAsRead(int type, List<Long> ids) {
        String user = user();
        // A signed-out user or an empty id list does nothing, and the unread total is then not
        // recounted.
        if (user != null && ids != null && !ids.isEmpty()) {
            server().markRead(user, ids);
            refreshUnreadCount();
        }
    }

    @Override
    public boolean deleteMessagesByTime(String sn, String channelId, String startTime, String endTime, int queryType)
            throws BusinessException {
        return deleteByTime(KIND_ALARM, sn, channelId, startTime, endTime);
    }

    @Override
    public boolean deleteApMessagesByTime(String sn, String apId, String startTime, String endTime, int queryType)
            throws BusinessException {
        return deleteByTime(KIND_AP_ALARM, sn, apId, startTime, endTime);
    }

    private boolean deleteByTime(String kind, String sn, String channelId, String startTime, String endTime)
            throws BusinessException {
        String user = requireUser();
        // The whole time range of the channel is looked up first, and the ids found are deleted in
        // one call.
        List<CloudServer.Message> list = server().queryMessages(user, kind, sn, parseInt(channelId), utc(startTime), utc(endTime), 0);
        // True only when the cloud answers OK; the unread total is recounted either way.
        boolean ok = server().deleteMessages(user, idsOf(list)) == CloudServer.OK;
        refreshUnreadCount();
        return ok;
    }

    @Override
    public boolean deleteMessagesById(String sn, String channelId, List<Long> ids, int queryType, String time)
            throws BusinessException {
        // The given ids are deleted as they stand; serial number, channel, query type and time are
        // not consulted.
        boolean ok = server().deleteMessages(requireUser(), ids) == CloudServer.OK;
        refreshUnreadCount();
        return ok;
    }

    @Override
    public boolean deleteApMessagesById(String sn, String apId, List<Long> ids, int queryType) throws BusinessException {
        boolean ok = server().deleteMessages(requireUser(), ids) == CloudServer.OK;
        refreshUnreadCount();
        return ok;
    }

    /**
     * The device SDK reports no alarm-to-channel links; an alarm input is taken as linked to the
     * video channel of the same number.
     */
    @Override
    public List<Integer> getLinkChannelNums(String host, String username, String password, int alarmChannel, int timeout) {
        List<Integer> list = new ArrayList<>();
        // Channel 3's alarm input therefore maps to video channel 3 alone.
        list.add(alarmChannel);
        return list;
    }

    @Override
    public String getReadMessageRecord() {
        // An empty string comes back until something has been stored under this key.
        return prefs().getString("read_message_record", "");
    }

    // ---- unread counts ----

    @Override
    public void refreshUnreadCount() {
        String user = user();
        int count = 0;
        if (user != null) {
            // Unread alarms and unread AP alarms are summed into one total; signed out it is 0.
            count = server().unreadCount(user, KIND_ALARM) + server().unreadCount(user, KIND_AP_ALARM);
        }
        boolean changed;
        synchronized (this) {
            // Only growth raises the new-message flag: going from 3 to 5 unread sets it, going
            // from 5 to 2 leaves it as it was.
            changed = count > unreadCount;
            unreadCount = count;
            if (changed) {
                hasNewMessage = true;
            }
        }
        // The event goes out after every recount, whether or not the total changed.
        EventBus.getDefault().post(new UniMessageEvent("event_message_pushcenter_unread_change"));
    }

    @Override
    public synchronized boolean hasUnreadMessage() {
        return unreadCount > 0;
    }

    @Override
    public synchronized boolean hasNewMessage() {
        return hasNewMessage;
    }

    @Override
    public synchronized void setHasNewMessage(boolean hasNew) {
        hasNewMessage = hasNew;
    }

    @Override
    public void syncDevices() {
        String user = user();
        synchronized (this) {
            // The device list is rebuilt from scratch each time, and a signed-out user leaves it
            // empty.
            devices.clear();
            if (user != null) {
                for (CloudServer.Device d : server().devicesOf(user)) {
                    devices.add(d.sn);
                }
            }
            // A cache key starts with the device serial before its first "$"; entries of devices
            // no longer on the account are dropped, as is a key without "$", whose prefix is
            // empty.
            latest.keySet().removeIf(key -> !devices.contains(key.substring(0, Math.max(0, key.indexOf('$')))));
        }
    }

    @Override
    public void loadMessages() {
        List<String> sns;
        synchronized (this) {
            // The device list is copied under the lock so the network queries below run without
            // holding it.
            sns = new ArrayList<>(devices);
        }
        List<UniChannelLatestMessageParams> params = new ArrayList<>();
        for (String sn : sns) {
            params.add(buildLatestMessageParams(sn, true));
        }
        try {
            // An empty operation type asks without marking anything read; a sign-out in the
            // meantime leaves the cache as it was.
            insertMessages(getLatestAlarmMessages(params, "", 15000));
        } catch (BusinessException e) {
            // signed out: nothing to load
        }
        refreshUnreadCount();
    }

    @Override
    public void clearMessages() {
        synchronized (this) {
            // Resets the cache, the device list, the personal cursor and the new-message flag.
            latest.clear();
            devices.clear();
            personalCursor = Long.MAX_VALUE;
            hasNewMessage = false;
        }
    }

    @Override
    public void deleteLocalDevice(String uid) {
        removeDevice(uid);
    }

    @Override
    public void deleteCloudDevice(String sn) {
        removeDevice(sn);
        refreshUnreadCount();
        // A cloud device's removal also recounts unread alarms and asks the message center to
        // refresh; a local device only leaves the cache.
        new MessageCenterEvent("message_center_refresh_cloud_action").notifyEvent();
    }

    private synchronized void removeDevice(String id) {
        devices.remove(id);
        // Matching on the serial plus "$" keeps other devices intact: removing "AB" drops "AB$0$0"
        // but not "ABC$0$0".
        latest.keySet().removeIf(key -> key.startsWith(id + "$"));
    }

    /** The device was removed from the account: its alarms go from the cloud too. */
    @Override
    public void deleteDeviceMessages(int type, String sn) {
        String user = user();
        if (user != null) {
            // Channel -1 is passed for the device as a whole, and alarms and AP alarms are deleted
            // together in one call.
            List<Long> ids = idsOf(server().queryMessages(user, KIND_ALARM, sn, -1, 0, 0, 0));
            ids.addAll(idsOf(server().queryMessages(user, KIND_AP_ALARM, sn, -1, 0, 0, 0)));
            server().deleteMessages(user, ids);
        }
        removeDevice(sn);
    }

    // ---- mailbox: personal, system and fault messages ----

    /** The newest personal, system and fault message ids, keyed by MsgType name. */
    @Override
    public void reload(final Handler handler) {
        // Runs on a new thread; the result map always holds all three kinds, each with its newest
        // message when one exists.
        new Thread(() -> {
            String user = user();
            if (user == null) {
                handler.obtainMessage(2, NOT_LOGGED_IN, 0).sendToTarget();
                return;
            }
            HashMap<String, UniPushCenterMessageInfo> result = new HashMap<>();
            putNewest(result, user, KIND_PERSONAL, UniMessageInfo.MsgType.UserPushMessage);
            putNewest(result, user, KIND_SYSTEM, UniMessageInfo.MsgType.SystemMessage);
            putNewest(result, user, KIND_BREAK, UniMessageInfo.MsgType.FaultOperateMessage);
            handler.obtainMessage(1, 0, 0, result).sendToTarget();
        }).start();
    }

    private static void putNewest(Map<String, UniPushCenterMessageInfo> out, String user, String kind, UniMessageInfo.MsgType type) {
        UniPushCenterMessageInfo info = new UniPushCenterMessageInfo();
        info.mMsgType = type;
        // The last argument of 1 asks for a single message, the newest of that kind.
        List<CloudServer.Message> list = server().queryMessages(user, kind, null, -1, 0, 0, 1);
        if (!list.isEmpty()) {
            // Id and time are narrowed to int, and the millisecond time is turned into seconds
            // first.
            info.setId((int) list.get(0).id);
            info.mTitle = list.get(0).title;
            info.setTime((int) (list.get(0).time / 1000));
        }
        // A kind without messages still gets an entry carrying only its message type.
        out.put(type.name(), info);
    }

    /** First page of personal messages (a refresh). */
    @Override
    public void loadLatest(Handler handler) {
        synchronized (this) {
            // Resetting the cursor to the largest id makes the next page start from the newest
            // message.
            personalCursor = Long.MAX_VALUE;
        }
        loadPersonalPage(handler);
    }

    /** Next page of personal messages; arg1 4003 when there are no more. */
    @Override
    public void loadSummary(Handler handler) {
        loadPersonalPage(handler);
    }

    /**
     * The cursor is read under the lock, messages with smaller ids are collected up to PAGE, and
     * the cursor moves to the last collected id, so each call continues below the previous page.
     */
    private void loadPersonalPage(final Handler handler) {
        new Thread(() -> {
            String user = user();
            if (user == null) {
                handler.obtainMessage(2, NOT_LOGGED_IN, 0).sendToTarget();
                return;
            }
            List<UniUserPushMessageInfo> page = new ArrayList<>();
            long cursor;
            synchronized (this) {
                cursor = personalCursor;
            }
            for (CloudServer.Message m : server().queryMessages(user, KIND_PERSONAL, null, -1, 0, 0, 0)) {
                // Example: with a cursor of 100 and messages 120, 99, 98 and so on, the page
                // starts at 99; if its twentieth message has id 70, the next call starts below 70.
                if (m.id < cursor) {
                    page.add(toPersonal(m));
                    if (page.size() >= PAGE) {
                        break;
                    }
                }
            }
            // An empty page leaves the cursor unchanged and answers with NO_MORE.
            if (page.isEmpty()) {
                handler.obtainMessage(2, NO_MORE, 0).sendToTarget();
                return;
            }
            synchronized (this) {
                personalCursor = page.get(page.size() - 1).getId();
            }
            handler.obtainMessage(1, 0, 0, page).sendToTarget();
        }).start();
    }

    /** A personal message: type is the message's type, content its JSON body. */
    private static UniUserPushMessageInfo toPersonal(CloudServer.Message m) {
        UniUserPushMessageInfo info = new UniUserPushMessageInfo();
        info.setId(m.id);
        info.setTime(m.time);
        info.setType(m.type);
        info.setTitle(m.title);
        info.setContent(m.body);
        info.setDeviceId(m.sn);
        info.setChannelId(String.valueOf(m.channel));
        JSONObject body = json(m.body);
        // The statuses come from the message's JSON body; a missing key or an unparsable body
        // gives an empty string.
        info.setMessageStatus(body.optString("messageStatus"));
        info.setApplyStatus(body.optString("applyStatus"));
        if (m.read) {
            info.setReadType(UniMessageInfo.ReadType.Readed);
        }
        return info;
    }

    @Override
    public void getPersonalMessageDetail(final long id, final Handler handler) {
        new Thread(() -> {
            String user = user();
            CloudServer.Message m = user == null ? null : personal(user, id);
            if (m == null) {
                // A signed-out user answers NOT_LOGGED_IN, an unknown id answers NO_MORE.
                handler.obtainMessage(2, user == null ? NOT_LOGGED_IN : NO_MORE, 0).sendToTarget();
                return;
            }
            List<Long> ids = new ArrayList<>();
            ids.add(id);
            server().markRead(user, ids);
            // The message is marked read on the cloud and on the returned copy, so the detail
            // shows as read straight away.
            m.read = true;
            handler.obtainMessage(1, 0, 0, toPersonal(m)).sendToTarget();
        }).start();
    }

    private static CloudServer.Message personal(String user, long id) {
        for (CloudServer.Message m : server().queryMessages(user, KIND_PERSONAL, null, -1, 0, 0, 0)) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    private static CloudServer.Message personal(String user, String msgId) throws BusinessException {
        // A message id that does not parse becomes -1, matches no message, and so ends in the
        // DEVICE_NOT_FOUND error.
        CloudServer.Message m = personal(user, parseLong(msgId));
        if (m == null) {
            throw new BusinessException(CloudServer.DEVICE_NOT_FOUND);
        }
        return m;
    }

    /** Writes the answer into the message body, as the cloud keeps it with the message. */
    private static void setStatus(CloudServer.Message m, String key, String value) {
        JSONObject body = json(m.body);
        try {
            // If the value cannot be written, the body is left as it was.
            body.put(key, value);
        } catch (JSONException e) {
            return;
        }
        m.body = body.toString();
    }

    /** The applicant asked for a device share: agreeing shares the device with them. */
    @Override
    public void replyApplyPermission(String msgId, String ownerId, String companyId, String authType, boolean agree,
                                     String remainHours, String shareToken, String deviceId, int timeout) throws BusinessException {
        String user = requireUser();
        CloudServer.Message m = personal(user, msgId);
        if (agree) {
            // The applicant is read from "applicant", falling back to "userId" in the body.
            String applicant = json(m.body).optString("applicant", json(m.body).optString("userId"));
            int code = server().shareDevice(user, deviceId, applicant);
            if (code != CloudServer.OK) {
                throw new BusinessException(code);
            }
        }
        // The answer is recorded as "01" for agree and "02" for refuse, the same codes the other
        // replies use.
        setStatus(m, "messageStatus", agree ? "01" : "02");
    }

    /** A share offered to this account: agreeing takes the share. */
    @Override
    public void replyBrowShare(String msgId, String shareToken, boolean agree, String deviceId, int timeout)
            throws BusinessException {
        String user = requireUser();
        CloudServer.Message m = personal(user, msgId);
        // Only a refusal reaches the cloud; an agreement changes only the message status.
        if (!agree) {
            server().unshareDevice(deviceId, user);
        }
        setStatus(m, "messageStatus", agree ? "01" : "02");
    }

    @Override
    public boolean replyReverseShare(String userId, String userStatus, String applyId, String msgId, int timeout)
            throws BusinessException {
        CloudServer.Message m = personal(requireUser(), msgId);
        setStatus(m, "messageStatus", userStatus);
        return true;
    }

    /** Shares the asked devices back to the company's account. */
    @Override
    public boolean submitReverseShare(long msgId, String applyId, long companyId, String companyEmail, int sharePeriod,
                                      long endTime, int shareType, List<ApplyPermissionBean> applyDevices, int timeout)
            throws BusinessException {
        String user = requireUser();
        CloudServer.Message m = personal(user, String.valueOf(msgId));
        JSONObject body = json(m.body);
        // The device comes from the body's "deviceId", else from the message's own serial; without
        // a device or a company email nothing is deposited, yet the message is still marked
        // agreed.
        String sn = body.optString("deviceId", m.sn);
        if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(companyEmail)) {
            // agreed for the period the company asked: the device is deposited with it for that period
            int code = server().depositDevice(user, sn, companyEmail, sharePeriod, body.optString("power"));
            if (code != CloudServer.OK) {
                throw new BusinessException(code);
            }
        }
        setStatus(m, "messageStatus", "01");
        return true;
    }

    /** A company asks to delete a device it manages for this account: agreeing unbinds it. */
    @Override
    public void replyB2CDeviceDelete(String deviceId, String deviceName, long companyId, String companyName,
                                     String companyEmail, String cosOpenUserId, String loginName, long uuid, boolean agree,
                                     int timeout) throws BusinessException {
        String user = requireUser();
        if (agree) {
            // The unbind runs first; when it fails the exception leaves the message status
            // unchanged.
            int code = server().unbindDevice(user, deviceId);
            if (code != CloudServer.OK) {
                throw new BusinessException(code);
            }
        }
        // This lookup returns null for an unknown id, so then no status is written.
        CloudServer.Message m = personal(user, uuid);
        if (m != null) {
            setStatus(m, "messageStatus", agree ? "01" : "02");
        }
    }

    /** An unbind request (its body names the uuid): agreeing unbinds the device it names. */
    @Override
    public boolean dealMessage(boolean agree, String uuid, int timeout) throws BusinessException {
        String user = requireUser();
        for (CloudServer.Message m : server().queryMessages(user, KIND_PERSONAL, null, -1, 0, 0, 0)) {
            JSONObject body = json(m.body);
            // Messages are matched by the "uuid" inside their body, not by message id; the first
            // match is answered.
            if (uuid != null && uuid.equals(body.optString("uuid"))) {
                if (agree) {
                    int code = server().unbindDevice(user, body.optString("deviceId", m.sn));
                    if (code != CloudServer.OK) {
                        throw new BusinessException(code);
                    }
                }
                setStatus(m, "messageStatus", agree ? "01" : "02");
                return true;
            }
        }
        // False tells the caller that no message carried this uuid.
        return false;
    }

    /** A page of fault messages below the cursor ("" for the first); the info carries the next cursor. */
    @Override
    public BreakMessageInfo getBreakMessages(String pageSize, String cursor, String userId, int timeout)
            throws BusinessException {
        String user = requireUser();
        // A page size that does not parse to a positive number falls back to PAGE.
        int size = parseInt(pageSize) > 0 ? parseInt(pageSize) : PAGE;
        // An empty cursor starts from the newest fault message.
        long below = TextUtils.isEmpty(cursor) ? Long.MAX_VALUE : parseLong(cursor);
        List<BreakMsgBean> beans = new ArrayList<>();
        long last = -1;
        for (CloudServer.Message m : server().queryMessages(user, KIND_BREAK, null, -1, 0, 0, 0)) {
            if (m.id < below) {
                beans.add(toBreak(m));
                last = m.id;
                if (beans.size() >= size) {
                    break;
                }
            }
        }
        BreakMessageInfo info = new BreakMessageInfo();
        info.setBreakMsgBeans(beans);
        // A short page means the end: with size 20 and 20 beans ending at id 81 the next cursor is
        // "81", while 12 beans give "" and the next call would begin again from the newest.
        info.setNextCursor(beans.size() < size ? "" : String.valueOf(last));
        return info;
    }

    /** System messages of the account below beforeId (-1: from the newest), newest first. */
    @Override
    public List<UniSystemMessageInfo> getSystemMessages(long beforeId, int count, int timeout) throws BusinessException {
        String user = requireUser();
        List<UniSystemMessageInfo> result = new ArrayList<>();
        for (CloudServer.Message m : server().queryMessages(user, KIND_SYSTEM, null, -1, 0, 0, 0)) {
            // A negative beforeId takes every system message; otherwise only ids below it count.
            if (beforeId < 0 || m.id < beforeId) {
                UniSystemMessageInfo info = new UniSystemMessageInfo();
                info.setId(m.id);
                info.setTime(m.time);
                info.setTitle(m.title);
                info.setContent(m.body);
                result.add(info);
                if (count > 0 && result.size() >= count) {
                    break;
                }
            }
        }
        return result;
    }

    private static BreakMsgBean toBreak(CloudServer.Message m) {
        BreakMsgBean bean = new BreakMsgBean();
        bean.setId(m.id);
        bean.setTime(m.time);
        bean.setTitle(m.title);
        bean.setContent(m.body);
        bean.setDeviceId(m.sn);
        return bean;
    }

    // ---- push ----

    @Override
    public String getPushToken(Context context) {
        // Falls back to the context kept by init when the caller passes none.
        return CountryUtil.getPushToken(context != null ? context : this.context);
    }

    @Override
    public void getSubscribeState(final Handler handler) {
        new Thread(() -> {
            String user = user();
            if (user == null) {
                handler.obtainMessage(2, NOT_LOGGED_IN, 0).sendToTarget();
                return;
            }
            // the account's reminder as the cloud's push service keeps it
            CloudServer.PushConfig config = server().getPushConfig(user);
            UniPushConfigInfo info = new UniPushConfigInfo();
            info.setStatus(config.status);
            List<String> times = new ArrayList<>(config.receiveTime);
            // until a period is set, reminders come at any time of day
            if (times.isEmpty()) {
                times.add("00:00-23:59");
            }
            info.setReceiveTime(times);
            handler.obtainMessage(1, 0, 0, info).sendToTarget();
        }).start();
    }

    @Override
    public void setSubscribeState(final int state, final String time, final Handler handler) {
        new Thread(() -> {
            String user = user();
            if (user == null) {
                handler.obtainMessage(2, NOT_LOGGED_IN, 0).sendToTarget();
                return;
            }
            // kept by the cloud's push service, which pushes only what it lets through
            List<String> times = time == null ? server().getPushConfig(user).receiveTime : Collections.singletonList(time);
            // The handler gets Boolean.TRUE on OK and the cloud's code as arg1 otherwise.
            int code = server().setPushConfig(user, state, times);
            if (code == CloudServer.OK) {
                handler.obtainMessage(1, 0, 0, Boolean.TRUE).sendToTarget();
            } else {
                handler.obtainMessage(2, code, 0).sendToTarget();
            }
        }).start();
    }

    @Override
    public void setMessagePushEnabled(boolean enabled) {
        prefs().edit().putBoolean("message_push_enabled", enabled).apply();
    }

    // ---- message fragments of the play screens ----

    @Override
    public Fragment createMessageFragment(String deviceId, String ip, String uid, String channelNum, Date date,
                                          boolean flag) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("uid", uid);
        // The uid is stored under both "uid" and "devSN".
        bundle.putString("devSN", uid);
        bundle.putString("channelNum", channelNum);
        bundle.putSerializable("alarmTime", date);
        bundle.putBoolean("bool_param", flag);
        return HistoryMessageFragment.newInstance(bundle);
    }

    @Override
    public Fragment createPkFragment(Bundle params) {
        return HistoryMessageFragment.newInstance(params);
    }

    @Override
    public Fragment createDefaultFragment(Bundle params) {
        return HistoryMessageFragment.newInstance(params);
    }

    // ---- helpers ----

    private SharedPreferences prefs() {
        // Fails if init has not run, since context is still null then.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static List<Long> idsOf(List<CloudServer.Message> list) {
        List<Long> ids = new ArrayList<>();
        for (CloudServer.Message m : list) {
            ids.add(m.id);
        }
        return ids;
    }

    private static JSONObject json(String text) {
        try {
            // A null body is treated as an empty object, and malformed JSON also yields an empty
            // object, so callers can use optString without checks.
            return new JSONObject(text == null ? "{}" : text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static int parseInt(String s) {
        try {
            // A null or non-numeric string gives -1, because the NullPointerException from trim
            // and NumberFormatException are both RuntimeExceptions.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A request time (UTC "yyyy-MM-dd HH:mm:ss") in milliseconds; 0 when absent. */
    private static long utc(String time) {
        return parse(time, TimeZone.getTimeZone("UTC"));
    }

    /** A local "yyyy-MM-dd HH:mm:ss" time in milliseconds; 0 when absent. */
    private static long local(String time) {
        return parse(time, TimeZone.getDefault());
    }

    private static long parse(String time, TimeZone zone) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        // A new formatter per call, as SimpleDateFormat is not thread-safe and these helpers run
        // on the caller's and worker threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(zone);
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            // A time in another format is treated like an absent one and becomes 0.
            return 0;
        }
    }
}
