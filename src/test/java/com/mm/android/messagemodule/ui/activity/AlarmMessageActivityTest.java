/*
 * Tests of the alarm history screen for one channel, run under Robolectric against the in-process
 * CloudServer. Each test signs in through the shared helpers of MessageCenterFragment2Test, seeds
 * alarms in the cloud, and starts the screen with the extras the alarm page would pass. It then
 * uses await until the list, which loads asynchronously, or the cloud reaches the expected state.
 * Between them the tests check that only channel 1's alarms are listed and deleted, that a tap
 * opens a playback clip or a hub's detail page, and that reading and deleting reach the cloud.
 */
package com.mm.android.messagemodule.ui.activity;

import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.await;
import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.signInWithCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.view.View;
import com.mm.android.messagemodulephone.p_detail.GateMessageDetailActivity;
import com.mm.android.playphone.preview.camera.MessagePlayBackAndPreviewActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.cloud.server.CloudServer;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.widget.CommonTitle;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The alarm history of one channel, opened from its row in the alarm list. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessageActivityTest {
    /**
     * Reuses the messages tab tests' teardown, so no signed-in account or cached message carries
     * into the next test.
     */
    @org.junit.After
    public void tearDown() throws Exception {
        com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.afterEach();
    }

    /**
     * Codes of the events this test receives while registered. A copy-on-write list lets an event
     * be added on the posting thread while await reads the list repeatedly, without a
     * ConcurrentModificationException.
     */
    private final java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Receives every BaseEvent posted to the default EventBus while this instance is registered,
     * and keeps only its code.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(com.mm.android.mobilecommon.eventbus.event.BaseEvent event) {
        events.add(event.getCode());
    }

    private final CloudServer cloud = CloudServer.instance();
    /**
     * Eight characters of a random UUID give each test instance, which JUnit creates anew per
     * test, its own account and serial. Alarms that other tests leave in the shared CloudServer
     * singleton therefore never match.
     */
    private final String user = "u" + UUID.randomUUID().toString().substring(0, 8);
    private final String sn = "SN" + UUID.randomUUID().toString().substring(0, 8);

    @Test
    public void theChannelsAlarmsAreShownAndDeletedTogether() throws Exception {
        signInWithCamera(user, sn);
        // a channel without alarms shows the empty page
        AlarmMessageActivity none = open();
        await("empty page", () -> none.findViewById(R.id.empty_message_lv).getVisibility() == View.VISIBLE);
        long now = System.currentTimeMillis(); // the screen shows the last days' alarms
        // Two channel-1 alarms, two hours and one hour old (7_200_000 and 3_600_000 ms), plus one
        // on channel 0 that the channel-1 screen must leave out, so the expected count is 2.
        cloud.addMessage(user, "alarm", sn, 1, "motion", now - 7_200_000L, "t", "a");
        cloud.addMessage(user, "alarm", sn, 1, "motion", now - 3_600_000L, "t", "b");
        cloud.addMessage(user, "alarm", sn, 0, "motion", now - 3_600_000L, "t", "other channel");
        // A new screen is started because the empty one loaded before these alarms existed.
        AlarmMessageActivity screen = open();
        RecyclerView rows = screen.findViewById(R.id.refresh_layout);
        await("two alarms shown", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        // Registered before the delete so that the event the delete posts is not missed.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // The right-hand title button asks to confirm deleting the channel's alarms; the dialog's
        // positive button confirms it.
        screen.onCommonTitleClick(CommonTitle.ID_RIGHT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("channel 1 emptied in the cloud", () -> cloud.queryMessages(user, "alarm", sn, 1, 0, 0, 0).isEmpty());
        // The channel-0 alarm is still stored, so the delete was limited to channel 1.
        assertEquals(1, cloud.queryMessages(user, "alarm", sn, 0, 0, 0, 0).size());
        // the alarm tab reads the channels' latest alarms from the cloud again when shown
        await("alarm tab told", () -> events.contains("message_center_refresh_cloud_action"));
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /** Started as the alarm page starts it for channel 1 of the camera. */
    private AlarmMessageActivity open() {
        return open(0);
    }

    /** Started as the alarm page starts it for channel 1 of a device of that cloud type. */
    private AlarmMessageActivity open(int cloudDeviceType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmMessageActivity.class)
                .putExtra(AlarmMessageFragment.KEY_CHILD_ID, "1").putExtra(AlarmMessageFragment.KEY_DEVICE_ID, sn)
                .putExtra("CHANNEL_NAME", "Gate").putExtra(AlarmMessageFragment.KEY_CHANNEL_NAME, "Gate")
                .putExtra("cloudDeviceType", cloudDeviceType).putExtra("deviceType", "Channel");
        // setup() drives the activity through create, start and resume, so its list has begun
        // loading when this returns.
        return Robolectric.buildActivity(AlarmMessageActivity.class, intent).setup().get();
    }

    @Test
    public void tappingAnAlarmOpensItsClipAndMarksItRead() throws Exception {
        signInWithCamera(user, sn);
        // Truncated to whole seconds, for example 5_123_456 becomes 5_123_000, so the value given
        // to addMessage and the one expected in the clip intent are the same second-aligned
        // number.
        long alarm = (System.currentTimeMillis() - 3_600_000L) / 1000 * 1000;
        cloud.addMessage(user, "alarm", sn, 1, "motion", alarm, "t", "a");
        View row = onlyAlarm(open());
        // The new alarm counts as unread before its row is tapped.
        assertEquals(1, cloud.unreadCount(user, "alarm"));

        row.performClick();
        // The clip screen may be started after the click returns, so the test waits until one is
        // queued before taking it.
        await("clip screen started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent clip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessagePlayBackAndPreviewActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(sn, clip.getStringExtra("devSN"));
        assertEquals("1", clip.getStringExtra("childId"));
        assertEquals(alarm, clip.getLongExtra("alarmTime", 0)); // the clip is of the alarm's time
        // Marking the alarm read reaches the cloud asynchronously, hence the wait.
        await("read in the cloud", () -> cloud.unreadCount(user, "alarm") == 0);
    }

    @Test
    public void tappingAnAlarmHubsAlarmOpensTheHubsDetail() throws Exception {
        // Instead of the camera from signInWithCamera, this test binds a device of cloud type 11,
        // the same type it then passes in the intent.
        app.sdk.CloudAccountForTests.signIn(user, "Passw0rd!");
        app.sdk.CloudAccountForTests.bind(sn, "Hall hub", 11, 2);
        cloud.addMessage(user, "alarm", sn, 1, "gwMsg_ArmingFailure", System.currentTimeMillis() - 3_600_000L, "t", "Arming failed");
        AlarmMessageActivity screen = open(11);
        // For this type the row opens the hub's detail page rather than a clip.
        onlyAlarm(screen).performClick();

        Intent detail = app.sdk.ScreensForTests.nextStarted(screen);
        assertEquals(GateMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page, built from the started intent, must show the name given at bind.
        GateMessageDetailActivity page = Robolectric.buildActivity(GateMessageDetailActivity.class, detail).setup().get();
        assertEquals("Hall hub", ((android.widget.TextView) page.findViewById(R.id.gate_msg_from_str)).getText().toString());
    }

    /** The screen's one alarm row, once shown and laid out on a phone's screen. */
    private static View onlyAlarm(AlarmMessageActivity screen) throws Exception {
        RecyclerView rows = screen.findViewById(R.id.refresh_layout);
        await("the alarm shown", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // A RecyclerView creates view holders only once it is laid out, so it is measured and laid
        // out at a fixed 1080 by 1920 pixels. Without this, findViewHolderForAdapterPosition
        // returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }
}
