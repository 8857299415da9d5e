/*
 * Exercises the bell settings pages reached from DeviceFunctionCombineActivity for a door device,
 * a door station and a chime, under Robolectric. Each test binds or signs in through
 * CloudAccountForTests and seeds the device with JSON requests sent by rpc() or through the
 * add-chime page. It then uses openFromHub to tap a hub row and build whatever activity the hub
 * started. Saved values are checked twice: by reading the device back over rpc() and by opening
 * the page again and waiting for its views to show them. bound() reuses one cloud record of
 * STANDINNVR0001 across tests and rewrites its type and platform on each call.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.deviceaddphone.p_aboutDS.AddAboutBellActivity;
import com.mm.android.deviceaddphone.p_aboutDS.AddAboutBellActivityTest;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell.AboutDBConfig1x7Activity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import res.IdRes2;
import sdk.AppContext;

/** Bell pages of door devices bound to the account (platform 2; the recorder STANDINNVR0001 answers for them). */
@RunWith(RobolectricTestRunner.class)
public class DoorBellPagesTest {

    /** The account's door device, bound once per run (the cloud keeps it), of the type the test needs. */
    private static Device bound(int type) throws Exception {
        // Binding happens only when the cloud has no record of this serial; otherwise the existing
        // record is reused without signing in again.
        if (CloudServer.instance().getDevice("STANDINNVR0001") == null) {
            CloudAccountForTests.signIn("bell@example.com", "Bell12345");
            CloudAccountForTests.bind("STANDINNVR0001", "Front door", type, 1);
        }
        CloudServer.Device d = CloudServer.instance().getDevice("STANDINNVR0001");
        // Type and platform are written onto the cloud record even when it already existed, so a
        // call with 6 after an earlier call with 5 yields a type-6 device; the Device is taken
        // from listed() only after these fields are set.
        d.deviceType = type;
        d.devPlatform = 2;
        return CloudAccountForTests.listed("STANDINNVR0001").toDevice();
    }

