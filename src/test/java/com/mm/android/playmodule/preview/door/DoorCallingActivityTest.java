package com.mm.android.playmodule.preview.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.sdk.StandInDevicesForTests;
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
import resources.IdRes2;

/** A door station's call, as the door push opens it: the ringing screen plays the station and hangs up. */
@RunWith(RobolectricTestRunner.class)
public class DoorCallingActivityTest {

    private static DoorCallingActivity<?> ring(String msg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorCallingActivity.class)
                .putExtra("source", 8).putExtra("type", true).putExtra("msg", msg).putExtra("NoAnswerCall", true);
        return Robolectric.buildActivity(DoorCallingActivity.class, intent).setup().get();
    }

    @Test
    public void stationCallRingsPlaysAndHangsUp() throws Exception {
        PreviewFragmentTest.onWifi();
        DoorDevice door = StandInDevicesForTests.insert(new DoorDevice(), "Gate", DeviceManager.TYPE_DOOR, 1);

        // index::type::text::device id::call id::target::time::0::0::0, as a local door push is saved
        DoorCallingActivity<?> page = ring("0::CallNotify::Call::" + door.getId() + "::7::0::20261216T063000::0::0::0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Gate", ((TextView) page.findViewById(IdRes2.door_calling_title)).getText().toString());
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        assertNotNull(window);
        for (int i = 0; i < 20 && window.getPlayerStatus(0) != PlayWindow.STATUS_PLAYING; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));

        page.findViewById(IdRes2.call_hungup_btn).performClick();
        assertTrue(page.isFinishing());

        // no message: the screen closes at once; a message without a device id shows nothing
        assertTrue(ring(null).isFinishing());
        DoorCallingActivity<?> bad = ring("0::CallNotify::Call::x");
        assertEquals(null, bad.getDoorCallingFragment());
    }
}
