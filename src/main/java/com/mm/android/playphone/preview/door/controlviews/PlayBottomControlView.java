/*
 * Drives the bottom control bar of a door-station live preview. It inflates one layout, caches its
 * buttons and child expand views, and handles their clicks in onClick, which mostly delegates to a
 * DoorPreviewPresenter. That presenter must be supplied through setController before any click or
 * refreshState, because both use it without a null check. Public setters let the presenter push
 * play, stream, talk, record and sound state back into button selection and enabled state, and
 * some of them are mirrored to the center control view. setSpecialDoorMode swaps the regular bar
 * for the operate container, and setMode shows or hides the answer/hang-up container and
 * broadcasts the call-mode change as an event.
 */
package com.mm.android.playphone.preview.door.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playphone.preview.camera.controlviews.SpecialBottomExpandView;
import com.mm.android.playphone.preview.camera.controlviews.SpecialCenterControlLiteView;
import com.mm.android.playphone.preview.camera.controlviews.VideoMessageBottomExpandView;

import resources.IdRes2;
import resources.LayoutRes;

import event.PlayEvent;

import app.common.PlayConfig;

import app.ixlarix.DoorPreviewPresenter;

public class PlayBottomControlView extends BaseView {

    /**
     * Regular button row; hidden while special door mode is shown and restored when it is turned
     * off.
     */
    private View bottomContainer;

    /**
     * 视频控制面板
     */
    private ImageView startSwitchBtn;   // 播放停止切换按钮
    private ImageView lockBtn;    // 开关锁按钮
    private ImageView talkBtn;
    private ImageView muteBtn;    // 静音按钮
    private ImageView streamBtn;    // 码流切换按钮
    private ImageView recordBtn;    // 录像按钮
    private ImageView playbackBtn;  // 回看按钮
    private ImageView captureBtn;   // 截图按钮

    private ImageView talkFavoriteBtn;   // 收藏按钮

    private ImageView windowFullscreenBtn; // 窗口全屏按钮

    /**
     * Holds the answer and hang-up buttons; setMode makes it visible for every mode except common.
     */
    private View callContainer; // 通话时显示挂断 接听，常规时不显示

    /**
     * Null until setController is called; onClick, refreshState and the special-door offset
     * callback all dereference it directly.
     */
    private DoorPreviewPresenter controller;

    private final static String TAG = "door";

    private ImageView soundSwitchBtn;
    /**
     * 按钮状态：
     * 1、常规
     * 2、呼叫
     */
    public enum Mode {
        common,
        call,
    }

    /**
     * Starts as null, so the first setMode call applies and sends the event whichever mode it is
     * given.
     */
    Mode currentMode;

    /**
     * Each constructor inflates the same layout right away, so every cached view exists as soon as
     * the object is built.
     */
    public PlayBottomControlView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * The center view is null-checked before use everywhere, but the two expand views are used
     * unchecked in several methods, so the layout must contain them.
     */
    private SpecialCenterControlLiteView specialCenterControlView;
    private SpecialBottomExpandView specialBottomExpandView;
    private VideoMessageBottomExpandView videoMessageBottomExpandView;
    private View portraitOperateContainer;

    private void inflateLayout(Context context) {
        // Inflating with this as root attaches the layout's children directly to this view, which
        // findViews then searches.
        LayoutInflater.from(context).inflate(LayoutRes.play_door_bottom_control, this);
        findViews();
    }

