package com.mm.android.deviceaddphone.p_scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.data.DeviceAddManager;
import app.sdk.CloudAccountForTests;
import app.sdk.ScreensForTests;
import com.cloud.server.CloudServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.direct.EasyViewerPro.R;
import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import sdk.AppContext;

/** Add way 100: a QR picture picked from the gallery, and where each kind of scanned code leads. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {

    /** The gallery: the picked picture's row gives its file path (MediaStore's _data column). */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static AddDeviceActivity<?> scanPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        AddEditFragmentTest.waitFor(activity, AddScanFragment.class);
        return activity;
    }

    /** A PNG of the code as a photo of the label would hold it, written with the host's image writer. */
    private static File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
        BufferedImage image = new BufferedImage(360, 360, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 360; y++) {
            for (int x = 0; x < 360; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_label.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The scan page's album button, and the picture of the code the user picks in the gallery: the SN page. */
    private static Fragment pickFromGallery(AddDeviceActivity<?> activity, String code) throws Exception {
        Gallery.path = qrPicture(code).getAbsolutePath();
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        activity.getSupportFragmentManager().findFragmentById(app.res.IdRes2.adddevice_framelayout)
                .getView().findViewById(R.id.scan_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "31");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return AddEditFragmentTest.waitFor(activity, AddEditFragment.class);
    }

    /** Signed in, the gallery picture of the stand-in camera's label opens the SN page with its code and binds the camera to the account, with what it reports. */
    @Test
    public void galleryQrOfAnOnlineCameraAddsItToTheAccount() throws Exception {
        CloudAccountForTests.signIn("gallery@example.com", "Passw0rd!");
        AddDeviceActivity<?> activity = scanPage();
        Fragment edit = pickFromGallery(activity, "{SN:STANDINSOL0004,DT:IPC-SOLAR,SC:Rt7qWx}");
        // the SN page shows the picture's code
        assertEquals("STANDINSOL0004", ((EditText) edit.getView().findViewById(R.id.add_edit_sn)).getText().toString());
        assertEquals("Rt7qWx", ((EditText) edit.getView().findViewById(R.id.add_edit_sc)).getText().toString());
        assertEquals("IPC-SOLAR", DeviceAddManager.getSession().getDeviceType());
        edit.getView().findViewById(R.id.add_edit_next).performClick();
        Fragment detail = AddEditFragmentTest.waitFor(activity, DeviceDetailFragment.class);
        ((EditText) detail.getView().findViewById(app.res.IdRes2.device_edit_name)).setText("Garden cam");
        ((EditText) detail.getView().findViewById(app.res.IdRes2.device_edit_password)).setText("admin123");
        detail.getView().findViewById(app.res.IdRes2.title_right_text).performClick();
        ScreensForTests.await(activity::isFinishing);

        CloudServer.Device bound = CloudServer.instance().getDevice("STANDINSOL0004");
        assertEquals("gallery@example.com", bound.owner);
        assertTrue(bound.hasAbility("Reboot") && bound.hasAbility("Dormant"));
        DeviceEntity kept = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3))
                .getDeviceBySN("STANDINSOL0004");
        assertEquals(bound.ability, kept.getAbility());
    }

    /** The scanned text as the decoder hands it over, then Next on the SN page: the screen that follows. */
    private static Fragment afterScan(String text, Class<?> next) {
        AddDeviceActivity<?> activity = scanPage();
        ((AddScanFragment<?>) AddEditFragmentTest.waitFor(activity, AddScanFragment.class)).showMessage(text);
        AddEditFragmentTest.waitFor(activity, AddEditFragment.class).getView().findViewById(R.id.add_edit_next).performClick();
        return AddEditFragmentTest.waitFor(activity, next);
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void scannedTypeDecidesTheFlowOfADeviceNotOnline() {
        // an indoor monitor (VTH) and an access controller (ASC, "type,SN" layout) are added by cable
        afterScan("{SN:9H0VTH2421OFF,DT:VTH2421FW-P}", WiredStep1PowerTipFragment.class);
        afterScan("ASC1202C-D,8J0ASC1202OFF", WiredStep1PowerTipFragment.class);
        assertEquals("8J0ASC1202OFF", DeviceAddManager.getSession().getDeviceSn());
        // a camera ("SN:type" layout) that no one answers for: the offline tip with the config modes
        afterScan("7K0IPC0000OFF:IPC-HFW2431S", OfflineTipFragment.class);
        assertEquals("IPC-HFW2431S", DeviceAddManager.getSession().getDeviceType());

        // text that is no device code is shown as it is and the scan page stays
        AddDeviceActivity<?> activity = scanPage();
        AddScanFragment<?> scan = (AddScanFragment<?>) AddEditFragmentTest.waitFor(activity, AddScanFragment.class);
        scan.showMessage("https://shop.example/item/42");
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("https://shop.example/item/42"));
        assertTrue(AddEditFragmentTest.waitFor(activity, AddScanFragment.class) instanceof AddScanFragment);
        // so are four comma parts whose second is no number (an address)
        ((AddScanFragment<?>) AddEditFragmentTest.waitFor(scanPage(), AddScanFragment.class)).showMessage("Main St 1, Springfield, IL, USA");
        shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("Main St 1, Springfield, IL, USA"));
    }
}
