package app.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Presenter of the hub's linked alarm (siren) screen.
 */
public interface DeviceLinkWarnOps extends IBasePresenter {
    void dispatchIntentData(Intent intent);

    void loadLinkWarn();

    void setLinkWarn(boolean event, boolean emailEnable);
}
