package session;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

import app.data.DeviceAddManager;

/**
 * The state of one add-device flow, kept by {@link DeviceAddManager#getSession()} from the moment
 * AddDeviceActivity starts until it is reset. Each value has one getter and one setter.
 */
public class DeviceAddSession {

    /** The way the add page was opened: 100 scan, 101 type select, 102 LAN search, 104 re-network. */
    private int addWay;
    /** The configuration screen switched to: MODE_CODE_10 smart config, 11 wired, 12 soft-AP. */
    private int currentMode;
    /** The configuration flow on screen: 1 soft-AP, 2 wired, 3 smart config. */
    private int configMode;
    /** How the device is registered: REGISTER_MODE_IP_DOMAIN, _DDNS, _QUICK_DDNS, _P2P or _IP. */
    private int registerMode;

    private String deviceSn;
    private String securityCode;
    /** The type marker of the device (a CATEGORY_, MODEL_ or TYPE_ value, or the scanned DT). */
    private String deviceType = "";
    /** The model the cloud reports for the device; "" while none is known. */
    private String deviceModel = "";
    private String deviceName;
    private String deviceSubType;
    /** 1 door station, 2 and 3 alarm box, -1 unknown. */
    private int deviceKind = -1;
    private String username;
    private String devicePassword;
    /** The address of a device found on the LAN. */
    private String ip;
    /** The address of the device on its own hotspot (the phone's gateway). */
    private String deviceIp;
    /** The P2P server region reported by the online check. */
    private String serverRegion;
    private String hwid;
    private String ability;
    private int rtspPort = 37777;
    private String channelIndex;
    private String showIndex;
    private int scanMode;
    private String searchKeyword;
    private boolean cloud;
    private boolean needInit;
    private boolean deviceInitialized;
    private boolean showConfigGuide = true;

    /** The alarm hub a detector is added to, or the device being re-networked. */
    private DeviceEntity deviceEntity;

    /** Login handle on the device reached through its hotspot; -1 when none is open. */
    private long softApLoginHandle = -1;
    private NET_OUT_WLAN_ACCESSPOINT accessPoint;
    private NET_WLAN_ACCESSPOINT_INFO selectedAccessPoint;
    private List<WlanInfo> wlanList;
    private WlanInfo selectedWlan;
    private String wifiSsid;
    private String wifiPassword;
    private String securityType;

    /** The door station's room number, read by DeviceP2PTask. */
    private String roomId;

    // Values no screen of the flow sets; they keep their defaults.
    private int addSource;
    private String bindKey;
    private int bindType;
    private String bluetoothInfo;
    private int forceMode;
    private int deviceModule;
    private boolean accountLogin;
    private boolean cloudHost;
    private boolean linkMode;
    private boolean host;
    private boolean cloudSupported;
    private boolean ddnsPromptSkipped;
    private boolean dhcpSupported;
    private boolean editable;
    private boolean loginRequired = true;
    private boolean multicastOnly;
    private boolean nextStepSkipped;
    private boolean optionEnabled;
    private boolean safeMode;
    private boolean sharedDevice;
    private boolean tcmMode;
    private boolean wifiOn;
    private boolean refreshNeeded;

    public int getAddWay() {
        return addWay;
    }

