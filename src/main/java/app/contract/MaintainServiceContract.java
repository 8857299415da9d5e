package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/** The maintenance-service (operator) screen's presenter. */
public interface MaintainServiceContract extends IBasePresenter {

    /** Loads the service companies; the answer comes through the view's onLoadSuccess or onLoadFailed. */
    void loadServiceList();
}
