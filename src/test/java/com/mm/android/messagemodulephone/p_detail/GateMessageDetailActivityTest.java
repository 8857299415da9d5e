/*
 * Stores a hub in the signed-in account's local device table, then opens the alarm detail screen
 * with an arming-failure UniAlarmMessageInfo passed as the "cloudMessage" extra. The test checks
 * that the screen resolves the message's device id to the hub's stored name, and that its type
 * line ends with each accessory's name and reason read from the remark's JSON array. Cleanup is
 * the shared afterEach of MessageCenterFragment2Test.
 */
package com.mm.android.messagemodulephone.p_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import resourceids.IdRes2;
import sdk.AppContext;

/** An alarm hub's arming failure: the detail names the hub and each accessory that kept it from arming. */
@RunWith(RobolectricTestRunner.class)
public class GateMessageDetailActivityTest {
    @org.junit.After
    public void tearDown() throws Exception {
        // Shared cleanup after the test, as in the message-center tests.
        com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.afterEach();
    }

    @Test
    public void anArmingFailureListsTheAccessoriesAndTheirReasons() {
        DeviceEntity hub = new DeviceEntity();
        hub.setSN("HUB1");
        hub.setDeviceName("Hall hub");
        hub.setDeviceType(11);
        // Added to the table of the account the app reports, so the screen can look up "HUB1" and
        // show "Hall hub".
        DeviceDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3)).add(hub);
        UniAlarmMessageInfo alarm = new UniAlarmMessageInfo();
        alarm.setDeviceId("HUB1");
        alarm.setAlarmMessageType("gwMsg_ArmingFailure");
        // A JSON array of Name and Reason pairs; its two entries are the two accessories expected
        // at the end of the type text.
        alarm.setRemark("[{\"Name\":\"Door\",\"Reason\":\"open\"},{\"Name\":\"PIR\",\"Reason\":\"fault\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GateMessageDetailActivity.class).putExtra("cloudMessage", alarm);
        GateMessageDetailActivity screen = Robolectric.buildActivity(GateMessageDetailActivity.class, intent).setup().get();
        // Runs any work the screen posted during setup before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Hall hub", ((TextView) screen.findViewById(IdRes2.gate_msg_from_str)).getText().toString());
        String text = ((TextView) screen.findViewById(IdRes2.alarm_type_name)).getText().toString();
        // Each entry appears as a comma followed by its name, a space and its reason, e.g. ",Door
        // open". endsWith leaves whatever text comes before them free, and the assertion message
        // prints the full text on failure.
        assertTrue(text, text.endsWith(",Door open,PIR fault"));
    }
}
