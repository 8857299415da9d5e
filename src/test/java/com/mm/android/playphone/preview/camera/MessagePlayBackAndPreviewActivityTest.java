package com.mm.android.playphone.preview.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import app.sdk.CloudAccountForTests;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import res.IdRes2;
import router.RouteNavigator;

/** An alarm message's video, opened as the alarm message list opens it: the clip plays, then live view. */
@RunWith(RobolectricTestRunner.class)
public class MessagePlayBackAndPreviewActivityTest {

    private static String camera(PlayWindow window) {
        return window.getWindowChannelInfo(0).getCameraParam().getClass().getSimpleName();
    }

    private static void waitPlaying(PlayWindow window) throws InterruptedException {
        for (int i = 0; i < 200 && window.getPlayerStatus(0) != PlayWindow.STATUS_PLAYING; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void alarmClipPlaysThenBackToLive() throws Exception {
        PreviewFragmentTest.onWifi();
        CloudAccountForTests.signIn("alarmclip@example.com", "Passw0rd!");
        CloudAccountForTests.bind("STANDINNVR0001", "Yard", 1, 4);
        long alarm = System.currentTimeMillis() - 600_000;
        com.company.NetSDK.CloudLink.alarmRecorded("STANDINNVR0001", 1, alarm); // the recorder records its alarm (no cloud storage)

        // HistoryMessageFragment.openAlarmPlayback: name::device::child::type::time::child::2::0::0::true::preRecord
        String msg = "Motion::Yard::1::MotionDetect::12:05:00::1::2::0::0::true::10";
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        RouteNavigator.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                .withString("msg", msg).withLong("alarmTime", alarm).withString("childId", "1")
                .withString("devSN", "STANDINNVR0001").withBoolean("from_message_playback_view", true)
                .withInt("deviceType", 0).navigation(list);
        Intent intent = shadowOf(list).getNextStartedActivity();
        MessagePlayBackAndPreviewActivity page = Robolectric.buildActivity(MessagePlayBackAndPreviewActivity.class, intent)
                .setup().get();
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        assertNotNull(window);
        waitPlaying(window);
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));
        assertTrue(camera(window).contains("PBCamera"));
        assertEquals(View.VISIBLE, page.findViewById(IdRes2.return_preview_btn).getVisibility());
        // the start key pauses the clip and plays it on again
        page.findViewById(resources.IdRes2.menu_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PlayWindow.STATUS_PAUSE, window.getPlayerStatus(0));
        page.findViewById(resources.IdRes2.menu_start).performClick();
        waitPlaying(window);
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));

        // "back to live": the same channel's live stream replaces the clip
        Thread.sleep(600); // a second click within the fast-click guard is dropped
        page.findViewById(IdRes2.return_preview_btn).performClick();
        waitPlaying(window);
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));
        assertFalse(camera(window).contains("PBCamera"));
        assertEquals(View.INVISIBLE, page.findViewById(IdRes2.return_preview_btn).getVisibility());
    }
}
