/*
 * Gathers the app's shared constants in one interface with nested interfaces and two enums: buffer
 * and window sizes, volume levels, push-message type names, Intent and Bundle keys, request and
 * result codes, event and alarm ids, record types and time spans. No method or mutable state is
 * declared; the only field computed at run time is CPU_NUMS, which is read when the interface is
 * first initialized. Every other field is a compile-time constant, which javac copies into each
 * class that uses it, so a changed value reaches a caller only after that caller is recompiled.
 * String constants are matched by exact, case-sensitive text and int constants by number, so the
 * text or number is the contract, not the constant's name.
 */
package com.mm.android.mobilecommon.dmss;

/**
 * Fields in an interface are implicitly public static final and nested types implicitly static, so
 * callers refer to them as AppDefine.NAME or AppDefine.IntentKey.NAME, or implement the interface
 * to use the names unqualified.
 */
public interface AppDefine
{
	/**
	 * Variant tags held as text; a variant name that arrives at run time must be compared with
	 * equals, because only literal constants are guaranteed to be interned and so equal under ==.
	 */
	String VERSION_LITE = "lite";
	String VERSION_PLUS = "plus";
	int NORMALMODE		= 0;// 正常播放
	int PUSHMODE		= 1;// 推送播放

	/**
	 * 30 * 1024 = 30720 bytes; the product is folded at compile time, so the field stays a
	 * compile-time constant despite the expression.
	 */
	int BUFFERLEN           = 30 * 1024;// 接收buffer大小,设置成30k
	int CHANNELBUFLEN       = 1024;

	/**
	 * SHOW_HOR_MAX_TIPS (5) is a separate, smaller cap than the 8 here; changing one leaves the
	 * other as it is.
	 */
	int SHOW_MAX_TIPS   = 8;    //最大弹框提示限制
	int SHOW_HOR_MAX_TIPS   = 5;

	/**
	 * The four levels ascend 0 < 60 < 80 < 100, with VOLUME_SILENT at zero and VOLUME_HIGH at 100;
	 * code stepping between them relies on that order.
	 */
	int VOLUME_SILENT   = 0;
	int VOLUME_LOW      = 60;
	int VOLUME_MIDDLE   = 80;
	int VOLUME_HIGH     = 100;

	/**
	 * Not a compile-time constant: availableProcessors() is called once, when AppDefine is
	 * initialized, and the result stays fixed for the life of the process. Because it is read at
	 * run time it is not inlined into callers the way the ints around it are.
	 */
	int CPU_NUMS = Runtime.getRuntime().availableProcessors();
	/**
	 * Per processor, as its comment says; on a device where CPU_NUMS is 4, three threads for each
	 * processor come to 4 * 3 = 12.
	 */
	int POOL_SIZE = 3; // 单个CPU线程池大小
	/**
	 * A pixel count, width times height: 1920 * 1080 = 2,073,600, not a width or a height on its
	 * own.
	 */
	int MAX_RESOLUTION = 1920 * 1080;

	/**
	 * A date-format pattern: yyyy year, MM month (capital, since lower-case mm means minutes), dd
	 * day, HH hour on a 24-hour clock, mm minute. Seconds are left out, so two times within the
	 * same minute format to the same text.
	 */
	String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * Equals SplitModeDefine.SPLIT_MODE_SIXTEEN, the largest of the split modes defined further
	 * down.
	 */
	int SURFACEVIEW_COUNT = 16;  // 16个窗口

	/**
	 * Preview stream ids start at 0 (main 0, sub 1) while the playback ids that follow start at 1
	 * (main 1, sub 2), so a value from one pair cannot be used in place of the other.
	 */
	int PREVIEW_MAIN_STREAM = 0;
	int PREVIEW_SUB_STREAM = 1;
	//playbackActivity 单窗口和 多窗口码流的区分
	int PLAYBACK_MAIN_STREAM = 1;
	int PLAYBACK_SUB_STREAM = 2;
	int SHARE_ACCOUNT_LIST = 1000;
	int WINDOWCOUNT         = 256;
	/**
	 * PUSH_RETURN (100) lies well above the push sources 0 to 4 declared next, so it never equals
	 * any of them.
	 */
	int PUSH_RETURN = 100;   //推送服务返回
	int PUSH_PLAYBACK_VIDEO = 0;   //推送回放码流,录像回放
	int PUSH_PLAYBACK_PIC = 1;   //推送回放码流,图片回放
	int PUSH_PREVIEW = 2;   //推送预览
	int PUSH_NOANSWER_CALL = 3 ;  //没有接听的来电

	/**
	 * Continues the 0 to 3 sequence of push sources above as 4.
	 */
	int PUSH_DB_CALL = 4;  //DB版的push

	/**
	 * The two open modes are told apart by text alone; "singleopen" and "multiopen" are the only
	 * values defined here.
	 */
	String OPEN_ONE_CHANNEL ="singleopen";
	String OPEN_MULTI_CHANNELS = "multiopen";

	/**
	 * The request codes 101 to 104 continue on from PUSH_RETURN (100) in the same numeric range.
	 */
	int PUSH_REQUEST_PLAYBACK  = 101;//来自AndroidPush的录像回放消息
	int PUSH_REQUEST_PLAYBACK_IMG  = 102;//来自AndroidPush的图片回放消息
	int PUSH_REQUEST_DISK  = 103;//来自AndroidPush的磁盘消息
	int PUSH_REQUEST_REAPLAY=104;

	int TOAST_WARING_CODE = 0;
	int TOAST_COMPLETE_CODE = 20000;

	/**
	 * The four-letter text "NULL", not a Java null reference. When the value being checked may be
	 * null, write STRING_NULL.equals(x), since x.equals(STRING_NULL) throws NullPointerException
	 * when x is null.
	 */
	String STRING_NULL = "NULL";

	/**
	 * Declared outside IntentKey; the similar IntentKey.PUSH_IS_WIRE_ALARM has different text,
	 * "isPushWireAlarm", so the two keys do not share an extra.
	 */
	String PUSH_IS_WIRED_ALARM_DEVICE = "isWiredAlarmDevice";

