/*
 * Shared constants: intent extra and bundle keys, numeric type and status codes, event name
 * strings, accessory type and model strings, and server address strings, grouped into nested
 * interfaces, classes and enums by screen or feature. No logic runs here beyond field
 * initialisers. Other code reads these values so that the writer and the reader of an extra or a
 * code agree on one spelling. Fields in the nested interfaces are implicitly public, static and
 * final, while several top-level fields are plain static and therefore not compile-time constants.
 * Equal values appear under different names in several groups, so each group should be read only
 * in its own context.
 */
package com.mm.android.mobilecommon.utils;

/**
 * Only static fields and nested types, with no instance state, so everything is reached through
 * static references such as AppConstant.ArcDevice.ARC_TYPE.
 */
public class AppConstant {
    //device sn
    public static String DEVICE_SN = "device_sn";
    /**
     * Device type codes run from 1 to 7 here and continue with ARC_CAMERA_TYPE = 8 further down,
     * so one int names one kind. These fields are not final, so they are not compile-time
     * constants: they cannot serve as switch case labels, and any code can reassign them at run
     * time.
     */
    public static int DB10_TYPE = 1;
    public static int IPC_TYPE = 2;
    public static int NVR_TYPE = 3;
    public static int HUB_TYPE = 4;
    public static int DB11_TYPE = 5;
    public static int DS11_TYPE = 6;
    public static int ARC_TYPE = 7;

    /**
     * TelTeleConfigList.ACTION_INTENT_DEVICE holds the same text "device", while
     * ArcConstant.DEVICE holds "device_arc". An extra stored under either of the first two keys is
     * therefore found under the other.
     */
    public static String DEVICE = "device";
    /**
     * Unlike the non-final keys around it, this one is final, so it is inlined at compile time and
     * can be used wherever a constant expression is required.
     */
    public static final String ACTIVITY_TYPE = "activity_type";
    public static String BUNDLE_KEY = "BUNDLE_KEY";

    //分享列表
    public static final String AUTHORITY_HARDISK = "MHardisk";
    //设备磁盘配置
    public static final String AUTHORITY_STORE_CONFIG = "AuthStoreCfg";
    //通知
    public static final int ALARM_NOTIFY_ID = 2001;

    /**
     * Continues the device type run above (1 to 7). A new type needs a value not yet taken, 9 or
     * higher, to stay distinct.
     */
    public static int ARC_CAMERA_TYPE = 8;

    // 升级页面
    public static String CLOUD_UPGRADE = "cloud_upgrade";

    // 直接登录 or 第三方登录
    public static final int USER_TYPE_EASY4IP = 0;
    /**
     * The two login kinds differ only by value, 0 for direct login and 1 for the third-party path.
     */
    public static final int USER_TYPE_FACEBOOK = 1;

    public static final String SAVE_LOG_SAME_ONE_DAY = "save_log_same_one_day";

    /**
     * GATE_AREA and GATE_DETECTOR both equal 1, so a lone int cannot tell them apart. Each one
     * only has meaning where the surrounding code already says whether an area or a detector is
     * meant.
     */
    public static final int GATE_AREA = 1;
    public static final int GATE_DETECTOR = 1;

    // 告警消息类型
    public static final String PUSH_TYPE_MOTION_DETECT = "motionDetect";//移动侦测
    /**
     * Push type values are matched as exact, case-sensitive text, and their capitalisation is
     * mixed. "VideoMotion" starts upper case while the others start lower case, and the human
     * detection value is "headerDetect".
     */
    public static final String PUSH_TYPE_ALARM_LOCAL = "alarmLocal";//本地告警
    public static final String PUSH_TYPE_ALARM_PIR = "alarmPIR";//人体感应
    public static final String PUSH_TYPE_HUMAN_DETECT = "headerDetect";//人类检测
    public static final String PUSH_TYPE_MOBILE_DETECT = "mobileDetect";//移动检测
    public static final String PUSH_TYPE_VIDEO_MOTION = "VideoMotion";//视频告警

    // 本地列表播放
    public static final int PER_PAGE_SIZE = 10;
    /**
     * Two paging bases coexist: PAGE_START counts the first page as 1 and PAGE_START_FROM_ZERO
     * counts it as 0. With PER_PAGE_SIZE = 10, page 1 means items 1 to 10 under the first base but
     * items 11 to 20 under the second, so a request must use the base its receiver expects.
     */
    public static final int PAGE_START = 1;
    public static final int PAGE_START_FROM_ZERO = 0;

    /**
     * Caps the remembered history list at 6 records.
     */
    public static final int MAX_HISTORY_RECORDS = 6;

    //正式环境
    public static final String MCCS_URL_ADDRESS = "https://mccs.appvendor.example";
    //测试环境
    public static final String MCCS_URL_ADDRESS_TEST = "https://mccs-app-testing.devvendor.example";

    /**
     * A static nested class holding one key, so it is referenced without any AppConstant instance.
     */
    public static class APPHomeFragment {
        public static final String DEVICES_LIST = "DEVICES_LIST";
    }

    /**
     * From here on, interface fields are implicitly public static final. Unlike the plain
     * top-level fields they are compile-time constants and can be used in switch labels.
     */
    public interface Play {
        int OPEN_ENCRYPT_MODE = 1;
    }

    /**
     * DEVICE here ("device_arc") hides the top-level DEVICE ("device") inside this interface. Code
     * elsewhere must write ArcConstant.DEVICE to get this one. LAN, Wifi and SIMCard are exact,
     * case-sensitive values.
     */
    public interface ArcConstant {
        String DEVICE = "device_arc";
        String DEFENCE = "defence";
        String LAN = "LAN";
        String WIFI = "Wifi";
        String SIM_CARD = "SIMCard";
    }

    /**
     * The constant names are lowercase, so name() and valueOf() use exactly "playback" and
     * "preview". Ordinals follow declaration order (playback 0, preview 1), so reordering changes
     * any value derived from ordinal().
     */
    public enum ViewType {
        playback,
        preview
    }

