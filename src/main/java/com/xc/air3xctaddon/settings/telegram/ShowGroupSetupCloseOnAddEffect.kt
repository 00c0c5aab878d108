/*
 * Hides the group setup whenever the dialog state shows a new chat being added. When
 * isAddingNewChat is false, showGroupSetup is left unchanged, so this effect never reopens it.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState

/**
 * Closes the group setup when a new chat is being added.
 */
internal class ShowGroupSetupCloseOnAddEffect(
    private val uiState: MutableState<TelegramDialogState>,
    private val showGroupSetup: MutableState<Boolean>
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        if (uiState.value.isAddingNewChat) {
            showGroupSetup.value = false
            Log.d("ConfigureTelegramChatsDialog", "isAddingNewChat detected, closing showGroupSetup")
        }
    }
}
