/*
 * Plays one video file through a FilePlayPresenter in a single window and mirrors the presenter's
 * RecordPlayView callbacks onto a portrait bottom bar, a landscape bottom bar and a next/last
 * overlay. Most setters forward the same value to both bars, so whichever bar is showing stays
 * current after a rotation. initPresenter creates the presenter, initPlayViews binds it to the
 * play window, and onFirstLayout hands it the file path or the argument bundle. Orientation
 * changes set the presenter's screen mode first; the window size and the control mode are then
 * derived from that mode. The landscape bar and the overlay hide themselves after
 * PlayConfig.timeoutMillis through handler2.
 */
package com.mm.android.playphone.message;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import java.util.Date;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;
import com.mm.android.playphone.message.controlviews.MessageFileBottomControlView;
import com.mm.android.playphone.pfile.BaseFilePlayFragment;
import com.mm.android.playphone.pfile.controlviews.FileBottomControlViewHor;
import com.mm.android.playphone.preview.camera.controlviews.PlayNextLastView;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;

import resources.IdRes2;
import resources.LayoutRes;

import app.common.PlayConfig;

import app.contract3.RecordPlayView;

import app.ixlarix.PlaybackPresenterBase;

import sdk.AppContext;

public class MessagePlayVideoFragment<T extends FilePlayPresenter> extends BaseFilePlayFragment<T> implements RecordPlayView {
    RelativeLayout playWindowContainer;
    MessageFileBottomControlView bottomControlView;
    FileBottomControlViewHor bottomControlViewHor;
    View bottomContainer;
    /**
     * Only the two hide runnables are ever posted here, so removeCallbacks on this handler cancels
     * just those auto-hide timers and nothing posted to the inherited handler.
     */
    Handler handler2 = new Handler(Looper.getMainLooper());
    /**
     * Lets onStart skip the resume call on the very first start and run it on every later one.
     */
    private boolean firstStart = true;
    /**
     * Posted by showBottomControl and restartBottomHideTimer; cancelBottomHide removes it when the
     * bar is hidden by hand.
     */
    Runnable hideBottomRunnable = new Runnable() {
        @Override
        public void run() {
            bottomControlViewHor.setVisibility(View.GONE);
        }
    };

    Runnable hideNextLastRunnable = new Runnable() {
        @Override
        public void run() {
            playNextLastView.setVisibility(View.GONE);
        }
    };

