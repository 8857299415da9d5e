package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import adddevice.ScanPresenter;
import app.contract2.SettingsView;
import app.contract2.WifiPresenter;
import app.data.DeviceAddManager;
import app.res.DrawableRes2;
import app.res.StringRes;
import belralio.AddDeviceNavigator;

/**
 * The SN screen of add way 100: shows the scanned SN (or takes one typed by hand) and the
 * security code, then runs the SN check (ScanPresenter.connectTo). The check's answer picks the
 * next screen: device detail when the device is online, else the configuration guide of its mode
 * (soft-AP, wired, smart config), the detector guide for an alarm-hub part, or the bound-by-other
 * page.
 */
public class AddEditFragment<T extends WifiPresenter> extends BaseMvpFragment<T> implements SettingsView, View.OnClickListener {

    private EditText snEdit;
    private EditText codeEdit;
    private TextView hintText;

    public static Fragment newInstance() {
        return new AddEditFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_edit_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ScanPresenter<>(this, getActivity(), this);
    }

    @Override
    protected void initView(View rootView) {
        ((TextView) rootView.findViewById(R.id.title_center)).setText(StringRes.device_add_title);
        ImageView back = (ImageView) rootView.findViewById(R.id.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        snEdit = (EditText) rootView.findViewById(R.id.add_edit_sn);
        codeEdit = (EditText) rootView.findViewById(R.id.add_edit_sc);
        hintText = (TextView) rootView.findViewById(R.id.add_edit_hint);
        rootView.findViewById(R.id.add_edit_next).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A scan fills the session before this screen opens; typed by hand it starts empty.
        String sn = DeviceAddManager.getSession().getDeviceSn();
        if (!TextUtils.isEmpty(sn)) {
            snEdit.setText(sn);
        }
        String code = DeviceAddManager.getSession().getSecurityCode();
        if (!TextUtils.isEmpty(code)) {
            codeEdit.setText(code);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.add_edit_next) {
            hideSoftKeyBoard();
            mPresenter.connectTo(getActivity(), snEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
        }
    }

    // ---- SettingsView: the SN check's answers ----

    /** Online: on to the device's details and saving. */
    @Override
    public void showOk() {
        AddDeviceNavigator.showDeviceDetail(this);
    }

    /** Soft-AP device (or a shared one): the hotspot guide. */
    @Override
    public void showTitle() {
        AddDeviceNavigator.showSoftApStep1Guide(getFragmentManager());
    }

    /** Wired device: the power and cable tip. */
    @Override
    public void hideTitle() {
        AddDeviceNavigator.showWiredStep1PowerTip(getFragmentManager());
    }

    /** Smart-config device: the Wi-Fi broadcast guide. */
    @Override
    public void hideProgress() {
        AddDeviceNavigator.showSmartConfigStep0(getFragmentManager());
    }

    /** Offline with no known configuration mode: the offline tip, which offers the modes. */
    @Override
    public void showRefresh() {
        AddDeviceNavigator.showOfflineTip(this);
    }

    /** An alarm-hub part: the detector guide. */
    @Override
    public void showMore() {
        AddDeviceNavigator.showAddDetectorStep1Guide(this);
    }

    /** The device's kind is not known: the user picks its type. */
    @Override
    public void showCancel() {
        AddDeviceNavigator.showAddDeviceTypeSelect(this);
    }

    /** Bound by another account: the page that says by whom. */
    @Override
    public void showValue(String s) {
        AddDeviceNavigator.showBindByOther(this, s);
    }

    @Override
    public void showLabel(String s) {
        snEdit.setText(s);
    }

    @Override
    public void showHint(String hint) {
        hintText.setText(getString(R.string.device_add_edit_scan_result) + ": " + hint);
        hintText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String s) {
        mPresenter.connect(s);
    }

    /** A device card was imported: the device list reloads and the add page closes. */
    @Override
    public void showDialog() {
        new DeviceManagerCommonEvent("import_device_card_action").notifyEvent();
        new DMSSCommonEvent(DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START).notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showProgress() {
        showProgressDialog(StringRes.common_msg_wait, false);
    }

    /** The sign-in prompt was declined: the SN stays for another try. */
    @Override
    public void showFooter() {
        hideProgressDialog();
    }
}
