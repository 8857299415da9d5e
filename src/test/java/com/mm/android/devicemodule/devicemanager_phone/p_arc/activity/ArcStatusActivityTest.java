/*
 * Follows the hub's function page to its status page, its wired network page and its cloud upgrade
 * pages, building each started screen with next(). statusVersion opens a new status page from a
 * given function page and returns its version once loaded; the upgrade test calls it before and
 * after the cloud server releases new firmware and compares the two. Saved settings are confirmed
 * by reading them back from the hub through the device service.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.save;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.boundHub;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.functions;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;
import com.cloud.server.CloudServer;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import sdk.AppContext;

/** The hub's status page and its wired network, from the hub's function page. */
@RunWith(RobolectricTestRunner.class)
public class ArcStatusActivityTest {

    @Test
    public void statusShowsTheHubsVersionAndTheWiredNetworkIsKept() throws Exception {
        DeviceFunctionCombineActivity functions = functions(boundHub());
        functions.findViewById(R.id.device_function_cloud_gate_state).performClick();
        ArcStatusActivity<?> status = next(functions, ArcStatusActivity.class);
        // The version row is a DHBasicTextView; its right-hand view holds the value and is cast to
        // TextView for reading.
        TextView version = (TextView) ((DHBasicTextView) status.findViewById(R.id.dbtv_arc_version)).getRightTvView();
        // The version loads asynchronously; contentEquals compares the CharSequence without
        // converting it first.
        await(() -> "V1.000.0000000.0.R".contentEquals(version.getText()));
        // the wired state and the battery the hub reports
        android.widget.ImageView eth = ((DHBasicTextView) status.findViewById(R.id.dbtv_eth_link_status)).getRightIvView();
        // getCreatedFromResId names the drawable resource the icon came from, so the
        // connected-state icon is checked without comparing bitmaps.
        assertEquals(R.drawable.alarmbox_body_connect_n, shadowOf(eth.getDrawable()).getCreatedFromResId());
        // ... in a colour apart from the disconnected Wi-Fi's
        android.widget.ImageView wifi = ((DHBasicTextView) status.findViewById(R.id.dbtv_wifi_link_status)).getRightIvView();
        // Both icons are cast to GradientDrawable, and the connected wired link must not share the
        // disconnected Wi-Fi icon's colour.
        assertNotEquals(((android.graphics.drawable.GradientDrawable) eth.getDrawable()).getColor(),
                ((android.graphics.drawable.GradientDrawable) wifi.getDrawable()).getColor());
        android.widget.ImageView battery = ((DHBasicTextView) status.findViewById(R.id.dbtv_arc_battery_percent)).getRightIvView();
        // The battery icon must be the one built from the electricity_5 resource.
        assertEquals(R.drawable.alarmbox_body_electricity_5_n, shadowOf(battery.getDrawable()).getCreatedFromResId());

        // The same function page is reused to reach the network pages.
        functions.findViewById(R.id.device_function_cloud_gate_network_setting).performClick();
        ArcNetWorkSettingActivity networks = next(functions, ArcNetWorkSettingActivity.class);
        networks.findViewById(R.id.dbtv_arc_wired_network_setting).performClick();
        ArcWiredNetWorkSettingActivity<?> wired = next(networks, ArcWiredNetWorkSettingActivity.class);
        EditText ip = wired.findViewById(R.id.ip_edit);
        // The current address loads from the hub first; editing before it arrives would let the
        // loaded value overwrite the typed one.
        await(() -> "127.0.0.3".contentEquals(ip.getText()));
        // An address with only three parts is refused by the ip_not_right2 toast, and the page
        // stays open.
        ip.setText("192.168.1");
        save(wired.findViewById(R.id.arc_wired_network_setting_title));
        assertEquals(wired.getString(R.string.ip_not_right2), ShadowToast.getTextOfLatestToast());
        ip.setText("192.168.1.80");
        // A full four-part address saves, and the page then finishes.
        save(wired.findViewById(R.id.arc_wired_network_setting_title));
        await(wired::isFinishing);
        // Reading the wired settings back confirms the new address reached the hub.
        assertEquals("192.168.1.80", AppContext.getDeviceService().getWiredNetwork(HUB, "admin", "admin123", 15000).getIpAddress());
    }

    /** The version the status page shows, opened from the hub's function page. */
    private static String statusVersion(DeviceFunctionCombineActivity functions) throws Exception {
        // Each call opens a new status page from the function page passed in, so it shows the
        // version the hub reports at that moment.
        functions.findViewById(R.id.device_function_cloud_gate_state).performClick();
        ArcStatusActivity<?> status = next(functions, ArcStatusActivity.class);
        TextView version = (TextView) ((DHBasicTextView) status.findViewById(R.id.dbtv_arc_version)).getRightTvView();
        // Any non-empty text counts as loaded, so this helper is not tied to one version string.
        await(() -> version.getText().length() > 0);
        return version.getText().toString();
    }

    /** The upgrade page shows the hub's own version; firmware the maker releases is offered, and once installed the status page shows it. */
    @Test
    public void upgradePageShowsTheHubsOwnVersionAndInstallsReleasedFirmware() throws Exception {
        com.mm.android.mobilecommon.entity.cloud.DeviceEntity hub = boundHub();
        DeviceFunctionCombineActivity functions = functions(hub);
        // The running version is captured first so the upgrade page can be compared with it.
        String running = statusVersion(functions);
        TextView row = functions.findViewById(R.id.device_function_cloud_upgrade_value);
        // Before any release, the upgrade row must read device_function_upgrade_no_new.
        await(() -> functions.getString(R.string.device_function_upgrade_no_new).contentEquals(row.getText()));
        functions.findViewById(R.id.device_function_cloud_upgrade).performClick();
        CloudUpgradeLatestActivity latest = next(functions, CloudUpgradeLatestActivity.class);
        // The latest-version page shows the same version as the status page.
        assertEquals(running, ((TextView) latest.findViewById(R.id.cloud_upgrade_version)).getText().toString());

        // Releasing firmware on the cloud server makes a newer version available for this hub.
        CloudServer.instance().releaseFirmware(HUB, "V1.000.0000000.2.R");
        // A new function page is opened so the upgrade row is read again after the release.
        DeviceFunctionCombineActivity again = functions(hub);
        TextView offered = again.findViewById(R.id.device_function_cloud_upgrade_value);
        await(() -> again.getString(R.string.device_function_upgrade_has_new).contentEquals(offered.getText()));
        again.findViewById(R.id.device_function_cloud_upgrade).performClick();
        CloudUpgradeActivity upgrade = next(again, CloudUpgradeActivity.class);
        // Starts the install, then waits for the state text to reach the complete message.
        upgrade.findViewById(R.id.cloud_upgrade_button).performClick();
        TextView state = upgrade.findViewById(R.id.cloud_upgrade_state);
        await(() -> upgrade.getString(R.string.device_settings_cloud_upgrade_complete).contentEquals(state.getText()));
        // A status page opened from the new function page must now show the released version.
        assertEquals("V1.000.0000000.2.R", statusVersion(again));
    }
}
