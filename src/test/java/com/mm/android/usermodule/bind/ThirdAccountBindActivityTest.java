/*
 * Walks a LINE sign-in for an identity that no account holds through the bind flow, ending in a
 * signed-in e-mail account. The sign-in page's started-for-result activity is answered with an
 * issued token. Once that page finishes, the app is in third-account mode and the bind activity is
 * reached through RouteNavigator. step gives the newest fragment's view for step one; later steps
 * are awaited by waiting for their first view and found on the whole window. The end checks the
 * server's owner of the identity, the current user and that third-account mode is cleared.
 */
package com.mm.android.usermodule.bind;

import static app.sdk.CloudAccountForTests.mailedCode;
import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.cloud.server.CloudServer;
import com.cloud.server.SignInServices;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.ext.ThirdLoginExtKt;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.login.UserLoginActivityTest;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import router.RouteNavigator;

/** A LINE sign-in on a new identity, then the three-step bind of an e-mail address: account, mailed code, password. */
@RunWith(RobolectricTestRunner.class)
public class ThirdAccountBindActivityTest {

    /**
     * Takes the last fragment in the manager's list as the current step; requireView throws if
     * that fragment has no view yet.
     */
    private static View step(ThirdAccountBindActivity a) {
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).requireView();
    }

    @Test
    public void lineSignInOnANewIdentityBindsANewAddressAndSignsItIn() throws Exception {
        // LINE's page answers the sign-in page with a token its service issued for user h30-line
        UserLoginActivity login = UserLoginActivityTest.openFromRoute();
        login.findViewById(R.id.user_login_line).performClick();
        Intent line = shadowOf(login).getNextStartedActivityForResult().intent;
        SignInServices.issue("line", "h30-token", "h30-line");
        shadowOf(login).receiveResult(line, Activity.RESULT_OK, new Intent().putExtra("response_code", "SUCCESS")
                .putExtra("access_token", "h30-token").putExtra("user_id", "h30-line"));
        waitUntil(login::isFinishing);
        assertTrue(ThirdLoginExtKt.isThirdAccount());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The route starts the activity from host, and that intent is then used to build the
        // screen under test.
        RouteNavigator.getInstance().build("/UserModule/activity/ThirdAccountBindActivity").navigation(host);
        ThirdAccountBindActivity a = Robolectric.buildActivity(ThirdAccountBindActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View one = step(a);
        one.findViewById(R.id.third_change_type_email).performClick();
        // Next stays disabled both with no address and with blanks only, so whitespace does not
        // count as an address.
        assertFalse(one.findViewById(R.id.next_button).isEnabled());
        ((EditText) one.findViewById(R.id.account_username)).setText("   ");
        assertFalse(one.findViewById(R.id.next_button).isEnabled());
        ((EditText) one.findViewById(R.id.account_username)).setText("h30-bound@example.com");
        one.findViewById(R.id.next_button).performClick();
        waitUntil(() -> a.findViewById(R.id.vciv_code_input) != null); // a progress dialog may come first

        // Step two: the code the stand-in mailed to the new address.
        View two = a.getWindow().getDecorView();
        String code = mailedCode("h30-bound@example.com");
        ViewGroup boxes = two.findViewById(R.id.vciv_code_input);
        // Each box gets one character of the mailed code, in box order; the code must have at
        // least as many characters as there are boxes.
        for (int i = 0; i < boxes.getChildCount(); i++) ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        two.findViewById(R.id.third_submit_button).performClick();
        waitUntil(() -> a.findViewById(R.id.account_confirm_password) != null);

        View three = a.getWindow().getDecorView();
        EditText password = three.findViewById(R.id.account_confirm_password);
        password.setText("12345678");
        three.findViewById(R.id.psw_submit_button).performClick();
        // An all-digit eight-character password is refused with the too-simple toast, and the same
        // field is then reused for a valid one.
        assertEquals(a.getString(R.string.user_register_or_forget_pwd_pwd_setted_too_simple), ShadowToast.getTextOfLatestToast());
        password.setText("Bound2024x");
        three.findViewById(R.id.psw_submit_button).performClick();
        waitUntil(a::isFinishing);
        assertEquals(a.getString(R.string.user_account_info_bind_account_success), ShadowToast.getTextOfLatestToast());
        assertEquals("h30-bound@example.com", CloudServer.instance().thirdOwner("line", "h30-line").username);
        // currentUser being the new address shows the bind also signed that account in.
        assertEquals("h30-bound@example.com", CloudServer.instance().currentUser());
        assertFalse(ThirdLoginExtKt.isThirdAccount());
    }
}
