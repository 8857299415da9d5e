/*
 * Combines the two auto-login result callbacks with raw Class getters for screens and with
 * fragment factories. It also has Activity-based helpers for storage permission, PTZ support, the
 * status bar, restarting, replacing fragments and navigating to the main screen. Some fragment
 * methods are create-named and others get-named, and several take a Bundle or a flag.
 */
package app.player.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Factory interface for creating fragments and navigating between app screens.
 */
public interface FragmentProvider extends IBaseProvider {
    void onAutoLoginSuccess();

    void onAutoLoginFailed();

    Class getDeviceListActivityClass();

    Class getLoginActivityClass();

    Class getDetailActivityClass();

    Class getSettingsActivityClass();

    Class getLiveActivityClass();

    Class getUpgradePage();

    Class getMainActivityClass();

    /**
     * Chooses its class by the isLive flag, unlike the fixed getters above it.
     */
    Class getActivityClassFor(boolean isLive);

    int getTabCount();

    Fragment getHomeFragment(boolean aBoolean);

    /**
     * Takes an int type alongside the Bundle, while getDefaultFragment takes only a Bundle.
     */
    Fragment getPlayFragment(Bundle bundle, int type);

    DialogFragment createProgressDialog();

    Fragment createEmptyFragment();

    boolean checkStoragePermission(Activity activity);

    boolean isSupportPtz(Activity activity);

    void setStatusBarVisible(Activity activity, boolean visible);

    Fragment getDefaultFragment(Bundle aBundle);

    void restartActivity(Activity activity);

    void navigateToMain(Activity activity, Bundle bundle);

    /** Opens the device list to pick channels for the play fragment's windows (ids already open, mode "singleopen"/"multiopen"). */
    void showDeviceList(Fragment fragment, java.util.List<Integer> ids, String mode, boolean isPlayback);

    /** Leaves the fragment's screen: back in its fragment stack, else the activity closes. */
    void goBack(Fragment fragment);

    Fragment createWebFragment(String aPath);

    Fragment getMessageFragment();

    Fragment getDeviceFragment();

    void openDownloadPage(Activity activity);

    void replaceFragment(Activity activity, Fragment tFragment);

    boolean isCountryChanged();

    void showUpgradeTip(Activity activity);

    /**
     * After the Context come a device id String, an int event type, the event time as a String,
     * and the two flags cloudStorage and reverse. Keep the String order when calling.
     */
    void startVideoActivity(Context context, String deviceId, int eventType, String eventTime, boolean cloudStorage, boolean reverse);

    boolean isTablet();

    void resetFragments();

    Class getConfigActivityClass();

    Fragment createConfigFragment(Bundle bundle);

    Fragment getPersonalFragment();

    boolean isFragmentVisible(Fragment tFragment);

    boolean isActivityDestroyed(Activity activity);
}
