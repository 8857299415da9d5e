/*
 * Feeds RemoteMessages built in the test to AppMessagingService.onMessageReceived, then idles the
 * main looper so posted work runs. It checks the shadowed NotificationManager, the activities
 * started, the local stores and EventBus events. Most tests sign in a random user with a camera
 * through MessageCenterFragment2Test's helper and register this instance on the default EventBus
 * before pushing. They unregister at the end. Several tests then open the screen a notification or
 * push leads to and check what its list shows.
 */
package app.push;

import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.await;
import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.signInWithCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.provider.PlayProviderImpl;
import com.mm.android.playphone.preview.camera.PreviewFragmentTest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import resourceids.IdRes2;
import resourceids.StringResources;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import app.sdk.StandInDevicesForTests;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.playmodule.preview.door.DoorCallingActivity;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment2;
import com.mm.android.messagemodulephone.p_center.MessageAlarmFragment;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import android.widget.ListView;
import java.util.stream.IntStream;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.db.PushMsgHolder;
import store.DeviceStore;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdk.AppContext;

/** A push handed to the app's FCM service (as the manifest declares it) becomes a notification and a list refresh; an alarm's notification opens the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class AppMessagingServiceTest {
    /**
     * Runs the clean-up of the class whose signInWithCamera and await these tests reuse.
     */
    @org.junit.After
    public void tearDown() throws Exception {
        com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.afterEach();
    }

    /**
     * Holds the codes of the events received while this instance is registered. It is
     * copy-on-write so await conditions can read it while events are still being added.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Subscribes to Object so every posted event arrives. Only BaseEvent codes are kept, plus
     * upgrade events as "upgrade " followed by their devSN extra.
     */
    @Subscribe
    public void onEvent(Object event) {
        if (event instanceof BaseEvent) events.add(((BaseEvent) event).getCode());
        if (event instanceof UpgradeMessageEvent) events.add("upgrade " + ((UpgradeMessageEvent) event).getExtras().getString("devSN"));
    }

    /**
     * Builds a data-only message from alternating keys and values: "msgType", "offline", "msgId",
     * "21" adds two entries. An odd count throws on the last key. Idling afterwards runs what the
     * service posted to the main looper.
     */
    private static void push(AppMessagingService service, String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm");
        for (int i = 0; i < keysAndValues.length; i += 2) message.addData(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(message.build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns all notifications the shadowed NotificationManager holds at the time of the call.
     */
    private static List<Notification> shown() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aCloudAlarmShowsANotificationThatOpensTheMainScreenAndRefreshesTheAlarmList() throws Exception {
        // Eight-character random suffixes keep user and serial unique among tests sharing the
        // CloudServer singleton.
        String user = "u" + UUID.randomUUID().toString().substring(0, 8), sn = "SN" + UUID.randomUUID().toString().substring(0, 8);
        signInWithCamera(user, sn);
        // Registered after sign-in, so only events from the push onward are recorded.
        EventBus.getDefault().register(this);
        // the cloud keeps the camera's alarm, then pushes it
        long id = com.cloud.server.CloudServer.instance().addMessage(user, "alarm", sn, 0, "videoMotion",
                System.currentTimeMillis(), "Motion at the gate", "Motion at the gate");
        // Built through Robolectric's service controller, so onCreate has run before
        // onMessageReceived.
        AppMessagingService service = Robolectric.buildService(AppMessagingService.class).create().get();
        // msgId ties the push to the message just stored on the cloud. The alert's JSON body
        // becomes the notification text.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("msgId", String.valueOf(id)).addData("msgDeviceId", sn)
                .addData("msgDeviceName", "Gate").addData("msgType", "videoMotion")
                .addData("alert", "{\"body\":\"Motion at the gate\"}").build());
        // Runs the work the push posted to the main thread before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Gate", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Motion at the gate", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The saved intent of the notification's content PendingIntent is what a tap would launch.
        // It is reused below to start the main screen.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(AppContext.getAppProvider().getMainActivityClass().getName(), opens.getComponent().getClassName());
        // Waits for the refresh event the push posts.
        await("alarm list refresh", () -> events.contains("message_center_refresh_cloud_action"));
        // Unregistered here because the rest of the test reads screens, not events.
        EventBus.getDefault().unregister(this);
        // the channel's latest alarm, which the messages tab lists, is the pushed one
        assertTrue(AppContext.getMessageProvider().getLatestMessages(true, true).stream()
                .anyMatch(m -> sn.equals(m.getDeviceId()) && m.getId() == id));

        // the tap: the main screen opens on the messages tab
        CCTVMainActivity main = Robolectric.buildActivity(CCTVMainActivity.class, opens).setup().get();
        // Idling lets the fragment transactions commit before fragment visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MessageCenterFragment2 && f.isVisible()));

        // on Home another alarm comes in; the Messages key shows the tab with it
        ListView rows = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MessageAlarmFragment)
                .findFirst().get().getView().findViewById(IdRes2.refresh_layout);
        // Switches to Home first, so the second push arrives while the messages tab is hidden.
        main.findViewById(com.mm.android.direct.EasyViewerPro.R.id.menu_index).performClick();
        long next = com.cloud.server.CloudServer.instance().addMessage(user, "alarm", sn, 0, "videoMotion",
                System.currentTimeMillis(), "Motion again", "Motion again");
        // A push without an alert; it names the newly stored alarm by msgId.
        push(service, "msgId", String.valueOf(next), "msgDeviceId", sn, "msgDeviceName", "Gate", "msgType", "videoMotion");
        main.findViewById(com.mm.android.direct.EasyViewerPro.R.id.menu_message).performClick();
        // Scans every adapter item. Items that are not UniMessageInfo are skipped, and the wait
        // ends when one carries the new id.
        await("the tab lists the new alarm", () -> rows.getAdapter() != null && IntStream.range(0, rows.getAdapter().getCount())
                .anyMatch(i -> rows.getAdapter().getItem(i) instanceof UniMessageInfo && ((UniMessageInfo) rows.getAdapter().getItem(i)).getId() == next));
    }

    @Test
    public void systemFaultAndPersonalMessagesEachShowTheirNotification() throws Exception {
        String user = "u" + UUID.randomUUID().toString().substring(0, 8), sn = "SN" + UUID.randomUUID().toString().substring(0, 8);
        signInWithCamera(user, sn);
        EventBus.getDefault().register(this);
        AppMessagingService service = Robolectric.buildService(AppMessagingService.class).create().get();
        // Pushes a system message whose title is the only text it carries.
        push(service, "msgSource", "SYSTEM", "msgType", "systemMessage", "title", "Maintenance tonight", "msgId", "11");
        push(service, "msgType", "faultNotification", "msgId", "12", "alert", "{\"body\":\"Disk error\"}");
        // The alert body has two lines separated by "\n".
        push(service, "msgType", "unbindAffirm", "msgId", "13", "alert", "{\"body\":\"Unbind request\\nGate asks to unbind\"}");

        List<Notification> shown = shown();
        // Three notifications, indexed below in the order of the three pushes.
        assertEquals(3, shown.size());
        assertEquals("Maintenance tonight", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The system notice's tap intent carries sys_push_real=true, and the fault notice's
        // carries break_push=true.
        assertTrue(shadowOf(shown.get(0).contentIntent).getSavedIntent().getBooleanExtra("sys_push_real", false));
        assertEquals("Disk error", String.valueOf(shown.get(1).extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertTrue(shadowOf(shown.get(1).contentIntent).getSavedIntent().getBooleanExtra("break_push", false));
        // The body's first line became the title and its second line the text.
        assertEquals("Unbind request", shown.get(2).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Gate asks to unbind", String.valueOf(shown.get(2).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Both the system and the personal mailbox events must arrive.
        await("mailbox refreshes", () -> events.contains("event_message_new_system_message") && events.contains("event_message_new_personal_message"));
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void sirenUpgradeAndOfflinePushesUpdateTheAppWithoutAnAlarmNotification() throws Exception {
        String user = "u" + UUID.randomUUID().toString().substring(0, 8), sn = "SN" + UUID.randomUUID().toString().substring(0, 8);
        signInWithCamera(user, sn);
        EventBus.getDefault().register(this);
        AppMessagingService service = Robolectric.buildService(AppMessagingService.class).create().get();
        // The siren and upgrade pushes name the device under "did"; the offline push names it
        // under "msgDeviceId".
        push(service, "msgType", "sirenOn", "did", sn);
        push(service, "msgType", "upgradeSuccess", "did", sn, "cid", "0");
        push(service, "msgType", "offline", "msgDeviceId", sn, "msgId", "21");

        // Waits for all three signals: the siren event, the upgrade event naming this serial, and
        // the cloud-upgrade event.
        await("siren and upgrade told", () -> events.contains(DMSSCommonEvent.SIREN_LIGHT_MSG_RECEIVED)
                && events.contains("upgrade " + sn) && events.contains(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD));
        // Reads the camera as the app's local device table now holds it.
        DeviceEntity camera = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(sn);
        // Online state is stored as the string "false", not a boolean.
        assertEquals("false", camera.getIsOnline());
        // No notification may sit on a channel whose id ends in "Alarm"; a failure prints the
        // offending channel id.
        for (Notification n : shown()) assertTrue(n.getChannelId(), !n.getChannelId().endsWith("Alarm"));
        // the signed-in account's offline notice (the sign-in gave the app its access token)
        assertEquals(1, shown().stream().filter(n -> "offline".equals(n.extras.getString(Notification.EXTRA_TITLE))
                && sn.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))).count());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void anUnansweredDoorCallOpensTheCallScreenAndIsKeptInTheLocalAlarmList() throws Exception {
        // Registers a local door device with uid VTO1, so the push's uid can be matched to it.
        DoorDevice door = new DoorDevice();
        door.setUid("VTO1");
        StandInDevicesForTests.add(door, "Front door", 1, 1);
        EventBus.getDefault().register(this);
        // A "::"-separated record: name, uid, channel, type, time and call id.
        String call = "Front door::VTO1::0::CallNoAnswered::2026-12-16 06:00:00::call7";
        // The push carries the whole record under "msg" with the matching msgType.
        push(Robolectric.buildService(AppMessagingService.class).create().get(), "msgType", "CallNoAnswered", "msg", call);

        // The first activity started is the call screen.
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DoorCallingActivity.class.getName(), screen.getComponent().getClassName());
        // the call screen is handed the record as it was kept (index::type::text::device id::call id...), which it reads
        String[] record = screen.getStringExtra("msg").split("::");
        // The record handed on carries the door's local id at index 3, not the uid VTO1.
        assertEquals(Arrays.asList("CallNoAnswered", String.valueOf(door.getId()), "call7"), Arrays.asList(record[1], record[3], record[4]));
        assertTrue(screen.getBooleanExtra("NoAnswerCall", false));
        // Building the activity from that exact intent shows the call screen can read what it was
        // handed.
        DoorCallingActivity<?> ringing = Robolectric.buildActivity(DoorCallingActivity.class, screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ringing.getDoorCallingFragment() != null);
        // The newest entry of the type-0 list is this call, with its uid and call id.
        List<PushMsgHolder> kept = DeviceStore.getInstance().getLatestMessages(0);
        assertEquals("VTO1", kept.get(0).mStrUID);
        assertEquals("call7", kept.get(0).mCallID);
        // the messages' door tab (type 2) lists it, the cameras' tab (type 1) doesn't
        assertEquals("VTO1", DeviceStore.getInstance().getLatestMessages(2).get(0).mStrUID);
        assertTrue(DeviceStore.getInstance().getLatestMessages(1).isEmpty());
        // Waits for the receive event that tells the alarm list to refresh.
        await("alarm list refresh", () -> events.contains("message_center_receive_action"));
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theOpenLiveViewsMessageListShowsTheChannelsAlarmsAndCountsADoorRecordOrAlarmPushedMeanwhile() throws Exception {
        // A "DB" serial with random suffix; it is bound below as the doorbell.
        String user = "u" + UUID.randomUUID().toString().substring(0, 8), sn = "DB" + UUID.randomUUID().toString().substring(0, 8);
        // Puts the sandbox on Wi-Fi before the live view starts.
        PreviewFragmentTest.onWifi();
        CloudAccountForTests.signIn(user, "Passw0rd!");
        CloudAccountForTests.bind(sn, "Front bell", 5, 1); // a cloud doorbell
        com.cloud.server.CloudServer.instance().addMessage(user, "alarm", sn, 0, "videoMotion",
                System.currentTimeMillis() - 60000, "Motion", "Motion"); // today's alarm
        // Channel 0 of the bell, as the app stored it locally after the bind.
        ChannelEntity channel = ChannelDao.getInstance(RuntimeEnvironment.getApplication(),
                AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum(sn, 0);
        Bundle play = new Bundle();
        // Asks for one window playing only this channel.
        play.putBoolean("play_with_single_window", true);
        play.putIntegerArrayList("gIds", new ArrayList<>(Arrays.asList(channel.getId() + 1000000)));
        // A plain host activity, so the intent startPlay launches can be captured and replayed.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayProviderImpl().startPlay(play, AppDefine.PlayType.preview.ordinal(), home);
        // Opens the live-view container from the exact intent startPlay started.
        ContainActivity live = Robolectric.buildActivity(ContainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Five seconds of looper time let the window and its message list load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // as the channel plays, its messages show below the window
        androidx.recyclerview.widget.RecyclerView list = live.findViewById(IdRes2.refresh_layout);
        // Exactly one row, the earlier alarm, before anything is pushed.
        await("today's alarm listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View banner = live.findViewById(IdRes2.unknow_new_layout);
        // The new-message banner stays hidden until a push arrives.
        assertEquals(View.GONE, banner.getVisibility());

        // A local-format push ("::" fields) for the same serial and channel 0.
        push(Robolectric.buildService(AppMessagingService.class).create().get(), "msgType", "VideoMotion",
                "msg", "Front bell::" + sn + "::0::VideoMotion::2026-12-17 10:00:00");
        // The banner appears with a count of 1 in the localized new-messages string.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(live.getString(StringResources.message_message_list_newmsgandclickedupdate, 1),
                ((TextView) live.findViewById(IdRes2.unknow_message_num)).getText().toString());

        // a cloud alarm of the bell, pushed: counted too; the banner lists it, and its row opens the clip at the alarm's time
        long at = System.currentTimeMillis();
        // Sends a cloud alarm through PushGateway at time at; the banner count rises to 2.
        com.cloud.server.PushGateway.deviceAlarm(RuntimeEnvironment.getApplication(), sn, 0, "videoMotion", at, "Motion");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(live.getString(StringResources.message_message_list_newmsgandclickedupdate, 2),
                ((TextView) live.findViewById(IdRes2.unknow_message_num)).getText().toString());
        // Tapping the banner reloads the list, which then holds two rows.
        banner.performClick();
        await("the alarm's row", () -> list.getAdapter().getItemCount() == 2);
        // Gives the list a 480×800 size so it lays out child rows that can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800); // the sandbox's small screen leaves the list under the window no height
        // Clicks the first row; the clip it opens must be at the pushed alarm's time.
        list.getChildAt(0).performClick();
        assertEquals(at, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getLongExtra("alarmTime", 0));
    }
}
