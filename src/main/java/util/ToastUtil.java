package util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import router.RouteNavigator;

/** Toasts, signing the account out of the app's stores, and opening an event's video. */
public final class ToastUtil {

    private ToastUtil() {
    }

    /**
     * Shows text for duration (Toast.LENGTH_SHORT or LENGTH_LONG). style is the look ("normal");
     * centered puts it in the middle of the screen. Empty text shows nothing.
     */
    public static void show(Context context, String text, int duration, String style, boolean centered) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (centered) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /** Drops what the app kept for the signed-in account (login flag, token, cached lists). */
    public static void logout(Context context) {
        CountryUtil.clearUserData(context);
    }

    /** Opens the play page of an alarm event's video (record or cloud record, optionally reversed). */
    public static void startVideoActivity(Context context, String deviceId, int eventType, String eventTime,
                                          boolean cloudStorage, boolean reverse) {
        RouteNavigator.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                .withString("devSN", deviceId)
                .withInt("eventType", eventType)
                .withString("eventTime", eventTime)
                .withBoolean("isCloud", cloudStorage)
                .withBoolean("reverse", reverse)
                .navigate(context);
    }
}
