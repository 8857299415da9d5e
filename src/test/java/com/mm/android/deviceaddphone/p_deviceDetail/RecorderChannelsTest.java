/*
 * Runs the add-device activity in Robolectric with add way 101, picks the recorder tile, fills in
 * the address form and saves it. It then checks that four channels reached the device table, the
 * channel table and the preview that follows. The `top` and `await` helpers pump the main looper
 * and poll, because the login and the save finish off the main thread and only end with the
 * activity finishing. Order matters: the queue of started activities is emptied before the save,
 * so the first start read afterwards is the preview.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.res.IdRes2;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A recorder saved by its address (add way 101, recorder type) keeps the channels its login reports. */
@RunWith(RobolectricTestRunner.class)
public class RecorderChannelsTest {

    /**
     * Delegates the polling to the shared test helper; the supplier is re-evaluated until it is
     * true or the helper gives up.
     */
    private static void await(BooleanSupplier done) throws Exception {
        app.sdk.ScreensForTests.await(done); // about 20 s; fails with the toast shown
    }

    /**
     * Idling the main looper first commits any pending fragment transaction, so the lookup sees
     * the page just navigated to and not the one before it.
     */
    private static Fragment top(AddDeviceActivity<?> activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
    }

    @Test
    public void aFourChannelRecorderAddedByAddressIsStoredAndPreviewedWithItsFourChannels() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 101);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        RecyclerView grid = top(activity).getView().findViewById(IdRes2.add_select_type_rv);
        // A RecyclerView binds no view holders until it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition(1) returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick(); // recorder
        // The tile click replaces the page in the same container, so re-reading `top` after the
        // click must give the details page.
        Fragment detail = top(activity);
        assertTrue(detail instanceof DeviceDetailFragment);

        ((EditText) detail.getView().findViewById(IdRes2.device_edit_name)).setText("Back office");
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_address)).setText("127.0.0.1");
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_port)).setText("37777");
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_user_name)).setText("admin");
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_password)).setText("admin123");
        // Each getNextStartedActivity call removes one recorded start, so the empty loop drains
        // the queue until it returns null.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts (permission requests)
        }
        // The title bar's right-hand text acts as the save button; it starts the login and save
        // that `await` then waits on.
        detail.getView().findViewById(IdRes2.title_right_text).performClick();
        // Finishing the activity is the only completion signal used: if the login fails the
        // activity stays open, and `await` times out.
        await(activity::isFinishing);

        // findFirst().get() throws if no device named "Back office" was stored, failing before any
        // count is compared.
        Device saved = DeviceManager.instance().getAllDeviceNoDecrypt99().stream()
                .filter(d -> "Back office".equals(d.getDeviceName())).findFirst().get();
        // Both the stored channel count and the number of normal channel rows for the device's id
        // must be 4, so one of them being filled is not enough.
        assertEquals(4, saved.getChannelCount());
        assertEquals(4, ChannelManager.instance().getNormalChannelsByDid(saved.getId()).size());
        // the adding ends in the preview of all four channels
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(preview);
        Bundle params = preview.getBundleExtra("index_params");
        // The id list is read from the "index_params" bundle when present, or else straight from
        // the extras; one id per channel gives 4.
        assertEquals(4, (params != null ? params : preview.getExtras()).getIntegerArrayList("gIds").size());
    }
}
