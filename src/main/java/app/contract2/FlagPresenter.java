/*
 * Presenter contract with reset and two boolean queries, isEnabled and isSet.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface FlagPresenter extends IBasePresenter {
    void reset();

    boolean isEnabled();

    boolean isSet();
}
