/*
 * Holds the shared helpers that the other hub tests import, boundHub, next and functions, along
 * with tests of the hub's settings page. boundHub signs in, binds the hub and writes its
 * capabilities and model into the device table; functions opens the home from that entity and taps
 * the title to reach the function page; next waits for a screen's next started activity, or the
 * application's, and builds it. Each test reaches ArcDeviceSettingActivity through settings(),
 * drives one sub-page and reads the saved value back from the hub through the device service.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.save;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import app.sdk.CloudAccountForTests;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import sdk.AppContext;

/** The hub's settings, opened from its home through the device's function page, and what they keep on the hub. */
@RunWith(RobolectricTestRunner.class)
public class ArcDeviceSettingActivityTest {
    /**
     * Bound again before each test by bindHub; settings() opens pages from it.
     */
    private DeviceEntity hub;

    @Before
    public void bindHub() throws Exception {
        hub = boundHub();
    }

    /** The hub bound to a signed-in account, as the cloud lists it. */
    public static DeviceEntity boundHub() throws Exception {
        // Every caller signs in to the same account, so tests that use these helpers share the one
        // binding.
        CloudAccountForTests.signIn("hubowner@example.com", "Passw0rd!");
        DeviceEntity hub = CloudAccountForTests.bind(HUB, "Hub", 11, 0);
        // what the hub reports of itself (the cloud stand-in's list carries no caps nor model)
        com.mm.android.mobilecommon.entity.cloud.DeviceCaps caps = new com.mm.android.mobilecommon.entity.cloud.DeviceCaps();
        caps.setSupSIA(true);
        caps.setSupCMS(true);
        caps.setSupUserManager(java.util.Arrays.asList("AlarmUser"));
        caps.setSupFaultDetectionItems(java.util.Arrays.asList("PowerFault", "ChassisIntruded"));
        hub.setCaps(new com.google.gson.Gson().toJson(caps));
        hub.setDeviceModel("ARC3000H-FW2");
        // Stored under the signed-in username, so screens that read the device table see these
        // caps and this model.
        com.mm.android.mobilecommon.cloud.db.dao.DeviceDao.getInstance(RuntimeEnvironment.getApplication(),
                AppContext.getAccountProvider().getUsername(3)).updateDevice(hub);
        return hub;
    }

