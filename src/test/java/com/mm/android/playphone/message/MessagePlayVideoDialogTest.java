/*
 * Shows the alarm message dialog on a bare AppCompatActivity, recreates the activity, then finds
 * the restored dialog by its tag and checks that the sender and area texts it was created with
 * survive the rebuild.
 */
package com.mm.android.playphone.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mm.android.direct.EasyViewerPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The PIR alarm's video/picture dialog. */
@RunWith(RobolectricTestRunner.class)
public class MessagePlayVideoDialogTest {

    @Test
    public void dialogComesBackWithItsMessageWhenThePageIsRecreated() {
        // The grant goes on the shadow application before any activity exists, so it holds both
        // for the first page and for the recreated one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<AppCompatActivity> page = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The fourth and fifth arguments are the texts that the assertions below expect to find
        // after the page is recreated.
        MessagePlayVideoDialog.newInstance("Door", "event1", "Channel 1", "Front door", "Hall", 0L, "01", "", "00")
                .show(page.get().getSupportFragmentManager(), "pir");
        // show() only commits the fragment transaction, so the looper must run before the dialog
        // and its view exist.
        shadowOf(Looper.getMainLooper()).idle();

        page.recreate(); // a rotation
        // Idling again lets the fragment manager restore the dialog and build its new view on the
        // rebuilt activity.
        shadowOf(Looper.getMainLooper()).idle();

        // The tag must match the one given to show(); a null result here fails the test with a
        // NullPointerException on getView().
        Fragment again = page.get().getSupportFragmentManager().findFragmentByTag("pir");
        assertEquals("Front door", ((TextView) again.getView().findViewById(R.id.gate_msg_from_str)).getText().toString());
        assertEquals("Hall", ((TextView) again.getView().findViewById(R.id.gate_msg_area_str)).getText().toString());
    }
}
