/*
 * Collects the password for a Wi-Fi network picked on the list step and forwards both to the
 * connect step. newInstance stores the network in the arguments. On first inflation only,
 * onCreateView builds the presenter, wires the title bar and fields, then fills and locks the name
 * field from those arguments. Next goes on only when the password field is not empty. Back pops
 * this page, and the title's menu icon shows the options pop-up.
 */
package com.mm.android.deviceaddphone.p_detector;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import app.contract2.BlankView;

import adddevice.ContextPresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import belralio.AddDeviceNavigator;

public class GateWayWifiPwdFragment <T extends IBasePresenter> extends BaseMvpFragment<T> implements BlankView, View.OnClickListener {
    /**
     * Kept so the fields, and whatever was typed into them, are reused when the view is re-created
     * from the back stack.
     */
    private View rootView;
    /**
     * The name field only shows the SSID; Next forwards wifiInfo itself, not the text of this
     * field.
     */
    private ClearPasswordEditText wifiNameEdit, passwordEdit;
    /**
     * Null when there are no arguments or no wifiInfo entry; Next then forwards null along with
     * the password.
     */
    private WifiInfo wifiInfo;

    public static Fragment newInstance(WifiInfo wifiInfo) {
        Fragment fragment = new GateWayWifiPwdFragment<>();
        Bundle data = new Bundle();
        data.putSerializable("wifiInfo", wifiInfo);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        // After erasure this cast is checked only against the bound IBasePresenter.
        mPresenter = (T) new ContextPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View rootView) {
        ((TextView)rootView.findViewById(IdRes2.title_center)).setText(StringRes.add_detector_gateway_wifi_setting);
        ImageView leftImage = (ImageView)rootView.findViewById(IdRes2.title_left_image);
        leftImage.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        ImageView rightImage = (ImageView)rootView.findViewById(IdRes2.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        rightImage.setBackgroundResource(DrawableRes2.common_nav_more_selector);
        rootView.findViewById(IdRes2.tv_next).setOnClickListener(this);
        wifiNameEdit = (ClearPasswordEditText)rootView.findViewById(IdRes2.wifi_name_et);
        passwordEdit = (ClearPasswordEditText)rootView.findViewById(IdRes2.wifi_pwd_et);
        // Only the password field gets the show/hide eye toggle.
        passwordEdit.setNeedEye(true);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            wifiInfo = (WifiInfo)getArguments().get("wifiInfo");
            if (wifiInfo != null) {
                wifiNameEdit.setText(wifiInfo.getSSID());
                // Disabled so the SSID of the network picked on the list cannot be edited here.
                wifiNameEdit.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes2.title_left_image) {
            // Back returns to the list page without sending anything on.
            getFragmentManager().popBackStack();
        } else if (i == IdRes2.tv_next) {
            // The password is passed on exactly as typed, spaces included.
            // The connect page skips its password connect when this string is empty.
            if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                // An empty field keeps the user on this page with a toast instead of moving on.
                showToastInfo(StringRes.cloud_disk_password_null);
            } else {
                AddDeviceNavigator.showGateWayWifiConnect(this, wifiInfo, passwordEdit.getText().toString());
            }
        } else if (i == IdRes2.title_right_image) {
            if (getActivity() != null) {
                // The options pop-up needs an Activity, so it is skipped once the fragment is
                // detached.
                new PopWindowFactory().showPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isDestoryView = false;
        // Reuse the cached root view instead of inflating it again
        if (rootView != null) {
            // A View can have only one parent, so the cached root is taken out of any earlier
            // container before it is returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(LayoutRes.add_detector_gateway_wifi_pwd, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }
}
