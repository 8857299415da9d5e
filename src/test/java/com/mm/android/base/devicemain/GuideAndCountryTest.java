/*
 * Walks a new user's first two setup screens in turn: the three-page guide, which closes when its
 * next button is tapped, and the country picker, which stores the tapped row's value, returns
 * RESULT_OK and closes.
 */
package com.mm.android.base.devicemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import androidx.viewpager.widget.ViewPager;
import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.direct.EasyViewerPro.R;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import util.CountryUtil;

/** Guide and country, as the splash reaches them for a new user (requests 10 and 3). */
@RunWith(RobolectricTestRunner.class)
public class GuideAndCountryTest {
    @Test
    public void guidePagesThenTheChosenCountryIsStored() {
        NewSplashGuideActivity guide = Robolectric.buildActivity(NewSplashGuideActivity.class).setup().get();
        // The pager holds exactly three pages, so adding or removing a guide page breaks this
        // check.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.vp)).getAdapter().getCount());
        guide.findViewById(R.id.iv_next).performClick();
        assertTrue(guide.isFinishing());

        SplashCountrySelectActivity country = Robolectric.buildActivity(SplashCountrySelectActivity.class).setup().get();
        // Idling the main looper lets the country list fill before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = country.findViewById(R.id.city_list);
        // Positions include header views, so adding the header count skips them; the item one past
        // them is the second country.
        int row = list.getHeaderViewsCount() + 1;
        @SuppressWarnings("unchecked")
        Map<String, String> picked = (Map<String, String>) list.getItemAtPosition(row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        country.findViewById(R.id.splash_country_select_complete).performClick();
        // The stored country must equal the "value" entry of the map behind the tapped row.
        assertEquals(picked.get("value"), CountryUtil.getCountry(country));
        assertEquals(Activity.RESULT_OK, shadowOf(country).getResultCode());
        assertTrue(country.isFinishing());
    }
}
