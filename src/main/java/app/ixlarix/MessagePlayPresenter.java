package app.ixlarix;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.dipatcher.TalkDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.TimeUtils;
import app.common.CameraHolder;
import app.common.PlayConfig;
import app.contract3.PlayCommonView;
import app.contract3.PlayControlView;
import app.contract3.PlayView;
import app.playback.PlaybackState;
import app.playback3.PlaybackModel;
import app.playback3.RecordDownloader;
import event.PlayEvent;
import sdk.AppContext;

/**
 * The alarm-message screen: the clip of one alarm (from its pre-record time before the alarm to
 * CLIP_AFTER seconds after it) in playback, and the live view of the same channel in preview. The
 * extras of the message ("msg", "alarmTime", "devSN", "childId", "deviceType") say which.
 */
public class MessagePlayPresenter<T extends PlayView, M extends PlaybackModel> extends PlaybackPresenterBase<T, M> {
    /** Seconds of the clip after the alarm time. */
    private static final int CLIP_AFTER = 30;
    private static final int TIMEOUT = 15 * 1000;

    private AppConstant.ViewType viewType = AppConstant.ViewType.playback;
    /** 1 for a door station's message (its own control layout), 0 for a camera's. */
    private int messageType;
    /** Opened from the message list: the compact control layout. */
    private boolean compactLayout;
    private long alarmTime;
    private int preRecordSeconds;
    private String deviceSn;
    private int channelNum = -1;
    private StreamSwitcher streamSwitcher;
    private TalkDispatcher talkDispatcher;
    private final RxThread rxThread = new RxThread();

    @SuppressWarnings("unchecked")
    public MessagePlayPresenter(T view, Context context) {
        super(view);
        setPlayMode(PlayHelper.PlayMode.playback);
        model = (M) new RecordDownloader();
    }

