package oa;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

import alarmconfig.ConfigIO;

/**
 * Reads a channel's tamper detection config (the device's "VideoBlind" config); the callback hears on
 * the main thread: 0 or the SDK error, the login, the device's alarm output count and the config.
 */
public class ShelterConfigLoader implements Runnable {

    static final String CFG_CMD_VIDEOBLIND = "VideoBlind";

    public interface Callback {
        void onConfigLoaded(int errorCode, LoginHandle handle, int alarmoutCount, CFG_SHELTER_INFO pConfig);
    }

    private final Device device;
    private final int channel;
    private final Callback callback;

    public ShelterConfigLoader(Device device, int channel, Callback callback) {
        this.device = device;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void run() {
        final CFG_SHELTER_INFO info = new CFG_SHELTER_INFO();
        final LoginHandle[] login = new LoginHandle[1];
        final int code = ConfigIO.read(device, CFG_CMD_VIDEOBLIND, channel, info, login);
        final int alarmOut = login[0] != null && login[0].deviceInfo != null ? login[0].deviceInfo.nAlarmOutPortNum : 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onConfigLoaded(code, login[0], alarmOut, info);
                }
            }
        });
    }
}
