/*
 * Shows a solar system's data and charts. dispatchIntentData stores the SolarSystemItem from the
 * intent in a SolarSystemTasks model and shows its name. loadSolarSystem and setSolarMode then ask
 * the model for data or for a chart, and forward the matching replies to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.contract.SolarPresenter;
import app.contract.SolarSystemView;
import app.device.task.SolarSystemApi;
import app.device.task.SolarSystemTasks;
import solar.SolarChartRecord;
import solar.SolarDataRecord;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SolarSystemPresenter<T extends SolarSystemView> extends BasePresenter<T> implements SolarPresenter {

    /**
     * The model is created per presenter and also holds the current item, which getSolarSystem
     * reads back.
     */
    private SolarSystemApi model = new SolarSystemTasks();

    public SolarSystemPresenter(T view) {
        super(view);
    }

    @Override
    public SolarSystemItem getSolarSystem() {
        return model.getSolarItem();
    }

    @Override
    public void loadSolarSystem() {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                // Only reply code 3149890 is handled. Any other message is ignored, so nothing
                // here reacts to a failed data query.
                if (msg.what == 3149890) {
                    SolarDataRecord solarDataRecord = (SolarDataRecord)msg.obj;
                    mView.get().showSolarData(solarDataRecord);
                }
            }
        };

        model.querySolarData(handler);
    }

    @Override
    public void setSolarMode(final int mode) {

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 3149891) {
                    SolarChartRecord solarChartRecord = (SolarChartRecord)msg.obj;
                    mView.get().showSolarChart(solarChartRecord);
                }
            }
        };
        // mode is passed through unchanged. The chart reply is matched on its own code, 3149891,
        // and other messages are ignored.
        model.querySolarChart(handler, mode);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // The intent must be non-null and carry "solar_item". The item is stored in the model
        // before its name is shown.
        SolarSystemItem solarSystemItem = (SolarSystemItem)intent.getSerializableExtra("solar_item");
        model.setSolarItem(solarSystemItem);
        mView.get().showSystemName(solarSystemItem.getName());
    }

}
