/*
 * Drives playback of recorded and local video files in the player windows, reacting to play/pause,
 * frame-step, speed, seek and fisheye commands for the selected window. Each window's state lives
 * in the inherited playController as flags: "winCell" holds the PlaybackState with the record
 * files and the current position, "framePlay" marks frame-by-frame stepping, and "status_seek"
 * marks a seek in progress. Seeks and resumes first leave frame mode, then check the requested
 * time against the cell's record files. Network streams start at a matching file segment through
 * the dispatcher; other sources are started or resumed and then seeked by absolute time.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.text.TextUtils;

import app.playback.PlaybackState;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import app.playback.RecordFileEntry;
import app.common.PlayConfig;
import app.contract3.RecordPlayView;
import app.playback3.PlaybackModel;
import app.ixlarix.PlaybackPresenterBase;

import java.util.Date;
import java.util.List;

import resources.StringRes;

public class FilePlayPresenter<T extends RecordPlayView, M extends PlaybackModel> extends PlaybackPresenterBase<T, M> {
    /**
     * Target view proportion passed in at construction; it is applied only once cameras are
     * loaded, and only when both values are positive.
     */
    private int videoWidth;
    private int videoHeight;

    /** The kind of file played (PlayHelper.VideoType ordinal): mp4 unless set otherwise. */
    protected int videoType = PlayHelper.VideoType.mp4.ordinal();

    /**
     * The size is only stored here, because playController is used later, in onCamerasLoaded.
     */
    public FilePlayPresenter(T view, int videoWidth, int videoHeight) {
        super(view);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /**
     * Leaves frame-by-frame mode: a window whose "framePlay" flag is true goes back to continuous
     * play and the flag is cleared. If the flag was never set (null) or is false, nothing happens,
     * so calling this twice in a row is harmless.
     */
    private void stopFramePlay(int windowIndex) {
        if (playController.getFlag(windowIndex, "framePlay") == null) {
            return;
        }
        boolean isFrameMode = (boolean) playController.getFlag(windowIndex, "framePlay");
        if (isFrameMode) {
            playController.playContinuousFrame(windowIndex);
            playController.addFlag(windowIndex, "framePlay", false);
        }

    }

    /**
     * Checks userSeek (absolute seconds) against the cell's record files and returns an offset
     * from the first file's start, or -1 when there is no cell, no files, or the time is past the
     * last file. Example with files [100,200] and [300,400]: 150 gives 50, 250 falls in the gap
     * and gives 200 (300-100), 50 gives 0, and 450 gives -1. The callers here only test the result
     * against -1 and seek by userSeek itself.
     */
    private long getSeekTime(long userSeek, PlaybackState cell) {
        if (cell == null) {
            return -1;
        }
        List<NET_RECORDFILE_INFO> recordFiles = cell.getRecordFiles();

        if (recordFiles == null || recordFiles.size() == 0) {
            return -1;
        }
        long seconds = TimeUtils.NetTimeToSecode(recordFiles.get(0).starttime);
        LogUtil.d("FilePlayFragment", "getSeekTime userSeek " + userSeek + "--starttime:" + seconds + "--endtime:" + TimeUtils.NetTimeToSecode(recordFiles.get(recordFiles.size() - 1).endtime));

        // A time before the first file is clamped to the very start rather than rejected.
        if (userSeek < TimeUtils.NetTimeToSecode(recordFiles.get(0).starttime)) {
            return 0;
        }
        if (userSeek > TimeUtils.NetTimeToSecode(recordFiles.get(recordFiles.size() - 1).endtime)) {
            return -1;
        }
        for (int i = 0; i < recordFiles.size(); i++) {
            NET_RECORDFILE_INFO recordFile = recordFiles.get(i);
            // A time equal to a file's end counts as inside that file, so the strict gap test
            // below never sees it.
            if (userSeek >= TimeUtils.NetTimeToSecode(recordFile.starttime) && userSeek <= TimeUtils.NetTimeToSecode(recordFile.endtime)) {
                return userSeek - seconds;
            } else if (i < recordFiles.size() - 1) {
                NET_RECORDFILE_INFO tempRecordFile = recordFiles.get(i + 1);
                // Inside a gap between two consecutive files, playback jumps forward to the next
                // file's start.
                if ((userSeek > TimeUtils.NetTimeToSecode(recordFile.endtime))
                        && (userSeek < TimeUtils.NetTimeToSecode(tempRecordFile.starttime))) {
                    return TimeUtils.NetTimeToSecode(tempRecordFile.starttime) - seconds;
                }
            }
        }
        // Still reached when userSeek falls outside every file and every gap test.
        return -1;
    }

    /**
     * Starts the window at the cell's saved position, or from its beginning when there is no cell
     * or the position is 0. Direct cameras get a start offset, and RTSP/HTTP cameras are sent to
     * the record file that holds the position. The camera is then re-added and the single window
     * is played.
     */
    public void playFromCellTime(int currentWnd) {
        PlaybackState cell = (PlaybackState) playController.getFlag(currentWnd, "winCell");
        // A position of 0 is treated the same as having no selected cell: the window plays from
        // its start.
        if (cell == null || cell.getPosition() == 0) {
            play(currentWnd);
            return;
        }
        WindowChannelInfo windowInfo = playController.getWindowChannelInfo(currentWnd);
        WindowInfo wndInfo = PlayHelper.toWindowInfo(windowInfo);
        if (windowInfo != null) {
            Camera cameraParam = windowInfo.cameraParam;
            if (cameraParam != null) {
                // Only these playback camera types carry a position to start from; any other
                // camera is re-added and played unchanged.
                if ((cameraParam instanceof DirectPBCamera) || (cameraParam instanceof RTSPPBCamera) || (cameraParam instanceof HttpPBCamera)) {
                    PlaybackState finalCell = (PlaybackState) playController.getFlag(currentWnd, "winCell");
                    if (cameraParam instanceof DirectPBCamera) {
                        DirectPBCamera directPBCamera = (DirectPBCamera) cameraParam;
                        DirectPBCameraParam directPBCameraParam = directPBCamera.getCameraParam();
                        // The offset is the position minus the camera's start time, e.g. a
                        // position of 1060 and a start of 1000 give an offset of 60.
                        directPBCameraParam.setOffsetTime((int) finalCell.getPosition() - directPBCameraParam.getStartTime());
                    }
                    if (cameraParam instanceof RTSPPBCamera || cameraParam instanceof HttpPBCamera) {
                        long userSeek = finalCell.getPosition();
                        // When no segment matches the position, no record file is requested, but
                        // the camera is still re-added and played below.
                        RecordFileEntry fileEntry = findSegmentForTime(userSeek, finalCell);
                        if (fileEntry != null)
                            dispatcher.playRecordFile(currentWnd, wndInfo, 0, fileEntry.getRecordFile(), false, fileEntry.getOffset());
                    }
                }
            }
            playController.addCamera(currentWnd, cameraParam);
            if (wndInfo.getExtendAttributes() != null)
                playController.addExtendAttributes(wndInfo.getExtendAttributes());
            playController.playSingleWindow(currentWnd);
        }
    }

    /**
     * Play/pause toggle for the selected window. In frame mode it only returns to continuous play
     * (starting the window if it was stopped). Otherwise a playing or requesting window pauses, a
     * paused one resumes, and a stopped one starts from the cell's position. The view's playback
     * range gets the resulting status.
     */
    public void resumePlayBack() {
        int currentWnd = playController.getSelectedWindowIndex();
        if (!isVisibleWindow(currentWnd)) {
            return;
        }
        // A missing flag counts as not in frame mode, which keeps the boolean unboxing from
        // failing on null.
        boolean isFrameMode = playController.getFlag(currentWnd, "framePlay") != null
                && (boolean) playController.getFlag(currentWnd, "framePlay");
        int preStatus = playController.getPlayerStatus(currentWnd);
        int playStatus = PlayHelper.PlayState.STATUS_STOPED.ordinal();
        LogUtil.d("FilePlayFragment", "remsumePlayBackCurPage preStatus:" + preStatus + "--playStatus:" + playStatus + "--isFrameMode:" + isFrameMode);

        // This branch does not update the view's playback range; only the branch below does.
        if (isFrameMode) {
            stopFramePlay(currentWnd);
            playStatus = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            if (preStatus == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                play(currentWnd);
            }
        } else {
            if (preStatus == PlayHelper.PlayState.STATUS_PLAYING.ordinal() || preStatus == PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {// current is playing, switch to pause
                playStatus = PlayHelper.PlayState.STATUS_PAUSE.ordinal();
                // Recording is stopped before pausing, so a recording never continues over a
                // paused stream.
                if (playController.isRecording(currentWnd)) {
                    stopRecord(currentWnd);
                }
                playController.pausePlay(currentWnd);
                mView.get().hideWindowTitle();
                mView.get().showLoadingMask();
            } else if (preStatus == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {//current is pause, switch to play
                playController.resumePlay(currentWnd);
                playStatus = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            } else if (preStatus == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                // The status is read again after the checks above; the branches below act on this
                // second reading.
                int statusBeforeCheck = playController.getPlayerStatus(currentWnd);

                PlaybackState cell = (PlaybackState) playController.getFlag(currentWnd, "winCell");
                // Returning here skips setPlaybackRange, leaving the view's state as it was.
                if (cell == null || cell.getPosition() == 0) {
                    return;
                }
                WindowInfo cureentWnd = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(currentWnd));
                // 初次播放时需seek cell指定时间开始播放
                long curSeconds = cell.getPosition();
                // Network file streams restart at the matching segment; playStatus stays stopped
                // for the update at the end of the method.
                if (cureentWnd != null
                        && (cureentWnd.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera
                        || cureentWnd.getWindowChannelInfo().cameraParam instanceof HttpPBCamera)) {

                    RecordFileEntry fileEntry = findSegmentForTime(curSeconds, cell);

                    if (fileEntry != null)
                        dispatcher.playRecordFile(currentWnd, cureentWnd, 0,
                                fileEntry.getRecordFile(), false, fileEntry.getOffset());

                } else {
                    // Used only for validation: -1 means the saved position lies past the recorded
                    // files, so nothing is started.
                    long seekTime = getSeekTime(curSeconds, cell);
                    LogUtil.d("FilePlayFragment", "startSeekAction seekTime:" + seekTime + "--curSeconds:" + curSeconds);

                    if (seekTime == -1) {
                        return;
                    }

                    // Marked as seeking before playback restarts, so no play error is shown while
                    // the stream repositions.
                    playController.addFlag(currentWnd, "status_seek", true);
                    stopFramePlay(currentWnd);
                    // A stopped window is started from the cell time; one that is already running
                    // is only seeked to the absolute position.
                    if (statusBeforeCheck == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                        playFromCellTime(currentWnd);
                        LogUtil.d("FilePlayFragment", "remsumePlayBackCurPage STATUS_STOPED play and seek:" + seekTime + "--curSeconds:" + curSeconds);
                    } else {
                        playController.seekByTime(currentWnd, curSeconds);

                    }

                    if (statusBeforeCheck == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                        playController.resumePlay(currentWnd);
                    }
                    playStatus = PlayHelper.PlayState.STATUS_PLAYING.ordinal();

                }
            }
            // Reached by the pause, resume and stopped paths that did not return early.
            mView.get().setPlaybackRange(currentWnd, playStatus);

        }
    }

    /**
     * Applies the constructor's proportion to the selected window only; with a zero or negative
     * dimension the controller's default is kept.
     */
    @Override
    protected void onCamerasLoaded() {
        if (videoWidth > 0 && videoHeight > 0) {
            LogUtil.i("MessagePlayVideoFragment initPlayChildData resolutionChanged!");
            setResolution(playController.getSelectedWindowIndex(), videoWidth, videoHeight);
        }
    }

    /**
     * Empty overrides: this presenter does nothing on date updates, window selection, window
     * changes or stop.
     */
    @Override
    protected void childUpdateDateAction(int windowsId, Date date, PBRecordType type, boolean bTimeInterSwitch, boolean needSeek) {

    }


    protected void onWindowSelected(int selectedWndIndex) {
    }

    protected void onWindowChanged(int prePageSize) {

    }

    protected void onPlayStopped() {

    }

    /**
     * Turns fisheye on or off for a window. Direct preview channels and windows with no stream yet
     * are ignored.
     */
    public void toggleFisheye(int windowIndex, boolean open) {
        // invalidValue stands for the currently selected window.
        if (windowIndex == PlayConfig.invalidValue) {
            windowIndex = playController.getSelectedWindowIndex();
        }
        if (!isVisibleWindow(windowIndex)) {
            return;
        }
        if (PlayHelper.isDirectPreviewChannel(playController.getWindowChannelInfo(windowIndex)) || !playController.isStreamPlayed(windowIndex)) {
            return;
        }
        // Turning on happens only when fisheye is not already active; a request to open while in
        // fisheye mode falls into the exit branch instead.
        if (!windowMode.equals(PlayHelper.WindowMode.fisheye) && open) {
            // If the controller cannot enable fisheye, an unsupported message is shown and the
            // window and split modes stay unchanged.
            if (!playController.enableFishEye(windowIndex)) {
                mView.get().showToastInfo(StringRes.livepreview_function_paas_not_support, 0);
                return;
            }
            playController.setIdentity(windowIndex);
            mView.get().showToastInfo(StringRes.fisheye_start, 20_000);

            // Fisheye needs a single window. Any other split mode is maximized first;
            // singleSplitMode records whether the layout was already single.
            if (playController.getDisplayedSplitMode() != 1) {
                singleSplitMode = false;
                playController.maximizeWindow(windowIndex);
            } else {
                singleSplitMode = true;
            }

            windowMode = PlayHelper.WindowMode.fisheye;
            mView.get().setTalkEnabled(true);
        } else {
            // Leaving fisheye is handled by exitFishEyeMode, which also receives any open request
            // made while fisheye is already on.
            exitFishEyeMode(windowIndex);
            mView.get().showToastInfo(StringRes.fisheye_end, 20_000);
        }

    }

    public int getVideoType() {
        return videoType;
    }

    /** A local file to play in window 0: ".mp4" plays as mp4, any other file as dav. */
    public void setFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // The suffix test is case-sensitive: "clip.mp4" plays as mp4, while "clip.MP4" or
        // "clip.dav" play as dav. A null or empty path returns above and keeps the previous
        // videoType.
        videoType = filePath.endsWith(".mp4") ? PlayHelper.VideoType.mp4.ordinal() : PlayHelper.VideoType.dav.ordinal();
        mView.get().setRecordRunning(false);
        setCallback(0, PlayHelper.buildFilePlaybackParams(filePath, videoType));
    }

    /** Frame key: the selected window shows its next frame and stays in frame mode until play or seek. */
    public void playFrame() {
        int currentWnd = playController.getSelectedWindowIndex();
        if (!isVisibleWindow(currentWnd) || !playController.isStreamPlayed(currentWnd)) {
            return;
        }
        playController.playNextFrame(currentWnd);
        // The flag is set after stepping so that later stopFramePlay, resumePlayBack and seek
        // calls see the window as in frame mode.
        playController.addFlag(currentWnd, "framePlay", true);
    }

    /** Speed key: the selected window's speed goes to the next step, 1, 2, 4, 8, then 1/8 up to 1 again. */
    public void switchPlaySpeed() {
        // Doubling from 8 gives 16, which wraps to 0.125. A speed off the power-of-two steps, e.g.
        // 5, becomes 10 and also wraps to 0.125.
        float speed = getPlaySpeed() * 2;
        setPlaySpeed(speed > 8f ? 0.125f : speed);
    }

    /** Marks the selected window as seeking (no play error is shown meanwhile), or clears the mark. */
    public void setSeekStatus(boolean seeking) {
        playController.addFlag(playController.getSelectedWindowIndex(), "status_seek", seeking);
    }

    public void setResolution(int wndId, int proportionWidth, int proportionHeight) {
        if (playController != null) {
            playController.setViewProportion(wndId, proportionWidth, proportionHeight);
        }
    }

    /** Play/pause button: the selected window pauses, or goes on playing when paused. */
    public void togglePlay() {
        if (isCurrentWindowPaused()) {
            resumePlayback();
        } else {
            pausePlay();
        }
    }

    /** Fast/slow buttons: the selected window's speed steps up (faster) or down, 1/8 to 8. */
    public void changeSpeed(boolean faster) {
        float speed = faster ? getPlaySpeed() * 2 : getPlaySpeed() / 2;
        // A step that leaves the range is ignored rather than clamped: at 8, faster gives 16 and
        // the speed stays 8.
        if (speed >= 0.125f && speed <= 8f) {
            setPlaySpeed(speed);
        }
    }

    /**
     * Seeks the selected window to userSeek, an absolute time in seconds. Online dav playback
     * checks the time against the cell's record files first. RTSP/HTTP streams either seek inside
     * the stream or restart at the segment that holds the time, depending on isSeekableByRecord.
     * Any other video type starts if stopped, seeks and resumes if paused, with no check.
     */
    public void seek(long userSeek) {
        int currentWnd = playController.getSelectedWindowIndex();
        if (!isVisibleWindow(currentWnd)) {
            return;
        }
        // Frame mode is left before the player status is read, so the status reflects continuous
        // play.
        stopFramePlay(currentWnd);
        int stage = playController.getPlayerStatus(currentWnd);
        if (getVideoType() == PlayHelper.VideoType.online_dav.ordinal()) {
            PlaybackState cell = (PlaybackState) playController.getFlag(currentWnd, "winCell");
            if (cell == null) {
                return;
            }
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(currentWnd));
            LogUtil.d("FilePlayFragment", "seeking state:" + stage + "--time:" + userSeek + "--cell:" + cell + "--:" + windowInfo + "--cell.getTime():" + cell.getPosition());
            if (windowInfo != null
                    && (windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera
                    || windowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera)) {
                LogUtil.d("FilePlayFragment", "windowInfo cameraParam RTSPPBCamera or cameraParam");
                // When the record cannot be seeked in place, the stream is restarted at the
                // segment that holds the time (the else branch below).
                boolean canSeek = isSeekableByRecord(windowInfo);
                if (canSeek) {
                    // Only validates the time; the seek below uses userSeek directly.
                    long seekTime = getSeekTime(userSeek, cell);
                    if (seekTime == -1) {
                        return;
                    }

                    prepareSeek(windowInfo, currentWnd, userSeek);

                    playController.addFlag(currentWnd, "status_seek", true);
                    BaseCustomView cameraView = getWindowView(currentWnd);
                    if (cameraView != null) {
                        cameraView.showLoading();
                    }
                    // This second call finds the flag already cleared by the first and does
                    // nothing.
                    stopFramePlay(currentWnd);

                    // A stopped window is started before seeking, and audio is reopened only when
                    // this window was the audio window.
                    if (stage == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                        play(currentWnd);
                        // Audio is opened again only when this window had it.
                        if (audioWindowIndex == currentWnd) {
                            playController.openAudioWithEnhance(currentWnd);
                        }
                    }

                    // A paused window is seeked and then resumed, so a seek always ends in play.
                    playController.seekByTime(currentWnd, userSeek);

                    if (stage == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                        playController.resumePlay(currentWnd);
                    }
                } else {
                    RecordFileEntry fileEntry = findSegmentForTime(userSeek, cell);
                    if (fileEntry != null)
                        dispatcher.playRecordFile(currentWnd, windowInfo, 0, fileEntry.getRecordFile(), false, fileEntry.getOffset());
                }

            } else {

                long seekTime = getSeekTime(userSeek, cell);
                LogUtil.d("FilePlayFragment", "startSeekAction seekTime:" + seekTime);

                if (seekTime == -1) {
                    // For a time outside the recorded files, the view's play index is moved back
                    // to the cell's current position and no seek is made.
                    mView.get().setRecordPlayIndex((int) (cell.getPosition()));
                    return;
                }

                BaseCustomView cameraView = getWindowView(currentWnd);
                if (cameraView != null) {
                    cameraView.showLoading();
                }
                playController.addFlag(currentWnd, "status_seek", true);
                stopFramePlay(currentWnd);

                if (stage == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                    play(currentWnd);
                    if (audioWindowIndex == currentWnd) {
                        playController.openAudioWithEnhance(currentWnd);
                    }
                }

                playController.seekByTime(currentWnd, userSeek);

                if (stage == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                    playController.resumePlay(currentWnd);
                }

            }
        } else {
            // Local mp4/dav files take no record-file check: they are started if stopped, seeked,
            // and resumed if paused.
            if (stage == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                play(currentWnd);
            }
            playController.seekByTime(currentWnd, userSeek);
            if (stage == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                playController.resumePlay(currentWnd);
            }

        }
        // Every path that reaches here reports playing, including the segment-restart path.
        mView.get().setPlaybackRange(currentWnd, PlayHelper.PlayState.STATUS_PLAYING.ordinal());
    }

    /**
     * Stores a new time (absolute seconds) on the selected window's cell. Without a cell the call
     * is ignored.
     */
    public void setCellTime(long curSeconds) {
        int currentWnd = playController.getSelectedWindowIndex();
        PlaybackState finalCell = (PlaybackState) playController.getFlag(currentWnd, "winCell");
        if (finalCell == null) {
            return;
        }
        // Progress is the offset from the cell's start in seconds, e.g. a start of 1,000,000 ms
        // (1000 s) and curSeconds 1060 give progress 60 and position 1060.
        finalCell.setProgress(curSeconds - finalCell.getStartTime().getTime() / 1000);
        finalCell.setPosition(curSeconds);
    }


}
