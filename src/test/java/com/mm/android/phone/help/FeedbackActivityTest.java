/*
 * Opens the suggestion page from the feedback hub and checks its Report button. The button is
 * disabled while nothing is typed. An invalid contact address gives the invalid-email toast and
 * keeps the page open. With a valid address, the page finishes and shows the success toast.
 */
package com.mm.android.phone.help;

import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.phone.kotlin.UniFeedbackActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback, opened from the Me tab's feedback page. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Test
    public void sendsTheOpinionAndRefusesABadContact() throws Exception {
        UniFeedbackActivity hub = Robolectric.buildActivity(UniFeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UniFeedbackActivity.class)).setup().get();
        // The hub only starts the suggestion page, so its intent is read from the shadow and built
        // directly.
        hub.findViewById(R.id.feedback_suggestion).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // Report starts disabled because no opinion has been typed.
        assertFalse(a.findViewById(R.id.report).isEnabled());

        ((EditText) a.findViewById(R.id.opinionText)).setText("The list does not refresh");
        ((EditText) a.findViewById(R.id.mp_ed)).setText("not-an-address");
        a.findViewById(R.id.report).performClick();
        // Idles so the toast from the click is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(com.mm.android.mobilecommon.R.string.ddns_invalid_email), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.mp_ed)).setText("me@example.com");
        a.findViewById(R.id.report).performClick();
        // The send is waited for through waitUntil. Only then are the finishing flag and the
        // latest toast checked.
        waitUntil(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals(a.getString(com.mm.android.mobilecommon.R.string.commit_success), ShadowToast.getTextOfLatestToast());
    }
}
