/*
 * Tests the device card export in GenerateDevicecardActivity with two devices passed in, one of
 * them marked as coming from the cloud. exportAll lays the screen out at a fixed size, checks that
 * every device has a row, selects all and taps export, leaving the lock question open for the test
 * to answer. Declining leads to QRCodeActivity with an unlocked code whose decoded JSON holds only
 * the local device; confirming leads to DeviceManagerDeviceCardPwdActivity, which starts the QR
 * page only for an accepted password.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import static app.sdk.ScreensForTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.sdk.ScreensForTests;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.QRCodeActivity;
import android.widget.EditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerDeviceCardPwdActivity;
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

/** The device card: select all, export without a card password, and the QR text carries the local devices only. */
@RunWith(RobolectricTestRunner.class)
public class GenerateDevicecardActivityTest {

    /**
     * The id is set directly because these devices are passed through the intent and never stored.
     */
    private static Device device(int id, String name, String ip) {
        Device d = new Device();
        d.setId(id);
        d.setDeviceName(name);
        d.setIp(ip);
        d.setPort("37777");
        d.setUserName("admin");
        d.setPassWord("admin123");
        return d;
    }

    /** Selects all and taps the export; the question whether to lock the card is open. */
    private static GenerateDevicecardActivity exportAll() {
        ArrayList<Device> devices = new ArrayList<>();
        // The cloud camera keeps its serial in the ip field and is flagged setFromCloud; the card
        // must leave it out.
        Device cloud = device(1000001, "Cloud cam", "CLOUDSN0001");
        cloud.setFromCloud(true);
        devices.add(cloud);
        devices.add(device(1, "Recorder", "127.0.0.1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenerateDevicecardActivity.class)
                .putExtra("devices", devices);
        GenerateDevicecardActivity activity = Robolectric.buildActivity(GenerateDevicecardActivity.class, intent).setup().get();

        // laid out as the screen is, the list has room and shows the devices; the export key shows its word
        View root = activity.getWindow().getDecorView();
        // An exact 1080x1920 measure and layout give the RecyclerView a size, so it creates its
        // rows and the height and child checks below have something to read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = activity.findViewById(R.id.device_listview);
        assertTrue(list.getHeight() > 0);
        assertTrue(list.getChildCount() > 0);
        // Children equal to the item count means every device has a row on screen.
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        assertEquals(activity.getString(R.string.dev_device_card_title),
                ((TextView) activity.findViewById(R.id.device_manager_device_card)).getText().toString());

        // After select all the title count reads (1), although two devices were passed in.
        activity.findViewById(R.id.title_rightex_image).performClick();
        assertEquals(activity.getString(R.string.dev_device_card_title) + " (1)",
                ((TextView) activity.findViewById(R.id.title_center)).getText().toString());
        // The export key opens the lock question dialog, which the caller answers.
        activity.findViewById(R.id.device_manager_device_card).performClick();
        return activity;
    }

    @Test
    public void selectAllExportsTheLocalDevicesAsACardCode() throws Exception {
        GenerateDevicecardActivity activity = exportAll();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel exports the card without a card password.
        withText(dialog.getWindow().getDecorView(), activity.getString(R.string.common_cancel)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent qr = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.QRCodeActivity", qr.getComponent().getClassName());
        // The code is the text "DEVCARD1:N:" (11 characters) followed by Base64 without line
        // wrapping, which substring(11) strips before decoding as UTF-8 JSON.
        String code = qr.getStringExtra("encodeResult");
        assertTrue(code.startsWith("DEVCARD1:N:"));
        JsonArray card = JsonParser.parseString(new String(Base64.decode(code.substring(11), Base64.NO_WRAP),
                StandardCharsets.UTF_8)).getAsJsonArray();
        assertEquals(1, card.size());
        assertEquals("127.0.0.1", card.get(0).getAsJsonObject().get("ip").getAsString());

        // the card's QR is saved to the phone's gallery
        Activity qrPage = Robolectric.buildActivity(QRCodeActivity.class, qr).setup().get();
        // the QR image is drawn on a worker thread
        ScreensForTests.await(() -> ((android.widget.ImageView) qrPage.findViewById(R.id.qrcode_image)).getDrawable() != null);
        // Saving the drawn QR image reports success with the gallery toast.
        qrPage.findViewById(R.id.save_btn).performClick();
        assertEquals(qrPage.getString(R.string.save_to_system_gallery), ShadowToast.getTextOfLatestToast());
    }

    /** Confirming the lock opens the card password page: a password against the rule is refused, a good one locks the code. */
    @Test
    public void aLockedCardAsksForItsPasswordFirst() {
        GenerateDevicecardActivity activity = exportAll();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirm chooses to lock the card, which opens the password page instead of the QR page.
        withText(dialog.getWindow().getDecorView(), activity.getString(R.string.common_confirm)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DeviceManagerDeviceCardPwdActivity page = Robolectric.buildActivity(DeviceManagerDeviceCardPwdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        EditText password = page.findViewById(R.id.password_old_text);
        password.setText("short");
        page.findViewById(R.id.title_right_text).performClick();
        // A password against the rule starts nothing, so no QR page appears.
        assertNull(shadowOf(page).getNextStartedActivity());
        password.setText("card2024");
        page.findViewById(R.id.title_right_text).performClick();
        // An accepted password starts the QR page with a locked code, marked by the "DEVCARD1:P:"
        // prefix.
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("encodeResult").startsWith("DEVCARD1:P:"));
    }
}
