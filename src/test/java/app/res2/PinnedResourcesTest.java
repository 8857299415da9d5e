/*
 * Resolves the fixed ids in ArrayRes and RawRes through the app's Resources and checks each names
 * its intended entry. It also checks that ArrayRes.week and app.res.ArrayIds.week yield the same
 * string array.
 */
package app.res2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The numbers the first commit writes for array and raw resources resolve to the resource of that name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedResourcesTest {
    @Test
    public void pinnedIdsResolveToTheirOwnResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The entry name must match, so the pinned number points at "week" and not at some other
        // array.
        assertEquals("week", res.getResourceEntryName(ArrayRes.week));
        // The week array has seven entries.
        assertEquals(7, res.getStringArray(ArrayRes.week).length);
        // Compares contents, so both id classes resolve to the same strings.
        assertArrayEquals(res.getStringArray(ArrayRes.week), res.getStringArray(app.res.ArrayIds.week));
        // The raw id is checked by name only, since its contents are not read.
        assertEquals("call_dingdong_3", res.getResourceEntryName(RawRes.call_dingdong_3));
    }
}
