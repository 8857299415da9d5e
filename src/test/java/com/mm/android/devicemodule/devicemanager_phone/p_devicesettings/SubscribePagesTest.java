/*
 * Tests the alarm-subscription flow, from the settings hub's subscribe row through
 * SubscribeActivity to the group list, channel picker and face-group pages, and checks what the
 * cloud stores and what the pages show when reopened. camera() binds once per run, then resets
 * platform, channel count, saved subscriptions and face picks on the server record and sets
 * platform type 101, so each test starts with nothing saved. Pages are reached as in the app: a
 * tap records a started intent, next() builds that activity from it, and returnTo hands a child's
 * result back to its parent. row, rowAt, tick and ticked read rows straight from adapters; cloud()
 * and subscribed() read the saved subscription, and alarm() raises a device alarm and counts the
 * notifications shown.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static app.sdk.ScreensForTests.await;
import static app.sdk.ScreensForTests.nextStarted;
import static app.sdk.ScreensForTests.settingsHub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.cloud.server.PushGateway;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe.Subscribe2LevelActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe.SubscribeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe.SubscribeSpinnerActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.SubscribeFullBean;
import com.mm.android.mobilecommon.entity.db.Device;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe.SubscribeFaceSelectActivity;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import res.IdRes2;
import sdk.AppContext;

/**
 * Alarm message subscription pages of an account camera on the DCloud platform (101): the hub's subscribe row opens
 * SubscribeActivity, which leads to the group list, the channel picker and the face groups; what is saved is kept
 * by the cloud and shown when the pages are opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribePagesTest {
    /**
     * One serial for the bound camera, SDK logins, cloud queries and raised alarms in every test
     * here.
     */
    private static final String SN = "STANDINNVR0001";

    /** The account's camera (the recorder stand-in answers for it), bound once per run, on platform 2 of the cloud. */
    private static Device camera(int channels) throws Exception {
        // Platform 2 is the default; only the platform test passes another value.
        return camera(channels, 2);
    }

    private static Device camera(int channels, int devPlatform) throws Exception {
        // Binds only when the server has no record, using the channel count of the first caller;
        // later calls set channelCount directly on the record instead.
        if (CloudServer.instance().getDevice(SN) == null) {
            CloudAccountForTests.signIn("subscribe@example.com", "Subscribe1234");
            CloudAccountForTests.bind(SN, "Gate", 0, channels);
        }
        CloudServer.Device d = CloudServer.instance().getDevice(SN);
        d.devPlatform = devPlatform;
        d.channelCount = channels;
        // Each test saves its subscription afresh.
        d.subscriptions.clear();
        d.facePicks.clear();
        Device camera = CloudAccountForTests.listed(SN).toDevice();
        // A country served by the DCloud platform, as the country screen sets it.
        AppContext.getAppProvider().setPlatformType(101);
        return camera;
    }

    /** The hub's subscribe row, tapped as the user does; the subscription page it opens. */
    private static SubscribeActivity<?> subscribePage(Device device) throws Exception {
        return subscribePage(settingsHub(device));
    }

    /** The hub of one channel, opened as the preview's channel settings open it. */
    private static DeviceFunctionCombineActivity channelHub(Device device, int channel) {
        // is_from_play_page and channelNum make the hub act for a single channel rather than the
        // whole device.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", device).putExtra("channelNum", channel).putExtra("is_from_play_page", true);
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
    }

    static SubscribeActivity<?> subscribePage(DeviceFunctionCombineActivity hub) throws Exception {
        // Checks that the row's label is shown and not empty before tapping, so a hidden subscribe
        // row fails here rather than later as a missing started activity.
        View row = hub.findViewById(IdRes2.device_function_subscribe);
        // The row's word is inside the row, so tapping the word taps the row.
        TextView word = row.findViewById(IdRes2.device_function_subscribe_text);
        assertTrue(word.isShown() && word.length() > 0);
        row.performClick();
        // The hub's wait dialog shows before the device answers, as on a phone.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = nextStarted(hub);
        assertEquals(SubscribeActivity.class.getName(), open.getComponent().getClassName());
        // The recorded intent is replayed into a real SubscribeActivity, carrying whatever extras
        // the hub put on it.
        return Robolectric.buildActivity(SubscribeActivity.class, open).setup().get();
    }

    /** Starts the page that from started (its next started activity). */
    static <A extends Activity> A next(Activity from, Class<A> page) throws Exception {
        Intent open = nextStarted(from);
        assertEquals(page.getName(), open.getComponent().getClassName());
        // Fails if the next started activity is not the expected class, and otherwise builds it
        // through setup.
        return Robolectric.buildActivity(page, open).setup().get();
    }

    /** The row of the list that shows the name (an alarm type shows the name its type id has), as the list builds it. */
    static View row(Activity page, int listId, String name) {
        // Builds each row in turn and matches its name text exactly; the matching index goes into
        // the view's tag for open() to read. Throws AssertionError when no row has the name.
        ListView list = page.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            View r = rowAt(page, listId, i);
            if (name.contentEquals(((TextView) r.findViewById(R.id.subscribe_item_name)).getText())) {
                r.setTag(i);
                return r;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static View rowAt(Activity page, int listId, int i) {
        ListView list = page.findViewById(listId);
        // Idles first, so adapter changes the page posted are applied before the row is built.
        shadowOf(Looper.getMainLooper()).idle();
        // No convertView is passed, so every call builds a new view from the adapter's current
        // state; a row fetched before a change must be fetched again to show it.
        return list.getAdapter().getView(i, null, list);
    }

    static boolean ticked(View row) {
        // A row counts as ticked when its check view is selected; tick clicks that same view, so
        // each tick toggles it.
        return row.findViewById(R.id.subscribe_item_check).isSelected();
    }

    private static void tick(View row) {
        row.findViewById(R.id.subscribe_item_check).performClick();
    }

    /** Taps the row itself (not its tick). */
    static void open(Activity page, int listId, String name) {
        ListView list = page.findViewById(listId);
        View r = row(page, listId, name);
        // Fires the list's item click with position and id both set to the row's index, as tapping
        // the row itself does, which opens a sub-page rather than toggling the tick.
        list.performItemClick(r, (Integer) r.getTag(), (Integer) r.getTag());
    }

    /** The page that child was started from gets child's result, as the system hands it back. */
    private static void returnTo(Activity page, Activity child) {
        // The child must have finished; its result code and data are delivered to the parent's
        // onActivityResult, matched by the child's own start intent.
        assertTrue(child.isFinishing());
        shadowOf(page).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void rpc(String json) {
        long login = INetSDK.LoginEx2(SN, 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        // Unlike the other settings test's rpc, this one discards the reply and logs out
        // afterwards.
        assertTrue(INetSDK.TransmitInfoForWeb(login, json.getBytes(StandardCharsets.UTF_8), new byte[4096], 1000));
        INetSDK.Logout(login);
    }

    private static SubscribeFullBean cloud(String channel) throws Exception {
        String userId = String.valueOf(AppContext.getUserProvider().getUserInfo().getUserId());
        // Reads the cloud's record for the signed-in user's id; "-1" is used for the whole device
        // and a channel number string for one channel's hub.
        return AppContext.getDeviceService().getSubscribeFullBean(userId, SN, channel, "", 1000);
    }

    private static List<Integer> subscribed(SubscribeFullBean bean, int alarmId) {
        // Returns the channel numbers stored for the alarm id, or an empty list when the id has no
        // entry, so an absent type and one with no channels read the same.
        for (SubscribeBean b : bean.getEvents()) {
            if (b.getAlarmId() == alarmId) {
                return b.getNums();
            }
        }
        return java.util.Collections.emptyList();
    }

    private static void save(Activity page) throws Exception {
        // The tests treat the page finishing as the save being complete, and only then read the
        // cloud.
        page.findViewById(IdRes2.sub_save_btn).performClick();
        await(page::isFinishing);
    }

    @Test
    public void pushAndAlarmTypesSwitchedOnThePageAreKeptAndShownOnReopen() throws Exception {
        Device device = camera(1);
        SubscribeActivity<?> page = subscribePage(device);
        // Saving the untouched defaults turns push on for the whole device.
        save(page);
        assertEquals("on", cloud("-1").getDeviceMessageSwitch());

        // The first save subscribes every type; a type unticked afterwards stays unticked.
        SubscribeActivity<?> again = subscribePage(device);
        assertTrue(again.findViewById(IdRes2.push_config_enable_img).isSelected());
        View motion = row(again, IdRes2.alarm_type_list, "Video motion");
        assertTrue(ticked(motion));
        // Toggles Video motion off, while Storage is reread and toggled off next.
        tick(motion);
        // A group's row reads back as it was saved, ticked at first, then unticked, then ticked again.
        View storage = row(again, IdRes2.alarm_type_list, "Storage");
        assertTrue(ticked(storage));
        tick(storage);
        save(again);
        // Alarm id 0 now has no channels; in the channel-picker test the same id holds the Video
        // motion picks.
        assertTrue(subscribed(cloud("-1"), 0).isEmpty());

        SubscribeActivity<?> third = subscribePage(device);
        assertFalse(ticked(row(third, IdRes2.alarm_type_list, "Video motion")));
        // Cross region was never touched and stays ticked, so unticking one type leaves the others
        // alone.
        assertTrue(ticked(row(third, IdRes2.alarm_type_list, "Cross region")));
        storage = row(third, IdRes2.alarm_type_list, "Storage");
        assertFalse(ticked(storage));
        tick(storage);
        // A second row ticked with push on leaves the first ticked.
        tick(row(third, IdRes2.alarm_type_list, "Video motion"));
        save(third);

        SubscribeActivity<?> fourth = subscribePage(device);
        assertTrue(ticked(row(fourth, IdRes2.alarm_type_list, "Storage")));
        open(fourth, IdRes2.alarm_type_list, "Storage");
        // Opening the Storage group after it was ticked again shows its member Disk full ticked as
        // well.
        assertTrue(ticked(row(next(fourth, Subscribe2LevelActivity.class), IdRes2.alarm_type_list, "Disk full")));
    }

    @Test
    public void everyMemberOfTheOtherAlarmGroupReadsBackTickedAfterTheFirstSave() throws Exception {
        Device device = camera(1);
        SubscribeActivity<?> page = subscribePage(device);
        save(page);

        SubscribeActivity<?> again = subscribePage(device);
        open(again, IdRes2.alarm_type_list, "Other alarm");
        Subscribe2LevelActivity<?> group = next(again, Subscribe2LevelActivity.class);
        ListView rows = group.findViewById(IdRes2.alarm_type_list);
        // The Other alarm group must list 17 members, and every one of them must read back ticked
        // after the first save.
        assertEquals(17, rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            assertTrue(String.valueOf(i), ticked(rowAt(group, IdRes2.alarm_type_list, i)));
        }
    }

    @Test
    public void channelsPickedForAnAlarmTypeAreKeptAndShownOnReopen() throws Exception {
        Device device = camera(4);
        SubscribeActivity<?> page = subscribePage(device);
        open(page, IdRes2.alarm_type_list, "Video motion");
        SubscribeSpinnerActivity<?> spinner = next(page, SubscribeSpinnerActivity.class);
        assertEquals(4, ((ListView) spinner.findViewById(IdRes2.spinner_list)).getCount());
        // First use: every channel is subscribed.
        View third = rowAt(spinner, IdRes2.spinner_list, 2);
        assertTrue(ticked(third));
        tick(third);
        // The title's left image closes the picker, and its result reaches the subscription page
        // before that page is saved.
        spinner.findViewById(IdRes2.title_left_image).performClick();
        returnTo(page, spinner);
        save(page);
        assertEquals(List.of(0, 1, 3), subscribed(cloud("-1"), 0));

        SubscribeActivity<?> again = subscribePage(device);
        open(again, IdRes2.alarm_type_list, "Video motion");
        SubscribeSpinnerActivity<?> reopened = next(again, SubscribeSpinnerActivity.class);
        assertFalse(ticked(rowAt(reopened, IdRes2.spinner_list, 2)));
        assertTrue(ticked(rowAt(reopened, IdRes2.spinner_list, 3)));
    }

    @Test
    public void aDeviceAlarmUntickedInItsGroupIsKeptAndShownOnReopen() throws Exception {
        Device device = camera(1);
        SubscribeActivity<?> page = subscribePage(device);
        open(page, IdRes2.alarm_type_list, "Storage");
        Subscribe2LevelActivity<?> group = next(page, Subscribe2LevelActivity.class);
        View r15 = row(group, IdRes2.alarm_type_list, "Disk full");
        // First use: every type is subscribed, the device alarms for the whole device.
        assertTrue(ticked(r15));
        tick(r15);
        // Saving from the group page must also finish the SubscribeActivity beneath it, which the
        // next line checks.
        save(group);
        assertTrue(page.isFinishing());
        // Alarm id 14 keeps -1 for the whole device while id 15 is now empty.
        assertEquals(List.of(-1), subscribed(cloud("-1"), 14));
        assertTrue(subscribed(cloud("-1"), 15).isEmpty());

        SubscribeActivity<?> again = subscribePage(device);
        open(again, IdRes2.alarm_type_list, "Storage");
        Subscribe2LevelActivity<?> reopened = next(again, Subscribe2LevelActivity.class);
        assertTrue(ticked(row(reopened, IdRes2.alarm_type_list, "No disk")));
        assertFalse(ticked(row(reopened, IdRes2.alarm_type_list, "Disk full")));
    }

    @Test
    public void faceGroupsPickedForAChannelStayChosenAndItsSubscriptionIsKept() throws Exception {
        Device device = camera(4);
        // Two face groups on different channels; opened from channel 1's hub, only the channel 1
        // group should be listed.
        rpc("{method:'configManager.setConfig',id:1,params:{name:'FaceRecognitionGroups',table:["
                + "{Channel:1,GroupID:'7',GroupName:'Family'},{Channel:0,GroupID:'8',GroupName:'Staff'}]}}");
        SubscribeActivity<?> page = subscribePage(channelHub(device, 1));
        open(page, IdRes2.alarm_type_list, "Face event");
        SubscribeFaceSelectActivity<?> faces = next(page, SubscribeFaceSelectActivity.class);
        ListView groups = faces.findViewById(IdRes2.spinner_list);
        // The face groups load after the page starts; idling applies them before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, groups.getCount());
        View family = row(faces, IdRes2.spinner_list, "Family");
        assertFalse(ticked(family));
        tick(family);
        faces.findViewById(IdRes2.title_left_image).performClick();
        returnTo(page, faces);

        // Reopened before any save, the face page must still show Family ticked, so the pick is
        // kept by the subscription page between visits.
        open(page, IdRes2.alarm_type_list, "Face event");
        SubscribeFaceSelectActivity<?> again = next(page, SubscribeFaceSelectActivity.class);
        assertTrue(ticked(row(again, IdRes2.spinner_list, "Family")));
        again.findViewById(IdRes2.title_left_image).performClick();
        save(page);
        assertEquals("on", cloud("1").getChannelMessageSwitch());
    }

    @Test
    public void theFaceRowOfAnXvrsChannelListsItsFaceLibrarysGroupsOfThatChannelAndTheSavedPick() throws Exception {
        camera(1); // signed in, on the DCloud platform
        // A second device bound with zero channels; no face groups are seeded here, so the two
        // listed come from what the device already reports.
        Device xvr = CloudAccountForTests.bind("STANDINXVR0027", "Yard", 0, 0).toDevice();
        SubscribeActivity<?> page = subscribePage(channelHub(xvr, 0));
        open(page, IdRes2.alarm_type_list, "Face event");
        SubscribeFaceSelectActivity<?> faces = next(page, SubscribeFaceSelectActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) faces.findViewById(IdRes2.spinner_list)).getCount());
        // row() throws when the name is absent, so this line only checks that Visitors is listed.
        row(faces, IdRes2.spinner_list, "Visitors");
        tick(row(faces, IdRes2.spinner_list, "Family"));
        faces.findViewById(IdRes2.title_left_image).performClick();
        returnTo(page, faces);
        save(page);

        // Reopened, the pick shows, and a save with no new pick keeps it.
        for (int i = 0; i < 2; i++) {
            page = subscribePage(channelHub(xvr, 0));
            open(page, IdRes2.alarm_type_list, "Face event");
            faces = next(page, SubscribeFaceSelectActivity.class);
            assertTrue(ticked(row(faces, IdRes2.spinner_list, "Family")));
            assertFalse(ticked(row(faces, IdRes2.spinner_list, "Visitors")));
            save(page);
        }
    }

    @Test
    public void alarmInputTypesListTheDevicesAlarmInputsAndAreRefusedWithoutAny() throws Exception {
        Device device = camera(1);
        // the recorder's own config: an entry for each of the 4 alarm inputs it reports
        SubscribeActivity<?> page = subscribePage(device);
        open(page, IdRes2.alarm_type_list, "Other alarm");
        Subscribe2LevelActivity<?> group = next(page, Subscribe2LevelActivity.class);
        open(group, IdRes2.alarm_type_list, "Local alarm");
        assertEquals(4, ((ListView) next(group, SubscribeSpinnerActivity.class).findViewById(IdRes2.spinner_list)).getCount());

        // An empty Alarm table means no inputs: Local alarm must answer with the no-alarm-input
        // toast and start no page.
        rpc("{method:'configManager.setConfig',id:1,params:{name:'Alarm',table:[]}}");
        page = subscribePage(device);
        open(page, IdRes2.alarm_type_list, "Other alarm");
        group = next(page, Subscribe2LevelActivity.class);
        open(group, IdRes2.alarm_type_list, "Local alarm");
        assertEquals(group.getString(R.string.no_alarm_input), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(group).getNextStartedActivity());

        // The two inputs are still listed by the app's remote alarm label plus a two-digit number,
        // so the row is found by that label, not by the names stored on the device.
        rpc("{method:'configManager.setConfig',id:2,params:{name:'Alarm',table:[{Name:'Door'},{Name:'Window'}]}}");
        page = subscribePage(device);
        open(page, IdRes2.alarm_type_list, "Other alarm");
        group = next(page, Subscribe2LevelActivity.class);
        open(group, IdRes2.alarm_type_list, "Local alarm");
        SubscribeSpinnerActivity<?> inputs = next(group, SubscribeSpinnerActivity.class);
        String second = inputs.getString(R.string.remote_alarm_in) + " 02";
        assertEquals(2, ((ListView) inputs.findViewById(IdRes2.spinner_list)).getCount());
        tick(row(inputs, IdRes2.spinner_list, second));
        inputs.findViewById(IdRes2.title_left_image).performClick();
        save(group);
        // Saved from the group page, alarm id 25 must hold inputs 0 and 1.
        assertEquals(List.of(0, 1), subscribed(cloud("-1"), 25));
    }

    @Test
    public void aCameraOfAnotherCloudPlatformIsLoggedInFirstAndPlatform100OpensTheCloudAlarmPage() throws Exception {
        // Even on cloud platform 1 the page opens and shows the device name kept by the server.
        SubscribeActivity<?> page = subscribePage(camera(1, 1));
        assertEquals("Gate", ((TextView) page.findViewById(IdRes2.push_config_device_name_real)).getText().toString());

        Device device = camera(1);
        // Set after camera(), so it is not reset to 101; the subscribe row then starts the page
        // the alarm push provider names, carrying the device id as an int extra.
        AppContext.getAppProvider().setPlatformType(100);
        DeviceFunctionCombineActivity hub = settingsHub(device);
        hub.findViewById(IdRes2.device_function_subscribe).performClick();
        Intent open = nextStarted(hub);
        assertEquals(AppContext.getAlarmPushProvider().getCloudAlarmActivity().getName(), open.getComponent().getClassName());
        assertEquals(device.getId(), open.getIntExtra("deviceId", 0));
    }

    @Test
    public void aChannelsRowsShowWhatSaveStoresAsSoonAsPushIsSwitchedOn() throws Exception {
        Device device = camera(4);
        // Channel 2 is first saved with push switched off, so the reopened page starts with push
        // off.
        SubscribeActivity<?> off = subscribePage(channelHub(device, 2));
        off.findViewById(IdRes2.push_config_enable_img).performClick();
        save(off);
        SubscribeActivity<?> page = subscribePage(channelHub(device, 2));
        View push = page.findViewById(IdRes2.push_config_enable_img);
        assertFalse(push.isSelected());
        push.performClick();
        // Switching push on ticks the rows at once, before any save.
        assertTrue(ticked(row(page, IdRes2.alarm_type_list, "Video motion")));
        save(page);
        // The channel page stores only its own channel, 2, for alarm id 0.
        assertEquals(List.of(2), subscribed(cloud("2"), 0));
    }

    @Test
    public void aChannelsSubscriptionCannotChangeTheDeviceAlarms() throws Exception {
        // From a channel's hub, Storage leads to no group page; the idle lets any start run before
        // checking.
        SubscribeActivity<?> page = subscribePage(channelHub(camera(4), 1));
        open(page, IdRes2.alarm_type_list, "Storage");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aDeviceAlarmIsPushedOnlyWhereTheSavedSubscriptionLetsItThrough() throws Exception {
        Device device = camera(2);
        SubscribeActivity<?> page = subscribePage(device);
        save(page);
        // Video motion unticked: its alarm is kept, not pushed; ticked again: pushed, on each channel.
        page = subscribePage(device);
        tick(row(page, IdRes2.alarm_type_list, "Video motion"));
        save(page);
        assertEquals(0, alarm(0, "VideoMotion"));
        page = subscribePage(device);
        tick(row(page, IdRes2.alarm_type_list, "Video motion"));
        save(page);
        assertEquals(1, alarm(0, "VideoMotion"));
        assertEquals(2, alarm(1, "VideoMotion"));
        // Push switched off: nothing is pushed.
        page = subscribePage(device);
        page.findViewById(IdRes2.push_config_enable_img).performClick();
        save(page);
        // Still 2: with push off, the new alarm adds no notification.
        assertEquals(2, alarm(0, "VideoMotion"));
    }

    @Test
    public void aDeviceAlarmOnAChannelFollowsTheDevicesSubscription() throws Exception {
        Device device = camera(2);
        // Channel 1 is saved with defaults first, so it has its own record before the device page
        // changes.
        save(subscribePage(channelHub(device, 1)));
        SubscribeActivity<?> page = subscribePage(device);
        // Toggles Storage off on the device's page, which covers its members such as No disk.
        tick(row(page, IdRes2.alarm_type_list, "Storage"));
        save(page);
        // No disk, unticked on the device's page, is not pushed from channel 1 either (its page keeps device alarms as -1).
        assertEquals(0, alarm(1, "StorageNotExist"));
    }

    @Test
    public void withNothingSavedPushReadsOnWithTypesTickedAndAChannelReadsTheDevicesSubscription() throws Exception {
        Device device = camera(4);
        SubscribeActivity<?> page = subscribePage(device);
        assertTrue(page.findViewById(IdRes2.push_config_enable_img).isSelected());
        View motion = row(page, IdRes2.alarm_type_list, "Video motion");
        assertTrue(ticked(motion));
        tick(motion);
        save(page);
        // Channel 1 has nothing of its own: it reads the device's subscription, which the cloud follows for it.
        SubscribeActivity<?> channel = subscribePage(channelHub(device, 1));
        // With nothing saved for channel 1, it shows push on and the device's ticks, including
        // Video motion unticked.
        assertTrue(channel.findViewById(IdRes2.push_config_enable_img).isSelected());
        assertFalse(ticked(row(channel, IdRes2.alarm_type_list, "Video motion")));
        assertTrue(ticked(row(channel, IdRes2.alarm_type_list, "Cross region")));
    }

    /** The recorder raises an alarm of the type on the channel; the notifications the phone then shows. */
    static int alarm(int channel, String type) throws Exception {
        // deviceAlarm must return a positive result, with the type also passed as its text; idling
        // lets the push reach the notification manager, and the count is every notification posted
        // in the test so far.
        assertTrue(PushGateway.deviceAlarm(RuntimeEnvironment.getApplication(), SN, channel, type, System.currentTimeMillis(), type) > 0);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(notes).getAllNotifications().size();
    }
}
