/*
 * Runs two flows against the cloud account CloudServer holds, awaiting worker results by polling
 * while idling the main looper. The download flow adds two records of today to a paid channel and
 * opens the storage page, its channel and the record list. It downloads one record in edit mode,
 * with DownloadEnds collecting progress from EventBus. It then checks the file on disk, its
 * playback in FilePlayActivity, the downloaded mark after reopening, a failed download of a record
 * deleted from the cloud, and one item on the local files page. The siren flow starts live view
 * with settings shown on a camera whose siren is sounding, presses the siren key until the cloud
 * status shows it off, then removes the siren from the device's report and expects the failure
 * toast.
 */
package com.mm.android.playmodule;

import static app.sdk.ScreensForTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import androidx.fragment.app.Fragment;
import app.sdk.CloudAccountForTests;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.server.CloudServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.provider.PlayProviderImpl;
import com.mm.android.playphone.pfile.FilePlayActivity;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.camera.PreviewFragmentTest;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import media.RecordFileUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import resources.IdRes2;
import resources.StringRes;
import sdk.AppContext;

/** Cloud cameras of the account: a cloud-storage record downloaded from the record list; the siren switched off in live view. */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordDownloadAndSirenTest {

    /** What the download progress events (PlayEvent DOWNLOAD_PROGRESS) report. */
    public static class DownloadEnds {
        /**
         * A copy-on-write list because events may be delivered on another thread while await reads
         * the list from the test thread.
         */
        final java.util.List<Integer> percents = new java.util.concurrent.CopyOnWriteArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(event.PlayEvent e) {
            // Only DOWNLOAD_PROGRESS codes are kept; Bundle.getInt yields 0 when the bundle has no
            // percent.
            if (event.PlayEvent.DOWNLOAD_PROGRESS.equals(e.getCode())) percents.add(e.getBundle().getInt("percent"));
        }
    }

    private static ContainActivity open(Intent intent) {
        return Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
    }

    /** Edit, select the record at item, press download: the toast tells how it went. */
    private static String download(ContainActivity records, GridView grid, int item) throws InterruptedException {
        Thread.sleep(900); // taps within the double-tap window (800 ms of wall clock) are dropped
        // The first title_right click enters edit mode, so the item click selects the record
        // instead of playing it.
        records.findViewById(R.id.title_right).performClick();
        grid.performItemClick(null, item, 0);
        // The toast is reset so the await below sees the download's own toast, not one left from
        // before.
        ShadowToast.reset();
        records.findViewById(R.id.ll_video_record_down_load).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null); // the download is asked for on a worker
        // Clicking title_right again leaves edit mode, so the next call starts from the same
        // state.
        records.findViewById(R.id.title_right).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cloudRecordIsDownloadedFromTheRecordListAndAGoneRecordFails() throws Exception {
        CloudAccountForTests.signIn("download@example.com", "Passw0rd!");
        CloudAccountForTests.bind("SNDOWN01", "Porch", 0, 2);
        CloudServer.instance().getDevice("SNDOWN01").devPlatform = 2;
        CloudAccountForTests.listed("SNDOWN01");
        CloudServer.instance().setCloudPackage("SNDOWN01", 1, 30); // the test's own purchase
        // records of today, also just after midnight (the page lists the day's records)
        long now = Math.max(System.currentTimeMillis() / 1000 * 1000,
                java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() + 120_000);
        // now is rounded down to whole seconds and kept at least two minutes past midnight; e.g.
        // at 00:00:30, now becomes 00:02:00, so kept spans 00:00:00 to 00:00:30 and gone 00:01:00
        // to 00:01:30, both inside today; addRecord returns the id the list later reports.
        long kept = CloudServer.instance().addRecord("SNDOWN01", 1, now - 120_000, now - 90_000, "1000");
        long gone = CloudServer.instance().addRecord("SNDOWN01", 1, now - 60_000, now - 30_000, "1000");

        // cloud storage page -> the paid channel -> its records
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", 5).putExtra("index_params", new Bundle());
        ContainActivity storage = open(intent);
        GridView channels = storage.findViewById(R.id.cloud_storage_gv);
        await(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > 0);
        channels.getAdapter().getView(0, null, channels).findViewById(R.id.channel_fl).performClick();
        ContainActivity records = open(shadowOf(storage).getNextStartedActivity());
        GridView grid = ((PullToRefreshBase<GridView>) records.findViewById(R.id.pull_to_refresh_record_grid_view))
                .getRefreshableView();
        // grid is reassigned further down, so it is not effectively final; this second local lets
        // the lambdas capture it.
        GridView listed = grid;
        // Only RecordInfo items are counted, matching the instanceof checks below, since the
        // adapter may hold items of other types.
        await(() -> listed.getAdapter() != null // both records, queried on a worker
                && java.util.stream.IntStream.range(0, listed.getAdapter().getCount())
                        .filter(i -> listed.getAdapter().getItem(i) instanceof RecordInfo).count() == 2);
        // Positions are keyed by the ids addRecord returned, so kept and gone are selected without
        // relying on their order in the grid.
        Map<Long, Integer> items = new HashMap<>();
        Map<Long, RecordInfo> infos = new HashMap<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) instanceof RecordInfo) {
                RecordInfo info = (RecordInfo) grid.getAdapter().getItem(i);
                items.put(info.getId(), i);
                infos.put(info.getId(), info);
            }
        }

        DownloadEnds progress = new DownloadEnds();
        // Registered before the download starts so no progress event is missed, and unregistered
        // once 100 has been seen.
        org.greenrobot.eventbus.EventBus.getDefault().register(progress);
        assertEquals(records.getString(StringRes.pb_start_download_record), download(records, grid, items.get(kept)));
        await(() -> progress.percents.contains(100));
        // the download's end is reported (the local files take the file as done)
        assertTrue(progress.percents.toString(), progress.percents.contains(100));
        org.greenrobot.eventbus.EventBus.getDefault().unregister(progress);
        // Element 0 of the paths built from the serial, "C" and the kept record's start time is
        // the file checked here.
        File file = new File(RecordFileUtil.buildRecordPaths("SNDOWN01", "C", now - 120_000)[0]);
        assertTrue(file.exists());
        // The file text starting with the kept id and a space ties the file to the kept record and
        // not to gone.
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith(kept + " "));
        // Of the two records' infos, the download provider must report a task for exactly one.
        assertEquals(1, AppContext.getDownloadProvider().getDownloadTasks(new ArrayList<>(infos.values())).size());
        // played from the local files, the record plays over its 30 s
        Intent local = new Intent(RuntimeEnvironment.getApplication(), FilePlayActivity.class).putExtra("fileName", file.getAbsolutePath());
        // The PlayWindow is found in the player's view tree; window 0 must reach playing and still
        // be playing after three more seconds of looper time.
        PlayWindow player = PreviewFragmentTest.find(Robolectric.buildActivity(FilePlayActivity.class, local).setup().get()
                .getWindow().getDecorView());
        await(() -> player.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(PlayWindow.STATUS_PLAYING, player.getPlayerStatus(0));

        // reopened, the list marks the record as downloaded
        records = open(records.getIntent());
        grid = ((PullToRefreshBase<GridView>) records.findViewById(R.id.pull_to_refresh_record_grid_view)).getRefreshableView();
        GridView again = grid;
        await(() -> again.getAdapter() != null && again.getAdapter().getCount() > items.get(kept)
                && again.getAdapter().getView(items.get(kept), null, again).findViewById(R.id.downloaded_icon).getVisibility() == View.VISIBLE);
        View row = grid.getAdapter().getView(items.get(kept), null, grid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.downloaded_icon).getVisibility());

        // a record the cloud no longer holds: the download fails, no file is left
        CloudServer.instance().deleteRecords(Collections.singletonList(gone));
        assertEquals(records.getString(StringRes.local_file_clould_download_failed), download(records, grid, items.get(gone)));
        assertFalse(new File(RecordFileUtil.buildRecordPaths("SNDOWN01", "C", now - 60_000)[0]).exists());

        // the local files list the downloaded record (by its cover), not the failed one
        ContainActivity files = open(new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class).putExtra("index_type", 6));
        // One idle lets the local files page load before its count is read; only the kept record's
        // file may appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((GridView) files.findViewById(R.id.video_grid)).getAdapter().getCount());
    }

    /**
     * The siren key while the siren sounds (its countdown shown) switches the camera's siren off, not
     * its light; refused by the cloud, the failure is shown.
     */
    @Test
    public void sirenKeyWhileTheSirenSoundsSwitchesTheSirenOff() throws Exception {
        PreviewFragmentTest.onWifi();
        CloudAccountForTests.signIn("sirenoff@example.com", "Passw0rd!");
        // The abilities are reported before the bind so the bound camera carries both WhiteLight
        // and Siren.
        CloudAccountForTests.deviceReports("SIRENOFF01", "RTSV1,WhiteLight,Siren");
        CloudAccountForTests.bind("SIRENOFF01", "Gate", 0, 1);
        CloudServer.Device cam = CloudServer.instance().getDevice("SIRENOFF01");
        cam.devPlatform = 2;
        Map<String, Boolean> sounding = new HashMap<>();
        sounding.put("siren", true);
        // Channel 0's status map starts with the siren on; the loop further down watches this same
        // map for the change the key makes.
        cam.abilityStatus.put(0, sounding);
        CloudAccountForTests.listed("SIRENOFF01");
        int channelId = ChannelDao.getInstance(RuntimeEnvironment.getApplication(),
                AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum("SIRENOFF01", 0).getId();
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_with_single_window", true);
        bundle.putIntegerArrayList("gIds", new ArrayList<>(Collections.singletonList(channelId + 1000000)));
        // play_show_settings is added to the same single-window bundle the tile test uses.
        bundle.putBoolean("play_show_settings", true);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayProviderImpl().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), home);
        ContainActivity page = open(shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        // Live must be playing in the selected window before the siren key is used.
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));

        PreviewFragment preview = null;
        // The loop keeps the last PreviewFragment found, and the following line assumes one
        // exists.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreviewFragment) preview = (PreviewFragment) f;
        }
        // With the countdown at 30, siren_img must be hidden, as asserted next.
        preview.setProgress(30); // the siren's countdown, as the view shows it while the siren sounds
        assertEquals(View.GONE, page.findViewById(IdRes2.siren_img).getVisibility());
        page.findViewById(IdRes2.menu_siren).performClick();
        // Polls up to 200 rounds of 50 ms, about 10 s, idling the looper each round, and stops as
        // soon as the siren entry is no longer TRUE.
        for (int i = 0; i < 200 && Boolean.TRUE.equals(cam.abilityStatus.get(0).get("siren")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only the siren changes: whiteLight stays absent from the map, siren_img comes back, and
        // the latest toast is not the failure text.
        assertEquals(Boolean.FALSE, cam.abilityStatus.get(0).get("siren"));
        assertNull(cam.abilityStatus.get(0).get("whiteLight"));
        assertEquals(View.VISIBLE, page.findViewById(IdRes2.siren_img).getVisibility());
        assertNotEquals(page.getString(StringRes.device_function_control_failed), ShadowToast.getTextOfLatestToast());

        // the cloud refuses (the camera's new firmware, reported as it registers again, offers no siren):
        // failure toast, the countdown stays
        CloudAccountForTests.deviceReports("SIRENOFF01", "RTSV1,WhiteLight");
        // Binding again makes the camera report abilities without Siren, so the next siren request
        // is refused.
        CloudServer.instance().bindDevice("sirenoff@example.com", "SIRENOFF01", "Gate", "admin", "admin123", 0, 1);
        // The countdown is set again so the key is pressed in the same sounding state as before.
        preview.setProgress(30);
        ShadowToast.reset();
        page.findViewById(IdRes2.menu_siren).performClick();
        // This loop waits, again for about 10 s, for any toast, since reset cleared the last one
        // just before the click.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(page.getString(StringRes.device_function_control_failed), ShadowToast.getTextOfLatestToast());
        // After the refusal siren_img stays hidden, so the view still shows the countdown.
        assertEquals(View.GONE, page.findViewById(IdRes2.siren_img).getVisibility());
    }
}
