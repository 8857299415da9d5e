/*
 * Presenter contract with start, confirm and cancel actions for editing.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface MessageEditPresenter extends IBasePresenter {
    void startEdit();

    void confirmEdit();

    void cancelEdit();
}
