/*
 * Presenter contract with one call that sets a name string.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface NamePresenter extends IBasePresenter {
   void setName(String name);
}
