package app.navigation.deviceadd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.widget.Toast;

import kotlin.jvm.functions.Function1;

import com.mm.android.deviceaddphone.p_wificheck.WifiCheckActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListActivity;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.ext.PermissionExtKt;
import com.mm.android.mobilecommon.utils.UIUtils;

import kotlin.Unit;

import app.res.StringRes;

import router.RouteNavigator;
import sdk.AppContext;
import com.mm.android.base.views.WebViewActivity;

import app.player.provider.NavigationProvider;

/**
 * Every add-device request opens the same AddDeviceActivity route, with the add way passed as the
 * "addWay" int extra.
 */
public class DeviceAddNavigator implements NavigationProvider {

    @Override public void init(Context context) {

    }

    @Override public void startAddDevice(Context context, int addWay) {
        // add way 100 asks for the camera permission before opening the page
        if (addWay == 100) {
            String appName = UIUtils.getAppName(context);
            PermissionExtKt.requestCameraPermission(context, String.format(context.getString(StringRes.permission_camera_tips), appName),
                    new Function1<Boolean, Unit>() {
                        @Override public Unit invoke(Boolean granted) {
                            // The page opens whether or not the permission is granted. A refusal
                            // only shows a long toast first.
                            if (granted) {
                                RouteNavigator.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", addWay).navigate();
                            } else {
                                Toast.makeText(context, StringRes.permission_refused_tips, Toast.LENGTH_LONG).show();
                                RouteNavigator.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", addWay).navigate();
                            }
                            // A Kotlin Function1 called from Java must return a Unit value, so
                            // null is returned here.
                            return null;
                        }
                    });
        } else {
            RouteNavigator.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", addWay).navigate();
        }

    }


    @Override public void startAddAlarmPart(Activity activity, int addWay, Bundle bundle) {
        // add way 100 asks for the camera permission before opening the page
        if (addWay == 100) {
            String appName = UIUtils.getAppName(activity);
            PermissionExtKt.requestCameraPermission(activity, String.format(activity.getString(StringRes.permission_camera_tips), appName), new Function1<Boolean, Unit>() {
                @Override public Unit invoke(Boolean granted) {
                    if (granted) {
                        // The caller's bundle travels with the page, and addWay is set after it on
                        // the same request.
                        RouteNavigator.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withBundle(bundle).withInt("addWay", addWay).navigate();
                    } else {
                        Toast.makeText(activity, StringRes.permission_refused_tips, Toast.LENGTH_LONG).show();
                        RouteNavigator.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withBundle(bundle).withInt("addWay", addWay).navigate();
                    }
                    return null;
                }
            });
        } else {
            RouteNavigator.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withBundle(bundle).withInt("addWay", addWay).navigate();
        }

    }

    @Override public void uninit() {

    }

    /**
     * The Wi-Fi check page of the tool box.
     */
    @Override public Class getWifiCheckActivityClass() {

        return WifiCheckActivity.class;
    }

    /**
     * The page container: callers pass the page as the "index_type" extra and its arguments as
     * "index_params".
     */
    @Override public Class getContainActivityClass() {
        return ContainActivity.class;
    }

    private static Class classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No page " + name, e);
        }
    }

    /** Opens a page in the page container: the page as "index_type", the caller's bundle as "index_params". */
    @Override public void goDevicePage(Activity activity, Bundle bundle, int page) {
        Intent intent = new Intent(activity, getContainActivityClass());
        intent.putExtra("index_type", page);
        intent.putExtra("index_params", bundle);
        activity.startActivity(intent);
    }

    /** Opens a web page with a title given as a string resource. */
    @Override public void openWebPage(Context context, String url, int titleRes) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("title_center", titleRes);
        context.startActivity(intent);
    }

    /** Opens a web document (a PDF or page) with its title. */
    @Override public void openWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("webHelpDocumentTitle", title);
        intent.putExtra("webHelpDocumentType", WebViewActivity.OPEN_WEB_DOC_TYPE_KEY);
        context.startActivity(intent);
    }

    /** Runs the launch another app asked for: a route path kept in the preferences. */
    @Override public void launch(Activity activity) {
        String path = AppContext.getPreferenceProvider().getPendingLaunch();
        if (!TextUtils.isEmpty(path)) {
            RouteNavigator.getInstance().build(path).navigation(activity);
        }
    }

    /** True for the pages of the alarm box module. */
    @Override public boolean isAlarmBoxFragment(Fragment fragment) {
        return fragment.getClass().getName().startsWith("com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.");
    }

    /**
     * The channel picker of the play pages (the live, playback, door and access pages are fragments in
     * ContainActivity): its "source" extra ("live", "playback", "door", "access"...) picks the list.
     */
    @Override public Class getPlayActivityClass(boolean playback) {
        return DeviceListActivity.class;
    }

    @Override public Class getDoorPlayActivityClass() {
        return DeviceListActivity.class;
    }

    @Override public Class getAccessPlayActivityClass() {
        return DeviceListActivity.class;
    }

    @Override public Class getDetailActivityClass() {
        return classOf("com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity");
    }

    /** The page the door live view's leave-word key opens with "deviceId" and "channelId": the station's left messages. */
    @Override public Class getDeviceDetailActivity() {
        return classOf("com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordActivity");
    }

    @Override public Class getAlarmHomeActivity() {
        return classOf("com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2");
    }

    /** The detail page of an alarm hub accessory. */
    @Override public Class getArcPartDetailActivity() {
        return classOf("com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartActivity");
    }

    /** The class name of the gate preview page. */
    @Override public String getGatePreviewActivity() {
        return "com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredPreviewActivity";
    }

    @Override public Class getResetPwdActivityClass() {
        return classOf("com.mm.android.phone.me.checkTool.ResetPwdCodeActivity");
    }

    @Override public Class getSummerTimeActivityClass() {
        return classOf("com.mm.android.deviceaddphone.p_timezone.TimeZoneSumTimeActivity");
    }

    /** The device share page. */
    @Override public Class getShareIntent() {
        return classOf("com.mm.android.devicemodule.devicemanager_phone.p_home.HomeDeviceShareActivity");
    }

    /** The page container opens the local files (index_type 6) as FragmentProvider.setStatusBarVisible does. */
    @Override public void openSnapshot(Activity activity, boolean savedVideo) {
        AppContext.getFragmentProvider().setStatusBarVisible(activity, savedVideo);
    }

    @Override public boolean canShowFragment(Activity activity) {
        return activity instanceof ContainActivity;
    }

    /** The alarm-box page of the page container (index_type 4). */
    @Override public Fragment createFragment() {
        return AppContext.getPageProvider().getAccountManagerFragment();
    }

    @Override public void showFragment(Activity activity, Fragment fragment) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(com.mm.android.direct.EasyViewerPro.R.id.content, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override public boolean canHandle(Activity activity) {
        return AppContext.getFragmentProvider().getMainActivityClass().isInstance(activity);
    }

    /**
     * The main screen stays: openRankPage switches it to the alarm box through
     * MainNativationHelper right after, so nothing is opened here.
     */
    @Override public void handle(Activity activity) {
    }

    @Override public boolean shouldFinish(Activity activity) {
        return !activity.isFinishing();
    }

    @Override public DialogFragment createDialog() {
        return new ProgressDialogFragment();
    }
}
