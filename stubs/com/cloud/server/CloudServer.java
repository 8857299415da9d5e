/*
 * Stand-in for the vendor's cloud and account servers (account, device, share, message, cloud
 * record and push-id services behind the cloud SDKs). Nothing here goes to the network: every
 * record is held in memory in this one object, so what the app writes through the SDK stand-ins
 * (bind, rename, share, unbind, mark read, delete) is what it reads back. Server addresses handed
 * to the SDKs are only kept. Cloud-storage packages (a purchase) answer unpaid unless a test's own
 * call sets one with setCloudPackage.
 */
package com.cloud.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.AppDefine.AlarmId;
import com.mm.android.mobilecommon.dmss.AppDefine.AlarmTypeDCloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class CloudServer {

    /** Result codes of this stand-in; 20000 and the ones the callers test for keep their values. */
    public static final int OK = 20000;
    public static final int WRONG_PASSWORD = 3;
    public static final int ACCOUNT_NOT_FOUND = 2;
    public static final int ACCOUNT_EXISTS = 23002;
    public static final int VERIFY_CODE_WRONG = 23020;
    public static final int NOT_LOGGED_IN = 40004;
    public static final int DEVICE_NOT_FOUND = 40003;
    public static final int DEVICE_BOUND_BY_OTHER = 40010;
    public static final int NOT_SUPPORTED = 40020;
    public static final int OLD_PASSWORD_WRONG = 3036;
    /** A third-party identity bound to another account (the code the bind page handles). */
    public static final int THIRD_BOUND_BY_OTHER = 23018;

    public static class Account {
        public String username;
        public String password;
        public String email;
        public String phone;
        public String nickName;
        public long userId;
        public String openUserId;
        /** The phone settings the app saved for the account (JSON), handed back at sign-in. */
        public String config;
        /** The account's user type, handed back at sign-in (the app gates share and deposit on 100); 0: none. */
        public int type;
        /** The third-party identities bound to the account: its user id at each sign-in service (google, facebook, line), one of a type. */
        public final Map<String, String> thirdIds = new HashMap<>();
    }

    public static class Device {
        public String sn;
        public String name;
        public String owner;
        public String devUser;
        public String devPassword;
        public int deviceType;
        public int devPlatform;
        public int channelCount = 1;
        /** Ability names of each channel, comma separated, as the device reported them when it was bound ("": none). */
        public final Map<Integer, String> channelAbility = new HashMap<>();
        /** Ability names, comma separated (as the device list carries them), as the device reported them when it was bound. */
        public String ability = "";
        /** The model, the kind (catalog: NVR, VTO, BSC...) and the capabilities (DeviceCaps JSON, null: none) the device reported when it was bound. */
        public String model;
        public String catalog;
        public String caps;
        public boolean online = true;
        public String recordCryptKey;
        /** Last device-info JSON written through ModifyDeviceInfo. */
        public String info;
        /** Firmware the device runs (null: not reported) and the newer one the cloud offers (null: none). */
        public String swVersion;
        public String latestVersion;
        /** The firmware upgrade the cloud last ran for the device: "Idle", "Upgrading", "Succeeded"; progress in %. */
        public String upgradeState = "Idle";
        public int upgradeProgress;
        public final Set<String> sharedWith = new HashSet<>();
        /** When each share of sharedWith began (ms since the epoch). */
        public final Map<String, Long> sharedSince = new HashMap<>();
        /** The hub rights each share gives (key of sharedWith), as the cloud hands them back (arcAuth JSON). */
        public final Map<String, String> shareRights = new HashMap<>();
        /** The rights each share gives (key of sharedWith), as the share page names them (comma separated). */
        public final Map<String, String> shareFunctions = new HashMap<>();
        /** The deposits of the device, by company account (key of sharedWith): shares that give a company its authority for a period. */
        public final Map<String, Deposit> deposits = new HashMap<>();
        public final Map<Integer, Map<String, Boolean>> abilityStatus = new HashMap<>();
        public final Map<Integer, List<String>> channelAlarms = new HashMap<>();
        /** The alarm subscriptions users saved for the device (the app's record, JSON), by user|channel; channel -1: the device's own. */
        public final Map<String, String> subscriptions = new HashMap<>();
        /** The face groups picked with them, by user|channel. */
        public final Map<String, Set<String>> facePicks = new HashMap<>();
        public final Map<Integer, Integer> cloudPackages = new HashMap<>();
        /** The operations app users carried out on the device through the cloud (its app log), newest first. */
        public final List<AppLog> appLog = new ArrayList<>();

        /** 1 when this device reaches the user through a share, 0 when the user owns it. */
        public int isSharedTo(String user) {
            return key(owner).equals(key(user)) ? 0 : 1;
        }

        public boolean hasAbility(String name) {
            for (String a : ability.split(",")) {
                if (a.trim().equalsIgnoreCase(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** One operation of an app user on a device: when (ms since the epoch), by which account, what. */
    public static class AppLog {
        public long time;
        public String user;
        public String operation;
    }

    /** A device deposited with a company: for how many days, with which rights, since when (ms since the epoch). */
    public static class Deposit {
        public int periodDays;
        public String functions;
        public long since;
    }

    public static class Message {
        public long id;
        public String user;
        /** "alarm", "personal", "system" or "break". */
        public String kind;
        public String sn;
        public int channel;
        public String type;
        public long time;
        public String title;
        public String body;
        public boolean read;
    }

    public static class Record {
        public long id;
        public String sn;
        public int channel;
        public long begin;
        public long end;
        public String type;
    }

    /**
     * The app's local copy of the account's cloud devices and channel alarm settings. The device
     * list tasks hand what they fetched to it, as the SDK tasks fill the app's database.
     */
    public interface LocalStore {
        void saveDevices(String user, List<Device> devices);

        void saveChannelAlarms(String user, String sn, Map<Integer, List<String>> alarms);
    }

    private static final CloudServer INSTANCE = new CloudServer();

    public static CloudServer instance() {
        return INSTANCE;
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    private final Map<String, String> pushIds = new HashMap<>();
    private final Map<String, PushConfig> pushConfigs = new HashMap<>();
    private final Map<String, String> servers = new HashMap<>();
    /** Accessory firmware the maker released, by accessory model. */
    private final Map<String, String> partFirmware = new HashMap<>();
    private long nextUserId = 1;
    private long nextMessageId = 1;
    private long nextRecordId = 1;
    private String sessionToken;
    private LocalStore localStore;

    private CloudServer() {
    }

    static String key(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    // ---- server addresses and SDK session ----

    public synchronized void setServer(String name, String address) {
        servers.put(name, address);
    }

    /** Every server address set so far, by name. */
    public synchronized Map<String, String> servers() {
        return new LinkedHashMap<>(servers);
    }

    /** The token the SDKs were initialised with; tasks that take no token run under it. */
    public synchronized void setSessionToken(String token) {
        sessionToken = token;
    }

    /** The account signed in under the SDK's token, or null. */
    public synchronized String currentUser() {
        return userOfToken(sessionToken);
    }

    public synchronized void setLocalStore(LocalStore store) {
        localStore = store;
    }

    public synchronized LocalStore getLocalStore() {
        return localStore;
    }

    // ---- accounts ----

    public synchronized int register(String username, String password, String email, String phone) {
        if (key(username).isEmpty() || password == null) {
            return ACCOUNT_NOT_FOUND;
        }
        if (accounts.containsKey(key(username))) {
            return ACCOUNT_EXISTS;
        }
        Account a = new Account();
        a.username = username.trim();
        a.password = password;
        a.email = email;
        a.phone = phone;
        a.userId = nextUserId++;
        a.openUserId = "ou" + a.userId;
        accounts.put(key(username), a);
        return OK;
    }

    public synchronized Account getAccount(String username) {
        return accounts.get(key(username));
    }

    public synchronized Account getAccountById(String userIdOrOpenId) {
        for (Account a : accounts.values()) {
            if (String.valueOf(a.userId).equals(userIdOrOpenId) || a.openUserId.equals(userIdOrOpenId)) {
                return a;
            }
        }
        return null;
    }

    /** The account with this name, or else the one with this e-mail address or phone number; null when none. */
    public synchronized Account findAccount(String nameEmailOrPhone) {
        Account a = accounts.get(key(nameEmailOrPhone));
        if (a != null || key(nameEmailOrPhone).isEmpty()) {
            return a;
        }
        for (Account b : accounts.values()) {
            if (key(b.email).equals(key(nameEmailOrPhone)) || key(b.phone).equals(key(nameEmailOrPhone))) {
                return b;
            }
        }
        return null;
    }

    /** Signs in: OK with a fresh token in out[0], WRONG_PASSWORD or ACCOUNT_NOT_FOUND. */
    public synchronized int login(String username, String password, String[] out) {
        Account a = accounts.get(key(username));
        if (a == null) {
            return ACCOUNT_NOT_FOUND;
        }
        if (a.password == null || !a.password.equals(password)) {
            return WRONG_PASSWORD;
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, a.username);
        if (out != null && out.length > 0) {
            out[0] = token;
        }
        return OK;
    }

    public synchronized void logout(String token) {
        sessions.remove(token);
        if (token != null && token.equals(sessionToken)) {
            sessionToken = null;
        }
    }

    public synchronized String userOfToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized int changePassword(String token, String oldPassword, String newPassword) {
        Account a = accounts.get(key(userOfToken(token)));
        if (a == null) {
            return NOT_LOGGED_IN;
        }
        if (!a.password.equals(oldPassword)) {
            return WRONG_PASSWORD;
        }
        a.password = newPassword;
        return OK;
    }

    /** Issues a verification code for an account name, e-mail or phone and mails it there (Mailbox). */
    public synchronized void sendVerifyCode(String target) {
        String code = String.format(Locale.ROOT, "%06d", (int) (Math.random() * 1000000));
        verifyCodes.put(key(target), code);
        Mailbox.send(target, code);
    }

    public synchronized int checkVerifyCode(String target, String code) {
        String c = verifyCodes.get(key(target));
        return c != null && c.equals(code) ? OK : VERIFY_CODE_WRONG;
    }

    public synchronized int resetPassword(String username, String code, String newPassword) {
        Account a = accounts.get(key(username));
        if (a == null) {
            return ACCOUNT_NOT_FOUND;
        }
        if (checkVerifyCode(username, code) != OK) {
            return VERIFY_CODE_WRONG;
        }
        verifyCodes.remove(key(username));
        a.password = newPassword;
        return OK;
    }

    /** Cancels the account: the cloud forgets it and ends its sessions, so signing in with it is refused. */
    public synchronized int cancelAccount(String username) {
        if (accounts.remove(key(username)) == null) {
            return ACCOUNT_NOT_FOUND;
        }
        sessions.values().removeIf(user -> key(user).equals(key(username)));
        return OK;
    }

    // ---- third-party identities (the user a sign-in service's token names, SignInServices) ----

    /** The account a third-party identity is bound to, or null. */
    public synchronized Account thirdOwner(String type, String id) {
        for (Account a : accounts.values()) {
            if (id != null && id.equals(a.thirdIds.get(type))) {
                return a;
            }
        }
        return null;
    }

    /**
     * Binds a third-party identity to the account: THIRD_BOUND_BY_OTHER when another account holds it, ACCOUNT_EXISTS
     * when the account holds another of its type. The third-party-only account the identity signed in to hands over its
     * devices and sessions and is forgotten.
     */
    public synchronized int bindThird(String username, String type, String id) {
        Account a = getAccount(username);
        Account owner = thirdOwner(type, id);
        if (a == null) {
            return NOT_LOGGED_IN;
        }
        if (owner != null && owner != a && owner.userId != 0) {
            return THIRD_BOUND_BY_OTHER;
        }
        if (a.thirdIds.containsKey(type) && !a.thirdIds.get(type).equals(id)) {
            return ACCOUNT_EXISTS;
        }
        if (owner != null && owner != a) {
            for (Device d : devices.values()) {
                if (key(d.owner).equals(key(owner.username))) {
                    d.owner = a.username;
                }
            }
            sessions.replaceAll((token, user) -> key(user).equals(key(owner.username)) ? a.username : user);
            accounts.remove(key(owner.username));
        }
        a.thirdIds.put(type, id);
        return OK;
    }

    /** Removes a third-party identity's binding from the account; false when the account doesn't hold it. */
    public synchronized boolean unbindThird(String username, String type, String id) {
        Account a = getAccount(username);
        return a != null && id != null && id.equals(a.thirdIds.get(type)) && a.thirdIds.remove(type) != null;
    }

    /** The account a third-party identity alone signs in to (no password, e-mail or phone; user id 0), made as it first signs in unbound. */
    public synchronized Account registerThird(String type, String id) {
        Account a = new Account();
        a.username = type + "_" + id;
        a.openUserId = "ou" + a.username;
        a.thirdIds.put(type, id);
        accounts.put(key(a.username), a);
        return a;
    }

    /** Signs in an account that a sign-in service vouched for (its identity): a fresh token. */
    public synchronized String session(String username) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, getAccount(username).username);
        return token;
    }

    public synchronized void setPushId(String user, String pushId) {
        pushIds.put(key(user), pushId);
    }

    /** The push id the account's phone registered, or null. */
    public synchronized String getPushId(String user) {
        return pushIds.get(key(user));
    }

    /** An account's message reminder: on (status 1) or off (0), and the periods it is received in. */
    public static class PushConfig {
        public int status = 1;
        public List<String> receiveTime = new ArrayList<>();

        /**
         * Whether an alarm at time (ms) is pushed: the reminder is on and the time of day lies in one of the
         * periods ("HH:mm-HH:mm", through midnight when the end comes first; none: all day).
         */
        public boolean lets(long time) {
            java.util.Calendar at = java.util.Calendar.getInstance();
            at.setTimeInMillis(time);
            int minute = at.get(java.util.Calendar.HOUR_OF_DAY) * 60 + at.get(java.util.Calendar.MINUTE);
            boolean inPeriod = receiveTime.isEmpty();
            for (String period : receiveTime) {
                String[] ends = period.split("-");
                int from = Integer.parseInt(ends[0].substring(0, 2)) * 60 + Integer.parseInt(ends[0].substring(3, 5));
                int to = Integer.parseInt(ends[1].substring(0, 2)) * 60 + Integer.parseInt(ends[1].substring(3, 5));
                inPeriod |= from <= to ? minute >= from && minute <= to : minute >= from || minute <= to;
            }
            return status != 0 && inPeriod;
        }
    }

    /** The account's reminder setting; on at all times until it is set. */
    public synchronized PushConfig getPushConfig(String user) {
        PushConfig stored = pushConfigs.get(key(user));
        PushConfig copy = new PushConfig();
        if (stored != null) {
            copy.status = stored.status;
            copy.receiveTime = new ArrayList<>(stored.receiveTime);
        }
        return copy;
    }

    public synchronized int setPushConfig(String user, int status, List<String> receiveTime) {
        if (getAccount(user) == null) {
            return NOT_LOGGED_IN;
        }
        PushConfig config = new PushConfig();
        config.status = status;
        if (receiveTime != null) {
            config.receiveTime = new ArrayList<>(receiveTime);
        }
        pushConfigs.put(key(user), config);
        return OK;
    }

    // ---- alarm subscriptions ----

    /**
     * The subscription type (the alarm id the app's subscribe pages list) of each event type the cloud pushes:
     * a device's event code and the cloud's own name of it. An event type not here belongs to none.
     */
    private static final Map<String, Integer> SUBSCRIPTION_TYPES = new HashMap<>();

    static {
        subscriptionType(AlarmId.VIDEO_MOTION_ID, AppDefine.PUSH_TYPE_VIDEO_MOTION, AlarmTypeDCloud.VIDEO_MOTION_TYPE);
        subscriptionType(AlarmId.CROSS_REGION_ID, AppDefine.PUSH_TYPE_CROSS_REFION_DETECTION,
                AlarmTypeDCloud.CROSSREGION_DETECTION_TYPE);
        subscriptionType(AlarmId.CROSS_LINE_ID, AppDefine.PUSH_TYPE_CROSS_LINE_DETECTION,
                AlarmTypeDCloud.CROSSLINE_DETECTION_TYPE);
        subscriptionType(AlarmId.SCENE_CHANGE_ID, AppDefine.PUSH_TYPE_SCENE_CHANGE, AlarmTypeDCloud.TRANSFER_SCENE_CHANGE_TYPE);
        subscriptionType(AlarmId.VIDEO_BLIND_ID, AppDefine.PUSH_TYPE_VIDEO_BLIND, AlarmTypeDCloud.VIDEO_BLIND_TYPE);
        subscriptionType(AlarmId.FACE_EVENT_ID, AppDefine.PUSH_TYPE_FACE_DETECTION, AppDefine.PUSH_TYPE_FACE_COMPARISON,
                AlarmTypeDCloud.FACE_DETECT_TYPE, AlarmTypeDCloud.FACE_FC_TYPE);
        subscriptionType(AlarmId.UN_FOCUS_ID, AppDefine.PUSH_TYPE_UNFOCUS_DETECTION, AlarmTypeDCloud.UNFOCUS_TYPE);
        subscriptionType(AlarmId.TRAFFIC_JUNCTION_ID, AppDefine.PUSH_TYPE_TRAFFIC_JUNCTION, AlarmTypeDCloud.TRAFFIC_JUNCTION);
        subscriptionType(AlarmId.CHANNEL_OFFLINE_ID, AppDefine.PUSH_TYPE_IPC_OUTLINE,
                AlarmTypeDCloud.TRANSFER_NET_MONITOR_ABORT_TYPE);
        subscriptionType(AlarmId.THING_LEFT_ID, AppDefine.PUSH_TYPE_LEFT_DETECTION, AlarmTypeDCloud.LEFT_TYPE);
        subscriptionType(AlarmId.THING_MISS_ID, AppDefine.PUSH_TYPE_TAKEAWAY_DETECTION, AlarmTypeDCloud.TAKEN_AWAY_TYPE);
        subscriptionType(AlarmId.NO_DISK_ID, AppDefine.PUSH_TYPE_STORAGE_NOT_EXIST,
                AlarmTypeDCloud.TRANSFER_STORAGE_NOT_EXIT_TYPE);
        subscriptionType(AlarmId.DISK_FULL_ID, AppDefine.PUSH_TYPE_STORAGE_LOW_SPACE,
                AlarmTypeDCloud.TRANSFER_STORAGE_LOW_SPACE_TYPE);
        subscriptionType(AlarmId.DISK_FAILURE_ID, AppDefine.PUSH_TYPE_STORAGE_FAILURE,
                AlarmTypeDCloud.TRANSFER_STORAGE_FAILURE_TYPE);
        subscriptionType(AlarmId.SMART_HUMAN_ID, AppDefine.PUSH_TYPE_VIDEO_MOTION_HUMAN, AlarmTypeDCloud.SMD_HUMAN_TYPE);
        subscriptionType(AlarmId.SMART_VEHICLE_ID, AppDefine.PUSH_TYPE_VIDEO_MOTION_VEHICLE, AlarmTypeDCloud.SMD_VEHICLE_TYPE);
        subscriptionType(AlarmId.IPC_OUT_ALARM_ID, AppDefine.PUSH_TYPE_IPC_OUTSIDE, AlarmTypeDCloud.IPC_OUT_ALARM_TYPE);
        subscriptionType(AlarmId.TEMP_EXCEPTION_ID, AppDefine.PUSH_TYPE_ANATOTEMP_DETECT, AlarmTypeDCloud.TEMPER_EXCEPTION_TYPE);
        subscriptionType(AlarmId.FAST_MOVE_ID, AppDefine.PUSH_TYPE_QUICK_MOVE, AlarmTypeDCloud.FAST_MOVE_TYPE);
        subscriptionType(AlarmId.ALARM_NET_ID, AppDefine.PUSH_TYPE_NET_ALARM, AlarmTypeDCloud.ALARM_NET_TYPE);
        subscriptionType(AlarmId.WANDER_DETECTION_ID, AppDefine.PUSH_TYPE_UP_DOWN_CHECK, AlarmTypeDCloud.WANDER_DETECTION_TYPE);
        subscriptionType(AlarmId.HOVER_ALARM_ID, AlarmTypeDCloud.HOVERING_ALARM_TYPE);
        subscriptionType(AlarmId.ALARM_LOCAL_ID, AppDefine.PUSH_TYPE_ALARM_LOCAL, AlarmTypeDCloud.ALARM_LOCAL_TYPE);
        subscriptionType(AlarmId.FIRE_ALARM_ID, AlarmTypeDCloud.FIRE_ALARM_TYPE);
        subscriptionType(AlarmId.SMOKING_DETECT_ID, AppDefine.PUSH_TYPE_SMOKING_DETECTION, AlarmTypeDCloud.SMOKING_DETECT_TYPE);
        subscriptionType(AlarmId.PHONE_CALL_DETECT_ID, AppDefine.PUSH_TYPE_PHONECALL_DETECTION,
                AlarmTypeDCloud.PHONE_CALL_DETECT_TYPE);
        subscriptionType(AlarmId.SOLAR_ALARM_ID, AppDefine.PUSH_TYPE_SOLAR, AlarmTypeDCloud.SOLAR_TYPE);
        subscriptionType(AlarmId.HUMAN_LIMIT_DENSITY_ID, AlarmTypeDCloud.HUM_LIMIT_DENSITY_TYPE,
                AlarmTypeDCloud.HUM_NUM_LIMIT_TYPE, AlarmTypeDCloud.HUM_DENSITY_TYPE, AlarmTypeDCloud.HUM_All_TYPE);
        subscriptionType(AlarmId.GOODS_TAKE_PACKAGE_ID, AlarmTypeDCloud.GOODS_TAKE_PACKAGE_TYPE);
        subscriptionType(AlarmId.GOODS_TAKE_NO_VEHICLE_ID, AlarmTypeDCloud.GOODS_TAKE_NO_VEHICLE_TYPE);
        subscriptionType(AlarmId.GOODS_LEAVING_PACKAGE_ID, AlarmTypeDCloud.GOODS_LEAVING_PACKAGE_TYPE);
        subscriptionType(AlarmId.GOODS_LEAVING_NO_VEHICLE_ID, AlarmTypeDCloud.GOODS_LEAVING_NO_VEHICLE_TYPE);
        subscriptionType(AlarmId.SD_CARD_ALARM_ID, AlarmTypeDCloud.SD_CARD_ALARM_TYPE);
    }

    /** Subscription types a device raises itself (the app's AlarmManager subscribes them with -1 alone). */
    private static final List<Integer> DEVICE_ALARMS = Arrays.asList(AlarmId.NO_DISK_ID, AlarmId.DISK_FULL_ID,
            AlarmId.DISK_FAILURE_ID, AlarmId.SD_CARD_ALARM_ID);

    private static void subscriptionType(int alarmId, String... eventTypes) {
        for (String type : eventTypes) {
            SUBSCRIPTION_TYPES.put(type, alarmId);
        }
    }

    private static String subscriptionKey(String user, int channel) {
        return key(user) + "|" + channel;
    }

    /** The subscription the user saved for the device's channel (-1: for the device), or null. */
    public synchronized String getSubscription(String user, String sn, int channel) {
        Device d = devices.get(sn);
        return d == null ? null : d.subscriptions.get(subscriptionKey(user, channel));
    }

    public synchronized int setSubscription(String user, String sn, int channel, String record) {
        Device d = devices.get(sn);
        if (d == null) {
            return DEVICE_NOT_FOUND;
        }
        d.subscriptions.put(subscriptionKey(user, channel), record);
        return OK;
    }

    /** The face groups picked with the user's subscription of the device's channel, or null. */
    public synchronized Set<String> getFacePick(String user, String sn, int channel) {
        Device d = devices.get(sn);
        Set<String> picked = d == null ? null : d.facePicks.get(subscriptionKey(user, channel));
        return picked == null ? null : new HashSet<>(picked);
    }

    /** Keeps the groups picked for the channel; null drops the pick. */
    public synchronized int setFacePick(String user, String sn, int channel, Set<String> groups) {
        Device d = devices.get(sn);
        if (d == null) {
            return DEVICE_NOT_FOUND;
        }
        if (groups == null) {
            d.facePicks.remove(subscriptionKey(user, channel));
        } else {
            d.facePicks.put(subscriptionKey(user, channel), new HashSet<>(groups));
        }
        return OK;
    }

    /**
     * Whether the user's subscription lets an alarm of the event type on the channel through: the channel's own
     * subscription where one was saved, else the device's (a device alarm's type, which a channel's page can't
     * change, always the device's); its message switch on and the event's subscription type
     * subscribed for the channel (-1 among its numbers: a device alarm, for the whole device). An event of no
     * subscription type, or a device the user saved no subscription for, passes; so does any type where the
     * switch is on and no types were ever chosen.
     */
    public synchronized boolean subscriptionLets(String user, String sn, int channel, String type) {
        Integer alarmId = SUBSCRIPTION_TYPES.get(type);
        String record = DEVICE_ALARMS.contains(alarmId) ? null : getSubscription(user, sn, channel);
        if (record == null) {
            record = getSubscription(user, sn, -1);
        }
        if (record == null || alarmId == null) {
            return true;
        }
        JsonObject saved = JsonParser.parseString(record).getAsJsonObject();
        JsonElement on = saved.get("messageSwitch");
        if (on == null || !"on".equalsIgnoreCase(on.getAsString())) {
            return false;
        }
        if (!saved.has("events") || saved.getAsJsonArray("events").size() == 0) {
            return true; // saved by a message switch alone: no types chosen yet
        }
        for (JsonElement e : saved.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            if (event.get("alarmId").getAsInt() == alarmId && event.has("nums")) {
                for (JsonElement num : event.getAsJsonArray("nums")) {
                    if (num.getAsInt() == channel || num.getAsInt() == -1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ---- devices and shares ----

    public synchronized Device getDevice(String sn) {
        return devices.get(sn);
    }

    /**
     * Binds a device to a signed-in account; a device bound to someone else is refused. What the device
     * reports of itself (CloudLink: model, kind, platform, caps, abilities and, where it reports them, its type and
     * channels) is what the cloud keeps of it; the type and channels given are the binder's where the device reports none
     * (channels 0: the binder names none, the device's own count is kept).
     */
    public synchronized int bindDevice(String user, String sn, String name, String devUser, String devPassword,
                                       int deviceType, int channelCount) {
        if (getAccount(user) == null) {
            return NOT_LOGGED_IN;
        }
        Device d = devices.get(sn);
        if (d != null && !key(d.owner).equals(key(user))) {
            return DEVICE_BOUND_BY_OTHER;
        }
        if (d == null) {
            d = new Device();
            d.sn = sn;
            devices.put(sn, d);
        }
        d.owner = getAccount(user).username;
        d.name = name;
        d.devUser = devUser;
        d.devPassword = devPassword;
        Integer reportedType = com.company.NetSDK.CloudLink.deviceType(sn);
        d.deviceType = reportedType != null ? reportedType : deviceType;
        Integer reportedChannels = com.company.NetSDK.CloudLink.channels(sn);
        d.channelCount = reportedChannels != null ? reportedChannels
                : Math.max(1, channelCount > 0 ? channelCount : com.company.NetSDK.CloudLink.deviceChannels(sn));
        Integer platform = com.company.NetSDK.CloudLink.platform(sn);
        if (platform != null) {
            d.devPlatform = platform;
        }
        d.model = com.company.NetSDK.CloudLink.model(sn);
        d.catalog = com.company.NetSDK.CloudLink.catalog(sn);
        d.caps = com.company.NetSDK.CloudLink.caps(sn);
        d.swVersion = com.company.NetSDK.CloudLink.version(sn);
        String abilities = com.company.NetSDK.CloudLink.abilities(sn);
        d.ability = abilities == null ? "" : abilities;
        for (int num = 0; num < d.channelCount; num++) {
            String channelAbilities = com.company.NetSDK.CloudLink.channelAbilities(sn, num);
            d.channelAbility.put(num, channelAbilities == null ? "" : channelAbilities);
        }
        return OK;
    }

    public synchronized boolean canSee(String user, Device d) {
        return d != null && (key(d.owner).equals(key(user)) || d.sharedWith.contains(key(user)));
    }

    /** Devices the account owns or that are shared with it, in binding order. */
    public synchronized List<Device> devicesOf(String user) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (canSee(user, d)) {
                list.add(d);
            }
        }
        return list;
    }

    /** Installs the newer firmware the cloud offers the device (the stand-in installs it at once). */
    public synchronized int upgradeDevice(String user, String sn) {
        Device d = devices.get(sn);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        if (!canSee(user, d)) {
            return DEVICE_NOT_FOUND;
        }
        if (d.latestVersion == null) {
            return NOT_SUPPORTED;
        }
        d.swVersion = d.latestVersion;
        d.latestVersion = null;
        logApp(d, user, "Upgrade firmware " + d.swVersion);
        com.company.NetSDK.CloudLink.install(sn, d.swVersion);
        d.upgradeState = "Succeeded";
        d.upgradeProgress = 100;
        return OK;
    }

    /** The maker releases newer firmware for the device: the cloud offers it to the device's owner. */
    public synchronized void releaseFirmware(String sn, String version) {
        Device d = devices.get(sn);
        if (d != null) {
            d.latestVersion = version;
        }
    }

    /** The maker releases firmware of this version for accessories of the model: a hub offers it for its accessories of that model. */
    public synchronized void releasePartFirmware(String model, String version) {
        partFirmware.put(model, version);
    }

    /** The accessory firmware released for the model (null: none), as a hub asks the cloud for it. */
    public synchronized String partFirmware(String model) {
        return partFirmware.get(model);
    }

    private static void logApp(Device d, String user, String operation) {
        AppLog log = new AppLog();
        log.time = System.currentTimeMillis();
        log.user = user;
        log.operation = operation;
        d.appLog.add(0, log);
    }

    /** The device's app log, for an account that sees the device; none otherwise. */
    public synchronized List<AppLog> appLog(String user, String sn) {
        Device d = devices.get(sn);
        return canSee(user, d) ? new ArrayList<>(d.appLog) : new ArrayList<>();
    }

    public synchronized int renameDevice(String user, String sn, String name) {
        Device d = devices.get(sn);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        if (!canSee(user, d)) {
            return DEVICE_NOT_FOUND;
        }
        if (!name.equals(d.name)) {
            logApp(d, user, "Rename to " + name);
        }
        d.name = name;
        return OK;
    }

    /** The owner unbinding removes the device, its shares, messages and records. */
    public synchronized int unbindDevice(String user, String sn) {
        Device d = devices.get(sn);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        if (d == null || !key(d.owner).equals(key(user))) {
            return DEVICE_NOT_FOUND;
        }
        devices.remove(sn);
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (sn.equals(messages.get(i).sn)) {
                messages.remove(i);
            }
        }
        for (int i = records.size() - 1; i >= 0; i--) {
            if (sn.equals(records.get(i).sn)) {
                records.remove(i);
            }
        }
        return OK;
    }

    public synchronized int shareDevice(String owner, String sn, String toUser) {
        Device d = devices.get(sn);
        if (d == null || !key(d.owner).equals(key(owner))) {
            return DEVICE_NOT_FOUND;
        }
        if (getAccount(toUser) == null) {
            return ACCOUNT_NOT_FOUND;
        }
        if (d.sharedWith.add(key(toUser))) {
            d.sharedSince.put(key(toUser), System.currentTimeMillis());
            logApp(d, owner, "Share with " + toUser);
        }
        return OK;
    }

    /** Keeps the hub rights (arcAuth JSON) the owner's share with toUser gives. */
    public synchronized int setShareRights(String sn, String toUser, String rights) {
        return keepForShare(sn, toUser, d -> d.shareRights, rights);
    }

    /** Keeps the rights (functions, comma separated) the owner's share with toUser gives. */
    public synchronized int setShareFunctions(String sn, String toUser, String functions) {
        return keepForShare(sn, toUser, d -> d.shareFunctions, functions);
    }

    private int keepForShare(String sn, String toUser, java.util.function.Function<Device, Map<String, String>> of, String value) {
        Device d = devices.get(sn);
        if (d == null || !d.sharedWith.contains(key(toUser))) {
            return DEVICE_NOT_FOUND;
        }
        of.apply(d).put(key(toUser), value);
        return OK;
    }

    /**
     * Deposits the owner's device with a company's account for periodDays: a share that gives the company
     * the rights named (functions) for the period; the cloud hands the device the company's authority for it.
     * A second deposit with the same company renews it from now.
     */
    public synchronized int depositDevice(String owner, String sn, String company, int periodDays, String functions) {
        int code = shareDevice(owner, sn, company);
        if (code != OK) {
            return code;
        }
        Deposit deposit = new Deposit();
        deposit.periodDays = periodDays;
        deposit.functions = functions;
        deposit.since = System.currentTimeMillis();
        devices.get(sn).deposits.put(key(company), deposit);
        com.company.NetSDK.CloudLink.authorize(sn, String.valueOf(periodDays));
        return OK;
    }

    /** The companies that hold a deposit of one of user's devices (the account's maintenance services), each once. */
    public synchronized List<Account> depositHolders(String user) {
        List<Account> holders = new ArrayList<>();
        for (Device d : devices.values()) {
            if (!key(d.owner).equals(key(user))) {
                continue;
            }
            for (String company : d.deposits.keySet()) {
                Account a = findAccount(company);
                if (a != null && !holders.contains(a)) {
                    holders.add(a);
                }
            }
        }
        return holders;
    }

    /** Ends a share: the owner takes it back from user, or the user drops it; a deposit's authority ends with it. */
    public synchronized int unshareDevice(String sn, String user) {
        Device d = devices.get(sn);
        if (d == null || !d.sharedWith.remove(key(user))) {
            return DEVICE_NOT_FOUND;
        }
        d.sharedSince.remove(key(user));
        d.shareRights.remove(key(user));
        d.shareFunctions.remove(key(user));
        if (d.deposits.remove(key(user)) != null) {
            com.company.NetSDK.CloudLink.authorize(sn, "0");
        }
        return OK;
    }

    /** The device reports its installer's authority withdrawn by its owner: its deposits end, each with its share. */
    public synchronized void depositWithdrawn(String sn) {
        Device d = devices.get(sn);
        if (d != null) {
            for (String company : new ArrayList<>(d.deposits.keySet())) {
                unshareDevice(sn, company);
            }
        }
    }

    public synchronized int modifyDevicePassword(String user, String sn, String devUser, String oldPassword,
                                                 String newPassword) {
        Device d = devices.get(sn);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        if (!canSee(user, d)) {
            return DEVICE_NOT_FOUND;
        }
        if (d.devPassword != null && !d.devPassword.equals(oldPassword)) {
            return OLD_PASSWORD_WRONG;
        }
        if (devUser != null && !devUser.isEmpty()) {
            d.devUser = devUser;
        }
        d.devPassword = newPassword;
        com.company.NetSDK.CloudLink.password(sn, newPassword);
        logApp(d, user, "Change device password");
        return OK;
    }

    /** Status of each asked ability on each channel; only abilities the device has are answered. */
    public synchronized Map<Integer, Map<String, Boolean>> getAbilityStatus(String sn, Map<Integer, String> asked) {
        Device d = devices.get(sn);
        Map<Integer, Map<String, Boolean>> result = new HashMap<>();
        if (d == null) {
            return null;
        }
        for (Map.Entry<Integer, String> e : asked.entrySet()) {
            for (String ability : e.getValue().split(",")) {
                ability = ability.trim();
                if (!d.hasAbility(ability)) {
                    continue;
                }
                Map<String, Boolean> st = d.abilityStatus.get(e.getKey());
                Boolean on = st == null ? null : st.get(ability);
                Map<String, Boolean> out = result.get(e.getKey());
                if (out == null) {
                    out = new HashMap<>();
                    result.put(e.getKey(), out);
                }
                out.put(ability, on != null && on);
            }
        }
        return result;
    }

    public synchronized int setAbilityStatus(String sn, int channel, Map<String, Boolean> values) {
        Device d = devices.get(sn);
        if (d == null) {
            return DEVICE_NOT_FOUND;
        }
        for (String ability : values.keySet()) {
            if (!d.hasAbility(ability)) {
                return NOT_SUPPORTED;
            }
        }
        Map<String, Boolean> st = d.abilityStatus.get(channel);
        if (st == null) {
            st = new HashMap<>();
            d.abilityStatus.put(channel, st);
        }
        st.putAll(values);
        return OK;
    }

    public synchronized int setChannelAlarms(String sn, int channel, List<String> alarmTypes) {
        Device d = devices.get(sn);
        if (d == null) {
            return DEVICE_NOT_FOUND;
        }
        d.channelAlarms.put(channel, new ArrayList<>(alarmTypes));
        return OK;
    }

    /** Test-only: marks a cloud-storage package as bought for a channel. */
    public synchronized void setCloudPackage(String sn, int channel, int remainingDays) {
        Device d = devices.get(sn);
        if (d != null) {
            d.cloudPackages.put(channel, remainingDays);
        }
    }

    // ---- messages ----

    public synchronized long addMessage(String user, String kind, String sn, int channel, String type, long time,
                                        String title, String body) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.user = user;
        m.kind = kind;
        m.sn = sn;
        m.channel = channel;
        m.type = type;
        m.time = time;
        m.title = title;
        m.body = body;
        messages.add(m);
        return m.id;
    }

    /**
     * Messages of one kind for the account, newest first by their time (of one time, the last received first);
     * sn null means all its devices, channel -1 all.
     */
    public synchronized List<Message> queryMessages(String user, String kind, String sn, int channel, long from,
                                                    long to, int max) {
        List<Message> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            boolean mine = m.sn == null ? key(m.user).equals(key(user)) : canSee(user, devices.get(m.sn));
            if (mine && (kind == null || kind.equals(m.kind)) && (sn == null || sn.equals(m.sn))
                    && (channel < 0 || channel == m.channel) && m.time >= from && (to <= 0 || m.time <= to)) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return max > 0 && list.size() > max ? new ArrayList<>(list.subList(0, max)) : list;
    }

    public synchronized int markRead(String user, List<Long> ids) {
        for (Message m : messages) {
            if (ids.contains(m.id) && (m.sn == null ? key(m.user).equals(key(user)) : canSee(user, devices.get(m.sn)))) {
                m.read = true;
            }
        }
        return OK;
    }

    public synchronized int deleteMessages(String user, List<Long> ids) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (ids.contains(m.id) && (m.sn == null ? key(m.user).equals(key(user)) : canSee(user, devices.get(m.sn)))) {
                messages.remove(i);
            }
        }
        return OK;
    }

    public synchronized int unreadCount(String user, String kind) {
        int n = 0;
        for (Message m : queryMessages(user, kind, null, -1, 0, 0, 0)) {
            if (!m.read) {
                n++;
            }
        }
        return n;
    }

    // ---- cloud records ----

    public synchronized long addRecord(String sn, int channel, long begin, long end, String type) {
        Record r = new Record();
        r.id = nextRecordId++;
        r.sn = sn;
        r.channel = channel;
        r.begin = begin;
        r.end = end;
        r.type = type;
        records.add(r);
        return r.id;
    }

    public synchronized List<Record> queryRecords(String sn, int channel, long from, long to) {
        List<Record> list = new ArrayList<>();
        for (Record r : records) {
            if (r.sn.equals(sn) && (channel < 0 || r.channel == channel) && r.end >= from && (to <= 0 || r.begin <= to)) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * The recordings a bound device holds in its own storage on channel between from and to, as the
     * device reports them through the cloud (id 0: not the cloud's to delete; type "videomotion" for an
     * alarm or motion recording, else "normal"); none for an unbound one.
     */
    public synchronized List<Record> deviceRecords(String sn, int channel, long from, long to) {
        List<Record> list = new ArrayList<>();
        for (long[] span : devices.containsKey(sn) ? com.company.NetSDK.CloudLink.records(sn, channel, from, to) : new ArrayList<long[]>()) {
            Record r = new Record();
            r.sn = sn;
            r.channel = channel;
            r.begin = span[0];
            r.end = span[1];
            r.type = span[2] == 1 ? "videomotion" : "normal";
            list.add(r);
        }
        return list;
    }

    public synchronized int deleteRecords(List<Long> ids) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (ids.contains(records.get(i).id)) {
                records.remove(i);
            }
        }
        return OK;
    }

    /** The serial number of an app device entity (its getSN()), or null. */
    public static String snOf(Object deviceEntity) {
        if (deviceEntity == null) {
            return null;
        }
        try {
            Object sn = deviceEntity.getClass().getMethod("getSN").invoke(deviceEntity);
            return sn == null ? null : sn.toString();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    // ---- related devices (device keys; DeviceService.relateDevice..., h17start) ----

    /** Per account (key(user)): the serial numbers of the devices whose key the account holds, in relating order. */
    private final Map<String, List<String>> relatedDevices = new HashMap<>();
    private final java.security.SecureRandom codeRandom = new java.security.SecureRandom();

    /** Relates the device sn to user; false when it already was. */
    public synchronized boolean relateDevice(String user, String sn) {
        List<String> list = relatedDevices.computeIfAbsent(key(user), k -> new ArrayList<>());
        if (indexOfRelated(list, sn) >= 0) {
            return false;
        }
        list.add(sn);
        return true;
    }

    /** The serial numbers of user's related devices. */
    public synchronized List<String> relatedDevices(String user) {
        List<String> list = relatedDevices.get(key(user));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Removes the relation; false when sn was not related to user. */
    public synchronized boolean unrelateDevice(String user, String sn) {
        List<String> list = relatedDevices.get(key(user));
        int i = list == null ? -1 : indexOfRelated(list, sn);
        if (i < 0) {
            return false;
        }
        list.remove(i);
        return true;
    }

    /** A new 8-digit security code for resetting the password of user's related device sn; null when sn is not related. */
    public synchronized String resetSecurityCode(String user, String sn) {
        List<String> list = relatedDevices.get(key(user));
        if (list == null || indexOfRelated(list, sn) < 0) {
            return null;
        }
        String code = String.format(Locale.ROOT, "%08d", codeRandom.nextInt(100000000));
        com.company.NetSDK.CloudLink.resetCode(sn, code);
        return code;
    }

    private static int indexOfRelated(List<String> list, String sn) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equalsIgnoreCase(sn)) {
                return i;
            }
        }
        return -1;
    }

    // ---- app notices and platform upgrade (h30start) ----

    /** A notice the update server hands the app at its start; subject "upgrade" or "fourceUpgrade" asks for a new app version. */
    public static class Notice {
        public String subject;
        public String content;
    }

    private final List<Notice> notices = new ArrayList<>();
    /** Per account (key(user)): 1 the new platform invites the account (a tip a day), 2 the move is required. */
    private final Map<String, Integer> platformOffers = new HashMap<>();
    private final Set<String> movedAccounts = new HashSet<>();

    public synchronized void addNotice(String subject, String content) {
        Notice n = new Notice();
        n.subject = subject;
        n.content = content;
        notices.add(n);
    }

    public synchronized List<Notice> notices() {
        return new ArrayList<>(notices);
    }

    /** Invites user (account name, e-mail or phone) to move to the new platform with mark 1 or 2. */
    public synchronized void offerPlatformUpgrade(String user, int mark) {
        Account a = findAccount(user);
        platformOffers.put(key(a == null ? user : a.username), mark);
    }

    /** The mark of user's invitation; 0 when there is none or the account has moved. */
    public synchronized int platformOffer(String user) {
        Account a = findAccount(user);
        String k = key(a == null ? user : a.username);
        Integer mark = platformOffers.get(k);
        return mark == null || movedAccounts.contains(k) ? 0 : mark;
    }

    /** Moves user to the new platform: OK, ACCOUNT_NOT_FOUND or WRONG_PASSWORD (password as kept: MD5). */
    public synchronized int moveToNewPlatform(String user, String password) {
        Account a = findAccount(user);
        if (a == null) {
            return ACCOUNT_NOT_FOUND;
        }
        if (a.password == null || !a.password.equalsIgnoreCase(password)) {
            return WRONG_PASSWORD;
        }
        movedAccounts.add(key(a.username));
        return OK;
    }

    public synchronized boolean isOnNewPlatform(String user) {
        Account a = findAccount(user);
        return a != null && movedAccounts.contains(key(a.username));
    }
}
