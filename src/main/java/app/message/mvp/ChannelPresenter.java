/*
 * Presenter contract with separate load and refresh actions for channels.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ChannelPresenter extends IBasePresenter {
    void loadChannels();

    void refreshChannels();
}
