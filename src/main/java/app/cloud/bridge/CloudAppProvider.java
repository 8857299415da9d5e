/*
 * Connects the app's session and cloud settings to the login, REST and P2P SDKs and to shared
 * helpers. Hosts, ports, client id and secret are chosen from the environment flags in
 * AppContext's preference provider and from serverType. Session flags live in the private
 * "app_session" SharedPreferences file. init must set the context before any method that reads
 * resources, preferences or GeneralConfig. initClientInfo must run before setClientInfo and
 * setServerInfo, which reuse the protocol it kept. startMainActivity refreshes the shared provider
 * data, opens the main screen and sends the push id, and the result returns through
 * onSendPushIdResult into the flag that isNetworkAvailable reads.
 */
package app.cloud.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.cloud.buss.commonmodule.CloudBussiness;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.saas.saassdk.LCSDK_Login;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.main.CCTVMainActivity;

import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.mobilecommon.utils.SPUtils;
import router.RouteNavigator;
import push.PushIdHelper;

import app.device.GeneralConfig;

import app.player.provider.AppSessionProvider;

import sdk.AppContext;

import config.ConfigMapStore;

import constants.AccountConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import com.mm.android.base.devicemain.AwakeTimeIntervalListModel;
import util.CountryUtil;
import helper.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own push id listener: startMainActivity hands this instance to SendPushIdTask, which
 * reports the outcome to onSendPushIdResult.
 */
public class CloudAppProvider implements AppSessionProvider, SendPushIdTask.SendPushIdListener {
    private static final String TAG = "a";
    /**
     * Set only by init and null until then; every method that dereferences it needs init first,
     * except getMessageKey, which checks for null and returns null.
     */
    Context context;
    /**
     * Written only by setAutoLogin and returned by isLoggedIn; false until setAutoLogin is called.
     */
    private boolean loggedIn;
    // 101 selects the DCloud token server, 100 the default one
    private final int defaultServerType = AppContext.getPreferenceProvider().isDcloudEnabled() ? 101 : 100;
    /**
     * Starts at the default chosen above. setPlatformType replaces it and getPlatformType
     * returns it, so 101 means DCloud and any other value means the default token server.
     */
    private int serverType = this.defaultServerType;
    /**
     * Holds the id last passed to removeAccount, which getPlatformName returns; null until
     * removeAccount is first called.
     */
    private String platformName;
    @Override
    public void removeAccount(String accountId) {
        platformName = accountId;
    }

