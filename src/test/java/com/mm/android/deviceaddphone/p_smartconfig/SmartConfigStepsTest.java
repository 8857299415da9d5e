/*
 * Runs the smart-config steps of the add-device activity under Robolectric, with the Wi-Fi state
 * and SSID set through shadows of ConnectivityManager and WifiManager. The first test opens step 0
 * directly with the session's SN and type preset, checks that no Wi-Fi leads to the error step,
 * then follows the steps with Wi-Fi up to the password page. The second signs in and enters
 * through the SN page and the offline tip helpers of SoftAPStepsTest. It lets a wrong password run
 * out to restart, then binds the camera and checks its cloud owner.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStepsTest;
import com.mm.android.direct.EasyViewerPro.R;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import app.data.DeviceAddManager;
import app.sdk.ScreensForTests;
import app.res.IdRes2;
import belralio.AddDeviceNavigator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Smart config: no Wi-Fi gives the step 0 error; with Wi-Fi the SSID and password are sent until the camera is found, then its
 * password is asked. A camera on no network takes the home Wi-Fi it is sent, and is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigStepsTest {

    /**
     * Idling the main looper first commits pending fragment transactions, so the fragment in
     * adddevice_framelayout is the screen now shown.
     */
    private static Fragment top(AddDeviceActivity<?> activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
    }

    /**
     * Polls until the shown screen is an instance of screen, then returns it.
     */
    static Fragment waitFor(AddDeviceActivity<?> activity, Class<?> screen) throws Exception {
        try {
            app.sdk.ScreensForTests.await(() -> screen.isInstance(top(activity))); // about 20 s, for a loaded machine
        } catch (AssertionError timedOut) {
            // told below, with the screen shown
        }
        // A timeout lands here, where the failure message names the fragment actually shown.
        assertTrue(String.valueOf(top(activity)), screen.isInstance(top(activity)));
        return top(activity);
    }

    /**
     * CONNECTED maps to detailed state CONNECTED and any other state to DISCONNECTED; the network
     * is always marked available, with subtype 0.
     */
    private static void wifi(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void wifiPasswordIsSentUntilTheCameraIsFoundAndWithoutWifiTheErrorStepShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted before the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Wi-Fi starts off, so Next on step 0 must lead to the error step.
        wifi(NetworkInfo.State.DISCONNECTED);
        Intent intent = new Intent(app, AddDeviceActivity.class).putExtra("addWay", 100);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        // The scan and SN pages are skipped, so the session gets its SN and type directly.
        DeviceAddManager.getSession().setDeviceSn("STANDINIPC0002");
        DeviceAddManager.getSession().setDeviceType(DeviceAddManager.CATEGORY_WIRELESS_CAMERA);
        AddDeviceNavigator.showSmartConfigStep0(activity.getSupportFragmentManager());
        top(activity).getView().findViewById(IdRes2.wifi_step0_next).performClick();
        waitFor(activity, SmartConfigStep0ErrorFragment.class);
        // Popping the error step returns to step 0, as the wait further on confirms.
        activity.getSupportFragmentManager().popBackStack();

        wifi(NetworkInfo.State.CONNECTED);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is given in quotes, the form WifiInfo reports; step 1 is expected to show it
        // unquoted, as "Garden".
        shadowOf(info).setSSID("\"Garden\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Wi-Fi is now connected, so the same Next proceeds to step 1.
        waitFor(activity, SmartConfigStep0Fragment.class).getView().findViewById(IdRes2.wifi_step0_next).performClick();
        Fragment step1 = waitFor(activity, SmartConfigStep1Fragment.class);
        assertEquals("Garden", ((TextView) step1.getView().findViewById(IdRes2.ssid)).getText().toString());
        ((EditText) step1.getView().findViewById(IdRes2.wifi_pwd)).setText("Wifi#2026");
        step1.getView().findViewById(IdRes2.next).performClick();
        Fragment step2 = waitFor(activity, SmartConfigStep2Fragment.class);
        // Step 1 hands the typed password to step 2 in its arguments under "ssidPassword".
        assertEquals("Wifi#2026", step2.getArguments().getString("ssidPassword"));

        // Steps 2 and 3 and the password page follow with no taps; the flow moves on by itself.
        waitFor(activity, SmartConfigStep3Fragment.class);
        // the found camera is not initialised yet: its password comes next
        waitFor(activity, InitPwdFragment.class);
    }

    @Test
    public void cameraOnNoNetworkTakesTheHomeWifiAndIsBoundAndAWrongPasswordEndsInRestart() throws Exception {
        // Binding needs a signed-in account; its name is checked as the owner at the end.
        CloudAccountForTests.signIn("ann@example.com", "Pass#2026");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Wi-Fi is connected to HomeWiFi before the activity is built, so step 0 can pass.
        wifi(NetworkInfo.State.CONNECTED);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"HomeWiFi\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // addPage builds the activity with addWay 100, opening on the scan page that snPage starts
        // from.
        AddDeviceActivity<?> activity = SoftAPStepsTest.addPage();
        Fragment edit = SoftAPStepsTest.snPage(activity);
        ((EditText) edit.getView().findViewById(R.id.add_edit_sn)).setText("STANDINWIFI0007");
        edit.getView().findViewById(R.id.add_edit_next).performClick();
        // the cloud knows the camera, which is on no network: offline, and the tip's sheet offers the wireless way
        SoftAPStepsTest.wirelessWay(activity, 1);
        // Position 1 in the sheet chose smart config, so step 0 follows.
        waitFor(activity, SmartConfigStep0Fragment.class).getView().findViewById(IdRes2.wifi_step0_next).performClick();

        // a wrong Wi-Fi password: the camera stays off the network until the count-down ends; restart asks again
        Fragment step1 = waitFor(activity, SmartConfigStep1Fragment.class);
        ((EditText) step1.getView().findViewById(IdRes2.wifi_pwd)).setText("Wifi#2025");
        step1.getView().findViewById(IdRes2.next).performClick();
        // Step 2 is expected to stay up, since this password does not let the camera onto the
        // network.
        Fragment step2 = waitFor(activity, SmartConfigStep2Fragment.class);
        // The null check covers the moments when the fragment has no view.
        ScreensForTests.await(() -> step2.getView() != null && step2.getView().findViewById(IdRes2.restart).isShown()); // the one-minute count-down
        // Restart returns to step 1, where the password is asked again.
        step2.getView().findViewById(IdRes2.restart).performClick();

        // the home Wi-Fi's password: the camera joins it, is found on it and is bound to the account
        step1 = waitFor(activity, SmartConfigStep1Fragment.class);
        ((EditText) step1.getView().findViewById(IdRes2.wifi_pwd)).setText("Wifi#2026");
        step1.getView().findViewById(IdRes2.next).performClick();
        // With the home Wi-Fi's password the camera is found, and the detail page follows without
        // the password page seen in the first test.
        Fragment detail = waitFor(activity, DeviceDetailFragment.class);
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_name)).setText("Garden");
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_password)).setText("admin123");
        // title_right_text submits the name and password, and the activity then finishes.
        detail.getView().findViewById(IdRes2.title_right_text).performClick();
        ScreensForTests.await(activity::isFinishing);
        // The cloud records the signed-in account as the camera's owner.
        assertEquals("ann@example.com", CloudServer.instance().getDevice("STANDINWIFI0007").owner);
    }
}
