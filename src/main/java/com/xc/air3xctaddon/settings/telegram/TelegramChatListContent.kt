/*
 * Shows a heading asking the user to pick a group, then either a centered empty-state message or a
 * lazy list of the chats. The list body comes from SettingsDialogCallback, built with the chats
 * state, the isValidating flag and the kind 1, so what each list entry shows and does is decided
 * there.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.SettingsDialogCallback

@Composable
fun TelegramChatListContent(
    chats: State<List<TelegramChat>>,
    isValidating: MutableState<Boolean>,
) {

    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val text = stringResource(id = R.string.select_the_group_to_add)
        Text(
            text = text,
            style = MaterialTheme.typography.subtitle1,
            modifier = Modifier.padding(bottom = 8.dp),
        )

        // Reading chats.value here makes this composable recompose when the list changes, which
        // switches it between the empty message and the list.
        if (chats.value.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                contentAlignment = Alignment.Center,
            ) {
                // The 0.6 alpha dims the on-surface color so the empty message reads as secondary
                // text.
                Text(
                    text = stringResource(id = R.string.no_groups_found),
                    style = MaterialTheme.typography.body2,
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                )
            }
        } else {
            // remember is keyed on the State object, not on the list inside it, so the content
            // lambda is rebuilt only when a different State is passed in; isValidating is not a
            // key.
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                content = remember(chats) { SettingsDialogCallback(chats, isValidating, 1) },
            )
        }
    }
}
