/*
 * Decides what the add-message dialog's confirm button does, reading the dialog's Compose states
 * at click time. In both modes a save goes through TelegramDialogs.handleSaveAction with the
 * current title, content, message list and selection, and only the follow-up callback differs.
 * Configure mode wraps the caller's callback in MessageSelectionReset, which then blanks every
 * field of the dialog. Select mode wraps it in MessageSelectionCloseHandler, which then closes the
 * dialog. When there is nothing to save, select mode can pass on a valid existing selection, and
 * otherwise the dialog just closes.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.xc.air3xctaddon.database.Message
import com.xc.air3xctaddon.database.MessageRepository
import kotlinx.coroutines.CoroutineScope

/**
 * hasChanges and hasValidSelection are plain values fixed when this handler is built, so an old
 * instance keeps its old flags, while the title, content and selection are read from their states
 * on each click.
 */
class AddMessageDialogConfirmClick(
    private val mode: DialogMode,
    private val hasChanges: Boolean,
    private val hasValidSelection: Boolean,
    private val messageDao: MessageRepository,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val onClose: () -> Unit,
    private val onMessageSelected: (String, String) -> Unit,
    private val titleState: MutableState<String>,
    private val contentState: MutableState<String>,
    private val selectedExistingMessageState: MutableState<Message?>,
    private val messagesState: State<List<Message>>,
    private val originalTitleState: MutableState<String>,
    private val originalContentState: MutableState<String>,
    private val errorState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        Log.d("AddMessageDialog", "Button clicked - dialogMode: $mode")
        Log.d("AddMessageDialog", "Button state - hasChanges: $hasChanges, hasValidSelection: $hasValidSelection")
        Log.d("AddMessageDialog", "Button state - title.isNotBlank(): ${titleState.value.isNotBlank()}, content.isNotBlank(): ${contentState.value.isNotBlank()}")
        Log.d("AddMessageDialog", "Button state - selectedExistingMessage != null: ${selectedExistingMessageState.value != null}")

        when (mode) {
            DialogMode.CONFIGURE_MESSAGE -> {
                // Save when hasChanges is set, or when no existing message is picked and both
                // fields are filled; for example, title "A" with blank content, no existing
                // message and no changes falls through to closing.
                if (hasChanges || (selectedExistingMessageState.value == null && titleState.value.isNotBlank() && contentState.value.isNotBlank())) {
                    Log.d("AddMessageDialog", "CONFIGURE_MESSAGE: Saving message")
                    TelegramDialogs.handleSaveAction(
                        title = titleState.value,
                        content = contentState.value,
                        messages = messagesState.value,
                        selectedExistingMessage = selectedExistingMessageState.value,
                        messageDao = messageDao,
                        coroutineScope = coroutineScope,
                        context = context,
                        onMessageSelected = MessageSelectionReset(
                            onMessageSelected,
                            titleState,
                            contentState,
                            selectedExistingMessageState,
                            originalTitleState,
                            originalContentState,
                            errorState
                        ),
                        setError = StateUpdateCallback(2, errorState)
                    )
                } else {
                    Log.d("AddMessageDialog", "CONFIGURE_MESSAGE: Closing dialog")
                    // There is nothing to save, so the dialog closes without calling
                    // onMessageSelected.
                    onClose.invoke()
                }
            }
            DialogMode.SELECT_MESSAGE -> {
                // The save test is the same as in configure mode, so a save takes priority over
                // simply picking the existing message.
                if (hasChanges || (selectedExistingMessageState.value == null && titleState.value.isNotBlank() && contentState.value.isNotBlank())) {
                    Log.d("AddMessageDialog", "SELECT_MESSAGE: Saving message (hasChanges or new message)")
                    TelegramDialogs.handleSaveAction(
                        title = titleState.value,
                        content = contentState.value,
                        messages = messagesState.value,
                        selectedExistingMessage = selectedExistingMessageState.value,
                        messageDao = messageDao,
                        coroutineScope = coroutineScope,
                        context = context,
                        onMessageSelected = MessageSelectionCloseHandler(onMessageSelected, onClose),
                        setError = StateUpdateCallback(3, errorState)
                    )
                } else if (hasValidSelection) {
                    // This runs only when there is nothing to save but hasValidSelection is set:
                    // report the current fields as chosen, then close, in that order.
                    Log.d("AddMessageDialog", "SELECT_MESSAGE: Selecting existing message - title: '${titleState.value}', content: '${contentState.value}'")
                    onMessageSelected.invoke(titleState.value, contentState.value)
                    onClose.invoke()
                } else {
                    Log.d("AddMessageDialog", "SELECT_MESSAGE: Closing dialog")
                    onClose.invoke()
                }
            }
        }
    }
}
