/*
 * Presenter contract with actions to run a search and to clear it.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface SearchPresenter extends IBasePresenter {
    void search();

    void clearSearch();
}
