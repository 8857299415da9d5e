/*
 * Sends a code to the signed-in account as soon as the screen first opens, then adds
 * UserChangeStep2Fragment in R.id.comment with the account info and one int packed from the
 * channel and getVerifyType, so a subclass changes only the verify type. A progress dialog covers
 * the request. A failed request toasts its error and closes the screen, except error code 2026,
 * which shows the account error helper's limit tip and leaves the screen open. Back closes the
 * screen unless a later step sits above the code step.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.usermodule.bind.UserChangeStep2Fragment;

import account.CloudAccountManager;
import errorhelper.AccountErrorHelper;
import sdk.AppContext;

/**
 * Route /UserModule/activity/AccountCancellationActivity: cancels the signed-in account. A code is
 * sent to the account's e-mail address (or else its phone number) and UserChangeStep2Fragment
 * takes it with verify type 8 (cancel).
 */
public class AccountCancellationActivity extends BaseActivity {

    /** The verify type UserChangeStep2Fragment submits (8 cancel, 7 export). */
    protected int getVerifyType() {
        return 8;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_third_account_bind_activity);
        // Only on a fresh start: after a recreation the fragment manager restores the added code
        // step, so no second code is sent.
        if (savedInstanceState == null) {
            sendCode();
        }
    }

    private void sendCode() {
        // The account as its page shows it: the e-mail address, else the phone number.
        String phone = AppContext.getUserProvider().getPhoneNumber();
        // The phone path is taken only when there is no e-mail address and there is a phone
        // number; with neither, the e-mail info is still built.
        final boolean isPhone = TextUtils.isEmpty(AppContext.getUserProvider().getAccountEmail()) && !TextUtils.isEmpty(phone);
        final UniAccountUniversalInfo info = isPhone
                ? UniAccountUniversalInfo.createChangePhoneInfo(phone, UniAccountUniversalInfo.Usage.BindAccount)
                : UniAccountUniversalInfo.createChangeEmailInfo(AppContext.getUserProvider().getAccountEmail(), UniAccountUniversalInfo.Usage.BindAccount);
        showProgressDialog(R.string.common_msg_wait, false);
        AppContext.getUserProvider().getValidCode(info, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the screen began closing; it is then dropped.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    showCodeStep(info, isPhone);
                    return;
                }
                // Any reply other than 1 is read as carrying a BusinessException in obj.
                BusinessException e = (BusinessException) msg.obj;
                // For 2026 the limit tip is keyed by the channel the code went to, and the screen
                // stays; any other error ends the screen.
                if (e.errorCode == 2026) {
                    AccountErrorHelper.showLimitTip(AccountCancellationActivity.this, isPhone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                } else {
                    showToast(UniBusinessErrorTip.getErrorTip(e, AccountCancellationActivity.this));
                    finish();
                }
            }
        });
    }

    private void showCodeStep(UniAccountUniversalInfo info, boolean isPhone) {
        Bundle bundle = new Bundle();
        int channel = isPhone ? CloudAccountManager.CHANNEL_PHONE : CloudAccountManager.CHANNEL_EMAIL;
        // Packs the channel and the verify type into the single int the code step's arguments
        // carry.
        bundle.putInt("USER_VERIFICATION_TYPE", CloudAccountManager.combineType(channel, getVerifyType()));
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", info);
        Fragment fragment = UserChangeStep2Fragment.newInstance();
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the step be added even when the reply comes after the
        // activity's state was saved.
        getSupportFragmentManager().beginTransaction().add(R.id.comment, fragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The code step is the only entry, so a count of one or less closes the screen; more means
        // a later step is on top.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard is closed while the window still exists, as the code field may hold it
        // open.
        DisplayUtil.closeInputMethod(this);
        super.onDestroy();
    }
}
