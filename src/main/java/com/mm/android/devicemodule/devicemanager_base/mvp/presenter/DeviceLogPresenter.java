/*
 * Runs device-service calls through one RxThread made in the constructor and passes each result to
 * the view. saveSetting loads device logs for a type and condition. removeConfig loads app logs
 * for a device SN. applyConfig sends a log-day count and an upload URL for a device. Only
 * applyConfig shows a progress dialog; the two loads call showNoLogs plus an error tip on failure.
 * A result arrives as what 1 with the returned value in obj, and any other what has its obj read
 * as a BusinessException.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.device.DeviceAppLogInfo;
import com.mm.android.mobilecommon.entity.device.DeviceLogInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.res2.StringRes;
import app.contract.ConfigPresenter;
import app.contract.DeviceLogView;
import sdk.AppContext;

import java.util.List;

public class DeviceLogPresenter<T extends DeviceLogView> extends BasePresenter<T> implements ConfigPresenter {

    private Context context;
    /**
     * One instance is shared by all three calls.
     */
    private RxThread rxThread;

    public DeviceLogPresenter(T view, Context context) {
        super(view);
        this.context = context;
        rxThread = new RxThread();
    }

    @Override
    public void saveSetting(final int type, final String condition) {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    List<DeviceLogInfo> logs = (List<DeviceLogInfo>) msg.obj;
                    mView.get().showDeviceLogs(logs);
                } else {
                    mView.get().showNoLogs();
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<DeviceLogInfo> logs = AppContext.getDeviceService().getDeviceLogs(type, condition, 60 * 1000);
                handler.obtainMessage(1, logs).sendToTarget();
            }
        };
        rxThread.createThread(onSubscribe);
    }

    @Override
    public void applyConfig(final String snDvr, final int logDays, final String logUploadUrl) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {
                        mView.get().showToastInfo(StringRes.report_log_success, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = AppContext.getDeviceService().applyLogConfig(snDvr, logDays, logUploadUrl, 15 * 1000);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        rxThread.createThread(onSubscribe);
    }

    @Override
    public void removeConfig(final String deviceSn) {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    List<DeviceAppLogInfo> logs = (List<DeviceAppLogInfo>) msg.obj;
                    mView.get().showAppLogs(logs);
                } else {
                    mView.get().showNoLogs();
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<DeviceAppLogInfo> logs = AppContext.getDeviceService().getAppLogs(deviceSn, 30 * 1000);
                handler.obtainMessage(1, logs).sendToTarget();
            }
        };
        rxThread.createThread(onSubscribe);
    }
}
