/*
 * Walks a recorder bound to the signed-in account through its channel-linking screens under
 * Robolectric, then reads the recorder's linked-channel table back through the device service to
 * check what the screens sent. The first case goes from the settings hub to the edit page, then to
 * the LAN device list. There it links every camera that fits, and moves a camera from another
 * network onto the recorder's network through the IP setting page. The second case writes one
 * linked camera straight into the recorder with a JSON setConfig call, and its finally block
 * empties that table again. Each click starts work that finishes later, so each step waits with
 * await before the next one.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.sdk.CloudAccountForTests;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceEditActivity2;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceManagerNvrAdapter;
import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceNvrInfo;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.LinkedChanelBeans;
import com.mm.android.mobilecommon.entity.db.Device;
import com.cloud.server.CloudServer;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import res.IdRes2;
import res.StringRes2;
import sdk.AppContext;

/** A recorder bound to the account links the cameras a LAN search finds to its free channels. */
@RunWith(RobolectricTestRunner.class)
public class NvrChannelLinkTest {

    /**
     * Logs in with the admin credentials on every call and returns the serials of linked channels
     * whose DeviceInfo.Enable is set. A disabled entry is skipped, so a table holding only
     * disabled rows gives an empty list.
     */
    private static List<String> linkedSerials() throws Exception {
        List<String> serials = new ArrayList<>();
        for (LinkedChanelBeans c : AppContext.getDeviceService().getLinkedChannels("admin", "admin123", "STANDINNVR0001", 1000)) {
            if (c.DeviceInfo.Enable) {
                serials.add(c.DeviceInfo.SerialNo);
            }
        }
        return serials;
    }

