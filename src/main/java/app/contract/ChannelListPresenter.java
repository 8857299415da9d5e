/*
 * Presenter contract that is handed a list of AlarmInputItem channels, with a count query,
 * selection by int position, and a refresh call.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

import entity.AlarmInputItem;

public interface ChannelListPresenter extends IBasePresenter {
    int getChannelCount();

    void selectChannel(int position);

    void setChannelList(List<AlarmInputItem> channels);

    void refreshChannels();
}
