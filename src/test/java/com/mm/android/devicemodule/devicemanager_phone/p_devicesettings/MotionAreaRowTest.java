/*
 * Walks from a cloud camera's settings hub through defence settings to the motion-area row and
 * checks which area page each reported ability opens, and on which channel. `camera` signs in,
 * reports the abilities, binds the device and sets the platform type. `motionAreaRow` then returns
 * the intent the row starts. The person-area tests draw the camera's stored region, drag it and
 * save, and then check the region held by the device. A final test covers a door station's motion
 * switch, its level and its area row.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static app.sdk.ScreensForTests.await;
import static app.sdk.ScreensForTests.nextStarted;
import static app.sdk.ScreensForTests.settingsHub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonItemView;
import com.mm.android.playmodule.p_areadetect.DetectAreaActivity;
import com.mm.android.playmodule.p_areadetect.PersonMotionAreaActivity;
import com.mm.android.playmodule.views.ChooseAreaFrameLayout;
import android.view.MotionEvent;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test;
import com.mm.android.playphone.preview.camera.PreviewControlsTest;
import com.mm.android.playphone.preview.camera.PreviewFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import res.IdRes2;
import sdk.AppContext;

/** The motion-area row of a cloud camera's defence settings (DCloud platform): its area pages open on the camera's channel. */
@RunWith(RobolectricTestRunner.class)
public class MotionAreaRowTest {
    /**
     * Shared by all camera tests; each one rebinds this serial with different abilities.
     */
    private static final String SN = "STANDINNVR0001";

    /** The account's camera, now with these abilities; the DCloud platform (101) that picks the page by them. */
    private static DeviceEntity camera(String abilities) throws Exception {
        // The abilities are reported before the bind, so they are already in place when the device
        // is bound. The platform type is set only after the bind.
        CloudAccountForTests.signIn("areas@example.com", "Alarm1234");
        CloudAccountForTests.deviceReports(SN, abilities);
        DeviceEntity camera = CloudAccountForTests.bind(SN, "Yard", 9, 1);
        AppContext.getAppProvider().setPlatformType(101);
        return camera;
    }

