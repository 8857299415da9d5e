package app.ixlarix;

import android.os.Bundle;

import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.PlayConfig;
import app.contract3.PlayControlView;
import app.contract3.PlayView;
import app.play.ui.PlayController;
import app.playback.PlaybackState;
import app.playback.RecordFileEntry;
import app.playback3.PlaybackModel;
import event.PlayEvent;

/**
 * Base of the recording playback presenters (device and cloud records, local files, alarm
 * messages). Each window plays one channel over a day (or a range) of one record type: the base
 * keeps that choice per window (channel, date, record type, chosen record), plays a channel through
 * the play mode of its camera, seeks inside the day's records, and passes the per-window events
 * to the hooks the presenters override.
 */
public abstract class PlaybackPresenterBase<T extends PlayView, M extends PlaybackModel> extends PlayPresenter<T, M> {
    /** The most windows a playback screen shows (a 4 x 4 split). */
    protected static final int MAX_WINDOWS = 16;

    /** The play windows; the same controller as windowState, set by bindWindow. */
    protected PlayController playController;
    /** Per window: the record chosen in the day's list, -1 for none (the first is played). */
    protected int[] recordIndexes = new int[MAX_WINDOWS];
    /** Per window: the channel it plays, -1 for none. */
    protected int[] channelIds = new int[MAX_WINDOWS];
    /** The day and record type last chosen on the screen. */
    protected Date currentDate = new Date();
    protected PBRecordType currentRecordType;
    /** Per window: the day and record type it plays. */
    private final Map<Integer, PBExtandInfo> extendInfos = new HashMap<>();
    /** Brings a window's timeline on the screen up to date with its records. */
    protected TimelineDispatcher bundleDispatcher = new TimelineDispatcher();

    /** Hands the records of a window to the screen's timeline, until released with the screen. */
    protected class TimelineDispatcher {
        private boolean released;

        public void update(int index) {
            if (!released && mView.get() instanceof PlayControlView) {
                ((PlayControlView) mView.get()).setControlIndex(index);
            }
        }

        public void release() {
            released = true;
        }
    }

    public PlaybackPresenterBase(T view) {
        super(view);
        Arrays.fill(recordIndexes, -1);
        Arrays.fill(channelIds, -1);
    }

    @Override
    public void bindWindow(int winCount, int winFormat, PlayWindow playWindow) {
        super.bindWindow(winCount, winFormat, playWindow);
        playController = windowState;
    }

    private int resolveWindow(int index) {
        if (index == PlayConfig.invalidValue && playController != null) {
            return playController.getSelectedWindowIndex();
        }
        return index;
    }

    /**
     * The screen's arguments: channel "channelId" goes to the first window, and "startTime" is
     * the day to show (the search's "playbackType" its record type).
     */
    public void dispatchBundleData(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        int channelId = bundle.getInt("channelId", -1);
        if (channelId != -1) {
            channelIds[0] = channelId;
        }
        Object start = bundle.getSerializable("startTime");
        if (start instanceof Date) {
            currentDate = (Date) start;
            updateDate(0, currentDate, currentRecordType, false, false); // the date line set up on today shows this day
        }
    }

    /**
     * Opens the channels the device list sent back, each over the day shown. win is the list's
     * result code (BasePlaybackFragment hands it on): 1 brings several channels ("gIds") for the
     * windows from the first on, RESULT_OK one channel ("channelId") for the selected window.
     */
    public void openWindowBundle(Bundle bundle, int win, int mode) {
        if (bundle == null || playController == null) {
            return;
        }
        ArrayList<Integer> channels = bundle.getIntegerArrayList("gIds");
        if (channels == null && bundle.containsKey("channelId")) {
            channels = new ArrayList<>();
            channels.add(bundle.getInt("channelId"));
        }
        if (channels == null || channels.isEmpty()) {
            return;
        }
        int window = win == 1 ? 0 : playController.getSelectedWindowIndex();
        int recordType = currentRecordType != null ? currentRecordType.getRecordType() : -1;
        for (int i = 0; i < channels.size() && window + i < MAX_WINDOWS; i++) {
            recordIndexes[window + i] = -1;
            playChannel(window + i, channels.get(i), TimeUtils.getBeginDate(currentDate), TimeUtils.getEndDate(currentDate),
                    recordType, channels.size() == 1);
        }
    }

    // ---- per-window day and record type ----

