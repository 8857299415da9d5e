/*
 * Presenter contract with actions to load push messages and to clear them.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PushMessagePresenter extends IBasePresenter {
    void loadPushMessages();

    void clearPushMessages();
}