	// 推送消息类型
	String PUSH_TYPE_ACLOSS = "ACLoss";
	/**
	 * Push message type names, sorted roughly by constant name. A received type only matches when
	 * its text is identical, letter case included; the constant names do not always echo their
	 * text (PUSH_TYPE_QUICK_MOVE is "MoveDetection").
	 */
	String PUSH_TYPE_ALARM_BOX = "AlarmBoxAlarm";
	String PUSH_TYPE_ALARM_LOCAL = "AlarmLocal";
	String PUSH_TYPE_ANATOTEMP_DETECT = "AnatomyTempDetectToPhone";
	String PUSH_TYPE_ANTI_PASS_ALARM = "AccessControl";
	String PUSH_TYPE_AREAALARM = "AreaAlarm";
	String PUSH_TYPE_AUDIO_DETECTION = "AudioAnomaly";
	String PUSH_TYPE_AUDIO_MUTATION = "AudioMutation";
	String PUSH_TYPE_BLACK_LIST_ALARM = "AccessControlBlacklist";
	String PUSH_TYPE_BREAK_IN = "BreakIn";
	String PUSH_TYPE_CALL_NOANSWERED = "CallNoAnswered";
	String PUSH_TYPE_CAR_STOP_CHECK = "ParkingDetection";
	String PUSH_TYPE_COLD_SPOT = "ColdSpotWarning";
	String PUSH_TYPE_CROSS_LINE_DETECTION = "CrossLineDetection";
	String PUSH_TYPE_CROSS_REFION_DETECTION = "CrossRegionDetection";
	String PUSH_TYPE_DIFFERENCE_IN_TEMPERATURE = "BetweenRulesTemperDiffAlarm";
	String PUSH_TYPE_DISTANCE_DETECTION = "DistanceDetection";
	String PUSH_TYPE_DOOR_NOT_CLOSED = "DoorNotClosed";
	String PUSH_TYPE_DURESS_ALARM = "Duress";
	String PUSH_TYPE_FACE_COMPARISON = "FaceComparision";
	String PUSH_TYPE_FACE_DETECTION = "FaceDetection";
	/**
	 * Joins the texts of PUSH_TYPE_FACE_COMPARISON and PUSH_TYPE_FACE_DETECTION with "::" into a
	 * single string. It equals neither of them, so an exact match against either single type will
	 * not match this one.
	 */
	String PUSH_TYPE_FACE_EVENT = "FaceComparision::FaceDetection";
	String PUSH_TYPE_FEVER = "FaceOverHeating";
	String PUSH_TYPE_FIGHT_DETECTION = "FightDetection";
	String PUSH_TYPE_FIRE = "FireWarning";
	/**
	 * These five share the gwMsg_ prefix; the door-magnetism Start and Stop pair differ only in
	 * their final suffix.
	 */
	String PUSH_TYPE_GWMSG_ALARMLOCAL_PIRCAM_MANUAL = "gwMsg_ManualTest";
	String PUSH_TYPE_GWMSG_ALARMLOCAL_PIRCAM_START = "gwMsg_AlarmLocal_PIRCam_Start";
	String PUSH_TYPE_GWMSG_DOORMAGNETISM_START = "gwMsg_TalriVikSourceSignal_Start";
	String PUSH_TYPE_GWMSG_DOORMAGNETISM_STOP = "gwMsg_TalriVikSourceSignal_Stop";
	String PUSH_TYPE_GWMSG_SNAP_UPLOAD = "gwMsg_SnapUpload";
	String PUSH_TYPE_HIGH_HUM = "CoaxialHighHumidityAlarm";
	String PUSH_TYPE_HIGH_TEMP = "CoaxialHighTemperatureAlarm";
	String PUSH_TYPE_HIGH_TEMPERATURE = "HighTemperature";
	String PUSH_TYPE_HOT_SPOT = "HotSpotWarning";
	String PUSH_TYPE_IGNORE_INVITE = "IgnoreInvite";
	String PUSH_TYPE_IPC_OUTLINE = "NetMonitorAbort";
	String PUSH_TYPE_IPC_OUTSIDE = "AlarmIPC";
	String PUSH_TYPE_LEFT_DETECTION = "LeftDetection";
	String PUSH_TYPE_LEHEAD_DETECTION = "LeHeadDetection";
	String PUSH_TYPE_LOWSYSTEMBATTERY = "LowSystemBattery";
	String PUSH_TYPE_LOW_HUM = "CoaxialLowHumidityAlarm";
	String PUSH_TYPE_LOW_POWER = "BatteryLowPower";
	String PUSH_TYPE_LOW_TEMP = "CoaxialLowTemperatureAlarm";
	String PUSH_TYPE_LOW_TEMPERATURE = "LowTemperature";
	String PUSH_TYPE_MALICIOUS_ALARM = "MaliciousAccessControl";
	String PUSH_TYPE_MANNUM_DETECTION = "ManNumDetection";
	String PUSH_TYPE_MODULELOST = "ModuleLost";
	String PUSH_TYPE_NET_ALARM = "AlarmNet";
	String PUSH_TYPE_NOANSWER_CALL = "NoAnswerCall";
	String PUSH_TYPE_OVER_VOLTAGE = "OverVoltage";
	String PUSH_TYPE_PARTSSELFCHECK = "PartsSelfCheck";
	String PUSH_TYPE_PHONECALL_DETECTION = "PhoneCallDetect";
	String PUSH_TYPE_QUEUE_NUM_DETECTION = "QueueNumDetection";
	String PUSH_TYPE_QUEUE_STAY_DETECTION = "QueueStayDetection";
	String PUSH_TYPE_QUICK_MOVE = "MoveDetection";
	String PUSH_TYPE_RCEMERGENCYCALL = "RCEmergencyCall";
	String PUSH_TYPE_RROFILEALARM_TRANSMIT = "ProfileAlarmTransmit";
	String PUSH_TYPE_SCENE_CHANGE = "SceneChange";
	String PUSH_TYPE_SENSORABNORMAL = "SensorAbnormal";
	/**
	 * Unlike most types in this list, the PUSH_TYPE_SMOKE_ values begin with a lower-case letter,
	 * and matching must keep that case.
	 */
	String PUSH_TYPE_SMOKE_DEV_REMOVE = "devRemove";
	String PUSH_TYPE_SMOKE_EXIT_OCCUPIED = "exitOccupied";
	String PUSH_TYPE_SMOKE_FIREWORK_ALARM = "fireworkAlarm";
	String PUSH_TYPE_SMOKE_FIRE_CONTROL_OFFLINE_FAULT = "fireControlOfflineFault";
	String PUSH_TYPE_SMOKE_FIRE_EXT_CHECK_FAULT = "fireExtCheckFault";
	String PUSH_TYPE_SMOKE_GOODS_MOVE = "goodsMove";
	String PUSH_TYPE_SMOKE_HEAT_IMAGING_TEMPER = "heatImagingTemper";
	String PUSH_TYPE_SMOKE_HUMI_ALARM = "humiAlarm";
	String PUSH_TYPE_SMOKE_PLAY_MOBILE_PHONE = "playMobilephone";
	String PUSH_TYPE_SMOKE_SENSOR_FAULT = "sensorFault";
	String PUSH_TYPE_SMOKE_SMOKE_ALARM = "smokeAlarm";
	String PUSH_TYPE_SMOKE_STAFF_ABSENT = "staffAbsent";
	String PUSH_TYPE_SMOKE_STAFF_CALLING = "staffCalling";
	String PUSH_TYPE_SMOKING_DETECTION = "SmokingDetect";
	String PUSH_TYPE_SOLAR = "SCADADevAlarm";
	String PUSH_TYPE_STAY_DETECTION = "StayDetection";
	String PUSH_TYPE_STORAGE_FAILURE = "StorageFailure";
	String PUSH_TYPE_STORAGE_LOW_SPACE = "StorageLowSpace";
	String PUSH_TYPE_STORAGE_NOT_EXIST = "StorageNotExist";
	String PUSH_TYPE_SWITCH_VALUE = "CoaxialAlarmLocal";
	String PUSH_TYPE_SYSTEM_TAMPER = "SystemTamper";
	String PUSH_TYPE_TAKEAWAY_DETECTION = "TakenAwayDetection";
	String PUSH_TYPE_TAMPER_ALARM = "ChassisIntruded";
	/**
	 * Same letters as PUSH_TYPE_SMOKE_HEAT_IMAGING_TEMPER apart from the capital H, so under a
	 * case-sensitive compare the two are separate types.
	 */
	String PUSH_TYPE_TEMPERATURE = "HeatImagingTemper";
	String PUSH_TYPE_TRAFFIC_JUNCTION = "TrafficJunction";
	String PUSH_TYPE_TUMBLE_DETECTION = "TumbleDetection";
	String PUSH_TYPE_UNDER_VOLTAGE = "UnderVoltage";
	String PUSH_TYPE_UNFOCUS_DETECTION = "VideoUnFocus";
	String PUSH_TYPE_UP_DOWN_CHECK = "WanderDetection";
	String PUSH_TYPE_VIDEO_ABNORMAL_DETECTION = "VideoAbnormalDetection";
	String PUSH_TYPE_VIDEO_BLIND = "VideoBlind";
	String PUSH_TYPE_VIDEO_LOSS = "VideoLoss";
	String PUSH_TYPE_VIDEO_MOTION = "VideoMotion";
	String PUSH_TYPE_VIDEO_MOTION_HUMAN = "SmartMotionHuman";
	String PUSH_TYPE_VIDEO_MOTION_VEHICLE = "SmartMotionVehicle";
	String PUSH_TYPE_VISIBLE_SMOKING = "SmokeDetection";
	String PUSH_TYPE_WIRELESSDEVLOWPOWER = "WireLessDevLowPower";
	String PUSH_TYPE_ZONE_MODULE_LOST = "ZoneModuleLost";

	/**
	 * Keys for extras written to and read from Intents and Bundles. A value is found only when
	 * writer and reader use the same text, so renaming a value breaks any sender or receiver still
	 * built with the old text, and two keys with equal text address the same extra.
	 */
	interface IntentKey
	{
		String TYPE						= "type";
		String IS_FROM_PLAY_PAGE		= "is_from_play_page";
		String IS_DEVICE_LIST_REQUESTING		= "mDeviceListIsRequest";
		String VTO_CALLING_ALREADY				= "vto_calling_already";
		String DEVICE_ID				= "deviceId";
		String CHANNEL_NAME				= "channelName";
		String TALK_ID					= "talkId";
		String ACTION_INTENT_DISCONNECT	= "disconnect";
		String IS_ONLINE_STR			= "isOnlineStr";
		String RESULT					= "result";
		String ATTACH_EXTERNAL_ACTIVITY =  "attach_external_activity";
		String IS_NEED_HIDE_SMDHUMANANDVEHICLE = "is_need_hide_smdHumanAndVehicle";
		String IS_NORTHAMERICA_DEVICE	= "is_northAmerica_device";
		String HIDE_FISHEYE             = "hide_fisheye";

