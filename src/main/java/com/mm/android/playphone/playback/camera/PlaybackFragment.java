/*
 * Runs the camera playback screen: it builds the title bar, the play window area, a portrait and a
 * landscape date seek bar, the control views, the clip-cut menu and the cloud button, and it
 * routes their clicks, drags and window gestures to the presenter. The presenter calls back
 * through the PlaybackCalendarView methods, and most of these are posted to the handler so views
 * change on the main thread. The presenter's screen mode decides which layout and which seek bar
 * is used, and the two bars are kept in step. initData reads views that initView creates, so it
 * must run after initView. isTrackingTouch and the cut start button's tag are the state shared
 * between the seek and cut handlers.
 */
package com.mm.android.playphone.playback.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.DHPerformanceEngine;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.views.pageTips.PageTips;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playphone.playback.camera.controlviews.PBBottomControlView;
import com.mm.android.playphone.playback.camera.controlviews.PBCenterControlView;
import com.mm.android.playphone.playback.camera.controlviews.PBDateControlView;
import com.mm.android.playphone.playback.camera.controlviews.land.PBBottomControlViewHor;
import com.mm.android.playphone.views.FloatPlayWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import res.AnimRes;
import res.ColorRes;
import res.DimenIds;
import res.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

import sdk.AppContext;

import app.common.LaunchHelper;
import app.common.PlayConfig;
import app.common.PlaybackPrefs;
import app.contract3.PlaybackCalendarView;
import event.PlayEvent;
import app.ixlarix.PlaybackPresenterImpl;
import app.playback.PlaybackCallbacks;
import app.playback.TimelineSnapshot;

/**
 * 类的概述:回放页面
 */
