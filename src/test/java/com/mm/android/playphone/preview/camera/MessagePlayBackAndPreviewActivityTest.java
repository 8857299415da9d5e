/*
 * Robolectric tests that open MessagePlayBackAndPreviewActivity through the router, as the alarm
 * message list does. Each test first signs in, binds a device and records an alarm ten minutes in
 * the past. The first test checks that the clip plays and pauses, that the seek bar tracks the
 * played share, that a seek works, and that "back to live" switches the window to the live stream.
 * The second test switches a door station to live and checks that the lock key asks for
 * confirmation before the open-door request is sent for lock 0.
 */
package com.mm.android.playphone.preview.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import app.sdk.CloudAccountForTests;
import app.sdk.ScreensForTests;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import res.IdRes2;
import resources.StringRes;
import router.RouteNavigator;

/** An alarm message's video, opened as the alarm message list opens it: the clip plays, then live view. */
@RunWith(RobolectricTestRunner.class)
public class MessagePlayBackAndPreviewActivityTest {

    /**
     * The simple class name of window 0's camera parameter; the tests tell playback from live by
     * whether it contains "PBCamera".
     */
    private static String camera(PlayWindow window) {
        return window.getWindowChannelInfo(0).getCameraParam().getClass().getSimpleName();
    }

    private static void waitPlaying(PlayWindow window) throws InterruptedException {
        // Up to 200 rounds, each sleeping 100 ms of real time and advancing the main looper 500
        // ms. It returns silently on timeout, so callers assert the status afterwards.
        for (int i = 0; i < 200 && window.getPlayerStatus(0) != PlayWindow.STATUS_PLAYING; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The page as HistoryMessageFragment.openAlarmPlayback opens it, through the router. */
    private static MessagePlayBackAndPreviewActivity open(String msg, long alarm, String childId, String sn, int deviceType) {
        // A blank activity serves as the navigation origin, standing in for the message list.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        RouteNavigator.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                .withString("msg", msg).withLong("alarmTime", alarm).withString("childId", childId)
                .withString("devSN", sn).withBoolean("from_message_playback_view", true)
                .withInt("deviceType", deviceType).navigation(list);
        // Robolectric records the started activity instead of launching it, so the intent is taken
        // from the shadow and built here; setup runs create, start and resume.
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(MessagePlayBackAndPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void alarmClipPlaysThenBackToLive() throws Exception {
        PreviewFragmentTest.onWifi();
        CloudAccountForTests.signIn("alarmclip@example.com", "Passw0rd!");
        CloudAccountForTests.bind("STANDINNVR0001", "Yard", 1, 4);
        // 600,000 ms puts the alarm ten minutes before now.
        long alarm = System.currentTimeMillis() - 600_000;
        com.company.NetSDK.CloudLink.alarmRecorded("STANDINNVR0001", 1, alarm); // the recorder records its alarm (no cloud storage)

        // HistoryMessageFragment.openAlarmPlayback: name::device::child::type::time::child::2::0::0::true::preRecord
        String msg = "Motion::Yard::1::MotionDetect::12:05:00::1::2::0::0::true::10";
        MessagePlayBackAndPreviewActivity page = open(msg, alarm, "1", "STANDINNVR0001", 0);
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        assertNotNull(window);
        waitPlaying(window);
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));
        assertTrue(camera(window).contains("PBCamera"));
        assertEquals(View.VISIBLE, page.findViewById(IdRes2.return_preview_btn).getVisibility());
        // the start key pauses the clip and plays it on again
        page.findViewById(resources.IdRes2.menu_start).performClick();
        // The looper is given a second so that the pause takes effect before the status is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PlayWindow.STATUS_PAUSE, window.getPlayerStatus(0));
        page.findViewById(resources.IdRes2.menu_start).performClick();
        waitPlaying(window);
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));

        // while the clip (10 s before the alarm to 30 s after it) plays, the thumb stands at its played share
        com.mm.android.playphone.views.MeessageSeekbarView seek = page.findViewById(IdRes2.seek_bar);
        android.widget.SeekBar bar = (android.widget.SeekBar) seek.getChildAt(0);
        // Ten seconds on the main looper let the clip advance before its position is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        String shown = ((android.widget.TextView) window.getWindow(0).getChildAt(0)).getText().toString();
        long played = 0;
        // Finds the offset whose time (alarm seconds − 10 + offset) appears in the window's text.
        // For example, a text showing alarm + 5 s gives played = 15. If no offset matches, played
        // stops at 40.
        while (played < 40 && !shown.contains(new com.android.dahua.dhplaycomponent.windowcomponent.utils.Time(alarm / 1000 - 10 + played).toShortString())) {
            played++;
        }
        assertTrue(bar.getProgress() + "/" + bar.getMax(), bar.getProgress() > 0 && bar.getProgress() < bar.getMax());
        // The expected progress is played/40 of max, with a tolerance of two seconds' share. For
        // example, with max 1000 and played 15, the progress must be 375 ± 50.
        assertEquals(played * bar.getMax() / 40f, bar.getProgress(), 2f * bar.getMax() / 40);

        // a drag of the seek bar to the clip's middle plays on from there
        seek.onStartTrackingTouch(bar);
        bar.setProgress(bar.getMax() / 2);
        seek.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));

        // "back to live": the same channel's live stream replaces the clip
        Thread.sleep(600); // a second click within the fast-click guard is dropped
        page.findViewById(IdRes2.return_preview_btn).performClick();
        waitPlaying(window);
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));
        assertFalse(camera(window).contains("PBCamera"));
        // The button is hidden with INVISIBLE, not GONE, once live view is playing.
        assertEquals(View.INVISIBLE, page.findViewById(IdRes2.return_preview_btn).getVisibility());
    }

    @Test
    public void doorAlarmLiveLockAsksBeforeOpeningLockZero() throws Exception {
        PreviewFragmentTest.onWifi();
        CloudAccountForTests.signIn("dooralarm@example.com", "Passw0rd!");
        CloudAccountForTests.bind("STANDINVTO0005", "Gate", 5, 1);
        long alarm = System.currentTimeMillis() - 600_000;
        com.company.NetSDK.CloudLink.alarmRecorded("STANDINVTO0005", 0, alarm);

        // HistoryMessageFragment.openAlarmPlayback of a door station's alarm (isSmartDevice: deviceType 1)
        MessagePlayBackAndPreviewActivity page = open("Call::Gate::0::CallNoAnswered::12:05:00::0::2::0::0::true::10",
                alarm, "0", "STANDINVTO0005", 1);
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        waitPlaying(window);
        // Waits past the fast-click guard, as the first test does, so that the live click is not
        // dropped.
        Thread.sleep(600);
        page.findViewById(IdRes2.return_preview_btn).performClick();
        waitPlaying(window);

        // live, the lock key asks first; the confirm opens lock 0
        Map<String, Object> vto = ScreensForTests.standInStore(ScreensForTests.standInDevice(4));
        vto.remove("rpcm:accessControl.openDoor:-1");
        page.findViewById(resources.IdRes2.menu_lock).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing()
                && ScreensForTests.withText(ask.getWindow().getDecorView(), page.getString(StringRes.door_open_makesure)) != null);
        // No open-door request may be sent before the dialog is confirmed.
        assertNull(vto.get("rpcm:accessControl.openDoor:-1"));
        ScreensForTests.withText(ask.getWindow().getDecorView(), page.getString(StringRes.common_confirm)).performClick();
        // The request is sent off the main thread, so the test waits until it is recorded.
        ScreensForTests.await(() -> vto.get("rpcm:accessControl.openDoor:-1") != null);
        // The recorded request must target lock 0, the alarm's child channel.
        assertEquals(0, ((JsonObject) vto.get("rpcm:accessControl.openDoor:-1")).get("channel").getAsInt());
    }
}
