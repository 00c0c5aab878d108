/*
 * Builds the Compose screens and dialogs for Telegram settings: the settings screen, the account
 * link, chat configuration, predefined messages and the task dialogs for sending a position, a
 * message or both. Most state lives in remembered MutableState holders inside each composable.
 * Room flows from AppDatabase are collected with collectAsState, so their lists start empty and
 * update on each emission. Click handlers and effects come from helper builders such as
 * TelegramDialogAction2, TelegramActionCallback and DialogDismissAction. Each builder receives the
 * states it needs and is either invoked at once or passed as an onClick. Some dialogs are composed
 * beside the main Dialog rather than inside it, and a nullable or Boolean state decides whether
 * each one is shown.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.Telegram.updateSendPositionEvents
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Message
import com.xc.air3xctaddon.database.MessageRepository
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TelegramConfiguredChat
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The Telegram screens and dialogs: the settings screen, the account link (ExportDialog), the
 * configured and discovered chats, the predefined messages and the three Telegram task dialogs.
 */
object TelegramDialogs {

    /**
     * The unchecked cast needs the state to hold a non-null Boolean; any other value fails at run
     * time with a cast error.
     */
    fun readFlag(state: MutableState<*>): Boolean = state.value as Boolean

    /**
     * Returns the flag's current value. Reading it during composition makes the caller recompose
     * when the flag changes.
     */
    fun isInProgress(state: MutableState<Boolean>): Boolean = state.value

    fun isValidating(state: MutableState<Boolean>): Boolean = state.value

    /**
     * These composable lambdas can be passed straight to an AlertDialog's title or text slot. Each
     * one resolves its string resource only when the slot is composed.
     */
    val setupPromptTitle: @Composable () -> Unit = { Text(stringResource(R.string.telegram_setup)) }
    val setupPromptText: @Composable () -> Unit = { Text(stringResource(R.string.telegram_pilot_name_required)) }
    val errorTitle: @Composable () -> Unit = { Text(stringResource(R.string.telegram_not_installed_title)) }
    val errorText: @Composable () -> Unit = { Text(stringResource(R.string.telegram_not_installed)) }
    val exportConfirmTitle: @Composable () -> Unit = { Text(stringResource(R.string.telegram_verification_required)) }
    val exportConfirmText: @Composable () -> Unit = { Text(stringResource(R.string.telegram_need_userid)) }

    /** Saves the edited or new predefined message, then reports it through onMessageSelected. */
    fun handleSaveAction(
        title: String,
        content: String,
        messages: List<Message>,
        selectedExistingMessage: Message?,
        messageDao: MessageRepository,
        coroutineScope: CoroutineScope,
        context: Context,
        onMessageSelected: (String, String) -> Unit,
        setError: (Any?) -> Unit
    ) {
        // The save runs in the caller's scope, so this function returns before saving finishes.
        // Any error is reported later through setError, not thrown to the caller.
        coroutineScope.launch {
            saveMessage(selectedExistingMessage, title, content, messageDao, onMessageSelected, { setError(it) }, context)
        }
    }

