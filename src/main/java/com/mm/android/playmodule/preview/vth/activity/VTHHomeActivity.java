/*
 * Runs the home screen for an indoor door-station device, which shows its arm state, opens live
 * preview, starts calls and changes the alarm mode. The device arrives as an intent extra in
 * initPresenter, which builds a VthHomePresenter; initLayout binds the views, initView fills the
 * title and cached arm state, and initData attaches a DeviceVtoAreaFragment. The presenter reports
 * back through the VthDefenceView callbacks: showPreviewState picks the layout, showDefenceStatus
 * and showAlarmResult redraw the arm state, and setTalkType swaps the call icon. Most play-window
 * callbacks of the view contract are empty because this screen hosts no play windows.
 */
package com.mm.android.playmodule.preview.vth.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.device.VTHDefenceStatusInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.StatusBarUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.preview.vth.VthDefenceView;
import com.mm.android.playmodule.preview.vth.VthHomePresenter;
import com.mm.android.playmodule.preview.vth.fragment.DeviceVtoAreaFragment;

import java.util.List;

import resources.ColorRes;
import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;
import resources.StringRes;

import router.RouteNavigator;
import event.PlayEvent;
import sdk.AppContext;

/**
 * 说明 门铃设备主页
 */
public class VTHHomeActivity<T extends IBasePresenter> extends BaseMvpActivity<T> implements VthDefenceView, View.OnClickListener {
    /**
     * Raw device from the intent extras; deviceEntity below is its cloud form, and the rest of the
     * screen works on that.
     */
    private Device device;

    private LinearLayout headLayout;

    private RelativeLayout defenceStatusRl;

    /**
     * With-preview and without-preview layouts: showPreviewState keeps exactly one visible, and
     * setTalkType reads which one to decide which call icon to update.
     */
    private RelativeLayout withPreviewRl;

    private RelativeLayout withoutPreviewRl;


    private ImageView talkConnectIv;

    private ImageView callIv;

    private DeviceVtoAreaFragment areaFragment;

    private CommonTitle titleBar;

    private ImageView defenceStateIv;
    private TextView defenceStateTv;

    /**
     * Built lazily on the first showDefencePopup and reused afterwards, so its click listeners are
     * attached only once.
     */
    private PopupWindow popupWindow = null;

    private DeviceEntity deviceEntity;

    private VthHomePresenter presenter;

    /**
     * Set from the intent when the screen opens right after adding a device; it decides whether
     * the arm state is fetched from the device or taken from the cached entity.
     */
    private boolean deviceAddOver;

    /**
     * Routes to the device function screen with the entity converted back to a Device; it needs
     * deviceEntity to be non-null.
     */
    private void openDeviceSettings() {
        RouteNavigator.getInstance()
                .build("/DeviceModule/activity/ DeviceFunctionCombineActivity").
                withSerializable(AppConstant.DEVICE, deviceEntity.toDevice()).
                navigation();
    }

