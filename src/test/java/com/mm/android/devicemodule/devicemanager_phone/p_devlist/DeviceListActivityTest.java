package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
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
        Device device = new Device();
        device.setDeviceName("Recorder");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setChannelCount(4);
        DeviceManager.instance().insertCloudDevice(device, "Channel ", "Out ");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra("source", "playback").putExtra("type", "singleopen");
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.device_show_list);
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Recorder", ((com.mm.android.mobilecommon.entity.ListElement) list.getAdapter().getItem(0)).getName());
    }
}
