/*
 * Connects an AccessOpenView to an AccessControlModel. saveTime asks the model for a batch of open
 * records, and loadTime closes the find handle. Results come back through OpenRecordHandler, which
 * hides the progress dialog and then chooses the view call by message code. Code 1 shows or
 * appends records depending on whether the find handle is 0, code 10002 shows the empty state, and
 * any other code passes arg1 to showTotal.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.AccessOpenView;
import app.contract.TimeSettingsPresenter;

import app.device.task.DeviceTaskApi;

import java.util.ArrayList;

public class AccessControlPresenter<T extends AccessOpenView, M extends DeviceTaskApi> extends BasePresenter<T> implements TimeSettingsPresenter {

    protected M model;

    public AccessControlPresenter(T view) {
        super(view);
        // Whatever M is declared as, the instance is always an AccessControlModel, since this cast
        // is unchecked.
        this.model = (M) new AccessControlModel();
    }


    @Override
    public void loadTime(long findHandle) {
        // handleBusiness does nothing, so a successful close brings no change to the view.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
            }
        };
        model.queryDeviceById(findHandle, handler);
    }

    @Override
    public void saveTime(Device device, long timeType, int startTime, int endTime, int time1, int i, int i1, int i2, int timeOut, int findHandle) {
        OpenRecordHandler openRecordHandler = new OpenRecordHandler();
        model.saveDeviceConfig(device, openRecordHandler, timeType, startTime, endTime, time1, i, i1, i2, timeOut, findHandle);
    }

    /**
     * Created with the no-argument Handler constructor inside saveTime, so it binds to the calling
     * thread's Looper; saveTime must be called on a Looper thread such as the UI thread.
     */
    class OpenRecordHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            mView.get().hideProgressDialog();
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        ArrayList<AccessControlOpenRecord> records = bundle.getParcelableArrayList("openRecords");
                        long findHandle = bundle.getLong("findHandle");
                        // A handle of 0 replaces the shown list, while any other handle appends to
                        // it.
                        if (findHandle == 0) {
                            mView.get().showOpenRecords(records, findHandle);
                        } else {
                            mView.get().appendOpenRecords(records, findHandle);
                        }
                    }
                    break;
                case 10002:
                    mView.get().showEmpty();
                    break;
                // Codes other than 1 and 10002 reach showTotal with the message's arg1.
                default:
                    // A failed search (BaseRxOnSubscribe: what 2, the error code in arg1, the
                    // exception in obj) ends in the view's empty state.
                    mView.get().showTotal(msg.arg1);
                    break;
            }
        }
    }

}
