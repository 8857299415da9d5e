package logging;

import android.util.Log;

/** Logs an error that a view model caught and turned into a failure state. */
public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(Throwable error) {
        Log.e(TAG, error == null ? "null" : String.valueOf(error.getMessage()), error);
    }
}
