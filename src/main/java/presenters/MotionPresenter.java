/*
 * Reads and writes the PIR zones and range of one device on ThreadPool worker threads, using the
 * device's serial number, user name and password with a fifteen-second timeout, and posts every
 * result back through a main-looper Handler so the view is touched only on the UI thread.
 * loadConfig hands the view a zone map keyed by zone index plus the range; saveConfig turns such a
 * map back into an ordered list. The seek bar callbacks are forwarded unchanged to the view.
 */
package presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.things.PirConfigInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

import res.StringRes;
import sdk.AppContext;
import views.MotionView;

/**
 * Loads and saves a door station's PIR detection (zones and range) for VTOMotionActivity, with the
 * device's own account. It also listens to the range bar and hands its moves to the view.
 */
public class MotionPresenter implements SeekBar.OnSeekBarChangeListener {
    /**
     * Timeout in milliseconds passed to each device-service call.
     */
    private static final int TIMEOUT = 15 * 1000;

    private final MotionView view;
    private final DeviceEntity device;
    /**
     * Carries worker results to the UI thread, where all view methods are called.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MotionPresenter(Context context, MotionView view, DeviceEntity device) {
        this.view = view;
        this.device = device;
    }

    public void loadConfig() {
        if (device == null) {
            // Without a device the view gets no zones and range 0 at once, with no progress dialog
            // shown.
            view.onMotionLoaded(new SparseBooleanArray(), 0);
            return;
        }
        view.showProgressDialog();
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                SparseBooleanArray states = new SparseBooleanArray();
                int range = 0;
                try {
                    PirConfigInfo config = AppContext.getDeviceService().getPirConfig(device.getSN(), device.getUserName(),
                            device.getRealPwd(), TIMEOUT);
                    List<Boolean> zones = config.getZones();
                    // A null zone list leaves the map empty; Boolean.TRUE.equals turns a null
                    // entry into false.
                    for (int i = 0; zones != null && i < zones.size(); i++) {
                        states.put(i, Boolean.TRUE.equals(zones.get(i)));
                    }
                    range = config.getRange();
                } catch (BusinessException e) {
                    // On failure the view still gets a result: an empty zone map and, since range
                    // is assigned last, range 0.
                    states.clear();
                }
                final SparseBooleanArray loaded = states;
                final int progress = range;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgressDialog();
                        view.onMotionLoaded(loaded, progress);
                    }
                });
            }
        });
    }

    /** Saves the zones (key = zone) and range; the page closes once the device took them. */
    public void saveConfig(SparseBooleanArray states, int progress) {
        if (device == null || states == null) {
            return;
        }
        final PirConfigInfo config = new PirConfigInfo();
        List<Boolean> zones = new ArrayList<>();
        // The list is filled for indexes 0 up to the map's size, matching the 0-based keys
        // loadConfig produces.
        for (int i = 0; i < states.size(); i++) {
            zones.add(states.get(i));
        }
        config.setZones(zones);
        config.setRange(progress);
        view.showProgressDialog();
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    ok = AppContext.getDeviceService().setPirConfig(device.getSN(), device.getUserName(), device.getRealPwd(),
                            config, TIMEOUT);
                } catch (BusinessException e) {
                    // A thrown error is handled the same as a false answer from the device.
                    ok = false;
                }
                final boolean saved = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgressDialog();
                        if (saved) {
                            view.showToast(StringRes.common_msg_save_cfg_success);
                            // The page closes only on success; on failure it stays open with the
                            // values the user set.
                            view.onClose();
                        } else {
                            view.showToast(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        view.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        view.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        view.onStopTrackingTouch(seekBar);
    }
}
