/*
 * Lets the user enter a Wi-Fi network by hand during SoftAP setup: a name, a password, and a
 * security type chosen on a separate page. The Join button is enabled only while both the name and
 * the password are non-empty, and this is rechecked after every text change. getName and
 * getAddress expose the two fields, and Join calls the presenter's refresh. Of the view callbacks,
 * showEmpty raises an error dialog, showDetail moves forward, and hideDetail returns to the Wi-Fi
 * list. The security type lives in the shared DeviceAddManager session, where the security page
 * writes it and this page reads it.
 */
package com.mm.android.deviceaddphone.p_otherwifi;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import app.contract2.RefreshPresenter;
import app.contract2.InfoView;

import sdk.AppContext;

import adddevice.WlanPresenter;

import app.data.DeviceAddManager;

import belralio.AddDeviceNavigator;

import app.res.ColorRes;
import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

/**
 * 描述：SoftAP加网-添加其他WIFI
 */
public class OtherWifiFragment<T extends RefreshPresenter> extends SoftAPBaseFragment<T> implements InfoView, View.OnClickListener, TextWatcher {

    /**
     * The same widget type serves the name and the password; only the password field gets the eye
     * toggle.
     */
    private ClearPasswordEditText wifiNameEdit;
    private ClearPasswordEditText wifiPasswordEdit;
    private TextView wifiJoinButton;
    private TextView wifiSecurityText;

    public static Fragment newInstance() {
        return new OtherWifiFragment();
    }

    @Override
    protected void initPresenter() {
        // Passed as the InfoView whose getName and getAddress supply the typed network name and
        // password.
        mPresenter = (T) new WlanPresenter<InfoView>(this);
    }

    @Override
    protected void initView(View view) {
        // Title widgets are looked up inside the title-bar container, while the edit fields and
        // the security row come from the whole page.
        View rootView = view.findViewById(IdRes2.device_soft_ap_step5_other_wifi_title);
        TextView titleTv = (TextView) rootView.findViewById(IdRes2.title_center);
        titleTv.setText(StringRes.device_add_other_wifi);

        ImageView titleLeftImage = (ImageView) rootView.findViewById(IdRes2.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);
        // The title bar's right text slot serves as the Join button.
        wifiJoinButton = (TextView) rootView.findViewById(IdRes2.title_right_text);
        wifiJoinButton.setText(StringRes.device_module_setting_join_wifi);
        wifiJoinButton.setVisibility(View.VISIBLE);
        wifiJoinButton.setOnClickListener(this);
        wifiNameEdit = (ClearPasswordEditText) view.findViewById(IdRes2.wifi_name_et);
        wifiNameEdit.setNeedEye(false);
        wifiPasswordEdit = (ClearPasswordEditText) view.findViewById(IdRes2.wifi_pwd_et);
        wifiPasswordEdit.setNeedEye(true);
        wifiSecurityText = view.findViewById(IdRes2.wifi_security_tv);

        view.findViewById(IdRes2.wifi_security_ll).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Run once before the watchers attach, so Join starts disabled while the fields are empty;
        // after that, afterTextChanged keeps it current.
        updateJoinButton();
        wifiNameEdit.addTextChangedListener(this);
        wifiPasswordEdit.addTextChangedListener(this);



        if(!TextUtils.isEmpty(DeviceAddManager.getSession().getSecurityType())){
            wifiSecurityText.setText(DeviceAddManager.getSession().getSecurityType());
        }else{
            wifiSecurityText.setText(DeviceAddManager.getSession().getSecurityType());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_other_wifi, container, false);
    }


    @Override
    public void onClick(View v) {
        // Taps that isFastDoubleClick reports as too quick are ignored, so a double tap on Join
        // does not call refresh twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // Back pops only this fragment, returning to the previous step rather than finishing
            // the activity.
            getFragmentManager().popBackStack();
        } else if (id == IdRes2.title_right_text) {
            mPresenter.refresh();
        } else if (id == IdRes2.wifi_security_ll) {
            AddDeviceNavigator.showWifiSecurity(this);
        }
    }
    @Override
    public String getName() {
        // Trimmed, so "  Home " gives "Home" and a name of only spaces gives an empty string.
        return wifiNameEdit.getText().toString().trim();
    }

    @Override
    public String getAddress() {
        // Returns the password exactly as typed, spaces included.
        return wifiPasswordEdit.getText().toString();
    }


    @Override
    public void showEmpty() {
        // The confirm button's listener adds no action of its own.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(StringRes.device_add_soft_ap_wifi_error_tip)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    public void showDetail() {
        // The gate tip page opens in two cases: a non-empty region with the alarm-box model, or
        // any model containing MODEL_ARC3000H. The contains test is reached only when the first
        // group is false and the device model is non-null.
        if ((!TextUtils.isEmpty(AppContext.getAppProvider().getRegion()) && DeviceAddManager.getSession().getDeviceModel() != null
                && DeviceAddManager.CATEGORY_ALARM_BOX.equals(DeviceAddManager.getSession().getDeviceModel()))
                || (DeviceAddManager.getSession().getDeviceModel() != null
                && DeviceAddManager.getSession().getDeviceModel().contains(DeviceAddManager.MODEL_ARC3000H))) {
            // With an empty region, the alarm-box model goes to the confirm step unless its name
            // also contains MODEL_ARC3000H.
            AddDeviceNavigator.showSoftApStep6GateTip(OtherWifiFragment.this);
        } else {
            AddDeviceNavigator.showSoftApStep7ConfirmNet(OtherWifiFragment.this);
        }
    }

    @Override
    public void hideDetail() {
        // Sends the user to the Wi-Fi list step of SoftAP setup.
        AddDeviceNavigator.showSoftApStep5WifiList(OtherWifiFragment.this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher, so an edit to either one rechecks Join.
        updateJoinButton();
    }

    private void updateJoinButton() {
        // A name made only of spaces counts as empty once trimmed, so Join stays disabled. The
        // password counts as typed.
        if (TextUtils.isEmpty(getName()) || TextUtils.isEmpty(getAddress())) {
            wifiJoinButton.setEnabled(false);
            // Enabled state and text colour change together, so the level2 text colour marks a
            // disabled Join.
            wifiJoinButton.setTextColor(getResources().getColor(ColorRes.color_common_level2_text));
        } else {
            wifiJoinButton.setEnabled(true);
            wifiJoinButton.setTextColor(getResources().getColor(ColorRes.color_common_btn_main_bg_h));
        }
    }


}
