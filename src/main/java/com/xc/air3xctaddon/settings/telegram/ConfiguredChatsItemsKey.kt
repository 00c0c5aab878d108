package com.xc.air3xctaddon.settings.telegram

import com.xc.air3xctaddon.database.TelegramConfiguredChat

/**
 * Lambda for the rows of configured chats in the lazy list; returns null for every row.
 */
object ConfiguredChatsItemsKey : (List<TelegramConfiguredChat>) -> Any? {
    /**
     * Every row gets a null key, whatever chats it holds.
     */
    override fun invoke(it: List<TelegramConfiguredChat>): Any? = null
}
