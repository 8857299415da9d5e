/*
 * View contract that takes an Intent, returns a password, a hint, and checked and valid flags,
 * shows an int status, and shows or hides a reset state.
 */
package app.contract2;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PasswordView2 extends IBaseView {
    void hideReset();

    void showReset();

    boolean isChecked();

    void handleIntent(Intent i);

    boolean isValid();

    void showStatus(int i);

    String getHint();

    String getPassword();
}
