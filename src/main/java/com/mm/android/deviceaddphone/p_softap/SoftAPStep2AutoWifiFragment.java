/*
 * Runs the automatic Wi-Fi connection step: a WifiConnectPresenter reports back through
 * NetInfoView2, and the screen mostly routes its results. initData calls close, startPicker and
 * refresh on the presenter in that order, and onDestroy calls openSettings while the activity is
 * still attached. showNetInfo leads to the init-password screen, hideNetInfo to step 3 and
 * showSaving to the auto Wi-Fi error screen. The presenter can also ask isDhcpEnabled, which
 * answers with the fragment's visibility.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import adddevice.WifiConnectPresenter;

import app.contract2.ContextPresenter4;
import app.contract2.NetInfoView2;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import belralio.AddDeviceNavigator;

import popwindow.DeviceTypePopWindow;

public class SoftAPStep2AutoWifiFragment<T extends ContextPresenter4> extends BaseMvpFragment<T> implements NetInfoView2, View.OnClickListener {

    private TextView deviceTypeText;
    private TextView tipsText;

    public static Fragment createAutoWifiFragment() {
        return new SoftAPStep2AutoWifiFragment<>();
    }

    @Override
    public void showPort(int port) {
        // The int is applied directly as a visibility value (View.VISIBLE, INVISIBLE or GONE);
        // calls made before initView are ignored by the null check.
        if (tipsText != null)
            tipsText.setVisibility(port);
    }

    @Override
    public void showIp(String ip) {
        // The ip string is shown in the device-type label, again skipped if initView has not run
        // yet.
        if (deviceTypeText != null)
            deviceTypeText.setText(ip);
    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX ethernet) {
        AddDeviceNavigator.showInitPwd(this, ethernet);
    }

    @Override
    protected void initData() {
        // mPresenter must already be set by initPresenter; the three calls run in this fixed order
        // on each initData.
        mPresenter.close();
        mPresenter.startPicker(getActivity());
        mPresenter.refresh();
    }


    @Override
    protected void initPresenter() {
        mPresenter = (T) new WifiConnectPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        View titleView = view.findViewById(IdRes2.deivce_soft_ap_step2_autowifi_title);
        ((TextView) titleView.findViewById(IdRes2.title_center)).setText(StringRes.device_add_title);
        ImageView leftBtn = (ImageView) titleView.findViewById(IdRes2.title_left_image);
        leftBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftBtn.setOnClickListener(this);

        ImageView rightBtn = (ImageView) view.findViewById(IdRes2.title_right_image);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        rightBtn.setBackgroundResource(DrawableRes2.common_nav_more_selector);
        deviceTypeText = (TextView) view.findViewById(IdRes2.softap_step2_device_type);
        tipsText = (TextView) view.findViewById(IdRes2.ex_tips);
    }

    @Override
    public boolean isDhcpEnabled() {
        // Fragment.isVisible is true only while the fragment is added, not hidden, and its view is
        // attached and shown, so a hidden or detached screen answers false.
        if (this.isVisible()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // Unlike the error screens, back just pops one back-stack entry, and this onClick has
            // no fast double-click filter.
            getFragmentManager().popBackStack();
        } else if (id == IdRes2.title_right_image) {
            DeviceTypePopWindow.show(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.device_soft_ap_step2_autowifi_phone, container, false);
    }

    @Override
    public void onDestroy() {
        // Called before super.onDestroy, while getActivity() still returns the host activity.
        mPresenter.openSettings(getActivity());
        super.onDestroy();
    }

    @Override
    public void hideNetInfo() {
        AddDeviceNavigator.showSoftApStep3EditInfo(this);
    }

    @Override
    public void showSaving() {
        // showSaving leads to the auto Wi-Fi error screen, which offers the settings link and try
        // again.
        AddDeviceNavigator.showSoftApStep2AutoWifiError(this);
    }
}
