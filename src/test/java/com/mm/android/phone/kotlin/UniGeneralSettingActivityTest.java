/*
 * Tests the general, theme, default-page and local settings screens. Each test builds an activity,
 * clicks its views, and checks both the view state and the store behind it: GeneralConfig,
 * DrakThemeUtils, the preference provider or DssConfigPreferencesUtils. Pages that open another
 * page are checked through the next started intent, and a picker's result is delivered by hand.
 * The do-not-disturb test signs in and binds a device, pushes alarms through PushGateway, and
 * counts the notifications posted before and after the switch is turned off.
 */
package com.mm.android.phone.kotlin;

import static app.sdk.ScreensForTests.await;
import static app.sdk.ScreensForTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.device.GeneralConfig;
import app.sdk.CloudAccountForTests;
import com.cloud.server.PushGateway;
import com.mm.android.base.personcenter.UniDefaultPreviewActivity;
import com.mm.android.base.views.CommonSpinnerActivityNew;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.utils.DrakThemeUtils;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import sdk.AppContext;

/** General settings from the Me tab: switches are stored, the theme entry opens its page. */
@RunWith(RobolectricTestRunner.class)
public class UniGeneralSettingActivityTest {
    /**
     * Takes the activity through setup and returns it. Each screen here is started this way, since
     * Robolectric never starts the intents the screens send.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Explicit intent for the given screen, built on the application context.
     */
    private static Intent of(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void autoPlaybackIsStoredAndThemeOpens() {
        UniGeneralSettingActivity a = Robolectric.buildActivity(UniGeneralSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UniGeneralSettingActivity.class)).setup().get();
        // The stored value is read first, so the test works whichever way the run starts. The
        // click must flip it both in GeneralConfig and in the view's selected state.
        boolean before = GeneralConfig.getInstance(a).isAutoPlayback();
        a.findViewById(R.id.auto_playback).performClick();

        assertNotEquals(before, GeneralConfig.getInstance(a).isAutoPlayback());
        assertEquals(!before, a.findViewById(R.id.auto_playback).isSelected());

        a.findViewById(R.id.dark_theme_layout).performClick();
        // The theme entry only launches DarkThemeActivity; the intent is checked without starting
        // it.
        assertEquals(DarkThemeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doNotDisturbTurnsOffOnceSavedAndItsPeriodHides() throws Exception {
        CloudAccountForTests.signIn("dnd@example.com", "Abcdef12");
        CloudAccountForTests.bind("STANDINNVR0001", "Shop", 0, 0);
        NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        UniGeneralSettingActivity a = start(UniGeneralSettingActivity.class, of(UniGeneralSettingActivity.class));
        View remind = a.findViewById(R.id.remind_switch);
        // The reminder switch is expected to be on for the signed-in account, and await waits
        // until it shows as selected.
        await(remind::isSelected);
        PushGateway.deviceAlarm(a, "STANDINNVR0001", 0, "videoMotion", System.currentTimeMillis(), "Motion in the shop");
        // While reminders are on, the first alarm posts exactly one notification.
        await(() -> shadowOf(notes).getAllNotifications().size() == 1);

        remind.performClick();
        await(() -> !remind.isSelected());
        // Turning reminders off hides the period section under the switch.
        assertEquals(View.GONE, a.findViewById(R.id.disturb_message_remind_contianer).getVisibility());
        // the cloud keeps the next alarm and pushes it no more
        PushGateway.deviceAlarm(a, "STANDINNVR0001", 0, "videoMotion", System.currentTimeMillis(), "Motion again");
        // Idles so any notification the second alarm could post has been handled. The count stays
        // at 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notes).getAllNotifications().size());
    }

    @Test
    public void darkThemeChosenByHandIsStoredAndTheAppRestarts() {
        DarkThemeActivity a = start(DarkThemeActivity.class, of(DarkThemeActivity.class));
        // By default the theme follows the system, and the manual choices are INVISIBLE, which
        // keeps their space in the layout.
        assertTrue(a.findViewById(R.id.follow_system_switch).isSelected());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.dark_theme_ll_container).getVisibility());

        a.findViewById(R.id.follow_system_switch).performClick();
        // Turning follow-system off makes the Light/Dark choices visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.dark_theme_ll_container).getVisibility());
        a.findViewById(R.id.dark_theme_dark_iv).performClick();
        a.findViewById(com.mm.android.mobilecommon.R.id.title_right_text).performClick();
        // The title's confirm asks first in a dialog; its Confirm button, found by its text,
        // applies the choice.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.common_confirm)).performClick();

        assertFalse(DrakThemeUtils.isNightModeFollowingSystem(a));
        assertEquals(Configuration.UI_MODE_NIGHT_YES, DrakThemeUtils.getLocalNightMode(a));
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The restart started from the application is the package's launch activity.
        assertEquals(a.getPackageManager().getLaunchIntentForPackage(a.getPackageName()).getComponent(), restart.getComponent());

        // Opened again, Dark is ticked; confirming unchanged keeps it and closes without a restart.
        DarkThemeActivity again = start(DarkThemeActivity.class, of(DarkThemeActivity.class));
        assertTrue(again.findViewById(R.id.dark_theme_dark_iv).isSelected());
        again.findViewById(com.mm.android.mobilecommon.R.id.title_right_text).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, DrakThemeUtils.getLocalNightMode(again));
    }

    @Test
    public void defaultPageChosenShowsInGeneralSettingsAndSaveModeWaitsForConfirm() {
        ActivityController<UniGeneralSettingActivity> general = Robolectric.buildActivity(UniGeneralSettingActivity.class,
                of(UniGeneralSettingActivity.class)).setup();
        general.get().findViewById(R.id.default_preview_layout).performClick();
        Intent chooser = shadowOf(general.get()).getNextStartedActivity();
        assertEquals(UniDefaultPreviewActivity.class.getName(), chooser.getComponent().getClassName());
        UniDefaultPreviewActivity page = start(UniDefaultPreviewActivity.class, chooser);
        page.findViewById(R.id.default_door_layout).performClick();
        // Tapping the door option stores 3 at once, before anything else is confirmed.
        assertEquals(3, AppContext.getPreferenceProvider().getDefaultPage());
        // Pausing and resuming the general page makes it show the stored choice, the door label.
        general.pause().resume();
        assertEquals(general.get().getString(com.mm.android.mobilecommon.R.string.home_menu_door),
                ((TextView) general.get().findViewById(R.id.default_preview_text)).getText().toString());

        // Offered after adding an alarm hub: preselected, but stored only on the title's confirm.
        UniDefaultPreviewActivity offer = start(UniDefaultPreviewActivity.class, of(UniDefaultPreviewActivity.class)
                .putExtra("isSaveMode", true).putExtra("devModule", 2));
        // devModule 2 preselects the alarm option, but the stored page stays 3.
        assertTrue(offer.findViewById(R.id.default_alarm).isSelected());
        assertEquals(3, AppContext.getPreferenceProvider().getDefaultPage());
        offer.findViewById(com.mm.android.mobilecommon.R.id.title_right_image).performClick();
        // Only the title's confirm stores 4 and finishes the page.
        assertEquals(4, AppContext.getPreferenceProvider().getDefaultPage());
        assertTrue(offer.isFinishing());
    }

    @Test
    public void localSettingTakesThePickersChoice() {
        UniLocalSettingActivity a = start(UniLocalSettingActivity.class, of(UniLocalSettingActivity.class));
        a.findViewById(R.id.local_setting_push_time).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonSpinnerActivityNew.class.getName(), pick.getComponent().getClassName());

        CommonSpinnerActivityNew picker = start(CommonSpinnerActivityNew.class, pick);
        ListView list = picker.findViewById(R.id.list);
        // The view for position 2 is built and clicked as the item at index 2, and the picker
        // finishes with its result.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are delivered to the local settings page by hand,
        // since Robolectric does not forward them.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Index 2 is stored as the push time, and the row shows entry 2 of local_cfg_push_time.
        assertEquals(2, DssConfigPreferencesUtils.getInstance(a).getPushTime());
        assertEquals(a.getResources().getStringArray(R.array.local_cfg_push_time)[2],
                ((TextView) a.findViewById(R.id.local_setting_push_time).findViewById(R.id.local_setting_item_value)).getText().toString());
    }
}
