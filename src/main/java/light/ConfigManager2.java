/*
 * Sends a channel's light settings to a device on a new worker thread and reports the SDK result
 * to the main thread. A CVI camera's coaxial light config goes through ConfigIO under
 * "CoaxialLight". A PIR camera's alarm parameters go straight to INetSDK.SetPirAlarmParam with the
 * device's login handle. The result is 0 or an SDK error code, sent to the single listener set by
 * setListener.
 */
package light;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import alarmconfig.ConfigIO;

/**
 * Saves a channel's light settings (LightConfigActivity) over the device SDK login, on a worker
 * thread: the coaxial light config of a CVI camera (named config "CoaxialLight") or a PIR camera's
 * alarm parameters. The listener set last hears the result on the main thread (0 or the SDK error).
 */
public final class ConfigManager2 {

    public interface ConfigListener {
        void onSetConfigResult(int result);

        void onSetParamResult(int result);

        void onRetryResult(int result, int tryTime);

        void onGetCoaxialLightInfo(int result, NET_CFG_COAXIAL_LIGHT_INFO lightInfo);

        void onGetPirAlarmParam(int result, NET_OUT_GET_PIR_ALARM_PARAM pirAlarmParam);

        void onGetCoaxialControlIoCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS alarmIoCaps);
    }

    /**
     * Package-private so other classes in the light package can use the same config name.
     */
    static final String CFG_CMD_COAXIAL_LIGHT = "CoaxialLight";
    /**
     * Passed as the wait time of SetPirAlarmParam; the coaxial write uses whatever ConfigIO.write
     * applies.
     */
    private static final int TIMEOUT = 10000;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ConfigManager2 INSTANCE = new ConfigManager2();

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Volatile because setListener may run on any thread while posted tasks read it on the main
     * thread.
     */
    private volatile ConfigListener listener;

    private ConfigManager2() {
    }

    public static ConfigManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier listener; results of calls still running go to whichever listener is
     * set when they arrive.
     */
    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    /** Result: ConfigListener.onSetConfigResult. */
    public void setCoaxialLightConfig(final Device device, final int channel, final NET_CFG_COAXIAL_LIGHT_INFO info) {
        // Each call starts its own named thread, so two quick saves can finish and report in
        // either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = ConfigIO.write(device, CFG_CMD_COAXIAL_LIGHT, channel, info);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Copied into a local so a listener cleared between the check and the call
                        // cannot cause a null dereference.
                        ConfigListener l = listener;
                        if (l != null) {
                            l.onSetConfigResult(result);
                        }
                    }
                });
            }
        }, "setCoaxialLightConfig").start();
    }

    /** Result: ConfigListener.onSetParamResult. */
    public void setPirAlarmParam(final Device device, final int channel, final NET_OUT_GET_PIR_ALARM_PARAM param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle login = LoginModule.instance().getLoginHandle(device);
                int code;
                // Without a usable handle, the login's own nonzero errorCode is preferred; for a
                // null login the SDK's last error is used instead.
                if (login == null || login.handle == 0) {
                    code = login != null && login.errorCode != 0 ? login.errorCode : INetSDK.GetLastError();
                } else {
                    // SetPirAlarmParam returning true is reported as 0; false reports
                    // GetLastError, read on the same thread right after the call.
                    code = INetSDK.SetPirAlarmParam(login.handle, channel, param, TIMEOUT) ? 0 : INetSDK.GetLastError();
                }
                final int result = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        ConfigListener l = listener;
                        if (l != null) {
                            l.onSetParamResult(result);
                        }
                    }
                });
            }
        }, "setPirAlarmParam").start();
    }
}
