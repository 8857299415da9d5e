package app.sdk;

import com.lechange.opensdk.api.bean.setDeviceWakeupParam;
import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.DeviceAlarmThreshold;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmBoxAreaStatus;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.ArcParWithCardInfo;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.UpdateSmartDevReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.device.AscDoorChannel;
import com.mm.android.mobilecommon.entity.device.VTHDefenceStatusInfo;
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessCardRecordMessage;
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessStatus;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.solarIpc.SolarIpcElectricity;
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.ThirdLoginUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Device and cloud business calls (AppContext.getDeviceService()). Each call blocks until the
 * device or the cloud answers or the last argument, a timeout in milliseconds, runs out; a refused
 * or failed call throws BusinessException with the error code. Devices are addressed by a
 * Device row, a cloud DeviceEntity, or a serial number with the device's user and password.
 */
public interface DeviceService extends IBaseProvider {

    // ---- cloud keys and account ----

    /** The access key and secret the cloud requests are signed with. */
    void setAccessKey(String accessKey, String secretKey);

    ThirdLoginUserInfo thirdPartyLogin(String authCode, String thirdType, String country, String identityToken, int timeout) throws BusinessException;

    /** The cloud's servers (type, ip and port of each), as the cloud lists them. */
    List<ServerInfo> getServerList(int timeout) throws BusinessException;

    /** Reloads the signed-in account's cloud devices into the app's tables; no account, no change. */
    void refreshCache();

    // ---- home list ----

    /** Stream (traffic) settings of the cloud devices, serial numbers joined with ','. */
    List<DeviceStreamConfig> getDeviceStreamConfigs(String deviceIds, int timeout) throws BusinessException;

    /**
     * The file of a channel's last cover snapshot (the one the play screen saves when it stops):
     * keyed by the device's serial number or address, channel number and cloud or local; an
     * address device saved with its port has that port in the name.
     */
    String getChannelImagePath(String deviceKey, int channelNum, boolean isCloud, boolean isIpType, String port);

    List<VTHDefenceStatusInfo> getVthDefenceStatus(List<DeviceEntity> devices, int timeout) throws BusinessException;

    List<ArcDeviceInfo> getArcDeviceInfos(List<ArcDeviceReq> devices, int timeout) throws BusinessException;

    ArcDeviceInfo queryArcDevice(ArcDeviceReq device, int timeout) throws BusinessException;

    SolarIpcElectricity getSolarIpcElectricity(Device device, int timeout) throws BusinessException;

    int getCellularIntensity(Device device, int timeout) throws BusinessException;

    AbilityStatusInfo getAbilityStatus(String deviceSn, List<String> channelIds, Map<String, List<String>> abilityChannels, int timeout) throws BusinessException;

    // ---- share, password, channel name ----

    String shareDevice(String devUser, String devPassword, String deviceSn, String channelId, List<ShareInfo> shareInfos, int timeout) throws BusinessException;

    String shareCloudDevice(String devUser, String devPassword, String deviceSn, String channelId, List<ShareInfo> shareInfos, int timeout) throws BusinessException;

    String shareDevices(List<DeviceEntity> devices, String functions, String operateType, String endTime, String deviceName, int shareType, int timeout) throws BusinessException;

    boolean shareWithFriend(String deviceSn, String channelId, List<ShareInfo> shareInfos, int timeout) throws BusinessException;

    DeviceShareInfo getDeviceShareInfo(String deviceSn, String channelId, int timeout) throws BusinessException;

    /** Updates the device password the cloud keeps. */
    boolean modifyDevicePassword(String deviceSn, String password, int timeout) throws BusinessException;

    boolean modifyDevicePasswordByIp(String deviceSn, String password, String localIp, int timeout) throws BusinessException;

    /** Renames a channel of a cloud device on the device. */
    boolean unlockDevice(String deviceSn, String channelNo, String channelName, int timeout) throws BusinessException;

    // ---- door access ----

    List<AscDoorChannel> getDoorChannelList(DeviceEntity device, int timeout) throws BusinessException;

    boolean openDoor(DeviceEntity device, int doorIndex, int timeout) throws BusinessException;

    /** Opens lock doorIndex of channel of a device reached through its own login (a local door or access device). */
    boolean openDoor(Device device, int channel, int doorIndex, int timeout) throws BusinessException;

    List<DoorAccessCardRecordMessage> getDoorAccessCardRecords(DeviceEntity device, String queryDate, int offset, int timeout) throws BusinessException;

    ArrayList<DoorAccessCardRecordMessage> getDoorRecords(String devUser, String devPassword, String deviceSn, String queryDate, int offset, int timeout) throws BusinessException;

    List<DoorAccessCardRecordMessage> findNextDoorAccessCardRecords(DeviceEntity device, String queryDate, int offset, int timeout) throws BusinessException;

    int getDeviceStatusCode(String devUser, String devPassword, String deviceSn, int timeout) throws BusinessException;

    DoorAccessStatus getDoorAccessStatus(String devUser, String devPassword, String deviceSn, int timeout) throws BusinessException;

    // ---- solar camera ----

    SolarWorkMode getSolarWorkMode(Device device, int timeout) throws BusinessException;

    boolean isSolarWorkModeValid(Device device, int timeout) throws BusinessException;

    boolean setDeviceEnergySaveWorkMode(Device device, String mode, int timeout) throws BusinessException;

    boolean setDeviceSleepWorkMode(Device device, boolean enable, String electricity, int timeout) throws BusinessException;

    boolean wakeUpDevice(Device device, int timeout) throws BusinessException;

    boolean setDeviceWakeup(Device device, List<setDeviceWakeupParam.RequestData.PeriodicWakeupElement> periodicWakeup,
                            String dayInterval, String nightInterval, String mode, int timeout) throws BusinessException;

    // ---- doorbell, chime, ringtones ----

    List<RelateChimeInfo> getRelatedChimes(String deviceSn, int timeout) throws BusinessException;

    List<DoorInfo> getDoorList(String deviceSn, int timeout) throws BusinessException;

    boolean updateRelatedDevices(String deviceSn, List<String> relatedIds, int timeout) throws BusinessException;

    List<RingsInfo> listRings(String deviceSn, int timeout) throws BusinessException;

    boolean setRingEnabled(String deviceSn, int ringIndex, int timeout) throws BusinessException;

    RingstoneConfig getRingtoneConfig(String deviceSn, String channelId, String relateType, int timeout) throws BusinessException;

    boolean setDeviceChannelPort(String deviceSn, String channelId, int ringIndex, String relateType, int timeout) throws BusinessException;

    boolean setRelateDevice(Device.RelateType relateType, String deviceSn, String channelId, int value, int timeout) throws BusinessException;

    boolean deleteRingtone(Device.RelateType relateType, String deviceSn, String channelId, int ringIndex, int timeout) throws BusinessException;

    boolean addRingtoneSound(String deviceSn, String channelId, UploadRingRequest request, int timeout) throws BusinessException;

    // ---- alarm hub: areas and parts ----

    ArrayList<AreaRoomBean> getAreaRooms(String deviceSn, String devUser, String devPassword, int timeout) throws BusinessException;

    boolean setAreaRooms(String deviceSn, String devUser, String devPassword, List<AreaRoomBean> rooms, int timeout) throws BusinessException;

    int getDeviceOnlineStatus(String deviceSn, String devUser, String devPassword, String areaName, int timeout) throws BusinessException;

    boolean deleteArc(String deviceSn, String devUser, String devPassword, int areaId, int timeout) throws BusinessException;

    ArcParWithCardInfo getAlarmPartList(String deviceSn, String devUser, String devPassword, Integer areaId, int timeout) throws BusinessException;

    List<AlarmPartEntity> queryAlarmParts(String deviceSn, String devUser, String devPassword, Integer areaId, int timeout) throws BusinessException;

    boolean deleteAlarmPart(String deviceSn, String devUser, String devPassword, String partSn, int timeout) throws BusinessException;

    boolean pushDevice(String deviceSn, String devUser, String devPassword, String partSn, int timeout) throws BusinessException;

    List<AlarmBoxAreaStatus> getAlarmBoxStatus(String deviceSn, int timeout) throws BusinessException;

    ArcSetModeBean setArmMode(String deviceSn, String devUser, String devPassword, String profile, String mode,
                              String armOperate, List<Integer> areaIds, int timeout) throws BusinessException;

