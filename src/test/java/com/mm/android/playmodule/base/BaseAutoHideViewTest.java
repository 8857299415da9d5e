/*
 * Checks under Robolectric that an auto-hiding overlay, made visible by toggleVisibility, is GONE
 * again once the main looper has idled for PlayConfig.timeoutMillis.
 */
package com.mm.android.playmodule.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import app.common.PlayConfig;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseAutoHideViewTest {

    /** The overlay shown and then left alone hides by itself after the play timeout. */
    @Test
    public void shownOverlayHidesByItself() {
        BaseAutoHideView overlay = new BaseAutoHideView(RuntimeEnvironment.getApplication());
        // Starting from GONE makes the single toggle a show, so the VISIBLE check right after it
        // tests showing and not hiding.
        overlay.setVisibility(View.GONE);
        overlay.toggleVisibility();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Idling the paused main looper by exactly the timeout runs the delayed tasks that fall
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlayConfig.timeoutMillis));
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
