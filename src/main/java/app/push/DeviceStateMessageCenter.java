/*
 * Turns a JSON device-state push into online/offline bookkeeping. parseMessage reads the device
 * id, channel, type, id, time and alert text, updates the device service, hands the type to the
 * on/offline and sleep handlers, and may raise an offline notification. updateDeviceState decides
 * by channel count whether to update the online flag. For multi-channel messages without a channel
 * it also queues a save on the single-thread executor, so saves run one after another off the
 * caller's thread. Callers go through the shared instance from getInstance, and parse errors are
 * caught and printed rather than thrown.
 */
package app.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import helper.ActivityHelper;

import org.json.JSONObject;

import sdk.AppContext;

public class DeviceStateMessageCenter {

    /**
     * Declared volatile so the double-checked locking in getInstance cannot publish a half-built
     * instance; the outer null check skips the lock once the instance exists.
     */
    private volatile static DeviceStateMessageCenter instance;

    private final ExecutorService saveStateExecutor = Executors.newSingleThreadExecutor();

    public static DeviceStateMessageCenter getInstance() {
        if (instance == null) {
            synchronized (DeviceStateMessageCenter.class) {
                if (instance == null) {
                    instance = new DeviceStateMessageCenter();
                }
            }
        }
        return instance;
    }

    public void handleMessage(Context context, String msg, int... param) {
        parseMessage(context, msg);
    }

