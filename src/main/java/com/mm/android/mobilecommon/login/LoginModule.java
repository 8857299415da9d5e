package com.mm.android.mobilecommon.login;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.server.DdnsAccountServer;
import com.company.NetSDK.CB_fDisConnect;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device logins through the device SDK. A login is made once per device and kept in
 * {@link LoginManager}; getLoginHandle hands out the kept one while it lasts. Devices reached by
 * address (IP or domain) log in with their address and port, P2P devices with their serial
 * number, cloud devices (id 1000000 and up) with their serial number and the decrypted device
 * password. A failed login gives a handle of 0 with the SDK error, the attempts left and the
 * lock time the device reported.
 */
public class LoginModule {

    private static final String TAG = "LoginModule";

    public static final int DEFAULT_DEV_PORT = 37777;
    /** The common login mode, as kept by DeviceLoginModeCache and the device table. */
    public static final String LOGIN_COMMON_TYPE = "0";
    /** TCP relay strategy given to the P2P component with the trace id or country. */
    public static final int P2P_STRATEGY = 1;
    /** P2P server regions of the device-add session. */
    public static final String P2P_SERVER_CHINA = "china";
    public static final String P2P_SERVER_OVERSEAS = "overseas";

    // App credentials of the cloud open API, one pair per environment. The cloud stand-ins take
    // any value; a deployment sets its own here.
    public static final String APP_ID = "local";
    public static final String OPENAPI_APPID = "local";
    public static final String OPENAPI_APPSECRET = "local";
    public static final String OPENAPI_APPID_TEST = "local-test";
    public static final String OPENAPI_APPSECRET_TEST = "local-test";
    public static final String OPENAPI_APPID_DEV = "local-dev";
    public static final String OPENAPI_APPSECRET_DEV = "local-dev";
    public static final String OPENAPI_APPID_E2E = "local-e2e";
    public static final String OPENAPI_APPSECRET_E2E = "local-e2e";
    public static final String REQUEST_AK = "local";
    public static final String REQUEST_SK = "local";

    /** SDK login capability: 0 a direct TCP login, 19 a login through the P2P server. */
    private static final int SPEC_CAP_TCP = 0;
    private static final int SPEC_CAP_P2P = 19;
    private static final int CLOUD_DEVICE_BASE = 1000000;

    /** How a device's login is addressed: by serial number through P2P, or by IP/domain. */
    public enum LoginDevType {
        dahua_p2p, ip
    }

    private static LoginModule sInstance;

    private final List<ILoginStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    /** One lock per device id, so a device is never logged in twice at once. */
    private final Map<String, Object> locks = new HashMap<>();
    private Context context;
    private String p2pServer = "";

    public static synchronized LoginModule instance() {
        if (sInstance == null) {
            sInstance = new LoginModule();
        }
        return sInstance;
    }

    /** Starts the device SDK; a dropped connection forgets its login and tells the listeners. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        INetSDK.Init(new CB_fDisConnect() {
            @Override
            public void invoke(long lLoginID, String pchDVRIP, int nDVRPort) {
                String deviceId = LoginManager.instance().removeByHandle(lLoginID);
                LogHelper.i(TAG, "disconnected: " + deviceId, null);
                for (ILoginStateChangeListener l : listeners) {
                    l.onDisconnect(deviceId, 0, "disconnect");
                }
            }
        });
    }

    /** Takes the P2P server address from the OEM settings (again after a DNS change). */
    public void initLoginAddr() {
        OEMMoudle.P2PInfo info = OEMMoudle.instance().getP2pInfo();
        String server = info.getP2PServer();
        String port = info.getP2PPort();
        p2pServer = TextUtils.isEmpty(port) || TextUtils.isEmpty(server) ? server : server + ":" + port;
    }