		String RECORD_PLAN				= "recordPlan";
		String ALARM_RING				= "alarm_ring";
		String ALARM_STATE				= "alarm_state";
		/**
		 * Declares two keys on one line, FROM_INDEX and FROM_REMOTE_CONTROL.
		 */
		String FROM_INDEX = "fromIndex", FROM_REMOTE_CONTROL = "fromRemoteControl";


		String SOURCE ="source";
		String UID = "uid";
		String CHANNEL_IDS = "openChannels";
		String CHANNEL_NAMES = "channelNames";
		String DEV_SN = "devSN";
		String DEV_USERNAME = "devUsername";
		String DEV_PWD = "devPassword";
		String DEV_PLAYBACK_TYPE ="devPlaybackType";
		//用于标识播放模式，通道模式
		String DEV_PREVIEW_TYPE ="devPreviewType";
		String CHOSED_CHANNELS = "usefulChannel";
		String CHOOSE_MODE = "chooseMode";
		String CHANNEL_NUMBER = "channel_numbers";
		String WEEK_SELECTED = "week_selected";
		String SHSRED_ENABLE_FLURRY = "flurryEnable";

		String DEV_PLAYVIDEOSIZE = "playVideoSize";
		String REGION_INTO = "regionInfo";
		String DEV_NAME = "devName";
		// alarmout config
		String ALARM_OUT_CHANNEL = "alarmout_channel";

		// snapshot
		String SNAPSHOT_GOTO_LOCAL_FILE = "snapshot_goto_local_file";
		String SNAP_SHOT_TIMES="snap_shot_times";
		String SNAP_SHOT_RESOLUTION_NAME = "snap_shot_resolution_name";
		String SNAP_SHOT_NUMBER = "snap_shot_number";

		// disk manager
		String PASS_SINGLE_CHANNEL_DISK = "pass_single_channel_disk";
		String DISK_INFO = "disk_info";
		String DISK_STORAGE_INFO = "disk_storage_info";

		String IS_DDNS_ADD_TO_LOCAL = "is_ddns_add_to_local";
		String DOOR_STATE = "door_state";
		String FIRE_ALARM_STATE = "fire_alarm_state";

		String DDNS_INFO = "ddns_info";
		String BOOL_PARAM = "bool_param";

		String MSG_NOTIFY_TIME = "msg_notify_time";

		String PART_NAME = "alarmPartName";
		String PART_SN = "alarmPartSN";
		String PART_TYPE = "alarmPartType";
		String PART_VERSION= "alarmPartVersion";
		String DEVICE_PART = "device_part";

		//wifi_info
		String EXTERNAL_WIFI_ENABLE="external_wifi_enable";
		String EXTERNAL_WIFI_PRIORITY="external_wifi_priority";

		String SETTING_ITEM = "remote_setting_item"; // for remote config
		String DVR_TYPE = "dvrType"; // for remote control
		String MENU_POSTION = "position"; // for remote control
		/**
		 * Differs from MENU_POSTION only in case ("Position" against "position"); Bundle keys are
		 * case-sensitive, so these are two separate extras.
		 */
		String POSITION = "Position";
		String ACCESS_CHANNEL_NUM = "accessChannelNum"; // for access control

		String IS_PAAS = "is_paas";// 标识是否已经切换PaaS平台

		//Alarmbox
		String ALARM_NET_INFO = "alamrNetInfo";
		String DEVICE_TYPE = "deviceType";
		String ALARM_BOX_INFO="alarmBoxInfo";
		String ALARM_INFO="alarmMotionInfo";
		String ALARM_BOX_PART_INFO = "alarmPartInfo";
		String ALARM_BOX_ALARM_ENABLE = "alarmBoxAlarmEnable";
		String ALARM_BOX_STATE_INFO ="alarmBoxStateInfo";

		String APP_NOTIFICATION_BEAN = "appNotificationBean";
		String PUSH_PUSH_MSG = "msg";
		String PUSH_PUSH_TIME = "pushTime";

		String PUSH_IS_GOTO_PUSHTAB = "isGoToPushTab";
		String PUSH_IS_PUSH_EVENT = "isPushEvent";
		String PUSH_IS_ALARM_BOX = "isPushAlarmBox";
		String PUSH_IS_ALARM_BOX_PUSH_EVENT = "isAlarmBoxPushEvent";
		String PUSH_IS_WIRE_ALARM = "isPushWireAlarm";
		String PUSH_IS_WIRE_ALARM_SINGLE = "isWireAlarmSingle";
		/**
		 * Its text, "NoAnswerCall", is the same as the outer PUSH_TYPE_NOANSWER_CALL even though
		 * the constant names differ.
		 */
		String PUSH_IS_VTO = "NoAnswerCall";

		String PUSH_IS_REPUSH = "isRepush";
		String PUSH_PUSH_TYPE = "pushType";

		//doorBell
		String VTO_PUSH_FLAG = "vto_push_flag";
		String WIFI_INFO_PASSWORD = "wifi_info_password";
		String WIFI_INFO_SID = "wifi_info_sid";
		String WIFI_INFO_SYNC_ENABLE = "wifi_info_sync_enable";
		String VTH_VTO_CHANNEL_NUM = "vth_vto_channel_num";
		String TIME = "time";
		String PBEXTANDINFO = "PBExtandInfo";

		//msg quick move
		String MOTION_DETECT = "motionDetect";
		String BLIND_DETECT = "blindDetect";
		String SENSITIVITY = "sensitivity";

		//subView
		String SELECT_WINDOW_INDEX = "select_window_index";

		//analog alarm
		String EXTERNAL_SENSOR_ENABLE = "externalSensorEnable";
		String ALARMOUT_COUNT = "alarmOutCount";
		String ALARMIN_COUNT = "alarmInCount";
		String ARC_INFO = "arc_info";
		String OUTPUT_TYPE = "output_type";
		String OUTPUT_STATUS = "output_status";
		String EXTERNAL_SENSOR_INPUT_TYPE = "externalSensorInputType";
		String EXTERNAL_SENSOR_TYPE = "externalSensorType";
		String EXTERNAL_SENSOR_SENSITIVITY = "externalSensorSensitivity";
		String EXTERNAL_SENSOR_TIMES = "externalSensorTimes";
		String EXTERNAL_SENSOR_PERIOD = "externalSensorPeriod";
		String TRIGGER = "trigger";
		String SCENE_NAME = "scene_name";
		String OUTPUT_MODE = "output_mode";
		String OUTPUT_PULSE_DURATION = "output_pulse_duration";
		String OPERATION_MODE = "operation_mode";

		// 温度报警
		String TEMP_ALARM_ENABLE = "temp_alarm_enable";
		String TEMP_ALARM_LOWER = "temp_alarm_lower";
		String TEMP_ALARM_UPPER = "temp_alarm_upper";

		String PLAY_PARAM = "play_param";

		String SERIA_PARAM = "seria_param";
		String INTEGER_PARAM = "integer_param";
		String STRING_PARAM = "string_param";
		String STATUS_BACKGROUND = "status_background";
		String ENCODE_VIDEO_STANDAR = "encode_video_standar";
		String ENCODE_CAPS = "encode_caps";
		String ENCODE_INFO = "encode_info";

		String ALARM_TIME = "alarmTime";
		String IS_TRACK_FOLLOW_STATUS_ON = "is_track_follow_status_on";      //是否是在跟踪状态

		String CHANNEL_NUM = "channelNum";

		String PLAY_TYPE ="play_type";

		String WORK_MODE = "workMode";
		//远程配置
		String DATA_TYPE = "data_type";
		String DATA_FROM_PARAM = "data_form_param";
		String INTEGER_PARAM2 = "integer_param2";
		String SUMMER_TIME_FROM = "from_time";
		String SUMMER_TIME_TO = "to_time";
		String NEED_TOP_MARGIN = "needTopMargin";
		String SUMMER_TIME_TYPE = "summer_time_type";
		String LINK_CHANNEL_IDS = "link_Channel_Ids";
		String LINK_ROOM_INDEX = "link_room_index";

		String LOCK_ENABLE = "lock_enable";
		/**
		 * about playback
		 */
		String PLAYBACK_RECORD_INFOS = "playback_record_infos";
		/**
		 * Written in capitals, unlike PLAYBACK_RECORD_INFOS, so although the names look alike the
		 * two keys never collide.
		 */
		String PLAYBACK_RECORD_INFOS_PLAY = "PLAYBACK_RECORD_INFOS_PLAY";
		String PLAYBACK_ONE_HOUR = "playback_one_hour";
		String GUIDE_ISFIRTIN = "isFirstIn";
		String GUIDE_CAN_CANCLE ="isCanCanle";
		String SSID_PWD = "ssidPassword";
		String SSID = "ssid";
		String CHANNEL_ID = "channel_id";

