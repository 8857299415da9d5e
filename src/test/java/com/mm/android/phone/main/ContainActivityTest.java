package com.mm.android.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.mm.android.direct.EasyViewerPro.R;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Page host: index_type picks the page, index_params become its arguments. */
@RunWith(RobolectricTestRunner.class)
public class ContainActivityTest {
    private static Fragment host(int indexType, Bundle params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", indexType).putExtra("index_params", params);
        ContainActivity page = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void eachIndexTypeHostsItsPage() {
        Map<Integer, String> pages = new LinkedHashMap<>();
        pages.put(4, "SecurityFragment");
        pages.put(5, "CloudStorageFragment");
        pages.put(6, "LocalFileFragment");
        pages.put(8, "FavoriteListFragment");
        pages.put(10, "CloudStorageLoginFragment");
        pages.put(11, "CloudStorageCreateListFragment");
        for (Map.Entry<Integer, String> page : pages.entrySet()) {
            Bundle params = new Bundle();
            params.putBoolean("from_home_page", true);
            params.putInt("from", 3);
            Fragment shown = host(page.getKey(), params);
            assertNotNull("index_type " + page.getKey(), shown);
            assertEquals(page.getValue(), shown.getClass().getSimpleName());
            assertEquals(3, shown.getArguments().getInt("from"));
        }
    }
}
