/*
 * View contract for channel selection that shows a count, an error string, or a channel list with
 * a reload flag, and toggles whether channels are enabled.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

import entity.AlarmInputItem;

public interface ChannelSelectView extends IBaseView {
    void showChannelCount(int count);

    void setChannelsEnabled(boolean enabled);

    void showChannelError(String error);

    void showChannels(List<AlarmInputItem> list, boolean isReload);
}
