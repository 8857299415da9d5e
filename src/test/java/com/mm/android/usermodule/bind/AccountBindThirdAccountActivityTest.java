/*
 * Exercises the third-party binding screen against CloudServer and SignInServices. Each test signs
 * in an account, may bind a LINE id on the server first, and opens the screen. It then drives the
 * screen through lineSignsIn, which answers the screen's started-for-result sign-in with a token
 * SignInServices issued, or through the row's unbind confirmation. Results are checked on screen
 * (toast, dialog, row text) and on the server via thirdOwner. waitUntil and dialogShows cover
 * asynchronous replies and dialogs that stack over one another.
 */
package com.mm.android.usermodule.bind;

import static app.sdk.ScreensForTests.settle;
import static app.sdk.ScreensForTests.waitUntil;
import static app.sdk.ScreensForTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.cloud.server.CloudServer;
import com.cloud.server.SignInServices;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.phone.account.UserAccountInfoActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Me -> account -> third-party row: LINE identities bound to the signed-in account and unbound from it. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindThirdAccountActivityTest {

    /**
     * setup() takes the screen through create, start and resume before it is returned.
     */
    private static AccountBindThirdAccountActivity<?> open() {
        return Robolectric.buildActivity(AccountBindThirdAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountBindThirdAccountActivity.class)).setup().get();
    }

    /** A dialog on screen shows text (another, such as a loading one, may have opened after it). */
    private static boolean dialogShows(String text) {
        // getShownDialogs also keeps dialogs that have since closed, so isShowing filters those
        // out.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && withText(d.getWindow().getDecorView(), text) != null) return true;
        }
        return false;
    }

    /** The LINE key, and LINE's page answering with a token its service issued for user id. */
    private static void lineSignsIn(Activity a, String id) {
        a.findViewById(R.id.line_tv).performClick();
        // The LINE key starts an activity for result; its intent is kept so receiveResult answers
        // that very request.
        Intent line = shadowOf(a).getNextStartedActivityForResult().intent;
        // The token is issued before the result is delivered, and the same "token-" + id string
        // goes into the result extras.
        SignInServices.issue("line", "token-" + id, id);
        shadowOf(a).receiveResult(line, Activity.RESULT_OK, new Intent().putExtra("response_code", "SUCCESS")
                .putExtra("access_token", "token-" + id).putExtra("user_id", id));
    }

    @Test
    public void bindsALineIdentityAndRefusesOneBoundElsewhere() throws Exception {
        // h56-taken is bound to another account first, so the first sign-in below must end in the
        // bound-by-other tip.
        CloudServer.instance().register("h56-other@example.com", "x", "h56-other@example.com", null);
        CloudServer.instance().bindThird("h56-other@example.com", "line", "h56-taken");
        UserAccountInfoActivityTest.signIn("h56-bind@example.com");
        AccountBindThirdAccountActivity<?> a = open();

        lineSignsIn(a, "h56-taken");
        waitUntil(() -> dialogShows(a.getString(R.string.third_account_unbind_by_other_tip)));
        // Repeats the waited-for check, so the test fails here if waiting ended without the tip.
        assertTrue(dialogShows(a.getString(R.string.third_account_unbind_by_other_tip)));
        lineSignsIn(a, "h56-free");
        waitUntil(() -> a.getString(R.string.user_account_info_bind_account_success).equals(ShadowToast.getTextOfLatestToast()));
        // After a bind, the row's text turns to the cancel-bind label; the unbind tests wait for
        // the same label as the sign that an identity is bound.
        assertEquals(a.getString(R.string.third_account_cancel_bind), ((TextView) a.findViewById(R.id.line_tv)).getText().toString());
        assertEquals("h56-bind@example.com", CloudServer.instance().thirdOwner("line", "h56-free").username);
    }

    @Test
    public void unbindsTheBoundLineIdentity() throws Exception {
        UserAccountInfoActivityTest.signIn("h56-unbind@example.com");
        CloudServer.instance().bindThird("h56-unbind@example.com", "line", "h56-mine");
        AccountBindThirdAccountActivity<?> a = open();
        TextView line = a.findViewById(R.id.line_tv);
        // The click must wait until the row shows the cancel-bind label for the binding made on
        // the server before the screen opened.
        waitUntil(() -> a.getString(R.string.third_account_cancel_bind).equals(line.getText().toString()));

        line.performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.common_confirm)).performClick();
        waitUntil(() -> a.getString(R.string.user_account_info_unbind_account_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.getString(R.string.third_account_login_bind_title), line.getText().toString());
        // thirdOwner returns null once no account holds the identity.
        assertNull(CloudServer.instance().thirdOwner("line", "h56-mine"));
    }

    /** The user leaves the screen while its first query runs: the answer no longer reaches the closed screen. */
    @Test
    public void aQueryAnsweredAfterTheScreenClosedLeavesItAlone() throws Exception {
        UserAccountInfoActivityTest.signIn("h88-leave@example.com");
        CloudServer.instance().bindThird("h88-leave@example.com", "line", "h88-mine");
        ActivityController<AccountBindThirdAccountActivity> screen;
        TextView line;
        String shown;
        // Holding the CloudServer instance's monitor while the screen is set up and destroyed
        // holds back server work that synchronizes on it. The answer can then arrive only after
        // destroy.
        synchronized (CloudServer.instance()) { // the server answers once the user has left
            screen = Robolectric.buildActivity(AccountBindThirdAccountActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AccountBindThirdAccountActivity.class)).setup();
            line = screen.get().findViewById(R.id.line_tv);
            // Captured before any answer; after settle(10) the row must still show it, so the late
            // reply did not change the destroyed screen.
            shown = line.getText().toString();
            screen.pause().stop().destroy();
        }
        settle(10);
        assertEquals(shown, line.getText().toString());
    }

    /** LINE unbound, then bound again to another identity: a second unbind releases the new one. */
    @Test
    public void unbindsTheIdentityBoundAgainAfterAnUnbind() throws Exception {
        UserAccountInfoActivityTest.signIn("h56-rebind@example.com");
        CloudServer.instance().bindThird("h56-rebind@example.com", "line", "h56-first");
        AccountBindThirdAccountActivity<?> a = open();
        TextView line = a.findViewById(R.id.line_tv);
        waitUntil(() -> a.getString(R.string.third_account_cancel_bind).equals(line.getText().toString()));
        line.performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.common_confirm)).performClick();
        waitUntil(() -> a.getString(R.string.third_account_login_bind_title).equals(line.getText().toString()));

        lineSignsIn(a, "h56-second");
        waitUntil(() -> a.getString(R.string.third_account_cancel_bind).equals(line.getText().toString()));
        // Clears earlier toasts, so the wait below sees only this unbind's toast and not the
        // earlier unbind's success toast.
        ShadowToast.reset();
        line.performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.common_confirm)).performClick();
        // Waits for any toast and then checks its text, so a failure toast fails the assert
        // instead of leaving the wait running.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.user_account_info_unbind_account_success), ShadowToast.getTextOfLatestToast());
        assertNull(CloudServer.instance().thirdOwner("line", "h56-second"));
    }
}
