/*
 * Robolectric tests that drive the hub's accessory screens, starting from the home activity's
 * sensor tab and going on to the scene, external-input and radio-test pages. Each test checks what
 * the hub stored by reading it back through the device service rather than through the UI, and
 * some then reopen a page to see the stored values shown again. The helpers carry the shared
 * steps: pair registers an accessory with a raw web request, and partSettings walks home, then
 * status page, then settings. answer bridges startActivityForResult by running the child screen
 * and feeding its result back. lay forces a layout so that RecyclerView rows exist to be clicked.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.google.android.material.tabs.TabLayout;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcSensorFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.*;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.SceneBeanInfo;
import com.mm.android.mobilecommon.entity.arc.SceneListBean;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import sdk.AppContext;

/** Alarm-link scenes, the external input and the radio test of the hub's accessories, each page opened from its row. */
@RunWith(RobolectricTestRunner.class)
public class ArcSceneAndInputPagesTest {

    /** The hub learns an accessory through its pairing mode (it joins the first area). */
    private static void pair(String sn, String type, String model) {
        // Logs in with the test hub's fixed credentials; the handle returned is used only for the
        // one transmit below.
        long login = INetSDK.LoginEx2(HUB, 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        // The request is relaxed JSON with single-quoted strings, and sn, type and model are
        // spliced into it as given.
        String request = "{method:'alarmPart.setPairing',id:1,params:{enable:true,sn:'" + sn + "',type:'" + type + "',model:'" + model + "'}}";
        // The reply buffer is never read, so a failed pairing is only seen later, when the
        // accessory's row or its info cannot be found.
        INetSDK.TransmitInfoForWeb(login, request.getBytes(StandardCharsets.UTF_8), new byte[4096], 1000);
    }

    private static ArcPartInfo part(String sn) throws Exception {
        // Reads the accessory's stored info straight from the hub with a 15000 ms timeout, so
        // assertions check the hub's state and not what a page shows.
        return AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", sn, 15000);
    }

    /** Accessory row named name on a fresh hub home -> its status page -> its edit icon: its settings page. */
    private static ArcPartEditActivity2 partSettings(String name) throws Exception {
        // A fresh home is built on every call, which is how the tests reopen settings after
        // saving.
        AlarmBoxArcHomeActivity2<?> home = AlarmBoxArcHomeActivity2Test.home();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Idling the main looper lets the tab switch attach its fragment before the fragment list
        // is searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        // If no DeviceArcSensorFragment is attached, list stays null and the wait below fails on
        // it.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceArcSensorFragment) {
                list = f.getView().findViewById(R.id.rv);
            }
        }
        // The effectively final copy is needed only so the lambdas can capture the list.
        RecyclerView shown = list;
        // The scan below runs only once at least five items are bound to the adapter.
        await(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() >= 5);
        // A RecyclerView creates child views only after measure and layout; without this call
        // getChildCount stays 0 and no row is clicked.
        lay(shown);
        for (int i = 0; i < shown.getChildCount(); i++) {
            TextView row = shown.getChildAt(i).findViewById(R.id.tv_name);
            // There is no break, so every laid-out row carrying the name is clicked.
            if (row != null && name.contentEquals(row.getText())) {
                shown.getChildAt(i).performClick();
            }
        }
        // The row click is expected to start ArcPartActivity from home, and next takes that
        // started page.
        ArcPartActivity status = next(home, ArcPartActivity.class);
        // the edit icon needs the accessory's info, which the page loads from the hub meanwhile
        TextView temperature = status.findViewById(R.id.arc_tv_temp_value);
        // A temperature value ending in the degree-Celsius sign is taken as the sign that the
        // hub's info has been loaded.
        await(() -> temperature.getText().toString().endsWith("\u2103"));
        status.findViewById(R.id.title_right_image).performClick();
        ArcPartEditActivity2 settings = next(status, ArcPartEditActivity2.class);
        // The settings page also loads its own data, so the helper returns only once its name
        // field shows the accessory's name.
        await(() -> name.contentEquals(((TextView) settings.findViewById(R.id.arc_part_tv_edit_value)).getText()));
        return settings;
    }

    private static void lay(View view) {
        // The width is exactly 1080 px and the height at most 20000 px, so a list of rows 150 px
        // tall can lay out about 133 of them and expose all of them as children.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 20000);
    }

    /** Runs the screen that from started for a result, drives it, and hands its result back. */
    private static void answer(Activity from, Class<? extends Activity> screen, Consumer<Activity> drive) throws Exception {
        // The intent is peeked before next consumes it, because receiveResult must be handed the
        // same intent so the caller sees the request code it used.
        Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity child = next(from, screen);
        drive.accept(child);
        // The result code and intent are final only once the child has finished, so they are read
        // after this wait.
        await(child::isFinishing);
        // Delivers the child's result to from's onActivityResult, just as the framework would on
        // return.
        shadowOf(from).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Picks the row showing label on an ArcPartCommonListItemActivity list. */
    private static void pick(Activity list, int label) {
        ListView rows = list.findViewById(R.id.arc_part_common_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The label is compared with equals against each adapter item, so the items must be
            // Strings whose text matches the resource.
            if (list.getString(label).equals(rows.getAdapter().getItem(i))) {
                // Clicks with a null view, using the position as both position and id; there is no
                // break, so duplicate labels are each clicked.
                rows.performItemClick(null, i, i);
            }
        }
    }

    /** The alarm chip of the detector named detector in the first area's row of an alarm-link scene page, once it shows. */
    private static TextView alarmChip(ArcPartAlarmLinkSceneActivity1 page, String detector) throws Exception {
        RecyclerView rooms = page.findViewById(R.id.alarm_link1_recycler_view);
        // The page must list exactly one area; the chips are read from its first row.
        await(() -> rooms.getAdapter().getItemCount() == 1);
        lay(rooms);
        // The area row holds its own nested list of detectors, which needs its own layout pass
        // before its rows exist.
        RecyclerView detectors = rooms.getChildAt(0).findViewById(R.id.arc_info_rv);
        lay(detectors);
        for (int i = 0; i < detectors.getChildCount(); i++) {
            View row = detectors.getChildAt(i);
            if (detector.contentEquals(((TextView) row.findViewById(R.id.arc_name)).getText())) {
                return row.findViewById(R.id.alarm_type_1);
            }
        }
        // Reached when no laid-out detector row carries the name.
        throw new AssertionError("no detector " + detector);
    }

    @Test
    public void doorAlarmLinkedToTheRelayIsKeptAsAScene() throws Exception {
        // The relay's settings page is where the scene list is opened.
        ArcPartEditActivity2 relay = partSettings("Relay");
        relay.findViewById(R.id.scene_setting).performClick();
        ArcPartSceneSettingActivity scenes = next(relay, ArcPartSceneSettingActivity.class);
        scenes.findViewById(R.id.scene_setting_add_button).performClick();
        CreateNewSceneActivity kinds = next(scenes, CreateNewSceneActivity.class);
        kinds.findViewById(R.id.alarm_link_scene).performClick();
        ArcPartAlarmLinkSceneActivity1 scene = next(kinds, ArcPartAlarmLinkSceneActivity1.class);

        // the hub's area lists its detectors, not the siren nor the relay; Next waits for an alarm
        TextView door = alarmChip(scene, "Door");
        assertEquals(scene.getString(R.string.scene_alarm_type_open_alarm), door.getText().toString());
        TextView nextStep = scene.findViewById(R.id.title_right_text);
        // Before any alarm chip is chosen, Next stays disabled.
        assertEquals(false, nextStep.isEnabled());
        door.performClick();
        assertEquals(true, nextStep.isEnabled());
        nextStep.performClick();
        // The nested answer declares a checked exception that a Consumer cannot throw, so it is
        // wrapped in an AssertionError.
        answer(scene, ArcPartAlarmLinkSceneActivity2.class, action -> {
            action.findViewById(R.id.alarm_link2_scene_name_item).performClick();
            try {
                answer(action, SceneNameEditActivity.class, name -> {
                    ((EditText) name.findViewById(R.id.scene_name_edit_scene_name_edit)).setText("Door opens");
                    name.findViewById(R.id.title_right_text).performClick();
                });
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Choosing the first action layout is what the stored operation's action 0 is later
            // checked against.
            action.findViewById(R.id.alarm_link2_action_0_layout).performClick();
            action.findViewById(R.id.title_right_text).performClick();
        });
        // The first scene page closes itself once the second one returns its result.
        await(scene::isFinishing);

        // The scene list is read back for the serial given, with the filter list of 2 passed
        // unchanged; exactly one saved scene is expected.
        List<SceneListBean> kept = AppContext.getDeviceService().getSceneList(HUB, "admin", "admin123", "ARM7011W2A05",
                Collections.singletonList(2), 15000);
        assertEquals(1, kept.size());
        assertEquals("Door opens", kept.get(0).getName());
        SceneBeanInfo details = AppContext.getDeviceService().getSceneModeDetails(HUB, "admin", "admin123", kept.get(0).getSceneId(), 15000);
        // The action stored for the first operation must be 0, matching the first action layout
        // that was tapped.
        assertEquals(0, (int) details.getOperationList().get(0).getAction());

        // reopened from the relay's scene list, the scene shows the door's alarm chosen
        ArcPartSceneSettingActivity again = org.robolectric.Robolectric.buildActivity(ArcPartSceneSettingActivity.class, scenes.getIntent()).setup().get();
        RecyclerView list = again.findViewById(R.id.scene_setting_scene_recycler_view);
        await(() -> list.getAdapter().getItemCount() == 1);
        lay(list);
        list.getChildAt(0).performClick();
        ArcPartAlarmLinkSceneActivity1 reopened = next(again, ArcPartAlarmLinkSceneActivity1.class);
        TextView chosen = alarmChip(reopened, "Door");
        // The chip is shown as selected only if the page read back the stored alarm, and that
        // choice also enables Next.
        assertEquals(true, chosen.isSelected());
        assertEquals(true, ((TextView) reopened.findViewById(R.id.title_right_text)).isEnabled());
    }

    @Test
    public void wirelessInputSetToANormallyClosedTamperInputIsKept() throws Exception {
        // Pairs a fresh single-channel wireless input so its settings start unchanged.
        pair("WIRELESS0002", "SingleChannel", "WIRELESS-1");
        ArcPartEditActivity2 settings = partSettings("WIRELESS-1");
        settings.findViewById(R.id.arc_part_rl_external_input).performClick();
        ArcExternalInputActivity page = next(settings, ArcExternalInputActivity.class);
        page.findViewById(R.id.arc_part_ll_external_input_type).performClick();
        // The common_close entry is the input type that the hub stores as "NC".
        answer(page, ArcPartCommonListItemActivity.class, list -> pick(list, R.string.common_close));
        page.findViewById(R.id.arc_part_ll_add_detector_type).performClick();
        // The tamper entry is the detector type that the hub stores as "Tamper".
        answer(page, ArcPartCommonListItemActivity.class, list -> pick(list, R.string.push_type_prevent_remove));
        // a tamper input has no alarm type
        assertEquals(View.GONE, page.findViewById(R.id.arc_part_ll_alarm_type).getVisibility());
        // Saving closes the page, and the hub fields are read back only after that.
        page.findViewById(R.id.title_right_text).performClick();
        await(page::isFinishing);
        assertEquals("NC", part("WIRELESS0002").getSensorType());
        assertEquals("Tamper", part("WIRELESS0002").getInputType());

        ArcPartEditActivity2 reopened = partSettings("WIRELESS-1");
        reopened.findViewById(R.id.arc_part_rl_external_input).performClick();
        ArcExternalInputActivity again = next(reopened, ArcExternalInputActivity.class);
        // The reopened page maps the stored "NC" and "Tamper" back to the same labels that were
        // picked.
        assertEquals(again.getString(R.string.common_close),
                ((TextView) again.findViewById(R.id.arc_part_tv_external_input_type_value)).getText().toString());
        assertEquals(again.getString(R.string.push_type_prevent_remove),
                ((TextView) again.findViewById(R.id.arc_part_tv_add_detector_type_value)).getText().toString());
    }

    @Test
    public void pulseInputIsOfferedOnlyWithItsCapsAndRefusedWhenItsPeriodIsTooShort() throws Exception {
        pair("WIRELESS0010", "SingleChannel", "WIRELESS-2");
        // without external-sensor caps the input types offer no pulse input
        ArcPartEditActivity2 settings = partSettings("WIRELESS-2");
        settings.findViewById(R.id.arc_part_rl_external_input).performClick();
        ArcExternalInputActivity page = next(settings, ArcExternalInputActivity.class);
        page.findViewById(R.id.arc_part_ll_external_input_type).performClick();
        answer(page, ArcPartCommonListItemActivity.class, list -> {
            // Without the external-sensor caps, the input-type list holds exactly two entries.
            assertEquals(2, ((ListView) list.findViewById(R.id.arc_part_common_list)).getAdapter().getCount());
            // Finishing without setting a result lets answer return, while leaving the input type
            // unchanged.
            list.finish();
        });

        // with them, a pulse input counting 10 pulses of 5000 ms needs more than the 5 s period
        ArcPartInfo caps = AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "WIRELESS0010", 15000);
        caps.setSensorCaps("{supportExternalSensor:true}");
        caps.setSensorType("Pulse");
        caps.setExternalSensorTimes(10);
        // That is 10 pulses times 5000 ms, or 50000 ms, against the 5000 ms period, so the check
        // on Save has to refuse it.
        caps.setExternalSensorSensitivity(5000);
        AppContext.getDeviceService().setArcPartInfo(HUB, "admin", "admin123", "WIRELESS0010", caps, 15000);
        ArcPartEditActivity2 again = partSettings("WIRELESS-2");
        again.findViewById(R.id.arc_part_rl_external_input).performClick();
        ArcExternalInputActivity pulse = next(again, ArcExternalInputActivity.class);
        // The counting-period row is shown only for a pulse input.
        assertEquals(View.VISIBLE, pulse.findViewById(R.id.arc_part_ll_counting_period).getVisibility());
        // the period's picker opens on the period the row shows (the page's default, 5 s)
        pulse.findViewById(R.id.arc_part_ll_counting_period).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog wheel = (com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog)
                pulse.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog");
        // The picker's selected index must point at the same entry of the counting_period array
        // that the row shows.
        assertEquals(((TextView) pulse.findViewById(R.id.arc_part_tv_counting_period_value)).getText().toString(),
                pulse.getResources().getStringArray(R.array.counting_period)[wheel.getCurrentSelectedIndex()]);
        wheel.dismiss();
        pulse.findViewById(R.id.title_right_text).performClick();
        // Saving shows the pulse-parameter tip in a dialog instead of writing to the hub.
        assertEquals(pulse.getString(R.string.input_pulse_param_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
        app.sdk.ScreensForTests.settle(4);
        // Even after pending work has been run, the refused page stays open.
        assertEquals(false, pulse.isFinishing());
        assertEquals("Sensor", part("WIRELESS0010").getInputType()); // the input type it holds is kept
    }

    @Test
    public void radioTestOfTheCameraShowsItsSignalUntilItsTwoMinutesEnd() throws Exception {
        pair("PIRCAM000006", "PIRCam", "PIRCAM-1");
        ArcPartEditActivity2 camera = partSettings("PIRCAM-1");
        camera.findViewById(R.id.arc_part_ll_rf_hd_test).performClick();
        ArcPartRFHDTestActivity page = next(camera, ArcPartRFHDTestActivity.class);
        View signal = page.findViewById(R.id.single_check_iv);
        TextView action = page.findViewById(R.id.btn_next_tv);
        page.findViewById(R.id.btn_next_ll).performClick();
        // the hub runs the test and the page shows the camera's signal (level 4 of 5) while it counts down
        await(() -> shadowOf(signal.getBackground()).getCreatedFromResId() == R.drawable.detection_signal_3_n);
        // A state of 1 from the hub means the test is still running.
        assertEquals(1, AppContext.getDeviceService().getRfHdTestResult(AlarmBoxArcHomeActivity2Test.hub(), "PIRCAM000006", 15000).state);
        // One second into the countdown, the button offers to stop the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(page.getString(R.string.stop_check), action.getText().toString());

        // 121 s runs past the 120 s test length, so the countdown ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        await(() -> page.getString(R.string.start_check).contentEquals(action.getText()));
        // Once the countdown ends, the hub reports state 0, meaning the test is no longer running.
        assertEquals(0, AppContext.getDeviceService().getRfHdTestResult(AlarmBoxArcHomeActivity2Test.hub(), "PIRCAM000006", 15000).state);
    }

    @Test
    public void leavingDuringTheRadioTestStopsItOnTheHubBeforeThePageCloses() throws Exception {
        pair("PIRCAM000006", "PIRCam", "PIRCAM-1");
        ArcPartEditActivity2 camera = partSettings("PIRCAM-1");
        camera.findViewById(R.id.arc_part_ll_rf_hd_test).performClick();
        ArcPartRFHDTestActivity page = next(camera, ArcPartRFHDTestActivity.class);
        View signal = page.findViewById(R.id.single_check_iv);
        page.findViewById(R.id.btn_next_ll).performClick();
        await(() -> shadowOf(signal.getBackground()).getCreatedFromResId() == R.drawable.detection_signal_3_n);
        // Pressing back during the test does not finish the page at once; it first stops the test
        // on the hub.
        page.onBackPressed();
        assertEquals(false, page.isFinishing());
        // The page closes only after the stop has gone through, and the hub then reports state 0.
        await(page::isFinishing);
        assertEquals(0, AppContext.getDeviceService().getRfHdTestResult(AlarmBoxArcHomeActivity2Test.hub(), "PIRCAM000006", 15000).state);
    }
}
