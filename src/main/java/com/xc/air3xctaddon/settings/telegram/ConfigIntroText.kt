/*
 * Picks and shows the label of a dialog button as row content, with the dialog mode choosing which
 * rule applies. The change flag, selection flag and the three observed states then decide between
 * the Select, Save and Continue labels. The states are read during composition, so changing them
 * redraws the label, and each chosen label is logged.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.Message

/**
 * Button label of the message dialog, chosen by dialog mode and current input.
 */
class ConfigIntroText(
    val mode: DialogMode,
    val hasChanges: Boolean,
    val hasValidSelection: Boolean,
    val selectedMessage: MutableState<Message?>,
    val titleState: MutableState<String>,
    val linkState: MutableState<String>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        when (mode) {
            DialogMode.CONFIGURE_MESSAGE -> {
                // Select is shown only when nothing changed and either a message is selected or
                // the title or link is blank. For example, with no changes, no selection and both
                // fields filled, this is false and the button reads Save.
                val showSelectText =
                    if (hasChanges) false else {
                        selectedMessage.value != null ||
                            titleState.value.isBlank() ||
                            linkState.value.isBlank()
                    }

                val configText =
                    if (showSelectText) {
                        stringResource(R.string.select)
                    } else {
                        stringResource(R.string.save)
                    }

                Log.d("AddMessageDialog", "CONFIGURE_MESSAGE button text: $configText")
                Text(configText)
            }
            // In this mode the labels are checked in order, so the first true case wins.
            DialogMode.SELECT_MESSAGE -> {
                val selectButtonText =
                    when {
                        // Unsaved changes take priority over a valid selection, so both flags true
                        // still gives Save.
                        hasChanges -> stringResource(R.string.save)
                        // With no changes, a valid selection gives Continue before any field
                        // check.
                        hasValidSelection -> stringResource(R.string.continue_button)
                        // A new entry with no selected message and both fields filled gives Save.
                        // The same entry with one field blank falls through to Select.
                        selectedMessage.value == null &&
                            titleState.value.isNotBlank() &&
                            linkState.value.isNotBlank() -> stringResource(R.string.save)
                        else -> stringResource(R.string.select)
                    }

                Log.d("AddMessageDialog", "SELECT_MESSAGE button text: $selectButtonText")
                Log.d("AddMessageDialog", "SELECT_MESSAGE button text conditions - " +
                    "hasChanges: $hasChanges, hasValidSelection: $hasValidSelection")
                Text(selectButtonText)
            }
        }
    }
}
