package com.mm.android.base.remoteconfig;

import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import app.sdk.ScreensForTests;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The hub's remote-config row for a one-channel device added by address: no channel picker, and a failed read opens nothing;
 * for a camera bound to the account, through its cloud login.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigRowTest {

    /**
     * Each call saves another device, so the two calls in one test give two separate stored
     * devices.
     */
    private static DeviceFunctionCombineActivity tapRemoteConfig(String password) {
        Device camera = new Device();
        camera.setDeviceName("Gate");
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUserName("admin");
        camera.setPassWord(password);
        camera.setChannelCount(1);
        // Saved as the add-by-address screen saves it, then read back by id, so the hub gets the
        // stored form.
        DeviceManager.instance().addDevice(camera);
        Device device = DeviceManager.instance().getDeviceByID(camera.getId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", device).putExtra("deposit", device.getDeposit());
        DeviceFunctionCombineActivity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        // Clearing toasts first means the failure toast awaited later can only come from this tap.
        ShadowToast.reset();
        hub.findViewById(res.IdRes2.device_function_cloud_remote_config).performClick();
        return hub;
    }

    @Test
    public void oneChannelOpensItsEncodePageAndAFailedReadOpensNothing() throws Exception {
        // The tap does its read off the main thread, so the started activity is awaited rather
        // than read at once.
        DeviceFunctionCombineActivity hub = tapRemoteConfig("admin123");
        await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(ChannelConfigActivity.class.getName(), open.getComponent().getClassName());
        // With one channel the picker is skipped and the config page gets channel index 0.
        assertEquals(0, open.getIntExtra("chooseChannel", -1));

        // Stored with a password the device refuses: the read fails and no page opens.
        DeviceFunctionCombineActivity wrong = tapRemoteConfig("not-its-password");
        String failed = wrong.getString(R.string.common_msg_get_cfg_failed);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Twenty rounds move the looper clock about 2 s further, so a page started late, after the
        // toast, would still be caught by the null check below.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }

    @Test
    public void cloudCameraOpensItsEncodePage() throws Exception {
        // The camera comes from the signed-in account's device list, not from an address save.
        CloudAccountForTests.signIn("remote@example.com", "Remote123");
        CloudAccountForTests.bind("STANDINNVR0001", "Porch", 0, 1);
        Device camera = CloudAccountForTests.listed("STANDINNVR0001").toDevice();
        DeviceFunctionCombineActivity hub = ScreensForTests.settingsHub(camera);
        hub.findViewById(res.IdRes2.device_function_cloud_remote_config).performClick();
        await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent open = shadowOf(hub).getNextStartedActivity();
        // For the cloud camera the started intent carries the device id, and the asserts on the
        // built page check that this id leads to the camera's data.
        assertEquals(camera.getId(), open.getIntExtra("deviceId", -1));
        ChannelConfigActivity page = Robolectric.buildActivity(ChannelConfigActivity.class, open).setup().get();
        // "Porch" is the name given when binding, so both the title and the channel name come from
        // the account's record of the camera.
        assertEquals("Porch", ((TextView) page.findViewById(R.id.title_center)).getText().toString());
        assertEquals("Porch", ((TextView) page.findViewById(R.id.channel_name_text)).getText().toString());
    }
}
