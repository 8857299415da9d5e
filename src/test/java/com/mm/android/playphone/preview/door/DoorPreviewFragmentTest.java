/*
 * Opens door-station play pages the way the home screen and the monitor area do, then drives their
 * bottom control bar. playFromHome starts the play provider from a plain activity, checks the
 * started intent's index_type, builds ContainActivity from that intent and polls until window 0
 * plays. Both tests go through it and end in openLockAfterConfirming, which taps the lock key,
 * waits for the confirmation dialog and then for the success toast. first is the view-tree search
 * used to reach the bar.
 */
package com.mm.android.playphone.preview.door;

import static app.sdk.ScreensForTests.settle;
import static app.sdk.ScreensForTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import app.sdk.CloudAccountForTests;
import app.sdk.ScreensForTests;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.google.gson.JsonObject;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.playmodule.preview.door.DoorCallingActivityTest;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.provider.PlayProviderImpl;
import com.mm.android.playphone.preview.camera.PreviewFragmentTest;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import resources.IdRes2;
import resources.StringRes;
import sdk.AppContext;

/** Door-station preview, opened as the home tab opens a door device: it plays, records, joins a favourite group and opens the door after a confirmation. */
@RunWith(RobolectricTestRunner.class)
public class DoorPreviewFragmentTest {

    /**
     * Depth-first and pre-order: returns the view itself if it has the type, else the first match
     * among its children in child order, else null. With nested matches the outermost one wins.
     */
    static <V extends View> V first(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Starts the play screen as HomeFragment.startPlay does and waits until its window plays. */
    public static ContainActivity playFromHome(Bundle bundle, int playType, int indexType) throws InterruptedException {
        // Settings shown and play_show_none false are set on every call, so callers only add
        // device-specific keys; the caller's bundle is changed in place.
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayProviderImpl().startPlay(bundle, playType, home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The started intent must carry the expected index_type; the default of -1 makes a missing
        // extra fail instead of passing as 0.
        assertEquals(indexType, intent.getIntExtra("index_type", -1));
        ContainActivity page = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        assertNotNull(window);
        // Polls up to 150 settle(1) steps for window 0 to reach STATUS_PLAYING, since the stream
        // starts asynchronously. The assert after the loop reports a timeout.
        for (int i = 0; i < 150 && window.getPlayerStatus(0) != PlayWindow.STATUS_PLAYING; i++) {
            settle(1);
        }
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));
        return page;
    }