    private void findViews() {
        bottomContainer = findViewById(IdRes2.bottom_container_child);
        portraitOperateContainer = findViewById(IdRes2.special_door_portrait_operate_container);

        specialCenterControlView = (SpecialCenterControlLiteView) this
                .findViewById(IdRes2.special_door_center_control_view);
        specialBottomExpandView = (SpecialBottomExpandView) this
                .findViewById(IdRes2.special_door_bottom_control_view);
        videoMessageBottomExpandView = (VideoMessageBottomExpandView) this
                .findViewById(IdRes2.video_message_bottom_expand_view);

        startSwitchBtn = (ImageView) findViewById(IdRes2.start_switch);
        lockBtn = (ImageView) findViewById(IdRes2.lock_btn);
        talkBtn = (ImageView) findViewById(IdRes2.talk_btn);
        muteBtn = (ImageView) findViewById(IdRes2.mute_btn);
        streamBtn = (ImageView) findViewById(IdRes2.stream_btn);
        recordBtn = (ImageView) findViewById(IdRes2.record_btn);
        playbackBtn = (ImageView) findViewById(IdRes2.playback_btn);
        captureBtn = (ImageView) findViewById(IdRes2.capture_btn);
        // The answer and hang-up buttons only need a click listener, so they are kept as locals
        // rather than fields.
        ImageView callAnswerBtn = (ImageView) findViewById(IdRes2.call_answer_btn);
        ImageView callHungupBtn = (ImageView) findViewById(IdRes2.call_hungup_btn);
        talkFavoriteBtn = (ImageView) findViewById(IdRes2.talk_favorite);

        windowFullscreenBtn = (ImageView) findViewById(IdRes2.window_fullscreen);

        startSwitchBtn.setOnClickListener(this);
        lockBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        playbackBtn.setOnClickListener(this);
        captureBtn.setOnClickListener(this);
        callAnswerBtn.setOnClickListener(this);
        callHungupBtn.setOnClickListener(this);
        talkFavoriteBtn.setOnClickListener(this);
        windowFullscreenBtn.setOnClickListener(this);

        // Mute starts disabled, at half alpha and unselected; this must run after muteBtn has been
        // looked up.
        setMuteEnabled(false);

        callContainer = findViewById(IdRes2.call_container);

        soundSwitchBtn = (ImageView) findViewById(IdRes2.sound_switch_door);
        soundSwitchBtn.setOnClickListener(this);
    }

    public void bindSpecialHandler(Handler handler) {
        // Passes the caller's Handler to the expand view's countdown reset.
        specialBottomExpandView.resetCountdown(handler);
    }

    public void attachSpecialHandler(Handler handler){
        // Passes the caller's Handler to the expand view's per-tick countdown step.
        specialBottomExpandView.tickCountdown(handler);
    }

    public void updateSpecialBottom(String action, boolean selected) {

        specialBottomExpandView.setLightSelected(action, selected);
    }

    public void setSirenStarted(boolean started) {
        specialBottomExpandView.setMenuEnabled(started);
    }

    public void startSpecialCountdown(int countdown, Handler handler) {
        // Starts the expand view's countdown from the given value, scheduled on the given Handler.
        specialBottomExpandView.showCountdown(countdown, handler);
    }

    public void setLeaveWordVisible(boolean visible){
        // GONE rather than INVISIBLE, so the hidden leave-word control takes up no space.
        if (visible) {
            videoMessageBottomExpandView.setLeaveWordVisibility(View.VISIBLE);
        }else{
            videoMessageBottomExpandView.setLeaveWordVisibility(View.GONE);
        }
    }


    public void setRecordSelected(boolean selected) {

        recordBtn.setSelected(selected);

        // Mirrors the record state onto the center view when that view is present.
        if (specialCenterControlView != null) {
            specialCenterControlView.setRecordSelected(selected);
        }

    }

    public void setSoundSelected(boolean selected) {

        soundSwitchBtn.setSelected(selected);
        // Any sound-state update also clears the favorite button's selection.
        setTalkFavoriteSelected(false);

    }

    public void setTalkSelected(boolean selected) {
        talkBtn.setSelected(selected);

        if (specialCenterControlView != null) {
            specialCenterControlView.setTalkSelected(selected);
        }
    }

    public void setStreamSelected(boolean selected) {
        streamBtn.setSelected(selected);

    }

    public void setStartSelected(boolean selected) {
        startSwitchBtn.setSelected(selected);

    }

