package com.mm.android.usermodule.account;

/**
 * Route /UserModule/activity/AccountInfoExportActivity: has the account's data exported once the
 * code sent to the account checks out (UserChangeStep2Fragment, verify type 7).
 */
public class AccountInfoExportActivity extends AccountCancellationActivity {

    @Override
    protected int getVerifyType() {
        return 7;
    }
}