    /**
     * Lays out the main Telegram settings page. The only state it keeps is the displayed pilot
     * name; every button just forwards to a callback the host supplies.
     */
    @Composable
    fun TelegramSettingsScreen(
        onConfigureSendPosition: () -> Unit,
        onTelegramAuthenticationSelected: () -> Unit,
        telegramValidated: Boolean,
        userId: String?,
        onClearAuthentication: () -> Unit,
        onConfigureMessages: () -> Unit,
        onConfigureTelegramChats: () -> Unit,
        onConfigureSendMessage: () -> Unit,
        onConfigureSendMessageAndPosition: () -> Unit,
        authTrigger: Int,
        pilotNameTrigger: Int,
        onEditPilotName: () -> Unit
    ) {
        // The two counters change after a link, a disconnect or a new pilot name, so the screen
        // reads the stored values again.
        val pilotName = remember { mutableStateOf("") }
        // The effect runs on first composition and restarts, cancelling any load still running,
        // whenever either key changes. For example, pilotNameTrigger going from 0 to 1 reloads the
        // name.
        LaunchedEffect(pilotNameTrigger, authTrigger) { loadPilotName(pilotName) }
        Column(modifier = Modifier.fillMaxWidth()) {
            TopAppBar(title = { Text(stringResource(R.string.telegram_settings_title)) })
            Column(
                modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Until the first load completes, the label is formatted with the initial empty
                // pilot name.
                Text(stringResource(R.string.telegram_pilot_name_label, pilotName.value))
                Button(onClick = onEditPilotName, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.telegram_setup))
                }
                // Both conditions must hold for the status card to show. If validated is true but
                // userId is null or empty, the link button is shown instead.
                if (telegramValidated && !userId.isNullOrEmpty()) {
                    // TelegramStatusRow returns a composable lambda that is invoked at once inside
                    // the card. The card and the button below receive the same clear callback.
                    Card(modifier = Modifier.fillMaxWidth()) { TelegramStatusRow(userId, onClearAuthentication)() }
                    // The button's content is a prebuilt RowScope lambda rather than an inline
                    // block.
                    Button(onClick = onClearAuthentication, modifier = Modifier.fillMaxWidth(), content = TelegramButtonContent2)
                } else {
                    Button(onClick = onTelegramAuthenticationSelected, modifier = Modifier.fillMaxWidth(), content = telegramButtonContent)
                }
                // The remaining buttons open the chat, message and task configuration flows. Each
                // one calls its own callback directly.
                Button(onClick = onConfigureTelegramChats, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.telegram_chat_selection))
                }
                Button(onClick = onConfigureMessages, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.telegram_messages))
                }
                Button(onClick = onConfigureSendPosition, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.telegram_task_send_position))
                }
                Button(onClick = onConfigureSendMessage, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.telegram_task_send_message))
                }
                Button(onClick = onConfigureSendMessageAndPosition, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.telegram_task_message_and_position))
                }
            }
        }
    }

    /**
     * The fully qualified call targets the top-level ExportDialog. An unqualified name here would
     * resolve to this member and call itself.
     */
    @Composable
    fun ExportDialog(
        message: String,
        onDismiss: () -> Unit,
        onError: TelegramLoginHandler,
        botHelper: TelegramUserFetcher,
        settingsRepository: SettingsRepository,
        onConfirm: TelegramResumeHandler
    ) = com.xc.air3xctaddon.settings.telegram.ExportDialog(message, onDismiss, onError, botHelper, settingsRepository, onConfirm)

    /**
     * Predefined messages: pick one to edit or to hand on, add, save and delete. In
     * SELECT_MESSAGE mode the picked or saved message goes to onConfirm and the dialog closes.
     */
    @Composable
    fun AddSelectMessageDialog(
        onConfirm: (String, String) -> Any?,
        onDismiss: () -> Unit,
        dialogMode: DialogMode = DialogMode.CONFIGURE_MESSAGE
    ) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // Remembering the DAO means it is fetched once per composition, not on every
        // recomposition.
        val messageDao = remember { AppDatabase.getDatabase(context).messageDao() }
        // The list is empty until the flow first emits. Any index taken from it must be read from
        // the same snapshot.
        val messages = messageDao.observeMessages().collectAsState(initial = emptyList())
        val title = remember { mutableStateOf("") }
        val content = remember { mutableStateOf("") }
        val selected = remember { mutableStateOf<Message?>(null) }
        val originalTitle = remember { mutableStateOf("") }
        val originalContent = remember { mutableStateOf("") }
        // The edit mode starts as "create" and is handed to each list item along with the other
        // editing states.
        val editMode = remember { mutableStateOf("create") }
        val error = remember { mutableStateOf<String?>(null) }
        // While this holds a message, the delete confirmation composed after the Dialog is shown.
        val deleting = remember { mutableStateOf<Message?>(null) }
        // These flags are recomputed on every recomposition. Selecting a message whose fields
        // still match the stored originals gives hasChanges false and hasValidSelection true.
        // Editing its title makes hasChanges true and hasValidSelection false. With no selection,
        // both flags are false.
        val hasChanges = selected.value != null &&
            (title.value != originalTitle.value || content.value != originalContent.value)
        val hasValidSelection = selected.value != null && !hasChanges
        Dialog(onDismissRequest = onDismiss) {
            Surface(shape = MaterialTheme.shapes.medium, elevation = 8.dp) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The header reads "add" with no selection and "edit" once a message is
                    // selected.
                    Text(
                        stringResource(if (selected.value == null) R.string.telegram_dialog_title_add else R.string.telegram_dialog_title_edit),
                        style = MaterialTheme.typography.h6
                    )
                    // The list is capped at 200dp so the text fields and buttons below stay
                    // visible inside the dialog.
                    LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 200.dp)) {
                        // Items are keyed by position. Each index refers to messages.value as it
                        // was at this composition.
                        items(messages.value.size) { index ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Column(modifier = Modifier.weight(1f)) {
                                    // The item receives the list, its index and all the mutable
                                    // editing states, so selecting a message happens inside the
                                    // item composable.
                                    AddSelectMessageDialogItem(messages.value, index, selected, title, content, originalTitle, originalContent, editMode)
                                }
                                // This only marks the message for deletion. Nothing is removed
                                // until the user confirms in the alert dialog.
                                IconButton(onClick = { deleting.value = messages.value[index] }) {
                                    Icon(Icons.Default.Delete, stringResource(R.string.telegram_delete_icon), tint = MaterialTheme.colors.error)
                                }
                            }
                        }
                    }
                    // The arguments are positional: value, onValueChange, modifier. Typing only
                    // changes local state; nothing is stored until the confirm button is pressed.
                    OutlinedTextField(title.value, { title.value = it }, Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.title_label)) }, singleLine = true)
                    OutlinedTextField(content.value, { content.value = it }, Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.description_label)) })
                    // The error text appears under the fields only while it is non-null.
                    error.value?.let { Text(it, color = MaterialTheme.colors.error) }
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel_button)) }
                        // The click handler and the label are rebuilt from the current flags on
                        // every recomposition, so the button's behaviour follows the latest edit.
                        // The label lambda is invoked with the button's RowScope.
                        Button(
                            onClick = AddMessageDialogConfirmClick(
                                dialogMode, hasChanges, hasValidSelection, messageDao, scope, context, onDismiss,
                                { t, c -> onConfirm(t, c) }, title, content, selected, messages,
                                originalTitle, originalContent, error
                            ),
                            content = { ConfigIntroText(dialogMode, hasChanges, hasValidSelection, selected, title, content)(this) }
                        )
                    }
                }
            }
        }
        // This alert dialog is composed next to the Dialog, not inside it. Dismissing it or
        // pressing cancel clears the pending message without deleting anything.
        deleting.value?.let { message ->
            AlertDialog(
                onDismissRequest = { deleting.value = null },
                text = { Text(stringResource(R.string.telegram_delete_message_confirm, message.title)) },
                confirmButton = {
                    Button(
                        onClick = DeleteMessageAction(scope, messageDao, message, context, deleting, selected, title, content, originalTitle, originalContent, error),
                        colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.error)
                    ) { Text(stringResource(R.string.telegram_delete)) }
                },
                dismissButton = { TextButton(onClick = { deleting.value = null }) { Text(stringResource(R.string.cancel_button)) } }
            )
        }
    }

    /**
     * The configured chats (telegram_configured_chats rows; the settings icon of a chat asks to
     * delete it) and the chats the bot can reach, found through the Bot API, to add from.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun ConfigureTelegramChatsDialog(onDismiss: () -> Unit) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // The manager is built on the application context and remembered, so it outlives this
        // dialog's own context.
        val manager = remember { TelegramChatManager(context.applicationContext) }
        val chatDao = remember { AppDatabase.getDatabase(context).telegramConfiguredChatDao() }
        val configuredChats = chatDao.observeChats().collectAsState(initial = emptyList())
        // All bot and chat discovery state is one immutable value. Each update replaces it with a
        // copy.
        val uiState = remember { mutableStateOf(TelegramDialogState()) }
        val selectedChat = remember { mutableStateOf<TelegramChat?>(null) }
        // The state is typed Any?. The delete alert below only appears when it holds a
        // TelegramConfiguredChat.
        val chatToDelete = remember { mutableStateOf<Any?>(null) }
        // These two flags are passed to the loading effect, which decides when the discovered-chat
        // list may show.
        val hasLoadedOnce = remember { mutableStateOf(false) }
        val showCards = remember { mutableStateOf(false) }
        val showAdminWarning = remember { mutableStateOf(false) }
        // The callback is remembered so the initializers, refresh and sub-dialogs all share one
        // instance bound to uiState.
        val onStateUpdate = remember { StateUpdateCallback(4, uiState) }
        // The repository is initialized before the two initializers below, which receive the same
        // context.
        SettingsRepository.initialize(context)
        // Both initializers are called during composition and report changes through
        // onStateUpdate.
        InitializeDialogStateBotInfo(context, onStateUpdate, manager, uiState)
        InitializeDialogStateChats(context, onStateUpdate, manager, uiState)
        // The effect restarts each time isLoadingChats flips. The helper returns a suspend block
        // that runs with this coroutine scope.
        LaunchedEffect(uiState.value.isLoadingChats) { ConfigureTelegramChatsLoadEffect(uiState, hasLoadedOnce, showCards)(this) }
        // The effect reruns whenever the configured-chat list emits a new value.
        LaunchedEffect(configuredChats.value) { ConfigureTelegramChatsLogEffect(configuredChats)(this) }
        // A non-null selection in uiState is copied to the local selection. A null value leaves
        // the local selection as it was.
        LaunchedEffect(uiState.value.selectedChat) { uiState.value.selectedChat?.let { selectedChat.value = it } }
        // The lambda is rebuilt on each recomposition but reads uiState.value only when invoked,
        // so a refresh uses the state at click time. It also clears the local selection.
        val refresh: TelegramDialogAction = {
            refreshChats(onStateUpdate, { selectedChat.value = null }, context, manager, uiState.value, scope)
        }
        // After the user comes back from Telegram the chats are loaded again.
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on the lifecycle owner. The helper's result is cast because it is typed more
        // loosely than DisposableEffectResult.
        DisposableEffect(lifecycleOwner) {
            TelegramChatCallback(lifecycleOwner, refresh, uiState)(this) as DisposableEffectResult
        }
        Dialog(onDismissRequest = onDismiss) {
            Surface(shape = MaterialTheme.shapes.medium, elevation = 8.dp) {
                Column(
                    modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(stringResource(R.string.telegram_chat_selection), style = MaterialTheme.typography.h6)
                    // Configured chats are grouped four per row. Nine chats give three rows
                    // holding 4, 4 and 1; an empty list gives no rows.
                    val rows = configuredChats.value.chunked(4)
                    LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 200.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each row index picks one chunk. The delete state goes to every item so
                        // any chat can be marked for deletion.
                        items(rows.size, contentType = ChatKeySelector(rows), itemContent = { ChatItemContent(rows, chatToDelete)(this, it) })
                    }
                    // The spinner shows only while chats are being loaded.
                    if (uiState.value.isLoadingChats) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            CircularProgressIndicator(modifier = Modifier.size(20.dp))
                            Text(stringResource(R.string.checking_telegram_connection), style = MaterialTheme.typography.body2)
                        }
                    }
                    // The error text is composed only when chatError is set.
                    if (uiState.value.chatError != null) {
                        TelegramErrorText(uiState)
                    }
                    // Discovered chats stay hidden until the loading effect sets showCards.
                    if (showCards.value) {
                        // Chats already configured are dropped by chatId. Found ids 1, 2 and 3
                        // with 2 already configured leave 1 and 3.
                        val available = uiState.value.chats.filter { chat -> configuredChats.value.none { it.chatId == chat.chatId } }
                        // A fresh ArrayList copy of the filtered list is handed to the chat list.
                        TelegramChatList(ArrayList(available), selectedChat).Content()
                        // The add button appears only after a discovered chat has been picked.
                        if (selectedChat.value != null) {
                            Button(onClick = TelegramActionCallback(selectedChat, scope, chatDao), modifier = Modifier.fillMaxWidth()) {
                                Text(stringResource(R.string.telegram_add_chat))
                            }
                        }
                    }
                    // This button stays disabled until bot info has loaded. Its remembered action
                    // receives showAdminWarning, which controls the warning dialog below.
                    Button(
                        onClick = remember { DialogDismissAction(14, showAdminWarning) },
                        enabled = uiState.value.botInfo != null,
                        modifier = Modifier.fillMaxWidth()
                    ) { Text(stringResource(R.string.add_bot_send_chat_id)) }
                    // Retry runs the same refresh used on lifecycle resume. Close just calls
                    // onDismiss.
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        TextButton(onClick = refresh) { Text(stringResource(R.string.telegram_retry_fetching_chat_id)) }
                        TextButton(onClick = onDismiss) { Text(stringResource(R.string.telegram_close)) }
                    }
                }
            }
        }
        // The warning dialog is composed outside the main Dialog, so it layers above it while the
        // flag is true.
        if (showAdminWarning.value) {
            Dialog(onDismissRequest = remember { DialogDismissAction(13, showAdminWarning) }) {
                Surface(shape = MaterialTheme.shapes.medium, elevation = 8.dp) {
                    // The lambda passed here marks isAddingNewChat, which keeps the group picker
                    // below hidden.
                    TelegramDialogButtons(showAdminWarning, uiState.value, onStateUpdate, {
                        uiState.value = uiState.value.copy(isAddingNewChat = true)
                    }, manager)
                }
            }
        }
        // The group picker needs showSelectGroupDialog set and isAddingNewChat unset.
        if (uiState.value.showSelectGroupDialog && !uiState.value.isAddingNewChat) {
            // Dismissing the picker clears only showSelectGroupDialog. Its retry button reuses
            // refresh.
            TelegramGroupPickerDialog(uiState.value, onStateUpdate, manager, scope, {
                uiState.value = uiState.value.copy(showSelectGroupDialog = false)
            }, refresh)
        }
        (chatToDelete.value as? TelegramConfiguredChat)?.let { chat ->
            AlertDialog(
                onDismissRequest = { chatToDelete.value = null },
                text = { Text(stringResource(R.string.telegram_delete_chat_confirm, chat.chatTitle)) },
                confirmButton = {
                    Button(
                        onClick = { scope.launch { DeleteChatEffect(chatDao, chat, chatToDelete as MutableState<TelegramConfiguredChat?>)(this) } },
                        colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.error)
                    ) { Text(stringResource(R.string.telegram_delete)) }
                },
                dismissButton = { TextButton(onClick = { chatToDelete.value = null }) { Text(stringResource(R.string.cancel_button)) } }
            )
        }
    }

    /**
     * Chooses the configured chat for a send-position task. When editing an existing task, the
     * stored chat is preselected; Save hands everything, including the error state, to the action
     * builder.
     */
    @Composable
    fun SendTelegramPositionConfigDialog(message: Task?, onDismiss: () -> Any?, onConfigure: () -> Unit) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // The database is remembered. The chat DAO and task DAO are both taken from this one
        // instance.
        val db = remember { AppDatabase.getDatabase(context) }
        val configuredChats = db.telegramConfiguredChatDao().observeChats().collectAsState(initial = emptyList())
        val selectedChat = remember { mutableStateOf<TelegramConfiguredChat?>(null) }
        val error = remember { mutableStateOf<String?>(null) }
        // The effect reruns on each emission of the chat list and resets the selection to the chat
        // whose chatId equals the task's taskData. Any other task type, or a new task, leaves the
        // selection alone. If that chat no longer exists, find returns null and nothing is
        // selected.
        LaunchedEffect(configuredChats.value) {
            if (message != null && message.taskType == "SendTelegramPosition") {
                selectedChat.value = configuredChats.value.find { it.chatId == message.taskData }
            }
        }
        // The frame draws the chat choices. The Cancel and Save row passed as content sits between
        // the selection hint and the error text.
        TaskDialogFrame(R.string.telegram_task_send_position, configuredChats, selectedChat, error, { onDismiss() }) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = { onDismiss() }) { Text(stringResource(R.string.cancel_button)) }
                Button(onClick = TelegramDialogAction2(this, selectedChat, scope, message, db.taskDao(), context, onConfigure, error)) {
                    Text(stringResource(R.string.save_button))
                }
            }
        }
    }

    /**
     * This forwards to the top-level dialog of the same name, so it must be fully qualified. The
     * argument order differs from this signature, and onDismiss is wrapped to fit a Unit-returning
     * lambda.
     */
    @Composable
    fun SendTelegramMessageConfigDialog(message: Task?, onDismiss: () -> Any?, onConfigure: () -> Unit) =
        com.xc.air3xctaddon.settings.telegram.SendTelegramMessageConfigDialog(message, onConfigure, { onDismiss() })

    /**
     * Same pattern as above: a qualified call, swapped argument order and a wrapped onDismiss.
     */
    @Composable
    fun SendMessageAndPositionConfigDialog(message: Task?, onDismiss: () -> Any?, onConfigure: () -> Unit) =
        com.xc.air3xctaddon.settings.telegram.SendMessageAndPositionConfigDialog(message, onConfigure, { onDismiss() })

    /** The frame of the task dialogs: title, the configured chats to pick from, the error. */
    @Composable
    internal fun TaskDialogFrame(
        titleId: Int,
        configuredChats: State<List<TelegramConfiguredChat>>,
        selectedChat: MutableState<TelegramConfiguredChat?>,
        error: MutableState<String?>,
        onDismiss: () -> Unit,
        content: @Composable () -> Unit
    ) {
        // Dismissing from outside calls onDismiss; the frame never closes itself.
        Dialog(onDismissRequest = onDismiss) {
            Surface(shape = MaterialTheme.shapes.medium, elevation = 8.dp) {
                Column(
                    modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(stringResource(titleId), style = MaterialTheme.typography.h6)
                    Text(stringResource(R.string.telegram_select_chat_title))
                    // With no configured chats, the text says so and the loop below draws nothing.
                    if (configuredChats.value.isEmpty()) {
                        Text(stringResource(R.string.telegram_no_chats_message))
                    }
                    // A chat counts as selected when its id matches. A re-emitted object for the
                    // same row therefore stays selected.
                    configuredChats.value.forEach { chat ->
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .selectable(selected = selectedChat.value?.id == chat.id, onClick = { selectedChat.value = chat }),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Tapping either the radio button or the row sets the same selection.
                            RadioButton(selected = selectedChat.value?.id == chat.id, onClick = { selectedChat.value = chat })
                            Text(chat.chatTitle)
                        }
                    }
                    // The hint appears only once a chat is selected.
                    selectedChat.value?.let { TelegramHintColumn(it)() }
                    // The caller's buttons go here, above the error text.
                    content()
                    // The error text comes last and shows only when non-null.
                    error.value?.let { Text(it, color = MaterialTheme.colors.error) }
                }
            }
        }
    }
}

