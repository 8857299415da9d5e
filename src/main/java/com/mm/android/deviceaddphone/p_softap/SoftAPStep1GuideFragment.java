/*
 * Runs the first guide screen of the soft-AP add-device flow. It inflates a cached layout and
 * adapts the device picture and tip texts to a device-type string passed to showMessage. Its next
 * button leads to the automatic or the manual Wi-Fi step, chosen by API level, GPS state,
 * permission prompts and the presenter's switch. After the view is created, a one-time coaching
 * overlay anchored on the title's right image can appear; it is gated by a session flag and a
 * persisted first-time flag, both of which its dismiss listener updates. Teardown removes that
 * listener before closing the overlay, so closing it during the lifecycle leaves both flags as
 * they were.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.Manifest;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import app.contract2.MessageView2;
import app.contract2.SwitchPresenter2;

import app.data.DeviceAddManager;

import adddevice.SoftAPStep1GuidePresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import popwindow.DeviceTypePopWindow;

import belralio.AddDeviceNavigator;

import event.AddDetectorEvent;

/**
 * Generic only in its presenter type; every use casts mPresenter back to SwitchPresenter2. The
 * fragment is its own click listener for the back, more, next and instruction views, and its own
 * MessageView2 for the device-type callback.
 */
public class SoftAPStep1GuideFragment<T extends SwitchPresenter2> extends SoftAPBaseFragment<T> implements MessageView2, View.OnClickListener {
    /**
     * Device picture whose size and background showMessage replaces per device type; its sizes are
     * changed through LinearLayout params, so its parent in the layout must be a LinearLayout for
     * those casts to hold.
     */
    private ImageView hotspotImage;
    /**
     * Step tips; each showMessage branch rewrites only some of them, so a tip a branch leaves
     * alone keeps its layout text or whatever an earlier call set.
     */
    private TextView tip1Text;
    private TextView tip2Text;
    private TextView tip3Text;
    private TextView tip4Text;
    /**
     * Title-bar button that opens the device-type menu and also gives the guide overlay its anchor
     * and window token.
     */
    private ImageView rightImage;
    /**
     * Null until the delayed runnable in showGuidePopup first builds it; each run builds a new
     * window and overwrites this reference.
     */
    private PopupWindow guidePopup;
    /**
     * Underlined link that only the DS branch of showMessage makes visible, and that branch is
     * also the only place that attaches its click listener.
     */
    private TextView instructionText;
    /**
     * Hidden by initData when the selected menu type is OPTION4, the same case in which
     * showGuidePopup skips the overlay.
     */
    private TextView changeNetTips;

    /**
     * Kept across view destruction so onCreateView can return the inflated tree again, together
     * with whatever showMessage applied to it, instead of inflating anew.
     */
    private View rootView;

