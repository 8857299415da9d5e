/*
 * Drives a second door-preview control layout that holds paired buttons (two talk, two stream, two
 * sound switches) plus siren and light menus, and hands clicks to a DoorPreviewPresenter. The
 * presenter must be set through setController before any click or refreshState. Setters keep each
 * pair of buttons in step by swapping drawables for sound on/off and for clear/smooth stream. The
 * siren countdown runs on a Handler supplied by the caller: startCountdown shows the seconds left
 * and schedules message 3001 one second later. tickCountdown decrements and reschedules 3001 while
 * time remains, or schedules 3002 once it reaches zero, and resetCountdown restores the icon and
 * clears the handler's queue.
 */
package com.mm.android.playphone.preview.door.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.helper.PlayHelper;

import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;

import sdk.AppContext;

import app.common.PlayConfig;

import app.ixlarix.DoorPreviewPresenter;

import event.PlayEvent;

public class PlayBottomControlViewHor extends BaseView {

    /**
     * Its click calls notifyViewReady; findViews hides it when the leave-message preference is
     * enabled.
     */
    private ImageView titleLeftImage;

    /**
     * 视频控制面板
     */
    private ImageView lockBtn;    // 开关锁按钮
    private ImageView muteBtn;    // 静音按钮
    private ImageView recordBtn;    // 录像按钮
    private ImageView captureBtn;   // 截图按钮

    private ImageView streamBtn;
    private ImageView streamBtnHor;

    /**
     * The bottom row and the operate container are shown alternately by setSpecialDoorMode.
     */
    private View bottomContainer;

    private ImageView leaveMessageBtn;   // 留言 横屏
    private ImageView talkBtnHor;  // 通话 横屏
    private ImageView talkBtn;     // 通话 竖屏

    private DoorPreviewPresenter controller;

    private ImageView soundSwitchBtn;
    private ImageView soundSwitchHorBtn;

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
     * Null at first, so the first setMode call always sends the event.
     */
    Mode currentMode;

