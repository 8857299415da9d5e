/*
 * Binds the wired step-1 tip page to a DeviceConnectPresenter and turns the presenter's three
 * callbacks into navigation. Nothing happens until the user taps the button, which starts the LAN
 * search; showNetInfo, showLoading and showNoNetwork each dismiss the progress dialog and move to
 * one next screen. The search is stopped whenever the view is torn down.
 */
package com.mm.android.deviceaddphone.p_wired;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddphone.views.TipPage;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import adddevice.DeviceConnectPresenter;
import app.contract2.DeviceListPresenter2;
import app.contract2.NetInfoView;
import belralio.AddDeviceNavigator;

/**
 * Wired adding, step 1: the user plugs the device into power and the router, then Next looks for
 * the session's device on the LAN (DeviceConnectPresenter). Found and not initialised: the
 * password init step; found and initialised: the device details; not found: the wired error step.
 */
public class WiredStep1PowerTipFragment<T extends DeviceListPresenter2> extends BaseMvpFragment<T> implements NetInfoView, View.OnClickListener {

    public static Fragment newInstance() {
        return new WiredStep1PowerTipFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_tip_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        // The cast is unchecked: the screen assumes a DeviceConnectPresenter fits T.
        mPresenter = (T) new DeviceConnectPresenter<>(this);
    }

    @Override
    protected void initView(View rootView) {
        TipPage.tip(rootView, R.string.device_add_wired_power_title, R.string.device_add_wired_power_text, this);
        // The layout keeps its own button text; only the click listener is set.
        TipPage.button(rootView, 0, this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.tip_button) {
            // The search starts only on this tap, never on load.
            mPresenter.startSearch();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super so a search still running when the user leaves is stopped.
        mPresenter.stopSearch();
        super.onDestroyView();
    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX info) {
        hideProgressDialog();
        // The found device's network info is passed on to the password init step.
        AddDeviceNavigator.showInitPwd(this, info);
    }

    @Override
    public void showLoading() {
        hideProgressDialog();
        mPresenter.removeDevice();
        AddDeviceNavigator.showDeviceDetail(this);
    }

    @Override
    public void showNoNetwork() {
        hideProgressDialog();
        // The error step's retry pops back to this page, where the button starts a new search.
        AddDeviceNavigator.showWiredStep2Error(this);
    }
}
