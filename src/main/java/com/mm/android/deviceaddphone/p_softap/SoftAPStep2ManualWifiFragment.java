/*
 * Guides the user to join the device hotspot by hand, then has a SoftApTipsPresenter check the
 * connection and report back through NetConfigView. initData resets and then loads the presenter.
 * The presenter answers by setting the tips visibility and label texts, or by navigating:
 * showSuccess opens the manual Wi-Fi error screen, showNetInfo opens init-password and showFailure
 * opens step 3. When the user returns from the system Wi-Fi settings, opened from the guide link,
 * the presenter checks again through next().
 */
package com.mm.android.deviceaddphone.p_softap;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import app.contract2.NetConfigView;
import app.contract2.PagedPresenter;

import adddevice.SoftApTipsPresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import belralio.AddDeviceNavigator;

import popwindow.DeviceTypePopWindow;

public class SoftAPStep2ManualWifiFragment<T extends PagedPresenter> extends BaseMvpFragment<T> implements NetConfigView, View.OnClickListener {

    private TextView tipsView;
    private TextView deviceTypeText;
    private TextView errorText;

    public static Fragment createManualWifiFragment() {
        return new SoftAPStep2ManualWifiFragment<>();
    }

    @Override
    public void showStep(int step) {
        // step is applied as a View visibility constant, so it must be VISIBLE, INVISIBLE or GONE;
        // tipsView is null before initView.
        tipsView.setVisibility(step);
    }


    @Override
    public void showSuccess() {
        // The phone is not on the device hotspot: the manual Wi-Fi error screen, with its tips.
        AddDeviceNavigator.showSoftApStep2ManualWifiError(this);
    }


    @Override
    public void showName(String name) {
        // The values cross over: the name goes to the error label, while the value passed to
        // showPassword goes to the device-type label.
        errorText.setText(name);
    }

    @Override
    public void showPassword(String serial) {
        deviceTypeText.setText(serial);
    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX inInterface) {
        // Passes the device record on to open the init-password step.
        AddDeviceNavigator.showInitPwd(this, inInterface);
    }

    @Override
    protected void initData() {
        // reset runs before load, and both need mPresenter from initPresenter.
        mPresenter.reset();
        mPresenter.load();


    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SoftApTipsPresenter<>(this, getActivity());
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
        TextView wifiguideview = (TextView) view.findViewById(IdRes2.deivce_soft_ap_step2_setwifi_go_wifi_config);
        // This screen has no try-again button, so the settings link is the only path that re-runs
        // next(); unlike the error screens, the link is not underlined.
        wifiguideview.setOnClickListener(this);
        deviceTypeText = (TextView) view.findViewById(IdRes2.softap_step2_device_type);
        errorText = (TextView) view.findViewById(IdRes2.softap_step2_error_txt);
        tipsView = (TextView) view.findViewById(IdRes2.ex_tips);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the 99 passed when opening settings below; resultCode is not checked, so
        // cancelling out of settings still calls next().
        if (requestCode == 99) {
            LogHelper.d("blue", "wifi setting return", null);
            mPresenter.next();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The id is read before the double-click check, but a filtered tap still does nothing.
        int id = v.getId();
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if (id == IdRes2.title_left_image) {
            // Back returns to the step-1 guide through the navigator.
            AddDeviceNavigator.popSoftApStep1Guide(getFragmentManager());
        } else if (id == IdRes2.deivce_soft_ap_step2_setwifi_go_wifi_config) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            goToActivityForResult(intent, 99);
        } else if (id == IdRes2.title_right_image) {
            DeviceTypePopWindow.show(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(LayoutRes.device_soft_ap_step2_manual_wifi_phone, container, false);
    }

    @Override
    public void showFailure() {
        AddDeviceNavigator.showSoftApStep3EditInfo(this);
    }
}
