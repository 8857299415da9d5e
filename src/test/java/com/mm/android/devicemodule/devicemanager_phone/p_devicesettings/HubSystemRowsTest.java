/*
 * Drives the device settings hub's system rows end to end under Robolectric, each test binding or
 * inserting a device and then tapping through the real activities. The helpers `bound`, `tapRow`,
 * `upgradeRow` and `openUPnP` build a fresh hub for each call, so a test can reopen a page and
 * check that a change survived. Launched screens are caught with `nextStarted` and then built by
 * hand, because Robolectric records started intents but does not start them. Results are checked
 * on the pages and also at the source: the cloud server's records, the local database and
 * `DeviceManager`, or the device's own config read back through `INetSDK`.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static app.sdk.ScreensForTests.await;
import static app.sdk.ScreensForTests.nextStarted;
import static app.sdk.ScreensForTests.openFromHub;
import static app.sdk.ScreensForTests.settingsHub;
import static app.sdk.ScreensForTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.sdk.CloudAccountForTests;
import app.sdk.StandInDevicesForTests;
import com.cloud.server.CloudServer;
import com.company.NetSDK.CFG_UPNP_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceLogcatActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceLogcatDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceSelectTimeZoneActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceTimeZoneActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.upnp.UPnPConfigActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import res.IdRes2;
import res.StringRes;
import sdk.AppContext;

/** The hub's system rows: time zone, delete, cloud upgrade, the log menu, and the UPnP page's port mappings. */
@RunWith(RobolectricTestRunner.class)
public class HubSystemRowsTest {

