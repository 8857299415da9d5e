/*
 * Static slots for one result listener and one completion listener. Setting a slot replaces any
 * previous listener, and clearing it leaves the slot null.
 */
package app.playback;

public class PlaybackCallbacks {

    /**
     * Shared by every caller in the process, so a registration from one place replaces a listener
     * set from another.
     */
    public static ResultListener resultListener;
    public static CompletionListener completionListener;

    public static void clearCompletionListener() {
        completionListener = null;
    }

    public static void clearResultListener() {
        resultListener = null;
    }

    public static void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public static void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public interface CompletionListener {
        void onComplete();
    }

    public interface ResultListener {
        void onResult(int errorCode, String errorMessage);
    }
}
