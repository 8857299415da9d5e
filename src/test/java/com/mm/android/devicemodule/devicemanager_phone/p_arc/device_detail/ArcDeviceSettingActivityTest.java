package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.save;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import app.sdk.CloudAccountForTests;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import sdk.AppContext;

/** The hub's settings, opened from its home through the device's function page, and what they keep on the hub. */
@RunWith(RobolectricTestRunner.class)
public class ArcDeviceSettingActivityTest {
    private DeviceEntity hub;

    @Before
    public void bindHub() throws Exception {
        CloudAccountForTests.signIn("hubowner@example.com", "Passw0rd!");
        hub = CloudAccountForTests.bind(HUB, "Hub", 11, 0);
        // what the hub reports of itself (the cloud stand-in's list carries no caps nor model)
        com.mm.android.mobilecommon.entity.cloud.DeviceCaps caps = new com.mm.android.mobilecommon.entity.cloud.DeviceCaps();
        caps.setSupSIA(true);
        caps.setSupCMS(true);
        caps.setSupUserManager(java.util.Arrays.asList("AlarmUser"));
        caps.setSupFaultDetectionItems(java.util.Arrays.asList("ACPower", "Battery"));
        hub.setCaps(new com.google.gson.Gson().toJson(caps));
        hub.setDeviceModel("ARC3000H-FW2");
        com.mm.android.mobilecommon.cloud.db.dao.DeviceDao.getInstance(RuntimeEnvironment.getApplication(),
                AppContext.getAccountProvider().getUsername(3)).updateDevice(hub);
    }

    /** The next screen started by from (or by the app, for routed starts), started. */
    static <A extends Activity> A next(Activity from, Class<A> screen) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Home -> title's settings icon -> the function page -> the hub's settings row. */
    private ArcDeviceSettingActivity settings() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_home_page", false);
        bundle.putSerializable(AppConstant.DEVICE, hub);
        AlarmBoxArcHomeActivity2<?> home = AlarmBoxArcHomeActivity2Test.start(AlarmBoxArcHomeActivity2.class, bundle);
        await(() -> !home.getAreaList().isEmpty());
        save(home.findViewById(R.id.ct_device_bar_title));
        DeviceFunctionCombineActivity functions = next(home, DeviceFunctionCombineActivity.class);
        functions.findViewById(R.id.device_function_cloud_gate_setting).performClick();
        return next(functions, ArcDeviceSettingActivity.class);
    }

    @Test
    public void alarmPhoneIsAddedButNotWithoutANumber() throws Exception {
        ArcDeviceSettingActivity settings = settings();
        settings.findViewById(R.id.phone_manage_area).performClick();
        ArcPhoneManageActivity phones = next(settings, ArcPhoneManageActivity.class);
        phones.findViewById(R.id.title_right_text).performClick();
        ArcPhoneManageAddActivity add = next(phones, ArcPhoneManageAddActivity.class);
        EditText number = add.findViewById(R.id.phone_name);
        number.setText("  ");
        add.findViewById(R.id.title_right_text).performClick();
        assertEquals(add.getString(R.string.device_soft_ap_step8_device_name_null), ShadowToast.getTextOfLatestToast());
        number.setText("5550100");
        add.findViewById(R.id.phone_manage_alarm_check).performClick();
        add.findViewById(R.id.title_right_text).performClick();
        await(add::isFinishing);
        List<ArcPhoneBean> kept = AppContext.getDeviceService().getArcPhones(HUB, "admin", "admin123", 15000);
        assertEquals(1, kept.size());
        assertEquals("5550100", kept.get(0).getPhoneNum());
    }
}