public class PlaybackFragment<T extends PlaybackPresenterImpl> extends BasePlaybackFragment<T> implements PlaybackCalendarView,
        CommonTitle.OnTitleClickListener, DateSeekBar.OnSeekBarChangeListener, View.OnClickListener, PBDateControlView.DateControlListener {
    /**
     * Log tag for this class, used by the LogHelper and LogUtil lines.
     */
    private static final String TAG = PlaybackFragment.class.getSimpleName();

    RelativeLayout rootView;
    CommonTitle titleBar;
    DateSeekBar dateSeekBar;
    RelativeLayout playWindowContainer;
    PageTips pageTips;

    PBCenterControlView centerControlView;
    PBBottomControlView bottomControlView;
    /**
     * Set in initView from the "fromIndex" argument. It shows the title bar and its device-list
     * icon, and it makes the back arrow finish the activity instead of popping the back stack.
     */
    boolean isFromIndex;
    /**
     * True from onStartTrackingTouch until onSeekTo, or 300 ms after onStopTrackingTouch. While it
     * is true, updateTimeAndStamp leaves both bars where the finger put them.
     */
    boolean isTrackingTouch = false;
    /**
     * 是否展示门口机或queue弹窗模式
     */
    boolean isDoorOrPreviewMode;
    //type缓存
    private String dataFormParam;
    /**
     * Hides the page indicator after PlayConfig.timeoutMillis. Every caller removes it before
     * posting it again, so only one hide is pending. isViewActive stops it from touching views
     * once the fragment's view is gone.
     */
    private Runnable hidePageTipsRunnable = new Runnable() {

        @Override
        public void run() {
            if (isViewActive()) {
                if (null != pageTips) {
                    pageTips.setVisibility(View.GONE);
                }
            }
        }
    };
    // 录像剪切
    private View controlScrollLayout;
    /**
     * Cut-mode menu. refreshCalendar shows it in place of bottomControlView, and hideCalendar
     * swaps them back.
     */
    private FrameLayout playBackMenu;
    /**
     * Its tag is an Integer: 0 means no cut start has been marked and 1 means it has.
     * updateCutStopButton reads it, so every path that sets or clears a cut must keep the tag in
     * step.
     */
    private ImageView cutStartBtn;
    /**
     * Starts disabled with image alpha 76 of 255. It is enabled only through updateCutStopButton,
     * after a start mark while playing. Any seek turns it off again.
     */
    private ImageView cutStopBtn;
    private ImageView cutCloseBtn;
    private View goCloudStorageBtn;
    private View cloudStorageLayout;
    private View recordBtn;
    private PBDateControlView dateControlView;
    private View landControlContainer;
    private PBBottomControlViewHor landBottomControlView;
    /**
     * Limit on how many sleep-countdown calls are sent as events before the window itself shows
     * the countdown. It doubles each time the countdown is shown.
     */
    private int maxPrepareTipCount = 4;
    /**
     * Counts every onPrepareSleepCountdown call and is never reset. It is compared against
     * maxPrepareTipCount.
     */
    private int prepareTipCount = 0;

    /**
     * With a null bundle no arguments are set, so initData returns at once and isFromIndex stays
     * false.
     */
    public static PlaybackFragment newInstance(Bundle bundle) {
        PlaybackFragment fragment = new PlaybackFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * 刷新屏幕布局
     */
    private void applyScreenLayout() {
        // Switches between the portrait and landscape arrangement according to the presenter's
        // screen mode, so the mode must be set before this runs. The page indicator is pinned to
        // the bottom edge of the play window container in portrait and to its top edge in
        // landscape.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageTips.getLayoutParams();
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            // Portrait leaves fullscreen and shows the date bar and the scrolling controls. The
            // landscape control container is hidden.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            controlScrollLayout.setVisibility(View.VISIBLE);
            dateSeekBar.setVisibility(View.VISIBLE);
            landControlContainer.setVisibility(View.GONE);
            // removeRule exists only from API 17. On older systems the ALIGN_TOP rule from a
            // landscape pass is not removed here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, IdRes2.play_window_container);
            layoutParams.setMargins(0, UIUtils.dip2px(getActivity(), 5), 0, 0);
            pageTips.setTextBackground(DrawableRes2.livepreview_body_turn_page_bg);
        } else {
            // Only phones go fullscreen in landscape; tablets keep the status bar.
            if (!AppContext.getAppProvider().isPad()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            controlScrollLayout.setVisibility(View.GONE);
            dateSeekBar.setVisibility(View.GONE);
            landControlContainer.setVisibility(View.VISIBLE);
            // Leaving portrait also leaves cut mode. hideCalendar clears the cut marks and
            // restores the saved window mode.
            hideCalendar();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, IdRes2.play_window_container);
            layoutParams.setMargins(0, UIUtils.dip2px(getActivity(), 2), 0, 0);
            pageTips.setBackGroud(DrawableRes2.horizontal_switching_bg);
        }
        pageTips.setLayoutParams(layoutParams);
        // Posted so the timeline is restored on a later pass of the message loop, after this
        // method and the caller's layout work return. setCalendarDay ignores any index other than
        // mPresenter.getWindowCount().
        handler.post(new Runnable() {
            @Override
            public void run() {
                setCalendarDay(playWindow.getSelectedWindowIndex());
            }
        });
    }

    /**
     * 返回是否含有AI算法
     * 兼容分别判断设备和通道的方式，如果设备是单通道，判断设备或通道的能力；
     * 如果设备是多通道，就只判断通道的AI能力
     */
    private boolean hasChannelAbility(DeviceEntity dev, ChannelEntity channel, String ability) {
        // A device with more than one channel counts only the channel's ability. Otherwise either
        // one is enough. For example, a 4-channel device whose channel lacks the ability gives
        // false even if the device has it. A 1-channel device with the ability gives true even
        // with a null channel. Both null gives false.
        boolean has = false;
        if (dev == null && channel == null) {
            return has;
        }

        if (dev != null && dev.getChannelCount() > 1) {
            has = channel != null && channel.hasAbility(ability);
        } else {
            has = (dev != null && dev.hasAbility(ability))
                    || (channel != null && channel.hasAbility(ability));
        }
        return has;
    }

    private void initCloudViews(View contentView) {
        // The cloud button starts disabled at half alpha. updateCloudButtonState enables it once
        // the presenter reports cloud storage for the window.
        goCloudStorageBtn = contentView.findViewById(IdRes2.playback_go_cloud_storeage);
        goCloudStorageBtn.setOnClickListener(this);
        goCloudStorageBtn.setAlpha(0.5f);
        goCloudStorageBtn.setEnabled(false);
        cloudStorageLayout = contentView.findViewById(IdRes2.playback_cloud_storage_layout);
        cloudStorageLayout.setVisibility(View.GONE);
        // Help icon; onClick opens the help page through LaunchHelper.
        ImageView helpBtn = (ImageView) contentView.findViewById(IdRes2.playback_go_help);
        helpBtn.setOnClickListener(this);
    }


    private void refreshControls() {
        // Both portrait and landscape record buttons follow the presenter's recording flag for the
        // current window.
        bottomControlView.setRecordState(mPresenter.isCurrentWindowRecording());
        landBottomControlView.setRecordState(mPresenter.isCurrentWindowRecording());
    }

    private void initControlViews(View rootView) {
        // playWindowContainer is sized first. It comes from initLandViews, which initView calls
        // before this method.
        updateWindowLayout();
        centerControlView = (PBCenterControlView) rootView.findViewById(IdRes2.center_control_view);
        centerControlView.setPresenter(mPresenter);
        bottomControlView = (PBBottomControlView) rootView.findViewById(IdRes2.bottom_control_view);
        bottomControlView.setPresenter(mPresenter);
        controlScrollLayout = rootView.findViewById(IdRes2.playback_control_scroll_layout);
        landControlContainer = rootView.findViewById(IdRes2.land_control_container);
        // The cut menu, cloud views and date control are wired here. initDateControl also pushes
        // the first date and type to the presenter.
        initMenuViews(rootView);
        initCloudViews(rootView);
        initDateControl(rootView);
        recordBtn = rootView.findViewById(IdRes2.playback_record);
        recordBtn.setOnClickListener(this);
    }


    private void initMenuViews(View rootView) {
        playBackMenu = (FrameLayout) rootView.findViewById(IdRes2.playBackMenu);
        cutStartBtn = (ImageView) rootView.findViewById(IdRes2.cut_start);
        // Tag 0 means no cut start mark yet; updateCutStopButton needs 1 before it enables the
        // stop button.
        cutStartBtn.setTag(0);
        cutStartBtn.setOnClickListener(this);

        cutStopBtn = (ImageView) rootView.findViewById(IdRes2.cut_stop);
        cutStopBtn.setOnClickListener(this);
        cutStopBtn.setEnabled(false);
        // ImageView.setAlpha(int) takes 0 to 255, so 76 dims the icon to about 30%.
        // updateCutStopButton restores 255 with setImageAlpha.
        cutStopBtn.setAlpha(76);

        cutCloseBtn = (ImageView) rootView.findViewById(IdRes2.cut_close);
        cutCloseBtn.setOnClickListener(this);
    }

    private void initDateControl(View rootView) {
        dateControlView = (PBDateControlView) rootView.findViewById(IdRes2.date_view);
        dateControlView.setupViews();
        dateControlView.setListener(this);
        dateControlView.setupDate();

        // Starts the presenter on today's date with the "all" record type, whose code -1 matches
        // the all-video fill colour in setCalendarDay. mPresenter.getWindowCount() is the same
        // value this class passes wherever a current window index is needed.
        mPresenter.updateDate(mPresenter.getWindowCount(), new Date(), new PBRecordType(getString(StringRes.pb_record_all), -1), false, false);
    }

    private void initLandViews(View rootView) {
        // Gets the play window container and the landscape bottom bar first. initSeekBar and
        // initControlViews both read these fields.
        playWindowContainer = (RelativeLayout) rootView.findViewById(IdRes2.play_window_container);
        landBottomControlView = (PBBottomControlViewHor) rootView.findViewById(IdRes2.land_bottom_control_view);
        landBottomControlView.setPresenter(mPresenter);
    }

    private void initPageTips(View rootView) {
        pageTips = (PageTips) rootView.findViewById(IdRes2.preview_pageTips);
        // The layout params are set back unchanged; the later changes to them are made in
        // applyScreenLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageTips.getLayoutParams();
        pageTips.setLayoutParams(layoutParams);
        pageTips.setTextBackground(DrawableRes2.livepreview_body_turn_page_bg);
        pageTips.setTextColor(getResources().getColor(ColorRes.color_common_button_text));
        pageTips.bringToFront();
        // Sets the first page count right away. updatePageTips also asks the presenter to start
        // playback.
        updatePageTips();
    }

    private void initSeekBar(View rootView) {
        dateSeekBar = (DateSeekBar) rootView.findViewById(IdRes2.playBackSeekBar);
        ViewGroup.LayoutParams layoutParams = dateSeekBar.getLayoutParams();
        // The bar takes 12% of the window height, with 75 dp as the floor. For example, a 1000 px
        // high window gives 120 px. At a density of 3 the floor is about 225 px, so 225 px is
        // used.
        float height = UIUtils.getWindowHeight(getActivity()) * 0.12f;
        layoutParams.height = (int) (height < UIUtils.dip2px(getContext(), 75) ? UIUtils.dip2px(getContext(), 75) : height);
        dateSeekBar.setLayoutParams(layoutParams);
        dateSeekBar.setWinIndex(0);
        Date date = new Date(System.currentTimeMillis());
        // Puts the bar's start at midnight of the current day in local time, using the deprecated
        // Date setters.
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        dateSeekBar.setStartDate(date);
        dateSeekBar.setOnSeekBarChangeListener(this);
        // Posted so refresh runs after the new height has been applied to the bar.
        dateSeekBar.post(new Runnable() {
            @Override
            public void run() {
                dateSeekBar.refresh();
            }
        });

        // The landscape bar gets the same window index, start date and listener, so both bars
        // report through the same callbacks.
        landBottomControlView.getLandDateSeekBar().setWinIndex(0);
        landBottomControlView.getLandDateSeekBar().setStartDate(date);
        landBottomControlView.getLandDateSeekBar().setOnSeekBarChangeListener(this);
    }

    private void initTitle(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(IdRes2.title);
        // White icons on tablets, where the title bar is black. The right device-list icon shows
        // only when isFromIndex is set; 0 means no icon.
        int leftIcon = AppContext.getAppProvider().isPad() ? DrawableRes2.title_btn_back_white : DrawableRes2.title_btn_back;
        int rightIcon = isFromIndex ? (AppContext.getAppProvider().isPad() ? DrawableRes2.title_dev_list_btn_white : DrawableRes2.title_dev_list_btn) : 0;
        int centerText = StringRes.home_menu_video;
        titleBar.initView(leftIcon, rightIcon, centerText);
        titleBar.setVisibleRight(View.VISIBLE);
        titleBar.setOnTitleClickListener(this);
        if (AppContext.getAppProvider().isPad()) {
            titleBar.setBackgroundColor(Color.BLACK);
            titleBar.setTextColorCenter(ColorRes.color_common_button_text);
        }
    }

    @Override
    protected void initData() {
        // Without arguments nothing is set here, and super.initData is skipped as well.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        boolean isDoorPlay = false;
        boolean isQueuePlay = false;
        boolean isFromCloudOrAlarm = bundle.getBoolean("isPushEvent", false);
        boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
        dataFormParam = bundle.getString("data_form_param");

        // dataFormParam chooses queue mode or door mode by a case-insensitive match on the enum
        // names. onWindowClick and onCommonTitleClick read it again later.
        isQueuePlay = PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataFormParam);
        isDoorPlay = PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(dataFormParam);
        boolean isFromPageList = bundle.getBoolean("from_home_page");
        boolean isEmptyParam = bundle.getBoolean("empty_pb_param");

        // The screen is tied to a given channel for any push, a door call, or a queue call that
        // carries parameters.
        boolean isLink = isAlarmBoxPushEvent || isFromCloudOrAlarm || (isQueuePlay && !isEmptyParam) || isDoorPlay;
        if (isLink) {
            int[] ids = bundle.getIntArray("link_Channel_Ids");
            // Despite its name, this is false only for a cloud or alarm push with more than one
            // linked channel id, which keeps the 4x4 grid. For example, isPushEvent with ids {3,
            // 5} stays at 4x4. A door call, or a push with one id or none, binds a single 1x1
            // window and freezes it.
            boolean isAlarmMulti = !(isFromCloudOrAlarm && (ids != null && ids.length > 1));
            if (isAlarmMulti) {
                mPresenter.bindWindow(1, 1, playWindow);
                mPresenter.setFreezeMode(true);
            }

            // Control bars are hidden for every linked case except a queue call that has
            // parameters.
            if (!isQueuePlay || isEmptyParam) {
                bottomControlView.hideControls();
                landBottomControlView.hideControls();
                centerControlView.hideControls();
            }
        }

        isDoorOrPreviewMode = false;
        if (isQueuePlay || isDoorPlay) {
            isDoorOrPreviewMode = true;
            // In door or queue mode, the right title icon is hidden when parameters were passed.
            // When they are empty, the icon is set to the device-list button so a device can be
            // picked.
            if (!isEmptyParam) {
                titleBar.setVisibleRight(View.GONE);
            } else {
                titleBar.setIconRight(AppContext.getAppProvider().isPad() ? DrawableRes2.title_dev_list_btn_white : DrawableRes2.title_dev_list_btn);
            }
        }

        // The title bar is shown only in door or queue mode, or when opened from the index.
        // Otherwise it is hidden.
        titleBar.setVisibility((isDoorOrPreviewMode || isFromIndex) ? View.VISIBLE : View.GONE);
        if (isFromPageList) {
            titleBar.setIconLeft(AppContext.getAppProvider().isPad() ? DrawableRes2.common_nav_home_white_selector : DrawableRes2.common_nav_home_selector);
        }

        // Runs after the window binding and freeze mode above, so the base sees the final layout.
        super.initData();
    }

    @Override
    protected void initPresenter() {
        // The presenter gets this fragment as its view, and it stays in the base class's
        // mPresenter field.
        mPresenter = (T) new PlaybackPresenterImpl(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Playback preferences are cleared each time the view is built.
        PlaybackPrefs.getInstance().clear();
        isFromIndex = getArguments() != null && getArguments().getBoolean("fromIndex", false);
        rootView = (RelativeLayout) view.findViewById(IdRes2.root_view);
        // Order matters. initLandViews must come before initSeekBar and initControlViews, which
        // read landBottomControlView and playWindowContainer. initPageTips must come before any
        // call to applyScreenLayout.
        initTitle(view);
        initLandViews(view);
        initPageTips(view);
        initSeekBar(view);
        initControlViews(view);
        refreshLayoutOnConfig();
    }

    @Override
    public Date getCalendarDate(float sliderOffset) {
        // Reads only the portrait bar, even in landscape.
        return dateSeekBar.getDateByProgress(sliderOffset);
    }

    @Override
    public void setCalendarDate(String recordDate, int calendarType) {
        // The channel has a cloud package: the cloud storage page, where its cloud records are.
        Intent intent = new Intent(getActivity(), AppContext.getFragmentProvider().getSettingsActivityClass());
        intent.putExtra("index_type", 5);
        startActivity(intent);
    }

    @Override
    public void setCalendarMonth(final String recordDate, final int calendarType) {
        // The dialog can't be dismissed by tapping outside or pressing back. Only its two buttons
        // close it.
        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.cloud_no_package_tips)
                .setCancelable(false).setPositiveButton(StringRes.cloud_no_package_go_buy, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int whichButton) {
                        // The cloud storage page, which shows each channel's plan as the cloud
                        // answers it (unpaid here, as the billing stand-in answers).
                        Intent intent = new Intent(getActivity(), AppContext.getFragmentProvider().getSettingsActivityClass());
                        intent.putExtra("index_type", 5);
                        startActivity(intent);
                    }
                }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void setCalendarDay(int windowIndex) {
        // Acts only for the index equal to mPresenter.getWindowCount(). Any other window index
        // returns at once, leaving the bars unchanged.
        if (windowIndex != mPresenter.getWindowCount()) {
            return;
        }
        // The record type picks the fill colour of both bars. Codes 2, 4 and 5 share the
        // motion-detect colour, and -1 is the "all" type. Any other code keeps the colour already
        // set.
        int recordType = mPresenter.getRecordTypes()[windowIndex];
        if (recordType == 0) {
            dateSeekBar.setFillColoe(getResources().getColor(ColorRes.color_common_control_normal_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(ColorRes.color_common_control_normal_video_bg));
        } else if (recordType == 1) {
            dateSeekBar.setFillColoe(getResources().getColor(ColorRes.color_common_control_alarm_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(ColorRes.color_common_control_alarm_video_bg));
        } else if (recordType == 2) {
            dateSeekBar.setFillColoe(getResources().getColor(ColorRes.color_common_control_motion_detect_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(ColorRes.color_common_control_motion_detect_video_bg));
        } else if (recordType == -1) {
            dateSeekBar.setFillColoe(getResources().getColor(ColorRes.color_common_control_all_video_bg_60));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(ColorRes.color_common_control_all_video_bg_60));
        } else if (recordType == 3) {
            dateSeekBar.setFillColoe(getResources().getColor(ColorRes.color_common_control_smart_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(ColorRes.color_common_control_smart_video_bg));
        } else if (recordType == 4) {
            dateSeekBar.setFillColoe(getResources().getColor(ColorRes.color_common_control_motion_detect_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(ColorRes.color_common_control_motion_detect_video_bg));
        } else if (recordType == 5) {
            dateSeekBar.setFillColoe(getResources().getColor(ColorRes.color_common_control_motion_detect_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(ColorRes.color_common_control_motion_detect_video_bg));
        }
        // A saved timeline snapshot restores only the bar for the current screen mode. Without
        // one, setCalendarHour just redraws both bars.
        TimelineSnapshot timeObject = mPresenter.getWinCellInfo(windowIndex);
        if (timeObject != null) {
            if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                landBottomControlView.getLandDateSeekBar().setWinIndex(timeObject.getCount());
                landBottomControlView.getLandDateSeekBar().setStartDate(timeObject.getDate());
                landBottomControlView.getLandDateSeekBar().setClipRects(timeObject.getItems());
                if (mPresenter.isAutoPlay()) {
                    // In auto play, a scroll offset whose integer part is 1 becomes a scale of 12,
                    // and any other offset is used as the scale. For example, 1.4 gives 12 and 3.0
                    // gives 3. Without auto play the scale is fixed at 240.
                    float scale = (int) timeObject.getScrollOffset() == 1 ? 12 : timeObject.getScrollOffset();
                    landBottomControlView.getLandDateSeekBar().setScale(scale);
                } else {
                    float scale = 240f;
                    landBottomControlView.getLandDateSeekBar().setScale(scale);
                }
                // The snapshot's zoom level is applied as the bar's progress, after the scale has
                // been set.
                landBottomControlView.getLandDateSeekBar().setProgress(timeObject.getZoomLevel());
            } else {
                dateSeekBar.setWinIndex(timeObject.getCount());
                dateSeekBar.setStartDate(timeObject.getDate());
                dateSeekBar.setClipRects(timeObject.getItems());
                if (mPresenter.isAutoPlay()) {

                    float scale = (int) timeObject.getScrollOffset() == 1 ? 12 : timeObject.getScrollOffset();
                    dateSeekBar.setScale(scale);
                } else {
                    float scale = 240f;
                    dateSeekBar.setScale(scale);
                }
                dateSeekBar.setProgress(timeObject.getZoomLevel());
            }
        } else {
            setCalendarHour(windowIndex);
        }
    }

    @Override
    public void setCalendarZoom(float offset) {
        // Both bars get the same cut start position, so cut marks match in either orientation.
        dateSeekBar.setCutStartProgress(offset);
        landBottomControlView.getLandDateSeekBar().setCutStartProgress(offset);
    }

    @Override
    public void setCalendarHour(int windowIndex) {
        // Both bars are redrawn and the centre play button follows the presenter's playing flag.
        // The window index is not read.
        if (null != dateSeekBar) {
            dateSeekBar.refresh();
        }
        if (null != landBottomControlView.getLandDateSeekBar()) {
            landBottomControlView.getLandDateSeekBar().refresh();
        }
        centerControlView.setPlayState(mPresenter.isPlaying());
    }

    @Override
    public void setCalendarLoading(boolean isVisible) {
        // Shows or hides the loading state on the date control.
        dateControlView.setLoading(isVisible);
    }

    @Override
    public void setCalendarOffset(float sliderOffset) {
        // Sets the cut stop position on both bars.
        dateSeekBar.setCutStopProgress(sliderOffset);
        landBottomControlView.getLandDateSeekBar().setCutStopProgress(sliderOffset);
    }

    @Override
    public void showWarning(String warning) {
        // A null or empty warning puts the default video title back. Any other text replaces the
        // title.
        super.showWarning(warning);
        if (TextUtils.isEmpty(warning)) {
            titleBar.setTitleTextCenter(getResources().getString(StringRes.home_menu_video));
        } else {
            titleBar.setTitleTextCenter(warning);
        }
    }

    @Override
    public void setTalkEnabled(boolean enabled) {
        super.setTalkEnabled(enabled);
        // Talk state is mirrored to the portrait and landscape bottom bars after the base has
        // handled it.
        bottomControlView.setTalkEnabled(enabled);
        landBottomControlView.setTalkEnabled(enabled);
    }

    @Override
    public long getCurrentOnPlayTime() {
        // Returns the base class's playTime. The device-sleep wake-up in onMessageEvent seeks back
        // to it.
        return playTime;
    }

    @Override
    protected void onFirstLayout() {
        // The arguments reach the presenter only once the base reports the first layout, after
        // initView has built every view.
        mPresenter.dispatchBundleData(getArguments());
    }


    @Override
    public void setCalendarDays(boolean configGot, List<Integer> channelIdList) {
        // Each call removes any existing picture-in-picture window and builds a new one for the
        // given channel ids. configGot is not read.
        if (floatPlayWindow != null) {
            rootView.removeView(floatPlayWindow);
        }
        floatPlayWindow = new FloatPlayWindow(getActivity());
        floatPlayWindow.setChannelIds(channelIdList);
        RelativeLayout.LayoutParams layoutParams;
        if (AppContext.getAppProvider().isPad()) {
            layoutParams = new RelativeLayout.LayoutParams(UIUtils.dp2px(mContext, FloatPlayWindow.PAD_WIDTH_DP), UIUtils.dp2px(mContext, FloatPlayWindow.PAD_HEIGHT_DP));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(UIUtils.dp2px(mContext, FloatPlayWindow.WIDTH_DP), UIUtils.dp2px(mContext, FloatPlayWindow.HEIGHT_DP));
        }
        // Anchored to the bottom-right corner of the play window container, with a larger size on
        // tablets.
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, IdRes2.play_window_container);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, IdRes2.play_window_container);
        rootView.addView(floatPlayWindow, layoutParams);
        // On a phone in landscape the new window is added but kept invisible.
        // onConfigurationChanged shows it again in portrait.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !AppContext.getAppProvider().isPad()) {
            floatPlayWindow.setVisibility(View.INVISIBLE);
            floatPlayWindow.setPlayWindowVisibility(View.INVISIBLE);
        } else {
            floatPlayWindow.setVisibility(View.VISIBLE);
            floatPlayWindow.setPlayWindowVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCalendarInfo(String calendarTitle, String calendarSubTitle, int calendarType) {
        // Passes the title, subtitle and type straight to the date control view.
        dateControlView.setInfo(calendarTitle, calendarSubTitle, calendarType);
    }

    @Override
    public void onPlayStatus(final int winIndex, final int errorCode) {
        // The base handles the status first. The view work is posted to the handler so it runs on
        // the main thread.
        LogHelper.d(TAG, "enter PlaybackFragment.notifyPlayResult, winIndex:" + winIndex + ", errorCode:" + errorCode, null);
        super.onPlayStatus(winIndex, errorCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only code 1000 marks the window as playing in the presenter. Every other code
                // marks it as not playing.
                mPresenter.updatePlayState(winIndex, errorCode == 1000);
                // These two codes only bring back the window's play button. Each other code goes
                // to the switch, and codes not listed there do nothing more.
                if (errorCode != -2147483269 && errorCode != 1007) {
                    switch (errorCode) {
                        case 1000:
                            // The static completion listener is read into a local first, so a null
                            // check and a call see the same object.
                            PlaybackCallbacks.CompletionListener listener = PlaybackCallbacks.completionListener;
                            if (listener != null) {
                                listener.onComplete();
                            }
                            resetPlayback();
                            break;
                        case 1001:
                            // This path runs only when the presenter says an error should be shown
                            // for this window. The window's play button comes back, the window is
                            // hidden, and the volume and speed panels close.
                            if (mPresenter.shouldShowError(winIndex)) {
                                if (mPresenter.getWindowView(winIndex) != null) {
                                    mPresenter.getWindowView(winIndex).setPlayButtonVisible(true);
                                }
                                mPresenter.hideWindow(winIndex);
                                PlaybackCallbacks.CompletionListener listener1 = PlaybackCallbacks.completionListener;
                                if (listener1 != null) {
                                    listener1.onComplete();
                                }
                                hideVolumeView();
                                hideSpeedView();
                            }
                            break;
                        case 1002:
                            hideVolumeView();
                            // Resets both control views and the speed panel. The speed reset is
                            // skipped when speedSetView is null.
                            centerControlView.reset();
                            landBottomControlView.reset();
                            if (speedSetView != null) {
                                speedSetView.resetSpeed();
                                hideSpeedView();
                            }
                            break;
                        case 1003:
                            mPresenter.hideWindow(winIndex);
                            if (mPresenter.getWindowView(winIndex) != null) {
                                mPresenter.getWindowView(winIndex).setPlayButtonVisible(true);
                            }
                            hideVolumeView();
                            hideSpeedView();
                            break;
                        case 1004:
                        case 1005:
                            // Shows the numeric code as the window's status text together with the
                            // failed state.
                            mPresenter.hideWindow(winIndex);
                            if (mPresenter.getWindowView(winIndex) != null) {
                                mPresenter.getWindowView(winIndex).setStatusText(String.valueOf(errorCode));
                                mPresenter.getWindowView(winIndex).showFailed();
                            }
                            break;
                        default:
                            break;
                    }
                } else if (mPresenter.getWindowView(winIndex) != null) {
                    mPresenter.getWindowView(winIndex).setPlayButtonVisible(true);
                }
            }
        });
    }

    public void showPeriodPicker() {
        // Reports the filter event, then opens the date and type picker with request code 307.
        // onActivityResult applies the choice.
        DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.playback_screening.toString());
        Intent intent = new Intent(getActivity(), PlaybackDateActivity.class);
        PBExtandInfo pbExtandInfo = mPresenter.getPbExtendInfo(PlayConfig.invalidValue);
        WindowInfo windowInfo = mPresenter.getWindowInfo(mPresenter.getWindowCount());
        boolean isNorthAmerica = mPresenter.isNorthAmericaDevice(mPresenter.getWindowCount());
        boolean isPaasDev = false;
        boolean isNeedHide;
        // For a cloud device, the human-and-vehicle filter is hidden unless the device or channel
        // has the "VideoMotionSMD" ability; see hasChannelAbility. A platform value of 2 or more
        // marks it as PaaS. For a local device the filter stays visible, and with no window info
        // or no device it is hidden.
        if (windowInfo != null && windowInfo.getDevice() != null && windowInfo.getDevice().isFromCloud()) {
            DeviceEntity deviceEntity = windowInfo.getDevice().getCloudDevice();
            isPaasDev = deviceEntity.getDevPlatform() >= 2;
            isNeedHide = !hasChannelAbility(deviceEntity, (windowInfo.getChannel() != null ? windowInfo.getChannel().getChannelEntity() : null), "VideoMotionSMD");
        } else {
            isNeedHide = windowInfo == null || windowInfo.getDevice() == null || windowInfo.getDevice().isFromCloud();
        }

        Bundle bundle = new Bundle();
        // The date and record type come from the presenter's extend info for
        // PlayConfig.invalidValue. onActivityResult reads both back from the result under the same
        // keys.
        bundle.putSerializable("seria_param", pbExtandInfo.getDate());
        bundle.putSerializable("type", pbExtandInfo.getPbRecordType());
        bundle.putBoolean("bool_param", mPresenter.getBoolParam(PlayConfig.invalidValue));
        bundle.putBoolean("is_need_hide_smdHumanAndVehicle", isNeedHide);
        bundle.putInt("select_window_index", mPresenter.getWindowCount());
        // Device, PaaS, region and channel extras are added only when window info exists. The
        // picker receives them without these keys otherwise.
        if (windowInfo != null) {
            bundle.putSerializable("devSN", windowInfo.getDevice());
            bundle.putBoolean("is_paas", isPaasDev);
            bundle.putBoolean("is_northAmerica_device", isNorthAmerica);
            bundle.putInt("channelNum", windowInfo.getChannelNum());
        }
        intent.putExtra("seria_param", bundle);
        startActivityForResult(intent, 307);
        // Phones slide the picker up and lock to portrait, and onResume later returns them to
        // sensor orientation. Tablets fade instead.
        if (getActivity() != null && !AppContext.getAppProvider().isPad()) {
            getActivity().overridePendingTransition(AnimRes.slide_in_bottom, AnimRes.slide_out_bottom);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getActivity() != null) {
            getActivity().overridePendingTransition(AnimRes.fade_in, AnimRes.fade_out);
        }
    }

    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(windowIndex, clickType);
        // An empty window opens a single-select device list, whose variant depends on queue, door
        // or normal mode. Refresh plays that window again, and replay replays through the
        // presenter.
        if (clickType == WindowOperationDispatcher.WinClickType.open) {
            if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataFormParam)) {
                mPresenter.openDeviceList("open_one_only_camera");
            } else if (PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(dataFormParam)) {
                mPresenter.openDeviceList("singleopen_door");
            } else {
                mPresenter.openDeviceList("singleopen");
            }
        } else if (clickType == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.play(windowIndex);
        } else if (clickType == WindowOperationDispatcher.WinClickType.replay) {
            mPresenter.replay();
        }
    }

    @Override
    public void setCalendarEnabled(boolean enabled) {
        // Disabling hides the date control and the record button, and it moves the seek bar down
        // by a 34 dp top margin. The margin is only set here, when disabling.
        dateControlView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        recordBtn.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (!enabled) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dateSeekBar.getLayoutParams();
            layoutParams.topMargin = UIUtils.dp2px(getContext(), 34);
            dateSeekBar.setLayoutParams(layoutParams);
        }
        bottomControlView.setDateEnabled(enabled);
    }

    @Override
    public void onStopTrackingTouch(DateSeekBar seekBar, final long curSeconds, final int winIndex) {
        LogHelper.d(TAG, "PlaybackFragment.onStopTrackingTouch, curSeconds:" + curSeconds + ", winIndex:" + winIndex, null);
        // Any seek ends the current cut start, so the stop button is disabled until a new start is
        // marked.
        cutStopBtn.setEnabled(false);
        cutStopBtn.setAlpha(76);
        mPresenter.seekToTime(curSeconds);
        // The tracking flag stays true for 300 ms after the seek, so position updates in that time
        // don't pull the bar back.
        handler.postDelayed(new Runnable() { //延迟一定的时间后设置跟踪touch动作结束
            @Override
            public void run() {
                isTrackingTouch = false;
            }
        }, 300);
    }

    @Override
    public void updateTimeAndStamp(final int winIndex, final long stopTime, final long startTime) {
        super.updateTimeAndStamp(winIndex, stopTime, startTime);
        // While the user is pressing either bar, playback time is not shown on them.
        if (dateSeekBar.isPressed() || landBottomControlView.getLandDateSeekBar().isPressed()) {
            //不刷新,该幕布表示正在移动中
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the selected window moves the bars. Updates from other windows are dropped.
                if (winIndex != playWindow.getSelectedWindowIndex()) {
                    return;
                }
                if (isTrackingTouch) { //如果正在跟踪touch中,直接返回
                    return;
                }
                // stopTime is turned into bar progress by the presenter, and the same value is
                // given to both bars.
                float calendarZoom = mPresenter.getProgressByTime(stopTime);
                dateSeekBar.setProgress(calendarZoom);
                landBottomControlView.getLandDateSeekBar().setProgress(calendarZoom);
            }
        });
    }

    @Override
    public void onScrollChanged(DateSeekBar seekBar, float offset, float zoom) {
    }

    @Override
    public void onSeekTo(DateSeekBar seekBar, float progress) {
        // Unlike onStopTrackingTouch, this clears the tracking flag at once with no delay.
        mPresenter.seekToProgress(progress);
        isTrackingTouch = false;
    }

    @Override
    public void clearCalendar() {
        // On tablets this closes the landscape bar's panels. On phones it does nothing.
        if (AppContext.getAppProvider().isPad()) {
            landBottomControlView.hidePanels();
        }
    }

    public void togglePageTips() {
        // Any pending auto-hide is cancelled first. Showing the tips starts a new timeout, while
        // hiding them leaves none pending.
        handler.removeCallbacks(hidePageTipsRunnable);
        if (pageTips.getVisibility() == View.VISIBLE) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hidePageTipsRunnable, PlayConfig.timeoutMillis);
        }
    }

    public void refreshPageTips() {
        // Pages are shown 1-based. For example, window index 0 of 4 pages shows page 1 of 4. With
        // one page the tips are hidden. Unlike updatePageTips, this shows the tips in either
        // orientation, and it also asks the presenter to start playback.
        int selectPage = mPresenter.getWindowIndex() + 1;
        int totalPage = mPresenter.getWindowCount2();
        LogUtil.d(TAG, "setPageTips currentPage:" + selectPage + "--totalPages:" + totalPage);
        pageTips.setPages(totalPage, selectPage, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        handler.removeCallbacks(hidePageTipsRunnable);
        if (totalPage == 1) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hidePageTipsRunnable, PlayConfig.timeoutMillis);
        }
        startPlayback();
    }

    @Override
    public void setPlaybackDate(Date selectDay) {
        // The new start date is a copy set to midnight, so selectDay itself is not changed. Both
        // bars start there.
        super.setPlaybackDate(selectDay);
        Date date = new Date(selectDay.getTime());
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        if (null != dateSeekBar) {
            dateSeekBar.setStartDate(date);
        }
        if (null != landBottomControlView.getLandDateSeekBar()) {
            landBottomControlView.getLandDateSeekBar().setStartDate(date);
        }
    }

    @Override
    public void setWindowTitle(final int winIndex, final String map) {
        // The log tag is passed as it stands. The window work is posted to the main thread.
        LogUtil.i("V1.98.001", "PlaybackFragment onIVSInfo winIndex: " + winIndex + ",postInfo : " + map);
        handler.post(new Runnable() {
            @Override
            public void run() {
                BaseCustomView customView = mPresenter.getWindowView(winIndex);
                LogUtil.i("V1.98.001", "PlaybackFragment onIVSInfo customView: " + customView);
                if (customView != null) {
                    // IVS info is drawn when this window is playing, or when exactly one window is
                    // playing. Otherwise it is hidden.
                    boolean isMaxWinModel = mPresenter.isWindowPlaying(winIndex);
                    LogUtil.i("V1.98.001", "PlaybackFragment onIVSInfo isWindowMax: " + isMaxWinModel);
                    if (isMaxWinModel || mPresenter.getPlayingCount() == 1) {
                        customView.showIvsInfo(map);
                    } else {
                        customView.hideIvsInfo();
                    }
                }
            }
        });
    }

    public void updatePageTips() {
        // Same count as refreshPageTips, but the tips are shown only in portrait. In landscape
        // with more than one page their visibility is left as it was. It also starts playback.
        int currentPage = mPresenter.getWindowIndex() + 1;
        int totalPages = mPresenter.getWindowCount2();
        LogUtil.d(TAG, "setPageTips currentPage:" + currentPage + "--totalPages:" + totalPages);
        pageTips.setPages(totalPages, currentPage, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        handler.removeCallbacks(hidePageTipsRunnable);
        if (totalPages == 1) {
            pageTips.setVisibility(View.GONE);
        } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hidePageTipsRunnable, PlayConfig.timeoutMillis);
        }
        startPlayback();
    }

    @Override
    public void setPlaybackEnabled(boolean offline) {
        // The value is passed as it stands as the touch flag for both bars. onSelectWinIndexChange
        // passes !isFrozen().
        dateSeekBar.setCanTouch(offline);
        landBottomControlView.getLandDateSeekBar().setCanTouch(offline);
    }

    @Override
    public void showPlaybackTime(final int winIndex, final int errorCode, int channelId) {
        LogHelper.d(TAG, "enter PlaybackFragment.notifyQueryRecordResult, winIndex:" + winIndex +
                ", result:" + errorCode + ", channelId:" + channelId, null);
        // Tells the presenter the record query for this window is done, before any error handling.
        mPresenter.onQueryRecordFinished(winIndex);

        // The message gets "-device-channel" appended when both can be found. For example, "error"
        // becomes "error-Cam1-Channel 2".
        String error = AppContext.getAppProvider().getErrorMessage(errorCode, getActivity());

        WindowInfo windowInfo = mPresenter.getWindowInfo(winIndex);
        if (windowInfo != null) {
            Device device = PlayHelper.getWindowDevice(windowInfo);
            Channel channel = PlayHelper.getWindowChannel(windowInfo);

            if (device != null && channel != null) {
                error = error + "-" + device.getDeviceName() + "-" + channel.getName();
            }
        }

        // Code 201 is reported through onPlayResult as 1005. Every other query result is reported
        // as 8002.
        if (201 == errorCode) {
            onPlayResult(winIndex, 1005, error);
        } else {
            onPlayResult(winIndex, 8002, error);
        }
    }

    /**
     * 更新底部云服务按钮状态
     */
    public void updateCloudButtonState() {
        // The button is fully enabled only when the presenter reports cloud storage for
        // PlayConfig.invalidValue. Otherwise it is disabled at half alpha.
        if (mPresenter.isCloudStorageEnabled(PlayConfig.invalidValue)) {
            goCloudStorageBtn.setEnabled(true);
            goCloudStorageBtn.setAlpha(1f);
        } else {
            goCloudStorageBtn.setEnabled(false);
            goCloudStorageBtn.setAlpha(0.5f);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The screen mode is set first, because updateWindowLayout and applyScreenLayout below
        // read it. In landscape the title, cloud layout and page tips are hidden, and any pending
        // tip hide is cancelled.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            AppContext.getPlayProvider().onLandscape(this);
            cloudStorageLayout.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            landBottomControlView.resetVisibility();
            handler.removeCallbacks(hidePageTipsRunnable);
            pageTips.setVisibility(View.GONE);
            if (floatPlayWindow != null) {
                // A phone hides picture-in-picture in landscape, while a tablet keeps it visible.
                if (!AppContext.getAppProvider().isPad()) {
                    floatPlayWindow.setVisibility(View.INVISIBLE);
                    floatPlayWindow.setPlayWindowVisibility(View.INVISIBLE);
                } else {
                    floatPlayWindow.setVisibility(View.VISIBLE);
                    floatPlayWindow.setPlayWindowVisibility(View.VISIBLE);
                }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏隐藏云服务
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            // In portrait the title comes back only in door or queue mode or when opened from the
            // index, the same rule as initData.
            if (isDoorOrPreviewMode || isFromIndex) {
                titleBar.setVisibility(View.VISIBLE);
            }
            cloudStorageLayout.setVisibility(View.GONE);
            if (floatPlayWindow != null) {
                floatPlayWindow.setVisibility(View.VISIBLE);
                floatPlayWindow.setPlayWindowVisibility(View.VISIBLE);
            }
        }
        updateWindowLayout();
        applyScreenLayout();
        // The base is told last, after this class's layout matches the new orientation.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onBackPressed() {
        Configuration config = getResources().getConfiguration();
        // In landscape, back is handled here through forceLandscape and goes no further.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            forceLandscape();
            return true;
        }
        return super.onBackPressed();
    }

    private void updateWindowLayout() {
        // The current display size is read, so this must run after the orientation has changed.
        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        int windowHeight = getResources().getDisplayMetrics().heightPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            int topHeight = getResources().getDimensionPixelOffset(DimenIds.common_title_height_44dp);
            int bottomHeight = getResources().getDimensionPixelOffset(DimenIds.playback_controlbar_height);
            int datePartHeight = getResources().getDimensionPixelOffset(DimenIds.common_menu_height);
            // Portrait gives the window area the full width and a 4:3 height. For example, a 1080
            // px wide screen gives 810 px.
            layoutParams.height = (int) (windowWidth * 0.75f);
            layoutParams.width = windowWidth;
        } else {
            // -1 is MATCH_PARENT, so in landscape the window area fills its parent.
            layoutParams.height = -1;
            layoutParams.width = -1;
        }
        playWindowContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.cut_start) {
            // Marks the cut start at the presenter's time range. The tag is then set to 1 so the
            // stop button can be enabled while playing.
            mPresenter.updateTimeRange();
            cutStartBtn.setTag(1);
            updateCutStopButton(mPresenter.isPlaying());
        } else if (id == IdRes2.cut_stop) {
            // Cutting goes through the presenter. showCalendarRange is the dialog this class shows
            // for a cut time range.
            mPresenter.cutVideo();
        } else if (id == IdRes2.cut_close) {
            hideCalendar();
        } else if (id == IdRes2.playback_go_help) {
            LaunchHelper.openHelp(getActivity());
        } else if (id == IdRes2.playback_go_cloud_storeage) {
            mPresenter.goCloudStorage();
        } else if (id == IdRes2.playback_record) {
            // Reports the footage event before the presenter opens the record page.
            DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.playback_footage.toString());
            mPresenter.openRecord();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Id 0 is the left back button and id 2 the right device-list button. Other ids are
            // ignored.
            case 0:
                //左上角的返回按钮
                if (isFromIndex) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;

            case 2:
                LogHelper.d(TAG, "PlaybackFragment, playback continue, goto device list activity...", null);

                // The right button opens a multi-select list, except in door mode, which opens the
                // same single-door list as onWindowClick.
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataFormParam)) {
                    mPresenter.openDeviceList("open_multi_only_camera");
                } else if (PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(dataFormParam)) {
                    mPresenter.openDeviceList("singleopen_door");
                } else {
                    mPresenter.openDeviceList("multiopen");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onMoveWindowEnd(int winIndex, float x, float y) {
        // While the activity is finishing, the drag is consumed and nothing else happens.
        if (getActivity().isFinishing()) {
            return true;
        }
        // The popup is selected when onMovingWindow saw the finger reach the delete strip. The
        // dragged window is then closed and cleared, and the selection moves to the presenter's
        // current window. The date control shows that window's date and type.
        if (popWindow != null && popWindow.getContentView().isSelected()) {
            mPresenter.closeWindow(winIndex);
            mPresenter.setSelectedWindow(mPresenter.getWindowCount());
            setCalendarHour(winIndex);
            mPresenter.clearWindow(winIndex);
            PBExtandInfo windowInfo = mPresenter.getPbExtendInfo(winIndex);
            showCalendarInfo(TimeUtils.date2String(windowInfo.getDate(), "yyy-MM-dd"),
                    windowInfo.getPbRecordType().getRecordTypeStr(), windowInfo.getPbRecordType().getRecordType());
            popWindow.dismiss();
        } else {
            // A drag that ends outside the delete strip is handed to the base, after any popup has
            // been dismissed.
            if (popWindow != null) {
                popWindow.dismiss();
            }
            return super.onMoveWindowEnd(winIndex, x, y);
        }
        return true;
    }

    @Override
    public void onStartTrackingTouch(DateSeekBar seekBar, float offset, float zoom) {
        // Blocks position updates from updateTimeAndStamp and cancels any half-made cut before the
        // presenter starts the seek.
        isTrackingTouch = true;
        cutStopBtn.setEnabled(false);
        cutStopBtn.setAlpha(76);
        mPresenter.onSeekStart();
    }

    @Override
    public void onPageChange(int newPage, int oldPage, final int windowCount) {
        super.onPageChange(newPage, oldPage, windowCount);
        LogUtil.d(TAG, "onPageChange is enter newPage:" + newPage + "--prePage:" + oldPage + "--type:" + windowCount);

        // When the page change reports 2 windows, fisheye and record-cut modes are left through
        // posted calls. These run after the rest of this method.
        if (windowCount == 2) {
            if (mPresenter.getWindowMode() == PlayHelper.WindowMode.fisheye) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.exitFishEyeMode(mPresenter.getWindowCount());
                    }
                });
            } else if (mPresenter.getWindowMode() == PlayHelper.WindowMode.recordcut) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.cancelSeek();
                    }
                });
            }
        }
        mPresenter.onPageChanged();
        // updatePageTips also calls startPlayback, so every page change starts playback for the
        // new page.
        updatePageTips();
    }

    @Override
    public void onWindowSelected(int winIndex) {
        LogHelper.d(TAG, "PlaybackFragment.onWindowSelected, winIndex:" + winIndex +
                ", mIsLandBottomControlViewShow:", null);
        super.onWindowSelected(winIndex);
        // In landscape, a selection that did not change the index toggles the landscape bar and
        // the page tips. If the bar was gone while the tips showed, the tips are hidden first so
        // togglePageTips shows them again with a fresh timeout. Otherwise the page tips are
        // refreshed.
        if (!winIndexSelectChanged && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            if (landBottomControlView.getVisibility() == View.GONE) {
                if (pageTips.getVisibility() == View.VISIBLE) {
                    handler.removeCallbacks(hidePageTipsRunnable);
                    pageTips.setVisibility(View.GONE);
                }
            }
            landBottomControlView.toggleVisibility();
            togglePageTips();
        } else {
            refreshPageTips();
        }
        // The base flag is cleared after each selection, so the next tap on the same window counts
        // as unchanged.
        winIndexSelectChanged = false;
    }

    @Override
    public void onSelectWinIndexChange(int newIndex, int oldIndex) {
        LogHelper.d(TAG, "PlaybackFragment.onSelectWinIndexChange, newWinIndex:" + newIndex +
                ", oldWinIndex:" + oldIndex, null);
        super.onSelectWinIndexChange(newIndex, oldIndex);
        // The presenter's selection is set before the timeline and date control are read for the
        // new index.
        mPresenter.setSelectedWindow(newIndex);
        setCalendarDay(newIndex);
        PBExtandInfo windowInfo = mPresenter.getPbExtendInfo(newIndex);
        showCalendarInfo(TimeUtils.date2String(windowInfo.getDate(), "yyy-MM-dd"),
                windowInfo.getPbRecordType().getRecordTypeStr(), windowInfo.getPbRecordType().getRecordType());
        // Play state, touch and speed controls are refreshed for the new window. The speed panel
        // is closed and the controls are reset, whatever state the window is in.
        setPtzEnabled(mPresenter.isPlaying());
        setPlaybackEnabled(!mPresenter.isFrozen());
        setPlaybackSpeed(newIndex);
        // 未播放、异常状态等各种模式下，一律保证隐藏面板和恢复正常模式
        hideSpeedView();
        resetPlayback();
    }

    /**
     * 刷新速度
     *
     * @param winIndex 窗口ID
     */
    @Override
    public void setPlaybackSpeed(int winIndex) {
        // Also refreshes the cloud button, so every window change updates it as well.
        updateCloudButtonState();
        // The same rate-support flag goes to all three control views. Only the centre view gets
        // the region flag.
        boolean isSupportRate = mPresenter.isSupportRate(winIndex);
        centerControlView.setSupportRate(isSupportRate);
        bottomControlView.setSupportRate(isSupportRate);
        landBottomControlView.setSupportRate(isSupportRate);

        boolean bNorthAmerica = mPresenter.isNorthAmericaDevice(winIndex);
        centerControlView.setNorthAmerica(bNorthAmerica);
        bottomControlView.setRateEnabled(isSupportRate);
        landBottomControlView.setRateEnabled(isSupportRate);
    }

    @Override
    protected void initPlayViews(View view) {
        //固定采用4*4画面
        mPresenter.bindWindow(4, 4, playWindow);
    }

    @Override
    public void setStreamEnabled(boolean threeStream) {
        super.setStreamEnabled(threeStream);
        // Rate support is read for the presenter's current window, not for a passed index.
        boolean supportRate = mPresenter.isSupportRate(mPresenter.getWindowCount());
        bottomControlView.setStreamState(threeStream, supportRate);
        landBottomControlView.setStreamState(threeStream, supportRate);
    }

    @Override
    protected void startPlayback() {
        // The flag is passed as false to the presenter.
        mPresenter.startPlay(false);
    }

    @Override
    public void resetPlayback() {
        centerControlView.reset();
        landBottomControlView.reset();
    }

    @Override
    public void showTimeline() {
        // The timeline request opens the date and type picker.
        showPeriodPicker();
    }

    @Override
    public void setPtzEnabled(boolean playing) {
        super.setPtzEnabled(playing);
        // After the base, every play, record, stream, cloud and record-enable control is updated
        // from the presenter, for both orientations. The stream state follows isFrozen.
        centerControlView.setPlayState(mPresenter.isPlaying());
        bottomControlView.setRecordState(mPresenter.isCurrentWindowRecording());
        setStreamEnabled(mPresenter.isFrozen());
        updateCloudButtonState();
        setRecordBtnEnabled(mPresenter.isRecordEnabled(PlayConfig.invalidValue));

        //横屏
        landBottomControlView.setPlayState(mPresenter.isPlaying());
        landBottomControlView.setRecordState(mPresenter.isCurrentWindowRecording());
        updateCutStopButton(playing);
    }

    private void updateCutStopButton(boolean playing) {
        // The stop button is enabled only while playing, only if it is visible, and only after a
        // start mark, meaning tag 1. cutStartBtn is null before initMenuViews.
        if (playing && cutStartBtn != null) {
            if (cutStopBtn.getVisibility() == View.VISIBLE && ((Integer) cutStartBtn.getTag()) == 1) {
                cutStopBtn.setEnabled(true);
                // Restores the full image alpha that setAlpha(76) dimmed.
                cutStopBtn.setImageAlpha(255);
            }
        }
    }

    @Override
    public float getCalendarZoom() {
        // Reads only the portrait bar's progress.
        return dateSeekBar.getProgress();
    }

    @Override
    public void setWindowIds(List<Integer> channelIds, String type) {
        // After the channels are added, orientation is locked to the presenter's current mode.
        // onResume releases it again on phones.
        AppContext.getUiActionProvider().addChannelsToFragment(this, channelIds, type, true);
        getActivity().setRequestedOrientation(mPresenter.getScreenMode() != PlayHelper.ScreenMode.port
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    public void showCalendarRange(String startTime, String endTime) {
        CommonAlertDialogWithTitle.Builder builder = new CommonAlertDialogWithTitle.Builder(getActivity());
        // The two times are shown on two lines, each after its localized label.
        String msg = getString(StringRes.pb_start_time) + ": " + startTime + "\n" + getString(StringRes.pb_end_time) + ": " + endTime;
        builder.setRootViewWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setTile(StringRes.playback_download_cut_video_title).setMessage(msg)
                .setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialogWithTitle.OnClickListener() {

            @Override
            public void onClick(CommonAlertDialogWithTitle dialog, int whichButton) {
                // Confirm leaves cut mode first and then calls takeSnapshot on the presenter.
                hideCalendar();
                mPresenter.takeSnapshot();
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialogWithTitle.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialogWithTitle dialog, int whichButton) {
                // Cancel clears the marks on both bars and returns the cut buttons to the no-start
                // state, so a new start must be marked.
                dialog.dismiss();
                dateSeekBar.clearCut();
                landBottomControlView.getLandDateSeekBar().clearCut();
                cutStartBtn.setTag(0);
                cutStopBtn.setEnabled(false);
                cutStopBtn.setAlpha(76);
            }
        });
        builder.show();
    }

    @Override
    public void onPrepareSleepCountdown(int winIndex, int remainSeconds) {
        LogUtil.d("V1.99.200", " playback showPrepareSleepCountdownTip: ");
        // The first maxPrepareTipCount calls send a prepare-sleep event. After that, a call whose
        // window view exists shows the countdown there and doubles the limit. For example, calls 1
        // to 4 send events, call 5 shows the countdown and sets the limit to 8, calls 6 to 8 send
        // events, and call 9 shows it again.
        if (++prepareTipCount <= maxPrepareTipCount) {
            Bundle bundle = new Bundle();
            bundle.putInt("integer_param", winIndex);
            PlayHelper.sendEventWithBundle(PlayEvent.CODE_PREPARE_SLEEP, bundle);
        } else {
            BaseCustomView customView = mPresenter.getWindowView(winIndex);
            if (customView != null) {
                customView.showSleepCountdown(winIndex, remainSeconds);
                maxPrepareTipCount *= 2;
            }
        }

    }

    @Override
    public void onMemoryOverflow() {
        // Shows a toast about high memory use.
        showToastInfo(StringRes.text_play_used_memory_height);
    }

    @Override
    public void resetWindows() {
        super.resetWindows();
        // After the base reset, the bars are redrawn and fisheye mode is exited. Stream, play and
        // record states are cleared, the window mode returns to common, and the speed and volume
        // panels close.
        setCalendarHour(PlayConfig.invalidValue);
        mPresenter.exitFishEyeMode(mPresenter.getWindowCount());
        boolean supportRate = mPresenter.isSupportRate(mPresenter.getWindowCount());
        centerControlView.setPlayState(false);
        bottomControlView.setStreamState(false, supportRate);
        landBottomControlView.setStreamState(false, supportRate);
        mPresenter.setWindowMode(PlayHelper.WindowMode.common);
        refreshControls();
        hideSpeedView();
        hideVolumeView();
    }

    @Override
    public void hideCalendar() {
        // Clears the cut marks on both bars and swaps the cut menu back for the bottom controls.
        dateSeekBar.clearCut();
        bottomControlView.setVisibility(View.VISIBLE);
        playBackMenu.setVisibility(View.GONE);
        landBottomControlView.getLandDateSeekBar().clearCut();
        // The saved mode is read before it is overwritten with common, so this order must stay.
        mPresenter.setWindowMode(mPresenter.getSavedWindowMode());
        mPresenter.saveWindowMode(PlayHelper.WindowMode.common);
    }

    @Override
    public void next() {
        // The presenter moves one day forward, and any cut in progress is dropped.
        mPresenter.nextDay();
        hideCalendar();
    }

    @Override
    public void previous() {
        // The presenter moves one day back, and any cut in progress is dropped.
        mPresenter.previousDay();
        hideCalendar();
    }

    @Override
    public void refreshCalendar() {
        // Enters cut mode: the cut menu replaces the bottom bar, and the cut buttons start with no
        // start mark.
        bottomControlView.setVisibility(View.GONE);
        playBackMenu.setVisibility(View.VISIBLE);
        cutStartBtn.setTag(0);
        cutStopBtn.setEnabled(false);
        cutStopBtn.setAlpha(76);
    }

    /**
     * 设置录像按钮是否可用
     */
    public void setRecordBtnEnabled(boolean recordEnabled) {
        // Only the portrait record button is changed here.
        recordBtn.setEnabled(recordEnabled);
    }

    @Override
    public void setPlaybackRange(int winIndex, int channelId) {
        // The window's play state is stored again with the presenter's current flag, and both
        // control views are reset.
        mPresenter.updatePlayState(winIndex, mPresenter.isPlaying());
        centerControlView.setPlayState(mPresenter.isPlaying());
        landBottomControlView.setPlayState(mPresenter.isPlaying());
        centerControlView.reset();
        landBottomControlView.reset();
        if (mPresenter.getWindowView(winIndex) != null) {
            // The speed is cut to an int before the check, so any speed from 1 up to just under 2
            // clears the window's speed label. Any other speed is shown there.
            if ((int) mPresenter.getPlaySpeed() == 1) {
                mPresenter.getWindowView(winIndex).clearPlaySpeed();
            } else {
                mPresenter.getWindowView(winIndex).setPlaySpeed(winIndex, mPresenter.getPlaySpeed());
            }
        }
    }

    @Override
    public void showPlaybackBar() {

        // Opens the record info page. The extras are built much as in showPeriodPicker, plus the
        // extend info itself.
        Intent intent = new Intent(mContext, PlayBackRecordInfoActivity.class);
        PBExtandInfo windowInfo = mPresenter.getPbExtendInfo(PlayConfig.invalidValue);

        WindowInfo info = mPresenter.getWindowInfo(mPresenter.getWindowCount());
        boolean isNorthAmerica = mPresenter.isNorthAmericaDevice(mPresenter.getWindowCount());
        boolean isPaasDev = false;
        boolean isNeedHide = true;
        // A cloud device hides the smart filter unless it has the "VideoMotionSMD" ability. A
        // local device shows it, and with no window info or no device it is hidden.
        if (info != null && info.getDevice() != null && info.getDevice().isFromCloud()) {
            DeviceEntity deviceEntity = info.getDevice().getCloudDevice();
            isPaasDev = deviceEntity.getDevPlatform() >= 2;
            isNeedHide = !hasChannelAbility(deviceEntity, (info.getChannel() != null ? info.getChannel().getChannelEntity() : null), "VideoMotionSMD");
        } else if (info != null && info.getDevice() != null && info.getDevice().isFromCloud() == false) {
            isNeedHide = false;
        } else {
            isNeedHide = true;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("PBExtandInfo", windowInfo);
        bundle.putSerializable("seria_param", windowInfo.getDate());
        bundle.putSerializable("type", windowInfo.getPbRecordType());
        bundle.putBoolean("bool_param", mPresenter.getBoolParam(PlayConfig.invalidValue));
        // 是否需要隐藏设备智能功能
        bundle.putBoolean("is_need_hide_smdHumanAndVehicle", isNeedHide);
        bundle.putInt("select_window_index", mPresenter.getWindowCount());
        if (info != null) {
            // Integer.parseInt throws NumberFormatException if the channel id is not a decimal
            // integer.
            bundle.putInt("channelId", Integer.parseInt(info.getChannelId()));
            bundle.putSerializable("devSN", info.getDevice());
            bundle.putBoolean("is_paas", isPaasDev);
            bundle.putBoolean("is_northAmerica_device", isNorthAmerica);
            bundle.putInt("channelNum", info.getChannelNum());
            // The records are copied into a new list and left in WeakDataHolder under
            // "playback_record_infos" rather than put in the bundle. When there are none, nothing
            // is stored.
            List<NET_RECORDFILE_INFO> recordFileInfoList = mPresenter.getRecordList();
            if (recordFileInfoList != null && recordFileInfoList.size() > 0) {
                List<NET_RECORDFILE_INFO> recordList = new ArrayList<>();
                for (NET_RECORDFILE_INFO netRecordFileInfo : recordFileInfoList) {
                    recordList.add(netRecordFileInfo);
                }
                WeakDataHolder.getInstance().saveData("playback_record_infos", recordList);
            }
        }
        intent.putExtra("seria_param", bundle);

        goToActivity(intent);
        // Tablets return here, and phones are locked to portrait for the new page.
        if (getActivity() != null) {
            if (AppContext.getAppProvider().isPad()) {
                return;
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Phones go back to following the sensor whenever the fragment resumes, which undoes the
        // portrait locks set when other pages open.
        if (!AppContext.getAppProvider().isPad()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the playback layout without attaching it to the container.
        return inflater.inflate(LayoutRes.play_playback_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the picture-in-picture window from the root view so the reference is not kept
        // after destroy.
        if (floatPlayWindow != null && rootView != null) {
            rootView.removeView(floatPlayWindow);
            floatPlayWindow = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("PlayBack", "PlaybackFragment onActivityResult requestCode:" + requestCode
                + "--resultCode:" + resultCode);
        // 307 is the request code from showPeriodPicker. Any result with data is applied, whatever
        // the result code. All playback stops before the presenter switches to the chosen date and
        // type.
        if (requestCode == 307 && data != null) {
            PBRecordType type = (PBRecordType) data.getSerializableExtra("type");
            Date date = (Date) data.getSerializableExtra("seria_param");
            mPresenter.stopAll();
            mPresenter.updateDate(PlayConfig.invalidValue, date, type, true, false);
        }
    }

    @Override
    public void onMoveWindowBegin(int winIndex) {
        super.onMoveWindowBegin(winIndex);
        // The delete popup is offered only for non-push device types in common window mode.
        if (mPresenter.getDeviceType2() != PlayHelper.PlayDeviceType.alarmbox_push &&
                mPresenter.getDeviceType2() != PlayHelper.PlayDeviceType.common_push && mPresenter.getWindowMode() == PlayHelper.WindowMode.common) {
            showDeleteMenu();
        }
    }

    @Override
    public void onMovingWindow(int winIndex, float x, float y) {
        super.onMovingWindow(winIndex, x, y);
        if (popWindow != null && popWindow.isShowing()) {
            int[] pos = new int[2];
            playWindow.getLocationOnScreen(pos);
            // The popup is selected while the finger is within the popup's height of the play
            // window's top on screen. For example, with the window's top at 200 px and a 120 px
            // popup, any y up to 320 selects it. onMoveWindowEnd acts on that selection.
            if (y <= pos[1] + popWindow.getContentView().getHeight()) {
                popWindow.getContentView().setSelected(true);
            } else {
                popWindow.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public void onMessageEvent(BaseEvent rxBusEvent) {
        super.onMessageEvent(rxBusEvent);
        String eventStr = rxBusEvent.getCode();
        if (rxBusEvent instanceof PlayEvent) {
            // The open and close-float events are ignored when they arrive as a fast double click.
            if (PlayEvent.CODE_OPEN_MULTI.equalsIgnoreCase(eventStr)) {
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                mPresenter.openDeviceList("multiopen");
            } else if (PlayEvent.CODE_CLOSE_FLOAT_WINDOW.equalsIgnoreCase(eventStr)) {
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                //画中画界面关闭
                if (floatPlayWindow != null) {
                    rootView.removeView(floatPlayWindow);
                    floatPlayWindow = null;
                }
                // The close tip shows until the user acknowledges it. Its button then turns the
                // tip off in the app provider.
                if (AppContext.getAppProvider().isPipCloseTipEnabled()) {
                    new CommonAlertDialog.Builder(mActivity)
                            .setCancelable(false)
                            .setMessage(StringRes.picture_in_picture_close_tip)
                            .setPositiveButton(StringRes.common_button_know, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                    AppContext.getAppProvider().setPipCloseTipEnabled(false);
                                }
                            }).show();
                }
            } else if (PlayEvent.CODE_DEVICE_SLEEP.equals(eventStr)) {
                // Confirming the wake-up refreshes the controls, seeks back to the last play time
                // and sends the wake-up event. Cancel just closes the dialog.
                new CommonAlertDialogWithTitle.Builder(getActivity())
                        .setTile(StringRes.text_device_sleep_power_saving).setMessage(StringRes.text_confirm_wake_up_device)
                        .setPositiveButton(StringRes.common_confirm, new CommonAlertDialogWithTitle.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialogWithTitle dialog, int which) {
                                setPtzEnabled(true);
                                long currentTime = getCurrentOnPlayTime();
                                mPresenter.seekToTime(currentTime);
                                PlayHelper.sendEvent(PlayEvent.CODE_WAKE_UP);
                            }
                        })
                        .setNegativeButton(StringRes.common_cancel, null).show();
            }
        } else if ("CODE_QUERY_OVER".equals(eventStr)) {
            // This code is matched only for events that are not PlayEvents. The progress dialog is
            // hidden in every case.
            hideProgressDialog();
            // A cloud storage request waiting for the devices' cloud state goes on once that query
            // is over; the request is cleared first, so it runs once.
            if (mPresenter.isPendingRequest()) {
                mPresenter.cancelSeek();
                mPresenter.refreshWindowInfo(PlayConfig.invalidValue);
            }
        }
    }
}