		String SOURCE_MODULE = "sourceModule";
		String DEVICE = "device";
		String IS_DDNS_UPNP_SETTING_OVER = "is_ddns_upnp_setting_over";
		String SCAN_MODULE_TYPE = "scanModuleType";
		String GO_GENERAL_SETTINGS = "go_general_settings";
		String ENABLE_USER_DEBUG = "userDebugEnable";
		/** 设备共享个数上限 */
		String DEVICE_SHARE_NUM = "device_shared_num";
		//设备的工作模式
		String DEVICE_WORK_MODE = "device_work_mode";

		String FROM_HOME_HISTORY_PLAY = "from_home_history_play";

		String BUNDLE_KEY = "bundle_key";

		String FROM_PLAYACTIVITY = "from_playactivity";
		String CHILD_NAME = "childName";
		String PLAY_WITH_SINGLE_WINDOW = "play_with_single_window";

		String PLAY_SHOW_NONE = "play_show_none";
		String PLAY_SHOW_SETTINGS = "play_show_settings";
		String ONLY_PLAY_SHOW_SETTINGS = "only_play_show_settings";
		String RECORD_PARAM       = "record_param";
		String PLAY_DEVICE_PARAM  = "play_device_alarm";
		String MAIN_PAGE_DATA = "mainPageData";
		String MAIN_PAGE_INDEX = "main_page_index";
		//是否是从推送通知过来的
		String IS_FROM_NOTIFY = "is_from_notify";
		String FROM_HOME_PAGE = "from_home_page";
		String FLASH_LIGHT_INFO = "flashLightInfo";
		String IS_FROM_NEW_AREA_DETECT = "is_from_new_area_detect";
		String FAV_GROUP_NAME = "fav_group_name";

		String CHILD_ID = "childId";

		String DEVICE_ADD_OVER_KEY = "device_add_over_key";

		String FROM_MESSAGE_PLAYBACK_VIEW = "from_message_playback_view";  //从消息中心去回放界面

		String PASSWORD_TYPE = "password_type";   //密码类型

		String ARC_EXTERNAL_INPUT_TYPE = "arc_extrenal_input_type";
		String EXTERNAL_PARAM_DETECTOR_TYPE = "external_param_input_type";

		String ACCOUNT_INFO = "ACCOUNT_INFO";
	}

	/**
	 * Int values carried in extras, in separate ranges: push sources 7 to 11, dialog kinds 1 to 6
	 * and 51 to 52, device-add modes 100 to 105. No number appears in more than one group.
	 */
	interface IntentValue
	{
		int PUSH_RESOURCE_CCTV = 7;
		int PUSH_RESOURCE_DOOR = 8;
		int PUSH_RESOURCE_DOOR_CALL = 9;
		int PUSH_RESOURCE_ALRAMBOX = 10;
		int PUSH_RESOURCE_SOFTAP_ALARMBOX = 11;

		int DIALOG_PSD_PROTECTION = 1;
		int DIALOG_MODIFY_ALARMOUT = 2;
		int DIALOG_ADD_EMAP = 3;
		int DIALOG_MODIFY_EMAP = 4;
		int DIALOG_ADD_GROUP = 5;
		int DIALOG_MODIFY_GROUP = 6;

		/**
		 * Numbered from 51 rather than continuing after 6, so 7 to 50 are not used by the dialog
		 * ids.
		 */
		int DIALOG_ADD_CCTV_GROUP = 51;
		int DIALOG_ADD_VTO_GROUP = 52;

		//添加设备的模式:
		int DEVICE_ADD_TYPE_SCAN = 100;
		/**
		 * The DEVICE_ADD_TYPE_ values run 100 to 105 in declaration order, starting with
		 * DEVICE_ADD_TYPE_SCAN at 100.
		 */
		int DEVICE_ADD_TYPE_IPDDNS = 101;
		int DEVICE_ADD_TYPE_WIFISEARCH = 102;
		int DEVICE_ADD_TYPE_CLOUD_IMPORT = 103;
		int DEVICE_ADD_TYPE_SETTING_NET_CONFIG = 104;
		int DEVICE_ADD_TYPE_DETECTOR = 105;
	}

	/**
	 * Ordinals follow declaration order, NORMAL 0 to NONE 3; inserting a constant before the end
	 * shifts the ordinals of those after it, which matters to any code that stores ordinal() or
	 * compares by order.
	 */
	enum CENTER_ICON_MODE
	{
		NORMAL, REFRASH, PROGRESSBAR, NONE

	}

	interface TAG
	{
		String C2DM_TAG = "C2DM";
	}

	/**
	 * The lower-case constant names are what name() returns and what valueOf() expects, so a
	 * stored name such as "playback" maps back only while the constant keeps that exact spelling.
	 * Ordinals run from preview 0 to config_preview 10.
	 */
	enum PlayType {
		preview
		, playback
		, playback_img
		, playback_video
		, door
		, door_calling
		, cloud
		, file
		, message
		, access // 门禁
		, config_preview // 远程配置中的预览
	}

	/**
	 *  播放
	 */
	interface PlayerFlagDefine{
		/**
		 * Player keys read and written as text, as in IntentKey; renaming a value changes which
		 * stored entry is looked up.
		 */
		String PLAYBACK_WINCELL = "winCell";
		String PREVIEW_WINCELL = "winCell";
		String RECORD_START_TIME = "startTime";
		String PLAYBACK_RECORD_REQUEST_CELL = "recordRequestCell";
		String WAITING_PREIVEW = "waiting_preview";
		String PLAYBACK_DATE_RECORDTYPE = "date_recordtype";
		String PLAYBACK_RECORD_CURRENT_INDEX = "record_current_index";
		String FULL_SCREEN_GUIDE = "full_screen_guide";

		String RECORD_SNAPSHOT_PATH = "recordSnapshotPath";

		String AUDIO_IS_ON="audioIsOn";
		//预览大小窗切换
		String STATUS_FRAME = "framePlay";
		// 网盘相关
		String CLOUD_DEVICE_STATE = "cloudDeviceState";
		//拖动条状态标识
		String STATUS_SEEK ="status_seek";

		String SNAPSHOT_PATH = "snapshotPath";
	}

	/**
	 * Setting keys; once a string is changed, values saved under the old text are no longer found
	 * under the new one.
	 */
	interface SharedDefine{
		String HOME_LIST_MODE = "HOME_LIST_MODE";
		String SHSRED_IN_MEMORY_POSITION = "in_memory_position";
		String SHSRED_IS_FIRST_SELECT_COUNTRY = "is_first_select_country";
		String SELECT_COUNTRY_SUPPORT_DEPOSIT = "select_country_support_deposit";
		String SELECT_COUNTRY_SUPPORT_DEPOSIT_FIELD_IS_SUPPORT = "is_support_deposit";
		String DMSS_PRIVACY_CONFIG    = "dmss_privacy_config";
		String IS_OPEN_SYSTEM_LOG = "is_open_system_log";                    // 是否开启系统日志 1 开启 0 关闭
		String DMSS_REMIND_CONFIG = "dmss_remind_config";
		String ADD_NEW_PAIR_ARC_NAME = "new_pair_arc_name";                    // 新手引导配置 存储设备名称
		String ADD_NEW_PAIR_ARC_ROOM_NAME = "new_pair_arc_room_name";                    // 新手引导配置 存储设备所在户型名称
		String ADD_DEVICE_CONFIG = "adddeviceconfig";

		String SHSRED_AlARM_CONFIG = "alarm_config";
		String SHSRED_DSS_CONFIG = "dss_config";

		String SHSRED_DSS_PSD    = "dss_password";

		String SHSRED_CLOUD_CONFIG = "cloud_config";
		String SHSRED_PREVIEW_GUIDE = "preview_guide";

		String SHSRED_DOOR_PREVIEW_GUIDE = "door_preview_guide";

		String SHSRED_TCP_RELAY_INFO = "tcp_relay_info";

		String SHSRED_IS_REPLACE = "is_replace";
		String SHOW_APP_EVALUATE_VERSION_NAME = "show_app_evaluate_version_name";
		String SHOW_APP_EVALUATE_TIME = "show_app_evaluate_time";
		String SHOW_APP_EVALUATE_COUNT = "show_app_evaluate_count";
		String SHOW_APP_EVALUATE_LAST_STAR_NUM = "show_app_evaluate_last_star_num";


