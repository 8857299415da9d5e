/*
 * Decides whether a push JSON payload is a personal message and, if so, shows a system
 * notification for it. isPersonalMessage checks the payload's type fields against fixed sets of
 * values. showPersonalNotification only acts when the payload has an alert object. It then either
 * hands the message to the app as an in-app event or queues a device-list refresh on the caller's
 * Handler. After that it builds the notification from the alert body and posts a
 * new-personal-message event. Each JSONException is printed and swallowed, so steps that already
 * ran are not undone.
 */
package app.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.Iterator;
import java.util.List;

import helper.ActivityHelper;
import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMessageHandler {

    // 1: app process not found, 3: background, service or visible importance, 2: any other importance
    private static int countForegroundImportance(Context context) {
        // Only the first process whose name ends with the package name is used, so a process with
        // a suffix such as ":push" does not match.
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager)context.getSystemService("activity")).getRunningAppProcesses();
        if(null != processes) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();

            while(iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                if(info.processName.endsWith(context.getPackageName())) {
                    LogHelper.d("C2DM", "Door processName=" + info.processName + ",importance=" + info.importance, null);
                    int importance = info.importance;
                    // A process at foreground importance (100) fails all four checks and yields 2,
                    // while one at visible importance (200) yields 3.
                    return importance != 400 && importance != 300 && importance != 125 && importance != 200?2:3;
                }
            }
        }
        return 1;
    }

    /**
     * The three checks run one after another and only ever set result to true, so a match in any
     * one field is enough. The "type" values must match exactly, while "msgType" and
     * "messageClassification" ignore case. Text that does not parse returns false. If an exception
     * happens after a match, the true already reached is returned.
     */
    public static boolean isPersonalMessage(String json) {
        boolean result = false;
        try {
            JSONObject alert = new JSONObject(json);
            if(alert.has("type")){
                String type = alert.getString("type");
                if ("70".equals(type) || "75".equals(type) || "76".equals(type)
                        || "1000".equals(type) || "1001".equals(type) || "1002".equals(type) || "1003".equals(type)
                        || "1004".equals(type) || "1005".equals(type)) {
                    result = true;
                }
            }
            if(alert.has("msgType")){
                String type = alert.getString("msgType");
                if("equipmentTransfer".equalsIgnoreCase(type)
                        || "equipmentEntrusting".equalsIgnoreCase(type)
                        || "reverseShareDevice".equalsIgnoreCase(type)
                        || "unbindAffirm".equalsIgnoreCase(type)
                        || "personalMessage".equalsIgnoreCase(type)
                        || "applyPermission".equalsIgnoreCase(type)
                        || "browToClientDeviceShare".equalsIgnoreCase(type)
                        || "companyDeleteDeviceShare".equalsIgnoreCase(type)
                        || "deviceWebJump".equalsIgnoreCase(type)
                        || "storageFormatNotice".equalsIgnoreCase(type)){
                    result = true;
                }
            }
            if(alert.has("messageClassification")){
                String messageCategory = alert.getString("messageClassification");
                if ("2000100002".equalsIgnoreCase(messageCategory)) {
                    result = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void showPersonalNotification(final Context mContext, String jsonMsg, Handler handler) {
        try {
            JSONObject e = new JSONObject(jsonMsg);
            // msgType is required: without it getString throws before anything is posted or shown.
            final String type = e.getString("msgType");
            if(e.has("alert")){
                // An equipmentTransfer message while the app process counts as foreground goes to
                // in-app handling as an event carrying msgId and the raw JSON. Every other case
                // refreshes the device list.
                if(countForegroundImportance(mContext) == 2 && "equipmentTransfer".equalsIgnoreCase(type)){
                    Bundle bundle = new Bundle();
                    bundle.putString("msgId", e.getString("msgId"));
                    bundle.putString("jsonMsg", jsonMsg);
                    EventBus.getDefault().post(new UniMessageEvent("event_message_personal_inner_message", bundle));
                }else{
                    // refresh the device list on the handler's thread
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            String cloudUserName = AppContext.getAccountProvider().getUsername(3);
                            String mcUserId     = AppContext.getUserProvider().getUserId();
                            DeviceListTask task = new DeviceListTask(mContext, cloudUserName, mcUserId, null);
                            // The task is run with a single empty-string argument.
                            task.execute(new String[]{""});
                        }
                    });
                    handler.post(t);
                }
                JSONObject alertObject = e.getJSONObject("alert");
                String body = alertObject.getString("body");
                String title = "";
                // The text before the last newline becomes the title and the rest becomes the
                // body. For example, "Door\nOpened" gives title "Door" and body "Opened", and
                // "A\nB\nC" gives title "AB" and body "C". With no newline the title stays empty
                // and the whole text is the body.
                int lastBreak = body.lastIndexOf("\n");
                if(lastBreak != -1) {
                    title = body.substring(0, lastBreak).replace("\n", "");
                    body = body.substring(lastBreak).replace("\n", "");
                }
                Context context = mContext;
                Intent intent = new Intent();
                intent.putExtra("sys_push", true);
                intent.putExtra("msgId", e.getString("msgId"));
                intent.setClass(context, AppContext.getAppProvider().getMainActivityClass());
                // The channel id and channel name are the same string.
                String channelId = ActivityHelper.getChannelPrefix(context) + "Alarm";
                String channelName = ActivityHelper.getChannelPrefix(context) + "Alarm";
                NotificationExtKt.showNotification(context, title, body, intent, ActivityHelper.getNotificationId(context), channelId, channelName);
                // This event is posted in both branches, but only after the notification has been
                // shown.
                EventBus.getDefault().post(new UniMessageEvent("event_message_new_personal_message"));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }
}
