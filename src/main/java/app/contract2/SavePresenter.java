/*
 * Presenter contract with one save action for a view to invoke.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface SavePresenter extends IBasePresenter {
    /**
     * 保存
     */
    void save();
}
