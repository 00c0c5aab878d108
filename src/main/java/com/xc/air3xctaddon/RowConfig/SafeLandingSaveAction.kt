/*
 * Serves as the seven-argument save callback for the safe landing dialog. It copies the submitted
 * values into the dialog's state holders, passes an updated copy of the event config to onUpdate,
 * logs what was saved and then closes the dialog. The base config is the one captured at
 * construction, so any field that copy does not name keeps that snapshot's value. The volume type
 * is stored by its enum constant name, not as the enum itself.
 */
package com.xc.air3xctaddon.RowConfig

import android.util.Log

import androidx.compose.runtime.MutableState

import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.sound.VolumeType

/**
 * Stores the safe landing settings from the dialog in the event config and closes the dialog.
 */
class SafeLandingSaveAction(
    private val onUpdate: (EventConfig) -> Unit,
    private val config: EventConfig,
    private val safeLandingEnabled: MutableState<Boolean>,
    private val doNotSendTimeout: MutableState<Int>,
    private val soundFile: MutableState<String>,
    private val volumeType: MutableState<VolumeType>,
    private val volumePercentage: MutableState<Int>,
    private val playCount: MutableState<Int>,
    private val reminderTimeout: MutableState<Int>,
    private val taskType: MutableState<String>,
    private val taskData: MutableState<String>,
    private val telegramChatId: MutableState<String>,
    private val telegramGroupName: MutableState<String>,
    private val safeLandingDialogOpen: MutableState<Boolean>
) : (Boolean, Int, String, VolumeType, Int, Int, Int) -> Unit {
    /**
     * The parameter order is fixed by the function type: enabled, timeout, sound, volume type,
     * volume percentage, play count, then reminder. A caller that passes them in another order
     * would store swapped values without any error.
     */
    override fun invoke(
        enabled: Boolean,
        timeout: Int,
        sound: String,
        type: VolumeType,
        volume: Int,
        count: Int,
        reminder: Int
    ) {
        // These states are written first so that safeLandingEnabled and doNotSendTimeout, which
        // the copy reads back from state, already hold the new enabled and timeout values.
        safeLandingEnabled.value = enabled
        doNotSendTimeout.value = timeout
        soundFile.value = sound
        volumeType.value = type
        volumePercentage.value = volume
        playCount.value = count
        reminderTimeout.value = reminder
        // Only the safe landing fields come from the dialog. Task and Telegram fields keep their
        // current state values. The general volume type, percentage and play count keep the
        // config's current values.
        onUpdate(
            config.copy(
                safeLandingEnabled = safeLandingEnabled.value,
                safeLandingDoNotSendTimeout = doNotSendTimeout.value,
                safeLandingSoundFile = sound,
                safeLandingVolumeType = type.name,
                safeLandingVolumePercentage = volume,
                safeLandingPlayCount = count,
                safeLandingReminderTimeout = reminder,
                taskType = taskType.value,
                taskData = taskData.value,
                volumeType = config.volumeType,
                volumePercentage = config.volumePercentage,
                playCount = config.playCount,
                telegramChatId = telegramChatId.value,
                telegramGroupName = telegramGroupName.value
            )
        )
        // This runs only after onUpdate returns. If onUpdate throws, nothing is logged and the
        // dialog stays open.
        Log.d(
            "ConfigRow",
            "Safe landing config saved: enabled=$enabled, doNotSendTimeout=$timeout, soundFile=$sound, volumeType=$type, volumePercentage=$volume, playCount=$count, reminderTimeout=$reminder"
        )
        // The dialog closes last, after the update has been handed off, so it is never dismissed
        // before the save call has run.
        safeLandingDialogOpen.value = false
    }
}