    /** Reads the message: device, channel, alarm time and pre-record time. */
    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null) {
            return;
        }
        messageType = bundle.getInt("deviceType", 0);
        compactLayout = bundle.getBoolean("from_message_playback_view", false);
        alarmTime = bundle.getLong("alarmTime", System.currentTimeMillis());
        deviceSn = bundle.getString("devSN");
        try {
            channelNum = Integer.parseInt(bundle.getString("childId", "-1"));
        } catch (NumberFormatException e) {
            channelNum = -1;
        }
        String msg = bundle.getString("msg");
        if (!TextUtils.isEmpty(msg)) {
            String[] fields = msg.split("::");
            try {
                preRecordSeconds = fields.length > 10 ? Integer.parseInt(fields[10].trim()) : 0;
            } catch (NumberFormatException e) {
                preRecordSeconds = 0;
            }
        }
    }

    public int getMessageType() {
        return messageType;
    }

    public boolean isCompactLayout() {
        return compactLayout;
    }

    public AppConstant.ViewType getViewType() {
        return viewType;
    }

    public void setViewType(AppConstant.ViewType viewType) {
        this.viewType = viewType;
    }

    public int getSelectedWindow() {
        return playController != null ? playController.getSelectedWindowIndex() : 0;
    }

    /** The message's channel (cloud ids from 1000000), -1 when the account does not hold it. */
    private int messageChannelId() {
        ChannelEntity channel = deviceSn != null ? model.getChannelBySNAndNum2(deviceSn, channelNum) : null;
        return channel != null ? channel.getId() + 1000000 : -1;
    }

    /** Plays the alarm's clip in the first window (filename and groups name the message's file). */
    public void playMessage(String filename, int[] groups) {
        int channelId = messageChannelId();
        if (channelId == -1) {
            return;
        }
        viewType = AppConstant.ViewType.playback;
        Date begin = new Date(alarmTime - preRecordSeconds * 1000L);
        Date end = new Date(alarmTime + CLIP_AFTER * 1000L);
        setCurrentDate(begin);
        playChannel(0, channelId, begin, end, -1, true);
    }

    /** The day's records of window winIndex, for the seek bar. */
    public List<NET_RECORDFILE_INFO> getRecordData(int winIndex) {
        PlaybackState state = playController != null ? (PlaybackState) playController.getFlag(winIndex, "winCell") : null;
        return state != null && state.getRecordFiles() != null ? state.getRecordFiles() : new ArrayList<NET_RECORDFILE_INFO>();
    }

    /** Where time startTime (seconds since 1970) falls on the clip's bar: steps from its first record's start. */
    public float calculateProgress(long startTime) {
        PlaybackState state = playController != null
                ? (PlaybackState) playController.getFlag(getSelectedWindow(), "winCell") : null;
        List<NET_RECORDFILE_INFO> records = getRecordData(getSelectedWindow());
        if (state == null || records.isEmpty()) {
            return 0;
        }
        return (startTime - TimeUtils.NetTimeToSecode(records.get(0).starttime)) * state.getSpeed();
    }

    /** Plays the selected window from the seek bar's time curSeconds (seconds since 1970), an offset into its records. */
    public void seekTo(long curSeconds) {
        int winIndex = getSelectedWindow();
        List<NET_RECORDFILE_INFO> records = getRecordData(winIndex);
        if (records.isEmpty()) {
            return;
        }
        seekTo(winIndex, Math.max(0, curSeconds - TimeUtils.NetTimeToSecode(records.get(0).starttime)));
    }

    /** The records of window winIndex are in: the seek bar shows them, or preview follows when there are none. */
    public void onQueryRecordFinished(int winIndex) {
        if (getRecordData(winIndex).isEmpty()) {
            viewType = AppConstant.ViewType.preview;
        }
    }

    public boolean isPlaybackWindow(int winIndex) {
        return viewType == AppConstant.ViewType.playback && isWindowRecording(winIndex);
    }

    /** Leaves the fisheye and PTZ modes of the window. */
    public void clearControlState() {
        setWindowMode(PlayHelper.WindowMode.common);
    }

    public boolean getSoundState() {
        return isAudioOn();
    }

    // ---- preview and playback ----

    public void startPreview() {
        viewType = AppConstant.ViewType.preview;
        play(getSelectedWindow());
    }

    public void stopPreview() {
        hideWindow(getSelectedWindow());
    }

    public void stopPlayback() {
        stopAll();
    }

    /** The clip stops where it is (resumePlay pauses the page's windows; pausePlay only resets their views). */
    public void pausePlayback() {
        resumePlay();
    }

    public void togglePlayback() {
        if (isCurrentWindowPaused()) {
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    public void togglePlay() {
        int window = getSelectedWindow();
        if (isWindowPlaying(window)) {
            hideWindow(window);
        } else {
            play(window);
        }
    }

    /** Marks window winIndex's playback as playing or paused (its record cell's pause flag). */
    public void setWindowPlaying(int winIndex, boolean playing) {
        PlaybackState state = playController != null ? (PlaybackState) playController.getFlag(winIndex, "winCell") : null;
        if (state != null) {
            state.setPaused(!playing);
        }
    }

    /** Back to live: window plays the live stream of the message's channel instead of the clip. */
    public void switchToPreview(int window) {
        int channelId = messageChannelId();
        if (playController == null || channelId == -1) {
            return;
        }
        viewType = AppConstant.ViewType.preview;
        hideWindow(window);
        List<Integer> ids = new ArrayList<>();
        ids.add(channelId);
        CameraHolder holder = PlayHelper.buildPlayParams(context, playController.getWindowPosition(window), playController, ids);
        if (holder == null || holder.getCameras() == null || holder.getCameras().isEmpty()) {
            return;
        }
        playController.addCamera(window, holder.getCameras().get(0));
        if (holder.getChannelExtras() != null) {
            playController.addExtendAttributes(holder.getChannelExtras());
        }
        play(window);
    }

    /** The controls follow the selected window again (sound, stream, record). */
    public void refreshState() {
        if (mView.get() instanceof PlayCommonView) {
            ((PlayCommonView) mView.get()).resetView();
        }
        if (mView.get() != null) {
            mView.get().setStreamEnabled(isCurrentWindowRecording());
        }
    }

    // ---- window functions ----

    public void toggleAudio(int window) {
        window = window == PlayConfig.invalidValue ? getSelectedWindow() : window;
        if (isAudioOn()) {
            closeAudio(window);
        } else {
            reopenAudio(window);
        }
    }

    public boolean isAudioOpen() {
        return isAudioOn();
    }

    public void capture(int window) {
        startSnapshot(window == PlayConfig.invalidValue ? getSelectedWindow() : window);
    }

    /** Light (type 0) or siren (type 1) of the selected window's camera, on or off. */
    public void sendDeviceCommand(int type, boolean enabled) {
        if (playOperator != null) {
            playOperator.playStream(getSelectedWindow(), enabled, type, true);
        }
    }

    public void setLight(int type, boolean on) {
        sendDeviceCommand(type, on);
    }

    public void setSiren(int type, boolean on) {
        sendDeviceCommand(type, on);
    }

    public void openPtz() {
        if (playController == null) {
            return;
        }
        boolean on = getWindowMode() != PlayHelper.WindowMode.ptz;
        playController.setPtzEnable(getSelectedWindow(), on);
        setWindowMode(on ? PlayHelper.WindowMode.ptz : PlayHelper.WindowMode.common);
    }

    public void setFisheyeMode(int window, boolean enable) {
        toggleFishEyeMode(window == PlayConfig.invalidValue ? getSelectedWindow() : window, enable);
    }

    /** Starts or stops the local recording of the window. */
    public void record(int window) {
        window = window == PlayConfig.invalidValue ? getSelectedWindow() : window;
        if (playController == null) {
            return;
        }
        if (playController.isRecording(window)) {
            stopRecord(window);
        } else if (playOperator != null) {
            WindowInfo info = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(window));
            if (info != null) {
                playOperator.startRecording(window, info, info.getDeviceSN() + "_" + info.getChannelNum(), false);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private StreamSwitcher streams() {
        if (streamSwitcher == null) {
            streamSwitcher = new StreamSwitcher(mView, model, playController, playOperator, this);
        }
        return streamSwitcher;
    }

    public int getStreamType() {
        return playController != null && playController.isWindowValid(getSelectedWindow())
                ? streams().getStreamType2(getSelectedWindow(), false) : StreamSwitcher.STREAM_MAIN;
    }

    public void switchStream(int streamType) {
        if (playController != null && playController.isWindowValid(getSelectedWindow())) {
            streams().changeStreamType(getSelectedWindow(), streamType, false, true, false);
        }
    }

    // ---- talk, wiper, PIR ----

    @SuppressWarnings("unchecked")
    private TalkDispatcher talk() {
        if (talkDispatcher == null) {
            talkDispatcher = new TalkDispatcher(mView, model, playController, playOperator, this);
        }
        return talkDispatcher;
    }

    /** Talks with the selected window's channel, or ends the talk. */
    public void toggleTalk() {
        if (playController == null) {
            return;
        }
        if (talk().isTalking()) {
            talk().stopTalk2(true);
        } else {
            talk().startTalkOnPreview(PlayHelper.TalkMode.channel, PlayHelper.TalkType.talk, true, false);
        }
    }

    public void stopTalk() {
        if (talkDispatcher != null && talkDispatcher.isTalking()) {
            talkDispatcher.stopTalk2(true);
        }
    }

    /** Shows the rain brush controls. */
    public void startWiper() {
        PlayHelper.sendEvent(PlayEvent.RAIN_BRUSH);
    }

    /** Shows the PIR controls. */
    public void switchPir() {
        PlayHelper.sendEvent(PlayEvent.SHOW_PIR);
    }

    // ---- door ----

    /** Opens door doorIndex of the message's door station. */
    public void openDoor(final int doorIndex) {
        final WindowInfo info = playController != null
                ? PlayHelper.toWindowInfo(playController.getWindowChannelInfo(getSelectedWindow())) : null;
        final Device device = info != null ? PlayHelper.getWindowDevice(info) : null;
        rxThread.createThread(new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                final boolean ok;
                if (device != null && device.getCloudDevice() != null) {
                    ok = AppContext.getDeviceService().openDoor(device.getCloudDevice(), doorIndex, TIMEOUT);
                } else {
                    ok = device != null && AppContext.getDeviceService().openDoor(device, channelNum, doorIndex, TIMEOUT);
                }
                if (mView.get() != null) {
                    mView.get().postPlayAction(new Runnable() {
                        @Override
                        public void run() {
                            if (mView.get() != null) {
                                mView.get().showToastInfo(ok ? resources.StringRes.open_access_success
                                        : resources.StringRes.open_access_failed, ok ? 20000 : 0);
                            }
                        }
                    });
                }
            }
        });
    }

    /** The lock key: the page asks before it opens lock 0 of the station (openDoor). */
    public void unlock() {
        ((PlayControlView) mView.get()).setControlMode(0);
    }
}
