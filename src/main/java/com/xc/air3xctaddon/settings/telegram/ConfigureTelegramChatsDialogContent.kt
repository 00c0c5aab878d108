/*
 * Builds the body of the Telegram chat configuration dialog from state the caller owns: each
 * MutableState passed in is read during composition, so writes from here or elsewhere cause
 * recomposition. Loading progress and errors come from uiState, and when isWorking is set a
 * preview list and a chat list appear, with the chosen chat storable through the DAO on the given
 * coroutine scope. The group setup, group picker and chat picker dialogs each show on their own
 * boolean flag and write changes back into uiState through onStateChange. A lifecycle observer
 * calls chatSyncObserver on each resume while this content is composed.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * UI content of the ConfigureTelegramChatsDialog.
 */
class ConfigureTelegramChatsDialogContent(
    private val viewModel: TelegramSyncViewModel,
    private val coroutineScope: CoroutineScope,
    private val chatSyncObserver: TelegramChatSyncObserver,
    private val uiState: MutableState<TelegramDialogState>,
    private val isWorking: MutableState<Boolean>,
    private val previewState: State<TelegramPreviewState>,
    private val previewSelection: MutableState<IntArray>,
    private val chats: List<TelegramChat>,
    private val selectedChat: MutableState<TelegramChat?>,
    private val database: AppDatabase,
    private val confirmLabel: String,
    private val showGroupSetup: MutableState<Boolean>,
    private val setupLabel: String,
    private val showDialog: MutableState<Boolean>,
    private val showGroupList: MutableState<Boolean>,
    private val showChatPicker: MutableState<Boolean>,
    private val onSave: () -> Unit,
    private val saveLabel: String
) {
    /**
     * Holds no state of its own, so a new instance built with the same MutableState objects
     * renders the same screen; only rememberScrollState survives across recompositions at this
     * call site.
     */
    @Composable
    fun Content() {
        Column(
            modifier = androidx.compose.ui.Modifier
                .padding(16.dp)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Group Dropdown Section
            Text(
                text = stringResource(R.string.telegram_chat_selection),
                style = MaterialTheme.typography.h6
            )
            
            // Loading indicator for chats
            if (uiState.value.isLoadingChats) {
                // Shown only while isLoadingChats is true; it sits beside the error card, so both
                // can appear at once if uiState carries an error during a reload.
                Row(
                    modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CircularProgressIndicator(
                        modifier = androidx.compose.ui.Modifier.size(20.dp)
                    )
                    Text(
                        text = stringResource(R.string.checking_telegram_connection),
                        style = MaterialTheme.typography.body2
                    )
                }
            }
            
            // Error display for chat loading
            uiState.value.chatError?.let { error ->
                Card(
                    modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                    backgroundColor = MaterialTheme.colors.error.copy(alpha = 0.1f)
                ) {
                    // chatError is shown as given; a null error removes the whole card instead of
                    // leaving it empty.
                    Text(
                        text = error,
                        modifier = androidx.compose.ui.Modifier.padding(8.dp),
                        style = MaterialTheme.typography.body2,
                        color = MaterialTheme.colors.error
                    )
                }
            }
            
            // Both 150 dp cards and the confirm button appear only while isWorking is true,
            // whatever uiState says about loading.
            if (isWorking.value) {
                // Preview card
                Card(
                    modifier = androidx.compose.ui.Modifier.fillMaxWidth().height(150.dp),
                    elevation = 2.dp
                ) {
                    // previewSelection is passed as the MutableState itself, so the list can
                    // replace the IntArray and this content sees the change.
                    TelegramPreviewList(
                        previewState = previewState,
                        previewSelection = previewSelection
                    )
                }

                // Chat list card
                Card(
                    modifier = androidx.compose.ui.Modifier.fillMaxWidth().height(150.dp),
                    elevation = 2.dp
                ) {
                    // chats is copied into a fresh ArrayList on each recomposition because
                    // TelegramChatList takes that type; selection is shared through selectedChat,
                    // so rebuilding the list object keeps the highlighted chat.
                    TelegramChatList(
                        chats = ArrayList(chats),
                        selectedChat = selectedChat
                    ).Content()
                }
                
                // Save button
                if (selectedChat.value != null) {
                    // Hidden until a chat is picked, so the click handler normally finds a
                    // non-null chat.
                    Button(
                        onClick = {
                            selectedChat.value?.let { chat ->
                                coroutineScope.launch {
                                    // The insert runs on the caller's scope, not in a
                                    // composition-bound effect, so it keeps running if this
                                    // content leaves composition; nothing here clears the
                                    // selection afterwards, so each click issues another insert.
                                    database.telegramChatDao().insertChat(chat)
                                }
                            }
                        },
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth()
                    ) {
                        Text(confirmLabel)
                    }
                }
            }
            
            // Keyed on the flag, so it runs on first composition and again only when the flag
            // changes; it only opens the setup dialog and never closes it, so after onDismiss the
            // dialog stays shut until the flag goes false and then true again.
            LaunchedEffect(uiState.value.showGroupSetupDialog) {
                if (uiState.value.showGroupSetupDialog == true) {
                    showGroupSetup.value = true
                }
            }
            
            // Same pattern for a new chat being added: a change to true opens the setup dialog,
            // and a change to false leaves it as it is.
            LaunchedEffect(uiState.value.isAddingNewChat) {
                if (uiState.value.isAddingNewChat == true) {
                    showGroupSetup.value = true
                }
            }
            
            // Use DisposableEffect to handle lifecycle events
            val lifecycleOwner = LocalLifecycleOwner.current
            // Keyed on the lifecycle owner, so a new owner gets a new observer and onDispose
            // removes the old one.
            DisposableEffect(lifecycleOwner) {
                // Runs the chat sync whenever the lifecycle resumes
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) {
                        // An observer added while the lifecycle is already resumed receives the
                        // catch-up ON_RESUME, so this also runs once right after registration.
                        chatSyncObserver()
                    }
                }
                lifecycleOwner.lifecycle.addObserver(observer)
                
                onDispose {
                    lifecycleOwner.lifecycle.removeObserver(observer)
                }
            }
            
            // Setup Groups Button
            Button(
                onClick = {
                    showGroupSetup.value = true
                },
                modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                enabled = uiState.value.botInfo != null && !showGroupSetup.value
            ) {
                // The button above stays disabled until uiState has bot info, and while the setup
                // dialog is open, so it can't reopen the dialog it launched.
                Text(setupLabel)
            }
            
            // Group Setup Dialog
            if (showGroupSetup.value) {
                // Logs on every recomposition while the dialog is open, not only when it first
                // opens.
                Log.d("ConfigureTelegramChatsDialog", "Rendering TelegramGroupSetupDialog")
                // Gets a snapshot of uiState.value; its edits reach this screen only through
                // onStateChange, which replaces the whole state object.
                TelegramChatSetupDialog(
                    uiState = uiState.value,
                    onStateChange = { newState -> uiState.value = newState },
                    viewModel = viewModel,
                    coroutineScope = coroutineScope,
                    onDismiss = { showGroupSetup.value = false },
                    chatSyncObserver = chatSyncObserver,
                    onShowDialog = { showDialog.value = true }
                )
            }

            // Group List Dialog
            if (showGroupList.value) {
                // Controlled only by showGroupList; nothing in this content sets that flag to
                // true, only the dismiss callback clears it.
                TelegramGroupPickerDialog(
                    uiState = uiState.value,
                    onStateChange = { newState -> uiState.value = newState },
                    viewModel = viewModel,
                    coroutineScope = coroutineScope,
                    onDismiss = { showGroupList.value = false },
                    chatSyncObserver = chatSyncObserver
                )
            }

            // Chat Picker Dialog
            if (showChatPicker.value) {
                // Same contract as the other dialogs, but without the view model or coroutine
                // scope.
                TelegramAlertDialog(
                    uiState = uiState.value,
                    onStateChange = { newState -> uiState.value = newState },
                    chatSyncObserver = chatSyncObserver,
                    onDismiss = { showChatPicker.value = false }
                )
            }
            
            // Action buttons
            Row(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // onSave is independent of the confirm button: it doesn't insert selectedChat
                // itself.
                Button(
                    onClick = onSave,
                    modifier = androidx.compose.ui.Modifier
                ) {
                    Text(saveLabel)
                }
            }
        }
    }
}
