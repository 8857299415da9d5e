/*
 * Drives the app-lock settings through Robolectric, building each screen from the intent the
 * previous screen started, so results travel back only through receiveResult. The first test
 * clicks the protection switch and follows the started PasswordConfirmActivity. It checks that
 * empty and mismatched entries are refused with toasts, then saves a matching pair and hands
 * RESULT_OK back so the switch shows selected. The second test opens ChangeAuthModeActivity from
 * the authorization row, cancels and then confirms the compatible mode in its dialog. It forwards
 * that screen's result intent to the settings screen, which must then show the compatible label
 * and its tip.
 */
package com.mm.android.phone.more;

import static app.sdk.ScreensForTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import android.widget.EditText;
import com.mm.android.base.mvp.model.PasswordSettingModel;
import com.mm.android.direct.EasyViewerPro.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** App lock from the Me tab: with no password yet the switch asks for one, twice. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSettingActivityTest {
    @Test
    public void setsTheLockPasswordAndTurnsProtectionOn() {
        // setup() runs create, start and resume, so the layout is inflated before any findViewById
        // or click below.
        PasswordSettingActivity setting = Robolectric.buildActivity(PasswordSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswordSettingActivity.class)).setup().get();
        // With no password stored, the click starts the confirm screen rather than toggling; the
        // captured intent is reused later as the request key for receiveResult.
        setting.findViewById(R.id.protect_passwd_switch).performClick();
        Intent confirmIntent = shadowOf(setting).getNextStartedActivity();
        assertEquals(PasswordConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());

        PasswordConfirmActivity confirm = Robolectric.buildActivity(PasswordConfirmActivity.class, confirmIntent).setup().get();
        EditText first = confirm.findViewById(R.id.new_password_edit), second = confirm.findViewById(R.id.password_confirm_edit);
        // Both fields are still empty, so the first toast expected is the enter-password prompt;
        // the looper is idled so work posted by the click has run before the toast is read.
        confirm.findViewById(R.id.password_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(confirm.getString(com.mm.android.mobilecommon.R.string.RC_account_enter_password), ShadowToast.getTextOfLatestToast());
        // Entries differing in one digit, 1234 against 1235, must give the mismatch toast and not
        // save.
        first.setText("1234");
        second.setText("1235");
        confirm.findViewById(R.id.password_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(confirm.getString(com.mm.android.mobilecommon.R.string.common_msg_pwd_modify_dif_pwd), ShadowToast.getTextOfLatestToast());

        // With both fields at 1234 the assertions follow the click directly, so finish and
        // setResult must happen inside the click itself.
        second.setText("1234");
        confirm.findViewById(R.id.password_confirm).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // A new PasswordSettingModel over the settings activity must read a password, so the saved
        // value is reachable outside the confirm screen.
        assertNotNull(new PasswordSettingModel(setting).getPassword());

        // The null data intent means the settings screen can only rely on the result code here.
        shadowOf(setting).receiveResult(confirmIntent, Activity.RESULT_OK, null);
        assertTrue(setting.findViewById(R.id.protect_passwd_switch).isSelected());
    }

    @Test
    public void compatibleAuthModeNeedsConfirmingAndComesBackToTheSettings() {
        PasswordSettingActivity setting = Robolectric.buildActivity(PasswordSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswordSettingActivity.class)).setup().get();
        // The row click only starts ChangeAuthModeActivity; the test builds that screen itself
        // from the captured intent.
        setting.findViewById(R.id.authoriztion_mode_layout).performClick();
        Intent modeIntent = shadowOf(setting).getNextStartedActivity();
        assertEquals(ChangeAuthModeActivity.class.getName(), modeIntent.getComponent().getClassName());
        ChangeAuthModeActivity mode = Robolectric.buildActivity(ChangeAuthModeActivity.class, modeIntent).setup().get();
        // Safe mode is shown selected on a fresh screen, and the cancel step below must leave it
        // so.
        assertEquals(View.VISIBLE, mode.findViewById(R.id.safe_mode_img).getVisibility());

        mode.findViewById(R.id.compatible_mode_layout).performClick();
        // The button is found by its cancel text in the dialog's decor view, so this depends on
        // the label string, not an id.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(dialog, mode.getString(R.string.common_cancel)).performClick();
        assertEquals(View.VISIBLE, mode.findViewById(R.id.safe_mode_img).getVisibility());
        // The dialog is fetched again because this second click creates a new latest dialog.
        mode.findViewById(R.id.compatible_mode_layout).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mode.getString(R.string.common_confirm)).performClick();
        assertEquals(View.VISIBLE, mode.findViewById(R.id.compatible_mode_img).getVisibility());
        assertEquals(View.GONE, mode.findViewById(R.id.safe_mode_img).getVisibility());

        // The title's left image finishes the screen, leaving authModeValue 1 after compatible was
        // chosen; -1 would show the extra was missing.
        mode.findViewById(R.id.title_left_image).performClick();
        assertTrue(mode.isFinishing());
        assertEquals(1, shadowOf(mode).getResultIntent().getIntExtra("authModeValue", -1));
        // ChangeAuthModeModel over the settings activity must also read 1, so the mode is stored
        // and not only returned in the intent.
        assertEquals(1, new com.mm.android.base.mvp.model.ChangeAuthModeModel(setting).getAuthMode());
        // Unlike the password flow, both the result code and the result intent the mode screen set
        // are forwarded.
        shadowOf(setting).receiveResult(modeIntent, shadowOf(mode).getResultCode(), shadowOf(mode).getResultIntent());
        assertEquals(setting.getString(com.mm.android.mobilecommon.R.string.gx_auth_compatible_mode),
                ((TextView) setting.findViewById(R.id.authoriztion_mode_value)).getText().toString());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.authoriztion_mode_tip).getVisibility());
    }
}
