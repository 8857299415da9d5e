package app.sdk;

import android.util.SparseBooleanArray;

import com.lechange.opensdk.api.bean.setDeviceWakeupParam;
import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.cloud.bean.AccountState;
import com.mm.android.mobilecommon.entity.ColorTempInfo;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.DeviceAlarmThreshold;
import com.mm.android.mobilecommon.entity.DeviceNetworkInfo;
import com.mm.android.mobilecommon.entity.DeviceNvrInfoBean;
import com.mm.android.mobilecommon.entity.DeviceNvrInfoCommon;
import com.mm.android.mobilecommon.entity.DeviceSensitivityInfo;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.GetVideoMessageInfoWrap;
import com.mm.android.mobilecommon.entity.GreyReleaseBean;
import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.entity.InitSmdResponse;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.LinkedChanelBeans;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.MaintainServiceInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.SubscribeFullBean;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.UploadImageInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmBoxAreaStatus;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmBoxFaultBean;
import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.entity.alarmbox.LinkWarnBean;
import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.ArcExternalInputBean;
import com.mm.android.mobilecommon.entity.arc.ArcGetAccessoryStatus;
import com.mm.android.mobilecommon.entity.arc.ArcParWithCardInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.arc.ArcWifiConnectResult;
import com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.CalvaZaBean;
import com.mm.android.mobilecommon.entity.arc.ButtonElement;
import com.mm.android.mobilecommon.entity.arc.CMSInfo;
import com.mm.android.mobilecommon.entity.arc.SceneBeanInfo;
import com.mm.android.mobilecommon.entity.arc.SceneListBean;
import com.mm.android.mobilecommon.entity.arc.UpdateSmartDevReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.arc.mode.AuthorityStatusBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.db.ddns.DDNSConfig;
import com.mm.android.mobilecommon.entity.device.AscDoorChannel;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DeviceAppLogInfo;
import com.mm.android.mobilecommon.entity.device.DeviceLogInfo;
import com.mm.android.mobilecommon.entity.device.VTHDefenceStatusInfo;
import com.mm.android.mobilecommon.entity.device.VTOLock;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceBindResult;
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessCardRecordMessage;
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessStatus;
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPasswordBean;
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPwdBean;
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPwdList;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.message.ApplyPermissionBean;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.CompanyInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.solarIpc.SolarIPCStorage;
import com.mm.android.mobilecommon.entity.solarIpc.SolarIpcElectricity;
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfigReq;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.QueryThirdAccountInfoResponse;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.entity.user.ThirdLoginUserInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.user.UploadImageBean;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.ScanWifiInfoElement;
import com.mm.android.mobilecommon.entity.wifi.UPnPConfig;
import com.mm.android.mobilecommon.entity.wifi.UPnPResult;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member here is abstract, so adding a method or changing a parameter list breaks each
 * implementing class until it is updated. All but three methods declare BusinessException, so call
 * sites need to handle it. Most parameters are adjacent Strings or ints, so passing two of them in
 * the wrong order still compiles and fails only at run time.
 */
public interface DeviceService extends IBaseProvider {
    /**
     * The two trailing ints, index and line, are adjacent and interchangeable at compile time.
     */
    boolean updateDeviceEntity(DeviceEntity deviceEntity, int index, int line) throws BusinessException;

    /**
     * Nine Strings and a final int. Argument order is not type-checked.
     */
    DeviceBindResult bindDevice(String acc, String pachage, String key, String secret, String name, String code, String number, String iconKey, String deviceKey, int level) throws BusinessException;

    boolean modifyAlarmSwitch(String handle, String token, boolean enabled, String key, int level) throws BusinessException;

    DeviceAddInfo getAddDeviceInfo(String token, int level) throws BusinessException;

    boolean sendShareInvitation(String wifiPassword, String ssid, String token, String keyToken, List<String> sn, int level) throws BusinessException;

    boolean updateArcUser(String token, String ssid, String keyToken, String roomId, ArcUserBean arcUserBean, int level) throws BusinessException;

    ArcPartInfo queryArcPartInfo(String token, String ssid, String keyToken, String roomId, int level) throws BusinessException;

    boolean setDdnsConfig(String token, String ssid, DDNSConfig ddnsConfig, int level) throws BusinessException;

    boolean setUpnpConfigs(String deviceId, String token, String regionCode, boolean enabled, List<UPnPConfig> configs, int level) throws BusinessException;

    boolean removeDeviceBinding(String token, String ssid, String keyToken, int level) throws BusinessException;

    /**
     * level comes before index here, the reverse of some neighbours. Both are int.
     */
    boolean updateDeviceSetting(String token, String ssid, String keyToken, String key, String secret, int level, int index) throws BusinessException;

    /**
     * The List<Integer> comes before the final int. Boxed list elements may be null.
     */
    ArcSetModeBean setArcMode(String token, String ssid, String keyToken, String roomId, String key, String secret, List<Integer> levels, int index) throws BusinessException;

    List<AlarmBoxAreaStatus> getAlarmBoxAreaStatus(String token, int level) throws BusinessException;

    List<MaintainServiceInfo> getMaintainServices(int level) throws BusinessException;

    boolean setDeviceFlag(String token, String ssid, String keyToken, boolean enabled, int level) throws BusinessException;

    ArcPartUpgrade getArcPartUpgrade(String token, String ssid, int level) throws BusinessException;

    UpdateAndAdInfo getUpdateAndAd(int level) throws BusinessException;

    boolean setDeviceLimit(String token, String ssid, String keyToken, int limit, int level) throws BusinessException;

    String getDeviceToken(String token, int level) throws BusinessException;

    boolean checkDeviceBound(String token, String ssid, int level) throws BusinessException;

    UpgradeStatusInfo getUpgradeStatus(String token, String ssid, int level) throws BusinessException;

    SoundCameraStatusInfo getSoundCameraStatus(String deviceId, String token, int level) throws BusinessException;

    boolean setNvrInfo(String token, String ssid, String keyToken, DeviceNvrInfoCommon nvrInfoCommon, int level) throws BusinessException;

    DeviceNetworkInfo getDeviceNetwork(String token, int level) throws BusinessException;

    /**
     * Returns a primitive int, so "no value" can't be expressed as null.
     */
    int getDeviceCount(String token, String ssid, String keyToken, int level) throws BusinessException;

    FillLightLightConfigModel getFillLightConfig(String token, String ssid, int level) throws BusinessException;

    String getDeviceAccessUrl(String token, String ssid, String keyToken, String roomId, int level) throws BusinessException;

    /**
     * idList holds boxed Longs. An empty list is accepted by the signature.
     */
    boolean deleteMessages(List<Long> idList, int level) throws BusinessException;

    ArcSetModeBean applyArcMode(String deviceId, String roomId, String outerKeyId, String outerSecret, String outerHash, String extra, List<Integer> outerKeyIds, int level) throws BusinessException;

    /**
     * This takes the concrete ArrayList, not List, so callers holding another List implementation
     * must copy it first. Unlike its neighbours, there is no trailing int after the String.
     */
    List<AccountState> queryAccountStates(ArrayList<String> list, String outerSecret, int outerKeyId) throws BusinessException;

    boolean bindAccount(String token, String ssid, String keyToken, int level) throws BusinessException;

    boolean updateDeviceGroup(String token, String ssid, String keyToken, String key, List<String> keyList, List<String> outerHashList, int level) throws BusinessException;

    /**
     * level and index are both trailing ints, so their order must match each implementation.
     */
    boolean setDeviceChannel(String token, String outerSecret, String channelToken, String handle, int level, int index) throws BusinessException;

    boolean setDeviceTimeout(String token, String ssid, int lockCheckFlag, int level) throws BusinessException;

    boolean checkDeviceState(String token, int type, int level) throws BusinessException;

    boolean unbindDevice(String token, String ssid, int level) throws BusinessException;

    boolean modifyDeviceFlag(Device deviceId, boolean outerHashType, String outerHash, int type) throws BusinessException;

