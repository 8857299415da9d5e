/*
 * Exercises the settings pages of a camera bound to a signed-in account, each reached from the
 * settings hub through openFromHub. Before each test the shared serial is bound with no abilities.
 * A test then reports the abilities its page needs and binds again, and it may preset the device's
 * own config by logging in with NetSDK and sending a JSON request through TransmitInfoForWeb. The
 * usual path is: open the page, wait for the device's value to load, change it, wait for the page
 * to finish, and open the page again to see that the device kept it. Pages that return a result
 * are built separately, so their results are handed back with receiveResult.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static app.sdk.ScreensForTests.await;
import static app.sdk.ScreensForTests.openFromHub;
import static app.sdk.ScreensForTests.settingsHub;
import static app.sdk.ScreensForTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceTimeZoneActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.SummerTimeActivity;
import com.mm.android.direct.EasyViewerPro.R;
import android.widget.ListView;
import com.cloud.server.CloudServer;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import java.nio.charset.StandardCharsets;
import android.widget.SeekBar;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.brightness.BrightnessActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.volume.DeviceVolumeSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.talberel.huadesign.picker.wheelview.view.WheelView;
import sdk.AppContext;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonItemView;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import res.IdRes2;
import res.StringRes;

/** Settings of a camera bound to the account (cloud stand-in; its serial reaches the NetSDK stand-in's recorder). */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceSettingsTest {
    /**
     * Set by bindCamera before each test and reassigned by tests that bind another serial. The
     * open helpers below read it, so a reassignment changes the device they open.
     */
    private Device camera;

    /**
     * Clears Picasso's static singleton by reflection after each test, so no instance made in one
     * test's application carries into the next.
     */
    @After
    public void freePicasso() throws Exception {
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Before
    public void bindCamera() throws Exception {
        CloudAccountForTests.signIn("settings@example.com", "Settings12");
        // Reporting no abilities first resets whatever an earlier test reported for this serial,
        // so the bind gives a camera with none.
        CloudAccountForTests.deviceReports("STANDINNVR0001", ""); // the stand-ins outlive a test
        camera = CloudAccountForTests.bind("STANDINNVR0001", "Porch", 0, 1).toDevice();
    }

    /** The restart row shows for a cloud device that reports "Reboot" on the DCloud platform (101), as a user taps it. */
    private void restart(String sn, String name) throws Exception {
        // Reboot is reported before binding so the bound device carries it; the bind uses type 0
        // and one channel.
        CloudAccountForTests.deviceReports(sn, "Reboot");
        Device device = CloudAccountForTests.bind(sn, name, 0, 1).toDevice();
        // Platform type 101 is set before the hub opens, so the hub is built under that platform.
        AppContext.getAppProvider().setPlatformType(101);
        DeviceFunctionCombineActivity hub = settingsHub(device);
        // Old toasts are cleared so the wait below ends only on the toast from this restart.
        ShadowToast.reset();
        View row = hub.findViewById(IdRes2.device_function_restart);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // The confirm button is located by its label in the dialog's view tree rather than by id.
        View confirm = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), hub.getString(StringRes.common_confirm));
        confirm.performClick();
        // Waits for any toast; the caller decides whether it is the success text.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void restartAsksFirstAndReportsWhetherTheCameraRestarted() throws Exception {
        // The device that answers gives the success toast.
        restart("STANDINNVR0001", "Porch");
        assertEquals(RuntimeEnvironment.getApplication().getString(StringRes.device_restart_success), ShadowToast.getTextOfLatestToast());

        // A second device, bound while it reported Reboot, shows the row too. No device answers
        // its serial, so the toast is anything but the success text.
        restart("CLOUDSN0404", "Shed"); // it reported Reboot when bound; no device answers this serial now
        CloudAccountForTests.deviceReports("CLOUDSN0404", null);
        assertFalse(RuntimeEnvironment.getApplication().getString(StringRes.device_restart_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens the time zone page from the hub, checks that the hub started that page, and returns
     * once the UTC label is non-empty, that is, once the camera's time zone is shown.
     */
    private CloudDeviceTimeZoneActivity openTimeZone() throws Exception {
        Intent open = openFromHub(camera, IdRes2.device_function_cloud_time_zone);
        assertEquals(CloudDeviceTimeZoneActivity.class.getName(), open.getComponent().getClassName());
        CloudDeviceTimeZoneActivity page = Robolectric.buildActivity(CloudDeviceTimeZoneActivity.class, open).setup().get();
        TextView utc = page.findViewById(IdRes2.add_device_timezone_utc);
        await(() -> utc.getText().length() > 0);
        return page;
    }

    /** Summer time switched on without a period is refused; with one it is written to the camera and shown again. */
    @Test
    public void summerTimeIsSavedOnTheCameraAndRefusedWithoutAPeriod() throws Exception {
        CloudDeviceTimeZoneActivity page = openTimeZone();
        View summer = page.findViewById(IdRes2.add_device_summer_time_switch);
        // Summer time starts off on the camera.
        assertFalse(summer.isSelected());
        summer.performClick();
        // With the switch on but no period chosen, save fails at once with a toast, so no wait is
        // needed, and the page stays open.
        page.findViewById(IdRes2.title_right_text).performClick();
        assertEquals(page.getString(StringRes.common_msg_save_cfg_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        page.findViewById(IdRes2.add_device_summer_time_select).performClick();
        // The period page is built from the intent the time zone page started; its two fields take
        // text such as 03-25 02:00 for the start and 10-28 03:00 for the end.
        Intent pick = shadowOf(page).getNextStartedActivity();
        Activity period = Robolectric.buildActivity(SummerTimeActivity.class, pick).setup().get();
        ((EditText) period.findViewById(R.id.summer_time_from)).setText("03-25 02:00");
        ((EditText) period.findViewById(R.id.summer_time_to)).setText("10-28 03:00");
        period.findViewById(IdRes2.title_right_text).performClick();
        // Robolectric does not pass the period page's result back on its own, so receiveResult
        // delivers its code and intent to the time zone page before saving.
        shadowOf(page).receiveResult(pick, shadowOf(period).getResultCode(), shadowOf(period).getResultIntent());
        page.findViewById(IdRes2.title_right_text).performClick();
        // Saving writes to the camera and ends with the page finishing.
        await(page::isFinishing);

        CloudDeviceTimeZoneActivity again = openTimeZone();
        // A fresh page loads from the camera: the switch is on and both times come back exactly as
        // they were typed.
        await(() -> again.findViewById(IdRes2.add_device_summer_time_switch).isSelected());
        assertEquals("03-25 02:00", ((TextView) again.findViewById(IdRes2.add_device_date_time_from)).getText().toString());
        assertEquals("10-28 03:00", ((TextView) again.findViewById(IdRes2.add_device_date_time_to)).getText().toString());
    }

    /** A camera that doesn't answer: the page shows why the load failed and stays open (the page's toast goes to its base's). */
    @Test
    public void timeZoneLoadErrorIsShown() throws Exception {
        // Rebinding to another serial points the camera field at a device that no one answers, and
        // openFromHub then opens the page for that device.
        camera = CloudAccountForTests.bind("CLOUDSN0405", "Shed", 0, 1).toDevice(); // no device answers this serial
        ShadowToast.reset();
        Intent open = openFromHub(camera, IdRes2.device_function_cloud_time_zone);
        CloudDeviceTimeZoneActivity page = Robolectric.buildActivity(CloudDeviceTimeZoneActivity.class, open).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The expected text is built through UniBusinessErrorTip from the error code, so the
        // assertion compares against the same tip lookup the page uses.
        assertEquals(UniBusinessErrorTip.getErrorTip(0x80000002, page), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    /** Sets the camera's own gear values (its "Gears" config), as the device holds them. */
    private static void gears(String table) {
        long login = INetSDK.LoginEx2("STANDINNVR0001", 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        // The table is spliced in as given, so gears("{ringVolume:80}") sends
        // {method:'configManager.setConfig',id:1,params:{name:'Gears',table:{ringVolume:80}}}. The
        // reply buffer is discarded; only the true return is checked.
        String set = "{method:'configManager.setConfig',id:1,params:{name:'Gears',table:" + table + "}}";
        assertTrue(INetSDK.TransmitInfoForWeb(login, set.getBytes(StandardCharsets.UTF_8), new byte[4096], 1000));
    }

    @Test
    public void ringVolumeIsReadFromTheCameraAndSaved() throws Exception {
        // The page opens showing the camera's 80; the high button then saves 100, which a new page
        // reads back.
        gears("{ringVolume:80}");
        Intent open = openFromHub(camera, IdRes2.device_function_volume);
        assertEquals(DeviceRingVolumeConfigActivity.class.getName(), open.getComponent().getClassName());
        DeviceRingVolumeConfigActivity<?> page = Robolectric.buildActivity(DeviceRingVolumeConfigActivity.class, open).setup().get();
        await(() -> page.getVolumeLevel() == 80); // the camera's level, shown at open
        page.findViewById(IdRes2.device_function_ring_volume_high).performClick();
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);

        DeviceRingVolumeConfigActivity<?> again = Robolectric.buildActivity(DeviceRingVolumeConfigActivity.class,
                openFromHub(camera, IdRes2.device_function_volume)).setup().get();
        await(() -> again.getVolumeLevel() == 100);
    }

    /**
     * Returns the first direct child of the item that is a visible ImageView, or null; views
     * nested deeper are not searched.
     */
    private static View switchOf(CommonItemView item) {
        for (int i = 0; i < item.getChildCount(); i++) {
            View child = item.getChildAt(i);
            if (child instanceof android.widget.ImageView && child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        return null;
    }

    /**
     * Waits until switchOf finds a visible switch image, so callers get the item only after it
     * shows one.
     */
    private CommonItemView openSwitch(Class<? extends Activity> page, int row, int item) throws Exception {
        Intent open = openFromHub(camera, row);
        assertEquals(page.getName(), open.getComponent().getClassName());
        CommonItemView view = Robolectric.buildActivity(page, open).setup().get().findViewById(item);
        await(() -> switchOf(view) != null);
        return view;
    }

    /** The siren linked to alarms: switching it on asks first, then the camera keeps it. */
    @Test
    public void sirenSwitchIsConfirmedAndKeptByTheCamera() throws Exception {
        // The ability is reported and the serial bound again before the bell row is opened.
        CloudAccountForTests.deviceReports("STANDINNVR0001", "linkDevAlarm");
        CloudAccountForTests.bind("STANDINNVR0001", "Porch", 0, 1);
        CommonItemView siren = openSwitch(SirenConfigActivity.class, IdRes2.device_function_bell_setting, R.id.alarm_siren_view);
        assertFalse(siren.getSwitchOpen());
        switchOf(siren).performClick();
        // Switching the siren on needs the dialog's confirm, which is found by its label.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                siren.getContext().getString(StringRes.common_confirm)).performClick();
        // Waits until the account service's record of the device holds true for linkDevAlarm on
        // channel 0. While channel 0 has no entry, getOrDefault gives an empty map, so the check
        // stays false instead of failing on null.
        await(() -> Boolean.TRUE.equals(CloudServer.instance().getDevice("STANDINNVR0001").abilityStatus
                .getOrDefault(0, java.util.Collections.emptyMap()).get("linkDevAlarm")));

        // A freshly opened page reads the switch as on.
        assertTrue(openSwitch(SirenConfigActivity.class, IdRes2.device_function_bell_setting, R.id.alarm_siren_view).getSwitchOpen());
    }

    /** The white light: its switch and its brightness level are written to the camera and shown again. */
    @Test
    public void whiteLightSwitchAndBrightnessAreSavedOnTheCamera() throws Exception {
        // linkageWhiteLight is reported and the bright gear is preset to 50 before the page opens.
        CloudAccountForTests.deviceReports("STANDINNVR0001", "linkageWhiteLight");
        CloudAccountForTests.bind("STANDINNVR0001", "Porch", 0, 1);
        gears("{bright:50}");
        CommonItemView light = openSwitch(WhitelightConfigActivity.class, IdRes2.device_function_whitelight_setting, R.id.alarm_white_light_view);
        assertFalse(light.getSwitchOpen());
        // Unlike the siren, the light's switch is tapped with no confirm dialog, and the test
        // waits for it to show on.
        switchOf(light).performClick();
        await(light::getSwitchOpen);
        assertTrue(openSwitch(WhitelightConfigActivity.class, IdRes2.device_function_whitelight_setting, R.id.alarm_white_light_view).getSwitchOpen());

        // The first page opened is reached through the item's context so that its brightness row
        // can be checked.
        Activity config = (Activity) light.getContext();
        CommonItemView level = config.findViewById(R.id.brightness_setting_view);
        // String.valueOf turns content that is still null into "null", so the wait keeps polling
        // until the level has loaded.
        await(() -> "2".contentEquals(String.valueOf(level.getRightContent()))); // the camera's 50 of 100, as level 2 of 4
        config.findViewById(R.id.brightness_setting_view).performClick();
        Intent pick = shadowOf(config).getNextStartedActivity();
        // device_manager_value_3 picks level 3. The config page is not handed this result; a new
        // config page reads 3 from the camera.
        Activity value = Robolectric.buildActivity(WhitelightValueActivity.class, pick).setup().get();
        value.findViewById(R.id.device_manager_value_3).performClick();
        value.findViewById(IdRes2.title_right_text).performClick();
        await(value::isFinishing);

        CommonItemView again = openSwitch(WhitelightConfigActivity.class, IdRes2.device_function_whitelight_setting, R.id.alarm_white_light_view);
        CommonItemView brightness = ((Activity) again.getContext()).findViewById(R.id.brightness_setting_view);
        await(() -> "3".contentEquals(brightness.getRightContent()));
    }

    /**
     * Opens the Wi-Fi list page for the camera and returns once the page shows either its state
     * message or at least one network.
     */
    private DeviceWifiConfigListActivity openWifi() throws Exception {
        Intent open = openFromHub(camera, IdRes2.device_function_wifi_setting);
        DeviceWifiConfigListActivity page = Robolectric.buildActivity(DeviceWifiConfigListActivity.class, open).setup().get();
        TextView state = page.findViewById(R.id.wifi_config_state);
        ListView list = page.findViewById(R.id.wifi_config_list);
        await(() -> state.getVisibility() == View.VISIBLE || list.getCount() > 0);
        return page;
    }

    /** A Wi-Fi camera's row names the network the camera reports it is joined to. */
    @Test
    public void wifiRowShowsTheNetworkTheCameraIsOn() throws Exception {
        // A device of type 18 under another serial; its hub loads the network name asynchronously.
        DeviceFunctionCombineActivity hub = settingsHub(CloudAccountForTests.bind("STANDINSOL0004", "Garden", 18, 1).toDevice());
        TextView network = hub.findViewById(IdRes2.device_function_wifi_setting_value);
        // The wait also ends when the failure marker shows, so a failed load is reported by the
        // assertions below rather than by a timeout.
        await(() -> network.getText().length() > 0 || hub.findViewById(IdRes2.wifi_setting_failed).isShown());
        assertEquals("HomeWiFi", network.getText().toString());
        assertFalse(hub.findViewById(IdRes2.wifi_setting_failed).isShown());
    }

    /** The camera's Wi-Fi: none seen is said so; a network picked from the list becomes the camera's current one. */
    @Test
    public void wifiListShowsTheNetworksTheCameraSeesAndJoinsThePickedOne() throws Exception {
        CloudAccountForTests.deviceReports("STANDINNVR0001", "WLAN"); // a camera that reports Wi-Fi shows the hub's Wi-Fi row
        camera = CloudAccountForTests.bind("STANDINNVR0001", "Porch", 0, 1).toDevice();
        // With WLAN reported, the hub shows its Wi-Fi row.
        assertTrue(settingsHub(camera).findViewById(IdRes2.device_function_wifi_setting).isShown());
        DeviceWifiConfigListActivity page = openWifi();
        // With no scan result on the device yet, the page shows the no-networks message.
        assertEquals(page.getString(R.string.smartconfig_msg_no_wifi), ((TextView) page.findViewById(R.id.wifi_config_state)).getText().toString());

        // The camera now sees two networks (the device's own scan result).
        long login = INetSDK.LoginEx2("STANDINNVR0001", 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        // The scan is written to the device directly: two networks, each with its BSSID, strength
        // and authentication.
        String scan = "{method:'netApp.setWifiConfig',id:1,params:{enable:true,wifiInfos:["
                + "{SSID:'HomeWiFi',BSSID:'02:00:00:00:01:01',intensity:4,auth:'WPA2-PSK'},"
                + "{SSID:'Garden',BSSID:'02:00:00:00:01:02',intensity:2,auth:'WPA2-PSK'}]}}";
        assertTrue(INetSDK.TransmitInfoForWeb(login, scan.getBytes(StandardCharsets.UTF_8), new byte[4096], 1000));

        DeviceFunctionCombineActivity hub = settingsHub(camera);
        hub.findViewById(IdRes2.device_function_wifi_setting).performClick();
        // The hub starts the list for a result, so the intent is taken with
        // getNextStartedActivityForResult and kept for receiveResult.
        Intent asked = shadowOf(hub).getNextStartedActivityForResult().intent;
        DeviceWifiConfigListActivity picker = Robolectric.buildActivity(DeviceWifiConfigListActivity.class, asked).setup().get();
        ListView list = picker.findViewById(R.id.wifi_config_list);
        await(() -> list.getCount() == 2);
        // Position 1 is the network named Garden; after the pick, the page shows it as the current
        // network.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        View current = picker.findViewById(R.id.wifi_config_current);
        await(() -> current.getVisibility() == View.VISIBLE);
        assertEquals("Garden", ((TextView) current.findViewById(R.id.device_module_wifi_config_text)).getText().toString());
        // back on the settings page, its Wi-Fi row names the joined network
        shadowOf(hub).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The hub's row takes the name from the result that the list page returned.
        assertEquals("Garden", ((TextView) hub.findViewById(IdRes2.device_function_wifi_setting_value)).getText().toString());

        // A new list page reads the current network from the device, so it shows that the join was
        // kept.
        View again = openWifi().findViewById(R.id.wifi_config_current);
        await(() -> again.getVisibility() == View.VISIBLE);
        assertEquals("Garden", ((TextView) again.findViewById(R.id.device_module_wifi_config_text)).getText().toString());
    }

    /** A Wi-Fi camera on the home network lists the networks around it; picked, the open one is joined and its row names it. */
    @Test
    public void wifiCameraListsTheNetworksAroundItAndJoinsThePickedOne() throws Exception {
        // The network and its password are broadcast before binding, so the camera reports
        // HomeWiFi as its current network.
        com.company.NetSDK.WifiLink.broadcast("STANDINWIFI0007", "HomeWiFi", "Wifi#2026"); // the phone's smart config
        camera = CloudAccountForTests.bind("STANDINWIFI0007", "Hall", 0, 1).toDevice();
        ListView list = openWifi().findViewById(R.id.wifi_config_list);
        // The current network is left out of the list, so one row remains.
        await(() -> list.getCount() == 1); // Guest; HomeWiFi is the current one
        // An open network hides the lock icon.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.device_module_wifi_config_lock).getVisibility()); // open: no lock
        // Picking the open network joins it without a password step, and a new hub's row names it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TextView network = settingsHub(camera).findViewById(IdRes2.device_function_wifi_setting_value);
        await(() -> "Guest".contentEquals(network.getText()));
    }

    /** The searchlight's brightness (light cameras, type 21): read from the camera, changed on its page, shown again. */
    @Test
    public void searchlightBrightnessIsSavedOnTheCamera() throws Exception {
        // lightCamera rebinds the serial as type 21 before the searchlight row is opened, and
        // slbright is preset to 40 on the device.
        Device light = lightCamera();
        gears("{slbright:40}");
        Intent open = openFromHub(light, IdRes2.device_function_searchlight_setting);
        SearchlightConfigActivity page = Robolectric.buildActivity(SearchlightConfigActivity.class, open).setup().get();
        CommonItemView brightness = page.findViewById(R.id.brightness_common_item);
        await(() -> "40%".equals(String.valueOf(brightness.getRightContent()))); // the camera's brightness, shown at open
        page.findViewById(R.id.brightness_common_item).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        BrightnessActivity bar = Robolectric.buildActivity(BrightnessActivity.class, pick).setup().get();
        SeekBar seek = bar.findViewById(R.id.seek_bar);
        // Progress is set to 70 and then to 0 to check that the bar lands on 1, its lowest offered
        // value.
        seek.setProgress(70);
        seek.setProgress(0);
        assertEquals(1, seek.getProgress()); // 0 is not offered
        // 70 is set again as the value to save.
        seek.setProgress(70);
        bar.findViewById(IdRes2.title_right_text).performClick();
        await(bar::isFinishing);
        // The brightness page's result is delivered through receiveResult, after which the row
        // shows 70%.
        shadowOf(page).receiveResult(pick, shadowOf(bar).getResultCode(), shadowOf(bar).getResultIntent());
        assertEquals("70%", brightness.getRightContent().toString());

        SearchlightConfigActivity again = Robolectric.buildActivity(SearchlightConfigActivity.class,
                openFromHub(light, IdRes2.device_function_searchlight_setting)).setup().get();
        CommonItemView shown = again.findViewById(R.id.brightness_common_item);
        // A new page reads 70% from the camera.
        await(() -> "70%".equals(String.valueOf(shown.getRightContent())));
    }

    /**
     * Opens the siren page from the bell row and returns its sound item once the item shows a
     * non-empty ring name.
     */
    private CommonItemView openSirenSound() throws Exception {
        Intent open = openFromHub(camera, IdRes2.device_function_bell_setting);
        SirenConfigActivity page = Robolectric.buildActivity(SirenConfigActivity.class, open).setup().get();
        CommonItemView sound = page.findViewById(R.id.siren_sound_setting_view);
        await(() -> sound.getRightContent() != null && sound.getRightContent().length() > 0);
        return sound;
    }

    /** The siren's alarm sound: the camera's rings are offered, the picked one is written to the camera. */
    @Test
    public void sirenSoundIsPickedFromTheCameraRingsAndKept() throws Exception {
        long login = INetSDK.LoginEx2("STANDINNVR0001", 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        // The device gets two system rings with index 0 current, so the row opens on "Alarm".
        String rings = "{method:'ringtone.setConfig',id:1,params:{device:{ringIndex:0,list:["
                + "{name:'Alarm',index:0,ringMode:'system'},{name:'Dog bark',index:1,ringMode:'system'}]}}}";
        assertTrue(INetSDK.TransmitInfoForWeb(login, rings.getBytes(StandardCharsets.UTF_8), new byte[4096], 1000));

        CommonItemView sound = openSirenSound();
        assertEquals("Alarm", sound.getRightContent().toString());
        SirenConfigActivity siren = (SirenConfigActivity) sound.getContext();
        sound.performClick();
        Intent pick = shadowOf(siren).getNextStartedActivity();
        CustomRingConfigActivity list = Robolectric.buildActivity(CustomRingConfigActivity.class, pick).setup().get();
        ListView rows = list.findViewById(R.id.custom_ring_list);
        // Checking position 1 selects the second ring in the list before confirming.
        rows.setItemChecked(1, true);
        list.findViewById(IdRes2.title_right_text).performClick();
        await(list::isFinishing);
        // The ring list's result is delivered to the siren page, whose row then names the picked
        // ring; a new siren page reads it from the camera.
        shadowOf(siren).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Dog bark", sound.getRightContent().toString());

        assertEquals("Dog bark", openSirenSound().getRightContent().toString());
    }

    /** The bound camera as a light camera (device type 21). */
    private static Device lightCamera() throws Exception {
        // Rebinds the shared serial as device type 21 with one channel; the camera field is left
        // as it was.
        return CloudAccountForTests.bindAs("STANDINNVR0001", "Porch", 21, 1).toDevice();
    }

    /**
     * Depth-first search for the first view of the given type, starting with the view itself;
     * returns null if none is found.
     */
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A light camera's alarm speaker volume: picked on the 1-5 wheel, written to the camera, shown again. */
    @Test
    public void lightCameraAlarmVolumeIsPickedFromOneToFiveAndKept() throws Exception {
        Device light = lightCamera();
        // Alarm speaker level 2 is preset on the device.
        gears("{speakerAlarm:2}");
        Intent open = openFromHub(light, IdRes2.device_function_volume);
        DeviceVolumeSettingActivity page = Robolectric.buildActivity(DeviceVolumeSettingActivity.class, open).setup().get();
        CommonItemView alarm = page.findViewById(R.id.device_function_alarm_volume);
        await(() -> "2".equals(String.valueOf(alarm.getRightContent()))); // the camera's level, shown at open
        alarm.performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WheelView wheel = find(sheet, WheelView.class);
        // The wheel offers five items, one for each level from 1 to 5.
        assertEquals(5, wheel.getAdapter().getItemsCount());
        // Items count from zero, so item 3 is level 4: the row shows "4" once confirmed, and a new
        // page reads 4 from the camera.
        wheel.setCurrentItem(3);
        withText(sheet, page.getString(StringRes.common_confirm)).performClick();
        await(() -> "4".equals(String.valueOf(alarm.getRightContent())));

        DeviceVolumeSettingActivity again = Robolectric.buildActivity(DeviceVolumeSettingActivity.class,
                openFromHub(light, IdRes2.device_function_volume)).setup().get();
        CommonItemView shown = again.findViewById(R.id.device_function_alarm_volume);
        await(() -> "4".equals(String.valueOf(shown.getRightContent())));
    }

    /**
     * Opens the phone ringtone page and returns its list once the adapter is set and holds rings.
     */
    private ListView openPhoneRingtones() throws Exception {
        DeviceAboutRingToneActivity<?> page = Robolectric.buildActivity(DeviceAboutRingToneActivity.class,
                openFromHub(camera, IdRes2.device_function_about_ringtone)).setup().get();
        ListView rings = page.findViewById(R.id.ringtone_lv);
        await(() -> rings.getAdapter() != null && rings.getCount() > 0);
        return rings;
    }

    /**
     * Reads the checked flag from the ring item at the given position in the adapter, not from the
     * row views.
     */
    private static boolean checked(ListView rings, int position) {
        return ((com.mm.android.mobilecommon.entity.doorbell.RingsInfo) rings.getAdapter().getItem(position)).isChecked();
    }

    /** The phone ringtone of the device's calls: the rings it offers are listed; the picked one is kept. */
    @Test
    public void phoneRingtoneIsPickedFromTheDeviceRingsAndKept() throws Exception {
        long login = INetSDK.LoginEx2("STANDINNVR0001", 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        // Three rings are written to the device, with only index 0 checked.
        String rings = "{method:'chime.setRings',id:1,params:{rings:[{index:0,checked:true,ringsName:'Phone'},"
                + "{index:1,checked:false,ringsName:'Smartphone'},{index:2,checked:false,ringsName:'Ding dong'}]}}";
        assertTrue(INetSDK.TransmitInfoForWeb(login, rings.getBytes(StandardCharsets.UTF_8), new byte[4096], 1000));

        ListView list = openPhoneRingtones();
        assertTrue(checked(list, 0));
        Activity page = (Activity) list.getContext();
        // The host has no media decoder: the picked ring's preview plays a sound the shadow player knows.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(page,
                android.net.Uri.parse("android.resource://" + page.getPackageName() + "/raw/" + app.res2.RawRes.call_dingdong_3)),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // Tapping the root of row 2 picks the third ring and plays its preview with the sound
        // registered above; confirm then saves it.
        list.getAdapter().getView(2, null, list).findViewById(R.id.ringtone_root).performClick();
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);

        ListView again = openPhoneRingtones();
        // A reopened page has index 2 checked and index 0 no longer checked.
        assertTrue(checked(again, 2));
        assertFalse(checked(again, 0));
    }

    /** The storage row of an account camera with a local disk: its disk page opens with the camera's disks. */
    @Test
    public void storageRowOpensTheCameraDiskPage() throws Exception {
        // LocalStorage is reported before rebinding, so the hub offers the storage row.
        CloudAccountForTests.deviceReports("STANDINNVR0001", "LocalStorage");
        Device withDisk = CloudAccountForTests.bind("STANDINNVR0001", "Porch", 0, 1).toDevice();
        Intent open = openFromHub(withDisk, R.id.rl_special_device_storage);
        DiskStateActivity page = Robolectric.buildActivity(DiskStateActivity.class, open).setup().get();
        // The disk page titles itself with the device name and shows the disk's free space.
        assertEquals("Porch", ((TextView) page.findViewById(IdRes2.title_center)).getText().toString());
        assertEquals("500.00 G", ((TextView) page.findViewById(R.id.disk_item_free_value)).getText().toString());

        // Formatting asks for the device's password: the one it was bound with (kept encrypted) is taken.
        page.findViewById(IdRes2.rtv_format).performClick();
        // The format button asks for a password in a dialog; the password typed is the one the
        // device was bound with.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(IdRes2.pwd_edit)).setText("admin123");
        dialog.findViewById(IdRes2.pwd_confirm_btn).performClick();
        // After formatting, the free space shown changes to the value the device now reports.
        await(() -> "931.51 G".contentEquals(((TextView) page.findViewById(R.id.disk_item_free_value)).getText()));
    }
}
