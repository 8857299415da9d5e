/*
 * Drives a grid of camera playback windows for a view: it binds a PlayController, loads cameras,
 * stream keys and passwords into windows, and starts, pauses or stops them page by page.
 * Recording, single and timed burst snapshots, audio ownership and fisheye mode all go through
 * that controller, and their results come back as toasts, view callbacks or PlayHelper events.
 * bindWindow has to run before most other methods, because it creates the controller and the
 * operator and dispatchers that share it with this presenter. In preview mode some actions are
 * handed to the view's postPlayAction instead of running at once. Subclasses get hooks when
 * cameras load, when windows play, close or stop, and when record status changes.
 */
package app.ixlarix;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.FishEyeComputeHelper;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.CorrectMode;
import com.android.dahua.dhplaycomponent.common.InstallType;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.dipatcher.AuxDispatcher;
import com.mm.android.playmodule.dipatcher.PlayDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import app.common.CameraHolder;
import app.common.PlayConfig;
import app.contract3.PlayView;
import app.play.ui.PlayController;
import app.playback.PlaybackCallbacks;
import app.playback3.PreviewModel;
import fb.ChannelIdResult;
import event.PlayEvent;
import resources.StringRes;
import sdk.AppContext;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * T is the view contract and M the preview model that the operator and dispatchers share. The page
 * loops here treat page p as cell positions p*n to (p+1)*n-1, where n is the controller's cells
 * per page, and turn each position into a window index before acting on it.
 */
public abstract class PlayPresenter<T extends PlayView, M extends PreviewModel> extends BasePresenter<T> implements app.contract3.PlayPresenter {

    private static final String logTag = "e";

    protected static long lastTickTime;
    /**
     * In preview mode, play, setCallback and refreshPlayback hand their work to the view's
     * postPlayAction; in any other mode they run it in the same call. File mode also hides the
     * window menu in pausePlay.
     */
    protected PlayHelper.PlayMode playMode = PlayHelper.PlayMode.preview;
    protected PlayHelper.PlayDeviceType deviceType = PlayHelper.PlayDeviceType.common;
    protected PlayHelper.FunctionMode functionMode = PlayHelper.FunctionMode.camera;
    protected PlayHelper.WindowMode windowMode = PlayHelper.WindowMode.common;
    protected PlayHelper.WindowMode defaultWindowMode = PlayHelper.WindowMode.common;

    /**
     * Created by bindWindow. Nearly every method dereferences it without a check, so nothing but
     * getWindowView and uninit can be called before binding.
     */
    protected PlayController windowState;
    protected app.play.ui.PlayPresenter playOperator;
    protected PlayDispatcher dispatcher;
    protected WindowOperationDispatcher windowDispatcher;
    /**
     * Built in bindWindow together with the operator and the other two dispatchers; uninit
     * releases this one and sets it to null.
     */
    protected AuxDispatcher auxDispatcher;

    /**
     * bindWindow passes the reference held here at that moment to the operator and the
     * dispatchers, so it has to be assigned before bindWindow runs.
     */
    protected M model;
    protected Context context;

    /**
     * Set only by notifySnapshotTaken: true after a recording is reported as finished, false after
     * a still snapshot. isAudioOn returns this value.
     */
    protected boolean snapshotFlag;
    /**
     * The view's play time, taken when closeStream starts a recording; stopRecord measures the
     * current play time against it. One field serves every window, so each new start overwrites
     * it.
     */
    private long recordStartTime;

    /**
     * The running burst task and its Timer. startSnapshotTimer sets both and cancelSnapshotTimer
     * clears both, under this presenter's monitor. A task that runs after it has been replaced
     * sees that snapshotTask is no longer itself.
     */
    private TimerTask snapshotTask;
    private Timer timer;
    protected Handler handler;
    /**
     * Volatile because the Timer thread reads it and startSnapshot reads it without taking the
     * lock. It stays true from startSnapshotTimer until cancelSnapshotTimer, and while it is true
     * startSnapshot ignores new requests.
     */
    private volatile boolean snapshotTimerActive = false;
    protected int timerWindowIndex = 0;
    /**
     * Tells exitFishEyeMode how fisheye was entered. False means toggleFishEyeMode maximized the
     * window from a multi-window layout, so exit restores it. True means the layout was already
     * single, so nothing is restored. setSplitMode also writes it.
     */
    protected boolean singleSplitMode = false;
    /**
     * setSplitMode stores here the layout that was in force before the switch it applies.
     */
    protected PlayHelper.SpliteMode splitMode = PlayHelper.SpliteMode.one;
    protected PlayHelper.ScreenMode screenMode = PlayHelper.ScreenMode.port;
    /**
     * Window that owns the audio, or -1 when no window owns it. pauseWindow, closeAudio and
     * reopenAudio keep it up to date.
     */
    protected int audioWindowIndex = -1;

