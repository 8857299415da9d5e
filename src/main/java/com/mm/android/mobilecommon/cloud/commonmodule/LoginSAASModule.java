package com.mm.android.mobilecommon.cloud.commonmodule;

import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices the app reaches, local and cloud, with their login parameters, the login mode that
 * works for each, and the error of each device's last login (LoginModule reports it here).
 */
public class LoginSAASModule {

    private static final int CLOUD_DEVICE_BASE = 1000000;

    private static LoginSAASModule sInstance;

    private final Map<String, DeviceLoginParams> devices = new HashMap<>();
    private final Map<String, Integer> errorCodes = new HashMap<>();

    public static synchronized LoginSAASModule instance() {
        if (sInstance == null) {
            sInstance = new LoginSAASModule();
        }
        return sInstance;
    }

    public List<DeviceLoginParams> getDeviceLoginParamsForLocal(List<Device> localDevices) {
        List<DeviceLoginParams> list = new ArrayList<>();
        if (localDevices == null) {
            return list;
        }
        for (Device device : localDevices) {
            if (device == null) {
                continue;
            }
            DeviceLoginParams p = new DeviceLoginParams();
            p.deviceId = String.valueOf(device.getId());
            p.address = device.getIp();
            p.port = parsePort(device.getPort());
            p.userName = device.getUserName();
            p.password = device.getPassWord();
            p.deviceType = device.getDeviceType();
            p.loginMode = DeviceLoginModeCache.newInstance().get(device.getId());
            list.add(p);
        }
        return list;
    }

    /**
     * Login parameters of cloud devices. key is the account's device-password key; the stored
     * passwords are decrypted with each device's own token (DeviceEntity.getRealPwd), so a
     * device whose password was just changed logs in with the new one.
     */
    public List<DeviceLoginParams> getDeviceLoginParams(List<DeviceEntity> cloudDevices, String key) {
        List<DeviceLoginParams> list = new ArrayList<>();
        if (cloudDevices == null) {
            return list;
        }
        for (DeviceEntity entity : cloudDevices) {
            if (entity == null) {
                continue;
            }
            long id = entity.getId() + CLOUD_DEVICE_BASE;
            DeviceLoginParams p = new DeviceLoginParams();
            p.deviceId = String.valueOf(id);
            p.address = entity.getSN();
            p.port = parsePort(entity.getPort());
            p.userName = entity.getUserName();
            p.password = entity.getRealPwd();
            p.deviceType = 0;
            p.loginMode = DeviceLoginModeCache.newInstance().get(id);
            p.cloud = true;
            list.add(p);
        }
        return list;
    }

    public void addP2PDevice(List<DeviceEntity> cloudDevices) {
        addP2PDevices(getDeviceLoginParams(cloudDevices, null));
    }

    /**
     * Registers (or updates) the devices. A device whose address, port or credentials changed
     * loses its open login, so the next use logs in with the new values.
     */
    public void addP2PDevices(List<DeviceLoginParams> params) {
        if (params == null) {
            return;
        }
        for (DeviceLoginParams p : params) {
            DeviceLoginParams old;
            synchronized (this) {
                old = devices.put(p.deviceId, p);
            }
            if (old != null && !sameLogin(old, p)) {
                LoginModule.instance().logOut(Integer.parseInt(p.deviceId));
            }
        }
    }

    /** The devices log in with another mode from now on; their open logins are dropped. */
    public void addDeviceWithNewMode(List<DeviceLoginParams> params, String mode) {
        if (params == null) {
            return;
        }
        int m = TextUtils.isEmpty(mode) ? 0 : Integer.parseInt(mode);
        for (DeviceLoginParams p : params) {
            p.loginMode = m;
            DeviceLoginModeCache.newInstance().change(Long.parseLong(p.deviceId), mode);
            LoginModule.instance().logOut(Integer.parseInt(p.deviceId));
        }
        addP2PDevices(params);
    }

    /** Kept by LoginModule after each login: 0 or the SDK error. */
    public synchronized void setErrCode(String deviceId, int errorCode) {
        errorCodes.put(deviceId, errorCode);
    }

    /** The error of the device's last login, 0 after a success (and for a device not logged in yet). */
    public synchronized int getErrCode(String deviceId) {
        Integer code = deviceId == null ? null : errorCodes.get(deviceId);
        return code == null ? 0 : code;
    }

    /**
     * Whether a device answers through the P2P server under its serial number: 0 when it does
     * (its serial number is written into buf), 1 when nothing answers. The probe logs in with no
     * user, so it can't use up the device's password attempts.
     */
    public int isDeviceOnline(String sn, byte[] buf) {
        if (TextUtils.isEmpty(sn)) {
            return 1;
        }
        long handle = INetSDK.LoginEx2(sn, 0, "", "", 19, null, new NET_DEVICEINFO_Ex());
        if (handle != 0) {
            INetSDK.Logout(handle);
        } else if (INetSDK.GetLastError() == 0x80000002) {
            return 1;
        }
        if (buf != null) {
            byte[] b = sn.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(b, 0, buf, 0, Math.min(b.length, buf.length));
        }
        return 0;
    }

    private static boolean sameLogin(DeviceLoginParams a, DeviceLoginParams b) {
        return TextUtils.equals(a.address, b.address) && a.port == b.port
                && TextUtils.equals(a.userName, b.userName) && TextUtils.equals(a.password, b.password);
    }

    private static int parsePort(String port) {
        try {
            int p = TextUtils.isEmpty(port) ? 0 : Integer.parseInt(port.trim());
            return p <= 0 ? LoginModule.DEFAULT_DEV_PORT : p;
        } catch (NumberFormatException e) {
            return LoginModule.DEFAULT_DEV_PORT;
        }
    }
}
