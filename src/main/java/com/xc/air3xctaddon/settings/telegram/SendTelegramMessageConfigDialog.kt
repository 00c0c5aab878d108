package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TelegramConfiguredChat

/**
 * The "send message" task: a configured chat and a predefined message, saved as
 * Task("SendTelegramMessage", "chatId|message").
 */
@Composable
fun SendTelegramMessageConfigDialog(task: Task?, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val db = remember { AppDatabase.getDatabase(context) }
    val configuredChats = db.telegramConfiguredChatDao().observeChats().collectAsState(initial = emptyList())
    val selectedChat = remember { mutableStateOf<TelegramConfiguredChat?>(null) }
    val messageText = remember { mutableStateOf("") }
    val title = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val showMessageDialog = remember { mutableStateOf(false) }
    val screenWidth = LocalConfiguration.current.screenWidthDp
    LaunchedEffect(task) {
        logScreenWidth(screenWidth)
        loadTelegramMessageConfig(task, messageText, db.messageDao(), title)
    }
    LaunchedEffect(configuredChats.value) { selectConfiguredChat(task, configuredChats, selectedChat) }
    TelegramDialogs.TaskDialogFrame(R.string.telegram_task_send_message, configuredChats, selectedChat, error, onDismiss) {
        Button(onClick = remember { DialogDismissAction(11, showMessageDialog) }, modifier = Modifier.fillMaxWidth(), content = { EllipsizedTitleText(title)(this) })
        if (messageText.value.isNotEmpty()) Text(messageText.value)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel_button)) }
            val onSave = ConfirmTaskClickHandler(this, selectedChat, scope, context, messageText, task, db.taskDao(), onConfirm, title, error, 1)
            Button(onClick = { onSave() }) {
                Text(stringResource(R.string.save_button))
            }
        }
    }
    if (showMessageDialog.value) {
        TelegramDialogs.AddSelectMessageDialog(
            MessageSelectionCallback(title, messageText, showMessageDialog, 1),
            remember { DialogDismissAction(12, showMessageDialog) },
            DialogMode.SELECT_MESSAGE
        )
    }
}