    private void initTitle() {
        titleBar.initView(DrawableRes2.common_nav_home_white_selector, DrawableRes2.title_dev_list_btn_white,
                StringRes.device_module_vth_name);
        titleBar.setIconRight(DrawableRes2.title_setting_btn_white_selector);
        // Title click ids: 0 is the left icon and closes the screen, 2 is the right settings icon;
        // any other id is ignored.
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                int i = id;
                if (i == 0) {
                    finish();
                } else if (i == 2) {
                    openDeviceSettings();
                }
            }
        });
        titleBar.setTextColorCenter(ColorRes.color_common_button_text);
    }


    /**
     * Each option in the popup asks the presenter to change the alarm mode; the answer comes back
     * in showAlarmResult, which dismisses the popup and redraws the state.
     */
    private void showDefencePopup() {
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(LayoutRes.popup_window_change_vth_deference, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            view.findViewById(IdRes2.defence_status_sleeping).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.changeAlarmStatus(true, "Sleeping", true, deviceEntity);
                }
            });
            view.findViewById(IdRes2.defence_status_at_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.changeAlarmStatus(true, "AtHome", true, deviceEntity);
                }
            });
            view.findViewById(IdRes2.defence_status_work).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.changeAlarmStatus(true, "Outdoor", true, deviceEntity);
                }
            });
            view.findViewById(IdRes2.defence_status_custom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.changeAlarmStatus(true, "Custom", true, deviceEntity);
                }
            });
            view.findViewById(IdRes2.defence_status_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disarming passes false for both flags with "DisArm", while every arming
                    // choice passes true, true and its mode name.
                    presenter.changeAlarmStatus(false, "DisArm", false, deviceEntity);
                }
            });
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            };
            view.findViewById(IdRes2.dismiss_popup_iv).setOnClickListener(listener);
        }
        //设置背景色
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.2f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        popupWindow.showAsDropDown(getWindow().getDecorView());
        // The dismiss listener is set again on every show, and that is harmless because it always
        // does the same restore.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * The loading, empty and error hooks of the view contract do nothing on this screen.
     */
    @Override
    public void showEmpty() {

    }

    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showDefenceStatus(List<? extends VTHDefenceStatusInfo> infos) {
        // Only the first entry is used; a null or empty list leaves the displayed state unchanged.
        // updateParams is false because the value was just read from the device and there is
        // nothing to broadcast.
        if (infos != null && infos.size() > 0) {
            VTHDefenceStatusInfo info = infos.get(0);
            updateDefenceState(false, info.isAlarmEnable(), info.getCurrentDeferenceStatus());
        }
    }

    @Override
    public void showAlarmResult(boolean success, String status, String errorMessage) {
        // The popup is closed on success and on failure alike; on failure only the error text is
        // toasted and the stored state stays as it was.
        popupWindow.dismiss();
        if (success) {
            // Stores 1 for disarm and 0 for any armed mode, and then derives the flag from that.
            // For example, "AtHome" stores 0, so vthAllDefence is true and the home icon is shown;
            // "DisArm" stores 1, so the flag is false and the disarm branch is taken.
            deviceEntity.setVthAllDefence("DisArm".equalsIgnoreCase(status) ? 1 : 0);
            updateDefenceState(true, deviceEntity.getVthAllDefence() == 0, status);
            showToastInfo(getString(StringRes.common_msg_save_cfg_success));
        } else {
            showToastInfo(errorMessage);
        }
    }

    @Override
    public void onClick(View v) {
        // Live preview runs only with a device: it sends the serial number as a cloud preview and
        // plays it as the door play type.
        if (v.getId() == IdRes2.vth_main_live_preview_btn) {
            if (deviceEntity != null) {
                Bundle bundle = new Bundle();
                bundle.putString("previewType", "cloud");
                bundle.putString("deviceSN", deviceEntity.getSN());
                startPreview(bundle, AppDefine.PlayType.door.ordinal());
            }
        } else if (v.getId() == IdRes2.vth_main_talk_connect_iv) {
            callTalk();
        } else if (v.getId() == IdRes2.vth_call_iv) {
            callTalk();
        } else if (v.getId() == IdRes2.defence_status_rl) {
            showDefencePopup();
        } else if (v.getId() == IdRes2.vth_without_preview_rl) {
            callTalk();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base handler runs first; this screen only adds a long toast when the play side
        // reports a busy line.
        super.onMessageEvent(event);
        if (event instanceof PlayEvent) {
            String type = event.getCode();
            if (PlayEvent.VIDEO_BUSY_LINE.equals(type)) {
                Toast.makeText(this, getString(StringRes.play_module_video_busy_line), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void startPreview(Bundle bundle, int previewType) {
        // Every preview from here opens with the settings control shown and the "none" flag
        // cleared before it goes to the play provider.
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        AppContext.getPlayProvider().startPlay(bundle, previewType, this);
    }

    /**
     * Ignores rapid repeat taps. A call is made only when both the device and the fragment's
     * presenter exist; the fragment's talk is stopped first so the two talk sessions do not
     * overlap.
     */
    private void callTalk() {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if (null != deviceEntity) {
            if (areaFragment.getPresenterInternal() != null) {
                areaFragment.getPresenterInternal().stopTalk();
                // The device id is offset by 1000000 before it is passed, so id 5 is sent as
                // 1000005.
                presenter.startTalk(deviceEntity.getId() + 1000000, deviceEntity.getSN());
            }
        }
    }

    @Override
    public void setTalkType(boolean isTalking, boolean isCall, PlayHelper.TalkMode mode) {
        // Shows the hang-up icon only while a call is active (talking and a call at once); every
        // other combination restores the connect icon. Only the icon in the visible layout
        // changes.
        if (isTalking && isCall) {
            if (withoutPreviewRl.getVisibility() == View.VISIBLE) {
                callIv.setImageResource(DrawableRes2.vto_main_talk_hangup_n);
            } else if (withPreviewRl.getVisibility() == View.VISIBLE) {
                talkConnectIv.setImageResource(DrawableRes2.vto_main_talk_hangup_n);
            }
        } else {
            if (withoutPreviewRl.getVisibility() == View.VISIBLE) {
                callIv.setImageResource(DrawableRes2.vto_main_talk_connect_n);
            } else if (withPreviewRl.getVisibility() == View.VISIBLE) {
                talkConnectIv.setImageResource(DrawableRes2.vto_main_talk_connect_n);
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Any talk in progress ends whenever the screen stops, so a call does not outlive the
        // visible screen.
        presenter.stopTalk();
    }

    @Override
    protected void initData() {
        // Uses the presenter built in initPresenter; the fragment gets the same deviceEntity,
        // which may be null, under BUNDLE_KEY and is placed in fl_content.
        presenter.recreateTalkDispatcher();
        areaFragment = new DeviceVtoAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.BUNDLE_KEY, deviceEntity);
        areaFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(IdRes2.fl_content, areaFragment).commit();
    }

    @Override
    protected boolean initImmerse() {
        return false;
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_device_vth_home);
        // The activity draws under a translucent status bar, so the header is padded down by the
        // status-bar height to keep its content below it.
        StatusBarUtils.setActivityTranslucent(this);
        headLayout = findViewById(IdRes2.device_vth_home_head);
        headLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        defenceStatusRl = findViewById(IdRes2.defence_status_rl);
        defenceStatusRl.setOnClickListener(this);
        talkConnectIv = findViewById(IdRes2.vth_main_talk_connect_iv);
        talkConnectIv.setOnClickListener(this);
        callIv = findViewById(IdRes2.vth_call_iv);
        callIv.setOnClickListener(this);
        // The preview button is not kept in a field; onClick recognises it by its id.
        findViewById(IdRes2.vth_main_live_preview_btn).setOnClickListener(this);
        titleBar = findViewById(IdRes2.device_vth_home_title);
        defenceStateIv = findViewById(IdRes2.defence_state_iv);
        defenceStateTv = findViewById(IdRes2.defence_state_tv);
        withoutPreviewRl = findViewById(IdRes2.vth_without_preview_rl);
        withPreviewRl = findViewById(IdRes2.vth_with_preview_rl);
        withoutPreviewRl.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The intent's device is read here: initPresenter runs before initView.
        // deviceEntity stays null when the intent has no device extra. Preview, call and settings
        // then have no device to act on.
        if (null != getIntent().getExtras() && getIntent().getExtras().containsKey(AppConstant.DEVICE)) {
            // The cloud entity is taken from the Device, and every later step uses that entity.
            device = (Device) getIntent().getExtras().getSerializable(AppConstant.DEVICE);
            deviceEntity = device.getCloudDevice();
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("device_add_over_key")) {
            deviceAddOver = getIntent().getExtras().getBoolean("device_add_over_key");
        }
        presenter = new VthHomePresenter(this);
        // The presenter decides preview availability here and answers through showPreviewState.
        presenter.judgeShowPreview(deviceEntity);
        // A freshly added device has no cached arm state yet, so it is loaded from the device and
        // arrives in showDefenceStatus; otherwise initView shows the cached values.
        if (deviceAddOver && deviceEntity != null) {
            presenter.loadDefenceStatus(deviceEntity);
        }
    }


    @Override
    protected void initView() {
        initTitle();
        // This is the counterpart of the fetch in initPresenter: the cached arm flag and mode are
        // shown only when no fresh load was requested. No event is broadcast because nothing has
        // changed.
        if (deviceEntity != null && !deviceAddOver) {
            updateDefenceState(false, deviceEntity.getVthAllDefence() == 0, deviceEntity.getDefenceStatus());

        }
    }

    /**
     * Returns the VthHomePresenter created in initPresenter, or null before that has run.
     */
    public VthHomePresenter getPresenter() {
        return presenter;
    }


    /**
     * When updateParams is true, the other device screens are told that the arm state changed
     * before the icon and text are redrawn.
     */
    public void updateDefenceState(boolean updateParams, boolean vthAllDefence, String mStatus) {
        if (updateParams) {
            new DeviceManagerCommonEvent("device_vth_update_defence_status", getBundle()).notifyEvent();//修改门铃布撤防

        }
        // Disarm wins over any mode: with vthAllDefence false, "Outdoor" still shows the disarm
        // icon. A mode string that matches no branch leaves the icon and text as they were.
        if (!vthAllDefence || "DisArm".equalsIgnoreCase(mStatus)) {
            defenceStateIv.setImageResource(DrawableRes2.vto_main_disarm_n);
            defenceStateTv.setText(getString(StringRes.time_defence_add_order_no));
        } else if ("Outdoor".equalsIgnoreCase(mStatus)) {
            defenceStateIv.setImageResource(DrawableRes2.vto_main_work_n);
            defenceStateTv.setText(getString(StringRes.time_defence_add_order_out));
        } else if ("AtHome".equalsIgnoreCase(mStatus)) {
            defenceStateIv.setImageResource(DrawableRes2.vto_main_home_n);
            defenceStateTv.setText(getString(StringRes.time_defence_add_order_home));
        } else if ("Sleeping".equalsIgnoreCase(mStatus)) {
            defenceStateIv.setImageResource(DrawableRes2.vto_main_sleep_n);
            defenceStateTv.setText(getString(StringRes.device_module_vth_sleeping_defence));
        } else if ("Custom".equalsIgnoreCase(mStatus)) {
            defenceStateIv.setImageResource(DrawableRes2.vto_main_custom_n);
            defenceStateTv.setText(getString(StringRes.device_module_vth_custom_defence));
        }
    }

    /**
     * Warnings, messages and the play-control hooks below are not used by this screen.
     */
    @Override
    public void showWarning(String hint) {

    }

    @Override
    public void showPreviewState(boolean isHasVideo) {
        if (isHasVideo) {
            findViewById(IdRes2.vth_with_preview_rl).setVisibility(View.VISIBLE);
            findViewById(IdRes2.vth_without_preview_rl).setVisibility(View.GONE);
        } else {
            findViewById(IdRes2.vth_with_preview_rl).setVisibility(View.GONE);
            findViewById(IdRes2.vth_without_preview_rl).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMessage(String message, boolean disappear) {

    }

    /**
     * Nothing plays in a window here, so the reported play time is always 0.
     */
    @Override
    public long getCurrentOnPlayTime() {
        return 0;
    }

    @Override
    public void setPlayControlVisible(boolean isVisible) {

    }

    @Override
    public void setSnapEnabled(boolean isEnabled) {

    }

    @Override
    public void setRecordState(boolean isEnabled, boolean isRecord) {

    }

    @Override
    public void setTalkState(int state) {

    }

    @Override
    public void setMute(boolean isMute) {

    }

    @Override
    public void setStreamEnabled(boolean isEnabled) {

    }

    @Override
    public void setTalkEnabled(boolean isEnabled) {

    }

    @Override
    public void setPtzEnabled(boolean isEnabled) {

    }

    @Override
    public void resetPlayer() {

    }

    @Override
    public void setStreamPlaying(boolean isPlaying) {

    }

    @Override
    public void setFullScreen(boolean isFullScreen) {

    }

    @Override
    public void setPlaying(boolean isPlay) {

    }

    /**
     * Channel display, window layout and player-state callbacks have no views to update on this
     * screen and are left empty.
     */
    @Override
    public void showDeviceChannel(Device device, int channelIndex) {

    }

    @Override
    public void showLoadingMask() {

    }

    @Override
    public void setWindowIndex(int windowId) {

    }

    @Override
    public void setWindowState(int windowId, boolean isSelected) {

    }

    @Override
    public void setWindowCount(int windowCount) {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void resetWindows() {

    }

    @Override
    public void setWindowEnabled(int windowType, boolean isEnabled) {

    }

    @Override
    public void onMemoryOverflow() {

    }

    // This screen shows no play windows: play results and events of windows pass it by.
    @Override
    public void onPlayResult(int windowId, int code, String msg) {

    }

    @Override
    public void onPlayStatus(int windowId, int code) {

    }

    @Override
    public void onPlayEvent(int windowId, int code, Bundle bundle) {

    }

    @Override
    public void onErrorCode(int code) {

    }

    @Override
    public void setLocked(boolean isLocked) {

    }

    @Override
    public void resetView() {

    }

    @Override
    public void showProgress(int windowId) {

    }

    @Override
    public void setPreviewEnabled(boolean enable) {

    }

    @Override
    public void showConfigView(boolean show) {

    }

    @Override
    public void onViewReady() {

    }

    @Override
    public void onAllWindowsCleared() {

    }

    @Override
    public void onWindowStopped() {

    }

    @Override
    public void refreshToolbar() {

    }

    @Override
    public void setPlayingState(boolean playing) {

    }

    @Override
    public void showFishEyeMode(boolean enabled) {

    }

    @Override
    public void postPlayAction(Runnable runnable) {

    }

    @Override
    public void setWindowTitle(int windowId, String name) {

    }

    @Override
    public void hideWindowTitle() {

    }

    @Override
    public void showControls() {

    }

    @Override
    public void dismissMenu() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Window sizing, split, time and status callbacks likewise have nothing to update here.
     */
    @Override
    public void setWindowSize(int windowId, int size) {

    }

    @Override
    public void showSplitState(int windowId, int status) {

    }

    @Override
    public void updatePlayTime(int windowId, long time) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void showStatus(int channelId, int status, String statusHint) {

    }

    @Override
    public void dismissPopups() {

    }

    @Override
    public void setWindowIds(List<Integer> windowIds, String hint) {

    }

    @Override
    public void showPlayError(int channelId) {

    }

    @Override
    public void showSnapshotResult(CellWindow cellWindow, String text, boolean isSelected) {

    }

    @Override
    public void updateTimeAndStamp(int windowId, long startTime, long endTime) {

    }

    @Override
    public void onFileTime(int windowId, long nowTime, long totalTime) {

    }

    @Override
    public void onWindowData(int windowId, int times, Bundle data) {

    }

    @Override
    public void onWindowClick(int windowId, WindowOperationDispatcher.WinClickType clickType) {

    }

    @Override
    public void onSelectWinIndexChange(int windowId, int currentIndex) {

    }

    @Override
    public void onMoveWindowBegin(int windowId) {

    }

    /**
     * Returning false reports that the end of a window drag was not handled here.
     */
    @Override
    public boolean onMoveWindowEnd(int windowId, float distanceY, float distanceX) {
        return false;
    }

    @Override
    public void onMovingWindow(int windowId, float distanceY, float distanceX) {

    }

    /**
     * Touch, fling, selection and paging callbacks of play windows are not used, because no window
     * exists to receive them.
     */
    @Override
    public void onWindowFling(int windowId, MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

    }

    @Override
    public void onTouch(int windowId, MotionEvent event) {

    }

    @Override
    public void onWindowDBClick(int windowId, int clickCount) {

    }

    @Override
    public void onWindowSelected(int windowId) {

    }

    @Override
    public void onResolutionChanged(int windowId, int height, int width) {

    }

    @Override
    public void onSplitNumber(int windowId, int subcount, int row, int col) {

    }

    @Override
    public void onPageChange(int windowId, int currentPage, int totalPage) {

    }

    /**
     * The fish-eye gesture and zoom callbacks are empty as well; this screen has no fish-eye view
     * to drive.
     */
    @Override
    public void onFishEyeWindowUserClick(int windowId, float moveY, float moveX) {

    }

    @Override
    public void onFishEyeWindowUserMoving(int windowId, float moveY, float moveX) {

    }

    @Override
    public void onFishEyeWindowUserMoveBegin(int windowId, float moveY, float moveX) {

    }

    @Override
    public void onFishEyeWindowUserMoveEnd(int windowId, float moveY, float moveX) {

    }

    @Override
    public void onFishEyeZooming(int windowId, float value) {

    }

    @Override
    public void onFishEyeZoomBegin(int windowId) {

    }
}
