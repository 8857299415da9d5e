/*
 * Sends one disk-control request (a DISKCTRL_PARAM) to a logged-in device in doTask. onPostExecute
 * then hands the listener 0 on success or the SDK's last error code.
 */
package app.elvodex;

import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class DiskFormatTask extends BaseTask {
    private DiskFormatListener listener;

    public interface DiskFormatListener {
        void onFormatResult(int result);
    }

    public DiskFormatTask(Device device, DiskFormatListener listener) {
        super();
        this.mLoginDevice = device;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... args) {
        final DISKCTRL_PARAM param = new DISKCTRL_PARAM();
        param.nIndex = 0;
        param.ctrlType = 0;
        // Control type 2 with disk index 0 and control type 0; the call returns only a success
        // flag, so details come from GetLastError.
        boolean result = INetSDK.ControlDevice(handle.handle, 2, param, 5000);
        if (!result) {
            return INetSDK.GetLastError();
        } else {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer res) {
        // With no listener the result is dropped.
        if (listener != null) listener.onFormatResult(res);
    }
}
