/*
 * Robolectric tests start CCTVMainActivity with the extras mainIntent sets, plus source or
 * new-intent extras. They check which tab fragment is visible and which pages the screen starts.
 * start always destroys the earlier main screen before building a new one, because the tab
 * fragments are shared across screens. Started intents are drained from a shadow queue until the
 * expected one is found, since the home tab may start other activities first. Ordinary launches
 * are read from the main screen's shadow, while door calls, the login page and the playback
 * restart are read from the application's shadow.
 */
package com.mm.android.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment2;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.phone.kotlin.UniSettingFragment;
import java.time.Duration;
import com.mm.android.mobilecommon.utils.SharePreferenceEngine;
import util.CountryUtil;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdk.AppContext;

/** Main screen, started as navigateToMain starts it: three tabs and the intents it routes. */
@RunWith(RobolectricTestRunner.class)
public class CCTVMainActivityTest {
    /**
     * Holds the main screen controllers built by start; after start runs it holds only the newest
     * one.
     */
    private final List<ActivityController<CCTVMainActivity>> started = new ArrayList<>();

    @After
    public void closeMainScreens() {
        // The tab fragments are cached per process and may be shown by one main screen at a time.
        for (ActivityController<CCTVMainActivity> main : started) main.pause().stop().destroy();
    }

