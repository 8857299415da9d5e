package com.mm.android.devicemodule.devicemanager_phone.p_solaripc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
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
    public void savingEnergyConservationModeStoresItOnTheCamera() throws Exception {
        Device device = new Device();
        device.setDeviceName("Solar cam");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setChannelCount(1);
        DeviceManager.instance().addDevice(device);
        SolarWorkMode mode = new SolarWorkMode();
        mode.mode = "6";
        mode.setModes(Arrays.asList("6", "8"));
        SolarWorkMode.LowPowerSleep sleep = new SolarWorkMode.LowPowerSleep();
        sleep.setEnable(true);
        sleep.setElectricity("20");
        mode.setLowPowerSleep(sleep);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceWorkingModeActivity.class)
                .putExtra("device", device).putExtra("solar_work_mode", mode);
        DeviceWorkingModeActivity activity = Robolectric.buildActivity(DeviceWorkingModeActivity.class, intent).setup().get();

        activity.findViewById(R.id.working_mode_energy_conservation_rb).performClick();
        activity.findViewById(R.id.title_right_text).performClick();
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), activity.isFinishing());
        assertEquals("8", AppContext.getDeviceService().getSolarWorkMode(device, 1000).mode);
    }

    @Test
    public void normalModeSavesTheLowBatterySleepSwitchAndThreshold() throws Exception {
        Device device = new Device();
        device.setDeviceName("Battery cam");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setChannelCount(1);
        DeviceManager.instance().addDevice(device);
        SolarWorkMode mode = new SolarWorkMode();
        mode.mode = "6";
        mode.setModes(Arrays.asList("6", "8"));
        SolarWorkMode.LowPowerSleep sleep = new SolarWorkMode.LowPowerSleep();
        sleep.setEnable(false);
        sleep.setElectricity("10");
        mode.setLowPowerSleep(sleep);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceWorkingModeActivity.class)
                .putExtra("device", device).putExtra("solar_work_mode", mode);
        DeviceWorkingModeActivity activity = Robolectric.buildActivity(DeviceWorkingModeActivity.class, intent).setup().get();
        android.widget.SeekBar threshold = activity.findViewById(R.id.seek_bar);
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.device_awake_ele_ll).getVisibility());

        java.lang.reflect.Field switchView = com.mm.android.mobilecommon.widget.CommonItemView.class.getDeclaredField("switchView");
        switchView.setAccessible(true);
        ((android.view.View) switchView.get(activity.findViewById(R.id.device_awake_item_view))).performClick();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.device_awake_ele_ll).getVisibility());
        threshold.setProgress(30);
        activity.findViewById(R.id.title_right_text).performClick();
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        SolarWorkMode.LowPowerSleep stored = AppContext.getDeviceService().getSolarWorkMode(device, 1000).getLowPowerSleep();
        assertTrue(stored.getEnable());
        assertEquals("30", stored.getElectricity());
    }
}
