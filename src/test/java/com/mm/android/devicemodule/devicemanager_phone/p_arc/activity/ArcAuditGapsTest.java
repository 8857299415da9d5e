/*
 * One test of deleting areas from the edit page that an area row's "more" opens. A new "Spare"
 * area is created on the hub, Area 1's delete key must be disabled, and Spare is deleted through
 * the confirm dialog and must then be gone from the hub's list. editFromRow() finds a row by its
 * text and builds the edit page from the intent the home started.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity;

import static app.sdk.ScreensForTests.withText;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;
import com.mm.android.direct.EasyViewerPro.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import sdk.AppContext;

/** The hub's areas from its home: an empty area is deleted from its edit page, one holding accessories is not. */
@RunWith(RobolectricTestRunner.class)
public class ArcAuditGapsTest {

    /** The edit page that the area row's "more" opens, as the home opens it. */
    private static EditArcAreaActivity<?> editFromRow(AlarmBoxArcHomeActivity2<?> home, String area) throws Exception {
        // Only rows that firstAreaRow has laid out (1080 by 4000 px) are searched; AssertionError
        // is thrown when no row shows the given text.
        RecyclerView rows = (RecyclerView) ArcAreaDetailActivityTest.firstAreaRow(home).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), area) != null) {
                rows.getChildAt(i).findViewById(R.id.rl_area_more).performClick();
                return Robolectric.buildActivity(EditArcAreaActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            }
        }
        throw new AssertionError("no row for " + area);
    }

    @Test
    public void emptyAreaIsDeletedFromItsEditPageButOneHoldingAccessoriesIsNot() throws Exception {
        // getDeviceOnlineStatus with "Spare" creates the area, and its returned int is kept as the
        // id checked at the end.
        int spare = AppContext.getDeviceService().getDeviceOnlineStatus(HUB, "admin", "admin123", "Spare", 15000);
        AlarmBoxArcHomeActivity2<?> home = home();
        assertFalse(editFromRow(home, "Area 1").findViewById(R.id.rtv_delete_area).isEnabled());

        EditArcAreaActivity<?> edit = editFromRow(home, "Spare");
        edit.findViewById(R.id.rtv_delete_area).performClick();
        // The delete only goes ahead after the dialog's confirm key is tapped, found by its
        // common_confirm text.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(R.string.common_confirm)).performClick();
        await(edit::isFinishing);
        assertEquals(false, AppContext.getDeviceService().getAreaRooms(HUB, "admin", "admin123", 15000)
                .stream().anyMatch(a -> a.getId() == spare));
    }
}
