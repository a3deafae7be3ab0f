package com.brilelin.helpers

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.brilelin.vpnz.R
import com.brilelin.vpnz.services.NotificationActionBroadcast
import storage.AppPreferences
import vpncore.VpnStatus

/**
 * The app's notifications: the VPN status (the service's foreground notification, also shown as
 * the persistent notification while the "persistent_notif" setting is on) and push messages. Both
 * open the activity given to setup; the status notification of a connection has a disconnect
 * action, handled by NotificationActionBroadcast.
 */
object NotificationHelper {
    /** Id of the status notification, the service's and the persistent one. */
    const val NOTIFICATION_ID = 6
    private const val MESSAGE_ID = 7
    private const val STATUS_CHANNEL = "vpn_status"
    private const val MESSAGES_CHANNEL = "messages"

    private var activityClass: Class<out Activity>? = null

    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannels(context: Context) {
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannels(
            listOf(
                NotificationChannel(STATUS_CHANNEL, context.getString(R.string.channel_status), NotificationManager.IMPORTANCE_LOW),
                NotificationChannel(MESSAGES_CHANNEL, context.getString(R.string.channel_messages), NotificationManager.IMPORTANCE_DEFAULT)
            )
        )
    }

    fun setup(context: Context, activityClass: Class<out Activity>) = showPersistentNotification(context, activityClass)

    /**
     * Keeps the activity to open (null: the one given before) and, while the "persistent_notif"
     * setting is on, shows the current VPN status; a connection under way gets the disconnect action.
     */
    fun showPersistentNotification(context: Context, activityClass: Class<out Activity>?) {
        activityClass?.let { this.activityClass = it }
        if (!AppPreferences.getPreferences().getBoolean("persistent_notif", true)) return
        val text = VpnStatus.stateResId.takeIf { it != 0 }?.let { context.getString(it) } ?: context.getString(R.string.connect_prompt)
        notifyStatus(context, text, VpnStatus.isActive())
    }

    fun notifyStatus(context: Context, text: CharSequence, disconnectAction: Boolean) {
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, buildStatus(context, text, disconnectAction))
    }

    fun buildStatus(context: Context, text: CharSequence, disconnectAction: Boolean): Notification =
        NotificationCompat.Builder(context, STATUS_CHANNEL)
            .setSmallIcon(android.R.drawable.ic_lock_lock)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(text)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(openActivity(context, activityClass))
            .apply {
                if (disconnectAction) {
                    val intent = Intent(context, NotificationActionBroadcast::class.java).setAction(NotificationActionBroadcast.ACTION_DISCONNECT)
                    val pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    addAction(0, context.getString(R.string.disconnect), pending)
                }
            }
            .build()

    fun showMessage(context: Context, title: String?, body: String?, activityClass: Class<out Activity>) {
        val notification = NotificationCompat.Builder(context, MESSAGES_CHANNEL)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title ?: context.getString(R.string.app_name))
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(openActivity(context, activityClass))
            .build()
        NotificationManagerCompat.from(context).notify(MESSAGE_ID, notification)
    }

    private fun openActivity(context: Context, activityClass: Class<out Activity>?): PendingIntent? = activityClass?.let {
        val intent = Intent(context, it).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
