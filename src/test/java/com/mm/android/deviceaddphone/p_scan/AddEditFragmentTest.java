/*
 * Covers add way 100 from the scan page to the SN page and on to the details page. A scanned code
 * fills in the SN and the device type, and a short or empty SN is refused with its own toast while
 * the SN page stays open. Leaving to the scan page and coming back keeps the add-by-serial flow. A
 * recorder that the LAN reports as online then leads to its details with its SN filled in.
 * `waitFor` is public and static because BindStateTest polls pages with it too.
 */
package com.mm.android.deviceaddphone.p_scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import androidx.fragment.app.Fragment;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.direct.EasyViewerPro.R;
import app.data.DeviceAddManager;
import app.res.IdRes2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Add way 100: the scan screen, then the SN screen with a scanned code or a typed SN. */
@RunWith(RobolectricTestRunner.class)
public class AddEditFragmentTest {

    /**
     * Idles the main looper first, so fragment changes from the last click are committed before
     * the lookup.
     */
    private static Fragment top(AddDeviceActivity<?> activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
    }

    @Test
    public void scannedCodeFillsTheSnAndAShortOrEmptySnIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        Fragment scan = top(activity);
        assertTrue(scan instanceof AddScanFragment);

        // The manual-entry button opens the SN page without a camera scan.
        scan.getView().findViewById(R.id.scan_manual).performClick();
        AddEditFragment<?> edit = (AddEditFragment<?>) top(activity);
        // showMessage is given the scan text directly; the page must take the SN field out into
        // the edit box and the DT field into the session's device type.
        edit.showMessage("{SN:4K0123PAZ0A1B2C,DT:IPC-HFW1230S,SC:k9Lm}");
        EditText sn = edit.getView().findViewById(R.id.add_edit_sn);
        assertEquals("4K0123PAZ0A1B2C", sn.getText().toString());
        assertEquals("IPC-HFW1230S", DeviceAddManager.getSession().getDeviceType());

        // A seven-character SN is refused as not existing, not as empty, so length and emptiness
        // give different toasts.
        sn.setText("1234567");
        edit.getView().findViewById(R.id.add_edit_next).performClick();
        assertEquals(activity.getString(R.string.device_sn_not_exist), ShadowToast.getTextOfLatestToast());
        sn.setText("");
        edit.getView().findViewById(R.id.add_edit_next).performClick();
        assertEquals(activity.getString(R.string.dev_msg_sn_null), ShadowToast.getTextOfLatestToast());
        // After both refusals the SN page must still be on top.
        assertTrue(top(activity) instanceof AddEditFragment);
        // back to the scan page and in again: still an add by serial
        activity.onBackPressed();
        // Re-entering through the scan page's manual button gives a new SN page, so the views are
        // looked up again.
        top(activity).getView().findViewById(R.id.scan_manual).performClick();
        edit = (AddEditFragment<?>) top(activity);
        sn = edit.getView().findViewById(R.id.add_edit_sn);

        // the recorder of the stand-in LAN is online: on to its details, its SN filled in
        sn.setText("STANDINNVR0001");
        // This SN belongs to a device the LAN reports as online, so the press leads on to the
        // details page; the check runs in the background, hence `waitFor`.
        edit.getView().findViewById(R.id.add_edit_next).performClick();
        Fragment detail = waitFor(activity, DeviceDetailFragment.class);
        assertEquals("STANDINNVR0001", DeviceAddManager.getSession().getDeviceSn());
        // The SN must reach both the session and the details page's SN field.
        assertEquals("STANDINNVR0001", ((TextView) detail.getView().findViewById(IdRes2.device_edit_sn)).getText().toString());
    }

    /**
     * Polls up to 1000 times at 20 ms intervals, about 20 s, idling the looper through `top` on
     * each check, and fails with the page actually shown.
     */
    public static Fragment waitFor(AddDeviceActivity<?> activity, Class<?> screen) {
        for (int i = 0; i < 1000 && !screen.isInstance(top(activity)); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is rethrown as an AssertionError so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
        Fragment shown = top(activity);
        assertTrue(String.valueOf(shown), screen.isInstance(shown));
        return shown;
    }
}
