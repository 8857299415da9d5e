/*
 * Runs three device password flows, each as a BaseRxOnSubscribe on the presenter's single
 * RxThread, with an LCBusinessHandler that updates the view. resetPassword fills a native
 * reset-password request from the bean and calls the SDK with a 10000 timeout. checkPassword calls
 * the device service's resetDevicePassword with a 15000 timeout. resetPasswordWithCode verifies
 * the security code and, on success, hands the bean and the password to the view. Every task posts
 * what 1 when its call returns true and 2 otherwise.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import app.contract.DevicePwdResetView;
import app.contract.ResetPwdPresenter;
import app.res2.StringRes;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_RESET_PWD;
import com.company.NetSDK.NET_OUT_RESET_PWD;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.NetSDKResetDevicePwdBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import sdk.AppContext;

public class ResetPasswordPresenter<T extends DevicePwdResetView> extends BasePresenter<T> implements ResetPwdPresenter {

    private Context context;

    /**
     * One RxThread, created in the constructor, runs the tasks of all three flows.
     */
    private RxThread rxThread;

    public ResetPasswordPresenter(T view, Context context) {
        super(view);
        this.context = context;
        rxThread=new RxThread();
    }
    @Override
    public void resetPassword(NetSDKResetDevicePwdBean netSDKResetDevicePwdBean,String password) {
       // resetPassword does not show a progress dialog itself, but its handler still calls
       // hideProgressDialog.
       LCBusinessHandler  lcBusinessHandler=  new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView==null||mView.get()==null){
                    return;
                }
                mView.get().hideProgressDialog();
                // Message 1, posted when the SDK call returns true, leads to showResetError with
                // the new password; message 2 leads to showResetSuccess.
                if (msg.what==1){
                    mView.get().showResetError(password);
                }else {
                    mView.get().showResetSuccess();
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(lcBusinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                NET_IN_RESET_PWD stuIn = new NET_IN_RESET_PWD();
                String mac = netSDKResetDevicePwdBean.getDeviceMac();
                // Each string is copied with getBytes() in the platform default charset into the
                // start of a fixed-size field, and the rest of the field keeps its initial
                // contents.
                System.arraycopy(mac.getBytes(), 0, stuIn.szMac ,0,  mac.getBytes().length);
                // The user name sent is always the literal "admin", whatever the bean holds.
                System.arraycopy("admin".getBytes(), 0, stuIn.szUserName,0,"admin".getBytes().length);
                String newPsw=password;
                System.arraycopy(newPsw.getBytes(), 0, stuIn.szPwd,0,  newPsw.getBytes().length);
                String code = netSDKResetDevicePwdBean.getSecurityCode();
                System.arraycopy(code.getBytes(), 0, stuIn.szSecurity,0,  code.getBytes().length);
                stuIn.byInitStaus = netSDKResetDevicePwdBean.getByInitStaus();
                stuIn.byPwdResetWay = netSDKResetDevicePwdBean.getByPwdResetWay();
                // The bean's cell-phone value is written to the contact field, and bSetContact is
                // set so that the contact is applied.
                String safemail = netSDKResetDevicePwdBean.getSzCellPhone();
                System.arraycopy(safemail.getBytes(), 0, stuIn.szContact,0,  safemail.getBytes().length);
                stuIn.bSetContact = true;
                NET_OUT_RESET_PWD stuOut = new NET_OUT_RESET_PWD();
                // The third argument is the 10000 timeout; a false result is also logged after
                // posting message 2.
                if (INetSDK.ResetPwd(stuIn,stuOut,10000,null)) {
                    lcBusinessHandler.obtainMessage(1).sendToTarget();
                } else {
                    lcBusinessHandler.obtainMessage(2).sendToTarget();
                    LogUtil.i("ResetPwd Failed!");
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);

    }
    @Override
    public void checkPassword( String deviceMac,String softwareVersion,String password) {

        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler  lcBusinessHandler=  new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView==null||mView.get()==null){
                    return;
                }
                mView.get().hideProgressDialog();
                // The task posts message 2 without arg1, so its failure reaches showResetSuccess;
                // showResetStarted runs only for a message carrying arg1 23006.
                if (msg.what==1){
                    mView.get().showResetError(password);
                }else{
                    if (msg.arg1==23006){
                        mView.get().showResetStarted();

                    }else {
                        mView.get().showResetSuccess();
                    }
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(lcBusinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                if (AppContext.getDeviceService().resetDevicePassword(deviceMac,softwareVersion,password,15000)) {
                    lcBusinessHandler.obtainMessage(1).sendToTarget();
                } else {
                    lcBusinessHandler.obtainMessage(2).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }
    @Override
    public void resetPasswordWithCode(NetSDKResetDevicePwdBean netSDKResetDevicePwdBean, String code, String password) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
       LCBusinessHandler lcBusinessHandler=  new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView==null||mView.get()==null){
                    return;
                }

                // On success the dialog stays up while showResetResult receives the bean and
                // password; only the failure path hides it.
                if (msg.what==1){
                mView.get().showResetResult(netSDKResetDevicePwdBean,password);
                 }else{
                    mView.get().hideProgressDialog();
                    mView.get().showResetStarted();
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe= new BaseRxOnSubscribe(lcBusinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Only the code and the 15000 timeout are sent; the bean and password are used
                // only by the handler after a successful check.
                if (AppContext.getDeviceService().verifySecurityCode(code,15000)) {
                    lcBusinessHandler.obtainMessage(1).sendToTarget();
                } else {
                    lcBusinessHandler.obtainMessage(2).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

}