    /**
     * The boolean here is named levels. The int index follows it.
     */
    boolean sendDeviceCommand(String token, String ssid, String keyToken, String key, boolean levels, int index) throws BusinessException;

    boolean configureDevice(String deviceId, String outerSecret, String deviceToken, String roomId, int outerHashType, int index) throws BusinessException;

    /**
     * Takes the nested ArcCardBean.UserInfo rather than the outer bean.
     */
    boolean updateCardUser(String deviceIdx, String token, String outerSecret, ArcCardBean.UserInfo userInfo, int index) throws BusinessException;

    boolean resetDevice(String channelToken, String channel, String ssid, int level) throws BusinessException;

    DeviceAddInfo queryDeviceAddInfo(String keyName, int level) throws BusinessException;

    /**
     * Two longs (cycle, secret) and then two ints (devicesId, parId) follow four Strings. Order
     * within each pair is not type-checked.
     */
    List<UniAlarmMessageInfo> getAlarmMessages(String deviceId, String outerKeyId, String outerSecret, String acc, long cycle, long secret, int devicesId, int parId) throws BusinessException;

    boolean setNvrConfig(String deviceId, String outerSecret, String outerKeyId, DeviceNvrInfoCommon nvrInfo, int channelId) throws BusinessException;

    /**
     * Returns an int rather than a boolean, unlike most setters here. Callers must read the value
     * instead of testing it for success.
     */
    int addTempPassword(DoorAccessTempPasswordBean bean, int cycle) throws BusinessException;

    boolean uploadRing(String identifier, String deviceId, UploadRingRequest request, int channelId) throws BusinessException;

    boolean updateDeviceName(Device deviceIdx, String keyId, int channelId) throws BusinessException;

    boolean updateArcUserInfo(String outerSecret, String hash, String keyId, ArcUserBean arcUserBean, int id) throws BusinessException;

    List<String> getDeviceIds(String identifier, String deviceId, String extra, String keyId, int channelId) throws BusinessException;

    ThirdLoginUserInfo thirdPartyLogin(String authCode, String thirdType, String country, String identityToken, int timeout) throws BusinessException;

    boolean changeAccountPassword(String outerHashType, String acc, String outerKeyId, String outerSecret, String signatureKeyId, int index) throws BusinessException;

    boolean updateArcTimeDefence(String hash, String deviceId, String mac, ArcTimeDefenceBean arcTimeDefenceBean, int type) throws BusinessException;

    boolean setDeviceAlias(String token, String ssid, String keyToken, String key, String secret, String extra, String extra2, int level) throws BusinessException;

    boolean setDeviceStatus(String handle, String outerHashType, String outerHash, String acc, boolean outerKeyId, int signatureKeyId) throws BusinessException;

    boolean setDeviceSubscribe(String serial, List<String> channelIds, int level) throws BusinessException;

    boolean sendSmsCode(String keyId, String deviceId, String secret, String extra, int index, int cycle) throws BusinessException;

    boolean uploadRecords(List<RecordInfo> recRecordInfoList, String ssid, String uuid, String networkName, int index) throws BusinessException;

    /**
     * secretsMap maps each String to a List<String>. Both the map and its lists may be empty as
     * far as the signature goes.
     */
    AbilityStatusInfo getAbilityStatus(String deviceId, List<String> keyList, Map<String, List<String>> secretsMap, int cycle) throws BusinessException;

    /**
     * Parameters s, arcDevId and i1 are distinguished only by position. The two ints can be
     * swapped without a compile error.
     */
    List<VideoMessageInfo> getVideoMessages(long keyId, String deviceId, String s, int arcDevId, int i1) throws BusinessException;

    boolean modifyPasswordInfo(String deviceId, String arc, String arcDevId, String arcDomain, int certId, int arcType) throws BusinessException;

    List<RelateChimeInfo> getRelateChimes(String ssid, int level) throws BusinessException;

    boolean setDoorbellOwner(String deviceId, String serial, String arcDevId, String arcDomain, String certId, int arcType) throws BusinessException;

    /**
     * This takes twelve parameters, eight of them Strings and two of them maps. Any reordering of
     * the String arguments compiles. The map value types differ: lists of Integer versus lists of
     * FaceDBInfo keyed by Integer.
     */
    boolean syncFaceDb(String hash, String deviceId, String token, String outerKeyId, String outerHash, String deviceAddr, String deviceToken, Map<String, List<Integer>> deviceAddrMap, Map<Integer, List<FaceDBInfo>> deviceAddrListMap, int channelId, String outerSecret, int outerKeyVer) throws BusinessException;

    List<DeviceAppLogInfo> getAppLogs(String deviceId, int keyVer) throws BusinessException;

    /**
     * Three doubles follow two Strings, then a long, a String and an int. Swapping any two of the
     * doubles compiles and goes unnoticed until run time.
     */
    boolean setDeviceLocation(String deviceSerial, String deviceApp, double signature, double cycle, double keyVer, long keyId, String outerHashType, int certType) throws BusinessException;

    SummerTimeInfo getSummerTime(String deviceSerial, int keyVer) throws BusinessException;

    boolean deleteDeviceAccount(String deviceApp, String deviceSerial, int keyVer) throws BusinessException;

    boolean setDeviceOwnership(String deviceId, String serial, String arcDevId, int certId, int arcType) throws BusinessException;

    boolean setMotionConfig(String deviceId, String serial, String arcDevId, int certId, String arcDomain, List<String> arcSn, List<String> arcNr, int arcType) throws BusinessException;

    boolean setDeviceMode(String deviceSerial, String deviceApp, int deviceAppCode, int key) throws BusinessException;

    List<DoorAccessCardRecordMessage> getDoorCardRecords(DeviceEntity deviceEntity, String uuid, long lockTime, int mode) throws BusinessException;

    boolean unlockDevice(String deviceId, String deviceSerial, String deviceApp, int keyVer) throws BusinessException;

    int getDeviceRole(String deviceApp, int keyVer) throws BusinessException;

    String getDeviceRegion(String deviceRegion, int deviceRegionVer) throws BusinessException;

    /**
     * Two adjacent booleans, deviceAppCode and mode, can be swapped silently.
     */
    boolean setPushSwitch(String deviceSerial, String deviceApp, String certId, boolean deviceAppCode, boolean mode, String key, int extras) throws BusinessException;

    boolean updateDeviceInfo(String arcDevId, String arcDomain, String arcAcc, String arcAcc2, boolean type, int testFlag) throws BusinessException;

    boolean setDeviceRing(String deviceId, int maxStreamRate, String deviceAddr, int outerKeyId) throws BusinessException;

    boolean setLightTimeSection(String deviceId, LightTimeSectionInfo bean, int index) throws BusinessException;

    UniUserPushMessageInfo getUserPushMessage(long msgId, int index) throws BusinessException;

    /**
     * SparseBooleanArray maps int keys to booleans. Its get(key) returns false for a key with no
     * entry, so "absent" and "false" read the same unless indexOfKey is checked.
     */
    boolean setChannelStates(String deviceId, int act, SparseBooleanArray outerRoomName, int outerKeyId) throws BusinessException;

    List<GearInfo> getGearInfos(String deviceId, List<String> secret, int index) throws BusinessException;

    ColorTempInfo getColorTemp(String deviceId, String channelKey, int index) throws BusinessException;

    DoorAccessTempPwdList getTempPasswordList(String appTag, String deviceAddr, int level) throws BusinessException;

    boolean updateDeviceAddress(String deviceAddr, String token, String deviceModel, String deviceName, int keyVer, int keyType) throws BusinessException;

    boolean deleteDeviceById(String deviceId, int appKeyVer) throws BusinessException;

    List<String> getDeviceNames(String token, int level) throws BusinessException;

    /**
     * levelList holds boxed Integers, and the trailing level is a primitive int.
     */
    SoundCameraStatusInfo setSoundCameraStatus(String deviceId, String deviceAddr, List<Integer> levelList, int level) throws BusinessException;

