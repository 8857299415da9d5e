/*
 * Follows a deposit from start to end. It binds a camera and an alarm hub, picks them in the multi
 * deposit screen and scans a company's code, then saves a 90-day period. It then checks the
 * cloud's record, the alarm hub's home, which shows and cancels the deposit, and the settings
 * hub's deposit list, which lists and cancels one. CloudServer is read after each step to confirm
 * that the shares and deposits changed there too. The two search helpers find views by text or by
 * type inside dialogs and popups whose ids the test does not use.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.MultiDepositActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.MD5Helper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import sdk.AppContext;

/** Depositing devices with a company scanned by its code (MultiDepositActivity, CaptureActivity, CompanySharePresenter) and the hub's list of the device's deposits (ShareDevicePresenter). */
@RunWith(RobolectricTestRunner.class)
public class DeviceDepositTest {

    /**
     * Delegates to the shared polling helper so the test's calls stay short.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        app.sdk.ScreensForTests.await(done);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null when none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first NumberPicker under v, returning null when none is found.
     */
    private static NumberPicker wheel(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker found = wheel(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void devicesDepositedWithACompanyAreKeptByTheCloudAndListedFromTheHub() throws Exception {
        // Registers the company account "guards", whose e-mail is what its code holds. The
        // password is sent as a lowercase MD5 hex digest.
        CloudServer.instance().register("guards", MD5Helper.encodeToLowerCase("Company1"), "company@example.com", "");
        CloudAccountForTests.signIn("keeper@example.com", "Keeper12");
        CloudAccountForTests.deviceReports("CLOUDSN1001", "DHPenetrate");
        Device camera = CloudAccountForTests.bind("CLOUDSN1001", "Lobby", 0, 1).toDevice();
        // the alarm hub reports its kind (the cloud's hub type) as it is bound
        DeviceEntity hubEntity = CloudAccountForTests.bind("STANDINARC0003", "Hub", 0, 0);
        assertEquals(11, hubEntity.getDeviceType());

        // Me's multi deposit, handed the devices: all chosen, the device card opens the scanner
        ArrayList<Device> devices = new ArrayList<>();
        devices.add(camera);
        devices.add(hubEntity.toDevice());
        MultiDepositActivity<?> choose = Robolectric.buildActivity(MultiDepositActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultiDepositActivity.class).putExtra("devices", devices)).setup().get();
        RecyclerView rows = choose.findViewById(R.id.device_listview);
        // The list fills asynchronously, so the test waits until both handed-in devices are rows.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        choose.findViewById(R.id.title_rightex_image).performClick();
        // The scanner opens the camera on start, so the permission and a camera entry must exist
        // before it is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo()); // the phone's back camera
        choose.findViewById(R.id.device_manager_device_card).performClick();
        // The scanner is started for a result, so its finishing intent is delivered back to the
        // chooser by hand.
        Intent scan = shadowOf(choose).getNextStartedActivityForResult().intent;
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // a code that names no company is refused and the scan goes on; the company's code holds its account's e-mail
        scanner.handleDecodeResult("nobody@example.com", null, 0, 0);
        await(() -> scanner.getString(R.string.decode_qr_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scanner.isFinishing());
        scanner.handleDecodeResult("company@example.com", null, 0, 0);
        await(scanner::isFinishing);
        // Handing the scan result back makes the chooser start the deposit page for the named
        // company.
        shadowOf(choose).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        DeviceDepositActivity<?> page = Robolectric.buildActivity(DeviceDepositActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        assertEquals("guards", ((TextView) page.findViewById(R.id.deposit_company_name_tv)).getText().toString());

        // no period chosen: refused
        com.mm.android.mobilecommon.widget.CommonTitle title = page.findViewById(R.id.common_title);
        // CommonTitle keeps its right text in a private field, so the save tap goes through
        // reflection.
        java.lang.reflect.Field right = com.mm.android.mobilecommon.widget.CommonTitle.class.getDeclaredField("mTextRight");
        right.setAccessible(true);
        ((View) right.get(title)).performClick();
        assertEquals(page.getString(R.string.share_to_company_end_time_no), ShadowToast.getTextOfLatestToast());
        // The refused save left the camera unshared.
        assertTrue(CloudServer.instance().getDevice("CLOUDSN1001").sharedWith.isEmpty());

        // 90 days from the period wheel, then save
        page.findViewById(R.id.deposit_period_layout).performClick();
        // The period picker is a DialogFragment whose transaction is posted, so the looper must
        // run before findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog");
        // Position 1 of the wheel is the one the next assertion shows as 90 days.
        wheel(picker.requireView()).setValue(1);
        withText(picker.requireView(), page.getString(R.string.common_confirm)).performClick();
        assertEquals("90" + page.getString(R.string.deposit_day),
                ((TextView) page.findViewById(R.id.deposit_period_time_tv)).getText().toString());
        ((View) right.get(title)).performClick();
        // The save completes asynchronously, and the page finishes only after the cloud has
        // accepted it.
        await(page::isFinishing);
        assertTrue(CloudServer.instance().getDevice("CLOUDSN1001").sharedWith.contains("guards"));

        // the alarm hub's home (HomeFragment.onArcClick) tells the time left of its deposit
        Bundle arc = new Bundle();
        arc.putBoolean("from_home_page", false);
        arc.putSerializable(AppConstant.DEVICE, hubEntity);
        AlarmBoxArcHomeActivity2<?> hubHome = Robolectric.buildActivity(AlarmBoxArcHomeActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmBoxArcHomeActivity2.class).putExtra(AppConstant.BUNDLE_KEY, arc)).setup().get();
        TextView left = hubHome.findViewById(R.id.auth_left_time);
        // The time left is shown once loaded and ends with the 90 days chosen above.
        await(() -> left.isShown() && left.getText().toString().endsWith(" 90"));
        // cancelling it there ends the deposit on the cloud too, the company's share with it
        hubHome.findViewById(R.id.auth_cancel).performClick();
        await(() -> !left.isShown());
        assertTrue(CloudServer.instance().getDevice("STANDINARC0003").deposits.isEmpty());
        // Cancelling the deposit also drops the company's share of the hub.
        assertTrue(CloudServer.instance().getDevice("STANDINARC0003").sharedWith.isEmpty());

        // the hub's deposit row lists the device's deposits from the cloud
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", camera).putExtra("deposit", camera.getDeposit());
        DeviceFunctionCombineActivity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, hubIntent).setup().get();
        hub.findViewById(R.id.device_function_deposit).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(DeviceDepositListActivity.class.getName(), open.getComponent().getClassName());
        DeviceDepositListActivity<?> list = Robolectric.buildActivity(DeviceDepositListActivity.class, open).setup().get();
        ListView deposits = list.findViewById(R.id.deposit_list);
        // Only the camera's deposit remains, so the list holds one entry for "guards".
        await(() -> deposits.getAdapter().getCount() == 1);
        assertEquals("guards", ((ShareFriendInfo) deposits.getAdapter().getItem(0)).getAccount());

        // the deposit's more key, then cancel deposit and confirm: gone from the cloud and the list
        shadowOf(Looper.getMainLooper()).idle();
        deposits.getChildAt(0).findViewById(R.id.share_more).performClick();
        // The more key opens a popup window, and its cancel item is then found by its text.
        withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                list.getString(R.string.deposit_cancel)).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.common_confirm)).performClick();
        await(() -> list.findViewById(R.id.deposit_list_empty).isShown());
        assertEquals(0, deposits.getAdapter().getCount());
        // After confirming, the list shows its empty view and the cloud holds no deposit for the
        // camera.
        assertTrue(CloudServer.instance().getDevice("CLOUDSN1001").deposits.isEmpty());
    }
}
