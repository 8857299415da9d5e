/*
 * Edits a device's motion-area and range settings. onCreate inflates the layout, initView binds
 * the views, then init reads the "sn" extra, looks up the device and hands it to a
 * MotionPresenter. The presenter loads the saved config and reports it through onStatesReceived,
 * which fills a shared SparseBooleanArray of three area flags and the ring view. Seek-bar changes
 * redraw the ring and the percentage label. Save reads the flags back from the ring view and sends
 * them, with the bar's progress, to the presenter.
 */
package com.mm.android.base.views;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;

import contract.MotionView;

import presenter.MotionPresenter;

import sdk.AppContext;

public class VTOMotionActivity extends BaseActivity implements MotionView, MotionAreaRingView.Listener {
    private DeviceEntity deviceEntity;

    private MotionPresenter motionPresenter;
    /**
     * Area flags keyed 0 to 2; the same array is passed to the ring view and refilled when config
     * arrives.
     */
    private SparseBooleanArray motionStates;

    private TextView progressText;
    private TextView minimumText;
    private VerticalSeekBar rangeBar;
    private MotionAreaRingView motionView;

    private void init() {
        Bundle args = getIntent().getExtras();
        // Without extras nothing below runs: no device lookup, no presenter, no config load and no
        // ring listener.
        if (args == null) return;

        String deviceId = args.getString("sn");
        DeviceDao deviceDao = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3));
        deviceEntity = deviceDao.getDeviceBySN(deviceId);

        motionPresenter = new MotionPresenter(this, this, deviceEntity);
        motionStates = new SparseBooleanArray();
        // Seeds keys 0, 1 and 2 as false, so the ring shows every area off until the loaded config
        // replaces them.
        for (int i = 0; i < 3; i++) {
            motionStates.put(i, false);
        }
        motionView.setStates(motionStates);

        int color = getResources().getColor(R.color.color_common_default_main_bg);
        rangeBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // Seek-bar events go to the presenter, not to this activity's own SeekBar callbacks.
        rangeBar.setOnSeekBarChangeListener(motionPresenter);
        motionPresenter.loadConfig();

        // The ring listener is registered last, after the config request has been started.
        motionView.setListener(this);
    }

    private void initView() {
        rangeBar = (VerticalSeekBar) findViewById(R.id.motion_range);
        motionView = (MotionAreaRingView) findViewById(R.id.motion_view);
        progressText = (TextView) findViewById(R.id.current_progress_value);
        minimumText = (TextView) findViewById(R.id.seek_bar_minimum_value);

        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(getString(com.mm.android.mobilecommon.R.string.device_function_pir_setting));

        ImageView rightView = (ImageView) findViewById(com.mm.android.mobilecommon.R.id.title_right_image);
        rightView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });

        ImageView leftView = (ImageView) findViewById(R.id.title_left_image);
        leftView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Makes the title bar background transparent.
        findViewById(androidx.media.R.id.title).setBackgroundResource(android.R.color.transparent);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void hideProgressDialog() {
        hindProgressDialog();
    }

    @Override
    public void onStatesReceived(SparseBooleanArray states, int progress) {
        // An empty result is treated as a failed config read: a toast is shown and the current UI
        // is left as it is.
        if (states.size() == 0) {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
            return;
        }

        // Copies by key, using get(i) rather than valueAt(i). For states {0:true, 1:false, 2:true}
        // the flags become true, false, true. A key missing from states reads as false.
        for (int i = 0; i < states.size(); i++) {
            motionStates.put(i, states.get(i));
        }
        motionView.setStates(motionStates);
        // The same progress value sets both the ring radius and the ring's progress, so the drawn
        // size matches the bar.
        motionView.setRadius(progress);

        rangeBar.setProgress(progress);
        motionView.updateProgress(progress);
        progressText.setText(progress + "%");
        progressText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestClose() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, and initView runs before init because
        // init uses rangeBar and motionView.
        setContentView(R.layout.device_settings_vto_motion);

        super.onCreate(savedInstanceState);

        initView();
        init();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onNoMotionEnabled(SparseBooleanArray states) {
        // No area enabled: reset the range to zero
        if (states.size() > 0 && states.indexOfValue(true) == -1) {
            // Runs only when at least one state exists and none is true. For example, {0:false,
            // 1:false, 2:false} drops the bar to 0, but an empty array leaves it unchanged.
            rangeBar.setProgress(0);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtil.d("32752", "PIR seekBar progress -> " + progress);
        // Keeps the ring and the percentage label in step with the bar, for user and programmatic
        // changes alike.
        motionView.updateProgress(progress);
        progressText.setText(progress + "%");
        progressText.setVisibility(View.VISIBLE);
    }

    public void onSaveClicked() {
        // Replaces the field with the ring view's array, so the flags and range sent to the
        // presenter are exactly what the screen shows.
        motionStates = motionView.getStates();
        motionPresenter.saveConfig(motionStates, rangeBar.getProgress());
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
    }

    @Override
    public void showToast(int resId, int duration) {
        showToast(getString(resId), duration);
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }
}