    /**
     * Parameters s and i carry no descriptive names, so only their position and type tie them to
     * their meaning.
     */
    DeviceAlarmThreshold getAlarmThreshold(String deviceId, String s, int i) throws BusinessException;

    /**
     * This has ten parameters with ints at positions four, seven and ten. Every String slot
     * accepts any other String argument.
     */
    boolean setDeviceSchedule(String deviceId, String extra, String key, int lockCounter, String extras2, String extras3, int id, String outerKeyId, String outerRoom, int phoneIndex) throws BusinessException;

    String getRegionCode(int index) throws BusinessException;

    UniSystemMessageInfo getSystemMessage(long procId, int pid) throws BusinessException;

    boolean uploadLocalDevice(LocalDeviceToCloudEntity outerRoom, int localDeviceCtx) throws BusinessException;

    boolean setDeviceSecret(String key, String secret, String ssid, String version, int outerKeyId) throws BusinessException;

    ArrayList<ArcTimeDefenceBean> getArcTimeDefences(String deviceId, String id, String channelId, int keyCount) throws BusinessException;

    boolean setDeviceAuth(String deviceId, String handle, String ssid, String key, String name, int level) throws BusinessException;

    ArcSIMNetWorkBean getArcSimNetwork(String username, String password, String accountAcc, int index) throws BusinessException;

    String getDeviceSerial(String token, int level) throws BusinessException;

    boolean bindUniAccount(UniAccountUniversalInfo outerAcc, String outerRoomId, int level) throws BusinessException;

    /**
     * The parameter list is identical to getRecordList (RecReqParams, int). The compiler can't
     * tell the two apart at a call site, so the method name is the only guard.
     */
    List<RecordInfo> queryRecords(RecReqParams reqParam, int key) throws BusinessException;

    boolean setDeviceFirmware(String token, String ssid, String keyToken, String key, int deviceType, int index) throws BusinessException;

    boolean setDeviceOption(String token, String arc, String arcKey, String arcValue, String domain, int index) throws BusinessException;

    SolarIPCStorage getSolarStorage(Device appContext, String deviceId, int arcCode) throws BusinessException;

    boolean setEncryptionKey(String arcKey, String token, int index, int channel) throws BusinessException;

    /**
     * The odd parameter name stands as given. The two ints are positional.
     */
    boolean setDeviceVolume(String arcKey, int channelArcArcArcKey, int index) throws BusinessException;

    boolean setDeviceTimezone(String outerAcc, String outerHash, String arcAccountArcAcc, String handle, int level) throws BusinessException;

    boolean setDeviceLanguage(String key, String secret, int channel) throws BusinessException;

    boolean checkDeviceOnline(String deviceApp, int deviceAppCode) throws BusinessException;

    /**
     * Returns an int, while most mutators in this interface return boolean. The list parameter may
     * be empty as far as the signature goes.
     */
    int addDoorTempPasswords(String deviceApp, String thirdPartDeviceId, List<DoorAccessTempPwdBean> doorAccessTempPwdBeans, int maxCount) throws BusinessException;

    boolean refreshDevice(Device arcDevChannelArcArcArcAccount, int i) throws BusinessException;

    String getUniAccountId(UniAccountUniversalInfo arc, int key) throws BusinessException;

    boolean setDeviceNotify(String token, String ssid, String keyToken, String key, boolean signature, String outerKeyId, int level) throws BusinessException;

    ArcDeviceInfo addArcDevice(ArcDeviceReq arc, int channelId) throws BusinessException;

    /**
     * The two doubles sit between two ints. Swapping either pair compiles.
     */
    UniUserInfo getUserByLocation(int arcDevId, double arcDomain, double arcAcc, int arcKeyVerHash) throws BusinessException;

    String shareDevices(String username, String password, String username2, String password2, List<ShareInfo> shareInfoList, int type) throws BusinessException;

    UPnPResult getUpnpResult(String deviceId, String deviceId1, String username, int userId) throws BusinessException;

    boolean setDeviceHeartbeat(String deviceId, String handle, String ssid, String key, String secret, boolean secs, int level) throws BusinessException;

    boolean setDeviceAlarmEnabled(String deviceId, String key, String secret, int level) throws BusinessException;

    boolean setDeviceRecord(String deviceId, String handle, String ssid, boolean recordEnabled, int level) throws BusinessException;

    /**
     * The result type DeviceAndChannelEntityList is shared with getDeviceChannels and
     * getDeviceChannelEntities. Only the inputs differ.
     */
    DeviceAndChannelEntityList queryDeviceChannels(List<DHDeviceLite> dhDeviceLiteList, int channelKey) throws BusinessException;

    List<UniUserPushMessageInfo> getUserPushMessages(long outerArcDevId, int outerArcCode, int outerKey) throws BusinessException;

    DeviceAndChannelEntityList getDeviceChannels(String deviceId, int version) throws BusinessException;

    ArcWifiConnectResult connectArcWifi(DeviceEntity deviceEntity, String ssid, int cycle) throws BusinessException;

    List<ArcWifiNetWorkBean> getArcWifiNetworks(String deviceId, String pattern, String deviceAddr, int cycle) throws BusinessException;

    List<UniLinkageMessageInfo> getLinkageMessages(String outerArcKey, String outerArcDevId, long outerArcVer, int keyVer) throws BusinessException;

    boolean setDeviceProtocol(String deviceId, String handle, String channelId, String key, boolean secret, int level) throws BusinessException;

    boolean setArcTimeDefence(String arc, String arcDevId, String arcDomain, ArcTimeDefenceBean arcTime, int index) throws BusinessException;

    boolean setDeviceCapability(String deviceId, String token, String deviceAppJson, int deviceAppCode, String key, int status) throws BusinessException;

    /**
     * The wakeup list element type is nested inside the request class from the imported SDK bean,
     * so changing that SDK type changes this signature.
     */
    boolean setDeviceWakeup(Device device, List<setDeviceWakeupParam.RequestData.PeriodicWakeupElement> periodicWakeupElementList, String outerKeyId, String outerHash, String outerRoomName, int index) throws BusinessException;

    List<RingsInfo> getRings(String deviceAppArcChannel, int index) throws BusinessException;

    /**
     * The boolean[] length isn't fixed by the signature, so callers must check length before
     * indexing. An empty array is a valid return.
     */
    boolean[] getRecordEventFlags(String ssid, String keyToken, int keyId, int secretArcCode, RecordInfo.RecordEventType recordEventType, int index) throws BusinessException;

    boolean setDeviceBitrate(String key, String deviceRegion, String outerKeyId, String outerDeviceName, int outerMaxStreamRate, int pri) throws BusinessException;

    /**
     * The String extra comes after the int index. This is the only setter here whose trailing
     * parameter is not an int.
     */
    boolean setDeviceTags(String key, String marker, List<Long> tagsId, int index, String extra) throws BusinessException;

    List<DeviceStreamConfig> getStreamConfigs(String deviceId, int rt) throws BusinessException;

    boolean setStreamSettings(String arc, int arcChannel, String arcKey, int outerMaxStreamRate, String deviceId, int level) throws BusinessException;

    boolean setNvrDevice(String username, String password, String ssid, DeviceNvrInfoCommon nvrInfo, int level) throws BusinessException;

    /**
     * The two ints, temp and i, are adjacent and interchangeable at compile time.
     */
    boolean checkDeviceLock(String arc, int temp, int i) throws BusinessException;

    boolean checkDeviceSupport(DeviceEntity entity, int level) throws BusinessException;

    CMSInfo getCmsInfo(String outerKeyId, String handle, String arcDeviceId, int channelId) throws BusinessException;

    ArcWiredNetWorkBean getArcWiredNetwork(String deviceId, String token, String key, int level) throws BusinessException;

    boolean updateArcUserRole(String key, String username, String password, ArcUserBean arcUserBean, int keyVer) throws BusinessException;

