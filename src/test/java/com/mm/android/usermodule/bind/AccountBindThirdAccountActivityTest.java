package com.mm.android.usermodule.bind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.linecorp.linesdk.auth.LineAuthenticationActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.phone.account.UserAccountInfoActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Binding a third-party account to the signed-in one runs to the sign-in SDK's refusal. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindThirdAccountActivityTest {
    @Test
    public void lineBindEndsAtTheSdkRefusal() throws Exception {
        UserAccountInfoActivityTest.signIn("h20-bind@example.com");
        AccountBindThirdAccountActivity<?> a = Robolectric.buildActivity(AccountBindThirdAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountBindThirdAccountActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.line_tv).performClick();
        Intent lineIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(LineAuthenticationActivity.class.getName(), lineIntent.getComponent().getClassName());
        ActivityController<LineAuthenticationActivity> line = Robolectric.buildActivity(LineAuthenticationActivity.class, lineIntent).setup();
        shadowOf(a).receiveResult(lineIntent, shadowOf(line.get()).getResultCode(), shadowOf(line.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(a.getString(R.string.my_module_oauth_login_fail), ShadowToast.getTextOfLatestToast());
    }
}
