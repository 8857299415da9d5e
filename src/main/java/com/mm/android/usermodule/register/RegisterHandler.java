/*
 * Handles the reply to the verification-code request sent from UserVerificationStep1Fragment. If
 * the fragment is no longer attached, the reply is dropped. A reply whose what equals 1 closes the
 * progress dialog and moves to step two with the same info. Error 2026 starts phone or email
 * verification. Error 23027, under the register-type, feature-flag and platform-type checks,
 * switches the platform type to 100, rebuilds client info and sends the request once more through
 * RetrySubmitHandler; any other error is shown as a toast.
 */
package com.mm.android.usermodule.register;

import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.UIUtils;

import account.CloudAccountManager;

import sdk.AppContext;

import verify.VerificationTypes;

class RegisterHandler extends LCBusinessHandler {

    /**
     * Also read directly by RetrySubmitHandler to reach the fragment.
     */
    final UserVerificationStep1Fragment fragment;
    /**
     * The info that was sent, reused unchanged for step two and for the resend.
     */
    final UniAccountUniversalInfo info;

    RegisterHandler(UserVerificationStep1Fragment fragment, UniAccountUniversalInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void handleBusiness(Message msg) {
        // Replies can arrive after the fragment is detached, when its activity is null, so such
        // messages are ignored and the dialog is left as is.
        if (!fragment.isAdded() || fragment.getActivity() == null) {
            return;
        }
        if (msg.what == 1) {
            fragment.dismissProgressDialog();
            fragment.goToStep2(info);
        } else {
            // Any reply other than 1 is cast to BusinessException, so obj must hold one.
            BusinessException businessException = (BusinessException) msg.obj;
            if (businessException.errorCode == 2026) {
                fragment.dismissProgressDialog();
                // Phone accounts start verification with GetValidCodeToPhone; every other account
                // type uses GetValidCodeToEmail.
                CloudAccountManager.startVerification(fragment.getActivity(), fragment.viewDelegate.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ?
                        "GetValidCodeToPhone" : "GetValidCodeToEmail");
            } else {
                // Switch the register mode, report it and request the code once more
                if (VerificationTypes.buildType(1073741824, 1) == fragment.getArguments().getInt("USER_VERIFICATION_TYPE", 0) && AppContext.getPreferenceProvider().isFeatureEnabled()
                        && AppContext.getAppProvider().getPlatformType() == 101 &&
                        businessException.errorCode == 23027) {
                    // The progress dialog stays open here; RetrySubmitHandler closes it when the
                    // second reply arrives.
                    AppContext.getAppProvider().setPlatformType(100);
                    // Client info is rebuilt with the current host and the app's version name
                    // after the platform type change.
                    AppContext.getAppProvider().initClientInfo(AppContext.getAppProvider().getHost(),
                            "phone", "", "", "", UIUtils.getAppVersionName(fragment.getContext()), 1);
                    // RetrySubmitHandler has no resend path of its own, so a submit leads to at
                    // most one extra request.
                    AppContext.getUserProvider().getValidCode(info, new RetrySubmitHandler(this));
                } else {
                    fragment.dismissProgressDialog();
                    fragment.toast(UniBusinessErrorTip.getErrorTip(businessException,
                            fragment.getActivity()), Toast.LENGTH_SHORT);
                }
            }
        }
    }
}
