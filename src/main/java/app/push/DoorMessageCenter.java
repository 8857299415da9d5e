/*
 * Handles door-station and access-control pushes. parseDoorMessage turns a "::"-separated push,
 * optionally followed by "::||" and a JSON tail, into a PushMsgHolder. saveDoorMessage appends a
 * record to the door_pushMessages preferences, and showDoorScreen, also reached through
 * handleDoorPush, posts a notification or opens the main activity or calling screen. The fields
 * isNoAnswerCall and hasExtendedInfo are written while parsing and read by the later steps, so
 * parsing must come first. Saving and showing read msgHolder rather than a parsed value, so that
 * field must already hold the current message.
 */
package app.push;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.db.PushMsgHolder;

import java.util.List;

import helper.ActivityHelper;

import org.json.JSONException;
import org.json.JSONObject;

import router.RouteNavigator;
import sdk.AppContext;

public class DoorMessageCenter extends BasePushCenter {


    private static DoorMessageCenter instance = null;
    /**
     * Reset at the start of each parse and set for unanswered-call types and for cloud call
     * events; showDoorScreen uses it to choose the process-state path over a plain notification.
     */
    private boolean isNoAnswerCall = false;
    /**
     * Set when EventDetail carries any of SupportPaas, LockNum, TCPPort or IsEncryptedStream;
     * nothing in this class clears it, so once set it stays true for later local messages as well.
     */
    private boolean hasExtendedInfo = false;

