package com.mm.android.deviceaddphone.p_deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_ddns.DeviceDDNSSettingActivity;
import com.mm.android.deviceaddphone.p_timezone.TimeZoneConfigActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import app.res.IdRes2;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Saving a device found by its typed SN: refused without a password, refused with a wrong one, stored in the device list with the right one through the Preview button (the wait dialog closed each time). */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailFragmentTest {
    private Device saved;

    /** The database outlives the test in this run: the saved device is removed again. */
    @After
    public void removeSavedDevice() {
        if (saved != null) {
            DeviceManager.instance().delDeviceById(saved.getId());
        }
    }

    private static Fragment top(AddDeviceActivity<?> activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
    }

    private static void waitUntil(AddDeviceActivity<?> activity, java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            top(activity);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void savedDeviceIsStoredAndAnEmptyPasswordIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        top(activity).getView().findViewById(R.id.scan_manual).performClick();
        Fragment edit = top(activity);
        ((EditText) edit.getView().findViewById(R.id.add_edit_sn)).setText("STANDINNVR0001");
        edit.getView().findViewById(R.id.add_edit_next).performClick();
        waitUntil(activity, () -> top(activity) instanceof DeviceDetailFragment);
        Fragment detail = top(activity);

        ((EditText) detail.getView().findViewById(IdRes2.device_edit_name)).setText("Shop NVR");
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_user_name)).setText("admin");
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_password)).setText("");
        detail.getView().findViewById(IdRes2.title_right_text).performClick();
        assertEquals(activity.getString(R.string.common_msg_pwd_modify_pwd_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(DeviceManager.instance().isDevExistBySN("STANDINNVR0001"));

        // a refused password: its dialog shows and the wait dialog doesn't stay over the page
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_password)).setText("wrongpass1");
        detail.getView().findViewById(IdRes2.title_right_text).performClick();
        waitUntil(activity, () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        top(activity);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        ((EditText) detail.getView().findViewById(IdRes2.device_edit_password)).setText("admin123");
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops the scan screen's camera permission request
        }
        // the page's Preview button saves as the title's save does, then goes on to the preview
        detail.getView().findViewById(IdRes2.preview_btn).performClick();
        waitUntil(activity, () -> shadowOf(activity).peekNextStartedActivity() != null);
        // the saved device's wait dialog closes too
        waitUntil(activity, () -> activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment));

        for (Device d : DeviceManager.instance().getAllDeviceNoDecrypt99()) {
            if ("Shop NVR".equals(d.getDeviceName())) {
                saved = d;
            }
        }
        assertNotNull(saved);
        assertEquals("STANDINNVR0001", saved.getIp());
        // a device added by SN is offered the DDNS settings next (request 166)
        assertEquals("com.mm.android.deviceaddphone.p_ddns.DeviceDDNSSettingActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The password page is due a second later and the user leaves the add screen meanwhile: nothing opens, nothing breaks. */
    @Test
    public void passwordPageDueAfterTheUserLeftOpensNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        org.robolectric.android.controller.ActivityController<AddDeviceActivity> controller =
                Robolectric.buildActivity(AddDeviceActivity.class, intent).setup();
        AddDeviceActivity<?> activity = controller.get();
        top(activity).getView().findViewById(R.id.scan_manual).performClick();
        ((EditText) top(activity).getView().findViewById(R.id.add_edit_sn)).setText("STANDINNVR0001");
        top(activity).getView().findViewById(R.id.add_edit_next).performClick();
        waitUntil(activity, () -> top(activity) instanceof DeviceDetailFragment);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops the scan screen's camera permission request
        }
        ((DeviceDetailFragment<?>) top(activity)).showTime(1000L);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** Signed in as user (DCloud), the device sn is added by SN and takes its time zone: the screen the add goes on to. */
    public static Intent afterTheTimeZone(String user, String sn, String name) throws Exception {
        sdk.AppContext.getAppProvider().setPlatformType(101); // DCloud, as the country screen sets it
        app.sdk.CloudAccountForTests.signIn(user, "Added#1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        top(activity).getView().findViewById(R.id.scan_manual).performClick();
        ((EditText) top(activity).getView().findViewById(R.id.add_edit_sn)).setText(sn);
        top(activity).getView().findViewById(R.id.add_edit_next).performClick();
        waitUntil(activity, () -> top(activity) instanceof DeviceDetailFragment);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops the scan screen's camera permission request
        }
        ((EditText) top(activity).getView().findViewById(IdRes2.device_edit_name)).setText(name);
        ((EditText) top(activity).getView().findViewById(IdRes2.device_edit_password)).setText("admin123");
        top(activity).getView().findViewById(IdRes2.title_right_text).performClick();
        Intent zone = app.sdk.ScreensForTests.nextStarted(activity);
        TimeZoneConfigActivity<?> config = Robolectric.buildActivity(TimeZoneConfigActivity.class, zone).setup().get();
        config.findViewById(R.id.add_device_time_zone_save_text).performClick();
        app.sdk.ScreensForTests.await(config::isFinishing);
        shadowOf(activity).receiveResult(zone, -1, shadowOf(config).getResultIntent());
        Intent next = app.sdk.ScreensForTests.nextStarted(activity);
        while (next.getComponent() == null) { // the phone's permission requests
            next = app.sdk.ScreensForTests.nextStarted(activity);
        }
        return next;
    }

    /** The recorder's DDNS/UPnP step after its time zone: its UPnP (on) reaches the recorder. */
    @Test
    public void theDdnsStepAfterTheTimeZoneReachesTheRecorder() throws Exception {
        Intent step = afterTheTimeZone("ddnsstep@example.com", "STANDINNVR0001", "Shop NVR");
        DeviceDDNSSettingActivity ddns = Robolectric.buildActivity(DeviceDDNSSettingActivity.class, step).setup().get();
        ddns.findViewById(R.id.tv_go_home).performClick();
        app.sdk.ScreensForTests.await(() -> {
            try {
                return sdk.AppContext.getDeviceService().getUpnpResult("STANDINNVR0001", "admin", "admin123", 5000).getEnable();
            } catch (Exception e) {
                return false;
            }
        });
    }
}
