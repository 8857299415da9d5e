/*
 * Shows a device's channels in a list with a back button. A DeviceListPresenter2 receives the
 * launching intent and fills the list via showChannels. The adapter is given that same presenter.
 * No item click listener is set on the list here.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter2;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

import app.contract.BasePresenter2;
import app.contract.ChannelListView2;
import app.devices.adapter.ChannelAdapter;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.util.List;

public class ChannelListActivity<T extends BasePresenter2> extends BaseMvpFragmentActivity<T> implements ChannelListView2, View.OnClickListener{
    ListView listView;
    ChannelAdapter adapter;

    private void initListView(){
        listView = (ListView)findViewById(IdRes.list);
    }

    private void initTitle(){
        ImageView leftBtn = (ImageView) findViewById(IdRes.title_left_image);
        leftBtn.setBackgroundResource(DrawableRes.title_btn_back);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(IdRes.title_center);
        titleText.setText(StringRes.device_module_device_channel);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_activity_channel_list);
    }

    @Override
    protected void initPresenter() {
        // showChannels later casts mPresenter back to DeviceListPresenter2, which holds because
        // this is the object created here.
        mPresenter = (T)new DeviceListPresenter2(this);
    }

    @Override
    protected void initView() {
        // Sets listView, which showChannels needs before the first channel list arrives.
        initTitle();
        initListView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == IdRes.title_left_image) {
            goBack();
        }
    }

    private void goBack() {
        finish();
    }

    @Override
    public void showChannels(List<Channel> channels) {
        // The adapter and its presenter link are set up once. Later lists reuse it through
        // replaceData and an invalidate so its rows are rebuilt.
        if(adapter == null){
            adapter = new ChannelAdapter(LayoutRes.device_module_device_item, channels, this);
            adapter.initPresenter((DeviceListPresenter2) mPresenter);
            listView.setAdapter(adapter);
        }else{
            adapter.replaceData(channels);
            adapter.notifyDataSetInvalidated();
        }
    }
}
