package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.device.GeneralConfig;
import com.mm.android.direct.EasyViewerPro.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** General settings from the Me tab: switches are stored, the theme entry opens its page. */
@RunWith(RobolectricTestRunner.class)
public class UniGeneralSettingActivityTest {
    @Test
    public void autoPlaybackIsStoredAndThemeOpens() {
        UniGeneralSettingActivity a = Robolectric.buildActivity(UniGeneralSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UniGeneralSettingActivity.class)).setup().get();
        boolean before = GeneralConfig.getInstance(a).isAutoPlayback();
        a.findViewById(R.id.auto_playback).performClick();

        assertNotEquals(before, GeneralConfig.getInstance(a).isAutoPlayback());
        assertEquals(!before, a.findViewById(R.id.auto_playback).isSelected());

        a.findViewById(R.id.dark_theme_layout).performClick();
        assertEquals(DarkThemeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
