/*
 * Records a custom quick reply for a door station and follows it to the door. The flow runs from
 * the quick-response page to the recorder page, through a silent microphone fed by
 * ShadowAudioRecord, the upload and the naming page, and back to the reply list. Helpers read the
 * door's ringtone configuration with a raw JSON call (replies, ringNamed), send touch events, open
 * the quick-response page from the hub, and find fragments on the recorder page. The @After method
 * removes the audio source so later tests do not read from it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static app.sdk.ScreensForTests.await;
import static app.sdk.ScreensForTests.nextStarted;
import static app.sdk.ScreensForTests.settingsHub;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.sdk.CloudAccountForTests;
import com.cloud.server.UploadServer;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingRecordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingRecordFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingRenameFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.quickresponse.DoorQuickResponseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import res.IdRes2;
import res.StringRes;
import sdk.AppContext;

/** Recording a custom ring: the door station's own reply, recorded, uploaded, named and added to the door. */
@RunWith(RobolectricTestRunner.class)
public class RingAndCapturePagesTest {

    @After
    public void quiet() {
        // Without this, the source set in the test would stay in place for later tests.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Logs in fresh on each call. The 16384-byte reply buffer is mostly zero bytes after the JSON,
     * and trim removes them because it drops every character up to U+0020, including NUL.
     */
    private static JsonObject replies() {
        long login = INetSDK.LoginEx2("STANDINNVR0001", 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        byte[] reply = new byte[16384];
        INetSDK.TransmitInfoForWeb(login, "{method:'ringtone.getConfig',id:2,params:{}}".getBytes(StandardCharsets.UTF_8), reply, 1000);
        return JsonParser.parseString(new String(reply, StandardCharsets.UTF_8).trim()).getAsJsonObject();
    }

    private static JsonObject ringNamed(String name) {
        JsonObject all = replies();
        // Accepts the list either under params.reply or directly under reply.
        all = all.has("params") ? all.getAsJsonObject("params") : all;
        // Throws if reply or list is missing, so a malformed answer fails the test instead of
        // reading as no ring.
        JsonArray list = all.getAsJsonObject("reply").getAsJsonArray("list");
        for (int i = 0; i < list.size(); i++) {
            // Compares names exactly and returns the first match, or null when no entry has that
            // name.
            if (name.equals(list.get(i).getAsJsonObject().get("name").getAsString())) {
                return list.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // Sends one event at (10, 10) with down time and event time both now. Idling then runs
        // whatever the view posted while handling it.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The quick-response page of the door, opened from its settings hub's row. */
    private static DoorQuickResponseActivity quickResponse(Device door) throws Exception {
        DeviceFunctionCombineActivity hub = settingsHub(door);
        hub.findViewById(IdRes2.device_function_quick_response).performClick();
        return Robolectric.buildActivity(DoorQuickResponseActivity.class, nextStarted(hub)).setup().get();
    }

    @Test
    public void recordedReplyIsUploadedNamedAndAddedToTheDoorButNotUnderAnEmptyOrTakenName() throws Exception {
        CloudAccountForTests.signIn("door@example.com", "Door12345");
        // Binds the door as type 15 with one channel, then takes the Device from the account's
        // listing rather than from the bind result.
        CloudAccountForTests.bind("STANDINNVR0001", "Front door", 15, 1);
        Device door = CloudAccountForTests.listed("STANDINNVR0001").toDevice();
        long login = INetSDK.LoginEx2("STANDINNVR0001", 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        // Writes two replies, one default and one custom named LeaveIt, which the page's custom
        // list shows as one row and which makes LeaveIt a name already taken.
        INetSDK.TransmitInfoForWeb(login, ("{method:'ringtone.setConfig',id:1,params:{reply:{ringIndex:0,list:["
                + "{name:'Please wait',index:0,ringMode:'default'},{name:'LeaveIt',index:1,ringMode:'custom'}]}}}")
                .getBytes(StandardCharsets.UTF_8), new byte[4096], 1000);

        // The page's add icon opens the recorder for the door's replies.
        DoorQuickResponseActivity page = quickResponse(door);
        RecyclerView customs = page.findViewById(IdRes2.srv);
        await(() -> customs.getAdapter().getItemCount() == 1);
        // The title's add icon is reached through CommonTitle's private mIconRight field, made
        // accessible by reflection.
        java.lang.reflect.Field add = CommonTitle.class.getDeclaredField("mIconRight");
        add.setAccessible(true);
        ((View) add.get(page.findViewById(IdRes2.title))).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(CustomRingRecordActivity.class.getName(), open.getComponent().getClassName());
        CustomRingRecordActivity recorder = Robolectric.buildActivity(CustomRingRecordActivity.class, open).setup().get();
        assertEquals(recorder.getString(StringRes.device_detail_custom_response),
                ((TextView) recorder.findViewById(IdRes2.title_center)).getText().toString());

        // Nothing recorded yet: upload does nothing.
        View upload = recorder.findViewById(IdRes2.upload_btn);
        // With nothing recorded, the click must leave upload disabled.
        upload.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(upload.isEnabled());

        // Held record button: the microphone (a silent one here) is read until release.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Counted with an AtomicInteger because the reads happen on the capture thread while the
        // test thread polls the count.
        java.util.concurrent.atomic.AtomicInteger reads = new java.util.concurrent.atomic.AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20); // as fast as a microphone gives 8 kHz audio
                } catch (InterruptedException e) {
                    // An interrupted read reports 0 bytes and is not counted.
                    return 0;
                }
                reads.incrementAndGet();
                // Claims every requested byte was read; the data is whatever the buffer already
                // held, hence a silent microphone.
                return size;
            }
        });
        View record = recorder.findViewById(IdRes2.record_btn);
        touch(record, MotionEvent.ACTION_DOWN);
        // held until the capture thread has read a chunk (the release's stop waits for it to be handed over)
        app.sdk.ScreensForTests.waitUntil(() -> reads.get() >= 1);
        touch(record, MotionEvent.ACTION_UP);
        // Releasing the button after a chunk was read enables upload.
        assertTrue(upload.isEnabled());
        // The bytes the recorder fragment kept, compared later with the file the upload server
        // stored.
        byte[] take = ((CustomRingRecordFragment<?>) page(recorder, CustomRingRecordFragment.class)).getRecordedBytes();
        assertTrue(take.length > 0);

        // Upload -> the naming page.
        upload.performClick();
        // The naming fragment is added after upload, and its view exists only once it is created,
        // so the wait checks both.
        await(() -> page(recorder, CustomRingRenameFragment.class) != null && page(recorder, CustomRingRenameFragment.class).getView() != null);
        View named = page(recorder, CustomRingRenameFragment.class).getView();
        EditText name = named.findViewById(IdRes2.ring_name_edt);
        View save = named.findViewById(IdRes2.title_right_text);
        // An empty name is refused with the name-is-null toast.
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(recorder.getString(StringRes.device_manager_device_ring_name_is_null), ShadowToast.getTextOfLatestToast());
        // LeaveIt already exists on the door, so this save is refused with the already-exists
        // toast.
        name.setText("LeaveIt");
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(recorder.getString(StringRes.name_already_exist_input_again), ShadowToast.getTextOfLatestToast());
        // Neither refusal wrote anything to the door.
        assertNull(ringNamed("Backsoon"));

        // Only letters, digits, -, _ and @ are taken.
        name.setText("Back soon!");
        // The field keeps only letters, digits, -, _ and @, so "Back soon!" loses its space and
        // "!" and becomes "Backsoon".
        assertEquals("Backsoon", name.getText().toString());
        save.performClick();
        // A save that goes through finishes the recorder page with RESULT_OK.
        await(recorder::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        JsonObject kept = ringNamed("Backsoon");
        assertEquals("custom", kept.get("ringMode").getAsString());
        // The door's entry points at the uploaded file, whose bytes equal the recorded take.
        assertArrayEquals(take, UploadServer.instance().file(kept.get("url").getAsString()));

        // Reopened, the page lists it among the custom replies.
        RecyclerView again = quickResponse(door).findViewById(IdRes2.srv);
        // A new quick-response page lists two custom replies: LeaveIt and the new one.
        await(() -> again.getAdapter().getItemCount() == 2);
    }

    /**
     * Returns the first fragment of the recorder page that is an instance of type, or null when
     * none is attached.
     */
    private static Fragment page(CustomRingRecordActivity recorder, Class<?> type) {
        for (Fragment f : recorder.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }
}
