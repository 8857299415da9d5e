package com.mm.android.mobilecommon.login;

import com.company.NetSDK.INetSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The open device SDK logins, one per device id (local devices by their id, cloud devices by
 * entity id + 1000000). {@link LoginModule} fills it; release logs a device out and forgets it.
 */
public class LoginManager {

    private static LoginManager sInstance;

    private final Map<String, LoginHandle> handles = new HashMap<>();

    public static synchronized LoginManager instance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /** The open login of the device, or null. */
    public synchronized LoginHandle get(String deviceId) {
        return handles.get(deviceId);
    }

    /** Keeps a successful login; a previous login of the same device is logged out. */
    public void put(String deviceId, LoginHandle handle) {
        LoginHandle old;
        synchronized (this) {
            old = handles.put(deviceId, handle);
        }
        if (old != null && old.handle != 0 && old.handle != handle.handle) {
            INetSDK.Logout(old.handle);
        }
    }

    /** Logs the device out and forgets its login. */
    public void release(String deviceId) {
        LoginHandle old;
        synchronized (this) {
            old = handles.remove(deviceId);
        }
        if (old != null && old.handle != 0) {
            INetSDK.Logout(old.handle);
        }
    }

    /** Logs every device out. */
    public void releaseAll() {
        List<LoginHandle> all;
        synchronized (this) {
            all = new ArrayList<>(handles.values());
            handles.clear();
        }
        for (LoginHandle h : all) {
            if (h.handle != 0) {
                INetSDK.Logout(h.handle);
            }
        }
    }

    /** Forgets the login with this SDK handle (the connection is gone); the device id, or null. */
    public synchronized String removeByHandle(long handle) {
        for (Map.Entry<String, LoginHandle> e : handles.entrySet()) {
            if (e.getValue().handle == handle) {
                handles.remove(e.getKey());
                return e.getKey();
            }
        }
        return null;
    }
}
