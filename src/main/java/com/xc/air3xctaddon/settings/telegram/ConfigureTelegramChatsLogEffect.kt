/*
 * Logs how many configured chats there are, then one debug line per chat with its title and chat
 * id.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import com.xc.air3xctaddon.database.TelegramConfiguredChat

/**
 * LaunchedEffect body of ConfigureTelegramChatsDialog that logs the configured chats.
 */
internal class ConfigureTelegramChatsLogEffect(
    private val configuredChats: androidx.compose.runtime.State<List<TelegramConfiguredChat>>
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        Log.d("ConfigureTelegramChatsDialog", "Configured chats updated: ${configuredChats.value.size} chats")
        // For an empty list only the "0 chats" line is logged.
        configuredChats.value.forEach { chat ->
            Log.d("ConfigureTelegramChatsDialog", "  - ${chat.chatTitle} (${chat.chatId})")
        }
    }
}
