/*
 * Presenter contract with actions to apply a filter and to reset it.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface MessageFilterPresenter extends IBasePresenter {

    void applyFilter();

    void resetFilter();
}
