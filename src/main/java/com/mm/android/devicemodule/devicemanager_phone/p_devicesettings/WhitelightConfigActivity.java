/*
 * Screen for a device's white light: a switch row turns the light on or off, and a brightness row
 * opens WhitelightValueActivity. The presenter is built with this activity as its SwitchView and
 * receives the intent data in initData before connecting. Its callbacks set the switch, show the
 * brightness level, or put a row into an error state from which a tap retries. The brightness row
 * is hidden for some cloud devices. A value chosen on the next screen is passed back to the
 * presenter and shown at once.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.LightSettingPresenter2;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.CommonItemView;

import app.contract.DevicePresenter3;
import app.contract.SwitchView;

import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;

/**
 * 白光灯灯光设置页面
 */
public class WhitelightConfigActivity<T extends DevicePresenter3> extends BaseMvpActivity<T> implements SwitchView, View.OnClickListener {
    private CommonItemView switchView, brightnessView;
    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_whitelight_config);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new LightSettingPresenter2<>(this);
    }

    @Override
    protected void initView() {
        initTitle();
        // 白光灯灯光开关
        switchView = (CommonItemView) findViewById(IdRes2.alarm_white_light_view);
        switchView.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                // Retry for the switch row: show the spinner and call connect again, as initData
                // does.
                switchView.showLoading(true);
                mPresenter.connect();
            }

            @Override
            public void onSwitchClick(boolean isOn) {
                // The presenter gets the opposite of isOn, with no confirmation in either
                // direction.
                mPresenter.setEnabled(!isOn);
            }
        });

        // 设置亮度值
        brightnessView = (CommonItemView) findViewById(IdRes2.brightness_setting_view);
        brightnessView.setOnClickListener(this);
        brightnessView.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                brightnessView.showLoading(true);
                mPresenter.refresh();
            }
        });
    }

    //亮度设置
    private int getBrightnessLevel(int level){
        // Maps a 0-100 value to a level from 0 to 4 by truncation. For example, 25 gives 1, 50
        // gives 2 and 100 gives 4, while 24 gives 0 because 0.96 is cut to 0.
        return (int)(level/100.0 * 4);
    }

    @Override
    public void setVisible(boolean isVisible) {
        // setVisible and setSwitchState both only set the switch state, and the switch always
        // stays shown.
        switchView.showSwitch(true, isVisible);
    }

    @Override
    public void setSwitchState(boolean isOn) {
        switchView.showSwitch(true, isOn);
    }

    @Override
    public void showHint() {
        brightnessView.showErrorView(true);
    }

    @Override
    public void onConnected() {
        // onConnected shows the switch-failure toast, while onDisconnected marks the switch row
        // for retry.
        showToastInfo(StringRes.device_function_whitelight_switch_setfail);
    }

    @Override
    public void onDisconnected() {
        switchView.showErrorView(true);
    }

    @Override
    public void showCount(int count) {
        // count is shown as a level, not a raw number; for example, 75 appears as 3.
        brightnessView.showRightContent(""+getBrightnessLevel(count));
    }

    @Override
    protected void initData() {
        // Intent data reaches the presenter before connect and before refreshBrightnessVisibility,
        // which reads the device the presenter holds.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.connect();
        refreshBrightnessVisibility();
    }

    private void initTitle() {
        ImageView leftBtn = (ImageView) findViewById(IdRes2.title_left_image);
        leftBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftBtn.setOnClickListener(this);
        ImageView rightBtn = (ImageView) findViewById(IdRes2.title_right_image);
        rightBtn.setVisibility(View.INVISIBLE);
        TextView centerTitle = (TextView) findViewById(IdRes2.title_center);
        centerTitle.setText(getResources().getString(StringRes.device_function_whitelight_setting));
    }

    private void refreshBrightnessVisibility() {
        Device device = mPresenter.getDevice();
        // Only devices with id 1000000 or more consult their cloud device. For those, type code 13
        // or the WLV2 ability hides the row and skips the refresh. Every other device shows the
        // row and asks the presenter to refresh.
        if (device.getId() >= 1000000 && (device.getCloudDevice().getDeviceType() == 13 || device.getCloudDevice().hasAbility("WLV2"))) {
            brightnessView.setVisibility(View.GONE);
        } else {
            brightnessView.setVisibility(View.VISIBLE);
            mPresenter.refresh();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.brightness_setting_view) {//亮度页面
            Intent intent = new Intent(this, WhitelightValueActivity.class);
            // The presenter's getDeviceType() value goes out under the value key, which
            // WhitelightValueActivity reads as its starting brightness. getIp() goes out under sn.
            intent.putExtra("value", mPresenter.getDeviceType());
            intent.putExtra("sn", mPresenter.getDevice().getIp());
            goToActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // WhitelightValueActivity returns 25, 50, 75 or 100, or the value it was given when no
            // step was picked. A result of -1 changes nothing.
            int value = data.getIntExtra("value", -1);

            if (value != -1) {
                // The value goes to selectDevice and is shown right away, without waiting for a
                // presenter callback.
                mPresenter.selectDevice(value);
                showCount(value);
            }
        }
    }

    private static final int REQUEST_CODE = 0x8b;
}
