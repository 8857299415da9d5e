/*
 * Presenter contract offering save, update and release, level and enable setters, and an online
 * check.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ToggleSettingsPresenter extends IBasePresenter {
   void save();

   void updateData();

   boolean isOnline();

   void setLevel(int mode);

   void setEnabled(boolean enabled);

   void release();
}
