/*
 * Loads and saves a device's wired network settings for an IArcWiredNetWorkView.
 * dispatchIntentData must run first: it reads a serial from the "deviceSN" extra and looks up the
 * DeviceEntity in DeviceDao for the current account. loadConfig and saveWiredNetwork both use that
 * entity's serial, user name and password. Each call shows a wait dialog, runs the device service
 * call on a new RxThread and posts the result as what == 1 to a per-call LCBusinessHandler, which
 * hides the dialog. Other codes carry a BusinessException, which is shown as a toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import app.contract.IArcWiredNetWorkView;
import app.res2.StringRes;
import sdk.AppContext;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

public class WiredNetworkPresenter<T extends IArcWiredNetWorkView> extends BasePresenter<T> implements app.contract.WiredNetworkPresenter {
    private Context mContext;
    /**
     * Holds the last bean that was loaded or confirmed saved.
     */
    private ArcWiredNetWorkBean wiredNetwork;
    private DeviceEntity deviceEntity;

    public WiredNetworkPresenter(T view, Context context) {
        super(view);
        mContext =context;
    }

    @Override
    public void loadConfig() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(mContext) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what==1){
                    wiredNetwork =(ArcWiredNetWorkBean)msg.obj;
                    // A null bean from the service hides the dialog but shows nothing else.
                    if(wiredNetwork != null){
                        mView.get().showNetworkInfo(wiredNetwork);
                    }
                }else{
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, mContext), 0);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(lcBusinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Needs deviceEntity from dispatchIntentData; it is null if no intent was
                // dispatched or the DAO has no device for the serial.
                String sn = deviceEntity.getSN();
                String user = deviceEntity.getUserName();
                String pwd = deviceEntity.getRealPwd();
                // Blocks the background thread, with the same 15000 timeout argument as the save
                // call.
                ArcWiredNetWorkBean networkBean = AppContext.getDeviceService().getWiredNetwork(sn, user, pwd,15000);
                lcBusinessHandler.obtainMessage(1,networkBean).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent!=null){
            // The extra is read as a Serializable and cast to String.
            String sn = (String) intent.getSerializableExtra("deviceSN");
            // The DAO instance is opened for the account name returned by getUsername(3).
            DeviceDao instance = DeviceDao.getInstance(mContext, AppContext.getAccountProvider().getUsername(3));
            deviceEntity = instance.getDeviceBySN(sn);
        }
    }

    @Override
    public void saveWiredNetwork(ArcWiredNetWorkBean config) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(mContext) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what==1){
                    boolean result = (boolean) msg.obj;
                    if(result){
                        // The config is cached and the page closed only when the device returns
                        // true; false shows the generic save-failed toast and keeps the page open.
                        wiredNetwork=config;
                        mView.get().closePage();
                    }else{
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                    }
                }else{
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, mContext), 0);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(lcBusinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = deviceEntity.getSN();
                String user = deviceEntity.getUserName();
                String pwd = deviceEntity.getRealPwd();
                boolean success = AppContext.getDeviceService().setWiredNetwork(sn, user, pwd,config, 15000);
                // The boolean from setWiredNetwork is posted as obj and unboxed in the handler
                // above.
                lcBusinessHandler.obtainMessage(1,success).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

}