		String SHSRED_PUSH_MESSAGE = "pushMessage";

		String SHSRED_SPLASH_GUIDE	= "start_guide";

		String SUMMER_DEFAULT_CONFIG		= "summerDefConfig";
		String IS_SUMMER_DEF_SETTING			= "isSummerDefSet";
	}
	/**
	 * Each folder name ends in "/", so a file path is built by plain appending: a base directory
	 * ending in a separator, then SNAPSHOT, then "a.jpg", gives ".../snapshot/a.jpg".
	 */
	interface FilePathDefine{
		String CACHE 	= "cache/";
		String SNAPSHOT = "snapshot/";
		String VIDEO 	= "video/";
		String THUMb 	= "thumb/";
		String COVER 	= "cover/";
		String DOOR 	= "door/";
	}

	/**
	 * The three states are held as strings rather than as an enum, so any other string received
	 * matches none of them.
	 */
	interface AccountState {
		String UNREGISTERED = "unregistered";//未注册
		String UPGRADEABLE = "upgradeable";//升级
		String REGISTERED = "registered";//已注册
	}
	/**
	 * The specific tips use 1 to 3, and the common tip uses -1, outside that range, so it never
	 * equals a specific one.
	 */
	interface AccountShareTipType {
		/**
		 * 设备已被其他用户添加
		 */
		int SHARE_ERROR_TIP1 = 1;
		/**
		 * APP端账号无效
		 */
		int SHARE_ERROR_TIP2 = 2;
		/***
		 * 该设备序列号不存在
		 */
		int SHARE_ERROR_TIP3 = 3;
		/**
		 * 通用错误提示3个类型tip
		 */
		int SHARE_ERROR_TIP_COMMON =-1;
	}
	/**
	 * One absolute link to a PDF manual per device kind; spaces in the file names are already
	 * percent-encoded as %20.
	 */
	interface UserManualsUrl{
		String KEYPAD = "https://manuals.example/help/Wireless%20Keypad_User's%20Manual_V1.0.0.pdf";
		String PIRCAM = "https://manuals.example/help/Wireless%20PIR-Camera_User's%20Manual_V1.0.0.pdf";
		String SMOKE = "";
		String DOUBLECHECKBUTTON = "https://manuals.example/help/Wireless%20Panic%20Button%20(Double)_User's%20Manual_V2.0.0.pdf";
		String SINGLECHECKBUTTON = "https://manuals.example/help/Wireless%20Panic%20Button%20(Single)_User's%20Manual_V2.0.0.pdf";
		String SINGLECHANNEL = "https://manuals.example/help/Wireless%20Input%20Expander_Quick%20Start%20Guide_V1.0.0.pdf";
		String PASSIVEINFRARED = "https://manuals.example/help/Wireless%20PIR%20Detector_User's%20Manual_V1.1.0.pdf";
		String GATEWAY = "https://manuals.example/help/Alarm%20Hub_User's%20Manual_V1.1.0.pdf";
		String REPEATER = "https://manuals.example/help/Alarm%20Repeater_User's%20Manual_V1.4.0.pdf";
		String DOORMAGNETISM =  "https://manuals.example/help/Wireless%20Door%20Detector_User's%20Manual_V1.1.0.pdf";
		String REMOTECONTROL = "https://manuals.example/help/Wireless%20Keyfob_User's%20Manual_V1.1.0.pdf";
		String ALARMBELL = "https://manuals.example/help/Wireless%20Siren_User's%20Manual_V1.1.0.pdf";
		String OUTALARMBELL = "https://manuals.example/help/Wireless%20External%20Siren_User's%20Manual_V1.0.1.pdf";
	}

	/**
	 * PLATFORM_DCLOUD is derived as PLATFORM_LECHANGE + 1 = 101, so changing the first value moves
	 * the second with it.
	 */
	public static interface Platform
	{
		public static final int PLATFORM_LECHANGE = 100;
		public static final int PLATFORM_DCLOUD = PLATFORM_LECHANGE + 1;
	}

	/**
	 * SCADA_SOLAR is an int, while the SOLAR_RT_ and SOLAR_ST_ ids are eight-digit strings and are
	 * compared as text, not as numbers.
	 */
	interface ScadaFunction {
		int SCADA_SOLAR = 19;
		String SOLAR_RT_BATTERY_PLANT = "20131001";
		String SOLAR_RT_CHARGING_STATUS = "20132001";
		String SOLAR_RT_DQFDGL = "20123001";
		String SOLAR_RT_FZDL = "20135001";
		String SOLAR_RT_FZDY = "20134001";
		String SOLAR_RT_FZGL = "20136001";
		String SOLAR_RT_FZGZZT = "20137001";
		String SOLAR_RT_JRZFDL = "20125001";
		String SOLAR_RT_KZQGZZT = "20140001";
		String SOLAR_RT_KZQWD = "20105001";
		String SOLAR_RT_TYNDL = "20121001";
		String SOLAR_RT_TYNDY = "20122001";
		String SOLAR_RT_TYNGZZT = "20124001";
		String SOLAR_RT_XDCDL = "20106001";
		String SOLAR_RT_XDCDRZDDY = "20130001";
		String SOLAR_RT_XDCDRZGDY = "20129001";
		String SOLAR_RT_XDCDY = "20107001";
		String SOLAR_RT_XDCGZZT = "20133001";
		String SOLAR_RT_XDCZDCDDL = "20141001";
		String SOLAR_RT_ZLJFDL = "20128001";
		String SOLAR_ST_NFDL = "20127001";
		String SOLAR_ST_NYDL = "20139001";
		String SOLAR_ST_RFDL = "20125001";
		String SOLAR_ST_RYDL = "20119001";
		String SOLAR_ST_YFDL = "20126001";
		String SOLAR_ST_YYDL = "20138001";
	}

	/**
	 * 录像类型
	 */
	public static interface RecordType {
		/**
		 * Two numbering families share this interface, RECORD_TYPE_ and RECORD_FILE_TYPE_. Both
		 * use -1 for all, 0 normal, 1 alarm and 2 motion, but from 3 upward they differ: 3 is card
		 * number in the first family and smart in the second, so a value has meaning only together
		 * with the family it came from.
		 */
		public static final int RECORD_TYPE_ALL = -1;
		public static final int RECORD_TYPE_NORMAL = 0;
		public static final int RECORD_TYPE_ALARM = 1;
		public static final int RECORD_TYPE_MOTION = 2;
		/**
		 * 卡号
		 */
		public static final int RECORD_TYPE_CARDNUM = 3;
		/**
		 * 图片
		 */
		public static final int RECORD_TYPE_PIC = 4;
		/**
		 * 智能
		 */
		public static final int RECORD_TYPE_INTELLIGENT = 5;

		/**
		 *录像类型:含报警/动检/智能录像总和
		 */
		public static final int RECORD_FILE_TYPE_ALL = -1;
		/**
		 * 普通录像
		 */
		public static final int RECORD_FILE_TYPE_NORMAL = 0;
		/**
		 * 手动报警录像
		 */
		public static final int RECORD_FILE_TYPE_ALARM = 1;
		/**
		 * 动检报警录像
		 */
		public static final int RECORD_FILE_TYPE_MOTION = 2;
		/**
		 * 智能录像
		 */
		public static final int RECORD_FILE_TYPE_SMART = 3;
		/**
		 * 车录像
		 */
		public static final int RECORD_FILE_TYPE_SMDVEHICLE = 4;
		/**
		 * 人录像
		 */
		public static final int RECORD_FILE_TYPE_SMDHUMAN = 5;
		/**
		 * 物品检测录像
		 */
		public static final int RECORD_FILE_TYPE_GOODS_TESTING = 6;
	}
	/**
	 * 设备状态
	 */
	public static interface DeviceState {
		/**
		 * 未取到缓存/或者附缓存 -1
		 */
		public static final int DEVICE_STATE_NOCACHE = -1;
		/**
		 * 在线
		 */
		public static final int DEVICE_STATE_ONLINE = 0;
		/**
		 * 离线
		 */
		public static final int DEVICE_STATE_OFFLINE = DEVICE_STATE_ONLINE + 1;
		/**
		 * 授权中未接入p2p --为双网络时的中间状态
		 */
		public static final int DEVICE_STATE_NOTP2P = DEVICE_STATE_OFFLINE + 1;
		/**
		 * 状态未知 -连接超时
		 */
		public static final int DEVICE_STATE_UNKNOWN = DEVICE_STATE_NOTP2P + 1;
	}

