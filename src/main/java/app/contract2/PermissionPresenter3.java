/*
 * Presenter contract that checks a permission against a Context and has a separate release method.
 */
package app.contract2;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PermissionPresenter3 extends IBasePresenter {
    /**
     * 检测权限是否有
     * @param context
     * @return
     */
    boolean checkPermission(Context context);

    void release();
}
