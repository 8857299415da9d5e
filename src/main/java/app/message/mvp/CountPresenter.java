/*
 * Presenter contract exposing a single int count through getCount.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface CountPresenter extends IBasePresenter {
    int getCount();
}
