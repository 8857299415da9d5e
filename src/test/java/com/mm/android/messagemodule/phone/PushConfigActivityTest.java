/*
 * Tests the push settings pages the push provider supplies: local camera, local recorder, access
 * controller and cloud camera. Devices are added with local. subscriptionOn reads this phone's
 * subscriptions from the device through its login handle, and switches collects Switch widgets in
 * layout order. Saving subscribes only after AppMessagingService has received a push token, so
 * each test delivers one before the save it expects to succeed. Shared state is cleaned after each
 * test by the message center test's afterEach.
 */
package com.mm.android.messagemodule.phone;

import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import app.push.AppMessagingService;
import app.push.DeviceRpc;
import app.sdk.CloudAccountForTests;
import app.sdk.StandInDevicesForTests;
import com.company.NetSDK.INetSDK;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.widget.CommonTitle;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import resourceids.IdRes2;
import sdk.AppContext;

/** The push settings screens the device settings open through the push provider, each subscribing this phone on the device. */
@RunWith(RobolectricTestRunner.class)
public class PushConfigActivityTest {
    /**
     * The message center test's afterEach runs after every test here, so each test starts from the
     * state that helper leaves.
     */
    @org.junit.After
    public void tearDown() throws Exception {
        com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.afterEach();
    }

    /**
     * The helper returns the Device that add gives back, with the given name, type and channel
     * count.
     */
    private static Device local(String name, int type, int channels) {
        return StandInDevicesForTests.add(new Device(), name, type, channels);
    }

