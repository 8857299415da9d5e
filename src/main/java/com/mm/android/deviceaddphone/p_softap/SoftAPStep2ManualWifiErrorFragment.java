/*
 * Shows the manual Wi-Fi error screen and lets the user retry the hotspot connection. A
 * SoftApErrorPresenter created in initPresenter is asked to load in initData. It then fills the
 * labels through showName and showSerial, or moves the flow on: showNetInfo opens the
 * init-password step and showFailure opens step 3. Retrying goes through the presenter's next(),
 * either directly from try again or after the user returns from the system Wi-Fi settings.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import app.contract2.DeviceInfoView;
import app.contract2.PagedPresenter2;

import adddevice.SoftApErrorPresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import belralio.AddDeviceNavigator;

import popwindow.DeviceTypePopWindow;

public class SoftAPStep2ManualWifiErrorFragment<T extends PagedPresenter2> extends SoftAPBaseFragment<T> implements DeviceInfoView, View.OnClickListener {
    private TextView deviceTypeText;
    private TextView errorText;
    private TextView errorTextSecond;

    public static Fragment createManualWifiErrorFragment() {
        return new SoftAPStep2ManualWifiErrorFragment<>();
    }


    @Override
    public void showName(String name) {
        // The name the presenter reports is written to the device-type label; initView must have
        // run, or deviceTypeText is still null.
        deviceTypeText.setText(name);
    }

    @Override
    public void showSerial(String serial) {
        // The serial goes into the first error label.
        errorText.setText(serial);
    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX inInterface) {
        AddDeviceNavigator.showInitPwd(this, inInterface);
    }

    @Override
    protected void initData() {
        // Relies on mPresenter being set by initPresenter before initData runs.
        mPresenter.load();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SoftApErrorPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        View titleView = view.findViewById(IdRes2.deivce_soft_ap_step2_setwifi_title);
        ((TextView) titleView.findViewById(IdRes2.title_center)).setText(StringRes.device_add_title);
        ImageView leftBtn = (ImageView) titleView.findViewById(IdRes2.title_left_image);
        leftBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftBtn.setOnClickListener(this);

        ImageView rightBtn = (ImageView) view.findViewById(IdRes2.title_right_image);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        rightBtn.setBackgroundResource(DrawableRes2.common_nav_more_selector);
        TextView wifiGuideView = (TextView) view.findViewById(IdRes2.deivce_soft_ap_step2_setwifi_go_wifi_config);
        // setFlags overwrites the paint's flags, leaving only underline set.
        wifiGuideView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        wifiGuideView.setOnClickListener(this);
        deviceTypeText = (TextView) view.findViewById(IdRes2.softap_step2_device_type);
        errorText = (TextView) view.findViewById(IdRes2.softap_step2_error_txt);
        errorTextSecond = (TextView) view.findViewById(IdRes2.softap_step2_error_txt2);
        // Only the click matters for try again, so no reference to that view is kept.
        view.findViewById(IdRes2.deivce_soft_ap_step2_try_again).setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen is launched with 99 in onClick; since resultCode is ignored, any
        // return from settings, cancelled or not, triggers next().
        if (requestCode == 99) {
            LogHelper.d("blue", "wifi setting return", null);
            mPresenter.next();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps reported by UIUtils.isFastDoubleClick are ignored before any branch
        // runs.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // Back jumps to the step-1 guide through the navigator instead of popping only this
            // screen.
            AddDeviceNavigator.popSoftApStep1Guide(getFragmentManager());
        } else if (id == IdRes2.deivce_soft_ap_step2_setwifi_go_wifi_config) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            goToActivityForResult(intent, 99);
        } else if (id == IdRes2.deivce_soft_ap_step2_try_again) {
            mPresenter.next();
        } else if (id == IdRes2.title_right_image) {
            DeviceTypePopWindow.show(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.device_soft_ap_step2_manual_wifi_error_phone, container, false);
    }


    @Override
    public void showFailure() {
        // showFailure sends the flow forward to the step-3 edit-info screen rather than to another
        // error screen.
        AddDeviceNavigator.showSoftApStep3EditInfo(this);
    }
}