/** The account link: the user opens the bot in Telegram, sends the start command and comes back. */
@Composable
fun ExportDialog(
    message: String,
    onDismiss: () -> Unit,
    onError: TelegramLoginHandler,
    botHelper: TelegramUserFetcher,
    settingsRepository: SettingsRepository,
    onConfirm: TelegramResumeHandler
) {
    // All three flags are local to this dialog and are passed to the status column and the action
    // builders.
    val isValidating = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val hasAttemptedValidation = remember { mutableStateOf(false) }
    // The strings are resolved during composition because stringResource cannot be called from an
    // onClick handler.
    val startCommand = stringResource(R.string.settings_telegram_start_command)
    val stoppedText = stringResource(R.string.telegram_validation_stopped)
    // While validation is running, outside taps and back presses are ignored, so the dialog cannot
    // close mid-check.
    AlertDialog(
        onDismissRequest = { if (!isValidating.value) onDismiss() },
        title = { Text(stringResource(R.string.telegram_verification_required)) },
        text = { StatusColumn(message, isValidating, errorMessage, hasAttemptedValidation)() },
        confirmButton = {
            if (TelegramDialogs.readFlag(isValidating)) {
                // The cancel action is remembered, keyed on the resolved text, so it is rebuilt
                // only when that string changes.
                Button(onClick = remember(stoppedText) { TelegramActionCallback(stoppedText, isValidating, errorMessage, 2) }) {
                    Text(stringResource(R.string.telegram_cancel))
                }
            } else {
                // Built on every recomposition with all the dialog's states, so the open action
                // sees the current flags.
                Button(onClick = TelegramDialogAction2(botHelper, message, startCommand, onConfirm, hasAttemptedValidation, isValidating, errorMessage, onError)) {
                    Text(stringResource(R.string.telegram_open))
                }
            }
        },
        dismissButton = {
            TextButton(onClick = { if (!isValidating.value) onDismiss() }) { Text(stringResource(R.string.cancel_button)) }
        }
    )
}

