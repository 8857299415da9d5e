package com.mm.android.deviceaddphone.p_deivceType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import app.data.DeviceAddManager;
import app.res.IdRes2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Add way 101: the type grid; a recorder goes on to the device details. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTypeSelectFragmentTest {

    @Test
    public void tappedRecorderTypeOpensTheDeviceDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 101);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment select = activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
        RecyclerView grid = select.getView().findViewById(IdRes2.add_select_type_rv);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertTrue(grid.getAdapter().getItemCount() >= 6);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            android.view.View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            assertTrue("tile " + i + " blank", ((android.widget.TextView) tile.findViewById(IdRes2.type_text)).getText().length() > 0);
        }
        android.view.View recorder = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(activity.getString(app.res.StringRes.device_type_dvr),
                ((android.widget.TextView) recorder.findViewById(IdRes2.type_text)).getText().toString());
        recorder.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DeviceAddManager.CATEGORY_NVR_DEVICES, DeviceAddManager.getSession().getDeviceType());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout) instanceof DeviceDetailFragment);
    }
}
