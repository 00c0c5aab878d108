/*
 * Adapts one function object to two Compose callbacks by reading its seven untyped constructor
 * slots differently for each variant. Variant 0 is used as LazyColumn content: it adds one
 * ExistingMessageItem per entry of a State list and hands every row the same six shared
 * MutableStates. Any other variant is used as a DisposableEffect body: it registers a
 * ChatsLifecycleObserver on a LifecycleOwner and removes it again when the effect is disposed.
 * Each slot is cast to the type its variant expects, so a caller that passes mismatched arguments
 * gets a ClassCastException when the object is invoked.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope

class ChatSelectionLambda(val lazyItems: Any?, val selectedExistingId: Any?, val title: Any?, val summary: Any?, val type: Any?, val persistent: Any?, val checked: Any?, val variant: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // Only 0 selects the list content; every other value, for example 1 or -5, takes the
        // lifecycle branch.
        when (variant) {
            0 -> {
                // LazyColumn content listing the existing messages
                val messages = lazyItems as State<List<Any?>>
                val selectedExistingMessage = selectedExistingId as MutableState<Any?>
                val messageTitle = title as MutableState<Any?>
                val content = summary as MutableState<Any?>
                val originalTitle = type as MutableState<Any?>
                val originalContent = persistent as MutableState<Any?>
                val showDeleteConfirmation = checked as MutableState<Boolean>
                (value as LazyListScope).items(messages.value) { message ->
                    ExistingMessageItem(message, selectedExistingMessage, messageTitle, content, originalTitle, originalContent, showDeleteConfirmation)
                }
                return Unit
            }
            else -> {
                // Observes the lifecycle while the chats dialog is shown
                val lifecycleOwner = lazyItems as LifecycleOwner
                val state = selectedExistingId as TelegramChatsState
                val updateState = title as (TelegramChatsState) -> Unit
                val coroutineScope = summary as CoroutineScope
                val context = type as Context
                val chatManager = persistent as TelegramChatManager
                val onChatsFetched = checked as (List<TelegramChat>) -> Unit
                val observer = ChatsLifecycleObserver(updateState, onChatsFetched, context, chatManager, state, coroutineScope)
                lifecycleOwner.lifecycle.addObserver(observer)
                // Removing the observer in onDispose means that an effect which leaves
                // composition, or restarts, does not leave an old observer on the lifecycle
                // holding this context and scope; the returned DisposableEffectResult is what
                // DisposableEffect requires.
                return (value as DisposableEffectScope).onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
            }
        }
    }
}
