/*
 * Holds one cloud-account device as an ORMLite row in the CloudDevices table, plus extra state
 * that has no column and is filled only through setters. Most members are plain accessors. The
 * ones that do work are the comma-split ability cache behind hasAbility, the semicolon join that
 * keeps sendShareString in step with setSendShareList, and the two password paths through
 * Easy4IpComponentApi. toDevice copies selected fields into a new Device and links that Device
 * back to this entity. Identity in equals and hashCode rests only on sn, which the table also
 * requires to be non-null.
 */
package com.mm.android.mobilecommon.entity.cloud;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The table name and every column name come from the String constants declared further down.
 * Annotation values must be compile-time constants, so these names have to stay static final
 * literals.
 */
@DatabaseTable(tableName = DeviceEntity.TAB_NAME)
public class DeviceEntity implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * With generatedId, ORMLite assigns this value on insert, so a new entity holds 0 here until
	 * it is saved. toDevice adds CLOUD_DEVICE_BASE to whatever value is present at that moment.
	 */
	@DatabaseField(columnName = COL_ID, generatedId = true)
	private int id;
	
	@DatabaseField(columnName = COL_CAPACITY)
	private String capacity;
	
	@DatabaseField(columnName = COL_CHN_COUNT)
	private int channelCount;
	
	@DatabaseField(columnName = COL_DEV_NAME)
	private String deviceName;
	
	/**
	 * This is the only column declared canBeNull = false. equals, hashCode, getRealPwd and
	 * toDevice all key on it.
	 */
	@DatabaseField(canBeNull = false, columnName = COL_SN)
	private String sn;
	
	@DatabaseField(columnName = COL_DEV_VER)
	private String devVer;
	
	/**
	 * Holds the value in its stored form. getRealPwd produces the usable form, using a token that
	 * is looked up by sn.
	 */
	@DatabaseField(columnName = COL_PWD)
	private String passWord;
	
	@DatabaseField(columnName = COL_PORT)
	private String port;
	
	@DatabaseField(columnName = COL_UNAME)
	private String userName;
	
	@DatabaseField(columnName = COL_PREVIEW_TYPE)
	private int previewType;
	
	@DatabaseField(columnName = COL_PLAYBACK_TYPE)
	private int playbackType;
	
	@DatabaseField(columnName = COL_VIDEOPLAYSTREAM_SIZE)
	private int videoPlayStreamSize;
	
	/**
	 * toDevice treats only the exact text "1" as subscribed. Any other value, including null, maps
	 * to false.
	 */
	@DatabaseField(columnName = COL_ALARMSUNSCRIPTION)
	private String alarmSunscription;
	
	@DatabaseField(columnName = COL_SORT)
	private int sort;
	
	/**
	 * Starts at -1 until set, so an unset value differs from the 0 an int field would otherwise
	 * default to.
	 */
	@DatabaseField(columnName = COL_SHARE_ENABLE)
	private int shareEnable = -1;//大配置，是否可分享

	/**
	 * Uses the same -1 default as shareEnable, so an unset value is not confused with 0.
	 */
	@DatabaseField(columnName = COL_DEFENCE_VTH_DEFENCE)
	private int vthAllDefence = -1;//消息面板是否可设防

	/**
	 * Persisted semicolon-joined form of sendShareList. setSendShareList writes it, and toDevice
	 * splits it back into a list.
	 */
	@DatabaseField(columnName = COL_DEVICE_STATUS_SEND_SHARE)
    private String sendShareString;
	
	@DatabaseField(columnName = COL_DEVICE_STATUS_RECEIVE_SHARE)
	private String receiveShare;
	
	@DatabaseField(columnName = COL_DEVICE_STATUS_DEPOSIT)
	private String deposit;

	@DatabaseField(columnName = COL_DEVICE_STATUS)
	private String deviceStatus;
	
	/**
	 * This field has no column, so after a row is loaded from the table it stays null even when
	 * sendShareString has content. Only setSendShareList fills it.
	 */
	private List<String> sendShareList;
	
	private List<SharedAccountEntity> shareAccounts;
	
	private List<String> channelNames;
	
	@DatabaseField(columnName = COL_DEV_IS_SHARED)
	private int isShared;
	
	@DatabaseField(columnName = COL_DEV_FROM_ACCOUT)
	private String fromAccount;
	
	@DatabaseField(columnName = COL_DEV_HAS_ACCOUNTS)
	private int hasAccounts;
	
	/**
	 * ORMLite reads and writes this field directly, so the column holds what setCloudFreePwd
	 * produced, not the value the caller passed in.
	 */
	@DatabaseField(columnName = COL_CLOUD_FREE_PWD)
	private String cloudFreePwd;
	
	@DatabaseField(columnName = COL_DEV_COVER_PATH)
	private String devCoverPath;

	@DatabaseField(columnName = COL_DEV_COVER_MD5)
	private String devCoverMd5;

	/**
	 * Kept as text rather than a boolean. CLOUD_DEVICE_ON_LINE_TYPE is the String "true".
	 */
	@DatabaseField(columnName = COL_IS_ONLINE)
	private String isOnline;

	@DatabaseField(columnName = COL_DEV_PLATFORM)
	private int devPlatform;

	@DatabaseField(columnName = COL_DEV_COVER_MODE)
	private int devCoverMode;

	@DatabaseField(columnName = COL_IS_COVER_NEED_DOWN)
	private int isCoverNeedDown;


	@DatabaseField(columnName = COL_CLASS)
	private String classType;
	
	@DatabaseField(columnName = COL_CHN_ALL_COUNT)
	private int channelAllCount;
	
	@DatabaseField(columnName = COL_DEV_TYPE)
	private int devType;

	private int areaIndex;

	private int timeZone;

	private String beginSunTime;

	private String endSumTime;

	/**
	 * Declared Integer rather than int, so it can be null, which an int field cannot.
	 */
	private Integer batteryPercent; //电池电量

	private String ethState;

	private String wifiState;

	private String currIntoNet;

	private String cellularState;

	private int wifiIntensity;

	/**
	 * Starts at -1 until set, unlike wifiIntensity, which starts at 0.
	 */
	private int cellulIntensity = -1;

	/**
	 * Declared Integer, so null is possible and callers unboxing it must check first.
	 */
	private Integer powerType;

	private String openChannelsArray;

	private int storageState; //sd卡存储状态

	private long bindId;

	@DatabaseField(columnName = COL_ROOM_ID)
	private String roomId;

	@DatabaseField(columnName = COL_ABILITY)
	private String ability;

	@DatabaseField(columnName = COL_RTSP_PORT)
	private int rtspPort;
	
	@DatabaseField(columnName = COL_PANOURL)
	private String panoUrl;

	@DatabaseField(columnName = COL_DEV_ENCRYPT_PWD)
	private String deviceEncryptPwd;

	@DatabaseField(columnName = COL_ENCRYPTMODE)
	private int encryptMode;
	
	@DatabaseField(columnName = COL_ALARM_LOCAL_COUNT)
	private int alarmLocalCount;
	
	@DatabaseField(columnName = COL_BELONG_MODULE)
	private int belongModule;
	
	@DatabaseField(columnName = COL_ALL_DEFENCE)
	private int allDefence;
	
	@DatabaseField(columnName = COL_SHARE_STATE)
	private String shareState;
	
	/**
	 * getRealPwd does not read this field; it fetches its token through DeviceManager by sn
	 * instead.
	 */
	@DatabaseField(columnName = COL_DECODE_AES256_TOKEN)
	private String decodeAes256Token;
	
	@DatabaseField(columnName = COL_OWNER_TOKEN)
	private String ownerToken;

	@DatabaseField(columnName = COL_DEVICE_MODEL)
	private String deviceModel;

	@DatabaseField(columnName = COL_DEVICE_CAPS)
	private String caps;
	
	@DatabaseField(columnName = COL_APP_VERSION)
	private String appVersion;
	
	/**
	 * Has no column, so this value exists only in memory and in serialization.
	 */
	private SolarWorkMode workMode;
	
	@DatabaseField(columnName = COL_DEFENCE_STATUS)
	private String defenceStatus;
	
	@DatabaseField(columnName = COL_TRACK_FOLLOW_STATUS)
	private String trackFollowStatus;
	
	public static final String TAB_NAME = "CloudDevices";
	
	public static final String COL_ID = "id";
	public static final String COL_DEV_NAME = "devicename";
	public static final String COL_SN = "sn";
	public static final String COL_PWD = "password";
	public static final String COL_UNAME = "username";
	public static final String COL_PORT = "port";
	public static final String COL_CLASS = "classtype";
	public static final String COL_CLASS_OF_DEVICE = "classOfDevice";
	public static final String COL_DEV_VER = "devver";
	public static final String COL_DEV_TYPE = "devType";
	public static final String COL_PREVIEW_TYPE = "previewType";
	public static final String COL_PLAYBACK_TYPE = "playbackType";
	public static final String COL_VIDEOPLAYSTREAM_SIZE = "videoPlayStreamSize";
	public static final String COL_CHN_COUNT = "channelcount";
	public static final String COL_CAPACITY = "capacity";
	public static final String COL_ALARMSUNSCRIPTION = "alarmSubscription";
	public static final String COL_SORT = "sort";
	public static final String COL_SHARE_ENABLE = "shareEnable";
	public static final String COL_DEFENCE_VTH_DEFENCE = "vthAllDefence";
	public static final String COL_DEV_FROM_ACCOUT= "deviceFromAccount";
	public static final String COL_CLOUD_FREE_PWD = "cloudFreePwd";
	private static final String TAG = DeviceEntity.class.getSimpleName();
	public static final String COL_DEV_COVER_PATH = "devCoverPath";
	public static final String COL_DEV_COVER_MD5 = "devCoverMd5";
	public static final String COL_IS_ONLINE = "isOnline";
	public static final String COL_DEV_PLATFORM = "devPlatform";
	public static final String COL_DEV_COVER_MODE = "devCoverMode";
	public static final String COL_IS_COVER_NEED_DOWN = "isCoverNeedDown";
	public static final String COL_ABILITY = "ability";
	public static final String COL_RTSP_PORT = "rtspPort";
	public static final String COL_PANOURL = "panoUrl";
	public static final String COL_ENCRYPTMODE = "encryptmode";
	public static final String COL_ALARM_LOCAL_COUNT = "alarmLocalCount";
	public static final String COL_BELONG_MODULE = "belongModule";
	public static final String COL_ALL_DEFENCE = "allDefence";
	public static final String COL_DEV_HAS_ACCOUNTS = "deviceHasAccounts";
	public static final String COL_SHARE_STATE = "shareState";
	public static final String COL_DECODE_AES256_TOKEN = "dA2T";
	public static final String COL_OWNER_TOKEN = "ownerToken";
	public static final String COL_DEV_ENCRYPT_PWD = "devEncryptMode";
	public static final String COL_ROOM_ID = "roomId";
	public static final String COL_DEVICE_CAPS = "deviceCaps";
	public static final String COL_CHN_ALL_COUNT = "channelAllCount";
	public static final String COL_APP_VERSION = "appVersion";
	public static final String COL_DEFENCE_STATUS = "defenceStatus";
	public static final String COL_TRACK_FOLLOW_STATUS = "trackFollowStatus";
	/**
	 * toDevice adds this offset to id; for example, id 7 becomes Device id 1000007.
	 */
	public static final int CLOUD_DEVICE_BASE = 1000000;
	
	public static final int BELONG_CCTV= 0;
	public static final int BELONG_DOOR= 1;
	public static final int BELONG_ALARMBOX= 2;
	public static final String CLOUD_DEVICE_ON_LINE_TYPE = "true";
	
	public static final int SHARE_ENABLE_B2C_TYPE = 0;
	public static final int SHARE_FROM_OTHER = 1;
	
	public static final String COL_DEV_IS_SHARED = "devcieIsShared";

	public static final String COL_DEVICE_STATUS = "deviceStatus";
	public static final String COL_DEVICE_STATUS_RECEIVE_SHARE = "receiveShare";
	public static final String COL_DEVICE_STATUS_SEND_SHARE = "sendShare";
	public static final String COL_DEVICE_STATUS_DEPOSIT = "deposit";
	public static final String COL_DEVICE_MODEL = "deviceModel";

	public static final String APP_VERSION_1_97 = "1.97";


	public int getVthAllDefence() {
		return vthAllDefence;
	}

	public void setVthAllDefence(int vthAllDefence) {
		this.vthAllDefence = vthAllDefence;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAreaIndex() {
		return areaIndex;
	}

	public void setAreaIndex(int areaIndex) {
		this.areaIndex = areaIndex;
	}

	public int getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	public String getBeginSunTime() {
		return beginSunTime;
	}

	public void setBeginSunTime(String beginSunTime) {
		this.beginSunTime = beginSunTime;
	}

	public String getEndSumTime() {
		return endSumTime;
	}

	public void setEndSumTime(String endSumTime) {
		this.endSumTime = endSumTime;
	}

	public Integer getBatteryPercent() {
		return batteryPercent;
	}

	public void setBatteryPercent(Integer batteryPercent) {
		this.batteryPercent = batteryPercent;
	}

	public String getEthState() {
		return ethState;
	}

	public void setEthState(String ethState) {
		this.ethState = ethState;
	}

	public String getWifiState() {
		return wifiState;
	}

	public void setWifiState(String wifiState) {
		this.wifiState = wifiState;
	}

	public String getCurrIntoNet() {
		return currIntoNet;
	}

	public void setCurrIntoNet(String curNet) {
		this.currIntoNet = curNet;
	}

	public String getCellularState() {
		return cellularState;
	}

	public void setCellularState(String cellularState) {
		this.cellularState = cellularState;
	}

	public int getWifiIntensity() {
		return wifiIntensity;
	}

	public void setWifiIntensity(int wifiIntensity) {
		this.wifiIntensity = wifiIntensity;
	}

	public int getCellulIntensity() {
		return cellulIntensity;
	}

	public void setCellulIntensity(int cellulIntensity) {
		this.cellulIntensity = cellulIntensity;
	}

	public Integer getPowerType() {
		return powerType;
	}

	public void setPowerType(Integer powerType) {
		this.powerType = powerType;
	}

	public String getOpenChannelsArray() {
		return openChannelsArray;
	}

	public void setOpenChannelsArray(String openChannelsArray) {
		this.openChannelsArray = openChannelsArray;
	}

	public int getStorageState() {
		return storageState;
	}

	public void setStorageState(int storageState) {
		this.storageState = storageState;
	}

	public long getBindId() {
		return bindId;
	}

	public void setBindId(long bindId) {
		this.bindId = bindId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getAbility() {
		return ability;
	}

	/**
	 * 是否有此能力
	 * @param ability 能力名称
	 * @return 是否有此能力
	 */
	public boolean hasAbility(String ability) {
		// Returns false for null or empty input before the cache is built. Otherwise it needs an
		// exact, case-sensitive match against one token. For example, with ability
		// "PTZ,AudioTalk", "PTZ" matches but "PT" does not.
		return !TextUtils.isEmpty(ability) && getAbilityArray().contains(ability);
	}

	/**
	 * Cache used by getAbilityArray. It is not a column, and toString reads it directly, so
	 * toString shows null until getAbilityArray has run.
	 */
	private List<String> abilityArray;

	public List<String> getAbilityArray() {
		// Built once, on the first call, from the ability string as it is at that moment, and kept
		// afterwards. A later call to setAbility clears it, so the next call rebuilds it.
		if (abilityArray == null) {
			abilityArray = transferAbilityArrayByStr(ability);
		}
		// The cached list itself is returned. A caller that adds or removes items changes what
		// later hasAbility calls see, until setAbility resets the cache.
		return abilityArray;
	}

	/**
	 * Null or empty input gives a new empty list, never null. The split does no trimming, so "PTZ,
	 * PT" yields "PTZ" and " PT", and the second does not match "PT". String.split drops trailing
	 * empty strings: "a,b," gives [a, b], but "a,,b" keeps an empty middle entry.
	 */
	private List<String> transferAbilityArrayByStr(String ability) {
		List<String> strings = new ArrayList<>();
		if (TextUtils.isEmpty(ability)) {
			return strings;
		}
		Collections.addAll(strings, ability.split(","));
		return strings;
	}

	public void setAbility(String ability) {
		this.ability = ability;
		this.abilityArray = null;
	}

	public int getRtspPort() {
		return rtspPort;
	}

	public void setRtspPort(int rtspPort) {
		this.rtspPort = rtspPort;
	}

	public int getEncryptMode() {
		return encryptMode;
	}

	public void setEncryptMode(int encryptMode) {
		this.encryptMode = encryptMode;
	}

	public int getAlarmLocalCount() {
		return alarmLocalCount;
	}

	public void setAlarmLocalCount(int alarmLocalCount) {
		this.alarmLocalCount = alarmLocalCount;
	}

	public int getBelongModule() {
		return belongModule;
	}

	public void setBelongModule(int belongModule) {
		this.belongModule = belongModule;
	}

	public int getAllDefence() {
		return allDefence;
	}

	public void setAllDefence(int allDefence) {
		this.allDefence = allDefence;
	}
	
	public String getShareState() {
		return shareState;
	}

	public void setShareState(String shareState) {
		this.shareState = shareState;
	}

	public String getDecodeAes256Token() {
		return decodeAes256Token;
	}

	public void setDecodeAes256Token(String decodeAes256Token) {
		this.decodeAes256Token = decodeAes256Token;
	}

	public String getOwnerToken() {
		return ownerToken;
	}

	public void setOwnerToken(String ownerToken) {
		this.ownerToken = ownerToken;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getCaps() {
		return caps;
	}

	public void setCaps(String caps) {
		this.caps = caps;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(String deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public SolarWorkMode getWorkMode() {
		return workMode;
	}

	public void setWorkMode(SolarWorkMode workMode) {
		this.workMode = workMode;
	}

	public String getDefenceStatus() {
		return defenceStatus;
	}

	public void setDefenceStatus(String defenceStatus) {
		this.defenceStatus = defenceStatus;
	}

	public String getTrackFollowStatus() {
		return trackFollowStatus;
	}

	public void setTrackFollowStatus(String trackFollowStatus) {
		this.trackFollowStatus = trackFollowStatus;
	}

	/**
	 * Writes channelAllCount, which is separate from channelCount despite the parameter's name.
	 */
	public void setChannelAllCount(int channelCount) {
		this.channelAllCount = channelCount;
	}
	
	public int getChannelAllCount(){
		return channelAllCount;
	}

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	/**
	 * This accessor pair works on devType. toDevice groups devType values into Device type 1 or 0.
	 */
	public int getDeviceType() {
		return devType;
	}

	public void setDeviceType(int devType) {
		this.devType = devType;
	}

	public enum AbilitysSwitch {
		smartLocate,//智能跟踪
		smartTrack,//虚拟围栏开关
		autoZoomFocus,//自动变焦开关
		localRecord,//报警联动录像
		regularCruise,//定时布防巡航
		motionDetect,//移动侦测开关
		headerDetect,//人头检测开关
		hoveringAlarm,//徘徊检测开关
		beOpenedDoor,//开门请求是否开启
		closeCamera,//关闭摄像头
		humanDetect,
		mobileDetect,
		alarmPIR,//pir报警
		linkageWhiteLight,//白光灯联动
		localStorageEnable,//本地存储开关
		breathingLight,//呼吸灯开关
		linkageSiren,
		aiHuman, //人型识别能力
		openDoorByFace,
		openDoorByTouch,
		wideDynamic,
		linkDevAlarm,   // 联动声光报警
		linkAccDevAlarm,// 联动门禁报警
		abAlarmSound,
		playSound,
		audioEncodeControl,
		infraredLight, // 报警联动红外灯
		instantDisAlarm,
		whiteLight,
		searchLight,
		aiCar,
		smdHuman,
		smdVehicle,
		animal
	}

	/**
	 * smartTrack and SmartTrack are two distinct constants because enum names are case-sensitive.
	 * Their name() strings match only the same spelling in an exact comparison such as the one
	 * hasAbility makes.
	 */
	public enum Ability {
		smartTrack, //追踪跟随(接近侦测)
		SmartTrack, //活动跟随(围栏侦测)
		PTZ, //云台控制
		PT,
		AudioTalk, //对讲
		AudioTalkV1, //对讲
		whiteLight, //白光灯
		searchLight //搜索灯
	}

	public String getDeviceEncryptPwd() {
		return deviceEncryptPwd;
	}

	public void setDeviceEncryptPwd(String deviceEncryptPwd) {
		this.deviceEncryptPwd = deviceEncryptPwd;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public int getChannelCount() {
		return channelCount;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getSN() {
		return sn;
	}

	public void setSN(String sn) {
		this.sn = sn;
	}

	public String getDevVer() {
		return devVer;
	}

	public void setDevVer(String devVer) {
		this.devVer = devVer;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String password) {
		// Logs only the tag and a fixed message, not the argument.
		LogUtil.i(TAG, "setPassword");
		this.passWord = password;
	}

	/**
	 * 用设备的解密令牌解密存储的密码
	 */
	public String getRealPwd() {
		LogUtil.d(TAG, "DeviceEntity getPassword");
		// The token comes from DeviceManager, keyed by getSN(), and not from this object's
		// decodeAes256Token field. The stored passWord is the second argument and is left
		// unchanged. A debug line is logged on every call.
		return Easy4IpComponentApi.instance().AesDecrypt256(DeviceManager.instance().getDeviceDecodeAes256Token(getSN()), getPassWord());
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getPreviewType() {
		return previewType;
	}

	public void setPreviewType(int previewType) {
		this.previewType = previewType;
	}

	public int getPlaybackType() {
		return playbackType;
	}

	public void setPlaybackType(int playbackType) {
		this.playbackType = playbackType;
	}

	public int getVideoPlayStreamSize() {
		return videoPlayStreamSize;
	}

	public void setVideoPlayStreamSize(int videoPlayStreamSize) {
		this.videoPlayStreamSize = videoPlayStreamSize;
	}

	public String getAlarmSunscription() {
		return alarmSunscription;
	}

	public void setAlarmSunscription(String alarmSunscription) {
		this.alarmSunscription = alarmSunscription;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
	
	public int getShareEnable() {
		return shareEnable;
	}

	public void setShareEnable(int shareEnable) {
		this.shareEnable = shareEnable;
	}

	public String getSendShareString() {
		return sendShareString;
	}

	public void setSendShareString(String sendShareString) {
		this.sendShareString = sendShareString;
	}
	
	/**
	 * @param sendShare the sendShare to set
	 */
	public void setSendShareList(List<String> sendShare) {
		// sendShare must not be null, because transferShareListToString reads its size straight
		// away. This setter updates both the list and its string form, which setSendShareString
		// alone does not do.
		this.sendShareList = sendShare;
		setSendShareString(transferShareListToString(sendShare));
	}

	public String getReceiveShare() {
		return receiveShare;
	}

	public void setReceiveShare(String receiveShare) {
		this.receiveShare = receiveShare;
	}

	/**
	 * @return the sendShare
	 */
	public List<String> getSendShareList() {
		// Returns only what setSendShareList stored. Setting sendShareString directly, or loading
		// the row from the table, does not rebuild this list.
		return sendShareList;
	}
	
	public List<SharedAccountEntity> getShareAccounts() {
		return shareAccounts;
	}

	public void setShareAccounts(List<SharedAccountEntity> shareAccounts) {
		this.shareAccounts = shareAccounts;
	}
	
	public List<String> getChannelNames() {
		return channelNames;
	}

	public void setChannelNames(List<String> channelNames) {
		this.channelNames = channelNames;
	}

	private String transferShareListToString(List<String> list){
		StringBuffer sb = new StringBuffer();
		// Joins the items with ";" and no trailing separator. ["a","b","c"] gives "a;b;c", a
		// one-item list gives just that item, and an empty list gives "". An item that itself
		// contains ";" comes back as two entries when toDevice splits the string.
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i));
			if(i != list.size() - 1){
				sb.append(";");
			}
		}
		return sb.toString();
	}
	
	public int getIsShared() {
		return isShared;
	}

	public void setIsShared(int isShared) {
		this.isShared = isShared;
	}

	public String getFromAccount() {
		return fromAccount;
	}

	public void setFromAccount(String fromAccount) {
		this.fromAccount = fromAccount;
	}

	public int getHasAccounts() {
		return hasAccounts;
	}

	public void setHasAccounts(int hasAccounts) {
		this.hasAccounts = hasAccounts;
	}

	public String getCloudFreePwd() {
		// The key is MD5Helper.encode of the currently logged-in username, recomputed on every
		// call. The result therefore depends on which user is current when the value is read. A
		// null or empty stored value returns "" without any decryption.
		return TextUtils.isEmpty(cloudFreePwd) ? "" : Easy4IpComponentApi.instance().AesDecrypt256(MD5Helper.encode(GlobalCommonProviderData.getInstance().getUsername()), cloudFreePwd);
	}

	public void setCloudFreePwd(String cloudFreePwd) {
		// Uses the same username-derived key as the getter. Null or empty input is stored as "",
		// so the getter's empty check returns "" instead of calling the decrypt routine.
		this.cloudFreePwd = TextUtils.isEmpty(cloudFreePwd) ? "" : Easy4IpComponentApi.instance().AesEncrypt256(MD5Helper.encode(GlobalCommonProviderData.getInstance().getUsername()), cloudFreePwd);
	}

	public String getDevCoverPath() {
		return devCoverPath;
	}

	public void setDevCoverPath(String devCoverPath) {
		this.devCoverPath = devCoverPath;
	}

	public String getDevCoverMd5() {
		return devCoverMd5;
	}

	public void setDevCoverMd5(String devCoverMd5) {
		this.devCoverMd5 = devCoverMd5;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}


	public int getDevPlatform() {
		return devPlatform;
	}

	public void setDevPlatform(int devPlatform) {
		this.devPlatform = devPlatform;
	}

	public int getDevCoverMode() {
		return devCoverMode;
	}

	public void setDevCoverMode(int devCoverMode) {
		this.devCoverMode = devCoverMode;
	}

	public int getIsCoverNeedDown() {
		return isCoverNeedDown;
	}

	public void setIsCoverNeedDown(int isCoverNeedDown) {
		this.isCoverNeedDown = isCoverNeedDown;
	}

	@Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass means an instance of a subclass never equals a plain DeviceEntity,
        // and the reverse holds too.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

		DeviceEntity that = (DeviceEntity) obj;

        // Only sn is compared; id and every other field are ignored. Two rows with different ids
        // but the same serial number are therefore equal.
        return sn.equals(that.sn);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent.
        // Changing sn after the entity is in a HashSet or HashMap leaves it filed under the old
        // hash.
        return CommonHelper.strToHash(sn);
    }

	@Override
	public String toString() {
		// Fields are read directly rather than through their getters. abilityArray prints as null
		// until the cache is built, and cloudFreePwd appears in its stored form.
		return "DeviceEntity{" +
				"abilityArray=" + abilityArray +
				", id=" + id +
				", sn='" + sn + '\'' +
				", port='" + port + '\'' +
				", userName='" + userName + '\'' +
				", passWord='" + passWord + '\'' +
				", deviceName='" + deviceName + '\'' +
				", devVer='" + devVer + '\'' +
				", previewType=" + previewType +
				", playbackType=" + playbackType +
				", videoPlayStreamSize=" + videoPlayStreamSize +
				", channelCount=" + channelCount +
				", capacity='" + capacity + '\'' +
				", alarmSunscription='" + alarmSunscription + '\'' +
				", sort=" + sort +
				", shareAccounts=" + shareAccounts +
				", channelNames=" + channelNames +
				", hasAccounts=" + hasAccounts +
				", isShared=" + isShared +
				", fromAccount='" + fromAccount + '\'' +
				", cloudFreePwd='" + cloudFreePwd + '\'' +
				", devCoverPath='" + devCoverPath + '\'' +
				", devCoverMd5='" + devCoverMd5 + '\'' +
				", isOnline='" + isOnline + '\'' +
				", devPlatform=" + devPlatform +
				", devCoverMode=" + devCoverMode +
				", isCoverNeedDown=" + isCoverNeedDown +
				", devType=" + devType +
				", classType='" + classType + '\'' +
				", areaIndex=" + areaIndex +
				", timeZone=" + timeZone +
				", beginSunTime='" + beginSunTime + '\'' +
				", endSumTime='" + endSumTime + '\'' +
				", batteryPercent=" + batteryPercent +
				", ethState='" + ethState + '\'' +
				", wifiState='" + wifiState + '\'' +
				", currIntoNet='" + currIntoNet + '\'' +
				", cellularState='" + cellularState + '\'' +
				", wifiIntensity=" + wifiIntensity +
				", cellulIntensity=" + cellulIntensity +
				", powerType=" + powerType +
				", openChannelsArray='" + openChannelsArray + '\'' +
				", storageState=" + storageState +
				", ability='" + ability + '\'' +
				", rtspPort=" + rtspPort +
				", panoUrl='" + panoUrl + '\'' +
				", encryptMode=" + encryptMode +
				", deviceEncryptPwd='" + deviceEncryptPwd + '\'' +
				", alarmLocalCount=" + alarmLocalCount +
				", belongModule=" + belongModule +
				", allDefence=" + allDefence +
				", decodeAes256Token='" + decodeAes256Token + '\'' +
				", ownerToken='" + ownerToken + '\'' +
				", shareState='" + shareState + '\'' +
				", deviceModel='" + deviceModel + '\'' +
				", caps='" + caps + '\'' +
				", channelAllCount=" + channelAllCount +
				", bindId=" + bindId +
				'}';
	}

	/**
	 * Builds a new Device on each call and passes this entity to it through setCloudDevice. Later
	 * changes to this entity are visible through that link but not in the copied fields.
	 */
	public Device toDevice(){
		Device device = new Device();
		// Shifts the id into a range starting at CLOUD_DEVICE_BASE, so id 7 becomes 1000007.
		device.setId(id + CLOUD_DEVICE_BASE);
		// sn fills both the Device's ip here and its uid further down.
		device.setIp(sn);
		device.setPort(port);
		device.setUserName(userName);
		device.setPassWord(passWord);
		device.setDeviceName(deviceName);
		device.setPreviewType(previewType);
		device.setPlaybackType(playbackType);
		device.setVideoPlayStreamSize(videoPlayStreamSize);
		device.setChannelCount(channelCount);
		// devType 5, 6, 12, 15, 17 or 19 gives type 1. Any other value, including the default 0,
		// gives type 0. setDeviceType below is always 0, whatever devType holds.
		if (devType == 5
				|| devType == 6
				|| devType == 12
				|| devType == 19
				|| devType == 17
				|| devType == 15) {
			device.setType(1);
		}else{
			device.setType(0);
		}
		device.setDeviceType(0);
		// The constant is placed first in the comparison, so a null alarmSunscription yields false
		// without an exception.
		device.setAlarm("1".equals(alarmSunscription));
		device.setUid(sn);
		device.setHasVTO(false);
		device.setCloudDevice(this);
		device.setFromCloud(true);
		device.setReceiveShare(receiveShare);
		// A null or empty sendShareString yields a null list, not an empty one. Otherwise the
		// string is split on ";", so "a;b" gives [a, b] and "a;" gives [a]. Arrays.asList returns
		// a fixed-size list, so adding to or removing from it throws.
		if (TextUtils.isEmpty(sendShareString)) {
			device.setSendShareList(null);
		} else {
			device.setSendShareList(Arrays.asList(sendShareString.split(";")));
		}
		// deposit and receiveShare are copied as plain strings.
		device.setDeposit(deposit);
		return device;
	}
	
}
