package com.mm.android.deviceaddphone.p_cloudImport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.direct.EasyViewerPro.R;
import app.res.IdRes2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Add way 103: a portal account is asked for; an empty one is refused, a given one is kept for the import. */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceImportFragmentTest {

    @Test
    public void accountIsKeptForTheImportAndAnEmptyOneIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 103);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment importPage = activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
        SharedPreferences config = activity.getSharedPreferences("dss_config", Context.MODE_PRIVATE);

        importPage.getView().findViewById(IdRes2.ddns_login).performClick();
        assertEquals(activity.getString(R.string.cloud_disk_account_null), ShadowToast.getTextOfLatestToast());
        assertNull(config.getString("ddnsName", null));

        ((EditText) importPage.getView().findViewById(IdRes2.ddns_username)).setText(" portal.user ");
        ((EditText) importPage.getView().findViewById(IdRes2.ddns_password)).setText("Portal#123");
        importPage.getView().findViewById(IdRes2.ddns_login).performClick();
        assertEquals("portal.user", config.getString("ddnsName", null));
        assertEquals("Portal#123", config.getString("ddnsPassword", null));
    }
}
