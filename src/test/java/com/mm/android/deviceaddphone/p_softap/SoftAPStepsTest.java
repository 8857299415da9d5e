package com.mm.android.deviceaddphone.p_softap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_scan.OfflineTipFragment;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import app.data.DeviceAddManager;
import app.sdk.ScreensForTests;
import app.res.IdRes2;
import java.net.InetAddress;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Soft-AP, from the SN typed on the scan page: a Wi-Fi camera on no network is offline, the phone joins its hotspot,
 * the device's login is given and the camera is handed the home Wi-Fi; with a wrong Wi-Fi password it stays offline.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftAPStepsTest {

    private static Fragment top(AddDeviceActivity<?> activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
    }

    private static Fragment waitFor(AddDeviceActivity<?> activity, Class<?> screen) throws Exception {
        try {
            app.sdk.ScreensForTests.await(() -> screen.isInstance(top(activity))); // about 20 s, for a loaded machine
        } catch (AssertionError timedOut) {
            // told below, with the screen shown
        }
        assertTrue(String.valueOf(top(activity)), screen.isInstance(top(activity)));
        return top(activity);
    }

    private static void click(Fragment f, int id) throws Exception {
        Thread.sleep(1100); // taps within the double-click window are dropped
        f.getView().findViewById(id).performClick();
    }

    /** The add page's SN page (from the scan page's "enter SN manually"). */
    public static AddEditFragment<?> snPage(AddDeviceActivity<?> activity) throws Exception {
        waitFor(activity, AddScanFragment.class).getView().findViewById(R.id.scan_manual).performClick();
        return (AddEditFragment<?>) waitFor(activity, AddEditFragment.class);
    }

    public static AddDeviceActivity<?> addPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        return Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
    }

    /** The offline tip's "change network" sheet: the way at position way (smart config 1, soft-AP 2). */
    public static void wirelessWay(AddDeviceActivity<?> activity, int way) throws Exception {
        waitFor(activity, OfflineTipFragment.class).getView().findViewById(R.id.offline_change_network_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("network_dialog");
        RecyclerView modes = (RecyclerView) ((ViewGroup) sheet.getView().findViewById(R.id.item_container)).getChildAt(0);
        modes.measure(0, 0);
        modes.layout(0, 0, 1080, 400);
        modes.findViewHolderForAdapterPosition(way).itemView.performClick();
    }

    /** The phone's Wi-Fi: on ssid, whose router (DHCP gateway) is at gateway. */
    private static void phoneJoins(String ssid, String gateway) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        byte[] a = gateway == null ? new byte[4] : InetAddress.getByName(gateway).getAddress();
        dhcp.gateway = (a[0] & 0xff) | (a[1] & 0xff) << 8 | (a[2] & 0xff) << 16 | (a[3] & 0xff) << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** The add page, the phone on the home Wi-Fi with location on and allowed. */
    private static AddDeviceActivity<?> addPageOnHomeWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        phoneJoins("HomeWiFi", null);
        return addPage();
    }

    /** Steps 1 to 6: the phone joins the camera's hotspot in the system settings, the camera's login, the home Wi-Fi and its password. */
    private static void handOverWifi(AddDeviceActivity<?> activity, String wifiPassword) throws Exception {
        click(waitFor(activity, SoftAPStep1GuideFragment.class), IdRes2.deivce_soft_ap_step_prepare_next);
        Fragment manual = waitFor(activity, SoftAPStep2ManualWifiFragment.class);
        // the help pop-up names the hotspot the phone must join
        click(manual, IdRes2.title_right_image);
        TextView help = (TextView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        assertTrue(help.getText().toString(), help.getText().toString().contains(DeviceAddManager.getHotspotName()));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        phoneJoins(DeviceAddManager.getHotspotName(), System.getProperty("netsdk.standin.ip7", "127.0.0.7"));
        click(manual, IdRes2.deivce_soft_ap_step2_setwifi_go_wifi_config);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 0, null);
        Fragment edit = waitFor(activity, SoftAPStep3EditInfoFragment.class);
        ((EditText) edit.getView().findViewById(IdRes2.deivce_soft_ap_step3_editinfo_edit_password)).setText("admin123");
        click(edit, IdRes2.deivce_soft_ap_step3_editinfo_next_btn);
        Fragment list = waitFor(activity, SoftAPStep5ShowWifiListFragment.class);
        ListView networks = list.getView().findViewById(IdRes2.deivce_soft_ap_step5_show_wifi_list_list);
        networks.performItemClick(null, 0, 0); // HomeWiFi, the first the camera sees
        Fragment pwd = waitFor(activity, SoftAPStep6EditSSIDFragment.class);
        ((EditText) pwd.getView().findViewById(R.id.tip_edit)).setText(wifiPassword);
        click(pwd, R.id.tip_button);
    }

    @Test
    public void cameraOnNoNetworkJoinsTheWifiGivenOnItsHotspotAndIsSaved() throws Exception {
        AddDeviceActivity<?> activity = addPageOnHomeWifi();
        AddEditFragment<?> edit = snPage(activity);
        ((EditText) edit.getView().findViewById(R.id.add_edit_sn)).setText("STANDINWIFI0007");
        edit.getView().findViewById(R.id.add_edit_next).performClick();
        wirelessWay(activity, 2);

        // a wrong Wi-Fi password: the camera stays on its hotspot, and after two minutes step 7 gives up
        handOverWifi(activity, "Wifi#2025");
        waitFor(activity, SoftAPStep7ConfirmNetFragment.class);
        for (int i = 0; i < 300 && !(top(activity) instanceof SoftAPStep7ConfirmNetErrorFragment); i++) {
            Thread.sleep(20); // the polls' logins run on their own threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        click(waitFor(activity, SoftAPStep7ConfirmNetErrorFragment.class), R.id.tip_button);

        // try again from the guide: the camera joins, answers by its SN and is saved on this phone
        handOverWifi(activity, "Wifi#2026");
        Fragment detail = waitFor(activity, DeviceDetailFragment.class);
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_name)).setText("Porch");
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_password)).setText("admin123");
        detail.getView().findViewById(IdRes2.title_right_text).performClick();
        ScreensForTests.await(() -> DeviceManager.instance().isDevExistBySN("STANDINWIFI0007"));
        assertTrue(DeviceManager.instance().isDevExistBySN("STANDINWIFI0007"));
    }

    @Test
    public void backFromTheTimedOutPageWaitsForTheCameraAgain() throws Exception {
        AddDeviceActivity<?> activity = addPageOnHomeWifi();
        AddEditFragment<?> edit = snPage(activity);
        ((EditText) edit.getView().findViewById(R.id.add_edit_sn)).setText("STANDINWIFI0007");
        edit.getView().findViewById(R.id.add_edit_next).performClick();
        wirelessWay(activity, 2);
        handOverWifi(activity, "Wifi#2025");
        waitFor(activity, SoftAPStep7ConfirmNetFragment.class);
        for (int i = 0; i < 300 && !(top(activity) instanceof SoftAPStep7ConfirmNetErrorFragment); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        click(waitFor(activity, SoftAPStep7ConfirmNetErrorFragment.class), R.id.title_left_image);

        // back on step 7, the two minutes' wait starts again
        Fragment confirm = waitFor(activity, SoftAPStep7ConfirmNetFragment.class);
        TextView countdown = confirm.getView().findViewById(R.id.tip_countdown);
        assertEquals("120s", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("119s", countdown.getText().toString());
    }

    @Test
    public void phoneStillOffTheHotspotGetsTheManualWifiErrorPage() throws Exception {
        AddDeviceActivity<?> activity = addPageOnHomeWifi();
        AddEditFragment<?> edit = snPage(activity);
        edit.showMessage("{SN:ABSENTDS0001,DT:DS11}");
        edit.getView().findViewById(R.id.add_edit_next).performClick();
        wirelessWay(activity, 2);
        click(waitFor(activity, SoftAPStep1GuideFragment.class), IdRes2.deivce_soft_ap_step_prepare_next);
        // back from the system settings still on the home Wi-Fi
        click(waitFor(activity, SoftAPStep2ManualWifiFragment.class), IdRes2.deivce_soft_ap_step2_setwifi_go_wifi_config);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 0, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(activity, SoftAPStep2ManualWifiErrorFragment.class);
    }

    @Test
    public void guideLinkOpensTheExceptionPageAndBackReturnsToTheGuide() throws Exception {
        // a doorbell's code, of one not on the network: its guide offers "the light does not come on"
        AddDeviceActivity<?> activity = addPage();
        AddEditFragment<?> edit = snPage(activity);
        edit.showMessage("{SN:ABSENTDS0001,DT:DS11}");
        edit.getView().findViewById(R.id.add_edit_next).performClick();
        wirelessWay(activity, 2);
        click(waitFor(activity, SoftAPStep1GuideFragment.class), IdRes2.device_soft_ap_step_prepare_instruction);
        click(waitFor(activity, SoftAPStep1ExceptionFragment.class), IdRes2.title_left_image);
        waitFor(activity, SoftAPStep1GuideFragment.class);
    }
}
