package helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.android.mobilecommon.dmss.AppDefine;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * App-wide helpers for screens: window set-up, app name and version, notification ids, dp
 * conversion, click debouncing, name checks and the function menu read from R.raw.menu_listitems.
 */
public final class ActivityHelper {

    /** The id that the app's notifications start from (see NotificationExt). */
    private static final int NOTIFICATION_ID = 9999;
    private static final long FAST_CLICK_INTERVAL = 800L;
    /** Characters a device or channel name may not hold. */
    private static final String INVALID_NAME_CHARS = "\\/:*?\"<>|'%&";

    private static Context appContext;
    private static long lastClickTime;

    private ActivityHelper() {
    }

    /** Keeps the application context; MyApplication calls this once at start. */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Window set-up that a screen does in onCreate before its layout is set: no window title (the
     * screens draw their own title bar), and the orientation of setupWindow.
     */
    public static void initActivity(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setupWindow(activity);
    }

    /** Keeps a screen upright on phones; tablets turn freely. May be called at any time. */
    public static void setupWindow(Activity activity) {
        if (!isTablet(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** True on a phone-sized screen (smallest width below 600dp). */
    public static boolean isPhone() {
        return appContext == null || !isTablet(appContext);
    }

    private static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                || (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True when the previous click was less than 800 ms ago; each call counts as a click. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long gap = now - lastClickTime;
        lastClickTime = now;
        return gap >= 0 && gap < FAST_CLICK_INTERVAL;
    }

    /** The application's label. */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /** The edition of this build: the plus edition ("plus"), the one with export. */
    public static String getAppEdition(Context context) {
        return AppDefine.VERSION_PLUS;
    }

    /** The app's version name, as sent to the servers as client version; "" if unknown. */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app's name and version, e.g. "App 1.2.0", as the about and help texts name the app; "" before init. */
    public static String getDescription() {
        if (appContext == null) {
            return "";
        }
        return (getAppName(appContext) + " " + getVersionName(appContext)).trim();
    }

    /** The phone's model, sent with help-document requests. */
    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /** The language the help pages are asked for in, e.g. "en". */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return (locale == null ? Locale.getDefault() : locale).getLanguage();
    }

    /** The prefix of the app's notification channel ids (the package name, as NotificationExt uses). */
    public static String getChannelPrefix(Context context) {
        return context.getPackageName();
    }

    /** The id of the app's notification. */
    public static int getNotificationId(Context context) {
        return NOTIFICATION_ID;
    }

    /** The root of the screen's content (android.R.id.content). */
    public static View getRootView(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        return content != null ? content : activity.getWindow().getDecorView();
    }

    /** Shows (VISIBLE) or removes (GONE) a view. */
    public static void setViewVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Dims a disabled button to half its opacity and keeps it so. */
    public static Animation getDisabledAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.5f);
        animation.setDuration(0);
        animation.setFillAfter(true);
        return animation;
    }

    /** A device or channel name is valid when it has text and none of \ / : * ? " < > | ' % &. */
    public static boolean isValidName(String name) {
        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (INVALID_NAME_CHARS.indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The country screen is done: its caller (the splash screen, request 3) goes on to the next
     * page on this result.
     */
    public static void startNextPage(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
    }

    /**
     * The function menu from R.raw.menu_listitems. Each &lt;item&gt; has &lt;id&gt;, &lt;title&gt;,
     * &lt;image&gt; and optionally &lt;selectedimg&gt;; a value written "type/name" (e.g.
     * "string/fun_help", "drawable/menu_x") is a resource of the app. An entry holds "id"
     * (Integer), "title" (String), "image" and "selectedimg" (Integer resource ids).
     */
    public static List<Map<String, Object>> getMenuList(Context context) {
        List<Map<String, Object>> items = new ArrayList<>();
        try (InputStream in = context.getResources().openRawResource(com.mm.android.direct.EasyViewerPro.R.raw.menu_listitems)) {
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setInput(in, "utf-8");
            Map<String, Object> item = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("item".equals(tag)) {
                        item = new HashMap<>();
                    }
                } else if (event == XmlPullParser.TEXT && item != null && tag != null) {
                    String text = parser.getText().trim();
                    if (text.isEmpty()) {
                        continue;
                    }
                    if ("id".equals(tag)) {
                        item.put("id", Integer.valueOf(text));
                    } else if ("title".equals(tag)) {
                        int res = resourceId(context, text);
                        item.put("title", res != 0 ? context.getString(res) : text);
                    } else if ("image".equals(tag) || "selectedimg".equals(tag)) {
                        item.put(tag, resourceId(context, text));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("item".equals(parser.getName()) && item != null) {
                        items.add(item);
                        item = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /** The ids of the functions the menu offers; help topics are shown for these. */
    public static String[] getSupportedHelpIds(Context context) {
        List<Map<String, Object>> menu = getMenuList(context);
        String[] ids = new String[menu.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = String.valueOf(menu.get(i).get("id"));
        }
        return ids;
    }

    private static int resourceId(Context context, String typeAndName) {
        int slash = typeAndName.indexOf('/');
        if (slash <= 0) {
            return 0;
        }
        return context.getResources().getIdentifier(typeAndName.substring(slash + 1),
                typeAndName.substring(0, slash), context.getPackageName());
    }
}