    /**
     * Clears Picasso's static singleton through reflection after each test, so a later call builds
     * a fresh instance instead of reusing the one created while this test ran.
     */
    @After
    public void freePicasso() throws Exception {
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** A device bound to the account, on the cloud platform 2 (whose hub shows the time zone row). */
    private static Device bound(String sn, int deviceType) throws Exception {
        // The account is signed in before binding, so the bind and the listing both act on this
        // user.
        CloudAccountForTests.signIn("hubrows@example.com", "Hubrows12");
        CloudAccountForTests.bind(sn, "Porch", deviceType, 1);
        // The platform is set on the cloud record after binding, so `listed` returns the device
        // with platform 2.
        CloudServer.instance().getDevice(sn).devPlatform = 2;
        return CloudAccountForTests.listed(sn).toDevice();
    }

    private static Device boundCamera(String sn) throws Exception {
        return bound(sn, 0);
    }

    /** Taps the hub's row, which the hub shows and enables. */
    private static DeviceFunctionCombineActivity tapRow(Device device, int row) {
        DeviceFunctionCombineActivity hub = settingsHub(device);
        View view = hub.findViewById(row);
        // Fails right here if the row is hidden or disabled; `performClick` alone would still fire
        // on a hidden view and let the test go on.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        return hub;
    }

    private static CloudDeviceTimeZoneActivity openTimeZone(Device camera) throws Exception {
        Intent open = nextStarted(tapRow(camera, IdRes2.device_function_cloud_time_zone));
        assertEquals(CloudDeviceTimeZoneActivity.class.getName(), open.getComponent().getClassName());
        CloudDeviceTimeZoneActivity page = Robolectric.buildActivity(CloudDeviceTimeZoneActivity.class, open).setup().get();
        TextView utc = page.findViewById(IdRes2.add_device_timezone_utc);
        // The zone text is filled in after the page reads the device, so callers get a page whose
        // current zone is already on screen.
        await(() -> utc.getText().length() > 0);
        return page;
    }

    /** The zone picked in the list is written to the camera and shown when the page opens again. */
    @Test
    public void timeZonePickedInTheListIsKeptByTheCamera() throws Exception {
        Device camera = boundCamera("STANDINNVR0001");
        // Summer time is set by week days before the page opens, so the end of the test can check
        // that saving a zone kept that mode.
        AppContext.getDeviceService().setSummerTimeByWeek("STANDINNVR0001", "0", "", "03-2-0 02:00", "11-1-0 02:00", 1000);
        CloudDeviceTimeZoneActivity page = openTimeZone(camera);
        page.findViewById(IdRes2.add_device_time_zone).performClick();
        Intent pick = nextStarted(page);
        CloudDeviceSelectTimeZoneActivity select = Robolectric.buildActivity(CloudDeviceSelectTimeZoneActivity.class, pick).setup().get();
        ListView list = select.findViewById(IdRes2.time_zone_list);
        // The test picks row 5, or row 6 when the page passed 5 as `AreaIndex`, so the chosen
        // entry differs from the index the page was opened with.
        int position = pick.getIntExtra("AreaIndex", 0) == 5 ? 6 : 5;
        CityHelper.City city = CityHelper.getHelper().getCityList(select).get(position);
        list.performItemClick(null, position, position);
        assertTrue(select.isFinishing());
        // Robolectric does not deliver results between activities, so the picker's result code and
        // intent are handed to the time zone page by hand.
        shadowOf(page).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        String shown = "(" + city.getTimeZone() + ")" + city.getName();
        assertEquals(shown, ((TextView) page.findViewById(IdRes2.add_device_timezone_utc)).getText().toString());
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);

        // The saved area index is the picked city's id as a string, read back from the device
        // service.
        assertEquals(String.valueOf(city.getId()),
                AppContext.getDeviceService().getDeviceSummerTime("STANDINNVR0001", 1000).getAreaIndex());
        CloudDeviceTimeZoneActivity again = openTimeZone(camera);
        assertEquals(shown, ((TextView) again.findViewById(IdRes2.add_device_timezone_utc)).getText().toString());
        // the summer time set by week days before is still by week days on the camera
        long login = INetSDK.LoginEx2("STANDINNVR0001", 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        byte[] reply = new byte[4096];
        assertTrue(INetSDK.TransmitInfoForWeb(login, "{method:'configManager.getConfig',id:1,params:{name:'Locales'}}".getBytes(StandardCharsets.UTF_8), reply, 1000));
        assertTrue(new String(reply, StandardCharsets.UTF_8).contains("\"DSTMode\":\"Week\""));
    }

    /** Deleting asks first; confirmed, the camera leaves the account in the cloud, the database and the device list. */
    @Test
    public void deletedCameraLeavesTheCloudAndTheDatabase() throws Exception {
        Device camera = boundCamera("CLOUDSN0777");
        String user = CloudServer.instance().currentUser();
        DeviceFunctionCombineActivity hub = tapRow(camera, IdRes2.device_function_delete);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Cancelling first shows that the dialog alone removes nothing: the cloud still lists the
        // serial for this user.
        withText(dialog, hub.getString(StringRes.common_cancel)).performClick();
        assertTrue(CloudServer.instance().devicesOf(user).stream().anyMatch(d -> "CLOUDSN0777".equals(d.sn)));

        // The row is tapped again on the same hub, so the second dialog belongs to the same page.
        hub.findViewById(IdRes2.device_function_delete).performClick();
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(dialog, hub.getString(StringRes.common_confirm)).performClick();
        await(hub::isFinishing);
        assertFalse(CloudServer.instance().devicesOf(user).stream().anyMatch(d -> "CLOUDSN0777".equals(d.sn)));
        // The device must be gone from the account's local database as well as from the in-memory
        // `DeviceManager`.
        assertNull(DeviceDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3))
                .getDeviceBySN("CLOUDSN0777"));
        assertNull(DeviceManager.instance().getDeviceByID(camera.getId()));
    }

    /** An alarm hub with an armed area: its time zone and upgrade rows ask to disarm first and open nothing. */
    @Test
    public void armedHubRefusesTimeZoneAndUpgrade() throws Exception {
        Device hub = bound("STANDINARC0003", 11);
        // Reads the hub's areas, arms the first one in mode `p1` and writes the list back, so the
        // hub is armed before any row is tapped.
        ArrayList<AreaRoomBean> areas = AppContext.getDeviceService().getAreaRooms("STANDINARC0003", "admin", "admin123", 15000);
        areas.get(0).setEnable(true);
        areas.get(0).setMode("p1");
        assertTrue(AppContext.getDeviceService().setAreaRooms("STANDINARC0003", "admin", "admin123", areas, 15000));
        for (int row : new int[] {IdRes2.device_function_cloud_time_zone, IdRes2.device_function_cloud_upgrade}) {
            // The toast is reset on each pass, so the await below cannot pass on the toast the
            // previous row raised.
            ShadowToast.reset();
            DeviceFunctionCombineActivity page = tapRow(hub, row);
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(page.getString(StringRes.defence_is_setting_please_dis), ShadowToast.getTextOfLatestToast());
            // No activity is started, so the refusal shows only as a toast.
            assertNull(shadowOf(page).getNextStartedActivity());
        }
    }

    /** The alarm hub's log row opens the log menu; its rows open the device's and the app's log pages for this hub. */
    /** A hub kept on this phone, its settings reached from its home (no stored id): remote config fails with a toast. */
    @Test
    public void remoteConfigOfAHubKeptOnThePhoneTellsItFailed() throws Exception {
        // Reuses the hub entity from the alarm-box home test; id 0 and empty caps make it look
        // like a hub kept only on this phone.
        DeviceEntity kept = com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.hub();
        kept.setId(0);
        kept.setCaps("{}");
        DeviceFunctionCombineActivity hub = tapRow(kept.toDevice(), IdRes2.device_function_cloud_remote_config);
        String failed = hub.getString(StringRes.common_msg_get_cfg_failed);
        // Polls until this exact toast appears. The assert that follows repeats the check so a
        // failure reports the text that was shown.
        app.sdk.ScreensForTests.waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void logRowOpensTheHubsDeviceAndAppLogs() throws Exception {
        // The hub is bound with device type 11, as in the armed-hub test.
        Device hub = bound("STANDINARC0003", 11);
        // the hub raised an alarm an hour ago and was disarmed since; the app renamed it twice through the cloud
        com.cloud.server.PushGateway.deviceAlarm(RuntimeEnvironment.getApplication(), "STANDINARC0003", 0, "alarmLocal",
                System.currentTimeMillis() - 3600000L, "Door");
        // armed away from the hub's home, through its door's exit delay
        com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2<?> home =
                com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.home();
        // Away arming starts from the hub's home page, and `armNow` moves it past the exit delay.
        // The await waits until the first area reports mode `T`.
        home.findViewById(res.IdRes.rtv_away_all).performClick();
        com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.armNow(home);
        await(() -> "T".equals(home.getAreaList().get(0).getMode()));
        AppContext.getDeviceService().setArmMode("STANDINARC0003", "admin", "admin123", "Auto", "D", "Delayed", null, 15000);
        AppContext.getDeviceService().setDeviceName("STANDINARC0003", "Hall", null, 15000);
        AppContext.getDeviceService().setDeviceName("STANDINARC0003", "Porch", null, 15000);
        // The expected entries per page, newest first: index 0 is the device log, index 1 the app
        // log. The first entry must be the top row, and each later one must appear exactly once.
        String[][] newest = {{"Disarm", "Away arm", "Alarm"}, {"Rename to Porch", "Rename to Hall"}};
        Intent open = nextStarted(tapRow(hub, IdRes2.device_function_cloud_logcat));
        assertEquals(CloudDeviceLogcatActivity.class.getName(), open.getComponent().getClassName());
        CloudDeviceLogcatActivity menu = Robolectric.buildActivity(CloudDeviceLogcatActivity.class, open).setup().get();
        String[] types = {"device", "app"};
        int[] rows = {app.res2.IdRes2.device_log, app.res2.IdRes2.app_log};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            Intent log = nextStarted(menu);
            assertEquals(CloudDeviceLogcatDetailActivity.class.getName(), log.getComponent().getClassName());
            assertEquals(types[i], log.getStringExtra("type"));
            assertEquals("STANDINARC0003", ((DeviceEntity) log.getSerializableExtra("deviceEntity")).getSN());
            // each page lists its entries newest first
            androidx.recyclerview.widget.RecyclerView list = Robolectric.buildActivity(CloudDeviceLogcatDetailActivity.class, log)
                    .setup().get().findViewById(app.res2.IdRes2.recyclerView_log);
            // Waits until the adapter holds at least two entries, since each page loads its log
            // after it opens.
            await(() -> list.getAdapter().getItemCount() >= 2);
            // A RecyclerView creates child rows only on layout. The 4000 px height lets several
            // rows be laid out, and only those laid-out children are read below.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            java.util.List<String> shown = new ArrayList<>();
            for (int row = 0; row < list.getChildCount(); row++) {
                shown.add(((TextView) list.getChildAt(row).findViewById(app.res2.IdRes2.typeValueTv)).getText().toString());
            }
            assertEquals(newest[i][0], shown.get(0));
            for (int k = 1; k < newest[i].length; k++) {
                // each listed once: an arming as it took effect, not also on its exit delay's first request
                assertEquals(shown.toString(), 1, java.util.Collections.frequency(shown, newest[i][k]));
            }
        }
    }

    /**
     * Each call opens a new hub and waits until its version row has text, that is, until the hub
     * has finished asking about firmware.
     */
    private static TextView upgradeRow(Device camera) throws Exception {
        DeviceFunctionCombineActivity hub = settingsHub(camera);
        TextView value = hub.findViewById(IdRes2.device_function_cloud_upgrade_value);
        await(() -> value.getText().length() > 0);
        return value;
    }

    /** The cloud offers newer firmware: the version row says so, the upgrade page installs it, and the row then shows none. */
    @Test
    public void cloudUpgradeOfferedByTheCloudIsInstalledFromTheVersionRow() throws Exception {
        Device camera = boundCamera("CLOUDSN0888");
        CloudServer.Device offered = CloudServer.instance().getDevice("CLOUDSN0888");
        // The cloud record reports a newer latest version than the current one, which is what
        // makes the row offer an upgrade.
        offered.swVersion = "2.800.0.1";
        offered.latestVersion = "2.800.0.2";
        TextView row = upgradeRow(camera);
        // The row's context is its hub activity, so the test can keep tapping on that same hub.
        DeviceFunctionCombineActivity hub = (DeviceFunctionCombineActivity) row.getContext();
        assertEquals(hub.getString(StringRes.device_function_upgrade_has_new), row.getText().toString());
        assertTrue(hub.findViewById(IdRes2.device_function_cloud_upgrade).isShown());
        hub.findViewById(IdRes2.device_function_cloud_upgrade).performClick();
        Intent open = nextStarted(hub);
        assertEquals(CloudUpgradeActivity.class.getName(), open.getComponent().getClassName());
        CloudUpgradeActivity page = Robolectric.buildActivity(CloudUpgradeActivity.class, open).setup().get();
        // Before the upgrade the page shows the current version, not the offered one.
        assertEquals("2.800.0.1", ((TextView) page.findViewById(R.id.cloud_upgrade_version)).getText().toString());
        page.findViewById(R.id.cloud_upgrade_button).performClick();
        TextView state = page.findViewById(R.id.cloud_upgrade_state);
        await(() -> page.getString(R.string.device_settings_cloud_upgrade_complete).contentEquals(state.getText()));
        assertEquals("2.800.0.2", ((TextView) page.findViewById(R.id.cloud_upgrade_version)).getText().toString());
        // The install also updates the cloud record's current version, which is what the later
        // checks depend on.
        assertEquals("2.800.0.2", offered.swVersion);
        // the hub that opened the page asks again: its row no longer offers the upgrade
        await(() -> hub.getString(StringRes.device_function_upgrade_no_new).contentEquals(row.getText()));

        // A second, fresh hub reads the up-to-date state on its own; it does not reuse the first
        // hub's row.
        TextView upToDate = upgradeRow(camera);
        assertEquals(hub.getString(StringRes.device_function_upgrade_no_new), upToDate.getText().toString());
        DeviceFunctionCombineActivity again = (DeviceFunctionCombineActivity) upToDate.getContext();
        again.findViewById(IdRes2.device_function_cloud_upgrade).performClick();
        Intent latest = nextStarted(again);
        assertEquals(CloudUpgradeLatestActivity.class.getName(), latest.getComponent().getClassName());
        // With nothing newer, the tap opens the latest-version page and passes the installed
        // version as `currentVersion`.
        assertEquals("2.800.0.2", latest.getStringExtra("currentVersion"));
    }

    /** A door station added by address: the row shows the device's answer (up to date), and its tap opens the latest-version page. */
    @Test
    public void localDoorStationUpgradeShowsTheDevicesAnswer() throws Exception {
        // The door station is inserted as a local device, then read back through `DeviceManager`
        // by its id, so the hub gets the managed instance.
        Device door = StandInDevicesForTests.insert(new Device(), "Door", 1, 1);
        TextView row = upgradeRow(DeviceManager.instance().getDeviceByID(door.getId()));
        DeviceFunctionCombineActivity hub = (DeviceFunctionCombineActivity) row.getContext();
        assertEquals(hub.getString(StringRes.device_function_upgrade_no_new), row.getText().toString());
        assertTrue(hub.findViewById(IdRes2.device_function_cloud_upgrade).isShown());
        hub.findViewById(IdRes2.device_function_cloud_upgrade).performClick();
        Intent open = nextStarted(hub);
        assertEquals(CloudUpgradeLatestActivity.class.getName(), open.getComponent().getClassName());
        // The version shown is the one the device itself reports.
        assertEquals("2.800.0000000.1.R", open.getStringExtra("currentVersion"));
    }

    private static UPnPConfigActivity openUPnP(Device nvr) throws Exception {
        // Opens the UPnP item from the hub for the managed copy of the device and builds the page
        // from the intent that was started.
        Intent open = openFromHub(DeviceManager.instance().getDeviceByID(nvr.getId()), IdRes2.item_view_upnp);
        UPnPConfigActivity page = Robolectric.buildActivity(UPnPConfigActivity.class, open).setup().get();
        RecyclerView rows = page.findViewById(IdRes2.rv_upnp);
        // The rows arrive after the page reads the device's config, so each poll measures and lays
        // out the list, because without layout it has no children. The poll stops once exactly two
        // rows exist.
        await(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            return rows.getChildCount() == 2;
        });
        return page;
    }

    /**
     * Takes the switch from the laid-out child at that index, so it works only after `openUPnP`
     * has laid out the list.
     */
    private static View rowSwitch(UPnPConfigActivity page, int row) {
        return ((RecyclerView) page.findViewById(IdRes2.rv_upnp)).getChildAt(row).findViewById(IdRes2.iv_switch);
    }

    /** The UPnP page lists the camera's port mappings; one switched off is kept by the camera and shown off again. */
    @Test
    public void upnpPortMappingSwitchedOffIsKeptByTheCamera() throws Exception {
        Device nvr = StandInDevicesForTests.insert(new Device(), "Camera", 0, 4);
        UPnPConfigActivity page = openUPnP(nvr);
        View rows = page.findViewById(IdRes2.rv_upnp);
        assertNotNull(withText(rows, "HTTP"));
        assertTrue(rowSwitch(page, 1).isSelected()); // the camera maps HTTP
        // Turns the HTTP mapping off and saves from the title bar. The page finishes once the save
        // is done.
        rowSwitch(page, 1).performClick();
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);

        // Reads the UPnP config back from the device through the SDK into a 65536-char buffer (`1
        // << 16`), then parses it into the mapping table.
        long login = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        char[] buffer = new char[1 << 16];
        assertTrue(INetSDK.GetNewDevConfig(login, "UPnP", -1, buffer, buffer.length, 0, 1000));
        CFG_UPNP_INFO kept = new CFG_UPNP_INFO(16);
        assertTrue(INetSDK.ParseData("UPnP", buffer, kept, null));
        assertTrue(kept.pstuMapTable[0].bEnable);
        assertFalse(kept.pstuMapTable[1].bEnable);

        // Reopening the page must show the same state the device kept: the first mapping on and
        // the second off.
        UPnPConfigActivity again = openUPnP(nvr);
        assertTrue(rowSwitch(again, 0).isSelected());
        assertFalse(rowSwitch(again, 1).isSelected());
    }
}
