/*
 * Presenter contract taking a password and its confirmation separately, then submitting, clearing
 * or cancelling.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PasswordInputPresenter extends IBasePresenter {
   void setConfirmPassword(String password);

   void submitPassword();

   void setPassword(String password);

   void clearPassword();

   void cancel();
}
