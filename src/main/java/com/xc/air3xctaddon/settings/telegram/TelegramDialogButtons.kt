/*
 * Draws the body of a verification-required dialog: a title, an explanation and a right-aligned
 * row holding OK and Setup buttons. OK passes 15 and showDialog to a DialogDismissAction, which is
 * kept across recompositions. Setup gets a TelegramSetupAction built from the current dialogState,
 * the row scope, both callbacks, the resources object and showDialog.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.xc.air3xctaddon.R

@Composable
fun TelegramDialogButtons(
    showDialog: MutableState<Boolean>,
    dialogState: TelegramDialogState,
    onUpdate: (TelegramDialogState) -> Unit,
    onAction: () -> Unit,
    resources: TelegramChatManager
) {
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.telegram_verification_required),
            style = MaterialTheme.typography.h6
        )

        Text(
            text = stringResource(R.string.please_verify_telegram_via_another_app),
            style = TextStyle(fontSize = 16.sp)
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // remember without keys creates the dismiss action once for this composition and
            // reuses it on recomposition.
            TextButton(onClick = remember { DialogDismissAction(15, showDialog) }) {
                Text("OK")
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Built again on each recomposition, so the action always receives the latest
            // dialogState.
            Button(onClick = TelegramSetupAction(dialogState, this@Row, onUpdate, onAction, resources, showDialog)) {
                Text("Setup")
            }
        }
    }
}
