package com.mm.android.phone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.mm.android.base.mvp.model.PasswordSettingModel;
import com.mm.android.direct.EasyViewerPro.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** App lock from the Me tab: with no password yet the switch asks for one, twice. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSettingActivityTest {
    @Test
    public void setsTheLockPasswordAndTurnsProtectionOn() {
        PasswordSettingActivity setting = Robolectric.buildActivity(PasswordSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswordSettingActivity.class)).setup().get();
        setting.findViewById(R.id.protect_passwd_switch).performClick();
        Intent confirmIntent = shadowOf(setting).getNextStartedActivity();
        assertEquals(PasswordConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());

        PasswordConfirmActivity confirm = Robolectric.buildActivity(PasswordConfirmActivity.class, confirmIntent).setup().get();
        EditText first = confirm.findViewById(R.id.new_password_edit), second = confirm.findViewById(R.id.password_confirm_edit);
        confirm.findViewById(R.id.password_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(confirm.getString(com.mm.android.mobilecommon.R.string.RC_account_enter_password), ShadowToast.getTextOfLatestToast());
        first.setText("1234");
        second.setText("1235");
        confirm.findViewById(R.id.password_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(confirm.getString(com.mm.android.mobilecommon.R.string.common_msg_pwd_modify_dif_pwd), ShadowToast.getTextOfLatestToast());

        second.setText("1234");
        confirm.findViewById(R.id.password_confirm).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertNotNull(new PasswordSettingModel(setting).getPassword());

        shadowOf(setting).receiveResult(confirmIntent, Activity.RESULT_OK, null);
        assertTrue(setting.findViewById(R.id.protect_passwd_switch).isSelected());
    }
}
