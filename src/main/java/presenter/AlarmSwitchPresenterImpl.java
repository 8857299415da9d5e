/*
 * Each view call runs on its own background thread. It gets a cloud login handle with the user's
 * token, reads or writes the device config, and keeps the new switch state only when the device
 * call succeeded. It then posts that state and a failure flag through the main-thread handler.
 * dispatchIntentData must run first, since login returns 0 while device is null. Motion detection
 * travels as a CFG_MOTION_INFO through CommonConfigServer, and SMD travels as JSON through
 * DeviceRpc.
 */
package presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.message.mvp.AlarmDetailView;
import app.message.mvp.AlarmSwitchPresenter;
import app.push.DeviceRpc;
import sdk.AppContext;

/**
 * The motion detection and smart motion detection (SMD) switches of a cloud device
 * (PushCloudEnableConfigActivity; extras deviceId = row id + 1000000, name and channelNum, the
 * channel the settings were opened for), read and set on the device over its cloud login. SMD is
 * shown only while motion detection is on.
 * <p>
 * The view's calls, by name: setEditMode(on) sets motion detection, selectAll loads the SMD
 * switch, setAllRead(on) sets SMD. Answers: hideLoading + showSelectState(on, error) for motion,
 * showEmpty + showEditState(on, error) for SMD.
 */
public class AlarmSwitchPresenterImpl<T extends AlarmDetailView> extends BasePresenter<T> implements AlarmSwitchPresenter {

    /**
     * The deviceId extra is this base plus the DeviceDao row id; an extra of 1000005 looks up row
     * 5.
     */
    private static final int CLOUD_ID_BASE = 1000000;
    private static final String MOTION_CONFIG = "MotionDetect";
    private static final String SMD_CONFIG = "SmartMotionDetect";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DeviceEntity device;
    private int channel;
    /**
     * Last known switch states, changed only after a successful read or write, so a failed call
     * shows the previous state alongside its failure flag.
     */
    private boolean motionOn;
    private boolean smdOn;

    public AlarmSwitchPresenterImpl(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        int deviceId = intent.getIntExtra("deviceId", -1);
        device = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceById(deviceId - CLOUD_ID_BASE);
        // A missing or negative channelNum extra falls back to channel 0.
        channel = Math.max(0, intent.getIntExtra("channelNum", -1));
        String name = intent.getStringExtra("name");
        T view = getView();
        if (view != null) {
            // The title text: the name extra, else the stored device name, else an empty string.
            view.showError(name != null ? name : device != null ? device.getDeviceName() : "");
        }
        background(() -> {
            long handle = login();
            // A zero handle means no login, so motion stays null and the view is told the read
            // failed.
            CFG_MOTION_INFO motion = handle == 0 ? null : readMotion(handle);
            if (motion != null) {
                motionOn = motion.bEnable;
            }
            post(v -> {
                v.hideLoading();
                v.showSelectState(motionOn, motion == null);
            });
        });
    }

    /** Turns motion detection on or off. */
    @Override
    public void setEditMode(final boolean on) {
        background(() -> {
            long handle = login();
            // The whole current motion config is read first and only bEnable is changed, so its
            // other settings are written back as the device holds them.
            CFG_MOTION_INFO motion = handle == 0 ? null : readMotion(handle);
            boolean ok = false;
            if (motion != null) {
                motion.bEnable = on;
                IN_SetNewDevConfig in = new IN_SetNewDevConfig();
                in.nCommand = MOTION_CONFIG;
                in.nChannelID = channel;
                in.nCommandObject = motion;
                ok = CommonConfigServer.instance().setNewDevConfig(handle, in, new OUT_SetNewDevConfig());
            }
            if (ok) {
                motionOn = on;
            }
            final boolean failed = !ok;
            post(v -> v.showSelectState(motionOn, failed));
        });
    }

    /** Loads the SMD switch (motion detection is on). */
    @Override
    public void selectAll() {
        background(() -> {
            long handle = login();
            JsonElement smd = handle == 0 ? null : DeviceRpc.getConfig(handle, SMD_CONFIG);
            // A null result counts as a failed read and leaves smdOn unchanged.
            Boolean enabled = DeviceRpc.isEnabled(smd);
            if (enabled != null) {
                smdOn = enabled;
            }
            post(v -> {
                v.showEmpty();
                v.showEditState(smdOn, enabled == null);
            });
        });
    }

    /** Turns SMD on or off. */
    @Override
    public void setAllRead(final boolean on) {
        background(() -> {
            long handle = login();
            boolean ok = false;
            if (handle != 0) {
                JsonElement smd = DeviceRpc.getConfig(handle, SMD_CONFIG);
                JsonElement table;
                // An existing SMD table keeps its other fields and only has its enable flag
                // changed; if none was read, a table holding just Enable is written.
                if (smd != null) {
                    table = DeviceRpc.withEnable(smd, on);
                } else {
                    JsonObject o = new JsonObject();
                    o.addProperty("Enable", on);
                    table = o;
                }
                ok = DeviceRpc.setConfig(handle, SMD_CONFIG, table);
            }
            if (ok) {
                smdOn = on;
            }
            final boolean failed = !ok;
            post(v -> v.showEditState(smdOn, failed));
        });
    }

    private long login() {
        if (device == null) {
            return 0;
        }
        // 0 stands for no device or no handle, and every caller treats it as not logged in.
        LoginHandle h = LoginModule.instance().getLoginCloudHandle(device, AppContext.getUserProvider().getToken());
        return h == null ? 0 : h.handle;
    }

    private CFG_MOTION_INFO readMotion(long handle) {
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = MOTION_CONFIG;
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        CFG_MOTION_INFO motion = new CFG_MOTION_INFO();
        // The config is filled into motion through out.outData; the result is null when
        // getNewDevConfig returns false.
        out.outData = motion;
        return CommonConfigServer.instance().getNewDevConfig(handle, in, out) ? motion : null;
    }

    private interface ViewAction<V> {
        void run(V view);
    }

    private void post(final ViewAction<T> action) {
        mainHandler.post(() -> {
            // The view is fetched again when the posted task runs, because the background work may
            // finish after the screen has gone; inactive views get nothing.
            T view = getView();
            if (view != null && view.isViewActive()) {
                action.run(view);
            }
        });
    }

    private static void background(Runnable task) {
        // Each call starts its own thread, and nothing orders two calls, so their answers reach
        // the view in the order they finish.
        new Thread(task, "AlarmSwitchPresenter").start();
    }
}