    /**
     * Returns null on every path, including success, so callers see only the side effects. A
     * missing msgDeviceId or msgId ends the call before any update. Any exception aborts the
     * remaining steps, such as bad JSON or a non-numeric channel, id or time.
     */
    protected UniMessageInfo parseMessage(Context context, String msg) {
        LogUtil.d("DeviceStateMessageCenter", "parseMessage is enter msg:" + msg);
        try {
            JSONObject jsonObject2 = new JSONObject(msg);

            String strAlarmType = jsonObject2.optString("msgType");

            // True only when msgSource matches the AP source name, ignoring case; AP messages keep
            // channelId at -1.
            boolean msgSource = false;
            if (jsonObject2.has("msgSource")) {
                String msgSourceStr = jsonObject2.getString("msgSource");

                if (AppNotificationTag.MsgSourceType.AP.name().equalsIgnoreCase(msgSourceStr)) {
                    msgSource = true;
                }
            }
            String deviceId = "";
            if (jsonObject2.has("msgDeviceId")) {
                deviceId = jsonObject2.getString("msgDeviceId");
            }
            int channelId = -1;
            if (jsonObject2.has("msgChannelId")) {

                // Channel ids are parsed only for non-AP messages; a value like "abc" throws
                // NumberFormatException and the catch skips every later step.
                if (!msgSource) {
                    channelId = Integer.parseInt(jsonObject2.getString("msgChannelId"));

                } else {
                    jsonObject2.getString("msgChannelId");
                }
            }

            if (TextUtils.isEmpty(deviceId)) {
                return null;
            }
            if (!jsonObject2.has("msgId")) {
                return null;
            }
            UniAlarmMessageInfo message = new UniAlarmMessageInfo();
            message.setDeviceId(deviceId);


            if (jsonObject2.has("msgType")) {
                message.setAlarmMessageType(jsonObject2.getString("msgType"));
            }

            if (jsonObject2.has("msgId")) {
                message.setId(Long.valueOf(jsonObject2.getString("msgId")));
            }

            String alarmTime = "";
            if (jsonObject2.has("msgDeviceTime")) {
                // 原始时间为时间戳UTC时间需要转为本地显示时间
                String timestampStr = jsonObject2.getString("msgDeviceTime");
                // Example: msgDeviceTime "60" becomes 60000 ms and is formatted in UTC as
                // "1970-01-01 00:01:00"; stringToDate then parses that text back, so the stored
                // millis depend on the zone that helper parses in.
                SimpleDateFormat sdf = TimeUtils.getDateFormatWithUS("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                alarmTime = sdf.format(new Date(Long.valueOf(timestampStr) * 1000));
                Date date = TimeUtils.stringToDate(alarmTime, "yyyy-MM-dd HH:mm:ss");

                long msgTime = date.getTime();
                message.setTime(msgTime);//毫秒
            }
            if (jsonObject2.has("alert")) {
                // Inside this check the flag is always true; an alert value that is not a JSON
                // object throws and aborts the rest.
                message.setHasAlert(jsonObject2.has("alert"));
                JSONObject alertObj = jsonObject2.getJSONObject("alert");
                if (alertObj.has("launch-image")) {
                    message.setAlertLaunchImage(alertObj.getString("launch-image"));
                }
                if (alertObj.has("body")) {
                    message.setAlertBody(alertObj.getString("body"));
                }
            }
            boolean isOnline = false;


            // An AP offline message sets the device offline directly, since isOnline is false for
            // an offline type, and bypasses updateDeviceState. Every other online or offline
            // message goes through the channel-count rules.
            if (msgSource && "offline".equalsIgnoreCase(strAlarmType)) {
                isOnline = "online".equalsIgnoreCase(strAlarmType);
                AppContext.getDeviceService().updateOnlineState(deviceId, String.valueOf(isOnline));
            } else if (isOnlineState(strAlarmType)) {
                updateDeviceState(deviceId, strAlarmType, channelId, jsonObject2.toString());//更新设备状态
            }


            // Recomputed for the bundle: true only for "online", so an offline notification
            // carries "false".
            isOnline = "online".equalsIgnoreCase(strAlarmType);
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", deviceId);
            bundle.putString("isOnlineStr", String.valueOf(isOnline));


            StringUtility.handleOnOfflineMsg(strAlarmType, deviceId, "");
            StringUtility.handleSleepMsg(strAlarmType, deviceId, "");

            // Unlike the earlier case-insensitive checks, this match is exact, so "Offline" still
            // updates state but shows no notification; nothing is shown without a non-empty access
            // token.
            if ("offline".equals(strAlarmType) && !TextUtils.isEmpty(AppContext.getUserProvider().getAccessToken())) {
                showOfflineNotification(context, bundle, alarmTime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private boolean isOnlineState(String msgType) {
        return "offline".equalsIgnoreCase(msgType)
                || "online".equalsIgnoreCase(msgType);
    }

    /**
     * Each call queues the write on a single background thread, so the caller does not block.
     * Writes run in the order the calls were made.
     */
    private void saveStateAsync(final String deviceId, final String msgType) {
        saveStateExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppContext.getDeviceService().saveOnlineState(deviceId, msgType);
            }
        });
    }

    /**
     * Example: a 4-channel device with channelId 2 gets no change, while with channelId -1 it is
     * updated and also saved. A device with 0 or 1 channel is updated whatever the channel, but
     * not saved. A null from getDeviceInfo throws, and parseMessage's catch swallows it.
     */
    private void updateDeviceState(String deviceId, String msgType, int channelId, String msg) {
        int count = AppContext.getDeviceService().getDeviceInfo(deviceId).getChannelCount();

        if (("online".equalsIgnoreCase(msgType)
                || "offline".equalsIgnoreCase(msgType))
                && (count == 1 || count == 0)) {
            boolean online = "online".equalsIgnoreCase(msgType);
            AppContext.getDeviceService().updateOnlineState(deviceId, String.valueOf(online));
        } else if (("online".equalsIgnoreCase(msgType)
                || "offline".equalsIgnoreCase(msgType))
                && channelId == -1) {
            boolean online = "online".equalsIgnoreCase(msgType);
            AppContext.getDeviceService().updateOnlineState(deviceId, String.valueOf(online));
            saveStateAsync(deviceId, String.valueOf(online));
        }
    }

    /**
     * The intent names an explicit receiver component, so a tap is delivered to that class. The
     * notification uses "offline" as title and the device id as content, on the prefixed Alarm
     * channel.
     */
    private void showOfflineNotification(Context context, Bundle bundle, String alarmTime) {
        String deviceId = bundle.getString("deviceId");

        String action = "push_alarm";
        Intent intent = new Intent(action);

        ComponentName componentName = new ComponentName("com.mm.android.direct.gdmssphone", "com.mm.android.base.devicemain.AlarmReceiver");
        intent.setComponent(componentName);

        intent.putExtra("msg", "alarm");
        String channelId = ActivityHelper.getChannelPrefix(context) + "Alarm";
        String channelName = ActivityHelper.getChannelPrefix(context) + "Alarm";
        NotificationExtKt.showNotification(context, "offline", deviceId,
                intent, ActivityHelper.getNotificationId(context), channelId, channelName);


    }
}