    /**
     * Position -1 and an empty bundle under AppConstant.BUNDLE_KEY are the extras every launch in
     * these tests carries.
     */
    private static Intent mainIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), CCTVMainActivity.class)
                .putExtra("Position", -1).putExtra(AppConstant.BUNDLE_KEY, new Bundle());
    }

    /**
     * Earlier screens are destroyed before a new one is built. After setup, one second of
     * simulated time is idled so that delayed startup work, such as fragments and dialogs, has run
     * before the test looks.
     */
    private CCTVMainActivity start(Intent intent) {
        closeMainScreens();
        started.clear();
        started.add(Robolectric.buildActivity(CCTVMainActivity.class, intent).setup());
        CCTVMainActivity main = started.get(0).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private static Fragment shown(CCTVMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the visible fragment in the main content container, or null when none is
            // visible, for example before any tab is shown.
            if (f.getId() == R.id.main_content_fragment && f.isVisible()) return f;
        }
        return null;
    }

    private static void tap(CCTVMainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text colour of the tab's label. */
    private static int label(CCTVMainActivity main, int tab) {
        android.view.View v = main.findViewById(tab);
        while (!(v instanceof android.widget.TextView)) {
            android.view.ViewGroup group = (android.view.ViewGroup) v;
            // Descends from the tab view: at each group it takes the first child if that child is
            // itself a group, and otherwise the last child. A tab made of an icon and a label,
            // both plain views, therefore yields the label. A leaf that is neither a group nor a
            // TextView would fail the cast.
            v = group.getChildAt(group.getChildAt(0) instanceof android.view.ViewGroup ? 0 : group.getChildCount() - 1);
        }
        return ((android.widget.TextView) v).getCurrentTextColor();
    }

    @Test
    public void threeTabsSwitchByHideAndShow() {
        CCTVMainActivity main = start(mainIntent());
        assertTrue(shown(main) instanceof HomeFragment);
        tap(main, R.id.menu_message);
        assertTrue(shown(main) instanceof MessageCenterFragment2);
        // The message tab must be marked selected, and its label colour must differ from the
        // unselected Me label.
        assertTrue(main.findViewById(R.id.menu_message).isSelected());
        // the chosen tab's label stands out from the others
        assertTrue(label(main, R.id.menu_message) != label(main, R.id.menu_me));
        tap(main, R.id.menu_me);
        assertTrue(shown(main) instanceof UniSettingFragment);
        tap(main, R.id.menu_index);
        assertTrue(shown(main) instanceof HomeFragment);
        // After all three tabs have been shown, exactly three fragments remain in the container,
        // so switching hides and shows tabs instead of replacing them.
        assertEquals(3, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.main_content_fragment).count());
    }

    private Intent nextContainPage(Intent launch) {
        return nextContainPage(start(launch));
    }

    private static Intent nextContainPage(CCTVMainActivity main) {
        // Pops started intents until one targets ContainActivity, skipping intents with no
        // component. An AssertionError is thrown if the queue runs out first.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(ContainActivity.class.getName())) return next;
        }
        throw new AssertionError("no page started");
    }

    @Test
    public void firstStartAsksPrivacyConsentOnce() {
        CCTVMainActivity main = start(mainIntent());
        PrivacyDialogFragment privacy = (PrivacyDialogFragment) main.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof PrivacyDialogFragment).findFirst().get();
        android.view.View next = privacy.getView().findViewById(R.id.privacy_next);
        // The next button stays disabled until the consent box is checked.
        assertTrue(!next.isEnabled());
        privacy.getView().findViewById(R.id.privacy_check).performClick();
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting sets the privacy consent but must leave the improvement-plan status false. A
        // second start must not show the dialog again.
        assertTrue(CountryUtil.isPrivacyAccepted(main));
        // the consent is not the improvement plan's opt-in
        assertTrue(!SharePreferenceEngine.getPrivacyStatus(main));
        assertTrue(start(mainIntent()).getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof PrivacyDialogFragment));
    }

    /** At first start, past the privacy consent, the guide video dialog's positive key opens the guide video. */
    @Test
    public void firstStartGuideDialogOpensTheGuideVideo() throws Exception {
        // Consent is set first so that the privacy dialog does not come before the guide dialog.
        CountryUtil.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        // a first start: the guide not yet seen (the settings object outlives other tests)
        com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setFirstTimeVideoGuidance(true);
        CCTVMainActivity main = start(mainIntent());
        app.sdk.ScreensForTests.await(() -> main.getSupportFragmentManager().findFragmentByTag("GuideVideoDialog") != null);
        Fragment guide = main.getSupportFragmentManager().findFragmentByTag("GuideVideoDialog");
        guide.requireView().findViewById(R.id.rtv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // The loop ends either at the GuideVideoActivity intent or at an empty queue, which leaves
        // next null and fails the next assertion.
        while ((next = shadowOf(main).getNextStartedActivity()) != null
                && !com.mm.android.phone.guide.GuideVideoActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            // the permission request the home tab makes comes first
        }
        assertTrue(next != null);
        // The dialog must be dismissed, and the first-time guidance flag must be cleared so that
        // it does not show again.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("GuideVideoDialog") == null);
        assertTrue(!com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils.getInstance(main).getFirstTimeVideoGuidance());
    }

    @Test
    public void pushSourcesOpenTheirPages() {
        // Source 9 must open ContainActivity with index_type 3, source 11 with 4, and source 10
        // must show the message tab instead of starting a page.
        assertEquals(3, nextContainPage(mainIntent().putExtra("source", 9)).getIntExtra("index_type", -1));
        assertEquals(4, nextContainPage(mainIntent().putExtra("source", 11)).getIntExtra("index_type", -1));
        assertTrue(shown(start(mainIntent().putExtra("source", 10))) instanceof MessageCenterFragment2);
    }

    @Test
    public void doorCallRingsAgainOnlyWithin30Seconds() {
        // A door call with a notify time of now is started from the application context, so it is
        // read from the application's shadow.
        Intent fresh = mainIntent().putExtra("source", 8).putExtra("msg", "door")
                .putExtra("msg_notify_time", System.currentTimeMillis());
        start(fresh);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && (next.getComponent() == null || !next.getComponent().getClassName().endsWith("DoorCallingActivity"))) {
            // the permission request the home tab makes comes first
        }
        assertTrue(next.getComponent().getClassName().endsWith("DoorCallingActivity"));
        assertEquals("door", next.getStringExtra("msg"));
        // A notify time 31 000 ms old is past the 30-second window: instead of ringing, the screen
        // opens ContainActivity with index_type 3.
        Intent old = mainIntent().putExtra("source", 8)
                .putExtra("msg_notify_time", System.currentTimeMillis() - 31_000);
        assertEquals(3, nextContainPage(old).getIntExtra("index_type", -1));
    }

    /** Live view's Playback button: the main screen, brought back with the channel, opens its playback page. */
    @Test
    public void playbackOfAChannelFromLiveViewOpensThePlaybackPage() {
        CCTVMainActivity main = start(mainIntent());
        Bundle channel = new Bundle();
        channel.putInt("channelId", 5);
        channel.putString("data_form_param", "preview_nav");
        // Intents started during startup are drained first, so the next pop is the one that
        // goPlaybackSearch causes.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request the home tab makes
        }
        AppContext.getAppProvider().goPlaybackSearch(channel);
        // the main screen is single-task: the start reaches the running one
        main.onNewIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The playback page is ContainActivity with index_type 1, and the channel's Bundle is
        // passed under index_params with channelId 5 kept.
        Intent page = nextContainPage(main);
        assertEquals(1, page.getIntExtra("index_type", -1));
        assertEquals(5, page.getBundleExtra("index_params").getInt("channelId"));
    }

    @Test
    public void newIntentsOpenTheMeTabOrTheLogin() {
        CCTVMainActivity main = start(mainIntent());
        // Sent to the running screen, main_page_index 3 shows the Me tab. The general_goto value
        // of 2 reaches the tab's arguments as 1.
        main.onNewIntent(mainIntent().putExtra("main_page_index", 3).putExtra("general_goto", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof UniSettingFragment);
        assertEquals(1, shown(main).getArguments().getInt("general_goto"));
        assertTrue(main.findViewById(R.id.menu_me).isSelected());
        // logout true starts UserLoginActivity with from set to 0, read from the application's
        // shadow.
        main.onNewIntent(mainIntent().putExtra("logout", true));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().endsWith("UserLoginActivity"));
        assertEquals(0, login.getIntExtra("from", -1));
    }
}
