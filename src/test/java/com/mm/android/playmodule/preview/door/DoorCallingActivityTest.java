/*
 * Drives the door-station call screen in three ways. First, a local station is added through the
 * LAN search add page, and a push-style message then starts the call screen, which must show the
 * station's name, reach the playing state and close on hang-up. Second, malformed messages and
 * messages naming an unknown device must close the screen or build no call fragment. Third, a
 * cloud-bound station's call, delivered through the push gateway, is answered and then ended. ring
 * builds the screen from door-push extras, while addDoorStation, top and list walk the add page's
 * fragment stack.
 */
package com.mm.android.playmodule.preview.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import app.sdk.ScreensForTests;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.playphone.preview.camera.PreviewFragmentTest;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import resources.IdRes2;

/** A door station's call, as the door push opens it: the ringing screen plays the station and hangs up. */
@RunWith(RobolectricTestRunner.class)
public class DoorCallingActivityTest {

    /**
     * Every call shares these extras and differs only in msg. setup() runs create, start and
     * resume, so a screen that rejects its message is already finishing when it is returned.
     */
    private static DoorCallingActivity<?> ring(String msg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorCallingActivity.class)
                .putExtra("source", 8).putExtra("type", true).putExtra("msg", msg).putExtra("NoAnswerCall", true);
        return Robolectric.buildActivity(DoorCallingActivity.class, intent).setup().get();
    }

    /** The door station the LAN search finds (STANDINVTO0005), saved through the add page as a user saves it. */
    public static DoorDevice addDoorStation() throws Exception {
        PreviewFragmentTest.onWifi();
        // Opens the add page with addWay 102. The wait below expects the page's top fragment to
        // hold a device list.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 102);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, add).setup().get();
        // Search results arrive asynchronously, so the wait needs the list fragment, its adapter
        // and at least five results before any row is clicked.
        ScreensForTests.await(() -> list(activity) != null && list(activity).getAdapter() != null
                && list(activity).getAdapter().getCount() >= 5);
        ListView list = list(activity);
        // The loop goes on past a match, so every row carrying this serial is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("STANDINVTO0005".equals(((DeviceSearchInfo) list.getAdapter().getItem(i)).getSn())) list.performItemClick(null, i, i);
        }
        // A matching click must put the detail fragment on top before its view can be read.
        ScreensForTests.await(() -> top(activity) instanceof DeviceDetailFragment);
        View detail = top(activity).getView();
        // the page offers the station's password and port to fill in
        org.junit.Assert.assertTrue(detail.findViewById(app.res.IdRes2.device_edit_password).isShown()
                && detail.findViewById(app.res.IdRes2.device_edit_port).isShown());
        ((EditText) detail.findViewById(app.res.IdRes2.device_edit_name)).setText("Gate");
        ((EditText) detail.findViewById(app.res.IdRes2.device_edit_password)).setText("admin123");
        ((EditText) detail.findViewById(app.res.IdRes2.device_edit_port)).setText("37777");
        // The title bar's right text saves the device. The save is asynchronous, so the next line
        // polls the door table until it holds exactly one device, which also assumes it held none
        // before.
        detail.findViewById(app.res.IdRes2.title_right_text).performClick();
        ScreensForTests.await(() -> DeviceManager.instance().getAllDevice(DeviceManager.TYPE_DOOR).size() == 1);
        // The single door device is taken as the one just saved, since the wait above allowed
        // exactly one.
        return (DoorDevice) DeviceManager.instance().getAllDevice(DeviceManager.TYPE_DOOR).get(0);
    }

    /**
     * Returns whatever fragment currently occupies the add page's frame. It is null before the
     * first fragment is attached.
     */
    private static androidx.fragment.app.Fragment top(AddDeviceActivity<?> activity) {
        return activity.getSupportFragmentManager().findFragmentById(app.res.IdRes2.adddevice_framelayout);
    }

    /**
     * Returns null until a fragment with a created view is on top, so the wait in addDoorStation
     * can poll it without throwing.
     */
    private static ListView list(AddDeviceActivity<?> activity) {
        return top(activity) == null || top(activity).getView() == null ? null
                : top(activity).getView().findViewById(app.res.IdRes2.device_listview);
    }

    @Test
    public void stationCallRingsPlaysAndHangsUp() throws Exception {
        DoorDevice door = addDoorStation();
        // The IP is checked against the search result, because the detail page only received a
        // name, a password and a port.
        assertEquals("127.0.0.5", door.getIp());

        // index::type::text::device id::call id::target::time::0::0::0, as a local door push is saved
        DoorCallingActivity<?> page = ring("0::CallNotify::Call::" + door.getId() + "::7::0::20261216T063000::0::0::0");
        // Three seconds of main-looper time let the screen look up the device and set its title
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Gate", ((TextView) page.findViewById(IdRes2.door_calling_title)).getText().toString());
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        assertNotNull(window);
        // Polls up to 100 times. Each round sleeps 100 ms for worker threads, then advances the
        // looper by 500 ms, which comes to about 10 s of real time at most.
        for (int i = 0; i < 100 && window.getPlayerStatus(0) != PlayWindow.STATUS_PLAYING; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));

        page.findViewById(IdRes2.call_hungup_btn).performClick();
        // The check runs without idling the looper, so the hang-up click must mark the screen
        // finishing at once.
        assertTrue(page.isFinishing());

        // no message: the screen closes at once; a message without a device id shows nothing
        assertTrue(ring(null).isFinishing());
        // The fourth field, where the device id belongs, is not a number and nothing follows it.
        // The screen is expected to build no calling fragment.
        DoorCallingActivity<?> bad = ring("0::CallNotify::Call::x");
        assertEquals(null, bad.getDoorCallingFragment());
    }

    /** A saved call from a door station that the app no longer holds closes the calling screen. */
    @Test
    public void callFromAStationNoLongerHeldClosesTheScreen() {
        // Device id 999 matches no saved door station, so the screen must already be finishing
        // after setup.
        assertTrue(ring("0::CallNotify::Call::999::7::0::20261216T063000::0::0::0").isFinishing());
    }

    /** The door station bound by its serial calls through the cloud: the call is answered (the page talks to it) and hung up. */
    @Test
    public void cloudStationsCallIsAnsweredAndHungUp() throws Exception {
        PreviewFragmentTest.onWifi();
        // Signs into the cloud account used by the tests and binds the station by serial under the
        // name that the title is later checked against.
        CloudAccountForTests.signIn("caller@example.com", "Door12345");
        CloudAccountForTests.bind("STANDINVTO0005", "Front door", 0, 0);
        // The microphone permission is granted before the call, so answering, which is checked
        // below to raise no toast, has audio access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // doorCall must return true. The screen it starts is then taken from the application's
        // started-activity queue instead of being built with ring.
        assertTrue(com.cloud.server.PushGateway.doorCall(RuntimeEnvironment.getApplication(), "STANDINVTO0005", 0,
                "CallEvent", System.currentTimeMillis()));
        DoorCallingActivity<?> page = Robolectric.buildActivity(DoorCallingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        // Uses the same bounded polling as the local call. Here no status assertion follows, so
        // the title and answer checks carry the test.
        for (int i = 0; i < 100 && window.getPlayerStatus(0) != PlayWindow.STATUS_PLAYING; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals("Front door", ((TextView) page.findViewById(IdRes2.door_calling_title)).getText().toString());

        // Clearing the toasts first means the null check after answering only sees toasts raised
        // by the answer.
        ShadowToast.reset();
        page.findViewById(IdRes2.call_answer_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Answering must swap the ringing controls for the in-call controls.
        assertEquals(View.VISIBLE, page.findViewById(IdRes2.answered_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(IdRes2.call_container).getVisibility());
        // The talk key in the answered panel ends the call and finishes the screen.
        page.findViewById(IdRes2.talk_btn).performClick();
        assertTrue(page.isFinishing());
    }
}
