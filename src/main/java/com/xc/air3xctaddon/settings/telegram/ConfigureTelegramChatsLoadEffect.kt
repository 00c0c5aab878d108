package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState

/**
 * LaunchedEffect body of ConfigureTelegramChatsDialog: once the chats are no longer loading,
 * marks them as loaded and shows the cards after a short delay.
 */
internal class ConfigureTelegramChatsLoadEffect(
    private val uiState: MutableState<TelegramDialogState>,
    private val hasLoadedOnce: MutableState<Boolean>,
    private val showCards: MutableState<Boolean>
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {

    /**
     * Nothing happens while chats are still loading, so showCards becomes true only after loading
     * has finished.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        val isLoading = uiState.value.isLoadingChats
        Log.d("ConfigureTelegramChatsDialog", "LaunchedEffect triggered: isLoadingChats=${isLoading}, hasLoadedOnce=${hasLoadedOnce.value}")

        if (!uiState.value.isLoadingChats) {
            // hasLoadedOnce is only ever set to true here and never reset, so it stays true after
            // the first finished load.
            if (!hasLoadedOnce.value) {
                hasLoadedOnce.value = true
                Log.d("ConfigureTelegramChatsDialog", "Set hasLoadedOnce = true")
            }

            // Short delay before showing the cards
            kotlinx.coroutines.delay(100)
            // This runs only after the 100 ms delay, so cancelling the effect during the delay
            // leaves showCards unchanged.
            Log.d("ConfigureTelegramChatsDialog", "Setting showCards = true")
            showCards.value = true
        }
    }
}
