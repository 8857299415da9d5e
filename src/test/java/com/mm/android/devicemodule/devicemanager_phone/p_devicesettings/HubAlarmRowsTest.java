/*
 * Checks settings-hub rows whose presence or value depends on a device's abilities, type or
 * platform: audio recording and XVR protection switches, the fire alarm page with its sensitivity
 * wheel, PGM and linkage video for a wired host found on the LAN against an alarm box, and the
 * solar work mode page. camera() sets the abilities a device will report and then binds it to a
 * fresh account; other devices are added to the phone directly or found through the LAN search
 * page. deviceConfig writes a config on the device itself before the app reads it, and loaded()
 * treats a row as loaded once its progress bar is GONE. Each change is made by clicking, then
 * checked on the cloud or device and again on a newly built hub.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static app.sdk.ScreensForTests.await;
import static app.sdk.ScreensForTests.nextStarted;
import static app.sdk.ScreensForTests.settingsHub;
import static app.sdk.ScreensForTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import app.sdk.CloudAccountForTests;
import app.sdk.StandInDevicesForTests;
import com.cloud.server.CloudServer;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.firealarm.FireAlarmActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_solaripc.DeviceAwakeSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_solaripc.DeviceWorkingModeActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonItemView;
import com.talberel.huadesign.picker.wheelview.view.WheelView;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import res.IdRes2;
import res.StringRes;
import sdk.AppContext;

/** Rows of the settings hub with no page test elsewhere: audio recording, XVR protection, fire-alarm sensitivity, PGM and linkage video, solar mode. */
@RunWith(RobolectricTestRunner.class)
public class HubAlarmRowsTest {

    /** A camera of the given type and abilities bound to a fresh account, as the hub gets it from the device list. */
    private static Device camera(String user, String sn, int type, String abilities) throws Exception {
        // Each account numbers its cloud devices from 1000001: logins kept for an earlier test's device are dropped.
        com.mm.android.mobilecommon.login.LoginModule.instance().logOutAll();
        // Abilities are registered before binding, so the bound device already reports them;
        // platform 1 is passed to bind.
        CloudAccountForTests.signIn(user, "Alarm1234");
        CloudAccountForTests.deviceReports(sn, abilities);
        return CloudAccountForTests.bind(sn, "Yard", type, 1).toDevice();
    }

