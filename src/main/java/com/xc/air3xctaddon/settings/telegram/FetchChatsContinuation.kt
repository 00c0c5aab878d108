package com.xc.air3xctaddon.settings.telegram

/**
 * This merges the results gathered so far with a later page. Earlier entries win when a chatId
 * repeats.
 */
class FetchChatsContinuation(
    private val onResult: (List<TelegramChat>) -> Unit,
    private val validatedChats: List<TelegramChat>
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // This is an unchecked cast, so p1 must be a List of TelegramChat. Within the page,
        // the first entry per chatId is kept.
        @Suppress("UNCHECKED_CAST")
        val chats = (p1 as List<TelegramChat>).distinctBy { it.chatId }
        val allProcessedChats = (validatedChats + chats).distinctBy { it.chatId }
        onResult(allProcessedChats)
    }
}
