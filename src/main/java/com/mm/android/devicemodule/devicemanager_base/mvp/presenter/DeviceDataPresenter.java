/*
 * Keeps the chosen device in a SolarListLoader and loads data for a paged list view.
 * dispatchIntentData stores the device sent under "getsolarsystem", getSelectedDevice reads it
 * back, and confirmSelection asks the loader to load and passes the result to showPage. The loader
 * is the only shared state, so the device stored from the intent is the one the later calls see.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.DeviceSelectPresenter2;
import app.contract.PagedListView;
import app.device.task.CurrentDeviceApi;
import app.device.task.SolarListLoader;

import java.util.ArrayList;

public class DeviceDataPresenter extends BasePresenter<PagedListView> implements DeviceSelectPresenter2 {

    private CurrentDeviceApi currentDeviceApi = new SolarListLoader();

    public DeviceDataPresenter(PagedListView mView) {
        super(mView);
    }



    @Override
    public Device getSelectedDevice() {
        return currentDeviceApi.getCurrentDevice();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        Device device = (Device) intent.getSerializableExtra("getsolarsystem");
        currentDeviceApi.setCurrentDevice(device);
    }

    @Override
    public void confirmSelection() {
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBusiness(Message msg) {
                // Only message 3149800 is handled; a null obj reaches showPage as a null list,
                // together with arg1.
                if (msg.what == 3149800) {
                    ArrayList<Device> devices = msg.obj == null ? null : (ArrayList<Device>) msg.obj;
                    mView.get().showPage(devices, msg.arg1);
                }
            }
        };

        currentDeviceApi.loadCurrentDevice(handler);
    }

    /**
     * The bundle is ignored, and the base implementation is not called.
     */
    @Override
    public void dispatchBundleData(Bundle bundle) {

    }
}