    /** Writes a config on the stand-in device itself (what the device holds before the app reads it). */
    private static void deviceConfig(String ipOrSn, String name, String table) {
        // Logs in by IP or serial on port 37777 and sends one setConfig request; only the transmit
        // result is asserted and the reply is discarded.
        long login = INetSDK.LoginEx2(ipOrSn, 37777, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        String set = "{method:'configManager.setConfig',id:1,params:{name:'" + name + "',table:" + table + "}}";
        assertTrue(INetSDK.TransmitInfoForWeb(login, set.getBytes(StandardCharsets.UTF_8), new byte[4096], 1000));
    }

    /**
     * The progress bar is looked up from the row's root view, so it may sit anywhere in the same
     * window; INVISIBLE still counts as loading.
     */
    private static boolean loaded(View row, int progressId) {
        return ((View) row.getRootView().findViewById(progressId)).getVisibility() == View.GONE;
    }

    @Test
    public void audioRecordingSwitchedOnIsKeptByTheCloudAndShownOnReopen() throws Exception {
        // A type-9 camera reporting AudioEncodeControl is what makes the audio recording row
        // appear.
        Device cam = camera("audio@example.com", "CLOUDSN0801", 9, "AudioEncodeControl");
        DeviceFunctionCombineActivity hub = settingsHub(cam);
        assertEquals(View.VISIBLE, hub.findViewById(IdRes2.device_function_audio_recording).getVisibility());
        View audio = hub.findViewById(IdRes2.device_function_audio_recording_switch);
        // The switch's selected state means nothing until the hub has read it, so the test waits
        // for the progress bar to hide.
        await(() -> loaded(audio, IdRes2.audio_recording_pb));
        assertEquals(View.VISIBLE, audio.getVisibility());
        assertFalse(audio.isSelected());

        audio.performClick();
        await(audio::isSelected);
        // The cloud stores the switch as the audioEncodeControl flag of the device's first ability
        // status entry.
        assertTrue(CloudServer.instance().getDevice("CLOUDSN0801").abilityStatus.get(0).get("audioEncodeControl"));

        // A new hub must read the stored value, not keep the state from the click.
        View again = settingsHub(cam).findViewById(IdRes2.device_function_audio_recording_switch);
        await(() -> loaded(again, IdRes2.audio_recording_pb));
        assertTrue(again.isSelected());
    }

    @Test
    public void xvrProtectionSwitchedOnIsKeptByTheRecorderAndShownOnReopen() throws Exception {
        deviceConfig("127.0.0.1", "LocalProtection", "{Enable:false}");
        Device xvr = StandInDevicesForTests.add(new Device(), "XVR", 0, 4);
        DeviceFunctionCombineActivity hub = settingsHub(xvr);
        View row = hub.findViewById(IdRes2.device_function_xvr_protect);
        View protect = hub.findViewById(IdRes2.xvr_protect_switch);
        // The protection row appears only after loading, so its visibility is awaited together
        // with the progress bar.
        await(() -> row.getVisibility() == View.VISIBLE && loaded(protect, IdRes2.pb_protected_progressbar));
        assertEquals(View.VISIBLE, protect.getVisibility());
        assertFalse(protect.isSelected());

        protect.performClick();
        await(protect::isSelected);

        DeviceFunctionCombineActivity reopened = settingsHub(xvr);
        View again = reopened.findViewById(IdRes2.xvr_protect_switch);
        await(() -> reopened.findViewById(IdRes2.device_function_xvr_protect).getVisibility() == View.VISIBLE
                && loaded(again, IdRes2.pb_protected_progressbar));
        assertTrue(again.isSelected());
    }

    /**
     * Waits until the fire-alarm row shows rowShows, so the page is opened only after the hub has
     * read the fire-alarm state; the started intent must target FireAlarmActivity.
     */
    private static FireAlarmActivity firePage(Device device, String rowShows) throws InterruptedException {
        DeviceFunctionCombineActivity hub = settingsHub(device);
        CommonItemView row = hub.findViewById(IdRes2.device_function_fire_alarm);
        await(() -> rowShows.equals(String.valueOf(row.getRightContent())));
        row.performClick();
        Intent open = nextStarted(hub);
        assertEquals(FireAlarmActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(FireAlarmActivity.class, open).setup().get();
    }

    @Test
    public void fireAlarmSensitivityPickedOnTheWheelIsKeptAndShownOnReopen() throws Exception {
        // This camera reports AIFIRECONTROL and FWS; FWS is what the sensitivity row needs.
        Device cam = camera("firesens@example.com", "STANDINNVR0001", 0, "AIFIRECONTROL,FWS");
        // The hub reads the fire alarm on the DCloud platform only (a country served by it, as the country screen sets).
        AppContext.getAppProvider().setPlatformType(101);
        // Fire control is switched on through the device service so the hub's row reads the open
        // text.
        AppContext.getDeviceService().setAbilityEnable("STANDINNVR0001", "0", "aiFireControl", true, 1000);
        String on = RuntimeEnvironment.getApplication().getString(StringRes.common_button_open);
        FireAlarmActivity page = firePage(cam, on);
        CommonItemView sensitivity = page.findViewById(IdRes2.sensitivity_item_view);
        String label = page.getString(StringRes.remote_sensitivity) + ":";
        // The value follows the label, so only the prefix is matched while loading.
        await(() -> String.valueOf(sensitivity.getRightContent()).startsWith(label));

        sensitivity.performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The bottom sheet is searched for its WheelView by type, since the test has no id for it.
        WheelView wheel = find(sheet, WheelView.class);
        assertEquals(10, wheel.getAdapter().getItemsCount());
        // The wheel holds ten values, and index 6 is shown and stored as 7, one more than the
        // index.
        wheel.setCurrentItem(6);
        withText(sheet, page.getString(StringRes.common_confirm)).performClick();
        await(() -> (label + "7").equals(String.valueOf(sensitivity.getRightContent())));
        // The device service reads the fwSens sensitivity back as 7 after the confirm.
        assertEquals("7", AppContext.getDeviceService().queryDeviceSensitivity("STANDINNVR0001", "0", "fwSens", 1000).getSensitivity());

        CommonItemView again = firePage(cam, on).findViewById(IdRes2.sensitivity_item_view);
        await(() -> (label + "7").equals(String.valueOf(again.getRightContent())));
    }

    @Test
    public void rowsNeedTheirAbilities() throws Exception {
        // This camera reports only AIFIRECONTROL, so it has neither FWS nor the audio ability.
        Device cam = camera("plain@example.com", "CLOUDSN0802", 9, "AIFIRECONTROL");
        AppContext.getAppProvider().setPlatformType(101);
        AppContext.getDeviceService().setAbilityEnable("CLOUDSN0802", "0", "aiFireControl", true, 1000);
        FireAlarmActivity page = firePage(cam, RuntimeEnvironment.getApplication().getString(StringRes.common_button_open));
        // Fire alarm on, but no FWS ability: no sensitivity row; no audio ability: no audio recording row.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(IdRes2.sensitivity_item_view).getVisibility());
        assertEquals(View.GONE, settingsHub(cam).findViewById(IdRes2.device_function_audio_recording).getVisibility());
    }

    @Test
    public void pgmAndLinkageVideoOfAWiredHostFoundOnTheLanOpenTheirPagesAndOnlyAnAlarmBoxHasSoundAndTimeRows() throws Exception {
        // the stand-in's wired alarm host, found on the LAN and kept on this phone (kind 3)
        androidx.fragment.app.Fragment detail = com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragmentTest.tapFound("STANDINARC0014");
        ((android.widget.EditText) detail.getView().findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_edit_name)).setText("Wired host");
        ((android.widget.EditText) detail.getView().findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_edit_password)).setText("admin123");
        // Intents started earlier on the search page are drained, so nextStarted after the save
        // returns the one that save started.
        while (shadowOf(detail.getActivity()).getNextStartedActivity() != null) {
            continue; // earlier requests (permissions)
        }
        detail.getView().findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_right_text).performClick();
        // The saved host is carried in the index_params bundle under alarmBoxInfo, and it must be
        // of kind 3.
        Device host = (Device) nextStarted(detail.getActivity()).getBundleExtra("index_params").getSerializable("alarmBoxInfo");
        assertEquals(3, host.getType());
        DeviceFunctionCombineActivity hub = settingsHub(host);
        // its PGM row lists the host's two outputs
        hub.findViewById(IdRes2.device_function_pgm_setting).performClick();
        // The PGM page is started with the host's alarm outputs as the alarmout_channel list, two
        // of them.
        assertEquals(2, ((java.util.List<?>) nextStarted(hub).getSerializableExtra("alarmout_channel")).size());
        View linkage = hub.findViewById(IdRes2.device_function_linkage_video);
        assertEquals(View.VISIBLE, linkage.getVisibility());
        // A wired host shows linkage video but no alarm-box sound row.
        assertEquals(View.GONE, hub.findViewById(IdRes2.device_function_alarmbox_sound_set).getVisibility());
        linkage.performClick();
        // The host's zones are previewed from the application (DevicePresenter.startWiredAlarmPreview).
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The preview is started from the application context, so it is read from the
        // application's shadow, not the hub's.
        assertEquals("com.mm.android.phone.main.ContainActivity", play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("index_type", -1)); // live preview
        android.os.Bundle args = play.getBundleExtra("index_params");
        assertEquals(Boolean.TRUE, args.get("isPushWireAlarm"));
        // The previewed device is matched to the host by id.
        assertEquals(host.getId(), ((Device) args.getSerializable("alarm_device")).getId());

