/*
 * Robolectric tests cover the local recordings page, which ContainActivity shows for index_type 6.
 * Files are written into SDCardUtil's video folder before the page starts, or before a pause and
 * resume that makes it scan again. The tests wait on the grid count through listed and await. The
 * selection actions share a fixed sequence: manage, then select, then an item from the latest
 * popup window. Results are read from the chooser intent, from the latest toast text and from the
 * folder contents. idle is public and static so that LocalFileFragmentTest can reuse it.
 */
package com.mm.android.phone.localfile;

import static app.sdk.ScreensForTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.main.ContainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Local recordings (ContainActivity page 6): a selected recording is shared and exported to MP4. */
@RunWith(RobolectricTestRunner.class)
public class GridVideoFragmentTest {

    /** Folder scans and exports run on worker threads: let them answer to the main looper. */
    public static void idle() throws InterruptedException {
        // Ten rounds, each sleeping 50 ms of real time and then advancing the looper clock by 300
        // ms. That gives worker threads half a second to post and runs three seconds of delayed
        // main-thread work.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** The recordings the page lists once its folder scan has answered. */
    private static int listed(ContainActivity page) {
        android.widget.GridView grid = page.findViewById(R.id.video_grid);
        // Returns -1 while the grid or its adapter does not exist yet, which keeps an unfinished
        // scan apart from an empty list that counts 0.
        return grid == null || grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
    }

    @Test
    public void selectedRecordingIsSharedAndExportReportsTheConverterResult() throws Exception {
        for (String name : new String[] {"20261215120000.dav", "20261215120000.jpg"}) {
            // Each file is 1024 zero bytes, and the .dav and .jpg share one timestamp name.
            try (FileOutputStream out = new FileOutputStream(new File(SDCardUtil.getVideoPath(), name))) {
                out.write(new byte[1024]);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class).putExtra("index_type", 6);
        org.robolectric.android.controller.ActivityController<ContainActivity> controller =
                Robolectric.buildActivity(ContainActivity.class, intent).setup();
        ContainActivity page = controller.get();
        // The .dav and .jpg pair is listed as a single recording.
        await(() -> listed(page) == 1);
        // The local share tip flag is set before manage mode is entered, as in
        // LocalFileFragmentTest.
        DssConfigPreferencesUtils.getInstance(page).setLocalShareTipFlag(true);
        page.findViewById(R.id.manage).performClick();
        page.findViewById(R.id.title_select).performClick();
        // The manage menu is a popup window, so its content view is fetched from the application
        // shadow's latest popup.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        // share: one recording goes out as a SEND of its .dav through the app's file provider
        menu.findViewById(R.id.localfile_manage_message).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // Sharing starts a chooser that wraps an ACTION_SEND intent whose stream is a content URI
        // under the package name plus .fileprovider. The URI path must end in the .dav name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(page.getPackageName() + ".fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("20261215120000.dav"));

        // export: the converter stand-in fails the file; the result counts it, nothing is written
        menu.findViewById(R.id.localfile_manage_export).performClick();
        // The result template's first placeholder takes the number of selected recordings and its
        // second the number exported. Here that is one and none, so $1$ becomes 1 and $2$ becomes
        // 0.
        String failed = page.getString(R.string.mp4_convert_result).replace("$1$", "1").replace("$2$", "0");
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // listFiles returns null when the mp4 folder does not exist, which counts as no files
        // written.
        File[] mp4 = new File(SDCardUtil.getAppSDCardPath(), "snapshot/mp4").listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(0, mp4 == null ? 0 : mp4.length);

        // a live-view recording is already an .mp4: exported with the other, it is copied to the phone's downloads
        for (String name : new String[] {"20261215130000.mp4", "20261215130000.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(SDCardUtil.getVideoPath(), name))) {
                out.write(new byte[1024]);
            }
        }
        // A pause and resume makes the page scan its folder again, so the new .mp4 pair appears as
        // a second recording.
        controller.pause().resume();
        await(() -> listed(page) == 2);
        page.findViewById(R.id.manage).performClick();
        page.findViewById(R.id.title_select).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.localfile_manage_export).performClick();
        // With the .dav and the .mp4 both selected, two are counted and one, the .mp4, is
        // exported, giving 2 and 1.
        String copied = page.getString(R.string.mp4_convert_result).replace("$1$", "2").replace("$2$", "1");
        await(() -> copied.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(copied, ShadowToast.getTextOfLatestToast());
    }

    /** A recording not named by its time is labelled by its name, and leaves the list once removed elsewhere. */
    @Test
    public void recordingIsLabelledByItsNameAndLeavesTheListOnceRemoved() throws Exception {
        // The name garage is not a time, so the label must fall back to the file name without its
        // extension.
        File[] files = {new File(SDCardUtil.getVideoPath(), "garage.dav"), new File(SDCardUtil.getVideoPath(), "garage.jpg")};
        for (File file : files) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[1024]);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class).putExtra("index_type", 6);
        org.robolectric.android.controller.ActivityController<ContainActivity> controller =
                Robolectric.buildActivity(ContainActivity.class, intent).setup();
        ContainActivity page = controller.get();
        await(() -> listed(page) == 1);
        android.widget.GridView grid = page.findViewById(R.id.video_grid);
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("garage", ((TextView) item.findViewById(R.id.video_text)).getText().toString());

        // Both files are removed outside the page, and a pause and resume must then bring the list
        // down to 0.
        for (File file : files) {
            assertTrue(file.delete());
        }
        controller.pause().resume();
        await(() -> listed(page) == 0);
    }
}
