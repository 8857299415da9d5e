/*
 * Loads the channels of the device passed in the launching intent and shows them in a list view,
 * narrowed to channels with the CCR ability when the show mode matches. dispatchIntentData must
 * run first, since it sets the device and show mode that loadChannels reads.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;

import app.contract.ChannelListView;
import app.contract.DevicePresenter;
import app.device.task.ChannelLoader;
import app.device.task.ChannelSource;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DevicePresenterImpl<T extends ChannelListView, F extends ChannelSource> extends BasePresenter<T> implements DevicePresenter {

    private F channelSource;

    private Device device;

    /**
     * Has no initializer and is never assigned in this class, so it holds 0, and a showMode of 0
     * selects the CCR filter.
     */
    private static int showModeCcr;

    private int showMode;

    public DevicePresenterImpl(T view) {
        super(view);
        channelSource = (F) new ChannelLoader();
    }

    @Override
    public Device getDevice() {
        return device;
    }

    public void loadChannels() {
        List<Channel> channelList = new ArrayList<>();

        // An id of -1 skips the lookup and keeps the empty list, so the view receives no channels.
        if (device.getId() != -1) {
            channelList = channelSource.getChannels(device.getId());
        }

        //for CCR only
        if (showMode == showModeCcr) {
            List<Channel> channelList1 = new ArrayList<>();
            for (Channel channel : channelList) {
                if (channel.getChannelEntity().hasAbility("CCR")) {
                    channelList1.add(channel);
                }
            }
            mView.get().showChannels(channelList1);
        } else {
            mView.get().showChannels(channelList);
        }
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            device = (Device) data.getSerializableExtra("device");
            // A missing showMode extra yields -1, which differs from the static 0, so the
            // unfiltered list is shown.
            showMode = data.getIntExtra("showMode", -1);
            loadChannels();
        }
    }
}
