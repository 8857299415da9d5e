package alarm;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.SubscribeFullBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.AppContext;

/**
 * State of one alarm-message subscription session (SubscribeActivity and the pages it opens): the
 * device or channel being edited, the push switch, the alarm types with the channels subscribed to
 * each (-1: a device alarm, of the whole device), and the face groups chosen per channel. The pages edit it in place;
 * subscribeTask sends it to the cloud.
 */
public class AlarmManager {

    /** Alarm types the device raises itself (not per channel): subscribed with -1. */
    private static final List<Integer> DEVICE_ALARMS = Arrays.asList(14, 15, 16, 44);
    /** Top-level type whose members are all device alarms. */
    private static final int DEVICE_ALARM_GROUP = 7;
    /** Top-level groups and their member types, as the pages list them. */
    private static final int[][] GROUPS = {
            {7, 14, 15, 16},
            {8, 44, 11, 10, 9, 12, 13, 21, 23, 24, 26, 27, 28, 19, 25, 22, 31, 33},
            {1, 17, 18},
            {34, 39, 40, 41, 42}};
    /** Types offered on the top-level page, in display order. */
    private static final int[] TOP_TYPES = {0, 1, 2, 3, 4, 5, 34, 6, 7, 20, 8};

    private static volatile AlarmManager instance;

    private DeviceEntity device;
    private boolean channelMode;
    private int channel = -1;
    private SubscribeFullBean fullBean;
    private final List<SubscribeBean> subscribes = new ArrayList<>();
    private boolean pushEnabled;
    private FaceDBCloudInfo localFaceDbInfo;
    private final Map<Integer, FaceDBCloudInfo> cloudFaceDbInfos = new HashMap<>();
    private final Map<Integer, List<FaceDBInfo>> selectedFaceDbMap = new HashMap<>();
    private boolean singleChannel;

    public static AlarmManager getInstance() {
        if (instance == null) {
            synchronized (AlarmManager.class) {
                if (instance == null) {
                    instance = new AlarmManager();
                }
            }
        }
        return instance;
    }

    /** Starts a new session: nothing of an earlier one is kept. */
    public synchronized void init() {
        device = null;
        channelMode = false;
        channel = -1;
        fullBean = null;
        subscribes.clear();
        pushEnabled = false;
        localFaceDbInfo = null;
        cloudFaceDbInfos.clear();
        selectedFaceDbMap.clear();
    }

    /** Ends the session (the subscribe page closes). */
    public void release() {
        init();
    }

    /** Drops the face groups fetched per channel by the channel picker; choices stay. */
    public synchronized void clear() {
        cloudFaceDbInfos.clear();
    }

    // ---- what is edited ----

    public synchronized void setChannel(boolean isChannel, int channelNum) {
        channelMode = isChannel;
        channel = channelNum;
    }

    public synchronized void setDevice(DeviceEntity device) {
        this.device = device;
    }

    public synchronized DeviceEntity getDevice() {
        return device;
    }

    public synchronized void setFullBean(SubscribeFullBean fullBean) {
        this.fullBean = fullBean;
    }

    /** Device-level subscription (of all channels), as opposed to the one of a single channel. */
    public synchronized boolean isDeviceMode() {
        return !channelMode;
    }

    /** Channel-level mode: the face groups are those of the channel edited. */
    public synchronized boolean isLocal() {
        return channelMode;
    }

    public synchronized int getLocalChannel() {
        return channel;
    }

    /** The channel whose subscription the pages show: the one edited, at device level the device's first. */
    public synchronized int getCurrentChannel() {
        return channelMode ? channel : 0;
    }

    /**
     * The channels a per-channel type is subscribed with: the one edited, at device level every channel of
     * the device (the settings hub keeps only the channel numbers the device has when it reads them back).
     */
    private List<Integer> editedChannels() {
        List<Integer> nums = new ArrayList<>();
        if (channelMode) {
            nums.add(channel);
            return nums;
        }
        int count = device == null ? 1 : Math.max(1, device.getChannelCount());
        for (int i = 0; i < count; i++) {
            nums.add(i);
        }
        return nums;
    }

    /** Whether the device shown in settings has a single channel (its settings are the device's). */
    public synchronized void setSingleChannel(boolean singleChannel) {
        this.singleChannel = singleChannel;
    }

    public synchronized boolean isSingleChannel() {
        return singleChannel;
    }

    /** Shared devices keep subscriptions of their own on the cloud of this app. */
    public boolean isShareSupported() {
        return true;
    }

    // ---- push switch ----

    public synchronized void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public synchronized boolean isPushEnabled() {
        return pushEnabled;
    }

