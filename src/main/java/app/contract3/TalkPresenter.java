package app.contract3;

import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.List;

/**
 * Devices are named by serial string. startTalk targets a channel, and startBroadcast targets a
 * group.
 */
public interface TalkPresenter extends PlayPresenter {
    List<Integer> getTalkChannels(String sn);

    void setTalkSelection(List<Integer> winIds);

    void changeTalkSelectWindow(int channel);

    void setTalkChannel(int channel);

    void stopTalk();

    void changeTalkMode(int mode);

    void setTalkVolume(int channel, int volume);

    void sendAudioData(String sn, int hasAec, String data);

    void setTalkWith(String sn, String name);

    void startAudioTalk(String sn, String path, boolean isBroadcast);

    /**
     * hasAec is an int flag, as it is in sendAudioData and startBroadcast.
     */
    void startTalk(String sn, int channel, int winIndex, int hasAec, boolean isSupport);

    void doVoiceKey(VKEvent event);

    List<Group> getGroupList();

    void startBroadcast(String sn, String groupId, int winIndex, int topicId, int hasAec, boolean isSupport);
}
