/*
 * Wraps deleting a message as a no-argument callback that a click can run. Invoking it launches a
 * coroutine that passes the message, the repository, the context and seven UI states to
 * deleteMessage. The states are stored star-projected and are cast back to their concrete types
 * only at launch time.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.MessageRepository
import com.xc.air3xctaddon.database.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeleteMessageAction(
    val coroutineScope: CoroutineScope,
    val messageDao: MessageRepository,
    val messageToDelete: Message,
    val context: Context,
    val showDeleteConfirmation: MutableState<*>,
    val selectedExistingMessage: MutableState<*>,
    val title: MutableState<*>,
    val content: MutableState<*>,
    val originalTitle: MutableState<*>,
    val originalContent: MutableState<*>,
    val error: MutableState<*>
) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // invoke returns at once and the deletion runs later as a child of coroutineScope, so
        // cancelling that scope also cancels any deletion still pending.
        coroutineScope.launch {
            deleteMessage(
                messageToDelete, messageDao, context, showDeleteConfirmation as MutableState<Message?>,
                selectedExistingMessage as MutableState<Message?>, title as MutableState<String>, content as MutableState<String>,
                originalTitle as MutableState<String>, originalContent as MutableState<String>, error as MutableState<String>
            )
        }
    }
}
