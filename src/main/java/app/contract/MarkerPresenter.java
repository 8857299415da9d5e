/*
 * Presenter contract with a single no-argument start callback.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface MarkerPresenter extends IBasePresenter {
    void onMarkerStart();
}
