package com.mm.android.devicemodule.devicemanager_phone.p_solaripc;

import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.sdk.StandInDevicesForTests;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdk.AppContext;

/** The solar camera's working mode, chosen on its screen, is what the camera then holds. */
@RunWith(RobolectricTestRunner.class)
public class DeviceWorkingModeActivityTest {

    @Test
    public void normalModeSavesTheLowBatterySleepSwitchAndThreshold() throws Exception {
        Device device = StandInDevicesForTests.add(new Device(), "Battery cam", 0, 1);
        DeviceWorkingModeActivity activity = open(device, false, "10");
        android.widget.SeekBar threshold = activity.findViewById(R.id.seek_bar);
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.device_awake_ele_ll).getVisibility());

        java.lang.reflect.Field switchView = com.mm.android.mobilecommon.widget.CommonItemView.class.getDeclaredField("switchView");
        switchView.setAccessible(true);
        ((android.view.View) switchView.get(activity.findViewById(R.id.device_awake_item_view))).performClick();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.device_awake_ele_ll).getVisibility());
        threshold.setProgress(30);
        activity.findViewById(R.id.title_right_text).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        SolarWorkMode.LowPowerSleep stored = AppContext.getDeviceService().getSolarWorkMode(device, 1000).getLowPowerSleep();
        assertTrue(stored.getEnable());
        assertEquals("30", stored.getElectricity());
    }

    /** The working-mode screen as device settings opens it: mode 6 of 6/8, with the given low-battery sleep. */
    private static DeviceWorkingModeActivity open(Device device, boolean sleepEnabled, String electricity) {
        SolarWorkMode mode = new SolarWorkMode();
        mode.mode = "6";
        mode.setModes(Arrays.asList("6", "8"));
        SolarWorkMode.LowPowerSleep sleep = new SolarWorkMode.LowPowerSleep();
        sleep.setEnable(sleepEnabled);
        sleep.setElectricity(electricity);
        mode.setLowPowerSleep(sleep);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceWorkingModeActivity.class)
                .putExtra("device", device).putExtra("solar_work_mode", mode);
        return Robolectric.buildActivity(DeviceWorkingModeActivity.class, intent).setup().get();
    }
}
