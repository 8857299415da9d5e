/*
 * Walks the sign-up and password-reset screens under Robolectric. start opens the page through its
 * static starters from a host activity. The page shows step one as a fragment, and a successful
 * submit adds step two, so the newest fragment in the manager is treated as the visible step.
 * Codes come from mailedCode by account, and results are checked in CloudServer's stored account,
 * the activity's result code, its toasts, or a dialog fragment.
 */
package com.mm.android.usermodule.register;

import static app.sdk.CloudAccountForTests.mailedCode;
import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.cloud.server.CloudServer;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.utils.MD5Helper;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import verify.VerificationTypes;

/** Sign-up and password reset: step one (account, password), the code, then step two. */
@RunWith(RobolectricTestRunner.class)
public class UserVerificationActivityTest {

    /**
     * With a null account the plain starter is used; otherwise the account is passed in, which the
     * reset test relies on for a prefilled account field. Idling after setup lets pending fragment
     * work run before the tests read the step.
     */
    private static UserVerificationActivity start(int type, String account) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (account == null) {
            UserVerificationActivity.startVerification(host, type, 100);
        } else {
            UserVerificationActivity.startVerificationForAccount(host, type, account, 100);
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        UserVerificationActivity a = Robolectric.buildActivity(UserVerificationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Takes the view of the last fragment in the manager's list as the current step. It throws on
     * an empty list, so the page must already be set up and idled.
     */
    private static View current(UserVerificationActivity a) {
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    /** Step two: the code that the stand-in mailed to the account, then submit. */
    private static void enterCode(UserVerificationActivity a, String account) throws InterruptedException {
        // Step two exists only once a second fragment has been added after step one's submit.
        waitUntil(() -> a.getSupportFragmentManager().getFragments().size() > 1);
        View step2 = current(a);
        ((EditText) step2.findViewById(R.id.valid_code_input)).setText(mailedCode(account));
        step2.findViewById(R.id.submit_button).performClick();
        // Finishing after the code is submitted is the success signal both flows wait on.
        waitUntil(a::isFinishing);
    }

    @Test
    public void registersAnAccountWithTheMailedCode() throws Exception {
        UserVerificationActivity a = start(VerificationTypes.buildType(0, VerificationTypes.FUNC_REGISTER), null);
        View step1 = current(a);
        // With both fields empty, submit starts disabled.
        assertFalse(step1.findViewById(R.id.submit_button).isEnabled());

        ((EditText) step1.findViewById(R.id.account_input)).setText("h20-new@example.com");
        ((EditText) step1.findViewById(R.id.password_input)).setText("abcdefgh");
        step1.findViewById(R.id.submit_button).performClick();
        // The lower-case-only "abcdefgh" is refused as too simple; the next attempt, "Abcdef12",
        // mixes cases and digits and passes to the code step.
        assertEquals(a.getString(R.string.user_register_or_forget_pwd_pwd_setted_too_simple), ShadowToast.getTextOfLatestToast());

        ((EditText) step1.findViewById(R.id.password_input)).setText("Abcdef12");
        step1.findViewById(R.id.submit_button).performClick();
        enterCode(a, "h20-new@example.com");

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        CloudServer.Account account = CloudServer.instance().getAccount("h20-new@example.com");
        assertNotNull(account);
        // The server keeps the lower-case MD5 of the chosen password, not the plain text.
        assertEquals(MD5Helper.encodeToLowerCase("Abcdef12"), account.password);

        // the same address again: the account exists, and the page offers to sign in instead
        UserVerificationActivity again = start(VerificationTypes.buildType(0, VerificationTypes.FUNC_REGISTER), null);
        ((EditText) current(again).findViewById(R.id.account_input)).setText("h20-new@example.com");
        ((EditText) current(again).findViewById(R.id.password_input)).setText("Abcdef12");
        current(again).findViewById(R.id.submit_button).performClick();
        waitUntil(() -> again.getSupportFragmentManager().getFragments().size() > 1);
        View code = current(again);
        ((EditText) code.findViewById(R.id.valid_code_input)).setText(mailedCode("h20-new@example.com"));
        code.findViewById(R.id.submit_button).performClick();
        // A repeat registration still passes through the code step, but after it the page shows an
        // LCAlertDialog and stays open instead of finishing.
        waitUntil(() -> again.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LCAlertDialog));
        assertFalse(again.isFinishing());
    }

    @Test
    public void keepsOneStepOneWhenRecreated() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserVerificationActivity.startVerification(host, VerificationTypes.buildType(0, VerificationTypes.FUNC_REGISTER), 100);
        UserVerificationActivity a = Robolectric.buildActivity(UserVerificationActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void resetsThePasswordAfterConfirmingIt() throws Exception {
        CloudServer.instance().register("h20-reset@example.com", MD5Helper.encodeToLowerCase("Oldpass12"), "h20-reset@example.com", null);
        UserVerificationActivity a = start(VerificationTypes.buildType(VerificationTypes.EMAIL, VerificationTypes.FUNC_RESET_PASSWORD), "h20-reset@example.com");
        View step1 = current(a);
        assertEquals("h20-reset@example.com", ((EditText) step1.findViewById(R.id.account_input)).getText().toString());
        ((EditText) step1.findViewById(R.id.password_input)).setText("Newpass12");
        ((EditText) step1.findViewById(R.id.confirm_password_input)).setText("Newpass13");
        step1.findViewById(R.id.submit_button).performClick();
        // "Newpass12" and "Newpass13" differ, so the page refuses the submit with the mismatch
        // toast and stays on step one.
        assertEquals(a.getString(R.string.common_msg_pwd_modify_dif_pwd_tip), ShadowToast.getTextOfLatestToast());

        ((EditText) step1.findViewById(R.id.confirm_password_input)).setText("Newpass12");
        step1.findViewById(R.id.submit_button).performClick();
        enterCode(a, "h20-reset@example.com");

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // After the code, the stored password is the MD5 of the new password, replacing that of
        // "Oldpass12".
        assertEquals(MD5Helper.encodeToLowerCase("Newpass12"), CloudServer.instance().getAccount("h20-reset@example.com").password);
    }
}
