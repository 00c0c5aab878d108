/*
 * Receives DataStore preference snapshots. On each one, it copies the vario sound flag into the
 * service notification builder and reposts the service notification under ID 1. A missing key
 * counts as false, which hides the vario toggle. varioActive is left unchanged, so the button's
 * state can outlast a change in the setting.
 */
package com.xc.air3xctaddon.notifications

import android.app.NotificationManager
import android.content.Context

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey

import kotlinx.coroutines.flow.FlowCollector

class SoundPreferenceCollector(val helper: LogMonitorNotificationHelper) :
    FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val enableVarioSound =
            value[booleanPreferencesKey("enable_instant_lift_vario_sound")] ?: false
        // Update builder state
        helper.notificationBuilder.soundEnabled = enableVarioSound

        // Get notification manager
        val manager = helper.context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager

        // Update service notification
        val serviceNotification = helper.notificationBuilder.buildNotification()
        manager.notify(1, serviceNotification)
    }
}
