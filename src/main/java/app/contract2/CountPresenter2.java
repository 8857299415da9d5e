/*
 * Presenter contract exposing one method that returns an integer count.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface CountPresenter2 extends IBasePresenter {
    int queryCount();
}
