package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/** The authorisation-mode screen's presenter: 0 safe mode, 1 compatible mode. */
public interface AuthModeContract extends IBasePresenter {

    int getAuthMode();

    void setAuthMode(int authMode);
}
