package com.mm.android.playmodule.helper;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * What the app knows of one play window, read from its WindowChannelInfo by PlayHelper.toWindowInfo:
 * the device and channel it plays, the camera kind, and the extra attributes the window was given
 * when its camera was built (PlayHelper.buildPlayParams).
 * For direct devices deviceSN holds the device's address, as buildPlayParams stores it.
 */
public class WindowInfo {
    /** How the window's camera reaches the stream. */
    public enum CameraType {
        direct, rtsp, http, file, cloud
    }

    private String deviceId;
    private String channelId;
    private boolean canReuse;
    private boolean canOptTalk;
    private Device device;
    private Channel channel;
    private long startPlayTime;
    private String playRequestId;
    private boolean offlineDevice;
    private CameraType cameraType;
    private int channelNum;
    private String deviceSN;
    private WindowChannelInfo windowChannelInfo;
    private HashMap<Integer, Hashtable<String, Object>> extendAttributes;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isCanReuse() {
        return canReuse;
    }

    public void setCanReuse(Boolean canReuse) {
        this.canReuse = canReuse != null && canReuse;
        this.extendAttributes = null;
    }

    public boolean isCanOptTalk() {
        return canOptTalk;
    }

    public void setCanOptTalk(Boolean canOptTalk) {
        this.canOptTalk = canOptTalk != null && canOptTalk;
        this.extendAttributes = null;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    public void setStartPlayTime(Long startPlayTime) {
        this.startPlayTime = startPlayTime == null ? 0 : startPlayTime;
    }

    public String getPlayRequestId() {
        return playRequestId;
    }

    public void setPlayRequestId(String playRequestId) {
        this.playRequestId = playRequestId;
        this.extendAttributes = null;
    }

    public boolean isOfflineDevice() {
        return offlineDevice;
    }

    public void setOfflineDevice(Boolean offlineDevice) {
        this.offlineDevice = offlineDevice != null && offlineDevice;
        this.extendAttributes = null;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public WindowChannelInfo getWindowChannelInfo() {
        return windowChannelInfo;
    }

    public void setWindowChannelInfo(WindowChannelInfo windowChannelInfo) {
        this.windowChannelInfo = windowChannelInfo;
        this.extendAttributes = null;
    }

    /**
     * Reads the attributes that change while the window plays (talk and reuse flags, request id,
     * offline state) again from its WindowChannelInfo.
     */
    public void refresh() {
        if (windowChannelInfo == null) {
            return;
        }
        Object value = windowChannelInfo.getExtandAttributeValue("can_opt_talk");
        if (value instanceof Boolean) canOptTalk = (Boolean) value;
        value = windowChannelInfo.getExtandAttributeValue("can_reuse");
        if (value instanceof Boolean) canReuse = (Boolean) value;
        value = windowChannelInfo.getExtandAttributeValue("is_offline_device");
        if (value instanceof Boolean) offlineDevice = (Boolean) value;
        value = windowChannelInfo.getExtandAttributeValue("play_request_id");
        if (value instanceof String) playRequestId = (String) value;
        extendAttributes = null;
    }

    /** An offline device's window offers no refresh button: a retry cannot reach it. */
    public boolean isRefreshHidden() {
        return offlineDevice;
    }

    /** True when the window plays a live stream (not playback, file or cloud record). */
    public boolean isRealPlay() {
        Camera camera = windowChannelInfo == null ? null : windowChannelInfo.cameraParam;
        return camera instanceof DirectRTCamera || camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera;
    }

    /**
     * The window's attributes keyed by its index, in the form PlayController.addExtendAttributes
     * takes back. The same table is returned until refresh or a setter of a flag, the request id or
     * the WindowChannelInfo drops it, so a change made to it is what a later addExtendAttributes
     * writes to the window.
     */
    public HashMap<Integer, Hashtable<String, Object>> getExtendAttributes() {
        if (extendAttributes == null) {
            Hashtable<String, Object> attributes = new Hashtable<>();
            if (channelId != null) attributes.put("channel_id", channelId);
            if (deviceId != null) attributes.put("device_id", deviceId);
            if (deviceSN != null) attributes.put("device_sn", deviceSN);
            attributes.put("can_reuse", canReuse);
            attributes.put("can_opt_talk", canOptTalk);
            if (device != null) attributes.put("deviceInfo", device);
            if (channel != null) attributes.put("channelInfo", channel);
            attributes.put("start_play_time", startPlayTime);
            if (playRequestId != null) attributes.put("play_request_id", playRequestId);
            attributes.put("is_offline_device", offlineDevice);
            extendAttributes = new HashMap<>();
            extendAttributes.put(windowChannelInfo == null ? -1 : windowChannelInfo.winIndex, attributes);
        }
        return extendAttributes;
    }
}
