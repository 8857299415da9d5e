package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import app.sdk.StandInDevicesForTests;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.db.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The playback device picker started by its extras lists the stored recorder. */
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
    }
}
