/*
 * Tests area editing reached from the hub's home: renaming an area and arming it alone from its
 * row, refusing to add accessories while armed, moving an accessory into a new area, and handing
 * off to adding an accessory to that area. area() reads the hub fresh on each call, firstAreaRow()
 * lays out the area tab (other classes in this package use it too), and addButton() picks the
 * page's own add button. The first test puts the hub back to disarmed at its end.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity;

import static app.sdk.ScreensForTests.withText;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.home;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.hub;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcAreaFragment;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.widget.CommonTitle;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import sdk.AppContext;

/** The hub's areas from its home: rename, a mode for one area, moving an accessory, adding one to an area. */
@RunWith(RobolectricTestRunner.class)
public class ArcAreaDetailActivityTest {

    /**
     * Queries the hub on each call, so it reflects changes made through the screens; returns null
     * when no area has that id.
     */
    static AreaRoomBean area(int id) throws Exception {
        for (AreaRoomBean a : AppContext.getDeviceService().getAreaRooms(HUB, "admin", "admin123", 15000)) {
            if (a.getId() == id) {
                return a;
            }
        }
        return null;
    }

    /** The first area row of the home's area tab, laid out. */
    static View firstAreaRow(AlarmBoxArcHomeActivity2<?> home) throws Exception {
        // Searches the home's fragments for the area tab and fails with AssertionError when none
        // is present.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceArcAreaFragment) {
                RecyclerView rv = f.getView().findViewById(R.id.rv);
                // Waits for more than one adapter item, meaning at least one area row besides the
                // last item, which tapAddArea treats as the add footer.
                await(() -> rv.getAdapter().getItemCount() > 1);
                // The list is measured with unspecified specs and laid out 4000 px tall so its
                // rows exist as children; child 0 is the first row.
                rv.measure(0, 0);
                rv.layout(0, 0, 1080, 4000);
                return rv.getChildAt(0);
            }
        }
        throw new AssertionError("no area tab");
    }

    /** The page's own add button (each accessory row holds a view of the same id). */
    private static View addButton(android.app.Activity page) {
        // Only the direct children of the layout root are searched, so views with the same id
        // nested inside accessory rows are skipped.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.ll_add_fitting) return root.getChildAt(i);
        }
        throw new AssertionError("no add button");
    }

    /**
     * The row's "more" opens the edit page in edit mode, not create mode. A rename must reach the
     * hub, away for this area alone must arm area 0, and an armed area must block adding an
     * accessory.
     */
    @Test
    public void areaIsRenamedAndArmedAloneFromItsRow() throws Exception {
        AlarmBoxArcHomeActivity2<?> home = home();
        firstAreaRow(home).findViewById(R.id.rl_area_more).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(false, edit.getBundleExtra(AppConstant.BUNDLE_KEY).getBoolean("create_new_area"));
        EditArcAreaActivity<?> screen = Robolectric.buildActivity(EditArcAreaActivity.class, edit).setup().get();
        EditText name = screen.findViewById(R.id.tv_area_name);
        assertEquals("Area 1", name.getText().toString());
        name.setText("Ground floor");
        save(screen.findViewById(R.id.create_care_area_title));
        await(screen::isFinishing);
        assertEquals("Ground floor", area(0).getName());

        // the row's mode button: away for this area only
        AlarmBoxArcHomeActivity2<?> again = home();
        firstAreaRow(again).findViewById(R.id.ll_single_room_state_change).performClick();
        View away = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), again.getString(R.string.alarmbox_state_outdoor));
        away.performClick();
        AlarmBoxArcHomeActivity2Test.armNow(again);
        // BooleanSupplier cannot throw checked exceptions, so a failed query counts as not yet
        // armed and polling continues.
        await(() -> {
            try {
                return "T".equals(area(0).getMode());
            } catch (Exception e) {
                return false;
            }
        });
        // while an area is armed, accessories are not added to any area
        Bundle detail = new Bundle();
        detail.putSerializable("arcArea", area(0));
        detail.putSerializable(AppConstant.DEVICE, hub());
        detail.putSerializable("allAreaDatas", AppContext.getDeviceService().getAreaRooms(HUB, "admin", "admin123", 15000));
        ArcAreaDetailActivity<?> armed = AlarmBoxArcHomeActivity2Test.start(ArcAreaDetailActivity.class, detail);
        addButton(armed).performClick();
        assertEquals(armed.getString(R.string.defence_is_setting_please_dis), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Disarms the hub at the end so later tests that expect area 0 in "D" start from that
        // state.
        AppContext.getDeviceService().setArmMode(HUB, "admin", "admin123", "Auto", "D", "Immediate", null, 15000);
    }

    /**
     * A new area named "Upstairs" is created, with getDeviceOnlineStatus's returned int used as
     * its id. The accessory with short address 1 is moved into it and must be the only part it
     * holds.
     */
    @Test
    public void accessoryMovesToAnotherAreaAndAnAreaHandsOnToAddingOne() throws Exception {
        int upstairs = AppContext.getDeviceService().getDeviceOnlineStatus(HUB, "admin", "admin123", "Upstairs", 15000);
        // the accessory tab's "move" for the door contact (short address 1)
        Bundle move = new Bundle();
        move.putInt("alarmPartShortAddr", 1);
        move.putSerializable(AppConstant.DEVICE, hub());
        ArcAreaListActivity<?> list = AlarmBoxArcHomeActivity2Test.start(ArcAreaListActivity.class, move);
        RecyclerView rows = list.findViewById(R.id.rv);
        // Waits until the list shows exactly two areas, so the Upstairs row is among the children.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), "Upstairs") != null) {
                rows.getChildAt(i).performClick();
            }
        }
        save(list.findViewById(R.id.are_area_list_title));
        await(list::isFinishing);
        List<AlarmPartEntity> moved = AppContext.getDeviceService().queryAlarmParts(HUB, "admin", "admin123", upstairs, 15000);
        assertEquals(1, moved.size());
        assertEquals("Door", moved.get(0).getName());
        // Area 0 must no longer list zone 0 once the move is saved.
        assertTrue(!area(0).getZone().contains(0));

        // the area's page lists it, and its add button hands on to adding an accessory to this area
        AlarmBoxArcHomeActivity2<?> home = home();
        AreaRoomBean target = home.getAreaList().stream().filter(a -> a.getId() == upstairs).findFirst().get();
        Bundle detail = new Bundle();
        detail.putSerializable("arcArea", target);
        detail.putSerializable(AppConstant.DEVICE, hub());
        detail.putSerializable("allAreaDatas", home.getAreaList());
        ArcAreaDetailActivity<?> page = AlarmBoxArcHomeActivity2Test.start(ArcAreaDetailActivity.class, detail);
        TextView sum = page.findViewById(R.id.tv_alarm_part_sum);
        // The part count ends in "(1)" once the page has loaded the area's accessories.
        await(() -> sum.getText().toString().endsWith("(1)"));
        View parts = page.findViewById(R.id.rv);
        await(() -> withText(parts, "Door") != null);
        // The camera permission is granted before the tap, and the assertions below expect the tap
        // to start AddDeviceActivity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addButton(page).performClick();
        // The started intent may be recorded on the application or on the page, depending on which
        // context started it, so both are checked.
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (add == null) {
            add = shadowOf(page).getNextStartedActivity();
        }
        assertEquals("com.mm.android.deviceaddphone.AddDeviceActivity", add.getComponent().getClassName());
        // The add screen must receive addWay 100, the target area and the hub as extras.
        assertEquals(100, add.getIntExtra("addWay", 0));
        Bundle extras = add.getExtras();
        assertEquals(upstairs, ((AreaRoomBean) extras.getSerializable("arcTargetArea")).getId());
        assertEquals(HUB, ((DeviceEntity) extras.getSerializable("aboutGateDevice")).getSN());
    }
}
