/*
 * One click callback whose kind decides what its two states mean. Counting kinds treat state as a
 * click counter and flag as an unlock switch, while picking kinds store value into state and clear
 * flag.
 */
package com.xc.air3xctaddon.configuration

import android.util.Log
import androidx.compose.runtime.MutableState

// kind 0 and 1: count clicks on "settings" and unlock after 3 or 7 clicks;
// kind 2: pick a server to edit; any other kind: pick an event category.
class ConfigurationOptionSelector(
    val value: String,
    val state: MutableState<Any>,
    val flag: MutableState<Boolean>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                if (value == "settings") {
                    // Reading through Number accepts any numeric starting value, and the count is
                    // stored back as an Int. For example, 2 becomes 3 and reaches the kind 0
                    // threshold.
                    state.value = (state.value as Number).toInt() + 1
                    if ((state.value as Number).toInt() >= 3) {
                        // The flag is only ever set here, and later clicks keep counting past the
                        // threshold.
                        flag.value = true
                    }
                }
            }
            1 -> {
                if (value == "settings") {
                    state.value = (state.value as Number).toInt() + 1
                    if ((state.value as Number).toInt() >= 7) {
                        flag.value = true
                    }
                }
            }
            2 -> {
                state.value = value
                flag.value = false
            }
            else -> {
                state.value = value
                flag.value = false
                Log.d("AddXCTrackEventScreen", "Selected category: $value")
            }
        }
    }
}