    /** Reads the push switch of the mode edited from the cloud's record. */
    public synchronized void updateStatus() {
        if (fullBean == null) {
            pushEnabled = false;
            return;
        }
        String value = channelMode ? fullBean.getChannelMessageSwitch() : fullBean.getDeviceMessageSwitch();
        pushEnabled = "on".equalsIgnoreCase(value);
    }

    // ---- subscriptions ----

    /** First subscription of the device: every type subscribed for the device or the channel. */
    public synchronized void initSubscribe() {
        subscribes.clear();
        for (int type : TOP_TYPES) {
            bean(type).getNums().addAll(editedChannels());
            if (isGroup(type)) {
                for (int member : members(type)) {
                    if (DEVICE_ALARMS.contains(member)) {
                        bean(member).getNums().add(-1);
                    } else {
                        bean(member).getNums().addAll(editedChannels());
                    }
                }
            }
        }
    }

    public synchronized void setEvents(List<SubscribeBean> events) {
        subscribes.clear();
        if (events != null) {
            for (SubscribeBean e : events) {
                SubscribeBean b = new SubscribeBean();
                b.setAlarmId(e.getAlarmId());
                b.setNums(e.getNums() == null ? new ArrayList<Integer>() : new ArrayList<>(e.getNums()));
                subscribes.add(b);
            }
        }
    }

    public synchronized List<SubscribeBean> getSubscribes() {
        return new ArrayList<>(subscribes);
    }

    /** Unsubscribes every type. */
    public synchronized void clearSubscribe() {
        for (SubscribeBean b : subscribes) {
            b.getNums().clear();
        }
    }

    /** Ticks or unticks a top-level type (and the members of a group) for what is edited. */
    public synchronized void setAlarmSubscribed(int alarmId, boolean subscribed) {
        setChannelSubscribe(alarmId, subscribed);
        if (isGroup(alarmId)) {
            for (int member : members(alarmId)) {
                if (DEVICE_ALARMS.contains(member)) {
                    if (!isSubAlarmLocked(member)) setGlobalSubscribe(member, subscribed);
                } else {
                    setChannelSubscribe(member, subscribed);
                }
            }
        }
    }

    /** Subscribes (or not) a device alarm: -1 in its numbers. */
    public synchronized void setGlobalSubscribe(int alarmId, boolean subscribed) {
        mark(bean(alarmId).getNums(), -1, subscribed);
    }

    /** Subscribes (or not) the type for the edited channel (at device level, for all its channels). */
    public synchronized void setChannelSubscribe(int alarmId, boolean subscribed) {
        for (int num : editedChannels()) {
            mark(bean(alarmId).getNums(), num, subscribed);
        }
    }

    /** The channels (or alarm inputs) subscribed to the type. */
    public synchronized List<Integer> getAlarmChannels(int alarmId) {
        SubscribeBean b = find(alarmId);
        return b == null ? new ArrayList<Integer>() : new ArrayList<>(b.getNums());
    }

    public synchronized void setAlarmChannels(int alarmId, List<Integer> nums) {
        bean(alarmId).setNums(new ArrayList<>(nums));
    }

    /** A sub-type the device does not report (the cloud's record lists each type the device pushes). */
    public synchronized boolean isAlarmUnsupported(int alarmId) {
        return fullBean != null && fullBean.getFirstInvoke() != 1 && find(alarmId) == null;
    }

    /** A top-level type that can't be changed for what is edited. */
    public synchronized boolean isAlarmLocked(int alarmType) {
        if (alarmType == DEVICE_ALARM_GROUP) {
            return channelMode;
        }
        if (isGroup(alarmType)) {
            for (int member : members(alarmType)) {
                if (!isAlarmUnsupported(member)) {
                    return false;
                }
            }
            return true;
        }
        return isAlarmUnsupported(alarmType);
    }

    /** A device alarm can't be changed from a channel's subscription. */
    public synchronized boolean isSubAlarmLocked(int alarmId) {
        return channelMode && DEVICE_ALARMS.contains(alarmId);
    }

    /** Events to send: type (as text) -> numbers. */
    private synchronized HashMap<String, List<Integer>> eventMap() {
        HashMap<String, List<Integer>> map = new HashMap<>();
        for (SubscribeBean b : subscribes) {
            map.put(String.valueOf(b.getAlarmId()), new ArrayList<>(b.getNums()));
        }
        return map;
    }

