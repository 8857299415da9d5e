/*
 * Writes a channel's motion detection config through ConfigIO.write under the same config name
 * that ChannelCallbacks reads. A CFG_MOTION_INFO loaded by ChannelCallbacks and then edited can be
 * handed straight back here to be saved.
 */
package callbacks;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.db.Device;

import alarmconfig.ConfigIO;

/**
 * Saves a channel's motion detection config in the background; the listener hears on the main thread
 * (0 or the SDK error).
 */
public class MotionConfigCallbacks extends AsyncTask<String, Void, Integer> {

    public interface MotionInfoSaveListener {
        void onMotionConfigSaved(int msgId);
    }

    private final Device device;
    private final int channelId;
    /**
     * The config object is held by reference, not copied. Changes made to it before doInBackground
     * runs are what gets written.
     */
    private final CFG_MOTION_INFO motionInfo;
    private final MotionInfoSaveListener listener;

    public MotionConfigCallbacks(Device device, int channelId, CFG_MOTION_INFO motionInfo, MotionInfoSaveListener listener) {
        this.device = device;
        this.channelId = channelId;
        this.motionInfo = motionInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return ConfigIO.write(device, ChannelCallbacks.CFG_CMD_MOTIONDETECT, channelId, motionInfo);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onMotionConfigSaved(result);
        }
    }
}
