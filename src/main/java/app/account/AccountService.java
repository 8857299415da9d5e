/*
 * Provider contract for account basics: email and username lookups, an encryption permission set
 * or queried through a Handler, policy-page navigation from a Context, and country lookup.
 */
package app.account;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface AccountService extends IBaseProvider {
    String getAccountEmail();

    String getUsername(int accountID);

    void setEncryptPermisson(boolean enabled, Handler handler);

    void getEncryptPermisson(Handler handler);

    void goUserPolicy(Context context);

    void goPrivacyPolicy(Context context);

    void goCCPAPrivacyNotice(Context context);

    String getCountry(Context context);
}
