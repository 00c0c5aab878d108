package com.xc.air3xctaddon

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits a boolean by reading a boolean preference from each [Preferences] snapshot in a flow,
 * falling back to `true` when it is not set.
 * Mode 0 serves canAddConfig, any other mode enforceDeviceCompatibility.
 */
class PreferenceBooleanMapper(
    private val upstream: FlowCollector<Boolean>,
    private val mode: Int,
) : FlowCollector<Preferences> {
    /**
     * Each snapshot yields exactly one downstream value, so the output follows every preference
     * change.
     */
    override suspend fun emit(value: Preferences) {
        when (mode) {
            // A missing key reads as true, so an unset preference counts as enabled.
            0 -> upstream.emit(value[MainViewModel.ENFORCE_COMPATIBILITY_KEY] ?: true)
            else -> upstream.emit(value[MainViewModel.ENFORCE_COMPATIBILITY_KEY] ?: true)
        }
    }
}
