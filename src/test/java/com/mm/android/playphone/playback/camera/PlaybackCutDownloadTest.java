/*
 * Starts device playback of a fake four-channel recorder's second channel the way the play
 * provider does. The first test opens the record list and counts the day's records. The second
 * cuts a span of the playing record and waits for a .dav with a .jpg cover in the video folder. It
 * then checks that the local files page lists that recording. settle advances real and looper time
 * together. withText finds a label by its exact text and shows by part of it. videos lists the
 * video folder by extension.
 */
package com.mm.android.playphone.playback.camera;

import static app.sdk.ScreensForTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.provider.PlayProviderImpl;
import com.mm.android.playphone.preview.camera.PreviewFragmentTest;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import com.mm.android.mobilecommon.entity.RecordFileInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import res.IdRes2;
import sdk.AppContext;

/** Device playback: a cut of the playing record is downloaded from the device and listed in the local files. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackCutDownloadTest {

    /**
     * Each second is two rounds of a 100 ms real sleep and 500 ms of looper time; settle(5) is ten
     * rounds, 1 s real and 5 s virtual.
     */
    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 2; i++) {
            Thread.sleep(100); // login, record query and download run on worker threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * Exact match through contentEquals on the label's CharSequence; it returns the first match
     * depth-first, or null.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Substring match anywhere in the view tree, used where the label adds other text around the
     * part searched for.
     */
    private static boolean shows(View v, String part) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), part)) return true;
        }
        return false;
    }

    private static File[] videos(String ext) {
        File[] files = new File(SDCardUtil.getVideoPath()).listFiles((d, n) -> n.endsWith(ext));
        // listFiles returns null when the folder is missing or unreadable; an empty array keeps
        // the length checks below valid.
        return files == null ? new File[0] : files;
    }

    /** Device playback of a recorder's second channel on the day, started as the device list starts it. */
    private static ContainActivity playback(Date day) {
        PreviewFragmentTest.onWifi();
        Device d = PreviewFragmentTest.addRecorder(4);
        Bundle bundle = new Bundle();
        // Index 1 of the recorder's normal channels, the second channel; the channel's database id
        // goes in the bundle.
        bundle.putInt("channelId", ChannelManager.instance().getNormalChannelsByDid(d.getId()).get(1).getId());
        // -1 is the record type that the record list is expected to carry back (checked in the
        // first test).
        bundle.putInt("playbackType", -1);
        // The day's begin and end dates bound the record query to that single day.
        bundle.putSerializable("startTime", TimeUtils.getBeginDate(day));
        bundle.putSerializable("endTime", TimeUtils.getEndDate(day));
        bundle.putString("data_form_param", PlayHelper.PlayDeviceType.preview_nav.name());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // startPlay only starts an activity from the bare home page; the intent it started is
        // taken from the shadow and built as ContainActivity.
        new PlayProviderImpl().startPlay(bundle, AppDefine.PlayType.playback.ordinal(), home);
        return Robolectric.buildActivity(ContainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void recordListOfTypeAllHoldsEveryRecordOfTheDay() throws Exception {
        // Yesterday is used because its records have all ended, whatever the hour the test runs.
        ContainActivity page = playback(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L)); // yesterday
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        await(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING); // login and record query on workers
        page.findViewById(IdRes2.playback_record).performClick();
        // The record key starts the list page instead of showing it in place, so the intent is
        // read from the shadow.
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(-1, ((PBRecordType) list.getBundleExtra("seria_param").getSerializable("type")).getRecordType());
        PlayBackRecordInfoActivity<?> records = Robolectric.buildActivity(PlayBackRecordInfoActivity.class, list).setup().get();
        // the recorder keeps three records a day on the channel (08:00, 12:00, 18:30); the grid adds hour titles and empty cells
        java.lang.reflect.Field shown = PlayBackRecordInfoActivity.class.getDeclaredField("recordInfos");
        shown.setAccessible(true);
        await(() -> {
            try {
                return ((List<?>) shown.get(records)).stream().filter(r -> ((RecordFileInfo) r).getInfo() != null).count() == 3;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Checked again after the wait, so a failing run reports the count that the wait last saw.
        assertEquals(3, ((List<?>) shown.get(records)).stream().filter(r -> ((RecordFileInfo) r).getInfo() != null).count());
    }

    @Test
    public void cutOfTheDevicesRecordIsDownloadedToLocalFiles() throws Exception {
        // a day of the last week of a year, which the week-based year would count in the next year
        ContainActivity page = playback(new java.util.GregorianCalendar(2025, java.util.Calendar.DECEMBER, 29, 12, 0).getTime());
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        // Up to 100 one-second settles, for login and record query on the workers.
        for (int i = 0; i < 100 && window.getPlayerStatus(0) != PlayWindow.STATUS_PLAYING; i++) {
            settle(1);
        }
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));

        // the bar's cut key (the device grants the backup right), mark the start, play on, mark the end, confirm
        ViewGroup bar = (ViewGroup) ((ViewGroup) page.findViewById(IdRes2.bottom_control_view)).getChildAt(0);
        bar.getChildAt(4).performClick();
        await(() -> page.findViewById(R.id.playBackMenu).getVisibility() == View.VISIBLE); // the backup right is asked on a worker
        // The start is marked at the current playback position, which has not moved yet when the
        // end is first tried below.
        page.findViewById(IdRes2.cut_start).performClick();
        assertTrue(page.findViewById(IdRes2.cut_stop).isEnabled()); // marked while playing: the end can be marked
        page.findViewById(IdRes2.cut_stop).performClick(); // an end not after the start is refused
        assertEquals(page.getString(R.string.pb_starttime_endtime), ShadowToast.getTextOfLatestToast());
        // Five virtual seconds of play move the position so that the next end mark falls after the
        // start.
        settle(5);
        page.findViewById(IdRes2.cut_stop).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        assertNotNull(range);
        // The dialog shows the marked range's day in day-first form.
        assertTrue(shows(range.getWindow().getDecorView(), "29/12/2025")); // the marked range's days
        // withText returns null if the dialog has no confirm label, so a missing key fails here
        // with a NullPointerException.
        withText(range.getWindow().getDecorView(), page.getString(R.string.common_confirm)).performClick();
        // Waits for exactly one non-empty .dav plus one .jpg, so a file still being created with
        // no bytes does not pass.
        await(() -> videos(".dav").length == 1 && videos(".dav")[0].length() > 0 && videos(".jpg").length == 1);
        assertEquals(page.getString(R.string.pb_start_download_record), ShadowToast.getTextOfLatestToast());

        // the record's data is in a .dav with its .jpg cover, and the local files list it
        assertEquals(1, videos(".dav").length);
        assertEquals(1, videos(".jpg").length);
        // The downloaded bytes name the device-side file of the day's first record, so the data
        // came from the device record and not from an empty cut.
        assertTrue(new String(Files.readAllBytes(videos(".dav")[0].toPath())).contains("/002/08.00.00-08.30.00.dav"));
        // index_type 6 opens the container on the local files page.
        Intent files = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class).putExtra("index_type", 6);
        ContainActivity local = Robolectric.buildActivity(ContainActivity.class, files).setup().get();
        // The grid's adapter is null until the local files have loaded, so the wait checks for it
        // before counting.
        await(() -> ((GridView) local.findViewById(R.id.video_grid)).getAdapter() != null
                && ((GridView) local.findViewById(R.id.video_grid)).getAdapter().getCount() == 1);
        assertEquals(1, ((GridView) local.findViewById(R.id.video_grid)).getAdapter().getCount());
    }
}
