/*
 * Drives the real main screen under Robolectric and checks what its home tab does: device tiles
 * appear after a refresh, a tap on a tile, menu item, "+" entry or search hit starts the expected
 * screen with the expected extras, and an ended session raises the relogin dialog. Each test seeds
 * an account or devices first and then calls home(), which builds the activity and finds the
 * HomeFragment, so seeding must come before home(). The helpers withText, tile and clickable walk
 * the view tree, and nextScreen drains started intents from the activity held in main, which
 * close() tears down after each test.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.AppConstant;
import util.CountryUtil;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.cloud.buss.commonmodule.CloudBussiness;
import com.mm.android.devicemodule.devicemanager_phone.p_home.dialog.ReloginAccountDialog;
import com.mm.android.phone.main.CCTVMainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home tab of the main screen: device tiles after a pull, taps by device type, "+", search and relogin. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Set by home(); nextScreen reads the intents this activity started, and close() ends its
     * lifecycle after the test.
     */
    private ActivityController<CCTVMainActivity> main;

    @After
    public void close() {
        // Pauses, stops and destroys in lifecycle order so one test's activity is gone before the
        // next test builds its own; skipped while main is still null.
        if (main != null) main.pause().stop().destroy();
    }

    /** Starts the main screen as navigateToMain does and returns its home tab. */
    private HomeFragment home() {
        // Done first because setup() below runs the whole create, start and resume sequence, so
        // anything the launch reads must already be in place.
        CountryUtil.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCTVMainActivity.class)
                .putExtra("Position", -1).putExtra(AppConstant.BUNDLE_KEY, new Bundle());
        main = Robolectric.buildActivity(CCTVMainActivity.class, intent).setup();
        // Runs one second of posted main-looper work so the fragments are attached and the start's
        // first tasks have run before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only fragments attached directly to the activity's support manager are searched; a
        // HomeFragment nested deeper would not be found and the AssertionError follows.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        throw new AssertionError("no home tab");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // All waits in this class go through the one shared helper, so they share its waiting
        // rule.
        app.sdk.ScreensForTests.await(done);
    }

    private static View withText(View v, String text) {
        // Depth-first search for the first shown TextView whose text equals text exactly;
        // contentEquals compares against the CharSequence so styled text still matches, and
        // isShown skips views that are hidden or inside a hidden parent.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The tile of the listed device that shows name, scrolled into view; null when none. */
    private static View tile(HomeFragment home, String name) {
        // The result is the matching TextView, not the tile root, which is why callers such as
        // clickable climb from it.
        androidx.recyclerview.widget.RecyclerView list = home.getView().findViewById(R.id.rv_devices_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and idling first makes the layout bind that position, and only then can
            // findViewHolderForAdapterPosition return a holder for a row that started off screen.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A position that still has no holder after the idle is skipped rather than failing
            // the search.
            View text = holder == null ? null : withText(holder.itemView, name);
            if (text != null) return text;
        }
        return null;
    }

    /** Taps the device tile that shows name; returns the next screen the app starts. */
    private Intent tapTile(HomeFragment home, String name) {
        // clickable climbs from the matched text to the tile and picks the child that actually
        // handles taps, so the click reaches the tile's listener.
        View tile = clickable(tile(home, name), name);
        tile.performClick();
        // Half a second of looper time lets the click's posted work run and start the next
        // activity before the intents are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return nextScreen();
    }

    /** The part of the tile a user taps: its first child with a click listener. */
    private static View clickable(View v, String name) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        // The loop above stopped at the tile's root, the direct child of the RecyclerView; the
        // first direct child with a click listener is returned, or null when none has one.
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            if (((ViewGroup) v).getChildAt(i).hasOnClickListeners()) return ((ViewGroup) v).getChildAt(i);
        }
        return null;
    }

    /** The next screen started (by the main screen or the app), past the permission requests. */
    private Intent nextScreen() {
        // Drains the activity's queue first, then the application's, skipping intents whose
        // component is null or whose class name contains "permission"; each getNextStartedActivity
        // call removes that intent, so a skipped one cannot be read again, and null comes back
        // once both queues are empty.
        Intent next;
        while ((next = shadowOf(main.get()).getNextStartedActivity()) != null
                || (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && !next.getComponent().getClassName().contains("permission")) return next;
        }
        return null;
    }

    /**
     * Inserts a four-channel IP device through DeviceManager with "Channel " and "Out " as the two
     * name strings and returns the same object; it must run before home() or a refresh for its
     * tile to be listed.
     */
    private static Device local(String name, String ip) {
        Device d = new Device();
        d.setDeviceName(name);
        d.setIp(ip);
        d.setPort("37777");
        d.setUserName("admin");
        d.setPassWord("admin123");
        d.setChannelCount(4);
        DeviceManager.instance().insertCloudDevice(d, "Channel ", "Out ");
        return d;
    }

    private static String screen(Intent started) {
        // The greedy pattern drops everything up to the last dot, so
        // com.mm.android.phone.main.CCTVMainActivity becomes CCTVMainActivity.
        return started.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void aPullShowsCloudAndLocalTilesAndATapOpensByDeviceType() throws Exception {
        // Six devices are bound to the signed-in account and one local recorder is added, all
        // before home(), so a single refresh lists both cloud and local tiles.
        CloudAccountForTests.signIn("tiles@example.com", "Tiles123");
        CloudAccountForTests.bind("CLOUDCAM001", "Yard camera", 0, 1);
        CloudAccountForTests.bind("CLOUDDOOR01", "Front door", 5, 1);
        CloudAccountForTests.bind("CLOUDACS001", "Office door", 17, 1);
        CloudAccountForTests.bind("CLOUDVTH001", "Indoor", 19, 1);
        CloudAccountForTests.bind("STANDINARC0003", "Hub", 11, 1);
        CloudAccountForTests.bindAs("STANDINNVR0001", "Gate", 20, 4);
        local("Recorder", "127.0.0.1");
        HomeFragment home = home();
        // The refresh listener is called directly rather than pulled; tiles only exist after this
        // load, so the wait polls until one cloud and one local tile are listed.
        home.onRefresh((SmartRefreshLayout) home.getView().findViewById(R.id.srl));
        await(() -> tile(home, "Yard camera") != null && tile(home, "Recorder") != null);

        Intent yard = tapTile(home, "Yard camera");
        assertEquals("ContainActivity", screen(yard));
        Bundle live = yard.getBundleExtra("index_params");
        assertEquals("CLOUDCAM001", live.getString("deviceSN"));
        // The play type travels as the enum's ordinal, so the comparison uses ordinal() rather
        // than the constant.
        assertEquals(AppDefine.PlayType.preview.ordinal(), live.getInt("play_type"));
        assertTrue(live.getBoolean("play_with_single_window"));
        assertEquals(AppDefine.PlayType.door.ordinal(), tapTile(home, "Front door").getBundleExtra("index_params").getInt("play_type"));
        Bundle recorder = tapTile(home, "Recorder").getBundleExtra("index_params");
        // The four-channel recorder opens with one id per channel in gIds, four here, and without
        // single-window mode, unlike the cloud camera above.
        assertEquals(4, recorder.getIntegerArrayList("gIds").size());
        assertTrue(!recorder.getBoolean("play_with_single_window"));

        Intent office = tapTile(home, "Office door");
        // The value 14 matches the one the eighth menu item starts in
        // eachMenuItemShowsTheLabelOfThePageItOpens.
        assertEquals(14, office.getIntExtra("index_type", -1));
        // the access page opens the device it is handed under "gIds" (a cloud device's id)
        assertTrue(office.getBundleExtra("index_params").getInt("gIds", -1) >= 1000000);
        // the first tile's "more" offers no "Device top" (it is on top already); a later tile's does
        assertEquals(View.GONE, topItem(home, 0).getVisibility());
        assertEquals(View.VISIBLE, topItem(home, 1).getVisibility());
        // "Device top" on a cloud tile lasts: the Home model the next start builds holds the pin
        View top = topItem(home, 1);
        Thread.sleep(800); // a tap within 800 ms of the last one (a list answer counts as one) is taken as a double tap
        // topItem already dismissed the pop-up but returned the item's view, and the click goes to
        // that view.
        top.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new app.device.task.HomeModel().getTopDevices().stream().anyMatch(Device::isFromCloud));
        assertEquals("VTHHomeActivity", screen(tapTile(home, "Indoor")));
        assertEquals("AlarmBoxArcHomeActivity2", screen(tapTile(home, "Hub")));
        // the pull asked the hub of its state, accessories included: its tile lists them and a tap opens one
        // (waited for where the hub's tile stands, unscrolled: each scroll rebinds the tile, which reloads its parts)
        androidx.recyclerview.widget.RecyclerView list = home.getView().findViewById(R.id.rv_devices_list);
        View hub = tile(home, "Hub");
        while (hub.getParent() != list) hub = (View) hub.getParent();
        // The position comes from the tile's root, the direct child of the list, reached by
        // climbing from the "Hub" text.
        int at = list.getChildAdapterPosition(hub);
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the found view back out.
        View[] part = new View[1];
        // The holder is looked up afresh on every poll because a rebind can replace the view at
        // that position.
        await(() -> list.findViewHolderForAdapterPosition(at) != null
                && (part[0] = withText(list.findViewHolderForAdapterPosition(at).itemView, "Door")) != null);
        View door = part[0];
        while (!(door.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) door = (View) door.getParent();
        // The loop above climbed from the "Door" text to the accessory row, the direct child of
        // the tile's inner list, and that row takes the click.
        door.performClick();
        assertEquals("ArcPartActivity", screen(nextScreen()));
        assertEquals("ASCHomeActivity", screen(tapTile(home, "Gate")));
    }

    @Test
    public void anXvrsGatewayPartsShowOnItsTileAndACameraOneListsItsCoaxialSensors() throws Exception {
        local("XVR", "127.0.0.27"); // the stand-in XVR: coaxial alarm cameras on channels 1 and 2, a 433 MHz gateway
        HomeFragment home = home();
        home.onRefresh((SmartRefreshLayout) home.getView().findViewById(R.id.srl));
        // This tile appears only once the refresh has read the recorder's parts, so it marks the
        // point where the part strip can be inspected.
        await(() -> tile(home, "Gateway usb01") != null);
        // the tile's part strip: the USB gateway, then the cameras of channels 1 and 2; the second camera is scrolled to and tapped
        // (the tile is found again until the scrolled strip holds the row: a list answer rebinds the tile)
        View[] found = new View[1];
        // Each poll finds the tile again, scrolls its inner strip to position 2, the third row,
        // and idles; because of the && short-circuit, found[0] is set only when the strip holds
        // exactly three rows and that row has a holder.
        await(() -> {
            View tile = tile(home, "XVR");
            while (!(tile.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) tile = (View) tile.getParent();
            androidx.recyclerview.widget.RecyclerView strip = tile.findViewById(R.id.item_rv_device_fittings);
            strip.scrollToPosition(2);
            shadowOf(Looper.getMainLooper()).idle();
            androidx.recyclerview.widget.RecyclerView.ViewHolder row = strip.findViewHolderForAdapterPosition(2);
            return strip.getAdapter().getItemCount() == 3 && row != null && (found[0] = row.itemView) != null;
        });
        View part = found[0];
        assertTrue(withText(part, "Gateway camera: 02") != null);
        // The tap goes to the row's item_channel_img_root view, not to the row root.
        part.findViewById(R.id.item_channel_img_root).performClick();
        Intent open = nextScreen();
        assertEquals("GatewayPartActivity", screen(open));
        // Robolectric records started intents without starting them, so the intent is replayed
        // into a freshly built GatewayPartActivity.
        android.app.Activity page = Robolectric.buildActivity(com.mm.android.devicemodule.devicemanager_phone.p_devicesettings
                .GatewayPartActivity.class, open).setup().get();
        android.widget.ListView sensors = page.findViewById(R.id.gateway_part_list);
        await(() -> sensors.getCount() == 1);
        // The first row is built through the adapter's getView with no recycled view, and its
        // text1 label is compared exactly, two spaces included.
        assertEquals("Garage  CXA0000003", ((TextView) sensors.getAdapter().getView(0, null, sensors).findViewById(android.R.id.text1)).getText().toString());
    }

    /** The "Device top" item of the "more" pop-up of the tile at position. */
    private static View topItem(HomeFragment home, int position) {
        androidx.recyclerview.widget.RecyclerView list = home.getView().findViewById(R.id.rv_devices_list);
        // Scroll and idle first, or the holder for an off-screen position is null and the lookup
        // below throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_iv_device_more).performClick();
        // The newest pop-up recorded for the application is the one the click on the "more" icon
        // just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View top = popup.getContentView().findViewById(R.id.device_manager_device_top);
        // Dismissed so the next call finds its own pop-up; the returned item view is still usable
        // for visibility checks and clicks.
        popup.dismiss();
        return top;
    }

    /** The menu item that shows label, scrolled into view; null when none. */
    private static View menuItem(HomeFragment home, String label) {
        // Same scan as tile(), but over the menu list, and it returns the whole row rather than
        // the text view.
        androidx.recyclerview.widget.RecyclerView menu = home.getView().findViewById(R.id.rv_menus);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = menu.findViewHolderForAdapterPosition(i);
            if (holder != null && withText(holder.itemView, label) != null) return holder.itemView;
        }
        return null;
    }

    @Test
    public void eachMenuItemShowsTheLabelOfThePageItOpens() throws Exception {
        HomeFragment home = home();
        // Labels are read from the same string array the menu shows, so the lookup follows any
        // change of text; indexes 2 and 7 pick its third and eighth entries.
        String[] labels = home.getResources().getStringArray(R.array.index_menu_items);
        menuItem(home, labels[2]).performClick();
        // The intent is read right after each click, so the second assertion sees only what the
        // second item started.
        assertEquals(3, nextScreen().getIntExtra("index_type", -1));
        menuItem(home, labels[7]).performClick();
        assertEquals(14, nextScreen().getIntExtra("index_type", -1));
    }

    @Test
    public void plusOpensTheAddTypesAndAnAddTypeStartsAddingADevice() throws Exception {
        HomeFragment home = home();
        CommonTitle title = home.getView().findViewById(R.id.title);
        // mIconRight and addTypePopup are private and reached by reflection; renaming either field
        // makes this test fail with NoSuchFieldException.
        java.lang.reflect.Field right = CommonTitle.class.getDeclaredField("mIconRight");
        right.setAccessible(true);
        ((View) right.get(title)).performClick();
        java.lang.reflect.Field popupField = HomeFragment.class.getDeclaredField("addTypePopup");
        popupField.setAccessible(true);
        PopupWindow popup = (PopupWindow) popupField.get(home);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.device_manager_add_device_type_ip).performClick();
        Intent add = nextScreen();
        assertEquals("AddDeviceActivity", screen(add));
        assertEquals(101, add.getIntExtra("addWay", -1));
    }

    @Test
    public void searchHeaderSearchesTheListedDevicesAndATapPlaysTheHit() throws Exception {
        sdk.AppContext.getUserProvider().logout(null); // signed out (an earlier test may sign in): the history holds the phone's devices
        Device door = local("Front door", "127.0.0.1");
        // channel names are searched too, but not those of an alarm box (type 2)
        com.mm.android.mobilecommon.mm.db.ChannelManager.instance().updateChannelName("Garage door", door.getId(), 1);
        // The box's channel "Door cam" must not be found, while the station's channel "Back door"
        // is found and is opened further below.
        Device box = app.sdk.StandInDevicesForTests.insert(new Device(), "Office", 2, 2);
        com.mm.android.mobilecommon.mm.db.ChannelManager.instance().updateChannelName("Door cam", box.getId(), 0);
        Device station = app.sdk.StandInDevicesForTests.insert(new Device(), "Porch", 1, 1);
        com.mm.android.mobilecommon.mm.db.ChannelManager.instance().updateChannelName("Back door", station.getId(), 0);
        HomeFragment home = home();
        home.onRefresh((SmartRefreshLayout) home.getView().findViewById(R.id.srl));
        await(() -> tile(home, "Front door") != null);
        Thread.sleep(800); // past the fast double-click guard of the home tab's clicks
        home.getView().findViewById(R.id.ll_search_head).performClick();
        Intent search = nextScreen();
        assertEquals("HomeDeviceSearchActivity", screen(search));
        @SuppressWarnings("unchecked")
        java.util.List<Device> searched = (java.util.List<Device>) search.getBundleExtra(AppConstant.BUNDLE_KEY).getSerializable("DEVICES_LIST");
        assertTrue(searched.stream().anyMatch(d -> "Office".equals(d.getDeviceName())));
        // The search intent is replayed into a new activity, since the started intent was only
        // recorded.
        HomeDeviceSearchActivity<?> activity = Robolectric.buildActivity(HomeDeviceSearchActivity.class, search).setup().get();
        TextView keyword = activity.findViewById(R.id.device_search_search_edit);
        keyword.setText("nothing like it");
        // idle() runs the work the text change queued on the main looper before the empty-result
        // view's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_search_result).getVisibility());
        // The capital-letter keyword still finds "Front door" and "Garage door", which shows the
        // match ignores case; "Door cam" stays out because it belongs to the alarm box.
        keyword.setText("DOOR");
        shadowOf(Looper.getMainLooper()).idle();
        View results = activity.findViewById(R.id.rv_search_result);
        await(() -> withText(results, "Front door") != null && withText(results, "Garage door") != null);
        assertEquals(null, withText(results, "Door cam"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_search_result).getVisibility());
        View hit = withText(results, "Front door");
        while (!hit.hasOnClickListeners()) hit = (View) hit.getParent();
        // The loop above climbed from the matched text to the nearest ancestor with a click
        // listener, and that view takes the tap.
        hit.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("ContainActivity", screen(play));
        // A hit on the local device plays all four of its channels.
        assertEquals(4, play.getBundleExtra("index_params").getIntegerArrayList("gIds").size());
        // a door station's channel hit opens the door page on that station
        hit = withText(results, "Back door");
        while (!hit.hasOnClickListeners()) hit = (View) hit.getParent();
        // Without this pause the second tap would fall within the guard after the first one.
        Thread.sleep(800);
        hit.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent doorPage = nextScreen();
        assertEquals(3, doorPage.getIntExtra("index_type", -1));
        // The door page receives the station's database id as the int under gIds.
        assertEquals(station.getId(), doorPage.getBundleExtra("index_params").getInt("gIds"));
        // the history's clear key takes the opened hits off the page
        keyword.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        // With the keyword cleared the page shows the history, which now holds "Front door" from
        // the earlier tap; the wait makes sure it is listed before it is cleared.
        await(() -> withText(results, "Front door") != null);
        activity.findViewById(R.id.rtv_delete_all).performClick();
        // Checked at once with no idle or wait, so the removal must happen inside the click
        // itself.
        assertEquals(null, withText(results, "Front door"));
    }

    @Test
    public void aFailedAutoLoginShowsTheReloginDialogWhoseReloginOpensTheLogin() throws Exception {
        // The account signs in and its session is then ended on the server through the token the
        // client holds, so the automatic login during home() fails.
        CloudAccountForTests.signIn("relogin@example.com", "Relog123");
        // the saved session has ended on the server
        CloudServer.instance().logout(CloudBussiness.getInstance().getToken());
        home();
        ReloginAccountDialog[] relogin = new ReloginAccountDialog[1];
        await(() -> {
            // Every poll scans all dialogs Robolectric recorded as shown, and the last
            // ReloginAccountDialog still showing is kept.
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ReloginAccountDialog && d.isShowing()) relogin[0] = (ReloginAccountDialog) d;
            }
            return relogin[0] != null;
        });
        relogin[0].findViewById(R.id.rlv_relogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = nextScreen();
        assertEquals("UserLoginActivity", screen(login));
        assertEquals(11, login.getIntExtra("from", -1));
    }
}
