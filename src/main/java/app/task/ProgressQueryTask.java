package app.task;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * Reads how far a device's online upgrade has got (CloudUpgraderGetState). The callback gets the
 * result (0, or the login's or the SDK's error code), the caller's command number back, and the
 * state.
 */
public class ProgressQueryTask extends AsyncTask<String, Integer, Integer> {

    private static final int WAIT_TIME = 5000;

    public interface ProgressQueryCallback {
        void onUpgradeProgress(int result, int cmd, NET_OUT_GET_CLOUD_UPGRADER_STATE upgradeState);
    }

    private final Device device;
    private final int cmd;
    private final ProgressQueryCallback callback;
    private final NET_OUT_GET_CLOUD_UPGRADER_STATE state = new NET_OUT_GET_CLOUD_UPGRADER_STATE();

    public ProgressQueryTask(Device device, int cmd, ProgressQueryCallback callback) {
        this.device = device;
        this.cmd = cmd;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (handle.handle == 0) {
            return handle.errorCode;
        }
        return INetSDK.CloudUpgraderGetState(handle.handle, null, state, WAIT_TIME) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onUpgradeProgress(result, cmd, state);
        }
    }
}
