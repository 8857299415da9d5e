package app.navigation.deviceadd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import kotlin.jvm.functions.Function1;

import com.mm.android.deviceaddphone.p_wificheck.WifiCheckActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.mobilecommon.ext.PermissionExtKt;
import com.mm.android.mobilecommon.utils.UIUtils;

import kotlin.Unit;

import app.res.StringRes;

import router.RouteNavigator;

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
}