    List<AscDoorChannel> getDoorChannels(DeviceEntity outerKeyId, int keyVer) throws BusinessException;

    /**
     * Two longs are separated by Strings, and a boolean comes just before the final int. Argument
     * order is the only thing tying each value to its parameter.
     */
    boolean setDeviceRecordPlan(String key, String marker, long deviceId, String deviceIp, String extra, String handle, String flag, long keyToken, boolean boolAsBool, int pri) throws BusinessException;

    String getStreamUrl(DeviceStreamConfigReq arcAcc, int channelId) throws BusinessException;

    boolean bindDeviceOwner(Device arcDevChannelArcArcCode, String arcSysVersion, int pri) throws BusinessException;

    boolean setDetectRegion(String arc, String version, String arcDevType, DetectRegion detectRegion, int pri) throws BusinessException;

    boolean setDeviceMotion(String deviceId, String hash, String handle, int pri) throws BusinessException;

    boolean checkDeviceFirmware(String token, String deviceId, int arcCode) throws BusinessException;

    ArrayList<CalvaZaBean> getAreaRooms(String deviceId, String id, String keyId, int deviceAddrCode) throws BusinessException;

    boolean setDeviceRoom(String deviceId, String handle, String ssid, String key, int secretId, int level) throws BusinessException;

    /**
     * Declared void yet still declares BusinessException. Failure is reported only by exception,
     * never by a return value.
     */
    void setDeviceStatusReport(DeviceEntity arcDevChannelArcArch, String username, int status, int localDeviceIndex, int localDeviceSize) throws BusinessException;

    boolean setDeviceNickname(String token, String keyToken, String secret, String deviceAddr, int keyVer) throws BusinessException;

    ArrayList<ArcPhoneBean> getArcPhones(String deviceId, String arcDevId, String arcDomain, int arcTypeCode) throws BusinessException;

    List<LinkedChanelBeans> getLinkedChannels(String outerKeyId, String handle, String arcDeviceId, int channelId) throws BusinessException;

    String exchangeDeviceKey(String deviceId, String username, String token, String serial, int index) throws BusinessException;

    VerifyEncryptInfo getVerifyEncryptInfo(String key, String extra, int pri) throws BusinessException;

    String getDeviceQrCode(String arcKeyVer, int index) throws BusinessException;

    boolean setDeviceAudio(String username, String password, String mix, int index) throws BusinessException;

    SolarIpcElectricity getSolarElectricity(Device arcDevChannelArcArcCode, int index) throws BusinessException;

    List<ArcSIAProtocolBean> getSiaProtocols(String outerKeyId, String outerSecret, String arcAcc, int channelId) throws BusinessException;

    boolean setArcPartInfo(String arc, String arcDevId, String arcDomain, String arcAcc, ArcPartInfo arcPartInfo, int pri) throws BusinessException;

    boolean setDeviceZone(String username, String password, String accountAcc, String serial, int extras, int localDeviceCtx, int index) throws BusinessException;

    boolean unbindUniAccount(UniAccountUniversalInfo outerAcc, int channelId) throws BusinessException;

    boolean setDeviceSwitch(String arc, String arcDevId, String arcDomain, String arcAcc, boolean outerRoom, int key) throws BusinessException;

    boolean setDeviceMute(String arc, String arcDeviceId, String arcDeviceDomain, String arcDeviceUrl, String extra, boolean boolAsBool, int pri) throws BusinessException;

    UniLoginInfo getUniLoginInfo(int key) throws BusinessException;

    /**
     * A boolean sits between three ints. The ints secretId, channelId and datdat are
     * interchangeable at compile time.
     */
    boolean setDeviceQuality(String deviceId, String handle, String arcAcc, String arcSma, int secretId, int channelId, boolean boolAsBool, int datdat) throws BusinessException;

    /**
     * A List<String> sits between three ints near the end. The two ints before it (keyVer, level)
     * are interchangeable at compile time.
     */
    boolean setDeviceChannelList(String username, String password, String tmp, String extra, String ssid, int keyVer, int level, List<String> strings, int i2) throws BusinessException;

    boolean setDeviceGroup(int maxStreamRate, String outerAcc, String arcDevId, int extra) throws BusinessException;

    boolean setDeviceAddressInfo(String arc, String arcDevId, String arcDevType, String arcDevVersion, int outerMaxStreamRate, int deviceVersion) throws BusinessException;

    boolean shareDeviceList(String handle, String ssid, List<ShareInfo> shareInfoList, int index) throws BusinessException;

    boolean setDeviceNetwork(String handle, String valueHash, String accountAcc, String keyToken, int extras, int localDeviceCtx) throws BusinessException;

    List<ArcDeviceInfo> getArcDevices(List<ArcDeviceReq> arcDevReqList, int level) throws BusinessException;

    /**
     * Declared void and throws BusinessException, so an exception is the only failure signal to
     * the caller.
     */
    void logoutDevice(String ssid, int level) throws BusinessException;

    boolean updateDeviceConfig(DeviceEntity ssid, String deviceType, String deviceCode, String arcCode, String arcId, List<String> outerRoomName, List<Integer> verList, List<String> outerMainId, int deviceStatus) throws BusinessException;

