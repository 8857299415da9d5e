/*
 * Presenter contract on IBasePresenter with a two-string password call and a no-argument call.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface AccountPresenter extends IBasePresenter {
    void changePassword(String oldPwd, String newPwd);

    void logout();
}