    /** Opens the hub as HomeFragment does, taps the row and starts the page it opens. */
    private static <A extends Activity> A openFromHub(Device device, int row, Class<A> page) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", device).putExtra("deposit", device.getDeposit());
        DeviceFunctionCombineActivity hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        // performClick fires even on a hidden view, so this visibility check is what proves the
        // hub offers the row for this device.
        assertEquals(View.VISIBLE, hub.findViewById(row).getVisibility());
        hub.findViewById(row).performClick();
        // The hub may start the page after a delay, so the test polls with peek, which leaves the
        // intent queued; getNextStartedActivity then takes it off the queue.
        await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(page.getName(), open.getComponent().getClassName());
        // The page is built from the exact intent the hub produced, so it receives the same extras
        // the app would pass.
        return Robolectric.buildActivity(page, open).setup().get();
    }

    /**
     * Each call logs in to STANDINNVR0001 again and sends one JSON request, asserting the transmit
     * succeeded; the reply goes into a fixed 4096-byte buffer.
     */
    private static String rpc(String json) {
        long login = INetSDK.LoginEx2("STANDINNVR0001", 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        byte[] reply = new byte[4096];
        assertTrue(INetSDK.TransmitInfoForWeb(login, json.getBytes(StandardCharsets.UTF_8), reply, 1000));
        // trim() drops the unused zero bytes at the end of the buffer, and every space is removed
        // so that checks such as "Type":2 match however the reply is spaced; this also turns "Ding
        // dong" into "Dingdong".
        return new String(reply, StandardCharsets.UTF_8).trim().replace(" ", "");
    }

    @Test
    public void doorbellChimesThirdBellAndRingAreReadAndSaved() throws Exception {
        Device bell = bound(5);
        // Seeds the door with one related chime, two rings with index 0 checked, and ChimeConfig
        // Type 1, which the page is expected to show as the mechanical chime.
        rpc("{method:'doorbell.setRelatedChimes',id:1,params:{chimes:[{bellSN:'CHIME0001'}]}}");
        rpc("{method:'chime.setRings',id:2,params:{rings:[{index:0,ringsName:'Ding dong',checked:true},"
                + "{index:1,ringsName:'Westminster',checked:false}]}}");
        rpc("{method:'configManager.setConfig',id:3,params:{name:'ChimeConfig',table:{Type:1}}}");

        AboutDBConfig1x7Activity<?> page = openFromHub(bell, IdRes2.device_function_about_ring, AboutDBConfig1x7Activity.class);
        TextView thirdBell = page.findViewById(R.id.about_db_third_bell);
        String mechanical = page.getString(app.res2.StringRes.device_manager_mechanical_chime);
        // The page loads its values after creation, so the test waits for the text instead of
        // reading it at once.
        await(() -> mechanical.contentEquals(thirdBell.getText()));
        assertEquals("CHIME0001", ((TextView) page.findViewById(R.id.about_db_chimes)).getText().toString());
        ListView rings = page.findViewById(R.id.about_db_rings);
        assertEquals(2, rings.getCount());
        assertEquals(0, rings.getCheckedItemPosition());

        // The third bell becomes the electronic chime, the ring the second one; save writes both to the door.
        thirdBell.performClick();
        // The tap alone switches the label from mechanical to electronic, with no wait, before
        // anything is saved.
        assertEquals(page.getString(app.res2.StringRes.device_manager_electronic_chime), thirdBell.getText().toString());
        // Position 1 is the Westminster ring from the seeded list.
        rings.performItemClick(null, 1, 1);
        // The title's right text saves, and the page finishes only after the save, so reading the
        // device back waits for isFinishing.
        page.findViewById(IdRes2.title_right_text).performClick();
        await(page::isFinishing);
        // The electronic chime is stored as Type 2, the value that Type 1 changed to after the
        // tap.
        assertTrue(rpc("{method:'configManager.getConfig',id:4,params:{name:'ChimeConfig'}}").contains("\"Type\":2"));
        String stored = rpc("{method:'chime.getRings',id:5,params:{}}");
        // Either key order is accepted for the checked ring, and the reply itself is the failure
        // message.
        assertTrue(stored, stored.contains("\"index\":1,\"checked\":true") || stored.contains("\"checked\":true,\"ringsName\":\"Westminster\""));
        // Saving the chime type and ring must leave the related chime in place.
        assertTrue(rpc("{method:'doorbell.getRelatedChimes',id:6,params:{}}").contains("CHIME0001"));

        // A second hub and page read the saved state again; all three conditions are awaited
        // together because the label and the list fill in at different times.
        AboutDBConfig1x7Activity<?> again = openFromHub(bell, IdRes2.device_function_about_ring, AboutDBConfig1x7Activity.class);
        TextView shown = again.findViewById(R.id.about_db_third_bell);
        ListView ring = again.findViewById(R.id.about_db_rings);
        await(() -> page.getString(app.res2.StringRes.device_manager_electronic_chime).contentEquals(shown.getText())
                && ring.getCount() == 2 && ring.getCheckedItemPosition() == 1);
    }

    /** The chime picked as the door station is added: the station's ring page names it, the chime's page names the station. */
    @Test
    public void doorStationsRingPageReadsItsChimeAndRings() throws Exception {
        // Signs in to the chime owner's account and binds CHIME00001 with type 0 and platform 0,
        // so its type comes from what the device reports.
        CloudAccountForTests.signIn("hall.chime@example.com", "Chime12345");
        Device chime = CloudAccountForTests.bind("CHIME00001", "Hall chime", 0, 0).toDevice();
        // The add-chime page for STANDINVTO0005 is built by AddAboutBellActivityTest.chimesPage;
        // its first list entry must be the chime bound just above.
        AddAboutBellActivity<?> chimes = AddAboutBellActivityTest.chimesPage("STANDINVTO0005");
        ListView picked = chimes.findViewById(R.id.about_bell_list);
        assertEquals("Hall chime", picked.getAdapter().getItem(0));
        // The row view is passed so that the list's item-click handling selects the chime before
        // save.
        picked.performItemClick(picked.getAdapter().getView(0, null, picked), 0, 0);
        chimes.findViewById(R.id.about_bell_save).performClick();
        await(chimes::isFinishing);
        // The station is read back from the account's list after the save.
        Device station = CloudAccountForTests.listed("STANDINVTO0005").toDevice();

        AboutDBConfig1x7Activity<?> page = openFromHub(station, IdRes2.device_function_about_ring, AboutDBConfig1x7Activity.class);
        ListView rings = page.findViewById(R.id.about_db_rings);
        // The ring page of the station waits for its two rings, then shows the related chime's
        // serial.
        await(() -> rings.getCount() == 2);
        assertEquals("CHIME00001", ((TextView) page.findViewById(R.id.about_db_chimes)).getText().toString());
        // From the chime's own hub, its door page is expected to list exactly one door, named
        // Front door.
        DeviceAboutDoorBellActivity<?> doors = openFromHub(chime, IdRes2.device_function_about_vto, DeviceAboutDoorBellActivity.class);
        ListView named = doors.findViewById(IdRes2.relative_bell_lv);
        await(() -> named.getCount() == 1);
        assertEquals("Front door", named.getAdapter().getItem(0));
    }

    @Test
    public void chimeListsTheDoorsItRingsForOrSaysItHasNone() throws Exception {
        // Type 6 is written onto STANDINNVR0001's cloud record before the hub opens it.
        Device chime = bound(6);
        // With no door relation read from the device, the page shows no_doorbell and hides the
        // list.
        DeviceAboutDoorBellActivity<?> none = openFromHub(chime, IdRes2.device_function_about_vto, DeviceAboutDoorBellActivity.class);
        await(() -> none.findViewById(IdRes2.no_doorbell).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(IdRes2.relative_bell_lv).getVisibility());

        // After one related door is written to the device, a new hub and page are opened so the
        // page reads the relation again.
        rpc("{method:'chime.setRelatedDoors',id:1,params:{doors:[{doorId:'DOOR0001',doorName:'Garden gate'}]}}");
        DeviceAboutDoorBellActivity<?> page = openFromHub(chime, IdRes2.device_function_about_vto, DeviceAboutDoorBellActivity.class);
        ListView doors = page.findViewById(IdRes2.relative_bell_lv);
        await(() -> doors.getVisibility() == View.VISIBLE && doors.getCount() == 1);
        assertEquals(View.GONE, page.findViewById(IdRes2.no_doorbell).getVisibility());
        assertEquals("Garden gate", doors.getAdapter().getItem(0));
    }

    /** The chime the door station names (CHIME00001), bound as found: it reports itself as a chime, so its rows open its pages on it. */
    @Test
    public void boundChimeOpensItsRingtonesAndRingVolume() throws Exception {
        CloudAccountForTests.signIn("hall.chime@example.com", "Chime12345");
        Device chime = CloudAccountForTests.bind("CHIME00001", "Hall chime", 0, 0).toDevice();
        // The ringtone page waits for three entries, and the volume page waits for its
        // middle-level image to show.
        DeviceAboutRingToneActivity<?> rings = openFromHub(chime, IdRes2.device_function_about_ringtone, DeviceAboutRingToneActivity.class);
        ListView list = rings.findViewById(R.id.ringtone_lv);
        await(() -> list.getCount() == 3);
        DeviceRingVolumeConfigActivity<?> volume = openFromHub(chime, IdRes2.device_function_volume, DeviceRingVolumeConfigActivity.class);
        await(() -> volume.findViewById(IdRes2.device_function_ring_volume_middle_img).getVisibility() == View.VISIBLE);
    }
}
