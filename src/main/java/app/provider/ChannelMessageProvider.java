package app.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.ApplyPermissionBean;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.Date;
import java.util.List;

import rx.Subscriber;

/**
 * Contract for channel messages: local storage, message fragments, loading and update
 * subscription. Most loaders return nothing and report through the supplied Handler.
 */
public interface ChannelMessageProvider extends IBaseProvider {
    void addMessage(UniChannelLatestMessageInfo message);

    void clearMessages();

    void clearDevice(String deviceId);

    void deleteMessages(List<String> ids);

    void insertMessages(List<UniChannelLatestMessageInfo> messages);

    Fragment createMessageFragment(String deviceId, String channelId, String title, String type, Date date, boolean flag);

    boolean hasUnreadMessage();

    List<UniChannelLatestMessageInfo> getLatestMessages(boolean first, boolean second);

    void markAsRead(int type, List<Long> ids);

    void reload(Handler handler);

    void loadLatest(Handler handler);

    void loadSummary(Handler handler);

    /**
     * Results arrive through the Subscriber; start and end are passed as strings.
     */
    void queryRecords(int type, String deviceId, String channelId, String start, String end, Subscriber subscriber);

    void refreshUnreadCount();

    void startChannelQuery(int type, String deviceId, String channelId, Handler handler);

    /** Whether cloud alarm messages can be fetched (an account is signed in to the cloud). */
    boolean isSupported();

    /** The latest alarm of each channel (and alarm part) of the given devices; operation "01" also marks them read. */
    List<UniChannelLatestMessageInfo> getLatestAlarmMessages(List<UniChannelLatestMessageParams> params,
                                                             String operationType, int timeout) throws BusinessException;

    /** The channel ids (and alarm-part ids when withAp) to ask the latest alarms of one device for. */
    UniChannelLatestMessageParams buildLatestMessageParams(String sn, boolean withAp);

    /** Whether the device has alarm parts whose alarms are asked for too. */
    boolean isCanLinkAp(UniDeviceInfo deviceInfo);

    /** Whether the device is shared to this account (its messages can't be deleted here). */
    boolean isSharedDevice(String deviceId);

    String getPushToken(Context context);

    List<UniAlarmMessageInfo> queryAlarmMessages(String sn, String channelId, String startTime, String endTime,
                                                 long fromId, long toId, int count, int queryType) throws BusinessException;

    List<UniAlarmMessageInfo> queryApAlarmMessages(String sn, String apId, String startTime, String endTime,
                                                   long fromId, long toId, int count, int queryType) throws BusinessException;

    boolean deleteMessagesByTime(String sn, String channelId, String startTime, String endTime, int queryType) throws BusinessException;

    boolean deleteApMessagesByTime(String sn, String apId, String startTime, String endTime, int queryType) throws BusinessException;

    boolean deleteMessagesById(String sn, String channelId, List<Long> ids, int queryType, String time) throws BusinessException;

    boolean deleteApMessagesById(String sn, String apId, List<Long> ids, int queryType) throws BusinessException;

    /** The channels linked to one alarm input of a device reached by the device SDK. */
    List<Integer> getLinkChannelNums(String host, String username, String password, int alarmChannel, int timeout) throws BusinessException;

    /** "id::read" for the last message opened from a notification, or "". */
    String getReadMessageRecord();

    BreakMessageInfo getBreakMessages(String pageSize, String cursor, String userId, int timeout) throws BusinessException;

    /** Up to count system messages older than beforeId (-1: the newest), newest first. */
    List<UniSystemMessageInfo> getSystemMessages(long beforeId, int count, int timeout) throws BusinessException;

    /** Answers an unbind request (agree or refuse) named by its uuid. */
    boolean dealMessage(boolean agree, String uuid, int timeout) throws BusinessException;

    /** The personal message of that id: what 1, arg1 0, obj UniUserPushMessageInfo. */
    void getPersonalMessageDetail(long id, Handler handler);

    void replyApplyPermission(String msgId, String ownerId, String companyId, String authType, boolean agree,
                              String remainHours, String shareToken, String deviceId, int timeout) throws BusinessException;

    void replyBrowShare(String msgId, String shareToken, boolean agree, String deviceId, int timeout) throws BusinessException;

    boolean replyReverseShare(String userId, String userStatus, String applyId, String msgId, int timeout) throws BusinessException;

    boolean submitReverseShare(long msgId, String applyId, long companyId, String companyEmail, int sharePeriod,
                               long endTime, int shareType, List<ApplyPermissionBean> applyDevices, int timeout) throws BusinessException;

    void replyB2CDeviceDelete(String deviceId, String deviceName, long companyId, String companyName, String companyEmail,
                              String cosOpenUserId, String loginName, long uuid, boolean agree, int timeout) throws BusinessException;

    /** Takes the account's cloud devices as the devices whose messages are kept. */
    void syncDevices();

    boolean hasNewMessage();

    void setHasNewMessage(boolean hasNew);

    /** Reads the latest alarms again and posts the unread change. */
    void loadMessages();

    void deleteLocalDevice(String uid);

    void deleteCloudDevice(String sn);

    void deleteDeviceMessages(int type, String sn);

    /** The account's push setting: what 1, arg1 0, obj UniPushConfigInfo. */
    void getSubscribeState(Handler handler);

    void setSubscribeState(int state, String time, Handler handler);

    void setMessagePushEnabled(boolean enabled);

    Fragment createPkFragment(Bundle params);

    Fragment createDefaultFragment(Bundle params);
}
