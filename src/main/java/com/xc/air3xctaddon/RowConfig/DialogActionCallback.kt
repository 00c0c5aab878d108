/*
 * Serves as a shared no-argument event handler: idx is fixed at construction and picks one branch,
 * and that branch reads or writes the two MutableState holders passed in with it. Branches 0 and 3
 * return a Boolean computed from the states; all others change them and return Unit. Both states
 * are typed Any?, so each branch casts and relies on the caller supplying values of the matching
 * type, or the cast throws.
 */
package com.xc.air3xctaddon.RowConfig

import android.util.Log
import androidx.compose.runtime.MutableState
import android.media.MediaPlayer
import com.xc.air3xctaddon.settings.zello.ZelloComposableHolder

/**
 * Shared handler for several screens; [idx] selects which pair of states is read or updated.
 */
class DialogActionCallback(
    private val idx: Int,
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>
) : () -> Any {
    override fun invoke(): Any {
        // Read on every call, though only branch 13 onward stores it.
        val hiddenToastState = ZelloComposableHolder.instance
        return when (idx) {
            0 -> firstState.value as Boolean && secondState.value as Boolean
            1 -> {
                firstState.value = false
                secondState.value = true
                Log.d("TaskSelector", "Selected task: Other")
                Unit
            }
            2 -> {
                // Needs a Number in firstState; e.g. 6 becomes 7, which meets the threshold, so
                // secondState turns true and stays true on later calls.
                firstState.value = (firstState.value as Number).toInt() + 1
                if ((firstState.value as Number).toInt() >= 7) {
                    secondState.value = true
                }
                Unit
            }
            // Only firstState is cast; the result is true when it is true and secondState holds
            // any non-null value.
            3 -> firstState.value as Boolean && secondState.value != null
            4 -> {
                @Suppress("UNCHECKED_CAST")
                stopSound(firstState as MutableState<MediaPlayer?>)
                secondState.value = false
                Unit
            }
            // Branches 5 to 8, 11 and 12 all set firstState false and clear secondState, differing
            // only in their log line or its absence.
            5 -> {
                firstState.value = false
                secondState.value = null
                Log.d("SettingsScreen", "Task updated, closing edit dialog")
                Unit
            }
            6 -> {
                firstState.value = false
                secondState.value = null
                Log.d("SettingsScreen", "Edit dialog dismissed")
                Unit
            }
            7 -> {
                firstState.value = false
                secondState.value = null
                Log.d("SettingsScreen", "Task updated, closing edit dialog")
                Unit
            }
            8 -> {
                firstState.value = false
                secondState.value = null
                Log.d("SettingsScreen", "Edit dialog dismissed")
                Unit
            }
            9 -> {
                firstState.value = true
                secondState.value = false
                Unit
            }
            10 -> {
                firstState.value = false
                secondState.value = true
                Unit
            }
            11 -> {
                firstState.value = false
                secondState.value = null
                Unit
            }
            12 -> {
                firstState.value = false
                secondState.value = null
                Unit
            }
            // Branches 13 to 17 are identical: firstState becomes false and secondState takes the
            // value read at the top.
            13 -> {
                firstState.value = false
                secondState.value = hiddenToastState
                Unit
            }
            14 -> {
                firstState.value = false
                secondState.value = hiddenToastState
                Unit
            }
            15 -> {
                firstState.value = false
                secondState.value = hiddenToastState
                Unit
            }
            16 -> {
                firstState.value = false
                secondState.value = hiddenToastState
                Unit
            }
            17 -> {
                firstState.value = false
                secondState.value = hiddenToastState
                Unit
            }
            else -> {
                // Reached by any other idx, negatives included; it logs, then acts like branches
                // 13 to 17.
                Log.d("ZelloConfigurationActivity", "Zello Volume Change declined by user")
                firstState.value = false
                secondState.value = hiddenToastState
                Unit
            }
        }
    }
}
