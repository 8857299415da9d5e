/*
 * Checks the message push switch on the device settings hub, run under Robolectric against an
 * in-process cloud server. Each test signs in, binds a camera and opens the hub with settingsHub,
 * then waits on the switch's visibility and selected state before clicking it. The first test
 * reads the saved switch back from the device service and opens a second hub. The second test
 * toggles the switch off and on, then opens the subscribe page through the helpers shared with
 * SubscribePagesTest.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static app.sdk.ScreensForTests.settingsHub;
import static app.sdk.ScreensForTests.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SubscribePagesTest.next;
import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SubscribePagesTest.open;
import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SubscribePagesTest.row;
import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SubscribePagesTest.subscribePage;
import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SubscribePagesTest.ticked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe.Subscribe2LevelActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe.SubscribeActivity;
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

    /**
     * Signs in and binds the serial, then reads the device back from the signed-in account's
     * DeviceDao, so the returned Device is the locally stored record and not the value bind
     * returned.
     */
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

        // The selected state is polled, not asserted right after the click; the cloud's saved
        // value is read only once it has cleared.
        push.performClick();
        await(() -> !push.isSelected());
        String userId = String.valueOf(AppContext.getUserProvider().getUserInfo().getUserId());
        // Asks the device service directly, so "off" proves the click reached the cloud and did
        // not just change the view.
        assertEquals("off", AppContext.getDeviceService().getSubscribeFullBean(userId, "CLOUDSN0601", "-1", "01", 1000)
                .getDeviceMessageSwitch());

        // A new hub for the same device has to read the state back from the cloud, because none of
        // the first hub's views are reused.
        View again = settingsHub(device).findViewById(IdRes2.msg_receive_switch);
        await(() -> again.getVisibility() == View.VISIBLE);
        assertFalse(again.isSelected());
    }

    @Test
    public void switchedOffAndOnAloneItLeavesEveryAlarmTypeTickedOnTheSubscribePage() throws Exception {
        camera("switch@example.com", "CLOUDSN0602");
        // A cloud device (platform 2) in a country served by the DCloud platform: its hub has the subscribe row.
        CloudServer.instance().getDevice("CLOUDSN0602").devPlatform = 2;
        AppContext.getAppProvider().setPlatformType(101);
        // The device is re-read with listed after the server's platform changed, so the Device
        // handed to the hub carries platform 2; the one camera() returned was read before the
        // change.
        Device device = CloudAccountForTests.listed("CLOUDSN0602").toDevice();
        DeviceFunctionCombineActivity hub = settingsHub(device);
        View push = hub.findViewById(IdRes2.msg_receive_switch);
        await(() -> push.getVisibility() == View.VISIBLE && push.isSelected());
        push.performClick();
        await(() -> !push.isSelected());
        // The second click turns the switch back on, so the subscription below is the result of an
        // off-and-on round trip of the switch alone.
        push.performClick();
        await(push::isSelected);
        // The switch sends no alarm types: the page still builds the whole subscription, as the cloud pushes every type.
        SubscribeActivity<?> page = subscribePage(hub);
        // The enable image and a first-level type are checked; "Storage" opens the second-level
        // page, where a nested type must be ticked too, so both levels are covered.
        assertTrue(page.findViewById(IdRes2.push_config_enable_img).isSelected());
        assertTrue(ticked(row(page, IdRes2.alarm_type_list, "Cross line")));
        open(page, IdRes2.alarm_type_list, "Storage");
        assertTrue(ticked(row(next(page, Subscribe2LevelActivity.class), IdRes2.alarm_type_list, "Disk full")));
    }
}
