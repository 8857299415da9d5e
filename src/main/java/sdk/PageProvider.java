package sdk;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Pages shown inside ContainActivity, chosen by its index_type extra (the implementation is
 * app.navigation.cctv.CctvNavigator, which lists the indexes). A page gets the index_params
 * bundle as its arguments.
 */
public interface PageProvider {

    Fragment getIpcPreviewFragment(Bundle bundle);

    Fragment getPlaybackFragment(Bundle bundle);

    Fragment getDeviceAddFragment(Bundle bundle);

    Fragment getNvrPreviewFragment(Bundle bundle);

    Fragment getAccountManagerFragment();

    Fragment getRecordPlaybackFragment();

    Fragment getCloudLocationFragment();

    Fragment getDeviceListFragment();

    Fragment getDoorbellBindFragment();

    Fragment getAddGroupFragment();

    Fragment getLocalFilesFragment();

    Fragment getEditGroupFragment();

    Fragment getEditDeviceFragment(Bundle bundle);

    /**
     * Opens the accessory-add flow of an alarm hub (the hub under "aboutGateDevice" in the bundle);
     * addWay as NavigationProvider.startAddAlarmPart takes it (100: scan the accessory's code).
     */
    void openPageForResult(Activity activity, int addWay, Bundle bundle);

    /**
     * Saves the phone settings of the signed-in account (UpdatePhoneConfig as JSON) on the account
     * server; sign-in hands them back as the user's config. Runs on a worker thread.
     */
    void updatePhoneConfig(String jsonConfig, int timeout) throws com.mm.android.mobilecommon.exception.BusinessException;

    /** Leaves a page opened from the play screen and returns to the main screen. */
    void backToPlayPage(Activity activity);

    /**
     * The companies that maintain the signed-in account's devices (the operator page of the Me tab).
     * Runs on a worker thread.
     */
    java.util.List<com.mm.android.mobilecommon.entity.MaintainServiceInfo> getMaintainServiceInfos(int timeout)
            throws com.mm.android.mobilecommon.exception.BusinessException;

    /**
     * The help document of a topic (WebViewActivity), Base64-encoded HTML as the help-document
     * server answers; the arguments after the session are the topic, the keyword or device type
     * and the phone model. Runs on a worker thread.
     */
    String queryOcrInfo(String sessionId, String documentType, String deviceType, String deviceModel, int timeout)
            throws com.mm.android.mobilecommon.exception.BusinessException;

    /**
     * Searches the help documents (NewHelperSearchActivity): the number of matches per help
     * category for the keyword, in the help language given. Runs on a worker thread.
     */
    java.util.List<com.mm.android.mobilecommon.entity.HelperSearchResultWrap> searchHelper(String sessionId, String keyword,
            String language, int timeout) throws com.mm.android.mobilecommon.exception.BusinessException;
}
