/*
 * Checks the searchlight schedule of a light camera bound as type 21. rpc writes and reads the
 * Light configuration straight through the SDK, and openSchedule walks from the settings hub
 * through the searchlight page to the schedule list. pickTime sets and confirms whichever time
 * dialog is latest. The test writes one schedule rule, opens the list, and tries a section whose
 * end is before its start, which must be refused. It then adds a valid section for every day,
 * saves it, and checks the stored configuration. It also checks that reopening the list shows both
 * sections.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ScheduleTimeListActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import res.IdRes2;
import res.StringRes;
import sdk.AppContext;

/** The searchlight's working schedule of a light camera (type 21; the recorder STANDINNVR0001 answers for it). */
@RunWith(RobolectricTestRunner.class)
public class SearchlightScheduleTest {

    /**
     * Each call logs in again and fails the test if the JSON call does not succeed.
     */
    private static String rpc(String json) {
        long login = INetSDK.LoginEx2("STANDINNVR0001", 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        byte[] reply = new byte[4096];
        assertTrue(INetSDK.TransmitInfoForWeb(login, json.getBytes(StandardCharsets.UTF_8), reply, 1000));
        // Trims the trailing zero bytes of the 4096-byte buffer and removes every space, including
        // spaces inside values, so callers compare against text with no spaces.
        return new String(reply, StandardCharsets.UTF_8).trim().replace(" ", "");
    }

    /** Hub -> searchlight page (schedule mode) -> its time section row -> the schedule list it opens. */
    private static ScheduleTimeListActivity openSchedule(Device light) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", light).putExtra("deposit", light.getDeposit());
        DeviceFunctionCombineActivity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        // The searchlight row must be shown for this device, or the clicks below would lead
        // nowhere.
        assertEquals(View.VISIBLE, hub.findViewById(IdRes2.device_function_searchlight_setting).getVisibility());
        hub.findViewById(IdRes2.device_function_searchlight_setting).performClick();
        await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        SearchlightConfigActivity<?> page = Robolectric.buildActivity(SearchlightConfigActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        View sections = page.findViewById(IdRes2.device_time_section_setting);
        // The time-section row appears only after the configuration has loaded.
        await(() -> sections.getVisibility() == View.VISIBLE);
        sections.performClick();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ScheduleTimeListActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** Sets the time on the latest time dialog and confirms it. */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the time and confirms it; idling lets the confirm listener run, which may open the
        // next dialog.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduleIsReadFromTheLightAndANewSectionIsSaved() throws Exception {
        CloudAccountForTests.signIn("light@example.com", "Light1234");
        CloudAccountForTests.deviceReports("STANDINNVR0001", "SearchLight");
        Device light = CloudAccountForTests.bind("STANDINNVR0001", "Drive", 21, 1).toDevice();
        // Level 1 picks 'scheduleMode' from Levels, and the single rule for 18:00 to 23:00 on days
        // 5 and 6 makes the list start with one row.
        rpc("{method:'configManager.setConfig',id:1,params:{name:'Light',table:{Levels:['manual','scheduleMode'],Level:1,"
                + "TimeSections:[{channelId:0,rules:[{enable:true,beginTime:'18:00',endTime:'23:00',weekDays:[5,6]}]}]}}}");

        ScheduleTimeListActivity schedule = openSchedule(light);
        ListView list = schedule.findViewById(R.id.schedule_time_list);
        assertEquals(1, list.getAdapter().getCount());

        // An end before the start is refused: no day choice follows and nothing is added.
        ShadowToast.reset();
        schedule.findViewById(R.id.schedule_time_add).performClick();
        // Start 22:00, then end 21:00: the end is before the start, so the pb_time_restrict toast
        // is expected.
        pickTime(22, 0);
        pickTime(21, 0);
        assertEquals(schedule.getString(StringRes.pb_time_restrict), ShadowToast.getTextOfLatestToast());
        // The refused section leaves the list at its one row.
        assertEquals(1, list.getAdapter().getCount());

        schedule.findViewById(R.id.schedule_time_add).performClick();
        // A start of 06:00 and an end of 07:30 is accepted and opens the day choice.
        pickTime(6, 0);
        pickTime(7, 30);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        // The title's right button saves to the light and finishes the page.
        schedule.findViewById(IdRes2.title_right_text).performClick();
        await(schedule::isFinishing);
        String stored = rpc("{method:'configManager.getConfig',id:2,params:{name:'Light'}}");
        // The stored reply goes in as the failure message, and the check looks for the new rule
        // with spaces already removed by rpc.
        assertTrue(stored, stored.contains("\"beginTime\":\"06:00\",\"endTime\":\"07:30\",\"weekDays\":[0,1,2,3,4,5,6]"));

        // A fresh walk from the hub reads the schedule back from the light, so it must list both
        // sections.
        assertEquals(2, ((ListView) openSchedule(light).findViewById(R.id.schedule_time_list)).getAdapter().getCount());
    }
}
