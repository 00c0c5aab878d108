/*
 * Callback that changes one shared state holder, as picked by a kind number fixed at construction;
 * each call applies only that change.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState

internal class MenuStateSetterAction(val kind: Int, val state: MutableState<Any?>) : () -> Unit {
    override operator fun invoke() {
        when (kind) {
            0 -> {
                // Kinds 0 and 1 flip the current value, so the state must hold a non-null Boolean
                // or the cast throws.
                state.value = !(state.value as Boolean)
            }
            1 -> {
                state.value = !(state.value as Boolean)
            }
            2 -> {
                state.value = false
            }
            3 -> {
                state.value = false
            }
            4 -> {
                state.value = false
            }
            5 -> state.value = true
            6 -> state.value = false
            7 -> state.value = false
            8 -> state.value = true
            9 -> state.value = false
            10 -> state.value = false
            11 -> state.value = false
            // Kinds 12, 14 and 17 set null; every other kind, including unlisted ones, stores a
            // Boolean.
            12 -> state.value = null
            13 -> state.value = false
            14 -> state.value = null
            15 -> state.value = true
            16 -> state.value = false
            17 -> state.value = null
            18 -> state.value = true
            else -> state.value = false
        }
    }
}
