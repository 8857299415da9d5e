/*
 * Opens an accessory's settings page from a new hub home each time, then opens its sub-pages
 * through their rows on that page. open parcels each intent the way the platform delivers it, so
 * every sub-page works on its own copy of the accessory. A change made on a sub-page is checked
 * through onHub, which reads what the hub keeps by sn. Some tests write starting values to the hub
 * with setArcPartInfo before opening pages, and some reopen from a new home to check what the
 * pages then show.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.home;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.google.android.material.tabs.TabLayout;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcSensorFragment;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ButtonElement;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sdk.AppContext;

/** The alarm hub accessories' own setting pages, each opened from its row on the accessory's settings page. */
@RunWith(RobolectricTestRunner.class)
public class ArcPartSubPagesTest {

    /**
     * Logs in and sends alarmPart.setPairing for one accessory; its row shows under the model
     * name, such as "ARD822-W2".
     */
    private static void pair(String sn, String type, String model) {
        long login = INetSDK.LoginEx2(HUB, 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        String request = "{method:'alarmPart.setPairing',id:1,params:{enable:true,sn:'" + sn + "',type:'" + type + "',model:'" + model + "'}}";
        INetSDK.TransmitInfoForWeb(login, request.getBytes(StandardCharsets.UTF_8), new byte[4096], 1000);
    }

    /** The accessory sn as the hub keeps it. */
    private static ArcPartInfo onHub(String sn) {
        // Any checked failure becomes an AssertionError, so callers such as the await conditions
        // need not handle it.
        try {
            return AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", sn, 15000);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Home -> accessory tab -> row named name -> its status page -> edit icon: the settings page, once it shows the accessory. */
    private static ArcPartEditActivity2 settingsOf(String name) throws Exception {
        // A new home on each call, so every settings page built here loads its values from the
        // hub.
        AlarmBoxArcHomeActivity2<?> home = home();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceArcSensorFragment) {
                list = f.getView().findViewById(R.id.rv);
            }
        }
        RecyclerView shown = list;
        // Any non-empty list is enough to go on, because the row count differs by test when pair
        // adds accessories.
        await(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() > 0);
        shown.measure(0, 0);
        // A height of 20000 lays out every row as a child, so the name search can reach rows far
        // down the list.
        shown.layout(0, 0, 1080, 20000);
        for (int i = 0; i < shown.getChildCount(); i++) {
            TextView row = shown.getChildAt(i).findViewById(R.id.tv_name);
            if (row != null && name.contentEquals(row.getText())) {
                shown.getChildAt(i).performClick();
            }
        }
        // The click on the matching row started the status page, and that intent is taken here.
        ArcPartActivity page = Robolectric.buildActivity(ArcPartActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // the edit icon needs the accessory's info, which the page loads from the hub meanwhile
        TextView temperature = page.findViewById(R.id.arc_tv_temp_value);
        // The edit icon needs the accessory's info, and the temperature showing means it has
        // loaded.
        await(() -> temperature.getText().toString().endsWith("\u2103"));
        page.findViewById(R.id.title_right_image).performClick();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent edit = shadowOf(page).getNextStartedActivity();
        ArcPartEditActivity2 settings = Robolectric.buildActivity(ArcPartEditActivity2.class, edit).setup().get();
        // The settings page counts as ready once its name row shows the accessory's name.
        await(() -> name.contentEquals(((TextView) settings.findViewById(R.id.arc_part_tv_edit_value)).getText()));
        return settings;
    }

    /** Taps the row rowId on the settings page: the page it starts, of class page. */
    private static <T extends Activity> T open(Activity settings, int rowId, Class<T> page) {
        settings.findViewById(rowId).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        // delivered as the platform delivers it, parcelled: the page holds its own copy of the part
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // setDataPosition(0) rewinds the parcel after writing; without it createFromParcel would
        // start reading at the end.
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(page, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    @Test
    public void buttonLedBrightnessAndPreventPressPickedOnTheirPagesAreKeptByTheButton() throws Exception {
        pair("BUTTON000004", "SingleButton", "ARD822-W2");
        ArcPartEditActivity2 settings = settingsOf("ARD822-W2");

        // On the LED page, arc_rl_high is the choice the hub keeps as level 3.
        ArcLedBrightnessActivity led = open(settings, R.id.arc_part_ll_led_brightness, ArcLedBrightnessActivity.class);
        led.findViewById(R.id.arc_rl_high).performClick();
        led.findViewById(R.id.title_right_text).performClick();
        await(() -> onHub("BUTTON000004").getLedBrightnessLevel() == 3);

        // The same settings page is reused; its row starts a new ArcPreventPressActivity.
        ArcPreventPressActivity press = open(settings, R.id.arc_part_ll_prevent_pressing, ArcPreventPressActivity.class);
        // arc_rl_double is kept by the hub as anti-mispress value 3.
        press.findViewById(R.id.arc_rl_double).performClick();
        press.findViewById(R.id.title_right_text).performClick();
        await(() -> onHub("BUTTON000004").getAntiMispress() == 3);
        // opened again, the page marks what the button keeps
        press = open(settingsOf("ARD822-W2"), R.id.arc_part_ll_prevent_pressing, ArcPreventPressActivity.class);
        // The icon beside the kept choice, arc_rl_double_iv, is what shows on the reopened page.
        assertEquals(View.VISIBLE, press.findViewById(R.id.arc_rl_double_iv).getVisibility());
    }

    @Test
    public void wirelessInputContactAndInputTypePickedOnTheirPagesAreKeptByTheInput() throws Exception {
        pair("WIRELESS0002", "SingleChannel", "WIRELESS-1");
        ArcPartEditActivity2 settings = settingsOf("WIRELESS-1");
        // the input reports its alarm and input types
        assertEquals(settings.getString(R.string.alarm_type_intrusion), ((TextView) settings.findViewById(R.id.arc_part_tv_alarm_type_value)).getText().toString());
        // Both values shown come from what the newly paired input reports.
        assertEquals(settings.getString(R.string.input_type_sensor), ((TextView) settings.findViewById(R.id.arc_part_tv_sensor_type_value)).getText().toString());

        ArcWirelessTypeActivity type = open(settings, R.id.arc_part_ll_type, ArcWirelessTypeActivity.class);
        // arc_rl_common_open is stored on the hub as the sensor type "NO".
        type.findViewById(R.id.arc_rl_common_open).performClick();
        type.findViewById(R.id.title_right_text).performClick();
        await(() -> "NO".equals(onHub("WIRELESS0002").getSensorType()));

        ArcPartInputTypeActivity input = open(settings, R.id.arc_part_ll_sensor_type, ArcPartInputTypeActivity.class);
        // arc_rl_tamper is stored as the input type "Tamper".
        input.findViewById(R.id.arc_rl_tamper).performClick();
        input.findViewById(R.id.title_right_text).performClick();
        await(() -> "Tamper".equals(onHub("WIRELESS0002").getInputType()));
        // The input type page closes only after the hub has stored the change.
        await(input::isFinishing);
    }

    @Test
    public void sirenBeepVolumePickedIsKeptWhenAnotherSettingIsSavedAfterIt() throws Exception {
        ArcPartEditActivity2 settings = settingsOf("Siren");
        ArcPartCommonListItemActivity beep = open(settings, R.id.arc_part_ll_beep_voice_setting, ArcPartCommonListItemActivity.class);
        android.widget.ListView volumes = beep.findViewById(R.id.arc_part_common_list);
        // Item position 2 is the choice the hub stores as beep volume 3.
        volumes.performItemClick(null, 2, 2);
        await(() -> onHub("ARA13W2A0004").getBeepVolume() == 3);
        // the page closes once its answer has reached the settings page, as the user sees it go
        await(beep::isFinishing);
        ArcPartAlarmDurationActivity duration = open(settings, R.id.arc_part_ll_alarm_duration, ArcPartAlarmDurationActivity.class);
        ((TextView) duration.findViewById(R.id.arc_part_alarm_duration_input)).setText("120");
        // Confirming a duration of 120 also sends the settings page's copy of the siren.
        duration.findViewById(R.id.title_right_text).performClick();
        await(() -> onHub("ARA13W2A0004").getDuration() == 120);
        // Beep volume is still 3 after the duration is saved, so saving the duration did not write
        // back the volume from before the beep change.
        assertEquals(3, onHub("ARA13W2A0004").getBeepVolume());
    }

    @Test
    public void keypadPagesShowWhatTheKeypadKeepsAndShowWhatTheyChangedWhenReopened() throws Exception {
        ArcPartInfo kept = onHub("ARK30TW2A003");
        // These starting values are written to the hub below, and the sub-pages are checked
        // against them.
        kept.setSensorCaps("{supportOverTemperatureAlarm:true}");
        kept.setLockLoginEnable(true);
        kept.setLockLoginTimes(5);
        // 300 is shown as "5 min" on the lock page, 300 / 60 = 5.
        kept.setLoginFailLockTime(300);
        kept.setCardReaderEnable(true);
        kept.setLedBrightnessLevel(3);
        ButtonElement fire = new ButtonElement();
        fire.setType("Fire");
        fire.setEnable(false);
        // The list is copied into an ArrayList, which, unlike singletonList, can be modified.
        fire.setSirenLinkage(new java.util.ArrayList<>(java.util.Collections.singletonList(-2)));
        kept.setButtonElements(java.util.Collections.singletonList(fire));
        // The values are stored on the hub before settingsOf, so the settings page loads them when
        // it opens.
        AppContext.getDeviceService().setArcPartInfo(HUB, "admin", "admin123", "ARK30TW2A003", kept, 15000);
        ArcPartEditActivity2 settings = settingsOf("Keypad");

        ArcPartKeyboardLockActivity lock = open(settings, R.id.arc_part_ll_keyboard_lock, ArcPartKeyboardLockActivity.class);
        assertEquals(true, lock.findViewById(R.id.arc_part_iv_keyboard_lock).isSelected());
        assertEquals("5", ((TextView) lock.findViewById(R.id.arc_part_tv_keyboard_lock_number_value)).getText().toString());
        assertEquals("5 min", ((TextView) lock.findViewById(R.id.arc_part_tv_keyboard_lock_time_value)).getText().toString());

        // 8 wrong codes picked, the lock switched off, confirmed
        lock.findViewById(R.id.arc_part_ll_keyboard_lock_number).performClick();
        // Built by hand instead of with open so that the lock page keeps the request and can
        // receive the answer.
        Intent asked = shadowOf(lock).getNextStartedActivity();
        ArcPartKeyboardLockDetailActivity numbers = Robolectric.buildActivity(ArcPartKeyboardLockDetailActivity.class, asked).setup().get();
        RecyclerView choices = numbers.findViewById(R.id.recycler_view);
        choices.measure(0, 0);
        choices.layout(0, 0, 1080, 5000);
        // Child 5 is the choice that the reopened lock page later shows as "8".
        choices.getChildAt(5).performClick();
        // The choice has already set the child's result, which is handed back to the lock page
        // without waiting for the child to finish.
        shadowOf(lock).receiveResult(asked, shadowOf(numbers).getResultCode(), shadowOf(numbers).getResultIntent());
        // The lock was stored as enabled, so this click switches it off before the change is
        // confirmed.
        lock.findViewById(R.id.arc_part_iv_keyboard_lock).performClick();
        lock.findViewById(R.id.title_right_text).performClick();
        await(lock::isFinishing);

        ArcPartKeyboardCardActivity card = open(settings, R.id.arc_part_rl_card, ArcPartKeyboardCardActivity.class);
        assertEquals(true, card.findViewById(R.id.arc_part_iv_keyboard_card).isSelected());
        View reader = card.findViewById(R.id.arc_part_iv_keyboard_card);
        // The card reader saves without a confirm step; the switch turns off only once the change
        // has gone through.
        reader.performClick();
        await(() -> !reader.isSelected());

        ArcPartKeyboardBrightActivity bright = open(settings, R.id.arc_part_ll_bright, ArcPartKeyboardBrightActivity.class);
        assertEquals(View.VISIBLE, bright.findViewById(R.id.arc_rl_high_iv).getVisibility());
        bright.findViewById(R.id.arc_rl_low).performClick();
        bright.findViewById(R.id.title_right_text).performClick();
        await(bright::isFinishing);
        // Brightness and volume open the same activity class from different rows, and each keeps
        // its own choice, low and high.
        ArcPartKeyboardBrightActivity volume = open(settings, R.id.arc_part_ll_volume, ArcPartKeyboardBrightActivity.class);
        volume.findViewById(R.id.arc_rl_high).performClick();
        volume.findViewById(R.id.title_right_text).performClick();
        await(volume::isFinishing);

        // the fire button, off, is switched on once the keypad confirms it
        ArcPartKeyboardAlarmActivity alarm = open(settings, R.id.arc_part_rl_keyboard_alarm, ArcPartKeyboardAlarmActivity.class);
        View fireSwitch = alarm.findViewById(R.id.arc_part_keyboard_fire_switch);
        assertEquals(false, fireSwitch.isSelected());
        // The fire linkage switch stays disabled while the fire button is off, and is enabled once
        // the button is on.
        assertEquals(false, alarm.findViewById(R.id.arc_part_keyboard_fire_ganged_switch).isEnabled());
        fireSwitch.performClick();
        await(fireSwitch::isSelected);
        assertEquals(true, alarm.findViewById(R.id.arc_part_keyboard_fire_ganged_switch).isEnabled());

        // the launch power choices show under their title (the title bar leaves the list its room)
        ArcPartCommonListItemActivity power = open(settings, R.id.arc_part_ll_launch_power, ArcPartCommonListItemActivity.class);
        // Idling lets the list make its child rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(power.getString(R.string.arc_part_launch_power), ((TextView) power.findViewById(R.id.title_center)).getText().toString());
        assertEquals(3, ((android.widget.ListView) power.findViewById(R.id.arc_part_common_list)).getChildCount());

        ArcPartTempAlarmActivity temp = open(settings, R.id.temp_alarm, ArcPartTempAlarmActivity.class);
        // The stored values never set the temperature alarm, so this click switches it on.
        temp.findViewById(R.id.arc_part_iv_temp_alarm_switch).performClick();
        temp.findViewById(R.id.title_right_text).performClick();
        await(() -> onHub("ARK30TW2A003").getOverTemperatureAlarmEnable());

        // opened again from the hub's home, each page shows what the keypad now keeps
        settings = settingsOf("Keypad");
        lock = open(settings, R.id.arc_part_ll_keyboard_lock, ArcPartKeyboardLockActivity.class);
        assertEquals(false, lock.findViewById(R.id.arc_part_iv_keyboard_lock).isSelected());
        assertEquals("8", ((TextView) lock.findViewById(R.id.arc_part_tv_keyboard_lock_number_value)).getText().toString());
        card = open(settings, R.id.arc_part_rl_card, ArcPartKeyboardCardActivity.class);
        assertEquals(false, card.findViewById(R.id.arc_part_iv_keyboard_card).isSelected());
        bright = open(settings, R.id.arc_part_ll_bright, ArcPartKeyboardBrightActivity.class);
        // Brightness shows low and volume shows high, so the two rows did not overwrite each
        // other.
        assertEquals(View.VISIBLE, bright.findViewById(R.id.arc_rl_low_iv).getVisibility());
        volume = open(settings, R.id.arc_part_ll_volume, ArcPartKeyboardBrightActivity.class);
        assertEquals(View.VISIBLE, volume.findViewById(R.id.arc_rl_high_iv).getVisibility());
        alarm = open(settings, R.id.arc_part_rl_keyboard_alarm, ArcPartKeyboardAlarmActivity.class);
        assertEquals(true, alarm.findViewById(R.id.arc_part_keyboard_fire_switch).isSelected());

        // the temperature alarm, switched off again, is off when the keypad's settings are opened again
        temp = open(settings, R.id.temp_alarm, ArcPartTempAlarmActivity.class);
        temp.findViewById(R.id.arc_part_iv_temp_alarm_switch).performClick();
        temp.findViewById(R.id.title_right_text).performClick();
        await(temp::isFinishing);
        // Reopened from a new home, so the switch state comes from the hub.
        temp = open(settingsOf("Keypad"), R.id.temp_alarm, ArcPartTempAlarmActivity.class);
        assertEquals(false, temp.findViewById(R.id.arc_part_iv_temp_alarm_switch).isSelected());
    }

    @Test
    public void sirenTemperatureLowerLimitDraggedLeavesTheUpperLimitItKeeps() throws Exception {
        // The siren starts with the alarm on and limits of 5 and 40, stored on the hub before the
        // page opens.
        ArcPartInfo kept = onHub("ARA13W2A0004");
        kept.setSensorCaps("{supportOverTemperatureAlarm:true}");
        kept.setOverTemperatureAlarmEnable(true);
        kept.setOverTemperatureAlarmLowerLimit(5);
        kept.setOverTemperatureAlarmUpperLimit(40);
        AppContext.getDeviceService().setArcPartInfo(HUB, "admin", "admin123", "ARA13W2A0004", kept, 15000);
        ArcPartTempAlarmActivity temp = open(settingsOf("Siren"), R.id.temp_alarm, ArcPartTempAlarmActivity.class);
        // the lower thumb dragged to the start of the bar, -10 degrees
        View bar = temp.findViewById(R.id.double_seekbar);
        // A down and an up at x = 0 with no move between them put the lower thumb at the start of
        // the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        temp.findViewById(R.id.title_right_text).performClick();
        await(temp::isFinishing);
        // The compare uses a delta of 0: the lower limit must be exactly -10, and the upper limit
        // must stay exactly 40.
        assertEquals(-10.0, onHub("ARA13W2A0004").getOverTemperatureAlarmLowerLimit(), 0);
        assertEquals(40.0, onHub("ARA13W2A0004").getOverTemperatureAlarmUpperLimit(), 0);
    }
}
