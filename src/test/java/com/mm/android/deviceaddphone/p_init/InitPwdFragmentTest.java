/*
 * Reaches the password step of an uninitialised camera through OnlineSearchFragmentTest.tapFound
 * and checks its outcomes. An empty password is refused with a toast, and a matching pair
 * initialises the camera so that it accepts an SDK login with that password. For an alarm-box type
 * a differing confirmation is refused, and leaving the step through the exit dialog returns to the
 * search list with add way 102. The device list is shared across tests, so the @After method puts
 * the camera's state back each time.
 */
package com.mm.android.deviceaddphone.p_init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.utils.StringHelper;
import app.data.DeviceAddManager;
import app.res.IdRes2;
import belralio.AddDeviceNavigator;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An uninitialised camera found on the LAN gets its admin password: an empty one is refused, a good one initialises it. */
@RunWith(RobolectricTestRunner.class)
public class InitPwdFragmentTest {

    /**
     * Idles the main looper before reading the container, so the newest page transaction is
     * visible.
     */
    private static Fragment top(AddDeviceActivity<?> activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
    }

    @Test
    public void goodPasswordInitialisesTheCameraAndAnEmptyOneIsRefused() throws Exception {
        // the LAN search lists the uninitialised camera; its row opens the password step
        Fragment init = com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragmentTest.tapFound("STANDINIPC0002");
        // The assertion message prints the page that was actually shown, in case the search row
        // opened some other step.
        assertTrue(String.valueOf(init), init instanceof InitPwdFragment);
        AddDeviceActivity<?> activity = (AddDeviceActivity<?>) init.getActivity();
        EditText pwd = init.getView().findViewById(IdRes2.device_init_password);
        EditText confirm = init.getView().findViewById(IdRes2.device_init_confirm_password);

        // The first tap is made with both fields still empty, and it must only raise the
        // password-required toast.
        init.getView().findViewById(IdRes2.device_init_sure).performClick();
        assertEquals(activity.getString(R.string.add_device_init_password), ShadowToast.getTextOfLatestToast());

        pwd.setText("Garden#2026x");
        confirm.setText("Garden#2026x");
        Thread.sleep(1100); // a second tap within the double-click window is dropped
        // This tap comes more than one second after the first, so it is not swallowed as a double
        // click and runs the initialisation.
        init.getView().findViewById(IdRes2.device_init_sure).performClick();
        // Initialisation runs in the background; this polls up to 1000 × 20 ms, idling the looper
        // through `top` each time, for the details page.
        for (int i = 0; i < 1000 && !(top(activity) instanceof DeviceDetailFragment); i++) {
            Thread.sleep(20);
        }
        // On failure the message includes the latest toast, which shows why the step stayed put.
        assertTrue(top(activity) + " " + ShadowToast.getTextOfLatestToast(), top(activity) instanceof DeviceDetailFragment);
        // The session must carry the new password on to the details step.
        assertEquals("Garden#2026x", DeviceAddManager.getSession().getDevicePassword());
        // Logging in with the new password to the camera's address proves the device itself was
        // initialised, not just the session.
        long login = INetSDK.LoginEx2("127.0.0.2", 37777, "admin", "Garden#2026x", 0, null, new NET_DEVICEINFO_Ex());
        assertNotEquals(0, login);
        INetSDK.Logout(login);
    }

    @Test
    public void anAlarmHubsConfirmationThatDiffersIsRefused() throws Exception {
        Fragment init = com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragmentTest.tapFound("STANDINIPC0002");
        AddDeviceActivity<?> activity = (AddDeviceActivity<?>) init.getActivity();
        // The device type is changed after the page has opened, so the press below is checked
        // under alarm-box rules and not under the camera type the search set.
        DeviceAddManager.getSession().setDeviceType(DeviceAddManager.CATEGORY_ALARM_BOX);
        ((EditText) init.getView().findViewById(IdRes2.device_init_password)).setText("Garden#2026x");
        ((EditText) init.getView().findViewById(IdRes2.device_init_confirm_password)).setText("Garden#2026y");
        init.getView().findViewById(IdRes2.device_init_sure).performClick();
        String want = activity.getString(R.string.common_msg_pwd_modify_dif_pwd);
        // The mismatch toast may be posted rather than shown at once, so this idles and polls up
        // to 500 × 20 ms for its exact text.
        for (int i = 0; i < 500 && !want.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(want, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingThePasswordStepOfAFoundCameraGoesBackToTheSearchList() throws Exception {
        Fragment init = com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragmentTest.tapFound("STANDINIPC0002");
        AddDeviceActivity<?> activity = (AddDeviceActivity<?>) init.getActivity();
        // Pressing back here opens a confirmation dialog instead of leaving at once; the
        // exit-confirm button is then found in the latest dialog by its text and clicked.
        activity.onBackPressed();
        app.sdk.ScreensForTests.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.device_add_exit_confirm)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After one idle, the container must hold the search list again.
        assertTrue(String.valueOf(top(activity)), top(activity) instanceof com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment);
        // Leaving the password step must keep the session on add way 102.
        assertEquals(102, DeviceAddManager.getSession().getAddWay());
    }

    /** The stand-in's devices are shared by every test of the run: the camera goes back to uninitialised. */
    @After
    public void uninitialiseTheCamera() throws Exception {
        // The camera is the device at index 1 of the shared list; its fields are private, so
        // reflection with setAccessible is used to write them.
        Object camera = app.sdk.ScreensForTests.standInDevice(1);
        Field status = camera.getClass().getDeclaredField("initStatus");
        status.setAccessible(true);
        // Writes back the initStatus value this camera is expected to start with in every test.
        status.setByte(camera, (byte) 1);
        Field password = camera.getClass().getDeclaredField("password");
        password.setAccessible(true);
        // Clearing the password as well makes the next test initialise the camera from scratch.
        password.set(camera, null);
    }
}
