/*
 * Robolectric tests that open the device settings hub for a camera bound to the cloud, tap a row,
 * start the page it opens and toggle that page's switch. The tests then check the result in the
 * in-process cloud server or the device service. A second visit through the hub then shows the
 * stored state. camera() signs a fresh account in, sets the device's reported abilities and binds
 * it. openFromHub can first wait for the row's right-hand text, which the hub fills in
 * asynchronously.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static app.sdk.ScreensForTests.settingsHub;
import static app.sdk.ScreensForTests.nextStarted;
import static app.sdk.ScreensForTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.firealarm.FireAlarmActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonItemView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import res.IdRes2;
import sdk.AppContext;

/** Alarm and detection settings of a cloud camera, opened from the settings hub's rows. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDetectionSettingsTest {

    /** A camera of the given type and abilities bound to a fresh account, as the hub gets it from the device list. */
    private static Device camera(String user, String sn, int type, String abilities) throws Exception {
        CloudAccountForTests.signIn(user, "Alarm1234");
        CloudAccountForTests.deviceReports(sn, abilities);
        // The bound record is converted to the Device entity that the hub's intent carries.
        return CloudAccountForTests.bind(sn, "Yard", type, 1).toDevice();
    }

    /** Opens the hub as HomeFragment does, taps the row and returns the page it starts. */
    private static Intent openFromHub(Device device, int row, String rowShows) throws InterruptedException {
        DeviceFunctionCombineActivity hub = settingsHub(device);
        // With no expected text the row is tapped at once, without waiting for the hub's reading.
        if (rowShows != null) {
            CommonItemView item = hub.findViewById(row);
            // String.valueOf turns a null or CharSequence right content into a String, so the
            // comparison never throws on null.
            await(() -> rowShows.equals(String.valueOf(item.getRightContent())));
        }
        hub.findViewById(row).performClick();
        return nextStarted(hub);
    }

    /** The switch of a settings row, as the user taps it. */
    private static void tapSwitch(CommonItemView item) {
        // Relies on the switch being the fourth child of CommonItemView.
        item.getChildAt(3).performClick();
    }

    @Test
    public void motionAlarmSwitchedOnIsStoredInTheCloudAndShownOnReopen() throws Exception {
        Device device = camera("motion@example.com", "CLOUDSN0501", 9, "AlarmMD,MDS,motionDetect");
        Intent open = openFromHub(device, IdRes2.device_function_area_setting, null);
        assertEquals(DefenceSettingActivity.class.getName(), open.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(DefenceSettingActivity.class, open).setup().get();
        CommonItemView motion = page.findViewById(IdRes2.device_function_motion_layout);
        // The switch becomes visible once the page has loaded the alarm state.
        await(() -> motion.getChildAt(3).getVisibility() == android.view.View.VISIBLE);
        assertFalse(motion.getSwitchOpen());

        tapSwitch(motion);
        await(motion::getSwitchOpen);
        // Turning the switch on adds motionDetect to channel 0's alarms on the cloud server.
        assertTrue(CloudServer.instance().getDevice("CLOUDSN0501").channelAlarms.get(0).contains("motionDetect"));

        // A page opened anew reads the state from the cloud, not from the first page.
        Activity reopened = Robolectric.buildActivity(DefenceSettingActivity.class,
                openFromHub(device, IdRes2.device_function_area_setting, null)).setup().get();
        CommonItemView again = reopened.findViewById(IdRes2.device_function_motion_layout);
        await(() -> again.getChildAt(3).getVisibility() == android.view.View.VISIBLE);
        assertTrue(again.getSwitchOpen());
    }

    @Test
    public void fireAlarmReadByTheHubIsSwitchedOnTheCamera() throws Exception {
        Device device = camera("fire@example.com", "STANDINNVR0001", 0, "AIFIRECONTROL");
        // The hub reads the fire alarm on the DCloud platform only (a country served by it, as the country screen sets).
        AppContext.getAppProvider().setPlatformType(101);
        // Waiting for the fire row to show the "close" label proves the hub has read the alarm
        // state before the tap.
        String off = RuntimeEnvironment.getApplication().getString(res.StringRes.common_button_close);
        Intent open = openFromHub(device, IdRes2.device_function_fire_alarm, off);
        assertEquals(FireAlarmActivity.class.getName(), open.getComponent().getClassName());
        // The hub passes its reading in this extra. With a default of true, a false result shows
        // it was set to off.
        assertFalse(open.getBooleanExtra("fire_alarm_state", true));
        Activity page = Robolectric.buildActivity(FireAlarmActivity.class, open).setup().get();
        CommonItemView fire = page.findViewById(IdRes2.fire_alarm_item_view);
        // Running the looper lets the page's setup work finish before the switch is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fire.getSwitchOpen());

        tapSwitch(fire);
        await(fire::getSwitchOpen);
        // The fire-control ability on channel 0 of the device is now enabled.
        assertTrue(AppContext.getDeviceService().queryAbilityEnable("STANDINNVR0001", "0", "aiFireControl", 1000));

        String on = RuntimeEnvironment.getApplication().getString(res.StringRes.common_button_open);
        Intent again = openFromHub(device, IdRes2.device_function_fire_alarm, on);
        // With a default of false, true shows the hub read the new state and passed it on.
        assertTrue(again.getBooleanExtra("fire_alarm_state", false));
    }
}
