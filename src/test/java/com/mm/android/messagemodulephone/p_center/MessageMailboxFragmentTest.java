package com.mm.android.messagemodulephone.p_center;

import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.await;
import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.signInWithCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import com.cloud.server.CloudServer;
import com.mm.android.messagemodulephone.p_detail.ApplyPermissionDetailActivity;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import resourceids.IdRes;
import resourceids.IdRes2;

/** The mailbox page: personal messages of the account, and a share request answered from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageMailboxFragmentTest {
    @org.junit.After
    public void tearDown() throws Exception {
        com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.afterEach();
    }

    private final CloudServer cloud = CloudServer.instance();
    private final String user = "u" + UUID.randomUUID().toString().substring(0, 8);
    private final String sn = "SN" + UUID.randomUUID().toString().substring(0, 8);

    private AppCompatActivity open() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageMailboxFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void aShareRequestIsListedAndAgreeingSharesTheDevice() throws Exception {
        signInWithCamera(user, sn);
        String applicant = "a" + UUID.randomUUID().toString().substring(0, 8);
        cloud.register(applicant, "pw", applicant + "@x.y", null);
        String body = "{\"deviceId\":\"" + sn + "\",\"deviceName\":\"Gate\",\"companyName\":\"Co\",\"applicant\":\""
                + applicant + "\",\"ownerId\":\"1\",\"authType\":\"1\",\"remainHours\":\"-1\",\"messageStatus\":\"00\"}";
        cloud.addMessage(user, "personal", null, -1, "applyPermission", 1735732800000L, "Share request", body);
        AppCompatActivity host = open();
        ListView rows = host.findViewById(IdRes.list_view);
        await("the request is listed", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        await("detail opened", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ApplyPermissionDetailActivity.class.getName(), detail.getComponent().getClassName());

        ApplyPermissionDetailActivity screen = Robolectric.buildActivity(ApplyPermissionDetailActivity.class, detail).setup().get();
        screen.findViewById(IdRes2.ok_btn).performClick();
        await("shared with the applicant", () -> cloud.getDevice(sn).sharedWith.contains(applicant));
    }

    @Test
    public void theSystemTabListsTheCloudsSystemMessages() throws Exception {
        signInWithCamera(user, sn);
        cloud.addMessage(user, "system", null, -1, "notice", 1735732800000L, "Maintenance", "Tonight");
        AppCompatActivity host = open();
        ((android.widget.RadioButton) host.findViewById(IdRes2.message_system_rb)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment system = null;
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof com.mm.android.messagemodule.ui.activity.SystemMessageFragment2) system = f;
        }
        ListView rows = system.getView().findViewById(IdRes.list_view);
        await("the notice is listed", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
    }

    @Test
    public void signedOutTheMailboxOffersSignInOnly() throws Exception {
        AppCompatActivity host = open();
        assertEquals(View.VISIBLE, host.findViewById(IdRes2.no_login_ll).getVisibility());
        assertFalse(host.findViewById(IdRes2.content_rl).getVisibility() == View.VISIBLE);
        Thread.sleep(800); // a tap within 800 ms of the last one counts as a double tap
        host.findViewById(IdRes2.login_now_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().endsWith("UserLoginActivity"));
    }
}
