/*
 * Extension functions that build, post and cancel system notifications. Every showNotification
 * overload ends in the first one. That overload maps the sound name to a raw resource and to a
 * suffixed channel id, gets the Notification from buildNotification, and posts it through a
 * NotificationManager cached in a file-level field. On Android O and later, buildNotification
 * first registers a high-importance channel, and only call notifications give that channel a
 * custom sound. Two file-level counters advance after each post: mNotificationId is the id passed
 * to notify, and NOTIFICATION_REQUEST_CODE is the request code for the content PendingIntent.
 */
package com.mm.android.mobilecommon.ext

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.mm.android.mobilecommon.R

/**
 * Filled on first use by getNotificationManager and shared by every function here.
 */
private var mNotificationManager: NotificationManager? = null
/**
 * Id for the next post; it starts at 9999 and grows by one on each showNotification call, so
 * successive posts get separate slots.
 */
private var mNotificationId = 9999
/**
 * Request code for the next content PendingIntent; it advances after each post so that, under
 * FLAG_UPDATE_CURRENT, a later intent doesn't overwrite the extras of an earlier notification's
 * intent.
 */
var NOTIFICATION_REQUEST_CODE = 0

fun Context.showNotification(
    title: String, subTitle: String = "", content: String = "",
    intent: Intent? = null, notificationId: Int = mNotificationId,
    channelId: String = packageName, channelName: String = getString(R.string.app_name),
    isCall: Boolean = false, sound: String = ""
) {
    // The channel id and the sound resource come from the same sound name, so a given sound always
    // lands on its matching channel.
    val notification = buildNotification(
        title, subTitle, content, intent, getChannelId(channelId, sound),
        channelName, isCall, getSoundResId(sound)
    )
    // Posts under the current mNotificationId, then both counters advance for the next call.
    getNotificationManager()?.notify(mNotificationId, notification)
    mNotificationId++
    NOTIFICATION_REQUEST_CODE++
}

/**
 * Java-friendly form with no subtitle and no sound name; when isCall is true, the empty sound
 * gives R.raw.b and the channel suffix "100".
 */
@JvmOverloads
fun Context.showNotification(
    title: String, content: String, intent: Intent, notificationId: Int,
    channelId: String, channelName: String, isCall: Boolean = false
) {
    this.showNotification(
        title, "", content, intent, notificationId, channelId, channelName, isCall
    )
}

/**
 * Always posts a call-style notification with the named sound; for example, "c.caf" gives channel
 * id channelId + "200" and R.raw.alarm_c.
 */
fun Context.showNotification(
    title: String, content: String, intent: Intent, notificationId: Int,
    channelId: String, channelName: String, sound: String
) {
    this.showNotification(
        title, "", content, intent, notificationId, channelId, channelName, true, sound
    )
}

fun Context.cancelNotificationById(notificationId: Int) {
    getNotificationManager()?.cancel(notificationId)
}

fun Context.cancelAll() {
    getNotificationManager()?.cancelAll()
}

/**
 * An empty or unrecognised sound name falls back to R.raw.b; only "c.caf" selects R.raw.alarm_c.
 */
private fun getSoundResId(sound: String): Int {
    var soundResId = R.raw.b
    if (!sound.isNullOrEmpty()) {
        soundResId = if (sound == "c.caf") R.raw.alarm_c else R.raw.b
    }
    return soundResId
}

/**
 * A channel's sound can't be changed once the channel exists, so each sound gets its own id; for
 * "chat", "c.caf" gives "chat200" and anything else gives "chat100".
 */
private fun getChannelId(channelId: String, sound: String): String {
    var finalChannelId = "${channelId}100"
    if (!sound.isNullOrEmpty()) {
        finalChannelId = if (sound == "c.caf") "${channelId}200" else "${channelId}100"
    }
    return finalChannelId
}

/**
 * Uses the application context so the cached manager doesn't keep an Activity alive.
 */
fun Context.getNotificationManager(): NotificationManager? {
    if (mNotificationManager == null) {
        mNotificationManager =
            this.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
    return mNotificationManager
}

private fun Context.buildNotification(
    title: String, subTitle: String = "", content: String = "",
    intent: Intent? = null, channelId: String = packageName,
    channelName: String = getString(R.string.app_name),
    isCall: Boolean = false, soundResId: Int = R.raw.b
): Notification {
    val smallIcon = R.drawable.icon_oversea_plus
    // From O on, a notification needs a registered channel, so the channel is created before the
    // builder is bound to its id; older versions use the builder without a channel.
    val builder: NotificationCompat.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        createNotificationChannel(
            this, channelId, channelName, isCall, soundResId
        )
        NotificationCompat.Builder(this.applicationContext, channelId)
    } else {
        NotificationCompat.Builder(this.applicationContext)
    }

    intent?.run {
        // FLAG_IMMUTABLE is added from S on, where every PendingIntent must declare its
        // mutability.
        val mPendingIntent = PendingIntent.getActivity(
            this@buildNotification, NOTIFICATION_REQUEST_CODE, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )
        builder.setContentIntent(mPendingIntent)
    }

    // Call notifications play the raw resource URI and others use the default sound; on O and
    // later the channel's sound takes precedence over these builder settings.
    if (isCall) {
        builder.setSound(Uri.parse("android.resource://$packageName/$soundResId"))
    } else {
        builder.setDefaults(Notification.DEFAULT_SOUND)
    }
    builder.setSmallIcon(smallIcon).setContentTitle(title)
        .setContentText(content).setTicker(title)
        .setPriority(NotificationCompat.PRIORITY_MAX).setAutoCancel(true)
        .setVibrate(longArrayOf(100, 250, 100, 500))
        .setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(content))

    val build = builder.build()
    return build
}

@RequiresApi(Build.VERSION_CODES.O)
private fun createNotificationChannel(
    context: Context, channelId: String, channelName: String,
    isCall: Boolean = false, soundResId: Int = R.raw.b
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val audioAttributes =
            AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()

        val notificationChannel =
            NotificationChannel(
                channelId, channelName, NotificationManager.IMPORTANCE_HIGH
            )
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.RED
        notificationChannel.enableVibration(true)
        notificationChannel.setShowBadge(true)
        notificationChannel.setBypassDnd(true)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        // Without isCall the channel keeps the system default sound; because the sound is fixed
        // when the channel is first created, later calls with the same id don't change it.
        if (isCall) {
            val uri =
                Uri.parse("android.resource://${context.packageName}/${soundResId}")
            notificationChannel.setSound(uri, audioAttributes)
        }
        context.getNotificationManager()?.createNotificationChannel(notificationChannel)
    }
}
