/*
 * Drives the settings hub for one device and the channel-level pages it opens, and checks each
 * change both in local storage and on the device itself. Two kinds of device are used: a
 * four-channel recorder inserted locally through DeviceManager by address, and account-bound
 * devices created through CloudAccountForTests by serial. Most tests open the hub, tap a row,
 * rebuild the activity from the intent the hub started, edit a value, wait for the page to finish,
 * and then reopen it to confirm the value was kept. Helpers search view trees by text or type
 * because several controls are reached without an id. pickOnWheel drives the picker dialog that
 * the stream page shows.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import java.nio.charset.StandardCharsets;
import android.widget.ListView;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingConfigIARActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelCommonSelecteActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelListActivity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import res.IdRes2;
import res.StringRes;
import res.StringRes2;
import sdk.AppContext;

/** The pages the settings hub opens for one channel of a device: channel name, streams, push, frame rate. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSettingsPagesTest {

    /**
     * Clears Picasso's static singleton by reflection after each test, so an instance made in one
     * test's application does not carry into the next; the static field outlives the per-test
     * application.
     */
    @After
    public void freePicasso() throws Exception {
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** A four-channel recorder added by address (the NetSDK stand-in at 127.0.0.1). */
    private static Device recorder() {
        Device nvr = new Device();
        nvr.setDeviceName("Recorder");
        nvr.setIp("127.0.0.1");
        nvr.setPort("37777");
        nvr.setUserName("admin");
        nvr.setPassWord("admin123");
        nvr.setType(0);
        nvr.setChannelCount(4);
        // The channels are named from the "Channel " prefix plus the channel number counted from
        // one, so channel 0 reads "Channel 1" and channel 3 reads "Channel 4", as later assertions
        // expect.
        DeviceManager.instance().insertCloudDevice(nvr, "Channel ", "Out ");
        // The device is read back by the id it holds after the insert, so callers work with the
        // stored row rather than the object built here.
        return DeviceManager.instance().getDeviceByID(nvr.getId());
    }

    /** The hub as live view's settings button opens it (BasePreviewFragment.showDeviceChannel). */
    private static DeviceFunctionCombineActivity hubOfChannel(Device device, int channel) {
        // The extras match what live view sends: the device, the channel number and the play-page
        // flag. The hub is then tied to that one channel, and its channel name row is what the
        // rename tests tap.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", device).putExtra("channelNum", channel).putExtra("is_from_play_page", true);
        // setup() runs create, start, resume and the visible pass, so views can be found and
        // clicked straight away.
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
    }

    @Test
    public void channelRenamedFromLiveViewSettingsIsKeptAndShownOnTheHubButAnEmptyNameIsNot() throws Exception {
        Device nvr = recorder();
        DeviceFunctionCombineActivity hub = hubOfChannel(nvr, 1);
        TextView shown = hub.findViewById(IdRes2.device_function_channel_name_value);
        // The stored name of channel 1 is the reference; both the hub row and the rename page must
        // show it unchanged before any edit.
        String before = ChannelManager.instance().getChannelByDIDAndNum(nvr.getId(), 1).getName();
        assertEquals(before, shown.getText().toString());

        hub.findViewById(IdRes2.device_function_channel_name).performClick();
        // getNextStartedActivity removes the intent it returns, and the page is built from that
        // same intent so it receives the extras the hub put in.
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(ModifyChannelNameActivity.class.getName(), open.getComponent().getClassName());
        ModifyChannelNameActivity<?> page = Robolectric.buildActivity(ModifyChannelNameActivity.class, open).setup().get();
        EditText name = page.findViewById(R.id.name_text);
        assertEquals(before, name.getText().toString());
        // A name made only of spaces must be refused: the save tap leaves the page open instead of
        // finishing it.
        name.setText("   ");
        page.findViewById(IdRes2.title_right_text).performClick();
        assertFalse(page.isFinishing());

        name.setText("Garage");
        page.findViewById(IdRes2.title_right_text).performClick();
        // Saving completes asynchronously, so the test waits for the page to finish before it
        // reads storage.
        await(page::isFinishing);
        assertEquals("Garage", ChannelManager.instance().getChannelByDIDAndNum(nvr.getId(), 1).getName());
        // Only channel 1 changes; channel 0 keeps the name it was given at insert.
        assertEquals("Channel 1", ChannelManager.instance().getChannelByDIDAndNum(nvr.getId(), 0).getName());
        // the device itself holds the new name
        java.util.List<String> onDevice = new java.util.ArrayList<>();
        // The name is read back from the device through the recorder's login handle. The call
        // returns 0 and fills onDevice, whose first entry must be the new name.
        assertEquals(0, com.mm.android.mobilecommon.channelname.ChannelNameModule.instance().getChannelNames(
                com.mm.android.mobilecommon.login.LoginModule.instance().getLoginHandle(nvr), 1, onDevice));
        assertEquals("Garage", onDevice.get(0));
        // The hub that opened the page refreshes its row after the rename rather than at once,
        // hence the wait; a newly built hub for channel 1 then shows the name too.
        await(() -> "Garage".equals(shown.getText().toString()));
        assertEquals("Garage", ((TextView) hubOfChannel(nvr, 1).findViewById(IdRes2.device_function_channel_name_value)).getText().toString());
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly, visiting children in
     * index order; returns null when no view matches. It reaches controls such as the title bar's
     * save button and dialog buttons by their label.
     */
    private static View withText(View v, String text) {
        // contentEquals compares the characters of the CharSequence the view holds, so styled text
        // still matches a plain string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the hub as HomeFragment.openDeviceDetail does, taps the row and builds the page it starts. */
    private static <A extends android.app.Activity> A fromHub(Device device, int row, Class<A> page) throws Exception {
        // Unlike hubOfChannel, no channel number is passed; the hub is opened for the whole device
        // with its deposit value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", device).putExtra("deposit", device.getDeposit());
        DeviceFunctionCombineActivity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        // isShown requires the row and all its ancestors to be visible, so a row hidden for this
        // device fails here rather than at the click.
        assertTrue(hub.findViewById(row).isShown());
        hub.findViewById(row).performClick();
        // The row may start its page only after asynchronous work, so the test peeks until an
        // intent appears and only then consumes it.
        await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(page.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(page, open).setup().get();
    }

    /**
     * Opens the picker for the given row, sets its wheel to index and confirms, which leaves the
     * row's value updated on the page.
     */
    private static void pickOnWheel(DeviceStreamConfigActivity<?> page, int row, int index) throws InterruptedException {
        Thread.sleep(900); // the page ignores a confirm within 800 ms of the last one
        page.findViewById(row).performClick();
        // Idling the main looper lets the dialog fragment's transaction commit, so the fragment
        // can be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SingleWheelPickerDialog picker = (SingleWheelPickerDialog) page.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog");
        View root = picker.getView();
        // index is the wheel position; on the stream rows, 0 shows the main stream and 1 the extra
        // stream, as the stream test reads back.
        findWheel(root).setValue(index);
        withText(root, page.getString(StringRes2.common_confirm)).performClick();
        // Idles again so the page handles the confirm before the caller checks the row text.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first NumberPicker met depth-first, or null; the loop condition stops at views
     * that are not groups.
     */
    private static NumberPicker findWheel(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker found = findWheel(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Stream settings of the whole recorder: saving waits for a change; the picked streams are stored for all channels. */
    @Test
    public void streamsPickedForTheWholeRecorderAreStoredForEachChannelAndShownAgain() throws Exception {
        // The recorder is reached through the whole-device hub, so the stream page applies to all
        // four channels.
        Device nvr = recorder();
        DeviceStreamConfigActivity<?> page = fromHub(nvr, IdRes2.device_function_stream_config, DeviceStreamConfigActivity.class);
        TextView preview = page.findViewById(IdRes2.device_function_preview_stream_config_value);
        TextView playback = page.findViewById(IdRes2.device_function_playback_stream_config_value);
        String main = page.getString(StringRes2.dev_stream_main);
        String sub = page.getString(StringRes2.dev_stream_extra);
        assertEquals(main, preview.getText().toString());
        // The save control is found by its label inside the title bar, and it starts disabled
        // until a value differs.
        View save = withText(page.findViewById(IdRes2.title), page.getString(StringRes2.common_save));
        assertFalse(save.isEnabled());

        // Picking index 1 on the preview row switches it to the extra stream, which enables save.
        pickOnWheel(page, IdRes2.device_function_preview_stream_config, 1);
        assertEquals(sub, preview.getText().toString());
        assertTrue(save.isEnabled());
        // The playback row is set to index 0, which shows the main stream; save stays enabled from
        // the earlier change.
        pickOnWheel(page, IdRes2.device_function_playback_stream_config, 0);
        assertEquals(main, playback.getText().toString());
        save.performClick();
        await(page::isFinishing);
        // After saving, each of the four channels stores 1 for both the preview stream and the
        // playback stream.
        for (int channel = 0; channel < 4; channel++) {
            assertEquals(1, ChannelManager.instance().getChannelByDIDAndNum(nvr.getId(), channel).getPreviewStream());
            assertEquals(1, ChannelManager.instance().getChannelByDIDAndNum(nvr.getId(), channel).getPlaybackStream());
        }

        // A page opened again reads those stored values and shows them with the same labels that
        // were picked.
        DeviceStreamConfigActivity<?> again = fromHub(nvr, IdRes2.device_function_stream_config, DeviceStreamConfigActivity.class);
        assertEquals(sub, ((TextView) again.findViewById(IdRes2.device_function_preview_stream_config_value)).getText().toString());
        assertEquals(main, ((TextView) again.findViewById(IdRes2.device_function_playback_stream_config_value)).getText().toString());
    }

    /** A one-channel camera bound to the account (cloud stand-in; its serial reaches the NetSDK stand-in). */
    private static Device cloudCamera(String abilities) throws Exception {
        // Every cloud device in this class uses this serial, so the same device answers whichever
        // test binds it.
        return cloudDevice("STANDINNVR0001", 1, abilities);
    }

    private static Device cloudDevice(String sn, int channels, String abilities) throws Exception {
        // Signing in comes first so that the report and the bind apply to that account. The
        // abilities are reported before binding so the bound device carries them.
        CloudAccountForTests.signIn("channels@example.com", "Channel123");
        CloudAccountForTests.deviceReports(sn, abilities);
        // bindAs takes the serial, the display name, the device type (0 here) and the channel
        // count; toDevice gives the Device that the pages take as an extra.
        return CloudAccountForTests.bindAs(sn, "Porch", 0, channels).toDevice();
    }

    private static boolean receives() {
        try {
            // Asks the device service, for the shared serial and channel "0", whether message
            // receiving is on. The result follows the page's switch: false after it is turned off
            // and true after it is turned on again.
            return AppContext.getDeviceService().queryUser("STANDINNVR0001", "0", 1000);
        } catch (Exception e) {
            // Any exception becomes an AssertionError, so a failed query fails the test and the
            // method can still serve as a plain boolean check.
            throw new AssertionError(e);
        }
    }

    @Test
    public void messageReceivingTurnedOffOnItsPageIsKeptByTheCameraAndStopsItsAlarmsPush() throws Exception {
        // A camera with no reported abilities is enough for fromHub to find the message-receive
        // row shown.
        Device camera = cloudCamera("");
        MsgReceiveActivity<?> page = fromHub(camera, IdRes2.device_function_msg_receive, MsgReceiveActivity.class);
        View toggle = page.findViewById(IdRes2.msg_receive_switch);
        await(toggle::isSelected); // on until set
        toggle.performClick();
        // The switch flips at the tap, before the device confirms; the device's state follows
        // later, hence the wait on receives.
        assertFalse(toggle.isSelected());
        await(() -> !receives());

        MsgReceiveActivity<?> again = fromHub(camera, IdRes2.device_function_msg_receive, MsgReceiveActivity.class);
        // Idling lets the reopened page apply the state it loaded before the switch is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(again.findViewById(IdRes2.msg_receive_switch).isSelected());
        // Off: the channel's alarm is kept, not pushed; on again: pushed.
        assertEquals(0, SubscribePagesTest.alarm(0, "VideoMotion"));
        // Receiving is turned on again and the test waits for the device to report it; the same
        // alarm query then counts one.
        again.findViewById(IdRes2.msg_receive_switch).performClick();
        await(ChannelSettingsPagesTest::receives);
        assertEquals(1, SubscribePagesTest.alarm(0, "VideoMotion"));
    }

    /** The frame rate row of a camera with the DHPenetrate ability: the device's PAL shows as 25 fps; 30 fps stores NTSC. */
    @Test
    public void frameRatePickedOnItsPageSetsTheCameraVideoStandard() throws Exception {
        // The DHPenetrate ability is reported so that the hub offers the frame rate row for this
        // camera.
        Device camera = cloudCamera("DHPenetrate");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", camera).putExtra("deposit", camera.getDeposit());
        // The intent is kept so the same hub can be rebuilt at the end to read the standard back.
        DeviceFunctionCombineActivity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        // getSelectedIndex is set once the camera's standard has loaded; 1 is what PAL gives, and
        // the page then shows it as 25 fps.
        await(() -> hub.getSelectedIndex() == 1); // PAL
        hub.findViewById(IdRes2.device_function_frame_rate).performClick();
        DeviceVideoFrameRateActivity<?> page = Robolectric.buildActivity(DeviceVideoFrameRateActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        // The visible check mark shows the current choice; tapping the 30 fps item moves the mark
        // there before saving.
        assertEquals(View.VISIBLE, page.findViewById(IdRes2.frame_rate_25fps_select).getVisibility());
        page.findViewById(IdRes2.frame_rate_30fps_item).performClick();
        assertEquals(View.VISIBLE, page.findViewById(IdRes2.frame_rate_30fps_select).getVisibility());
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);
        // The page finishes and hands the hub result code 402.
        assertEquals(402, shadowOf(page).getResultCode());

        DeviceFunctionCombineActivity again = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        // A new hub loads the standard from the camera again; index 2 shows that the 30 fps choice
        // was written as NTSC.
        await(() -> again.getSelectedIndex() == 2); // NTSC read back from the camera
    }

    private static ChannelDao channels() {
        // The DAO is opened per account, using the name returned by getUsername(3), so reads see
        // the channels of the signed-in account.
        return ChannelDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3));
    }

    /** A channel of a recorder bound to the account is renamed on the device by its serial, and kept by the account's channel list. */
    @Test
    public void channelOfACloudRecorderIsRenamedThroughItsSerial() throws Exception {
        // Four channels are bound under the shared serial, and the hub is opened on channel 2.
        Device nvr = cloudDevice("STANDINNVR0001", 4, "");
        DeviceFunctionCombineActivity hub = hubOfChannel(nvr, 2);
        hub.findViewById(IdRes2.device_function_channel_name).performClick();
        ModifyChannelNameActivity<?> page = Robolectric.buildActivity(ModifyChannelNameActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        EditText name = page.findViewById(R.id.name_text);
        // The rename page starts from the name that the account's channel list holds for the
        // serial and channel 2.
        assertEquals(channels().getChannelBySNAndNum("STANDINNVR0001", 2).getName(), name.getText().toString());
        name.setText("Driveway");
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);
        assertEquals("Driveway", channels().getChannelBySNAndNum("STANDINNVR0001", 2).getName());
        // The test logs in to the device directly by its serial and asks for its ChannelTitle
        // config, so the check does not depend on the app's own reading.
        long login = INetSDK.LoginEx2("STANDINNVR0001", 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        byte[] reply = new byte[8192];
        assertTrue(INetSDK.TransmitInfoForWeb(login,
                "{method:'configManager.getConfig',id:1,params:{name:'ChannelTitle'}}".getBytes(StandardCharsets.UTF_8), reply, 1000));
        // The reply buffer is larger than the answer; trim drops the trailing zero characters,
        // which sort below the space character, before the search.
        assertTrue(new String(reply, StandardCharsets.UTF_8).trim().contains("Driveway"));
        // A rebuilt hub's rename page must be prefilled with the new name.
        DeviceFunctionCombineActivity reopened = hubOfChannel(nvr, 2);
        reopened.findViewById(IdRes2.device_function_channel_name).performClick();
        ModifyChannelNameActivity<?> again = Robolectric.buildActivity(ModifyChannelNameActivity.class,
                shadowOf(reopened).getNextStartedActivity()).setup().get();
        assertEquals("Driveway", ((EditText) again.findViewById(R.id.name_text)).getText().toString());
    }

    /** Streams of a camera bound to the account: platform 100 keeps them on the phone only; 101 first sets the size on the device. */
    @Test
    public void cloudCameraStreamsAreSavedAsThePlatformRules() throws Exception {
        Device camera = cloudCamera("");
        // The platform type is set before fromHub so that the stream page it opens follows it.
        AppContext.getAppProvider().setPlatformType(100);
        DeviceStreamConfigActivity<?> page = fromHub(camera, IdRes2.device_function_stream_config, DeviceStreamConfigActivity.class);
        // Under platform 100 the video size row is hidden.
        assertEquals(View.GONE, page.findViewById(IdRes2.video_play_size_config).getVisibility());
        // Index 0 picks the main stream, which the account's channel list stores as 2 rather than
        // the wheel's 0.
        pickOnWheel(page, IdRes2.device_function_preview_stream_config, 0);
        withText(page.findViewById(IdRes2.title), page.getString(StringRes2.common_save)).performClick();
        await(page::isFinishing);
        assertEquals(2, channels().getChannelBySNAndNum("STANDINNVR0001", 0).getPreviewStream()); // cloud code of main

        // Under platform 101 the size row is shown, and the preview row reads the stored 2 back as
        // the main stream.
        AppContext.getAppProvider().setPlatformType(101);
        page = fromHub(camera, IdRes2.device_function_stream_config, DeviceStreamConfigActivity.class);
        assertEquals(View.VISIBLE, page.findViewById(IdRes2.video_play_size_config).getVisibility());
        assertEquals(page.getString(StringRes2.dev_stream_main),
                ((TextView) page.findViewById(IdRes2.device_function_preview_stream_config_value)).getText().toString());
        // Index 1 of the size wheel is saved as size 1, and a reopened page shows it with the
        // voide_size_orgin label.
        pickOnWheel(page, IdRes2.video_play_size_config, 1);
        withText(page.findViewById(IdRes2.title), page.getString(StringRes2.common_save)).performClick();
        DeviceStreamConfigActivity<?> saving = page;
        await(saving::isFinishing);
        assertEquals(1, channels().getChannelBySNAndNum("STANDINNVR0001", 0).getVideoPlayStreamSize());
        DeviceStreamConfigActivity<?> again = fromHub(camera, IdRes2.device_function_stream_config, DeviceStreamConfigActivity.class);
        assertEquals(again.getString(StringRes2.voide_size_orgin),
                ((TextView) again.findViewById(IdRes2.video_play_size_config_value)).getText().toString());
    }

    /** What the pages show when the device refuses or cannot be reached. */
    @Test
    public void pagesReportAnUnreachableCameraAndAFrameRateWithoutChoice() throws Exception {
        // Bound under a serial that no device answers, so every page that reads the device fails.
        Device away = cloudDevice("CLOUDSN0777", 1, ""); // known to the cloud, not reachable
        MsgReceiveActivity<?> receive = fromHub(away, IdRes2.device_function_msg_receive, MsgReceiveActivity.class);
        // Loading the message-receive state fails, and the page reports this with a toast.
        await(() -> receive.getString(StringRes.common_msg_get_cfg_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Toasts are cleared so the next check sees only the one raised by the tap.
        ShadowToast.reset();
        // Tapping the switch on a device that cannot be reached ends in the operation-failed
        // toast.
        receive.findViewById(IdRes2.msg_receive_switch).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(receive.getString(StringRes.mobile_common_bec_operate_fail), ShadowToast.getTextOfLatestToast());

        // The hub passes the frame rate the camera reported; none reported marks neither row, and OK is refused.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceVideoFrameRateActivity.class)
                .putExtra("frameRateType", 0).putExtra("device", cloudCamera("DHPenetrate"));
        // The frame rate page is opened directly with frameRateType 0, without going through the
        // hub.
        DeviceVideoFrameRateActivity<?> rate = Robolectric.buildActivity(DeviceVideoFrameRateActivity.class, open).setup().get();
        assertEquals(View.INVISIBLE, rate.findViewById(IdRes2.frame_rate_25fps_select).getVisibility());
        assertEquals(View.INVISIBLE, rate.findViewById(IdRes2.frame_rate_30fps_select).getVisibility());
        ShadowToast.reset();
        // Saving with no choice marked is refused with a toast, and the page stays open.
        rate.findViewById(IdRes2.title_right_text).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(rate.getString(StringRes.motion_area_save_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isFinishing());
    }

    /**
     * The ring row of the XVR bound to the account: only the channels whose camera reports a siren (CCR) are offered; the one
     * picked opens its siren page, whose sound row opens the custom alarm sounds of a channel reporting them (IAR).
     */
    @Test
    public void ringRowOfAnXvrOffersTheChannelsWithASirenAndTheirCustomAlarmSounds() throws Exception {
        // The XVR is bound with zero given as its channel count, yet the channel list below has
        // two rows.
        CloudAccountForTests.signIn("channels@example.com", "Channel123");
        Device xvr = CloudAccountForTests.bind("STANDINXVR0027", "Porch", 0, 0).toDevice();
        ChannelCommonSelecteActivity<?> page = fromHub(xvr, IdRes2.device_function_bell_setting, ChannelCommonSelecteActivity.class);
        ListView list = page.findViewById(R.id.channel_list);
        assertEquals(2, list.getCount());
        // performItemClick passes the row view, position 1 and id 1; the row at position 1 starts
        // the siren page for channel number 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent siren = shadowOf(page).getNextStartedActivity();
        assertEquals(1, siren.getIntExtra("channelNum", -1));
        // The siren page is built from the started intent so it receives that channel number.
        SirenConfigActivity<?> sirenPage = Robolectric.buildActivity(SirenConfigActivity.class, siren).setup().get();
        // The siren page's sound row opens the IAR custom ring page.
        sirenPage.findViewById(app.res2.IdRes2.siren_sound_setting_view).performClick();
        assertEquals(CustomRingConfigIARActivity.class.getName(), shadowOf(sirenPage).getNextStartedActivity().getComponent().getClassName());
    }

    /** The channel list page (no caller in the app passes it a device yet) lists the recorder's channels by name. */
    @Test
    public void channelListPageListsTheRecorderChannels() {
        Device nvr = recorder();
        // The page is given only the device id and loads the channels itself.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class).putExtra("deviceId", nvr.getId());
        ChannelListActivity<?> page = Robolectric.buildActivity(ChannelListActivity.class, open).setup().get();
        ListView list = page.findViewById(R.id.list);
        // There are four rows, one per channel; the last row's views hold "Channel 4", the name
        // the insert gave channel 3.
        assertEquals(4, list.getCount());
        assertTrue(withText(list.getAdapter().getView(3, null, list), "Channel 4") != null);
    }
}