	/**
	 * SMART_TRACK and SMART_TRACK_PAAS differ only in the case of their first letter; a
	 * case-sensitive check accepts one and rejects the other, so code that has to accept both must
	 * test each.
	 */
	public interface DeviceAbility {
		String PTZ = "PTZ";
		String SMART_TRACK = "smartTrack";
		String SMART_TRACK_PAAS = "SmartTrack";
		String PT = "PT";
		String AUDIO_TALK = "AudioTalk";
	}

	/**
	 * 本地对接能力定义
	 */
	public interface localAbility {
		String ARM_DISARM = "ArmDisArm"; //报警主机设备，支持撤布防
		String ASSOCIATED_GATEWAY_CAMERA = "AGCamera"; //关联到网关摄像机
		String ASSOCIATED_GATEWAY_USB = "AGUSB"; //关联到网关USB
	}

	/**
	 * 机型场景区分
	 */
	public interface OemFunction{

		//双光 双气泡等机型
		String THERMAL_IMAGE = "ThermalImage";

		//声光告警，快球等云台机芯白光灯时间切换
		String PIR_LIGHT_SOUND = "LightSound";

		/**
		 * Capability names compared as text; VIDEO_LOSS is written with an underscore
		 * ("Video_Loss"), unlike its neighbours.
		 */
		String SOLAR_ALARM = "SolarAlarm";

		String LOW_POWER_ALARM = "LowPowerAlarm";

		String HDD_ALARM = "HddAlarm";         //存储故障告警
		String AUDIO_DETECT = "AudioDetect";        //音频检测
		String VIDEO_LOSS = "Video_Loss";
		String NETWORK_ALARM = "NetworkAlarm";      //网络故障告警
		//云台机芯
		String SMART_TRACK = "SmartTrack";

		//鱼眼机芯
		String FISHEYE = "FishEye";
		String DEFOCUS = "Defocus";
		String FOCUS = "Focus";

		//特殊功能
		String IVS = "IVS";
		/**
		 * "PT" and "PTZ" have the same text as DeviceAbility.PT and DeviceAbility.PTZ, and
		 * SMART_TRACK in this interface equals DeviceAbility.SMART_TRACK_PAAS, not
		 * DeviceAbility.SMART_TRACK.
		 */
		String PT = "PT";
		String PTZ = "PTZ";
		String ROTATE = "Rotate"; //图像360°翻转
		String PTZ_ZOOM = "Zoom"; //x x  倍电动调节
		String FACE_DETECT = "FaceDetect";
		String COLOR_SETTING = "ColorSetting"; //颜色调节
		String CAM_MASKING = "CamMasking"; //镜头遮蔽
		String ALARM_OUT = "AlarmOut"; //报警输出
		String WIPER = "Wiper"; //雨刷开关
		String REAL_PLAYBACK = "Playback"; //实时回放
		String NETADAPT = "NetAdapt"; //自适应网络
		String TRAFFIC_JUNCTION = "TrafficJunction";
		String SBA = "SBA";
		String SENSOR_ALARM = "SensorAlarm";//传感器
		String VOLTAGE_TEST = "VoltageTest"; //机身电压阈值测试，工厂模式
	}

    /**
     * 排列模式
     */
    public static interface SplitModeDefine {
        /**
         * Each mode value equals its window count (4, 9, 6, 16), so it serves directly as a count;
         * the declarations are not in ascending order.
         */
        public static final int SPLIT_MODE_FOUR = 4;
        public static final int SPLIT_MODE_NINE = 9;
        public static final int SPLIT_MODE_SIX = 6;
        public static final int SPLIT_MODE_SIXTEEN = 16;
    }

	/**
	 * Each string names a span, and the int after it gives that span in minutes at 1440 per day:
	 * 2880 for two days, 4320 for three, 7 * 1440 = 10080 for a week, 20160 and 30240 for two and
	 * three weeks. Months count as 30 days, so one month is 30 * 1440 = 43200, two 86400 and three
	 * 129600.
	 */
	interface SIADeadlineParam {
		String ONE_DAY = "one_day";
		int ONE_DAY_MIN = 1440;
		String ONE_MONTH = "one_month";
		int ONE_MONTH_MIN = 43200;
		String ONE_WEEK = "one_week";
		int ONE_WEEK_MIN = 10080;
		String THREE_DAY = "three_day";
		int THREE_DAY_MIN = 4320;
		String THREE_MONTH = "three_month";
		int THREE_MONTH_MIN = 129600;
		String THREE_WEEK = "three_week";
		int THREE_WEEK_MIN = 30240;
		String TWO_DAY = "two_day";
		int TWO_DAY_MIN = 2880;
		String TWO_MONTH = "two_month";
		int TWO_MONTH_MIN = 86400;
		String TWO_WEEK = "two_week";
		int TWO_WEEK_MIN = 20160;
	}

	public static interface EventId
	{
		/**
		 * These ids are not in declaration order, for example 33 comes before 32 and 30 comes
		 * after 38. Scan the whole list before choosing a new id; every value below 45 is
		 * already used here.
		 */
		int EVENT_OPEN_PREVIEW_CHANNEL = 0;
		int EVENT_OPEN_PREVIEW_VIEW = 1;
		int EVENT_SHOWTOAST = 2;
		int EVENT_SHOWPROGRESS = 3;
		int EVENT_HIDEPROGRESS = 4;
		int EVENT_START_PREVIEW = 5;
		int EVENT_LOGIN_CLOUD_ACCOUNT = 6;
		int EVENT_DELETE_DEVICE = 7;
		int EVENT_DEVICE_CANCEL = 8;
		int EVENT_PUSH_PUSHTYPE = 9;
		int EVENT_PUSH_VIDEO_MOTION = 10;
		int EVENT_PUSH_VIDEO_BLIND = 11;
		int EVENT_PUSH_FACE_DETECT = 12;
		int EVENT_PUSH_ALARM_LOCAL = 13;
		// 存储部分
		int EVENT_PUSH_STORAGE = 14;
		/**
		 * Declared among the storage ids but numbered 21, after the spinner ids 15 to 20 that
		 * follow it.
		 */
		int EVENT_MODIFY_ALARMOUT_NAME = 21;

		int EVENT_ENCODETYPE_SPINNER = 15;
		int EVENT_RESOLUTION_SPINNER = 16;
		int EVENT_FRAMERATE_SPINNER = 17;
		int EVENT_BITRATETYPE_SPINNER = 18;
		int EVENT_QUALITY_SPINNER = 19;
		int EVENT_BITRATE_SPINNER = 20;
		int EVENT_DEVICETYPE_SPINNER = 24;

		int EVENT_LOCALSET_CAPTURE_SPINNER = 33;
		int EVENT_LOCALSET_PTZ_SPINNER = 32;
		int EVENT_LOCALSET_PUSH_SPINNER = 34;
		int EVENT_LOCALSET_REALTIME_SPINNER = 35;
		int EVENT_LOCALSET_PROTECTION_SPINNER = 36;

		int EVENT_DISKTITLE_SPINNER = 37;
		int EVENT_DELETE_DEVICE_SUCCESS = 38;

		int EVENT_ACCOUNTTYPE_SPINNER = 30;
		/**
		 * 推送消息
		 */
		int EVENT_PUSH_NEW_MESSAGE_NUM = 22;
		int EVENT_PUSH_NEW_MESSAGE = 23;

		//直播
		int EVENT_LIVE_STREAM_SPINNER = 25;

		//回放
		int EVENT_PLAYBACK_STREAM_SPINNER = 26;

		int EVENT_REFRESH_DEVICELIST = 27;

		int EVENT_TEST_ADD_DEVICE = 28;

		int EVENT_UPDATE_DEVICE = 29;
		int EVENT_CONFIG_CHANGE = 31;

		int EVENT_REPUSH_SAVE = 41;
		int EVENT_REPUSH_CANCLE = 42;
		int EVENT_HIDE_ALARMOUT = 43;

		int EVENT_DOWNLOAD_CUT = 44;

		// 显示引导
		int EVENT_GUIDE_LIVE = 39;
		int EVENT_GUIDE_PLAYBACK = 40;
    }

