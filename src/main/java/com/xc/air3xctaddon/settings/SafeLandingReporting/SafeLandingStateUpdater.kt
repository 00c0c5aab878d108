/*
 * Applies the values returned by the safe landing settings dialog to the screen's state holders,
 * then clears showSafeLandingDialog. Before storing, it clamps the reminder timeout so it never
 * exceeds the do-not-send timeout. Each parameter arrives untyped and is cast in place. A null or
 * wrong type therefore throws before any state is written.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.sound.VolumeType

/**
 * Takes the seven dialog values in a fixed order and writes six of them to state. enabled is only
 * type-checked and stored nowhere.
 */
class SafeLandingStateUpdater(
    val safeLandingDoNotSendTimeout: MutableState<Any?>,
    val safeLandingSoundFile: MutableState<Any?>,
    val safeLandingVolumeType: MutableState<Any?>,
    val safeLandingVolumePercentage: MutableState<Any?>,
    val safeLandingPlayCount: MutableState<Any?>,
    val safeLandingReminderTimeout: MutableState<Any?>,
    val showSafeLandingDialog: MutableState<Any?>,
) : (Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(
        enabled: Any?,
        doNotSendTimeout: Any?,
        soundFile: Any?,
        volumeType: Any?,
        volumePercentage: Any?,
        playCount: Any?,
        reminderTimeout: Any?,
    ): Any? {
        // These bare casts smart-cast each parameter for the code below. Because they run before
        // any write, a type mismatch leaves every holder unchanged.
        enabled as Boolean
        doNotSendTimeout as Int
        soundFile as String
        volumeType as VolumeType
        volumePercentage as Int
        playCount as Int
        reminderTimeout as Int
        // The reminder must not fire later than the do-not-send timeout
        val validatedReminderTimeout =
            if (reminderTimeout > doNotSendTimeout) {
                Log.w(
                    "SafeLandingReportingActivity",
                    "Reminder timeout (" + reminderTimeout + ") was higher than do not send timeout (" + doNotSendTimeout + "), adjusting to " + doNotSendTimeout,
                )
                doNotSendTimeout
            } else {
                reminderTimeout
            }
        safeLandingDoNotSendTimeout.value = doNotSendTimeout
        safeLandingSoundFile.value = soundFile
        safeLandingVolumeType.value = volumeType
        safeLandingVolumePercentage.value = volumePercentage
        safeLandingPlayCount.value = playCount
        safeLandingReminderTimeout.value = validatedReminderTimeout
        Log.d(
            "SafeLandingReportingActivity",
            "Safe landing reporting state updated - doNotSendTimeout: $doNotSendTimeout, reminderTimeout: $validatedReminderTimeout",
        )

        // Cleared only after all six values have been stored.
        showSafeLandingDialog.value = false
        return Unit
    }
}
