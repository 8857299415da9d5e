package com.mm.android.deviceaddphone.p_wired;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.direct.EasyViewerPro.R;
import app.data.DeviceAddManager;
import app.res.IdRes2;
import belralio.AddDeviceNavigator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wired adding: Next looks for the session's SN on the LAN; an uninitialised camera goes to the password step, an initialised recorder to its details, an absent SN to the error step and its same-network tip. */
@RunWith(RobolectricTestRunner.class)
public class WiredStep1PowerTipFragmentTest {

    private static Fragment top(AddDeviceActivity<?> activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
    }

    private static Fragment searchFor(String sn, Class<?> next) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        DeviceAddManager.getSession().setDeviceSn(sn);
        AddDeviceNavigator.showWiredStep1PowerTip(activity.getSupportFragmentManager());
        top(activity).getView().findViewById(R.id.tip_button).performClick();
        for (int i = 0; i < 500 && !next.isInstance(top(activity)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(String.valueOf(top(activity)), next.isInstance(top(activity)));
        return top(activity);
    }

    @Test
    public void uninitialisedCameraGoesToItsPasswordAndAnAbsentSnToTheErrorStep() throws Exception {
        searchFor("STANDINIPC0002", InitPwdFragment.class);
        searchFor("STANDINNVR0001", DeviceDetailFragment.class);
        Fragment error = searchFor("ABSENT0000001", WiredStep2ErrorFragment.class);
        // step 2's link explains that the phone must be on the device's network (step 3)
        error.getView().findViewById(R.id.tip_link).performClick();
        assertTrue(top((AddDeviceActivity<?>) error.getActivity()) instanceof WiredStep2SameNetTipFragment);
    }
}
