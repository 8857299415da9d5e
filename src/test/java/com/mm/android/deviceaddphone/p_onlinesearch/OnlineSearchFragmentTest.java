/*
 * Covers add way 102, the LAN search page. `start` opens the activity on that add way, and
 * `tapFound` marks Wi-Fi as connected, waits until the search list holds a given SN and taps its
 * row. InitPwdFragmentTest reuses `tapFound` as well. The tests follow a tapped hub, access
 * controller and recorder on to their next pages. One checks that a hub ends on the hub list and
 * opens its home with its serial and password, and one that an access controller's page plays
 * video. Another checks that a repeated search lists no SN twice, and the last that without Wi-Fi
 * the no-Wi-Fi page replaces the list.
 */
package com.mm.android.deviceaddphone.p_onlinesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.phone.main.ContainActivity;
import app.sdk.ScreensForTests;
import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import app.data.DeviceAddManager;
import app.res.IdRes2;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import sdk.AppContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Add way 102: the LAN search lists the stand-in's devices; a tapped one goes on to its details, a hub is added as a hub (an uninitialised camera goes to its password: InitPwdFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class OnlineSearchFragmentTest {

    /**
     * Builds and sets up a fresh activity on add way 102 and returns the first page it shows;
     * which page that is depends on the Wi-Fi state set before the call.
     */
    private static Fragment start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 102);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
    }

    /** The search page on Wi-Fi, once it lists the stand-in's devices; the row of sn is tapped. */
    public static Fragment tapFound(String sn) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Fragment search = start();
        ListView list = search.getView().findViewById(IdRes2.device_listview);
        // Returns the last row whose SN matches, or -1 while the adapter is unset or the SN is not
        // listed yet; the null check covers the time before the first answer.
        java.util.function.IntSupplier found = () -> {
            int row = -1;
            for (int r = 0; list.getAdapter() != null && r < list.getAdapter().getCount(); r++) {
                if (sn.equals(((DeviceSearchInfo) list.getAdapter().getItem(r)).getSn())) row = r;
            }
            return row;
        };
        // Polls until the row shows up; if the SN never appears, the helper's timeout fails the
        // test here instead of at a click on row -1.
        ScreensForTests.await(() -> found.getAsInt() >= 0); // the stand-in's LAN search answers on its thread
        int row = found.getAsInt();
        // performItemClick with a null view calls the list's item-click listener directly, using
        // the row as both position and id.
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        // The returned page is whichever one the row opened; callers assert its type themselves.
        return search.getActivity().getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
    }

    @Test
    public void foundHubIsAddedAsAHubAndOpensItsPage() throws Exception {
        // The hub goes through the same details page as other devices before any hub-specific
        // page.
        Fragment detail = tapFound("STANDINARC0003");
        assertTrue(String.valueOf(detail), detail instanceof DeviceDetailFragment);
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_name)).setText("Hub");
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_password)).setText("admin123");
        // Permission requests started while the page opened are drained, so `nextStarted` below
        // sees the page the save starts.
        while (shadowOf(detail.getActivity()).getNextStartedActivity() != null) {
            // earlier requests (permissions)
        }
        detail.getView().findViewById(IdRes2.title_right_text).performClick();
        Intent page = ScreensForTests.nextStarted(detail.getActivity());
        assertEquals(ContainActivity.class.getName(), page.getComponent().getClassName());
        // index_type 4 selects the hub page inside ContainActivity, and the params bundle must
        // carry the hub as an AlarmBoxDevice.
        assertEquals(4, page.getIntExtra("index_type", -1));
        assertTrue(page.getBundleExtra("index_params").getSerializable("alarmBoxInfo") instanceof AlarmBoxDevice);
        // the hub page lists the hub kept on this phone; a tap opens the hub's home, reaching it by its serial
        ContainActivity hubs = Robolectric.buildActivity(ContainActivity.class, page).setup().get();
        // Gives pending work a few rounds to settle so the hub list has loaded before it is read.
        ScreensForTests.settle(3);
        // The fragment in R.id.content is itself the ListView, so its root view is cast directly.
        ListView list = (ListView) hubs.getSupportFragmentManager().findFragmentById(com.mm.android.direct.EasyViewerPro.R.id.content).getView();
        // Row 0 must be the name typed above, which shows that the hub was stored on the phone
        // under that name.
        assertEquals("Hub", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent home = ScreensForTests.nextStarted(hubs);
        assertEquals(AppContext.getNavigationProvider().getAlarmHomeActivity().getName(), home.getComponent().getClassName());
        DeviceEntity hub = (DeviceEntity) home.getBundleExtra(AppConstant.BUNDLE_KEY).getSerializable(AppConstant.DEVICE);
        assertEquals("STANDINARC0003", hub.getSN());
        // The home screen receives the hub's serial and its real password, which it needs to reach
        // the hub.
        assertEquals("admin123", hub.getRealPwd());
    }

    @Test
    public void foundAccessControllerIsAddedAndItsAccessPagePlaysIt() throws Exception {
        // Switches to Wi-Fi the way the preview tests do, so playback is allowed on this network.
        com.mm.android.playphone.preview.camera.PreviewFragmentTest.onWifi();
        Fragment detail = tapFound("STANDINASI0012");
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_name)).setText("Side door");
        ((EditText) detail.getView().findViewById(IdRes2.device_edit_password)).setText("admin123");
        while (shadowOf(detail.getActivity()).getNextStartedActivity() != null) {
            // earlier requests (permissions)
        }
        detail.getView().findViewById(IdRes2.title_right_text).performClick();
        Intent page = ScreensForTests.nextStarted(detail.getActivity());
        // The access page is then built from this same intent, so its index_type and params are
        // exactly what the save produced.
        assertEquals(14, page.getIntExtra("index_type", -1)); // the access page
        ContainActivity access = Robolectric.buildActivity(ContainActivity.class, page).setup().get();
        // Finds the PlayWindow somewhere in the access page's view tree and waits until window 0
        // reports playing.
        PlayWindow window = com.mm.android.playphone.preview.camera.PreviewFragmentTest.find(access.getWindow().getDecorView());
        ScreensForTests.await(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
    }

    @Test
    public void backFromAFoundDeviceTheNewSearchListsEachDeviceOnce() throws Exception {
        Fragment detail = tapFound("STANDINNVR0001");
        androidx.fragment.app.FragmentManager pages = detail.getActivity().getSupportFragmentManager();
        // Popping the details page returns to the search page, which runs the search again.
        pages.popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = pages.findFragmentById(IdRes2.adddevice_framelayout).getView().findViewById(IdRes2.device_listview);
        // Keeps the current adapter so the wait below can tell when a new result set has been
        // installed.
        android.widget.ListAdapter before = list.getAdapter();
        // The reference comparison assumes each search answer installs a new adapter object, not a
        // refreshed one.
        ScreensForTests.await(() -> list.getAdapter() != before); // the search run again has answered
        java.util.Set<String> sns = new java.util.HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String sn = ((DeviceSearchInfo) list.getAdapter().getItem(i)).getSn();
            // HashSet.add returns false for an SN already seen, so any duplicate row fails with
            // that SN in the message.
            assertTrue(sn + " listed twice", sns.add(sn));
        }
        assertTrue(sns.contains("STANDINNVR0001"));
    }

    @Test
    public void foundRecorderOpensItsDetailsAndWithoutWifiTheNoWifiPageShows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi disconnected, the add-way-102 activity must open on the no-Wi-Fi page.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertTrue(start() instanceof OnlineSearchNoWifiFragment);

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Fragment search = start();
        ListView list = search.getView().findViewById(IdRes2.device_listview);
        // Waits for at least two rows before scanning, then looks for the recorder among them.
        ScreensForTests.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        int nvr = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("STANDINNVR0001".equals(((DeviceSearchInfo) list.getAdapter().getItem(i)).getSn())) {
                nvr = i;
            }
        }
        // The recorder must be listed; -1 means it was missing from this search.
        assertTrue(nvr >= 0);
        list.performItemClick(null, nvr, nvr);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = search.getActivity().getSupportFragmentManager().findFragmentById(IdRes2.adddevice_framelayout);
        assertTrue(String.valueOf(top), top instanceof DeviceDetailFragment);
        // Tapping the row copies the found device's address into the session before the details
        // page opens.
        assertEquals("127.0.0.1", DeviceAddManager.getSession().getIp());
    }
}
