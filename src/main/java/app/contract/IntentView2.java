/*
 * View contract that shows ChannelItem entries, handles an Android Intent, and updates its
 * select-all text.
 */
package app.contract;

import android.content.Intent;

import channel.ChannelItem;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface IntentView2 extends IBaseView {
    void showChannels(List<ChannelItem> channelList);

    void handleIntent(Intent intent);

    void updateSelectAllText();
}
