/*
 * Draws one configured phone number as a full-width row, with its delete button at the end. The
 * row holds the shared list state only so that it can pass it on to PhoneNumberRemoveAction
 * together with its own number. Any change to the list is left to that action.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.currentComposer
import com.xc.air3xctaddon.Export.PhoneNumberRemoveAction

class PhoneNumberRow(
    private val phoneNumbers: MutableState<List<String>>,
    private val phoneNumber: String
    ) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // SpaceBetween pins the number text to the start of the row and the delete button to the
        // end, however long the number is.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = phoneNumber,
                style = MaterialTheme.typography.body1
            )
            // Keying remember on phoneNumber keeps one handler across recompositions. A new
            // handler is built only when the row is shown for a different number.
            IconButton(
                // Pass the PhoneNumberRemoveAction with captured states/keys
                onClick = remember(phoneNumber) { PhoneNumberRemoveAction(phoneNumbers, phoneNumber) },
                content = { DeleteIcon.instance.invoke(currentComposer, 0) }
            )
        }
    }
}
