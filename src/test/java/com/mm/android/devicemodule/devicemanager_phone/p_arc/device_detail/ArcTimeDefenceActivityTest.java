/*
 * Exercises the hub's arming-schedule screens and its alarm-centre (SIA) protocol screen, checking
 * both the validation toasts shown on save and what the device service reads back from the hub.
 * Helpers open the settings page, give background replies time to land, turn the wheels of a
 * picker dialog and press its confirm button, and press the title's save text while checking the
 * toast that follows. One test adds a schedule and then edits it. Another fills the hub to eight
 * schedules, expects a ninth to be refused, and then deletes every schedule. The third steps
 * through each SIA refusal before a valid save and a reload.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.boundHub;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.functions;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import sdk.AppContext;

/** The hub's arming schedules (time defence) and its alarm-centre (SIA) protocol, from the hub settings. */
@RunWith(RobolectricTestRunner.class)
public class ArcTimeDefenceActivityTest {

    /**
     * Opens the bound hub's function page and goes from there to the hub settings page; the class
     * is written out in full because it is not imported.
     */
    private static ArcDeviceSettingActivity settings() throws Exception {
        com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity functions = functions(boundHub());
        functions.findViewById(R.id.device_function_cloud_gate_setting).performClick();
        return next(functions, ArcDeviceSettingActivity.class);
    }

