package app.playback3;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;

import app.play.ui.PlayController;

import java.util.List;

/**
 * Business scenario: Window related
 */

public interface WindowControlModel extends PreviewModel {


    /**
     * Most calls here return nothing and take a Handler, so any outcome has to come back through
     * it.
     */
    void openPreviewWindow(WindowInfo windowInfo, boolean isMainThread, Handler handler);

    void stopWindow(WindowInfo windowInfo, Handler handler);

    /**
     * Unlike the other window calls, this one takes a PlayController, not a WindowInfo.
     */
    void openStream(int streamType,PlayController windowInfo, int isSub, Handler handler);

    void setWindowDevice(WindowInfo windowInfo, String deviceSn, Handler handler);

    void setWindowStream(WindowInfo windowInfo, int isSub, Handler handler,int type);

    void setWindowMode(WindowInfo windowInfo, Handler handler, int mode);

    void setWindowAudio(WindowInfo windowInfo, boolean isOpen, Handler handler);

    void closeWindow(WindowInfo windowInfo, Handler handler);

    void setWindowRecording(WindowInfo windowInfo, boolean isOpen, Handler handler);

    /**
     * Opens several windows in one call with a single stream type for all of them.
     */
    void openWindowsBatch(boolean isMainThread, int streamType, List<WindowInfo> windowInfos, Handler handler);

    public void sendPtzCommand(boolean isShow, int channelid, byte Command, int ptzCmd, WindowInfo windowInfo,Handler handler);

    void operatePtz(PTZDispatcher.PtzOperationType zoom, boolean isSelf, WindowInfo windowInfo, boolean isAuto, int value);

    /**
     * Speed and power are Java bytes, so each holds -128 to 127.
     */
    void setPtzSpeed(int channelId,boolean left,byte speed, byte power, WindowInfo win);

    void refreshWindow(WindowInfo windowInfo,Handler handler);

    void setPreviewEnabled(boolean enabled, Handler handler);
    /**
     * Not tied to one window and takes no Handler.
     */
    void releaseAll();

    void changeStreamType(WindowInfo windowInfo, int streamType, Handler handler);

    void verifyCode(String deviceSn, String phoneNumber, String code, Handler handler);

    void setWindowSource(WindowInfo windowInfo, boolean isTHSourceStream, String code, Handler handler);

    void loginDevice(DeviceEntity device, int channelId, int windowIndex, int streamType, Handler handler);


    void pauseWindow(WindowInfo windowInfo, Handler handler);

    void setWindowMute(WindowInfo windowInfo, boolean isMute, Handler handler);

    void loginByCredentials(String deviceId, String LoginVerificationType, Handler handler);

    /**
     * Along with getGroup, one of the few calls here that hands its data back directly.
     */
    List<Group> getGroups(int orgId);

    Group getGroup(int id);

    // ---- door stations (DoorPreviewPresenter, CallPresenter) ----

    /** The locks of the door station in the window at channel: what 1 with 9001 when it has two, else 0. */
    void queryCallStatus(WindowInfo windowInfo, Handler handler, int channel);

    /** Whether the window's device is unreachable: what 1, arg1 the device id, obj Boolean (true = offline). */
    void queryDeviceTalkState(WindowInfo windowInfo, Handler handler);

    /** Silences the window's device: every alarm output off; what 1 when done, else what 2 with the error. */
    void operateBec(WindowInfo windowInfo, Handler handler);

    /** The last played channels (cloud or device SDK list): what 1 with a ChannelIdResult. */
    void loadWindowChannels(boolean isCloud, Handler handler);

    /** Saves the windows' channels as the last played ones (cloud or device SDK list); what 1 when done. */
    void saveWindowChannels(boolean isCloud, int splitMode, List<WindowInfo> windowInfos, Handler handler);
}
