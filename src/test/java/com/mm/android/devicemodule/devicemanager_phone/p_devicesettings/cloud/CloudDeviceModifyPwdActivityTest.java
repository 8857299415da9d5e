/*
 * Walks from the settings hub to the device edit page and on to its password page, then drives the
 * password form through bad and good saves. The save helper fills the three password fields, taps
 * the title's save text and returns the toast that tap produced. The checks read the password held
 * by the shared CloudServer instance, and a NetSDK login confirms the device itself accepts the
 * new password. The test restores the old password at the end because CloudServer state is reached
 * through a static instance and carries over into later tests.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import static app.sdk.ScreensForTests.settingsHub;
import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import com.mm.android.direct.EasyViewerPro.R;

/** The device's edit page from the hub shows its serial and name; its password change keeps the device's rules. */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceModifyPwdActivityTest {

    @After
    public void freePicasso() throws Exception {
        // Picasso keeps a static singleton, so each test's end clears it by reflection. A later
        // test then builds its own instance instead of reusing one made under this test's
        // application.
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * The three texts are filled in before the tap because the page validates them together when
     * saving. For example, ("admin123", "Gar26", "Gar26") comes back as the rules toast.
     */
    private static String save(CloudDeviceModifyPwdActivity page, String old, String pwd, String confirm) {
        ((EditText) page.findViewById(R.id.password_old_text)).setText(old);
        ((EditText) page.findViewById(R.id.password_new_text)).setText(pwd);
        ((EditText) page.findViewById(R.id.password_confirm_new_text)).setText(confirm);
        // Clearing toasts first means the returned text comes only from this save. Without it, a
        // toast left over from an earlier call could be returned when this save shows none.
        ShadowToast.reset();
        page.findViewById(R.id.title_right_text).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordChangeFromTheEditPageRefusesBadPasswordsAndStoresTheNewOne() throws Exception {
        CloudAccountForTests.signIn("pwd@example.com", "Passwd123");
        Device camera = CloudAccountForTests.bind("STANDINNVR0001", "Porch", 0, 1).toDevice();
        DeviceFunctionCombineActivity hub = settingsHub(camera);
        hub.findViewById(R.id.edit_btn).performClick();
        // The hub starts the edit page through an intent, and that intent is taken from the shadow
        // and built here as a live activity.
        CloudDeviceEditActivity2 edit = Robolectric.buildActivity(CloudDeviceEditActivity2.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals("STANDINNVR0001", ((TextView) edit.findViewById(R.id.sn_text)).getText().toString());
        assertEquals("Porch", ((TextView) edit.findViewById(R.id.name_text)).getText().toString());

        // The password page is started asynchronously, so the test polls for the started intent
        // before building it.
        edit.findViewById(R.id.modify_pwd).performClick();
        await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        CloudDeviceModifyPwdActivity page = Robolectric.buildActivity(CloudDeviceModifyPwdActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        // Each refusal below is read straight from save's return without awaiting, so these checks
        // expect the toast to be shown during the click itself. The cases are a mismatched
        // confirm, a five-character password, and an all-lowercase password.
        assertEquals(page.getString(R.string.common_msg_pwd_modify_dif_pwd_tip), save(page, "admin123", "Garden2026", "Garden2027"));
        assertEquals(page.getString(R.string.common_password_inconformity_rules), save(page, "admin123", "Gar26", "Gar26"));
        assertEquals(page.getString(R.string.device_password_rule), save(page, "admin123", "gardenlawn", "gardenlawn"));
        // None of the three refused saves reached the cloud.
        assertEquals("admin123", CloudServer.instance().getDevice("STANDINNVR0001").devPassword);

        // A wrong old password is rejected only after a round trip, so the error toast is awaited,
        // and the page stays open.
        save(page, "notmine12", "Garden2026", "Garden2026");
        await(() -> page.getString(R.string.common_msg_pwd_modify_pwd_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        // The correct old password lets the change through, and the page finishes once the cloud
        // has accepted it.
        save(page, "admin123", "Garden2026", "Garden2026");
        await(page::isFinishing);
        assertEquals(page.getString(R.string.common_msg_pwd_modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Garden2026", CloudServer.instance().getDevice("STANDINNVR0001").devPassword);
        // the device itself takes the new password: a login with it is let in
        long login = INetSDK.LoginEx2("STANDINNVR0001", 0, "admin", "Garden2026", 0, null, new NET_DEVICEINFO_Ex());
        // The restore runs before the login assertion, so a failed assertion cannot leave the
        // device on the new password for later tests.
        CloudServer.instance().modifyDevicePassword(CloudServer.instance().currentUser(), "STANDINNVR0001", null, "Garden2026", "admin123"); // the stand-ins outlive a test
        // LoginEx2 returns a non-zero handle when the login succeeds, and that is what this check
        // relies on.
        assertTrue(login != 0);
    }
}
