/*
 * Adds a user to a device through the device service on a background thread. dispatchBundleData
 * stores a DeviceEntity from the Bundle. saveAuthority builds the user record from form input and
 * the selected authority and area entries, then calls addUser with the serial, user name and
 * password of the entity passed to it. The boolean result is posted as message 1 or 2 to an
 * LCBusinessHandler, which hides the wait dialog and maps the outcome to showProgress,
 * hideProgress or an error toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.contract.DeviceEntityPresenter;
import app.contract.ProgressView;
import app.res2.StringRes;
import sdk.AppContext;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.AuthorityStatusBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;

import java.util.ArrayList;
import java.util.List;

public class DeviceSavePresenter<T extends ProgressView> extends BasePresenter<T> implements DeviceEntityPresenter {

    /**
     * Set only by dispatchBundleData and returned by getDeviceEntity; saveAuthority uses its own
     * same-named parameter, which shadows this field.
     */
    private DeviceEntity deviceEntity;
    private Context mContext;

    public DeviceSavePresenter(T view,Context context) {
        super(view);
        mContext = context;
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)){
            deviceEntity = (DeviceEntity)bundle.getSerializable(AppConstant.DEVICE);
        }
    }

    @Override
    public void saveAuthority(DeviceEntity deviceEntity, String localName, String username, String pwd, List<AuthorityStatusBean> couplingArmBeen, List<AreaRoomBean> selectAreaRoom) {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        Handler resultHandler;
        // handler and resultHandler point to the same object: one is handed to BaseRxOnSubscribe
        // and the other is captured by doTask to post the result.
        Handler handler = resultHandler = new LCBusinessHandler(mContext) {
            @Override
            public void handleBusiness(Message msg) {
                // The view reference may be gone by the time the reply arrives, so the handler
                // returns before touching the dialog.
                if (mView == null || mView.get() == null){
                    return;
                }
                mView.get().hideProgressDialog();
                if(msg.what==1) {
                    mView.get().showProgress();
                }else{
                    // Messages posted by doTask below carry arg1 0, so a false addUser result
                    // reaches hideProgress; only arg1 23032 shows a toast, with obj cast to
                    // BusinessException.
                    if (msg.arg1 == 23032){
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj,mContext),0);
                    }else {
                        mView.get().hideProgress();
                    }
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if(resultHandler==null){
                    return;
                }
                // The new hub user: its name, password, duress code, selected authorities and areas.
                ArcUserBean user = new ArcUserBean();
                user.setName(localName);
                // The username argument becomes the password and pwd becomes the duress password;
                // localName becomes the user name.
                user.setPassword(username);
                user.setDuressPassword(pwd);
                List<String> authorities = new ArrayList<String>();
                // Both input lists must be non-null; unselected entries are skipped, so an
                // all-unselected list gives an empty authority or area list.
                for (AuthorityStatusBean bean : couplingArmBeen) {
                    if (bean.isSelected()) {
                        authorities.add(bean.getAuthorityName());
                    }
                }
                user.setAuthorityList(authorities);
                List<Integer> areas = new ArrayList<Integer>();
                for (AreaRoomBean bean : selectAreaRoom) {
                    if (bean.isSelected()) {
                        areas.add(bean.getId());
                    }
                }
                user.setSubSystems(areas);
                // This blocking call runs on the background thread with a 15000 timeout argument,
                // using the parameter entity's credentials.
                boolean isSuccess = AppContext.getDeviceService().addUser(deviceEntity.getSN(), deviceEntity.getUserName(),
                        deviceEntity.getRealPwd(), user, 15000);
                if(isSuccess){
                    resultHandler.obtainMessage(1).sendToTarget();
                }else{
                    resultHandler.obtainMessage(2).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        // Each call starts its own RxThread to run the task.
        rxThread.createThread(baseRxOnSubscribe);
    }

}
