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
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.direct.EasyViewerPro.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A typed SN that no device answers to, with no type known: the offline tip page offers the configuration modes, and a chosen one opens its step. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTipFragmentTest {

    @Test
    public void typedSnOfAnAbsentDeviceOpensTheOfflineTip() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        AddEditFragmentTest.waitFor(activity, AddScanFragment.class).getView().findViewById(R.id.scan_manual).performClick();
        AddEditFragment<?> edit = (AddEditFragment<?>) AddEditFragmentTest.waitFor(activity, AddEditFragment.class);
        ((EditText) edit.getView().findViewById(R.id.add_edit_sn)).setText("ABSENT0000001");
        edit.getView().findViewById(R.id.add_edit_next).performClick();
        Fragment tip = AddEditFragmentTest.waitFor(activity, OfflineTipFragment.class);

        // "change network": the sheet offers the modes; wired opens the wired step
        tip.getView().findViewById(R.id.offline_change_network_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("network_dialog");
        RecyclerView modes = (RecyclerView) ((ViewGroup) sheet.getView().findViewById(R.id.item_container)).getChildAt(0);
        modes.measure(0, 0);
        modes.layout(0, 0, 1080, 400);
        assertEquals(3, modes.getAdapter().getItemCount());
        modes.findViewHolderForAdapterPosition(0).itemView.performClick();
        AddEditFragmentTest.waitFor(activity, WiredStep1PowerTipFragment.class);
    }
}