    /**
     * Each constructor inflates the layout immediately, so the cached views exist right after
     * construction.
     */
    public PlayBottomControlViewHor(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private View portraitOperateContainer;

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.play_door_bottom_control_hor, this);
        findViews();
    }

    //替身门口机相关控件变量
    private View sirenMenu;
    /**
     * Visible only while no countdown number is shown; its visibility decides whether a siren
     * click starts or stops.
     */
    private ImageView sirenImg;
    private TextView sirenCountText;
    /**
     * Seconds left in the siren countdown; resetCountdown sets it to -1, and the value persists
     * between ticks.
     */
    private int countdown;
    private ImageView lightMenu;

    private void findViews() {
        bottomContainer = findViewById(IdRes2.bottom_container_view_holder);
        portraitOperateContainer = findViewById(IdRes2.special_portrait_operate_container_view_holder);

        sirenMenu = findViewById(IdRes2.menu_siren);
        sirenMenu.setOnClickListener(this);
        sirenImg = (ImageView) findViewById(IdRes2.siren_img);
        sirenCountText = (TextView) findViewById(IdRes2.siren_count_txt);
        lightMenu = (ImageView) findViewById(IdRes2.menu_light);
        lightMenu.setOnClickListener(this);

        titleLeftImage = (ImageView) findViewById(IdRes2.title_left_image);
        titleLeftImage.setOnClickListener(this);

        lockBtn = (ImageView) findViewById(IdRes2.lock_btn);
        talkBtn = (ImageView) findViewById(IdRes2.talk_btn);
        muteBtn = (ImageView) findViewById(IdRes2.mute_btn);
        streamBtn = (ImageView) findViewById(IdRes2.stream_btn);
        streamBtnHor = (ImageView) findViewById(IdRes2.stream_btn_hor);
        recordBtn = (ImageView) findViewById(IdRes2.record_btn);
        captureBtn = (ImageView) findViewById(IdRes2.capture_btn);

        leaveMessageBtn = (ImageView) findViewById(IdRes2.leave_message_btn);
        talkBtnHor = (ImageView) this.findViewById(IdRes2.talk_btn_hor);

        lockBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        talkBtnHor.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        streamBtnHor.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        captureBtn.setOnClickListener(this);
        leaveMessageBtn.setOnClickListener(this);

        // Mute starts disabled, at half alpha and unselected.
        setMuteEnabled(false);

        soundSwitchBtn = (ImageView) findViewById(IdRes2.sound_switch_door);
        soundSwitchBtn.setOnClickListener(this);
        soundSwitchHorBtn = (ImageView)findViewById(IdRes2.sound_switch_door_hor);
        soundSwitchHorBtn.setOnClickListener(this);

        // Both branches hide leaveMessageBtn; the preference only decides whether titleLeftImage
        // is hidden too, and setLeaveMessageVisible can show the button later.
        if (AppContext.getPreferenceProvider().isLeaveMessageEnabled()) {
            titleLeftImage.setVisibility(GONE);
            leaveMessageBtn.setVisibility(GONE);
        } else {
            leaveMessageBtn.setVisibility(GONE);
        }
    }

    /**
     * 更新需要显示的操作按钮
     */
    private void updateAbilityViews(DeviceEntity deviceEntity) {
        // A null device leaves both menus as they are.
        if (null == deviceEntity) {
            return;
        }
        // Each menu is shown only when the device reports the matching ability string.
        if (deviceEntity.hasAbility("Siren")) {
            sirenMenu.setVisibility(VISIBLE);
        } else {
            sirenMenu.setVisibility(GONE);
        }
        if (deviceEntity.hasAbility("WhiteLight")) {
            lightMenu.setVisibility(VISIBLE);
        } else {
            lightMenu.setVisibility(GONE);
        }
    }

    /**
     * 以下是替身门口机相关动作
     */
    private void lightAction(boolean isSelected) {
        // Sends the requested light state to the presenter's sendDeviceCommand, with 0 as the
        // first argument.
        controller.sendDeviceCommand(0, isSelected);
    }

    private void sirenAction(boolean isStart) {
        // Passes the start/stop flag to the presenter's handleRecordRequest, with 1 as the first
        // argument.
        controller.handleRecordRequest(1, isStart);
    }

    public void setRecordSelected(boolean selected) {
        recordBtn.setSelected(selected);
    }

    /**
     * Both sound buttons get the same selection and a matching drawable; for example, true picks
     * the two audio-on images.
     */
    public void setSoundSelected(boolean selected) {
        soundSwitchBtn.setSelected(selected);
        int resId = selected ? DrawableRes2.horizontal_access_livepreview_body_audioon_n : DrawableRes2.horizontal_access_livepreview_body_audiooff_n;
        soundSwitchBtn.setImageResource(resId);

        soundSwitchHorBtn.setSelected(selected);
        int soundHorResId = selected ? DrawableRes2.horizontal_livepreview_window_audioon_n : DrawableRes2.horizontal_livepreview_window_audiooff_n;
        soundSwitchHorBtn.setImageResource(soundHorResId);

    }

    private void audioChangeAction() {
        // The button state is re-read from the presenter after the call, not taken from any cached
        // flag.
        controller.pauseWindow(PlayConfig.invalidValue);
        setSoundSelected(controller.isCurrentWindowOpened());

    }

    /**
     * true selects the clear drawables and false the smooth ones, on both stream buttons;
     * refreshState passes true for the sub stream.
     */
    public void setStreamClear(boolean clear){
        int clearClor = clear ? DrawableRes2.horizontal_livepreview_body_clear_n : DrawableRes2.horizontal_livepreview_body_smooth_n;
        int clearHor = clear ? DrawableRes2.horizontal_livepreview_window_clear_n : DrawableRes2.horizontal_livepreview_window_smooth_n;
        streamBtn.setImageResource(clearClor);
        streamBtnHor.setImageResource(clearHor);
    }

    public void setTalkSelected(boolean selected) {
        talkBtn.setSelected(selected);
        talkBtnHor.setSelected(selected);
    }

    /**
     * A disabled mute button is drawn at 0.5 alpha and loses its selection.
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
     * Enables and fades only soundSwitchBtn; the paired button keeps its enabled state.
     */
    public void setSoundSwitchEnabled(boolean enabled){
        soundSwitchBtn.setEnabled(enabled);
        float alpha = enabled ? 1.0f : 0.5f;
        soundSwitchBtn.setAlpha(alpha);
        if (!enabled) {
            soundSwitchBtn.setSelected(false);
        }

    }

    public void setController(DoorPreviewPresenter controller) {
        this.controller = controller;
    }

    public void setLeaveMessageVisible(boolean visible) {
        // The button needs both the caller's request and the preference to be shown.
        if (visible && AppContext.getPreferenceProvider().isLeaveMessageEnabled()) {
            leaveMessageBtn.setVisibility(VISIBLE);
        } else {
            leaveMessageBtn.setVisibility(GONE);
        }
    }

    /**
     * 切换特殊门口机的操作区域
     */
    public void setSpecialDoorMode(DeviceEntity deviceEntity, boolean show) {
        // Showing special mode brings up the operate container and talkBtnHor and hides the bottom
        // row and streamBtn; the else branch reverses all four.
        if (show) {
            portraitOperateContainer.setVisibility(VISIBLE);
            updateAbilityViews(deviceEntity);

            talkBtnHor.setVisibility(VISIBLE);

            bottomContainer.setVisibility(GONE);
            streamBtn.setVisibility(GONE);

        } else {
            bottomContainer.setVisibility(VISIBLE);
            streamBtn.setVisibility(VISIBLE);

            portraitOperateContainer.setVisibility(GONE);
            talkBtnHor.setVisibility(GONE);
        }
    }

    public void setLightSelected(String action, boolean selected) {
        // Only the selected flag affects the light menu.
        lightMenu.setSelected(selected);
    }

    public void resetCountdown(Handler messageHandler) {
        countdown = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(GONE);
        sirenImg.setVisibility(VISIBLE);
        // removeCallbacksAndMessages(null) drops every pending message and runnable on that
        // handler, not only 3001 and 3002.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Worked example: at 3 a tick gives 2, which shows "2S" and reschedules 3001; at 1 a tick
     * gives 0, which schedules 3002 and leaves "1S" on screen.
     */
    public void tickCountdown(Handler messageHandler) {
        countdown -= 1;
        if (countdown <= 0) {
            messageHandler.removeMessages(3002);
            messageHandler.sendEmptyMessageDelayed(3002, 1000);
        } else {
            // startCountdown already posts 3001, so removing it first keeps a single pending 3001.
            startCountdown(countdown, messageHandler);
            messageHandler.removeMessages(3001);
            messageHandler.sendEmptyMessageDelayed(3001, 1000);
        }
    }

    public void startCountdown(int countdown, Handler messageHandler) {
        this.countdown = countdown;
        // A value of zero or less skips the display and resets instead.
        if (this.countdown > 0) {
            sirenCountText.setVisibility(VISIBLE);
            sirenCountText.setText(this.countdown + "S");
            sirenImg.setVisibility(GONE);
            messageHandler.removeMessages(3001);
            messageHandler.sendEmptyMessageDelayed(3001, 1000);
        } else {
            resetCountdown(messageHandler);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == IdRes2.title_left_image) {
            controller.notifyViewReady();

        } else if (i == IdRes2.lock_btn) {
            controller.onUnlockClicked();

        } else if (IdRes2.talk_btn == i || IdRes2.talk_btn_hor == i) {
            controller.startChannelTalk();
            controller.showDoorDialog();

        } else if (IdRes2.call_answer_btn == i) { // 接听电话
            controller.talkFromCall(true);

        } else if (i == IdRes2.mute_btn) {
            controller.hangUpTalk();

        } else if (i == IdRes2.stream_btn || i == IdRes2.stream_btn_hor){
            streamChange();

        } else if (IdRes2.record_btn == i) { // 录像控制
            // Passes PlayConfig.invalidValue as the argument to the presenter's closeStream.
            controller.closeStream(PlayConfig.invalidValue);

        } else if (IdRes2.capture_btn == i) { // 截图控制
            controller.startSnapshot(PlayConfig.invalidValue);

        } else if (IdRes2.call_hungup_btn == i) { // 挂断
            // Sends the common-mode event before the talk timers are cancelled.
            setMode(Mode.common);
            controller.cancelTalkTimers();

        } else if (IdRes2.sound_switch_door == i || i == IdRes2.sound_switch_door_hor) { // 声音开关
            audioChangeAction();

        } else if (IdRes2.leave_message_btn == i) { // 留言
            controller.openCurrentDeviceDetail();
        } else if (i == IdRes2.menu_siren) {  // 仅替身门口机，警笛
            // Passes true when the siren icon is visible, meaning no countdown is on screen.
            sirenAction(sirenImg.getVisibility() == VISIBLE);
        } else if (i == IdRes2.menu_light) {  // 仅替身门口机，灯光控制
            // Requests the opposite of the current selection; the menu itself changes only when
            // setLightSelected is called.
            lightAction(!lightMenu.isSelected());
        }
    }

    public void refreshState() {
        // A sub stream shows the clear icons and any other type shows the smooth ones.
        setStreamClear(controller.getStreamType() == StreamSwitcher.STREAM_SUB);
    }

    private void streamChange() {
        // 码流控制
        if (!controller.isPlaying()) {
            return;
        }
        int volume = controller.getStreamType();
        int target;
        // Main goes to sub, and any other type goes to main; for example, STREAM_MAIN yields
        // target STREAM_SUB, which is handed to stopTalkDevice.
        if (volume == StreamSwitcher.STREAM_MAIN) {
            target = StreamSwitcher.STREAM_SUB;
        } else {
            target = StreamSwitcher.STREAM_MAIN;
        }
        controller.stopTalkDevice(target);
    }

    public void setMode(Mode mode) {
        // An unchanged mode sends no event.
        if (mode == currentMode) {
            return;
        }
        currentMode = mode;
        // No view changes here; the mode only sets "bool_param", which is true for common and
        // false for call.
        boolean horizontal = true;

        switch (mode) {
            case common: {
            }
            break;
            default: {
                horizontal = false;
            }
            break;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_param", horizontal);
        PlayHelper.sendEventWithBundle(PlayEvent.DOOR_CALL_MODE_CHANGED, bundle);
    }

}