    /**
     * Set by setRecordRunning; in portrait, a tap on the window toggles the next/last overlay only
     * while this is true.
     */
    private boolean playCenterControlVisible;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.play_message_file_fragment, container, false);
    }

    /**
     * Argument key for the file path; when it is absent, the whole argument bundle goes to the
     * presenter instead.
     */
    public static String filePathKey="file_path";
    @Override
    protected void onFirstLayout() {
        // The fragment must be created with arguments, since getArguments() is dereferenced here
        // without a null check.
        String filePath = getArguments().getString(filePathKey);
        if (filePath != null) {
            mPresenter.setFilePath(filePath);
        } else {
            mPresenter.dispatchBundleData(getArguments());
        }
    }


    @Override
    public void setRecordEnabled(boolean b) {
        bottomControlViewHor.setRecordEnabled(b);
        playNextLastView.setRecordEnabled(b);
    }

    @Override
    public void setWindowTitle(int windowIndex, String title) {

    }

    @Override
    protected void pauseOnStop() {
        hideSpeedView();
        hideVolumeView();
        mPresenter.resumePlay();
    }

    @Override
    public void setRecordPlayIndex(int width) {
        // The same progress value goes to both bars, so the bar shown after a rotation already has
        // the right position.
        bottomControlView.setProgress(width);
        bottomControlViewHor.setProgress(width);
    }

    @Override
    public void setPlaybackSpeed(int speed) {
        // Only the portrait bar has a separate speed view to enable; the landscape bar gets just
        // its button toggled.
        boolean isLegalPlayRate = mPresenter.isSupportRate(speed);
        bottomControlView.setSpeedViewEnabled(isLegalPlayRate);
        bottomControlView.setSpeedButtonEnabled(isLegalPlayRate);
        bottomControlViewHor.setSpeedButtonEnabled(isLegalPlayRate);
    }

    @Override
    public void clearRecord() {
        bottomControlView.hideControls();
        bottomControlViewHor.hideControls();
    }

    @Override
    public void onMemoryOverflow() {

    }

    @Override
    public void showTimeline() {

    }

    @Override
    protected void initPlayViews(View view) {
        // One window in a 1-by-1 layout, with freeze mode turned on in the presenter.
        mPresenter.bindWindow(1, 1, playWindow);
        mPresenter.setFreezeMode(true);
    }

    public void updateScreenMode(boolean isPortraitMode) {
        bottomControlView.updateScreenMode(isPortraitMode);
        bottomControlViewHor.updateScreenMode(isPortraitMode);
    }

    @Override
    public void setStreamEnabled(boolean vs) {
        super.setStreamEnabled(vs);
        bottomControlView.setStreamEnabled(vs);
        bottomControlViewHor.setStreamEnabled(vs);
    }

    @Override
    public long getCurrentOnPlayTime() {
        return playTime;
    }

    @Override
    protected void initPresenter() {
        // The presenter is built with a fixed 1280 by 960 size.
        mPresenter = (T) (new FilePlayPresenter(this, 1280, 960));
    }

    @Override
    public void showPlayError(int windowIndex) {
        super.showPlayError(windowIndex);

    }

    @Override
    public void setRecordMode(boolean isVideo) {
        bottomControlViewHor.setRecordMode(isVideo);
        playNextLastView.setRecordMode(isVideo);
    }

    @Override
    public void resetPlayback() {
        bottomControlView.resetControls();
        bottomControlViewHor.resetControls();

    }

    @Override
    protected void initView(View root) {
        // super.initView runs first; the control views then take mPresenter and popWindowFactory,
        // and refreshLayoutOnConfig runs only after every view has been looked up.
        super.initView(root);
        initControlViews(root);
        initSpeedSetView(root);
        initNextLastView(root);
        refreshLayoutOnConfig();
    }

    private void initControlViews(View root) {
        playWindowContainer = (RelativeLayout) root.findViewById(IdRes2.play_window_container);
        bottomControlView = (MessageFileBottomControlView) root.findViewById(IdRes2.bottom_control_view);
        bottomControlView.setPresenter(mPresenter);
        bottomControlViewHor = (FileBottomControlViewHor) root.findViewById(IdRes2.bottom_control_view_hor);
        bottomControlViewHor.setPresenter(mPresenter);
        View rootView = root.findViewById(IdRes2.root);
        bottomControlView.initPopWindow(getActivity(), popWindowFactory, rootView);
        bottomControlViewHor.initPopWindow(getActivity(), popWindowFactory, rootView);
        bottomContainer = root.findViewById(IdRes2.bottom_container);
        // A display where width <= height counts as portrait, a square one included: 1080x1920 is
        // portrait and 1920x1080 is landscape.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        boolean isPortrait = width <= height;
        // Tablets always get the 4:3 layout below the title, even in landscape.
        updateWindowLayout(isPortrait || AppContext.getAppProvider().isPad());
        updateOrientation(isPortrait);
        updateControlScreenMode(isPortrait);
        // Starting in landscape shows the landscape bar with its hide timer already running.
        if (!isPortrait) {
            restartBottomHideTimer();
        }
        // After 300 ms, SCREEN_ORIENTATION_PORTRAIT is passed to setOrientation through the
        // inherited handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }, 300L);
    }

    private void initNextLastView(View root) {
        playNextLastView = (PlayNextLastView) root.findViewById(IdRes2.play_next_last_container);
        playNextLastView.setVisibility(View.GONE);
        playNextLastView.setPresenter(mPresenter);
    }

    private void initSpeedSetView(View root) {
        speedSetView = (PlaySpeedSetView) root.findViewById(IdRes2.speed_set_container);
        speedSetView.setVisibility(View.GONE);
        speedSetView.setPresenter((PlaybackPresenterBase) mPresenter);
    }

    /**
     * Unlike restartBottomHideTimer, any pending hide stays queued; onWindowSelected cancels the
     * timer whenever it hides the bar itself.
     */
    private void showBottomControl() {
        bottomControlViewHor.setVisibility(View.VISIBLE);
        handler2.postDelayed(hideBottomRunnable, PlayConfig.timeoutMillis);
    }

    private void showNextLastControl() {
        playNextLastView.setVisibility(View.VISIBLE);
        handler2.postDelayed(hideNextLastRunnable, PlayConfig.timeoutMillis);
    }

    /**
     * Removing the pending hide before posting again makes the timeout count from this call rather
     * than from an earlier show.
     */
    private void restartBottomHideTimer() {
        bottomControlViewHor.setVisibility(View.VISIBLE);
        handler2.removeCallbacks(hideBottomRunnable);
        handler2.postDelayed(hideBottomRunnable, PlayConfig.timeoutMillis);
    }

    private void cancelBottomHide() {
        handler2.removeCallbacks(hideBottomRunnable);
    }

    private void cancelNextLastHide() {
        handler2.removeCallbacks(hideNextLastRunnable);
    }


    /**
     * true keeps the container under the title at full screen width and 3/4 of that height, so
     * 1080 px wide gives 810 px high; false fills the parent.
     */
    private void updateWindowLayout(boolean isFull) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams param;
        if (isFull) {
            // The existing params are edited in place, so the BELOW rule is added to whatever the
            // layout already set.
            param = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
            param.addRule(RelativeLayout.BELOW, IdRes2.title);
            param.height = (int) (screenWidth * 0.75f);
            param.width = screenWidth;
        } else {
            // New params carry no BELOW rule, so the container fills the parent, title area
            // included.
            param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        playWindowContainer.setLayoutParams(param);
    }

    private void updateOrientation(boolean isPortrait) {
    }

    /**
     * The bar is chosen from isPortrait, but its mode comes from the presenter's screen mode,
     * which can differ from the display during initControlViews.
     */
    private void updateControlScreenMode(boolean isPortrait) {
        if (isPortrait) {
            bottomControlView.updateScreenMode(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        } else {
            bottomControlViewHor.updateScreenMode(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        }
    }

    @Override
    public void hidePlaybackBar() {
        if (volumeSetView != null) {
            hideVolumeView();
        }
        // The speed view is hidden as well.
        hideSpeedView();
    }

    @Override
    public void setTalkEnabled(boolean b) {
        super.setTalkEnabled(b);
        bottomControlView.setTalkEnabled(b);
        bottomControlViewHor.setTalkEnabled(b);
    }

    @Override
    public void setPtzEnabled(boolean b) {
        super.setPtzEnabled(b);
        // The base class always gets the flag; the bars and the overlay change only when
        // getBoolParam for the window count returns false.
        if (!mPresenter.getBoolParam(mPresenter.getWindowCount())) {
            bottomControlView.setPtzEnabled(b);
            bottomControlViewHor.setPtzEnabled(b);
            playNextLastView.setPtzEnabled(b);
        }
    }

    @Override
    public void updateTimeAndStamp(int startTime, long endTime, long playTime) {
        super.updateTimeAndStamp(startTime, endTime, playTime);
        // endTime is stored as the cell time that a refresh click later plays from, through
        // playFromCellTime.
        mPresenter.setCellTime(endTime);
        bottomControlView.updatePlayTime(endTime, playTime);
        bottomControlViewHor.updatePlayTime(endTime, playTime);
    }

    @Override
    public void showSplitState(final int windowIndex, final int stateType) {
        super.showSplitState(windowIndex, stateType);
        // The UI work is posted to the inherited handler, so it runs after super.showSplitState
        // has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // State 1002 resets everything: the window, both bars, PTZ, the screen mode, the
                // popups, the speed, the progress and the window view. Any other state sets PTZ to
                // whether the presenter is playing.
                if (stateType == 1002) {
                    mPresenter.resetWindow(windowIndex);
                    bottomControlView.resetControls();
                    bottomControlViewHor.resetControls();
                    setPtzEnabled(false);
                    updateScreenMode(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
                    if (volumeSetView != null) {
                        hideVolumeView();
                    }
                    if (speedSetView != null) {
                        speedSetView.resetSpeed();
                        hideSpeedView();
                    }
                    bottomControlView.resetProgress();
                    bottomControlViewHor.resetProgress();
                    if (mPresenter.getWindowView(windowIndex) != null) {
                        mPresenter.getWindowView(windowIndex).reset();
                    }
                } else {
                    setPtzEnabled(mPresenter.isPlaying());
                }
                // A second pass per state; 1002 has no case here, so it gets only the reset above,
                // and codes with no case get only the PTZ update.
                switch (stateType) {
                    case 1000:
                        mPresenter.getWindowView(windowIndex);
                        resetPlayback();
                        break;
                    case 1001:
                        // 1001 clears the error tip before hiding the window and closing the
                        // popups.
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).showErrorTip(false);
                        }
                        mPresenter.hideWindow(windowIndex);
                        if (volumeSetView != null) {
                            hideVolumeView();
                        }
                        if (speedSetView != null) {
                            hideSpeedView();
                        }
                        break;
                    case 1003:
                        // 1003 hides the window but shows its error tip.
                        mPresenter.hideWindow(windowIndex);
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).showErrorTip(true);
                        }
                        hideVolumeView();
                        break;
                    case 1004:
                    case 1005:
                        // 1004 and 1005 hide the window and pass the state code on to showLockImg.
                        mPresenter.hideWindow(windowIndex);
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            LogHelper.i("4x8", "PreviewFragment.notifyPlayResult, going to show LockImg, winIndex:" + windowIndex + ", errorCode:" + stateType, null);
                            mPresenter.getWindowView(windowIndex).showLockImg(true, stateType);
                        }
                        break;
                    case -2147483269:
                    case 1007:
                        // These two codes show the error tip without hiding the window.
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).showErrorTip(true);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onWindowClick(final int windowIndex, WindowOperationDispatcher.WinClickType winClickType) {
        super.onWindowClick(windowIndex, winClickType);
        // refresh plays again from the cell time stored in updateTimeAndStamp; replay calls the
        // presenter's replay.
        if (winClickType==WindowOperationDispatcher.WinClickType.refresh){
            mPresenter.playFromCellTime(windowIndex);
        }else if (winClickType== WindowOperationDispatcher.WinClickType.replay){
            mPresenter.replay();
        }

    }

    @Override
    public void updatePlayTime(int windowIndex, long totalTimeInSeconds) {
        super.updatePlayTime(windowIndex, totalTimeInSeconds);
    }

    @Override
    public void setPlaybackEnabled(boolean b) {

    }

    /** The bottom bar (portrait) shows again. */
    @Override
    public void showPlaybackBar() {
        bottomContainer.setVisibility(View.VISIBLE);
    }

    /** A message video is a single file: there is no day to show. */
    @Override
    public void showPlaybackTime(int year, int month, int day) {
    }

    @Override
    public void setPlaybackDate(Date date) {
    }

    @Override
    public void setRecordRunning(boolean preferencesName) {
        // The flag is kept as well, so that portrait taps can check it in onWindowSelected.
        bottomControlViewHor.setPlayCenterControlVisible(preferencesName);
        playCenterControlVisible = preferencesName;
    }

    @Override
    public void setPlaybackRange(int winIndex, int totalTimeInSeconds) {
        // The range value is handed to setSpeed on each bar and on the overlay, and both bars are
        // reset afterwards.
        bottomControlView.setSpeed(totalTimeInSeconds);
        bottomControlViewHor.setSpeed(totalTimeInSeconds);
        playNextLastView.setSpeed(totalTimeInSeconds);
        bottomControlView.resetControls();
        bottomControlViewHor.resetControls();
        // The cast truncates the speed, so 1.5 gives 1 and resets the window view, while 0.5 gives
        // 0 and does not.
        if ((int) mPresenter.getPlaySpeed() == 1 && mPresenter.getWindowView(winIndex) != null) {
            mPresenter.getWindowView(winIndex).reset();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape shows the landscape bar with a fresh timer, sets fullscreen on phones only,
        // and hides the overlay and cancels its timer so no stale hide is left pending.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            restartBottomHideTimer();
            if (!AppContext.getAppProvider().isPad()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            playNextLastView.setVisibility(View.GONE);
            cancelNextLastHide();
            LogHelper.d("blue", "orientation = ORIENTATION_LANDSCAPE", null);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LogHelper.d("blue", "orientation = ORIENTATION_PORTRAIT", null);
        }
        // Any other orientation value leaves the screen mode unchanged, and these three updates
        // then repeat the previous layout.
        updateWindowLayout(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port || AppContext.getAppProvider().isPad());
        updateOrientation(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateControlScreenMode(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    @Override
    public void onFileTime(int winIndex, long filePlayedTime, long totalTimeSeconds) {
        super.onFileTime(winIndex, filePlayedTime, totalTimeSeconds);
        // Both bars get the played time and the total, so each can show the current range.
        bottomControlView.setTimeRange(filePlayedTime, totalTimeSeconds);
        bottomControlViewHor.setTimeRange(filePlayedTime, totalTimeSeconds);
    }

    @Override
    public void onWindowSelected(int windowIndex) {
        super.onWindowSelected(windowIndex);
        // In landscape a tap toggles the landscape bar, cancelling its timer when hiding it; in
        // portrait it toggles the overlay only while playCenterControlVisible is set.
        if (mPresenter.getScreenMode() != PlayHelper.ScreenMode.port) {
            if (bottomControlViewHor.getVisibility() == View.VISIBLE) {
                bottomControlViewHor.setVisibility(View.GONE);
                cancelBottomHide();
            } else {
                showBottomControl();
            }
        } else {
            if (playCenterControlVisible) {
                if (playNextLastView.getVisibility() == View.VISIBLE) {
                    playNextLastView.setVisibility(View.GONE);
                    cancelNextLastHide();
                } else {
                    showNextLastControl();
                }
            }
        }
    }

    @Override
    public void onFishEyeWindowUserClick(final int playWindowIndex, final float d, final float v) {
        super.onFishEyeWindowUserClick(playWindowIndex, d, v);
        // The play window's screen position is stored, x in regionRequestCode and y in motionInfo.
        // Every fish-eye touch subtracts it, so a window at (0, 240) turns a touch at (500, 600)
        // into (500, 360).
        int[] locationOnScreen = new int[2];
        playWindow.getLocationOnScreen(locationOnScreen);
        regionRequestCode = locationOnScreen[0];
        motionInfo = locationOnScreen[1];
        mPresenter.getFishEyeHelper().doUserTouchClick((int)(d - regionRequestCode), (int)(v - motionInfo));
    }

    @Override
    public void onFishEyeWindowUserMoveBegin(final int playWindowIndex, final float d, final float v) {
        super.onFishEyeWindowUserMoveBegin(playWindowIndex, d, v);
        // The offsets come from the last click, so a move is taken relative to the window position
        // recorded then.
        LogUtil.d("MessagePlayVideoFragment", "onFishEyeWindowUserMoveBegin x: " + (int)(d - regionRequestCode) + " y: " + (int)(v - motionInfo));
        mPresenter.getFishEyeHelper().doUserTouchBegin((int)(d - regionRequestCode), (int)(v - motionInfo));
    }

    @Override
    public void onFishEyeWindowUserMoveEnd(final int playWindowIndex, final float d, final float v) {
        super.onFishEyeWindowUserMoveEnd(playWindowIndex, d, v);
        LogUtil.d("MessagePlayVideoFragment", "onFishEyeWindowUserMoveEnd x: " + (int)(d - regionRequestCode) + " y: " + (int)(v - motionInfo));
        mPresenter.getFishEyeHelper().doUserTouchEnd((int)(d - regionRequestCode), (int)(v - motionInfo));
    }

    @Override
    public void onFishEyeWindowUserMoving(final int playWindowIndex, final float d, final float v) {
        super.onFishEyeWindowUserMoving(playWindowIndex, d, v);
        LogUtil.d("MessagePlayVideoFragment", "onFishEyeWindowUserMoving x: " + (int)(d - regionRequestCode) + " y: " + (int)(v - motionInfo));
        mPresenter.getFishEyeHelper().doUserTouchMoving((int)(d - regionRequestCode), (int)(v - motionInfo));
    }

    @Override
    public void onFishEyeZoomBegin(int windowIndex) {
        super.onFishEyeZoomBegin(windowIndex);
    }

    @Override
    public void onFishEyeZooming(int windowIndex, float multi) {
        super.onFishEyeZooming(windowIndex, multi);
        LogUtil.d("MessagePlayVideoFragment", "onFishEyeZooming scale: " + multi);
        // The zoom factor goes to the fish-eye helper unchanged.
        mPresenter.getFishEyeHelper().doUserZooming(multi);
    }

    @Override
    public void onResolutionChanged(int winIndex, int width, int height) {
        super.onResolutionChanged(winIndex, width, height);
        mPresenter.setResolution(winIndex, width, height);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        disableOrientationDetection();
    }

    @Override
    public void onStart() {
        // Resume after being backgrounded.
        if (firstStart) {
            // The first start only clears the flag, because on that start playback begins from
            // onFirstLayout.
            firstStart = false;
        } else {
            // Later starts call resumePlayBack from a task posted to the handler, not directly
            // inside onStart.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.resumePlayBack();
                }
            });
        }
        super.onStart();
    }
}
