/*
 * Drives the phone live-preview screen: it inflates one preview layout, wires its top, center,
 * bottom and landscape control views and its pop windows to a PlayPresenter2, and turns the
 * presenter's PlaybackControlView callbacks and EventBus events into view changes. The presenter's
 * screen mode (port or land) decides which container, child-control host and pop-up each action
 * uses, and onConfigurationChanged sets that mode before it re-lays out the page. The PTZ, color
 * and fisheye child controls are attached and detached on demand, and each view's Boolean tag
 * records whether it is attached. resetWindows brings the page back to its baseline, and it runs
 * after pop windows close, after the selected window changes and for several events. Page tips
 * hide themselves after a timeout through a posted runnable, and the bottom-view countdowns run on
 * messageHandler.
 */
package com.mm.android.playphone.preview.camera;

import router.RouteNavigator;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.mobilecommon.utils.DHPerformanceEngine;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.BubbleTipWithHandleView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.CustomViewDragLayout;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.pageTips.PageTips;
import com.mm.android.playmodule.views.popwindow.CalendarPopWindow;
import com.mm.android.playmodule.views.popwindow.FavoritePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.preview.camera.controlviews.AlarmPopWindow;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomConfigView;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomExpandView;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFishEyeChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatLiteView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatView;
import com.mm.android.playphone.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomControlViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomPIRViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomRainBrushViewHor;

import java.util.Date;
import java.util.List;

import previewpop.PirPopWindow;
import previewpop.PtzPopWindow;
import previewpop.RainBrushPopWindow;
import previewpop.TalkPopWindow;

import talkview.TalkPopView;

import resources.AnimRes;
import resources.ColorRes;
import resources.DimenIds;
import resources.DrawableRes;
import resources.IdRes2;
import resources.LayoutRes;
import resources.StringRes;

import org.greenrobot.eventbus.EventBus;

import app.common.PlayConfig;
import app.contract3.PlaybackControlView;
import app.ixlarix.PlayPresenter2;

import sdk.AppContext;

import event.PlayEvent;

/**
 * The type parameter lets subclasses narrow the presenter type; initPresenter fills mPresenter
 * with a new PlayPresenter2 cast to T, so T must be PlayPresenter2 or a type that such an instance
 * satisfies.
 */
public class PreviewFragment<T extends PlayPresenter2> extends BasePreviewFragment<T> implements PlaybackControlView, CommonTitle.OnTitleClickListener, PlayBottomExpandView.ExpandListener, View.OnClickListener {

    private static final String TAG = PreviewFragment.class.getSimpleName();

    /**
     * Shows the current page of windows; every path that shows it also posts hideTipsRunnable with
     * PlayConfig.timeoutMillis, and every path that changes it removes the pending runnable first.
     */
    PageTips pageTips;

    /**
     * Inflated once per fragment instance; later onCreateView calls detach and return this same
     * view, so the init methods run only on the first creation.
     */
    View inflatedView;

    CustomViewDragLayout dragLayout;

    /**
     * Created in initView, unregistered and set to null in onUninit; setWindowState uses it
     * without a null check, so it must not be called after onUninit.
     */
    AlarmPopWindow alarmPopWindow;

    PtzPopWindow ptzPopWindow;

    RainBrushPopWindow rainBrushPopWindow;

    PirPopWindow pirPopWindow;

    TalkPopWindow talkPopWindow;

    PlayBottomRainBrushViewHor landRainBrushView;

    PlayBottomPIRViewHor landPirView;
    /**
     * The child control shown last by showColorControl or showPtzControl; removeChildControl(5)
     * detaches it, and dispatchControlType compares its control type to decide whether a repeated
     * PTZ type hides the layout.
     */
    private PlayChildControlView currentChildControl;
    /**
     * Created in initPreviewViews but attached only on demand; its tag must already hold a
     * Boolean, because every (boolean) cast of getTag() unboxes it.
     */
    private PlayChildControlView ptzChildControl;
    private PlayChildControlView colorChildControl;
    private PlayFishEyeChildControlView fishEyeChildControl;
    /**
     * Created on the first showTalkGuide run and reused after that; landscape layout and
     * onDestroyView dismiss it.
     */
    private PopupWindow talkGuidePopWindow;
    TalkPopView talkPopView;
    private CalendarPopWindow calendarPopWindow;
    /**
     * Date the message list is loaded for; showError and the calendar use it, and
     * MESSAGE_DATE_CHANGE_ACTION replaces it.
     */
    private Date messageDate = new Date();

