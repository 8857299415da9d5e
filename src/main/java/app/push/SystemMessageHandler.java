/*
 * Recognises system push messages and shows a notification for them. A Firebase RemoteMessage
 * counts as a system message when its data map carries a msgSource equal to the SYSTEM source
 * type. A JSON body counts when msgType is systemMessage or messageClassification has the system
 * code. showSystemNotification announces the message on the EventBus and then posts a notification
 * that opens the main activity.
 */
package app.push;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.ext.NotificationExtKt;

import java.util.Map;

import helper.ActivityHelper;
import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageHandler {

    /**
     * An empty data map, or one without msgSource, returns false.
     */
    public static boolean isSystemMessage(RemoteMessage remoteMessage) {
        boolean result = false;
        Map<String, String> customData = remoteMessage.getData();
        if (customData.size() > 0) {
            if (customData.containsKey("msgSource")) {
                String msgSource = customData.get("msgSource");
                AppNotificationTag.MsgSourceType msgType = AppNotificationTag.MsgSourceType.SYSTEM;
                // The comparison ignores case, so a msgSource of "system" matches the enum name
                // SYSTEM.
                result = msgType.name().equalsIgnoreCase(msgSource);
            }
        }
        return result;
    }

    /**
     * Either field is enough on its own. Text that does not parse is printed and returns false.
     */
    public static boolean isSystemMessage(String messageBody) {
        boolean result = false;
        try {
            JSONObject jobj = new JSONObject(messageBody);
            if (jobj.has("msgType")) {
                String msgctgy = jobj.getString("msgType");
                if ("systemMessage".equalsIgnoreCase(msgctgy)) {
                    result = true;
                }
            }
            if (jobj.has("messageClassification")) {
                String msgctgy = jobj.getString("messageClassification");
                if ("2000100003".equalsIgnoreCase(msgctgy)) {
                    result = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void showSystemNotification(Context mContext, String jsonMsg) {
        try {
            // The event is posted before parsing, so it goes out even when the JSON is invalid or
            // missing keys and no notification follows.
            EventBus.getDefault().post(new UniMessageEvent("event_message_new_system_message"));
            JSONObject e = new JSONObject(jsonMsg);
            // msgType, title and msgId are all required; any one missing throws and skips the
            // notification.
            String msgType = e.getString("msgType");
            String title = e.getString("title");

            Context context = mContext;
            Intent intent = new Intent();
            // The intent is marked with "sys_push_real" rather than the "sys_push" key that the
            // personal-message path uses.
            intent.putExtra("sys_push_real", true);
            intent.putExtra("msgId", e.getString("msgId"));
            intent.setClass(context, AppContext.getAppProvider().getMainActivityClass());

            String channelId = ActivityHelper.getChannelPrefix(context) + "Alarm";
            String channelName = ActivityHelper.getChannelPrefix(context) + "Alarm";
            // msgType is passed where PersonalMessageHandler passes its title, and the JSON title
            // where it passes the body.
            NotificationExtKt.showNotification(context, msgType, title, intent, ActivityHelper.getNotificationId(context), channelId, channelName);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
