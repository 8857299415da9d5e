/*
 * Checks the cloud storage page of ContainActivity in three cases. Signed out, it must start
 * another ContainActivity page with index_type 10 and from 3 in its params. Signed in, with a
 * bound and listed device holding a plan on channel 0, a live preview started through
 * PlayProviderImpl must leave a picture that the first tile shows as a BitmapDrawable. In the
 * third case, a device unbound on the cloud side while the page is open turns the device-list
 * event into the error view, and the reload button brings the grid back after the device is bound
 * again. Account, device and plan are set on CloudServer before each page is built.
 */
package com.mm.android.phone.storage.view;

import static app.sdk.ScreensForTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import app.sdk.CloudAccountForTests;
import com.cloud.server.CloudServer;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.provider.PlayProviderImpl;
import com.mm.android.playphone.preview.camera.PreviewFragmentTest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdk.AppContext;

/** The cloud storage page (ContainActivity page 5) asks a user who is not signed in to sign in first. */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageFragmentTest {

    @Test
    public void withoutASignInTheCloudStoragePageOpensTheSignInPage() {
        // Logging out first keeps the outcome independent of any session an earlier test left.
        AppContext.getUserProvider().logout(null); // signed out (the other test signs in)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class).putExtra("index_type", 5);
        ContainActivity page = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        // One second of looper time lets delayed work posted by the page run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ContainActivity.class.getName(), next.getComponent().getClassName());
        // The sign-in page is itself a ContainActivity page, told apart only by index_type and the
        // from value in its params bundle.
        assertEquals(10, next.getIntExtra("index_type", -1));
        assertEquals(3, next.getBundleExtra("index_params").getInt("from"));
    }

    /** A cloud channel watched live shows its last picture on its cloud storage tile. */
    @Test
    public void aChannelWatchedLiveShowsItsPictureOnItsTile() throws Exception {
        PreviewFragmentTest.onWifi();
        CloudAccountForTests.signIn("tile@example.com", "Passw0rd!");
        CloudAccountForTests.bind("SNTILE01", "Yard", 0, 1);
        CloudServer.instance().getDevice("SNTILE01").devPlatform = 2;
        CloudAccountForTests.listed("SNTILE01");
        // The plan is set for channel 0, the same channel number whose id is read from ChannelDao
        // next.
        CloudServer.instance().setCloudPackage("SNTILE01", 0, 30); // the test's own purchase
        int channelId = ChannelDao.getInstance(RuntimeEnvironment.getApplication(),
                AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum("SNTILE01", 0).getId();
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_with_single_window", true);
        // The bundle asks for a single window playing one channel, given as the channel id plus
        // 1000000; the siren test builds the same bundle.
        bundle.putIntegerArrayList("gIds", new ArrayList<>(Collections.singletonList(channelId + 1000000)));
        // A plain Activity is the caller, so the play page that startPlay launches can be read
        // from its shadow and built here.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayProviderImpl().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), home);
        Robolectric.buildActivity(ContainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // live starts, its picture is captured

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", 5).putExtra("index_params", new Bundle());
        // The storage page is built only after live view has run, so its tiles can find the
        // picture taken then.
        ContainActivity storage = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        GridView channels = storage.findViewById(R.id.cloud_storage_gv);
        await(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > 0);
        ImageView tile = channels.getAdapter().getView(0, null, channels).findViewById(R.id.channel_img);
        // getView is called once, so the await polls that same ImageView until the adapter's
        // loading sets a bitmap on it.
        await(() -> tile.getDrawable() instanceof BitmapDrawable); // the picture, not the fail drawable
    }

    /** A device-list reload that met a device the cloud no longer answers for leaves later reloads free to show the grid. */
    @Test
    public void afterAFailedDeviceListReloadTheReloadButtonShowsTheGrid() throws Exception {
        CloudAccountForTests.signIn("again@example.com", "Passw0rd!");
        CloudAccountForTests.bind("SNAGAIN1", "Porch", 0, 1);
        CloudServer.instance().getDevice("SNAGAIN1").devPlatform = 2;
        CloudAccountForTests.listed("SNAGAIN1");
        CloudServer.instance().setCloudPackage("SNAGAIN1", 0, 30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", 5).putExtra("index_params", new Bundle());
        ContainActivity storage = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        View grid = storage.findViewById(R.id.gridview_sv);
        View error = storage.findViewById(R.id.error_rl);
        // Waiting for the grid first makes sure the error view below comes from the unbind and not
        // from the first load.
        await(() -> grid.getVisibility() == View.VISIBLE);

        // The cloud's current user is read back so the unbind and the rebind act on the account
        // signed in above.
        String user = CloudServer.instance().currentUser();
        CloudServer.instance().unbindDevice(user, "SNAGAIN1"); // removed from the account on another phone
        // The event makes the page reload, and that reload now meets the unbound device, which
        // must show the error view.
        EventBus.getDefault().post(new QueryDeviceListEvent("CODE_QUERY_DEVICE_OVER")); // the app's device list query ends
        await(() -> error.getVisibility() == View.VISIBLE);

        // After the bind the plan is set again, restoring what the first load saw.
        CloudServer.instance().bindDevice(user, "SNAGAIN1", "Porch", "admin", "admin123", 0, 1); // bound again
        CloudServer.instance().setCloudPackage("SNAGAIN1", 0, 30);
        // The reload must show the grid and hide the error view, so the earlier failure may leave
        // nothing that blocks later loads.
        storage.findViewById(R.id.reload_img).performClick();
        await(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
    }
}
