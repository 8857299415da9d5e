/*
 * Maps each setting the player module asks for onto the app's own stores. Most getters and setters
 * delegate to the DssConfigPreferencesUtils, GeneralConfig and PasswordConfig singletons or to
 * CountryUtil. The build and feature flags read keys of the private "app_flags" preferences file
 * through flags(), and a few methods return fixed values. init must run first, because almost
 * every method reads the context field it sets. The class also builds file paths for snapshots,
 * thumbnails and downloads, clears the remembered devices when one is deleted, and passes motion
 * regions to MotionConfigManager.
 */
package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.SPUtils;
import configmanager.MotionConfigManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import store.DeviceStore;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;

import app.debug.DebugConfig;
import app.device.GeneralConfig;
import app.device.PasswordConfig;
import app.player.provider.PreferenceProvider;
import app.push.PushNotificationHelper;

import java.util.HashMap;

import util.CountryUtil;

/**
 * Holds no state besides the context, so every value is fetched from the stores on each call; two
 * instances initialised with the same context read and write the same preferences.
 */
public class ConfigBridgeImpl implements PreferenceProvider {
    /**
     * Set only by init and not cleared by uninit. Methods that take their own Context parameter
     * (saveSummerTimeConfig, getSummerTimeConfig, getCountryName) use that parameter instead of
     * this field.
     */
    Context context;

    @Override
    public String getLastDoorAccessDevice() {
        // Shares PasswordConfig's access-device entry with setCloudToken, which writes it;
        // onDeviceDeleted treats the value as "<deviceId>#..." and clears it on a match.
        return PasswordConfig.getInstance(context).getAccessDevice();
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        DssConfigPreferencesUtils.getInstance(context).setDeviceAddTipFlag(autoPlay);
    }

    @Override
    public boolean isAutoPlay() {
        return DssConfigPreferencesUtils.getInstance(context).isShowFavTip();
    }

    @Override
    public void setShowGuide(boolean showGuide) {
        // Stored as GeneralConfig's auto-playback flag, the same flag isCloudEnabled reads.
        GeneralConfig.getInstance(context).setAutoPlayback(showGuide);
    }

    @Override
    public boolean isShowGuide() {
        return GeneralConfig.getInstance(context).isPictureInPicture();
    }

    @Override
    public int getRefreshInterval() {
        return DssConfigPreferencesUtils.getInstance(context).getPTZConfig();
    }

    @Override
    public boolean isVibrateEnabled() {
        return DssConfigPreferencesUtils.getInstance(context).isShowDeviceAddTip();
    }

    @Override
    public void setWindowLayout(int type, int windowIndex) {
        // windowIndex picks which notifier cancels the given type: 0 uses DeviceStore, 1
        // uses PushNotificationHelper, and any other value does nothing.
        switch (windowIndex) {
            case 0:
                DeviceStore.getInstance().cancelNotification(type);
                break;
            case 1:
                PushNotificationHelper.getInstance().cancel(context, type);
                break;
        }
    }

    @Override
    public int getWindowCount() {
        return DssConfigPreferencesUtils.getInstance(context).getPushTime();
    }

    @Override
    public void saveSummerTimeConfig(Context context, HashMap<String, String> config) {
        // Uses the caller's context, not the field, so this call does not depend on init having
        // run; getSummerTimeConfig reads the map back through the same helper.
        DssConfigPreferencesUtils.getInstance(context).setDefaultTimeZone(context, config);
    }

    @Override
    public boolean isSoundEnabled() {
        CountryUtil.getCountry(context);
        return true;
    }

    @Override
    public String getLastAlarmDeviceIp() {
        // Reads the alarm-box value that setLastAlarmDeviceIp writes.
        return PasswordConfig.getInstance(context).getAlarmBoxDevice();
    }



    @Override
    public void switchToDev() {
        // switchToDev, switchToOnline, switchToTest and switchToE2E each call the Dcloud
        // environment setter of their name.
        DssConfigPreferencesUtils.getInstance(context).setDebugDcloudDevEnvValue();
    }

    @Override
    public String getLastDevice() {
        // onDeviceDeleted compares this value with the deleted device's id as decimal text and
        // resets it to an empty string on a match.
        return DssConfigPreferencesUtils.getInstance(context).getCloudMsgID();
    }

