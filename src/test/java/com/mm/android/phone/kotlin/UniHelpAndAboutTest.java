package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.phone.help.NewHelperSearchActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Help and About from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class UniHelpAndAboutTest {
    @Test
    public void helpListsTheTopicsAndOpensSearch() {
        UniNewHelperActivity a = Robolectric.buildActivity(UniNewHelperActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UniNewHelperActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_help);
        assertEquals(13, list.getAdapter().getItemCount());

        a.findViewById(R.id.ll_search_head).performClick();
        assertEquals(NewHelperSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndFiveLogoTapsShowTheDebugPanelOffTheOnlineCloud() {
        UniAboutActivity a = startAbout();
        String version = ((TextView) a.findViewById(R.id.version)).getText().toString();
        assertTrue(version, version.startsWith(a.getString(com.mm.android.mobilecommon.R.string.help_version_code)));
        for (int i = 0; i < 5; i++) a.findViewById(R.id.log_enter).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.debug_container).getVisibility());

        DssConfigPreferencesUtils.getInstance(a).setDebugDcloudTestEnvValue();
        a = startAbout();
        for (int i = 0; i < 4; i++) a.findViewById(R.id.log_enter).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.debug_container).getVisibility());
        a.findViewById(R.id.log_enter).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.debug_container).getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.dcloud_environment_value)).getText().toString().startsWith("DCloudTest&&"));
    }

    private static UniAboutActivity startAbout() {
        return Robolectric.buildActivity(UniAboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UniAboutActivity.class).putExtra("needShowUpgrade", false)).setup().get();
    }
}
