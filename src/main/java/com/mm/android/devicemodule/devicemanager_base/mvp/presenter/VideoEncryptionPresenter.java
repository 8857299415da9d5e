/*
 * Manages the video encryption setting of one device for a SettingsView and routes the user to the
 * password screens. The device comes from the dispatched bundle or intent and is reloaded by
 * refreshDevice; its encrypt mode sets the on/off flag. startShare and stopShare build bundles for
 * the modify and forgot-password screens, the latter only after loginUniAccount succeeds for the
 * account built by getAccountInfo. removeShare verifies an encoded password through sendCode and
 * passes the validity and access token to the view. sendShare and cancelShare reset the device
 * password through resetPassword and, on success, post a CommonPlayEvent and clear the flag.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.devicemodule.devicemanager_base.helper.DevManagerConstantHelper;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;

import app.contract.SettingsView;
import app.contract.ShareActionPresenter;
import app.device.task.UserAccountApi;
import task.UserAccountApiImpl;
import app.res2.StringRes;
import sdk.AppContext;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

public class VideoEncryptionPresenter<T extends SettingsView, F extends UserAccountApi> extends BasePresenter<T> implements ShareActionPresenter {
    protected F model;
    /**
     * Set on dispatch and replaced by refreshDevice; every action dereferences it and its cloud
     * device, so dispatch must run first.
     */
    private Device device;

    VideoEncryHandler verifyHandler;
    VideoEncryHandler validCodeHandler;
    VideoEncryHandler closeEncryptionHandler;
    /**
     * Selects the cancelShare path; refreshShare clears it.
     */
    private boolean useAccessToken;

    public VideoEncryptionPresenter(T view) {
        super(view);
        model = (F) new UserAccountApiImpl();

    }


    /**
     * Sends the password argument to resetPassword as given, unlike sendShare, which encodes it
     * first. onStart and onCompleted bracket the request with showSettingsEnabled(true) and
     * showSettingsEnabled(false).
     */
    private void closeVideoEncryption(String password) {
        closeEncryptionHandler = new VideoEncryHandler(mView) {
            @Override
            public void handleBusinessFinally(Message msg) {
                LogUtil.d("dev", "closeVideoEncryption handleBusinessFinally msg:" + msg);
                if (msg != null && msg.what == 1) {

                    Bundle bundle = new Bundle();
                    // Uses the same Pwd, devSN and deviceId keys as the event
                    // ModifyPasswordPresenter posts, filled here from device.getIp() and the
                    // device id as a String.
                    bundle.putString("Pwd", device.getIp());
                    bundle.putString("devSN", device.getIp());
                    bundle.putString("deviceId", String.valueOf(device.getId()));
                    EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION, bundle));
                    // A successful reset turns the encryption flag off in the view.
                    mView.get().showSettingsFlag(false);

                } else {
                    mView.get().showToastInfo(StringRes.mobile_common_bec_operate_fail);
                }
            }

            @Override
            protected void onCompleted() {
                mView.get().showSettingsEnabled(false);
                mView.get().hideProgressDialog();
            }

            @Override
            public void onStart() {
                mView.get().showSettingsEnabled(true);
                mView.get().showProgressDialog(StringRes.common_msg_wait,false);
            }
        };
        model.resetPassword(device.getCloudDevice().getSN(), password, closeEncryptionHandler);
    }



    /**
     * Builds the bundle ModifyPasswordPresenter reads on dispatch (deviceId, devSN and
     * ACCOUNT_INFO) plus a ForgetPassword type, and hands it to restoreSettings.
     */
    private void goToForgetPassword(UniAccountUniversalInfo accountUniversalInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("deviceId", device.getId());
        bundle.putString("devSN", device.getCloudDevice().getSN());
        bundle.putString("password_type", DevManagerConstantHelper.PasswordType.ForgetPassword.name());
        bundle.putSerializable("ACCOUNT_INFO", accountUniversalInfo);
        mView.get().restoreSettings(bundle);
    }


    /**
     * Same keys without ACCOUNT_INFO and with the ModifyPassword type, sent through
     * saveSettingsState. A presenter reading it the way ModifyPasswordPresenter does ends up with
     * a null accountInfo.
     */
    private void goToModifyPassword() {
        Bundle bundle = new Bundle();
        bundle.putInt("deviceId", device.getId());
        bundle.putString("devSN", device.getCloudDevice().getSN());
        bundle.putString("password_type", DevManagerConstantHelper.PasswordType.ModifyPassword.name());
        mView.get().saveSettingsState(bundle);
    }


    /**
     * Builds a new info object on every call from the model's user info and prefers the phone. A
     * user with both phone and email gets a phone info, and one with only email gets an email
     * info. A user with neither, or no user info at all, yields null. Both use the
     * ResetCustomPassword usage.
     */
    public UniAccountUniversalInfo getAccountInfo() {
        UniUserInfo userInfo = model.getUserInfo();
        if (userInfo != null) {
            String phone = userInfo.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                return UniAccountUniversalInfo.createChangePhoneInfo(phone, UniAccountUniversalInfo.Usage.ResetCustomPassword);
            } else {
                String email = userInfo.getEmail();
                if (!TextUtils.isEmpty(email)) {
                    return UniAccountUniversalInfo.createChangeEmailInfo(email, UniAccountUniversalInfo.Usage.ResetCustomPassword);
                }
            }
        }
        return null;
    }



    @Override
    public void startShare() {
        goToModifyPassword();
    }

    @Override
    public void stopShare() {
        requestAccountValidCode();

    }

    @Override
    public void cancelShare(String password) {

        // With useAccessToken set, the argument is treated as an access token and opens the
        // ModifyPassword detail screen; otherwise it goes unencoded to resetPassword.
        if (useAccessToken) {
            updateShare(DevManagerConstantHelper.PasswordType.ModifyPassword.name(), password);
        }else {
            closeVideoEncryption(password);
        }
    }

    @Override
    public void sendShare(String password) {
        // Same encoding as ModifyPasswordPresenter.modifyPassword: the RTSP auth value by default,
        // replaced on platform type 101 by encryptDeviceInfo output for the cloud SN. For an
        // 8-byte password, length is 16 and the buffer is 16*4/3+5 = 26 bytes.
        String authPwd = StringUtils.getRTSPAuthPassword(password, device.getCloudDevice().getSN());
        if (AppContext.getAppProvider().getPlatformType() == 101) {
            int[] encryPwdLength = new int[]{0};
            // Output buffer for the encrypted password
            int length = password.getBytes().length / 16 * 16 + 16;
            byte[] aesPassword = new byte[length * 4 / 3 + 3 + 2];
            LCOpenSDK_Crypter.encryptDeviceInfo(password.getBytes(), password.getBytes().length, device.getCloudDevice().getSN(), AppContext.getUserProvider().getPassword(), aesPassword, encryPwdLength);
            try {
                authPwd = new String(aesPassword, 0, encryPwdLength[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Same handler behaviour as in closeVideoEncryption: success posts the same event and
        // clears the flag.
        closeEncryptionHandler = new VideoEncryHandler(mView) {
            @Override
            public void handleBusinessFinally(Message msg) {
                LogUtil.d("dev", "closeVideoEncryption handleBusinessFinally msg:" + msg);
                if (msg != null && msg.what == 1) {

                    Bundle bundle = new Bundle();
                    bundle.putString("Pwd", device.getIp());
                    bundle.putString("devSN", device.getIp());
                    bundle.putString("deviceId", String.valueOf(device.getId()));
                    EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION, bundle));
                    mView.get().showSettingsFlag(false);

                } else {
                    mView.get().showToastInfo(StringRes.mobile_common_bec_operate_fail);
                }
            }

            @Override
            protected void onCompleted() {
                mView.get().showSettingsEnabled(false);
                mView.get().hideProgressDialog();
            }

            @Override
            public void onStart() {
                mView.get().showSettingsEnabled(true);
                mView.get().showProgressDialog(StringRes.common_msg_wait,false);
            }
        };
        model.resetPassword(device.getCloudDevice().getSN(), authPwd, closeEncryptionHandler);

    }




    /**
     * Ids of 1000000 and above are looked up in the per-user DeviceDao by the value of getIp(),
     * and the current object is kept if nothing is found. Smaller ids are reloaded from
     * DeviceManager, whose result replaces the field directly.
     */
    public void refreshDevice() {
        if (device.getId() >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(device.getIp());
            if (deviceEntity != null) {
                device = deviceEntity.toDevice();
            }
        } else {
            device = DeviceManager.instance().getDeviceByID(device.getId());
        }
    }


    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data != null) {

            device = (Device) data.getSerializable("videoEncryDevice");
            // The refresh and flag update run only when the dispatched device has a cloud device;
            // the flag is on when the refreshed encrypt mode equals 1.
            if (device != null && device.getCloudDevice() != null) {
                refreshDevice();
                mView.get().showSettingsFlag(device.getCloudDevice().getEncryptMode() == 1);
            }
        }
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            // Intents use the key "device" where bundles use "videoEncryDevice".
            device = (Device) data.getSerializableExtra("device");
            if (device != null && device.getCloudDevice() != null) {
                refreshDevice();
                mView.get().showSettingsFlag(device.getCloudDevice().getEncryptMode() == 1);
            }
        }
    }

    @Override
    public void updateShare(String type, String accessToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("deviceId", device.getId());
        bundle.putString("devSN", device.getCloudDevice().getSN());
        bundle.putString("password_type", type);
        // COMMON_ACCESSTOKEN carries the token to the detail screen along with the SN, id and
        // password type.
        bundle.putString("COMMON_ACCESSTOKEN", accessToken);

        mView.get().openSettingsDetail(bundle);
    }

    /**
     * On success the forgot-password bundle gets a newly built account info. Error 2026 asks the
     * view to get a new code by phone or email, and other BusinessException errors show their tip
     * text. Nothing is sent when getAccountInfo returns null.
     */
    public void requestAccountValidCode() {
        validCodeHandler = new VideoEncryHandler<T>(mView){
            @Override
            protected void handleBusinessFinally(Message msg) {

                if (!mView.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    UniAccountUniversalInfo accountUniversalInfo = getAccountInfo();
                    goToForgetPassword(accountUniversalInfo);

                } else {
                    if (msg.obj instanceof BusinessException) {
                        BusinessException businessException = (BusinessException) msg.obj;
                        int errorCode = businessException.errorCode;
                        if (errorCode == 2026) {

                            if (getAccountInfo() != null) {
                                final String key = getAccountInfo().getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail";
                                mView.get().showSettingsError(key);
                            }
                        }else {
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
        if (getAccountInfo() != null) {
            // getAccountInfo runs again here, so the object sent is a different instance from the
            // one checked above and from the one later put in the forgot-password bundle.
            model.loginUniAccount(getAccountInfo(), validCodeHandler);
        }
    }

    @Override
    public void removeShare(String password) {
        String authPwd = StringUtils.getRTSPAuthPassword(password, device.getCloudDevice().getSN());
        if (AppContext.getAppProvider().getPlatformType() == 101) {
            int[] encryPwdLength = new int[]{0};
            // Output buffer for the encrypted password
            int length = password.getBytes().length / 16 * 16 + 16;
            byte[] aesPassword = new byte[length * 4 / 3 + 3 + 2];
            LCOpenSDK_Crypter.encryptDeviceInfo(password.getBytes(), password.getBytes().length, device.getCloudDevice().getSN(), AppContext.getUserProvider().getPassword(), aesPassword, encryPwdLength);
            try {
                authPwd = new String(aesPassword, 0, encryPwdLength[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // On success with a VerifyEncryptInfo, the view receives the validity and access token,
        // and the dialog is left to the view. A null info or any failure hides the dialog here,
        // since onCompleted does nothing.
        verifyHandler = new VideoEncryHandler(mView){
            @Override
            protected void handleBusinessFinally(Message msg) {
                if (!mView.get().isViewActive()) {
                    return;
                }
                LogUtil.d("dev", "handleBusinessFinally is enter what:" + msg.what);
                if (msg.what == 1) {
                    VerifyEncryptInfo info = (VerifyEncryptInfo) msg.obj;
                    if (info != null) {


                        mView.get().showSettingsText(info.isValid(), info.getAccessToken());
                    }else {
                        mView.get().hideProgressDialog();
                    }

                } else {
                    mView.get().hideProgressDialog();
                    if (msg.obj instanceof BusinessException) {
                        BusinessException businessException = (BusinessException) msg.obj;
                        String errorTip = UniBusinessErrorTip.getErrorTip(businessException,mView.get().getContextInfo(),new int[0]);
                        // Failures are reported through showSettingsTitle rather than a toast.
                        mView.get().showSettingsTitle(errorTip);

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
        } ;
        // sendCode receives the encoded password together with the device's cloud SN.
        model.sendCode(device.getCloudDevice().getSN(), authPwd, verifyHandler);
    }

    @Override
    public void refreshShare() {
        // Also switches cancelShare back to the direct reset path.
        useAccessToken = false;
        mView.get().closeSettings();
    }
}
