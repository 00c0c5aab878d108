/*
 * Pushes the current dialog group to onGroupUpdate unchanged, without modifying the holder.
 */
package com.xc.air3xctaddon

import androidx.compose.runtime.MutableState

suspend fun publishDialogState(
    onGroupUpdate: (TelegramGroup) -> Unit,
    currentGroup: MutableState<TelegramGroup>
) {
    onGroupUpdate(currentGroup.value)
}