    /**
     * Sends the session to the cloud. The handler gets what 1 with Boolean.TRUE once the cloud took
     * it (errors as BaseRxOnSubscribe reports them).
     */
    public BaseRxOnSubscribe subscribeTask(final Handler handler) {
        return new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String userId;
                String sn;
                String channelId;
                String onOff;
                boolean faceSelected;
                HashMap<Integer, List<FaceDBInfo>> faces;
                String shareType;
                synchronized (AlarmManager.this) {
                    userId = String.valueOf(AppContext.getUserProvider().getUserInfo().getUserId());
                    sn = device == null ? "" : device.getSN();
                    channelId = String.valueOf(channelMode ? channel : -1);
                    onOff = pushEnabled ? "on" : "off";
                    faces = new HashMap<>(selectedFaceDbMap);
                    faceSelected = !faces.isEmpty();
                    shareType = device != null && device.getIsShared() == 1 ? "03" : "";
                }
                boolean ok = AppContext.getDeviceService().setSubscribeConfig(userId, sn, onOff, onOff, "on",
                        faceSelected ? onOff : "off", channelId, eventMap(), faces, 2, shareType, 15000);
                handler.obtainMessage(1, Boolean.valueOf(ok)).sendToTarget();
            }
        };
    }

    // ---- face groups ----

    /** Face groups of the channel edited (channel mode), from the subscribe page's intent. */
    public synchronized void setFaceDBInfo(FaceDBCloudInfo info, Context context) {
        localFaceDbInfo = info;
        keepSelected(channel, info);
    }

    public synchronized FaceDBCloudInfo getLocalFaceDbInfo() {
        if (localFaceDbInfo == null) {
            FaceDBCloudInfo empty = new FaceDBCloudInfo();
            empty.setFaceDBInfos(new ArrayList<FaceDBInfo>());
            return empty;
        }
        return localFaceDbInfo;
    }

    /** Face groups of one channel of the device, fetched by the channel picker. */
    public synchronized void setFaceInfo(Context context, int channel, FaceDBCloudInfo info) {
        cloudFaceDbInfos.put(channel, info);
        if (!selectedFaceDbMap.containsKey(channel)) {
            keepSelected(channel, info);
        }
    }

    /** The groups the cloud answers selected (picked with the saved subscription) are the channel's choice. */
    private void keepSelected(int channel, FaceDBCloudInfo info) {
        List<FaceDBInfo> selected = new ArrayList<>();
        if (info != null && info.getFaceDBInfos() != null) {
            for (FaceDBInfo f : info.getFaceDBInfos()) {
                if (f.isSelected()) {
                    selected.add(f);
                }
            }
        }
        if (!selected.isEmpty()) {
            selectedFaceDbMap.put(channel, selected);
        }
    }

    public synchronized FaceDBCloudInfo getFaceInfo(int channel) {
        return cloudFaceDbInfos.get(channel);
    }

    public synchronized FaceDBCloudInfo getCloudFaceDbInfo(int channel) {
        return cloudFaceDbInfos.get(channel);
    }

    /** Chosen face groups per channel; the face pages edit this map in place. */
    public synchronized Map<Integer, List<FaceDBInfo>> getSelectedFaceDbMap() {
        return selectedFaceDbMap;
    }

    /** Face recognition alarms (type 6) can be narrowed to face groups: the device has a face database. */
    public synchronized boolean isFaceSupported() {
        if (channelMode) {
            return localFaceDbInfo != null;
        }
        return device != null && device.hasAbility("FaceDetect");
    }

    public boolean isFaceEnabled() {
        return isFaceSupported();
    }

    // ---- names ----

    /**
     * The name of an alarm type: the app's string "subscribe_alarm_type_" + id; the type number when
     * the resources have no such string.
     */
    public String getAlarmName(Context context, int alarmId) {
        int res = context.getResources().getIdentifier("subscribe_alarm_type_" + alarmId, "string", context.getPackageName());
        return res != 0 ? context.getString(res) : String.valueOf(alarmId);
    }

    // ---- helpers ----

    private static boolean isGroup(int type) {
        for (int[] g : GROUPS) {
            if (g[0] == type) {
                return true;
            }
        }
        return false;
    }

    private static int[] members(int type) {
        for (int[] g : GROUPS) {
            if (g[0] == type) {
                return Arrays.copyOfRange(g, 1, g.length);
            }
        }
        return new int[0];
    }

    private SubscribeBean find(int alarmId) {
        for (SubscribeBean b : subscribes) {
            if (b.getAlarmId() == alarmId) {
                return b;
            }
        }
        return null;
    }

    private SubscribeBean bean(int alarmId) {
        SubscribeBean b = find(alarmId);
        if (b == null) {
            b = new SubscribeBean();
            b.setAlarmId(alarmId);
            b.setNums(new ArrayList<Integer>());
            subscribes.add(b);
        } else if (b.getNums() == null) {
            b.setNums(new ArrayList<Integer>());
        }
        return b;
    }

    private static void mark(List<Integer> nums, int num, boolean on) {
        if (on) {
            if (!nums.contains(num)) {
                nums.add(num);
            }
        } else {
            nums.remove(Integer.valueOf(num));
        }
    }
}
