package app.player.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The class getters return a raw Class. The two add-device methods each take the add way (an int)
 * after their context.
 */
public interface NavigationProvider extends IBaseProvider {
    /**
     * @return the Wi-Fi check page
     */
    Class getWifiCheckActivityClass();

    /**
     * @return the page container (ContainActivity)
     */
    Class getContainActivityClass();

    /**
     * Opens the add-device page for a gateway's part, with the caller's bundle
     *
     * @param activity current activity
     * @param addWay   add way
     * @param bundle   data bundle
     */
    void startAddAlarmPart(Activity activity, int addWay, Bundle bundle);

    /**
     * Opens the add-device page
     *
     * @param context current context
     * @param addWay  add way
     */
    void startAddDevice(Context context, int addWay);

    void goDevicePage(Activity activity, Bundle bundle, int page);

    void openWebPage(Context context, String url, int titleRes);

    void openWebView(Context context, String url, String title);

    void launch(Activity activity);

    boolean isAlarmBoxFragment(Fragment fragment);

    Class getPlayActivityClass(boolean playback);

    Class getDoorPlayActivityClass();

    Class getAccessPlayActivityClass();

    Class getDetailActivityClass();

    Class getDeviceDetailActivity();

    Class getAlarmHomeActivity();

    Class getArcPartDetailActivity();

    /** The class name of the gate preview page. */
    String getGatePreviewActivity();

    Class getResetPwdActivityClass();

    Class getSummerTimeActivityClass();

    Class getShareIntent();

    /** Opens the local files from the play page: the video tab after a saved video, else the picture tab. */
    void openSnapshot(Activity activity, boolean savedVideo);

    // The alarm-box page (UiActionProvider.openRankPage): shown in place in the page container,
    // left to the main screen, or reached by closing the page on top.

    /** Whether the activity is the page container, which shows the alarm-box page in place. */
    boolean canShowFragment(Activity activity);

    /** The alarm-box page. */
    Fragment createFragment();

    /** Shows the page in the page container in place of its current page. */
    void showFragment(Activity activity, Fragment fragment);

    /** Whether the activity is the main screen, which switches to the alarm box itself. */
    boolean canHandle(Activity activity);

    void handle(Activity activity);

    /** Whether the activity is to be closed so that the main screen shows the alarm box. */
    boolean shouldFinish(Activity activity);

    /** A progress dialog that only code closes. */
    androidx.fragment.app.DialogFragment createDialog();
}
