package com.mm.android.phone.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import app.sdk.CloudAccountForTests;
import app.sdk.ScreensForTests;
import com.cloud.server.CloudServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.phone.main.ContainActivity;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import sdk.AppContext;

/** Cloud storage: a channel with a paid plan is listed, its records of the day listed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordQueryFragmentTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100); // the plan and record queries run on worker threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    private static ContainActivity open(int page, Bundle params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", page).putExtra("index_params", params);
        return Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
    }

    @Test
    public void paidChannelIsListedAndItsRecordsDeleted() throws Exception {
        CloudAccountForTests.signIn("store@example.com", "Passw0rd!");
        CloudAccountForTests.bind("SNPAID01", "Garage", 0, 2);
        CloudServer.instance().getDevice("SNPAID01").devPlatform = 2; // a device of the cloud platform that sells plans
        CloudAccountForTests.listed("SNPAID01");

        // unpaid: the page offers to create a cloud storage plan
        ContainActivity storage = open(5, new Bundle());
        View offer = storage.findViewById(R.id.new_cloud_storage_rl);
        ScreensForTests.await(() -> offer.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertEquals(View.GONE, storage.findViewById(R.id.gridview_sv).getVisibility());

        // the test's own call buys a plan for channel 1: that channel alone is listed
        CloudServer.instance().setCloudPackage("SNPAID01", 1, 30);
        storage = open(5, new Bundle());
        GridView channels = storage.findViewById(R.id.cloud_storage_gv);
        ScreensForTests.await(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 1);
        assertEquals(1, channels.getAdapter().getCount());
        channels.getAdapter().getView(0, null, channels).findViewById(R.id.channel_fl).performClick();
        Intent next = shadowOf(storage).getNextStartedActivity();
        assertEquals(12, next.getIntExtra("index_type", -1));
        assertEquals("1", next.getBundleExtra("index_params").getString("CHANNEL_INDEX"));

        // a record of today, also just after midnight (the page lists the day's records)
        long now = Math.max(System.currentTimeMillis(),
                java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() + 60_000);
        CloudServer.instance().addRecord("SNPAID01", 1, now - 60_000, now - 30_000, "1000");
        ContainActivity records = Robolectric.buildActivity(ContainActivity.class, next).setup().get();
        GridView grid = ((PullToRefreshBase<GridView>) records.findViewById(R.id.pull_to_refresh_record_grid_view))
                .getRefreshableView();
        ScreensForTests.await(() -> records.findViewById(R.id.ll_video_null).getVisibility() == View.GONE
                && grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(View.GONE, records.findViewById(R.id.ll_video_null).getVisibility());
        int item = -1;
        for (int i = 0; i < grid.getAdapter().getCount() && item < 0; i++) {
            if (grid.getAdapter().getItem(i) instanceof RecordInfo) item = i;
        }
        // a tapped record plays on a page of its own, showing the time within the record as it plays
        grid.performItemClick(null, item, 0);
        Intent play = shadowOf(records).getNextStartedActivity();
        assertEquals(13, play.getIntExtra("index_type", -1));
        ContainActivity player = Robolectric.buildActivity(ContainActivity.class, play).setup().get();
        SimpleDateFormat shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        java.util.function.BooleanSupplier inRecord = () -> {
            for (long t = now - 59_000; t <= now - 30_000; t += 1000) { // played past its start
                if (ScreensForTests.withText(player.getWindow().getDecorView(), shown.format(new Date(t))) != null) return true;
            }
            return false;
        };
        ScreensForTests.await(inRecord);
        assertTrue(inRecord.getAsBoolean());

        Thread.sleep(900); // record taps within the double-tap window (800 ms of wall clock) are dropped
        records.findViewById(R.id.title_right).performClick(); // edit
        grid.performItemClick(null, item, 0);
        records.findViewById(R.id.ll_video_record_delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ScreensForTests.await(() -> CloudServer.instance().queryRecords("SNPAID01", 1, 0, 0).isEmpty()); // deleted on a worker
        assertEquals(0, CloudServer.instance().queryRecords("SNPAID01", 1, 0, 0).size());
    }
}
