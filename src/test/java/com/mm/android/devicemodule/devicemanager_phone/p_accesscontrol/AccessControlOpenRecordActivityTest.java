package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import app.sdk.CloudAccountForTests;
import app.sdk.ScreensForTests;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.MessageDateView;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import res.IdRes2;

/** The open-door records a cloud door controller keeps are listed on the record screen's day page. */
@RunWith(RobolectricTestRunner.class)
public class AccessControlOpenRecordActivityTest {

    /** The most rows a day page of the pager shows (the pager keeps neighbouring days' pages too). */
    private static int rows(android.view.View v) {
        if (v instanceof PullToRefreshListView) {
            ListView list = ((PullToRefreshListView) v).getRefreshableView();
            return list.getAdapter() == null ? 0
                    : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        }
        int most = 0;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                most = Math.max(most, rows(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return most;
    }

    @Test
    public void theDoorControllersRecordsAreListed() throws Exception {
        CloudAccountForTests.signIn("records@example.com", "Record12");
        // the access controller bound by its serial (no type given): it reports type 17, whose settings show the records row
        Device device = CloudAccountForTests.bind("STANDINASI0012", "Gate", 0, 1).toDevice();
        // records of today, also just after midnight (the page lists the day's records)
        long now = Math.max(System.currentTimeMillis() / 1000,
                java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond() + 60);
        long handle = INetSDK.LoginEx2("STANDINASI0012", 0, "admin", "admin123", 19, null, new NET_DEVICEINFO_Ex());
        String request = "{\"method\":\"accessControlCardRec.setRecords\",\"params\":{\"records\":["
                + "{\"cardName\":\"Anna\",\"createTime\":" + (now - 60) + ",\"status\":1,\"method\":1},"
                + "{\"cardName\":\"Ben\",\"createTime\":" + (now - 30) + ",\"status\":0,\"method\":1}]},\"id\":1}";
        assertTrue(INetSDK.TransmitInfoForWeb(handle, request.getBytes(StandardCharsets.UTF_8), new byte[1024], 1000));
        INetSDK.Logout(handle);

        Intent intent = ScreensForTests.openFromHub(device, IdRes2.device_function_open_door_record);
        AccessControlOpenRecordActivity activity = Robolectric.buildActivity(AccessControlOpenRecordActivity.class, intent).setup().get();
        try {
            ScreensForTests.await(() -> rows(activity.getWindow().getDecorView()) >= 2); // read on a worker
        } catch (AssertionError timedOut) {
            // told below, with the rows shown
        }
        assertEquals(2, rows(activity.getWindow().getDecorView()));

        // an earlier day of the date strip lists none of today's records: its page shows the no-records view
        MessageDateView strip = activity.findViewById(res.IdRes.alarm_message_date_view);
        java.util.Date earlier = strip.getDateList().get(MessageDateView.DAY_COUNT - 2);
        ScreensForTests.withText(strip, new java.text.SimpleDateFormat("EEE\nd").format(earlier)).performClick();
        android.view.View[] day = new android.view.View[1]; // that day's page (the pager keeps today's beside it)
        ScreensForTests.await(() -> {
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getArguments() != null && earlier.equals(f.getArguments().getSerializable("open_record_time"))) {
                    day[0] = f.getView();
                }
            }
            return day[0] != null && day[0].findViewById(IdRes2.null_message_lv).getVisibility() == android.view.View.VISIBLE;
        });
        assertEquals(0, rows(day[0]));
    }

    /**
     * An access controller's (cloud type 17) settings page opens the records from its row; a controller that can't
     * be reached (only the cloud knows it) leaves the day page empty, without a throw.
     */
    @Test
    public void anUnreachableControllerListsNothing() throws Exception {
        CloudAccountForTests.signIn("records2@example.com", "Record12");
        Device device = CloudAccountForTests.bind("CLOUDACS009", "Office-door", 17, 1).toDevice();
        Intent intent = ScreensForTests.openFromHub(device, IdRes2.device_function_open_door_record);
        assertEquals(AccessControlOpenRecordActivity.class.getName(), intent.getComponent().getClassName());
        AccessControlOpenRecordActivity activity = Robolectric.buildActivity(AccessControlOpenRecordActivity.class, intent).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(0, rows(activity.getWindow().getDecorView()));
    }
}
