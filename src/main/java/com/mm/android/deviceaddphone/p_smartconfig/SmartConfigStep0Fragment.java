/*
 * Shows the first step of adding a device by Wi-Fi: a guide image picked from the device type
 * string, plus a one-time guide popup over the screen. A WifiStatusPresenter is created in
 * initPresenter, and initData calls its load. The fragment then reacts through the view methods it
 * implements. showText resizes guideImage and sets its background. clear checks location
 * permission on newer Android before opening step 1. showMessage opens the step-0 error screen.
 * guidePopup is shared state: showFirstTimeGuide creates it after a short delay, and a tap, an
 * AddDetectorEvent or onDestroyView dismisses it.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import app.contract2.ContextPresenter2;
import app.contract2.MessageView;

import app.data.DeviceAddManager;

import adddevice.WifiStatusPresenter;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

import popwindow.ArcPopWindow;

import belralio.AddDeviceNavigator;

import event.AddDetectorEvent;

/**
 * 步骤0：按设备类型显示引导图<br>
 * 下一步->SmartConfigStep1Fragment
 * @param <T> presenter类型
 */
public class SmartConfigStep0Fragment<T extends ContextPresenter2> extends BaseMvpFragment<T> implements MessageView,View.OnClickListener{

    /**
     * Assigned in initView; showText resizes it and sets its background on every non-empty type,
     * so it must be bound before showText runs.
     */
    private ImageView         guideImage;
    /**
     * Stays null until the delayed runnable in showFirstTimeGuide runs, which is why
     * dismissGuidePopup checks for null before dismissing.
     */
    private PopupWindow guidePopup;
    /**
     * The title-bar "more" button; it also serves as the handler that posts the delayed guide
     * popup.
     */
    private ImageView rightImage;

    /**
     * Creates the fragment with a raw type and no arguments; the presenter is built later in
     * initPresenter.
     */
    public static Fragment newStep0Fragment(){
        return new SmartConfigStep0Fragment();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: WifiStatusPresenter must be usable as whatever T the caller expects, or
        // a ClassCastException shows up where mPresenter is used as T.
        mPresenter = (T) new WifiStatusPresenter(this);
    }

    @Override
    protected void initData() {
        // Starts the presenter; any result comes back through the view methods below, not as a
        // return value.
        mPresenter.load();
    }

