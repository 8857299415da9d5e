package cloudaccount;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * Device account operations of the remote-config pages (ModifyPasswordActivity): changes the
 * password of the device user the app logs in with, over the device SDK, on a worker thread.
 * The result goes, on the main thread, to the callback set last: 0 on success, else the SDK's error code.
 */
public final class CloudAccountManager {

    public interface Callback {
        void onOperationResult(int resultCode);
    }

    private static final int TIMEOUT = 10000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final CloudAccountManager INSTANCE = new CloudAccountManager();

    private volatile Callback callback;

    private CloudAccountManager() {
    }

    public static CloudAccountManager instance() {
        return INSTANCE;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void modifyDevicePassword(final Device device, final String oldPassword, final String newPassword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result;
                LoginHandle login = LoginModule.instance().getLoginHandle(device);
                if (login == null || login.handle == 0) {
                    result = login != null && login.errorCode != 0 ? login.errorCode : INetSDK.GetLastError();
                } else if (INetSDK.ModifyUserPassword(login.handle, device.getUserName(), oldPassword, newPassword, TIMEOUT)) {
                    result = 0;
                } else {
                    result = INetSDK.GetLastError();
                }
                final int code = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback cb = callback;
                        if (cb != null) {
                            cb.onOperationResult(code);
                        }
                    }
                });
            }
        }, "modifyDevicePassword").start();
    }
}
