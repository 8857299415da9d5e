/*
 * Tests the recorder's alarm-output screen as the settings hub opens it: a recorder is added
 * through the test device helper, openFromHub returns the intent the hub starts, and
 * AlarmOutActivity is built from that intent. The first test switches output 1 on, renames output
 * 2 through DialogActivity, then opens from the hub again. It checks that the serialized
 * alarmout_channel list and the rebuilt rows show output 1 on and output 2 off. The second test
 * adds a horn through extra intent data, checks the five-row list survives switching an output,
 * and then switches that output back to the state it found.
 */
package com.mm.android.phone.remoteconfig;

import static app.sdk.ScreensForTests.await;
import static app.sdk.ScreensForTests.openFromHub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.sdk.StandInDevicesForTests;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmLightOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.phone.devicemanager.DialogActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recorder's alarm outputs, opened from the settings hub: a switched output stays switched on the device. */
@RunWith(RobolectricTestRunner.class)
public class AlarmOutActivityTest {

    /**
     * Builds a new row view from the adapter with no recycled view, so it reflects the adapter's
     * current data even for rows the ListView has not laid out; the view returned is not the one
     * attached to the list.
     */
    private static View row(AlarmOutActivity page, int position) {
        ListView list = page.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void switchingAnOutputOnReachesTheRecorderAndShowsOnReopen() throws Exception {
        // The device is looked up again by id so the hub gets the entry as DeviceManager holds it,
        // not the object passed to add.
        Device nvr = StandInDevicesForTests.add(new Device(), "Recorder", 0, 4);
        Device device = DeviceManager.instance().getDeviceByID(nvr.getId());

        // The hub intent must carry the alarmstate extra with the same string as its value.
        Intent open = openFromHub(device, res.IdRes2.device_function_cloud_alarm_out);
        assertEquals(AlarmOutActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("alarmstate", open.getStringExtra("alarmstate"));
        AlarmOutActivity page = Robolectric.buildActivity(AlarmOutActivity.class, open).setup().get();
        ListView list = page.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount()); // the header and the recorder's two outputs
        // switches only: no row, the header least, offers the trigger-mode buttons (their tap on a header threw)
        await(() -> list.getChildCount() == 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(list.getChildAt(i).findViewById(R.id.device_alarm_trigger_auto).isShown());
        }
        // The push icon's tag holds the switch state as the strings off and on; the await polls
        // newly built rows until the tag turns on, since the change arrives after the click
        // returns.
        View output1 = row(page, 1).findViewById(R.id.device_push_icon);
        assertEquals("off", output1.getTag());
        output1.performClick();
        await(() -> "on".equals(row(page, 1).findViewById(R.id.device_push_icon).getTag()));
        // an output renamed through its name's dialog keeps that name in the list
        row(page, 2).findViewById(R.id.device_alarm_name).performClick();
        // The page receives RESULT_OK with a null data intent, so it cannot take the new name from
        // the result data; the name Siren typed in the dialog must still show in row 2.
        Intent rename = shadowOf(page).getNextStartedActivity();
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, rename).setup().get();
        ((EditText) dialog.findViewById(R.id.groupname_edit)).setText("Siren");
        dialog.findViewById(R.id.group_confirm).performClick();
        shadowOf(page).receiveResult(rename, Activity.RESULT_OK, null);
        assertEquals("Siren", ((TextView) row(page, 2).findViewById(R.id.device_alarm_name)).getText().toString());

        // The second hub intent carries the outputs as a serialized list: index 0 is output 1 with
        // state 1 after the switch, index 1 is the renamed output still at 0.
        Intent again = openFromHub(device, res.IdRes2.device_function_cloud_alarm_out);
        @SuppressWarnings("unchecked")
        List<AlarmChannel> outputs = (List<AlarmChannel>) again.getSerializableExtra("alarmout_channel");
        assertEquals(1, outputs.get(0).getState());
        assertEquals(0, outputs.get(1).getState());
        // A new page built from that intent must show the same on and off tags, so the states come
        // from the intent and not from the first page.
        AlarmOutActivity reopened = Robolectric.buildActivity(AlarmOutActivity.class, again).setup().get();
        assertEquals("on", row(reopened, 1).findViewById(R.id.device_push_icon).getTag());
        assertEquals("off", row(reopened, 2).findViewById(R.id.device_push_icon).getTag());
    }

    @Test
    public void aHornStaysListedWhenAnOutputIsSwitched() throws Exception {
        Device nvr = StandInDevicesForTests.add(new Device(), "Recorder", 0, 4);
        // Same device and hub intent as above, then extended with a one-element horn list and the
        // alarmstate_light extra before the page is built.
        Intent open = openFromHub(DeviceManager.instance().getDeviceByID(nvr.getId()), res.IdRes2.device_function_cloud_alarm_out);
        AlarmLightOutInfo horn = new AlarmLightOutInfo();
        horn.setName("Horn");
        ArrayList<AlarmLightOutInfo> horns = new ArrayList<>();
        horns.add(horn);
        open.putExtra("alarmlightout_channel", horns).putExtra("alarmstate_light", "alarmlightmode");
        AlarmOutActivity page = Robolectric.buildActivity(AlarmOutActivity.class, open).setup().get();
        ListView list = page.findViewById(R.id.list);
        assertEquals(5, list.getAdapter().getCount()); // two headers, the two outputs and the horn
        // Only that clicking the horn's switch leaves the page usable is checked; nothing is
        // asserted about the horn's own state.
        row(page, 4).findViewById(R.id.device_push_icon).performClick(); // the horn's switch is no output (it threw)
        // The current tag is kept rather than assumed, because the recorder's state may come from
        // an earlier test; the awaits then wait for it to flip and to flip back.
        Object was = row(page, 1).findViewById(R.id.device_push_icon).getTag();
        row(page, 1).findViewById(R.id.device_push_icon).performClick();
        await(() -> !was.equals(row(page, 1).findViewById(R.id.device_push_icon).getTag()));
        assertEquals(5, list.getAdapter().getCount()); // the rebuilt list dropped the horn
        // After the rebuild row 4 must still be the horn, by its name.
        assertEquals("Horn", ((TextView) row(page, 4).findViewById(R.id.device_alarm_name)).getText().toString());
        row(page, 1).findViewById(R.id.device_push_icon).performClick(); // the stand-in recorder is shared: switch it back
        await(() -> was.equals(row(page, 1).findViewById(R.id.device_push_icon).getTag()));
    }
}
