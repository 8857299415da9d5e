/*
 * Drives the sign-in page under Robolectric, opening it through the router the way a host screen
 * would, typing into the account and password fields and clicking submit or the LINE, Google and
 * Facebook buttons. Password tests register the account on CloudServer first and read the outcome
 * back from CloudServer, AccountManager and the toasts shown. Third-party tests build the SDK's
 * own page from the intent the sign-in page started, pass that page's result code and data back
 * with receiveResult, and idle the main looper so the result is handled before the toast is read.
 */
package com.mm.android.usermodule.login;

import static app.sdk.ScreensForTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import account.AccountManager;
import com.cloud.server.CloudServer;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.linecorp.linesdk.auth.LineAuthenticationActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import push.PushIdHelper;
import router.RouteNavigator;

/** Sign-in page, opened through its route as the Me tab opens it, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    /**
     * A plain host Activity does the navigation so the page receives exactly the intent the route
     * builds, including the from extra of 0; that intent is taken from the host's shadow as its
     * next started activity and used to build and set up the page.
     */
    public static UserLoginActivity openFromRoute() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouteNavigator.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 0).navigation(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
    }

    /**
     * Both fields are set on every call, so an empty string leaves that field blank; the refusal
     * test uses this to empty one field at a time.
     */
    private static void type(Activity a, String account, String password) {
        ((EditText) a.findViewById(R.id.user_login_account)).setText(account);
        ((EditText) a.findViewById(R.id.user_login_password)).setText(password);
    }

    @Test
    public void signsInWithAccountAndPassword() throws Exception {
        // The account stores the lower-case MD5 of the password while the test types the plain
        // text, so sign-in succeeds only if what the page sends ends up matching that stored form.
        CloudServer.instance().register("h20-login@example.com", MD5Helper.encodeToLowerCase("Abcdef12"), "h20-login@example.com", null);
        UserLoginActivity login = openFromRoute();
        type(login, "h20-login@example.com", "Abcdef12");
        login.findViewById(R.id.user_login_submit).performClick();
        waitUntil(login::isFinishing);

        assertTrue(login.isFinishing());
        // RESULT_OK tells the caller that opened the page through the route that sign-in
        // succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The push id is checked on its own wait, separately from finishing; CloudServer keeps it
        // as JSON, and its pushId field must equal the id PushIdHelper gives for this context.
        waitUntil(() -> CloudServer.instance().getPushId("h20-login@example.com") != null);
        assertEquals(PushIdHelper.getInstance().getPushId(login),
                new JSONObject(CloudServer.instance().getPushId("h20-login@example.com")).getString("pushId"));
    }

    @Test
    public void theRememberedPasswordNeedsThisInstallsSeedAndAnOlderOneStillReads() throws Exception {
        CloudServer.instance().register("h90-keep@example.com", MD5Helper.encodeToLowerCase("Abcdef12"), "h90-keep@example.com", null);
        UserLoginActivity login = openFromRoute();
        type(login, "h90-keep@example.com", "Abcdef12");
        login.findViewById(R.id.user_login_submit).performClick();
        waitUntil(login::isFinishing);

        AccountManager accounts = AccountManager.getInstance();
        String name = accounts.getLoginUsername();
        String remembered = accounts.getLoginPassword();
        assertFalse(remembered.isEmpty());
        // Decrypting the stored preference with the user name as the only key must not give back
        // the remembered password. A decrypt that throws counts as null, and null also differs
        // because remembered was just asserted to be non-empty.
        String byNameAlone;
        try {
            byNameAlone = Aes256Utiles.decrypt(name, PreferencesHelper.getInstance(login).getString("USER_PSW_HELP"));
        } catch (Exception e) {
            byNameAlone = null;
        }
        assertNotEquals(remembered, byNameAlone);

        // One remembered before, keyed by the user name alone.
        accounts.saveLoginCredentials(name, "");
        // After credentials are saved with an empty password, the preference is overwritten with
        // the password encrypted under the name alone; getLoginPassword must still return it, so
        // reading accepts this name-keyed form as well.
        PreferencesHelper.getInstance(login).set("USER_PSW_HELP", Aes256Utiles.encrypt(name, remembered));
        assertEquals(remembered, accounts.getLoginPassword());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        CloudServer.instance().register("h20-wrong@example.com", MD5Helper.encodeToLowerCase("Abcdef12"), "h20-wrong@example.com", null);
        UserLoginActivity login = openFromRoute();
        type(login, "", "Abcdef12");
        login.findViewById(R.id.user_login_submit).performClick();
        // Idling the main looper lets the toast posted by the click appear before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.user_login_please_input_account), ShadowToast.getTextOfLatestToast());

        type(login, "h20-wrong@example.com", "");
        login.findViewById(R.id.user_login_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.user_pwd_login_please_input_password), ShadowToast.getTextOfLatestToast());

        type(login, "h20-wrong@example.com", "Wrong1234");
        login.findViewById(R.id.user_login_submit).performClick();
        // The wrong password needs an answer from CloudServer, so the test waits for a third
        // toast. Exactly three toasts means the two empty-field refusals showed one each and no
        // extra toast followed.
        waitUntil(() -> ShadowToast.shownToastCount() >= 3);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(login.getString(R.string.user_pwd_login_incorrect_username_or_password), ShadowToast.getTextOfLatestToast());
        // A refused sign-in leaves the page open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void lineSignInRunsToTheSdkRefusal() {
        UserLoginActivity login = openFromRoute();
        login.findViewById(R.id.user_login_line).performClick();
        // LINE is started with a plain startActivity, so its intent is read as the next started
        // activity, not as one started for result.
        Intent lineIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(LineAuthenticationActivity.class.getName(), lineIntent.getComponent().getClassName());

        // The real LINE page is set up with that intent, and whatever result code and data it set
        // are handed back to the sign-in page, which must show the OAuth failure toast.
        ActivityController<LineAuthenticationActivity> line = Robolectric.buildActivity(LineAuthenticationActivity.class, lineIntent).setup();
        shadowOf(login).receiveResult(lineIntent, shadowOf(line.get()).getResultCode(), shadowOf(line.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(login.getString(R.string.my_module_oauth_login_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void googleSignInRunsToTheSdksAnswer() {
        UserLoginActivity login = openFromRoute();
        login.findViewById(R.id.user_login_google).performClick();
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        // The Google request must use request code 4000, the code the page's result handling is
        // expected to match.
        assertEquals(4000, google.requestCode);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", google.intent.getComponent().getClassName());
        // Google's page, as the manifest declares it, asks the phone's sign-in service (none here) and answers with no account.
        assertEquals(1, login.getPackageManager().queryIntentActivities(google.intent, 0).size());
        // The hub is built from the same intent, and its result is passed back with that intent,
        // as the system would deliver it.
        ActivityController<SignInHubActivity> hub = Robolectric.buildActivity(SignInHubActivity.class, google.intent).setup();
        shadowOf(login).receiveResult(google.intent, shadowOf(hub.get()).getResultCode(), shadowOf(hub.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.my_module_oauth_login_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void facebookSignInRunsToTheSdksAnswer() {
        UserLoginActivity login = openFromRoute();
        login.findViewById(R.id.user_login_facebook).performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        // The user leaves Facebook's page with the back key: it answers with no data, which the SDK reports as cancelled.
        ActivityController<FacebookActivity> page = Robolectric.buildActivity(FacebookActivity.class, facebook.intent);
        // The calling activity is set before setup so that the Facebook page sees the sign-in page
        // as its caller, as it would if it had been started for result.
        shadowOf(page.get()).setCallingActivity(login.getComponentName());
        page.setup().get().onBackPressed();
        // Back must finish the Facebook page, so its result code and data are final before they
        // are handed back.
        assertTrue(page.get().isFinishing());
        shadowOf(login).receiveResult(facebook.intent, shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.my_module_oauth_login_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