    @Test
    public void camerasFoundOnTheLanAreLinkedToFreeChannelsOfTheRecorder() throws Exception {
        CloudAccountForTests.signIn("nvr@example.com", "Recorder12");
        CloudAccountForTests.deviceReports("STANDINNVR0001", "DHPenetrate"); // its channels are reached through it
        // The last argument matches the channel count the hub shows: binding with 4 makes the
        // accessible-channel text read "4" below.
        Device nvr = CloudAccountForTests.bind("STANDINNVR0001", "Recorder", 3, 4).toDevice();
        // The hub reads the device and its deposit from the "device" and "deposit" extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", nvr).putExtra("deposit", nvr.getDeposit());
        DeviceFunctionCombineActivity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        assertEquals("4", ((TextView) hub.findViewById(IdRes2.can_access_channel_num_tv)).getText().toString()); // the recorder's channels
        // Robolectric records the started activity without creating it, so the edit page is built
        // from the intent the hub recorded.
        hub.findViewById(IdRes2.edit_btn).performClick();
        CloudDeviceEditActivity2 edit = Robolectric.buildActivity(CloudDeviceEditActivity2.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        TextView count = edit.findViewById(app.res2.IdRes2.link_channel_num);
        // The count reads "(linked / total)", so the prefix "(0 / " means nothing is linked yet,
        // whatever the total is.
        await(() -> count.getText().toString().startsWith("(0 / ")); // no channel linked yet
        edit.findViewById(app.res2.IdRes2.add_channel).performClick();
        // The start happens asynchronously, so the test polls with peek, which leaves the intent
        // in place, and then takes it with getNextStartedActivity.
        await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent open = shadowOf(edit).getNextStartedActivity();
        assertEquals(DeviceManagerListActivity.class.getName(), open.getComponent().getClassName());

        DeviceManagerListActivity page = Robolectric.buildActivity(DeviceManagerListActivity.class, open).setup().get();
        RecyclerView found = page.findViewById(IdRes2.device_manager_list_recyclerView);
        // The list fills only after the LAN search answers, so the wait is for at least one row,
        // not for a fixed count.
        await(() -> found.getAdapter() != null && found.getAdapter().getItemCount() > 0);
        TextView mode = page.findViewById(IdRes2.title_right_text);
        mode.performClick(); // choose
        mode.performClick(); // all that fit the free channels
        // Success is shown only as a toast, whose text must equal the string resource
        // rain_brush_control_success.
        page.findViewById(IdRes2.bindTv).performClick();
        await(() -> page.getString(StringRes2.rain_brush_control_success).equals(ShadowToast.getTextOfLatestToast()));

        // The result is taken from the recorder itself, not from the screen, so a link the screen
        // showed but never sent would fail here.
        List<String> linked = linkedSerials();
        assertTrue(linked.size() > 0);
        assertFalse(linked.contains("STANDINNVR0001")); // the recorder itself is not offered
        // A fresh edit page built from the first page's intent loads the count again; with 2
        // cameras linked it must start with "(2 / ".
        CloudDeviceEditActivity2 again = Robolectric.buildActivity(CloudDeviceEditActivity2.class,
                edit.getIntent()).setup().get();
        TextView shown = again.findViewById(app.res2.IdRes2.link_channel_num);
        await(() -> shown.getText().toString().startsWith("(" + linked.size() + " / "));

        // A camera left on another network (IP abnormal) is given the recorder's: the next search lists it there, linkable.
        DeviceNvrInfo camera = row(found, "STANDINIPC0024");
        // Status 3 is the state the comment above calls IP abnormal; after the address change the
        // same row must report 0.
        assertEquals(3, camera.getStatus());
        page.findViewById(IdRes2.title_left_image).performClick(); // out of choosing
        // The adapter position is found by the row object itself. Only positions on screen have a
        // view holder, so the list is scrolled there and the main looper idled before the holder
        // is looked up.
        int at = ((DeviceManagerNvrAdapter) found.getAdapter()).getData().indexOf(camera);
        found.scrollToPosition(at);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        found.findViewHolderForAdapterPosition(at).itemView.performClick();
        // Clicking the row opens a dialog, and its settingTv starts the IP setting page for that
        // camera.
        ShadowDialog.getLatestDialog().findViewById(res.Ids.settingTv).performClick();
        Intent asked = shadowOf(page).getNextStartedActivity();
        DeviceNvrIpSettingActivity ip = Robolectric.buildActivity(DeviceNvrIpSettingActivity.class, asked).setup().get();
        String net = camera.getIp().substring(0, camera.getIp().lastIndexOf('.') + 1);
        ((EditText) ip.findViewById(R.id.nvr_ip_setting_ip)).setText("999.1.1.1"); // not an address: refused, nothing sent
        ip.findViewById(IdRes2.title_right_text).performClick();
        // A refused address only shows the save-failed toast, and the page stays open for another
        // try.
        assertEquals(ip.getString(res.StringRes.common_msg_save_cfg_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ip.isFinishing());
        ((EditText) ip.findViewById(R.id.nvr_ip_setting_ip)).setText(net + "124");
        ((EditText) ip.findViewById(R.id.nvr_ip_setting_gateway)).setText(net + "254");
        ip.findViewById(IdRes2.title_right_text).performClick();
        // The page finishes only once a save goes through, so waiting for isFinishing waits for
        // the change to be accepted.
        await(ip::isFinishing);
        // Robolectric does not pass results back on its own, so the IP page's result code is
        // handed to the list page by hand.
        shadowOf(page).receiveResult(asked, shadowOf(ip).getResultCode(), null);
        // The row is looked up again on each poll instead of reusing camera, and the wait ends
        // once it carries the new address.
        await(() -> row(found, "STANDINIPC0024") != null && (net + "124").equals(row(found, "STANDINIPC0024").getIp()));
        assertEquals(0, row(found, "STANDINIPC0024").getStatus());
    }

    /** A linked camera's address changed from the edit page's channel menu: only a whole address, mask and gateway reach the recorder. */
    @Test
    public void linkedCamerasNewAddressIsSentOnlyWithAWholeAddressMaskAndGateway() throws Exception {
        CloudAccountForTests.signIn("nvr@example.com", "Recorder12");
        CloudAccountForTests.deviceReports("STANDINNVR0001", "DHPenetrate");
        // Same account and binding as the first case, so the hub and the edit page open for the
        // same recorder.
        Device nvr = CloudAccountForTests.bind("STANDINNVR0001", "Recorder", 3, 4).toDevice();
        // The recorder holds one camera linked on its first channel.
        long login = com.company.NetSDK.INetSDK.LoginEx2("STANDINNVR0001", 0, "admin", "admin123", 0, null, new com.company.NetSDK.NET_DEVICEINFO_Ex());
        String link = "{method:'configManager.setConfig',id:1,params:{name:'LinkedDevices',table:[{sn:'STANDINIPC0024',"
                + "mac:'02:00:00:00:00:24',address:'127.0.0.24',name:'Porch',uniqueChannel:0}]}}";
        // The seeding must succeed before any screen opens, or the channel list below would never
        // reach one row.
        assertTrue(com.company.NetSDK.INetSDK.TransmitInfoForWeb(login, link.getBytes(java.nio.charset.StandardCharsets.UTF_8), new byte[4096], 1000));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                    .putExtra("device", nvr).putExtra("deposit", nvr.getDeposit());
            DeviceFunctionCombineActivity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
            hub.findViewById(IdRes2.edit_btn).performClick();
            CloudDeviceEditActivity2 edit = Robolectric.buildActivity(CloudDeviceEditActivity2.class,
                    shadowOf(hub).getNextStartedActivity()).setup().get();
            RecyclerView channels = edit.findViewById(app.res2.IdRes2.link_channel_list);
            // Waits for exactly the one seeded channel, so a leftover link from another case makes
            // this wait fail.
            await(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 1);
            // Idling lays out the row so that its view holder exists at position 0.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // the row's menu (swiped open): its first button edits
            android.view.ViewGroup row = (android.view.ViewGroup) channels.findViewHolderForAdapterPosition(0).itemView;
            ((android.view.ViewGroup) row.getChildAt(2)).getChildAt(0).performClick();
            // The menu's edit button starts the IP edit page for the linked camera.
            Intent asked = shadowOf(edit).getNextStartedActivity();
            DeviceNvrIpEditActivity page = Robolectric.buildActivity(DeviceNvrIpEditActivity.class, asked).setup().get();
            EditText ip = page.findViewById(R.id.nvr_ip_setting_ip);
            // The page opens filled with the address the recorder holds.
            assertEquals("127.0.0.24", ip.getText().toString());
            String refused = page.getString(res.StringRes.common_msg_save_cfg_failed);

            ip.setText("127.0.0.x"); // four parts, one not a number
            ((EditText) page.findViewById(R.id.nvr_ip_setting_mask)).setText("255.255.255.0");
            ((EditText) page.findViewById(R.id.nvr_ip_setting_gateway)).setText("127.0.0.254");
            // Clearing the toast record first keeps this assertion from passing on a toast shown
            // earlier.
            ShadowToast.reset();
            page.findViewById(IdRes2.title_right_text).performClick();
            // An address with a part that is not a number is refused with the save-failed toast.
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
            ip.setText("127.0.0.124");
            ((EditText) page.findViewById(R.id.nvr_ip_setting_mask)).setText(""); // the mask left as the page opened it
            // Same reset, so the refusal checked next comes from this save and not from the
            // earlier one.
            ShadowToast.reset();
            page.findViewById(IdRes2.title_right_text).performClick();
            // A whole address and gateway with an empty mask are refused in the same way.
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
            // Gives any pending work time to run, so the checks below prove nothing was sent, not
            // merely that it had not yet arrived.
            app.sdk.ScreensForTests.settle(3);
            assertFalse(page.isFinishing());
            // The recorder still holds the seeded address, so neither refused save reached it.
            assertEquals("127.0.0.24", AppContext.getDeviceService().getLinkedChannels("admin", "admin123", "STANDINNVR0001", 1000).get(0).DeviceInfo.Address);

            ((EditText) page.findViewById(R.id.nvr_ip_setting_mask)).setText("255.255.255.0");
            // With address, mask and gateway all whole, the save is sent and the page finishes.
            page.findViewById(IdRes2.title_right_text).performClick();
            await(page::isFinishing);
            // The first linked channel now holds the new address.
            assertEquals("127.0.0.124", AppContext.getDeviceService().getLinkedChannels("admin", "admin123", "STANDINNVR0001", 1000).get(0).DeviceInfo.Address);
        } finally { // the recorder back to no camera linked, as the other cases find it
            // An empty table leaves the recorder with no linked camera, whether or not the steps
            // above passed.
            String none = "{method:'configManager.setConfig',id:2,params:{name:'LinkedDevices',table:[]}}";
            com.company.NetSDK.INetSDK.TransmitInfoForWeb(login, none.getBytes(java.nio.charset.StandardCharsets.UTF_8), new byte[4096], 1000);
        }
    }

    /** The DDNS page opens the list with an empty linked list for a recorder with no channel linked yet. */
    @Test
    public void recorderWithNoLinkedChannelIsNotOfferedToItself() throws Exception {
        // Only signs in; the binding is passed straight into the list page's intent below.
        CloudAccountForTests.signIn("nvr@example.com", "Recorder12");
        // Opens the list page directly with empty "data" and "unLinked" lists, so no channel is
        // linked and none is marked as unlinked.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceManagerListActivity.class)
                .putExtra("device", CloudAccountForTests.bind("STANDINNVR0001", "Recorder", 3, 4))
                .putExtra("data", new ArrayList<LinkedChanelBeans>()).putExtra("unLinked", new ArrayList<LinkedChanelBeans>());
        DeviceManagerListActivity page = Robolectric.buildActivity(DeviceManagerListActivity.class, open).setup().get();
        RecyclerView found = page.findViewById(IdRes2.device_manager_list_recyclerView);
        // At least one found device must be listed before checking that the recorder's own serial
        // is absent.
        await(() -> found.getAdapter() != null && found.getAdapter().getItemCount() > 0);
        assertNull(row(found, "STANDINNVR0001"));
    }

    /**
     * Scans the adapter rows in order and returns the first whose serial equals sn, or null when
     * no row has it; sn must not be null.
     */
    private static DeviceNvrInfo row(RecyclerView found, String sn) {
        for (DeviceNvrInfo info : ((DeviceManagerNvrAdapter) found.getAdapter()).getData()) {
            if (sn.equals(info.getSn())) {
                return info;
            }
        }
        return null;
    }
}
