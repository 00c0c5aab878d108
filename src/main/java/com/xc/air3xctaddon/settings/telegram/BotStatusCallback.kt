/*
 * Turns the three flags from a bot membership check into a new TelegramDialogState and hands it to
 * onResult. The constructor that is called sets the mode: passing chat first gives mode 0, passing
 * onResult first gives mode 1. The new state is built by copying the state given at construction,
 * so changes made to the dialog state between construction and invoke do not appear in the result.
 * In both modes the checked chat, with its new flags, becomes selectedChat.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log

/**
 * Обработчики событий диалога Telegram
 */
class BotStatusCallback private constructor(
    val mode: Int,
    val onResult: (TelegramDialogState) -> Unit,
    val chat: TelegramChat,
    val state: TelegramDialogState
) : (Boolean, Boolean, Boolean) -> Unit {

    constructor(
        onResult: (TelegramDialogState) -> Unit,
        chat: TelegramChat,
        state: TelegramDialogState
    ) : this(1, onResult, chat, state)

    constructor(
        chat: TelegramChat,
        onResult: (TelegramDialogState) -> Unit,
        state: TelegramDialogState
    ) : this(0, onResult, chat, state)

    override fun invoke(
        isMember: Boolean,
        isActive: Boolean,
        isUserMember: Boolean
    ) {
        // Обновляем статус выбранного чата
        val updatedChat = chat.copy(
            isBotMember = isMember,
            isBotActive = isActive,
            isUserMember = isUserMember
        )

        // In mode 0, every list entry with the same chatId is replaced by the updated copy of
        // chat, and isCheckingBot is reset to false. If no entry matches, the list stays as it was
        // but selectedChat is still set.
        if (mode == 0) {
            // Обновляем список чатов
            val updatedChats = state.chats.map {
                if (it.chatId == chat.chatId) updatedChat else it
            }

            val to = state.copy(
                chats = updatedChats,
                selectedChat = updatedChat,
                isCheckingBot = false
            )
            onResult(to)

            Log.d(
                "TelegramCommonDialogUtils",
                "Bot check for ${chat.title}: isMember=$isMember, isActive=$isActive, isUserMember=$isUserMember"
            )
        } else {
            // Обновляем статус группы в списке
            val updatedChats = state.chats.map {
                // Here the list entry itself is copied, so its other fields are kept even where
                // they differ from chat. isCheckingBot keeps whatever value state had.
                if (it.chatId == chat.chatId) {
                    it.copy(
                        isBotMember = isMember,
                        isBotActive = isActive,
                        isUserMember = isUserMember
                    )
                } else {
                    it
                }
            }

            val to = state.copy(
                chats = updatedChats,
                selectedChat = updatedChat
            )
            onResult(to)

            Log.d(
                "TelegramSelectGroupDialog",
                "Bot status checked: isMember=$isMember, isActive=$isActive, isUserMember=$isUserMember"
            )
        }
    }
}
