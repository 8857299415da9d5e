/*
 * Presenter contract with load and next but, unlike PagedPresenter, no reset.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PagedPresenter2 extends IBasePresenter {
    void load();

    void next();
}
