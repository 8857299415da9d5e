/*
 * Presenter contract adding one parameterless confirm call to IBasePresenter.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ConfirmPresenter extends IBasePresenter {
   void confirm();
}
