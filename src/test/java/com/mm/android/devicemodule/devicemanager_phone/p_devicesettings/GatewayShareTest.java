/*
 * Drives the share flow for an alarm hub bound with cloud type 11. The hub's share row opens
 * DeviceGateWayAddShareDCloudActivity, which lists the hub's areas and its existing shares, and a
 * share's popup menu leads to DeviceGateWayChangeShareDCloudActivity. Each confirmation goes
 * through a dialog whose confirm button is found by its text with withText. Results are checked
 * against CloudServer's record of STANDINARC0003 and on pages rebuilt from the same intent. Both
 * tests use the same owner account and serial, so the second one removes the shares it adds in a
 * finally block.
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
import android.widget.ListView;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.MD5Helper;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing an alarm hub (cloud type 11) from its settings hub: the gateway share page with the hub's areas. */
@RunWith(RobolectricTestRunner.class)
public class GatewayShareTest {

    /**
     * Forwards to ScreensForTests.await, polling the condition until it holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        app.sdk.ScreensForTests.await(done);
    }

    /**
     * Depth-first search, children in index order, for the first TextView whose text equals text
     * exactly and which isShown, meaning it and all its ancestors are visible. It returns null
     * when nothing matches, so a caller that chains performClick then fails with
     * NullPointerException.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aHubIsSharedForTheAreasChosen() throws Exception {
        // The account to share with must exist on the cloud before the share; register takes the
        // lower-case MD5 of its password.
        CloudServer.instance().register("guard@example.com", MD5Helper.encodeToLowerCase("Guard123"), "guard@example.com", "");
        CloudAccountForTests.signIn("hubowner@example.com", "HubOwn12");
        Device hubDevice = CloudAccountForTests.bind("STANDINARC0003", "My hub", 11, 0).toDevice();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", hubDevice).putExtra("deposit", hubDevice.getDeposit());
        DeviceFunctionCombineActivity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        // Here the hub starts the share page during the click, so the intent is taken without
        // polling.
        hub.findViewById(R.id.device_function_share).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(DeviceGateWayAddShareDCloudActivity.class.getName(), open.getComponent().getClassName());

        DeviceGateWayAddShareDCloudActivity<?> page = Robolectric.buildActivity(DeviceGateWayAddShareDCloudActivity.class, open).setup().get();
        ListView areas = page.findViewById(R.id.test_mode_area_list);
        // Waits for laid-out rows as well as adapter data, because getChildAt(0) below needs a
        // real row view.
        await(() -> areas.getAdapter() != null && areas.getAdapter().getCount() > 0 && areas.getChildCount() > 0);
        TextView confirm = page.findViewById(R.id.title_right_text);
        // Confirm stays disabled until an account is entered.
        assertFalse(confirm.isEnabled()); // no account yet
        ((EditText) page.findViewById(R.id.device_function_add_share_edittext)).setText("guard@example.com");
        // the first area comes chosen; it can't be unchosen while it is the only one
        assertTrue(confirm.isEnabled());
        View first = areas.getChildAt(0).findViewById(R.id.checkbox);
        // Tapping the only chosen area keeps it chosen and shows the select-one-room toast
        // instead.
        first.performClick();
        assertEquals(page.getString(R.string.device_module_arc_select_one_room), ShadowToast.getTextOfLatestToast());
        assertTrue(first.isSelected());

        // Confirm opens a dialog, and nothing is shared until its confirm button is pressed.
        confirm.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        withText(ask.getWindow().getDecorView(), page.getString(R.string.common_confirm)).performClick();
        // The share counts as done only once the cloud's sharedWith for the hub contains the guard
        // account.
        await(() -> CloudServer.instance().getDevice("STANDINARC0003").sharedWith.contains("guard@example.com"));

        // A new page built from the same intent loads the share list again from the cloud.
        DeviceGateWayAddShareDCloudActivity<?> again = Robolectric.buildActivity(DeviceGateWayAddShareDCloudActivity.class, open).setup().get();
        androidx.recyclerview.widget.RecyclerView shared = again.findViewById(R.id.share_list);
        await(() -> shared.getAdapter() != null && shared.getAdapter().getItemCount() == 1); // the guard, listed on reopen

        // The guard's share settings open with the area rights the share gave (the hub's share setting page).
        await(() -> shared.getChildCount() == 1);
        // The more icon opens a popup window, which Robolectric tracks on the application, so its
        // setting entry is looked up there.
        shared.getChildAt(0).findViewById(R.id.device_share_more_icon).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.device_manager_setting).performClick();
        // The change page is started by the reopened page, so its intent is taken from that page's
        // shadow.
        Intent change = shadowOf(again).getNextStartedActivity();
        assertEquals(DeviceGateWayChangeShareDCloudActivity.class.getName(), change.getComponent().getClassName());
        DeviceGateWayChangeShareDCloudActivity<?> settings = Robolectric.buildActivity(DeviceGateWayChangeShareDCloudActivity.class, change).setup().get();
        ListView rights = settings.findViewById(R.id.test_mode_area_list);
        await(() -> rights.getChildCount() > 0);
        // The first area comes up selected, matching the single area the share was made with.
        assertTrue(rights.getChildAt(0).findViewById(R.id.checkbox).isSelected());
        assertTrue(settings.findViewById(R.id.title_right_text).isEnabled());
    }

    @Test
    public void aShareIsChangedOnAHubAlreadySharedWithSix() throws Exception {
        CloudAccountForTests.signIn("hubowner@example.com", "HubOwn12");
        Device hubDevice = CloudAccountForTests.bind("STANDINARC0003", "My hub", 11, 0).toDevice();
        // The owner's id is needed by shareDevice to add shares directly on the cloud.
        String owner = CloudServer.instance().currentUser();
        // Every added user gets this same rights string, applied with setShareRights after the
        // share.
        String allAreas = "{\"arm\":{\"enable\":\"-1\"},\"viewRoom\":{\"enable\":\"-1\"},\"receiveMessage\":{\"enable\":true}}";
        java.util.List<String> watchers = new java.util.ArrayList<>();
        // The loop stops on the cloud's share count, not on i, so existing shares reduce how many
        // are added: with one share already present, watch1 through watch5 are added to reach six.
        for (int i = 1; CloudServer.instance().getDevice("STANDINARC0003").sharedWith.size() < 6; i++) { // six, the most a hub takes
            String user = "watch" + i + "@example.com";
            CloudServer.instance().register(user, MD5Helper.encodeToLowerCase("Guard123"), user, "");
            assertEquals(CloudServer.OK, CloudServer.instance().shareDevice(owner, "STANDINARC0003", user));
            assertEquals(CloudServer.OK, CloudServer.instance().setShareRights("STANDINARC0003", user, allAreas));
            watchers.add(user);
        }
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                    .putExtra("device", hubDevice).putExtra("deposit", hubDevice.getDeposit());
            DeviceFunctionCombineActivity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
            hub.findViewById(R.id.device_function_share).performClick();
            DeviceGateWayAddShareDCloudActivity<?> page = Robolectric.buildActivity(DeviceGateWayAddShareDCloudActivity.class,
                    shadowOf(hub).getNextStartedActivity()).setup().get();
            androidx.recyclerview.widget.RecyclerView shared = page.findViewById(R.id.share_list);
            // Waits until all six shares are listed and at least one row is laid out for
            // getChildAt(0).
            await(() -> shared.getAdapter() != null && shared.getAdapter().getItemCount() == 6 && shared.getChildCount() > 0);

            // Changing one of the six adds no user, so the limit doesn't stop it.
            shared.getChildAt(0).findViewById(R.id.device_share_more_icon).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.device_manager_setting).performClick();
            DeviceGateWayChangeShareDCloudActivity<?> settings = Robolectric.buildActivity(DeviceGateWayChangeShareDCloudActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();
            ListView rights = settings.findViewById(R.id.test_mode_area_list);
            await(() -> rights.getChildCount() > 0);
            // Saves the unchanged rights of the first share.
            settings.findViewById(R.id.title_right_text).performClick();
            // The max-share toast must not be the latest toast, because a change adds no user.
            assertFalse(settings.getString(R.string.device_function_add_share_max).equals(ShadowToast.getTextOfLatestToast()));
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            withText(ask.getWindow().getDecorView(), settings.getString(R.string.common_confirm)).performClick();
            // The success toast comes once the change is confirmed in the dialog.
            await(() -> settings.getString(R.string.device_function_share_success).equals(ShadowToast.getTextOfLatestToast()));
        } finally { // the hub's shares as they were, for the other case here
            // Only the users added here are unshared; shares that existed before the test stay.
            for (String user : watchers) {
                CloudServer.instance().unshareDevice("STANDINARC0003", user);
            }
        }
    }
}
