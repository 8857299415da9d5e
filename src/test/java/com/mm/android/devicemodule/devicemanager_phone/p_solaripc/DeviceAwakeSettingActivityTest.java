package com.mm.android.devicemodule.devicemanager_phone.p_solaripc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.sdk.CloudAccountForTests;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.db.Device;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdk.AppContext;

/** The wake settings of a solar camera: the time-quantum editor opens with the camera's current work mode. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAwakeSettingActivityTest {

    @Test
    public void timeQuantumOpensTheEditorWithTheCamerasWorkMode() throws Exception {
        CloudAccountForTests.signIn("solar@example.com", "Solar123");
        Device device = CloudAccountForTests.bind("STANDINNVR0001", "Solar cam", 0, 1).toDevice();
        device.setPassWord("admin123");
        AppContext.getDeviceService().setDeviceSleepWorkMode(device, true, "25", 5000);
        // as DeviceFunctionCombineActivity's wake setting row starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceAwakeSettingActivity.class).putExtra("device", device);
        DeviceAwakeSettingActivity<?> activity = Robolectric.buildActivity(DeviceAwakeSettingActivity.class, intent).setup().get();
        activity.findViewById(R.id.device_function_awake_time_quantum_ll).performClick();
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), next);
        assertEquals(AwakeTimeQuantumSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("25", ((Device) next.getSerializableExtra("device")).getCloudDevice().getWorkMode().getLowPowerSleep().getElectricity());
    }
}
