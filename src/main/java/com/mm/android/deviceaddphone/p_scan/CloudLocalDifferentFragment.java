/*
 * Shows a static screen from a fixed layout, with no presenter and no data loading, so initData
 * and initPresenter are left empty. initView swaps the title bar's left icon for a close icon and
 * hides the centre title; tapping that icon pops the fragment back stack, which is the only action
 * the screen handles.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;

public class CloudLocalDifferentFragment extends BaseMvpFragment implements View.OnClickListener {


    public static Fragment newInstance() {
        return new CloudLocalDifferentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.cloud_local_different_phone_layout, container, false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View rootView) {
        ImageView leftImage = (ImageView)rootView.findViewById(IdRes2.title_left_image);
        // The left image is drawn as a close icon here rather than a back arrow, though the click
        // still only pops the back stack.
        leftImage.setBackgroundResource(DrawableRes2.common_title_close);
        leftImage.setOnClickListener(this);
        TextView titleView = (TextView)rootView.findViewById(IdRes2.title_center);
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image){
            getFragmentManager().popBackStack();
        }
    }
}
