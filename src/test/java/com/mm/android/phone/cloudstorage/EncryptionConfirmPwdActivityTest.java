package com.mm.android.phone.cloudstorage;

import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.await;
import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.signInWithCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/** A new cloud-storage encryption key for a camera, the last step of the key reset. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionConfirmPwdActivityTest {
    @org.junit.After
    public void tearDown() throws Exception {
        com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.afterEach();
    }

    private final CloudServer cloud = CloudServer.instance();
    private final String user = "u" + UUID.randomUUID().toString().substring(0, 8);
    private final String sn = "SN" + UUID.randomUUID().toString().substring(0, 8);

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
        assertNull(cloud.getDevice(sn).recordCryptKey);
        assertFalse(screen.isFinishing());

        enter(screen, "Secret123x", "Secret123x");
        await("key set and screen closed", screen::isFinishing);
        assertEquals("Secret123x", cloud.getDevice(sn).recordCryptKey);
        assertEquals(163, shadowOf(screen).getResultCode());
    }
}
