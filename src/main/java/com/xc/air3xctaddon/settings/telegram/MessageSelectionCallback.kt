/*
 * Applies a chosen message by storing its title and content in the given states and then closing
 * the selection dialog. kind only picks the log tag.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState

class MessageSelectionCallback(
    val titleState: MutableState<String>,
    val contentState: MutableState<String>,
    val showDialogState: MutableState<Boolean>,
    val kind: Int
) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any? {
        // Both arguments must be Strings; anything else fails the cast with a ClassCastException
        // before any state changes.
        val title = first as String
        val content = second as String
        if (kind != 0) {
                titleState.value = title
                contentState.value = content
                Log.d("SendTelegramMessageConfigDialog", "Selected message: title=$title, content=$content")
                showDialogState.value = false
                return Unit
        }
        titleState.value = title
        contentState.value = content
        Log.d("SendMessageAndPositionConfigDialog", "Selected message: title=$title, content=$content")
        showDialogState.value = false
        return Unit
    }

}
