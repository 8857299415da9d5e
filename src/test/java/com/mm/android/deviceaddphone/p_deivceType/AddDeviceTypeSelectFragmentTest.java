/*
 * Opens the type grid in AddDeviceActivity, checks that each tile bound after a forced layout has
 * a label, then follows two tiles in the same activity. Position 1, the recorder, must set the
 * session's device type and show DeviceDetailFragment. After going back, position 3, the access
 * controller, is filled in and saved, and the stored record is read back from DeviceManager to
 * check its type.
 */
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

/** Add way 101: the type grid; a recorder goes on to the device details, an access controller is saved as one. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTypeSelectFragmentTest {

    @Test
    public void tappedRecorderTypeOpensTheDeviceDetails() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 101);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment select = activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
        RecyclerView grid = select.getView().findViewById(IdRes2.add_select_type_rv);
        // The grid binds no view holders until it is measured and laid out; without this
        // findViewHolderForAdapterPosition returns null and the loop below fails.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // The tile indexes used below, 1 and 3, depend on this order; the count guards against a
        // shorter list.
        assertTrue(grid.getAdapter().getItemCount() >= 6);
        // Every tile, bound in the 1080 by 1920 area laid out above, must show a label; an empty
        // one fails with its index in the message.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            android.view.View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            assertTrue("tile " + i + " blank", ((android.widget.TextView) tile.findViewById(IdRes2.type_text)).getText().length() > 0);
        }
        android.view.View recorder = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(activity.getString(app.res.StringRes.device_type_dvr),
                ((android.widget.TextView) recorder.findViewById(IdRes2.type_text)).getText().toString());
        recorder.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The tap both records the chosen category in the shared session and replaces the grid
        // with the details page.
        assertEquals(DeviceAddManager.CATEGORY_NVR_DEVICES, DeviceAddManager.getSession().getDeviceType());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout) instanceof DeviceDetailFragment);

        // back on the grid, an access controller saved by its address is stored as one (type 4), not as a camera
        activity.onBackPressed();
        // Idling runs the back-stack pop before the frame is read again.
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is looked up again from the fragment now in the frame, since the page shown
        // after going back may carry a new view, which is laid out afresh for the same reason as
        // above.
        grid = activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout).getView().findViewById(IdRes2.add_select_type_rv);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        android.view.View access = grid.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(activity.getString(app.res.StringRes.device_type_door_access),
                ((android.widget.TextView) access.findViewById(IdRes2.type_text)).getText().toString());
        access.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View detail = activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout).getView();
        ((android.widget.EditText) detail.findViewById(IdRes2.device_edit_name)).setText("Front gate");
        ((android.widget.EditText) detail.findViewById(IdRes2.device_edit_address)).setText("127.0.0.1");
        ((android.widget.EditText) detail.findViewById(IdRes2.device_edit_password)).setText("admin123");
        // The title's right-hand text is the save action; the activity finishes once the device is
        // stored.
        detail.findViewById(IdRes2.title_right_text).performClick();
        app.sdk.ScreensForTests.await(activity::isFinishing);
        com.mm.android.mobilecommon.entity.db.Device saved = com.mm.android.mobilecommon.cloud.db.DeviceManager.instance()
                .getAllDeviceNoDecrypt99().stream().filter(d -> "Front gate".equals(d.getDeviceName())).findFirst().get();
        // The record is deleted before the assertion, so the stored device is gone even when the
        // type check fails.
        com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().delDeviceById(saved.getId());
        assertEquals(4, saved.getType());
    }
}
