/*
 * Tests of the messages tab and its alarm page against the in-process CloudServer, plus static
 * helpers shared with the other message tests: await, signInWithCamera, afterEach and clickText.
 * Most tests sign in with a bound camera, seed alarms in the cloud, and host
 * MessageCenterFragment2 in a bare AppCompatActivity. They then find the MessageAlarmFragment
 * inside it and wait for its ListView to show one row per channel with alarms. Taps, long presses,
 * filters and the all-read button are driven, and both the rows and the cloud's stored alarms are
 * checked. Pausing and restarting the host, or the real main screen, checks that rows go once
 * their alarms or their device are deleted elsewhere.
 */
package com.mm.android.messagemodulephone.p_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.google.android.material.tabs.TabLayout;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.phone.main.CCTVMainActivity;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import resourceids.IdRes2;
import resourceids.StringResources;
import sdk.AppContext;

/** The messages tab: its alarm and mailbox pages, and the latest alarm of each channel of the account. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterFragment2Test {
    /**
     * The one CloudServer the app talks to in these tests; tests seed and query it directly.
     */
    private final CloudServer cloud = CloudServer.instance();
    /**
     * Random suffixes keep each test's account and serial apart from those of other tests in the
     * shared server.
     */
    private final String user = "u" + UUID.randomUUID().toString().substring(0, 8);
    private final String sn = "SN" + UUID.randomUUID().toString().substring(0, 8);
    private AppCompatActivity host;
    /**
     * Kept so that tests can pause, stop and restart the host around screens opened from it.
     */
    private ActivityController<AppCompatActivity> hostScreen;

    /**
     * Waits for done through ScreensForTests.await, then checks done once more with what as the
     * failure message. A timeout's own AssertionError is swallowed so the failure names what was
     * awaited. A condition that turns true just after the timeout still passes.
     */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        try {
            app.sdk.ScreensForTests.await(done); // about 20 s, for a loaded machine
        } catch (AssertionError timedOut) {
            // told below, with what was awaited
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Signs in on the app's sign-in page, with one two-channel camera bound in the cloud that the app lists. */
    public static void signInWithCamera(String user, String sn) throws Exception {
        CloudAccountForTests.signIn(user, "Passw0rd!");
        // The assertion stops a test at once if the sign-in did not take effect.
        CloudAccountForTests.bind(sn, "Gate", 1, 2);
        assertTrue(AppContext.getUserProvider().isLoggedIn());
    }

    private MessageCenterFragment2<?> open() {
        // setup() takes the host through create, start and resume before the fragment is added.
        hostScreen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = hostScreen.get();
        MessageCenterFragment2<?> centre = new MessageCenterFragment2<>();
        // commitNow adds the fragment synchronously, and idling the main looper then runs the work
        // its views post, such as the pager creating its pages.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return centre;
    }

    private MessageAlarmFragment<?> alarmPage() {
        MessageAlarmFragment<?> page = alarmPage(host.getSupportFragmentManager());
        // A missing page fails here with a message, instead of as a NullPointerException later.
        if (page == null) throw new AssertionError("no alarm page");
        return page;
    }

    /**
     * Depth-first search through the fragments and their child managers, returning the first
     * MessageAlarmFragment found, or null. Child managers are searched only for added fragments,
     * since getChildFragmentManager throws for a fragment that is not attached.
     */
    private static MessageAlarmFragment<?> alarmPage(androidx.fragment.app.FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            if (f instanceof MessageAlarmFragment) return (MessageAlarmFragment<?>) f;
            MessageAlarmFragment<?> inner = f.isAdded() ? alarmPage(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @org.junit.After
    public void tearDown() throws Exception {
        afterEach();
    }

    /**
     * The sandbox keeps static state between tests, where a device starts a new process: the
     * signed-in account is signed out.
     */
    public static void afterEach() throws Exception {
        AppContext.getUserProvider().logout(null);
        // Cleared after logout, so the next test's pages start with no cached rows.
        AppContext.getMessageProvider().clearMessages(); // as the main screen does on the sign-out event
    }

    @Test
    public void theCentreShowsAlarmAndMailboxPages() throws Exception {
        signInWithCamera(user, sn);
        MessageCenterFragment2<?> centre = open();
        TabLayout tabs = centre.getView().findViewById(IdRes2.tabLayout);
        // Two tabs: alarms first and mailbox second, titled from the app's strings.
        assertEquals(2, tabs.getTabCount());
        assertEquals(host.getString(StringResources.push_message_detail_title), tabs.getTabAt(0).getText().toString());
        assertEquals(host.getString(StringResources.message_mailbox), tabs.getTabAt(1).getText().toString());
        // Selecting the second tab moves the pager to page 1, which shows the tabs drive the
        // pager.
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) centre.getView().findViewById(IdRes2.viewPager)).getCurrentItem());
    }

    @Test
    public void theAlarmPageShowsEachChannelsLatestAlarmAndMarksThemAllRead() throws Exception {
        signInWithCamera(user, sn);
        // the newer alarm reaches the cloud first
        cloud.addMessage(user, "alarm", sn, 0, "motion", 1735732900000L, "t", "newer");
        // The newer alarm is 100,000 ms later (1735732900000 minus 1735732800000). Because it was
        // added first, it would lose to the older one if insertion order decided the row.
        cloud.addMessage(user, "alarm", sn, 0, "motion", 1735732800000L, "t", "older");
        // Channel 1's alarm gives the camera a second row, so the page must show 2 rows.
        cloud.addMessage(user, "alarm", sn, 1, "motion", 1735732800000L, "t", "channel 1");
        CloudAccountForTests.listed(sn); // the app opened again: after its device list it loads the latest alarms
        open();
        MessageAlarmFragment<?> page = alarmPage();
        ListView rows = page.getView().findViewById(IdRes2.refresh_layout);
        // No onRefresh call here: the rows must come from the load that follows the device list.
        // rowOf returning 0 means the camera's first row is at the top.
        await("two channel rows, no pull needed", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2 && rowOf(rows, sn) == 0);
        // getDesc returns the last text given to addMessage, so "newer" identifies the later
        // alarm.
        assertEquals("the channel's latest alarm is its newest", "newer", ((UniChannelLatestMessageInfo) rows.getAdapter().getItem(0)).getDesc());
        assertEquals("camera filter, no pull needed", View.VISIBLE, page.getView().findViewById(IdRes2.message_camera_rb).getVisibility());

        // The tap starts the channel's AlarmMessageActivity, with the device serial as an extra.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AlarmMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sn, next.getStringExtra(com.mm.android.messagemodule.ui.activity.AlarmMessageFragment.KEY_DEVICE_ID));
        // Idling lets the list redraw before its first child's unread marker is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the opened channel's row no longer counts unread alarms", View.GONE,
                rows.getChildAt(0).findViewById(com.mm.android.direct.EasyViewerPro.R.id.message_item_unread).getVisibility());

        Thread.sleep(800); // taps closer together count as one
        // The all-read button brings up a confirmation dialog, and clickText finds its confirm
        // button by text.
        page.getView().findViewById(IdRes2.all_read_tv).performClick();
        assertTrue("confirm", clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(StringResources.mobile_common_confirm)));
        await("all read in the cloud", () -> cloud.unreadCount(user, "alarm") == 0);

        afterEach(); // Me -> Sign out; then another account signs in: none of the camera's rows (a tap would find no device)
        // The same suffix behind "v" gives a distinct account that has no camera bound.
        CloudAccountForTests.signIn("v" + user.substring(1), "Passw0rd!");
        // The same list view is reused; the wait checks that the new account's load drops the
        // camera's rows.
        await("another account lists none of the camera's rows", () -> rowOf(rows, sn) < 0);
    }

    @Test
    public void deletingAllAlarmsOfTheLastChannelWithAlarmsTakesItsRowOffTheTab() throws Exception {
        signInWithCamera(user, sn);
        // One hour back keeps the alarm within the period the channel screen lists.
        cloud.addMessage(user, "alarm", sn, 0, "motion", System.currentTimeMillis() - 3_600_000L, "t", "gate");
        open();
        MessageAlarmFragment<?> page = alarmPage();
        ListView rows = page.getView().findViewById(IdRes2.refresh_layout);
        // onRefresh(null) asks the page to reload from the cloud before the wait for the row.
        page.onRefresh(null);
        await("the gate's row", () -> rowOf(rows, sn) == 0);
        Thread.sleep(800); // taps closer together count as one
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Robolectric only records started activities, so the channel screen is then built by hand
        // from this intent.
        Intent next = shadowOf(host).getNextStartedActivity();

        // the channel's alarms -> Delete -> OK; back on the tab
        hostScreen.pause().stop();
        AlarmMessageActivity alarms = Robolectric.buildActivity(AlarmMessageActivity.class, next).setup().get();
        androidx.recyclerview.widget.RecyclerView list = alarms.findViewById(IdRes2.refresh_layout);
        await("its alarm", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // ScreensForTests.withText finds the delete control by its string; the dialog's positive
        // button then confirms.
        app.sdk.ScreensForTests.withText(alarms.getWindow().getDecorView(), alarms.getString(com.mm.android.direct.EasyViewerPro.R.string.dev_msg_delete)).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await("deleted in the cloud", () -> cloud.queryMessages(user, "alarm", sn, 0, 0, 0, 0).isEmpty());
        alarms.finish();
        // The row's removal is awaited only after the host is back in the foreground.
        hostScreen.restart().resume();
        await("the row of the deleted alarm is gone", () -> rowOf(rows, sn) < 0);
    }

    /**
     * Depth-first search of view for the first TextView, buttons included, whose text equals text
     * exactly. The match is clicked and the main looper idled so the click's handlers run. Returns
     * false when no view matches.
     */
    public static boolean clickText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (clickText(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void signedOutTheAlarmPageOffersSignIn() throws Exception {
        open();
        MessageAlarmFragment<?> page = alarmPage();
        // The message carries the sign-in state and the local device count, to explain a failure.
        assertEquals("signed in " + AppContext.getUserProvider().isLoggedIn() + ", local devices "
                + app.message.badge.MessageBadgeManager.getInstance().getLocalDevices().size(),
                View.VISIBLE, page.getView().findViewById(IdRes2.no_login_ll).getVisibility());
        // While the sign-in panel shows, the content panel is hidden.
        assertEquals(View.GONE, page.getView().findViewById(IdRes2.content_ll).getVisibility());
        Thread.sleep(800); // a tap within 800 ms of the last one counts as a double tap
        page.getView().findViewById(IdRes2.login_now_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is checked by the end of its class name.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("login screen", next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("UserLoginActivity"));
    }

    /**
     * Returns the index of the first row whose UniChannelLatestMessageInfo has the given device
     * id, or -1. With several channels, the first row of that device is returned.
     */
    private static int rowOf(ListView rows, String sn) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof UniChannelLatestMessageInfo && sn.equals(((UniChannelLatestMessageInfo) row).getDeviceId())) return i;
        }
        return -1;
    }

    @Test
    public void theDoorStationFilterShowsOnlyDoorStationChannels() throws Exception {
        signInWithCamera(user, sn);
        String door = "SN" + UUID.randomUUID().toString().substring(0, 8);
        // A second device, of cloud type 5 with one channel, gets its own alarm of another type
        // below.
        CloudAccountForTests.bind(door, "Front door", 5, 1);
        cloud.addMessage(user, "alarm", sn, 0, "motion", 1735732800000L, "t", "camera");
        cloud.addMessage(user, "alarm", door, 0, "CallNoAnswered", 1735732800000L, "t", "door");
        open();
        MessageAlarmFragment<?> page = alarmPage();
        ListView rows = page.getView().findViewById(IdRes2.refresh_layout);
        page.onRefresh(null);
        // One alarm on each device gives two rows.
        await("both channels", () -> rows.getAdapter().getCount() == 2 && rowOf(rows, sn) >= 0 && rowOf(rows, door) >= 0);
        RadioButton doorTab = page.getView().findViewById(IdRes2.message_door_rb);
        // With the door device bound, its filter shows while the access filter stays hidden.
        assertEquals(View.VISIBLE, doorTab.getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(IdRes2.message_access_rb).getVisibility());

        // Clicking the door filter narrows the rows to that device alone.
        doorTab.performClick();
        await("the door station alone", () -> rows.getAdapter().getCount() == 1 && rowOf(rows, door) == 0);
    }

    @Test
    public void longPressDeletesAChannelsAlarmsButNotThoseOfADeviceSharedWithTheUser() throws Exception {
        signInWithCamera(user, sn);
        String owner = "o" + UUID.randomUUID().toString().substring(0, 8);
        String shop = "SN" + UUID.randomUUID().toString().substring(0, 8);
        // A second account owns the shop device and shares it with the test's user; listed(shop)
        // puts it in the user's device list.
        cloud.register(owner, "pw", owner + "@x.y", null);
        cloud.bindDevice(owner, shop, "Shop", "admin", "admin123", 1, 1);
        cloud.shareDevice(owner, shop, user);
        CloudAccountForTests.listed(shop);
        cloud.addMessage(user, "alarm", sn, 0, "motion", 1735732800000L, "t", "own");
        cloud.addMessage(user, "alarm", shop, 0, "motion", 1735732800000L, "t", "shared");
        open();
        MessageAlarmFragment<?> page = alarmPage();
        ListView rows = page.getView().findViewById(IdRes2.refresh_layout);
        page.onRefresh(null);
        await("both channels", () -> rows.getAdapter().getCount() == 2 && rowOf(rows, sn) >= 0 && rowOf(rows, shop) >= 0);

        int shared = rowOf(rows, shop);
        // Counting the shown dialogs before the long press reveals whether the press opened one.
        int dialogs = ShadowDialog.getShownDialogs().size();
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(shared, null, rows), shared, 0);
        // A long press on the shared device's row opens no dialog.
        assertEquals("no delete offered for a shared device", dialogs, ShadowDialog.getShownDialogs().size());

        int own = rowOf(rows, sn);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(own, null, rows), own, 0);
        // On the user's own camera row, the long press asks for confirmation, and confirming
        // deletes that channel's alarms.
        assertTrue("confirm", clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(StringResources.mobile_common_confirm)));
        await("the row is gone", () -> rows.getAdapter().getCount() == 1 && rowOf(rows, shop) == 0);
        // In the cloud only the own camera's alarms are gone, while the shared device's alarm
        // remains.
        assertTrue(cloud.queryMessages(user, "alarm", sn, 0, 0, 0, 0).isEmpty());
        assertEquals(1, cloud.queryMessages(user, "alarm", shop, 0, 0, 0, 0).size());
    }

    @Test
    public void aDeviceDeletedInItsSettingsLeavesTheAlarmPageWhenTheMainScreenIsBack() throws Exception {
        signInWithCamera(user, sn);
        cloud.addMessage(user, "alarm", sn, 0, "motion", 1735732800000L, "t", "gate");
        // The real main screen is started with Position -1 and an empty bundle under
        // AppConstant.BUNDLE_KEY.
        ActivityController<CCTVMainActivity> main = Robolectric.buildActivity(CCTVMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CCTVMainActivity.class).putExtra("Position", -1)
                        .putExtra(AppConstant.BUNDLE_KEY, new Bundle())).setup();
        try {
            // Idling for one second runs the tasks the main screen posts with a delay during
            // startup.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Tapping the message menu shows the messages tab inside the main screen.
            main.get().findViewById(com.mm.android.direct.EasyViewerPro.R.id.menu_message).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The alarm page is searched from the main screen's fragment manager, including its
            // child managers.
            MessageAlarmFragment<?> page = alarmPage(main.get().getSupportFragmentManager());
            ListView rows = page.getView().findViewById(IdRes2.refresh_layout);
            page.onRefresh(null);
            await("the gate's row", () -> rowOf(rows, sn) >= 0);
            android.widget.ImageView dot = main.get().findViewById(com.mm.android.direct.EasyViewerPro.R.id.menu_message_red);
            int unread = com.mm.android.mobilecommon.R.drawable.common_softkey_message_unread_selector;
            // The dot is compared by the resource its drawable was created from; the unread
            // selector marks unread alarms.
            await("the tab's unread dot", () -> shadowOf(dot.getDrawable()).getCreatedFromResId() == unread);
            Thread.sleep(800); // taps closer together count as one
            page.getView().findViewById(IdRes2.all_read_tv).performClick();
            assertTrue("confirm", clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.get().getString(StringResources.mobile_common_confirm)));
            await("'All read' clears the tab's dot", () -> shadowOf(dot.getDrawable()).getCreatedFromResId() != unread);

            // Home -> the camera's settings -> Delete -> confirm; the main screen comes back
            main.pause().stop();
            // The camera's stored record is read from the signed-in user's device table, to open
            // its settings.
            Device camera = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(sn).toDevice();
            // settingsHub opens the device settings screen for the camera.
            DeviceFunctionCombineActivity hub = app.sdk.ScreensForTests.settingsHub(camera);
            hub.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_function_delete).performClick();
            assertTrue("confirm", clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    hub.getString(com.mm.android.direct.EasyViewerPro.R.string.common_confirm)));
            // The settings screen finishes once the deletion is done.
            await("deleted", hub::isFinishing);
            // Bringing the main screen back is the step after which its rows must lose the deleted
            // camera.
            main.restart().resume();
            await("its row is gone (a tap would find no device)", () -> rowOf(rows, sn) < 0);
        } finally {
            // The finally block destroys the main screen even when an assertion above fails.
            main.pause().stop().destroy();
        }
    }
}
