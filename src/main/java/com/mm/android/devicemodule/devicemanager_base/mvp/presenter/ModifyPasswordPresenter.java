/*
 * Drives a two-step password change for one device and a separate account request, reporting each
 * step to an ActionView2. The device SN, id and account info arrive through dispatchBundleData or
 * dispatchIntentData and must be set before either public action runs. changePassword stores the
 * validation code on the account info and calls unbindAccount. On success, the returned access
 * token goes to modifyPassword, which encodes the new password, calls updateEncryptPassword and
 * then posts a CommonPlayEvent on the EventBus. logout instead sends the account info through
 * bindAccount and reports success with onSaveSuccess.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;

import app.contract.AccountPresenter;
import app.contract.ActionView2;
import app.device.task.AccountApi;
import app.device.task.AccountApiImpl;
import app.res2.StringRes;
import sdk.AppContext;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

public class ModifyPasswordPresenter<T extends ActionView2, F extends AccountApi> extends BasePresenter<T> implements AccountPresenter {

    private VideoEncryHandler<T> validCodeHandler;
    private VideoEncryHandler<T> commitHandler;
    private VideoEncryHandler modifyPasswordHandler;
    /**
     * Created once in initModel from the constructor, so it is ready before any dispatch or action
     * call.
     */
    protected F model;

    private String deviceSN;
    private int deviceId;
    /**
     * Stays null until dispatched; while it is null, logout and changePassword build their handler
     * but send no request.
     */
    protected UniAccountUniversalInfo accountInfo;


    public ModifyPasswordPresenter(T view) {
        super(view);
        initModel();
    }


    /**
     * Runs only after the unbindAccount step succeeds, using the token from that reply. The value
     * sent is the StringUtils.getRTSPAuthPassword result unless the platform type is 101. In that
     * case it is replaced by LCOpenSDK_Crypter.encryptDeviceInfo output for the SN and the stored
     * user password. The plain password is what goes into the event bundle.
     */
    private void modifyPassword(final String sn, final String password, final String accessToken) {
        String authPwd = StringUtils.getRTSPAuthPassword(password, sn);
        if (AppContext.getAppProvider().getPlatformType() == 101) {
            // Single-element array used as an out-parameter: encryptDeviceInfo writes the number
            // of bytes it produced into slot 0.
            int[] encryPwdLength = new int[]{0};
            // Output buffer for the encrypted password
            int length = password.getBytes().length / 16 * 16 + 16;
            // The byte count is rounded down to a multiple of 16 plus one block, then four thirds
            // of that plus five is allowed. For a 10-byte password, length is 16 and the buffer is
            // 26 bytes; for 16 bytes, length is 32 and the buffer is 47.
            byte[] aesPassword = new byte[length * 4 / 3 + 3 + 2];
            LCOpenSDK_Crypter.encryptDeviceInfo(password.getBytes(), password.getBytes().length, sn, AppContext.getUserProvider().getPassword(), aesPassword, encryPwdLength);
            try {
                // Only the first encryPwdLength[0] bytes are decoded; if decoding throws, authPwd
                // keeps the RTSP value computed above.
                authPwd = new String(aesPassword, 0, encryPwdLength[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("dev", "handleModifyPassword sn:" + sn);
        modifyPasswordHandler = new VideoEncryHandler(mView) {
            @Override
            public void handleBusinessFinally(Message msg) {
                // what == 1 marks success; a null message falls to the failure branch.
                if (msg != null && msg.what == 1) {
                    mView.get().hideProgressDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("Pwd", password);
                    bundle.putString("devSN", sn);
                    bundle.putString("deviceId", String.valueOf(deviceId));
                    // Listeners of CLOUD_PWD_MODIFY_ACTION get the plain new password, the SN and
                    // the id, the id as a String even though it is read as an int on dispatch.
                    EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION, bundle));
                    mView.get().showEmpty();

                }else {
                    mView.get().hideProgressDialog();
                    // Only what == 2 with arg1 2027 closes the view; every other failure,
                    // including a null message, shows the save-failed toast.
                    if (msg != null && msg.what == 2 && msg.arg1 == 2027) {
                        mView.get().onFinish();
                    }else {
                        mView.get().showToastInfo(StringRes.emap_save_failed);
                    }
                }

            }

            @Override
            protected void onCompleted() {
                mView.get().cancelProgressDialog();

            }

            @Override
            public void onStart() {
                mView.get().showProgressDialog(StringRes.common_msg_wait,false);

            }
        };
        model.updateEncryptPassword(sn, authPwd, accessToken, modifyPasswordHandler);
    }

    private void initModel() {
        model = (F) new AccountApiImpl();

    }


    @Override
    public void dispatchBundleData(Bundle data) {
        // The keys match the bundles VideoEncryptionPresenter builds for the password screens; a
        // missing deviceId reads as 0, as it does for the intent below.
        super.dispatchBundleData(data);
        if (data != null) {
            deviceSN = data.getString("devSN");
            deviceId = data.getInt("deviceId");
            accountInfo = (UniAccountUniversalInfo) data.getSerializable("ACCOUNT_INFO");
        }
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            deviceSN = data.getStringExtra("devSN");
            deviceId = data.getIntExtra("deviceId",0);
            accountInfo = (UniAccountUniversalInfo)data.getSerializableExtra("ACCOUNT_INFO");
        }
    }

    @Override
    public void logout() {
        validCodeHandler = new VideoEncryHandler<T>(mView){
            @Override
            protected void handleBusinessFinally(Message msg) {

                // Replies that arrive after the view is gone are dropped before any view call.
                if (!mView.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    mView.get().onSaveSuccess();
                } else {
                    if (msg.obj instanceof BusinessException) {
                        BusinessException businessException = (BusinessException) msg.obj;
                        int errorCode = businessException.errorCode;
                        // Error 2026 asks the view to request a new code by phone or email, chosen
                        // by account type. 2027 closes the view, and other codes show the
                        // exception's tip text. A non-BusinessException obj gives no feedback
                        // beyond onCompleted hiding the dialog.
                        if (errorCode == 2026) {
                            final String key = accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail";
                            mView.get().showResult(key);
                        }else if (errorCode == 2027) {
                            mView.get().onFinish();
                        } else {
                            mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(businessException,mView.get().getContextInfo(),new int[0]));
                        }
                    }


                }
            }

            @Override
            protected void onCompleted() {
                mView.get().hideProgressDialog();

            }

            @Override
            public void onStart() {
                mView.get().showProgressDialog(StringRes.common_msg_wait,false);

            }
        };

        if (accountInfo != null) {
            model.bindAccount(accountInfo,validCodeHandler);
        }
    }

    @Override
    public void changePassword(String validCode,final String password) {
        // This handler's onCompleted does nothing, so on success nothing here hides the progress
        // dialog; the handler built in modifyPassword hides it when the update ends.
        commitHandler = new VideoEncryHandler<T>(mView) {
            @Override
            protected void handleBusinessFinally(Message msg) {
                if (!mView.get().isViewActive()) {
                    return;
                }
                LogUtil.d("dev", "checkValidCodeAndCommitPasssWord handleBusinessFinally msg:" + msg);
                if (msg.what == 1) {
                    // On success obj carries the access token as a String, shown to the view and
                    // then used as the credential for updateEncryptPassword.
                    String accessToken = (String) msg.obj;
                    mView.get().showWarning(accessToken);
                    modifyPassword(deviceSN, password, accessToken);
                } else {
                    mView.get().hideProgressDialog();
                    if (msg.obj instanceof BusinessException) {
                        BusinessException businessException = (BusinessException) msg.obj;
                        int errorCode = businessException.errorCode;
                        // Only these six codes give feedback: 2026 shows the tip and asks for a
                        // new code, 2027 closes the view, and the rest show the tip. Any other
                        // code only hides the dialog.
                        if (errorCode == 23020
                                || errorCode == 23021
                                || errorCode == 23022
                                || errorCode == 2025
                                || errorCode == 2026
                                || errorCode == 2027) {
                            if (errorCode == 2026) {
                                mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(businessException,mView.get().getContextInfo(),new int[0]));
                                final String key = accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail";
                                mView.get().showResult(key);
                            }else if (errorCode == 2027) {

                                mView.get().onFinish();
                            }else {
                                mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(businessException,mView.get().getContextInfo(),new int[0]));

                            }
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                mView.get().showProgressDialog(StringRes.common_msg_wait,false);

            }

            @Override
            protected void onCompleted() {

            }
        };
        if (accountInfo != null) {
            // The code is written onto the shared accountInfo object, so it stays set for any
            // later request that sends the same object.
            accountInfo.setValideCode(validCode);
            model.unbindAccount(accountInfo,commitHandler);
        }
    }


}
