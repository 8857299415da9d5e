package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import app.sdk.StandInDevicesForTests;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.db.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device pickers started by their extras: playback lists the stored recorder, access the access controller, door the door station. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    @Test
    public void thePlaybackPickerListsTheStoredRecorder() throws Exception {
        StandInDevicesForTests.insert(new Device(), "Recorder", 0, 4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra("source", "playback").putExtra("type", "singleopen");
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.device_show_list);
        waitUntil(() -> list.getAdapter().getCount() >= 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Recorder", ((com.mm.android.mobilecommon.entity.ListElement) list.getAdapter().getItem(0)).getName());

        // the access page's picker (its title's list key) offers the access controllers alone
        StandInDevicesForTests.insert(new Device(), "Entrance", 4, 1);
        DeviceListActivity access = Robolectric.buildActivity(DeviceListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceListActivity.class).putExtra("source", "access").putExtra("type", "singleopen")).setup().get();
        ListView controllers = access.findViewById(R.id.device_show_list);
        waitUntil(() -> controllers.getAdapter().getCount() >= 1);
        assertEquals(1, controllers.getAdapter().getCount());
        assertEquals("Entrance", ((com.mm.android.mobilecommon.entity.ListElement) controllers.getAdapter().getItem(0)).getName());

        // the door page's picker offers the door stations
        StandInDevicesForTests.insert(new Device(), "Gate", 1, 1);
        DeviceListActivity door = Robolectric.buildActivity(DeviceListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceListActivity.class).putExtra("source", "door").putExtra("type", "singleopen")).setup().get();
        ListView stations = door.findViewById(R.id.device_show_list);
        waitUntil(() -> stations.getAdapter().getCount() >= 1);
        assertEquals("Gate", ((com.mm.android.mobilecommon.entity.ListElement) stations.getAdapter().getItem(0)).getName());
        // a single choice row has no tick key: its name still takes the row's width, and a tap on the
        // station opens its channel, whose tap answers the door page with that channel
        shadowOf(Looper.getMainLooper()).idle();
        View row = stations.getChildAt(0);
        assertTrue(row.findViewById(R.id.device_item_desc).getWidth() > 0);
        stations.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, stations.getAdapter().getCount());
        stations.performItemClick(stations.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(door).getResultCode());
        assertEquals(((com.mm.android.mobilecommon.entity.ListElement) stations.getAdapter().getItem(1)).getId(),
                shadowOf(door).getResultIntent().getIntExtra("channelId", -1));
    }
}
