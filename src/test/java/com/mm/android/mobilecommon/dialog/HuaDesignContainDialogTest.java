/*
 * Shows a HuaDesignContainDialog wrapping a plain TextView in a bare FragmentActivity, then
 * recreates the activity through its controller. The test checks that the new activity's fragment
 * manager holds no fragment under the dialog's tag.
 */
package com.mm.android.mobilecommon.dialog;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HuaDesignContainDialogTest {

    /** The dialog is up when its screen is recreated (a rotation): the screen comes back and the dialog, whose view is gone, closes. */
    @Test
    public void recreatedScreenClosesTheDialog() {
        // The controller is kept because recreate is called on it; setup takes the activity
        // through resume.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        new HuaDesignContainDialog(new TextView(host)).show(host.getSupportFragmentManager(), "contain");
        // Commits the show transaction now, so the dialog exists before the recreation.
        host.getSupportFragmentManager().executePendingTransactions();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, controller.get() returns the new activity; the old host reference points
        // at the destroyed one.
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        // Runs any transaction left pending after the restore before the lookup.
        fragments.executePendingTransactions();
        assertNull(fragments.findFragmentByTag("contain"));
    }
}
