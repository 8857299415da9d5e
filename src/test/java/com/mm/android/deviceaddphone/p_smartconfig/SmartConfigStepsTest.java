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
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import app.data.DeviceAddManager;
import app.res.IdRes2;
import belralio.AddDeviceNavigator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Smart config: no Wi-Fi gives the step 0 error; with Wi-Fi the SSID and password are sent until the camera is found, then its password is asked. */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigStepsTest {

    private static Fragment top(AddDeviceActivity<?> activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
    }

    static Fragment waitFor(AddDeviceActivity<?> activity, Class<?> screen) throws Exception {
        try {
            app.sdk.ScreensForTests.await(() -> screen.isInstance(top(activity))); // about 20 s, for a loaded machine
        } catch (AssertionError timedOut) {
            // told below, with the screen shown
        }
        assertTrue(String.valueOf(top(activity)), screen.isInstance(top(activity)));
        return top(activity);
    }

    private static void wifi(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void wifiPasswordIsSentUntilTheCameraIsFoundAndWithoutWifiTheErrorStepShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        wifi(NetworkInfo.State.DISCONNECTED);
        Intent intent = new Intent(app, AddDeviceActivity.class).putExtra("addWay", 100);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        DeviceAddManager.getSession().setDeviceSn("STANDINIPC0002");
        DeviceAddManager.getSession().setDeviceType(DeviceAddManager.CATEGORY_WIRELESS_CAMERA);
        AddDeviceNavigator.showSmartConfigStep0(activity.getSupportFragmentManager());
        top(activity).getView().findViewById(IdRes2.wifi_step0_next).performClick();
        waitFor(activity, SmartConfigStep0ErrorFragment.class);
        activity.getSupportFragmentManager().popBackStack();

        wifi(NetworkInfo.State.CONNECTED);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"Garden\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        waitFor(activity, SmartConfigStep0Fragment.class).getView().findViewById(IdRes2.wifi_step0_next).performClick();
        Fragment step1 = waitFor(activity, SmartConfigStep1Fragment.class);
        assertEquals("Garden", ((TextView) step1.getView().findViewById(IdRes2.ssid)).getText().toString());
        ((EditText) step1.getView().findViewById(IdRes2.wifi_pwd)).setText("Wifi#2026");
        step1.getView().findViewById(IdRes2.next).performClick();
        Fragment step2 = waitFor(activity, SmartConfigStep2Fragment.class);
        assertEquals("Wifi#2026", step2.getArguments().getString("ssidPassword"));

        waitFor(activity, SmartConfigStep3Fragment.class);
        // the found camera is not initialised yet: its password comes next
        waitFor(activity, InitPwdFragment.class);
    }
}
