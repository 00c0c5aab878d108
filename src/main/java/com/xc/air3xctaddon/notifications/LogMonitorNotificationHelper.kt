/*
 * Sets up the app's notifications. It creates the service and Safe Landing channels, registers a
 * VarioActionReceiver for the notification button broadcasts, and starts a DataStore collector
 * that keeps the service notification matched to the vario sound preference. initialize must run
 * before anything is posted, because it links the builder back to this helper, creates the
 * channels the notifications use and registers the receiver that handles their taps. The Safe
 * Landing notification is posted and removed under ID 2. The other classes post the service
 * notification under ID 1.
 */
package com.xc.air3xctaddon.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.instantlift.VarioService.VarioService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Notification coordinator for the service and Safe Landing notifications.
 */
class LogMonitorNotificationHelper(
    val context: Context,
    serviceFieldProvider: () -> Any?
) {

    /**
     * Precondition: the supplied provider must return a VarioService or null, or the cast throws
     * when this lambda is called. The provider is called again on every invocation, so a service
     * that starts or stops later is seen by the next call.
     */
    val serviceProvider: () -> VarioService? = { serviceFieldProvider() as VarioService? }

    // Builder for the service notification
    val notificationBuilder = ServiceNotificationBuilder(context)


    // Coroutine scope for preference monitoring and vario actions
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Order matters. The back reference must be set before the receiver is created. The channels
     * must exist before anything is posted on them. The preference collector, which posts the
     * service notification, starts last.
     */
    fun initialize() {
        // Create notification channels
        notificationBuilder.helper = this
        createNotificationChannels()

        // Every branch of the receiver reaches the helper through the builder and does nothing
        // while it is null, so helper is assigned above before the receiver exists.
        notificationBuilder.actionReceiver = VarioActionReceiver(notificationBuilder)

        // Register broadcast receiver for notification actions
        val filter = IntentFilter().apply {
            addAction("com.xc.air3xctaddon.START_VARIO")
            addAction("com.xc.air3xctaddon.STOP_VARIO")
            addAction("com.xc.air3xctaddon.TOGGLE_VARIO")
            addAction("com.xc.air3xctaddon.CANCEL_SAFE_LANDING_FROM_NOTIFICATION")
        }
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. The notification
        // PendingIntents are sent under this app's own identity, so they still arrive.
        ContextCompat.registerReceiver(
            context,
            notificationBuilder.actionReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // Monitor vario sound preference changes
        observeInstantLiftPreference()
    }

    private fun createNotificationChannels() {
        // Background service channel
        val serviceChannel = NotificationChannel(
            "app_service_channel",
            context.getString(R.string.notification_service_channel_name),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = context.getString(R.string.notification_service_channel_description)
            setSound(null, null)     // No sound for service notification
            setBypassDnd(false)      // Don't bypass Do Not Disturb
        }

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // If a channel with this ID already exists, createNotificationChannel only updates its
        // name and description. Edits to importance, sound or DND behaviour here do not reach
        // devices where the channel was already created.
        notificationManager.createNotificationChannel(serviceChannel)

        // Safe Landing alarm channel
        val landingChannel = NotificationChannel(
            "safe_landing_channel",
            "Safe Landing Alerts",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Notifications for active Safe Landing confirmations"
            setSound(null, null)     // No sound
            setBypassDnd(true)       // Bypass Do Not Disturb
            enableVibration(false)   // No vibration
        }

        notificationManager.createNotificationChannel(landingChannel)
    }


    private fun observeInstantLiftPreference() {
        // Monitor service notification state (vario toggle button)
        val dataStore = DataStoreHolder.getDataStore()

        // DataStore emits the current preferences first and then again on every change. The
        // collector therefore posts the service notification as soon as it starts and keeps
        // collecting on the IO scope until that scope is cancelled.
        scope.launch {
            dataStore.data.collect(SoundPreferenceCollector(this@LogMonitorNotificationHelper))
        }
    }

    fun showSafeLandingNotification() {
        val cancelIntent = Intent("com.xc.air3xctaddon.CANCEL_SAFE_LANDING_FROM_NOTIFICATION")
        // FLAG_UPDATE_CURRENT lets repeated calls reuse one PendingIntent for request code 2004.
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        val cancelPendingIntent = PendingIntent.getBroadcast(
            notificationBuilder.context, 2004,
            cancelIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(
            notificationBuilder.context,
            "safe_landing_channel"
        )
            .setContentTitle("Safe Landing Active")
            .setContentText("Tap 'I'm OK' to cancel emergency message")
            .setSmallIcon(R.drawable.ic_stat_ixc)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setOngoing(true)  // Non-dismissible
            .setAutoCancel(false)
            .addAction(
                android.R.drawable.ic_menu_close_clear_cancel,
                "I'm OK",
                cancelPendingIntent
            )
            .setContentIntent(cancelPendingIntent)

        val notification = builder.build()
        val notificationManager =
            notificationBuilder.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // ID 2 must match cancelSafeLandingNotification. Posting again while it is shown replaces
        // the notification instead of adding a second one.
        notificationManager.notify(2, notification)
    }

    /**
     * Cancels the Safe Landing notification.
     */
    fun cancelSafeLandingNotification() {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancelling when nothing is posted under ID 2 has no effect.
        notificationManager.cancel(2)
    }
}
