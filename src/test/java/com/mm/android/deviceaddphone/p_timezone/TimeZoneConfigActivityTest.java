/*
 * Drives the time zone screen for a freshly bound recorder. The zone row opens the select screen,
 * where the sixth entry is chosen. The summer time row opens its range screen, where a half-hour
 * range is refused and a longer one accepted, and Save stores both on the device. Each screen is
 * built from the intent the previous one started, through next, and each result is handed back to
 * the config screen with receiveResult because every activity is built on its own. The saved
 * values are then read from the device service and compared with the chosen city.
 */
package com.mm.android.deviceaddphone.p_timezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import res.IdRes2;
import app.sdk.CloudAccountForTests;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import sdk.AppContext;

/** The time zone step after a cloud device is bound: a zone from the list and a summer time range are saved on the device. */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneConfigActivityTest {

    /**
     * Takes the next intent from started, fails unless it names screen, and builds screen from
     * that same intent through create, start and resume, so the extras from put on it reach the
     * new screen.
     */
    private static <A extends Activity> A next(Activity from, Class<A> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void chosenZoneAndSummerTimeAreSavedOnTheDeviceAndAShortRangeIsRefused() throws Exception {
        CloudAccountForTests.signIn("zone@example.com", "Zone#1234");
        DeviceEntity nvr = CloudAccountForTests.bind("STANDINNVR0001", "Shop", 1, 4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeZoneConfigActivity.class).putExtra("deviceEntity", nvr);
        TimeZoneConfigActivity<?> config = Robolectric.buildActivity(TimeZoneConfigActivity.class, intent).setup().get();

        config.findViewById(IdRes2.add_device_time_zone).performClick();
        TimeZoneSelectActivity<?> select = next(config, TimeZoneSelectActivity.class);
        ListView zones = select.findViewById(IdRes2.time_zone_list);
        // Read before the click so the city's name and id can be compared with what the config
        // screen shows and what the device keeps.
        CityHelper.City city = (CityHelper.City) zones.getAdapter().getItem(5);
        zones.performItemClick(null, 5, 5);
        assertTrue(select.isFinishing());
        // -1 is Activity.RESULT_OK; the request is the intent the config screen started for
        // result, and the data is whatever the select screen set before finishing.
        shadowOf(config).receiveResult(shadowOf(config).getNextStartedActivityForResult().intent, -1, shadowOf(select).getResultIntent());
        assertTrue(((TextView) config.findViewById(IdRes2.add_device_timezone_utc)).getText().toString().contains(city.getName()));

        // A click toggles the switch, so it is clicked only while off; clicking an already
        // selected switch would turn summer time off.
        if (!config.findViewById(IdRes2.add_device_summer_time_switch).isSelected()) {
            config.findViewById(IdRes2.add_device_summer_time_switch).performClick();
        }
        config.findViewById(IdRes2.add_device_summer_time_select).performClick();
        TimeZoneSumTimeActivity<?> summer = next(config, TimeZoneSumTimeActivity.class);
        TextView from = summer.findViewById(IdRes2.summer_time_from_date);
        TextView to = summer.findViewById(IdRes2.summer_time_to_date);
        // 04-02 02:00 to 04-02 02:30 spans only half an hour, which the save below refuses with
        // the rule toast.
        from.setText("04-02 02:00");
        to.setText("04-02 02:30");
        summer.findViewById(IdRes2.title_right_image).performClick();
        assertEquals(summer.getString(R.string.cloud_add_device_settings_summertime_rule), ShadowToast.getTextOfLatestToast());
        assertFalse(summer.isFinishing());
        // Widening the end to 10-25 03:00 lets the same save close the screen.
        to.setText("10-25 03:00");
        summer.findViewById(IdRes2.title_right_image).performClick();
        assertTrue(summer.isFinishing());
        shadowOf(config).receiveResult(new Intent(config, TimeZoneSumTimeActivity.class), -1, shadowOf(summer).getResultIntent());
        assertEquals("04-02 02:00", ((TextView) config.findViewById(IdRes2.add_device_date_time_from)).getText().toString());

        config.findViewById(IdRes2.add_device_time_zone_save_text).performClick();
        app.sdk.ScreensForTests.await(config::isFinishing); // saved on a worker; fails with the toast shown
        assertTrue(ShadowToast.getTextOfLatestToast(), config.isFinishing());
        assertTrue(shadowOf(config).getResultIntent().getBooleanExtra("timeZonePreview", false));
        SummerTimeInfo saved = AppContext.getDeviceService().getDeviceSummerTime("STANDINNVR0001", 5000);
        assertEquals(String.valueOf(city.getId()), saved.getAreaIndex());
        assertTrue(saved.getBeginSumTime(), saved.getBeginSumTime().startsWith("04-02 02:00"));
    }
}