    /**
     * Ordinals are 0, 1 and 2 in declaration order. valueOf() is case-sensitive and throws
     * IllegalArgumentException for any other text, including "unknown" in lower case.
     */
    public enum Defence {
        defence, unDefence, unKnown
    }

    public interface PlayBack {
        /**
         * Caps one record query at 30 entries. The range string below is built from this value, so
         * changing it changes both.
         */
        int DEVICE_RECORDS_ONECE_MAX_QUERY_NUM = 30;
        /**
         * A concatenation of constants, so it is itself a compile-time constant: with the 30 above
         * it reads "1-30".
         */
        String DEVICE_RECORDS_ONECE_MAX_QUERY_RANGE = "1-" + DEVICE_RECORDS_ONECE_MAX_QUERY_NUM;
    }

    /**
     * Keys shared by the code that starts a screen and the screen that reads the extras. Both
     * sides should use these fields rather than literals, because some values, such as
     * "deviecVersion", are spelled differently from their field names, and a retyped literal would
     * miss the extra.
     */
    public interface IntentKey {
        //通道号
        String CHANNEL_NUM = "channelNum";
        //设备SN
        String DEV_SN = "devSN";
        //设备版本
        String DEVICE_VERSION = "deviecVersion";
        //是否是从播放器进来的(显示视频源变更页面)
        String IS_FROM_PLAY = "isFromPlay";
        //本地图片
        String IS_LOCAL_PIC = "isLocalPic";
        //选择的服务地址
        String SERVICE_ADDRESS_INFO = "serviceAddressInfo";
        //是否是从注册进入的登录
        String IS_REGISTER = "isRegister";
        //登录方式
        String LOGIN_STYLE = "LoginStyle";
        /**
         * Keys in this group mix lower camel case ("logoutMsg") with upper camel case
         * ("LoginStyle") and snake case, so values must be copied exactly.
         */
        String LOGOUT_MSG = "logoutMsg";
        //是否跳到注册页面
        String IS_GO_REGISTER = "is_go_register";
        //是否第一次登录
        String IS_FIRST_LOGIN = "isFirstLogin";

        /**
         * Snake case, unlike most keys around it. Bundle lookups compare keys exactly, so the
         * underscore form must be kept.
         */
        String MUST_REGISTER_DCLOUD = "must_register_dcloud";

        /**
         * Percent and status travel under two separate keys. Their values spell "upgrade" even
         * though the field names do not.
         */
        String UPGREDE_PERCENT = "upgradePercent";

        String UPGREDE_STATUS = "upgradeStatus";
    }

    /**
     * Several values keep their own spellings, for example "upTpMaxixumWrongTimes". A flow that
     * checks one of these strings should compare against the field, not a retyped literal.
     */
    public interface Finferprint {
        //跳转到账号安全页面
        String GOTO_ACCOUNT_SAFETY = "gotoAccountSafety";
        //跳转到使用密码登录页面
        String GOTO_USE_PWD_LOGIN = "gotoUsePwdLogin";
        //校验时取消按钮
        String CANCLE_VERIFY_FINGERPRINT = "cancleVerifyFingerprint";
        //去设置触发校验指纹
        String TRY_AGAIN = "tryAgain";
        //指纹校验超过最大次数
        String UP_TO_MAXIXUM_WRONG_TIMES = "upTpMaxixumWrongTimes";
        //校验指纹
        String VERIFY_FINGERPRINT = "verifyFingerprint";
        //开启指纹
        String OPEN_FINGERPRINT = "openFingerprint";
        //没开启则不需要提示是否校验
        String NOT_OPEN_FINGERPRINT = "notOpenFingerprint";
        //关闭指纹
        String CLOSE_FINGERPRINT = "closeFingerprint";
        //点击我知道了
        String I_KNOW = "iKnow";
        //可以去设置
        String SETTING_FINGERPRINT = "settingFingerprint";
        //如果开启本地服务后，出现点击返回键，消除cloud本地服务的指纹校验
        String DISMISS_DIALOG = "dismissDialog";
        //客户端未开启指纹锁，提示去设置-安全与隐私-指纹解锁
        String SHOW_SETTING_ACCOUNT_TIP = "showSettingAccountTip";

        String CHECK_FINGERPRINT_ENROLLED = "checkFingerprintEnrolled";
    }

    /**
     * Six distinct snake-case strings, so equals() can tell any of them apart.
     */
    public interface StartDefaultViewSetting {
        String DEFAULT_VIEW_ACTIVITY_RESULT_DEFAULT_VIEW_NAME = "default_view_activity_result_default_view_name";
        String DEFAULT_VIEW_HOME = "default_view_home";
        String DEFAULT_VIEW_PREVIEW = "default_view_preview";
        String DEFAULT_VIEW_ALARM = "default_view_alarm";
        String DEFAULT_VIEW_DOOR = "default_view_door";
        String DEFAULT_VIEW_DOOR_ACCESS = "default_view_door_access";
    }

    /**
     * Five distinct environment strings in mixed case with underscores. Each must be matched with
     * its exact capitalisation.
     */
    public interface DevelopMode {
        String DEBUG_DCLOUD_ONLINE_ENV = "Debug_Dcloud_Online_Env";
        String DEBUG_DCLOUD_TEST_ENV = "Debug_Dcloud_Test_Env";
        String DEBUG_DCLOUD_E2E_ENV = "Debug_Dcloud_E2E_Env";
        String DEBUG_DCLOUD_DEV_ENV = "Debug_Dcloud_Dev_Env";
        String DEBUG_P2P_ONLINE_ENV = "Debug_P2P_Online_Env";

    }

    /**
     * Three separate keys for a help page's title, type and keyword.
     */
    public interface WebView {
        String WEB_HELP_DOCUMENT_TITLE = "webHelpDocumentTitle";
        String WEB_HELP_DOCUMENT_TYPE = "webHelpDocumentType";
        String WEB_HELP_DOCUMENT_KEYWORD = "webHelpDocumentKeyword";
    }

