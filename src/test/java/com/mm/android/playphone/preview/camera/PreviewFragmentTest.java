package com.mm.android.playphone.preview.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import o8.IdRes2;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.provider.PlayProviderImpl;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Live preview of a recorder's channels, opened as the device list opens it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewFragmentTest {

    public static Device addRecorder(int channels) {
        Device d = new Device();
        d.setDeviceName("Recorder");
        d.setType(0);
        d.setIp("127.0.0.1");
        d.setPort("37777");
        d.setUserName("admin");
        d.setPassWord("admin123");
        d.setChannelCount(channels);
        DeviceManager.instance().insertCloudDevice(d, "Channel ", "Out ");
        return d;
    }

    /** The phone is on Wi-Fi (on mobile data the play pages first ask before playing). */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static int count(File dir, String ext) {
        int n = 0;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            n += f.isDirectory() ? count(f, ext) : f.getName().endsWith(ext) ? 1 : 0;
        }
        return n;
    }

    public static PlayWindow find(View v) {
        if (v instanceof PlayWindow) return (PlayWindow) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                PlayWindow w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** A finger's tap on window i (confirmed as a single tap once the double-tap time has passed). */
    public static void tapWindow(PlayWindow window, int i) {
        View cell = window.getWindow(i);
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, cell.getLeft() + 5, cell.getTop() + 5, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, cell.getLeft() + 5, cell.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void channelsOfADevicePlayInFourWindows() throws Exception {
        onWifi();
        Device d = addRecorder(4);
        ArrayList<Integer> ids = new ArrayList<>();
        for (Object c : ChannelManager.instance().getNormalChannelsByDid(d.getId())) {
            ids.add(((com.mm.android.mobilecommon.entity.db.Channel) c).getId());
        }
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("gIds", ids);
        bundle.putBoolean("play_show_settings", true);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayProviderImpl().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("index_type", -1));

        org.robolectric.android.controller.ActivityController<ContainActivity> pageController =
                Robolectric.buildActivity(ContainActivity.class, intent).setup();
        ContainActivity page = pageController.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the first-time talk guide over the page
        android.widget.PopupWindow guide = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        PlayWindow window = find(page.getWindow().getDecorView());
        assertNotNull(window);
        assertEquals(4, window.getSplit());
        for (int i = 0; i < 4; i++) {
            assertEquals("window " + i, PlayWindow.STATUS_PLAYING, window.getPlayerStatus(i));
        }
        // each window's title is its channel's name, without the play result's code
        String first = ((com.mm.android.mobilecommon.entity.db.Channel) ChannelManager.instance().getNormalChannelsByDid(d.getId()).get(0)).getName();
        assertNotNull(app.sdk.ScreensForTests.withText(window, first));
        assertTrue(app.sdk.ScreensForTests.withText(window, first + app.common.PlayConfig.separator + "0") == null);

        // snapshot and local record of the selected window, from the centre bar's keys
        File snapshots = new File(SDCardUtil.getSDCardPath(), "snapshot");
        int before = count(snapshots, ".jpg");
        page.findViewById(IdRes2.home_menu_capture).performClick();
        assertEquals(page.getString(resources.StringRes.common_msg_no_sdcard), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(SDCardUtil.getSDCardPath(), 1 << 20, 1 << 19, 1 << 19);
        page.findViewById(IdRes2.home_menu_capture).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before + 1, count(snapshots, ".jpg"));
        // Local settings' capture mode "Continuous" (what its picker stores): one tap takes a burst of three
        DssConfigPreferencesUtils.getInstance(page).setCaptureMode(1);
        Thread.sleep(1100); // snapshot files are named by the second
        page.findViewById(IdRes2.home_menu_capture).performClick();
        // the burst's shots are written by a timer thread, a second apart: wait for the third (up to about 50 s)
        app.sdk.ScreensForTests.waitUntil(() -> count(snapshots, ".jpg") >= before + 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(before + 4, count(snapshots, ".jpg"));

        page.findViewById(IdRes2.home_menu_record).performClick();
        assertTrue(window.isRecording(window.getSelectedWindowIndex()));
        Thread.sleep(3100); // a record shorter than 1 s of wall clock, or 2 s of stream time, is not stopped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.findViewById(IdRes2.home_menu_record).performClick();
        assertTrue(!window.isRecording(window.getSelectedWindowIndex()));
        assertTrue(count(snapshots, ".dav") + count(snapshots, ".mp4") > 0);

        // leaving the page closes the guide with it
        pageController.pause().stop().destroy();
        assertTrue(!guide.isShowing());
    }

    /** Without an SD card a tap on record only tells so: the window does not show a recording. */
    @Test
    public void recordWithoutSdCardShowsNoRecording() throws Exception {
        ContainActivity page = liveViewOfOneChannel().get();
        PlayWindow window = find(page.getWindow().getDecorView());
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));

        page.findViewById(IdRes2.home_menu_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(page.getString(resources.StringRes.common_msg_no_sdcard), ShadowToast.getTextOfLatestToast());
        assertTrue(recording(page.getWindow().getDecorView()) == null);
    }

    /** A password check that comes back for a window holding no channel (closed meanwhile) opens nothing and keeps the page. */
    @Test
    public void passwordResultForAnEmptyWindowOpensNothing() throws Exception {
        ContainActivity page = liveViewOfOneChannel().get();
        PlayWindow window = find(page.getWindow().getDecorView());
        Bundle result = new Bundle();
        result.putInt("result", 0);
        result.putInt("integer_param", 1);
        result.putString("devPassword", "admin123");
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.mm.android.playmodule.base.BasePlayFragment) {
                ((com.mm.android.playmodule.base.BasePlayFragment) f).onMessageEvent(new event.PlayEvent(event.PlayEvent.DEVICE_PWD_RESULT, result));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));
    }

    /** Back in landscape turns the live view to portrait; it does not close the page. */
    @Test
    public void backInLandscapeTurnsToPortrait() {
        org.robolectric.android.controller.ActivityController<ContainActivity> c = liveViewOfOneChannel();
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        c.get().onBackPressed();
        assertTrue(!c.get().isFinishing());
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, c.get().getRequestedOrientation());
    }

    /** The live view of a one-channel recorder, opened as the device list opens it, its stream started. */
    private static org.robolectric.android.controller.ActivityController<ContainActivity> liveViewOfOneChannel() {
        onWifi();
        Device d = addRecorder(1);
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(((com.mm.android.mobilecommon.entity.db.Channel) ChannelManager.instance().getNormalChannelsByDid(d.getId()).get(0)).getId());
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("gIds", ids);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayProviderImpl().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), home);
        org.robolectric.android.controller.ActivityController<ContainActivity> c =
                Robolectric.buildActivity(ContainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return c;
    }

    /** A window's view that shows a recording, or null. */
    private static View recording(View v) {
        if (v instanceof com.mm.android.playmodule.base.BaseCustomView && ((com.mm.android.playmodule.base.BaseCustomView) v).isRecording()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = recording(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
