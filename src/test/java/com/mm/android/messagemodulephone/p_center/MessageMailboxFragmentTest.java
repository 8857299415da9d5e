/*
 * Robolectric tests that drive the mailbox fragment against the shared CloudServer. Each test
 * seeds the cloud with a signed-in account, its camera and one or more messages, and hosts the
 * fragment in a bare activity through open(). It then waits for the list to fill and taps a row.
 * Because Robolectric only records started activities, each test builds the detail screen from the
 * captured Intent, presses its buttons and checks the device or message state left in the cloud.
 * The helpers await, signInWithCamera and afterEach come from MessageCenterFragment2Test, and the
 * tab tests find their page among the mailbox's child fragments by type.
 */
package com.mm.android.messagemodulephone.p_center;

import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.await;
import static com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.signInWithCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import com.cloud.server.CloudServer;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceDepositActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.MultiDepositActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import org.robolectric.RuntimeEnvironment;
import sdk.AppContext;
import com.mm.android.messagemodulephone.p_detail.ApplyPermissionDetailActivity;
import com.mm.android.messagemodulephone.p_detail.DepositMessageDetailActivity;
import com.mm.android.messagemodulephone.p_detail.UnBindDeviceMessageDetailActivity;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import resourceids.IdRes;
import resourceids.IdRes2;