    /**
     * These paths are already percent-encoded. Passing them through a URL encoder again would turn
     * each % into %25 and break the address, so they are used as they are.
     */
    public interface WebViewURL {
        String PSERSON_INFO_COLLECT_URL = "https://webview.appvendor.example/test/DMSS%E4%B8%AA%E4%BA%BA%E6%94%B6%E9%9B%86%E6%B8%85%E5%8D%95.pdf";
        String THIRD_PART_INFO_COLLECT_URL = "https://webview.appvendor.example/test/DMSS%E7%AC%AC%E4%B8%89%E6%96%B9%E4%BF%A1%E6%81%AF%E5%85%B1%E4%BA%AB%E6%B8%85%E5%8D%95.pdf";
        String UPnP_HELP_URL = "https://webview.appvendor.example/test/UPnP%E8%AF%B4%E6%98%8E.pdf";
        String DDNS_HELP_URL = "https://webview.appvendor.example/test/DDNS%E8%AF%B4%E6%98%8E.pdf";
    }


    //关键字搜索
    public interface HelperSearch {
        /**
         * The value "helperSearchKeyword" is not spelled like the field name, so refer to the
         * field rather than retyping either form.
         */
        String HELPER_SEARCH_KEYWORLD = "helperSearchKeyword";
    }

    /**
     * Four distinct keys. The NETSDK_RESET_DEVICE_PWD_BEAN value starts with an upper-case letter,
     * unlike the other three.
     */
    public interface DeviceKeyManager {
        String ADD_DEVICE_KEY = "addDeviceKey";
        String RESET_DEVICE_KEY = "resetDeviceKey";
        String NETSDK_RESET_DEVICE_PWD_BEAN = "NesSDKResetDevicePwdBean";
        String LOCAL_NETWORK_MODE = "localNetworkMode";
    }

    /**
     * Result kinds are -1 for a channel, 1 for a device and 2 for history. 0 is not used, so a
     * zero value matches none of them.
     */
    public interface HomeDeviceSearch {
        int SEARCh_RESULT_CHANNEL = -1;
        int SEARCh_RESULT_DEVICE = 1;
        int SEARCh_RESULT_HISTORY = 2;
    }

    /**
     * Request code 10000, distinct from the 100 and 101 codes in CheckTool, so a shared result
     * handler can tell them apart.
     */
    public interface DoorQuickResponse {
        int REQUEST_CODE_ADD_CUSTOM_RESPONSE = 10000;
    }

    //秘钥生成规则
    public interface CheckTool {
        /**
         * A string key, while the two request codes below are ints. 100 and 101 differ, so a
         * result can be matched to the scan that produced it.
         */
        String TOOL_PWD_RESET = "TOOL_PWD_RESET";
        //检测的时候扫描快照
        int CAPTUER_REQUEST_RELATE_CODE = 100; //绑定房主的扫描

        int CAPTUER_REQUEST_RESET_CODE = 101; //加挂设备的扫描
    }


    /**
     * RESET_PWD ("newResetPwd") and OLD_METHOD_RESET_PWD ("resetPwd") are distinct values, one for
     * each reset route.
     */
    public interface RelateDeviceList {
        String RELATE_DEVICE = "relateDevice";
        String RESET_PWD = "newResetPwd";
        String OLD_METHOD_RESET_PWD = "resetPwd";
    }


    /**
     * The mode values start with a capital letter. equals() is case-sensitive, so "panic" would
     * not match.
     */
    public interface ArcPartSingleButton {
        String OPERATION_MODE_PANIC = "Panic";//急救
        String OPERATION_MODE_CONTROL = "Control";//控制
    }

    /**
     * ACTION_INTENT_DEVICE holds "device", the same text as the top-level DEVICE. Most TYPE_*
     * values are lower snake case, but TYPE_BLIND_INFO ends in "Info" with a capital, so copy it
     * exactly.
     */
    public interface TelTeleConfigList {
        String ACTION_INTENT_DEVICE = "device";
        String TYPE_LIGHT_CONFIG = "type_light_config";
        String TYPE_MOTION_ALARM = "type_motion_alarm";
        String TYPE_NET_ALARM = "type_net_alarm";
        String TYPE_IPC_OUT_SIDE_ALARM = "type_ipc_out_side_alarm"; //告警输出
        String TYPE_IPC_OUT_LINE_ALARM = "type_ipc_out_line_alarm"; //音频输出
        String TYPE_ALARM_BOX = "type_alarm_box"; //外部告警输出设置
        String TYPE_ALARM_BOX_IN = "type_alarm_box_in"; //告警输入
        String TYPE_LINKAGE_TIME_SECTION = "type_linkage_time_section";  //时间段


        //遮挡报警
        String TYPE_BLIND_INFO = "type_blind_Info";

        /**
         * type_motion_alarm  移动检测
         * type_net_alarm   网络流量
         * type_ipc_out_side_alarm 告警输出
         * type_ipc_out_line_alarm 音频输出
         * type_linkage_time_section 联动时间段
         */
        //移动侦测的信息
        String TYPE_MOTION_INFO = "type_motion_info";

    }


    /**
     * The enable states are kept as the strings "0", "1" and "2", not as ints. They must be
     * compared with equals() against text; the int 0 or the char '0' will not match.
     */
    public interface ArcPartOutAlarmPage {
        String ENABLE_CONFIG_OPEN = "0";
        String ENABLE_CONFIG_EXCLUDE_DISMANTLE = "1";
        String ENABLE_CONFIG_CLOSE = "2";


        /**
         * Power status codes are 0 disconnected, 1 connected and 2 unknown. A code outside 0 to 2
         * matches none of them.
         */
        int EXTERNAL_POWER_STATUS_CONNECT = 1;
        int EXTERNAL_POWER_STATUS_DISCONNECT = 0;
        int EXTERNAL_POWER_STATUS_UNKNOW = 2;

        /**
         * Switch state 1 means open and 0 means closed, the same numbers as the connected and
         * disconnected power states above.
         */
        int EXTERNAL_POWER_SWITCH_OPEN = 1;
        int EXTERNAL_POWER_SWITCH_CLOSE = 0;

        /**
         * The signal levels skip 2: auto is 0, low is 1 and high is 3. A value of 2 therefore
         * matches none of them.
         */
        int RSSI_AUTO = 0;
        int RSSI_LOW = 1;
        int RSSI_HIGH = 3;