    /**
     * The return type is the concrete HashMap, not Map, so every implementation must produce a
     * HashMap. Callers may use HashMap-only methods on the result.
     */
    HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> idList, int certType) throws BusinessException;

    boolean checkDeviceValid(String deviceId, int deviceStatus) throws BusinessException;

    boolean setDeviceCert(String deviceId, String deviceFlag, String magicName, String magicName2, int magicName3, int deviceId2) throws BusinessException;

    int getDeviceStatusCode(String deviceIdx, String extra, String arcDevReq, int status) throws BusinessException;

    PIRAreaInfo getPirArea(String arc, int index) throws BusinessException;

    boolean setSceneSettings(String deviceId, String token, String arcKey, SceneBeanInfo sceneBeanInfo, int index) throws BusinessException;

    DoorAccessStatus getDoorAccessStatus(String deviceId, String token, String keyId, int appKeyVer) throws BusinessException;

    boolean setDeviceRegion(String outerKeyId, String arcKeyVer, String extras, String extra2, String extra3, int index) throws BusinessException;

    List<LocalDeviceToCloudEntity> getLocalDevices(int index) throws BusinessException;

    boolean setDeviceProperty(String username, String password, String tmpArry, String tmpFlag, String tmpType, int deviceAppCode) throws BusinessException;

    boolean setDeviceBackup(String arc, String arcKey, String shaKey, String extra, int sna) throws BusinessException;

    /**
     * deviceSerial is an int here, though other methods take a String under the same name, so
     * overload resolution won't catch a mix-up between them.
     */
    boolean setDeviceRingtone(int deviceSerial, String deviceApp, int deviceAppCode) throws BusinessException;

    boolean setDeviceHostname(String outerKeyId, String deviceName, String accountId, String extra2, String extra3, int deviceId) throws BusinessException;

    List<SolarIPCStorage> getSolarStorages(Device deviceSerial, int level) throws BusinessException;

    boolean setDeviceLinkage(String deviceId, String deviceSecret, String arcAcc, String arcId, int index) throws BusinessException;

    /**
     * The levelList elements are boxed Integers and may be null.
     */
    boolean setDeviceChannelsEnabled(String arcKeyVer, List<Integer> levelList, int index) throws BusinessException;

    boolean setDevicePlan(DeviceEntity arcDevChannelArcArch, int udp_startup_mode, int index) throws BusinessException;

    boolean setDeviceMark(String deviceAddr, String accountName, String accountAddr, String arcDeviceIp, int datdatArlen) throws BusinessException;

    SolarIPCStorage addSolarStorage(Device deviceSerial, String deviceApp, int deviceAppCode) throws BusinessException;

    boolean setDeviceLevel(String outerHashType, String outerHash, int key) throws BusinessException;

    /**
     * Four parameters: three Strings and an int, with an extra space before the int in the
     * declaration.
     */
    int getDeviceVersion(String arcDevId, String arcDevType, String arcDevVer,   int hash) throws BusinessException;

    LinkWarnBean getLinkWarn(String key, String name, String deviceId, int level) throws BusinessException;

    DetectRegion getDetectRegion(String arc, String arcDevId, String arcId, int key) throws BusinessException;

    boolean setDeviceEnabled(String appTag, String arcKeyId, String deviceId, boolean boolValue, int appKeyVer) throws BusinessException;

    BreakMessageInfo getBreakMessage(String deviceRegion, String deviceApp, String keyId, int channelId) throws BusinessException;

    boolean setDeviceLock(String accountName, String deviceName, int index) throws BusinessException;

    boolean setAbilityStatus(String outerKeyId, String outerSecret, AbilityStatusInfo abilityStatusInfo, int pri) throws BusinessException;

    boolean setDeviceAutoUpdate(String deviceName, String deviceSecret, String deviceApp, String sna, boolean deviceAppCode, int deviceAppId) throws BusinessException;

    ResponseMapInfo getResponseMap(String deviceId, int index) throws BusinessException;

    UploadImageBean uploadImage(String arc, String arcDevId, int index) throws BusinessException;

    DeviceAddInfo addDevice(String deviceIdx, String deviceApp, int deviceAppCode) throws BusinessException;

    boolean setDeviceBrightness(String deviceCtx, int setType, int index) throws BusinessException;

    /**
     * The boxed Boolean return type allows null, unlike the primitive booleans elsewhere.
     * Assigning the result straight to a boolean unboxes it and throws NullPointerException if it
     * is null.
     */
    Boolean checkDeviceEnabled(String deviceApp, String extra, int index) throws BusinessException;

    BreakMsgBean getBreakMsg(String ssid, int level) throws BusinessException;

    boolean setDeviceCode(String hash, String valueHash, String accountAcc, int outerRoomName, int localDeviceCtx) throws BusinessException;

    /**
     * Unlike almost every other method here, no BusinessException is declared. Implementations
     * can't let a checked exception outside that clause escape, and callers get no signal from the
     * signature.
     */
    void notifyDeviceEvent(String arc, String arcDeviceId, String arcDeviceUrl, String arcType, String arcExtra, String arcExtra2, int index);

    WifiConfig getWifiConfig(String deviceSerial, int deviceAppCode) throws BusinessException;

    boolean setDeviceMaintenance(DeviceEntity ssid, int session, int id, int deviceId) throws BusinessException;

    boolean setDeviceLabel(String validKey, String deviceId, String key, String deviceKey, int dataLen, int level) throws BusinessException;

    ArrayList<DoorAccessCardRecordMessage> getDoorRecords(String deviceCtx, String deviceIdx, String accountAcc, String handle, long outerArcVer, int arcType) throws BusinessException;

    /**
     * Same parameter types as queryRecordsByPage and queryRecordsByTime (RecReqParams, int, int).
     * Both ints are positional, so swapping channelId and keyVer compiles silently.
     */
    List<RecordInfo> queryRecordsPaged(RecReqParams recReqParams, int channelId, int keyVer) throws BusinessException;

    boolean setDeviceGroupId(String outerKeyId, String outerKeyVer, String outerSecret, int outerSecretVerVal) throws BusinessException;

    QueryThirdAccountInfoResponse queryThirdAccount(String deviceId, String extra, String extra2, String extra3, int id) throws BusinessException;

    boolean checkDevicePermission(String appKey, int appKeyId) throws BusinessException;

    int getDeviceSignal(Device deviceSerial, int index) throws BusinessException;

    boolean setDeviceDisplay(String deviceId, String deviceSecret, String deviceApp, String deviceAppCode, boolean deviceAppCodeBool, int id) throws BusinessException;

    boolean setNvrDevices(String deviceId, String deviceSecret, String extra, List<DeviceNvrInfoBean> deviceSecrets, int channelId) throws BusinessException;

    int getDeviceBattery(String deviceId, int index) throws BusinessException;

    boolean setSceneBinding(String arcDevType, String arcDeviceId, String arcDomain, SceneBeanInfo sceneBeanInfo, String arcSmaId, int deviceApp, int extra) throws BusinessException;

    boolean setAuthorityAreas(DeviceEntity deviceId, String deviceAddr, String deviceName, String deviceProfile, List<AuthorityStatusBean> deviceApp, List<CalvaZaBean> deviceModel, int extras) throws BusinessException;

    boolean setAreaRooms(String key, String deviceUrl, String keyId, List<CalvaZaBean> calvaZaBeanList, int secretId) throws BusinessException;

    /**
     * Returns the nested UniUserInfo.UserIcon type, not a full UniUserInfo.
     */
    UniUserInfo.UserIcon getUserIcon(String hiddenSecretHiddenHiddenId, int keyVer) throws BusinessException;

    /**
     * Three longs and two ints are interleaved with Strings, so each long or int argument can be
     * swapped with another of its type without a compile error. The list comes second to last,
     * before the final int.
     */
    boolean applyPermission(long outerKey, String outerSecret, long outerId, String outerKeyId, int outerKeyVerVal, long outerId2, int outerKeyVerVal2, List<ApplyPermissionBean> hiddenSecretHiddenHiddenBeans, int index) throws BusinessException;

    String getDeviceAlias(String deviceId, int index) throws BusinessException;

    SoundCameraStatusInfo queryCameraStatus(String arc, String deviceId, int deviceAddr) throws BusinessException;

    String getDeviceOwner(String deviceUrl, int deviceUrlHash) throws BusinessException;

    CurWifiInfo getCurrentWifi(String key, int extra) throws BusinessException;

    boolean setDeviceExpiry(String key, String hiddenSecretHiddenHiddenId, String name, int id) throws BusinessException;

    boolean setDeviceEnable(String val, String key, String name, String value, boolean boolValue, int intValue) throws BusinessException;

    /**
     * Takes a DoorAccessTempPasswordBean and returns the same type. The signature doesn't say
     * whether the result is the argument or a new object.
     */
    DoorAccessTempPasswordBean updateTempPassword(DoorAccessTempPasswordBean arc, int i) throws BusinessException;

    boolean setDeviceUsers(DeviceEntity acc, String key1, List<String> arcDeviceIpList, String hiddenHiddenHiddenHiddenHiddenAcc, int hiddenHiddenHiddenHiddenLocalDeviceCtxVal) throws BusinessException;

    boolean setDeviceOwnerFlag(DeviceEntity name, String outerKeyId, int type) throws BusinessException;

    /**
     * The List<Integer> named key sits between a String and an int. Its elements are boxed and may
     * be null.
     */
    LightTimeSectionInfo getLightTimeSection(String outerKeyId, List<Integer> key, int channelId) throws BusinessException;

    UniPushConfigInfo getPushConfig(String arc, String arcDevId, int arcType) throws BusinessException;

    /**
     * Declared void and throws BusinessException. The caller learns of failure only through the
     * exception.
     */
    void notifyDeviceState(String deviceId, String deviceSecret, String key, int index) throws BusinessException;

    boolean setDeviceRetention(String valueId, String keyId, String tmand, String value, int index) throws BusinessException;

    boolean setDeviceFps(String deviceId, String arcKey, String value, int type, int index) throws BusinessException;

    DeviceAddInfo prepareDeviceAdd(String ssid, int level) throws BusinessException;

    boolean syncLocalDevice(LocalDeviceToCloudEntity outerRoom, int channelId) throws BusinessException;

    UploadImageInfo uploadDeviceImage(String outerKeyId, String outerSecret, int outerSecretVal2) throws BusinessException;

    List<HelperSearchResultWrap> searchHelpers(String deviceId, String token, String acc, int level) throws BusinessException;

    SolarWorkMode getSolarWorkMode(Device deviceSerial, int level) throws BusinessException;

    UpgradeStatusInfo queryUpgradeStatus(String token, int category) throws BusinessException;

    boolean checkUniAccount(UniAccountUniversalInfo acc, int index) throws BusinessException;

    boolean setDeviceAlarmLevel(String outerKeyId, String outerSecret, int outerSecretVal2) throws BusinessException;

    boolean setDeviceTrigger(String deviceApp, String deviceId, String deviceType, String deviceStatus, int channelId, int datdat) throws BusinessException;

    boolean setDeviceAutoLock(boolean outerSecretVal, String outerSecret, int outerSecretLocalDeviceVal) throws BusinessException;

    /**
     * Three Strings and an int with generic names. Only order binds each argument.
     */
    InitSmdResponse initSmd(String val, String str, String str2, int i) throws BusinessException;

    FaceDBCloudInfo getFaceDbCloud(String hiddenSecretHiddenHiddenId, String extra, String ssid, String domain, int port) throws BusinessException;

    boolean setExternalInput(String arcDeviceId, String arcDomain, String arc, String arcSma, ArcExternalInputBean arcExternalInputBean, String arcDevType, boolean arcSys, int arcVer) throws BusinessException;

    boolean setDeviceBypass(String outerRoomName, String outerHash, String deviceAddr, String deviceModel, boolean boolean1, int intAsInt) throws BusinessException;

    boolean checkDeviceAccess(DeviceEntity localDeviceChannelHiddenSecret, int keyVer) throws BusinessException;

    boolean checkDeviceBindState(String token, int index) throws BusinessException;

    /**
     * The third-party account type is an enum nested in UniAccountUniversalInfo, so callers are
     * limited to its constants.
     */
    UniLoginInfo loginByThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String nonce, int index) throws BusinessException;

    boolean setArcSimNetwork(String arcDevType, String arcDevId, String arcDevVersion, ArcSIMNetWorkBean arcSIMNetWorkBean, int keyVer) throws BusinessException;

    /**
     * The list of params comes first, then a String and an int.
     */
    List<UniChannelLatestMessageInfo> getChannelLatestMessages(List<UniChannelLatestMessageParams> outerDeviceName, String outerSecret, int type) throws BusinessException;

    boolean setArcPartStatus(String arcKeyVer, String arc, String arcDevId, String arcKey, ArcPartInfo arcPartInfo, int index) throws BusinessException;

    boolean setDeviceTimeRange(DeviceEntity deviceName, int deviceType, int channelId, int index) throws BusinessException;

    boolean checkDeviceStatus(String key, int index) throws BusinessException;

    AccountCancellationInfo getAccountCancellation(int index) throws BusinessException;

    boolean setDeviceOwnerVerify(String outerArcKey, String outerArcKeyId, String handle, boolean boolAsBool, int keyVer) throws BusinessException;

    List<Integer> getDeviceIntList(String outerHashType, String outerHash, String uuid, int intValType, int intValue) throws BusinessException;

    AlarmBoxFaultBean getAlarmBoxFault(String deviceAddr, int index) throws BusinessException;

    DeviceSensitivityInfo getSensitivity(String outerArcKey, String outerArcKeyId, String arcDeviceId, int channelId) throws BusinessException;

    boolean setDeviceIpConfig(String username, String password, String ssid, int keyRoomValue) throws BusinessException;

    boolean setDeviceOsdConfig(String outerKeyId, String outerSecret, String outerRoomName, String extra, int outerMaxStreamRateVal, int outerMaxStreamRateVal2, int index) throws BusinessException;

    /**
     * No BusinessException is declared, and the return type is void. The caller gets neither a
     * result nor a declared failure from this call.
     */
    void clearDeviceCache(String deviceId, String arcKey);

    boolean setButtonElements(String key, String outerSecretHiddenHiddenId, String outerKeyId, String outerSecret, List<ButtonElement> outerSecretHiddenHiddenList, int outerSecretHiddenHiddenInt) throws BusinessException;

    boolean setDeviceGeo(String outerSecretVal, String outerSecret, String outerKeyId, String outerRoomName, int outerMaxStreamRateVal) throws BusinessException;

    List<ShowEngineerRankBean> getEngineerRanks(String deviceApp, int deviceAppCode) throws BusinessException;

    List<DoorInfo> getDoorInfos(String deviceApp, int deviceAppCode) throws BusinessException;

    List<UniSystemMessageInfo> getSystemMessages(long deviceId, int arcCode, int type) throws BusinessException;

    boolean checkDeviceReady(String deviceIp, int deviceAppCode) throws BusinessException;

    /**
     * No BusinessException is declared, and the return type is void. This is one of only three
     * members without a throws clause.
     */
    void logEvent(String eventName, String desc);

    SceneBeanInfo getSceneInfo(String outerHashType, String outerHashId, String outerKey, String outerSecret, int outerSecretVal) throws BusinessException;

    boolean setDeviceSleep(String appId, String extra, int channelId) throws BusinessException;

    /**
     * Parameter i is a bare int at the end.
     */
    MotionRegionInfo getMotionRegion(String mac, String deviceAddr, int i) throws BusinessException;

    /**
     * secretList elements are boxed Longs and may be null.
     */
    boolean setDeviceChannelIds(String arc, String arcDeviceId, List<Long> secretList, int channelId) throws BusinessException;

    boolean setDeviceDistance(String extra, String extra2, String extra3, double extraVal, int datdatArlenVal) throws BusinessException;

    /**
     * The first parameter is an UploadInfo.UploadType enum value. The two ints after it are
     * positional.
     */
    UploadInfo getUploadInfo(UploadInfo.UploadType maxStreamRate, int channelId, int outerMaxStreamRateVal) throws BusinessException;

    UpgradeInfo getUpgradeInfo(String outerMainId, int outerMainIdVal) throws BusinessException;

    boolean setDeviceEncryption(String arcDeviceId, String arcDomain, boolean arcSmaBool, int channelId) throws BusinessException;

    ArrayList<DDNSConfig> getDdnsConfigs(String account, String password, String deviceAddr, int localDeviceIndex) throws BusinessException;

    boolean setDeviceSafety(String ssid, String uuid, String ssid2, String uuid2, boolean boolAsBool, int intAsInt) throws BusinessException;

    boolean setDeviceVolumeLevel(String arcKey, String arcKeyId, String arcVer, String arcVerId, int arcVerIdVal, int arcVerIdVal2) throws BusinessException;

    boolean setDeviceKeys(String key, List<String> keys, int deviceAppCode) throws BusinessException;

    boolean setDeviceIpAddress(String outerHashType, String outerHash, String deviceAddr, String deviceAddr2, String extra, int outerMaxStreamRate) throws BusinessException;

    /**
     * The parameter list is identical to queryRecords. Swapping one call for the other still
     * compiles.
     */
    List<RecordInfo> getRecordList(RecReqParams recReqParams, int key) throws BusinessException;

    boolean setDeviceTimeDelay(String key, String valueDatdat, String extra, int datdatArlen) throws BusinessException;

    boolean checkDeviceExists(String appKey, int channelId) throws BusinessException;

    UniUserInfo getUserInfo(int channelId) throws BusinessException;

    boolean setDeviceRoomIds(String extra, String extra2, String mac, String mac2, List<Integer> secret, int channelId) throws BusinessException;

    UpgradeStatusInfo getUpgradeProgress(String outerRoomName, String outerMainId, int outerMaxStreamRate) throws BusinessException;

    boolean setDeviceMaxCount(String arcKey, String arcDevId, String arcSysVersion, int maxStreamRate, int arcType) throws BusinessException;

    boolean updateDeviceProfile(String arcAcc, String arcDeviceId, String arcDeviceType, String accountId, String arcDomain, String arcKeyId, String arcKey2, CalvaZaBean arcPartInfoBean, String arcDeviceUrl, int arcType) throws BusinessException;

    GetVideoMessageInfoWrap getVideoMessageWrap(DeviceEntity channelSsid, int type, String deviceAddr, String extra, int type2) throws BusinessException;

    boolean setSiaProtocols(String deviceId, String token, String acc, List<ArcSIAProtocolBean> sia, int type) throws BusinessException;

    boolean setDeviceMessagePush(String accountAcc, String outerKeyId, String outerRoomName, String outerHashVal, boolean outerHashBool, int outerHashDataVal) throws BusinessException;

    /**
     * Two adjacent booleans, boolVal and outerMainId, are not distinguished by type.
     */
    boolean setDeviceSyncEnabled(String deviceId, String credential, String extra, boolean boolVal, boolean outerMainId, int outerMainIdVal) throws BusinessException;

    boolean setDeviceTimeSync(String deviceRegion, String deviceRegionVer, String deviceApp, String deviceAppCode, int deviceAppCodeBuild, int deviceAppCodeInt) throws BusinessException;

    /**
     * Same parameter shape as getRecordEventFlags (two Strings, two ints, a RecordEventType, an
     * int), so calling one in place of the other compiles. The returned array's length is not
     * fixed by the signature.
     */
    boolean[] getRecordEventStatus(String key, String arcKey, int keyVal, int secretCode, RecordInfo.RecordEventType outerMainId, int channelId) throws BusinessException;

    SubscribeFullBean subscribeDevice(String hiddenSecretHiddenHiddenId, String outerRoomName, String outerKeyId, String outerRoomId, int outerRoomCode) throws BusinessException;

    boolean setDeviceIdsList(int code, List<String> list, int flag) throws BusinessException;

    List<ScanWifiInfoElement> scanWifi(DeviceEntity entity, String name, int flag) throws BusinessException;

    boolean setDeviceMaxFps(String outerSecret, String outerSecretVal, int outerMaxStreamRate, int outerMaxStreamRateVal, int index) throws BusinessException;

    DeviceShareInfo getDeviceShare(String deviceName, String deviceApp, int code) throws BusinessException;

    boolean setDeviceEncodeMode(String arcKey, String arcDeviceId, String arcDomain, int code, int localDeviceCtx, int index) throws BusinessException;

    boolean setDevicePassword(String key, String arcKeyId, String arcDeviceId, int code) throws BusinessException;

    List<ArcUserBean> getArcUsers(DeviceEntity deviceEntityArcDevType, int arcDevReq) throws BusinessException;

    /**
     * Starts with the Device.RelateType enum, followed by two Strings and two ints.
     */
    boolean setRelateDevice(Device.RelateType deviceRegionVal, String deviceRegionVal2, String deviceRegionVal3, int deviceRegionVal4, int type) throws BusinessException;

    List<DeviceLogInfo> getDeviceLogs(int deviceType, String deviceSerial, int deviceApp) throws BusinessException;

    boolean setDeviceSerial(String key, String arcDevId, String arcDeviceId, String deviceAddr, String arcDeviceIpVal, int arcDeviceIpValVal) throws BusinessException;

    boolean setDeviceTimeLimit(String deviceId, String arc, int code) throws BusinessException;

    UniUserInfo getUniUserByToken(String ssid, String ssid2, String ssid3, String ssid4, String ssid5, String ssid6, int id) throws BusinessException;

    boolean setDeviceBandwidth(String ssid, String ssid2, String ssid3, int ssid5, int ssid6) throws BusinessException;

    boolean setDeviceTopic(String id, String arc2, String arc3, String arc4, String arcDeviceId, String arcDevId, int arcTyp) throws BusinessException;

    List<ArcPartInfo> getArcPartList(String arc, String arcDevId, String arcDevType, int arcType) throws BusinessException;

    SceneBeanInfo querySceneInfo(String deviceId, String roomName, String sceneName, String sceneGroup, int sceneType, int index) throws BusinessException;

    /**
     * The throws clause continues on the next line. The String result and the DeviceEntity list
     * are the only non-primitive, non-String types here.
     */
    String buildDeviceKey(List<DeviceEntity> pickedDeviceEntitys, String outerMainId, String outerMac, String outerKeyId, String sceneGroup, int sceneType, int sceneId)
            throws BusinessException;

    /**
     * Two adjacent longs and two adjacent ints follow four Strings. Each pair can be swapped
     * silently.
     */
    List<UniAlarmMessageInfo> getAlarmMessagesPaged(String keyId, String keyName, String keyValue, String keyToken, long keyValueVal, long keyValueVal2, int keyType, int keyVal) throws BusinessException;

    boolean compareUniAccount(UniAccountUniversalInfo keyId, UniAccountUniversalInfo keyCode, int localDeviceCtx) throws BusinessException;

    String getDeviceExtra(String keyId, String keyCode, int localDeviceCtx) throws BusinessException;

    boolean setDeviceRemote(String keyId, String keyCode, String keyToken, String keyValue, int keyVa) throws BusinessException;

    boolean setDeviceNvrSync(DeviceEntity keyValueValueValue, int keyValueValueVa, int keyValueValueVaVa) throws BusinessException;

    boolean setDeviceUpgradeMode(String keyValueValueKeyValueVa, String keyValueValueKeyVal, String keyValueValueValue, boolean keyValueValueVa, int keyValueValueVal) throws BusinessException;

    boolean checkUniAccountStatus(UniAccountUniversalInfo keyAccount, int keyAccountKeyValue) throws BusinessException;

    /**
     * Same shape as queryRecordsPaged. channelId comes before keyVer, and both are plain ints.
     */
    List<RecordInfo> queryRecordsByPage(RecReqParams recReqParams, int channelId, int keyVer) throws BusinessException;

    boolean setDeviceOutput(String outerKeyId, int outerMaxStreamRate) throws BusinessException;

    ArcGetAccessoryStatus getAccessoryStatus(String deviceAddr, String deviceApp, String extra, String deviceUrl, int deviceUrlDeviceUrl) throws BusinessException;

    boolean setDeviceAlarmMode(String key, String arc, String channelKey, int index) throws BusinessException;

    boolean setDeviceRtsp(String extra, String valueId, String valueType, int datdatIndexVal) throws BusinessException;

    boolean setDeviceLogin(String outerSecretHiddenHiddenId, String outerSecretHiddenHiddenKey, String outerSecretKey, String arcAcc, String arcVer, int index) throws BusinessException;

    boolean setDeviceCertificate(String sna, String valueId, String sna2, int id) throws BusinessException;

    boolean setDeviceStorage(String acc, String deviceApp, String channelKey, int deviceAppIdx) throws BusinessException;

    boolean setDeviceEvent(String deviceKey, String extra, String datdatVer, int outerMaxStreamRate) throws BusinessException;

    RingstoneConfig getRingtoneConfig(String deviceApp, String deviceAddr, String deviceAddrExt, int deviceIpExt) throws BusinessException;

    List<ServerInfo> getServerList(int deviceAppIdx) throws BusinessException;

    boolean setDeviceMotionMode(String deviceKey, String arc, String valueId, int index) throws BusinessException;

    boolean setDeviceDayNight(String arcKey, String datValue, String arcKeyId, String mac, boolean arcCntVal, int datdat) throws BusinessException;

    boolean setDeviceNightVision(String extra, String valueRoomName, String valueMac, String arcKey, boolean arcDevReqVal, int arcDevReqExtra) throws BusinessException;

    ArcCardBean getArcCard(String handle, String arcKey, int arcVer) throws BusinessException;

    boolean setDeviceBatchUsers(DeviceEntity arcString, String valueId, String arc, String arcId, List<String> arcAccList, List<Integer> arcTypeList, int cnt) throws BusinessException;

    boolean setDeviceSignature(String arc, String arcDeviceId, String arcId, String arcAcc, String arcVer, String arcVerVal, int arcVerVal2) throws BusinessException;

    /**
     * Same element types as getChannelLatestMessages but without the String parameter.
     */
    List<UniChannelLatestMessageInfo> getLatestChannelMessages(List<UniChannelLatestMessageParams> arcDevType, int arcIndex) throws BusinessException;

    boolean setDeviceRegistration(String arcKey, String hatch, String arcVersion, String extra, int arcIndex) throws BusinessException;

    String shareDeviceCode(String arc, String arc2, String arc3, String arcId, List<ShareInfo> arcAcc, int arcIndex) throws BusinessException;

    boolean setDeviceNotifyEnabled(String hatch, String arcVersion, String arcVersionExtra, boolean arcVer, int arcIndex) throws BusinessException;

    List<Long> getDeviceIdList(String extra, int index) throws BusinessException;

    /**
     * arcIndex is a boxed Integer next to a primitive int, so only arcIndex accepts null. Unboxing
     * a null arcIndex anywhere in an implementation throws NullPointerException.
     */
    List<AlarmPartEntity> getAlarmParts(String arc, String hatch, String arcId, Integer arcIndex, int arcIndex2) throws BusinessException;

    boolean setDeviceTrust(String account, String key, String channelKey, boolean boolAsBool, int key2) throws BusinessException;

    boolean setDeviceProfile(String deviceAddr, String valueRoomName, String valueRoomRoom, String deviceKey, boolean deviceId, int deviceApp) throws BusinessException;

    /**
     * Two ints are split by a boolean and a String, and the last two ints, sna and mac, are
     * adjacent.
     */
    boolean setDeviceConfig(String valueMac, String keyDevice, String keyToken, String extra, int okq, boolean boolAsBool, String accountAcc, int sna, int mac) throws BusinessException;

    DeviceAndChannelEntityList getDeviceChannelEntities(String deviceAddr, int deviceIp) throws BusinessException;

    String getDeviceStatus(String arc, int valueId, int arcVer) throws BusinessException;

    ResponseMapInfo getResponseMapByType(String outerMac, int outerMaxStreamRateVal) throws BusinessException;

    boolean setDeviceRunMode(String outerRoomName, int type, int index) throws BusinessException;

    boolean setDeviceChannelPort(String mac, String valueMac, int type, String typePort, int typePortValue) throws BusinessException;

    List<SceneListBean> getSceneList(String handle, String ssid, String outerKeyId, String secret, List<Integer> secretsList, int outerKeyVerVal) throws BusinessException;

    boolean setDeviceRecordMode(DeviceEntity arcArcDeviceReq, String acc, String roomName, String uuid, int index) throws BusinessException;

    DeviceAddInfo addDeviceWithCode(String mac, String ssid, String keyId, String code, String vCode, int level) throws BusinessException;

    /**
     * Elements of an ArrayList<Boolean> may be null. Reading one into a boolean unboxes it and
     * throws NullPointerException on null. The parameter is the concrete ArrayList, so another
     * List type must be copied into one first.
     */
    List<DHDeviceLite> searchDevices(ArrayList<Boolean> arrayList, long keyId, int keyToken, String keyName, String keyVal, int datdatArlen) throws BusinessException;

    boolean setArcWiredNetwork(String handle, String arcAcc, String arcDevId, ArcWiredNetWorkBean arcWiredNetWorkBean, int index) throws BusinessException;

    UpdatePlatformInfo getPlatformUpdate(String deviceAddr, String extra, int keyVer) throws BusinessException;

    /**
     * Nine Strings come before the single int. Their order is checked only by position.
     */
    int addDeviceExtended(String deviceIp, String valueRoomName, String deviceType, String valueManu, String manuExt, String typeExt, String manu, String extValue, String extra, int i) throws BusinessException;

    boolean setDeviceStreamType(String outerRoomName, int localRoomIndex) throws BusinessException;

    String getDeviceSignature(String outerSecret, String outerKeyId, String outerRoomName, int outerRoom) throws BusinessException;

    boolean setDeviceCloud(String outerHashType, String outerHash, int localDeviceChannel) throws BusinessException;

    boolean checkUniAccountBind(UniAccountUniversalInfo localDeviceCtxAcc, int localDeviceCtxAccRoom) throws BusinessException;

    /**
     * Takes a list of DeviceEntity and returns one status entry type per call. The signature
     * doesn't tie the result length to the input length.
     */
    List<VTHDefenceStatusInfo> getDefenceStatus(List<DeviceEntity> localDeviceCntList, int localDeviceCntListSystem) throws BusinessException;

    UniUserInfo getUserInfoByAccount(String account, String roomName, String roomCode, String accountName, int localDeviceCtxAccountSecret) throws BusinessException;

    boolean verifyUniAccount(UniAccountUniversalInfo localDeviceEntityAccount, int localDeviceEntityAccountExt) throws BusinessException;

    boolean setDeviceCloudUpload(String arcAccountAccount, String arcAccountAccountSystem, String arcAccountAccountUserInfoVal, String arcAccountAccountVal, boolean arcAccountVal, String arcVal, String sna, String valueUriVal, int localDeviceCtx) throws BusinessException;

    AccountCancellationInfo getCancelAccountInfo(UniAccountUniversalInfo localDeviceEntityAccountAccount, int arcAccountSystem) throws BusinessException;

    boolean setDeviceAlarmSwitch(String arcAccountInfoAccount, String arcVal, boolean arcCntVal, int arcKeyVer) throws BusinessException;

    /**
     * The two longs, arcId and arcMac, are adjacent, so exchanging them compiles.
     */
    boolean setDeviceCapacity(String arcVal, long arcId, long arcMac, String arcRoomName, String arcSna, int arcKeyVer) throws BusinessException;

    CompanyInfo getCompanyInfo(String extra, int keyVer) throws BusinessException;

    List<ArcCardBean> getArcCards(String extra, String valueRoomVal, String valueSegVal, int keyVer) throws BusinessException;

    boolean setArcPartConfig(String extra, String extraValue, String extraSeg, String sno, ArcPartInfo udv, int keyVer) throws BusinessException;

    List<RelateDeviceInfo> getRelateDevices(int arcPosition, int keyVer, int index) throws BusinessException;

    boolean setCmsConfig(String arcAcc, String extra, String extraExt, CMSInfo cmsInfo, int keyVer) throws BusinessException;

    boolean setDeviceBandwidthLimit(String hash, String extra, String extraExt, String extraVal, String extraVal2, int localDeviceCntSystem) throws BusinessException;

    UniImageValidCodeInfo getImageValidCode(int localDeviceEntityAccountExtHash, int localDeviceEntityAccountExtHashVal, int localDeviceEntityAccountExtSystem) throws BusinessException;

    boolean setDeviceEnabledFlag(String value, String arc, boolean arcVal, int arcKeyVer) throws BusinessException;

    boolean updateSmartDevice(UpdateSmartDevReq localDeviceEntityAccountExtReq, int localDeviceEntityAccountRoom) throws BusinessException;

    /**
     * Same shape as queryRecordsPaged and queryRecordsByPage. The two ints are positional and not
     * type-checked against each other.
     */
    List<RecordInfo> queryRecordsByTime(RecReqParams recReqParams, int localDeviceEntityAccountRoomSystem, int localDeviceEntityAccountRoomVal) throws BusinessException;

    List<GreyReleaseBean> getGreyReleases(String hatchVal, String hatch2, List<String> hatch3, int localDeviceEntityAccountHash) throws BusinessException;

    String getDeviceKeyByType(String hatch, int hatchVal, String hatchExt, int hatchValExtId) throws BusinessException;

    int getDeviceOnlineStatus(String hatch, String hatchValExt, String hatchValIdSystem, String hatchValId, int hatchValId2) throws BusinessException;

    /**
     * hatchExt3 is a boxed Integer, so the signature lets callers pass null. The int after it
     * can't be null.
     */
    ArcParWithCardInfo getArcParWithCard(String hatch, String hatchExt, String hatchExt2, Integer hatchExt3, int hatchExt4) throws BusinessException;

    boolean setDeviceOwnerLock(String outerSecret, String outerHash, int outerSecretHashVal) throws BusinessException;

    List<VTOLock> getVtoLocks(int vtoLockDefault, String vtoLockAcc, String vtoLockAcc2, String vtoLockAcc3, int vtoLockIndexDefault) throws BusinessException;
}
