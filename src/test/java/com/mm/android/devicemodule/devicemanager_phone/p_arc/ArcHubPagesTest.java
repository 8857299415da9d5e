/*
 * Opens pages of the alarm hub and its accessories the way a user reaches them and checks what
 * each page keeps on the hub. Hub settings come from the function page. An accessory's status page
 * comes from its row on the home's accessory tab, and its settings from the status page's edit
 * icon. Accessories are added by sending pairing requests to the hub over INetSDK, and a camera's
 * Wi-Fi join state is scripted by rewriting the hub's part list, so the join page's polls see
 * chosen answers. Saved values are read back through the device service or alarmPart requests; HUB
 * and the await, save, next and home helpers come from the sibling tests.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.save;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.next;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;
import static app.sdk.ScreensForTests.tap;

import android.os.Looper;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartWifiSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartWifiPwdActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcSensorFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.AllocationAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartEditActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.CreateAllocationAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.EnableAllocationActivity;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcExternalTamperActivity;
import org.robolectric.shadows.ShadowToast;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcCloudServiceConnectActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcLinkWarnActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcHeartKeepActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.widget.BubbleSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sdk.AppContext;

/** Pages of the alarm hub and its accessories, each opened from the row that starts it, and what they keep on the hub. */
@RunWith(RobolectricTestRunner.class)
public class ArcHubPagesTest {

    /** The hub's settings, opened from its home through its function page. */
    private static ArcDeviceSettingActivity hubSettings() throws Exception {
        // boundHub gives the hub bound to the account, and functions opens its function page; that
        // page's gateway setting row starts the settings screen, which next then builds.
        DeviceEntity hub = ArcDeviceSettingActivityTest.boundHub();
        DeviceFunctionCombineActivity functions = ArcDeviceSettingActivityTest.functions(hub);
        functions.findViewById(R.id.device_function_cloud_gate_setting).performClick();
        return next(functions, ArcDeviceSettingActivity.class);
    }

    /** Accessory row named name on a fresh hub home -> its status page, once it shows the accessory's info. */
    private static ArcPartActivity partPage(String name) throws Exception {
        // Each call builds a fresh home, so nothing an earlier home loaded carries over.
        return partPage(AlarmBoxArcHomeActivity2Test.home(), name);
    }

