/*
 * Drives device-settings sub-pages under Robolectric, opening each one with the intent extras its
 * caller in the app passes, against the cloud server and the recorder reached through NetSDK.
 * bound() binds the recorder to a signed-in account only on first use, then rewrites type and
 * platform on the server record, so all tests share one binding but each sets its own device kind.
 * rpc() seeds device config before a page opens and reads back what the page wrote. Each test taps
 * the page's views, waits with await for async results or toasts, and checks device or cloud
 * state; findEdit pulls the password field out of dialogs.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static app.sdk.ScreensForTests.await;
import static app.sdk.ScreensForTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceLogcatDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.SpecialDiskStateActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.ModifyNickDialogFragment;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import res.IdRes2;
import res.StringRes;
import res.StringRes2;
import sdk.AppContext;

/** Sub-pages of the device settings hub, each opened as its caller opens it; the recorder STANDINNVR0001 answers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSubPagesTest {

    /**
     * Serial used for every server lookup, SDK login and binding in this class; the binding
     * outlives a single test because bound checks the server before binding again.
     */
    private static final String SN = "STANDINNVR0001";

    /** The account's device, bound once per run, with the type and platform the page needs. */
    private static Device bound(int type, int platform) throws Exception {
        // Sign-in and bind run only when the server has no record for the serial, so the first
        // test in a run does them, with its own type and a channel count of 1.
        if (CloudServer.instance().getDevice(SN) == null) {
            CloudAccountForTests.signIn("subpages@example.com", "Pages1234");
            CloudAccountForTests.bind(SN, "Porch", type, 1);
        }
        CloudServer.Device d = CloudServer.instance().getDevice(SN);
        // Type and platform are overwritten on every call, before the listing is read, so the
        // returned Device carries this test's values even though an earlier test made the binding.
        d.deviceType = type;
        d.devPlatform = platform;
        return CloudAccountForTests.listed(SN).toDevice();
    }

    private static String rpc(String json) {
        // Logs in afresh on each call with the password the tests type into the pages, and the
        // test fails at the assertTrue below if TransmitInfoForWeb returns false within 1000 ms.
        long login = INetSDK.LoginEx2(SN, 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        byte[] reply = new byte[4096];
        assertTrue(INetSDK.TransmitInfoForWeb(login, json.getBytes(StandardCharsets.UTF_8), reply, 1000));
        // trim drops the trailing zero bytes of the buffer, since NUL is below U+0020, and every
        // space is removed, so callers can match compact fragments such as "Used":0 whatever
        // spacing the reply used.
        return new String(reply, StandardCharsets.UTF_8).trim().replace(" ", "");
    }

    @Test
    public void solarCameraCardIsShownAndFormattedAfterTheDevicePassword() throws Exception {
        Device camera = bound(18, 2);
        // Seeds 1073741824 used of 4294967296 bytes, that is 1 GiB of 4 GiB, which the card must
        // render as 1.00G/4.00G.
        rpc("{method:'configManager.setConfig',id:1,params:{name:'Storage',table:{Total:4294967296,Used:1073741824}}}");
        // the hub's storage row puts the device as "device" (type 18, platform 2, one channel)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SpecialDiskStateActivity.class).putExtra("device", camera);
        SpecialDiskStateActivity<?> page = Robolectric.buildActivity(SpecialDiskStateActivity.class, open).setup().get();
        RecyclerView list = page.findViewById(IdRes2.rv);
        // Ends the wait on either a row or a toast, so a failed load does not hang; the next
        // assertion then prints the toast as its message, showing why the list is empty.
        await(() -> list.getAdapter().getItemCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, list.getAdapter().getItemCount());
        // RecyclerView only creates child views after measure and layout, so without these
        // getChildAt(0) would be null; exact 1080 by 1920 specs give it a full-screen size.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView size = list.getChildAt(0).findViewById(R.id.sdcard_storage_tv);
        assertEquals("1.00G/4.00G", size.getText().toString());

        // The reset button opens a password dialog; findEdit returns the first EditText in its
        // view tree, and the confirm button is found by its label.
        list.getChildAt(0).findViewById(R.id.sdcard_reset_rtv).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pwd = findEdit(dialog.getWindow().getDecorView());
        pwd.setText("admin123"); // the password the camera was bound with
        withText(dialog.getWindow().getDecorView(), page.getString(StringRes.mobile_common_confirm)).performClick();
        await(() -> page.getString(StringRes.dev_sdcard_format_success).equals(ShadowToast.getTextOfLatestToast()));
        // The format is checked on the device itself: Used in the Storage config must read 0.
        assertTrue(rpc("{method:'configManager.getConfig',id:2,params:{name:'Storage'}}").contains("\"Used\":0"));

        // A fresh activity from the same intent reloads the card from the device, so 0 of
        // 4294967296 bytes must now show as 0.00G/4.00G.
        SpecialDiskStateActivity<?> again = Robolectric.buildActivity(SpecialDiskStateActivity.class, open).setup().get();
        RecyclerView card = again.findViewById(IdRes2.rv);
        await(() -> card.getAdapter().getItemCount() > 0);
        card.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 1080, 1920);
        assertEquals("0.00G/4.00G", ((TextView) card.getChildAt(0).findViewById(R.id.sdcard_storage_tv)).getText().toString());
    }

    @Test
    public void ringPickedOnTheRingSoundPageBecomesTheDoorbellsRing() throws Exception {
        bound(5, 1);
        // Two rings, with only index 0 checked, so the page should open with the first row ticked
        // and the second not.
        rpc("{method:'chime.setRings',id:1,params:{rings:[{index:0,ringsName:'Ding dong',checked:true},"
                + "{index:1,ringsName:'Westminster',checked:false}]}}");
        // as DeviceAboutRingActivity's ring-sound row opens it (a bell without related chimes)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceRingSoundConfigActivity.class)
                .putExtra("devSN", SN).putStringArrayListExtra("aboutedRingList", new ArrayList<>());
        DeviceRingSoundConfigActivity<?> page = Robolectric.buildActivity(DeviceRingSoundConfigActivity.class, open).setup().get();
        ListView rings = page.findViewById(IdRes2.device_function_ring_config_list);
        // The ring list fills asynchronously; the wait ends only when the adapter holds exactly
        // the two seeded rings.
        await(() -> rings.getAdapter() != null && rings.getAdapter().getCount() == 2);
        assertTrue(((com.mm.android.mobilecommon.entity.doorbell.RingsInfo) rings.getAdapter().getItem(0)).isChecked()); // the bell's ring
        // getView builds the row straight from the adapter, so it exists without laying out the
        // ListView, and its click listener can be fired directly.
        android.view.View second = rings.getAdapter().getView(1, null, rings);
        assertEquals("Westminster", ((TextView) second.findViewById(R.id.rings_name_tv)).getText().toString());
        second.findViewById(R.id.rings_list_rl).performClick();
        app.sdk.ScreensForTests.settle(5);

        // The title's right text saves through a confirmation dialog, whose button is found by its
        // save label; the page finishing marks the save as done.
        page.findViewById(IdRes2.title_right_text).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(StringRes2.device_force_change_pwd_save))
                .performClick();
        await(page::isFinishing);
        String stored = rpc("{method:'chime.getRings',id:2,params:{}}");
        // Accepts either key order of the stored ring object, so the test does not depend on how
        // the device orders fields; the whole reply is the failure message.
        assertTrue(stored, stored.contains("\"index\":1,\"checked\":true") || stored.contains("\"checked\":true,\"ringsName\":\"Westminster\""));

        // A new page from the same intent must read the second ring back as checked from the
        // device.
        DeviceRingSoundConfigActivity<?> again = Robolectric.buildActivity(DeviceRingSoundConfigActivity.class, open).setup().get();
        ListView shown = again.findViewById(IdRes2.device_function_ring_config_list);
        await(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 2
                && ((com.mm.android.mobilecommon.entity.doorbell.RingsInfo) shown.getAdapter().getItem(1)).isChecked());
    }

    /** The back key asks whether to save the picked ring and leaves the page open meanwhile. */
    @Test
    public void backKeyOnTheRingSoundPageAsksToSaveFirst() throws Exception {
        bound(5, 1);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceRingSoundConfigActivity.class)
                .putExtra("devSN", SN).putStringArrayListExtra("aboutedRingList", new ArrayList<>());
        DeviceRingSoundConfigActivity<?> page = Robolectric.buildActivity(DeviceRingSoundConfigActivity.class, open).setup().get();
        // Both down and up are sent because an Activity handles the back key on key up, after a
        // tracked key down.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.sdk.ScreensForTests.settle(1);
        // The page must still be open, with a dialog showing, so an unsaved pick is not lost
        // without asking.
        assertFalse(page.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nicknameAskedAfterLoginIsKeptByTheCloudButAnEmptyOneIsRefused() throws Exception {
        bound(0, 1);
        // CCTVMainActivity shows it on "needChangeNickName"
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModifyNickDialogFragment.newInstance().show(main.getSupportFragmentManager(), "ModifyNickDialogFragment");
        // Runs the show transaction now, so findFragmentByTag finds the fragment and its view
        // exists.
        main.getSupportFragmentManager().executePendingTransactions();
        ModifyNickDialogFragment<?> dialog = (ModifyNickDialogFragment<?>) main.getSupportFragmentManager()
                .findFragmentByTag("ModifyNickDialogFragment");
        EditText name = dialog.getView().findViewById(R.id.nick_name_input);
        // Two spaces count as empty: the confirm tap must be refused with the nickname hint as its
        // toast.
        name.setText("  ");
        dialog.getView().findViewById(R.id.modify_nick_confirm).performClick();
        assertEquals(main.getString(R.string.user_account_nick_name_hint), ShadowToast.getTextOfLatestToast());

        name.setText("Porch keeper");
        dialog.getView().findViewById(R.id.modify_nick_confirm).performClick();
        // Success is judged on the cloud's account record, then the dialog must be gone, either
        // released or no longer showing.
        await(() -> "Porch keeper".equals(CloudServer.instance().findAccount("subpages@example.com").nickName));
        await(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Test
    public void chimePickedOnTheAddRingPageIsLinkedToTheDoorbell() throws Exception {
        bound(5, 1);
        // The chime is bound once per run, with type 6 and one channel, to the already signed-in
        // account, and is the only row the add page should list.
        if (CloudServer.instance().getDevice("CHIME0002") == null) {
            CloudAccountForTests.bind("CHIME0002", "Hall chime", 6, 1);
        }
        // as DeviceAboutRingActivity's add-ring row opens it (no chime linked yet)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceAddRingActivity.class)
                .putExtra("devSN", SN).putStringArrayListExtra("aboutedRingList", new ArrayList<>());
        DeviceAddRingActivity<?> page = Robolectric.buildActivity(DeviceAddRingActivity.class, open).setup().get();
        ListView chimes = page.findViewById(IdRes2.device_function_add_ring_list);
        // Counted right after setup without await, so this list must be filled by the time setup
        // returns.
        assertEquals(1, chimes.getAdapter().getCount());
        android.view.View row = chimes.getAdapter().getView(0, null, chimes);
        assertEquals("Hall chime", ((TextView) row.findViewById(R.id.rings_name_tv)).getText().toString());
        row.findViewById(R.id.rings_list_rl).performClick();

        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);
        // The link is checked in the doorbell's ChimeConfig on the device, by the chime's serial.
        assertTrue(rpc("{method:'configManager.getConfig',id:2,params:{name:'ChimeConfig'}}").contains("CHIME0002"));
    }

    @Test
    public void deviceLogIsReportedToTheAccountsEmail() throws Exception {
        bound(11, 1);
        // The log page takes the DeviceEntity cached by the local DAO for the signed-in user, not
        // the Device built from the binding.
        com.mm.android.mobilecommon.entity.cloud.DeviceEntity gateway = DeviceDao.getInstance(RuntimeEnvironment.getApplication(),
                AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(SN);
        // as CloudDeviceLogcatActivity's device-log row opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CloudDeviceLogcatDetailActivity.class)
                .putExtra("deviceEntity", gateway).putExtra("type", "device");
        CloudDeviceLogcatDetailActivity<?> page = Robolectric.buildActivity(CloudDeviceLogcatDetailActivity.class, open)
                .setup().get();
        // Lets the page finish its opening work before the report button in the title is tapped.
        app.sdk.ScreensForTests.settle(3);
        page.findViewById(IdRes2.title_right_image).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText("admin123");
        withText(dialog.getWindow().getDecorView(), page.getString(StringRes.mobile_common_confirm)).performClick();
        await(() -> page.getString(app.res2.StringRes.report_log_success).equals(ShadowToast.getTextOfLatestToast()));
        String stored = rpc("{method:'configManager.getConfig',id:2,params:{name:'LogUpload'}}");
        // The report must leave a 400-day span and the signed-in user's email in the device's
        // LogUpload config; the whole reply is the failure message.
        assertTrue(stored, stored.contains("\"Days\":400")
                && stored.contains(AppContext.getUserProvider().getUserInfo().getEmail()));
    }

    /**
     * Depth-first search returning the first EditText in child order, or null when there is none;
     * callers use the result directly, so a dialog without a field fails with a
     * NullPointerException.
     */
    private static EditText findEdit(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
