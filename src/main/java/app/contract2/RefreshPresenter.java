/*
 * Presenter contract that adds a single argument-free refresh call.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface RefreshPresenter extends IBasePresenter {
    void refresh();
}
