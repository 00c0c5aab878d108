package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.Composable
import com.xc.air3xctaddon.database.Task

/**
 * The "send message" task: a configured chat and a predefined message, saved as
 * Task("SendTelegramMessage", "chatId|message").
 */
@Composable
fun SendTelegramMessageConfigDialog(task: Task?, onConfirm: () -> Unit, onDismiss: () -> Unit) =
    MessageTaskDialog(task, 1, onConfirm, onDismiss)