        // An alarm box added as type 2 shows the sound and time rows and no linkage video, the
        // reverse of the wired host.
        DeviceFunctionCombineActivity boxHub = settingsHub(StandInDevicesForTests.add(new Device(), "Alarm box", 2, 0));
        assertEquals(View.VISIBLE, boxHub.findViewById(IdRes2.device_function_alarmbox_sound_set).getVisibility());
        assertEquals(View.VISIBLE, boxHub.findViewById(IdRes2.device_function_alarmbox_time_set).getVisibility());
        assertEquals(View.GONE, boxHub.findViewById(IdRes2.device_function_linkage_video).getVisibility());
    }

    @Test
    public void solarWorkModeRowOpensTheModePageAndShowsTheSavedModeOnReopen() throws Exception {
        // No abilities are registered, so the hub sees only what the device reports.
        Device solar = camera("solarrows@example.com", "STANDINSOL0004", 18, null); // it reports what it has
        // The device starts in mode 6 with modes 6 and 8 available; the hub shows mode 6 as
        // normal.
        deviceConfig("STANDINSOL0004", "WorkMode", "{mode:'6',modes:['6','8'],lowPowerSleep:{enable:false,electricity:'20'}}");
        DeviceFunctionCombineActivity hub = settingsHub(solar);
        // A type-18 device must show each of these rows before the work mode is checked.
        for (int row : new int[] {IdRes2.device_function_fire_alarm, IdRes2.device_function_pir_alarm,
                IdRes2.device_function_whitelight_setting, IdRes2.device_function_bell_setting, IdRes2.rl_special_device_storage}) {
            assertEquals(View.VISIBLE, hub.findViewById(row).getVisibility());
        }
        CommonItemView mode = hub.findViewById(IdRes2.device_function_working_mode);
        String normal = hub.getString(StringRes.device_working_mode_normal);
        await(() -> normal.equals(String.valueOf(mode.getRightContent())));

        mode.performClick();
        Intent open = nextStarted(hub);
        assertEquals(DeviceWorkingModeActivity.class.getName(), open.getComponent().getClassName());
        DeviceWorkingModeActivity page = Robolectric.buildActivity(DeviceWorkingModeActivity.class, open).setup().get();
        // Choosing energy conservation and saving stores mode 8 on the device, as the assertion
        // after finish checks.
        page.findViewById(IdRes2.working_mode_energy_conservation_rb).performClick();
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);
        assertEquals("8", AppContext.getDeviceService().getSolarWorkMode(solar, 1000).mode);

        // A new hub must read mode 8 back and show it as energy conservation.
        DeviceFunctionCombineActivity reopened = settingsHub(solar);
        CommonItemView again = reopened.findViewById(IdRes2.device_function_working_mode);
        String saving = hub.getString(StringRes.device_working_mode_energy_conservation);
        await(() -> saving.equals(String.valueOf(again.getRightContent())));
        reopened.findViewById(IdRes2.device_function_awake_setting).performClick();
        Intent awake = nextStarted(reopened);
        assertEquals(DeviceAwakeSettingActivity.class.getName(), awake.getComponent().getClassName());
        // The awake page receives the same device, identified by its serial in the IP field.
        assertEquals("STANDINSOL0004", ((Device) awake.getSerializableExtra("device")).getIp());
    }

    /**
     * Depth-first search, children in index order, for the first view of the given type, v itself
     * included; unlike withText it does not check visibility, and it returns null when nothing
     * matches.
     */
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