    public void setAddWay(int addWay) {
        this.addWay = addWay;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public int getConfigMode() {
        return configMode;
    }

    public void setConfigMode(int configMode) {
        this.configMode = configMode;
    }

    /** The soft-AP flow (configuration mode 1) is the one on screen. */
    public boolean isSoftApMode() {
        return configMode == 1;
    }

    public boolean isSoftApConfigActive() {
        return configMode == 1 && softApLoginHandle != -1;
    }

    public int getRegisterMode() {
        return registerMode;
    }

    public void setRegisterMode(int registerMode) {
        this.registerMode = registerMode;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public int getDeviceKind() {
        return deviceKind;
    }

    public void setDeviceKind(int deviceKind) {
        this.deviceKind = deviceKind;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getServerRegion() {
        return serverRegion;
    }

    public void setServerRegion(String serverRegion) {
        this.serverRegion = serverRegion;
    }

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public void setRtspPort(int rtspPort) {
        this.rtspPort = rtspPort;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }

    public void setShowIndex(String showIndex) {
        this.showIndex = showIndex;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public boolean isCloud() {
        return cloud;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    public void setNeedInit(boolean needInit) {
        this.needInit = needInit;
    }

    public void setDeviceInitialized(boolean deviceInitialized) {
        this.deviceInitialized = deviceInitialized;
    }

    /** The session belongs to a flow that AddDeviceActivity opened with an add way. */
    public boolean isAddMode() {
        return addWay != 0;
    }

    public boolean isShowConfigGuide() {
        return showConfigGuide;
    }

    public void setShowConfigGuide(boolean showConfigGuide) {
        this.showConfigGuide = showConfigGuide;
    }

    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    public void setDeviceEntity(DeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
    }

    public long getSoftApLoginHandle() {
        return softApLoginHandle;
    }

    public void setSoftApLoginHandle(long softApLoginHandle) {
        this.softApLoginHandle = softApLoginHandle;
    }

    public NET_OUT_WLAN_ACCESSPOINT getAccessPoint() {
        return accessPoint;
    }

    public void setAccessPoint(NET_OUT_WLAN_ACCESSPOINT accessPoint) {
        this.accessPoint = accessPoint;
    }

    public NET_WLAN_ACCESSPOINT_INFO getSelectedAccessPoint() {
        return selectedAccessPoint;
    }

    public void setSelectedAccessPoint(NET_WLAN_ACCESSPOINT_INFO selectedAccessPoint) {
        this.selectedAccessPoint = selectedAccessPoint;
    }

    public List<WlanInfo> getWlanList() {
        return wlanList;
    }

    public void setWlanList(List<WlanInfo> wlanList) {
        this.wlanList = wlanList;
    }

    public WlanInfo getSelectedWlan() {
        return selectedWlan;
    }

    public void setSelectedWlan(WlanInfo selectedWlan) {
        this.selectedWlan = selectedWlan;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    /** A detector or other accessory of an alarm hub: its type names one of the part models. */
    public boolean isPart() {
        if (deviceType == null) {
            return false;
        }
        for (String model : new String[]{DeviceAddManager.MODEL_ARD323, DeviceAddManager.MODEL_ARD1233, DeviceAddManager.MODEL_ARA12,
                DeviceAddManager.MODEL_ARA24, DeviceAddManager.MODEL_ARA13, DeviceAddManager.MODEL_ARA43, DeviceAddManager.MODEL_ARM310,
                DeviceAddManager.MODEL_ARD821, DeviceAddManager.MODEL_ARD822, DeviceAddManager.MODEL_ARK30T, DeviceAddManager.MODEL_HY_SA21A,
                DeviceAddManager.MODEL_ARD1731, DeviceAddManager.MODEL_ARM7012, DeviceAddManager.MODEL_ARM7011, DeviceAddManager.MODEL_ARD912,
                DeviceAddManager.MODEL_ARD2231}) {
            if (deviceType.contains(model)) {
                return true;
            }
        }
        return false;
    }

    public boolean isVto() {
        return deviceType != null && deviceType.contains(DeviceAddManager.TYPE_VTO);
    }

    public boolean isArc3000hMode() {
        return deviceType != null && deviceType.contains(DeviceAddManager.MODEL_ARC3000H);
    }

    /**
     * The type marker for a model the cloud reports: the first known model code it contains, else
     * the model itself (hwid does not change the type).
     */
    public String resolveDeviceType(String model, String hwid) {
        if (model == null) {
            return null;
        }
        for (String code : new String[]{DeviceAddManager.MODEL_DB11, DeviceAddManager.MODEL_DS11, DeviceAddManager.MODEL_DB6I,
                DeviceAddManager.MODEL_IPC_L26, DeviceAddManager.MODEL_IPC_C26E, DeviceAddManager.MODEL_W452AD, DeviceAddManager.MODEL_VTH,
                DeviceAddManager.TYPE_ASC, DeviceAddManager.MODEL_HY_SAV849HA, DeviceAddManager.MODEL_ARC3000H}) {
            if (model.contains(code)) {
                return code;
            }
        }
        return model;
    }

    public int getAddSource() {
        return addSource;
    }

    public String getBindKey() {
        return bindKey;
    }

    public int getBindType() {
        return bindType;
    }

    public String getBluetoothInfo() {
        return bluetoothInfo;
    }

    public int getForceMode() {
        return forceMode;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getDeviceModule() {
        return deviceModule;
    }

    public boolean isAccountLogin() {
        return accountLogin;
    }

    public boolean isCloudHost() {
        return cloudHost;
    }

    public boolean isLinkMode() {
        return linkMode;
    }

    public boolean isHost() {
        return host;
    }

    public boolean isCloudSupported() {
        return cloudSupported;
    }

    public boolean isDdnsPromptSkipped() {
        return ddnsPromptSkipped;
    }

    public boolean isDhcpSupported() {
        return dhcpSupported;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public boolean isMulticastOnly() {
        return multicastOnly;
    }

    public boolean isNextStepSkipped() {
        return nextStepSkipped;
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public boolean isSafeMode() {
        return safeMode;
    }

    public boolean isSharedDevice() {
        return sharedDevice;
    }

    public boolean isTcmMode() {
        return tcmMode;
    }

    public boolean isWifiOn() {
        return wifiOn;
    }

    public boolean needRefreshSession() {
        return refreshNeeded;
    }

    @Override
    public String toString() {
        return "DeviceAddSession{addWay=" + addWay + ", currentMode=" + currentMode + ", configMode=" + configMode
                + ", registerMode=" + registerMode + ", deviceSn=" + deviceSn + ", deviceType=" + deviceType
                + ", deviceModel=" + deviceModel + ", deviceKind=" + deviceKind + ", cloud=" + cloud + "}";
    }
}
