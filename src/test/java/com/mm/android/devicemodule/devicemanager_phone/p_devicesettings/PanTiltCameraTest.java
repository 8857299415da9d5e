/*
 * Binds the pan-tilt camera to a new account and checks what its screens show from what the camera
 * reports. The hub is opened through ScreensForTests.settingsHub and must show the wide dynamic
 * and auto tracking rows. The searchlight page is then built from the intent that the hub's
 * searchlight row starts.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static app.sdk.ScreensForTests.openFromHub;
import static app.sdk.ScreensForTests.settingsHub;
import static app.sdk.ScreensForTests.waitUntil;
import static app.sdk.ScreensForTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import app.sdk.CloudAccountForTests;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonItemView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import res.IdRes2;
import res.StringRes;

/** The pan-tilt camera of the stand-in LAN (STANDINIPC0010), bound as found. */
@RunWith(RobolectricTestRunner.class)
public class PanTiltCameraTest {

    /** It reports itself as type 21 with its abilities, so its rows show; its search light offers a cold light beside the warm one. */
    @Test
    public void boundCameraShowsItsRowsAndSearchLightColours() throws Exception {
        CloudAccountForTests.signIn("pantilt@example.com", "Camera1234");
        // Both type and channel count are passed as 0, so the rows that show come from the
        // camera's own report.
        Device camera = CloudAccountForTests.bind("STANDINIPC0010", "Drive", 0, 0).toDevice();
        DeviceFunctionCombineActivity hub = settingsHub(camera);
        assertEquals(View.VISIBLE, hub.findViewById(IdRes2.device_function_wide_dynamic).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(IdRes2.device_function_auto_tracking).getVisibility());

        // openFromHub gives the intent started by the hub's searchlight row, and Robolectric
        // builds the page from it.
        SearchlightConfigActivity light = Robolectric.buildActivity(SearchlightConfigActivity.class,
                openFromHub(camera, IdRes2.device_function_searchlight_setting)).setup().get();
        CommonItemView colour = light.findViewById(R.id.color_temp_common_item);
        // The colour row fills in asynchronously, so the test waits for it to read warm before
        // clicking; String.valueOf also copes with a right content that is still null.
        waitUntil(() -> light.getString(StringRes.device_function_temp_warm).equals(String.valueOf(colour.getRightContent())));
        colour.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // withText searches the dialog's whole view tree, so the cold choice only has to appear
        // somewhere in the dialog.
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), light.getString(StringRes.device_function_temp_cold)));
    }
}
