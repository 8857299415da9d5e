package com.mm.android.devicemodule.devicemanager_phone.p_webasc;

import static app.sdk.ScreensForTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

/** The web access-control home of a cloud door controller: its doors, and opening one. */
@RunWith(RobolectricTestRunner.class)
public class ASCHomeActivityTest {

    @Test
    public void doorTabListsTheDoorsAndOpensOne() throws Exception {
        CloudAccountForTests.signIn("asc@example.com", "Asc12345");
        DeviceEntity entity = CloudAccountForTests.bind("STANDINNVR0001", "Gate", 20, 4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASCHomeActivity.class)
                .putExtra(AppConstant.DEVICE, entity.toDevice());
        ActivityController<ASCHomeActivity> controller = Robolectric.buildActivity(ASCHomeActivity.class, intent).setup();
        ASCHomeActivity activity = controller.get();

        TextView doorCount = activity.findViewById(R.id.door_num_tv);
        ListView doors = ((PullToRefreshListView) activity.findViewById(R.id.door_channel_lv)).getRefreshableView();
        String fourDoors = String.format(activity.getString(R.string.device_module_web_asc_door_num), "4");
        await(() -> fourDoors.contentEquals(doorCount.getText()) && doors.getAdapter() != null
                && doors.getAdapter().getCount() - doors.getHeaderViewsCount() - doors.getFooterViewsCount() == 4); // loaded on a worker
        assertEquals(fourDoors, doorCount.getText().toString());
        assertTrue(doorCount.getText().toString().contains("4"));
        assertEquals(4, doors.getAdapter().getCount() - doors.getHeaderViewsCount() - doors.getFooterViewsCount());

        android.view.View row = doors.getAdapter().getView(doors.getHeaderViewsCount() + 1, null, doors);
        row.findViewById(R.id.open_door_rl).performClick();
        await(() -> activity.getString(R.string.open_access_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(activity.getString(R.string.open_access_success), ShadowToast.getTextOfLatestToast());
    }
}
