/*
 * View contract that returns password, server and name strings and offers showLogin.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AccountView extends IBaseView {
    void showLogin();

    String getPassword();

    String getServer();

    String getName();
}
