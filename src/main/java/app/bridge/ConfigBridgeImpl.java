package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;

import app.debug.DebugConfig;
import app.device.GeneralConfig;
import app.device.PasswordConfig;
import app.player.provider.PreferenceProvider;
import app.push.PushNotificationHelper;

import java.util.HashMap;

import util.CountryUtil;

/**
 * Preference facade spread over PasswordConfig, GeneralConfig, DssConfigPreferencesUtils,
 * CountryUtil and one plain SharedPreferences file. init must run first, because every method that
 * uses the stored context fails before it.
 */
public class ConfigBridgeImpl implements PreferenceProvider {
    Context context;

    @Override
    public String getLastDoorAccessDevice() {
        // Reads the PasswordConfig access-device value that setCloudToken writes.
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
        // Writes GeneralConfig's auto-playback flag, which isCloudEnabled reads back.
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
        // windowIndex picks which notifier cancels the given type: 0 uses PushMessageManager, 1
        // uses PushNotificationHelper, and any other value does nothing.
        switch (windowIndex) {
            case 0:
                PushMessageManager.getInstance(context).cancel(type);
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
        DssConfigPreferencesUtils.getInstance(context).setDefaultTimeZone(context, config);
    }

    @Override
    public boolean isSoundEnabled() {
        CountryUtil.getCountry(context);
        return true;
    }

    @Override
    public String getLastAlarmDeviceIp() {
        // Reads the alarm-box value that setCloudAccount writes.
        return PasswordConfig.getInstance(context).getAlarmBoxDevice();
    }

    @Override
    public boolean isPushEnabled() {
        return GeneralConfig.getInstance(context).isFirstClosePipShown();
    }

    @Override
    public void setPushEnabled(boolean push) {
        GeneralConfig.getInstance(context).setFirstClosePipShown(false);
    }

    @Override
    public void switchToDev() {
        // switchToDev, switchToOnline, switchToTest and switchToE2E each call the Dcloud
        // environment setter of their name.
        DssConfigPreferencesUtils.getInstance(context).setDebugDcloudDevEnvValue();
    }

    @Override
    public String getLastDevice() {
        return DssConfigPreferencesUtils.getInstance(context).getCloudMsgID();
    }

    @Override
    public void setKeepScreenOn(boolean keepOn) {
        // Stored as the show-play-stream-size flag, which isShowPlayStreamSize reads back.
        DssConfigPreferencesUtils.getInstance(context).setShowPlayStreamSize(keepOn);
    }

    @Override
    public int getDefaultPage() {
        // Shares GeneralConfig's last page index with setStreamType.
        return GeneralConfig.getInstance(context).getLastPageIndex();
    }

    @Override
    public void switchToE2E() {
        DssConfigPreferencesUtils.getInstance(context).setDebugDcloudDevE2EValue();
    }

    /**
     * Fixed value that no stored setting changes. isFirstRun, isShowTimestamp, isDebugMode and
     * isMutedState are fixed the same way.
     */
    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public void setMuted(boolean mute) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the value is on disk when this
        // returns.
        SharedPreferences preferences = context.getSharedPreferences("is_first_change_subscribe", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("isFirstDoorChange", mute);
        edit.commit();
    }

    @Override
    public String getDownloadPath() {
        // Shares the debug clear-log value with setLastUserName.
        return DssConfigPreferencesUtils.getInstance(context).getDebugClearLogSameOneDayValue();
    }

    @Override
    public void setLastUserName(String lastPlayName) {
        DssConfigPreferencesUtils.getInstance(context).setDebugClearLogSameOneDayValue(lastPlayName);
    }

    @Override
    public String getUpgradeTipDate(String param) {
        // Key-value store shared with updateServerConfig.
        return PasswordConfig.getInstance(context).getLocalUpdatePlatformDate(param);
    }

    @Override
    public boolean isHardDecode() {
        return DssConfigPreferencesUtils.getInstance(context).getHarddecoding();
    }

    @Override
    public void setAlarmEnabled(boolean enabled) {
        // The debug flag holds the inverse of enabled and is set before the value is persisted
        // through CountryUtil, which isAlarmEnabled reads.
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
        this.context = context;
    }

    @Override
    public void uninit() {
    }

    @Override
    public boolean isDebugMode() {
        return false;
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
        return "EasyViewerPlus";
    }
}
