/*
 * Exercises the settings pages of a camera added by address, which the app reaches through INetSDK
 * at 127.0.0.1. Before each test a four-channel camera is inserted. Pages are opened the way the
 * app opens them, mostly by taking the intent a hub or page starts and building that activity with
 * Robolectric. Each test changes a value and saves it, then reopens the page to check that the
 * camera kept the value. Camera answers arrive later, so steps wait through await on a condition
 * such as a started activity, a finishing page or a filled field. The helpers switchOf,
 * hasShownSwitch and clickText find views by kind or by text instead of by id.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import app.sdk.ScreensForTests;
import app.sdk.StandInDevicesForTests;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.ddns.DDNSConfigActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonItemView;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import res.IdRes2;
import res.StringRes;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.upnp.UPnPConfigActivity;
import harddisk.HardDiskManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.MTUSettingActivity;
import com.mm.android.mobilecommon.dialog.DoubleWheelPickerDialog;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.shadows.ShadowDialog;

/** The settings hub for a camera added by address (the NetSDK stand-in at 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class DeviceFunctionCombineActivityTest {
    /**
     * Set afresh before each test; hubs read it back by id, so they see the stored row.
     */
    private Device nvr; // the camera

    /** MyApplication sets Picasso's singleton on each start; Robolectric starts it once per test. */
    @After
    public void freePicasso() throws Exception {
        // The field is private and static, so it is reached by reflection, and set(null, null)
        // clears it without needing an instance.
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Before
    public void addCamera() {
        nvr = StandInDevicesForTests.insert(new Device(), "Camera", 0, 4);
    }

    /**
     * Delegates to the shared helper, which waits until the condition holds.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        ScreensForTests.await(done);
    }

    /** Opens the hub as HomeFragment.openDeviceDetail does. */
    private DeviceFunctionCombineActivity hub() {
        // Each call reads the device again and opens a new hub, so a later hub sees what earlier
        // pages saved.
        return ScreensForTests.settingsHub(DeviceManager.instance().getDeviceByID(nvr.getId()));
    }

    @Test
    public void ddnsRowReadsTheCameraAndShowsTheSavedDomain() throws Exception {
        DeviceFunctionCombineActivity hub = hub();
        // a camera that doesn't sleep has no wake settings
        assertEquals(View.GONE, hub.findViewById(IdRes2.device_function_awake_setting).getVisibility());
        CommonItemView ddns = hub.findViewById(IdRes2.item_view_ddns);
        ddns.performClick();
        // The hub starts the DDNS page only after the camera answers, so the test waits for a
        // started activity before taking its intent.
        await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent open = shadowOf(hub).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(DDNSConfigActivity.class, open).setup().get();
        EditText domain = page.findViewById(IdRes2.et_ddns_domain);
        EditText keep = page.findViewById(IdRes2.et_ddns_keep_time);
        // The device reports 300 seconds; 300 / 60 gives the 5 shown.
        assertEquals("5", keep.getText().toString()); // the device's 300 s, in minutes
        keep.setText("3000");
        assertEquals("300", keep.getText().toString()); // over 2880 minutes is refused
        // Spaces and the underscore are dropped while the text is set, so "my home_1.example.net"
        // becomes "myhome1.example.net"; letters, digits and dots stay.
        domain.setText("my home_1.example.net");
        assertEquals("myhome1.example.net", domain.getText().toString());
        ((CommonItemView) page.findViewById(IdRes2.item_view_ddns_switch)).showSwitch(true, true);
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);

        // A new hub and page, so the values below must come from the camera and not from the first
        // page's fields.
        DeviceFunctionCombineActivity again = hub();
        again.findViewById(IdRes2.item_view_ddns).performClick();
        await(() -> shadowOf(again).peekNextStartedActivity() != null);
        Activity reopened = Robolectric.buildActivity(DDNSConfigActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        assertEquals("myhome1.example.net", ((TextView) reopened.findViewById(IdRes2.et_ddns_domain)).getText().toString());
        assertEquals("300", ((TextView) reopened.findViewById(IdRes2.et_ddns_keep_time)).getText().toString());
    }

    /** The row's switch: the one ImageView the item shows for it. */
    private static View switchOf(CommonItemView item) {
        // Only direct children are searched; the first visible ImageView is taken, and hidden ones
        // are skipped.
        for (int i = 0; i < item.getChildCount(); i++) {
            View child = item.getChildAt(i);
            if (child instanceof android.widget.ImageView && child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        // An AssertionError, so hasShownSwitch can catch it and turn a missing switch into false.
        throw new AssertionError("no switch shown");
    }

    private UPnPConfigActivity openUPnP() throws Exception {
        DeviceFunctionCombineActivity hub = hub();
        hub.findViewById(IdRes2.item_view_upnp).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        // Checks that the row opens the UPnP page before building that page from the intent.
        assertEquals(UPnPConfigActivity.class.getName(), open.getComponent().getClassName());
        UPnPConfigActivity page = Robolectric.buildActivity(UPnPConfigActivity.class, open).setup().get();
        CommonItemView enable = page.findViewById(IdRes2.item_view_upnp_enable);
        // The row gets its switch only after the camera answers, so the wait ends once a visible
        // switch exists.
        await(() -> enable.getChildCount() > 0 && hasShownSwitch(enable));
        return page;
    }

    private static boolean hasShownSwitch(CommonItemView item) {
        try {
            switchOf(item);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    @Test
    public void upnpRowReadsTheMappingSwitchAndSavesItOnTheCamera() throws Exception {
        UPnPConfigActivity page = openUPnP();
        CommonItemView enable = page.findViewById(IdRes2.item_view_upnp_enable);
        assertFalse(enable.getSwitchOpen()); // the camera's UPnP is off
        // Tapping the switch image flips the row's open state.
        switchOf(enable).performClick();
        assertTrue(enable.getSwitchOpen());
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);

        // A fresh hub and page, so true here must be read back from the camera.
        CommonItemView again = openUPnP().findViewById(IdRes2.item_view_upnp_enable);
        assertTrue(again.getSwitchOpen());
    }

    /** The disk page as the hub opens it with the camera's disk state; formatting asks for the device password. */
    @Test
    public void diskPageShowsTheCameraDisksAndFormatsOnlyWithTheDevicePassword() throws Exception {
        // Holds the state the listener receives; a failed query (result not 0) stores null, so the
        // wait below does not end on a failure.
        AtomicReference<SDK_HARDDISK_STATE> read = new AtomicReference<>();
        HardDiskManager.instance().setListener((result, state) -> read.set(result == 0 ? state : null));
        HardDiskManager.instance().queryState(nvr);
        await(() -> read.get() != null);
        // The disk page's intent is built directly with the state just queried, carrying the same
        // extras the hub passes.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DiskStateActivity.class)
                .putExtra("deviceId", nvr.getId()).putExtra("disk_info", read.get());
        DiskStateActivity page = Robolectric.buildActivity(DiskStateActivity.class, open).setup().get();
        TextView free = page.findViewById(IdRes2.disk_item_free_value);
        TextView total = page.findViewById(IdRes2.disk_item_total_value);
        assertEquals("500.00 G", free.getText().toString());

        // The first format attempt uses a wrong password, which must bring the password error
        // toast.
        page.findViewById(IdRes2.rtv_format).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(IdRes2.pwd_edit)).setText("wrong");
        dialog.findViewById(IdRes2.pwd_confirm_btn).performClick();
        assertEquals(page.getString(StringRes.mobile_common_bec_account_password_error), ShadowToast.getTextOfLatestToast());

        page.findViewById(IdRes2.rtv_format).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(IdRes2.pwd_edit)).setText("admin123");
        dialog.findViewById(IdRes2.pwd_confirm_btn).performClick();
        await(() -> page.getString(StringRes.dev_sdcard_format_success).equals(ShadowToast.getTextOfLatestToast()));
        // After formatting, the whole disk is free, so the free text equals the total text.
        assertEquals(total.getText().toString(), free.getText().toString());
        // Logs in straight to the camera and queries it, to show the disk itself changed and not
        // only the page's text.
        long login = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        SDK_HARDDISK_STATE after = new SDK_HARDDISK_STATE();
        assertTrue(INetSDK.QueryDevState(login, 4, after, 1000));
        assertEquals(after.stDisks[0].dwVolume, after.stDisks[0].dwFreeSpace);

        // Cleared so that the wait below ends only on a fresh answer.
        read.set(null);
        HardDiskManager.instance().queryState(nvr);
        await(() -> read.get() != null);
        // Reuses the intent with the new state in place of the old one.
        DiskStateActivity again = Robolectric.buildActivity(DiskStateActivity.class, open.putExtra("disk_info", read.get())).setup().get();
        assertEquals(total.getText().toString(), ((TextView) again.findViewById(IdRes2.disk_item_free_value)).getText().toString());
    }

    /** A disk in a state past the three labels (status 3) shows as other; it threw. */
    @Test
    public void diskPageShowsAnUnlistedStatusAsOther() {
        // A state built by hand with one disk, so this test needs no query to the camera.
        SDK_HARDDISK_STATE state = new SDK_HARDDISK_STATE();
        state.dwDiskNum = 1;
        state.stDisks[0].dwStatus = 3;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DiskStateActivity.class)
                .putExtra("deviceId", nvr.getId()).putExtra("disk_info", state);
        DiskStateActivity page = Robolectric.buildActivity(DiskStateActivity.class, open).setup().get();
        assertEquals(page.getString(StringRes.hdd_report_disk_status_other),
                ((TextView) page.findViewById(IdRes2.disk_item_status_value)).getText().toString());
    }

    private MTUSettingActivity<?> openMtu() throws Exception {
        // The network settings page is opened directly, with the device and its IP passed as
        // "deviceSN".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetWorkSettingActivity.class)
                .putExtra("device", DeviceManager.instance().getDeviceByID(nvr.getId())).putExtra("deviceSN", nvr.getIp());
        NetWorkSettingActivity network = Robolectric.buildActivity(NetWorkSettingActivity.class, intent).setup().get();
        network.findViewById(IdRes2.dbtv_network_setting_mtu).performClick();
        MTUSettingActivity<?> page = Robolectric.buildActivity(MTUSettingActivity.class,
                shadowOf(network).getNextStartedActivity()).setup().get();
        EditText mtu = page.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_mtu_et);
        // The MTU field fills only after the camera answers; the helper returns once it has text.
        await(() -> mtu.getText().length() > 0);
        return page;
    }

    /** The network settings' MTU: read from the camera, an empty value is not saved, a new one is kept. */
    @Test
    public void mtuIsReadFromTheCameraAndAnEmptyValueIsNotSaved() throws Exception {
        MTUSettingActivity<?> page = openMtu();
        EditText mtu = page.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_mtu_et);
        assertEquals("1500", mtu.getText().toString());
        // With an empty value, tapping save must leave the page open.
        mtu.setText("");
        page.findViewById(IdRes2.title_right_text).performClick();
        assertFalse(page.isFinishing());
        mtu.setText("1400");
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);

        // A newly opened page must read 1400 back from the camera.
        assertEquals("1400", ((EditText) openMtu().findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_mtu_et)).getText().toString());
    }

    private CommonItemView fillLightRow(Device camera) throws Exception {
        DeviceFunctionCombineActivity hub = ScreensForTests.settingsHub(DeviceManager.instance().getDeviceByID(camera.getId()));
        CommonItemView row = hub.findViewById(IdRes2.device_function_fill_light_config);
        // The row's right-hand text fills after the camera answers, so the helper waits for
        // non-empty text.
        await(() -> row.getRightContent() != null && row.getRightContent().length() > 0);
        return row;
    }

    /** The fill light of a one-channel camera: its mode and switching are read, picked on the two wheels and kept. */
    @Test
    public void fillLightModeIsPickedOnTheWheelsAndKeptByTheCamera() throws Exception {
        // Writes a FillLight config straight to the camera through INetSDK before any hub reads
        // it.
        long login = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        String fill = "{method:'configManager.setConfig',id:1,params:{name:'FillLight',table:[{Mode:2,Operation:4,"
                + "WhiteModes:[4,1,5],InfraredModes:[4,1,5],AIMixModes:[4]}]}}";
        // The 4096-byte buffer takes the reply; only the call's boolean result is checked.
        assertTrue(INetSDK.TransmitInfoForWeb(login, fill.getBytes(StandardCharsets.UTF_8), new byte[4096], 1000));
        // A separate camera with one channel, inserted after the config write.
        Device camera = StandInDevicesForTests.insert(new Device(), "Yard", 0, 1);

        CommonItemView row = fillLightRow(camera);
        // The row's context is the hub activity, which supplies the strings and the fragment
        // manager used below.
        DeviceFunctionCombineActivity hub = (DeviceFunctionCombineActivity) row.getContext();
        String white = hub.getString(StringRes.white_light_mode);
        String infrared = hub.getString(StringRes.infrared_mode);
        // The row shows the mode and the switching joined by "-"; here that is white light and
        // auto.
        assertEquals(white + "-" + hub.getString(StringRes.fun_alarm_trigger_auto), row.getRightContent().toString());
        row.performClick();
        // Runs pending main-looper work, so the picker fragment is added before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DoubleWheelPickerDialog picker = (DoubleWheelPickerDialog) hub.getSupportFragmentManager().findFragmentByTag("DoubleWheelPickerDialog");
        picker.getVerticalWheel1().setCurrentPosition(2, false); // intelligent, white light, infrared
        picker.getVerticalWheel2().setCurrentPosition(1, false); // auto, open, close
        // Position 2 on the first wheel is infrared and position 1 on the second is open, which
        // gives this expected text.
        String chosen = infrared + "-" + hub.getString(StringRes.common_button_open);
        // The confirm button is found by its text, not by an id.
        clickText(picker.getView(), hub.getString(StringRes.common_confirm));
        await(() -> chosen.equals(String.valueOf(row.getRightContent())));

        // A new hub must read the chosen mode back from the camera.
        assertEquals(chosen, fillLightRow(camera).getRightContent().toString());
    }

    /** Delete on the hub asks first; cancelling it keeps the camera pinned at the top of the home list. */
    @Test
    public void cancellingTheDeleteKeepsTheCameraPinned() throws Exception {
        // Pins the camera at the top for the account's user name before the hub is opened.
        DeviceManager.instance().insertAllToTopDevice(java.util.Collections.singletonList(nvr),
                sdk.AppContext.getAccountProvider().getUsername(3));
        DeviceFunctionCombineActivity hub = hub();
        hub.findViewById(IdRes2.device_function_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cancel button is found by its text anywhere in the dialog's decor view.
        clickText(dialog.getWindow().getDecorView(), hub.getString(StringRes.common_cancel));
        assertFalse(dialog.isShowing());
        // After cancelling, the camera must still be among the pinned devices.
        assertTrue(DeviceManager.instance().getAllTopDevice().stream().anyMatch(d -> d.getId() == nvr.getId()));
    }

    private static void clickText(View v, String text) {
        // Searches depth-first and clicks every TextView whose text matches, not just the first
        // one; contentEquals compares against the CharSequence as shown.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
