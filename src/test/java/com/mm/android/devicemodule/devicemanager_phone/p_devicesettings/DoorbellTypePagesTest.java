/*
 * One test binds STANDINDB0008 with type 0 and platform 0, opens its settings hub through
 * ScreensForTests.settingsHub and checks that the ring and cloud PIR rows are visible. It then
 * follows the PIR row into PirAlarmConfigActivity, built from the intent the hub started, and
 * polls the range seek bar until it shows 40.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static app.sdk.ScreensForTests.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.SeekBar;
import app.sdk.CloudAccountForTests;
import app.sdk.ScreensForTests;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.db.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import res.IdRes2;

/** The stand-in doorbell bound with no type named by the binder: it reports the doorbell type (5) on platform 2. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellTypePagesTest {

    @Test
    public void boundDoorbellShowsItsRingRowAndItsPirPageReadsIt() throws Exception {
        CloudAccountForTests.signIn("bell5@example.com", "Doorbell12");
        // Type 0 is passed at binding, so the visible rows depend on the type the device reports.
        Device bell = CloudAccountForTests.bind("STANDINDB0008", "Porch", 0, 0).toDevice();
        DeviceFunctionCombineActivity hub = ScreensForTests.settingsHub(bell);
        assertEquals(View.VISIBLE, hub.findViewById(IdRes2.device_function_about_ring).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(IdRes2.device_function_cloud_pir).getVisibility());
        hub.findViewById(IdRes2.device_function_cloud_pir).performClick();
        // nextStarted(hub) supplies the intent the PIR row click produced, so the page gets the
        // hub's extras.
        PirAlarmConfigActivity pir = Robolectric.buildActivity(PirAlarmConfigActivity.class,
                ScreensForTests.nextStarted(hub)).setup().get();
        SeekBar range = pir.findViewById(R.id.pir_alarm_range);
        await(() -> range.getProgress() == 40); // the doorbell's PIR range
    }
}
