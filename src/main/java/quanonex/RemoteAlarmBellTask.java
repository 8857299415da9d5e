/*
 * Writes the remote alarm bell mode of one channel to a logged-in device and reports the outcome
 * to a callback, along with the channel and mode so the caller can match the reply.
 */
package quanonex;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_REMOTE_ALARM_BELL_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class RemoteAlarmBellTask extends BaseTask {
    private int channel;
    private BellCallback callback;
    private int mode;

    public RemoteAlarmBellTask(Device mLoginDevice, int channel, int mode, BellCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.mode = mode;
        this.callback = callback;
    }


    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_CFG_REMOTE_ALARM_BELL_INFO info = new NET_CFG_REMOTE_ALARM_BELL_INFO();
        info.emMode = mode;
        // Sends config command 1502 with a 5-second timeout and no extra buffers; in the info
        // object, only emMode is set.
        boolean ret = INetSDK.SetConfig(loginHandle.handle, 1502
                , channel, info, 5 * 1000, null, null);
        if (ret) {
            return 0;
        } else {
            // On failure, returns the SDK's last error code; 0 means success.
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if(callback!=null){
            callback.onBellSet(integer, channel, mode);
        }
    }

    public interface BellCallback {
        public void onBellSet(int error, int channel, int mode);
    }

}
