/*
 * Presenter contract that pairs Context-taking check and request calls with load, next and an
 * explicit onDestroy hook.
 */
package app.contract2;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PermissionPresenter2 extends IBasePresenter {
    void load();

    void check(Context context);

    void next();

    void onDestroy();

    void request(Context context);
}
