package app.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test steps shared by the screen tests: waiting for the app's worker threads, finding a view by its text. */
public final class ScreensForTests {
    private ScreensForTests() {
    }

    /** The stand-in SDK's device at index (0 recorder, 1 camera, 2 hub...), shared by every test of the run. */
    public static Object standInDevice(int index) throws ReflectiveOperationException {
        java.lang.reflect.Field devices = Class.forName("com.company.NetSDK.NetSdkStandIn").getDeclaredField("DEVICES");
        devices.setAccessible(true);
        return ((java.util.List<?>) devices.get(null)).get(index);
    }

    /** What a stand-in device holds by key (read or write it synchronized on the device). */
    @SuppressWarnings("unchecked")
    public static java.util.Map<String, Object> standInStore(Object device) throws ReflectiveOperationException {
        java.lang.reflect.Field store = device.getClass().getDeclaredField("store");
        store.setAccessible(true);
        return (java.util.Map<String, Object>) store.get(device);
    }

    /** Runs the main looper, its clock moving on, until done holds (about 20 s at most, for a loaded machine); fails if it never does. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /** Runs the main looper for rounds of 100 ms real time and 500 ms of its clock (worker threads answer meanwhile). */
    public static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The next activity that the screen starts, once it has started one. */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The device's settings hub, opened as HomeFragment.openDeviceDetail opens it. */
    public static DeviceFunctionCombineActivity settingsHub(Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", device).putExtra("deposit", device.getDeposit());
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
    }

    /** Taps the hub's row as the user does; the page it starts. */
    public static Intent openFromHub(Device device, int row) throws InterruptedException {
        DeviceFunctionCombineActivity hub = settingsHub(device);
        hub.findViewById(row).performClick();
        return nextStarted(hub);
    }

    /** Runs the main looper, its clock standing, until done holds (about 5 s at most); the caller asserts. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on v: a touch down and up at its top left, as the screen delivers it (not performClick). */
    public static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first text view under v that shows the text, or null. */
    public static TextView withText(View v, CharSequence text) {
        if (v instanceof TextView && text.toString().contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
