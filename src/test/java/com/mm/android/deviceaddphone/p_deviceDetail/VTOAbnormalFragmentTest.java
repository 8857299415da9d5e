/*
 * Takes the scan route (add way 100) with a code whose device type is the alarm-host category,
 * then goes through the SN page to the device details. From there "check the reason" must open the
 * abnormal page. The test compares the page's texts with the alarm-host string resources, then
 * checks that restarting returns to the scan page with the session's SN cleared. `waitFor` ties
 * the steps together by polling the fragment container until the expected page class appears.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.data.DeviceAddManager;
import app.res.IdRes2;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.direct.EasyViewerPro.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scanned alarm host on its details page: "check the reason" opens the abnormal page with the alarm-host hints. */
@RunWith(RobolectricTestRunner.class)
public class VTOAbnormalFragmentTest {

    /**
     * Polls at most 1000 times, sleeping 20 ms between tries after the first, which gives about 20
     * s before the assertion fails and prints whatever page was shown.
     */
    private static Fragment waitFor(AddDeviceActivity<?> activity, Class<?> screen) throws InterruptedException {
        Fragment shown = null;
        // `shown` starts as null and isInstance(null) is false, so the loop always looks at the
        // container at least once.
        for (int i = 0; i < 1000 && !screen.isInstance(shown); i++) {
            if (i > 0) {
                Thread.sleep(20);
            }
            // Each pass idles the main looper so that results posted from background threads can
            // commit their page changes.
            shadowOf(Looper.getMainLooper()).idle();
            shown = activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
        }
        assertTrue(String.valueOf(shown), screen.isInstance(shown));
        return shown;
    }

    @Test
    public void alarmHostDetailsLeadToTheReasonsPageAndItsRestartGoesBackToTheScan() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        ((AddScanFragment<?>) waitFor(activity, AddScanFragment.class)).showMessage("{SN:STANDINARC0003,DT:" + DeviceAddManager.CATEGORY_ALARM_HOST + "}");
        // The SN and type come from the scanned code passed to showMessage, so "next" is pressed
        // without typing anything.
        waitFor(activity, AddEditFragment.class).getView().findViewById(R.id.add_edit_next).performClick();

        Fragment detail = waitFor(activity, DeviceDetailFragment.class);
        // The reason row is expected to be visible for this device type; the click below would
        // reach a hidden view all the same, so visibility is asserted separately.
        assertEquals(View.VISIBLE, detail.getView().findViewById(IdRes2.check_reason_row).getVisibility());
        detail.getView().findViewById(IdRes2.check_reason).performClick();

        Fragment abnormal = waitFor(activity, VTOAbnormalFragment.class);
        assertEquals(activity.getString(R.string.add_device_alarmhost_reason1),
                ((TextView) abnormal.getView().findViewById(IdRes2.might_be_reasen1)).getText().toString());
        assertEquals(activity.getString(R.string.add_device_alarmhost_recommendation2),
                ((TextView) abnormal.getView().findViewById(IdRes2.recommendation2)).getText().toString());
        // The restart button is looked up by id and also checked by its text, so a layout that
        // reused the id for another label would fail.
        TextView restart = abnormal.getView().findViewById(IdRes2.re_smartconfig);
        assertEquals(activity.getString(R.string.smartconfig_restart), restart.getText().toString());

        restart.performClick();
        waitFor(activity, AddScanFragment.class);
        // Restarting must drop the scanned SN from the shared session, not just change the page.
        assertNull(DeviceAddManager.getSession().getDeviceSn());
    }
}
