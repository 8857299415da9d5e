/*
 * Helpers for system pushes: isFaultNotification classifies a JSON push, and
 * showSystemNotification announces a new system message on the EventBus. It then shows the alert
 * body as a notification that opens the main activity with the message id.
 */
package app.push;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.ext.NotificationExtKt;

import helper.ActivityHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.AppContext;

public class SystemPushHelper {

    /**
     * True when msgType is faultNotification in any letter case or messageClassification equals
     * the given code; malformed JSON yields false.
     */
    public static boolean isFaultNotification(String msg) {
        boolean isTrue = false;
        try {
            JSONObject alertJson = new JSONObject(msg);
            if (alertJson.has("msgType")) {
                String msgType = alertJson.getString("msgType");
                if ("faultNotification".equalsIgnoreCase(msgType)) {
                    isTrue = true;
                }
            }
            if (alertJson.has("messageClassification")) {
                String messageClassification = alertJson.getString("messageClassification");
                if ("2000100001".equalsIgnoreCase(messageClassification)) {
                    isTrue = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isTrue;
    }

    public static void showSystemNotification(Context context, String msg) {
        try {
            // The event is posted before parsing, so subscribers hear of a new system message even
            // when the JSON is malformed.
            EventBus.getDefault().post(new UniMessageEvent("event_message_new_system_message"));
            JSONObject alertJson = new JSONObject(msg);
            // A missing msgType, alert body or msgId throws JSONException and shows nothing; a
            // push without an alert shows nothing either.
            String msgType = alertJson.getString("msgType");
            if (alertJson.has("alert")) {
                JSONObject alert = alertJson.getJSONObject("alert");
                String alertString = alert.getString("body");
                Intent intent = new Intent();
                intent.putExtra("break_push", true);
                intent.putExtra("msgId", alertJson.getString("msgId"));
                intent.setClass(context, AppContext.getAppProvider().getMainActivityClass());
                String channelId = ActivityHelper.getChannelPrefix(context) + "Alarm";
                String channelName = ActivityHelper.getChannelPrefix(context) + "Alarm";
                NotificationExtKt.showNotification(context, msgType, alertString, intent, ActivityHelper.getNotificationId(context), channelId, channelName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
