/*
 * Tests the hub's network pages: @Before binds a fresh hub, opens its function page and follows
 * the network row to ArcNetWorkSettingActivity, which it keeps in networks. Each test then opens
 * one sub-page, Wi-Fi or cellular, edits it and confirms the change by reading it back from the
 * hub through AppContext.getDeviceService(), so the assertion covers what the hub stored and not
 * only what the screen shows. The cellular test first changes the hub's capabilities in the device
 * table, because the cellular page decides which rows to show from them.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.save;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.boundHub;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.functions;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.next;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceWifiConfigListActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import sdk.AppContext;

/** The hub's network pages (function page -> network row): its Wi-Fi list and its cellular/SIM settings. */
@RunWith(RobolectricTestRunner.class)
public class ArcNetWorkSettingActivityTest {
    /**
     * Set by openNetworks before each test; every test starts from this page.
     */
    private ArcNetWorkSettingActivity networks;

    /**
     * Kept so a test can change the entity's caps and write it back before it opens a page that
     * reads them.
     */
    private DeviceEntity hub;

    @Before
    public void openNetworks() throws Exception {
        hub = boundHub();
        com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity functions = functions(hub);
        functions.findViewById(R.id.device_function_cloud_gate_network_setting).performClick();
        networks = next(functions, ArcNetWorkSettingActivity.class);
    }

    @Test
    public void wifiRowListsTheNetworksTheHubSeesAndJoinsOne() throws Exception {
        networks.findViewById(R.id.dbtv_arc_network_setting_wifi).performClick();
        DeviceWifiConfigListActivity<?> wifi = next(networks, DeviceWifiConfigListActivity.class);
        ListView list = wifi.findViewById(R.id.wifi_config_list);
        // Two networks are expected from the hub; index 1 is the one named "Guest".
        await(() -> list.getCount() == 2);
        // The list has not been laid out, so the row is built fresh from the adapter with getView
        // instead of being taken from the screen.
        assertEquals("Guest", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.device_module_wifi_config_text)).getText().toString());
        // The click passes the built row, position 1 and id 1, to the list's item listener, which
        // joins that network.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        View current = wifi.findViewById(R.id.wifi_config_current);
        await(() -> current.getVisibility() == View.VISIBLE);
        assertEquals("Guest", ((TextView) current.findViewById(R.id.device_module_wifi_config_text)).getText().toString());
        // Reading the hub's current Wi-Fi back confirms that the join reached the hub.
        assertEquals("Guest", AppContext.getDeviceService().getCurWifiInfo(HUB, 15000).getSSID());
    }

    @Test
    public void cellularSettingsAreKeptButNotWithAThreeDigitPin() throws Exception {
        DHBasicTextView cellularRow = networks.findViewById(R.id.dbtv_arc_network_setting_cellular);
        assertEquals(View.VISIBLE, cellularRow.getVisibility());
        // a hub whose SIM takes a PIN and counts no data: PIN rows shown, data-usage rows hidden
        DeviceCaps caps = new com.google.gson.Gson().fromJson(hub.getCaps(), DeviceCaps.class);
        caps.setSupPINCode(true);
        hub.setCaps(new com.google.gson.Gson().toJson(caps));
        // Written to the signed-in account's device table before the row is tapped, so the
        // cellular page opened next sees the PIN support.
        DeviceDao.getInstance(networks, AppContext.getAccountProvider().getUsername(3)).updateDevice(hub);
        cellularRow.performClick();
        ArcNetworkSettingCellularActivity<?> cellular = next(networks, ArcNetworkSettingCellularActivity.class);
        assertEquals(View.VISIBLE, cellular.findViewById(R.id.dbriv_pin).getVisibility());
        assertEquals(View.GONE, cellular.findViewById(R.id.mobile_data_usage_sim1).getVisibility());
        // the page shows what the hub holds: mobile data on over SIM 1, its APN and dial number
        DHBasicTextView apn = cellular.findViewById(R.id.dbriv_apn1);
        // The APN arrives asynchronously from the hub; the test waits for it before editing any
        // field.
        await(() -> "internet".equals(apn.getRightEtText()));
        assertEquals("*99#", ((DHBasicTextView) cellular.findViewById(R.id.dbriv_dail_number1)).getRightEtText());
        assertEquals(View.VISIBLE, cellular.findViewById(R.id.controlView).getVisibility());
        apn.setRightEtText("internet.example");
        ((DHBasicTextView) cellular.findViewById(R.id.dbriv_pin)).setRightEtText("123");
        // With a three-digit PIN, saving is refused by a toast whose text ends with input_pin_tip,
        // and the page stays open.
        save(cellular.findViewById(R.id.arc_wired_network_setting_cellular_title));
        assertEquals(true, ShadowToast.getTextOfLatestToast().endsWith(cellular.getString(R.string.input_pin_tip)));
        ((DHBasicTextView) cellular.findViewById(R.id.dbriv_pin)).setRightEtText("1234");
        // A four-digit PIN passes the length check, but saving stops at a warning dialog instead
        // of sending at once.
        save(cellular.findViewById(R.id.arc_wired_network_setting_cellular_title));
        // a PIN is sent only once its warning is acknowledged
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(cellular.getString(R.string.input_pin_error_tip), ((TextView) tip.findViewById(R.id.dialog_msg)).getText().toString());
        // Acknowledging the warning lets the save go through, after which the page finishes.
        tip.findViewById(R.id.knowTv).performClick();
        await(cellular::isFinishing);
        // Reads the SIM settings back from the hub to check that the switch, APN and PIN were all
        // kept.
        ArcSIMNetWorkBean kept = AppContext.getDeviceService().querySimNetwork(HUB, "admin", "admin123", 15000);
        assertEquals(true, kept.getSimBean().isEnable());
        assertEquals("internet.example", kept.getSim1Bean().getApn());
        assertEquals("1234", kept.getSim1Bean().getPin());
        // Only SIM 1 was configured, so the hub holds no second SIM entry.
        assertEquals(null, kept.getSim2Bean());
    }
}
