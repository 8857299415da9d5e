package app.player.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public interface AppSessionProvider extends IBaseProvider {
    /**
     * saveChannelGroup puts Context second, while addChannelGroup and updateChannelGroup put it
     * first, so check the argument order when calling.
     */
    void saveChannelGroup(String groupName, Context context, ArrayList<Integer> channels);

    String getLoginUserName();

    void openLoginScreen(Activity activity);

    int getSelectedWindowIndex();

    String getErrorMessage(int code, Context context);

    int getScreenWidth();

    Fragment createMainFragment();

    int compareAppVersion(AppVersionInfo appVersionInfo);

    String[] getLanguageList();

    void setDisplayMode(int value);

    String getPlatformName();

    String getSetting(String key);

    String getAppChannel();

    boolean isMainFragment(Fragment fragment);

    boolean isLoggedIn();

    void setOffLine(int minutes);

    void saveCredentials(String accountName, String password);

    void addChannelGroup(Context context, String groupName, ArrayList<Integer> channels);

    String getDeviceIp(Context context);

    void setPlayWindowCount(int windowCount);

    void registerHandler(Handler handler);

    void recordLoginInfo(String username, int accountType, String deviceId, int platformType, String platformId, String password);

    String getUserToken(Context context);

    String getStatusDescription(int resultCode);

    HashSet<String> getStringSet(Context context, String key);

    void removeAccount(String accountId);

    int getLanguageType();

    String getTimeZoneId();

    String getCountryCode();

    /**
     * This returns a raw HashMap, so callers must cast both keys and values themselves.
     */
    HashMap getSettingsMap();

    boolean isPlaybackActive();

    String getAppName(Context context);

    int getNetworkType();

    void saveActivityState(Activity activity, Bundle outState);

    /**
     * SimpleDateFormat is not thread-safe. Sharing the returned instance across threads needs
     * outside synchronization.
     */
    SimpleDateFormat getDateFormatter();

    void setAccountName(String accountName);

    Context getApplicationContext();

    int getMaxRetryCount();

    boolean isNetworkAvailable();

    void setDefaultStreamType(int streamType);

    OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);

    String getAccountId();

    void setAutoLogin(boolean autoLogin);

    String getCurrentDeviceSn();

    String getServerAddress();

    void refreshDeviceList();

    void restoreActivityState(Activity activity, Bundle savedInstanceState);

    String getCurrentLanguage();

    /**
     * Returns boxed Integers in the same ArrayList<Integer> shape that the channel-group methods
     * take.
     */
    ArrayList<Integer> parseChannelIds(String channelIds, Context context);

    int getUpdateInterval();

    void updateChannelGroup(Context context, String groupName, ArrayList<Integer> channels);

    boolean isDebugMode();

    void handleActivityStart(Activity activity, Bundle bundle);

    HashSet<String> getHistorySet(Context context, String key);

    void clearUserData(Context context);

    void saveSplitScreenFlag(boolean flag);

    void saveSetting(String key, String value);

    String getUserDisplayName(Context context);

    boolean isNetworkConnected(Context context);

    String getDisplayText(Activity activity, int type, boolean full);

    void exitApplication(Activity activity);

    /**
     * Same signature as PreferenceProvider.getLastLoginUser. A class implementing both interfaces
     * satisfies both with one method.
     */
    String getLastLoginUser();

    /**
     * PreferenceProvider declares the same signature, so one implementation serves both
     * interfaces.
     */
    void releaseResources();

    void clearSession();

    String getCurrentUserToken();
}
