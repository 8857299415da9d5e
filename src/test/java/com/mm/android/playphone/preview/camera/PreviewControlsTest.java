package com.mm.android.playphone.preview.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.clickText;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.google.gson.JsonObject;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.widget.CommonTitle;
import app.sdk.ScreensForTests;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.provider.PlayProviderImpl;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import resources.IdRes2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import resources.StringRes;

/** The live view's controls on a recorder's channels: stream, sound, split, full screen, PTZ, talk, alarm outputs. */
@RunWith(RobolectricTestRunner.class)
public class PreviewControlsTest {

    private ContainActivity page;
    private org.robolectric.android.controller.ActivityController<ContainActivity> pageController;
    private PlayWindow window;
    private Device recorder;
    private final List<Integer> ids = new ArrayList<>();

    /** The recorder's four channels in live view, opened as the device list opens them. */
    private void openLiveView() {
        openLiveView(true);
    }

    /** showSettings false: as the device add flow opens it, the title's right icon selects channels. */
    private void openLiveView(boolean showSettings) {
        PreviewFragmentTest.onWifi();
        recorder = PreviewFragmentTest.addRecorder(4);
        for (Object c : ChannelManager.instance().getNormalChannelsByDid(recorder.getId())) {
            ids.add(((Channel) c).getId());
        }
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("gIds", new ArrayList<>(ids));
        bundle.putBoolean("play_show_settings", showSettings);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayProviderImpl().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        pageController = Robolectric.buildActivity(ContainActivity.class, intent).setup();
        page = pageController.get();
        idle(5);
        window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));
    }

    /** The page closes after each test, so its live view no longer hears the play events of the next. */
    @org.junit.After
    public void closePage() {
        if (pageController != null) {
            pageController.pause().stop().destroy();
        }
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        idle(2);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private String text(int res) {
        return page.getString(res);
    }

    @Test
    public void streamKeySwitchesTheChannelToTheOtherStream() {
        openLiveView();
        int channelId = ids.get(window.getSelectedWindowIndex());
        View stream = page.findViewById(IdRes2.stream_switch);
        boolean sub = stream.isSelected();
        int stored = ChannelManager.instance().getChannelByID(channelId).getPreviewStream();

        click(IdRes2.stream_switch);
        assertEquals(!sub, stream.isSelected());
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));
        assertTrue(stored != ChannelManager.instance().getChannelByID(channelId).getPreviewStream());
        // the window plays the picked stream
        View shown = window.getWindow(window.getSelectedWindowIndex()).getChildAt(0);
        assertTrue(String.valueOf(((android.widget.TextView) shown).getText()).contains(sub ? "main stream" : "sub stream"));

        click(IdRes2.stream_switch);
        assertEquals(sub, stream.isSelected());
        assertEquals(stored, ChannelManager.instance().getChannelByID(channelId).getPreviewStream());
    }

    @Test
    public void soundKeyOpensAndClosesTheSelectedWindowsAudio() {
        openLiveView();
        int selected = window.getSelectedWindowIndex();
        click(IdRes2.sound_switch);
        assertTrue(window.isAudioOpen(selected));
        assertTrue(page.findViewById(IdRes2.sound_switch).isSelected());
        click(IdRes2.sound_switch);
        assertFalse(window.isAudioOpen(selected));
        assertFalse(page.findViewById(IdRes2.sound_switch).isSelected());
        // a tap on another window moves the selection there and closes the sound of the window that had it
        click(IdRes2.sound_switch);
        PreviewFragmentTest.tapWindow(window, (selected + 1) % 4);
        assertEquals((selected + 1) % 4, window.getSelectedWindowIndex());
        assertFalse(window.isAudioOpen(selected));
    }

    @Test
    public void splitKeyGoesFromFourToNineToSixteenWindowsAndBack() {
        openLiveView();
        click(IdRes2.spilt_switch);
        assertEquals(9, window.getSplit());
        click(IdRes2.spilt_switch);
        assertEquals(16, window.getSplit());
        click(IdRes2.spilt_switch);
        assertEquals(4, window.getSplit());
        for (int i = 0; i < 4; i++) {
            assertEquals("window " + i, PlayWindow.STATUS_PLAYING, window.getPlayerStatus(i));
        }
    }

    @Test
    public void fullScreenKeyTurnsTheScreenToLandscape() {
        openLiveView();
        click(IdRes2.window_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        // the phone turns: the page takes the turn itself, its windows play on and the landscape bar shows
        RuntimeEnvironment.setQualifiers("+land");
        pageController.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle(2);
        PlayWindow shown = PreviewFragmentTest.find(pageController.get().getWindow().getDecorView());
        assertEquals(PlayWindow.STATUS_PLAYING, shown.getPlayerStatus(shown.getSelectedWindowIndex()));
        assertTrue(pageController.get().findViewById(IdRes2.land_bottom_control_view).isShown());
        // the landscape bar's stream key switches the selected channel to the other stream and shows it
        int channelId = ids.get(window.getSelectedWindowIndex());
        int stored = previewStream(channelId);
        View landStream = ((ViewGroup) ((ViewGroup) page.findViewById(IdRes2.land_bottom_control_view)).getChildAt(0)).getChildAt(1);
        boolean sub = landStream.isSelected();
        ScreensForTests.tap(landStream);
        idle(2);
        assertTrue(stored != previewStream(channelId));
        assertEquals(!sub, landStream.isSelected());
    }

    /** A finger at x, y of the play window; the event carries its place on the screen, as a phone's does. */
    public static void touch(View window, int action, long downTime, float x, float y) {
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        event.offsetLocation(-at[0], -at[1]);
        window.dispatchTouchEvent(event);
    }

    @Test
    public void windowHeldAndDraggedOntoTheDeleteBarIsClosed() {
        openLiveView();
        View cell = window.getWindow(1);
        float x = cell.getLeft() + 20, y = cell.getTop() + 20;
        long down = SystemClock.uptimeMillis();
        touch(window, MotionEvent.ACTION_DOWN, down, x, y);
        idle(1);
        // held, the window is picked up: it is selected and the delete bar shows over the windows' top edge
        assertEquals(1, window.getSelectedWindowIndex());
        PopupWindow bar = latestPopup();
        assertTrue(bar.isShowing());
        // let go lower down, the window plays on
        touch(window, MotionEvent.ACTION_MOVE, down, x, y + 30);
        touch(window, MotionEvent.ACTION_UP, down, x, y + 30);
        idle(1);
        assertFalse(bar.isShowing());
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(1));
        // held again and dropped on the bar, the window is closed
        down = SystemClock.uptimeMillis();
        touch(window, MotionEvent.ACTION_DOWN, down, x, y);
        idle(1);
        touch(window, MotionEvent.ACTION_MOVE, down, x, -10);
        touch(window, MotionEvent.ACTION_UP, down, x, -10);
        idle(1);
        assertNull(window.getWindowChannelInfo(1).getCameraParam());
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));
    }

    /** The last PTZ command the stand-in recorder took for a channel (it has no head to turn). */
    private static JsonObject lastPtz(int channel) throws Exception {
        Object nvr = app.sdk.ScreensForTests.standInDevice(0);
        synchronized (nvr) {
            Object last = app.sdk.ScreensForTests.standInStore(nvr).get("ptz:" + channel);
            return last == null ? null : ((JsonObject) last).deepCopy();
        }
    }

    /** Presses or releases a pad key, then waits for the command (sent off the main thread) to reach the recorder. */
    private static JsonObject press(View key, int action, int channel) throws Exception {
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        boolean stop = action == MotionEvent.ACTION_UP;
        for (int i = 0; i < 1000; i++) { // about 50 s at most, for a loaded machine
            idle(0);
            JsonObject last = lastPtz(channel);
            if (last != null && last.get("stop").getAsBoolean() == stop) {
                return last;
            }
            Thread.sleep(50);
        }
        return lastPtz(channel);
    }

    @Test
    public void ptzPadMovesAndZoomsTheChannel() throws Exception {
        openLiveView();
        int channel = window.getSelectedWindowIndex();
        click(IdRes2.menu_cloud);
        PopupWindow pad = latestPopup();
        assertNotNull(pad);
        assertTrue(pad.isShowing());
        ViewGroup keys = (ViewGroup) pad.getContentView();

        DssConfigPreferencesUtils.getInstance(page).setPTZConfig(3); // Local settings' PTZ speed 3, as its picker stores it
        View up = keys.getChildAt(1);
        JsonObject last = press(up, MotionEvent.ACTION_DOWN, channel);
        assertEquals(0, last.get("command").getAsInt()); // up
        assertEquals(3, last.get("param2").getAsInt()); // at that speed
        assertFalse(last.get("stop").getAsBoolean());
        assertTrue(press(up, MotionEvent.ACTION_UP, channel).get("stop").getAsBoolean());

        View zoomIn = keys.getChildAt(9);
        last = press(zoomIn, MotionEvent.ACTION_DOWN, channel);
        assertEquals(5, last.get("command").getAsInt());
        assertFalse(last.get("stop").getAsBoolean());
        assertTrue(press(zoomIn, MotionEvent.ACTION_UP, channel).get("stop").getAsBoolean());
    }

    @Test
    public void titleIconListsThePlayingChannelsAndTheFavouriteKeyOffersTheGroups() throws Exception {
        Group group = new Group();
        group.setGroupName("Front");
        GroupManager.instance().addGroup(group);
        openLiveView(false);

        // the title's right icon: the channel list opens on the channels the windows play
        java.lang.reflect.Field icon = CommonTitle.class.getDeclaredField("mIconRight");
        icon.setAccessible(true);
        ((View) icon.get(page.findViewById(IdRes2.title))).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(ids, pick.getIntegerArrayListExtra("openChannels"));
        // confirmed, the list hands back the ticked channels as the live view reads them: they play
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get();
        ScreensForTests.waitUntil(() -> ((ListView) list.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_show_list)).getAdapter().getCount() > 0);
        list.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_show_list_confirm).performClick();
        assertEquals(1, shadowOf(list).getResultCode()); // several channels: "gIds" with result 1
        assertEquals(ids, shadowOf(list).getResultIntent().getIntegerArrayListExtra("gIds"));
        shadowOf(page).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle(5);
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));

        // the expanded controls: PTZ opens its pad, the favourite key the pop-up of the groups
        click(IdRes2.expand_control);
        View expanded = (View) page.findViewById(IdRes2.expand_control).getParent();
        expanded.findViewById(IdRes2.menu_cloud).performClick();
        idle(2);
        PopupWindow pad = latestPopup();
        assertTrue(pad.isShowing());
        expanded.findViewById(IdRes2.favorite_switch).performClick();
        idle(2);
        assertTrue(latestPopup().isShowing());
        assertNotNull(ScreensForTests.withText(latestPopup().getContentView(), "Front"));
        // its first row names a new group of the selected window's channel on a page of its own
        ScreensForTests.withText(latestPopup().getContentView(), "Add a favourite group").performClick();
        idle(1);
        Intent name = shadowOf(page).getNextStartedActivity();
        assertEquals(com.mm.android.phone.favorite.view.FavoriteNewNameActivity.class.getName(), name.getComponent().getClassName());
        assertEquals(51, name.getIntExtra("type", 0));
        Activity named = Robolectric.buildActivity(com.mm.android.phone.favorite.view.FavoriteNewNameActivity.class, name).setup().get();
        ((android.widget.EditText) named.findViewById(com.mm.android.direct.EasyViewerPro.R.id.name_text)).setText("Gate");
        named.findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_right_text_round).performClick();
        idle(1);
        shadowOf(page).receiveResult(name, shadowOf(named).getResultCode(), shadowOf(named).getResultIntent());
        idle(1);
        assertNotNull(ScreensForTests.withText(latestPopup().getContentView(), "Gate"));
        // in landscape the new group is named in a dialog over the live view instead (setWindowCount):
        // saved, the pop-up's groups follow, it closes and the channel is reported added
        ShadowToast.reset();
        Bundle land = new Bundle();
        land.putInt("type", 51);
        land.putInt("channel_id", name.getIntExtra("channel_id", -1));
        androidx.fragment.app.DialogFragment dialog = sdk.AppContext.getFragmentProvider().createProgressDialog();
        dialog.setArguments(land);
        dialog.show(page.getSupportFragmentManager(), "AddGroupLandDialogFragment");
        idle(1);
        ((android.widget.EditText) dialog.getDialog().findViewById(com.mm.android.direct.EasyViewerPro.R.id.name_text)).setText("Yard");
        Thread.sleep(800); // a tap within 800 ms of the last one counts as a double tap
        dialog.getDialog().findViewById(com.mm.android.direct.EasyViewerPro.R.id.confirm_btn).performClick();
        idle(1);
        assertEquals(text(StringRes.fav_channel_success), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(latestPopup().isShowing());
        assertNotNull(ScreensForTests.withText(latestPopup().getContentView(), "Yard"));
        // both are anchored to the page: closed, they leave no layout listener behind for the next test
        latestPopup().dismiss();
        pad.dismiss();
    }

    @Test
    public void talkKeyStartsTalkWithTheDeviceAndStopsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openLiveView();
        click(IdRes2.menu_talk);
        PopupWindow talk = latestPopup();
        assertNotNull(talk);
        assertTrue(talk.isShowing());
        View key = ((ViewGroup) talk.getContentView()).getChildAt(0);

        key.performClick();
        idle(3);
        assertEquals(text(StringRes.device_talk_open), ShadowToast.getTextOfLatestToast());
        assertTrue(key.isSelected());

        key.performClick();
        idle(3);
        assertEquals(text(StringRes.device_talk_close), ShadowToast.getTextOfLatestToast());
        assertFalse(key.isSelected());
    }

    @Test
    public void alarmOutputsOfTheRecorderAreListedAndSwitched() {
        openLiveView();
        click(IdRes2.menu_alarm);
        PopupWindow popup = latestPopup();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        ViewGroup rows = popup.getContentView().findViewById(IdRes2.alarm_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals(":1", ((android.widget.TextView) rows.getChildAt(1).findViewById(IdRes2.device_alarm_num)).getText().toString());

        View manual = rows.getChildAt(1).findViewById(IdRes2.device_alarm_trigger_manual);
        manual.performClick();
        idle(2);
        assertTrue(manual.isSelected());
        long login = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        TRIGGER_MODE_CONTROL[] modes = {new TRIGGER_MODE_CONTROL(), new TRIGGER_MODE_CONTROL()};
        assertTrue(INetSDK.QueryIOControlState(login, 3, modes, 2, 3000));
        assertEquals(0, modes[0].mode);
        assertEquals(1, modes[1].mode);
    }

    private int previewStream(int channelId) {
        return ChannelManager.instance().getChannelByID(channelId).getPreviewStream();
    }

    /** Rule: while the window records, the stream key asks first; cancel keeps record and stream, confirm ends the record and switches. */
    @Test
    public void streamSwitchWhileRecordingAsksFirst() throws Exception {
        openLiveView();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(SDCardUtil.getSDCardPath(), 1 << 20, 1 << 19, 1 << 19);
        int selected = window.getSelectedWindowIndex();
        int channelId = ids.get(selected);
        int stored = previewStream(channelId);
        click(IdRes2.home_menu_record);
        assertTrue(window.isRecording(selected));
        Thread.sleep(3100); // a record shorter than 1 s of wall clock, or 2 s of stream time, is not stopped

        click(IdRes2.stream_switch);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(clickText(ask.getWindow().getDecorView(), text(StringRes.preview_recoding)));
        assertTrue(clickText(ask.getWindow().getDecorView(), text(StringRes.common_cancel)));
        idle(1);
        assertTrue(window.isRecording(selected));
        assertEquals(stored, previewStream(channelId));

        click(IdRes2.stream_switch);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(StringRes.common_confirm)));
        idle(3);
        assertFalse(window.isRecording(selected));
        assertTrue(stored != previewStream(channelId));
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(selected));
    }

    /** Rule: the wiper key of a channel whose device has no rain-brush ability is refused. */
    @Test
    public void wiperOfARecorderWithoutRainBrushIsRefused() throws Exception {
        openLiveView();
        assertEquals(View.VISIBLE, page.findViewById(IdRes2.menu_wiper).getVisibility());
        click(IdRes2.menu_wiper);
        String refused = text(StringRes.rain_brush_unsupport);
        for (int i = 0; i < 200 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }
}
