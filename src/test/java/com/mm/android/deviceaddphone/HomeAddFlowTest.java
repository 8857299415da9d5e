package com.mm.android.deviceaddphone;

import static app.sdk.ScreensForTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import androidx.fragment.app.Fragment;
import app.res.IdRes2;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The whole path: "+" on the home tab, LAN search, the recorder saved with its login, and the home list shows it. */
@RunWith(RobolectricTestRunner.class)
public class HomeAddFlowTest {

    /**
     * Delegates to the shared await, which moves the looper clock forward while the workers
     * answer.
     */
    private static void await(BooleanSupplier done) throws Exception {
        app.sdk.ScreensForTests.await(done); // about 20 s: the LAN search, login and save run on workers
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so a field declared in a
     * superclass throws NoSuchFieldException here.
     */
    private static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        @SuppressWarnings("unchecked") T value = (T) f.get(o);
        return value;
    }

    @Test
    public void recorderAddedFromThePlusOfTheHomeTabShowsInTheDeviceList() throws Exception {
        // Connected Wi-Fi is set on the shadow connectivity manager before the main screen starts,
        // so the add flow sees a network.
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent mainIntent = new Intent(app, CCTVMainActivity.class).putExtra("Position", -1).putExtra(AppConstant.BUNDLE_KEY, new Bundle());
        CCTVMainActivity main = Robolectric.buildActivity(CCTVMainActivity.class, mainIntent).setup().get();
        // One second of looper time lets the main screen attach its fragments before the home
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // get() throws if no HomeFragment is attached, which fails the test at this step.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        // The title's right icon is private, so it is reached by reflection and clicked directly.
        CommonTitle title = home.getView().findViewById(res.IdRes2.title);
        ((View) field(title, "mIconRight")).performClick();
        PopupWindow popup = field(home, "addTypePopup");
        assertTrue(popup.isShowing());
        // getNextStartedActivity removes each intent it returns, so this loop drops earlier starts
        // and leaves the popup's start as the next one read.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen started before (permission requests)
        }
        popup.getContentView().findViewById(res.IdRes2.device_manager_add_device_type_online).performClick();
        // Read from the application shadow because the popup's click starts the add page through
        // the application context the test inspects.
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());

        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, add).setup().get();
        // A one-element array lets the lambda hand the fragment it finds back out, since captured
        // locals must be effectively final.
        Fragment[] top = new Fragment[1];
        BooleanSupplier listed = () -> {
            top[0] = activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
            ListView list = top[0].getView().findViewById(IdRes2.device_listview);
            return list.getAdapter() != null && list.getAdapter().getCount() >= 2;
        };
        await(listed);
        ListView list = top[0].getView().findViewById(IdRes2.device_listview);
        // Only a row whose serial matches is clicked; if none matches, nothing is clicked and the
        // await on the detail fragment times out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("STANDINNVR0001".equals(((DeviceSearchInfo) list.getAdapter().getItem(i)).getSn())) list.performItemClick(null, i, i);
        }
        // The detail fragment replaces the search list in the same container, so the test waits
        // for its type there.
        await(() -> activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout) instanceof DeviceDetailFragment);
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_name)).setText("Back office");
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_password)).setText("admin123");
        // the found recorder's port is given: the save needs no typing of it
        detail.getView().findViewById(IdRes2.title_right_text).performClick();
        // The save runs on a worker, so the store is polled until a device with the typed name
        // appears.
        await(() -> DeviceManager.instance().getAllDeviceNoDecrypt99().stream().anyMatch(d -> "Back office".equals(d.getDeviceName())));
        // the adding ends: the new recorder's preview opens and the add page closes
        await(activity::isFinishing);

        // back on the home tab the list holds the new recorder
        await(() -> withText(home.getView(), "Back office") != null);
        Device saved = DeviceManager.instance().getAllDeviceNoDecrypt99().stream().filter(d -> "Back office".equals(d.getDeviceName())).findFirst().get();
        assertEquals("127.0.0.1", saved.getIp());
        // The home list must show the new name itself, not only the store.
        assertNotNull(withText(home.getView(), "Back office"));
    }
}
