package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.content.Context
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

/**
 * Holds no state of its own: every MutableState comes from the caller, so values chosen here are
 * written straight into the caller's states.
 */
class SafeLandingContent(
    private val context: Context,
    private val firstDelay: MutableState<Int>,
    private val sendState: MutableState<Int>,
    private val dialogState: MutableState<Int>,
    private val secondDelay: MutableState<Int>,
    private val onSave: () -> Unit,
    private val onShare: ReportAction,

    private val selectedState: MutableState<Int>,
    private val toggleState: MutableState<Int>,
    private val flagState: MutableState<Int>,
    private val valueState: MutableState<Int>,
    private val modeState: MutableState<Int>,
    private val limitState: MutableState<Int>

) : ComposableContent {
    /**
     * Reads firstDelay and secondDelay, so it recomposes when either changes.
     */
    @Composable
    override fun invoke() {
        // The scroll state is remembered, so the scroll position survives recomposition.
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
                Text(
                    text = stringResource(R.string.settings_text_home_altitude),
                    modifier = Modifier.width(240.dp),
                    style = MaterialTheme.typography.body1
                )
                // Offers 36 choices from "5s" to "180s" in steps of 5. The selected text is built
                // from firstDelay, so it matches an item only when the value is a multiple of 5
                // within that range.
                DropdownMenuSpinner(
                        items = (5..180 step 5).map { Item("${it}s") },
                        selectedValue = "${firstDelay.value}s",
                        onValueChange = remember { SettingsStateSetter(10, firstDelay) },
                        selectAValueStr = stringResource(R.string.selectAValueStr),
                        context = context,
                        modifier = Modifier.width(100.dp),
                )
            }

            // Bouton
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.reportStrings_25ListOfPilots),
                    modifier = Modifier.width(180.dp),
                    style = MaterialTheme.typography.body1
                )
                // The click goes to sendState while the label below is drawn from dialogState.
                Button(
                    onClick = remember { DialogVisibilitySetter(25, sendState) },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    ButtonLabelContent(dialogState)
                }
            }

            // Ligne 2 : texte + spinner
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.reportStrings_06ConvertToLabel),
                    modifier = Modifier.width(240.dp),
                    style = MaterialTheme.typography.body1
                )
                // Offers 24 choices from "5s" to "120s" in steps of 5.
                DropdownMenuSpinner(
                    items = (5..120 step 5).map { Item("${it}s") },
                    selectedValue = "${secondDelay.value}s",

                    onValueChange =
                        remember { SettingsStateSetter(11, secondDelay) },

                    selectAValueStr = stringResource(R.string.selectAValueStr),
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
                // Rebuilt only when onSave changes. The state objects it captures stay as they
                // were at that point.
                TextButton(onClick = remember(onSave) {
                    DismissAndStopSoundAction(
                        onSave = onSave,
                        selectedState = selectedState,
                        toggleState = toggleState,
                        i = 1
                    )
                }) {
                    Text(stringResource(R.string.cancel))
                }
                Spacer(modifier = Modifier.width(8.dp))
                Button(onClick = remember(onShare) {
                       // The parameter names do not match the properties passed in. Its
                       // selectedState receives secondDelay and its toggleState receives
                       // firstDelay, so keep this order when editing. It is rebuilt only when
                       // onShare changes.
                       ConfirmClickAction(
                            onShare = onShare,                 // ReportAction
                            selectedState = secondDelay,
                            toggleState = firstDelay,
                            flagState = flagState,
                            valueState = selectedState,
                            modeState = toggleState,
                            limitState = dialogState,
                            labelState = valueState,
                            altitudeState = modeState,
                            immediateState = limitState
                        )
                }) {
                    Text(stringResource(R.string.ok))
                }
            }
        }
    }
}
