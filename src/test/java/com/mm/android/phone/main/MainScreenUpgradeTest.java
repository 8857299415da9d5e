/*
 * Drives the main screen and its upgrade pages under Robolectric, with the CloudServer answers set
 * up before the activity starts. Each test seeds a notice or a platform-upgrade offer, builds
 * CCTVMainActivity through start(), and then follows dialogs and started intents by hand, polling
 * with waitUntil because the screen's answers arrive off the test thread. The controller kept by
 * start() is what close() tears down after each test. The upgrade tests reach the same password
 * dialog by three routes: the invite dialog, the About page and the sharing entry. Each then
 * checks both the server's record and the app's platform type, which changes from 100 to 101.
 */
package com.mm.android.phone.main;

import static app.sdk.ScreensForTests.waitUntil;
import static app.sdk.ScreensForTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.cloud.server.CloudServer;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.CommonEnterPasswordDialog;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import util.CountryUtil;
import com.mm.android.phone.account.UserAccountInfoActivityTest;
import com.mm.android.phone.kotlin.UniAboutActivity;
import com.mm.android.phone.kotlin.UniUpgradePlatformActivity;
import com.mm.android.phone.main.dialog.UpdatePlatformDialog;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import sdk.AppContext;
import upgrade.UpgradeDialog;

