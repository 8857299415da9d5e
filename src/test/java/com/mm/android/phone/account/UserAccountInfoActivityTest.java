/*
 * Tests for the account page, its QR card, account cancellation and password change against the
 * shared CloudServer. Each test first calls signIn with its own e-mail, which registers the
 * account in the cloud and signs in through the user provider, waiting for its handler callback.
 * The tests then build each screen, follow the Intent it starts and type the code taken from
 * CloudAccountForTests.mailedCode. Results are checked both on screen and in the cloud's account
 * records.
 */
package com.mm.android.phone.account;

import static app.sdk.CloudAccountForTests.mailedCode;
import static app.sdk.ScreensForTests.withText;
import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.cloud.server.CloudServer;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.StringHelper;
import java.util.concurrent.atomic.AtomicBoolean;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.mm.android.usermodule.account.AccountCancellationActivity;
import com.mm.android.usermodule.account.UpdatePasswordActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import sdk.AppContext;

/** The Me tab's account page and QR card for a signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountInfoActivityTest {

    /** Signs in through the account service, as the sign-in page does. */
    public static void signIn(String email) throws InterruptedException {
        // The cloud stores the lower-case MD5 of the password, while login below is given the
        // plain text; the password test compares against the same kind of hash.
        CloudServer.instance().register(email, MD5Helper.encodeToLowerCase("Abcdef12"), email, null);
        AtomicBoolean done = new AtomicBoolean();
        // Completion is signalled by any message to this main-looper handler, so done turns true
        // whether the login succeeded or not.
        AppContext.getUserProvider().login(email, "Abcdef12", 0, 0, true, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                done.set(true);
            }
        });
        // Polls until the handler has run.
        waitUntil(done::get);
    }

    @Test
    public void showsTheAccountAndLogsOut() throws Exception {
        signIn("h20-profile@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAccountInfoActivity.class).putExtra("from", "0");
        UserAccountInfoActivity a = Robolectric.buildActivity(UserAccountInfoActivity.class, intent).setup().get();
        // The page shows the e-mail masked by StringHelper.getSecretEmail, so the expected text
        // goes through the same method.
        assertEquals(StringHelper.getSecretEmail("h20-profile@example.com"),
                ((TextView) a.findViewById(R.id.account_email_name)).getText().toString());

        a.findViewById(R.id.account_logout).performClick();
        // Logout asks for confirmation in a dialog; its confirm button is found by its text within
        // the dialog's decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), a.getString(R.string.common_confirm)).performClick();
        waitUntil(a::isFinishing);

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // the Me tab takes an empty user name as signed out
        assertEquals("", AppContext.getUserProvider().getUsername());
    }

    @Test
    public void qrCardShowsTheAccountsCode() throws Exception {
        signIn("h20-qr@example.com");
        QRCodeActivity a = Robolectric.buildActivity(QRCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class)).setup().get();
        // The QR image is set asynchronously, so the test waits for a drawable before checking the
        // title.
        waitUntil(() -> ((ImageView) a.findViewById(R.id.qrcode_image)).getDrawable() != null);

        assertEquals(a.getString(com.mm.android.mobilecommon.R.string.my_qr_info),
                ((TextView) a.findViewById(R.id.title_center)).getText().toString());
        assertTrue(((ImageView) a.findViewById(R.id.qrcode_image)).getDrawable() != null);
    }

    @Test
    public void cancellationAsksTheMailedCodeAndRefusesAWrongOne() throws Exception {
        signIn("h30-cancel@example.com");
        UserAccountInfoActivity info = Robolectric.buildActivity(UserAccountInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAccountInfoActivity.class).putExtra("from", "0")).setup().get();
        info.findViewById(R.id.account_cancellation).performClick();
        // Read from the application's record of started activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountCancellationActivity.class.getName(), intent.getComponent().getClassName());
        AccountCancellationActivity a = Robolectric.buildActivity(AccountCancellationActivity.class, intent).setup().get();
        // The cancellation steps are added as fragments after setup; the last one holds the code
        // form.
        waitUntil(() -> !a.getSupportFragmentManager().getFragments().isEmpty());
        List<Fragment> steps = a.getSupportFragmentManager().getFragments();
        View code = steps.get(steps.size() - 1).requireView();
        // Submit stays disabled while the code field is empty.
        assertTrue(!code.findViewById(R.id.submit_button).isEnabled());

        // The wrong code is chosen to differ from the mailed one: "000000", or "111111" if the
        // mailed code happens to be "000000".
        String mailed = mailedCode("h30-cancel@example.com");
        ((EditText) code.findViewById(R.id.valid_code_input)).setText("000000".equals(mailed) ? "111111" : "000000");
        code.findViewById(R.id.submit_button).performClick();
        // A wrong code shows the error line and leaves the screen open.
        waitUntil(() -> code.findViewById(R.id.valid_code_error).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, code.findViewById(R.id.valid_code_error).getVisibility());
        assertTrue(!a.isFinishing());

        ((EditText) code.findViewById(R.id.valid_code_input)).setText(mailed);
        code.findViewById(R.id.submit_button).performClick();
        waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Once the right code is submitted, the cloud no longer finds the account.
        assertNull("the cloud holds the account no more: signing in with it is refused", CloudServer.instance().findAccount("h30-cancel@example.com"));
    }

    @Test
    public void changesThePasswordWithTheMailedCode() throws Exception {
        signIn("h40-pwd@example.com");
        UserAccountInfoActivity info = Robolectric.buildActivity(UserAccountInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAccountInfoActivity.class).putExtra("from", "0")).setup().get();
        info.findViewById(R.id.modify_account_password).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpdatePasswordActivity.class.getName(), intent.getComponent().getClassName());
        UpdatePasswordActivity a = Robolectric.buildActivity(UpdatePasswordActivity.class, intent).setup().get();
        // Asks for a code by mail; the button turns disabled once the send is under way, which the
        // wait below uses as its signal.
        a.findViewById(R.id.valid_code_again).performClick();
        waitUntil(() -> !a.findViewById(R.id.valid_code_again).isEnabled());

        ((EditText) a.findViewById(R.id.valid_code_input)).setText(mailedCode("h40-pwd@example.com"));
        ((EditText) a.findViewById(R.id.new_password_input)).setText("Newpass12");
        ((EditText) a.findViewById(R.id.confirm_password_input)).setText("Newpass12");
        a.findViewById(R.id.submit_button).performClick();
        waitUntil(a::isFinishing);
        // The new password is checked in the cloud as its lower-case MD5, as signIn stores it.
        assertEquals(MD5Helper.encodeToLowerCase("Newpass12"), CloudServer.instance().getAccount("h40-pwd@example.com").password);
    }
}
