/*
 * Presenter contract with one call that saves a name string.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface NamePresenter2 extends IBasePresenter {
    void saveName(String name);
}
