/*
 * Presenter contract to save, clear, or read back a name string.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface NameEditPresenter extends IBasePresenter {
   void saveName();

   void clearName();

   String getName();
}
