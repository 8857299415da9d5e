/*
 * Drives the access-control home page for a bound door controller. It waits for the worker-loaded
 * door list to show two doors, opens the second one and expects the success toast. It then
 * switches to the record tab and expects exactly one record, the opening just made. Each wait
 * polls through await, because the page fills its lists asynchronously.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc;

import static app.sdk.ScreensForTests.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The web access-control home of the stand-in ASC, as its home card opens it: its doors, opening one, and its record. */
@RunWith(RobolectricTestRunner.class)
public class ASCHomeActivityTest {

    @Test
    public void doorTabListsTheDoorsAndOpensOneWhichTheRecordTabLists() throws Exception {
        // A signed-in account is needed before bind can attach the device to it.
        CloudAccountForTests.signIn("asc@example.com", "Asc12345");
        // the ASC reports its kind (the cloud's type 20, whose home card opens this page) as it is bound
        DeviceEntity entity = CloudAccountForTests.bind("STANDINASC0013", "Office doors", 0, 0);
        // The home card opens this page only for type 20, so the bound device must report that
        // type for the rest of the test to reflect real navigation.
        assertEquals(20, entity.getDeviceType());
        // The device is passed under AppConstant.DEVICE, the same key the intent is built with
        // here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASCHomeActivity.class)
                .putExtra(AppConstant.DEVICE, entity.toDevice());
        ActivityController<ASCHomeActivity> controller = Robolectric.buildActivity(ASCHomeActivity.class, intent).setup();
        ASCHomeActivity activity = controller.get();

        TextView doorCount = activity.findViewById(R.id.door_num_tv);
        ListView doors = ((PullToRefreshListView) activity.findViewById(R.id.door_channel_lv)).getRefreshableView();
        // The count text comes from the page's format string with "2" filled in, so the comparison
        // does not depend on the locale's wording.
        String twoDoors = String.format(activity.getString(R.string.device_module_web_asc_door_num), "2");
        // A ListView with header or footer views wraps its adapter, and the wrapper's count
        // includes them. Subtracting both gives the door rows; for example a count of 4 with one
        // header and one footer means 2 doors.
        await(() -> twoDoors.contentEquals(doorCount.getText()) && doors.getAdapter() != null
                && doors.getAdapter().getCount() - doors.getHeaderViewsCount() - doors.getFooterViewsCount() == 2); // loaded on a worker
        assertEquals(twoDoors, doorCount.getText().toString());

        // Adapter positions start with the header views, so header count plus 1 is the second door
        // row.
        android.view.View row = doors.getAdapter().getView(doors.getHeaderViewsCount() + 1, null, doors);
        assertEquals("Back door", ((TextView) row.findViewById(R.id.list_door_name_tv)).getText().toString());
        // Tapping the open-door area of that row opens the door, and success is reported only by
        // the toast awaited next.
        row.findViewById(R.id.open_door_rl).performClick();
        await(() -> activity.getString(R.string.open_access_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.open_access_success), ShadowToast.getTextOfLatestToast());

        // the record tab lists the door's opening, which the ASC keeps
        ((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The record tab's list may not exist until the tab has been selected and laid out, so the
        // test waits for its view before casting it.
        await(() -> activity.findViewById(R.id.access_control_recyclerview) != null);
        ListView records = ((PullToRefreshListView) activity.findViewById(R.id.access_control_recyclerview)).getRefreshableView();
        // Header and footer views are again subtracted. Exactly one record means the opening above
        // was recorded by the device.
        await(() -> records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount() == 1);
        assertEquals(1, records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount());
    }
}
