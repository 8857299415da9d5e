/*
 * Opens the motion-area editor for the first normal channel of a four-channel recorder, inverts
 * the grid of marked cells, saves it, and reopens the editor to check that the grid read back is
 * the inverted one. open builds the activity from the same extras each time and waits until the
 * grid has loaded. marked counts the set cells so the grid before and after can be compared by
 * count.
 */
package com.mm.android.playmodule.p_areadetect;

import static app.sdk.ScreensForTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.playmodule.views.NewMotionAreaView;
import com.mm.android.playphone.preview.camera.PreviewFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import resources.IdRes2;

/** Motion areas of a recorder's channel, opened as the device's defence settings open it: edited and saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class DetectAreaActivityTest {

    /**
     * The null motionDetect extra is cast to Serializable because a bare null would make the
     * putExtra call ambiguous between its many overloads.
     */
    private static DetectAreaActivity open(int channelId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetectAreaActivity.class)
                .putExtra("channel_id", channelId).putExtra("is_from_new_area_detect", true)
                .putExtra("motionDetect", (java.io.Serializable) null);
        DetectAreaActivity page = Robolectric.buildActivity(DetectAreaActivity.class, intent).setup().get();
        // the region is read from the device on a worker thread
        await(() -> ((NewMotionAreaView) page.findViewById(IdRes2.new_motion_areaView)).getAreas().length > 0);
        return page;
    }

    /**
     * Counts the non-zero bytes across all rows. For example, rows {1,0,1} and {0,0,0} give 2.
     * Each row is iterated on its own, so rows of different lengths are counted correctly.
     */
    private static int marked(byte[][] grid) {
        int n = 0;
        for (byte[] row : grid) for (byte b : row) n += b != 0 ? 1 : 0;
        return n;
    }

    @Test
    public void reversedAreasAreSavedToTheDeviceAndReadBack() throws Exception {
        PreviewFragmentTest.onWifi();
        Device d = PreviewFragmentTest.addRecorder(4);
        int channelId = ChannelManager.instance().getNormalChannelsByDid(d.getId()).get(0).getId();

        DetectAreaActivity page = open(channelId);
        NewMotionAreaView areas = page.findViewById(IdRes2.new_motion_areaView);
        int before = marked(areas.getAreas());
        // Assumes a rectangular grid, using the row count times the first row's length. For
        // example, 18 rows of 22 give 396 cells.
        int cells = areas.getAreas().length * areas.getAreas()[0].length;
        page.findViewById(IdRes2.motion_reverse).performClick();
        // Reversing flips every cell, so the marked count becomes the old unmarked count. For
        // example, with 396 cells and 100 marked before, 296 are marked after.
        assertEquals(cells - before, marked(areas.getAreas()));
        page.findViewById(IdRes2.motion_area_setting_save_btn).performClick();
        String saved = page.getString(resources.StringRes.motion_area_save_succeed);
        // Saving completes off the main thread, so the test polls for the success toast before
        // asserting its text.
        await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());

        // A new activity reads the region from the device again, so a matching count shows that
        // the inverted grid was stored there and not only kept in the first view.
        NewMotionAreaView again = open(channelId).findViewById(IdRes2.new_motion_areaView);
        assertEquals(cells - before, marked(again.getAreas()));
        // Rules out an empty grid, where both count checks would pass trivially with zero.
        assertTrue(cells > 0);
    }
}
