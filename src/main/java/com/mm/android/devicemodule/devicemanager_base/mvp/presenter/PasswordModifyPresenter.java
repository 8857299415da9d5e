/*
 * Changes a device password, and the platform type picks the steps. login derives the old and new
 * passwords with StringUtils.getRTSPAuthPassword, replaces both with LCOpenSDK_Crypter output when
 * the platform type is 101, and asks the model to check them through queryVideoKey. On success
 * with platform 101 it posts CLOUD_PWD_MODIFY_ACTION at once. Otherwise it passes the returned
 * access token to submitCloudPassword, which sets the video key and posts the same event on
 * success. devSn and deviceId come from dispatchBundleData or dispatchIntentData and must be set
 * before login.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtils;

import app.contract.CredentialPresenter;
import app.contract.TipView;
import app.device.task.PasswordModelImpl;
import app.device.task.VideoKeyApi;
import app.res2.StringRes;
import sdk.AppContext;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

public class PasswordModifyPresenter<T extends TipView, F extends VideoKeyApi> extends BasePresenter<T> implements CredentialPresenter {
    /**
     * Application context, used only to resolve tip strings.
     */
    Context context = AppContext.getAppProvider().getAppContext();
    String devSn;
    int deviceId;
    /**
     * Created in the constructor by an unchecked cast, so it holds a PasswordModelImpl whatever F
     * is.
     */
    protected F model;
    private VideoEncryHandler changeHandler;
    private VideoEncryHandler cloudPwdHandler;

    public PasswordModifyPresenter(T view) {
        super(view);
        initModel();
    }

    /**
     * Called from changeHandler after a valid check; ramdom is the access token from
     * VerifyEncryptInfo and is passed to setVideoKey unchanged.
     */
    private void submitCloudPassword(final String devId, final String pswd, String ramdom) {

        // Default value, kept unless the platform type is 101.
        String newClousPassword = StringUtils.getRTSPAuthPassword(pswd, devSn);
        if (AppContext.getAppProvider().getPlatformType() == 101) {
            // The output buffer is sized from the password's byte length: rounded up to whole
            // 16-blocks, always adding one more block, then scaled by 4/3 plus 5. For 8 bytes:
            // 16*4/3+5 = 26. For 16 bytes: 32*4/3+5 = 47. Only the first arraylength[0] bytes are
            // read back.
            byte[] pdwArray = new byte[(pswd.getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
            int[] arraylength = new int[]{0};
            LCOpenSDK_Crypter.encryptDeviceInfo(pswd.getBytes(), pswd.getBytes().length, devSn, AppContext.getUserProvider().getPassword(), pdwArray, arraylength);
            try {
                // Decodes only the first arraylength[0] bytes that the crypter wrote; if decoding
                // throws, the StringUtils value is kept.
                newClousPassword = new String(pdwArray, 0, arraylength[0], "utf-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Kept in a field, and each call replaces it; onStart shows the dialog again and
        // onCompleted hides it.
        cloudPwdHandler = new VideoEncryHandler(mView) {
            @Override
            protected void onCompleted() {
                mView.get().hideProgressDialog();
            }

            @Override
            public void onStart() {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            }

            @Override
            public void handleBusinessFinally(Message msg) {

                // The event carries the new password in plain form, the serial, and the device id
                // as a string; every other outcome shows a save-failed toast.
                if (msg != null && msg.what == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Pwd", pswd);
                    bundle.putString("devSN", devSn);
                    bundle.putString("deviceId", String.valueOf(deviceId));
                    EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION, bundle));
                    mView.get().showEmptyTip();
                } else {
                    mView.get().showToastInfo(StringRes.emap_save_failed);
                }
            }
        };
        model.setVideoKey(devId, newClousPassword, ramdom, cloudPwdHandler);
    }

    private void initModel() {
        model = (F) new PasswordModelImpl();
    }

    @Override
    public void login(final String oldPsw, final String newPsw) {
//判断密码是否正确
        String oldDDNSPassword = StringUtils.getRTSPAuthPassword(oldPsw, devSn);
        String newDDNSPassword = StringUtils.getRTSPAuthPassword(newPsw, devSn);
        if (AppContext.getAppProvider().getPlatformType() == 101) {
            // Uses the same buffer sizing as submitCloudPassword, applied to the old and the new
            // password in turn.
            byte[] pdwArray = new byte[(oldPsw.getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
            int[] arraylength = new int[]{0};
            LCOpenSDK_Crypter.encryptDeviceInfo(oldPsw.getBytes(), oldPsw.getBytes().length, devSn, AppContext.getUserProvider().getPassword(), pdwArray, arraylength);
            try {
                oldDDNSPassword = new String(pdwArray, 0, arraylength[0], "utf-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            byte[] pdwArray2 = new byte[(newPsw.getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
            // Reset so that the second call's length does not mix with the first.
            arraylength = new int[]{0};
            LCOpenSDK_Crypter.encryptDeviceInfo(newPsw.getBytes(), newPsw.getBytes().length, devSn, AppContext.getUserProvider().getPassword(), pdwArray2, arraylength);
            try {
                newDDNSPassword = new String(pdwArray2, 0, arraylength[0], "utf-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        final String finalNewDDNSPassword = newDDNSPassword;
        changeHandler = new VideoEncryHandler(mView) {

            // Left empty: the failure and platform-101 branches hide the dialog themselves, and
            // the valid-token branch leaves it to submitCloudPassword's handler.
            @Override
            protected void onCompleted() {

            }

            @Override
            public void onStart() {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // Results that arrive after the view is inactive are dropped, with no tip.
                if (!mView.get().isViewActive())
                    return;
                if (msg.what == 1) {
                    if (AppContext.getAppProvider().getPlatformType() == 101) {
                        mView.get().hideProgressDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("Pwd", newPsw);
                        bundle.putString("devSN", devSn);
                        bundle.putString("deviceId", String.valueOf(deviceId));
                        EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION, bundle));
                        mView.get().showEmptyTip();
                    } else {
                        // For platforms other than 101, a success carries a VerifyEncryptInfo; an
                        // invalid one shows the wrong-password tip.
                        VerifyEncryptInfo verifyInfo = (VerifyEncryptInfo) msg.obj;
                        if (verifyInfo.isValid()) {
                            // Passes the plain new password, which submitCloudPassword derives
                            // again itself.
                            submitCloudPassword(devSn, newPsw, verifyInfo.getAccessToken());
                        } else {
                            mView.get().hideProgressDialog();
                            mView.get().showTip(context.getString(StringRes.common_msg_pwd_modify_pwd_error));
                        }
                    }
                } else {
                    mView.get().hideProgressDialog();
                    Object object=msg.obj;
                    // Only BusinessException failures show a tip: the code OP1009 gives the
                    // wrong-password tip and other codes give the general error tip; any other
                    // failure only hides the dialog.
                    if(object instanceof BusinessException){
                        BusinessException businessException=(BusinessException)object;
                        if(businessException!=null&& "OP1009".equals(businessException.errorCodeString)){
                            mView.get().showTip(context.getString(StringRes.common_msg_pwd_modify_pwd_error));
                        }else{
                            mView.get().showTip(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj
                                    , mView.get().getContextInfo()));
                        }
                    }
                }
            }
        };
        model.queryVideoKey(devSn, oldDDNSPassword, finalNewDDNSPassword, changeHandler);
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data != null) {
            // A missing deviceId gives 0.
            devSn = data.getString("devSN");
            deviceId = data.getInt("deviceId");
        }
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            // Reads the same keys as dispatchBundleData, from the intent's extras.
            devSn = data.getExtras().getString("devSN");
            deviceId = data.getExtras().getInt("deviceId");
        }
    }

}
