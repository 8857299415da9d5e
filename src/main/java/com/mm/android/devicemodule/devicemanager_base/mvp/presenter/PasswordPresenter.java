/*
 * Sets or changes a device password in one or two steps. saveSettings picks the path by matching
 * typeStr against PasswordType names: SettingPassword runs settingPassword, while ModifyPassword
 * and ForgetPassword run modifyPassword only when an access token is supplied. Any other string,
 * or an empty token, does nothing. settingPassword calls queryPassword; on platform type 101 that
 * call finishes the job, and on other platforms its reply provides an access token that chains
 * into modifyPassword and updatePassword. On success either path posts CLOUD_PWD_MODIFY_ACTION on
 * EventBus with the password, serial and device id, and then dismisses the dialog.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager_base.helper.DevManagerConstantHelper;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

import app.contract.LoadingDialogView;
import app.contract.SavePresenter;
import app.device.task.PasswordApi;
import app.device.task.PasswordModelImpl2;
import app.res2.StringRes;
import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;

public class PasswordPresenter<T extends LoadingDialogView, F extends PasswordApi> extends BasePresenter<T> implements SavePresenter {
    private F model;
    /**
     * Each call replaces the stored handler, so only the most recent request's handler stays
     * referenced.
     */
    VideoEncryHandler settingHandler;
    VideoEncryHandler modifyHandler;

    public PasswordPresenter(T view) {
        super(view);
        this.initModel();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
    }

    @Override
    public void saveSettings(int deviceId, String devSN, String pwd, String password, String typeStr, String accessToken) {
        if (DevManagerConstantHelper.PasswordType.SettingPassword.name().equals(typeStr)) {
            settingPassword(deviceId, devSN, pwd, password);
        } else if (DevManagerConstantHelper.PasswordType.ModifyPassword.name().equals(typeStr) || DevManagerConstantHelper.PasswordType.ForgetPassword.name().equals(typeStr)) {
            // A null or empty token skips the request silently, with no toast or dialog.
            if (!TextUtils.isEmpty(accessToken)) {
                modifyPassword(deviceId, devSN, pwd, password, accessToken);
            }
        }
    }

    private void settingPassword(final int deviceId, final String devSN, final String pwd, final String password) {
        this.settingHandler = new VideoEncryHandler(this.mView) {
            // Opens the wait dialog when the handler's onStart runs.
            public void onStart() {
                ((LoadingDialogView) PasswordPresenter.this.mView.get()).showProgressDialog(StringRes.common_msg_wait, false);
            }

            public void handleBusinessFinally(Message msg) {
                // Success requires a non-null message with what 1. A null message falls into the
                // failure branch.
                if (msg != null && msg.what == 1) {
                    VerifyEncryptInfo verifyEncryptInfo = (VerifyEncryptInfo) msg.obj;
                    LogUtil.d("jdoe", "handleSettingPassword verifyEncryptInfo:" + verifyEncryptInfo);
                    // App type 101 gave the password to queryPassword and never calls
                    // updatePassword, so success here posts the modify event and closes the
                    // dialog.
                    if (AppContext.getAppProvider().getPlatformType() == 101) {
                        ((LoadingDialogView) PasswordPresenter.this.mView.get()).hideProgressDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("Pwd", pwd);
                        bundle.putString("devSN", devSN);
                        // The id is posted as text, so 42 becomes "42".
                        bundle.putString("deviceId", String.valueOf(deviceId));
                        EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION, bundle));
                        ((LoadingDialogView) PasswordPresenter.this.mView.get()).dismissDialog();
                    } else if (verifyEncryptInfo != null) {
                        String accessToken = verifyEncryptInfo.getAccessToken();
                        if (!TextUtils.isEmpty(accessToken)) {
                            PasswordPresenter.this.modifyPassword(deviceId, devSN, pwd, password, accessToken);
                        } else {
                            ((LoadingDialogView) PasswordPresenter.this.mView.get()).hideProgressDialog();
                            ((LoadingDialogView) PasswordPresenter.this.mView.get()).showToastInfo(StringRes.emap_save_failed);
                        }
                    } else {
                        ((LoadingDialogView) PasswordPresenter.this.mView.get()).hideProgressDialog();
                    }
                } else {
                    ((LoadingDialogView) PasswordPresenter.this.mView.get()).hideProgressDialog();
                    // An error with arg1 2027 opens the view's dialog through showDialog in place
                    // of the generic save-failed toast.
                    if (msg != null && msg.arg1 == 2027) {
                        ((LoadingDialogView) PasswordPresenter.this.mView.get()).showDialog();
                    } else {
                        ((LoadingDialogView) PasswordPresenter.this.mView.get()).showToastInfo(StringRes.emap_save_failed);
                    }
                }

            }

            // Left empty, so every branch above except the chained one closes the progress dialog
            // itself.
            protected void onCompleted() {
            }
        };
        // Only app type 101 passes the password to queryPassword. Other app types pass an empty
        // string and send the password later through updatePassword.
        if (AppContext.getAppProvider().getPlatformType() == 101)
            this.model.queryPassword(devSN, password, this.settingHandler);
        else
            this.model.queryPassword(devSN, "", this.settingHandler);
    }

    /**
     * accessToken comes either from the caller through saveSettings or from the queryPassword
     * reply.
     */
    private void modifyPassword(final int deviceId, final String devSN, final String pwd, String password, String accessToken) {
        LogUtil.d("jdoe", "handleModifyPassword:" + devSN);
        this.modifyHandler = new VideoEncryHandler(this.mView) {
            public void onStart() {
                ((LoadingDialogView) PasswordPresenter.this.mView.get()).showProgressDialog(StringRes.common_msg_wait, false);
            }

            // Success posts the same event as the platform-101 branch of settingPassword, so
            // listeners cannot tell the two paths apart.
            public void handleBusinessFinally(Message msg) {
                if (msg != null && msg.what == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Pwd", pwd);
                    bundle.putString("devSN", devSN);
                    bundle.putString("deviceId", String.valueOf(deviceId));
                    EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION, bundle));
                    ((LoadingDialogView) PasswordPresenter.this.mView.get()).dismissDialog();
                } else {
                    ((LoadingDialogView) PasswordPresenter.this.mView.get()).showToastInfo(StringRes.emap_save_failed);
                }

            }

            // The dialog is hidden here rather than in handleBusinessFinally, so both outcomes
            // rely on onCompleted to close it.
            protected void onCompleted() {
                ((LoadingDialogView) PasswordPresenter.this.mView.get()).hideProgressDialog();
            }
        };
        this.model.updatePassword(devSN, password, accessToken, this.modifyHandler);
    }

    private void initModel() {
        // The cast is unchecked, so the model is always PasswordModelImpl2 whatever F is declared
        // as.
        this.model = (F) new PasswordModelImpl2();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
    }
}
