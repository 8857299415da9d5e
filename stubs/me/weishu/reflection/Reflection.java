// Stand-in for me.weishu.reflection.Reflection (FreeReflection, not served here): lifts the
// hidden-API restriction of Android 9 and later for this process, by asking the runtime (reached
// through reflection on reflection) to exempt every class. Where there is no such runtime, as on a
// desktop JVM, nothing is changed and an error code is returned.
package me.weishu.reflection;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public final class Reflection {
    private static final int OK = 0;
    private static final int ERROR = -1;

    private Reflection() {
    }

    /** 0 when the restriction is lifted (or there is none), -1 when it could not be. */
    public static int unseal(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return OK;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> runtimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(runtimeClass, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(runtimeClass, "setHiddenApiExemptions",
                    new Object[]{new Class[]{String[].class}});
            Object runtime = getRuntime.invoke(null);
            // "L" is the prefix of every class descriptor, so every member is exempted.
            setExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            return OK;
        } catch (Throwable e) {
            return ERROR;
        }
    }
}
