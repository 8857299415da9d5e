package adddevice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

import app.contract2.AlarmPartView;
import app.contract2.PollPresenter;
import app.data.DeviceAddManager;
import res.DrawableRes;
import sdk.AppContext;

/**
 * Detector adding, step 4 (pairing): while the hub is in pairing mode, asks it every few seconds
 * for its accessories until the one being added (the session's serial number) shows up. Found:
 * onPairSuccess. setInterval ends the pairing early and takes the hub out of pairing mode: 1 the
 * user cancelled (onPairExit), any other value the countdown ran out (showLoading, the failure
 * page).
 */
public class PairingPresenter<T extends AlarmPartView> extends BasePresenter<T> implements PollPresenter {

    /** The user tapped cancel. */
    public static final int END_CANCELLED = 1;
    private static final long POLL_INTERVAL_MS = 3000;
    private static final int TIMEOUT = 10000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean polling;
    private volatile int generation;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (!polling) {
                return;
            }
            final int gen = generation;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final AlarmPartEntity found = findPart();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!polling || gen != generation) {
                                return;
                            }
                            if (found != null) {
                                polling = false;
                                if (isViewActive()) {
                                    mView.get().stopCountDown();
                                    mView.get().onPairSuccess(found);
                                }
                            } else {
                                handler.postDelayed(pollTask, POLL_INTERVAL_MS);
                            }
                        }
                    });
                }
            }, "detector-pairing").start();
        }
    };

    public PairingPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /** Shows the picture of the accessory's kind. */
    @Override
    public void start() {
        String type = DeviceAddManager.getSession().getDeviceType();
        mView.get().showSelectedIndex(pictureOf(type == null ? "" : type));
    }

    /** Starts asking the hub. */
    @Override
    public void poll() {
        if (polling) {
            return;
        }
        polling = true;
        handler.post(pollTask);
    }

    /** Ends the pairing: END_CANCELLED by the user, anything else because the time ran out. */
    @Override
    public void setInterval(final int reason) {
        stop();
        final DeviceEntity hub = DeviceAddManager.getSession().getDeviceEntity();
        final String partSn = DeviceAddManager.getSession().getDeviceSn();
        if (hub != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppContext.getDeviceService().cancelPair(hub.getSN(), hub.getUserName(), hub.getRealPwd(), partSn, TIMEOUT);
                    } catch (Exception e) {
                        // the hub leaves pairing mode by itself after its own timeout
                    }
                }
            }, "detector-pairing-cancel").start();
        }
        if (!isViewActive()) {
            return;
        }
        if (reason == END_CANCELLED) {
            mView.get().onPairExit();
        } else {
            mView.get().showLoading();
        }
    }

    @Override
    public void stop() {
        polling = false;
        generation++;
        handler.removeCallbacks(pollTask);
    }

    private static AlarmPartEntity findPart() {
        DeviceEntity hub = DeviceAddManager.getSession().getDeviceEntity();
        String partSn = DeviceAddManager.getSession().getDeviceSn();
        if (hub == null || partSn == null) {
            return null;
        }
        try {
            List<AlarmPartEntity> parts = AppContext.getDeviceService().queryAlarmParts(hub.getSN(), hub.getUserName(), hub.getRealPwd(),
                    null, TIMEOUT);
            if (parts != null) {
                for (AlarmPartEntity part : parts) {
                    if (partSn.equalsIgnoreCase(part.getSn())) {
                        return part;
                    }
                }
            }
        } catch (Exception e) {
            // the hub did not answer this time; the next poll asks again
        }
        return null;
    }

    /** The picture of an accessory kind, by the model or type marker it carries. */
    private static int pictureOf(String type) {
        if (type.contains(DeviceAddManager.MODEL_ARD323)) {
            return DrawableRes.devicemanager_adddevice_detector_gatemagnetism_n;
        } else if (type.contains(DeviceAddManager.MODEL_ARD912)) {
            return DrawableRes.devicemanager_adddevice_detector_immersion_n;
        } else if (type.contains(DeviceAddManager.MODEL_ARA13) || type.contains(DeviceAddManager.MODEL_ARA12)) {
            return DrawableRes.devicemanager_adddevice_detector_warning_n;
        } else if (type.contains(DeviceAddManager.MODEL_ARM7011) || type.contains(DeviceAddManager.MODEL_ARM7012)) {
            return DrawableRes.devicemanager_adddevice_detector_relay_n;
        } else if (type.contains(DeviceAddManager.MODEL_ARK30T)) {
            return DrawableRes.devicemanager_adddevice_detector_control_n;
        } else if (type.contains(DeviceAddManager.MODEL_ARA24)) {
            return DrawableRes.devicemanager_adddevice_detector_reprater_n;
        }
        return DrawableRes.devicemanager_adddevice_detector_pir_n;
    }
}
