/*
 * Presenter contract with paired actions to select and deselect messages.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface MessageSelectPresenter extends IBasePresenter {
    void selectMessages();

    void deselectMessages();
}
