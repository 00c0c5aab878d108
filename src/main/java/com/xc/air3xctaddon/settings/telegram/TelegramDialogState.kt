/*
 * Holds everything the Telegram dialog shows as one immutable value. Every change is made with
 * copy(), which is how the callbacks build their results. isLoadingChats defaults to true, so a
 * fresh state starts out loading.
 */
package com.xc.air3xctaddon.settings.telegram

/**
 * selectedChat is kept apart from the matching entry in chats, so code that updates one must also
 * update the other, as BotStatusCallback does. The elements of fetchedChats have no declared type.
 */
data class TelegramDialogState(
    val telegramChatId: String = "",
    val telegramChatName: String = "",
    val isLoadingChats: Boolean = true,
    val isCheckingBot: Boolean = false,
    val isSendingStart: Boolean = false,
    val chatError: String? = null,
    val chats: List<TelegramChat> = emptyList(),
    val hasLocationPermission: Boolean = false,
    val hasNetworkPermission: Boolean = false,
    val botInfo: TelegramBotInfo? = null,
    val selectedChat: TelegramChat? = null,
    val showGroupSetupDialog: Boolean = false,
    val showSelectGroupDialog: Boolean = false,
    val isAddingNewChat: Boolean = false,
    val isSelectingExistingGroup: Boolean = false,
    val pendingGroupChat: TelegramChat? = null,
    val showNoInternetDialog: Boolean = false,
    val newChatId: String? = null,
    val shouldRefreshOnResume: Boolean = false,
    val isLoading: Boolean = false,
    val fetchedChats: List<*> = emptyList<TelegramChat>(),
    val showAdminCheckDialog: Boolean = false,
    val isWaitingForGroupSetup: Boolean = false,
    val newChatName: String = "",
    val temporaryError: String? = null,
    val showChatMenu: Boolean = false,
    val showChatMenuForDrawer: Boolean = false,
    val chatToDelete: com.xc.air3xctaddon.database.TelegramConfiguredChat? = null,
    val showManualEntryFields: Boolean = false
)
