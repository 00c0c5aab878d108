/*
 * Maps a lazy-list index to its row's key through ConfiguredChatsItemsKey, which gives null for
 * every row.
 */
package com.xc.air3xctaddon.settings.telegram

import com.xc.air3xctaddon.database.TelegramConfiguredChat

class ChatKeySelector(
    val items: List<List<TelegramConfiguredChat>>
) : (Int) -> Any? {
    val keySelector = ConfiguredChatsItemsKey
    override fun invoke(it: Int): Any? {
        val type = items[it]
        return keySelector(type)
    }

}
