/*
 * Lets the user pick one of four ring volume levels, 0, 60, 80 or 100, and saves it through the
 * presenter. The choice is held only as which of the four check icons is visible: showTotal sets
 * it, either from the presenter or from a row tap, and getVolumeLevel reads it back when save is
 * pressed. onLoaded finishes the page once the presenter reports completion.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceSettingsPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract.TaskPresenter;
import app.contract.CountView;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes2;
import res.StringRes2;

/**
 * Description: 铃声音量调节页面
 */
public class DeviceRingVolumeConfigActivity<T extends TaskPresenter> extends BaseMvpActivity<T> implements CountView, View.OnClickListener {

    private ImageView silentIcon;
    private ImageView lowIcon;
    private ImageView middleIcon;
    private ImageView highIcon;

    /**
     * Shows exactly one icon for a known level. Any other value, such as 50, falls to default and
     * leaves the icons as they were.
     */
    @Override
    public void showTotal(int total) {
        switch (total) {
            case 0: {
                silentIcon.setVisibility(View.VISIBLE);
                lowIcon.setVisibility(View.GONE);
                middleIcon.setVisibility(View.GONE);
                highIcon.setVisibility(View.GONE);
                break;}
            case 60: {
                silentIcon.setVisibility(View.GONE);
                lowIcon.setVisibility(View.VISIBLE);
                middleIcon.setVisibility(View.GONE);
                highIcon.setVisibility(View.GONE);
                break;}
            case 80: {
                silentIcon.setVisibility(View.GONE);
                lowIcon.setVisibility(View.GONE);
                middleIcon.setVisibility(View.VISIBLE);
                highIcon.setVisibility(View.GONE);
                break;}
            case 100: {
                silentIcon.setVisibility(View.GONE);
                lowIcon.setVisibility(View.GONE);
                middleIcon.setVisibility(View.GONE);
                highIcon.setVisibility(View.VISIBLE);
                break;}
            default:break;
        }
    }

    /**
     * The presenter closes the page through this callback.
     */
    @Override
    public void onLoaded() {
        finish();
    }

    @Override
    protected void initPresenter() {
        // The DeviceSettingsPresenter is cast to T without a check.
        mPresenter = (T) new DeviceSettingsPresenter(this);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(IdRes2.title_center);
        title.setText(StringRes2.device_function_volume);
        ImageView left = (ImageView) findViewById(IdRes2.title_left_image);
        left.setBackgroundResource(DrawableRes2.title_btn_back);
        left.setOnClickListener(this);
        TextView save = (TextView) findViewById(IdRes2.title_right_text);
        save.setVisibility(View.VISIBLE);
        save.setText(StringRes2.common_save);
        save.setOnClickListener(this);

        // Click listeners go on the whole rows, while the icons inside them only mark the current
        // choice for getVolumeLevel.
        silentIcon = (ImageView) findViewById(IdRes2.device_function_ring_volume_silent_img);
        findViewById(IdRes2.device_function_ring_volume_silent).setOnClickListener(this);
        lowIcon = (ImageView) findViewById(IdRes2.device_function_ring_volume_low_img);
        findViewById(IdRes2.device_function_ring_volume_low).setOnClickListener(this);
        middleIcon = (ImageView) findViewById(IdRes2.device_function_ring_volume_middle_img);
        findViewById(IdRes2.device_function_ring_volume_middle).setOnClickListener(this);
        highIcon = (ImageView) findViewById(IdRes2.device_function_ring_volume_high_img);
        findViewById(IdRes2.device_function_ring_volume_high).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Intent data reaches the presenter before onTaskStart is called.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.onTaskStart();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes2.device_module_device_function_ring_volume_config);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back image leaves without saving, so the level picked on screen is dropped.
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_image || id == IdRes2.title_right_text) {
            // Example: tapping the middle row calls showTotal(80), which leaves only middleIcon
            // visible; on save getVolumeLevel returns 80 and runTask receives 80.
            mPresenter.runTask(getVolumeLevel());
        } else if (id == IdRes2.device_function_ring_volume_silent) {
            showTotal(0);
        } else if (id == IdRes2.device_function_ring_volume_low) {
            showTotal(60);
        } else if (id == IdRes2.device_function_ring_volume_middle) {
            showTotal(80);
        } else if (id == IdRes2.device_function_ring_volume_high) {
            showTotal(100);
        }
    }

    /**
     * Checks silent, low, middle, then high, and returns the first visible one's level. If no icon
     * is visible it returns 0, the same as silent.
     */
    public int getVolumeLevel() {
        if (silentIcon.getVisibility() == View.VISIBLE) {
            return 0;
        } else if (lowIcon.getVisibility() == View.VISIBLE) {
            return 60;
        } else if (middleIcon.getVisibility() == View.VISIBLE) {
            return 80;
        } else if (highIcon.getVisibility() == View.VISIBLE) {
            return 100;
        } else {
            return 0;
        }
    }
}
