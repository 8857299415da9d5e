/*
 * Presenter contract on IBasePresenter declaring two no-argument, no-result calls, one for stop
 * and one for start.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ActionPresenter extends IBasePresenter {
    void onActionStop();

    void onActionStart();
}
