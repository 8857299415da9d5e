package com.mm.android.devicemodule.devicemanager_phone.p_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.AppConstant;
import util.CountryUtil;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.phone.main.CCTVMainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home tab's pull to refresh and its list mode, where a recorder is a group of its channels. */
@RunWith(RobolectricTestRunner.class)
public class HomeGroupsAndPullTest {
    private ActivityController<CCTVMainActivity> main;

    @After
    public void close() {
        if (main != null) main.pause().stop().destroy();
    }

    /** Starts the main screen as navigateToMain does and returns its home tab. */
    private HomeFragment home() throws InterruptedException {
        CountryUtil.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCTVMainActivity.class)
                .putExtra("Position", -1).putExtra(AppConstant.BUNDLE_KEY, new Bundle());
        main = Robolectric.buildActivity(CCTVMainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1000); // the start's own list result: a pull's within the fast double-click guard of it is dropped
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        throw new AssertionError("no home tab");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        app.sdk.ScreensForTests.await(done);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static RecyclerView list(HomeFragment home) {
        return home.getView().findViewById(R.id.rv_devices_list);
    }

    /** The row or tile of the list that shows text, scrolled into view; null when none. */
    private static View row(HomeFragment home, String text) {
        RecyclerView list = list(home);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && withText(holder.itemView, text) != null) return holder.itemView;
        }
        return null;
    }

    /** The next screen started, past the permission requests. */
    private Intent nextScreen() {
        Intent next;
        while ((next = shadowOf(main.get()).getNextStartedActivity()) != null
                || (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && !next.getComponent().getClassName().contains("permission")) return next;
        }
        return null;
    }

    /** The user's pull on the list: the refresh layout runs its listener after its animation. */
    private static void pull(HomeFragment home) throws InterruptedException {
        SmartRefreshLayout refresh = home.getView().findViewById(R.id.srl);
        assertTrue(refresh.autoRefresh());
        await(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void aPullShowsTheDeviceBoundInTheCloudSinceTheListWasLoaded() throws Exception {
        CloudAccountForTests.signIn("pull@example.com", "Pull1234");
        CloudAccountForTests.bind("CLOUDSN0801", "Porch", 0, 1);
        HomeFragment home = home();
        pull(home);
        await(() -> row(home, "Porch") != null);
        assertEquals(null, row(home, "Garden"));

        // bound from another phone: the list shows it after the next pull
        String user = CloudServer.instance().currentUser();
        assertEquals(CloudServer.OK, CloudServer.instance().bindDevice(user, "CLOUDSN0802", "Garden", "admin", "admin123", 0, 1));
        Thread.sleep(1000); // a result within the fast double-click guard of the last one is dropped
        pull(home);
        await(() -> row(home, "Garden") != null);
    }

    @Test
    public void inListModeARecorderOpensIntoItsChannelsAndAChannelPlaysAlone() throws Exception {
        CloudAccountForTests.signIn("list@example.com", "List1234");
        CloudAccountForTests.bind("STANDINARC0003", "Hub", 11, 1);
        Device recorder = new Device();
        recorder.setDeviceName("Warehouse");
        recorder.setIp("127.0.0.1");
        recorder.setPort("37777");
        recorder.setUserName("admin");
        recorder.setPassWord("admin123");
        recorder.setChannelCount(4);
        DeviceManager.instance().insertCloudDevice(recorder, "Camera ", "Out ");
        HomeFragment home = home();
        pull(home);
        await(() -> row(home, "Warehouse") != null);

        // the title's mode icon: picture tiles -> list rows
        CommonTitle title = home.getView().findViewById(R.id.title);
        java.lang.reflect.Field left = CommonTitle.class.getDeclaredField("mIconLeft");
        left.setAccessible(true);
        ((View) left.get(title)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int rows = list(home).getAdapter().getItemCount();
        assertEquals(null, row(home, "Camera 2"));

        // a tap on the recorder's row opens the group: its four channels under it
        row(home, "Warehouse").findViewById(R.id.item_cl_device_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows + 4, list(home).getAdapter().getItemCount());
        View channel = row(home, "Camera 2");
        assertTrue(channel != null);

        // a channel row plays that channel alone
        nextScreen();
        Thread.sleep(800); // past the fast double-click guard of the home tab's clicks
        channel.findViewById(R.id.item_cl_device_root).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent play = nextScreen();
        assertEquals("ContainActivity", play.getComponent().getClassName().replaceAll(".*\\.", ""));
        assertEquals(1, play.getBundleExtra("index_params").getIntegerArrayList("gIds").size());

        // a second tap on the recorder closes the group
        row(home, "Warehouse").findViewById(R.id.item_cl_device_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, list(home).getAdapter().getItemCount());

        // an alarm hub's row opens the hub's page, as its picture tile does
        nextScreen();
        Thread.sleep(800); // a tap within the fast double-click guard of the last one is dropped
        row(home, "Hub").findViewById(R.id.item_cl_device_root).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("AlarmBoxArcHomeActivity2", nextScreen().getComponent().getClassName().replaceAll(".*\\.", ""));
    }
}
