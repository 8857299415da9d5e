/*
 * Presenter contract with a single dispose method for releasing held resources.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ReleasePresenter extends IBasePresenter {
    /**
     * 释放资源
     */
    void dispose();
}
