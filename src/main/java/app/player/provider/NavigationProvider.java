package app.player.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * getHomeActivityClass returns a raw Class. The two open methods each take an extra int, multiType
 * and byteCount, after their context.
 */
public interface NavigationProvider extends IBaseProvider {
    /**
     * Get home activity class
     *
     * @return home activity class
     */
    Class getHomeActivityClass();

    /**
     * Open a target page
     *
     * @param activity current activity
     * @param bundle   data bundle
     */
    void openPageWithResult(Activity activity, int multiType, Bundle bundle);

    /**
     * Open setting page
     *
     * @param context current context
     */
    void openSettingsPage(Context context, int byteCount);
}
