package com.xc.air3xctaddon.settings.telegram

import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R

/**
 * A button of the settings screen's alert dialogs that closes the dialog and sets a second
 * state: kind 0 opens the pilot-name dialog, kinds 1 and 2 drop the pending task.
 */
@Suppress("UNCHECKED_CAST")
fun TwoStateButton(kind: Int, shownDialog: MutableState<Boolean>, second: MutableState<*>): @Composable () -> Unit = {
    if (kind == 0) {
        Button(onClick = {
            shownDialog.value = false
            (second as MutableState<Boolean>).value = true
        }) { Text(stringResource(android.R.string.ok)) }
    } else {
        TextButton(onClick = {
            shownDialog.value = false
            (second as MutableState<String?>).value = null
        }) { Text(stringResource(android.R.string.cancel)) }
    }
}

/** The OK button of an alert dialog that only closes it. */
fun StateButton(kind: Int, shownDialog: MutableState<Boolean>): @Composable () -> Unit = {
    Button(onClick = DialogDismissAction(kind + 26, shownDialog)) { Text(stringResource(android.R.string.ok)) }
}

/**
 * Confirms the "link your account first" prompt: it closes and the link dialog opens, or the
 * "Telegram not installed" dialog when no Telegram app is installed.
 */
fun ContextStateButton(
    activity: TelegramSettingsActivity,
    shownDialog: MutableState<Boolean>,
    linkDialog: MutableState<Boolean>,
    notInstalledDialog: MutableState<Boolean>,
    kind: Int
): @Composable () -> Unit = {
    Button(onClick = {
        shownDialog.value = false
        TelegramActionCallback(activity, linkDialog, notInstalledDialog, kind)()
    }) { Text(stringResource(R.string.telegram_open)) }
}
