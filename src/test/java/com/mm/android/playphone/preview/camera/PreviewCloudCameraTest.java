/*
 * Robolectric tests that play one channel of a cloud-account camera in live view and check what
 * its menu keys do. openCloudCamera signs in, has the camera report a list of abilities to
 * CloudServer, binds and lists it, then starts preview through PlayProviderImpl and builds the
 * page from the Intent that call starts. Each test then taps a key and checks the outcome through
 * toasts, pop-ups, a view's selected state or the server's record of the camera, kept in cam. The
 * main looper only runs when idle is called. Where the outcome may take longer, a loop alternates
 * short real sleeps with idle.
 */
package com.mm.android.playphone.preview.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import androidx.fragment.app.Fragment;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import app.sdk.CloudAccountForTests;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.server.CloudServer;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.provider.PlayProviderImpl;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import resources.IdRes2;
import sdk.AppContext;

/** Live view of a cloud camera of the account: its light and wiper keys, and what a camera without the abilities refuses. */
@RunWith(RobolectricTestRunner.class)
public class PreviewCloudCameraTest {

    /**
     * Advances the main looper's clock by the given seconds, running each task due by then. The
     * second call runs what is due now, including tasks posted during the first. With 0 seconds
     * only pending tasks run and no clock time passes.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The server's record of the camera, set by openCloudCamera. Tests read it after acting to see
     * what reached the camera.
     */
    private CloudServer.Device cam;

