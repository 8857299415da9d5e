package com.mm.android.deviceaddphone.p_scan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.direct.EasyViewerPro.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A typed SN that no device answers to, with no type known: the offline tip page offers the configuration modes. */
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
        AddEditFragmentTest.waitFor(activity, OfflineTipFragment.class);
    }
}
