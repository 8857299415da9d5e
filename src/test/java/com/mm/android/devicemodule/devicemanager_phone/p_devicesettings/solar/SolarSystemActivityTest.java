/*
 * Tests that open the solar controller list the way a user reaches it and rename a controller. add
 * stores a device in DeviceManager and reads it back. openSolarList builds the
 * DeviceFunctionCombineActivity hub for that device, clicks its other-parameters row and builds
 * SolarSystemActivity from the intent the hub started. Each test then waits on the list adapter,
 * because the controllers load asynchronously. The rename test checks the result twice: against
 * the camera itself through an INetSDK login and GetConfig, and in the list after the setting
 * page's result is handed back.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_SCADA_CONTROLLER_SITE_INFO;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import res.IdRes2;
import res.StringRes;

/** The solar controllers of a solar camera added by address (the NetSDK stand-in at 127.0.0.4), from the hub's "other parameters" row. */
@RunWith(RobolectricTestRunner.class)
public class SolarSystemActivityTest {

    /** MyApplication sets Picasso's singleton on each start; Robolectric starts it once per test. */
    @After
    public void freePicasso() throws Exception {
        // The field is private and static, so setAccessible is needed, and set(null, null) takes
        // no instance.
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Fixed port 37777, user admin, type 0 and one channel; the two strings are the name prefixes
     * insertCloudDevice is given. The device is re-read by the id the insert left on it, so the
     * caller holds the stored row rather than the local object.
     */
    private static Device add(String name, String ip, String password) {
        Device d = new Device();
        d.setDeviceName(name);
        d.setIp(ip);
        d.setPort("37777");
        d.setUserName("admin");
        d.setPassWord(password);
        d.setType(0);
        d.setChannelCount(1);
        DeviceManager.instance().insertCloudDevice(d, "Channel ", "Out ");
        return DeviceManager.instance().getDeviceByID(d.getId());
    }

    /** The hub as HomeFragment.openDeviceDetail opens it; its "other parameters" row opens the solar list. */
    private static SolarSystemActivity<?> openSolarList(Device device) throws Exception {
        // The device and its deposit travel as the hub's two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", device).putExtra("deposit", device.getDeposit());
        DeviceFunctionCombineActivity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        View row = hub.findViewById(IdRes2.device_function_other_parameters);
        // Checked before clicking because performClick fires the listener even on a hidden view.
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // Robolectric records the started intent but does not launch it, so the activity is built
        // here from that intent.
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(SolarSystemActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SolarSystemActivity.class, open).setup().get();
    }

    /**
     * The text compared is String.valueOf of the adapter item, so these checks rest on the item's
     * toString giving the controller name.
     */
    private static String row(ListView list, int i) {
        return String.valueOf(list.getAdapter().getItem(i));
    }

    @Test
    public void solarControllerIsRenamedOnTheCameraAndListedAgain() throws Exception {
        SolarSystemActivity<?> page = openSolarList(add("Solar camera", "127.0.0.4", "admin123"));
        ListView list = page.findViewById(android.R.id.list);
        // Rows are read only once both controllers are in the adapter; reading earlier would see
        // an empty or partial list.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("East panel", row(list, 0));
        assertEquals("West panel", row(list, 1));

        // Position 0 is the East panel; the setting page is again built by hand from the started
        // intent.
        list.performItemClick(null, 0, 0);
        Intent edit = shadowOf(page).getNextStartedActivity();
        SolarSystemSettingActivity<?> setting = Robolectric.buildActivity(SolarSystemSettingActivity.class, edit).setup().get();
        EditText name = setting.findViewById(IdRes2.solar_name_editview);
        assertEquals("East panel", name.getText().toString());
        assertEquals("SC20230001", ((TextView) setting.findViewById(IdRes2.solar_setting_id_value)).getText().toString());
        View save = setting.findViewById(IdRes2.title_right_text);
        assertFalse(save.isEnabled()); // the name as it is: nothing to save

        name.setText("Roof panel");
        save.performClick();
        // Finishing is the sign that the write completed, so the toast is checked only after it.
        await(setting::isFinishing);
        assertEquals(setting.getString(StringRes.emap_save_success), ShadowToast.getTextOfLatestToast());

        // Stored on the camera: only that controller's name changed.
        long login = INetSDK.LoginEx2("127.0.0.4", 37777, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        // A fresh login with the same address and password reads the stored configuration back;
        // index 0 must carry the new name and index 1 must be untouched.
        NET_CFG_SCADA_CONTROLLER_SITE_INFO site = new NET_CFG_SCADA_CONTROLLER_SITE_INFO();
        assertTrue(INetSDK.GetConfig(login, 1802, -1, site, 5000, null));
        // szDevName is a fixed-length byte array, and trim drops every character up to U+0020, NUL
        // padding included, so "Roof panel" followed by zeros compares equal.
        assertEquals("Roof panel", new String(site.stuControllerInfo[0].szDevName).trim());
        assertEquals("West panel", new String(site.stuControllerInfo[1].szDevName).trim());

        // The list is read again when the setting page returns.
        shadowOf(page).receiveResult(edit, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        // The condition needs both the count and the new name, because the reload replaces the
        // list asynchronously and a count of 2 alone would also match the old rows.
        await(() -> list.getAdapter().getCount() == 2 && "Roof panel".equals(row(list, 0)));
    }

    /** Empty, forbidden-character and over-long names are refused before anything reaches the camera. */
    @Test
    public void badNamesAreRefused() throws Exception {
        SolarSystemActivity<?> page = openSolarList(add("Solar camera", "127.0.0.4", "admin123"));
        ListView list = page.findViewById(android.R.id.list);
        await(() -> list.getAdapter().getCount() == 2);
        // Position 1 is the West panel.
        list.performItemClick(null, 1, 1);
        SolarSystemSettingActivity<?> setting = Robolectric.buildActivity(SolarSystemSettingActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        EditText name = setting.findViewById(IdRes2.solar_name_editview);
        View save = setting.findViewById(IdRes2.title_right_text);
        // Each pair is an input and its expected toast; the long name is 64 copies of 'a', made by
        // replacing the NULs of a zeroed char array.
        String[][] refusals = {
                {"   ", setting.getString(StringRes.dev_msg_name_null)},
                {"West/2", setting.getString(StringRes.common_name_invalid)},
                {new String(new char[64]).replace('\0', 'a'), setting.getString(StringRes.remote_chn_chn_name_too_long)}};
        for (String[] refusal : refusals) {
            name.setText(refusal[0]);
            save.performClick();
            // The input is the failure message, so a failing run names the rejected text; the page
            // must stay open after each refusal.
            assertEquals(refusal[0], refusal[1], ShadowToast.getTextOfLatestToast());
            assertFalse(setting.isFinishing());
        }
    }

    /** A recorder without solar controllers lists none; a camera that refuses the login reports the failed read. */
    @Test
    public void noControllersOrNoLoginLeaveTheListEmpty() throws Exception {
        SolarSystemActivity<?> recorder = openSolarList(add("Recorder", "127.0.0.1", "admin123"));
        View empty = recorder.findViewById(android.R.id.empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) recorder.findViewById(android.R.id.list)).getAdapter().getCount());

        SolarSystemActivity<?> locked = openSolarList(add("Solar camera", "127.0.0.4", "wrong-pass1"));
        // String.valueOf turns a missing toast into "null" instead of throwing, so the poll keeps
        // waiting until the failure toast appears.
        await(() -> locked.getString(StringRes.common_msg_get_cfg_failed).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, locked.findViewById(android.R.id.empty).getVisibility());
    }
}
