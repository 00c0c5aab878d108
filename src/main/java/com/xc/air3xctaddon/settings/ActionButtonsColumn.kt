/*
 * Lays out two full-width buttons stacked from the top, each with 4 dp of vertical padding and
 * content taken from ConfigScreenTopBar. The first hands its click to a TaskSelectorMenuAction
 * built with the context, the alert state and 1. The second calls a remembered
 * DialogActionCallback built with the info dialog and alert states.
 */
package com.xc.air3xctaddon.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.RowConfig.DialogActionCallback
import com.xc.air3xctaddon.RowConfig.TaskSelectorMenuAction

/** Column with the two action buttons shown in the alert dialog's text slot. */
class ActionButtonsColumn(
    val context: Context,
    val alertState: MutableState<Boolean>,
    val infoDialogState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The TaskSelectorMenuAction is built anew on every recomposition, unlike openInfo
            // below.
            Button(
                onClick = TaskSelectorMenuAction(context, alertState, 1),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                content = ConfigScreenTopBar.taskSelectorButtonContent
            )
            // DialogActionCallback takes MutableState<Any?>, so both Boolean states are cast; the
            // cast is unchecked because of erasure and succeeds at runtime. remember has no keys,
            // so the callback keeps the first states it was given.
            @Suppress("UNCHECKED_CAST")
            val openInfo = remember { DialogActionCallback(9, infoDialogState as MutableState<Any?>, alertState as MutableState<Any?>) }
            Button(
                onClick = { openInfo() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                content = ConfigScreenTopBar.infoButtonContent
            )
        }
    }
}