        /**
         * Priorities run from 1 to 3, so 0 matches none of them.
         */
        int WIFI_PRIORITY_PRIMARY = 1;
        int WIFI_PRIORITY_SECONDARY = 2;
        int WIFI_PRIORITY_ONLY = 3;

        /**
         * Volumes rise from 1 (low) to 3 (high), so a larger number means a louder level.
         */
        int BEEP_VOLUME_LOW = 1;
        int BEEP_VOLUME_MID = 2;
        int BEEP_VOLUME_HIGH = 3;

    }

    /**
     * Event name strings. Several values differ from their field names: ADD_DEVICE_REMINDER_CANCEL
     * holds "addDeivceReminderCancel" and FORGET_FORGETPWD_CLICK holds "forgetClickPwdClick".
     * Search by value when tracing an event.
     */
    public interface FlurryKey {
        /**
         * 登录模块的部分功能
         * loginClickFacebook:点击Facebook登录
         * loginClickPwdVisible:点击密码可见性
         */
        //登录页面的事件
        String LOGIN_FACEBOOK_CLICK = "loginClickFacebook";
        String LOGIN_PWD_VISIBLE_CLICK = "loginClickPwdVisible";

        /**
         * 忘记密码：
         * forgetAccountDuration：账户输入时长
         * forgetCodeDuration：验证码输入时长
         * forgetPwdDuration:重置密码时长
         * forgetClickBack：退出RestPwdActivity
         * forgetClickLogin：点击login
         * forgetClickPwdClick：点击忘记密码
         * forgetClickCodeResend：重新发送验证码
         */
        //忘记秘密页面的事件
        String FORGET_CODE_RESEND_CLICK = "forgetClickCodeResend";
        /**
         * These fields appear in a different order from the block comment above, so match the two
         * by value, not by position.
         */
        String FORGET_LOGIN_CLICK = "forgetClickLogin";
        String FORGET_BACK_CLICK = "forgetClickBack";
        String FORGET_ACCOUT_DURATION = "forgetAccountDuration";
        String FORGET_PWD_DURATION = "forgetPwdDuration";
        String FORGET_CODE_DURATION = "forgetCodeDuration";
        String FORGET_FORGETPWD_CLICK = "forgetClickPwdClick";


        /**
         * 账号注册:
         * registerCodeDuration：验证码输入
         * registerEmailDuration：邮箱输入
         * registerPwdDuration：密码输入
         */
        //注册页面的事件
        String REGISTER_BACK_CLICK = "registerClickBack";
        /**
         * REGISTER_BACK_CLICK and the three click values in this group are not listed in the block
         * comment above, which names only the three duration events.
         */
        String REGISTER_CODE_DYRATION = "registerCodeDuration";
        String REGISTER_EMAIL_DURATION = "registerEmailDuration";
        String REGISTER_PWD_DURATION = "registerPwdDuration";
        String REGISTER_CODE_RESEND_CLICK = "registerClickCodeResend";
        String REGISTER_LOGIN_CLICK = "registerClickLogin";
        String REGISTER_REGISTER_CLICK = "registerClick";

        /**
         * 绑定设备流程
         */
        //添加设置页面事件
        String ADD_DEVICE_CLICK_SUMMER_TIME = "addDeviceClickSummerTime";
        /**
         * Every add-device value begins with "addDevice" except ADD_DEVICE_REMINDER_CANCEL, so a
         * prefix search for this group misses that one.
         */
        String ADD_DEVICE_CLOSE_TIME_ZONE_PAGE = "addDeviceCloseTimeZonePage";
        String ADD_DEVICE_NOT_SET_WIFI = "addDeviceNotSetWifi";
        String ADD_DEVICE_SCAN_CODE_DURATION = "addDeviceScanCodeDuration";
        String ADD_DEVICE_DEVICE_PWD_DURATION = "addDeviceDevicePwdDuration";
        String ADD_DEVICE_SET_RESERVE_EMAIL = "addDeviceSetReserveEmail";
        String ADD_DEVICE_SET_TIME_ZONE = "addDeviceSetTimeZone";
        String ADD_DEVICE_BINDING_DURATION = "addDeviceBindingDuration";
        String ADD_DEVICE_CLICK_CENTER = "addDeviceClickCenter";
        String ADD_DEVICE_CLICK_RIGHT_CORNER = "addDeviceClickRightCorner";
        String ADD_DEVICE_SET_PHONE_WIFI = "addDeviceSetPhoneWifi";
        String ADD_DEVICE_SET_DEVICE_WIFI = "addDeviceSetDeviceWifi";
        String ADD_DEVICE_RESET_DEVICE_WIFI = "addDeviceResetDeviceWifi";
        String ADD_DEVICE_CONFIG_DEVICE_NET_DURATION = "addDeviceConfigDeviceNetDuration";
        String ADD_DEVICE_CLICK_LIVEPREVIEW = "addDeviceClickLivePreview";
        String ADD_DEVICE_CANCEL_ADD = "addDeviceCancelAdd";
        String ADD_DEVICE_REMINDER_CONFIRM = "addDeviceReminderConfirm";
        String ADD_DEVICE_REMINDER_CANCEL = "addDeivceReminderCancel";
        String ADD_DEVICE_MANUAL_INPUT_SN = "addDeviceManualInputSN";
        String ADD_DEVICE_CLICK_DEFAULT_SET = "addDeviceClickDefaultSet";

