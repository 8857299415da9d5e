/*
 * Abstract base for play screens that turns presenter callbacks into window-view updates and
 * handles the screen's own controls. Results such as onPlayResult and onPlayEvent are posted to
 * the fragment's Handler, so window views change on its thread in the order the callbacks arrived,
 * and each ends in onPlayStatus to refresh the PTZ state. A vertical swipe on a playing, unzoomed
 * window drives STREAM_MUSIC volume through onTouch, detectVolumeSwipe and adjustVolumeByScroll,
 * while the system volume broadcast keeps the slider in step. Play actions on mobile data wait
 * behind a confirmation dialog, and password prompts and their results arrive as EventBus events
 * handled in onMessageEvent. Setup runs in initView and then initData; teardown runs once through
 * uninitPlay, from onDestroy or earlier from onPause for a finishing door preview.
 */
package com.mm.android.playmodule.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.login.ILoginStateChangeListener;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.views.popwindow.PopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.preview.camera.controlviews.PlayNextLastView;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;
import com.mm.android.playphone.preview.camera.controlviews.PlayVolumeSetView;

import app.account.UniAccountProvider;
import app.common.PlayConfig;
import app.common.SyncFlag;
import app.contract3.PlayExtPresenter;
import app.contract3.PlayPresenter;
import app.contract3.PlayView;
import app.ixlarix.DoorPreviewPresenter;
import app.ixlarix.MessagePlayPresenter;
import app.ixlarix.PlaybackPresenterBase;
import event.PlayEvent;
import resources.DimenIds;
import resources.IdRes2;
import resources.StringRes;
import app.player.control.ScreenRotationListener;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply the play views, the first-layout work and the stop behaviour; most PlayView
 * callbacks are empty here, so a subclass overrides only what its screen shows.
 */
