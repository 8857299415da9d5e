/*
 * Covers the device password reset page, reached two ways. The first route goes from the hub to
 * the edit page, the password page and its reset link, for a recorder bound to the account. The
 * second opens the page directly in local network mode with a reset bean, the way the device key
 * screen does. Saving checks the two new-password fields inline, then asks for the account
 * password in a dialog. The cloud or the device then accepts or refuses the change, and a toast
 * reports the outcome. A third test checks that the reset link is hidden unless the platform is
 * DCloud (101) and the device is a recorder.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.NetSDKResetDevicePwdBean;
import com.mm.android.mobilecommon.entity.db.Device;
import java.util.UUID;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import sdk.AppContext;

/** The device password reset of a recorder bound to the account: hub, edit page, password page, reset link. */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceResetPwdActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own serial, such as "RST"
     * followed by eight uppercase hex characters. This keeps the binds in the last test from
     * meeting devices already held by the shared CloudServer.
     */
    private final String sn = "RST" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();

    @After
    public void freePicasso() throws Exception {
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** The password page as the edit page opens it from the hub. */
    private CloudDeviceModifyPwdActivity passwordPage(Device recorder) throws Exception {
        // The hub needs both the device and its deposit as extras, matching how it is normally
        // opened.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", recorder).putExtra("deposit", recorder.getDeposit());
        DeviceFunctionCombineActivity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        hub.findViewById(R.id.edit_btn).performClick();
        CloudDeviceEditActivity2 edit = Robolectric.buildActivity(CloudDeviceEditActivity2.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.modify_pwd).performClick();
        // The edit page starts the password page asynchronously, so the test polls for the started
        // intent before taking it.
        await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(CloudDeviceModifyPwdActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
    }

    /**
     * Unlike the modify page, this page reports field errors in its tip text rather than as
     * toasts.
     */
    private static void enter(CloudDeviceResetPwdActivity<?> page, String pwd, String confirm) {
        ((EditText) page.findViewById(R.id.password_new_text)).setText(pwd);
        ((EditText) page.findViewById(R.id.password_conform_text)).setText(confirm);
        page.findViewById(R.id.title_right_text).performClick();
    }

    /** Saves a valid new password and answers the account password dialog with accountPwd. */
    private static void confirmWith(CloudDeviceResetPwdActivity<?> page, String accountPwd) {
        // Uses "Garden2026" for both fields, which passes the inline checks, so the account dialog
        // is reached.
        confirmWith(page, accountPwd, "Garden2026");
    }

    private static void confirmWith(CloudDeviceResetPwdActivity<?> page, String accountPwd, String newPwd) {
        // Both shadows are reset so the dialog and toast read afterwards belong to this save only.
        ShadowDialog.reset();
        ShadowToast.reset();
        enter(page, newPwd, newPwd);
        // A valid pair of passwords opens the account password dialog. Its field and confirm
        // button are then filled and tapped.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.pwd_edit)).setText(accountPwd);
        ask.findViewById(R.id.pwd_confirm_btn).performClick();
    }

    @Test
    public void theAccountPasswordResetsTheRecorderPasswordInTheCloud() throws Exception {
        AppContext.getAppProvider().setPlatformType(101); // DCloud, as the country screen sets it
        CloudAccountForTests.signIn("reset@example.com", "Account12");
        CloudDeviceModifyPwdActivity pwdPage = passwordPage(CloudAccountForTests.bind("STANDINNVR0001", "Yard", 3, 4).toDevice());
        View reset = pwdPage.findViewById(R.id.rtv_reset_device_pwd);
        // The link shows here because the platform is 101 and the bound device is a recorder (type
        // 3), the opposite of both cases in the last test.
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        CloudDeviceResetPwdActivity<?> page = Robolectric.buildActivity(CloudDeviceResetPwdActivity.class,
                shadowOf(pwdPage).getNextStartedActivity()).setup().get();

        TextView tip = page.findViewById(R.id.tv_tips);
        // The three inline refusals are a mismatch, an all-lowercase password and one that is too
        // short. Each rewrites the tip synchronously.
        enter(page, "Garden2026", "Garden2027");
        assertEquals(page.getString(R.string.text_please_input_same_pwd), tip.getText().toString());
        enter(page, "gardenlawn", "gardenlawn");
        assertEquals(page.getString(R.string.device_password_rule), tip.getText().toString());
        enter(page, "Gar26", "Gar26");
        assertEquals(page.getString(R.string.common_password_inconformity_rules), tip.getText().toString());

        // A wrong account password gives the error toast after a round trip. The cloud keeps
        // "admin123" and the page stays open.
        confirmWith(page, "NotMine99");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.text_input_dmss_password_error), ShadowToast.getTextOfLatestToast());
        assertEquals("admin123", CloudServer.instance().getDevice("STANDINNVR0001").devPassword);
        assertFalse(page.isFinishing());

        // The correct account password succeeds, and the page finishes after the success toast.
        confirmWith(page, "Account12", "Harbor2026");
        await(page::isFinishing);
        assertEquals(page.getString(R.string.mobile_common_bec_operate_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Harbor2026", CloudServer.instance().getDevice("STANDINNVR0001").devPassword);
        Object recorder = app.sdk.ScreensForTests.standInDevice(0); // the cloud hands the new password to the recorder
        // The device object keeps its password in a private field, so it is read by reflection.
        java.lang.reflect.Field password = recorder.getClass().getDeclaredField("password");
        password.setAccessible(true);
        assertEquals("Harbor2026", password.get(recorder));
    }

    /** A device's reset from the device keys (local mode): the device takes the code the cloud issued for it, no other. */
    @Test
    public void theDeviceTakesOnlyTheIssuedResetCode() throws Exception {
        CloudAccountForTests.signIn("lanreset@example.com", "Account12");
        // Relates the device to the account without binding it, so the reset code can be requested
        // for it.
        CloudServer.instance().relateDevice("lanreset@example.com", "STANDINNVR0001");
        String issued = AppContext.getDeviceService().getResetSecurityCode("STANDINNVR0001", 15000); // as DeviceModel.resetDevicePwd gets it
        // The toasts are paired by index with codes: the first code must fail and the second must
        // succeed.
        int[] toasts = {R.string.mobile_common_bec_operate_fail, R.string.mobile_common_bec_operate_success};
        // The first code is chosen to differ from the issued one. If the cloud issued "12345678",
        // the wrong code is "87654321"; otherwise it is "12345678". It can therefore never match
        // by chance.
        String[] codes = {issued.equals("12345678") ? "87654321" : "12345678", issued};
        for (int i = 0; i < codes.length; i++) {
            NetSDKResetDevicePwdBean bean = new NetSDKResetDevicePwdBean();
            bean.setDeviceMac("02:00:00:00:00:01");
            bean.setSecurityCode(codes[i]);
            bean.setSzCellPhone("");
            android.os.Bundle args = new android.os.Bundle(); // as DeviceKeyManageActivity.onResetPwdBeanReceived opens the page
            args.putBoolean("localNetworkMode", true);
            args.putSerializable("NesSDKResetDevicePwdBean", bean);
            // The bean and the local-mode flag go inside a Bundle under BUNDLE_KEY, since the page
            // reads its arguments from there.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDeviceResetPwdActivity.class)
                    .putExtra(com.mm.android.mobilecommon.utils.AppConstant.BUNDLE_KEY, args);
            CloudDeviceResetPwdActivity<?> page = Robolectric.buildActivity(CloudDeviceResetPwdActivity.class, intent).setup().get();
            // Each pass opens a fresh page and saves with the default new password, so only the
            // security code differs between the passes.
            confirmWith(page, "Account12");
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(page.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    /** The reset link is offered only on the DCloud platform and only for recorders (type 3). */
    @Test
    public void theResetLinkIsOfferedOnlyForDCloudRecorders() throws Exception {
        CloudAccountForTests.signIn("reset2@example.com", "Account12");
        // Platform 100 hides the link even for a recorder.
        AppContext.getAppProvider().setPlatformType(100);
        assertEquals(View.GONE, passwordPage(CloudAccountForTests.bind(sn, "Yard", 3, 4).toDevice())
                .findViewById(R.id.rtv_reset_device_pwd).getVisibility());
        // Platform 101 with a type 1 device also hides it. The "C" suffix gives this device a
        // serial distinct from the first.
        AppContext.getAppProvider().setPlatformType(101);
        assertEquals(View.GONE, passwordPage(CloudAccountForTests.bind(sn + "C", "Porch", 1, 1).toDevice())
                .findViewById(R.id.rtv_reset_device_pwd).getVisibility());
    }
}
