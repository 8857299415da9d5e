package com.mm.android.deviceaddphone.p_aboutDS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

/** A doorbell's chimes page, opened after its time zone is saved: Skip goes on from the add flow's detail step to its live view. */
@RunWith(RobolectricTestRunner.class)
public class AddAboutBellActivityTest {

    @Test
    public void skippingTheChimesGoesOnToTheDoorbellsLiveView() throws Exception {
        CloudAccountForTests.signIn("chimes@example.com", "Chime#1234");
        AddAboutBellActivity<?> page = chimesPage();
        page.findViewById(R.id.title_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertTrue(add.isFinishing());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static AddDeviceActivity<?> add;

    /** The signed-in user adds the door station by serial as "Front door": its chimes page, after its time zone step. */
    public static AddAboutBellActivity<?> chimesPage() throws Exception {
        Intent adding = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        add = Robolectric.buildActivity(AddDeviceActivity.class, adding).setup().get();
        add.getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout).getView().findViewById(R.id.scan_manual).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View edit = add.getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout).getView();
        ((EditText) edit.findViewById(R.id.add_edit_sn)).setText("STANDINVTO0005");
        edit.findViewById(R.id.add_edit_next).performClick();
        app.sdk.ScreensForTests.waitUntil(() -> add.getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout) instanceof DeviceDetailFragment);
        View detail = add.getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout).getView();
        while (shadowOf(add).getNextStartedActivity() != null) {
            // drops the scan screen's camera permission request
        }

        // saved: the door station is bound (it reports its type and that it takes its time zone), then its time zone step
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
