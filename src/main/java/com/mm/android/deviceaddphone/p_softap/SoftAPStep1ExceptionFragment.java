/*
 * Shows a static screen for an exception in soft-AP step 1. It has no presenter and no data, only
 * a title and a back arrow, and tapping back pops the fragment back stack.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SoftAPStep1ExceptionFragment extends BaseMvpFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new SoftAPStep1ExceptionFragment();
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        // The title and back views are looked up inside this title layout, not across the whole
        // root view.
        View titleLayout = view.findViewById(IdRes2.deivce_soft_ap_step_prepare_title);
        TextView title = (TextView) titleLayout.findViewById(IdRes2.title_center);
        title.setText(StringRes.add_exception);
        ImageView back = (ImageView) titleLayout.findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // getFragmentManager() returns null once the fragment is detached, so the null check
            // keeps a late tap from throwing.
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout without attaching it. The container only supplies the layout
        // parameters.
        return inflater.inflate(LayoutRes.device_soft_ap_step1_exception, container, false);
    }
}
