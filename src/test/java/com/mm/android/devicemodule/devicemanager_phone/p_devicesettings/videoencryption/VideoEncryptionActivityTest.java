/*
 * Tests switching video encryption on and off for a camera bound to a cloud account. Before each
 * test an account is signed in and a camera with a random serial is bound. hub() sets that cloud
 * record's devPlatform to 2 and opens the hub with a freshly bound Device; open() clicks the hub's
 * encryption row and builds VideoEncryptionActivity from the started intent. switchOn walks
 * through the switch, the risk dialog and EncryptionPasswordActivity, then hands the password
 * page's result back. Every change is checked both in the server record's recordCryptKey and in
 * the switch's selected state, including after reopening.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.devicemodule.devicemanager_base.views.VideoEncryDialogFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import java.util.UUID;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import res.IdRes2;
import res.StringRes;

/** Video encryption of a camera bound to the account (cloud stand-in), from the hub's video encryption row. */
@RunWith(RobolectricTestRunner.class)
public class VideoEncryptionActivityTest {
    /**
     * Each test instance gets its own serial, e.g. a UUID starting 3f2a9c1e gives "ENC3F2A9C1E":
     * eight characters taken before the first hyphen, upper-cased.
     */
    private final String sn = "ENC" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();

    /**
     * Clears Picasso's static singleton, as in the solar tests, so the next application start can
     * set it again.
     */
    @After
    public void freePicasso() throws Exception {
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * The record must exist here because hub() changes devPlatform on it before binding again.
     */
    @Before
    public void bindCamera() throws Exception {
        CloudAccountForTests.signIn("encrypt@example.com", "Encrypt12");
        CloudAccountForTests.bind(sn, "Garden", 0, 1);
    }

    /**
     * Looked up on every call, so each assertion sees the server's current recordCryptKey.
     */
    private CloudServer.Device cloud() {
        return CloudServer.instance().getDevice(sn);
    }

    /** The hub as HomeFragment.openDeviceDetail opens it (device of the cloud platform, 2). */
    private DeviceFunctionCombineActivity hub() throws Exception {
        // Set before the bind call whose returned Device is passed to the hub.
        cloud().devPlatform = 2;
        Device camera = CloudAccountForTests.bind(sn, "Garden", 0, 1).toDevice();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", camera).putExtra("deposit", camera.getDeposit());
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
    }

    private VideoEncryptionActivity<?> open(DeviceFunctionCombineActivity hub) {
        hub.findViewById(IdRes2.device_custom_video_encryption).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(VideoEncryptionActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(VideoEncryptionActivity.class, open).setup().get();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null; contentEquals compares against any CharSequence, so styled text matches as well.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Switch on, confirm the risk, set the key on the password page (each key but the last is refused). */
    private void switchOn(VideoEncryptionActivity<?> page, String... keys) throws Exception {
        // The switch first raises a risk dialog; its button labelled common_button_open confirms
        // it and leads to the password page.
        page.findViewById(IdRes2.device_custom_video_switch).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(StringRes.common_button_open)).performClick();
        Intent set = shadowOf(page).getNextStartedActivity();
        assertEquals(EncryptionPasswordActivity.class.getName(), set.getComponent().getClassName());
        Activity pwd = Robolectric.buildActivity(EncryptionPasswordActivity.class, set).setup().get();
        // Idles the main looper so work the password page posted runs before any key is typed.
        shadowOf(Looper.getMainLooper()).idle();
        // For example, with three keys, indexes 0 and 1 must each be refused with the rules toast
        // and leave recordCryptKey null; only index 2 is expected to be accepted and close the
        // page.
        for (int i = 0; i < keys.length; i++) {
            ((EditText) pwd.findViewById(IdRes2.input_psw_et)).setText(keys[i]);
            pwd.findViewById(IdRes2.title_right_text).performClick();
            if (i < keys.length - 1) { // refused: nothing stored
                assertEquals(pwd.getString(StringRes.common_password_inconformity_rules), ShadowToast.getTextOfLatestToast());
                assertNull(cloud().recordCryptKey);
            }
        }
        await(pwd::isFinishing);
        // The page learns about the new key only through this result; without it the switch and
        // container would keep their old state.
        shadowOf(page).receiveResult(set, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
    }

    @Test
    public void encryptionSwitchedOnKeepsTheKeyInTheCloudAndShowsOnReopen() throws Exception {
        DeviceFunctionCombineActivity hub = hub();
        assertEquals(View.VISIBLE, hub.findViewById(IdRes2.device_custom_video_encryption).getVisibility());
        VideoEncryptionActivity<?> page = open(hub);
        View switchView = page.findViewById(IdRes2.device_custom_video_switch);
        // A freshly bound camera starts off, with the key section hidden.
        assertFalse(switchView.isSelected());
        assertEquals(View.GONE, page.findViewById(IdRes2.device_custom_video_encryption_container).getVisibility());

        switchOn(page, "Garden2026");
        assertNotNull(cloud().recordCryptKey);
        assertTrue(switchView.isSelected());
        assertEquals(View.VISIBLE, page.findViewById(IdRes2.device_custom_video_encryption_container).getVisibility());

        // A new hub and page built from the server record must show the switch on, which proves
        // the state came from the cloud.
        VideoEncryptionActivity<?> reopened = open(hub());
        assertTrue(reopened.findViewById(IdRes2.device_custom_video_switch).isSelected());
    }

    /** A key of one character kind is refused; switching off asks the key: a wrong one is refused, the right one turns it off. */
    @Test
    public void weakKeysAndWrongKeysAreRefusedAndTheRightKeySwitchesOff() throws Exception {
        VideoEncryptionActivity<?> page = open(hub());
        switchOn(page, "gardening", "20262026", "Garden2026");
        assertNotNull(cloud().recordCryptKey);

        // With the switch on, a click opens VideoEncryDialogFragment to ask for the key; idling
        // commits the fragment so it can be found by its class-name tag.
        page.findViewById(IdRes2.device_custom_video_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = page.getSupportFragmentManager().findFragmentByTag(VideoEncryDialogFragment.class.getName());
        EditText key = dialog.getView().findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_encry_dialog_pwd);
        View confirm = dialog.getView().findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_encry_dialog_confirm);
        // Cleared so the wait below ends on this attempt's toast, not on an earlier one.
        ShadowToast.reset();
        key.setText("Wrong2026");
        confirm.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(StringRes.login_psw_error), ShadowToast.getTextOfLatestToast());
        // A wrong key leaves the stored key in place.
        assertNotNull(cloud().recordCryptKey);

        key.setText("Garden2026");
        confirm.performClick();
        // Once the switch is off, the key must be gone from the server record and a reopened page
        // must also show it off.
        await(() -> !page.findViewById(IdRes2.device_custom_video_switch).isSelected());
        assertNull(cloud().recordCryptKey);
        assertFalse(open(hub()).findViewById(IdRes2.device_custom_video_switch).isSelected());
    }
}
