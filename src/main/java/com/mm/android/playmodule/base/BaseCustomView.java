/*
 * Drives the overlay of one playback window: a loading spinner with a simulated percentage, the
 * lock and help tips, the cover image, the sleep and talk tips, the title and speed label, a
 * recording clock and a bit-rate readout. The PlayController given to setPlayManager and the index
 * given to setWinIndex are used to read the split mode and maximize state and to report window
 * state, so both must be set before any method that uses playManager. Two java.util.Timers post
 * messages 1, 2 and 3 to the rootView Handler, which updates the clock and bit rate on the thread
 * that built the view. setBitrate posts its byte counts to the same handler. Clicks become
 * PlayEvent broadcasts or a navigation call, and showPlaying, showFailed, onStop and reset combine
 * the smaller visibility setters in a fixed order.
 */
package com.mm.android.playmodule.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PrepareSleepHandlerCountdownHelper;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.Timer;
import java.util.TimerTask;

import app.common.PlayConfig;
import app.play.ui.PlayController;
import event.PlayEvent;
import resources.ColorRes;
import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;
import router.RouteNavigator;
import sdk.AppContext;

public class BaseCustomView extends CustomBaseView implements View.OnClickListener {

    /**
     * Set by showLockImg, even when the lock is being hidden; onClick reads it to choose between
     * the device and cloud unlock events.
     */
    public boolean isDevicePassword = false;

    private final int answerBtn = 4;
    /**
     * Returned by getWinIndex and passed to every playManager call and event bundle; it keeps
     * PlayConfig.invalidValue until setWinIndex runs.
     */
    private int hangupBtn = PlayConfig.invalidValue; /*窗口index*/
    /**
     * Channel title without the tag part; resetTitle puts it back.
     */
    private String hangupBtnHor = "";
    /**
     * Set by setNeedShowHelp; while false, showErrorTip(true) shows nothing.
     */
    private boolean snapBtn = true;
    private PlayController playManager;
    private boolean muteBtnExtra;
    /**
     * Last status text; setTitle applies it again and clearPlaySpeed empties it.
     */
    private String lockBtn = "";
    /**
     * Sent as isFloatWindow in the unlock bundle.
     */
    private boolean talkBtn;//是否为悬浮窗

    /**
     * Recording clock fields: message 1 advances them and resetRecordTime zeroes them.
     */
    private int hours;
    private int minutes;
    private int seconds;
    private Timer recordTimer;
    /**
     * Sliding window of the last four one-second byte deltas, with the oldest at index 0.
     */
    long[] snapAndMuteLayout = new long[4];
    /**
     * Grows through setBitrate on the handler thread; lastBytes holds its value at the previous
     * sample.
     */
    long totalBytes;
    long lastBytes;
    Timer bitrateTimer;

    /**
     * Replaced on every showSleepCountdown, with the old helper's callbacks removed first.
     */
    private PrepareSleepHandlerCountdownHelper TalkController;

    View device;
    ImageView levelLayout;
    TextView dejitterText;
    ImageView modeLayout;
    private TextView sleepCountdownTip;
    LinearLayout channelNames;
    View channelId, pirAlarmParam;
    LinearLayout levelText;
    TextView channelChooseText, playSpeedText;
    private RoundTextView ArcPartController;
    TextView dejitterLayout;
    TextView detectTimeLayout;
    private TextView motionInfo;
    TextView regionLayout;
    /**
     * Context from the constructor, used for dp conversion and for the countdown helper.
     */
    private Context channelChooseLayout;
    TextView moreConfigButton;
    TextView recordDelay;
    LinearLayout modeText;
    /**
     * Talking animation taken from tip_talking; setTalking starts and stops it.
     */
    AnimationDrawable recordTimeLayout;
    ImageView recordTimeText;
    ImageView isCvi;
    /**
     * Loading animation taken from loading_img; showLoading starts it and hideLoading stops it.
     */
    AnimationDrawable recordEnableButton;
    LinearLayout moreConfigLayout;
    View deviceId;
    private View modeTitles;
    View coaxialLightInfo;
    RelativeLayout regionRequestCode;
    /**
     * Created on the first progress tick and reused by later ticks to count the shown percentage
     * up.
     */
    private ValueAnimator snapBtnHor;

    public BaseCustomView(Context context) {
        super(context);
        initView(context);
    }

