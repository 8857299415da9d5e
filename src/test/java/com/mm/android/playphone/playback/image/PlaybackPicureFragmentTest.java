/*
 * Robolectric test that opens the picture-playback config fragment for one recorder channel over
 * yesterday's 07:00–13:00 range. It waits for the clock to reach the first recorded second, then
 * moves the seek bar into a gap between recordings. It expects the clock and the bar to jump to
 * the next recorded second. Two helpers walk the view tree depth-first to read texts and to find
 * the seek bar.
 */
package com.mm.android.playphone.playback.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.sdk.ScreensForTests;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.playphone.preview.camera.PreviewFragmentTest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sdk.AppContext;

/** Picture playback of a device channel over a time range: it runs through the recorded seconds, seeks skip the gaps. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPicureFragmentTest {

    /**
     * Collects every TextView text in pre-order, parents before children, so index 1 is the second
     * text in tree order; the assertions below read the clock from that slot.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Returns the first SeekBar found in pre-order, or null when the tree holds none.
     */
    private static SeekBar seekBar(View v) {
        if (v instanceof SeekBar) return (SeekBar) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SeekBar s = seekBar(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    @Test
    public void recordedSecondsOfTheRangeAreShownAndSeeksSkipTheGaps() throws Exception {
        Device d = PreviewFragmentTest.addRecorder(4);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.set(Calendar.HOUR_OF_DAY, 7);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        Bundle bundle = new Bundle();
        // Index 1 picks the device's second normal channel, which is why the shown name ends in
        // "Channel 2".
        bundle.putInt("channelId", ChannelManager.instance().getNormalChannelsByDid(d.getId()).get(1).getId());
        bundle.putSerializable("startTime", day.getTime()); // 07:00 to 13:00: the device recorded 08:00-08:30 and 12:00-12:20
        // Only the hour changes on the same Calendar, so the range is exactly six hours long.
        day.set(Calendar.HOUR_OF_DAY, 13);
        bundle.putSerializable("endTime", day.getTime());
        Fragment page = AppContext.getFragmentProvider().createConfigFragment(bundle);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // login and record query run on a worker thread; the clock stops once the range plays its first recorded second
        ScreensForTests.await(() -> {
            List<String> s = new ArrayList<>();
            texts(page.getView(), s);
            // The size check keeps get(1) from throwing while the view is still being filled.
            return s.size() > 1 && s.get(1).contains(" 08:00:0");
        });

        List<String> shown = new ArrayList<>();
        texts(page.getView(), shown);
        assertTrue(shown.toString(), shown.contains("Recorder-Channel 2"));
        assertTrue(shown.toString(), shown.get(1).contains(" 08:00:0"));

        // a seek into the gap (10:00) shows the next recorded second, 12:00:00
        SeekBar bar = seekBar(page.getView());
        // The bar counts seconds over the range: 13:00 − 07:00 = 6 h = 21600.
        assertEquals(6 * 3600, bar.getMax());
        // 3 h past 07:00 is 10:00, which falls between the 08:30 end and the 12:00 start of the
        // recordings.
        bar.setProgress(3 * 3600);
        ((SeekBar.OnSeekBarChangeListener) page).onStopTrackingTouch(bar);
        shown.clear();
        texts(page.getView(), shown);
        assertTrue(shown.toString(), shown.get(1).endsWith(" 12:00:00"));
        // The thumb is moved to the recorded second: 12:00 − 07:00 = 5 h = 18000.
        assertEquals(5 * 3600, bar.getProgress());
    }
}
