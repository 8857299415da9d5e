/*
 * Loads the area and room list of one device and passes the enabled entries to the view.
 * dispatchIntentData reads the serial number from the intent and looks the device up in the
 * account's local device store. onStart then fetches the area rooms on a background thread with
 * that device's credentials and routes the result through a business handler back to the view.
 * dispatchIntentData must run before onStart, because the fetch reads fields of the device it
 * looked up.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import app.contract.AreaSelectView;
import app.contract.PresenterActions;
import app.res2.StringRes;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import sdk.AppContext;

import java.util.ArrayList;

public class AreaOptionsPresenter<T extends AreaSelectView> extends BasePresenter<T> implements PresenterActions {
    private Context context;
    private String deviceSN;
    private DeviceEntity device;

    public AreaOptionsPresenter(T t, Context context) {
        super(t);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceSN = intent.getStringExtra("deviceSN");
            // The store is opened for the current account's user name. The device found here
            // supplies the serial number, user name and password for the later fetch.
            device = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSN);
        }
    }

    @Override
    public void onStart() {
        // The handler hides this dialog on both the success path and the failure path.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        final LCBusinessHandler handler = new LCBusinessHandler(context) {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // Message code 1 carries the room list. Any other code is a failure whose obj is
                // cast to BusinessException and shown as a toast.
                if (msg.what == 1) {
                    ArrayList<AreaRoomBean> lists = (ArrayList<AreaRoomBean>) msg.obj;
                    ArrayList<AreaRoomBean> validLists = new ArrayList<AreaRoomBean>();
                    if (lists != null) {
                        for (AreaRoomBean areaRoomBean : lists) {
                            // Only enabled entries are kept: if there are three rooms and one is
                            // disabled, the view gets two. If none are enabled, or the list is
                            // null, the view is not called and keeps what it showed.
                            if (areaRoomBean.isEnable()) {
                                validLists.add(areaRoomBean);
                            }
                        }
                        if (validLists.size() > 0) {
                            mView.get().showAreaOptions(validLists);
                        }
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }

        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String username = device.getUserName();
                String password = device.getRealPwd();
                // This runs off the main thread with a timeout argument of 15000, and the result
                // is posted back to the handler above as message 1.
                ArrayList<AreaRoomBean> lists = AppContext.getDeviceService().getAreaRooms(sn, username, password, 15000);
                handler.obtainMessage(1, lists).sendToTarget();
            }
        };
        new RxThread().createThread(baseRxOnSubscribe);
    }

    @Override
    public String getLabel() {
        // The label is the serial number from the intent, so it is null until dispatchIntentData
        // has run with an intent.
        return deviceSN;
    }
}
