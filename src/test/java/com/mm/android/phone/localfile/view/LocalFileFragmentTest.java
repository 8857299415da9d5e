/*
 * A Robolectric test lists two recordings on the local files page of ContainActivity, then deletes
 * them through manage mode. Deletion goes through the popup menu and the confirm dialog, and the
 * test expects an empty grid, no progress dialog fragment and an empty video folder. Worker
 * results are awaited with GridVideoFragmentTest.idle. click finds a dialog button by its text,
 * since the button has no id the test uses.
 */
package com.mm.android.phone.localfile.view;

import static com.mm.android.phone.localfile.GridVideoFragmentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.main.ContainActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The local files page (ContainActivity page 6) lists the recordings saved by live view. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileFragmentTest {

    /**
     * Searches depth-first for a TextView whose text equals the given text, and clicks it.
     * contentEquals compares the characters of any CharSequence, so styled text also matches. The
     * search stops at the first click that returns true; a match without a click listener returns
     * false, and the search continues.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void savedRecordingsAreListed() throws Exception {
        // a recording is its .dav with the .jpg cover taken when it ended
        for (String name : new String[] {"20261215120000.dav", "20261215120000.jpg",
                "20261215130000.dav", "20261215130000.jpg"}) {
            // Four files make two recordings, each a .dav paired with its .jpg cover.
            try (FileOutputStream out = new FileOutputStream(new File(SDCardUtil.getVideoPath(), name))) {
                out.write(new byte[1024]);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class).putExtra("index_type", 6);
        ContainActivity page = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        idle();
        GridView grid = page.findViewById(R.id.video_grid);
        // Two pairs must give two grid items, and the empty-page background must be hidden.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.video_grid_background).getVisibility());

        // manage, select all, delete, confirm: both recordings and their covers are gone
        DssConfigPreferencesUtils.getInstance(page).setLocalShareTipFlag(true); // the share tip was seen before
        page.findViewById(R.id.manage).performClick();
        page.findViewById(R.id.title_select).performClick();
        // The delete item lives in the manage popup, which is read from the application shadow's
        // latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.localfile_manage_delete).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.common_confirm));
        // Deletion runs off the main thread, so the test calls idle before reading the count.
        idle();
        assertEquals(0, grid.getAdapter().getCount());
        // the wait dialog shown while the files went is gone
        assertEquals(null, page.getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment"));
        // All four files, the recordings and their covers, must be gone from the folder.
        assertEquals(0, new File(SDCardUtil.getVideoPath()).list().length);
    }
}
