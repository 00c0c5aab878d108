/*
 * Emits, for each SelectedApp in the list, a clickable text row showing its label, followed by a
 * thin divider. A click hands the app, the shared selection state and the dialog-visibility state
 * to SettingsCallbackAction, so the caller owns both MutableStates. An empty list adds no rows.
 */
package com.xc.air3xctaddon.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun LazyListScope.addTaskItemContent(
    items: List<SelectedApp>,
    selectedTask: MutableState<SelectedApp?>,
    showDialog: MutableState<Boolean>
) {
    items(items) { app ->
        val label = app.label
        Text(
            text = label,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = remember(app) { SettingsCallbackAction(app, selectedTask as MutableState<Any?>, showDialog as MutableState<Any?>, 0) }
                )
                .padding(12.dp),
            style = MaterialTheme.typography.body1
        )
        // onSurface at 12% alpha and 0.5 dp thickness draw a faint separator under every row,
        // including the last.
        Divider(
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.12f),
            thickness = 0.5.dp
        )
    }
}
