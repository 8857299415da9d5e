/*
 * Implements the app's device and account service by sending each call to one of two back ends.
 * Device calls first get an SDK login handle: login for rows of the app's tables, or withLogin for
 * a per-call P2P login that is always logged out. They then go through rpc, getConfig/setConfig or
 * the SDK's config structs. Many writes read the device's current list or object, change it and
 * send the whole thing back. Account calls go to the CloudServer singleton and synchronise on it
 * when they edit its records. init must run first, because it sets the context used by the table
 * lookups and registers the store that refreshCache fills.
 */
package app.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cloud.server.CloudServer;
import org.greenrobot.eventbus.EventBus;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.cloud.buss.commonmodule.CloudBussiness;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.company.NetSDK.CFG_ACCESS_EVENT_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lechange.opensdk.api.bean.setDeviceWakeupParam;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmBoxAreaStatus;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.ArcParWithCardInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.UpdateSmartDevReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.arc.mode.DetailElement;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.device.AscDoorChannel;
import com.mm.android.mobilecommon.entity.device.VTHDefenceStatusInfo;
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessCardRecordMessage;
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessStatus;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.solarIpc.SolarIpcElectricity;
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.ThirdLoginUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import sdk.AppContext;

/**
 * DeviceService over the device SDK and the cloud. Account-side records (shares, the device
 * password the cloud keeps, ability switches, alarm subscriptions) go to the cloud server;
 * everything the device itself holds or does is asked of the device over its SDK login: named configs through
 * CommonConfigServer, the rest as JSON-RPC requests (INetSDK.TransmitInfoForWeb). Devices of the
 * app's tables log in through LoginModule; a device known only by serial number, user and
 * password (the alarm hub's requests) gets a login of its own for the one call.
 */
public class DeviceServiceImpl implements DeviceService {

    /** SDK login capability of a login through the P2P server, by serial number. */
    private static final int SPEC_CAP_P2P = 19;
    /**
     * Bytes reserved for each JSON-RPC reply (64 × 1024 = 65536). rpc reads the reply only up to
     * the first zero byte in this buffer, so a reply that fills every byte is read whole with no
     * terminator.
     */
    private static final int REPLY_SIZE = 64 * 1024;
    /** Reply of a device that has none of the asked thing. */
    private static final int ERR_NO_DATA = CloudServer.NOT_SUPPORTED;

    /**
     * One Gson shared by the instance methods for bean conversion. params is static and builds its
     * own local instance instead.
     */
    private final Gson gson = new Gson();
    /**
     * Source of the JSON-RPC "id" member. incrementAndGet hands out 1, 2, 3 and so on across all
     * threads, so concurrent requests from this instance carry distinct ids.
     */
    private final AtomicInteger requestId = new AtomicInteger();
    /**
     * Set by init and used by every DeviceDao/ChannelDao lookup and by setCallTime. Until init
     * runs it is null; setCallTime checks for that and returns early.
     */
    private Context context;
    /**
     * Written together with secretKey by setAccessKey. Both are volatile, so a value set on one
     * thread is seen by reads on another.
     */
    private volatile String accessKey;
    private volatile String secretKey;

    /**
     * Must run before anything that touches the app's tables or calls refreshCache. It stores the
     * context and installs the LocalStore through which CloudServer's device-list results reach
     * the DeviceDao and ChannelDao of the account returned by getUsername(3).
     */
    public void init(Context context) {
        this.context = context;
        // The cloud SDK's list tasks hand what the cloud keeps for the account to the app's tables.
        CloudServer.instance().setLocalStore(new CloudServer.LocalStore() {
            // Receives the cloud's whole device list. The user argument is passed over because
            // saveCloudDevices reads the current user itself.
            @Override
            public void saveDevices(String user, List<CloudServer.Device> devices) {
                saveCloudDevices(devices);
            }

            // Replaces the alarm types stored on each of sn's channel rows with the map's list for
            // that channel number. A channel missing from the map gets an empty list, so old types
            // are cleared, not kept. The list is copied, so later edits to the map don't reach the
            // row.
            @Override
            public void saveChannelAlarms(String user, String sn, Map<Integer, List<String>> alarms) {
                ChannelDao channels = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
                for (ChannelEntity channel : channels.getChannelListBySN(sn)) {
                    List<String> types = alarms.get(channel.getNum());
                    channel.setAlarmTypes(types == null ? new ArrayList<>() : new ArrayList<>(types));
                    channels.updateChannel(channel);
                }
            }
        });
    }

