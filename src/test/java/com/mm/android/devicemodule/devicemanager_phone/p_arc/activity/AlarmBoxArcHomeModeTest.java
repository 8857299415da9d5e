/*
 * Tests home mode, cancelling the emergency alarm during its countdown (including in its last
 * second), and disarming a hub without emergency alarm, reusing AlarmBoxArcHomeActivity2Test's
 * helpers. The hub's mode is read through the device service. Whether an emergency alarm arrived
 * is read by logging in with INetSDK and sending a web RPC. Time through the countdowns is
 * advanced with idleFor on Robolectric's main looper instead of by waiting.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.home;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sdk.AppContext;

/** The hub's home: home mode, the emergency alarm called off within its countdown (also in its last second), and a hub without emergency alarm. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxArcHomeModeTest {

    /**
     * Mode of the first area the hub returns, read with the plain password rather than through the
     * screen.
     */
    private static String hubMode() throws Exception {
        return AppContext.getDeviceService().getAreaRooms(HUB, "admin", "admin123", 15000).get(0).getMode();
    }

    /** What the hub holds of the last emergency alarm (alarmRegion.triggerAlarm's params; {} when none came). */
    private static String lastEmergencyAlarm() {
        // The login handle from this call is used for the RPC below.
        long login = INetSDK.LoginEx2(HUB, 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        // Replies shorter than 4096 bytes leave trailing zero bytes, which trim() removes because
        // it strips every character at or below a space.
        byte[] reply = new byte[4096];
        INetSDK.TransmitInfoForWeb(login, "{method:'alarmRegion.gettriggerAlarm',id:1}".getBytes(StandardCharsets.UTF_8), reply, 1000);
        String text = new String(reply, StandardCharsets.UTF_8).trim();
        // Text after the last '}' is cut off before parsing, and the "params" member is returned
        // as JSON text; "{}" means no alarm was sent.
        return com.google.gson.JsonParser.parseString(text.substring(0, text.lastIndexOf('}') + 1))
                .getAsJsonObject().get("params").toString();
    }

    /**
     * Home mode must reach the hub as "p1" and survive a reload. An emergency alarm cancelled
     * during its countdown must then restore the buttons and send nothing.
     */
    @Test
    public void homeModeArmsTheHubAndACalledOffEmergencyAlarmSendsNothing() throws Exception {
        AlarmBoxArcHomeActivity2<?> home = home();
        home.findViewById(R.id.rtv_home_all).performClick();
        await(() -> home.getAreaList().get(0).getMode().equals("p1"));
        assertEquals("p1", hubMode());
        assertEquals("p1", home().getAreaList().get(0).getMode());

        home.findViewById(R.id.rl_emergency_alarm).performClick();
        // During the countdown, the cancel button replaces the alarm button.
        assertEquals(View.VISIBLE, home.findViewById(R.id.cancel_alarm_btn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rtv_alarm_all).getVisibility());
        home.findViewById(R.id.cancel_alarm_btn).performClick();
        // 6 s of looper time is longer than the countdown; the assertions below confirm that
        // cancelling it stopped the send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rtv_alarm_all).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cancel_alarm_btn).getVisibility());
        assertEquals("{}", lastEmergencyAlarm());
    }

    /**
     * A cancel in the countdown's last second must still stop the send, and the next press must
     * start a new countdown.
     */
    @Test
    public void emergencyAlarmCalledOffInItsLastSecondSendsNothingAndTheNextOneCounts() throws Exception {
        AlarmBoxArcHomeActivity2<?> home = home();
        home.findViewById(R.id.rl_emergency_alarm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // After 3.5 s of looper time, the counter reads "0s", so the cancel below falls in the
        // last second.
        assertEquals("0s", ((android.widget.TextView) home.findViewById(R.id.cancel_alarm_btn_count_down)).getText().toString());
        home.findViewById(R.id.cancel_alarm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Checks the hub 20 times over about 2 s of real time, idling the looper each round so any
        // late callback gets to run, and expects no alarm each time.
        for (int i = 0; i < 20; i++) {
            assertEquals("{}", lastEmergencyAlarm());
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.rtv_alarm_all).getVisibility());
        // the next press counts down again instead of ending at once
        home.findViewById(R.id.rl_emergency_alarm).performClick();
        // After 1 s, the cancel button must still be visible, so the second press has not ended at
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cancel_alarm_btn).getVisibility());
        home.findViewById(R.id.cancel_alarm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("{}", lastEmergencyAlarm());
    }

    /**
     * Without the trigger-alarm flag, both the emergency key and the regular disarm key are
     * hidden, so disarming has to go through rtv_disarm_all_no_emergency_alarm.
     */
    @Test
    public void hubWithoutEmergencyAlarmDisarmsFromItsOwnButton() throws Exception {
        DeviceEntity hub = AlarmBoxArcHomeActivity2Test.hub();
        hub.setCaps(new com.google.gson.Gson().toJson(new DeviceCaps()));
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.DEVICE, hub);
        AlarmBoxArcHomeActivity2<?> home = AlarmBoxArcHomeActivity2Test.start(AlarmBoxArcHomeActivity2.class, bundle);
        await(() -> !home.getAreaList().isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.rl_emergency_alarm).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rtv_disarm_all).getVisibility());
        home.findViewById(R.id.rtv_away_all).performClick();
        AlarmBoxArcHomeActivity2Test.armNow(home);
        await(() -> home.getAreaList().get(0).getMode().equals("T"));
        home.findViewById(R.id.rtv_disarm_all_no_emergency_alarm).performClick();
        await(() -> home.getAreaList().get(0).getMode().equals("D"));
        assertEquals("D", hubMode());
    }
}
