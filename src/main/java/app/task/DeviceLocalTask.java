package app.task;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.login.LoginHandle;

/**
 * After a local alarm box is stored: starts listening to its alarms over the login that added it,
 * on a worker thread. The handler gets what 1 when listening started, else what -1 with the SDK's
 * error as arg1.
 */
public class DeviceLocalTask {

    private final Handler handler;

    public DeviceLocalTask(Handler handler) {
        this.handler = handler;
    }

    public void start(final LoginHandle loginHandle) {
        if (loginHandle == null || loginHandle.handle == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (INetSDK.StartListenEx(loginHandle.handle)) {
                    handler.obtainMessage(1).sendToTarget();
                } else {
                    handler.obtainMessage(-1, INetSDK.GetLastError(), 0).sendToTarget();
                }
            }
        }, "alarmbox-listen").start();
    }
}
