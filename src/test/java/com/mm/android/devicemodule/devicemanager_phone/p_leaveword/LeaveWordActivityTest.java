package com.mm.android.devicemodule.devicemanager_phone.p_leaveword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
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
        Device device = new Device();
        device.setDeviceName("Door");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setChannelCount(4);
        DeviceManager.instance().addDevice(device);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveWordActivity.class)
                .putExtra("deviceId", device.getId()).putExtra("channelId", 0);
        LeaveWordActivity<?> activity = Robolectric.buildActivity(LeaveWordActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_list);
        for (int i = 0; i < 250 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(grid.getAdapter().getItemCount() > 1);
        assertEquals(View.GONE, activity.findViewById(R.id.no_device_tip).getVisibility());
    }
}
