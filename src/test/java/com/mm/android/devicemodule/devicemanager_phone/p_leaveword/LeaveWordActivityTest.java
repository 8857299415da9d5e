/*
 * Checks that LeaveWordActivity, opened for a device added through the test device helper on
 * channel 0, fills its grid with that device's visitor messages and hides the no-device tip.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_leaveword;

import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.sdk.StandInDevicesForTests;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.db.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The visitor messages a local door station keeps are shown in the leave-word grid. */
@RunWith(RobolectricTestRunner.class)
public class LeaveWordActivityTest {

    @Test
    public void messagesOfTheLocalDeviceFillTheGrid() throws Exception {
        // The id that add() assigns is passed as deviceId, so the device must be added before the
        // intent is built.
        Device device = StandInDevicesForTests.add(new Device(), "Door", 0, 4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveWordActivity.class)
                .putExtra("deviceId", device.getId()).putExtra("channelId", 0);
        // setup() runs create, start and resume, so loading has begun before the wait.
        LeaveWordActivity<?> activity = Robolectric.buildActivity(LeaveWordActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_list);
        // The wait ends at the first non-empty count, and the next check then needs at least two
        // items.
        waitUntil(() -> grid.getAdapter().getItemCount() != 0);
        assertTrue(grid.getAdapter().getItemCount() > 1);
        assertEquals(View.GONE, activity.findViewById(R.id.no_device_tip).getVisibility());
    }
}