        /**
         * 设备设置：
         * devSettingClearRegion：清除移动侦测布防区域
         * devSettingSetupRegion：绘制移动侦测布防区域
         * devSettingFormatDevLocalStorary：格式化设备本地存储
         * devSettingCheckCloudStorage：开启或关闭云存储
         * devSettingSaveCloudStoragyPwd：保存云存储秘钥
         * devSettingCloseCloudStoragyNoPwd：关闭无秘钥云存储
         * devSettingOpenCloudStoragyNoPwd：开启无秘钥云存储
         * devSettingClickAlarmLocal：本地存储告警
         * devSettingSaveDevNewWIFI：保存设备wifi
         * devSettingSetDevName：设置设备名称
         * devSettingSetDevNewPwd：设置设备登陆密码
         * devSettingOpenDevLocalStorage：开启设备本地存储
         * devSettingSetTimezone：设置时区
         * devSettingOpenDaylightSaveTime：开启夏令时
         * devSettingSetDaylightSaveTime：设置夏令时时间段
         * devSettingClickDevUpgrade：版本升级
         * devSettingDeleteDev：删除设备
         * devSettingSetChannelName：设置通道名称
         * devSettingPicRotation：画面旋转
         * devSettingAddSharingUser：添加分享用户
         * devSettingDeleteSharingUser：删除分享用户
         * devSettingSetCoverAlbum：选择相册设置封面
         * devSettingSetCoverPhotograph:拍照设置封面
         * devSettingDragRegion：拖拽绘制布防区域
         */
        //设备设置页面的事件
        String DEV_SETTING_DELETE_SAHRE_USER = "devSettingDeleteSharingUser";
        /**
         * These fields run largely in reverse order of the list in the block comment above, so
         * match them by value.
         */
        String DEV_SETTING_ADD_SHARE_USER = "devSettingAddSharingUser";
        String DEV_SETTING_PIC_ROTATION = "devSettingPicRotation";
        String DEV_SETTING_SET_CHANNEL_NAME = "devSettingSetChannelName";
        String DEV_SETTING_DELETE_DEV = "devSettingDeleteDev";
        String DEV_SETTING_DEV_UPGRADE = "devSettingClickDevUpgrade";
        String DEV_SETTING_SUMMER_TIME_PERIOD = "devSettingSetDaylightSaveTime";
        String DEV_SETTING_OPEN_SUMMER_TIME = "devSettingOpenDaylightSaveTime";
        String DEV_SETTING_SET_TIME_ZONE = "devSettingSetTimezone";
        String DEV_SETTING_OPEN_LOCAL_STORAGE = "devSettingOpenDevLocalStorage";
        String DEV_SETTING_SET_DEV_NEW_PWD = "devSettingSetDevNewPwd";
        String DEV_SETTING_SET_DEV_NAME = "devSettingSetDevName";
        String DEV_SETTING_SAVE_DEV_NEW_WIFI = "devSettingSaveDevNewWIFI";
        String DEV_SETTING_ALARM_LOCAL = "devSettingClickAlarmLocal";
        String DEV_SETTING_OPEN_CLOUD_STORE_NOPWD = "devSettingOpenCloudStoragyNoPwd";
        String DEV_SETTING_CLOSE_CLOUD_STORE_NOPWD = "devSettingCloseCloudStoragyNoPwd";
        String DEV_SETTING_SAVE_CLOUD_STORAGE_PWD = "devSettingSaveCloudStoragyPwd";
        String DEV_SETTING_CHECK_CLOUD_STORAGE = "devSettingCheckCloudStorage";
        String DEV_SETTING_FORMAT_LOCAL_STORAGE = "devSettingFormatDevLocalStorary";
        String DEV_SETTING_SETUP_REGION = "devSettingSetupRegion";
        String DEV_SETTING_SET_COVER_PHOTO = "devSettingSetCoverPhotograph";
        String DEV_SETTING_SET_COVER_ALBUM = "devSettingSetCoverAlbum";
        String DEV_SETTING_CLEAR_REGION = "devSettingClearRegion";
        String DEV_SETTING_DRAG_REGION = "devSettingDragRegion";


        /**
         * 主页：
         * messageShowMsgDetail：消息记录时长
         * messageClickPreview：消息点击预览
         * messagePullStreamTime：消息从预览到拉流起播时长
         * messageEditReaded：消息编辑已读
         * messagePlaybackTime：消息从预览到拉取时间线时长
         * messageEditDelete：消息编辑删除
         * playbackDragProgress：直播连续点击timeline
         * playbackClickProgress：直播点击timeline
         * playbackDevRecording：直播切换设备用于播放录像回看的时间
         * playbackSwitchDate：回看切换日期
         * playbackCalendar：是否有录像
         * playbackDragRecordingProgress：回看拖动指示点后顺利播放时间
         */
        //消息页面的事件
        String MESSAGE_SHOW_MSG_DETAIL = "messageShowMsgDetail";
        /**
         * The block comment above also describes several playback events. Those fields appear
         * further down, after the preview events.
         */
        String MESSAGE_CLICK_PREVIEW = "messageClickPreview";
        String MESSAGE_PULL_STREAM_TIME = "messagePullStreamTime";
        String MESSAGE_EDIT_READED = "messageEditReaded";
        String MESSAGE_PLAYBACK_TIME = "messagePlaybackTime";
        String MESSAGE_EDIT_DELETE = "messageEditDelete";
        //预览页面的事件
        String PREVIEW_CLICK_BACK = "previewClickBack";
        /**
         * Every preview value begins with "preview". PREVIEW_OPERATION_PTZ ("previewOperatePTZ")
         * and PREVIEW_PTZ_CLICK ("previewPTZClick") are two separate events.
         */
        String PREVIEW_INTERCOM = "previewIntercom";
        String PREVIEW_CLICK_PLAY_PAUSE_BTN = "previewClickPlayPauseBtn";
        String PREVIEW_OPERATION_PTZ = "previewOperatePTZ";
        String PREVIEW_SWITCH_SD = "previewSwitchSD";
        String PREVIEW_SWITCH_HD = "previewSwitchHD";
        String PREVIEW_FULL_SCREEN = "previewFullScreen";
        String PREVIEW_CLICK_SETUP = "previewClickSetup";
        String PREVIEW_SWITCH_SCREEN = "previewSwitchScreen";
        String PREVIEW_VIDEO_RECORD = "previewVideoRecord";
        String PREVIEW_CAPTURE = "previewCapture";
        String PREVIEW_CLICK_AUDIO = "previewClickAudio";
        String PREVIEW_CLICK_REFRESH = "previewClickRefresh";
        String PREVIEW_CLICK_PLAYBACK = "previewClickPlayback";
        String PREVIEW_PTZ_CLICK = "previewPTZClick";
        /**
         * PLAYBACK_RECORDING, PLAYBACK_REFRESH and the two switch events are not described in the
         * block comment above.
         */
        String PLAYBACK_DRAG_PROGRESS = "playbackDragProgress";
        String PLAYBACK_CALENDAR = "playbackCalendar";
        String PLAYBACK_DEV_RECORDING = "playbackDevRecording";
        String PLAYBACK_CLICK_PROGRESS = "playbackClickProgress";
        String PLAYBACK_RECORDING = "playbackRecording";
        String PLAYBACK_SWITCH_DATE = "playbackSwitchDate";
        String PLAYBACK_DRAG_RECORDING_PROGRESSING = "playbackDragRecordingProgress";
        String PLAYBACK_REFRESH = "playbackRefresh";
        String PLAYBACK_AUDIO_SWITCH = "playbackAudioSwitch";
        String PLAYBACK_VIDEO_SWITCH = "playbackVideoSwitch";

