/*
 * Composable wrapper that holds every argument of the Telegram settings screen and renders
 * TelegramDialogs.TelegramSettingsScreen with them when invoked.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.Composable

/**
 * Every value is fixed when the instance is built, so showing a changed status or authentication
 * flag needs a new instance.
 */
class TelegramSettingsContent2(
    private val onTelegramPositionSelected: TelegramSetupAction,
    private val onTelegramAuthenticationSelected: TelegramActionCallback,
    private val authenticated: Boolean,
    private val telegramStatus: String,
    private val onClearAuthentication: () -> Unit,
    private val onConfigureMessages: () -> Unit,
    private val onConfigureChats: TelegramSetupAction,
    private val onNavigateToSendMessageConfig: TelegramSetupAction,
    private val onNavigateToSendMessageAndPositionConfig: TelegramSetupAction,
    private val authTrigger: Int,
    private val pilotNameTrigger: Int,
    private val onEditPilotName: () -> Unit,
    // Change flags of the composition that created this content
    private val changedFlags: Int,
    private val changedFlags1: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Arguments are passed by position, so their order must match the screen's parameter
        // order; swapping same-typed ones, such as the four TelegramSetupAction values, would
        // still compile but wire the wrong actions.
        TelegramDialogs.TelegramSettingsScreen(
            onTelegramPositionSelected,
            onTelegramAuthenticationSelected,
            authenticated,
            telegramStatus,
            onClearAuthentication,
            onConfigureMessages,
            onConfigureChats,
            onNavigateToSendMessageConfig,
            onNavigateToSendMessageAndPositionConfig,
            authTrigger,
            pilotNameTrigger,
            onEditPilotName
        )
    }
}