	/**
	 * Alarm type names matched by exact text. Some carry a "transfer_" prefix and others are plain
	 * camelCase (for instance "videoMotion" and "transfer_MoveDetection"), and the prefix is part
	 * of the value.
	 */
	public static interface AlarmTypeDCloud {
		String ALARM_LOCAL_TYPE = "alarmLocal";//本体报警
		String FIRE_ALARM_TYPE = "fireAlarm";//火警
		String HOVERING_ALARM_TYPE = "hoveringAlarm";//盘旋告警
		String PHONE_CALL_DETECT_TYPE = "phoneCallDetect";//打电话
		String SMOKING_DETECT_TYPE = "smokingDetect";//抽烟检测
		String TRANSFER_SCENE_CHANGE_TYPE = "transfer_SceneChange";//场景变更
		String SOLAR_TYPE = "transfer_SCADADevAlarm";//太阳能
		String UNFOCUS_TYPE = "transfer_VideoUnFocus";//虚焦侦测
		String TEMPER_EXCEPTION_TYPE = "transfer_AnatomyTempDetect";//温度异常
		String IPC_OUT_ALARM_TYPE = "transfer_AlarmIPC";//外部IPC通道报警
		String ALARM_NET_TYPE = "transfer_AlarmNet";//网络报警
		String FACE_FC_TYPE = "transfer_FaceRecognition";//人脸识别
		String TRANSFER_STORAGE_FAILURE_TYPE = "transfer_StorageFailure";//磁盘故障
		String TRANSFER_STORAGE_LOW_SPACE_TYPE = "transfer_StorageLowSpace";//磁盘空间不足
		String TRANSFER_STORAGE_NOT_EXIT_TYPE = "transfer_StorageNotExist";//无磁盘
		String LEFT_TYPE = "transfer_LeftDetection";//物品遗留
		String TAKEN_AWAY_TYPE = "transfer_TakenAwayDetection";//物品被拿走
		String FACE_DETECT_TYPE = "transfer_FaceDetection";//人脸检测
		String CROSSLINE_DETECTION_TYPE = "crossLineDetection";//周界
		String CROSSREGION_DETECTION_TYPE = "crossRegionDetection";//警戒
		String FAST_MOVE_TYPE = "transfer_MoveDetection";//快速移动
		String OFFLINE_TYPE = "offline";//离线
		String TRANSFER_NET_MONITOR_ABORT_TYPE = "transfer_NetMonitorAbort";//网络异常
		String VIDEO_MOTION_TYPE = "videoMotion";//动检报警
		String VIDEO_BLIND_TYPE = "videoBlind";//遮挡告警
		String SIREN_ON_TYPE = "sirenON";//警笛开启
		String SIREN_OFF_TYPE = "sirenOff";//警笛关闭
		String WHITELIGHT_ON_TYPE = "whiteLightOn";//灯光开启
		String WHITELIGHT_OFF_TYPE = "whiteLightOff";//灯光关闭
		String SMD_HUMAN_TYPE = "smdHuman";//智能人
		String SMD_VEHICLE_TYPE = "smdVehicle";//智能车辆
		String WANDER_DETECTION_TYPE = "transfer_WanderDetection"; //徘徊检测
		String HUM_NUM_LIMIT_TYPE = "transfer_CrowdDetection_Limit";; //人数超过
		String HUM_DENSITY_TYPE = "transfer_CrowdDetection_Density"; //人群密度
		/**
		 * "transfer_CrowdDetection" is a prefix of the _Limit, _Density and _All types, so a
		 * startsWith check on it would match all four, while equals matches only itself.
		 */
		String HUM_LIMIT_DENSITY_TYPE = "transfer_CrowdDetection"; //人数超限，密度异常
		String HUM_All_TYPE ="transfer_CrowdDetection_All";
		String GOODS_TAKE_PACKAGE_TYPE = "transfer_ObjectRemovalDetection_Bag"; //包类物品被拿走
		String GOODS_TAKE_NO_VEHICLE_TYPE = "transfer_ObjectRemovalDetection_NonMotor"; //非机动车被拿走
		String GOODS_LEAVING_PACKAGE_TYPE = "transfer_ObjectPlacementDetection_Bag"; //包类物品遗留
		String GOODS_LEAVING_NO_VEHICLE_TYPE = "transfer_ObjectPlacementDetection_NonMotor"; //非机动车遗留

		String AI_S_FACE_COMPA_TYPE = "aiSFaceCompa"; //S/T类型人脸告警
		String AI_A_FACE_COMPA_TYPE = "aiAFaceCompa"; //A陌生人脸告警
        String AI_FRIEND_FACE_COMPA_TYPE = "aiFriendFaceCompa"; //F朋友人脸告警
        String AI_STRANGER_FACE_COMPA_TYPE = "aiStrangerFaceCompa"; //M陌生人脸告警

		String AI_FACE_DETECT_TYPE = "aiFaceDetect";
		String CALL_EVENT_TYPE = "callEvent";
		String AI_VEH_AREA_TYPE = "aiVehArea"; //车辆入侵
		String AI_PER_AREA_TYPE = "aiPerArea"; //人体入侵

		String AI_PER_LINE_TYPE = "aiPerLine"; //人员入侵
		String AI_VEH_LINE_TYPE = "aiVehLine"; //车辆入侵
		String AI_NON_VEH_LINE_TYPE = "aiNonVehLine"; //非机动车入侵
		String AI_UNKNOWN_LINE_TYPE = "aiUnknownLine"; //未知入侵
		String AI_NON_VEH_AREA = "aiNonVehArea"; //非机动车入侵
		String AI_UNKNOWN_AREA = "aiUnknownArea"; //未知入侵

		String TRAFFIC_JUNCTION = "transfer_TrafficJunction"; //交通卡口

        String PIR_ALARM_TYPE = "alarmPIR"; //双光PIR机芯
        String SD_CARD_ALARM_TYPE = "storageAbnormal";
	}

	 /**
	  * Numeric alarm ids, each value from 0 to 44 used exactly once across both groups.
	  */
	 public interface AlarmId {
		 //******************IPC报警
		int VIDEO_MOTION_ID = 0;//动检报警
		int SMART_MOTION_ID = 1;//智能动检
		int CROSS_REGION_ID = 2;//警戒区域
		int CROSS_LINE_ID = 3;//警戒绊线
		int SCENE_CHANGE_ID = 4;//场景变更
		int VIDEO_BLIND_ID = 5;//遮挡告警
		int FACE_EVENT_ID = 6;//人脸识别
		int STORAGE_ID = 7;//本地存储
		int OTHER_ALARM_ID = 8;//其他报警:闪灯告警
		int UN_FOCUS_ID = 9;//虚焦侦测
		int TRAFFIC_JUNCTION_ID = 10;//交通卡口
		int CHANNEL_OFFLINE_ID = 11;//通道离线/在线
		int THING_LEFT_ID = 12;//物品遗留
		int THING_MISS_ID = 13;// 物品被拿走
		int NO_DISK_ID = 14; // 无硬盘报警
		int DISK_FULL_ID = 15; // 硬盘满
		int DISK_FAILURE_ID = 16; // 硬盘故障
		int SMART_HUMAN_ID = 17; //智能人
		int SMART_VEHICLE_ID = 18; //智能车

		 //****************** 报警主机 ID定义
		 int  IPC_OUT_ALARM_ID = 19;//外部IPC通道报警
		 int  TEMP_EXCEPTION_ID = 20;//人员体温检测异常
		 int  FAST_MOVE_ID = 21;//快速移动
		 int  ALARM_NET_ID = 22;
		 int  WANDER_DETECTION_ID = 23; //徘徊检测
		 int  HOVER_ALARM_ID = 24;  //盘旋告警
		 int  ALARM_LOCAL_ID = 25;  //本体报警
		 int  FIRE_ALARM_ID = 26;   //火警
		 int  SMOKING_DETECT_ID = 27;  //抽烟检测
		 int  PHONE_CALL_DETECT_ID = 28;//打电话检测
		 int  HUMAN_NUM_LIMIT_ID = 29;
		 int  HUMAN_DENSITY_ID = 30; //人群密度，聚集等同返回
		 /**
		  * Declared before 31 and 32 although its value is 33; since 34 to 44 follow below, the
		  * next free id is 45.
		  */
		 int  HUMAN_LIMIT_DENSITY_ID = 33;
		int  SOLAR_ALARM_ID = 31;  //太阳能告警(欠压/过压报警)
		int  LOW_POWER_ID= 32; //低功耗

		int GOODS_TESTING_ID  = 34; //物品检测
		int GOODS_TAKE_ID = 35;
		int GOODS_LEAVING_ID = 36;

