package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.sound.VolumeType

/**
 * Takes the seven dialog values in a fixed order and writes six of them to state. p1 is only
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
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
        p5: Any?,
        p6: Any?,
        p7: Any?,
    ): Any? {
        // Every cast runs before any state is written, so a wrong type throws and leaves the
        // previous values in place.
        p1 as Boolean
        p2 as Int
        val doNotSendTimeout = p2
        p3 as String
        p4 as VolumeType
        p5 as Int
        p6 as Int
        p7 as Int
        // The reminder must not fire later than the do-not-send timeout
        val validatedReminderTimeout =
            if (p7 > doNotSendTimeout) {
                Log.w(
                    "SafeLandingReportingActivity",
                    "Reminder timeout (" + p7 + ") was higher than do not send timeout (" + doNotSendTimeout + "), adjusting to " + doNotSendTimeout,
                )
                // For example, doNotSendTimeout 10 with reminder 15 stores 10, while equal values
                // pass through unchanged.
                doNotSendTimeout
            } else {
                p7
            }
        safeLandingDoNotSendTimeout.value = p2
        safeLandingSoundFile.value = p3
        safeLandingVolumeType.value = p4
        safeLandingVolumePercentage.value = p5
        safeLandingPlayCount.value = p6
        safeLandingReminderTimeout.value = validatedReminderTimeout
        Log.d(
            "SafeLandingReportingActivity",
            "Safe landing reporting state updated - doNotSendTimeout: $doNotSendTimeout, reminderTimeout: $validatedReminderTimeout",
        )

        // The dialog is closed only after all six values are stored.
        showSafeLandingDialog.value = false
        return Unit
    }
}
