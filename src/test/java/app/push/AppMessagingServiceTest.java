package app.push;

import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.await;
import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.signInWithCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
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

/** A push handed to the app's FCM service (as the manifest declares it) becomes a notification and a list refresh. */
@RunWith(RobolectricTestRunner.class)
public class AppMessagingServiceTest {
    @org.junit.After
    public void tearDown() throws Exception {
        com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.afterEach();
    }

    private final List<String> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(BaseEvent event) {
        events.add(event.getCode());
    }

    @Test
    public void aCloudAlarmShowsANotificationThatOpensTheMainScreenAndRefreshesTheAlarmList() throws Exception {
        String user = "u" + UUID.randomUUID().toString().substring(0, 8), sn = "SN" + UUID.randomUUID().toString().substring(0, 8);
        signInWithCamera(user, sn);
        EventBus.getDefault().register(this);
        AppMessagingService service = Robolectric.buildService(AppMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("msgId", "7").addData("msgDeviceId", sn)
                .addData("msgDeviceName", "Gate").addData("msgType", "videoMotion")
                .addData("alert", "{\"body\":\"Motion at the gate\"}").build());
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Gate", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Motion at the gate", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(AppContext.getAppProvider().getMainActivityClass().getName(), opens.getComponent().getClassName());
        await("alarm list refresh", () -> events.contains("message_center_refresh_cloud_action"));
        EventBus.getDefault().unregister(this);
    }
}
