/*
 * Packs two unrelated callbacks into one class by storing their differently typed arguments in
 * shared untyped slots. Each public constructor fixes which value goes into which slot. invoke
 * chooses a path by caseIndex and casts the slots back to the types that path expects. Cases 0 and
 * 1 preview a sound, and any other index takes the Zello PTT selection path. For that reason, the
 * sound constructor needs 0 or 1, since another index would apply the Zello casts to the sound
 * layout.
 */
package com.xc.air3xctaddon.RowConfig

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.xc.air3xctaddon.sound.VolumeType

/**
 * Plays a preview of a configured sound (cases 0 and 1) or selects the Zello PTT task (case 2).
 */
class SoundOrZelloAction private constructor(
    private val caseIndex: Int,
    private val action: Any, // onZelloPttSelected, or the play count state
    private val context: Context,
    private val firstState: MutableState<*>, // taskMenuExpanded, or the sound file state
    private val lastState: State<*>, // zelloAvailable, or the media player state
    private val secondState: MutableState<*>, // zelloInstalled, or the volume type state
    private val thirdState: MutableState<*> // zelloEnabled, or the volume percentage state
) : () -> Unit {
    /**
     * Always uses case 2 and maps the callback to action, the menu state to firstState,
     * availability to lastState, install status to secondState and enabled status to thirdState.
     */
    constructor(
        onZelloPttSelected: () -> Unit,
        context: Context,
        taskMenuExpanded: MutableState<Boolean>,
        zelloAvailable: State<Boolean>,
        zelloInstalled: MutableState<Boolean>,
        zelloEnabled: MutableState<Boolean>
    ) : this(2, onZelloPttSelected, context, taskMenuExpanded, zelloAvailable, zelloInstalled, zelloEnabled)

    /**
     * Maps playCount to action, soundFile to firstState, mediaPlayer to lastState, volumeType to
     * secondState and volumePercentage to thirdState.
     */
    constructor(
        soundFile: MutableState<String>,
        volumeType: MutableState<VolumeType>,
        volumePercentage: MutableState<Int>,
        playCount: MutableState<Int>,
        context: Context,
        mediaPlayer: MutableState<MediaPlayer?>,
        caseIndex: Int
    ) : this(caseIndex, playCount, context, soundFile, mediaPlayer, volumeType, volumePercentage)

    override fun invoke() {
        when (caseIndex) {
            // Safe landing sound
            0 -> previewSound()
            // Event sound
            1 -> previewSound()
            else -> selectZelloPtt()
        }
    }

    /**
     * Reads the state values at call time, so edits made after construction are used. The volume
     * and play count are read as Number and converted with toInt before being passed to
     * playConfiguredSound, together with the player state itself.
     */
    @Suppress("UNCHECKED_CAST")
    private fun previewSound() {
        playConfiguredSound(
            context,
            lastState as MutableState<MediaPlayer?>,
            firstState.value as String,
            secondState.value as VolumeType,
            (thirdState.value as Number).toInt(),
            ((action as State<*>).value as Number).toInt()
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun selectZelloPtt() {
        val onZelloPttSelected = action as () -> Unit
        val taskMenuExpanded = firstState as MutableState<Boolean>
        val zelloAvailable = lastState as State<Boolean>
        val zelloInstalled = secondState as State<Boolean>
        val zelloEnabled = thirdState as State<Boolean>
        // The task menu closes before the availability check, so it closes whether or not Zello
        // can be selected.
        taskMenuExpanded.value = false
        if (zelloAvailable.value) {
            onZelloPttSelected()
            Log.d("TaskSelector", "Selected task: ZELLO_PTT")
        } else {
            // The disabled message is shown only when Zello is installed but not enabled. For
            // example, installed=false gives the unavailable message, and installed=true with
            // enabled=true, while still not available, also gives unavailable.
            val message = if (zelloInstalled.value && !zelloEnabled.value) {
                com.xc.air3xctaddon.R.string.task_zello_ptt_disabled
            } else {
                com.xc.air3xctaddon.R.string.task_zello_ptt_unavailable
            }
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            Log.d("TaskSelector", "Zello PTT selected but Zello not available (installed=${zelloInstalled.value}, enabled=${zelloEnabled.value})")
        }
    }
}
