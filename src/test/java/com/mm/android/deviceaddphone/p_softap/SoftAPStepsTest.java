package com.mm.android.deviceaddphone.p_softap;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.direct.EasyViewerPro.R;
import app.data.DeviceAddManager;
import app.res.IdRes2;
import belralio.AddDeviceNavigator;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Soft-AP: the phone joins the recorder's hotspot, the device's login is given, the device joins the picked Wi-Fi and the details follow. */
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

    @Test
    public void recorderReachedOnItsHotspotJoinsThePickedWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(app, AddDeviceActivity.class).putExtra("addWay", 100);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        DeviceAddManager.getSession().setDeviceSn("STANDINNVR0001");
        DeviceAddManager.getSession().setDeviceType(DeviceAddManager.CATEGORY_NVR_DEVICES);
        DeviceAddManager.getSession().setDeviceModel("NVR-4CH");
        AddDeviceNavigator.showSoftApStep1Guide(activity.getSupportFragmentManager());
        click(top(activity), IdRes2.deivce_soft_ap_step_prepare_next);
        Fragment manual = waitFor(activity, SoftAPStep2ManualWifiFragment.class);
        // the help pop-up names the hotspot the phone must join
        click(manual, IdRes2.title_right_image);
        TextView help = (TextView) ((android.view.ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0);
        assertTrue(help.getText().toString(), help.getText().toString().contains(DeviceAddManager.getHotspotName()));
        shadowOf(app).getLatestPopupWindow().dismiss();

        // in the system settings the phone joins the device's hotspot, whose gateway is the device
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + DeviceAddManager.getHotspotName() + "\"");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 127 | 1 << 24; // 127.0.0.1, the stand-in recorder
        shadowOf(wifi).setDhcpInfo(dhcp);
        click(manual, IdRes2.deivce_soft_ap_step2_setwifi_go_wifi_config);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 0, null);

        Fragment edit = waitFor(activity, SoftAPStep3EditInfoFragment.class);
        ((EditText) edit.getView().findViewById(IdRes2.deivce_soft_ap_step3_editinfo_edit_password)).setText("admin123");
        click(edit, IdRes2.deivce_soft_ap_step3_editinfo_next_btn);
        Fragment list = waitFor(activity, SoftAPStep5ShowWifiListFragment.class);
        ListView networks = list.getView().findViewById(IdRes2.deivce_soft_ap_step5_show_wifi_list_list);
        assertTrue(networks.getAdapter().getCount() > 1);
        networks.performItemClick(null, 0, 0);
        Fragment pwd = waitFor(activity, SoftAPStep6EditSSIDFragment.class);
        ((EditText) pwd.getView().findViewById(R.id.tip_edit)).setText("Wifi#2026");
        click(pwd, R.id.tip_button);
        // step 7 waits for the recorder to come back on the Wi-Fi, then its details follow
        waitFor(activity, DeviceDetailFragment.class);
        long login = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        byte[] reply = new byte[4096];
        INetSDK.TransmitInfoForWeb(login, "{\"method\":\"configManager.getConfig\",\"params\":{\"name\":\"WLan\"},\"id\":1}"
                .getBytes(StandardCharsets.UTF_8), reply, 5000);
        INetSDK.Logout(login);
        String wlan = new String(reply, StandardCharsets.UTF_8);
        assertTrue(wlan, wlan.contains("Wifi#2026"));
    }

    @Test
    public void guideLinkOpensTheExceptionPageAndBackReturnsToTheGuide() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        // a doorbell's guide offers "the light does not come on", which opens the exception page
        DeviceAddManager.getSession().setDeviceType(DeviceAddManager.MODEL_DS11);
        AddDeviceNavigator.showSoftApStep1Guide(activity.getSupportFragmentManager());
        click(top(activity), IdRes2.device_soft_ap_step_prepare_instruction);
        click(waitFor(activity, SoftAPStep1ExceptionFragment.class), IdRes2.title_left_image);
        waitFor(activity, SoftAPStep1GuideFragment.class);
    }
}
