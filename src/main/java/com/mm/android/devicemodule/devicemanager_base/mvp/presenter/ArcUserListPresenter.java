/*
 * Loads the ARC users of a device and deletes one of them. Each request runs as a background task
 * on a new RxThread and returns its result through an LCBusinessHandler built on the stored
 * context. Each handler first checks that the view reference still holds a view, because the task
 * may finish after the screen is gone. It then hides the progress dialog and branches on msg.what,
 * where 1 means success. The device returned by getDevice comes only from dispatchBundleData,
 * while both requests use the device passed in as a parameter.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;

import app.contract.ArcUserListView;
import app.contract.DeviceBindPresenter;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.List;

public class ArcUserListPresenter<T extends ArcUserListView> extends BasePresenter<T> implements DeviceBindPresenter{
    public ArcUserListPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * Set once in the constructor; both handlers use it, and bindDevice also uses it to turn a
     * BusinessException into tip text.
     */
    private Context context;
    /**
     * Filled only by dispatchBundleData; it stays null if the bundle has no AppConstant.DEVICE
     * entry.
     */
    private DeviceEntity device;
    /**
     * Fetches the users of the given device with a 15000 timeout. On success the task posts what 1
     * with the list, and the handler casts msg.obj to List<ArcUserBean> and shows it. Every other
     * what value ends in onNoUser.
     */
    @Override
    public void getArcUserList(DeviceEntity device) {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    List<ArcUserBean> cardBeanList = (List<ArcUserBean>) msg.obj;
                    mView.get().showUsers(cardBeanList);
                } else {
                    mView.get().onNoUser();
                }
            }

        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                // Runs on the worker thread; the returned list is passed on directly as msg.obj.
                List<ArcUserBean> list = AppContext.getDeviceService().getArcUsers(device, 15000);
                handler.obtainMessage(1, list).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(task);
    }

    @Override
    public DeviceEntity getDevice(){
        return device;
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        if (data != null && data.containsKey(AppConstant.DEVICE)) {
            this.device = (DeviceEntity) data.getSerializable(AppConstant.DEVICE);
        }
    }

    /**
     * Shows a wait dialog, then asks the device service to delete the user userId from device with
     * a 15000 timeout. A true result posts what 1, and the view is given deviceCount exactly as it
     * was passed in. A false result posts what 2 with no obj.
     */
    @Override
    public void bindDevice(DeviceEntity device, String userId, int deviceCount) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler messageHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();

                if (msg.what == 1) {
                    mView.get().showCount(deviceCount);
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException businessException = (BusinessException) msg.obj;
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(businessException, context), Toast.LENGTH_SHORT);
                }
            }

        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(messageHandler) {
            @Override
            public void doTask() throws BusinessException {
                if (messageHandler == null) {
                    return;
                }
                boolean result = AppContext.getDeviceService().deleteArcUser(device, userId, 15000);
                if (result) {
                    messageHandler.obtainMessage(1).sendToTarget();
                } else {
                    messageHandler.obtainMessage(2).sendToTarget();
                }
            }

        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(task);
    }
}
