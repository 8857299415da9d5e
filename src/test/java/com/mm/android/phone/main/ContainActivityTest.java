package com.mm.android.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import app.sdk.CloudAccountForTests;
import app.sdk.ScreensForTests;
import androidx.fragment.app.Fragment;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Page host: index_type picks the page, index_params become its arguments. */
@RunWith(RobolectricTestRunner.class)
public class ContainActivityTest {
    private static Fragment host(Intent intent) {
        ContainActivity page = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) {
            // the page's first query answers from the stand-in's thread
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return page.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The home tab's and the cloud page's entries, with the extras they put. */
    @Test
    public void eachIndexTypeHostsItsPage() {
        Map<String, Intent> pages = new LinkedHashMap<>();
        Bundle home = new Bundle();
        home.putBoolean("from_home_page", true);
        pages.put("SecurityFragment", page(4, home));
        pages.put("CloudStorageFragment", page(5, home));
        Bundle files = new Bundle();
        files.putBoolean("is_from_play_page", false);
        pages.put("LocalFileFragment", page(6, files).putExtra("is_from_play_page", true));
        pages.put("FavoriteListFragment", new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", 8).putExtra("from_home_page", true));
        Bundle login = new Bundle();
        login.putInt("from", 3);
        login.putBoolean("from_home_page", true);
        pages.put("CloudStorageLoginFragment", page(10, login));
        pages.put("CloudStorageCreateListFragment", new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", 11));
        for (Map.Entry<String, Intent> page : pages.entrySet()) {
            Fragment shown = host(page.getValue());
            assertNotNull(page.getKey(), shown);
            assertEquals(page.getKey(), shown.getClass().getSimpleName());
        }
        assertEquals(3, host(page(10, login)).getArguments().getInt("from"));
    }

    /** The pages opened from the home tab, the cloud channel list and the cloud record list, with their extras. */
    @Test
    public void previewPlaybackAndCloudPagesOpenWithTheirCallersExtras() {
        Map<String, Intent> pages = new LinkedHashMap<>();
        // HomeFragment.openPreview puts its flags on the intent, with no index_params.
        pages.put("PreviewFragment", new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", 0).putExtra("from_home_page", true).putExtra("from_home_history_play", false));
        Bundle replay = new Bundle();
        replay.putBoolean("fromIndex", true);
        replay.putBoolean("from_home_page", true);
        pages.put("PlaybackFragment", page(1, replay));
        Bundle door = new Bundle();
        door.putBoolean("from_home_page", true);
        pages.put("DoorPreviewFragment", page(3, door));
        // CloudChannelAdapter: the channel number travels as a string.
        Bundle channel = new Bundle();
        channel.putString("CHANNEL_INDEX", "0");
        channel.putString("DEVICE_SNCODE", "H30CLOUDSN");
        channel.putInt("CLOUD_STORAGE_PARENT_INDEX", 0);
        pages.put("CloudRecordQueryFragment", page(12, channel));
        // BaseRecordQueryFragment: a tapped cloud record.
        RecordInfo record = new RecordInfo();
        record.setDeviceSnCode("H30CLOUDSN");
        record.setChannelIndex("0");
        record.setStartTime(1_700_000_000_000L);
        record.setEndTime(1_700_000_060_000L);
        Bundle played = new Bundle();
        played.putSerializable("record_param", record);
        played.putString("string_param", "");
        pages.put("CloudPlaybackFragment", page(13, played));
        // HomeFragment.openAccessControl: the access-control device.
        Device device = new Device();
        device.setIp("127.0.0.1");
        Bundle access = new Bundle();
        access.putSerializable("device", device);
        access.putBoolean("from_home_page", true);
        pages.put("AccessPreviewFragment", page(14, access));
        for (Map.Entry<String, Intent> page : pages.entrySet()) {
            Fragment shown = host(page.getValue());
            assertNotNull(page.getKey(), shown);
            assertEquals(page.getKey(), shown.getClass().getSimpleName());
            assertNotNull(page.getKey(), shown.getView());
            if (page.getKey().endsWith("PreviewFragment") && !page.getKey().startsWith("Door")) {
                // the title's back key closes the host: there is no page under this one
                ((CommonTitle.OnTitleClickListener) shown).onCommonTitleClick(CommonTitle.ID_LEFT);
                assertTrue(page.getKey(), shown.requireActivity().isFinishing());
            }
        }
    }

    /** The cloud storage device list (page 11) lists a signed-in account's camera, with its channels under it once opened. */
    @Test
    public void cloudStorageDeviceListShowsTheAccountsCamerasAndTheirChannels() throws Exception {
        CloudAccountForTests.signIn("cloudlist@example.com", "Passw0rd!");
        // the list offers devices of the newer cloud platforms (above 1): the recorder reports its platform as it is bound
        CloudAccountForTests.bind("STANDINNVR0001", "Gate", 1, 4);
        Fragment list = host(new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class).putExtra("index_type", 11));
        ExpandableListView devices = list.getView().findViewById(R.id.cloud_storage_device_list);
        // the device's row, as the list lays it out
        ScreensForTests.await(() -> texts(devices, new ArrayList<>()).contains("Gate"));
        devices.expandGroup(0);
        ScreensForTests.await(() -> texts(devices, new ArrayList<>()).size() > 1);
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static Intent page(int indexType, Bundle params) {
        return new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", indexType).putExtra("index_params", params);
    }
}
