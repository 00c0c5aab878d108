package com.xc.air3xctaddon.settings.telegram

/**
 * Lambda for the rows of available chats in the lazy list; returns null for every row.
 */
object TelegramChatsItemsKey : (List<TelegramChat>) -> Any? {
    /**
     * Every row gets a null key, whatever chats it holds.
     */
    override fun invoke(it: List<TelegramChat>): Any? = null
}