    boolean bindDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout) throws BusinessException;

    boolean unbindDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout) throws BusinessException;

    boolean refreshDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout) throws BusinessException;

    boolean syncDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout) throws BusinessException;

    boolean resetDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout) throws BusinessException;

    boolean pollDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout) throws BusinessException;

    boolean enableDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout) throws BusinessException;

    boolean disableDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout) throws BusinessException;

    boolean checkDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout) throws BusinessException;

    boolean lockDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout) throws BusinessException;

    boolean unlockDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout) throws BusinessException;

    boolean closeDevice(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, int timeout) throws BusinessException;

    boolean updateSmartDevice(UpdateSmartDevReq request, int timeout) throws BusinessException;

    boolean setDeviceMode(String deviceSn, String devUser, String devPassword, String partSn, int mode, int timeout) throws BusinessException;

    boolean setDeviceLevel(String deviceSn, String devUser, String devPassword, String partSn, int level, int timeout) throws BusinessException;

    boolean setDeviceRate(String deviceSn, String devUser, String devPassword, String partSn, int rate, int timeout) throws BusinessException;

    boolean updateDeviceName(String deviceSn, String devUser, String devPassword, String partSn, String name, int timeout) throws BusinessException;

    /** One accessory's settings on the hub. */
    com.mm.android.mobilecommon.entity.arc.ArcPartInfo getArcPartInfo(String deviceSn, String devUser, String devPassword, String partSn, int timeout) throws BusinessException;

    /** Writes the fields set on info (those not at their default) over the accessory partSn's settings on the hub. */
    boolean setArcPartInfo(String deviceSn, String devUser, String devPassword, String partSn,
                           com.mm.android.mobilecommon.entity.arc.ArcPartInfo info, int timeout) throws BusinessException;

    /** Sets off the hub's emergency alarm, naming the user who did it. */
    boolean triggerArcAlarm(String deviceSn, String devUser, String devPassword, String userName, int timeout) throws BusinessException;

    /** Time left on the hub's authorization of this account: "0" none, "-1" without end. */
    String getArcAuthorityLeftTime(String deviceSn, int timeout) throws BusinessException;

    /** Ends the hub's authorization of this account. */
    boolean cancelArcAuthority(String deviceSn, int timeout) throws BusinessException;

    // ---- alarm hub: users, cards and accessory upgrade ----

    /** The hub's users, each with the ids of its cards. */
    List<com.mm.android.mobilecommon.entity.arc.ArcUserBean> getArcUsers(DeviceEntity device, int timeout) throws BusinessException;

    /** Writes user over the hub's user of the same id, or adds it with an id the hub gives (a user without id). */
    boolean addUser(String deviceSn, String devUser, String devPassword, com.mm.android.mobilecommon.entity.arc.ArcUserBean user, int timeout) throws BusinessException;

    /** Removes the user userId and its cards from the hub. */
    boolean deleteArcUser(DeviceEntity device, String userId, int timeout) throws BusinessException;

    /** As addUser. */
    boolean updateUser(String deviceSn, String devUser, String devPassword, com.mm.android.mobilecommon.entity.arc.ArcUserBean user, int timeout) throws BusinessException;

    /** Writes user (its name, passwords, authority, areas and cards) over the hub's user userId. */
    boolean modifyArcUser(String deviceSn, Long userId, String devUser, String devPassword,
                          com.mm.android.mobilecommon.entity.arc.ArcUserBean user, int timeout) throws BusinessException;

    /** Sets the cards of the user userId (the user's group is given as userGroup). */
    boolean saveArcUserCards(DeviceEntity device, String userId, List<String> cardIds, String userGroup, int timeout) throws BusinessException;

    /** The hub's cards, each with the name of its user. */
    List<com.mm.android.mobilecommon.entity.arc.ArcCardBean> getCardList(String deviceSn, String devUser, String devPassword, int timeout) throws BusinessException;

    /** The card ids of the user userId. */
    List<String> getCardIds(String deviceSn, String devUser, String devPassword, String userId, int timeout) throws BusinessException;

    /** Takes the card last swiped on the hub's reader (result false while none is waiting or it is taken). */
    com.mm.android.mobilecommon.entity.arc.ArcCardBean getArcCard(String deviceSn, String userId, int timeout) throws BusinessException;

    /** Ends the wait for a card swipe on the hub's reader. */
    boolean cancelCardRead(DeviceEntity device, int timeout) throws BusinessException;

    /** Whether the hub offers a newer firmware for the accessory partSn. */
    com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade checkArcPartUpgrade(String deviceSn, String partSn, int timeout) throws BusinessException;

    /** State and progress of the accessory's firmware upgrade. */
    com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo getArcPartUpgradeStatus(String deviceSn, String partSn, int timeout) throws BusinessException;

    /** Starts the accessory's firmware upgrade from the given file (empty: the hub's own download). */
    boolean upgradeArcPart(String deviceSn, String partSn, String filePath, int timeout) throws BusinessException;

    /** Sends the hub a card configuration for the user userId: a card number range and numbered periods. */
    boolean saveCardConfig(DeviceEntity device, String userId, String startCardNo, String stopCardNo, List<String> numberList,
                           List<Integer> periodList, int timeout) throws BusinessException;

    /** The hub's cloud-connect value (a decimal number, 150 to 900). */
    String getServiceInfo(String deviceSn, int timeout) throws BusinessException;

    /** Sets the hub's cloud-connect value. */
    boolean updateServiceState(String deviceSn, String value, int timeout) throws BusinessException;

    /** Sets the accessories' heartbeat: the interval and the number of missed beats that count as offline. */
    boolean setAlarmCount(String deviceSn, String devUser, String devPassword, int heartbeatInterval, int offlineTimes, int timeout)
            throws BusinessException;

    /** The hub's alarm phones. */
    ArrayList<com.mm.android.mobilecommon.entity.arc.ArcPhoneBean> getArcPhones(String deviceSn, String devUser, String devPassword, int timeout)
            throws BusinessException;

    /** Adds an alarm phone told of the given events by SMS and by call. */
    boolean addArcPhone(String deviceSn, String devUser, String devPassword, String phoneNum, List<String> smsEventTypes,
                        List<String> callEventTypes, int timeout) throws BusinessException;

    /** Sets the number and events of the alarm phone index. */
    boolean editArcPhone(String deviceSn, String devUser, String devPassword, String index, String phoneNum, List<String> smsEventTypes,
                         List<String> callEventTypes, int timeout) throws BusinessException;

    boolean deleteArcPhone(String deviceSn, String devUser, String devPassword, String index, int timeout) throws BusinessException;

    /** Has the hub send a test SMS or make a test call ("SMS", "CALL") to the alarm phone index. */
    boolean testArcPhone(String deviceSn, String devUser, String devPassword, String index, String type, int timeout)
            throws BusinessException;

    /** The hub's fault-detection switches. */
    com.mm.android.mobilecommon.entity.alarmbox.AlarmBoxFaultBean getAlarmBoxFault(String deviceSn, int timeout) throws BusinessException;

    /** Sets one fault-detection switch: powerFault, chassisIntrusion, p2POffline, wiredAndWifi or mobileNetFault. */
    boolean setAlarmBoxFaultConfig(String deviceSn, String faultCfgCatalog, boolean enable, int timeout) throws BusinessException;

    /** The hub's alarm-bell linkage. */
    com.mm.android.mobilecommon.entity.alarmbox.LinkWarnBean getLinkWarn(String deviceSn, String devUser, String devPassword, int timeout)
            throws BusinessException;

    /** Sets the alarm-bell linkage: the bell on alarm, and the bell on disarm too. */
    boolean setLinkWarn(String deviceSn, String devUser, String devPassword, boolean alarmBellEnable, boolean disarmLinkageEnable,
                        int timeout) throws BusinessException;

    /** Sets one named switch of the accessory partSn (the test mode's switch is sent as "Sensitivity"). */
    boolean setAlarmPartConfig(String deviceSn, String devUser, String devPassword, String partSn, String name, boolean value, int timeout)
            throws BusinessException;

    /** The Wi-Fi networks the hub sees. */
    List<com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean> getWifiList(String deviceSn, String devUser, String devPassword, int timeout) throws BusinessException;

    /** Has the hub join the Wi-Fi network ssid with the given key (the list's only entry). */
    boolean setArcWifiConfig(String deviceSn, String devUser, String devPassword, String ssid, List<String> keys, int timeout)
            throws BusinessException;

    /** Sends the hub the holder of its cards. */
    boolean addCardHolder(String deviceSn, String devUser, String devPassword,
                          com.mm.android.mobilecommon.entity.arc.ArcCardBean.UserInfo holder, int timeout) throws BusinessException;

    // ---- alarm messages ----

    /** The name of the account's cloud device with this serial number, or the serial number when it is not in the device table. */
    String getDeviceName(String sn);

    /** Whether the cloud device with this serial number is a door station (played in the door mode). */
    boolean isSmartDevice(String sn);

    /** The account's cloud device with this serial number: serial, name and type (BOX for an alarm hub). */
    com.mm.android.mobilecommon.entity.UniDeviceInfo getDeviceInfoBySnCode(String sn) throws BusinessException;

    /** The device module's screen that picks the devices of a reverse share (deposit) request. */
    Class<?> getReverseShareActivityClass();

    // ---- device state pushes ----

    /** The account's cloud device with this serial number, or null when the table has none. */
    DeviceEntity getDeviceInfo(String sn);

    /** Stores the cloud device's online state ("true" or "false"). */
    void updateOnlineState(String sn, String online);

    /** Stores the online state ("true" or "false") of every channel of the cloud device. */
    void saveOnlineState(String sn, String online);

    // ---- app update, notices and platform upgrade (app.update.UpdateRepository) ----

    /** The app's update notice and start-up adverts. */
    com.mm.android.mobilecommon.entity.UpdateAndAdInfo getUpdateAndAdInfo(int timeout) throws BusinessException;

    /** Whether and how the account's platform may be upgraded, for this product model and app version. */
    com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo getUpdatePlatformInfo(String productModel, String version, int timeout) throws BusinessException;

    /** The platform-upgrade notice of the signed-in account; "" when there is none. */
    String getPlatformUpgradeInfo();

    /** The installer (engineer) ranks of an account, by its email or phone. */
    List<com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean> getEngineerRanks(String account, int timeout) throws BusinessException;

    /** The grey-release state of each of the given release codes. */
    List<com.mm.android.mobilecommon.entity.GreyReleaseBean> getGreyReleases(String productModel, String version, List<String> codes, int timeout) throws BusinessException;

    /** Whether the account flag for the platform upgrade is set. */
    boolean isFeatureEnabled(String productModel, String version, int timeout) throws BusinessException;

    /** The account's profile on the new platform, signed in with the login name and token. */
    com.mm.android.mobilecommon.entity.user.UniUserInfo getUniUserInfo(String account, String loginName, String loginToken, String productModel, int timeout) throws BusinessException;

    // ---- cloud account (account.AccountManager, account.UserServiceImpl) ----
    // An account is named by its user name, e-mail address or phone number; "token/" and
    // "account\" login prefixes are ignored. Calls without an account act on the signed-in one.

    /** Whether the cloud has the account. */
    boolean checkAccountExists(String account, int timeout) throws BusinessException;

    /** Whether password (plain or MD5) is the account's password. */
    boolean verifyAccountPassword(String account, String password, int timeout) throws BusinessException;

    boolean modifyNickName(String nickName, int timeout) throws BusinessException;

    /** Binds the phone number or e-mail address in info to the account uniAccount. */
    boolean bindUniAccount(com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo info, String uniAccount, int timeout) throws BusinessException;

    /** Unbinds the phone number or e-mail address in info from the signed-in account. */
    boolean unbindUniAccount(com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo info, int timeout) throws BusinessException;

    com.mm.android.mobilecommon.entity.user.UniLoginInfo loginByThirdAccount(
            com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo.ThirdAccountType type, String token, int timeout) throws BusinessException;

    boolean loginByThirdId(String thirdId, String loginType, int timeout) throws BusinessException;

    /** Whether the verification code in info is the one sent to its account. */
    boolean verifyUniAccount(com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo info, int timeout) throws BusinessException;

    /** Sets the signed-in account's head picture; the icon as the cloud keeps it. */
    com.mm.android.mobilecommon.entity.user.UniUserInfo.UserIcon getUserIcon(String iconUrl, int timeout) throws BusinessException;

    /** Sets the phone number or e-mail address of the signed-in account, once info's code checks out. */
    boolean modifyAccount(com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo info, int timeout) throws BusinessException;

    /** Replaces the signed-in account's oldAccount address by newAccount's, once newAccount's code checks out. */
    boolean compareUniAccount(com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo oldAccount,
                              com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo newAccount, int timeout) throws BusinessException;

    com.mm.android.mobilecommon.entity.user.AccountCancellationInfo getCancelAccountInfo(
            com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo info, int timeout) throws BusinessException;

    com.mm.android.mobilecommon.entity.user.AccountCancellationInfo getAccountCancellation(int timeout) throws BusinessException;

    /** The id of the account info names. */
    String getUniAccountId(com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo info, int timeout) throws BusinessException;

    /** Whether info's phone number or e-mail address is free to be bound. */
    boolean checkUniAccountBind(com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo info, int timeout) throws BusinessException;

    /** Whether the signed-in account can still be signed in to once info's address is unbound. */
    boolean checkRemovable(com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo info, int timeout) throws BusinessException;

    /** Whether the account info names is gone (cancelled or never made). */
    boolean checkUniAccountStatus(com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo info, int timeout) throws BusinessException;

    /** Signs in with the login name and MD5 password the session holds; the user with a new token and session. */
    com.mm.android.mobilecommon.entity.user.UniUserInfo businessLogin(int timeout) throws BusinessException;

    /** As businessLogin, giving only the token and session. */
    com.mm.android.mobilecommon.entity.user.UniLoginInfo getUniLoginInfo(int timeout) throws BusinessException;

    /** The signed-in user (the place is what the phone reports at sign-in). */
    com.mm.android.mobilecommon.entity.user.UniUserInfo getUserByLocation(int timeZone, double latitude, double longitude, int timeout) throws BusinessException;

    com.mm.android.mobilecommon.entity.user.UniUserInfo getUserInfo(int timeout) throws BusinessException;

    com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo getImageValidCode(int width, int height, int timeout) throws BusinessException;

    /** Where and with which token files of this type are uploaded. */
    com.mm.android.mobilecommon.entity.UploadInfo getUploadInfo(com.mm.android.mobilecommon.entity.UploadInfo.UploadType type, int count, int timeout) throws BusinessException;

    /** Sets the account's new password once the code sent to it checks out. */
    boolean resetPassword(String account, String password, String code, int timeout) throws BusinessException;

    // ---- play: device login check, cloud record calendar ----

    /** Whether the device with this serial number accepts user and pwd (a login of its own, logged out again). */
    boolean checkLogin(String sn, String user, String pwd, int timeout) throws BusinessException;

    /**
     * Which days of the month (1-based) have cloud records of the channel: flag[day - 1], one entry per day.
     * deviceId is the device's serial number as the play windows keep it.
     */
    boolean[] queryCloudRecordFlags(String deviceId, String channelId, int year, int month,
                                    com.mm.android.mobilecommon.entity.RecordInfo.RecordEventType eventType, int timeout) throws BusinessException;

    // ---- indoor monitor (VTH): arming profile, door locks of its outdoor stations ----

    /** Arms (alarmEnable) the VTH devName/devPassword of serial deviceId with profile currentProfile (profileEnable: the profile is used). */
    boolean setAlarmProfile(String devName, String devPassword, String deviceId, boolean alarmEnable, boolean profileEnable,
                            String currentProfile, int timeout) throws BusinessException;

    /** The locks of outdoor station channel of the VTH. */
    List<com.mm.android.mobilecommon.entity.device.VTOLock> getChannelLocks(int channel, String devName, String devPassword,
                                                                           String deviceId, int timeout) throws BusinessException;

    /** Opens lock doorIndex of outdoor station channel of the VTH. */
    boolean openDoor(String devName, int channel, String devPassword, int doorIndex, String deviceId, int timeout) throws BusinessException;

    // ---- message reminder and alarm push channels (app.pushconfig.PushConfigProvider) ----

    /** The signed-in account's message reminder: status 1 on, 0 off, and the periods it is received in. */
    com.mm.android.mobilecommon.entity.message.UniPushConfigInfo getPushConfig(String key, String secret, int queryType) throws BusinessException;

    /**
     * Sets the signed-in account's message reminder to status (1 on, 0 off) in the periods receiveTimes
     * ("HH:mm-HH:mm"), read in the phone's time zone (offset timeOffset) and region.
     */
    boolean setDeviceChannelList(String key, String secret, String region, String dateFormat, String placeholder, int status,
                                 int timeOffset, List<String> receiveTimes, int queryType) throws BusinessException;

    /** The alarm types the account's cloud devices push, each with the channels that push it. */
    java.util.HashMap<String, ArrayList<Integer>> getChannelMap();

    // ---- device settings (p_devicesettings): gears and motion detection sensitivity ----

    /** The device's gear settings named in keys ("bright", the speaker volumes...), one GearInfo per key, in order. */
    List<com.mm.android.mobilecommon.entity.GearInfo> getGearInfo(String deviceSn, List<String> keys, int timeout) throws BusinessException;

    /** Sets one gear of the device (a level of 0 or more); true once the device took it. */
    boolean setGearValue(String deviceSn, String key, int value, int timeout) throws BusinessException;

    /** Motion detection of the channel: level (stall), sensitivity, threshold and detection region. */
    com.mm.android.mobilecommon.entity.things.MotionRegionInfo getMotionRegionInfo(String deviceSn, String channelId, int timeout)
            throws BusinessException;

    /** Sets the channel's motion detection level (1-6) as sensitivity and threshold, for devices that keep those. */
    boolean setSensitivity(String deviceSn, String channelId, int level, int timeout) throws BusinessException;

    /** Sets the channel's motion detection level (1-6) itself, for devices with the MobileDetect ability. */
    boolean setSensitivityWithAbility(String deviceSn, String channelId, int level, int timeout) throws BusinessException;

    /** The detection level of a device with the COMSEN ability, asked with the device's own user and password. */
    int getDetectSensitivity(String sn, String user, String password, int timeout) throws BusinessException;

    /** Sets the detection level (1-6) of a device with the COMSEN ability, with the device's own user and password. */
    boolean setSensitivityBySn(String sn, String user, String password, int level, int timeout) throws BusinessException;

    /**
     * Switches abilities of the device ("on"/"off"): info's device map for the device itself, its channel entries for the
     * channel channelId names (or, with an empty channelId, for the channel each entry is keyed by).
     */
    boolean setAbilityStatus(String deviceSn, String channelId, AbilityStatusInfo info, int timeout) throws BusinessException;

    /** The storage (SD card) of a single-channel cloud device: [total bytes, used bytes]. */
    List<Long> getChannelIdList(String deviceSn, int timeout) throws BusinessException;

    /**
     * Formats the storage of the cloud device's channel and gives the storage status that follows ("format" once the
     * device took the request).
     */
    String getDeviceStatus(String deviceSn, int channelId, int timeout) throws BusinessException;

    /**
     * The cloud state of each account (name, e-mail or phone): "registered" or "unregistered". requestParam carries
     * the client's common request parameters (helper.RequestParamHelper).
     */
    List<com.mm.android.mobilecommon.cloud.bean.AccountState> queryAccountStates(List<String> accounts,
            java.util.Map<String, String> requestParam, int timeout) throws BusinessException;

    /** Sends the rights of an existing share of the device again (shareInfos as for shareDevice); as shareDevice answers. */
    String modifyDeviceShare(String devUser, String devPassword, String deviceSn, String channelId, List<ShareInfo> shareInfos,
                             int timeout) throws BusinessException;

    /** The company (a cloud account) a device is deposited with: its id, name and e-mail. */
    com.mm.android.mobilecommon.entity.share.CompanyInfo getCompanyInfo(String companyId, int timeout) throws BusinessException;

    /** Answers the reverse-share (deposit) request message msgId with status ("01": accepted). */
    boolean setDeviceRingtone(int msgId, String status, int timeout) throws BusinessException;

    /** The device's UPnP switch and port mappings (each with whether it is mapped now), with the device's user and password. */
    com.mm.android.mobilecommon.entity.wifi.UPnPResult getUpnpResult(String deviceSn, String user, String password, int timeout)
            throws BusinessException;

    /** Sets the device's UPnP switch and its port mappings (matched by service name and protocol). */
    boolean setUpnpConfigs(String deviceSn, String user, String password, boolean enable,
                           List<com.mm.android.mobilecommon.entity.wifi.UPnPConfig> configs, int timeout) throws BusinessException;

    /** The device's DDNS servers (keep time in minutes), with the device's user and password. */
    List<com.mm.android.mobilecommon.entity.db.ddns.DDNSConfig> getDDNSConfigList(String deviceSn, String user, String password,
            int timeout) throws BusinessException;

    /**
     * Sets the DDNS server of config.getDeviceId()'s device whose alias or type is config's alias: switch, domain, user,
     * password and keep time (minutes). false when the device has no such server.
     */
    boolean setDDNSConfig(String user, String password, com.mm.android.mobilecommon.entity.db.ddns.DDNSConfig config, int timeout)
            throws BusinessException;

    // ---- feedback (phone.help.FeedbackActivity) ----

    /** Uploads a feedback picture (JPEG, Base64) for the user whose id is token; where it is kept. */
    com.mm.android.mobilecommon.entity.UploadImageInfo uploadImage(String base64, String token, int timeout) throws BusinessException;

    /**
     * Sends a feedback: text, account e-mail, country, contact, phone id, picture addresses joined
     * with ',', phone system, app version and device model (the last five may be null). The
     * feedback's number; 0 when it was refused.
     */
    int submitFeedback(String content, String email, String country, String contact, String deviceId, String imageUrls,
                       String systemVersion, String clientVersion, String deviceModel, int timeout) throws BusinessException;

    // ---- third-party account binding (usermodule.bind) ----

    /** Binds the third-party account that authCode signs in to the signed-in account; the third-party id. */
    String bindThirdAccount(String authCode, String thirdType, String country, String identityToken, int timeout) throws BusinessException;

    /**
     * Which third-party accounts are bound to the account (queryType and type name how account
     * or userId identify it), and whether that account exists (existsAccount 1).
     */
    com.mm.android.mobilecommon.entity.user.QueryThirdAccountInfoResponse queryThirdAccountInfo(String queryType, String type, String account,
                                                                                               String userId, int timeout) throws BusinessException;

    /** Whether the third-party account thirdId of thirdType is bound to any account. */
    boolean isThirdAccountBound(String thirdId, String thirdType, int timeout) throws BusinessException;

    /** Checks the code typed for info's phone number or e-mail address; the code, once it checks out. */
    String checkAccountInfo(com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo info, int timeout) throws BusinessException;

    /** Has a verification code sent to info's phone number or e-mail address; true once sent. */
    boolean checkAccountAvailable(com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo info, int timeout) throws BusinessException;

    /**
     * Binds the third-party account thirdId of thirdType to the account with this phone number or
     * e-mail address (type "phone"/"email"; a new one with password when there is none) and signs in to it.
     */
    com.mm.android.mobilecommon.entity.user.UniUserInfo thirdAccountLogin(String account, String type, String thirdType, String thirdId,
                                                                        String areaCode, String password, int timeout) throws BusinessException;

    // ---- Me-tab tools (phone.kotlin.DevicePushAbilityCheck) ----

    /** The token a cloud device's P2P login carries (LoginModule.getLoginCloudHandle); null for none. */
    String getCloudLoginParam();

    // ---- door station calls (app.ixlarix.CallPresenter, DeviceRingPresenter) ----

    /** Remembers dateTime (the pushed call's time) as the last answered call of the local door station deviceUid. */
    void setCallTime(String deviceUid, String dateTime);

    /** Sends quick reply replyIndex of the ring list (relateType, channelId) to the calling door station; true when sent. */
    boolean sendRingtoneReply(String deviceSn, String channelId, int replyIndex, String relateType, int timeout) throws BusinessException;

    /** Whether the cloud door station reports a call in progress (its call state is not idle). */
    boolean checkCloudDevice(DeviceEntity device, int timeout) throws BusinessException;

    // ---- deposit (devicemanager_base CloudDeviceSelectPresenter) ----

    /** Serial numbers of the devices of the account (name, e-mail or phone) that are already deposited (shared out). */
    List<String> getDeviceNames(String account, int timeout) throws BusinessException;

    // ---- device settings presenters (devicemanager_base mvp/presenter, mvp/model) ----

    /** Face groups (face databases) of the device's channel, with the device's user and password. */
    com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo getFaceDbCloudInfo(String channelId, String deviceSn, String user, String password,
            int timeout) throws BusinessException;

    /** Number of alarm inputs of the device (0 for none). */
    int getAlarmInputCount(String deviceSn, String user, String password, int timeout) throws BusinessException;

    /** The account's alarm-message subscription of the device's channel (-1: the device); firstInvoke 1 until alarm types are saved. */
    com.mm.android.mobilecommon.entity.SubscribeFullBean getSubscribeFullBean(String userId, String deviceSn, String channelId,
            String shareType, int timeout) throws BusinessException;

    /**
     * Sets the subscription of the device's channel (-1 or -7: the device): switches ("on"/"off"), the alarm types with
     * their channels (type as text; an empty map keeps the types) and the face groups chosen per channel.
     */
    boolean setSubscribeConfig(String userId, String deviceSn, String alarmSwitch, String deviceMessageSwitch, String realDevSwitch,
            String faceSwitch, String channelId, java.util.HashMap<String, List<Integer>> events,
            java.util.HashMap<Integer, List<com.mm.android.mobilecommon.mm.db.FaceDBInfo>> faceDbs, int invokeType, String shareType,
            int timeout) throws BusinessException;

    /** Cellular switch of the device. */
    boolean querySimEnabled(String deviceSn, String user, String password, int timeout) throws BusinessException;

    boolean setSimEnabled(String deviceSn, String user, String password, boolean enable, int timeout) throws BusinessException;

    /** The device's SIM settings (an empty bean when none were set). */
    com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean querySimNetwork(String deviceSn, String user, String password, int timeout)
            throws BusinessException;

    boolean setSimNetwork(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean network,
            int timeout) throws BusinessException;

    /** The device's wired network settings (an empty bean when none were set). */
    com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean getWiredNetwork(String deviceSn, String user, String password, int timeout)
            throws BusinessException;

    boolean setWiredNetwork(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean network,
            int timeout) throws BusinessException;

    /** Replaces the devices linked to the NVR's channels. */
    boolean setNvrInfoList(String deviceSn, String user, String password, List<com.mm.android.mobilecommon.entity.DeviceNvrInfoBean> devices,
            int timeout) throws BusinessException;

    /** Changes the linked device with the same serial (or MAC); false when the NVR has none. */
    boolean setNvrInfo(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.DeviceNvrInfoCommon device,
            int timeout) throws BusinessException;

    /** Links one more device to the NVR. */
    boolean addNvrInfo(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.DeviceNvrInfoCommon device,
            int timeout) throws BusinessException;

    /** The NVR initialises an uninitialised device it found on its LAN with the NVR's own account. (NVR page) */
    boolean initNvrDevice(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.DeviceNvrInfoCommon device,
            int timeout) throws BusinessException;

    /** Renames the account's cloud device (channelId empty) on the cloud. (CloudDeviceNameActivity) */
    boolean setDeviceName(String deviceSn, String name, String channelId, int timeout) throws BusinessException;

    /**
     * Every channel of the NVR with the device linked to it (DeviceInfo.Enable true) or none (false), logging in with the
     * NVR's user and password. (NVR channel pages, DDNSConfigViewModel)
     */
    List<com.mm.android.mobilecommon.entity.LinkedChanelBeans> getLinkedChannels(String user, String password, String deviceSn,
            int timeout) throws BusinessException;

    /** Unlinks the device from the NVR's channel uniqueChannel; false when no device is linked there. */
    boolean deleteLinkedChannel(String user, String password, String deviceSn, Integer uniqueChannel, int timeout) throws BusinessException;

    /** Reboots the account's cloud device. (device settings hub) */
    boolean restartDevice(String deviceSn, int timeout) throws BusinessException;

    /** Whether the device answers now (a sleeping battery device answers once it is awake). (device settings hub) */
    boolean checkDeviceStatus(Device device, int timeout) throws BusinessException;

    /** The firmware the account's cloud device runs, and whether the cloud offers a newer one. (cloudupgrade) */
    com.mm.android.mobilecommon.cloud.bean.DeviceVersion getDeviceVersion(String deviceSn, int timeout) throws BusinessException;

    /** State ("Idle", "Upgrading", "Succeeded") and progress of the device's firmware upgrade. (cloudupgrade) */
    com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo getDeviceUpgradeStatus(String deviceSn, int timeout) throws BusinessException;

    /** Starts the upgrade to the firmware the cloud offers. (CloudUpgradeActivity) */
    boolean upgradeDevice(String deviceSn, int timeout) throws BusinessException;

    /** A door station's PIR detection (its "PIR" config). (VTOMotionActivity) */
    com.mm.android.mobilecommon.entity.things.PirConfigInfo getPirConfig(String deviceSn, String user, String password, int timeout)
            throws BusinessException;

    boolean setPirConfig(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.things.PirConfigInfo config,
            int timeout) throws BusinessException;

    /** The account's cloud device's time zone (area index, zone) and summer time (begin/end, "" when off), as setSummerTimeBy* keep them. */
    com.mm.android.mobilecommon.entity.SummerTimeInfo getDeviceSummerTime(String deviceSn, int timeout) throws BusinessException;

    /** The cloud's record of the account's device: ability and channels. */
    com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo getDeviceAddInfo(String deviceSn, int timeout) throws BusinessException;

    // Switches of the device settings page (DeviceConfigPresenter), each read by one call and written by another:
    // message push (deleteDeviceConfig / setPushEnabled), record (queryRecordEnabled / setMotionEnabled),
    // PTZ (queryPtzEnabled / setRecordEnabled), motion detection (queryMotionDetectEnabled / setAlarmEnabled).

    boolean deleteDeviceConfig(String deviceSn, String user, String password, int timeout) throws BusinessException;

    boolean setPushEnabled(String deviceSn, String user, String password, boolean enable, int timeout) throws BusinessException;

    boolean queryRecordEnabled(String deviceSn, String user, String password, int timeout) throws BusinessException;

    boolean setMotionEnabled(String deviceSn, String user, String password, boolean enable, int timeout) throws BusinessException;

    boolean queryPtzEnabled(String deviceSn, String user, String password, int timeout) throws BusinessException;

    boolean setRecordEnabled(String deviceSn, String user, String password, boolean enable, int timeout) throws BusinessException;

    boolean queryMotionDetectEnabled(String deviceSn, String user, String password, int timeout) throws BusinessException;

    boolean setAlarmEnabled(String deviceSn, String user, String password, boolean enable, int timeout) throws BusinessException;

    /** Light of the cloud device: its modes (index of the current one and the names). */
    com.mm.android.mobilecommon.entity.ResponseMapInfo getModeOptions(String deviceSn, int timeout) throws BusinessException;

    boolean setModeIndex(String deviceSn, int index, int timeout) throws BusinessException;

    /** Light of the cloud device: its brightness levels (index of the current one and the names). */
    com.mm.android.mobilecommon.entity.ResponseMapInfo getStatusOptions(String deviceSn, int timeout) throws BusinessException;

    boolean setLevel(String deviceSn, int level, int timeout) throws BusinessException;

    /** Colour temperature of the light of the cloud device's channel (empty channelId: channel 0). */
    com.mm.android.mobilecommon.entity.ColorTempInfo getColorTemp(String deviceSn, String channelId, int timeout) throws BusinessException;

    boolean setColorTemp(String deviceSn, String channelId, String colorTemperature, int timeout) throws BusinessException;

    /** The light's time sections of the channels asked. */
    com.mm.android.mobilecommon.entity.LightTimeSectionInfo getLightTimeSection(String deviceSn, List<Integer> channels, int timeout)
            throws BusinessException;

    /** Arming schedules of the alarm hub. */
    ArrayList<com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean> getTimeDefences(String deviceSn, String user, String password,
            int timeout) throws BusinessException;

    /** Adds a schedule (a new profile id when it has none). */
    boolean addTimeDefence(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean bean,
            int timeout) throws BusinessException;

    /** Changes the schedule with the bean's profile id; false when there is none. */
    boolean editTimeDefence(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean bean,
            int timeout) throws BusinessException;

    /** Stores the schedule under its profile id (added when new). */
    boolean saveTimeDefence(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean bean,
            int timeout) throws BusinessException;

    boolean deleteTimeProfile(String deviceSn, String user, String password, int timeProfileId, int timeout) throws BusinessException;

    /** SIA (alarm receiving centre) connections of the hub: quick config first, then advanced. */
    List<com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean> getArcSIAProtocols(String deviceSn, String user, String password,
            int timeout) throws BusinessException;

    boolean setArcSIAProtocols(String deviceSn, String user, String password,
            List<com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean> protocols, int timeout) throws BusinessException;

    /** The last count entries of the cloud device's log, newest first. */
    List<com.mm.android.mobilecommon.entity.device.DeviceLogInfo> getDeviceLogs(int count, String deviceSn, int timeout)
            throws BusinessException;

    /** Has the cloud device send its logs of the last logDays days to the email address (the log page's "report"). */
    boolean applyLogConfig(String email, int logDays, String deviceSn, int timeout) throws BusinessException;

    /** What the app's users did on the device (operation log). */
    List<com.mm.android.mobilecommon.entity.device.DeviceAppLogInfo> getAppLogs(String deviceSn, int timeout) throws BusinessException;

    /** Checks the account password the user confirms a device password reset with (ConformDMSSUserPwdDialog). */
    boolean verifySecurityCode(String code, int timeout) throws BusinessException;

    /** Sets the password of the account's device (by serial or MAC) after the code check. */
    boolean resetDevicePassword(String deviceSnOrMac, String softwareVersion, String password, int timeout) throws BusinessException;

    /** Smoke/temperature-humidity detector of the cloud device: its sensitivity ("1"-"3"). */
    String getSmokeConfig(String deviceSn, int timeout) throws BusinessException;

    boolean setSmokeConfig(String sensitivity, String deviceSn, int timeout) throws BusinessException;

    /** The switch ("on"/"off") of the detector's alarm config ("tempAlarm", "humiAlarm"). */
    String getSmokeConfigValue(String config, String deviceSn, int timeout) throws BusinessException;

    boolean setSmokeSwitch(String config, String deviceSn, boolean enable, int timeout) throws BusinessException;

    /** The threshold of "temperature" or "humidity" with its range [min, max]. */
    com.mm.android.mobilecommon.entity.DeviceAlarmThreshold getSmokeAlarmThreshold(String kind, String deviceSn, int timeout)
            throws BusinessException;

    boolean setThreshold(int threshold, String kind, String deviceSn, int timeout) throws BusinessException;

    /** Main/sub stream choice (enable) of the device, of one channel or of the listed channels; "success" once stored. */
    String modifyStreamConfig(com.mm.android.mobilecommon.entity.stream.DeviceStreamConfigReq request, int timeout) throws BusinessException;

    /** Platform (CMS) connection of the hub. */
    com.mm.android.mobilecommon.entity.arc.CMSInfo getKeyboardLockInfo(String deviceSn, String user, String password, int timeout)
            throws BusinessException;

    boolean setKeyboardLockInfo(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.arc.CMSInfo info,
            int timeout) throws BusinessException;

    /** The alarm buttons of the keypad scenarioUuid (its sn). */
    boolean setButtonElements(String deviceSn, String user, String password, String scenarioUuid,
            List<com.mm.android.mobilecommon.entity.arc.ButtonElement> elements, int timeout) throws BusinessException;

    // Settings of the keypad partUuid (its sn), as its pages send them: card reader switch, card encryption (1 on, 2 off),
    // LED brightness, wrong-code lock (count, lock time in s, switch), volume.

    boolean setKeyboardLockEnable(String deviceSn, String user, String password, String partUuid, boolean enable, int timeout)
            throws BusinessException;

    boolean setKeyboardLockMode(String deviceSn, String user, String password, String partUuid, int mode, int timeout)
            throws BusinessException;

    boolean setKeyboardLockDelay(String deviceSn, String user, String password, String partUuid, int delay, int timeout)
            throws BusinessException;

    boolean setKeyboardLockTiming(String deviceSn, String user, String password, String partUuid, int hour, int minute, boolean enable,
            int timeout) throws BusinessException;

    boolean setKeyboardLockCount(String deviceSn, String user, String password, String partUuid, int count, int timeout)
            throws BusinessException;

    /** Removes the account's cloud copy of a local device (deviceKey: its encrypted address key). */
    boolean setDeviceStreamType(String deviceKey, int timeout) throws BusinessException;

    /** Tells the cloud that the local device with this serial was removed from the phone. */
    boolean notifyUnbind(String deviceSn, int timeout) throws BusinessException;

    /** Fill light of the cloud device's channel: the mode chosen, the modes' options and the option chosen. */
    com.mm.android.mobilecommon.entity.FillLightLightConfigModel getFillLightConfig(String deviceSn, int channel, int timeout)
            throws BusinessException;

    /** Chooses the fill light mode and its option for the cloud device's channel. */
    boolean setFillLightConfig(String deviceSn, int channel, int mode, int operation, int timeout) throws BusinessException;

    /** As getFillLightConfig, for a device reached by its address (device SDK login). */
    com.mm.android.mobilecommon.entity.FillLightLightConfigModel getFillLightConfig(Device device, int channel, int timeout)
            throws BusinessException;

    boolean setFillLightConfig(Device device, int channel, int mode, int operation, int timeout) throws BusinessException;

    /** Whether the phone's device with this address answers a login (true) or not. */
    boolean isLocalDeviceOnline(String ip, int timeout);

    /** Checks the video encryption key of the account's cloud device: valid, with an access token for the change that follows. */
    com.mm.android.mobilecommon.entity.VerifyEncryptInfo verifyVideoKey(String deviceSn, String key, int timeout) throws BusinessException;

    /** Turns the video encryption of the account's cloud device off, given its key; false when the key is wrong. */
    boolean closeVideoEncryption(String deviceSn, String key, int timeout) throws BusinessException;

    /** Sets the device's video standard ("PAL" / "NTSC"), the "VideoStandard" config that devicetask.DeviceNameTask reads. */
    boolean setVideoStandard(Device device, String standard, int timeout) throws BusinessException;

    /** The Wi-Fi the cloud device is connected to now: SSID, whether linked, signal (an empty one when it has none). */
    com.mm.android.mobilecommon.entity.wifi.CurWifiInfo getCurWifiInfo(String deviceSn, int timeout) throws BusinessException;

    /** The bell channel the doorbell rings on (RelateChimePresenter). */
    int getChannelMatchBell(String deviceSn, int timeout) throws BusinessException;

    boolean setChannelMatchBell(String deviceSn, int channel, int timeout) throws BusinessException;

    /** Unlinks these chimes (serials) from the doorbell. */
    boolean deleteRelateChime(String deviceSn, List<String> chimeSns, int timeout) throws BusinessException;

    /** Links these chimes (serials) to the doorbell, keeping the linked ones. */
    boolean addRelateChime(String deviceSn, List<String> chimeSns, int timeout) throws BusinessException;

    // ---- fire alarm of a cloud device's channel (p_devicesettings/firealarm) ----

    /** One sensitivity of the channel (key e.g. "fwSens"); its value is null when never set. */
    com.mm.android.mobilecommon.entity.DeviceSensitivityInfo queryDeviceSensitivity(String deviceSn, String channelId, String key,
                                                                                   int timeout) throws BusinessException;

    /** Sets one sensitivity of the channel (type: the sub-kind, "" for none). */
    boolean setDeviceSensitivity(String deviceSn, String channelId, String key, String type, String value, int timeout)
            throws BusinessException;

    /** Whether the named ability (e.g. "aiFireControl") is switched on for the channel. */
    boolean queryAbilityEnable(String deviceSn, String channelId, String ability, int timeout) throws BusinessException;

    /** Switches the named ability of the channel on or off. */
    boolean setAbilityEnable(String deviceSn, String channelId, String ability, boolean enable, int timeout) throws BusinessException;

    // ---- device in view (play screens; PlayProviderImpl.startPlay marks it) ----

    /** Marks the device whose play page opens (its bundle's "device"); null clears it. */
    void setCurrentDevice(Device device);

    /** Id of that device as text, "" when none. */
    String getCurrentDeviceId();

    /** Ability names of that device as the cloud lists them (e.g. "PTZ,FishEye"), "" when none or unknown. */
    String getCapabilities();

    /** Whether a call to that device first has to log in (no login cached yet), so a wait dialog helps. */
    boolean needShowLoading();

    // ---- hub accessory settings pages (p_arc/part_detail) ----

    /** Sets the accessory's entry delay (disarm time, s) and exit delay (arm time, s). */
    boolean modifyPartDelayTime(String deviceSn, String devUser, String devPassword, String partSn, int enterDelay, int exitDelay,
                                int timeout) throws BusinessException;

    /** Sets the accessory's detection sensitivity level. */
    boolean setArcPartSensitivity(String deviceSn, String devUser, String devPassword, String partSn, int sensitivity, int timeout)
            throws BusinessException;

    /** Sets the accessory's alarm volume and beep switch; the alarm tone when not null, the beep volume when 0 or more. */
    boolean setArcPartVoiceConfig(String deviceSn, String devUser, String devPassword, String partSn, int volume, boolean beep,
                                  String alarmTone, int beepVolume, int timeout) throws BusinessException;

    /** Starts or stops the accessory's alarm test (checkType "alarm_single_check"). */
    boolean setAlarmSingleCheck(String deviceSn, String devUser, String devPassword, String partSn, String checkType, boolean enable,
                                int timeout) throws BusinessException;

    /** Starts or stops the accessory's signal or sensitivity test (checkType names it). */
    boolean setSingleCheck(String deviceSn, String devUser, String devPassword, String partSn, String checkType, boolean enable,
                           int timeout) throws BusinessException;

    /** The accessory's state during a test: its signal intensity. */
    com.mm.android.mobilecommon.entity.arc.ArcGetAccessoryStatus getAccessoryStatus(String deviceSn, String devUser, String devPassword,
                                                                                 String partSn, int timeout) throws BusinessException;

    /** Puts the accessory under the one area (sub-system) subSystemId for its control authority. */
    boolean setPartSubSystem(String deviceSn, String devUser, String devPassword, String partSn, int subSystemId, int timeout)
            throws BusinessException;

    /** Puts the accessory under the areas (sub-systems) given for its control authority. */
    boolean modifyPartSubSystems(String deviceSn, String devUser, String devPassword, String partSn, List<Integer> subSystems,
                                 int timeout) throws BusinessException;

    /** Anti-mispress mode of the button accessory partSn (0 off, 1 close, 2 long press, 3 double press). */
    boolean setEmergencyEnable(String deviceSn, String devUser, String devPassword, String partSn, int mode, int timeout)
            throws BusinessException;

    /** LED brightness level of the accessory partSn. */
    boolean setEmergencyLevel(String deviceSn, String devUser, String devPassword, String partSn, int level, int timeout)
            throws BusinessException;

    /** Writes the snapshot settings set on info (resolution, number, times) of the camera accessory partSn. */
    boolean setCaptureSetting(String deviceSn, String devUser, String devPassword, String partSn,
                              com.mm.android.mobilecommon.entity.arc.ArcPartInfo info, int timeout) throws BusinessException;

    /** Writes the over-temperature alarm settings set on info of the accessory partSn. */
    boolean setTempAlarm(String deviceSn, String devUser, String devPassword, String partSn,
                         com.mm.android.mobilecommon.entity.arc.ArcPartInfo info, int timeout) throws BusinessException;

    /** Writes the external Wi-Fi settings set on info of the accessory partSn. */
    boolean setWifiSetting(String deviceSn, String devUser, String devPassword, String partSn,
                           com.mm.android.mobilecommon.entity.arc.ArcPartInfo info, int timeout) throws BusinessException;

    /** The hub's accessories with their relay (repeater) settings and their area (areaNumber, areaName). */
    List<com.mm.android.mobilecommon.entity.arc.ArcPartInfo> getPairedDevices(String deviceSn, String devUser, String devPassword,
                                                                           int timeout) throws BusinessException;

    /** Relays the accessory partSn through the repeater whose short address is repeaterAddr. */
    boolean setPairedDeviceMode(String deviceSn, String devUser, String devPassword, String partSn, int repeaterAddr, int timeout)
            throws BusinessException;

    /** Stops relaying the accessory partSn through a repeater. */
    boolean pairDevice(String deviceSn, String devUser, String devPassword, String partSn, int timeout) throws BusinessException;

    /** Starts (type 1) or stops (type 0) the radio test of the accessory partSn, as ArcPartRFHDTestActivity sends them. */
    boolean startRfHdTest(String deviceSn, String devUser, String devPassword, String partSn, int type, int timeout)
            throws BusinessException;

    /** The radio test's state of the accessory partSn (1 while testing) and its signal level. */
    com.mm.android.mobilecommon.entity.arc.ArcWifiConnectResult getRfHdTestResult(DeviceEntity device, String partSn, int timeout)
            throws BusinessException;

    /** Has the camera accessory partSn (short address shortAddr) take a snapshot: the picture's address, "" when it gave none. */
    String queryDeviceState(String deviceSn, int shortAddr, String partSn, int timeout) throws BusinessException;

    // ---- adding a device (app.data.DeviceAddManager) ----

    /** The cloud's add info of a device whether bound or not: status, whether the cloud knows it, who bound it. */
    com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo queryDeviceAddInfo(String deviceSn, int timeout) throws BusinessException;

    /** The add info with the device's access type (for the grey-release check). */
    com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo getDeviceAccessInfo(String deviceSn, String appVersion, int timeout)
            throws BusinessException;

    /** Sets the device's time zone (index areaIndex, zone id timeZone) and a summer time given by dates ("" = off). */
    boolean setSummerTimeByDate(String deviceSn, String areaIndex, String timeZone, String begin, String end, int timeout)
            throws BusinessException;

    /** As setSummerTimeByDate, with the summer time given by week days. */
    boolean setSummerTimeByWeek(String deviceSn, String areaIndex, String timeZone, String begin, String end, int timeout)
            throws BusinessException;

    /** Turns the channel off on the device (it is no longer listed). */
    boolean removeChannel(String deviceSn, int channelId, int timeout) throws BusinessException;

    /** Turns the channel on again. */
    boolean enableChannel(String deviceSn, int channelId, int timeout) throws BusinessException;

    /**
     * Binds the device to the signed-in account under name, with the login it is reached by, and
     * refreshes the local copy of the account's devices; the bound device.
     */
    DeviceEntity bindCloudDevice(String deviceSn, String name, String devUser, String devPassword, int timeout)
            throws BusinessException;

    /** Whether the cloud sees the device online. */
    boolean isOnline(String deviceSn, int timeout) throws BusinessException;

    /** Puts the hub deviceSn in pairing mode for an accessory (partSn: its serial or model; type, subType and model as the hub names them). */
    boolean pairDetector(String deviceSn, String devUser, String devPassword, String partSn, String type, String subType, String model,
                         int timeout) throws BusinessException;

    /** Ends the hub's pairing mode. */
    boolean cancelPair(String deviceSn, String devUser, String devPassword, String partSn, int timeout) throws BusinessException;

    /** Stores the paired accessory partSn on the hub under name in area; false when the hub has it already. */
    boolean addDevice(String deviceSn, String devUser, String devPassword, String partSn, String type, String classe, String model,
                      com.mm.android.mobilecommon.entity.arc.AreaRoomBean area, String name, int timeout) throws BusinessException;

    // ---- device Wi-Fi list (DeviceWifiConfigListActivity, WifiListPresenterImpl / WifiConnectPresenterImpl) ----

    /** The Wi-Fi networks the cloud device sees (its "netApp" Wi-Fi scan) and whether its Wi-Fi is on. */
    com.mm.android.mobilecommon.entity.wifi.WifiConfig getWifiConfig(String deviceSn, int timeout) throws BusinessException;

    /** Joins the device to a Wi-Fi (link "connect"), as getCurWifiInfo then reads it back. */
    boolean setDeviceWifi(String deviceSn, String ssid, String bssid, String link, String password, int timeout) throws BusinessException;

    /** The device's address, gateway and DNS servers on its default interface (the "Network" config). (ArcPartEmergencyModel) */
    com.mm.android.mobilecommon.entity.DeviceNetworkInfo getEmergencyInfo(String deviceSn, int timeout) throws BusinessException;

    /** The video messages left at the door device's channel between two times ("yyyy-M-d HH:mm:ss"). (LeaveWordModel) */
    com.mm.android.mobilecommon.entity.GetVideoMessageInfoWrap queryVideoMessages(DeviceEntity device, int channelNo, String startTime,
            String endTime, int timeout) throws BusinessException;

    /** Sets the account's cloud device's video encryption key, given the access token of a verifyVideoKey that passed. */
    boolean setVideoKey(String deviceSn, String key, String accessToken, int timeout) throws BusinessException;

    // Doorbell's chime settings (app/device/task/DeviceConfigTasks, RingtoneSettingPresenter): the kind of
    // wired chime it drives (getDeviceCount / checkDeviceEnabled: 0 none, 1 mechanical, 2 electronic) and
    // the rings selected for it (updateTargets). Config "ChimeConfig" {Type, Rings}.

    int getDeviceCount(String deviceSn, int timeout) throws BusinessException;

    boolean checkDeviceEnabled(String deviceSn, int chimeType, int timeout) throws BusinessException;

    boolean updateTargets(String deviceSn, List<String> rings, int timeout) throws BusinessException;

    // Whether the app receives the alarm messages of a channel (MsgReceiveActivity, ChannelStatusPresenter through
    // app/device/task/DevicePasswordManager): queryUser reads it (on until set), setUserEnabled sets it.
    // Config "MessageReceive" {channelNum: on}.

    boolean queryUser(String deviceSn, String channelNum, int timeout) throws BusinessException;

    boolean setUserEnabled(String deviceSn, String channelNum, boolean enable, int timeout) throws BusinessException;

    // A door device's temporary password (DeviceTempPasswordPresenter through mvp/model/TempPasswordModel): one password
    // with its period (request.deviceId = serial), or, on devices with SupportTemporaryPassword, a list per channel.

    com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPasswordBean getDoorTempPassword(
            com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPasswordBean request, int timeout) throws BusinessException;

    boolean setDoorTempPassword(com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPasswordBean request, int timeout)
            throws BusinessException;

    com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPwdList getDoorTempPasswordList(String deviceSn, String channel, int timeout)
            throws BusinessException;

    boolean setDoorTempPasswordList(String deviceSn, String channel,
            List<com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPwdBean> passwords, int timeout) throws BusinessException;

    // ---- hub accessory scenes and part settings (p_arc/part_detail pages, mvvm/vm scene view models) ----

    /** The part's scenes of the given types (1 arm-disarm, 2 alarm, 3 time, 4 control). */
    List<com.mm.android.mobilecommon.entity.arc.SceneListBean> getSceneList(String deviceSn, String devUser, String devPassword, String partSn,
            List<Integer> types, int timeout) throws BusinessException;

    boolean deleteScene(String deviceSn, String devUser, String devPassword, String sceneId, int timeout) throws BusinessException;

    boolean modifySceneEnable(String deviceSn, String devUser, String devPassword, String sceneId, boolean enable, int timeout)
            throws BusinessException;

    /** The part's scene of that type (an empty scene when it has none yet). */
    com.mm.android.mobilecommon.entity.arc.SceneBeanInfo getSceneDetails(String deviceSn, String devUser, String devPassword, String partSn,
            int type, int timeout) throws BusinessException;

    /** As getSceneDetails (the control scene of a button). */
    com.mm.android.mobilecommon.entity.arc.SceneBeanInfo getControlSceneDetails(String deviceSn, String devUser, String devPassword,
            String partSn, int type, int timeout) throws BusinessException;

    /** As getSceneDetails (the areas a scene links). */
    com.mm.android.mobilecommon.entity.arc.SceneBeanInfo getSceneInfo(String deviceSn, String devUser, String devPassword, String partSn,
            int type, int timeout) throws BusinessException;

    /** One scene by its id. */
    com.mm.android.mobilecommon.entity.arc.SceneBeanInfo getSceneModeDetails(String deviceSn, String devUser, String devPassword,
            String sceneId, int timeout) throws BusinessException;

    boolean addAlarmLinkScene(String deviceSn, String devUser, String devPassword, com.mm.android.mobilecommon.entity.arc.SceneBeanInfo scene,
            String partSn, int type, int timeout) throws BusinessException;

    boolean modifyAlarmLinkScene(String deviceSn, String devUser, String devPassword, com.mm.android.mobilecommon.entity.arc.SceneBeanInfo scene,
            int timeout) throws BusinessException;

    boolean addDefenceDisarmLinkScene(String deviceSn, String devUser, String devPassword,
            com.mm.android.mobilecommon.entity.arc.SceneBeanInfo scene, String partSn, int type, int timeout) throws BusinessException;

    boolean modifyDefenceDisarmLinkScene(String deviceSn, String devUser, String devPassword,
            com.mm.android.mobilecommon.entity.arc.SceneBeanInfo scene, int timeout) throws BusinessException;

    boolean updateExternalTamper(String deviceSn, String devUser, String devPassword, String partSn, boolean enable, String externalSensorType,
            int timeout) throws BusinessException;

    /** Relay output type (kept as the part's sensorType, as ArcPartEditActivity2 stores it). */
    boolean setOutputType(String deviceSn, String devUser, String devPassword, String partSn, String outputType, int timeout)
            throws BusinessException;

    boolean setOutputMode(String deviceSn, String devUser, String devPassword, String partSn, int outputMode, int outputPulseDuration,
            int timeout) throws BusinessException;

    /** Enabled / excluded / disabled state of the part ("0", "1", "2"). */
    boolean setEnableConfig(String deviceSn, String devUser, String devPassword, String partSn, String status, int timeout)
            throws BusinessException;

    /** Wireless sensor type and its alarm type (adding a wireless input). */
    boolean setSensorType(String deviceSn, String devUser, String devPassword, String partSn, String sensorType, String alarmType,
            int timeout) throws BusinessException;

    /** Input type of a wireless input (ArcPartInputTypeActivity). */
    boolean setSensorParam(String deviceSn, String devUser, String devPassword, String partSn, String inputType, int timeout)
            throws BusinessException;

    /** Wireless type of a wireless input (ArcWirelessTypeActivity). */
    boolean setSensorOption(String deviceSn, String devUser, String devPassword, String partSn, String sensorType, int timeout)
            throws BusinessException;

    /** External input of a part: its settings and alarm type; sensorType names the part's kind as the page sends it (SingleChannel or DoorMagnetism). */
    boolean setExternalInput(String deviceSn, String devUser, String devPassword, String partSn,
            com.mm.android.mobilecommon.entity.arc.ArcExternalInputBean input, String sensorType, boolean alarmTypeChanged, int timeout)
            throws BusinessException;

    /** Joins the part (PIR camera) to a Wi-Fi; the result is then polled with queryPartWifiConnectResult. */
    boolean connectPartWifi(DeviceEntity device, String partSn, String ssid, String password, int timeout) throws BusinessException;

    /** The part's Wi-Fi join state: 0 in progress, 1 connected, 2 failed (errorCode). */
    com.mm.android.mobilecommon.entity.arc.ArcWifiConnectResult queryPartWifiConnectResult(DeviceEntity device, String partSn, int timeout)
            throws BusinessException;

    boolean addTimeLinkScene(String deviceSn, String devUser, String devPassword, com.mm.android.mobilecommon.entity.arc.SceneBeanInfo scene,
            String partSn, int type, int timeout) throws BusinessException;

    boolean modifyTimeLinkScene(String deviceSn, String devUser, String devPassword, com.mm.android.mobilecommon.entity.arc.SceneBeanInfo scene,
            int timeout) throws BusinessException;

    /** The serial of the camera whose video is linked to the hub's part ("" when none). (p_alarmbox/box/LinkDeviceListActivity) */
    String getPartLinkDevice(String deviceSn, String devUser, String devPassword, String partSn, int timeout) throws BusinessException;

    boolean setPartLinkDevice(String deviceSn, String devUser, String devPassword, String partSn, String linkDeviceSn, int timeout)
            throws BusinessException;


    // ---- home tab (h15hometab): light schedule list, phone settings of the account ----

    /** Replaces the light's time sections of one channel (SearchlightConfigActivity's schedule list). */
    boolean setLightTimeSection(String deviceSn, int channelId, List<com.mm.android.mobilecommon.entity.TimeSlice> rules, int timeout)
            throws BusinessException;

    /** Saves the signed-in account's phone settings (JSON of UpdatePhoneConfig); sign-in returns them as the user's config. */
    boolean setUserConfig(String jsonConfig, int timeout) throws BusinessException;

    // ---- device tools (h17start): devices related to the account (device keys), their reset codes ----

    /**
     * Relates the device sn to the signed-in account once its user name and password are right (a login of its own);
     * false when it was related already. Errors: RELATE_ERROR_ACCOUNT (wrong user or password), RELATE_ERROR_LOCKED.
     */
    boolean relateDevice(String sn, String username, String password, int timeout) throws BusinessException;

    int RELATE_ERROR_ACCOUNT = 16005;
    int RELATE_ERROR_LOCKED = 16008;
    /** The device is not related to the account (getResetSecurityCode). */
    int RELATE_ERROR_NOT_RELATED = 16006;

    /** One page (pageIndex from 1) of the account's related devices. */
    List<com.mm.android.mobilecommon.entity.RelateDeviceInfo> getRelatedDevices(int pageIndex, int pageSize, int timeout)
            throws BusinessException;

    /** Removes the device's relation (its key) from the account. */
    boolean deleteRelatedDevice(String sn, int timeout) throws BusinessException;

    /** A security code for resetting the password of the related device sn; RELATE_ERROR_NOT_RELATED when it is not related. */
    String getResetSecurityCode(String sn, int timeout) throws BusinessException;

    /** The drawn detection regions (IVS1..IVS3) of a device (user/password login). */
    com.mm.android.mobilecommon.entity.DetectRegion getDetectRegion(String deviceSn, String user, String password, int timeout) throws BusinessException;

    /** Writes the detection regions of a device; true when the device took them. */
    boolean setDetectRegion(String deviceSn, String user, String password, com.mm.android.mobilecommon.entity.DetectRegion region, int timeout) throws BusinessException;
}
