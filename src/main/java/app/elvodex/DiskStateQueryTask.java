/*
 * Queries a device's hard-disk state over the SDK and reports a status code, plus the first disk's
 * used and free space, to a listener. doTask fills the two space fields, and onPostExecute passes
 * them in used-then-free order.
 */
package app.elvodex;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class DiskStateQueryTask extends BaseTask {

    private int freeSpace;
    private int usedSpace;
    private DiskStateListener listener;

    public interface DiskStateListener {
        void onStateResult(int result, int firstParam, int secondParam);
    }

    public DiskStateQueryTask(Device device, DiskStateListener listener) {
        super();
        this.mLoginDevice = device;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... args) {
        SDK_HARDDISK_STATE state = new SDK_HARDDISK_STATE();
        final boolean result = INetSDK.QueryDevState(handle.handle, 4, state, 5000);
        // Result codes: -1 when the query fails, 0 when the device reports no disks, 1 when the
        // fields hold the first disk's figures.
        if (!result) {
            return -1;
        }
        if (state.dwDiskNum <= 0) {
            return 0;
        }
        NET_DEV_DISKSTATE diskState = state.stDisks[0];
        freeSpace = diskState.dwFreeSpace;
        // Used space is volume minus free, e.g. volume 1000 and free 400 give 600.
        usedSpace = diskState.dwVolume - freeSpace;
        return 1;
    }

    @Override
    protected void onPostExecute(Integer res) {
        // On -1 or 0 the space fields are not set in this run, so a fresh task reports 0 and 0.
        if (listener != null) listener.onStateResult(res, usedSpace, freeSpace);
    }
}
