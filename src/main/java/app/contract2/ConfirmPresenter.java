/*
 * Presenter contract with a single confirm action for a view to trigger.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ConfirmPresenter extends IBasePresenter {
    /**
     * 检查确认
     */
    void confirm();
}