    /** The next screen started by from (or by the app, for routed starts), started. */
    public static <A extends Activity> A next(Activity from, Class<A> screen) throws InterruptedException {
        // Both queues are polled because some screens are started through the application instead
        // of the current activity.
        await(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The screen's own queue is taken first, and the application's only when the screen's
        // queue is empty.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Fails at once if a different screen was started than the one the caller expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the screen before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Home -> title's settings icon -> the hub's function page. */
    public static DeviceFunctionCombineActivity functions(DeviceEntity hub) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_home_page", false);
        bundle.putSerializable(AppConstant.DEVICE, hub);
        AlarmBoxArcHomeActivity2<?> home = AlarmBoxArcHomeActivity2Test.start(AlarmBoxArcHomeActivity2.class, bundle);
        // The title is tapped only after the areas load, once the home has its data.
        await(() -> !home.getAreaList().isEmpty());
        // save() is applied to the title bar, which taps its settings icon and starts the function
        // page.
        save(home.findViewById(R.id.ct_device_bar_title));
        return next(home, DeviceFunctionCombineActivity.class);
    }

    /** The function page's hub settings row. */
    private ArcDeviceSettingActivity settings() throws Exception {
        DeviceFunctionCombineActivity functions = functions(hub);
        // The gateway-setting row opens the hub's settings page.
        functions.findViewById(R.id.device_function_cloud_gate_setting).performClick();
        return next(functions, ArcDeviceSettingActivity.class);
    }

    @Test
    public void alarmPhoneIsAddedButNotWithoutANumber() throws Exception {
        ArcDeviceSettingActivity settings = settings();
        settings.findViewById(R.id.phone_manage_area).performClick();
        ArcPhoneManageActivity phones = next(settings, ArcPhoneManageActivity.class);
        phones.findViewById(R.id.title_right_text).performClick();
        ArcPhoneManageAddActivity add = next(phones, ArcPhoneManageAddActivity.class);
        EditText number = add.findViewById(R.id.phone_name);
        // A number made only of spaces is refused with the name-empty toast, and the page stays
        // open.
        number.setText("  ");
        add.findViewById(R.id.title_right_text).performClick();
        assertEquals(add.getString(R.string.device_soft_ap_step8_device_name_null), ShadowToast.getTextOfLatestToast());
        number.setText("5550100");
        // Ticks the alarm option for the phone before saving.
        add.findViewById(R.id.phone_manage_alarm_check).performClick();
        add.findViewById(R.id.title_right_text).performClick();
        await(add::isFinishing);
        List<ArcPhoneBean> kept = AppContext.getDeviceService().getArcPhones(HUB, "admin", "admin123", 15000);
        // Exactly one phone is kept, which shows the refused save stored nothing.
        assertEquals(1, kept.size());
        assertEquals("5550100", kept.get(0).getPhoneNum());
    }

    @Test
    public void callTestWaitClosedByBackKeyStopsItsCountdown() throws Exception {
        ArcDeviceSettingActivity settings = settings();
        settings.findViewById(R.id.phone_manage_area).performClick();
        ArcPhoneManageActivity phones = next(settings, ArcPhoneManageActivity.class);
        phones.showEmpty(); // the wait a row's call-test item shows while the hub calls
        // Idling runs the fragment transaction so the dialog exists under the phone_test tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment wait = (androidx.fragment.app.DialogFragment)
                phones.getSupportFragmentManager().findFragmentByTag("phone_test");
        wait.getDialog().onBackPressed();
        // Advancing the clock three seconds lets queued callbacks run; the fragment must be gone
        // afterwards.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(null, phones.getSupportFragmentManager().findFragmentByTag("phone_test"));
    }

    @Test
    public void callTestWaitComesBackAfterARotation() throws Exception {
        ArcDeviceSettingActivity settings = settings();
        settings.findViewById(R.id.phone_manage_area).performClick();
        // The page is built directly through a controller, not next(), so it can be recreated
        // later.
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        org.robolectric.android.controller.ActivityController<ArcPhoneManageActivity> page =
                Robolectric.buildActivity(ArcPhoneManageActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        page.get().showEmpty(); // the call test's wait
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // recreate() destroys the activity and builds it again with its saved state, as a
        // configuration change does.
        page.recreate(); // a rotation
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment wait = (androidx.fragment.app.DialogFragment)
                page.get().getSupportFragmentManager().findFragmentByTag("phone_test");
        // The restored dialog fragment must be showing again, not merely exist.
        assertEquals(true, wait.getDialog().isShowing());
    }

    @Test
    public void alarmCentreIsKeptOnlyWithAValidPort() throws Exception {
        ArcDeviceSettingActivity settings = settings();
        settings.findViewById(R.id.cms).performClick();
        ArcCMSActivity cms = next(settings, ArcCMSActivity.class);
        // The switch turns the alarm centre on so its fields are saved.
        cms.findViewById(R.id.arc_part_cms_switch).performClick();
        ((EditText) cms.findViewById(R.id.ip_edit)).setText("192.0.2.10");
        ((EditText) cms.findViewById(R.id.port_edit)).setText("70000");
        ((EditText) cms.findViewById(R.id.deviceId_edit)).setText("HUB01");
        cms.findViewById(R.id.title_right_text).performClick();
        // The invalid port is refused with dev_msg_port_invalid before anything is sent.
        assertEquals(cms.getString(R.string.dev_msg_port_invalid), ShadowToast.getTextOfLatestToast());
        ((EditText) cms.findViewById(R.id.port_edit)).setText("5000");
        cms.findViewById(R.id.title_right_text).performClick();
        // The save runs asynchronously, so the test waits for the success toast.
        await(() -> cms.getString(R.string.emap_save_success).equals(ShadowToast.getTextOfLatestToast()));
        // The alarm-centre settings are read back through getKeyboardLockInfo, which returns a
        // CMSInfo.
        com.mm.android.mobilecommon.entity.arc.CMSInfo kept = AppContext.getDeviceService().getKeyboardLockInfo(HUB, "admin", "admin123", 15000);
        assertEquals("192.0.2.10", kept.getAddress());
        assertEquals(5000, kept.getPort());
    }

    @Test
    public void faultDetectionSwitchIsKept() throws Exception {
        ArcDeviceSettingActivity settings = settings();
        settings.findViewById(R.id.fault_detection).performClick();
        ArcFaultDetectionActivity<?> faults = next(settings, ArcFaultDetectionActivity.class);
        com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView power = faults.findViewById(R.id.power_fault_enable);
        // The power-fault row shows because boundHub lists PowerFault among the fault items.
        assertEquals(android.view.View.VISIBLE, power.getVisibility());
        // the hub reports power fault detection on
        await(() -> power.getRightIvView().isSelected());
        // The switch view is clicked, not the row.
        power.getRightIvView().performClick();
        await(() -> !power.getRightIvView().isSelected());
        // Reads the fault settings back to confirm the hub stored the change.
        assertEquals(false, AppContext.getDeviceService().getAlarmBoxFault(HUB, 15000).getPowerFaultEnable());
    }

    @Test
    public void soundSwitchIsKeptOnTheHub() throws Exception {
        // "Sound set" is a switch row: its switch, not the row, acts
        ArcDeviceSettingActivity settings = settings();
        com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView sound = settings.findViewById(R.id.sound_set_area);
        await(() -> sound.getRightIvView().getVisibility() == android.view.View.VISIBLE);
        // The starting state comes from the hub, so the test checks the change relative to it.
        boolean was = sound.getRightIvView().isSelected();
        sound.getRightIvView().performClick();
        await(() -> sound.getRightIvView().isSelected() != was);
        // The sound setting is read back from the hub through queryPtzEnabled.
        assertEquals(!was, AppContext.getDeviceService().queryPtzEnabled(HUB, "admin", "admin123", 15000));
    }

    @Test
    public void testModeListsAnAreasDetectorsAndSwitchesOne() throws Exception {
        // The returned value is kept for the deleteArc call at the end.
        int attic = AppContext.getDeviceService().getDeviceOnlineStatus(HUB, "admin", "admin123", "Attic", 15000);
        ArcDeviceSettingActivity settings = settings();
        settings.findViewById(R.id.test_mode_area).performClick();
        ArcTestModeActivity<?> areas = next(settings, ArcTestModeActivity.class);
        android.widget.ListView areaList = areas.findViewById(R.id.test_mode_area_list);
        // Two areas are expected: the hub's original area and Attic.
        await(() -> areaList.getAdapter() != null && areaList.getAdapter().getCount() == 2);
        // The empty area is refused with area_not_has_part, and no page opens.
        areaList.performItemClick(null, 1, 0); // the new area holds no accessory
        assertEquals(areas.getString(R.string.area_not_has_part), ShadowToast.getTextOfLatestToast());
        areaList.performItemClick(null, 0, 0);
        ArcTestModeAreaActivity<?> test = next(areas, ArcTestModeAreaActivity.class);
        android.widget.ListView parts = test.findViewById(R.id.test_mode_area_parts_list);
        // Three rows remain after the keypad and siren are left out.
        await(() -> parts.getAdapter() != null && parts.getAdapter().getCount() == 3); // the keypad and the siren take no test
        parts.measure(0, 0);
        parts.layout(0, 0, 1080, 4000);
        parts.getChildAt(0).findViewById(R.id.test_mode_control).performClick();
        String over = test.getString(R.string.test_mode_over);
        // The rows are laid out again on each poll, because the adapter rebinds them when the test
        // state changes.
        await(() -> {
            parts.measure(0, 0);
            parts.layout(0, 0, 1080, 4000);
            return over.contentEquals(((android.widget.TextView) parts.getChildAt(0).findViewById(R.id.test_mode_control_text)).getText());
        });
        // Removes Attic from the hub so it does not carry over to later tests in the run.
        AppContext.getDeviceService().deleteArc(HUB, "admin", "admin123", attic, 15000);
    }
}
