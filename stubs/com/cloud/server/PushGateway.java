/*
 * Stand-in for the push path from the vendor's cloud to the phone (the cloud's push sender, FCM and
 * the phone's Play services). A device raising an alarm: the cloud keeps it as a message of the
 * device's owner and, where the owner's message reminder lets it through (on, and in its time
 * section), the owner's alarm subscription of the device does (CloudServer.subscriptionLets) and the
 * channel's message notifications are on (the device's MessageReceive, CloudLink.messagesReceived),
 * pushes it to the phone given (the phone FCM delivers to): the push's data fields go to the app's
 * messaging service (the one the manifest declares for com.google.firebase.MESSAGING_EVENT), as the
 * phone does with an FCM message. A door station calling
 * (doorCall) is pushed the same way, its call record in the field "msg".
 */
package com.cloud.server;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class PushGateway {

    private PushGateway() {
    }

    /**
     * The device (sn) raises an alarm of the type on a channel at a time (ms); the body is the
     * alert's text. Returns the message id (kept also when not pushed), or -1 for a device the cloud doesn't know.
     */
    public static long deviceAlarm(Context phone, String sn, int channel, String type, long time, String body)
            throws Exception {
        CloudServer cloud = CloudServer.instance();
        CloudServer.Device device = cloud.getDevice(sn);
        if (device == null) {
            return -1;
        }
        com.company.NetSDK.CloudLink.alarmRecorded(sn, channel, time);
        long id = cloud.addMessage(device.owner, "alarm", sn, channel, type, time, body, body);
        if (!cloud.getPushConfig(device.owner).lets(time) || !cloud.subscriptionLets(device.owner, sn, channel, type)
                || !com.company.NetSDK.CloudLink.messagesReceived(sn, channel)) {
            return id;
        }
        JSONObject alert = new JSONObject();
        alert.put("body", body);
        RemoteMessage message = new RemoteMessage.Builder("cloud@fcm.googleapis.com")
                .addData("msgId", String.valueOf(id))
                .addData("msgDeviceId", sn)
                .addData("msgDeviceName", device.name)
                .addData("msgType", type)
                .addData("cid", String.valueOf(channel))
                .addData("msgTime", String.valueOf(time))
                .addData("alert", alert.toString())
                .build();
        deliver(phone, message);
        return id;
    }

    /** Hands one message to the app's messaging service, as the phone's push service does. */
    private static void deliver(Context phone, RemoteMessage message) throws Exception {
        Intent action = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(phone.getPackageName());
        List<ResolveInfo> found = phone.getPackageManager().queryIntentServices(action, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no messaging service in " + phone.getPackageName());
        }
        FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(found.get(0).serviceInfo.name)
                .getDeclaredConstructor().newInstance();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(service, phone.getApplicationContext());
        service.onMessageReceived(message);
    }

    /**
     * The door station or indoor monitor (sn) calls from a channel at a time (ms), the event of the type
     * (CallEvent: a visitor at the door): the cloud pushes the call to the phone of the device's owner, as
     * the record "name::sn::channel::type::time". Returns false for a device the cloud doesn't know or no
     * account holds.
     */
    public static boolean doorCall(Context phone, String sn, int channel, String type, long time) throws Exception {
        CloudServer.Device device = CloudServer.instance().getDevice(sn);
        if (device == null || device.owner == null) {
            return false;
        }
        String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
        RemoteMessage message = new RemoteMessage.Builder("cloud@fcm.googleapis.com")
                .addData("msgDeviceId", sn)
                .addData("msgType", type)
                .addData("msg", device.name + "::" + sn + "::" + channel + "::" + type + "::" + at)
                .build();
        deliver(phone, message);
        return true;
    }
}
