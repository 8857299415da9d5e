/*
 * Works against the cloud server used in the test run, signed in as one account while another
 * account owns a different device. The SN page is checked four ways: an SN bound to the signed-in
 * account gives the "bound by self" toast, and one bound to the other account opens the page
 * naming that account. A free recorder first reports the tries left after a wrong password, then
 * is bound to the signed-in account with four channels. An unknown SN opens the offline tip, whose
 * "try again" goes on to the details once the SN is known to the cloud. `typeSn` reuses
 * AddEditFragmentTest.waitFor to reach the SN page before typing.
 */
package com.mm.android.deviceaddphone.p_scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.utils.MD5Helper;
import app.res.IdRes2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signed in, the typed SN is checked with the cloud: bound to me is refused, bound to another account opens whose it is, bound to nobody is bound to me, known to no device is offline. */
@RunWith(RobolectricTestRunner.class)
public class BindStateTest {

    /**
     * Waits for the SN page, types the SN and presses next; the outcome is checked by the caller.
     */
    private static void typeSn(AddDeviceActivity<?> activity, String sn) {
        AddEditFragment<?> edit = (AddEditFragment<?>) AddEditFragmentTest.waitFor(activity, AddEditFragment.class);
        ((EditText) edit.getView().findViewById(R.id.add_edit_sn)).setText(sn);
        edit.getView().findViewById(R.id.add_edit_next).performClick();
    }

    @Test
    public void snBoundByMeIsRefusedAndBoundByAnotherAccountOpensTheBoundByOtherPage() throws Exception {
        // The other account is registered with the MD5 of its password in lower-case hex, and then
        // owns its camera.
        CloudServer.instance().register("neighbour@example.com", MD5Helper.encodeToLowerCase("Other#123"), "neighbour@example.com", "");
        assertEquals(CloudServer.OK, CloudServer.instance().bindDevice("neighbour@example.com", "NEIGHBOURCAM01", "Their cam", "admin", "x", 0, 1));
        // Signing in and binding happen before the activity starts, so its first SN check already
        // sees this account and its device.
        CloudAccountForTests.signIn("owner@example.com", "Owner#123");
        CloudAccountForTests.bind("MYOWNCAM00001", "My cam", 0, 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        AddEditFragmentTest.waitFor(activity, AddScanFragment.class).getView().findViewById(R.id.scan_manual).performClick();

        typeSn(activity, "MYOWNCAM00001");
        // The bind check answers asynchronously, so this polls up to 1000 × 20 ms, idling the
        // looper each time, for the exact toast text.
        for (int i = 0; i < 1000 && !activity.getString(R.string.add_device_bound_by_self).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.add_device_bound_by_self), ShadowToast.getTextOfLatestToast());
        // After the refusal the SN page must still be shown.
        assertTrue(AddEditFragmentTest.waitFor(activity, AddEditFragment.class) instanceof AddEditFragment);

        typeSn(activity, "NEIGHBOURCAM01");
        Fragment other = AddEditFragmentTest.waitFor(activity, BindByOtherFragment.class);
        String shown = ((TextView) other.getView().findViewById(IdRes2.bind_text)).getText().toString();
        // The bound-by-other page must name the owning account's address in its text.
        assertTrue(shown, shown.contains("neighbour@example.com"));

        // bound to nobody: saved, it is bound to me with what it reports of itself (the recorder's four channels)
        AddDeviceActivity<?> again = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        AddEditFragmentTest.waitFor(again, AddScanFragment.class).getView().findViewById(R.id.scan_manual).performClick();
        typeSn(again, "STANDINNVR0001");
        Fragment detail = AddEditFragmentTest.waitFor(again, com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment.class);
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_name)).setText("Shop");
        // a wrong password first: the tries left before the device locks
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_password)).setText("wrongpass1");
        detail.getView().findViewById(IdRes2.title_right_text).performClick();
        // The expected text fills the format string with 4 and 4, the remaining tries this device
        // reports after one wrong login; the await checks that a dialog shows exactly this text.
        String left = String.format(again.getString(R.string.device_add_login_error_count), 4, 4);
        app.sdk.ScreensForTests.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && app.sdk.ScreensForTests.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), left) != null);
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_password)).setText("admin123");
        // The correct password is sent from the same details page, with the name already filled
        // in.
        detail.getView().findViewById(IdRes2.title_right_text).performClick();
        // bound, it goes on to its time zone step (the recorder takes its time zone as it is added)
        app.sdk.ScreensForTests.await(() -> CloudServer.instance().getDevice("STANDINNVR0001") != null);
        assertEquals("owner@example.com", CloudServer.instance().getDevice("STANDINNVR0001").owner);
        // The cloud record must have the signed-in account as owner and the four channels the
        // recorder reported at login.
        assertEquals(4, CloudServer.instance().getDevice("STANDINNVR0001").channelCount);

        // known to no device: the offline tip, whose "change network" sheet offers the modes
        AddDeviceActivity<?> absent = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        AddEditFragmentTest.waitFor(absent, AddScanFragment.class).getView().findViewById(R.id.scan_manual).performClick();
        // An SN that no device reports leads to the offline tip page.
        typeSn(absent, "ABSENT0000001");
        AddEditFragmentTest.waitFor(absent, OfflineTipFragment.class).getView().findViewById(R.id.offline_change_network_btn).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The "change network" button must add a dialog fragment tagged "network_dialog".
        assertTrue(absent.getSupportFragmentManager().findFragmentByTag("network_dialog") != null);
        // the device then reaches the cloud: "try again" opens its details under its own SN
        ((androidx.fragment.app.DialogFragment) absent.getSupportFragmentManager().findFragmentByTag("network_dialog")).dismiss();
        // Binding the SN for the other account makes it known to the cloud before "try again"
        // checks it once more.
        assertEquals(CloudServer.OK, CloudServer.instance().bindDevice("neighbour@example.com", "ABSENT0000001", "Came online", "admin", "x", 0, 1));
        AddEditFragmentTest.waitFor(absent, OfflineTipFragment.class).getView().findViewById(R.id.offline_tye_again_btn).performClick();
        Fragment found = AddEditFragmentTest.waitFor(absent, com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment.class);
        // The details page opened by "try again" must show the SN that was typed.
        assertEquals("ABSENT0000001", ((TextView) found.getView().findViewById(IdRes2.device_edit_sn)).getText().toString());
    }
}
