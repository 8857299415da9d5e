/*
 * Presenter contract in which each call takes a channel id string; the range call adds a begin
 * channel and a count.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ChannelPresenter extends IBasePresenter {
    void removeChannel(String id);

    void setChannelName(String id, int value);

    void setChannelRange(String id, int beginChannel, int channelCount);
}
