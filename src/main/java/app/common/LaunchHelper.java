/*
 * Two static helpers that take an Activity: one asks the navigation provider to launch when a
 * launch is pending, the other starts HelpListActivity.
 */
package app.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.mm.android.phone.more.HelpListActivity;

import sdk.AppContext;

public class LaunchHelper {
    public static void launchIfNeeded(Activity activity) {
        // TextUtils.isEmpty treats both null and "" as nothing pending, so neither causes a
        // launch.
        if (!TextUtils.isEmpty(AppContext.getPreferenceProvider().getPendingLaunch())) {
            AppContext.getNavigationProvider().launch(activity);
        }
    }

    /** Opens the app's help list (the playback screen's help button). */
    public static void openHelp(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, HelpListActivity.class));
        }
    }
}