		int GOODS_NO_VEHICLE_ID = 37;  //非机动车
		int GOODS_BOX_PACKAGE_ID = 38;//包类物品
		int GOODS_TAKE_PACKAGE_ID = 39;
		int GOODS_TAKE_NO_VEHICLE_ID = 40;
		int GOODS_LEAVING_PACKAGE_ID = 41;
		int GOODS_LEAVING_NO_VEHICLE_ID = 42;
		int PIR_ALARM_ID = 43;//双光PIR告警
		int SD_CARD_ALARM_ID = 44;
    }

    /**
     * DAYS_OF_WEEK_WITH_HOLIDAY adds one extra day slot to the week, 7 + 1 = 8; at MAX_COUNT_OF_TS
     * sections a day that gives 8 * 6 = 48 sections, or 7 * 6 = 42 without the holiday.
     */
    public interface TimeSection {
        int MAX_COUNT_OF_TS = 6;
        int DAYS_OF_WEEK = 7;
		int DAYS_OF_WEEK_WITH_HOLIDAY = 8;
    }

    /**
     * In milliseconds: 5 * 1000 = 5000 and 10 * 1000 = 10000, matching the seconds given in the
     * names.
     */
    public interface WaitTime {
        public static final int TIME_OUT_5SEC = 5 * 1000;
        public static final int TIME_OUT_10SEC = 10 * 1000;
    }

	/**
	 * Activity request and result codes; every int code here is distinct. A paired request and
	 * result take consecutive numbers, such as ALARMOUT_CONFIG_REQUEST_CODE 100 and
	 * ALARMOUT_CONFIG_RESULT_CODE 101. All of them fit in the lower 16 bits that FragmentActivity
	 * allows for request codes (0 to 65535), 5050 being the largest.
	 */
	public interface IntentCode {
		int DEVICE_UPDATA_REQUEST_CODE = 144;
		int DIALOG_REQUEST_CODE = 142;
		/**
		 * These three keys have the same text as IntentKey.DEVICE_ID, IntentKey.DEV_SN and
		 * IntentKey.TYPE, so an extra written with one is read back with the other.
		 */
		String	DEVICE_ID			= "deviceId";
		String	DEV_SN			= "devSN";
		String	TYPE			= "type";

		int DEVICE_ADD_REQUEST_CODE = 146;
		int LINK_DEVICE_SELECT_REQUEST_CODE = 150;
		int PUSH_SELECT_REQUEST_CODE = 148;
		int PART_DELETE_REQUEST_CODE = 152;
		int ALARMBOX_CONFIG_SOUND_REQUEST_CODE = 154;
        int DEVICE_SETTINGS_TIME_ZONE = 158;
        int DEVICE_SETTINGS_SUMMER_TIME = 160;
        int CLOUD_PWD_FORGET_REQUEST_CODE = 161;
        int CLOUD_PWD_FORGET_CONFIRM_RESULT_CODE = 163;
		int ADD_DEVICE_CONFIG = 156;
		int ADD_DEVICE_DDSN_UPNP_SETTING_CLOUD = 167;
		int ADD_DEVICE_DDSN_UPNP_SETTING_LOCAL = 166;
		int ADD_DEVICE_TCM_PWD = 165;
		int ALARMOUT_CONFIG_REQUEST_CODE = 100;
		int ALARMOUT_CONFIG_RESULT_CODE = 101;
		int MDY_ALARMOUT_REQUEST_CODE = 102;
		int MDY_ALARMOUT_RESULT_CODE = 103;
		int QUERY_DISK_REQUEST_CODE = 104;
		int QUERY_DISK_RESULT_CODE = 105;
		int OPEN_TALK_LIST_REQUEST_CODE = 122;
		/**
		 * 5050 stands apart from the 100 to 403 range that holds every other code here.
		 */
		int QUERY_DDNS_CONFIG_REQUEST_CODE = 5050;



		int CHANNEL_CONFIG_REQUEST_CODE = 106;

		int CHANNEL_CONFIG_RESULT_CODE = 107;

		int ENCODE_MODE_REQUEST_CODE = 108;

		int RESOLUTION_REQUEST_CODE = 110;
		int CAPTUER_DEVICE_CAED_REQUEST_CODE = 121;
		int FRAME_RATE_REQUEST_CODE = 112;
		int BIT_RATE_CONTROL_REQUEST_CODE = 114;

		int QUALITY_REQUEST_CODE = 116;

		int COMMON_SPINNER_REQUEST_CODE = 118;
		int OPEN_DEVICE_LIST = 120;
		int CAPTUER_REQUEST_CODE = 124;
		int FACEDB_SPINNER_REQUEST_CODE = 216;
		int CHANNGE_SELECTCOUNTRY_REQUEST_CODE = 125;
		int SMARTCONFIG_REQUEST_CODE = 126;

		int SETTING_PTZ_REQUEST_CODE = 132;
		int SETTING_CAPTURE_REQUEST_CODE = 134;
		int SETTING_PUSH_REQUEST_CODE = 136;
		int SETTING_PLAYBACK_REQUEST_CODE = 138;
		int UPDATE_PASSWORD_REQUEST_CODE = 140;
		int SETTING_DENOISE_CODE = 139;

		//设备管理
		int DEVICE_FUNCTION_EDIT_CODE = 200;
		/**
		 * The device-management codes run 200 to 208 and skip 205.
		 */
		int DEVICE_FUNCTION_SHARE_CODE = 201;
		int DEVICE_FUNCTION_CLOUD_UPGRADE_CODE = 202;
		int DEVICE_FUNCTION_TIME_ZONE_CODE = 203;
		int DEVICE_FUNCTION_REMOTE_CONFIG_CODE = 204;
		int DEVICE_FUNCTION_ALARMOUT_CODE = 206;
		int DEVICE_FUNCTION_SD_MANAGER_CODE = 207;
		int DEVICE_FUNCTION_STREAM_CONFIG_CODE = 208;

		int FORCE_CHANGE_PWD = 127;
		int PUSH_REQUEST_CODE = 128;
		/**
		 * PUSH_REQUEST_CODE (128) pairs with two result codes, 129 for success and 130 for cancel.
		 */
		int PUSH_SUCCESS_RESUIL_CODE = 129;
		int PUSH_CANLCE_RESUIL_CODE = 130;

		int AUTHORIZATION_MODE = 213;
		int CHANGE_AUTHORIZATION_MODE_DONE = 214;
        int MODIFY_CHANNEL_NAME = 215;

		 int ADD_SHARE_ACCOUNT_OVER = 217;
		 int ADD_SHARE_ACCOUNT_COMPANY_OVER = 218;
		 int READD_SHARE_ACCOUNT_COMPANY_OVER = 219;
	     int CANCEL_SHARE_ACCOUNT_COMPANY_OVER = 220;
	     int MODIFY_DEPOSIT_COMPANY_SERVICE = 221;
	     int ARC_CHANGE_PERMISSION_REQUEST = 222;

		 /*********配网-begin********/
		 int DEVICE_SETTING_NET_CONFIG_REQUEST = 300;
		 /**
		  * The net-config codes take 300 to 305 and 308; 306 and 307 belong to
		  * ADD_DEVICE_UNI_DEFAULT_REQUEST_CODE and OPEN_DATE_REQUEST_CODE at the end of this
		  * interface.
		  */
		 int DEVICE_SETTING_NET_CONFIG_FINISH = 301;
		 int DEVICE_SETTING_NET_CONFIG_PWD_SUCCESS = 302;
		 int DEVICE_SETTING_NET_CONFIG_PWD_REQUEST = 303;
		 int DEVICE_SETTING_NET_CONFIG_REQUEST_FROM_FUNCTION = 304;
		 int DEVICE_SETTING_NET_CONFIG_RESULT_TO_FUNCTION = 305;
		 int DEVICE_SETTING_NET_WAIT_SUCCESS = 308;
		 /*********配网-end********/
		 int DEVICE_FUNCTION_EDIT_CODE_NVR_EDIT_RESULT = 403;

		 /**
		  * 400 to 403 are split among this code, the frame-rate request and result at 401 and 402,
		  * and DEVICE_FUNCTION_EDIT_CODE_NVR_EDIT_RESULT at 403.
		  */
		 int SETTING_START_DEFAULT_VIEW = 400;
		 /**
		  * 远程配置视频模块RequestCode
		  */
		 int DEVICE_SETTING_VIDEO_FRAME_RATE_SELECT_REQUEST = 401;
		 int DEVICE_SETTING_VIDEO_FRAME_RATE_SELECT_RESULT = 402;
		 int OPEN_DATE_REQUEST_CODE = 307;
		 int ADD_DEVICE_UNI_DEFAULT_REQUEST_CODE = 306;//request默认值
	}

}
