/*
 * Drives the repeater's accessory-pairing page through the real screens under Robolectric and
 * checks the result against what the hub reports through the device service. matchPage walks from
 * the hub home to the page and returns only once the unpaired list holds rows. rowViews lays out a
 * list so its rows exist as child views; rows reads each row's first text, and act taps the icon
 * beside a named row. The test registers a repeater with a raw hub request, then pairs the door
 * with it from the page, checks the door's relay fields, reopens the page and unpairs the door
 * again.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.google.android.material.tabs.TabLayout;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcSensorFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartEditActivity2;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sdk.AppContext;

/** The repeater's pairing page (ArcFacMatchActivity), opened from the repeater's settings page. */
@RunWith(RobolectricTestRunner.class)
public class ArcFacMatchActivityTest {

    /** Hub home -> accessory tab -> the repeater's row -> its status page -> edit icon -> "peripheral match" row. */
    private static ArcFacMatchActivity matchPage() throws Exception {
        // Selecting tab index 1 shows the accessory fragment; idling the main looper commits it
        // before the fragment search below.
        AlarmBoxArcHomeActivity2<?> home = AlarmBoxArcHomeActivity2Test.home();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        // If several sensor fragments are attached, the last one wins; if none is found, list
        // stays null.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceArcSensorFragment) {
                list = f.getView().findViewById(R.id.rv);
            }
        }
        // Copied into an effectively final local so the lambdas below can capture it.
        RecyclerView shown = list;
        // Six or more rows means the hub's accessories have been loaded.
        await(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() >= 6);
        // A RecyclerView binds no child views until it is measured and laid out; the 20000-pixel
        // height makes every row get a child view, so the name search can reach the repeater's
        // row.
        shown.measure(0, 0);
        shown.layout(0, 0, 1080, 20000);
        for (int i = 0; i < shown.getChildCount(); i++) {
            TextView row = shown.getChildAt(i).findViewById(R.id.tv_name);
            // contentEquals compares the CharSequence directly, so no toString is needed; only the
            // row named REP-1 is tapped.
            if (row != null && "REP-1".contentEquals(row.getText())) {
                shown.getChildAt(i).performClick();
            }
        }
        ArcPartActivity status = next(home, ArcPartActivity.class);
        // the edit icon needs the accessory's info, which the page loads from the hub meanwhile
        TextView temperature = status.findViewById(R.id.arc_tv_temp_value);
        // The value ends with the Celsius sign only once the hub's reply has filled it in, so this
        // wait also shows the accessory info has arrived.
        await(() -> temperature.getText().toString().endsWith("\u2103"));
        status.findViewById(R.id.title_right_image).performClick();
        ArcPartEditActivity2 settings = next(status, ArcPartEditActivity2.class);
        // The edit page shows the name only after its own load; tapping the match row earlier
        // could open the page without data.
        await(() -> "REP-1".contentEquals(((TextView) settings.findViewById(R.id.arc_part_tv_edit_value)).getText()));
        settings.findViewById(R.id.arc_part_peripheral_match).performClick();
        ArcFacMatchActivity page = next(settings, ArcFacMatchActivity.class);
        RecyclerView unpaired = page.findViewById(R.id.arc_unpaired_rv);
        // Returning only once the unpaired list has rows lets callers read it straight away.
        await(() -> unpaired.getAdapter().getItemCount() > 0);
        return page;
    }

    /** The rows of the list id (room headers and accessories: name, action icon), laid out; the swipe layout holds each first. */
    private static List<ViewGroup> rowViews(ArcFacMatchActivity page, int id) {
        RecyclerView list = page.findViewById(id);
        list.measure(0, 0);
        // Same layout step as matchPage; 10000 pixels is enough height to bind every header and
        // accessory row.
        list.layout(0, 0, 1080, 10000);
        List<ViewGroup> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each list child is the swipe container, and its first child is the visible row; any
            // child that is not a ViewGroup throws ClassCastException.
            rows.add((ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(0));
        }
        return rows;
    }

    /**
     * Texts come back in display order, for example ["Area 1", "Door", "Hall PIR", "Keypad",
     * "Relay"] with the room header first.
     */
    private static List<String> rows(ArcFacMatchActivity page, int id) {
        List<String> texts = new ArrayList<>();
        for (ViewGroup row : rowViews(page, id)) {
            texts.add(((TextView) row.getChildAt(0)).getText().toString());
        }
        return texts;
    }

    /** Taps the action icon of the accessory row named name in the list id. */
    private static void act(ArcFacMatchActivity page, int id, String name) {
        for (ViewGroup row : rowViews(page, id)) {
            if (name.contentEquals(((TextView) row.getChildAt(0)).getText())) {
                // Child 1 of the row is its action icon, which pairs in the unpaired list and
                // unpairs in the paired list.
                row.getChildAt(1).performClick();
            }
        }
    }

    private static ArcPartInfo door() throws Exception {
        // Read again from the hub on each call, so every assertion sees the latest stored state.
        return AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "ARD1233W2A01", 15000);
    }

    @Test
    public void accessoryPairedWithTheRepeaterIsKeptAndUnpairedAgain() throws Exception {
        // A direct SDK login gives the handle needed to send a raw JSON request to the hub.
        long login = INetSDK.LoginEx2(HUB, 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        // The model REP-1 is the name matchPage searches for in the accessory list.
        String pairing = "{method:'alarmPart.setPairing',id:1,params:{enable:true,sn:'REPEATER0001',type:'ProRepeater',model:'REP-1'}}";
        // The reply is written into a 4096-byte buffer with a 1000 ms wait; the test does not read
        // it.
        INetSDK.TransmitInfoForWeb(login, pairing.getBytes(StandardCharsets.UTF_8), new byte[4096], 1000);
        ArcPartInfo direct = AppContext.getDeviceService().getArcPartInfo(HUB, "admin", "admin123", "ARA13W2A0004", 15000);
        // An accessory carrying the supportNotViaRepeater cap is expected to be left out of the
        // unpaired list.
        direct.setSensorCaps("{supportNotViaRepeater:true}");
        AppContext.getDeviceService().setArcPartInfo(HUB, "admin", "admin123", "ARA13W2A0004", direct, 15000);

        // the hub's other accessories, under their area, none paired yet; neither the repeater itself nor the siren,
        // which can't go through a repeater, is listed
        ArcFacMatchActivity page = matchPage();
        assertEquals(Arrays.asList("Area 1", "Door", "Hall PIR", "Keypad", "Relay"), rows(page, R.id.arc_unpaired_rv));
        // The paired heading stays hidden while nothing is paired with the repeater.
        assertEquals(View.GONE, page.findViewById(R.id.pairedTv).getVisibility());

        act(page, R.id.arc_unpaired_rv, "Door");
        await(() -> rows(page, R.id.arc_paired_rv).contains("Door"));
        // The pairing is checked on the hub, not only on screen: relay enable 1 and relay index 6
        // are stored on the door.
        assertEquals(1, door().getRelayEnable());
        assertEquals(6, door().getRelayIndex());

        // reopened: the door stays paired with the repeater
        ArcFacMatchActivity again = matchPage();
        // The area header is repeated above the paired door, and the door leaves the unpaired
        // list.
        assertEquals(Arrays.asList("Area 1", "Door"), rows(again, R.id.arc_paired_rv));
        assertEquals(Arrays.asList("Area 1", "Hall PIR", "Keypad", "Relay"), rows(again, R.id.arc_unpaired_rv));

        act(again, R.id.arc_paired_rv, "Door");
        await(() -> rows(again, R.id.arc_unpaired_rv).contains("Door"));
        ArcFacMatchActivity third = matchPage();
        assertEquals(View.GONE, third.findViewById(R.id.pairedTv).getVisibility());
        // Five rows are the area header plus the four accessories, so the door is back and the
        // hub's pairing was cleared.
        assertEquals(5, rows(third, R.id.arc_unpaired_rv).size());
    }
}
