/*
 * Renders one row of the message list as a card and, when tapped, loads that message into the
 * dialog's shared editing state. The card is tinted when its id matches the selected message. A
 * tap sets the selection, copies title and content into both the editable fields and the original
 * fields, and switches dialogMode to "edit".
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.database.Message

@Composable
public inline fun LazyItemScope.AddSelectMessageDialogItem(filteredMessages: List<Message>, index: Int, selectedMessage: MutableState<Message?>, titleState: MutableState<String>, linkState: MutableState<String>, originalTitle: MutableState<String>, originalContent: MutableState<String>, dialogMode: MutableState<String>): Unit {
    // The index must lie within filteredMessages, or the list lookup throws.
    val message = filteredMessages[index]
    // The selected message is highlighted with a tinted primary color.
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), backgroundColor = if (selectedMessage.value?.id == message.id) MaterialTheme.colors.primary.copy(alpha = 0.1f) else MaterialTheme.colors.surface, elevation = 2.dp) {
        // clickable comes before padding, so the whole card area, including the 16 dp inset,
        // responds to taps.
        Column(modifier = Modifier.fillMaxWidth().clickable() {
            selectedMessage.value = message
            titleState.value = message.title
            // The content is the link text. It goes into both linkState and originalContent, so
            // fields and originals start out equal right after selection.
            val link = message.content
            linkState.value = link
            originalTitle.value = message.title
            originalContent.value = link
            dialogMode.value = "edit"
        }.padding(all = 16.dp)) {
            // Long titles are cut to one line with an ellipsis. The content below is cut to two
            // lines.
            Text(text = message.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = message.content, style = MaterialTheme.typography.body2, color = MaterialTheme.colors.primary, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}
