/*
 * Drives the app-lock flow from end to end. Switching protection on in the settings screen starts
 * the confirm screen, and the PIN typed there comes back to settings as an OK result. Settings is
 * then stopped and restarted, and once the main looper has run for a second, the lock dialog must
 * be the next activity started, with a type extra of 1. The dialog stays open on a wrong PIN and
 * finishes with an OK result only when given the PIN that was set.
 */
package com.mm.android.phone.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.phone.more.PasswordConfirmActivity;
import com.mm.android.phone.more.PasswordSettingActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** App lock: the PIN set in PasswordSettingActivity is asked when the app returns to the front. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    @Test
    public void returningToTheFrontAsksThePinAndRefusesAWrongOne() {
        ActivityController<PasswordSettingActivity> settings =
                Robolectric.buildActivity(PasswordSettingActivity.class).setup();
        settings.get().findViewById(R.id.protect_passwd_switch).performClick();
        // The switch only launches the confirm screen, so its intent is taken from the shadow and
        // used to build that screen directly.
        Intent confirmIntent = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(PasswordConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        ActivityController<PasswordConfirmActivity> confirmPage =
                Robolectric.buildActivity(PasswordConfirmActivity.class, confirmIntent).setup();
        PasswordConfirmActivity confirm = confirmPage.get();
        ((EditText) confirm.findViewById(R.id.new_password_edit)).setText("2468");
        ((EditText) confirm.findViewById(R.id.password_confirm_edit)).setText("2468");
        confirm.findViewById(R.id.password_confirm).performClick();
        // Matching PINs in both fields make confirm set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        confirmPage.pause().stop().destroy();
        // Robolectric does not pass results between activities, so the OK result is handed to
        // settings by hand after confirm has been torn down.
        shadowOf(settings.get()).receiveResult(confirmIntent, Activity.RESULT_OK, null);

        settings.pause().stop();
        settings.restart().resume();
        // Runs delayed main-thread work queued by the restart, so the lock screen has been started
        // before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent lock = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(1, lock.getIntExtra("type", 0));

        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, lock).setup().get();
        EditText pin = dialog.findViewById(R.id.enter_password_edit);
        pin.setText("1357");
        dialog.findViewById(R.id.group_confirm).performClick();
        // A wrong PIN leaves the dialog open rather than finishing it.
        assertFalse(dialog.isFinishing());
        pin.setText("2468");
        dialog.findViewById(R.id.group_confirm).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }
}
