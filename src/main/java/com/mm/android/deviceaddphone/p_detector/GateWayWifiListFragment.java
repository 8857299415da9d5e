/*
 * Lists the Wi-Fi networks that the presenter reports and passes a tapped one on to the password
 * step. onCreateView builds the page only once and runs initPresenter, initView and initData in
 * that order, so the adapter exists before initData attaches its click listener. The list is
 * refreshed by calling sync on every resume and from the title's refresh text, and it is filled
 * through showWifis.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.deviceaddphone.adapter.GatewayWifiListAdapter;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;

import java.util.List;

import app.contract2.SyncPresenter;
import app.contract2.WifiListView;

import adddevice.WifiConfigPresenter2;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import belralio.AddDeviceNavigator;

public class GateWayWifiListFragment<T extends SyncPresenter> extends BaseMvpFragment<T> implements WifiListView, View.OnClickListener {
    /**
     * Inflated once and handed back again on later onCreateView calls.
     */
    private View rootView;
    /**
     * Created in initView; initData and showWifis both use it, so neither may run before the view
     * is first built.
     */
    private GatewayWifiListAdapter adapter;

    public static Fragment newInstance() {
        return new GateWayWifiListFragment<>();
    }

    @Override
    protected void initPresenter() {
        // After erasure this cast is checked only against the bound SyncPresenter.
        mPresenter = (T) new WifiConfigPresenter2<>(this, getActivity());
    }

    @Override
    protected void initView(View rootView) {
        ((TextView)rootView.findViewById(IdRes2.title_center)).setText(StringRes.add_detector_gateway_wifi_setting);
        ImageView leftImage = (ImageView)rootView.findViewById(IdRes2.title_left_image);
        leftImage.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        TextView rightText = (TextView)rootView.findViewById(IdRes2.title_right_text);
        rightText.setText(StringRes.device_add_onlien_no_wifi_refresh);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        // The list view is held only locally; every later update goes through the adapter field.
        SwipeRecyclerView recyclerView = rootView.findViewById(IdRes2.recycler_gateway_wifi_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GatewayWifiListAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Each tap passes the chosen network straight on, with no check on it here.
        adapter.setOnWifiClickListener(new GatewayWifiListAdapter.OnWifiClickListener(){

            @Override
            public void onWifiClick(WifiInfo wifiInfo) {
                connectWifi(wifiInfo);
            }
        });
    }
    private void connectWifi(WifiInfo wifiInfo) {
        // The navigator opens the password page from this fragment with the network exactly as the
        // adapter gave it.
        AddDeviceNavigator.showGateWayWifiPwd(this, wifiInfo);
    }

    @Override
    public void showWifis(List<WifiInfo> wifiInfos) {
        // Replaces whatever the adapter showed with the latest list from the presenter.
        adapter.setData(wifiInfos);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes2.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (i == IdRes2.title_right_text) {
            // The same sync that onResume runs, started here by hand from the refresh text.
            mPresenter.sync();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isDestoryView = false;
        // Reuse the cached root view instead of inflating it again
        if (rootView != null) {
            // A cached root may still sit in an earlier container, and a View can have only one
            // parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(LayoutRes.add_detector_gateway_wifi_list, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back from the password or connect steps starts
        // a fresh sync.
        mPresenter.sync();
    }
}
