/*
 * The phone app's main screen hosts a content frame whose fragment switches between home, message
 * and personal tabs picked from a three-item bottom menu. Pages outside that frame open
 * ContainActivity with an "index_type" code and an "index_params" bundle. Startup runs through
 * initData: the home tab is shown first, then the launch intent is routed by its "source", "type"
 * and push extras, login services are bound, and the update, guide and login or improvement-plan
 * steps run one after another through dialog dismiss callbacks. onNewIntent routes later intents
 * the same way, and EventBus events on the main thread adjust the menu, red dot, device list and
 * push registration. currentFragment, selectedMenuView and the three menu views are state that the
 * tab methods keep in step.
 */
package com.mm.android.phone.main;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.HomeDeviceListTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.google.gson.reflect.TypeToken;
import com.mm.android.base.devicemain.Easy4IpConfig;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.MultiLoginListenerService;
import com.mm.android.devicemodule.devicemanager_phone.dialog.UserImprovementPlanDialog;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.ModifyNickDialogFragment;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.dialog.CommonEnterPasswordDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.dmss.message.MessageHWOpenEvent;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.HomeRefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.ext.PermissionExtKt;
import com.mm.android.mobilecommon.ext.ThirdLoginExtKt;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.DHPerformanceEngine;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.SharePreferenceEngine;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.phone.cloud.AddGroupLandDialogFragment;
import com.mm.android.phone.cloud.CloudPwdDialogFragment;
import com.mm.android.phone.main.dialog.GuideVideoDialog;
import com.mm.android.phone.main.dialog.UpdatePlatformDialog;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.usermodule.login.UserLoginActivity;

import constants.AccountConstants;

import event.EventNotifier;

import helper.ActivityHelper;
import com.mm.android.base.devicemain.AwakeTimeIntervalListModel;
import util.CountryUtil;
import helper.ServerConfig;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cloudstorage.CloudStorageListView;

import kotlin.Unit;

import app.main.MainPresenter;
import contract.MainView;

import store.DeviceStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import sdk.AppContext;

import push.PushIdHelper;

import router.RouteNavigator;

import upgrade.UpgradeDialog;

/**
 * T is bound to MainPresenter, and the code casts mPresenter to MainPresenter wherever it calls a
 * presenter method.
 */
@SuppressLint("UseSparseArrays")
public class CCTVMainActivity<T extends MainPresenter> extends BaseMvpActivity<T> implements MainView {

