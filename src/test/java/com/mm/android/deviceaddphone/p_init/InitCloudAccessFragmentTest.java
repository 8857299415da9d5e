/*
 * Opens the cloud-access page straight through the navigator with a session that looks like a
 * just-initialised device. It leaves the first option set, flips the second and confirms, then
 * waits for the details page. It then logs in to the device with the SDK and reads back two config
 * tables to check what was written. `config` sends a raw JSON request over that login and returns
 * its "table" object.
 */
package com.mm.android.deviceaddphone.p_init;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import app.data.DeviceAddManager;
import app.res.IdRes2;
import belralio.AddDeviceNavigator;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * After its password is set, the device's cloud access page (opened as InitPwdFragment.showPassword opens it, with
 * the device's MAC): the options the user leaves are written to the device, then its details follow.
 */
@RunWith(RobolectricTestRunner.class)
public class InitCloudAccessFragmentTest {

    /**
     * Idles the main looper before reading the container, so transactions posted by the last click
     * are committed first.
     */
    private static Fragment top(AddDeviceActivity<?> activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
    }

    /**
     * Sends a configManager.getConfig call over an existing login handle and fails the test if the
     * transfer reports failure within 3000 ms.
     */
    private static JsonObject config(long login, String name) {
        // The reply is copied into a fixed 2048-byte buffer, so a table whose reply is longer
        // would come back cut short and fail to parse.
        byte[] reply = new byte[2048];
        String request = "{\"method\":\"configManager.getConfig\",\"params\":{\"name\":\"" + name + "\"},\"id\":1}";
        assertTrue(INetSDK.TransmitInfoForWeb(login, request.getBytes(StandardCharsets.UTF_8), reply, 3000));
        // trim() removes the zero bytes left after the JSON in the buffer, since it strips every
        // character at or below U+0020; without it the parser would see trailing garbage.
        return JsonParser.parseString(new String(reply, StandardCharsets.UTF_8).trim()).getAsJsonObject()
                .getAsJsonObject("params").getAsJsonObject("table");
    }

    @Test
    public void cloudRegistrationKeptAndP2pTurnedOffAreWrittenToTheDevice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        // what the init step leaves in the session: the device and the password it now has
        DeviceAddManager.getSession().setDeviceSn("STANDINNVR0001");
        DeviceAddManager.getSession().setDevicePassword("admin123");
        DeviceAddManager.getSession().setUsername("admin");
        // The MAC argument is passed as InitPwdFragment.showPassword would pass it; the page is
        // pushed on top of whatever the activity first showed.
        AddDeviceNavigator.showInitCloudAccess(top(activity), "02:00:00:00:00:01");

        Fragment page = top(activity);
        assertTrue(String.valueOf(page), page instanceof InitCloudAccessFragment);
        // Only check2 is clicked, so the first option keeps its default; the later asserts expect
        // that option still enabled and the other disabled.
        page.getView().findViewById(IdRes2.check2).performClick();
        page.getView().findViewById(IdRes2.confirm).performClick();
        // Confirming writes to the device off the main thread, so this polls up to 1000 times 20
        // ms (each pass idling through `top`) for the details page.
        for (int i = 0; i < 1000 && !(top(activity) instanceof DeviceDetailFragment); i++) {
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(top(activity)), top(activity) instanceof DeviceDetailFragment);

        // LoginEx2 returns 0 when the login fails, so the assertion below stops the test before
        // any config request is made on a bad handle.
        long login = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        assertNotEquals(0, login);
        try {
            // VSP_PaaS must still be enabled, because its option was left as it was.
            assertTrue(config(login, "VSP_PaaS").get("Enable").getAsBoolean());
            // T2UServer must now be disabled, which is the one option the test changed.
            assertTrue(!config(login, "T2UServer").get("Enable").getAsBoolean());
        } finally {
            // Logging out in finally releases the login even when one of the config asserts fails.
            INetSDK.Logout(login);
        }
    }
}
