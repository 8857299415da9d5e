package com.mm.android.playphone.playback.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import app.sdk.ScreensForTests;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListActivity;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.provider.PlayProviderImpl;
import com.mm.android.playphone.preview.camera.PreviewControlsTest;
import com.mm.android.playphone.preview.camera.PreviewFragmentTest;
import java.time.Duration;
import java.util.Date;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.helper.PlayHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Device playback: a channel's recordings of the day, found on the device, play in the window. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackFragmentTest {

    @Test
    public void channelPlaysTheDaysRecordsFromTheDevice() throws Exception {
        PreviewFragmentTest.onWifi();
        Device d = PreviewFragmentTest.addRecorder(4);
        ContainActivity page = playsYesterday(ChannelManager.instance().getNormalChannelsByDid(d.getId()).get(1).getId());
        // the bottom bar's record key records the playing window on the phone; a later tap stops it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(com.mm.android.mobilecommon.utils.SDCardUtil.getSDCardPath(), 1 << 20, 1 << 19, 1 << 19);
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        android.view.View record = ((android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(
                com.mm.android.direct.EasyViewerPro.R.id.bottom_control_view)).getChildAt(0)).getChildAt(0);
        com.mm.android.playmodule.views.timebar.DateSeekBar bar = page.findViewById(com.mm.android.direct.EasyViewerPro.R.id.playBackSeekBar);
        float from = bar.getProgress();
        record.performClick();
        assertTrue(window.isRecording(0) && record.isSelected());
        // a record under 1 s of wall clock, or 2 s of play, is not stopped: the time bar moves 8 s first
        ScreensForTests.await(() -> bar.getProgress() >= from + 8);
        record.performClick();
        assertTrue(!window.isRecording(0) && !record.isSelected());
        // "Normal" on the date page: the time bar keeps 08:00-08:30 and 18:30-19:00, not the event recording 12:00-12:20
        pickYesterday(page, new com.mm.android.playmodule.base.PBRecordType("normal", 0));
        java.lang.reflect.Field clips = bar.getClass().getDeclaredField("clipRects");
        clips.setAccessible(true);
        java.util.List<app.playback.timeline.TimeSegment> segments = (java.util.List<app.playback.timeline.TimeSegment>) clips.get(bar);
        ScreensForTests.await(() -> segments.size() == 2 && segments.stream().noneMatch(t -> t.getEnd() - t.getStart() == 20 * 60));
    }

    /** A drag on the time bar that a parent takes over (a cancel, no lift) still ends: the bar goes on following playback. */
    @Test
    public void cancelledDragOnTheTimeBarLeavesItFollowingPlayback() throws Exception {
        PreviewFragmentTest.onWifi();
        Device d = PreviewFragmentTest.addRecorder(4);
        ContainActivity page = playsYesterday(ChannelManager.instance().getNormalChannelsByDid(d.getId()).get(1).getId());
        com.mm.android.playmodule.views.timebar.DateSeekBar bar = page.findViewById(com.mm.android.direct.EasyViewerPro.R.id.playBackSeekBar);
        long down = android.os.SystemClock.uptimeMillis();
        PreviewControlsTest.touch(bar, android.view.MotionEvent.ACTION_DOWN, down, 200, 10);
        PreviewControlsTest.touch(bar, android.view.MotionEvent.ACTION_MOVE, down, 188, 10);
        PreviewControlsTest.touch(bar, android.view.MotionEvent.ACTION_CANCEL, down, 188, 10);
        float from = bar.getProgress();
        ScreensForTests.await(() -> bar.getProgress() >= from + 8);
    }

    /** Two channels played from the home menu's playback: the first, held and dropped on the delete bar, stops and is left empty. */
    @Test
    public void windowDroppedOnTheDeleteBarStopsAndIsLeftEmpty() throws Exception {
        PreviewFragmentTest.onWifi();
        Device d = PreviewFragmentTest.addRecorder(4);
        ContainActivity page = fromHome();
        page.findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_right_image).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        pickYesterday(page, null);
        java.util.ArrayList<Integer> ids = new java.util.ArrayList<>();
        ids.add(ChannelManager.instance().getNormalChannelsByDid(d.getId()).get(0).getId());
        ids.add(ChannelManager.instance().getNormalChannelsByDid(d.getId()).get(1).getId());
        shadowOf(page).receiveResult(pick, 1, new Intent().putIntegerArrayListExtra("gIds", ids));
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        ScreensForTests.await(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
        long down = android.os.SystemClock.uptimeMillis();
        PreviewControlsTest.touch(window, android.view.MotionEvent.ACTION_DOWN, down, 20, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PreviewControlsTest.touch(window, android.view.MotionEvent.ACTION_MOVE, down, 20, -10);
        PreviewControlsTest.touch(window, android.view.MotionEvent.ACTION_UP, down, 20, -10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PlayWindow.STATUS_STOPPED, window.getPlayerStatus(0));
        assertNull(window.getWindowChannelInfo(0).getCameraParam());
        // its Open key picks a channel into it again: it plays with no cover over its picture
        Thread.sleep(800); // a tap under 800 ms after the list key's is dropped (ActivityHelper.isFastDoubleClick)
        window.getWindow(0).getOpenView().performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), 1, new Intent().putIntegerArrayListExtra("gIds",
                new java.util.ArrayList<>(ids.subList(0, 1))));
        ScreensForTests.await(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
        assertNull(window.getWindow(0).findViewById(com.mm.android.direct.EasyViewerPro.R.id.window_bg).getBackground());
    }

    /** The date page's answer: yesterday, whose recordings have all ended whatever the hour, of the record type given (null: none). */
    private static void pickYesterday(ContainActivity page, com.mm.android.playmodule.base.PBRecordType type) {
        Intent day = new Intent().putExtra("seria_param", new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        if (type != null) {
            day.putExtra("type", type);
        }
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            f.onActivityResult(307, Activity.RESULT_OK, day);
        }
    }

    /** A recorder bound to the signed-in account: its channel (a cloud id) plays the recordings the recorder holds. */
    @Test
    public void cloudBoundRecordersChannelPlaysTheDaysRecordsFromTheDevice() throws Exception {
        PreviewFragmentTest.onWifi();
        app.sdk.CloudAccountForTests.signIn("cloudpb@example.com", "Passw0rd!");
        app.sdk.CloudAccountForTests.bind("STANDINNVR0001", "Recorder", 1, 4);
        ContainActivity page = playsYesterday(boundRecordersChannel());
        // "Alarm" on the date page keeps the day's event recording (12:00-12:20): the window plays it, not 08:00's
        com.mm.android.playmodule.views.timebar.DateSeekBar bar = page.findViewById(com.mm.android.direct.EasyViewerPro.R.id.playBackSeekBar);
        pickYesterday(page, new com.mm.android.playmodule.base.PBRecordType("alarm", 1));
        ScreensForTests.await(() -> bar.getProgress() >= 12 * 3600 && bar.getProgress() < 12 * 3600 + 20 * 60);
        // the date page picks the same day's motion recordings: the window plays them anew
        pickYesterday(page, new com.mm.android.playmodule.base.PBRecordType("motion", 2));
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        for (int i = 0; i < 200 && window.getPlayerStatus(0) != PlayWindow.STATUS_PLAYING; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));
    }

    /** A day the recorder holds no recording of (tomorrow, whatever the hour): the window says so. */
    @Test
    public void cloudBoundRecordersDayWithoutRecordsShowsNoRecord() throws Exception {
        PreviewFragmentTest.onWifi();
        app.sdk.CloudAccountForTests.signIn("cloudpb@example.com", "Passw0rd!");
        app.sdk.CloudAccountForTests.bind("STANDINNVR0001", "Recorder", 1, 4);
        ContainActivity page = open(boundRecordersChannel(), new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        String none = page.getString(com.mm.android.mobilecommon.R.string.play_module_media_play_no_record_here)
                + "-Recorder-Recorder 2";
        ScreensForTests.await(() -> ScreensForTests.withText(page.getWindow().getDecorView(), none) != null);
    }

    /** A cut of a cloud-bound recorder's recording (RTSP playback) is downloaded from the recorder. */
    @Test
    public void cutOfACloudBoundRecordersRecordingIsDownloaded() throws Exception {
        PreviewFragmentTest.onWifi();
        app.sdk.CloudAccountForTests.signIn("cloudpb@example.com", "Passw0rd!");
        com.cloud.server.CloudServer.instance().unbindDevice("cloudpb@example.com", "STANDINNVR0001"); // bound by the test before
        app.sdk.CloudAccountForTests.bind("STANDINNVR0001", "Recorder", 1, 4);
        ContainActivity page = playsYesterday(boundRecordersChannel());
        android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(res.IdRes2.bottom_control_view)).getChildAt(0);
        bar.getChildAt(4).performClick();
        ScreensForTests.await(() -> page.findViewById(com.mm.android.direct.EasyViewerPro.R.id.playBackMenu).getVisibility() == android.view.View.VISIBLE);
        page.findViewById(res.IdRes2.cut_start).performClick();
        ScreensForTests.settle(10);
        page.findViewById(res.IdRes2.cut_stop).performClick();
        ScreensForTests.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                page.getString(com.mm.android.direct.EasyViewerPro.R.string.common_confirm)).performClick();
        ScreensForTests.await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(com.mm.android.direct.EasyViewerPro.R.string.pb_start_download_record),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static int boundRecordersChannel() {
        return com.mm.android.mobilecommon.cloud.db.dao.ChannelDao.getInstance(org.robolectric.RuntimeEnvironment.getApplication(),
                sdk.AppContext.getAccountProvider().getUsername(3))
                .getChannelBySNAndNum("STANDINNVR0001", 1).getId() + 1000000;
    }

    /** The playback page opened on channelId's day as the play provider opens it. */
    private static ContainActivity open(int channelId, Date day) {
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        bundle.putInt("playbackType", -1);
        bundle.putSerializable("startTime", TimeUtils.getBeginDate(day));
        bundle.putSerializable("endTime", TimeUtils.getEndDate(day));
        bundle.putString("data_form_param", PlayHelper.PlayDeviceType.preview_nav.name());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayProviderImpl().startPlay(bundle, AppDefine.PlayType.playback.ordinal(), home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("index_type", -1));
        return Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
    }

    private static ContainActivity playsYesterday(int channelId) throws Exception {
        ContainActivity page = open(channelId, new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        assertNotNull(window);
        for (int i = 0; i < 200 && window.getPlayerStatus(0) != PlayWindow.STATUS_PLAYING; i++) {
            Thread.sleep(100); // the record query runs on a worker thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));
        // the play key under the window shows it plays (a tap pauses)
        android.view.ViewGroup keys = (android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(
                com.mm.android.direct.EasyViewerPro.R.id.center_control_view)).getChildAt(0);
        assertTrue(keys.getChildAt(0).isSelected());
        // opening the channel stopped the window first; no wait dialog stays over the playing window
        assertNull(page.getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment"));
        // the date line shows yesterday, which has a day before it and one after it: both arrows take taps
        android.view.ViewGroup dateLine = (android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(
                com.mm.android.direct.EasyViewerPro.R.id.date_view)).getChildAt(0);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L)),
                ((android.widget.TextView) ((android.view.ViewGroup) dateLine.getChildAt(1)).getChildAt(0)).getText().toString());
        assertTrue(dateLine.getChildAt(0).isEnabled());
        assertTrue(dateLine.getChildAt(dateLine.getChildCount() - 1).isEnabled());
        return page;
    }

    /** The playback page as the home menu's Playback opens it, with no channel yet. */
    private static ContainActivity fromHome() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ContainActivity.class);
        Bundle params = new Bundle();
        params.putBoolean("fromIndex", true);
        params.putBoolean("from_home_page", true);
        intent.putExtra("index_type", 1);
        intent.putExtra("index_params", params);
        return Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
    }

    /** Playback opened from the home menu: the channels picked in the device list play, and no wait dialog stays over the page. */
    @Test
    public void channelsPickedForAnEmptyPlaybackPlayWithNoDialogLeftOver() throws Exception {
        PreviewFragmentTest.onWifi();
        Device d = PreviewFragmentTest.addRecorder(4);
        ChannelManager.instance().insertZeroChannel(d, 4); // a recorder with a combined view
        ContainActivity page = fromHome();
        page.findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_right_image).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        // the list opens the recorder on its own channels; its combined view is for live view only
        android.widget.ListView rows = Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get()
                .findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_show_list);
        ScreensForTests.waitUntil(() -> rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, 0, 0);
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("Recorder-01", ((ListElement) rows.getAdapter().getItem(1)).getName());
        pickYesterday(page, null);
        java.util.ArrayList<Integer> ids = new java.util.ArrayList<>();
        ids.add(ChannelManager.instance().getNormalChannelsByDid(d.getId()).get(1).getId());
        ids.add(ChannelManager.instance().getNormalChannelsByDid(d.getId()).get(2).getId());
        shadowOf(page).receiveResult(pick, 1, new Intent().putIntegerArrayListExtra("gIds", ids));
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        for (int i = 0; i < 200 && window.getPlayerStatus(0) != PlayWindow.STATUS_PLAYING; i++) {
            Thread.sleep(100); // the record query runs on a worker thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.junit.Assert.assertTrue(dialog == null || !dialog.isShowing());
        // the speed keys of the centre bar and of the bottom bar (which has its room under the centre bar) offer the
        // speeds; 2x plays the window at twice the speed, and its title says so
        android.view.View speeds = page.findViewById(com.mm.android.direct.EasyViewerPro.R.id.speed_set_container);
        android.view.View bottomBar = page.findViewById(com.mm.android.direct.EasyViewerPro.R.id.bottom_control_view);
        assertTrue(bottomBar.getHeight() > 0);
        ScreensForTests.tap(((android.view.ViewGroup) ((android.view.ViewGroup) bottomBar).getChildAt(0)).getChildAt(2));
        assertTrue(speeds.isShown());
        ScreensForTests.withText(speeds, "1/2x").performClick();
        assertEquals(0.5f, window.getSpeed(0), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the choices hide after 3 s
        assertTrue(!speeds.isShown());
        ScreensForTests.tap(((android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(
                com.mm.android.direct.EasyViewerPro.R.id.center_control_view)).getChildAt(0)).getChildAt(2));
        assertTrue(speeds.isShown());
        ScreensForTests.withText(speeds, "2x").performClick();
        assertEquals(2f, window.getSpeed(0), 0f);
        assertNotNull(ScreensForTests.withText(window.getWindow(0), "2X "));
        // a tap on the second channel's window selects it
        PreviewFragmentTest.tapWindow(window, 1);
        assertEquals(1, window.getSelectedWindowIndex());
    }
}
