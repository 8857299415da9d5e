/*
 * Tests of the alarm page's handling of devices reached directly through the device SDK rather
 * than the cloud. One test adds a local alarm box, turns its outputs on through INetSDK and stores
 * a push record for it. It then checks that the cancel-alarm popup switches both outputs off. The
 * other test never signs in and stores a push from a local camera. It checks that the push is
 * listed, and that tapping it marks it read and opens that channel's alarms of the day. Both tests
 * host MessageCenterFragment2 in a bare AppCompatActivity and idle the main looper so its posted
 * work runs.
 */
package com.mm.android.messagemodulephone.p_center;

import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.await;
import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.signInWithCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import androidx.appcompat.app.AppCompatActivity;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeActivity;
import com.mm.db.PushMsgHolder;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import resourceids.IdRes2;
import resourceids.StringResources;
import store.DeviceStore;

/** The alarm page's rows and cancel-alarm list for devices reached through the device SDK (local pushes). */
@RunWith(RobolectricTestRunner.class)
public class MessageAlarmFragmentTest {
    @org.junit.After
    public void tearDown() throws Exception {
        MessageCenterFragment2Test.afterEach();
    }

    @Test
    public void cancellingTheAlarmSwitchesTheAlarmBoxOutputsOff() throws Exception {
        // A random account and serial, only so that the page is signed in; this test uses that
        // camera no further.
        signInWithCamera("u" + UUID.randomUUID().toString().substring(0, 8), "SN" + UUID.randomUUID().toString().substring(0, 8));
        Device box = new Device();
        box.setIp("127.0.0.3");
        box.setPort("37777");
        box.setUserName("admin");
        box.setPassWord("admin123");
        box.setDeviceName("Alarm box");
        box.setUid("STANDINARC0003");
        // Typed as an alarm box, this device is what the cancel-alarm list offers.
        box.setType(DeviceManager.TYPE_ALARM_BOX);
        DeviceManager.instance().addDevice(box);
        // The login handle is used both to set the outputs beforehand and to read them back at the
        // end.
        long login = LoginModule.instance().getLoginHandle(box).handle;
        ALARM_CONTROL on = new ALARM_CONTROL();
        on.state = 1;
        // Both array entries are the same ALARM_CONTROL with state 1, so both outputs start on;
        // the cancel must bring each back to 0.
        INetSDK.IOControl(login, 2, new ALARM_CONTROL[] {on, on}, 3000);
        PushMsgHolder alarm = new PushMsgHolder();
        alarm.mStrUID = "STANDINARC0003";
        alarm.mStrChnNum = "0";
        alarm.mStrDevName = "Alarm box";
        alarm.mStrAlarmType = "AlarmLocal";
        alarm.mStrDateTime = "2026-12-16 06:00:00";
        alarm.mBelongType = 2;
        // The push record ties an alarm to the box's uid and channel 0.
        DeviceStore.getInstance().insertMessage(alarm);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, and idling the main looper then runs the
        // work it posts while creating its pages.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageCenterFragment2<>()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View cancel = host.findViewById(IdRes2.alarm_cancle);
        // With an alarm box present, the cancel button is shown.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        Thread.sleep(800); // a tap within 800 ms of the last one counts as a double tap
        cancel.performClick();
        // The tap opens a PopupWindow, which is taken as the latest one from the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView boxes = popup.getContentView().findViewById(IdRes2.alarmcancel_list);
        // Exactly one row, the box added above.
        assertEquals(1, boxes.getAdapter().getCount());
        boxes.performItemClick(boxes.getAdapter().getView(0, null, boxes), 0, 0);

        String done = host.getString(StringResources.alarmbox_message_cancel_alarm_success);
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        await("cancelled", () -> done.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ALARM_CONTROL[] outputs = {new ALARM_CONTROL(), new ALARM_CONTROL()};
        // Fresh objects receive the two output states, so a state of 1 here cannot come from the
        // objects set earlier.
        INetSDK.QueryIOControlState(login, 2, outputs, 2, 3000);
        assertTrue(outputs[0].state == 0 && outputs[1].state == 0);
    }

    /**
     * Returns the index of the first row that holds a PushMsgHolder for LOCALCAM1, or -1. Rows of
     * other types are skipped.
     */
    private static int porchRow(ListView rows) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof PushMsgHolder && "LOCALCAM1".equals(((PushMsgHolder) row).mStrUID)) return i;
        }
        return -1;
    }

    @Test
    public void signedOutALocalCamerasPushIsListedAndOpensTheChannelsAlarmsOfTheDay() throws Exception {
        // The test never signs in, so the page works from this locally added camera alone.
        Device camera = new Device();
        camera.setIp("127.0.0.2");
        camera.setPort("37777");
        camera.setDeviceName("Porch");
        camera.setUid("LOCALCAM1");
        camera.setType(0);
        DeviceManager.instance().addDevice(camera);
        PushMsgHolder alarm = new PushMsgHolder();
        alarm.mStrUID = "LOCALCAM1";
        alarm.mStrChnNum = "0";
        alarm.mStrDevName = "Porch";
        alarm.mStrAlarmType = "VideoMotion";
        // Stamped with the current time so the push falls on today, the day the channel screen
        // lists; Locale.US keeps the digits ASCII.
        alarm.mStrDateTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
        // Links the push to the id the camera was given when added.
        alarm.mDeviceId = camera.getId();
        DeviceStore.getInstance().insertMessage(alarm);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageCenterFragment2<>()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        MessageAlarmFragment<?> page = null;
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Only top-level fragments are searched, and the last MessageAlarmFragment found is
            // kept.
            if (f instanceof MessageAlarmFragment) page = (MessageAlarmFragment<?>) f; // the pager's pages
        }
        // Although signed out, the content area shows because a local device exists.
        assertEquals(View.VISIBLE, host.findViewById(IdRes2.content_ll).getVisibility());
        ListView rows = page.getView().findViewById(IdRes2.refresh_layout);
        // onRefresh(null) starts a reload so the new push is read.
        page.onRefresh(null);
        await("the local push", () -> porchRow(rows) >= 0);
        int row = porchRow(rows);
        Thread.sleep(800); // a tap within 800 ms of the last one counts as a double tap
        // Tapping the row starts the channel history screen and marks the push read.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, 0);
        android.content.Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MessageLocalChannelTimeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(((PushMsgHolder) rows.getAdapter().getItem(row)).mStrUID.equals("LOCALCAM1"));
        // Every stored LOCALCAM1 push among the latest messages must now be read.
        for (PushMsgHolder kept : DeviceStore.getInstance().getLatestMessages(0)) {
            if ("LOCALCAM1".equals(kept.mStrUID)) assertTrue("read", kept.mMsgRead);
        }

        // The started intent builds the history screen, which must list the single alarm of today.
        MessageLocalChannelTimeActivity history = Robolectric.buildActivity(MessageLocalChannelTimeActivity.class, next).setup().get();
        androidx.recyclerview.widget.RecyclerView list = history.findViewById(IdRes2.refresh_layout);
        await("the day's alarm", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }
}
