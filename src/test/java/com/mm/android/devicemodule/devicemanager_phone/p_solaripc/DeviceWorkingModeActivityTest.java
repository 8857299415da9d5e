/*
 * Checks that the working-mode page, opened from a solar camera's settings hub, writes the
 * low-battery sleep switch and threshold back to the camera. The test first writes a known
 * WorkMode config to the device with a web transmit call. It then waits for the hub row to show
 * the normal mode and opens the page from the intent the row started. Finally it turns the switch
 * on, moves the slider, saves, and reads the work mode back through the device service.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc;

import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.sdk.CloudAccountForTests;
import app.sdk.ScreensForTests;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.mobilecommon.widget.CommonItemView;
import java.nio.charset.StandardCharsets;
import app.sdk.StandInDevicesForTests;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdk.AppContext;

/** The solar camera's working mode page, opened from its settings hub: the low-battery sleep chosen is what the camera then holds. */
@RunWith(RobolectricTestRunner.class)
public class DeviceWorkingModeActivityTest {

    @Test
    public void normalModeSavesTheLowBatterySleepSwitchAndThreshold() throws Exception {
        // a solar camera of the account in normal mode, low-battery sleep off (as the camera holds it), opened from its hub's row
        com.mm.android.mobilecommon.login.LoginModule.instance().logOutAll();
        // Signing in comes before binding, so the bound camera belongs to this account.
        CloudAccountForTests.signIn("lowbattery@example.com", "Solar1234");
        Device device = CloudAccountForTests.bind("STANDINSOL0004", "Battery cam", 18, 1).toDevice();
        // The handle this login returns is what the config write below is sent through.
        long login = INetSDK.LoginEx2("STANDINSOL0004", 37777, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        // The config starts with sleep disabled at electricity '10'. The page therefore opens with
        // its switch off, and the saved '30' checked at the end must come from the slider and not
        // from the starting value.
        String set = "{method:'configManager.setConfig',id:1,params:{name:'WorkMode',table:"
                + "{mode:'6',modes:['6','8'],lowPowerSleep:{enable:false,electricity:'10'}}}}";
        // The write uses a 4096-byte reply buffer and a 1000 ms timeout. Asserting it succeeded
        // makes sure the hub reads this config rather than whatever the device held before.
        assertTrue(INetSDK.TransmitInfoForWeb(login, set.getBytes(StandardCharsets.UTF_8), new byte[4096], 1000));
        DeviceFunctionCombineActivity hub = ScreensForTests.settingsHub(device);
        CommonItemView row = hub.findViewById(R.id.device_function_working_mode);
        String normal = hub.getString(R.string.device_working_mode_normal);
        // The row's right-hand text equals the normal-mode label only once the hub has loaded the
        // work mode. Clicking before that would open the page without the loaded state.
        ScreensForTests.await(() -> normal.equals(String.valueOf(row.getRightContent())));
        row.performClick();
        // nextStarted returns the intent the row click started, so the page gets the same extras
        // the hub passes.
        DeviceWorkingModeActivity activity = Robolectric.buildActivity(DeviceWorkingModeActivity.class, ScreensForTests.nextStarted(hub)).setup().get();
        android.widget.SeekBar threshold = activity.findViewById(R.id.seek_bar);
        // The threshold area stays hidden while sleep is off, and it appears once the switch is
        // turned on.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.device_awake_ele_ll).getVisibility());

        // switchView is a declared field of CommonItemView, reached by reflection so the click
        // lands on the switch itself rather than on the row.
        java.lang.reflect.Field switchView = com.mm.android.mobilecommon.widget.CommonItemView.class.getDeclaredField("switchView");
        switchView.setAccessible(true);
        ((android.view.View) switchView.get(activity.findViewById(R.id.device_awake_item_view))).performClick();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.device_awake_ele_ll).getVisibility());
        // Progress 30 is expected back as the string "30" in the stored electricity.
        threshold.setProgress(30);
        activity.findViewById(R.id.title_right_text).performClick();
        // The page finishes only after the save completes, so waiting here orders the read-back
        // after the write.
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // Reading the work mode from the device with a 1000 ms timeout checks what the camera
        // holds, not what the page shows.
        SolarWorkMode.LowPowerSleep stored = AppContext.getDeviceService().getSolarWorkMode(device, 1000).getLowPowerSleep();
        assertTrue(stored.getEnable());
        assertEquals("30", stored.getElectricity());
    }
}
