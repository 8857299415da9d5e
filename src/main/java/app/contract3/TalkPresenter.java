package app.contract3;

import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.List;

/**
 * Devices are named by serial string.
 */
public interface TalkPresenter extends PlayPresenter {
    List<Integer> getTalkChannels(String sn);

    void setTalkSelection(List<Integer> winIds);

    void selectTalkChannel(int channel);

    void restartWindow(int winIndex);

    void stopTalk();

    void setTalkMode(int mode);

    /** Switches the selected window to the main or sub stream. */
    void switchStream(int streamType);

    void setTalkVolume(int channel, int volume);

    /** Renames channel channelNum of the device sn in the play windows. */
    void sendTalkData(String sn, int channelNum, String name);

    /** Renames the device sn in the play windows. */
    void updateWindowStream(String sn, String name);

    void startTalk(String sn, String channel, boolean needResubmit);

    /**
     * The stream settings of device sn changed (no channel): preview type, playback type, video size, fisheye.
     */
    void setTalkChannel(String sn, int previewType, int playbackType, int videoSize, boolean fisheye);

    void onVoiceKey(VKEvent event);

    List<Group> getGroups();

    void startBroadcast(String sn, String groupId, int winIndex, int topicId, int hasAec, boolean isSupport);
}
