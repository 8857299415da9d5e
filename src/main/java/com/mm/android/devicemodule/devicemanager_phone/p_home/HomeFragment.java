/*
 * Drives the home screen: a horizontal, drag-reorderable shortcut menu above a pull-to-refresh
 * device list, with popups for adding devices and for per-device actions. A DeviceListPresenter5
 * created in initPresenter loads devices and calls back through the DeviceListView3 methods, which
 * replace or patch the shared devices list and tell HomeDeviceAdapter what changed. Taps on menu
 * items, rows and popups open pages, mostly the navigation provider's container activity chosen by
 * an index_type extra. EventBus events, handled on the main thread, trigger reloads or in-place
 * updates. initData uses views and homeMode that initView sets, so it must run after it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

import com.google.android.material.appbar.AppBarLayout;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper.DeviceType;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter5;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeMenuAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.SimpleItemTouchHelperCallback;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceAddShareActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceGateWayAddShareDCloudActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.GatewayPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceDepositListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.dialog.ReloginAccountDialog;
import com.mm.android.devicemodule.devicemanager_phone.widget.RecyclViewWrap;
import com.mm.android.devicemodule.devicemanager_phone.widget.UpdateTipDialog;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.device.VTHDefenceStatusInfo;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.HomeRefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.eventbus.event.flutter.FlutterExEvent;
import com.mm.android.mobilecommon.ext.AppMarketExtKt;
import com.mm.android.mobilecommon.ext.PermissionExtKt;
import com.mm.android.mobilecommon.ext.ThirdLoginExtKt;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.DHPerformanceEngine;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.EncryptUtil;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.android.mobilecommon.utils.StatusBarUtils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.picasso.Picasso;

import app.contract.DeviceListView3;
import app.contract.DeviceMenuPresenter;
import app.device.status.HomeListPrefs;
import app.res2.AnimRes;
import app.res2.ArrayRes;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

import router.RouteNavigator;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import sdk.AppContext;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment<T extends DeviceMenuPresenter> extends BaseMvpFragment<T> implements DeviceListView3, View.OnClickListener, CommonTitle.OnTitleClickListener, OnRefreshListener {
    /**
     * Taken from WeakDataHolder under "topDevices" only when the arguments carry firstEnter true;
     * handed to the presenter and used for the first showFilteredDevices call in initData, where
     * null counts as an empty list.
     */
    private List<Device> topDevices;
    /**
     * The list the adapter shows. It starts as an empty ArrayList that is handed to the adapter
     * constructor, and it is replaced by reference whenever a non-empty list arrives; the update
     * handlers look rows up in it with indexOf to notify single items.
     */
    private List<Device> devices = new ArrayList<>();
    private HomeDeviceAdapter deviceAdapter;
    private HomeMenuAdapter menuAdapter;
    private RecyclViewWrap menuRecycler;
    /**
     * Loaded from the index_menu_items array in initData and passed to the presenter on every
     * onResume to rebuild the menu entries.
     */
    private String[] menuItemNames;
    private AppBarLayout appBar;
    private CommonTitle titleBar;

    /**
     * Built once by showAddTypePopup, 100 ms after initView, and shown again by the title bar's
     * add action; dismissed by its own buttons and by onAddTypeSelected.
     */
    private PopupWindow addTypePopup;
    private NestedScrollView noDeviceTipScroll;
    private View noDeviceTip;
    private RelativeLayout noLoginHasDeviceTip;
    private View loggedInEmptyDevices;
    private View upgradeTips;
    private View upgradeTipClose;
    private TextView accountUpgradeTipText;
    /**
     * Stays false until a CHECKUPGRADERESULT_ACTION2 event supplies "isImouLC"; together with
     * login type 100 it decides whether share, deposit, add and multi-deposit open their own
     * pages, the upgrade page or an update dialog.
     */
    private boolean isImouLc;

    private View noLoginEmptyDevices;
    private RecyclViewWrap devicesRecycler;
    /**
     * A single instance, added in picture mode and removed when switching to list mode;
     * onCommonTitleClick adds it only when leaving list mode, so add and remove stay paired.
     */
    private ItemSpacingDecoration itemDecoration;
    /**
     * Either "home_mode_list" or "home_mode_picture", read from HomeListPrefs in initTitle and
     * written back on each toggle; null counts as not list for the title icon and as not picture
     * for the spacing and shared-element transitions.
     */
    private String homeMode;
    private ImageView devicesListSlogan;
    private SmartRefreshLayout refreshLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Stamped when a pull-to-refresh starts a cloud refresh or a home_refresh_action arrives; read
     * only to log the elapsed time when showFilteredDevices finishes a refresh.
     */
    private long lastRefreshTime;
    private ReloginAccountDialog reloginDialog;

    /**
     * Set by the adapter's onMoreClick just before showMoreMenu; every action button in the more
     * popup acts on this device, so it always refers to the last row whose more button was tapped.
     */
    private Device selectedDevice;
    /**
     * Adapter position of selectedDevice; 0 hides the move-to-top item and its deposit divider,
     * since the first row is already on top.
     */
    private int selectedPosition;
    /**
     * A new popup is created on every showMoreMenu call; the detail, top, share and deposit
     * handlers dismiss it after acting.
     */
    private PopupWindow moreMenuPopup;

    /**
     * Returns without navigating when the part info is null or its type is -1. getSn must hold a
     * decimal integer, because Integer.parseInt throws NumberFormatException on anything else, for
     * example an empty string.
     */
    private void openGatewayPart(Device device, GatewayInfo gatewayPartInfo) {
        if (gatewayPartInfo == null || gatewayPartInfo.getType() == -1) {
            return;
        }
        Intent intent = new Intent(getContext(), GatewayPartActivity.class);
        intent.putExtra("type", gatewayPartInfo.getType());
        intent.putExtra("dev", device);
        intent.putExtra("chn", Integer.parseInt(gatewayPartInfo.getSn()));
        goToActivity(intent);
    }

    /**
     * Opens the container activity at index_type 10, passing the caller's type under "from";
     * openCloudStorage uses it with type 3 when there is no token.
     */
    private void openHomeIndexPage(int type, boolean fromHomePage) {
        Bundle params = new Bundle();
        params.putInt("from", type);
        params.putBoolean("from_home_page", fromHomePage);
        Intent intent = new Intent(mContext, AppContext.getNavigationProvider().getContainActivityClass());
        intent.putExtra("index_type", 10);
        intent.putExtra("index_params", params);
        goToActivity(intent);
    }

    /**
     * Serializes the list to JSON and posts it under the code "device_save_in_host_activity" so a
     * subscriber can keep a copy; called each time a non-empty list is shown.
     */
    private void saveDevicesToHost(List<Device> devices) {
        final Bundle bundle = new Bundle();
        String devicesJson = JsonUtil.toJson(devices);
        bundle.putString("string_param", devicesJson);
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_save_in_host_activity", bundle));
    }

    /**
     * Matches rows by IP, so every cached row with the same IP is updated and notified, not only
     * the first. selectShareDevice must be non-null, and each matched row must have a cloud
     * device, because both are dereferenced.
     */
    private void updateShareState(Device selectShareDevice, String shareState) {
        if (devices != null) {
            for (Device device : devices) {
                String ip = device.getIp();
                if (ip != null && ip.equals(selectShareDevice.getIp())) {
                    device.getCloudDevice().setShareState(shareState);
                    if (deviceAdapter != null) {
                        deviceAdapter.notifyItemChanged(devices.indexOf(device));
                    }
                }
            }
        }
    }

    /**
     * Wraps the single device carried by the event in a one-element list so the merge rules of
     * showDevices decide what to copy and refresh.
     */
    private void handleArcPartEvent(DeviceManagerCommonEvent event) {
        Device device = (Device) event.getBundle().getSerializable(AppConstant.DEVICE);
        ArrayList<Device> tempList = new ArrayList<>();
        tempList.add(device);
        showDevices(tempList);
    }

    /**
     * Writes orig's cloud entity through the DeviceDao of the user that getUsername(3) returns;
     * showDevice passes the cached row here as orig.
     */
    private void updateCloudDevice(Device orig, Device update) {
        DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
        deviceDao.updateDevice(orig.getCloudDevice());
    }

    /**
     * Spacing applied only in picture mode, between cards and never above the first one.
     */
    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Every row except adapter position 0 gets a top offset of 20 px, for example
            // positions 1 and 2 each start 20 px below the card above, while position 0 stays
            // flush with the top.
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition != 0) {
                outRect.top = 20;
            }
        }
    }

    /**
     * The type codes 100 to 103 come from onClick, one per add-type button (scan, IP, online,
     * import), and are passed through unchanged to the navigation provider.
     */
    private void onAddTypeSelected(int type) {
        AppContext.getNavigationProvider().startAddDevice(getActivity(), type);
        addTypePopup.dismiss();
    }

    /**
     * The request code depends on the id: ids of 1000000 or more use 201, lower ids use 200, so
     * the result can be told apart by the two ranges.
     */
    private void openDeviceDetail(Device selectDevice) {
        Intent intent = new Intent();
        intent.putExtra("device", selectDevice);
        intent.putExtra("deposit", selectDevice.getDeposit());
        intent.setClass(getActivity(), DeviceFunctionCombineActivity.class);
        if (selectDevice.getId() >= 1000000) {
            goToActivityForResult(intent, 201);
        } else {
            goToActivityForResult(intent, 200);
        }
    }

    private void hideUpgradeTips() {
        if (upgradeTips != null) {
            upgradeTips.setVisibility(View.GONE);
        }
    }

    /**
     * Returns [x, y] relative to the window, not the screen; showMoreMenu uses it both to place
     * the popup and to test for room below.
     */
    private int[] getViewLocation(@NonNull View view) {
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /**
     * A first group id of 0 starts from a fresh bundle; otherwise the host activity intent's
     * extras are forwarded. The NoAnswerCall extra defaults to true when absent and is set to
     * false after it is read, so the host intent carries false for any later call.
     */
    private void openIntercom(boolean isFromHomePage, int... groupIds) {
        if (mActivity == null) return;
        boolean isOpenIntercom = mActivity.getIntent().getBooleanExtra("NoAnswerCall", true);
        Bundle params = null;
        if (groupIds != null && groupIds.length > 0 && groupIds[0] == 0) {
            params = new Bundle();
        } else {
            params = mActivity.getIntent().getExtras();
        }
        if (isOpenIntercom) {
            mActivity.getIntent().putExtra("NoAnswerCall", false);
        }
        params.putBoolean("from_home_page", isFromHomePage);
        Intent intent = new Intent(mContext, AppContext.getNavigationProvider().getContainActivityClass());
        intent.putExtra("index_type", 3);
        intent.putExtra("index_params", params);
        goToActivity(intent);
    }

    /**
     * Runs only while the first-time-guidance preference is set, and posts 100 ms later so the app
     * bar has been laid out and has a height to offset by. Dismissing the popup clears the
     * preference and stops the animation, so it appears once.
     */
    private void showGuidancePopup() {
        boolean firstTimeGuidance = DssConfigPreferencesUtils.getInstance(mContext).getFirstTimeGuidance();
        if (firstTimeGuidance) {
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final PopupWindow pop = new PopupWindow();
                    View popView = LayoutInflater.from(getActivity()).inflate(LayoutRes.home_guidancd_pop, null);
                    pop.setContentView(popView);
                    pop.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
                    // Covers the whole display: screen height plus status bar plus navigation bar,
                    // and pop.setHeight adds 44 dp more; clipping is disabled so the popup may
                    // extend beyond the window.
                    int guidancdHeight = DisplayUtil.getScreenHeight(mContext)
                            + StatusBarUtils.getStatusBarHeight(mActivity)
                            + StatusBarUtils.getNavigationBarHeight(mActivity);
                    pop.setHeight(DisplayUtil.dp2px(mContext, 44) + guidancdHeight);
                    pop.setClippingEnabled(false);
                    final ImageView imageView = (ImageView) popView.findViewById(IdRes2.pop_drag_root_view);
                    // The image's drawable must be an AnimationDrawable; the cast fails otherwise.
                    final AnimationDrawable guidancdAnim = (AnimationDrawable) imageView.getDrawable();
                    if (!guidancdAnim.isRunning()) {
                        guidancdAnim.start();
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    // Puts the animated hint 44 dp plus the status bar, the app bar height and 14
                    // dp below the top, for example 132 + 72 + 400 + 42 = 646 px at 3x density
                    // with a 72 px status bar and a 400 px app bar.
                    layoutParams.setMargins(0, UIUtils.dp2px(mContext, 44f) + StatusBarUtils.getStatusBarHeight(mActivity) + appBar.getHeight()
                            + UIUtils.dp2px(mContext, 14f), 0, 0);
                    imageView.setLayoutParams(layoutParams);

                    pop.setAnimationStyle(0);
                    pop.setBackgroundDrawable(new ColorDrawable(0x80000000));
                    // Touches outside are not dismissals; only a tap on pop_add_root_view closes
                    // it, which is what clears the first-time flag.
                    pop.setOutsideTouchable(false);
                    popView.findViewById(IdRes2.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pop.dismiss();
                        }
                    });
                    pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            DssConfigPreferencesUtils.getInstance(mContext).setFirstTimeGuidance(false);
                            guidancdAnim.stop();
                        }
                    });
                    pop.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);
                }
            }, 100);
        }
    }

    /**
     * Unlike the other openers, the from_home_page flag goes straight onto the intent instead of
     * into index_params.
     */
    private void openFavorite(boolean isFromHomePage) {
        if (mActivity == null) return;
        Intent intent = new Intent(mContext, AppContext.getNavigationProvider().getContainActivityClass());
        intent.putExtra("index_type", 8);
        intent.putExtra("from_home_page", isFromHomePage);
        goToActivity(intent);
    }

    /**
     * Opens the container activity at index_type 14; device is null when called from the menu or
     * the default-view setting, and then only the page flag is passed.
     */
    private void openAccessControl(Device device, boolean isFromHomePage) {
        if (mActivity == null) return;
        Bundle params = new Bundle();
        // the access page (AccessPreviewPresenter.handleEventPush) opens the device it finds under "gIds"; the menu's
        // access item hands it none
        if (device != null) {
            params.putInt("gIds", device.getId());
        }
        params.putSerializable("device", device);
        params.putBoolean("from_home_page", isFromHomePage);
        Intent intent = new Intent(mContext, AppContext.getNavigationProvider().getContainActivityClass());
        intent.putExtra("index_type", 14);
        intent.putExtra("index_params", params);
        goToActivity(intent);
    }

    /**
     * The bundle carries the caller's is_from_play_page value, while the same key set directly on
     * the intent is true on every call.
     */
    private void openFileManager(boolean isFromPlayPage) {
        if (getActivity() == null) return;
        Bundle params = new Bundle();
        params.putBoolean("is_from_play_page", isFromPlayPage);
        Intent intent = new Intent(mContext, AppContext.getNavigationProvider().getContainActivityClass());
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", params);
        intent.putExtra("is_from_play_page", true);
        goToActivity(intent);
    }

    /**
     * The transition name is the shared prefix string plus the device's cloud SN for ids of
     * 1000000 or more, or its IP otherwise, so each device row gets its own name; the same name is
     * set on the view and sent to the play page so the shared element can be matched.
     */
    private void playWithTransition(Device device, View sharedView, Bundle params, int openPreviewType) {
        String transitionName = "";
        if (device.getId() >= 1000000) {
            transitionName = getString(StringRes.make_scene_transition_animation_play_image) + device.getCloudDevice().getSN();
        } else {
            transitionName = getString(StringRes.make_scene_transition_animation_play_image) + device.getIp();
        }
        sharedView.setTransitionName(transitionName);
        params.putString("transitionName", transitionName);
        params.putSerializable("device", device);
        AppContext.getPlayProvider().startPlayWithTransition((BaseActivity) mContext, params, openPreviewType, sharedView, transitionName);
    }

    /**
     * Login type becomes 101 when cloud is enabled and 100 otherwise. Client info and the request
     * access keys are set before routing to the login page so the login request is made with them.
     */
    private void goToLogin() {
        if (AppContext.getPreferenceProvider().isCloudEnabled()) {
            AppContext.getUserProvider().setLoginType(101);
        } else {
            AppContext.getUserProvider().setLoginType(100);
        }
        String lastUser = AppContext.getUserProvider().getUsername();
        final String appVersion = UIUtils.getAppVersionName(mContext);
        AppContext.getAppProvider().initClientInfo(lastUser, "phone", "", "", "", appVersion, 1);
        AppContext.getDeviceService().setAccessKey(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);
        RouteNavigator.getInstance()
                .build("/UserModule/activity/UserLoginActivity")
                .withTransition(AnimRes.activity_right, AnimRes.activity_left)
                .withInt("from", 0)
                .navigation(mContext);
    }

    /**
     * Looks for the last alarm device IP among cached rows whose cloud type is 11; the first match
     * opens the alarm home page with its cloud entity and stops. With no stored IP, an empty list
     * or no match, it falls back to the container at index_type 4.
     */
    private void openAlarmControl(boolean isFromHomePage) {
        if (mActivity == null) return;
        Bundle params = new Bundle();
        params.putBoolean("from_home_page", isFromHomePage);
        boolean isFind = false;
        String ip = AppContext.getPreferenceProvider().getLastAlarmDeviceIp();
        if (StringUtils.notNullNorEmpty(ip) && devices != null && devices.size() > 0) {
            for (Device device : devices) {
                if (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 11
                        && ip.equals(device.getIp())) {
                    isFind = true;
                    params.putSerializable(AppConstant.DEVICE, device.getCloudDevice());
                    goToActivity(AppContext.getNavigationProvider().getAlarmHomeActivity(), params);
                    break;
                }
            }
        }
        if (!isFind) {
            Intent intent = new Intent(mContext, AppContext.getNavigationProvider().getContainActivityClass());
            intent.putExtra("index_type", 4);
            intent.putExtra("index_params", params);
            goToActivity(intent);
        }

    }

    /**
     * Returns false with a toast when SDCardUtil.checkSDCard fails, false with nothing shown when
     * detached, and true once the replay page (index_type 1) is started.
     */
    private boolean openReplay(boolean isFromHomePage) {
        if (getActivity() == null) return false;
        if (!SDCardUtil.checkSDCard()) {
            showToastInfo(StringRes.common_msg_sdcard_full);
            return false;
        }
        Bundle params = new Bundle();
        params.putBoolean("fromIndex", true);
        params.putBoolean("from_home_page", isFromHomePage);
        Intent intent = new Intent(mContext, AppContext.getNavigationProvider().getContainActivityClass());
        intent.putExtra("index_type", 1);
        intent.putExtra("index_params", params);
        goToActivity(intent);
        return true;
    }

    /**
     * Acts only when a default view is stored, the login type is 101 and a token exists; an
     * unknown tag, or no tag, leaves the user on the home screen.
     */
    private void applyDefaultView() {
        String tag = DssConfigPreferencesUtils.getInstance(mContext).getStartDefaultViewSetting();
        if (StringUtils.notNullNorEmpty(tag) && AppContext.getUserProvider().getLoginType() == 101
                && !TextUtils.isEmpty(AppContext.getUserProvider().getToken())) {
            switch (tag) {
                case "default_view_preview":
                    openPreview(true, false);
                    break;
                case "default_view_alarm":
                    openAlarmControl(true);
                    break;
                case "default_view_door":
                    // The group id 0 makes openIntercom build a fresh bundle instead of forwarding
                    // the host activity's extras.
                    openIntercom(true, 0);
                    break;
                case "default_view_door_access":
                    openAccessControl(null, true);
                    break;
            }
        }
    }

    /**
     * The banner is considered only for a logged-in user with cloud enabled and login type 100; in
     * every other case it is hidden.
     */
    private void refreshUpgradeTips() {
        if (AppContext.getUserProvider().isLoggedIn() && AppContext.getPreferenceProvider().isCloudEnabled() && AppContext.getUserProvider().getLoginType() == 100) {
            showUpgradeTips();
        } else {
            hideUpgradeTips();
        }
    }

    /**
     * Built 100 ms later so the title bar has been measured: the card's top margin is the title
     * bar's screen y plus its measured height, for example 72 + 168 = 240 px, placing the card
     * right under the title.
     */
    private void showAddTypePopup() {
        titleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                addTypePopup = new PopupWindow();
                View view = LayoutInflater.from(getActivity()).inflate(LayoutRes.device_module_device_manager_device_add_type_pop, null);
                addTypePopup.setContentView(view);
                addTypePopup.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
                // Same full-display height as the guidance popup, covering the status and
                // navigation bars as well.
                int guidancdHeight = DisplayUtil.getScreenHeight(mContext)
                        + StatusBarUtils.getStatusBarHeight(mActivity)
                        + StatusBarUtils.getNavigationBarHeight(mActivity);
                addTypePopup.setHeight(guidancdHeight);
                addTypePopup.setClippingEnabled(false);
                View addRootView = view.findViewById(IdRes2.pop_add_root_view);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) addRootView.getLayoutParams();
                int[] location = new int[2];
                titleBar.getLocationOnScreen(location);
                int titleNavHeight = location[1] + titleBar.getMeasuredHeight();
                layoutParams.setMargins(UIUtils.dp2px(mContext, 14f), titleNavHeight, UIUtils.dp2px(mContext, 14f), 0);
                addRootView.setLayoutParams(layoutParams);
                addTypePopup.setAnimationStyle(0);
                addTypePopup.setBackgroundDrawable(new ColorDrawable(0x80000000));
                addTypePopup.setOutsideTouchable(true);
                // Every add option, and the dimmed outer layout, route clicks to this fragment's
                // onClick; the outer layout's id closes the popup there.
                view.findViewById(IdRes2.device_manager_add_device_type_layout).setOnClickListener(HomeFragment.this);
                view.findViewById(IdRes2.device_manager_add_device_type_scan).setOnClickListener(HomeFragment.this);
                view.findViewById(IdRes2.device_manager_add_device_type_ip).setOnClickListener(HomeFragment.this);
                view.findViewById(IdRes2.device_manager_add_device_type_online).setOnClickListener(HomeFragment.this);
                View natavetoFlutter = view.findViewById(IdRes2.device_manager_add_natavetoFlutter);
                natavetoFlutter.setOnClickListener(HomeFragment.this);
                View flutterHttp = view.findViewById(IdRes2.device_manager_flutterHttp);
                flutterHttp.setOnClickListener(HomeFragment.this);
                natavetoFlutter.setVisibility(View.GONE);
                flutterHttp.setVisibility(View.GONE);
                // When cloud or card import is enabled, the import option and its divider are
                // shown, the online item switches to the middle-item background, and the
                // logged-out empty view is hidden.
                if (AppContext.getPreferenceProvider().isCloudImportEnabled() || AppContext.getPreferenceProvider().isCardImportEnabled()) {
                    View importCloudView = view.findViewById(IdRes2.device_manager_add_device_type_import);
                    importCloudView.setOnClickListener(HomeFragment.this);
                    importCloudView.setVisibility(View.VISIBLE);
                    view.findViewById(IdRes2.device_manager_add_device_type_online).setBackgroundResource(DrawableRes2.color_livepreview_pop_item_middle_selector);
                    view.findViewById(IdRes2.cloud_import_line).setVisibility(View.VISIBLE);
                    noLoginEmptyDevices.setVisibility(View.GONE);
                }

            }
        }, 100);
    }

    /**
     * Looks up the views the other methods reuse and attaches this fragment as click listener for
     * the upgrade banner, the search header and both login entries.
     */
    private void initViews(View rootView) {
        upgradeTips = rootView.findViewById(IdRes2.rl_upgrade_tips);
        upgradeTips.setOnClickListener(this);
        upgradeTipClose = rootView.findViewById(IdRes2.ll_upgrade_tip_close);
        accountUpgradeTipText = (TextView) rootView.findViewById(IdRes2.tv_account_upgrade_home_tip1);
        rootView.findViewById(IdRes2.ll_search_head).setOnClickListener(this);

        noLoginHasDeviceTip = (RelativeLayout) rootView.findViewById(IdRes2.no_login_has_device_tip_ll);
        noLoginEmptyDevices = rootView.findViewById(IdRes2.ll_no_login_device_empty);
        noDeviceTip = rootView.findViewById(IdRes2.no_device_tip);
        noDeviceTipScroll = (NestedScrollView) rootView.findViewById(IdRes2.no_device_tip_ncl);
        loggedInEmptyDevices = rootView.findViewById(IdRes2.ll_logined_empty_devices);
        rootView.findViewById(IdRes2.rtv_goto_login).setOnClickListener(this);
        rootView.findViewById(IdRes2.login_tip_tv).setOnClickListener(this);

        menuRecycler = (RecyclViewWrap) rootView.findViewById(IdRes2.rv_menus);
        appBar = (AppBarLayout) rootView.findViewById(IdRes2.abl_appbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A StateListAnimator with one entry for the empty state set matches every state, so
            // the app bar keeps a fixed 0.1 elevation whatever state it is in.
            StateListAnimator sla = new StateListAnimator();
            sla.addState(new int[0], ObjectAnimator.ofFloat(appBar, "elevation", 0.1f));
            appBar.setStateListAnimator(sla);
        }
        devicesRecycler = (RecyclViewWrap) rootView.findViewById(IdRes2.rv_devices_list);
        devicesListSlogan = (ImageView) rootView.findViewById(IdRes2.devices_list_slogan);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(IdRes2.coordinator_layout);
    }

    /**
     * Enables pull-to-refresh only, with load-more switched off, and routes the pull to onRefresh.
     */
    private void initRefreshLayout(View rootView) {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(IdRes2.srl);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Without a token it opens index_type 10 with type 3; with one it opens the cloud storage page
     * at index_type 5.
     */
    private void openCloudStorage(boolean isFromHomePage) {
        if (TextUtils.isEmpty(AppContext.getUserProvider().getToken())) {
            openHomeIndexPage(3, isFromHomePage);
        } else {
            Bundle params = new Bundle();
            params.putBoolean("from_home_page", isFromHomePage);
            Intent intent = new Intent(mContext, AppContext.getNavigationProvider().getContainActivityClass());
            intent.putExtra("index_type", 5);
            intent.putExtra("index_params", params);
            goToActivity(intent);
        }
    }

    /**
     * Any mode other than "home_mode_list", including null, shows the picture-mode icon.
     */
    private void updateTitleIcon() {
        if (homeMode != null && homeMode.equals("home_mode_list")) {
            titleBar.setIconLeft(DrawableRes2.selector_home_menu_list_mode);
        } else {
            titleBar.setIconLeft(DrawableRes2.selector_home_menu_picture_mode);
        }
    }

    /**
     * True when the space below the anchor is smaller than the popup's natural height. For
     * example, with a 2000 px screen, an anchor at y 1700 that is 100 px tall leaves 200 px, so a
     * 300 px popup is placed above.
     */
    private boolean shouldShowMoreMenuAbove(View clickView, View popView) {
        int[] location = getViewLocation(clickView);
        int height = clickView.getHeight();
        int height2 = DisplayUtil.getScreenHeight(getContext());
        // A 0 spec is MeasureSpec.UNSPECIFIED, giving the popup's natural height; showMoreMenu
        // later reads the same measured height to lift the popup when it goes above.
        popView.measure(0, 0);
        int popHeight = popView.getMeasuredHeight();
        int availHeight = height2 - location[1] - height;
        if (availHeight < popHeight) {
            return true;
        }
        return false;
    }

    /**
     * The history flag is passed through, but every caller in this class passes false.
     */
    private void openPreview(boolean isFromHomePage, boolean isFromHistoryPlay) {
        Intent intent = new Intent(mContext, AppContext.getNavigationProvider().getContainActivityClass());
        intent.putExtra("index_type", 0);
        intent.putExtra("from_home_page", isFromHomePage);
        intent.putExtra("from_home_history_play", isFromHistoryPlay);
        goToActivity(intent);
    }

    /**
     * The presenter decides whether the banner is still needed; when it is, the tip text is
     * underlined and anti-aliased.
     */
    private void showUpgradeTips() {
        if (mPresenter.needShowUpgradeTips()) {
            upgradeTips.setVisibility(View.VISIBLE);
            accountUpgradeTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            accountUpgradeTipText.getPaint().setAntiAlias(true);
        } else {
            upgradeTips.setVisibility(View.GONE);
        }
    }

    /**
     * VISIBLE means the list is empty and the empty-state views show; GONE means devices exist.
     * The slogan is shown first and hidden again only in the empty case.
     */
    private void setDeviceListVisibility(int visibility) {
        noDeviceTip.setVisibility(visibility);
        noDeviceTipScroll.setVisibility(visibility);
        devicesListSlogan.setVisibility(View.VISIBLE);
        if (visibility == View.VISIBLE) {
            // With cloud or card import enabled, the logged-in empty view shows even for
            // logged-out users; otherwise the login state picks the logged-in or logged-out empty
            // view.
            if (AppContext.getPreferenceProvider().isCloudImportEnabled() || AppContext.getPreferenceProvider().isCardImportEnabled()) {
                noLoginEmptyDevices.setVisibility(View.GONE);
                loggedInEmptyDevices.setVisibility(View.VISIBLE);
            } else {
                noLoginEmptyDevices.setVisibility(AppContext.getUserProvider().isLoggedIn() ? View.GONE : View.VISIBLE);
                loggedInEmptyDevices.setVisibility(AppContext.getUserProvider().isLoggedIn() ? View.VISIBLE : View.GONE);
            }
            devicesListSlogan.setVisibility(View.GONE);
        }
        noLoginHasDeviceTip.setVisibility(AppContext.getUserProvider().isLoggedIn()? View.GONE : View.GONE);
    }

    /**
     * Builds the per-device actions popup for selectedDevice. The visibility rules run in sequence
     * and each later block overrides earlier ones, so the last matching block wins for share,
     * deposit and their dividers. The window is dimmed until dismissal.
     */
    private void showMoreMenu(View clickView) {
        final int WC = FrameLayout.LayoutParams.WRAP_CONTENT;
        // A width of -1 is MATCH_PARENT.
        moreMenuPopup = new PopupWindow(-1, WC);
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.device_module_device_manager_device_more_pop, null);
        moreMenuPopup.setContentView(view);
        moreMenuPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        view.findViewById(IdRes2.device_manager_device_detail).setOnClickListener(this);
        View lineDetailView = view.findViewById(IdRes2.more_device_detail_line);
        LinearLayout deviceTopItem = (LinearLayout)view.findViewById(IdRes2.device_manager_device_top);
        TextView deviceTopTv = (TextView)view.findViewById(IdRes2.device_manager_tv_device_top);
        deviceTopItem.setOnClickListener(this);
        deviceTopTv.setText(getResources().getString(StringRes.device_top));
        if(selectedPosition == 0) {
            //top device
            deviceTopItem.setVisibility(View.GONE);
        }

        View lineShareView = view.findViewById(IdRes2.more_share_line);
        View deviceShareItem = view.findViewById(IdRes2.device_manager_device_share);
        deviceShareItem.setOnClickListener(this);

        View lineDepositView = view.findViewById(IdRes2.more_deposit_line);
        View deviceDepositItem = view.findViewById(IdRes2.device_manager_device_deposit);
        deviceDepositItem.setOnClickListener(this);


        int[] location = getViewLocation(clickView);
        int x = location[0];
        int y = location[1];

        // Dims the activity window to 0.7; the dismiss listener restores 1, so every dismissal
        // path undoes the dim.
        setWindowAlpha(0.7f);

        // Base rule for online, not-shared rows with ids of 1000000 or more and a cloud type other
        // than 6 while cloud is enabled: share shows, and deposit needs the "DHPenetrate" ability,
        // unless isImouLc is set with login type 100, which shows share only.
        if (AppContext.getPreferenceProvider().isCloudEnabled() && selectedDevice.getId() >= 1000000 && selectedDevice.getCloudDevice() != null
                && selectedDevice.getCloudDevice().getIsShared() != 1
                && selectedDevice.getCloudDevice().getDeviceType() != 6
                && "true".equalsIgnoreCase(selectedDevice.getCloudDevice().getIsOnline())) {//The device is online
            if(isImouLc && AppContext.getUserProvider().getLoginType()==100){
                lineShareView.setVisibility(View.VISIBLE);
                deviceShareItem.setVisibility(View.VISIBLE);

                lineDepositView.setVisibility(View.GONE);
                deviceDepositItem.setVisibility(View.GONE);

                deviceTopItem.setBackgroundResource(DrawableRes2.color_livepreview_pop_item_down_selector);

            }else {
                if (selectedDevice.getCloudDevice().hasAbility("DHPenetrate")) {
                    // On the first row the top item is hidden, so the deposit divider would sit
                    // directly under the detail divider; it is hidden there.
                    if (selectedPosition == 0) {
                        lineDepositView.setVisibility(View.GONE);
                    } else {
                        lineDepositView.setVisibility(View.VISIBLE);
                    }
                    deviceDepositItem.setVisibility(View.VISIBLE);
                } else {
                    lineDepositView.setVisibility(View.GONE);
                    deviceDepositItem.setVisibility(View.GONE);
                }

                lineShareView.setVisibility(View.VISIBLE);
                deviceShareItem.setVisibility(View.VISIBLE);
                deviceTopItem.setBackgroundResource(DrawableRes2.color_livepreview_pop_item_middle_selector);
            }
        } else if (!AppContext.getPreferenceProvider().isCloudEnabled() && selectedDevice.getId() >= 1000000 && selectedDevice.getCloudDevice() != null
                && selectedDevice.getCloudDevice().getIsShared() != 1
                && selectedDevice.getCloudDevice().getDeviceType() != 6
                && "true".equalsIgnoreCase(selectedDevice.getCloudDevice().getIsOnline())) {//The device is online

            lineShareView.setVisibility(View.VISIBLE);
            deviceShareItem.setVisibility(View.VISIBLE);

            lineDepositView.setVisibility(View.GONE);
            deviceDepositItem.setVisibility(View.GONE);
            deviceTopItem.setBackgroundResource(DrawableRes2.color_livepreview_pop_item_down_selector);

        } else {
            lineShareView.setVisibility(View.GONE);
            deviceShareItem.setVisibility(View.GONE);

            lineDepositView.setVisibility(View.GONE);
            deviceDepositItem.setVisibility(View.GONE);

            deviceTopItem.setBackgroundResource(DrawableRes2.color_livepreview_pop_item_down_selector);
        }
        // A cloud device with shareEnable 0 always shows share and never deposit, overriding the
        // rules above.
        if (selectedDevice != null && selectedDevice.getCloudDevice() != null && selectedDevice.getCloudDevice().getShareEnable() == 0) {
            lineDepositView.setVisibility(View.GONE);
            deviceDepositItem.setVisibility(View.GONE);
            lineShareView.setVisibility(View.VISIBLE);
            deviceShareItem.setVisibility(View.VISIBLE);
        }
        // Overrides again for shared, online rows of cloud type 11 whose shareEnable is non-zero:
        // neither share nor deposit is offered.
        if (selectedDevice != null && selectedDevice.getId() >= 1000000 && selectedDevice.getCloudDevice() != null
                && selectedDevice.getCloudDevice().getShareEnable() != 0
                && selectedDevice.getCloudDevice().getIsShared() == 1
                && selectedDevice.getCloudDevice().getDeviceType() == 11
                && "true".equalsIgnoreCase(selectedDevice.getCloudDevice().getIsOnline())) {//The device is online
            lineDepositView.setVisibility(View.GONE);
            deviceDepositItem.setVisibility(View.GONE);
            lineShareView.setVisibility(View.GONE);
            deviceShareItem.setVisibility(View.GONE);
        }
        // Cloud types 17, 12, 5 and 15 never offer deposit, and drop share as well when the row is
        // shared and online.
        if (selectedDevice != null && selectedDevice.getId() >= 1000000 && selectedDevice.getCloudDevice() != null
                && (selectedDevice.getCloudDevice().getDeviceType() == 17
                || selectedDevice.getCloudDevice().getDeviceType() == 12
                || selectedDevice.getCloudDevice().getDeviceType() == 5
                || selectedDevice.getCloudDevice().getDeviceType() == 15)) {
            lineDepositView.setVisibility(View.GONE);
            deviceDepositItem.setVisibility(View.GONE);
            if (selectedDevice.getCloudDevice().getIsShared() == 1
                    && "true".equalsIgnoreCase(selectedDevice.getCloudDevice().getIsOnline())) {
                lineShareView.setVisibility(View.GONE);
                deviceShareItem.setVisibility(View.GONE);
            }
        }
        // A country setting, true when unset, can switch deposit off entirely; share's divider is
        // then dropped when the top item is hidden, so no divider dangles.
        boolean isSupportSecrect = (boolean)SPUtils.get("select_country_support_deposit", "is_support_deposit", true);
        if(!isSupportSecrect){
            lineDepositView.setVisibility(View.GONE);
            deviceDepositItem.setVisibility(View.GONE);
            if (deviceShareItem.getVisibility() == View.VISIBLE && deviceTopItem.getVisibility() != View.VISIBLE) {
                lineShareView.setVisibility(View.GONE);
            }
        }
        // When placed above, the popup is shown at the anchor's window x and at y minus the
        // popup's measured height, and the arrow flips to point down.
        if(shouldShowMoreMenuAbove(clickView, view)) {
            int height = view.getMeasuredHeight();
            View viewA = view.findViewById(IdRes2.pop_bg_arrow);
            viewA.setVisibility(View.GONE);
            View viewB = view.findViewById(IdRes2.pop_bg_arrow_down);
            viewB.setVisibility(View.VISIBLE);
            moreMenuPopup.showAtLocation(clickView, Gravity.TOP | Gravity.START, x, y-height);
        } else {
            // Otherwise it drops below the anchor, pulled up 7 dp, with the up arrow shown.
            moreMenuPopup.showAsDropDown(clickView, 0,-UIUtils.dip2px(mContext, 7f));
            View viewA = view.findViewById(IdRes2.pop_bg_arrow);
            viewA.setVisibility(View.VISIBLE);
            View viewB = view.findViewById(IdRes2.pop_bg_arrow_down);
            viewB.setVisibility(View.GONE);
        }
        // The detail divider is needed only when at least one item follows it; with top, share and
        // deposit all hidden it is removed.
        if (deviceTopItem.getVisibility() != View.VISIBLE
                && deviceShareItem.getVisibility() != View.VISIBLE
                && deviceDepositItem.getVisibility() != View.VISIBLE) {
            lineDetailView.setVisibility(View.GONE);
        } else {
            lineDetailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the presenter for menu items built from menuItemNames and replaces the adapter's data;
     * onResume calls it, so the menu is rebuilt each time the fragment resumes.
     */
    private void refreshMenu() {
        List<NewMenuItem> menuList = mPresenter.getMenuItems(menuItemNames);
        menuAdapter.refreshDatas(menuList);
    }

    /**
     * Forces the settings entry on and the empty state off for every play page started through
     * here.
     */
    public void startPlay(Bundle bundle, int from) {
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        AppContext.getPlayProvider().startPlay(bundle, from, getContext());
    }

    /**
     * Cloud types 5, 12 and 15 open the door player keyed by the device IP as "deviceSN". Other
     * rows open a single-window player for the one tapped channel, door type for device type 1 and
     * preview otherwise, with a shared-element transition only in picture mode when OSHelper
     * allows it.
     */
    public void playDevice(int channelId, String channelName, Device device, View sharedView) {
        if (device != null && device.getCloudDevice() != null && (device.getCloudDevice().getDeviceType() == 5
                || device.getCloudDevice().getDeviceType() == 12
                || device.getCloudDevice().getDeviceType() == 15)) {
            Bundle mBundle = new Bundle();
            mBundle.putString("previewType", "cloud");
            mBundle.putString("deviceSN", device.getIp());
            startPlay(mBundle, AppDefine.PlayType.door.ordinal());
        } else {
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("play_with_single_window", true);
            ArrayList<Integer> channelList = new ArrayList<Integer>();
            channelList.add(Integer.valueOf(channelId));
            mBundle.putIntegerArrayList("gIds", channelList);
            mBundle.putString("channelNames", channelName);
            mBundle.putBoolean("play_show_settings", true);
            mBundle.putBoolean("play_show_none", false);
            if(device != null && device.getType() == 1){
                if (homeMode != null && homeMode.equals("home_mode_picture")
                        && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
                    playWithTransition(device, sharedView, mBundle, AppDefine.PlayType.door.ordinal());
                }
                else {
                    AppContext.getPlayProvider().startPlay(mBundle, AppDefine.PlayType.door.ordinal());
                }
            }else {
                if (homeMode != null && homeMode.equals("home_mode_picture")
                        && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
                    playWithTransition(device, sharedView, mBundle, AppDefine.PlayType.preview.ordinal());
                }
                else {
                    AppContext.getPlayProvider().startPlay(mBundle, AppDefine.PlayType.preview.ordinal(), getContext());
                }
            }

        }
    }

    /**
     * The row must have a cloud device, since its type is read without a null check. Types 5, 12
     * and 15 go to the door player; others to preview, single-window when the device has at most
     * one channel.
     */
    protected void playCloudDevice(Device device) {
        Bundle mBundle = new Bundle();
        mBundle.putString("previewType", "cloud");
        mBundle.putString("deviceSN", device.getIp());
        if (device.getCloudDevice().getDeviceType() == 5
                || device.getCloudDevice().getDeviceType() == 12
                || device.getCloudDevice().getDeviceType() == 15) {
            startPlay(mBundle, AppDefine.PlayType.door.ordinal());
        } else {
            if (device.getChannelCount() <= 1) {
                mBundle.putBoolean("play_with_single_window", true);
            }
            startPlay(mBundle, AppDefine.PlayType.preview.ordinal());
        }
    }

    /**
     * Chooses the player by device type: alarm box for type 3 or an AlarmBoxDevice of type 2, door
     * for 1, access for 4, and preview for 0. Any other type, including a type 2 device that is
     * not an AlarmBoxDevice, starts nothing.
     */
    protected void playDeviceByType(Device device) {
        if ((device.getType() == 2 && device instanceof AlarmBoxDevice)
                || device.getType() == 3) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", device);
            bundle.putBoolean("play_show_settings", true);
            bundle.putBoolean("play_show_none", false);
            bundle.putBoolean("only_play_show_settings", true);
            AppContext.getPlayProvider().startAlarmBoxPlay(getActivity(), bundle, 4);
        } else if (device.getType() == 1) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("gIds", device.getId());
            startPlay(mBundle, AppDefine.PlayType.door.ordinal());
        } else if (device.getType() == 4) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("gIds", device.getId());
            mBundle.putSerializable("device", device);
            startPlay(mBundle, AppDefine.PlayType.access.ordinal());
        } else if (device.getType() == 0) {
            LogHelper.d("blue", "update channel name start", null);
            LogHelper.d("blue", "update channel name over", null);
            ArrayList<Integer> channelIdList = new ArrayList<>();
            // Type 0 plays every normal channel of the device; with one channel or none the
            // single-window flag is set, for example one channel gives gIds [id] in a single
            // window.
            List<? extends Channel> channellist = ChannelManager.instance().getNormalChannelsByDid(device.getId());
            for (int i = 0; i < channellist.size(); i++) {
                channelIdList.add(channellist.get(i).getId());
            }
            Bundle mBundle = new Bundle();
            if (channelIdList.size() <= 1) {
                mBundle.putBoolean("play_with_single_window", true);
            }
            mBundle.putIntegerArrayList("gIds", channelIdList);
            startPlay(mBundle, AppDefine.PlayType.preview.ordinal());
        }
    }

    /**
     * With a cloud account required and a token present, the cloud list is refreshed and the time
     * stamped; otherwise all devices are reloaded. The spinner stops when showDeviceList,
     * showFilteredDevices or setOnline finishes it.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(AppContext.getUserProvider().getToken())) {
            mPresenter.refreshCloudDevices();
            lastRefreshTime = System.currentTimeMillis();
            LogUtil.d("V1.98", "onRefresh: " + lastRefreshTime);
        } else {
            mPresenter.loadDevices(DeviceType.all);
        }
    }

    /**
     * Only true has an effect: a tip toast, a jump to the first row and a full app bar expansion,
     * so the top of the list is in view.
     */
    @Override
    public void setRefreshing(boolean active) {
        if (active) {
            showToastInfo(StringRes.device_top_tip);
            //location to position 0
            devicesRecycler.moveToPosition(devicesRecycler, 0);
            appBar.setExpanded(true);
        }
    }

    /**
     * Finishes the spinner when isRefresh is set. An empty or null list keeps the current devices
     * and shows the empty state; a non-empty one replaces devices, posts it to the host and
     * refreshes with the element lists.
     */
    @Override
    public void showDeviceList(List<Device> devices, List<ListElement> originDeviceList, List<ListElement> showDeviceList,
                               boolean isCache, boolean isRefresh) {
        LogHelper.d("yizhou", "showDeviceData is enter", null);
        if (isRefresh) {
            refreshLayout.finishRefresh();
            LogUtil.d("hsv", "mRefreshLayout.finishRefresh()");
        }
        LogUtil.i("check home devices showDeviceData: " + devices);
        if (devices == null || devices.size() <= 0) {
            // Adapter data is changed only while the list is idle and not in a layout pass,
            // because changing it during scroll or layout makes RecyclerView throw
            // IllegalStateException; a skipped update is not applied later by this method.
            if (devicesRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                    && !devicesRecycler.isComputingLayout()) {
                deviceAdapter.refreshDatas(this.devices);
            }
            setDeviceListVisibility(View.VISIBLE);
        } else {
            this.devices = devices;
            saveDevicesToHost(devices);
            setDeviceListVisibility(View.GONE);
            if (devicesRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                    && !devicesRecycler.isComputingLayout()) {
                deviceAdapter.refreshWithElements(this.devices, originDeviceList, showDeviceList);
            }
        }
    }

    /**
     * Hands the stream configs straight back to the presenter together with this fragment's
     * context.
     */
    @Override
    public void showStreams(List<DeviceStreamConfig> streams) {
        mPresenter.openStream(mContext, streams);
    }

    /**
     * Despite the name, this only asks the adapter to redraw the row whose IP or SN matches; it is
     * a no-op before initData creates the adapter.
     */
    @Override
    public void showTitle(String deviceSn) {
        if (deviceAdapter != null) {
            deviceAdapter.notifyDeviceChangedByIp(deviceSn);
        }
    }

    /**
     * Merges partial updates into the cached rows by IP rather than replacing the list. Alarm box
     * rows copy child devices and are notified one by one; cached rows of cloud type 11 are only
     * notified; other matches copy gateway USB and camera part infos and trigger one full refresh
     * at the end.
     */
    @Override
    public void showDevices(List<Device> devices) {
        if (this.devices == null) {
            return;
        }
        boolean needRefresh = false;
        for (Device deviceFromCache : this.devices) {
            // Every cached row is compared with every incoming row, so the cost is cached count
            // times incoming count.
            for (int i = 0; i < devices.size(); i++) {
                // The first check reads the incoming row's type while the next two read the cached
                // row, so an incoming type 2 row never reaches the type 11 or gateway branches.
                if (devices.get(i).getType() == 2) {
                    if (deviceFromCache.getType() == 2) {
                        String tempIp = deviceFromCache.getIp();
                        if ((tempIp != null) && tempIp.equals(devices.get(i).getIp())) {
                            ((AlarmBoxDevice) deviceFromCache).setChildDevices(((AlarmBoxDevice) devices.get(i)).getChildDevices());
                            if (deviceAdapter != null) {
                                deviceAdapter.notifyItemChanged(this.devices.indexOf(deviceFromCache));
                            }
                        }
                    }
                } else if (deviceFromCache.getCloudDevice() != null && deviceFromCache.getCloudDevice().getDeviceType() == 11) {
                    String tempIp = deviceFromCache.getIp();
                    if ((tempIp != null) && tempIp.equals(devices.get(i).getIp())) {
                        if (deviceAdapter != null) {
                            deviceAdapter.notifyItemChanged(this.devices.indexOf(deviceFromCache));
                        }
                    }
                } else {
                    String tempIp = deviceFromCache.getIp();
                    if ((tempIp != null) && tempIp.equals(devices.get(i).getIp())) {
                        deviceFromCache.setGatewayUsbPartInfos(devices.get(i).getGatewayUsbPartInfos());
                        deviceFromCache.setGatewayCameraPartInfos(devices.get(i).getGatewayCameraPartInfos());
                        needRefresh = true;
                    }
                }
            }
        }
        if (needRefresh) {
            // The full refresh is skipped while scrolling or laying out, as in showDeviceList.
            int state = devicesRecycler.getScrollState();
            boolean isComputing = devicesRecycler.isComputingLayout();
            if (state == RecyclerView.SCROLL_STATE_IDLE && !isComputing) {
                deviceAdapter.refreshDatas(this.devices);
            }
        }
    }

    /**
     * Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0); once it
     * collapses the offset turns negative and the gesture would fight the list scroll, so refresh
     * is disabled.
     */
    @Override
    protected void bindEvent() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
        upgradeTipClose.setOnClickListener(this);
    }

    /**
     * Matches defence info to rows by IP against getDeviceId and notifies each match; rows without
     * a cloud device are still notified. isAlarmEnable true is stored as vthAllDefence 0 and false
     * as 1.
     */
    @Override
    public void showDefenceStatus(List<VTHDefenceStatusInfo> defenceStatusInfos) {
        if (devices == null || defenceStatusInfos == null) {
            return;
        }
        for (Device deviceFromCache : devices) {
            for (VTHDefenceStatusInfo info : defenceStatusInfos) {
                String tempIp = deviceFromCache.getIp();
                if ((tempIp != null) && tempIp.equals(info.getDeviceId())) {
                    DeviceEntity cloudDevice = deviceFromCache.getCloudDevice();
                    if (cloudDevice != null) {
                        cloudDevice.setVthAllDefence(info.isAlarmEnable() ? 0 : 1);
                        cloudDevice.setRoomId(info.getRoomId());
                        cloudDevice.setDefenceStatus(info.getCurrentDeferenceStatus());
                        deviceFromCache.setCloudDevice(cloudDevice);
                    }
                    if (deviceAdapter != null) {
                        deviceAdapter.notifyItemChanged(devices.indexOf(deviceFromCache));
                    }
                }
            }
        }
    }

    /**
     * Restores cached lists on first entry, builds both adapters, attaches the menu drag helper
     * and the picture-mode spacing, renders topDevices, then opens the stored default view. The
     * views and homeMode come from initView.
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("firstEnter", false)) {
            // WeakDataHolder may return null, for example when the cached list has been released,
            // and then nothing is passed to the presenter.
            topDevices = (ArrayList<Device>) WeakDataHolder.getInstance().getData("topDevices");
            if (topDevices != null && topDevices.size() > 0) {
                mPresenter.setTopDevices(topDevices);
            }
        }
        if (bundle != null && bundle.getBoolean("firstEnter", false)) {
            ArrayList<Device> devicesFromCache = (ArrayList<Device>) WeakDataHolder.getInstance().getData("originalDevices");
            // Cached original devices skip the first load; without them a full load is started.
            if (devicesFromCache != null) {
                mPresenter.setOriginalDevices(devicesFromCache);
            } else {
                mPresenter.loadDevices(DeviceType.all);
            }
        }

        deviceAdapter = new HomeDeviceAdapter(getContext(), devices, homeMode, getActivity());
        deviceAdapter.setOnDeviceActionListener(new HomeDeviceAdapter.OnDeviceActionListener() {
            @Override
            public void onMoreClick(View view, Device device, int position) {
                // Stores the row before showing the popup, because the popup's click handlers read
                // selectedDevice and selectedPosition.
                selectedPosition = position;
                selectedDevice = device;
                showMoreMenu(view);
            }

            @Override
            public void onGatewayPartClick(Device device, GatewayInfo gatewayPart) {
                openGatewayPart(device, gatewayPart);
            }

            @Override
            public void onArcClick(Device device) {
                if (device == null || device.getCloudDevice() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_home_page", false);
                bundle.putSerializable(AppConstant.DEVICE, device.getCloudDevice());
                goToActivity(AlarmBoxArcHomeActivity2.class, bundle);
                // Remembers this IP so openAlarmControl can later open the same alarm device
                // directly.
                AppContext.getPreferenceProvider().setLastAlarmDeviceIp(device.getIp());
            }

            @Override
            public void onAscClick(Device device) {
                if (device == null || device.getCloudDevice() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConstant.DEVICE, device);
                RouteNavigator.getInstance().build("/DeviceModule/activity/AscHomeActivity").withBundle(bundle).navigate();
            }

            @Override
            public void onChannelClick(final int channelId, final String channelName, final Device device, final View sharedView) {
                if (getActivity() == null) {
                    return;
                }
                String tip = String.format(getString(StringRes.permission_storage_device_message_picture_tips), UIUtils.getAppName(getActivity()));
                // The play call runs whether or not storage permission is granted; refusal only
                // adds a toast.
                PermissionExtKt.requestStoragePermissionQ(requireActivity(), tip, new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean allGranted) {
                        playDevice(channelId, channelName, device, sharedView);
                        if (!allGranted) {
                            showToastInfo(StringRes.permission_refused_tips);
                        }
                        return null;
                    }
                });
            }

            @Override
            public void onDeviceClick(final Device device) {
                if (device == null || getActivity() == null) {
                    return;
                }
                String tip = String.format(getString(StringRes.permission_storage_device_message_picture_tips), UIUtils.getAppName(getActivity()));
                PermissionExtKt.requestStoragePermissionQ(requireActivity(), tip, new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean allGranted) {
                        // Ids of 1000000 or more are routed by cloud type and need a cloud device:
                        // 17 opens access control, 19 and 20 open their pages only while online,
                        // anything else goes to playCloudDevice.
                        if (device.getId() >= 1000000) {
                            if (device.getCloudDevice().getDeviceType() == 17) {
                                openAccessControl(device, false);
                            } else if (device.getCloudDevice().getDeviceType() == 19) {
                                // VTH
                                if ("true".equalsIgnoreCase(device.getCloudDevice().getIsOnline())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable(AppConstant.DEVICE, device);
                                    RouteNavigator.getInstance().build("/playModule/activity/VthHomeActivity")
                                            .withBundle(bundle).navigate();
                                }
                            } else if (device.getCloudDevice().getDeviceType() == 20) {
                                // asc
                                if ("true".equalsIgnoreCase(device.getCloudDevice().getIsOnline())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable(AppConstant.DEVICE, device);
                                    RouteNavigator.getInstance().build("/DeviceModule/activity/AscHomeActivity").withBundle(bundle).navigate();
                                }
                            } else {
                                playCloudDevice(device);
                            }
                        } else if (device.getType() == 4) {
                            openAccessControl(device, false);
                        } else {
                            playDeviceByType(device);
                        }
                        if (!allGranted) {
                            showToastInfo(StringRes.permission_refused_tips);
                        }
                        return null;
                    }
                });
            }

            @Override
            public void onVthClick(Device device) {
                if (device == null || device.getCloudDevice() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConstant.DEVICE, device);
                RouteNavigator.getInstance().build("/playModule/activity/VthHomeActivity")
                        .withBundle(bundle).navigate();
            }
        });
        menuItemNames = mContext.getResources().getStringArray(ArrayRes.index_menu_items);
        // The menu adapter gets the screen width so item widths can be sized from it.
        menuAdapter = new HomeMenuAdapter(LayoutRes.item_home_model, menuItemNames, DisplayUtil.getScreenWidth(mContext));
        menuRecycler.setHasFixedSize(true);
        menuRecycler.setAdapter(menuAdapter);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuRecycler.setLayoutManager(layoutManager2);
        // Lets menu items be dragged to reorder; the callback reports moves to menuAdapter.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(menuAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(menuRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // With recycleChildrenOnDetach the list's rows are recycled when the RecyclerView
        // detaches.
        layoutManager.setRecycleChildrenOnDetach(true);
        devicesRecycler.setLayoutManager(layoutManager);
        // Stable ids let the adapter keep row identity across full refreshes; HomeDeviceAdapter
        // must return consistent ids for this.
        deviceAdapter.setHasStableIds(true);
        devicesRecycler.setAdapter(deviceAdapter);
        itemDecoration = new ItemSpacingDecoration();
        if (homeMode != null && homeMode.equals("home_mode_picture")) {
            devicesRecycler.addItemDecoration(itemDecoration);
        }
        // isRefresh is true here, so the spinner is finished even though no refresh was started.
        showFilteredDevices(topDevices, false, true);
        menuAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                NewMenuItem item = menuAdapter.getData(position);
                // Dispatches on the item's own index, not its position, so dragging items to a new
                // order keeps each action bound to its item.
                switch (item.getIndex()) {
                    case 0:
                        if (getActivity() == null) {
                            return;
                        }
                        String tip = String.format(getString(StringRes.permission_storage_device_message_picture_tips), UIUtils.getAppName(getActivity()));
                        PermissionExtKt.requestStoragePermissionQ(requireActivity(), tip, new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean allGranted) {
                                DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_menu_preview.toString());
                                openPreview(true, false);
                                if (!allGranted) {
                                    showToastInfo(StringRes.permission_refused_tips);
                                }
                                return null;
                            }
                        });
                        break;
                    case 1:
                        DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_menu_replay.toString());
                        openReplay(true);
                        break;
                    case 2:
                        DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_menu_intercom.toString());
                        openIntercom(true, 0);
                        break;
                    case 3:
                        DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_menu_favorite.toString());
                        openFavorite(true);
                        break;
                    case 4:
                        DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_menu_cloud_storage.toString());
                        openCloudStorage(true);
                        break;
                    case 5:
                        DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_menu_file_manager.toString());
                        openFileManager(true);
                        break;
                    case 6:
                        DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_menu_alarm_control.toString());
                        openAlarmControl(true);
                        break;
                    case 7:// 门禁安防
                        DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_menu_access_control.toString());
                        openAccessControl(null, true);
                        break;
                }
            }
        });
        // Runs last, after the list and menu are ready, so the home screen is fully built behind
        // any default page it opens.
        applyDefaultView();
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast to T holds only when T is compatible with DeviceListPresenter5.
        mPresenter = (T) new DeviceListPresenter5<>(this);
    }

    /**
     * Order matters: initTitle sets homeMode before updateTitleIcon reads it, and initViews must
     * create the app bar and empty views before the delayed popups and setDeviceListVisibility use
     * them.
     */
    @Override
    protected void initView(View rootView) {
        initTitle(rootView);
        updateTitleIcon();
        initViews(rootView);
        initRefreshLayout(rootView);
        showAddTypePopup();
        setupEmptyView(rootView);
        showGuidancePopup();
        refreshUpgradeTips();
        if (getActivity() != null) {
            AppMarketExtKt.showAppEvaluateDialogWithIdleHandler(getActivity());
        }
    }

    private void setupEmptyView(View rootView) {
    }

    /**
     * Whatever the result, it only stops the spinner.
     */
    @Override
    public void setOnline(boolean success) {
        LogUtil.d("hsv", "mRefreshLayout.finishRefresh()");
        refreshLayout.finishRefresh();
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void setEmpty(boolean isEmpty) {
    }

    @Override
    public void onClick(View v) {
        // Drops a click that comes too soon after the previous one, so a double tap opens a page
        // once.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == IdRes2.device_manager_device_detail) {
            DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_device_more_detail.toString());
            openDeviceDetail(selectedDevice);
            if (moreMenuPopup != null) {
                moreMenuPopup.dismiss();
            }

        } else if (v.getId() == IdRes2.device_manager_add_natavetoFlutter) {
            EventBus.getDefault().post(new FlutterExEvent("natavetoFlutter"));
        } else if (v.getId() == IdRes2.device_manager_flutterHttp) {
            EventBus.getDefault().post(new FlutterExEvent("flutterHttp"));
        } else if (v.getId() == IdRes2.device_manager_add_device_type_scan) {
            DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_add_type_scan.toString());
            onAddTypeSelected(100);
        } else if (v.getId() == IdRes2.device_manager_add_device_type_ip) {
            DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_add_type_ip.toString());
            onAddTypeSelected(101);
        } else if (v.getId() == IdRes2.device_manager_add_device_type_online) {
            DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_add_type_online.toString());
            onAddTypeSelected(102);
        } else if (v.getId() == IdRes2.device_manager_add_device_type_import) {
            onAddTypeSelected(103);
        } else if (v.getId() == IdRes2.device_manager_device_top) {
            DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_device_more_top.toString());
            if (mPresenter != null) {
                mPresenter.setDeviceTop(selectedDevice);
                // The order refresh waits until the main queue is idle, after the move-to-top
                // request is handled; returning false removes the handler after that single run.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        mPresenter.refreshDeviceOrder();
                        return false;
                    }
                });
            }
            if (moreMenuPopup != null) {
                moreMenuPopup.dismiss();
            }
        } else if (v.getId() == IdRes2.device_manager_add_device_type_layout) {
            if (addTypePopup != null) {
                addTypePopup.dismiss();
            }
        } else if (v.getId() == IdRes2.device_manager_device_share) {
            DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_device_share.toString());
            // With login type 100, isImouLc false and cloud enabled, sharing sends the user to the
            // upgrade page instead. Cloud type 11 rows use the gateway share page, all others the
            // regular one.
            if(AppContext.getUserProvider().getLoginType()==100 && !isImouLc && AppContext.getPreferenceProvider().isCloudEnabled()){
                goToActivity(AppContext.getAppProvider().getUpgradeActivity());
            }else {
                Intent intent;
                if (selectedDevice.getCloudDevice() != null
                        && selectedDevice.getCloudDevice().getDeviceType() == 11) {
                    intent = new Intent(getContext(), DeviceGateWayAddShareDCloudActivity.class);
                } else {
                    intent = new Intent(getContext(), DeviceAddShareActivity.class);
                }
                intent.putExtra("device", selectedDevice);
                intent.putExtra("deviceSN", selectedDevice.getIp());
                goToActivity(intent);
            }
            if (moreMenuPopup != null) {
                moreMenuPopup.dismiss();
            }
        } else if (v.getId() == IdRes2.device_manager_device_deposit) {
            DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_device_host.toString());
            // Unlike share, this check does not look at whether cloud is enabled: login type 100
            // without isImouLc always goes to the upgrade page.
            if(AppContext.getUserProvider().getLoginType()==100 && !isImouLc){
                goToActivity(AppContext.getAppProvider().getUpgradeActivity());
            } else {
                Intent intent = new Intent(getContext(), DeviceDepositListActivity.class);
                intent.putExtra("shareDevice", selectedDevice);
                goToActivity(intent);
            }
            if (moreMenuPopup != null) {
                moreMenuPopup.dismiss();
            }
        } else if (v.getId() == IdRes2.rl_upgrade_tips) {
            goToActivity(AppContext.getAppProvider().getUpgradeActivity());
        } else if (v.getId() == IdRes2.ll_upgrade_tip_close) {
            hideUpgradeTips();
        } else if (v.getId() == IdRes2.rtv_goto_login
                || v.getId() == IdRes2.login_tip_tv) {
            DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_login.toString());
            goToLogin();
        } else if (v.getId() == IdRes2.ll_search_head) {
            Bundle bundle = new Bundle();
            // The whole current list goes to the search page as a serializable extra inside the
            // bundle.
            bundle.putSerializable("DEVICES_LIST", (ArrayList<Device>) devices);
            Intent intent = new Intent(mActivity, HomeDeviceSearchActivity.class);
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            goToActivity(intent);
        }
    }

    /**
     * Action 0 toggles list and picture modes, persists the choice and updates the icon, spacing
     * and adapter; action 2 starts adding a device. Other actions are ignored.
     */
    @Override
    public void onCommonTitleClick(int action) {
        if (action == 0) {
            DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_mode_switch.toString());
            if (homeMode != null && homeMode.equals("home_mode_list")) {
                homeMode = "home_mode_picture";
                devicesRecycler.addItemDecoration(itemDecoration);
            } else {
                homeMode = "home_mode_list";
                devicesRecycler.removeItemDecoration(itemDecoration);
            }
            HomeListPrefs.setHomeListMode(getContext(), homeMode);
            updateTitleIcon();
            devicesRecycler.clearFocus();
            deviceAdapter.setMode(homeMode);
        } else if (action == 2) {
            DHPerformanceEngine.uploadEventReport(getContext(), DHPerformanceEngine.EventID.home_add.toString());
            // A third-party account that supports third-party login is asked to bind an account
            // first.
            if (ThirdLoginExtKt.isThirdAccount() && ThirdLoginExtKt.isSupportThirdLogin(getContext())) {
                new CommonAlertDialogWithTitle.Builder(getContext())
                        .setTile(StringRes.third_account_login_add_account_msg_title)
                        .setMessage(StringRes.third_account_login_add_account_msg_tip)
                        .setPositiveButton(StringRes.third_account_login_bind_title, new CommonAlertDialogWithTitle.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialogWithTitle dialog, int which) {
                                RouteNavigator.getInstance().build("/UserModule/activity/ThirdAccountBindActivity").navigate();
                            }
                        }).setNegativeButton(StringRes.common_cancel, null).show();
            } else if(!isImouLc && AppContext.getPreferenceProvider().isCloudEnabled() && AppContext.getUserProvider().getLoginType()==100
                    && !TextUtils.isEmpty(AppContext.getUserProvider().getToken())){
                // With login type 100, a token, cloud enabled and isImouLc false, only a
                // first-selected country of "TH" may add devices directly; everyone else is sent
                // to the upgrade page.
                if ("TH".equalsIgnoreCase(HomeListPrefs.getFirstSelectCountry(mContext))) {
                    addTypePopup.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
                }else {
                    goToActivity(AppContext.getAppProvider().getUpgradeActivity());
                }
            } else {
                addTypePopup.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.home_fragment, container, false);
    }

    /**
     * Checks the shared string codes first and the event classes afterwards, so an event whose
     * code matches an earlier string takes that branch whatever its class.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BaseEvent event) {
        LogUtil.d("yizhou", "HomeFragment onMessageEvent code:" + event.getCode());
        if ("device_delete_local_action".equalsIgnoreCase(event.getCode())) {//Delete local devices
            mPresenter.loadDevices(DeviceType.all);
        } else if ("device_delete_cloud_action".equalsIgnoreCase(event.getCode())) {//Delete cloud equipment
            mPresenter.loadDevices(DeviceType.all);
        } else if ("cloud_import_action".equalsIgnoreCase(event.getCode())) {//Import cloud camera
            mPresenter.loadDevices(DeviceType.all);
        } else if ("import_device_card_action".equalsIgnoreCase(event.getCode())) {//Add a device card

            mPresenter.loadDevices(DeviceType.all);
        } else if ("device_add_over_refresh_action"
                .equalsIgnoreCase(event.getCode())) {//Add the equipment to return to the refresh device list
            mPresenter.loadDevices(DeviceType.all);
        } else if ("account_upgrade_tips_action"
                .equalsIgnoreCase(event.getCode())) {
            refreshUpgradeTips();
        } else if ("device_refresh_home".equalsIgnoreCase(event.getCode())) {
            // Casting assumes this code is only posted as a DeviceManagerCommonEvent; another
            // class with this code throws ClassCastException.
            String deviceIp = ((DeviceManagerCommonEvent)event).getBundle().getString("refreshDeviceSn");
            showTitle(deviceIp);
        } else if ("device_arc_part_modify_relay_enable".equals(event.getCode())) {
            mPresenter.refreshCloudDevices();
        } else if ("mofify_channel_name_action".equalsIgnoreCase(event.getCode())) {
            mPresenter.loadDevices(DeviceType.all);
        } else if ("device_snapshot_action".equalsIgnoreCase(event.getCode())) {
            // Waits 200 ms before using the snapshot. Below Android R the temp capture is
            // encrypted into captureFile and deleted; Picasso's cache entry is then invalidated so
            // the row reloads the new image.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = ((DeviceManagerCommonEvent)event).getBundle();
                    String ip = bundle.getString("ip");
                    String captureFile = bundle.getString("captureFile");
                    if(OSHelper.isLessSDK_INT_R()) {
                        String captureTempFile = bundle.getString("captureTempFile");
                        EncryptUtil.encryptImageFile(captureTempFile, captureFile);
                        FileUtils.deleteFile(captureTempFile);
                    }
                    Picasso.with(mContext).invalidate(new File(captureFile));
                    showTitle(ip);
                }
            }, 200);
        } else if ("device_list_smooth_scroll_top".equalsIgnoreCase(event.getCode())) {
            devicesRecycler.smoothScrollToPosition(0);
            // Takes the negated layout position of the first visible child; only when that child
            // is item 0 does the value pass the range check, and then the list is nudged by that
            // row's top so it aligns exactly, for example a top of -30 scrolls by -30.
            int postion =-devicesRecycler.getChildLayoutPosition(devicesRecycler.getChildAt(0));
            if (postion >= 0 && postion < devicesRecycler.getChildCount()) {
                View view = devicesRecycler.getChildAt(postion);
                int shangY = view.getTop();
                devicesRecycler.smoothScrollBy(0, shangY);
            }
            appBar.setExpanded(true);
        } else if ("device_update_deposit_state".equalsIgnoreCase(event.getCode())){//Update the share state of devices
            Bundle bundle = ((DeviceManagerCommonEvent)event).getBundle();
            updateShareState((Device)bundle.getSerializable("device"), bundle.getString("shareState", ""));
        } else if ("device_refresh_home_list".equalsIgnoreCase(event.getCode())){
            // Posted so the refresh animation starts after the current frame;
            // autoRefreshAnimationOnly shows the spinner without calling onRefresh, so the load is
            // started here explicitly.
            if (refreshLayout != null) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefreshAnimationOnly();
                        if (OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(AppContext.getUserProvider().getToken())) {
                            mPresenter.refreshCloudDevices();
                        } else {
                            mPresenter.loadDevices(DeviceType.all);
                        }
                    }
                });
            }
        } else if("device_vth_update_defence_status".equalsIgnoreCase(event.getCode())) {
            mPresenter.loadDevices(DeviceType.all);
        } else if ("message_subscribe_success".equalsIgnoreCase(event.getCode())
                || "message_cancel_subscribe_success".equalsIgnoreCase(event.getCode())){
            mPresenter.loadDevices(DeviceType.all);
        } else if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            // Each DMSS state update carries its values in the bundle and is forwarded to the
            // presenter with the alarm part SN; a null bundle is ignored.
            if (DMSSCommonEvent.DEVICE_ONLINE_OFFLINE_ACTION.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent)event).getBundle();
                if (bundle != null) {
                    String deviceId = (String)bundle.get("deviceId");
                    String isOnlineStr = (String)bundle.get("isOnlineStr");
                    String alarmPartSN = (String)bundle.get("alarmPartSN");
                    mPresenter.updateOnlineStatus(deviceId, isOnlineStr, alarmPartSN);
                }
            } else if (DMSSCommonEvent.ARC_DOOR_STATE.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent)event).getBundle();
                if (bundle != null) {
                    String deviceId = (String)bundle.get("deviceId");
                    String doorState = (String)bundle.get("door_state");
                    String alarmPartSN = (String)bundle.get("alarmPartSN");
                    mPresenter.updateDoorState(deviceId, doorState, alarmPartSN);
                }
            } else if (DMSSCommonEvent.ARC_ALARM_STATE.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent)event).getBundle();
                if (bundle != null) {
                    String deviceId = (String)bundle.get("deviceId");
                    // alarm_state must be present; unboxing a missing value throws
                    // NullPointerException.
                    int alarmState = (Integer)bundle.get("alarm_state");
                    String alarmPartSN = (String)bundle.get("alarmPartSN");
                    mPresenter.updateAlarmState(deviceId, alarmState, alarmPartSN);
                }
            } else if (DMSSCommonEvent.DEVICE_SLEEP_AWAKE_ACTION.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent)event).getBundle();
                if (bundle != null) {
                    String deviceId = (String)bundle.get("deviceId");
                    String deviceWorkMode = (String)bundle.get("device_work_mode");
                    String alarmPartSN = (String)bundle.get("alarmPartSN");
                    mPresenter.updateWorkMode(deviceId, deviceWorkMode, alarmPartSN);
                    LogUtil.d("v1.99.100", "\u4f11\u7720\u6d88\u606f\u901a\u77e5 -> " + deviceWorkMode);
                }
            } else if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(event.getCode())
                    || DMSSCommonEvent.DEVICE_PWD_MODIFY.equalsIgnoreCase(event.getCode())
                    || DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(event.getCode())) {
                mPresenter.loadDevices(DeviceType.all);
            } else if (DMSSCommonEvent.CREATE_DEVICE_CARD.equalsIgnoreCase(event.getCode())) {
                Intent mIntent = new Intent(getContext(), GenerateDevicecardActivity.class);
                mIntent.putExtra("devices", (ArrayList<Device>)devices);
                goToActivity(mIntent);
            } else if (DMSSCommonEvent.MULTI_DEPOSIT.equalsIgnoreCase(event.getCode())) {
                // Login type 100 blocks multi-deposit: isImouLc shows a non-cancelable update
                // dialog, otherwise the upgrade page opens.
                if(AppContext.getUserProvider().getLoginType()==100){
                    if(isImouLc) {
                        UpdateTipDialog updateTipDialog = new UpdateTipDialog(getActivity());
                        updateTipDialog.setCancelable(false);
                        updateTipDialog.show(getActivity().getSupportFragmentManager(), "UpdateTipDialog");
                    }else {
                        goToActivity(AppContext.getAppProvider().getUpgradeActivity());
                    }
                }else {
                    Intent mIntent = new Intent(getContext(), MultiDepositActivity.class);
                    mIntent.putExtra("devices", (ArrayList<Device>)devices);
                    goToActivity(mIntent);
                }
            } else if (DMSSCommonEvent.HOME_DEVICE_SHARE.equalsIgnoreCase(event.getCode())) {
                if(AppContext.getUserProvider().getLoginType()==100 && !isImouLc && AppContext.getPreferenceProvider().isCloudEnabled()){
                    goToActivity(AppContext.getAppProvider().getUpgradeActivity());
                }else {
                    goToActivity(new Intent(getContext(), HomeDeviceShareActivity.class));
                }
            } else if (DMSSCommonEvent.CHECKUPGRADERESULT_ACTION2.equalsIgnoreCase(event.getCode())) {
                // Updates the flag every later share, deposit and add check reads; a missing key
                // resets it to false.
                isImouLc = ((DMSSCommonEvent) event).getBundle().getBoolean("isImouLC",false);
            } else if (DMSSCommonEvent.EXIT_DEPOSIT_LIST_PAGE.equals(event.getCode())){
                if (refreshLayout != null) {
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.autoRefreshAnimationOnly();
                            if (OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(AppContext.getUserProvider().getToken())) {
                                mPresenter.refreshCloudDevices();
                            } else {
                                mPresenter.loadDevices(DeviceType.all);
                            }
                        }
                    });
                }
            }
        } else if (event instanceof DeviceManagerCommonEvent) {
            // Only these ARC part codes are merged; other DeviceManagerCommonEvent codes are
            // ignored here.
            if ("add_alarm_part_action".equalsIgnoreCase(event.getCode())
                    || "device_arc_part_delete".equalsIgnoreCase(event.getCode())
                    || "device_arc_part_modifyname".equals(event.getCode())
                    || "device_arc_part_delete_only_refresh_home".equals(event.getCode())
                    || "device_arc_part_modify_enable_config".equals(event.getCode())
                    || "device_arc_update_output_status".equals(event.getCode())) {
                handleArcPartEvent((DeviceManagerCommonEvent) event);
            }
        } else if (event instanceof QueryDeviceListEvent) {
            // Passes the query result code and whether it was a manual refresh on to the
            // presenter.
            if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                mPresenter.onQueryDeviceOver(
                        ((QueryDeviceListEvent)event).getBundle().getInt("CODE_QUERY_DEVICE_RESULT_INTEGER"),
                        ((QueryDeviceListEvent)event).ismIsManualRefresh());
            }
        }else if(event instanceof LogoutSuccessEvent){
            // Reloads devices and drops the upgrade banner, which refreshUpgradeTips shows only
            // for logged-in users.
            mPresenter.loadDevices(DeviceType.all);
            hideUpgradeTips();
        }else if(event instanceof HomeRefreshEvent){
            if (refreshLayout != null) {
                if ("home_refresh_action".equalsIgnoreCase(event.getCode())) {
                    // Only plays the spinner and stamps the time; the load itself is started
                    // elsewhere.
                    lastRefreshTime = System.currentTimeMillis();
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.autoRefreshAnimationOnly();
                        }
                    });
                }
            }
        }
    }

    /**
     * Rebuilds the menu on every resume so it reflects changes made on other pages.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshMenu();
    }

    /**
     * Same flow as showDeviceList, but the adapter gets the plain list through refreshDatas.
     * LogUtil.currentTime is shared, so the logged gap is the time since its last stamp by any
     * caller.
     */
    @Override
    public void showFilteredDevices(List<Device> devices, boolean isCache, boolean isRefresh) {
        long time = System.currentTimeMillis();
        LogUtil.d("V1.98", "showDeviceData = " + (time - LogUtil.currentTime));
        LogUtil.currentTime = time;
        LogHelper.d("yizhou", "showDeviceData is enter", null);
        if (isRefresh) {
            refreshLayout.finishRefresh();
            LogUtil.d("hsv", "finish refresh time = " + (System.currentTimeMillis() - lastRefreshTime));
        }
        LogUtil.i("check home devices showDeviceData: " + devices);
        if (devices == null || devices.size() <= 0) {
            if (devicesRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                    && !devicesRecycler.isComputingLayout()) {
                deviceAdapter.refreshDatas(this.devices);
            }
            setDeviceListVisibility(View.VISIBLE);
        } else {
            this.devices = devices;
            saveDevicesToHost(devices);
            setDeviceListVisibility(View.GONE);
            if (devicesRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                    && !devicesRecycler.isComputingLayout()) {
                deviceAdapter.refreshDatas(devices);
            }
        }
    }

    /**
     * Reads homeMode before anything else uses it; updateTitleIcon and initData both depend on it.
     */
    protected void initTitle(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(IdRes2.title);
        titleBar.setTitleCenter(StringRes.bottom_bar_index);
        titleBar.setIconRight(DrawableRes2.selector_home_menu_add_device);
        titleBar.setOnTitleClickListener(this);
        homeMode = HomeListPrefs.getHomeListMode(mContext);
    }

    /**
     * Does nothing once the activity is finishing or when the dialog was never created.
     */
    public void dismissReloginDialog() {
        if (!mActivity.isFinishing() && reloginDialog != null) {
            reloginDialog.setRelogining(false);
            reloginDialog.dismiss();
        }
    }

    /**
     * Sets the window alpha; on devices whose Build.MANUFACTURER equals the checked string in
     * either case form, FLAG_DIM_BEHIND is also added below 1 and cleared at exactly 1.
     */
    public void setWindowAlpha(float bgAlpha) {
        Activity activity = getActivity();
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            if ("huawei".equals(android.os.Build.MANUFACTURER) || "HUAWEI".equals(android.os.Build.MANUFACTURER)) {
                if (bgAlpha == 1) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Only rows of cloud type 18 are handled; each cached row with the same IP is persisted and
     * redrawn, and any other update is ignored.
     */
    @Override
    public void showDevice(Device device) {
        if (this.devices == null) {
            return;
        }
        if (device.getCloudDevice() != null
                && device.getCloudDevice().getDeviceType() == 18) {
            for (Device deviceFromCache : this.devices) {
                String tempIp = deviceFromCache.getIp();
                if ((tempIp != null) && tempIp.equals(device.getIp())) {
                    updateCloudDevice(deviceFromCache, device);
                    if (deviceAdapter != null) {
                        deviceAdapter.notifyItemChanged(this.devices.indexOf(deviceFromCache));
                    }
                }
            }
        }
    }

    /**
     * Reuses one dialog instance but sets its listener on every call; the dialog cannot be
     * cancelled, so it closes only through its buttons or dismissReloginDialog.
     */
    public void showReloginDialog() {
        LogUtil.d("auto login event");
        if (reloginDialog == null) {
            reloginDialog = new ReloginAccountDialog(mContext);
        }
        reloginDialog.setOnReloginListener(new ReloginAccountDialog.OnReloginListener() {
            @Override
            public void onClearLoginInfo() {
                LogUtil.d("auto login clearLoginInfo");
                AppContext.getAppProvider().clearUserData(getActivity());
            }

            @Override
            public void onRelogin() {
                LogUtil.d("auto login reloginAccount");
                reloginDialog.setRelogining(true);
                AppContext.getAppProvider().reloginAccount(getActivity());
            }
        });
        reloginDialog.refreshContent();
        reloginDialog.show();
        reloginDialog.setCancelable(false);
        setDialogAttribute(reloginDialog);
    }

    /**
     * Re-renders the current list without finishing the spinner, so rows can reflect the new login
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoLoginSuccessEvent event) {
        LogUtil.d("login success event");
        refreshUpgradeTips();
        if (devices != null) {
            showFilteredDevices(devices, false, false);
        }
    }


}
