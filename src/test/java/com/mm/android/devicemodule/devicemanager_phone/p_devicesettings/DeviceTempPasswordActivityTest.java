/*
 * Tests the door temporary password page by building DeviceTempPasswordActivity directly with a
 * bound device. The test picks start and end times in the picker dialog and taps the page's
 * confirm. collect walks a view tree for views of a type with optional matching text, and pick
 * uses it to find the picker's wheels and its confirm button. Refused periods are read from
 * toasts. A valid period is checked against the device service's stored password and against a
 * newly built page.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessTempPasswordBean;
import com.talberel.huadesign.picker.wheelview.view.WheelView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import res.IdRes;
import res.StringRes;
import sdk.AppContext;

/** A door device's temporary password, on the page the access-control detail opens with the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTempPasswordActivityTest {

    /**
     * Adds every match depth-first in tree order, nested matches included. When text is given,
     * type must be TextView or a subclass, because each match is cast to TextView.
     */
    private static void collect(View v, List<View> found, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), found, type, text);
        }
    }

    /** Taps a time row and confirms the picker at the given time (or as it opens, at now). */
    private static void pick(DeviceTempPasswordActivity<?> page, int row, Calendar at) {
        page.findViewById(row).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        List<View> wheels = new ArrayList<>();
        collect(root, wheels, WheelView.class, null);
        // The first five wheels in tree order are taken as year, month, day, hour and minute, and
        // each is set by index. Calendar's zero-based month is used as it is, and day 3 becomes
        // index 2.
        if (at != null) { // year, month, day, hour, minute; the year wheel starts at 1970
            int[] values = {at.get(Calendar.YEAR) - 1970, at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH) - 1,
                    at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)};
            // When at is null, no wheel is touched, so the picker confirms the time it opened
            // with.
            for (int i = 0; i < 5; i++) {
                ((WheelView) wheels.get(i)).setCurrentItem(values[i]);
            }
        }
        List<View> confirm = new ArrayList<>();
        collect(root, confirm, TextView.class, page.getString(StringRes.common_confirm));
        // The first matching confirm inside the dialog is clicked, which closes the picker with
        // the wheels' values.
        confirm.get(0).performClick();
    }

    private static Calendar inMinutes(int minutes) {
        Calendar at = Calendar.getInstance();
        // Counted from the clock now; Calendar.add carries minutes over into hours and days.
        at.add(Calendar.MINUTE, minutes);
        return at;
    }

    @Test
    public void passwordForAValidPeriodIsSetOnTheDoorAndShownButTooShortOrTooLongPeriodsAreRefused() throws Exception {
        CloudAccountForTests.signIn("door@example.com", "Door12345");
        Device door = CloudAccountForTests.bind("STANDINNVR0001", "Gate", 0, 1).toDevice();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceTempPasswordActivity.class).putExtra("device", door);
        DeviceTempPasswordActivity<?> page = Robolectric.buildActivity(DeviceTempPasswordActivity.class, open).setup().get();
        View password = page.findViewById(IdRes.temp_password_rl);
        // GONE means no password is stored yet, so the period pickers are what is shown.
        await(() -> password.getVisibility() == View.GONE); // none set yet: the period is picked
        List<View> ok = new ArrayList<>();
        // The search is limited to the title view, so the page's confirm is found and not the
        // confirm of a picker dialog.
        collect(page.findViewById(IdRes.title), ok, TextView.class, page.getString(StringRes.common_confirm));
        View confirm = ok.get(0);

        Calendar soon = inMinutes(1); // both at one minute: picked "now", a minute could turn between them
        pick(page, IdRes.device_function_temp_password_start_time, soon);
        pick(page, IdRes.device_function_temp_password_end_time, soon);
        // Cleared so the toast checked next can only come from this click.
        ShadowToast.reset();
        confirm.performClick();
        // Equal start and end fall below the minimum period.
        assertEquals(page.getString(StringRes.device_module_door_access_temp_password_time_interval_mim_tip), ShadowToast.getTextOfLatestToast());
        // 8 × 24 × 60 = 11520 minutes, eight days from now, is over the maximum.
        pick(page, IdRes.device_function_temp_password_end_time, inMinutes(8 * 24 * 60));
        confirm.performClick();
        assertEquals(page.getString(StringRes.device_module_door_access_temp_password_time_interval_max_tip), ShadowToast.getTextOfLatestToast());

        // 120 minutes lies between the two limits, so the password is set and its row appears.
        pick(page, IdRes.device_function_temp_password_end_time, inMinutes(120));
        confirm.performClick();
        await(() -> password.getVisibility() == View.VISIBLE);
        String shown = ((TextView) page.findViewById(IdRes.temp_password_tv)).getText().toString();
        // The shown password must be exactly six digits.
        assertTrue(shown.matches("\\d{6}"));
        DoorAccessTempPasswordBean asked = new DoorAccessTempPasswordBean();
        asked.setDeviceId("STANDINNVR0001");
        // The door's password fetched from the device service must match what the page shows.
        assertEquals(shown, AppContext.getDeviceService().getDoorTempPassword(asked, 1000).getDoorTempPassword());

        // The same Intent builds a second page, which loads the stored password rather than asking
        // for a period again.
        DeviceTempPasswordActivity<?> again = Robolectric.buildActivity(DeviceTempPasswordActivity.class, open).setup().get();
        TextView kept = again.findViewById(IdRes.temp_password_tv);
        await(() -> shown.contentEquals(kept.getText()));
    }
}
