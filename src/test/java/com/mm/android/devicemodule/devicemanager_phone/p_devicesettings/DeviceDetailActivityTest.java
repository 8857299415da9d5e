/*
 * Checks that a local device's edit page refuses bad input and saves good input, driven through
 * the settings hub. A device with four channels is inserted and read back, and its channel lists
 * are filled the way Home fills them. The hub is opened and its edit button is tapped, and
 * DeviceDetailActivity is built from the intent the hub starts. A blank name and a port of 70000
 * must each leave the page open and the stored device unchanged. A valid save must finish with
 * RESULT_OK and write the name, port and password. The hub must then show the new name, and a
 * reopened page must show the saved port.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import app.sdk.ScreensForTests;
import app.sdk.StandInDevicesForTests;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Editing a local device from its settings hub: a blank name or a bad port is refused; a save reaches the device table and the hub. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {

    @Test
    public void badValuesAreRefusedAndASaveIsStored() {
        // The device is inserted, then read back by id, so the hub gets the stored row and not the
        // object built here.
        Device device = StandInDevicesForTests.insert(new Device(), "Recorder", 0, 4);
        Device shown = DeviceManager.instance().getDeviceByID(device.getId());
        new app.device.task.HomeModel().fillChannelLists(java.util.Collections.singletonList(shown)); // as Home hands it over
        DeviceFunctionCombineActivity hub = ScreensForTests.settingsHub(shown);
        // a device added by address has no cloud serial to restart by: the restart row stays hidden
        assertEquals(android.view.View.GONE, hub.findViewById(R.id.device_function_restart).getVisibility());
        hub.findViewById(R.id.edit_btn).performClick();
        // This one intent is used three times below: to build the edit page, to return its result
        // to the hub, and to reopen the page.
        Intent intent = shadowOf(hub).getNextStartedActivity();
        DeviceDetailActivity activity = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.local_device_edit_name);
        EditText port = activity.findViewById(R.id.local_device_edit_port);
        assertEquals("Recorder", name.getText().toString());
        // Both refusals show this same text, so the toast alone can't tell them apart; the
        // unchanged stored name after both shows that neither save wrote anything.
        String refused = activity.getString(R.string.common_msg_save_cfg_failed);

        // A name of spaces only counts as blank, so it is refused like an empty one.
        name.setText("  ");
        activity.findViewById(R.id.title_right_text).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        name.setText("Shop");
        // 70000 is above 65535, the largest TCP port number.
        port.setText("70000");
        activity.findViewById(R.id.title_right_text).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("Recorder", DeviceManager.instance().getDeviceByID(device.getId()).getDeviceName());

        // The password is set as well, so the one good save also shows that the password is
        // stored.
        port.setText("37778");
        ((EditText) activity.findViewById(R.id.local_device_edit_password)).setText("Secret99");
        activity.findViewById(R.id.title_right_text).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Device stored = DeviceManager.instance().getDeviceByID(device.getId());
        assertEquals("Shop", stored.getDeviceName());
        assertEquals("37778", stored.getPort());
        assertEquals("Secret99", stored.getPassWord());
        // Robolectric does not pass results between activities built separately, so the edit
        // page's result code and intent are handed to the hub here.
        shadowOf(hub).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("Shop", ((TextView) hub.findViewById(R.id.device_name)).getText().toString());
        // the recorder still has its four channels: the alarm row keeps the several-channel title
        assertEquals(hub.getString(R.string.function_sub_multi), ((TextView) hub.findViewById(R.id.device_function_subscribe_text)).getText().toString());

        // The same intent is reused with a "name" extra of the new name; the port field must still
        // read the saved 37778.
        DeviceDetailActivity again = Robolectric.buildActivity(DeviceDetailActivity.class, intent.putExtra("name", "Shop")).setup().get();
        assertEquals("37778", ((EditText) again.findViewById(R.id.local_device_edit_port)).getText().toString());
    }
}
