/*
 * Builds the configuration dialog for the two Telegram message tasks. MessageTaskDialog loads the
 * task's message and label when the task changes and reselects its chat each time the configured
 * chats emit, choosing the loaders by kind. Picking a message opens AddSelectMessageDialog, whose
 * MessageSelectionCallback fills the label and text, and Save hands everything to
 * ConfirmTaskClickHandler. For the message-and-position kind, the helpers here parse taskData as
 * "chatId|message", split at the first bar. saveSendMessageTask writes it back, updating an
 * existing row or inserting a new one.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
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
import com.xc.air3xctaddon.database.MessageRepository
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TaskDao
import com.xc.air3xctaddon.database.TelegramConfiguredChat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The "message and position" task for the safe-landing report: a configured chat and a
 * predefined message, saved as Task("SendMessageAndPosition", "chatId|message").
 */
@Composable
fun SendMessageAndPositionConfigDialog(task: Task?, onConfirm: () -> Unit, onDismiss: () -> Unit) =
    MessageTaskDialog(task, 0, onConfirm, onDismiss)

/**
 * The dialog of the two message tasks, a configured chat and a predefined message: kind 0 is
 * "message and position" (SendMessageAndPosition), kind 1 "send message" (SendTelegramMessage),
 * the kinds of ConfirmTaskClickHandler and MessageSelectionCallback.
 */
@Composable
internal fun MessageTaskDialog(task: Task?, kind: Int, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so the database lookup runs once while the dialog stays composed.
    val db = remember { AppDatabase.getDatabase(context) }
    // Starts as an empty list until the first emission, which is why chat selection is keyed on
    // the list below.
    val configuredChats = db.telegramConfiguredChatDao().observeChats().collectAsState(initial = emptyList())
    val selectedChat = remember { mutableStateOf<TelegramConfiguredChat?>(null) }
    val messageText = remember { mutableStateOf("") }
    val label = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val showMessageDialog = remember { mutableStateOf(false) }
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // Keyed on task, so passing another task reloads the message and label, while typing or
    // picking a message never reruns it.
    LaunchedEffect(task) {
        if (kind == 0) {
            logMessageAndPositionScreenWidth(screenWidth)
            loadSendMessageState(task, messageText, db.messageDao(), label)
        } else {
            logScreenWidth(screenWidth)
            loadTelegramMessageConfig(task, messageText, db.messageDao(), label)
        }
    }
    LaunchedEffect(configuredChats.value) {
        if (kind == 0) selectMessageAndPositionChat(task, configuredChats, selectedChat)
        else selectConfiguredChat(task, configuredChats, selectedChat)
    }
    val titleId = if (kind == 0) R.string.telegram_task_message_and_position else R.string.telegram_task_send_message
    TelegramDialogs.TaskDialogFrame(titleId, configuredChats, selectedChat, error, onDismiss) {
        // DialogDismissAction 9 and 11 (10 and 12 close it) log under each dialog's own tag.
        Button(onClick = remember { DialogDismissAction(if (kind == 0) 9 else 11, showMessageDialog) }, modifier = Modifier.fillMaxWidth(), content = { EllipsizedTitleText(label)(this) })
        if (messageText.value.isNotEmpty()) Text(messageText.value)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel_button)) }
            val onSave = ConfirmTaskClickHandler(this, selectedChat, scope, context, messageText, task, db.taskDao(), onConfirm, label, error, kind)
            Button(onClick = { onSave() }) {
                Text(stringResource(R.string.save_button))
            }
        }
    }
    // The message picker is composed as a second dialog over this one while the flag is set, and
    // its dismiss action clears the flag.
    if (showMessageDialog.value) {
        TelegramDialogs.AddSelectMessageDialog(
            MessageSelectionCallback(label, messageText, showMessageDialog, kind),
            remember { DialogDismissAction(if (kind == 0) 10 else 12, showMessageDialog) },
            DialogMode.SELECT_MESSAGE
        )
    }
}

private suspend fun loadSendMessageState(
    task: Task?,
    messageText: MutableState<String>,
    repository: MessageRepository,
    label: MutableState<String>,
) {
    // A new task, or one of another type, leaves the message and label empty.
    if (task == null || task.taskType != "SendMessageAndPosition") return
    // taskData is stored as "chatId|message"
    val parts = task.taskData.split("|", limit = 2)
    // Splitting with limit 2 keeps later bars in the message: "42|Landed | ok" gives chat "42" and
    // message "Landed | ok". Data without a bar loads nothing.
    if (parts.size == 2) {
        messageText.value = parts[1]
        // getMessages blocks on the database, so it runs on the IO dispatcher.
        withContext(Dispatchers.IO) { loadDefaultLabel(repository, task, messageText, label) }
    }
}

private fun loadDefaultLabel(
    repository: MessageRepository,
    task: Task,
    messageText: MutableState<String>,
    label: MutableState<String>,
) {
    val message = repository.getMessages().find { it.content == messageText.value }
    // The label is the title of the first stored message with the same text. If none matches, it
    // falls back to the task name before the first " - ", cut to 20 characters, so "Landed -
    // Group" gives "Landed".
    label.value = message?.title ?: task.taskName.split(" - ").firstOrNull()?.take(20) ?: ""
}

private fun selectMessageAndPositionChat(
    task: Task?,
    chats: State<List<TelegramConfiguredChat>>,
    selectedChat: MutableState<TelegramConfiguredChat?>,
) {
    if (task == null || task.taskType != "SendMessageAndPosition") return
    val parts = task.taskData.split("|", limit = 2)
    if (parts.size == 2) {
        val id = parts[0]
        // Gives null when the stored chat id is no longer among the configured chats, which leaves
        // no chat selected.
        selectedChat.value = chats.value.find { it.chatId == id }
    }
}

/**
 * Always writes the type SendMessageAndPosition and builds the name from the label and the chat
 * title. An id of 0 marks a new row, the same rule TaskDao.save uses.
 */
internal suspend fun saveSendMessageTask(
    chat: TelegramConfiguredChat, existingTask: Task?, context: Context, taskDao: TaskDao, onSaved: () -> Unit,
    messageText: MutableState<String>, taskLabel: MutableState<String>,
) {
    val data = "${chat.chatId}|${messageText.value}"
    val task = Task(
        id = existingTask?.id ?: 0,
        taskType = "SendMessageAndPosition",
        taskData = data,
        taskName = context.getString(R.string.send_message_and_position_task_name, taskLabel.value, chat.chatTitle),
        launchInBackground = false
    )
    // An edited task keeps its row; a new one is inserted.
    if (existingTask != null) taskDao.updateTask(task) else taskDao.insertTask(task)
    Log.d("SendMessageAndPositionConfigDialog", "Task saved: ${task.taskName}")
    // Runs only after the database write has returned.
    onSaved.invoke()
}

private fun logMessageAndPositionScreenWidth(w: Int) {
    Log.d("SendMessageAndPositionConfigDialog", "Screen width: $w dp")
}
