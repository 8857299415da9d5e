package com.mm.android.deviceaddphone.p_aboutDS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import app.sdk.CloudAccountForTests;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_timezone.TimeZoneConfigActivity;
import com.mm.android.direct.EasyViewerPro.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where the add goes after the time zone: a doorbell's chimes page, whose Skip goes on to its door player; an ASC's home. */
@RunWith(RobolectricTestRunner.class)
public class AddAboutBellActivityTest {

    @Test
    public void skippingTheChimesGoesOnToTheDoorbellsLiveView() throws Exception {
        CloudAccountForTests.signIn("chimes@example.com", "Chime#1234");
        AddAboutBellActivity<?> page = chimesPage("STANDINDB0008");
        page.findViewById(R.id.title_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertTrue(add.isFinishing());
        // the door player (ContainActivity's page 3), not the live view (page 0)
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("index_type", -1));
    }

    /** An ASC (kind BSC) ends on its home after its time zone, not on the live view. */
    @Test
    public void anAscEndsOnItsHomeAfterTheTimeZone() throws Exception {
        Intent end = com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragmentTest.afterTheTimeZone(
                "ascadd@example.com", "STANDINASC0013", "Office doors");
        assertEquals(com.mm.android.devicemodule.devicemanager_phone.p_webasc.ASCHomeActivity.class.getName(), end.getComponent().getClassName());
    }

    private static AddDeviceActivity<?> add;

    /** The signed-in user adds a door device (sn) by serial as "Front door": its chimes page, after its time zone step. */
    public static AddAboutBellActivity<?> chimesPage(String sn) throws Exception {
        Intent adding = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        add = Robolectric.buildActivity(AddDeviceActivity.class, adding).setup().get();
        add.getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout).getView().findViewById(R.id.scan_manual).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View edit = add.getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout).getView();
        ((EditText) edit.findViewById(R.id.add_edit_sn)).setText(sn);
        edit.findViewById(R.id.add_edit_next).performClick();
        app.sdk.ScreensForTests.waitUntil(() -> add.getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout) instanceof DeviceDetailFragment);
        View detail = add.getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout).getView();
        while (shadowOf(add).getNextStartedActivity() != null) {
            // drops the scan screen's camera permission request
        }

        // saved: the door device is bound (it reports its type, its kind and that it takes its time zone), then its time zone step
        ((EditText) detail.findViewById(R.id.device_edit_name)).setText("Front door");
        ((EditText) detail.findViewById(R.id.device_edit_password)).setText("admin123");
        detail.findViewById(R.id.title_right_text).performClick();
        Intent zone = app.sdk.ScreensForTests.nextStarted(add);
        assertEquals(TimeZoneConfigActivity.class.getName(), zone.getComponent().getClassName());
        TimeZoneConfigActivity<?> config = Robolectric.buildActivity(TimeZoneConfigActivity.class, zone).setup().get();
        config.findViewById(R.id.add_device_time_zone_save_text).performClick();
        Intent chimes = app.sdk.ScreensForTests.nextStarted(config);
        assertEquals(AddAboutBellActivity.class.getName(), chimes.getComponent().getClassName());

        return Robolectric.buildActivity(AddAboutBellActivity.class, chimes).setup().get();
    }
}