    /**
     * Ten rounds of a 20 ms real sleep and 100 ms of looper time add up to about 200 ms of wall
     * time and 1 s of main-looper time. The sleeps let other threads post their replies, and
     * idleFor then runs those tasks and any delayed ones.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /**
     * Depth-first and pre-order, so a parent comes before its children, and found keeps tree
     * order; the same list passed in is returned.
     */
    private static <V extends View> List<V> views(View root, Class<V> type, List<V> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** The shown dialog fragment tagged tag: its wheels turned to values, then its confirm pressed. */
    private static void pick(FragmentActivity screen, String tag, String confirm, int... values) {
        // Idling first commits the dialog shown by the tap just before, so findFragmentByTag can
        // find it; an absent tag gives null and a NullPointerException on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        // A dialog built without a fragment view has a null getView, so the dialog window's decor
        // view is searched instead.
        View root = dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = views(root, NumberPicker.class, new ArrayList<>());
        for (int i = 0; i < values.length; i++) {
            // values[i] goes to the i-th wheel in tree order; for example 22, 30 sets hour 22 and
            // minute 30. Passing more values than there are wheels throws
            // IndexOutOfBoundsException.
            wheels.get(i).setValue(values[i]);
        }
        // Buttons are TextViews, so every view whose text equals the confirm label is clicked.
        for (TextView button : views(root, TextView.class, new ArrayList<>())) {
            if (confirm.contentEquals(button.getText())) {
                button.performClick();
            }
        }
        // Idling runs the confirm handler's posted work so the screen shows the picked value
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapSave(Activity screen, String refusal) {
        screen.findViewById(R.id.title_right_text).performClick();
        // A null refusal marks a save that should succeed, so no toast is checked.
        if (refusal != null) {
            assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void scheduleIsAddedWithAreaTimeAndModeThenEditedOnTheHub() throws Exception {
        ArcDeviceSettingActivity settings = settings();
        settings.findViewById(R.id.time_defence_area).performClick();
        ArcTimeDefenceActivity<?> schedules = next(settings, ArcTimeDefenceActivity.class);
        settle();
        // The title's right text on the list screen opens the add screen.
        schedules.findViewById(R.id.title_right_text).performClick();
        // Peeking leaves the started intent in place for next, and the request is kept so the add
        // screen's result can be handed back to the list later.
        Intent addAsked = shadowOf(schedules).peekNextStartedActivityForResult().intent;
        ArcTimeDefenceAddActivity<?> add = next(schedules, ArcTimeDefenceAddActivity.class);
        EditText name = add.findViewById(R.id.time_defence_edit_name);
        // A lone space is refused with the empty-name message, so the name is checked after
        // trimming or as blank.
        name.setText(" ");
        tapSave(add, add.getString(R.string.device_soft_ap_step8_device_name_null));
        name.setText("Night");
        // Each refusal names the first missing field in turn: name, then area, then time.
        tapSave(add, add.getString(R.string.time_defence_no_select_area));

        add.findViewById(R.id.arc_time_defence_area_setting).performClick();
        // Robolectric does not route results between activities by itself, so the request is kept
        // and receiveResult delivers it by hand.
        Intent areaAsked = shadowOf(add).peekNextStartedActivityForResult().intent;
        ArcTimeDefenceAddAreaSelectActivity<?> areas = next(add, ArcTimeDefenceAddAreaSelectActivity.class);
        ListView areaList = areas.findViewById(R.id.area_list);
        // The hub has exactly one area.
        await(() -> areaList.getAdapter() != null && areaList.getAdapter().getCount() == 1);
        // The row view is built straight from the adapter rather than found in a laid-out list,
        // and its item is tapped to pick area 0.
        areaList.getAdapter().getView(0, null, areaList).findViewById(R.id.time_defence_area_item).performClick();
        areas.findViewById(R.id.title_right_text).performClick();
        shadowOf(add).receiveResult(areaAsked, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("Area 1", ((TextView) add.findViewById(R.id.arc_time_defence_area_setting_value)).getText().toString());
        tapSave(add, add.getString(R.string.time_defence_no_select_time));

        add.findViewById(R.id.arc_time_defence_time_setting).performClick();
        // Hour wheel 22 and minute wheel 30 give the shown value 22:30.
        pick(add, "MessagePushTimeSelectDialog", add.getString(R.string.mobile_common_confirm), 22, 30);
        assertEquals("22:30", ((TextView) add.findViewById(R.id.arc_time_defence_time_setting_value)).getText().toString());
        // Picks away mode, which the hub stores as profile name T.
        add.findViewById(R.id.out_defence_area).performClick();
        tapSave(add, null);
        await(add::isFinishing);
        List<ArcTimeDefenceBean> kept = AppContext.getDeviceService().getTimeDefences(HUB, "admin", "admin123", 15000);
        assertEquals(1, kept.size());
        assertEquals("T", kept.get(0).getProfileName());
        assertEquals(true, kept.get(0).getTime().endsWith("22:30:00"));
        // Area 0, the only area, is the one picked.
        assertEquals(java.util.Arrays.asList(0), kept.get(0).getProfileAddress());
        // 0x7f is 127, the low seven bits all set, even though no day was picked on screen.
        assertEquals(0x7f, kept.get(0).getTimeRepeatDay());

        // back on the list, the new schedule is shown; tapping it edits it
        shadowOf(schedules).receiveResult(addAsked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        RecyclerView list = schedules.findViewById(R.id.time_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        assertEquals("Night", ((TextView) list.getChildAt(0).findViewById(R.id.tv_time_defence_name)).getText().toString());
        View row = list.getChildAt(0).findViewById(R.id.tv_time_defence_name);
        // Walks up from the name label to the first ancestor with a click listener; if none has
        // one, the walk eventually reaches a non-View parent and fails.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent(); // the row's content, which the swipe list makes tappable
        }
        row.performClick();
        ArcTimeDefenceAddActivity<?> edit = next(schedules, ArcTimeDefenceAddActivity.class);
        assertEquals("Night", ((EditText) edit.findViewById(R.id.time_defence_edit_name)).getText().toString());
        // The away-mode check mark is visible, so the saved mode was restored on the edit screen.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.out_defence_check).getVisibility());
        assertEquals("22:30", ((TextView) edit.findViewById(R.id.arc_time_defence_time_setting_value)).getText().toString());
        assertEquals("Area 1", ((TextView) edit.findViewById(R.id.arc_time_defence_area_setting_value)).getText().toString());
        // Switching to home mode is the only edit; the hub then stores profile name p1 in place of
        // T.
        edit.findViewById(R.id.home_defence_area).performClick();
        tapSave(edit, null);
        await(edit::isFinishing);
        kept = AppContext.getDeviceService().getTimeDefences(HUB, "admin", "admin123", 15000);
        // Editing replaces the schedule rather than adding a second one.
        assertEquals(1, kept.size());
        assertEquals("p1", kept.get(0).getProfileName());
    }

    @Test
    public void aNinthScheduleIsRefused() throws Exception {
        ArcDeviceSettingActivity settings = settings();
        // Counts the schedules already on the hub and adds only enough to reach eight; if eight or
        // more exist, none are added.
        for (int i = AppContext.getDeviceService().getTimeDefences(HUB, "admin", "admin123", 15000).size(); i < 8; i++) {
            ArcTimeDefenceBean bean = new ArcTimeDefenceBean();
            bean.setTimeName("S" + i);
            bean.setTime("2026-01-01 08:00:00");
            bean.setProfileName("T");
            bean.setProfileAddress(java.util.Arrays.asList(0));
            AppContext.getDeviceService().addTimeDefence(HUB, "admin", "admin123", bean, 15000);
        }
        // The finally block deletes every schedule on the hub, including ones from before the
        // test, so later tests start with none whatever happens here.
        try {
            settings.findViewById(R.id.time_defence_area).performClick();
            ArcTimeDefenceActivity<?> schedules = next(settings, ArcTimeDefenceActivity.class);
            RecyclerView list = schedules.findViewById(R.id.time_list);
            // Waiting for all eight rows makes the add tap meet the limit check with the full list
            // loaded.
            await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
            schedules.findViewById(R.id.title_right_text).performClick();
            assertEquals(schedules.getString(R.string.time_defence_max), ShadowToast.getTextOfLatestToast());
            // The refusal starts no add screen.
            assertEquals(null, shadowOf(schedules).getNextStartedActivity());
        } finally {
            for (ArcTimeDefenceBean bean : AppContext.getDeviceService().getTimeDefences(HUB, "admin", "admin123", 15000)) {
                AppContext.getDeviceService().deleteTimeProfile(HUB, "admin", "admin123", bean.getTimeProfileId(), 15000);
            }
        }
    }

    @Test
    public void alarmCentreProtocolIsKeptOnlyWithAValidAccountAddressAndKey() throws Exception {
        ArcDeviceSettingActivity settings = settings();
        settings.findViewById(R.id.sia_protocol).performClick();
        ArcSIAProtocolActivity<?> sia = next(settings, ArcSIAProtocolActivity.class);
        // Lets the protocol the hub reports load before fields are typed, so the load cannot
        // overwrite them.
        settle();
        ((DHBasicTextView) sia.findViewById(R.id.sia_enable_area)).getRightIvView().performClick();
        ((EditText) sia.findViewById(R.id.ip_edit)).setText("192.0.2.30");
        ((EditText) sia.findViewById(R.id.port_edit)).setText("7000");
        EditText account = sia.findViewById(R.id.center_account_edit);
        account.setText("AB");
        // Two characters is below the 3–16 account length, so save is refused.
        tapSave(sia, sia.getString(R.string.center_account_3_16));
        account.setText("ABC123");
        sia.findViewById(R.id.encrypt_str_area).performClick();
        pick(sia, "SingleWheelPickerDialog", sia.getString(R.string.common_confirm), 1); // AES128 needs a 32-digit key
        // Choosing an encryption shows the key field.
        assertEquals(View.VISIBLE, sia.findViewById(R.id.key_layout).getVisibility());
        EditText key = sia.findViewById(R.id.key_edit);
        key.setText("0123456789ABCDEF");
        // A 16-character key is refused because AES128 needs 32.
        tapSave(sia, sia.getString(R.string.pwd_must_length_32));
        key.setText("0123456789ABCDEF0123456789ABCDEF");
        ((EditText) sia.findViewById(R.id.ip_edit)).setText("192.0.2");
        // With the key now valid, an IP of only three parts is the next refusal.
        tapSave(sia, sia.getString(R.string.ip_not_right2));
        ((EditText) sia.findViewById(R.id.ip_edit)).setText("192.0.2.30");
        ((DHBasicTextView) sia.findViewById(R.id.update_event_alarm_area)).getRightIvView().performClick();
        Thread.sleep(900); // past the pickers' double-tap guard
        // Also moves looper time on by a second, so the guard's delayed work runs before the
        // protocol picker is opened.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        sia.findViewById(R.id.ip_portocol_text).performClick();
        pick(sia, "SingleWheelPickerDialog", sia.getString(R.string.common_confirm), 1); // UDP
        tapSave(sia, null);
        await(sia::isFinishing);
        // Only the first protocol entry is checked.
        ArcSIAProtocolBean kept = AppContext.getDeviceService().getArcSIAProtocols(HUB, "admin", "admin123", 15000).get(0);
        assertEquals(true, kept.getEnable());
        assertEquals("192.0.2.30", kept.getIp());
        assertEquals(7000, kept.getPort());
        assertEquals("ABC123", kept.getAccount());
        assertEquals("AES128", kept.getEncryption());
        assertEquals("UDP", kept.getConnectType());
        // Turning the event-report switch on stores AlarmEvents as the only reported event.
        assertEquals(java.util.Arrays.asList("AlarmEvents"), kept.getReportEvents());
        settings.findViewById(R.id.sia_protocol).performClick();
        ArcSIAProtocolActivity<?> again = next(settings, ArcSIAProtocolActivity.class);
        // The account text appears only after the saved protocol has loaded from the hub.
        await(() -> "ABC123".contentEquals(((EditText) again.findViewById(R.id.center_account_edit)).getText()));
        assertEquals("192.0.2.30", ((EditText) again.findViewById(R.id.ip_edit)).getText().toString());
        // The key row is visible because the saved AES128 encryption was restored.
        assertEquals(View.VISIBLE, again.findViewById(R.id.key_layout).getVisibility());
        // saved again as it opened, the hub keeps the protocol it reported (UDP)
        tapSave(again, null);
        await(again::isFinishing);
        // A save with nothing changed keeps UDP, so the screen sends back the connection type it
        // loaded.
        assertEquals("UDP", AppContext.getDeviceService().getArcSIAProtocols(HUB, "admin", "admin123", 15000).get(0).getConnectType());
    }
}
