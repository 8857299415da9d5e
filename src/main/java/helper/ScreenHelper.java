package helper;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size and density, read once by init (WebViewActivity scales its page by density).
 */
public final class ScreenHelper {

    public static float density = 1f;
    public static int widthPixels;
    public static int heightPixels;

    private ScreenHelper() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
    }
}