    LinearLayout messageLayout;
    View dragView;
    View placeHolder;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; the
     * bottom views receive it in showCountdown, showControls and resetCountdown.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 3001 lets both bottom views advance their countdown and hands them this
                // handler.
                case 3001:
                    bottomControlView.tickCountdown(this);
                    landBottomControlView.tickCountdown(this);
                    break;
                // Message 3002 resets both countdowns through showEmpty.
                case 3002:
                    showEmpty();
                    break;
            }
        }

    };
    View popupLayout;
    /**
     * isViewActive stops the runnable from touching pageTips when it fires after the view has
     * gone.
     */
    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            if (isViewActive()) {
                if (pageTips != null) {
                    pageTips.setVisibility(View.GONE);
                }
            }
        }
    };

    CommonTitle commonTitle;

    View portraitControlContainer;

    RelativeLayout landControlContainer;

    FrameLayout portraitBottomContainer;

    View portraitOperateContainer;

    PlayTopControlView topControlView;
    /** The device the page was opened for (bundle "device"). */
    private Device device;

    PlayCenterControlLiteView centerControlView;

    PlayBottomExpandView bottomControlView;

    PlayBottomConfigView bottomConfigView;

    PlayFloatLiteView floatView;

    LinearLayout topControlContainer;

    PlayBottomControlViewHor landBottomControlView;

    RelativeLayout playWindowContainer;

    /**
     * With a null bundle the fragment has no arguments, which sends initData to showVideoSizeTip
     * and startPreview to restoreMemory or showWindowTips.
     */
    public static PreviewFragment newInstance(Bundle bundle) {
        PreviewFragment fragment = new PreviewFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * removeChildControl acts only on 1, 3, 5, 17 and 19, so of these five calls only 1, 17 and 5
     * change anything; the fisheye control (19) stays attached.
     */
    private void hideAllChildControls() {
        removeChildControl(16);
        removeChildControl(1);
        removeChildControl(17);
        removeChildControl(5);
        removeChildControl(18);
    }

    /**
     * The host is landControlContainer only in dark style with landscape mode, and
     * playWindowContainer otherwise, so the current screen mode picks the container that is
     * searched; clearing the tag lets the next show call attach the view again.
     */
    private void removeChildControl(int type) {
        if (type == 1 || type == 3) {
            if (AppContext.getAppProvider().isDarkStyle() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                landControlContainer.removeView(ptzChildControl);
                ptzChildControl.setTag(false);
            } else {
                playWindowContainer.removeView(ptzChildControl);
                ptzChildControl.setTag(false);
            }
        } else if (type == 5) {
            if (currentChildControl != null) {
                if (AppContext.getAppProvider().isDarkStyle() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                    landControlContainer.removeView(currentChildControl);
                } else {
                    playWindowContainer.removeView(currentChildControl);
                }
                currentChildControl.setTag(false);
            }
        } else if (type == 17) {
            floatView.hidePresetForMode(PlayFloatView.FloatMode.preset);
        } else if (type == 19) {
            playWindowContainer.removeView(fishEyeChildControl);
            fishEyeChildControl.setTag(false);
        }

    }

    /**
     * The control is attached only when its tag says it is detached, and removeView first makes
     * sure it is not already a child of that container before addView; the control type is applied
     * whether or not it was just attached.
     */
    private void showColorControl(int controlType) {
        if (!(boolean) colorChildControl.getTag()) {
            if (AppContext.getAppProvider().isDarkStyle() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                landControlContainer.removeView(colorChildControl);
                landControlContainer.addView(colorChildControl, colorChildControl.getViewParams());
            } else {
                playWindowContainer.removeView(colorChildControl);
                playWindowContainer.addView(colorChildControl, colorChildControl.getViewParams());
            }
            colorChildControl.setTag(true);
        }
        currentChildControl = colorChildControl;
        currentChildControl.setControlType(controlType);
    }

    /**
     * Same attach rule as showColorControl, applied to the PTZ control, which then becomes
     * currentChildControl.
     */
    private void showPtzControl(int controlType) {
        if (!(boolean) ptzChildControl.getTag()) {
            if (AppContext.getAppProvider().isDarkStyle() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                landControlContainer.removeView(ptzChildControl);
                landControlContainer.addView(ptzChildControl, ptzChildControl.getViewParams());
            } else {
                playWindowContainer.removeView(ptzChildControl);
                playWindowContainer.addView(ptzChildControl, ptzChildControl.getViewParams());
            }
            ptzChildControl.setTag(true);
        }
        currentChildControl = ptzChildControl;
        currentChildControl.setControlType(controlType);
    }

    /**
     * All child controls are detached first, so a repeated PTZ type works as a toggle: an event
     * with type 2 attaches the PTZ control with type 2; a second type 2 finds currentChildControl
     * still holding type 2 and still VISIBLE, hides the child layout and leaves the control
     * detached. Types 4 to 7 go to the color control, 17 to the preset float and 19 to the fisheye
     * control; any other value only hides.
     */
    private void dispatchControlType(int controlType) {
        hideAllChildControls();
        switch (controlType) {
            case 1:
            case 2:
            case 3:
                if (currentChildControl != null && (currentChildControl.getControlType() == controlType) && ptzChildControl.getVisibility() == View.VISIBLE) {
                    setChildLayoutVisible(false);
                } else {
                    setChildLayoutVisible(true);
                    showPtzControl(controlType);
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                showColorControl(controlType);
                break;
            case 17:
                floatView.showPresetForMode(PlayFloatView.FloatMode.preset);
                break;
            case 19:
                if (!(boolean) fishEyeChildControl.getTag()) {
                    playWindowContainer.removeView(fishEyeChildControl);
                    // The fisheye control gets layout params computed for the requested type, and
                    // onConfigurationChanged relies on this when it re-attaches the control after
                    // rotation.
                    playWindowContainer.addView(fishEyeChildControl, fishEyeChildControl.updateLayoutForScreen(controlType));
                    fishEyeChildControl.setTag(true);
                }
                fishEyeChildControl.setControlType(controlType);
                break;
        }
    }

    /**
     * Reads the presenter's screen mode, so the mode must be set before this runs, as
     * onConfigurationChanged does; resetWindows runs first so no pop-up or child control from the
     * old orientation survives.
     */
    private void updateLayoutForScreenMode() {
        resetWindows();
        ConstraintLayout.LayoutParams hintParams = (ConstraintLayout.LayoutParams) pageTips.getLayoutParams();
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            portraitControlContainer.setVisibility(View.GONE);
            landControlContainer.setVisibility(View.VISIBLE);
            // In landscape the title bar is hidden only in the light style; dark style keeps it
            // above the play window.
            if (!AppContext.getAppProvider().isDarkStyle()) {
                commonTitle.setVisibility(View.GONE);
            }
            landBottomControlView.refreshLayout();
            handler.removeCallbacks(hideTipsRunnable);
            pageTips.setVisibility(View.GONE);
            // In landscape the tips sit between the top of the play window and guide_top; the
            // portrait branch anchors them between guide_bottom and the bottom of the play window.
            hintParams.topToTop = IdRes2.play_window_container;
            hintParams.bottomToBottom = IdRes2.guide_top;
            pageTips.setBackGroud(DrawableRes.horizontal_switching_bg);
            messageLayout.setVisibility(View.GONE);
            dragView.setVisibility(View.GONE);
            placeHolder.setVisibility(View.GONE);
            popupLayout.setVisibility(View.GONE);
        } else {
            portraitControlContainer.setVisibility(View.VISIBLE);
            landControlContainer.setVisibility(View.GONE);
            commonTitle.setVisibility(View.VISIBLE);
            hintParams.bottomToBottom = IdRes2.play_window_container;
            hintParams.topToTop = IdRes2.guide_bottom;
            pageTips.setTextBackground(DrawableRes.livepreview_body_turn_page_bg);
            messageLayout.setVisibility(View.VISIBLE);
            dragView.setVisibility(View.VISIBLE);
            placeHolder.setVisibility(View.VISIBLE);
            popupLayout.setVisibility(View.VISIBLE);
            // The placeholder is anchored below the portrait control container again, since that
            // container becomes visible just above.
            ConstraintLayout.LayoutParams placeParams = (ConstraintLayout.LayoutParams) placeHolder.getLayoutParams();
            placeParams.topToBottom = IdRes2.portrait_control_container;
            placeHolder.setLayoutParams(placeParams);
        }
        // The changed constraints take effect only once the params are set back on the view.
        pageTips.setLayoutParams(hintParams);
    }

    /**
     * The code argument is not used; a window index with no view is ignored.
     */
    @Override
    public void showStatus(int windowIndex, int code, String message) {
        BaseCustomView view = mPresenter.getWindowView(windowIndex);
        if (view != null) {
            view.setStatusText(message);
            view.showFailed();
        }
    }

    /**
     * Each window is null-checked because the factory may return null; the calendar and the talk
     * pop view are not closed here.
     */
    @Override
    public void dismissPopups() {
        if (alarmPopWindow != null) {
            alarmPopWindow.hidePopup();
        }
        if (favPopWindow != null){
            favPopWindow.dismiss();
        }
        if (streamPopWindow != null){
            streamPopWindow.dismiss();
        }
        if (ptzPopWindow != null) {
            ptzPopWindow.dismiss();
        }
        if (pirPopWindow != null) {
            pirPopWindow.dismiss();
        }
        if (rainBrushPopWindow != null) {
            rainBrushPopWindow.dismiss();
        }
        if (talkPopWindow != null) {
            talkPopWindow.dismiss();
        }
    }

    @Override
    public void hideLoading() {
        if (!AppContext.getPreferenceProvider().isSimpleMode()) {
            mPresenter.getScreenMode();
        }
    }


    /**
     * The stored flag means the guide is still due; it stays true until the guide is dismissed,
     * whose listener sets it false, so the guide appears on every resume and rotation to portrait
     * until then.
     */
    private void showTalkGuide(final View view, final Context context) {
        boolean tipShowed = DssConfigPreferencesUtils.getInstance(context).getFirstTimeTalkTip();
        if (tipShowed) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (talkGuidePopWindow == null) {
                        // Both dimensions -1 are MATCH_PARENT, so the dimmed guide covers the
                        // screen.
                        talkGuidePopWindow = new PopupWindow(-1, -1);
                    }
                    // A fresh content view is inflated on each run, even when the window is
                    // reused.
                    View mView = (LayoutInflater.from(context)).inflate(LayoutRes.talk_guide_pop, null);
                    talkGuidePopWindow.setContentView(mView);
                    View popTalkView = mView.findViewById(IdRes2.pop_talk_view);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popTalkView.getLayoutParams();
                    int[] locations = new int[2];
                    view.getLocationOnScreen(locations);
                    int width = view.getWidth();
                    int height = view.getHeight();
                    // The bubble's top margin is the anchor's screen y minus half its height: an
                    // anchor at y 1500 and 120 px high gives a margin of 1440.
                    params.setMargins(0, locations[1] - height / 2, 0, 0);
                    popTalkView.setLayoutParams(params);
                    talkGuidePopWindow.setAnimationStyle(0);
                    ColorDrawable cd = new ColorDrawable(-0x80000000);
                    talkGuidePopWindow.setBackgroundDrawable(cd);
                    talkGuidePopWindow.setOutsideTouchable(true);

                    View popView = mView.findViewById(IdRes2.pop_add_root_view);
                    popView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            talkGuidePopWindow.dismiss();
                        }
                    });

                    talkGuidePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            DssConfigPreferencesUtils.getInstance(context).setFirstTimeTalkTip(false);
                        }
                    });

                    // In landscape the window is prepared but not shown, so the flag stays set and
                    // the guide is tried again later.
                    if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port)
                        talkGuidePopWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                }
            }, 100);
        }
    }

    /**
     * Loads the message list into message_fl for the window whose index is getWindowCount(); ids
     * and channel become strings by concatenation. Window info with no device changes nothing,
     * while missing window info loads the list with empty strings.
     */
    @Override
    public void showError() {
        WindowInfo wi = mPresenter.getWindowInfo(mPresenter.getWindowCount());
        if (wi != null) {
            final Device device = wi.getDevice();
            if (device != null) {
                final Fragment fragment = AppContext.getMessageProvider().createMessageFragment(
                        device.getId() + "",
                        device.getIp(),
                        device.getUid(),
                        wi.getChannelNum() + "", messageDate, true);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(IdRes2.message_fl, fragment);
                // Each call adds a back-stack entry, and commitAllowingStateLoss lets the commit
                // run even after the state was saved, at the cost of losing it on restore.
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        } else {
            final Fragment fragment = AppContext.getMessageProvider().createMessageFragment("", "", "", "", messageDate, true);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(IdRes2.message_fl, fragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void showEmpty() {
        bottomControlView.resetCountdown(messageHandler);
        landBottomControlView.resetCountdown(messageHandler);
    }

    /**
     * isAdded guards getResources, which needs an attached fragment; a non-empty tag enables item
     * 3 only while the presenter reports that settings are not shown.
     */
    @Override
    public void showWarning(String tag) {
        super.showWarning(tag);
        if (isAdded()) {
            if (TextUtils.isEmpty(tag)) {
                commonTitle.setTitleTextCenter(getResources().getString(StringRes.fun_preview));
                commonTitle.setTitleEnabled(false, 3);
            } else {
                commonTitle.setTitleTextCenter(tag);
                if (!mPresenter.isShowSettings()) {
                    commonTitle.setTitleEnabled(true, 3);
                }
            }
        }
    }

    private void initAlarmPopWindow() {
        alarmPopWindow = new AlarmPopWindow(getActivity());
    }

    /**
     * Needs mPresenter, so initPresenter must run first; the three child controls are created here
     * but not attached, and updateWindowLayout at the end needs playWindowContainer set just
     * above.
     */
    private void initPreviewViews(View view) {
        dragLayout = (CustomViewDragLayout) view.findViewById(IdRes2.root_view);
        playWindowContainer = (RelativeLayout) view.findViewById(IdRes2.play_window_container);
        portraitOperateContainer = view.findViewById(IdRes2.portrait_operate_container);
        portraitBottomContainer = view.findViewById(IdRes2.portrait_bottom_container);
        portraitControlContainer = view.findViewById(IdRes2.portrait_control_container);
        topControlView = view.findViewById(IdRes2.top_control_view);
        topControlView.setPresenter(mPresenter);
        centerControlView = view.findViewById(IdRes2.center_control_view);
        centerControlView.setPresenter(mPresenter);
        bottomControlView = view.findViewById(IdRes2.bottom_control_view);
        bottomControlView.setExpandListener(this);
        bottomControlView.setPresenter(mPresenter);
        bottomConfigView = view.findViewById(IdRes2.bottom_config_control_view);
        bottomConfigView.setPresenter(mPresenter);
        floatView = view.findViewById(IdRes2.float_container);
        floatView.setController(mPresenter);
        ptzChildControl = new PlayPtzChildControlView(getActivity());
        ptzChildControl.setController(mPresenter);
        colorChildControl = new PlayColorChildControlView(getActivity());
        colorChildControl.setController(mPresenter);
        fishEyeChildControl = new PlayFishEyeChildControlView(getActivity());
        fishEyeChildControl.setController(mPresenter);
        topControlContainer = view.findViewById(IdRes2.top_control_container);
        landBottomControlView = view.findViewById(IdRes2.land_bottom_control_view);
        landControlContainer = view.findViewById(IdRes2.land_control_container);
        landBottomControlView.setPresenter(mPresenter);
        landPirView = view.findViewById(IdRes2.land_pir_control_view);
        landPirView.setPresenter(mPresenter);
        landRainBrushView = view.findViewById(IdRes2.land_rainbrush_control_view);
        landRainBrushView.setPresenter(mPresenter);
        updateWindowLayout();
    }

    /**
     * The calendar button routes through onClick; updateLayoutForScreenMode later toggles the four
     * views stored here.
     */
    private void initMessageViews(View view) {
        view.findViewById(IdRes2.message_calendar).setOnClickListener(this);
        placeHolder = view.findViewById(IdRes2.place_holder);
        messageLayout = view.findViewById(IdRes2.message_layout);
        dragView = view.findViewById(IdRes2.drag_view);
        popupLayout = view.findViewById(IdRes2.popup_layout);
    }

    /**
     * The factory may return null, so listeners are set only on a real window; closing it brings
     * the page back to baseline before the window gets its own onDismissed call.
     */
    private void initPirPopWindow() {
        pirPopWindow = (PirPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.pir, true, null);
        if (pirPopWindow != null) {
            pirPopWindow.setPresenter(mPresenter);
            pirPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resetWindows();
                    pirPopWindow.onDismissed();
                }
            });
        }
    }

    /**
     * refreshPageTips at the end also calls startPlayback, so playback can start during view
     * initialization.
     */
    private void initPageTips(View view) {
        pageTips = view.findViewById(IdRes2.preview_pageTips);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pageTips.getLayoutParams();
        pageTips.setLayoutParams(params);
        pageTips.setTextBackground(DrawableRes.livepreview_body_turn_page_bg);
        pageTips.setTextColor(getResources().getColor(ColorRes.color_common_button_text));
        refreshPageTips();
    }

    /**
     * Closing the PTZ window runs resetWindows, as the rain-brush and talk windows below also do.
     */
    private void initPtzPopWindow() {
        ptzPopWindow = (PtzPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.ptz, true, null);
        if (ptzPopWindow != null) {
            ptzPopWindow.setPresenter(mPresenter);
            ptzPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resetWindows();
                }
            });
        }
    }

    private void initRainBrushPopWindow(){
        rainBrushPopWindow = (RainBrushPopWindow) popWindowFactory.createPopWindow(getActivity(),PopWindowFactory.PopWindowType.rainbrush,true,null);
        if (rainBrushPopWindow != null){
            rainBrushPopWindow.setPresenter(mPresenter);
            rainBrushPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resetWindows();
                }
            });
        }
    }

    private void initTalkPopWindow() {
        talkPopWindow = (TalkPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.talk, true, null);
        if (talkPopWindow != null) {
            talkPopWindow.setPresenter(mPresenter);
            talkPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resetWindows();
                }
            });
        }
    }

    /**
     * rightVisible is a flag: 0 hides the right button for alarm boxes. Item 3 starts
     * disabled until showWarning receives a title.
     */
    private void initTitle(View view) {
        // The alarm-box branch sets bgLeft to the same value as the default; only rightVisible
        // differs. talkingFlag switches the left icon to home, and dark style adds a black
        // background with light center text.
        commonTitle = view.findViewById(IdRes2.title);
        int bgLeft = AppContext.getAppProvider().isDarkStyle() ? DrawableRes.title_btn_back_white : DrawableRes.title_btn_back;
        int rightVisible = 1;
        if (mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox) {
            bgLeft = AppContext.getAppProvider().isDarkStyle() ? DrawableRes.title_btn_back_white : DrawableRes.title_btn_back;
            rightVisible = 0;
        }
        int bgRight = AppContext.getAppProvider().isDarkStyle() ? DrawableRes.title_dev_list_btn_white : DrawableRes.title_dev_list_btn;
        commonTitle.initView(bgLeft, bgRight, StringRes.fun_preview);
        commonTitle.setVisibleRight(rightVisible == 0 ? View.GONE : View.VISIBLE);
        if (talkingFlag) {
            commonTitle.setIconLeft(AppContext.getAppProvider().isDarkStyle() ? DrawableRes.common_nav_home_white_selector : DrawableRes.common_nav_home_selector);
        }
        commonTitle.setIconRight2(AppContext.getAppProvider().isDarkStyle() ? DrawableRes.common_nav_setting_n1 : DrawableRes.common_nav_setting_n);
        commonTitle.setTitleEnabled(false, 3);
        commonTitle.setOnTitleClickListener(this);
        if (AppContext.getAppProvider().isDarkStyle()) {
            commonTitle.setBackgroundColor(Color.BLACK);
            commonTitle.setTextColorCenter(ColorRes.color_common_button_text);
        }
    }

    /**
     * The cover of the window at index getWindowCount() receives the bundle's transitionName under
     * the same OS check that postpones the enter transition; that window view must exist, since
     * its cover is taken without a check.
     */
    private void setTransitionName(Bundle bundle) {
        String mSharedElementdata = bundle.getString("transitionName");
        T t = mPresenter;
        View view = ((PlayPresenter2) t).getWindowView(mPresenter.getWindowCount()).getCoverImg();
        if (view != null) {
            if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO())
                view.setTransitionName(mSharedElementdata);
        }
    }

    /**
     * Portrait uses a 4:3 window below the title: a 1080 px wide screen gives 810 px. Light-style
     * landscape replaces the params with MATCH_PARENT ones that carry no constraints, and any
     * landscape pass closes the talk guide.
     */
    private void updateWindowLayout() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ConstraintLayout.LayoutParams params;
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            params = (ConstraintLayout.LayoutParams) playWindowContainer.getLayoutParams();
            params.topToBottom = IdRes2.title;
            params.width = screenWidth;
            params.height = (int) (screenWidth * 0.75F);
        } else {
            if (!AppContext.getAppProvider().isDarkStyle()) {
                params = new ConstraintLayout.LayoutParams(-1, -1);
            } else {
                // 4:3 window, limited to the space below the title and status bar
                int windowHeight = (int) (screenWidth * 0.75F);
                int maxHeight = getResources().getDisplayMetrics().heightPixels - UIUtils.dp2px(getContext(), 44.0F)
                        - UIUtils.getStatusBarHeight(getActivity());
                // Height is the smaller of 0.75 of the width and the free space: width 2340,
                // height 1080, a 44 dp title of 121 px and a 66 px status bar give max 893, so
                // 1755 is cut to 893.
                int height = windowHeight > maxHeight ? maxHeight : windowHeight;
                params = (ConstraintLayout.LayoutParams) playWindowContainer.getLayoutParams();
                params.topToBottom = IdRes2.title;
                params.width = screenWidth;
                params.height = height;
            }
            if (talkGuidePopWindow != null) {
                talkGuidePopWindow.dismiss();
            }
        }
        playWindowContainer.setLayoutParams(params);
    }

    /**
     * In portrait the config panel is hidden first, so it shows only for the config type, and the
     * four pop windows drop below topControlView. In landscape ptz and config reach default and
     * change nothing; talk opens the talk pop view instead of a window.
     */
    private void showBottomView(BottomViewType type) {
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            bottomConfigView.setVisibility(View.GONE);
            switch (type) {
                case original:
                    bottomControlView.setVisibility(View.VISIBLE);
                    bottomConfigView.showMainPanel();
                    mPresenter.refreshControlState();
                    break;
                case ptz:
                    ptzPopWindow.showAsDropDown(topControlView);
                    ptzPopWindow.onShow(getActivity());
                    ptzPopWindow.refresh();
                    break;
                case config:
                    bottomConfigView.setVisibility(View.VISIBLE);
                    break;
                case rainbrush:
                    rainBrushPopWindow.showAsDropDown(topControlView);
                    rainBrushPopWindow.onShow(getActivity());
                    break;
                case pir:
                    pirPopWindow.showAsDropDown(topControlView);
                    pirPopWindow.onShow(getActivity());
                    break;
                case talk:
                    talkPopWindow.showAsDropDown(topControlView);
                    talkPopWindow.onShow(getActivity());
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case original:
                    landBottomControlView.setVisibility(View.VISIBLE);
                    // Returning to normal mode also hides the PIR and rain-brush panels that the
                    // other landscape branches show.
                    landBottomControlView.setMode(PlayBottomControlViewHor.Mode.normal);
                    landPirView.setVisibility(View.GONE);
                    landRainBrushView.setVisibility(View.GONE);
                    break;
                case rainbrush:
                    landBottomControlView.setMode(PlayBottomControlViewHor.Mode.rainbrush);
                    landRainBrushView.setVisibility(View.VISIBLE);
                    break;
                case pir:
                    landBottomControlView.setMode(PlayBottomControlViewHor.Mode.pir);
                    landPirView.setVisibility(View.VISIBLE);
                    break;
                case talk:
                    showTalkPopView(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ends the enter transition that onCreateView postponed, 150 ms after first layout, then hands
     * the arguments, possibly null, to the presenter.
     */
    @Override
    protected void onFirstLayout() {
        if (dragLayout != null && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            dragLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((FragmentActivity) mActivity).supportStartPostponedEnterTransition();
                }
            }, 150);
        }
        mPresenter.dispatchBundleData(this.getArguments());
    }

    @Override
    public void dismissMenu() {
        AppContext.getPlayProvider().dismissMenu(this);
    }

    /**
     * Both bottom views start their countdown at the given value and drive it with messageHandler.
     */
    @Override
    public void setProgress(final int progress) {
        bottomControlView.showCountdown(progress, messageHandler);
        landBottomControlView.showCountdown(progress, messageHandler);
    }

    /**
     * The PIR window may be null; the landscape PIR view is updated without a check.
     */
    @Override
    public void setPlaying(boolean isPlaying) {
        if (pirPopWindow != null) {
            pirPopWindow.setPlayState(isPlaying);
        }
        landPirView.setPlayState(isPlaying);
    }

    /**
     * The argument is always replaced by 0 before super runs; each call also replaces the favorite
     * window's dismiss listener, so favPopWindow must already exist.
     */
    @Override
    public void setWindowIndex(int windowId) {
        windowId = 0;
        super.setWindowIndex(windowId);
        favPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popWindowFactory.onPopWindowDismissed(getActivity());
            }
        });
    }

    @Override
    public void setStreamEnabled(boolean enable) {
        super.setStreamEnabled(enable);
        centerControlView.setRecordSelected(enable);
        landBottomControlView.setRecordSelected(enable);
    }

    /**
     * The reaction is posted to the handler rather than run inline. Codes -2147483269 and 1007
     * only show the error tip; 1000 only queries the window mode; 1001 shows the tip and then
     * hides the window and the volume view; 1003 hides first; 1004 and 1005 hide the window and
     * show the lock image with the code. Any other code changes nothing.
     */
    @Override
    public void onPlayStatus(final int windowIndex, final int errorCode) {
        super.onPlayStatus(windowIndex, errorCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode == -2147483269 || errorCode == 1007) {
                    if (mPresenter.getWindowView(windowIndex) != null) {
                        mPresenter.getWindowView(windowIndex).showErrorTip(true);
                    }
                } else if (errorCode == 1000) {
                    mPresenter.getWindowMode();
                } else if (errorCode == 1001) {
                    if (mPresenter.getWindowView(windowIndex) != null) {
                        mPresenter.getWindowView(windowIndex).showErrorTip(true);
                    }
                    mPresenter.hideWindow(windowIndex);
                    hideVolumeView();
                } else if (errorCode == 1003) {
                    mPresenter.hideWindow(windowIndex);
                    if (mPresenter.getWindowView(windowIndex) != null) {
                        mPresenter.getWindowView(windowIndex).showErrorTip(true);
                    }
                    hideVolumeView();
                } else if (errorCode == 1004 || errorCode == 1005) {
                    mPresenter.hideWindow(windowIndex);
                    if (mPresenter.getWindowView(windowIndex) != null) {
                        LogHelper.i("4x8", "PreviewFragment.notifyPlayResult, going to show LockImg, winIndex:" + windowIndex
                                + ", errorCode:" + errorCode, null);
                        mPresenter.getWindowView(windowIndex).showLockImg(true, errorCode);
                    }
                }
            }
        });
    }

    /**
     * Pages are 1-based: window index 2 of 4 shows page 3 of 4. A single window hides the tips;
     * otherwise they show in both orientations with a fresh hide timer, unlike refreshPageTips,
     * and playback is started again.
     */
    @Override
    public void refreshView() {
        int windowIndex = mPresenter.getWindowIndex() + 1;
        int windowCount = mPresenter.getWindowCount2();
        this.pageTips.setPages(windowCount, windowIndex, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        handler.removeCallbacks(hideTipsRunnable);
        if (windowCount == 1) {
            this.pageTips.setVisibility(View.GONE);
        } else {
            this.pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hideTipsRunnable, PlayConfig.timeoutMillis);
        }
        startPlayback();
    }

    /**
     * Nulling the alarm window makes the null checks in dismissPopups skip it afterwards.
     */
    @Override
    public void onUninit() {
        super.onUninit();
        if (alarmPopWindow != null) {
            alarmPopWindow.unregisterListener();
            alarmPopWindow = null;
        }
        if (messageHandler != null) {
            bottomControlView.resetCountdown(messageHandler);
            landBottomControlView.resetCountdown(messageHandler);
        }
    }

    /**
     * The title shows only while that window is playing or exactly one window plays in total;
     * otherwise it is cleared.
     */
    @Override
    public void setWindowTitle(final int windowIndex, final String title) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BaseCustomView playView = mPresenter.getWindowView(windowIndex);
                if (playView != null) {
                    if (mPresenter.isWindowPlaying(windowIndex) || mPresenter.getPlayingCount() == 1) {
                        playView.setTitle(title);
                    } else {
                        playView.setTitle("");
                    }
                }
            }
        });
    }

    /**
     * Finishes the host activity, so getActivity() must be non-null here.
     */
    @Override
    public void showControls() {
        getActivity().finish();
    }

    @Override
    public void setRecordState(boolean visible, boolean enabled) {
        bottomControlView.showControls(visible, enabled, messageHandler);
        landBottomControlView.showControls(visible, enabled, messageHandler);
    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public void setTalkState(int mode) {

    }

    /**
     * STREAM_EXTRA turns the stream switch off in both layouts; any other type turns it on, and
     * streamMain is true when the type is STREAM_SUB.
     */
    @Override
    public void dismissDialog() {
        if (mPresenter.getStreamType() == StreamSwitcher.STREAM_EXTRA) {
            topControlView.disableStream();
            landBottomControlView.disableStream();
        } else {
            topControlView.enableStream();
            boolean streamMain = mPresenter.getStreamType() == StreamSwitcher.STREAM_SUB;
            topControlView.setStreamSelected(streamMain);
            landBottomControlView.enableStream();
            landBottomControlView.setStreamSelected(streamMain);
        }
    }

    @Override
    public void onMemoryOverflow() {
        showToastInfo(StringRes.text_play_used_memory_height);
    }

    /**
     * Changes the message area's height by 50 dp over 300 ms, shrinking it when expanded: at 3x
     * density that is 150 px, so 900 becomes 750. Each frame also resets the drag layout's top
     * size so dragging matches the new height.
     */
    @Override
    public void onExpandChanged(final boolean expanded) {
        int dp1 = UIUtils.dp2px(getContext(), 50);
        int initHeight = messageLayout.getMeasuredHeight();
        ValueAnimator animator;
        if (expanded) {
            animator = ValueAnimator.ofFloat(initHeight, initHeight - dp1);
        } else {
            animator = ValueAnimator.ofFloat(initHeight, initHeight + dp1);
        }
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newHeight = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = messageLayout.getLayoutParams();
                layoutParams.height = (int) newHeight;
                messageLayout.setLayoutParams(layoutParams);
                messageLayout.requestLayout();
                dragLayout.resetTopSize();
            }
        });
        animator.start();
    }

    /**
     * A false value clears the fisheye selection, a true value refreshes control state, and both
     * bottom views mirror the value as their fisheye selection.
     */
    @Override
    public void setTalkEnabled(final boolean canTalk) {
        super.setTalkEnabled(canTalk);
        if (canTalk) {
            mPresenter.refreshControlState();
        }
        if (!canTalk && fishEyeChildControl != null) {
            fishEyeChildControl.clearSelection();
        }
        bottomControlView.setFisheyeSelected(canTalk);
        landBottomControlView.setFisheyeSelected(canTalk);
    }

    @Override
    public void setWindowEnabled(final int index, boolean enable) {
        super.setWindowEnabled(index, enable);

        // The dialog cannot be cancelled by back or outside touch; confirming hands the index and
        // flag to SirenConfirmListener, and cancelling only closes it.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(StringRes.device_function_siren_switch_tag)
                .setCancelable(false)
                .setPositiveButton(StringRes.common_confirm, new SirenConfirmListener(this, index, enable))
                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                        commonAlertDialog.dismiss();
                    }
                })
                .show();

    }

    @Override
    public void setSnapEnabled(boolean enabled) {
        // The same flag drives the siren light in portrait and the alarm button in landscape.
        bottomControlView.setSirenLightEnabled(enabled);
        landBottomControlView.setAlarmEnabled(enabled);
    }

    /** The fragment's presenter, for the tasks of this package (SirenConfirmTask). */
    T getPlayPresenter() {
        return mPresenter;
    }

    @Override
    public void onStreamChanged(int streamType) {
        super.onStreamChanged(streamType);
    }

    /**
     * Toasts appear only while the view is active and only on success, worded by channel or device
     * talk mode. The talk window is updated only in portrait, and a success refreshes the sound
     * buttons through resetView.
     */
    @Override
    public void setTalkType(boolean isOpen, boolean isSuccess, PlayHelper.TalkMode mode) {
        if (isViewActive()) {
            if (isOpen && isSuccess) {
                toast(mode == PlayHelper.TalkMode.channel ? StringRes.channel_talk_open : StringRes.device_talk_open, 20000);
            } else if (!isOpen && isSuccess) {
                toast(mode == PlayHelper.TalkMode.channel ? StringRes.channel_talk_close : StringRes.device_talk_close, 20000);
            }
        }
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            talkPopWindow.setTalkState(isOpen && isSuccess, mode);
        }
        centerControlView.setTalkIcon(isOpen && isSuccess);
        landBottomControlView.setTalkSelected(isOpen && isSuccess);
        if (isSuccess) {
            resetView();
        }
    }

    @Override
    public void setWindowCount(int maxChannel) {
        // In portrait the new group is named on its own page (its result, request 5, refreshes the
        // groups); in landscape in the dialog below.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            AppContext.getUiActionProvider().openPlayerWithIndex(getActivity(), maxChannel, 0);
            return;
        }
        // Type 51 and the channel id go to the dialog through its arguments, and it is shown in
        // the parent fragment manager.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 51);
        bundle.putInt("channel_id", maxChannel);
        DialogFragment df = AppContext.getFragmentProvider().createProgressDialog();
        df.setArguments(bundle);
        df.show(getFragmentManager(), "AddGroupLandDialogFragment");
    }

    /**
     * Portrait covers the play window's width and the control area's height with y at minus that
     * height. Landscape uses a square of the play window's height: a 2000 x 1000 window gives w
     * 1000 and x 1000, with y set to minus the bottom bar's height. Starting a request hides the
     * progress dialog, and dismissal unlocks the landscape controls.
     */
    @Override
    public void setWindowState(int channelId, boolean isPortriat) {
        alarmPopWindow.loadDevice(channelId);
        alarmPopWindow.setDarkStyle(isPortriat);
        int w;
        int h;
        int x;
        int y;
        if (isPortriat) {
            w = playWindow.getWidth();
            h = portraitControlContainer.getMeasuredHeight();
            x = 0;
            y = -h;
        } else {
            w = playWindow.getHeight();
            x = playWindow.getWidth() - w;
            y = -landBottomControlView.getMeasuredHeight();
            h = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        alarmPopWindow.setListener(new AlarmPopWindow.DismissCallback() {

            @Override
            public void onRequestStart() {
                hideProgressDialog();
            }

            @Override
            public void onDismiss() {
                setLocked(false);
            }
        });
        alarmPopWindow.registerListener();
        alarmPopWindow.showPopup(inflatedView, w, h, x, y);
    }

    /**
     * The delete menu appears only for non-push devices, in common window mode, and while the drag
     * layout is not expanded.
     */
    @Override
    public void onMoveWindowBegin(int index) {
        super.onMoveWindowBegin(index);
        if (mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push ||
                mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.common_push ) {
            return;
        }
        if (mPresenter.getWindowMode() != PlayHelper.WindowMode.common) {
            return;
        }
        if (dragLayout.isExpand()) {
            return;
        }
        showDeleteMenu();
    }

    /**
     * A selected delete menu, set by onMovingWindow, closes the window and reloads the message
     * list, and returns true without calling super; otherwise the menu closes and super decides. A
     * finishing activity consumes the event.
     */
    @Override
    public boolean onMoveWindowEnd(int index, float x, float y) {

        if (getActivity().isFinishing()) {
            return true;
        }
        if (popWindow != null && popWindow.getContentView().isSelected()) {
            mPresenter.closeWindow2(index);
            setPtzEnabled(false);
            mPresenter.restartWindow(mPresenter.getWindowCount());
            mPresenter.onStopped(false);
            popWindow.dismiss();
            showError();
            return true;
        } else {
            if (popWindow != null)
                popWindow.dismiss();
        }
        return super.onMoveWindowEnd(index, x, y);
    }

    @Override
    public void onMovingWindow(int windowIndex, float rawX, float rawY) {
        super.onMovingWindow(windowIndex, rawX, rawY);
        if (popWindow != null && popWindow.isShowing()) {
            int[] location = new int[2];
            playWindow.getLocationOnScreen(location);
            // The menu is selected while the finger is within its height of the play window's top:
            // top 300 and height 120 select for rawY up to 420.
            if (rawY <= location[1] + popWindow.getContentView().getHeight()) {
                popWindow.getContentView().setSelected(true);
            } else {
                popWindow.getContentView().setSelected(false);
            }
        }
    }

    /** The config panel takes the bottom area while the channel's config is open (portrait). */
    @Override
    public void showConfigView(boolean show) {
        showBottomView(show ? BottomViewType.config : BottomViewType.original);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        topControlView.setFullScreenSelected(fullScreen);
    }

    public void updateWindowSize(int windowIndex, int size) {
        BaseCustomView play = mPresenter.getWindowView(windowIndex);
        if (play != null) {
            play.refreshLayout();
        }
    }

    /**
     * A fast double tap is ignored; any earlier pop view is dismissed so only one exists. Pads
     * show it at the bottom shifted by the left menu width, phones in landscape on the right, and
     * phones in portrait below the play window.
     */
    public void showTalkPopView(int windowIndex) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        landBottomControlView.toggleVisibility();
        toggleTipsVisibility();
        if (talkPopView != null) {
            talkPopView.dismiss();
            talkPopView = null;
        }
        talkPopView = (TalkPopView) popWindowFactory.createPopView(getActivity(), PopWindowFactory.PopWindowType.talk, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port, mPresenter, windowIndex);
        talkPopView.setPresenter(mPresenter);
        int offsetX = 0;
        int gravity = Gravity.BOTTOM;
        if (AppContext.getAppProvider().isPad()) {
            offsetX = getResources().getDimensionPixelSize(DimenIds.left_menu_width);
        } else {
            if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                gravity = Gravity.RIGHT;
            }
        }
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port && !AppContext.getAppProvider().isPad()) {
            talkPopView.showAsDropDown(playWindow);
        } else
            talkPopView.showAtLocation(playWindow, gravity, offsetX, 0);
        talkPopView.onShow(getActivity(), mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    /**
     * The window at index getWindowCount() must exist, since its view is used without a check.
     */
    public void showCurrentCover() {
        mPresenter.getWindowView(mPresenter.getWindowCount()).refreshCover(true);
    }

    @Override
    public void setLocked(boolean isLocked) {
        landBottomControlView.setLocked(isLocked);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 resets the page for any request; RESULT_OK is -1, so it never overlaps this
        // branch, and request 5 with RESULT_OK refreshes the favorite groups.
        if (resultCode == 1) {
            resetWindows();
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            ((FavoritePopWindow) favPopWindow).refreshGroups(mPresenter.getGroups(), true);
            toast(StringRes.fav_channel_success, 20000);
        }
    }

    /**
     * In landscape, back is consumed and handled by forceLandscape instead of leaving the page.
     */
    @Override
    public boolean onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            forceLandscape();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Fast repeat clicks are dropped; only the calendar button is handled.
     */
    @Override
    public void onClick(View v) {
        if (UIUtils.isFastClick()) {
            return;
        }
        if (v.getId() == IdRes2.message_calendar) {
            showMessageCalendar();
        }
    }

    /**
     * The previous calendar is closed and a new one is built with the presenter on each open,
     * preset to messageDate.
     */
    private void showMessageCalendar() {
        if (calendarPopWindow != null) {
            calendarPopWindow.dismiss();
        }
        calendarPopWindow = (CalendarPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.calendar, false, mPresenter);
        calendarPopWindow.showAtLocation(dragLayout, Gravity.BOTTOM, 0, 0);
        calendarPopWindow.onShow(getActivity());
        calendarPopWindow.setDate(messageDate);
    }

    /**
     * Each handled position first reports an event. Position 0 pops the back stack only for an
     * alarm box attached to an external activity; position 1 and others do nothing.
     */
    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.preview_home.toString());
                if (mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox && attachExternalActivity) {
                    getFragmentManager().popBackStack();
                } else {
                    mPresenter.showPlayControls();
                }
                break;
            case 2:
                DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.preview_channel_select.toString());
                mPresenter.openChannelSelector("multiopen", false);
                break;
            case 3:
                DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.preview_setting.toString());
                mPresenter.goSettings();
                break;
        }
    }

    /**
     * The screen mode is set before updateWindowLayout and updateLayoutForScreenMode because both
     * read it. Landscape goes fullscreen only in light style; portrait leaves fullscreen, retries
     * the talk guide and reloads the message list.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        LogUtil.d(TAG, "onConfigurationChanged is enter " + orientation);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppContext.getPlayProvider().onLandscape(this);
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            if (!AppContext.getAppProvider().isDarkStyle()) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showTalkGuide(centerControlView.getMenuTalk(), getContext());
            showError();
        }
        updateWindowLayout();
        updateLayoutForScreenMode();
        // Push pages hide the title again after the layout pass, which makes it visible in
        // portrait.
        if (mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.common_push || mPresenter.getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push)
            commonTitle.setVisibility(View.GONE);

        PlayHelper.WindowMode modeType=mPresenter.getWindowMode();
        // In fisheye mode the control is detached, the resolution refreshed, and the control
        // attached again so it gets layout params for the new screen.
        if (modeType.equals(PlayHelper.WindowMode.fisheye)){
            removeChildControl(19);
            mPresenter.refreshScreenResolution();
            dispatchControlType(19);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This is paired with supportStartPostponedEnterTransition in onFirstLayout under the
        // same check.
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            if (mActivity instanceof BaseActivity)
                ((BaseActivity) mActivity).supportPostponeEnterTransition();
        }

        isDestoryView = false;
        // A view can have only one parent, so the kept view is detached before being returned. If
        // the host flagged a changed PSK or password meanwhile, the stream is reopened with it and
        // the flag cleared, and PSK wins when both are set.
        if (inflatedView != null) {
            ViewGroup parent = (ViewGroup) inflatedView.getParent();
            if (parent != null) {
                parent.removeView(inflatedView);
            }
            if (getActivity() != null && getActivity() instanceof BasePlayActivity) {
                BasePlayActivity playActivity = (BasePlayActivity) getActivity();
                if (playActivity.isChangePsk()) {
                    mPresenter.playStream(playActivity.getDeviceId(), playActivity.getPsk(), false);
                    playActivity.setChangePsk(false);
                } else if (playActivity.isChangePwd()) {
                    mPresenter.openStream(playActivity.getDeviceId(), playActivity.getPwd(), false);
                    playActivity.setChangePwd(false);
                }
            }
        } else {
            // Presenter, views and data are set up in that order, since the views and data both
            // use mPresenter.
            inflatedView = inflater.inflate(LayoutRes.play_preview_fragment, container, false);
            initPresenter();
            initView(inflatedView);
            initData();
        }
        return inflatedView;
    }

    @Override
    public void onDestroyView() {
        if (talkGuidePopWindow != null) {
            talkGuidePopWindow.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * The play window's screen origin is saved in regionRequestCode and motionInfo and subtracted
     * from the raw point: a window at (0, 300) and a touch at (540, 700) give (540, 400).
     */
    @Override
    public void onFishEyeWindowUserClick(int windowIndex, float x, float y) {
        super.onFishEyeWindowUserClick(windowIndex, x, y);
        int windowX;
        int windowY;
        int[] location = new int[2];
        playWindow.getLocationOnScreen(location);
        regionRequestCode = location[0];
        motionInfo = location[1];
        windowX = (int) (x - regionRequestCode);
        windowY = (int) (y - motionInfo);
        mPresenter.getFishEyeHelper().doUserTouchClick(windowX, windowY);
    }

    /**
     * Uses the origin saved by the last click rather than measuring again, as do the end and
     * moving handlers below.
     */
    @Override
    public void onFishEyeWindowUserMoveBegin(int windowIndex, float x, float y) {
        super.onFishEyeWindowUserMoveBegin(windowIndex, x, y);
        int windowX;
        int windowY;
        windowX = (int) (x - regionRequestCode);
        windowY = (int) (y - motionInfo);
        LogUtil.d(TAG, "onFishEyeWindowUserMoveBegin x: " + windowX + " y: " + windowY);
        mPresenter.getFishEyeHelper().doUserTouchBegin(windowX, windowY);
    }

    @Override
    public void onFishEyeWindowUserMoveEnd(int windowIndex, float x, float y) {
        super.onFishEyeWindowUserMoveEnd(windowIndex, x, y);
        int windowX;
        int windowY;
        windowX = (int) (x - regionRequestCode);
        windowY = (int) (y - motionInfo);
        LogUtil.d(TAG, "onFishEyeWindowUserMoveEnd x: " + windowX + " y: " + windowY);
        mPresenter.getFishEyeHelper().doUserTouchEnd(windowX, windowY);
    }

    @Override
    public void onFishEyeWindowUserMoving(int windowIndex, float x, float y) {
        super.onFishEyeWindowUserMoving(windowIndex, x, y);
        int windowX;
        int windowY;
        windowX = (int) (x - regionRequestCode);
        windowY = (int) (y - motionInfo);
        LogUtil.d(TAG, "onFishEyeWindowUserMoving x: " + windowX + " y: " + windowY);
        mPresenter.getFishEyeHelper().doUserTouchMoving(windowX, windowY);
    }

    @Override
    public void onFishEyeZoomBegin(int windowIndex) {
        super.onFishEyeZoomBegin(windowIndex);
    }

    @Override
    public void onFishEyeZooming(int windowIndex, float currentSpan) {
        super.onFishEyeZooming(windowIndex, currentSpan);
        LogUtil.d(TAG, "onFishEyeZooming scale: " + currentSpan);
        // The span goes to the fisheye helper unchanged.
        mPresenter.getFishEyeHelper().doUserZooming(currentSpan);
    }

    /**
     * Events are sorted by class and then by code, compared ignoring case except DEVICE_SLEEP and
     * TOGGLE_LAND_CONTROLS; most control branches return early when the fragment is not resumed.
     */
    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        LogUtil.d(TAG, "onMessageEvent:" + baseEvent.getCode());
        if (baseEvent instanceof PlayEvent) {
            PlayEvent event = (PlayEvent) baseEvent;
            String code = event.getCode();
            if (PlayEvent.SHOW_CENTER_MAIN.equalsIgnoreCase(code)) {
                centerControlView.showMainContainer();
            } else if (PlayEvent.SHOW_STREAM_FLOAT.equalsIgnoreCase(code)) {
                floatView.showPresetForMode(PlayFloatView.FloatMode.stream);
            } else if (PlayEvent.SHOW_SPLIT_FLOAT.equalsIgnoreCase(code)) {
                floatView.showPresetForMode(PlayFloatView.FloatMode.split);
            } else if (PlayEvent.SHOW_ZOOM_FLOAT.equalsIgnoreCase(code)) {
                floatView.showPresetForMode(PlayFloatView.FloatMode.zoom);
            } else if (PlayEvent.SHOW_ROTATE_FLOAT.equalsIgnoreCase(code)) {
                floatView.showPresetForMode(PlayFloatView.FloatMode.rotate);
            } else if (PlayEvent.SHOW_NETADAPT_FLOAT.equalsIgnoreCase(code)) {
                floatView.showPresetForMode(PlayFloatView.FloatMode.netadapt);
            } else if (PlayEvent.OPEN_CHANNEL_DETAIL.equalsIgnoreCase(code)) {
                mPresenter.openChannelDetail();
            } else if (PlayEvent.ADD_TO_FAVORITE.equalsIgnoreCase(code)) {
                Bundle bundle = event.getBundle();
                // The bundle must be non-null; a missing key gives group 0.
                int groupId = bundle.getInt("integer_param");
                mPresenter.addToFavorites(groupId);
                ((FavoritePopWindow) favPopWindow).updateGroups(mPresenter.getGroups());
            } else if (PlayEvent.SHOW_FAVORITE.equalsIgnoreCase(code)) {
                setWindowIndex(0);
            } else if (PlayEvent.SPLIT_UNSELECTED.equalsIgnoreCase(code)) {
                topControlView.setSplitSelected(false);
                landBottomControlView.setSplitSelected(false);
            } else if (PlayEvent.OPEN_DEVICE_TALK.equalsIgnoreCase(code)) {
                // Opens the device talk page with request code 0x7a, then pins the orientation to
                // the current screen mode.
                RouteNavigator.getInstance().build("/DMSSDeviceModule/provider/DeviceTalkActivity").withInt("talkId", mPresenter.getTalkChannelId())
                        .navigation(getActivity(), 0x7a);
                getActivity().setRequestedOrientation(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (PlayEvent.SHOW_PTZ.equalsIgnoreCase(code)) {
                if (!isResumed())
                    return;
                // Portrait opens the PTZ pop window; landscape switches the bottom bar to PTZ mode
                // and selects its button.
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    showBottomView(BottomViewType.ptz);
                } else {
                    landBottomControlView.setMode(PlayBottomControlViewHor.Mode.ptz);
                    landBottomControlView.setPtzSelected(true);
                }
            } else if (PlayEvent.SELECT_CONTROL_TYPE.equalsIgnoreCase(code) || PlayEvent.CHANGE_CONTROL_TYPE.equalsIgnoreCase(code)) {
                if (!isResumed())
                    return;
                // Select, change, open and switch events all hand the integer_param type to
                // dispatchControlType.
                int types = event.getBundle().getInt("integer_param");
                dispatchControlType(types);
            } else if (PlayEvent.OPEN_CONTROL_TYPE.equalsIgnoreCase(code)) {
                if (!isResumed())
                    return;
                int types = event.getBundle().getInt("integer_param");
                dispatchControlType(types);
            } else if (PlayEvent.SWITCH_CONTROL_TYPE.equalsIgnoreCase(code)) {
                if (!isResumed())
                    return;
                int types = event.getBundle().getInt("integer_param");
                dispatchControlType(types);
            } else if (PlayEvent.HIDE_FISHEYE_CONTROL.equalsIgnoreCase(code)) {
                if (!isResumed())
                    return;
                // Only an attached fisheye control is removed, keeping the tag in step with the
                // container.
                boolean isAdded = (boolean) fishEyeChildControl.getTag();
                if (isAdded) {
                    playWindowContainer.removeView(fishEyeChildControl);
                    fishEyeChildControl.setTag(false);
                }
            } else if (PlayEvent.HIDE_CHILD_CONTROLS.equalsIgnoreCase(code)) {
                if (!isResumed())
                    return;
                boolean isAdded = (boolean) ptzChildControl.getTag();
                if (isAdded) {
                    // In dark landscape a fade-out animation is started before removal; the color
                    // control below follows the same rule.
                    if (AppContext.getAppProvider().isDarkStyle() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        Animation over = AnimationUtils.loadAnimation(getContext(), AnimRes.alpha_over);
                        ptzChildControl.startAnimation(over);
                        landControlContainer.removeView(ptzChildControl);
                    } else {
                        playWindowContainer.removeView(ptzChildControl);
                    }
                    ptzChildControl.setTag(false);
                }
                boolean isAdded1 = (boolean) colorChildControl.getTag();
                if (isAdded1) {
                    if (AppContext.getAppProvider().isDarkStyle() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        Animation over = AnimationUtils.loadAnimation(getContext(), AnimRes.alpha_over);
                        colorChildControl.startAnimation(over);
                        landControlContainer.removeView(colorChildControl);
                    } else {
                        playWindowContainer.removeView(colorChildControl);
                    }
                    colorChildControl.setTag(false);
                }
            } else if (PlayEvent.RESET_WINDOWS.equalsIgnoreCase(code)) {
                resetWindows();
            } else if (PlayEvent.SHOW_CONFIG.equalsIgnoreCase(code)) {
                // After the reset, portrait shows the config panel and landscape the color float.
                resetWindows();
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    showBottomView(BottomViewType.config);
                } else {
                    floatView.showPresetForMode(PlayFloatView.FloatMode.color);
                }
            } else if (PlayEvent.SHOW_RAINBRUSH.equalsIgnoreCase(code)) {
                if (!isResumed())
                    return;
                // Rain brush, talk and PIR reset the page first only in portrait; portrait PIR
                // also selects the PIR mode in the bottom view.
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    resetWindows();
                }
                showBottomView(BottomViewType.rainbrush);
            }else if (PlayEvent.SHOW_TALK.equalsIgnoreCase(code)) {
                if (!isResumed())
                    return;
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    resetWindows();
                }
                showBottomView(BottomViewType.talk);
            } else if (PlayEvent.SHOW_PIR.equalsIgnoreCase(code)) {
                if (!isResumed())
                    return;
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    resetWindows();
                    showBottomView(BottomViewType.pir);
                    bottomControlView.selectMode(PlayCenterControlView.CenterMode.pir);
                } else {
                    showBottomView(BottomViewType.pir);
                }
            } else if (PlayEvent.FAVORITE_SUCCESS.equalsIgnoreCase(code)) {
                ((FavoritePopWindow) favPopWindow).refreshGroups(mPresenter.getGroups(), true);
                // The favorite groups are refreshed before the window closes and the success toast
                // shows.
                favPopWindow.dismiss();
                toast(StringRes.fav_channel_success, 20000);
            } else if (PlayEvent.SHOW_CHILD_LAYOUT.equalsIgnoreCase(code)) {
                if (mPresenter != null) {
                    // Child layout visibility changes only in landscape.
                    if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land)
                        setChildLayoutVisible(true);
                }
            } else if (PlayEvent.HIDE_CHILD_LAYOUT.equalsIgnoreCase(code)) {
                if (mPresenter != null) {
                    if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land)
                        setChildLayoutVisible(false);
                }
            } else if (PlayEvent.DEVICE_SLEEP.equals(code)) {
                // Confirming toggles start on the top control view; cancel only closes the dialog.
                new CommonAlertDialogWithTitle.Builder(getActivity())
                        .setTile(StringRes.text_device_sleep_power_saving)
                        .setMessage(StringRes.text_confirm_wake_up_device)
                        .setPositiveButton(StringRes.common_confirm, new CommonAlertDialogWithTitle.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialogWithTitle dialog, int which) {
                                topControlView.toggleStart();
                            }
                        })
                        .setNegativeButton(StringRes.common_cancel, null)
                        .show();
            } else if (PlayEvent.TOGGLE_LAND_CONTROLS.equals(code)) {
                landBottomControlView.toggleVisibility();
            }
        } else if (baseEvent instanceof DMSSCommonEvent) {
            String code = baseEvent.getCode();
            if (DMSSCommonEvent.LIST_REFRESH_ACTION.equalsIgnoreCase(code)) {
                mPresenter.closeInvalidWindows();
            } else if (DMSSCommonEvent.DEVICE_PWD_MODIFY.equalsIgnoreCase(code)) {
                // The new password is applied by reopening the stream for that device id.
                android.os.Bundle bundle = ((DMSSCommonEvent) baseEvent).getBundle();
                int deviceId = bundle.getInt("deviceId");
                String devPassword = bundle.getString("devPassword");
                mPresenter.openStream(deviceId, devPassword, false);
            } else if (DMSSCommonEvent.SIREN_LIGHT_MSG_RECEIVED.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent) baseEvent).getBundle();
                String msgType = bundle.getString("msgType");
                String did = bundle.getString("did");
                mPresenter.handleAlarmLightMessage(msgType, did);
            }
        } else if (baseEvent instanceof LogoutSuccessEvent) {
            mPresenter.closeInvalidWindows();
        } else if (baseEvent instanceof CommonPlayEvent) {
            String code = baseEvent.getCode();
            if (CommonPlayEvent.MESSAGE_DATE_CHANGE_ACTION.equalsIgnoreCase(code)) {
                Bundle bundle = ((CommonPlayEvent) baseEvent).getBundle();
                if (bundle != null) {
                    // The date is stored under string_param as a Serializable Date and the message
                    // list is reloaded for it.
                    messageDate = (Date) bundle.getSerializable("string_param");
                    LogUtil.d(TAG, "mCurrentMessageDate:" + messageDate);
                    showError();
                }
            }
        }

    }

    /**
     * Order: restore the original bottom view, detach child controls, close the float preset, then
     * sync stream, record and selection states, refresh the tips, close pop windows and sync
     * sound. Pop windows call this method again from their dismiss listeners, so it runs nested
     * once when one is open.
     */
    @Override
    public void resetWindows() {
        super.resetWindows();
        showBottomView(BottomViewType.original);
        hideAllChildControls();
        floatView.dismissPreset();
        centerControlView.showView();
        mPresenter.refreshControlState();
        topControlView.refreshState();
        landBottomControlView.setStreamSelected(mPresenter.getStreamType() == StreamSwitcher.STREAM_SUB);
        bottomControlView.clearSelection();
        setStreamEnabled(mPresenter.isCurrentWindowRecording());
        landBottomControlView.clearSelection();
        landPirView.reset();
        refreshView();
        dismissPopups();
        resetView();
        hideVolumeView();
    }

    /**
     * Toggles the bottom view's expansion only when the view exists.
     */
    @Override
    public void resetPlayer() {
        if (bottomControlView != null) {
            bottomControlView.toggleExpand();
        }
    }

    /**
     * Sound buttons in both layouts follow whether the current window's audio is open.
     */
    @Override
    public void resetView() {
        topControlView.setSoundSelected(mPresenter.isCurrentWindowOpened());
        landBottomControlView.setSoundSelected(mPresenter.isCurrentWindowOpened());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSelectWinIndexChange(int oldWindowIndex, int newWindowIndex) {
        super.onSelectWinIndexChange(oldWindowIndex, newWindowIndex);
        // Selecting the same window again leaves the page alone.
        if (oldWindowIndex != newWindowIndex) {
            resetWindows();
        }
    }

    @Override
    public void onSplitNumber(int split, int rows, int columns, int splitMode) {
        super.onSplitNumber(split, rows, columns, splitMode);
        refreshView();
        // Only the top control's split icon is updated here; refreshWindowModeControls updates
        // both.
        topControlView.updateSplitIcon(mPresenter.getSplitMode());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


    }

    @Override
    public void onWindowDBClick(int oldWindowIndex, int newWindowIndex) {
        // After tips and playback refresh, the presenter is told the old window is idle.
        super.onWindowDBClick(oldWindowIndex, newWindowIndex);
        refreshView();
        mPresenter.onWindowIdle(oldWindowIndex);
    }

    @Override
    public void onWindowClick(int index, WindowOperationDispatcher.WinClickType type) {
        super.onWindowClick(index, type);
        // An open click starts the single-channel selector; a refresh click replays that window.
        if (WindowOperationDispatcher.WinClickType.open == type) {
            mPresenter.openChannelSelector("singleopen", true);
        }else if (WindowOperationDispatcher.WinClickType.refresh == type) {
            mPresenter.play(index);
        }
    }

    @Override
    public void onWindowSelected(int lastWindowIndex) {
        super.onWindowSelected(lastWindowIndex);
        // A landscape tap that did not change the selection toggles the bottom controls and the
        // tips. If the controls are hidden while tips show, the tips are hidden first, so the
        // toggle shows them again with a fresh timer. The flag is cleared afterwards for the next
        // tap.
        if (!winIndexSelectChanged && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            if (landBottomControlView.getVisibility() == View.GONE && pageTips.getVisibility() == View.VISIBLE) {
                handler.removeCallbacks(hideTipsRunnable);
                pageTips.setVisibility(View.GONE);
            }
            landBottomControlView.toggleVisibility();
            toggleTipsVisibility();
        } else {
            refreshView();
        }
        winIndexSelectChanged = false;
        // Portrait also clears the drag layout's share status and reloads the message list.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            dragLayout.setShareStatus(false);
            showError();
        }
    }

    @Override
    public void setStreamPlaying(final boolean state) {
        super.setStreamPlaying(state);
        // The siren light in both layouts is enabled only while the stream plays.
        bottomControlView.setSirenLightEnabled(state);
        landBottomControlView.setSirenLightEnabled(state);
    }

    @Override
    public void setPtzEnabled(boolean enabled) {
        // Start buttons, sound, split icons and record state are all refreshed from the presenter.
        super.setPtzEnabled(enabled);
        setControlsVisible(enabled);
        resetView();
        refreshWindowModeControls();
        setStreamEnabled(mPresenter.isCurrentWindowRecording());
    }

    private void setControlsVisible(boolean visible) {
        topControlView.setStartSelected(visible);
        landBottomControlView.setStartSelected(visible);
    }

    private void refreshWindowModeControls() {
        topControlView.updateSplitIcon(mPresenter.getSplitMode());
        landBottomControlView.updateSplitIcon(mPresenter.getSplitMode());
    }

    @Override
    public void showMessage(String str,boolean show){
        // The string and flag go to both bottom views; the PIR window, if present, and the
        // landscape PIR view mirror the flag.
        bottomControlView.setLightSelected(str,show);
        landBottomControlView.setLightSelected(str,show);
        if (pirPopWindow != null) {
            pirPopWindow.setLightState(show);
        }
        landPirView.setLightState(show);
    }

    /**
     * The pending hide is removed first, so showing the tips always starts a full timeout.
     */
    public void toggleTipsVisibility() {
        handler.removeCallbacks(hideTipsRunnable);
        if (pageTips.getVisibility() == View.VISIBLE) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hideTipsRunnable, PlayConfig.timeoutMillis);
        }
    }

    @Override
    public void setWindowIds(List<Integer> windowIds, String name) {
        // After the channels are added, the orientation is pinned to the current screen mode and
        // automatic orientation detection is switched off.
        AppContext.getUiActionProvider().addChannelsToFragment(this, windowIds, name, false);
        getActivity().setRequestedOrientation(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        disableOrientationDetection();
    }

    @Override
    public void onPageChange(int currentPage, int maxPage, int direction) {
        super.onPageChange(currentPage, maxPage, direction);
        LogUtil.d(TAG, "onPageChange is enter newPage:" + currentPage + "--prePage:" + maxPage + "--type:" + direction + "--" + mPresenter.getWindowCount() + "--" + mPresenter.isWindowPlaying(mPresenter.getWindowCount()));
        // On page resume outside common window mode, the reset and fisheye exit are posted. The
        // split mode is saved and the max state cleared with -1000; the max channel and tips are
        // refreshed on every page change.
        if (direction == PlayHelper.PageChangeType.page_resume.ordinal()) {
            if (mPresenter.getWindowMode() != PlayHelper.WindowMode.common) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetWindows();
                        mPresenter.exitFishEyeMode(mPresenter.getWindowCount());
                    }
                });
            }
            mPresenter.setSplitMode2(mPresenter.getSplitMode());
            mPresenter.saveIsMax(false, -1000);
        }
        mPresenter.updateMaxChannel();
        refreshPageTips();
    }

    /**
     * Unlike refreshView, tips show only when the configuration is portrait; with several windows
     * in landscape the pending hide is removed and visibility stays as it was. Four windows at
     * index 0 show page 1 of 4.
     */
    public void refreshPageTips() {
        int windowIndex = mPresenter.getWindowIndex() + 1;
        int windowCount = mPresenter.getWindowCount2();
        this.pageTips.setPages(windowCount, windowIndex, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        handler.removeCallbacks(hideTipsRunnable);
        if (windowCount == 1) {
            this.pageTips.setVisibility(View.GONE);
        } else {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.pageTips.setVisibility(View.VISIBLE);
                handler.postDelayed(hideTipsRunnable, PlayConfig.timeoutMillis);
            }

        }
        startPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The window at index getWindowCount() is restarted, light style lets the sensor drive
     * orientation again, and the talk guide is retried.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.restartWindow(mPresenter.getWindowCount());
        if (!AppContext.getAppProvider().isDarkStyle()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        showTalkGuide(centerControlView.getMenuTalk(), getContext());
    }

    /**
     * Without arguments, cloudFlag chooses between restoring the saved layout and showing the
     * window tips; with arguments, only a single-window start plays window 0, 150 ms later.
     */
    @Override
    protected void startPreview() {
        String pushMsg = "before do memory play....";
        LogHelper.d(TAG, pushMsg, null);
        if (getArguments() == null) {
            if (cloudFlag) {
                mPresenter.restoreMemory();
            } else {
                mPresenter.showWindowTips(mPresenter.isMaxSaved());
            }
        } else {
            Bundle data = getArguments();
            if (null != data) {
                boolean isSingleWindow = data.getBoolean("play_with_single_window", false);
                if (isSingleWindow) {
                    playWindow.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.play(0);
                        }
                    }, 150);
                }
            }
        }
    }

    /**
     * Only the PTZ child control's visibility changes; the color control is left as it is.
     */
    public void setChildLayoutVisible(boolean show) {
        if (ptzChildControl != null) {
            ptzChildControl.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initPlayViews(View view) {
        // Default binding; initData binds again with other values for push and single-window
        // starts.
        mPresenter.bindWindow(0, 4, playWindow);
    }

    @Override
    public long getCurrentOnPlayTime() {
        return playTime;
    }

    /**
     * Without a bundle only the size tip runs. Push-style starts bind one frozen window unless the
     * alarm links several channels: isPush with linkChannelNums of length 3 skips it, and a
     * multi-channel wire alarm binds 4, 4. They also disable quick controls and trim the title;
     * super.initData runs last.
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            showVideoSizeTip();
            return;
        }
        setTransitionName(bundle);
        device = (Device) bundle.getSerializable("device");
        final boolean isPush = bundle.getBoolean("isPushEvent", false);
        boolean isAlarmBoxPush = bundle.getBoolean("isAlarmBoxPushEvent", false);
        final boolean isShowAlarmName = bundle.getBoolean("isPushAlarmBox", false);
        final boolean isWireAlarmAndLinkChnMulti = bundle.getBoolean("isPushWireAlarm", false);
        final boolean isWireAlarmAndLinkChnSingle = bundle.getBoolean("isWireAlarmSingle", false);
        final boolean isShowSettings = bundle.getBoolean("play_show_settings", false);
        boolean isShowNone = bundle.getBoolean("play_show_none", false);
        boolean isSinglePlay = bundle.getBoolean("play_with_single_window", false);
        attachExternalActivity = bundle.getBoolean("attach_external_activity", false);
        if (isPush || isShowAlarmName || isAlarmBoxPush || isWireAlarmAndLinkChnMulti) {
            if (!isWireAlarmAndLinkChnMulti || (isWireAlarmAndLinkChnMulti && isWireAlarmAndLinkChnSingle)) {
                boolean first = true;
                if (isPush) {
                    int[] linkChnNums = bundle.getIntArray("linkChannelNums");
                    if (linkChnNums != null) {
                        first = linkChnNums.length <= 1;
                    }
                }
                if (first) {
                    mPresenter.bindWindow(1, 1, playWindow);
                    mPresenter.setFreezeMode(true);
                }
            }
            if (isWireAlarmAndLinkChnMulti && !isWireAlarmAndLinkChnSingle) {
                mPresenter.bindWindow(4, 4, playWindow);
            }
            bottomControlView.disableFavoriteSwitch();
            topControlView.disableStartAndSplit();
            centerControlView.disableQuickControls();
            landBottomControlView.disablePushControls();
            if (isPush || isAlarmBoxPush) {
                commonTitle.setVisibility(View.GONE);
            } else {
                commonTitle.setVisibleRight(View.GONE);
                commonTitle.setVisibleRight2(View.GONE);
            }
            if (isShowAlarmName || isWireAlarmAndLinkChnMulti) {
                int defaultResId = AppContext.getAppProvider().isDarkStyle() ? DrawableRes.common_nav_back_n1 : DrawableRes.common_nav_back_n;
                commonTitle.setIconLeft(defaultResId);
            }
            if (isShowSettings) {
                commonTitle.setVisibleRight2(View.GONE);
                commonTitle.setIconRight(AppContext.getAppProvider().isDarkStyle() ? DrawableRes.common_nav_setting_n1 : DrawableRes.common_nav_setting_n);
            }
        } else {
            if (isShowSettings) {
                commonTitle.setVisibleRight2(View.GONE);
                commonTitle.setIconRight(AppContext.getAppProvider().isDarkStyle() ? DrawableRes.common_nav_setting_n1 : DrawableRes.common_nav_setting_n);
                hideLoading();
            } else if (isShowNone) {
                commonTitle.setVisibleRight2(View.GONE);
                commonTitle.setVisibleRight(View.GONE);
                hideLoading();
            }
            if (isSinglePlay) {
                mPresenter.bindWindow(1, 4, playWindow);
            }
        }
        if (talkingFlag) {
            commonTitle.setIconLeft(AppContext.getAppProvider().isDarkStyle() ? DrawableRes.common_nav_home_white_selector : DrawableRes.common_nav_home_selector);
            showVideoSizeTip();
        } else {
            hideLoading();
        }
        super.initData();
    }

    @Override
    protected void initPresenter() {
        // The presenter receives this fragment as its view; the cast to T is unchecked.
        mPresenter = (T) new PlayPresenter2<>(this);
    }

    @Override
    protected void initView(View view) {
        // The title goes first because it reads the device type from the presenter; the pop
        // windows go last, once the views they are anchored to exist.
        super.initView(view);
        initTitle(view);
        initPreviewViews(view);
        initAlarmPopWindow();
        initPageTips(view);
        initMessageViews(view);
        refreshLayoutOnConfig();
        initPtzPopWindow();
        initRainBrushPopWindow();
        initPirPopWindow();
        initTalkPopWindow();
    }

    /**
     * Shown once per app, and only in portrait, under the title's ll_title_right2 button.
     */
    private void showVideoSizeTip() {
        if (!AppContext.getAppProvider().isVideoSizeTipShown() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            new BubbleTipWithHandleView(getActivity()).showBubbleTipAsDropDownFullScreen(
                    getResources().getString(StringRes.video_play_size_tip), dragLayout, IdRes2.ll_title_right2);
            AppContext.getAppProvider().setVideoSizeTipShown(true);
        }
    }

    /**
     * Portrait handles every value; landscape handles only original, rainbrush, pir and talk.
     */
    public enum BottomViewType {
        original,
        ptz,
        config,
        rainbrush,
        pir,
        talk,
    }
}
