/*
 * Holds one device as the app keeps it in memory: connection details (ip, port, user name,
 * password), display name, stream and type settings, share information, an optional cloud
 * DeviceEntity, and lists of its channels and of gateway camera and USB parts. Every member is a
 * plain getter or setter with no checks, and no state is derived, so fields that describe the same
 * thing, such as channelCount and channelList, stay consistent only if callers update both.
 */
package com.mm.android.mobilecommon.entity.db;

import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Device implements Serializable {
    private int id;
    private String ip;
    /**
     * port is kept as a String, unlike the int port in DDNSConfig, so any conversion is up to the
     * caller.
     */
    private String port;
    private String userName;
    /**
     * The password is an ordinary String field and is written out with the rest of the object when
     * it is serialized.
     */
    private String passWord;
    private String deviceName;
    private int previewType;
    private int playbackType;
    private int videoPlayStreamSize;
    /**
     * channelCount is not changed by setChannelList or by changes to channelList; the two can
     * differ.
     */
    private int channelCount;
    private int type;
    private int deviceType;
    private boolean alarm;
    private String uid;
    private boolean hasVTO;
    /**
     * cloudDevice is null until set; nothing here ties it to fromCloud.
     */
    private DeviceEntity cloudDevice;
    /**
     * fromCloud is a boolean and fromCloudLocal below is a separate int; setting one does not
     * change the other.
     */
    private boolean fromCloud;
    private String receiveShare;
    /**
     * Unlike the three lists below, sendShareList starts as null, so callers must check for null
     * before iterating it.
     */
    private List<String> sendShareList;
    private String deposit;
    private boolean supportPreview;
    /**
     * These lists start empty rather than null, but their setters accept any value, including
     * null.
     */
    private ArrayList<Channel> channelList = new ArrayList<>();
    private ArrayList<GatewayInfo> gatewayCameraPartInfos = new ArrayList<>();
    private ArrayList<GatewayInfo> gatewayUsbPartInfos = new ArrayList<>();
    /**
     * sort is a String; if it is compared as text, "10" orders before "9".
     */
    private String sort;
    private boolean topDevice;
    private int fromCloudLocal;
    private boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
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

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isHasVTO() {
        return hasVTO;
    }

    public void setHasVTO(boolean hasVTO) {
        this.hasVTO = hasVTO;
    }

    public DeviceEntity getCloudDevice() {
        return cloudDevice;
    }

    public void setCloudDevice(DeviceEntity cloudDevice) {
        this.cloudDevice = cloudDevice;
    }

    public boolean isFromCloud() {
        return fromCloud;
    }

    public void setFromCloud(boolean fromCloud) {
        this.fromCloud = fromCloud;
    }

    public String getReceiveShare() {
        return receiveShare;
    }

    public void setReceiveShare(String receiveShare) {
        this.receiveShare = receiveShare;
    }

    public List<String> getSendShareList() {
        return sendShareList;
    }

    public void setSendShareList(List<String> sendShareList) {
        this.sendShareList = sendShareList;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public boolean isSupportPreview() {
        return supportPreview;
    }

    public void setSupportPreview(boolean supportPreview) {
        this.supportPreview = supportPreview;
    }

    /**
     * Returns the stored list itself, so adding or removing channels through it changes this
     * device directly.
     */
    public ArrayList<Channel> getChannelList() {
        return channelList;
    }

    public void setChannelList(ArrayList<Channel> channelList) {
        this.channelList = channelList;
    }

    public ArrayList<GatewayInfo> getGatewayCameraPartInfos() {
        return gatewayCameraPartInfos;
    }

    public void setGatewayCameraPartInfos(ArrayList<GatewayInfo> gatewayCameraPartInfos) {
        this.gatewayCameraPartInfos = gatewayCameraPartInfos;
    }

    public ArrayList<GatewayInfo> getGatewayUsbPartInfos() {
        return gatewayUsbPartInfos;
    }

    public void setGatewayUsbPartInfos(ArrayList<GatewayInfo> gatewayUsbPartInfos) {
        this.gatewayUsbPartInfos = gatewayUsbPartInfos;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public boolean isTopDevice() {
        return topDevice;
    }

    public void setTopDevice(boolean topDevice) {
        this.topDevice = topDevice;
    }

    public int getFromCloudLocal() {
        return fromCloudLocal;
    }

    public void setFromCloudLocal(int fromCloudLocal) {
        this.fromCloudLocal = fromCloudLocal;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Two constants, reply and device, whose ordinal() values are 0 and 1 in declaration order.
     */
    public enum RelateType {
        reply, device;
    }
}
