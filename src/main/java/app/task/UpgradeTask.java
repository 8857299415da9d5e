package app.task;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * Starts a device's online firmware upgrade to the version a check found (CloudUpgraderExecute).
 * The callback gets 0 when the device started it, else the login's or the SDK's error code.
 */
public class UpgradeTask extends AsyncTask<String, Integer, Integer> {

    private static final int WAIT_TIME = 10000;

    public interface UpgradeTaskCallback {
        void onUpgradeResult(int result);
    }

    private final Device device;
    private final NET_OUT_CHECK_CLOUD_UPGRADER upgradeInfo;
    private final UpgradeTaskCallback callback;

    public UpgradeTask(Device device, NET_OUT_CHECK_CLOUD_UPGRADER upgradeInfo, UpgradeTaskCallback callback) {
        this.device = device;
        this.upgradeInfo = upgradeInfo;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (handle.handle == 0) {
            return handle.errorCode;
        }
        return INetSDK.CloudUpgraderExecute(handle.handle, upgradeInfo, null, WAIT_TIME) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onUpgradeResult(result);
        }
    }
}