    @Override
    public void setLoginClient(String userId, String token) {
        // Resolves host, scheme and port from serverType and hands them, with the user id and
        // token, to the business layer's reset parameters.
        CloudBussiness mBuss = CloudBussiness.getInstance();
        // Only exactly 100 selects the default token server address. Any other value, including a
        // value set through setPlatformType, uses the DCloud host.
        String host = serverType == 100
                ? OEMMoudle.instance().getTokenSvrAddr() : getDcloudHost();
        // Boolean.parseBoolean is true only for the text "true" in any letter case, so a null or
        // any other string selects plain HTTP.
        boolean s = Boolean.parseBoolean(serverType == 100
                ? OEMMoudle.instance().getHttpsEnable() : OEMMoudle.instance().getHttpsEnableDCloud());
        // Example: serverType 100 with the default HTTPS flag "true" gives the default server's
        // HTTPS port and scheme flag 1; serverType 101 with the DCloud flag "false" gives the
        // DCloud HTTP port and flag 0.
        Integer port = serverType == 100
                ? Integer.valueOf(s ? OEMMoudle.instance().getTokenSvrAddrPortHttps() : OEMMoudle.instance().getTokenSvrAddrPortHttp())
                : Integer.valueOf(s ? OEMMoudle.instance().getTokenSvrAddrPortHttpsDCloud() : OEMMoudle.instance().getTokenSvrAddrPortHttpDCloud());
        mBuss.setResetParams(host, port, s ? 1 : 0, userId, token);
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public Context getAppContext() {
        return context;
    }

    @Override
    public void loginP2p(String variableName, int port, String serverAddress, int accountId, String appKey, String token) {
        LCSDK_Login.getInstance().init(variableName, port, appKey, token);
    }

    private String clientHost;
    private int clientProtocol;

    @Override
    public void initClientInfo(String host, String clientType, String clientOs, String terminalModel, String terminalId,
            String clientVersion, int protocol) {
        // Kept for later calls: setClientInfo uses both the host and the protocol, and
        // setServerInfo uses the protocol to pick its port.
        clientHost = host;
        clientProtocol = protocol;
        // An empty or null OS or model falls back to the running phone's Android release and model
        // from Build; for example, an empty clientOs on Android 13 sends "13".
        LCSDK_RestApi.getInstance().setClientUaInfo(clientType, clientVersion,
                TextUtils.isEmpty(clientOs) ? Build.VERSION.RELEASE : clientOs,
                TextUtils.isEmpty(terminalModel) ? Build.MODEL : terminalModel,
                terminalId);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void setAutoLogin(boolean autoLogin) {
        loggedIn = autoLogin;
    }

    @Override
    public boolean isFirstLaunch(Context context) {
        return CountryUtil.isFirstLaunch(context);
    }

    @Override
    public void saveSetting(String key, String defaultValue) {
        AppContext.getDeviceService().setAccessKey(key, defaultValue);
    }

    @Override
    public ArrayList<Integer> parseChannelIds(String key, Context context) {
        return CountryUtil.parseChannelIds(key, context);
    }

    @Override
    public void saveChannelGroup(Context context, String key, ArrayList<Integer> channelIds) {
        CountryUtil.saveChannelGroup(context, key, channelIds);
    }

    @Override
    public void saveChannelSelection(String key, Context context, ArrayList<Integer> channelIds) {
        // Reorders its arguments into saveChannelGroup's (context, key, ids) order and stores the
        // same data as saveChannelGroup and updateChannelList.
        CountryUtil.saveChannelGroup(context, key, channelIds);
    }

    @Override
    public String getDeviceIp(Context context) {
        return CountryUtil.getDeviceIp(context);
    }

    @Override
    public int getScreenWidth() {
        return 1;
    }

    @Override
    public boolean isPlaybackActive() {
        // True only when the user provider has an e-mail or a phone number and also a non-empty
        // access token; for example, a phone number with an empty token gives false.
        return (StringUtils.notNullNorEmpty(AppContext.getUserProvider().getAccountEmail()) || !TextUtils.isEmpty(AppContext.getUserProvider().getPhoneNumber()))
                && StringUtils.notNullNorEmpty(AppContext.getUserProvider().getAccessToken());
    }

    @Override
    public void setDebugLogEnabled(boolean b) {
        // Writes the push-id-sent flag that onSendPushIdResult also sets and isNetworkAvailable
        // reads.
        AwakeTimeIntervalListModel.setPushIdSent(b);
    }

    @Override
    public boolean isDebugBuild() {
        return false;
    }

    @Override
    public String getWindowTitle(Activity activity, int type, boolean show) {
        return null;
    }

    @Override
    public void setMessageHandler(Handler handler) {
    }

    @Override
    public int getLanguageType() {
        // Reads GeneralConfig's cloud message filter type, the value setPlayWindowCount writes.
        return GeneralConfig.getInstance(context).getCloudMessageFilterType();
    }

    @Override
    public void setAccountName(String accountName) {
    }

    @Override
    public void handleActivityStart(Activity activity, Bundle bundle) {
        // bundle must be non-null and should carry the page address under "url"; a missing key
        // puts a null URL on the intent.
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("URL", bundle.getString("url"));
        // The title extra is the string resource id (an int), not the resolved text.
        intent.putExtra("title_center", R.string.system_msg_name);
        activity.startActivity(intent);
    }

    @Override
    public void exitApplication(Activity activity) {
    }

    @Override
    public String getErrorMessage(int status, Context context) {
        return ErrorMessages.getMessage(status, context);
    }

    @Override
    public String buildRequestUrl(String url) {
        return StringUtility.getAlarmStringByType(context, url);
    }

    @Override
    public void uninit() {
    }

    @Override
    public BaseFragment getMainFragment() {
        return null;
    }

    @Override
    public boolean isFragmentShowing(Fragment fragment) {
        return false;
    }

    @Override
    public void setDisplayMode(int value) {
        // Stores GeneralConfig's message filter type, which getLoginType reads back.
        GeneralConfig.getInstance(context).setMessageFilterType(value);
    }

    @Override
    public int getLoginType() {
        return GeneralConfig.getInstance(context).getMessageFilterType();
    }

    @Override
    public String getPlatformName() {
        return platformName;
    }

    @Override
    public int getPlatformType() {
        return serverType;
    }

    @Override
    public void clearUserData(Context context) {
        CountryUtil.clearUserData(context);
    }

    @Override
    public HashSet<String> loadFavoriteDevices(Context context, String key) {
        return CountryUtil.loadFavoriteDevices(context, key);
    }

    @Override
    public HashSet<String> loadSavedDeviceIds(Context context, String key) {
        return CountryUtil.loadFavoriteDevices(context, key);
    }

    @Override
    public String getCurrentUserToken(Context context) {
        return CountryUtil.getAccessToken(context);
    }

    @Override
    public String getClientId() {
        // Logs all four environment flags before choosing, so the log shows which flag decided the
        // id.
        LogUtil.i(TAG, "OpenApiAPPID" + "isDcloudOnline: " + AppContext.getPreferenceProvider().isDcloudOnline() + " isDcloudTest: " + AppContext.getPreferenceProvider().isDcloudTest() + " isDcloudDev: " + AppContext.getPreferenceProvider().isDcloudDev() + " isDcloudE2E: " + AppContext.getPreferenceProvider().isDcloudE2E());
        // Tests the flags in the order online, test, dev, E2E and takes the first one that is set.
        // With no flag set it falls back to the online id, so online and no flag give the same
        // result.
        return AppContext.getPreferenceProvider().isDcloudOnline()
                ? LoginModule.OPENAPI_APPID
                : AppContext.getPreferenceProvider().isDcloudTest() ? LoginModule.OPENAPI_APPID_TEST
                : AppContext.getPreferenceProvider().isDcloudDev() ? LoginModule.OPENAPI_APPID_DEV
                : AppContext.getPreferenceProvider().isDcloudE2E() ? LoginModule.OPENAPI_APPID_E2E
                : LoginModule.OPENAPI_APPID;
    }

    @Override
    public String getStatusDescription(int mode) {
        String userInfo;
        // Only mode 101 gives the DCloud address. Every other mode, 100 included, gives the
        // default token server. For example, mode 101 with the DCloud HTTPS flag "true" gives the
        // DCloud host, a colon and the DCloud HTTPS port.
        if (mode == 101) {
            // Boolean.valueOf of a string is true only for "true" in any letter case, so a null
            // flag means HTTP.
            boolean https = Boolean.valueOf(OEMMoudle.instance().getHttpsEnableDCloud());
            String dcloudHost = getDcloudHost();
            if (https) {
                userInfo = dcloudHost + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttpsDCloud();
            } else {
                userInfo = dcloudHost + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttpDCloud();
            }
        } else {
            boolean https = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
            String address = OEMMoudle.instance().getTokenSvrAddr();
            if (https) {
                userInfo = address + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttps();
            } else {
                userInfo = address + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttp();
            }
        }
        return userInfo;
    }

    @Override
    public String getCurrentServerAddress() {
        String serverAddress;
        // Gives the same string as getStatusDescription(getPlatformType()): 101 means DCloud and
        // anything else the default server. setLoginClient instead tests for exactly 100, so a
        // type other than 100 or 101 resolves to different servers in the two methods.
        if (getPlatformType() == 101) {
            boolean https = Boolean.valueOf(OEMMoudle.instance().getHttpsEnableDCloud());
            String dcloudHost = getDcloudHost();
            if (https) {
                serverAddress = dcloudHost + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttpsDCloud();
            } else {
                serverAddress = dcloudHost + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttpDCloud();
            }
        } else {
            boolean https = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
            String address = OEMMoudle.instance().getTokenSvrAddr();
            if (https) {
                serverAddress = address + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttps();
            } else {
                serverAddress = address + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttp();
            }
        }
        return serverAddress;
    }

    @Override
    public String getHost() {
        String openApiAddrisDcloudOnline = "OpenApiAddr" + "isDcloudOnline: " + AppContext.getPreferenceProvider().isDcloudOnline() + " isDcloudTest: " + AppContext.getPreferenceProvider().isDcloudTest() + " isDcloudDev: " + AppContext.getPreferenceProvider().isDcloudDev() + " isDcloudE2E: " + AppContext.getPreferenceProvider().isDcloudE2E();
        LogUtil.i(TAG, openApiAddrisDcloudOnline);
        // Same flag order as getClientId. With no flag set, this falls back to the OEM open API
        // address, whereas getDcloudHost falls back to the online DCloud address.
        return AppContext.getPreferenceProvider().isDcloudOnline()
                ? OEMMoudle.instance().getTokenSvrAddrDCloud()
                : AppContext.getPreferenceProvider().isDcloudTest()
                ? OEMMoudle.instance().getTokenSvrAddrDCloudTest()
                : AppContext.getPreferenceProvider().isDcloudDev()
                ? OEMMoudle.instance().getTokenSvrAddrDCloudDev()
                : AppContext.getPreferenceProvider().isDcloudE2E()
                ? OEMMoudle.instance().getTokenSvrAddrDCloudE2E()
                : OEMMoudle.instance().getOpenApiAddr();
    }

    @Override
    public int compareAppVersion(AppVersionInfo versionInfo) {
        return 0;
    }

    @Override
    public int getMaxRetryCount() {
        // Reads GeneralConfig's local message filter type, the value setDefaultStreamType writes.
        return GeneralConfig.getInstance(context).getLocalMessageFilterType();
    }

    @Override
    public void setPlatformType(int interval) {
        // The value is stored as given, with no range check, and is used by later setLoginClient,
        // getPlatformType and getCurrentServerAddress calls.
        serverType = interval;
    }

    @Override
    public void setDefaultStreamType(int streamType) {
        GeneralConfig.getInstance(context).setLocalMessageFilterType(streamType);
    }

    @Override
    public void setPlayWindowCount(int count) {
        GeneralConfig.getInstance(context).setCloudMessageFilterType(count);
    }

    /**
     * The extra from=11 is the value that startMainActivity treats by only finishing the calling
     * activity.
     */
    @Override
    public void reloginAccount(Activity activity) {
        // The saved login is signed in again from the login screen.
        RouteNavigator.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 11).navigation(activity);
    }

    @Override
    public String getCurrentLanguage() {
        Locale currentLocale;
        // From API 24 this reads the first entry of the configured locale list; older versions
        // read the single legacy locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        else
            currentLocale = context.getResources().getConfiguration().locale;

        if (currentLocale != null) {
            // For example, English in the United States gives "en_US", and a locale with no
            // country gives "en_".
            return currentLocale.getLanguage() + "_" + currentLocale.getCountry();
        } else
            return "";
    }

    @Override
    public boolean isNetworkAvailable() {
        // Returns the push-id-sent flag set by onSendPushIdResult or setDebugLogEnabled; no
        // connectivity is queried.
        return AwakeTimeIntervalListModel.isPushIdSent();
    }

    @Override
    public void updateChannelList(Context context, String key, ArrayList<Integer> channelIds) {
        CountryUtil.saveChannelGroup(context, key, channelIds);
    }

    @Override
    public String getClientSecret() {
        LogUtil.i(TAG, "OpenApiAPPSECRECT" + "isDcloudOnline: " + AppContext.getPreferenceProvider().isDcloudOnline() + " isDcloudTest: " + AppContext.getPreferenceProvider().isDcloudTest() + " isDcloudDev: " + AppContext.getPreferenceProvider().isDcloudDev() + " isDcloudE2E: " + AppContext.getPreferenceProvider().isDcloudE2E());
        // Same flag order and online fallback as getClientId.
        return AppContext.getPreferenceProvider().isDcloudOnline()
                ? LoginModule.OPENAPI_APPSECRET
                : AppContext.getPreferenceProvider().isDcloudTest() ? LoginModule.OPENAPI_APPSECRET_TEST
                : AppContext.getPreferenceProvider().isDcloudDev() ? LoginModule.OPENAPI_APPSECRET_DEV
                : AppContext.getPreferenceProvider().isDcloudE2E() ? LoginModule.OPENAPI_APPSECRET_E2E
                : LoginModule.OPENAPI_APPSECRET;
    }

    @Override
    public SimpleDateFormat getDateFormat() {
        // A new instance per call with the default locale, so callers never share one across
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public String getServerAddress() {
        return AccountConstants.SERVER_ADDRESS;
    }

    @Override
    public String getAuthToken() {
        String authToken;
        // Returns the default token server address from OEMMoudle.
        authToken = OEMMoudle.instance().getTokenSvrAddr();
        return authToken;
    }

    @Override
    public HashMap getGlobalParams() {
        return ConfigMapStore.getInstance().getConfigMap();
    }

    @Override
    public String getDeviceUid() {
        return AccountConstants.DEVICE_UID;
    }

    @Override
    public void clearCache() {
        // The work runs on the thread pool, so this returns before any server list is fetched.
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                List<ServerInfo> serverInfos = null;

                try {
                    serverInfos = AppContext.getDeviceService().getServerList(15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }

                // retry up to two more times while no server list was received
                for (int i = 2; i > 0 && (serverInfos == null || serverInfos.size() == 0); --i) {
                    // Example: the first fetch throws or returns empty, and the loop tries at most
                    // twice more, stopping at the first non-empty list, so there are at most three
                    // fetches in all.
                    try {
                        serverInfos = AppContext.getDeviceService().getServerList(15000);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                }

                // A failed or empty fetch leaves the previously saved server list in place.
                if (serverInfos != null && serverInfos.size() > 0) {
                    AppContext.getServerProvider().saveServerList(serverInfos);
                }

                // The device cache is refreshed whether or not a new server list arrived.
                AppContext.getDeviceService().refreshCache();
            }
        });
    }

    @Override
    public void refreshDeviceList() {
    }

    @Override
    public void restoreActivityState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void startMainActivity(Activity activity, Bundle state) {
        // Shared provider data is refreshed before any navigation, on every "from" value.
        releaseResources();
        // state must be non-null. from 11 only finishes the caller, and 0, 3 and 5 open the main
        // screen. A missing "from" reads as 0 and also opens it, while any other value does
        // nothing beyond the refresh.
        if (state.getInt("from") == 11) {
            activity.finish();
        } else if (state.getInt("from") == 0 || state.getInt("from") == 3 || state.getInt("from") == 5) {
            // Started from the stored context rather than the activity, which is why the new-task
            // flag is set.
            Intent intent = new Intent(context, CCTVMainActivity.class);
            intent.putExtras(state);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // activity may be null on this path, since the main screen is started from the stored
            // context.
            if (activity != null) {
                activity.finish();
            }
            String userMessageKey = PushIdHelper.getInstance().getPushId(context);
            String accountmail = "";
            String language = AppContext.getAppProvider().getCurrentLanguage();
            int timeOffset = TimeUtils.getTimeOffset();
            // The task calls back onSendPushIdResult on this provider with its result code.
            SendPushIdTask sendPushIdTask = new SendPushIdTask(OEMMoudle.instance().getSenderID(), userMessageKey, language, timeOffset, this);
            sendPushIdTask.execute(new String[]{accountmail});
        }
    }

    @Override
    public String[] getMessageKey() {
        // Returns {sender id, token} only when the stored push id is JSON with a non-empty
        // "token". A null context, text that is not JSON, or a missing "token" key all give null.
        if (context != null) {
            String[] s = new String[2];
            try {
                JSONObject param = new JSONObject(PushIdHelper.getInstance().getPushId(context));
                String token = param.getString("token");
                if (!TextUtils.isEmpty(token)) {
                    s[0] = OEMMoudle.instance().getSenderID();
                    s[1] = token;
                    return s;
                } else {
                    // getString throws when "way" is absent, and that exception is also caught,
                    // ending in null.
                    LogUtil.d("AppProvider", "getMessageKey way:" + param.getString("way"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getAccessToken(Context context) {
        return CountryUtil.getAccessToken(context);
    }

    @Override
    public int getNetworkType() {
        return OEMMoudle.instance().getOpenPort();
    }

    @Override
    public String getDeviceModel(Context context) {
        return PushIdHelper.getInstance().getPushId(context);
    }

    @Override
    public String getCurrentDeviceSn() {
        return SDCardUtil.getVideoPath();
    }

    @Override
    public String getAppChannel() {
        String pushToken = "";
        // The push token is fetched only when Google Play services are available. Otherwise, or
        // when the token is null, an empty string is returned.
        if (CommonHelper.checkGooglePlayService(getAppContext())) {
            pushToken = CountryUtil.getPushToken(getAppContext());
            LogHelper.i("FcmToken", "getFCMToken = " + pushToken, null);
        }

        return pushToken == null ? "" : pushToken;
    }

    @Override
    public OrmLiteSqliteOpenHelper getSqliteHelper(Context context) {
        // Keyed by the same account name that releaseResources reads.
        return DatabaseHelper.getHelper(context, AppContext.getAccountProvider().getUsername(3));
    }

    @Override
    public void releaseResources() {
        // Reads through AppContext's app provider rather than this object, so the values come from
        // whichever provider AppContext holds.
        String accessToken = AppContext.getAppProvider().getAccessToken(AppContext.getAppProvider().getAppContext());
        String userName = AppContext.getAccountProvider().getUsername(3);
        String checkCode = AppContext.getUserProvider().getAccessToken();
        boolean isDebug = AppContext.getAppProvider().isDebugBuild();
        GlobalCommonProviderData.getInstance().setCommonProviderData(AppContext.getAppProvider().getAppContext(), accessToken, userName, checkCode, isDebug);
    }

    /**
     * Resolves the DCloud host for the current environment; setLoginClient, getStatusDescription
     * and getCurrentServerAddress all use it.
     */
    public String getDcloudHost() {
        LogUtil.i(TAG, "DcloudHost" + " isDcloudOnline: " + AppContext.getPreferenceProvider().isDcloudOnline() + " isDcloudTest: " + AppContext.getPreferenceProvider().isDcloudTest() + " isDcloudDev: " + AppContext.getPreferenceProvider().isDcloudDev() + " isDcloudE2E: " + AppContext.getPreferenceProvider().isDcloudE2E());
        return AppContext.getPreferenceProvider().isDcloudOnline()
                ? OEMMoudle.instance().getTokenSvrAddrDCloud()
                : AppContext.getPreferenceProvider().isDcloudTest() ? OEMMoudle.instance().getTokenSvrAddrDCloudTest()
                : AppContext.getPreferenceProvider().isDcloudDev() ? OEMMoudle.instance().getTokenSvrAddrDCloudDev()
                : AppContext.getPreferenceProvider().isDcloudE2E() ? OEMMoudle.instance().getTokenSvrAddrDCloudE2E()
                : OEMMoudle.instance().getTokenSvrAddrDCloud();
    }

    @Override
    public void onSendPushIdResult(int i) {
        // Code 1 marks the push id as sent; any other code clears the flag.
        if (i == 1) {
            AwakeTimeIntervalListModel.setPushIdSent(true);
        } else {
            AwakeTimeIntervalListModel.setPushIdSent(false);
        }
    }

    @Override
    public String getErrorTip(Context context, int errorCode, String type) {
        // A type of "talk" in any letter case selects the talk error texts; any other type, null
        // included, selects the general ones.
        return "talk".equalsIgnoreCase(type) ? ErrorMessages.getTalkErrorMessage(errorCode, context) : ErrorMessages.getMessage(errorCode, context);
    }

    /**
     * True on a large or extra-large screen, where the app shows its tablet layouts.
     */
    @Override
    public boolean isPad() {
        // Keeps only the size bits, so LARGE and XLARGE are the values that pass.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True while the app shows its dark theme (the system's night mode, or the one set on the app).
     */
    @Override
    public boolean isDarkStyle() {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** One preference per setting of the session; file "app_session". */
    private SharedPreferences settings() {
        // Fetched on every call. Writers use apply, which updates the in-memory copy at once, so a
        // read right after a write in this process sees the new value.
        return context.getSharedPreferences("app_session", Context.MODE_PRIVATE);
    }

    private String appId;

    /** Gives the REST SDK the client id and secret, at the host and protocol that initClientInfo kept. */
    @Override
    public void setClientInfo(String clientId, String clientSecret) {
        // initClientInfo must have run first; otherwise the host is null and the protocol is 0.
        LCSDK_RestApi.getInstance().init(clientHost, clientProtocol, clientId, clientSecret);
    }

    /** The REST client id and secret of the current cloud environment, in that order. */
    @Override
    public String[] getIds() {
        return new String[]{getClientId(), getClientSecret()};
    }

    /** Points the cloud login at a server address with the session token it is to use there. */
    @Override
    public void setServerInfo(String address, String token) {
        // Port 443 when initClientInfo stored protocol 1, otherwise 80; the client id follows the
        // environment flags.
        LCSDK_Login.getInstance().init(address, clientProtocol == 1 ? 443 : 80, getClientId(), token);
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** Starts the P2P/cloud component with the app id and the open API host. */
    @Override
    public void initSdk() {
        JSONObject json = new JSONObject();
        try {
            // A null app id (before setAppId) is sent as an empty string; the host follows the
            // environment flags through getHost.
            json.put("appId", appId == null ? "" : appId);
            json.put("host", getHost());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Easy4IpComponentApi.instance().InitEasy4IpSDK(json.toString());
    }

    /** Starts the REST SDK against the open API host with this environment's client id and secret. */
    @Override
    public void startSdk() {
        // Uses the fixed protocol 1, unlike setClientInfo, which uses the protocol kept by
        // initClientInfo.
        LCSDK_RestApi.getInstance().init(getHost(), 1, getClientId(), getClientSecret());
    }

    /**
     * MyApplication.releaseSdk: the main screen calls it once the privacy terms are accepted, so
     * the SDKs may run; the signed-in session is kept.
     */
    @Override
    public void release(Context context) {
        startSdk();
    }

    /** Mode 0: the P2P login uses the signed-in account; any other value logs in anonymously. */
    @Override
    public int getLoginMode() {
        return settings().getInt("p2p_login_mode", 0);
    }

    /** 1 lets the account be bound to an e-mail address as well as a phone number. */
    @Override
    public int getAccountMode() {
        return settings().getInt("account_mode", 1);
    }

    /** 1 asks for the strict password rule (letters, digits and symbols) on device passwords. */
    @Override
    public int getPasswordRuleType() {
        return settings().getInt("password_rule_type", 0);
    }

    @Override
    public int getRequestState() {
        // Defaults to 0 until setRequestState stores a value.
        return settings().getInt("request_state", 0);
    }

    @Override
    public void setRequestState(int state) {
        settings().edit().putInt("request_state", state).apply();
    }

    /** The region the push service is registered in: the country selected on this phone. */
    @Override
    public String getRegion() {
        return CountryUtil.getCountry(context);
    }

    @Override
    public Class getMainActivityClass() {
        return CCTVMainActivity.class;
    }

    /** The account upgrade page. */
    @Override
    public Class getUpgradeActivity() {
        // Throws IllegalStateException when the class cannot be loaded.
        return classOf("com.mm.android.phone.main.AccountUpgradeActivity");
    }

    /**
     * Turns ClassNotFoundException into an unchecked IllegalStateException, so callers need no try
     * block.
     */
    private static Class classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No page " + name, e);
        }
    }

    /** Opens the playback page of the main screen with the caller's bundle. */
    @Override
    public void goPlaybackSearch(Bundle bundle) {
        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.playback, bundle);
    }

    /** The sharing right of a sub-account, kept with the session. */
    @Override
    public boolean hasSharePermission() {
        return settings().getBoolean("share_permission", false);
    }

    /** Local mode: the app runs without a cloud account, on devices added by IP. */
    @Override
    public boolean isLocalMode() {
        return settings().getBoolean("local_mode", false);
    }

    /** AP mode: the phone is joined to a device's own hotspot. */
    @Override
    public boolean isApMode() {
        return settings().getBoolean("ap_mode", false);
    }

    @Override
    public boolean isGuestMode() {
        return settings().getBoolean("guest_mode", false);
    }

    /** True while the signed-in account came from a third-party sign-in. */
    @Override
    public boolean isThirdLogin() {
        // Read from the SPUtils store, not the "app_session" file used by the other flags here.
        return (boolean) SPUtils.get("isThirdLogin", false);
    }

    @Override
    public boolean isPublicCloud() {
        // Defaults to true when unset, as do login_optional and show_error_icon; the other flags
        // here default to false.
        return settings().getBoolean("public_cloud", true);
    }

    @Override
    public boolean isCameraMessageHidden() {
        return settings().getBoolean("camera_message_hidden", false);
    }

    @Override
    public boolean isHdLoadingEnabled() {
        return settings().getBoolean("hd_loading", false);
    }

    @Override
    public boolean isLoginOptional() {
        return settings().getBoolean("login_optional", true);
    }

    @Override
    public boolean shouldResetLoadingMargin() {
        return settings().getBoolean("reset_loading_margin", false);
    }

    @Override
    public boolean shouldShowErrorIcon() {
        return settings().getBoolean("show_error_icon", true);
    }

    @Override
    public boolean usesLocalPrivacyPolicy() {
        return settings().getBoolean("local_privacy_policy", false);
    }

    @Override
    public boolean isVideoSizeTipShown() {
        return settings().getBoolean("video_size_tip_shown", false);
    }

    @Override
    public void setVideoSizeTipShown(boolean shown) {
        settings().edit().putBoolean("video_size_tip_shown", shown).apply();
    }

    /** True until the picture-in-picture close tip has been shown once. */
    @Override
    public boolean isPipCloseTipEnabled() {
        // Shares GeneralConfig's first-close flag with setPipCloseTipEnabled.
        return GeneralConfig.getInstance(context).isFirstClosePipShown();
    }

    @Override
    public void setPipCloseTipEnabled(boolean enabled) {
        GeneralConfig.getInstance(context).setFirstClosePipShown(enabled);
    }

    /** Keeps when a verification code was last asked for. */
    @Override
    public void recordValidCodeRequest() {
        // Stored as milliseconds since the epoch from the system clock.
        settings().edit().putLong("valid_code_request_time", System.currentTimeMillis()).apply();
    }

    @Override
    public void setImouLC(boolean imouLc) {
        settings().edit().putBoolean("imou_lc", imouLc).apply();
    }

    @Override
    public void setUserId(String userId) {
        settings().edit().putString("user_id", userId).apply();
    }

    @Override
    public void setSessionId(String sessionId) {
        settings().edit().putString("session_id", sessionId).apply();
    }

    /** True while one of the app's screens is in the foreground. */
    @Override
    public boolean isAppInForeground() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null manager or a null process list gives false.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                // The importance must be exactly FOREGROUND, so any lower importance gives false;
                // a missing matching process also gives false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** True while the main screen is in one of the app's tasks. */
    @Override
    public boolean isMainActivityRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getAppTasks lists only this app's tasks. A task counts only when its root activity is
        // the main screen.
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info.baseActivity != null && CCTVMainActivity.class.getName().equals(info.baseActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
