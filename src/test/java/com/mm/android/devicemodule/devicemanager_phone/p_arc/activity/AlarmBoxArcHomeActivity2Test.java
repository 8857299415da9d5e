/*
 * Robolectric tests that drive the alarm hub's home screen and the area edit page against a hub
 * reached through the device service, and that supply the helpers the other test classes in this
 * package reuse. hub() builds the device entity, start() launches a screen with the bundle placed
 * the way the app passes it, and home() opens the home and waits until its area list has loaded.
 * Each test clicks views, waits with await(), and then checks both the screen's area list and the
 * hub itself through AppContext.getDeviceService(). Tests undo what they change on the hub, such
 * as modes and added areas.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import com.google.gson.Gson;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import res.IdRes;
import res.StringRes;
import sdk.AppContext;

/** The alarm hub's home for the stand-in hub (127.0.0.3, serial STANDINARC0003): modes and areas. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxArcHomeActivity2Test {
    /**
     * Serial that goes into the entity's SN and is passed first to every device-service call these
     * tests make.
     */
    public static final String HUB = "STANDINARC0003";

    /**
     * Returns a new entity on each call, so a test can change its caps or password without
     * affecting other tests. The password is stored AES-256 encrypted with the token DeviceManager
     * gives for HUB, while direct device-service calls in the tests pass the plain "admin123".
     */
    public static DeviceEntity hub() {
        DeviceEntity hub = new DeviceEntity();
        hub.setId(3);
        hub.setSN(HUB);
        hub.setDeviceName("Hub");
        hub.setUserName("admin");
        // kept encrypted with the hub's decode token, as the account's device list keeps it
        hub.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(
                com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().getDeviceDecodeAes256Token(HUB), "admin123"));
        // Only supTriggerAlarm is set here. Tests for a hub without emergency alarm replace the
        // caps with a fresh DeviceCaps.
        DeviceCaps caps = new DeviceCaps();
        caps.setSupTriggerAlarm(true);
        hub.setCaps(new Gson().toJson(caps));
        return hub;
    }

    /** Starts screen as BaseActivity.goToActivity does: the bundle under BUNDLE_KEY. */
    public static <A extends Activity> A start(Class<A> screen, Bundle bundle) {
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(AppConstant.BUNDLE_KEY, bundle);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Shared wait used by the tests in this package; it hands the condition to
     * ScreensForTests.await.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        app.sdk.ScreensForTests.await(done);
    }

    /** The hub's home as HomeFragment opens it, once its areas are loaded. */
    public static AlarmBoxArcHomeActivity2<?> home() throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_home_page", false);
        bundle.putSerializable(AppConstant.DEVICE, hub());
        AlarmBoxArcHomeActivity2<?> home = start(AlarmBoxArcHomeActivity2.class, bundle);
        // The areas are not there yet when setup() returns, so the list is polled until it is
        // non-empty. Without this wait, mode() could return null for area 0.
        await(() -> !home.getAreaList().isEmpty());
        return home;
    }

    /** Taps Arm on the exit-delay countdown the hub answers away arming with (its door's delay). */
    public static void armNow(Activity screen) throws InterruptedException {
        // Waits until the latest dialog is a CountDownDialog and is also showing; the exit-delay
        // countdown only appears after the arm request has been answered.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.mm.android.mobilecommon.widget.CountDownDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog countdown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The Arm key is found by its arm_arming text inside the dialog's window, not by its id.
        app.sdk.ScreensForTests.withText(countdown.getWindow().getDecorView(), screen.getString(StringRes.arm_arming)).performClick();
        // the arming's answer closes the countdown; the clock stands still meanwhile, so no tick's query
        // (the area page's countdown hands its one request on) takes the place of the arming
        for (int i = 0; i < 1000 && countdown.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Linear search of the screen's loaded list by area id; returns null when no area has that id.
     */
    private static String mode(AlarmBoxArcHomeActivity2<?> home, int area) {
        for (AreaRoomBean bean : home.getAreaList()) {
            if (bean.getId() == area) {
                return bean.getMode();
            }
        }
        return null;
    }

    /**
     * With a hub lacking the trigger-alarm flag, the disarm key in the shared row takes no width,
     * the home key gets more than a third of the 1080 px row (more than 360 px), and the separate
     * no-emergency disarm key is shown.
     */
    @Test
    public void hubWithoutEmergencyAlarmKeepsTwoKeysOverAllAreas() throws Exception {
        DeviceEntity hub = hub();
        // The caps are replaced with a fresh DeviceCaps, so supTriggerAlarm is not set as it is in
        // hub().
        hub.setCaps(new Gson().toJson(new DeviceCaps()));
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.DEVICE, hub);
        AlarmBoxArcHomeActivity2<?> home = start(AlarmBoxArcHomeActivity2.class, bundle);
        android.view.View modes = home.findViewById(com.mm.android.direct.EasyViewerPro.R.id.ll_all_modes);
        // Widths are only set after measure and layout, so the width checks below depend on these
        // two calls.
        modes.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        modes.layout(0, 0, 1080, 200);
        // the hidden disarm key leaves no word behind; the home and away keys share the row
        android.view.View disarm = app.sdk.ScreensForTests.withText(modes, home.getString(com.mm.android.direct.EasyViewerPro.R.string.alarmbox_state_disarm));
        // withText may find nothing; a null view is counted as width 0, so either outcome passes.
        assertEquals(0, disarm == null ? 0 : disarm.getWidth());
        org.junit.Assert.assertTrue(home.findViewById(IdRes.rtv_home_all).getWidth() > 1080 / 3);
        org.junit.Assert.assertTrue(home.findViewById(IdRes.rtv_disarm_all_no_emergency_alarm).isShown());
    }

    /**
     * Walks away arming through the exit delay, then disarming, then the emergency alarm, checking
     * the result both on screen and on the hub.
     */
    @Test
    public void awayDisarmAndEmergencyAlarmReachTheHub() throws Exception {
        AlarmBoxArcHomeActivity2<?> home = home();
        assertEquals("D", mode(home, 0));
        // the hub numbers its areas from 0: the first shows as "01"
        android.view.View areas = home.findViewById(com.mm.android.direct.EasyViewerPro.R.id.rv);
        areas.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1800, android.view.View.MeasureSpec.EXACTLY));
        areas.layout(0, 0, 1080, 1800);
        // Area id 0 on the hub must show as the label "01" in the laid-out list.
        org.junit.Assert.assertNotNull(app.sdk.ScreensForTests.withText(areas, "01"));
        // each arm key shows its word
        android.view.View modes = home.findViewById(com.mm.android.direct.EasyViewerPro.R.id.ll_all_modes);
        for (int word : new int[] {com.mm.android.direct.EasyViewerPro.R.string.alarmbox_state_indoor,
                com.mm.android.direct.EasyViewerPro.R.string.alarmbox_state_outdoor, com.mm.android.direct.EasyViewerPro.R.string.alarmbox_state_disarm}) {
            org.junit.Assert.assertTrue(app.sdk.ScreensForTests.withText(modes, home.getString(word)).isShown());
        }
        home.findViewById(IdRes.rtv_away_all).performClick();
        // the door's 30 s exit delay: a countdown, the hub still disarmed until it runs out or Arm is tapped
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.mm.android.mobilecommon.widget.CountDownDialog);
        org.junit.Assert.assertNotNull(app.sdk.ScreensForTests.withText(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "30"));
        // Reads the hub directly with the plain password. The area must still be "D" while the
        // countdown shows, which proves that arming waits for the countdown.
        assertEquals("D", AppContext.getDeviceService().getAreaRooms(HUB, "admin", "admin123", 15000).get(0).getMode());
        armNow(home);
        await(() -> "T".equals(mode(home, 0)));
        // A freshly opened home reloads from the hub, so this checks the stored mode and not just
        // the first screen's local list.
        assertEquals("T", mode(home(), 0));

        AlarmBoxArcHomeActivity2<?> again = home();
        again.findViewById(IdRes.rtv_disarm_all).performClick();
        await(() -> "D".equals(mode(again, 0)));
        assertEquals("D", mode(home(), 0));

        // Passes once the latest toast's view is a TextView whose text equals send_alarm_success.
        again.findViewById(IdRes.rl_emergency_alarm).performClick();
        String sent = again.getString(app.res2.StringRes.send_alarm_success);
        await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof android.widget.TextView
                && sent.equals(((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
    }

    /**
     * Checks three refusals when adding an area (an empty name, any armed area, a full hub) and
     * one successful add, then deletes every area the test added.
     */
    @Test
    public void newAreaIsKeptButNotWithAnEmptyNameNorWhileArmedNorPast32() throws Exception {
        AlarmBoxArcHomeActivity2<?> home = home();
        tapAddArea(home);
        // Robolectric records the intent the footer tap started instead of opening the screen, so
        // the edit page is built from that intent by hand.
        Intent add = shadowOf(home).getNextStartedActivity();
        EditArcAreaActivity<?> edit = Robolectric.buildActivity(EditArcAreaActivity.class, add).setup().get();
        EditText name = edit.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_area_name);
        CommonTitle title = edit.findViewById(com.mm.android.direct.EasyViewerPro.R.id.create_care_area_title);
        // A name made only of spaces must be refused with the empty-name toast, and the page must
        // stay open.
        name.setText("  ");
        save(title);
        assertEquals(edit.getString(StringRes.device_soft_ap_step8_device_name_null), ShadowToast.getTextOfLatestToast());
        name.setText("Garage");
        save(title);
        await(edit::isFinishing);
        AlarmBoxArcHomeActivity2<?> reopened = home();
        await(() -> reopened.getAreaList().stream().anyMatch(a -> "Garage".equals(a.getName())));
        // reloaded from the hub, the new area's row reads "Disarmed"
        android.view.View garage = ((android.view.ViewGroup) ArcAreaDetailActivityTest.firstAreaRow(reopened).getParent()).getChildAt(1);
        assertEquals("Garage", ((android.widget.TextView) garage.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_area_name)).getText().toString());
        assertEquals(reopened.getString(app.res2.StringRes.alarmbox_state_disarm),
                ((android.widget.TextView) garage.findViewById(com.mm.android.direct.EasyViewerPro.R.id.rtv_area_status)).getText().toString());

        // armed (the home's away key), the home refuses a new area
        reopened.findViewById(IdRes.rtv_away_all).performClick();
        armNow(reopened);
        await(() -> "T".equals(mode(reopened, 0)));
        tapAddArea(reopened);
        assertNull(shadowOf(reopened).getNextStartedActivity());
        assertEquals(reopened.getString(StringRes.defence_is_setting_please_dis), ShadowToast.getTextOfLatestToast());
        reopened.findViewById(IdRes.rtv_disarm_all).performClick();
        await(() -> "D".equals(mode(reopened, 0)));
        // fill the hub to 32 areas: the home then refuses a 33rd
        java.util.List<Integer> added = new java.util.ArrayList<>();
        // With n entries in the reopened list, this adds 33 - n areas; for example, n = 2 gives 31
        // additions. Each getDeviceOnlineStatus call passes the name "A0", "A1" and so on, and its
        // returned int is kept as an id for cleanup.
        while (added.size() + reopened.getAreaList().size() - 1 < 32) {
            added.add(AppContext.getDeviceService().getDeviceOnlineStatus(HUB, "admin", "admin123", "A" + added.size(), 15000));
        }
        AlarmBoxArcHomeActivity2<?> full = home();
        tapAddArea(full);
        assertNull(shadowOf(full).getNextStartedActivity());
        assertEquals(full.getString(StringRes.area_is_max), ShadowToast.getTextOfLatestToast());
        // Garage's id is added to the cleanup list so the final loop removes it as well.
        reopened.getAreaList().stream().filter(a -> "Garage".equals(a.getName())).forEach(a -> added.add(a.getId()));
        // Deleting every added area leaves the hub with the areas it had before this test ran, so
        // other tests that count areas are not thrown off.
        for (int id : added) {
            AppContext.getDeviceService().deleteArc(HUB, "admin", "admin123", id, 15000);
        }
    }

    /**
     * After a refused login, the area list stays empty, but an area-created event must still add
     * its area to the home.
     */
    @Test
    public void areaMadeWhileTheListFailedToLoadIsShown() throws Exception {
        DeviceEntity hub = hub();
        // The password is encrypted the same way as in hub() but holds a different value, so the
        // hub refuses the login.
        hub.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(
                com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().getDeviceDecodeAes256Token(HUB), "wrong"));
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.DEVICE, hub);
        AlarmBoxArcHomeActivity2<?> home = start(AlarmBoxArcHomeActivity2.class, bundle);
        // the hub refuses the login: no areas and no add row
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(0, home.getAreaList().size());
        AreaRoomBean made = new AreaRoomBean();
        made.setId(1);
        made.setName("Garage");
        // as the create-area page reports the area the hub made
        org.greenrobot.eventbus.EventBus.getDefault().post(new app.calvaza.AreaRoomEvent(made, 0));
        assertEquals("Garage", home.getAreaList().get(0).getName());
    }

    /** The area tab's footer (add an area), tapped as the user does. */
    private static void tapAddArea(AlarmBoxArcHomeActivity2<?> home) throws Exception {
        // The parent of the first area row is the list's RecyclerView, and its last adapter
        // position is the add-area footer.
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) ArcAreaDetailActivityTest.firstAreaRow(home).getParent();
        int footer = rows.getAdapter().getItemCount() - 1;
        // findViewHolderForAdapterPosition only returns holders that are laid out, so the list is
        // scrolled to the footer and then measured (0 means unspecified) and laid out 4000 px tall
        // before the lookup.
        rows.scrollToPosition(footer);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        rows.findViewHolderForAdapterPosition(footer).itemView.performClick();
    }

    /**
     * Presses the title bar's right-hand text, found through the private mTextRight field by
     * reflection, then idles the main looper so the work the save posts runs. Renaming that field
     * makes this throw NoSuchFieldException.
     */
    public static void save(CommonTitle title) throws Exception {
        java.lang.reflect.Field right = CommonTitle.class.getDeclaredField("mTextRight");
        right.setAccessible(true);
        ((android.view.View) right.get(title)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
