/*
 * Shows a static help page for the Wi-Fi step, with a title bar whose back button pops the
 * fragment back stack and whose right button opens the shared "more" menu; it has no presenter and
 * loads no data.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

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
import app.res.StringRes;

import popwindow.ArcPopWindow;

public class SmartConfigStep1TipFragment extends BaseMvpFragment implements View.OnClickListener{

    /**
     * Creates the page with no arguments; everything it shows comes from its layout.
     */
    public static Fragment newStep1TipFragment(){
        return new SmartConfigStep1TipFragment();
    }

    /**
     * Left empty: this page has no presenter.
     */
    @Override
    protected void initPresenter() {

    }

    /**
     * Left empty: nothing is loaded, since the page content is all in its layout.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        ((ImageView) view.findViewById(IdRes2.title_left_image)).setBackgroundResource(DrawableRes2.title_btn_back);
        view.findViewById(IdRes2.title_left_image).setOnClickListener(this);
        TextView title = (TextView) view.findViewById(IdRes2.title_center);
        title.setText(StringRes.device_add_title);
        ImageView rightView = (ImageView) view.findViewById(IdRes2.title_right_image);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        rightView.setBackgroundResource(DrawableRes2.common_nav_more_selector);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // Pops the top back-stack entry directly instead of going through AddDeviceNavigator
            // as the other steps do.
            getFragmentManager().popBackStack();

        } else if (id == IdRes2.title_right_image) {
            ArcPopWindow.show(getActivity());

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container.
        return inflater.inflate(LayoutRes.smartconfig_step1_tip_phone, container, false);
    }
}
