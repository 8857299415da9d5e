/*
 * Sets up the whole process at startup and holds state shared by its screens afterwards. onCreate
 * runs a fixed sequence: night mode, encryption helpers, the static instance, configuration,
 * login, push, database, image loaders, the network receiver, logging, network SDK timeouts and
 * cloud SDK setup. It then registers a lifecycle listener and starts the app provider. The
 * listener counts started activities and, when the app returns from the background with the lock
 * enabled, shows a password dialog. EventBus events about cloud-state and device-list queries set
 * two flags that other code reads through getters, and onGetPolicy passes peer-to-peer policies to
 * P2PPolicyManager.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.multidex.MultiDex;

import app.flags.FlagHolder;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.LOG_SET_PRINT_INFO;
import com.company.NetSDK.NET_PARAM;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lechange.opensdk.LCOpenSDK_Utils;
import com.lechange.opensdk.api.utils.BaseLogger;
import com.mm.Component.NameSolution.IDHP2PMonitor;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.base.devicemain.AwakeTimeIntervalListModel;
import com.mm.android.base.devicemain.CloudSdkConfig;
import com.mm.android.base.devicemain.SplashActivity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceCloudStateEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.nosaas.oem.ConfigParser;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.DrakThemeUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.devicemanager.DialogActivity;
import com.mm.android.phone.kotlin.UniSettingFragment;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import helper.ActivityHelper;
import helpers.BindStep2ViewContract;
import util.CountryUtil;
import helper.ServerConfig;

import imaging.PicassoComponent;

import me.weishu.reflection.Reflection;

import p2p.P2PPolicyManager;

import router.RouteNavigator;

import sdk.AppContext;
import sdk.ServiceRegistry;

import security.PasswordEncryptor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class MyApplication extends Application implements IDHP2PMonitor {
    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static MyApplication instance;//单例
    /**
     * Activities started minus activities stopped; 0 means none is started, and that is what
     * triggers the password check on the next start.
     */
    private int startedActivityCount = 0;
    /**
     * Lets the first activity start skip the password check; the else branch of onActivityStarted
     * clears it.
     */
    private boolean firstStart = true;
    /**
     * While true, returning to the app shows no password dialog; it is changed through
     * setPasswordCheckDisabled.
     */
    private boolean passwordCheckDisabled = false;
    private static Activity rootActivity;

    /**
     * Filled by addActivity; each activity is removed from it when onActivityDestroyed sees it.
     */
    private List<Activity> activityStack = new ArrayList<Activity>();

    public static Fragment mainFragment;
    public static UniSettingFragment settingFragment;

    public DialogActivity pwdDialogActivity;

    public boolean stateFlag = false;

    /**
     * True while a device list request started by the main screen after a login is running; the
     * main screen sets it before starting one and the request's callback clears it.
     */
    public boolean configLoaded = false;

    /**
     * Set by onMessageEvent: false while a cloud-state query runs, true once it is over.
     */
    private boolean cloudQueryOver = false;

    /**
     * Set by onMessageEvent from device-list query events, in the same way as cloudQueryOver.
     */
    private boolean deviceListQueryOver = false;

    // Native libraries; the NetSDK ones are loaded only below API 19
    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            System.loadLibrary("netsdk");
            System.loadLibrary("configsdk");
            System.loadLibrary("jninetsdk");
        }

        // These load on every API level when the class is initialized, which happens before
        // attachBaseContext or onCreate run.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("GMCrypto");
        System.loadLibrary("NameSolution");
        System.loadLibrary("LoginComponent");
        System.loadLibrary("DHHTTPStream");
        System.loadLibrary("LCBusiness");
        System.loadLibrary("HlsStream");
        System.loadLibrary("NetsdkStream");
        System.loadLibrary("RtspStream");
        System.loadLibrary("CommonSDK");
    }

    private void migrateGroupChannels() {
        // Migration runs only when the installed version code is exactly 105; if the package info
        // cannot be read, the method returns without doing anything.
        int version = 0;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            return;
        }

        // version number 105
        if(version != 105) {
            return;
        }

        // The rewrite runs on a new background thread, so onCreate continues without waiting for
        // the database updates.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Nothing is migrated when the user provider has no token.
                if (!TextUtils.isEmpty(AppContext.getUserProvider().getToken())) {
                   List<Group> list = GroupManager.instance().getAllGroups(getApplicationContext(), AppContext.getAccountProvider().getUsername(3));
                   for (Group g : list) {
                       StringBuffer sb = new StringBuffer();
                       for (Integer i : g.getChannelIds()) {
                           // Channel IDs above 1000000 get "###" and the getUsername(3) value
                           // appended; for channels [5, 1000001] and the value u, the string
                           // becomes "5,1000001###u,".
                           if(i > 1000000) {
                               sb.append(i + "###" + AppContext.getAccountProvider().getUsername(3));
                           }else {
                               sb.append(i);
                           }
                           sb.append(",");
                       }
                       // For more than one channel the trailing comma is removed, so
                       // "5,1000001###u," is stored as "5,1000001###u".
                       if(g.getChannelIds().size() > 1) {
                           sb.deleteCharAt(sb.length() - 1);
                       }
                       GroupManager.instance().updateGroupChannelById(sb.toString(), g.getGroupId());
                   }
                }
            }
        }).start();
    }

    /**
     * Returned as-is by getFlagMap, so callers share and change this one map.
     */
    private Map<String, Boolean> flagMap = new HashMap<>();

    /**
     * Deletes the whole log folder, then calls TimeUtils.saveLogNewOneDay, as rotateLogs does on a
     * same-day start.
     */
    private static void clearLogFolder() {
        FileUtils.DeleteFolder(LogUtil.SAVE_LOGS_FILE_PATH);
        TimeUtils.saveLogNewOneDay();
    }

    /**
     * On a new day, the old logs are deleted before logging starts. On the same day, the date
     * stamp is only refreshed.
     */
    private void rotateLogs() {
        boolean needClean = !TimeUtils.saveLogSameOneDay();
        if (needClean) {
            clearLogFolder();
        } else {
            TimeUtils.saveLogNewOneDay();
        }
    }

    private void setCrashHandler() {
        // 默认异常捕捉
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The new handler logs the message under the "crash" tag and then hands the exception to
        // the handler installed before it, if any, so the earlier crash behaviour still happens.
        // onCreate installs it last, so exceptions thrown earlier in startup skip this logging.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread t, @NonNull final Throwable e) {
                LogUtil.d("crash", e.getMessage());
                if (previousHandler != null) {
                    previousHandler.uncaughtException(t, e);
                }
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private void initPlugins(){
        RouteNavigator.init(this);
        ServiceRegistry.registerAll(this);
    }

    /**
     * Uses getInstance() as the context, so it works only after onCreate has set instance. The
     * memory cache is 3 * 1024 * 1024 = 3,145,728 bytes, tasks run first in first out, and disk
     * cache files are named by MD5.
     */
    private void initImageLoader(){
        ImageLoaderConfiguration config =
                 new ImageLoaderConfiguration.Builder(getInstance())
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .threadPriority(Thread.NORM_PRIORITY)
                .memoryCacheSize(3 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void registerNetworkReceiver(){
        // Listens for Wi-Fi state, Wi-Fi network state and connectivity changes for the app as a
        // whole, not for one screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkChangeForAppReceiver netWorkStateReceiver = new NetworkChangeForAppReceiver();
        registerReceiver(netWorkStateReceiver, filter);
    }

    private void applyNightMode(){
        // Following the system takes priority; otherwise the locally stored dark-mode choice picks
        // yes or no.
        int mode = DrakThemeUtils.isNightModeFollowingSystem(this) ?
         AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM :
            DrakThemeUtils.isLocalDarkMode(this) ?
         AppCompatDelegate.MODE_NIGHT_YES :
         AppCompatDelegate.MODE_NIGHT_NO;
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    private void initPush(){
        // Exactly one push service is recorded: "google" when Google Play services are available,
        // else "hw" when OSHelper.isEMUI() is true at API 21 or higher, else "null".
        if (CommonHelper.checkGooglePlayService(this)) {
            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            String apikey = OEMMoudle.instance().getFcmNewApiKey();
            String sendId = OEMMoudle.instance().getSenderID();
            String applicationId = OEMMoudle.instance().getFcmApplicationId();
            String projectId = OEMMoudle.instance().getFcmProjectId();
            String storageBucket = OEMMoudle.instance().getFcmStorageBucket();

            // The API key is logged only as "empty" or "***", never in full.
            LogUtil.i("FcmToken","apikey:"+(TextUtils.isEmpty(apikey) ? "empty" : "***")+" sendId:"+sendId+" applicationId:"+applicationId+" projectId:"+projectId+" storageBucket:"+storageBucket);

            // All five Firebase options come from the OEM module.
            builder.setApiKey(apikey);
            builder.setApplicationId(applicationId);
            builder.setProjectId(projectId);
            builder.setGcmSenderId(sendId);
            builder.setStorageBucket(storageBucket);

            FirebaseApp.initializeApp(this, builder.build());
            LogHelper.i("info","google-push",null);
            CountryUtil.updateCurrentPushService(this,"google");

            // The token arrives asynchronously; it is saved only when the task succeeds, and the
            // log records just its length.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    LogHelper.i("FcmToken", "getFCMTokenOnComplete success = " + task.isSuccessful(), null);
                    if(task.isSuccessful()){
                        String token = task.getResult();
                        CountryUtil.saveFcmToken(MyApplication.this, token);
                        LogHelper.i("FcmToken", "getFCMTokenOnComplete, token length = " + (token == null ? 0 : token.length()), null);
                    }
                }
            });

            String deviceId = CountryUtil.getDeviceId(this);

            // The per-device topic is built from the OEM topic, an underscore and the device ID;
            // the second subscription uses the same prefix with "ALL" in place of the device ID.
            String topic = StringUtility.appendStr(OEMMoudle.instance().getTopic()+ "_" + deviceId);
            LogHelper.i("blue","topic = "+topic,null);
            FirebaseMessaging.getInstance().subscribeToTopic(topic);

            FirebaseMessaging.getInstance().subscribeToTopic(StringUtility.appendStr(OEMMoudle.instance().getTopic()+ "_" + "ALL"));
        } else if(OSHelper.isEMUI() && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)){
            // Only the service name is recorded in this branch; no push setup happens here.
            LogHelper.i("info","hw-push",null);
            CountryUtil.updateCurrentPushService(this,"hw");
        } else {
            LogHelper.i("info","no-push",null);
            CountryUtil.updateCurrentPushService(this,"null");
        }
    }

    public boolean isCloudQueryOver() {
        return cloudQueryOver;
    }
    public boolean isDeviceListQueryOver() {
        return deviceListQueryOver;
    }

    public void setPasswordCheckDisabled(boolean passwordCheckDisabled) {
        this.passwordCheckDisabled = passwordCheckDisabled;
    }

    public void setCloudQueryOver(boolean cloudQueryOver) {
        this.cloudQueryOver = cloudQueryOver;
    }
    public void setDeviceListQueryOver(boolean deviceListQueryOver) {
        this.deviceListQueryOver = deviceListQueryOver;
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * from then on; Reflection.unseal is then called with the base context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        Reflection.unseal(base);
    }

    /**
     * 加入到Activity管理栈
     */
    public void addActivity(Activity activity) {
        // Null activities are ignored; adding the same activity twice keeps two entries.
        if (activityStack != null && activity != null) {
            activityStack.add(activity);
        }
    }

    /**
     * 关闭所有的Activity
     */
    public void finishAllActivities() {
        if (activityStack != null) {
            LogHelper.d("passwdprotect", "MyApplication.finishActivity, activity stack count:" +
                            activityStack.size(),
                    null);

            // Each activity is only asked to finish; its entry leaves the list later, when
            // onActivityDestroyed runs.
            for (Activity activity : activityStack) {
                if (activity != null) {
                    LogHelper.d("passwdprotect", "MyApplication.finishActivity, current activity:" +
                                    activity.getLocalClassName(),
                            null);
                    activity.finish();
                }
            }
        }
    }

    public Map<String, Boolean> getFlagMap() {
        return flagMap;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Night mode is set before any activity is created, so the first screen uses it.
        applyNightMode();

        Aes256Utiles.instance().init(this);
        PasswordEncryptor.init(this);

        // instance is set only after the encryption helpers are initialised; code that calls
        // getInstance() before this line gets null.
        instance = this;


        //初始化配置文件
        ConfigParser.parseConfigXml(this);
        initPlugins();

        //初始化系统相关
        ActivityHelper.init(this);

        migrateGroupChannels();

        PasswordEncryptor.onAppStarted(this);
        LoginModule.instance().init(instance);

        //初始化登录地址
        LoginModule.instance().initLoginAddr();

        //推送
        initPush();

        // On a phone the Facebook SDK's init provider starts it before any screen; this host runs no
        // manifest providers, so the app starts it (the sign-in page registers its Facebook login).
        FacebookSdk.sdkInitialize(this);

        // Registration makes onMessageEvent receive query events; onTerminate unregisters it.
        EventBus.getDefault().register(this);
        DBHelper.instance().init(getApplicationContext());
        // The database is opened only to run initDataBase for the PHONE type and is closed
        // straight after.
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(this, DBHelper.DB_TYPE.PHONE);
        DBHelper.instance().close();
        //国家数据加载
        BindStep2ViewContract.INSTANCE.loadCountryData(this);
        //初始化图片加载
        initImageLoader();

        Picasso.Builder builder = new Picasso.Builder(this);
        builder.downloader(new PicassoComponent());
        Picasso picasso = builder.build();
        // The singleton can be set once per process; a host that creates the application again
        // in the same process (the test host) keeps the first one.
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException alreadySet) {
            // The unused second instance is shut down so its resources are released.
            picasso.shutdown();
        }


        registerNetworkReceiver();

        // Read here but used only further down, to reset the ddnsLogined flag.
        SharedPreferences sharedPreferences = getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // With logging enabled, old logs are rotated and every logger writes under one directory;
        // otherwise each logger is switched off.
        if(AppContext.getPreferenceProvider().isLogEnabled()){
            //初始化LOG文件
            rotateLogs();
            String logDir = LogUtil.SAVE_LOGS_FILE_PATH;
            LogHelper.setLogSavePath(logDir);
            ArrayList<String> list = new ArrayList<>();
            list.add("startRealPlay");
            LogHelper.setFilterTagList(list);
            LogHelper.setLogMode(true, true, true);

            // 25 * 1024 * 1024 = 26,214,400 bytes is passed as the mobile log file size.
            LCOpenSDK_Utils.setMobileLogFile(logDir, 1024 * 1024 * 25, 1);
            LCOpenSDK_Utils.setMobileLogLevel(5, "");
            BaseLogger.setLogLevel(BaseLogger.LOGLEVEL.VERBOSE);

            String tempPath2P2P = logDir + "sdk.log";
            LOG_SET_PRINT_INFO log_set_printInfo = new LOG_SET_PRINT_INFO();
            log_set_printInfo.bSetPrintStrategy = false;
            log_set_printInfo.nPrintStrategy = 0;
            log_set_printInfo.bSetFilePath = true;
            // The network SDK takes its log path as bytes copied into the fixed szLogFilePath
            // array, pointing at sdk.log inside the log directory.
            final byte[] temp = tempPath2P2P.getBytes();
            System.arraycopy(temp, 0, log_set_printInfo.szLogFilePath, 0, tempPath2P2P.length());
            INetSDK.LogOpen(log_set_printInfo);
        } else {
            LogHelper.setLogMode(false, false, false);

            LCOpenSDK_Utils.setMobileLogLevel(0, "");
            LCOpenSDK_Utils.setPlaysdkLogLevel(0);
            BaseLogger.setLogLevel(BaseLogger.LOGLEVEL.OFF);
            INetSDK.LogClose();
        }

        initReserved();

        INetSDK.SetOptimizeMode(1, null);

        NET_PARAM netsdkParam = new NET_PARAM();
        // Timeouts are in milliseconds: 10 s for waits, 3 s for connects, 50 ms between
        // sub-connections, 30 s for record searches, and 10 s each for connection and device info.
        netsdkParam.nWaittime = 10000;
        netsdkParam.nConnectTime = 3*1000;
        netsdkParam.nSubConnectSpaceTime = 50;
        netsdkParam.nSearchRecordTime = 30*1000;
        netsdkParam.nGetConnInfoTime = 10*1000;
        netsdkParam.byNetType = 1;
        netsdkParam.nGetDevInfoTime=10*1000;
        INetSDK.SetNetworkParam(netsdkParam);

        // Every cold start resets both login flags to false; commit writes synchronously before
        // onCreate continues.
        CountryUtil.setLoginFlag(getApplicationContext(),false);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("ddnsLogined", false);
        edit.commit();

        String traceId = CountryUtil.getDeviceId(this);

        // The relay info is set only for a non-empty device ID.
        if (!"".equals(traceId)){
            NameSolution.instance().setTcpRelayInfo(LoginModule.P2P_STRATEGY, traceId);
        }

        ServerConfig.init(this);

        CloudSdkConfig.getInstance().initSdk(this);

        // The certificate is copied from the assets into the cache directory, and the cloud SDK is
        // given its path only when the copy succeeds.
        if (FileUtils.copyFileFromAssets(this,"easy4ip_certificate.pem", getCacheDir().getPath())){
            CloudSdkConfig.getInstance().setCaInfo(getCacheDir().getPath()+"/easy4ip_certificate.pem");
        }

        AwakeTimeIntervalListModel.getInstance().init(getApplicationContext());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = activity;
                LogHelper.d("blue", "Current Activity = " + currentActivity, null);
                // The dialog shows only when no activity was started before this one, startup is
                // past, the activity is not the splash screen and the check is enabled. For
                // example, the user leaves the app (count 1 to 0) and comes back: the count is 0
                // here, so the check runs. On the very first start the else branch runs and clears
                // firstStart.
                if ((startedActivityCount == 0) && (firstStart == false) && !(activity instanceof SplashActivity) && (passwordCheckDisabled == false)) {
                    SharedPreferences sharedPreferences = getSharedPreferences("dss_password", Context.MODE_PRIVATE);
                    final String password = sharedPreferences.getString("password", null);
                    final boolean isAes = sharedPreferences.getBoolean("isAes", false);
                    int isOpen = sharedPreferences.getInt("isOpen", 0);
                    // isOpen == 1 means the lock is enabled. The stored password and its isAes
                    // flag are passed unchanged to the password dialog (DialogActivity, type 1) 500 ms later.
                    if (isOpen == 1) {
                        // The Handler is created on the main thread that delivers this callback,
                        // so the delayed start also runs there.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("type", 1);
                                intent.putExtra("password", password);
                                intent.putExtra("isAes", isAes);
                                intent.putExtra("flag", true);
                                intent.setClass(getApplicationContext(), DialogActivity.class);
                                activity.startActivity(intent);
                            }
                        }, 500);
                    }
                } else {
                    firstStart = false;
                }
                // Incremented after the check, so the check sees the count from before this start.
                startedActivityCount += 1;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pairs with the increment in onActivityStarted; when the last started activity
                // stops, the count returns to 0.
                startedActivityCount -= 1;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing an activity that was never added leaves the list unchanged.
                activityStack.remove(activity);
            }
        });


        AppContext.getAppProvider().setAppId(LoginModule.APP_ID);
        AppContext.getPreferenceProvider().init(this);

        AppContext.getAppProvider().initSdk();

        AppContext.getAppProvider().startSdk();

        initHooks();
        setCrashHandler();
    }

    private void initHooks() {
    }

    /**
     * Last activity passed to onActivityStarted or onActivityResumed; null until the first one.
     */
    private Activity currentActivity = null;

    /**
     * Passes the device ID and the reported policy on to P2PPolicyManager.
     */
    @Override
    public void onGetPolicy(final String deviceId, final int policy) {
        LogHelper.i("nxw", "policy getsn:" + deviceId + "strategy:" + policy, null);
        P2PPolicyManager.getInstance().setPolicy(deviceId, policy);
    }

    private Map<String, Boolean> statusMap = new HashMap<>();


    /**
     * Runs on the main thread. Any other code value leaves the flags unchanged, as do event types
     * other than these two.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event){
        if(event instanceof QueryDeviceCloudStateEvent){
            LogHelper.d("blue", "QueryDeviceCloudStateEvent", null);
            String code = event.getCode();
            if("CODE_QUERY_ING".equals(code)){
                LogHelper.d("blue", "QueryDeviceCloudStateEvent false", null);
                setCloudQueryOver(false);
            } else if("CODE_QUERY_OVER".equals(code)){
                LogHelper.d("blue", "QueryDeviceCloudStateEvent true", null);
                setCloudQueryOver(true);
            }
        } else if(event instanceof QueryDeviceListEvent){
            LogHelper.d("blue", "QueryDeviceListEvent", null);
            String code = event.getCode();
            if("CODE_QUERY_DEVICE_ING".equals(code)){
                LogHelper.d("blue", "QueryDeviceListEvent false", null);
                setDeviceListQueryOver(false);
                // FlagHolder is enabled while a device-list query is running and disabled when it
                // ends.
                FlagHolder.getInstance().setEnabled(true);
            } else if("CODE_QUERY_DEVICE_OVER".equals(code)){
                LogHelper.d("blue", "QueryDeviceListEvent true", null);
                setDeviceListQueryOver(true);
                FlagHolder.getInstance().setEnabled(false);
            }
        }
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        AwakeTimeIntervalListModel.getInstance().release();
        super.onTerminate();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Activity getRootActivity() {
        return rootActivity;
    }

    /**
     * Ignores the reported P2P session figures.
     */
    @Override
    public void onP2PFinish(final String deviceId, final String mainP2P, final int port, final String transType, final int totalReceived, final int videoFrames, final int videoDrops, final long totalFrames, final long totalBlocks) {
        return;
    }

    /**
     * Returned as-is, like getFlagMap; no code here writes to it.
     */
    public Map<String, Boolean> getStatusMap() {
        return statusMap;
    }

    private void initReserved() {
    }

    /**
     * Delegates releasing to the app provider, passing this application.
     */
    public void releaseSdk() {
        AppContext.getAppProvider().release(this);
    }
}
