package com.xc.air3xctaddon.settings

import androidx.compose.runtime.MutableState

/** Confirm action of a settings dialog (kind 0): runs [onConfirm], then closes the dialog held in [state]. */
class SettingsDialogCallback(
    private val onConfirm: () -> Unit,
    private val state: MutableState<Boolean>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        onConfirm()
        state.value = false
    }
}
