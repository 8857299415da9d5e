/*
 * Carries one user push message: channel, type, status, title, content, URL and device fields,
 * plus a list of device id holders. The type field is a plain string. convertFromPushCode
 * separately maps numeric push codes to the nested Type enum, falling back to OnLine.
 * getDeviceInfo hides a missing list behind an empty one.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UniUserPushMessageInfo extends UniMessageInfo {

    /**
     * Fixed serialization version for this class.
     */
    private static final long serialVersionUID = 1L;
    private String mChannelId;
    private String mType;
    private String mMessageStatus;
    private String mApplyStatus;
    private String mTitle;
    private String mContent;
    private String mUrl;
    private String mDeviceId;
    private List<DeviceInfoBean> deviceInfo;

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getMessageStatus() {
        return mMessageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        mMessageStatus = messageStatus;
    }

    public String getApplyStatus() {
        return mApplyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        mApplyStatus = applyStatus;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public List<DeviceInfoBean> getDeviceInfo() {
        // A null list yields a new empty ArrayList on each call, and that list is not stored, so
        // items added to it are lost. Call setDeviceInfo to keep a list.
        if (deviceInfo == null) {
            return new ArrayList<DeviceInfoBean>();
        } else {
            return deviceInfo;
        }
    }

    public void setDeviceInfo(List<DeviceInfoBean> deviceInfo) {
        // Stores the caller's list itself, so later edits to it show through getDeviceInfo.
        this.deviceInfo = deviceInfo;
    }

    /**
     * Constants are matched to codes only in convertFromPushCode, not by their order, so each new
     * constant needs a case added there.
     */
    public enum Type {
        OnLine, OffLine,
        /**
         * 云套餐到期提醒
         */
        CloudPackageExpiration,//状态  17
        /**
         * 检测变化
         */
        MotionDetectedChange,//状态  37
        /**
         * 运动记录
         */
        MotionRecordChange,//状态  38
        /**
         * 乐聊邀请
         */
        LeChatFriendRequest,//状态  40
        /**
         * 乐聊关系建立
         */
        LeChatFriendResponse,//状态  41
        /**
         * 乐联关系建立
         */
        ShareFriend,//状态  70
        /**
         * 云服务共享到期提醒
         */
        SharedPackageExpiration,//状态  85
        /**
         * 空共享续订提醒
         */
        SharedPackageEmptyReminders,//状态  86
        /**
         * 空共享升级提醒
         */
        SharedPackageEmptyRemindersEx,//状态  87
        /**
         * 共享关系为空
         */
        EmptySharedRelationships,//状态  88
    }

    public static Type convertFromPushCode(int code) {
        // The starting value doubles as the result for code 11 and for any code without a case. An
        // unknown code such as 99 reads as OnLine rather than failing.
        Type type = Type.OnLine;
        switch (code) {
            case 11:
                type = Type.OnLine;
                break;
            case 12:
                type = Type.OffLine;
                break;
            case 17:
                type = Type.CloudPackageExpiration;
                break;
            // Example: 37 matches here and returns MotionDetectedChange. Each case breaks, so only
            // one assignment happens.
            case 37:
                type = Type.MotionDetectedChange;
                break;
            case 38:
                type = Type.MotionRecordChange;
                break;
            case 40:
                type = Type.LeChatFriendRequest;
                break;
            case 41:
                type = Type.LeChatFriendResponse;
                break;
            case 70:
                type = Type.ShareFriend;
                break;
            case 85:
                type = Type.SharedPackageExpiration;
                break;
            case 86:
                type = Type.SharedPackageEmptyReminders;
                break;
            case 87:
                type = Type.SharedPackageEmptyRemindersEx;
                break;
            case 88:
                type = Type.EmptySharedRelationships;
                break;
            // Leaves the OnLine default unchanged.
            default:
                break;
        }
        return type;
    }

    /**
     * Serializable, so the list elements can be written out with Java serialization; it holds only
     * a device id.
     */
    public static class DeviceInfoBean implements Serializable {
        private String deviceId;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
