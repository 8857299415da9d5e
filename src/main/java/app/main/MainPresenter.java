/*
 * Drives the main screen. It builds the navigation menu, maps menu ids to FunctionMode values and
 * back, and routes each incoming Intent to view.switchFunction. The routing covers page position,
 * VIP channel, door calls, video push, alarm box and push messages. Platform, account and update
 * queries go through the UpdateApi model, and each result comes back to a Handler or DHBaseHandler
 * that updates the view. The menu id numbers are shared by modeToMenuId and getModeByMenuPosition,
 * so both must change together. The constructor already calls the view through loadMenuItems.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.update.UpdateApi;
import app.update.UpdateRepository;

import event.EventNotifier;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.lechange.opensdk.LCOpenSDK_Api;
import com.mm.android.base.devicemain.MainNativationHelper;
import store.DeviceStore;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;

import push.PushIdHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import helper.ActivityHelper;
import util.CountryUtil;
import util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import sdk.AppContext;

import contract.MainPresenterContract;
import contract.MainView;

import router.RouteNavigator;

import constants.AccountConstants;

public class MainPresenter<T extends MainView, F extends UpdateApi> extends BasePresenter<T> implements MainPresenterContract {
    /**
     * Holds the mode last chosen through selectMenuItem; intent routing does not update it.
     */
    private MainNativationHelper.FunctionMode functionMode;
    private Context context;
    private F model;
    /**
     * Holds the menu position passed to selectMenuItem, not a menu id.
     */
    private int selectedId;
    /**
     * Order here is the order shown. moveMenuItem reorders it in memory, and only saveMenuItems
     * persists it.
     */
    private List<MenuItem> menuItems;



    /**
     * Converts the mode to a menu id, then searches the current list. For example, devicemanager
     * maps to id 3, which yields the position of id 3. The result is -1 when the mode has no id
     * (localfile, favorite) or the id is not in the list.
     */
    public int getMenuIndex(MainNativationHelper.FunctionMode functionMode) {
        return indexOfMenuId(modeToMenuId(functionMode));

    }

    /**
     * pos must be a valid index into menuItems, or get throws.
     */
    public int getMenuId(int pos) {
        return menuItems.get(pos).getId();
    }

    /**
     * The mode comes from the menu item's id, not its position. After a reorder, position 0 can be
     * any mode.
     */
    public void selectMenuItem(int position) {
        selectedId=position;
        functionMode = getModeByMenuPosition(position);
        mView.get().switchFunction(functionMode,null);
    }



    /**
     * Signs the password, switches the app provider to platform type 101 and the dcloud server,
     * then asks the model for user info. Success finishes the login. Failure restores platform
     * type 100 and the current server before telling the view.
     */
    @Override
    public void loginDcloud(String user, String password, String platform_area) {
        if(mView==null||mView.get()==null)
            return;
        String finalPassword = "";
        try {
            // HMAC-SHA256 output is 32 bytes, which Base64 encodes to exactly 44 characters, hence
            // the buffer size. The whole buffer becomes the string, and length is not read
            // afterwards.
            byte[] signature = new byte[44];
            int[] length = {0};
            // The HMAC is computed over the lowercase MD5 of the password, keyed by a fixed prefix
            // joined to the lowercase MD5 of the user name.
            String str = "HMAC_KEY_PLACEHOLDER" + MD5Helper.encode(user).toLowerCase();
            String passwordMD5 = MD5Helper.encode(password).toLowerCase();
            LCOpenSDK_Api.hmacSha256Base64Encrypt(str.getBytes("UTF-8"), passwordMD5.getBytes("UTF-8"),
                    signature, length);
            finalPassword = new String(signature, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A second encoding of the raw password, sent to fetchUserInfo alongside the HMAC form.
        String finalEncrypt = StringUtils.getAccountPasswd(password);
        LogUtil.d("updatePlatformToDcloud", "user:" + user);
        // Platform type, client info and server are switched before the request so the model call
        // targets dcloud. The failure branch below undoes all three.
        AppContext.getAppProvider().setPlatformType(101);
        AppContext.getAppProvider().initClientInfo(AppContext.getAppProvider().getHost(), "phone","", "", "",ActivityHelper.getVersionName(context),1);
        AppContext.getAppProvider().setServerInfo(AccountConstants.DCLOUD_ADDRESS, AccountConstants.DCLOUD_TOKEN);
        mView.get().showProgressDialog(R.string.upgrade_progress_tip, false);
        DHBaseHandler handler=new DHBaseHandler(mView){
            @Override
            protected void handleBusiness(Message msg) {
                // The progress dialog is hidden first so both outcomes dismiss it.
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    String pushId = PushIdHelper.getInstance().getPushId(context);
                    // Registers this device's push id with the new platform; the task result is
                    // not awaited.
                    new SendPushIdTask(OEMMoudle.instance().getSenderID(), pushId, AppContext.getAppProvider().getCurrentLanguage(), TimeUtils.getTimeOffset(), null).execute(new String[]{""});
                    mView.get().showToastInfo(R.string.upgrade_success);
                    EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.UPDATE_PLATFORM_ACTION));
                    UniUserInfo info = (UniUserInfo) msg.obj;
                    postLoginEvents(info);
                    // The device list is fetched with the account user name and token as they
                    // stand after the platform switch.
                    new DeviceListTask(context.getApplicationContext(), AppContext.getAccountProvider().getUsername(3), AppContext.getUserProvider().getToken(), null).execute(new String[]{""});
                } else {
                    BusinessException be = (BusinessException) msg.obj;
                    AppContext.getAppProvider().setPlatformType(100);
                    AppContext.getAppProvider().initClientInfo(AppContext.getAppProvider().getHost(), "phone", "", "", "",ActivityHelper.getVersionName(context),1);
                    AppContext.getAppProvider().setServerInfo(AppContext.getAppProvider().getCurrentServerAddress(), AppContext.getUserProvider().getToken());
                    // Error code 3 is reported as a wrong password. Any other code, or a null
                    // exception, goes to onUpgradePlatformFailed with the original credentials.
                    if(be!=null&&be.errorCode==3){
                        mView.get().showPasswordError(user,platform_area,context.getResources().getString(R.string.login_psw_error));
                    }else {
                        mView.get().onUpgradePlatformFailed(user, password, platform_area);
                    }
                }
            }
        };
        model.fetchUserInfo(user, finalPassword, finalEncrypt, platform_area,handler);
    }


    /**
     * The unchecked cast always creates an UpdateRepository. loadMenuItems runs here and calls
     * mView.get(), so the view reference must be live when the presenter is built.
     */
    public MainPresenter(T view) {
        super(view);
        context=AppContext.getAppProvider().getAppContext();
        model= (F) new UpdateRepository();




        loadMenuItems();

    }


    /**
     * The "first_login" preference starts false and is set true on the first call. Only that call
     * sends isFirstLogin true; every later login sends false.
     */
    private void postLoginEvents(UniUserInfo info) {
        boolean firstLogin = false;
        boolean isFirstLogin = PreferencesHelper.getInstance(context).getBoolean("first_login");

        if (!isFirstLogin) {
            PreferencesHelper.getInstance(context).set("first_login", true);
            firstLogin = true;
        }
        Bundle b = new Bundle();
        b.putBoolean("isFirstLogin", firstLogin);
        b.putString("serviceAddressInfo", info.getEntryUrl());
        // LoginSuccessEvent is posted before GoLoginSuccessEvent, which carries the bundle with
        // the entry URL.
        EventBus.getDefault().post(new LoginSuccessEvent(null));
        EventBus.getDefault().post(new GoLoginSuccessEvent(b));
    }

    /**
     * Returns -1 for any mode without a case here, such as localfile, favorite or user.
     * indexOfMenuId then also returns -1.
     */
    private int modeToMenuId(MainNativationHelper.FunctionMode functionMode) {
        int menuId=-1;
        switch (functionMode) {
            case preivew:
                menuId=1;
                break;
            case playback:
                menuId=2;
                break;
            case devicemanager:
                menuId=3;
                break;
            case cloud:
                menuId=9;
                break;
            case message:
                menuId=7;
                break;
            case door:
                menuId=101;
                break;
            case alarmbox:
                menuId=102;
                break;
        }
        return menuId;
    }
    /**
     * Linear search by id. It returns -1 when absent, for example id 9 when cloud storage is
     * filtered out of the menu.
     */
    private int indexOfMenuId(int menuId) {
        for (int i=0;i<menuItems.size();i++) {
            if (menuItems.get(i).getId()==menuId) return i;
        }
        return -1;
    }
    /**
     * Each raw map must hold Integer "id" and "image" and a non-null "title", or the casts and
     * toString throw. "selectedimg" is optional.
     */
    public void loadMenuItems() {
        List<Map<String, Object>> rawMenuItems = ActivityHelper.getMenuList(context);
        menuItems = new ArrayList<>();
        for (int i = 0; i < rawMenuItems.size(); i++) {
            MenuItem item = new MenuItem();
            item.id = (Integer) rawMenuItems.get(i).get("id");
            item.imageID = (Integer) rawMenuItems.get(i).get("image");
            item.title = rawMenuItems.get(i).get("title").toString();
            Object selectedImageID = rawMenuItems.get(i).get("selectedimg");
            if(selectedImageID!=null) {
                item.selectedImageId = (Integer) selectedImageID;            }
            // the cloud storage entry (id 9) is only shown when the OEM needs cloud storage
            if (OEMMoudle.instance().isNeedCloudStorage() || item.id != 9)
                menuItems.add(item);
        }
        // The saved configuration gets the built list and supplies the final one. Its result
        // replaces the contents in place, so the menuItems field keeps its list object.
        List<MenuItem> items =  DssConfigPreferencesUtils.getInstance(context).getMenuItemList(menuItems);
        menuItems.clear();
        menuItems.addAll(items);
        mView.get().showMenuItems(menuItems);
    }


    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * Looper thread. An unmatched version string fires neither version callback but still reaches
     * onPlatformStatusChecked.
     */
    @Override
    public void queryPlatformStatus(String appId, String token) {
        Handler h=new Handler(){

            @Override
            public void handleMessage(@NonNull Message msg) {
               if(mView==null||mView.get()==null)
                   return;
               if(msg.what==1){
                  String interfaceVersion = (String) msg.obj;
                   // The version string is compared case-insensitively against two fixed values.
                   if("202111032TG".equalsIgnoreCase(interfaceVersion)){
                       mView.get().onNewInterfaceVersion();
                   }else if("202111031QD".equalsIgnoreCase(interfaceVersion)){
                       mView.get().onLegacyInterfaceVersion();
                   }
                   // onPlatformStatusChecked runs 200 ms after the version callback. The view is
                   // checked again because it may be gone by then.
                   new Handler().postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           if(mView==null||mView.get()==null)
                               return;
                           mView.get().onPlatformStatusChecked(null);
                       }
                   },200);
               }else {
                   // On failure the status callback fires at once, with no version callback.
                   mView.get().onPlatformStatusChecked(null);
               }

            }
        };
        model.queryPlatformStatus(appId,token,h);
    }



    @Override
    public void queryAccountFlag(String appId,String token){
        // Only success reaches the view; a failed query is silently dropped.
        Handler h=new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                if(mView==null||mView.get()==null)
                    return;
                if(msg.what==1) {
                    Boolean flag = (Boolean) msg.obj;
                    mView.get().showAccountFlag(flag);
                }

            }
        };
        model.queryAccountFlag(appId,token,h);
    }

    @Override
    public void queryUpdatePlatform(String appId, String token) {
        // Like queryAccountFlag, only a successful result is shown.
        Handler h=new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                if(mView==null||mView.get()==null)
                    return;
               if(msg.what==1){
                   UpdatePlatformInfo info = (UpdatePlatformInfo) msg.obj;
                   mView.get().showUpdatePlatformInfo(info);
               }
            }
        };
        model.queryUpdatePlatform(appId,token,h);
    }

    /**
     * Does nothing without a stored token. The parameter context shadows the field.
     */
    @Override
    public void initRestApi(Context context) {
        String token = AppContext.getUserProvider().getToken();
        if(!TextUtils.isEmpty(token)) {
            // osVersion holds the app's client version, and factoryName holds the platform
            // release version.
            String osVersion = ActivityHelper.getVersionName(context);
            String factoryName = Build.VERSION.RELEASE;
            String phoneProduct = Build.BRAND;
            String age = "";
            String userName = AppContext.getAccountProvider().getUsername(3);
            // The SDK user id is "uuid\" followed by the account user name; the doubled backslash
            // is one literal backslash.
            LCSDK_RestApi.getInstance().init(AppContext.getAppProvider().getHost(), 1, "uuid\\" + userName, token);
            LCSDK_RestApi.getInstance().setClientUaInfo("phone", osVersion, factoryName, phoneProduct, age);

        }
    }

    /**
     * Moves one item by adjacent swaps, shifting the items between. For example, from 1 to 3 on
     * [A,B,C,D] gives [A,C,B,D], then [A,C,D,B]. Equal indices change nothing.
     */
    public void moveMenuItem(int from, int to) {
        if (from < to) {
            for (int i=from;i<to;i++)Collections.swap(menuItems,i,i+1);
        } else {
            for (int i=from;i>to;i--)Collections.swap(menuItems,i,i-1);
        }
    }

    /**
     * Saves through the view's context rather than the stored application context.
     */
    public void saveMenuItems() {
        DssConfigPreferencesUtils.getInstance(mView.get().getContextInfo()).setMenuItemList(menuItems);
    }

    /**
     * Skipped entirely when update checks are disabled. A local update ends at onUpgradeFinished
     * with no request. Otherwise the subscription is registered with addRxSubscription, and a
     * failed load shows null info.
     */
    @Override
    public void loadUpdateAndAd() {
        if(AppContext.getPreferenceProvider().isUpdateCheckDisabled()){
            return;
        }
        if(AppContext.getPreferenceProvider().isLocalUpdate()) {
            mView.get().onUpgradeFinished();
        }else {
            DHBaseHandler handler=new DHBaseHandler(mView){
                @Override
                protected void handleBusiness(Message msg) {
                    if (msg.what == 1) {
                        UpdateAndAdInfo info= (UpdateAndAdInfo) msg.obj;
                        mView.get().showUpdateAndAdInfo(info);
                    } else {
                        mView.get().showUpdateAndAdInfo(null);
                    }
                }
            };
            addRxSubscription(model.loadUpdateAndAd(handler));
        }
    }

    @Override
    public void clearLogoutData(Context context) {
        // Runs on a new thread, so callers return before the deletion and logout finish. The
        // captured context is the parameter, not the field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogHelper.i("blue", "onHandleLogout delete group",null);
                LogHelper.i("blue", "onHandleLogout delete message", null);
                List<DeviceEntity> deviceList = DeviceDao.getInstance(context,AppContext.getAccountProvider().getUsername(3)).getDeviceList();
                for (DeviceEntity entity:deviceList){
                    DeviceStore.getInstance().deleteById(entity.toDevice().getId());
                    // Push records for a device are keyed by its id plus 1000000; device 5, for
                    // example, uses 1000005.
                    PushManager.instance().delPushByDeviceId(entity.getId()+1000000);
                }
                LogHelper.i("blue", "onHandleLogout logout", null);
                ToastUtil.logout(context);
                // The database helper is cleared last, after the device list has been read from
                // it.
                DatabaseHelper.clearHelper();
            }
        }).start();
    }

    /**
     * Routes in a fixed order: a "mainPageData" bundle, then the VIP flag, then the "source" code
     * (9, 8, 11, 10), then the push flags. Each branch switches once and stops.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent==null){
            return;
        }
        Bundle bundle=intent.getBundleExtra("mainPageData");
        if(bundle!=null){
            // Position defaults to "0". A non-numeric value leaves pos at 0, and -1 means stay on
            // the current page.
            String position = bundle.getString("position", "0");
            int pos=0;
            if(!TextUtils.isEmpty(position)){
                try {
                    pos = Integer.parseInt(position);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (pos == -1) {
                return;
            }
            // pos is matched against FunctionMode ordinals. An unknown ordinal falls back to
            // preivew.
            MainNativationHelper.FunctionMode functionMode = getModeByOrdinal(pos);
            mView.get().switchFunction(functionMode, bundle);
            return;
        }
        if (intent.getBooleanExtra("VIP", false)) {
            int channelId = intent.getIntExtra("channelId", -1);
            int channelNum = intent.getIntExtra("channelNum", 0);
            String deviceName = intent.getStringExtra("deviceName");
            String channelName = intent.getStringExtra("channelName");
            // The channel label becomes "device - channel". A missing extra shows up as "null" in
            // the text.
            channelName = deviceName + " - " + channelName;
            Bundle b = new Bundle();
            b.putInt("channelId", channelId);
            b.putInt("channelNum", channelNum);
            b.putString("textName", channelName);
            b.putBoolean("VIP", true);
            mView.get().switchFunction(MainNativationHelper.FunctionMode.preivew, b);
            return;
        }
        int source = intent.getIntExtra("source", 0);
        // Door call. NoAnswerCall is cleared on the intent so a later dispatch of the same intent
        // reads false.
        if (source== 9) {
            boolean noAnswerCall = intent.getBooleanExtra("NoAnswerCall", true);
            Bundle call = intent.getExtras();
            if (noAnswerCall) {
                intent.putExtra("NoAnswerCall", false);
            }
            mView.get().switchFunction(MainNativationHelper.FunctionMode.door, call);
        } else if (source == 8) {
            // 视频推送
            boolean noAnswerCall = intent.getBooleanExtra("NoAnswerCall", true);
            Bundle call = intent.getExtras();
            if (noAnswerCall) {
                // 进入视频推送播放界面
                long time = intent.getLongExtra("msg_notify_time", -1);
                // 判断该视频推送是否保持在30s内
                if (time != -1 && (System.currentTimeMillis() - time) <= 30 * 1000) {
                    String msgVideo = intent.getStringExtra("msg");
                    RouteNavigator
                            .getInstance()
                            .build("/DMSSPlayModule/activity/ DoorCallingActivity")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)// 加入任务栈
                            .withInt("source", 8)
                            .withBoolean("type", true)
                            .withString("msg", msgVideo)
                            .withBoolean("NoAnswerCall", true)
                            .navigation();

                } else {
                    mView.get().switchFunction(MainNativationHelper.FunctionMode.door, call);
                }

            } else {
                //  进入到消息界面
                mView.get().switchFunction(MainNativationHelper.FunctionMode.message, call);
            }
        } else if (source == 11) {
            // The looked-up device is put in the bundle even when none matches box_id.
            int id = intent.getIntExtra("box_id", -1);
            Device alarmBoxInfo = DeviceManager.instance().getDeviceByID(id);
            Bundle b = new Bundle();
            b.putSerializable("alarmBoxInfo", alarmBoxInfo);
            mView.get().switchFunction(MainNativationHelper.FunctionMode.alarmbox, b);
        } else if (source == 10) {
            mView.get().switchFunction(MainNativationHelper.FunctionMode.message, intent.getExtras());
        } else {
            // pushType defaults to 2, and an unanswered call forces it to 3 before the message is
            // parsed.
            if (intent.getBooleanExtra("type", false)) {
                NotificationExtKt.cancelNotificationById(mView.get().getContextInfo(), ActivityHelper.getNotificationId(mView.get().getContextInfo()));
                String msg = intent.getStringExtra("msg");
                int pushType = intent.getIntExtra("pushType", 2);
                boolean noAnswerCall = intent.getBooleanExtra("NoAnswerCall", false);
                if (noAnswerCall) {
                    pushType = 3;
                }
                handlePushMessage(msg, pushType);
            } else if (intent.getBooleanExtra("sys_push", false)) {
                // 系统消息推送
                mView.get().switchFunction(MainNativationHelper.FunctionMode.user, null);
                // Switches to the user page first, then fires the sysnotify event 300 ms later.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        new EventNotifier("display_sysnotify_config").notifyEvent();
                    }
                }, 300);
                // Removing the extra stops the same intent from triggering the system push again.
                intent.removeExtra("sys_push");
            } else {
                mView.get().switchFunction(MainNativationHelper.FunctionMode.preivew, null);
            }
            // "type" is removed in every branch of this fallback, so re-dispatching the intent
            // ends on preview.
            intent.removeExtra("type");
        }
    }

    /**
     * msg is a "::"-separated record that needs at least 8 fields (index 7 is the id). Any parse
     * or index failure is caught and falls through to checkSdCardAndPush.
     */
    private void handlePushMessage(String msg, int pushType) {
        try {
            SharedPreferences sharePreferences = mView.get().getContextInfo().getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
            String[] msgs = msg.split("::");
            String id= msgs[7];
            // Sets the second-to-last field to "1". For example, "a::b::c::d::e::f::g::h::0::z"
            // becomes "a::b::c::d::e::f::g::h::1::z" after rejoining.
            msgs[msgs.length-2]="1";
            StringBuilder refreshMsg=new StringBuilder();
            for (int i = 0; i < msgs.length; i++) {
                refreshMsg.append(msgs[i]);
                refreshMsg.append("::");
            }
            // Drops the trailing "::" that the loop appends after the last field.
            refreshMsg.delete(refreshMsg.length() - "::".length(), refreshMsg.length());
            String refreshedMsg=refreshMsg.toString();
            SharedPreferences.Editor shareEdit = sharePreferences.edit();
            // A missing "first" key means nothing is stored yet. The first message goes under key
            // "0" and seeds the first/last counters; later ones are keyed by the id field.
            if (sharePreferences.getInt("first", -1) == -1) {
                shareEdit.putString(String.valueOf(0), refreshedMsg);
                shareEdit.putInt("first", 0);
                shareEdit.putInt("last", 1);
            } else {
                if (sharePreferences.getString(id, null) == null) {
                    shareEdit.putString(id , refreshedMsg);
                } else {
                    shareEdit.putString(id , refreshedMsg);
                }

            }
            // The edits are committed only when field 1 parses below 1000000; otherwise they are
            // discarded.
            if (Integer.parseInt(msgs[1])<1000000)shareEdit.commit();
            String msgType= msgs[3];
            // These five message types open the message page directly and skip the SD card check.
            if (msgType.equals("BatteryLowPower")
                    ||msgType.equals("AlarmBoxAlarm")
                    ||msgType.equals("StorageNotExist")
                   || msgType.equals("StorageLowSpace")
                    || msgType.equals("StorageFailure")
            ) {
                openPushMessage(Integer.parseInt(msgs[1]), msgs[0]);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkSdCardAndPush(msg, pushType);
    }


    /**
     * Only the isPushEvent flag reaches the message page; the channel number and message text are
     * not put in the bundle.
     */
    private void openPushMessage(int channelNumber, String msg) {
        Bundle call = new Bundle();
        call.putBoolean("isPushEvent",true);
        mView.get().switchFunction(MainNativationHelper.FunctionMode.message,call);
    }

    /**
     * Only pushType 0 checks the SD card. A failed check shows a toast but still navigates, with
     * isGoToPushTab false.
     */
    private void checkSdCardAndPush(String msg, int pushType) {
        boolean sdCardChecked = true;
        if (pushType == 0 && !SDCardUtil.checkSDCard()) {
            sdCardChecked = false;
            mView.get().showToastInfo(R.string.common_msg_sdcard_full, Toast.LENGTH_SHORT);

        }
        goToPushMessage(sdCardChecked, msg, pushType);
    }


    /**
     * CountryUtil.update runs before the switch. "usca" is set only when the OEM does not need a
     * cloud account.
     */
    private void goToPushMessage(boolean sdCardChecked, String msg, int pushType) {
        Bundle b=new Bundle();
        b.putBoolean("isPushEvent",true);
        b.putBoolean("isGoToPushTab", sdCardChecked);
        b.putString("msg", msg);
        b.putInt("pushType", pushType);
        CountryUtil.update(mView.get().getContextInfo());
        if (!OEMMoudle.instance().isNeedCloudAccount()){
            b.putBoolean("usca", true);
        }
        mView.get().switchFunction(MainNativationHelper.FunctionMode.message, b);
    }

    /**
     * Linear scan of the enum values. Any position without a matching ordinal, such as 99, yields
     * preivew.
     */
    public MainNativationHelper.FunctionMode getModeByOrdinal(int pos) {
        MainNativationHelper.FunctionMode mode = MainNativationHelper.FunctionMode.preivew;
        for (MainNativationHelper.FunctionMode m : MainNativationHelper.FunctionMode.values()) {
            if (m.ordinal() == pos) {
                mode = m;
                break;
            }
        }

        return mode;
    }

    /**
     * Inverse of modeToMenuId, plus localfile (4) and favorite (6). An unknown id yields preivew,
     * and pos must be a valid index.
     */
    public MainNativationHelper.FunctionMode getModeByMenuPosition(int pos) {
        int id = menuItems.get(pos).getId();
        MainNativationHelper.FunctionMode mode = MainNativationHelper.FunctionMode.preivew;
        switch (id) {
            case 1:
                mode = MainNativationHelper.FunctionMode.preivew;
                break;
            case 2:
                mode = MainNativationHelper.FunctionMode.playback;
                break;
            case 3:
                mode = MainNativationHelper.FunctionMode.devicemanager;
                break;
            case 9:
                mode = MainNativationHelper.FunctionMode.cloud;
                break;
            case 7:
                mode = MainNativationHelper.FunctionMode.message;
                break;
            case 4:
                mode=MainNativationHelper.FunctionMode.localfile;
                break;
            case 6:
                mode=MainNativationHelper.FunctionMode.favorite;
                break;
            case 101:
                mode= MainNativationHelper.FunctionMode.door;
                break;
            case 102:
                mode=MainNativationHelper.FunctionMode.alarmbox;
                break;
        }
        return mode;
    }

    @Override
    public void clearModelCache() {
        // Passes the application context captured in the constructor, not the view's context.
        model.clearCache(context);
    }
}
