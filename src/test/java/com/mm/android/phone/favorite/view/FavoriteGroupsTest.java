/*
 * Walks the favourites groups page through the screens a user passes. favoritesTile taps the
 * Favorites tile on the main screen to get the page intent. Each test then builds ContainActivity
 * from that intent and moves through the add-tree, name, detail, rename, select-delete and play
 * screens. At each step it takes the next started intent from a shadow and builds that activity
 * itself. Groups are read back through GroupManager for the account provider's username, so
 * assertions check what was stored as well as what is shown, and removeGroups deletes them after
 * each test.
 */
package com.mm.android.phone.favorite.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.android.direct.EasyViewerPro.R;
import app.sdk.StandInDevicesForTests;
import app.sdk.CloudAccountForTests;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import app.sdk.ScreensForTests;
import com.mm.android.mobilecommon.utils.AppConstant;
import util.CountryUtil;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playphone.preview.camera.PreviewFragmentTest;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import sdk.AppContext;

/** Favourites (ContainActivity page 8): a group of a recorder's channels is created, renamed and played. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteGroupsTest {

    /**
     * Re-read on every call, never cached, because tests compare the stored groups before and
     * after each screen action.
     */
    private static List<Group> groups() {
        return GroupManager.instance().getAllGroups(RuntimeEnvironment.getApplication(),
                AppContext.getAccountProvider().getUsername(3));
    }

    /** The database outlives the test in this run: the groups made are removed again. */
    @After
    public void removeGroups() {
        // Asks for the groups with a null user, not the username that groups() passes, and deletes
        // each one by id.
        for (Group group : GroupManager.instance().getAllGroups(RuntimeEnvironment.getApplication(), null)) {
            GroupManager.instance().delGroupById(group.getGroupId());
        }
    }

    /**
     * Takes each activity through setup and returns it. A page in a flow is started this way from
     * the intent its previous page launched, because Robolectric never starts that activity
     * itself.
     */
    private static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The home tab's Favorites tile, tapped on the main screen started as navigateToMain starts it: the page it opens. */
    private static Intent favoritesTile() {
        // Marked as agreed before the main screen is built, so its start-up already sees the
        // agreement.
        CountryUtil.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        Intent main = new Intent(RuntimeEnvironment.getApplication(), CCTVMainActivity.class)
                .putExtra("Position", -1).putExtra(AppConstant.BUNDLE_KEY, new Bundle());
        CCTVMainActivity home = Robolectric.buildActivity(CCTVMainActivity.class, main).setup().get();
        // Lets posted work run so the home tab's menu list has bound its tiles before the
        // Favorites text is searched for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View tile = ScreensForTests.withText(home.findViewById(R.id.rv_menus), "Favorites");
        while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
        tile.performClick();
        Intent page;
        do {
            // Intents with no component are passed over until one names an activity; if none is
            // left, the result is null.
            page = shadowOf(home).getNextStartedActivity(); // past the permission requests
        } while (page != null && page.getComponent() == null);
        return page;
    }

    @Test
    public void groupIsCreatedRenamedAndOpenedInLiveView() throws Exception {
        // The recorder has 4 channels. That gives the group 4 ids below, then 3 after one is
        // removed, then 1 after two more are removed.
        Device recorder = PreviewFragmentTest.addRecorder(4);
        Intent intent = favoritesTile();
        assertEquals(8, intent.getIntExtra("index_type", -1));
        org.robolectric.android.controller.ActivityController<ContainActivity> pageController =
                Robolectric.buildActivity(ContainActivity.class, intent).setup();
        ContainActivity page = pageController.get();
        // With no groups stored yet, the empty-state layout is the one visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_group_layout).getVisibility());

        // add: tick the recorder in the channel tree, next, name the group, save
        page.findViewById(R.id.add_group_tag).performClick();
        Intent treeIntent = shadowOf(page).getNextStartedActivity();
        FavoriteNewTreeActivity<?> tree = start(FavoriteNewTreeActivity.class, treeIntent);
        ListView list = tree.findViewById(R.id.fav_list);
        // getView builds a fresh row for position 0, the recorder. Tapping its arrow selects it,
        // so Next is enabled and the saved group holds all 4 of its channels.
        list.getAdapter().getView(0, null, list).findViewById(R.id.device_arrow).performClick();
        assertTrue(tree.findViewById(R.id.next_btn).isEnabled());
        tree.findViewById(R.id.next_btn).performClick();
        Intent nameIntent = shadowOf(tree).getNextStartedActivity();
        FavoriteNewNameActivity<?> name = start(FavoriteNewNameActivity.class, nameIntent);
        ((EditText) name.findViewById(com.mm.android.mobilecommon.R.id.name_text)).setText("Front");
        name.findViewById(com.mm.android.mobilecommon.R.id.title_right_text_round).performClick();
        // The group is written by the time the page finishes, so the database is read right after
        // with no idling.
        assertTrue(name.isFinishing());
        assertEquals(1, groups().size());
        Group group = groups().get(0);
        assertEquals("Front", group.getGroupName());
        assertEquals(4, group.getChannelIds2().size());

        // a second group may not take the same name
        FavoriteNewNameActivity<?> again = start(FavoriteNewNameActivity.class, nameIntent);
        ((EditText) again.findViewById(com.mm.android.mobilecommon.R.id.name_text)).setText("Front");
        again.findViewById(com.mm.android.mobilecommon.R.id.title_right_text_round).performClick();
        assertEquals(again.getString(com.mm.android.mobilecommon.R.string.common_name_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, groups().size());

        // back on the list, it shows the group; detail -> rename
        pageController.pause().resume();
        View row = firstGroupRow(page);
        row.findViewById(R.id.tv_detail).performClick();
        Intent detailIntent = shadowOf(page).getNextStartedActivity();
        FavoriteGroupChannelActivity<?> detail = start(FavoriteGroupChannelActivity.class, detailIntent);
        detail.findViewById(R.id.ll_edit_title).performClick();
        FavoriteNameActivity rename = start(FavoriteNameActivity.class, shadowOf(detail).getNextStartedActivity());
        ((EditText) rename.findViewById(com.mm.android.mobilecommon.R.id.name_text)).setText("Back yard");
        rename.findViewById(com.mm.android.mobilecommon.R.id.title_right_text).performClick();
        assertEquals("Back yard", groups().get(0).getGroupName());

        // a channel is taken out of the group: long press its row, confirm
        ListView channels = detail.findViewById(R.id.fav_list);
        // The listener is called directly with a null view at position 0, the first channel row.
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 0, 0);
        ScreensForTests.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                detail.getString(com.mm.android.mobilecommon.R.string.common_confirm)).performClick();
        // 4 channels minus the removed one leaves 3. That count is checked in the store, in the
        // adapter, and in the link-channel title as "(3)".
        assertEquals(3, groups().get(0).getChannelIds2().size());
        assertEquals(3, channels.getAdapter().getCount());
        assertEquals(detail.getString(com.mm.android.mobilecommon.R.string.common_link_channel) + " (3)",
                ((TextView) detail.findViewById(R.id.link_channel)).getText().toString());

        // select mode: a tap selects the row and shows the delete button; a second row is tapped
        // in select mode; delete removes both
        shadowOf(Looper.getMainLooper()).idle();
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        // Idling lets the switch to select mode be applied before isShown is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.findViewById(R.id.next_btn).isShown());
        channels.getChildAt(1).performClick();
        // With two rows selected, the delete button is enabled.
        assertTrue(detail.findViewById(R.id.next_btn).isEnabled());
        detail.findViewById(R.id.next_btn).performClick();
        ScreensForTests.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                detail.getString(com.mm.android.mobilecommon.R.string.common_confirm)).performClick();
        // 3 channels minus the two deleted leaves 1.
        assertEquals(1, groups().get(0).getChannelIds2().size());
        // back in normal mode: a finger's tap on the row left starts select mode again
        shadowOf(Looper.getMainLooper()).idle();
        // The row is reached by a touch sent through ScreensForTests.tap, not by performItemClick.
        ScreensForTests.tap(channels);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(detail.findViewById(R.id.next_btn).isShown());

        // play: the group's four channels open in live view
        row.findViewById(R.id.tv_play).performClick();
        // The row belongs to the group list, so the started activity is read from page.
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(0, play.getIntExtra("index_type", -1));
        // The gIds list sent to live view is compared with the ids of the Group read right after
        // it was saved.
        assertEquals(group.getChannelIds2(), play.getBundleExtra("index_params").getIntegerArrayList("gIds"));

        // the recorder deleted from its settings: the group keeps none of its channels
        DeviceFunctionCombineActivity hub = ScreensForTests.settingsHub(recorder);
        // The recorder's settings hub is opened with ScreensForTests.settingsHub and its delete is
        // confirmed in the dialog found by its text.
        hub.findViewById(R.id.device_function_delete).performClick();
        ScreensForTests.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                hub.getString(com.mm.android.mobilecommon.R.string.common_title_del)).performClick();
        // The condition is passed to await rather than asserted once.
        ScreensForTests.await(() -> groups().get(0).getChannelIds2().isEmpty());
    }

    @Test
    public void cloudChannelsGroupIsKeptForItsAccountOnly() throws Exception {
        CloudAccountForTests.signIn("favowner@example.com", "Owner#123");
        CloudAccountForTests.bind("STANDINNVR0001", "Porch", 0, 1);
        Intent favorites = favoritesTile();
        ContainActivity page = Robolectric.buildActivity(ContainActivity.class, favorites).setup().get();
        page.findViewById(R.id.add_group_tag).performClick();
        FavoriteNewTreeActivity<?> tree = start(FavoriteNewTreeActivity.class, shadowOf(page).getNextStartedActivity());
        ListView list = tree.findViewById(R.id.fav_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.device_arrow).performClick();
        tree.findViewById(R.id.next_btn).performClick();
        FavoriteNewNameActivity<?> name = start(FavoriteNewNameActivity.class, shadowOf(tree).getNextStartedActivity());
        ((EditText) name.findViewById(com.mm.android.mobilecommon.R.id.name_text)).setText("Porch");
        name.findViewById(com.mm.android.mobilecommon.R.id.title_right_text_round).performClick();
        // The bound device's single channel is the only one in the saved group.
        assertEquals(1, groups().get(0).getChannelIds2().size());

        // another account signed in on this phone doesn't see the first one's channels
        CloudAccountForTests.signIn("favother@example.com", "Other#123");
        // The same stored group lists no channels once the other account is signed in.
        assertTrue(groups().get(0).getChannelIds2().isEmpty());

        // it adds a recorder to the group (Detail, +, tick, Save): the first account's channel stays in it
        Device recorder = PreviewFragmentTest.addRecorder(1);
        // The same favourites intent is used to rebuild the page while the second account is
        // signed in.
        ContainActivity again = Robolectric.buildActivity(ContainActivity.class, favorites).setup().get();
        firstGroupRow(again).findViewById(R.id.tv_detail).performClick();
        FavoriteGroupChannelActivity<?> detail = start(FavoriteGroupChannelActivity.class, shadowOf(again).getNextStartedActivity());
        detail.findViewById(com.mm.android.mobilecommon.R.id.title_right_image).performClick();
        FavoriteTreeActivity<?> edit = start(FavoriteTreeActivity.class, shadowOf(detail).getNextStartedActivity());
        ListView rows = edit.findViewById(R.id.fav_list);
        // An item click with a null view at position 0 selects the first row of the edit tree
        // before Save.
        rows.performItemClick(null, 0, 0);
        edit.findViewById(com.mm.android.mobilecommon.R.id.title_right_text).performClick();
        // the group's stored row, which the first account reads again when it signs in, holds both channels
        android.database.Cursor row = com.mm.android.mobilecommon.mm.db.DBHelper.instance().query(
                com.mm.android.mobilecommon.mm.db.DBHelper.TABLE_GROUPS, null, null, null);
        // If the table has no row, stored becomes "". "".split(",") has length 1, so the count
        // check below fails and prints the text.
        String stored = row.moveToFirst() ? row.getString(row.getColumnIndexOrThrow("channels")) : "";
        row.close();
        // Two comma-separated entries are expected: the first account's channel and the new
        // recorder's. The stored text is also the assertion message, so a failure shows it.
        assertEquals(stored, 2, stored.split(",").length);
        // The first account's entry keeps its account name after the ### marker.
        assertTrue(stored, stored.contains("###favowner@example.com"));
        // removeGroups clears only groups, so the recorder added in this test is deleted here.
        DeviceManager.instance().delDeviceById(recorder.getId());
    }

    @Test
    public void doorGroupPlaysItsDoorStation() {
        DoorDevice door = StandInDevicesForTests.add(new DoorDevice(), "Gate", 1, 1);
        // For a door group, gIds is a single int, the station's device id, rather than the list of
        // channel ids a recorder group sends.
        assertEquals(door.getId(), playDoorGroup("Gate").getBundleExtra("index_params").getInt("gIds"));
    }

    @Test
    public void doorGroupOfTheAccountsDoorStationPlaysIt() throws Exception {
        CloudAccountForTests.signIn("doorgroup@example.com", "Door12345");
        CloudAccountForTests.bind("STANDINVTO0005", "Porch", 15, 1);
        // The device id is taken from the account's listing of the bound serial, since play must
        // send that id.
        int porch = CloudAccountForTests.listed("STANDINVTO0005").toDevice().getId();
        assertEquals(porch, playDoorGroup("Porch").getBundleExtra("index_params").getInt("gIds"));
    }

    /** A door group of the named station made through the new-group pages; its Play in the group list: the page started. */
    private static Intent playDoorGroup(String station) {
        Intent intent = favoritesTile();
        ContainActivity page = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        page.findViewById(R.id.add_group_tag).performClick();
        FavoriteNewTreeActivity<?> tree = start(FavoriteNewTreeActivity.class, shadowOf(page).getNextStartedActivity());
        // Switches the tree to door devices before its rows are read.
        tree.findViewById(R.id.device_playback_type_door_layout).performClick();
        ListView list = tree.findViewById(R.id.fav_list);
        // Every row is built, and the arrow is tapped on each row whose text matches the station
        // name (withText gives null when there is no match).
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (ScreensForTests.withText(row, station) != null) {
                row.findViewById(R.id.device_arrow).performClick();
            }
        }
        tree.findViewById(R.id.next_btn).performClick();
        FavoriteNewNameActivity<?> name = start(FavoriteNewNameActivity.class, shadowOf(tree).getNextStartedActivity());
        ((EditText) name.findViewById(com.mm.android.mobilecommon.R.id.name_text)).setText(station);
        name.findViewById(com.mm.android.mobilecommon.R.id.title_right_text_round).performClick();
        // devType 1 marks the saved group as a door group, unlike the channel groups in the other
        // tests.
        assertEquals(1, groups().get(0).getDevType());

        // the list's Play opens the door station's live view
        firstGroupRow(Robolectric.buildActivity(ContainActivity.class, intent).setup().get()).findViewById(R.id.tv_play).performClick();
        // The started live view is looked up on the application shadow, not on the page activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The favourites page's first group row, the list shown and laid out as the screen lays it out. */
    private static View firstGroupRow(ContainActivity page) {
        // Runs pending main-thread work so the adapter's data has reached the list.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = page.findViewById(R.id.rv_group_list);
        assertEquals(View.VISIBLE, rv.getVisibility());
        // A measure and layout pass at a 1080x1920 size makes the RecyclerView create its view
        // holders. Without it, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }
}
