/*
 * Closes a dialog and increments two trigger counters, doing the same thing whatever the kind.
 * Incrementing rather than setting a flag gives observers a new value on every dismissal, so
 * repeated dismissals still count as changes.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState

class DialogDismissHandler(
    val showDialogState: MutableState<Boolean>,
    val pilotNameTrigger: MutableState<Int>,
    val authenticationTrigger: MutableState<Int>,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        if (kind != 0 && kind != 1) {
            showDialogState.value = false
            pilotNameTrigger.value += 1
            authenticationTrigger.value = authenticationTrigger.value + 1
            return Unit
        }
        showDialogState.value = false
        pilotNameTrigger.value = pilotNameTrigger.value + 1
        authenticationTrigger.value = authenticationTrigger.value + 1
        return Unit
    }

}
