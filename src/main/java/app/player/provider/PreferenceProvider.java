package app.player.provider;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.HashMap;

public interface PreferenceProvider extends IBaseProvider {
    void setLastUserName(String lastUserName);

    String getLastLoginUser();

    void setAutoPlay(boolean isPlay);

    boolean isFirstRun();

    void setVibrateEnabled(boolean vibrate);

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
     * Pairs with loadSettingsMap. Both use HashMap<String, String> and take a Context.
     */
    void saveSettingsMap(Context context, HashMap<String, String> stringHashMap);

    boolean isShowGuide();

    String getCloudAccount();

    boolean isShowTimestamp();

    void setShowGuide(boolean isShowGuide);

    void releaseResources();

    void setCloudAccount(String cloudAccount);

    /**
     * getPreference/savePreference and getCachedValue/setCachedValue have identical String
     * signatures. Pair each getter with its own setter.
     */
    String getPreference(String key);

    boolean isMuted();

    void resetSettings();

    String getLastDeviceId();

    void clearPreferences();

    boolean isAlarmEnabled();

    boolean isHardwareDecode();

    void setStreamType(int streamType);

    /**
     * This is the only window-count getter here; setWindowLayout takes a window mode rather than a
     * count.
     */
    int getWindowCount();

    void savePreference(String key, String value);

    int getMaxRecordDuration();

    boolean isPushEnabled();

    String getUserNickname();

    void cleanupTempFiles();

    String getLanguageCode();

    boolean isCloudEnabled();

    void setMuted(boolean config);

    void setCloudToken(String cloudToken);

    String getCachedValue(String key);

    int getStreamType();

    boolean isSoundEnabled();

    String getLogPath();

    String getDownloadPath();

    boolean isHighQualityMode();

    boolean isDebugEnabled();

    boolean isAudioEnabled();

    void setPushEnabled(boolean isPush);

    HashMap<String, String> loadSettingsMap(Context context);

    void setCachedValue(String key, String value);

    void setLastDevice(String deviceId);
}