    /**
     * Gets the controller's play manager proxy in bindWindow and the screen size in
     * updateScreenResolution. PlayDispatcher receives the same instance, and getFishEyeHelper
     * returns it.
     */
    private FishEyeComputeHelper fishEyeHelper;
    /**
     * Written only by selectFishEyeMode, together with the correct mode below.
     */
    private int fishEyeInstallType = InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_CEIL);         // 安装模式，默认为吸顶模式
    private int fishEyeCorrectMode = CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION); // 鱼眼校正模式


    // 连续抓图任务：模式 1 抓 3 张，模式 2 抓 5 张，每秒一张
    private class SnapshotTask extends TimerTask {
        /**
         * Fixed when the task is built, so every tick snaps this window even if the selection
         * moves on.
         */
        int windowIndex;
        /**
         * Counts the ticks that called takeSnapshot, including ticks where takeSnapshot returned
         * early because the stream was not playing.
         */
        int tickCount = 0;
        /**
         * Stays 0 for any mode other than 1 or 2. The first tick, which comes at once, then finds
         * 0 < 0 false and cancels the timer without taking a snapshot.
         */
        int maxTicks = 0;

        public SnapshotTask(int mode, int winIndex) {
            this.windowIndex = winIndex;

            timerWindowIndex = winIndex;

            switch (mode) {
                case 1:
                    this.maxTicks = 3;
                    break;
                case 2:
                    this.maxTicks = 5;
                    break;
            }
        }

        /**
         * Runs on the Timer's thread, once at once and then about every 1000 ms. Example with mode
         * 2: the ticks at 0 s through 4 s each snap and raise tickCount to 5; the tick at 5 s
         * finds tickCount == maxTicks, zeroes both counters and cancels the timer.
         */
        @Override
        public void run() {
            // A tick from a task that is no longer the current one cancels only itself, so it
            // cannot release a burst started after it.
            synchronized (PlayPresenter.this) {
                if (snapshotTask != this) {
                    cancel();
                    return;
                }
                if (snapshotTimerActive && tickCount < maxTicks) {
                    takeSnapshot(windowIndex);
                    tickCount++;
                } else {
                    // cancelSnapshotTimer takes the monitor this tick already holds, which Java
                    // allows. It cancels this task and its Timer from inside the Timer's own
                    // thread, which java.util.Timer permits.
                    tickCount = 0;
                    maxTicks = 0;
                    cancelSnapshotTimer();
                }
            }
        }
    }

    /**
     * The context is read from the view once and kept. new Handler() binds to the Looper of the
     * constructing thread, so the presenter must be built on a thread that has one, such as the
     * main thread.
     */
    public PlayPresenter(T view) {
        super(view);
        this.context = mView.get().getContextInfo();
        this.handler = new Handler();
        fishEyeHelper = new FishEyeComputeHelper();
    }

    //====================================================================================
    //============================== Logical Processing ==================================
    //====================================================================================

    private synchronized void startSnapshotTimer(int count, int windowIndex) {
        // A burst starts only on a window whose stream has played and only when no task exists.
        // Otherwise the call does nothing, even after startSnapshot's own flag check has passed.
        if(windowState.isStreamPlayed(windowIndex) && snapshotTask == null) {
            snapshotTimerActive = true;
            timer = new Timer();
            snapshotTask = new SnapshotTask(count, windowIndex);
            // Fixed-rate scheduling with zero delay: the first tick comes at once, then one every
            // second on the Timer's background thread.
            timer.scheduleAtFixedRate(snapshotTask, 0, 1000);
        }
    }

    /**
     * Puts the first camera of holder into one window and plays it. PlayConfig.invalidValue means
     * the selected window.
     */
    private void openCameraAt(int winIndex, CameraHolder holder) {
        if (winIndex == PlayConfig.invalidValue){
            winIndex = windowState.getSelectedWindowIndex();
        }
        // The old camera is stopped first, which also ends its recording, snapshot burst and
        // fisheye mode before the camera is replaced.
        hideWindow(winIndex);

        List<Camera> cameras = holder.getCameras();

        // Only the first camera is used. With a null or empty list no camera is added, but the
        // window is still asked to play below.
        if(cameras != null && cameras.size() > 0){
            windowState.addCamera(winIndex, cameras.get(0));
            if(holder.getChannelExtras() != null) {
                windowState.addExtendAttributes(holder.getChannelExtras());
            }
        }

        // The order is fixed: the subclass reset hook first, then play, then the loaded hook.
        onWindowsReset();
        windowState.playSingleWindow(winIndex);
        onCamerasLoaded();
    }

    private void refreshCameras(CameraHolder holder){

        // stopAll stops only the current page's windows before all of holder's cameras are added.
        stopAll();

        List<Camera> cameras = holder.getCameras();

        if(cameras != null && cameras.size() > 0){
            windowState.addCameras(cameras);
            if(holder.getChannelExtras() != null) {
                windowState.addExtendAttributes(holder.getChannelExtras());
            }
        }

        // With exactly one camera, only the window at position 0 plays. A null, empty or longer
        // list goes to refreshWindows, which plays the whole current page.
        if (cameras != null && cameras.size() == 1) {
            int winIndex = windowState.getWindowIndexByPosition(0);
            windowState.playSingleWindow(winIndex);
        } else {
            refreshWindows();
        }

        onCamerasLoaded();
    }

    private void updateScreenResolution() {
        int screenHeight = DisplayUtil.getScreenHeight(mView.get().getContextInfo());
        int screenWidth = DisplayUtil.getScreenWidth(mView.get().getContextInfo());
        // In portrait the height is taken as three quarters of the width: a 1080-pixel-wide screen
        // gives 1080*3/4 = 810.
        if (getScreenMode() == PlayHelper.ScreenMode.port){
            screenHeight = screenWidth * 3/4;
        }

        int height2 = screenHeight;

        // On a pad the controller's view height replaces the computed height, in either
        // orientation.
        if(AppContext.getAppProvider().isPad()) {
            height2 = windowState.getViewHeight();
        }
        // The helper takes height first, then width.
        fishEyeHelper.setScreenResolution(height2, screenWidth, true);
    }

    private void resetWindowStates() {
        // Walks positions 0 to 15 whatever the page and split. Each window's record index, preview
        // wait and guide flags are cleared, and the window returns to NORMAL.
        for (int i = 0; i < 16; i++) {
            int windowIndex = windowState.getWindowIndexByPosition(i);
            windowState.addFlag(windowIndex, "record_current_index", null);
            windowState.addFlag(windowIndex, "waiting_preview", false);
            windowState.addFlag(windowIndex, "full_screen_guide", null);
            windowState.setWindowState(PlayHelper.WinState.NORMAL, windowIndex);
        }
    }

    private void takeSnapshot(int winIndex) {
        // A window without a playing stream is skipped with no message; during a burst that tick
        // still counts toward the limit.
        if (!windowState.isStreamPlayed(winIndex)){
            return;
        }

        if (SDCardUtil.hasSDCardExist()) {
            // The path comes from the preference provider, keyed by the device type's name. Result
            // 0 counts as success; any other value shows the failure toast.
            final String fileName = AppContext.getPreferenceProvider().getSnapshotPath(deviceType.name());
            int result = windowState.takeSnapshot(winIndex, fileName, true);
            if (result == 0) {
                notifySnapshotTaken(fileName, false);
            } else {
                mView.get().showToastInfo(StringRes.preview_snapshot_failed, Toast.LENGTH_SHORT);
            }
        } else {
            mView.get().showToastInfo(StringRes.common_msg_no_sdcard, Toast.LENGTH_SHORT);
        }
    }

    private void notifySnapshotTaken(String snapshotPath, boolean isSaveVideo) {
        snapshotFlag = isSaveVideo;
        // The result is shown against the selected cell window, which may differ from the window
        // that was snapped.
        mView.get().showSnapshotResult(windowState.getSelectedCellWindow(), snapshotPath, snapshotFlag);
    }

    /**
     * Defaults to online: a window with no info, no device or no cloud device counts as online.
     * With a cloud device, only the exact string "true" means online, so null, "false" or "TRUE"
     * mean offline.
     */
    private boolean isWindowOnline(int windowIndex) {
        boolean online = true;
        WindowInfo winInfo = getWindowInfo(windowIndex);

        if (winInfo != null) {
            Device dev = winInfo.getDevice();
            if (dev != null && dev.getCloudDevice() != null) {
                String isOnline = winInfo.getDevice().getCloudDevice().getIsOnline();

                online = "true".equals(isOnline);
            }
        }

        return online;
    }

    public PlayHelper.PlayDeviceType getDeviceType2() {
        return deviceType;
    }

    //====================================================================================
    //================================ Action Handling ==================================
    //====================================================================================
    @Override
    public void pausePlay() {
        // Prepares the current page's cell views rather than pausing players. Example: page 2 with
        // 4 cells per page covers positions 8 to 11.
        int currentPage = windowState.getCurrentPage();
        int startIndex = currentPage * windowState.getPageCellNumber();
        int endIndex = (currentPage + 1) * windowState.getPageCellNumber();

        for (int i = startIndex; i < endIndex; i++) {
            int winIndex = windowState.getWindowIndexByPosition(i);
            BaseCustomView view = windowState.getCustomView(winIndex);
            // A missing view is created and attached with 0 as the third argument. An existing
            // view is reset only when its window has no channel info, so views of bound windows
            // keep their state.
            if (view == null) {
                view = new BaseCustomView(context);
                windowState.setCustomView(winIndex, view, 0);
            } else if (!isWindowRecording(winIndex)) {
                view.reset();
            }

            PlayHelper.SpliteMode spliteMode = PlayHelper.getSplitMode(windowState.getSplitMode());
            // In nine- and sixteen-cell layouts the help and the play button are hidden; other
            // layouts show help and leave the play button as it was.
            if (spliteMode == PlayHelper.SpliteMode.nine || spliteMode == PlayHelper.SpliteMode.sixteen) {
                view.setNeedShowHelp(false);

                view.setPlayButtonVisible(false);
            } else {
                view.setNeedShowHelp(true);
            }

            if (playMode == PlayHelper.PlayMode.file) {
                view.setMenuVisible(false);
            }

            // refreshWindowIcons receives the position i, not the window index.
            windowState.refreshWindowIcons(i);
        }
    }

    public void showWindowTips(boolean keepMemory) {
        onPlayModeChanged(true, keepMemory);
    }

    @Override
    public void setWindowPlaying(int windowIndex, int direction, boolean play) {
        // windowIndex is used as a login handle here. It goes to the model's login mode update
        // and, as a string, is compared with each window's device id.
        model.updateLoginMode(windowIndex, direction);

        String channel = String.valueOf(windowIndex);
        List<WindowInfo> winInfos = PlayHelper.toWindowInfoList(windowState.getAllWindowChannelInfos());
        if (winInfos != null && winInfos.size() > 0) {
            for (WindowInfo winInfo : winInfos) {
                Camera cameraParam = winInfo.getWindowChannelInfo().cameraParam;

                if (cameraParam != null) {
                    // Only direct cameras whose device id equals that string get their login type
                    // changed, to LoginModule's common type parsed from its string form.
                    if (cameraParam instanceof DirectRTCamera && channel.equalsIgnoreCase(winInfo.getDeviceId())) {
                        ((DirectRTCamera) cameraParam).getCameraParam().getLoginExtInfo().setLoginType(Integer.parseInt(LoginModule.LOGIN_COMMON_TYPE));
                    } else if ((cameraParam instanceof DirectPBCamera && channel.equalsIgnoreCase(winInfo.getDeviceId()))) {
                        ((DirectPBCamera) cameraParam).getCameraParam().getLoginExtInfo().setLoginType(Integer.parseInt(LoginModule.LOGIN_COMMON_TYPE));
                    }
                }

                // Every listed window is added back with its camera and extended attributes,
                // whether or not it matched.
                int winIndex = winInfo.getWindowChannelInfo().getWinIndex();

                windowState.addCamera(winIndex, cameraParam);
                windowState.addExtendAttributes(winInfo.getExtendAttributes());

                // With play set, only windows on the current page start. Direct playback cameras
                // go to the onDirectPlayback hook instead of a plain play.
                if (play) {
                    if(isVisibleWindow(winIndex)){
                        if(cameraParam instanceof DirectPBCamera){
                            onDirectPlayback(winIndex);
                        }else{
                            windowState.playSingleWindow(winIndex);
                        }
                    }
                }
            }
        }
    }

    public void notifyViewReady() {
        mView.get().onViewReady();
    }

    public void hideLoading() {
        mView.get().hideLoading();
    }

    public boolean checkFunctionSupported(int windowIndex, boolean showTip) {
        boolean supported = isFunctionSupported(windowIndex);

        if (supported && showTip) {
            mView.get().showToastInfo(StringRes.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
        }

        return supported;
    }

    @Override
    public void resetWindow(int windowIndex) {
        // A split of 1 refreshes the layout only when the window is maximized. Splits of 4, 9 and
        // 16 refresh it when a view exists. Any other split count leaves the window alone.
        int splitMode = windowState.getSplitMode();
        switch (splitMode) {
            case 1:
                if(windowState.isWindowMaximized(windowIndex)) {
                    windowState.getCustomView(windowIndex).refreshLayout();
                }
                break;
            case 4:
            case 9:
            case 16:
                if(windowState.getCustomView(windowIndex) != null) {
                    windowState.getCustomView(windowIndex).refreshLayout();
                }
                break;
        }
    }

    public void refreshPlayback(final CameraHolder holder) {
        // In preview mode the camera reload is handed to the view's postPlayAction instead of
        // running in this call.
        if(playMode == PlayHelper.PlayMode.preview){
            final Runnable closeRunnable = new Runnable() {
                @Override
                public void run() {
                    refreshCameras(holder);
                }
            };
            mView.get().postPlayAction(closeRunnable);
        }else{
            refreshCameras(holder);
        }
    }

    @Override
    public void pauseWindow(int windowIndex) {
        // Controls which window owns the audio. PlayConfig.invalidValue means the selected window
        // and works as an on/off toggle; an explicit index can only restore audio to the window
        // that owns it.
        int winIndex = windowIndex == PlayConfig.invalidValue? windowState.getSelectedWindowIndex():windowIndex;

        // When another window owns the audio it is closed first. An explicit index then returns at
        // once, leaving audioWindowIndex naming the closed window; an invalidValue call goes on
        // with the selected window.
        if (audioWindowIndex != -1 && audioWindowIndex != winIndex) {
            windowState.closeAudio(audioWindowIndex);
            if (windowIndex != PlayConfig.invalidValue){
                return;
            }
        }

        // The owner has lost its audio: it is reopened with enhancement if the selected window
        // plays, otherwise ownership is dropped. isPlaying always checks the selected window, not
        // winIndex.
        if (winIndex == audioWindowIndex && !windowState.isAudioOpen(winIndex)) {
            if (isPlaying()) {
                windowState.openAudioWithEnhance(winIndex);
                audioWindowIndex = winIndex;
            } else {
                audioWindowIndex = -1;
            }
        } else if (windowIndex == PlayConfig.invalidValue) {
            if (windowState.isAudioOpen(winIndex)) {
                windowState.closeAudio(winIndex);
                audioWindowIndex = -1;
            } else {
                onAllStopped();
                if (isPlaying()) {
                    windowState.openAudioWithEnhance(winIndex);
                    audioWindowIndex = winIndex;
                } else {
                    audioWindowIndex = -1;
                }
            }
        }
    }

    public void reopenAudio(int windowIndex) {
        // Only the owning window is reopened, whether or not it is playing.
        if (audioWindowIndex == windowIndex) {
            windowState.openAudioWithEnhance(windowIndex);
        }
    }

    /**
     * A local file began to play in the window (the play dispatcher reports it): if that window
     * held the audio, its sound comes back with the stream.
     */
    public void onFilePlayed(int windowIndex) {
        reopenAudio(windowIndex);
    }

    public void refreshScreenResolution() {
        updateScreenResolution();
    }

    public void closeAudio(int windowIndex) {
        // invalidValue resolves to the current owner, not the selected window. Only the channel
        // info is marked as audio off and ownership dropped; windowState.closeAudio is not called.
        int winIndex = windowIndex == PlayConfig.invalidValue ? audioWindowIndex : windowIndex;
        WindowInfo winInfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(winIndex));
        if (winInfo != null) {
            winInfo.getWindowChannelInfo().setOpenAudio(false);
        }
        audioWindowIndex = -1;
    }

    //====================================================================================
    //============================== UI operating ========================================
    //====================================================================================

    @Override
    public void startWindow(int currentPage) {
        // Ends the recordings shown on the given page's views. A recording view is marked stopped,
        // status 2001 is reported, and its recordSnapshotPath flag is sent as a video result. Only
        // the view changes here, not windowState's recorder.
        int startIndex = currentPage * windowState.getPageCellNumber();
        int endIndex = (currentPage + 1) * windowState.getPageCellNumber();

        for (int i = startIndex; i < endIndex; i++) {
            int windowIndex = windowState.getWindowIndexByPosition(i);
            BaseCustomView view = getWindowView(windowIndex);

            if (view != null && view.isRecording()) {
                view.showRecordStopped();
                onRecordStatus(2001);
                notifySnapshotTaken((String) windowState.getFlag(windowIndex, "recordSnapshotPath"), true);
            }
            // Runs for every cell on the page, recording or not.
            onRecordStopped(windowIndex);
        }
        // getWindowCount returns the selected window index, so it is the selected window that
        // leaves fisheye mode.
        exitFishEyeMode(getWindowCount());
    }

    public void stopAll2() {
        // onStopped is empty here, so unless a subclass overrides it this only removes every
        // camera, resets the window states and tells the view the windows are cleared.
        onStopped(true);
        resetAllWindows();
        mView.get().onAllWindowsCleared();
    }

    @Override
    public WindowInfo getWindowInfo(int windowIndex) {
        return PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowIndex));
    }

    @Override
    public void closeWindow(int windowIndex){
        BaseCustomView view = getWindowView(windowIndex);
        if (view != null) {
            // Only the view's cover is redrawn; the player is neither stopped nor released.
            view.refreshCover(true);
        }
    }

    public void stopRecord(int winIndex) {
        // Recording ends only when both minimum-length checks pass; a refusal leaves it running.
        // Under 1000 ms of wall clock since the startTime flag, it returns with no message. A view
        // play time at most 2 past recordStartTime shows the length tip: started at 10, now 12, 12
        // - 10 = 2, refused. Without a startTime flag both checks are skipped.
        if (windowState.isRecording(winIndex)) {

            if (windowState.getFlag(winIndex, "startTime") != null) {
                long startTime = (Long) windowState.getFlag(winIndex, "startTime");
                long duration = System.currentTimeMillis() - startTime;
                if (duration < 1000) {
                    return;
                }
                long onPlayTimeEnd = mView.get().getCurrentOnPlayTime();
                LogUtil.i("V1.98", "record video onPlayTimeEnd - onPlayTimeStart：" + (onPlayTimeEnd - recordStartTime));
                if (onPlayTimeEnd - recordStartTime <= 2) {
                    mView.get().showToastInfo(StringRes.text_video_time_length_tips);
                    return;
                }
            }
            finishRecord(winIndex);
        }
    }

    /**
     * Has no minimum length, unlike stopRecord. It is used wherever a window is stopped, hidden or
     * closed, and does nothing for a window that is not recording.
     */
    private void finishRecord(int winIndex) {
        if (windowState.isRecording(winIndex)) {
            windowState.stopRecording(winIndex);
            if (getWindowView(winIndex) != null) {
                getWindowView(winIndex).showRecordStopped();
            }
            // Status 2001 is reported and the saved file is announced as a video, which sets
            // snapshotFlag to true.
            onRecordStatus(2001);
            notifySnapshotTaken((String) windowState.getFlag(winIndex, "recordSnapshotPath"), true);
        }
    }

    public void setPlayMode(PlayHelper.PlayMode playMode) {
        this.playMode = playMode;
    }

    public void setWindowParam(int windowMode, int winCount) {
        windowState.setFormat(windowMode, winCount);
    }

    @Override
    public PlayHelper.ScreenMode getScreenMode() {
        return screenMode;
    }

    @Override
    public boolean isStreamPlayed(int windowIndex) {
        return windowState.isStreamPlayed(windowIndex);
    }

    @Override
    public float getScale(int winIndex) {
        return windowState.getScale(winIndex);
    }

    @Override
    public BaseCustomView getWindowView(int windowIndex) {
        if (windowState != null) {
            return windowState.getCustomView(windowIndex);
        }
        return null;
    }

    public boolean hasLocalRecords(boolean containCloud) {
        // With a signed-in user, a remembered preview counts if its serial and channel number
        // still resolve to a channel. Otherwise, or if none resolve, the model's record search
        // decides: true when it holds at least one channel id, false when the result is null.
        if (!TextUtils.isEmpty(AppContext.getUserProvider().getUsername())) {
            List<MemoryPreviewEntity> memoryPreviewEntities = model.getMemoryPreviewList2();
            if (memoryPreviewEntities != null && memoryPreviewEntities.size() > 0) {
                for (int i = 0; i < memoryPreviewEntities.size(); i++) {
                    if (model.getChannelBySNAndNum2(memoryPreviewEntities.get(i).getSn(),
                            memoryPreviewEntities.get(i).getChannelNum()) != null) {
                        return true;
                    }
                }
            }
        }

        ChannelIdResult result = model.getRecordSearchResult(containCloud);

        return result != null && result.getChannelIds().size() > 0;
    }

    public boolean isCurrentWindowPaused() {
        // The player status is an int compared with the ordinal of PlayState, so the enum's order
        // has to match the codes the controller returns.
        return windowState.getPlayerStatus(windowState.getSelectedWindowIndex()) == PlayHelper.PlayState.STATUS_PAUSE.ordinal();
    }

    @Override
    public boolean isWindowPlaying(int windowIndex) {
        // Reports whether the window is maximized, not whether it plays.
        return windowState.isWindowMaximized(windowIndex);
    }

    @Override
    public int getWindowIndex() {
        // Returns the controller's current page, not a window index.
        return windowState.getCurrentPage();
    }

    public boolean isVisibleWindow(int windowIndex) {
        // A window is visible when its position falls on the current page. Example: page 1 with 4
        // cells covers positions 4 to 7, so a window at position 7 is visible and one at position
        // 8 is not.
        int cellWindowPosition = windowState.getWindowPosition(windowIndex);
        int currentPage = windowState.getCurrentPage();
        int startpos = currentPage * windowState.getPageCellNumber();
        int endpos = (currentPage + 1) * windowState.getPageCellNumber();

        return (cellWindowPosition >= startpos && cellWindowPosition < endpos);
    }

    @Override
    public boolean isPlaying() {
        return windowState.getPlayerStatus(windowState.getSelectedWindowIndex()) == PlayHelper.PlayState.STATUS_PLAYING.ordinal();
    }

    public boolean isCloudNvrDevice(int windowIndex) {
        // False for a window without channel info. Otherwise true only when its device comes from
        // the cloud and the cloud device's type is 5, 8 or 9.
        int winIndex = windowIndex == PlayConfig.invalidValue ? windowState.getSelectedWindowIndex() : windowIndex;

        if (!isWindowRecording(winIndex)) {
            return false;
        }

        WindowInfo winInfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(winIndex));
        boolean cloudNvrDevice = false;

        if (winInfo.getDevice() != null && winInfo.getDevice().isFromCloud()) {
            DeviceEntity deviceEntity = winInfo.getDevice().getCloudDevice();
            cloudNvrDevice = deviceEntity.getDeviceType() == 5 ||
                    deviceEntity.getDeviceType() == 8 ||
                    deviceEntity.getDeviceType() == 9;
        }

        return cloudNvrDevice;
    }

    @Override
    public boolean isWindowRecording(int windowIndex) {
        // Only tests that the window has channel info; it says nothing about recording. play,
        // canPlayWindow, toggleFishEyeMode and other methods use it to check that a camera is
        // bound.
        int winIdx = windowIndex == PlayConfig.invalidValue ? windowState.getSelectedWindowIndex() : windowIndex;
        WindowInfo winInfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(winIdx));

        return winInfo != null;
    }

    public boolean isCurrentWindowOpened() {
        return windowState.isAudioOpen(windowState.getSelectedWindowIndex());
    }

    public boolean isCurrentWindowRecording() {
        return windowState.isRecording(windowState.getSelectedWindowIndex());
    }

    public boolean isFunctionSupported(int windowIndex) {
        // True when the window has channel info and PlayHelper classes its camera as a P2P
        // platform camera.
        int wndIndex = windowIndex == PlayConfig.invalidValue ? windowState.getSelectedWindowIndex() : windowIndex;
        return isWindowRecording(wndIndex) && PlayHelper.isP2pPlatformCamera(windowState.getWindowChannelInfo(wndIndex).cameraParam, context);
    }

    @Override
    public void handleDisconnect(String channel) {
        // Scans only the current page for direct cameras whose device id equals channel. When
        // device and channel resolve, the view gets result 1003 with "<disconnected text>-<device
        // name>-<channel name>", and the handle parsed from channel is logged out once for each
        // matching window. Otherwise result 1003 carries the missing-channel text and there is no
        // logout. A non-numeric channel makes Integer.parseInt throw NumberFormatException.
        int currentPage = windowState.getCurrentPage();
        int startIndex = currentPage * windowState.getPageCellNumber();
        int endIndex = (currentPage + 1) * windowState.getPageCellNumber();
        for (int i = startIndex; i < endIndex; i++) {
            int winIndex = windowState.getWindowIndexByPosition(i);
            WindowInfo winInfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(winIndex));
            if (winInfo != null) {
                if ((winInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera || winInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera)
                        && channel.equalsIgnoreCase(winInfo.getDeviceId())) {
                    Device device = PlayHelper.getWindowDevice(winInfo);
                    Channel chl = PlayHelper.getWindowChannel(winInfo);
                    if (device != null && chl != null) {
                        String info = mView.get().getContextInfo().getResources().getString(StringRes.dev_state_disconnected)
                                + "-" + device.getDeviceName()
                                + "-" + chl.getName();
                        mView.get().onPlayResult(winIndex, 1003, info);
                        LoginModule.instance().logOut(Integer.parseInt(channel));
                    } else {
                        String info = mView.get().getContextInfo().getResources().getString(StringRes.push_chn_not_exist);
                        mView.get().onPlayResult(winIndex, 1003, info);
                    }
                }
            }
        }
    }

    public void setDeviceType(PlayHelper.PlayDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void play(int windowIndex) {
        // A window without channel info gets only a toast. In preview mode the play is posted
        // through the view.
        int winIndex = windowIndex == PlayConfig.invalidValue? windowState.getSelectedWindowIndex():windowIndex;
        if(!isWindowRecording(winIndex)){
            mView.get().showToastInfo(StringRes.no_camera_play_tip, Toast.LENGTH_SHORT);
            return;
        }
        if(playMode == PlayHelper.PlayMode.preview) {
            final int index = winIndex;
            final Runnable closeRunnable = new Runnable() {
                @Override
                public void run() {
                    windowState.playSingleWindow(index);
                }
            };

            mView.get().postPlayAction(closeRunnable);
        }else{
            windowState.playSingleWindow(winIndex);
        }
    }

    @Override
    public void playStream(int channel, String streamType, boolean playImmediate) {
        // The channel is compared as a string with each window's device id; streamType is used as
        // the stream key (PSK).
        String devId = String.valueOf(channel);
        List<WindowInfo> chlInfos = PlayHelper.toWindowInfoList(windowState.getAllWindowChannelInfos());
        if(chlInfos != null && chlInfos.size() > 0) {
            for (WindowInfo winInfo : chlInfos) {
                // Windows without info or without a camera are skipped.
                if (winInfo == null || winInfo.getWindowChannelInfo().cameraParam == null) {
                    continue;
                }

                if(devId.equalsIgnoreCase(winInfo.getDeviceId())) {
                    int winIndex = winInfo.getWindowChannelInfo().getWinIndex();
                    Camera cameraParam = winInfo.getWindowChannelInfo().cameraParam;

                    // Direct cameras: a non-empty key turns encryption on with that key; a null or
                    // empty one turns it off and sets the key to "".
                    if (cameraParam instanceof DirectRTCamera) {
                        if (!TextUtils.isEmpty(streamType)) {
                            ((DirectRTCamera) cameraParam).getCameraParam().setEncrypt(true);
                            ((DirectRTCamera) cameraParam).getCameraParam().setPsk(streamType);
                        } else {
                            ((DirectRTCamera) cameraParam).getCameraParam().setEncrypt(false);
                            ((DirectRTCamera) cameraParam).getCameraParam().setPsk("");
                        }
                    } else if(cameraParam instanceof DirectPBCamera){
                        if (!TextUtils.isEmpty(streamType)) {
                            ((DirectPBCamera) cameraParam).getCameraParam().setEncrypt(true);
                            ((DirectPBCamera) cameraParam).getCameraParam().setPsk(streamType);
                        } else {
                            ((DirectPBCamera) cameraParam).getCameraParam().setEncrypt(false);
                            ((DirectPBCamera) cameraParam).getCameraParam().setPsk("");
                        }
                    } else if (cameraParam instanceof RTSPPBCamera || cameraParam instanceof RTSPRTCamera ||
                            cameraParam instanceof HttpPBCamera || cameraParam instanceof HttpRTCamera) {
                        // 设备具备 "TCM" 能力时使用加密类型 3
                        if (cameraParam instanceof RTSPRTCamera) {
                            // RTSP and HTTP cameras always get encryption on, with streamType as
                            // the key even when it is empty or null.
                            RTSPRTCamera cloudRTCamera = (RTSPRTCamera) cameraParam;
                            cloudRTCamera.getCameraParam().setEncrypt(true);
                            cloudRTCamera.getCameraParam().setPsk(streamType);
                            if (winInfo.getDevice() != null && winInfo.getDevice().getCloudDevice() != null &&
                                    winInfo.getDevice().getCloudDevice().hasAbility("TCM")) {
                                cloudRTCamera.getCameraParam().setEncryptType(3);
                            }
                        } else if(cameraParam instanceof RTSPPBCamera){
                            RTSPPBCamera cloudRTCamera = (RTSPPBCamera) cameraParam;
                            cloudRTCamera.getCameraParam().setEncrypt(true);
                            cloudRTCamera.getCameraParam().setPsk(streamType);
                            if (winInfo.getDevice() != null && winInfo.getDevice().getCloudDevice() != null &&
                                    winInfo.getDevice().getCloudDevice().hasAbility("TCM")) {
                                cloudRTCamera.getCameraParam().setEncryptType(3);
                            }
                        } else if(cameraParam instanceof HttpPBCamera){
                            HttpPBCamera cloudRTCamera = (HttpPBCamera) cameraParam;
                            cloudRTCamera.getCameraParam().setEncrypt(true);
                            cloudRTCamera.getCameraParam().setPsk(streamType);
                            if (winInfo.getDevice() != null && winInfo.getDevice().getCloudDevice() != null &&
                                    winInfo.getDevice().getCloudDevice().hasAbility("TCM")) {
                                cloudRTCamera.getCameraParam().setEncryptType(3);
                            }
                        } else if(cameraParam instanceof HttpRTCamera){
                            HttpRTCamera cloudRTCamera = (HttpRTCamera) cameraParam;
                            cloudRTCamera.getCameraParam().setEncrypt(true);
                            cloudRTCamera.getCameraParam().setPsk(streamType);
                            if (winInfo.getDevice() != null && winInfo.getDevice().getCloudDevice() != null &&
                                    winInfo.getDevice().getCloudDevice().hasAbility("TCM")) {
                                cloudRTCamera.getCameraParam().setEncryptType(3);
                            }
                        }
                    }

                    // Every matching window is added back, including camera types that no branch
                    // changed. It plays only with playImmediate and when it is on the current
                    // page.
                    windowState.addCamera(winIndex, cameraParam);
                    windowState.addExtendAttributes(winInfo.getExtendAttributes());

                    if (playImmediate && isVisibleWindow(winIndex)) {
                        windowState.playSingleWindow(winIndex);
                    }
                }
            }
        }
    }

    @Override
    public PlayHelper.PlayMode getPlayMode() {
        return playMode;
    }

    @Override
    public void setScreenMode(PlayHelper.ScreenMode screenMode) {
        this.screenMode = screenMode;
    }

    @Override
    public void setFreezeMode(boolean isEnable) {
        windowState.setFreezeMode(isEnable);
    }

    @Override
    public void updateWindowStream(WindowInfo windowInfo, String streamType, boolean play) {
        // Applies playStream's key rules to one window, with CloudPBCamera also in the
        // always-encrypted group. With play set it plays whether or not it is visible; a null info
        // or camera makes the call do nothing.
        if (windowInfo != null && windowInfo.getWindowChannelInfo().cameraParam != null) {
            int winIndex = windowInfo.getWindowChannelInfo().getWinIndex();
            Camera cameraParam = windowInfo.getWindowChannelInfo().cameraParam;

            if (cameraParam instanceof DirectRTCamera) {
                if (!TextUtils.isEmpty(streamType)) {
                    ((DirectRTCamera) cameraParam).getCameraParam().setEncrypt(true);
                    ((DirectRTCamera) cameraParam).getCameraParam().setPsk(streamType);
                } else {
                    ((DirectRTCamera) cameraParam).getCameraParam().setEncrypt(false);
                    ((DirectRTCamera) cameraParam).getCameraParam().setPsk("");
                }
            } else if(cameraParam instanceof DirectPBCamera) {
                if (!TextUtils.isEmpty(streamType)) {
                    ((DirectPBCamera) cameraParam).getCameraParam().setEncrypt(true);
                    ((DirectPBCamera) cameraParam).getCameraParam().setPsk(streamType);
                } else {
                    ((DirectPBCamera) cameraParam).getCameraParam().setEncrypt(false);
                    ((DirectPBCamera) cameraParam).getCameraParam().setPsk("");
                }
            } else if ( cameraParam instanceof RTSPPBCamera || cameraParam instanceof RTSPRTCamera ||
                    cameraParam instanceof CloudPBCamera || cameraParam instanceof HttpPBCamera ||
                    cameraParam instanceof HttpRTCamera ) {
                // 设备具备 "TCM" 能力时使用加密类型 3
                if (cameraParam instanceof RTSPRTCamera) {
                    RTSPRTCamera cloudRTCamera = (RTSPRTCamera) cameraParam;
                    cloudRTCamera.getCameraParam().setEncrypt(true);
                    cloudRTCamera.getCameraParam().setPsk(streamType);
                    if (windowInfo.getDevice() != null && windowInfo.getDevice().getCloudDevice() != null &&
                            windowInfo.getDevice().getCloudDevice().hasAbility("TCM")) {
                        cloudRTCamera.getCameraParam().setEncryptType(3);
                    }
                } else if(cameraParam instanceof RTSPPBCamera){
                    RTSPPBCamera cloudRTCamera = (RTSPPBCamera) cameraParam;
                    cloudRTCamera.getCameraParam().setEncrypt(true);
                    cloudRTCamera.getCameraParam().setPsk(streamType);
                    if (windowInfo.getDevice() != null && windowInfo.getDevice().getCloudDevice() != null &&
                            windowInfo.getDevice().getCloudDevice().hasAbility("TCM")) {
                        cloudRTCamera.getCameraParam().setEncryptType(3);
                    }
                } else if(cameraParam instanceof HttpPBCamera){
                    HttpPBCamera cloudRTCamera = (HttpPBCamera) cameraParam;
                    cloudRTCamera.getCameraParam().setEncrypt(true);
                    cloudRTCamera.getCameraParam().setPsk(streamType);
                    if (windowInfo.getDevice() != null && windowInfo.getDevice().getCloudDevice() != null &&
                            windowInfo.getDevice().getCloudDevice().hasAbility("TCM")) {
                        cloudRTCamera.getCameraParam().setEncryptType(3);
                    }
                } else if(cameraParam instanceof HttpRTCamera){
                    HttpRTCamera cloudRTCamera = (HttpRTCamera) cameraParam;
                    cloudRTCamera.getCameraParam().setEncrypt(true);
                    cloudRTCamera.getCameraParam().setPsk(streamType);
                    if (windowInfo.getDevice() != null && windowInfo.getDevice().getCloudDevice() != null &&
                            windowInfo.getDevice().getCloudDevice().hasAbility("TCM")) {
                        cloudRTCamera.getCameraParam().setEncryptType(3);
                    }
                } else {
                    // Reached only for CloudPBCamera, the one type the enclosing condition leaves.
                    CloudPBCamera cloudRTCamera = (CloudPBCamera) cameraParam;
                    cloudRTCamera.getCameraParam().setEncrypt(true);
                    cloudRTCamera.getCameraParam().setPsk(streamType);
                    if (windowInfo.getDevice() != null && windowInfo.getDevice().getCloudDevice() != null &&
                            windowInfo.getDevice().getCloudDevice().hasAbility("TCM")) {
                        cloudRTCamera.getCameraParam().setEncryptType(3);
                    }
                }
            }

            windowState.addCamera(winIndex, cameraParam);
            windowState.addExtendAttributes(windowInfo.getExtendAttributes());

            if (play) {
                windowState.playSingleWindow(winIndex);
            }
        }
    }

    public void startSnapshot(int winIndex) {
        int windowIndex = winIndex == PlayConfig.invalidValue ? windowState.getSelectedWindowIndex() : winIndex;

        // The volatile flag blocks a second burst while one runs.
        if(snapshotTimerActive){
            return;
        }

        // The model's value picks the burst mode: above 0 starts the timer, 0 or less takes a
        // single snapshot now. A positive value other than 1 or 2 starts a burst that takes no
        // snapshot.
        int snapshotCount = model.getWindowCount();

        if (snapshotCount > 0) {
            startSnapshotTimer(snapshotCount, windowIndex);
        } else {
            takeSnapshot(windowIndex);
        }
    }

    @Override
    public void closeStream(int windowIndex) {
        // Toggles recording for a window whose stream has played and is not paused. A paused
        // window gets a tip toast; a window whose stream has not played gets nothing.
        int winIndex = windowIndex == PlayConfig.invalidValue ? windowState.getSelectedWindowIndex() : windowIndex;

        int playerStatus = windowState.getPlayerStatus(winIndex);
        if (windowState.isStreamPlayed(winIndex) && playerStatus != PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            if (!windowState.isRecording(winIndex)) {
                // Both clocks are stored before the start: the view's play time in recordStartTime
                // and wall time in the startTime flag, for stopRecord's two minimum-length checks.
                recordStartTime = mView.get().getCurrentOnPlayTime();
                windowState.addFlag(winIndex, "startTime", System.currentTimeMillis());

                WindowInfo info = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(winIndex));
                boolean isFishEye = playOperator.isFishEye(winIndex);
                LogHelper.i("4x8", "fisheye stream ? " + isFishEye, null);
                int result = playOperator.startRecording(winIndex, info,
                        deviceType.name(),
                        isFishEye);
                // 2002 and 2003 show their SD card toasts and leave the view unmarked. Every
                // result goes to onRecordStatus, and any other value marks the view as recording.
                if (result == 2002) {
                    mView.get().showToastInfo(StringRes.common_msg_no_sdcard, Toast.LENGTH_SHORT);
                } else if (result == 2003) {
                    mView.get().showToastInfo(StringRes.common_msg_sdcard_full, Toast.LENGTH_SHORT);
                }
                onRecordStatus(result);
                if (result != 2002 && result != 2003 && getWindowView(winIndex) != null) {
                    getWindowView(winIndex).showRecordStarted();
                }
            } else {
                // stopRecord may refuse a short recording, which then keeps running.
                stopRecord(winIndex);
            }
        } else if (playerStatus == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            mView.get().showToastInfo(StringRes.playback_stop_record_tips, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public int appendRecFile(int windowIndex, String filePath) {
        int winIndex = windowIndex == PlayConfig.invalidValue ? windowState.getSelectedWindowIndex() : windowIndex;
        return windowState.appendRecFile(winIndex, filePath);
    }

    public synchronized void cancelSnapshotTimer() {

        // Each step checks for null, so repeated calls, such as stopAll makes once per cell, only
        // reset the flag again.
        snapshotTimerActive = false;
        if (snapshotTask != null) {
            snapshotTask.cancel();
            snapshotTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //====================================================================================
    //============================== Window related ======================================
    //====================================================================================
    @Override
    public void refreshWindows() {
        // Plays the whole current page, then hides each cell's play button.
        windowState.playCurrentPage();

        int currentPage = windowState.getCurrentPage();
        int startIndex = currentPage * windowState.getPageCellNumber();
        int endIndex = (currentPage + 1) * windowState.getPageCellNumber();
        for (int i = startIndex; i < endIndex; i++) {
            int windowIndex = windowState.getWindowIndexByPosition(i);
            if (getWindowView(windowIndex) != null) {
                getWindowView(windowIndex).setPlayButtonVisible(false);
            }
        }
    }

    @Override
    public void selectWindow(int windowIndex) {
    }

    public void closeInvalidWindows() {
        // Direct, RTSP and HTTP cameras whose device or channel no longer resolves are closed.
        // Cloud cameras and windows without a camera are kept.
        List<WindowInfo> infos = PlayHelper.toWindowInfoList(windowState.getAllWindowChannelInfos());

        if (infos != null && infos.size() > 0) {
            for (WindowInfo info : infos) {
                if (info.getWindowChannelInfo().cameraParam instanceof DirectRTCamera || info.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera ||
                        info.getWindowChannelInfo().cameraParam instanceof HttpRTCamera || info.getWindowChannelInfo().cameraParam instanceof DirectPBCamera ||
                        info.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera || info.getWindowChannelInfo().cameraParam instanceof HttpPBCamera) {
                    Device device = PlayHelper.getWindowDevice(info);
                    Channel channel = PlayHelper.getWindowChannel(info);
                    if (device == null || channel == null) {
                        closeWindow2(info.getWindowChannelInfo().getWinIndex());
                    }
                }
            }
        }
    }

    public void setSplitMode(PlayHelper.SpliteMode spliteMode) {
        // splitMode and singleSplitMode come from the layout before the switch: going from 1 to 4
        // leaves singleSplitMode true.
        splitMode = PlayHelper.getSplitMode(windowState.getSplitMode());
        singleSplitMode = splitMode == PlayHelper.SpliteMode.one;

        switch (spliteMode) {
            // One maximizes the selected window and leaves the model's preSplit unchanged. Four,
            // nine and sixteen set the split and store it in the model. Any other value changes
            // nothing.
            case one:
                windowState.maximizeWindow(windowState.getSelectedWindowIndex());
                break;
            case four:
                windowState.setSplitMode(4);
                model.setPreSplit(4);
                break;
            case nine:
                windowState.setSplitMode(9);
                model.setPreSplit(9);
                break;
            case sixteen:
                windowState.setSplitMode(16);
                model.setPreSplit(16);
                break;
            default:
                break;
        }
    }

    /**
     * This is empty here. showWindowTips passes its flag as forceRefresh.
     */
    public void onPlayModeChanged(boolean switchDisplay, boolean forceRefresh) {
    }

    public void setWindowMode(PlayHelper.WindowMode windowMode) {
        this.windowMode = windowMode;
    }

    public void setDefaultWindowMode(PlayHelper.WindowMode windowMode) {
        this.defaultWindowMode = windowMode;
    }

    public PlayHelper.WindowMode getDefaultWindowMode() {
        return defaultWindowMode;
    }

    @Override
    public void stopAll() {
        // For each cell on the current page: stop the view, finish any recording, cancel the
        // snapshot burst and leave fisheye mode; then stop all players. exitFishEyeMode acts only
        // while windowMode is fisheye and resets it on the first call, so later cells only send
        // the stop event.
        int currentPage = windowState.getCurrentPage();
        int startIndex = currentPage * windowState.getPageCellNumber();
        int endIndex = (currentPage + 1) * windowState.getPageCellNumber();

        for (int i = startIndex; i < endIndex; i++) {

            int winIndex = windowState.getWindowIndexByPosition(i);

            if (getWindowView(winIndex) != null) {
                getWindowView(winIndex).onStop();
            }
            finishRecord(winIndex);
            cancelSnapshotTimer();
            exitFishEyeMode(winIndex);
        }
        windowState.stopAll();
    }

    @Override
    public void hideWindow(int windowIndex) {
        // The view is told to stop only when the window counts as online, which is the default.
        // Recording, the player, the burst and fisheye mode are ended in every case, and then the
        // view's play state and toolbar are refreshed.
        int winIndex = windowIndex == PlayConfig.invalidValue ? windowState.getSelectedWindowIndex() : windowIndex;

        if (getWindowView(winIndex) != null && isWindowOnline(winIndex)) {
            getWindowView(winIndex).onStop();
        }
        finishRecord(winIndex);
        windowState.stopSingleWindow(winIndex);
        cancelSnapshotTimer();
        exitFishEyeMode(winIndex);
        mView.get().setPlayingState(false);
        mView.get().onWindowStopped();
        mView.get().refreshToolbar();
    }

    public void resetAllWindows() {
        // Cameras are removed from every window, but only the current page's views are reset and
        // stopped. resetWindowStates then covers positions 0 to 15.
        windowState.removeAllCameras();

        int currentPage = windowState.getCurrentPage();
        int startIndex = currentPage * windowState.getPageCellNumber();
        int endIndex = (currentPage + 1) * windowState.getPageCellNumber();

        for (int i = startIndex; i < endIndex; i++) {

            int winIndex = windowState.getWindowIndexByPosition(i);
            if (getWindowView(winIndex) != null) {
                getWindowView(winIndex).reset();
            }
            windowState.stopSingleWindow(winIndex);
        }

        resetWindowStates();
    }

    public void setSingleSplitMode(boolean singleSplit) {
        this.singleSplitMode = singleSplit;
    }

    @Override
    public boolean isAudioOn() {
        // Returns snapshotFlag, which tracks the last saved-file notification, not the audio
        // state.
        return snapshotFlag;
    }

    public void closeWindow2(int windowIndex) {
        int winIndex = windowIndex == PlayConfig.invalidValue ? windowState.getSelectedWindowIndex() : windowIndex;
        // The recording is finished first, so its result is reported before the window is
        // released.
        finishRecord(winIndex);
        windowState.releaseWindow(winIndex);
    }

    @Override
    public void swapWindows(int currentPage, int windowIndex) {
        // The cell range uses the split count, not getPageCellNumber: page 1 at split 4 covers
        // positions 4 to 7.
        int cellCount = windowState.getSplitMode();
        int startIndex = currentPage * cellCount;
        int endIndex = (currentPage + 1) * cellCount;

        for (int i = startIndex; i < endIndex; i++) {
            int winIndex = windowState.getWindowIndexByPosition(i);

            BaseCustomView view = getWindowView(winIndex);
            // windowIndex keeps playing and only has its layout refreshed. Every other cell
            // reports a shown recording as stopped and is passed to onWindowClosed.
            if (winIndex == windowIndex) {
                if(view != null) {
                    view.refreshLayout();
                }
                continue;
            }

            if (view != null && view.isRecording()) {
                view.showRecordStopped();
                onRecordStatus(2001);
                notifySnapshotTaken((String) windowState.getFlag(winIndex, "recordSnapshotPath"), true);
            }
            onWindowClosed(winIndex);
        }
    }

    public void seekTo(int windowIndex, long time) {
        // The status is read before the seek. Speed goes back to 1.0 and frame-by-frame play is
        // turned off before seeking, and a window that was paused resumes afterwards.
        int playState = windowState.getPlayerStatus(windowIndex);
        windowState.setPlaySpeed(windowIndex, 1.0F);
        windowState.addFlag(windowIndex, "framePlay", false);
        windowState.seekByTime(windowIndex, time);

        if(playState == PlayHelper.PlayState.STATUS_PAUSE.ordinal()){
            windowState.resumePlay(windowIndex);
        }
    }

    @Override
    public void setActiveWindow(int direction) {
    }

    @Override
    public void bindWindow(int winCount, int winFormat, PlayWindow playWindow) {
        // Builds the controller on the application context, starts its play manager, then creates
        // the operator and three dispatchers, which all share the controller, the model and this
        // presenter. Last, the fisheye helper gets the controller's play manager proxy.
        windowState = new PlayController(AppContext.getAppProvider().getAppContext(), playWindow);
        windowState.initPlayManager(winCount, winFormat);
        playOperator = new app.play.ui.PlayPresenter<>(mView, this, windowState, model);
        dispatcher = new PlayDispatcher<>(mView, model, windowState, playOperator,
                PlayPresenter.this, fishEyeHelper);
        windowDispatcher = new WindowOperationDispatcher<>(mView, model, windowState,
                playOperator, PlayPresenter.this);
        auxDispatcher = new AuxDispatcher<>(mView, model, windowState,
                playOperator, PlayPresenter.this);
        fishEyeHelper.setPlayManager(windowState.getPlayManagerProxy());
    }

    /**
     * Called after openCameraAt or refreshCameras has added cameras and started playing.
     */
    protected abstract void onCamerasLoaded();

    @Override
    public void setCallback(int winIndex, CameraHolder holder) {
        // In preview mode the open is posted and followed by onWindowPlayed. In other modes
        // openCameraAt runs now and onWindowPlayed is not called.
        if(playMode == PlayHelper.PlayMode.preview){
            final int index = winIndex;
            final CameraHolder callbackHolder = holder;
            final Runnable closeRunnable = new Runnable() {
                @Override
                public void run() {
                    openCameraAt(index, callbackHolder);
                    onWindowPlayed(index);
                }
            };

            mView.get().postPlayAction(closeRunnable);
        }else{
            openCameraAt(winIndex, holder);
        }
    }

    /**
     * Run by openCameraAt after the old camera has stopped and the new one was added, before it
     * plays; empty here.
     */
    protected void onWindowsReset(){

    }

    /**
     * Called only from setCallback's posted action in preview mode.
     */
    protected abstract void onWindowPlayed(int winIndex);

    @Override
    public int getPlayingCount() {
        // Returns the controller's split count.
        return windowState.getSplitMode();
    }

    /**
     * The password is written to the model and to the device of each window matching channel; when
     * the model can't store it, a toast says so and the windows still play with it. The
     * camera-level password is set only where the login handle matches channel. All windows are
     * re-added, and visible ones play when immediatelyPlay is set.
     */
    @Override
    public void openStream(int channel, String pwd, boolean immediatelyPlay) {
        String devId = String.valueOf(channel);
        List<WindowInfo> chlInfos = PlayHelper.toWindowInfoList(windowState.getAllWindowChannelInfos());
        if (!model.updateDevicePassword(channel, pwd)) {
            mView.get().showToastInfo(app.res2.StringRes.common_msg_pwd_modify_faild, Toast.LENGTH_SHORT);
        }
        if (chlInfos != null && chlInfos.size() > 0) {
            for (WindowInfo winInfo : chlInfos) {
                if (winInfo.getDevice() != null && devId.equalsIgnoreCase(winInfo.getDeviceId())) {
                    winInfo.getDevice().setPassWord(pwd);
                }
                Camera cameraParam = winInfo.getWindowChannelInfo().cameraParam;
                if (cameraParam != null) {
                    if ((cameraParam instanceof DirectRTCamera || cameraParam instanceof RTSPRTCamera || cameraParam instanceof HttpRTCamera ||
                            cameraParam instanceof DirectPBCamera || cameraParam instanceof RTSPPBCamera || cameraParam instanceof HttpPBCamera)
                            && devId.equalsIgnoreCase(winInfo.getDeviceId())) {
                        if (cameraParam instanceof DirectRTCamera) {
                            ((DirectRTCamera) cameraParam).getCameraParam().setPwd(pwd);
                        } else if (cameraParam instanceof RTSPRTCamera) {
                            ((RTSPRTCamera) cameraParam).getCameraParam().setPwd(pwd);
                        } else if (cameraParam instanceof HttpRTCamera) {
                            ((HttpRTCamera) cameraParam).getCameraParam().setPwd(pwd);
                        } else if (cameraParam instanceof DirectPBCamera) {
                            ((DirectPBCamera) cameraParam).getCameraParam().setPwd(pwd);
                        } else if (cameraParam instanceof RTSPPBCamera) {
                            ((RTSPPBCamera) cameraParam).getCameraParam().setPwd(pwd);
                        } else if (cameraParam instanceof HttpPBCamera) {
                            ((HttpPBCamera) cameraParam).getCameraParam().setPwd(pwd);
                        }
                    }
                }

                // Windows whose camera is null are added back as well, with null.
                int winIndex = winInfo.getWindowChannelInfo().getWinIndex();

                windowState.addCamera(winIndex, cameraParam);
                windowState.addExtendAttributes(winInfo.getExtendAttributes());

                if (immediatelyPlay) {
                    if(isVisibleWindow(winIndex)){
                        if(cameraParam instanceof DirectPBCamera){
                            onDirectPlayback(winIndex);
                        }else{
                            windowState.playSingleWindow(winIndex);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateWindowInfo(WindowInfo winInfo, String pwd) {
        // Checks a device password through the model. Name and password are encoded per platform,
        // then verifyDeviceLogin answers through the handler, which posts PASSWORD_RESULT with the
        // result, window index and password.
        String userInfo = "";
        String passwd;

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                Bundle resultBundle = new Bundle();
                int retResult = -1;
                // Message 1 carries a Boolean: true becomes 0, false -1. Other messages carry a
                // code in arg1; 3036 becomes -1 and any other code passes unchanged.
                if (msg.what == 1) {
                    retResult = (Boolean) msg.obj ? 0 : -1;
                } else {
                    retResult = msg.arg1;
                    if (retResult == 3036) {
                        retResult = -1;
                    }
                }
                resultBundle.putInt("result", retResult);
                resultBundle.putInt("integer_param", winInfo.getWindowChannelInfo().getWinIndex());
                resultBundle.putString("devPassword", pwd);

                PlayHelper.sendEventWithBundle(PlayEvent.PASSWORD_RESULT, resultBundle);
            }
        };

        // Platform 101 encrypts name and password with LCOpenSDK_Crypter, keyed by the device
        // serial and the account password. Every other platform uses
        // StringUtils.getRTSPAuthPassword with the serial.
        if (AppContext.getAppProvider().getPlatformType() == 101) {
            // 加密密码
            byte[] enLogin = new byte[(pwd.getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
            // The buffer length rounds the byte count down to a multiple of 16, adds 16,
            // multiplies by 4/3 and adds 5. A 5-byte password gives (0+16)*4/3+5 = 26 bytes; a
            // 20-byte one gives (16+16)*4/3+5 = 47. The crypter writes the bytes it used into
            // element 0.
            int[] enLoginRetLen = {0};
            LCOpenSDK_Crypter.encryptDeviceInfo(pwd.getBytes(), pwd.getBytes().length, winInfo.getDeviceSN(),
                    AppContext.getUserProvider().getPassword(), enLogin, enLoginRetLen);
            try {
                // UTF-8 is a charset every Java platform must support, so the fallback that leaves
                // passwd as "" is not expected to run.
                passwd = new String(enLogin, 0, enLoginRetLen[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                passwd = "";
            }

            // 加密用户名
            byte[] enUser = new byte[(winInfo.getDevice().getUserName().getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
            int[] enUserRetLen = {0};
            LCOpenSDK_Crypter.encryptDeviceInfo(winInfo.getDevice().getUserName().getBytes(), winInfo.getDevice().getUserName().getBytes().length,
                    winInfo.getDeviceSN(), AppContext.getUserProvider().getPassword(), enUser, enUserRetLen);
            try {
                userInfo = new String(enUser, 0, enUserRetLen[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else {
            // Here the user name and the password are each derived with the device serial.
            userInfo = StringUtils.getRTSPAuthPassword(winInfo.getDevice().getUserName(), winInfo.getDeviceSN());
            passwd = StringUtils.getRTSPAuthPassword(pwd, winInfo.getDeviceSN());
        }

        model.verifyDeviceLogin(winInfo.getDeviceSN(), userInfo, passwd, handler);
    }

    @Override
    public void resumePlay() {
        // Pauses rather than resumes. Each cell on the current page stops its view, goes through
        // stopRecord, which can refuse a short recording and leave it running, cancels the burst
        // and pauses its player; then the view is told nothing plays.
        int currentPage = windowState.getCurrentPage();
        int startIndex = currentPage * windowState.getPageCellNumber();
        int endIndex = (currentPage + 1) * windowState.getPageCellNumber();

        for (int i = startIndex; i < endIndex; i++) {
            int winIndex = windowState.getWindowIndexByPosition(i);
            if (getWindowView(winIndex) != null) {
                getWindowView(winIndex).onStop();
            }
            stopRecord(winIndex);
            cancelSnapshotTimer();
            windowState.pausePlay(winIndex);
        }
        mView.get().setPlayingState(false);
    }

    /**
     * Called by swapWindows for every cell on the page except the kept window.
     */
    protected abstract void onWindowClosed(int winIndex);

    @Override
    public int getWindowCount() {
        // Returns the selected window index; startWindow passes it on as a window index.
        return windowState.getSelectedWindowIndex();
    }

    public int getWindowCount2() {
        // Returns the controller's page count.
        return windowState.getPageCount();
    }

    @Override
    public PlayHelper.WindowMode getWindowMode() {
        return windowMode;
    }

    @Override
    public void uninit() {
        // The null checks let uninit run before bindWindow without touching the controller. The
        // aux dispatcher is released and dropped, and the playback completion listener is cleared.
        AnimatorUtil.stopSaveFileAnimator();
        if (windowState != null) {
            windowState.releasePlayManager();
            windowState.removeAllCameras();
        }

        if (auxDispatcher != null) {
            auxDispatcher.release();
            auxDispatcher = null;
        }

        PlaybackCallbacks.clearCompletionListener();
    }

    //====================================================================================
    //============================== Fisheye capability related ==========================
    //====================================================================================

    protected void selectFishEyeMode(int winIndex, int installType, int correctMode) {

        this.fishEyeInstallType = installType;
        this.fishEyeCorrectMode = correctMode;

        windowState.enableFishEye(winIndex);

        // The result is only logged; the helper receives the type and mode whether or not it
        // succeeded.
        boolean setSuccess = windowState.setFishEyeOptInfo(winIndex, installType, correctMode);
        LogUtil.d(logTag, "selectFishEyeMode optInfo:" + setSuccess);
        fishEyeHelper.setFishEyeType(installType, correctMode);
        fishEyeHelper.setFishEyeModeChange();
    }

    public boolean canPlayWindow(int wndIndex) {
        // True only for a window with channel info that PlayHelper classes as a cloud platform
        // channel.
        int winIndex = wndIndex == PlayConfig.invalidValue ? windowState.getSelectedWindowIndex() : wndIndex;

        if (!isWindowRecording(winIndex)) {
            return false;
        }

        return PlayHelper.isCloudPlatformChannel(PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(winIndex)), context);
    }

    public void toggleFishEyeMode(int wndIndex, boolean grantedFishEye) {

        // Ignored, with no message, for a window without info, a direct preview channel, or a
        // stream that has not played.
        int winIndex = wndIndex == PlayConfig.invalidValue ? windowState.getSelectedWindowIndex() : wndIndex;

        if (!isWindowRecording(winIndex)) {
            return;
        }

        if (PlayHelper.isDirectPreviewChannel(windowState.getWindowChannelInfo(winIndex))) {
            return;
        }

        if (!windowState.isStreamPlayed(winIndex)) {
            return;
        }

        // If fisheye is already on, or grantedFishEye is false, the mode is left. Both fisheye
        // toasts pass 20 * 1000 as their duration.
        if (windowMode.equals(PlayHelper.WindowMode.fisheye) || !grantedFishEye) {
            exitFishEyeMode(winIndex);
            mView.get().showToastInfo(StringRes.fisheye_end, 20 * 1000);
        } else {
            boolean fishEyeStream = windowState.isFishEyeStream(winIndex);
            LogUtil.d(logTag, "fishEyeStream:" + fishEyeStream);

            // A stream the controller does not report as fisheye gets the not-supported toast and
            // nothing changes.
            if (!fishEyeStream) {
                mView.get().showToastInfo(StringRes.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("integer_param", 19);
            PlayHelper.sendEventWithBundle(PlayEvent.FISHEYE_START, bundle);

            // The screen size is computed again on entry because it depends on the current
            // screenMode and, on a pad, on the view height.
            updateScreenResolution();

            windowState.setIdentity(winIndex);

            mView.get().showToastInfo(StringRes.fisheye_start, 20 * 1000);

            // In a multi-window layout the window is maximized and flagged to resume, and false
            // tells exitFishEyeMode to restore the layout. In a single layout nothing is restored
            // on exit.
            if (windowState.getDisplayedSplitMode() != 1){
                singleSplitMode = false;
                windowState.maximizeWindow(winIndex);
                windowState.setResumeFlag(winIndex, true);
            } else {
                singleSplitMode = true;
            }
            // Freeze mode is on while fisheye is active; exitFishEyeMode turns it off.
            setFreezeMode(true);
            windowMode = PlayHelper.WindowMode.fisheye;
            mView.get().showFishEyeMode(true);
        }
    }

    public void exitFishEyeMode(int wndIndex) {
        int winIndex = wndIndex == PlayConfig.invalidValue ? windowState.getSelectedWindowIndex() : wndIndex;
        // Only in fisheye mode is the window's fisheye disabled, freeze mode cleared and the mode
        // reset to common. FISHEYE_STOP is sent on every call.
        if (windowMode.equals(PlayHelper.WindowMode.fisheye)) {
            windowState.disableFishEye(winIndex);
            mView.get().showFishEyeMode(false);
            windowMode = PlayHelper.WindowMode.common;
            setFreezeMode(false);
            if(!singleSplitMode) {
                windowState.resumeWindow(winIndex);
                windowState.setResumeFlag(winIndex, false);
            }
            fishEyeHelper.clearFishEyeModeChange();
        }
        PlayHelper.sendEvent(PlayEvent.FISHEYE_STOP);
    }

    public FishEyeComputeHelper getFishEyeHelper() {
        return fishEyeHelper;
    }

    /**
     * Empty here; stopAll2 calls it with true before clearing the windows.
     */
    public void onStopped(boolean fullStop) {
    }

    /**
     * Used for direct playback cameras by setWindowPlaying and openStream in place of a plain
     * play.
     */
    protected abstract void onDirectPlayback(int winIndex);

    /**
     * startWindow calls it once for every cell on its page.
     */
    protected abstract void onRecordStopped(int winIndex);

    /**
     * Receives 2001 from the paths that end a recording and the raw startRecording result from
     * closeStream.
     */
    protected abstract void onRecordStatus(int recordStatus);

    /**
     * pauseWindow calls it before giving audio to the selected window when no window's audio is
     * open.
     */
    protected abstract void onAllStopped();
}
