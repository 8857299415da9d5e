/*
 * Pages access open records for a device through the model and passes them to an AccessOpenView.
 * saveTime sends the query with a start time, date-time fields and a count. Its handler shows the
 * first page when startTime is 0, appends later pages otherwise, and passes on the find handle
 * from the reply.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.AccessOpenView;
import app.contract.TimeSettingsPresenter;
import app.device.task.DeviceTaskApi;
import app.device.task.AccessRecordService;

import java.util.ArrayList;

public class OpenRecordPresenter<T extends AccessOpenView, M extends DeviceTaskApi> extends BasePresenter<T>
        implements TimeSettingsPresenter {
    protected M model = (M) new AccessRecordService();

    public OpenRecordPresenter(T view) {
        super(view);
    }

    @Override
    public void loadTime(long deviceID) {
        // Replies to this query are received and ignored, so loadTime changes nothing on the view.
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBusiness(Message msg) {

            }
        };
        model.queryDeviceById(deviceID, handler);
    }

    @Override
    public void saveTime(Device device, final long startTime, int year, int day, int month,
                         int hour, int minute, int second, int millisecond, int count) {
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    // A success message without a data bundle is dropped without updating the
                    // view.
                    if (bundle != null) {
                        ArrayList openRecords = bundle.getParcelableArrayList("openRecords");
                        long findHandle = bundle.getLong("findHandle");
                        // startTime 0 replaces the shown list; any non-zero start time appends to
                        // it.
                        if (startTime == 0) {
                            mView.get().showOpenRecords(openRecords, findHandle);
                        } else {
                            mView.get().appendOpenRecords(openRecords, findHandle);
                        }
                    }
                } else  {
                    mView.get().showTotal((int)msg.obj);
                }
            }
        };
        model.saveDeviceConfig(device, handler, startTime, year, day, month, hour, minute, second, millisecond, count);
    }
}
