/*
 * Presents a soft-AP step 2 error screen whose texts and onward navigation are driven by a
 * SoftApWifiPresenter through the DeviceNetView callbacks. initPresenter creates the presenter,
 * initView looks up the widgets, and initData then resets the presenter, so the callbacks that
 * write the text fields need initView to have run first. Presenter results either fill the
 * device-type and error labels or navigate: showDeviceNet opens the init-password screen and
 * hideDeviceNet opens step 3. The Wi-Fi settings link (once the user returns) and the try-again
 * button both hand control back to the presenter through next().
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

import adddevice.SoftApWifiPresenter;

import app.contract2.DeviceNetView;
import app.contract2.PagingPresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import belralio.AddDeviceNavigator;

import popwindow.DeviceTypePopWindow;

public class SoftAPStep2AutoWifiErrorFragment<T extends PagingPresenter> extends SoftAPBaseFragment<T> implements DeviceNetView, View.OnClickListener {
    private TextView deviceTypeText;
    private TextView errorText;
    private TextView tryAgainView;

    /**
     * Takes no arguments and sets no bundle; everything the screen shows comes from the presenter
     * afterwards.
     */
    public static Fragment createAutoWifiErrorFragment() {
        return new SoftAPStep2AutoWifiErrorFragment<>();
    }

    @Override
    public void showGateway(String gateway) {
        // The string the presenter reports as the gateway lands in the device-type label;
        // deviceTypeText is null until initView runs.
        deviceTypeText.setText(gateway);
    }

    @Override
    public void showMask(String mask) {
        errorText.setText(mask);
    }

    @Override
    public void showDeviceNet(DEVICE_NET_INFO_EX inInterface) {
        // Passes the device record to the navigator, which opens the init-password step from this
        // fragment.
        AddDeviceNavigator.showInitPwd(this, inInterface);
    }

    @Override
    protected void initData() {
        // Depends on initPresenter having already assigned mPresenter.
        mPresenter.reset();
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked, so a mismatch with T surfaces only where mPresenter is later
        // used as T.
        mPresenter = (T) new SoftApWifiPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        // The title text and back button are searched inside the title bar, but the right button
        // below is searched in the whole view.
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
        // Paint.setFlags replaces the whole flag set, so underline becomes the only paint flag on
        // this link.
        wifiGuideView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView nextView = (TextView) view.findViewById(IdRes2.deivce_soft_ap_step2_setwifi_wifi_connected_next);
        wifiGuideView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        deviceTypeText = (TextView) view.findViewById(IdRes2.softap_step2_device_type);
        errorText = (TextView) view.findViewById(IdRes2.softap_step2_error_txt);
        tryAgainView = (TextView) view.findViewById(IdRes2.deivce_soft_ap_step2_try_again);
        tryAgainView.setOnClickListener(this);
    }

    @Override
    public void showDns(String mask) {
        // getActivity() is null once the fragment is detached, so nothing is posted then.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 99 is the request code used when opening Wi-Fi settings in onClick; resultCode is not
        // checked, so backing out of settings still calls next().
        if (requestCode == 99) {
            LogHelper.d("blue", "wifi setting return", null);
            mPresenter.next();
        }
        // Runs for every request code, so the base class also sees results not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // A tap that UIUtils.isFastDoubleClick reports as too quick is dropped, so one double tap
        // on try again cannot call next() twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // Back leaves the whole step rather than popping one entry: the navigator returns to
            // the step-1 guide.
            AddDeviceNavigator.popSoftApStep1Guide(getFragmentManager());
        } else if (id == IdRes2.deivce_soft_ap_step2_setwifi_go_wifi_config) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            goToActivityForResult(intent, 99);
        } else if (id == IdRes2.deivce_soft_ap_step2_setwifi_wifi_connected_next) {// the next button does nothing here

        } else if (id == IdRes2.title_right_image) {
            DeviceTypePopWindow.show(getActivity());
        } else if (id == IdRes2.deivce_soft_ap_step2_try_again) {
            mPresenter.next();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.device_soft_ap_step2_setwifi_phone, container, false);
    }


    @Override
    public void hideDeviceNet() {
        // Hiding the device net info moves the flow on to step 3, the edit-info screen.
        AddDeviceNavigator.showSoftApStep3EditInfo(this);
    }
}
