package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.MD5Helper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import res.IdRes2;
import sdk.AppContext;

/** The settings hub's share and deposit rows for an account of user type 100 (its own class: it changes the login type). */
@RunWith(RobolectricTestRunner.class)
public class DeviceShareGateTest {

    /** Which screen the hub row opens; the upgrade page's simple name or the screen's. */
    private static String opens(DeviceFunctionCombineActivity hub, int row) {
        while (shadowOf(hub).getNextStartedActivity() != null) {
            // what the hub started before
        }
        hub.findViewById(row).performClick();
        return shadowOf(hub).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void shareAndDepositAreGatedOnUserType100AsTheHubGatesThem() throws Exception {
        SharedPreferences flags = RuntimeEnvironment.getApplication().getSharedPreferences("app_flags", 0);
        flags.edit().putBoolean("deposit", true).putBoolean("share_restricted", true).commit();
        CloudServer.instance().register("older@example.com", MD5Helper.encodeToLowerCase("Older123"), "older@example.com", "");
        CloudServer.instance().getAccount("older@example.com").type = 100;
        CloudAccountForTests.signIn("older@example.com", "Older123");
        AppContext.getUserProvider().setLoginType(100);
        CloudAccountForTests.deviceReports("CLOUDSN0703", "DHPenetrate");
        Device camera = CloudAccountForTests.bind("CLOUDSN0703", "Shed", 0, 1).toDevice();
        assertEquals(100, AppContext.getUserProvider().getUserType());

        // the hub as HomeFragment opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", camera).putExtra("deposit", camera.getDeposit());
        DeviceFunctionCombineActivity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, hub.findViewById(IdRes2.device_function_deposit).getVisibility());
        // user type 100, not upgraded: both rows lead to the account upgrade
        assertEquals("AccountUpgradeActivity", opens(hub, IdRes2.device_function_share));
        assertEquals("AccountUpgradeActivity", opens(hub, IdRes2.device_function_deposit));
        // sharing not restricted: share opens; deposit still asks for the upgrade
        flags.edit().putBoolean("share_restricted", false).commit();
        assertEquals("DeviceAddShareActivity", opens(hub, IdRes2.device_function_share));
        assertEquals("AccountUpgradeActivity", opens(hub, IdRes2.device_function_deposit));
        // an upgraded account (login type 101) deposits
        AppContext.getUserProvider().setLoginType(101);
        assertEquals("DeviceDepositListActivity", opens(hub, IdRes2.device_function_deposit));
    }
}
