/*
 * Builds, enriches and stores the device lists behind a home screen, combining local devices from
 * DeviceManager with the current account's cloud devices from DeviceDao and ChannelDao. Most
 * public methods wrap their work in a BaseRxOnSubscribe run on the shared rxThread and report back
 * by posting a Message to the caller's Handler: what=1 carries lists, and codes 9001, 9002 and
 * 9004 to 9007 carry single-device updates. getDevicesByType2 is the central synchronous query and
 * calls itself to build composite types. sortTopDevices then moves pinned devices to the front
 * using the topDevices field, which the constructor loads and saveTopDevices writes back.
 * queryDeviceCaps logs into devices through the SDK to probe gateway and alarm-part data and
 * rewrites the matching records in AlarmPartStore.
 */
package app.device.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CFG_CAP_LOWRATEWPAN;
import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_PRODUCT_DEFINITION_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_IN_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_OUT_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.google.gson.Gson;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cache.DeviceAbilityCache;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.device.VTHDefenceStatusInfo;
import com.mm.android.mobilecommon.entity.solarIpc.SolarIpcElectricity;
import com.mm.android.mobilecommon.entity.stream.ChannelStreamConfig;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import store.AlarmPartStore;
import app.flags.FlagHolder;
import app.res2.StringRes;
import sdk.AppContext;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Keeps two pieces of state across calls: topDevices, the pinned-device list that sortTopDevices
 * and saveTopDevices share, and cloudDeviceCount, which only the all branch of getDevicesByType2
 * sets. Every asynchronous method reuses the same rxThread.
 */
public class HomeModel implements DeviceDataModel {

    /**
     * Taken once, when the object is built. It is the context used for the DAOs, AlarmPartStore
     * and string resources, except in saveStreamConfigs, whose parameter hides this field.
     */
    Context context = AppContext.getAppProvider().getAppContext();

    /**
     * Pinned devices. The constructor fills this list from DeviceManager and setTopDevices can
     * replace it. sortTopDevices reloads it only when it is null, and saveTopDevices writes
     * whatever it holds.
     */
    List<Device> topDevices;

    /**
     * The VTH defence query and the three update methods use createThreadWithThreadPool. The other
     * asynchronous methods use createThread.
     */
    RxThread rxThread = new RxThread();

    /**
     * Size of the cloud part of the last all query, not counting the -1 and -2 placeholder
     * entries. It stays 0 until that branch has run once.
     */
    int cloudDeviceCount = 0;


    /**
     * Copies the battery, network, signal and power fields from the ARC response onto the device's
     * cloud entity in place. It returns the same device so the caller can add it to a list in one
     * expression. getCloudDevice() must be non-null; queryDeviceCaps checks this before calling.
     */
    private Device applyArcInfo(Device device, ArcDeviceInfo arcDeviceInfo) {
        DeviceEntity entity = device.getCloudDevice();
        entity.setBatteryPercent(arcDeviceInfo.getBatteryPercent());
        entity.setEthState(arcDeviceInfo.getEthState());
        entity.setWifiState(arcDeviceInfo.getWifiState());
        entity.setCurrIntoNet(arcDeviceInfo.getCurrIntoNet());
        entity.setCellularState(arcDeviceInfo.getCellularState());
        entity.setWifiIntensity(arcDeviceInfo.getWifiIntensity());
        entity.setCellulIntensity(arcDeviceInfo.getCellulIntensity());
        entity.setPowerType(arcDeviceInfo.getPowerType());
        return device;
    }

    /**
     * Replaces the stored alarm parts of one ARC device with the fresh list from the response.
     * Channel settings are carried over from stored parts that share a serial number. Example: a
     * stored part with sn A and channel 3 gives the fresh part A channel 3 before the save.
     */
    private void insertArcAlarmParts(ArcDeviceInfo arcDeviceInfo) {
        String deviceSN = arcDeviceInfo.getDeviceId();
        List<AlarmPartEntity> alarmPartEntities = arcDeviceInfo.getSystemInfoList();
        LogUtil.i("alarmPartEntities: " + alarmPartEntities);
        List<AlarmPartEntity> recordAlarmPartList = AlarmPartStore.getInstance().getAlarmParts(context, deviceSN);
        // The merge runs only when both lists are non-empty. If nothing is stored yet, the fresh
        // parts are saved without carried-over channel settings.
        if (null != recordAlarmPartList && recordAlarmPartList.size() > 0 && null != alarmPartEntities && alarmPartEntities.size() > 0) {
            for (int i = 0; i < recordAlarmPartList.size(); i++) {
                for (int j = 0; j < alarmPartEntities.size(); j++) {
                    // This is a full nested comparison of every stored part against every fresh
                    // part. A fresh part matching several stored parts takes the values of the
                    // last one.
                    if (recordAlarmPartList.get(i).getSn().equals(alarmPartEntities.get(j).getSn())) {
                        alarmPartEntities.get(j).setChannelId(recordAlarmPartList.get(i).getChannelId());
                        alarmPartEntities.get(j).setChannelIdOpen(recordAlarmPartList.get(i).isChannelIdOpen());
                    }
                }
            }
        }
        // The delete runs even when the response has no part list. A null list therefore leaves
        // the device with no stored parts, because the save below is skipped.
        AlarmPartStore.getInstance().deleteAlarmParts(context, deviceSN);
        if (alarmPartEntities != null) {
            AlarmPartStore.getInstance().saveAlarmParts(context, alarmPartEntities);
        }
    }


    /**
     * Reads only the first electricity element. Its electric string is parsed only when it is all
     * digits, so "85" gives 85 and "85%" gives null. querySolarPowerInfo stores the result as the
     * battery percent.
     */
    private Integer getBatteryPercent(SolarIpcElectricity electricity) {
        Integer percent = null;
        if (electricity.electricities != null && electricity.electricities.get(0) != null) {
            SolarIpcElectricity.ElectricityElement element = electricity.electricities.get(0);
            if (TextUtils.isDigitsOnly(element.electric)) {
                percent = Integer.parseInt(element.electric);
            }
        }
        return percent;
    }

    /**
     * Sends "magicBox.getProductDefinition" with an 8192-char reply buffer and a 5000 ms timeout.
     * The call returns true only when the query succeeds, the reply parses, and nCoaxialAlarmCount
     * is above zero. Short-circuiting means the reply is parsed only after a successful query.
     */
    private boolean hasCoaxialAlarmCap(LoginHandle mLoginHandle) {
        CFG_PRODUCT_DEFINITION_INFO productDefinitionInfo = new CFG_PRODUCT_DEFINITION_INFO();
        char[] mReadBuf = new char[8192];
        boolean isSupportCoaxialAlarm = false;
        Integer mErrorCode = new Integer(0);
        if (INetSDK.QueryNewSystemInfo(mLoginHandle.handle, "magicBox.getProductDefinition", 0, mReadBuf, mErrorCode, 5000)
                && INetSDK.ParseData("magicBox.getProductDefinition", mReadBuf, productDefinitionInfo, null)
                && productDefinitionInfo.nCoaxialAlarmCount > 0) {
            isSupportCoaxialAlarm = true;
            LogHelper.d("jdoe", "getCameraCap true", null);
        }
        return isSupportCoaxialAlarm;
    }

