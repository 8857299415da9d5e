/*
 * Exercises the tool box pages reachable from the Me tab, building each activity directly with
 * Robolectric and following the intents it starts through shadowOf. The setup happens before a
 * page is built: cloud-side state comes from CloudServer relations and a signed-in account, and
 * local devices go into DeviceManager. Scanner results are injected with receiveResult, and
 * results that arrive asynchronously are awaited with waitUntil. contains() is the shared way to
 * locate a list row or title item by its exact text. The tests cover the DNS check, log export,
 * device keys, push check, device relate and reset code flows.
 */
package com.mm.android.phone.me.checkTool;

import static app.sdk.ScreensForTests.waitUntil;
import static app.sdk.ScreensForTests.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cloud.server.CloudServer;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.phone.account.UserAccountInfoActivityTest;
import com.mm.android.phone.more.DeviceKeyManageActivity;
import com.mm.android.phone.more.RelateDeviceListActivity;
import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tool box from the Me tab: its checks, and the device keys of the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class CheckToolActivityTest {

    /**
     * Depth-first search that returns true at the first TextView whose text equals text exactly
     * (contentEquals, not a substring match).
     */
    private static boolean contains(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void dnsCheckOpensRefusesABadAddressAndResetsToTheDefault() {
        CheckToolActivity tools = Robolectric.buildActivity(CheckToolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CheckToolActivity.class)).setup().get();
        RecyclerView list = tools.findViewById(R.id.rv_tools);
        String dns = tools.getString(com.mm.android.mobilecommon.R.string.my_module_check_tool_operator_domain_name);
        // Only rows the RecyclerView has laid out are searched, and every row holding the DNS
        // label is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), dns)) list.getChildAt(i).performClick();
        }
        // The click's started intent is taken from the shadow; its target must be
        // DnsCheckActivity.
        Intent intent = shadowOf(tools).getNextStartedActivity();
        assertEquals(DnsCheckActivity.class.getName(), intent.getComponent().getClassName());

        // The phone's network hands out its DNS server (the run's host, TestMyApplication), which the check page shows first.
        DnsCheckActivity<?> check = Robolectric.buildActivity(DnsCheckActivity.class, intent).setup().get();
        assertEquals("127.0.0.53", ((EditText) check.findViewById(R.id.ip_et)).getText().toString());
        ((EditText) check.findViewById(R.id.ip_et)).setText("300.1.2");
        // 300.1.2 has three parts instead of four, and 300 is above 255, so the check is refused
        // with the ip_not_right toast instead of starting.
        check.findViewById(R.id.btn_check_ll).performClick();
        assertEquals(check.getString(com.mm.android.mobilecommon.R.string.ip_not_right), ShadowToast.getTextOfLatestToast());
        // The reset row puts the phone's own DNS server back.
        check.findViewById(R.id.reset_ip_rl).performClick();
        assertEquals("127.0.0.53", ((EditText) check.findViewById(R.id.ip_et)).getText().toString());
    }

    /** The feedback page's "System log" switch turned on: the tool box then lists the log tool. */
    @Test
    public void writeLogToolShowsOnceTheSystemLogIsOn() throws Exception {
        com.mm.android.phone.kotlin.UniFeedbackActivity feedback = Robolectric.buildActivity(com.mm.android.phone.kotlin.UniFeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.mm.android.phone.kotlin.UniFeedbackActivity.class)).setup().get();
        // switchView is a private field of CommonItemView, read by reflection so the test clicks
        // the switch itself rather than the row.
        java.lang.reflect.Field switchView = com.mm.android.mobilecommon.widget.CommonItemView.class.getDeclaredField("switchView");
        switchView.setAccessible(true);
        ((View) switchView.get(feedback.findViewById(R.id.setting_system_log))).performClick();
        // The upload_log row becoming visible shows that the system log setting took effect.
        waitUntil(() -> feedback.findViewById(R.id.upload_log).getVisibility() == View.VISIBLE);
        // The tool box is built only after the switch is on, because its list of tools is filled
        // when it is built.
        CheckToolActivity tools = Robolectric.buildActivity(CheckToolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CheckToolActivity.class)).setup().get();
        org.junit.Assert.assertTrue(contains(tools.findViewById(R.id.rv_tools), tools.getString(R.string.app_logcat)));

        // the log tool exports into a folder inside the app's folder
        RecyclerView list = tools.findViewById(R.id.rv_tools);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), tools.getString(R.string.app_logcat))) list.getChildAt(i).performClick();
        }
        // The media read permission is granted before the export page is built, so its permission
        // check passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        WriteLogToFileActivity export = Robolectric.buildActivity(WriteLogToFileActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        export.findViewById(R.id.write_log).performClick();
        TextView path = export.findViewById(R.id.log_path);
        // The path text is filled asynchronously once the export finishes, so the test waits for
        // non-empty text.
        waitUntil(() -> path.length() > 0);
        // (the folder is named once a process: an earlier test's app folder may stand before it)
        String folder = new java.io.File(com.mm.android.mobilecommon.utils.SDCardUtil.getAppSDCardPath()).getName() + "/export_logs/";
        org.junit.Assert.assertTrue(path.getText().toString(), path.getText().toString().contains(folder));
    }

    /** The reset tool's device list (its title button) for an account with no related devices says so. */
    @Test
    public void relatedDeviceListWithoutDevicesShowsItsEmptyTip() throws Exception {
        // This account has no device related on the server, which is what puts the list into its
        // empty state.
        UserAccountInfoActivityTest.signIn("h21-nokeys@example.com");
        RelateDeviceListActivity<?> list = Robolectric.buildActivity(RelateDeviceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RelateDeviceListActivity.class)).setup().get();
        // The empty layout appears only after the server's answer, so visibility is polled.
        waitUntil(() -> list.findViewById(R.id.ll_no_device).getVisibility() == View.VISIBLE);
        assertEquals(list.getString(R.string.device_module_no_search_device_tip),
                ((TextView) list.findViewById(R.id.tv_no_search_result_tip)).getText().toString());
    }

    @Test
    public void deviceKeysListTheAccountsRelatedDevices() throws Exception {
        UserAccountInfoActivityTest.signIn("h20-keys@example.com");
        // Exactly one device is related before the page opens, so the list must end with one item.
        CloudServer.instance().relateDevice("h20-keys@example.com", "H20KEYSN01");
        DeviceKeyManageActivity a = Robolectric.buildActivity(DeviceKeyManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceKeyManageActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.rv);
        // The first wait ends on any non-zero count; the exact count of 1 is asserted after it.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() != 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // The top tips row is visible once the list holds devices.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_top_tips).getVisibility());
    }

    @Test
    public void scannedKeyIsAddedOnlyWithTheDevicesLogin() throws Exception {
        UserAccountInfoActivityTest.signIn("h30-addkey@example.com");
        DeviceKeyManageActivity keys = Robolectric.buildActivity(DeviceKeyManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceKeyManageActivity.class)).setup().get();
        // Camera permission is granted before the add icon is tapped, so the scanner intent is
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // mIconRight is CommonTitle's private right icon, the add button, reached by reflection.
        java.lang.reflect.Field addIcon = com.mm.android.mobilecommon.widget.CommonTitle.class.getDeclaredField("mIconRight");
        addIcon.setAccessible(true);
        ((View) addIcon.get(keys.findViewById(androidx.media.R.id.title))).performClick();
        Intent scan = shadowOf(keys).getNextStartedActivity();
        // The scanner is told by the type extra addDeviceKey what the scan is for.
        assertEquals("addDeviceKey", scan.getStringExtra("type"));
        // The scanner hands back the device's key code.
        shadowOf(keys).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result", "{\"sn\":\"STANDINNVR0001\",\"deviceType\":\"NVR\"}"));
        // The JSON result's sn is parsed and the add page starts with it, which tv_sn then shows.
        Intent add = shadowOf(keys).getNextStartedActivity();
        assertEquals(AddDeviceKeyActivity.class.getName(), add.getComponent().getClassName());
        AddDeviceKeyActivity<?> a = Robolectric.buildActivity(AddDeviceKeyActivity.class, add).setup().get();
        assertEquals("STANDINNVR0001", ((TextView) a.findViewById(R.id.tv_sn)).getText().toString());
        View save = withText(a.findViewById(androidx.media.R.id.title), a.getString(R.string.common_save));
        // Save stays disabled while username and password are empty.
        assertEquals(false, save.isEnabled());

        ((EditText) a.findViewById(R.id.cpet_edit_username)).setText("admin");
        ((EditText) a.findViewById(R.id.cpet_edit_password)).setText("wrong123");
        // Both fields filled is enough to enable save; the password's correctness is checked only
        // by the server.
        assertEquals(true, save.isEnabled());
        save.performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // A wrong password gives the login-incorrect toast and relates nothing on the server.
        assertEquals(a.getString(R.string.user_pwd_login_incorrect_username_or_password), ShadowToast.getTextOfLatestToast());
        assertEquals(0, CloudServer.instance().relatedDevices("h30-addkey@example.com").size());

        ((EditText) a.findViewById(R.id.cpet_edit_password)).setText("admin123");
        // With the right password the page finishes, shows the success toast and the serial is the
        // account's first related device.
        save.performClick();
        waitUntil(a::isFinishing);
        assertEquals(a.getString(R.string.smartconfig_config_success), ShadowToast.getTextOfLatestToast());
        assertEquals("STANDINNVR0001", CloudServer.instance().relatedDevices("h30-addkey@example.com").get(0));
    }

    /** The push check of a door station whose alarms this phone subscribed to: the station answers, the check passes. */
    @Test
    public void pushCheckPassesForASubscribedDoorStation() throws Exception {
        // subscribe 1 marks the door station's alarms as subscribed by this phone; the IP, port
        // and login are what the push check uses to reach it.
        com.mm.android.mobilecommon.mm.db.DoorDevice door = new com.mm.android.mobilecommon.mm.db.DoorDevice();
        door.setIp("127.0.0.5");
        door.setPort("37777");
        door.setUserName("admin");
        door.setPassWord("admin123");
        door.setDeviceName("Gate");
        door.setChannelCount(1);
        door.setType(1);
        door.setSubscribe(1);
        // The device goes into the local DeviceManager, which the select page lists, so exactly
        // one row shows.
        com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().addDevice(door);
        CheckToolDeviceSelectActivity select = Robolectric.buildActivity(CheckToolDeviceSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CheckToolDeviceSelectActivity.class)).setup().get();
        android.widget.ListView list = select.findViewById(R.id.device_list);
        assertEquals(1, list.getAdapter().getCount());
        // A row view is built from the adapter for position 0 so performItemClick fires the list's
        // item listener as a real tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(CheckToolPushActivity.class.getName(), intent.getComponent().getClassName());
        CheckToolPushActivity check = Robolectric.buildActivity(CheckToolPushActivity.class, intent).setup().get();
        String passed = check.getString(com.mm.android.mobilecommon.R.string.check_success_text);
        TextView state = check.findViewById(R.id.check_state_text);
        // The state text only turns to check_success_text once the station has answered, so it is
        // polled.
        waitUntil(() -> passed.contentEquals(state.getText()));
        assertEquals(passed, state.getText().toString());
    }

    /** The reset tool's relate entry: a scanned device is related to the account once its own login checks out. */
    @Test
    public void scannedDeviceIsRelatedWithItsLogin() throws Exception {
        UserAccountInfoActivityTest.signIn("h40-relate@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        PwdResetToolActivity<?> tool = Robolectric.buildActivity(PwdResetToolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PwdResetToolActivity.class)).setup().get();
        // rtv_goto_bind_platform is the relate entry, which starts the scanner first.
        tool.findViewById(R.id.rtv_goto_bind_platform).performClick();
        Intent scan = shadowOf(tool).getNextStartedActivity();
        // Here the scan result is JSON with an sn field, which the tool reads to open
        // RelateDeviceActivity.
        shadowOf(tool).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "{\"sn\":\"STANDINNVR0001\"}"));
        Intent relate = shadowOf(tool).getNextStartedActivity();
        assertEquals(RelateDeviceActivity.class.getName(), relate.getComponent().getClassName());
        RelateDeviceActivity<?> a = Robolectric.buildActivity(RelateDeviceActivity.class, relate).setup().get();
        assertEquals("STANDINNVR0001", ((TextView) a.findViewById(R.id.tv_sn)).getText().toString());
        ((EditText) a.findViewById(R.id.cpet_edit_username)).setText("admin");
        ((EditText) a.findViewById(R.id.cpet_edit_password)).setText("admin123");
        // rtv_next sends the serial with the entered login, and the relation appears on the server
        // asynchronously.
        a.findViewById(R.id.rtv_next).performClick();
        waitUntil(() -> CloudServer.instance().relatedDevices("h40-relate@example.com").contains("STANDINNVR0001"));
        // The list must equal a single-element list, so the device is related once and nothing
        // else is added.
        assertEquals(java.util.Collections.singletonList("STANDINNVR0001"), CloudServer.instance().relatedDevices("h40-relate@example.com"));
    }

    /** The reset tool's reset entry: a related device's scan gets the cloud's reset code, another one the "not related" page. */
    @Test
    public void resetCodeOnlyForARelatedDevice() throws Exception {
        UserAccountInfoActivityTest.signIn("h40-code@example.com");
        CloudServer.instance().relateDevice("h40-code@example.com", "STANDINNVR0001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        PwdResetToolActivity<?> tool = Robolectric.buildActivity(PwdResetToolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PwdResetToolActivity.class)).setup().get();
        // Paired by index with pages: STANDINIPC0002 is not related to this account and must lead
        // to UnRelateDeviceActivity, while STANDINNVR0001 was related above and must lead to
        // ResetPwdCodeActivity.
        String[] scanned = {"STANDINIPC0002", "STANDINNVR0001"};
        Class<?>[] pages = {UnRelateDeviceActivity.class, ResetPwdCodeActivity.class};
        for (int i = 0; i < scanned.length; i++) {
            tool.findViewById(R.id.rtv_reset_pwd).performClick();
            Intent scan = shadowOf(tool).getNextStartedActivity();
            // Unlike the relate entry, this scan result is the bare serial string, not JSON.
            shadowOf(tool).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", scanned[i]));
            Intent next = app.sdk.ScreensForTests.nextStarted(tool);
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
            if (pages[i] == ResetPwdCodeActivity.class) {
                ResetPwdCodeActivity code = Robolectric.buildActivity(ResetPwdCodeActivity.class, next).setup().get();
                // The reset code from the cloud is shown as exactly eight digits.
                org.junit.Assert.assertTrue(((TextView) code.findViewById(R.id.tv_reset_code)).getText().toString().matches("\\d{8}"));
            }
        }
    }
}
