/*
 * Builds the ongoing service notification from two flags held on this object: soundEnabled, which
 * SoundPreferenceCollector sets, and varioActive, which VarioActionReceiver sets. Callers change a
 * flag, call buildNotification and post the result under ID 1 themselves. This class never posts
 * anything.
 */
package com.xc.air3xctaddon.notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.xc.air3xctaddon.R

/**
 * Service notification builder
 * Handles the status text and the vario toggle action
 */
class ServiceNotificationBuilder(val context: Context) {

    /**
     * LogMonitorNotificationHelper.initialize sets this back reference. VarioActionReceiver
     * reaches the helper's scope, context and service provider through it.
     */
    var helper: LogMonitorNotificationHelper? = null

    var actionReceiver: VarioActionReceiver? = null

    /**
     * Holds only what the receiver last set after a start or stop. It is never read back from the
     * service.
     */
    var varioActive = false

    var soundEnabled = false


    /**
     * Build notification for service
     */
    fun buildNotification(): Notification {
        val channelId = "app_service_channel"

        val builder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(context.getString(R.string.notification_service_title))
            .setSmallIcon(R.drawable.ic_stat_ixc)
            .setOngoing(true)           // Non-dismissible
            .setSilent(true)            // No sound
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)

        // Build combined status message
        val statusParts = mutableListOf<String>()

        statusParts.add(context.getString(R.string.active))
        // Example: with soundEnabled true and varioActive false, the text is the active,
        // unavailable and start strings joined by " • ". With soundEnabled false, only the active
        // string is shown.
        if (soundEnabled) {

            // Add vario-specific status if enabled
            if (varioActive) {
                statusParts.add(context.getString(R.string.vario_ready))
                statusParts.add(context.getString(R.string.notification_stop_vario))
            } else {
                statusParts.add(context.getString(R.string.vario_unavailable))
                statusParts.add(context.getString(R.string.notification_start_vario))
            }
        }
        builder.setContentText(statusParts.joinToString(" • "))

        // When sound is disabled, the notification has no tap target and no button, so the vario
        // cannot be toggled from it.
        if (soundEnabled) {
            // Add single toggle action button for vario state
            val actionIntent = Intent("com.xc.air3xctaddon.TOGGLE_VARIO")
            // The body tap and the button share this TOGGLE_VARIO PendingIntent. The receiver
            // chooses start or stop from varioActive when the broadcast arrives, not from the
            // state when this notification was built.
            val statusAction = PendingIntent.getBroadcast(
                context,
                2003,
                actionIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            builder.setContentIntent(statusAction)

            // Add toggle button
            val icon: Int
            val actionText: String
            if (varioActive) {
                icon = R.drawable.ic_vario_stop
                actionText = ""
            } else {
                icon = R.drawable.ic_vario_start
                actionText = ""
            }

            builder.addAction(
                icon,
                actionText,
                statusAction
            )

        }

        return builder.build()
    }
}
