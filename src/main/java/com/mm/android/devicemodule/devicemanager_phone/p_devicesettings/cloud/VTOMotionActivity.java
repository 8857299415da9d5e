/*
 * Edits a device's PIR motion settings through a ring of motion zones and a vertical seek bar for
 * range. The device is looked up by the "sn" extra. A MotionPresenter loads its config and calls
 * back onMotionLoaded, and the save button sends the ring's states and the bar progress back
 * through saveConfig. Setup runs from onCreate itself, through initViews and then init, so the
 * base class init hooks stay empty. Seek bar and ring changes keep the ring, bar and percentage
 * label in step.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.devicemanager_base.views.motionareaview.MotionAreaRingView;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;

import app.res2.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import views.MotionView;
import presenters.MotionPresenter;
import sdk.AppContext;

public class VTOMotionActivity extends BaseMvpActivity implements MotionView,
        MotionAreaRingView.OnStatesChangeListener {
    /**
     * the presenter who controlling the request of remote device config
     */
    private MotionPresenter presenter;
    /**
     * the seekbar for changing the range of PIR
     */
    private VerticalSeekBar motionRangeBar;
    /**
     * the view show the config
     */
    private MotionAreaRingView motionView;
    /**
     * states of PIR
     */
    private SparseBooleanArray motionStates;
    /**
     * the textView shows the current selection of PIR
     */
    private TextView currentProgressText;
    /**
     * the textView shows the range of PIR progress ,Minimum value
     */
    private TextView minimumValueText;
    /**
     * the device you are config
     */
    private DeviceEntity device;

    /**
     * init views
     */
    private void initViews() {
        motionRangeBar = (VerticalSeekBar) findViewById(IdRes.motion_range);
        motionView = (MotionAreaRingView) findViewById(IdRes.motion_view);
        currentProgressText = (TextView) findViewById(IdRes.current_progress_value);
        minimumValueText = (TextView) findViewById(IdRes.seek_bar_minimum_value);
        TextView title = (TextView) findViewById(IdRes.title_center);

        title.setText(getString(StringRes.device_function_pir_setting));
        TextView rightButton = (TextView) findViewById(IdRes.title_right_text);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(StringRes.common_save);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();

            }
        });
        ImageView leftBtn = (ImageView) findViewById(IdRes.title_left_image);
        leftBtn.setBackgroundResource(DrawableRes.title_btn_back);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(IdRes.title).setBackgroundResource(android.R.color.transparent);
    }

    /**
     * init data
     */
    private void init() {

        // Without extras nothing else in init runs: no device lookup, no presenter, no initial
        // states.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        String deviceSN = bundle.getString("sn");
        // Device rows are scoped to the current account, fetched from the account provider.
        DeviceDao deviceDao = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3));
        device = deviceDao.getDeviceBySN(deviceSN);
        presenter = new MotionPresenter(this, this, device);

        // Starts with three zones, keys 0 to 2, all off, so the ring has states to draw before the
        // config arrives.
        motionStates = new SparseBooleanArray();
        for (int i = 0; i < 3; i++) {
            motionStates.put(i, false);
        }
        motionView.setStates(motionStates);
        // SRC_ATOP tints the thumb drawable's opaque pixels with the main background colour.
        motionRangeBar.getThumb().setColorFilter(getResources().getColor(ColorRes.color_common_default_main_bg), PorterDuff.Mode.SRC_ATOP);
        // The bar reports to the presenter as its listener; this activity's own onProgressChanged
        // is not the one registered here.
        motionRangeBar.setOnSeekBarChangeListener(presenter);
        presenter.loadConfig();
        motionView.setListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.device_module_device_settings_vto_motion);
        initViews();
        init();
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(StringRes.common_msg_wait, false);
    }

    /**
     * An empty states array is treated as a failed load. Otherwise keys 0 to size-1 are copied
     * with get(i), so a key missing from states is stored as false. The progress then sets the
     * ring radius, ring progress, bar position and label; for example, 40 shows "40%".
     */
    @Override
    public void onMotionLoaded(SparseBooleanArray states, int progress) {
        if (states.size() == 0) {
            showToast(StringRes.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
        } else {
            for (int i = 0; i < states.size(); ++i) {
                motionStates.put(i, states.get(i));
            }
            motionView.setStates(motionStates);
            motionView.setRadius(progress);
            motionRangeBar.setProgress(progress);
            motionView.setProgress(progress);
            this.currentProgressText.setText(progress + "%");
            this.currentProgressText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors the bar value into the ring and the label; for example, 75 shows "75%".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtil.d("32752", "PIR seekBar progress -> " + progress);
        motionView.setProgress(progress);
        this.currentProgressText.setText(progress + "%");
        this.currentProgressText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * When the ring has entries but none is true, indexOfValue returns -1 and the bar drops to 0.
     * For example, three zones all off set the range to 0. An empty array, or any zone switched
     * on, leaves the bar alone.
     */
    @Override
    public void onStatesChanged(SparseBooleanArray states) {
        if (states.size() > 0) {
            int val = states.indexOfValue(true);

            if (val == -1) {
                this.motionRangeBar.setProgress(0);
            }
        }
    }

    @Override
    public void onClose() {
        this.finish();
    }


    @Override
    public void showToast(int i, int time) {
        showToastInfo(getString(i), time);
    }

    @Override
    public void showToast(int i) {
        showToastInfo(getString(i));
    }

    /**
     * Reads the zone states back from the ring, replacing motionStates, and saves them with the
     * current bar value through the presenter.
     */
    public void saveSettings() {
        motionStates = motionView.getStates();
        int progress = this.motionRangeBar.getProgress();

        presenter.saveConfig(motionStates, progress);

    }

    @Override
    public void hideProgressDialog() {
        super.hideProgressDialog();
    }

    /**
     * Setup happens in onCreate, so the base class hooks do nothing here.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }
}
