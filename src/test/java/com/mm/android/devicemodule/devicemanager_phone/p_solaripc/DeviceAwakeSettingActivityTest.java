package com.mm.android.devicemodule.devicemanager_phone.p_solaripc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.sdk.CloudAccountForTests;
import app.sdk.ScreensForTests;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.db.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wake settings of a solar camera: the time-quantum editor opens with the camera's current work mode. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAwakeSettingActivityTest {

    @Test
    public void timeQuantumOpensTheEditorWithTheCamerasWorkModeAndACameraWithoutOneShowsTheError() throws Exception {
        CloudAccountForTests.signIn("solar@example.com", "Solar123");
        Device device = CloudAccountForTests.bind("STANDINSOL0004", "Solar cam", 0, 1).toDevice();
        device.setPassWord("admin123");
        // the camera sleeps (Dormant): the hub shows its wake-settings row
        assertEquals(View.VISIBLE, ScreensForTests.settingsHub(device).findViewById(R.id.device_function_awake_setting).getVisibility());
        Intent next = tapTimeQuantum(device);
        assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(AwakeTimeQuantumSettingActivity.class.getName(), next.getComponent().getClassName());
        // what the solar camera reports
        assertEquals("20", ((Device) next.getSerializableExtra("device")).getCloudDevice().getWorkMode().getLowPowerSleep().getElectricity());
        // the editor lists the camera's wake period below the week table; the interval page shows its intervals in minutes
        AwakeTimeQuantumSettingActivity<?> editor = Robolectric.buildActivity(AwakeTimeQuantumSettingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ScreensForTests.withText(editor.findViewById(R.id.time_quantum_srv), "08:00 ~ 18:00"));
        // tapping the period's row opens its time dialog with the period's days
        ((RecyclerView) editor.findViewById(R.id.time_quantum_srv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNotNull(ScreensForTests.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Mon"));
        // Wednesday as well, saved: reopened, the period keeps both days
        ScreensForTests.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Wed").performClick();
        ScreensForTests.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        editor.findViewById(R.id.title_right_text).performClick();
        ScreensForTests.await(editor::isFinishing);
        AwakeTimeQuantumSettingActivity<?> reopened = Robolectric.buildActivity(AwakeTimeQuantumSettingActivity.class, tapTimeQuantum(device)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ScreensForTests.withText(reopened.findViewById(R.id.time_quantum_srv), "Mon Wed "));
        AwakeTimeIntervalSettingActivity intervals = Robolectric.buildActivity(AwakeTimeIntervalSettingActivity.class,
                new Intent().putExtra("device", next.getSerializableExtra("device"))).setup().get();
        assertNotNull(ScreensForTests.withText(intervals.getWindow().getDecorView(), "30min"));
        assertNotNull(ScreensForTests.withText(intervals.getWindow().getDecorView(), "60min"));

        // the recorder holds no work mode: the row says why
        Device recorder = CloudAccountForTests.bind("STANDINNVR0001", "Recorder", 0, 1).toDevice();
        recorder.setPassWord("admin123");
        assertEquals(View.GONE, ScreensForTests.settingsHub(recorder).findViewById(R.id.device_function_awake_setting).getVisibility());
        assertNull(tapTimeQuantum(recorder));
        assertEquals(RuntimeEnvironment.getApplication().getString(com.mm.android.mobilecommon.R.string.mobile_common_bec_common_failed_tip),
                ShadowToast.getTextOfLatestToast());
    }

    /** Opens the wake settings from the settings hub's row and taps the time-quantum row: the editor started, or null. */
    private static Intent tapTimeQuantum(Device device) throws Exception {
        Intent open = ScreensForTests.openFromHub(device, R.id.device_function_awake_setting);
        DeviceAwakeSettingActivity<?> activity = Robolectric.buildActivity(DeviceAwakeSettingActivity.class, open).setup().get();
        ShadowToast.reset();
        activity.findViewById(R.id.device_function_awake_time_quantum_ll).performClick();
        ScreensForTests.await(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
