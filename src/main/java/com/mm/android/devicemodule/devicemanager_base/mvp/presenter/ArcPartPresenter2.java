/*
 * Reads and sets alarm counts for an alarm device's gateway parts. dispatchIntentData must run
 * first: it stores the serial number and loads the DeviceEntity from DeviceDao, whose SN, user
 * name and password both background tasks send. clearCount checks the local part list, then on a
 * new RxThread picks one part's serial and fetches ArcPartInfo for the view. setCount sends a type
 * and count and reports success or failure. Results come back through LCBusinessHandler instances,
 * where what 1 is a result and other messages are read as a BusinessException.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import app.contract.AlarmCountPresenter;
import app.contract.ArcPartView;
import app.res2.StringRes;
import sdk.AppContext;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;

/**
 * @describe 报警器探测器次数设置Presenter2
 */
public class ArcPartPresenter2<T extends ArcPartView> extends BasePresenter<T> implements AlarmCountPresenter {
    private Context context;

    private String deviceSN;
    private DeviceEntity device;
    /**
     * Holds the last fetched part info, kept after it is shown.
     */
    private ArcPartInfo arcPartInfo;

    public ArcPartPresenter2(T arcPartView, Context context) {
        super(arcPartView);
        this.context = context;
    }

    @Override
    public void clearCount() {
        List<AlarmPartEntity> parts = AlarmPartDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getArcDeviceGateWayPartsByDeviceSn(deviceSN);
        // A null or empty local part list stops here with a toast and no request.
        if(parts == null || parts.size() <= 0) {
            mView.get().showToastInfo(StringRes.heart_keep_no_part, 0);
            return;
        }
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1) {
                    arcPartInfo = (ArcPartInfo) msg.obj;
                    // A null result comes from the worker finding no parts and gets the same toast
                    // as the check above.
                    if(arcPartInfo != null) {
                        mView.get().showPartInfo(arcPartInfo);
                    } else {
                        mView.get().showToastInfo(StringRes.heart_keep_no_part, 0);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String token = device.getSN();
                String key = device.getUserName();
                String sequence = device.getRealPwd();
                String susetc = "15000";
                // Parts are read again on the worker thread; if the list is empty now, a null
                // result is posted instead of calling the service.
                List<AlarmPartEntity> parts = AlarmPartDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getArcDeviceGateWayPartsByDeviceSn(deviceSN);
                if (parts == null || parts.size() <= 0) {
                    handler.obtainMessage(1, null).sendToTarget();
                    return;
                }
                List<AlarmPartEntity> lists = parts;
                // The serial starts as the first part's and is replaced by the first part whose
                // model is not "ARK30K-W2". For example [ARK30K-W2 A, B, C] gives B, and a list of
                // only ARK30K-W2 parts keeps A.
                String deviceId = parts.get(0).getSn();
                for (AlarmPartEntity partEntity : lists) {
                    String model = partEntity.getModel();
                    if (!"ARK30K-W2".equals(model)) {
                        deviceId = partEntity.getSn();
                        break;
                    }
                }
                ArcPartInfo data = AppContext.getDeviceService().getArcPartInfo(token, key, sequence, deviceId, Integer.parseInt(susetc));
                handler.obtainMessage(1, data).sendToTarget();
            }
        };
        // Each call makes a new RxThread that is not kept in a field.
        RxThread rxThread = new RxThread();
        rxThread.createThread(observable);
    }

    @Override
    public void setCount (final int type, final int count) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1) {
                    // what 1 carries the boolean from setAlarmCount; the success toast is followed
                    // by hideLoading.
                    boolean isSuccess = (boolean) msg.obj;
                    if(isSuccess) {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
                        mView.get().hideLoading();
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String token = device.getSN();
                String key = device.getUserName();
                String sequence = device.getRealPwd();
                String susetc = "15000";

                // type and count are passed as given, with no range check here.
                boolean isSucceed = AppContext.getDeviceService().setAlarmCount(token, key, sequence, type, count, Integer.parseInt(susetc));
                handler.obtainMessage(1, isSucceed).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(observable);
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            deviceSN = data.getStringExtra("deviceSN");
            // The device is looked up by serial number in the current account's local database.
            device = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSN);
        }
    }
}
