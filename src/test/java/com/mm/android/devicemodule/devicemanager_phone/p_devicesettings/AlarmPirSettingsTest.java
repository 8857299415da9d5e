/*
 * Robolectric tests for PIR, motion sensitivity, alarm-box threshold and searchlight PIR pages,
 * each reached from the settings hub or the page after it. bound() rebinds one serial with the
 * type, platform and abilities a test needs, so the same device acts as a camera or a door
 * station. hub() starts the hub activity with the device, and openFromHub taps a row and builds
 * the page it starts. rpc() sends JSON config calls straight to the device through the SDK. Tests
 * set up config with rpc, drive the page and save, then read back through rpc, the device service
 * or the cloud server, and often reopen the page.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.devicemodule.devicemanager_base.views.motionareaview.MotionAreaRingView;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceEditActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.VTOMotionActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonItemView;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import res.IdRes2;
import res.StringRes;
import sdk.AppContext;

/** Alarm settings and PIR of account devices (the recorder STANDINNVR0001 answers for them), opened from the hub's rows. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPirSettingsTest {

    /** The account's device, bound once per run (the cloud keeps it), with the type, platform and abilities the test needs. */
    private static Device bound(int type, int platform, String abilities) throws Exception {
        // The sign-in happens only on the first call in a run. Later calls reuse the session,
        // since the cloud keeps the device.
        if (CloudServer.instance().getDevice("STANDINNVR0001") == null) {
            CloudAccountForTests.signIn("alarmpir@example.com", "Alarm1234");
        }
        // Abilities and binding are set again on every call, so each test replaces the earlier
        // test's type and abilities.
        CloudAccountForTests.deviceReports("STANDINNVR0001", abilities);
        CloudAccountForTests.bindAs("STANDINNVR0001", "Porch", type, 1);
        // The platform is written directly on the cloud server's record after binding.
        CloudServer.instance().getDevice("STANDINNVR0001").devPlatform = platform;
        // The device is read back as the account's list reports it, so the Device carries the
        // type, platform and abilities set above.
        return CloudAccountForTests.listed("STANDINNVR0001").toDevice();
    }

    private static DeviceFunctionCombineActivity hub(Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", device).putExtra("deposit", device.getDeposit());
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
    }

    /** Taps the hub's row and starts the page it opens. */
    private static <A extends Activity> A openFromHub(Device device, int row, Class<A> page) throws Exception {
        DeviceFunctionCombineActivity hub = hub(device);
        // A hidden row fails here rather than as a missing intent after the click.
        assertEquals(View.VISIBLE, hub.findViewById(row).getVisibility());
        hub.findViewById(row).performClick();
        // peek waits without using up the intent, which the next line takes.
        await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(page.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(page, open).setup().get();
    }

    private static String rpc(String json) {
        // Logs in again on each call. The handle addresses the recorder for the transmit below.
        long login = INetSDK.LoginEx2("STANDINNVR0001", 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        byte[] reply = new byte[4096];
        // The transmit must succeed. A failed call stops the test here.
        assertTrue(INetSDK.TransmitInfoForWeb(login, json.getBytes(StandardCharsets.UTF_8), reply, 1000));
        // The reply buffer is zero-padded. trim drops the trailing NUL characters, and removing
        // spaces lets tests match compact JSON fragments such as "range":75.
        return new String(reply, StandardCharsets.UTF_8).trim().replace(" ", "");
    }

    @Test
    public void pirSwitchOfTheHubIsKeptInTheCloud() throws Exception {
        Device camera = bound(9, 1, "AlarmPIRV2,alarmPIR");
        // This PIR switch is on the hub itself, so no page is opened.
        CommonItemView pir = hub(camera).findViewById(IdRes2.device_function_pir_alarm);
        assertEquals(View.VISIBLE, pir.getVisibility());
        // The switch becomes visible once the hub has loaded the PIR state.
        await(() -> pir.getChildAt(3).getVisibility() == View.VISIBLE);
        assertFalse(pir.getSwitchOpen());

        pir.getChildAt(3).performClick();
        await(pir::getSwitchOpen);
        // The cloud reports channel 0's alarmPIR ability status as switched on.
        assertEquals(Boolean.TRUE, CloudServer.instance().getAbilityStatus("STANDINNVR0001",
                java.util.Collections.singletonMap(0, "alarmPIR")).get(0).get("alarmPIR"));

        // A new hub reads the state from the cloud, not from the first hub's view.
        CommonItemView again = hub(camera).findViewById(IdRes2.device_function_pir_alarm);
        await(() -> again.getChildAt(3).getVisibility() == View.VISIBLE);
        assertTrue(again.getSwitchOpen());
    }

    @Test
    public void doorPirZonesAndRangeAreReadFromTheDoorAndSaved() throws Exception {
        Device door = bound(5, 2, "");
        // A door whose PIR config holds no zones: the page says it could not read it.
        rpc("{method:'configManager.setConfig',id:0,params:{name:'PIR',table:{}}}");
        // Clearing earlier toasts means the wait below sees only this page's message.
        ShadowToast.reset();
        openFromHub(door, IdRes2.device_function_cloud_pir, PirAlarmConfigActivity.class);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(StringRes.common_msg_get_cfg_failed), ShadowToast.getTextOfLatestToast());

        // Three zones and a range of 40 are stored in the device's PIR config before the page
        // opens.
        rpc("{method:'configManager.setConfig',id:1,params:{name:'PIR',table:{zones:[true,false,true],range:40}}}");
        PirAlarmConfigActivity page = openFromHub(door, IdRes2.device_function_cloud_pir, PirAlarmConfigActivity.class);
        ViewGroup zones = page.findViewById(R.id.pir_alarm_zones);
        SeekBar range = page.findViewById(R.id.pir_alarm_range);
        // The range reaching 40 shows the config has loaded, so the zone boxes are set by then.
        await(() -> range.getProgress() == 40);
        assertTrue(((CheckBox) zones.getChildAt(0)).isChecked());
        assertFalse(((CheckBox) zones.getChildAt(1)).isChecked());
        assertEquals("40%", ((TextView) page.findViewById(R.id.pir_alarm_range_value)).getText().toString());

        ((CheckBox) zones.getChildAt(1)).performClick();
        ((CheckBox) zones.getChildAt(2)).performClick();
        // Toggling zones 1 and 2 turns [true,false,true] into [true,true,false]. The range moves
        // to 75.
        range.setProgress(75);
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);
        String stored = rpc("{method:'configManager.getConfig',id:2,params:{name:'PIR'}}");
        // The stored reply is the failure message, so a mismatch prints what the device holds.
        assertTrue(stored, stored.contains("\"zones\":[true,true,false]") && stored.contains("\"range\":75"));

        // A page opened anew reads the saved range from the device.
        SeekBar again = openFromHub(door, IdRes2.device_function_cloud_pir, PirAlarmConfigActivity.class).findViewById(R.id.pir_alarm_range);
        await(() -> again.getProgress() == 75);
    }

    @Test
    public void doorStationPirPageOfTheEditPageShowsAndSavesTheRange() throws Exception {
        Device door = bound(5, 2, "");
        rpc("{method:'configManager.setConfig',id:1,params:{name:'PIR',table:{zones:[false,true,false],range:30}}}");
        DeviceFunctionCombineActivity hub = hub(door);
        // The edit button opens the device edit page, which leads to the door station's PIR page.
        hub.findViewById(R.id.edit_btn).performClick();
        CloudDeviceEditActivity2 edit = Robolectric.buildActivity(CloudDeviceEditActivity2.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.pir_area).getVisibility());
        edit.findViewById(R.id.pir_area).performClick();
        VTOMotionActivity page = Robolectric.buildActivity(VTOMotionActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        TextView value = page.findViewById(R.id.current_progress_value);
        await(() -> "30%".contentEquals(value.getText()));
        // The ring view's states match the stored zones [false,true,false].
        android.util.SparseBooleanArray shown = ((MotionAreaRingView) page.findViewById(R.id.motion_view)).getStates();
        assertTrue(!shown.get(0) && shown.get(1) && !shown.get(2));

        ((SeekBar) page.findViewById(R.id.motion_range)).setProgress(55);
        // The percentage label follows the seek bar as soon as its progress is set.
        assertEquals("55%", value.getText().toString());
        // The door's zones go with the range, as the ring shows them.
        page.findViewById(R.id.title_right_text).performClick();
        await(page::isFinishing);
        // The zones are saved unchanged along with the new range of 55.
        String stored = rpc("{method:'configManager.getConfig',id:2,params:{name:'PIR'}}");
        assertTrue(stored, stored.contains("\"zones\":[false,true,false]") && stored.contains("\"range\":55"));

        TextView again = Robolectric.buildActivity(VTOMotionActivity.class, page.getIntent()).setup().get()
                .findViewById(R.id.current_progress_value); // as the edit page opens it again
        await(() -> "55%".contentEquals(again.getText()));
    }

    @Test
    public void motionSensitivityPickedOnItsPageIsShownByTheHub() throws Exception {
        Device camera = bound(9, 1, "AlarmMD,MDS,motionDetect");
        // Level 2 with sensitivity 40 and threshold 8 is stored in the camera's motion config
        // before the hub opens.
        rpc("{method:'configManager.setConfig',id:1,params:{name:'MotionDetect',table:[{Level:2,Sensitive:40,Threshold:8}]}}");
        DefenceSettingActivity area = openFromHub(camera, IdRes2.device_function_area_setting, DefenceSettingActivity.class);
        CommonItemView stall = area.findViewById(IdRes2.device_function_stall_value);
        await(() -> "2".equals(String.valueOf(stall.getRightContent()))); // the camera's level, from its sensitivity and threshold
        area.findViewById(IdRes2.device_function_stall_value).performClick();
        await(() -> shadowOf(area).peekNextStartedActivity() != null);
        Intent pick = shadowOf(area).getNextStartedActivity();
        DetectionSensitivityActivity page = Robolectric.buildActivity(DetectionSensitivityActivity.class, pick).setup().get();
        assertEquals(View.GONE, page.findViewById(IdRes2.device_manager_sensitivity_6_layout).getVisibility()); // type 9: 1..5
        // Level 4 is picked on the sensitivity page and saved with the title button.
        page.findViewById(IdRes2.device_manager_sensitivity_4).performClick();
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);
        // The page returns the picked level in its result under "value". A default of -1 tells a
        // missing extra apart from a real level.
        assertEquals(4, shadowOf(page).getResultIntent().getIntExtra("value", -1));

        // A new hub shows the level after a colon at the end of the sensitivity text.
        TextView shown = hub(camera).findViewById(IdRes2.sensivity_right_name);
        await(() -> String.valueOf(shown.getText()).endsWith(":4"));
    }

    @Test
    public void alarmBoxSensitivityAndTemperatureAlarmAreReadAndSaved() throws Exception {
        // Signs in only if the alarm box is not yet in the cloud. Otherwise the session from an
        // earlier test is reused.
        if (CloudServer.instance().getDevice("STANDINALB0011") == null) {
            CloudAccountForTests.signIn("alarmpir@example.com", "Alarm1234");
        }
        // Bound by its serial as the add page binds it (no type given): the alarm box reports type 16.
        Device detector = CloudAccountForTests.bind("STANDINALB0011", "Hallway", 0, 1).toDevice();
        DeviceAlarmSettingActivity2 page = openFromHub(detector, IdRes2.device_function_alarm_config, DeviceAlarmSettingActivity2.class);
        View tempSwitch = page.findViewById(IdRes2.arc_part_iv_c_setting_switch);
        // The box starts with the second sensitivity button and the humidity switch selected.
        // Waiting for both shows the page has read the box.
        await(() -> page.findViewById(IdRes2.sensitivity_iv_value_2).isSelected()
                && page.findViewById(IdRes2.temperature_rh_switch).isSelected());
        assertFalse(tempSwitch.isSelected());
        // A maximum of 60 and a minimum of -10 are the temperature range the box reports.
        await(() -> "60".contentEquals(((TextView) page.findViewById(IdRes2.temperature_c_max)).getText()));
        assertEquals("-10", ((TextView) page.findViewById(IdRes2.temperature_c_min)).getText().toString());

        // Button 1 is the highest level (3); the temperature alarm is switched on, humidity off.
        page.findViewById(IdRes2.sensitivity_iv_value_1).performClick();
        // Each tap is awaited because the page updates the selection asynchronously.
        await(() -> page.findViewById(IdRes2.sensitivity_iv_value_1).isSelected());
        tempSwitch.performClick();
        await(tempSwitch::isSelected);
        page.findViewById(IdRes2.temperature_rh_switch).performClick();
        await(() -> !page.findViewById(IdRes2.temperature_rh_switch).isSelected());

        // Save writes the temperature threshold the bar holds and closes the page.
        ((com.mm.android.mobilecommon.widget.BubbleSeekBar) page.findViewById(IdRes2.temperature_c_seekbar)).setProgressWithOffset(45);
        // Saving closes the page, so its finishing marks the end of the write.
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);

        // The box keeps what was written: the page opened again reads it back.
        DeviceAlarmSettingActivity2 again = openFromHub(detector, IdRes2.device_function_alarm_config, DeviceAlarmSettingActivity2.class);
        // The reopened page must show all four written values: sensitivity button 1, temperature
        // alarm on, humidity off and threshold 45.
        await(() -> again.findViewById(IdRes2.sensitivity_iv_value_1).isSelected()
                && again.findViewById(IdRes2.arc_part_iv_c_setting_switch).isSelected()
                && !again.findViewById(IdRes2.temperature_rh_switch).isSelected()
                && ((com.mm.android.mobilecommon.widget.BubbleSeekBar) again.findViewById(IdRes2.temperature_c_seekbar)).getProgressWithOffset() == 45);
    }

    /** The first alarm page of the box: a threshold the box turns down keeps the page open with no word of success; one it takes closes it. */
    @Test
    public void alarmBoxThresholdSaveTheBoxTurnsDownIsNotShownAsSaved() throws Exception {
        if (CloudServer.instance().getDevice("STANDINALB0011") == null) {
            CloudAccountForTests.signIn("alarmpir@example.com", "Alarm1234");
        }
        CloudAccountForTests.bind("STANDINALB0011", "Hallway", 0, 1);
        // This page takes the serial from a bundle stored under AppConstant.BUNDLE_KEY, not from a
        // Device extra.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("deviceSN", "STANDINALB0011");
        DeviceAlarmSettingActivity page = Robolectric.buildActivity(DeviceAlarmSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceAlarmSettingActivity.class)
                        .putExtra(com.mm.android.mobilecommon.utils.AppConstant.BUNDLE_KEY, bundle)).setup().get();
        // The maximum of 60 shows the box's config has loaded.
        await(() -> "60".contentEquals(((TextView) page.findViewById(IdRes2.temperature_c_max)).getText()));
        app.sdk.ScreensForTests.settle(5); // the switches as the box holds them
        View tempSwitch = page.findViewById(IdRes2.arc_part_iv_c_setting_switch);
        View humiSwitch = page.findViewById(IdRes2.temperature_rh_switch);
        // The switches are only toggled when needed, so the test starts from temperature on and
        // humidity off whatever an earlier test left on the box.
        if (!tempSwitch.isSelected()) {
            tempSwitch.performClick();
            await(tempSwitch::isSelected);
        }
        if (humiSwitch.isSelected()) {
            humiSwitch.performClick();
            await(() -> !humiSwitch.isSelected());
        }
        ((com.mm.android.mobilecommon.widget.BubbleSeekBar) page.findViewById(IdRes2.temperature_c_seekbar)).setProgressWithOffset(40);
        // The success text is read first, so the assertions can check that it was not shown or
        // that it was shown.
        String saved = page.getString(StringRes.emap_save_success);

        // The box's temperature range was narrowed meanwhile (to 35 at most): it turns the 40 down.
        long box = INetSDK.LoginEx2("STANDINALB0011", 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        byte[] reply = new byte[4096];
        assertTrue(INetSDK.TransmitInfoForWeb(box, "{method:'configManager.getConfig',id:1,params:{name:'SmokeDetector'}}"
                .getBytes(StandardCharsets.UTF_8), reply, 1000));
        // The reply's params.table holds the SmokeDetector config, which is edited and written
        // back as a whole.
        com.google.gson.JsonObject held = com.google.gson.JsonParser.parseString(new String(reply, StandardCharsets.UTF_8).trim())
                .getAsJsonObject().getAsJsonObject("params").getAsJsonObject("table");
        // Entry 1 of the temperature range is the maximum. At 35 it lies below the 40 set on the
        // bar.
        held.getAsJsonObject("temperature").getAsJsonArray("range").set(1, new com.google.gson.JsonPrimitive(35));
        assertTrue(INetSDK.TransmitInfoForWeb(box, ("{method:'configManager.setConfig',id:2,params:{name:'SmokeDetector',table:" + held + "}}")
                .getBytes(StandardCharsets.UTF_8), new byte[4096], 1000));
        // Clearing toasts ensures a success message can only come from this save.
        ShadowToast.reset();
        page.findViewById(IdRes2.title_right_text).performClick();
        app.sdk.ScreensForTests.settle(5);
        // A refused threshold leaves the page open and shows no success message.
        assertFalse(saved.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        // With the maximum back at 60 the box accepts 40, so the same save now succeeds.
        held.getAsJsonObject("temperature").getAsJsonArray("range").set(1, new com.google.gson.JsonPrimitive(60));
        assertTrue(INetSDK.TransmitInfoForWeb(box, ("{method:'configManager.setConfig',id:3,params:{name:'SmokeDetector',table:" + held + "}}")
                .getBytes(StandardCharsets.UTF_8), new byte[4096], 1000));
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);
        // The last toast is the success text, shown by the save that closed the page.
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
    }

    /** The solar camera's search light is set off by its PIR: the light's PIR page shows the range the camera holds and saves it. */
    @Test
    public void solarCamerasSearchLightPirPageShowsAndSavesItsRange() throws Exception {
        CloudAccountForTests.signIn("solarpir@example.com", "Alarm1234");
        // The account is signed in and the solar camera bound on every run, with no check for an
        // earlier binding.
        Device solar = CloudAccountForTests.bind("STANDINSOL0004", "Garden", 18, 1).toDevice();
        SearchlightConfigActivity light = openFromHub(solar, IdRes2.device_function_searchlight_setting, SearchlightConfigActivity.class);
        light.findViewById(IdRes2.device_function_pir_setting).performClick();
        // The PIR row of the searchlight page starts PIRAreaActivity, built from that page's next
        // intent.
        PIRAreaActivity page = Robolectric.buildActivity(PIRAreaActivity.class, shadowOf(light).getNextStartedActivity()).setup().get();
        SeekBar range = page.findViewById(R.id.pir_alarm_range);
        // The range of 60 is the value the camera holds before the change.
        await(() -> range.getProgress() == 60);
        range.setProgress(80);
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);
        // The device service reads the camera's PIR config, which now holds the saved range of 80.
        assertEquals(80, AppContext.getDeviceService().getPirConfig("STANDINSOL0004", "admin", "admin123", 1000).getRange());
    }
}
