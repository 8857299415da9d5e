/*
 * Shows a fixed tip screen in the soft-AP add flow. Its title bar has a back image that pops the
 * fragment back stack and a more image that opens DeviceTypePopWindow. Data and presenter setup
 * are empty, so the screen only reacts to these two taps.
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

import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;

import app.res.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import popwindow.DeviceTypePopWindow;

public class SoftApStep6EditSSIDTipFragment extends SoftAPBaseFragment implements View.OnClickListener {
    public static Fragment newInstance() {
        return new SoftApStep6EditSSIDTipFragment();
    }

    @Override
    protected void initView(View view) {
        // One local variable is reused for the left and right title images. Both register this
        // fragment as listener, so onClick tells them apart only by view id.
        ImageView imageView = (ImageView) view.findViewById(IdRes2.title_left_image);
        imageView.setBackgroundResource(DrawableRes2.title_btn_back);
        imageView.setOnClickListener(this);
        TextView textView = (TextView) view.findViewById(IdRes2.title_center);
        textView.setText(StringRes.device_add_title);
        imageView = (ImageView) view.findViewById(IdRes2.title_right_image);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);
        imageView.setBackgroundResource(DrawableRes2.common_nav_more_selector);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // Back pops the fragment manager's back stack instead of finishing the activity, so
            // the host activity and its earlier steps stay in place.
            getFragmentManager().popBackStack();
        } else if (id == IdRes2.title_right_image) {//自定义更多
            DeviceTypePopWindow.show(getActivity());
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.softap_step6_edit_ssid_tip_phone, container, false);
    }
}
