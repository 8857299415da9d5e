/*
 * Drives the hub's home screen by two routes: adding the hub by serial number through the
 * add-device flow, and opening it with a device entity that the cloud bind returned. Both tests
 * poll the home's area list through texts(), which flattens a view tree into its TextView strings,
 * until "Area 1" appears. The second test also opens the home with the home-page flag set, taps
 * the title's list key and checks that the device-list picker returns the hub as its result. Each
 * test signs in to its own account, and the first releases its binding at the end.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import res.IdRes;

/** The stand-in hub (STANDINARC0003) bound to an account through the cloud, opened from the account's device table. */
@RunWith(RobolectricTestRunner.class)
public class ArcHubFromCloudTest {

    /**
     * Walks the tree depth-first and appends each TextView's text, a parent's before its
     * children's, to out, then returns that same list; callers pass a fresh list on every poll so
     * text from an earlier layout cannot satisfy the check.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void hubAddedBySerialShowsItsFirstPageWhoseTapOpensItsHome() throws Exception {
        CloudAccountForTests.signIn("hubadder@example.com", "Passw0rd!");
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.mm.android.deviceaddphone.AddDeviceActivity.class).putExtra("addWay", 100);
        com.mm.android.deviceaddphone.AddDeviceActivity<?> add = org.robolectric.Robolectric
                .buildActivity(com.mm.android.deviceaddphone.AddDeviceActivity.class, intent).setup().get();
        // waitFor is borrowed from AddEditFragmentTest; it returns the fragment once it is
        // showing, and the click on it leaves the scan page for manual entry.
        com.mm.android.deviceaddphone.p_scan.AddEditFragmentTest.waitFor(add, com.mm.android.deviceaddphone.p_scan.AddScanFragment.class)
                .getView().findViewById(com.mm.android.direct.EasyViewerPro.R.id.scan_manual).performClick();
        View edit = com.mm.android.deviceaddphone.p_scan.AddEditFragmentTest.waitFor(add, com.mm.android.deviceaddphone.p_scan.AddEditFragment.class).getView();
        ((android.widget.EditText) edit.findViewById(com.mm.android.direct.EasyViewerPro.R.id.add_edit_sn)).setText(AlarmBoxArcHomeActivity2Test.HUB);
        edit.findViewById(com.mm.android.direct.EasyViewerPro.R.id.add_edit_next).performClick();
        View detail = com.mm.android.deviceaddphone.p_scan.AddEditFragmentTest.waitFor(add,
                com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment.class).getView();
        ((android.widget.EditText) detail.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_edit_name)).setText("Hub");
        ((android.widget.EditText) detail.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_edit_password)).setText("admin123");
        // The detail page's title key submits the name and password; the whole add activity then
        // finishes, which the next line waits for.
        detail.findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_right_text).performClick();
        AlarmBoxArcHomeActivity2Test.await(add::isFinishing);
        android.content.Intent first;
        // The finished flow may have started several screens, so intents are drained in order
        // until the first one aimed at WiredPreviewActivity.
        do {
            first = org.robolectric.Shadows.shadowOf(add).getNextStartedActivity();
        } while (first != null && !first.getComponent().getClassName().endsWith("WiredPreviewActivity"));
        android.app.Activity preview = org.robolectric.Robolectric.buildActivity(
                com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredPreviewActivity.class, first).setup().get();
        ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0).performClick();
        AlarmBoxArcHomeActivity2<?> home = (AlarmBoxArcHomeActivity2<?>) org.robolectric.Robolectric.buildActivity(
                AlarmBoxArcHomeActivity2.class, org.robolectric.Shadows.shadowOf(preview).getNextStartedActivity()).setup().get();
        View rows = home.findViewById(res.IdRes2.rv);
        // Areas load asynchronously, so the test polls rather than asserting straight away.
        AlarmBoxArcHomeActivity2Test.await(() -> texts(rows, new ArrayList<>()).contains("Area 1"));
        // the cloud outlives the test in this run: the hub is free again
        CloudServer.instance().unbindDevice("hubadder@example.com", AlarmBoxArcHomeActivity2Test.HUB);
    }

    @Test
    public void hubBoundThroughTheCloudOpensItsHomeFromTheDeviceTableWithItsAreas() throws Exception {
        CloudAccountForTests.signIn("hubfromcloud@example.com", "Passw0rd!");
        // the device table's row, as the cloud's device list saved it: the hub's model and what it supports
        DeviceEntity hub = CloudAccountForTests.bind(AlarmBoxArcHomeActivity2Test.HUB, "My hub", 11, 0);
        // The bound entity already carries the model, which the home uses to pick its layout and
        // features.
        assertEquals("ARC3000H-FW2", hub.getDeviceModel());

        // opened as HomeFragment.onArcClick opens it
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_home_page", false);
        bundle.putSerializable(AppConstant.DEVICE, hub);
        AlarmBoxArcHomeActivity2<?> home = AlarmBoxArcHomeActivity2Test.start(AlarmBoxArcHomeActivity2.class, bundle);
        // the area tab's list, as the screen lays it out
        View rows = home.findViewById(res.IdRes2.rv);
        AlarmBoxArcHomeActivity2Test.await(() -> texts(rows, new ArrayList<>()).contains("Area 1"));
        // the hub reports an emergency alarm, so its home offers it
        assertEquals(View.VISIBLE, home.findViewById(IdRes.rl_emergency_alarm).getVisibility());

        // opened from the home page, the title's list key offers the account's hubs; a tap hands the hub back
        bundle.putBoolean("from_home_page", true);
        // A second home is built from the changed bundle, and the first stays as it was.
        AlarmBoxArcHomeActivity2<?> fromHome = AlarmBoxArcHomeActivity2Test.start(AlarmBoxArcHomeActivity2.class, bundle);
        fromHome.findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_right_image).performClick();
        // The title's list key starts DeviceListActivity, read here from the home's
        // started-activity queue.
        android.content.Intent open = org.robolectric.Shadows.shadowOf(fromHome).getNextStartedActivity();
        com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListActivity picker = org.robolectric.Robolectric
                .buildActivity(com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListActivity.class, open).setup().get();
        android.widget.ListView hubs = picker.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_show_list);
        // Exactly one row is expected, because this account has only this hub bound.
        AlarmBoxArcHomeActivity2Test.await(() -> hubs.getAdapter().getCount() == 1);
        hubs.performItemClick(null, 0, 0);
        // The picker hands back a Device under the "device" extra, and its cloud device's serial
        // must match the hub that was bound.
        assertEquals(AlarmBoxArcHomeActivity2Test.HUB, ((com.mm.android.mobilecommon.entity.db.Device) org.robolectric.Shadows
                .shadowOf(picker).getResultIntent().getSerializableExtra("device")).getCloudDevice().getSN());
    }
}
