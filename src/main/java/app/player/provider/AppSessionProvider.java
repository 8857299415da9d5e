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
     * saveChannelSelection puts Context second, while saveChannelGroup and updateChannelList put
     * it first, so check the argument order when calling.
     */
    void saveChannelSelection(String groupName, Context context, ArrayList<Integer> channels);

    String getCurrentServerAddress();

    /** Opens the login screen to sign the saved account in again. */
    void reloginAccount(Activity activity);

    int getLoginType();

    String getErrorMessage(int code, Context context);

    int getScreenWidth();

    Fragment getMainFragment();

    int compareAppVersion(AppVersionInfo appVersionInfo);

    String[] getMessageKey();

    void setDisplayMode(int value);

    String getPlatformName();

    String buildRequestUrl(String key);

    String getAppChannel();

    boolean isFragmentShowing(Fragment fragment);

    boolean isLoggedIn();

    void setPlatformType(int minutes);

    void setLoginClient(String accountName, String password);

    void saveChannelGroup(Context context, String groupName, ArrayList<Integer> channels);

    String getDeviceIp(Context context);

    void setPlayWindowCount(int windowCount);

    void setMessageHandler(Handler handler);

    void loginP2p(String username, int accountType, String deviceId, int platformType, String platformId, String password);

    String getCurrentUserToken(Context context);

    String getStatusDescription(int resultCode);

    HashSet<String> loadFavoriteDevices(Context context, String key);

    void removeAccount(String accountId);

    int getLanguageType();

    String getHost();

    /** The open API client id of the current cloud environment. */
    String getClientId();

    /**
     * This returns a raw HashMap, so callers must cast both keys and values themselves.
     */
    HashMap getGlobalParams();

    boolean isPlaybackActive();

    String getAccessToken(Context context);

    int getNetworkType();

    void startMainActivity(Activity activity, Bundle outState);

    /**
     * A new "yyyy-MM-dd" formatter on each call, since SimpleDateFormat is not thread-safe.
     */
    SimpleDateFormat getDateFormat();

    void setAccountName(String accountName);

    Context getAppContext();

    int getMaxRetryCount();

    boolean isNetworkAvailable();

    void setDefaultStreamType(int streamType);

    OrmLiteSqliteOpenHelper getSqliteHelper(Context context);

    /** The open API client secret of the current cloud environment. */
    String getClientSecret();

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

    int getPlatformType();

    void updateChannelList(Context context, String groupName, ArrayList<Integer> channels);

    boolean isDebugBuild();

    void handleActivityStart(Activity activity, Bundle bundle);

    HashSet<String> loadSavedDeviceIds(Context context, String key);

    void clearUserData(Context context);

    void setDebugLogEnabled(boolean flag);

    void saveSetting(String key, String value);

    String getDeviceModel(Context context);

    boolean isFirstLaunch(Context context);

    String getWindowTitle(Activity activity, int type, boolean full);

    void exitApplication(Activity activity);

    String getAuthToken();

    /**
     * PreferenceProvider declares the same signature, so one implementation serves both
     * interfaces.
     */
    void releaseResources();

    void clearCache();

    String getDeviceUid();

    /**
     * Tells the cloud REST service who the client is: the server host, the client type ("phone"),
     * OS version, phone model and terminal id ("" = this phone's), the app version and the
     * protocol (1 = HTTPS).
     */
    void initClientInfo(String host, String clientType, String clientOs, String terminalModel, String terminalId,
            String clientVersion, int protocol);

    /** An error code's message; type "talk" picks the talk messages. */
    String getErrorTip(Context context, int errorCode, String type);

    /** Whether the app runs with its tablet layouts. */
    boolean isPad();

    boolean isDarkStyle();

    /** Gives the REST SDK a client id and secret (after initClientInfo). */
    void setClientInfo(String clientId, String clientSecret);

    /** {client id, client secret} of the current cloud environment. */
    String[] getIds();

    void setServerInfo(String address, String token);

    void setAppId(String appId);

    void initSdk();

    void startSdk();

    void release(Context context);

    /** 0: the P2P login uses the signed-in account. */
    int getLoginMode();

    /** 1: an e-mail address can be bound to the account. */
    int getAccountMode();

    /** 1: device passwords follow the strict rule. */
    int getPasswordRuleType();

    int getRequestState();

    void setRequestState(int state);

    String getRegion();

    Class getMainActivityClass();

    Class getUpgradeActivity();

    void goPlaybackSearch(Bundle bundle);

    boolean hasSharePermission();

    boolean isLocalMode();

    boolean isApMode();

    boolean isGuestMode();

    boolean isThirdLogin();

    boolean isPublicCloud();

    boolean isCameraMessageHidden();

    boolean isHdLoadingEnabled();

    boolean isLoginOptional();

    boolean shouldResetLoadingMargin();

    boolean shouldShowErrorIcon();

    boolean usesLocalPrivacyPolicy();

    boolean isVideoSizeTipShown();

    void setVideoSizeTipShown(boolean shown);

    /** True until the picture-in-picture close tip has been shown. */
    boolean isPipCloseTipEnabled();

    void setPipCloseTipEnabled(boolean enabled);

    void recordValidCodeRequest();

    void setImouLC(boolean imouLc);

    void setUserId(String userId);

    void setSessionId(String sessionId);

    boolean isAppInForeground();

    boolean isMainActivityRunning();
}
