/*
 * Draws the Zello settings block of a lazy list: a master checkbox, two option checkboxes each
 * paired with a dependent message checkbox, a numeric timeout field, and boxed previews of the
 * messages. All state lives in MutableState objects passed in from outside. The composable reads
 * them to decide what is checked, enabled, dimmed or shown, and hands user input to handler
 * objects. Compose recomposes this block whenever a handler writes one of those states. The data
 * store, database, view model and preference keys are never read here; they are only forwarded to
 * the handlers.
 */
package com.xc.air3xctaddon.settings.zello

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// List item of the Zello settings: master toggle, dependent options with message previews and the numeric input.
class BodyContent(
    private val enabledState: MutableState<Boolean>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val firstToggleState: MutableState<Boolean>,
    private val secondToggleState: MutableState<ZelloComposableBase>,
    private val thirdToggleState: MutableState<Boolean>,
    private val fourthToggleState: MutableState<Boolean>,
    private val dataStore: DataStore<Preferences>,
    private val viewModel: MainViewModel,
    private val database: AppDatabase,
    private val firstToggleKey: Preferences.Key<Boolean>,
    private val secondToggleKey: Preferences.Key<Boolean>,
    private val thirdToggleKey: Preferences.Key<Boolean>,
    private val fourthToggleKey: Preferences.Key<Boolean>,
    private val fifthToggleKey: Preferences.Key<Boolean>,
    private val sixthToggleKey: Preferences.Key<String>,
    private val seventhToggleKey: Preferences.Key<String>,
    private val firstOption: MutableState<Boolean>,
    private val secondOption: MutableState<Boolean>,
    private val secondMessageOption: MutableState<Boolean>,
    private val firstMessageOption: MutableState<Boolean>,
    private val optionStatus: MutableState<Boolean>,
    private val inputText: MutableState<String>,
    private val inputError: MutableState<Boolean>,
    private val inputFocus: MutableState<Job?>,
    private val inputKey: Preferences.Key<Int>
) {
    /**
     * Emits several rows and a column straight into the caller's item, so their vertical stacking
     * comes from the enclosing lazy item. The itemScope argument is not read in the body.
     */
    @Composable
    fun invoke(itemScope: LazyItemScope) {
        // Master row. Its checkbox is always enabled, because it is the one control that turns the
        // rest of the block on or off.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The checked mark reflects enabledState, and every tap goes to ZelloToggleHandler,
            // which receives all four toggle states, the persistence objects and every option
            // state. This handler is built anew on each recomposition, unlike the option handlers
            // below, which are wrapped in remember.
            Checkbox(
                checked = enabledState.value,
                onCheckedChange = ZelloToggleHandler(
                    context, scope, firstToggleState, secondToggleState, thirdToggleState, fourthToggleState,
                    dataStore, viewModel, database, firstToggleKey, secondToggleKey, thirdToggleKey,
                    fourthToggleKey, fifthToggleKey, sixthToggleKey, seventhToggleKey,
                    enabledState, firstOption, secondOption, secondMessageOption, firstMessageOption
                )
            )
            Text(
                text = stringResource(id = R.string.zello_toggle_label),
                style = MaterialTheme.typography.h6,
                modifier = Modifier.padding(start = 8.dp)
            )
        }
        // Separates the master toggle from the options it controls.
        Divider(modifier = Modifier.padding(vertical = 8.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Each inner row takes weight 0.5 of the outer row, so the option sits in the left
            // half and its message checkbox in the right half, and the columns line up across both
            // option rows.
            Row(
                modifier = Modifier.weight(0.5f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The option checkbox is enabled only while the master toggle is on. When it is
                // disabled, its checked value still shows whatever firstOption holds.
                Checkbox(
                    checked = firstOption.value,
                    onCheckedChange = remember {
                        // remember with no keys creates this handler once per composition of the
                        // item. It keeps the same state objects across recompositions, which is
                        // valid because MutableState instances are read through their value at
                        // call time. The four option handlers get identical arguments and differ
                        // only in the trailing 0 to 3 that tells them which checkbox fired.
                        ZelloSettingChangeHandler(
                            optionStatus, firstOption, secondOption, firstMessageOption, secondMessageOption, 0
                        )
                    },
                    enabled = enabledState.value
                )
                // The alpha of 0.38 dims the label to match a disabled checkbox. The same
                // condition as the checkbox's enabled flag is repeated, so the label and the box
                // always agree.
                Text(
                    text = stringResource(id = R.string.first_option_label),
                    modifier = Modifier.padding(start = 8.dp),
                    color = if (enabledState.value) MaterialTheme.colors.onSurface
                    else MaterialTheme.colors.onSurface.copy(alpha = 0.38f)
                )
            }
            Row(
                modifier = Modifier.weight(0.5f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Two-level gate: the message checkbox is usable only when the master is on and
                // firstOption is checked. For example, with the master on and firstOption off,
                // this box is disabled and grey, yet it can still appear checked if
                // firstMessageOption was left true.
                Checkbox(
                    checked = firstMessageOption.value,
                    onCheckedChange = remember {
                        ZelloSettingChangeHandler(
                            optionStatus, firstOption, secondOption, firstMessageOption, secondMessageOption, 1
                        )
                    },
                    enabled = enabledState.value && firstOption.value
                )
                Text(
                    text = stringResource(id = R.string.first_message_option_label),
                    modifier = Modifier.padding(start = 8.dp),
                    color = if (enabledState.value && firstOption.value) MaterialTheme.colors.onSurface
                    else MaterialTheme.colors.onSurface.copy(alpha = 0.38f)
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Row(
                modifier = Modifier.weight(0.5f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Mirrors the first option row with secondOption and handler index 2.
                Checkbox(
                    checked = secondOption.value,
                    onCheckedChange = remember {
                        ZelloSettingChangeHandler(
                            optionStatus, firstOption, secondOption, firstMessageOption, secondMessageOption, 2
                        )
                    },
                    enabled = enabledState.value
                )
                Text(
                    text = stringResource(id = R.string.second_option_label),
                    modifier = Modifier.padding(start = 8.dp),
                    color = if (enabledState.value) MaterialTheme.colors.onSurface
                    else MaterialTheme.colors.onSurface.copy(alpha = 0.38f)
                )
            }
            Row(
                modifier = Modifier.weight(0.5f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Gated by the master toggle and secondOption, just as the first message checkbox
                // is gated by firstOption. Taps go to the handler with index 3.
                Checkbox(
                    checked = secondMessageOption.value,
                    onCheckedChange = remember {
                        ZelloSettingChangeHandler(
                            optionStatus, firstOption, secondOption, firstMessageOption, secondMessageOption, 3
                        )
                    },
                    enabled = enabledState.value && secondOption.value
                )
                Text(
                    text = stringResource(id = R.string.second_message_option_label),
                    modifier = Modifier.padding(start = 8.dp),
                    color = if (enabledState.value && secondOption.value) MaterialTheme.colors.onSurface
                    else MaterialTheme.colors.onSurface.copy(alpha = 0.38f)
                )
            }
        }
        // Holds the timeout input, its error caption and the message previews, stacked from the
        // top.
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A controlled field. It shows only inputText.value, so typed characters appear only
            // after TimeoutInputHandler writes them back into inputText. KeyboardType.Number only
            // asks for a numeric keyboard and does not filter pasted text, so any validation is
            // left to the handler through inputError. The fixed 64.dp height together with
            // singleLine keeps the field from growing.
            OutlinedTextField(
                value = inputText.value,
                onValueChange = TimeoutInputHandler(
                    scope, inputText, inputError, inputFocus, dataStore, inputKey
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp),
                enabled = enabledState.value,
                textStyle = TextStyle(fontSize = 16.sp),
                label = { Text(text = stringResource(id = R.string.timeout_input_hint)) },
                placeholder = { Text(text = stringResource(id = R.string.timeout_input_example)) },
                isError = inputError.value,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number
                ),
                singleLine = true
            )
            // The red outline from isError and this caption are driven by the same inputError
            // flag, so they always appear and disappear together.
            if (inputError.value) {
                Text(
                    text = stringResource(id = R.string.timeout_input_error),
                    color = MaterialTheme.colors.error,
                    style = MaterialTheme.typography.caption,
                    modifier = Modifier
                        .padding(start = 16.dp, top = 4.dp)
                        .fillMaxWidth()
                )
            }
            // The preview shows when the message option and the master toggle are both on, but it
            // does not check firstOption. A stored firstMessageOption of true therefore still
            // shows this box while firstOption is unchecked.
            if (firstMessageOption.value && enabledState.value) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 8.dp)
                        .border(1.dp, MaterialTheme.colors.onSurface, RoundedCornerShape(4.dp))
                        .padding(8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "→ ${stringResource(id = R.string.zello_message_crew_connected)}",
                        style = MaterialTheme.typography.body2,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
            // The second preview follows the same rule with secondMessageOption. Its larger top
            // padding of 16.dp separates it from the first preview when both are visible.
            if (secondMessageOption.value && enabledState.value) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 16.dp)
                        .border(1.dp, MaterialTheme.colors.onSurface, RoundedCornerShape(4.dp))
                        .padding(8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "→ ${stringResource(id = R.string.zello_message_crew_disconnected)}",
                        style = MaterialTheme.typography.body2,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
            // Adds space below the last visible element, whether that is the field, the error
            // caption or a preview, before the next list item.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
