package app.contract3;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.helper.PlayHelper;

public interface PlayCommonView extends PlayView {

    void resetView();

    void showDeviceChannel(Device device, int channel);

    void setWindowIndex(int index);

    void setTalkType(boolean isTalke, boolean isSupport, PlayHelper.TalkMode talkMdoe);

    void setStreamPlaying(boolean isPlaying);

    void setPlayControlVisible(boolean isPlay);

    void setWindowEnabled(int index, boolean isEnabled);

    void setTalkState(int type);

    /**
     * Takes the split count together with the window index.
     */
    void setWindowSize(int splitNumber, int index);

    /**
     * Redeclared from PlayView. One implementing method satisfies both interfaces.
     */
    @Override
    void showWarning(String warning);

    /** Shows the page's config panel once the channel's config is loaded (true), or closes it. */
    void showConfigView(boolean show);
}
