/*
 * Runs the account-import page inside AddDeviceActivity under Robolectric and drives one page
 * through three logins in order: with empty fields, with an account the DdnsAccountServer does not
 * hold, and with one registered on it just before. The final checks read the dss_config
 * preferences and the DeviceManager records that the successful login leaves behind, so the
 * registration must come after the failed attempt for that attempt to fail.
 */
package com.mm.android.deviceaddphone.p_cloudImport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.direct.EasyViewerPro.R;
import app.res.IdRes2;
import app.sdk.ScreensForTests;
import com.cloud.server.DdnsAccountServer;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Add way 103: a portal account is asked for; an empty or unknown one is refused, a known one's devices are imported. */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceImportFragmentTest {

    @Test
    public void accountsDevicesAreImportedAndAWrongOrEmptyAccountIsRefused() throws Exception {
        // Add way 103 makes the activity open on the import page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 103);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        // Idling lets the fragment transaction commit; without it findFragmentById can return
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment importPage = activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
        SharedPreferences config = activity.getSharedPreferences("dss_config", Context.MODE_PRIVATE);

        importPage.getView().findViewById(IdRes2.ddns_login).performClick();
        assertEquals(activity.getString(R.string.cloud_disk_account_null), ShadowToast.getTextOfLatestToast());
        // A refused login must write nothing to the preferences the successful one fills.
        assertNull(config.getString("ddnsName", null));

        // an account the portal doesn't know: the page says so and stays
        ((EditText) importPage.getView().findViewById(IdRes2.ddns_username)).setText("nobody");
        ((EditText) importPage.getView().findViewById(IdRes2.ddns_password)).setText("Portal#123");
        importPage.getView().findViewById(IdRes2.ddns_login).performClick();
        // The portal's answer comes asynchronously, so the tip is polled for rather than read
        // right after the click.
        ScreensForTests.waitUntil(() -> importPage.getView().findViewById(IdRes2.ddns_login_error_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, importPage.getView().findViewById(IdRes2.ddns_login_error_tip).getVisibility());

        // the account's devices are imported and the page closes
        DdnsAccountServer.instance().register(4, "portal.user", "Portal#123");
        DdnsAccountServer.instance().addDevice(4, "portal.user", "Portal NVR", "127.0.0.1", 37777, "admin", "admin123", 4);
        ((EditText) importPage.getView().findViewById(IdRes2.ddns_username)).setText(" portal.user ");
        importPage.getView().findViewById(IdRes2.ddns_login).performClick();
        // Success closes the activity, which is what the wait detects.
        ScreensForTests.waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("portal.user", config.getString("ddnsName", null));
        assertEquals("Portal#123", config.getString("ddnsPassword", null));
        assertTrue(DeviceManager.instance().isNameExist("Portal NVR", 0));
    }
}
