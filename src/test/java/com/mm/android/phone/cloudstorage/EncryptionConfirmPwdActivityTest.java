/*
 * Tests the last two steps of resetting a camera's cloud-storage encryption key against the shared
 * CloudServer. The confirm screen sets the device's recordCryptKey in the cloud only when both
 * inputs match, then finishes with result 163. The forget screen mails a code, refuses a wrong one
 * and, with the mailed code, starts the confirm screen for the same serial. It finishes with the
 * same 163 result when that screen returns it. Both tests sign in with a random account and camera
 * and use the shared afterEach for cleanup.
 */
package com.mm.android.phone.cloudstorage;

import static app.sdk.CloudAccountForTests.mailedCode;
import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.await;
import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.signInWithCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.cloud.server.CloudServer;
import com.mm.android.direct.EasyViewerPro.R;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A new cloud-storage encryption key for a camera, the last step of the key reset. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionConfirmPwdActivityTest {
    @org.junit.After
    public void tearDown() throws Exception {
        // Shared cleanup after each test, as in the message-center tests.
        com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.afterEach();
    }

    private final CloudServer cloud = CloudServer.instance();
    /**
     * Random per instance so the shared cloud never holds this account from an earlier test; the
     * mailed code is later looked up by this name.
     */
    private final String user = "u" + UUID.randomUUID().toString().substring(0, 8);
    private final String sn = "SN" + UUID.randomUUID().toString().substring(0, 8);

    /**
     * Fills both key fields, presses confirm and idles, so the screen's response has run when this
     * returns.
     */
    private void enter(EncryptionConfirmPwdActivity screen, String key, String again) {
        ((EditText) screen.findViewById(R.id.et_input_psw)).setText(key);
        ((EditText) screen.findViewById(R.id.et_input_psw_again)).setText(again);
        screen.findViewById(R.id.encryption_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMatchingKeyIsSetInTheCloudAndAMismatchIsRefused() throws Exception {
        signInWithCamera(user, sn);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EncryptionConfirmPwdActivity.class).putExtra("devSN", sn);
        EncryptionConfirmPwdActivity screen = Robolectric.buildActivity(EncryptionConfirmPwdActivity.class, intent).setup().get();

        enter(screen, "Secret123x", "Secret123y");
        // A mismatch leaves the cloud's key unset and the screen open.
        assertNull(cloud.getDevice(sn).recordCryptKey);
        assertFalse(screen.isFinishing());

        enter(screen, "Secret123x", "Secret123x");
        await("key set and screen closed", screen::isFinishing);
        assertEquals("Secret123x", cloud.getDevice(sn).recordCryptKey);
        // The screen finishes with result code 163 after the key is set.
        assertEquals(163, shadowOf(screen).getResultCode());
    }

    @Test
    public void theMailedCodeLeadsToTheNewKeyStepWhoseSuccessClosesTheReset() throws Exception {
        signInWithCamera(user, sn);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EncryptionForgetPwdActivity.class).putExtra("devSN", sn);
        EncryptionForgetPwdActivity screen = Robolectric.buildActivity(EncryptionForgetPwdActivity.class, intent).setup().get();
        // Asks the cloud to mail a code; the screen confirms the send with a toast, which the next
        // line waits for.
        screen.findViewById(R.id.register_code_count_down).performClick();
        String sent = screen.getString(com.mm.android.mobilecommon.R.string.user_verify_valid_code_valid_code_sent);
        await("code sent", () -> sent.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        ((EditText) screen.findViewById(R.id.register_code)).setText("WRONG1");
        screen.findViewById(R.id.register_code_next).performClick();
        // Any later toast whose text differs from the sent message counts as the refusal, and no
        // next step is started.
        await("wrong code refused", () -> !sent.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.register_code)).setText(mailedCode(user)); // the code as mailed (the account's e-mail is its name)
        screen.findViewById(R.id.register_code_next).performClick();
        await("new key step", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EncryptionConfirmPwdActivity.class.getName(), next.getComponent().getClassName());
        // The serial is passed on to the new-key step.
        assertEquals(sn, next.getStringExtra("devSN"));

        // Simulates the new-key step returning 163 with "success"; the reset screen then sets that
        // same result on itself and finishes.
        shadowOf(screen).receiveResult(next, 163, new Intent().putExtra("success", "success"));
        assertEquals(163, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
