package com.mm.android.base.remoteconfig;

import static app.sdk.ScreensForTests.await;
import static app.sdk.ScreensForTests.nextStarted;
import static app.sdk.ScreensForTests.settingsHub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.sdk.StandInDevicesForTests;
import com.mm.android.base.views.CommonSpinnerActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Remote config of a recorder's channel (the encode config), opened from the settings hub's remote-config row. */
@RunWith(RobolectricTestRunner.class)
public class ChannelConfigActivityTest {

    /** Hub -> remote config -> channel picker (channel 2) -> the channel's config page. */
    private static ChannelConfigActivity openChannel2(Device device) throws InterruptedException {
        // Each call builds a fresh hub, so the opened page always reads its config anew.
        DeviceFunctionCombineActivity hub = settingsHub(device);
        // With more than one channel the hub must show the channel picker before any config page,
        // as the next asserts check.
        hub.findViewById(res.IdRes2.device_function_cloud_remote_config).performClick();
        Intent pick = nextStarted(hub);
        assertEquals(CommonSpinnerActivity.class.getName(), pick.getComponent().getClassName());
        // Position 1 in the picker's list is the second channel; the intent asserted below carries
        // it as chooseChannel 1.
        CommonSpinnerActivity picker = Robolectric.buildActivity(CommonSpinnerActivity.class, pick).setup().get();
        ((ListView) picker.findViewById(R.id.list)).performItemClick(null, 1, 1);
        // Robolectric does not return a result by itself, so the picker's result code and intent
        // are handed back to the hub by hand; only then does the hub start the config page.
        shadowOf(hub).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent open = nextStarted(hub);
        assertEquals(ChannelConfigActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("chooseChannel", -1));
        return Robolectric.buildActivity(ChannelConfigActivity.class, open).setup().get();
    }

    @Test
    public void aBitRateOutOfRangeIsRefusedAndASavedOneIsReadBackFromTheRecorder() throws Exception {
        // Type 0 and four channels make the hub offer the channel picker; the device is saved as
        // the add-by-address screen saves it.
        Device nvr = StandInDevicesForTests.add(new Device(), "Recorder", 0, 4);
        // The test uses the device as DeviceManager returns it by id, the same form the hub gets
        // from the home list.
        Device device = DeviceManager.instance().getDeviceByID(nvr.getId());

        ChannelConfigActivity page = openChannel2(device);
        EditText bitRate = page.findViewById(R.id.bitrate_text);
        assertEquals("H.264", ((TextView) page.findViewById(R.id.encode_mode_text)).getText().toString());
        assertEquals("512", bitRate.getText().toString()); // the sub stream, as the recorder holds it

        // 5000 lies above the accepted 32 to 2048 range, so the save is refused at once, with no
        // wait, and the toast names the range.
        bitRate.setText("5000");
        page.findViewById(R.id.title_right_image).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" 32~2048"));

        // 1024 is inside the range; the save then runs off the main thread, so the success toast
        // is awaited.
        bitRate.setText("1024");
        page.findViewById(R.id.title_right_image).performClick();
        String saved = page.getString(R.string.common_msg_save_cfg_success);
        await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));

        // The new page reads the bit rate from the recorder again, so seeing 1024 proves the save
        // reached it.
        ChannelConfigActivity reopened = openChannel2(device);
        bitRate = reopened.findViewById(R.id.bitrate_text);
        assertEquals("1024", bitRate.getText().toString());

        // a frame rate picked keeps the name and bit rate typed before, and the save writes all three
        EditText name = reopened.findViewById(R.id.channel_name_text);
        // These edits are made before the frame-rate picker opens, so the check below proves that
        // handling the picker's result keeps unsaved text.
        bitRate.setText("900");
        name.setText("Gate cam");
        reopened.findViewById(R.id.framerate_lable).performClick();
        // The frame-rate label starts its picker synchronously, so the started intent is taken
        // without waiting.
        Intent pick = shadowOf(reopened).getNextStartedActivity();
        CommonSpinnerActivity picker = Robolectric.buildActivity(CommonSpinnerActivity.class, pick).setup().get();
        ((ListView) picker.findViewById(R.id.list)).performItemClick(null, 14, 14);
        // The result is delivered by hand, as for the channel picker.
        shadowOf(reopened).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TextView fps = reopened.findViewById(R.id.framerate_text);
        // Picker item 14 must come back as "15"; the label updates only after the result is
        // handled, so it is awaited.
        await(() -> "15".contentEquals(fps.getText()));
        assertEquals("900", bitRate.getText().toString());
        assertEquals("Gate cam", name.getText().toString());
        // Without this reset the earlier success toast would still be the latest, and the await
        // below would pass before the second save ends.
        ShadowToast.reset();
        reopened.findViewById(R.id.title_right_image).performClick();
        await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // A third fresh page reads all three values back from the recorder.
        ChannelConfigActivity again = openChannel2(device);
        assertEquals("900", ((EditText) again.findViewById(R.id.bitrate_text)).getText().toString());
        assertEquals("15", ((TextView) again.findViewById(R.id.framerate_text)).getText().toString());
        assertEquals("Gate cam", ((EditText) again.findViewById(R.id.channel_name_text)).getText().toString());

        // the stream tabs: a tap on the one shown keeps it, a tap on the other switches
        again.findViewById(R.id.tab_sub).performClick();
        // Tapping the tab already shown leaves it selected, and tapping the other tab selects that
        // one.
        assertTrue(again.findViewById(R.id.tab_sub).isSelected());
        again.findViewById(R.id.tab_main).performClick();
        assertTrue(again.findViewById(R.id.tab_main).isSelected());
    }
}
