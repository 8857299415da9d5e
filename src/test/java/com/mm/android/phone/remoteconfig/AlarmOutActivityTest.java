package com.mm.android.phone.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recorder's alarm outputs, opened from the settings hub: a switched output stays switched on the device. */
@RunWith(RobolectricTestRunner.class)
public class AlarmOutActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Taps the hub's alarm-output row as the user does and returns the page it opens. */
    private static Intent openFromHub(Device device) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", device).putExtra("deposit", device.getDeposit());
        DeviceFunctionCombineActivity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        hub.findViewById(res.IdRes2.device_function_cloud_alarm_out).performClick();
        await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        return shadowOf(hub).getNextStartedActivity();
    }

    private static View row(AlarmOutActivity page, int position) {
        ListView list = page.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void switchingAnOutputOnReachesTheRecorderAndShowsOnReopen() throws Exception {
        Device nvr = new Device();
        nvr.setDeviceName("Recorder");
        nvr.setIp("127.0.0.1");
        nvr.setPort("37777");
        nvr.setUserName("admin");
        nvr.setPassWord("admin123");
        nvr.setChannelCount(4);
        DeviceManager.instance().addDevice(nvr);
        Device device = DeviceManager.instance().getDeviceByID(nvr.getId());

        Intent open = openFromHub(device);
        assertEquals(AlarmOutActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("alarmstate", open.getStringExtra("alarmstate"));
        AlarmOutActivity page = Robolectric.buildActivity(AlarmOutActivity.class, open).setup().get();
        ListView list = page.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount()); // the header and the recorder's two outputs
        View output1 = row(page, 1).findViewById(R.id.device_push_icon);
        assertEquals("off", output1.getTag());
        output1.performClick();
        await(() -> "on".equals(row(page, 1).findViewById(R.id.device_push_icon).getTag()));

        Intent again = openFromHub(device);
        @SuppressWarnings("unchecked")
        List<AlarmChannel> outputs = (List<AlarmChannel>) again.getSerializableExtra("alarmout_channel");
        assertEquals(1, outputs.get(0).getState());
        assertEquals(0, outputs.get(1).getState());
        AlarmOutActivity reopened = Robolectric.buildActivity(AlarmOutActivity.class, again).setup().get();
        assertEquals("on", row(reopened, 1).findViewById(R.id.device_push_icon).getTag());
        assertEquals("off", row(reopened, 2).findViewById(R.id.device_push_icon).getTag());
    }
}
