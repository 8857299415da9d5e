/*
 * Robolectric tests that walk the app from the hub's home screen down to the PIR camera
 * accessory's capture settings, change values in wheel pickers and check what the hub's device
 * service reads back. pirCamSettings goes through the accessory tab, the list row, the status page
 * and the edit page. It waits for each page's data to load before the next tap. captureSettings
 * adds one more tap. pick and find drive the picker dialogs by searching their view trees. Each
 * test calls pairCamera first, because the list row is found by the model name given when pairing.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.home;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.google.android.material.tabs.TabLayout;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcSensorFragment;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.DoubleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sdk.AppContext;

/** The capture settings of the hub's PIR camera accessory, opened from the accessory's settings page. */
@RunWith(RobolectricTestRunner.class)
public class CaptureSettingActivityTest {

    /** Hub home -> accessory tab -> the PIR camera's row -> its status page -> edit: the accessory's settings page. */
    private static ArcPartEditActivity2 pirCamSettings() throws Exception {
        AlarmBoxArcHomeActivity2<?> home = home();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Running the main looper lets the tab switch's fragment work finish, so the accessory
        // fragment is attached before the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // If no DeviceArcSensorFragment is attached, list stays null and the await below throws on
        // it.
        RecyclerView list = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceArcSensorFragment) {
                list = f.getView().findViewById(R.id.rv);
            }
        }
        // The lambda below can only capture an effectively final local, and list is reassigned
        // inside the loop.
        RecyclerView shown = list;
        await(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() > 0);
        // A RecyclerView only has child views after measure and layout. The 20000-pixel height
        // lets many rows be bound, so getChildAt can reach the camera's row.
        shown.measure(0, 0);
        shown.layout(0, 0, 1080, 20000);
        for (int i = 0; i < shown.getChildCount(); i++) {
            TextView row = shown.getChildAt(i).findViewById(R.id.tv_name);
            // contentEquals compares the row's CharSequence text without converting it to a String
            // first.
            if (row != null && "PIRCAM-1".contentEquals(row.getText())) {
                shown.getChildAt(i).performClick();
            }
        }
        // getNextStartedActivity takes the intent that the row click started. It is null if no row
        // matched.
        ArcPartActivity page = Robolectric.buildActivity(ArcPartActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // the edit icon needs the accessory's info, which the page loads from the hub meanwhile
        TextView temperature = page.findViewById(R.id.arc_tv_temp_value);
        // The Celsius suffix shows that the accessory info has arrived from the hub, so the edit
        // icon can act on it.
        await(() -> temperature.getText().toString().endsWith("\u2103"));
        page.findViewById(R.id.title_right_image).performClick();
        // peek rather than get, so the wait does not use up the intent that the next line takes.
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        ArcPartEditActivity2 settings = Robolectric.buildActivity(ArcPartEditActivity2.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The settings page fills in the accessory name asynchronously. Waiting for it ensures the
        // page holds the camera's data before it is returned.
        await(() -> "PIRCAM-1".contentEquals(((TextView) settings.findViewById(R.id.arc_part_tv_edit_value)).getText()));
        return settings;
    }

    private static CaptureSettingActivity captureSettings() throws Exception {
        ArcPartEditActivity2 settings = pirCamSettings();
        settings.findViewById(R.id.capture_setting).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        // Checking the started class makes a wrong row fail here, not later when the page is
        // built.
        assertEquals(CaptureSettingActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CaptureSettingActivity.class, started).setup().get();
    }

    /** Taps row, turns the picker's wheel to index, confirms. */
    private static void pick(CaptureSettingActivity page, int row, int index) throws InterruptedException {
        Thread.sleep(900); // a confirm within 800 ms of the last click is ignored
        page.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up by its tag. Its view only exists after the looper has run the
        // fragment transaction.
        View root = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog")).getView();
        // The first NumberPicker in the dialog is the wheel. setValue moves it straight to the
        // wanted index.
        find(root, NumberPicker.class, null).setValue(index);
        // The confirm button is found by its localized text, not by an id.
        find(root, TextView.class, page.getString(R.string.common_confirm)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first view of the given type, and when text is non-null
     * also with that exact text. A non-null text casts the match to TextView, so type must then be
     * a TextView subclass. Returns null if nothing matches.
     */
    private static <V extends View> V find(View v, Class<V> type, String text) {
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) {
            return type.cast(v);
        }
        // The loop condition checks for ViewGroup first, so leaf views end the search without a
        // cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The hub learns the camera (once). */
    private static void pairCamera() {
        // The login handle returned here addresses the hub in the transmit call below. The
        // credentials must match the hub's.
        long login = INetSDK.LoginEx2(HUB, 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        // Turns pairing on for serial PIRCAM000007 with model PIRCAM-1. Later reads use that
        // serial, and the list row is matched by that model.
        String request = "{method:'alarmPart.setPairing',id:1,params:{enable:true,sn:'PIRCAM000007',type:'PIRCam',model:'PIRCAM-1'}}";
        // The reply buffer and the return value are not checked. A pairing that did not take shows
        // up as a failure in the later steps.
        INetSDK.TransmitInfoForWeb(login, request.getBytes(StandardCharsets.UTF_8), new byte[4096], 1000);
    }

    @Test
    public void snapshotCountAndTriggerIntervalPickedAreKeptByTheCameraAndShownAgain() throws Exception {
        pairCamera();
        CaptureSettingActivity page = captureSettings();
        // Index 5 on the capture-time wheel is later read back as 5 snapshots, so on this wheel
        // the index equals the count.
        pick(page, R.id.arc_part_ll_capture_time, 5);
        // Index 2 on the interval wheel shows as "60s" and is stored as 60 seconds.
        pick(page, R.id.arc_part_ll_trigger_interval, 2);
        assertEquals("60s", ((TextView) page.findViewById(R.id.arc_part_tv_trigger_interval)).getText().toString());
        // The title's right text saves the page. The page finishes once the save is done, so the
        // wait below marks completion.
        page.findViewById(R.id.title_right_text).performClick();
        await(page::isFinishing);
        assertEquals(5, AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "PIRCAM000007", 15000).getSnapshotTimes());
        assertEquals(60, AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "PIRCAM000007", 15000).getTriggerAlarmInterval());

        // A freshly opened page has to read the values from the hub, which shows they were kept
        // and not just held in memory.
        CaptureSettingActivity again = captureSettings();
        assertEquals("5", ((TextView) again.findViewById(R.id.arc_part_tv_capture_time_value)).getText().toString());
        assertEquals("60s", ((TextView) again.findViewById(R.id.arc_part_tv_trigger_interval)).getText().toString());
    }

    /** The quality wheel follows the resolution: 0-20, but 0-10 at 1600x1200, so a quality of 15 becomes 10 there. */
    @Test
    public void qualityIsCappedAtTenForTheLargestResolution() throws Exception {
        pairCamera();
        // the resolution and quality the camera reports
        assertEquals("640x480 - 6", ((TextView) captureSettings().findViewById(R.id.arc_part_tv_image_quality_number)).getText().toString());
        // The camera's stored info is read, changed and written back, so the page opens on
        // 1280x960 with quality 15.
        ArcPartInfo kept = AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "PIRCAM000007", 15000);
        kept.setSnapshotResolutionName("1280x960");
        kept.setSnapshotNumber(15);
        AppContext.getDeviceService().setArcPartInfo(HUB, "admin", "admin123", "PIRCAM000007", kept, 15000);

        CaptureSettingActivity page = captureSettings();
        TextView quality = page.findViewById(R.id.arc_part_tv_image_quality_number);
        // The label shows the resolution, " - ", then the quality.
        assertEquals("1280x960 - 15", quality.getText().toString());
        // Same wait as in pick: a click too soon after the last one is ignored.
        Thread.sleep(900);
        page.findViewById(R.id.arc_part_ll_image_quality_number).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DoubleWheelPickerDialog picker = (DoubleWheelPickerDialog) page.getSupportFragmentManager().findFragmentByTag("DoubleWheelPickerDialog");
        // The second wheel starts on the stored quality.
        assertEquals("15", picker.getCurrentSelectedValue2());
        // the user turns the first wheel to 1600x1200
        NumberPicker resolutions = find(picker.getView(), NumberPicker.class, null);
        // setValue moves the wheel but, on Android, does not call its OnValueChangeListener.
        resolutions.setValue(0);
        // The listener is read by reflection and called by hand, as a user's turn from index 1 to
        // index 0 would call it.
        java.lang.reflect.Field turned = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        turned.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) turned.get(resolutions)).onValueChange(resolutions, 1, 0);
        // The listener narrowed the quality wheel to 0-10, so the selected 15 was lowered to 10.
        assertEquals("10", picker.getCurrentSelectedValue2());
        find(picker.getView(), TextView.class, page.getString(R.string.common_confirm)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1600x1200 - 10", quality.getText().toString());
        page.findViewById(R.id.title_right_text).performClick();
        await(page::isFinishing);
        ArcPartInfo camera = AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "PIRCAM000007", 15000);
        // Both the new resolution and the capped quality reached the camera.
        assertEquals("1600x1200", camera.getSnapshotResolutionName());
        assertEquals(10, camera.getSnapshotNumber());
    }
}
