package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static app.sdk.ScreensForTests.settingsHub;
import static app.sdk.ScreensForTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.sdk.CloudAccountForTests;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import res.IdRes2;
import sdk.AppContext;

/** Message push switch of a cloud camera, from the settings hub. */
@RunWith(RobolectricTestRunner.class)
public class DevicePushSettingsTest {

    private static Device camera(String user, String sn) throws Exception {
        CloudAccountForTests.signIn(user, "Share1234");
        CloudAccountForTests.bind(sn, "Porch", 0, 1);
        return DeviceDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3))
                .getDeviceBySN(sn).toDevice();
    }

    @Test
    public void messagePushSwitchedOffIsKeptByTheCloudAndShownOnReopen() throws Exception {
        Device device = camera("push@example.com", "CLOUDSN0601");
        DeviceFunctionCombineActivity hub = settingsHub(device);
        View push = hub.findViewById(IdRes2.msg_receive_switch);
        await(() -> push.getVisibility() == View.VISIBLE);
        await(push::isSelected); // on while nothing is saved, as the cloud pushes

        push.performClick();
        await(() -> !push.isSelected());
        String userId = String.valueOf(AppContext.getUserProvider().getUserInfo().getUserId());
        assertEquals("off", AppContext.getDeviceService().getSubscribeFullBean(userId, "CLOUDSN0601", "-1", "01", 1000)
                .getDeviceMessageSwitch());

        View again = settingsHub(device).findViewById(IdRes2.msg_receive_switch);
        await(() -> again.getVisibility() == View.VISIBLE);
        assertFalse(again.isSelected());
    }
}
