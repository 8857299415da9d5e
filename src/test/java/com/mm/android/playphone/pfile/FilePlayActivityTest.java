/*
 * Writes small .dav files into the video folder and opens FilePlayActivity on each through its
 * "fileName" extra. The test checks that a recording plays, that its own time is shown and that a
 * short one stops at its end. It also checks that the play key restarts a stopped recording and
 * that a missing path fails. open() builds the page and polls the window until it plays.
 * startingWith searches the shown views for a label by its prefix.
 */
package com.mm.android.playphone.pfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.playphone.preview.camera.PreviewFragmentTest;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A local recording opened from the local files plays full screen; a missing one fails. */
@RunWith(RobolectricTestRunner.class)
public class FilePlayActivityTest {

    /**
     * Returns the window whatever its final status, so callers can assert STATUS_PLAYING or
     * STATUS_FAILED themselves.
     */
    private PlayWindow open(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePlayActivity.class).putExtra("fileName", path);
        FilePlayActivity page = Robolectric.buildActivity(FilePlayActivity.class, intent).setup().get();
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        assertNotNull(window);
        // At most 100 rounds, each a 50 ms real sleep for worker threads plus 500 ms of looper
        // time: about 5 s real and 50 s virtual before giving up.
        for (int i = 0; i < 100 && window.getPlayerStatus(0) != PlayWindow.STATUS_PLAYING; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return window;
    }

    /**
     * Depth-first search returning the first TextView whose text starts with prefix, or null when
     * no view in the tree matches.
     */
    private static android.widget.TextView startingWith(android.view.View v, String prefix) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().startsWith(prefix)) {
            return (android.widget.TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.TextView found = startingWith(((android.view.ViewGroup) v).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void localRecordingPlaysAndAMissingOneFails() throws Exception {
        PreviewFragmentTest.onWifi();
        // The file name repeats the name written inside the file.
        File file = new File(SDCardUtil.getVideoPath(), "127.0.0.1_1_20261215120000.dav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // what a recording of the play component holds: the span it recorded
            out.write("127.0.0.1_1_20261215120000.dav 2026-12-15 12:00:00 2026-12-15 12:05:00\n".getBytes("UTF-8"));
        }
        // Returns only once the window plays or the polling runs out; the next line tells the two
        // apart.
        PlayWindow window = open(file.getAbsolutePath());
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));
        // the page shows the recording's own time, not 1970
        assertNotNull(startingWith(window.getRootView(), "2026-12-15 12:0"));
        // a recording played to its end: the play key plays it again from its start
        File shortOne = new File(SDCardUtil.getVideoPath(), "127.0.0.1_1_20261215130000.dav");
        try (FileOutputStream out = new FileOutputStream(shortOne)) {
            // This span is two seconds long, so playback reaches its end within the wait below.
            out.write("127.0.0.1_1_20261215130000.dav 2026-12-15 13:00:00 2026-12-15 13:00:02\n".getBytes("UTF-8"));
        }
        PlayWindow ended = open(shortOne.getAbsolutePath());
        // Up to 20 half-second looper advances, ten virtual seconds, well past the two-second
        // span.
        for (int i = 0; i < 20 && ended.getPlayerStatus(0) != PlayWindow.STATUS_STOPPED; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(PlayWindow.STATUS_STOPPED, ended.getPlayerStatus(0));
        // The window's grandparent is the page layout, whose last child holds the keys and whose
        // second key is play; a change to that layout breaks these casts.
        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.View) ended.getParent()).getParent();
        android.widget.ImageView playKey = (android.widget.ImageView) ((android.view.ViewGroup) page.getChildAt(page.getChildCount() - 1)).getChildAt(1);
        // getCreatedFromResId compares the drawable's source resource, so the icon is checked
        // without comparing bitmaps.
        assertEquals(android.R.drawable.ic_media_play, shadowOf(playKey.getDrawable()).getCreatedFromResId()); // ended: the key shows play
        playKey.performClick();
        // The wait's timeout is swallowed so that the assertion below fails with the actual status
        // instead.
        try {
            app.sdk.ScreensForTests.await(() -> ended.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING); // replayed
        } catch (AssertionError timedOut) {
            // told below, with the status
        }
        assertEquals(PlayWindow.STATUS_PLAYING, ended.getPlayerStatus(0));
        // Lets the icon change, posted to the main thread, run before the key's drawable is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(playKey.getDrawable()).getCreatedFromResId()); // playing again: pause
        // The suffixed path names no file, so the window never plays and open() runs all its
        // rounds before returning STATUS_FAILED.
        assertEquals(PlayWindow.STATUS_FAILED, open(file.getAbsolutePath() + ".gone").getPlayerStatus(0));
    }
}