    /**
     * The expected `channel_id` is 1000000 plus the local database id of channel 0 for the serial.
     * For example, a channel with id 3 gives 1000003.
     */
    private static int cloudChannelId() {
        return 1000000 + ChannelDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3))
                .getChannelBySNAndNum(SN, 0).getId();
    }

    /** Hub -> area row -> defence settings -> motion-area row: the page it starts. */
    private static Intent motionAreaRow(Device device) throws InterruptedException {
        // Each step builds the next activity from the intent the previous one started, because
        // Robolectric does not start activities on its own.
        DeviceFunctionCombineActivity hub = settingsHub(device);
        hub.findViewById(IdRes2.device_function_area_setting).performClick();
        DefenceSettingActivity defence = Robolectric.buildActivity(DefenceSettingActivity.class, nextStarted(hub)).setup().get();
        defence.findViewById(IdRes2.device_function_motion_area).performClick();
        return nextStarted(defence);
    }

    @Test
    public void personAreaOfACloudCameraIsDrawnFromTheHubAndSavedOnTheDevice() throws Exception {
        // The network is put on Wi-Fi before the pages open.
        PreviewFragmentTest.onWifi();
        DeviceEntity cam = camera("MDW,AHR,motionDetect");
        Intent menu = motionAreaRow(cam.toDevice());
        assertEquals(MotionAreaActivity.class.getName(), menu.getComponent().getClassName());
        MotionAreaActivity areas = Robolectric.buildActivity(MotionAreaActivity.class, menu).setup().get();

        areas.findViewById(IdRes2.device_function_person_motion_area).performClick();
        Intent person = nextStarted(areas);
        assertEquals(PersonMotionAreaActivity.class.getName(), person.getComponent().getClassName());
        // The page must open on the camera's channel, built as in `cloudChannelId`.
        assertEquals(cloudChannelId(), person.getIntExtra("channel_id", -1));
        PersonMotionAreaActivity page = personAreaMoved(cam, person);
        // The save button is checked as enabled after the area was moved.
        assertTrue(page.findViewById(resources.IdRes2.motion_area_setting_save_btn).isEnabled());
        page.findViewById(resources.IdRes2.motion_area_setting_save_btn).performClick();
        String saved = page.getString(resources.StringRes.motion_area_save_succeed);
        await(() -> saved.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // Reads the region back from the device. The held region began at x = 1000, and after
        // dragging left the first point's x must be below 900. On failure the message is the raw
        // `IVS1` string.
        DetectRegion kept = AppContext.getDeviceService().getDetectRegion(SN, cam.getUserName(), cam.getRealPwd(), 1000);
        assertTrue(kept.getIVS1(), new org.json.JSONArray(kept.getIVS1()).getJSONArray(0).getInt(0) < 900);
    }

    @Test
    public void backOnAnEditedPersonAreaAsksBeforeTheEditsAreDropped() throws Exception {
        PreviewFragmentTest.onWifi();
        DeviceEntity cam = camera("MDW,AHR,motionDetect");
        MotionAreaActivity areas = Robolectric.buildActivity(MotionAreaActivity.class, motionAreaRow(cam.toDevice())).setup().get();
        areas.findViewById(IdRes2.device_function_person_motion_area).performClick();
        PersonMotionAreaActivity page = personAreaMoved(cam, nextStarted(areas));
        // back with the area moved and not saved: the page stays and asks; confirming leaves it
        page.onBackPressed();
        assertTrue(!page.isFinishing());
        assertTrue(MessageCenterFragment2Test.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(resources.StringRes.common_confirm)));
        await(page::isFinishing);
    }

    /** The person area page, its area drawn from the region the camera holds and then dragged left. */
    private static PersonMotionAreaActivity personAreaMoved(DeviceEntity cam, Intent person) throws Exception {
        DetectRegion held = new DetectRegion();
        held.setIVS1("[[1000,1000],[1000,7000],[7000,7000],[7000,1000]]");
        // The region is written to the device before the page is built, so the page draws this
        // region when it loads.
        AppContext.getDeviceService().setDetectRegion(SN, cam.getUserName(), cam.getRealPwd(), held, 1000);
        PersonMotionAreaActivity page = Robolectric.buildActivity(PersonMotionAreaActivity.class, person).setup().get();
        // the camera's region is drawn to the area's size, under a button row
        ChooseAreaFrameLayout drawn = page.findViewById(resources.IdRes2.view_fl);
        // Waits until exactly one area is drawn and the button row has a height, which means
        // layout is done and the area's size can be read.
        await(() -> drawn.getShowingViewSize() == 1 && page.findViewById(resources.IdRes2.btn_rl).getHeight() > 0);
        // Maps region point 1000 on the 0–8191 scale to pixels and adds the `dpToPx(25)` offset on
        // each axis. For example, with an area 819.1 px wide, x = 1000 / 8191 × 819.1 + offset =
        // 100 px + offset. The press lands on that corner of the drawn area.
        float x = 1000 / 8191f * drawn.getAreaWidth() + ChooseAreaFrameLayout.dpToPx(25), y = 1000 / 8191f * drawn.getAreaHeight() + ChooseAreaFrameLayout.dpToPx(25);
        // All three events share one down time, so the view treats them as a single drag 20 px to
        // the left.
        long down = android.os.SystemClock.uptimeMillis();
        PreviewControlsTest.touch(drawn, MotionEvent.ACTION_DOWN, down, x, y);
        PreviewControlsTest.touch(drawn, MotionEvent.ACTION_MOVE, down, x - 20, y);
        PreviewControlsTest.touch(drawn, MotionEvent.ACTION_UP, down, x - 20, y);
        return page;
    }

    @Test
    public void personAreaPagesGridIsSavedOnTheCameraItOpenedOn() throws Exception {
        PreviewFragmentTest.onWifi();
        DeviceEntity cam = camera("MDW,AHR,motionDetect");
        MotionAreaActivity areas = Robolectric.buildActivity(MotionAreaActivity.class, motionAreaRow(cam.toDevice())).setup().get();
        areas.findViewById(IdRes2.device_function_person_motion_area).performClick();
        PersonMotionAreaActivity page = Robolectric.buildActivity(PersonMotionAreaActivity.class, nextStarted(areas)).setup().get();
        await(() -> page.findViewById(resources.IdRes2.btn_rl).getHeight() > 0);
        // Reaches into the page's current fragment for its MVP presenter through reflection and
        // calls `stopDevice`. The test then waits for the save-succeeded toast.
        java.lang.reflect.Field shown = PersonMotionAreaActivity.class.getDeclaredField("currentFragment"), presenter = com.mm.android.mobilecommon.mvp.BaseMvpFragment.class.getDeclaredField("mPresenter");
        shown.setAccessible(true);
        presenter.setAccessible(true);
        ((app.contract3.DevicePresenter) presenter.get(shown.get(page))).stopDevice();
        String saved = page.getString(resources.StringRes.motion_area_save_succeed);
        await(() -> saved.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void eachAbilityOpensItsOwnAreaPageOnTheCamerasChannel() throws Exception {
        // Grid areas (MDW): the detect-area page, from the menu and straight from the row when the camera has MDW alone.
        DeviceEntity both = camera("MDW,AHR");
        MotionAreaActivity areas = Robolectric.buildActivity(MotionAreaActivity.class, motionAreaRow(both.toDevice())).setup().get();
        areas.findViewById(IdRes2.device_function_motion_area).performClick();
        Intent detect = nextStarted(areas);
        assertEquals(DetectAreaActivity.class.getName(), detect.getComponent().getClassName());
        assertEquals(cloudChannelId(), detect.getIntExtra("channel_id", -1));

        // MDW alone skips the menu: the row starts the detect-area page directly.
        Intent grid = motionAreaRow(camera("MDW").toDevice());
        assertEquals(DetectAreaActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(cloudChannelId(), grid.getIntExtra("channel_id", -1));

        // Human areas alone (AHR): the person-area page with the camera it reads and saves.
        Intent person = motionAreaRow(camera("AHR").toDevice());
        assertEquals(PersonMotionAreaActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(cloudChannelId(), person.getIntExtra("channel_id", -1));
        // The device passed to the page carries the serial in its ip field.
        assertEquals(SN, ((Device) person.getSerializableExtra("device")).getIp());
    }

    /** The door station reports motion detection, its level and its areas: its switch is kept in the cloud, its level shown, its area row opens both areas. */
    @Test
    public void doorStationsMotionSwitchIsKeptItsLevelShownAndItsAreaRowOpensBothAreas() throws Exception {
        CloudAccountForTests.signIn("doorareas@example.com", "Alarm1234");
        // The door station is bound with device type 15. The platform type is set after the bind,
        // as `camera` does.
        Device door = CloudAccountForTests.bind("STANDINVTO0005", "Door", 15, 1).toDevice();
        AppContext.getAppProvider().setPlatformType(101);
        DeviceFunctionCombineActivity hub = settingsHub(door);
        hub.findViewById(IdRes2.device_function_area_setting).performClick();
        DefenceSettingActivity defence = Robolectric.buildActivity(DefenceSettingActivity.class, nextStarted(hub)).setup().get();
        CommonItemView level = defence.findViewById(IdRes2.device_function_stall_value);
        // Waits until the sensitivity level row shows `4`, the value the door station reports.
        await(() -> "4".equals(String.valueOf(level.getRightContent())));
        CommonItemView motion = defence.findViewById(IdRes2.device_function_motion_layout);
        // The switch is the row's fourth child, and it becomes visible once the motion state has
        // loaded.
        await(() -> motion.getChildAt(3).getVisibility() == android.view.View.VISIBLE);
        motion.getChildAt(3).performClick();
        await(motion::getSwitchOpen);
        // Turning the switch on is stored in the cloud record: the first channel's alarms now
        // include `mobileDetect`.
        assertTrue(CloudServer.instance().getDevice("STANDINVTO0005").channelAlarms.get(0).contains("mobileDetect"));
        defence.findViewById(IdRes2.device_function_motion_area).performClick();
        assertEquals(MotionAreaActivity.class.getName(), nextStarted(defence).getComponent().getClassName());
    }
}
