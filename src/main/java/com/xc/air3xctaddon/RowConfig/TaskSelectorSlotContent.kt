/*
 * Draws one of four small composable slots chosen by kind. payload and state are untyped and cast
 * inside each branch, so a caller must pass the types its kind expects or the cast fails at
 * runtime. Kind 2 also casts the same payload to both a function and DialogActionRunner.
 */
package com.xc.air3xctaddon.RowConfig

import android.content.Context
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.Export.DialogActionRunner
import com.xc.air3xctaddon.settings.telegram.ButtonComposables
import com.xc.air3xctaddon.settings.telegram.TelegramDialogs
import com.xc.air3xctaddon.ui.LabelResolver

/**
 * Composable slot contents; [kind] selects which one is drawn from [payload] and [state].
 */
internal class TaskSelectorSlotContent(private val kind: Int, private val payload: Any?, private val state: Any?) {
    @Composable
    operator fun invoke() {
        when (kind) {
            // Kind 0 is the same confirm button as the task selector dialog: it clears the flag
            // and opens settings with the task-type extra.
            0 -> Button(onClick = TaskSelectorMenuAction(payload as Context, state as MutableState<Boolean>, action = 0), content = RowConfigComposables.otherDialogConfirmLabel)
            1 -> TextButton(onClick = payload as () -> Unit, content = { RowLabelText(state as java.util.ArrayList<*>, 2)(this) })
            2 -> {
                val dialogAction = payload as () -> Unit
                val key = state as MutableState<Boolean>
                // Remembered per dialogAction, so recompositions reuse one callback as long as the
                // same action is passed.
                val action = remember(dialogAction) {
                    TaskMenuCallback(dialogAction as DialogActionRunner, key, 2)
                }
                // The button is enabled only while TelegramDialogs.isInProgress(key) returns
                // false.
                Button(onClick = action, enabled = !TelegramDialogs.isInProgress(key), content = ButtonComposables.actionButtonContent)
            }
            else -> {
                val label = state as State<String?>
                // With a null label, the text is a fixed string resource joined to a constant
                // suffix and the payload string; otherwise the label value goes through
                // LabelResolver.
                val text = if (label.value == null) stringResource(id = 2131690340) + " 1.2.3 - " + payload as String else LabelResolver.resolve(label.value as String)
                Text(text = text, maxLines = 1)
            }
        }
    }
}
