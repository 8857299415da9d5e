/*
 * Shows the channels of one device: dispatchIntentData reads the device id from the intent, and
 * refreshList asks the ChannelLoader model for that device's channels and hands them to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.BasePresenter2;
import app.contract.ChannelListView2;
import app.device.task.ChannelLoader;
import app.device.task.ChannelSource;

import java.util.ArrayList;
import java.util.List;

public class DeviceListPresenter2<T extends ChannelListView2, M extends ChannelSource> extends BasePresenter<T> implements BasePresenter2 {

    /**
     * -1 means the intent had no id. Before any intent the field is 0, so calling refreshList then
     * queries device 0.
     */
    int deviceId;

    protected M model;

    public DeviceListPresenter2(T view) {
        super(view);
        model = (M) new ChannelLoader();
    }

    public void refreshList() {
        List channels = new ArrayList<>();
        // With -1 an empty list is still sent, so the view is cleared instead of left as it was.
        if (deviceId != -1) {
            channels = model.getChannels(deviceId);
        }
        mView.get().showChannels(channels);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null) {
            deviceId = intent.getIntExtra("deviceId", -1);
            refreshList();
        }
    }
}
