/*
 * Presenter contract that selects a page by its int index.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PageSelectPresenter extends IBasePresenter {
    void selectPage(int pageIndex);
}
