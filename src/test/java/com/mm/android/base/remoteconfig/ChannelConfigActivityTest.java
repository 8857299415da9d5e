package com.mm.android.base.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.mm.android.base.views.CommonSpinnerActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Remote config of a recorder's channel (the encode config), opened from the settings hub's remote-config row. */
@RunWith(RobolectricTestRunner.class)
public class ChannelConfigActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Intent nextStarted(Activity from) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Hub -> remote config -> channel picker (channel 2) -> the channel's config page. */
    private static ChannelConfigActivity openChannel2(Device device) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", device).putExtra("deposit", device.getDeposit());
        DeviceFunctionCombineActivity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        hub.findViewById(res.IdRes2.device_function_cloud_remote_config).performClick();
        Intent pick = nextStarted(hub);
        assertEquals(CommonSpinnerActivity.class.getName(), pick.getComponent().getClassName());
        CommonSpinnerActivity picker = Robolectric.buildActivity(CommonSpinnerActivity.class, pick).setup().get();
        ((ListView) picker.findViewById(R.id.list)).performItemClick(null, 1, 1);
        shadowOf(hub).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent open = nextStarted(hub);
        assertEquals(ChannelConfigActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("chooseChannel", -1));
        return Robolectric.buildActivity(ChannelConfigActivity.class, open).setup().get();
    }

    @Test
    public void aBitRateOutOfRangeIsRefusedAndASavedOneIsReadBackFromTheRecorder() throws Exception {
        Device nvr = new Device();
        nvr.setDeviceName("Recorder");
        nvr.setIp("127.0.0.1");
        nvr.setPort("37777");
        nvr.setUserName("admin");
        nvr.setPassWord("admin123");
        nvr.setChannelCount(4);
        DeviceManager.instance().addDevice(nvr);
        Device device = DeviceManager.instance().getDeviceByID(nvr.getId());

        ChannelConfigActivity page = openChannel2(device);
        EditText bitRate = page.findViewById(R.id.bitrate_text);
        assertEquals("H.264", ((TextView) page.findViewById(R.id.encode_mode_text)).getText().toString());
        assertEquals("512", bitRate.getText().toString()); // the sub stream, as the recorder holds it

        bitRate.setText("5000");
        page.findViewById(R.id.title_right_image).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" 32~2048"));

        bitRate.setText("1024");
        page.findViewById(R.id.title_right_image).performClick();
        String saved = page.getString(R.string.common_msg_save_cfg_success);
        await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));

        ChannelConfigActivity reopened = openChannel2(device);
        assertEquals("1024", ((EditText) reopened.findViewById(R.id.bitrate_text)).getText().toString());
    }
}