    /** The day and record type of window index (the selected one for PlayConfig.invalidValue). */
    public PBExtandInfo getPbExtendInfo(int index) {
        PBExtandInfo info = extendInfos.get(resolveWindow(index));
        return info != null ? info : new PBExtandInfo(currentDate, currentRecordType);
    }

    public void setCurrentDate(Date date) {
        if (date != null) {
            currentDate = date;
        }
    }

    /**
     * Window windowIndex now shows day date of record type type: the screen shows it
     * (childUpdateDateAction) and, with needPlay, the window plays that day's records; needDelay
     * waits for the window to be free first.
     */
    public void updateDate(int windowIndex, Date date, PBRecordType type, boolean needPlay, boolean needDelay) {
        int window = resolveWindow(windowIndex);
        if (date == null) {
            date = currentDate;
        }
        if (type == null) {
            type = currentRecordType;
        }
        currentDate = date;
        currentRecordType = type;
        extendInfos.put(window, new PBExtandInfo(date, type));
        childUpdateDateAction(window, date, type, needPlay, needDelay);
    }

    /**
     * Whether the channel of window index has no active cloud storage package (the cloud storage
     * page answers 2 for an active one): the screen then offers the purchase instead of the records.
     */
    public boolean isMonthMode(int index) {
        WindowInfo info = playController == null ? null
                : PlayHelper.toWindowInfo(playController.getWindowChannelInfo(resolveWindow(index)));
        Channel channel = info != null ? PlayHelper.getWindowChannel(info) : null;
        return channel == null || channel.getChannelEntity() == null || channel.getChannelEntity().getCloudState() != 2;
    }

    /** Plays the records between begin and end of recordType in the selected window's channel. */
    public void queryRecordsForDay(Date begin, Date end, int recordType) {
        if (playController == null) {
            return;
        }
        int window = playController.getSelectedWindowIndex();
        if (window < 0 || window >= MAX_WINDOWS || channelIds[window] == -1) {
            return;
        }
        playChannel(window, channelIds[window], begin, end, recordType, false);
    }

    /**
     * Window window plays channel channelId between begin and end (records of recordType), through
     * the platform mode for cloud channels and the common mode for the others; maximize shows
     * that window alone.
     */
    public void playChannel(int window, int channelId, Date begin, Date end, int recordType, boolean maximize) {
        if (playController == null || playOperator == null || window < 0 || window >= MAX_WINDOWS) {
            return;
        }
        channelIds[window] = channelId;
        PBExtandInfo shown = extendInfos.get(window); // the window's day is the one it plays
        extendInfos.put(window, new PBExtandInfo(begin, shown != null ? shown.getPbRecordType() : currentRecordType));
        // the window's earlier playback (its timeline and record query) ends before it plays the new day
        playOperator.stopPlayback(window);
        if (channelId >= 1000000) {
            playOperator.switchToPaasMode(window);
        } else {
            playOperator.switchToCommonMode(window);
        }
        playOperator.playBack(window, begin, end, channelId, recordType);
        if (maximize) {
            playController.maximizeWindow(window);
        }
    }

    // ---- seek ----

    /** Seeks the selected window to offset seconds into its records (curSeconds is the time shown). */
    public void seekWithOffset(long curSeconds, long offset) {
        if (playController == null) {
            return;
        }
        int index = playController.getSelectedWindowIndex();
        PlaybackState state = (PlaybackState) playController.getFlag(index, "winCell");
        if (state != null) {
            state.setPosition(curSeconds);
        }
        playController.seekByTime(index, offset);
    }

    /** An RTSP or HTTP playback camera seeks inside its record list when the window holds that list. */
    public boolean isSeekableByRecord(WindowInfo windowInfo) {
        if (windowInfo == null || windowInfo.getWindowChannelInfo() == null || playController == null) {
            return false;
        }
        Camera camera = windowInfo.getWindowChannelInfo().getCameraParam();
        if (!(camera instanceof RTSPPBCamera) && !(camera instanceof HttpPBCamera)) {
            return false;
        }
        PlaybackState state = (PlaybackState) playController.getFlag(windowInfo.getWindowChannelInfo().getWinIndex(), "winCell");
        return state != null && state.getRecordFiles() != null && !state.getRecordFiles().isEmpty();
    }

    /** Before a seek of window index: the model plays records, and the target time is kept on the window. */
    public void prepareSeek(WindowInfo windowInfo, int index, long curSeconds) {
        model.setPlaybackMode(true);
        if (playController != null) {
            playController.addFlag(index, "seek_time", curSeconds);
        }
    }

