/*
 * Exercises the authority page reached from the user add and edit screens, where a hub user's
 * arming authorities and areas are picked. The test creates a user named guard with one authority
 * and one area, checks the user the hub stores, then opens the user's edit screen and expects its
 * authority page to show the same picks. Helpers read the page's four switches once both area rows
 * are laid out, tap switch icons, and leave through the title's private back icon so the picks go
 * back to the user screen. Results from the authority page are delivered to the user screen by
 * hand with receiveResult.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.save;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.boundHub;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.functions;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sdk.AppContext;

/** A hub user's arming authority and areas, picked on the authority page of the user add and edit screens. */
@RunWith(RobolectricTestRunner.class)
public class CreateArcAuthorityActivityTest {

    @Test
    public void addedUserKeepsThePickedAuthorityAndAreaAndEditingShowsThem() throws Exception {
        DeviceEntity hub = boundHub();
        // Whatever int the service returns for "Attic" is the value the saved user's sub-systems
        // must hold.
        int attic = AppContext.getDeviceService().getDeviceOnlineStatus(HUB, "admin", "admin123", "Attic", 15000);
        DeviceFunctionCombineActivity functions = functions(hub);
        functions.findViewById(R.id.device_function_cloud_gate_setting).performClick();
        ArcDeviceSettingActivity settings = next(functions, ArcDeviceSettingActivity.class);
        settings.findViewById(R.id.dtv_arc_user_manager).performClick();
        ArcUserManagerActivity<?> users = next(settings, ArcUserManagerActivity.class);
        save(users.findViewById(R.id.title));
        ArcAddNewUserActivity2 add = next(users, ArcAddNewUserActivity2.class);
        ((EditText) add.findViewById(R.id.device_edit_username)).setText("guard");
        ((EditText) add.findViewById(R.id.cpet_device_edit_user_pwd)).setText("135790");
        // Save stays disabled while authorities and areas are still unpicked.
        assertEquals(false, add.findViewById(R.id.btn_save).isEnabled());

        // first visit: both authorities and both areas picked; the last picked one of each stays picked
        Intent asked = askAuthority(add);
        CreateArcAuthorityActivity authority = next(add, CreateArcAuthorityActivity.class);
        // Order is Arm, Disarm, Area 1, Attic; on a first visit all four start picked.
        assertEquals(Arrays.asList(true, true, true, true), picks(authority));
        click(authority, R.id.dbtv_disarm_authority);
        // Disarm is turned off first, which leaves Arm as the only authority, so this tap leaves
        // it on: [true, true] becomes [true, false].
        click(authority, R.id.dbtv_arming_authority);
        rows(authority).getChildAt(0).performClick(); // Area 1 off
        rows(authority).getChildAt(1).performClick(); // Attic is the last one: stays
        // Areas follow the same rule: Area 1 goes off and Attic, now the only one left, stays on.
        assertEquals(Arrays.asList(true, false, false, true), picks(authority));
        back(authority);
        // Without this hand-off the add screen never sees the picks.
        shadowOf(add).receiveResult(asked, shadowOf(authority).getResultCode(), shadowOf(authority).getResultIntent());
        add.findViewById(R.id.btn_save).performClick();
        // The hub reply is asynchronous, so guard is polled until the user exists.
        await(() -> guard(hub) != null);
        assertEquals(Collections.singletonList(attic), guard(hub).getSubSystems());
        assertEquals(Collections.singletonList("Arm"), guard(hub).getAuthorityList());

        // the user's row -> edit screen -> its authority page shows the user's picks
        users.onRefresh(users.findViewById(R.id.srl));
        RecyclerView userRows = users.findViewById(R.id.rv);
        await(() -> userRows.getAdapter().getItemCount() == 1);
        userRows.measure(0, 0);
        // Laying out the list creates the row view that is tapped next.
        userRows.layout(0, 0, 1080, 2000);
        userRows.getChildAt(0).performClick();
        ArcEditUserActivity2 edit = next(users, ArcEditUserActivity2.class);
        askAuthority(edit);
        assertEquals(Arrays.asList(true, false, false, true), picks(next(edit, CreateArcAuthorityActivity.class)));
    }

    /** The user screen's authority row; the request it starts. */
    private static Intent askAuthority(Activity user) {
        user.findViewById(R.id.dtv_arc_user_arming_authority).performClick();
        // Peeking keeps the started activity for next to open, while the returned intent is what
        // receiveResult needs.
        return shadowOf(user).peekNextStartedActivityForResult().intent;
    }

    /** Arm, Disarm, Area 1, Attic picked? Once the page shows the hub's two areas. */
    private static List<Boolean> picks(CreateArcAuthorityActivity page) throws Exception {
        // Waiting for two area rows means both area flags below come from loaded rows, not an
        // empty list.
        await(() -> rows(page).getAdapter().getItemCount() == 2);
        RecyclerView rows = rows(page);
        return Arrays.asList(
                ((DHBasicTextView) page.findViewById(R.id.dbtv_arming_authority)).getRightIvSelect(),
                ((DHBasicTextView) page.findViewById(R.id.dbtv_disarm_authority)).getRightIvSelect(),
                ((DHBasicTextView) rows.getChildAt(0).findViewById(R.id.dbtv_item_arming_authority)).getRightIvSelect(),
                ((DHBasicTextView) rows.getChildAt(1).findViewById(R.id.dbtv_item_arming_authority)).getRightIvSelect());
    }

    private static RecyclerView rows(CreateArcAuthorityActivity page) {
        RecyclerView rows = page.findViewById(R.id.rv_room);
        rows.measure(0, 0);
        // Measuring and laying out creates the child views that getChildAt reads.
        rows.layout(0, 0, 1080, 2000);
        return rows;
    }

    private static void click(Activity page, int row) {
        ((DHBasicTextView) page.findViewById(row)).getRightIvView().performClick();
    }

    /** The title's back returns the picks to the user screen. */
    private static void back(CreateArcAuthorityActivity page) throws Exception {
        // mIconLeft is private in CommonTitle, so reflection is the only way to reach the back
        // icon.
        java.lang.reflect.Field left = CommonTitle.class.getDeclaredField("mIconLeft");
        left.setAccessible(true);
        ((android.view.View) left.get(page.findViewById(R.id.title))).performClick();
        // A finishing page means the back tap set its result and closed the page.
        assertEquals(true, page.isFinishing());
    }

    private static ArcUserBean guard(DeviceEntity hub) {
        try {
            for (ArcUserBean user : AppContext.getDeviceService().getArcUsers(hub, 15000)) {
                if ("guard".equals(user.getName())) {
                    return user;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
