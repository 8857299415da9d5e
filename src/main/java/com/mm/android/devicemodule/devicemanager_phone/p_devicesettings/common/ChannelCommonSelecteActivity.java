/*
 * Lists a device's channels and opens SirenConfigActivity for the tapped one. A
 * DevicePresenterImpl gets the launching intent. It then supplies the list through showChannels
 * and the device through getDevice. The back image finishes the activity.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DevicePresenterImpl;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SirenConfigActivity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract.ChannelListView;
import app.contract.DevicePresenter;
import app.devices.adapter.ChannelAdapter;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.util.List;

public class ChannelCommonSelecteActivity<T extends DevicePresenter> extends BaseMvpActivity<T> implements View.OnClickListener,ChannelListView, AdapterView.OnItemClickListener{
    private ListView listView;
    private ChannelAdapter adapter;

    @Override
    protected void initData() {
        // Needs mPresenter already set by initPresenter.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_channel_select_layout);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked; the presenter is always a DevicePresenterImpl whatever T
        // names.
        mPresenter = (T)new DevicePresenterImpl<>(this);
    }

    @Override
    protected void initView() {
        ImageView leftButton = (ImageView) findViewById(IdRes.title_left_image);
        leftButton.setBackgroundResource(DrawableRes.title_btn_back);
        leftButton.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(IdRes.title_center);
        titleText.setText(StringRes.device_module_device_channel);
        listView = (ListView) findViewById(IdRes.channel_list);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.title_left_image) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter exists here because the list only has rows once showChannels has set it. The
        // tapped channel's number and the presenter's device go along as extras.
        Intent alarmSetIntent = new Intent(this, SirenConfigActivity.class);
        alarmSetIntent.putExtra("channelNum", adapter.getItem(position).getNum());
        alarmSetIntent.putExtra("device", mPresenter.getDevice());
        startActivity(alarmSetIntent);
    }

    @Override
    public void showChannels(List<Channel> channels) {
        // The first call creates and attaches the adapter. Later calls swap the data in the same
        // adapter and invalidate the list so its rows are rebuilt.
        if(adapter == null){
            adapter = new ChannelAdapter(LayoutRes.device_module_device_item, channels, this);
            listView.setAdapter(adapter);
        }else{
            adapter.replaceData(channels);
            adapter.notifyDataSetInvalidated();
        }
    }
}