    /** A cloud camera of the signed-in account (platform 2, the given abilities), played as the device list plays one channel. */
    private ContainActivity openCloudCamera(String user, String sn, String ability) throws Exception {
        PreviewFragmentTest.onWifi();
        CloudAccountForTests.signIn(user, "Passw0rd!");
        CloudAccountForTests.deviceReports(sn, ability);
        CloudAccountForTests.bind(sn, "Yard", 0, 1);
        cam = CloudServer.instance().getDevice(sn);
        // Set on the server's record after binding and before listed(sn) runs.
        cam.devPlatform = 2;
        CloudAccountForTests.listed(sn);
        // Channel 0 of the camera, looked up by serial number in the channel store of the
        // signed-in account.
        ChannelEntity channel = ChannelDao.getInstance(RuntimeEnvironment.getApplication(),
                AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum(sn, 0);

        Bundle bundle = new Bundle();
        bundle.putBoolean("play_with_single_window", true);
        ArrayList<Integer> ids = new ArrayList<>();
        // The list holds the stored channel id plus 1000000, not the bare id.
        ids.add(channel.getId() + 1000000);
        bundle.putIntegerArrayList("gIds", ids);
        bundle.putBoolean("play_show_settings", true);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayProviderImpl().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), home);
        // Robolectric records started activities without launching them, so the page is built by
        // hand from the recorded Intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ContainActivity page = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        // Every test relies on this check: after five seconds of looper time, the selected window
        // must be playing.
        idle(5);
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));
        return page;
    }

    @Test
    public void lightKeySwitchesTheCamerasWhiteLight() throws Exception {
        ContainActivity page = openCloudCamera("light@example.com", "LIGHTCAM01", "RTSV1,WhiteLight,Siren");
        View light = page.findViewById(IdRes2.menu_light);
        assertEquals(View.VISIBLE, light.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(IdRes2.menu_siren).getVisibility());
        light.performClick();
        // Polls up to 200 times with 50 ms sleeps, about 10 s of wall clock. The sleep gives work
        // outside the main looper time to finish, and the assert below fails if the limit passes
        // first.
        for (int i = 0; i < 200 && !light.isSelected(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(light.isSelected());
        // Entry 0 of the camera's ability status must now hold whiteLight as true, showing the
        // switch reached the server record.
        Map<String, Boolean> status = cam.abilityStatus.get(0);
        assertEquals(Boolean.TRUE, status.get("whiteLight"));
    }

    /** Rule: a cloud camera without talk or PTZ abilities refuses both, and alarm outputs are not offered over the cloud. */
    @Test
    public void cloudCameraWithoutTheAbilitiesRefusesTalkPtzAndAlarmOutputs() throws Exception {
        // The microphone permission is granted first, so the toast checked below answers the
        // missing ability.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ContainActivity page = openCloudCamera("plain@example.com", "PLAINCAM01", "RTSV1");
        String refused = page.getString(resources.StringRes.livepreview_function_paas_not_support);

        page.findViewById(IdRes2.menu_talk).performClick();
        idle(1);
        android.widget.PopupWindow talk = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.view.ViewGroup) talk.getContentView()).getChildAt(0).performClick();
        // The first child of the talk pop-up is the key that starts talk.
        idle(2);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // Cleared so the next check sees only a new toast; a leftover toast with the same text
        // would pass it otherwise.
        ShadowToast.reset();

        page.findViewById(IdRes2.menu_cloud).performClick();
        idle(1);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        page.findViewById(IdRes2.menu_alarm).performClick();
        idle(1);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wiperKeyRunsTheCamerasWiperOnce() throws Exception {
        // RainBrush is the ability that offers the wiper key.
        ContainActivity page = openCloudCamera("wiper@example.com", "STANDINNVR0001", "RTSV1,RainBrush");
        View wiper = page.findViewById(IdRes2.menu_wiper);
        assertEquals(View.VISIBLE, wiper.getVisibility());
        wiper.performClick();
        // getLatestPopupWindow stays null until a pop-up is shown, so this waits for the wiper
        // pad.
        for (int i = 0; i < 200 && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        android.widget.PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pad.isShowing());
        // A tap on the pad's content view runs the wiper; the expected result is the
        // operation-success toast.
        pad.getContentView().performClick();
        String done = page.getString(resources.StringRes.mobile_common_bec_operate_success);
        for (int i = 0; i < 200 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }

    /** Branch: a cloud camera with AudioTalk talks over its cloud link (the cloud talker), not the device login. */
    @Test
    public void talkOnACloudCameraWithAudioTalkOpens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ContainActivity page = openCloudCamera("talk@example.com", "TALKCAM01", "RTSV1,AudioTalk");
        page.findViewById(IdRes2.menu_talk).performClick();
        idle(1);
        android.widget.PopupWindow talk = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.view.ViewGroup) talk.getContentView()).getChildAt(0).performClick();
        String open = page.getString(resources.StringRes.device_talk_open);
        for (int i = 0; i < 200 && !open.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals(open, ShadowToast.getTextOfLatestToast());
    }

    /** A day picked on the calendar of live view's message list: the list is made again for that day. */
    @Test
    public void aDayPickedOnTheMessageCalendarRemakesTheMessageListForThatDay() throws Exception {
        ContainActivity page = openCloudCamera("days@example.com", "DAYSCAM01", "RTSV1");
        page.findViewById(IdRes2.message_calendar).performClick();
        idle(1);
        CalendarView calendar = (CalendarView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the day the user taps, as the calendar hands it to its listener
        Object delegate = field(CalendarView.class, calendar, "mDelegate");
        Calendar day = Calendar.getInstance();
        // The picked day is three days before today. Calendar.MONTH is zero-based, which is the
        // form onSelectedDayChange takes, and Calendar.DATE is the day of the month.
        day.add(Calendar.DATE, -3);
        ((CalendarView.OnDateChangeListener) field(delegate.getClass(), delegate, "mOnDateChangeListener"))
                .onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        idle(1);
        // The live fragment is the one whose child manager holds the message list container; get()
        // throws if no fragment has one.
        Fragment live = page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getChildFragmentManager().findFragmentById(IdRes2.message_fl) != null).findFirst().get();
        Calendar listed = Calendar.getInstance();
        // The message list fragment carries its day as the Date stored under "alarmTime" in its
        // arguments.
        listed.setTime((Date) live.getChildFragmentManager().findFragmentById(IdRes2.message_fl).getArguments().getSerializable("alarmTime"));
        // Only the day of the year is compared.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), listed.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Reads a possibly private field by walking from the given class up through its superclasses.
     * The first class that declares the name wins. NoSuchFieldException is thrown only when no
     * class in the chain declares it. This lets the test reach a field declared in a superclass of
     * the delegate's runtime class.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
