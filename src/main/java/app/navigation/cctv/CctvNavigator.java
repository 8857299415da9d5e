/*
 * Supplies the CCTV app's answers to the FragmentProvider and PageProvider hooks that shared
 * modules call through AppContext. Most hooks return a fixed activity class or a newly built
 * fragment. The navigation hooks build Intents to CCTVMainActivity or to the settings container
 * and start them from the caller's activity. The message and settings fragments are cached in
 * static fields of MyApplication, so callers share one instance of each. Other hooks forward to
 * the main-module, UI-action, navigation and device-service providers in AppContext, or to the
 * CloudServer singleton, whose signed-in user must be set before getMaintainServiceInfos is
 * called.
 */
package app.navigation.cctv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartEditFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredPreviewActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment2;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.phone.cloud.AddGroupLandDialogFragment;
import com.mm.android.phone.cloudstorage.EncryptionForgetPwdActivity;
import com.mm.android.phone.devicemanager.DialogActivity;
import com.mm.android.phone.favorite.view.FavoriteListFragment;
import com.mm.android.phone.favorite.view.FavoriteNewNameActivity;
import com.mm.android.phone.kotlin.UniSettingFragment;
import com.mm.android.phone.localfile.view.LocalFileFragment;
import com.mm.android.phone.main.AccountUpgradeActivity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.storage.CloudRecordQueryFragment;
import com.mm.android.phone.storage.view.CloudStorageCreateListFragment;
import com.mm.android.phone.storage.view.CloudStorageFragment;
import com.mm.android.phone.storage.view.CloudStorageLoginFragment;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.access.AccessPreviewFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;

import app.player.provider.FragmentProvider;

import sdk.AppContext;
import sdk.PageProvider;

import util.ToastUtil;

/**
 * Each FragmentProvider hook maps to a fixed CCTV activity class or fragment. Several hooks do
 * nothing or return a constant. As the PageProvider it makes the pages ContainActivity hosts, by
 * index_type: 0 camera preview, 1 playback, 3 door preview, 4 alarm box, 5 cloud storage, 6 local
 * files, 8 favourites, 10 cloud storage login, 11 cloud storage creation, 12 a channel's cloud
 * records, 13 cloud record playback, 14 access control.
 */
public class CctvNavigator implements FragmentProvider, PageProvider {

    /**
     * Nothing to set up or release here; init and uninit are both empty.
     */
    @Override public void init(Context context) {

    }

    @Override public void uninit() {

    }