    /**
     * Shows the overlay only if the session still allows it, the persisted first-time flag is set
     * and the menu type is not OPTION4; all three are read at call time, before the delay.
     */
    private void showGuidePopup() {
        boolean isFirstTimeConfigNetwork = DssConfigPreferencesUtils.getInstance(mContext).getFirstTimeConfigNetwork();
        if (DeviceAddManager.getSession().isShowConfigGuide() && isFirstTimeConfigNetwork && DeviceTypePopWindow.selectType(getActivity()) != PopWindowFactory.PopWindowType.OPTION4) {
            // Deferred 100 ms so the title bar can attach to a window first; the runnable then
            // checks again the things that may have changed meanwhile.
            rightImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // showAtLocation needs the anchor's window token, which is null while the view
                    // is detached, and a fragment without an activity cannot inflate. Either case
                    // skips the overlay without touching the flags, so it can still appear on the
                    // next view creation.
                    if (getActivity() == null || rightImage.getWindowToken() == null) {
                        return;
                    }
                    // Full-screen window, so the dimmed background covers the whole screen and the
                    // inner panel is placed only by its own margins.
                    guidePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    View root = LayoutInflater.from(getActivity()).inflate(LayoutRes.config_guide_pop, null);
                    guidePopup.setContentView(root);

                    View outsideLy = root.findViewById(IdRes2.pop_add_root_view);
                    // This cast assumes the panel sits inside a LinearLayout in config_guide_pop.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) outsideLy.getLayoutParams();
                    // The top margin starts at 6 dp converted to pixels. On devices for which the
                    // OSHelper check returns true, the status bar height is added, which pushes
                    // the panel below the bar. The right margin stays at 6 dp either way.
                    int margin = UIUtils.dp2px(mContext, 6);
                    if (OSHelper.isHUAWEIGRATL00()) {
                        margin += UIUtils.getStatusBarHeight(mContext);
                    }
                    layoutParams.setMargins(0, margin, UIUtils.dp2px(mContext, 6), 0);
                    outsideLy.setLayoutParams(layoutParams);

                    // Style 0 turns off the show and hide animation.
                    guidePopup.setAnimationStyle(0);
                    // Black with alpha 0x80 of 0xFF, roughly half opacity, dims the screen behind
                    // the panel.
                    guidePopup.setBackgroundDrawable(new ColorDrawable(0x80000000));
                    // In this code the overlay closes only through the panel click listener below,
                    // onMessageEvent or onDestroyView.
                    guidePopup.setOutsideTouchable(false);

                    // Declared final so the dismiss listener can read it; only its state at the
                    // moment of dismissal counts.
                    final CheckBox checkBox = (CheckBox) outsideLy.findViewById(IdRes2.checkbox);
                    // A tap anywhere on the panel closes the overlay and so runs the dismiss
                    // listener.
                    outsideLy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guidePopup.dismiss();
                        }
                    });

                    // Any dismissal other than view teardown clears the session flag, so the guide
                    // won't reappear during this add-device session. That includes a close requested
                    // through onMessageEvent. The persistent first-time flag is cleared only if the
                    // checkbox was ticked, so otherwise the guide returns in a later session.
                    guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            DeviceAddManager.getSession().setShowConfigGuide(false);
                            if (checkBox.isChecked()) {
                                DssConfigPreferencesUtils.getInstance(mContext).setFirstTimeConfigNetwork(false);
                            }
                        }
                    });
                    // Anchored to rightImage for its token; with full-screen size, NO_GRAVITY at
                    // 0,0 puts the window at the top-left of the screen.
                    guidePopup.showAtLocation(rightImage, Gravity.NO_GRAVITY, 0, 0);
                }
            }, 100);
        }
    }

    /**
     * Does nothing if the overlay was never built or is already closed, so onDestroyView and
     * onMessageEvent can call it at any point.
     */
    private void dismissGuidePopup() {
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed first so the dismissal below neither clears the session flag nor
        // saves the checkbox. As a result, a view destroyed while the overlay is open shows the
        // overlay again when the view is rebuilt in the same session.
        if (guidePopup != null) {
            guidePopup.setOnDismissListener(null);
        }
        // Closed before calling super so the window does not outlive the view it is anchored to.
        dismissGuidePopup();
        super.onDestroyView();
    }

    /**
     * Fixes the presenter type to SwitchPresenter2; initPresenter supplies the actual instance
     * when the view is first created.
     */
    public static Fragment newInstance() {
        return new SoftAPStep1GuideFragment<SwitchPresenter2>();
    }

    /**
     * Picks the second step by API level. Exactly API 23 asks for WRITE_SETTINGS and opens the
     * automatic step if granted or the manual step if denied. API 29 and later always open the
     * manual step. Every other level, for example 26, goes straight to the automatic step.
     */
    private void requestWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            // onClose and onFinish do nothing, so if the prompt reports only those, the user stays
            // on this screen and must tap next again.
            HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.WRITE_SETTINGS, new PermissionCallback() {
                @Override
                public void onClose() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onDeny(String permission, int position) {
                    AddDeviceNavigator.showSoftApStep2ManualWifi(SoftAPStep1GuideFragment.this);
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    AddDeviceNavigator.showSoftApStep2AutoWifi(SoftAPStep1GuideFragment.this);
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AddDeviceNavigator.showSoftApStep2ManualWifi(this);
        } else {
            AddDeviceNavigator.showSoftApStep2AutoWifi(this);
        }
    }

    /**
     * Resets the presenter before anything reads it; runs once per cached root from onCreateView,
     * after initView has found changeNetTips.
     */
    @Override
    protected void initData() {
        ((SwitchPresenter2) mPresenter).reset();
        // VISIBLE is set explicitly in the else branch instead of relying on the layout default.
        if (DeviceTypePopWindow.selectType(getActivity()) == PopWindowFactory.PopWindowType.OPTION4){
            changeNetTips.setVisibility(View.GONE);
        }else{
            changeNetTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; it holds for fragments built by newInstance, where T is
        // SwitchPresenter2. The presenter receives this fragment as its MessageView2.
        mPresenter = (T) new SoftAPStep1GuidePresenter<>(this);
    }

    /**
     * Binds views once per cached root. Title-bar views are looked up inside the title view, while
     * rightImage is looked up from the whole root.
     */
    @Override
    protected void initView(View view) {
        View titleView = view.findViewById(IdRes2.deivce_soft_ap_step_prepare_title);
        TextView title = (TextView) titleView.findViewById(IdRes2.title_center);
        title.setText(StringRes.device_add_title);

        ImageView leftImage = (ImageView) titleView.findViewById(IdRes2.title_left_image);
        leftImage.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftImage.setOnClickListener(this);

        rightImage = (ImageView) view.findViewById(IdRes2.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        rightImage.setBackgroundResource(DrawableRes2.common_nav_more_selector);

        // The view with the next id; onClick routes a tap on it through the GPS, permission and
        // switch checks.
        TextView authTitle = (TextView) view.findViewById(IdRes2.deivce_soft_ap_step_prepare_next);
        authTitle.setOnClickListener(SoftAPStep1GuideFragment.this);

        // Held in fields because showMessage changes these views after binding.
        hotspotImage = (ImageView) view.findViewById(IdRes2.softap_step1_hotspot);
        tip1Text = (TextView) view.findViewById(IdRes2.softap_step1_tip1);
        tip2Text = (TextView) view.findViewById(IdRes2.softap_step1_tip2);
        tip3Text = (TextView) view.findViewById(IdRes2.softap_step1_tip3);
        tip4Text = (TextView) view.findViewById(IdRes2.softap_step1_tip4);
        instructionText = (TextView) view.findViewById(IdRes2.device_soft_ap_step_prepare_instruction);
        changeNetTips = (TextView) view.findViewById(IdRes2.change_net_tips);
    }

    /**
     * Shared handler for every view that registered this fragment; a fast repeated tap is dropped
     * before the id is read, so one burst of taps cannot open a step twice.
     */
    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // Entry type 104 ends the whole activity instead of popping back to the previous
            // fragment. WifiHelper.unbindNetwork runs first on both paths.
            if (DeviceAddManager.getSession().getAddWay() == 104) {
                WifiHelper.unbindNetwork(getActivity());
                getActivity().finish();
            } else {
                WifiHelper.unbindNetwork(getActivity());
                AddDeviceNavigator.popEditFragment(getFragmentManager());
            }
        } else if (id == IdRes2.deivce_soft_ap_step_prepare_next) {
            // From API 27 on, the next step needs the GPS provider enabled and then a
            // fine-location prompt; below 27 it goes straight to the switch check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // With GPS off, a toast is shown and the flow stops; the user must tap again after
                // turning it on.
                if (!gps) {
                    showToastInfo(StringRes.add_device_gps_tips, Toast.LENGTH_SHORT);
                    return;
                }
                // Grant and deny run the same branch, so the prompt does not change the route.
                // With the switch on, requestWriteSettingsPermission picks the step; otherwise the
                // manual step opens. Example: on API 30 with the switch on,
                // requestWriteSettingsPermission takes its API 29-and-later branch and also opens
                // the manual step, so on 29 and later every path from here ends at the manual
                // step.
                HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        if (((SwitchPresenter2) mPresenter).isSwitchOn()) {
                            requestWriteSettingsPermission();
                        } else {
                            AddDeviceNavigator.showSoftApStep2ManualWifi(SoftAPStep1GuideFragment.this);
                        }
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        if (((SwitchPresenter2) mPresenter).isSwitchOn()) {
                            requestWriteSettingsPermission();
                        } else {
                            AddDeviceNavigator.showSoftApStep2ManualWifi(SoftAPStep1GuideFragment.this);
                        }
                    }
                });
            } else {
                // Below API 27 with the switch on, API 23 asks for WRITE_SETTINGS, while the other
                // levels open the automatic step directly.
                if (((SwitchPresenter2) mPresenter).isSwitchOn()) {
                    requestWriteSettingsPermission();
                } else {
                    AddDeviceNavigator.showSoftApStep2ManualWifi(this);
                }
            }
        } else if (id == IdRes2.title_right_image) {
            // The menu choice affects this screen only through selectType, which initData and
            // showGuidePopup read.
            DeviceTypePopWindow.show(getActivity());
        } else if (id == IdRes2.device_soft_ap_step_prepare_instruction) {
            // Reachable only after the DS branch of showMessage, since that branch alone attaches
            // this listener.
            AddDeviceNavigator.showSoftApStep1Exception(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reset on every creation, including reuse of the cached root.
        isDestoryView = false;
        // A view can have only one parent, so a reused root is detached from its old container
        // before it is returned for the new one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // First creation only: presenter, views and data are not rebuilt when the cached root
            // is reused, so the screen keeps the state showMessage gave it.
            rootView = inflater.inflate(LayoutRes.device_soft_ap_step1_guide_phone, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    /**
     * The base class handles the event first; then the overlay closes only for an AddDetectorEvent
     * whose code equals SOFTAP_GUIDE_BACK, compared without regard to case.
     */
    @Override
    public void onMessageEvent(BaseEvent msg) {
        super.onMessageEvent(msg);
        if (msg instanceof AddDetectorEvent && AddDetectorEvent.SOFTAP_GUIDE_BACK.equalsIgnoreCase(msg.getCode())) {
            dismissGuidePopup();
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        // Runs every time the view is created. The session flag stops the guide from appearing
        // again once it has been dismissed by the user or an event.
        showGuidePopup();
    }


    /**
     * Applies picture size, drawable and tips from the first rule that matches, so the order of
     * tests decides overlaps; for example, a string containing both L26 and C26 takes the L26
     * branch. The input is always logged, but null or empty input changes nothing.
     */
    @Override
    public void showMessage(String showDeviceType) {
        LogHelper.d("softap", "updateHotSpot showDeviceType:" + showDeviceType, null);
        if (!TextUtils.isEmpty(showDeviceType)) {
            // DB must match the whole string, while the doorbell category may appear anywhere in
            // it. This branch also makes tips 3 and 4 visible, and no other branch hides them
            // again.
            if (showDeviceType.equals("DB") || showDeviceType.contains(DeviceAddManager.CATEGORY_DOORBELL)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 210);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 160);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_2kdoorbell_troubleshooting_n);
                tip1Text.setText(StringRes.add_device_db_softap_tip1_new);
                tip2Text.setText(StringRes.add_device_db_softap_tip2_new);
                tip3Text.setText(StringRes.add_device_db_softap_tip3_new);
                tip4Text.setText(StringRes.add_device_db_softap_tip4_new);
                tip3Text.setVisibility(View.VISIBLE);
                tip4Text.setVisibility(View.VISIBLE);
            } else if (showDeviceType.contains("L26") || showDeviceType.contains(DeviceAddManager.MODEL_W452AD)) {
                tip2Text.setText(StringRes.add_device_l26_softap_tip2);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 190);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 157);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.l26_light_loading);
                AnimationDrawable animationDrawable = (AnimationDrawable) hotspotImage.getBackground();
                // Stopping before starting restarts the frame animation from its first frame even
                // if it was already running; the cast holds only while this drawable is an
                // animation drawable.
                animationDrawable.stop();
                animationDrawable.start();
            } else if (showDeviceType.contains("C26")) {
                // Reuses the L26 tip text; only the picture, its animation and its size of 157 by
                // 124 dp differ.
                tip2Text.setText(StringRes.add_device_l26_softap_tip2);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 157);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 124);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.c26_light_loading);
                AnimationDrawable animationDrawable = (AnimationDrawable) hotspotImage.getBackground();
                animationDrawable.stop();
                animationDrawable.start();
            } else if (showDeviceType.contains("VTO")) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_vto);
            } else if (showDeviceType.contains("DS") || showDeviceType.contains(DeviceAddManager.MODEL_DS11)) {
                tip1Text.setText(StringRes.add_device_softap_auto_ds11_tip1);
                tip2Text.setText(StringRes.add_device_softap_auto_ds11_tip2_ex);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 240);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 160);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_ds11_n);
                // The instruction link appears and gets its click handler only here; a tap on it
                // then opens the exception screen through onClick.
                instructionText.setVisibility(View.VISIBLE);
                instructionText.setText(StringRes.green_light_not_light);
                instructionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                instructionText.getPaint().setAntiAlias(true);
                instructionText.setOnClickListener(SoftAPStep1GuideFragment.this);
            } else if (showDeviceType.contains(DeviceAddManager.CATEGORY_WIRELESS_CAMERA)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_generalipc_wireless_n);
            } else if (showDeviceType.contains(DeviceAddManager.CATEGORY_WIRED_CAMERA)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_generalipc_wired_n);
            } else if (showDeviceType.contains(DeviceAddManager.CATEGORY_DVR_XVR_DEVICES)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_xvr);
            } else if (showDeviceType.contains(DeviceAddManager.CATEGORY_NVR_DEVICES)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_xvr);
            } else if (showDeviceType.contains(DeviceAddManager.CATEGORY_DOOR_DEVICES)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_vto);
            } else if (showDeviceType.contains(DeviceAddManager.MODEL_DB6I)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 210);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 160);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_2kdoorbell_troubleshooting_n);
            } else if (showDeviceType.contains(DeviceAddManager.CATEGORY_ALARM_HOST)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_alarmcp);
            } else if (showDeviceType.contains(DeviceAddManager.CATEGORY_IVSS)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_xvr);
            } else if (showDeviceType.contains(DeviceAddManager.CATEGORY_DOOR_ACCESS)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 350);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_access);
            } else if (showDeviceType.contains(DeviceAddManager.TYPE_ASC)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 350);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_asc);
            } else if (showDeviceType.contains("ALARMBOX")) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 210);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 210);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_alarmbox_n);
            } else if (showDeviceType.contains(DeviceAddManager.MODEL_ARC3000H)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 210);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 210);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_detector_gateway_switch_n);
                // Among the branches after DS, this is the only one that rewrites tip texts.
                tip1Text.setText(StringRes.add_device_softap_arc_tip1);
                tip2Text.setText(StringRes.add_device_softap_arc_tip2);
            } else if (showDeviceType.contains(DeviceAddManager.MODEL_IPC_F46FP) || showDeviceType.contains(DeviceAddManager.MODEL_IPC_F26F)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_generalipc_wired_n);
            } else if (showDeviceType.contains(DeviceAddManager.CATEGORY_BALL)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_ball);
            } else if (showDeviceType.contains(DeviceAddManager.MODEL_VTH)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 375);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_vth);
            } else {
                // Fallback for any non-empty string that matched nothing: a narrow 114 by 160 dp
                // generic picture, with the tips left as they are.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                layoutParams.width = DisplayUtil.dip2px(getActivity(), 114);
                layoutParams.height = DisplayUtil.dip2px(getActivity(), 160);
                hotspotImage.setLayoutParams(layoutParams);
                hotspotImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_generalipc_n);
            }
        }
    }

}
