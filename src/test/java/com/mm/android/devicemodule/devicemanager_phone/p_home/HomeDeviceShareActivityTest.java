/*
 * Tests the Me tab's device share path against CloudServer. One account shares a camera to a
 * second account; the second account then binds two cameras of its own and marks one offline. The
 * personal fragment is hosted in a bare AppCompatActivity with platform type 101; its share row
 * starts HomeDeviceShareActivity, whose list must leave out the lent camera and disable the
 * offline row. Picking the online camera enables the share key, which starts
 * DeviceAddShareActivity with that camera's serial; the test then waits for its share count to
 * load.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import model.DeviceItem;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceAddShareActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sdk.AppContext;

/** The Me tab's device share: pick one of the own online devices, then its share page. */
@RunWith(RobolectricTestRunner.class)
public class HomeDeviceShareActivityTest {
    /**
     * The field is static and so outlives a single test; clearing it on both sides keeps one run's
     * fragment from being reused by the next.
     */
    @Before
    @After
    public void dropTheCachedTab() {
        // Null makes the next personal tab be built fresh.
        MyApplication.settingFragment = null;
    }

    /**
     * Scans only the list's attached child views, not adapter positions, and returns null when no
     * drawn row carries the name.
     */
    private static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.share_device_name);
            if (name.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void theOwnOnlineDevicesArePickedOneAtATimeForTheSharePage() throws Exception {
        // The receiving account is signed in first so that it exists when the lender's share names
        // it.
        CloudAccountForTests.signIn("me@example.com", "Mine1234");
        CloudAccountForTests.signIn("lender@example.com", "Lend1234");
        CloudAccountForTests.bind("CLOUDSN0901", "Lent cam", 0, 1);
        assertEquals(CloudServer.OK, CloudServer.instance().shareDevice("lender@example.com", "CLOUDSN0901", "me@example.com"));
        // Signing back in makes the following binds belong to the receiving account.
        CloudAccountForTests.signIn("me@example.com", "Mine1234");
        CloudAccountForTests.bind("CLOUDSN0902", "Hall", 0, 1);
        CloudAccountForTests.bind("CLOUDSN0903", "Attic", 0, 1);
        // Marks the server record offline so its row must be shown disabled.
        CloudServer.instance().getDevice("CLOUDSN0903").online = false;
        CloudAccountForTests.listed("CLOUDSN0903");

        // the Me tab's "device share" (on platform 100 with the new platform it leads to the upgrade page
        // instead; here the platform the country screen sets for the cloud, 101)
        AppContext.getAppProvider().setPlatformType(101);
        // commitNow adds the fragment synchronously, so requireView works once the looper has
        // idled.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment me = AppContext.getFragmentProvider().getPersonalFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        me.requireView().findViewById(R.id.device_share_ll).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(HomeDeviceShareActivity.class.getName(), open.getComponent().getClassName());

        HomeDeviceShareActivity<?> picker = Robolectric.buildActivity(HomeDeviceShareActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = picker.findViewById(R.id.device_listview);
        List<String> names = new ArrayList<>();
        // Names come from adapter items, so rows that are not drawn count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((DeviceItem) list.getAdapter().getItem(i)).getName());
        // a device shared to me is not mine to share
        assertFalse(names.contains("Lent cam"));
        assertTrue(names.contains("Hall") && names.contains("Attic"));
        View share = picker.findViewById(R.id.home_share_btn);
        // The share key stays disabled until a device is picked.
        assertFalse(share.isEnabled());
        // an offline device can't be picked
        assertFalse(rowOf(list, "Attic").isEnabled());

        rowOf(list, "Hall").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.isEnabled());
        share.performClick();
        Intent page = shadowOf(picker).getNextStartedActivity();
        assertEquals(DeviceAddShareActivity.class.getName(), page.getComponent().getClassName());
        // The picked camera reaches the share page as the deviceSN extra.
        assertEquals("CLOUDSN0902", page.getStringExtra("deviceSN"));
        // the share page loads the cloud's shares of that device (none yet, of six)
        DeviceAddShareActivity<?> sharePage = Robolectric.buildActivity(DeviceAddShareActivity.class, page).setup().get();
        TextView count = sharePage.findViewById(R.id.share_to_other_num_tv);
        // Polls up to 1000 times with 20 ms sleeps, about 20 seconds, idling the main looper each
        // time so the loaded count gets onto the screen; it stops as soon as the text is
        // non-empty.
        for (int i = 0; i < 1000 && count.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The text is formatted with 0 shares out of 6.
        assertEquals(sharePage.getString(R.string.home_module_device_shared_num_of_all, 0, 6), count.getText().toString());
    }
}
