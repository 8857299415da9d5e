/*
 * Drives accessory adding in AddDeviceActivity against the shared alarm hub HUB, whose parts,
 * areas and Wi-Fi state are read back through AppContext.getDeviceService(). The helper top idles
 * the main looper and returns the fragment in the add frame, waitFor polls top until the wanted
 * screen shows, and scanned opens the add page with the hub and its first area as extras, goes
 * from the scan page to manual entry and submits a code there. Each test signs in first and,
 * except where a refusal under another login type is checked, sets login type 101 before scanning.
 * atHubWifiPassword builds on scanned to reach the hub's Wi-Fi password step that three tests
 * share.
 */
package com.mm.android.deviceaddphone.p_detector;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.res.IdRes2;
import app.sdk.CloudAccountForTests;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcAreaDetailActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import sdk.AppContext;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import org.robolectric.shadows.ShadowDialog;

/** An accessory added to the alarm hub (stand-in 127.0.0.3) from the hub's area page: scan, pairing, kept by the hub. */
@RunWith(RobolectricTestRunner.class)
public class AddDetectorFlowTest {

    private static Fragment top(AddDeviceActivity<?> activity) {
        // Idling runs pending fragment transactions and posted callbacks, so each call sees the
        // screen as it stands now.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
    }

    private static Fragment waitFor(AddDeviceActivity<?> activity, Class<?> screen) throws Exception {
        try {
            // A timeout is caught so that the assertion below fails instead, with a message naming
            // the screen shown and the latest toast.
            app.sdk.ScreensForTests.await(() -> screen.isInstance(top(activity))); // about 20 s, for a loaded machine
        } catch (AssertionError timedOut) {
            // told below, with the screen shown
        }
        assertTrue(top(activity) + " / " + ShadowToast.getTextOfLatestToast(), screen.isInstance(top(activity)));
        return top(activity);
    }

