/*
 * Reads and writes the network alarm input config through ConfigIO on a ThreadPool worker, then
 * reports on the main looper to the one listener set by setListener. Each read also reports the
 * device's alarm input and output port counts, taken from its login handle. Each save reports only
 * the result code.
 */
package alarmconfig;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

/**
 * A local device's network alarm input config (AlarmNetActivity), read and written by name off the main
 * thread. The listener hears on the main thread, with 0 for success or the SDK error.
 */
public class AlarmNetConfigManager {

    private static final String CFG_CMD_NETALARMIN = "NetAlarmIn";

    public interface Listener {
        void onAlarmNetConfigResult(int id, LoginHandle loginHandle, Integer alarmInCount, Integer alarmOutCount,
                                    CFG_NETALARMIN_INFO alarmInInfo);

        void onAlarmNetConfigSaved(int id);
    }

    private static AlarmNetConfigManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, because setListener may run on any thread while posted callbacks read it on the
     * main thread.
     */
    private volatile Listener listener;

    /**
     * Lazily created inside a synchronized method, so there is only one manager.
     */
    public static synchronized AlarmNetConfigManager instance() {
        if (sInstance == null) {
            sInstance = new AlarmNetConfigManager();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void requestConfig(final Device device, final int channelId) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final CFG_NETALARMIN_INFO info = new CFG_NETALARMIN_INFO();
                final LoginHandle[] login = new LoginHandle[1];
                final int code = ConfigIO.read(device, CFG_CMD_NETALARMIN, channelId, info, login);
                final LoginHandle handle = login[0];
                // The counts come from the login handle's deviceInfo and fall back to 0 when there
                // is no handle or no deviceInfo. For example, a login failure reports its error
                // code with 0 inputs and 0 outputs.
                final Integer alarmIn = handle != null && handle.deviceInfo != null ? handle.deviceInfo.nAlarmInPortNum : 0;
                final Integer alarmOut = handle != null && handle.deviceInfo != null ? handle.deviceInfo.nAlarmOutPortNum : 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read at delivery time, so the result goes to the listener set when the
                        // post runs. It is dropped if the listener is null.
                        Listener l = listener;
                        if (l != null) {
                            l.onAlarmNetConfigResult(code, handle, alarmIn, alarmOut, info);
                        }
                    }
                });
            }
        });
    }

    public void saveConfig(final Device device, final int channelId, final CFG_NETALARMIN_INFO info) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Writes the caller's info object; only the code goes back.
                final int code = ConfigIO.write(device, CFG_CMD_NETALARMIN, channelId, info);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Listener l = listener;
                        if (l != null) {
                            l.onAlarmNetConfigSaved(code);
                        }
                    }
                });
            }
        });
    }
}
