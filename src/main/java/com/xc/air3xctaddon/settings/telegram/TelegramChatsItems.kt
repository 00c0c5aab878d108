/*
 * Maps a lazy-list index to its row's key through TelegramChatsItemsKey, which is always null.
 */
package com.xc.air3xctaddon.settings.telegram

class TelegramChatsItems(
    val items: List<List<TelegramChat>>
) : (Int) -> Any? {
    val keySelector = TelegramChatsItemsKey
    override fun invoke(it: Int): Any? {
        val type = items[it]
        return keySelector(type)
    }

}
