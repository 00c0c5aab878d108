/*
 * Adds lazy-list items for a list of chats. Mode 0 lays them out in rows of four, and any other
 * mode gives one keyed item per chat. Both modes share one selection state.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.UiCallbacks

/**
 * Элементы LazyList для списков чатов и групп
 */
class ChatListItemsBuilder(
    val availableItems: List<TelegramChat>,
    val selectedState: MutableState<TelegramChat?>,
    val mode: Int
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        when (mode) {
            0 -> {
                // Доступные чаты, разбитые на группы по четыре
                val rows = availableItems.chunked(4)
                listScope.items(rows.size) { index ->
                    TelegramChatsRow(rows, selectedState)(this, index)
                }
            }
            else -> {
                // Each item key comes from UiCallbacks(18) applied to the chat. A null result
                // throws, and Compose requires every key in the list to be unique.
                listScope.items(availableItems.size, key = { UiCallbacks(18)(availableItems[it])!! }) { index ->
                    TelegramGroupItem(availableItems, index, selectedState)
                }
            }
        }
    }
}