        /**
         * 我的页面模块
         */
        //个人中心页面的事件
        String ME_MODIFY_ACCOUNT_PWD = "meModifyAccountPwd";
        /**
         * ME_LOCAL_ALL_SELECT holds "meLocalFileAllSelect", which is longer than its field name
         * suggests.
         */
        String ME_ACCOUNT_EXIT = "meAccountExit";
        String ME_EDIT_HEAD_PORTRAIT = "meEditHeadPortrait";
        String ME_EDIT_NICKNAME = "meEditNickname";
        String ME_EDIT_COUNTRY = "meEditCountry";
        //本地录像编辑的事件
        String ME_LOCAL_ALL_SELECT = "meLocalFileAllSelect";
        String ME_LOCAL_FILE_SHARE = "meLocalFileShare";
        String ME_LOCAL_FILE_DELETE = "meLocalFileDelete";
        //反馈页面的事件
        String ME_FEEDBACK = "meFeedback";
        //消息中心页面的事件
        String ME_CLICK_NOTICE = "meClickNotice";
        String ME_CLICK_NOTICE_LIST_DETAILS = "meClickNoticeListDetails";
        /**
         * Open and close are separate event values rather than one event with a flag, both for
         * message reminders and for user experience.
         */
        String ME_MESSAGE_REMIND_CLOSE = "meMessageRemindClose";
        String ME_MESSAGE_REMIND_OPEN = "meMessageRemindOpen";
        String ME_MESSAGE_REMIND_PERIOD = "meMessageRemindPeriod";
        String ME_USER_EXPERIENCE_OPEN = "meUserExperienceOpen";
        String ME_USER_EXPERIENCE_CLOSE = "meUserExperienceClose";
        //本地录像页面的事件
        String ME_LOCAL_VIDEO_CLICK = "meClickLocalVideo";
        String ME_LOCAL_PICTURE_CLICK = "meClickLocalPicture";


        /**
         * 播控页面
         */

        //播控页面事件
        String PLAY_ACTIVITY_PAGE_DURATION = "playActivityPageDuration";
    }

    /**
     * Eight distinct snake-case keys. MAX_NUM and JUDGE_LESS_THAN_MAX_NUM are separate keys and
     * must not be swapped.
     */
    public interface ScheduleTime {
        String MAX_NUM = "max_num";
        String ALL_DETECT_TIME_NUM = "all_detect_time_num";
        String ALL_DETECT_TIME_MAP = "all_detect_time_map";
        String WEEK_POSITION = "week_position";
        String ADD_NEW_ITEM = "add_new_item";
        String JUDGE_LESS_THAN_MAX_NUM = "judge_less_than_max_num";
        String MORE_TYPE_KEEP_WEEK = "more_type_keep_week";
        String TIME_SECTION_INFO = "time_section_info";
    }

    /**
     * Type values for adding a detector. The ALARM_PART_TYPE_* set below reuses some of these
     * strings but not all. Passive infrared is "Defence" here and "PassiveInfrared" there, and
     * "Magnetomer" here has "DoorMagnetism" as its counterpart there. The two sets are not
     * interchangeable.
     */
    public interface ArcDevice {
        String ADD_DETECTOR_TYPE_KEYPAD = "LEDKeypad";
        String ADD_DETECTOR_TYPE_DUAL = "DoubleMethod";
        String ADD_DETECTOR_TYPE_SINGLECHANNEL = "SingleChannel";
        String ADD_DETECTOR_TYPE_PASSIVEINFRARED = "Defence";
        String ADD_DETECTOR_TYPE_PIRCAM = "PIRCam";
        String ADD_DETECTOR_TYPE_WALLSWITCH = "WallSwitch";
        String ADD_DETECTOR_TYPE_REMOTECONTROL = "RemoteControl";
        String ADD_DETECTOR_TYPE_SMOKE = "Smoke";
        String ADD_DETECTOR_TYPE_WATER = "WaterSensor";
        String ADD_DETECTOR_TYPE_REPEATER = "ProRepeater";

        String ADD_DETECTOR_TYPE_SINGLECHECKBUTTON = "UrgencyButton";
        String ADD_DETECTOR_TYPE_RELAY = "Relay";
        String ADD_DETECTOR_TYPE_ALARMBELL = "AlarmBell";
        String ADD_DETECTOR_TYPE_MAGNETOMER = "Magnetomer";

        /**
         * 专用键
         * 烟雾
         * 水浸
         * 被动红外
         * 双鉴
         * 门磁
         * 码额开关
         * 中继器
         */
        String ALARM_PART_TYPE_KEYPAD = "LEDKeypad";
        /**
         * ALARM_PART_TYPE_WIRELESS holds "SingleChannel", the same text as
         * ADD_DETECTOR_TYPE_SINGLECHANNEL, despite the different field name.
         */
        String ALARM_PART_TYPE_DUAL = "DoubleMethod";
        String ALARM_PART_TYPE_WIRELESS = "SingleChannel";
        String ALARM_PART_TYPE_PASSIVEINFRARED = "PassiveInfrared";
        String ALARM_PART_TYPE_PIRCAM = "PIRCam";
        String ALARM_PART_TYPE_DOORMAGNETISM = "DoorMagnetism";
        String ALARM_PART_TYPE_WALLSWITCH = "WallSwitch";
        String ALARM_PART_TYPE_REMOTECONTROL = "RemoteControl";
        String ALARM_PART_TYPE_SMOKE = "Smoke";
        String ALARM_PART_TYPE_WATER = "WaterSensor";
        String ALARM_PART_TYPE_REPEATER = "ProRepeater";
        /**
         * 紧急按钮
         * 继电器
         * 声光警号
         */
        String ALARM_PART_TYPE_SINGLECHECKBUTTON = "UrgencyButton";
        String ALARM_PART_TYPE_RELAY = "Relay";
        /**
         * Despite its field name, this holds "AlarmBell", the same value as
         * ADD_DETECTOR_TYPE_ALARMBELL.
         */
        String ALARM_PART_TYPE_MobileSensor = "AlarmBell";

