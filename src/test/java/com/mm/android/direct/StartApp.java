/*
 * Starts one screen under Robolectric with native graphics and reports what it shows. The screen
 * is the launcher by default, or the class named by the screen property, with extras parsed from
 * the extras property. After running the main looper for three seconds, it prints the visible
 * texts depth first and names any activity the screen started. It then renders the window into a
 * PNG.
 */
package com.mm.android.direct;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, the way README.md says: the launcher, or the screen named by
 * -Dscreen=CLASS with -Dextras=key=value,key2=int:5,key3=bool:true. Prints the texts the screen
 * shows and saves a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // When no screen property is given, the splash activity is started.
        String screen = System.getProperty("screen", "com.mm.android.base.devicemain.SplashActivity");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen);
        String extras = System.getProperty("extras", "");
        // An empty extras property splits into one empty element, which the next check skips.
        for (String pair : extras.split(",")) {
            if (pair.isEmpty()) continue;
            // The key is everything before the first '=' and the value everything after it, so a
            // value may itself contain '='. For example "key2=int:5" gives key "key2" and value
            // "int:5".
            String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            // Prefixes choose the extra's type: "int:5" becomes Integer 5 and "bool:true" becomes
            // Boolean true. Any other value stays a String.
            if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            else intent.putExtra(key, value);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Three seconds of main-looper time lets delayed tasks posted within that window run, such
        // as a splash screen's timed hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // "(finished)" marks a screen that closed itself during start, for example after
        // forwarding to another screen.
        System.out.println("== " + screen + (activity.isFinishing() ? " (finished)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // getNextStartedActivity removes the intent it returns, so it can be read only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("== started next: " + next.getComponent());

        // Before layout the decor view has zero size, so 1080 by 1920 is used then.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080, height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing produces real pixels only because the class runs in the native graphics mode.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening the stream fails if the
        // target directory does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }

    /**
     * The walk skips a view that is not VISIBLE together with its whole subtree. It prints the
     * text of each non-empty TextView, Buttons included, and then visits the children in order.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
