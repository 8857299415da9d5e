/*
 * Covers play paths the other play tests leave out: a live window whose device rejects the stored
 * password, a playback clip refused for lack of the backup right, the record list and day picker
 * reached from playback, the local snapshot grid and viewer, and channel deletion from a favourite
 * group. Play cases start through play, which calls PlayProviderImpl.startPlay and builds
 * ContainActivity from the intent it fires. playbackYesterday builds on play and returns only once
 * a playback of yesterday is playing. settle and await bridge worker threads and the paused main
 * looper, while locked and bar find window and bottom-bar views.
 */
package com.mm.android.playphone;

import static app.sdk.ScreensForTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.favorite.view.FavoriteGroupChannelActivity;
import com.mm.android.phone.localfile.ImageActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.provider.PlayProviderImpl;
import com.mm.android.playphone.pfile.FilePlayActivity;
import com.haibin.calendarview.CalendarView;
import com.mm.android.playphone.playback.camera.PlayBackRecordInfoActivity;
import com.mm.android.playphone.playback.camera.PlaybackDateActivity;
import com.mm.android.playphone.preview.camera.PreviewFragmentTest;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import res.IdRes2;
import resources.DrawableRes2;
import sdk.AppContext;

/**
 * Play jobs and states the other play tests leave out: a live window whose device refuses the login, a clip without
 * the backup right, the day's record list of a playback and its day picker, the local snapshots, a favourite group's
 * channel deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayAuditGapsTest {

    /**
     * Each round sleeps 100 ms of real time, then advances the main looper by 500 ms. So settle(2)
     * runs four rounds: 0.4 s of real time and 2 s of looper time.
     */
    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 2; i++) {
            Thread.sleep(100); // logins and record queries run on worker threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The window views (one per cell) whose lock, the password prompt, is shown. */
    private static List<BaseCustomView> locked(View v, List<BaseCustomView> out) {
        // Precondition: every BaseCustomView in the tree contains a lock_view, or the
        // getVisibility call would throw.
        if (v instanceof BaseCustomView && v.findViewById(resources.IdRes2.lock_view).getVisibility() == View.VISIBLE) {
            out.add((BaseCustomView) v);
        }
        // Recurses depth-first through every child, filling and returning the same list. A view
        // that is not a group ends that branch.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                locked(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static ViewGroup bar(ContainActivity page) {
        // The control view holds the actual bar as its first child. Callers pick keys by their
        // position in that bar, such as 3 for the date key and 4 for the cut key.
        return (ViewGroup) ((ViewGroup) page.findViewById(IdRes2.bottom_control_view)).getChildAt(0);
    }

    /** The play screen as the device list starts it (PlayProviderImpl.startPlay), hosted by ContainActivity. */
    private static ContainActivity play(Bundle bundle, AppDefine.PlayType type) {
        PreviewFragmentTest.onWifi();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // startPlay receives the play type as its ordinal and starts an intent from home. The next
        // line builds the play screen from that intent.
        new PlayProviderImpl().startPlay(bundle, type.ordinal(), home);
        return Robolectric.buildActivity(ContainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Device playback of the recorder's second channel, yesterday, started as the device list starts it; once it plays. */
    private static ContainActivity playbackYesterday(Device d) throws InterruptedException {
        Bundle bundle = new Bundle();
        // Takes index 1, the second normal channel, so the recorder must have at least two
        // channels.
        bundle.putInt("channelId", ChannelManager.instance().getNormalChannelsByDid(d.getId()).get(1).getId());
        bundle.putInt("playbackType", -1);
        // Subtracts 86,400,000 ms from now. The trailing L makes the multiplication by 1000 long.
        // Begin and end of that day then bound the query to the whole day.
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        bundle.putSerializable("startTime", TimeUtils.getBeginDate(yesterday));
        bundle.putSerializable("endTime", TimeUtils.getEndDate(yesterday));
        bundle.putString("data_form_param", PlayHelper.PlayDeviceType.preview_nav.name());
        ContainActivity page = play(bundle, AppDefine.PlayType.playback);
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        // Runs up to 100 settle(1) rounds, about 20 s of real time and 100 s of looper time, until
        // cell 0 plays. The assertion after the loop catches a timeout.
        for (int i = 0; i < 100 && window.getPlayerStatus(0) != PlayWindow.STATUS_PLAYING; i++) {
            settle(1);
        }
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));
        return page;
    }

    @Test
    public void liveChannelOfADeviceThatRefusesItsPasswordShowsTheFailure() throws Exception {
        // The device is built by hand so that its stored password is not admin123, the password
        // the SDK login later in this file uses.
        Device d = new Device();
        d.setDeviceName("Recorder");
        d.setType(0);
        d.setIp("127.0.0.1");
        d.setPort("37777");
        d.setUserName("admin");
        d.setPassWord("changed1"); // the recorder's password was changed on the device since it was added
        d.setChannelCount(1);
        // Inserting the device also creates its channels, which the loop below reads back by
        // device id.
        DeviceManager.instance().insertCloudDevice(d, "Channel ", "Out ");
        ArrayList<Integer> ids = new ArrayList<>();
        for (Object c : ChannelManager.instance().getNormalChannelsByDid(d.getId())) {
            ids.add(((Channel) c).getId());
        }
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("gIds", ids);
        bundle.putBoolean("play_show_settings", true);
        ContainActivity page = play(bundle, AppDefine.PlayType.preview);
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        // Waits until exactly one cell shows its lock, because the refused login is reported from
        // a worker thread.
        await(() -> locked(window, new ArrayList<>()).size() == 1); // the login is refused on a worker
        assertNotEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));
        // the window stops and shows the device-password lock, the prompt for the device's new password
        List<BaseCustomView> locked = locked(window, new ArrayList<>());
        assertEquals(1, locked.size());
        ImageView lock = locked.get(0).findViewById(resources.IdRes2.lock_img);
        // The lock's source resource is checked, not only its visibility, so the lock shown must
        // be the device-password one.
        assertEquals(DrawableRes2.livepreview_window_devicepassword_n, shadowOf(lock.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void clipOfAPlaybackWithoutTheBackupRightShowsNoPermission() throws Exception {
        Device d = PreviewFragmentTest.addRecorder(4);
        // the recorder's user is now an ordinary user who may watch and replay, not back up
        long login = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        INetSDK.TransmitInfoForWeb(login, ("{method:'userManager.setUserInfo',id:1,params:{user:{Name:'admin',Group:'user',"
                + "AuthorityList:['Monitor','Replay']}}}").getBytes(StandardCharsets.UTF_8), new byte[1024], 1000);
        // The finally block runs even when an assertion fails, so the reduced rights are undone
        // for the tests that follow.
        try {
            ContainActivity page = playbackYesterday(d);
            bar(page).getChildAt(4).performClick(); // the cut key
            String noPermission = page.getString(resources.StringRes.common_msg_no_permission);
            await(() -> noPermission.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(noPermission, ShadowToast.getTextOfLatestToast());
            // After the refusal, the clip menu must not be visible.
            assertNotEquals(View.VISIBLE, page.findViewById(com.mm.android.direct.EasyViewerPro.R.id.playBackMenu).getVisibility());
        } finally {
            // Removes the stored user-info entry while holding the device object's monitor, so
            // later logins no longer see the reduced rights.
            Object nvr = app.sdk.ScreensForTests.standInDevice(0); // the recorder's admin again, for the tests after this one
            synchronized (nvr) {
                app.sdk.ScreensForTests.standInStore(nvr).remove("rpcm:userManager.UserInfo:-1");
            }
        }
    }

    @Test
    public void dateKeyListsTheDaysRecordsOfTheDeviceAndItsDayPickerPicksAnotherDay() throws Exception {
        ContainActivity page = playbackYesterday(PreviewFragmentTest.addRecorder(4));
        // The date key only starts the record list, so the test builds that activity from the
        // captured intent.
        bar(page).getChildAt(3).performClick(); // the date key
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayBackRecordInfoActivity.class.getName(), open.getComponent().getClassName());
        PlayBackRecordInfoActivity<?> records = Robolectric.buildActivity(PlayBackRecordInfoActivity.class, open).setup().get();
        RecyclerView list = records.findViewById(resources.IdRes2.rv_list);
        // More than one item is required because position 1 is read below as the first record.
        await(() -> records.findViewById(resources.IdRes2.no_device_tip).getVisibility() == View.GONE
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 1); // queried on a worker
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, records.findViewById(resources.IdRes2.no_device_tip).getVisibility());
        // An explicit 1080x1920 measure and layout bind the visible rows, so
        // findViewHolderForAdapterPosition returns a holder instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(1).itemView; // the hour's first record, 08:00 to 08:30
        // A half-hour record shows its length as minutes and seconds, 30:00.
        assertEquals("30:00", ((android.widget.TextView) first.findViewById(com.mm.android.direct.EasyViewerPro.R.id.txt_video_duration))
                .getText().toString());
        first.performClick();
        Intent player = shadowOf(records).getNextStartedActivity();
        assertEquals(FilePlayActivity.class.getName(), player.getComponent().getClassName());
        // The record at adapter position 1 opens as pos 0 in the player's list, one less than its
        // adapter position.
        assertEquals(0, player.getBundleExtra("play_param").getInt("pos"));
        Robolectric.buildActivity(FilePlayActivity.class, player).setup(); // its window plays the record
        settle(3);

        // the date title opens the day picker; tomorrow, picked and confirmed, has no records
        View dateTitle = ((ViewGroup) ((ViewGroup) ((ViewGroup) records.findViewById(resources.IdRes2.date_view))
                .getChildAt(0)).getChildAt(1)).getChildAt(0);
        // The title is reached as the first child of the second child of the date view's first
        // child, so any change to that nesting breaks this lookup.
        dateTitle.performClick();
        // The picker is started for a result, so its request is taken from the for-result queue.
        ShadowActivity.IntentForResult pick = shadowOf(records).getNextStartedActivityForResult();
        assertEquals(PlaybackDateActivity.class.getName(), pick.intent.getComponent().getClassName());
        PlaybackDateActivity picker = Robolectric.buildActivity(PlaybackDateActivity.class, pick.intent).setup().get();
        // Idling lets the calendar run its posted setup before it is scrolled.
        shadowOf(Looper.getMainLooper()).idle();
        Calendar tomorrow = Calendar.getInstance();
        // Adding one day rolls the month and year over where needed. Calendar months start at 0,
        // and scrollToCalendar gets the month plus 1.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((CalendarView) picker.findViewById(resources.IdRes2.calendarView)).scrollToCalendar(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(resources.IdRes2.ok_btn).performClick();
        assertEquals(true, picker.isFinishing());
        // The result is fed back by hand, because the record list and the picker were built as
        // separate activities and the picker's result does not reach the record list on its own.
        shadowOf(records).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked day has no records, so the empty tip must show again.
        await(() -> records.findViewById(resources.IdRes2.no_device_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, records.findViewById(resources.IdRes2.no_device_tip).getVisibility());
    }

    @Test
    public void snapshotsAreListedNewestFirstAndATappedOneOpensInThePictureViewer() throws Exception {
        // Two 1 KB zero-filled files are written. The assertions below depend only on their names
        // and order, not on their content.
        File snapshots = new File(SDCardUtil.getAppSDCardPath(), "snapshot");
        snapshots.mkdirs();
        for (String name : new String[] {"20261215120000.jpg", "20261215130000.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(snapshots, name))) {
                out.write(new byte[1024]);
            }
        }
        Intent files = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class).putExtra("index_type", 6);
        ContainActivity page = Robolectric.buildActivity(ContainActivity.class, files).setup().get();
        page.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tag_photo).performClick(); // the pictures tab
        await(() -> { // the folder is scanned on a worker
            GridView shown = page.findViewById(com.mm.android.direct.EasyViewerPro.R.id.photo_grid);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() == 2;
        });
        GridView grid = page.findViewById(com.mm.android.direct.EasyViewerPro.R.id.photo_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping position 0 must open the file whose name has the later time, which shows the
        // grid lists newest first.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), open.getComponent().getClassName());
        // The viewer gets every path plus the tapped index, so its pager can hold both snapshots
        // and open at the first.
        assertEquals(0, open.getIntExtra("index", -1));
        assertEquals(new File(snapshots, "20261215130000.jpg").getPath(), open.getStringArrayListExtra("paths").get(0));
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
        ViewPager pager = viewer.findViewById(com.mm.android.direct.EasyViewerPro.R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void channelsPickedOrLongPressedInAFavouriteGroupsDetailAreDeletedFromTheGroup() throws Exception {
        Device d = PreviewFragmentTest.addRecorder(4);
        List<Integer> ids = new ArrayList<>();
        for (Object c : ChannelManager.instance().getNormalChannelsByDid(d.getId())) {
            ids.add(((Channel) c).getId());
        }
        String account = AppContext.getAccountProvider().getUsername(3);
        Group group = new Group();
        group.setGroupName("Front");
        // All four channel ids go into the group in list order, and the sublist checks below rely
        // on that order.
        GroupManager.instance().addGroupWithChannels(group, ids, RuntimeEnvironment.getApplication(), account);
        // the group list's detail key (FavoriteGroupListAdapter) opens the group's channels
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteGroupChannelActivity.class)
                .putExtra("gruopId", group.getGroupId());
        // The extra key is spelled gruopId here, the same as the key the detail activity is opened
        // with.
        FavoriteGroupChannelActivity<?> detail = Robolectric.buildActivity(FavoriteGroupChannelActivity.class, intent).setup().get();
        ListView list = detail.findViewById(com.mm.android.direct.EasyViewerPro.R.id.fav_list);
        assertEquals(4, list.getAdapter().getCount());
        // The tap only picks row 0. Nothing is removed until next_btn is pressed and the dialog
        // confirmed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // a tap picks the channel
        detail.findViewById(com.mm.android.direct.EasyViewerPro.R.id.next_btn).performClick(); // delete
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The confirm button is found by its text inside the latest dialog's view tree.
        app.sdk.ScreensForTests.withText(dialog, detail.getString(com.mm.android.direct.EasyViewerPro.R.string.common_confirm)).performClick();
        List<Integer> kept = GroupManager.instance().getGroupById(group.getGroupId(), RuntimeEnvironment.getApplication(), account)
                .getChannelIds2();
        // Removing the first of four ids leaves indices 1 to 3, which is subList(1, 4) since the
        // end index is exclusive.
        assertEquals(ids.subList(1, 4), kept);
        assertEquals(3, list.getAdapter().getCount());

        // a long press deletes one channel after a confirmation
        View row = list.getAdapter().getView(0, null, list);
        // The long-click listener is called directly for position 0, which now holds the second
        // original channel.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        app.sdk.ScreensForTests.withText(dialog, detail.getString(com.mm.android.direct.EasyViewerPro.R.string.common_confirm)).performClick();
        // Deleting position 0 again drops the id at index 1, leaving indices 2 and 3.
        assertEquals(ids.subList(2, 4), GroupManager.instance().getGroupById(group.getGroupId(),
                RuntimeEnvironment.getApplication(), account).getChannelIds2());
    }
}
