/*
 * Shown when online search cannot start for lack of Wi-Fi, it offers a back arrow and a refresh
 * button. On refresh the presenter's canOpen decides whether search may start now. If it may, this
 * page pops itself off the back stack and opens the online search page. Otherwise a short toast
 * repeats the no-Wi-Fi message. initData is empty, and the page keeps no state of its own.
 */
package com.mm.android.deviceaddphone.p_onlinesearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import app.contract2.ContextPresenter;
import app.contract2.EmptyView;

import adddevice.NoWifiPresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import belralio.AddDeviceNavigator;

/**
 * Description:  在线搜索没有wifi页面
 */
public class OnlineSearchNoWifiFragment<T extends ContextPresenter> extends BaseMvpFragment<T> implements EmptyView,View.OnClickListener{


    public static Fragment newInstance() {
        return new OnlineSearchNoWifiFragment();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast of the presenter to T, with this fragment as its only view.
        mPresenter = (T)new NoWifiPresenter(this);
    }

    @Override
    protected void initView(View view) {
        ImageView titleLeftImage = (ImageView) view.findViewById(IdRes2.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);

        TextView titleTv = (TextView) view.findViewById(IdRes2.title_center);
        titleTv.setText(StringRes.dev_device_card_title);
        view.findViewById(IdRes2.online_search_refresh).setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated fresh on each call, with no cached view kept.
        return inflater.inflate(LayoutRes.device_online_no_wifi_layout_phone,container,false);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==IdRes2.title_left_image)
            getActivity().finish();
        else if(id == IdRes2.online_search_refresh){
            if (mPresenter.canOpen(getActivity())){
                // Popped first so this page is not left underneath; the search page is then shown
                // through the same fragment manager.
                getFragmentManager().popBackStack();
                AddDeviceNavigator.showOnlineSearch(getFragmentManager());
            }else {
                showToastInfo(StringRes.device_add_online_no_wifi, Toast.LENGTH_SHORT);
            }
        }
    }

}
