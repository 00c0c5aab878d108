/*
 * Sets state according to kind: kinds 1 and 8 set true, kind 3 increments a Number, and every
 * other kind sets false.
 */
package com.xc.air3xctaddon.settings

import androidx.compose.runtime.MutableState

class SettingsDialogAction<T>(
    private val kind: Int,
    private val state: MutableState<T>
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> state.value = false as T
            1 -> state.value = true as T
            2 -> state.value = false as T
            // toInt truncates first, so 2.5 becomes 2 and then 3.
            3 -> state.value = ((state.value as Number).toInt() + 1) as T
            4 -> state.value = false as T
            5 -> state.value = false as T
            6 -> state.value = false as T
            7 -> state.value = false as T
            8 -> state.value = true as T
            9 -> state.value = false as T
            else -> state.value = false as T
        }
    }
}