    /**
     * Pages through QueryDevState command 5497 using a state structure built for 40 entries. Each
     * successful pass copies nRetQueryNum entries into a new list and then moves nStartIndex
     * forward by nQueryNum. If the first query fails, the method returns null.
     */
    private List<NET_WIRELESS_DEVICE_INFO> queryWirelessDevices(LoginHandle mLoginHandle, int iUnitIndex) {
        // 查询无线接入设备
        NET_GET_WIRELESS_DEVICE_STATE pWireless_DevSt = new NET_GET_WIRELESS_DEVICE_STATE(40);
        pWireless_DevSt.nStartIndex = 0;
        List<NET_WIRELESS_DEVICE_INFO> pstuDeviceInfo = null;
        while (INetSDK.QueryDevState(mLoginHandle.handle, 5497, pWireless_DevSt, 10000)) {
            pstuDeviceInfo = new ArrayList<>();
            for (int j = 0; j < pWireless_DevSt.nRetQueryNum; j++) {
                pstuDeviceInfo.add(pWireless_DevSt.pstuDeviceInfo[j]);
            }
            pWireless_DevSt.nStartIndex += pWireless_DevSt.nQueryNum;
            // The loop stops once the start index reaches the 40-entry capacity or a query fails.
            // Example: with nQueryNum 20, the loop makes at most two passes, at indexes 0 and 20.
            if (pWireless_DevSt.nStartIndex >= 40) {
                break;
            }
        }
        return pstuDeviceInfo;
    }


