/*
 * Reads and writes one alarm box input's config through ConfigIO on a ThreadPool worker, then
 * reports on the main looper to the single listener set by setListener. A later setListener
 * replaces the earlier one, so only the screen registered at delivery time hears results.
 */
package alarmconfig;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

/**
 * An alarm box input's config (AlarmboxInActivity): the device's "LocalExtAlarm" config of input index,
 * read and written off the main thread. The listener hears on the main thread, with 0 or the SDK error.
 */
public class AlarmboxConfigManager {

    private static final String CFG_CMD_LOCALEXTALARM = "LocalExtAlarm";

    public interface ConfigListener {
        void onGetConfigResult(int result, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO alarmInfo);

        void onSaveConfigResult(int result);
    }

    private static AlarmboxConfigManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so a listener swapped on another thread is seen by the posted main-thread
     * callbacks.
     */
    private volatile ConfigListener listener;

    /**
     * Lazy, synchronized creation of the shared manager.
     */
    public static synchronized AlarmboxConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new AlarmboxConfigManager();
        }
        return sInstance;
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    /**
     * The input index is sent as the config's channel number.
     */
    public void getConfig(final Device device, final int index) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final CFG_LOCAL_EXT_ALARME_INFO info = new CFG_LOCAL_EXT_ALARME_INFO();
                // Lets ConfigIO.read return the login handle alongside its code; the handle may be
                // null if login failed.
                final LoginHandle[] login = new LoginHandle[1];
                final int code = ConfigIO.read(device, CFG_CMD_LOCALEXTALARM, index, info, login);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Taken once at delivery; a null listener drops the result.
                        ConfigListener l = listener;
                        if (l != null) {
                            l.onGetConfigResult(code, login[0], info);
                        }
                    }
                });
            }
        });
    }

    public void setConfig(final Device device, final int index, final CFG_LOCAL_EXT_ALARME_INFO info) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Only the result code reaches the listener on save.
                final int code = ConfigIO.write(device, CFG_CMD_LOCALEXTALARM, index, info);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConfigListener l = listener;
                        if (l != null) {
                            l.onSaveConfigResult(code);
                        }
                    }
                });
            }
        });
    }
}
