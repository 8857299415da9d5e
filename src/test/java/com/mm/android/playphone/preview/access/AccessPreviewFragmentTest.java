/*
 * Robolectric test that opens an access-control device's preview the way the home tab does. It
 * then drives the bottom control bar. The first visible image opens the door, and the test polls
 * for the success toast. The test then mounts external storage and taps the third key with raw
 * touch events. It counts the .jpg files under the snapshot folder before and after the tap. Last,
 * it checks that two keys of the landscape bar are enabled.
 */
package com.mm.android.playphone.preview.access;

import static app.sdk.ScreensForTests.settle;
import static com.mm.android.playphone.preview.door.DoorPreviewFragmentTest.playFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import app.sdk.StandInDevicesForTests;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playphone.preview.access.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.camera.PreviewFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Access-control preview, opened as the home tab opens an access device: it plays and opens the door. */
@RunWith(RobolectricTestRunner.class)
public class AccessPreviewFragmentTest {

    /**
     * A pre-order search for the first view of the type that is VISIBLE. A hidden match is not
     * returned, but its children are still searched when it is a ViewGroup.
     */
    static <V extends View> V first(View v, Class<V> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void accessDevicePlaysAndOpensTheDoor() throws Exception {
        PreviewFragmentTest.onWifi();
        Device d = StandInDevicesForTests.insert(new Device(), "Entrance", 4, 1);

        // HomeFragment.playDeviceByType / startPlay for type 4
        Bundle bundle = new Bundle();
        bundle.putInt("gIds", d.getId());
        bundle.putSerializable("device", d);
        ContainActivity page = playFromHome(bundle, AppDefine.PlayType.access.ordinal(), 14);

        PlayBottomControlView bar = first(page.getWindow().getDecorView(), PlayBottomControlView.class);
        ImageView unlock = first(bar, ImageView.class); // the bar's first key: open door
        unlock.performClick();
        String success = page.getString(resources.StringRes.open_access_success);
        // Polls the latest toast for up to 150 settle steps and stops early on a match; the assert
        // after the loop reports the toast actually seen.
        for (int i = 0; i < 150 && !success.equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle(1);
        }
        assertEquals(success, ShadowToast.getTextOfLatestToast());

        // the bar's snapshot key (its third) takes a tap while the window plays, and saves the picture
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers a size for the card path: 1,048,576 blocks in all, half of them free and
        // available.
        ShadowStatFs.registerStats(SDCardUtil.getSDCardPath(), 1 << 20, 1 << 19, 1 << 19);
        java.io.File snapshots = new java.io.File(SDCardUtil.getSDCardPath(), "snapshot");
        // Counting before the tap means that pictures left from earlier runs do not affect the
        // check.
        long before = jpgs(snapshots);
        // The bar's first child is the group that holds the keys; index 2 is the third key.
        View snapshot = ((ViewGroup) bar.getChildAt(0)).getChildAt(2);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, go through the view's own touch
        // handling rather than performClick.
        snapshot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        snapshot.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        settle(2);
        // The tap must add exactly one picture.
        assertEquals(before + 1, jpgs(snapshots));
        // the landscape bar's stream and snapshot keys (its first and fourth) are as usable
        ViewGroup land = (ViewGroup) ((ViewGroup) page.findViewById(com.mm.android.direct.EasyViewerPro.R.id.bottom_control_view_hor)).getChildAt(0);
        // The landscape bar also nests its keys in its first child; indexes 0 and 3 are the stream
        // key and the snapshot key.
        assertTrue(land.getChildAt(0).isEnabled() && land.getChildAt(3).isEnabled());
    }

    /** The pictures under dir (its own and its folders'). */
    private static long jpgs(java.io.File dir) throws java.io.IOException {
        // A folder that does not exist counts as zero, so the count before the first snapshot
        // works.
        if (!dir.isDirectory()) return 0;
        // Files.walk descends into subfolders, and try-with-resources closes the directory stream
        // it holds open.
        try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(dir.toPath())) {
            return all.filter(p -> p.toString().endsWith(".jpg")).count();
        }
    }
}