public abstract class BasePlayFragment<T extends PlayPresenter> extends BaseMvpFragment<T>
                             implements PlayView, ILoginStateChangeListener {
    protected boolean playTimeVisible = false;
    /**
     * Set to true by onSelectWinIndexChange and never reset within this class.
     */
    protected boolean winIndexSelectChanged;
    /**
     * Password dialog, created on the first password prompt and reused for later prompts;
     * dismissed in onDestroyView.
     */
    DialogFragment pwdDialog;
    protected PlayWindow playWindow;
    protected PlayVolumeSetView volumeSetView;
    protected PlaySpeedSetView speedSetView;
    protected PlayNextLastView playNextLastView;

    protected PopWindow popWindow;
    /**
     * Created in initView, so every callback that posts work or arms a hide timer assumes initView
     * has run. uninitPlay clears all of its pending work.
     */
    protected Handler handler;
    protected PopWindowFactory popWindowFactory;

    /**
     * Lets uninitPlay run its teardown once, since both onPause and onDestroy may call it.
     */
    private boolean uninitialized = false;

    /**
     * True once the current touch has been accepted as a volume swipe; only then does
     * adjustVolumeByScroll change the volume.
     */
    private boolean volumeGestureActive = false;
    /**
     * True from ACTION_DOWN until the first move that passes the swipe test, so the
     * accept-or-refuse decision and the start volume are taken once per touch.
     */
    private boolean touchPending = false;
    /**
     * Minimum vertical travel in pixels from the down point before a move counts as a swipe.
     */
    private int swipeThreshold = 80;
    private float touchDownX;
    private float touchDownY;
    private float touchOffsetX;
    /**
     * Stream volume captured when the swipe is decided. Each move adds its offset to this value,
     * not to the current volume, so repeated moves don't compound.
     */
    private int startVolume;
    private int maxVolume;
    private AudioManager audioManager;
    private VolumeChangeReceiver volumeReceiver;

    private ScreenRotationListener orientationListener;

    private CornerRectImageView snapPictureView;

    /**
     * Last timestamp passed to updatePlayTime.
     */
    protected long playTime;
    protected CommonChooseAlertDialog nonWifiDialog;
    protected int regionRequestCode = 0;
    protected int motionInfo = 0;
    /** The page was opened inside another activity (bundle "attach_external_activity"). */
    protected boolean attachExternalActivity;

    /**
     * Creates the listener lazily with the application context, then enables it only where the
     * sensor can report orientation; otherwise it stays disabled. Calling again, as onResume does,
     * re-enables the same instance.
     */
    private void updateOrientationListener(){
        if (orientationListener == null){
            orientationListener = new ScreenRotationListener(AppContext.getAppProvider().getAppContext(), 3);
        }
        if (orientationListener.canDetectOrientation()){
            orientationListener.enable();
        }else{
            orientationListener.disable();
        }
    }

    // Ignores touches arriving within 300 ms while the window is playing
    private boolean isTouchThrottled(int winIndex) {
        // lastTouchTime moves forward only while the window is not playing. Once the window plays,
        // touches within 300 ms of the last idle touch are dropped and later ones pass. Example:
        // an idle touch at t=1000, then the window starts playing; a touch at t=1200 is dropped
        // (200 < 300) and one at t=1400 passes.
        if (!((PlayPresenter) mPresenter).isWindowPlaying(winIndex)) {
            lastTouchTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastTouchTime < 300) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pushes the current server address and the user's token to the app provider; initView calls
     * it after attaching the login listener.
     */
    private void applyPlayerSettings() {
        UniAccountProvider context = AppContext.getUserProvider();
        AppContext.getAppProvider().setServerInfo(AppContext.getAppProvider().getCurrentServerAddress(), context.getToken());
    }

    private void uninitPlay() {
        LogHelper.i("waylen", "real uninit play:"+ uninitialized, null);
        // A second call returns here, so the presenter is not uninitialised twice.
        if (uninitialized) return;
        LogHelper.i("waylen", "real uninit play", null);
        ((PlayPresenter) mPresenter).uninit();
        onUninit();
        LoginModule.instance().detachLoginStateChangeListener(this);
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        uninitialized = true;
    }

    /**
     * Hook run from uninitPlay right after the presenter is uninitialised; empty here.
     */
    public void onUninit(){}

    private void disableOrientationListener(){
        if (orientationListener != null){
            orientationListener.disable();
        }
    }

    /**
     * Replaces any dialog still showing with a new one. pendingRunnables is not cleared on
     * replace, so actions queued for the earlier dialog stay queued and run together with this one
     * when the new dialog is confirmed.
     */
    private void showNonWifiDialog(Runnable runnable) {
        if (nonWifiDialog != null && nonWifiDialog.isShowing()) {
            nonWifiDialog.dismiss();
            nonWifiDialog = null;
        }
        nonWifiDialog = new CommonChooseAlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setPositiveButton(StringRes.non_wifi_play_sure, new CommonChooseAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonChooseAlertDialog dialog, int which) {
                        // The check box writes the preference as soon as it changes, so this tip
                        // appears only when the box is checked at the moment of confirming.
                        if (AppContext.getPreferenceProvider().isNonWifiPlayEnabled()) {
                            showToastInfo(StringRes.non_wifi_play_continue_tip);
                        }

                        // Runs every queued action in the order queued, then empties the queue so
                        // none runs twice.
                        for (Runnable runnable : pendingRunnables) {
                            runnable.run();
                        }
                        pendingRunnables.clear();
                    }
                })
                .setNegativeButton(StringRes.non_wifi_play_stop, new CommonChooseAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonChooseAlertDialog dialog, int which) {
                        // Refusing turns the preference off only while attached, then drops all
                        // queued actions without running them.
                        if (getActivity() != null) {
                            AppContext.getPreferenceProvider().setNonWifiPlayEnabled(false);
                        }
                        dialog.dismiss();
                        pendingRunnables.clear();
                    }
                })
                .setCheckMessage(StringRes.non_wifi_play_check_message)
                .setIsCheckMode(true)
                .setChecked(AppContext.getPreferenceProvider().isNonWifiPlayEnabled())
                .setCheckText(StringRes.non_wifi_play_check_text, new CommonChooseAlertDialog.OnCheckChangedListener() {
                    @Override
                    public void onCheckChanged(CommonChooseAlertDialog dialog, boolean isCheck) {
                        // Each check change is saved at once, before either button is pressed.
                        AppContext.getPreferenceProvider().setNonWifiPlayEnabled(isCheck);
                    }
                }).create();
        // Queued before show, so the positive button finds this action.
        pendingRunnables.add(runnable);
        nonWifiDialog.show();
    }

    /**
     * The slider's range is STREAM_MUSIC's maximum, for example 0 to 15 on a device whose maximum
     * is 15. It starts at the current level and stays hidden until a swipe shows it.
     */
    private void initVolumeView(View rootView) {
        volumeSetView = rootView.findViewById(IdRes2.volume_set_container);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSetView.setSoundProgressMax(maxVolume);
        volumeSetView.setCurrentProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSetView.setVisibility(View.GONE);
    }
    /**
     * Runs at every ACTION_DOWN: records the down point and clears the gesture state, so each
     * touch is judged afresh by detectVolumeSwipe.
     */
    private void startVolumeGesture(float x, float y) {
        touchPending = true;
        touchDownX = x;
        touchDownY = y;
        touchOffsetX = 0f;
        volumeGestureActive = false;
    }

    /**
     * The snapshot thumbnail is optional; layouts without it skip setup, and showSnapshotResult
     * then does nothing.
     */
    private void initSnapView(View rootView) {
        snapPictureView = rootView.findViewById(IdRes2.snap_picture);
        if (null == snapPictureView) {
            return;
        }
        snapPictureView.setVisibility(View.INVISIBLE);
        snapPictureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN acts: it stops the saving animation, restores full opacity and
                // opens the snapshot screen with the current audio state. Returning true consumes
                // every event, so the touch doesn't reach views below.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AnimatorUtil.stopSaveFileAnimator();
                    snapPictureView.setAlpha(1f);
                    AppContext.getNavigationProvider().openSnapshot(getActivity(), ((PlayPresenter) mPresenter)
                            .isAudioOn());
                }
                return true;
            }
        });
    }

    /**
     * Keeps the slider in step with STREAM_MUSIC, whether hardware keys or this page's swipe
     * changed it. Registered in onResume and unregistered in onPause.
     */
    class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                if (volumeSetView != null) {
                    int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    volumeSetView.setCurrentProgress(currVolume);
                }
            }
        }
    }

    /**
     * The divisor is the screen width in landscape and the height in portrait. It stays 1 when
     * there is no context, so the division is never by zero.
     */
    protected void adjustVolumeByScroll(float distanceX, float distanceY) {
        Configuration configuration = getActivity().getResources().getConfiguration();
        int screenHeightOrWidth = 1;
        if (getContext() != null) {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenHeightOrWidth = DisplayUtil.getScreenWidth(getContext());
            } else {
                screenHeightOrWidth = DisplayUtil.getScreenHeight(getContext());
            }
        }
        // Does nothing until detectVolumeSwipe has accepted the touch. Each accepted move hides
        // the speed view, shows the slider and restarts its hide timer, so the slider stays up
        // while the finger moves.
        if (volumeGestureActive) {
            if (volumeSetView != null) {
                hideSpeedView();
                handler.removeCallbacks(hideVolumeRunnable);
                volumeSetView.setVisibility(View.VISIBLE);
                handler.postDelayed(hideVolumeRunnable,PlayConfig.timeoutMillis);
            }
            // distanceY is the down point's Y minus the current Y, so an upward swipe raises the
            // volume. The factor 3 means a third of the divisor spans the full range. Example: max
            // 15, start 5, distanceY 200, divisor 2000: 15*200*3/2000 = 4.5, cast to 4, giving 9.
            int resultVolume = startVolume + (int)(maxVolume * distanceY * 3 / screenHeightOrWidth);
            // Clamped to 0..maxVolume, so a swipe past either end pins the level there.
            if (resultVolume < 0) {
                resultVolume = 0;
            }
            if (resultVolume > maxVolume) {
                resultVolume = maxVolume;
            }
            // Flags 0 requests no system volume panel, leaving this page's slider as the visible
            // control.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, resultVolume, 0);
        }
    }

    /**
     * Run by the Handler after PlayConfig.timeoutMillis without a new swipe; skipped once the view
     * is no longer active.
     */
    private Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (isViewActive() && volumeSetView != null) {
                volumeSetView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Speed-view counterpart of hideVolumeRunnable, armed by SHOW_SPEED_VIEW and toggleSpeedView.
     */
    protected Runnable hideSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            if (isViewActive() && speedSetView != null) {
                speedSetView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Acts only when the speed view is visible, and cancels its pending hide along with hiding it.
     */
    public void hideSpeedView() {
        if (speedSetView != null && speedSetView.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(hideSpeedRunnable);
            speedSetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayStatus(final int winIndex, final int errorCode) {
        // Posted, so window views change on the Handler's thread; a runnable that onPlayEvent or
        // onPlayResult posted before this call runs first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Codes 1000 and 1010 leave the window's requesting state as it is; every other
                // code ends it. The PTZ state is refreshed for every code.
                if (mPresenter.getWindowView(winIndex) != null && ((errorCode != 1000) && (errorCode != 1010))) {
                    mPresenter.getWindowView(winIndex).setRequesting(false);
                }
                setPtzEnabled(mPresenter.isPlaying());
            }
        });
    }

    /**
     * Unlike hideSpeedView, hides regardless of current visibility.
     */
    public void hideVolumeView() {
        if (volumeSetView != null) {
            handler.removeCallbacks(hideVolumeRunnable);
            volumeSetView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while the configuration is landscape; in portrait nothing is requested. Called
     * from onViewReady.
     */
    public void forceLandscape() {
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setOrientation(1);
        }
    }

    @Override
    public void updatePlayTime(int winIndex, long timeTamp) {
        this.playTime = timeTamp;
        LogUtil.i("V1.98", "onPlayTime: " + timeTamp);
    }

    /**
     * Called with absolute travel on each move until a swipe is accepted. A move counts when
     * vertical travel beats horizontal and exceeds swipeThreshold; the first such move decides the
     * whole touch. The touch is accepted only if its down point lies more than 50 dp from the
     * screen bottom: at 3x density on a 2000 px screen, a down at y=1900 is 100 px away, under
     * 150, so the touch stays refused until the next ACTION_DOWN.
     */
    protected void detectVolumeSwipe(float diffX, float diffY, float touchY) {
        if (diffY > diffX && diffY > swipeThreshold) {
            boolean isSlidingEnd = Math.abs(DisplayUtil.getScreenHeight(getContext()) - touchDownY) > DisplayUtil.dip2px(getContext(), 50);
            if (touchPending) {
                touchPending = false;
                volumeGestureActive = isSlidingEnd;
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
    }

    @Override
    public void onPlayEvent(final int winIndex, final int errorCode, final Bundle bundle) {
        LogHelper.d("loginopt", "BasePlayFragment.notifyPlayResult bundle, winIndex:" + winIndex + ", errorCode:" + errorCode, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mPresenter.getWindowView(winIndex) != null) {

                    if (errorCode == 1010) {
                        if(null != bundle && bundle.containsKey("prepareSleepCountdownTime")) {
                            int countdownTime = bundle.getInt("prepareSleepCountdownTime");
                            onPrepareSleepCountdown(winIndex, countdownTime);
                        }

                    } else if (errorCode != 1000) {
                        mPresenter.hideWindow(winIndex);
                        mPresenter.getWindowView(winIndex).showFailed();
                        String status = AppContext.getAppProvider().getErrorMessage(errorCode, AppContext.getAppProvider().getAppContext());
                        if (null != bundle) {
                            status += "-" + bundle.getString("deviceInfo");
                        }
                        mPresenter.getWindowView(winIndex).setStatusText(status);
                    }
                }
            }
        });

        // Called after posting, so the runnable it posts queues behind the one above.
        onPlayStatus(winIndex, errorCode);
    }

    public void disableOrientationDetection() {
        disableOrientationListener();
    }

    public void showDeleteMenu() {
        // Shows the menu only while visible and the window at getWindowCount() is recording; any
        // open pop window is closed first, so only one is shown.
        if (isVisible() && mPresenter.isWindowRecording(mPresenter.getWindowCount())) {
            if (popWindow != null) {
                popWindow.dismiss();
            }
            popWindow = popWindowFactory.createPopWindow(
                    getActivity(),
                    PopWindowFactory.PopWindowType.delete,
                    false,
                    mPresenter);
            int mRightMenuWidth = getResources().getDimensionPixelSize(DimenIds.left_menu_width);
            // A y offset of minus the window height puts the menu's top at the top of playWindow
            // instead of below it.
            popWindow.showAsDropDown(playWindow, 0, -playWindow.getHeight());
            popWindow.bindActivity(getActivity());
        }
    }

    /**
     * getActivity() returns null once detached; the catch absorbs that and any rejection of the
     * request, so a call at the wrong time does nothing.
     */
    protected void setOrientation(int orientation) {
        try {
            getActivity().setRequestedOrientation(orientation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorCode(int exceptionType) {
        // Forwards the exception type as a logout broadcast.
        SendBroadcastActionUtil.sendLoginOutAction(mContext,exceptionType);
    }

    @Override
    protected void initData() {
        // The listener removes itself, so onFirstLayout runs once, after playWindow has been laid
        // out for the first time.
        playWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onFirstLayout();
                playWindow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        Display ds = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = ds.getWidth();
        int screenHeight = ds.getHeight();
        // The mode comes from the display's sides: 1920 by 1080 gives land, 1080 by 1920 gives
        // port, and equal sides give port.
        mPresenter.setScreenMode(screenWidth > screenHeight ? PlayHelper.ScreenMode.land : PlayHelper.ScreenMode.port);
    }

    protected abstract void onFirstLayout();

    @Override
    protected void initView(View rootView) {
        // Views are found before startPlayback runs, and the Handler is created only after
        // initPlayViews and startPlayback, so neither of them can post to it.
        initSnapView(rootView);
        playWindow = (PlayWindow) rootView.findViewById(IdRes2.play_window);
        playWindow.setCellWindowBorderWidth(8);
        initVolumeView(rootView);
        initPlayViews(rootView);
        startPlayback();
        initPopWindowFactory();
        handler = new Handler();
        // Detached again in uninitPlay.
        LoginModule.instance().attachLoginStateChangeListener(this);
        applyPlayerSettings();
        // Only created here; registration waits for onResume.
        volumeReceiver = new VolumeChangeReceiver();
    }

    protected abstract void initPlayViews(View rootView);

    @Override
    public void onPlayResult(final int winIndex, final int errorCode, final String errorInfo) {
        LogHelper.i("loginopt", "BasePlayFragment.notifyPlayResult errorInfo, winIndex:" + winIndex + ", erroCode:" + errorCode + ", errorInfo:\n" + errorInfo, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mPresenter.getWindowView(winIndex) != null) {
                    if (mPresenter.getPlayMode() == PlayHelper.PlayMode.file) {
                        mPresenter.getWindowView(winIndex).setNeedShowHelp(false);
                    } else {
                        mPresenter.getWindowView(winIndex).setNeedShowHelp(true);
                    }
                    if (errorCode != 1000) {
                        mPresenter.getWindowView(winIndex).hideLoading();
                    }
                    // errorInfo is "title<separator>code": setTitle shows the title and keeps the
                    // code for the help key. Presenters other than playback and message presenters
                    // always get it but no error overlay.
                    if (!(mPresenter instanceof PlaybackPresenterBase) && !(mPresenter instanceof MessagePlayPresenter)) {
                        mPresenter.getWindowView(winIndex).setTitle(errorInfo);
                    } else {
                        // For a message presenter that is not a playback presenter the middle test
                        // always passes, so it always shows the failure; playback presenters show
                        // it for 8002 or when shouldShowError allows it for that window.
                        if(errorCode == 8002 || !(mPresenter instanceof PlaybackPresenterBase) || ((PlaybackPresenterBase)mPresenter).shouldShowError(winIndex)) {
                            mPresenter.getWindowView(winIndex).setTitle(errorInfo);
                            mPresenter.getWindowView(winIndex).showFailed();
                        }
                        // 1005 sets the title even when the error overlay was suppressed above.
                        if(errorCode == 1005) {
                            mPresenter.getWindowView(winIndex).setTitle(errorInfo);
                        }
                    }
                }
                if ((errorCode ==1000) && mPresenter.getWindowView(winIndex) != null ){
                    mPresenter.getWindowView(winIndex).setLockVisible(false);
                    mPresenter.getWindowView(winIndex).showErrorTip(false);
                }
            }
        });
        onPlayStatus(winIndex, errorCode);
    }

    @Override
    public void showWarning(String warn) {

    }

    protected void startPlayback() {
       // The default start pauses play; subclasses that begin playing override it. Runs from
       // initView before the Handler exists.
       mPresenter.pausePlay();
    }

    @Override
    public void showSnapshotResult(final CellWindow cellWindow, final String fileName, boolean result) {
        // Skipped when the layout has no thumbnail or the fragment is detached.
        if(null == snapPictureView || getActivity() == null) {
            return;
        }
        // Runs on the UI thread because the animation moves the thumbnail out from the cell
        // window's bounds.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnimatorUtil.saveFileAnimator(getActivity(), fileName,
                        snapPictureView, cellWindow.getLeft(), cellWindow.getTop(),
                        cellWindow.getWidth(), cellWindow.getHeight());
            }
        });
    }

    public void startOrientationDetection() {
        updateOrientationListener();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Landscape centres both overlays in the parent. Portrait removes that rule first, then
        // centres them horizontally 7 dp below the top, so the top margin takes effect.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (volumeSetView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) volumeSetView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                volumeSetView.setLayoutParams(layoutParams);
            }
            if (speedSetView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) speedSetView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                speedSetView.setLayoutParams(layoutParams);
            }
        } else {
            if (volumeSetView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) volumeSetView.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.topMargin = UIUtils.dp2px(mContext, 7);
                volumeSetView.setLayoutParams(layoutParams);
            }
            if (speedSetView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) speedSetView.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.topMargin = UIUtils.dp2px(mContext, 7);
                speedSetView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.i("waylen", "ondestory uninit play", null);
        // Teardown for every screen; the flag in uninitPlay makes this a no-op when onPause
        // already did it.
        uninitPlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pwdDialog != null) {
            LogHelper.i("waylen", "mCloudPwdDialog dismiss", null);
            // Allows state loss because the view can be destroyed after the state was saved.
            pwdDialog.dismissAllowingStateLoss();
        }
        // Checked first, so screens that never subscribed are left alone.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDisconnect(String deviceSN, int loginType, String message) {
        // Acts only while visible and only for a non-empty message.
        if (isVisible() && !TextUtils.isEmpty(message)) {
            ((PlayPresenter) mPresenter).handleDisconnect(message);
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof PlayEvent) {
            final String code = event.getCode();
            // Prompt events: integer_param names the window, whose info must exist. The same
            // bundle, extended with the device serial and the prompt kind, becomes the dialog's
            // arguments.
            if (PlayEvent.INPUT_CLOUD_PWD.equalsIgnoreCase(code) ||
                    PlayEvent.INPUT_DEVICE_PWD.equalsIgnoreCase(code)) {
                LogHelper.d("4x8", "in BasePlayFragment.onMessageEvent, code: " + code, null);
                Bundle bundle = ((PlayEvent) event).getBundle();
                int windowIndex = bundle.getInt("integer_param");
                WindowInfo windowInfo = ((PlayPresenter) mPresenter).getWindowInfo(windowIndex);
                bundle.putString("devSN", windowInfo.getDeviceSN());
                bundle.putBoolean("isInputCloudPwd", PlayEvent.INPUT_CLOUD_PWD.equalsIgnoreCase(code));
                // needDeleteForgetPwd is set true for shared devices and false for other cloud
                // cameras; in every other case it is left unset.
                if(PlayEvent.INPUT_CLOUD_PWD.equalsIgnoreCase(code)) {
                    if(PlayHelper.isSharedDevice(windowInfo, AppContext.getAppProvider().getAppContext())) {
                        bundle.putBoolean("needDeleteForgetPwd", true);
                    } else if (windowInfo.getCameraType() == WindowInfo.CameraType.cloud) {
                        bundle.putBoolean("needDeleteForgetPwd", false);
                    }
                }

                // The dialog is created once and reused; a second prompt dismisses it and shows it
                // again with the new arguments.
                if (pwdDialog == null){
                    pwdDialog = new PlayPwdDialogFragment();
                } else {
                    pwdDialog.dismiss();
                }
                pwdDialog.setArguments(bundle);
                pwdDialog.show(getFragmentManager(), "PwdDialogFragment");
            } else if (PlayEvent.CLOUD_PWD_INPUT_DONE.equalsIgnoreCase(code) ||
                    PlayEvent.DEVICE_PWD_INPUT_DONE.equalsIgnoreCase(code)) {
                Bundle bundle = ((PlayEvent) event).getBundle();
                int windowIndex = bundle.getInt("integer_param");
                String pwd = bundle.getString("Pwd");
                WindowInfo windowInfo = ((PlayPresenter) mPresenter).getWindowInfo(windowIndex);
                // Non-cloud cameras take the hashed password, cloud cameras the entered one
                String psk = pwd;
                // windowInfo may be null here; the entered password is then kept as is, and no
                // stream is touched below.
                if (windowInfo != null && !windowInfo.getCameraType().equals(WindowInfo.CameraType.cloud)) {
                    psk = MD5Helper.encryptPsk(bundle.getString("Pwd"));
                }
                if (PlayEvent.CLOUD_PWD_INPUT_DONE.equalsIgnoreCase(code)) {
                    if (windowInfo != null) {
                        // Cloud cameras update the window's stream with the key; others replay the
                        // device's stream. Either way CLOUD_PWD_UPDATED announces the key, and
                        // getDeviceId must be a decimal integer or parseInt throws.
                        if (windowInfo.getCameraType().equals(WindowInfo.CameraType.cloud)) {
                            ((PlayPresenter) mPresenter).updateWindowStream(windowInfo, psk, true);
                            ((PlayExtPresenter) mPresenter).setDeviceName(psk);
                        } else {
                            ((PlayPresenter) mPresenter).playStream(Integer.parseInt(windowInfo.getDeviceId()), psk, true);
                        }
                        Bundle args = new Bundle();
                        args.putInt("integer_param", Integer.parseInt(windowInfo.getDeviceId()));
                        args.putString("string_param", psk);
                        PlayHelper.sendEventWithBundle(PlayEvent.CLOUD_PWD_UPDATED, args);
                    }
                    // Clears the lock whether or not window info was found.
                    if (((PlayPresenter) mPresenter).getWindowView(windowIndex) != null) {
                        ((PlayPresenter) mPresenter).getWindowView(windowIndex).setLockVisible(false);
                    }
                } else {
                    if (windowInfo != null) {
                        // Direct playback and real-time cameras use the raw password: it is
                        // announced through DEVICE_PWD_UPDATED, the stream is reopened and the
                        // dialog closed. Other cameras only get their window info updated.
                        if (windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera || windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera) {
                            Bundle args = new Bundle();
                            args.putInt("integer_param", Integer.parseInt(windowInfo.getDeviceId()));
                            args.putString("string_param", pwd);
                            PlayHelper.sendEventWithBundle(PlayEvent.DEVICE_PWD_UPDATED, args);
                            ((PlayPresenter) mPresenter).openStream(Integer.parseInt(windowInfo.getDeviceId()), pwd, true);
                            pwdDialog.dismiss();
                        } else {
                            ((PlayPresenter) mPresenter).updateWindowInfo(windowInfo, pwd);
                        }
                    }
                }
            } else if(PlayEvent.DEVICE_PWD_RESULT.equalsIgnoreCase(code)) {
                Bundle bundle = ((PlayEvent) event).getBundle();
                int errorCode = bundle.getInt("result");
                // Only result 0 reopens the stream, and only while the window still has its
                // info. Any other result is ignored here.
                if (errorCode == 0) {
                    int windowIndex = bundle.getInt("integer_param");
                    WindowInfo windowInfo = ((PlayPresenter) mPresenter).getWindowInfo(windowIndex);
                    String pwd = bundle.getString("devPassword");
                    if (windowInfo != null) {
                        Bundle args = new Bundle();
                        args.putInt("integer_param", Integer.parseInt(windowInfo.getDeviceId()));
                        args.putString("string_param", pwd);
                        PlayHelper.sendEventWithBundle(PlayEvent.DEVICE_PWD_UPDATED, args);
                        ((PlayPresenter) mPresenter).openStream(Integer.parseInt(windowInfo.getDeviceId()), pwd, true);
                    }
                }
            } else if(PlayEvent.SHOW_SPEED_VIEW.equalsIgnoreCase(code)) {
                // Cancelling first restarts the timeout from now, so repeated events keep the
                // speed view up.
                handler.removeCallbacks(hideSpeedRunnable);
                if (speedSetView != null) {
                    speedSetView.refresh();
                    speedSetView.setVisibility(View.VISIBLE);
                    handler.postDelayed(hideSpeedRunnable, PlayConfig.timeoutMillis);
                }
            } else if (PlayEvent.STREAM_OPENED.equals(code)) {
                Bundle bundle = ((PlayEvent) event).getBundle();
                // Reads the id from the deviceID key and the player port from the deviceType key.
                int deviceID = bundle.getInt("deviceID");
                int playerPort = bundle.getInt("deviceType");
                ((PlayPresenter) mPresenter).setWindowPlaying(deviceID, playerPort, true);
            } else if(PlayEvent.ACTIVE_WINDOW.equals(code)) {
                Bundle bundle = ((PlayEvent) event).getBundle();
                if(null != bundle && bundle.containsKey("integer_param")) {
                    int windowIndex = bundle.getInt("integer_param");
                    ((PlayPresenter) mPresenter).setActiveWindow(windowIndex);
                }
            } else if(PlayEvent.SELECT_WINDOW.equals(code)) {
                Bundle bundle = ((PlayEvent) event).getBundle();
                if(null != bundle && bundle.containsKey("integer_param")) {
                    int windowIndex = bundle.getInt("integer_param");
                    ((PlayPresenter) mPresenter).hideWindow(windowIndex);
                    ((PlayPresenter) mPresenter).selectWindow(windowIndex);
                }
            } else if(PlayEvent.SET_ORIENTATION.equals(code)) {
                Bundle bundle = ((PlayEvent) event).getBundle();
                // Passed straight to setOrientation, so a detached fragment ignores it.
                int requestedOrientation = bundle.getInt("requestedOrientation");
                setOrientation(requestedOrientation);
            }
        } else if(event instanceof CommonPlayEvent) {
            String code = event.getCode();
            if(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION.equalsIgnoreCase(code)) {
                Bundle bundle = ((CommonPlayEvent) event).getBundle();
                String pwd = bundle.getString("Pwd");
                String devSN = bundle.getString("devSN");
                String streamID = bundle.getString("deviceId");
                // The key defaults to the hash of the device serial and is replaced by the hash of
                // the password when one is given; deviceId must parse as an integer.
                String sn = MD5Helper.encryptPsk(devSN);
                if (!TextUtils.isEmpty(pwd)) {
                    sn = MD5Helper.encryptPsk(pwd);
                }

                ((PlayPresenter) mPresenter).playStream(Integer.parseInt(streamID), sn, false);
            }
        }
    }

    /**
     * Hook for code 1010 when a countdown is present; empty here.
     */
    public void onPrepareSleepCountdown(int windowIndex, int countdown) {
    }

    @Override
    public void onPageChange(int screenIndex, int windowIndex, int changeType) {
        // changeType is compared with enum ordinals. A page turn starts the new window. Maximise
        // first swaps the chosen window into slot getWindowCount(); both maximise and resume then
        // reset that slot's view, close it and reset its window.
        if (changeType == PlayHelper.PageChangeType.page_trun.ordinal()) {
            ((PlayPresenter) mPresenter).startWindow(windowIndex);
        } else if (changeType == PlayHelper.PageChangeType.page_max.ordinal()
                || changeType == PlayHelper.PageChangeType.page_resume.ordinal()) {
            if(changeType == PlayHelper.PageChangeType.page_max.ordinal()) {
                mPresenter.swapWindows(windowIndex, mPresenter.getWindowCount());
            }
            if(mPresenter.getWindowView(mPresenter.getWindowCount()) != null) {
                mPresenter.getWindowView(mPresenter.getWindowCount()).reset();
            }
            mPresenter.closeWindow(mPresenter.getWindowCount());
            mPresenter.resetWindow(mPresenter.getWindowCount());
        }
    }

    @Override
    public void resetWindows() {
    }

    /** Back handling of the play page: true when the page consumed it. */
    public boolean onBackPressed() {
        // The default does not consume back.
        return false;
    }

    @Override
    public void onViewReady() {
        // Runs forceLandscape when the presenter reports its views ready.
        forceLandscape();
    }

    @Override
    public void onAllWindowsCleared() {
        resetWindows();
    }

    @Override
    public void onWindowStopped() {
        hideSpeedView();
        hideVolumeView();
    }

    @Override
    public void refreshToolbar() {
    }

    @Override
    public void showFishEyeMode(boolean enabled) {
    }

    public void onBeforeLogout(String sessionId) {
    }

    @Override
    public void onFileTime(int zoneIndex, long start, long end) {

    }

    @Override
    public void updateTimeAndStamp(int winIndex, long start, long end) {

    }

    @Override
    public void onFishEyeWindowUserClick(int winIndex, float x, float y) {
    }

    @Override
    public void onFishEyeWindowUserMoveBegin(int winIndex, float x, float y) {
    }

    @Override
    public void onFishEyeWindowUserMoveEnd(int winIndex, float x, float y) {
    }

    @Override
    public void onFishEyeWindowUserMoving(int winIndex, float x, float y) {
    }

    @Override
    public void onFishEyeZoomBegin(int winIndex) {
    }

    @Override
    public void onFishEyeZooming(int winIndex, float scale) {
    }

    @Override
    public void onResolutionChanged(int winIndex, int width, int height) {
    }

    @Override
    public void onMovingWindow(int winIndex, float percentX, float percentY) {
    }

    @Override
    public boolean onMoveWindowEnd(int winIndex, float percentX, float percentY) {
        return false;
    }

    @Override
    public void onMoveWindowBegin(int winIndex) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Early teardown happens only for a finishing activity with a door preview presenter;
        // other screens wait for onDestroy.
        if ((getActivity() != null && getActivity().isFinishing()) && mPresenter instanceof DoorPreviewPresenter) {
            LogHelper.i("waylen", "onpause uninit play", null);
            uninitPlay();
        }
        if (getActivity() != null) {
            // Pairs with registration in onResume; both are skipped while detached.
            getActivity().unregisterReceiver(volumeReceiver);
        }

        // With orientation locked, onResume never started detection, so there is nothing to stop.
        if (!AppContext.getPreferenceProvider().isOrientationLocked()) {
            disableOrientationDetection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // The system volume broadcast; the receiver keeps the slider current while the page is
            // resumed.
            IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
            getActivity().registerReceiver(volumeReceiver, intentFilter);
        }

        if (!AppContext.getPreferenceProvider().isOrientationLocked()) {
            startOrientationDetection();
        }
    }

    @Override
    public void onSelectWinIndexChange(int newIndex, int oldIndex) {
        LogHelper.d("PlaybackDebug", "BasePlayFragment.onSelectWinIndexChange, newWinIndex:" + newIndex
                + ", oldWinIndex:" + oldIndex + ", mWinIndexSelectChange:" + winIndexSelectChanged, null);

        ((PlayPresenter) mPresenter).pauseWindow(newIndex);
        // pauseWindow on the new index runs first, so the PTZ state reflects the window after that
        // call.
        setPtzEnabled(mPresenter.isPlaying());
        winIndexSelectChanged = true;
    }

    @Override
    public void onSplitNumber(int screenIndex, int screenType, int splitNumber, int complicationNumber) {
        // Refreshes the views at indices 0 up to getPlayingCount() minus one.
        for (int i=0; i < mPresenter.getPlayingCount(); i++){
            BaseCustomView cView = mPresenter.getWindowView(i);
            if (cView != null) {
                cView.refreshLayout();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the PTZ state for the current play state each time the fragment starts.
        setPtzEnabled(((PlayPresenter)mPresenter).isPlaying());

    }

    @Override
    public void onStop() {
        super.onStop();
        // Subclasses decide what stopping pauses.
        pauseOnStop();
    }

    protected abstract void pauseOnStop();

    @Override
    public void onTouch(int windowIndex, MotionEvent event) {

        // Gates, in order: the 300 ms throttle; the slot at getWindowCount() must have info and
        // either be playing or be the only playing window; the touched window's stream must have
        // played; window mode must be common; the zoom scale must be exactly 1.
        if (isTouchThrottled(windowIndex)) {
            return;
        }

        if (mPresenter.getWindowInfo(mPresenter.getWindowCount()) == null
                || !(mPresenter.isWindowPlaying(mPresenter.getWindowCount())
                || mPresenter.getPlayingCount() == 1)
                || !mPresenter.isStreamPlayed(windowIndex)
                || mPresenter.getWindowMode() != PlayHelper.WindowMode.common) {
            return;
        }

        double scale = mPresenter.getScale(windowIndex);
        if (scale != 1) {
            return;
        }

        // Only down and move are handled; up and cancel leave the flags as they are until the next
        // down resets them.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startVolumeGesture(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Differences are the down point minus the current point, so a positive diffY
                // means the finger moved up.
                float oldy = touchDownY;
                float diffY = oldy - event.getY();
                float olddx = touchDownX;
                float diffX = olddx - event.getX();
                // Until a swipe is accepted, each move re-runs the swipe test; after that the
                // volume follows every move.
                if(!volumeGestureActive){
                    detectVolumeSwipe(Math.abs(diffX), Math.abs(diffY), event.getY());
                }
                adjustVolumeByScroll(diffX, diffY);
                break;

        }
    }

    @Override
    public void onWindowDBClick(int windowIndex, int cellType) {
    }

    @Override
    public void onWindowFling(final int windowIndex, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    }

    @Override
    public void onWindowSelected(int windowIndex) {
        setPtzEnabled(mPresenter.isPlaying());
    }

    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType clickType) {
    }

    @Override
    public void postPlayAction(Runnable runnable) {
        // Asks only on a connected non-Wi-Fi network with the preference off. With the preference
        // on, the tip shows once while SyncFlag is enabled, the flag is then cleared and the
        // action runs at once. On Wi-Fi, or with no connection at all, the action also runs at
        // once.
        if (!NetWorkHelper.isWifiNetworkAvailable(getActivity()) &&
                NetWorkHelper.isConnected(getActivity())) {
            if (!AppContext.getPreferenceProvider().isNonWifiPlayEnabled()) {
                showNonWifiDialog(runnable);
            } else {
                if (SyncFlag.getInstance().isEnabled()) {
                    LogHelper.d("playmodule", "BasePlayFragment.showAutoPlayTipDialog, show non_wifi_play_tip", null);
                    showToastInfo(StringRes.non_wifi_play_tip);
                    SyncFlag.getInstance().setEnabled(false);
                }
                runnable.run();
            }
        } else {
            runnable.run();
        }
    }

    protected void refreshLayoutOnConfig() {
        // Re-applies the overlay layout for the current configuration without a real configuration
        // change.
        Configuration configuration = getActivity().getResources().getConfiguration();
        onConfigurationChanged(configuration);
    }

    public void unlockOrientation() {
        Configuration configuration = getResources().getConfiguration();
        // Acts only in portrait.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setOrientation(0);
        }
    }

    protected void initPopWindowFactory() {
        popWindowFactory = new PopWindowFactory();
    }

    /**
     * Actions waiting on the mobile-data dialog; filled by showNonWifiDialog and emptied by either
     * button.
     */
    List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * Time of the last touch seen while the window wasn't playing; read by isTouchThrottled.
     */
    long lastTouchTime = 0;

    @Override
    public void setTalkEnabled(boolean enable) {

    }

    @Override
    public void setPlayingState(boolean enable) {

    }

    @Override
    public void setStreamEnabled(boolean enable) {

    }

    @Override
    public void showSplitState(int curStateType, int preStateType) {

    }

    @Override
    public void showProgress(int winIndex) {
        if (mPresenter.getWindowView(winIndex) != null) {
            mPresenter.getWindowView(winIndex).showLoading();
        }
    }

    @Override
    public void hideProgress() {
        // Like hideWindowTitle, works on the view at index getWindowCount(), not on a given
        // window.
        if (mPresenter.getWindowView(mPresenter.getWindowCount()) != null) {
            mPresenter.getWindowView(mPresenter.getWindowCount()).hideLoading();
        }
    }

    /** Screens that list the played channels show them; the others keep none. */
    @Override
    public void setWindowIds(List<Integer> windowIds, String name) {
    }

    @Override
    public void hideWindowTitle() {
        if (mPresenter.getWindowView(mPresenter.getWindowCount()) != null) {
            mPresenter.getWindowView(mPresenter.getWindowCount()).hideIvsInfo();
        }
    }

    @Override
    public void dismissMenu() {
        // Dismissal is handed to the play provider together with this fragment.
        AppContext.getPlayProvider().dismissMenu(this);
    }

    @Override
    public void onWindowData(int winIndex, int code, Bundle bundle) {
        // Window data shares onPlayEvent's handling, including its onPlayStatus call.
        onPlayEvent(winIndex, code, bundle);
    }

    /**
     * Called with hideWindowTitle when a window is paused or stopped. The window itself shows its
     * state, so this shows nothing, as VTHHomeActivity's does: nothing would close a wait dialog
     * opened here.
     */
    @Override
    public void showLoadingMask() {
    }

    @Override
    public void hideLoading() {
        // Closes the progress dialog, not a window's loading spinner.
        hideProgressDialog();
    }

    @Override
    public void setPtzEnabled(boolean enable) {

    }

    public void setPreviewEnabled(boolean enable) {

    }

    protected void toggleSpeedView() {
        // The pending hide is cancelled either way; hiding leaves no timer, while showing
        // refreshes the view and arms a fresh timer.
        handler.removeCallbacks(hideSpeedRunnable);
        if (speedSetView != null) {
            if(speedSetView.getVisibility() == View.VISIBLE) {
                speedSetView.setVisibility(View.GONE);
            } else {
                speedSetView.refresh();
                speedSetView.setVisibility(View.VISIBLE);
                handler.postDelayed(hideSpeedRunnable, PlayConfig.timeoutMillis);
            }
        }
    }
    @Override
    public void showPlayError(int winIndex) {

    }
}
