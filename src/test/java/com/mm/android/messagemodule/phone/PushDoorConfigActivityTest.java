/*
 * Opens a door station's push page through the push provider. Turning the switch on and saving
 * subscribes this phone, so the stored device shows subscribe 1. Reopening and turning it off
 * cancels the subscription without Save and closes the page, leaving 0. For an id missing from
 * DeviceManager, saving leaves the page open.
 */
package com.mm.android.messagemodule.phone;

import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import app.sdk.StandInDevicesForTests;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import resourceids.IdRes2;
import sdk.AppContext;

/** A door station's push setting, opened through the push provider: turning it on subscribes this phone on the device. */
@RunWith(RobolectricTestRunner.class)
public class PushDoorConfigActivityTest {
    /**
     * The message center test's afterEach runs after each test here, as it does in the other push
     * tests.
     */
    @org.junit.After
    public void tearDown() throws Exception {
        com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.afterEach();
    }

    @Test
    public void turningPushOnAndSavingSubscribesThePhoneOnTheDoorStation() throws Exception {
        // The door device is added with one channel.
        DoorDevice door = StandInDevicesForTests.add(new DoorDevice(), "Front door", 1, 1);
        @SuppressWarnings("unchecked")
        Class<PushDoorConfigActivity> type = AppContext.getAlarmPushProvider().getDoorAlarmActivity();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("deviceId", door.getId());
        PushDoorConfigActivity screen = Robolectric.buildActivity(type, intent).setup().get();

        screen.findViewById(IdRes2.push_config_enable_img).performClick();
        screen.findViewById(IdRes2.title_right_text).performClick();
        await("subscribed and closed", screen::isFinishing);
        // Subscribe 1 is read from the device store, not from the page.
        assertEquals(1, ((DoorDevice) DeviceManager.instance().getDeviceByID(door.getId())).getSubscribe());

        // Opened again, the switch is on; turning it off (Save then hides) cancels the push on the device.
        PushDoorConfigActivity again = Robolectric.buildActivity(type, intent).setup().get();
        // Turning the switch off cancels on the device and closes the page by itself, since Save
        // is hidden then.
        again.findViewById(IdRes2.push_config_enable_img).performClick();
        await("cancelled and closed", again::isFinishing);
        assertEquals(0, ((DoorDevice) DeviceManager.instance().getDeviceByID(door.getId())).getSubscribe());
    }

    @Test
    public void anUnknownDeviceIsNotSaved() {
        // No stored device has this id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushDoorConfigActivity.class).putExtra("deviceId", 424242);
        PushDoorConfigActivity screen = Robolectric.buildActivity(PushDoorConfigActivity.class, intent).setup().get();
        screen.findViewById(IdRes2.push_config_enable_img).performClick();
        screen.findViewById(IdRes2.title_right_text).performClick();
        // Without a stored device the save neither subscribes nor closes the page.
        assertFalse(screen.isFinishing());
    }
}