        /**
         * Capitalised values, so an exact match is required.
         */
        String ARC_AUTHORITY_DISARM = "Disarm";
        String ARC_AUTHORITY_ARM = "Arm";

        /**
         * Each model string is distinct and is matched as a whole value. Single and double check
         * buttons get separate models, and so do the two alarm bells, even though the type lists
         * above have only one check-button type and one bell type.
         */
        String ARC_PART_MODEL_KEYPAD = "ARK30T-W2";
        String ARC_PART_MODEL_DUAL = "ARD2231-W2";
        String ARC_PART_MODEL_SINGLECHANNEL = "ARM310-W2";
        String ARC_PART_MODEL_PASSIVEINFRARED = "ARD1233-W2";
        String ARC_PART_MODEL_PIRCAM = "ARD1731-W2";
        String ARC_PART_MODEL_DOORMAGNETISM = "ARD323-W2";
        String ARC_PART_MODEL_WALLSWITCH = "ARM7012-W2";
        String ARC_PART_MODEL_REMOTECONTROL = "ARA24-W2";
        String ARC_PART_MODEL_SMOKE = "HY-SA21A";
        String ARC_PART_MODEL_WATER = "ARD912-W2";
        String ARC_PART_MODEL_REPEATER = "ARA43-W2";

        String ARC_PART_MODEL_SINGLECHECKBUTTON = "ARD821-W2";
        String ARC_PART_MODEL_DOUBLECHECKBUTTON = "ARD822-W2";
        String ARC_PART_MODEL_RELAY = "ARM7011-W2";
        String ARC_PART_MODEL_OUTALARMBELL = "ARA13-W2";
        String ARC_PART_MODEL_ALARMBELL = "ARA12-W2";


        /**
         * 设备在线状态
         */
        String ARC_DEVICE_ONLINE = "true";

        //联网状态
        String CONNECT_STATUS = "Connect";

        /**
         * Area mode values mix short codes ("p1", "D", "T") with full words ("Delayed",
         * "Immediate"). All of them are case-sensitive.
         */
        String ARC_AREA_MODE_P1 = "p1";//局部模式p1
        String ARC_AREA_MODE_D = "D";//全部模式{D}
        String ARC_AREA_MODE_T = "T";//全部模式T
        String ARC_AREA_MODE_DELAY = "Delayed";//全部模式{Delay}
        String ARC_AREA_MODE_IMD = "Immediate";//全部模式{IMD}
        String ARC_AREA_MODE_QUERY = "Query";//单独状态查询报文： {}
        String ARC_AREA_MODE_CANCEL = "Cancel";//单独状态查询报文： {}  区域撤回回复Cancel
        /**
         * The setting results are words that parallel the int SET_MODE_* codes further down. The
         * two sets are separate and are not converted into each other here.
         */
        String ARC_AREA_MODE_SETTING_SUC = "Successed";//操作成功
        String ARC_AREA_MODE_SETTING_FAL = "Failed";//操作失败
        String ARC_AREA_MODE_SETTING_DELAY = "Delaying";//操作延迟
        /**
         * Up to 32 areas. Used as an array size, it covers indexes 0 to 31.
         */
        int ARC_AREA_MAX_NUM = 32; //区域数
        String ARC_AREA_FRONT_DOOR = "Frontdoor";//前门
        String ARC_AREA_KITCHEN = "Kitchen";//厨房
        String ARC_AREA_BASEMENT = "Basement";//地下室
        String ARC_AREA_GARAGE = "Garage";//车库
        String ARC_AREA_LIVING_ROOM = "LivingRoom";//客厅


        String ARC_AREA_PROFILE_FORCE = "Force";
        String ARC_AREA_PROFILE_AUTO = "Auto";

        /**
         * Keys for extras and saved state. ARC_AREA_ROOM_LIST and ARC_AREA_ROOM_LIST2 differ only
         * by the trailing 2, so each must be read with the same key it was written under.
         */
        String ARC_HOME_DEVICE_NAME = "deviceName";
        String ARC_HOME_ALL_DEFENCE_SHOW = "allDefenceShow";
        String CREATE_NEW_AREA = "create_new_area";

        String FROM_ARC_HOME = "from_arc_home";
        String FROM_ARC_EDIT_USER = "from_arc_edit_user";
        String ARC_CARD_BEAN = "Arc_Card_Bean";
        String ARC_USER_BEAN = "Arc_User_Bean";
        String ARC_AREA = "arcArea";
        String ALL_AREA_DATAS = "allAreaDatas";
        String ARC_AUTHORITY_STATUS_LIST = "Arc_AuthorityStatusList";
        String ARC_AREA_ROOM_LIST = "Arc_CalvaZaList";
        String ARC_AREA_ROOM_LIST2 = "Arc_CalvaZaList2";

        String FROM_AREA_DETAIL = "fromAreaDetail";

        /**
         * Snake case, while the two test values below are capitalised words.
         */
        String ARC_ALARM_SINGLE_CHECK = "alarm_single_check";

        /**
         * 信号强度测试
         */
        String ARC_SINGLE_INTENSITY_CHECK = "SignalStrength";
        /**
         * 灵敏度测试
         */
        String ARC_DETECTOR_TEST = "Sensitivity";


