/*
 * Edits three stream settings of a device: preview stream, playback stream and video size. Each is
 * picked in a wheel picker whose options and starting index come from the presenter. The presenter
 * drives the labels through the WifiSettingsView callbacks: showPassword sets the preview text,
 * showSsid the playback text, showSignal the video size text, and hideConnecting locks the preview
 * row. Each picker sends the confirmed index back to the presenter. The title's save item calls
 * initPresets; it starts disabled and is re-enabled through setWifiEnabled, and showConnecting
 * finishes the page.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.StreamConfigPresenterImpl;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import app.contract.PresetPresenter;
import app.contract.WifiSettingsView;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes2;
import res.StringRes2;

public class DeviceStreamConfigActivity<T extends PresetPresenter> extends BaseMvpFragmentActivity<T> implements WifiSettingsView, View.OnClickListener {

    private TextView previewStreamValue;
    private TextView playbackStreamValue;
    private TextView videoSizeValue;
    private LinearLayout previewStreamLayout;
    private View videoSizeLayout;
    private CommonTitle titleBar;

    /**
     * Position 2 is the right-hand save item of CommonTitle, the same id the title listener treats
     * as save; enabled and selected states are switched together.
     */
    @Override
    public void setWifiEnabled(boolean enabled) {
        titleBar.setTitleEnabled(enabled, 2);
        titleBar.setTitleSelected(enabled, 2);
    }

    /**
     * A level of exactly 0 shows video_adapter_screen_size; any other value, positive or negative,
     * shows voide_size_orgin.
     */
    @Override
    public void showSignal(int signalLevel) {
        if (signalLevel == 0) {
            videoSizeValue.setText(getResources().getString(StringRes2.video_adapter_screen_size));
        } else {
            videoSizeValue.setText(getResources().getString(StringRes2.voide_size_orgin));
        }
    }

    /**
     * Hides the whole video size row, so its picker can no longer be opened.
     */
    @Override
    public void showNoWifi() {
        videoSizeLayout.setVisibility(View.GONE);
    }

    /**
     * Only the exact string "main" selects the main label; null or any other value, including
     * "Main", shows the extra label.
     */
    @Override
    public void showSsid(String ssid) {
        if ("main".equals(ssid)) {
            playbackStreamValue.setText(StringRes2.dev_stream_main);
        } else {
            playbackStreamValue.setText(StringRes2.dev_stream_extra);
        }
    }

    /**
     * Shows the emap_save_failed toast and leaves the page open.
     */
    @Override
    public void showConnected() {
        showToastInfo(StringRes2.emap_save_failed);
    }

    /**
     * The presenter finishes the page through this callback.
     */
    @Override
    public void showConnecting() {
        finish();
    }

    /**
     * Forces the preview label to the extra stream and disables its row, dimmed to half opacity,
     * so tapping it no longer opens the preview picker.
     */
    @Override
    public void hideConnecting() {
        previewStreamLayout.setEnabled(false);
        previewStreamLayout.setAlpha(0.5f);
        previewStreamValue.setText(StringRes2.dev_stream_extra);
    }

    /**
     * Same rule as showSsid, applied to the preview label.
     */
    @Override
    public void showPassword(String password) {
        if ("main".equals(password)) {
            previewStreamValue.setText(StringRes2.dev_stream_main);
        } else {
            previewStreamValue.setText(StringRes2.dev_stream_extra);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes2.device_module_device_function_stream_config);
    }

    @Override
    protected void initView() {
        initTitle();
        previewStreamLayout = (LinearLayout) findViewById(IdRes2.device_function_preview_stream_config);
        previewStreamLayout.setOnClickListener(this);
        findViewById(IdRes2.device_function_playback_stream_config).setOnClickListener(this);
        previewStreamValue = (TextView) findViewById(IdRes2.device_function_preview_stream_config_value);
        playbackStreamValue = (TextView) findViewById(IdRes2.device_function_playback_stream_config_value);
        videoSizeValue = (TextView) findViewById(IdRes2.video_play_size_config_value);
        videoSizeLayout = findViewById(IdRes2.video_play_size_config);
        videoSizeLayout.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The activity is handed to the presenter in both constructor arguments, and the result is
        // cast to T without a check.
        mPresenter = (T) new StreamConfigPresenterImpl(this, this);
    }

    @Override
    protected void initData() {
        // The presenter receives the launching intent first; savePreset and clearPresets then run
        // in that order.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.savePreset();

        mPresenter.clearPresets();
    }

    private void initTitle() {
        titleBar = findViewById(IdRes2.title);
        titleBar.initView(DrawableRes2.mobile_common_title_back, StringRes2.common_save, StringRes2.device_module_stream_config);
        titleBar.setVisibleBottom(0);
        titleBar.setTextColorRight(DrawableRes2.selector_mobile_common_title_right);
        // The save item starts disabled and unselected until the presenter calls
        // setWifiEnabled(true).
        setWifiEnabled(false);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Title ids: 0 is the left back item and 2 the right save item; any other id is
                // ignored.
                switch (id) {
                    case 0:
                        finish();
                        break;
                    case 2:
                        saveConfig();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void saveConfig() {
        // Saving is handed entirely to the presenter, which receives the activity as its argument.
        mPresenter.initPresets(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.device_function_preview_stream_config) {
            // Preview picker: options come from getPresetTitles, the wheel starts at
            // getMaxPresets, and the confirmed index goes to deletePreset.
            final SingleWheelPickerDialog singleWheelPickerDialog = SingleWheelPickerDialog.newInstance(getResources().getString(StringRes2.device_module_stream_preview), "", mPresenter.getPresetTitles(), mPresenter.getMaxPresets());
            singleWheelPickerDialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (singleWheelPickerDialog != null) {
                        // The dialog is dismissed before the double-click check, so a too-fast
                        // confirm still closes the picker but sends no value.
                        singleWheelPickerDialog.dismiss();
                    }
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (singleWheelPickerDialog != null) {
                        mPresenter.deletePreset(singleWheelPickerDialog.getCurrentSelectedIndex());
                    }
                }
            });
            singleWheelPickerDialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (id == IdRes2.device_function_playback_stream_config) {
            // Playback picker: it uses the same option list as the preview but starts at
            // getPresetIndex and sends the choice to setPresetCount.
            final SingleWheelPickerDialog singleWheelPickerDialog = SingleWheelPickerDialog.newInstance(getResources().getString(StringRes2.device_module_stream_playback), "", mPresenter.getPresetTitles(), mPresenter.getPresetIndex());
            singleWheelPickerDialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (singleWheelPickerDialog != null) {
                        singleWheelPickerDialog.dismiss();
                    }
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (singleWheelPickerDialog != null) {
                        mPresenter.setPresetCount(singleWheelPickerDialog.getCurrentSelectedIndex());
                    }
                }
            });
            singleWheelPickerDialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (id == IdRes2.video_play_size_config) {
            // Video size picker: options come from getPresetNames, the wheel starts at
            // getPresetCount, and the choice goes to setPresetIndex.
            final SingleWheelPickerDialog singleWheelPickerDialog = SingleWheelPickerDialog.newInstance(getResources().getString(StringRes2.video_play_size), "", mPresenter.getPresetNames(), mPresenter.getPresetCount());
            singleWheelPickerDialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (singleWheelPickerDialog != null) {
                        singleWheelPickerDialog.dismiss();
                    }
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (singleWheelPickerDialog != null) {
                        mPresenter.setPresetIndex(singleWheelPickerDialog.getCurrentSelectedIndex());
                    }
                }
            });
            singleWheelPickerDialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (id == IdRes2.title_left_image) {
            finish();
        }
    }
}
