/*
 * Saves one channel's tamper detection config as a Runnable. run calls ConfigIO.write with the
 * same VideoBlind command name that ShelterConfigLoader reads, on whichever thread runs it. Only
 * the callback is moved to the main looper, through a new Handler.
 */
package oa;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.mobilecommon.entity.db.Device;

import alarmconfig.ConfigIO;

/**
 * Writes a channel's tamper detection config; the callback hears on the main thread (0 or the SDK error).
 */
public class ShelterConfigSaver implements Runnable {

    public interface Callback {
        void onConfigSaved(int errorCode);
    }

    private final Device device;
    private final int channel;
    private final CFG_SHELTER_INFO info;
    private final Callback callback;

    public ShelterConfigSaver(Device device, int channel, CFG_SHELTER_INFO info, Callback callback) {
        this.device = device;
        this.channel = channel;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void run() {
        final int code = ConfigIO.write(device, ShelterConfigLoader.CFG_CMD_VIDEOBLIND, channel, info);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no callback the result code is dropped; the write has already happened by
                // then.
                if (callback != null) {
                    callback.onConfigSaved(code);
                }
            }
        });
    }
}
