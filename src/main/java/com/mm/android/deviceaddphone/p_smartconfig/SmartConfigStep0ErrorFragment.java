/*
 * Shows a Wi-Fi connection error step with a back button, a more menu and a button that opens the
 * system Wi-Fi settings. The NetworkPresenter from initPresenter is asked to request with the
 * activity in initData and to check in onDestroyView, and clear, the ClearView method this
 * fragment implements, moves on to smart-config step 1.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import app.contract2.ClearView;
import app.contract2.PermissionPresenter;

import adddevice.NetworkPresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import popwindow.ArcPopWindow;

import belralio.AddDeviceNavigator;

public class SmartConfigStep0ErrorFragment<T extends PermissionPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, ClearView {
    @Override
    protected void initPresenter() {
        // Unchecked cast; the presenter is built with this fragment and the host activity.
        this.mPresenter = (T) new NetworkPresenter(this, getActivity());
    }

    public static Fragment newInstance() {
        return new SmartConfigStep0ErrorFragment();
    }

    @Override
    protected void initData() {
        ((PermissionPresenter) this.mPresenter).request(getActivity());
    }

    @Override
    protected void initView(View rootView) {
        ImageView backImg = (ImageView) rootView.findViewById(IdRes2.title_left_image);
        backImg.setBackgroundResource(DrawableRes2.title_btn_back);
        backImg.setOnClickListener(this);
        ImageView moreImg = (ImageView) rootView.findViewById(IdRes2.title_right_image);
        moreImg.setBackgroundResource(DrawableRes2.common_nav_more_selector);
        moreImg.setVisibility(View.VISIBLE);
        moreImg.setOnClickListener(this);
        TextView mTitle = (TextView) rootView.findViewById(IdRes2.title_center);
        mTitle.setText(StringRes.device_add_title);
        rootView.findViewById(IdRes2.wifi_step0_connect_wifi).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        ((PermissionPresenter) this.mPresenter).check(getActivity());
        // check is called before super.onDestroyView so it runs while the view is still in place.
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes2.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (i == IdRes2.title_right_image) {
            // The more menu opens ArcPopWindow for the host activity, with no model-based choice
            // of options.
            ArcPopWindow.show(getActivity());
        } else if (i == IdRes2.wifi_step0_connect_wifi) {
            // The system Wi-Fi settings are opened by action string; any result comes back to
            // onActivityResult with request code 99.
            startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 99);
        }
    }

    @Override
    public void clear() {
        AddDeviceNavigator.showSmartConfigStep1(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.smartconfig_step0_error_phone, container, false);
    }
}
