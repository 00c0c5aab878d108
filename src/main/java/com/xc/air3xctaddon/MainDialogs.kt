/*
 * Provides Compose dialogs and a full-screen prompt as @JvmStatic members, so Java code can call
 * them as static methods. Each takes CallbackContainer.ActionCallback objects and calls them
 * through their invoke operator from button clicks; button labels come from ButtonLabelContent and
 * the texts from string resources. The dialogs only report choices through callbacks, and a dialog
 * stays up for as long as the caller keeps composing it.
 */
package com.xc.air3xctaddon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** The dialogs MainActivity shows over the main screen (see MainScreenContent.java). */
object MainDialogs {
    /** Replaces the whole screen with a message and an Exit button. */
    @Composable
    @JvmStatic
    fun FullScreenPrompt(onExit: CallbackContainer.ActionCallback) {
        // Fills the screen with 24dp padding, centres the children both ways and puts 16dp between
        // the message and the button.
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(stringResource(R.string.exit_prompt_message), style = MaterialTheme.typography.h6)
            Button(onClick = { onExit() }, content = ButtonLabelContent.thirdButtonText)
        }
    }

    /** The first-run offer to enable the instant lift and vario sound. */
    @Composable
    @JvmStatic
    fun ConfirmDialog(onConfirm: CallbackContainer.ActionCallback, onDecline: CallbackContainer.ActionCallback) {
        // onDismissRequest does nothing, so back or a tap outside leaves the offer open; only the
        // two buttons answer it.
        AlertDialog(
            onDismissRequest = {},
            title = { Text(stringResource(R.string.instant_lift_offer_title)) },
            text = { Text(stringResource(R.string.instant_lift_offer_message)) },
            confirmButton = { Button(onClick = { onConfirm() }, content = ButtonLabelContent.firstButtonText) },
            dismissButton = { TextButton(onClick = { onDecline() }, content = ButtonLabelContent.firstTextButtonText) }
        )
    }

    /** Asks whether to open the settings page of the overlay permission. */
    @Composable
    @JvmStatic
    fun ChoiceDialog(onConfirm: CallbackContainer.ActionCallback, onDecline: CallbackContainer.ActionCallback) {
        // The same empty onDismissRequest applies here, so the overlay question needs an explicit
        // choice.
        AlertDialog(
            onDismissRequest = {},
            title = { Text(stringResource(R.string.overlay_permission_title)) },
            text = { Text(stringResource(R.string.overlay_permission_message)) },
            confirmButton = { Button(onClick = { onConfirm() }, content = ButtonLabelContent.okButtonText) },
            dismissButton = { TextButton(onClick = { onDecline() }, content = ButtonLabelContent.secondTextButtonText) }
        )
    }

    /**
     * Unlike the other two dialogs, back or a tap outside runs the same onDismiss as the OK
     * button, and there is no title.
     */
    @Composable
    @JvmStatic
    fun InfoDialog(onDismiss: CallbackContainer.ActionCallback) {
        AlertDialog(
            onDismissRequest = { onDismiss() },
            text = { Text(stringResource(R.string.info_dialog_message)) },
            confirmButton = { Button(onClick = { onDismiss() }, content = ButtonLabelContent.okButtonText) }
        )
    }
}
