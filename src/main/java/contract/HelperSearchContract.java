package contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/** What NewHelperSearchActivity asks of its presenter (app.presenter.HelperSearchPresenter). */
public interface HelperSearchContract extends IBasePresenter {

    /** Searches the help documents for the keyword, in the help language given. */
    void search(String keyword, String language);
}
