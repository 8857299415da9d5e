/*
 * Carries out the player module's UI requests by building intents and calling the app's
 * navigation, account and storage helpers. The play launchers share one pattern: a
 * fast-double-click guard, an intent with "type" and "source" extras, a player class looked up
 * through AppContext.getNavigationProvider(), and startActivityForResult with request code 120.
 * Other methods save or read engineer ranks through CountryUtil, rebuild client info or the
 * service address, build video and thumbnail paths, or log a line and return a fixed value. init
 * must run first, because intents and helpers use the stored context.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.base.devicemain.DeviceMainHelper;
import com.mm.android.base.devicemain.Easy4IpConfig;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.kotlin.UniUpgradePlatformActivity;

import app.flags.FlagHolder;
import app.player.provider.UiActionProvider;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import helper.ActivityHelper;
import app.util.CloudStorageDeviceSelector;
import util.CountryUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import helper.ServerConfig;

import constants.AccountConstants;
import sdk.AppContext;

public class NavigationBridgeImpl implements UiActionProvider {
    private static final String TAG = "b";
    /**
     * Set by init and kept after uninit. Intents use it only to resolve their target class, while
     * the caller's Activity or Fragment starts them.
     */
    Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {
    }

    @Override
    public String getRankTitle() {
        return "2024.09.21";
    }

    @Override
    public void showRankFragment(Fragment fragment) {
        // When OSHelper's check passes, supportFinishAfterTransition lets a running shared-element
        // return transition play before the activity closes; otherwise the activity finishes at
        // once. The fragment must be attached, because getActivity() is dereferenced.
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            fragment.getActivity().supportFinishAfterTransition();
        } else {
            fragment.getActivity().finish();
        }
    }

    @Override
    public void showRankToast(Activity context, int deviceId, String deviceSN) {
        // A second tap within ActivityHelper's double-click window returns here without launching,
        // so one tap opens one player.
        if(ActivityHelper.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", "singleopen");
        // The serial is searched by substring in this order, so "access" wins over "arc" when both
        // appear; for example, "arc-access-01" gives "access". Any other serial becomes an alarm
        // source, and deviceSN must not be null.
        if (deviceSN.contains("access")) {
            intent.putExtra("source", "access");
        } else if (deviceSN.contains("arc")) {
            intent.putExtra("source", "arc");
        } else {
            intent.putExtra("source", "alarm");
        }
        intent.putExtra("deviceId", deviceId);
        intent.setClass(this.context, AppContext.getNavigationProvider().getPlayActivityClass(false));
        // Started from the passed Activity, so that Activity's onActivityResult receives request
        // code 120.
        context.startActivityForResult(intent, 120);
    }

    @Override
    public void showRankDetail(Fragment fragment, int deviceId, String deviceSN) {
        if(ActivityHelper.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", "singleopen");
        // Like showRankToast but without the "arc" case, and started from the fragment, so the
        // fragment's own onActivityResult receives code 120.
        if (deviceSN.contains("access")) {
            intent.putExtra("source", "access");
        } else {
            intent.putExtra("source", "alarm");
        }
        intent.putExtra("deviceId", deviceId);
        intent.setClass(this.context, AppContext.getNavigationProvider().getPlayActivityClass(false));
        fragment.startActivityForResult(intent, 120);
    }

    @Override
    public void removeRankFragment(Fragment fragment) {
    }

    @Override
    public void setEngineerRanks(List<ShowEngineerRankBean> list) {
        // Saved through CountryUtil; clearRankList saves null in its place, and getRankList reads
        // the list back as ShowEngineerRankBean items.
        CountryUtil.saveEngineerRanks(context, list);
    }

    @Override
    public void refreshRankList() {
        String account = AppContext.getUserProvider().getUsername();
        // Both values come from the current user provider, so this reflects whoever is logged in
        // now; the password is converted by StringUtils before being passed on.
        String encodedPassword = StringUtils.getAccountPasswd(AppContext.getUserProvider().getPassword());
        // Order kept: the client info is rebuilt first, then AccountConstants' key and value are
        // set on it.
        AppContext.getAppProvider().initClientInfo(account, "phone", "", "", "", encodedPassword, 1);
        AppContext.getAppProvider().setClientInfo(AccountConstants.KEY, AccountConstants.VALUE);
    }

    @Override
    public void clearRankList() {
        CountryUtil.saveEngineerRanks(context, null);
    }

    @Override
    public boolean isRankVisible() {
        return false;
    }

    @Override
    public boolean isRankSupported() {
        return MyApplication.getInstance().isCloudQueryOver();
    }

    @Override
    public boolean isRankUpdating() {
        // Logs a fixed line and returns a constant. isRankUpdating, hasRankPermission,
        // isConnected, isEngineerMode and isRankLoaded all follow this pattern and read no stored
        // state.
        LogUtil.i(TAG, "DMSS CONFIG GRADLE P2P_ONLINE: true");
        return true;
    }

    @Override
    public boolean hasRankPermission() {
        LogUtil.i(TAG, "DMSS CONFIG GRADLE Dcloud_E2E: false");
        return false;
    }

    @Override
    public List<ShowEngineerRankBean> getRankList() {
        return CountryUtil.getEngineerRanks(context, ShowEngineerRankBean.class);
    }

    @Override
    public String[] splitRankNames(String rankName, boolean isFileType) {
        String directory;
        if ("door".equalsIgnoreCase(rankName)) {
            directory = SDCardUtil.getSDCardPath() + "/snapshot/door/video/";
        } else if ("alarmbox".equalsIgnoreCase(rankName)) {
            directory = SDCardUtil.getSDCardPath() + "/snapshot/alarmbox/video/";
        } else {
            directory = SDCardUtil.getSDCardPath() + "/snapshot/video/";
        }

        // One timestamp feeds both names, so the video and its .jpg cover share a stem even if the
        // clock ticks in between. Example: rankName "Door" with isFileType true gives
        // .../snapshot/door/video/<stamp>.dav and .../snapshot/door/video/<stamp>.jpg; false gives
        // .mp4 instead. A null or unknown name uses snapshot/video/.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = format.format(new Date());
        return new String[]{(isFileType ? directory + time + ".dav" : directory + time + ".mp4"), directory + time + ".jpg"};
    }


    @Override
    public String getEngineerName() {
        return "alarmbox/";
    }

    @Override
    public boolean isRankEmpty() {
        return false;
    }

    @Override
    public boolean isConnected() {
        LogUtil.i(TAG, "DMSS CONFIG GRADLE DCLOUD_DEV: false");
        return false;
    }

    @Override
    public boolean isEngineerMode() {
        LogUtil.i(TAG, "DMSS CONFIG GRADLE DCLOUD_TEST: false");
        return false;
    }

    @Override
    public boolean isRankLoaded() {
        LogUtil.i(TAG, "DMSS CONFIG GRADLE DCLOUD_ONLINE: true");
        return true;
    }

    @Override
    public void setEngineerName(String engineerName) {
        ServiceAddressInfo info = new ServiceAddressInfo();
        // The one string becomes the all-in-one service address. It is stored first, and then
        // Easy4IpConfig's after-login setup runs again with the init context.
        info.setAll_Addr(engineerName);
        ServerConfig.setServiceAddress(info);
        Easy4IpConfig.getInstance().initAfterLogin(this.context, false);
    }

    @Override
    public void removeRankList(String rankName) {
        DeviceMainHelper.getInstance().remove(rankName);
    }

    @Override
    public void sendRankRequest(Context context, String rankName, String engineerName) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // rankName is the page URL and engineerName its title, sent with the fixed
        // help_user_manual type. context should be an Activity, because starting an activity from
        // a plain Context needs FLAG_ACTIVITY_NEW_TASK.
        intent.putExtra("URL", rankName);
        intent.putExtra("webHelpDocumentTitle", engineerName);
        intent.putExtra("webHelpDocumentType", "help_user_manual");
        context.startActivity(intent);
    }



    @Override
    public void showPage(FragmentActivity activity, String text, int value) {
    }


    @Override
    public void restoreRankState(Bundle savedInstanceState) {
        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.message_playback, savedInstanceState);
    }

    @Override
    public void openRankPage(Activity context, Bundle bundle) {
        Fragment fragment;
        // On phones, the first route that applies is taken: show a new fragment with the bundle,
        // let the provider handle it, or close the activity with the slide-back animation. Pads
        // skip all three. In every case the main navigator then switches to alarmbox.
        if (!AppContext.getAppProvider().isPad()) {
            if (AppContext.getNavigationProvider().canShowFragment(context)) {
                fragment = AppContext.getNavigationProvider().createFragment();
                fragment.setArguments(bundle);
                AppContext.getNavigationProvider().showFragment(context, fragment);
            } else if (AppContext.getNavigationProvider().canHandle(context)) {
                AppContext.getNavigationProvider().handle(context);
            } else if (context != null && AppContext.getNavigationProvider().shouldFinish(context)) {
                context.finish();
                context.overridePendingTransition(com.mm.android.direct.EasyViewerPro.R.anim.activity_right_back,
                        com.mm.android.direct.EasyViewerPro.R.anim.activity_left_back);
            }
        }

        MainNativationHelper.navigateTo(MainNativationHelper.FunctionMode.alarmbox);
    }


    @Override
    public void finishRankActivity(Activity context) {
        CloudStorageDeviceSelector.open(context);
    }

    @Override
    public DialogFragment createRankDialog() {
        return AppContext.getNavigationProvider().createDialog();
    }

    @Override
    public Class getRankDetailClass() {
        return AppContext.getNavigationProvider().getDetailActivityClass();
    }

    @Override
    public Class getRankActivityClass() {
        return UniUpgradePlatformActivity.class;
    }

    @Override
    public String getRankDescription() {
        return ActivityHelper.getDescription();
    }


    @Override
    public void addChannelsToFragment(Fragment fragment, List<Integer> channels, String mode, boolean isPlayback) {
        if (ActivityHelper.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        // channels must be an ArrayList at run time, or this cast throws ClassCastException.
        intent.putIntegerArrayListExtra("openChannels", (ArrayList) channels);
        // Tells the player whether the device list was requested, read from the shared FlagHolder
        // at launch time.
        intent.putExtra("mDeviceListIsRequest", FlagHolder.getInstance().isEnabled());
        // Known modes fix the type and source, and pick the door or access player where needed.
        // Any other mode is passed through as the type, with source "playback" or "live"; for
        // example, "multiopen" with isPlayback false gives type "multiopen" and source "live".
        if("open_multi_only_camera".equals(mode)) {
            intent.putExtra("type", "multiopen");
            intent.putExtra("source", "playback_only_camera");
            intent.setClass(context, AppContext.getNavigationProvider().getPlayActivityClass(false));
        } else if("open_one_only_camera".equals(mode)) {
            intent.putExtra("type", "singleopen");
            intent.putExtra("source", "playback_only_camera");
            intent.setClass(context, AppContext.getNavigationProvider().getPlayActivityClass(false));
        } else if("singleopen_door".equals(mode)) {
            intent.putExtra("type", "singleopen");
            intent.putExtra("source", "door");
            intent.setClass(context, AppContext.getNavigationProvider().getDoorPlayActivityClass());
        } else if("singleopen_access".equals(mode)) {
            intent.putExtra("type", "singleopen");
            intent.putExtra("source", "access");
            intent.setClass(context, AppContext.getNavigationProvider().getAccessPlayActivityClass());
        } else {
            intent.putExtra("type", mode);
            intent.putExtra("source", isPlayback ? "playback" : "live");
            intent.setClass(context, AppContext.getNavigationProvider().getPlayActivityClass(false));
        }
        fragment.startActivityForResult(intent, 120);
        // The slide-up animation is applied only while the fragment is attached to an Activity.
        if(fragment.getActivity() != null) {
            fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }

    @Override
    public void openPlayerWithIndex(Activity context, int playerIndex, int playMode) {
        Intent intent = new Intent();
        // playMode 0 gives type 51 and any other value gives 52; the raw playMode is also sent as
        // deviceType.
        if (playMode == 0) {
            intent.putExtra("type", 51);
        } else {
            intent.putExtra("type", 52);
        }
        intent.putExtra("deviceType", playMode);
        // Pads send no channel_id. The screen is started from the caller with request code 5.
        if (!AppContext.getAppProvider().isPad()) {
            intent.putExtra("channel_id", playerIndex);
        }
        intent.setClass(context, AppContext.getFragmentProvider().getConfigActivityClass());
        context.startActivityForResult(intent, 5);
    }

    @Override
    public void showLoadingDialog(Activity context, String title, int buttonParams) {
        // The title goes where the channel list's purchase icon passes a device serial, and
        // buttonParams goes in the channel-number slot.
        CloudStorageDeviceSelector.openForChannel(context, buttonParams, title);
    }

    @Override
    public void saveLoginInfo(String username, String password) {
        // The login record is the account's own (AccountManager, through the user provider).
        AppContext.getUserProvider().saveLoginInfo(username, password);
    }
}