    /** The add page as ArcAreaDetailActivity opens it for area 1 of the hub, on the SN page with the accessory's code scanned. */
    private static AddDeviceActivity<?> scanned(String code) throws Exception {
        DeviceEntity hub = AlarmBoxArcHomeActivity2Test.hub();
        // The hub entity's password is set to the AES-256 encryption of "admin123" under the
        // decode token DeviceManager holds for HUB.
        hub.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(DeviceManager.instance().getDeviceDecodeAes256Token(HUB), "admin123"));
        return scanned(hub, code);
    }

    private static AddDeviceActivity<?> scanned(DeviceEntity hub, String code) throws Exception {
        // The first area the hub reports is the one the accessory is filed under.
        AreaRoomBean area = AppContext.getDeviceService().getAreaRooms(HUB, "admin", "admin123", 15000).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class)
                .putExtra("aboutGateDevice", hub).putExtra("arcTargetArea", area).putExtra("addWay", 100);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        waitFor(activity, AddScanFragment.class).getView().findViewById(R.id.scan_manual).performClick();
        AddEditFragment<?> edit = (AddEditFragment<?>) waitFor(activity, AddEditFragment.class);
        // The code is passed to the edit page in place of a camera scan; the next press submits
        // it.
        edit.showMessage(code);
        edit.getView().findViewById(R.id.add_edit_next).performClick();
        return activity;
    }

    private static AlarmPartEntity onHub(String sn) throws Exception {
        List<AlarmPartEntity> parts = AppContext.getDeviceService().queryAlarmParts(HUB, "admin", "admin123", null, 15000);
        // Returns null when the hub holds no part with that SN, which the refusal test relies on.
        return parts.stream().filter(p -> sn.equals(p.getSn())).findFirst().orElse(null);
    }

    @Test
    public void scannedPirIsPairedKeptByTheHubAndListedInItsArea() throws Exception {
        CloudAccountForTests.signIn("hubowner@example.com", "Owner#123");
        // the area's page, from which the user adds it
        android.os.Bundle detail = new android.os.Bundle();
        detail.putSerializable("arcArea", AppContext.getDeviceService().getAreaRooms(HUB, "admin", "admin123", 15000).get(0));
        detail.putSerializable(com.mm.android.mobilecommon.utils.AppConstant.DEVICE, AlarmBoxArcHomeActivity2Test.hub());
        // The area page's sum label ends with the part count in brackets, e.g. "(3)" for three
        // parts.
        TextView sum = AlarmBoxArcHomeActivity2Test.start(ArcAreaDetailActivity.class, detail).findViewById(R.id.tv_alarm_part_sum);
        int listed = AppContext.getDeviceService().queryAlarmParts(HUB, "admin", "admin123", 0, 15000).size();
        // The page loads its count asynchronously, so the label is awaited before anything is
        // added.
        await(() -> sum.getText().toString().endsWith("(" + listed + ")"));
        AddDeviceActivity<?> activity = scanned("{SN:ARD1233W2B77,DT:ARD1233-W2,SC:k9Lm}");
        // an account of the old platform may not add accessories; one moved to the new platform (101) may
        assertEquals(activity.getString(R.string.cloud_add_device_not_support), ShadowToast.getTextOfLatestToast());
        AppContext.getUserProvider().setLoginType(101);
        // The same edit page is submitted again after switching to type 101, without scanning
        // anew.
        waitFor(activity, AddEditFragment.class).getView().findViewById(R.id.add_edit_next).performClick();
        Fragment guide = waitFor(activity, AddDetectorStep1GuideFragment.class);
        guide.getView().findViewById(R.id.add_detector_step1_next).performClick();
        Fragment unpair = waitFor(activity, AddDetectorStep3UnPairFragment.class);
        unpair.getView().findViewById(R.id.add_detector_step3_unpair_next).performClick();
        Fragment success = waitFor(activity, AddDetectorStep5PairSuccessFragment.class);
        String shown = ((TextView) success.getView().findViewById(R.id.tip_text)).getText().toString();
        assertTrue(shown, shown.contains("ARD1233-W2"));
        // The part is checked on the hub itself, not just on the success screen.
        AlarmPartEntity part = onHub("ARD1233W2B77");
        assertEquals("ARD1233-W2", part.getModel());
        success.getView().findViewById(R.id.tip_button).performClick();
        // The success page's button finishes the add activity and returns to the area page.
        assertTrue(activity.isFinishing());
        // back on the area's page, it is listed there
        await(() -> sum.getText().toString().endsWith("(" + (listed + 1) + ")"));

        // the hub's area lists it among its accessories
        List<AlarmPartEntity> inArea = AppContext.getDeviceService().queryAlarmParts(HUB, "admin", "admin123", 0, 15000);
        assertTrue(inArea.stream().anyMatch(p -> "ARD1233W2B77".equals(p.getSn())));
    }

    /** A hub PIR camera scanned on the add page of a hub that knows it, on to the hub's Wi-Fi password step for its first network. */
    private static AddDeviceActivity<?> atHubWifiPassword() throws Exception {
        CloudAccountForTests.signIn("gateowner@example.com", "Owner#123");
        // The hub is bound to the signed-in account and returned as an entity whose caps are set
        // next.
        DeviceEntity hub = CloudAccountForTests.bind(HUB, "Hub", 11, 0);
        // what the hub reports of itself: a newer function version that knows the PIR camera
        DeviceCaps caps = new DeviceCaps();
        caps.setFunctionVerison(3);
        // The supported sensor list must contain the scanned model for the hub to accept it.
        caps.setSupSensorType(new java.util.ArrayList<>(java.util.Arrays.asList("ARD1731-W2")));
        // Caps are stored on the entity as the JSON form of the DeviceCaps object.
        hub.setCaps(new com.google.gson.Gson().toJson(caps));
        // Writing the entity back to the account's device table is what lets the add flow read
        // these caps.
        DeviceDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3)).updateDevice(hub);
        AppContext.getUserProvider().setLoginType(101);

        AddDeviceActivity<?> activity = scanned(hub, "{SN:ARD1731W2C01,DT:ARD1731-W2,SC:k9Lm}");
        waitFor(activity, AddDetectorStep1GuideFragment.class).getView().findViewById(R.id.add_detector_step1_next).performClick();
        // A dialog appears after the guide's next press; its confirm button leads on to the hub's
        // Wi-Fi list.
        AlarmBoxArcHomeActivity2Test.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv).performClick();

        Fragment list = waitFor(activity, GateWayWifiListFragment.class);
        RecyclerView rows = list.getView().findViewById(R.id.recycler_gateway_wifi_list);
        // The list fills asynchronously; two rows are awaited before tapping.
        AlarmBoxArcHomeActivity2Test.await(() -> rows.getAdapter().getItemCount() == 2);
        rows.measure(0, 0);
        // Measuring and laying out the rows creates the child views that getChildAt reads.
        rows.layout(0, 0, 1080, 2000);
        // Tapping the first network opens the password step for it.
        rows.getChildAt(0).findViewById(R.id.rl_root).performClick();
        waitFor(activity, GateWayWifiPwdFragment.class);
        return activity;
    }

    @Test
    public void pirCameraAsksForTheHubsWifiAndTheHubJoinsThePickedNetwork() throws Exception {
        AddDeviceActivity<?> activity = atHubWifiPassword();
        Fragment pwd = top(activity);
        pwd.getView().findViewById(R.id.tv_next).performClick();
        // An empty password is refused with a toast before any join is tried.
        assertEquals(activity.getString(R.string.cloud_disk_password_null), ShadowToast.getTextOfLatestToast());
        ((EditText) pwd.getView().findViewById(R.id.wifi_pwd_et)).setText("home-pass-1");
        pwd.getView().findViewById(R.id.tv_next).performClick();
        // the connect page shows while the hub joins (it may already be gone when the looper runs), then hands back to
        // the detector's first step
        waitFor(activity, AddDetectorStep1GuideFragment.class);
        CurWifiInfo joined = AppContext.getDeviceService().getCurWifiInfo(HUB, 15000);
        assertEquals("HomeWiFi", joined.getSSID());
        assertTrue(joined.isLinkEnable());
    }

    @Test
    public void hubJoiningAfterTheUserLeftTheConnectPageLeavesThePasswordStep() throws Exception {
        AddDeviceActivity<?> activity = atHubWifiPassword();
        Fragment pwd = top(activity);
        ((EditText) pwd.getView().findViewById(R.id.wifi_pwd_et)).setText("home-pass-1");
        pwd.getView().findViewById(R.id.tv_next).performClick();
        waitFor(activity, GateWayWifiConnectFragment.class);
        // Leaving the connect page returns to the password step while the hub is still joining.
        activity.onBackPressed();
        app.sdk.ScreensForTests.await(() -> {
            // Calling top inside the wait keeps the main looper running, so posted work goes on
            // while the hub's Wi-Fi is polled; a failing query counts as not joined yet.
            top(activity);
            try {
                return "HomeWiFi".equals(AppContext.getDeviceService().getCurWifiInfo(HUB, 15000).getSSID());
            } catch (Exception e) {
                return false;
            }
        });
        // About two seconds of idling let any late callback from the connect page run; the
        // password step must still be on top afterwards.
        for (int i = 0; i < 100; i++) { // the page's poll finds the hub on the network
            Thread.sleep(20);
            top(activity);
        }
        assertTrue(top(activity) instanceof GateWayWifiPwdFragment);
    }

    @Test
    public void hubThatNeverJoinsShowsTheFailurePanelWhenTheCountdownEnds() throws Exception {
        AddDeviceActivity<?> activity = atHubWifiPassword();
        Fragment pwd = top(activity);
        ((EditText) pwd.getView().findViewById(R.id.wifi_pwd_et)).setText("home-pass-1");
        // the hub has left the account meanwhile: the join never reaches it
        DeviceDao dao = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3));
        // Removing the hub from the account's device table means the join request has no device to
        // reach.
        dao.deleteById(dao.getDeviceBySN(HUB).getId());
        pwd.getView().findViewById(R.id.tv_next).performClick();
        Fragment connect = waitFor(activity, GateWayWifiConnectFragment.class);
        // Advancing the main looper's clock by 61 seconds lets the connect page's countdown run
        // out without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertEquals(android.view.View.VISIBLE, connect.getView().findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void accessoryOfANewerHubIsAddedFromTheAreaPageUnderItsOwnSerial() throws Exception {
        CloudAccountForTests.signIn("gateowner@example.com", "Owner#123"); // the hub's owner in this class
        // the hub as bound reports a newer function version: an accessory other than the PIR camera is named and filed from the area page
        DeviceEntity hub = CloudAccountForTests.bind(HUB, "Hub", 11, 0);
        AppContext.getUserProvider().setLoginType(101);

        AddDeviceActivity<?> activity = scanned(hub, "{SN:ARD1233W2E01,DT:ARD1233-W2,SC:k9Lm}");
        waitFor(activity, AddDetectorStep1GuideFragment.class).getView().findViewById(R.id.add_detector_step1_next).performClick();
        Fragment area = waitFor(activity, AddDetectorNewStep1SelectAreaFragment.class);
        ((EditText) area.getView().findViewById(R.id.set_dev_name)).setText("Hall PIR");
        area.getView().findViewById(R.id.add_detector_new_step1_next).performClick();
        waitFor(activity, AddDetectorStep3UnPairFragment.class);
        // The name typed on the area-select page is the one the hub stores for the part with this
        // serial.
        assertEquals("Hall PIR", onHub("ARD1233W2E01").getName());
    }

    @Test
    public void detectorTypedWithoutAHubLeadsBackToScanningTheHub() throws Exception {
        CloudAccountForTests.signIn("nohub@example.com", "Owner#123");
        AppContext.getUserProvider().setLoginType(101);
        // No aboutGateDevice extra is given, so the add has no hub to pair the detector with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        waitFor(activity, AddScanFragment.class).getView().findViewById(R.id.scan_manual).performClick();
        AddEditFragment<?> edit = (AddEditFragment<?>) waitFor(activity, AddEditFragment.class);
        edit.showMessage("{SN:ARD1233W2C31,DT:ARD1233-W2,SC:k9Lm}");
        edit.getView().findViewById(R.id.add_edit_next).performClick();
        Fragment guide = waitFor(activity, AddDetectorStep1GuideFragment.class);
        // The guide shows its no-hub view in this case, and its add-hub button leads back to the
        // scan page.
        assertEquals(android.view.View.VISIBLE, guide.getView().findViewById(R.id.no_gate_view).getVisibility());
        guide.getView().findViewById(R.id.add_detector_step1_add_gate).performClick();
        waitFor(activity, AddScanFragment.class);
    }

    @Test
    public void wallSwitchScannedOnTheListedHubIsPairedWithItsReadings() throws Exception {
        CloudAccountForTests.signIn("switchowner@example.com", "Owner#123");
        // the hub with what it reports to the cloud of itself: the accessory models it supports
        DeviceEntity hub = AlarmBoxArcHomeActivity2Test.hub();
        // The entity carries the caps string the hub's cloud link reports for HUB, which names the
        // accessory models it supports.
        hub.setCaps(com.company.NetSDK.CloudLink.caps(HUB));
        AppContext.getUserProvider().setLoginType(101);
        AddDeviceActivity<?> activity = scanned(hub, "{SN:ARM7012W2K01,DT:ARM7012-W2,SC:k9Lm}");
        waitFor(activity, AddDetectorStep1GuideFragment.class).getView().findViewById(R.id.add_detector_step1_next).performClick();
        // The area-select page is passed without a name, so the flow is checked with the page's
        // own defaults.
        waitFor(activity, AddDetectorNewStep1SelectAreaFragment.class).getView().findViewById(R.id.add_detector_new_step1_next).performClick();
        waitFor(activity, AddDetectorStep3UnPairFragment.class).getView().findViewById(R.id.add_detector_step3_unpair_next).performClick();
        waitFor(activity, AddDetectorStep5PairSuccessFragment.class);
        com.mm.android.mobilecommon.entity.arc.ArcPartInfo part =
                AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "ARM7012W2K01", 15000);
        assertEquals("WallSwitch", part.getType());
        assertEquals("230", part.getInputVoltage());
    }

    @Test
    public void accessoryOfAModelTheHubDoesNotKnowIsRefused() throws Exception {
        CloudAccountForTests.signIn("hubowner3@example.com", "Owner#123");
        AppContext.getUserProvider().setLoginType(101);
        AddDeviceActivity<?> activity = scanned("{SN:ARD912W2D0001,DT:ARD912-W2,SC:k9Lm}");
        // The hub's caps don't include this model, so the scan is refused with this toast, the
        // edit page stays, and onHub finds no part with that SN.
        assertEquals(activity.getString(R.string.device_add_part_type_error), ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof AddEditFragment);
        assertEquals(null, onHub("ARD912W2D0001"));
    }
}
