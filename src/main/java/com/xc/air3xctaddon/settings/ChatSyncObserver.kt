/*
 * Routes one callback through `kind`. With kind 0 it takes the pilot-name dialog's text and saves
 * a non-blank name. It then runs the payload as a refresh callback and always closes the dialog.
 * Any other kind takes a LazyListScope and reads the configured chats from the payload State. It
 * emits one lazy item per row of up to four chats, and the row and content-type helpers share
 * those rows.
 */
package com.xc.air3xctaddon.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.xc.air3xctaddon.database.TelegramConfiguredChat
import com.xc.air3xctaddon.settings.telegram.ChatItemContent
import com.xc.air3xctaddon.settings.telegram.ChatKeySelector

// kind 0 handles the pilot name dialog result; any other kind lays out the configured chats four per row
@Suppress("UNCHECKED_CAST")
class ChatSyncObserver(private val payload: Any?, private val dialogState: MutableState<Boolean>, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {

        when (kind) {
            0 -> {
                // The cast throws ClassCastException if the dialog passes anything other than a
                // String.
                val pilotNameValue = value as String
                if (pilotNameValue.isNotBlank()) {
                    SettingsRepository.savePilotName(pilotNameValue)
                    (payload as () -> Unit)()
                    android.util.Log.d("SettingsScreen", "Saved pilot name: $pilotNameValue")
                }
                // Runs for blank input too, so Cancel or an empty name still dismisses the dialog.
                dialogState.value = false
            }
            else -> {
                val builder = value as LazyListScope

                val chatListValue = (payload as State<*>).value as List<TelegramConfiguredChat>

                // Nine chats give rows of 4, 4 and 1, so three lazy items are emitted.
                val chunkedRows = chatListValue.chunked(4)
                // A null key makes the list identify items by position.
                builder.items(
                    count = chunkedRows.size,
                    key = null,
                    contentType = ChatKeySelector(chunkedRows),
                    itemContent = ChatItemContent(chunkedRows, dialogState as MutableState<Any?>)
                )
            }
        }
    }
}