    public void attachLoginStateChangeListener(ILoginStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void detachLoginStateChangeListener(ILoginStateChangeListener listener) {
        listeners.remove(listener);
    }

    /** Whether the device is reached by IP or domain (types 1 to 3); 0 and 4 are P2P by serial number. */
    public boolean isIPType(Device device) {
        int type = device.getDeviceType();
        return type != 0 && type != 4;
    }

    public LoginHandle getLoginHandle(Device device) {
        return getLoginHandle(device, false);
    }

    /** The device's login; with fresh set, a new login even when one is kept (adding a device). */
    public LoginHandle getLoginHandle(Device device, boolean fresh) {
        if (device == null) {
            LoginHandle failed = new LoginHandle();
            failed.errorCode = 0x80000007;
            return failed;
        }
        if (device.getId() >= CLOUD_DEVICE_BASE && device.getCloudDevice() != null) {
            return cloudLogin(device.getCloudDevice(), null, fresh);
        }
        String key = String.valueOf(device.getId());
        synchronized (lockOf(key)) {
            LoginHandle kept = fresh ? null : LoginManager.instance().get(key);
            if (kept != null) {
                return kept;
            }
            int port = parsePort(device.getPort());
            boolean ip = isIPType(device);
            LoginHandle handle = login(key, device.getIp(), port, device.getUserName(), device.getPassWord(),
                    ip ? SPEC_CAP_TCP : SPEC_CAP_P2P, ip ? null : p2pServer);
            if (handle.handle != 0) {
                LoginManager.instance().put(key, handle);
            }
            return handle;
        }
    }

    /** The kept login of the device, or null when it is not logged in. */
    public LoginHandle getLoginHandleInCache(Device device) {
        return device == null ? null : LoginManager.instance().get(String.valueOf(device.getId()));
    }

    /** The login of a cloud device, through the P2P server with the account's token. */
    public LoginHandle getLoginCloudHandle(DeviceEntity device, String token) {
        return cloudLogin(device, token, false);
    }

    private LoginHandle cloudLogin(DeviceEntity device, String token, boolean fresh) {
        String key = String.valueOf(device.getId() + CLOUD_DEVICE_BASE);
        synchronized (lockOf(key)) {
            LoginHandle kept = fresh ? null : LoginManager.instance().get(key);
            if (kept != null) {
                return kept;
            }
            String cap = TextUtils.isEmpty(token) ? p2pServer : p2pServer + "|" + token;
            // The settings hub's device already carries the real password in the entity (DevicePresenter
            // writes it there), which does not decrypt: that one is used as it is.
            String password = device.getRealPwd();
            if (TextUtils.isEmpty(password)) {
                password = device.getPassWord();
            }
            LoginHandle handle = login(key, device.getSN(), parsePort(device.getPort()), device.getUserName(),
                    password, SPEC_CAP_P2P, cap);
            if (handle.handle != 0) {
                LoginManager.instance().put(key, handle);
            }
            return handle;
        }
    }

    private LoginHandle login(String key, String address, int port, String user, String password, int specCap,
                              Object capParam) {
        NET_DEVICEINFO_Ex info = new NET_DEVICEINFO_Ex();
        LoginHandle handle = new LoginHandle();
        handle.deviceId = key;
        handle.handle = INetSDK.LoginEx2(address, port, user, password, specCap, capParam, info);
        handle.errorCode = handle.handle == 0 ? INetSDK.GetLastError() : 0;
        handle.leftLogTimes = info.byLeftLogTimes;
        handle.lockLeftTime = info.byLockLeftTime;
        handle.dvrType = info.nDVRType;
        handle.deviceInfo = info;
        LoginSAASModule.instance().setErrCode(key, handle.errorCode);
        LogHelper.d(TAG, "login " + key + " -> " + (handle.handle != 0 ? "ok" : "error " + handle.errorCode), null);
        return handle;
    }

    private static int parsePort(String port) {
        try {
            int p = TextUtils.isEmpty(port) ? 0 : Integer.parseInt(port.trim());
            return p <= 0 ? DEFAULT_DEV_PORT : p;
        } catch (NumberFormatException e) {
            return DEFAULT_DEV_PORT;
        }
    }

    private synchronized Object lockOf(String key) {
        Object lock = locks.get(key);
        if (lock == null) {
            lock = new Object();
            locks.put(key, lock);
        }
        return lock;
    }

    public void logOut(int deviceId) {
        LoginManager.instance().release(String.valueOf(deviceId));
    }

    public void logOutAll() {
        LoginManager.instance().releaseAll();
    }

    /** Drops the device's login, e.g. after its password was refused, so the next use logs in again. */
    public void delDevicesLoginByDevice(Device device) {
        if (device != null) {
            LoginManager.instance().release(String.valueOf(device.getId()));
        }
    }

    /**
     * The devices registered to a DDNS portal account (ddnsType: the portal, as the import page
     * numbers them), from the account service: 0 with the devices added to devices, 1 when the
     * account has none, 2 for a wrong name or password, -1 when the service doesn't answer. A
     * device is reached at its address (DDNS), with the user and password the account keeps.
     */
    public int getDeviceListByAccount(String ddnsName, String ddnsPassword, int ddnsType, List<Device> devices) {
        List<DdnsAccountServer.Entry> found = new ArrayList<>();
        int result = DdnsAccountServer.instance().listDevices(ddnsType, ddnsName, ddnsPassword, found);
        for (DdnsAccountServer.Entry entry : found) {
            Device device = new Device();
            device.setDeviceName(entry.name);
            device.setIp(entry.address);
            device.setPort(String.valueOf(entry.port));
            device.setUserName(entry.user);
            device.setPassWord(entry.password);
            device.setChannelCount(entry.channels);
            device.setUid(UUID.randomUUID().toString());
            device.setDeviceType(2);
            device.setPreviewType(1);
            device.setPlaybackType(2);
            devices.add(device);
        }
        return result;
    }
}
