package com.mm.android.mobilecommon.mm.commonconfig;

import android.os.Handler;
import android.os.Looper;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * Writes named device configs: at once over a given login (setNewDevConfig), or in the
 * background for a device, logging in first (setNewDevConfigAsync), with the result handed to
 * the registered callback on the main thread.
 */
public class ConfigManager {

    /** Results of the background calls; result is 0 or the SDK error code. */
    public interface ConfigCallback {
        void onGetNewDevConfigResult(int result, int type, Object obj);

        void OnSetNewDevConfigResult(int result);

        void OnQueryNewSystemInfoResult(int result, int type, Object object);
    }

    private static ConfigManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ConfigCallback callback;

    public static synchronized ConfigManager instance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }

    public void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    public boolean setNewDevConfig(long loginHandle, IN_SetNewDevConfig in, OUT_SetNewDevConfig out) {
        return CommonConfigServer.instance().setNewDevConfig(loginHandle, in, out);
    }

    /** Logs in to the device and writes config as the config named command of the channel. */
    public void setNewDevConfigAsync(final Device device, final int channel, final String command, final Object config) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result;
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle.handle == 0) {
                    result = loginHandle.errorCode;
                } else {
                    IN_SetNewDevConfig in = new IN_SetNewDevConfig();
                    in.nCommand = command;
                    in.nChannelID = channel;
                    in.nCommandObject = config;
                    OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
                    result = setNewDevConfig(loginHandle.handle, in, out) ? 0 : out.nErrorCode;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConfigCallback cb = callback;
                        if (cb != null) {
                            cb.OnSetNewDevConfigResult(result);
                        }
                    }
                });
            }
        }).start();
    }
}
