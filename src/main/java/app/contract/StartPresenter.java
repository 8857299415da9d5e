/*
 * Presenter contract adding a single parameterless start call.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface StartPresenter extends IBasePresenter {
   void start();
}