    /** The account's cloud device table becomes the cloud's list: rows added or updated by serial number, others removed. */
    private void saveCloudDevices(List<CloudServer.Device> devices) {
        DeviceDao dao = deviceDao();
        String user = CloudServer.instance().currentUser();
        // Collects every serial seen in this pass. The loop at the end deletes each table row
        // whose serial is absent, so a device dropped by the cloud leaves the table together with
        // its channel rows.
        List<String> kept = new ArrayList<>();
        for (CloudServer.Device d : devices) {
            kept.add(d.sn);
            // Lookup by serial means that running the same list twice updates rows instead of
            // duplicating them. known then chooses between updateDevice and add.
            DeviceEntity e = dao.getDeviceBySN(d.sn);
            boolean known = e != null;
            if (!known) {
                e = new DeviceEntity();
                e.setSN(d.sn);
            }
            e.setDeviceName(d.name);
            e.setUserName(d.devUser);
            // Kept encrypted with the account's login token, as the home list and the password pages
            // read and write it; the device's decode token (getRealPwd) is that token too.
            String key = AppContext.getUserProvider().getPassword();
            // The decode token is registered for the serial before the encrypted password is
            // stored. Both use the same account password, so getRealPwd can decrypt what
            // setPassWord stores.
            DeviceManager.instance().setDeviceDecodeAes256Token(d.sn, key);
            e.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(key, d.devPassword));
            e.setDeviceType(d.deviceType);
            e.setDevPlatform(d.devPlatform);
            e.setChannelCount(d.channelCount);
            e.setChannelAllCount(d.channelCount);
            e.setAbility(d.ability);
            e.setDeviceModel(d.model);
            e.setClassType(d.catalog);
            e.setCaps(d.caps);
            // Stored as the text "true" or "false". updateOnlineState later overwrites it with
            // whatever string its caller passes.
            e.setIsOnline(String.valueOf(d.online));
            // isSharedTo gives 1 for a device shared to the user and 0 for the user's own; the
            // next line treats 1 as shared. With nobody signed in the row is marked 0 and has no
            // sharing account.
            e.setIsShared(user == null ? 0 : d.isSharedTo(user));
            // A device shared to the user names the account that shared it.
            e.setFromAccount(user != null && d.isSharedTo(user) == 1 ? d.owner : null);
            if (known) {
                dao.updateDevice(e);
            } else {
                dao.add(e);
            }
            // One row per channel of the device; a row already stored keeps what the app set on it.
            // Each row carries the rights the user's share of the device gives (null: the user's own).
            ChannelDao channels = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
            // Rights are looked up under key(user), the trimmed lower-case name, so " AbC " and
            // "abc" find the same entry. A null user looks up "".
            String functions = d.shareFunctions.get(key(user));
            // Channel numbers run from 0 to channelCount-1. A count of 0 creates no channel rows,
            // even though the device row is still written.
            for (int num = 0; num < d.channelCount; num++) {
                ChannelEntity channel = channels.getChannelBySNAndNum(d.sn, num);
                if (channel == null) {
                    channel = new ChannelEntity();
                    channel.setDeviceSN(d.sn);
                    channel.setNum(num);
                    // A one-channel device gives its channel the device name. Otherwise channels
                    // are numbered from 1 for display: a three-channel device "Hall" gives "Hall
                    // 1", "Hall 2" and "Hall 3" for channels 0, 1 and 2.
                    channel.setName(d.channelCount == 1 ? d.name : d.name + " " + (num + 1));
                    channel.setAbility(d.channelAbility.containsKey(num) ? d.channelAbility.get(num) : "");
                    List<String> types = d.channelAlarms.get(num);
                    channel.setAlarmTypes(types == null ? new ArrayList<>() : new ArrayList<>(types));
                } else if (TextUtils.equals(channel.getShareFunctions(), functions)) {
                    continue;
                }
                channel.setShareFunctions(functions);
                channels.updateChannel(channel);
            }
        }
        // Runs only after every listed device is written, over every row in the table, including
        // rows just added.
        for (DeviceEntity e : dao.getALLDeviceList()) {
            if (!kept.contains(e.getSN())) {
                dao.deleteById(e.getId());
                ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).deleteBySn(e.getSN());
            }
        }
    }

    /** One request over a device login. */
    private interface DeviceCall<T> {
        /**
         * Receives a handle the caller owns. Under withLogin it is logged out as soon as run
         * returns or throws, so run must finish every request on it and must not keep it.
         */
        T run(long loginHandle) throws BusinessException;
    }

    // ---- logins ----

    private static long checked(LoginHandle h) throws BusinessException {
        // A null result has no error code of its own, so the SDK's last error is used. A result
        // whose handle is 0 carries its own errorCode. Either way the caller gets a
        // BusinessException, never a 0 handle.
        if (h == null || h.handle == 0) {
            throw new BusinessException(h == null ? INetSDK.GetLastError() : h.errorCode);
        }
        return h.handle;
    }

    /**
     * Handle from LoginModule's login for a local device. Nothing in this class logs it out,
     * unlike withLogin.
     */
    private static long login(Device device) throws BusinessException {
        return checked(LoginModule.instance().getLoginHandle(device));
    }

    /**
     * Same for a cloud device row, through getLoginCloudHandle with null as its second argument.
     */
    private static long login(DeviceEntity device) throws BusinessException {
        return checked(LoginModule.instance().getLoginCloudHandle(device, null));
    }

    /** The account's cloud device with this serial number, from the app's device table. */
    private DeviceEntity entity(String sn) throws BusinessException {
        // Only the account's table is consulted. A serial the table lacks, for example one
        // refreshCache has not stored yet, fails with DEVICE_NOT_FOUND instead of returning null.
        DeviceEntity e = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(sn);
        if (e == null) {
            throw new BusinessException(CloudServer.DEVICE_NOT_FOUND);
        }
        return e;
    }

    /** Logs in to the device by serial number for one call, and out again. */
    private static <T> T withLogin(String sn, String user, String password, DeviceCall<T> call) throws BusinessException {
        // Logs in by serial number with port 0 and the P2P capability, independent of any table
        // row. info receives the device's description but is not read here; getLinkedChannels logs
        // in the same way because it needs that description.
        NET_DEVICEINFO_Ex info = new NET_DEVICEINFO_Ex();
        long handle = INetSDK.LoginEx2(sn, 0, user, password, SPEC_CAP_P2P, null, info);
        if (handle == 0) {
            throw new BusinessException(INetSDK.GetLastError());
        }
        try {
            // The result is computed before logout, so call must finish every request inside run.
            return call.run(handle);
        } finally {
            // Runs in finally, so the login is released whether call.run returns, throws a
            // BusinessException or fails with any other exception.
            INetSDK.Logout(handle);
        }
    }

    /**
     * One call on the device: an account's cloud device logs in with its own credentials (the indoor monitor's
     * callers pass its name and stored password), a device on the LAN with the user and password given.
     */
    private <T> T onDevice(String sn, String user, String password, DeviceCall<T> call) throws BusinessException {
        // A null serial skips the table and goes straight to withLogin with the given user and
        // password. A serial found in the table ignores both and uses that row's own login.
        DeviceEntity cloud = sn == null ? null
                : DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(sn);
        return cloud != null ? call.run(login(cloud)) : withLogin(sn, user, password, call);
    }

    // ---- JSON-RPC over a login ----

    /** Sends method with params; the reply's params (an empty object when it has none). */
    private JsonObject rpc(long handle, String method, JsonObject params, int timeout) throws BusinessException {
        // The request is {"method":…, "params":…, "id":n}. A null params becomes {}, so the device
        // always receives an object.
        JsonObject request = new JsonObject();
        request.addProperty("method", method);
        request.add("params", params == null ? new JsonObject() : params);
        request.addProperty("id", requestId.incrementAndGet());
        // A fresh zeroed buffer for each call. The SDK writes the reply into it, and the zeros
        // after the reply mark where it ends.
        byte[] reply = new byte[REPLY_SIZE];
        // The request goes out as UTF-8 bytes with the caller's timeout. A false return is
        // reported with the SDK's last error code.
        if (!INetSDK.TransmitInfoForWeb(handle, request.toString().getBytes(StandardCharsets.UTF_8), reply, timeout)) {
            throw new BusinessException(INetSDK.GetLastError());
        }
        // Finds the reply's length: the first zero byte ends it. A 40-byte reply leaves n = 40
        // because the rest of the buffer is still zero.
        int n = 0;
        while (n < reply.length && reply[n] != 0) {
            n++;
        }
        // Text that is not valid JSON throws Gson's JsonSyntaxException, not a BusinessException.
        JsonElement out = JsonParser.parseString(new String(reply, 0, n, StandardCharsets.UTF_8));
        // Only an object reply with an object "params" yields data. A reply such as
        // {"result":true} gives an empty object, so callers cannot tell "no params" from "empty
        // params".
        if (out.isJsonObject() && out.getAsJsonObject().has("params") && out.getAsJsonObject().get("params").isJsonObject()) {
            return out.getAsJsonObject().getAsJsonObject("params");
        }
        return new JsonObject();
    }

    /**
     * Asks configManager.getConfig for one named config and returns its "table" member. Depending
     * on the config this may be an object, an array or a primitive, so each caller checks the
     * shape itself.
     */
    private JsonElement getConfig(long handle, String name, int timeout) throws BusinessException {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        JsonObject out;
        try {
            out = rpc(handle, "configManager.getConfig", p, timeout);
        } catch (BusinessException e) {
            // The device refuses to read a config it doesn't hold (SDK error 0x8000004F): no data.
            if (e.errorCode == 0x8000004F) {
                throw new BusinessException(ERR_NO_DATA);
            }
            throw e;
        }
        // A reply without "table" also becomes ERR_NO_DATA, so callers see one code for both ways
        // a config can be missing.
        if (!out.has("table")) {
            throw new BusinessException(ERR_NO_DATA);
        }
        return out.get("table");
    }

    /**
     * Writes the whole table under name. The reply's params are ignored, so success means only
     * that rpc did not throw.
     */
    private void setConfig(long handle, String name, JsonElement table, int timeout) throws BusinessException {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.add("table", table);
        rpc(handle, "configManager.setConfig", p, timeout);
    }

    /**
     * Pairs keys with values: params("channel", 2, "Type", "Remote") gives
     * {"channel":2,"Type":"Remote"}. Each value goes through toJsonTree, so lists and beans nest
     * as JSON and a null value becomes JSON null. A trailing key with no value is dropped by the i
     * + 1 bound. Each key must be a String, or the cast throws.
     */
    private static JsonObject params(Object... keyValues) {
        JsonObject p = new JsonObject();
        Gson g = new Gson();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            p.add((String) keyValues[i], g.toJsonTree(keyValues[i + 1]));
        }
        return p;
    }

    /**
     * Converts reply[key] through an array class such as RingsInfo[].class, then copies it into a
     * mutable list. A missing key or a non-array value gives an empty list, not an error.
     */
    private <T> List<T> listOf(JsonObject reply, String key, Class<T[]> type) {
        List<T> list = new ArrayList<>();
        if (reply.has(key) && reply.get(key).isJsonArray()) {
            for (T t : gson.fromJson(reply.get(key), type)) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Cloud calls that need an account start here. With no signed-in user they fail with
     * NOT_LOGGED_IN before touching CloudServer's records.
     */
    private static String cloudUser() throws BusinessException {
        String user = CloudServer.instance().currentUser();
        if (user == null) {
            throw new BusinessException(CloudServer.NOT_LOGGED_IN);
        }
        return user;
    }

    /**
     * Turns CloudServer's integer result into an exception carrying the same code. Only
     * CloudServer.OK passes.
     */
    private static void ok(int code) throws BusinessException {
        if (code != CloudServer.OK) {
            throw new BusinessException(code);
        }
    }

    // ---- cloud keys and account ----

    @Override
    public void setAccessKey(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }


    /** Each server the cloud knows, with its name as the type and the port of its address (0 when it has none). */
    @Override
    public List<ServerInfo> getServerList(int timeout) throws BusinessException {
        // Builds one ServerInfo per entry of CloudServer's server map, with the map key as type.
        // The address is taken apart as the following steps show.
        List<ServerInfo> list = new ArrayList<>();
        for (Map.Entry<String, String> e : CloudServer.instance().servers().entrySet()) {
            // A null address becomes "", which gives an entry with ip "" and port 0. The leading
            // scheme, letters followed by "://", is removed first.
            String address = e.getValue() == null ? "" : e.getValue().replaceFirst("^[a-zA-Z]+://", "");
            // Everything from the first '/' after the scheme is a path and is dropped.
            int slash = address.indexOf('/');
            if (slash >= 0) {
                address = address.substring(0, slash);
            }
            ServerInfo info = new ServerInfo();
            info.setType(e.getKey());
            // Only a colon after the first character counts. "name:8443" gives ip "name" and port
            // 8443. "name:abc" fails to parse, so the ip keeps the whole "name:abc" and the port
            // stays 0.
            int colon = address.lastIndexOf(':');
            int port = 0;
            if (colon > 0) {
                try {
                    port = Integer.parseInt(address.substring(colon + 1));
                    address = address.substring(0, colon);
                } catch (NumberFormatException ignored) {
                    // no port in the address
                }
            }
            info.setIp(address);
            info.setPort(port);
            list.add(info);
        }
        return list;
    }

    /**
     * Runs synchronously on the caller's thread: devicesOf, saveDevices and both event posts all
     * happen there. Nothing happens and no event is posted when nobody is signed in or init has
     * not installed the store.
     */
    @Override
    public void refreshCache() {
        CloudServer cloud = CloudServer.instance();
        String user = cloud.currentUser();
        CloudServer.LocalStore store = cloud.getLocalStore();
        if (user != null && store != null) {
            // The account's device list query: the pages that wait for it (cloud storage, home)
            // hear when it runs and when it is over, with its result code.
            EventBus.getDefault().post(new QueryDeviceListEvent("CODE_QUERY_DEVICE_ING"));
            store.saveDevices(user, cloud.devicesOf(user));
            android.os.Bundle result = new android.os.Bundle();
            // The result code is always OK here. An exception from saveDevices propagates, and the
            // OVER event is then not posted.
            result.putInt("CODE_QUERY_DEVICE_RESULT_INTEGER", CloudServer.OK);
            EventBus.getDefault().post(new QueryDeviceListEvent("CODE_QUERY_DEVICE_OVER", result));
        }
    }
    /**
     * The identity the sign-in service's token names signs in: a bound one its account, an unbound one the account it
     * alone signs in to (no password, e-mail or phone: user id 0), reported with its third-party id.
     */
    @Override
    public ThirdLoginUserInfo thirdPartyLogin(String authCode, String thirdType, String country, String identityToken,
                                              int timeout) throws BusinessException {
        CloudServer cloud = CloudServer.instance();
        // thirdId throws NOT_LOGGED_IN when no sign-in service recognises authCode, so an
        // unrecognised token never reaches registration.
        String thirdId = thirdId(thirdType, authCode);
        CloudServer.Account a = cloud.thirdOwner(thirdType, thirdId);
        // An identity with no bound account gets a new account from registerThird, so a valid
        // token signs in without a separate registration step.
        if (a == null) {
            a = cloud.registerThird(thirdType, thirdId);
        }
        // cloud.session opens a session for the account. Its token becomes the token, the session
        // id and the open-user token through userInfo.
        UniUserInfo user = userInfo(a, cloud.session(a.username));
        ThirdLoginUserInfo info = new ThirdLoginUserInfo();
        info.setUsername(user.getUsername());
        info.setToken(user.getToken());
        info.setSessionId(user.getSessionId());
        // The object returned by getLoginInfo is filled in place. setThirdId records the identity
        // resolved from the token, not the raw authCode.
        ThirdLoginUserInfo.LoginInfo login = info.getLoginInfo();
        login.setUserId(user.getUserId());
        login.setOpenUserId(user.getOpenUserId());
        login.setOpenUserToken(user.getOpenUserToken());
        login.setEmail(user.getEmail());
        login.setPhone(user.getPhone());
        login.setNickname(user.getNickName());
        login.setConfig(user.getConfig());
        login.setType(user.getUserType());
        login.setHasPwd(user.isHasPwd());
        login.setThirdId(thirdId);
        return info;
    }

    // ---- home list ----

    @Override
    public List<DeviceStreamConfig> getDeviceStreamConfigs(String deviceIds, int timeout) throws BusinessException {
        List<DeviceStreamConfig> configs = new ArrayList<>();
        // Null or empty input returns an empty list without any login.
        if (TextUtils.isEmpty(deviceIds)) {
            return configs;
        }
        // deviceIds is comma-separated and each part is trimmed, so "A, B" asks devices "A" and
        // "B". Each device gets its own table lookup, login and StreamConfig read.
        for (String sn : deviceIds.split(",")) {
            try {
                JsonElement table = getConfig(login(entity(sn.trim())), "StreamConfig", timeout);
                DeviceStreamConfig config = gson.fromJson(table, DeviceStreamConfig.class);
                // The id comes from the request string, overwriting whatever the config mapped
                // into the bean.
                config.setDeviceId(sn.trim());
                configs.add(config);
            } catch (BusinessException e) {
                // An offline device, or one without the setting, is left out of the list.
            }
        }
        return configs;
    }

    @Override
    public String getChannelImagePath(String deviceKey, int channelNum, boolean isCloud, boolean isIpType, String port) {
        // The file name is MD5(deviceKey)_channel_cloudFlag, so channel 2 of a cloud device gives
        // "<md5>_2_1". Cloud devices then get the account name in front, "<user>_<md5>_2_1", which
        // keeps the covers of different accounts apart.
        String fileName = MD5Helper.encode(deviceKey) + "_" + channelNum + "_" + (isCloud ? 1 : 0);
        if (isCloud) {
            String username = AppContext.getAccountProvider().getUsername(3);
            if (!TextUtils.isEmpty(username)) {
                fileName = username + "_" + fileName;
            }
        }
        // Every cover lives in one directory under the storage root. The name always ends in
        // ".jpg.xxxx".
        String dir = SDCardUtil.getSDCardPath() + File.separator + "snapshot/cover/";
        // For IP-type devices with a port, the port-specific file is tried first. If it doesn't
        // exist, the plain name is returned whether or not that file exists, so callers should
        // check the result before reading it.
        if (isIpType && !TextUtils.isEmpty(port)) {
            File withPort = new File(dir + fileName + "_" + port + ".jpg.xxxx");
            if (withPort.exists()) {
                return withPort.getPath();
            }
        }
        return dir + fileName + ".jpg.xxxx";
    }

    @Override
    public List<VTHDefenceStatusInfo> getVthDefenceStatus(List<DeviceEntity> devices, int timeout) throws BusinessException {
        List<VTHDefenceStatusInfo> list = new ArrayList<>();
        // One login and request per device. An error on any device throws and discards the
        // statuses gathered so far, unlike getArcDeviceInfos, which skips failures.
        for (DeviceEntity device : devices) {
            // the arming profile the monitor holds, as setAlarmProfile writes it
            JsonObject reply = rpc(login(device), "alarm.getDefenceProfile", null, timeout);
            VTHDefenceStatusInfo info = new VTHDefenceStatusInfo();
            // A missing AlarmEnable reads false and a missing CurrentProfile reads null.
            info.setAlarmEnable(reply.has("AlarmEnable") && reply.get("AlarmEnable").getAsBoolean());
            info.setCurrentDeferenceStatus(reply.has("CurrentProfile") ? reply.get("CurrentProfile").getAsString() : null);
            info.setDeviceId(device.getSN());
            list.add(info);
        }
        return list;
    }

    @Override
    public List<ArcDeviceInfo> getArcDeviceInfos(List<ArcDeviceReq> devices, int timeout) throws BusinessException {
        List<ArcDeviceInfo> list = new ArrayList<>();
        for (ArcDeviceReq req : devices) {
            try {
                list.add(queryArcDevice(req, timeout));
            } catch (BusinessException e) {
                // A hub that can't be reached is left out; the others are still answered.
            }
        }
        return list;
    }

    @Override
    public ArcDeviceInfo queryArcDevice(ArcDeviceReq req, int timeout) throws BusinessException {
        // Logs in with the request's own user and password, not a table row. It reads the hub info
        // and, within the same login, the hub's whole part list (parts with no area filter).
        return withLogin(req.getDeviceId(), req.getDevUser(), req.getDevPassword(), h -> {
            ArcDeviceInfo info = gson.fromJson(rpc(h, "alarmHub.getDeviceInfo", null, timeout), ArcDeviceInfo.class);
            // The id comes from the request and overwrites whatever the reply mapped into the
            // bean.
            info.setDeviceId(req.getDeviceId());
            // The hub's accessories come with its state, each under the hub's serial (HomeModel caches them).
            List<AlarmPartEntity> parts = parts(h, null, timeout);
            for (AlarmPartEntity part : parts) {
                part.setDeviceSn(req.getDeviceId());
            }
            info.setSystemInfoList(parts);
            return info;
        });
    }

    @Override
    public SolarIpcElectricity getSolarIpcElectricity(Device device, int timeout) throws BusinessException {
        JsonObject reply = rpc(login(device), "powerManager.getElectricity", null, timeout);
        SolarIpcElectricity electricity = new SolarIpcElectricity();
        // A reply without "electricities" gives an object with an empty list, not an error.
        electricity.electricities = listOf(reply, "electricities", SolarIpcElectricity.ElectricityElement[].class);
        return electricity;
    }

    @Override
    public int getCellularIntensity(Device device, int timeout) throws BusinessException {
        JsonObject reply = rpc(login(device), "cellular.getSignalIntensity", null, timeout);
        // A reply without "intensity" is ERR_NO_DATA. A non-numeric value throws from getAsInt.
        if (!reply.has("intensity")) {
            throw new BusinessException(ERR_NO_DATA);
        }
        return reply.get("intensity").getAsInt();
    }

    /**
     * Ability switches kept by the cloud: abilities of the whole device (channelIds holds the
     * ability names), or per channel: ability name -> channel numbers, or channel number ->
     * ability names (the settings hub's rows ask so). Each asked ability the device has is
     * answered "on" or "off".
     */
    @Override
    public AbilityStatusInfo getAbilityStatus(String deviceSn, List<String> deviceAbilities,
                                              Map<String, List<String>> abilityChannels, int timeout) throws BusinessException {
        // Maps a channel number to comma-joined ability names, with -1 for the device itself.
        // LinkedHashMap keeps the order in which entries were added, and that order is passed on
        // to the cloud.
        Map<Integer, String> asked = new LinkedHashMap<>();
        if (deviceAbilities != null) {
            // deviceAbilities ["A","B"] gives -1 → "A,B". An empty list gives -1 → "".
            asked.put(-1, TextUtils.join(",", deviceAbilities));
        }
        if (abilityChannels != null) {
            for (Map.Entry<String, List<String>> e : abilityChannels.entrySet()) {
                // Keys made only of digits are channel numbers: {"2":["A","B"]} adds "A,B" under
                // channel 2, appended after a comma if channel 2 already has names. Any other key
                // is an ability name whose value lists channels: {"Motion":["0","1"]} adds
                // "Motion" under 0 and under 1.
                if (e.getKey().trim().matches("\\d+")) {
                    int c = Integer.parseInt(e.getKey().trim());
                    String names = TextUtils.join(",", e.getValue());
                    asked.put(c, asked.containsKey(c) ? asked.get(c) + "," + names : names);
                    continue;
                }
                for (String channel : e.getValue()) {
                    // A channel entry that is not a number throws NumberFormatException, and
                    // nothing is sent to the cloud.
                    int c = Integer.parseInt(channel.trim());
                    asked.put(c, asked.containsKey(c) ? asked.get(c) + "," + e.getKey() : e.getKey());
                }
            }
        }
        Map<Integer, Map<String, Boolean>> status = CloudServer.instance().getAbilityStatus(deviceSn, asked);
        // A null answer is taken to mean the cloud doesn't know the serial.
        if (status == null) {
            throw new BusinessException(CloudServer.DEVICE_NOT_FOUND);
        }
        AbilityStatusInfo info = new AbilityStatusInfo();
        SparseArray<HashMap<String, String>> channels = new SparseArray<>();
        for (Map.Entry<Integer, Map<String, Boolean>> e : status.entrySet()) {
            HashMap<String, String> values = new HashMap<>();
            for (Map.Entry<String, Boolean> v : e.getValue().entrySet()) {
                values.put(v.getKey(), v.getValue() ? "on" : "off");
            }
            // Entries under a negative key go to the device map, and channel keys go to a
            // SparseArray keyed by channel number. Without a -1 entry the device map is left
            // unset.
            if (e.getKey() < 0) {
                info.setDeviceMap(values);
            } else {
                channels.put(e.getKey(), values);
            }
        }
        info.setChannelArray(channels);
        return info;
    }

    // ---- share, password, channel name ----

    /**
     * Shares the device with each account named; the device's serial number when all succeed. A share
     * that carries a period (endTime, days: DeviceShareManager's deposit with a company, named by its id)
     * deposits the device for it.
     */
    @Override
    public String shareDevice(String devUser, String devPassword, String deviceSn, String channelId,
                              List<ShareInfo> shareInfos, int timeout) throws BusinessException {
        // The owner is the signed-in account. Each ShareInfo is applied in order, and the first
        // failing cloud call throws, leaving the earlier shares in place.
        String owner = cloudUser();
        for (ShareInfo info : shareInfos) {
            // An empty end time means a plain share: share the device, then store its rights
            // string, then, for hub shares, its per-feature rights.
            if (TextUtils.isEmpty(info.getEndTime())) {
                ok(CloudServer.instance().shareDevice(owner, deviceSn, info.getAccount()));
                ok(CloudServer.instance().setShareFunctions(deviceSn, info.getAccount(), info.getFunctions()));
                com.mm.android.mobilecommon.entity.share.ShareDCloudItem rights = info.getShareDCloudItem();
                if (rights != null) {
                    // a hub's share: the areas it arms, the rooms it views and whether it gets the messages
                    JsonObject arm = new JsonObject();
                    arm.addProperty("enable", rights.getArm());
                    JsonObject viewRoom = new JsonObject();
                    viewRoom.addProperty("enable", rights.getViewRoom());
                    JsonObject receiveMessage = new JsonObject();
                    receiveMessage.addProperty("enable", rights.getReceiveMessage());
                    JsonObject auth = new JsonObject();
                    auth.add("arm", arm);
                    auth.add("viewRoom", viewRoom);
                    auth.add("receiveMessage", receiveMessage);
                    ok(CloudServer.instance().setShareRights(deviceSn, info.getAccount(), auth.toString()));
                }
            } else {
                // A deposit names the company by id. When no account has that id, the text itself
                // is passed on as an account name. endTime holds the period in days as an integer
                // string such as "30"; non-numeric text throws NumberFormatException.
                CloudServer.Account company = CloudServer.instance().getAccountById(info.getAccount());
                ok(CloudServer.instance().depositDevice(owner, deviceSn, company != null ? company.username : info.getAccount(),
                        Integer.parseInt(info.getEndTime()), info.getFunctions()));
            }
        }
        return deviceSn;
    }

    /** A deposit of the device with the accounts named (a share the cloud keeps the same way). */
    @Override
    public String shareCloudDevice(String devUser, String devPassword, String deviceSn, String channelId,
                                   List<ShareInfo> shareInfos, int timeout) throws BusinessException {
        // Same path as shareDevice, so the end time again decides between a share and a deposit.
        return shareDevice(devUser, devPassword, deviceSn, channelId, shareInfos, timeout);
    }

    /**
     * Deposits every device with the receiving company for the period (days). Its caller
     * (DeviceShareManager.shareDevices, from CompanySharePresenter's deposit) passes the company's id
     * second, then the operation, the rights and the period.
     */
    @Override
    public String shareDevices(List<DeviceEntity> devices, String companyId, String operateType, String functions,
                               String period, int shareType, int timeout) throws BusinessException {
        String owner = cloudUser();
        CloudServer.Account company = CloudServer.instance().getAccountById(companyId);
        // Same id-then-name fallback as shareDevice's deposit, resolved once for the whole list.
        String account = company != null ? company.username : companyId;
        List<String> shared = new ArrayList<>();
        for (DeviceEntity device : devices) {
            // Null entries are skipped. The result lists the serials deposited, e.g. "SN1,SN2",
            // and is "" when the list had none.
            if (device != null) {
                // period is parsed for each device. The first failing deposit throws, so the
                // devices before it stay deposited and the rest are not.
                ok(CloudServer.instance().depositDevice(owner, device.getSN(), account, Integer.parseInt(period), functions));
                shared.add(device.getSN());
            }
        }
        return TextUtils.join(",", shared);
    }

    /** Ends the share of the device with each account named. */
    @Override
    public boolean shareWithFriend(String deviceSn, String channelId, List<ShareInfo> shareInfos, int timeout)
            throws BusinessException {
        // Called only for its NOT_LOGGED_IN check.
        cloudUser();
        for (ShareInfo info : shareInfos) {
            CloudServer.Account friend = CloudServer.instance().getAccountById(info.getAccount());
            // Each account id is resolved to a user name when possible. Otherwise the given text
            // is used as the name.
            ok(CloudServer.instance().unshareDevice(deviceSn, friend != null ? friend.username : info.getAccount()));
        }
        return true;
    }

    @Override
    public DeviceShareInfo getDeviceShareInfo(String deviceSn, String channelId, int timeout) throws BusinessException {
        String user = cloudUser();
        CloudServer.Device device = CloudServer.instance().getDevice(deviceSn);
        // canSee decides visibility. A device the user can't see is reported as not found, the
        // same as an unknown serial.
        if (!CloudServer.instance().canSee(user, device)) {
            throw new BusinessException(CloudServer.DEVICE_NOT_FOUND);
        }
        List<ShareFriendInfo> friends = new ArrayList<>();
        // One entry per account in sharedWith. A name the cloud no longer knows still appears,
        // with that name as account and no user id.
        for (String name : device.sharedWith) {
            CloudServer.Account account = CloudServer.instance().getAccount(name);
            ShareFriendInfo friend = new ShareFriendInfo();
            friend.setAccount(account != null ? account.username : name);
            friend.setUserId(account != null ? String.valueOf(account.userId) : null);
            Long since = device.sharedSince.get(name);
            friend.setShareTime(since == null ? null : String.valueOf(since));
            friend.setArcAuth(device.shareRights.get(name));
            CloudServer.Deposit deposit = device.deposits.get(name);
            // a deposit is the company's share ("1"), in force ("2") from its start for its period; a user's share is "0"
            friend.setShareType(deposit == null ? "0" : "1");
            if (deposit != null) {
                // For deposits the company id repeats the user id, and the company name prefers
                // the account's nickname over its user name.
                friend.setCompanyId(friend.getUserId());
                friend.setCompanyName(account != null && !TextUtils.isEmpty(account.nickName) ? account.nickName : friend.getAccount());
                friend.setCompanyEmail(account != null ? account.email : null);
                friend.setFunction(deposit.functions);
                friend.setDepositStatus("2");
                friend.setDepositPeriod(String.valueOf(deposit.periodDays));
                friend.setDepositStartDate(String.valueOf(deposit.since));
                // End = start + days × 86 400 000 ms, computed in long arithmetic. A 30-day
                // deposit ends 2 592 000 000 ms after it starts, a value that would overflow an
                // int.
                friend.setDepositEndDate(String.valueOf(deposit.since + deposit.periodDays * 86400000L));
            }
            friends.add(friend);
        }
        DeviceShareInfo info = new DeviceShareInfo();
        info.setShareFriendInfolist(friends);
        // The cloud lets a device be shared with six accounts, the limit the share screen itself keeps.
        info.setAllowShareCount("6");
        return info;
    }

    @Override
    public boolean modifyDevicePassword(String deviceSn, String password, int timeout) throws BusinessException {
        // The old password passed to the cloud is the one the cloud already stores, so the caller
        // supplies only the new one.
        String user = cloudUser();
        CloudServer.Device device = CloudServer.instance().getDevice(deviceSn);
        if (device == null) {
            throw new BusinessException(CloudServer.DEVICE_NOT_FOUND);
        }
        ok(CloudServer.instance().modifyDevicePassword(user, deviceSn, null, device.devPassword, password));
        return true;
    }

    /** As modifyDevicePassword; the cloud reaches the device itself, so the phone's address is not needed. */
    @Override
    public boolean modifyDevicePasswordByIp(String deviceSn, String password, String localIp, int timeout)
            throws BusinessException {
        // localIp is not used.
        return modifyDevicePassword(deviceSn, password, timeout);
    }

    @Override
    public boolean unlockDevice(String deviceSn, String channelNo, String channelName, int timeout) throws BusinessException {
        // Renames one channel by rewriting the device's whole ChannelTitle list.
        long handle = login(entity(deviceSn));
        JsonArray titles;
        try {
            JsonElement table = getConfig(handle, "ChannelTitle", timeout);
            titles = table.isJsonArray() ? table.getAsJsonArray() : new JsonArray();
        } catch (BusinessException e) {
            // Any read failure, not only a missing config, starts from an empty list.
            titles = new JsonArray();
        }
        // channelNo is trimmed and parsed, so " 3" gives 3. Non-numeric text throws
        // NumberFormatException before anything is written.
        int index = Integer.parseInt(channelNo.trim());
        // Pads with {"Name":""} entries until the index exists. A one-entry list with index 3
        // gains entries 1, 2 and 3, and only entry 3 gets the new name.
        while (titles.size() <= index) {
            JsonObject title = new JsonObject();
            title.addProperty("Name", "");
            titles.add(title);
        }
        titles.get(index).getAsJsonObject().addProperty("Name", channelName);
        setConfig(handle, "ChannelTitle", titles, timeout);
        return true;
    }

    // ---- door access ----

    /** One door per channel, named by the channel's access-control config. */
    @Override
    public List<AscDoorChannel> getDoorChannelList(DeviceEntity device, int timeout) throws BusinessException {
        long handle = login(device);
        List<AscDoorChannel> doors = new ArrayList<>();
        // At least one channel is read, even when the row says 0 channels.
        for (int channel = 0; channel < Math.max(1, device.getChannelCount()); channel++) {
            // Each channel is a separate AccessControl config read on the same handle. A failure
            // on any channel throws for the whole list.
            CFG_ACCESS_EVENT_INFO cfg = accessConfig(handle, channel);
            AscDoorChannel door = new AscDoorChannel();
            int n = 0;
            // The name is a NUL-terminated byte field. Only the bytes before the first zero are
            // decoded as UTF-8, and a field with no zero is decoded whole.
            while (n < cfg.szChannelName.length && cfg.szChannelName[n] != 0) {
                n++;
            }
            door.setName(new String(cfg.szChannelName, 0, n, StandardCharsets.UTF_8));
            doors.add(door);
        }
        return doors;
    }

    /**
     * Fills a CFG_ACCESS_EVENT_INFO through CommonConfigServer's "AccessControl" command for one
     * channel. The struct is handed in as outData and returned filled.
     */
    private static CFG_ACCESS_EVENT_INFO accessConfig(long handle, int channel) throws BusinessException {
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = "AccessControl";
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        CFG_ACCESS_EVENT_INFO cfg = new CFG_ACCESS_EVENT_INFO();
        out.outData = cfg;
        // A false return is reported with the error code CommonConfigServer left in out.
        if (!CommonConfigServer.instance().getNewDevConfig(handle, in, out)) {
            throw new BusinessException(out.nErrorCode);
        }
        return cfg;
    }

    @Override
    public boolean openDoor(DeviceEntity device, int doorIndex, int timeout) throws BusinessException {
        // Remote opening on the device-row overload, addressed by channel only.
        rpc(login(device), "accessControl.openDoor", params("channel", doorIndex, "Type", "Remote"), timeout);
        return true;
    }

    @Override
    public boolean openDoor(Device device, int channel, int doorIndex, int timeout) throws BusinessException {
        // The Device overload sends both the channel and the door index.
        rpc(login(device), "accessControl.openDoor", params("channel", channel, "door", doorIndex, "Type", "Remote"), timeout);
        return true;
    }

    /** Open-door records the device keeps for a day ("yyyy-M-d"), from offset on. */
    private ArrayList<DoorAccessCardRecordMessage> doorRecords(long handle, String queryDate, int offset, int timeout)
            throws BusinessException {
        // offset pages through the day's records. The first page and the following pages differ
        // only in the offset their callers pass.
        JsonObject reply = rpc(handle, "accessControlCardRec.getRecords",
                params("date", queryDate, "offset", offset), timeout);
        // Copied into an ArrayList because getDoorRecords' signature returns that type.
        return new ArrayList<>(listOf(reply, "records", DoorAccessCardRecordMessage[].class));
    }

    @Override
    public List<DoorAccessCardRecordMessage> getDoorAccessCardRecords(DeviceEntity device, String queryDate, int offset,
                                                                      int timeout) throws BusinessException {
        return doorRecords(login(device), queryDate, offset, timeout);
    }

    @Override
    public ArrayList<DoorAccessCardRecordMessage> getDoorRecords(String devUser, String devPassword, String deviceSn,
                                                                 String queryDate, int offset, int timeout) throws BusinessException {
        // Same request as doorRecords, but over a per-call login with the given credentials
        // instead of a table row.
        return withLogin(deviceSn, devUser, devPassword, h -> doorRecords(h, queryDate, offset, timeout));
    }

    @Override
    public List<DoorAccessCardRecordMessage> findNextDoorAccessCardRecords(DeviceEntity device, String queryDate,
                                                                           int offset, int timeout) throws BusinessException {
        // Same request as getDoorAccessCardRecords. The caller's offset alone selects the next
        // page.
        return doorRecords(login(device), queryDate, offset, timeout);
    }

    /** 1 when the door device answers a login, 0 when it can't be reached. */
    @Override
    public int getDeviceStatusCode(String devUser, String devPassword, String deviceSn, int timeout) throws BusinessException {
        try {
            // Logs in and straight out again without sending anything: a successful login is the
            // whole check.
            return withLogin(deviceSn, devUser, devPassword, h -> 1);
        } catch (BusinessException e) {
            // Only the code isNetworkError accepts becomes 0. A wrong password or any other
            // failure is still thrown.
            if (isNetworkError(e.errorCode)) {
                return 0;
            }
            throw e;
        }
    }

    /**
     * A single SDK code counts as "can't be reached". Every other code is treated as a real error.
     */
    private static boolean isNetworkError(int code) {
        return code == 0x80000002;
    }

    @Override
    public DoorAccessStatus getDoorAccessStatus(String devUser, String devPassword, String deviceSn, int timeout)
            throws BusinessException {
        // Reads channel 0's AccessControl config only, over a per-call login.
        return withLogin(deviceSn, devUser, devPassword, h -> {
            CFG_ACCESS_EVENT_INFO cfg = accessConfig(h, 0);
            DoorAccessStatus status = new DoorAccessStatus();
            // emState 1 maps to always open, 2 to always closed, and any other value, including 0,
            // to normal (closed).
            switch (cfg.emState) {
                case 1:
                    status.setStatus(DoorAccessStatus.CLOUD_DOOR_ACCESS_STATUS_ALWAYS_OPEN_STR);
                    break;
                case 2:
                    status.setStatus(DoorAccessStatus.CLOUD_DOOR_ACCESS_STATUS_ALWAYS_CLOSE_STR);
                    break;
                default:
                    status.setStatus(DoorAccessStatus.CLOUD_DOOR_ACCESS_STATUS_NORMAL_CLOSE_STR);
                    break;
            }
            // The hold interval is copied as the SDK reports it, without unit conversion.
            status.setUnlockHoldInterval(cfg.nUnlockHoldInterval);
            return status;
        });
    }

    // ---- solar camera ----

    @Override
    public SolarWorkMode getSolarWorkMode(Device device, int timeout) throws BusinessException {
        try {
            // The exception thrown on failure keeps the original code and adds a readable tip, so
            // isSolarWorkModeValid can still test for ERR_NO_DATA.
            return gson.fromJson(getConfig(login(device), "WorkMode", timeout), SolarWorkMode.class);
        } catch (BusinessException e) {
            // The work-mode screens show the error's description.
            throw new BusinessException(e.errorCode, UniBusinessErrorTip.getErrorTip(e, context));
        }
    }

    /** Whether the camera holds a work-mode setting with at least one mode to choose from. */
    @Override
    public boolean isSolarWorkModeValid(Device device, int timeout) throws BusinessException {
        try {
            SolarWorkMode mode = getSolarWorkMode(device, timeout);
            // A missing config or an empty or absent mode list answers false. Other errors, such
            // as an offline device, are thrown.
            return mode != null && mode.getModes() != null && !mode.getModes().isEmpty();
        } catch (BusinessException e) {
            if (e.errorCode == ERR_NO_DATA) {
                return false;
            }
            throw e;
        }
    }

    /**
     * Base object for the three work-mode writers. A missing config or a non-object table starts a
     * new object; any other error aborts the write, so a config that could not be read is never
     * overwritten.
     */
    private JsonObject workMode(long handle, int timeout) throws BusinessException {
        try {
            JsonElement table = getConfig(handle, "WorkMode", timeout);
            return table.isJsonObject() ? table.getAsJsonObject() : new JsonObject();
        } catch (BusinessException e) {
            if (e.errorCode == ERR_NO_DATA) {
                return new JsonObject();
            }
            throw e;
        }
    }

    /** Makes mode the camera's current mode ("mode", which the work-mode screen reads), first in its mode list. */
    @Override
    public boolean setDeviceEnergySaveWorkMode(Device device, String mode, int timeout) throws BusinessException {
        long handle = login(device);
        JsonObject table = workMode(handle, timeout);
        JsonArray modes = new JsonArray();
        // Moves mode to the front: modes ["A","B","C"] with mode "B" give ["B","A","C"], and a
        // mode not yet listed is simply put first.
        modes.add(mode);
        if (table.has("modes") && table.get("modes").isJsonArray()) {
            for (JsonElement m : table.getAsJsonArray("modes")) {
                if (!m.getAsString().equals(mode)) {
                    modes.add(m);
                }
            }
        }
        table.add("modes", modes);
        // Other members of WorkMode, such as lowPowerSleep and timedWakeup, are kept because the
        // whole object read above is written back.
        table.addProperty("mode", mode);
        setConfig(handle, "WorkMode", table, timeout);
        return true;
    }

    @Override
    public boolean setDeviceSleepWorkMode(Device device, boolean enable, String electricity, int timeout) throws BusinessException {
        long handle = login(device);
        JsonObject table = workMode(handle, timeout);
        // Replaces lowPowerSleep wholesale with a bean holding only the given enable flag and
        // electricity text.
        SolarWorkMode.LowPowerSleep sleep = new SolarWorkMode.LowPowerSleep();
        sleep.setEnable(enable);
        sleep.setElectricity(electricity);
        table.add("lowPowerSleep", gson.toJsonTree(sleep));
        setConfig(handle, "WorkMode", table, timeout);
        return true;
    }

    @Override
    public boolean wakeUpDevice(Device device, int timeout) throws BusinessException {
        rpc(login(device), "powerManager.wakeUp", null, timeout);
        return true;
    }

    /** Keeps the wake-up schedule: the sections ("TimeSection") or the day/night intervals ("TimeInterval"). */
    @Override
    public boolean setDeviceWakeup(Device device, List<setDeviceWakeupParam.RequestData.PeriodicWakeupElement> periodicWakeup,
                                   String dayInterval, String nightInterval, String mode, int timeout) throws BusinessException {
        long handle = login(device);
        JsonObject table = workMode(handle, timeout);
        // The existing timedWakeup object is edited in place, so fields this call doesn't set
        // survive.
        JsonObject wakeup = table.has("timedWakeup") && table.get("timedWakeup").isJsonObject()
                ? table.getAsJsonObject("timedWakeup") : new JsonObject();
        // A null argument leaves that field as it was. mode is always written; a null mode is
        // stored by addProperty as JSON null.
        if (periodicWakeup != null) {
            wakeup.add("periodicWakeup", gson.toJsonTree(periodicWakeup));
        }
        if (dayInterval != null) {
            // Intervals arrive as text and are stored as numbers, so " 30" becomes 30. Non-numeric
            // text throws NumberFormatException before anything is written.
            wakeup.addProperty("dayInterval", Integer.parseInt(dayInterval.trim()));
        }
        if (nightInterval != null) {
            wakeup.addProperty("nightInterval", Integer.parseInt(nightInterval.trim()));
        }
        wakeup.addProperty("mode", mode);
        table.add("timedWakeup", wakeup);
        setConfig(handle, "WorkMode", table, timeout);
        return true;
    }

    // ---- doorbell, chime, ringtones ----

    @Override
    public List<RelateChimeInfo> getRelatedChimes(String deviceSn, int timeout) throws BusinessException {
        // Only devices in the account's table can be asked. The list comes from the reply's
        // "chimes" array and is empty when the array is absent.
        return listOf(rpc(login(entity(deviceSn)), "doorbell.getRelatedChimes", null, timeout), "chimes",
                RelateChimeInfo[].class);
    }

    @Override
    public List<DoorInfo> getDoorList(String deviceSn, int timeout) throws BusinessException {
        // Same pattern as getRelatedChimes, from the reply's "doors" array.
        return listOf(rpc(login(entity(deviceSn)), "chime.getRelatedDoors", null, timeout), "doors", DoorInfo[].class);
    }

    @Override
    public boolean updateRelatedDevices(String deviceSn, List<String> relatedIds, int timeout) throws BusinessException {
        DeviceEntity device = entity(deviceSn);
        long handle = login(device);
        // Device type 6 gets a door list through chime.setRelatedDoors. Every other type gets a
        // chime list through doorbell.setRelatedChimes. Each id fills only the door id or bell
        // serial of an otherwise empty bean.
        if (device.getDeviceType() == 6) {
            List<DoorInfo> doors = new ArrayList<>();
            for (String id : relatedIds) {
                DoorInfo door = new DoorInfo();
                door.setDoorId(id);
                doors.add(door);
            }
            // The list replaces the device's whole set, so callers pass the complete list, as
            // addRelateChime and deleteRelateChime do.
            rpc(handle, "chime.setRelatedDoors", params("doors", doors), timeout);
        } else {
            List<RelateChimeInfo> chimes = new ArrayList<>();
            for (String id : relatedIds) {
                RelateChimeInfo chime = new RelateChimeInfo();
                chime.setBellSN(id);
                chimes.add(chime);
            }
            rpc(handle, "doorbell.setRelatedChimes", params("chimes", chimes), timeout);
        }
        return true;
    }

    @Override
    public List<RingsInfo> listRings(String deviceSn, int timeout) throws BusinessException {
        return listOf(rpc(login(entity(deviceSn)), "chime.getRings", null, timeout), "rings", RingsInfo[].class);
    }

    /** Marks the ring at ringIndex as the chime's ring. */
    @Override
    public boolean setRingEnabled(String deviceSn, int ringIndex, int timeout) throws BusinessException {
        long handle = login(entity(deviceSn));
        List<RingsInfo> rings = listOf(rpc(handle, "chime.getRings", null, timeout), "rings", RingsInfo[].class);
        boolean found = false;
        for (RingsInfo ring : rings) {
            // Every ring's checked flag is rewritten, so exactly the rings whose index equals
            // ringIndex end up checked and all others are cleared.
            ring.setChecked(ring.getIndex() == ringIndex);
            found |= ring.isChecked();
        }
        // When no ring has that index, ERR_NO_DATA is thrown and nothing is written.
        if (!found) {
            throw new BusinessException(ERR_NO_DATA);
        }
        rpc(handle, "chime.setRings", params("rings", rings), timeout);
        return true;
    }

    /**
     * Key of one ring config: ringKey("2", "Door") gives "Door.2", and an empty or null channel
     * gives just "Door".
     */
    private static String ringKey(String channelId, String relateType) {
        return relateType + (TextUtils.isEmpty(channelId) ? "" : "." + channelId);
    }

    @Override
    public RingstoneConfig getRingtoneConfig(String deviceSn, String channelId, String relateType, int timeout)
            throws BusinessException {
        // The whole ringtone config is fetched and one entry is picked by its key. A missing entry
        // is ERR_NO_DATA.
        JsonObject reply = rpc(login(entity(deviceSn)), "ringtone.getConfig", null, timeout);
        String key = ringKey(channelId, relateType);
        if (!reply.has(key)) {
            throw new BusinessException(ERR_NO_DATA);
        }
        return gson.fromJson(reply.get(key), RingstoneConfig.class);
    }

    /** Reads the device's ring configs, lets change edit the one under key (a new one if none) and writes them all back. */
    private boolean editRingConfig(String deviceSn, String key, java.util.function.Consumer<JsonObject> change, int timeout)
            throws BusinessException {
        long handle = login(entity(deviceSn));
        JsonObject all = rpc(handle, "ringtone.getConfig", null, timeout);
        // A missing or non-object entry starts empty, so the first write for a key creates it.
        JsonObject config = all.has(key) && all.get(key).isJsonObject() ? all.getAsJsonObject(key) : new JsonObject();
        change.accept(config);
        // Replaces the entry under key. All other keys in the config are written back unchanged.
        all.add(key, config);
        // The whole config object is sent as the request params.
        rpc(handle, "ringtone.setConfig", all, timeout);
        return true;
    }

    /**
     * The "list" member when it is an array. Otherwise a new empty array, which the callers then
     * add back under "list".
     */
    private static JsonArray ringList(JsonObject config) {
        return config.has("list") && config.get("list").isJsonArray() ? config.getAsJsonArray("list") : new JsonArray();
    }

    private boolean updateRingtone(String deviceSn, String channelId, String relateType, int ringIndex, int timeout)
            throws BusinessException {
        // Only ringIndex changes; the entry's ring list stays as stored.
        return editRingConfig(deviceSn, ringKey(channelId, relateType), config -> config.addProperty("ringIndex", ringIndex), timeout);
    }

    @Override
    public boolean setDeviceChannelPort(String deviceSn, String channelId, int ringIndex, String relateType, int timeout)
            throws BusinessException {
        return updateRingtone(deviceSn, channelId, relateType, ringIndex, timeout);
    }

    @Override
    public boolean setRelateDevice(Device.RelateType relateType, String deviceSn, String channelId, int value, int timeout)
            throws BusinessException {
        // relateType.name() supplies the text that ringKey puts in front of the channel.
        return updateRingtone(deviceSn, channelId, relateType.name(), value, timeout);
    }

    /** Removes a ring from the device's (or channel's) list; a removed ring in use gives way to the first one left. */
    @Override
    public boolean deleteRingtone(Device.RelateType relateType, String deviceSn, String channelId, int ringIndex, int timeout)
            throws BusinessException {
        return editRingConfig(deviceSn, ringKey(channelId, relateType.name()), config -> {
            JsonArray kept = new JsonArray();
            for (JsonElement ring : ringList(config)) {
                // Rings are matched by their "index" member read as a number.
                if (ring.getAsJsonObject().get("index").getAsInt() != ringIndex) {
                    kept.add(ring);
                }
            }
            // If the removed ring was the selected one, the selection moves to the first ring
            // left: rings 0, 1, 2 with 1 selected become 0, 2 with ringIndex 0. If no ring is
            // left, ringIndex keeps its old value.
            if (config.has("ringIndex") && config.get("ringIndex").getAsInt() == ringIndex && kept.size() > 0) {
                config.add("ringIndex", kept.get(0).getAsJsonObject().get("index"));
            }
            config.add("list", kept);
        }, timeout);
    }

    /** Adds an uploaded sound to the ring list of the device (or channel). */
    @Override
    public boolean addRingtoneSound(String deviceSn, String channelId, UploadRingRequest request, int timeout)
            throws BusinessException {
        // A null relate type gives an empty prefix, so channel "2" then uses the key ".2".
        String key = ringKey(channelId, request.getRelateType() == null ? "" : request.getRelateType().name());
        return editRingConfig(deviceSn, key, config -> {
            JsonArray list = ringList(config);
            // The request bean itself becomes the ring entry, with index and ringMode added on
            // top.
            JsonObject ring = gson.toJsonTree(request).getAsJsonObject();
            // One past the highest index: after a delete the list's size may still be in use.
            int next = 0;
            for (JsonElement held : list) {
                // One past the highest index held: indexes 0, 1 and 3 give next = 4, and an empty
                // list gives 0.
                next = Math.max(next, held.getAsJsonObject().get("index").getAsInt() + 1);
            }
            // Stored as a string. Later reads use getAsInt, which parses numeric strings, so both
            // forms work.
            ring.addProperty("index", String.valueOf(next));
            // An uploaded sound is one of the user's own: the ring pages list it among the custom ones.
            ring.addProperty("ringMode", RingstoneConfig.RingType.custom.name());
            list.add(ring);
            config.add("list", list);
        }, timeout);
    }

    // ---- alarm hub: areas and parts ----

    private JsonArray areas(long handle, int timeout) throws BusinessException {
        // Returns the live "areas" array from the reply. Callers edit it in place and send it back
        // with alarmRegion.setAreas.
        JsonObject reply = rpc(handle, "alarmRegion.getAreas", null, timeout);
        return reply.has("areas") && reply.get("areas").isJsonArray() ? reply.getAsJsonArray("areas") : new JsonArray();
    }

    /** The hub's area names by area id. */
    private Map<Integer, String> areaNames(long handle, int timeout) throws BusinessException {
        Map<Integer, String> names = new HashMap<>();
        for (JsonElement a : areas(handle, timeout)) {
            // Each area must have a numeric "id". Its "name" is "" when absent, and a later area
            // with the same id overwrites an earlier one.
            names.put(a.getAsJsonObject().get("id").getAsInt(), firstText(a.getAsJsonObject(), "name"));
        }
        return names;
    }

    @Override
    public ArrayList<AreaRoomBean> getAreaRooms(String deviceSn, String devUser, String devPassword, int timeout)
            throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            // The TypeToken keeps the ArrayList<AreaRoomBean> element type, which a plain class
            // literal would lose to erasure.
            Type type = new TypeToken<ArrayList<AreaRoomBean>>() { }.getType();
            return gson.<ArrayList<AreaRoomBean>>fromJson(areas(h, timeout), type);
        });
    }

    /** Writes the given areas over those of the same id; the others stay. */
    @Override
    public boolean setAreaRooms(String deviceSn, String devUser, String devPassword, List<AreaRoomBean> rooms, int timeout)
            throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            JsonArray areas = areas(h, timeout);
            for (AreaRoomBean room : rooms) {
                JsonElement value = gson.toJsonTree(room);
                boolean replaced = false;
                // Every area whose id matches is replaced, not only the first.
                for (int i = 0; i < areas.size(); i++) {
                    if (areas.get(i).getAsJsonObject().get("id").getAsInt() == room.getId()) {
                        areas.set(i, value);
                        replaced = true;
                    }
                }
                // A room whose id matches no stored area is appended.
                if (!replaced) {
                    areas.add(value);
                }
            }
            // The merged list is written in one request over the same login.
            rpc(h, "alarmRegion.setAreas", params("areas", areas), timeout);
            return true;
        });
    }

    /** Creates an area named areaName; the new area's id. */
    @Override
    public int getDeviceOnlineStatus(String deviceSn, String devUser, String devPassword, String areaName, int timeout)
            throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            JsonArray areas = areas(h, timeout);
            int id = 0;
            for (JsonElement a : areas) {
                // The new id is one past the highest: ids 0 and 2 give 3, and no areas at all give
                // 0.
                id = Math.max(id, a.getAsJsonObject().get("id").getAsInt() + 1);
            }
            AreaRoomBean area = new AreaRoomBean();
            area.setId(id);
            area.setName(areaName);
            area.setEnable(true);
            // New areas start enabled in mode "D" with the given name.
            area.setMode("D");
            areas.add(gson.toJsonTree(area));
            rpc(h, "alarmRegion.setAreas", params("areas", areas), timeout);
            return id;
        });
    }

    @Override
    public boolean deleteArc(String deviceSn, String devUser, String devPassword, int areaId, int timeout)
            throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            JsonArray areas = areas(h, timeout);
            JsonArray kept = new JsonArray();
            for (JsonElement a : areas) {
                if (a.getAsJsonObject().get("id").getAsInt() != areaId) {
                    kept.add(a);
                }
            }
            // An unchanged size means no area had that id: ERR_NO_DATA is thrown and nothing is
            // written.
            if (kept.size() == areas.size()) {
                throw new BusinessException(ERR_NO_DATA);
            }
            rpc(h, "alarmRegion.setAreas", params("areas", kept), timeout);
            return true;
        });
    }

    /** The hub's parts; with areaId, those of that area (null: all). */
    private List<AlarmPartEntity> parts(long handle, Integer areaId, int timeout) throws BusinessException {
        // With an area the request carries {"area": id}. With null the params are empty and the
        // hub answers with all parts.
        JsonObject p = areaId == null ? null : params("area", areaId);
        return listOf(rpc(handle, "alarmPart.getParts", p, timeout), "parts", AlarmPartEntity[].class);
    }

    @Override
    public ArcParWithCardInfo getAlarmPartList(String deviceSn, String devUser, String devPassword, Integer areaId, int timeout)
            throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            ArcParWithCardInfo info = new ArcParWithCardInfo();
            info.setAlarmPartEntities(parts(h, areaId, timeout));
            // Cards are read in the same login as the parts, so both halves of the answer come
            // from one session.
            JsonObject cards = rpc(h, "accessCard.getCards", null, timeout);
            // The card amount is the length of the hub's card list as text, "0" when there is
            // none.
            info.setCardAmount(String.valueOf(cards.has("cards") && cards.get("cards").isJsonArray()
                    ? cards.getAsJsonArray("cards").size() : 0));
            return info;
        });
    }

    @Override
    public List<AlarmPartEntity> queryAlarmParts(String deviceSn, String devUser, String devPassword, Integer areaId, int timeout)
            throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> parts(h, areaId, timeout));
    }

    @Override
    public boolean deleteAlarmPart(String deviceSn, String devUser, String devPassword, String partSn, int timeout)
            throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            // The hub's own records of the others are written back whole, with what the list entity lacks.
            JsonArray parts = partArray(h, timeout);
            JsonArray kept = new JsonArray();
            for (JsonElement part : parts) {
                // Parts without an "sn" compare as null, never equal partSn, and are always kept.
                if (!partSn.equals(part.getAsJsonObject().has("sn") ? part.getAsJsonObject().get("sn").getAsString() : null)) {
                    kept.add(part);
                }
            }
            // When no part had that sn, ERR_NO_DATA is thrown and nothing is written.
            if (kept.size() == parts.size()) {
                throw new BusinessException(ERR_NO_DATA);
            }
            rpc(h, "alarmPart.setParts", params("parts", kept), timeout);
            return true;
        });
    }

    /** Removes the part from the hub (the hub forgets its pairing). */
    @Override
    public boolean pushDevice(String deviceSn, String devUser, String devPassword, String partSn, int timeout)
            throws BusinessException {
        // Same request sequence as deleteAlarmPart.
        return deleteAlarmPart(deviceSn, devUser, devPassword, partSn, timeout);
    }

    @Override
    public List<AlarmBoxAreaStatus> getAlarmBoxStatus(String deviceSn, int timeout) throws BusinessException {
        return listOf(rpc(login(entity(deviceSn)), "alarmRegion.getAreaStatus", null, timeout), "areas",
                AlarmBoxAreaStatus[].class);
    }

    @Override
    public ArcSetModeBean setArmMode(String deviceSn, String devUser, String devPassword, String profile, String mode,
                                     String armOperate, List<Integer> areaIds, int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            // Areas are read first and edited in place; the same array is what the later setAreas
            // sends.
            JsonArray areas = areas(h, timeout);
            // A "Delayed" arming waits out the exit delay (enableDelay) of the area's parts whose delay
            // counts in that mode (away: all; home: those with delayEnable); "Cancel" and "Query" set no mode.
            JsonArray parts = "Delayed".equals(armOperate) && !"D".equals(mode) ? partArray(h, timeout) : new JsonArray();
            List<DetailElement> delaying = new ArrayList<>();
            boolean set = false;
            for (JsonElement a : areas) {
                JsonObject area = a.getAsJsonObject();
                // Only areas listed in areaIds count. A null or empty list means every area.
                if (areaIds == null || areaIds.isEmpty() || areaIds.contains(area.get("id").getAsInt())) {
                    int delay = 0;
                    // An area's delay is the longest enableDelay among its qualifying parts:
                    // delays 30 and 10 give 30. With no parts fetched the delay stays 0.
                    for (JsonElement p : parts) {
                        JsonObject part = p.getAsJsonObject();
                        if (part.has("area") && part.get("area").getAsInt() == area.get("id").getAsInt() && part.has("enableDelay")
                                && ("T".equals(mode) || part.has("delayEnable") && part.get("delayEnable").getAsBoolean())) {
                            delay = Math.max(delay, part.get("enableDelay").getAsInt());
                        }
                    }
                    // An area with a delay is reported as Delaying with that delay, its number
                    // shown one-based (id 0 becomes area 1), and its stored mode is not written.
                    // An area without a delay gets the new mode unless the operation is Cancel or
                    // Query.
                    if (delay > 0) {
                        DetailElement element = new DetailElement();
                        element.setArea(area.get("id").getAsInt() + 1);
                        element.setState("Delaying");
                        element.setDelayTime(delay);
                        delaying.add(element);
                    } else if (!"Cancel".equals(armOperate) && !"Query".equals(armOperate)) {
                        area.addProperty("mode", mode);
                        set = true;
                    }
                }
            }
            // a query writes nothing back, so it can't undo an arming that lands meanwhile
            if (set) {
                rpc(h, "alarmRegion.setAreas", params("areas", areas), timeout);
            }
            // Sent on every path, including Cancel and Query, with areaIds exactly as given
            // (possibly null), after any area write.
            rpc(h, "alarmRegion.setArmMode", params("profile", profile, "mode", mode, "armOperate", armOperate,
                    "areas", areaIds), timeout);
            ArcSetModeBean result = new ArcSetModeBean();
            // armResult is 0 when no area delays and 2 when at least one does; detail is null in
            // the first case.
            result.setArmResult(delaying.isEmpty() ? 0 : 2);
            result.setDetail(delaying.isEmpty() ? null : delaying);
            return result;
        });
    }

    /**
     * Sets one setting of the part partSn on the hub, kept under the ArcPartInfo field that the
     * part's pages read back (each caller's presenter names the field it updates on success).
     */
    private boolean setPart(String deviceSn, String devUser, String devPassword, String partSn, String key, Object value,
                            int timeout) throws BusinessException {
        // Wraps one key and value into the object the general overload merges, so ("chime", true)
        // becomes {"chime":true}.
        JsonObject values = new JsonObject();
        values.add(key, gson.toJsonTree(value));
        return setPart(deviceSn, devUser, devPassword, partSn, values, timeout);
    }

    /** Sets values on the hub's accessory record (partSn: its sn), keeping its others. */
    private boolean setPart(String deviceSn, String devUser, String devPassword, String partSn, JsonObject values,
                            int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            JsonArray parts = partArray(h, timeout);
            boolean found = false;
            for (JsonElement p : parts) {
                JsonObject part = p.getAsJsonObject();
                // Parts are matched on "sn". Every match is updated, not only the first. Each
                // given key overwrites or adds that member, and the part's other members stay as
                // stored.
                if (part.has("sn") && partSn.equals(part.get("sn").getAsString())) {
                    for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                        part.add(e.getKey(), e.getValue());
                    }
                    found = true;
                }
            }
            // An unknown partSn ends with ERR_NO_DATA before anything is written.
            if (!found) {
                throw new BusinessException(ERR_NO_DATA);
            }
            // The whole part list is written back, including the parts this call didn't touch.
            rpc(h, "alarmPart.setParts", params("parts", parts), timeout);
            return true;
        });
    }

    @Override
    public boolean bindDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout)
            throws BusinessException {
        // The boolean setters from here down each write one part member through setPart, each in
        // its own login. This one writes extAlarmEnable.
        return setPart(deviceSn, devUser, devPassword, partSn, "extAlarmEnable", enable, timeout);
    }

    @Override
    public boolean unbindDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout)
            throws BusinessException {
        // Stored as a one-element list: [-1] when enable is true, [-2] otherwise.
        return setPart(deviceSn, devUser, devPassword, partSn, "bellEnable", java.util.Collections.singletonList(enable ? -1 : -2), timeout);
    }

    @Override
    public boolean refreshDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout)
            throws BusinessException {
        // Stored as a one-element list: ["AtHome"] when enable is true, ["Outdoor"] otherwise.
        return setPart(deviceSn, devUser, devPassword, partSn, "armProfile", java.util.Collections.singletonList(enable ? "AtHome" : "Outdoor"), timeout);
    }

    @Override
    public boolean syncDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout)
            throws BusinessException {
        // Stored as 1 or 0, not as a boolean.
        return setPart(deviceSn, devUser, devPassword, partSn, "exPowerCheck", enable ? 1 : 0, timeout);
    }

    @Override
    public boolean resetDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout)
            throws BusinessException {
        return setPart(deviceSn, devUser, devPassword, partSn, "recordEnable", enable, timeout);
    }

    @Override
    public boolean pollDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout)
            throws BusinessException {
        return setPart(deviceSn, devUser, devPassword, partSn, "chime", enable, timeout);
    }

    @Override
    public boolean enableDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout)
            throws BusinessException {
        return setPart(deviceSn, devUser, devPassword, partSn, "ledIndication", enable, timeout);
    }

    @Override
    public boolean disableDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout)
            throws BusinessException {
        return setPart(deviceSn, devUser, devPassword, partSn, "fullDayAlarm", enable, timeout);
    }

    @Override
    public boolean checkDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout)
            throws BusinessException {
        return setPart(deviceSn, devUser, devPassword, partSn, "sosEnable", enable, timeout);
    }

    @Override
    public boolean lockDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout)
            throws BusinessException {
        return setPart(deviceSn, devUser, devPassword, partSn, "alarmLedIndication", enable, timeout);
    }

    @Override
    public boolean unlockDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout)
            throws BusinessException {
        return setPart(deviceSn, devUser, devPassword, partSn, "delayEnable", enable, timeout);
    }

    @Override
    public boolean closeDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout)
            throws BusinessException {
        return setPart(deviceSn, devUser, devPassword, partSn, "armingWithoutPassword", enable, timeout);
    }

    @Override
    public boolean updateSmartDevice(UpdateSmartDevReq request, int timeout) throws BusinessException {
        // The accessory's LED indicator switch (its one caller): kept as the part's ledEnable, which ArcPartInfo reads back.
        return setPart(request.getDeviceId(), request.getDevUser(), request.getDevPassword(), request.getSn(), "ledEnable",
                request.getSmartDevListSosEnable(), timeout);
    }

    @Override
    public boolean setDeviceMode(String deviceSn, String devUser, String devPassword, String partSn, int mode, int timeout)
            throws BusinessException {
        return setPart(deviceSn, devUser, devPassword, partSn, "lockState", mode, timeout);
    }

    @Override
    public boolean setDeviceLevel(String deviceSn, String devUser, String devPassword, String partSn, int level, int timeout)
            throws BusinessException {
        return setPart(deviceSn, devUser, devPassword, partSn, "outputStatus", level, timeout);
    }

    @Override
    public boolean setDeviceRate(String deviceSn, String devUser, String devPassword, String partSn, int rate, int timeout)
            throws BusinessException {
        return setPart(deviceSn, devUser, devPassword, partSn, "blockState", rate, timeout);
    }

    @Override
    public boolean updateDeviceName(String deviceSn, String devUser, String devPassword, String partSn, String name, int timeout)
            throws BusinessException {
        return setPart(deviceSn, devUser, devPassword, partSn, "name", name, timeout);
    }

    @Override
    public ArcPartInfo getArcPartInfo(String deviceSn, String devUser, String devPassword, String partSn, int timeout)
            throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            // The first part with a matching sn is mapped to ArcPartInfo. When none matches, the
            // loop ends and ERR_NO_DATA is thrown.
            for (JsonElement p : partArray(h, timeout)) {
                JsonObject part = p.getAsJsonObject();
                if (part.has("sn") && partSn.equals(part.get("sn").getAsString())) {
                    return gson.fromJson(part, ArcPartInfo.class);
                }
            }
            throw new BusinessException(ERR_NO_DATA);
        });
    }

    @Override
    public boolean setArcPartInfo(String deviceSn, String devUser, String devPassword, String partSn, ArcPartInfo info,
                                  int timeout) throws BusinessException {
        // Only the fields that differ from the hub's record are written.
        JsonObject changes = gson.toJsonTree(info).getAsJsonObject();
        // A separate login reads the current record, and setPart then logs in again to write, so
        // the comparison and the write use different sessions. Gson leaves null fields out of
        // toJsonTree by default, so fields unset in info are never sent.
        JsonObject held = gson.toJsonTree(getArcPartInfo(deviceSn, devUser, devPassword, partSn, timeout)).getAsJsonObject();
        JsonObject values = new JsonObject();
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            // A field is sent when its value differs from the stored one or the record lacks it:
            // volume 5 against a stored 5 is skipped, 7 is sent.
            if (!e.getValue().equals(held.get(e.getKey()))) {
                values.add(e.getKey(), e.getValue());
            }
        }
        // If nothing differs, the empty object still goes through setPart, which writes the part
        // list back unchanged.
        return setPart(deviceSn, devUser, devPassword, partSn, values, timeout);
    }

    /**
     * Raw JSON records, unlike parts(). Writers use this so members that AlarmPartEntity doesn't
     * model are kept on write-back.
     */
    private JsonArray partArray(long handle, int timeout) throws BusinessException {
        JsonObject reply = rpc(handle, "alarmPart.getParts", null, timeout);
        return reply.has("parts") && reply.get("parts").isJsonArray() ? reply.getAsJsonArray("parts") : new JsonArray();
    }

    @Override
    public boolean triggerArcAlarm(String deviceSn, String devUser, String devPassword, String userName, int timeout)
            throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            // userName goes in the request as "user".
            rpc(h, "alarmRegion.triggerAlarm", params("user", userName), timeout);
            return true;
        });
    }

    @Override
    public String getArcAuthorityLeftTime(String deviceSn, int timeout) throws BusinessException {
        JsonObject reply = rpc(login(entity(deviceSn)), "alarmRegion.getAuthority", null, timeout);
        // A reply without leftTime reads "0", the same value cancelArcAuthority writes.
        return reply.has("leftTime") ? reply.get("leftTime").getAsString() : "0";
    }

    @Override
    public boolean cancelArcAuthority(String deviceSn, int timeout) throws BusinessException {
        rpc(login(entity(deviceSn)), "alarmRegion.setAuthority", params("leftTime", "0"), timeout);
        return true;
    }

    // ---- alarm hub: users, cards and accessory upgrade ----
    // The hub keeps its users (alarmUser.Users, each with its card ids) and the card list that
    // follows from them (accessCard.Cards); a swiped card waits on the reader (accessCard.ReadCard).

    private JsonArray arcUsers(long handle, int timeout) throws BusinessException {
        // The "users" array of the hub, empty when the reply lacks it. Callers edit it and write
        // it back through writeArcUsers.
        JsonObject reply = rpc(handle, "alarmUser.getUsers", null, timeout);
        return reply.has("users") && reply.get("users").isJsonArray() ? reply.getAsJsonArray("users") : new JsonArray();
    }

    /** Stores the users and the hub's card list made from their cards. */
    private void writeArcUsers(long handle, JsonArray users, int timeout) throws BusinessException {
        // Two requests in a fixed order: users first, then the card list rebuilt from those same
        // users, so the hub's card list matches the user list just stored.
        rpc(handle, "alarmUser.setUsers", params("users", users), timeout);
        JsonArray cards = new JsonArray();
        for (com.mm.android.mobilecommon.entity.arc.ArcCardBean card : arcCards(users)) {
            cards.add(gson.toJsonTree(card));
        }
        rpc(handle, "accessCard.setCards", params("cards", cards), timeout);
    }

    /**
     * One card bean per card id per user. A user with cards ["A","B"] gives two beans naming that
     * user.
     */
    private List<com.mm.android.mobilecommon.entity.arc.ArcCardBean> arcCards(JsonArray users) {
        List<com.mm.android.mobilecommon.entity.arc.ArcCardBean> cards = new ArrayList<>();
        for (JsonElement u : users) {
            com.mm.android.mobilecommon.entity.arc.ArcUserBean user = gson.fromJson(u, com.mm.android.mobilecommon.entity.arc.ArcUserBean.class);
            // Users without a card list add nothing.
            if (user.getCard() == null) {
                continue;
            }
            for (String cardId : user.getCard()) {
                com.mm.android.mobilecommon.entity.arc.ArcCardBean card = new com.mm.android.mobilecommon.entity.arc.ArcCardBean();
                // result is set true for every card that is listed.
                card.result = true;
                card.cardId = cardId;
                card.userInfo = user.getName();
                cards.add(card);
            }
        }
        return cards;
    }

    /** Index of the user with this id in users, or -1. */
    private static int arcUserIndex(JsonArray users, String userId) {
        // Ids compare as text, so a numeric id 7 on the hub matches "7". A null userId or a user
        // without "id" never matches.
        for (int i = 0; i < users.size(); i++) {
            JsonObject u = users.get(i).getAsJsonObject();
            if (userId != null && u.has("id") && userId.equals(u.get("id").getAsString())) {
                return i;
            }
        }
        return -1;
    }

    private boolean replaceArcUser(long handle, String userId, com.mm.android.mobilecommon.entity.arc.ArcUserBean user, int timeout)
            throws BusinessException {
        JsonArray users = arcUsers(handle, timeout);
        int i = arcUserIndex(users, userId);
        // An unknown id is ERR_NO_DATA and nothing is written. Otherwise the user is stored whole
        // at the found position.
        if (i < 0) {
            throw new BusinessException(ERR_NO_DATA);
        }
        users.set(i, gson.toJsonTree(user));
        writeArcUsers(handle, users, timeout);
        return true;
    }

    @Override
    public List<com.mm.android.mobilecommon.entity.arc.ArcUserBean> getArcUsers(DeviceEntity device, int timeout) throws BusinessException {
        // The raw array is wrapped back under "users" so that listOf can convert it with the same
        // code used for replies.
        return listOf(params("users", arcUsers(login(device), timeout)), "users", com.mm.android.mobilecommon.entity.arc.ArcUserBean[].class);
    }

    /** Writes user over the hub's user of its id; a user without an id (or unknown to the hub) is added with a new id. */
    private boolean saveArcUser(long handle, com.mm.android.mobilecommon.entity.arc.ArcUserBean user, int timeout) throws BusinessException {
        JsonArray users = arcUsers(handle, timeout);
        // A user without an id is always added, even if an equal user already exists.
        int i = user.getId() == null ? -1 : arcUserIndex(users, String.valueOf(user.getId()));
        if (i >= 0) {
            users.set(i, gson.toJsonTree(user));
        } else {
            long id = 1;
            for (JsonElement u : users) {
                JsonObject o = u.getAsJsonObject();
                if (o.has("id")) {
                    // The new id is one past the highest numeric id and at least 1: ids 1 and 4
                    // give 5, and an empty list gives 1.
                    id = Math.max(id, o.get("id").getAsLong() + 1);
                }
            }
            // The new id is also set on the caller's bean, so the caller can see which id was
            // assigned.
            user.setId(id);
            users.add(gson.toJsonTree(user));
        }
        writeArcUsers(handle, users, timeout);
        return true;
    }

    @Override
    public boolean addUser(String deviceSn, String devUser, String devPassword, com.mm.android.mobilecommon.entity.arc.ArcUserBean user,
                           int timeout) throws BusinessException {
        // Same storage path as updateUser: saveArcUser decides between replacing and adding by the
        // bean's id.
        return withLogin(deviceSn, devUser, devPassword, h -> saveArcUser(h, user, timeout));
    }

    @Override
    public boolean updateUser(String deviceSn, String devUser, String devPassword, com.mm.android.mobilecommon.entity.arc.ArcUserBean user,
                              int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> saveArcUser(h, user, timeout));
    }

    @Override
    public boolean deleteArcUser(DeviceEntity device, String userId, int timeout) throws BusinessException {
        // Uses the device row's login instead of caller-supplied credentials.
        long h = login(device);
        JsonArray users = arcUsers(h, timeout);
        int i = arcUserIndex(users, userId);
        if (i < 0) {
            throw new BusinessException(ERR_NO_DATA);
        }
        users.remove(i);
        writeArcUsers(h, users, timeout);
        return true;
    }

    @Override
    public boolean modifyArcUser(String deviceSn, Long userId, String devUser, String devPassword,
                                 com.mm.android.mobilecommon.entity.arc.ArcUserBean user, int timeout) throws BusinessException {
        // The Long id becomes text for the lookup. A null id becomes "null" and matches only a
        // user whose id is that text.
        return withLogin(deviceSn, devUser, devPassword, h -> replaceArcUser(h, String.valueOf(userId), user, timeout));
    }

    /** The user's cards become cardIds plus the card swiped on the reader; false while no card was swiped. */
    @Override
    public boolean saveArcUserCards(DeviceEntity device, String userId, List<String> cardIds, String userGroup, int timeout)
            throws BusinessException {
        long h = login(device);
        // The swiped card is taken first, which empties the reader.
        com.mm.android.mobilecommon.entity.arc.ArcCardBean swiped = takeSwipedCard(h, timeout);
        // With no card swiped the method returns false without reading the users.
        if (!swiped.result) {
            return false;
        }
        JsonArray users = arcUsers(h, timeout);
        int i = arcUserIndex(users, userId);
        if (i < 0) {
            throw new BusinessException(ERR_NO_DATA);
        }
        com.mm.android.mobilecommon.entity.arc.ArcUserBean user = gson.fromJson(users.get(i), com.mm.android.mobilecommon.entity.arc.ArcUserBean.class);
        List<String> cards = new ArrayList<>();
        if (cardIds != null) {
            cards.addAll(cardIds);
        }
        // A swiped card already in cardIds isn't added twice: ["A"] plus a swipe of "A" stays
        // ["A"], and a swipe of "B" gives ["A","B"].
        if (!cards.contains(swiped.cardId)) {
            cards.add(swiped.cardId);
        }
        user.setCard(cards);
        // A null group leaves the user's group as stored.
        if (userGroup != null) {
            user.setGroup(userGroup);
        }
        users.set(i, gson.toJsonTree(user));
        writeArcUsers(h, users, timeout);
        return true;
    }

    @Override
    public List<com.mm.android.mobilecommon.entity.arc.ArcCardBean> getCardList(String deviceSn, String devUser, String devPassword,
                                                                             int timeout) throws BusinessException {
        // Built from the users, the same way writeArcUsers builds the list it stores, not read
        // from accessCard.
        return withLogin(deviceSn, devUser, devPassword, h -> arcCards(arcUsers(h, timeout)));
    }

    @Override
    public List<String> getCardIds(String deviceSn, String devUser, String devPassword, String userId, int timeout)
            throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            JsonArray users = arcUsers(h, timeout);
            int i = arcUserIndex(users, userId);
            // An unknown user, or a user without cards, gives an empty list.
            List<String> cards = i < 0 ? null
                    : gson.fromJson(users.get(i), com.mm.android.mobilecommon.entity.arc.ArcUserBean.class).getCard();
            return cards == null ? new ArrayList<>() : cards;
        });
    }

    /** Takes the card waiting on the reader: the reader is empty afterwards. */
    private com.mm.android.mobilecommon.entity.arc.ArcCardBean takeSwipedCard(long handle, int timeout) throws BusinessException {
        JsonObject reply = rpc(handle, "accessCard.getReadCard", null, timeout);
        com.mm.android.mobilecommon.entity.arc.ArcCardBean card = new com.mm.android.mobilecommon.entity.arc.ArcCardBean();
        card.cardId = reply.has("cardId") ? reply.get("cardId").getAsString() : null;
        // A missing or empty cardId means nothing has been swiped.
        card.result = !TextUtils.isEmpty(card.cardId);
        if (card.result) {
            // setReadCard with no params is what empties the reader; cancelCardRead sends the same
            // request. It is sent only when a card was actually taken.
            rpc(handle, "accessCard.setReadCard", null, timeout);
        }
        return card;
    }

    @Override
    public com.mm.android.mobilecommon.entity.arc.ArcCardBean getArcCard(String deviceSn, String userId, int timeout)
            throws BusinessException {
        com.mm.android.mobilecommon.entity.arc.ArcCardBean card = takeSwipedCard(login(entity(deviceSn)), timeout);
        // userInfo carries the user id given, not a user name.
        card.userInfo = userId;
        return card;
    }

    @Override
    public boolean cancelCardRead(DeviceEntity device, int timeout) throws BusinessException {
        rpc(login(device), "accessCard.setReadCard", null, timeout);
        return true;
    }

    @Override
    public com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade checkArcPartUpgrade(String deviceSn, String partSn, int timeout)
            throws BusinessException {
        JsonObject reply = rpc(login(entity(deviceSn)), "alarmPart.getUpgradeInfo", params("sn", partSn), timeout);
        com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade upgrade = new com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade();
        // Upgradable only when the reply names the same part and its canBeUpgrade is true. A reply
        // about another part answers false.
        upgrade.setCanBeUpgrade(partSn.equals(stringOf(reply, "sn")) && reply.has("canBeUpgrade")
                && reply.get("canBeUpgrade").getAsBoolean());
        return upgrade;
    }

    @Override
    public com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo getArcPartUpgradeStatus(String deviceSn, String partSn, int timeout)
            throws BusinessException {
        JsonObject reply = rpc(login(entity(deviceSn)), "alarmPart.getUpgradeState", params("sn", partSn), timeout);
        com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo status = new com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo();
        // A reply for another part leaves status, progress and version unset.
        if (partSn.equals(stringOf(reply, "sn"))) {
            status.setStatus(stringOf(reply, "state"));
            status.setProgress(reply.has("progress") ? reply.get("progress").getAsInt() : 0);
            status.setVersion(stringOf(reply, "version"));
        }
        return status;
    }

    @Override
    public boolean upgradeArcPart(String deviceSn, String partSn, String filePath, int timeout) throws BusinessException {
        // A null file path is sent as "".
        rpc(login(entity(deviceSn)), "alarmPart.startUpgrade", params("sn", partSn, "file", filePath == null ? "" : filePath), timeout);
        return true;
    }

    @Override
    public boolean saveCardConfig(DeviceEntity device, String userId, String startCardNo, String stopCardNo, List<String> numberList,
                                  List<Integer> periodList, int timeout) throws BusinessException {
        // All card settings go in one request; the lists are sent as JSON arrays, or JSON null
        // when null.
        rpc(login(device), "accessCard.setCardConfig", params("user", userId, "startCardNo", startCardNo, "stopCardNo", stopCardNo,
                "numbers", numberList, "periods", periodList), timeout);
        return true;
    }

    @Override
    public boolean addCardHolder(String deviceSn, String devUser, String devPassword,
                                 com.mm.android.mobilecommon.entity.arc.ArcCardBean.UserInfo holder, int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            rpc(h, "accessCard.setCardHolder", params("holder", holder), timeout);
            return true;
        });
    }

    @Override
    public String getServiceInfo(String deviceSn, int timeout) throws BusinessException {
        JsonObject reply = rpc(login(entity(deviceSn)), "alarmHub.getCloudConnect", null, timeout);
        // A reply without "value" is ERR_NO_DATA.
        if (!reply.has("value")) {
            throw new BusinessException(ERR_NO_DATA);
        }
        return reply.get("value").getAsString();
    }

    @Override
    public boolean updateServiceState(String deviceSn, String value, int timeout) throws BusinessException {
        rpc(login(entity(deviceSn)), "alarmHub.setCloudConnect", params("value", value), timeout);
        return true;
    }

    @Override
    public boolean setAlarmCount(String deviceSn, String devUser, String devPassword, int heartbeatInterval, int offlineTimes,
                                 int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            JsonArray parts = partArray(h, timeout);
            // Both heartbeat values are written to every part on the hub in one list write; there
            // is no per-part variant.
            for (JsonElement p : parts) {
                p.getAsJsonObject().addProperty("heartbeatInterval", heartbeatInterval);
                p.getAsJsonObject().addProperty("heartbeatOfflineTimes", offlineTimes);
            }
            rpc(h, "alarmPart.setParts", params("parts", parts), timeout);
            return true;
        });
    }

    /**
     * The "phones" array of the hub, empty when absent. Callers edit it and write it back whole.
     */
    private JsonArray arcPhones(long handle, int timeout) throws BusinessException {
        JsonObject reply = rpc(handle, "alarmPhone.getPhones", null, timeout);
        return reply.has("phones") && reply.get("phones").isJsonArray() ? reply.getAsJsonArray("phones") : new JsonArray();
    }

    private static int phoneIndex(JsonArray phones, String index) {
        for (int i = 0; i < phones.size(); i++) {
            // Phones match on "index" as text. stringOf gives "" for a missing index, so such a
            // phone matches only an empty argument.
            if (index != null && index.equals(stringOf(phones.get(i).getAsJsonObject(), "index"))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ArrayList<com.mm.android.mobilecommon.entity.arc.ArcPhoneBean> getArcPhones(String deviceSn, String devUser, String devPassword,
                                                                                    int timeout) throws BusinessException {
        // Wraps the raw array back under "phones" so that listOf can convert it.
        return withLogin(deviceSn, devUser, devPassword, h -> new ArrayList<>(listOf(params("phones", arcPhones(h, timeout)), "phones",
                com.mm.android.mobilecommon.entity.arc.ArcPhoneBean[].class)));
    }

    @Override
    public boolean addArcPhone(String deviceSn, String devUser, String devPassword, String phoneNum, List<String> smsEventTypes,
                               List<String> callEventTypes, int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            JsonArray phones = arcPhones(h, timeout);
            int index = 0;
            for (JsonElement p : phones) {
                String i = stringOf(p.getAsJsonObject(), "index");
                // The new index is one past the highest: "0" and "2" give "3". Phones without an
                // index count as 0, and a non-numeric index throws NumberFormatException.
                index = Math.max(index, TextUtils.isEmpty(i) ? 0 : Integer.parseInt(i) + 1);
            }
            com.mm.android.mobilecommon.entity.arc.ArcPhoneBean phone = new com.mm.android.mobilecommon.entity.arc.ArcPhoneBean();
            phone.setIndex(String.valueOf(index));
            phone.setPhoneNum(phoneNum);
            phone.setSmsEventType(smsEventTypes);
            phone.setCallEventType(callEventTypes);
            phones.add(gson.toJsonTree(phone));
            rpc(h, "alarmPhone.setPhones", params("phones", phones), timeout);
            return true;
        });
    }

    @Override
    public boolean editArcPhone(String deviceSn, String devUser, String devPassword, String index, String phoneNum, List<String> smsEventTypes,
                                List<String> callEventTypes, int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            JsonArray phones = arcPhones(h, timeout);
            int i = phoneIndex(phones, index);
            if (i < 0) {
                throw new BusinessException(ERR_NO_DATA);
            }
            // The entry is replaced by a fresh bean, so members of the stored phone other than
            // these four are not kept.
            com.mm.android.mobilecommon.entity.arc.ArcPhoneBean phone = new com.mm.android.mobilecommon.entity.arc.ArcPhoneBean();
            phone.setIndex(index);
            phone.setPhoneNum(phoneNum);
            phone.setSmsEventType(smsEventTypes);
            phone.setCallEventType(callEventTypes);
            phones.set(i, gson.toJsonTree(phone));
            rpc(h, "alarmPhone.setPhones", params("phones", phones), timeout);
            return true;
        });
    }

    @Override
    public boolean deleteArcPhone(String deviceSn, String devUser, String devPassword, String index, int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            JsonArray phones = arcPhones(h, timeout);
            int i = phoneIndex(phones, index);
            if (i < 0) {
                throw new BusinessException(ERR_NO_DATA);
            }
            // Removal by position; the other phones keep their own index values, which are not
            // renumbered.
            phones.remove(i);
            rpc(h, "alarmPhone.setPhones", params("phones", phones), timeout);
            return true;
        });
    }

    @Override
    public boolean testArcPhone(String deviceSn, String devUser, String devPassword, String index, String type, int timeout)
            throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            // The index is checked against the stored phones first, so an unknown index fails with
            // ERR_NO_DATA without sending alarmPhone.test.
            if (phoneIndex(arcPhones(h, timeout), index) < 0) {
                throw new BusinessException(ERR_NO_DATA);
            }
            rpc(h, "alarmPhone.test", params("index", index, "type", type), timeout);
            return true;
        });
    }

    /** The fault-config field of each fault catalog the hub's screen names. */
    private static final Map<String, String> FAULT_FIELDS = new HashMap<>();

    static {
        // Keys are the catalog names callers pass. setAlarmBoxFaultConfig rejects any catalog not
        // listed here.
        FAULT_FIELDS.put("powerFault", "powerFaultEnable");
        FAULT_FIELDS.put("chassisIntrusion", "chassisIntrusionEnable");
        FAULT_FIELDS.put("p2POffline", "p2pOfflineEnable");
        FAULT_FIELDS.put("wiredAndWifi", "wifiFaultEnable");
        FAULT_FIELDS.put("mobileNetFault", "mobileNetFaultEnable");
    }

    @Override
    public com.mm.android.mobilecommon.entity.alarmbox.AlarmBoxFaultBean getAlarmBoxFault(String deviceSn, int timeout)
            throws BusinessException {
        // The whole reply params are mapped into the bean.
        return gson.fromJson(rpc(login(entity(deviceSn)), "alarmHub.getFaultConfig", null, timeout),
                com.mm.android.mobilecommon.entity.alarmbox.AlarmBoxFaultBean.class);
    }

    @Override
    public boolean setAlarmBoxFaultConfig(String deviceSn, String faultCfgCatalog, boolean enable, int timeout) throws BusinessException {
        // An unknown catalog fails before any login.
        String field = FAULT_FIELDS.get(faultCfgCatalog);
        if (field == null) {
            throw new BusinessException(ERR_NO_DATA);
        }
        long h = login(entity(deviceSn));
        // The full config is read and written back with only the one flag changed.
        JsonObject config = rpc(h, "alarmHub.getFaultConfig", null, timeout);
        config.addProperty(field, enable);
        rpc(h, "alarmHub.setFaultConfig", config, timeout);
        return true;
    }

    @Override
    public com.mm.android.mobilecommon.entity.alarmbox.LinkWarnBean getLinkWarn(String deviceSn, String devUser, String devPassword,
                                                                               int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> gson.fromJson(rpc(h, "alarmHub.getLinkWarn", null, timeout),
                com.mm.android.mobilecommon.entity.alarmbox.LinkWarnBean.class));
    }

    @Override
    public boolean setLinkWarn(String deviceSn, String devUser, String devPassword, boolean alarmBellEnable, boolean disarmLinkageEnable,
                               int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            // Both flags are sent together in each call.
            rpc(h, "alarmHub.setLinkWarn", params("alarmBellEnable", alarmBellEnable,
                    "disarmLinkageAlarmBellEnable", disarmLinkageEnable), timeout);
            return true;
        });
    }

    @Override
    public boolean setAlarmPartConfig(String deviceSn, String devUser, String devPassword, String partSn, String name, boolean value,
                                      int timeout) throws BusinessException {
        // name is the part member to set, so this writes whatever boolean member the caller names.
        return setPart(deviceSn, devUser, devPassword, partSn, name, value, timeout);
    }

    @Override
    public List<com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean> getWifiList(String deviceSn, String devUser, String devPassword, int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> listOf(rpc(h, "netApp.getWifiList", null, timeout), "wifis", com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean[].class));
    }

    @Override
    public boolean setArcWifiConfig(String deviceSn, String devUser, String devPassword, String ssid, List<String> keys, int timeout)
            throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            rpc(h, "netApp.setWifiConfig", params("ssid", ssid, "keys", keys), timeout);
            return true;
        });
    }

    private static String stringOf(JsonObject o, String key) {
        // Only primitives are read. A missing member, JSON null, an array or an object gives "".
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    // ---- alarm messages ----

    private static final int DEVICE_TYPE_ARC = 11;

    /**
     * Fetches the DAO for the account named by getUsername(3) on every call, so a change of
     * account is seen by the next call.
     */
    private DeviceDao deviceDao() {
        return DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
    }

    @Override
    public String getDeviceName(String sn) {
        DeviceEntity e = deviceDao().getDeviceBySN(sn);
        // Falls back to the serial when the row is missing or its name is empty.
        return e == null || TextUtils.isEmpty(e.getDeviceName()) ? sn : e.getDeviceName();
    }

    @Override
    public boolean isSmartDevice(String sn) {
        DeviceEntity e = deviceDao().getDeviceBySN(sn);
        // True when the row is found and appears in the DAO's door-device list.
        return e != null && deviceDao().getDoorDeviceList().contains(e);
    }

    @Override
    public UniDeviceInfo getDeviceInfoBySnCode(String sn) throws BusinessException {
        DeviceEntity e = entity(sn);
        UniDeviceInfo info = new UniDeviceInfo();
        info.setSnCode(e.getSN());
        info.setName(e.getDeviceName());
        // Type 11 reports as a box and any other type as an IPC.
        info.setType(e.getDeviceType() == DEVICE_TYPE_ARC ? UniDeviceInfo.DeviceType.BOX : UniDeviceInfo.DeviceType.IPC);
        return info;
    }

    @Override
    public DeviceEntity getDeviceInfo(String sn) {
        return deviceDao().getDeviceBySN(sn);
    }

    @Override
    public void updateOnlineState(String sn, String online) {
        DeviceEntity e = deviceDao().getDeviceBySN(sn);
        if (e != null) {
            // The text is stored as given. saveCloudDevices writes "true" or "false" into the same
            // field.
            e.setIsOnline(online);
            deviceDao().updateDevice(e);
        }
    }

    @Override
    public void saveOnlineState(String sn, String online) {
        ChannelDao channels = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
        for (ChannelEntity channel : channels.getChannelListBySN(sn)) {
            // Boolean.parseBoolean gives 1 for "true" in any case and 0 for everything else,
            // including null.
            channel.setOnlineStatus(Boolean.parseBoolean(online) ? 1 : 0);
            channels.updateChannel(channel);
        }
    }

    /** Named, not linked: the device module's deposit screen is not a dependency of this service. */
    @Override
    public Class<?> getReverseShareActivityClass() {
        try {
            return Class.forName("com.mm.android.devicemodule.devicemanager_phone.p_home.MultiDepositActivity");
        } catch (ClassNotFoundException e) {
            // The interface method declares no checked exception, so ClassNotFoundException
            // becomes an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    // ---- app update, notices and platform upgrade ----
    // The notices and the new platform's invitations come from the cloud stand-in; the
    // grey-release server is not part of it, so that call fails as an unreachable server does.
    // The cloud keeps no installer ranks, so every account has none.

    @Override
    public com.mm.android.mobilecommon.entity.UpdateAndAdInfo getUpdateAndAdInfo(int timeout) throws BusinessException {
        // Only notices are filled, each with its subject and content.
        List<com.mm.android.mobilecommon.entity.UpdateAndAdInfo.DataBean.NoticeListBean> list = new ArrayList<>();
        for (CloudServer.Notice n : CloudServer.instance().notices()) {
            com.mm.android.mobilecommon.entity.UpdateAndAdInfo.DataBean.NoticeListBean bean =
                    new com.mm.android.mobilecommon.entity.UpdateAndAdInfo.DataBean.NoticeListBean();
            bean.setSubject(n.subject);
            bean.setContent(n.content);
            list.add(bean);
        }
        com.mm.android.mobilecommon.entity.UpdateAndAdInfo.DataBean data = new com.mm.android.mobilecommon.entity.UpdateAndAdInfo.DataBean();
        data.setNoticeList(list);
        com.mm.android.mobilecommon.entity.UpdateAndAdInfo info = new com.mm.android.mobilecommon.entity.UpdateAndAdInfo();
        info.setData(data);
        return info;
    }

    /** The signed-in account's invitation to the new platform; the uuid is the server's time in ms. */
    @Override
    public com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo getUpdatePlatformInfo(String productModel, String version,
                                                                                          int timeout) throws BusinessException {
        com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo info = new com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo();
        // cloudUser makes the call fail when nobody is signed in.
        info.setMessageMark(CloudServer.instance().platformOffer(cloudUser()));
        // Changes on every call.
        info.setUuid(String.valueOf(System.currentTimeMillis()));
        return info;
    }

    /** The signed-in account's invitation to the new platform, as its mark; "" when there is none. */
    @Override
    public String getPlatformUpgradeInfo() {
        String user = CloudServer.instance().currentUser();
        // No signed-in user counts as mark 0.
        int mark = user == null ? 0 : CloudServer.instance().platformOffer(user);
        // Mark 0 is returned as "", any other mark as its decimal text.
        return mark == 0 ? "" : String.valueOf(mark);
    }

    @Override
    public List<com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean> getEngineerRanks(String account, int timeout)
            throws BusinessException {
        // Fails when nobody is signed in; otherwise the list is always empty.
        cloudUser();
        return new ArrayList<>();
    }

    @Override
    public List<com.mm.android.mobilecommon.entity.GreyReleaseBean> getGreyReleases(String productModel, String version,
                                                                                  List<String> codes, int timeout) throws BusinessException {
        // Fails on every call with NOT_SUPPORTED and a fixed message.
        throw new BusinessException(CloudServer.NOT_SUPPORTED, "grey-release server not reachable");
    }

    /** Whether the new platform invites the account (its e-mail or phone, as the main screen asks). */
    @Override
    public boolean isFeatureEnabled(String productModel, String version, int timeout) throws BusinessException {
        // productModel is the value passed to platformOffer, so callers put the account identifier
        // in that parameter.
        return CloudServer.instance().platformOffer(productModel) != 0;
    }

    /** Signs the account in on the new platform, which moves it there; loginToken is the password's MD5. */
    @Override
    public com.mm.android.mobilecommon.entity.user.UniUserInfo getUniUserInfo(String account, String loginName, String loginToken,
                                                                             String productModel, int timeout) throws BusinessException {
        // The move is checked first; only then is the account signed in with its stored password
        // to get a token.
        ok(CloudServer.instance().moveToNewPlatform(account, loginToken));
        CloudServer.Account a = account(account);
        String[] token = new String[1];
        // The token comes back through the one-element array and becomes the token, session id and
        // open-user token of the result.
        ok(CloudServer.instance().login(a.username, a.password, token));
        return userInfo(a, token[0]);
    }

    // ---- cloud account ----
    // The cloud keeps each account's password as the sign-in sends it (MD5, lower case).

    /** The account name without the "token/" or "account\" login prefix. */
    private static String plainAccount(String name) {
        // Strips one login prefix: "token/abc" and "account\abc" (one backslash) both give "abc",
        // other text is returned unchanged, and null gives "".
        if (name == null) {
            return "";
        }
        if (name.startsWith("token/")) {
            return name.substring("token/".length());
        }
        if (name.startsWith("account\\")) {
            return name.substring("account\\".length());
        }
        return name;
    }

    private static String key(String s) {
        // Trims and lower-cases with Locale.ROOT so the result doesn't depend on the phone's
        // language: " AbC " becomes "abc", and null becomes "".
        return s == null ? "" : s.trim().toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * Looks the name up after prefix stripping. An unknown name is ACCOUNT_NOT_FOUND, never null.
     */
    private static CloudServer.Account account(String name) throws BusinessException {
        CloudServer.Account a = CloudServer.instance().findAccount(plainAccount(name));
        if (a == null) {
            throw new BusinessException(CloudServer.ACCOUNT_NOT_FOUND);
        }
        return a;
    }

    /**
     * The signed-in account's record. It fails with NOT_LOGGED_IN when nobody is signed in and
     * with ACCOUNT_NOT_FOUND when the session names an unknown account.
     */
    private static CloudServer.Account signedIn() throws BusinessException {
        return account(cloudUser());
    }

    private static boolean isPhone(UniAccountUniversalInfo info) {
        return info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone;
    }

    /** The account's address of info's kind (phone number or e-mail address). */
    private static String address(CloudServer.Account a, UniAccountUniversalInfo info) {
        // The phone number for a phone-type info, otherwise the e-mail address. Either may be null
        // or "".
        return isPhone(info) ? a.phone : a.email;
    }

    private static void setAddress(CloudServer.Account a, UniAccountUniversalInfo info, String value) {
        // Synchronises on the CloudServer singleton, the same lock the other account and device
        // edits in this class take.
        synchronized (CloudServer.instance()) {
            if (isPhone(info)) {
                a.phone = value;
            } else {
                a.email = value;
            }
        }
    }

    private static void checkCode(UniAccountUniversalInfo info) throws BusinessException {
        // Checks the code against the address in info, the one it was sent to. A wrong code throws
        // with the cloud's result code.
        ok(CloudServer.instance().checkVerifyCode(info.getAccount(), info.getValideCode()));
    }

    /** Refuses an address that names an account other than a. */
    private static void checkFree(String address, CloudServer.Account a) throws BusinessException {
        CloudServer.Account other = CloudServer.instance().findAccount(address);
        // Accepted when nobody holds the address or a already holds it; held by another account,
        // it is ACCOUNT_EXISTS.
        if (other != null && other != a) {
            throw new BusinessException(CloudServer.ACCOUNT_EXISTS);
        }
    }

    /**
     * The one token fills token, session id and open-user token. A null e-mail or nickname becomes
     * "", the phone stays as stored, and hasPwd is true whenever a password is stored.
     */
    private static UniUserInfo userInfo(CloudServer.Account a, String token) {
        UniUserInfo info = new UniUserInfo();
        info.setUsername(a.username);
        info.setUserId(a.userId);
        info.setOpenUserId(a.openUserId);
        info.setEmail(a.email == null ? "" : a.email);
        info.setPhone(a.phone);
        info.setNickName(a.nickName == null ? "" : a.nickName);
        info.setHasPwd(a.password != null);
        info.setToken(token);
        info.setSessionId(token);
        info.setOpenUserToken(token);
        info.setConfig(a.config);
        info.setUserType(a.type);
        return info;
    }

    /** Signs in with the login name and MD5 password the cloud session was set with; the new token. */
    private static String signIn(CloudServer.Account[] account) throws BusinessException {
        CloudBussiness session = CloudBussiness.getInstance();
        // CloudBussiness holds the user id used as the account name and the token used as the MD5
        // password.
        CloudServer.Account a = account(session.getUserId());
        String[] token = new String[1];
        ok(CloudServer.instance().login(a.username, session.getToken(), token));
        // The account goes back through the one-element array because the method's return value is
        // the new token.
        account[0] = a;
        return token[0];
    }

    /**
     * The token CloudBussiness already holds, used without a new sign-in.
     */
    private static String token() {
        return CloudBussiness.getInstance().getToken();
    }

    @Override
    public boolean checkAccountExists(String account, int timeout) throws BusinessException {
        // Looked up after prefix stripping. Any name, e-mail or phone that findAccount resolves
        // counts.
        return CloudServer.instance().findAccount(plainAccount(account)) != null;
    }

    @Override
    public boolean verifyAccountPassword(String account, String password, int timeout) throws BusinessException {
        CloudServer.Account a = account(account);
        // Accepts either form of the password. If the stored value is the lower-case MD5 of "pw",
        // passing that hash or passing "pw" itself both succeed. No stored password or a null
        // argument gives false.
        return a.password != null && password != null
                && (a.password.equals(password) || a.password.equals(MD5Helper.encodeToLowerCase(password)));
    }

    @Override
    public boolean modifyNickName(String nickName, int timeout) throws BusinessException {
        CloudServer.Account a = signedIn();
        // Same lock as setAddress, so readers holding it see the old or the new nickname, never a
        // partial update.
        synchronized (CloudServer.instance()) {
            a.nickName = nickName;
        }
        return true;
    }

    @Override
    public boolean bindUniAccount(UniAccountUniversalInfo info, String uniAccount, int timeout) throws BusinessException {
        CloudServer.Account a = account(uniAccount);
        // The target account is named explicitly, not taken from the session, and no verification
        // code is checked here.
        checkFree(info.getAccount(), a);
        setAddress(a, info, info.getAccount());
        return true;
    }

    @Override
    public boolean unbindUniAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        CloudServer.Account a = signedIn();
        // The given address must match the signed-in account's current address of that kind,
        // compared through key().
        if (!key(info.getAccount()).equals(key(address(a, info)))) {
            throw new BusinessException(CloudServer.ACCOUNT_NOT_FOUND);
        }
        // A phone is cleared to null and an e-mail to "", the same split compareUniAccount uses.
        setAddress(a, info, isPhone(info) ? null : "");
        return true;
    }

    /** Signs in the account of the identity that a sign-in service's token names (the type names no service: the token does). */
    @Override
    public UniLoginInfo loginByThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String token, int timeout)
            throws BusinessException {
        // Services are tried in a fixed order, and the first whose userOf recognises the token
        // decides the account.
        for (String thirdType : new String[] {"google", "facebook", "line"}) {
            String thirdId = com.cloud.server.SignInServices.userOf(thirdType, token);
            if (thirdId != null) {
                // A recognised identity with no bound account fails with ACCOUNT_NOT_FOUND instead
                // of trying the next service.
                CloudServer.Account a = thirdOwner(thirdType, thirdId);
                String session = CloudServer.instance().session(a.username);
                UniLoginInfo info = new UniLoginInfo();
                info.setUsername(a.username);
                info.setToken(session);
                info.setSessionId(session);
                return info;
            }
        }
        // Reached only when none of the three recognises the token.
        throw new BusinessException(CloudServer.NOT_LOGGED_IN);
    }

    /** Signs in the account the third-party identity is bound to. */
    @Override
    public boolean loginByThirdId(String thirdId, String loginType, int timeout) throws BusinessException {
        // Fails with ACCOUNT_NOT_FOUND for an unbound identity. Otherwise true when the cloud
        // opens a session.
        return CloudServer.instance().session(thirdOwner(loginType, thirdId).username) != null;
    }

    @Override
    public boolean verifyUniAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        // Unlike checkCode, a wrong code is reported as false instead of being thrown.
        return CloudServer.instance().checkVerifyCode(info.getAccount(), info.getValideCode()) == CloudServer.OK;
    }

    @Override
    public UniUserInfo.UserIcon getUserIcon(String iconUrl, int timeout) throws BusinessException {
        // Requires a signed-in account.
        signedIn();
        UniUserInfo.UserIcon icon = new UniUserInfo.UserIcon();
        icon.avatarUrl = iconUrl;
        // The MD5 is of the URL text, not of the image.
        icon.avatarMD5 = MD5Helper.encode(iconUrl);
        return icon;
    }

    @Override
    public boolean modifyAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        // The order is session, code, free address, then the write, so a failed check changes
        // nothing.
        CloudServer.Account a = signedIn();
        checkCode(info);
        checkFree(info.getAccount(), a);
        setAddress(a, info, info.getAccount());
        return true;
    }

    @Override
    public boolean compareUniAccount(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount, int timeout)
            throws BusinessException {
        CloudServer.Account a = signedIn();
        // The old address must be the account's current one of its kind.
        if (!key(oldAccount.getAccount()).equals(key(address(a, oldAccount)))) {
            throw new BusinessException(CloudServer.ACCOUNT_NOT_FOUND);
        }
        checkCode(newAccount);
        checkFree(newAccount.getAccount(), a);
        // The old address is cleared before the new one is set, so when both are the same kind the
        // new value is what remains.
        setAddress(a, oldAccount, isPhone(oldAccount) ? null : "");
        setAddress(a, newAccount, newAccount.getAccount());
        return true;
    }

    private static AccountCancellationInfo cancellation(CloudServer.Account a) {
        AccountCancellationInfo info = new AccountCancellationInfo();
        // The open-platform flag is always false, so only owned devices can stop a cancellation.
        info.setOpenPlatformUser(false);
        boolean owns = false;
        for (CloudServer.Device d : CloudServer.instance().devicesOf(a.username)) {
            // True as soon as one of the account's devices isn't shared to it, that is, it owns at
            // least one.
            owns |= d.isSharedTo(a.username) == 0;
        }
        info.setHasBindDev(owns);
        return info;
    }

    @Override
    public AccountCancellationInfo getCancelAccountInfo(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        // Without an account in info, the signed-in one is checked.
        CloudServer.Account a = info == null || TextUtils.isEmpty(info.getAccount()) ? signedIn() : account(info.getAccount());
        AccountCancellationInfo result = cancellation(a);
        // the cloud cancels the signed-in account when nothing holds it (no device of its own, not an open-platform user)
        String user = CloudServer.instance().currentUser();
        // Besides reporting, this cancels the signed-in account when the report shows nothing
        // holding it and info named that same account. Asking about another account never cancels
        // anything.
        if (!result.isOpenPlatformUser() && !result.isHasBindDev() && user != null
                && CloudServer.instance().findAccount(plainAccount(user)) == a) {
            CloudServer.instance().cancelAccount(a.username);
        }
        return result;
    }

    @Override
    public AccountCancellationInfo getAccountCancellation(int timeout) throws BusinessException {
        // The same report, for the signed-in account only, without the cancellation step.
        return cancellation(signedIn());
    }

    @Override
    public String getUniAccountId(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        // The user id of the account named by the address, after prefix stripping, as decimal
        // text.
        return String.valueOf(account(info.getAccount()).userId);
    }

    @Override
    public boolean checkUniAccountBind(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        // True means the address is free, with no account found under it. checkUniAccountStatus
        // answers the same way.
        return CloudServer.instance().findAccount(info.getAccount()) == null;
    }

    @Override
    public boolean checkRemovable(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        CloudServer.Account a = signedIn();
        // Removal is allowed when the account has an address of the other kind, or when this
        // address is not also its login name. An account whose name is its e-mail and that has no
        // phone cannot remove the e-mail.
        String address = key(info.getAccount());
        if (!address.equals(key(address(a, info)))) {
            throw new BusinessException(CloudServer.ACCOUNT_NOT_FOUND);
        }
        String other = isPhone(info) ? a.email : a.phone;
        return !key(other).isEmpty() || !address.equals(key(a.username));
    }

    @Override
    public boolean checkUniAccountStatus(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        return CloudServer.instance().findAccount(info.getAccount()) == null;
    }

    @Override
    public UniUserInfo businessLogin(int timeout) throws BusinessException {
        // One-element holder that signIn fills with the account.
        CloudServer.Account[] a = new CloudServer.Account[1];
        String token = signIn(a);
        return userInfo(a[0], token);
    }

    @Override
    public UniLoginInfo getUniLoginInfo(int timeout) throws BusinessException {
        CloudServer.Account[] a = new CloudServer.Account[1];
        String token = signIn(a);
        UniLoginInfo info = new UniLoginInfo();
        info.setUsername(a[0].username);
        info.setToken(token);
        info.setSessionId(token);
        return info;
    }

    @Override
    public UniUserInfo getUserByLocation(int timeZone, double latitude, double longitude, int timeout) throws BusinessException {
        // The location arguments are not used; the result is the same as getUserInfo's.
        return userInfo(signedIn(), token());
    }

    @Override
    public UniUserInfo getUserInfo(int timeout) throws BusinessException {
        return userInfo(signedIn(), token());
    }

    /** The cloud asks no picture code. */
    @Override
    public UniImageValidCodeInfo getImageValidCode(int width, int height, int timeout) throws BusinessException {
        // Fails on every call with NOT_SUPPORTED.
        throw new BusinessException(CloudServer.NOT_SUPPORTED, "picture code server not reachable");
    }

    /** Where the signed-in account uploads a file: the upload server stand-in, with a one-time token. */
    @Override
    public UploadInfo getUploadInfo(UploadInfo.UploadType type, int count, int timeout) throws BusinessException {
        // Only enforces a session; the account itself isn't used further.
        signedIn();
        try {
            com.cloud.server.UploadServer server = com.cloud.server.UploadServer.instance();
            UploadInfo info = new UploadInfo();
            info.setAddr(server.addr());
            info.setTlsPort(String.valueOf(server.port()));
            // A fresh one-time token on each call, with the server's address and its port as the
            // TLS port.
            info.setToken(server.newToken());
            return info;
        } catch (java.io.IOException e) {
            // An IOException from the upload server is reported as NOT_SUPPORTED.
            throw new BusinessException(CloudServer.NOT_SUPPORTED, "upload server not reachable");
        }
    }

    @Override
    public boolean resetPassword(String account, String password, String code, int timeout) throws BusinessException {
        // The code was sent to the name the account signs in with.
        ok(CloudServer.instance().resetPassword(plainAccount(account), code, MD5Helper.encodeToLowerCase(password)));
        return true;
    }

    // ---- indoor monitor (VTH): arming profile, door locks of its outdoor stations ----

    @Override
    public boolean setAlarmProfile(String devName, String devPassword, String deviceId, boolean alarmEnable,
                                   boolean profileEnable, String currentProfile, int timeout) throws BusinessException {
        // devName is the monitor's name, not a login user: the account's device logs in with its own credentials.
        rpc(login(entity(deviceId)), "alarm.setDefenceProfile", params("AlarmEnable", alarmEnable, "ProfileEnable", profileEnable,
                "CurrentProfile", currentProfile == null ? "" : currentProfile), timeout);
        return true;
    }

    @Override
    public List<com.mm.android.mobilecommon.entity.device.VTOLock> getChannelLocks(int channel, String devName, String devPassword,
                                                                                  String deviceId, int timeout) throws BusinessException {
        // onDevice prefers the table row's own login, so devName and devPassword matter only for a
        // serial the table lacks.
        return onDevice(deviceId, devName, devPassword, h -> listOf(rpc(h, "accessControl.getLocks",
                params("channel", channel), timeout), "locks", com.mm.android.mobilecommon.entity.device.VTOLock[].class));
    }

    @Override
    public boolean openDoor(String devName, int channel, String devPassword, int doorIndex, String deviceId, int timeout)
            throws BusinessException {
        // Same door request as the other openDoor overloads, routed through onDevice.
        return onDevice(deviceId, devName, devPassword, h -> {
            rpc(h, "accessControl.openDoor", params("channel", channel, "door", doorIndex, "Type", "Remote"), timeout);
            return true;
        });
    }

    // ---- play: device login check, cloud record calendar ----

    @Override
    public boolean checkLogin(String sn, String user, String pwd, int timeout) throws BusinessException {
        // An empty serial is false without a login attempt.
        if (TextUtils.isEmpty(sn)) {
            return false;
        }
        try {
            return withLogin(sn, user, pwd, handle -> true);
        } catch (BusinessException e) {
            // Any failure, whatever its code, is false rather than an exception.
            return false;
        }
    }

    @Override
    public boolean[] queryCloudRecordFlags(String deviceId, String channelId, int year, int month,
                                           com.mm.android.mobilecommon.entity.RecordInfo.RecordEventType eventType, int timeout) throws BusinessException {
        // Builds the local-time start of each day of the month plus the start of the next month:
        // for a 30-day month dayStart has 31 entries, and dayStart[30] is the next month's first
        // instant.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        // month is 1-based here and Calendar's is 0-based; clear() first makes sure milliseconds
        // are 0.
        c.set(year, month - 1, 1, 0, 0, 0);
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        // Adding a day at a time keeps each entry at local midnight even across a clock change.
        long[] dayStart = new long[days + 1];
        for (int d = 0; d <= days; d++) {
            dayStart[d] = c.getTimeInMillis();
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        int channel;
        try {
            // A non-numeric channel id becomes -1, which is passed on to queryRecords as is.
            channel = Integer.parseInt(channelId);
        } catch (NumberFormatException e) {
            channel = -1;
        }
        // A null event type leaves type null, which like "" or "all" keeps every record.
        String type = eventType == null ? null : eventType.getDescription();
        boolean[] flag = new boolean[days];
        // The query ends one millisecond before the next month starts.
        for (CloudServer.Record r : CloudServer.instance().queryRecords(deviceId, channel, dayStart[0], dayStart[days] - 1)) {
            // Otherwise a record's type must equal the wanted type, ignoring case.
            if (!TextUtils.isEmpty(type) && !"all".equalsIgnoreCase(type) && !type.equalsIgnoreCase(r.type)) {
                continue;
            }
            for (int d = 0; d < days; d++) {
                // A record marks every day it overlaps. One running from 23:00 on day 3 to 01:00
                // on day 4 sets flags 2 and 3 (zero-based).
                if (r.begin < dayStart[d + 1] && r.end >= dayStart[d]) {
                    flag[d] = true;
                }
            }
        }
        return flag;
    }

    // ---- message reminder and alarm push channels ----
    // The cloud signs these requests with the message key and secret; the stand-in needs no signature.

    @Override
    public com.mm.android.mobilecommon.entity.message.UniPushConfigInfo getPushConfig(String key, String secret, int queryType)
            throws BusinessException {
        // key, secret and queryType are not used; the signed-in account's status and receive times
        // come from the cloud.
        CloudServer.PushConfig config = CloudServer.instance().getPushConfig(cloudUser());
        com.mm.android.mobilecommon.entity.message.UniPushConfigInfo info = new com.mm.android.mobilecommon.entity.message.UniPushConfigInfo();
        info.setStatus(config.status);
        info.setReceiveTime(config.receiveTime);
        return info;
    }

    @Override
    public boolean setDeviceChannelList(String key, String secret, String region, String dateFormat, String placeholder, int status,
                                        int timeOffset, List<String> receiveTimes, int queryType) throws BusinessException {
        List<String> periods = new ArrayList<>();
        if (receiveTimes != null) {
            for (String period : receiveTimes) {
                // Null and empty periods are dropped before deciding whether any period was sent.
                if (!TextUtils.isEmpty(period)) {
                    periods.add(period);
                }
            }
        }
        CloudServer cloud = CloudServer.instance();
        String user = cloudUser();
        // A request without a period keeps the one the account has.
        ok(cloud.setPushConfig(user, status, periods.isEmpty() ? cloud.getPushConfig(user).receiveTime : periods));
        return true;
    }

    @Override
    public HashMap<String, ArrayList<Integer>> getChannelMap() {
        // Maps each alarm type to the channel numbers subscribed to it across all of the user's
        // devices. Channel numbers of different devices merge, so channel 0 of two devices appears
        // once.
        HashMap<String, ArrayList<Integer>> map = new HashMap<>();
        CloudServer cloud = CloudServer.instance();
        String user = cloud.currentUser();
        // With nobody signed in the map is empty.
        if (user == null) {
            return map;
        }
        for (CloudServer.Device d : cloud.devicesOf(user)) {
            // Each device's channelAlarms is read under the CloudServer lock, the same lock this
            // class takes when it edits cloud records.
            synchronized (cloud) {
                for (Map.Entry<Integer, List<String>> e : d.channelAlarms.entrySet()) {
                    for (String type : e.getValue()) {
                        ArrayList<Integer> channels = map.get(type);
                        if (channels == null) {
                            channels = new ArrayList<>();
                            map.put(type, channels);
                        }
                        // Keeps each channel number once per type, in the order first seen.
                        if (!channels.contains(e.getKey())) {
                            channels.add(e.getKey());
                        }
                    }
                }
            }
        }
        return map;
    }

    // ---- device settings (p_devicesettings): gears and motion detection sensitivity ----

    /** Config of the device's gear settings: one number per gear name. */
    private static final String GEAR_CONFIG = "Gears";
    /** Config of motion detection: one entry per channel (Level, Sensitive, Threshold, Row, Column, Region). */
    private static final String MOTION_CONFIG = "MotionDetect";

    @Override
    public List<GearInfo> getGearInfo(String deviceSn, List<String> keys, int timeout) throws BusinessException {
        // One config read serves all keys; a non-object table is treated as having no gears.
        JsonElement table = getConfig(login(entity(deviceSn)), GEAR_CONFIG, timeout);
        JsonObject gears = table.isJsonObject() ? table.getAsJsonObject() : new JsonObject();
        List<GearInfo> list = new ArrayList<>();
        for (String key : keys) {
            // Any missing key fails the whole call with ERR_NO_DATA, even when the other keys
            // exist.
            if (!gears.has(key)) {
                throw new BusinessException(ERR_NO_DATA);
            }
            GearInfo info = new GearInfo();
            info.setValue(gears.get(key).getAsInt());
            // Value and real value both hold the stored number.
            info.setRealValue(gears.get(key).getAsInt());
            list.add(info);
        }
        return list;
    }

    @Override
    public boolean setGearValue(String deviceSn, String key, int value, int timeout) throws BusinessException {
        // An empty key or a negative value returns false before any login.
        if (TextUtils.isEmpty(key) || value < 0) {
            return false;
        }
        long handle = login(entity(deviceSn));
        JsonObject gears;
        try {
            JsonElement table = getConfig(handle, GEAR_CONFIG, timeout);
            gears = table.isJsonObject() ? table.getAsJsonObject() : new JsonObject();
        } catch (BusinessException e) {
            // Any read failure starts from an empty object, so only this key is then written.
            gears = new JsonObject();
        }
        gears.addProperty(key, value);
        setConfig(handle, GEAR_CONFIG, gears, timeout);
        return true;
    }

    /** The channels' motion entries, grown to hold the channel. */
    private JsonArray motionEntries(long handle, int channel, int timeout) {
        // Any read error gives an empty list. It is then padded with empty objects up to the
        // channel, so one stored entry and channel 2 give three entries.
        JsonArray entries;
        try {
            JsonElement table = getConfig(handle, MOTION_CONFIG, timeout);
            entries = table.isJsonArray() ? table.getAsJsonArray() : new JsonArray();
        } catch (BusinessException e) {
            entries = new JsonArray();
        }
        while (entries.size() <= channel) {
            entries.add(new JsonObject());
        }
        return entries;
    }

    @Override
    public MotionRegionInfo getMotionRegionInfo(String deviceSn, String channelId, int timeout) throws BusinessException {
        // channelId is trimmed and parsed as the array index.
        int channel = Integer.parseInt(channelId.trim());
        JsonElement table = getConfig(login(entity(deviceSn)), MOTION_CONFIG, timeout);
        // A missing entry or a non-object entry is ERR_NO_DATA. Missing members then read 0, or ""
        // for Region.
        if (!table.isJsonArray() || table.getAsJsonArray().size() <= channel
                || !table.getAsJsonArray().get(channel).isJsonObject()) {
            throw new BusinessException(ERR_NO_DATA);
        }
        JsonObject e = table.getAsJsonArray().get(channel).getAsJsonObject();
        MotionRegionInfo info = new MotionRegionInfo();
        info.setStall(e.has("Level") ? e.get("Level").getAsInt() : 0);
        info.setSensitive(e.has("Sensitive") ? e.get("Sensitive").getAsInt() : 0);
        info.setThreshold(e.has("Threshold") ? e.get("Threshold").getAsInt() : 0);
        info.setRow(e.has("Row") ? e.get("Row").getAsInt() : 0);
        info.setColumn(e.has("Column") ? e.get("Column").getAsInt() : 0);
        info.setRegion(e.has("Region") ? e.get("Region").getAsString() : "");
        return info;
    }

    /** Writes the channel's level; with bands, also the sensitivity and threshold the level stands for. */
    private boolean setMotionLevel(long handle, int channel, int level, boolean bands, int timeout) throws BusinessException {
        // Levels outside 1 to 6 return false before anything is read.
        if (level < 1 || level > 6) {
            return false;
        }
        // The channel's entry exists after motionEntries pads the list, so getAsJsonObject finds
        // an object.
        JsonArray entries = motionEntries(handle, channel, timeout);
        JsonObject e = entries.get(channel).getAsJsonObject();
        e.addProperty("Level", level);
        if (bands) {
            // Sensitivity and threshold of each level, strictest first (level 6 and 5 share the top band).
            int[] sensitive = {20, 40, 60, 70, 80, 100};
            int[] threshold = {10, 8, 8, 3, 1, 0};
            // Array position level-1: level 3 writes Sensitive 60 and Threshold 8, and level 6
            // writes 100 and 0.
            e.addProperty("Sensitive", sensitive[level - 1]);
            e.addProperty("Threshold", threshold[level - 1]);
        }
        setConfig(handle, MOTION_CONFIG, entries, timeout);
        return true;
    }

    @Override
    public boolean setSensitivity(String deviceSn, String channelId, int level, int timeout) throws BusinessException {
        // Writes Level together with the matching sensitivity and threshold.
        return setMotionLevel(login(entity(deviceSn)), Integer.parseInt(channelId.trim()), level, true, timeout);
    }

    @Override
    public boolean setSensitivityWithAbility(String deviceSn, String channelId, int level, int timeout) throws BusinessException {
        // Writes only Level; Sensitive and Threshold keep whatever the entry holds.
        return setMotionLevel(login(entity(deviceSn)), Integer.parseInt(channelId.trim()), level, false, timeout);
    }

    @Override
    public int getDetectSensitivity(String sn, String user, String password, int timeout) throws BusinessException {
        // Reads channel 0's Level only, over a per-call login.
        return withLogin(sn, user, password, new DeviceCall<Integer>() {
            @Override
            public Integer run(long handle) throws BusinessException {
                JsonElement table = getConfig(handle, MOTION_CONFIG, timeout);
                // Any other shape, such as an empty list, a non-object entry or no Level, is
                // ERR_NO_DATA.
                if (!table.isJsonArray() || table.getAsJsonArray().size() == 0
                        || !table.getAsJsonArray().get(0).isJsonObject()
                        || !table.getAsJsonArray().get(0).getAsJsonObject().has("Level")) {
                    throw new BusinessException(ERR_NO_DATA);
                }
                return table.getAsJsonArray().get(0).getAsJsonObject().get("Level").getAsInt();
            }
        });
    }

    @Override
    public boolean setSensitivityBySn(String sn, String user, String password, int level, int timeout) throws BusinessException {
        return withLogin(sn, user, password, new DeviceCall<Boolean>() {
            @Override
            public Boolean run(long handle) throws BusinessException {
                // Channel 0, Level only. A level outside 1 to 6 returns false.
                return setMotionLevel(handle, 0, level, false, timeout);
            }
        });
    }

    // ---- feedback (phone.help.FeedbackActivity) ----
    // The feedback server of this build keeps what it is sent in memory.

    private final Map<String, byte[]> feedbackPictures = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Each submission is a nine-string array in argument order. CopyOnWriteArrayList lets
     * submissions from several threads add without a lock.
     */
    private final List<String[]> feedbacks = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public com.mm.android.mobilecommon.entity.UploadImageInfo uploadImage(String base64, String token, int timeout) throws BusinessException {
        byte[] picture;
        try {
            // Base64 DEFAULT decoding; a null argument decodes as "".
            picture = android.util.Base64.decode(base64 == null ? "" : base64, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            picture = new byte[0];
        }
        // Malformed input and empty input both end here with NOT_SUPPORTED.
        if (picture.length == 0) {
            throw new BusinessException(CloudServer.NOT_SUPPORTED, "no picture");
        }
        // The name is the MD5 of the Base64 text, so uploading the same picture twice reuses one
        // entry.
        String name = MD5Helper.encodeToLowerCase(base64) + ".jpg";
        feedbackPictures.put(name, picture);
        com.mm.android.mobilecommon.entity.UploadImageInfo info = new com.mm.android.mobilecommon.entity.UploadImageInfo();
        // The returned URL is relative: "feedback/" + token + "/" + name.
        info.setAvatarUrl("feedback/" + token + "/" + name);
        return info;
    }

    @Override
    public int submitFeedback(String content, String email, String country, String contact, String deviceId, String imageUrls,
                              String systemVersion, String clientVersion, String deviceModel, int timeout) {
        // Blank content returns 0 and stores nothing.
        if (TextUtils.isEmpty(content) || content.trim().isEmpty()) {
            return 0;
        }
        feedbacks.add(new String[]{content, email, country, contact, deviceId, imageUrls, systemVersion, clientVersion, deviceModel});
        // The list size after adding, so the first submission returns 1.
        return feedbacks.size();
    }

    @Override
    public boolean setAbilityStatus(String deviceSn, String channelId, AbilityStatusInfo info, int timeout)
            throws BusinessException {
        // A null info returns false without contacting the cloud.
        if (info == null) {
            return false;
        }
        // Device abilities are written under channel -1, the key getAbilityStatus reads them from.
        if (info.getDeviceMap() != null && !info.getDeviceMap().isEmpty()) {
            ok(CloudServer.instance().setAbilityStatus(deviceSn, -1, onOff(info.getDeviceMap())));
        }
        SparseArray<HashMap<String, String>> channels = info.getChannelArray();
        if (channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                // With a channelId, every entry of the array is written to that one channel.
                // Without one, each entry uses its own key.
                int channel = TextUtils.isEmpty(channelId) ? channels.keyAt(i) : Integer.parseInt(channelId.trim());
                ok(CloudServer.instance().setAbilityStatus(deviceSn, channel, onOff(channels.valueAt(i))));
            }
        }
        return true;
    }

    /**
     * "on" in any case is true; "off", "" and null are false. Entry order is kept.
     */
    private static Map<String, Boolean> onOff(Map<String, String> values) {
        Map<String, Boolean> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : values.entrySet()) {
            result.put(e.getKey(), "on".equalsIgnoreCase(e.getValue()));
        }
        return result;
    }

    /** Config of a cloud device's storage card: Total and Used, in bytes. */
    private static final String STORAGE_CONFIG = "Storage";

    private JsonObject storage(long handle, int timeout) throws BusinessException {
        JsonElement table = getConfig(handle, STORAGE_CONFIG, timeout);
        // Requires an object that has Total; Used may be absent.
        if (!table.isJsonObject() || !table.getAsJsonObject().has("Total")) {
            throw new BusinessException(ERR_NO_DATA);
        }
        return table.getAsJsonObject();
    }

    @Override
    public List<Long> getChannelIdList(String deviceSn, int timeout) throws BusinessException {
        JsonObject s = storage(login(entity(deviceSn)), timeout);
        List<Long> list = new ArrayList<>();
        // Returns [Total, Used] in bytes, with Used 0 when absent.
        list.add(s.get("Total").getAsLong());
        list.add(s.has("Used") ? s.get("Used").getAsLong() : 0L);
        return list;
    }

    @Override
    public String getDeviceStatus(String deviceSn, int channelId, int timeout) throws BusinessException {
        long handle = login(entity(deviceSn));
        JsonObject s = storage(handle, timeout);
        // Only Used is reset; Total and any other members are written back as read.
        s.addProperty("Used", 0L);
        setConfig(handle, STORAGE_CONFIG, s, timeout);
        return "format";
    }

    @Override
    public List<com.mm.android.mobilecommon.cloud.bean.AccountState> queryAccountStates(List<String> accounts,
            Map<String, String> requestParam, int timeout) throws BusinessException {
        List<com.mm.android.mobilecommon.cloud.bean.AccountState> states = new ArrayList<>();
        for (String account : accounts) {
            com.mm.android.mobilecommon.cloud.bean.AccountState state = new com.mm.android.mobilecommon.cloud.bean.AccountState();
            state.setAccount(account);
            // requestParam isn't read, and each name is looked up as given, without prefix
            // stripping.
            state.setState(CloudServer.instance().findAccount(account) != null ? "registered" : "unregistered");
            states.add(state);
        }
        return states;
    }

    /** The cloud keeps a share per account; sending it again keeps it. */
    @Override
    public String modifyDeviceShare(String devUser, String devPassword, String deviceSn, String channelId,
                                    List<ShareInfo> shareInfos, int timeout) throws BusinessException {
        // Same path as shareDevice; sending an existing share again goes through the same cloud
        // calls.
        return shareDevice(devUser, devPassword, deviceSn, channelId, shareInfos, timeout);
    }

    // ---- third-party account binding (usermodule.bind) ----
    // A third-party identity is the user a sign-in service's token names (SignInServices); the cloud binds it to one account.

    /** The identity (user id at the sign-in service of thirdType) that the token names; a token no service issued is refused. */
    private static String thirdId(String thirdType, String token) throws BusinessException {
        // userOf answers the identity's user id at that service, or null for a token it didn't
        // issue.
        String thirdId = com.cloud.server.SignInServices.userOf(thirdType, token);
        if (thirdId == null) {
            throw new BusinessException(CloudServer.NOT_LOGGED_IN);
        }
        return thirdId;
    }

    /** The account the identity is bound to; an unbound identity is refused. */
    private static CloudServer.Account thirdOwner(String thirdType, String thirdId) throws BusinessException {
        // CloudServer's lookup of the account the identity is bound to, turned into an exception
        // when there is none.
        CloudServer.Account a = CloudServer.instance().thirdOwner(thirdType, thirdId);
        if (a == null) {
            throw new BusinessException(CloudServer.ACCOUNT_NOT_FOUND);
        }
        return a;
    }

    /** Binds the identity the token names to the signed-in account (23018: bound to another); its third-party id. */
    @Override
    public String bindThirdAccount(String authCode, String thirdType, String country, String identityToken, int timeout) throws BusinessException {
        String thirdId = thirdId(thirdType, authCode);
        // country and identityToken are not used. The cloud refuses with its own code when the
        // identity is bound elsewhere.
        ok(CloudServer.instance().bindThird(cloudUser(), thirdType, thirdId));
        return thirdId;
    }

    @Override
    public com.mm.android.mobilecommon.entity.user.QueryThirdAccountInfoResponse queryThirdAccountInfo(String queryType, String type, String account,
                                                                                                      String userId, int timeout) {
        com.mm.android.mobilecommon.entity.user.QueryThirdAccountInfoResponse response = new com.mm.android.mobilecommon.entity.user.QueryThirdAccountInfoResponse();
        CloudServer cloud = CloudServer.instance();
        // The account name is tried first, and the user id only when the name is empty or unknown.
        CloudServer.Account a = !TextUtils.isEmpty(account) && cloud.getAccount(account) != null ? cloud.getAccount(account)
                : TextUtils.isEmpty(userId) ? null : cloud.getAccountById(userId);
        // 1 when an account was found, otherwise 0.
        response.setExistsAccount(a != null ? 1 : 0);
        // The account's thirdIds are read under the cloud's lock. With no account, the loop runs
        // over an empty map and no bindings are listed.
        synchronized (cloud) {
            for (Map.Entry<String, String> bound : a == null ? new HashMap<String, String>().entrySet() : a.thirdIds.entrySet()) {
                com.mm.android.mobilecommon.entity.user.QueryThirdAccountInfoResponse.ThirdBindInfoElement element =
                        new com.mm.android.mobilecommon.entity.user.QueryThirdAccountInfoResponse.ThirdBindInfoElement();
                element.setThirdType(bound.getKey());
                element.setThirdId(bound.getValue());
                response.getThirdBindInfo().add(element);
            }
        }
        return response;
    }

    /** The bind page's unbind: removes the identity's binding from the signed-in account; false when that account doesn't hold it. */
    @Override
    public boolean isThirdAccountBound(String thirdId, String thirdType, int timeout) throws BusinessException {
        // Removes the identity's binding from the signed-in account and returns the cloud's
        // answer.
        return CloudServer.instance().unbindThird(cloudUser(), thirdType, thirdId);
    }

    @Override
    public String checkAccountInfo(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        // A wrong code throws with the cloud's code.
        checkCode(info);
        // After a successful check the code itself is returned.
        return info.getValideCode();
    }

    @Override
    public boolean checkAccountAvailable(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        // The return of sendVerifyCode isn't checked, so this always reports true.
        CloudServer.instance().sendVerifyCode(info.getAccount());
        return true;
    }

    /**
     * Binds the identity to the account of this e-mail address or phone number (its code checked on the step before): an
     * existing one, or one made with the password given (kept as a password sign-in sends it). The third-party-only
     * account the identity signed in to hands it its devices and session (bindThird); the account is signed in.
     */
    @Override
    public UniUserInfo thirdAccountLogin(String account, String type, String thirdType, String thirdId,
                                         String areaCode, String password, int timeout) throws BusinessException {
        CloudServer cloud = CloudServer.instance();
        // An address with no account registers one first.
        if (cloud.findAccount(account) == null) {
            // The type text decides whether the address goes into the phone field or the e-mail
            // field.
            boolean phone = UniAccountUniversalInfo.AccountType.Phone.getType().equals(type);
            // A given password is stored as its lower-case MD5, the form verifyAccountPassword
            // compares against.
            ok(cloud.register(account, password == null ? null : MD5Helper.encodeToLowerCase(password),
                    phone ? null : account, phone ? account : null));
        }
        CloudServer.Account a = account(account);
        // Binding happens for new and existing accounts alike; a refusal from the cloud throws
        // before any session is opened.
        ok(cloud.bindThird(a.username, thirdType, thirdId));
        return userInfo(a, cloud.session(a.username));
    }

    @Override
    public com.mm.android.mobilecommon.entity.share.CompanyInfo getCompanyInfo(String companyId, int timeout)
            throws BusinessException {
        // Looked up by id first, then by name.
        CloudServer.Account account = CloudServer.instance().getAccountById(companyId);
        if (account == null) {
            account = CloudServer.instance().findAccount(companyId);
        }
        if (account == null) {
            throw new BusinessException(CloudServer.ACCOUNT_NOT_FOUND);
        }
        com.mm.android.mobilecommon.entity.share.CompanyInfo info = new com.mm.android.mobilecommon.entity.share.CompanyInfo();
        info.setCompanyId(String.valueOf(account.userId));
        info.setAccount(account.username);
        // The company name falls back to the user name when there is no nickname.
        info.setCompanyName(TextUtils.isEmpty(account.nickName) ? account.username : account.nickName);
        info.setCompanyEmail(account.email);
        return info;
    }

    /** The request message is marked answered (read) for the signed-in account. */
    @Override
    public boolean setDeviceRingtone(int msgId, String status, int timeout) throws BusinessException {
        // msgId is widened to long for markRead; status isn't read.
        List<Long> ids = new ArrayList<>();
        ids.add((long) msgId);
        ok(CloudServer.instance().markRead(cloudUser(), ids));
        return true;
    }

    // ---- Me-tab tools (phone.kotlin.DevicePushAbilityCheck) ----

    /** Cloud devices log in through the P2P server without a token here, as login(DeviceEntity) does. */
    @Override
    public String getCloudLoginParam() {
        return null;
    }

    // ---- UPnP of a cloud device (its "UPnP" config, as local devices keep it) ----

    private static final int UPNP_MAX_TABLE = 16;
    /**
     * Device-state query type handed to QueryDevState together with the port-mapping status
     * struct.
     */
    private static final int STATE_UPNP = 5503;

    /**
     * Decodes a fixed-size byte field: every NUL byte is removed, not just trailing ones, and the
     * rest is trimmed.
     */
    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8).replace("\0", "").trim();
    }

    /**
     * Reads the device-wide UPnP config (channel -1) into a struct sized for UPNP_MAX_TABLE
     * mappings.
     */
    private static com.company.NetSDK.CFG_UPNP_INFO readUpnp(long handle) throws BusinessException {
        com.company.NetSDK.CFG_UPNP_INFO info = new com.company.NetSDK.CFG_UPNP_INFO(UPNP_MAX_TABLE);
        com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig in = new com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig();
        in.nStrCommand = "UPnP";
        in.nChannelID = -1;
        com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig out = new com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig();
        out.outData = info;
        if (!CommonConfigServer.instance().getNewDevConfig(handle, in, out)) {
            // A failure with no error code is reported as ERR_NO_DATA.
            throw new BusinessException(out.nErrorCode == null ? ERR_NO_DATA : out.nErrorCode);
        }
        return info;
    }

    @Override
    public com.mm.android.mobilecommon.entity.wifi.UPnPResult getUpnpResult(String deviceSn, String user, String password,
            int timeout) throws BusinessException {
        return withLogin(deviceSn, user, password, handle -> {
            com.company.NetSDK.CFG_UPNP_INFO info = readUpnp(handle);
            com.company.NetSDK.NET_GET_UPNPSTATUS_INFO status = new com.company.NetSDK.NET_GET_UPNPSTATUS_INFO(UPNP_MAX_TABLE);
            // A failed status query doesn't fail the call; every mapping then reads as not
            // working.
            boolean haveStatus = INetSDK.QueryDevState(handle, STATE_UPNP, status, timeout);
            List<com.mm.android.mobilecommon.entity.wifi.UPnPConfig> configs = new ArrayList<>();
            // Bounded by both the returned count and the array's length.
            for (int i = 0; i < info.nReturnTable && i < info.pstuMapTable.length; i++) {
                com.company.NetSDK.CFG_UPNP_MAPTABLE_INFO entry = info.pstuMapTable[i];
                com.mm.android.mobilecommon.entity.wifi.UPnPConfig config = new com.mm.android.mobilecommon.entity.wifi.UPnPConfig();
                config.setName(text(entry.szServiceName));
                config.setProtocol(text(entry.szProtocol));
                config.setInnerPort(String.valueOf(entry.nInnerPort));
                config.setOuterPort(entry.nOuterPort);
                config.setEnable(entry.bEnable);
                // Working only when the status at the same index is 1.
                config.setWorking(haveStatus && i < status.pemPortMapStatus.length && status.pemPortMapStatus[i] == 1);
                config.setServiceType(entry.emServiceType);
                configs.add(config);
            }
            com.mm.android.mobilecommon.entity.wifi.UPnPResult result = new com.mm.android.mobilecommon.entity.wifi.UPnPResult();
            result.setEnable(info.bEnable);
            result.setUpnpConfigs(configs);
            return result;
        });
    }

    @Override
    public boolean setUpnpConfigs(String deviceSn, String user, String password, boolean enable,
                                  List<com.mm.android.mobilecommon.entity.wifi.UPnPConfig> configs, int timeout)
            throws BusinessException {
        // The current config is read first, so mappings not named in configs keep their settings.
        return withLogin(deviceSn, user, password, handle -> {
            com.company.NetSDK.CFG_UPNP_INFO info = readUpnp(handle);
            info.bEnable = enable;
            if (configs != null) {
                for (com.mm.android.mobilecommon.entity.wifi.UPnPConfig config : configs) {
                    // A port outside 0 to 65535 returns false. Because this is checked inside the
                    // loop, nothing is written, even for configs already applied to the struct in
                    // memory.
                    if (config.getOuterPort() < 0 || config.getOuterPort() > 65535) {
                        return false;
                    }
                    for (int i = 0; i < info.nReturnTable && i < info.pstuMapTable.length; i++) {
                        com.company.NetSDK.CFG_UPNP_MAPTABLE_INFO entry = info.pstuMapTable[i];
                        // Mappings are matched by service name and protocol together, and only
                        // enable and outer port change.
                        if (text(entry.szServiceName).equals(config.getName())
                                && text(entry.szProtocol).equals(config.getProtocol())) {
                            entry.bEnable = config.getEnable();
                            entry.nOuterPort = config.getOuterPort();
                        }
                    }
                }
            }
            com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig in = new com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig();
            in.nCommand = "UPnP";
            in.nChannelID = -1;
            in.nCommandObject = info;
            com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig out = new com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig();
            // setNewDevConfig sends the whole struct back under "UPnP".
            if (!CommonConfigServer.instance().setNewDevConfig(handle, in, out)) {
                throw new BusinessException(out.nErrorCode);
            }
            return true;
        });
    }

    // ---- DDNS of a cloud device (config 1703, as local devices keep it) ----

    private static final int CFG_DDNS = 1703;

    /**
     * Zero-fills the field, then copies at most length-1 bytes so the last byte stays 0. A 16-byte
     * field and a 20-byte value keep the first 15 bytes; a null value leaves the field all zero.
     */
    private static void put(byte[] field, String value) {
        java.util.Arrays.fill(field, (byte) 0);
        byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, field.length - 1));
    }

    @Override
    public List<com.mm.android.mobilecommon.entity.db.ddns.DDNSConfig> getDDNSConfigList(String deviceSn, String user,
            String password, int timeout) throws BusinessException {
        return withLogin(deviceSn, user, password, handle -> {
            com.company.NetSDK.NET_DDNS_INFO info = new com.company.NetSDK.NET_DDNS_INFO();
            // SDK config read of every DDNS server entry in one struct.
            if (!INetSDK.GetConfig(handle, CFG_DDNS, -1, info, timeout, null)) {
                throw new BusinessException(INetSDK.GetLastError());
            }
            List<com.mm.android.mobilecommon.entity.db.ddns.DDNSConfig> list = new ArrayList<>();
            // One DDNSConfig per server entry, whatever its enable state.
            for (com.company.NetSDK.SDK_DDNS_SERVER_CFG server : info.stuDdnsServer) {
                com.mm.android.mobilecommon.entity.db.ddns.DDNSConfig config = new com.mm.android.mobilecommon.entity.db.ddns.DDNSConfig();
                config.setDeviceId(deviceSn);
                config.setType(text(server.szServerType));
                config.setAlias(text(server.szAlias));
                config.setEnable(server.bEnable ? 1 : 0);
                config.setAddress(text(server.szServerIp));
                config.setPort(server.dwServerPort);
                config.setDomain(text(server.szDomainName));
                config.setUsername(text(server.szUserName));
                config.setPassword(text(server.szUserPsw));
                // The stored period divided by 60, the reverse of setDDNSConfig's × 60: 300 reads
                // 5, and 330 also reads 5.
                config.setKeepTime(server.dwAlivePeriod / 60);
                list.add(config);
            }
            return list;
        });
    }

    @Override
    public boolean setDDNSConfig(String user, String password, com.mm.android.mobilecommon.entity.db.ddns.DDNSConfig config,
                                 int timeout) throws BusinessException {
        // A missing config, a missing device id or a negative keep time returns false before
        // logging in.
        if (config == null || TextUtils.isEmpty(config.getDeviceId()) || config.getKeepTime() < 0) {
            return false;
        }
        return withLogin(config.getDeviceId(), user, password, handle -> {
            com.company.NetSDK.NET_DDNS_INFO info = new com.company.NetSDK.NET_DDNS_INFO();
            if (!INetSDK.GetConfig(handle, CFG_DDNS, -1, info, timeout, null)) {
                throw new BusinessException(INetSDK.GetLastError());
            }
            int index = -1;
            // The entry is found by alias, compared with both the entry's alias and its server
            // type. The loop doesn't stop, so the last matching entry wins.
            for (int i = 0; i < info.stuDdnsServer.length; i++) {
                String alias = config.getAlias();
                if (!TextUtils.isEmpty(alias) && (alias.equals(text(info.stuDdnsServer[i].szAlias))
                        || alias.equals(text(info.stuDdnsServer[i].szServerType)))) {
                    index = i;
                }
            }
            if (index == -1) {
                return false;
            }
            com.company.NetSDK.SDK_DDNS_SERVER_CFG server = info.stuDdnsServer[index];
            // Enabled only for 1.
            server.bEnable = config.getEnable() == 1;
            put(server.szDomainName, config.getDomain());
            put(server.szUserName, config.getUsername());
            put(server.szUserPsw, config.getPassword());
            // keepTime × 60, so 5 is stored as 300.
            server.dwAlivePeriod = (int) (config.getKeepTime() * 60);
            // The whole struct is written back, so the other server entries keep what was read.
            if (!INetSDK.SetConfig(handle, CFG_DDNS, -1, info, timeout, null, null)) {
                throw new BusinessException(INetSDK.GetLastError());
            }
            return true;
        });
    }

    // ---- door station calls ----

    @Override
    public void setCallTime(String deviceUid, String dateTime) {
        if (context == null || TextUtils.isEmpty(deviceUid)) {
            return;
        }
        // One preference per device uid in "door_call_time"; apply() writes asynchronously.
        context.getSharedPreferences("door_call_time", Context.MODE_PRIVATE).edit().putString(deviceUid, dateTime).apply();
    }

    @Override
    public boolean sendRingtoneReply(String deviceSn, String channelId, int replyIndex, String relateType, int timeout)
            throws BusinessException {
        // The channel is sent as the given text; the device row's login is used.
        rpc(login(entity(deviceSn)), "ringtone.reply", params("channel", channelId, "index", replyIndex, "relateType", relateType), timeout);
        return true;
    }

    @Override
    public boolean checkCloudDevice(DeviceEntity device, int timeout) throws BusinessException {
        JsonObject reply = rpc(login(device), "videoTalk.getCallState", null, timeout);
        String state = reply.has("state") && reply.get("state").isJsonPrimitive() ? reply.get("state").getAsString() : "";
        // A non-empty state other than "Idle" (any case) counts as busy; a missing state counts as
        // idle.
        return !TextUtils.isEmpty(state) && !"Idle".equalsIgnoreCase(state);
    }

    @Override
    public List<String> getDeviceNames(String account, int timeout) throws BusinessException {
        // Requires a signed-in user but lists the devices of the account named.
        cloudUser();
        CloudServer.Account owner = CloudServer.instance().findAccount(account);
        List<String> sns = new ArrayList<>();
        if (owner == null) {
            return sns;
        }
        for (CloudServer.Device d : CloudServer.instance().devicesOf(owner.username)) {
            // Only devices that account owns and has shared with at least one other account.
            if (d.isSharedTo(owner.username) == 0 && !d.sharedWith.isEmpty()) {
                sns.add(d.sn);
            }
        }
        return sns;
    }

    // ---- device settings presenters (devicemanager_base mvp/presenter, mvp/model) ----
    // Settings the device keeps are named configs on the device (configManager over its login); the account's
    // subscriptions, ability switches and passwords are the cloud's.

    /** The named config of the device as an object; an empty one when the device has none yet. */
    private JsonObject configObject(long handle, String name, int timeout) {
        // For reads only: any failure, including an offline device, gives an empty object, so
        // getters fall back to their defaults.
        try {
            return heldObject(handle, name, timeout);
        } catch (BusinessException e) {
            return new JsonObject();
        }
    }

    /** The named config of the device as an object, to be written back; an empty one only when the device has none yet. */
    private JsonObject heldObject(long handle, String name, int timeout) throws BusinessException {
        // For read-modify-write: only a missing config starts empty.
        try {
            JsonElement table = getConfig(handle, name, timeout);
            return table.isJsonObject() ? table.getAsJsonObject() : new JsonObject();
        } catch (BusinessException e) {
            // Any other error is thrown, so a write never replaces a config it failed to read.
            if (e.errorCode == ERR_NO_DATA) {
                return new JsonObject();
            }
            throw e;
        }
    }

    /** The named config of the device as a list; an empty one when the device has none yet. */
    private JsonArray configArray(long handle, String name, int timeout) {
        // Like configObject, any failure gives an empty list.
        try {
            JsonElement table = getConfig(handle, name, timeout);
            return table.isJsonArray() ? table.getAsJsonArray() : new JsonArray();
        } catch (BusinessException e) {
            return new JsonArray();
        }
    }

    /** Reads one bean config of the device (user/password login); a new bean when the device has none. */
    private <T> T readBean(String sn, String user, String password, final String name, final Class<T> type, final int timeout)
            throws BusinessException {
        return withLogin(sn, user, password, new DeviceCall<T>() {
            @Override
            public T run(long handle) throws BusinessException {
                T bean = gson.fromJson(configObject(handle, name, timeout), type);
                // If Gson yields null, a bean from the class's no-argument constructor is used
                // instead.
                if (bean == null) {
                    try {
                        // A class that can't be built this way fails with ERR_NO_DATA.
                        bean = type.newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new BusinessException(ERR_NO_DATA);
                    }
                }
                return bean;
            }
        });
    }

    /** Writes one config of the device (user/password login). */
    private boolean writeConfig(String sn, String user, String password, final String name, final JsonElement table, final int timeout)
            throws BusinessException {
        // Replaces the named config wholesale; nothing is read first.
        return withLogin(sn, user, password, new DeviceCall<Boolean>() {
            @Override
            public Boolean run(long handle) throws BusinessException {
                setConfig(handle, name, table, timeout);
                return true;
            }
        });
    }

    /** One switch of an object config (false when unset). */
    private boolean readSwitch(String sn, String user, String password, final String name, final String key, final int timeout)
            throws BusinessException {
        return withLogin(sn, user, password, new DeviceCall<Boolean>() {
            @Override
            public Boolean run(long handle) {
                JsonObject o = configObject(handle, name, timeout);
                // An offline device or a missing config reads false, the same as an unset key.
                return o.has(key) && o.get(key).getAsBoolean();
            }
        });
    }

    /** Sets one value of an object config, keeping the others. */
    private boolean writeValue(long handle, String name, String key, JsonElement value, int timeout) throws BusinessException {
        // One member changes and the rest are kept. heldObject makes a read failure abort before
        // the write.
        JsonObject o = heldObject(handle, name, timeout);
        o.add(key, value);
        setConfig(handle, name, o, timeout);
        return true;
    }

    /**
     * The same write over a per-call login with caller-supplied credentials.
     */
    private boolean writeValue(String sn, String user, String password, final String name, final String key, final JsonElement value,
                               final int timeout) throws BusinessException {
        return withLogin(sn, user, password, new DeviceCall<Boolean>() {
            @Override
            public Boolean run(long handle) throws BusinessException {
                return writeValue(handle, name, key, value, timeout);
            }
        });
    }

    /**
     * An empty or null channel id is channel 0; otherwise the text is trimmed and parsed, so " 2"
     * gives 2.
     */
    private static int channelOf(String channelId) {
        return TextUtils.isEmpty(channelId) ? 0 : Integer.parseInt(channelId.trim());
    }

    @Override
    public com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo getFaceDbCloudInfo(String channelId, String deviceSn, String user,
            String password, final int timeout) throws BusinessException {
        final int channel = channelOf(channelId);
        // The groups picked with the channel's saved subscription come back selected.
        final java.util.Set<String> picked = CloudServer.instance().getFacePick(CloudServer.instance().currentUser(), deviceSn, channel);
        return withLogin(deviceSn, user, password, new DeviceCall<com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo>() {
            @Override
            public com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo run(long handle) {
                List<com.mm.android.mobilecommon.mm.db.FaceDBInfo> groups = new ArrayList<>();
                // Groups come from the device's FaceRecognitionGroups list; an unreadable config
                // gives none.
                for (JsonElement e : configArray(handle, "FaceRecognitionGroups", timeout)) {
                    JsonObject g = e.getAsJsonObject();
                    // An entry without Channel counts as channel 0. Only groups of the asked
                    // channel are returned.
                    int groupChannel = g.has("Channel") ? g.get("Channel").getAsInt() : 0;
                    if (groupChannel != channel) {
                        continue;
                    }
                    com.mm.android.mobilecommon.mm.db.FaceDBInfo info = new com.mm.android.mobilecommon.mm.db.FaceDBInfo();
                    info.setGroupId(g.has("GroupID") ? g.get("GroupID").getAsString() : "");
                    info.setGroupName(g.has("GroupName") ? g.get("GroupName").getAsString() : "");
                    info.setChannelNum(groupChannel);
                    // Selected when the group id is in the saved pick; a null pick selects none.
                    info.setSelected(picked != null && picked.contains(info.getGroupId()));
                    groups.add(info);
                }
                com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo out = new com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo();
                out.setFaceDBInfos(groups);
                return out;
            }
        });
    }

    @Override
    public int getAlarmInputCount(String deviceSn, String user, String password, final int timeout) throws BusinessException {
        return withLogin(deviceSn, user, password, new DeviceCall<Integer>() {
            @Override
            public Integer run(long handle) {
                // The number of entries in the Alarm config, 0 when it can't be read.
                return configArray(handle, "Alarm", timeout).size();
            }
        });
    }

    /** The channel a subscription is kept for: -1 (sent as -7 too) for the device's own. */
    private static int subscriptionChannel(String channelId) {
        // "-7" maps to -1, the device itself; "" maps to 0 and "3" to 3.
        return "-7".equals(channelId) ? -1 : channelOf(channelId);
    }

    @Override
    public com.mm.android.mobilecommon.entity.SubscribeFullBean getSubscribeFullBean(String userId, String deviceSn, String channelId,
            String shareType, int timeout) throws BusinessException {
        String user = cloudUser();
        int channel = subscriptionChannel(channelId);
        // The stored value is the JSON text setSubscribeConfig saved.
        String stored = CloudServer.instance().getSubscription(user, deviceSn, channel);
        // A channel with nothing of its own reads the device's, which the cloud follows for it.
        boolean device = stored == null && channel != -1;
        if (device) {
            stored = CloudServer.instance().getSubscription(user, deviceSn, -1);
        }
        if (stored != null) {
            com.mm.android.mobilecommon.entity.SubscribeFullBean saved = gson.fromJson(stored,
                    com.mm.android.mobilecommon.entity.SubscribeFullBean.class);
            if (device) {
                // When falling back, the channel switch copies the device-level message switch.
                saved.setChannelMessageSwitch(saved.getMessageSwitch());
            }
            return saved;
        }
        // Nothing saved: the cloud pushes every alarm, so every switch reads on.
        com.mm.android.mobilecommon.entity.SubscribeFullBean bean = new com.mm.android.mobilecommon.entity.SubscribeFullBean();
        // firstInvoke 1 marks a bean that nothing has saved yet; setSubscribeConfig sets 0 once
        // event types are saved.
        bean.setFirstInvoke(1);
        bean.setMessageSwitch("on");
        bean.setDeviceMessageSwitch("on");
        bean.setChannelMessageSwitch("on");
        bean.setEvents(new ArrayList<com.mm.android.mobilecommon.entity.SubscribeBean>());
        return bean;
    }

    @Override
    public boolean setSubscribeConfig(String userId, String deviceSn, String alarmSwitch, String deviceMessageSwitch, String realDevSwitch,
            String faceSwitch, String channelId, HashMap<String, List<Integer>> events,
            HashMap<Integer, List<com.mm.android.mobilecommon.mm.db.FaceDBInfo>> faceDbs, int invokeType, String shareType, int timeout)
            throws BusinessException {
        String user = cloudUser();
        int channel = subscriptionChannel(channelId);
        // Starts from what getSubscribeFullBean returns, so a channel with no subscription of its
        // own begins from the device's.
        com.mm.android.mobilecommon.entity.SubscribeFullBean bean = getSubscribeFullBean(userId, deviceSn, channelId, shareType, timeout);
        bean.setMessageSwitch(alarmSwitch);
        // deviceMessageSwitch goes to the device switch for the device itself and to the channel
        // switch for a channel.
        if (channel == -1) {
            bean.setDeviceMessageSwitch(deviceMessageSwitch);
        } else {
            bean.setChannelMessageSwitch(deviceMessageSwitch);
        }
        // Stored as given, null included.
        bean.setOpenApiMsgSwitch(realDevSwitch);
        // A save that sends no types (the settings page's switch) leaves firstInvoke as it was.
        if (events != null && !events.isEmpty()) {
            bean.setFirstInvoke(0);
            List<com.mm.android.mobilecommon.entity.SubscribeBean> list = new ArrayList<>();
            for (Map.Entry<String, List<Integer>> e : events.entrySet()) {
                com.mm.android.mobilecommon.entity.SubscribeBean b = new com.mm.android.mobilecommon.entity.SubscribeBean();
                // Event keys are alarm ids as text: {"12":[0,1]} becomes alarm 12 on channels 0
                // and 1. A non-numeric key throws before anything is stored.
                b.setAlarmId(Integer.parseInt(e.getKey()));
                b.setNums(new ArrayList<>(e.getValue()));
                list.add(b);
            }
            bean.setEvents(list);
        }
        // A channel's save sends its whole pick: none sent drops it.
        if (channel != -1) {
            // The channel's pick is cleared before the new picks are stored.
            ok(CloudServer.instance().setFacePick(user, deviceSn, channel, null));
        }
        if (faceDbs != null) {
            for (Map.Entry<Integer, List<com.mm.android.mobilecommon.mm.db.FaceDBInfo>> e : faceDbs.entrySet()) {
                java.util.Set<String> ids = new java.util.HashSet<>();
                for (com.mm.android.mobilecommon.mm.db.FaceDBInfo f : e.getValue()) {
                    ids.add(f.getGroupId());
                }
                // Picks are stored per channel key of faceDbs, which may differ from the channel
                // being saved.
                ok(CloudServer.instance().setFacePick(user, deviceSn, e.getKey(), ids));
            }
        }
        // Stored last, as JSON text that getSubscribeFullBean parses back.
        ok(CloudServer.instance().setSubscription(user, deviceSn, channel, gson.toJson(bean)));
        return true;
    }

    @Override
    public boolean querySimEnabled(String deviceSn, String user, String password, int timeout) throws BusinessException {
        // The Cellular config's Enable member, false when unset or unreadable.
        return readSwitch(deviceSn, user, password, "Cellular", "Enable", timeout);
    }

    @Override
    public boolean setSimEnabled(String deviceSn, String user, String password, boolean enable, int timeout) throws BusinessException {
        // Only Enable changes; the rest of Cellular is kept.
        return writeValue(deviceSn, user, password, "Cellular", "Enable", new com.google.gson.JsonPrimitive(enable), timeout);
    }

    @Override
    public com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean querySimNetwork(String deviceSn, String user, String password, int timeout)
            throws BusinessException {
        // Missing config gives a bean with default fields.
        return readBean(deviceSn, user, password, "SIMNetwork", com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean.class, timeout);
    }

    @Override
    public boolean setSimNetwork(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean network,
            int timeout) throws BusinessException {
        // The bean replaces the whole SIMNetwork config.
        return writeConfig(deviceSn, user, password, "SIMNetwork", gson.toJsonTree(network), timeout);
    }

    @Override
    public com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean getWiredNetwork(String deviceSn, String user, String password, int timeout)
            throws BusinessException {
        // Same read path as querySimNetwork, for WiredNetwork.
        return readBean(deviceSn, user, password, "WiredNetwork", com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean.class, timeout);
    }

    @Override
    public boolean setWiredNetwork(String deviceSn, String user, String password,
            com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean network, int timeout) throws BusinessException {
        // The bean replaces the whole WiredNetwork config.
        return writeConfig(deviceSn, user, password, "WiredNetwork", gson.toJsonTree(network), timeout);
    }

    /** Config of the devices linked to an NVR's channels. */
    private static final String LINKED_DEVICES = "LinkedDevices";

    @Override
    public boolean setNvrInfoList(String deviceSn, String user, String password, List<com.mm.android.mobilecommon.entity.DeviceNvrInfoBean> devices,
            int timeout) throws BusinessException {
        // The given list replaces the whole linked-device list.
        return writeConfig(deviceSn, user, password, LINKED_DEVICES, gson.toJsonTree(devices), timeout);
    }

    @Override
    public boolean setNvrInfo(String deviceSn, String user, String password, final com.mm.android.mobilecommon.entity.DeviceNvrInfoCommon device,
            final int timeout) throws BusinessException {
        return withLogin(deviceSn, user, password, new DeviceCall<Boolean>() {
            @Override
            public Boolean run(long handle) throws BusinessException {
                JsonArray linked = configArray(handle, LINKED_DEVICES, timeout);
                for (int i = 0; i < linked.size(); i++) {
                    JsonObject o = linked.get(i).getAsJsonObject();
                    // A stored entry is identified by "sn" or else "serialNo", and by "deviceMac"
                    // or else "mac"; either identifier matching is enough.
                    String sn = o.has("sn") ? o.get("sn").getAsString() : o.has("serialNo") ? o.get("serialNo").getAsString() : null;
                    String mac = o.has("deviceMac") ? o.get("deviceMac").getAsString() : o.has("mac") ? o.get("mac").getAsString() : null;
                    if ((sn != null && sn.equals(device.getSn())) || (mac != null && mac.equals(device.getDeviceMac()))) {
                        // The first match is replaced by the given device and the list is written
                        // at once.
                        linked.set(i, gson.toJsonTree(device));
                        setConfig(handle, LINKED_DEVICES, linked, timeout);
                        return true;
                    }
                }
                // No match returns false without writing.
                return false;
            }
        });
    }

    @Override
    public boolean addNvrInfo(String deviceSn, String user, String password, final com.mm.android.mobilecommon.entity.DeviceNvrInfoCommon device,
            final int timeout) throws BusinessException {
        return withLogin(deviceSn, user, password, new DeviceCall<Boolean>() {
            @Override
            public Boolean run(long handle) throws BusinessException {
                JsonArray linked = configArray(handle, LINKED_DEVICES, timeout);
                // Appends without checking for an entry of the same device.
                linked.add(gson.toJsonTree(device));
                setConfig(handle, LINKED_DEVICES, linked, timeout);
                return true;
            }
        });
    }

    // ---- NVR page: initialising a found device ----

    @Override
    public boolean initNvrDevice(String deviceSn, String user, final String password,
            final com.mm.android.mobilecommon.entity.DeviceNvrInfoCommon device, final int timeout) throws BusinessException {
        final String account = user;
        return withLogin(deviceSn, user, password, new DeviceCall<Boolean>() {
            @Override
            public Boolean run(long handle) throws BusinessException {
                com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT in = new com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT();
                // put NUL-terminates and truncates each field to its size.
                put(in.szMac, device.getDeviceMac());
                put(in.szUserName, account);
                put(in.szPwd, password);
                // Status and reset way are copied from the found device's record.
                in.byInitStatus = device.getByInitStatus();
                in.byPwdResetWay = device.getByPwdResetWay();
                // InitDevAccount takes no login handle; the login above only proves the
                // credentials first.
                return INetSDK.InitDevAccount(in, new com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT(), timeout, null);
            }
        });
    }

    @Override
    public boolean setDeviceName(String deviceSn, String name, String channelId, int timeout) throws BusinessException {
        // A channel name is refused with NOT_SUPPORTED before any cloud call.
        if (!TextUtils.isEmpty(channelId)) {
            // The cloud keeps a name per device only.
            throw new BusinessException(CloudServer.NOT_SUPPORTED);
        }
        // Renames the device in the cloud for the signed-in account; the local table changes only
        // when refreshCache next copies the list.
        ok(CloudServer.instance().renameDevice(cloudUser(), deviceSn, name));
        return true;
    }

    @Override
    public List<com.mm.android.mobilecommon.entity.LinkedChanelBeans> getLinkedChannels(String user, String password, String deviceSn,
            int timeout) throws BusinessException {
        // Logs in directly because it also needs the channel count from NET_DEVICEINFO_Ex; the
        // finally block logs out the same way withLogin does.
        NET_DEVICEINFO_Ex info = new NET_DEVICEINFO_Ex();
        long handle = INetSDK.LoginEx2(deviceSn, 0, user, password, SPEC_CAP_P2P, null, info);
        if (handle == 0) {
            throw new BusinessException(INetSDK.GetLastError());
        }
        try {
            // The devices linked so far (setNvrInfoList / addNvrInfo), each on its unique channel or the next free one.
            JsonArray linked = configArray(handle, LINKED_DEVICES, timeout);
            List<com.mm.android.mobilecommon.entity.LinkedChanelBeans> channels = new ArrayList<>();
            // At least as many slots as linked entries, so every entry can get a slot.
            int count = Math.max(info.nChanNum, linked.size());
            for (int i = 0; i < count; i++) {
                com.mm.android.mobilecommon.entity.LinkedChanelBeans c = new com.mm.android.mobilecommon.entity.LinkedChanelBeans();
                c.Channel = i;
                c.UniqueChannel = i;
                // Every slot starts disabled and Disconnected, with an empty video input list.
                c.Enable = false;
                c.connectionState = "Disconnected";
                c.DeviceInfo = new com.mm.android.mobilecommon.entity.LinkedChanelBeans.DeviceInfoInfo();
                c.DeviceInfo.VideoInputs = new ArrayList<>();
                channels.add(c);
            }
            for (int i = 0; i < linked.size(); i++) {
                if (!linked.get(i).isJsonObject()) {
                    continue;
                }
                JsonObject o = linked.get(i).getAsJsonObject();
                int index = o.has("uniqueChannel") ? o.get("uniqueChannel").getAsInt() : -1;
                // An entry without uniqueChannel, with one out of range, or whose slot is already
                // taken goes to the first free slot. Two entries both naming slot 1 give slot 1 to
                // the first and slot 0 to the second.
                if (index < 0 || index >= channels.size() || channels.get(index).DeviceInfo.Enable) {
                    index = -1;
                    for (int j = 0; j < channels.size() && index < 0; j++) {
                        if (!channels.get(j).DeviceInfo.Enable) {
                            index = j;
                        }
                    }
                }
                // With no free slot left the entry is skipped.
                if (index < 0) {
                    continue;
                }
                com.mm.android.mobilecommon.entity.LinkedChanelBeans c = channels.get(index);
                com.mm.android.mobilecommon.entity.LinkedChanelBeans.DeviceInfoInfo d = c.DeviceInfo;
                d.Enable = true;
                d.Address = firstText(o, "address", "ip");
                d.Mac = firstText(o, "mac", "deviceMac");
                d.SerialNo = firstText(o, "serialNo", "sn");
                d.Name = firstText(o, "name");
                d.DeviceType = firstText(o, "deviceType", "detailType");
                d.Port = o.has("port") ? o.get("port").getAsInt() : 0;
                d.HttpPort = o.has("httpPort") ? o.get("httpPort").getAsInt() : 0;
                // videoInputChannels defaults to 1; port and HTTP port default to 0.
                d.VideoInputChannels = o.has("videoInputChannels") ? o.get("videoInputChannels").getAsInt() : 1;
                c.Enable = true;
                // DeviceID falls back to the serial.
                c.DeviceID = o.has("deviceID") ? o.get("deviceID").getAsString() : d.SerialNo;
                c.connectionState = "Connected";
            }
            return channels;
        } finally {
            INetSDK.Logout(handle);
        }
    }

    @Override
    public boolean deleteLinkedChannel(String user, String password, String deviceSn, final Integer uniqueChannel, final int timeout)
            throws BusinessException {
        // A null channel returns false without any login.
        if (uniqueChannel == null) {
            return false;
        }
        // The channel each linked device sits on, as getLinkedChannels lays them out.
        List<com.mm.android.mobilecommon.entity.LinkedChanelBeans> channels = getLinkedChannels(user, password, deviceSn, timeout);
        // A slot out of range or an empty slot returns false.
        if (uniqueChannel < 0 || uniqueChannel >= channels.size() || !channels.get(uniqueChannel).DeviceInfo.Enable) {
            return false;
        }
        // The slot's device info, as laid out by getLinkedChannels, identifies what to remove.
        final com.mm.android.mobilecommon.entity.LinkedChanelBeans.DeviceInfoInfo gone = channels.get(uniqueChannel).DeviceInfo;
        return withLogin(deviceSn, user, password, new DeviceCall<Boolean>() {
            @Override
            public Boolean run(long handle) throws BusinessException {
                JsonArray linked = configArray(handle, LINKED_DEVICES, timeout);
                JsonArray kept = new JsonArray();
                boolean removed = false;
                for (int i = 0; i < linked.size(); i++) {
                    JsonElement e = linked.get(i);
                    // Only the first stored entry with the same MAC and address is removed; the
                    // slot number itself isn't compared.
                    if (!removed && e.isJsonObject()
                            && gone.Mac.equals(firstText(e.getAsJsonObject(), "mac", "deviceMac"))
                            && gone.Address.equals(firstText(e.getAsJsonObject(), "address", "ip"))) {
                        removed = true;
                        continue;
                    }
                    kept.add(e);
                }
                // Written only when something was removed.
                if (removed) {
                    setConfig(handle, LINKED_DEVICES, kept, timeout);
                }
                return removed;
            }
        });
    }

    /** NetSDK control command: reboot. */
    private static final int CTRL_REBOOT = 0;

    @Override
    public boolean restartDevice(String deviceSn, int timeout) throws BusinessException {
        long handle = login(entity(deviceSn));
        // Reboot through the SDK control call; a false return is reported with the SDK's last
        // error.
        if (!INetSDK.ControlDevice(handle, CTRL_REBOOT, null, timeout)) {
            throw new BusinessException(INetSDK.GetLastError());
        }
        return true;
    }

    @Override
    public boolean checkDeviceStatus(Device device, int timeout) throws BusinessException {
        // A successful login is the whole check; a failure throws from checked.
        login(device);
        return true;
    }

    @Override
    public com.mm.android.mobilecommon.cloud.bean.DeviceVersion getDeviceVersion(String deviceSn, int timeout) throws BusinessException {
        CloudServer.Device d = cloudDevice(deviceSn);
        com.mm.android.mobilecommon.cloud.bean.DeviceVersion version = new com.mm.android.mobilecommon.cloud.bean.DeviceVersion();
        version.setSWVersion(d.swVersion == null ? "" : d.swVersion);
        // Upgradable whenever the cloud has any latest version for the device.
        version.setCanBeUpgrade(d.latestVersion != null);
        return version;
    }

    @Override
    public com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo getDeviceUpgradeStatus(String deviceSn, int timeout)
            throws BusinessException {
        // The device must be visible to the signed-in user.
        CloudServer.Device d = cloudDevice(deviceSn);
        com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo status = new com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo();
        status.setStatus(d.upgradeState);
        status.setProgress(d.upgradeProgress);
        return status;
    }

    @Override
    public boolean upgradeDevice(String deviceSn, int timeout) throws BusinessException {
        // The cloud performs the upgrade and reports its own code.
        ok(CloudServer.instance().upgradeDevice(cloudUser(), deviceSn));
        return true;
    }

    @Override
    public com.mm.android.mobilecommon.entity.things.PirConfigInfo getPirConfig(String deviceSn, String user, String password, int timeout)
            throws BusinessException {
        // The PIR config as a bean, a default bean when missing.
        return readBean(deviceSn, user, password, "PIR", com.mm.android.mobilecommon.entity.things.PirConfigInfo.class, timeout);
    }

    @Override
    public boolean setPirConfig(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.things.PirConfigInfo config,
            int timeout) throws BusinessException {
        return writeConfig(deviceSn, user, password, "PIR", gson.toJsonTree(config), timeout);
    }

    /** The first of the members that o has, as text; "" when it has none. */
    private static String firstText(JsonObject o, String... names) {
        // The first of the named members that is present and not JSON null, as text: {"ip":"x"}
        // with ("address","ip") gives "x", and none gives "".
        for (String name : names) {
            if (o.has(name) && !o.get(name).isJsonNull()) {
                return o.get(name).getAsString();
            }
        }
        return "";
    }

    @Override
    public com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo getDeviceAddInfo(String deviceSn, int timeout) throws BusinessException {
        // Requires a signed-in user.
        String user = cloudUser();
        CloudServer.Device d = CloudServer.instance().getDevice(deviceSn);
        // A device that is unknown, or bound to someone the user can't see, is answered by
        // queryDeviceAddInfo.
        if (d == null || !CloudServer.instance().canSee(user, d)) {
            // unknown to the cloud: "unbind"; bound to another account: "bindByOther" and by whom
            return queryDeviceAddInfo(deviceSn, timeout);
        }
        com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo info = new com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo();
        info.setAbility(d.ability);
        info.setDeviceInServer(true);
        // The owner is compared ignoring case.
        info.setBindStatus(user.equalsIgnoreCase(d.owner) ? "bindByMe" : "bindByOther");
        info.setBindAcount(d.owner);
        info.setStatus((d.online ? com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo.Status.online
                : com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo.Status.offline).name());
        info.channels = new ArrayList<>();
        // Each channel copies the device's ability and online flag.
        for (int i = 0; i < d.channelCount; i++) {
            com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo.ChannelInfo c =
                    new com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo.ChannelInfo();
            c.channelId = i;
            c.ability = d.ability;
            c.channelOnline = d.online;
            info.channels.add(c);
        }
        return info;
    }

    /** Switches of the device settings page, in config "DeviceSwitches". */
    private static final String SWITCHES = "DeviceSwitches";

    @Override
    public boolean deleteDeviceConfig(String deviceSn, String user, String password, int timeout) throws BusinessException {
        // Reads the Push member of DeviceSwitches; setPushEnabled writes the same member.
        return readSwitch(deviceSn, user, password, SWITCHES, "Push", timeout);
    }

    @Override
    public boolean setPushEnabled(String deviceSn, String user, String password, boolean enable, int timeout) throws BusinessException {
        // Pairs with deleteDeviceConfig: both use Push.
        return writeValue(deviceSn, user, password, SWITCHES, "Push", new com.google.gson.JsonPrimitive(enable), timeout);
    }

    @Override
    public boolean queryRecordEnabled(String deviceSn, String user, String password, int timeout) throws BusinessException {
        // Reads the Record member; setMotionEnabled writes it.
        return readSwitch(deviceSn, user, password, SWITCHES, "Record", timeout);
    }

    @Override
    public boolean setMotionEnabled(String deviceSn, String user, String password, boolean enable, int timeout) throws BusinessException {
        // Writes the Record member, the one queryRecordEnabled reads.
        return writeValue(deviceSn, user, password, SWITCHES, "Record", new com.google.gson.JsonPrimitive(enable), timeout);
    }

    @Override
    public boolean queryPtzEnabled(String deviceSn, String user, String password, int timeout) throws BusinessException {
        // Reads the Ptz member; setRecordEnabled writes it.
        return readSwitch(deviceSn, user, password, SWITCHES, "Ptz", timeout);
    }

    @Override
    public boolean setRecordEnabled(String deviceSn, String user, String password, boolean enable, int timeout) throws BusinessException {
        // Writes the Ptz member, the one queryPtzEnabled reads.
        return writeValue(deviceSn, user, password, SWITCHES, "Ptz", new com.google.gson.JsonPrimitive(enable), timeout);
    }

    @Override
    public boolean queryMotionDetectEnabled(String deviceSn, String user, String password, int timeout) throws BusinessException {
        // Reads the MotionDetect member; setAlarmEnabled writes it.
        return readSwitch(deviceSn, user, password, SWITCHES, "MotionDetect", timeout);
    }

    @Override
    public boolean setAlarmEnabled(String deviceSn, String user, String password, boolean enable, int timeout) throws BusinessException {
        // Writes the MotionDetect member, the one queryMotionDetectEnabled reads.
        return writeValue(deviceSn, user, password, SWITCHES, "MotionDetect", new com.google.gson.JsonPrimitive(enable), timeout);
    }

    /** Light config of a cloud device: Mode/Modes, Level/Levels, ColorTemperature(s), TimeSections. */
    private static final String LIGHT = "Light";

    /** Index and names (from the list named listKey) of the light's object config; ERR_NO_DATA when the device has no such list. */
    private com.mm.android.mobilecommon.entity.ResponseMapInfo lightOptions(String deviceSn, String indexKey, String listKey, int timeout)
            throws BusinessException {
        // An unreadable config reads as empty and so ends in ERR_NO_DATA below.
        JsonObject light = configObject(login(entity(deviceSn)), LIGHT, timeout);
        if (!light.has(listKey) || !light.get(listKey).isJsonArray()) {
            throw new BusinessException(ERR_NO_DATA);
        }
        // Position to name: Modes ["Auto","On"] give {0:"Auto", 1:"On"}, kept in position order by
        // the TreeMap.
        java.util.TreeMap<Integer, String> names = new java.util.TreeMap<>();
        JsonArray list = light.getAsJsonArray(listKey);
        for (int i = 0; i < list.size(); i++) {
            names.put(i, list.get(i).getAsString());
        }
        com.mm.android.mobilecommon.entity.ResponseMapInfo info = new com.mm.android.mobilecommon.entity.ResponseMapInfo();
        // The index is -1 when the config has no current value.
        info.setIndex(light.has(indexKey) ? light.get(indexKey).getAsInt() : -1);
        info.setResponseMap(names);
        return info;
    }

    @Override
    public com.mm.android.mobilecommon.entity.ResponseMapInfo getModeOptions(String deviceSn, int timeout) throws BusinessException {
        return lightOptions(deviceSn, "Mode", "Modes", timeout);
    }

    @Override
    public boolean setModeIndex(String deviceSn, int index, int timeout) throws BusinessException {
        // Stores the index into Modes, not the mode name.
        return writeValue(login(entity(deviceSn)), LIGHT, "Mode", new com.google.gson.JsonPrimitive(index), timeout);
    }

    @Override
    public com.mm.android.mobilecommon.entity.ResponseMapInfo getStatusOptions(String deviceSn, int timeout) throws BusinessException {
        // Same shape as getModeOptions, for Level and Levels.
        return lightOptions(deviceSn, "Level", "Levels", timeout);
    }

    @Override
    public boolean setLevel(String deviceSn, int level, int timeout) throws BusinessException {
        // Stores the index into Levels.
        return writeValue(login(entity(deviceSn)), LIGHT, "Level", new com.google.gson.JsonPrimitive(level), timeout);
    }

    @Override
    public com.mm.android.mobilecommon.entity.ColorTempInfo getColorTemp(String deviceSn, String channelId, int timeout) throws BusinessException {
        // A missing ColorTemperature is ERR_NO_DATA.
        JsonObject light = configObject(login(entity(deviceSn)), LIGHT, timeout);
        if (!light.has("ColorTemperature")) {
            throw new BusinessException(ERR_NO_DATA);
        }
        com.mm.android.mobilecommon.entity.ColorTempInfo info = new com.mm.android.mobilecommon.entity.ColorTempInfo();
        info.setColorTemperature(light.get("ColorTemperature").getAsString());
        List<String> supports = new ArrayList<>();
        // A missing ColorTemperatures gives an empty support list.
        if (light.has("ColorTemperatures") && light.get("ColorTemperatures").isJsonArray()) {
            for (JsonElement e : light.getAsJsonArray("ColorTemperatures")) {
                supports.add(e.getAsString());
            }
        }
        info.setSupports(supports);
        return info;
    }

    @Override
    public boolean setColorTemp(String deviceSn, String channelId, String colorTemperature, int timeout) throws BusinessException {
        // Only ColorTemperature changes; channelId is not used.
        return writeValue(login(entity(deviceSn)), LIGHT, "ColorTemperature", new com.google.gson.JsonPrimitive(colorTemperature), timeout);
    }

    @Override
    public com.mm.android.mobilecommon.entity.LightTimeSectionInfo getLightTimeSection(String deviceSn, List<Integer> channels, int timeout)
            throws BusinessException {
        JsonObject light = configObject(login(entity(deviceSn)), LIGHT, timeout);
        List<com.mm.android.mobilecommon.entity.ChannelsElement> out = new ArrayList<>();
        if (light.has("TimeSections") && light.get("TimeSections").isJsonArray()) {
            for (com.mm.android.mobilecommon.entity.ChannelsElement c
                    : gson.fromJson(light.get("TimeSections"), com.mm.android.mobilecommon.entity.ChannelsElement[].class)) {
                // A null channel list returns every channel's sections.
                if (channels == null || channels.contains(c.getChannelId())) {
                    out.add(c);
                }
            }
        }
        com.mm.android.mobilecommon.entity.LightTimeSectionInfo info = new com.mm.android.mobilecommon.entity.LightTimeSectionInfo();
        info.setChannels(out);
        return info;
    }

    /** Arming schedules of the hub: a list of ArcTimeDefenceBean. */
    private static final String TIME_DEFENCE = "TimeDefence";

    /**
     * An unreadable config gives an empty list.
     */
    private List<com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean> timeDefences(long handle, int timeout) {
        List<com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean> list = new ArrayList<>();
        for (JsonElement e : configArray(handle, TIME_DEFENCE, timeout)) {
            list.add(gson.fromJson(e, com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean.class));
        }
        return list;
    }

    /** Adds (add), replaces (replace) or both (save) the schedule with the bean's profile id. */
    private boolean putTimeDefence(String sn, String user, String password, final com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean bean,
                                   final boolean add, final boolean replace, final int timeout) throws BusinessException {
        return withLogin(sn, user, password, new DeviceCall<Boolean>() {
            @Override
            public Boolean run(long handle) throws BusinessException {
                List<com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean> list = timeDefences(handle, timeout);
                int at = -1;
                int maxId = 0;
                for (int i = 0; i < list.size(); i++) {
                    // maxId tracks the highest id, and at the last position holding the bean's id.
                    maxId = Math.max(maxId, list.get(i).getTimeProfileId());
                    if (list.get(i).getTimeProfileId() == bean.getTimeProfileId()) {
                        at = i;
                    }
                }
                // Replace mode overwrites the schedule with that id. Add mode appends when the id
                // is new or when replace is off.
                if (at >= 0 && replace) {
                    list.set(at, bean);
                } else if (add && (at < 0 || !replace)) {
                    // A new schedule keeps its own positive id unless that id is taken. If taken,
                    // or 0 or below, it gets one past the highest: ids 1 and 3 give 4.
                    if (bean.getTimeProfileId() <= 0 || at >= 0) {
                        bean.setTimeProfileId(maxId + 1);
                    }
                    list.add(bean);
                } else {
                    return false;
                }
                // The whole list is written back as one config.
                setConfig(handle, TIME_DEFENCE, gson.toJsonTree(list), timeout);
                return true;
            }
        });
    }

    @Override
    public ArrayList<com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean> getTimeDefences(String deviceSn, String user, String password,
            final int timeout) throws BusinessException {
        return withLogin(deviceSn, user, password, new DeviceCall<ArrayList<com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean>>() {
            @Override
            public ArrayList<com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean> run(long handle) throws BusinessException {
                ArrayList<com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean> list = new ArrayList<>(timeDefences(handle, timeout));
                // each schedule names its areas (profileAddress: area ids) by the hub's areas
                Map<Integer, String> names = areaNames(handle, timeout);
                for (com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean bean : list) {
                    List<String> named = new ArrayList<>();
                    // Area ids without a matching area are skipped, so profileAddressName can be
                    // shorter than profileAddress.
                    for (Integer id : bean.getProfileAddress() != null ? bean.getProfileAddress() : new ArrayList<Integer>()) {
                        if (names.containsKey(id)) {
                            named.add(names.get(id));
                        }
                    }
                    bean.setProfileAddressName(named);
                }
                return list;
            }
        });
    }

    @Override
    public boolean addTimeDefence(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean bean,
            int timeout) throws BusinessException {
        // Add only: a schedule whose id exists is not replaced; the bean gets a fresh id and is
        // appended.
        return putTimeDefence(deviceSn, user, password, bean, true, false, timeout);
    }

    @Override
    public boolean editTimeDefence(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean bean,
            int timeout) throws BusinessException {
        // Replace only: false when no schedule has the id.
        return putTimeDefence(deviceSn, user, password, bean, false, true, timeout);
    }

    @Override
    public boolean saveTimeDefence(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean bean,
            int timeout) throws BusinessException {
        // Replace when the id exists, otherwise add.
        return putTimeDefence(deviceSn, user, password, bean, true, true, timeout);
    }

    @Override
    public boolean deleteTimeProfile(String deviceSn, String user, String password, final int timeProfileId, final int timeout)
            throws BusinessException {
        return withLogin(deviceSn, user, password, new DeviceCall<Boolean>() {
            @Override
            public Boolean run(long handle) throws BusinessException {
                List<com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean> list = timeDefences(handle, timeout);
                // Only the first schedule with that id is removed, and the list is written at
                // once; no match returns false without writing.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getTimeProfileId() == timeProfileId) {
                        list.remove(i);
                        setConfig(handle, TIME_DEFENCE, gson.toJsonTree(list), timeout);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public List<com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean> getArcSIAProtocols(String deviceSn, String user, String password,
            final int timeout) throws BusinessException {
        return withLogin(deviceSn, user, password, new DeviceCall<List<com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean>>() {
            @Override
            public List<com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean> run(long handle) {
                List<com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean> list = new ArrayList<>();
                // Read failures give an empty list.
                for (JsonElement e : configArray(handle, "SIAProtocol", timeout)) {
                    list.add(gson.fromJson(e, com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean.class));
                }
                return list;
            }
        });
    }

    @Override
    public boolean setArcSIAProtocols(String deviceSn, String user, String password,
            List<com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean> protocols, int timeout) throws BusinessException {
        // The given list replaces the whole SIAProtocol config.
        return writeConfig(deviceSn, user, password, "SIAProtocol", gson.toJsonTree(protocols), timeout);
    }

    @Override
    public List<com.mm.android.mobilecommon.entity.device.DeviceLogInfo> getDeviceLogs(int count, String deviceSn, int timeout)
            throws BusinessException {
        // count is sent to the device and applied again below.
        JsonObject reply = rpc(login(entity(deviceSn)), "log.getLogs", params("count", count), timeout);
        List<com.mm.android.mobilecommon.entity.device.DeviceLogInfo> logs =
                listOf(reply, "logs", com.mm.android.mobilecommon.entity.device.DeviceLogInfo[].class);
        // A reply with more entries is cut to the first count; a negative count throws from
        // subList.
        return logs.size() > count ? new ArrayList<>(logs.subList(0, count)) : logs;
    }

    @Override
    public boolean applyLogConfig(String email, int logDays, String deviceSn, int timeout) throws BusinessException {
        // Replaces the whole LogUpload config with Days and Email.
        JsonObject config = new JsonObject();
        config.addProperty("Days", logDays);
        config.addProperty("Email", email);
        setConfig(login(entity(deviceSn)), "LogUpload", config, timeout);
        return true;
    }

    /** Operations of the app's users on the device, newest first, as the cloud records them. */
    @Override
    public List<com.mm.android.mobilecommon.entity.device.DeviceAppLogInfo> getAppLogs(String deviceSn, int timeout) throws BusinessException {
        List<com.mm.android.mobilecommon.entity.device.DeviceAppLogInfo> logs = new ArrayList<>();
        // The cloud's records for the device, in the order appendLog returns them.
        for (CloudServer.AppLog kept : CloudServer.instance().appLog(cloudUser(), deviceSn)) {
            com.mm.android.mobilecommon.entity.device.DeviceAppLogInfo log = new com.mm.android.mobilecommon.entity.device.DeviceAppLogInfo();
            log.setCreateTime(String.valueOf(kept.time));
            log.setOperateUserName(kept.user);
            log.setOperateType(kept.operation);
            logs.add(log);
        }
        return logs;
    }

    @Override
    public boolean verifySecurityCode(String code, int timeout) throws BusinessException {
        // The code is checked as the signed-in account's password, in either plain or MD5 form.
        return verifyAccountPassword(cloudUser(), code, timeout);
    }

    /** A device password reset refused for a wrong account password (ResetPasswordPresenter tells it apart). */
    private static final int ACCOUNT_PASSWORD_WRONG = 23006;

    /** accountPassword: the signed-in account's password, which CloudDeviceResetPwdActivity asks before the reset. */
    @Override
    public boolean resetDevicePassword(String deviceSnOrMac, String accountPassword, String password, int timeout) throws BusinessException {
        String user = cloudUser();
        CloudServer.Device d = CloudServer.instance().getDevice(deviceSnOrMac);
        // The device must be visible before the password is checked.
        if (d == null || !CloudServer.instance().canSee(user, d)) {
            throw new BusinessException(CloudServer.DEVICE_NOT_FOUND);
        }
        // A wrong account password throws the code callers tell apart.
        if (!verifyAccountPassword(user, accountPassword, timeout)) {
            throw new BusinessException(ACCOUNT_PASSWORD_WRONG);
        }
        // The old password is the one the cloud stores, as in modifyDevicePassword.
        ok(CloudServer.instance().modifyDevicePassword(user, deviceSnOrMac, null, d.devPassword, password));
        return true;
    }

    /** Config of the smoke / temperature-humidity detector of a cloud device. */
    private static final String SMOKE = "SmokeDetector";

    @Override
    public String getSmokeConfig(String deviceSn, int timeout) throws BusinessException {
        // An unreadable config reads as empty, so it also ends in ERR_NO_DATA.
        JsonObject o = configObject(login(entity(deviceSn)), SMOKE, timeout);
        if (!o.has("Sensitivity")) {
            throw new BusinessException(ERR_NO_DATA);
        }
        return o.get("Sensitivity").getAsString();
    }

    @Override
    public boolean setSmokeConfig(String sensitivity, String deviceSn, int timeout) throws BusinessException {
        // Only Sensitivity changes; the rest of the detector config is kept.
        return writeValue(login(entity(deviceSn)), SMOKE, "Sensitivity", new com.google.gson.JsonPrimitive(sensitivity), timeout);
    }

    @Override
    public String getSmokeConfigValue(String config, String deviceSn, int timeout) throws BusinessException {
        JsonObject o = configObject(login(entity(deviceSn)), SMOKE, timeout);
        // An unset member reads "off".
        return o.has(config) ? o.get(config).getAsString() : "off";
    }

    @Override
    public boolean setSmokeSwitch(String config, String deviceSn, boolean enable, int timeout) throws BusinessException {
        // Switches are stored as the strings "on" and "off", not booleans.
        return writeValue(login(entity(deviceSn)), SMOKE, config, new com.google.gson.JsonPrimitive(enable ? "on" : "off"), timeout);
    }

    @Override
    public com.mm.android.mobilecommon.entity.DeviceAlarmThreshold getSmokeAlarmThreshold(String kind, String deviceSn, int timeout)
            throws BusinessException {
        JsonObject o = configObject(login(entity(deviceSn)), SMOKE, timeout);
        // The kind's member must be an object.
        if (!o.has(kind) || !o.get(kind).isJsonObject()) {
            throw new BusinessException(ERR_NO_DATA);
        }
        return gson.fromJson(o.get(kind), com.mm.android.mobilecommon.entity.DeviceAlarmThreshold.class);
    }

    @Override
    public boolean setThreshold(int threshold, String kind, String deviceSn, int timeout) throws BusinessException {
        long handle = login(entity(deviceSn));
        JsonObject o = heldObject(handle, SMOKE, timeout);
        // A kind without an entry starts empty.
        JsonObject t = o.has(kind) && o.get(kind).isJsonObject() ? o.getAsJsonObject(kind) : new JsonObject();
        // When the entry has a range of at least two numbers, the threshold must lie within it,
        // inclusive: [10,50] accepts 10 and 50 and rejects 60 with false. Without a range any
        // value is written.
        if (t.has("range") && t.get("range").isJsonArray() && t.getAsJsonArray("range").size() >= 2) {
            JsonArray range = t.getAsJsonArray("range");
            if (threshold < range.get(0).getAsInt() || threshold > range.get(1).getAsInt()) {
                return false;
            }
        }
        t.addProperty("threshold", threshold);
        // writeValue reads the config again and writes it whole with this kind replaced.
        return writeValue(handle, SMOKE, kind, t, timeout);
    }

    @Override
    public String modifyStreamConfig(com.mm.android.mobilecommon.entity.stream.DeviceStreamConfigReq request, int timeout)
            throws BusinessException {
        // An empty request or device id returns "" without logging in.
        if (request == null || TextUtils.isEmpty(request.getDeviceId())) {
            return "";
        }
        long handle = login(entity(request.getDeviceId()));
        JsonObject config = heldObject(handle, "StreamConfig", timeout);
        List<String> channels = new ArrayList<>();
        // channelId wins over channelArray.
        if (!TextUtils.isEmpty(request.getChannelId())) {
            channels.add(request.getChannelId());
        } else if (!TextUtils.isEmpty(request.getChannelArray())) {
            // "1, 2" gives channels "1" and "2".
            for (String c : request.getChannelArray().split(",")) {
                channels.add(c.trim());
            }
        } else {
            // With neither, the top-level enable flag is set and no channel entry changes.
            config.addProperty("enable", request.getEnable());
        }
        JsonArray list = config.has("channels") && config.get("channels").isJsonArray() ? config.getAsJsonArray("channels") : new JsonArray();
        for (String channel : channels) {
            JsonObject entry = null;
            // If several entries share a channelId, the last one found is updated.
            for (JsonElement e : list) {
                if (e.isJsonObject() && e.getAsJsonObject().has("channelId") && channel.equals(e.getAsJsonObject().get("channelId").getAsString())) {
                    entry = e.getAsJsonObject();
                }
            }
            // A channel with no entry gets a new one.
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("channelId", channel);
                list.add(entry);
            }
            entry.addProperty("enable", request.getEnable());
        }
        config.add("channels", list);
        setConfig(handle, "StreamConfig", config, timeout);
        // "success" is the only non-empty result.
        return "success";
    }

    @Override
    public com.mm.android.mobilecommon.entity.arc.CMSInfo getKeyboardLockInfo(String deviceSn, String user, String password, int timeout)
            throws BusinessException {
        // The CMS config as a bean, a default bean when missing.
        return readBean(deviceSn, user, password, "CMS", com.mm.android.mobilecommon.entity.arc.CMSInfo.class, timeout);
    }

    @Override
    public boolean setKeyboardLockInfo(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.arc.CMSInfo info,
            int timeout) throws BusinessException {
        // The bean replaces the whole CMS config.
        return writeConfig(deviceSn, user, password, "CMS", gson.toJsonTree(info), timeout);
    }

    @Override
    public boolean setButtonElements(String deviceSn, String user, String password, String scenarioUuid,
            List<com.mm.android.mobilecommon.entity.arc.ButtonElement> elements, int timeout) throws BusinessException {
        // The keypad's alarm buttons (scenarioUuid: the keypad's sn) are kept on the accessory, where its pages read them.
        return setPart(deviceSn, user, password, scenarioUuid, "buttonElements", elements, timeout);
    }

    // The keypad's values (partUuid: its sn) are kept on its accessory record, where the keypad pages read them.
    @Override
    public boolean setKeyboardLockEnable(String deviceSn, String user, String password, String partUuid, boolean enable, int timeout)
            throws BusinessException {
        // Stored as cardReaderEnable on the part.
        return setPart(deviceSn, user, password, partUuid, params("cardReaderEnable", enable), timeout);
    }

    @Override
    public boolean setKeyboardLockMode(String deviceSn, String user, String password, String partUuid, int mode, int timeout)
            throws BusinessException {
        // The mode is stored as encryption.
        return setPart(deviceSn, user, password, partUuid, params("encryption", mode), timeout);
    }

    @Override
    public boolean setKeyboardLockDelay(String deviceSn, String user, String password, String partUuid, int delay, int timeout)
            throws BusinessException {
        // The delay is stored as ledBrightnessLevel.
        return setPart(deviceSn, user, password, partUuid, params("ledBrightnessLevel", delay), timeout);
    }

    @Override
    public boolean setKeyboardLockTiming(String deviceSn, String user, String password, String partUuid, int hour, int minute, boolean enable,
            int timeout) throws BusinessException {
        // Three members in one write: hour as lockLoginTimes, minute as loginFailLockTime and the
        // flag as lockLoginEnable.
        return setPart(deviceSn, user, password, partUuid, params("lockLoginTimes", hour, "loginFailLockTime", minute, "lockLoginEnable", enable),
                timeout);
    }

    @Override
    public boolean setKeyboardLockCount(String deviceSn, String user, String password, String partUuid, int count, int timeout)
            throws BusinessException {
        // The count is stored as volume.
        return setPart(deviceSn, user, password, partUuid, params("volume", count), timeout);
    }

    @Override
    public boolean setDeviceStreamType(String deviceKey, int timeout) throws BusinessException {
        // The cloud of this build keeps no copies of local devices, so there is nothing left to remove.
        cloudUser();
        return true;
    }

    @Override
    public boolean notifyUnbind(String deviceSn, int timeout) throws BusinessException {
        // Unbinds for the signed-in account.
        int code = CloudServer.instance().unbindDevice(cloudUser(), deviceSn);
        // A device the account has not bound to the cloud has nothing to unbind.
        if (code != CloudServer.DEVICE_NOT_FOUND) {
            ok(code);
        }
        return true;
    }

    /** Fill light config: one entry per channel (Mode, Operation, AIMixModes, InfraredModes, WhiteModes). */
    private static final String FILL_LIGHT = "FillLight";

    /** The mode lists hold operation codes (4, 1, 5) as ints. */
    private static final java.lang.reflect.Type INT_LIST = new com.google.gson.reflect.TypeToken<List<Integer>>() {
    }.getType();

    private com.mm.android.mobilecommon.entity.FillLightLightConfigModel fillLight(long handle, int channel, int timeout)
            throws BusinessException {
        JsonArray entries = configArray(handle, FILL_LIGHT, timeout);
        // A channel outside the list, or a non-object entry, is ERR_NO_DATA; an unreadable config
        // counts as an empty list.
        if (channel < 0 || entries.size() <= channel || !entries.get(channel).isJsonObject()) {
            throw new BusinessException(ERR_NO_DATA);
        }
        JsonObject e = entries.get(channel).getAsJsonObject();
        com.mm.android.mobilecommon.entity.FillLightLightConfigModel model = new com.mm.android.mobilecommon.entity.FillLightLightConfigModel();
        // A missing Mode or Operation reads 0.
        model.setCurrentSelectMode(e.has("Mode") ? e.get("Mode").getAsInt() : 0);
        model.setCurrentSelectOperation(e.has("Operation") ? e.get("Operation").getAsInt() : 0);
        // INT_LIST yields List<Integer>, so the numbers arrive as Integer rather than Gson's
        // default Double; a missing list reads as empty.
        model.setAIMixLightModeList(e.has("AIMixModes") ? gson.<List<Integer>>fromJson(e.get("AIMixModes"), INT_LIST) : new ArrayList<>());
        model.setInfraredLightModeList(e.has("InfraredModes") ? gson.<List<Integer>>fromJson(e.get("InfraredModes"), INT_LIST) : new ArrayList<>());
        model.setWhiteLightModeList(e.has("WhiteModes") ? gson.<List<Integer>>fromJson(e.get("WhiteModes"), INT_LIST) : new ArrayList<>());
        return model;
    }

    private boolean setFillLight(long handle, int channel, int mode, int operation, int timeout) throws BusinessException {
        JsonArray entries = configArray(handle, FILL_LIGHT, timeout);
        // Only an existing channel entry can be changed; otherwise false and nothing is written.
        if (channel < 0 || entries.size() <= channel || !entries.get(channel).isJsonObject()) {
            return false;
        }
        JsonObject e = entries.get(channel).getAsJsonObject();
        e.addProperty("Mode", mode);
        e.addProperty("Operation", operation);
        // The other channels' entries are written back unchanged.
        setConfig(handle, FILL_LIGHT, entries, timeout);
        return true;
    }

    @Override
    public com.mm.android.mobilecommon.entity.FillLightLightConfigModel getFillLightConfig(String deviceSn, int channel, int timeout)
            throws BusinessException {
        // Same read, over the table row's login.
        return fillLight(login(entity(deviceSn)), channel, timeout);
    }

    @Override
    public boolean setFillLightConfig(String deviceSn, int channel, int mode, int operation, int timeout) throws BusinessException {
        return setFillLight(login(entity(deviceSn)), channel, mode, operation, timeout);
    }

    @Override
    public com.mm.android.mobilecommon.entity.FillLightLightConfigModel getFillLightConfig(Device device, int channel, int timeout)
            throws BusinessException {
        // Same read, over the local device's login.
        return fillLight(login(device), channel, timeout);
    }

    @Override
    public boolean setFillLightConfig(Device device, int channel, int mode, int operation, int timeout) throws BusinessException {
        return setFillLight(login(device), channel, mode, operation, timeout);
    }

    @Override
    public boolean isLocalDeviceOnline(String ip, int timeout) {
        com.mm.android.mobilecommon.cloud.db.DeviceManager devices = com.mm.android.mobilecommon.cloud.db.DeviceManager.instance();
        // The first stored device whose IP equals the argument decides the answer.
        for (Device d : devices.getAllDeviceNoDecrypt99()) {
            if (ip != null && ip.equals(d.getIp())) {
                LoginHandle h = LoginModule.instance().getLoginHandle(devices.getDeviceByID(d.getId()));
                // Online when LoginModule gives that device a non-zero handle.
                return h != null && h.handle != 0;
            }
        }
        // No match, or a null ip, is false.
        return false;
    }

    /**
     * The signed-in user's cloud record of the device; an unknown or invisible device is
     * DEVICE_NOT_FOUND.
     */
    private CloudServer.Device cloudDevice(String deviceSn) throws BusinessException {
        String user = cloudUser();
        CloudServer.Device d = CloudServer.instance().getDevice(deviceSn);
        if (d == null || !CloudServer.instance().canSee(user, d)) {
            throw new BusinessException(CloudServer.DEVICE_NOT_FOUND);
        }
        return d;
    }

    @Override
    public com.mm.android.mobilecommon.entity.VerifyEncryptInfo verifyVideoKey(String deviceSn, String key, int timeout)
            throws BusinessException {
        CloudServer.Device d = cloudDevice(deviceSn);
        com.mm.android.mobilecommon.entity.VerifyEncryptInfo info = new com.mm.android.mobilecommon.entity.VerifyEncryptInfo();
        synchronized (CloudServer.instance()) {
            // A device with no key set accepts any key.
            info.setValid(d.recordCryptKey == null || d.recordCryptKey.equals(key));
        }
        // The token is the MD5 of "sn|key|ms", so each successful check issues a new token; a
        // failed check gets "".
        info.setAccessToken(info.isValid() ? MD5Helper.encode(deviceSn + "|" + key + "|" + System.currentTimeMillis()) : "");
        if (info.isValid()) {
            // Only the latest token per device is kept. closeVideoEncryption and setVideoKey check
            // against it.
            videoKeyTokens.put(deviceSn, info.getAccessToken());
        }
        return info;
    }

    /** The access token of the last verifyVideoKey that passed, by serial number. */
    private final Map<String, String> videoKeyTokens = new java.util.concurrent.ConcurrentHashMap<>();

    /** key: the device's video key, or the access token of a verifyVideoKey that passed (VideoEncryptionPresenter sends that). */
    @Override
    public boolean closeVideoEncryption(String deviceSn, String key, int timeout) throws BusinessException {
        CloudServer.Device d = cloudDevice(deviceSn);
        synchronized (CloudServer.instance()) {
            // Refused only when a key is set and the argument matches neither the key nor the
            // stored token.
            if (d.recordCryptKey != null && !d.recordCryptKey.equals(key)
                    && !(key != null && key.equals(videoKeyTokens.get(deviceSn)))) {
                return false;
            }
            // Cleared under the cloud's lock, together with the check above.
            d.recordCryptKey = null;
        }
        // The token is dropped after use.
        videoKeyTokens.remove(deviceSn);
        // The local table marks the device unencrypted (mode 0).
        deviceDao().updateEncryptMode(deviceSn, 0);
        return true;
    }

    // ---- fire alarm of a cloud device's channel (p_devicesettings/firealarm) ----

    /** Device config holding the channels' sensitivities: {key: {channel: value}}. */
    private static final String SENSITIVITY_CONFIG = "ChannelSensitivity";

    @Override
    public com.mm.android.mobilecommon.entity.DeviceSensitivityInfo queryDeviceSensitivity(String deviceSn, String channelId,
                                                                                          String key, int timeout) throws BusinessException {
        JsonElement table;
        try {
            // Any read failure gives an info with no sensitivity set, the same as a missing key or
            // channel.
            table = getConfig(login(entity(deviceSn)), SENSITIVITY_CONFIG, timeout);
        } catch (BusinessException e) {
            table = new JsonObject();
        }
        com.mm.android.mobilecommon.entity.DeviceSensitivityInfo info = new com.mm.android.mobilecommon.entity.DeviceSensitivityInfo();
        // Looks up table[key][channelId], e.g. {"Fire":{"0":"High"}} with key "Fire" and channel
        // "0" gives "High".
        if (table.isJsonObject() && table.getAsJsonObject().has(key) && table.getAsJsonObject().get(key).isJsonObject()
                && table.getAsJsonObject().getAsJsonObject(key).has(channelId)) {
            info.setSensitivity(table.getAsJsonObject().getAsJsonObject(key).get(channelId).getAsString());
        }
        return info;
    }

    @Override
    public boolean setDeviceSensitivity(String deviceSn, String channelId, String key, String type, String value, int timeout)
            throws BusinessException {
        // type is not used.
        long handle = login(entity(deviceSn));
        JsonObject table;
        try {
            JsonElement t = getConfig(handle, SENSITIVITY_CONFIG, timeout);
            table = t.isJsonObject() ? t.getAsJsonObject() : new JsonObject();
        } catch (BusinessException e) {
            table = new JsonObject();
        }
        // A missing key starts a new object; the other keys and channels stay as read.
        JsonObject values = table.has(key) && table.get(key).isJsonObject() ? table.getAsJsonObject(key) : new JsonObject();
        // The value is stored as text under the channel id text, e.g. "0" → "High".
        values.addProperty(channelId, value);
        table.add(key, values);
        setConfig(handle, SENSITIVITY_CONFIG, table, timeout);
        return true;
    }

    @Override
    public boolean queryAbilityEnable(String deviceSn, String channelId, String ability, int timeout) throws BusinessException {
        // Channel "" is 0.
        int channel = channelOf(channelId);
        Map<Integer, String> asked = new LinkedHashMap<>();
        asked.put(channel, ability);
        Map<Integer, Map<String, Boolean>> status = CloudServer.instance().getAbilityStatus(deviceSn, asked);
        // A null answer means the cloud doesn't know the device.
        if (status == null) {
            throw new BusinessException(CloudServer.DEVICE_NOT_FOUND);
        }
        Map<String, Boolean> values = status.get(channel);
        // An ability the cloud doesn't report for that channel is ERR_NO_DATA.
        if (values == null || !values.containsKey(ability)) {
            throw new BusinessException(ERR_NO_DATA);
        }
        return values.get(ability);
    }

    @Override
    public boolean setAbilityEnable(String deviceSn, String channelId, String ability, boolean enable, int timeout)
            throws BusinessException {
        Map<String, Boolean> values = new LinkedHashMap<>();
        values.put(ability, enable);
        // Writes one ability of one channel.
        ok(CloudServer.instance().setAbilityStatus(deviceSn, channelOf(channelId), values));
        return true;
    }

    @Override
    public boolean setVideoStandard(Device device, String standard, int timeout) throws BusinessException {
        // An empty standard returns false before any login.
        if (TextUtils.isEmpty(standard)) {
            return false;
        }
        // A Device that carries a cloud row logs in through that row, otherwise through the local
        // login.
        long handle = device.getCloudDevice() != null ? login(device.getCloudDevice()) : login(device);
        // The config's table is the bare string.
        setConfig(handle, "VideoStandard", new com.google.gson.JsonPrimitive(standard), timeout);
        return true;
    }

    @Override
    public com.mm.android.mobilecommon.entity.wifi.CurWifiInfo getCurWifiInfo(String deviceSn, int timeout) throws BusinessException {
        JsonObject reply = rpc(login(entity(deviceSn)), "netApp.getCurrentWifi", null, timeout);
        // The whole reply params are mapped into the bean.
        return gson.fromJson(reply, com.mm.android.mobilecommon.entity.wifi.CurWifiInfo.class);
    }

    @Override
    public int getChannelMatchBell(String deviceSn, int timeout) throws BusinessException {
        JsonObject o = configObject(login(entity(deviceSn)), "ChannelMatchBell", timeout);
        // Channel 0 when unset or unreadable.
        return o.has("Channel") ? o.get("Channel").getAsInt() : 0;
    }

    @Override
    public boolean setChannelMatchBell(String deviceSn, int channel, int timeout) throws BusinessException {
        // Only Channel changes in ChannelMatchBell.
        return writeValue(login(entity(deviceSn)), "ChannelMatchBell", "Channel", new com.google.gson.JsonPrimitive(channel), timeout);
    }

    /** Serials of the chimes linked to the doorbell. */
    private List<String> relatedChimeSns(String deviceSn, int timeout) throws BusinessException {
        // Serials of the chimes linked to the doorbell, in the device's order.
        List<String> sns = new ArrayList<>();
        for (RelateChimeInfo chime : getRelatedChimes(deviceSn, timeout)) {
            sns.add(chime.getBellSN());
        }
        return sns;
    }

    @Override
    public boolean deleteRelateChime(String deviceSn, List<String> chimeSns, int timeout) throws BusinessException {
        // Each call reads the current list first, so the result is the device's list minus the
        // given serials.
        List<String> sns = relatedChimeSns(deviceSn, timeout);
        // removeAll drops every occurrence of each given serial; the rest is written back in
        // order.
        sns.removeAll(chimeSns);
        return updateRelatedDevices(deviceSn, sns, timeout);
    }

    @Override
    public boolean addRelateChime(String deviceSn, List<String> chimeSns, int timeout) throws BusinessException {
        // Same read as deleteRelateChime.
        List<String> sns = relatedChimeSns(deviceSn, timeout);
        for (String sn : chimeSns) {
            // Appends only serials not already linked, so repeating a serial has no effect.
            if (!sns.contains(sn)) {
                sns.add(sn);
            }
        }
        return updateRelatedDevices(deviceSn, sns, timeout);
    }

    // ---- device in view (play screens) ----

    private volatile Device currentDevice;

    @Override
    public void setCurrentDevice(Device device) {
        // A plain volatile write; readers below copy it once.
        currentDevice = device;
    }

    @Override
    public String getCurrentDeviceId() {
        // The field is read once into a local, so the null check and the use see the same device.
        Device device = currentDevice;
        return device != null ? String.valueOf(device.getId()) : "";
    }

    @Override
    public String getCapabilities() {
        Device device = currentDevice;
        // "" when no device is set, it has no cloud row, or the row has no ability text.
        DeviceEntity entity = device != null ? device.getCloudDevice() : null;
        return entity != null && entity.getAbility() != null ? entity.getAbility() : "";
    }

    @Override
    public boolean needShowLoading() {
        Device device = currentDevice;
        // No device, or an id of 1000000 or more, never shows loading.
        if (device == null || device.getId() >= 1000000) {
            return false;
        }
        // Otherwise loading shows until the login cache holds a non-zero handle.
        LoginHandle handle = LoginModule.instance().getLoginHandleInCache(device);
        return handle == null || handle.handle == 0;
    }

    // ---- hub accessory settings pages (p_arc/part_detail) ----

    @Override
    public boolean modifyPartDelayTime(String deviceSn, String devUser, String devPassword, String partSn, int enterDelay,
                                       int exitDelay, int timeout) throws BusinessException {
        // Two separate writes, each with its own login: the entry delay as disableDelay, then the
        // exit delay as enableDelay, the member setArmMode reads. The second runs only after the
        // first returns true.
        return setPart(deviceSn, devUser, devPassword, partSn, "disableDelay", enterDelay, timeout)
                && setPart(deviceSn, devUser, devPassword, partSn, "enableDelay", exitDelay, timeout);
    }

    @Override
    public boolean setArcPartSensitivity(String deviceSn, String devUser, String devPassword, String partSn, int sensitivity,
                                         int timeout) throws BusinessException {
        // The sensitivity is stored as the part's sensitivity.
        return setPart(deviceSn, devUser, devPassword, partSn, "sensitivity", sensitivity, timeout);
    }

    @Override
    public boolean setArcPartVoiceConfig(String deviceSn, String devUser, String devPassword, String partSn, int volume, boolean beep,
                                         String alarmTone, int beepVolume, int timeout) throws BusinessException {
        // volume and beepIndication are always written, each in its own login.
        boolean ok = setPart(deviceSn, devUser, devPassword, partSn, "volume", volume, timeout)
                && setPart(deviceSn, devUser, devPassword, partSn, "beepIndication", beep, timeout);
        // alarmTone is written only when non-null.
        if (ok && alarmTone != null) {
            ok = setPart(deviceSn, devUser, devPassword, partSn, "alarmTone", alarmTone, timeout);
        }
        // beepVolume is written only when it is 0 or more.
        if (ok && beepVolume >= 0) {
            ok = setPart(deviceSn, devUser, devPassword, partSn, "beepVolume", beepVolume, timeout);
        }
        return ok;
    }

    @Override
    public boolean setAlarmSingleCheck(String deviceSn, String devUser, String devPassword, String partSn, String checkType,
                                       boolean enable, int timeout) throws BusinessException {
        // checkType is not used; the member is always alarmSingleCheck.
        return setPart(deviceSn, devUser, devPassword, partSn, "alarmSingleCheck", enable, timeout);
    }

    @Override
    public boolean setSingleCheck(String deviceSn, String devUser, String devPassword, String partSn, String checkType,
                                  boolean enable, int timeout) throws BusinessException {
        // checkType names the part member to set.
        return setPart(deviceSn, devUser, devPassword, partSn, checkType, enable, timeout);
    }

    @Override
    public com.mm.android.mobilecommon.entity.arc.ArcGetAccessoryStatus getAccessoryStatus(String deviceSn, String devUser,
                                                                                        String devPassword, String partSn, int timeout)
            throws BusinessException {
        com.mm.android.mobilecommon.entity.arc.ArcGetAccessoryStatus status = new com.mm.android.mobilecommon.entity.arc.ArcGetAccessoryStatus();
        // Reads the whole part record and keeps only its intensity.
        status.setIntensity(getArcPartInfo(deviceSn, devUser, devPassword, partSn, timeout).getIntensity());
        return status;
    }

    @Override
    public boolean setPartSubSystem(String deviceSn, String devUser, String devPassword, String partSn, int subSystemId, int timeout)
            throws BusinessException {
        List<Integer> subSystems = new ArrayList<>();
        // A single id becomes a one-element list, the shape modifyPartSubSystems writes.
        subSystems.add(subSystemId);
        return setPart(deviceSn, devUser, devPassword, partSn, "subSystems", subSystems, timeout);
    }

    @Override
    public boolean modifyPartSubSystems(String deviceSn, String devUser, String devPassword, String partSn, List<Integer> subSystems,
                                        int timeout) throws BusinessException {
        // The list replaces the part's subSystems.
        return setPart(deviceSn, devUser, devPassword, partSn, "subSystems", subSystems, timeout);
    }

    @Override
    public boolean setEmergencyEnable(String deviceSn, String devUser, String devPassword, String partSn, int mode, int timeout)
            throws BusinessException {
        // The mode is stored as antiMispress.
        return setPart(deviceSn, devUser, devPassword, partSn, "antiMispress", mode, timeout);
    }

    @Override
    public boolean setEmergencyLevel(String deviceSn, String devUser, String devPassword, String partSn, int level, int timeout)
            throws BusinessException {
        // The level is stored as ledBrightnessLevel.
        return setPart(deviceSn, devUser, devPassword, partSn, "ledBrightnessLevel", level, timeout);
    }

    @Override
    public boolean setCaptureSetting(String deviceSn, String devUser, String devPassword, String partSn, ArcPartInfo info, int timeout)
            throws BusinessException {
        // Diff-based write through setArcPartInfo; setTempAlarm and setWifiSetting do the same.
        return setArcPartInfo(deviceSn, devUser, devPassword, partSn, info, timeout);
    }

    @Override
    public boolean setTempAlarm(String deviceSn, String devUser, String devPassword, String partSn, ArcPartInfo info, int timeout)
            throws BusinessException {
        return setArcPartInfo(deviceSn, devUser, devPassword, partSn, info, timeout);
    }

    @Override
    public boolean setWifiSetting(String deviceSn, String devUser, String devPassword, String partSn, ArcPartInfo info, int timeout)
            throws BusinessException {
        return setArcPartInfo(deviceSn, devUser, devPassword, partSn, info, timeout);
    }

    @Override
    public List<ArcPartInfo> getPairedDevices(String deviceSn, String devUser, String devPassword, int timeout)
            throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            // Each accessory with the number and name of its area (areaNumber/areaName), by which the repeater's page groups them.
            Map<Integer, String> areaNames = areaNames(h, timeout);
            List<ArcPartInfo> list = new ArrayList<>();
            for (JsonElement p : partArray(h, timeout)) {
                // Each part is mapped whole, then given its area.
                ArcPartInfo part = gson.fromJson(p, ArcPartInfo.class);
                JsonObject o = p.getAsJsonObject();
                // Area number and name are set only when the part's area exists on the hub; each
                // is a one-element list.
                if (o.has("area") && areaNames.containsKey(o.get("area").getAsInt())) {
                    int area = o.get("area").getAsInt();
                    part.setAreaNumber(new ArrayList<>(java.util.Collections.singletonList(area)));
                    part.setAreaName(new ArrayList<>(java.util.Collections.singletonList(areaNames.get(area))));
                }
                list.add(part);
            }
            return list;
        });
    }

    @Override
    public boolean setPairedDeviceMode(String deviceSn, String devUser, String devPassword, String partSn, int repeaterAddr,
                                       int timeout) throws BusinessException {
        // relayEnable 1, then the repeater address as relayIndex, in two writes.
        return setPart(deviceSn, devUser, devPassword, partSn, "relayEnable", 1, timeout)
                && setPart(deviceSn, devUser, devPassword, partSn, "relayIndex", repeaterAddr, timeout);
    }

    @Override
    public boolean pairDevice(String deviceSn, String devUser, String devPassword, String partSn, int timeout)
            throws BusinessException {
        // Relay off is 2, as the repeater's page and the accessory store record it.
        return setPart(deviceSn, devUser, devPassword, partSn, "relayEnable", 2, timeout);
    }

    @Override
    public boolean startRfHdTest(String deviceSn, String devUser, String devPassword, String partSn, int type, int timeout)
            throws BusinessException {
        // rfTest is true only for type 1.
        return setPart(deviceSn, devUser, devPassword, partSn, "rfTest", type == 1, timeout);
    }

    @Override
    public com.mm.android.mobilecommon.entity.arc.ArcWifiConnectResult getRfHdTestResult(DeviceEntity device, String partSn, int timeout)
            throws BusinessException {
        // Logs in with the row's user and decoded password (getRealPwd), not caller-supplied ones.
        return withLogin(device.getSN(), device.getUserName(), device.getRealPwd(), h -> {
            for (JsonElement p : partArray(h, timeout)) {
                JsonObject part = p.getAsJsonObject();
                if (part.has("sn") && partSn.equals(part.get("sn").getAsString())) {
                    com.mm.android.mobilecommon.entity.arc.ArcWifiConnectResult result = new com.mm.android.mobilecommon.entity.arc.ArcWifiConnectResult();
                    // state is 1 when rfTest is true, else 0. The signal comes from intensity, 0
                    // when absent.
                    result.state = part.has("rfTest") && part.get("rfTest").getAsBoolean() ? 1 : 0;
                    result.signalStrengthLevel = part.has("intensity") ? part.get("intensity").getAsInt() : 0;
                    return result;
                }
            }
            throw new BusinessException(ERR_NO_DATA);
        });
    }

    @Override
    public String queryDeviceState(String deviceSn, int shortAddr, String partSn, int timeout) throws BusinessException {
        // The credentials come from the account's table; shortAddr is not used.
        DeviceEntity device = entity(deviceSn);
        return withLogin(deviceSn, device.getUserName(), device.getRealPwd(), h -> {
            for (JsonElement p : partArray(h, timeout)) {
                JsonObject part = p.getAsJsonObject();
                if (part.has("sn") && partSn.equals(part.get("sn").getAsString())) {
                    // The stand-in hub keeps the accessory's last picture address under "snapshot".
                    return part.has("snapshot") ? part.get("snapshot").getAsString() : "";
                }
            }
            throw new BusinessException(ERR_NO_DATA);
        });
    }

    // ---- adding a device (app.data.DeviceAddManager) ----

    @Override
    public com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo queryDeviceAddInfo(String deviceSn, int timeout) throws BusinessException {
        // Requires a signed-in user, even on the unknown-device branch.
        String user = cloudUser();
        com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo info = new com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo();
        CloudServer.Device d = CloudServer.instance().getDevice(deviceSn);
        if (d == null) {
            // A device of the stand-in LAN keeps its link to the cloud while on a network, before any account binds it.
            String model = com.company.NetSDK.CloudLink.model(deviceSn);
            // A serial the cloud lacks is still reported as in the server when CloudLink reports a
            // model for it.
            info.setDeviceInServer(model != null);
            info.setP2PDev(model != null);
            // a serial the cloud doesn't know has no model: an empty one, as the server's field reads
            info.setDeviceModel(model != null ? model : "");
            // Ability and online state come from CloudLink for devices the cloud doesn't hold.
            info.setAbility(com.company.NetSDK.CloudLink.abilities(deviceSn));
            info.setStatus((com.company.NetSDK.CloudLink.online(deviceSn) ? com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo.Status.online
                    : com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo.Status.offline).name());
            info.setBindStatus("unbind");
            return info;
        }
        // A device the cloud holds is always in the server and P2P.
        info.setDeviceInServer(true);
        info.setP2PDev(true);
        info.setDeviceModel(d.model != null ? d.model : "");
        info.setAbility(d.ability);
        info.setStatus((d.online ? com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo.Status.online
                : com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo.Status.offline).name());
        // No owner gives "unbind", the signed-in user (any case) gives "bindByMe", and anyone else
        // gives "bindByOther".
        info.setBindStatus(TextUtils.isEmpty(d.owner) ? "unbind" : user.equalsIgnoreCase(d.owner) ? "bindByMe" : "bindByOther");
        info.setBindAcount(d.owner);
        return info;
    }

    @Override
    public com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo getDeviceAccessInfo(String deviceSn, String appVersion, int timeout)
            throws BusinessException {
        // appVersion is not used.
        return queryDeviceAddInfo(deviceSn, timeout);
    }

    @Override
    public boolean setSummerTimeByDate(String deviceSn, String areaIndex, String timeZone, String begin, String end, int timeout)
            throws BusinessException {
        // DSTMode "Date"; the begin and end texts are stored as given.
        return setLocales(deviceSn, areaIndex, timeZone, "Date", begin, end, timeout);
    }

    @Override
    public boolean setSummerTimeByWeek(String deviceSn, String areaIndex, String timeZone, String begin, String end, int timeout)
            throws BusinessException {
        // DSTMode "Week".
        return setLocales(deviceSn, areaIndex, timeZone, "Week", begin, end, timeout);
    }

    @Override
    public com.mm.android.mobilecommon.entity.SummerTimeInfo getDeviceSummerTime(String deviceSn, int timeout) throws BusinessException {
        // An unreadable config reads as empty, giving "" everywhere.
        JsonObject o = configObject(login(entity(deviceSn)), "Locales", timeout);
        com.mm.android.mobilecommon.entity.SummerTimeInfo info = new com.mm.android.mobilecommon.entity.SummerTimeInfo();
        info.setAreaIndex(firstText(o, "AreaIndex"));
        info.setTimeZone(firstText(o, "TimeZone"));
        // Begin and end read "" while DSTEnable is false, even if the config still holds them.
        boolean on = o.has("DSTEnable") && o.get("DSTEnable").getAsBoolean();
        info.setBeginSumTime(on ? firstText(o, "DSTStart") : "");
        info.setEndSumTime(on ? firstText(o, "DSTEnd") : "");
        return info;
    }

    /** Writes the time zone and summer time into the device's "Locales" config; empty begin/end turns summer time off. */
    private boolean setLocales(String deviceSn, String areaIndex, String timeZone, String dstMode, String begin, String end,
                               int timeout) throws BusinessException {
        long handle = login(entity(deviceSn));
        // heldObject aborts on read errors other than a missing config, so the config's other
        // members are never lost.
        JsonObject o = heldObject(handle, "Locales", timeout);
        o.addProperty("TimeZone", timeZone);
        o.addProperty("AreaIndex", areaIndex);
        // Summer time is on only when both begin and end are non-empty; otherwise both are
        // cleared.
        boolean on = !TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end);
        o.addProperty("DSTEnable", on);
        // DSTMode is written whether or not summer time is on.
        o.addProperty("DSTMode", dstMode);
        o.addProperty("DSTStart", on ? begin : "");
        o.addProperty("DSTEnd", on ? end : "");
        setConfig(handle, "Locales", o, timeout);
        return true;
    }

    @Override
    public boolean removeChannel(String deviceSn, int channelId, int timeout) throws BusinessException {
        // Removing a channel only turns its flag off.
        return setChannelEnable(deviceSn, channelId, false, timeout);
    }

    @Override
    public boolean enableChannel(String deviceSn, int channelId, int timeout) throws BusinessException {
        // Turns the channel's flag on.
        return setChannelEnable(deviceSn, channelId, true, timeout);
    }

    @Override
    public DeviceEntity bindCloudDevice(String deviceSn, String name, String devUser, String devPassword, int timeout)
            throws BusinessException {
        String user = cloudUser();
        CloudServer cloud = CloudServer.instance();
        CloudServer.Device known = cloud.getDevice(deviceSn);
        // A device the cloud already knows keeps its type and channel count; an unknown one is
        // bound with 0 for both.
        int code = cloud.bindDevice(user, deviceSn, name, devUser, devPassword,
                known == null ? 0 : known.deviceType, known == null ? 0 : known.channelCount);
        if (code != CloudServer.OK) {
            throw new BusinessException(code);
        }
        // Copies the cloud list into the table so that entity() below finds the new row; without
        // it the lookup would fail with DEVICE_NOT_FOUND.
        refreshCache();
        return entity(deviceSn);
    }

    @Override
    public boolean isOnline(String deviceSn, int timeout) throws BusinessException {
        String user = cloudUser();
        CloudServer.Device d = CloudServer.instance().getDevice(deviceSn);
        // False, not an error, for an unknown or invisible device.
        return d != null && CloudServer.instance().canSee(user, d) && d.online;
    }

    @Override
    public boolean pairDetector(String deviceSn, String devUser, String devPassword, String partSn, String type, String subType,
                                String model, int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            // Opens pairing on the hub for the part.
            rpc(h, "alarmPart.setPairing", params("enable", true, "sn", partSn, "type", type, "subType", subType, "model", model), timeout);
            return true;
        });
    }

    @Override
    public boolean cancelPair(String deviceSn, String devUser, String devPassword, String partSn, int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            // Closes pairing for the part.
            rpc(h, "alarmPart.setPairing", params("enable", false, "sn", partSn), timeout);
            return true;
        });
    }

    @Override
    public boolean addDevice(String deviceSn, String devUser, String devPassword, String partSn, String type, String classe, String model,
                             AreaRoomBean area, String name, int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            JsonArray parts = partArray(h, timeout);
            for (JsonElement p : parts) {
                JsonObject part = p.getAsJsonObject();
                // An sn already on the hub, compared ignoring case, returns false without pairing.
                if (part.has("sn") && partSn.equalsIgnoreCase(part.get("sn").getAsString())) {
                    return false;
                }
            }
            // The hub learns the accessory as it pairs: its short address, capabilities and a zone of its first area.
            rpc(h, "alarmPart.setPairing", params("enable", true, "sn", partSn, "type", type, "subType", classe, "model", model), timeout);
            // Read again after setPairing so the new part's record, with its shortAddr, can be
            // found.
            parts = partArray(h, timeout);
            JsonObject part = null;
            for (JsonElement p : parts) {
                if (p.getAsJsonObject().has("sn") && partSn.equalsIgnoreCase(p.getAsJsonObject().get("sn").getAsString())) {
                    part = p.getAsJsonObject();
                }
            }
            // If the hub hasn't added the part, false is returned before the closing setPairing
            // call.
            if (part == null) {
                return false;
            }
            // The name is set on the live record and the whole list is written back.
            part.addProperty("name", name);
            rpc(h, "alarmPart.setParts", params("parts", parts), timeout);
            if (area != null && part.has("shortAddr")) {
                // Its zone moves to the chosen area's zone list; the hub files the accessory under that area.
                com.google.gson.JsonPrimitive zone = new com.google.gson.JsonPrimitive(part.get("shortAddr").getAsInt() - 1);
                JsonArray areas = areas(h, timeout);
                for (JsonElement a : areas) {
                    JsonObject o = a.getAsJsonObject();
                    JsonArray zones = o.has("zone") && o.get("zone").isJsonArray() ? o.getAsJsonArray("zone") : new JsonArray();
                    // The zone is removed from every area first, so it ends up only in the chosen
                    // area's list.
                    zones.remove(zone);
                    if (o.get("id").getAsInt() == area.getId()) {
                        zones.add(zone);
                    }
                    o.add("zone", zones);
                }
                rpc(h, "alarmRegion.setAreas", params("areas", areas), timeout);
            }
            // Pairing is closed last, after the name and area are stored.
            rpc(h, "alarmPart.setPairing", params("enable", false, "sn", partSn), timeout);
            return true;
        });
    }

    /** One flag per channel in the device's "ChannelEnable" config (a channel not listed is on). */
    private boolean setChannelEnable(String deviceSn, int channelId, boolean enable, int timeout) throws BusinessException {
        long handle = login(entity(deviceSn));
        JsonArray flags;
        try {
            JsonElement table = getConfig(handle, "ChannelEnable", timeout);
            flags = table.isJsonArray() ? table.getAsJsonArray() : new JsonArray();
        } catch (BusinessException e) {
            // Any read failure starts from an empty list.
            flags = new JsonArray();
        }
        // Pads with true so channels never written stay on: two flags and channel 4 give [f0, f1,
        // true, true, enable].
        while (flags.size() <= channelId) {
            flags.add(true);
        }
        // The whole flag list is written back.
        flags.set(channelId, new com.google.gson.JsonPrimitive(enable));
        setConfig(handle, "ChannelEnable", flags, timeout);
        return true;
    }

    // ---- device Wi-Fi list (DeviceWifiConfigListActivity) ----

    @Override
    public com.mm.android.mobilecommon.entity.wifi.WifiConfig getWifiConfig(String deviceSn, int timeout) throws BusinessException {
        JsonObject reply = rpc(login(entity(deviceSn)), "netApp.getWifiConfig", null, timeout);
        com.mm.android.mobilecommon.entity.wifi.WifiConfig config = gson.fromJson(reply, com.mm.android.mobilecommon.entity.wifi.WifiConfig.class);
        // A null wifi list becomes empty so callers can iterate.
        if (config.getWifiInfos() == null) {
            config.setWifiInfos(new ArrayList<>());
        }
        return config;
    }

    @Override
    public boolean setDeviceWifi(String deviceSn, String ssid, String bssid, String link, String password, int timeout)
            throws BusinessException {
        // The device keeps the joined network as its current Wi-Fi: getCurWifiInfo reads it back.
        rpc(login(entity(deviceSn)), "netApp.setCurrentWifi",
                params("SSID", ssid, "BSSID", bssid, "linkEnable", "connect".equals(link), "password", password), timeout);
        // linkEnable is true only for link "connect".
        return true;
    }

    @Override
    public com.mm.android.mobilecommon.entity.DeviceNetworkInfo getEmergencyInfo(String deviceSn, int timeout) throws BusinessException {
        // An unreadable config reads as empty.
        JsonObject network = configObject(login(entity(deviceSn)), "Network", timeout);
        // The interface named by DefaultInterface, "eth0" when unset, supplies address and
        // gateway; each is "" when absent.
        String name = network.has("DefaultInterface") ? network.get("DefaultInterface").getAsString() : "eth0";
        JsonObject nic = network.has(name) && network.get(name).isJsonObject() ? network.getAsJsonObject(name) : new JsonObject();
        com.mm.android.mobilecommon.entity.DeviceNetworkInfo info = new com.mm.android.mobilecommon.entity.DeviceNetworkInfo();
        info.iPAddress = nic.has("IPAddress") ? nic.get("IPAddress").getAsString() : "";
        info.defaultGateway = nic.has("DefaultGateway") ? nic.get("DefaultGateway").getAsString() : "";
        info.dnsServers = new ArrayList<>();
        // DNS servers are read from the top level, not from the interface.
        if (network.has("DnsServers") && network.get("DnsServers").isJsonArray()) {
            for (JsonElement dns : network.getAsJsonArray("DnsServers")) {
                info.dnsServers.add(dns.getAsString());
            }
        }
        return info;
    }

    @Override
    public com.mm.android.mobilecommon.entity.GetVideoMessageInfoWrap queryVideoMessages(DeviceEntity device, int channelNo, String startTime,
            String endTime, int timeout) throws BusinessException {
        // The device is looked up again by serial, so the passed entity supplies only the serial.
        JsonObject reply = rpc(login(entity(device.getSN())), "leaveMessage.getMessages", params("channel", channelNo), timeout);
        // Times are parsed in the phone's default time zone.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-M-d HH:mm:ss", java.util.Locale.US);
        com.mm.android.mobilecommon.entity.GetVideoMessageInfoWrap wrap = new com.mm.android.mobilecommon.entity.GetVideoMessageInfoWrap();
        try {
            long from = format.parse(startTime).getTime();
            long to = format.parse(endTime).getTime();
            for (com.mm.android.mobilecommon.entity.GetVideoMessageInfo message
                    : listOf(reply, "messages", com.mm.android.mobilecommon.entity.GetVideoMessageInfo[].class)) {
                long at = format.parse(message.getStartTime()).getTime();
                // The range is inclusive at both ends.
                if (at >= from && at <= to) {
                    wrap.getVideoMessageInfos().add(message);
                }
            }
        } catch (java.text.ParseException e) {
            // Any unparsable bound or message time fails the whole query with ERR_NO_DATA.
            throw new BusinessException(ERR_NO_DATA);
        }
        // found is the number kept after filtering.
        wrap.setFound(wrap.getVideoMessageInfos().size());
        return wrap;
    }

    @Override
    public boolean setVideoKey(String deviceSn, String key, String accessToken, int timeout) throws BusinessException {
        // An empty token or key returns false before any cloud lookup.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(key)) {
            return false;
        }
        CloudServer.Device d = cloudDevice(deviceSn);
        synchronized (CloudServer.instance()) {
            // With no key yet, any non-empty token sets one. Changing an existing key needs the
            // token from the last verifyVideoKey that passed.
            if (d.recordCryptKey != null && !accessToken.equals(videoKeyTokens.get(deviceSn))) {
                return false;
            }
            d.recordCryptKey = key;
        }
        // The local table marks the device encrypted (mode 1).
        deviceDao().updateEncryptMode(deviceSn, 1);
        return true;
    }

    @Override
    public int getDeviceCount(String deviceSn, int timeout) throws BusinessException {
        // ChimeConfig's Type, 0 when unset.
        JsonObject o = configObject(login(entity(deviceSn)), "ChimeConfig", timeout);
        return o.has("Type") ? o.get("Type").getAsInt() : 0;
    }

    @Override
    public boolean checkDeviceEnabled(String deviceSn, int chimeType, int timeout) throws BusinessException {
        // Writes the chime type into ChimeConfig's Type member, the one getDeviceCount reads.
        return writeValue(login(entity(deviceSn)), "ChimeConfig", "Type", new com.google.gson.JsonPrimitive(chimeType), timeout);
    }

    @Override
    public boolean updateTargets(String deviceSn, List<String> rings, int timeout) throws BusinessException {
        // A timeout below 1 s (the page passes -5) waits the usual 10 s.
        return writeValue(login(entity(deviceSn)), "ChimeConfig", "Rings", gson.toJsonTree(rings), timeout < 1000 ? 10000 : timeout);
    }

    @Override
    public boolean queryUser(String deviceSn, String channelNum, int timeout) throws BusinessException {
        // An unreadable config reads as empty.
        JsonObject o = configObject(login(entity(deviceSn)), "MessageReceive", timeout);
        // An empty channel is "0".
        String channel = TextUtils.isEmpty(channelNum) ? "0" : channelNum;
        // A channel with no entry counts as enabled.
        return !o.has(channel) || o.get(channel).getAsBoolean();
    }

    @Override
    public boolean setUserEnabled(String deviceSn, String channelNum, boolean enable, int timeout) throws BusinessException {
        // Same keying as queryUser: "" becomes "0".
        String channel = TextUtils.isEmpty(channelNum) ? "0" : channelNum;
        return writeValue(login(entity(deviceSn)), "MessageReceive", channel, new com.google.gson.JsonPrimitive(enable), timeout);
    }

    @Override
    public com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPasswordBean getDoorTempPassword(
            com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPasswordBean request, int timeout) throws BusinessException {
        // Only the id and name come from the request.
        JsonObject o = configObject(login(entity(request.getDeviceId())), "AccessTempPassword", timeout);
        com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPasswordBean bean =
                new com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPasswordBean();
        bean.setDeviceId(request.getDeviceId());
        bean.setDevName(request.getDevName());
        // Password and validity dates come from the device, "" when unset.
        bean.setDoorTempPassword(o.has("Password") ? o.get("Password").getAsString() : "");
        bean.setValidDateStart(o.has("Start") ? o.get("Start").getAsString() : "");
        bean.setValidDateEnd(o.has("End") ? o.get("End").getAsString() : "");
        return bean;
    }

    @Override
    public boolean setDoorTempPassword(com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPasswordBean request, int timeout)
            throws BusinessException {
        // Replaces the whole AccessTempPassword config.
        JsonObject o = new JsonObject();
        o.addProperty("Password", request.getDoorTempPassword());
        o.addProperty("Start", request.getValidDateStart());
        o.addProperty("End", request.getValidDateEnd());
        setConfig(login(entity(request.getDeviceId())), "AccessTempPassword", o, timeout);
        return true;
    }

    @Override
    public com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPwdList getDoorTempPasswordList(String deviceSn, String channel, int timeout)
            throws BusinessException {
        // The config name is per channel: channel "1" reads "AccessTempPasswordList.1". An
        // unreadable config gives an empty list.
        JsonArray list = configArray(login(entity(deviceSn)), "AccessTempPasswordList." + channel, timeout);
        com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPwdList result = new com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPwdList();
        // An empty channel reports 0.
        result.setChan(TextUtils.isEmpty(channel) ? 0 : Integer.parseInt(channel));
        for (JsonElement e : list) {
            result.getTempPwdList().add(gson.fromJson(e, com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPwdBean.class));
        }
        return result;
    }

    @Override
    public boolean setDoorTempPasswordList(String deviceSn, String channel,
            List<com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPwdBean> passwords, int timeout) throws BusinessException {
        // The given list replaces that channel's config.
        setConfig(login(entity(deviceSn)), "AccessTempPasswordList." + channel, gson.toJsonTree(passwords), timeout);
        return true;
    }

    // ---- hub accessory scenes and part settings (p_arc/part_detail pages, mvvm/vm scene view models) ----
    // Scenes are kept on the stand-in hub under alarmScene.Scenes {scenes:[scene + partSn, type, enable]}.

    private JsonArray scenes(long handle, int timeout) throws BusinessException {
        // The "scenes" array of the hub, empty when absent.
        JsonObject reply = rpc(handle, "alarmScene.getScenes", null, timeout);
        return reply.has("scenes") && reply.get("scenes").isJsonArray() ? reply.getAsJsonArray("scenes") : new JsonArray();
    }

    /**
     * null for a missing or JSON-null member, unlike stringOf's "".
     */
    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private com.mm.android.mobilecommon.entity.arc.SceneBeanInfo partScene(String deviceSn, String devUser, String devPassword,
            String partSn, int type, int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            for (JsonElement e : scenes(h, timeout)) {
                JsonObject scene = e.getAsJsonObject();
                // The first stored scene for this part and type is returned as stored.
                if (partSn.equals(str(scene, "partSn")) && scene.has("type") && scene.get("type").getAsInt() == type) {
                    return gson.fromJson(scene, com.mm.android.mobilecommon.entity.arc.SceneBeanInfo.class);
                }
            }
            // No scene of that type yet: a new one, offering the hub's areas (none chosen yet).
            com.mm.android.mobilecommon.entity.arc.SceneBeanInfo scene = new com.mm.android.mobilecommon.entity.arc.SceneBeanInfo();
            ArrayList<com.mm.android.mobilecommon.entity.arc.AreaInfosItem> areaInfos = new ArrayList<>();
            for (JsonElement a : areas(h, timeout)) {
                JsonObject area = a.getAsJsonObject();
                com.mm.android.mobilecommon.entity.arc.AreaInfosItem item = new com.mm.android.mobilecommon.entity.arc.AreaInfosItem();
                // The area index is its id, or its position when it has none.
                item.setIndex(area.has("id") ? area.get("id").getAsInt() : areaInfos.size());
                item.setRoomName(str(area, "name"));
                // Every area is offered as available.
                item.setAvailable(1);
                areaInfos.add(item);
            }
            scene.setAreaInfos(areaInfos);
            // The new scene lists detectors and switchable outputs from the same login, with no
            // operations.
            scene.setDetectorInfos(detectorRooms(h, timeout));
            scene.setDestinationInfos(destinationRooms(h, timeout));
            scene.setOperationList(new ArrayList<>());
            return scene;
        });
    }

    /** Outputs of the hub (sirens, relays, switches, repeaters): they raise no alarm a scene can follow. */
    private static final java.util.Set<String> OUTPUT_PART_TYPES = new java.util.HashSet<>(java.util.Arrays.asList(
            com.mm.android.mobilecommon.utils.AppConstant.ArcDevice.ALARM_PART_TYPE_RELAY,
            com.mm.android.mobilecommon.utils.AppConstant.ArcDevice.ALARM_PART_TYPE_WALLSWITCH,
            com.mm.android.mobilecommon.utils.AppConstant.ArcDevice.ALARM_PART_TYPE_REPEATER,
            com.mm.android.mobilecommon.utils.AppConstant.ArcDevice.ALARM_PART_TYPE_MobileSensor, "Siren"));

    /**
     * The hub's areas, each with its detectors and the alarms each one raises (none chosen yet): a keypad its
     * fire, medical and panic buttons, an input its own alarm type when that is one of those or gas, any other
     * detector its alarm; a switched-on external input adds "ExAlarm".
     */
    private ArrayList<com.mm.android.mobilecommon.entity.arc.DetectorInfosItem> detectorRooms(long h, int timeout)
            throws BusinessException {
        JsonArray parts = partArray(h, timeout);
        ArrayList<com.mm.android.mobilecommon.entity.arc.DetectorInfosItem> rooms = new ArrayList<>();
        for (JsonElement a : areas(h, timeout)) {
            JsonObject area = a.getAsJsonObject();
            ArrayList<com.mm.android.mobilecommon.entity.arc.AccessoryAlarmItem> detectors = new ArrayList<>();
            for (JsonElement p : parts) {
                JsonObject part = p.getAsJsonObject();
                // A part belongs to an area when its "area" equals the area's id as JSON; outputs
                // are skipped.
                if (!area.get("id").equals(part.get("area")) || OUTPUT_PART_TYPES.contains(str(part, "type"))) {
                    continue;
                }
                List<String> types = new ArrayList<>();
                String alarmType = str(part, "alarmType");
                // A keypad offers Fire, Medical and Panic. An alarmType of Gas, Fire, Medical or
                // Panic offers that type, and any other detector offers "Alarm".
                if (com.mm.android.mobilecommon.utils.AppConstant.ArcDevice.ALARM_PART_TYPE_KEYPAD.equals(str(part, "type"))) {
                    types.addAll(java.util.Arrays.asList("Fire", "Medical", "Panic"));
                } else if (java.util.Arrays.asList("Gas", "Fire", "Medical", "Panic").contains(alarmType)) {
                    types.add(alarmType);
                } else {
                    types.add("Alarm");
                }
                // A switched-on external input adds "ExAlarm" to whichever list was chosen.
                if (part.has("extAlarmEnable") && part.get("extAlarmEnable").getAsBoolean()) {
                    types.add("ExAlarm");
                }
                ArrayList<com.mm.android.mobilecommon.entity.arc.AlarmInfosItem> alarms = new ArrayList<>();
                for (String type : types) {
                    com.mm.android.mobilecommon.entity.arc.AlarmInfosItem alarm = new com.mm.android.mobilecommon.entity.arc.AlarmInfosItem();
                    alarm.setAlarmType(type);
                    // Every alarm is offered as available.
                    alarm.setAvailable(1);
                    alarms.add(alarm);
                }
                com.mm.android.mobilecommon.entity.arc.AccessoryAlarmItem detector = new com.mm.android.mobilecommon.entity.arc.AccessoryAlarmItem();
                detector.setAccessoryName(str(part, "name"));
                detector.setModel(str(part, "model"));
                detector.setAlarmInfos(alarms);
                detectors.add(detector);
            }
            com.mm.android.mobilecommon.entity.arc.DetectorInfosItem room = new com.mm.android.mobilecommon.entity.arc.DetectorInfosItem();
            // Every area is listed, even one without detectors.
            room.setRoomName(str(area, "name"));
            room.setAccessoryAlarm(detectors);
            rooms.add(room);
        }
        return rooms;
    }

    /** The hub's areas that hold outputs a scene can switch (sirens, relays, switches), each with them (none chosen yet). */
    private ArrayList<com.mm.android.mobilecommon.entity.arc.DestinationInfosItem> destinationRooms(long h, int timeout)
            throws BusinessException {
        JsonArray parts = partArray(h, timeout);
        ArrayList<com.mm.android.mobilecommon.entity.arc.DestinationInfosItem> rooms = new ArrayList<>();
        for (JsonElement a : areas(h, timeout)) {
            JsonObject area = a.getAsJsonObject();
            List<com.mm.android.mobilecommon.entity.arc.AvailableAccessoryInfoItem> outputs = new ArrayList<>();
            for (JsonElement p : parts) {
                JsonObject part = p.getAsJsonObject();
                String type = str(part, "type");
                // Repeaters are in the output set but are not switchable targets, so they are
                // excluded here.
                if (area.get("id").equals(part.get("area")) && OUTPUT_PART_TYPES.contains(type)
                        && !com.mm.android.mobilecommon.utils.AppConstant.ArcDevice.ALARM_PART_TYPE_REPEATER.equals(type)) {
                    com.mm.android.mobilecommon.entity.arc.AvailableAccessoryInfoItem output = new com.mm.android.mobilecommon.entity.arc.AvailableAccessoryInfoItem();
                    output.setAccessoryName(str(part, "name"));
                    output.setModel(str(part, "model"));
                    output.setAvailable(1);
                    outputs.add(output);
                }
            }
            // Areas with no output are left out, unlike detectorRooms.
            if (!outputs.isEmpty()) {
                com.mm.android.mobilecommon.entity.arc.DestinationInfosItem room = new com.mm.android.mobilecommon.entity.arc.DestinationInfosItem();
                room.setRoomName(str(area, "name"));
                room.setAvailableAccessoryInfo(outputs);
                rooms.add(room);
            }
        }
        return rooms;
    }

    private boolean addScene(String deviceSn, String devUser, String devPassword, com.mm.android.mobilecommon.entity.arc.SceneBeanInfo bean,
            String partSn, int type, int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            JsonArray list = scenes(h, timeout);
            JsonObject scene = gson.toJsonTree(bean).getAsJsonObject();
            // A new random id for each scene.
            scene.addProperty("sceneId", java.util.UUID.randomUUID().toString());
            scene.addProperty("partSn", partSn);
            scene.addProperty("type", type);
            // New scenes start enabled, with the owning part and type stamped on.
            scene.addProperty("enable", true);
            list.add(scene);
            // The whole scene list is written back with the new scene at the end.
            rpc(h, "alarmScene.setScenes", params("scenes", list), timeout);
            return true;
        });
    }

    /** Replaces the scene's contents (same id), or sets one value of it when key is given. */
    private boolean changeScene(String deviceSn, String devUser, String devPassword, String sceneId,
            com.mm.android.mobilecommon.entity.arc.SceneBeanInfo bean, String key, Object value, boolean remove, int timeout)
            throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            JsonArray list = scenes(h, timeout);
            JsonArray kept = new JsonArray();
            boolean found = false;
            for (JsonElement e : list) {
                JsonObject scene = e.getAsJsonObject();
                // Every scene with that id is handled.
                if (sceneId != null && sceneId.equals(str(scene, "sceneId"))) {
                    found = true;
                    // Remove drops it from the list.
                    if (remove) {
                        continue;
                    }
                    // The replacement comes from the bean.
                    if (bean != null) {
                        JsonObject updated = gson.toJsonTree(bean).getAsJsonObject();
                        // The stored partSn, type and enable are kept, so editing contents can't
                        // move a scene to another part or switch it on or off.
                        for (String k : new String[]{"partSn", "type", "enable"}) {
                            if (scene.has(k)) {
                                updated.add(k, scene.get(k));
                            }
                        }
                        scene = updated;
                    }
                    // key and value then set one member, e.g. ("enable", false).
                    if (key != null) {
                        scene.add(key, gson.toJsonTree(value));
                    }
                }
                kept.add(scene);
            }
            // An unknown id is ERR_NO_DATA and nothing is written.
            if (!found) {
                throw new BusinessException(ERR_NO_DATA);
            }
            rpc(h, "alarmScene.setScenes", params("scenes", kept), timeout);
            return true;
        });
    }

    @Override
    public List<com.mm.android.mobilecommon.entity.arc.SceneListBean> getSceneList(String deviceSn, String devUser, String devPassword,
            String partSn, List<Integer> types, int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            List<com.mm.android.mobilecommon.entity.arc.SceneListBean> list = new ArrayList<>();
            for (JsonElement e : scenes(h, timeout)) {
                JsonObject scene = e.getAsJsonObject();
                // Scenes without a type count as 0.
                int type = scene.has("type") ? scene.get("type").getAsInt() : 0;
                // A null types list keeps every type.
                if (partSn.equals(str(scene, "partSn")) && (types == null || types.contains(type))) {
                    list.add(gson.fromJson(scene, com.mm.android.mobilecommon.entity.arc.SceneListBean.class));
                }
            }
            return list;
        });
    }

    @Override
    public boolean deleteScene(String deviceSn, String devUser, String devPassword, String sceneId, int timeout) throws BusinessException {
        // remove = true, with no bean or key.
        return changeScene(deviceSn, devUser, devPassword, sceneId, null, null, null, true, timeout);
    }

    @Override
    public boolean modifySceneEnable(String deviceSn, String devUser, String devPassword, String sceneId, boolean enable, int timeout)
            throws BusinessException {
        // Sets only "enable" on the stored scene.
        return changeScene(deviceSn, devUser, devPassword, sceneId, null, "enable", enable, false, timeout);
    }

    @Override
    public com.mm.android.mobilecommon.entity.arc.SceneBeanInfo getSceneDetails(String deviceSn, String devUser, String devPassword,
            String partSn, int type, int timeout) throws BusinessException {
        // The same lookup serves getControlSceneDetails and getSceneInfo.
        return partScene(deviceSn, devUser, devPassword, partSn, type, timeout);
    }

    @Override
    public com.mm.android.mobilecommon.entity.arc.SceneBeanInfo getControlSceneDetails(String deviceSn, String devUser, String devPassword,
            String partSn, int type, int timeout) throws BusinessException {
        return partScene(deviceSn, devUser, devPassword, partSn, type, timeout);
    }

    @Override
    public com.mm.android.mobilecommon.entity.arc.SceneBeanInfo getSceneInfo(String deviceSn, String devUser, String devPassword,
            String partSn, int type, int timeout) throws BusinessException {
        return partScene(deviceSn, devUser, devPassword, partSn, type, timeout);
    }

    @Override
    public com.mm.android.mobilecommon.entity.arc.SceneBeanInfo getSceneModeDetails(String deviceSn, String devUser, String devPassword,
            String sceneId, int timeout) throws BusinessException {
        // Looks the scene up by its own id instead of by part and type.
        return withLogin(deviceSn, devUser, devPassword, h -> {
            for (JsonElement e : scenes(h, timeout)) {
                JsonObject scene = e.getAsJsonObject();
                if (sceneId != null && sceneId.equals(str(scene, "sceneId"))) {
                    return gson.fromJson(scene, com.mm.android.mobilecommon.entity.arc.SceneBeanInfo.class);
                }
            }
            throw new BusinessException(ERR_NO_DATA);
        });
    }

    @Override
    public boolean addAlarmLinkScene(String deviceSn, String devUser, String devPassword, com.mm.android.mobilecommon.entity.arc.SceneBeanInfo scene,
            String partSn, int type, int timeout) throws BusinessException {
        // The add methods all store the same way; only the type the caller passes tells them
        // apart.
        return addScene(deviceSn, devUser, devPassword, scene, partSn, type, timeout);
    }

    @Override
    public boolean modifyAlarmLinkScene(String deviceSn, String devUser, String devPassword,
            com.mm.android.mobilecommon.entity.arc.SceneBeanInfo scene, int timeout) throws BusinessException {
        // The bean's own sceneId selects the scene; its contents replace it.
        return changeScene(deviceSn, devUser, devPassword, scene.getSceneId(), scene, null, null, false, timeout);
    }

    @Override
    public boolean addDefenceDisarmLinkScene(String deviceSn, String devUser, String devPassword,
            com.mm.android.mobilecommon.entity.arc.SceneBeanInfo scene, String partSn, int type, int timeout) throws BusinessException {
        return addScene(deviceSn, devUser, devPassword, scene, partSn, type, timeout);
    }

    @Override
    public boolean modifyDefenceDisarmLinkScene(String deviceSn, String devUser, String devPassword,
            com.mm.android.mobilecommon.entity.arc.SceneBeanInfo scene, int timeout) throws BusinessException {
        return changeScene(deviceSn, devUser, devPassword, scene.getSceneId(), scene, null, null, false, timeout);
    }

    @Override
    public boolean updateExternalTamper(String deviceSn, String devUser, String devPassword, String partSn, boolean enable,
            String externalSensorType, int timeout) throws BusinessException {
        // Two writes, flag first, then the sensor type, each in its own login.
        return setPart(deviceSn, devUser, devPassword, partSn, "externalSensorEnable", enable, timeout)
                && setPart(deviceSn, devUser, devPassword, partSn, "externalSensorType", externalSensorType, timeout);
    }

    @Override
    public boolean setOutputType(String deviceSn, String devUser, String devPassword, String partSn, String outputType, int timeout)
            throws BusinessException {
        // Stored as sensorType, the same member setSensorType and setSensorOption write.
        return setPart(deviceSn, devUser, devPassword, partSn, "sensorType", outputType, timeout);
    }

    @Override
    public boolean setOutputMode(String deviceSn, String devUser, String devPassword, String partSn, int outputMode,
            int outputPulseDuration, int timeout) throws BusinessException {
        // Mode first, then pulse duration, in two writes.
        return setPart(deviceSn, devUser, devPassword, partSn, "outputMode", outputMode, timeout)
                && setPart(deviceSn, devUser, devPassword, partSn, "outputPulseDuration", outputPulseDuration, timeout);
    }

    @Override
    public boolean setEnableConfig(String deviceSn, String devUser, String devPassword, String partSn, String status, int timeout)
            throws BusinessException {
        // The status text is stored as smartDevStatus.
        return setPart(deviceSn, devUser, devPassword, partSn, "smartDevStatus", status, timeout);
    }

    @Override
    public boolean setSensorType(String deviceSn, String devUser, String devPassword, String partSn, String sensorType, String alarmType,
            int timeout) throws BusinessException {
        // sensorType is always written.
        boolean ok = setPart(deviceSn, devUser, devPassword, partSn, "sensorType", sensorType, timeout);
        // alarmType is written only when non-null.
        if (ok && alarmType != null) {
            ok = setPart(deviceSn, devUser, devPassword, partSn, "alarmType", alarmType, timeout);
        }
        return ok;
    }

    @Override
    public boolean setSensorParam(String deviceSn, String devUser, String devPassword, String partSn, String inputType, int timeout)
            throws BusinessException {
        return setPart(deviceSn, devUser, devPassword, partSn, "inputType", inputType, timeout);
    }

    @Override
    public boolean setSensorOption(String deviceSn, String devUser, String devPassword, String partSn, String sensorType, int timeout)
            throws BusinessException {
        return setPart(deviceSn, devUser, devPassword, partSn, "sensorType", sensorType, timeout);
    }

    @Override
    public boolean setExternalInput(String deviceSn, String devUser, String devPassword, String partSn,
            com.mm.android.mobilecommon.entity.arc.ArcExternalInputBean input, String sensorType, boolean alarmTypeChanged, int timeout)
            throws BusinessException {
        // Kept where ArcExternalInputActivity reads them back: the detector (Sensor/Tamper) as inputType and the
        // input kind (NO/NC/Pulse) as the single-channel input's sensorType or the door contact's externalSensorType;
        // externalSensorInputType/externalSensorType as ArcPartEditActivity2 keeps them after the save.
        JsonObject values = new JsonObject();
        // A null enable counts as false.
        values.add("extAlarmEnable", gson.toJsonTree(Boolean.TRUE.equals(input.getEnable())));
        values.add("inputType", gson.toJsonTree(input.getDetectorType()));
        values.add("externalSensorInputType", gson.toJsonTree(input.getDetectorType()));
        values.add("externalSensorType", gson.toJsonTree(input.getExternalInputType()));
        // sensorType is also set, but only for a single-channel input.
        if ("SingleChannel".equals(sensorType)) {
            values.add("sensorType", gson.toJsonTree(input.getExternalInputType()));
        }
        // Counting period, pulse count and sensitivity are written only when present.
        if (input.getCountingPeriod() != null) {
            values.add("externalSensorPeriod", gson.toJsonTree(input.getCountingPeriod()));
        }
        if (input.getPulsesNumber() != null) {
            values.add("externalSensorTimes", gson.toJsonTree(input.getPulsesNumber()));
        }
        if (input.getSensitivity() != null) {
            values.add("externalSensorSensitivity", gson.toJsonTree(input.getSensitivity()));
        }
        // alarmType is written only when the caller marks it changed and it is non-null.
        if (alarmTypeChanged && input.getAlarmType() != null) {
            values.add("alarmType", gson.toJsonTree(input.getAlarmType()));
        }
        // All members in one write.
        return setPart(deviceSn, devUser, devPassword, partSn, values, timeout);
    }

    /** The hub has the part join the network (alarmPart.connectWifi); the part reports how it went (queryPartWifiConnectResult). */
    @Override
    public boolean connectPartWifi(DeviceEntity device, String partSn, String ssid, String password, int timeout) throws BusinessException {
        // Uses the table row's credentials.
        return withLogin(device.getSN(), device.getUserName(), device.getRealPwd(), h -> {
            rpc(h, "alarmPart.connectWifi", params("sn", partSn, "SSID", ssid, "password", password), timeout);
            return true;
        });
    }

    @Override
    public com.mm.android.mobilecommon.entity.arc.ArcWifiConnectResult queryPartWifiConnectResult(DeviceEntity device, String partSn,
            int timeout) throws BusinessException {
        return withLogin(device.getSN(), device.getUserName(), device.getRealPwd(), h -> {
            for (JsonElement p : partArray(h, timeout)) {
                JsonObject part = p.getAsJsonObject();
                if (part.has("sn") && partSn.equals(part.get("sn").getAsString())) {
                    com.mm.android.mobilecommon.entity.arc.ArcWifiConnectResult result = new com.mm.android.mobilecommon.entity.arc.ArcWifiConnectResult();
                    // A missing state and a missing error code read 0.
                    result.state = part.has("wifiConnectState") ? part.get("wifiConnectState").getAsInt() : 0;
                    result.errorCode = part.has("wifiConnectErrorCode") ? part.get("wifiConnectErrorCode").getAsInt() : 0;
                    return result;
                }
            }
            throw new BusinessException(ERR_NO_DATA);
        });
    }

    @Override
    public boolean addTimeLinkScene(String deviceSn, String devUser, String devPassword, com.mm.android.mobilecommon.entity.arc.SceneBeanInfo scene,
            String partSn, int type, int timeout) throws BusinessException {
        return addScene(deviceSn, devUser, devPassword, scene, partSn, type, timeout);
    }

    @Override
    public boolean modifyTimeLinkScene(String deviceSn, String devUser, String devPassword,
            com.mm.android.mobilecommon.entity.arc.SceneBeanInfo scene, int timeout) throws BusinessException {
        return changeScene(deviceSn, devUser, devPassword, scene.getSceneId(), scene, null, null, false, timeout);
    }

    @Override
    public String getPartLinkDevice(String deviceSn, String devUser, String devPassword, String partSn, int timeout) throws BusinessException {
        return withLogin(deviceSn, devUser, devPassword, h -> {
            for (JsonElement p : partArray(h, timeout)) {
                JsonObject part = p.getAsJsonObject();
                if (part.has("sn") && partSn.equals(part.get("sn").getAsString())) {
                    // "" when the part has no linkDevice.
                    return part.has("linkDevice") ? part.get("linkDevice").getAsString() : "";
                }
            }
            throw new BusinessException(ERR_NO_DATA);
        });
    }

    @Override
    public boolean setPartLinkDevice(String deviceSn, String devUser, String devPassword, String partSn, String linkDeviceSn, int timeout)
            throws BusinessException {
        // The link is stored on the part as linkDevice.
        return setPart(deviceSn, devUser, devPassword, partSn, "linkDevice", linkDeviceSn, timeout);
    }


    // ---- home tab (h15hometab): light schedule list, phone settings of the account ----

    @Override
    public boolean setLightTimeSection(String deviceSn, int channelId, List<com.mm.android.mobilecommon.entity.TimeSlice> rules, int timeout)
            throws BusinessException {
        long handle = login(entity(deviceSn));
        // heldObject aborts on real read errors, so other channels' sections are never dropped.
        JsonObject light = heldObject(handle, LIGHT, timeout);
        com.google.gson.JsonArray sections = new com.google.gson.JsonArray();
        if (light.has("TimeSections") && light.get("TimeSections").isJsonArray()) {
            for (JsonElement e : light.getAsJsonArray("TimeSections")) {
                com.mm.android.mobilecommon.entity.ChannelsElement c = gson.fromJson(e, com.mm.android.mobilecommon.entity.ChannelsElement.class);
                // Every section of this channel is dropped, and one new section is appended at the
                // end, so the channel's place in the list can change.
                if (c.getChannelId() != channelId) {
                    sections.add(e);
                }
            }
        }
        com.mm.android.mobilecommon.entity.ChannelsElement channel = new com.mm.android.mobilecommon.entity.ChannelsElement();
        channel.setChannelId(channelId);
        // null rules store an empty list, which clears the channel's schedule.
        channel.setRules(rules == null ? new ArrayList<com.mm.android.mobilecommon.entity.TimeSlice>() : rules);
        sections.add(gson.toJsonTree(channel));
        // writeValue reads Light again, so the read above and this write are separate requests.
        return writeValue(handle, LIGHT, "TimeSections", sections, timeout);
    }

    @Override
    public boolean setUserConfig(String jsonConfig, int timeout) throws BusinessException {
        CloudServer.Account a = signedIn();
        // The JSON text is stored as given; userInfo returns it as the config.
        synchronized (CloudServer.instance()) {
            a.config = jsonConfig;
        }
        return true;
    }

    // ---- device tools (h17start): related devices (device keys) ----

    @Override
    public boolean relateDevice(String sn, String username, String password, int timeout) throws BusinessException {
        String user = cloudUser();
        try {
            // A trial login proves the credentials.
            withLogin(sn, username, password, handle -> true);
        } catch (BusinessException e) {
            // A wrong user or password maps to one relate-specific code.
            if (e.errorCode == com.mm.android.mobilecommon.utils.P2PLoginHelper.NET_LOGIN_ERROR_PASSWORD
                    || e.errorCode == com.mm.android.mobilecommon.utils.P2PLoginHelper.NET_LOGIN_ERROR_USER) {
                throw new BusinessException(RELATE_ERROR_ACCOUNT);
            }
            // A locked account maps to its own relate code; other errors pass through unchanged.
            if (e.errorCode == com.mm.android.mobilecommon.utils.P2PLoginHelper.NET_LOGIN_ERROR_LOCKED) {
                throw new BusinessException(RELATE_ERROR_LOCKED);
            }
            throw e;
        }
        // The cloud's answer to the relate call is returned as is.
        return CloudServer.instance().relateDevice(user, sn);
    }

    @Override
    public List<com.mm.android.mobilecommon.entity.RelateDeviceInfo> getRelatedDevices(int pageIndex, int pageSize, int timeout)
            throws BusinessException {
        List<String> sns = CloudServer.instance().relatedDevices(cloudUser());
        List<com.mm.android.mobilecommon.entity.RelateDeviceInfo> page = new ArrayList<>();
        // Pages start at 1: page 2 of size 10 covers items 10 to 19, and page 0 is treated as page
        // 1.
        int from = Math.max(pageIndex - 1, 0) * pageSize;
        for (int i = from; i < sns.size() && i < from + pageSize; i++) {
            com.mm.android.mobilecommon.entity.RelateDeviceInfo info = new com.mm.android.mobilecommon.entity.RelateDeviceInfo();
            info.setSn(sns.get(i));
            // Every related device reports state "1".
            info.setState("1");
            page.add(info);
        }
        return page;
    }

    @Override
    public boolean deleteRelatedDevice(String sn, int timeout) throws BusinessException {
        // The cloud's answer is returned as is.
        return CloudServer.instance().unrelateDevice(cloudUser(), sn);
    }

    @Override
    public String getResetSecurityCode(String sn, int timeout) throws BusinessException {
        String code = CloudServer.instance().resetSecurityCode(cloudUser(), sn);
        // null from the cloud means the account hasn't related the serial.
        if (code == null) {
            throw new BusinessException(RELATE_ERROR_NOT_RELATED);
        }
        return code;
    }

    /** Device config holding the drawn detection regions, one JSON point list per IVS1..IVS3 key. */
    private static final String DETECT_REGION = "DetectRegion";

    @Override
    public com.mm.android.mobilecommon.entity.DetectRegion getDetectRegion(String deviceSn, String user, String password, int timeout)
            throws BusinessException {
        // The regions config as a bean, a default bean when missing.
        return readBean(deviceSn, user, password, DETECT_REGION, com.mm.android.mobilecommon.entity.DetectRegion.class, timeout);
    }

    @Override
    public boolean setDetectRegion(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.DetectRegion region,
                                   int timeout) throws BusinessException {
        // The bean replaces the whole DetectRegion config.
        return writeConfig(deviceSn, user, password, DETECT_REGION, gson.toJsonTree(region), timeout);
    }
}
