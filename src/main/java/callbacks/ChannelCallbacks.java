package callbacks;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

import alarmconfig.ConfigIO;

/**
 * Loads a channel's motion detection config (the device's "MotionDetect" config) in the background; the
 * listener hears on the main thread: 0 or the SDK error, the login, the alarm output count, the config.
 */
public class ChannelCallbacks extends AsyncTask<String, Void, Integer> {

    static final String CFG_CMD_MOTIONDETECT = "MotionDetect";

    public interface ChannelSelectListener {
        void onMotionConfigLoaded(int msgId, LoginHandle loginHandle, int alarmoutChannelCount, CFG_MOTION_INFO motionInfo);
    }

    private final Device device;
    private final int channelId;
    private final ChannelSelectListener listener;
    private final CFG_MOTION_INFO info = new CFG_MOTION_INFO();
    private final LoginHandle[] login = new LoginHandle[1];

    public ChannelCallbacks(Device device, int channelId, ChannelSelectListener listener) {
        this.device = device;
        this.channelId = channelId;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return ConfigIO.read(device, CFG_CMD_MOTIONDETECT, channelId, info, login);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            int alarmOut = login[0] != null && login[0].deviceInfo != null ? login[0].deviceInfo.nAlarmOutPortNum : 0;
            listener.onMotionConfigLoaded(result, login[0], alarmOut, info);
        }
    }
}
