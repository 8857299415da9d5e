package app.player.provider;

import android.content.Context;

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

    /**
     * windowMode and level are adjacent ints, so swapping them compiles.
     */
    void setWindowLayout(int windowMode, int level);

    int getTalkEnhanceMode();

    /**
     * Pairs with getSettingsMap. Both use HashMap<String, String> and take a Context.
     */
    void saveSummerTimeConfig(Context context, HashMap<String, String> stringHashMap);

    boolean isShowGuide();

    String getLeaveWordPath();

    boolean isShowTimestamp();

    void setShowGuide(boolean isShowGuide);

    void switchToDev();

    void setLastAlarmDeviceIp(String cloudAccount);

    /**
     * getStringPreference/setStringPreference and getCachedValue/updateServerConfig have identical String
     * signatures. Pair each getter with its own setter.
     */
    String getLastShowDate(String key);

    boolean isMuted();

    void switchToE2E();

    String getLastDevice();

    void switchToOnline();

    boolean isAlarmEnabled();

    boolean isHardDecode();

    void setDefaultPage(int streamType);

    /**
     * This is the only window-count getter here; setWindowLayout takes a window mode rather than a
     * count.
     */
    int getWindowCount();

    void setUpgradeTipDate(String key, String value);

    int getDefaultPage();

    boolean isPushEnabled();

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

    void setPushEnabled(boolean isPush);

    HashMap<String, String> getSummerTimeConfig(Context context);

    void setUpgradeTipConfirmed(String key, String value);

    void setLastDevice(String deviceId);
}
