package app.common;

import android.app.Activity;
import android.text.TextUtils;

import sdk.AppContext;

public class LaunchHelper {
    /**
     * Launches only when a pending launch is set; null and empty both count as unset.
     */
    public static void launchIfNeeded(Activity activity) {
        if (!TextUtils.isEmpty(AppContext.getPreferenceProvider().getPendingLaunch())) {
            AppContext.getNavigationProvider().launch(activity);
        }
    }
}
