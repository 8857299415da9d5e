/*
 * Drives the hub's home in Robolectric to its accessory tab, taps an accessory row by name and
 * runs the status page that tap starts, built from the very intent the home sent. tapAccessory is
 * the shared entry point, and ArcPartSceneSettingActivityTest reuses it. Each check of what the
 * hub keeps goes back to the hub through AppContext.getDeviceService(), and each reopening builds
 * a new home and a new page, so nothing carries over from the earlier page's state. The five rows
 * used across these tests are Siren, Door, Hall PIR, Relay and Keypad.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcSensorFragment;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import com.mm.android.direct.EasyViewerPro.R;
import sdk.AppContext;

/** The hub's accessories: the list on the home's second tab, a status page, and a setting kept by the hub. */
@RunWith(RobolectricTestRunner.class)
public class ArcPartActivityTest {

    /** Opens the accessory tab of the hub's home and taps the accessory named name: the started status page. */
    static Intent tapAccessory(AlarmBoxArcHomeActivity2<?> home, String name) throws Exception {
        // Tab 1 is the accessory tab; selecting it only queues the fragment work, so the looper
        // has to be idled before the fragments are searched.
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        // Runs the pending main-looper tasks so the selected tab's fragment is attached and has a
        // view to search.
        shadowOf(Looper.getMainLooper()).idle();
        DeviceArcSensorFragment<?> sensors = null;
        // If more than one DeviceArcSensorFragment is attached, the loop keeps the last one it
        // meets.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceArcSensorFragment) {
                sensors = (DeviceArcSensorFragment<?>) f;
            }
        }
        RecyclerView list = sensors.getView().findViewById(R.id.rv);
        // The five accessories must all be in the adapter before the list is laid out, or a later
        // row could be missing from the search below.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // A RecyclerView makes no child views until it is measured and laid out; a height of 4000
        // gives room for all five rows, so getChildCount covers each of them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_name);
            // contentEquals compares characters whatever CharSequence type the TextView holds, and
            // it needs an exact match, so "Siren" does not match "Siren 2".
            if (row != null && name.contentEquals(row.getText())) {
                list.getChildAt(i).performClick();
            }
        }
        // Takes and removes the intent the click started; if no row matched, nothing was started
        // and Robolectric returns null here.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void accessoryListOpensTheStatusPageAndTheEditPage() throws Exception {
        Intent status = tapAccessory(home(), "Siren");
        assertEquals(ArcPartActivity.class.getName(), status.getComponent().getClassName());
        // The status page gets its accessory as a serialized AlarmPartEntity under "device_part";
        // ARA13W2A0004 is the siren's sn.
        assertEquals("ARA13W2A0004", ((AlarmPartEntity) status.getSerializableExtra("device_part")).getSn());
        // setup() runs the page through create, start and resume with the same intent a real
        // launch would carry.
        ArcPartActivity page = Robolectric.buildActivity(ArcPartActivity.class, status).setup().get();
        assertEquals("Siren", ((TextView) page.findViewById(R.id.title_center)).getText().toString());
        TextView temperature = page.findViewById(R.id.arc_tv_temp_value);
        // The temperature ending in the Celsius sign is the sign that the hub's answer has reached
        // the page; the asserts below read rows filled from that answer.
        await(() -> temperature.getText().toString().endsWith("\u2103"));
        android.widget.ImageView battery = page.findViewById(R.id.arc_iv_battery_level_value);
        // The battery icon is checked by the drawable resource it was created from, since an
        // ImageView gives no other way to read the level back.
        assertEquals(R.drawable.alarmbox_body_electricity_5_n, shadowOf(battery.getDrawable()).getCreatedFromResId());
        // a siren (ARA13-W2) shows its own rows, filled from what the hub reports: no door row
        assertEquals("19.0\u2103", temperature.getText().toString());
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.arc_rl_beep_sound).getVisibility());
        assertEquals(page.getString(R.string.device_function_ring_volume_config_middle), ((TextView) page.findViewById(R.id.arc_tv_beep_sound_value)).getText().toString());
        assertEquals(android.view.View.GONE, page.findViewById(R.id.arc_rl_door_status).getVisibility());

        // a door detector's page shows its door status and its delays
        ArcPartActivity door = Robolectric.buildActivity(ArcPartActivity.class, tapAccessory(home(), "Door")).setup().get();
        TextView exitDelay = door.findViewById(R.id.arc_tv_exit_delayed_time_value);
        await(() -> "30s".contentEquals(exitDelay.getText()));
        assertEquals("21.5\u2103", ((TextView) door.findViewById(R.id.arc_tv_temp_value)).getText().toString());
        assertEquals(android.view.View.VISIBLE, door.findViewById(R.id.arc_rl_door_status).getVisibility());
        // no external power row: a door detector runs on its battery
        assertEquals(android.view.View.GONE, door.findViewById(R.id.arc_rl_external_power_status_value).getVisibility());
        // a PIR's page shows its sensitivity and delays as the hub reports them
        ArcPartActivity pir = Robolectric.buildActivity(ArcPartActivity.class, tapAccessory(home(), "Hall PIR")).setup().get();
        TextView entryDelay = pir.findViewById(R.id.arc_tv_enter_delayed_time_value);
        await(() -> "15s".contentEquals(entryDelay.getText()));
        assertEquals("22.0\u2103", ((TextView) pir.findViewById(R.id.arc_tv_temp_value)).getText().toString());
        // The PIR's sensitivity is shown with the same "middle" string that the siren uses for its
        // beep volume.
        assertEquals(pir.getString(R.string.device_function_ring_volume_config_middle), ((TextView) pir.findViewById(R.id.arc_tv_sensitivity_value)).getText().toString());
        // the edit icon checks the areas are disarmed, then opens the siren's settings page
        page.findViewById(R.id.title_right_image).performClick();
        // peek leaves the intent in place, so the next line can take it; the edit icon starts its
        // page only after its own check has run.
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(ArcPartEditActivity2.class.getName(), edit.getComponent().getClassName());

        // the relay's output, switched on, is still on when its page is opened again
        ArcPartActivity relay = Robolectric.buildActivity(ArcPartActivity.class, tapAccessory(home(), "Relay")).setup().get();
        String on = relay.getString(R.string.preview_flashlight_on);
        TextView output = relay.findViewById(R.id.arc_tv_output_state_value);
        await(() -> relay.getString(R.string.preview_flashlight_off).contentEquals(output.getText()));
        // Tapping arc_paired_tv is what switches the relay's output here; the text changes only
        // after the change has gone through.
        relay.findViewById(R.id.arc_paired_tv).performClick();
        await(() -> on.contentEquals(output.getText()));
        // A new home and a new status page, so the value shown can only come from what the hub
        // reports, not from the first page.
        ArcPartActivity again = Robolectric.buildActivity(ArcPartActivity.class, tapAccessory(home(), "Relay")).setup().get();
        TextView shown = again.findViewById(R.id.arc_tv_output_state_value);
        // The test waits for any text rather than for "on", so a wrong value fails at the assert
        // instead of waiting for nothing.
        await(() -> shown.getText().length() > 0);
        assertEquals(on, shown.getText().toString());
    }

    @Test
    public void renamedAccessoryIsKeptByTheHubButNotWithAnEmptyName() throws Exception {
        Intent status = tapAccessory(home(), "Keypad");
        ArcPartActivity page = Robolectric.buildActivity(ArcPartActivity.class, status).setup().get();
        TextView temperature = page.findViewById(R.id.arc_tv_temp_value);
        // The edit icon needs the accessory's info, and the temperature showing means that info
        // has loaded.
        await(() -> temperature.getText().toString().endsWith("\u2103"));
        page.findViewById(R.id.title_right_image).performClick();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        ArcPartEditActivity2 edit = Robolectric.buildActivity(ArcPartEditActivity2.class, shadowOf(page).getNextStartedActivity()).setup().get();
        TextView shownName = edit.findViewById(R.id.arc_part_tv_edit_value);
        await(() -> "Keypad".contentEquals(shownName.getText()));
        // The name row opens the rename page, which is checked against its class before it is
        // built.
        edit.findViewById(R.id.arc_part_ll_edit).performClick();
        Intent rename = shadowOf(edit).getNextStartedActivity();
        assertEquals(ArcPartEditDetailActivity.class.getName(), rename.getComponent().getClassName());

        ArcPartEditDetailActivity detail = Robolectric.buildActivity(ArcPartEditDetailActivity.class, rename).setup().get();
        EditText name = detail.findViewById(R.id.arc_part_et_edit_name);
        // A single space counts as an empty name: the page shows the dev_msg_name_null toast and
        // stays open.
        name.setText(" ");
        detail.findViewById(R.id.title_right_text).performClick();
        assertEquals(detail.getString(R.string.dev_msg_name_null), ShadowToast.getTextOfLatestToast());
        name.setText("Front keypad");
        detail.findViewById(R.id.title_right_text).performClick();
        // The page finishing is the only sign the test waits on that the new name was accepted.
        await(detail::isFinishing);
        // Read straight from the hub by the keypad's sn, ARK30TW2A003, so this checks the stored
        // name and not the name on screen.
        assertEquals("Front keypad", AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "ARK30TW2A003", 15000).getName());
        // tapAccessory returns null when no row matched, so a non-null result means the list on a
        // new home shows the new name.
        assertTrue(tapAccessory(home(), "Front keypad") != null);
    }
}