    public BaseCustomView(Context context, boolean isMultipleWindow) {
        super(context);
        this.talkBtn = isMultipleWindow;
        initView(context);
    }

    /**
     * Cancels any earlier timer so only one ticks. The first run has no delay, so the clock reads
     * 00:00:01 at once and then rises by one each second.
     */
    private void startRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        recordTimer = new Timer();
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; the handler moves the view update to its own thread.
                rootView.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    private void stopRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        // Message 2 is queued after any tick already posted, so the clock ends at 00:00:00 even if
        // a tick was waiting.
        rootView.obtainMessage(2).sendToTarget();
    }

    // 取最近4秒的平均码率
    private void updateBitrate() {
        // Drops the oldest delta and appends the bytes received since the last sample.
        for (int i = 0; i < 3; i++) {
            snapAndMuteLayout[i] = snapAndMuteLayout[i + 1];
        }
        snapAndMuteLayout[3] = totalBytes - lastBytes;
        int avgBytes = 0;
        // When the newest delta is zero or negative, the average is reported as 0 whatever the
        // older entries hold.
        if (snapAndMuteLayout[3] > 0) {
            for (int i = 0; i < 4; i++) {
                avgBytes += snapAndMuteLayout[i];
            }
        }
        // Example: deltas 1024, 2048, 3072 and 4096 sum to 10240; /1024 gives 10 and /4 gives 2 in
        // integer division, so the label shows "2KB/s".
        avgBytes = avgBytes / 1024 / 4;
        // Older deltas can be negative after stopBitrateTimer resets totalBytes to 0, so a
        // negative sum is clamped to 0.
        if (avgBytes < 0) {
            avgBytes = 0;
        }
        moreConfigButton.setText(String.format("%dKB/s", avgBytes));
        lastBytes = totalBytes;
    }

    /**
     * Simulated loading percentage; showLoading resets it to 0.
     */
    private int muteBtn = 0;
    // 模拟加载进度，最多到99%
    private Runnable lockBtnHor = new Runnable() {
        @Override
        public void run() {
            // Once at 99 the runnable stops posting itself, so the figure never reaches 100 on its
            // own.
            if (muteBtn >= 99) {
                muteBtn = 99;
                if (dejitterText != null) {
                    dejitterText.setText("99%");
                }
                return;
            }

            // d is in [0, 10); it sets both the step size and the timing.
            double d = Math.random() * 10;
            int showLoadingProgress = muteBtn;
            // The compound assignment truncates to int: 40 plus 7.6 gives 47.
            muteBtn += d;
            if (muteBtn >= 99) {
                muteBtn = 99;
                if (dejitterText != null) {
                    dejitterText.setText("99%");
                }
                return;
            }
            if (snapBtnHor == null) {
                snapBtnHor = new ValueAnimator();
                snapBtnHor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        if (dejitterText != null) {
                            dejitterText.setText(value + "%");
                        }

                    }
                });
            }
            // Animates from the old value to the new one over d*100 ms, which is 760 ms for d =
            // 7.6.
            snapBtnHor.setIntValues(showLoadingProgress, muteBtn);
            snapBtnHor.setDuration((long) (d * 100));
            snapBtnHor.start();
            if (dejitterText != null) {
                // (int) d is cast before the multiply, so d = 7.6 reposts after 700 ms, before the
                // 760 ms animation ends, and the next start() restarts from the new range. Any d
                // below 1 reposts at once.
                dejitterText.postDelayed(lockBtnHor, (int) d * 100);
            }
        }
    };

    /**
     * Inflates into this view and binds the child fields, which stay null until this runs.
     */
    private void initView(Context context) {
        channelChooseLayout = context;
        LayoutInflater.from(context).inflate(LayoutRes.play_win_ex_view, this);
        this.findViews();
    }

    /**
     * Hides the tip and drops pending countdown callbacks; the helper object itself is kept.
     */
    private void cancelPrepareSleep() {
        setPrepareSleepTipVisible(false);
        if (this.TalkController != null) {
            this.TalkController.removeCallbacksAndMessages();
        }

    }

    /**
     * Besides binding views, this wires this class as the click listener for the close,
     * cancel-sleep, lock, help and wake-up views.
     */
    private void findViews() {
        pirAlarmParam = findViewById(IdRes2.close_iv);
        pirAlarmParam.setOnClickListener(this);
        coaxialLightInfo = findViewById(IdRes2.tool_bar_container);

        channelChooseText = (TextView) findViewById(IdRes2.tool_bar_txt);
        playSpeedText = (TextView) findViewById(IdRes2.play_speed_txt);
        channelChooseText.setSelected(true);
        moreConfigButton = (TextView) findViewById(IdRes2.bitrate_txt);
        detectTimeLayout = (TextView) findViewById(IdRes2.record_txt);
        regionLayout = (TextView) findViewById(IdRes2.help_txt);
        motionInfo = (TextView) findViewById(IdRes2.tv_pos_info);
        modeTitles = findViewById(IdRes2.rl_prepare_sleep_tip);
        sleepCountdownTip = findViewById(IdRes2.tv_sleep_countdown_tip);
        ArcPartController = (RoundTextView) findViewById(IdRes2.rtv_cancel_prepare_sleep);
        ArcPartController.setOnClickListener(this);
        moreConfigLayout = (LinearLayout) findViewById(IdRes2.record_view);
        modeText = (LinearLayout) findViewById(IdRes2.lock_view);
        modeLayout = (ImageView) findViewById(IdRes2.lock_img);
        dejitterLayout = (TextView) findViewById(IdRes2.dev_pwd_lock_tip_txt);
        levelText = (LinearLayout) findViewById(IdRes2.loading_view);
        dejitterText = (TextView) findViewById(IdRes2.loading_txt);
        levelLayout = (ImageView) findViewById(IdRes2.loading_img);

        if (AppContext.getAppProvider().isHdLoadingEnabled()) {
            levelLayout.setImageResource(DrawableRes2.play_loading_anim_hd);
        } else {
            levelLayout.setImageResource(DrawableRes2.play_loading_anim);
        }
        // The cast requires the chosen drawable resource to be an AnimationDrawable.
        recordEnableButton = (AnimationDrawable) levelLayout.getDrawable();


        modeLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);

        recordTimeText = (ImageView) findViewById(IdRes2.cover_img);
        recordDelay = (TextView) findViewById(IdRes2.cover_text);
        channelId = findViewById(IdRes2.cover_container);

        channelNames = (LinearLayout) findViewById(IdRes2.window_bg);
        device = findViewById(IdRes2.rl_sleep_status);
        deviceId = findViewById(IdRes2.rtv_wake_up_device);
        deviceId.setOnClickListener(this);

        // The bit rate stays hidden until setBitrateVisible(true).
        moreConfigButton.setVisibility(View.INVISIBLE);
        isCvi = (ImageView) findViewById(IdRes2.tip_talking);
        regionRequestCode = (RelativeLayout) findViewById(IdRes2.tip_talking_ll);
        recordTimeLayout = (AnimationDrawable) isCvi.getDrawable();
    }

    /**
     * Restores the saved title and clears the speed label while keeping the stored status in
     * lockBtn.
     */
    public void resetTitle() {
        channelChooseText.setText(hangupBtnHor);
        playSpeedText.setText("");
    }

    /**
     * Examples: speed 0.25 gives fps 4 and "1/4X "; speed 2 gives fps 0.5, so the second branch
     * produces "2X "; speed 1 matches neither branch and leaves "".
     */
    public void setPlaySpeed(int winIndex, float speed) {
        // 原视频
        String speedStr = "";
        final float fps = 1 / speed;

        if (fps > 1) {
            // 1/nX慢放
            speedStr = "1/" + (int) fps + "X ";
        } else if (speed > 1) {
            // nX快放
            speedStr = (int) speed + "X ";
        }


        // The label goes to whatever view playManager returns for winIndex, which need not be this
        // one.
        if (playManager.getCustomView(winIndex) != null)
        {
            playManager.getCustomView(winIndex).setStatusText(speedStr);
        }
    }

    public void setBitrateVisible(boolean isShow) {
        moreConfigButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing the close button hides the tool bar container; hiding the button leaves the tool bar
     * unchanged.
     */
    public void setMenuVisible(boolean isShow) {
        pirAlarmParam.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            coaxialLightInfo.setVisibility(View.GONE);
        }
    }

    public void showErrorTip(boolean isShow) {
        // Help shows only when setNeedShowHelp allowed it. The lock is hidden first. That calls
        // showErrorTip(false), which does not recurse, and the line below then sets the final
        // visibility.
        if (isShow && snapBtn) {
            setLockVisible(false);
            playManager.setWindowState(PlayHelper.WinState.REFRESH, hangupBtn);
        }
        regionLayout.setVisibility(isShow && snapBtn ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE keeps the lock's layout space. Removing the listener stops a hidden lock from
     * reaching onClick.
     */
    public void setLockVisible(boolean isShow) {
        modeText.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        modeLayout.setOnClickListener(isShow ? this : null);
        if (isShow) {
            playManager.setWindowState(PlayHelper.WinState.NONE, hangupBtn);
        }

        // Hiding the help here means the lock and the help tip are never shown together.
        showErrorTip(false);
    }


    /**
     * Any puid other than 1005 selects the cloud-password image and hides the device-password tip.
     */
    public void showLockImg(boolean isShow, int puid) {
        // 1005: 设备密码
        if (puid == 1005) {
            modeLayout.setImageResource(DrawableRes2.livepreview_window_devicepassword_n);
            dejitterLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            isDevicePassword = true;
        } else {
            modeLayout.setImageResource(DrawableRes2.livepreview_window_cloudpassword_n);
            dejitterLayout.setVisibility(View.GONE);
            isDevicePassword = false;
        }

        modeText.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        modeLayout.setOnClickListener(isShow ? this : null);
        if (isShow) {
            playManager.setWindowState(PlayHelper.WinState.NONE, hangupBtn);
        }

        showErrorTip(false);
    }


    /**
     * A cover is loaded from path only when showing with a non-empty path. Otherwise showing uses
     * the default background, and hiding sets resource 0, which clears the image.
     */
    public void showDisconnect(boolean isShow, String path) {
        if (!TextUtils.isEmpty(path) && isShow) {
            setCoverPath(path);
        } else {
            recordTimeText.setImageResource(isShow ? DrawableRes2.menu_list_default_bg : 0);
        }
        channelId.setVisibility(isShow ? View.VISIBLE : View.GONE);
        recordDelay.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up this window's channel through playManager. It builds the cover path from the
     * serial, channel, a device id of at least 1000000, the recorder type and the port, and falls
     * back to the default background when no file exists there.
     */
    public void refreshCover(boolean isVisible) {
        if (channelId == null) {
            return;
        }
        channelId.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        recordTimeText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(hangupBtn));
        if (windowInfo != null) {
            String port = "";
            // port stays "" when the window has no device.
            if (windowInfo.getDevice() != null) {
                port = windowInfo.getDevice().getPort();
            }
            // parseInt throws if the device id is not numeric.
            String coverPath = PlayHelper.getCoverImagePath(windowInfo.getDeviceSN(), windowInfo.getChannelNum(), Integer.parseInt(windowInfo.getDeviceId()) >= 1000000, PlayHelper.isRecorderType(windowInfo.getDevice()), port);
            LogUtil.d("V1.99 coverPath -> " + coverPath);
            if (FileUtils.isExistFile(coverPath)) {
                setCoverPath(coverPath);
            } else {
                recordTimeText.setImageResource(DrawableRes2.menu_list_default_bg);
            }
        }
    }


    /**
     * Null or empty text becomes "", and the view is still made visible, so onStop leaves it shown
     * but blank.
     */
    public void showIvsInfo(String message) {
        LogUtil.i("V1.98.001", "BaseCustomView postInfo:" + message);
        if (motionInfo != null) {
             message = StringUtils.notNullNorEmpty(message) ? message : "";
             motionInfo.setVisibility(View.VISIBLE);
            motionInfo.setText(message);
        }


    }

    /**
     * When a countdown finishes, its listener sends PREPARE_SLEEP_STOP_PLAY with winIndex in
     * "integer_param".
     */
    public void showSleepCountdown(final int winIndex, int timeCountSecond) {
        if (modeTitles == null || sleepCountdownTip == null) {
            TalkController.stop();
            return;
        }

        setPrepareSleepTipVisible(true);
        if (TalkController != null) {
            TalkController.removeCallbacksAndMessages();
        }
        TalkController = new PrepareSleepHandlerCountdownHelper(channelChooseLayout, timeCountSecond, sleepCountdownTip);
        TalkController.setHelperListener(new PrepareSleepHandlerCountdownHelper.OnSimpleHandlerCountdownHelperListener() {
            @Override
            public void stopPlay() {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", winIndex);
                PlayHelper.sendEventWithBundle(PlayEvent.PREPARE_SLEEP_STOP_PLAY, bundle);
            }
        });
        TalkController.start();
    }

    public void setPrepareSleepTipVisible(boolean visible) {
        if (modeTitles != null) {
            modeTitles.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The sleep overlay takes precedence: while it is visible, the prepare-sleep tip is hidden.
     */
    public void setSleeping(boolean isShow) {
        if (device != null) {
            device.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (isSleepStatusVisible()) {
            setPrepareSleepTipVisible(false);
        }
    }

    /**
     * Visibility is set before updateTalkTipSize, because that method returns early when the tip
     * is not visible.
     */
    public void setTalking(boolean isShow) {

        regionRequestCode.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            recordTimeLayout.start();
            updateTalkTipSize();
        } else {
            recordTimeLayout.stop();
        }
    }

    public void showPosInfo() {
        if (motionInfo != null) {
            motionInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if a timer already exists. Message 3 is posted at once and then every second.
     */
    public void startBitrateTimer() {
        if (bitrateTimer == null) {
            bitrateTimer = new Timer();
            bitrateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = rootView.obtainMessage();
                    message.what = 3;
                    rootView.sendMessage(message);
                }
            }, 0, 1000);
        }
    }

    /**
     * The pending progress runnable is removed before posting it again, so two tick chains never
     * run together. setLockVisible(false) also hides the help tip.
     */
    public void showLoading() {
        dejitterText.removeCallbacks(lockBtnHor);

        levelText.setVisibility(View.VISIBLE);
        updateLoadingSize();
        recordEnableButton.start();
        muteBtn = 0;
        dejitterText.setText("0%");
        dejitterText.post(lockBtnHor);
        showErrorTip(false);
        setLockVisible(false);
    }

    public void showRecordStarted() {
        moreConfigLayout.setVisibility(View.VISIBLE);

        startRecordTimer();
    }

    /**
     * An empty path changes nothing; otherwise the cover is shown with its caption cleared.
     */
    public void showCover(String path) {
        if (!TextUtils.isEmpty(path)) {
            setCoverPath(path);
            channelId.setVisibility(View.VISIBLE);
            recordDelay.setText("");
        }
    }


    /**
     * totalBytes is zeroed only when a timer was running; lastBytes and the delta window are kept.
     * The label resets either way.
     */
    public void stopBitrateTimer() {
        if (bitrateTimer != null) {
            bitrateTimer.cancel();
            bitrateTimer = null;
            totalBytes = 0;
        }

        moreConfigButton.setText("0KB/s");
    }

    /** The stream plays: no help or lock over it, and the bit rate shows and counts. */
    public void showPlaying() {
        showErrorTip(false);
        setLockVisible(false);
        setBitrateVisible(true);
        startBitrateTimer();
    }

    /** The stream failed: loading and bit rate stop, and the help tip offers a retry. */
    public void showFailed() {
        hideLoading();
        stopBitrateTimer();
        setBitrateVisible(false);
        showErrorTip(true);
    }

    /**
     * Only the next progress tick is removed; an animation already running may still update the
     * hidden text.
     */
    public void hideLoading() {
        levelText.setVisibility(View.GONE);
        dejitterText.removeCallbacks(lockBtnHor);
        recordEnableButton.stop();
    }

    /**
     * Resets the clock directly, and stopRecordTimer's message 2 resets it again after any queued
     * ticks.
     */
    public void showRecordStopped() {
        moreConfigLayout.setVisibility(View.GONE);
        resetRecordTime();
        stopRecordTimer();
    }


    /**
     * The final removeCallbacksAndMessages(null) drops queued clock and bit-rate messages, message
     * 2, and any pending setBitrate runnables; the clock was already reset directly.
     */
    public void onStop() {
        hideCover();
        showIvsInfo("");
        stopBitrateTimer();
        showRecordStopped();
        resetTitle();
        clearPlaySpeed();
        hideLoading();
        rootView.removeCallbacksAndMessages(null);
    }

    /**
     * Ratio by split mode: 4 gives 1.5, 9 gives 2, 16 gives 2.5 and any other gives 1.5; a
     * maximized window forces 1.5.
     */
    public void updateLoadingSize() {
        float ratio = 1.5f;
        int splitWinMode = playManager.getSplitMode();
        if (splitWinMode != 4) {
            if (splitWinMode == 9) {
                ratio = 2f;
            } else if (splitWinMode == 16) {
                ratio = 2.5f;
            } else {
                ratio = 1.5f;
            }
        }


        if (playManager.isWindowMaximized(hangupBtn)) {
            ratio = 1.5f;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) levelLayout.getLayoutParams();
        // Example: a 9-way split gives an 80dp / 2 = 40dp square spinner.
        layoutParams.width = (int) (UIUtils.dp2px(channelChooseLayout, 80f) / ratio);
        layoutParams.height = (int) (UIUtils.dp2px(channelChooseLayout, 80f) / ratio);
        levelLayout.setLayoutParams(layoutParams);

        // The text is 14 at ratio 1.5 and 28/ratio otherwise, so a 9-way split also gets 14 and a
        // 16-way split gets 11.2.
        dejitterText.setTextSize(ratio == 1.5f ? 14 : 28 / ratio);
    }

    /** Fits the loading and talking tips to the window's size after a split or maximize change. */
    public void refreshLayout() {
        updateLoadingSize();
        updateTalkTipSize();
    }

    /** Shows or hides the open (play) button of this window; 9 and 16 splits leave it hidden. */
    public void setPlayButtonVisible(boolean isShow) {
        if (playManager != null) {
            playManager.setOpenButtonVisible(hangupBtn, isShow);
        }
    }

    public void updateTalkTipSize() {
        // Size is only recalculated while the tip is shown; setTalking(true) calls this
        // again.
        if (regionRequestCode.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ratio is 1.5 for a 4-way split, 2 otherwise and 1 when maximized. An intrinsic width of
        // 120 px in a 9-way split becomes 60 px.
        int splitWinMode = playManager.getSplitMode();
        float ratio = 2f;
        if (splitWinMode == 4) {
            ratio = 1.5f;
        }

        if (playManager.isWindowMaximized(hangupBtn)) {
            ratio = 1.0f;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) isCvi.getLayoutParams();
        layoutParams.width = (int) (recordTimeLayout.getIntrinsicWidth() / ratio);
        layoutParams.height = (int) (recordTimeLayout.getIntrinsicHeight() / ratio);
        LogHelper.d("janedoe", "updateTalkTipSize:" + recordTimeLayout.getIntrinsicWidth() / ratio + "--" + recordTimeLayout.getIntrinsicHeight() / ratio, null);
        isCvi.setLayoutParams(layoutParams);
    }




    public View getCoverImg() {
        return recordTimeText;
    }

    public int getWinIndex() {
        return hangupBtn;
    }

    /**
     * The status is stored so setTitle can apply it again. Empty text restores the title and
     * clears the speed label.
     */
    public void setStatusText(String status) {
        lockBtn = status;
        if (TextUtils.isEmpty(status)) {
            resetTitle();
        } else {
            playSpeedText.setText(status);
        }
    }

    /**
     * Example: a name and a channel number joined by PlayConfig.separator give the name as the
     * title and the number as the tag that the help click reads; only the first two parts are
     * used.
     */
    public void setTitle(String channeInfo) {
        String channelTag = "";
        if (!TextUtils.isEmpty(channeInfo) && channeInfo.contains(PlayConfig.separator)) {
            String[] channelInfos = channeInfo.split(PlayConfig.separator);
            channelTag = channelInfos[0];
            channelChooseText.setTag(channelInfos[1]);
        } else {
            channelTag = channeInfo;
            channelChooseText.setTag(null);
        }

        hangupBtnHor = channelTag;
        channelChooseText.setText(hangupBtnHor);
        // Applies the stored status again so a speed label survives a title change.
        setStatusText(lockBtn);
    }


    /**
     * May be called from any thread; posting keeps each += on the handler thread, where
     * updateBitrate reads totalBytes.
     */
    public void setBitrate(final long bytes) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                totalBytes += bytes;
            }
        });
    }

    /**
     * With no Looper argument, the handler binds to the looper of the thread that constructs the
     * view.
     */
    final Handler rootView = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Example: at 00:59:59 a tick makes seconds 60, which rolls to 0 with minutes
                    // 60, which rolls to 0 with hours 1, giving "01:00:00".
                    seconds += 1;
                    if (seconds == 60) {
                        minutes++;
                        seconds = 0;
                    }
                    if (minutes == 60) {
                        hours++;
                        minutes = 0;
                    }
                    detectTimeLayout.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                    break;
                case 2:
                    resetRecordTime();
                    break;
                case 3:
                    updateBitrate();
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bundle bundle = new Bundle();
        if (id == IdRes2.lock_img) {
            bundle.putInt("integer_param", hangupBtn);
            bundle.putBoolean("needDeleteForgetPwd", true);
            bundle.putBoolean("isFloatWindow", talkBtn);
            PlayHelper.sendEventWithBundle(isDevicePassword ? PlayEvent.UNLOCK_DEVICE_PASSWORD : PlayEvent.UNLOCK_CLOUD_PASSWORD, bundle);
        }
        else if (id == IdRes2.help_txt) {
            int nChannelNo = -1;
            if (channelChooseText.getTag() != null) {
                // The tag is the part after the separator stored by setTitle; when there is none,
                // -1 is sent.
                nChannelNo = Integer.parseInt((String) channelChooseText.getTag());
            }

            RouteNavigator.getInstance().build("/MainModule/activity/ FagActivity")
                    .withInt("code", nChannelNo)
                    .navigation();
        } else if (id == IdRes2.close_iv) {
            PlayHelper.sendEvent(PlayEvent.CLOSE_WINDOW);
        } else if (id == IdRes2.rtv_cancel_prepare_sleep) {
            bundle.putInt("integer_param", hangupBtn);
            PlayHelper.sendEventWithBundle(PlayEvent.CANCEL_PREPARE_SLEEP, bundle);
            // The event is sent first, then the tip and countdown are cleared locally.
            cancelPrepareSleep();
        } else if (id == IdRes2.rtv_wake_up_device) {
            PlayHelper.sendEvent(PlayEvent.WAKE_UP_DEVICE);
        }
    }


    /**
     * Selecting a window also clears its sleep overlay.
     */
    public void setSelectedState(boolean isSelected) {

        if (isSelected) {
            channelNames.setBackgroundColor(getContext().getResources().getColor(ColorRes.color_transParent));
            setSleeping(false);
        } else {
            channelNames.setBackgroundColor(getContext().getResources().getColor(ColorRes.color_common_window_edit_default_bg));
        }
    }

    public void hideCover() {
        channelId.setVisibility(View.GONE);
    }
    public void setCoverPath(String path) {
        recordTimeText.setImageBitmap(BitmapHelper.getImage(path));
    }

    public void setCoverImg(Drawable drawable) {
        recordTimeText.setImageDrawable(drawable);
    }


    public void setRequesting(boolean value) {
        muteBtnExtra = value;
    }

    /**
     * Must be set before showErrorTip(true) for the help tip to appear.
     */
    public void setNeedShowHelp(boolean needed) {
        snapBtn = needed;
    }

    public void setPlayManager(PlayController manager) {
        playManager = manager;
    }

    public void setWinIndex(int index) {
        hangupBtn = index;
    }

    public void hideIvsInfo() {

        if (motionInfo != null) {
            LogUtil.i("V1.98.001", "hideTvPosInfo");

            motionInfo.setVisibility(View.GONE);
        }
    }

    public boolean isSleepStatusVisible() {
        return device != null && device.getVisibility() == View.VISIBLE;
    }

    /**
     * Recording state comes from the record view's visibility, which showRecordStarted and
     * showRecordStopped set.
     */
    public boolean isRecording() {
        return moreConfigLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * After onStop, this hides every tip. setTitle("") then shows an empty title because onStop
     * cleared the status, and showDisconnect(false, "") clears and hides the cover.
     */
    public void reset() {
        onStop();
        showErrorTip(false);
        setBitrateVisible(false);
        setLockVisible(false);
        setTitle("");
        showDisconnect(false, "");
        setPrepareSleepTipVisible(false);
    }


    public void resetRecordTime() {
        seconds = 0;
        minutes = 0;
        hours = 0;
        detectTimeLayout.setText("00:00:00");
    }

    public void clearPlaySpeed() {
        lockBtn = "";
        playSpeedText.setText("");
    }
}
