/*
 * View contract for a channel title, count, name and status, items by index, errors with an int
 * code, and finishView.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ChannelView extends IBaseView {
    void showChannelTitle(String title);

    void showChannelCount(int channelCount);

    void showChannelName(String channelName);

    void showChannelStatus(String channelStatus);

    void finishView();

    void showChannelItem(int index, String title);

    void showChannelError(int code, String message);
}
