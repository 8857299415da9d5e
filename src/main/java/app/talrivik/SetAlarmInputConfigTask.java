/*
 * Sends a caller-built ExAlarm config object to one channel of a device over the login handle that
 * BaseTask passes into doTask, then hands the resulting code to one listener. AlarmInputManager
 * starts this task and relays that code to its own listener as onChannelChanged.
 */
package app.talrivik;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * Writes the ExAlarm config for one channel, the same command that AlarmInputConfigFetcher reads.
 */
public class SetAlarmInputConfigTask extends BaseTask {
    private int channelId;
    private SetConfigListener listener;
    private CFG_EXALARMINPUT_INFO info;

    public SetAlarmInputConfigTask(Device mLoginDevice, int channelId, CFG_EXALARMINPUT_INFO info, SetConfigListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channelId = channelId;
        this.listener = listener;
        // The caller's object is kept by reference, so any change made to it before doTask runs is
        // what gets written.
        this.info = info;
    }

    @Override
    protected Integer doTask(LoginHandle mLoginHandle, String... params) {
        IN_SetNewDevConfig inSetNormalConfig = new IN_SetNewDevConfig();
        inSetNormalConfig.nCommand = "ExAlarm";
        inSetNormalConfig.nChannelID = channelId;
        // The config object is the payload here, as outData is the target in
        // AlarmInputConfigFetcher.
        inSetNormalConfig.nCommandObject = info;
        OUT_SetNewDevConfig outInfo = new OUT_SetNewDevConfig();
        // Returns 0 on success, otherwise the config server's error code. The listener receives it
        // in onPostExecute.
        if (!CommonConfigServer.instance().setNewDevConfig(mLoginHandle.handle, inSetNormalConfig, outInfo)) {
            return outInfo.nErrorCode;
        } else {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With no listener the result is dropped.
        if (listener != null) {
            listener.onConfigSet(result);
        }
    }

    public interface SetConfigListener {
        void onConfigSet(int errorCode);
    }
}
