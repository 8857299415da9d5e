/*
 * Shows one live play window for a door access device, with a top control bar, a portrait bottom
 * bar and a landscape bottom bar that hides itself after a delay. initData reads flags from the
 * argument Bundle to shape the title bar, and onFirstLayout later passes that same Bundle to the
 * presenter. The presenter calls back through the AlarmView methods, and each result is copied to
 * both bottom bars so either orientation shows the same state. onConfigurationChanged stores the
 * new screen mode in the presenter first, and the layout helpers then read that mode back.
 * controlsHandler carries both the alarm time-out message and the landscape hide task, and
 * onDestroy clears both.
 */
package com.mm.android.playphone.preview.access;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.preview.access.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.access.controlviews.PlayBottomControlViewHor;
import com.mm.android.playphone.preview.access.controlviews.PlayTopControlView;

import java.util.List;

import resources.ColorRes;
import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;
import resources.StringRes;

import sdk.AppContext;

import app.ixlarix.AccessPreviewPresenter;
import app.contract3.AlarmView;

public class AccessPreviewFragment<T extends AccessPreviewPresenter> extends BasePreviewFragment<T> implements AlarmView, CommonTitle.OnTitleClickListener {

    /**
     * View references set by initTitleBar and initBottomControls during initView. Callbacks that
     * touch them will throw if they run before the view exists.
     */
    CommonTitle commonTitle;
    PlayBottomControlView bottomControlView;
    View bottomContainer;
    PlayTopControlView topControlView;
    View horBottomContainer;
    PlayBottomControlViewHor horBottomControlView;
    RelativeLayout playWindowContainer;

    /**
     * Alarm time-out in milliseconds, stored by showDevice and used by setAlarmSound. It stays 0
     * until showDevice runs, so until then the time-out message fires at once.
     */
    private int messageDelay;

    /**
     * Null args leave the fragment without arguments, and initData then returns before it calls
     * the base initData.
     */
    public static AccessPreviewFragment newInstance(Bundle args) {
        AccessPreviewFragment fragment = new AccessPreviewFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. The activity check drops messages that arrive after the fragment has
     * been detached.
     */
    Handler controlsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }

            switch (msg.what) {
                // alarm state timed out
                case 10001: {
                    // Resets both bars to the same state that showDevice sets for isAlarm 0.
                    bottomControlView.updateAlarmState(false, true);
                    horBottomControlView.updateAlarmState(false, true);
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Hides only the landscape bar. The portrait bar is left to switchBottomContainer.
     */
    Runnable hideBottomTask = new Runnable() {
        @Override
        public void run() {
            horBottomContainer.setVisibility(View.GONE);
        }
    };

    /**
     * Unlike showControlsRestartTimer, this does not remove a hide task that is already pending,
     * so the earliest queued task decides when the bar hides.
     */
    private void showControlsDelayed() {
        horBottomContainer.setVisibility(View.VISIBLE);
        controlsHandler.postDelayed(hideBottomTask, 5000L);
    }

    /**
     * Removing the old task first keeps one hide pending, so the bar stays visible for 5 seconds
     * after the latest call.
     */
    private void showControlsRestartTimer() {
        horBottomContainer.setVisibility(View.VISIBLE);
        controlsHandler.removeCallbacks(hideBottomTask);
        controlsHandler.postDelayed(hideBottomTask, 5000L);
    }

    private void cancelHideTimer() {
        controlsHandler.removeCallbacks(hideBottomTask);
    }

    /**
     * Only one bottom bar is visible at a time: the portrait bar in portrait and the landscape bar
     * otherwise.
     */
    private void switchBottomContainer(boolean isPort) {
        if (isPort) {
            bottomContainer.setVisibility(View.VISIBLE);
            horBottomContainer.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.GONE);
            horBottomContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Portrait height is three quarters of the screen width, for example a width of 1080 px gives
     * 810 px. Landscape uses the full screen height. The metrics are read at call time, and the
     * cast requires the container to sit in a RelativeLayout.
     */
    private void adjustWindowHeight(boolean isPort) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int windowHeight = isPort ? (int) (screenWidth * 0.75f) : screenHeight;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        params.height = windowHeight;
        playWindowContainer.setLayoutParams(params);
    }

    /**
     * Push device types always hide the title, but only when arguments are present. Otherwise the
     * title shows in portrait or on a pad and is hidden on a phone in landscape.
     */
    private void updateTitleVisibility(boolean isPort) {
        if (getArguments() != null && (mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push ||
                mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.common_push)) {
            commonTitle.setVisibility(View.GONE);
        } else if (isPort || AppContext.getAppProvider().isPad()) {
            commonTitle.setVisibility(View.VISIBLE);
        } else {
            commonTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Only the bar that belongs to the current orientation gets its sub-stream selection
     * refreshed.
     */
    private void updateControlsMode(boolean isPort) {
        if (isPort) {
            topControlView.setSubStreamSelected(mPresenter.getStreamType() == StreamSwitcher.STREAM_SUB);
        } else {
            horBottomControlView.setSubStreamSelected(mPresenter.getStreamType() == StreamSwitcher.STREAM_SUB);
        }
    }

    private void setBottomControlsEnabled(boolean enabled) {
        bottomControlView.setControlsEnabled(enabled);
        horBottomControlView.setControlsEnabled(enabled);
    }

    /**
     * Uses commonTitle, so it requires initTitleBar to have run already. Every flag defaults to
     * false. The push flags take precedence over play_show_settings, which takes precedence over
     * play_show_none. from_home_page is applied last and replaces any left icon set above. With no
     * arguments the method returns early and the base initData is skipped.
     */
    @Override
    protected void initData() {
        Bundle playInfo = getArguments();
        if (playInfo == null) {
            return;
        }
        boolean pushEvent = playInfo.getBoolean("isPushEvent", false);
        boolean pushAlarmBox = playInfo.getBoolean("isPushAlarmBox", false);
        boolean alarmBoxPushEvent = playInfo.getBoolean("isAlarmBoxPushEvent", false);
        boolean playShowSettings = playInfo.getBoolean("play_show_settings", false);
        boolean playShowNone = playInfo.getBoolean("play_show_none", false);
        attachExternalActivity = playInfo.getBoolean("attach_external_activity", false);

        boolean isHomeData = playInfo.getBoolean("from_home_page");
        if (pushAlarmBox || alarmBoxPushEvent || pushEvent) {
            if (alarmBoxPushEvent || pushEvent) {
                commonTitle.setVisibility(View.GONE);
            } else {
                commonTitle.setVisibleRight(View.GONE);
                commonTitle.setVisibleRight2(View.GONE);
                commonTitle.setIconLeft(AppContext.getAppProvider().isPad() ? DrawableRes2.common_nav_back_n1 : DrawableRes2.common_nav_back_n);
            }
        } else if (playShowSettings) {
            commonTitle.setVisibleRight2(View.GONE);
            commonTitle.setIconRight(AppContext.getAppProvider().isPad() ? DrawableRes2.common_nav_setting_n1 : DrawableRes2.common_nav_setting_n);
        } else if (playShowNone) {
            commonTitle.setVisibleRight2(View.GONE);
            commonTitle.setVisibleRight(View.GONE);
        }
        if (isHomeData) {
            commonTitle.setIconLeft(AppContext.getAppProvider().isPad() ? DrawableRes2.common_nav_home_white_selector : DrawableRes2.common_nav_home_selector);
        }
        super.initData();
    }

    /**
     * The base initView runs first. The title and bar setup then read presenter state, such as the
     * screen mode used to size the window.
     */
    @Override
    protected void initView(View v) {
        super.initView(v);
        initTitleBar(v);
        initBottomControls(v);
        refreshLayoutOnConfig();
    }

    /**
     * Gives the presenter the same argument Bundle that initData read, which may be null.
     */
    @Override
    protected void onFirstLayout() {
        mPresenter.dispatchBundleData(getArguments());
    }

    /**
     * Binds the base class's playWindow to the presenter and turns on freeze mode before any
     * playback.
     */
    @Override
    protected void initPlayViews(View v) {
        mPresenter.bindWindow(1, 1, playWindow);
        mPresenter.setFreezeMode(true);
        mPresenter.setWindowParam(1, -1);
    }

    @Override
    protected void startPreview() {
    }

    /**
     * Any exception is printed and swallowed, including one thrown when the fragment has no
     * activity.
     */
    @Override
    protected void setOrientation(int orientation) {
        try {
            getActivity().setRequestedOrientation(orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The right button is hidden for the alarmbox device type and shown for all others. The second
     * right button always gets the settings icon. On a pad the bar uses white icons on a black
     * background.
     */
    private void initTitleBar(View v) {
        commonTitle = (CommonTitle) v.findViewById(IdRes2.title);
        int init = mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox ? View.GONE : View.VISIBLE;
        commonTitle.initView(AppContext.getAppProvider().isPad() ? DrawableRes2.title_btn_back_white : DrawableRes2.title_btn_back,
                AppContext.getAppProvider().isPad() ? DrawableRes2.title_dev_list_btn_white : DrawableRes2.title_dev_list_btn,
                StringRes.device_type_door_access);
        commonTitle.setVisibleRight(init);
        commonTitle.setIconRight2(AppContext.getAppProvider().isPad() ? DrawableRes2.common_nav_setting_n1 : DrawableRes2.common_nav_setting_n);
        commonTitle.setTitleEnabled(false, 3);
        commonTitle.setOnTitleClickListener(this);
        if (AppContext.getAppProvider().isPad()) {
            commonTitle.setBackgroundColor(Color.BLACK);
            commonTitle.setTextColorCenter(ColorRes.color_common_button_text);
        }
    }

    /**
     * All three control views are bound to the same presenter. Both bottom bars start in common
     * mode, and the window height follows the presenter's current screen mode.
     */
    private void initBottomControls(View v) {
        bottomContainer = v.findViewById(IdRes2.bottom_container);
        bottomControlView = (PlayBottomControlView) v.findViewById(IdRes2.bottom_control_view);
        bottomControlView.bindPresenter(mPresenter);
        bottomControlView.setMode(PlayBottomControlView.Mode.common);
        topControlView = (PlayTopControlView) v.findViewById(IdRes2.top_control_view);
        topControlView.bindPresenter(mPresenter);

        horBottomContainer = v.findViewById(IdRes2.bottom_container_hor);
        horBottomControlView = (PlayBottomControlViewHor) v.findViewById(IdRes2.bottom_control_view_hor);
        horBottomControlView.bindPresenter(mPresenter);
        horBottomControlView.setMode(PlayBottomControlViewHor.Mode.common);
        playWindowContainer = (RelativeLayout) v.findViewById(IdRes2.play_window_container);

        adjustWindowHeight(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    /**
     * Unchecked cast: a subclass with a narrower T must override this method, or the cast fails at
     * the point where mPresenter is used.
     */
    @Override
    protected void initPresenter() {
        mPresenter = (T) new AccessPreviewPresenter<>(this);
    }

    /**
     * Returns playTime kept by the base fragment.
     */
    @Override
    public long getCurrentOnPlayTime() {
        return playTime;
    }

    /**
     * When checked, both bars show the alarm and a time-out is scheduled. Removing the old message
     * first means only the latest call counts. For example, with messageDelay 30000 and two calls
     * 10 s apart, the reset comes 30 s after the second call. When unchecked, the bars reset at
     * once and any pending time-out only reapplies the same state.
     */
    @Override
    public void setAlarmSound(boolean checked) {
        if (checked) {
            bottomControlView.updateAlarmState(true, false);
            horBottomControlView.updateAlarmState(true, false);
            controlsHandler.removeMessages(10001);
            controlsHandler.sendEmptyMessageDelayed(10001, messageDelay);
        } else {
            bottomControlView.updateAlarmState(false, true);
            horBottomControlView.updateAlarmState(false, true);
        }
    }

    /**
     * Puts both bottom bars in call mode when checked and back to common mode otherwise.
     */
    @Override
    public void setAlarmLinked(boolean checked) {
        bottomControlView.setMode(checked ? PlayBottomControlView.Mode.call : PlayBottomControlView.Mode.common);
        horBottomControlView.setMode(checked ? PlayBottomControlViewHor.Mode.call : PlayBottomControlViewHor.Mode.common);
    }

    /**
     * In landscape this only requests portrait. onBackPressed relies on it to leave landscape.
     */
    @Override
    public void hideProgress() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void setWindowTitle(int mCurWindowIndex, String title) {
    }

    /**
     * Passes the ids and titles to the fragment provider, which shows the device list with this
     * fragment as host.
     */
    @Override
    public void setWindowIds(List<Integer> ids, String windowTitles) {
        AppContext.getFragmentProvider().showDeviceList(this, ids, windowTitles, false);
    }

    @Override
    public void onMemoryOverflow() {

    }

    /**
     * The base reset runs first. The portrait bottom bar is not reset here.
     */
    @Override
    public void resetWindows() {
        super.resetWindows();
        topControlView.reset();
        horBottomControlView.reset();
    }

    @Override
    public void showAlarmIndex(int code) {
    }

    @Override
    public void showAlarmCount(int size) {

    }

    @Override
    public void setTalkState(int talkState) {

    }

    /**
     * The talk button visibility is applied to both bottom bars only when a presenter exists.
     */
    @Override
    public void setAlarmVisible(boolean show) {
        LogUtil.i("V1.99.100", "AccessPreviewFragment showTalkBtnView :" + show);
        if (mPresenter != null) {
            bottomControlView.showTalkButton(show);
            horBottomControlView.showTalkButton(show);
        }
    }

    /**
     * The base handling runs first, and the per-window UI changes are then posted to the base
     * handler. Each branch checks the window view for null before using it. 1001 shows the error
     * tip and then hides the window, while 1003 hides first. 1004 and 1005 pass the state to the
     * lock image. Any other state leaves the window unchanged.
     */
    @Override
    public void showSplitState(final int windowIndex, final int state) {
        super.showSplitState(windowIndex, state);
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case -2147483269:
                        if (mPresenter.getWindowView(windowIndex) != null)
                            mPresenter.getWindowView(windowIndex).showErrorTip(true);
                        break;
                    case 1001:
                        if (mPresenter.getWindowView(windowIndex) != null)
                            mPresenter.getWindowView(windowIndex).showErrorTip(true);
                        mPresenter.hideWindow(windowIndex);
                        break;
                    case 1007:
                        if (mPresenter.getWindowView(windowIndex) != null)
                            mPresenter.getWindowView(windowIndex).showErrorTip(true);
                        break;
                    case 1003:
                        mPresenter.hideWindow(windowIndex);
                        if (mPresenter.getWindowView(windowIndex) != null)
                            mPresenter.getWindowView(windowIndex).showErrorTip(true);
                        break;
                    case 1004:
                    case 1005:
                        mPresenter.hideWindow(windowIndex);
                        if (mPresenter.getWindowView(windowIndex) != null)
                            mPresenter.getWindowView(windowIndex).showLockImg(true, state);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Stores the delay before anything else so a later setAlarmSound can use it. isAlarm 0, 1 and
     * 2 map to the flag pairs (false,true), (false,false) and (true,false) on both bars. Any other
     * value leaves the bars unchanged.
     */
    @Override
    public void showDevice(Device device, int isAlarm, int messageDelay) {
        this.messageDelay = messageDelay;
        switch (isAlarm) {
            case 0:
                bottomControlView.updateAlarmState(false, true);
                horBottomControlView.updateAlarmState(false, true);
                break;
            case 1:
                bottomControlView.updateAlarmState(false, false);
                horBottomControlView.updateAlarmState(false, false);
                break;
            case 2:
                bottomControlView.updateAlarmState(true, false);
                horBottomControlView.updateAlarmState(true, false);
                break;
        }
    }

    /**
     * An active talk drops call mode first. Every view receives isListen && isTalk, so listening
     * without talking gives false everywhere. The supported-talk state is set only when the
     * presenter reports support for the current window.
     */
    @Override
    public void setTalkType(boolean isListen, boolean isTalk, PlayHelper.TalkMode mode) {
        if (isTalk) {
            setAlarmLinked(false);
        }
        topControlView.updateTalkState(isListen && isTalk);
        bottomControlView.updateTalkState(isListen && isTalk);
        horBottomControlView.updateTalkState(isListen && isTalk);
        horBottomControlView.updateTalkButton(isListen && isTalk);
        if (mPresenter.isFunctionSupported(mPresenter.getWindowIndex())) {
            topControlView.updateSupportedTalkState(isListen && isTalk);
        }
        if (mPresenter.isFunctionSupported(mPresenter.getWindowIndex())) {
            horBottomControlView.updateSupportedTalkState(isListen && isTalk);
        }
    }

    /**
     * The title is enabled only when the presenter reports recording for the index given by the
     * window count and settings are not shown. The centre text is then set to alarmTime.
     */
    @Override
    public void showAlarmTitle(String alarmTime) {
        commonTitle.setTitleEnabled(mPresenter.isWindowRecording(mPresenter.getWindowCount()) && !mPresenter.isShowSettings(), 3);
        commonTitle.setTitleTextCenter(alarmTime);
    }

    /**
     * Refreshes the sub-stream selection on the top and landscape bars from the presenter's stream
     * type.
     */
    @Override
    public void setAlarmEnabled(boolean enabled) {
        topControlView.setSubStreamSelected(mPresenter.getStreamType() == StreamSwitcher.STREAM_SUB);
        horBottomControlView.setSubStreamSelected(mPresenter.getStreamType() == StreamSwitcher.STREAM_SUB);
    }

    /**
     * The alarmbox type returns to the main screen. Every other type goes back one step through
     * the fragment provider.
     */
    @Override
    public void dismissMenu() {
        if (mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox) {
            AppContext.getFragmentProvider().navigateToMain(getActivity(), null);
        } else {
            AppContext.getFragmentProvider().goBack(this);
        }
    }

    /**
     * Each lookup is tried in turn and the method returns on the first success. First channelId
     * goes to selectDevice. Next gIds goes to selectChannel, but only if DeviceManager knows that
     * id. Last, for the cloud preview type, the serial is looked up in the current user's
     * DeviceDao. A missing int extra reads as 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 添加或选择设备后的结果通知
        if (requestCode == 120 && data != null) {
            int channelHandle = data.getExtras().getInt("channelId");
            if (mPresenter.selectDevice(channelHandle)) {
              return;
            }
            int chlId = data.getExtras().getInt("gIds");
            if (DeviceManager.instance().getDeviceByID(chlId) != null && mPresenter.selectChannel(chlId)) {
                return;
            }

            String fromType = data.getStringExtra("previewType");
            if (fromType != null && fromType.equals ("cloud")) {
                String mSn = data.getStringExtra("deviceSN");
                DeviceEntity device = DeviceDao.getInstance(getActivity(),
                        AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(mSn);
                if (device != null) {
                    mPresenter.selectChannel(device.toDevice().getId());
                }
            }
        }
    }

    @Override
    public void resetView() {
    }

    /**
     * Back in landscape is consumed and only rotates the screen to portrait.
     */
    @Override
    public boolean onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideProgress();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Position 0 pops the back stack only for an alarmbox attached to an external activity, and
     * otherwise calls dismissMenu. Positions 2 and 3 open the channel selector and settings. Other
     * positions are ignored.
     */
    @Override
    public void onCommonTitleClick(int pos) {
        switch (pos) {
            case 0:
                if (mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox
                        && attachExternalActivity) {
                    getFragmentManager().popBackStack();
                } else {
                    dismissMenu();
                }
                break;

            case 2:
                mPresenter.openChannelSelector("singleopen_access", false);
                break;

            case 3:
                mPresenter.goSettings();
                break;
        }
    }

    /**
     * The screen mode must be stored before the four helpers below, because each one reads it
     * back. Full screen is set only on a phone in landscape and cleared in portrait. Any other
     * orientation keeps the previous mode. The final check hides the title for push types even
     * when there are no arguments.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        resetWindows();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            showControlsRestartTimer();
            if (!AppContext.getAppProvider().isPad()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }

        adjustWindowHeight(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        switchBottomContainer(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateTitleVisibility(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateControlsMode(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        if(mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.common_push ||
                mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push){
            commonTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Inflated without attaching, because the fragment manager adds the view to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.play_access_fragment, container, false);
    }

    /**
     * Drops the pending hide task and the alarm time-out so neither touches views after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(controlsHandler != null){
            controlsHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The delete menu is offered only for non-alarmbox, non-push device types in common window
     * mode.
     */
    @Override
    public void onMoveWindowBegin(int windowIndex) {
        super.onMoveWindowBegin(windowIndex);
        if(mPresenter.getDeviceType2() != PlayHelper.PlayDeviceType.alarmbox_push &&
                mPresenter.getDeviceType2() != PlayHelper.PlayDeviceType.alarmbox &&
                mPresenter.getDeviceType2() != PlayHelper.PlayDeviceType.common_push &&
                mPresenter.getWindowMode() == PlayHelper.WindowMode.common){
            showDeleteMenu();
        }
    }


    /**
     * A finishing activity consumes the drop. A drop over the selected popup closes the window,
     * disables PTZ and the bottom controls, dismisses the popup and restores the default title.
     * Any other drop dismisses the popup and is left to the base.
     */
    @Override
    public boolean onMoveWindowEnd(int windowIndex, float xRatio, float yRatio) {
        if(getActivity().isFinishing()){
            return true;
        }
        if(popWindow != null && popWindow.getContentView().isSelected()){
            mPresenter.closeWindow2(windowIndex);
            setPtzEnabled(false);
            popWindow.dismiss();
            showAlarmTitle(getString(StringRes.device_type_door_access));
            return true;
        }
        if(popWindow != null){
            popWindow.dismiss();
        }
        return super.onMoveWindowEnd(windowIndex, xRatio, yRatio);
    }

    /**
     * y is compared with the play window's screen position. For example, with the window top at
     * 200 px and a popup 150 px tall, y 340 selects the popup and y 360 clears it. onMoveWindowEnd
     * reads this selection.
     */
    @Override
    public void onMovingWindow(int windowIndex, float x, float y) {
        super.onMovingWindow(windowIndex, x, y);
        if(popWindow != null && popWindow.isShowing()){
            int[] windowLocation = new int[2];
            playWindow.getLocationOnScreen(windowLocation);
            if(y <= windowLocation[1] + popWindow.getContentView().getHeight()){
                popWindow.getContentView().setSelected(true);
            }else {
                popWindow.getContentView().setSelected(false);
            }
        }
    }

    /**
     * Phones are locked to portrait on stop. onViewCreated turns rotation back on through the
     * sensor.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(!AppContext.getAppProvider().isPad()){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!AppContext.getAppProvider().isPad()){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * The base handling runs first. Open shows the channel selector with true, refresh replays
     * that window, and other click types add nothing.
     */
    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(windowIndex, clickType);
        if (WindowOperationDispatcher.WinClickType.open == clickType) {
            mPresenter.openChannelSelector("singleopen_access", true);
        }else if(WindowOperationDispatcher.WinClickType.refresh == clickType){
            mPresenter.play(windowIndex);
        }
    }

    /**
     * Only in landscape, selecting a window toggles the landscape bar. Hiding also cancels the
     * timer, and showing schedules a hide 5 s later.
     */
    @Override
    public void onWindowSelected(int windowIndex) {
        super.onWindowSelected(windowIndex);
        if (mPresenter.getScreenMode() != PlayHelper.ScreenMode.port) {
            if (horBottomContainer.getVisibility() == View.VISIBLE) {
                horBottomContainer.setVisibility(View.GONE);
                cancelHideTimer();
            } else {
                showControlsDelayed();
            }
        }
    }

    /**
     * The bottom bars follow isPtzEnabled, but stream enabling follows the presenter's recording
     * state instead.
     */
    @Override
    public void setPtzEnabled(boolean isPtzEnabled) {
        super.setPtzEnabled(isPtzEnabled);
        setBottomControlsEnabled(isPtzEnabled);
        setStreamEnabled(mPresenter.isCurrentWindowRecording());
    }

    /**
     * Mirrors the value to both bottom bars. The top bar is not changed here.
     */
    @Override
    public void setStreamEnabled(boolean enabled) {
        super.setStreamEnabled(enabled);
        bottomControlView.setStreamEnabled(enabled);
        horBottomControlView.setStreamEnabled(enabled);
    }
}
