package app.push;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The notifications the push handlers put in the status bar for cloud and system messages
 * (NotificationExtKt.showNotification); cancel takes one away by its id.
 */
public final class PushNotificationHelper {

    private static final PushNotificationHelper INSTANCE = new PushNotificationHelper();

    private PushNotificationHelper() {
    }

    public static PushNotificationHelper getInstance() {
        return INSTANCE;
    }

    public void cancel(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }
}
