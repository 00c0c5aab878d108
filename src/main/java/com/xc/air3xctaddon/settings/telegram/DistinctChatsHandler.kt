/*
 * Acts as a one-argument callback whose role is picked by kind. Kinds 0 to 4 take a chat list,
 * append the captured chats after it, remove duplicates by chatId and pass the result to onResult.
 * Kind 5 takes a LazyListScope and emits one MainScreenStyledEventItem per captured element, with
 * onResult as the item's String callback.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.lazy.LazyListScope
import com.xc.air3xctaddon.AppBase
import com.xc.air3xctaddon.ui.MainScreenStyledEventItem

class DistinctChatsHandler private constructor(
    // 0..4 merge chat lists, 5 fills the event list of a LazyColumn
    private val kind: Int,
    private val chats: List<*>,
    private val onResult: (Any?) -> Any,
) : (Any?) -> Any {
    /**
     * Maps the caller's order (onResult, chats, kind) onto the private constructor.
     */
    constructor(onResult: (Any?) -> Any, chats: ArrayList<*>, kind: Int) : this(kind, chats, onResult)

    /**
     * Always selects kind 5.
     */
    constructor(chats: List<*>, onResult: (Any?) -> Any) : this(5, chats, onResult)

    override fun invoke(it: Any?): Any {
        when (kind) {
            0, 1, 2, 3, 4 -> {
                val it = it as List<TelegramChat>
                val allChats = it + chats
                // distinctBy keeps first occurrences, so incoming chats win: incoming [A1] and
                // captured [A2, B] give [A1, B].
                val distinctChats = allChats.distinctBy { (it as TelegramChat).chatId }
                onResult.invoke(distinctChats)
            }
            else -> {
                val scope = it as LazyListScope
                // A null key makes items keyed by position.
                scope.items(
                    chats.size,
                    null,
                    { null },
                    { index -> MainScreenStyledEventItem(chats as List<AppBase>, onResult as (String) -> Unit)(this, index) }
                )
            }
        }
        return Unit
    }
}
