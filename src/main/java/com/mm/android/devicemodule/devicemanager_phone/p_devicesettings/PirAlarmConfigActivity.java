/*
 * Three zone check boxes are created in code, and the range bar is tied to the presenter.
 * loadConfig fills them through onMotionLoaded, and Save hands the check states keyed 0 to 2, plus
 * the bar's progress, to saveConfig. The presenter is built from the stored DeviceEntity found by
 * the device's serial. initData closes the page before any load when the intent has no device or
 * no cloud device. Toasts, the wait dialog and closing are the MotionView callbacks the presenter
 * drives.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;

import app.res2.DrawableRes2;
import presenters.MotionPresenter;
import res.IdRes2;
import res.StringRes;
import sdk.AppContext;
import views.MotionView;

/**
 * PIR alarm settings of a cloud device with the AlarmPIRV2 ability (DeviceFunctionCombineActivity's
 * alarm settings row, extra "device"): which PIR zones detect, and the detection range, loaded and
 * saved through MotionPresenter as for a door station's PIR page.
 */
public class PirAlarmConfigActivity extends BaseMvpActivity implements MotionView, View.OnClickListener {
    /**
     * Fixed zone count. The view array, the labels and the keys of every saved or loaded state all
     * use it.
     */
    private static final int ZONES = 3;

    private MotionPresenter presenter;
    private final CheckBox[] zoneViews = new CheckBox[ZONES];
    private SeekBar rangeBar;
    private TextView rangeText;

    private Device device;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_pir_alarm_config);
    }

    @Override
    protected void initPresenter() {
        device = (Device) getIntent().getSerializableExtra("device");
        // The hub's device carries the decrypted password; the stored row (as VTOMotionActivity reads it) is used.
        DeviceEntity entity = device != null && device.getCloudDevice() != null
                ? DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(device.getCloudDevice().getSN())
                : null;
        // entity is null when the intent lacks a device or a cloud device. initData then finishes
        // the page before the presenter is asked to load.
        presenter = new MotionPresenter(this, this, entity);
    }

    @Override
    protected void initView() {
        ImageView back = findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        findViewById(IdRes2.title_right_text).setOnClickListener(this);
        LinearLayout zones = findViewById(R.id.pir_alarm_zones);
        for (int i = 0; i < ZONES; i++) {
            zoneViews[i] = new CheckBox(this);
            // Labels are 1-based while the state keys are 0-based, so box "1" is key 0.
            zoneViews[i].setText(String.valueOf(i + 1));
            zones.addView(zoneViews[i]);
        }
        rangeText = findViewById(R.id.pir_alarm_range_value);
        rangeBar = findViewById(R.id.pir_alarm_range);
        // The bar reports to the presenter, so presenter must already exist when this runs.
        rangeBar.setOnSeekBarChangeListener(presenter);
    }

    @Override
    protected void initData() {
        if (device == null || device.getCloudDevice() == null) {
            finish();
            return;
        }
        presenter.loadConfig();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            SparseBooleanArray states = new SparseBooleanArray();
            for (int i = 0; i < ZONES; i++) {
                states.put(i, zoneViews[i].isChecked());
            }
            // Sends all three states, checked or not, and the range as the bar's raw progress.
            presenter.saveConfig(states, rangeBar.getProgress());
        }
    }

    @Override
    public void onMotionLoaded(SparseBooleanArray states, int progress) {
        // An empty result counts as a failed read: a toast shows, and the boxes and bar keep their
        // current values.
        if (states.size() == 0) {
            showToast(StringRes.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
            return;
        }
        for (int i = 0; i < ZONES; i++) {
            // A zone missing from the result reads as false and is unchecked.
            zoneViews[i].setChecked(states.get(i));
        }
        rangeBar.setProgress(progress);
        // The label shows the progress as a percent, so 40 shows "40%".
        rangeText.setText(progress + "%");
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void showToast(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(StringRes.common_msg_wait, false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps the label in step while the bar moves, whether the user or setProgress moved it.
        rangeText.setText(progress + "%");
    }

    /**
     * Left empty, because only the value matters to this page.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
