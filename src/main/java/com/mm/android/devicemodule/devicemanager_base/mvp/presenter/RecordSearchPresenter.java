/*
 * Searches a device's access records for a time range and shows the pages as they arrive. The
 * constructor fixes the model to an AccessRecordService, and saveTime passes every search
 * parameter to the model's saveDeviceConfig together with a fresh RecordFindHandler. The handler
 * hides the progress dialog and sends each result to the view according to msg.what: 1 for a page
 * of records, 10002 for an empty result, and anything else for a total count.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.contract.AccessOpenView;
import app.contract.TimeSettingsPresenter;
import app.device.task.AccessRecordService;
import app.device.task.DeviceTaskApi;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class RecordSearchPresenter<T extends AccessOpenView ,M extends DeviceTaskApi> extends BasePresenter<T> implements TimeSettingsPresenter {


    /**
     * Created in the constructor with an unchecked cast, so M must be a type that
     * AccessRecordService satisfies, or a ClassCastException will occur where model is used as M.
     */
    protected M model;

    public RecordSearchPresenter(T view) {
        super(view);
        model = (M) new AccessRecordService();
    }

    @Override
    public void loadTime(long mCurrentTimeMillis) {
        DHBaseHandler handler =new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
            }

        };
        model.queryDeviceById(mCurrentTimeMillis,handler);

    }

    @Override
    public void saveTime(Device mdevice, long mCurrentTimeMillis, int channelId, int beginId, int endId, int beginYear, int beginMonth, int beginDay, int endYear, int endMonth, int endDay) {
        // The handler is built with the no-argument Handler constructor, so it is tied to the
        // looper of the thread that calls saveTime.
        RecordFindHandler recordFindHandler =new RecordFindHandler();
        model.saveDeviceConfig(mdevice,recordFindHandler,mCurrentTimeMillis,channelId,beginId,endId,beginYear,beginMonth,beginDay,endYear,endMonth,endDay);

    }


    class RecordFindHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The dialog is hidden before the switch, so every result, including the total count,
            // ends the wait.
            mView.get().hideProgressDialog();
            switch (msg.what) {

                case 1:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        ArrayList openRecordBeans = bundle.getParcelableArrayList("openRecords");
                        long findHandle = bundle.getLong("findHandle");

                        // A findHandle of 0, which is also what getLong returns when the key is
                        // absent, replaces the list; any other handle appends the page to the
                        // records already shown.
                        if (findHandle == 0) {
                            mView.get().showOpenRecords(openRecordBeans,findHandle);
                        } else {
                            mView.get().appendOpenRecords(openRecordBeans,findHandle);
                        }

                    }

                    break;

                case 10002:
                    mView.get().showEmpty();

                    break;

                default:
                    // Every other what value is read as a total count carried in arg1.
                    int total = msg.arg1;
                    mView.get().showTotal(total);

            }
        }
    }
}