    /**
     * A disabled mute button is drawn at 0.5 alpha and loses its selection, so it can never look
     * selected while disabled.
     */
    public void setMuteEnabled(boolean enabled) {
        muteBtn.setEnabled(enabled);
        float alpha = enabled ? 1.0f : 0.5f;
        muteBtn.setAlpha(alpha);
        if (!enabled) {
            muteBtn.setSelected(false);
        }

    }

    public void setMuteBtnSelected(boolean selected) {
        muteBtn.setSelected(selected);
    }

    /**
     * Same rule as setMuteEnabled, applied to the sound switch.
     */
    public void setSoundSwitchEnabled(boolean enabled){
        soundSwitchBtn.setEnabled(enabled);
        float alpha = enabled ? 1.0f : 0.5f;
        soundSwitchBtn.setAlpha(alpha);
        if (!enabled) {
            soundSwitchBtn.setSelected(false);
        }

    }

    /**
     * Hands the same presenter to each child view that exists, so their clicks reach the same
     * controller.
     */
    public void setController(DoorPreviewPresenter controller) {
        this.controller = controller;

        if (videoMessageBottomExpandView!=null) {
            videoMessageBottomExpandView.setController(controller);
        }

        if (specialCenterControlView != null) {
            specialCenterControlView.setController(this.controller);
        }
        if (specialBottomExpandView != null) {
            specialBottomExpandView.setController(this.controller);
        }
    }

    public void disableStartAndPlayback() {
        // Greys out both buttons at 0.5 alpha and also disables playback on the center view when
        // it is present.
        startSwitchBtn.setEnabled(false);
        startSwitchBtn.setAlpha(0.5f);
        playbackBtn.setEnabled(false);
        playbackBtn.setAlpha(0.5f);

        if (specialCenterControlView != null) {
            specialCenterControlView.disablePlayback();
        }
    }

    public void refreshState() {
        // The start button is selected exactly while the presenter reports playing, and the stream
        // button exactly while the sub stream is active.
        setStartSelected(controller.isPlaying());
        setStreamSelected(controller.getStreamType() == StreamSwitcher.STREAM_SUB);
        if (specialCenterControlView != null) {
            specialCenterControlView.show();
        }
    }

