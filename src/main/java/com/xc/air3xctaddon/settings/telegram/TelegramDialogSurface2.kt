/*
 * Draws the Telegram dialog card. An outer Box reports its size to a DialogWidthLogger, and inside
 * it an elevated Material surface hosts TelegramDialogSurfaceContent. Every constructor value is
 * forwarded to that content unchanged, and the mutable states are passed on as the same objects
 * the caller supplied. The class keeps no state of its own beyond the remembered logger.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.database.TaskDao
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TelegramConfiguredChat
import kotlinx.coroutines.CoroutineScope

class TelegramDialogSurface2(
    val minHeight: Float,
    val botUsername: String,
    val chatTitle: String,
    val statusText: String,
    val selectedChat: State<TelegramConfiguredChat?>,
    val context: Context,
    val startCommandText: String,
    val hasAttemptedValidation: MutableState<Boolean>,
    val isValidating: MutableState<Boolean>,
    val errorMessage: MutableState<String?>,
    val unknownErrorText: String,
    val selectedGroup: State<TelegramChat?>,
    val showSelectDialog: MutableState<Boolean>,
    val inputHint: String,
    val validationResult: MutableState<Boolean>,
    val onValidationSuccess: () -> Unit,
    val errorCheckingTemplate: String,
    val coroutineScope: CoroutineScope,
    val currentTask: Task,
    val taskDao: TaskDao,
    val onConfirm: () -> Unit,
    val defaultText: String
) {
    @Composable
    operator fun invoke() {
        // remember keyed on minHeight keeps one logger across recompositions and builds a new one
        // only when minHeight changes, so onSizeChanged is not given a fresh callback on every
        // pass.
        val logger = remember(minHeight) { DialogWidthLogger(minHeight, 1) }
        Box(modifier = Modifier.onSizeChanged(logger), contentAlignment = Alignment.TopStart) {
            // The surface takes 80 percent of the width the Box allows, with 16dp of padding
            // inside it. For example, given 500dp the surface spans 400dp and the content gets
            // 368dp.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .padding(16.dp),
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colors.surface,
                elevation = 8.dp
            ) {
                // A new content object is built on each recomposition and invoked immediately, so
                // its composables are emitted inside this Surface's content lambda.
                TelegramDialogSurfaceContent(
                    botUsername = botUsername,
                    chatTitle = chatTitle,
                    statusText = statusText,
                    selectedChat = selectedChat,
                    context = context,
                    startCommandText = startCommandText,
                    hasAttemptedValidation = hasAttemptedValidation,
                    isValidating = isValidating,
                    errorMessage = errorMessage,
                    unknownErrorText = unknownErrorText,
                    selectedGroup = selectedGroup,
                    showSelectDialog = showSelectDialog,
                    inputHint = inputHint,
                    validationResult = validationResult,
                    onValidationSuccess = onValidationSuccess,
                    errorCheckingTemplate = errorCheckingTemplate,
                    coroutineScope = coroutineScope,
                    currentTask = currentTask,
                    taskDao = taskDao,
                    onConfirm = onConfirm,
                    defaultText = defaultText
                )()
            }
        }
    }
}
