/*
 * Handles the broadcasts sent by the service and Safe Landing notification buttons. Start requests
 * read the vario sound preference on the helper's IO scope and show a toast and stop when it is
 * off. Otherwise they start detection on the running VarioService, or start the service when none
 * is available. Stop requests run directly in onReceive. After a successful start or any stop, the
 * builder's varioActive flag is updated and the service notification is reposted under ID 1, so
 * the button shows the new state. Every branch does nothing while the builder has no helper.
 */
package com.xc.air3xctaddon.notifications

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.datastore.preferences.core.booleanPreferencesKey

import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.instantlift.VarioService.VarioService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class VarioActionReceiver(val notificationBuilder: ServiceNotificationBuilder) :
    BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or an unknown action matches no branch and is ignored.
        when (intent?.action) {
            "com.xc.air3xctaddon.START_VARIO" -> {
                // Start vario from notification
                val helper = notificationBuilder.helper
                if (helper != null) {

                    // The preference is read fresh from DataStore here instead of from
                    // builder.soundEnabled. first() takes a single snapshot and stops collecting.
                    val dataStore = DataStoreHolder.getDataStore()

                    // Reading DataStore suspends, so the work moves to the helper's IO scope.
                    // onReceive returns before it finishes.
                    helper.scope.launch {
                        val prefs = dataStore.data.first()

                        val enableVarioSound =
                            prefs[booleanPreferencesKey("enable_instant_lift_vario_sound")]
                                ?: false

                        if (!enableVarioSound) {
                            // A toast must be shown on the main thread, so it runs in a child
                            // coroutine on Dispatchers.Main. return@launch ends only the outer
                            // block, and the child still runs.
                            launch(Dispatchers.Main) {
                                Toast.makeText(
                                    helper.context,
                                    helper.context.getString(R.string.vario_sound_disabled),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            return@launch
                        }

                        val varioService = helper.serviceProvider.invoke()
                        if (varioService != null) {
                            // varioActive changes only when startVarioDetection returns true. On
                            // false, the notification keeps showing the start button.
                            val started = varioService.startVarioDetection()
                            if (started) {
                                helper.notificationBuilder.varioActive = true
                                val notificationManager =
                                    helper.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                val notification =
                                    helper.notificationBuilder.buildNotification()
                                notificationManager.notify(1, notification)
                            }
                        } else {
                            // This branch starts the service when no instance is available.
                            // varioActive stays false, and no detection start is requested here.
                            val serviceIntent =
                                Intent(helper.context, VarioService::class.java)
                            helper.context.startService(serviceIntent)
                        }
                    }
                }
            }

            "com.xc.air3xctaddon.STOP_VARIO" -> {
                // Stop vario from notification
                notificationBuilder.helper?.let { helper ->
                    val varioService = helper.serviceProvider.invoke()
                    // The flag is cleared and the notification reposted even when no service is
                    // available, so the button always returns to its start state.
                    if (varioService != null) {
                        varioService.stopVarioDetection()
                    }

                    // Update notification UI for proper state toggle
                    helper.notificationBuilder.varioActive = false
                    val notificationManager =
                        helper.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    val notification =
                        helper.notificationBuilder.buildNotification()
                    notificationManager.notify(1, notification)
                }
            }

            "com.xc.air3xctaddon.TOGGLE_VARIO" -> {
                // Handle toggle action from notification
                if (notificationBuilder.varioActive) {
                    // Stop vario from notification
                    notificationBuilder.helper?.let { helper ->
                        val varioService = helper.serviceProvider.invoke()
                        // This is the stop half of the toggle and matches STOP_VARIO. It runs when
                        // the builder's varioActive, as this receiver last set it, is true.
                        if (varioService != null) {
                            varioService.stopVarioDetection()
                        }

                        // Update notification UI for proper state toggle
                        helper.notificationBuilder.varioActive = false
                        val notificationManager =
                            helper.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        val notification =
                            helper.notificationBuilder.buildNotification()
                        notificationManager.notify(1, notification)
                    }
                } else {
                    // Start vario from notification
                    notificationBuilder.helper?.let { helper ->

                        val dataStore = DataStoreHolder.getDataStore()

                        helper.scope.launch {
                            // This is the start half of the toggle and matches START_VARIO: it
                            // takes one preference snapshot, shows a toast and stops when sound is
                            // off, and otherwise starts detection or the service.
                            val prefs = dataStore.data.first()

                            val enableVarioSound =
                                prefs[booleanPreferencesKey("enable_instant_lift_vario_sound")]
                                    ?: false

                            // Vario sound disabled - show Toast and abort WITHOUT starting service
                            if (!enableVarioSound) {
                                launch(Dispatchers.Main) {
                                    Toast.makeText(
                                        helper.context,
                                        helper.context.getString(R.string.vario_sound_disabled),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                return@launch
                            }

                            val varioService = helper.serviceProvider.invoke()
                            if (varioService != null) {
                                val started = varioService.startVarioDetection()
                                // If the start fails, the flag and the notification stay
                                // unchanged, so the next tap tries to start again.
                                if (started) {
                                    // Update notification UI immediately for proper state toggle
                                    helper.notificationBuilder.varioActive = true
                                    val notificationManager =
                                        helper.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                    val notification =
                                        helper.notificationBuilder.buildNotification()
                                    notificationManager.notify(1, notification)
                                }
                            } else {
                                // Service not running - start it
                                val serviceIntent =
                                    Intent(helper.context, VarioService::class.java)
                                // Starting the service leaves varioActive false, so the
                                // notification still offers start.
                                helper.context.startService(serviceIntent)
                            }
                        }
                    }
                }
            }

            "com.xc.air3xctaddon.CANCEL_SAFE_LANDING_FROM_NOTIFICATION" -> {
                // Handle "I'm OK" button from notification
                notificationBuilder.helper?.let { helper ->
                    // Broadcast cancellation within the app
                    val cancelIntent = Intent("com.xc.air3xctaddon.CANCEL_SAFE_LANDING").apply {
                        // setPackage limits the cancellation broadcast to receivers in this app.
                        setPackage(helper.context.packageName)
                    }
                    // sendBroadcast does not wait for receivers, so the notification below is
                    // removed whether or not anything handles the cancellation.
                    helper.context.sendBroadcast(cancelIntent)

                    // Dismiss the notification
                    helper.cancelSafeLandingNotification()
                }
            }
        }
    }
}