/** The main screen's update notice and the move to the new platform, as the cloud stand-in answers. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenUpgradeTest {
    /**
     * Set only by start(); it stays null when a test fails before starting, which is why close()
     * checks it.
     */
    private ActivityController<CCTVMainActivity> main;

    /**
     * Runs before every test and writes stored preferences before any activity is built, so each
     * launch sees privacy agreed and first-time video guidance already seen.
     */
    @Before
    public void privacyAcceptedAndGuideSeen() {
        CountryUtil.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        DssConfigPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setFirstTimeVideoGuidance(false);
    }

    @After
    public void close() {
        // Walks the remaining lifecycle in Android's order, pause then stop then destroy, so
        // nothing from one test's activity is left running into the next.
        if (main != null) main.pause().stop().destroy();
    }

    private CCTVMainActivity start() {
        // Position -1 and an empty bundle under AppConstant.BUNDLE_KEY are the extras every test
        // launches the main screen with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCTVMainActivity.class)
                .putExtra("Position", -1).putExtra(AppConstant.BUNDLE_KEY, new Bundle());
        // setup() runs create, start, resume and makes the activity visible, so its startup checks
        // with the server begin here.
        main = Robolectric.buildActivity(CCTVMainActivity.class, intent).setup();
        return main.get();
    }

    /**
     * The supplier is called once more after the wait succeeds, so the returned value is whatever
     * it yields on that second call. It should keep returning the same object once the wait ends.
     */
    private static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        waitUntil(() -> found.get() != null);
        return found.get();
    }

    /**
     * Depth-first search in child order that returns the first EditText under v, or null when the
     * tree has none.
     */
    private static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = edit(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Scans every dialog shown so far and keeps the last one that matches type and is still
     * showing, so a re-shown dialog wins over an earlier one. It returns null when none matches.
     */
    private static Dialog latest(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) found = d;
        }
        return found;
    }

    @Test
    public void updateNoticeShowsTheServersTextAndLaterCloses() throws Exception {
        // The notice is queued before start() so that it is already there when the main screen's
        // check reaches the server.
        CloudServer.instance().addNotice("upgrade", "Version 9 adds cloud albums");
        CCTVMainActivity a = start();
        Dialog notice = waitFor(() -> latest(UpgradeDialog.class));
        assertNotNull(notice);
        View text = withText(notice.getWindow().getDecorView(), "Version 9 adds cloud albums");
        assertNotNull(text);

        // Tapping the not_upgrade button must close the notice without any further step.
        withText(notice.getWindow().getDecorView(), a.getString(com.mm.android.mobilecommon.R.string.not_upgrade)).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void invitedAccountMovesToTheNewPlatformWithItsPassword() throws Exception {
        UserAccountInfoActivityTest.signIn("h30-move@example.com");
        CloudServer.instance().offerPlatformUpgrade("h30-move@example.com", 1);
        // Before the move, the app reports platform type 100.
        assertEquals(100, AppContext.getAppProvider().getPlatformType());
        CCTVMainActivity a = start();
        UpdatePlatformDialog invite = waitFor(() -> (UpdatePlatformDialog) a.getSupportFragmentManager().findFragmentByTag("UpdatePlatformDialog"));
        assertNotNull(invite);
        // Runs the main looper's pending tasks so the dialog's content view exists before okBtn is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        invite.getDialog().findViewById(R.id.okBtn).performClick();

        // A wrong password is refused, and the page asks again with the error.
        Dialog ask = waitFor(() -> latest(CommonEnterPasswordDialog.class));
        edit(ask.getWindow().getDecorView()).setText("Wrong1234");
        withText(ask.getWindow().getDecorView(), a.getString(com.mm.android.mobilecommon.R.string.mobile_common_confirm)).performClick();
        // Yields null while the newest password dialog is still the first one, so the wait only
        // ends when a second dialog has been shown after the refusal.
        Dialog again = waitFor(() -> latest(CommonEnterPasswordDialog.class) != ask ? latest(CommonEnterPasswordDialog.class) : null);
        assertNotNull(withText(again.getWindow().getDecorView(), a.getString(com.mm.android.mobilecommon.R.string.login_psw_error)));
        // The refused password must leave both the app's platform type and the server's record
        // unchanged.
        assertEquals(100, AppContext.getAppProvider().getPlatformType());
        assertFalse(CloudServer.instance().isOnNewPlatform("h30-move@example.com"));

        edit(again.getWindow().getDecorView()).setText("Abcdef12");
        withText(again.getWindow().getDecorView(), a.getString(com.mm.android.mobilecommon.R.string.mobile_common_confirm)).performClick();
        // The ternary maps false to null so waitFor keeps polling until both the server move and a
        // toast have happened.
        waitFor(() -> CloudServer.instance().isOnNewPlatform("h30-move@example.com") && ShadowToast.getLatestToast() != null ? true : null);
        assertTrue(CloudServer.instance().isOnNewPlatform("h30-move@example.com"));
        assertEquals(101, AppContext.getAppProvider().getPlatformType());
        // the account is signed in on the new platform now, which lets it add a hub's accessories (ScanPresenter)
        assertEquals(101, AppContext.getUserProvider().getLoginType());
        assertEquals(a.getString(com.mm.android.mobilecommon.R.string.upgrade_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Drains the started-activity queue until an intent targets screen. Every intent skipped on
     * the way is consumed, so a later call cannot find it. Returns null when no match is left.
     */
    private static Intent started(android.app.Activity from, Class<?> screen) {
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    @Test
    public void invitedAccountFindsTheUpgradeUnderAbout() throws Exception {
        UserAccountInfoActivityTest.signIn("h30-about@example.com");
        CloudServer.instance().offerPlatformUpgrade("h30-about@example.com", 1);
        CCTVMainActivity a = start();
        // Waiting for the invite dialog shows that the upgrade offer has been received; the dialog
        // is then left open while the test navigates through the Me tab.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("UpdatePlatformDialog"));
        a.findViewById(R.id.menu_me).performClick();
        // Idles the main looper so the Me tab's views are attached before about is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.about).performClick();
        Intent about = started(a, UniAboutActivity.class);
        // The About intent must carry needShowUpgrade=true, since the About page decides from it
        // whether to show the upgrade row.
        assertTrue(about.getBooleanExtra("needShowUpgrade", false));
        // Robolectric records started intents without launching them, so each next page is built
        // by hand from its captured intent.
        UniAboutActivity page = Robolectric.buildActivity(UniAboutActivity.class, about).setup().get();
        View entry = page.findViewById(R.id.rl_platform_upgrade_info);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Intent upgrade = started(page, UniUpgradePlatformActivity.class);
        UniUpgradePlatformActivity move = Robolectric.buildActivity(UniUpgradePlatformActivity.class, upgrade).setup().get();
        move.findViewById(R.id.start_upgrade_btn).performClick();
        Dialog ask = waitFor(() -> latest(CommonEnterPasswordDialog.class));
        edit(ask.getWindow().getDecorView()).setText("Abcdef12");
        withText(ask.getWindow().getDecorView(), move.getString(com.mm.android.mobilecommon.R.string.mobile_common_confirm)).performClick();
        // This route has no toast check; only the server's record and the platform type confirm
        // the move.
        waitFor(() -> CloudServer.instance().isOnNewPlatform("h30-about@example.com") ? true : null);
        assertEquals(101, AppContext.getAppProvider().getPlatformType());
    }

    @Test
    public void invitedAccountMovesFromTheUpgradePageItsSharingLeadsTo() throws Exception {
        UserAccountInfoActivityTest.signIn("h30-page@example.com");
        CloudServer.instance().offerPlatformUpgrade("h30-page@example.com", 1);
        CCTVMainActivity a = start();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("UpdatePlatformDialog"));
        a.findViewById(R.id.menu_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.device_share_ll).performClick();
        // The sharing entry on the Me tab leads to AccountUpgradeActivity for an account with an
        // open upgrade offer.
        Intent upgrade = started(a, AccountUpgradeActivity.class);
        AccountUpgradeActivity page = Robolectric.buildActivity(AccountUpgradeActivity.class, upgrade).setup().get();
        page.findViewById(R.id.rtv_create_area).performClick();
        Dialog ask = waitFor(() -> latest(CommonEnterPasswordDialog.class));
        edit(ask.getWindow().getDecorView()).setText("Abcdef12");
        withText(ask.getWindow().getDecorView(), page.getString(com.mm.android.mobilecommon.R.string.mobile_common_confirm)).performClick();
        // The page finishing is the signal the move has completed; the server and the platform
        // type are checked after it.
        waitFor(() -> page.isFinishing() ? true : null);
        assertTrue(CloudServer.instance().isOnNewPlatform("h30-page@example.com"));
        assertEquals(101, AppContext.getAppProvider().getPlatformType());
    }
}
