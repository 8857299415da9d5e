/*
 * Drives the add-device activity from the scan page through a typed SN to the offline tip, then
 * through its mode sheet into smart-config step 1. Wi-Fi is reported connected and fine location
 * granted before the activity is built, and each step waits for the next fragment before touching
 * its views.
 */
package com.mm.android.deviceaddphone.p_scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.direct.EasyViewerPro.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A typed SN that no device answers to, with no type known: the offline tip page offers the configuration modes, and the smart-config one opens its steps. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTipFragmentTest {

    @Test
    public void typedSnOfAnAbsentDeviceOpensTheOfflineTip() {
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        // The Wi-Fi NetworkInfo is CONNECTED and available, with subtype 0.
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // With addWay 100 the activity opens on the scan page, which the next wait expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        // setup() takes the activity through create, start and resume, so its first fragment can
        // be committed.
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        // scan_manual leads from the scan page to the SN page.
        AddEditFragmentTest.waitFor(activity, AddScanFragment.class).getView().findViewById(R.id.scan_manual).performClick();
        AddEditFragment<?> edit = (AddEditFragment<?>) AddEditFragmentTest.waitFor(activity, AddEditFragment.class);
        ((EditText) edit.getView().findViewById(R.id.add_edit_sn)).setText("ABSENT0000001");
        edit.getView().findViewById(R.id.add_edit_next).performClick();
        // The test expects this SN, with no type given, to be found offline, so the tip page
        // follows Next.
        Fragment tip = AddEditFragmentTest.waitFor(activity, OfflineTipFragment.class);

        // "change network": the sheet offers the modes; wireless opens the smart-config steps
        tip.getView().findViewById(R.id.offline_change_network_btn).performClick();
        // Idling commits the sheet's fragment transaction, so the lookup by tag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("network_dialog");
        RecyclerView modes = (RecyclerView) ((ViewGroup) sheet.getView().findViewById(R.id.item_container)).getChildAt(0);
        // Robolectric lays nothing out on its own; without measure and layout (here 1080 by 400)
        // no view holder is bound and the position lookup returns null.
        modes.measure(0, 0);
        modes.layout(0, 0, 1080, 400);
        // The sheet offers three modes.
        assertEquals(3, modes.getAdapter().getItemCount());
        // Position 1 is the smart-config mode, as SoftAPStepsTest.wirelessWay also numbers them.
        modes.findViewHolderForAdapterPosition(1).itemView.performClick();
        AddEditFragmentTest.waitFor(activity, SmartConfigStep0Fragment.class).getView().findViewById(R.id.wifi_step0_next).performClick();
        AddEditFragmentTest.waitFor(activity, SmartConfigStep1Fragment.class);
    }
}