    /**
     * 切换特殊门口机的操作区域
     */
    public void setSpecialDoorMode(DeviceEntity deviceEntity, boolean show) {
        if (show) {

            // The order of the visibility swap matters: the posted runnable below reads heights
            // once the new visibility has been laid out.
            bottomContainer.setVisibility(View.GONE);
            portraitOperateContainer.setVisibility(View.VISIBLE);
            specialBottomExpandView.updateAbilities(deviceEntity);

            // Heights are only known after a layout pass, so the measurement is posted. For
            // example, 300 px for the operate container minus 120 px for the bottom bar gives an
            // offset of 180, which is passed to updateWindowIndex.
            portraitOperateContainer.post(new Runnable() {
                @Override
                public void run() {
                    int operateHeight = portraitOperateContainer.getHeight();
                    int bottomContainerHeight = bottomContainer.getHeight();
                    int offset = operateHeight - bottomContainerHeight;
                    LogUtil.d(TAG, "special door visible offset height:" + offset);
                    controller.updateWindowIndex(offset);
                }
            });

        } else {
            // Hiding the special area reports no offset to the presenter.
            portraitOperateContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setTalkFavoriteSelected(boolean selected){
        talkFavoriteBtn.setSelected(selected);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == IdRes2.start_switch) {
            // The current selection tells the action whether playback was running when the tap
            // happened.
            playOrStopAction(startSwitchBtn.isSelected());

        } else if (i == IdRes2.window_fullscreen) {
            controller.hideLoading();

        } else if (i == IdRes2.lock_btn) {
            controller.onUnlockClicked();

        } else if (IdRes2.talk_btn == i) {
            // Rapid repeat taps are dropped only for the talk button.
            if (UIUtils.isFastDoubleClick()){
                return;
            }
            controller.startChannelTalk();

        } else if (IdRes2.call_answer_btn == i) { // 接听电话
            controller.talkFromCall(true);

        } else if (i == IdRes2.mute_btn) {
            // A tap on the mute button is routed to the presenter's hangUpTalk.
            controller.hangUpTalk();

        } else if (i == IdRes2.stream_btn) { // 码流控制
            streamChange();

        } else if (IdRes2.record_btn == i) { // 录像控制
            // Asks the presenter for the current window's recording state before running the
            // record action.
            boolean recording = controller.isCurrentWindowRecording();
            recordAction(recording);

        } else if (IdRes2.playback_btn == i) { // 回看按钮
            playDevice(PlayHelper.PlayDeviceType.door.name());

        } else if (IdRes2.capture_btn == i) { // 截图控制
            captureAction();

        } else if (IdRes2.call_hungup_btn == i) { // 挂断
            // Returns to common mode, which hides the call container and sends the mode event,
            // before the talk timers are cancelled.
            setMode(Mode.common);
            controller.cancelTalkTimers();

        } else if (i == IdRes2.talk_favorite) { // 收藏
            controller.favoriteCurrentChannel();

        } else if (i == IdRes2.sound_switch_door) { // 声音开关
            // Reads whether the current window's sound is open and hands it to the audio action.
            boolean opened = controller.isCurrentWindowOpened();
            audioChangeAction(opened);

        } else if (IdRes2.leave_word_btn == i) { // 留言
            controller.openCurrentDeviceDetail();

        }
    }

    private void captureAction() {
        // Passes PlayConfig.invalidValue as the argument to the presenter's snapshot call.
        controller.startSnapshot(PlayConfig.invalidValue);
    }

    private void recordAction(boolean recording) {
        controller.closeStream(PlayConfig.invalidValue);
    }

    private void playOrStopAction(boolean playNow) {
        // When the button was selected, its selection is cleared at once after toggling; otherwise
        // the selection is left for the presenter to set.
        controller.togglePlay();
        if (playNow) {
            setStartSelected(false);
        }
    }

    private void audioChangeAction(boolean opened) {
        // After the presenter call, the button state is re-read from isCurrentWindowOpened, so the
        // UI follows the presenter rather than the passed flag.
        controller.pauseWindow(PlayConfig.invalidValue);
        setSoundSelected(controller.isCurrentWindowOpened());

    }

    private void streamChange() {
        // 码流控制
        if (!controller.isPlaying()) {
            // Stream switching is ignored while nothing is playing.
            return;
        }
        int volume = controller.getStreamType();
        int target;
        // Main goes to sub, and any other type goes to main; for example, STREAM_SUB yields target
        // STREAM_MAIN, which is handed to stopTalkDevice.
        if (volume == StreamSwitcher.STREAM_MAIN) {
            target = StreamSwitcher.STREAM_SUB;
        } else {
            target = StreamSwitcher.STREAM_MAIN;
        }
        controller.stopTalkDevice(target);
    }

    public void setMode(Mode mode) {
        // Returning early on an unchanged mode prevents a duplicate DOOR_CALL_MODE_CHANGED event.
        if (mode == currentMode) {
            return;
        }
        currentMode = mode;
        // "bool_param" is true for common and false for call, which is the only other constant.
        boolean horizontal = true;
        switch (mode) {
            case common: {
                callContainer.setVisibility(GONE);
            }
            break;
            default: {
                callContainer.setVisibility(VISIBLE);
                horizontal = false;
            }
            break;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_param", horizontal);
        PlayHelper.sendEventWithBundle(PlayEvent.DOOR_CALL_MODE_CHANGED, bundle);
    }

    private void playDevice(String type) {
        // The type arrives as the enum constant's name, "door", when called from onClick.
        controller.openPlaybackSearch(type);
    }
}