    /** The record of the day that holds curSeconds, with the offset into it; null when none does. */
    public RecordFileEntry findSegmentForTime(long curSeconds, PlaybackState state) {
        if (state == null || state.getRecordFiles() == null) {
            return null;
        }
        List<NET_RECORDFILE_INFO> files = state.getRecordFiles();
        for (int i = 0; i < files.size(); i++) {
            NET_RECORDFILE_INFO file = files.get(i);
            long start = TimeUtils.NetTimeToSecode(file.starttime);
            long end = TimeUtils.NetTimeToSecode(file.endtime);
            if (curSeconds >= start && curSeconds < end) {
                return new RecordFileEntry(file, curSeconds - start, i);
            }
        }
        return null;
    }

    /** Whether a play error of window winIndex is shown; not while the window is seeking. */
    public boolean shouldShowError(int winIndex) {
        if (playController == null) {
            return true;
        }
        Object seeking = playController.getFlag(winIndex, "status_seek");
        return !(seeking instanceof Boolean && (Boolean) seeking);
    }

    // ---- windows ----

    /** The selected window goes on playing after a pause. */
    public void resumePlayback() {
        if (playController == null) {
            return;
        }
        int index = playController.getSelectedWindowIndex();
        playController.resumePlay(index);
        onWindowResume(index);
    }

    /** Window index plays its camera again from the start. */
    public void restartWindow(int index) {
        if (playController != null) {
            playController.restartWindow(index);
        }
    }

    /** The selected window plays its camera again from the start. */
    public void replay() {
        if (playController != null) {
            restartWindow(playController.getSelectedWindowIndex());
        }
    }

    /** The play speed of the selected window (1 for normal speed). */
    public float getPlaySpeed() {
        return playController == null ? 1f : playController.getPlaySpeed(playController.getSelectedWindowIndex());
    }

    /** The selected window plays at speed (1 for normal speed); its speed tip follows. */
    public void setPlaySpeed(float speed) {
        if (playController == null) {
            return;
        }
        int index = playController.getSelectedWindowIndex();
        playController.setPlaySpeed(index, speed);
        if (getWindowView(index) != null) {
            if (speed == 1f) {
                getWindowView(index).clearPlaySpeed();
            } else {
                getWindowView(index).setPlaySpeed(index, speed);
            }
        }
    }

    /** The record type each window plays (-1 for all types), by window index. */
    public int[] getRecordTypes() {
        int[] types = new int[MAX_WINDOWS];
        for (int i = 0; i < MAX_WINDOWS; i++) {
            PBRecordType type = getPbExtendInfo(i).getPbRecordType();
            types[i] = type != null ? type.getRecordType() : -1;
        }
        return types;
    }

    /** True when the records were opened from a push message (the record page then hides its list). */
    public boolean getBoolParam(int index) {
        return getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push
                || getDeviceType2() == PlayHelper.PlayDeviceType.common_push;
    }

    /** Opens the device list with the channels the windows play ("singleopen"/"multiopen"). */
    public void openDeviceList(String tag) {
        ArrayList<Integer> channels = new ArrayList<>();
        if (playController != null) {
            for (WindowInfo window : PlayHelper.toWindowInfoList(playController.getAllWindowChannelInfos())) {
                if (window != null && window.getChannelId() != null) {
                    channels.add(Integer.parseInt(window.getChannelId()));
                }
            }
        }
        mView.get().setWindowIds(channels, tag);
    }

    /** Window index becomes the selected one. */
    public void setSelectedWindow(int index) {
        if (playController != null) {
            playController.setSelectedWindow(index);
        }
    }

    /** Whether the windows are frozen in place (setFreezeMode: a linked push or fisheye). */
    private boolean frozen;

    @Override
    public void setFreezeMode(boolean isEnable) {
        frozen = isEnable;
        super.setFreezeMode(isEnable);
    }

    public boolean isFrozen() {
        return frozen;
    }

    /** The window mode kept while the timeline cut runs, put back when it ends. */
    private PlayHelper.WindowMode savedWindowMode = PlayHelper.WindowMode.common;

    public PlayHelper.WindowMode getSavedWindowMode() {
        return savedWindowMode;
    }

    public void saveWindowMode(PlayHelper.WindowMode mode) {
        savedWindowMode = mode;
    }

