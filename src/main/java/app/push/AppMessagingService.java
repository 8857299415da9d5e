package app.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.db.PushMsgHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import helper.ActivityHelper;
import sdk.AppContext;
import util.CountryUtil;

/**
 * The app's FCM receiver. Each push's data fields form one JSON message (a field holding a JSON
 * object is taken as that object); a door station's or device's alarm record, when present, comes
 * in the field "msg". The message goes to the handler of its kind in app/push: system, fault,
 * personal, upgrade, siren/light, device online/offline, door call; any other cloud alarm shows a
 * notification, reloads the channels' latest alarms and is counted by an open list of its channel.
 */
public class AppMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        CountryUtil.saveFcmToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        dispatch(this, remoteMessage.getData(), SystemMessageHandler.isSystemMessage(remoteMessage));
    }

    /** Hands one push (its data fields) to its handler. */
    public static void dispatch(Context context, Map<String, String> data, boolean systemSource) {
        String json = toJson(data).toString();
        String record = data.get("msg");
        JSONObject message = toJson(data);
        String msgType = message.optString("msgType");

        if (systemSource || SystemMessageHandler.isSystemMessage(json)) {
            SystemMessageHandler.showSystemNotification(context, json);
        } else if (SystemPushHelper.isFaultNotification(json)) {
            SystemPushHelper.showSystemNotification(context, json);
        } else if (PersonalMessageHandler.isPersonalMessage(json)) {
            PersonalMessageHandler.showPersonalNotification(context, json, new Handler(Looper.getMainLooper()));
        } else if (isOneOf(msgType, UniAlarmMessageType.upgradeSuccess, UniAlarmMessageType.upgradeFail,
                UniAlarmMessageType.accessUpgradeSuccess, UniAlarmMessageType.accessUpgradeFail)) {
            UpgradeMessageHandler.getInstance().handleUpgradeMessage(context, json);
        } else if (isOneOf(msgType, UniAlarmMessageType.sirenOn, UniAlarmMessageType.sirenOff,
                UniAlarmMessageType.whiteLightOn, UniAlarmMessageType.whiteLightOff,
                UniAlarmMessageType.searchLightOn, UniAlarmMessageType.searchLightOff)) {
            SirenMessageHandler.getInstance().handleSirenMessage(context, json);
        } else if (isOneOf(msgType, "online", "offline")) {
            DeviceStateMessageCenter.getInstance().handleMessage(context, json);
        } else if (!TextUtils.isEmpty(record)) {
            PushMsgHolder kept = DoorMessageCenter.getInstance().handleMessage(context, record, json);
            if (kept != null) {
                notifyReceived(kept);
            }
        } else if (message.has("msgDeviceId")) {
            showAlarmNotification(context, message);
            // the channels' latest alarms (what the messages tab lists) are read again
            AppContext.getMessageProvider().loadMessages();
            new MessageCenterEvent("message_center_refresh_cloud_action").notifyEvent();
            PushMsgHolder alarm = new PushMsgHolder();
            alarm.mIsCloud = true;
            alarm.mStrUID = message.optString("msgDeviceId");
            alarm.mStrChnNum = message.optString("cid");
            alarm.mStrAlarmType = msgType;
            notifyReceived(alarm);
        }
    }

    /** The open history page (live view's message list) counts the message when it is of its device and channel. */
    private static void notifyReceived(PushMsgHolder message) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("msgHolder", message);
        new MessageCenterEvent("message_center_receive_action", bundle).notifyEvent();
    }

    /** A cloud device's alarm: a notification that opens the main screen on the messages tab. */
    private static void showAlarmNotification(Context context, JSONObject message) {
        JSONObject alert = message.optJSONObject("alert");
        String body = alert != null ? alert.optString("body") : message.optString("msgType");
        String title = message.optString("msgDeviceName", message.optString("msgDeviceId"));
        Intent intent = new Intent();
        intent.putExtra("msgId", message.optString("msgId"));
        // Source 10 is the main screen's push entry for the messages tab (its alarm list).
        intent.putExtra("source", 10);
        intent.setClass(context, AppContext.getAppProvider().getMainActivityClass());
        String channel = ActivityHelper.getChannelPrefix(context) + "Alarm";
        NotificationExtKt.showNotification(context, title, body, intent, ActivityHelper.getNotificationId(context), channel, channel);
    }

    private static boolean isOneOf(String value, String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject toJson(Map<String, String> data) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> e : data.entrySet()) {
            String value = e.getValue();
            try {
                if (value != null && value.trim().startsWith("{")) {
                    json.put(e.getKey(), new JSONObject(value));
                } else {
                    json.put(e.getKey(), value);
                }
            } catch (JSONException ex) {
                try {
                    json.put(e.getKey(), value);
                } catch (JSONException ignored) {
                    // a null key: left out
                }
            }
        }
        return json;
    }
}
