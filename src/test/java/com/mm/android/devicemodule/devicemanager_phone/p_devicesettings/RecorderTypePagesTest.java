/*
 * Binds the recorder with neither type nor channel count given and checks that the screens still
 * treat it as a recorder. The hub must show the channel count row, and the edit page must show
 * four channels and the add-channel control.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static app.sdk.ScreensForTests.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import app.sdk.ScreensForTests;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceEditActivity2;
import com.mm.android.mobilecommon.entity.db.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import res.IdRes2;

/** The stand-in recorder bound with no type named by the binder: it reports the recorder type (3) and DHPenetrate itself. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTypePagesTest {

    @Test
    public void boundRecorderShowsItsChannelRowsAndLinkedChannels() throws Exception {
        CloudAccountForTests.signIn("rec3@example.com", "Recorder12");
        // Type 0 and count 0 leave both values to what the recorder reports.
        Device nvr = CloudAccountForTests.bind("STANDINNVR0001", "Shop", 0, 0).toDevice();
        DeviceFunctionCombineActivity hub = ScreensForTests.settingsHub(nvr);
        assertEquals(View.VISIBLE, hub.findViewById(IdRes2.device_channel_num_ll).getVisibility());
        hub.findViewById(IdRes2.edit_btn).performClick();
        CloudDeviceEditActivity2 edit = Robolectric.buildActivity(CloudDeviceEditActivity2.class,
                ScreensForTests.nextStarted(hub)).setup().get();
        TextView count = edit.findViewById(app.res2.IdRes2.link_channel_num);
        // The count text reads "(linked / total)", so the suffix checks only the total of 4,
        // whatever is linked.
        await(() -> count.getText().toString().endsWith("/ 4)")); // linked of the recorder's four channels
        assertEquals(View.VISIBLE, edit.findViewById(app.res2.IdRes2.add_channel).getVisibility());
    }
}