    /**
     * Created and registered in registerLocaleReceiver, and unregistered in onDestroy.
     */
    private BroadcastReceiver localeChangedReceiver;
    /**
     * Set from the "NoAnswerCall" extra when a "type" push intent is handled. Other methods read
     * that extra into their own local variable of the same name.
     */
    private boolean noAnswerCall = false;
    /**
     * Fragment last shown or replaced in the content frame. The duplicate check in replaceFragment
     * and showFragment uses it, as do the back key, onActivityResult forwarding and the transfer
     * tip, which only shows while the home fragment is current.
     */
    private Fragment currentFragment;
    private View mainMenuLayout;
    private ImageView messageRedImage;
    /**
     * Passed to getHomeFragment and cleared right after each use, so a refresh request is used by
     * exactly one home tab switch.
     */
    private boolean needRefreshHome;
    private LottieAnimationView homeLottieView;
    private LottieAnimationView messageLottieView;
    private LottieAnimationView meLottieView;
    private View indexPageView;
    private GifImageView messageRedGif;
    /**
     * Set when showAccountFlag reports an available update, and cleared by LogoutSuccessEvent. The
     * personal fragment gets it as "needShowUpgrade".
     */
    private boolean upgradeAvailable;
    private View indexMenu;
    private View messageMenu;
    private View meMenu;
    /**
     * Filled from the JSON string of a "device_save_in_host_activity" event.
     */
    public List<com.mm.android.mobilecommon.entity.db.Device> deviceList;
    /**
     * Menu item whose repeated tap is ignored. Field initializers run before initView, so
     * indexMenu is still null here and this starts as null until a tab method assigns it.
     */
    private View selectedMenuView = indexMenu;
    private PrivacyDialogFragment privacyDialog;
    private UpdatePlatformDialog updatePlatformDialog;
    private GuideVideoDialog guideVideoDialog;
    private UpgradeDialog upgradeDialog;
    /**
     * Set to this at the start of onCreate. Each navigation method returns early while it is null.
     */
    private Activity activityRef;
    /**
     * Kept so that a new transfer tip is built only when no earlier tip is still showing.
     */
    private CommonAlertDialogWithTitle transferTipDialog;
    private FrameLayout contentLayout;
    private TextView meTextView;
    /**
     * Bound in bindLoginServices and unbound in onDestroy. Both calls must use this same instance.
     */
    private EmptyServiceConnection loginServiceConnection;
    /**
     * Shared by the three bottom menu items. It moves the selection and opens the matching tab.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // On a phone, tapping home or me posts a scroll-to-top event. This happens before the
            // repeat check, so it also fires when the tapped tab is already selected.
            if(ActivityHelper.isPhone() &&
                    (v.getId() == R.id.menu_index
                            || v.getId() ==
                            R.id
                                    .menu_me)){
                EventBus.getDefault().post(new DeviceManagerCommonEvent("device_list_smooth_scroll_top"));
            }
            // A tap on the item that is already selected ends here, so the tab fragment and its
            // arguments are not rebuilt.
            if (v == selectedMenuView) {
                return;
            }
            // All three items are cleared before the tapped one is selected, so exactly one menu
            // item shows as selected.
            indexMenu.setSelected(false);
            messageMenu.setSelected(false);
            meMenu.setSelected(false);
            v.setSelected(true);
            selectedMenuView = v;
            // Each case first reports an analytics event for its tab, then clears the index page
            // background, then opens the tab.
            switch (v.getId()) {
                case R.id.menu_index:
                    DHPerformanceEngine.uploadEventReport(CCTVMainActivity.this. getApplicationContext(
                    ), DHPerformanceEngine.EventID.bottom_type_home.toString());
                    indexPageView.setBackgroundColor(Color.TRANSPARENT);
                    selectHomeTab(false);
                    break;
                case R.id.menu_me:
                    DHPerformanceEngine.uploadEventReport(CCTVMainActivity.this.getApplicationContext(
                    ), DHPerformanceEngine.EventID.bottom_type_mine.toString());
                    indexPageView.setBackgroundColor(Color.TRANSPARENT);
                    selectMeTab(null);
                    break;
                case R.id.menu_message:
                    DHPerformanceEngine.uploadEventReport(CCTVMainActivity.this.getApplicationContext(
                    ), DHPerformanceEngine.EventID.bottom_type_message.toString());
                    indexPageView.setBackgroundColor(Color.TRANSPARENT);
                    openMessageTab();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Registered on all three Lottie overlays. When any one of them ends, all three are hidden, so
     * each overlay is only visible while a tab switch animation plays.
     */
    private Animator.AnimatorListener menuAnimationListener =
            new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding all three covers the case where one animation ends while another
                    // overlay is still visible.
                    homeLottieView.setVisibility(View.GONE);
                    messageLottieView.setVisibility(View.GONE);
                    meLottieView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };

    /**
     * Only setting mode relabels the me tab. Otherwise the label from the layout stays.
     */
    private void setMeTabTitle() {
        if(AppContext.getPreferenceProvider().isSettingMode()){
            meTextView.setText(com.mm.android.mobilecommon.R.string.common_setting);
        }
    }

    /**
     * Shows the device-transfer tip from a message event bundle. The work is posted to the Handler
     * of the calling thread, which is the main thread for onMessageEvent, so it runs after the
     * current event has been handled.
     */
    private void showTransferDevicesTip(final Bundle data) {

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The tip only appears while this activity is in front and the home fragment is
                // the current one. In any other state it is dropped.
                final Activity currentActivity = MyApplication.getInstance().getCurrentActivity();
                Fragment crFragment = AppContext.getFragmentProvider().getHomeFragment(needRefreshHome);
                if (!(currentActivity instanceof CCTVMainActivity) || currentFragment == null
                        || !currentFragment.equals(crFragment)) {
                    return;
                }
                try {
                    // Expects JSON in "jsonMsg". A missing company name becomes "", and the count
                    // is the length of "transferDeviceNames", or 0 from the empty array. For
                    // example, {"companyName":"A","transferDeviceNames":["x","y"]} formats the tip
                    // with "A" and "2".
                    JSONObject object = new JSONObject(data.getString("jsonMsg"));
                    String companyName = object.has("companyName") ? object.getString(
                            "companyName") : "";
                    JSONArray array = new JSONArray();
                    String deviceCount = String.valueOf(object.has("transferDeviceNames") ?
                            object.getJSONArray("transferDeviceNames").length() :
                            array.length());
                    String formatTips = String.format(currentActivity.getString(com.mm.android.mobilecommon.R.string
                            .message_transferred_devices_tip), companyName, deviceCount);
                    // The dialog's button posts "device_refresh_home_list". A second tip that
                    // arrives while one is still showing is skipped rather than stacked.
                    if (transferTipDialog == null) {
                        transferTipDialog = new CommonAlertDialogWithTitle.Builder
                                (currentActivity).setMessage(formatTips).setPositiveButton(com
                                .mm.android.mobilecommon.R.string.common_button_know,
                                (dialog, which) -> new DeviceManagerCommonEvent
                                        ("device_refresh_home_list").notifyEvent(true)).show();
                    } else {
                        if (!transferTipDialog.isShowing()) {
                            transferTipDialog = new CommonAlertDialogWithTitle.Builder
                                    (currentActivity).setMessage(formatTips).setPositiveButton
                                    (com.mm.android.mobilecommon.R.string.common_button_know,
                                            (dialog, which) -> new DeviceManagerCommonEvent
                                                    ("device_refresh_home_list")
                                                    .notifyEvent(true)).show();
                        }
                    }
                } catch (Exception e) {
                    // A missing "jsonMsg", bad JSON or a missing format string only logs the
                    // error, and no tip is shown.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * If privacy is not yet accepted, the privacy dialog is shown and loadUpdateAndAd is deferred
     * to its dismiss through onPrivacyAccepted. Otherwise both the load and releaseSdk run at
     * once, so the update check starts on either path.
     */
    private void showPrivacyOrInit() {
        LogHelper.d("blue", "showPrivacy country = " + CountryUtil.getCountry(this), null);

        if (!CountryUtil.isPrivacyAccepted(this)) {
            privacyDialog = new PrivacyDialogFragment();
            privacyDialog.show(getSupportFragmentManager(), "");
            privacyDialog.setDismissListener(() -> onPrivacyAccepted());
        } else {
            ((MainPresenter) mPresenter).loadUpdateAndAd();
            MyApplication.getInstance().releaseSdk();
        }
    }

    /**
     * Logs in again with the device's GPS position: index 0 of the pair is latitude and index 1 is
     * longitude. The result handler decides whether home data is loaded.
     */
    private void autoLoginWithLocation() {
        double[] gpsInfo = CommonHelper.getGpsInfo(this);
        double latitude = gpsInfo[0];
        double longitude = gpsInfo[1];
        AppContext.getUserProvider().autoLogin(latitude, longitude, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // what 1 is success. what 2 with arg1 11 is logged as a timeout and still loads
                // home data. Any other what 2 falls through to default, which reports the failure
                // unless the account is a third-party login.
                switch (msg.what) {
                    case 1:
                        AppContext.getFragmentProvider().onAutoLoginSuccess();
                        loadHomeData();
                        break;
                    case 2:
                        if (msg.arg1 == 11) {
                            LogUtil.i("CCTVMainActivity", "auto login timeout!");
                            loadHomeData();
                            break;
                        }
                        // falls through
                    default:
                        if (!ThirdLoginExtKt.isThirdAccount()){
                            AppContext.getFragmentProvider().onAutoLoginFailed();
                        }
                        break;

                }

            }
        });

    }

    /**
     * Maps a push or launch code to a page. Codes without a case, such as 5, do nothing. repush is
     * forwarded to the message, me and alarm detail targets, which read its length or its first
     * value.
     */
    private void dispatchPushType(int type, int... repush) {
        switch (type) {
            case 1:
                showDefaultFragment();
                break;
            case 2:
                openPlayFragment();
                break;
            case 3:
                showDeviceFragment();
                break;
            case 4:
                openSettingsPage(false);
                break;
            case 6:
                openSettingsContainer();
                break;
            case 7:
                openPushMessageFragment(repush);
                break;
            case 8:
                selectMeTab(null, repush);
                break;
            case 9:
                openAccountPage(false);
                break;
            case 101:
                openAlarmDetail(false, repush);
                break;
            case 102:
                openAlarmBoxList(false);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the device list task without a callback. When today's upgrade tip date is already
     * stored, the user is logged in, upgrade is enabled and the platform type is 100, it also
     * queries the account flag by phone (if the country supports phone and a phone is set) or else
     * by email. The presenter's model cache is cleared last.
     */
    private void loadHomeData() {
        String uesrName = AppContext.getAccountProvider().getUsername(3);
        String token = AppContext.getUserProvider().getToken();
        new DeviceListTask(CCTVMainActivity.this, uesrName, token, null)
                .execute("");
        if (!isUpgradeCheckDue()) {
            if (AppContext.getAppProvider().isLoggedIn()
                    && AppContext.getPreferenceProvider().isPlatformUpgradeEnabled()
                    && AppContext.getAppProvider().getPlatformType() == 100) {
                UniUserInfo uuInfo = AppContext.getUserProvider().getUserInfo();
                if (CountryHelper.supportPhone(uuInfo.getCountry()) && !TextUtils.isEmpty(uuInfo.getPhone
                        ())) {
                    ((MainPresenter) mPresenter).queryAccountFlag(uuInfo.getPhone(), ActivityHelper.getVersionName
                            (getContextInfo()));
                } else {
                    ((MainPresenter) mPresenter).queryAccountFlag(AppContext.getUserProvider()
                            .getAccountEmail(), ActivityHelper.getVersionName(getContextInfo()));
                }
            }
        }
        ((MainPresenter) mPresenter).clearModelCache();
        finishLoginSetup();
    }

    /**
     * True when the upgrade tip date stored for the account email differs from today's date in the
     * app format. setUpgradeTipDate with today's string makes this false until the day changes.
     */
    private boolean isUpgradeCheckDue() {
        String email = AppContext.getUserProvider().getAccountEmail();
        String accountUpdatePlatformInfo = AppContext.getPreferenceProvider().getUpgradeTipDate(email);
        String today = AppContext.getAppProvider().getDateFormat().format(System
                .currentTimeMillis());
        return !accountUpdatePlatformInfo.equals(today);
    }

    private void finishLoginSetup() {
    }


    /**
     * Sends the launcher home intent. The app moves to the background and this activity is not
     * finished.
     */
    private void goToHome() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * The account flag query is skipped while the privacy, upgrade or guide dialog is showing, so
     * it cannot overlap them. onResume and onGuideFinished call this again, so a skipped query is
     * retried once those dialogs are gone.
     */
    private void requestAccountInfoIfNeeded() {
        if (privacyDialog != null && privacyDialog.getDialog() != null && privacyDialog
                .getDialog()
                .isShowing()) {
            return;
        }
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            return;
        }
        if (guideVideoDialog != null && guideVideoDialog.getDialog() != null &&
                guideVideoDialog.getDialog().isShowing()) {
            return;
        }
        // Same gate as loadHomeData, but it queries only when the check is due, meaning no tip
        // date has been stored for today.
        if (AppContext.getAppProvider().isLoggedIn() && AppContext.getPreferenceProvider()
                .isPlatformUpgradeEnabled() && AppContext.getAppProvider().getPlatformType() == 100) {
            if (isUpgradeCheckDue()) {
                UniUserInfo uuInfo = AppContext.getUserProvider().getUserInfo();
                if (CountryHelper.supportPhone(uuInfo.getCountry()) && !TextUtils.isEmpty(uuInfo.getPhone())) {
                    ((MainPresenter) mPresenter).queryAccountFlag(uuInfo.getPhone(), ActivityHelper.getVersionName
                            (getContextInfo()));
                } else {
                    ((MainPresenter) mPresenter).queryAccountFlag(AppContext.getUserProvider().getAccountEmail(),
                            ActivityHelper.getVersionName(getContextInfo()));
                }
            }
        }
    }

    /**
     * Only push type 0 checks storage. A full SD card shows a toast and passes false as
     * goToPushTab, but the message fragment is still shown.
     */
    private void handlePushMessage(String msgBody, int pushType) {
        boolean sdEnable = true;
        if (pushType == 0) {
            if (!SDCardUtil.checkSDCard()) {
                sdEnable = false;
                showToast(com.mm.android.mobilecommon.R.string.common_msg_sdcard_full);
            }
        }
        showMessageFragment(sdEnable, msgBody, pushType);
    }


    /**
     * With no login, no cached "topDevices" and no stored username, the presenter is asked for the
     * platform status of the selected country. Otherwise the improvement plan is offered when
     * neither the remind flag nor the privacy flag is set and the current country is in the
     * caps_buried_point array.
     */
    private void checkLoginOrShowPlan() {
        List<com.mm.android.mobilecommon.entity.db.Device> deviceList =
                (ArrayList<com.mm.android.mobilecommon.entity.db.Device>) WeakDataHolder
                        .getInstance().getData("topDevices");
        if (!AppContext.getAppProvider().isLoggedIn() && (deviceList == null || deviceList.isEmpty())
                && StringUtils.isNullOrEmpty(AppContext.getUserProvider().getUsername())) {
            String region = AppContext.getPreferenceProvider().getSelectedCountry();
            LogUtil.d("forceLoginAccount selectCountry: " + region);
            ((MainPresenter) mPresenter).queryPlatformStatus(region, ActivityHelper.getVersionName(this));
        } else {
            List<String> countries = Arrays.asList(getResources().getStringArray(com.mm.android
                    .mobilecommon.R.array.caps_buried_point));
            if (!SharePreferenceEngine.getRemindStatus(this) && !SharePreferenceEngine
                    .getPrivacyStatus(this) && countries.contains(CountryUtil.getCountry(this))) {
                showImprovementPlanDialog(new UserImprovementPlanDialog.DismissCallback() {
                    @Override
                    public void onDismissed() {

                    }
                });
            }
        }
    }

    /**
     * Opens page type 4 for the device whose id comes from "box_id". When that extra is missing,
     * -1 is used as the id.
     */
    private void openAlarmBoxDetail() {
        if (activityRef == null) {
            return;
        }
        int id = getIntent().getIntExtra("box_id", -1);
        com.mm.android.mobilecommon.entity.db.Device device =
                DeviceManager.instance().getDeviceByID(id);
        Bundle indexBundle = new Bundle();
        indexBundle.putSerializable("alarmBoxInfo", device);
        Intent intent = new Intent(CCTVMainActivity.this,
                ContainActivity.class);
        intent.putExtra("index_type", 4);
        intent.putExtra("index_params", indexBundle);
        startActivity(intent);
    }

    /**
     * Lets other code keep currentFragment in step when it changes the frame through its own
     * transaction.
     */
    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * Posts to the UI thread so that callers on any thread can open the dialog. The arguments are
     * passed to showUpdatePlatformDialog in a different order.
     */
    public void showUpdatePlatformInfo(final String today, final String email, final int dialogType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUpdatePlatformDialog(dialogType, email, today);
            }
        });
    }

    /**
     * Skipped only when the current fragment has the same class name (case ignored), is visible,
     * and the new fragment has no arguments. A fragment with arguments always replaces. The change
     * goes on the back stack. commitAllowingStateLoss lets it run after state is saved, but then
     * the change can be lost if the activity is recreated.
     */
    public void replaceFragment(Fragment fragment) {
        if (currentFragment != null && currentFragment.getClass().getName()
                .equalsIgnoreCase(fragment.getClass().getName())
                && currentFragment.isVisible() && fragment.getArguments() == null) {
            return;
        }
        currentFragment = fragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_content_fragment, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Keeps tab fragments alive by hiding and showing them instead of replacing them, and adds a
     * fragment to the frame the first time it is seen. No back stack entry is made, so back does
     * not step through tabs. It uses the same duplicate rule as replaceFragment.
     */
    public void showFragment(Fragment fragment) {
        if (currentFragment != null && currentFragment.getClass().getName()
                .equalsIgnoreCase(fragment.getClass().getName())
                && currentFragment.isVisible() && fragment.getArguments() == null) {
            return;
        }
        if (fragment.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.show(fragment).commitAllowingStateLoss();
            currentFragment = fragment;
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.add(R.id.main_content_fragment, fragment);
            ft.commitAllowingStateLoss();
            currentFragment = fragment;
        }
    }

    /**
     * Replaces the frame with the device fragment and leaves every menu item unselected.
     * selectedMenuView is not changed, so the previously selected item still ignores a repeat tap.
     */
    private void showDeviceFragment() {
        if (activityRef == null) {
            return;
        }
        Fragment fragment = AppContext.getFragmentProvider().getDeviceFragment();
        if (activityRef instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activityRef).replaceFragment(fragment);
        }
        indexMenu.setSelected(false);
        messageMenu.setSelected(false);
        meMenu.setSelected(false);
        indexPageView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Opens page type 8 with an empty parameter bundle.
     */
    private void openSettingsContainer() {
        if (activityRef == null) {
            return;
        }
        Intent intent = new Intent(CCTVMainActivity.this,
                ContainActivity.class);
        Bundle indexBundle = new Bundle();
        intent.putExtra("index_type", 8);
        intent.putExtra("index_params", indexBundle);
        startActivity(intent);
    }

    /**
     * The overlay animation starts before the activityRef check, so it plays even when the switch
     * does not happen. The "firstEnter" arguments make showFragment's duplicate check never skip
     * this call. selectedMenuView is not updated here.
     */
    private void selectHomeTab(boolean firstEnter) {
        homeLottieView.setVisibility(View.VISIBLE);
        homeLottieView.playAnimation();
        if (activityRef == null) {
            return;
        }
        Fragment fragment = AppContext.getFragmentProvider().getHomeFragment(needRefreshHome);
        Bundle bundle = new Bundle();
        bundle.putBoolean("firstEnter", firstEnter);
        fragment.setArguments(bundle);
        needRefreshHome = false;
        if (activityRef instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activityRef).showFragment(fragment);
        }
        indexMenu.setSelected(true);
        messageMenu.setSelected(false);
        meMenu.setSelected(false);
        indexPageView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The extras are cloned, so the fragment arguments and the event bundle are separate objects.
     * Commits are asynchronous, so a fragment added by this call is not yet added at the isAdded
     * check and gets the push data only as arguments. A fragment that was already attached is told
     * through "message_notify_bar_action".
     */
    private void showPushMessageTab(Bundle data) {
        if (activityRef == null) {
            return;
        }
        Fragment messageCenterFragment = AppContext.getFragmentProvider().getMessageFragment();
        Bundle bundle = (Bundle) data.clone();
        messageCenterFragment.setArguments(bundle);
        if (activityRef instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activityRef).showFragment(messageCenterFragment);
        }
        if (messageCenterFragment.isAdded()) {
            new MessageCenterEvent("message_notify_bar_action", (Bundle) data
                    .clone()).notifyEvent();
        }
        indexMenu.setSelected(false);
        messageMenu.setSelected(true);
        meMenu.setSelected(false);
        selectedMenuView = messageMenu;
        indexPageView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Replaces the frame with the provider's default fragment. The menu state is left as it is.
     */
    private void showDefaultFragment() {
        if (activityRef == null) {
            return;
        }
        Fragment fragment = AppContext.getFragmentProvider().getDefaultFragment(null);
        if (activityRef instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activityRef).replaceFragment(fragment);
        }
    }

    /**
     * Used after a login event to return to the home tab. It returns if the item is already
     * selected. Unlike selectHomeTab it sets no "firstEnter" argument, and it reports the home
     * analytics event itself.
     */
    private void selectTabView(View view) {
        if (view == selectedMenuView) {
            return;
        }
        view.setSelected(true);
        selectedMenuView = view;
        DHPerformanceEngine.uploadEventReport(CCTVMainActivity.this.getApplicationContext(),
                DHPerformanceEngine.EventID.bottom_type_home.toString());
        homeLottieView.setVisibility(View.VISIBLE);
        homeLottieView.playAnimation();
        if (activityRef == null) {
            return;
        }
        Fragment fragment = AppContext.getFragmentProvider().getHomeFragment(needRefreshHome);
        needRefreshHome = false;
        if (activityRef instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activityRef).showFragment(fragment);
        }
        indexMenu.setSelected(true);
        messageMenu.setSelected(false);
        meMenu.setSelected(false);
        indexPageView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * With a bundle (the general_goto route), it adds "needShowUpgrade", shows the fragment and
     * also selects the me item. Without a bundle, it builds new arguments, adds "sys_push" when
     * any repush value is given, and leaves the menu selection to the caller. For example, the
     * menu click has already selected the item.
     */
    private void selectMeTab(Bundle bundle, int... repush) {
        meLottieView.setVisibility(View.VISIBLE);
        meLottieView.playAnimation();
        if (activityRef == null) {
            return;
        }
        Fragment personalCenterFragment = AppContext.getFragmentProvider().getPersonalFragment();
        if (bundle != null) {
            bundle.putBoolean("needShowUpgrade", upgradeAvailable);
            personalCenterFragment.setArguments(bundle);
            showFragment(personalCenterFragment);
            selectMeTabState();
            return;
        }
        if (activityRef instanceof CCTVMainActivity) {
            Bundle personalBundle = new Bundle();
            personalBundle.putBoolean("needShowUpgrade", upgradeAvailable);
            if (repush.length > 0) {
                personalBundle.putBoolean("sys_push", true);
            }
            personalCenterFragment.setArguments(personalBundle);
            showFragment(personalCenterFragment);
        }

    }

    /**
     * Marks only the me item as selected and makes it the repeat-tap target.
     */
    public void selectMeTabState() {
        indexMenu.setSelected(false);
        messageMenu.setSelected(false);
        meMenu.setSelected(true);
        selectedMenuView = meMenu;
    }


    /**
     * The LogoutSuccessEvent posted here also reaches this activity's onMessageEvent, which clears
     * upgradeAvailable and the messages. The menu views are then looked up again and their
     * listeners re-attached.
     */
    public void logout() {
        ToastUtil.logout(CCTVMainActivity.this);
        EventBus.getDefault().post(new LogoutSuccessEvent(null));
        initMenuViews();
    }

    /**
     * Devices of type 3 come first, and type 2 devices are appended after them. The first one is
     * passed as "alarmBoxInfo", or null when both lists are empty. For example, one type-3 device
     * and two type-2 devices pass the type-3 device.
     */
    public void openAlarmBoxList(boolean fromHome) {
        if (activityRef == null) {
            return;
        }
        List<com.mm.android.mobilecommon.entity.db.Device> alarmboxInfos =
                DeviceManager.instance
                        ().getAllDevice(2);
        List<com.mm.android.mobilecommon.entity.db.Device> nvrInfos =
                DeviceManager
                        .instance().getAllDevice(3);
        if (nvrInfos == null || nvrInfos.size() == 0) {
            nvrInfos = new ArrayList<>();
        }
        if (alarmboxInfos != null && alarmboxInfos.size() > 0) {
            nvrInfos.addAll(alarmboxInfos);
        }
        Bundle indexBundle = new Bundle();
        indexBundle.putSerializable("alarmBoxInfo", nvrInfos.size() == 0 ? null : nvrInfos
                .get(0));
        indexBundle.putBoolean("from_home_page", fromHome);
        Intent intent = new Intent(CCTVMainActivity.this,
                ContainActivity.class);
        intent.putExtra("index_type", 4);
        intent.putExtra("index_params", indexBundle);
        startActivity(intent);
    }

    /**
     * With no token, the login page opens with from 3. With a token, page type 5 opens.
     */
    public void openAccountPage(boolean fromHome) {
        if (TextUtils.isEmpty(AppContext.getUserProvider().getToken())) {
            openLoginContainer(3, fromHome);
        } else {
            Bundle indexBundle = new Bundle();
            indexBundle.putBoolean("from_home_page", fromHome);
            Intent intent = new Intent(CCTVMainActivity.this,
                    ContainActivity.class);
            intent.putExtra("index_type", 5);
            intent.putExtra("index_params", indexBundle);
            startActivity(intent);
        }
    }

    /**
     * Called from the upgrade dialog's dismiss and from the presenter's result. Posting to the UI
     * thread makes it safe to show the next dialog from either caller.
     */
    @Override
    public void onUpgradeFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showGuideOrSetup();
            }
        });
    }

    /**
     * The video guide shows only while the first-time flag is set, and it cannot be cancelled. Its
     * dismiss continues the chain in onGuideFinished. Without the guide, the login or plan check
     * runs at once.
     */
    private void showGuideOrSetup() {
        if (DssConfigPreferencesUtils.getInstance(this).getFirstTimeVideoGuidance()) {
            guideVideoDialog = new GuideVideoDialog(this);
            guideVideoDialog.setCancelable(false);
            guideVideoDialog.show(getSupportFragmentManager(), "GuideVideoDialog");
            guideVideoDialog.setDismissListener(() -> onGuideFinished());
        } else {
            checkLoginOrShowPlan();
        }
    }

    /**
     * The flag is cleared first, so the guide shows once. The account query that
     * requestAccountInfoIfNeeded skipped while the guide was showing is retried here, before the
     * login or plan check.
     */
    private void onGuideFinished() {
        DssConfigPreferencesUtils.getInstance(this).setFirstTimeVideoGuidance(false);
        requestAccountInfoIfNeeded();
        checkLoginOrShowPlan();
        guideVideoDialog = null;
    }

    /**
     * Opens the login page (index_type 10). "from" tells it which entry asked for login.
     */
    public void openLoginContainer(int from, boolean fromHome) {
        Bundle indexBundle = new Bundle();
        indexBundle.putInt("from", from);
        indexBundle.putBoolean("from_home_page", fromHome);
        Intent intent = new Intent(CCTVMainActivity.this,
                ContainActivity.class);
        intent.putExtra("index_type", 10);
        intent.putExtra("index_params", indexBundle);
        startActivity(intent);
    }

    /**
     * With no repush, an empty repush, or a first value other than 0, the current intent extras
     * are forwarded to page type 3. Only repush[0] == 0 sends a fresh bundle. For example,
     * dispatchPushType(101) passes no repush, so the extras are forwarded.
     */
    public void openAlarmDetail(boolean fromHome, int... repush) {
        if (activityRef == null) {
            return;
        }
        boolean noAnswerCall = getIntent().getBooleanExtra("NoAnswerCall", true);
        Bundle indexBundle;
        if (repush == null || repush.length <= 0 || repush[0] != 0) {
            indexBundle = getIntent().getExtras();
        } else {
            indexBundle = new Bundle();
        }
        // "NoAnswerCall" is read with a default of true. Once the detail has been opened, it is
        // stored as false on the intent, so a later read of the same intent sees false.
        if (noAnswerCall) {
            getIntent().putExtra("NoAnswerCall", false);
        }
        indexBundle.putBoolean("from_home_page", fromHome);
        Intent intent = new Intent(CCTVMainActivity.this,
                ContainActivity.class);
        intent.putExtra("index_type", 3);
        intent.putExtra("index_params", indexBundle);
        startActivity(intent);
    }

    /**
     * Opens page type 6 marked with the home flag. openSnapshotFiles uses the same type with a
     * snapshot flag instead.
     */
    public void openSettingsPage(boolean fromHome) {
        if (activityRef == null) {
            return;
        }
        Bundle indexBundle = new Bundle();
        indexBundle.putBoolean("from_home_page", fromHome);
        Intent intent = new Intent(CCTVMainActivity.this,
                ContainActivity.class);
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", indexBundle);
        startActivity(intent);
    }

    /**
     * Same page type 6 as openSettingsPage, but the bundle carries "snapshot_goto_local_file"
     * instead of "from_home_page".
     */
    public void openSnapshotFiles(boolean snapshotGotoLocalFile) {
        if (activityRef == null) {
            return;
        }
        Bundle indexBundle = new Bundle();
        indexBundle.putBoolean("snapshot_goto_local_file", snapshotGotoLocalFile);
        Intent intent = new Intent(CCTVMainActivity.this,
                ContainActivity.class);
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", indexBundle);
        startActivity(intent);
    }

    /**
     * Returns false without navigating when there is no activity or storage fails the check, which
     * also shows a toast. Otherwise it replaces the frame with the default-type play fragment.
     */
    public boolean openPlayFragment() {
        if (activityRef == null) {
            return false;
        }
        if (!SDCardUtil.checkSDCard()) {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_sdcard_full);
            return false;
        }
        Bundle playBundle = new Bundle();
        Fragment playFragmentContainer = AppContext.getFragmentProvider().getPlayFragment(playBundle, PlayParentFragment
                .DEFAULT_PLAY_TYPE);
        if (activityRef instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activityRef).replaceFragment(playFragmentContainer);
        }
        return true;
    }

    /**
     * Only performs the activity and storage checks, with the same toast as openPlayFragment.
     */
    public boolean checkSdCardForPlayback(int channelId) {
        if (activityRef == null) {
            return false;
        }
        if (!SDCardUtil.checkSDCard()) {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_sdcard_full);
            return false;
        }
        return true;
    }

    /**
     * With no repush, the arguments come from the intent extras. Two repush values add "repush".
     * One value keeps the new empty bundle. "usca" is set when no cloud account is needed.
     */
    public void openPushMessageFragment(int... repush) {
        if (activityRef == null) {
            return;
        }
        Fragment pushMsg = AppContext.getFragmentProvider().getMessageFragment();
        Bundle bundle = new Bundle();
        if (repush.length == 0) {
            bundle = getIntent().getExtras();
        }
        if (repush.length == 2) {
            bundle.putBoolean("repush", true);
        }
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            bundle.putBoolean("usca", true);
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The fragment arguments and the event each get a clone, so clearing the local bundle
        // afterwards does not empty them.
        pushMsg.setArguments((Bundle) bundle.clone());
        if (activityRef instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activityRef).showFragment(pushMsg);
        }
        if (pushMsg.isAdded()) {
            new MessageCenterEvent("message_notify_bar_action", (Bundle)
                    bundle.clone()).notifyEvent();
        }
        bundle.clear();
        indexMenu.setSelected(false);
        messageMenu.setSelected(true);
        meMenu.setSelected(false);
        selectedMenuView = messageMenu;
        indexPageView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Called from the menu click. Fresh arguments are set on every call, so showFragment never
     * skips it as a duplicate.
     */
    public void openMessageTab(int... repush) {
        messageLottieView.setVisibility(View.VISIBLE);
        messageLottieView.playAnimation();
        if (activityRef == null) {
            return;
        }
        Fragment fragment = AppContext.getFragmentProvider().getMessageFragment();
        Bundle bundle = new Bundle();
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            bundle.putBoolean("usca", true);
        }
        fragment.setArguments(bundle);
        if (activityRef instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activityRef).showFragment(fragment);
        }
        indexMenu.setSelected(false);
        messageMenu.setSelected(true);
        meMenu.setSelected(false);
        selectedMenuView = messageMenu;
        indexPageView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The message is split on "::". Field 7 is the storage key, field 3 the type, field 1 is
     * parsed as a number and field 0 is passed on with the storage-type route. The type decides
     * which position counting from the end has its "0" turned into "1". For example,
     * "s::3::x::Motion::a::b::0::k" has 8 fields, position 6 (length minus 2) is "0", and the
     * stored message becomes "s::3::x::Motion::a::b::1::k" under key "k".
     */
    private void handlePushPayload(final String msgBody, int pushType) {
        try {
            SharedPreferences preferences = getSharedPreferences("pushMessage", Context
                    .MODE_PRIVATE);
            String[] splitResult = msgBody.split("::");
            String key = splitResult[7];
            // Face comparison messages need more than 17 fields and face detection messages more
            // than 10 fields to use position length minus 9. Every other message checks length
            // minus 2, then 3, then 5, and changes only the first one that is "0".
            if ((splitResult[3].contains("FaceComparision") && splitResult.length > 17) || (
                    splitResult[3].equals("FaceDetection") && splitResult.length > 10)) {
                if ("0".equals(splitResult[splitResult.length - 9])) {
                    splitResult[splitResult.length - 9] = "1";
                }
            } else if ("0".equals(splitResult[splitResult.length - 2])) {
                splitResult[splitResult.length - 2] = "1";
            } else if ("0".equals(splitResult[splitResult.length - 3])) {
                splitResult[splitResult.length - 3] = "1";
            } else if ("0".equals(splitResult[splitResult.length - 5])) {
                splitResult[splitResult.length - 5] = "1";
            }
            StringBuilder temp = new StringBuilder();
            for (int i = 0; i < splitResult.length; i++) {
                temp.append(splitResult[i]).append("::");
            }
            // Removes the separator added after the last field, so the rebuilt message has the
            // same layout as the input.
            temp.delete(temp.length() - 2, temp.length());
            String newMsg = temp.toString();
            SharedPreferences.Editor editor = preferences.edit();
            int first = preferences.getInt("first", -1);
            // When the "first" counter is absent, the message is stored under "0" and the counters
            // are set. After that, each message is stored under its field-7 key, and a later
            // message with the same key overwrites it.
            if (first == -1) {
                editor.putString(String.valueOf(0), newMsg);
                editor.putInt("first", 0);
                editor.putInt("last", 1);
            } else {
                String tran = preferences.getString(key, null);
                if (tran == null) {
                    editor.putString(key, newMsg);
                } else {
                    editor.putString(key, newMsg);
                }
            }
            // Writes are committed only when field 1 is below 1000000. Otherwise the edits are
            // discarded.
            if (Integer.parseInt(splitResult[1]) < 1000000) {
                editor.commit();
            }
            String msgType = splitResult[3];
            // These three storage types go to showMessageTabFallback and return. Every other type,
            // and any failure from a short array, a non-numeric field or a null body, continues to
            // handlePushMessage.
            if (msgType.equals("StorageNotExist") || msgType.equals("StorageLowSpace") ||
                    msgType.equals("StorageFailure")
                    ) {
                showMessageTabFallback(Integer.parseInt(splitResult[1]), splitResult[0]);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handlePushMessage(msgBody, pushType);
    }

    /**
     * Opens the message tab with the push body and type as arguments. Fresh arguments mean
     * showFragment always runs, and an already-added fragment is also told through the notify-bar
     * event.
     */
    private void showMessageFragment(boolean goToPushTab, String msgBody,
                                     int pushType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPushEvent", true);
        bundle.putBoolean("isGoToPushTab", goToPushTab);
        bundle.putString("msg", msgBody);
        bundle.putInt("pushType", pushType);
        Fragment messageCenterFragment = AppContext.getFragmentProvider().getMessageFragment();
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            bundle.putBoolean("usca", true);
        }
        messageCenterFragment.setArguments(bundle);
        showFragment(messageCenterFragment);
        if (messageCenterFragment.isAdded()) {
            new MessageCenterEvent("message_notify_bar_action", bundle)
                    .notifyEvent();
        }
        indexMenu.setSelected(false);
        messageMenu.setSelected(true);
        meMenu.setSelected(false);
        selectedMenuView = messageMenu;
        indexPageView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Replaces the frame directly, without a back stack entry and without updating
     * currentFragment. Only when no cloud account is needed are the arguments marked with "usca".
     */
    private void showMessageTabFallback(int channelId, String sn) {
        boolean isOvRegion = OEMMoudle.instance().isNeedCloudAccount();
        if (!isOvRegion) {
            Fragment fragment = AppContext.getFragmentProvider().getMessageFragment();
            Bundle bundleArg = new Bundle();
            bundleArg.putBoolean("isPushEvent", true);
            bundleArg.putBoolean("usca", true);
            fragment.setArguments(bundleArg);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.main_content_fragment, fragment);
            ft.commitAllowingStateLoss();
        } else {
            Fragment fragment = AppContext.getFragmentProvider().getMessageFragment();
            Bundle bundleArg = new Bundle();
            bundleArg.putBoolean("isPushEvent", true);
            fragment.setArguments(bundleArg);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.main_content_fragment, fragment);
            ft.commitAllowingStateLoss();
        }
        indexMenu.setSelected(false);
        messageMenu.setSelected(true);
        meMenu.setSelected(false);
        selectedMenuView = messageMenu;
        indexPageView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Cancels the helper's notification id. It then cancels the id that DeviceStore maps from the
     * "msg" body, where -1 means there is none, and refreshes the unread count.
     */
    private void clearPushNotification() {
        NotificationExtKt.cancelNotificationById(this, ActivityHelper.getNotificationId(this));
        String msgBody = getIntent().getStringExtra("msg");
        int notifacationId = DeviceStore.getInstance().getNotificationId(msgBody);
        if (notifacationId != -1) {
            DeviceStore.getInstance().cancelNotification(notifacationId);
        }
        AppContext.getMessageProvider().refreshUnreadCount();
    }

    /**
     * Routes the launch intent. source 9 opens the alarm detail, 11 the alarm box and 10 the
     * message tab. source 8 decides between the call screen and the detail. Any other source
     * handles a "type" push payload or the system push extras.
     */
    private void handleLaunchIntent() {
        int sourceType = 0;// 启动入口
        sourceType = getIntent().getIntExtra("source", 0);
        if (sourceType == 9) {
            clearPushNotification();
            dispatchPushType(101);
        } else if (sourceType == 8) {
            clearPushNotification();
            // When "NoAnswerCall" is false, the message tab opens. Otherwise a notification at
            // most 30 s (30 * 1000 ms) old opens the door calling route, and an older or missing
            // time opens the alarm detail. For example, 12 s ago opens the call screen and 45 s
            // ago opens the detail.
            boolean noAnswerCall = getIntent().getBooleanExtra("NoAnswerCall", true);
            if (!noAnswerCall) {
                dispatchPushType(7);
            } else {
                long msgNotifyTime = getIntent().getLongExtra("msg_notify_time", -1);
                if (msgNotifyTime != -1) {
                    if ((System.currentTimeMillis() - msgNotifyTime) <= 30 * 1000) {
                        String msg = getIntent().getStringExtra("msg");
                        RouteNavigator.getInstance()
                                .build("/DMSSPlayModule/activity/ DoorCallingActivity")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withInt("source", 8)
                                .withBoolean("type", true)
                                .withString("msg", msg)
                                .withBoolean("NoAnswerCall", true)
                                .navigate();
                    } else {
                        dispatchPushType(101);
                    }
                } else {
                    dispatchPushType(101);
                }
            }
        } else if (sourceType == 11) {//告警箱
            openAlarmBoxDetail();
        } else if (sourceType == 10) {
            clearPushNotification();
            dispatchPushType(7);
        } else {
            if (getIntent().getBooleanExtra("type", false)) {
                String msgBody = getIntent().getStringExtra("msg");
                // The launch default for pushType is 2, while onNewIntent uses 0. Only 0 triggers
                // the storage check in handlePushMessage. A no-answer call always becomes type 3.
                int pushType = getIntent().getIntExtra("pushType", 2);
                noAnswerCall = getIntent().getBooleanExtra("NoAnswerCall", false);
                if (noAnswerCall) {
                    pushType = 3;
                }
                clearPushNotification();
                handlePushPayload(msgBody, pushType);
            } else {
                boolean isSys = getIntent().getBooleanExtra("sys_push", false);
                boolean isSysReal = getIntent().getBooleanExtra("sys_push_real", false);
                boolean isBreak = getIntent().getBooleanExtra("break_push", false);
                if (isSys || isSysReal || isBreak) {
                    Bundle bundle = getIntent().getExtras();
                    showPushMessageTab(bundle);
                }
                // The push extras are removed after use, so a later read of the same intent does
                // not open the message tab again.
                getIntent().removeExtra("sys_push");
                getIntent().removeExtra("sys_push_real");
                getIntent().removeExtra("break_push");
            }
            getIntent().removeExtra("type");
        }
    }

    /**
     * Binds the multi-login service with an empty connection, which keeps it created while bound.
     * With a token, either the saved login and logout data are cleared (no cloud account needed)
     * or the login services start. Without a token, devices are synced and the unread count is
     * refreshed.
     */
    private void bindLoginServices() {
        loginServiceConnection = new EmptyServiceConnection();
        Intent intent = new Intent();
        intent.setClass(this, MultiLoginListenerService.class);
        bindService(intent, loginServiceConnection, Context.BIND_AUTO_CREATE);
        String userName = AppContext.getUserProvider().getToken();
        if (!TextUtils.isEmpty(userName)) {
            if (!OEMMoudle.instance().isNeedCloudAccount()) {
                AppContext.getUserProvider().saveLoginInfo("", "");
                ((MainPresenter) mPresenter).clearLogoutData(this);
            } else {
                initLoginServices();
            }
        } else {
            AppContext.getMessageProvider().syncDevices();
            AppContext.getMessageProvider().refreshUnreadCount();
        }
    }

    /**
     * Only result 1 records the push id as sent. Any other result clears the flag, so
     * initLoginServices sends the id again on its next run.
     */
    private static void setPushSwitch(int isResult) {
        if (isResult == 1) {
            AwakeTimeIntervalListModel.setPushIdSent(true);
        } else {
            AwakeTimeIntervalListModel.setPushIdSent(false);
        }
    }

    /**
     * Resets configLoaded whatever the result, so the next login event can start another device
     * load.
     */
    private static void clearDeviceLoading(int isResult) {
        MyApplication.getInstance().configLoaded = false;
    }

    /**
     * On a locale change, every activity is finished and the process exits, so the next launch
     * starts fresh with the new language.
     */
    private void registerLocaleReceiver() {
        localeChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                needRefreshHome = true;
                LogHelper.d("blue", "receiver LOCALE_CHANGED , exit", null);
                MyApplication.getInstance().finishAllActivities();
                AppManager.getAppManager().finishAllActivity();
                System.exit(0);
            }
        };


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(localeChangedReceiver, intentFilter);
    }

    /**
     * Runs when the privacy dialog is dismissed. It starts the update check that showPrivacyOrInit
     * deferred and drops the dialog reference, so requestAccountInfoIfNeeded no longer waits on
     * it.
     */
    private void onPrivacyAccepted() {
        ((MainPresenter) mPresenter).loadUpdateAndAd();
        privacyDialog = null;
        MyApplication.getInstance().releaseSdk();
    }

    /**
     * Uses the same login, upgrade-enabled and platform-type 100 gate as the account query, and
     * skips the country code "VN". For type 2, OK keeps the dialog open without storing a date,
     * and cancel logs out. For other types, OK stores today and closes the dialog, and cancel
     * shows a tip that stores the date and confirmation and posts "account_upgrade_tips_action".
     */
    private void showUpdatePlatformDialog(final int type, final String email, final String today) {
        if (!(AppContext.getAppProvider().isLoggedIn() && AppContext.getPreferenceProvider().isPlatformUpgradeEnabled() && AppContext
                .getAppProvider()
                .getPlatformType() == 100)) {
            return;
        }
        if ("VN".equalsIgnoreCase(CountryUtil.getCountry(getContextInfo()))) {
            return;
        }
        updatePlatformDialog = new UpdatePlatformDialog(this, type);
        updatePlatformDialog.setCancelable(false);
        updatePlatformDialog.show(getSupportFragmentManager(), "UpdatePlatformDialog");
        updatePlatformDialog.setCallback(new UpdatePlatformDialog.UpdateCallback() {
            @Override
            public void onOk() {
                if (type != 2) {
                    updatePlatformDialog.dismiss();
                    AppContext.getPreferenceProvider().setUpgradeTipDate(email, today);
                }
                // Both OK paths then ask for the password for this email and the selected region.
                // showPasswordError's third argument is the error text, empty here.
                String region = AppContext.getPreferenceProvider().getSelectedCountry();
                showPasswordError(email, region, "");
            }

            @Override
            public void onCancel() {
                if (type == 2) {
                    logout();
                    updatePlatformDialog.dismiss();
                } else {
                    updatePlatformDialog.dismiss();
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder
                            (activityRef);
                    builder.setCancelable(false);
                    builder.setMessage(com.mm.android.mobilecommon.R.string
                            .go_upgrade_tip).setPositiveButton(com.mm.android.mobilecommon.R
                            .string.common_button_know, (dialog, which) -> {
                        dialog.dismiss();
                        AppContext.getPreferenceProvider().setUpgradeTipDate(email, today);
                        AppContext.getPreferenceProvider().setUpgradeTipConfirmed(email, today);
                        new DeviceManagerCommonEvent("account_upgrade_tips_action")
                                .notifyEvent(true);
                    }).show();

                }
            }

        });
    }

    /**
     * Unread messages switch the static icon to the unread selector. A new-message flag is
     * consumed once, plays the GIF variant that matches the selected state, and hides the static
     * dot for the GIF's length.
     */
    private void refreshMessageRedDot() {
        if (AppContext.getMessageProvider().hasUnreadMessage()) {
            if (messageRedImage != null) {
                messageRedImage.setImageResource(com.mm.android.mobilecommon.R.drawable
                        .common_softkey_message_unread_selector);
            }
            if (AppContext.getMessageProvider().hasNewMessage()) {
                AppContext.getMessageProvider().setHasNewMessage(false);
                try {
                    if (messageRedImage.isSelected()) {
                        messageRedGif.setImageResource(com.mm.android.mobilecommon.R.drawable
                                .message_new_h);
                    } else {
                        messageRedGif.setImageResource(com.mm.android.mobilecommon.R.drawable
                                .message_new_n);
                    }
                } catch (LinkageError e) {
                    // The GIF decoder's native library could not be loaded (it loads on the first
                    // GifDrawable): the static dot stays instead of the animation.
                    LogHelper.e("blue", "gif decoder unavailable: " + e, null);
                    return;
                }
                // If the resource did not produce a GifDrawable, the static dot stays and no
                // animation is scheduled.
                if (!(messageRedGif.getDrawable() instanceof GifDrawable)) {
                    return;
                }
                messageRedImage.setVisibility(View.GONE);
                messageRedGif.setVisibility(View.VISIBLE);
                GifDrawable drawable = (GifDrawable) messageRedGif.getDrawable();
                // One loop from the start. The drawable's duration in milliseconds is used as the
                // delay before the static dot returns. For example, a 1200 ms GIF swaps back after
                // 1.2 s.
                drawable.setLoopCount(1);
                drawable.reset();
                int duration = drawable.getDuration();
                LogHelper.d("blue", "duration = " + duration, null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.d("blue", "mMenuMessageRedGif gone", null);
                        messageRedGif.setVisibility(View.GONE);
                        messageRedImage.setVisibility(View.VISIBLE);
                    }
                }, duration);
            }

        } else {
            if (messageRedImage != null) {
                messageRedImage.setImageResource(com.mm.android.mobilecommon.R.drawable
                        .common_softkey_message);
            }
        }
    }

    /**
     * Opens page type 0 for one channel with the "VIP" flag. The name is built by the caller as
     * "device - channel".
     */
    private void openVipChannel(int channelId, final String channelName, final int channelNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        bundle.putInt("channelNum", channelNum);
        bundle.putString("textName", channelName);
        bundle.putBoolean("VIP", true);
        Intent intent = new Intent(CCTVMainActivity.this,
                ContainActivity.class);
        intent.putExtra("index_type", 0);
        intent.putExtra("index_params", bundle);
        this.startActivity(intent);
    }

    /**
     * Null-tolerant helper used while the views are set up.
     */
    private void selectView(View view) {
        if (view != null) {
            view.setSelected(true);
        }
    }

    /**
     * The home tab is shown first so the frame has content before the launch intent may route
     * elsewhere. Privacy, update and guide handling start afterwards, and the locale receiver is
     * registered last.
     */
    @Override
    public void initData() {
        GroupManager.instance().delDefaultGroup();
        selectHomeTab(true);
        handleLaunchIntent();
        bindLoginServices();
        refreshMessageRedDot();
        setMeTabTitle();
        showPrivacyOrInit();
        registerLocaleReceiver();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.main_center_layout);
    }

    @Override
    protected void initPresenter() {
        // The presenter receives this view and sets up its REST client right away, before initData
        // uses it.
        mPresenter = (T) new MainPresenter<>(this);
        ((MainPresenter) mPresenter).initRestApi(this);
    }

    /**
     * meTextView must be found here before setMeTabTitle reads it.
     */
    @Override
    protected void initView() {
        initMenuViews();
        selectView(indexMenu);
        contentLayout = (FrameLayout) findViewById(R.id.main_content_fragment);
        meTextView = (TextView) findViewById(R.id.bottom_bar_me_txt);
    }

    /**
     * Looks up the bottom menu views and overlays and attaches the shared click and animation
     * listeners. logout calls it again.
     */
    private void initMenuViews() {
        mainMenuLayout = findViewById(R.id.main_menu_layout);
        messageRedImage = (ImageView) findViewById(R.id.menu_message_red);
        messageRedGif = (GifImageView) findViewById(R.id.menu_message_red_gif);
        indexMenu = findViewById(R.id.menu_index);
        messageMenu = findViewById(R.id.menu_message);
        meMenu = findViewById(R.id.menu_me);
        indexMenu.setOnClickListener(menuClickListener);
        messageMenu.setOnClickListener(menuClickListener);
        meMenu.setOnClickListener(menuClickListener);
        indexPageView = findViewById(R.id.index_page);
        homeLottieView = (LottieAnimationView) findViewById(R.id.home_lottie_view);
        messageLottieView = (LottieAnimationView) findViewById(R.id
                .message_lottie_view);
        meLottieView = (LottieAnimationView) findViewById(R.id.me_lottie_view);
        homeLottieView.addAnimatorListener(menuAnimationListener);
        messageLottieView.addAnimatorListener(menuAnimationListener);
        meLottieView.addAnimatorListener(menuAnimationListener);
    }

    /**
     * Sends a logout broadcast with this code unless the login screen is already in front, which
     * avoids a second logout there.
     */
    @Override
    public void onNewInterfaceVersion() {
        if (!(AppManager.getAppManager().currentActivity() instanceof UserLoginActivity)) {
            SendBroadcastActionUtil.sendLoginOutAction(CCTVMainActivity.this, "", "202111032TG");
        }

    }

    /**
     * Edit-mode dialog: the entered password is passed to loginDcloud together with the user name
     * and region. The passWord parameter is only shown as the error message.
     */
    @Override
    public void showPasswordError(final String userName, final String region, final String passWord) {
        new CommonEnterPasswordDialog.Builder(this)
                .setMessage(com.mm.android.mobilecommon.R.string
                        .user_pwd_login_please_input_password)
                .setPositiveButton(com.mm.android.mobilecommon.R.string.mobile_common_confirm, new
                        CommonEnterPasswordDialog.OnClickListener() {
                            @Override
                            public void onEditClick(String password) {
                                LogUtil.d("CCTVMainActivity", "password entered");
                                ((MainPresenter) mPresenter).loginDcloud(userName, password, region);
                            }

                            @Override
                            public void onClick(CommonEnterPasswordDialog dialog, int which) {

                            }
                        })
                .setNegativeButton(com.mm.android.mobilecommon.R.string.mobile_common_cancel)
                .setIsEditMode(true).setErrorMessage(passWord)
                .show();
    }

    /**
     * A missing result, missing data or an empty notice list continues the chain with
     * onUpgradeFinished. A subject of "fourceUpgrade" creates the dialog with 1 and a subject of
     * "upgrade" with 0. The dialog cannot be cancelled, and its dismiss continues the chain.
     */
    @Override
    public void showUpdateAndAdInfo(UpdateAndAdInfo mUpdateAndAdInfo) {
        if (mUpdateAndAdInfo == null) {
            onUpgradeFinished();
            return;
        }
        if (mUpdateAndAdInfo.getData() == null) {
            onUpgradeFinished();
            return;
        }
        List<UpdateAndAdInfo.DataBean.NoticeListBean> noticeList = mUpdateAndAdInfo.getData()
                .getNoticeList();
        if (noticeList != null && noticeList.size() > 0) {
            for (UpdateAndAdInfo.DataBean.NoticeListBean map : noticeList) {
                if (map.getSubject() != null && map.getSubject().equalsIgnoreCase("fourceUpgrade")) {
                    upgradeDialog = new UpgradeDialog(CCTVMainActivity.this, 1, map.getContent());
                } else if (map.getSubject() != null && map.getSubject().equalsIgnoreCase
                        ("upgrade")) {
                    upgradeDialog = new UpgradeDialog(CCTVMainActivity.this, 0, map.getContent());
                }
                if (upgradeDialog != null) {
                    upgradeDialog.setCancelable(false);
                    setDialogAttribute(upgradeDialog);
                    upgradeDialog.show();
                    upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            onUpgradeFinished();
                        }
                    });
                }
            }

        } else {
            onUpgradeFinished();
        }

    }

    /**
     * Non-edit dialog: the retry button calls loginDcloud with the three values this method
     * received.
     */
    @Override
    public void onUpgradePlatformFailed(final String userName, final String region, final String
            passWord) {
        new CommonEnterPasswordDialog.Builder(this)
                .setMessage(com.mm.android.mobilecommon.R.string.platform_upgrade_fail_tip)
                .setPositiveButton(com.mm.android.mobilecommon.R.string.smartconfig_retry, new
                        CommonEnterPasswordDialog.OnClickListener() {

                            @Override
                            public void onClick(CommonEnterPasswordDialog dialog, int which) {
                                ((MainPresenter) mPresenter).loginDcloud(userName, region, passWord);
                            }

                            @Override
                            public void onEditClick(String value) {
                                LogUtil.d("CCTVMainActivity", "password entered");
                            }
                        }
                ).setNegativeButton(com.mm.android.mobilecommon.R.string.upgrade_cancel).setIsEditMode(false)
                .show();
    }

    /**
     * The uuid is parsed as epoch milliseconds and formatted as the day to store. Mark 1 shows tip
     * type 1 unless that day is already stored or the dialog is showing. Mark 2 always shows type
     * 2. Any other mark stores the day, so no tip appears for it.
     */
    @Override
    public void showUpdatePlatformInfo(UpdatePlatformInfo mUpdatePlatformInfo) {
        if (null != mUpdatePlatformInfo) {
            String email = AppContext.getUserProvider().getAccountEmail();
            String today = AppContext.getAppProvider().getDateFormat().format(new Date(Long.parseLong
                    (mUpdatePlatformInfo.getUuid())));
            if (mUpdatePlatformInfo.getMessageMark() == 1) {
                if (!AppContext.getPreferenceProvider().getUpgradeTipDate(email).equals(today)) {
                    if (updatePlatformDialog != null && (updatePlatformDialog.getDialog() !=
                            null && updatePlatformDialog.getDialog().isShowing())) {
                        // Do nothing
                    } else {
                        showUpdatePlatformInfo(today, email, 1);
                    }
                }
            } else if (mUpdatePlatformInfo.getMessageMark() == 2) {
                showUpdatePlatformInfo(today, email, 2);
            } else {
                AppContext.getPreferenceProvider().setUpgradeTipDate(email, today);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d("CCTVMainActivity", "onActivityResult", null);
        // Request 113 returning OK opens the VIP channel from the current intent's channel extras.
        // Any other result finishes the activity and exits the process.
        switch (requestCode) {
            case 113:
                if (resultCode == RESULT_OK) {
                    int devId = getIntent().getIntExtra("channelId", -1);
                    int channelNum = getIntent().getIntExtra("channelNum", 0);
                    String devName = getIntent().getStringExtra("deviceName");
                    String channelName = getIntent().getStringExtra("channelName");
                    final String name = devName + " - " + channelName;
                    openVipChannel(devId, name, channelNum);

                } else {

                    finish();
                    System.exit(0);
                }
                break;
        }
        // Results are also passed to the current fragment, because fragments shown here may start
        // activities through this activity.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Play fragments and the two cloud dialogs allow sensor rotation unless orientation is locked.
     * Only the two play base types keep the screen on, and the provider can still force portrait
     * for some play fragments. Any other fragment returns to portrait and clears keep-screen-on.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        boolean checkPlayFragment = fragment instanceof BasePlayFragment || fragment instanceof
                PlayParentFragment || AppContext.getPlayProvider().isPlayFragment(fragment)
                || fragment instanceof CloudPwdDialogFragment || fragment instanceof
                AddGroupLandDialogFragment;
        if (checkPlayFragment) {
            if (!AppContext.getPreferenceProvider().isOrientationLocked()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (AppContext.getPlayProvider().isPortraitFragment(fragment)) {
                if (!AppContext.getPreferenceProvider().isOrientationLocked()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else {
            if (!AppContext.getPreferenceProvider().isOrientationLocked()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything that runs during it sees a non-null
        // activityRef.
        activityRef = this;
        LogHelper.d("blue", "CCTVMainActiivty onCreate", null);
        MyApplication.getInstance().addActivity(this);
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            getWindow().setSharedElementsUseOverlay(false);
        }
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // greenrobot EventBus throws when the same subscriber registers twice, so any earlier
        // registration is removed first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);
        // Asks for notification permission. The callback returns without acting on the result.
        PermissionExtKt.requestNotificationPermission(this, granted -> onNotificationPermissionResult(granted));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(localeChangedReceiver);
        unbindService(loginServiceConnection);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the current fragment is the cloud storage list and returns false from its key
        // handler, back is consumed there. Otherwise back sends the app to the launcher instead of
        // closing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null) {
                if (currentFragment instanceof CloudStorageListView) {
                    if (!((CloudStorageListView) currentFragment).onKeyDown(keyCode, event)) {
                        return true;
                    }
                }
            }
            goToHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each check is independent, so one event can match more than one block.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        String action = event.getCode();

        if (event instanceof QueryDeviceListEvent) {
            if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                AppContext.getMessageProvider().syncDevices();
                AppContext.getMessageProvider().loadMessages();
            }
        }

        if (event instanceof EventNotifier) {
            ((EventNotifier) event).getIntent();
            if ("cloud_storage_login_success_action".equalsIgnoreCase
                    (action)) {
                openAccountPage(false);
            }
        }

        // Hiding the card gives the frame the full height with no margin and hides the bottom
        // menu. Showing it restores a 61 dp bottom margin, so the frame is not covered by the
        // menu.
        if ("device_manager_card_hide_action".equals(action)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            contentLayout.setLayoutParams(params);
            mainMenuLayout.setVisibility(View.GONE);
        }

        if ("device_manager_card_show_action".equals(action)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.bottomMargin = ActivityHelper.dp2px(this, 61.0F);
            contentLayout.setLayoutParams(params);
            mainMenuLayout.setVisibility(View.VISIBLE);
        }

        // Sends the event's intent through onNewIntent, which also makes it the current intent.
        if (event instanceof MessageHWOpenEvent) {
            LogUtil.i("info", "MessageHWOpenEvent");
            onNewIntent(((MessageHWOpenEvent) event).getIntent());
        }

        if (event instanceof DeviceManagerCommonEvent) {
            if ("device_delete_local_action".equals(event.getCode())) {
                String uid = ((DeviceManagerCommonEvent) event).getBundle().getString("uid");
                AppContext.getMessageProvider().deleteLocalDevice(uid);
            } else if ("device_delete_cloud_action".equals(event.getCode())) {
                String sn = ((DeviceManagerCommonEvent) event).getBundle().getString("sn");
                AppContext.getMessageProvider().deleteCloudDevice(sn);
            } else if ("device_save_in_host_activity".equals(event.getCode())) {
                String mDevicesJson = ((DeviceManagerCommonEvent) event).getBundle().getString
                        ("string_param");
                // Replaces deviceList with the parsed list each time the event arrives.
                deviceList = (List<com.mm.android.mobilecommon.entity.db.Device>) JsonUtil.formJson(mDevicesJson, new TypeToken<List<com.mm
                        .android.mobilecommon.entity.db.Device>>() {
                }.getType());
            }
        }

        if (event instanceof MessageCenterEvent) {
            if ("messag_tab_point_action".equals(event.getCode())) {
                LogHelper.d("blue", "MESSAGE_TAB_RED_POINT_ACTION", null);
                refreshMessageRedDot();
            } else if ("message_set_push_client_config".equals(event.getCode())) {
                // Sends the push token again with the current language and time offset, and
                // records the result through setPushSwitch.
                String ut = PushIdHelper.getInstance().getPushToken(CCTVMainActivity.this);
                new SendPushIdTask(OEMMoudle.instance().getSenderID(), ut, AppContext.getAppProvider()
                        .getCurrentLanguage(),
                        TimeUtils.getTimeOffset(), new SendPushIdTask.SendPushIdListener() {
                    @Override
                    public void onSendPushIdResult(int isResult) {
                        setPushSwitch(isResult);
                    }
                }).execute("");
            }
        }

        if (event instanceof LogoutSuccessEvent) {
            LogHelper.d("blue", "CCTVMain loginout login", null);
            upgradeAvailable = false;
            AppContext.getMessageProvider().clearMessages();
            AppContext.getMessageProvider().refreshUnreadCount();
        }
        // An unread change redraws the red dot. A personal inner message shows the transfer tip.
        if (event instanceof UniMessageEvent) {
            if ("event_message_pushcenter_unread_change".equals(event
                    .getCode())) {
                refreshMessageRedDot();
            } else if ("event_message_personal_inner_message".equals(event
                    .getCode())) {
                showTransferDevicesTip(((UniMessageEvent) event).getBundle());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogHelper.d("blue", "CCTVMainActivity onNewIntent", null);
        // Set first, so every getIntent() below reads the new intent.
        setIntent(intent);
        // A function of the main screen with its data (MainNativationHelper's main page data, such
        // as live view's playback of a channel) is the presenter's to dispatch.
        if (intent.getBundleExtra(MainNativationHelper.KEY_MAIN_PAGE_DATA) != null) {
            // Main page data goes to the presenter, which calls back through switchFunction, and
            // no other routing runs.
            mPresenter.dispatchIntentData(intent);
            return;
        }
        int type = 0;// 启动入口
        boolean breakPush = false;
        boolean isSysPush = false;
        String msgBody = "";
        int pushType = 0;
        // A logout intent resets the client info to the default account, opens the login screen,
        // re-initialises the REST client when a token remains, and stops.
        boolean isLogout = getIntent().getBooleanExtra("logout", false);
        if (isLogout) {
            String accountType = AppContext.getAppProvider().getHost();
            String accountId = ActivityHelper.getVersionName(this);
            AppContext.getAppProvider().initClientInfo(accountType, "phone", "", "", "", accountId, 1);
            AppContext.getAppProvider().setLoginClient(AccountConstants.DEFAULT_ACCOUNT, AccountConstants.DEFAULT_PASSWORD);
            RouteNavigator.getInstance().build("/UserModule/activity/UserLoginActivity")
                    .withInt("from", 0).navigate(getApplicationContext());
            String token = AppContext.getUserProvider().getToken();
            if (!TextUtils.isEmpty(token)) {
                String userName = AppContext.getAccountProvider().getUsername(3);
                LCSDK_RestApi.getInstance().init(AppContext.getAppProvider().getHost(), 1,
                        "uuid\\" + userName, token);
                LCSDK_RestApi.getInstance().setClientUaInfo("phone",
                        accountId, android.os.Build.VERSION.RELEASE, android.os.Build.BRAND,
                        "");
            }
            return;
        }
        // A "from" value applies the service address and device load (if an address is given),
        // sets up the REST client with the token, and opens the account page for 3 or the message
        // tab for 5. It then returns.
        int from = getIntent().getIntExtra("from", -1);
        if (from != -1) {
            String serviceAddress = getIntent().getStringExtra("serviceAddressInfo");
            LogHelper.i("info", "serviceAddress=" + serviceAddress, null);
            if (serviceAddress != null) {
                String defaultAddress = StringUtils.checkServerAddress(serviceAddress);
                ServiceAddressInfo address = new ServiceAddressInfo();
                address.setAll_Addr(defaultAddress);
                ServerConfig.setServiceAddress(address);
                Easy4IpConfig.getInstance().initAfterLogin(CCTVMainActivity.this, false);
                String uesrName = AppContext.getAccountProvider().getUsername(3);
                String token = AppContext.getUserProvider().getToken();
                // configLoaded keeps a second device load from starting while one is running. The
                // callback resets it whatever the result.
                if (!MyApplication.getInstance().configLoaded) {
                    LogHelper.d("blue", "cctvmain onNewIntent start request device list", null);
                    MyApplication.getInstance().configLoaded = true;
                    new DeviceListTask(CCTVMainActivity.this, uesrName, token, new
                            DeviceListTask.DeviceListCallBack() {
                        @Override
                        public void deviceListResult(int isResult) {
                            MyApplication.getInstance().configLoaded = false;
                        }
                    })
                            .execute("");
                }

            }
            String token = AppContext.getUserProvider().getToken();

            if (!TextUtils.isEmpty(token)) {
                String accountId = ActivityHelper.getVersionName(this);
                String userName = AppContext.getAccountProvider().getUsername(3);
                LCSDK_RestApi.getInstance().init(AppContext.getAppProvider().getHost(), 1,
                        "uuid\\" + userName, token);
                LCSDK_RestApi.getInstance().setClientUaInfo("phone",
                        accountId, android.os.Build.VERSION.RELEASE, android.os.Build.BRAND, "");
                if (getIntent().getIntExtra("from", -1) == 3) {
                    openAccountPage(false);
                } else if (getIntent().getIntExtra("from", -1) == 5) {
                    openPushMessageFragment();
                }
            }

            return;
        }
        // A VIP intent opens the channel. Otherwise main_page_index 1 shows the device page, and 3
        // with a "general_goto" extra opens the me tab with general_goto 1. Both return.
        boolean isVIP = getIntent().getBooleanExtra("VIP", false);
        if (isVIP) {
            int devId = getIntent().getIntExtra("channelId", -1);
            int channelNum = getIntent().getIntExtra("channelNum", 0);
            String devName = getIntent().getStringExtra("deviceName");
            String channelName = getIntent().getStringExtra("channelName");
            final String name = devName + " - " + channelName;
            openVipChannel(devId, name, channelNum);
        } else {

            int mainPageIndex = getIntent()
                    .getIntExtra("main_page_index", -1);
            if (mainPageIndex == 1) {
                showDeviceFragment();
                return;
            }
            if (mainPageIndex == 3) {
                int generalGoto = getIntent().getIntExtra("general_goto", -1);
                if (generalGoto != -1) {
                    indexPageView.setBackgroundColor(Color.TRANSPARENT);
                    Bundle personalBundle = new Bundle();
                    personalBundle.putInt("general_goto", 1);
                    selectMeTab(personalBundle);
                }
                return;
            }

            // Same source routing as handleLaunchIntent, including the 30 s call window. Here the
            // default pushType is 0, and "type" is not removed afterwards.
            type = getIntent().getIntExtra("source", 0);
            if (type == 9) {
                clearPushNotification();
                dispatchPushType(101);
            } else if (type == 8) {
                clearPushNotification();
                boolean noAnswerCall = getIntent().getBooleanExtra("NoAnswerCall", true);
                getIntent().getExtras();
                if (!noAnswerCall) {
                    dispatchPushType(7);
                } else {
                    long msgNotifyTime = getIntent().getLongExtra("msg_notify_time", -1);
                    if (msgNotifyTime != -1) {
                        if ((System.currentTimeMillis() - msgNotifyTime) <= 30 * 1000) {
                            String msg = getIntent().getStringExtra("msg");
                            RouteNavigator.getInstance()
                                    .build("/DMSSPlayModule/activity/ DoorCallingActivity")
                                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .withInt("source", 8)
                                    .withBoolean("type", true)
                                    .withString("msg", msg)
                                    .withBoolean("NoAnswerCall", true)
                                    .navigate();
                        } else {
                            dispatchPushType(101);
                        }
                    } else {
                        dispatchPushType(101);
                    }
                }
            } else if (type == 11) {//告警箱
                openAlarmBoxDetail();
            } else if (type == 10) {
                clearPushNotification();
                dispatchPushType(7);
            } else if (getIntent().getBooleanExtra("type", false)) {
                msgBody = getIntent().getStringExtra("msg");
                pushType = getIntent().getIntExtra("pushType", 0);
                noAnswerCall = getIntent().getBooleanExtra("NoAnswerCall", false);
                if (noAnswerCall) {
                    pushType = 3;
                }
                clearPushNotification();
                handlePushPayload(msgBody, pushType);
            } else {
                isSysPush = getIntent().getBooleanExtra("sys_push", false);
                boolean isSysPushReal = getIntent().getBooleanExtra("sys_push_real", false);
                breakPush = getIntent().getBooleanExtra("break_push", false);
                if (isSysPush || isSysPushReal || breakPush) {
                    Bundle bundle = getIntent().getExtras();
                    showPushMessageTab(bundle);
                }
                getIntent().removeExtra("sys_push");
                getIntent().removeExtra("sys_push_real");
                getIntent().removeExtra("break_push");
            }
        }

        // The snapshot and playback extras are checked only when no earlier branch returned, and
        // each can apply in addition to the routing above.
        if (getIntent() != null && getIntent().hasExtra("snapshot_goto_local_file")) {
            openSnapshotFiles(getIntent().getBooleanExtra("snapshot_goto_local_file", false));
        }

        if (getIntent() != null && getIntent().hasExtra("playback_one_hour")) {
            int channelNum = getIntent().getIntExtra("channel_id", 0);
            checkSdCardForPlayback(channelNum);
        }
    }

    /**
     * Code "0" shows a toast. With "NoInvalidToast" set, the text is empty. Otherwise the text is
     * the token-invalid message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLogin(ReLoginEvent event) {
        String code = event.getCode();

        if (code.equals("0")) {
            boolean noInvalidToast = event.getBundle().getBoolean("NoInvalidToast", false);
            if (noInvalidToast)
                ToastUtil.show(CCTVMainActivity.this, "", Toast.LENGTH_SHORT, "normal", false);
            else
                ToastUtil.show(CCTVMainActivity.this, getResources().getString(R.string
                        .user_login_token_invalid), Toast.LENGTH_SHORT, "normal", false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Registers again after a restart, unregistering first so the registration is not
        // duplicated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the entrance and retries the account query, which stays skipped while any of the
        // startup dialogs is showing.
        CountryUtil.setEntrance(getApplicationContext(), "CCTV");
        requestAccountInfoIfNeeded();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops the saved fragment state under the support library's key, so a recreated activity
        // does not restore old fragments and initData builds the frame again.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void showAccountFlag(boolean update) {
        // A true result is remembered for the me tab and posted. The sticky event always carries
        // the inverse, so subscribers that register later still receive it, and the app provider
        // flag is set to match. An update that is due also starts the platform upgrade query.
        if (update) {
            upgradeAvailable = update;
            Bundle bundle = new Bundle();
            bundle.putBoolean("bool_param", update);
            EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent
                    .CHECKUPGRADERESULT_ACTION, bundle));
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isImouLC", !update);
        EventBus.getDefault().postSticky(new DMSSCommonEvent(DMSSCommonEvent
                .CHECKUPGRADERESULT_ACTION2, bundle));
        AppContext.getAppProvider().setImouLC(!update);
        if (update) {
            if (isUpgradeCheckDue()) {
                LogUtil.i("updatePlatform", "updatePlatformToDcloud start");
                String region = AppContext.getPreferenceProvider().getSelectedCountry();
                ((MainPresenter) mPresenter).queryUpdatePlatform(region, ActivityHelper.getVersionName(this));
            }
        }
    }

    /**
     * Same as onNewInterfaceVersion, but with its own code string.
     */
    @Override
    public void onLegacyInterfaceVersion() {
        if (!(AppManager.getAppManager().currentActivity() instanceof UserLoginActivity)) {
            SendBroadcastActionUtil.sendLoginOutAction(CCTVMainActivity.this, "", "202111031QD");
        }
    }

    @Override
    public void showMenuItems(List<MenuItem> itemList) {

    }

    /**
     * Only playback is handled here. It opens page type 1 with the extras as its arguments, and
     * other modes are ignored.
     */
    @Override
    public void switchFunction(MainNativationHelper.FunctionMode mode, Bundle extras) {
        // On the phone the playback page is a page of the page host, with the data (channel and
        // day) as its arguments.
        if (mode == MainNativationHelper.FunctionMode.playback) {
            Intent intent = new Intent(CCTVMainActivity.this, ContainActivity.class);
            intent.putExtra("index_type", 1);
            intent.putExtra("index_params", extras);
            startActivity(intent);
        }
    }

    /**
     * Order matters: config and REST client first, then user id and client info with the app
     * version, then auto-login. The push id is sent only while it is not recorded as sent.
     */
    public void initLoginServices() {
        Easy4IpConfig.getInstance().initAfterLogin(this, true);
        ((MainPresenter) mPresenter).initRestApi(this);
        AppContext.getAppProvider().setUserId(AppContext.getUserProvider().getUserId());
        AppContext.getAppProvider().initClientInfo(AppContext.getAppProvider().getHost(), "phone", "", "", "",
                UIUtils.getAppVersionName(getApplicationContext()),
                1);
        autoLoginWithLocation();
        if (!AwakeTimeIntervalListModel.isPushIdSent()) {
            String ut = PushIdHelper.getInstance().getPushToken(CCTVMainActivity.this);
            new SendPushIdTask(OEMMoudle.instance().getSenderID(), ut, AppContext.getAppProvider().getCurrentLanguage(),
                    TimeUtils.getTimeOffset(), new SendPushIdTask.SendPushIdListener() {
                @Override
                public void onSendPushIdResult(int isResult) {
                    if (isResult == 1) {
                        AwakeTimeIntervalListModel.setPushIdSent(true);
                    } else {
                        AwakeTimeIntervalListModel.setPushIdSent(false);
                    }

                }
            }).execute("");
        }
    }

    /**
     * Clears the database helper first. With a service address, it configures it and, unless a
     * load is already running, refreshes home, loads the device list and returns to the home tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoLoginSuccessEvent event) {
        DatabaseHelper.clearHelper();
        LogHelper.d("blue", "CCTVMainActivity GoLoginSuccessEvent receive", null);
        Bundle bundle = event.getmBundle();
        String serviceAddress = bundle.getString("serviceAddressInfo");
        if (serviceAddress != null) {
            String defaultAddress = StringUtils.checkServerAddress(serviceAddress);
            ServiceAddressInfo address = new ServiceAddressInfo();
            address.setAll_Addr(defaultAddress);
            ServerConfig.setServiceAddress(address);
            Easy4IpConfig.getInstance().initAfterLogin(CCTVMainActivity.this, false);
            String uesrName = AppContext.getAccountProvider().getUsername(3);
            String token = AppContext.getUserProvider().getToken();
            if (!MyApplication.getInstance().configLoaded) {
                LogHelper.d("blue", "cctvmain onMessageEvent start request device list", null);
                MyApplication.getInstance().configLoaded = true;

                new HomeRefreshEvent("home_refresh_action").notifyEvent(true);
                new HomeDeviceListTask(CCTVMainActivity.this, uesrName, token,
                        isResult -> clearDeviceLoading(isResult))
                        .execute();
                selectTabView(indexMenu);
            }
        }
        String userName = AppContext.getUserProvider().getToken();
        if (!TextUtils.isEmpty(userName)) {
            String appVersionName;
            try {
                PackageManager manager = getPackageManager();
                // When the package lookup fails, "2.60" is reported as the app version.
                PackageInfo statusevent = manager.getPackageInfo(getPackageName(), 0);
                appVersionName = statusevent.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appVersionName = "2.60";
            }

            String uesr = AppContext.getAccountProvider().getUsername(3);
            LCSDK_RestApi.getInstance().init(AppContext.getAppProvider().getHost(), 1,
                    "uuid\\" + uesr, userName);
            LCSDK_RestApi.getInstance().setClientUaInfo("phone",
                    appVersionName, android.os.Build.VERSION.RELEASE, android.os.Build.BRAND, "");
        }
        LogUtil.d("CCTVMainActivity", "getUsername:" + AppContext.getAccountProvider().getUsername(3)
                + "--getAccountEmail:" + AppContext.getUserProvider().getAccountEmail() + "--" +
                AppContext.getUserProvider().getAccountEmail());
        // Same account flag gate as loadHomeData, so the query runs only when today's tip date is
        // already stored.
        if (!isUpgradeCheckDue()) {
            if (AppContext.getAppProvider().isLoggedIn()
                    && AppContext.getPreferenceProvider().isPlatformUpgradeEnabled() && AppContext.getAppProvider().getPlatformType() == 100) {
                UniUserInfo uuInfo = AppContext.getUserProvider().getUserInfo();
                if (CountryHelper.supportPhone(uuInfo.getCountry()) && !TextUtils.isEmpty(uuInfo.getPhone
                        ())) {
                    ((MainPresenter) mPresenter).queryAccountFlag(uuInfo.getPhone(), ActivityHelper.getVersionName
                            (getContextInfo()));
                } else {
                    ((MainPresenter) mPresenter).queryAccountFlag(AppContext.getUserProvider().getAccountEmail(), ActivityHelper.getVersionName(getContextInfo()));
                }
            }

        }
        // Asks for a new nickname when the login result flags it.
        if (bundle.getBoolean("needChangeNickName", false)) {
            ModifyNickDialogFragment.newInstance().show(getSupportFragmentManager(),"ModifyNickDialogFragment");
        }
        ((MainPresenter) mPresenter).clearModelCache();
        finishLoginSetup();
    }

    private static Unit onNotificationPermissionResult(Boolean granted) {
        return null;
    }

    public void showImprovementPlanDialog(UserImprovementPlanDialog.DismissCallback callback) {
    }

    /**
     * Offers the improvement plan on the same condition as checkLoginOrShowPlan: remind and
     * privacy flags unset and the country listed in caps_buried_point.
     */
    @Override
    public void onPlatformStatusChecked(final UserImprovementPlanDialog.DismissCallback
                                                   dismissCallback) {
        List<String> countries = Arrays.asList(getResources().getStringArray(com.mm.android
                .mobilecommon.R.array.caps_buried_point));
        if (!SharePreferenceEngine.getRemindStatus(this) && !SharePreferenceEngine
                .getPrivacyStatus(this) && countries.contains(CountryUtil.getCountry(this))) {
            showImprovementPlanDialog(new UserImprovementPlanDialog.DismissCallback() {
                @Override
                public void onDismissed() {
                }
            });
        }
    }
}
