/*
 * Renames a bound cloud device on its name screen and checks three places: the screen result, the
 * cloud's record and the app's local device table. A whitespace-only name is checked first and
 * must leave everything unchanged. The valid rename is then followed by reopening the screen from
 * the table's entity, which shows that the stored entity carries the new name.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import sdk.AppContext;

/** Renaming a cloud device from its edit screen: the cloud and the app's table get the new name; a blank name is refused. */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceNameActivityTest {

    /**
     * Builds the name screen the way its callers open it, with the device entity as the "device"
     * extra.
     */
    private CloudDeviceNameActivity start(DeviceEntity entity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDeviceNameActivity.class).putExtra("device", entity);
        return Robolectric.buildActivity(CloudDeviceNameActivity.class, intent).setup().get();
    }

    @Test
    public void aBlankNameIsRefusedAndARenameReachesTheCloudAndTheDeviceTable() throws Exception {
        CloudAccountForTests.signIn("rename@example.com", "Rename12");
        DeviceEntity entity = CloudAccountForTests.bind("CLOUDSN0002", "Old name", 0, 1);
        CloudDeviceNameActivity activity = start(entity);
        EditText name = activity.findViewById(R.id.name_text);
        assertEquals("Old name", name.getText().toString());
        // Three spaces count as a blank name, so the screen must refuse them just like an empty
        // field.
        name.setText("   ");
        activity.findViewById(R.id.title_right_text).performClick();
        // Idling the main looper runs any posted work from the tap before the screen's state and
        // the toast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.dev_msg_name_null), ShadowToast.getTextOfLatestToast());
        // The refused name never reached the cloud record.
        assertEquals("Old name", CloudServer.instance().getDevice("CLOUDSN0002").name);

        name.setText("Porch");
        activity.findViewById(R.id.title_right_text).performClick();
        // The accepted rename finishes asynchronously, so the test waits for finish before reading
        // the result.
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new name travels back to the caller as the "deviceName" extra of an OK result.
        assertEquals("Porch", shadowOf(activity).getResultIntent().getStringExtra("deviceName"));
        assertEquals("Porch", CloudServer.instance().getDevice("CLOUDSN0002").name);
        // The local table, looked up for the signed-in user, also holds the new name.
        assertEquals("Porch", DeviceDao.getInstance(activity, AppContext.getAccountProvider().getUsername(3))
                .getDeviceBySN("CLOUDSN0002").getDeviceName());

        // Opening the screen again from the table's entity shows "Porch", so that entity itself
        // carries the rename.
        CloudDeviceNameActivity again = start(DeviceDao.getInstance(activity, AppContext.getAccountProvider().getUsername(3))
                .getDeviceBySN("CLOUDSN0002"));
        assertEquals("Porch", ((EditText) again.findViewById(R.id.name_text)).getText().toString());
    }
}
