package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * open, close and setEnabled are separate calls, and isEnabled reads the state back.
 */
public interface ToggleSettingsPresenter extends IBasePresenter {
   void open();

   void loadSettings();

   boolean isEnabled();

   void setMode(int mode);

   void setEnabled(boolean enabled);

   void close();
}
