/*
 * Builds the click and dismiss handlers for the Telegram setup, failed-fetch and group-selection
 * dialogs. Each function returns a lambda instead of acting at once. When the lambda runs, it
 * copies the state snapshot it was built with and clears that dialog's visibility flag. The setup
 * handlers also clear the error message, and the group-selection handlers also clear the selecting
 * and fetching flags. The lambda then pushes the new state through updateState and only after that
 * calls onDismiss or onRetry.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log

private fun DismissActionHandler(
    state: TelegramSetupState,
    updateState: (TelegramSetupState) -> Unit,
    onDismiss: () -> Unit
) = {
    Log.d("TelegramChatSetupDialog", "Dismiss requested")
    updateState(state.copy(
        errorMessage = null,
        showTelegramSetupDialog = false
    ))
    onDismiss()
}

private fun CancelActionHandler(
    state: TelegramSetupState,
    updateState: (TelegramSetupState) -> Unit,
    onDismiss: () -> Unit
) = {
    Log.d("TelegramChatSetupDialog", "Cancel clicked")
    updateState(state.copy(
        errorMessage = null,
        showTelegramSetupDialog = false
    ))
    onDismiss()
}

/**
 * The failed-fetch dismiss and cancel handlers have the same shape: only showFailedFetchDialog
 * changes, and every other field keeps its captured value.
 */
private fun FailedFetchDismissHandler(
    state: TelegramSetupState,
    updateState: (TelegramSetupState) -> Unit,
    onDismiss: () -> Unit
) = {
    updateState(state.copy(showFailedFetchDialog = false))
    onDismiss()
}

// Closes the failed-fetch dialog before retrying
private fun FailedFetchRetryHandler(
    state: TelegramSetupState,
    updateState: (TelegramSetupState) -> Unit,
    onRetry: () -> Unit
) = {
    updateState(state.copy(showFailedFetchDialog = false))
    onRetry()
}

private fun FailedFetchCancelHandler(
    state: TelegramSetupState,
    updateState: (TelegramSetupState) -> Unit,
    onDismiss: () -> Unit
) = {
    updateState(state.copy(showFailedFetchDialog = false))
    onDismiss()
}

/**
 * Clears both group-selection flags as well as hiding the dialog, so no in-progress indicator is
 * left set after the dialog closes.
 */
private fun SelectGroupDismissHandler(
    state: TelegramSetupState,
    updateState: (TelegramSetupState) -> Unit,
    onDismiss: () -> Unit
) = {
    Log.d("TelegramSelectGroupDialog", "Dismiss requested")
    updateState(state.copy(
        showSelectGroupDialog = false,
        isSelectingGroup = false,
        isFetchingChatId = false
    ))
    onDismiss()
}

private fun SelectGroupCancelHandler(
    state: TelegramSetupState,
    updateState: (TelegramSetupState) -> Unit,
    onDismiss: () -> Unit
) = {
    Log.d("TelegramSelectGroupDialog", "Cancel clicked")
    updateState(state.copy(
        showSelectGroupDialog = false,
        isSelectingGroup = false,
        isFetchingChatId = false
    ))
    onDismiss()
}
