package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * checkPassword and setPassword both take the password string; save, reset and load take no
 * arguments.
 */
public interface PasswordInputPresenter extends IBasePresenter {
   void checkPassword(String password);

   void save();

   void setPassword(String password);

   void reset();

   void load();
}
