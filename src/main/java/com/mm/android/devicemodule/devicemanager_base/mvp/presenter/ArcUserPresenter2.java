/*
 * Loads the users of one device on a background thread and shows them in the view. setDevice
 * builds a handler that hides the progress dialog and shows either the user list or the empty
 * state. It then builds a task that asks the device service for the users and posts them to that
 * handler as message 1, and RxThread runs the task. The view is reached through mView and checked
 * before use, so a result that arrives after the view is gone is dropped.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract.ArcUserView;
import app.contract.DeviceEntityPresenter2;
import sdk.AppContext;

import java.util.List;

public class ArcUserPresenter2<T extends ArcUserView> extends BasePresenter<T> implements DeviceEntityPresenter2 {
    private Context context;

    public ArcUserPresenter2( Context context, T mView) {
        super(mView);
        this.context = context;
    }

    @Override
    public void setDevice(final DeviceEntity device) {
        Handler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (null == mView || null == mView.get()) {
                    return;
                }
                mView.get().hideProgressDialog();
                // Only message 1 carries a user list; every other message is shown as having no
                // users.
                if (msg.what == 1) {
                    mView.get().showUsers((List<ArcUserBean>) msg.obj);
                } else {
                    mView.get().onNoUser();
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (null == handler) {
                    return;
                }
                // Blocking service call made on the RxThread worker, not on the handler's thread;
                // 15000 is passed through to the service as given.
                List<ArcUserBean> result = AppContext.getDeviceService().getArcUsers(device,
                        15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        new RxThread().createThread(onSubscribe);
    }
}
