/*
 * Reads and writes one recorder channel's "NetMonitorAbort" config through ConfigIO. Each get or
 * save runs on the shared ThreadPool and posts its result code to the main thread. There it goes
 * to the single callback stored by addCallback. The screen sets itself as callback, then calls
 * getConfig and later saveConfig with the edited info object.
 */
package ia;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

import alarmconfig.ConfigIO;

/**
 * The "IPC offline" alarm config of a recorder's channel (AlarmIpcOutlineActivity): the device's
 * "NetMonitorAbort" config, read and written off the main thread. The callback (the screen in front,
 * set by addCallback) hears on the main thread, with 0 or the SDK error.
 */
public class ConfigManager {

    /**
     * The named config passed to both ConfigIO.read and ConfigIO.write, so reads and saves address
     * the same device config.
     */
    private static final String CFG_CMD_NETMONITORABORT = "NetMonitorAbort";

    public interface ConfigCallback {
        void onGetConfigResult(int errCode, LoginHandle handle, Integer userData, Integer channel, CFG_NET_MONITOR_ABORT_INFO abortInfo);

        void onSaveConfigResult(int errCode);
    }

    private static ConfigManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is written by whichever thread calls addCallback and read inside tasks
     * posted to the main thread.
     */
    private volatile ConfigCallback callback;

    /**
     * Lazily created, with synchronized so that two first callers cannot create two instances with
     * separate callbacks.
     */
    public static synchronized ConfigManager instance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }

    /**
     * Replaces the previous callback rather than adding one; passing null makes later results be
     * dropped.
     */
    public void addCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    public void getConfig(final Device device, final int channel) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final CFG_NET_MONITOR_ABORT_INFO info = new CFG_NET_MONITOR_ABORT_INFO();
                // A one-element array lets ConfigIO.read hand back the login handle it used, which
                // the callback receives along with the result code.
                final LoginHandle[] login = new LoginHandle[1];
                final int code = ConfigIO.read(device, CFG_CMD_NETMONITORABORT, channel, info, login);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read when the posted task runs, not when the request
                        // started, so a result reaches whichever screen is set at delivery time.
                        ConfigCallback c = callback;
                        if (c != null) {
                            // The userData argument is always 0 here.
                            c.onGetConfigResult(code, login[0], 0, channel, info);
                        }
                    }
                });
            }
        });
    }

    public void saveConfig(final Device device, final int channel, final CFG_NET_MONITOR_ABORT_INFO info) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // The caller's info object is written as it is; the worker only reads it, so the
                // caller should not change it until onSaveConfigResult arrives.
                final int code = ConfigIO.write(device, CFG_CMD_NETMONITORABORT, channel, info);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConfigCallback c = callback;
                        if (c != null) {
                            c.onSaveConfigResult(code);
                        }
                    }
                });
            }
        });
    }
}