    /** The event codes this phone is subscribed to on the device, with their channels. */
    private static String subscriptionOn(Device device) {
        // The device's existing login handle is reused, so the device must already be logged in.
        long handle = LoginModule.instance().getLoginHandle(device).handle;
        // The reply buffer is 16 KiB and the call waits up to 3000 ms.
        byte[] reply = new byte[16 * 1024];
        INetSDK.TransmitInfoForWeb(handle, "{\"method\":\"mobilePusher.getNotification\",\"params\":{}}"
                .getBytes(StandardCharsets.UTF_8), reply, 3000);
        // The reply is zero-padded, so counting bytes up to the first zero decodes only the reply
        // text. If no zero is found, the whole buffer is used.
        int n = 0;
        while (n < reply.length && reply[n] != 0) n++;
        JsonObject params = JsonParser.parseString(new String(reply, 0, n, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("params");
        // String.valueOf gives the Subscribes element as compact JSON text, or "null" when the
        // reply has no such member.
        return String.valueOf(params.get("Subscribes"));
    }

    /**
     * Children are visited in index order, so list positions follow the layout. Index 0 is the
     * motion switch and index 1 the smart-motion switch, as the reopened page's check shows.
     */
    private static List<Switch> switches(View view, List<Switch> out) {
        if (view instanceof Switch) out.add((Switch) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) switches(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void aCameraSubscribesPushWithSmartMotionDetectionOnceThePhoneHasAPushToken() throws Exception {
        // The camera is type 0 with one channel.
        Device camera = local("Yard", 0, 1);
        // the settings hub's subscribe row, as the user taps it
        Activity hub = app.sdk.ScreensForTests.settingsHub(DeviceManager.instance().getDeviceByID(camera.getId()));
        View row = hub.findViewById(res.IdRes2.device_function_subscribe);
        // isShown is true only if the row and all its ancestors are visible.
        assertTrue(row.isShown());
        row.performClick();
        Intent intent = app.sdk.ScreensForTests.nextStarted(hub);
        assertEquals(PushConfigActivity.class.getName(), intent.getComponent().getClassName());
        // The hub passes the four alarm inputs the device reports, as the assertion's message
        // says.
        assertEquals("the alarm inputs the device answers", 4, intent.getIntExtra("alarmInCount", 0));
        @SuppressWarnings("unchecked")
        PushConfigActivity<?> screen = (PushConfigActivity<?>) Robolectric.buildActivity(AppContext.getAlarmPushProvider().getLocalAlarmActivity(), intent).setup().get();
        List<Switch> toggles = switches(screen.getWindow().getDecorView(), new ArrayList<>());
        toggles.get(0).setChecked(true);
        toggles.get(1).setChecked(true);

        // This save runs before any token exists, so it must leave the page open and the device
        // not marked as alarmed.
        screen.onCommonTitleClick(CommonTitle.ID_RIGHT); // no push token yet: nothing is subscribed
        // The half-second sleep gives any background save a chance to finish, so the negative
        // checks that follow are not just too early.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertFalse(DeviceManager.instance().getDeviceByID(camera.getId()).isAlarm());

        // The token is handed to the app the way the messaging service's callback would deliver
        // it.
        Robolectric.buildService(AppMessagingService.class).create().get().onNewToken("token-1");
        screen.onCommonTitleClick(CommonTitle.ID_RIGHT);
        await("saved", screen::isFinishing);
        // A successful save finishes the page with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(DeviceManager.instance().getDeviceByID(camera.getId()).isAlarm());
        String subscribed = subscriptionOn(camera);
        // Motion, local alarm and human smart-motion codes must all be in the device's
        // subscription list.
        assertTrue(subscribed, subscribed.contains("VideoMotion") && subscribed.contains("AlarmLocal") && subscribed.contains("SmartMotionHuman"));
        // Saving with smart motion on also enables the SmartMotionDetect config on the device.
        assertEquals(Boolean.TRUE, DeviceRpc.isEnabled(DeviceRpc.getConfig(LoginModule.instance().getLoginHandle(camera).handle, "SmartMotionDetect")));

        // reopened, the page shows smart motion on, as saved
        PushConfigActivity<?> again = (PushConfigActivity<?>) Robolectric.buildActivity(AppContext.getAlarmPushProvider().getLocalAlarmActivity(), intent).setup().get();
        // The reopened page reads smart motion back from the saved state and shows it on.
        assertTrue("smart motion shows on", switches(again.getWindow().getDecorView(), new ArrayList<>()).get(1).isChecked());
    }

    /** A recorder's hub opens the page for the whole device (no channel): motion is subscribed on every channel. */
    @Test
    public void aRecorderFromItsHubSubscribesMotionOnAllItsChannels() throws Exception {
        // Four channels are expected back as Channels [0,1,2,3].
        Device recorder = local("Shop", 0, 4);
        Activity hub = app.sdk.ScreensForTests.settingsHub(DeviceManager.instance().getDeviceByID(recorder.getId()));
        hub.findViewById(res.IdRes2.device_function_subscribe).performClick();
        Intent intent = app.sdk.ScreensForTests.nextStarted(hub);
        PushConfigActivity<?> screen = (PushConfigActivity<?>) Robolectric.buildActivity(AppContext.getAlarmPushProvider().getLocalAlarmActivity(), intent).setup().get();
        // Only the first switch, motion, is turned on.
        switches(screen.getWindow().getDecorView(), new ArrayList<>()).get(0).setChecked(true);
        // The token is delivered before the first save, so that save subscribes at once.
        Robolectric.buildService(AppMessagingService.class).create().get().onNewToken("token-2");
        screen.onCommonTitleClick(CommonTitle.ID_RIGHT);
        await("saved", screen::isFinishing);
        String subscribed = subscriptionOn(recorder);
        // The expected text is matched exactly, so it depends on the compact JSON form with no
        // spaces.
        assertTrue(subscribed, subscribed.contains("\"Code\":\"VideoMotion\",\"Channels\":[0,1,2,3]"));
    }

    @Test
    public void anAccessControllersCheckedDoorIsSubscribedWhenLeaving() throws Exception {
        // Two channels give the two rows asserted below.
        Device access = local("Lobby", 4, 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppContext.getAlarmPushProvider().getAccessAlarmActivity())
                .putExtra("deviceId", access.getId());
        @SuppressWarnings("unchecked")
        Activity screen = (Activity) Robolectric.buildActivity(AppContext.getAlarmPushProvider().getAccessAlarmActivity(), intent).setup().get();
        ListView doors = screen.findViewById(IdRes2.alarm_type_list);
        assertEquals(2, doors.getAdapter().getCount());
        ((CheckBox) doors.getAdapter().getView(1, null, doors).findViewById(R.id.message_item_check)).setChecked(true);

        // This page has no save button: leaving through the title's back image subscribes the
        // checked doors and closes the page.
        screen.findViewById(IdRes2.title_left_image).performClick();
        await("subscribed and closed", screen::isFinishing);
        String subscribed = subscriptionOn(access);
        // Only row 1 was checked, so only channel 1 is subscribed.
        assertTrue(subscribed, subscribed.contains("\"Code\":\"AccessControl\",\"Channels\":[1]"));
    }

    @Test
    public void aCloudCamerasSmartMotionDetectionIsOfferedOnlyWhileMotionDetectionIsOn() throws Exception {
        // A random user name keeps each run's account separate from earlier ones.
        CloudAccountForTests.signIn("u" + UUID.randomUUID().toString().substring(0, 8), "pw");
        DeviceEntity camera = CloudAccountForTests.bind("STANDINNVR0001", "Gate", 1, 4);
        // The cloud login handle, made with the user's token, is what the DeviceRpc reads and
        // checks use.
        long handle = LoginModule.instance().getLoginCloudHandle(camera, AppContext.getUserProvider().getToken()).handle;
        // channelNum 0 selects the first channel. The fourth-channel page later changes only this
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppContext.getAlarmPushProvider().getCloudAlarmActivity())
                .putExtra("isDirectVTO", false).putExtra("name", "Gate").putExtra("deviceId", camera.getId() + 1000000)
                .putExtra("alarmInCount", 4).putExtra("channelNum", 0);
        @SuppressWarnings("unchecked")
        Activity screen = (Activity) Robolectric.buildActivity(AppContext.getAlarmPushProvider().getCloudAlarmActivity(), intent).setup().get();
        View motion = screen.findViewById(IdRes2.push_enable_config_motion_img);
        View smdRow = screen.findViewById(IdRes2.push_enable_config_smd_layout);
        View smdSwitch = screen.findViewById(IdRes2.push_enable_config_smd_img);
        // The motion switch becomes visible only once the page has read the state from the device.
        await("motion read", () -> motion.getVisibility() == View.VISIBLE);
        assertFalse(motion.isSelected());

        motion.performClick();
        // Turning motion on makes the smart-motion switch appear.
        await("motion on, smart motion offered", () -> motion.isSelected() && smdSwitch.getVisibility() == View.VISIBLE);
        // The smart-motion state shown must match what the device holds, read here before
        // toggling.
        boolean held = DeviceRpc.isEnabled(DeviceRpc.getConfig(handle, "SmartMotionDetect"));
        assertEquals("the state the recorder holds", held, smdSwitch.isSelected());
        smdSwitch.performClick();
        // The click writes the flipped value to the device, and the assertion below reads it back.
        await("smart motion switched", () -> smdSwitch.isSelected() != held);
        assertEquals(!held, DeviceRpc.isEnabled(DeviceRpc.getConfig(handle, "SmartMotionDetect")));

        motion.performClick();
        // Turning motion off hides the whole smart-motion row, so it is offered only while motion
        // is on.
        await("motion off hides smart motion", () -> !motion.isSelected() && smdRow.getVisibility() == View.GONE);

        // the 4th channel's settings switch its own motion detection, not the first channel's
        Activity fourth = (Activity) Robolectric.buildActivity(AppContext.getAlarmPushProvider().getCloudAlarmActivity(), new Intent(intent).putExtra("channelNum", 3)).setup().get();
        // The fourth channel's page is built from a copy of the intent with channelNum 3 and
        // otherwise the same extras.
        View its = fourth.findViewById(IdRes2.push_enable_config_motion_img);
        await("4th channel's motion read", () -> its.getVisibility() == View.VISIBLE);
        its.performClick();
        await("4th channel's motion on", its::isSelected);
        // Reopening the first channel's page reads its motion state fresh, to confirm the fourth
        // channel's change did not reach it.
        Activity first = (Activity) Robolectric.buildActivity(AppContext.getAlarmPushProvider().getCloudAlarmActivity(), intent).setup().get();
        View firsts = first.findViewById(IdRes2.push_enable_config_motion_img);
        await("1st channel's motion read", () -> firsts.getVisibility() == View.VISIBLE);
        assertFalse("1st channel's motion stays off", firsts.isSelected());
    }
}
