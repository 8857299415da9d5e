/*
 * Tests sharing a cloud camera from the settings hub against the in-process cloud server,
 * switching between two signed-in accounts inside one test. hub builds the hub from an Intent, and
 * sharePage clicks its share row and builds the started page from the recorded Intent. share,
 * confirmDialog, clickText and hasText then drive the page and its dialogs by view id and visible
 * text. Results are checked on both sides: the server's sharedWith set, the page's RecyclerView
 * adapter, and the DeviceDao and ChannelDao records of whichever account is signed in. Signing in
 * changes which account entity() and ChannelDao read, so the order of signIn calls matters.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import res.IdRes2;
import com.mm.android.direct.EasyViewerPro.R;
import sdk.AppContext;

/** Sharing a cloud camera with another account from the settings hub: share, list, cancel, and the rules around it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceShareTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        app.sdk.ScreensForTests.await(done);
    }

    /**
     * Reads from the DeviceDao of the account signed in last, so the same serial gives the owner's
     * or the friend's record depending on the latest signIn call.
     */
    private static DeviceEntity entity(String sn) {
        return DeviceDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3))
                .getDeviceBySN(sn);
    }

    /** The hub as HomeFragment opens it. */
    private static DeviceFunctionCombineActivity hub(Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", device).putExtra("deposit", device.getDeposit());
        // Robolectric's setup() runs the activity through create, start and resume, so the hub's
        // views exist when this returns.
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
    }

    /** The hub's share row opens the share page; the page as the hub starts it, its list loaded. */
    private static DeviceAddShareActivity<?> sharePage(Device device) throws Exception {
        DeviceFunctionCombineActivity hub = hub(device);
        hub.findViewById(IdRes2.device_function_share).performClick();
        // getNextStartedActivity returns the Intent the click recorded; the assert fails early if
        // the row started some other screen.
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(DeviceAddShareActivity.class.getName(), open.getComponent().getClassName());
        DeviceAddShareActivity<?> page = Robolectric.buildActivity(DeviceAddShareActivity.class, open).setup().get();
        TextView count = page.findViewById(IdRes2.share_to_other_num_tv);
        // The count text stays empty until the cloud's reply is shown, so non-empty text means the
        // list has loaded.
        await(() -> count.getText().length() > 0); // the cloud's shares and their limit
        return page;
    }

    /**
     * Searches depth-first for the first shown TextView whose text equals the given string, clicks
     * it and returns performClick's result; it returns false when nothing matches. Hidden views
     * are skipped through isShown.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Walks the tree the same way as clickText, but does not check visibility and does not click,
     * so text in a hidden view still counts.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Works on the most recent dialog Robolectric recorded; fails if that dialog is not showing or
     * if no shown view carries the confirm label.
     */
    private static void confirmDialog(android.content.Context context) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue("confirm", clickText(dialog.getWindow().getDecorView(), context.getString(R.string.common_confirm)));
    }

    /**
     * Types the account and taps the title bar's right text, which the blank-input test shows
     * stays disabled while the field holds only spaces.
     */
    private static void share(DeviceAddShareActivity<?> page, String account) {
        ((EditText) page.findViewById(IdRes2.device_function_add_share_edittext)).setText(account);
        page.findViewById(IdRes2.title_right_text).performClick();
    }

    /**
     * Can be null before the list is first filled, which is why the waits below check for null
     * first.
     */
    private static RecyclerView.Adapter<?> shares(DeviceAddShareActivity<?> page) {
        return ((RecyclerView) page.findViewById(IdRes2.share_list)).getAdapter();
    }

    @Test
    public void aShareReachesTheFriendWhoSeesTheDeviceSharedAndCancellingItEndsTheShare() throws Exception {
        CloudAccountForTests.signIn("friend@example.com", "Friend123");
        CloudAccountForTests.signIn("owner@example.com", "Owner123");
        Device camera = CloudAccountForTests.bind("CLOUDSN0701", "Porch", 0, 1).toDevice();
        DeviceAddShareActivity<?> page = sharePage(camera);

        share(page, "friend@example.com");
        confirmDialog(page);
        // The server is checked first, then the page's adapter, then the laid-out rows.
        await(() -> CloudServer.instance().getDevice("CLOUDSN0701").sharedWith.contains("friend@example.com"));
        // the page reloads the cloud's list: the friend's row
        await(() -> shares(page) != null && shares(page).getItemCount() == 1);
        RecyclerView list = page.findViewById(IdRes2.share_list);
        // The adapter count can be 1 before layout has made the row view, so the name is read only
        // once a child exists.
        await(() -> list.getChildCount() == 1);
        assertEquals("friend@example.com",
                ((TextView) list.getChildAt(0).findViewById(IdRes2.device_share_to_user_name_tv)).getText().toString());
        // A share page opened from a new hub loads the same single share from the cloud, with no
        // state carried over from the first page.
        DeviceAddShareActivity<?> reopened = sharePage(camera);
        await(() -> shares(reopened) != null && shares(reopened).getItemCount() == 1);

        // the friend's device list holds the camera as shared to them; their hub says so
        CloudAccountForTests.signIn("friend@example.com", "Friend123");
        // After switching to the friend, listed fetches the device list, so the shared camera is
        // stored in the friend's local database that entity() then reads.
        CloudAccountForTests.listed("CLOUDSN0701");
        DeviceEntity received = entity("CLOUDSN0701");
        assertEquals(1, received.getIsShared());
        assertEquals("owner@example.com", received.getFromAccount());
        DeviceFunctionCombineActivity friendHub = hub(received.toDevice());
        TextView label = friendHub.findViewById(IdRes2.device_function_share_value);
        String beShared = friendHub.getString(R.string.device_function_share_be_shared);
        // The label is filled after the hub's own cloud request, so it is waited for and not
        // asserted at once.
        await(() -> beShared.equals(label.getText().toString()));
        // the share gave "Settings" (ticked by default): the friend's settings rows are enabled
        assertTrue(friendHub.findViewById(IdRes2.device_function_edit).isEnabled());

        // back as the owner: the row's "more" -> cancel share -> confirm ends the share
        CloudAccountForTests.signIn("owner@example.com", "Owner123");
        // Back as the owner, the test reuses the first page and its laid-out row.
        list.getChildAt(0).findViewById(IdRes2.device_share_more_icon).performClick();
        // The popup the more icon opens is held in the private field sharePopup, read by
        // reflection; renaming that field breaks this test.
        Field popupField = DeviceAddShareActivity.class.getDeclaredField("sharePopup");
        popupField.setAccessible(true);
        PopupWindow popup = (PopupWindow) popupField.get(page);
        popup.getContentView().findViewById(IdRes2.device_manager_cancel_share).performClick();
        confirmDialog(page);
        // The cancel is checked in three places: the server's set, the adapter and the success
        // toast.
        await(() -> CloudServer.instance().getDevice("CLOUDSN0701").sharedWith.isEmpty());
        await(() -> shares(page).getItemCount() == 0);
        assertEquals(page.getString(R.string.device_function_share_cancel_success), ShadowToast.getTextOfLatestToast());

        // shared again without "Settings": the friend's settings rows are grey; the friend's hub's
        // delete row drops the device shared to them: the share ends
        page.findViewById(IdRes2.device_operate_check).performClick();
        share(page, "friend@example.com");
        confirmDialog(page);
        await(() -> CloudServer.instance().getDevice("CLOUDSN0701").sharedWith.contains("friend@example.com"));
        CloudAccountForTests.signIn("friend@example.com", "Friend123");
        CloudAccountForTests.listed("CLOUDSN0701");
        ChannelDao channels = ChannelDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3));
        // The friend's channels are first shown to be non-empty, so their absence at the end
        // proves that the delete removed them.
        assertFalse(channels.getChannelListBySN("CLOUDSN0701").isEmpty());
        DeviceFunctionCombineActivity dropping = hub(entity("CLOUDSN0701").toDevice());
        assertFalse(dropping.findViewById(IdRes2.device_function_edit).isEnabled());
        dropping.findViewById(IdRes2.device_function_delete).performClick();
        // The delete dialog is confirmed by its delete label, not by the common confirm text.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dropping.getString(R.string.common_title_del)));
        await(() -> CloudServer.instance().getDevice("CLOUDSN0701").sharedWith.isEmpty());
        // its channels go with it (a favourite group holding one would play a device no longer kept)
        await(dropping::isFinishing);
        assertTrue(channels.getChannelListBySN("CLOUDSN0701").isEmpty());
    }

    @Test
    public void sharingRefusesBlankSelfAndUnknownAccounts() throws Exception {
        CloudAccountForTests.signIn("self@example.com", "Self1234");
        Device camera = CloudAccountForTests.bind("CLOUDSN0702", "Garage", 0, 1).toDevice();
        DeviceAddShareActivity<?> page = sharePage(camera);
        // The title's right text acts as the confirm button, and its enabled state follows the
        // field's contents.
        TextView confirm = page.findViewById(IdRes2.title_right_text);

        ((EditText) page.findViewById(IdRes2.device_function_add_share_edittext)).setText("   ");
        // Whitespace alone counts as blank.
        assertFalse(confirm.isEnabled());
        ((EditText) page.findViewById(IdRes2.device_function_add_share_edittext)).setText("someone@example.com");
        assertTrue(confirm.isEnabled());

        // the own account is refused before anything is asked
        ShadowDialog.reset();
        // An upper-case form of the own account is still refused, so the comparison ignores case.
        share(page, "SELF@example.com");
        assertEquals(page.getString(R.string.device_function_add_share_not_to_self), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // an account the cloud doesn't know (own account registered, friend's not): the notice the
        // share page shows for that pair of account states, and nothing is kept
        share(page, "nobody@example.com");
        // For an unknown account, the confirm dialog still appears first; the notice comes only
        // after the cloud answers.
        confirmDialog(page);
        String notice = page.getString(R.string.account_dc_2_im);
        await(() -> ShadowDialog.getLatestDialog().isShowing() && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), notice));
        // The refused share leaves nothing on the server.
        assertTrue(CloudServer.instance().getDevice("CLOUDSN0702").sharedWith.isEmpty());
    }
}