/** The mailbox page: personal messages of the account, and a share request answered from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageMailboxFragmentTest {
    /**
     * Runs the shared cleanup from MessageCenterFragment2Test after every test, so the next test
     * starts from that helper's state and not from this test's account.
     */
    @org.junit.After
    public void tearDown() throws Exception {
        com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.afterEach();
    }

    /**
     * A singleton that outlives each test instance, which is why the account and serial below are
     * randomized per instance.
     */
    private final CloudServer cloud = CloudServer.instance();
    /**
     * "u" plus the first 8 characters of a random UUID, e.g. "u3f2a9c1b", so tests never reuse an
     * account in the shared cloud.
     */
    private final String user = "u" + UUID.randomUUID().toString().substring(0, 8);
    /**
     * Same scheme for the camera's serial, e.g. "SN3f2a9c1b"; the message bodies below embed it as
     * deviceId so they point at this test's own camera.
     */
    private final String sn = "SN" + UUID.randomUUID().toString().substring(0, 8);

    /**
     * Each call makes a new host with a new fragment, which is how a test reopens the mailbox.
     * commitNow attaches the fragment's view before the idle below, and the idle runs whatever the
     * fragment posted to the main looper.
     */
    private AppCompatActivity open() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageMailboxFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void aShareRequestIsListedAndAgreeingSharesTheDevice() throws Exception {
        signInWithCamera(user, sn);
        // A second account, registered so the cloud knows it; its name goes into the body as the
        // applicant the device is shared with.
        String applicant = "a" + UUID.randomUUID().toString().substring(0, 8);
        cloud.register(applicant, "pw", applicant + "@x.y", null);
        // The deviceId is this test's camera, so agreeing acts on a device the signed-in account
        // owns.
        String body = "{\"deviceId\":\"" + sn + "\",\"deviceName\":\"Gate\",\"companyName\":\"Co\",\"applicant\":\""
                + applicant + "\",\"ownerId\":\"1\",\"authType\":\"1\",\"remainHours\":\"-1\",\"messageStatus\":\"00\"}";
        // The "applyPermission" type is what the assertion after the tap ties to
        // ApplyPermissionDetailActivity; the fixed timestamp keeps the message's time the same in
        // every run.
        cloud.addMessage(user, "personal", null, -1, "applyPermission", 1735732800000L, "Share request", body);
        AppCompatActivity host = open();
        ListView rows = host.findViewById(IdRes.list_view);
        // The list fills asynchronously, so await polls until an adapter is set and holds exactly
        // the one seeded message.
        await("the request is listed", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

        // The row view comes from the adapter itself for position 0, so the click goes through the
        // list's item-click listener as a real tap would.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // peek leaves the Intent queued; the next line takes it, so it is not read twice.
        await("detail opened", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ApplyPermissionDetailActivity.class.getName(), detail.getComponent().getClassName());

        // Building the activity from the captured Intent hands it the extras the mailbox put
        // there, which is how the detail screen learns which message it shows.
        ApplyPermissionDetailActivity screen = Robolectric.buildActivity(ApplyPermissionDetailActivity.class, detail).setup().get();
        screen.findViewById(IdRes2.ok_btn).performClick();
        // Agreeing is checked in the cloud's device record, not the UI: the test passes only once
        // the applicant appears in sharedWith.
        await("shared with the applicant", () -> cloud.getDevice(sn).sharedWith.contains(applicant));

        // reopened, the answered request offers its keys no more
        AppCompatActivity host2 = open();
        // Looked up in the new host, since the first host's list is from the earlier fragment.
        ListView again = host2.findViewById(IdRes.list_view);
        await("listed again", () -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
        again.performItemClick(again.getAdapter().getView(0, null, again), 0, 0);
        await("reopened", () -> shadowOf(host2).peekNextStartedActivity() != null);
        Intent reopened = shadowOf(host2).getNextStartedActivity();
        ApplyPermissionDetailActivity answered = Robolectric.buildActivity(ApplyPermissionDetailActivity.class, reopened).setup().get();
        assertEquals(View.GONE, answered.findViewById(IdRes2.btn_area).getVisibility());
    }

    /**
     * The same mailbox, switched to its system tab, lists messages stored under the "system"
     * category.
     */
    @Test
    public void theSystemTabListsTheCloudsSystemMessages() throws Exception {
        signInWithCamera(user, sn);
        cloud.addMessage(user, "system", null, -1, "notice", 1735732800000L, "Maintenance", "Tonight");
        AppCompatActivity host = open();
        ((android.widget.RadioButton) host.findViewById(IdRes2.message_system_rb)).setChecked(true);
        // Idling lets the fragment transaction started by the radio button run, so the system page
        // exists before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment system = null;
        // The mailbox is the host's first fragment, and its tab pages are its child fragments. If
        // several match, the last one wins; if none matches, system stays null and the next line
        // fails with a NullPointerException.
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof com.mm.android.messagemodule.ui.activity.SystemMessageFragment2) system = f;
        }
        // The tab page reuses the list_view id, so the lookup starts from that page's view rather
        // than from the host.
        ListView rows = system.getView().findViewById(IdRes.list_view);
        await("the notice is listed", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
    }

    @Test
    public void signedOutTheMailboxOffersSignInOnly() throws Exception {
        // No sign-in in this test, so the mailbox opens with no account.
        AppCompatActivity host = open();
        assertEquals(View.VISIBLE, host.findViewById(IdRes2.no_login_ll).getVisibility());
        // Written as "not VISIBLE" so both GONE and INVISIBLE pass.
        assertFalse(host.findViewById(IdRes2.content_rl).getVisibility() == View.VISIBLE);
        Thread.sleep(800); // a tap within 800 ms of the last one counts as a double tap
        host.findViewById(IdRes2.login_now_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null if the tap started nothing; String.valueOf puts that into the failure message
        // instead of throwing.
        Intent next = shadowOf(host).getNextStartedActivity();
        // Matched by class-name suffix, since the sign-in screen's class is not imported here.
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().endsWith("UserLoginActivity"));
    }

    /** A personal message of the signed-in account, tapped in the mailbox: the detail screen it opens. */
    private Intent tapPersonalMessage(String type, String body) throws Exception {
        // Every caller gets a fresh sign-in and exactly one personal message of the given type.
        // That is why the wait for a count of 1 below can tell that the list has loaded.
        signInWithCamera(user, sn);
        cloud.addMessage(user, "personal", null, -1, type, 1735732800000L, "Notice", body);
        AppCompatActivity host = open();
        ListView rows = host.findViewById(IdRes.list_view);
        await("the message is listed", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        await("detail opened", () -> shadowOf(host).peekNextStartedActivity() != null);
        // Takes the Intent off the queue; callers assert its class to learn which detail screen
        // the type and body chose.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void agreeingToAnUnbindRequestUnbindsTheDevice() throws Exception {
        // Under the "personalMessage" type, the body's msgSubType decides the screen:
        // "unbindAffirm" leads to the unbind detail.
        Intent detail = tapPersonalMessage("personalMessage",
                "{\"uuid\":\"r1\",\"deviceId\":\"" + sn + "\",\"msgSubType\":\"unbindAffirm\",\"messageStatus\":\"00\"}");
        assertEquals(UnBindDeviceMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        UnBindDeviceMessageDetailActivity<?> screen = Robolectric.buildActivity(UnBindDeviceMessageDetailActivity.class, detail).setup().get();
        screen.findViewById(IdRes2.ok_btn).performClick();
        // The cloud returns null for the serial once the device is unbound, and the screen must
        // also be finishing for the wait to end.
        await("unbound and closed", () -> cloud.getDevice(sn) == null && screen.isFinishing());
    }

    @Test
    public void refusingAnUnbindRequestKeepsTheDeviceAndRecordsTheRefusal() throws Exception {
        Intent detail = tapPersonalMessage("personalMessage",
                "{\"uuid\":\"r1\",\"deviceId\":\"" + sn + "\",\"msgSubType\":\"unbindAffirm\",\"messageStatus\":\"00\"}");
        UnBindDeviceMessageDetailActivity<?> screen = Robolectric.buildActivity(UnBindDeviceMessageDetailActivity.class, detail).setup().get();
        screen.findViewById(IdRes2.cancel_btn).performClick();
        await("refused and closed", screen::isFinishing);
        // Refusing leaves the camera bound in the cloud.
        assertTrue(cloud.getDevice(sn) != null);
        // Only one personal message was seeded, so get(0) is it; its stored body must now hold
        // "02" where the seeded one held "00".
        assertTrue(cloud.queryMessages(user, "personal", null, -1, 0, 0, 0).get(0).body.contains("\"02\""));
    }

    @Test
    public void agreeingToACompanysDeviceDeleteUnbindsTheDevice() throws Exception {
        // The "deleteB2CDevice" subtype is routed to ApplyPermissionDetailActivity, not to the
        // unbind screen, as the next assertion checks.
        Intent detail = tapPersonalMessage("personalMessage", "{\"msgSubType\":\"deleteB2CDevice\",\"deviceId\":\"" + sn
                + "\",\"deviceName\":\"Gate\",\"companyId\":\"7\",\"companyName\":\"Co\",\"uuid\":\"1\",\"messageStatus\":\"00\"}");
        assertEquals(ApplyPermissionDetailActivity.class.getName(), detail.getComponent().getClassName());
        ApplyPermissionDetailActivity<?> screen = Robolectric.buildActivity(ApplyPermissionDetailActivity.class, detail).setup().get();
        // The serial shown is the deviceId taken from the body.
        assertEquals(sn, ((TextView) screen.findViewById(IdRes2.tv_sn)).getText().toString());
        screen.findViewById(IdRes2.ok_btn).performClick();
        await("unbound and closed", () -> cloud.getDevice(sn) == null && screen.isFinishing());
    }

    @Test
    public void aDepositNoticeListsTheDevicesHandedOverAndThoseThatFailed() throws Exception {
        // One device in successList and two in failedList; the assertions below expect one row per
        // entry in each list.
        Intent detail = tapPersonalMessage("personalMessage", "{\"msgType\":\"equipmentEntrusting\",\"title\":\"Deposit with Co\","
                + "\"endTime\":\"2027-01-01\",\"successList\":[{\"deviceSN\":\"" + sn + "\",\"deviceName\":\"Gate\"}],"
                + "\"failedList\":[{\"deviceSN\":\"SN2\",\"deviceName\":\"Shed\"},{\"deviceSN\":\"SN3\",\"deviceName\":\"Barn\"}]}");
        assertEquals(DepositMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        DepositMessageDetailActivity<?> screen = Robolectric.buildActivity(DepositMessageDetailActivity.class, detail).setup().get();
        assertEquals("Deposit with Co", ((TextView) screen.findViewById(IdRes2.msg_title)).getText().toString());
        assertEquals(1, ((ListView) screen.findViewById(IdRes2.device_list_success)).getAdapter().getCount());
        assertEquals(2, ((ListView) screen.findViewById(IdRes2.device_list_failed)).getAdapter().getCount());
        // With failed entries present, the failure tip is shown.
        assertEquals(View.VISIBLE, screen.findViewById(IdRes2.failed_tip).getVisibility());
    }

    @Test
    public void theFaultTabListsTheAccountsFaultNoticesTwentyAtATime() throws Exception {
        signInWithCamera(user, sn);
        // 25 fault messages for the camera, each 1 ms apart, so no two share a timestamp.
        for (int i = 0; i < 25; i++) cloud.addMessage(user, "break", sn, 0, "faultNotification", 1735732800000L + i, "Fault " + i, "Disk error");
        AppCompatActivity host = open();
        ((android.widget.RadioButton) host.findViewById(IdRes2.message_break_rb)).setChecked(true);
        // Lets the tab switch's transaction attach the fault page before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        com.mm.android.messagemodule.ui.activity.BreakMessageFragment2<?> faults = null;
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof com.mm.android.messagemodule.ui.activity.BreakMessageFragment2) faults = (com.mm.android.messagemodule.ui.activity.BreakMessageFragment2<?>) f;
        }
        ListView rows = faults.getView().findViewById(IdRes.list_view);
        // The first load stops at 20 of the 25 messages.
        await("the first page", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 20);
        // Calls the load-more hook directly instead of scrolling; it accepts null for its argument
        // here.
        faults.onLoadMore(null);
        // 20 plus the remaining 5 gives 25.
        await("the rest", () -> rows.getAdapter().getCount() == 25);
    }

    @Test
    public void aCompanysDepositRequestWithItsPeriodDepositsTheDeviceForThatPeriod() throws Exception {
        // The company is registered under the same name as companyEmail in the body; the deposit
        // below is keyed by that name.
        cloud.register("co@example.com", "pw", "co@example.com", "");
        // Unlike the next test, this body carries companyEmail and sharePeriod "30", and agreeing
        // deposits the camera directly.
        Intent detail = tapPersonalMessage("reverseShareDevice", "{\"applyId\":\"a1\",\"companyId\":\"7\",\"companyName\":\"Co\","
                + "\"companyEmail\":\"co@example.com\",\"sharePeriod\":\"30\",\"power\":\"live\",\"deviceId\":\"" + sn + "\","
                + "\"deviceList\":[{\"deviceCode\":\"" + sn + "\",\"deviceName\":\"Gate\"}],\"messageStatus\":\"00\"}");
        ApplyPermissionDetailActivity<?> request = Robolectric.buildActivity(ApplyPermissionDetailActivity.class, detail).setup().get();
        request.findViewById(IdRes2.ok_btn).performClick();
        // The deposit is found under the company's name, and its periodDays of 30 comes from the
        // body's sharePeriod string.
        await("deposited for 30 days", () -> cloud.getDevice(sn).deposits.containsKey("co@example.com")
                && cloud.getDevice(sn).deposits.get("co@example.com").periodDays == 30);
    }

    @Test
    public void aCompanysDepositRequestLetsTheUserChooseDevicesAndWantsOneChosen() throws Exception {
        // Without companyEmail or sharePeriod, agreeing opens a device chooser instead, as the
        // assertion on MultiDepositActivity shows.
        Intent detail = tapPersonalMessage("reverseShareDevice", "{\"applyId\":\"a1\",\"companyId\":\"7\",\"companyName\":\"Co\","
                + "\"power\":\"live\",\"deviceList\":[{\"deviceCode\":\"" + sn + "\",\"deviceName\":\"Gate\"}],\"messageStatus\":\"00\"}");
        // The local device table of the account the app reports as signed in, holding the camera
        // that signInWithCamera added.
        DeviceDao devices = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3));
        DeviceEntity camera = devices.getDeviceBySN(sn); // online, and able to be handed to a company
        // The flags are written back before the detail screen is built, so the screen and the
        // chooser read the updated record.
        camera.setIsOnline("true");
        camera.setAbility("DHPenetrate");
        devices.updateDevice(camera);
        ApplyPermissionDetailActivity<?> request = Robolectric.buildActivity(ApplyPermissionDetailActivity.class, detail).setup().get();
        // One row for the single entry in the body's deviceList.
        assertEquals(1, ((ListView) request.findViewById(IdRes2.device_list)).getAdapter().getCount());
        request.findViewById(IdRes2.ok_btn).performClick();
        // Read without await: agreeing starts the chooser straight away.
        Intent choice = shadowOf(request).getNextStartedActivity();
        assertEquals(MultiDepositActivity.class.getName(), choice.getComponent().getClassName());

        MultiDepositActivity<?> screen = Robolectric.buildActivity(MultiDepositActivity.class, choice).setup().get();
        RecyclerView rows = screen.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_listview);
        await("the camera offered", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        View card = screen.findViewById(com.mm.android.direct.EasyViewerPro.R.id.device_manager_device_card);
        // The confirm card stays disabled until a device is chosen.
        assertFalse("nothing chosen yet", card.isEnabled());
        // RecyclerView creates item views only during layout, so without this fixed 1080 by 1920
        // pass findViewHolderForAdapterPosition(0) would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Tapping the row's root selects the camera, which enables the card.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.root).performClick();
        assertTrue(card.isEnabled());
        card.performClick();
        Intent deposit = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceDepositActivity.class.getName(), deposit.getComponent().getClassName());
        // The companyId "7" from the body and the one chosen device are passed on to the deposit
        // screen.
        assertEquals("7", deposit.getStringExtra("companyId"));
        assertEquals(1, ((java.util.List<?>) deposit.getSerializableExtra("deviceList")).size());
    }
}
