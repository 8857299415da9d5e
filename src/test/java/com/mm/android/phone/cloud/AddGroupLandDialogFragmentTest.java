/*
 * Opens the landscape preview's add-to-group dialog for channel 7 in a bare activity, names the
 * group and confirms it. The test then reads the account's groups from GroupManager. The first
 * save must add exactly one group holding only channel 7 and close the dialog. A second dialog
 * given the same name must show the name-exists toast, stay open and add nothing.
 */
package com.mm.android.phone.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import sdk.AppContext;

/** The landscape preview's "add to a group" dialog: a named group with the playing channel, and a name already taken refused. */
@RunWith(RobolectricTestRunner.class)
public class AddGroupLandDialogFragmentTest {

    /** Shown as the preview's setWindowCount shows it, for channel 7. */
    private DialogFragment show(AppCompatActivity host) {
        // The arguments are set before show, so the dialog has them when it builds its view.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 51);
        bundle.putInt("channel_id", 7);
        DialogFragment df = AppContext.getFragmentProvider().createProgressDialog();
        df.setArguments(bundle);
        df.show(host.getSupportFragmentManager(), "AddGroupLandDialogFragment");
        // Idling lets the show transaction run; otherwise getDialog() would still be null for the
        // callers.
        shadowOf(Looper.getMainLooper()).idle();
        return df;
    }

    private static List<Group> groups() {
        // Groups of the account the app reports, so they match those the dialog saves to.
        return GroupManager.instance().getAllGroups(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3));
    }

    private static void name(DialogFragment df, String name) throws InterruptedException {
        ((EditText) df.getDialog().findViewById(R.id.name_text)).setText(name);
        Thread.sleep(800); // a tap within 800 ms of the last one counts as a double tap
        df.getDialog().findViewById(R.id.confirm_btn).performClick();
        // Advances the main looper's clock by 300 ms so work the confirm button posted with a
        // delay runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aNamedGroupIsSavedWithTheChannelAndATakenNameIsRefused() throws Exception {
        com.mm.android.playphone.preview.camera.PreviewFragmentTest.addRecorder(8); // channel 7 is one of its channels
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Counts are compared with this starting number, so groups already stored do not affect
        // the test.
        int before = groups().size();
        DialogFragment first = show(host);
        // Confirm stays disabled until a name is typed.
        assertFalse(first.getDialog().findViewById(R.id.confirm_btn).isEnabled());
        name(first, "Yard");
        // A successful save dismisses the dialog, so it is no longer added to the host.
        assertFalse(first.isAdded());
        List<Group> saved = groups();
        assertEquals(before + 1, saved.size());
        // The new group is expected last in the list GroupManager returns.
        Group yard = saved.get(saved.size() - 1);
        assertEquals("Yard", yard.getGroupName());
        assertEquals(java.util.Collections.singletonList(7), yard.getChannelIds());

        DialogFragment second = show(host);
        name(second, "Yard");
        assertEquals(host.getString(R.string.common_name_exist), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(second.isAdded());
        // Still one more than at the start: the refused name added no group.
        assertEquals(before + 1, groups().size());
    }
}
