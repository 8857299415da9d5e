/*
 * Drives a cloud camera's live view from sign-in to the siren key, then checks what the cloud
 * device holds. The test signs in, lets the device report its abilities, binds and lists it, and
 * opens the play page through the play provider. It waits for the stream, taps the siren key and
 * confirms the dialog. It then polls until the device has a status for channel 0 and the dialog is
 * gone. The idle helper lets the main looper run both delayed and pending work.
 */
package com.mm.android.playphone.preview.camera;

import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import resources.IdRes2;
import resources.StringRes;
import sdk.AppContext;

/** Live view of a cloud camera of the account: its siren key. */
@RunWith(RobolectricTestRunner.class)
public class PreviewSirenTest {

    /**
     * idleFor advances the clock and runs tasks due by then. The idle() after it runs whatever
     * those tasks posted for now, so idle(0) only drains pending main-thread work.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The siren key asks first; confirmed, it switches the channel's siren on in the cloud (not its light). */
    @Test
    public void sirenKeyAfterConfirmationSwitchesTheCamerasSiren() throws Exception {
        PreviewFragmentTest.onWifi();
        CloudAccountForTests.signIn("siren@example.com", "Passw0rd!");
        CloudAccountForTests.deviceReports("SIRENCAM01", "RTSV1,WhiteLight,Siren");
        CloudAccountForTests.bind("SIRENCAM01", "Yard", 0, 1);
        CloudServer.Device cam = CloudServer.instance().getDevice("SIRENCAM01");
        // Set on the server's device record before listed(...) runs, so the value is in place when
        // the account lists the device.
        cam.devPlatform = 2;
        CloudAccountForTests.listed("SIRENCAM01");
        ChannelEntity channel = ChannelDao.getInstance(RuntimeEnvironment.getApplication(),
                AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum("SIRENCAM01", 0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_with_single_window", true);
        ArrayList<Integer> ids = new ArrayList<>();
        // gIds gets the channel's database id plus 1000000 rather than the id itself; the test
        // relies on the page finding the cloud channel from this value.
        ids.add(channel.getId() + 1000000);
        bundle.putIntegerArrayList("gIds", ids);
        bundle.putBoolean("play_show_settings", true);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayProviderImpl().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ContainActivity page = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        idle(5);
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));

        View siren = page.findViewById(IdRes2.menu_siren);
        assertEquals(View.VISIBLE, siren.getVisibility());
        siren.performClick();
        idle(0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(clickText(ask.getWindow().getDecorView(), page.getString(StringRes.common_confirm)));
        // Polls at most 200 times, 50 ms apart (about 10 s of wall clock), because the cloud call
        // finishes off the main thread. The loop ends once channel 0 has an ability status and the
        // latest dialog is no longer showing. Each pass idles the looper so results posted back
        // can run.
        for (int i = 0; i < 200 && (cam.abilityStatus.get(0) == null || ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(50);
            idle(0);
        }
        Map<String, Boolean> status = cam.abilityStatus.get(0);
        assertEquals(Boolean.TRUE, status.get("siren"));
        // Only the siren entry is set and whiteLight stays absent, so the key did not also switch
        // the light the device reports.
        assertNull(status.get("whiteLight"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failure toast would mean the call came back with an error even if the status map
        // changed, so the latest toast is checked as well.
        assertNotEquals(page.getString(StringRes.device_function_control_failed), ShadowToast.getTextOfLatestToast());
    }
}