    /**
     * Maps the first element's type string, ignoring case: adapter gives 0, battery gives 1 and
     * batteryAdapter gives 2. Any other string gives null. The comparisons are exact, so
     * "batteryAdapter" never matches the battery test.
     */
    private Integer getPowerType(SolarIpcElectricity electricity) {
        Integer type = null;
        if (electricity.electricities != null && electricity.electricities.get(0) != null) {
            SolarIpcElectricity.ElectricityElement element = electricity.electricities.get(0);
            if ("adapter".equalsIgnoreCase(element.type)) {
                type = 0;
            } else if ("battery".equalsIgnoreCase(element.type)) {
                type = 1;
            } else if ("batteryAdapter".equalsIgnoreCase(element.type)) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * Sends "LowRateWPAN.getCaps" with a 1024-char buffer and a 5000 ms timeout. The result is
     * true when the query and parse both succeed and n433GatewayCount is non-zero. queryDeviceCaps
     * passes this as the USB flag to insertGatewayParts.
     */
    private boolean hasWirelessGatewayCap(LoginHandle mLoginHandle) {
        CFG_CAP_LOWRATEWPAN cfg = new CFG_CAP_LOWRATEWPAN();
        char[] reBuf = new char[1024];
        boolean isSupport433Gateway = false;
        Integer errorcode = new Integer(0);
        if (INetSDK.QueryNewSystemInfo(mLoginHandle.handle, "LowRateWPAN.getCaps", 0, reBuf, errorcode, 5000)
                && INetSDK.ParseData("LowRateWPAN.getCaps", reBuf, cfg, null)
                && cfg.n433GatewayCount != 0) {
            isSupport433Gateway = true;
            LogHelper.d("jdoe", "getUsbCap true", null);
        }
        return isSupport433Gateway;
    }

    /**
     * 为每个设备加载通道列表
     */
    public void fillChannelLists(List<Device> list) {
        // A null list is ignored. Otherwise every device gets its channel list replaced, and the
        // list object passed in is changed in place.
        if (list == null) {
            return;
        }
        for (Device device : list) {
            ArrayList<Channel> channelArrayList = new ArrayList<Channel>();
            int mDeviceId = device.getId();
            // Ids of 1000000 or more are treated as cloud devices. The offset is removed to get
            // the DeviceDao id, so 1000042 is looked up as 42. Its channels are then fetched by
            // the entity's SN and converted with toChannel. If the entity is missing, the device
            // gets an empty list.
            if (mDeviceId >= 1000000) {
                mDeviceId = mDeviceId - 1000000;
                DeviceEntity mDeviceEntity = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceById(mDeviceId);
                if (mDeviceEntity != null) {
                    List<ChannelEntity> mChannelList = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getChannelListBySN(mDeviceEntity.getSN());
                    if (mChannelList != null && mChannelList.size() > 0) {
                        for (ChannelEntity mChannelEntity : mChannelList) {
                            channelArrayList.add(mChannelEntity.toChannel());
                        }
                    }
                }
            } else {
                // Local devices take their channels from ChannelManager by device id. The list is
                // cast to ArrayList, so any other List implementation would throw
                // ClassCastException.
                List<Channel> mChannelList = ChannelManager.instance().getNormalChannelsByDid(mDeviceId);
                channelArrayList = (ArrayList<Channel>) mChannelList;
            }
            // Cloud devices with no stored channels still receive an empty list rather than
            // keeping an older one.
            device.setChannelList(channelArrayList);
        }
    }


    /**
     * Clears the stored top-device table and then inserts the current topDevices under the account
     * username. Running the clear first means the insert writes into an empty table.
     */
    @Override
    public void saveTopDevices() {
        DeviceManager.instance().clearAllTopDevice();
        DeviceManager.instance().insertAllToTopDevice(topDevices, AppContext.getAccountProvider().getUsername(3));
    }

    /**
     * Builds the gateway records for coaxial camera channels and for a single USB gateway. It sets
     * them on the device and replaces the records stored under the device IP. A null device is
     * ignored. queryDeviceCaps calls this after a successful SDK login.
     */
    public void insertGatewayParts(boolean isSupportCoaxialAlarm,
                                   boolean isSupport433Gateway, Device device, LoginHandle mLoginHandle) {
        if (device == null) {
            return;
        }
        LogUtil.d("jdoe", "HomeModel xvrGateWayPartInsert is enter cameraCap:" + isSupportCoaxialAlarm + "--usbCap:" + isSupport433Gateway);
        List<GatewayInfo> dataList = new LinkedList<>();
        if (isSupportCoaxialAlarm) {
            /****************同轴gateway相关part插入数据库**********************/
            ArrayList<GatewayInfo> infoList = new ArrayList<>();
            //获取远程低速率无限相关能力
            NET_IN_GET_REMOTELOWRATEWPAN_CAPS remotelow_in = new NET_IN_GET_REMOTELOWRATEWPAN_CAPS();
            // Asks about channels 0 to channelCount-1. stChannels must have room for channelCount
            // entries.
            remotelow_in.nChannelCount = device.getChannelCount();
            for (int i = 0; i < device.getChannelCount(); i++) {
                remotelow_in.stChannels[i] = i;
            }
            NET_OUT_GET_REMOTELOWRATEWPAN_CAPS remotelow_out = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS();
            //查询是否支持433M网关
            boolean result = INetSDK.GetRemoteLowRateWPANCaps(mLoginHandle.handle,
                    remotelow_in, remotelow_out, 5000);
            if (result) {

                // Adds one record for each returned channel that reports bSupportWirelessGateway.
                // The id is the channel index as a string, and the name is the resource text plus
                // a two-digit number counting from 1. Example: channel 0 gives the suffix 01 and
                // channel 11 gives 12. Each record uses type 0 and CAMERACAP.
                for (int i = 0; i < remotelow_out.nRetChannelCount; i++) {
                    if (remotelow_out.stCaps[i].bSupportWirelessGateway) {
                        GatewayInfo cameraInfo = new GatewayInfo("" + i, String.format(context.getApplicationContext().getString(StringRes.gateway_camera) + "%02d",
                                i + 1), 0, AlarmPart.CAMERACAP, device.getIp());
                        dataList.add(cameraInfo);
                        infoList.add(cameraInfo);
                    }
                }

            }
            // This is set even when the SDK call failed, in which case the device gets an empty
            // camera list.
            device.setGatewayCameraPartInfos(infoList);
        } else {
            device.setGatewayCameraPartInfos(new ArrayList<GatewayInfo>());

        }

        if (isSupport433Gateway) {
            /*********************************USB相关数据**************************************/
            GatewayInfo wrieless_Info = new GatewayInfo("0", context.getApplicationContext().getString(StringRes.gateway_usb) + "01", 1, AlarmPart.USBCAP, device.getIp());
            dataList.add(wrieless_Info);
            ArrayList<GatewayInfo> dataUSBList = new ArrayList<>();
            dataUSBList.add(wrieless_Info);
            device.setGatewayUsbPartInfos(dataUSBList);
        } else {
            device.setGatewayUsbPartInfos(new ArrayList<GatewayInfo>());
        }
        // 清空原先数据
        AlarmPartStore.getInstance().deleteGatewayInfos(device.getIp());
        // Both gateway tables for this IP are cleared even when neither capability is present, so
        // old entries are removed. The camera records are inserted first, then the USB record.
        AlarmPartStore.getInstance().deleteGatewayParts(device.getIp());
        for (int i = 0; i < dataList.size(); i++) {
            AlarmPartStore.getInstance().insertGatewayInfo(dataList.get(i));
        }
        LogUtil.d("jdoe", "HomeModel xvrGateWayPartInsert:" + new Gson().toJson(dataList));
    }

    /**
     * On a worker thread, joins the SNs of every cloud device with commas, requests their stream
     * settings with a 15000 ms timeout, and posts what=1 with the list. Nothing is posted when
     * there are no devices or the reply is empty.
     */
    @Override
    public void loadStreamConfigs(DHBaseHandler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                DeviceDao deviceDao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
                if (deviceDao != null) {
                    List<DeviceEntity> deviceEntities = deviceDao.getALLDeviceList();

                    if (deviceEntities != null && deviceEntities.size() > 0) {

                        StringBuilder deviceIds = new StringBuilder();
                        // The single-device branch gives the same string the loop would. Commas go
                        // only between entries, so devices A, B and C give "A,B,C".
                        if (deviceEntities.size() == 1) { //仅有一个设备
                            deviceIds.append(deviceEntities.get(0).getSN());
                        } else {
                            for (int i = 0; i < deviceEntities.size(); i++) {
                                if (i == deviceEntities.size() - 1) { //已经是最后一条数据
                                    deviceIds.append(deviceEntities.get(i).getSN());
                                } else {
                                    deviceIds.append(deviceEntities.get(i).getSN() + ",");
                                }
                            }
                        }

                        String deviceId = deviceIds.toString();

                        List<DeviceStreamConfig> streamConfigs = AppContext.getDeviceService().getDeviceStreamConfigs(deviceId, 15000);

                        if (streamConfigs != null && streamConfigs.size() > 0) { //获取到流量数据
                            handler.obtainMessage(1, streamConfigs).sendToTarget();
                        }
                    }

                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Runs getDevicesByType2 off the calling thread and posts the result as what=1. The list may
     * be empty but is never null.
     */
    @Override
    public void loadDevicesByType(DeviceConstantHelper.DeviceType type, boolean addManageType, Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                List<Device> devices = getDevicesByType2(type, addManageType);
                handler.obtainMessage(1, devices).sendToTarget();
            }

        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Returns a new list for the requested type and calls itself to build the composite types. The
     * cloud_door, cloud_common and cloud branches add entries only when a user password is stored
     * and the FlagHolder flag is disabled. When addManageType is set and the OEM needs a cloud
     * account, placeholder devices with id -1 go before cloud entries and id -2 before local
     * entries.
     */
    public List<Device> getDevicesByType2(DeviceConstantHelper.DeviceType type, boolean addManageType) {
        List<Device> devices = new ArrayList<>();
        LogUtil.d("jdoe", "getDevicesByType is enter type:" + type + "--size:" + devices.size());
        switch (type) {
            case local_door:
                // The local cases read DeviceManager.getAllDevice with codes 1 for door, 0 for
                // common, 2 for alarm box, 3 for wired alarm and 4 for door access. Each replaces
                // the empty starting list.
                devices = DeviceManager.instance().getAllDevice(1);
                break;
            case cloud_door:
                if (!TextUtils.isEmpty(AppContext.getUserProvider().getPassword())) {

                    String userName = AppContext.getAccountProvider().getUsername(3);
                    if (!FlagHolder.getInstance().isEnabled()) {
                        DeviceDao deviceDao = DeviceDao.getInstance(context, userName);
                        List<DeviceEntity> tmp = deviceDao.getDoorDeviceList();

                        for (DeviceEntity deviceEntity : tmp) {
                            devices.add(deviceEntity.toDevice());
                        }
                    }
                }
                break;
            case local_common:
                devices = DeviceManager.instance().getAllDevice(0);
                for (int i = 0; i < devices.size(); i++) {
                    // Local common devices get their camera and USB gateway records from
                    // AlarmPartStore by IP. These are the records that insertGatewayParts wrote.
                    ArrayList<GatewayInfo> cameraPartInfos = (ArrayList<GatewayInfo>) AlarmPartStore.getInstance().getGatewayInfos(devices.get(i).getIp(), AlarmPart.CAMERACAP);
                    devices.get(i).setGatewayCameraPartInfos(cameraPartInfos);
                    ArrayList<GatewayInfo> usbPartInfos = (ArrayList<GatewayInfo>) AlarmPartStore.getInstance().getGatewayInfos(devices.get(i).getIp(), AlarmPart.USBCAP);
                    devices.get(i).setGatewayUsbPartInfos(usbPartInfos);
                }
                break;
            case cloud_common:
                if (!TextUtils.isEmpty(AppContext.getUserProvider().getPassword())) {

                    String userName = AppContext.getAccountProvider().getUsername(3);
                    if (!FlagHolder.getInstance().isEnabled()) {

                        DeviceDao deviceDao = DeviceDao.getInstance(context, userName);
                        List<DeviceEntity> tmp = deviceDao.getDeviceList();

                        for (DeviceEntity deviceEntity : tmp) {
                            devices.add(deviceEntity.toDevice());
                        }
                    }

                }
                break;
            case local_alarmbox:
                devices = DeviceManager.instance().getAllDevice(2);
                for (int i = 0; i < devices.size(); i++) {
                    // Each alarm box gets its stored parts as child devices. The cast requires
                    // getAllDevice(2) to return AlarmBoxDevice objects.
                    ArrayList<AlarmPart> alarmParts = (ArrayList<AlarmPart>) AlarmPartStore.getInstance().getAlarmParts(devices.get(i).getIp());
                    ((AlarmBoxDevice) devices.get(i)).setChildDevices(alarmParts);
                }
                break;
            case local_wired_alarm:
                devices = DeviceManager.instance().getAllDevice(3);
                break;
            case local_door_access:
                devices = DeviceManager.instance().getAllDevice(4);
                break;

            case cloud:
                if (!TextUtils.isEmpty(AppContext.getUserProvider().getPassword())) {

                    String userName = AppContext.getAccountProvider().getUsername(3);
                    if (!FlagHolder.getInstance().isEnabled()) {
                        DeviceDao deviceDao = DeviceDao.getInstance(context, userName);
                        long startTime = System.currentTimeMillis();
                        List<DeviceEntity> tmp = deviceDao.getALLDeviceList();
                        long deviceDaoTime = System.currentTimeMillis();
                        LogUtil.d("V1.98", "getDevicesByType(cloud) deviceDao.getALLDeviceList() = " + (deviceDaoTime - startTime));
                        // Registers every cloud entity for P2P before converting them. Entities of
                        // cloud type 3 also get their gateway records by IP, the same way local
                        // common devices do.
                        LoginSAASModule.instance().addP2PDevice(tmp);
                        for (DeviceEntity deviceEntity : tmp) {
                            Device device = deviceEntity.toDevice();
                            if (device.getCloudDevice().getDeviceType() == 3) {
                                ArrayList<GatewayInfo> cameraPartInfos = (ArrayList<GatewayInfo>) AlarmPartStore.getInstance().getGatewayInfos(device.getIp(), AlarmPart.CAMERACAP);
                                device.setGatewayCameraPartInfos(cameraPartInfos);
                                ArrayList<GatewayInfo> usbPartInfos = (ArrayList<GatewayInfo>) AlarmPartStore.getInstance().getGatewayInfos(device.getIp(), AlarmPart.USBCAP);
                                device.setGatewayUsbPartInfos(usbPartInfos);
                            }
                            devices.add(device);
                        }
                        LogUtil.d("V1.98", "getDevicesByType(cloud) devices.add(device) = " + (System.currentTimeMillis() - deviceDaoTime));
                    }
                }
                break;
            // Result order: the optional -1 entry, then cloud devices, then the optional -2 entry,
            // then local devices (common, door, alarm box, wired alarm, door access). Local
            // devices are read first so their login parameters are registered for P2P before the
            // cloud query. Example: 2 cloud and 3 local devices with placeholders give 7 entries,
            // and cloudDeviceCount becomes 2.
            case all:
                long startTime = System.currentTimeMillis();

                List<Device> localdevices = new ArrayList<>();
                localdevices.addAll(getDevicesByType2(DeviceConstantHelper.DeviceType.local_common, addManageType));
                localdevices.addAll(getDevicesByType2(DeviceConstantHelper.DeviceType.local_door, addManageType));
                localdevices.addAll(getDevicesByType2(DeviceConstantHelper.DeviceType.local_alarmbox, addManageType));
                localdevices.addAll(getDevicesByType2(DeviceConstantHelper.DeviceType.local_wired_alarm, addManageType));
                localdevices.addAll(getDevicesByType2(DeviceConstantHelper.DeviceType.local_door_access, addManageType));
                long endTime = System.currentTimeMillis();

                LogUtil.d("V1.98", "getDevicesByType(local_device) = " + (endTime - startTime));
                if (localdevices.size() > 0) {
                    List<DeviceLoginParams> deviceLoginParams = LoginSAASModule.instance().getDeviceLoginParamsForLocal(localdevices);
                    LoginSAASModule.instance().addP2PDevices(deviceLoginParams);
                }
                if (OEMMoudle.instance().isNeedCloudAccount() && addManageType) {
                    Device addCloud = new Device();
                    addCloud.setId(-1);
                    devices.add(addCloud);
                }

                List<Device> cloudDevices = null;
                try {
                    cloudDevices = getDevicesByType2(DeviceConstantHelper.DeviceType.cloud, addManageType);
                } catch (Throwable e) {
                    throw e;
                }

                LogUtil.d("V1.98", "getDevicesByType(cloud) = " + (System.currentTimeMillis() - endTime));
                devices.addAll(cloudDevices);

                if (OEMMoudle.instance().isNeedCloudAccount() && addManageType) {
                    Device addLocal = new Device();
                    addLocal.setId(-2);
                    devices.add(addLocal);
                }
                cloudDeviceCount = cloudDevices.size();

                devices.addAll(localdevices);
                break;
            // Alarm devices are local only and get no placeholders.
            case all_alarm:
                devices.addAll(getDevicesByType2(DeviceConstantHelper.DeviceType.local_alarmbox, addManageType));
                devices.addAll(getDevicesByType2(DeviceConstantHelper.DeviceType.local_wired_alarm, addManageType));
                break;
            // Uses the same placeholder layout as all, but only for door devices: cloud doors
            // first, then local doors.
            case all_door:
                if (OEMMoudle.instance().isNeedCloudAccount() && addManageType) {
                    Device addCloud = new Device();
                    addCloud.setId(-1);
                    devices.add(addCloud);
                }
                devices.addAll(getDevicesByType2(DeviceConstantHelper.DeviceType.cloud_door, addManageType));
                if (OEMMoudle.instance().isNeedCloudAccount() && addManageType) {
                    Device addLocal = new Device();
                    addLocal.setId(-2);
                    devices.add(addLocal);
                }
                devices.addAll(getDevicesByType2(DeviceConstantHelper.DeviceType.local_door, addManageType));
                break;
            // Uses the same layout for common devices: cloud common entries first, then local
            // common.
            case all_common:
                if (OEMMoudle.instance().isNeedCloudAccount() && addManageType) {
                    Device addCloud = new Device();
                    addCloud.setId(-1);
                    devices.add(addCloud);
                }
                devices.addAll(getDevicesByType2(DeviceConstantHelper.DeviceType.cloud_common, addManageType));

                if (OEMMoudle.instance().isNeedCloudAccount() && addManageType) {
                    Device addLocal = new Device();
                    addLocal.setId(-2);
                    devices.add(addLocal);
                }
                devices.addAll(getDevicesByType2(DeviceConstantHelper.DeviceType.local_common, addManageType));

                break;
            // Joins all_common and all_door. With placeholders enabled, the -1 and -2 entries each
            // appear twice.
            case common_with_door:
                devices.addAll(getDevicesByType2(DeviceConstantHelper.DeviceType.all_common, addManageType));
                devices.addAll(getDevicesByType2(DeviceConstantHelper.DeviceType.all_door, addManageType));
                break;
            case cloud_arc:
                // the account's hubs, which the hub's own picker lists
                for (DeviceEntity hub : DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getARCDeviceList()) {
                    devices.add(hub.toDevice());
                }
                break;
            case all_door_access:
                // access controllers: those on this phone (type 4) and the account's that its home opens on the
                // access page (cloud type 17) or that are kept as access controllers
                devices.addAll(getDevicesByType2(DeviceConstantHelper.DeviceType.local_door_access, addManageType));
                DeviceDao accessDao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
                for (DeviceEntity door : accessDao.getDoorDeviceList()) {
                    if (door.getDeviceType() == 17) {
                        devices.add(door.toDevice());
                    }
                }
                for (DeviceEntity access : accessDao.getDoorAccessDeviceList()) {
                    devices.add(access.toDevice());
                }
                break;
            case all_only_door:
                // the door page's picker: the door stations of the account and of this phone
                devices.addAll(getDevicesByType2(DeviceConstantHelper.DeviceType.all_door, addManageType));
                break;
        }

        // A type with no matching case returns the empty list created at the start.
        return devices;
    }

    @Override
    public void sortTopDevices(List<Device> devices, Handler handler) {
        // On a worker thread, fills channel lists, loads topDevices if it is null, and moves each
        // matching device to the front of the list passed in. It changes that list in place and
        // posts it as what=1.
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                long time = System.currentTimeMillis();
                fillChannelLists(devices);
                if (topDevices == null) {
                    topDevices = DeviceManager.instance().getAllTopDevice();
                }
                int topSize = topDevices.size();
                if (topDevices != null && topDevices.size() > 0) {
                    // Top entries are walked from last to first and each match is inserted at
                    // index 0. The first top entry therefore ends up first. Example: with top
                    // entries [T1, T2], the list starts with T1's device and then T2's device,
                    // followed by the rest in their old order.
                    for (int i = topSize - 1; i >= 0; i--) {
                        for (int j = 0; j < devices.size(); j++) {
                            // Local devices match on IP, port and type. Cloud devices match on IP
                            // only, and a local device never matches a cloud entry. The break
                            // stops after the first match for each top entry.
                            if (!devices.get(j).isFromCloud() && !topDevices.get(i).isFromCloud() && devices.get(j).getIp().equals(topDevices.get(i).getIp()) && devices.get(j).getPort().equals(topDevices.get(i).getPort()) && devices.get(j).getType() == topDevices.get(i).getType()) {
                                LogUtil.d("jdoe", "local allTopDevice enter");
                                Device topDevice = devices.get(j);
                                topDevice.setSort(topDevices.get(i).getSort());
                                topDevice.setTopDevice(true);
                                // The device is removed before it is reinserted, so it is not
                                // duplicated. The inner loop then breaks before the shifted
                                // indexes are used again.
                                devices.remove(topDevice);
                                devices.add(0, topDevice);
                                break;
                            } else if (devices.get(j).isFromCloud() && topDevices.get(i).isFromCloud() && devices.get(j).getIp().equals(topDevices.get(i).getIp())) {
                                LogUtil.d("jdoe", "cloud allTopDevice enter");
                                Device topDevice = devices.get(j);
                                topDevice.setSort(topDevices.get(i).getSort());
                                topDevice.setTopDevice(true);
                                devices.remove(topDevice);
                                devices.add(0, topDevice);
                                break;
                            }
                        }
                    }
                }

                LogUtil.d("jdoe", "allTopDevice end:");
                LogUtil.d("jdoe", "devices:");
                long endTime = System.currentTimeMillis();
                LogUtil.d("V1.98", "getTopDeviceAndSort = " + (endTime - time));
                handler.obtainMessage(1, devices).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void queryVthDefenceStatus(List<DeviceEntity> entities, Handler target) {
        // Fetches the defence status with a 15000 ms timeout, posts 9005, and then writes the
        // statuses through DeviceDao. With a null target, nothing is posted and the DAO is not
        // updated either.
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(target) {
            @Override
            public void doTask() throws BusinessException {
                List<VTHDefenceStatusInfo> vthDefenceStatusInfoList = AppContext.getDeviceService().getVthDefenceStatus(entities, 15000);

                if (target != null) {
                    target.obtainMessage(9005, vthDefenceStatusInfoList).sendToTarget();
                    DeviceDao deviceDao = DeviceDao.getInstance(context,AppContext.getAccountProvider().getUsername(3));
                    deviceDao.updateVTHDevice(vthDefenceStatusInfoList);
                }
            }
        };
        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    @Override
    public void updateDeviceFlag(Handler target, String uuid, String value, String sn) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(target) {
            @Override
            public void doTask() throws BusinessException {

                // The string "true" stores 2 and any other value stores 1. A null value throws
                // before anything is stored.
                AlarmPartStore.getInstance().setDeviceFlag(context, sn, value.equals("true") ? 2 : 1);

                // Posts 9004 with the uuid so the receiver can tell which item changed. A null
                // target skips only the message, not the store.
                if (target != null) {
                    Message message = Message.obtain();
                    message.what = 9004;
                    message.obj = uuid;
                    target.sendMessage(message);
                }
            }
        };
        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    @Override
    public void updateDeviceField(Handler target, String uuid, String value, String sn) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(target) {
            @Override
            public void doTask() throws BusinessException {
                // Stores the string as given, then posts 9007 with the uuid if a target was
                // supplied.
                AlarmPartStore.getInstance().setDeviceField(context, sn, value);
                if (target != null) {
                    Message message = Message.obtain();
                    message.what = 9007;
                    message.obj = uuid;
                    target.sendMessage(message);
                }
            }
        };
        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    @Override
    public void updateDeviceIntField(Handler target, String uuid, int value, String sn) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(target) {
            @Override
            public void doTask() throws BusinessException {
                // Stores the int as given, then posts 9006 with the uuid if a target was supplied.
                AlarmPartStore.getInstance().setDeviceIntField(context, sn, value);
                if (target != null) {
                    Message message = Message.obtain();
                    message.what = 9006;
                    message.obj = uuid;
                    target.sendMessage(message);
                }
            }
        };
        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    @Override
    public void loadSolarIpcInfo(List<Device> devices, Handler handler) {
        // Checks the list on the calling thread. No worker starts when the list is null or no
        // device has cloud type 18.
        if (devices == null) {
            return;
        }
        List<Device> queryConfig = new ArrayList<>();
        for (Device dev : devices) {
            if (dev.getCloudDevice() != null && dev.getCloudDevice().getDeviceType() == 18) {
                queryConfig.add(dev);
            }
        }
        if (queryConfig.size() == 0) {
            return;
        }
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The worker walks the whole list, not only the type-18 devices. Every cloud
                // device's password field is replaced in place by its value decrypted with the
                // user password. Type-18 devices then get both queries in turn, which post 9002
                // and then 9001.
                for (Device dev : devices) {
                    if (dev.getId() >= 1000000) {
                        dev.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(AppContext.getUserProvider().getPassword(), dev.getPassWord()));
                        if (dev.getCloudDevice().getDeviceType() == 18) {
                            querySolarPowerInfo(dev, handler);
                            queryCellularIntensity(dev, handler);
                        }

                    }
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }


    @Override
    public void queryDeviceCaps(List<Device> devices, Handler handler) {
        // A null or empty list starts no work and posts nothing.
        if (devices == null || devices.size() == 0) {
            return;
        }
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<Device> queriedDevices = new ArrayList<>();
                List<ArcDeviceReq> arcDeviceList = new ArrayList<>();

                for (Device dev : devices) {
                    if (dev.getId() >= 1000000) {
                        // The password is decrypted in place before any login or ARC request,
                        // because both read it from the device.
                        dev.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(AppContext.getUserProvider().getPassword(), dev.getPassWord()));
                        // Cloud types 2, 3, 7, 8, 9, 10 and 21 with more than one channel are
                        // probed over the SDK. The probe is skipped when the ability cache already
                        // holds AGUSB or AGCamera for the device id.
                        if (dev.getCloudDevice() != null && (dev.getCloudDevice().getDeviceType() == 2 || dev.getCloudDevice().getDeviceType() == 3 || dev.getCloudDevice().getDeviceType() == 7 || dev.getCloudDevice().getDeviceType() == 8 || dev.getCloudDevice().getDeviceType() == 9 || dev.getCloudDevice().getDeviceType() == 21 || dev.getCloudDevice().getDeviceType() == 10)) {
                            if (dev.getCloudDevice().getChannelCount() > 1) {
                                boolean hasCache = DeviceAbilityCache.newInstance().hasAbility(dev.getId(), "AGUSB") || DeviceAbilityCache.newInstance().hasAbility(dev.getId(), "AGCamera");
                                if (!hasCache) {
                                    LogHelper.d("jdoe", "QueryIotCapTask is enter ", null);
                                    LoginHandle mLoginHandle = LoginModule.instance().getLoginHandle(dev);
                                    // A handle of 0 means the login failed. That device is then
                                    // left out of the result and its gateway records are not
                                    // changed.
                                    if (mLoginHandle.handle != 0) { //通过sdk去登录设备，请求能力
                                        //请求433M相关能力
                                        boolean usbcap = hasWirelessGatewayCap(mLoginHandle);
                                        //获取同轴告警相关能力
                                        boolean cameraCap = hasCoaxialAlarmCap(mLoginHandle);
                                        insertGatewayParts(cameraCap, usbcap, dev, mLoginHandle);
                                        queriedDevices.add(dev);
                                    }
                                } else {
                                    LogHelper.d("jdoe", "getIotCap cache", null);
                                }

                            }
                        }

                        // Cloud type 11 devices are collected into one batched ARC request with
                        // their SN, user name and decrypted password.
                        if (dev.getCloudDevice() != null && dev.getCloudDevice().getDeviceType() == 11) {
                            arcDeviceList.add(new ArcDeviceReq(dev.getCloudDevice().getSN(),
                                    dev.getUserName(), dev.getPassWord()));
                        }

                    } else {
                        // A local device of type 0 with more than one channel goes through the
                        // same cached-capability check and SDK probe as the cloud types.
                        if (dev.getType() == 0 && dev.getChannelCount() > 1) {
                            boolean hasCache = DeviceAbilityCache.newInstance().hasAbility(dev.getId(), "AGUSB") || DeviceAbilityCache.newInstance().hasAbility(dev.getId(), "AGCamera");
                            if (!hasCache) {
                                LogHelper.d("jdoe", "QueryIotCapTask is enter ", null);
                                LoginHandle mLoginHandle = LoginModule.instance().getLoginHandle(dev);
                                if (mLoginHandle.handle != 0) { //通过sdk去登录设备，请求能力
                                    //请求433M相关能力
                                    boolean usbcap = hasWirelessGatewayCap(mLoginHandle);
                                    //获取同轴告警相关能力
                                    boolean cameraCap = hasCoaxialAlarmCap(mLoginHandle);
                                    insertGatewayParts(cameraCap, usbcap, dev, mLoginHandle);
                                    queriedDevices.add(dev);
                                }
                            } else {
                                LogHelper.d("jdoe", "getIotCap cache", null);
                            }
                        }
                        // Local type 2 alarm boxes are always refreshed through
                        // insertAlarmBoxParts and added to the result, even when that refresh
                        // changes nothing.
                        if (dev.getType() == 2) { //setting local alarm parts
                            insertAlarmBoxParts(dev);
                            queriedDevices.add(dev);
                        }
                    }
                }
                if (arcDeviceList.size() > 0) {
                    // Makes one batched request with a 60000 ms timeout. Each returned info is
                    // matched to the first device whose SN equals its device id; that device's
                    // parts are rewritten and its status fields applied. The event is posted once,
                    // after the loop, when any info came back.
                    List<ArcDeviceInfo> arcDeviceInfoList = AppContext.getDeviceService().getArcDeviceInfos(arcDeviceList, 60000);
                    LogUtil.i("check arc device arcDeviceInfoList:" + arcDeviceInfoList);
                    if (arcDeviceInfoList != null && arcDeviceInfoList.size() > 0) {
                        for (ArcDeviceInfo arcDeviceInfo : arcDeviceInfoList) {
                            for (Device device : devices) {
                                if (device != null && device.getCloudDevice() != null &&
                                        arcDeviceInfo.getDeviceId().equals(String.valueOf(device.getCloudDevice().getSN()))) {
                                    LogUtil.i("check arc device arcGateWayPartInsert: " + arcDeviceInfo + "\n");
                                    insertArcAlarmParts(arcDeviceInfo);
                                    queriedDevices.add(applyArcInfo(device, arcDeviceInfo));
                                    break;
                                }
                            }
                        }
                        EventBus.getDefault().post(new QueryDeviceListEvent("CODE_QUERY_ARC_ALRM_PARTS"));
                    }
                }

                // The posted list holds only devices that were probed or refreshed in this run, so
                // it may be empty.
                handler.obtainMessage(1, queriedDevices).sendToTarget();
            }

        };
        rxThread.createThread(baseRxOnSubscribe);
    }


    /**
     * 获取电量
     */
    public void querySolarPowerInfo(Device device, Handler handler) {
        // Waits up to 60000 ms, then sets the power type and battery percent, either of which can
        // become null. It posts 9002 even when no electricity data came back. A BusinessException
        // is logged and nothing is posted.
        try {
            SolarIpcElectricity electricity = AppContext.getDeviceService().getSolarIpcElectricity(device, 60000);
            if (device.getCloudDevice() != null && electricity != null) {
                device.getCloudDevice().setPowerType(getPowerType(electricity));
                device.getCloudDevice().setBatteryPercent(getBatteryPercent(electricity));
            }
            handler.obtainMessage(9002, device).sendToTarget();
        } catch (BusinessException e) {
            LogUtil.d("V1.99", "getSolarIPCSimSignalStrength error code =" + e.errorCode + " , " + e.errorDescription);
            e.printStackTrace();
        }
    }

    /**
     * 查询信号强度
     */
    public void queryCellularIntensity(Device device, Handler handler) {
        try {
            // Waits up to 60000 ms and stores the intensity on the cloud entity, then posts 9001.
            // On a BusinessException it only logs, so the receiver gets no message.
            int cellularIntensity = AppContext.getDeviceService().getCellularIntensity(device, 60000);
            if (device.getCloudDevice() != null) {
                device.getCloudDevice().setCellulIntensity(cellularIntensity);
            }
            handler.obtainMessage(9001, device).sendToTarget();
        } catch (BusinessException e) {
            LogUtil.d("V1.99", "getSolarIPCPowerInfo error code =" + e.errorCode + " , " + e.errorDescription);
            e.printStackTrace();
        }
    }

    public void insertAlarmBoxParts(Device device) {
        // Reads the CommGlobal config for channel -1 through the device's login handle. If the
        // read fails, nothing below runs and no stored part changes.
        LoginHandle mLoginHandle = LoginModule.instance().getLoginHandle(device);
        CFG_COMMGLOBAL_INFO pCommGlobalInfo = new CFG_COMMGLOBAL_INFO(50);
        IN_GetNewDevConfig mInParameter = new IN_GetNewDevConfig();
        mInParameter.nChannelID = -1;
        mInParameter.nStrCommand = "CommGlobal";

        OUT_GetNewDevConfig mOutParameter = new OUT_GetNewDevConfig();
        mOutParameter.outData = pCommGlobalInfo;
        boolean devConfig = CommonConfigServer.instance().getNewDevConfig(mLoginHandle.handle, mInParameter, mOutParameter);
        LogUtil.d("jdoe", "alarmBoxParInsert devConfig:" + devConfig);
        if (devConfig) {
            LogUtil.d("jdoe", "alarmBoxParInsert info:" + new Gson().toJson(pCommGlobalInfo));
            CFG_SCENE_INFO currentCFG_SCENE_INFO = null;
            // Picks the active scene only when the global setting is enabled. Scene 1 or 5 uses
            // stuScense[1], 2 uses [0], 8 uses [2], and 0 or any other value uses [0].
            if (pCommGlobalInfo.bEnable) {
                switch (pCommGlobalInfo.emCurrentScene) {
                    case 1:
                        currentCFG_SCENE_INFO = pCommGlobalInfo.stuScense[1];
                        break;
                    case 2:
                        currentCFG_SCENE_INFO = pCommGlobalInfo.stuScense[0];
                        break;
                    case 5:
                        currentCFG_SCENE_INFO = pCommGlobalInfo.stuScense[1];
                        break;
                    case 8:
                        currentCFG_SCENE_INFO = pCommGlobalInfo.stuScense[2];
                        break;
                    case 0:
                    default:
                        currentCFG_SCENE_INFO = pCommGlobalInfo.stuScense[0];
                        break;
                }
            }
            Map<String, Boolean> alarmpartsAllState = new HashMap<>();
            ArrayList<AlarmPart> lists = AlarmBoxHelper.queryAlarmParts(context.getApplicationContext(), mLoginHandle, (AlarmBoxDevice) device);
            LogUtil.d("jdoe", "alarmBoxParInsert HomeModel list:" + new Gson().toJson(lists));
            // The state of each part just queried is kept by SN name, so it can be restored onto
            // wireless parts later. The parts are saved before partMap is read, so the map
            // includes them.
            if (lists != null && lists.size() > 0) {
                //在这里存储设备状态
                alarmpartsAllState.clear();
                for (AlarmPart part : lists) {
                    alarmpartsAllState.put(part.getSnName(), part.getState());
                }
                AlarmPartStore.getInstance().saveAlarmParts(lists);
            }

            ArrayList<AlarmPart> updateList = new ArrayList<>();
            Map<String, AlarmPart> partMap = AlarmPartStore.getInstance().getAlarmPartMap(device.getIp());
            //获取cfg_SCENE_INFO中有生效的ip
            if (currentCFG_SCENE_INFO != null) {
                int[] alarmInChannels = currentCFG_SCENE_INFO.pnAlarmInChannels;
                ArrayUtils.subarray(alarmInChannels, 0, currentCFG_SCENE_INFO.nRetAlarmInChannelsCount);
            }
            List<AlarmPart> partsList = AlarmPartStore.getInstance().getAlarmParts(device.getIp());
            LogUtil.d("jdoe", "alarmBoxParInsert HomeModel partsList:");
            for (int i = 0; i < partsList.size(); i++) {
                AlarmPart part = partsList.get(i);
                AlarmPart updatePart;
                // Parts of type 9 get their enable flag from the mode: scene 1 gives OUTSIDE, 8
                // gives CUSTOM and anything else gives HOME. They are all disabled when the global
                // setting is off. Their state is set to true and they are kept by adding them to
                // updateList.
                if (partsList.get(i).getPartType() == 9) {
                    updatePart = partMap.get(part.getSnName());
                    AlarmBoxHelper.AlarmBoxMode mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                    if (pCommGlobalInfo.bEnable) {
                        switch (pCommGlobalInfo.emCurrentScene) {
                            case 1:
                                mode = AlarmBoxHelper.AlarmBoxMode.OUTSIDE;
                                break;
                            case 8:
                                mode = AlarmBoxHelper.AlarmBoxMode.CUSTOM;
                                break;
                            default:
                                mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                                break;
                        }
                        if (updatePart != null) {
                            updatePart.setEnable(AlarmBoxHelper.isPartEnabled(mode, partsList.get(i)));
                        }
                    } else {
                        if (updatePart != null) {
                            updatePart.setEnable(false);
                        }
                    }
                    if (updatePart != null) {
                        updatePart.setState(true);
                    }
                    updateList.add(updatePart);
                }
            }
            List<NET_WIRELESS_DEVICE_INFO> netList = queryWirelessDevices(mLoginHandle, 20);
            if (netList != null) {
                for (int i = 0; i < netList.size(); i++) {
                    NET_WIRELESS_DEVICE_INFO netPart = netList.get(i);
                    String snNanme = null;
                    try {
                        // The serial bytes are decoded as UTF-8 to form the key into partMap. Only
                        // serials that match a stored part are updated.
                        snNanme = new String(netPart.szSerialNumber, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        snNanme = "";
                    }
                    AlarmPart part = partMap.get(snNanme);
                    if (part != null) {
                        // An online state of 2 enables the part and any other value disables it.
                        // Power state is handled the same way. A state captured from the earlier
                        // query replaces the part's state when one exists.
                        part.setEnable(netPart.emOnlineState == 2);
                        if (alarmpartsAllState.containsKey(part.getSnName())) {
                            part.setState(alarmpartsAllState.get(part.getSnName()));
                        }
                        part.setPowerState(netPart.emPowerState == 2);
                        updateList.add(part);
                    }
                }
            }
            // Any stored part of this box that neither pass added to updateList is deleted. The
            // entries in updateList are the same objects taken from partMap, so the contains check
            // matches them.
            for (AlarmPart alarmPart : partMap.values()) {
                if (!updateList.contains(alarmPart)) {
                    AlarmPartStore.getInstance().deleteAlarmPart(alarmPart.getSnName(), alarmPart.getAlarmboxsn());
                }
            }
            // The surviving parts are saved and also set as the device's children, so callers see
            // the result without reading the store again.
            AlarmPartStore.getInstance().saveAlarmParts(updateList);
            ((AlarmBoxDevice) device).setChildDevices(updateList);
            LogUtil.d("jdoe", "alarmBoxParInsert HomeModel data:");
        }
    }


    @Override
    public List<NewMenuItem> updateIndexMenu(String[] channel) {
        // Loads the saved home menu. If there is none, one item is built for each entry in
        // channel, using only its index; the array length is all that matters.
        List<NewMenuItem> indexMenu = DssConfigPreferencesUtils.getInstance(context).getIndexMenu();

        if (indexMenu == null || indexMenu.size() <= 0) {
            indexMenu = new ArrayList<>();
            if (channel.length > 0) {
                for (int i = 0; i < channel.length; i++) {
                    indexMenu.add(new NewMenuItem(i));
                }
            }
        }

        // When cloud storage and a cloud account are both enabled, item 4 is appended if it is
        // missing. Otherwise items 3, 4 and 5 are removed. Example: with 4 channel entries and
        // both features on, the result is [0,1,2,3,4]; with either feature off, it is [0,1,2].
        if (OEMMoudle.instance().isNeedCloudStorage() && OEMMoudle.instance().isNeedCloudAccount()) {
            boolean hasTG = false;
            for (NewMenuItem tempItem : indexMenu) {
                if (tempItem.getIndex() == 4) {
                    hasTG = true;
                    break;
                }
            }
            if (!hasTG) {
                indexMenu.add(new NewMenuItem(4));
            }
        } else {
            Iterator<NewMenuItem> iterator = indexMenu.iterator();
            while (iterator.hasNext()) {
                NewMenuItem item = iterator.next();
                if (item.getIndex() == 4
                        || item.getIndex() == 5
                        || item.getIndex() == 3) {
                    iterator.remove();
                }
            }
        }

        // The adjusted menu is saved before it is returned, so the next call starts from it rather
        // than rebuilding it.
        DssConfigPreferencesUtils.getInstance(context).seIndexMenu(indexMenu);
        return indexMenu;
    }

    @Override
    public void saveStreamConfigs(Context context, List<DeviceStreamConfig> streamConfigs) {
        // The task gets no handler, so the caller is never told about the result. Each config with
        // a non-empty device id updates that device's stream size, then its channels looked up by
        // SN and channel number.
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                if (streamConfigs != null && streamConfigs.size() > 0) {
                    for (DeviceStreamConfig streamConfig : streamConfigs) {
                        if (streamConfig != null && StringUtils.notNullNorEmpty(streamConfig.getDeviceId())) {
                            DeviceDao deviceDao = DeviceDao.getInstance(context, GlobalCommonProviderData.getInstance().getUsername());
                            String deviceId = streamConfig.getDeviceId();
                            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(deviceId);

                            if (deviceEntity != null) {
                                // Integer.parseInt throws NumberFormatException on a non-numeric
                                // enable or channel id string. That exception leaves the loop at
                                // that entry, so later configs are not written.
                                deviceEntity.setVideoPlayStreamSize(Integer.parseInt(streamConfig.getEnable()));
                                deviceDao.updateDevice(deviceEntity);
                            }

                            List<ChannelStreamConfig> channelStreamConfigs = streamConfig.getChannels();
                            if (channelStreamConfigs != null && channelStreamConfigs.size() > 0) {
                                for (ChannelStreamConfig channelStreamConfig : channelStreamConfigs) {
                                    if (channelStreamConfig != null && StringUtils.notNullNorEmpty(channelStreamConfig.getChannelId())) {
                                        ChannelDao channelDao = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
                                        ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceId, Integer.parseInt(channelStreamConfig.getChannelId()));
                                        if (channelEntity != null) {
                                            channelEntity.setVideoPlayStreamSize(Integer.parseInt(channelStreamConfig.getEnable()));
                                            channelDao.updateChannel(channelEntity);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Replaces the cached pinned list. sortTopDevices uses it without reloading while it is
     * non-null, and saveTopDevices writes it.
     */
    public void setTopDevices(List<Device> topDevices) {
        this.topDevices = topDevices;
    }

    public List<Device> getTopDevices() {
        return topDevices;
    }

    /**
     * Loads the pinned devices straight away, on whatever thread builds the model. This way
     * saveTopDevices and sortTopDevices have data before setTopDevices is ever called.
     */
    public HomeModel() {
        topDevices = DeviceManager.instance().getAllTopDevice();
    }

}