    /** The screen comes back: every window's local recording is stopped. */
    public void stopAllRecord() {
        if (playController == null) {
            return;
        }
        for (int i = 0; i < MAX_WINDOWS; i++) {
            if (playController.isWindowValid(i)) {
                stopRecord(i);
            }
        }
    }

    /** Recording a playback window is possible while it plays. */
    public boolean isRecordEnabled(int index) {
        int window = resolveWindow(index);
        return playController != null
                && playController.getPlayerStatus(window) == PlayHelper.PlayState.STATUS_PLAYING.ordinal();
    }

    /**
     * Speed control is offered for windows playing a device's or the cloud's recording (not a local file),
     * and for a window whose channel is opened while its records are still looked up.
     */
    public boolean isSupportRate(int index) {
        int window = resolveWindow(index);
        WindowInfo info = getWindowInfo(window);
        if (info == null || info.getWindowChannelInfo() == null) {
            return window >= 0 && window < MAX_WINDOWS && channelIds[window] != -1;
        }
        Camera camera = info.getWindowChannelInfo().cameraParam;
        return camera instanceof RTSPPBCamera || camera instanceof HttpPBCamera
                || camera instanceof com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera
                || camera instanceof com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
    }

    /** The screen is shown again. */
    public void onResumeView() {
        if (playController != null) {
            onWindowResume(playController.getSelectedWindowIndex());
        }
    }

    /**
     * Window index is cleared (dropped on the delete bar): it stops and is released, as live view closes a
     * window, and its channel, day and chosen record are forgotten.
     */
    public void clearWindow(int index) {
        closeWindow2(index);
        onWindowClose(index);
    }

    /** Window index is closed: its channel, day and chosen record are forgotten. */
    public void onWindowClose(int index) {
        if (index >= 0 && index < MAX_WINDOWS) {
            recordIndexes[index] = -1;
            channelIds[index] = -1;
        }
        extendInfos.remove(index);
    }

    /**
     * Asks for the password of the selected window's cloud device when its stream is encrypted
     * with the user's own password (encrypt mode 1).
     */
    public void checkEncryptionPassword() {
        if (playController == null) {
            return;
        }
        int index = playController.getSelectedWindowIndex();
        WindowInfo info = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
        Device device = info != null ? PlayHelper.getWindowDevice(info) : null;
        if (device != null && device.getCloudDevice() != null && device.getCloudDevice().getEncryptMode() == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("integer_param", index);
            PlayHelper.sendEventWithBundle(PlayEvent.INPUT_CLOUD_PWD, bundle);
        }
    }

    /** Whether the device of window index is a North American model; only file play knows it. */
    public boolean isNorthAmericaDevice(int index) {
        return false;
    }

    // ---- hooks of the playback presenters ----

    /** The screen shows day date and record type of window windowIndex. */
    protected void childUpdateDateAction(int windowIndex, Date date, PBRecordType pbRecordType, boolean needPlay, boolean needDelay) {
    }

    /** Window index plays the records of date and type (restart: from the start). */
    protected void playRecordByTime(int index, Date date, PBRecordType type, boolean restart, boolean forceRefresh) {
        if (index < 0 || index >= MAX_WINDOWS || channelIds[index] == -1 || date == null) {
            return;
        }
        playChannel(index, channelIds[index], TimeUtils.getBeginDate(date), TimeUtils.getEndDate(date),
                type != null ? type.getRecordType() : -1, false);
    }

    /** The screen's player started (playing) or paused (paused) the selected window. */
    public void onPlayStateChanged(boolean playing, boolean paused) {
        if (playController == null) {
            return;
        }
        int index = playController.getSelectedWindowIndex();
        if (paused) {
            onWindowPause(index);
        } else if (playing) {
            onWindowResume(index);
        }
    }

    protected void onWindowPause(int index) {
    }

    protected void onWindowResume(int index) {
    }

    // ---- the play presenter's hooks ----

    @Override
    protected void onCamerasLoaded() {
    }

    @Override
    protected void onWindowPlayed(int winIndex) {
        onWindowResume(winIndex);
    }

    @Override
    protected void onWindowClosed(int winIndex) {
        onWindowClose(winIndex);
    }

    @Override
    protected void onDirectPlayback(int winIndex) {
    }

    @Override
    protected void onRecordStopped(int winIndex) {
    }

    @Override
    protected void onRecordStatus(int recordStatus) {
    }

    @Override
    protected void onAllStopped() {
        if (playController != null) {
            onWindowPause(playController.getSelectedWindowIndex());
        }
    }
}
