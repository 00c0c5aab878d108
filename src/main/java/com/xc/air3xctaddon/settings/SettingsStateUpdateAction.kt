/*
 * Stores the argument into state through the same cast for every kind, so kind does not change the
 * result.
 */
package com.xc.air3xctaddon.settings

import androidx.compose.runtime.MutableState

/**
 * Writes the received value into [state].
 */
class SettingsStateUpdateAction<T>(
    private val kind: Int,
    private val state: MutableState<T>
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (kind) {
            0 -> state.value = value as T
            else -> state.value = value as T
        }
    }
}