    @Test
    public void doorStationPlaysRecordsJoinsAFavouriteGroupAndOpensTheDoorAfterConfirming() throws Exception {
        DoorDevice door = DoorCallingActivityTest.addDoorStation();
        Device recorder = PreviewFragmentTest.addRecorder(4);

        // HomeFragment.playDeviceByType / startPlay for type 1, told of a door message from a device that is no station
        Bundle bundle = new Bundle();
        // Here gIds holds a single int, the station's id, unlike the integer list the camera
        // preview tests pass.
        bundle.putInt("gIds", door.getId());
        bundle.putString("msg", "0::" + recorder.getId() + "::Call::0::STANDINNVR0001");
        bundle.putBoolean("door_msg", true);
        // 3 is the index_type the door play type must produce here.
        ContainActivity page = playFromHome(bundle, AppDefine.PlayType.door.ordinal(), 3);
        // the title names the station that plays
        assertNotNull(withText(page.findViewById(IdRes2.title), door.getDeviceName()));

        View bar = page.getWindow().getDecorView();
        // The control bar is looked up once and reused for the record and favourites keys below.
        bar = first(bar, com.mm.android.playphone.preview.door.controlviews.PlayBottomControlView.class);

        // the record key: a record of more than 2 s of the stream's play time stops on the second tap
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A mounted state and registered StatFs figures for the SD path give the record key a card
        // with free space. Without them, a tap on record only shows the no-SD-card message, as the
        // camera preview test checks.
        ShadowStatFs.registerStats(SDCardUtil.getSDCardPath(), 1 << 20, 1 << 19, 1 << 19);
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        bar.findViewById(IdRes2.record_btn).performClick();
        assertTrue(window.isRecording(0));
        // Sleeps 3.1 s of wall clock and then advances the looper by 4 s, so both the elapsed time
        // and the stream's play time are past what a stop needs.
        Thread.sleep(3100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        bar.findViewById(IdRes2.record_btn).performClick();
        assertTrue(!window.isRecording(0));

        // the favourites key: its pop-up offers the door groups, and a group's row adds the station's channel to it
        Group group = new Group();
        group.setGroupName("Entrances");
        group.setDevType(1);
        // Creates a door-type group (devType 1) straight in the database; settle(2) runs pending
        // work before the key is tapped.
        int groupId = GroupManager.instance().addGroupBackId(group);
        settle(2);
        bar.findViewById(IdRes2.talk_favorite).performClick();
        settle(1);
        withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Entrances").performClick();
        settle(1);
        // The group must end with exactly one channel id, so a double add or a missed add fails
        // this count.
        assertEquals(1, GroupManager.instance().getGroupById(groupId, page, AppContext.getAccountProvider().getUsername(3)).getChannelIds().size());

        openLockAfterConfirming(page);
    }

    @Test
    public void monitorsOutdoorStationOpensItsLockOnItsChannel() throws Exception {
        PreviewFragmentTest.onWifi();
        CloudAccountForTests.signIn("vtodoor@example.com", "Passw0rd!");
        CloudAccountForTests.bind("STANDINVTH0006", "Hall monitor", 0, 1);

        // DeviceVtoAreaFragment's preview key of the station on the monitor's channel 1
        Bundle bundle = new Bundle();
        bundle.putString("previewType", "cloud");
        bundle.putString("deviceSN", "STANDINVTH0006");
        bundle.putInt("vth_vto_channel_num", 1);
        // Passes previewType "cloud" with the device serial and the monitor's channel 1 instead of
        // gIds; the same lock flow then runs.
        openLockAfterConfirming(playFromHome(bundle, AppDefine.PlayType.door.ordinal(), 3));
        // Reads back the openDoor request recorded for device 5. It must carry channel 1, the
        // channel from the bundle, and door 0, the single lock.
        JsonObject sent = (JsonObject) ScreensForTests.standInStore(ScreensForTests.standInDevice(5)).get("rpcm:accessControl.openDoor:-1");
        assertEquals(1, sent.get("channel").getAsInt());
        assertEquals(0, sent.get("door").getAsInt());
    }

    /** The lock key: a station with one lock asks before opening lock 0. */
    private static void openLockAfterConfirming(ContainActivity page) throws InterruptedException {
        // Looked up again here because this helper is called with pages from both tests.
        View bar = first(page.getWindow().getDecorView(), com.mm.android.playphone.preview.door.controlviews.PlayBottomControlView.class);
        bar.findViewById(IdRes2.lock_btn).performClick();
        String question = page.getString(StringRes.door_open_makesure);
        View panel = null;
        // Checks the dialog's text on each pass, not just that a dialog is showing, since the
        // latest dialog may at first be a different one. Polls up to 150 settles.
        for (int i = 0; i < 150 && panel == null; i++) {
            settle(1);
            Dialog ask = ShadowDialog.getLatestDialog();
            panel = ask != null && ask.isShowing() && withText(ask.getWindow().getDecorView(), question) != null
                    ? ask.getWindow().getDecorView() : null;
        }
        assertNotNull(panel);
        withText(panel, page.getString(StringRes.common_confirm)).performClick();
        String opened = page.getString(StringRes.open_door_success);
        // Waits up to 150 settles for the success toast, since the open request completes
        // asynchronously after the confirmation.
        for (int i = 0; i < 150 && !opened.equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle(1);
        }
        assertEquals(opened, ShadowToast.getTextOfLatestToast());
    }
}