    /**
     * Returns 1 when the process list is null or no process name ends with the package name. It
     * returns 3 when the first match has importance 400, 300, 125 or 200, and 2 for any other
     * importance; only the first match is examined.
     */
    @SuppressWarnings("deprecation")
    private int getProcessState(Context context) {
        int mProcessState = 1;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.endsWith(context.getPackageName())) {
                    LogHelper.d("C2DM", "Door processName=" + appProcess.processName + ",importance=" + appProcess.importance, null);
                    switch (appProcess.importance) {
                        case 400:
                        case 300:
                        case 125:
                        case 200:
                            mProcessState = 3;
                            break;
                        default:
                            mProcessState = 2;
                            break;
                    }
                    break;
                }
            }
        }

        return mProcessState;
    }

    /**
     * Lazily creates the single instance; the method lock makes concurrent first calls share one
     * object.
     */
    public synchronized static DoorMessageCenter getInstance() {
        if (instance == null) {
            instance = new DoorMessageCenter();
        }
        return instance;
    }

    /**
     * The channel name is added to the title only for device type 19 with a channel number above
     * 0. For example, name "Door", channel "Gate" and number 2 give "Door Gate", while number 0 or
     * unparsable text (left at -1) gives "Door". The content puts the alarm text and date on two
     * lines. isVto picks the VTO channel instead of Alarm and is passed on to the notification.
     */
    @TargetApi(16)
    private void showDoorNotification(Context ctx, String alarmString, Intent intent, boolean isVto, String cr) {
        if (msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            StringUtility.getAlarmStringByType(ctx, msgHolder.mSenseMethod);
        } else {
            StringUtility.getAlarmStringByType(ctx, msgHolder.mStrAlarmType);
        }
        StringUtility.handleOnOfflineMsg(msgHolder.mStrAlarmType, String.valueOf(msgHolder.mDeviceId), "");
        StringUtility.handleSleepMsg(msgHolder.mStrAlarmType, String.valueOf(msgHolder.mDeviceId), "");
        int chnNum = -1;
        try {
            chnNum = Integer.parseInt(msgHolder.mStrChnNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the channel name is only appended for device type 19 with a valid channel number
        boolean showChannelName = msgHolder.mDevType == 19 && chnNum > 0;
        String title = msgHolder.mStrDevName
                + (!TextUtils.isEmpty(msgHolder.mChannelName) && showChannelName ? " " + msgHolder.mChannelName : "");
        String content = alarmString + "\n" + msgHolder.mStrDateTime;
        String channelId = isVto ? ActivityHelper.getChannelPrefix(ctx) + "VTO" : ActivityHelper.getChannelPrefix(ctx) + "Alarm";
        String channelName = isVto ? ActivityHelper.getChannelPrefix(ctx) + "VTO" : ActivityHelper.getChannelPrefix(ctx) + "Alarm";
        NotificationExtKt.showNotification(ctx, title, content, intent, ActivityHelper.getNotificationId(ctx), channelId, channelName, isVto);
    }

    @Override
    protected void handleDoorPush(Context ctx, String cr) {
        showDoorScreen(ctx, cr);
    }

    /**
     * Record layout is index::type::label::deviceId::callId::target::dateTime::0. Cloud messages
     * end with true::channel and local ones with 0::0. The label is the sense-method text for
     * ProfileAlarmTransmit types and "call" otherwise.
     */
    @Override
    protected String saveDoorMessage(Context ctx) {

        SharedPreferences sp = ctx.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        // "last" is the next free index and also the key of this record; for example, last 3
        // stores key "3" and then saves 4.
        int last = sp.getInt("last", 0);

        SharedPreferences.Editor edit = sp.edit();
        String msg = null;
        String alarmTypeString;
        if (msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            alarmTypeString = StringUtility.getAlarmStringByType(ctx, msgHolder.mSenseMethod);
        } else {
            alarmTypeString = "call";
        }
        if (msgHolder.mIsCloud) {
            msg = last + "::" + msgHolder.mStrAlarmType + "::" + alarmTypeString
                    + "::" + msgHolder.mDeviceId + "::" + msgHolder.mCallID + "::" + msgHolder.mTarget + "::" + msgHolder.mStrDateTime + "::"
                    + 0 + "::" + (msgHolder.mIsCloud ? "true" : "false") + "::" + msgHolder.mStrChnNum;
        } else {
            msg = last + "::" + msgHolder.mStrAlarmType + "::" + alarmTypeString + "::"
                    + msgHolder.mDeviceId + "::" + msgHolder.mCallID + "::" + msgHolder.mTarget
                    + "::" + msgHolder.mStrDateTime + "::" + 0 + "::" + 0 + "::" + 0;
        }
        LogUtil.i("V1.99.000", "DoorDataCenter msg：" + msg);
        // Local messages with extended info get four more fields: pass support, lock number, TCP
        // port and the encrypted-stream flag.
        if (hasExtendedInfo && !msgHolder.mIsCloud) {
            msg += "::" + String.valueOf(msgHolder.supportPass ? "true" : "false")
                    + "::" + msgHolder.mLockNum
                    + "::" + msgHolder.mTcpPort
                    + "::" + String.valueOf(msgHolder.isEncryptedStream ? "true" : "false");

            // A port of -1 means none was sent; the stored device port is updated only for device
            // ids under 1000000.
            if (msgHolder.mTcpPort != -1 && msgHolder.mDeviceId < 1000000) {
                DeviceManager.instance().updateDevicePort(msgHolder.mDeviceId, msgHolder.mTcpPort);
            }
        }
        edit.putString(String.valueOf(last), msg);
        last++;
        // When this record took index 0, "first" is set to 0 as the start of the list.
        if (last == 1) {
            edit.putInt("first", 0);
        }
        edit.putInt("last", last);

        // Edits are committed only while the main activity runs and the id is under 1000000.
        // Otherwise none of them are written, including the counter, yet the record is still
        // returned.
        if (AppContext.getAppProvider().isMainActivityRunning() && msgHolder.mDeviceId < 1000000) {
            edit.commit();
        }

        return msg;
    }

    /**
     * At least five "::" fields must come before any "::||". Fewer fields throw
     * ArrayIndexOutOfBoundsException, which escapes, because the only catch here handles
     * JSONException in the tail parsing.
     */
    @Override
    protected PushMsgHolder parseDoorMessage(String cloudResult) {
        isNoAnswerCall = false;
        PushMsgHolder pmh = new PushMsgHolder();
        // The pipes are escaped in the regex, so the split is on the literal "::||". For example,
        // "Door::SN1::1::NoAnswerCall::t::T::||{...}" gives two parts, and the first splits into
        // six fields.
        String[] alPush = cloudResult.split("::\\|\\|");
        String strItem1 = alPush[0];
        String[] items1 = strItem1.split("::");
        pmh.mStrDevName = items1[0];
        pmh.mStrUID = items1[1];
        pmh.mStrChnNum = items1[2];
        pmh.mStrAlarmType = items1[3];
        pmh.mStrDateTime = items1[4];
        // Looks up the device by UID in DeviceManager first, then falls back to the DeviceDao
        // record by serial number. Only that fallback fills mDevType, which the type-19 title rule
        // in showDoorNotification reads.
        Device mDev = DeviceManager.instance().getDeviceByUID(pmh.mStrUID);
        if (mDev == null) {
            DeviceDao instance = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
            DeviceEntity deviceBySN = instance.getDeviceBySN(pmh.mStrUID);
            if (deviceBySN != null) {
                mDev = deviceBySN.toDevice();
                pmh.mDevType = mDev.getCloudDevice().getDeviceType();
            }
        }
        // Only device types 1 and 4 count as belonging; any other type, or an unknown UID, returns
        // with mIsBelong false.
        if (null != mDev && (mDev.getType() == 1 || mDev.getType() == 4)) {
            pmh.mIsBelong = true;
            pmh.mDeviceId = mDev.getId();
            // Listed under the messages' door tab (belong type 1), an access controller's under its own (3).
            pmh.mBelongType = mDev.getType() == 4 ? 3 : 1;
            pmh.mStrDevName = mDev.getDeviceName();
            // The channel name comes from the raw JSON push rather than the "::" string; a parse
            // error there only leaves it unset.
            if (!TextUtils.isEmpty(pushJson)) {
                try {
                    JSONObject j = new JSONObject(pushJson);
                    pmh.mChannelName = j.optString("msgChannelName");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Exactly two parts means a JSON tail is present; a message split into more parts
            // takes the field-based path below.
            if (alPush.length == 2) {
                try {
                    JSONObject json = new JSONObject(alPush[1]);
                    // getJSONObject throws when EventDetail is absent, which the catch turns into
                    // mIsBelong false.
                    JSONObject eventDetail = json.getJSONObject("EventDetail");
                    if (null != eventDetail) {
                        if (pmh.mStrAlarmType.equals("NoAnswerCall")) {
                            isNoAnswerCall = true;
                            // For NoAnswerCall the target still comes from the sixth field, while
                            // the call id prefers CallId over CallID.
                            pmh.mTarget = items1[5];
                            if (eventDetail.has("CallId")) {
                                pmh.mCallID = eventDetail.getString("CallId");
                            } else if (eventDetail.has("CallID")) {
                                pmh.mCallID = eventDetail.getString("CallID");
                            }
                        } else if (pmh.mStrAlarmType.equals("CallNoAnswered")) {
                            isNoAnswerCall = true;
                            pmh.mTarget = "NULL";
                            if (eventDetail.has("CallId")) {
                                pmh.mCallID = eventDetail.getString("CallId");
                            } else if (eventDetail.has("CallID")) {
                                pmh.mCallID = eventDetail.getString("CallID");
                            }
                        } else if (pmh.mStrAlarmType.contains("ProfileAlarmTransmit")) {
                            pmh.mSenseMethod = eventDetail.getString("SenseMethod");
                        }
                        if (eventDetail.has("SupportPaas")) {
                            hasExtendedInfo = true;
                            pmh.supportPass = eventDetail.getBoolean("SupportPaas");
                        }
                        if (eventDetail.has("LockNum")) {
                            hasExtendedInfo = true;
                            pmh.mLockNum = eventDetail.getInt("LockNum");
                        }
                        if (eventDetail.has("TCPPort")) {
                            hasExtendedInfo = true;
                            pmh.mTcpPort = eventDetail.getInt("TCPPort");
                        }
                        if (eventDetail.has("IsEncryptedStream")) {
                            hasExtendedInfo = true;
                            pmh.isEncryptedStream = eventDetail.getBoolean("IsEncryptedStream");
                        }

                        if ("AnatomyTempDetectToPhone".equals(pmh.mStrAlarmType)) {
                            if (json.has("EventDetail")) {
                                pmh.mEventDetail = json.getString("EventDetail");
                            }
                        }
                    }
                } catch (JSONException e) {
                    pmh.mIsBelong = false;
                    e.printStackTrace();
                }
            } else {
                // Without a tail, call ids come from the fields: NoAnswerCall reads the sixth and
                // seventh, CallNoAnswered the sixth.
                if (pmh.mStrAlarmType.equals("NoAnswerCall")) {
                    isNoAnswerCall = true;
                    pmh.mTarget = items1[5];
                    pmh.mCallID = items1[6];
                } else if (pmh.mStrAlarmType.equals("CallNoAnswered")) {
                    isNoAnswerCall = true;
                    pmh.mTarget = "NULL";
                    pmh.mCallID = items1[5];
                } else if (pmh.mStrAlarmType.startsWith("transfer_ProfileAlarmTransmit")) {
                    // The whole type string serves as the sense method, so labels for this type
                    // are looked up by it in saving and display.
                    pmh.mSenseMethod = pmh.mStrAlarmType;
                }
            }

            String mUI = AppContext.getUserProvider().getAccessToken();

            // Cloud devices stay belonging only with a non-empty access token; CallBellEvent and
            // CallEvent then also take the call path.
            if (mDev.isFromCloud() && pmh.mIsBelong) {
                if (!TextUtils.isEmpty(mUI)) {
                    if (pmh.mStrAlarmType.equalsIgnoreCase("CallBellEvent") || pmh.mStrAlarmType.equalsIgnoreCase("CallEvent")) {
                        isNoAnswerCall = true;
                    }
                    pmh.mIsBelong = true;
                    pmh.mIsCloud = true;
                } else {
                    pmh.mIsBelong = false;
                }
            }
        } else {
            pmh.mIsBelong = false;
        }

        return pmh;
    }

    @Override
    protected void showDoorScreen(Context ctx, String cr) {
        String strAlarmString;
        if (msgHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            strAlarmString = StringUtility.getAlarmStringByType(ctx, msgHolder.mSenseMethod);
        } else {
            strAlarmString = StringUtility.getAlarmStringByType(ctx, msgHolder.mStrAlarmType);
        }
        if (isNoAnswerCall) {
            int mState = getProcessState(ctx);
            switch (mState) {
                case 1:
                case 3:
                {
                    Intent receiverIntent = new Intent();
                    receiverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    receiverIntent.putExtra("source", 8);
                    receiverIntent.putExtra("type", true);
                    receiverIntent.putExtra("msg", cr);
                    receiverIntent.putExtra("NoAnswerCall", true);
                    receiverIntent.putExtra("status_background", true);
                    receiverIntent.putExtra("msg_notify_time", System.currentTimeMillis());
                    receiverIntent.putExtra("vto_push_flag", true);
                    receiverIntent.setClass(ctx, AppContext.getAppProvider().getMainActivityClass());
                    showDoorNotification(ctx, strAlarmString, receiverIntent, true, cr);
                }
                break;
                case 2:
                {
                    if (AppContext.getAppProvider().isAppInForeground() && AppContext.getAppProvider().isMainActivityRunning()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("position", "5");
                        bundle.putString("msg", cr);
                        bundle.putBoolean("vto_push_flag", true);
                        AppContext.getAppProvider().startMainActivity(null, bundle);
                    } else {
                        RouteNavigator.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withInt("source", 8)
                                .withBoolean("type", true)
                                .withString("msg", cr)
                                .withBoolean("NoAnswerCall", true)
                                .navigation();
                    }
                }
                break;
                default:
                    break;
            }

        } else {
            Intent receiverIntent = new Intent();
            receiverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            receiverIntent.putExtra("source", 8);
            receiverIntent.putExtra("type", true);
            receiverIntent.putExtra("msg", cr);
            receiverIntent.putExtra("NoAnswerCall", false);
            receiverIntent.putExtra("open", true);
            receiverIntent.setClass(ctx, AppContext.getAppProvider().getMainActivityClass());
            showDoorNotification(ctx, strAlarmString, receiverIntent, false, cr);
        }
        // Resets the request state to 0 unless it is already 0 or 2.
        int needRequest = AppContext.getAppProvider().getRequestState();
        if (needRequest != 0 && needRequest != 2) {
            AppContext.getAppProvider().setRequestState(0);
        }
    }

}
