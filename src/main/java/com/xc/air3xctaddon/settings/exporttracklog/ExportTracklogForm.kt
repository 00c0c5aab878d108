/*
 * Renders the form for configuring how a tracklog is exported: a provider picker, credentials, an
 * endpoint, provider-specific fields, a send interval, and Save and Cancel buttons. Every editable
 * value lives in a MutableState holder owned by the caller, so edits made here are visible to the
 * caller and survive as long as the holders do. Delegated local properties read these holders and
 * write them back from input callbacks. The selected provider key decides which extra controls
 * appear: "xcglobe" adds a flight-type menu, keys starting with "leonardo_" add an extra field,
 * and "dhv" or "xccup" add a connection test. The Save and Test handlers are built from the same
 * holders at click time.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.TracklogExportConfig

/**
 * Each dropdown has a pair of holders: the chosen key or index and an expanded flag.
 * intervalTextState holds the raw text typed into the interval field, while intervalValueState
 * holds the last positive integer parsed from it. cancelLabel is passed in ready-made, unlike the
 * other labels, which come from string resources.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun ExportTracklogForm(
    context: Context,
    imeiLabels: Map<String, String>,
    selectedProviderState: MutableState<String>,
    providerExpandedState: MutableState<Boolean>,
    usernameState: MutableState<String>,
    passwordState: MutableState<String>,
    passwordVisibleState: MutableState<Boolean>,
    hostState: MutableState<String>,
    xcTypeLabels: Map<Int, String>,
    selectedTypeIndexState: MutableState<Int>,
    typeExpandedState: MutableState<Boolean>,
    extraFieldState: MutableState<String>,
    activity: ExportTracklogActivity,
    intervalTextState: MutableState<String>,
    intervalValueState: MutableState<Int>,
    xcPendingState: MutableState<Boolean>,
    xcErrorMessageState: MutableState<String?>,
    folder: String,
    fileName: String,
    ext: String,
    exportOptionState: MutableState<Map<String, TracklogExportConfig>>,
    defaultImei: String,
    showDialogState: MutableState<Boolean>,
    exportResultState: MutableState<Boolean>,
    tracklogReadyState: MutableState<Boolean>,
    cancelLabel: String
) {
    // With by-delegation, assigning to one of these locals writes the holder's value, so
    // composables that read it recompose.
    var selectedProvider by selectedProviderState
    var providerExpanded by providerExpandedState
    var username by usernameState
    var password by passwordState
    var passwordVisible by passwordVisibleState
    var host by hostState
    var extraField by extraFieldState
    var selectedTypeIndex by selectedTypeIndexState
    var typeExpanded by typeExpandedState
    var intervalText by intervalTextState
    var intervalValue by intervalValueState
    // These three are read-only views because this form never assigns them; the Test and Save
    // handlers receive the holders themselves.
    val xcPending by xcPendingState
    val xcErrorMessage by xcErrorMessageState
    val tracklogReady by tracklogReadyState
    var showDialog by showDialogState
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top) {
        Text(
            text = stringResource(R.string.export_destination),
            modifier = Modifier.padding(bottom = 8.dp),
            style = MaterialTheme.typography.subtitle1
        )
        // Read-only field; the menu is opened through the trailing icon
        Box {
            // Shows the label for the selected key, or an empty string when the key is not in
            // imeiLabels. onValueChange does nothing because the field is read-only and changes
            // only through the menu.
            OutlinedTextField(
                value = imeiLabels[selectedProvider] ?: "",
                onValueChange = {},
                modifier = Modifier.fillMaxWidth(),
                readOnly = true,
                label = { Text(stringResource(R.string.provider)) },
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(
                        expanded = providerExpanded,
                        onIconClick = { providerExpanded = !providerExpanded }
                    )
                }
            )
            // Dismissing the menu closes it without changing the selection. The menu width is 90%
            // of the space available.
            DropdownMenu(
                expanded = providerExpanded,
                onDismissRequest = { providerExpanded = false },
                modifier = Modifier.fillMaxWidth(0.9f)
            ) {
                // Items appear in the map's iteration order. Clicking one stores its key, not its
                // label, and closes the menu in the same click.
                imeiLabels.forEach { (key, label) ->
                    DropdownMenuItem(onClick = { selectedProvider = key; providerExpanded = false }) {
                        Text(label)
                    }
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = username, onValueChange = { username = it },
            modifier = Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.username)) }
        )
        Spacer(Modifier.height(8.dp))
        // Masking depends on passwordVisible, which the checkbox row below toggles.
        OutlinedTextField(
            value = password, onValueChange = { password = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.password)) },
            visualTransformation =
                if (passwordVisible) VisualTransformation.None
                else PasswordVisualTransformation()
        )
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = passwordVisible, onCheckedChange = { passwordVisible = it })
            Text(stringResource(R.string.show), style = MaterialTheme.typography.caption)
        }
        // Nothing here checks the endpoint text, and the Save button does not require it.
        OutlinedTextField(
            value = host, onValueChange = { host = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.endpoint)) },
            placeholder = { Text(stringResource(R.string.endpoint_placeholder)) }
        )
        Spacer(Modifier.height(8.dp))
        // Hiding this block when another provider is chosen does not reset selectedTypeIndex, so a
        // previous choice stays in its holder.
        if (selectedProvider == "xcglobe") {
            Box {
                // If selectedTypeIndex is not a key in xcTypeLabels, the field shows an empty
                // string.
                OutlinedTextField(
                    value = xcTypeLabels[selectedTypeIndex] ?: "",
                    onValueChange = {}, modifier = Modifier.fillMaxWidth(),
                    readOnly = true,
                    label = { Text(stringResource(R.string.flight_type)) },
                    trailingIcon = {
                        ExposedDropdownMenuDefaults.TrailingIcon(
                            expanded = typeExpanded,
                            onIconClick = { typeExpanded = !typeExpanded }
                        )
                    }
                )
                DropdownMenu(
                    expanded = typeExpanded,
                    onDismissRequest = { typeExpanded = false },
                    modifier = Modifier.fillMaxWidth(0.9f)
                ) {
                    xcTypeLabels.forEach { (index, label) ->
                        DropdownMenuItem(onClick = { selectedTypeIndex = index; typeExpanded = false }) {
                            Text(label)
                        }
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
        }
        // Any provider key with this prefix gets the extra field. The placeholder is built with
        // activity.getString, which fills the format argument with the raw provider key.
        if (selectedProvider.startsWith("leonardo_")) {
            OutlinedTextField(
                value = extraField, onValueChange = { extraField = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.extra_field)) },
                placeholder = {
                    Text(activity.getString(R.string.extra_field_placeholder, selectedProvider))
                },
                singleLine = true
            )
            Text(
                text = stringResource(R.string.xc_type_hint),
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                style = MaterialTheme.typography.caption
            )
            Spacer(Modifier.height(8.dp))
        }
        // Worked example: typing "15" sets intervalText and intervalValue to 15. Typing "abc", "0"
        // or "" then updates only intervalText, so intervalValue stays at 15. The keyboard type
        // suggests digits but does not enforce them.
        OutlinedTextField(
            value = intervalText, onValueChange = { text ->
                intervalText = text
                val num = text.toIntOrNull()
                if (num != null && num > 0) intervalValue = num
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.interval_label)) },
            placeholder = { Text(stringResource(R.string.interval_placeholder)) },
            trailingIcon = { Text(stringResource(R.string.interval_unit)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )
        Text(
            text = stringResource(R.string.iso8601_hint),
            modifier = Modifier.padding(start = 16.dp, top = 4.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
            style = MaterialTheme.typography.caption
        )
        Spacer(Modifier.height(8.dp))
        // Only these two providers get a connection test. The button stays disabled while a test
        // is pending or while either credential is blank. Its label switches to the testing text
        // while the test is pending.
        if (selectedProvider == "dhv" || selectedProvider == "xccup") {
            Button(
                onClick = { TestConnectionClickAction(
                    xcPendingState, xcErrorMessageState, activity,
                    usernameState, passwordState, selectedProviderState, context
                )() },
                modifier = Modifier.fillMaxWidth(),
                enabled = !xcPending && username.isNotBlank() && password.isNotBlank()
            ) {
                Text(
                    stringResource(
                        if (xcPending) R.string.testing_connection else R.string.test_connection
                    )
                )
            }
            // This single message holder carries both success and failure text.
            if (xcErrorMessage != null) {
                Text(
                    text = xcErrorMessage!!,
                    modifier = Modifier.padding(top = 8.dp),
                    // A message starting with the success text is shown in the primary colour
                    color = if (xcErrorMessage!!.startsWith(context.getString(R.string.xc_connection_ok)))
                        MaterialTheme.colors.primary
                    else MaterialTheme.colors.error,
                    style = MaterialTheme.typography.caption
                )
            }
            Spacer(Modifier.height(8.dp))
        }
        // Save and Cancel each take weight 1f, so the row is split evenly between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {

            // Save needs non-blank credentials, a ready tracklog and a positive interval.
            // SaveTracklogConfigAction(...) builds a handler that the trailing () runs at once, reading
            // the current values from the state holders passed in.
            Button(
                onClick = { SaveTracklogConfigAction(
                    context, folder, fileName, ext, intervalValueState,
                    selectedProviderState, usernameState, exportOptionState, passwordState,
                    hostState, extraFieldState, selectedTypeIndexState, activity,
                    defaultImei, imeiLabels, showDialogState, exportResultState
                )() },
                modifier = Modifier.weight(1f),
                enabled = username.isNotBlank() && password.isNotBlank() &&
                    tracklogReady && intervalValue > 0
            ) { Text(stringResource(R.string.save)) }
            // Cancel only sets showDialog to false. Values edited in the form stay in their
            // holders and are not rolled back.
            TextButton(onClick = { showDialog = false }, modifier = Modifier.weight(1f)) {
                Text(cancelLabel)
            }
        }
    }
}