    @Override
    public void onAutoLoginSuccess() {
        Fragment fragment = getHomeFragment(false);
        // Only a HomeFragment has the relogin dialog; any other fragment, or null, fails the
        // instanceof test and the call does nothing.
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).dismissReloginDialog();
        }
    }

    /**
     * Mirror of onAutoLoginSuccess: under the same HomeFragment check, it shows the relogin dialog
     * instead of dismissing it.
     */
    @Override
    public void onAutoLoginFailed() {
        Fragment fragment = getHomeFragment(false);
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).showReloginDialog();
        }    }

    @Override public Class getDeviceListActivityClass() {
        return DeviceListActivity.class;
    }

    @Override public Class getLoginActivityClass() {
        return DialogActivity.class;
    }

    @Override public Class getDetailActivityClass() {
        return EncryptionForgetPwdActivity.class;
    }

    @Override public Class getSettingsActivityClass() {
        return ContainActivity.class;
    }

    @Override public Class getLiveActivityClass() {
        return DeviceListActivity.class;
    }

    @Override public Class getUpgradePage() {
        return AccountUpgradeActivity.class;
    }

    @Override public Class getMainActivityClass() {
        return CCTVMainActivity.class;
    }

    /**
     * Live and non-live requests both get the device list page; isLive is not read.
     */
    @Override public Class getActivityClassFor(boolean isLive) {
        return DeviceListActivity.class;
    }

    @Override public int getTabCount() {
        return R.raw.menu_listitems;
    }

    /**
     * Delegates to the main module provider with a null first argument and passes the flag through
     * unchanged.
     */
    @Override public Fragment getHomeFragment(boolean aBoolean) {
        return AppContext.getMainModuleProvider().createFragmentForMode(null, aBoolean);
    }

    @Override public Fragment getPlayFragment(Bundle bundle, int type) {
        return PlayParentFragment.newInstance(bundle, type);
    }

    @Override public DialogFragment createProgressDialog() {
        return new AddGroupLandDialogFragment();
    }

    @Override public Fragment createEmptyFragment() {
        return AppContext.getMainModuleProvider().createEmptyFragment(null);
    }

    @Override public Fragment getDoorbellBindFragment() {
        return new CloudStorageLoginFragment<>();
    }

    @Override public boolean checkStoragePermission(Activity activity) {

        // True only when the activity is a WiredPreviewActivity; every other activity, including
        // null, gives false.
        if (activity instanceof WiredPreviewActivity) {
            return true;
        }
        return false;
    }

    @Override public boolean isSupportPtz(Activity activity) {

        // True only for a PartDetailActivity; any other activity, or null, gives false.
        if (activity instanceof PartDetailActivity) {
            return true;
        }
        return false;
    }

    /**
     * Opens the local files page in whatever settings activity class the current FragmentProvider
     * reports. The flag is inverted: visible=false puts snapshot_goto_local_file=true into the
     * page arguments, and visible=true puts false. is_from_play_page is set both inside
     * index_params and on the Intent itself, so code reading either place sees it.
     */
    @Override public void setStatusBarVisible(Activity activity, boolean visible) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("snapshot_goto_local_file", !visible);
        bundle.putBoolean("is_from_play_page", true);
        Intent intent = new Intent(activity, AppContext.getFragmentProvider().getSettingsActivityClass());
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", bundle);
        intent.putExtra("is_from_play_page", true);
        activity.startActivity(intent);
    }

    @Override public Fragment getDefaultFragment(Bundle aBundle) {
        return AppContext.getMainModuleProvider().createSnapshotFragment(null);
    }

    @Override public void restartActivity(Activity activity) {
        // Only a CCTVMainActivity is recreated; any other activity is left running unchanged.
        if (activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activity).recreate();
        }
    }

    @Override
    public void backToPlayPage(Activity activity) {
        // Starts CCTVMainActivity with no extras; the caller's activity is not finished here.
        Intent intent = new Intent(activity, CCTVMainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void navigateToMain(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, CCTVMainActivity.class);
        // Position -1 and the caller's bundle, stored under AppConstant.BUNDLE_KEY, travel as
        // extras for CCTVMainActivity to read.
        intent.putExtra("Position", -1);
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        activity.startActivity(intent);
        // The slide animation must follow startActivity, because overridePendingTransition applies
        // to the transition that was just started.
        activity.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    public void showDeviceList(Fragment fragment, java.util.List<Integer> ids, String mode, boolean isPlayback) {
        // Passes all four arguments unchanged to the UI action provider.
        AppContext.getUiActionProvider().addChannelsToFragment(fragment, ids, mode, isPlayback);
    }

    @Override
    public void goBack(Fragment fragment) {
        // A fragment that is no longer attached to an activity has nothing to go back in, so the
        // call returns without popping or finishing.
        if (fragment.getActivity() == null) {
            return;
        }
        // The page host keeps its own first page on the back stack: with nothing under it, it closes.
        int first = fragment.getActivity() instanceof ContainActivity ? 1 : 0;
        // Example: in ContainActivity, 2 entries pops one (2 > 1), and 1 entry finishes the
        // activity. In any other activity, 1 entry pops and 0 finishes; a null fragment manager
        // also finishes.
        if (fragment.getFragmentManager() != null && fragment.getFragmentManager().getBackStackEntryCount() > first) {
            fragment.getFragmentManager().popBackStack();
        } else {
            fragment.getActivity().finish();
        }
    }

    @Override public Fragment createWebFragment(String aPath) {
        // Returns null for every path, so callers must cope with having no web fragment.
        return null;
    }

    @Override public Fragment getMessageFragment() {
        // Creates the message center fragment on the first call and keeps it in the static
        // MyApplication.mainFragment; later calls return that same instance while the field stays
        // set.
        if (MyApplication.mainFragment == null) {
            MyApplication.mainFragment = new MessageCenterFragment2<>();
        }
        return MyApplication.mainFragment;
    }

    @Override public Fragment getAddGroupFragment() {
        return new CloudStorageCreateListFragment<>();
    }

    @Override public Fragment getAccountManagerFragment() {
        return new SecurityFragment();
    }

    @Override public Fragment getIpcPreviewFragment(Bundle bundle) {
        return PreviewFragment.newInstance(bundle);
    }

    @Override public Fragment getDeviceFragment() {
        return AppContext.getMainModuleProvider().createMapFragment(null);
    }

    @Override public void openDownloadPage(Activity activity) {
        // Only a CCTVMainActivity is logged out here; for any other activity the call does
        // nothing.
        if(activity instanceof CCTVMainActivity){
            ((CCTVMainActivity)activity).logout();
        }
    }

    /**
     * The activity must be a CCTVMainActivity: the unchecked cast throws ClassCastException for
     * any other activity.
     */
    @Override public void replaceFragment(Activity activity, Fragment tFragment) {
        ((CCTVMainActivity)activity).replaceFragment(tFragment);
    }

    @Override
    public Fragment getNvrPreviewFragment(Bundle bundle) {
        return DoorPreviewFragment.newInstance(bundle);
    }

    @Override public boolean isCountryChanged() {
        return false;
    }

    @Override
    public void showUpgradeTip(Activity activity) {
        // The activity must be a PartDetailActivity, or the cast throws ClassCastException before
        // anything is shown.
        PartDetailActivity partDetailActivity = (PartDetailActivity) activity;
        partDetailActivity.showFragment(new PartEditFragment(), -1);
    }

    @Override
    public void startVideoActivity(Context context, String deviceId, int eventType, String eventTime, boolean cloudStorage, boolean reverse) {
        // Forwards every argument unchanged to ToastUtil.startVideoActivity.
        ToastUtil.startVideoActivity(context, deviceId, eventType, eventTime, cloudStorage, reverse);
    }

    @Override public boolean isTablet() {
        return false;
    }

    @Override public void resetFragments() {

    }

    @Override
    public Fragment getEditGroupFragment() {
        return new CloudPlaybackFragment<>();
    }

    @Override
    public Class getConfigActivityClass() {
        return FavoriteNewNameActivity.class;
    }

    @Override
    public Fragment getEditDeviceFragment(Bundle bundle) {
        return AccessPreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment createConfigFragment(Bundle bundle) {
        return PlaybackPicureFragment.newInstance(bundle);
    }

    @Override
    public Fragment getDeviceListFragment() {
        return new FavoriteListFragment<>();
    }

    @Override public Fragment getRecordPlaybackFragment() {
        return new CloudStorageFragment<>();
    }

    @Override
    public Fragment getLocalFilesFragment() {
        return new CloudRecordQueryFragment();
    }

    @Override public Fragment getCloudLocationFragment() {
        return new LocalFileFragment();
    }

    @Override public Fragment getPersonalFragment() {

        // Uses the same lazy caching as getMessageFragment, keeping one shared UniSettingFragment
        // in MyApplication.settingFragment.
        if (MyApplication.settingFragment == null) {
            MyApplication.settingFragment = new UniSettingFragment();
        }
        return MyApplication.settingFragment;
    }

    @Override public Fragment getDeviceAddFragment(Bundle bundle) {
        // Always returns null; callers get no fragment from this hook.
        return null;
    }

    /** The hub's accessory-add flow (AlarmBoxArcHomeActivity's add button on the accessory tab). */
    @Override
    public void openPageForResult(Activity activity, int addWay, Bundle bundle) {
        // Passes the activity, addWay and bundle straight to the navigation provider's
        // startAddAlarmPart.
        AppContext.getNavigationProvider().startAddAlarmPart(activity, addWay, bundle);
    }

    @Override
    public void updatePhoneConfig(String jsonConfig, int timeout) throws com.mm.android.mobilecommon.exception.BusinessException {
        // Any BusinessException thrown by the device service reaches the caller unchanged.
        AppContext.getDeviceService().setUserConfig(jsonConfig, timeout);
    }

    @Override public Fragment getPlaybackFragment(Bundle bundle) {
        return PlaybackFragment.newInstance(bundle);
    }

    @Override
    public boolean isFragmentVisible(Fragment tFragment){
        // True only for instances of BasePlayFragment or PlayParentFragment; null and every other
        // fragment type give false.
        if (tFragment instanceof BasePlayFragment
                || tFragment instanceof PlayParentFragment) {
            return true;
        }
        return false;
    }

    @Override
    public java.util.List<com.mm.android.mobilecommon.entity.MaintainServiceInfo> getMaintainServiceInfos(int timeout)
            throws com.mm.android.mobilecommon.exception.BusinessException {
        // The cloud stand-in's answer: the companies the signed-in account's devices are deposited with.
        String user = com.cloud.server.CloudServer.instance().currentUser();
        // With no signed-in user, the call fails with NOT_LOGGED_IN before any list is built.
        if (user == null) {
            throw new com.mm.android.mobilecommon.exception.BusinessException(com.cloud.server.CloudServer.NOT_LOGGED_IN);
        }
        java.util.List<com.mm.android.mobilecommon.entity.MaintainServiceInfo> infos = new java.util.ArrayList<>();
        // Builds one MaintainServiceInfo per account that depositHolders returns, in that order;
        // if there are no holders, the result is an empty list rather than null.
        for (com.cloud.server.CloudServer.Account company : com.cloud.server.CloudServer.instance().depositHolders(user)) {
            com.mm.android.mobilecommon.entity.MaintainServiceInfo info = new com.mm.android.mobilecommon.entity.MaintainServiceInfo();
            // The display name falls back to the username when nickName is null or empty: nickName
            // "" with username "u1" gives "u1".
            info.setCompanyName(android.text.TextUtils.isEmpty(company.nickName) ? company.username : company.nickName);
            info.setCompanyEmail(company.email);
            info.setCompanyTelephone(company.phone);
            // the company's contact rows open under its name when it has any to show
            info.setOpenDetail(!android.text.TextUtils.isEmpty(company.email) || !android.text.TextUtils.isEmpty(company.phone));
            infos.add(info);
        }
        return infos;
    }

    /**
     * Every call throws a BusinessException with NOT_SUPPORTED; none of the arguments are read.
     */
    @Override
    public String queryOcrInfo(String sessionId, String documentType, String deviceType, String deviceModel, int timeout)
            throws com.mm.android.mobilecommon.exception.BusinessException {
        // The help-document server is not reachable from this build.
        throw new com.mm.android.mobilecommon.exception.BusinessException(
                com.cloud.server.CloudServer.NOT_SUPPORTED, "help document server not reachable");
    }

    /**
     * Fails the same way as queryOcrInfo, with NOT_SUPPORTED, whatever the keyword or language.
     */
    @Override
    public java.util.List<com.mm.android.mobilecommon.entity.HelperSearchResultWrap> searchHelper(String sessionId, String keyword,
            String language, int timeout) throws com.mm.android.mobilecommon.exception.BusinessException {
        // The help-document server is not reachable from this build.
        throw new com.mm.android.mobilecommon.exception.BusinessException(
                com.cloud.server.CloudServer.NOT_SUPPORTED, "help document server not reachable");
    }

    @Override
    public boolean isActivityDestroyed(Activity activity){
        if (activity instanceof CCTVMainActivity) {
            return true;
        }
        return false;
    }

}