    /**
     * Tab 1 holds the accessory list; idling the main looper lets the tab's fragment attach before
     * the fragments are searched for it.
     */
    private static ArcPartActivity partPage(AlarmBoxArcHomeActivity2<?> home, String name) throws Exception {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        // The list is taken from the DeviceArcSensorFragment among all attached fragments; if none
        // is attached, list stays null and the wait below fails on it.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceArcSensorFragment) {
                list = f.getView().findViewById(R.id.rv);
            }
        }
        // Copied into an effectively final local because list is reassigned above, and lambdas can
        // only capture such locals.
        RecyclerView shown = list;
        // Waits for at least five rows so the row searched for is bound before the scan.
        await(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() >= 5);
        shown.measure(0, 0);
        // A RecyclerView makes child views only when laid out; measuring and laying it out at 1080
        // by 20000 px binds as many rows as fit that height, so the loop can see them.
        shown.layout(0, 0, 1080, 20000);
        for (int i = 0; i < shown.getChildCount(); i++) {
            TextView row = shown.getChildAt(i).findViewById(R.id.tv_name);
            // contentEquals compares the String with the row's CharSequence; each row whose name
            // matches is tapped, and next then picks up the started screen.
            if (row != null && name.contentEquals(row.getText())) {
                tap(shown.getChildAt(i));
            }
        }
        ArcPartActivity status = next(home, ArcPartActivity.class);
        // the edit icon needs the accessory's info, which the page loads from the hub meanwhile
        TextView temperature = status.findViewById(R.id.arc_tv_temp_value);
        // A temperature ending with the Celsius sign marks the accessory's info as loaded.
        await(() -> temperature.getText().toString().endsWith("\u2103"));
        return status;
    }

    /** Accessory row named name on a fresh hub home -> its status page -> its edit icon: its settings page. */
    private static ArcPartEditActivity2 partSettings(String name) throws Exception {
        return partSettings(AlarmBoxArcHomeActivity2Test.home(), name);
    }

    private static ArcPartEditActivity2 partSettings(AlarmBoxArcHomeActivity2<?> home, String name) throws Exception {
        ArcPartActivity status = partPage(home, name);
        // title_right_image is the edit icon the status page shows.
        status.findViewById(R.id.title_right_image).performClick();
        ArcPartEditActivity2 settings = next(status, ArcPartEditActivity2.class);
        // Waits until the name field holds name, which marks the settings as loaded for that
        // accessory.
        await(() -> name.contentEquals(((TextView) settings.findViewById(R.id.arc_part_tv_edit_value)).getText()));
        return settings;
    }

    /** The accessory that a page opened from its settings works on. */
    private static AlarmPartEntity partOf(android.app.Activity page) {
        // Reads the AlarmPartEntity stored under device_part in the BUNDLE_KEY bundle of the
        // page's intent; a page opened without that bundle throws here.
        return (AlarmPartEntity) page.getIntent().getBundleExtra(AppConstant.BUNDLE_KEY).getSerializable("device_part");
    }

    @Test
    public void accessoryTurnedOffIsKeptOnTheHub() throws Exception {
        ArcPartEditActivity2 relay = partSettings("Relay");
        // The enabled row opens EnableAllocationActivity, where the close option is picked and the
        // page is awaited until it finishes.
        relay.findViewById(R.id.arc_part_ll_enabled).performClick();
        EnableAllocationActivity page = next(relay, EnableAllocationActivity.class);
        page.findViewById(R.id.arc_rl_enable_close).performClick();
        await(page::isFinishing);
        // Read from the hub with the serial the page itself carried, so the check follows the
        // accessory the page was opened for; the status expected after closing is "2".
        assertEquals("2", AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", partOf(page).getSn(), 15000)
                .getSmartDevStatus());
    }

    @Test
    public void accessoryMovesToANewAreaButNotWithoutAName() throws Exception {
        ArcPartEditActivity2 relay = partSettings("Relay");
        relay.findViewById(R.id.arc_part_ll_allocation_area).performClick();
        AllocationAreaActivity areas = next(relay, AllocationAreaActivity.class);
        areas.findViewById(R.id.create_new_area_tv).performClick();
        // Peeked rather than taken, so next below still finds the started intent, and kept as the
        // request intent receiveResult needs.
        android.content.Intent asked = shadowOf(areas).peekNextStartedActivityForResult().intent;
        CreateAllocationAreaActivity create = next(areas, CreateAllocationAreaActivity.class);
        // Saving with an empty name is refused with the error_name_is_null toast before the name
        // is typed.
        create.findViewById(R.id.title_right_text).performClick();
        assertEquals(create.getString(R.string.error_name_is_null), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.area_name_edit)).setText("Garage");
        create.findViewById(R.id.title_right_text).performClick();
        await(create::isFinishing);
        // Hands the create screen's result code and data back to the areas screen, whose list is
        // then expected to reach two rows.
        shadowOf(areas).receiveResult(asked, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        RecyclerView list = areas.findViewById(R.id.arc_allocation_rv);
        // Exactly two rows are awaited, the new Garage among them.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Taps the second row, expected to be Garage, then saves.
        tap(list.getChildAt(1));
        areas.findViewById(R.id.title_right_text).performClick();
        await(areas::isFinishing);
        // The area's zone list holds the accessory's short address minus one: short address 3 is
        // zone 2.
        int zone = partOf(areas).getShortAddr() - 1;
        // findFirst().get() throws NoSuchElementException when no area is named Garage.
        AreaRoomBean garage = AppContext.getDeviceService().getAreaRooms(HUB, "admin", "admin123", 15000).stream()
                .filter(a -> "Garage".equals(a.getName())).findFirst().get();
        assertEquals(true, garage.getZone().contains(zone));
    }

    @Test
    public void accessoryInNoAreaIsNotMovedAndItsPageStays() throws Exception {
        // the hub's other areas are deleted, so the relay is in no area
        int garage = AppContext.getDeviceService().getDeviceOnlineStatus(HUB, "admin", "admin123", "Garage", 15000);
        // Deletes each area whose id differs from the value read above, so the list below is
        // expected to show a single row.
        for (AreaRoomBean area : AppContext.getDeviceService().getAreaRooms(HUB, "admin", "admin123", 15000)) {
            if (area.getId() != garage) {
                AppContext.getDeviceService().deleteArc(HUB, "admin", "admin123", area.getId(), 15000);
            }
        }
        ArcPartEditActivity2 relay = partSettings("Relay");
        relay.findViewById(R.id.arc_part_ll_allocation_area).performClick();
        AllocationAreaActivity areas = next(relay, AllocationAreaActivity.class);
        RecyclerView list = areas.findViewById(R.id.arc_allocation_rv);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Picks the single row and saves.
        tap(list.getChildAt(0));
        areas.findViewById(R.id.title_right_text).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The expected text is what UniBusinessErrorTip.getErrorTip gives for a null exception,
        // compared after the toast appears.
        assertEquals(UniBusinessErrorTip.getErrorTip((BusinessException) null, areas), ShadowToast.getTextOfLatestToast());
        // The page stays open after the refused save.
        assertEquals(false, areas.isFinishing());
    }

    @Test
    public void relayTamperInputSwitchedOnIsKeptWithItsType() throws Exception {
        // the relay reports a normally-closed tamper input, switched off
        AppContext.getDeviceService().updateExternalTamper(HUB, "admin", "admin123", "ARM7011W2A05", false, "NC", 15000);
        ArcPartEditActivity2 relay = partSettings("Relay");
        relay.findViewById(R.id.external_tamper).performClick();
        ArcExternalTamperActivity page = next(relay, ArcExternalTamperActivity.class);
        DHBasicTextView sensor = page.findViewById(R.id.external_tamper_external_sensor_item);
        DHBasicTextView type = page.findViewById(R.id.external_tamper_tamper_type_item);
        // The tamper type row is hidden while the external sensor is off and appears once its
        // switch icon is tapped.
        assertEquals(View.GONE, type.getVisibility());
        sensor.getRightIvView().performClick();
        assertEquals(View.VISIBLE, type.getVisibility());
        page.findViewById(R.id.title_right_text).performClick();
        await(page::isFinishing);
        com.mm.android.mobilecommon.entity.arc.ArcPartInfo kept =
                AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "ARM7011W2A05", 15000);
        assertEquals(true, kept.getExternalSensorEnable());
        // The type set up before the page opened is kept alongside the switched-on sensor.
        assertEquals("NC", kept.getExternalSensorType());
    }

    @Test
    public void accessoriesTheHubsListShowsAreKeptForThatHub() throws Exception {
        AlarmBoxArcHomeActivity2<?> home = AlarmBoxArcHomeActivity2Test.home();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Passes once AlarmPartStore holds a non-empty list for HUB, read with the home as
        // context; this wait is the test's only check.
        await(() -> !store.AlarmPartStore.getInstance().getAlarmParts(home, HUB).isEmpty());
    }

    @Test
    public void heartbeatIntervalAndMissedBeatsAreKeptOnTheHub() throws Exception {
        ArcDeviceSettingActivity settings = hubSettings();
        // the home list has cached the hub's relay (HomeModel.insertArcAlarmParts)
        AlarmPartEntity relay = new AlarmPartEntity();
        // Only serial, hub serial and model are set, giving the store an entry keyed by HUB that
        // the heartbeat page finds.
        relay.setSn("ARM7011W2A05");
        relay.setDeviceSn(HUB);
        relay.setModel("ARM7011-W2");
        store.AlarmPartStore.getInstance().saveAlarmParts(settings, java.util.Collections.singletonList(relay));
        settings.findViewById(R.id.heart_keep_area).performClick();
        ArcHeartKeepActivity<?> page = next(settings, ArcHeartKeepActivity.class);
        BubbleSeekBar interval = page.findViewById(R.id.enter_defence_seekbar);
        BubbleSeekBar missed = page.findViewById(R.id.out_defence_seekbar);
        // Progress values with offset: 60 for the interval and 10 for missed beats, read back
        // below from the relay's info.
        interval.setProgressWithOffset(60);
        missed.setProgressWithOffset(10);
        page.findViewById(R.id.title_right_text).performClick();
        await(page::isFinishing);
        com.mm.android.mobilecommon.entity.arc.ArcPartInfo kept =
                AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "ARM7011W2A05", 15000);
        assertEquals(60, kept.getHeartbeatInterval());
        assertEquals(10, kept.getHeartbeatOfflineTimes());
    }

    /** An accessory the hub learns through its pairing mode (the accessory pressed while the hub listens). */
    private static void pair(String sn, String type, String model) {
        // Logs into the hub, then sends the pairing request as lenient JSON with single quotes;
        // the reply and return value are ignored, so a failed pairing shows only when its row
        // isn't found.
        long login = INetSDK.LoginEx2(HUB, 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        String pairing = "{method:'alarmPart.setPairing',id:1,params:{enable:true,sn:'" + sn + "',type:'" + type + "',model:'" + model + "'}}";
        INetSDK.TransmitInfoForWeb(login, pairing.getBytes(java.nio.charset.StandardCharsets.UTF_8), new byte[4096], 1000);
    }

    /** A PIR camera the hub learns through its pairing mode -> its settings -> its Wi-Fi page. */
    private static ArcPartWifiSettingActivity cameraWifi(String sn, String model) throws Exception {
        // A paired camera's row is looked up by its model, so its settings are opened by model.
        pair(sn, "PIRCam", model);
        ArcPartEditActivity2 camera = partSettings(model);
        // the camera reports it joins a Wi-Fi of its own (supportExternalWifi): the row shows
        assertEquals(View.VISIBLE, camera.findViewById(R.id.wifi_setting).getVisibility());
        camera.findViewById(R.id.wifi_setting).performClick();
        return next(camera, ArcPartWifiSettingActivity.class);
    }

    /** Firmware the maker releases for the relay's model: its settings offer it, "Upgrade now" installs it, its page shows the version. */
    @Test
    public void accessoryFirmwareReleasedForItsModelIsInstalledAndItsPageShowsIt() throws Exception {
        ArcDeviceSettingActivityTest.boundHub(); // the account's hub, which the upgrade pages look up by serial
        // Publishes firmware for the relay's model on the test cloud server before the status page
        // is opened, so its settings can find it.
        com.cloud.server.CloudServer.instance().releasePartFirmware("ARM7011-W2", "V1.000.0000000.2.R");
        ArcPartActivity status = partPage("Relay");
        status.findViewById(R.id.title_right_image).performClick();
        // Built through a kept ActivityController rather than next, so the settings screen can be
        // paused, stopped and destroyed before the last check.
        org.robolectric.android.controller.ActivityController<ArcPartEditActivity2> settings =
                org.robolectric.Robolectric.buildActivity(ArcPartEditActivity2.class, app.sdk.ScreensForTests.nextStarted(status)).setup();
        TextView offered = settings.get().findViewById(R.id.arc_part_tv_cloud_upgrade_value);
        // Waits until the upgrade row shows the has-new text, meaning the release was found.
        await(() -> status.getString(R.string.device_function_upgrade_has_new).contentEquals(offered.getText()));
        settings.get().findViewById(R.id.arc_part_ll_cloud_upgrade).performClick();
        ArcPartUpgradeActivity<?> upgrade = next(settings.get(), ArcPartUpgradeActivity.class);
        View now = upgrade.findViewById(R.id.btn_upgrade);
        // Taps Upgrade once it is enabled, then waits for the success text in the state field.
        await(now::isEnabled);
        now.performClick();
        TextView state = upgrade.findViewById(R.id.tv_upgrade_state);
        await(() -> upgrade.getString(R.string.device_settings_cloud_upgrade_success).contentEquals(state.getText()));
        // The settings screen is taken through pause, stop and destroy before the status page's
        // version is compared with the released one.
        settings.pause().stop().destroy();
        assertEquals("V1.000.0000000.2.R", ((TextView) status.findViewById(R.id.arc_tv_software_version_value)).getText().toString());
    }

    @Test
    public void pirCamerasCaptureTestShowsThePictureItTook() throws Exception {
        pair("PIRCAM000009", "PIRCam", "ARD1731-W2");
        ArcPartActivity page = partPage("ARD1731-W2");
        // Tapping arc_paired_tv starts the capture test, which is awaited below through
        // ll_capture_test's visibility.
        page.findViewById(R.id.arc_paired_tv).performClick();
        View picture = page.findViewById(R.id.ll_capture_test);
        // the picture the camera took is shown under the key
        await(() -> picture.getVisibility() == View.VISIBLE);
    }

    @Test
    public void accountsHubShowsItsPanicButtonsLedBrightnessRow() throws Exception {
        // the hub as the account's device list gives it, with the caps it reports (SupDisableLed)
        app.sdk.CloudAccountForTests.signIn("hubowner@example.com", "Passw0rd!");
        // The home is started with from_home_page set to false and with the entity the account
        // binds for HUB under AppConstant.DEVICE.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putBoolean("from_home_page", false);
        bundle.putSerializable(AppConstant.DEVICE, app.sdk.CloudAccountForTests.bind(HUB, "Hub", 11, 0));
        AlarmBoxArcHomeActivity2<?> home = AlarmBoxArcHomeActivity2Test.start(AlarmBoxArcHomeActivity2.class, bundle);
        // Waits until the home has loaded its areas before the button is paired.
        await(() -> !home.getAreaList().isEmpty());
        pair("BUTTON000011", "SingleButton", "ARD822-W2");
        // Uses this same home, through the two-argument overload, rather than a fresh one.
        ArcPartEditActivity2 button = partSettings(home, "ARD822-W2");
        assertEquals(View.VISIBLE, button.findViewById(R.id.arc_part_ll_led_brightness).getVisibility());
    }

    @Test
    public void pairedPanicButtonsPageShowsItsLedBrightnessAndAntiMispress() throws Exception {
        pair("BUTTON000010", "UrgencyButton", "ARD821-W2");
        ArcPartActivity page = partPage("ARD821-W2");
        TextView led = page.findViewById(R.id.arc_tv_led_bright_value);
        // Waits for the LED value to show the low string; anti-mispress is then expected to show
        // the close string.
        await(() -> page.getString(R.string.low).contentEquals(led.getText()));
        assertEquals(page.getString(R.string.alarmbox_config_sound_close),
                ((TextView) page.findViewById(R.id.arc_tv_prevent_press_value)).getText().toString());

        // set to control mode, its new scene offers the hub's outputs (siren, relay) by area
        page.findViewById(R.id.title_right_image).performClick();
        ArcPartEditActivity2 settings = next(page, ArcPartEditActivity2.class);
        settings.findViewById(R.id.arc_part_ll_operate_mode).performClick();
        com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcOperateModeActivity mode =
                next(settings, com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcOperateModeActivity.class);
        // area_control is picked and confirmed through the view under the title that holds the
        // confirm text, then the mode page closes.
        mode.findViewById(R.id.area_control).performClick();
        app.sdk.ScreensForTests.withText(mode.findViewById(R.id.title), mode.getString(R.string.common_confirm)).performClick();
        await(mode::isFinishing);
        settings.findViewById(R.id.scene_setting).performClick();
        com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartSceneSettingActivity scenes =
                next(settings, com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartSceneSettingActivity.class);
        scenes.findViewById(R.id.scene_setting_add_button).performClick();
        com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartControlSceneActivity1 scene =
                next(scenes, com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartControlSceneActivity1.class);
        RecyclerView rooms = scene.findViewById(R.id.control_scene_room_rv);
        // The new scene's room list gets at least one entry, and its no-content view stays hidden.
        await(() -> rooms.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, scene.findViewById(R.id.no_content_rl).getVisibility());
    }

    @Test
    public void panicButtonsOperateModeConfirmedAsShownIsKeptOnTheHub() throws Exception {
        pair("BUTTON000010", "UrgencyButton", "ARD821-W2");
        ArcPartActivity page = partPage("ARD821-W2");
        page.findViewById(R.id.title_right_image).performClick();
        ArcPartEditActivity2 settings = next(page, ArcPartEditActivity2.class);
        settings.findViewById(R.id.arc_part_ll_operate_mode).performClick();
        com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcOperateModeActivity mode =
                next(settings, com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcOperateModeActivity.class);
        // Read from the hub before confirming, so the check shows that confirming without a change
        // keeps the same mode.
        String shown = AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "BUTTON000010", 15000).getOperationMode();
        // the button's own mode, as shown, confirmed untouched
        app.sdk.ScreensForTests.withText(mode.findViewById(R.id.title), mode.getString(R.string.common_confirm)).performClick();
        await(mode::isFinishing);
        assertEquals(shown, AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "BUTTON000010", 15000)
                .getOperationMode());
    }

    @Test
    public void camerasOwnWifiSwitchedOnIsKeptOnTheHub() throws Exception {
        ArcPartWifiSettingActivity page = cameraWifi("PIRCAM000006", "PIRCAM-1");
        View wifi = page.findViewById(R.id.arc_part_iv_wifi_setting_switch);
        // The camera's own Wi-Fi starts off, so one tap turns it on before saving.
        assertEquals(false, wifi.isSelected());
        wifi.performClick();
        page.findViewById(R.id.title_right_text).performClick();
        await(page::isFinishing);
        assertEquals(true, AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "PIRCAM000006", 15000)
                .getExternalWifiEnable());
    }

    @Test
    public void cameraJoinsAWifiTheHubSeesGivenItsPasswordAndItsRunningSettingsPageShowsIt() throws Exception {
        ArcPartWifiSettingActivity page = cameraWifi("PIRCAM000007", "PIRCAM-2");
        page.findViewById(R.id.arc_part_ll_connect_to_wifi).performClick();
        ArcPartWifiPwdActivity join = next(page, ArcPartWifiPwdActivity.class);
        // the hub's home network with a wrong password: the camera stays off it and the page says why, open to another try
        ((EditText) join.findViewById(R.id.set_wifi_name)).setText("HomeWiFi");
        ((EditText) join.findViewById(R.id.set_wifi_pwd)).setText("shed2024");
        // the hub's password changed through the cloud: the request fails, its dialog closes for another try
        com.company.NetSDK.CloudLink.password(HUB, "Changed2027");
        // Saved while the hub's password is changed, the request fails with the control-failed
        // toast.
        join.findViewById(R.id.title_right_text).performClick();
        await(() -> join.getString(R.string.device_function_control_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The password is restored and the looper idled so the dialog's close runs before it is
        // checked.
        com.company.NetSDK.CloudLink.password(HUB, "admin123");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Retried with the hub reachable, the camera refuses the password: invalid_wifi_pwd is
        // shown and no screen is started.
        join.findViewById(R.id.title_right_text).performClick();
        await(() -> join.getString(R.string.invalid_wifi_pwd).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(join).peekNextStartedActivity());
        // the hub's open guest network: joined
        ((EditText) join.findViewById(R.id.set_wifi_name)).setText("Guest");
        // The guest network is joined with the password field still holding the earlier text.
        join.findViewById(R.id.title_right_text).performClick();
        await(() -> shadowOf(join).peekNextStartedActivity() != null);
        // The Wi-Fi page still open below shows the joined name.
        assertEquals("Guest", ((TextView) page.findViewById(R.id.arc_part_tv_connect_to_wifi_name)).getText().toString());
        // the joined network's page is the running one brought back (the password page closes), not a new one without the camera
        android.content.Intent back = shadowOf(join).getNextStartedActivity();
        assertEquals(ArcPartWifiSettingActivity.class.getName(), back.getComponent().getClassName());
        // The launch mode is read from the manifest entry through the package manager.
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK,
                join.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
    }

    /** A camera that goes on joining for a while: each try from the page waits the full ten queries, however the last try ended. */
    @Test
    public void cameraStillJoiningIsWaitedForTheFullTimeOnEachTry() throws Exception {
        ArcPartWifiSettingActivity page = cameraWifi("PIRCAM000008", "PIRCAM-3");
        page.findViewById(R.id.arc_part_ll_connect_to_wifi).performClick();
        ArcPartWifiPwdActivity join = next(page, ArcPartWifiPwdActivity.class);
        ((EditText) join.findViewById(R.id.set_wifi_name)).setText("HomeWiFi");
        ((EditText) join.findViewById(R.id.set_wifi_pwd)).setText("shed2024");
        // first try: the camera is still joining at two of the page's queries, then refuses the password
        stillJoining(join, "PIRCAM000008");
        // Lets the page's first query be answered while it still sees the camera joining.
        answered();
        // Advancing the main clock by 3 s brings the page's next query.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        answered();
        // The camera then reports state 2 with error 3, which the next query turns into the
        // invalid_wifi_pwd toast.
        joinState("PIRCAM000008", 2, 3);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        answered();
        assertEquals(join.getString(R.string.invalid_wifi_pwd), ShadowToast.getTextOfLatestToast());
        // second try: the camera stays joining; the page gives up only at its tenth query, nine waits of 3 s on
        stillJoining(join, "PIRCAM000008");
        int waits = 0;
        // Each pass answers the pending query and, unless the control-failed toast is already
        // shown, advances the clock 3 s to the next one; 12 caps the loop.
        for (answered(); !join.getString(R.string.device_function_control_failed).equals(ShadowToast.getTextOfLatestToast()) && waits < 12; answered()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            waits++;
        }
        // Ten queries, the first at the tap and one after each wait, take nine waits: queries 1 to
        // 10 are separated by 9 gaps of 3 s.
        assertEquals(9, waits);
    }

    /** Taps join, the main thread held until the hub has had the camera try (it reports a state again); then the camera reports it is still joining. */
    private static void stillJoining(ArcPartWifiPwdActivity join, String sn) throws Exception {
        // -1 marks the part as untried; the poll below holds the main thread, for up to 500 sleeps
        // of 20 ms, until the hub writes another state, then state 0 with error 0 is reported.
        joinState(sn, -1, 0);
        // Clears earlier toasts so a message from the last try can't satisfy the caller's checks.
        ShadowToast.reset();
        join.findViewById(R.id.title_right_text).performClick();
        for (int i = 0; i < 500 && joinState(sn) == -1; i++) {
            Thread.sleep(20);
        }
        joinState(sn, 0, 0);
    }

    /** Runs what the main thread holds now, the page's query given time to be answered meanwhile (no time passes on its clock). */
    private static void answered() throws InterruptedException {
        // 40 sleeps of 20 ms, about 0.8 s of real time, each followed by running what the main
        // looper holds; idle does not move its clock.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The accessory's Wi-Fi join state as the hub keeps it (alarmPart parts). */
    private static int joinState(String sn) {
        com.google.gson.JsonObject part = hubPart(partsOfHub(), sn);
        // A part without wifiConnectState reads as 0.
        return part.has("wifiConnectState") ? part.get("wifiConnectState").getAsInt() : 0;
    }

    /** The accessory reports this join state and error to the hub. */
    private static void joinState(String sn, int state, int error) {
        // Reads the hub's whole part list, edits this accessory's entry in place and writes the
        // full list back with setParts, so the other parts go back as read.
        com.google.gson.JsonObject parts = partsOfHub();
        // hubPart returns the same object inside parts each time, so both properties land in the
        // list sent below.
        hubPart(parts, sn).addProperty("wifiConnectState", state);
        hubPart(parts, sn).addProperty("wifiConnectErrorCode", error);
        long login = INetSDK.LoginEx2(HUB, 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        String set = "{method:'alarmPart.setParts',id:1,params:" + parts + "}";
        INetSDK.TransmitInfoForWeb(login, set.getBytes(java.nio.charset.StandardCharsets.UTF_8), new byte[4096], 1000);
    }

    private static com.google.gson.JsonObject partsOfHub() {
        long login = INetSDK.LoginEx2(HUB, 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        // A 1 MiB reply buffer; its unused tail stays zero bytes, which trim strips before parsing
        // because it removes characters up to U+0020.
        byte[] reply = new byte[1 << 20];
        INetSDK.TransmitInfoForWeb(login, "{method:'alarmPart.getParts',id:1,params:{}}".getBytes(java.nio.charset.StandardCharsets.UTF_8), reply, 1000);
        return com.google.gson.JsonParser.parseString(new String(reply, java.nio.charset.StandardCharsets.UTF_8).trim())
                .getAsJsonObject().getAsJsonObject("params");
    }

    private static com.google.gson.JsonObject hubPart(com.google.gson.JsonObject parts, String sn) {
        for (com.google.gson.JsonElement p : parts.getAsJsonArray("parts")) {
            // The first part whose sn matches is returned; if none matches, an AssertionError
            // names the serial.
            if (sn.equals(p.getAsJsonObject().get("sn").getAsString())) {
                return p.getAsJsonObject();
            }
        }
        throw new AssertionError("no part " + sn);
    }

    @Test
    public void cloudConnectIntervalIsKeptOnTheHub() throws Exception {
        ArcDeviceSettingActivity settings = hubSettings();
        settings.findViewById(R.id.dclould_connected).performClick();
        ArcCloudServiceConnectActivity page = next(settings, ArcCloudServiceConnectActivity.class);
        BubbleSeekBar interval = page.findViewById(R.id.enter_defence_seekbar);
        // the page opens on the interval the hub holds
        await(() -> interval.getProgressWithOffset() == 300);
        interval.setProgressWithOffset(420);
        page.findViewById(R.id.title_right_text).performClick();
        await(page::isFinishing);
        // getServiceInfo returns the interval as text, so 420 is compared as a string.
        assertEquals("420", AppContext.getDeviceService().getServiceInfo(HUB, 15000));
    }

    @Test
    public void linkedAlarmBellSwitchIsKeptOnTheHub() throws Exception {
        ArcDeviceSettingActivity settings = hubSettings();
        settings.findViewById(R.id.protect_link_warning_area).performClick();
        ArcLinkWarnActivity<?> page = next(settings, ArcLinkWarnActivity.class);
        View bell = page.findViewById(R.id.protect_link_warning_switch);
        bell.performClick();
        // A tap on the bell switch selects it; save is applied to the page's title view.
        assertEquals(true, bell.isSelected());
        save(page.findViewById(R.id.title));
        await(page::isFinishing);
        // The alarm bell enable flag is read back from the hub's link-warn settings.
        assertEquals(true, AppContext.getDeviceService().getLinkWarn(HUB, "admin", "admin123", 15000).getAlarmBellEnable());
    }
}
