/*
 * Opens the quick response page of a bound door station from the settings hub. It checks the two
 * built-in replies and the one custom reply, then follows what happens when replies are added,
 * picked and deleted. The page's lists load asynchronously, so counts are awaited. The device's
 * side is read back through NetSDK: rpc logs in and sends a JSON request, which confirms that
 * picking a reply writes the device's ring index and that deleting a reply removes it from the
 * device's config.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.quickresponse;

import static app.sdk.ScreensForTests.settingsHub;
import static app.sdk.ScreensForTests.nextStarted;
import static app.sdk.ScreensForTests.withText;
import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.sdk.CloudAccountForTests;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingRecordActivity;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import res.IdRes2;
import res.StringRes;
import sdk.AppContext;

/** Quick replies of the door station bound to the account (it reports cloud type 15, platform 2; its serial reaches the NetSDK stand-in). */
@RunWith(RobolectricTestRunner.class)
public class DoorQuickResponseActivityTest {

    @After
    public void freePicasso() throws Exception {
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Opens the hub as HomeFragment.openDeviceDetail does, taps the quick response row, starts the page it opens. */
    private static DoorQuickResponseActivity fromHub(Device door) throws Exception {
        DeviceFunctionCombineActivity hub = settingsHub(door);
        assertEquals(View.VISIBLE, hub.findViewById(IdRes2.device_function_quick_response).getVisibility());
        hub.findViewById(IdRes2.device_function_quick_response).performClick();
        return Robolectric.buildActivity(DoorQuickResponseActivity.class, nextStarted(hub)).setup().get();
    }

    /**
     * Each call logs in afresh and sends one JSON request over TransmitInfoForWeb into a 4096-byte
     * buffer. trim() strips the buffer's unused zero bytes, because '\0' falls below the space
     * character that trim() removes up to.
     */
    private static String rpc(String json) {
        long login = INetSDK.LoginEx2("STANDINVTO0005", 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        byte[] reply = new byte[4096];
        assertTrue(INetSDK.TransmitInfoForWeb(login, json.getBytes(StandardCharsets.UTF_8), reply, 1000));
        return new String(reply, StandardCharsets.UTF_8).trim();
    }

    @Test
    public void doorRepliesAreListedAndThePickedOneIsWrittenToTheDoor() throws Exception {
        CloudAccountForTests.signIn("door@example.com", "Door12345");
        // bound by its serial as the app binds it (no type given): the station reports its own type to the cloud
        CloudAccountForTests.bind("STANDINVTO0005", "Front door", 0, 0);
        // The device passed to the hub comes from the account's listing, so it carries the type
        // the station reported rather than the 0 given at bind.
        Device door = CloudAccountForTests.listed("STANDINVTO0005").toDevice();

        // The station's replies: its own two, and one the user recorded.
        DoorQuickResponseActivity page = fromHub(door);
        RecyclerView defaults = page.findViewById(IdRes2.rv_default);
        RecyclerView customs = page.findViewById(IdRes2.srv);
        // The custom list loads last, so waiting for its single row also lets the two default rows
        // settle.
        await(() -> customs.getAdapter().getItemCount() == 1);
        assertEquals(2, defaults.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(IdRes2.ll_no_content).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(IdRes2.tv_custom_tips).getVisibility());

        // Adding a reply (title's add icon, one custom reply of 3 allowed) opens the recorder for the door's replies.
        java.lang.reflect.Field add = CommonTitle.class.getDeclaredField("mIconRight");
        add.setAccessible(true);
        ((View) add.get(page.findViewById(IdRes2.title))).performClick();
        Intent record = shadowOf(page).getNextStartedActivity();
        assertEquals(CustomRingRecordActivity.class.getName(), record.getComponent().getClassName());
        // The recorder is told to record a reply for this serial, not an alarm sound.
        assertEquals("reply", record.getStringExtra("RelateType"));
        assertEquals("STANDINVTO0005", record.getStringExtra("deviceSN"));

        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        customs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        customs.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = customs.findViewHolderForAdapterPosition(0);
        assertEquals("Back soon", ((TextView) row.itemView.findViewById(app.res2.IdRes2.tv_area_name)).getText().toString());
        row.itemView.performClick();
        // Spaces are removed before matching so the check does not depend on how the device
        // formats its JSON. The test polls until the device reports ringIndex 2.
        await(() -> rpc("{method:'ringtone.getConfig',id:2,params:{}}").replace(" ", "").contains("\"ringIndex\":2"));

        // Deleting it (the row's swipe menu, confirmed) removes it from the door.
        ((ViewGroup) ((ViewGroup) row.itemView).getChildAt(2)).getChildAt(0).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(StringRes.common_title_del)).performClick();
        await(() -> customs.getAdapter().getItemCount() == 0);
        // A fresh request to the device shows the deleted reply's text is no longer in its config.
        assertFalse(rpc("{method:'ringtone.getConfig',id:3,params:{}}").contains("Back soon"));
    }
}