        /**
         * Codes run from 0 to 3 in the order SUCCESS, TROU, DELAY, FAILED. Per its note, 3 counts
         * the same as unknown.
         */
        int SET_MODE_SUCCESS = 0;
        int SET_MODE_TROU = 1;
        int SET_MODE_DELAY = 2;
        int SET_MODE_FAILED = 3;//硬件上的无法设置导致 等同于unknow


        /**
         * 配件状态
         */
        int ALARM_PART_STATUS_UNKNOW = 0;//未知
        /**
         * Part status is 0 unknown, 1 offline and 2 online. An int field left at its default 0
         * therefore reads as unknown.
         */
        int ALARM_PART_STATUS_OFFLINE = 1;//失联
        int ALARM_PART_STATUS_ONLINE = 2;//Online正常


        /**
         * Lock kinds 1 and 2. These numbers recur in other groups, such as TYPE_KEYBOARD_BRIGHT =
         * 1, so they only have meaning next to their own field.
         */
        int TYPE_LOCK_NUMBER = 1;
        int TYPE_LOCK_TIME = 2;

        String DOOR_STATUS_ON = "on";

        /**
         * TYPE_ADD_DETECTOR = 1, TYPE_INPUT = 2 and TYPE_ALARM = 3 are spread through this
         * interface but are distinct from one another.
         */
        int TYPE_ADD_DETECTOR = 1;
        /**
         * Message category values. The field named ERROR holds "SystemEvents".
         */
        String ARC_MSG_ALARM_EVENT = "AlarmEvents";
        String ARC_MSG_OPERATE_EVENT = "OperationEvents";
        String ARC_MSG_ERROR_EVENT = "SystemEvents";
        String ALARM_PART_SHORT_ADDR = "alarmPartShortAddr";


        /**
         * 用于输入密码
         */
        int TYPE_INPUT = 2;
        String ARC_SLIP_CHECK = "slip_test";


        int TYPE_ALARM = 3;

        /**
         * Two pairs reuse the values 1 and 2: keyboard brightness and volume, then Wi-Fi priority
         * and connected Wi-Fi. A 1 or 2 on its own does not say which pair it belongs to.
         */
        int TYPE_KEYBOARD_BRIGHT = 1;
        int TYPE_KEYBOARD_VOLUME = 2;
        int TYPE_WIFI_PRIORITY = 1;
        int TYPE_CONNECTED_WIFI = 2;

        /**
         * 外部输入源类型
         */
        String ARC_PART_EXTERNAL_DETECTOR_TYPE = "arc_part_external_detector_type";
        /**
         * 外部输入源方式
         */
        String ARC_PART_EXTERNAL_INPUT_TYPE = "arc_part_external_input_type";

        /**
         * 外部防拆
         */
        String ARC_PART_EXTERNAL_TAMPER = "arc_part_external_tamper";

        /**
         * 外部报警
         */
        String ARC_PART_ALARM_TYPE = "arc_part_alarm_type";

        /**
         * These keys belong to the same arc_part_ snake-case family as the external detector keys
         * above.
         */
        String ARC_PART_LAUNCH_POWER = "arc_part_launch_power";

        String ARC_PART_WIFI_PRIORITY = "arc_part_wifi_priority";

        String ARC_PART_BEEP_VOICE = "arc_part_beep_voice";

        /**
         * Inside ArcDevice, ARC_TYPE is this string "arc_type" and hides the top-level int
         * AppConstant.ARC_TYPE = 7. Elsewhere in AppConstant the bare name resolves to the int, so
         * qualify whichever one is meant.
         */
        String ARC_TYPE = "arc_type";


        /**
         * The three strings share a prefix and differ only in their last segment, so a prefix
         * match cannot tell them apart; use equals().
         */
        String DEVICE_2G = "DHI-ARC3000H-GW2";
        String DEVICE_4G = "DHI-ARC3000H-FW2";
        String DEVICE_WIFI = "DHI-ARC3000H-W2";

        /**
         * An int code, separate from the string key ARC_PART_EXTERNAL_TAMPER above.
         */
        int EXTERNAL_TAMPER_TYPE = 4;

        String ARC_TARGET_AREA = "arcTargetArea";

        String AREA_NAME = "areaName";
    }

    /**
     * Mixes code strings, dialog tags and two int marks. The code strings should be compared by
     * exact text, and NORMAL_LOGIN_ACCOUNT_CODE is simply "normal".
     */
    public interface CCTVMain {
        String FORCE_ADD_PAAS_DEVICE_CODE = "202106301ADBS";
        String FORCE_LOGIN_ACCOUNT_CODE = "202111031QD";
        String GUIDE_VIDEO_DIALOG_TAG = "GuideVideoDialog";
        String NORMAL_LOGIN_ACCOUNT_CODE = "normal";
        String UPDATE_PLATFORM_DIALOG_TAG = "UpdatePlatformDialog";
        /**
         * UPDATE_PLATFORM_MARK = 1 and UPDATE_PLATFORM_MARK_FORCE = 2, so 0 matches neither.
         */
        int UPDATE_PLATFORM_MARK = 1;
        int UPDATE_PLATFORM_MARK_FORCE = 2;
        String WISH_LOGIN_ACCOUNT_CODE = "202111032TG";
    }

    /**
     * Five distinct keys for a dialog's icon, button texts, tips and title.
     */
    public interface CommonDialog {
        String COMMON_ICON = "commonIcon";
        String COMMON_LEFT_BTN_TEXT = "commonLeftBtnText";
        String COMMON_RIGHT_BTN_TEXT = "commonRightBtnText";
        String COMMON_TIPS = "commonTips";
        String COMMON_TITLE = "commonTitle";
    }

    /**
     * RINGTONE_RELATE_TYPE is a key, and "reply" is one value compared against it.
     */
    public interface CustomRingRecord {
        String RINGTONE_RELATE_TYPE = "RelateType";
        String RINGTONE_RELATE_TYPE_REPLY = "reply";
    }

    /**
     * Two capitalised key strings, unlike the camel-case keys elsewhere in this file.
     */
    public interface PwdResetTool {
        String DEVICE_RELATE_CODE = "DeviceRelateCode";
        String DEVICE_RELATE_ENCRYPT_INFO = "DeviceRelateEncryptInfo";
    }

}
