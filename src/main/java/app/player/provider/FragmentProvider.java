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
    boolean isActivityDestroyed(Activity activity);

    Fragment createHomeFragment();

    Fragment createPreviewFragment(Bundle args);

    Fragment createChannelPageFragment();

    Fragment createChannelFragment(Bundle args);

    int getTabCount();

    DialogFragment createProgressDialog();

    Fragment createSettingsMainFragment();

    void restartActivity(Activity activity);

    Fragment createSnapshotFragment(Bundle args);

    Fragment createNoticeFragment();

    /**
     * This and the other Class getters return raw Class, so nothing checks at compile time that
     * the result is an Activity.
     */
    Class getTabActivityClass();

    Fragment createLiveFragment();

    Fragment createGroupDetailFragment(String groupName);

    boolean isSupportPtz(Activity activity);

    /**
     * showTitle and finish are adjacent booleans, so swapping them still compiles.
     */
    void launchFragment(Context context, String action, int type, String extra, boolean showTitle, boolean finish);

    Class getPlayBackActivityClass();

    /**
     * isLandscapeMode and isTablet take no Context, unlike isActivityDestroyed and isSupportPtz.
     */
    boolean isLandscapeMode();

    Fragment createFragmentWithType(Bundle args, int fragmentType);

    Class getWindowActivityClass();

    void replaceFragment(Activity activity, Fragment fragment);

    void resetFragments();

    void finishAllActivities(Activity activity);

    Fragment createUserFragment();

    boolean isFragmentVisible(Fragment fragment);

    Fragment createDeviceListFragment(Bundle args);

    boolean checkStoragePermission(Activity activity);

    Fragment createFragmentForMode(boolean isActived);

    void clearFragmentCache();

    void launchActivity(Activity activity, Bundle bundle);

    Class getInfoDetailActivityClass();

    Class getTabHostActivityClass();

    Fragment createAlarmFragment(Bundle args);

    Fragment createEmptyFragment();

    Fragment createDetailFragment(Bundle args);

    Fragment createPlaybackFragment();

    Class getMsgCenterActivityClass();

    Fragment createMessageFragment();

    Fragment createConfigFragment(Bundle args);

    void openDownloadPage(Activity activity);

    void setStatusBarVisible(Activity activity, boolean visible);

    Fragment createSearchFragment();

    void refreshTabs();

    Class getAlarmManagerActivityClass();

    Fragment createRecommendAccountFragment();

    void openAlarmSetting(Activity activity);

    boolean isTablet();

    /**
     * The meaning of flag rests entirely on the implementation.
     */
    Class getLoginActivityClass(boolean flag);

    Class getAccountSettingClass();

    Fragment createAboutFragment();
}
