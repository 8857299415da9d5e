/*
 * Fetches and saves one alarm input config through ConfigIO on a ThreadPool worker. It then posts
 * the outcome to the main looper, where the single registered listener is told. There is one
 * lazily created instance. addListener replaces the listener instead of adding to it.
 */
package alarmconfig;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

/**
 * A local device's alarm input config (AlarmMotionActivity): the "Alarm" config of input channelId, read
 * and written off the main thread. The listener (the screen in front, set by addListener) hears on the
 * main thread, with 0 or the SDK error.
 */
public class AlarmConfigController {

    private static final String CFG_CMD_ALARMINPUT = "Alarm";

    public interface AlarmConfigListener {
        void onGetConfigResult(int errorID, LoginHandle handle, Integer channelId, Integer alarmInId, CFG_ALARMIN_INFO alarmInInfo);

        void onSaveConfigResult(int errorID);
    }

    private static AlarmConfigController sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it can be set from any thread while posted runnables read it on the main
     * thread.
     */
    private volatile AlarmConfigListener listener;

    /**
     * Lazily created and synchronized, so concurrent first calls share one instance.
     */
    public static synchronized AlarmConfigController getInstance() {
        if (sInstance == null) {
            sInstance = new AlarmConfigController();
        }
        return sInstance;
    }

    public void addListener(AlarmConfigListener listener) {
        this.listener = listener;
    }

    public void getAlarmInfo(final Device device, final int channelId) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final CFG_ALARMIN_INFO info = new CFG_ALARMIN_INFO();
                // A one-element array lets ConfigIO.read hand back the login handle next to its
                // result code.
                final LoginHandle[] login = new LoginHandle[1];
                final int code = ConfigIO.read(device, CFG_CMD_ALARMINPUT, channelId, info, login);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the posted runnable runs, not when the request
                        // was made. A result therefore goes to whichever screen is registered
                        // then, or is dropped if none is.
                        AlarmConfigListener l = listener;
                        if (l != null) {
                            // channelId is passed as both the channel and the alarm input id.
                            l.onGetConfigResult(code, login[0], channelId, channelId, info);
                        }
                    }
                });
            }
        });
    }

    public void saveAlarmInfo(final Device device, final int channelId, final CFG_ALARMIN_INFO info) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Sends the caller's info object as it stands; the listener only gets the result
                // code.
                final int code = ConfigIO.write(device, CFG_CMD_ALARMINPUT, channelId, info);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AlarmConfigListener l = listener;
                        if (l != null) {
                            l.onSaveConfigResult(code);
                        }
                    }
                });
            }
        });
    }
}
