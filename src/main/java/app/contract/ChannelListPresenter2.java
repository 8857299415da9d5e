/*
 * Presenter contract that is handed a list of ChannelItem entries to work with.
 */
package app.contract;

import channel.ChannelItem;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface ChannelListPresenter2 extends IBasePresenter {
    void setChannels(List<ChannelItem> channelList);
}
