/*
 * Handles the reply to the single resend made by RegisterHandler, reaching the fragment and
 * account info through that handler's fields. While the fragment is attached, it closes the
 * progress dialog and then acts on the reply. A what of 1 moves to step two, error 2026 starts
 * phone or email verification, and any other error is shown as a toast.
 */
package com.mm.android.usermodule.register;

import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import account.CloudAccountManager;

class RetrySubmitHandler extends LCBusinessHandler {

    /**
     * Source of the fragment and info from the first request.
     */
    final RegisterHandler registerHandler;

    RetrySubmitHandler(RegisterHandler registerHandler) {
        this.registerHandler = registerHandler;
    }

    @Override
    public void handleBusiness(Message msg) {
        if (!registerHandler.fragment.isAdded() || registerHandler.fragment.getActivity() == null) {
            return;
        }
        // Closed before branching, so every attached reply ends with the dialog dismissed.
        registerHandler.fragment.dismissProgressDialog();
        if (msg.what == 1) {
            registerHandler.fragment.dismissProgressDialog();
            registerHandler.fragment.goToStep2(registerHandler.info);
        } else {
            BusinessException businessException = (BusinessException) msg.obj;
            if (businessException.errorCode == 2026) {
                registerHandler.fragment.dismissProgressDialog();
                CloudAccountManager.startVerification(registerHandler.fragment.getActivity(), registerHandler.fragment.viewDelegate.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ?
                        "GetValidCodeToPhone" : "GetValidCodeToEmail");
            }
            else{
                // Unlike RegisterHandler, no error code leads to another request here.
                registerHandler.fragment.toast(UniBusinessErrorTip.getErrorTip(businessException,
                        registerHandler.fragment.getActivity()), Toast.LENGTH_SHORT);
            }
        }
    }
}