    @Override
    public void setKeepScreenOn(boolean keepOn) {
        DssConfigPreferencesUtils.getInstance(context).setShowPlayStreamSize(keepOn);
    }

    @Override
    public int getDefaultPage() {
        // The default home page, kept as GeneralConfig's last page index (setDefaultPage writes it).
        return GeneralConfig.getInstance(context).getLastPageIndex();
    }

    @Override
    public void switchToE2E() {
        DssConfigPreferencesUtils.getInstance(context).setDebugDcloudDevE2EValue();
    }

    /**
     * Fixed value that no stored setting changes. isFirstRun, isShowTimestamp and isMutedState are
     * fixed the same way.
     */
    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public void setMuted(boolean mute) {
        // Writes under "isFirstDoorChange" in its own private file, separate from app_flags;
        // commit blocks until the write reaches disk, whereas the app_flags setters use apply,
        // which updates memory at once and writes in the background.
        SharedPreferences preferences = context.getSharedPreferences("is_first_change_subscribe", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("isFirstDoorChange", mute);
        edit.commit();
    }

    @Override
    public String getDownloadPath() {
        return DssConfigPreferencesUtils.getInstance(context).getDebugClearLogSameOneDayValue();
    }

    @Override
    public void setLastUserName(String lastPlayName) {
        DssConfigPreferencesUtils.getInstance(context).setDebugClearLogSameOneDayValue(lastPlayName);
    }

    @Override
    public String getUpgradeTipDate(String param) {
        // Key-value store shared with setUpgradeTipDate.
        return PasswordConfig.getInstance(context).getLocalUpdatePlatformDate(param);
    }

    @Override
    public boolean isHardDecode() {
        return DssConfigPreferencesUtils.getInstance(context).getHarddecoding();
    }

    @Override
    public void setAlarmEnabled(boolean enabled) {
        // The static flag is inverted, so enabling alarms sets DebugConfig.disabled to false. It
        // is updated first so code in this process sees the change at once, and CountryUtil then
        // stores the setting; isAlarmEnabled asks CountryUtil, not the static flag.
        DebugConfig.disabled = !enabled;
        CountryUtil.setAlarmEnabled(context, enabled);
    }

    @Override
    public void switchToOnline() {
        DssConfigPreferencesUtils.getInstance(context).setDebugDcloudOnlineEnvValue();
    }

    @Override
    public void setUpgradeTipDate(String param1, String param2) {
        PasswordConfig.getInstance(context).setLocalUpdatePlatformDate(param1, param2);
    }

    @Override
    public boolean isFirstRun() {
        return true;
    }

    @Override
    public void setLastDevice(String deviceId) {
        // Pairs with getLastDevice through the cloud message ID.
        DssConfigPreferencesUtils.getInstance(context).setCloudMsgID(deviceId);
    }

    @Override
    public void setLastAlarmDeviceIp(String account) {
        PasswordConfig.getInstance(context).setAlarmBoxDevice(account);
    }

    @Override
    public boolean isShowTimestamp() {
        return false;
    }

    @Override
    public void setDefaultPage(int pageIndex) {
        GeneralConfig.getInstance(context).setLastPageIndex(pageIndex);
    }

    @Override
    public int getStreamType() {
        return DssConfigPreferencesUtils.getInstance(context).getCaptureMode();
    }

    @Override
    public void init(Context context) {
        // Must run before the methods that read this field. uninit leaves the field set, so the
        // same context stays in use until init is called again.
        this.context = context;
    }

    @Override
    public void uninit() {
    }

    @Override
    public boolean isDebugMode() {
        // Answers false until setDebugMode has written the key. Within this class, only this pair
        // and the non-Wi-Fi pair write to app_flags, so the other flag getters return their
        // defaults unless other code writes the file.
        return flags().getBoolean("debug_mode", false);
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        // apply updates the in-memory preferences at once, so an immediate isDebugMode call sees
        // the new value; the disk write happens in the background.
        flags().edit().putBoolean("debug_mode", debugMode).apply();
    }

    @Override
    public String getSelectedCountry() {
        return CountryUtil.getCountry(context);
    }

    @Override
    public boolean isMutedState() {
        return false;
    }

    @Override
    public String getLastShowDate(String key) {
        return PasswordConfig.getInstance(context).getShowAccountUpgradeLightTips(key);
    }

    @Override
    public void setUpgradeTipConfirmed(String key, String value) {
        PasswordConfig.getInstance(context).setShowAccountUpgradeLightTips(key, value);
    }

    @Override
    public int getTalkEnhanceMode() {
        return DssConfigPreferencesUtils.getInstance(context).getDenoise();
    }

    @Override
    public boolean isCloudEnabled() {
        return GeneralConfig.getInstance(context).isAutoPlayback();
    }

    @Override
    public String getLeaveWordPath() {
        return GeneralConfig.getInstance(context).getLeaveWordDir();
    }

    @Override
    public void setCloudToken(String token) {
        PasswordConfig.getInstance(context).setAccessDevice(token);
    }

    @Override
    public void switchToTest() {
        DssConfigPreferencesUtils.getInstance(context).setDebugDcloudTestEnvValue();
    }

    @Override
    public boolean isAlarmEnabled() {
        return CountryUtil.isAlarmEnabled(context);
    }

    @Override
    public boolean isShowPlayStreamSize() {
        return DssConfigPreferencesUtils.getInstance(context).isShowPlayStreamSize();
    }

    @Override
    public HashMap<String, String> getSummerTimeConfig(Context context) {
        return DssConfigPreferencesUtils.getInstance(context).getDefaultTimeZone(context);
    }

    @Override
    public String getAppName() {
        // A fixed name, not read from the package or from resources.
        return "EasyViewerPlus";
    }

    /** One preference per flag or setting of the build and the user; file "app_flags". */
    private SharedPreferences flags() {
        // Opened on every call. Android keeps one SharedPreferences instance per file name per
        // process, so repeated calls are cheap and every flag reader and writer sees the same
        // in-memory values.
        return context.getSharedPreferences("app_flags", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isDcloudEnabled() {
        return flags().getBoolean("dcloud_enabled", false);
    }

    @Override
    public boolean isP2POnline() {
        // Defaults differ by flag. This key and call_ring, register_mode_switch,
        // feedback_image_upload, leave_message, new_platform, new_preview, platform,
        // platform_upgrade, upgrade and dot_marker read true when the key is absent; every other
        // flag key here reads false.
        return flags().getBoolean("p2p_online", true);
    }

    @Override
    public boolean isAccountHidden() {
        return flags().getBoolean("account_hidden", false);
    }

    @Override
    public boolean isAlternateClientType() {
        return flags().getBoolean("alternate_client_type", false);
    }

    @Override
    public boolean isAssetPolicyEnabled() {
        return flags().getBoolean("asset_policy", false);
    }

    @Override
    public boolean isLocalPolicyEnabled() {
        return flags().getBoolean("local_policy", false);
    }

    @Override
    public boolean isCallRingEnabled() {
        return flags().getBoolean("call_ring", true);
    }

    @Override
    public boolean isCardImportEnabled() {
        return flags().getBoolean("card_import", false);
    }

    @Override
    public boolean isCloudImportEnabled() {
        return flags().getBoolean("cloud_import", false);
    }

    @Override
    public boolean isDepositEnabled() {
        return flags().getBoolean("deposit", false);
    }

    @Override
    public boolean isDmssMode() {
        return flags().getBoolean("dmss_mode", false);
    }

    @Override
    public boolean isEasyViewerBuild() {
        return flags().getBoolean("easy_viewer_build", false);
    }

    @Override
    public boolean isEasyViewerProBuild() {
        return flags().getBoolean("easy_viewer_pro_build", false);
    }

    @Override
    public boolean isFeatureEnabled() {
        // The key read here is register_mode_switch, so changing what this method gates means
        // writing that key.
        return flags().getBoolean("register_mode_switch", true);
    }

    @Override
    public boolean isImageUploadEnabled() {
        return flags().getBoolean("feedback_image_upload", true);
    }

    @Override
    public boolean isLayoutVariant() {
        return flags().getBoolean("layout_variant", false);
    }

    @Override
    public boolean isLeaveMessageEnabled() {
        return flags().getBoolean("leave_message", true);
    }

    @Override
    public boolean isLiteVersion() {
        return flags().getBoolean("lite_version", false);
    }

    @Override
    public boolean isLocalUpdate() {
        return flags().getBoolean("local_update", false);
    }

    @Override
    public boolean isLogEnabled() {
        // Unlike the other flags, this reads the shared SPUtils store under "is_open_system_log".
        // SPUtils.get returns an Object that is cast to Boolean, so the default passed must stay a
        // boolean for the cast to hold when the key is missing.
        return (Boolean) SPUtils.get("is_open_system_log", false);
    }

    @Override
    public boolean isNeutralVersion() {
        return flags().getBoolean("neutral_version", false);
    }

    @Override
    public boolean isOemVersion() {
        return flags().getBoolean("oem_version", false);
    }

    @Override
    public boolean isNewPlatform() {
        return flags().getBoolean("new_platform", true);
    }

    @Override
    public boolean isNewPreview() {
        return flags().getBoolean("new_preview", true);
    }

    @Override
    public boolean isOrientationLocked() {
        return flags().getBoolean("orientation_locked", false);
    }

    @Override
    public boolean isPaasEnabled() {
        return flags().getBoolean("paas", false);
    }

    @Override
    public boolean isPlatformEnabled() {
        return flags().getBoolean("platform", true);
    }

    @Override
    public boolean isPlatformUpgradeEnabled() {
        return flags().getBoolean("platform_upgrade", true);
    }

    @Override
    public void setUserExperienceEnabled(boolean enabled) {
        util.CountryUtil.setUserExperienceEnabled(context, enabled);
    }

    @Override
    public boolean isRegistrationAgreementHidden() {
        return flags().getBoolean("registration_agreement_hidden", false);
    }

    @Override
    public boolean isReportDisabled() {
        return flags().getBoolean("report_disabled", false);
    }

    @Override
    public boolean isSettingMode() {
        return flags().getBoolean("setting_mode", false);
    }

    @Override
    public boolean isShareRestricted() {
        return flags().getBoolean("share_restricted", false);
    }

    @Override
    public boolean isSimpleMode() {
        return flags().getBoolean("simple_mode", false);
    }

    @Override
    public boolean isUpdateCheckDisabled() {
        return flags().getBoolean("update_check_disabled", false);
    }

    @Override
    public boolean isUpgradeEnabled() {
        return flags().getBoolean("upgrade", true);
    }

    @Override
    public boolean needLetterListMargin() {
        return flags().getBoolean("letter_list_margin", false);
    }

    @Override
    public boolean useAlternateGuideVideo() {
        return flags().getBoolean("alternate_guide_video", false);
    }

    @Override
    public boolean useDotMarker() {
        return flags().getBoolean("dot_marker", true);
    }

    @Override
    public boolean useFixedTitleWidth() {
        return flags().getBoolean("fixed_title_width", false);
    }

    @Override
    public boolean isNonWifiPlayEnabled() {
        return flags().getBoolean("non_wifi_play", false);
    }

    @Override
    public void setNonWifiPlayEnabled(boolean enabled) {
        // Pairs with isNonWifiPlayEnabled, which answers false while the key is absent.
        flags().edit().putBoolean("non_wifi_play", enabled).apply();
    }

    /** The cloud environment the debug page chose (switchToOnline and the others write it). */
    @Override
    public boolean isDcloudOnline() {
        // Calling equals on the constant is null-safe: if the stored environment is null, all four
        // isDcloud methods return false instead of throwing.
        return "online".equals(DssConfigPreferencesUtils.getInstance(context).getDebugDcloudEnvValue());
    }

    @Override
    public boolean isDcloudTest() {
        return "test".equals(DssConfigPreferencesUtils.getInstance(context).getDebugDcloudEnvValue());
    }

    @Override
    public boolean isDcloudDev() {
        return "dev".equals(DssConfigPreferencesUtils.getInstance(context).getDebugDcloudEnvValue());
    }

    @Override
    public boolean isDcloudE2E() {
        return "e2e".equals(DssConfigPreferencesUtils.getInstance(context).getDebugDcloudEnvValue());
    }

    /** True while the screen is in landscape. */
    @Override
    public boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The play speed index that alarm playback starts with. */
    @Override
    public int getAlarmPlaybackIndex() {
        // Only read here; 0 is returned when the key was never written.
        return flags().getInt("alarm_playback_index", 0);
    }

    /** The page the default-preview setting stored (setDefaultPage): -1 home, 0, 3, 4 or 8. */
    @Override
    public int getDefaultPreviewType() {
        return getDefaultPage();
    }

    @Override
    public int getMaxWindowCount() {
        // 16 when the key was never written.
        return flags().getInt("max_window_count", 16);
    }

    /** A launch another app asked for, run when the main screen starts; "" when none. */
    @Override
    public String getPendingLaunch() {
        return flags().getString("pending_launch", "");
    }

    /** When this build was installed or last updated, as yyyy-MM-dd HH:mm. */
    @Override
    public String getBuildDate() {
        try {
            // lastUpdateTime is in milliseconds since the epoch and equals the first install time
            // when the app has not been updated.
            long time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            // Locale.US keeps the digits ASCII whatever the device language; the time is shown in
            // the device's default time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo declares this checked exception; on it, the method returns an empty
            // string rather than a date.
            return "";
        }
    }

    /** The English name of the country selected on this phone. */
    @Override
    public String getCountryName(Context context) {
        // A locale with an empty language and the stored country code is asked for its country
        // name in English; for example, code "FR" gives "France".
        return new Locale("", CountryUtil.getCountry(context)).getDisplayCountry(Locale.ENGLISH);
    }

    /** The folder downloaded records are saved in. */
    @Override
    public String getDownloadDir() {
        return SDCardUtil.getVideoPath();
    }

    /** A new snapshot file: door snapshots under snapshot/door/door/, alarm-box ones under snapshot/alarmbox/, others under snapshot/. */
    @Override
    public String getSnapshotPath(String deviceType) {
        Date date = new Date();
        // One Date is formatted once, so the name is a 14-digit yyyyMMddHHmmss stamp in the
        // default locale and time zone; two snapshots within the same second get the same path.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // The type is compared ignoring case, so "DOOR" and "door" both go to snapshot/door/door/.
        // A null type falls to the plain snapshot/ folder, because the literal is the receiver of
        // equalsIgnoreCase.
        return "door".equalsIgnoreCase(deviceType) ? SDCardUtil.getSDCardPath() + "/snapshot/door/door/" + format.format(date) + ".jpg" : ("alarmbox".equalsIgnoreCase(deviceType) ? SDCardUtil.getSDCardPath() + "/snapshot/alarmbox/" + format.format(date) + ".jpg" : SDCardUtil.getSDCardPath() + "/snapshot/" + format.format(date) + ".jpg");
    }

    /**
     * The cover picture of a channel: one file per device and channel under the thumbnail folder,
     * a cloud channel's named serial_channel as the cloud storage tiles read it.
     */
    @Override
    public String getCaptureFilePath(String ip, int channelNum, boolean cloud, String deviceTag, int port) {
        String device = cloud ? deviceTag : MD5Helper.encode(ip + "_" + port);
        return SDCardUtil.getThumbPath() + device + "_" + channelNum + ".jpg";
    }

    /** Hands the motion region drawn on screen to the motion configuration of the device in the bundle. */
    @Override
    public void putMotionRegion(Bundle bundle, byte[][] regionGrid) {
        // The bundle is expected to hold a CFG_MOTION_INFO under "seria_param"; the cast object
        // and the grid go to MotionConfigManager together.
        CFG_MOTION_INFO motionInfo = (CFG_MOTION_INFO) bundle.getSerializable("seria_param");
        MotionConfigManager.getInstance().setDetectRegion(motionInfo, regionGrid);
    }

    /**
     * Forgets the last device kept for door access and last play when that device is deleted. The
     * alarm-box entry holds the device's IP, not its id, so it stays; the home page skips it while
     * no listed device has that IP.
     */
    @Override
    public void onDeviceDeleted(int deviceId, int deviceType) {
        // The int id is compared as decimal text, because both stored values are strings.
        String id = String.valueOf(deviceId);
        // Calling equals on the id handles a null last device.
        if (id.equals(getLastDevice())) {
            setLastDevice("");
        }
        String door = getLastDoorAccessDevice();
        // Matches on the prefix "<id>#", so deleting device 42 clears "42#..." but leaves
        // "421#..." alone; a null entry is skipped.
        if (door != null && door.startsWith(id + "#")) {
            // Cleared through PasswordConfig directly: the same entry that setCloudToken writes
            // and getLastDoorAccessDevice reads.
            PasswordConfig.getInstance(context).setAccessDevice("");
        }
    }

    /** The page for a forgotten cloud (video encryption) password of a device: it reads "devSN" and answers "success". */
    @Override
    public Class getCloudPasswordActivity() {
        return com.mm.android.phone.cloudstorage.EncryptionForgetPwdActivity.class;
    }
}
