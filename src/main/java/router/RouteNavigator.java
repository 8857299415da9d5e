/*
 * Resolves a path through a fixed table of class names, loads the class by reflection, and then
 * either starts it as an activity or instantiates it. Each build call creates a fresh Postcard, an
 * inner class that reads the application context init stored on the single instance. Without init,
 * activity routes given no context of their own log a warning and return null. Unknown paths,
 * missing classes and failed instantiation are also logged and give null instead of throwing.
 */
package router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's router: {@code RouteNavigator.getInstance().build(path).withX(key, value).navigation()}.
 * A table maps each route path, spaces and case kept exactly, to the name of its class. An activity
 * is started with an Intent that carries the extras; a fragment or provider is created and handed
 * back (a fragment gets the extras as its arguments).
 */
public final class RouteNavigator {
    private static final String TAG = "RouteNavigator";
    private static final RouteNavigator INSTANCE = new RouteNavigator();
    /**
     * Filled once in the static block and only read afterwards. Keys must match a caller's path
     * character for character: "/MainModule/activity/FagActivity", without the space after
     * "activity/", finds nothing.
     */
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/MainModule/activity/CCTVMainActivityPath", "com.mm.android.phone.main.CCTVMainActivity");
        ROUTES.put("/MainModule/activity/FeedbackActivity", "com.mm.android.phone.help.FeedbackActivity");
        ROUTES.put("/MainModule/activity/ FagActivity", "com.mm.android.direct.gdmssphone.FaqActvivity");
        ROUTES.put("/UserModule/activity/UserLoginActivity", "com.mm.android.usermodule.login.UserLoginActivity");
        ROUTES.put("/UserModule/activity/UserLoginContainActivity_pad", "com.mm.android.usermodule.login.UserLoginContainActivity_pad");
        ROUTES.put("/UserModule/activity/UserVerificationActivity", "com.mm.android.usermodule.register.UserVerificationActivity");
        ROUTES.put("/UserModule/activity/ThirdAccountBindActivity", "com.mm.android.usermodule.bind.ThirdAccountBindActivity");
        ROUTES.put("/UserModule/activity/AccountCancellationActivity", "com.mm.android.usermodule.account.AccountCancellationActivity");
        ROUTES.put("/UserModule/activity/AccountInfoExportActivity", "com.mm.android.usermodule.account.AccountInfoExportActivity");
        ROUTES.put("/deviceaddmodule/activity/AddDeviceActivity", "com.mm.android.deviceaddphone.AddDeviceActivity");
        ROUTES.put("/DeviceModule/activity/ DeviceFunctionCombineActivity", "com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity");
        ROUTES.put("/DeviceModule/activity/AscHomeActivity", "com.mm.android.devicemodule.devicemanager_phone.p_webasc.ASCHomeActivity");
        ROUTES.put("/DeviceModule/activity/DDNSConfigActivity", "com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.ddns.DDNSConfigActivity");
        ROUTES.put("/DeviceModule/activity/UPnPConfigActivity", "com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.upnp.UPnPConfigActivity");
        ROUTES.put("/DeviceModule/activity/DeviceManagerListActivity", "com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerListActivity");
        ROUTES.put("/DMSSDeviceModule/provider/DeviceTalkActivity", "com.mm.android.devicemodule.devicemanager_phone.DeviceTalkActivity");
        ROUTES.put("/DMSSPlayModule/activity/ DoorCallingActivity", "com.mm.android.playmodule.preview.door.DoorCallingActivity");
        ROUTES.put("/DMSSPlayModule/activity/ DMSSFilePlayActivity", "com.mm.android.playphone.pfile.FilePlayActivity");
        ROUTES.put("/DMSSPlayModule/activity/ DetectAreaPlayActivity", "com.mm.android.playmodule.p_areadetect.DetectAreaActivity");
        ROUTES.put("/DMSSPlayModule/activity/ PersonMotionAreaActivity", "com.mm.android.playmodule.p_areadetect.PersonMotionAreaActivity");
        ROUTES.put("/playModule/activity/VthHomeActivity", "com.mm.android.playmodule.preview.vth.activity.VTHHomeActivity");
        ROUTES.put("/playModule/activity/MessagePlayBackAndPreviewActivity", "com.mm.android.playphone.preview.camera.MessagePlayBackAndPreviewActivity");
        ROUTES.put("/commonModule/provider/ProgressDialogProvider", "app.cloud.bridge.ProgressDialogHelper");
    }

    /**
     * Set only by init. It is the fallback when navigation gets no context, and it stays null
     * until init runs.
     */
    private Context appContext;

    private RouteNavigator() {
    }

    public static RouteNavigator getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the Application as the context for later navigations that pass none. That context
     * isn't an Activity, so activities started through it get FLAG_ACTIVITY_NEW_TASK.
     */
    public static void init(Application application) {
        INSTANCE.appContext = application;
    }

    /** The class name a path stands for, or null for an unknown path. */
    public static String getClassName(String path) {
        // Only looks the name up; the class is neither loaded nor checked, so a name can come back
        // for a class that navigation later fails to load.
        return ROUTES.get(path);
    }

    /**
     * Each call gives a new Postcard with an empty extras bundle, so values from an earlier
     * navigation never carry over.
     */
    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** One navigation: the path, the extras, the flags and the transition. */
    public final class Postcard {
        private final String path;
        /**
         * Collects every with* value; a later put under the same key replaces the earlier one.
         */
        private final Bundle extras = new Bundle();
        private int flags;
        /**
         * -1 means no transition; both animations must be set for one to be applied.
         */
        private int enterAnim = -1;
        private int exitAnim = -1;

        Postcard(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public Bundle getExtras() {
            return extras;
        }

        public Postcard withString(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        public Postcard withInt(String key, int value) {
            extras.putInt(key, value);
            return this;
        }

        public Postcard withLong(String key, long value) {
            extras.putLong(key, value);
            return this;
        }

        public Postcard withBoolean(String key, boolean value) {
            extras.putBoolean(key, value);
            return this;
        }

        public Postcard withSerializable(String key, Serializable value) {
            extras.putSerializable(key, value);
            return this;
        }

        /** Adds all values of the bundle to the extras. */
        public Postcard withBundle(Bundle bundle) {
            if (bundle != null) {
                // putAll copies each key of the bundle into the extras, replacing any value
                // already held under that key.
                extras.putAll(bundle);
            }
            return this;
        }

        /** Puts the bundle into the extras under the key. */
        public Postcard withBundle(String key, Bundle bundle) {
            // Unlike withBundle(Bundle), this nests the whole bundle under one key instead of
            // merging its keys.
            extras.putBundle(key, bundle);
            return this;
        }

        public Postcard withFlags(int flags) {
            // Overwrites any flags from an earlier call: withFlags(A).withFlags(B) keeps only B.
            this.flags = flags;
            return this;
        }

        public Postcard withTransition(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            return this;
        }

        /**
         * navigate and navigation are aliases. The forms without a request code pass -1, so they
         * never start for a result.
         */
        public Object navigate() {
            return navigation(null, -1);
        }

        public Object navigate(Context context) {
            return navigation(context, -1);
        }

        public Object navigate(Activity activity, int requestCode) {
            return navigation(activity, requestCode);
        }

        public Object navigation() {
            return navigation(null, -1);
        }

        public Object navigation(Context context) {
            return navigation(context, -1);
        }

        /**
         * Starts the activity of the path (for a result when the context is an activity and the
         * request code is 0 or more), or returns a new instance of a fragment or provider path.
         * An unknown path or a class that can't be loaded gives null.
         */
        public Object navigation(Context context, int requestCode) {
            Class<?> target = resolve();
            if (target == null) {
                return null;
            }
            // A passed context takes priority over the stored one. With neither, only fragment and
            // provider routes can still succeed.
            Context ctx = context != null ? context : appContext;
            if (Activity.class.isAssignableFrom(target)) {
                if (ctx == null) {
                    Log.w(TAG, "no context to start " + path);
                    return null;
                }
                Intent intent = new Intent(ctx, target);
                intent.putExtras(extras);
                int launchFlags = flags;
                // Starting an activity from a context that isn't an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, so it is added on top of the caller's flags.
                if (!(ctx instanceof Activity)) {
                    launchFlags |= Intent.FLAG_ACTIVITY_NEW_TASK;
                }
                // With no flags at all, setFlags is skipped. For example, flags 0 from an Activity
                // never call it, while the application context yields FLAG_ACTIVITY_NEW_TASK
                // alone.
                if (launchFlags != 0) {
                    intent.setFlags(launchFlags);
                }
                // A result is requested only from an Activity and only for a code of 0 or more.
                // The default -1, or a non-Activity context, falls back to a plain start.
                if (ctx instanceof Activity && requestCode >= 0) {
                    ((Activity) ctx).startActivityForResult(intent, requestCode);
                } else {
                    ctx.startActivity(intent);
                }
                // overridePendingTransition applies to the start just made and exists only on
                // Activity. It is skipped unless both animations were set.
                if (ctx instanceof Activity && enterAnim != -1 && exitAnim != -1) {
                    ((Activity) ctx).overridePendingTransition(enterAnim, exitAnim);
                }
                // Activity routes return null whether or not they started, so the result can't
                // tell a started activity from a failed lookup.
                return null;
            }
            try {
                // Needs a reachable no-argument constructor. A missing or inaccessible one, an
                // abstract class, or an exception thrown inside the constructor all land in the
                // catch below as a ReflectiveOperationException.
                Object instance = target.getDeclaredConstructor().newInstance();
                if (instance instanceof Fragment) {
                    ((Fragment) instance).setArguments(extras);
                }
                return instance;
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "cannot create " + target.getName() + " for " + path, e);
                return null;
            }
        }

        private Class<?> resolve() {
            String className = ROUTES.get(path);
            if (className == null) {
                Log.w(TAG, "no route for " + path);
                return null;
            }
            try {
                // Class.forName also initializes the class, so its static initializers run on the
                // first navigation to it.
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "route " + path + ": class " + className + " is missing");
                return null;
            }
        }
    }
}