/** The groups the bot is in, with their state; the picked one is checked again and selected. */
@Composable
fun TelegramGroupPickerDialog(
    uiState: TelegramDialogState,
    onStateChange: (TelegramDialogState) -> Unit,
    viewModel: TelegramChatManager,
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit,
    chatSyncObserver: TelegramDialogAction
) {
    // The selection resets to null each time this picker enters composition.
    val selectedGroup = remember { mutableStateOf<TelegramChat?>(null) }
    // Only chats flagged as groups are listed, taken from the state snapshot passed in.
    val groups = uiState.chats.filter { it.isGroup }
    // Both strings are resolved now so the confirm action can use them later, outside composition.
    val errorTemplate = stringResource(R.string.error_check_bot)
    val unknownError = stringResource(R.string.unknown_error)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.select_the_group_to_add)) },
        text = {
            Column {
                // When no groups exist, the message shows and the loop below adds nothing.
                if (groups.isEmpty()) Text(stringResource(R.string.no_groups_found))
                // Every group item shares one selection state, so picking one replaces the
                // previous choice.
                groups.indices.forEach { TelegramGroupItem(groups, it, selectedGroup) }
            }
        },
        confirmButton = {
            Button(onClick = TelegramDialogAction2(onDismiss, selectedGroup, onStateChange, uiState, coroutineScope, viewModel, errorTemplate, unknownError)) {
                Text(stringResource(R.string.select))
            }
        },
        dismissButton = {
            Row {
                // Retry calls the refresh action supplied by the caller; the picker stays open.
                TextButton(onClick = chatSyncObserver) { Text(stringResource(R.string.telegram_retry_fetching_chat_id)) }
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel_button)) }
            }
        }
    )
}

/** Reloads the chats whenever the owner resumes and a refresh is pending. */
@Composable
fun observeLifecycleChats(
    lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    coroutineScope: CoroutineScope,
    telegramChatManager: TelegramChatManager,
    state: TelegramDialogState,
    updateState: (TelegramDialogState) -> Unit,
    onChatsFetched: (List<*>) -> Unit
) {
    val context = LocalContext.current
    // The effect is keyed on both the owner and the state. Each new state value removes the old
    // observer and adds one built from that snapshot.
    DisposableEffect(lifecycleOwner, state) {
        // The fetched result is cast to List<*> before it reaches onChatsFetched.
        val observer = TelegramLifecycleObserver(updateState, { onChatsFetched(it as List<*>) }, context, telegramChatManager, state, coroutineScope)
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops callbacks once this composable leaves composition
        // or its keys change.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
