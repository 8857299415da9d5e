/*
 * Declares the app's stored settings and build flags. Some come as setter and getter pairs with
 * the same name, such as setAutoPlay and isAutoPlay, setMuted and isMuted, setDebugMode and
 * isDebugMode, setLastDevice and getLastDevice, and setNonWifiPlayEnabled and
 * isNonWifiPlayEnabled. Most boolean flags here have no setter and are read-only. The no-argument
 * switchToDev, switchToTest, switchToE2E and switchToOnline sit beside queries with the same four
 * suffixes, isDcloudDev, isDcloudTest, isDcloudE2E and isDcloudOnline. Upgrade-tip dates are kept
 * per String key through setUpgradeTipDate, getUpgradeTipDate and setUpgradeTipConfirmed.
 */
package app.player.provider;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.HashMap;

public interface PreferenceProvider extends IBaseProvider {
    void setLastUserName(String lastUserName);

    String getLastDoorAccessDevice();

    void setAutoPlay(boolean isPlay);

    boolean isFirstRun();

    void setAlarmEnabled(boolean vibrate);

    boolean isAutoPlay();

    int getRefreshInterval();

    void setKeepScreenOn(boolean keepScreenOn);

    boolean isVibrateEnabled();

    void setWindowLayout(int windowMode, int level);

    int getTalkEnhanceMode();

    /**
     * Pairs with getSummerTimeConfig: keys isOpen, startTime, endTime, summerTimeType.
     */
    void saveSummerTimeConfig(Context context, HashMap<String, String> stringHashMap);

    boolean isShowGuide();

    String getLeaveWordPath();

    boolean isShowTimestamp();

    void setShowGuide(boolean isShowGuide);

    void switchToDev();

    void setLastAlarmDeviceIp(String cloudAccount);

    /** The date the account-upgrade tip was last confirmed for an account (setUpgradeTipConfirmed). */
    String getLastShowDate(String key);

    boolean isMuted();

    void switchToE2E();

    String getLastDevice();

    void switchToOnline();

    boolean isAlarmEnabled();

    boolean isHardDecode();

    void setDefaultPage(int streamType);

    int getWindowCount();

    /**
     * Pairs with getUpgradeTipDate, which takes the same key.
     */
    void setUpgradeTipDate(String key, String value);

    int getDefaultPage();

    String getLastAlarmDeviceIp();

    void switchToTest();

    String getSelectedCountry();

    boolean isCloudEnabled();

    void setMuted(boolean config);

    void setCloudToken(String cloudToken);

    String getUpgradeTipDate(String key);

    int getStreamType();

    boolean isSoundEnabled();

    String getAppName();

    String getDownloadPath();

    boolean isDebugMode();

    boolean isMutedState();

    boolean isShowPlayStreamSize();

    HashMap<String, String> getSummerTimeConfig(Context context);

    /**
     * Takes a key and value like setUpgradeTipDate, but a separate setter.
     */
    void setUpgradeTipConfirmed(String key, String value);

    void setLastDevice(String deviceId);

    void setDebugMode(boolean debugMode);

    boolean isDcloudEnabled();

    boolean isP2POnline();

    boolean isAccountHidden();

    boolean isAlternateClientType();

    boolean isAssetPolicyEnabled();

    boolean isLocalPolicyEnabled();

    boolean isCallRingEnabled();

    boolean isCardImportEnabled();

    boolean isCloudImportEnabled();

    boolean isDepositEnabled();

    boolean isDmssMode();

    boolean isEasyViewerBuild();

    boolean isEasyViewerProBuild();

    boolean isFeatureEnabled();

    boolean isImageUploadEnabled();

    boolean isLayoutVariant();

    boolean isLeaveMessageEnabled();

    boolean isLiteVersion();

    boolean isLocalUpdate();

    boolean isLogEnabled();

    boolean isNeutralVersion();

    boolean isOemVersion();

    boolean isNewPlatform();

    boolean isNewPreview();

    boolean isOrientationLocked();

    boolean isPaasEnabled();

    boolean isPlatformEnabled();

    boolean isPlatformUpgradeEnabled();

    /** Keeps the user-experience (improvement plan) choice that CountryUtil.isUserExperienceEnabled reads. */
    void setUserExperienceEnabled(boolean enabled);

    boolean isRegistrationAgreementHidden();

    boolean isReportDisabled();

    boolean isSettingMode();

    boolean isShareRestricted();

    boolean isSimpleMode();

    boolean isUpdateCheckDisabled();

    boolean isUpgradeEnabled();

    boolean needLetterListMargin();

    boolean useAlternateGuideVideo();

    boolean useDotMarker();

    boolean useFixedTitleWidth();

    boolean isNonWifiPlayEnabled();

    void setNonWifiPlayEnabled(boolean enabled);

    boolean isDcloudOnline();

    boolean isDcloudTest();

    boolean isDcloudDev();

    boolean isDcloudE2E();

    boolean isLandscape();

    int getAlarmPlaybackIndex();

    int getDefaultPreviewType();

    int getMaxWindowCount();

    String getPendingLaunch();

    String getBuildDate();

    String getCountryName(Context context);

    String getDownloadDir();

    String getSnapshotPath(String deviceType);

    /**
     * ip and deviceTag are Strings, while channelNum and port are ints. A swapped channelNum and
     * port still compiles, so keep this order.
     */
    String getCaptureFilePath(String ip, int channelNum, boolean cloud, String deviceTag, int port);

    /**
     * Returns nothing, so the region goes into the Bundle the caller passes in.
     */
    void putMotionRegion(Bundle bundle, byte[][] regionGrid);

    /**
     * Both arguments are ints, with deviceId first, so swapping them still compiles.
     */
    void onDeviceDeleted(int deviceId, int deviceType);

    Class getCloudPasswordActivity();
}
