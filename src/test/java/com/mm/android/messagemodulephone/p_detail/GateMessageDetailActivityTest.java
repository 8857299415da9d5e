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
        com.mm.android.messagemodulephone.p_center.MessageCenterFragment2Test.afterEach();
    }

    @Test
    public void anArmingFailureListsTheAccessoriesAndTheirReasons() {
        DeviceEntity hub = new DeviceEntity();
        hub.setSN("HUB1");
        hub.setDeviceName("Hall hub");
        hub.setDeviceType(11);
        DeviceDao.getInstance(RuntimeEnvironment.getApplication(), AppContext.getAccountProvider().getUsername(3)).add(hub);
        UniAlarmMessageInfo alarm = new UniAlarmMessageInfo();
        alarm.setDeviceId("HUB1");
        alarm.setAlarmMessageType("gwMsg_ArmingFailure");
        alarm.setRemark("[{\"Name\":\"Door\",\"Reason\":\"open\"},{\"Name\":\"PIR\",\"Reason\":\"fault\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GateMessageDetailActivity.class).putExtra("cloudMessage", alarm);
        GateMessageDetailActivity screen = Robolectric.buildActivity(GateMessageDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Hall hub", ((TextView) screen.findViewById(IdRes2.gate_msg_from_str)).getText().toString());
        String text = ((TextView) screen.findViewById(IdRes2.alarm_type_name)).getText().toString();
        assertTrue(text, text.endsWith(",Door open,PIR fault"));
    }

    @Test
    public void aHubsAlarmInItsAlarmListOpensTheHubsDetail() throws Exception {
        String user = "u" + java.util.UUID.randomUUID().toString().substring(0, 8);
        String sn = "HUB" + java.util.UUID.randomUUID().toString().substring(0, 8);
        app.sdk.CloudAccountForTests.signIn(user, "Passw0rd!");
        app.sdk.CloudAccountForTests.bind(sn, "Hall hub", 11, 1);
        com.cloud.server.CloudServer.instance().addMessage(user, "alarm", sn, 0, "gwMsg_ArmingFailure",
                System.currentTimeMillis() - 3_600_000L, "t", "Arming failed");
        // as the alarm tab opens the hub's row
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.mm.android.messagemodule.ui.activity.AlarmMessageActivity.class)
                .putExtra(com.mm.android.messagemodule.ui.activity.AlarmMessageFragment.KEY_CHILD_ID, "0")
                .putExtra(com.mm.android.messagemodule.ui.activity.AlarmMessageFragment.KEY_DEVICE_ID, sn)
                .putExtra("CHANNEL_NAME", "Hall hub").putExtra("cloudDeviceType", 11).putExtra("deviceType", "Channel");
        android.app.Activity alarms = Robolectric.buildActivity(com.mm.android.messagemodule.ui.activity.AlarmMessageActivity.class, intent).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = alarms.findViewById(IdRes2.refresh_layout);
        app.sdk.ScreensForTests.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent detail = app.sdk.ScreensForTests.nextStarted(alarms);
        assertEquals(GateMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        GateMessageDetailActivity screen = Robolectric.buildActivity(GateMessageDetailActivity.class, detail).setup().get();
        assertEquals("Hall hub", ((TextView) screen.findViewById(IdRes2.gate_msg_from_str)).getText().toString());
    }
}
