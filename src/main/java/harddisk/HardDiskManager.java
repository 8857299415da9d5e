package harddisk;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * Queries the hard disks of a device reached through the device SDK. The query runs off the main
 * thread (login, then the disk state); the listener gets the result on the main thread: 0 with
 * the disks, or the SDK error code (the login's or the query's) with an empty state.
 */
public class HardDiskManager {

    /** SDK state query type of the hard disk state. */
    private static final int DEVSTATE_DISK = 4;
    private static final int WAIT_TIME = 5000;

    public interface HardDiskStateListener {
        void onHardDiskState(int result, SDK_HARDDISK_STATE state);
    }

    private static final HardDiskManager INSTANCE = new HardDiskManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile HardDiskStateListener listener;

    private HardDiskManager() {
    }

    public static HardDiskManager instance() {
        return INSTANCE;
    }

    /**
     * The last listener set gets the next result; a query started for an earlier screen reports
     * to the screen that asked last.
     */
    public void setListener(HardDiskStateListener listener) {
        this.listener = listener;
    }

    public void queryState(final Device device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SDK_HARDDISK_STATE state = new SDK_HARDDISK_STATE();
                int result;
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle.handle == 0) {
                    result = loginHandle.errorCode;
                } else if (INetSDK.QueryDevState(loginHandle.handle, DEVSTATE_DISK, state, WAIT_TIME)) {
                    result = 0;
                } else {
                    result = INetSDK.GetLastError();
                }
                final int code = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HardDiskStateListener l = listener;
                        if (l != null) {
                            l.onHardDiskState(code, state);
                        }
                    }
                });
            }
        }, "HardDiskQuery").start();
    }
}
