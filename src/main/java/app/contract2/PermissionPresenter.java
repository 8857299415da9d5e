/*
 * Presenter contract with check and request calls, each taking a Context.
 */
package app.contract2;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PermissionPresenter extends IBasePresenter {
    void check(Context context);

    void request(Context context);
}
