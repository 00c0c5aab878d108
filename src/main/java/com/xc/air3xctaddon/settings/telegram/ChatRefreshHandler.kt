/*
 * Handles two kinds of chat-related events, chosen by kind, and reads its four untyped slots
 * differently in each branch, so callers must pass arguments that match the kind. For kinds 0 to 2
 * it turns a picked menu entry into the matching configured chat and clears the error. For any
 * other kind it takes a freshly fetched chat list and pushes a reset TelegramDialogState through
 * the tertiary callback. It then saves that list and passes it to the quaternary callback.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.TelegramConfiguredChat
import com.xc.air3xctaddon.settings.SettingsRepository

class ChatRefreshHandler(
    val primary: Any?,
    val secondary: Any?,
    val tertiary: Any?,
    val quaternary: Any?,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // Kinds 0-2 handle a chat picked from the menu; any other kind handles a refreshed chat list.
        if (kind != 0 && kind != 1 && kind != 2) {
            val chats = value as List<TelegramChat>
            Log.d("TelegramCommonDialogUtils", "Refresh fetched ${chats.size} chats: ${chats.joinToString { "${it.title} (ID: ${it.chatId}, Group: ${it.isGroup}, isMember: ${it.isUserMember}, botActive: ${it.isBotActive}, botMember: ${it.isBotMember})" }}")

            // A chat is available when it is a group the bot belongs to. It is ready only if the
            // bot is also active and the user is a member, so a group whose bot is inactive counts
            // as available but not ready.
            val availableGroups = chats.filter { it.isGroup && it.isBotMember }
            val readyGroups = availableGroups.filter { it.isBotActive && it.isUserMember }
            Log.d("TelegramCommonDialogUtils", "Available groups: ${availableGroups.size} (${availableGroups.joinToString { "${it.title} (${it.isUserMember}, ${it.isBotActive})" }}), Ready groups: ${readyGroups.size} (${readyGroups.joinToString { it.title }})")

            // The pushed state closes both menus and clears the add-chat fields and selections.
            // The error is set only when no group is available and the dialog was adding a chat or
            // had a non-null newChatId. For example, an empty list fetched while adding gives the
            // error and hides the manual entry fields.
            val dialogState = primary as TelegramDialogState
            (tertiary as (Any?) -> Any?).invoke(
                dialogState.copy(
                    newChatId = "",
                    newChatName = "",
                    isAddingNewChat = false,
                    temporaryError = if (availableGroups.isEmpty() && (dialogState.isAddingNewChat || dialogState.newChatId != null)) {
                        (secondary as Context).getString(R.string.error_no_available_and_ready_groups)
                    } else null,
                    chats = chats,
                    showChatMenu = false,
                    showChatMenuForDrawer = false,
                    selectedChat = null,
                    chatToDelete = null,
                    showManualEntryFields = availableGroups.isNotEmpty()
                )
            )
            // This save runs after the state update, and the quaternary callback then gets the
            // same list instance.
            SettingsRepository.saveChats(chats)
            (quaternary as (Any?) -> Any?).invoke(chats)
        } else {
            val selectedItem = value as String
            val prefix = primary as String
            val configuredChats = secondary as State<List<TelegramConfiguredChat>>
            val selectedChat = tertiary as MutableState<TelegramConfiguredChat?>
            val error = quaternary as MutableState<String?>
            // A menu entry is expected to be the prefix followed by a chat title. If no configured
            // chat has that title the selection becomes null, and if titles repeat the first match
            // wins.
            val selectedTitle = selectedItem.removePrefix(prefix)
            selectedChat.value = configuredChats.value.find { it.chatTitle == selectedTitle }
            error.value = null
        }
        return Unit
    }

}
