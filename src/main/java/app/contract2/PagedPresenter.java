/*
 * Presenter contract with argument-free reset, next and load calls.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PagedPresenter extends IBasePresenter {
    void reset();

    void next();

    void load();
}
