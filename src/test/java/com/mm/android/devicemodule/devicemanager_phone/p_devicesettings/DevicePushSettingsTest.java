package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import app.sdk.CloudAccountForTests;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import res.IdRes2;
import sdk.AppContext;

/** Message push switch of a cloud camera, from the settings hub. */
@RunWith(RobolectricTestRunner.class)
public class DevicePushSettingsTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Device camera(String user, String sn) throws Exception {
        CloudAccountForTests.signIn(user, "Share1234");
        CloudAccountForTests.bind(sn, "Porch", 0, 1);
        return DeviceDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3))
                .getDeviceBySN(sn).toDevice();
    }

    /** The hub as HomeFragment opens it. */
    private static DeviceFunctionCombineActivity hub(Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", device).putExtra("deposit", device.getDeposit());
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
    }

    @Test
    public void messagePushSwitchedOnIsKeptByTheCloudAndShownOnReopen() throws Exception {
        Device device = camera("push@example.com", "CLOUDSN0601");
        DeviceFunctionCombineActivity hub = hub(device);
        View push = hub.findViewById(IdRes2.msg_receive_switch);
        await(() -> push.getVisibility() == View.VISIBLE);
        assertFalse(push.isSelected());

        push.performClick();
        await(push::isSelected);
        String userId = String.valueOf(AppContext.getUserProvider().getUserInfo().getUserId());
        assertEquals("on", AppContext.getDeviceService().getSubscribeFullBean(userId, "CLOUDSN0601", "-1", "01", 1000)
                .getDeviceMessageSwitch());

        View again = hub(device).findViewById(IdRes2.msg_receive_switch);
        await(() -> again.getVisibility() == View.VISIBLE);
        assertTrue(again.isSelected());
    }
}
