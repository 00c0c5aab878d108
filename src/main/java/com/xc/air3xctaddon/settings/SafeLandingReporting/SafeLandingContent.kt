/*
 * Builds the body of a settings dialog from state that the caller owns. It offers two timeouts
 * picked from dropdowns, a button that opens a sound-settings view and whose label comes from the
 * chosen sound file, and cancel and OK buttons. Every MutableState comes in through the
 * constructor. Dropdown picks go through remembered SettingsStateSetter objects, and the buttons
 * hand the same state holders to action objects. Because the class implements a composable
 * function type, the caller can pass an instance anywhere a composable content lambda is expected
 * and call it to compose.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.RowConfig.DialogVisibilitySetter
import com.xc.air3xctaddon.RowConfig.DropdownMenuSpinner
import com.xc.air3xctaddon.RowConfig.Item
import com.xc.air3xctaddon.RowConfig.SettingsStateSetter
import com.xc.air3xctaddon.sound.VolumeType

/**
 * Holds references to state objects, not copies of their values, so writes made by the setters and
 * actions here land in the caller's state. Reads of that state during invoke make the dialog
 * recompose. Recomposition does not rebuild the remembered callbacks.
 */
class SafeLandingContent(
    private val context: Context,
    private val doNotSendTimeout: MutableState<Int>,
    private val showSoundSettings: MutableState<Boolean>,
    private val soundFile: MutableState<String>,
    private val reminderTimeout: MutableState<Int>,
    private val onDismiss: () -> Unit,
    private val onConfirm: (Boolean, Int, String, VolumeType, Int, Int, Int) -> Unit,

    private val mediaPlayer: MutableState<MediaPlayer?>,
    private val isPlaying: MutableState<Boolean>,
    private val showValidationError: MutableState<Boolean>,
    private val volumeType: MutableState<VolumeType>,
    private val volumePercentage: MutableState<Int>,
    private val playCount: MutableState<Int>

) : @Composable () -> Unit {
    /**
     * Reads doNotSendTimeout and reminderTimeout, so it recomposes when either changes.
     */
    @Composable
    override fun invoke() {
        // The vertical scroll keeps the lower rows and the action buttons reachable when the
        // content is taller than the space given to it. The 16dp spacing applies between all five
        // children.
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Titre
            Text(
                text = stringResource(R.string.reportStrings_04ReportSendAfter),
                style = MaterialTheme.typography.h6
            )

            // Ligne 1 : texte + spinner
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The fixed 240dp label leaves a fixed 100dp spinner at the end of the row. A long
                // translated string wraps inside its own width and does not push the spinner.
                Text(
                    text = stringResource(R.string.settings_text_home_altitude),
                    modifier = Modifier.width(240.dp),
                    style = MaterialTheme.typography.body1
                )
                // Offers 36 choices from "5s" to "180s" in steps of 5. The selected text is built
                // from doNotSendTimeout, so it matches an item only when the value is a multiple of 5
                // within that range.
                DropdownMenuSpinner(
                        options = (5..180 step 5).map { Item("${it}s") },
                        selectedOption = "${doNotSendTimeout.value}s",
                        onOptionChange = remember { SettingsStateSetter(10, doNotSendTimeout as MutableState<Any?>) },
                        label = stringResource(R.string.selectAValueStr),
                        context = context,
                        modifier = Modifier.width(100.dp),
                )
            }

            // Bouton
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This label is narrower than the 240dp labels in the dropdown rows, and the
                // button takes all the width that remains.
                Text(
                    text = stringResource(R.string.reportStrings_25ListOfPilots),
                    modifier = Modifier.width(180.dp),
                    style = MaterialTheme.typography.body1
                )
                // The click goes to showSoundSettings while the label below is drawn from soundFile.
                Button(
                    onClick = remember { DialogVisibilitySetter(25, showSoundSettings) },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Constructs the label object from the soundFile holder and then invokes it
                    // with the Button's RowScope as receiver. The label therefore composes inside
                    // the button's content row and reads the file state each time.
                    ButtonLabelContent(soundFile)(this)
                }
            }

            // Ligne 2 : texte + spinner
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Uses the same 240dp width as the first dropdown row, so the two spinners line up
                // in one column.
                Text(
                    text = stringResource(R.string.reportStrings_06ConvertToLabel),
                    modifier = Modifier.width(240.dp),
                    style = MaterialTheme.typography.body1
                )
                // Builds 24 items, "5s" through "120s". The selected text comes from
                // reminderTimeout, so a value such as 130 shows "130s", which none of the items
                // matches. The setter is keyed with 11, and the first dropdown's setter with 10.
                DropdownMenuSpinner(
                    options = (5..120 step 5).map { Item("${it}s") },
                    selectedOption = "${reminderTimeout.value}s",

                    onOptionChange =
                        remember { SettingsStateSetter(11, reminderTimeout as MutableState<Any?>) },

                    label = stringResource(R.string.selectAValueStr),
                    context = context,
                    modifier = Modifier.width(100.dp),
                )
            }

            // Boutons actions
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Rebuilt only when onDismiss changes. The state objects it captures stay as they
                // were at that point.
                TextButton(onClick = remember(onDismiss) {
                    // Receives the dismiss callback together with the player and playing-flag
                    // holders, so a cancel can reach whatever player is stored at click time.
                    DismissAndStopSoundAction(
                        onDismiss,
                        mediaPlayer,
                        isPlaying
                    )
                }) {
                    // Only the label; the click behaviour is the remembered action above.
                    Text(stringResource(R.string.cancel))
                }
                // With the row arranged to End, this 8dp gap is the only space between the two
                // buttons, which sit against the right edge.
                Spacer(modifier = Modifier.width(8.dp))
                // The action receives the state holders themselves, not their current values. The
                // seven-argument onConfirm is called only from inside that action, so this file
                // does not show which state feeds which argument.
                Button(onClick = remember(onConfirm) {
                       // ConfirmClickAction takes the reminder (reminderTimeout) before the do-not-send
                       // timeout (doNotSendTimeout). It is rebuilt only when onConfirm changes.
                       ConfirmClickAction(
                            onConfirm,
                            reminderTimeout,
                            doNotSendTimeout,
                            showValidationError,
                            mediaPlayer,
                            isPlaying,
                            soundFile,
                            volumeType,
                            volumePercentage,
                            playCount
                        )
                }) {
                    // Only the label; the click behaviour is the remembered action above.
                    Text(stringResource(R.string.ok))
                }
            }
        }
    }
}
