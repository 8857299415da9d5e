/*
 * Sends a disk control request for one disk state to a device on an AsyncTask background thread.
 * It hands the result code to a listener on the main thread. Zero means success; otherwise the
 * code comes from login or from the SDK's last error.
 */
package app.devicecontrol;

import android.os.AsyncTask;

import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

public class DiskFormatTask extends AsyncTask<String, String, Integer> {

    private DiskFormatListener listener;
    private NET_DEV_DISKSTATE diskState;
    protected Device device;
    private int diskIndex;

    public DiskFormatTask(Device device, NET_DEV_DISKSTATE diskState, DiskFormatListener listener, int diskIndex) {
        this.listener = listener;
        this.device = device;
        this.diskState = diskState;
        this.diskIndex = diskIndex;
    }

    @Override
    protected Integer doInBackground(String... params) {

        DISKCTRL_PARAM diskctrlParam = new DISKCTRL_PARAM();
        // Index and control type are fixed at 0; the caller's diskIndex is never put in the
        // request and only goes back to the listener.
        diskctrlParam.nIndex = 0;
        diskctrlParam.ctrlType = 0;
        diskctrlParam.stuDisk=diskState;
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        long mLoginHandle = loginHandle.handle;
        // A zero handle means login failed, so its error code is returned without contacting the
        // device.
        if(mLoginHandle == 0){
            return loginHandle.errorCode;
        }
        // 远程磁盘控制
        if (!INetSDK.ControlDevice(mLoginHandle, 2, diskctrlParam, 20000)) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onDiskFormatted(result, diskIndex);
        }
    }

    public interface DiskFormatListener {
        void onDiskFormatted(Integer result, int diskIndex);
    }
}
