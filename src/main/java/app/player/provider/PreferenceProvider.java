package app.player.provider;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.HashMap;

public interface PreferenceProvider extends IBaseProvider {
    void setLastUserName(String lastUserName);

    String getLastLoginUser();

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

    int getDefaultChannel();

    /**
     * Pairs with getSettingsMap. Both use HashMap<String, String> and take a Context.
     */
    void saveSettingsMap(Context context, HashMap<String, String> stringHashMap);

    boolean isShowGuide();

    String getCloudAccount();

    boolean isShowTimestamp();

    void setShowGuide(boolean isShowGuide);

    void switchToDev();

    void setCloudAccount(String cloudAccount);

    /**
     * getStringPreference/setStringPreference and getCachedValue/updateServerConfig have identical String
     * signatures. Pair each getter with its own setter.
     */
    String getStringPreference(String key);

    boolean isMuted();

    void switchToE2E();

    String getLastDevice();

    void switchToOnline();

    boolean isAlarmEnabled();

    boolean isHardDecode();

    void setStreamType(int streamType);

    /**
     * This is the only window-count getter here; setWindowLayout takes a window mode rather than a
     * count.
     */
    int getWindowCount();

    void updateServerConfig(String key, String value);

    int getMaxRecordDuration();

    boolean isPushEnabled();

    String getUserNickname();

    void switchToTest();

    String getSelectedCountry();

    boolean isCloudEnabled();

    void setMuted(boolean config);

    void setCloudToken(String cloudToken);

    String getCachedValue(String key);

    int getStreamType();

    boolean isSoundEnabled();

    String getAppName();

    String getDownloadPath();

    boolean isDebugMode();

    boolean isMutedState();

    boolean isShowPlayStreamSize();

    void setPushEnabled(boolean isPush);

    HashMap<String, String> getSettingsMap(Context context);

    void setStringPreference(String key, String value);

    void setLastDevice(String deviceId);
}