    @Override
    protected void initView(View view) {
        ((ImageView) view.findViewById(IdRes2.title_left_image)).setBackgroundResource(DrawableRes2.title_btn_back);
        view.findViewById(IdRes2.title_left_image).setOnClickListener(this);
        rightImage = view.findViewById(IdRes2.title_right_image);
        rightImage.setBackgroundResource(DrawableRes2.common_nav_more_selector);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(IdRes2.title_center);
        title.setText(StringRes.device_add_title);

        // The Next button does not navigate by itself; it hands the activity to the presenter
        // through attach.
        view.findViewById(IdRes2.wifi_step0_next).setOnClickListener(this);
        guideImage = (ImageView) view.findViewById(IdRes2.smartconfig_step0_img);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // With the session's add way equal to 104, back closes the whole activity instead of
            // popping just this fragment.
            if(DeviceAddManager.getSession().getAddWay() == 104){
                getActivity().finish();
            }else {
                AddDeviceNavigator.popEditFragment(getFragmentManager());
            }

        } else if (id == IdRes2.title_right_image) {
            // Opens the shared "more" menu for the add-device flow.
            ArcPopWindow.show(getActivity());

        } else if (id == IdRes2.wifi_step0_next) {
            mPresenter.attach(getActivity());

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.smartconfig_step0_phone, container, false);
    }

    @Override
    public void showMessage() {
        // Opens the error screen for this step.
        AddDeviceNavigator.showSmartConfigStep0Error(this);
    }

    @Override
    public void showText(String type) {
        LogUtil.d("devlog", "SmartConfigStep0Fragment showDeviceType:" + type);
        // TextUtils.isEmpty is true for null and for "", so either leaves the current image and
        // size unchanged.
        if (!TextUtils.isEmpty(type)) {
            // Branches are tested top to bottom with contains, so the first match wins. A type
            // string that contains two category tokens gets the image of the earlier branch.
            if (type.contains(DeviceAddManager.CATEGORY_WIRELESS_CAMERA)) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                // dip2px turns dp into pixels for the current screen. 375 by 285 dp is the size
                // used by most branches and by the fallback.
                linearParams.width = DisplayUtil.dip2px(getActivity(),375);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),285);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_generalipc_wireless_n);
            } else if (type.contains(DeviceAddManager.CATEGORY_WIRED_CAMERA)) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),375);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),285);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_generalipc_wired_n);
            } else if (type.contains(DeviceAddManager.CATEGORY_NVR_DEVICES)) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),375);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),285);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_xvr);
            } else if (type.contains(DeviceAddManager.CATEGORY_DVR_XVR_DEVICES)) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),375);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),285);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_xvr);
            } else if (type.contains(DeviceAddManager.CATEGORY_DOOR_DEVICES)) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),375);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),285);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_vto);
            } else if(type.contains(DeviceAddManager.CATEGORY_DOORBELL)){
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),375);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),285);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_alarmstation);
            } else if(type.contains(DeviceAddManager.CATEGORY_ALARM_HOST)){
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),375);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),285);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_alarmcp);
            } else if(type.contains(DeviceAddManager.CATEGORY_ALARM_BOX)){
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                // The alarm-box and ARC3000H images use a square 210 by 210 dp box instead of the
                // wide default.
                linearParams.width = DisplayUtil.dip2px(getActivity(),210);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),210);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_alarmstation);
            } else if(type.contains(DeviceAddManager.MODEL_ARC3000H)){
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),210);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),210);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_detector_gateway_switch_n);
            } else if(type.equals("DB")){
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),210);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),160);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_2kdoorbell_troubleshooting_n);
            } else if(type.contains("DS")
                    || type.contains(DeviceAddManager.CATEGORY_BELL_RING)){
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),240);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),160);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_ds11_n);
            } else if(type.contains(DeviceAddManager.MODEL_L26) || type.contains(DeviceAddManager.MODEL_W452AD)){
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),190);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),157);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.l26_light_loading);
            } else if(type.contains(DeviceAddManager.MODEL_C26)){
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),157);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),124);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.c26_light_loading);
                // The C26 background is cast to AnimationDrawable, so that resource must be an
                // animation list or this cast throws. start does nothing on an animation that is
                // already running, so stop comes first to restart it from its first frame.
                AnimationDrawable animationDrawable = (AnimationDrawable) guideImage.getBackground();
                animationDrawable.stop();
                animationDrawable.start();
            } else if(type.contains(DeviceAddManager.CATEGORY_IVSS)){
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),375);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),285);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_xvr);
            } else if(type.contains(DeviceAddManager.CATEGORY_DOOR_ACCESS)){
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),350);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),285);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_access);
            } else if(type.contains(DeviceAddManager.TYPE_ASC)){
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),350);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),285);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_asc);
            } else if(type.contains(DeviceAddManager.CATEGORY_BALL)){
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),375);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),285);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_ball);
            } else if(type.contains(DeviceAddManager.MODEL_VTH)){
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),375);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),285);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_vth);
            } else {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)guideImage.getLayoutParams();
                linearParams.width = DisplayUtil.dip2px(getActivity(),375);// 控件的宽强制设成自定义值
                linearParams.height = DisplayUtil.dip2px(getActivity(),285);
                guideImage.setLayoutParams(linearParams);
                guideImage.setBackgroundResource(DrawableRes2.devicemanager_adddevice_power_supply_n_wirelessipc);
            }

        }
    }

    @Override
    public void clear() {
        // API 27 (O_MR1) and higher check the fine location permission before step 1; older
        // versions go straight to step 1.
        int deviceCompactibleVersion = Build.VERSION.SDK_INT;
        if (deviceCompactibleVersion >= Build.VERSION_CODES.O_MR1) {

            // Already granted: move on without showing any dialog.
            boolean hiPermission = HiPermission.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            if(hiPermission){
                AddDeviceNavigator.showSmartConfigStep1(this);
            }else {
                // appName stays "" if the package lookup throws, so the tip is still formatted,
                // just without a name.
                String appName = "";
                try {
                    PackageManager packageManager = getActivity().getPackageManager();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    // The name is read from the manifest meta-data key "app_name", not from the
                    // app label.
                    appName = applicationInfo.metaData.getString("app_name");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // The app name is placed into the permission tip through String.format before the
                // dialog shows it.
                String format = getString(StringRes.permission_gps_tips);
                String content = String.format(format, appName);

                new CommonAlertDialog.Builder(getActivity())
                        .setMessage(content)
                        .setPositiveButton(StringRes.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // The request runs only after the user taps the dialog's positive
                                // button. Dismissing the dialog in any other way leaves the user
                                // on this step.
                                HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION,new PermissionCallback() {
                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onFinish() {
                                    }

                                    @Override
                                    public void onDeny(String permission, int position) {
                                        // A denied permission still continues to step 1, so the
                                        // permission request informs the user but never blocks the
                                        // flow.
                                        AddDeviceNavigator.showSmartConfigStep1(SmartConfigStep0Fragment.this);
                                    }

                                    @Override
                                    public void onGuarantee(String permission, int position) {
                                        AddDeviceNavigator.showSmartConfigStep1(SmartConfigStep0Fragment.this);
                                    }
                                });
                            }
                        })
                        .show();
            }

        }else {
            AddDeviceNavigator.showSmartConfigStep1(this);
        }
    }

    /**
     * Every event goes to the base class first. Only an AddDetectorEvent whose code equals
     * SOFTAP_GUIDE_BACK (back pressed on this screen), ignoring case, closes the guide.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AddDetectorEvent) {
            String code = event.getCode();
            if (AddDetectorEvent.SOFTAP_GUIDE_BACK.equalsIgnoreCase(code)) {
                dismissGuidePopup();
            }
        }
    }

    /**
     * The guide shows only when three conditions are all true: the session flag is set, the stored
     * first-time flag is set, and the "more" popup type is not OPTION4.
     */
    private void showFirstTimeGuide() {
        boolean firstTimeConfigNetwork = DssConfigPreferencesUtils.getInstance(mContext).getFirstTimeConfigNetwork();
        if (DeviceAddManager.getSession().isShowConfigGuide() && firstTimeConfigNetwork && ArcPopWindow.selectType(getActivity()) != PopWindowFactory.PopWindowType.OPTION4) {
            // Posted on rightImage, so the popup is built on the UI thread 100 ms after this call
            // rather than during onViewCreated.
            rightImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // -1 is MATCH_PARENT, so the popup covers the full width and height.
                    guidePopup = new PopupWindow(-1, -1);
                    View view = LayoutInflater.from(getActivity()).inflate(LayoutRes.config_guide_pop, null);
                    guidePopup.setContentView(view);
                    View rootView = view.findViewById(IdRes2.pop_add_root_view);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
                    // The top margin is 6 dp. When the OSHelper device check returns true, the
                    // status bar height is added, for example 6 dp plus a 24 dp bar.
                    int normalMargin = UIUtils.dp2px(mContext, 6);
                    if (OSHelper.isHUAWEIGRATL00()) {
                        int statusBarHeight = UIUtils.getStatusBarHeight(mContext);
                        normalMargin += statusBarHeight;
                    }
                    layoutParams.setMargins(0, normalMargin, UIUtils.dp2px(mContext, 6), 0);
                    rootView.setLayoutParams(layoutParams);

                    // No show/hide animation. 0x80000000 is black at alpha 0x80 (128 of 255),
                    // which dims the screen by about half.
                    guidePopup.setAnimationStyle(0);
                    guidePopup.setBackgroundDrawable(new ColorDrawable(0x80000000));
                    // Touches outside do not dismiss the popup; it closes through the root-view
                    // tap, dismissGuidePopup or its owner.
                    guidePopup.setOutsideTouchable(false);
                    final CheckBox checkBox = (CheckBox) rootView.findViewById(IdRes2.checkbox);
                    View.OnClickListener dismissListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guidePopup.dismiss();
                        }
                    };

                    // Tapping anywhere on the guide's root view closes it.
                    view.findViewById(IdRes2.pop_add_root_view).setOnClickListener(dismissListener);
                    // Every dismissal path ends here: tap, AddDetectorEvent or onDestroyView. The
                    // session flag is always cleared, so the guide does not return this session.
                    // The stored first-time flag is cleared only when the checkbox is ticked,
                    // which stops it on later sessions too.
                    guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            DeviceAddManager.getSession().setShowConfigGuide(false);
                            if (checkBox.isChecked()) {
                                DssConfigPreferencesUtils.getInstance(mContext).setFirstTimeConfigNetwork(false);
                            }

                        }
                    });
                    // Shown at 0,0 with no gravity, so together with MATCH_PARENT it lies over the
                    // whole window.
                    guidePopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

                }
            }, 100);
        }
    }

    private void dismissGuidePopup() {
        // Safe to call before the delayed popup exists or after it has already closed.
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scheduled after the base class has set up the view, so rightImage is already bound for
        // postDelayed.
        showFirstTimeGuide();
    }

    @Override
    public void onDestroyView() {
        // Closed before the view goes away, so the popup does not outlive its screen; this also
        // triggers the dismiss listener that clears the guide flags.
        dismissGuidePopup();
        super.onDestroyView();
    }
}
