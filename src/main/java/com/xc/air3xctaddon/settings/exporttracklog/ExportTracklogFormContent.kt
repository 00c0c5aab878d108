/*
 * Draws one saved tracklog export entry as a header row with an optional edit form beneath it. The
 * header shows the item's provider name and user, with upload and delete buttons. When
 * showExtraOptions is true, a form below it edits the provider, login, glider and upload delay.
 * The caller owns every editable value as a MutableState, and each field reads `.value` to draw
 * and writes back through a small callback object. The buttons build action objects from those
 * same states and invoke them, so every result reaches the caller through the shared states and
 * the configs map.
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
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.TracklogExportConfig

/**
 * A composable function value: the caller builds it with all states and settings and then invokes
 * it. It holds no state of its own beyond these references, so a rebuilt instance on recomposition
 * keeps nothing extra. `item` and `serverName` describe the stored entry shown in the header,
 * while server, username, password and the other MutableState fields hold the values being edited.
 */
class ExportTracklogFormContent(
    val showExtraOptions: Boolean,
    val servers: Map<String, String>,
    val item: TracklogExportConfig,
    val filePickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    val serverName: String,
    val configs: MutableState<Map<String, TracklogExportConfig>>,
    val context: Context,
    val server: MutableState<String>,
    val providerMenuExpanded: MutableState<Boolean>,
    val username: MutableState<String>,
    val password: MutableState<String>,
    val passwordVisible: MutableState<Boolean>,
    val glider: MutableState<String>,
    val gliderTypes: Map<Int, String>,
    val gliderType: MutableState<Int>,
    val gliderTypeMenuExpanded: MutableState<Boolean>,
    val customServerUrl: MutableState<String>,
    val activity: ExportTracklogActivity,
    val uploadDelayText: MutableState<String>,
    val loadingState: MutableState<Boolean>,
    val uploadDelay: MutableState<Int>,
    val statusMessage: MutableState<String?>,
    val uploadDelayMinError: String,
    val uploadDelayMaxError: String,
    val resultState: MutableState<String?>,
    val folderConfigured: MutableState<Boolean>
) : @Composable () -> Unit {

    /**
     * Every `.value` read here subscribes this composition to that state, so a change made by a
     * callback, action or menu redraws the form.
     */
    @Composable
    override operator fun invoke() {
        // The outer column stacks the header row and, when expanded, the divider and the form.
        Column {
            // SpaceBetween with full width puts the text at the left edge and the two buttons at
            // the right, with 16 dp padding around the row.
            Row(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f gives the text column all the width the buttons leave, so a long
                // provider name or user pushes against the buttons but does not move them.
                Column(modifier = androidx.compose.ui.Modifier.weight(1f)) {
                    // Falls back to the raw key when servers has no entry for it.
                    Text(servers[item.server] ?: item.server, style = MaterialTheme.typography.subtitle1)
                    // The user comes from the stored item, not from the username state, so the
                    // header keeps the saved value while the form is being edited.
                    Text(
                        item.user,
                        style = MaterialTheme.typography.body2,
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f)
                    )
                }

                // The two buttons sit together in their own row, so SpaceBetween treats them as
                // one block.
                Row {
                    // A new StateToggleAction is built on every click, here with the file picker
                    // launcher and 4. The menu buttons build it with a MutableState and 0 or 2.
                    IconButton(onClick = { StateToggleAction(filePickerLauncher, 4).invoke() }) {
                        // The icon is invoked directly with the current composer and 0 instead of
                        // being called as a composable function.
                        UploadIcon.INSTANCE.invoke(currentComposer, 0)
                    }

                    // The delete action gets the configs state, so any change it makes to that map
                    // reaches the caller and every other reader of configs.
                    IconButton(onClick = { ClearTracklogConfigAction(serverName, configs, context, item).invoke() }) {
                        DeleteIcon.INSTANCE.invoke(currentComposer, 0)
                    }
                }
            }

            // Expandable parameter UI
            if (showExtraOptions) {
                // The divider is drawn only in expanded mode, and its 16 dp horizontal padding
                // matches the header row's inset.
                Divider(modifier = androidx.compose.ui.Modifier.padding(horizontal = 16.dp))

                // The form column repeats the 16 dp padding, so the fields line up with the header
                // text.
                Column(modifier = androidx.compose.ui.Modifier.padding(16.dp)) {

                    // Provider
                    Box {
                        // The field is read-only and ignores edits, so the provider changes only
                        // through the dropdown. A provider key missing from servers shows as
                        // an empty string here, not as the key.
                        OutlinedTextField(
                            value = servers[server.value] ?: "",
                            onValueChange = {},
                            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                            readOnly = true,
                            label = { Text(stringResource(R.string.provider)) },
                            trailingIcon = {
                                IconButton(onClick = { StateToggleAction(providerMenuExpanded, 0).invoke() }) {
                                    // The same dropdown arrow icon is used for both menus.
                                    ArrowDropDownIconA.INSTANCE.invoke(currentComposer, 0)
                                }
                            }
                        )
                        // Dismissing only collapses the menu and leaves server
                        // unchanged.
                        DropdownMenu(
                            expanded = providerMenuExpanded.value,
                            onDismissRequest = { providerMenuExpanded.value = false },
                            modifier = androidx.compose.ui.Modifier.fillMaxWidth(0.9f)
                        ) {
                            // The same menu content type serves both dropdowns, told apart by the
                            // last argument (0 here, 1 for glider types). It is built and then
                            // invoked at once.
                            ExportTracklogMenuContent(servers, server, providerMenuExpanded, 0)(this)
                        }
                    }

                    // The 8 dp spacers keep the gap between fields the same throughout the form.
                    Spacer(androidx.compose.ui.Modifier.height(8.dp))

                    // Username
                    OutlinedTextField(
                        value = username.value,
                        onValueChange = ExportTracklogCallback(username, 0),
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.username)) }
                    )

                    // Each text field uses one ExportTracklogCallback type, built with its own
                    // state and a distinct index: 0 for username, 1 for password, 3 for glider and
                    // 4 for the URL field.
                    Spacer(androidx.compose.ui.Modifier.height(8.dp))

                    // Password
                    OutlinedTextField(
                        value = password.value,
                        onValueChange = ExportTracklogCallback(password, 1),
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.password)) },
                        visualTransformation = if (passwordVisible.value)
                            VisualTransformation.None
                        else
                            PasswordVisualTransformation()
                    )

                    // The checkbox row aligns to the start, unlike the header row.
                    androidx.compose.foundation.layout.Row(
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Ticking the box changes only passwordVisible, through the callback with
                        // index 2. The password value stays the same, and only its display
                        // switches between plain text and masked text.
                        Checkbox(
                            checked = passwordVisible.value,
                            onCheckedChange = ExportTracklogCallback(passwordVisible, 2)
                        )

                        // The caption text comes from a string resource looked up by number.
                        Text(
                            stringResource(2131690202),
                            style = androidx.compose.material.MaterialTheme.typography.caption
                        )
                    }


                    // Glider
                    OutlinedTextField(
                        value = glider.value,
                        onValueChange = ExportTracklogCallback(glider, 3),
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.endpoint)) },
                        placeholder = { Text(stringResource(R.string.endpoint_placeholder)) }
                    )

                    // This spacer sits outside the glider type branch, so there is a gap after the
                    // glider field for every provider.
                    Spacer(androidx.compose.ui.Modifier.height(8.dp))

                    // The glider type dropdown appears only for the exact, case-sensitive key
                    // "xcglobe".
                    if (server.value == "xcglobe") {
                        // The box lets the dropdown menu attach to the read-only field, as in the
                        // provider block above.
                        Box {
                            // gliderTypes is keyed by Int. A gliderType value with no entry shows
                            // as an empty field, not as the number.
                            OutlinedTextField(
                                value = gliderTypes[gliderType.value] ?: "",
                                onValueChange = {},
                                modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                                readOnly = true,
                                label = { Text(stringResource(R.string.flight_type)) },
                                trailingIcon = {
                                    IconButton(onClick = { StateToggleAction(gliderTypeMenuExpanded, 2).invoke() }) {
                                        ArrowDropDownIconA.INSTANCE.invoke(currentComposer, 0)
                                    }
                                }
                            )
                            // Dismissing the menu only collapses it and leaves gliderType
                            // unchanged.
                            DropdownMenu(
                                expanded = gliderTypeMenuExpanded.value,
                                onDismissRequest = { gliderTypeMenuExpanded.value = false },
                                modifier = androidx.compose.ui.Modifier.fillMaxWidth(0.9f)
                            ) {
                                // Index 1 selects the glider type variant of the shared menu
                                // content, which receives the Int-keyed map and the gliderType
                                // state.
                                ExportTracklogMenuContent(gliderTypes, gliderType, gliderTypeMenuExpanded, 1)(this)
                            }
                        }
                        // The spacer is inside the branch, so its gap disappears together with the
                        // dropdown for other providers.
                        Spacer(androidx.compose.ui.Modifier.height(8.dp))
                    }

                    // Any provider key starting with "leonardo_" shows the URL field. Its
                    // placeholder is given the selected provider, so it follows provider changes.
                    if (server.value.startsWith("leonardo_")) {
                        // singleLine keeps the URL on one line. Its edits go through the shared
                        // callback with index 4 into customServerUrl.
                        OutlinedTextField(
                            value = customServerUrl.value,
                            onValueChange = ExportTracklogCallback(customServerUrl, 4),
                            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                            label = { Text(stringResource(R.string.extra_field)) },
                            placeholder = { StatusTextContent(activity, server, 0).invoke(currentComposer, 0) },
                            singleLine = true
                        )
                        // The hint caption is indented by 16 dp and dimmed to 0.6 alpha, matching
                        // the hint under the upload delay field.
                        Text(
                            text = stringResource(2131690199),
                            color = androidx.compose.material.MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                            style = androidx.compose.material.MaterialTheme.typography.caption,
                            modifier = androidx.compose.ui.Modifier.padding(start = 16.dp, top = 4.dp)
                        )
                        // This spacer, like the URL field and its hint, appears only for providers
                        // starting with "leonardo_".
                        Spacer(androidx.compose.ui.Modifier.height(8.dp))
                    }


                    // Upload delay
                    OutlinedTextField(
                        value = uploadDelayText.value,
                        onValueChange = ExportTracklogValueListener(uploadDelayText, uploadDelay),
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                        enabled = !(loadingState.value || username.value.isBlank() || password.value.isBlank()),
                        label = { Text(stringResource(R.string.interval_label)) },
                        placeholder = { Text(stringResource(R.string.interval_placeholder)) },
                        trailingIcon = { Text(stringResource(R.string.interval_unit)) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )
                    // The delay field above is disabled while loading or while the username or
                    // password is blank. Its edits go to ExportTracklogValueListener, which also
                    // receives uploadDelay.
                    Text(
                        text = stringResource(2131689760),
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                        style = MaterialTheme.typography.caption,
                        modifier = androidx.compose.ui.Modifier.padding(start = 16.dp, top = 4.dp)
                    )

                    // The save button's enable check reads uploadDelay, not uploadDelayText.
                    // Whatever ExportTracklogValueListener stores in uploadDelay therefore decides
                    // whether saving is possible. KeyboardType.Number only asks for a numeric
                    // keyboard and does not stop other characters from being typed.
                    Spacer(androidx.compose.ui.Modifier.height(8.dp))

                    // Only for DHV and XCCUP
                    if (server.value == "dhv" || server.value == "xccup") {
                        // Shown only for "dhv" and "xccup". It uses the same login check as the
                        // upload delay field: no load in progress and a nonblank username and
                        // password.
                        Button(
                            onClick = { StartExportAction(loadingState, statusMessage, activity, username, password, server, context).invoke() },
                            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                            enabled = !loadingState.value && username.value.isNotBlank() && password.value.isNotBlank()
                        ) {
                            // While loadingState is true, the button label switches to the testing
                            // text and the button is disabled. This stops a second test from
                            // starting until the loading state clears.
                            Text(stringResource(if (loadingState.value) R.string.testing_connection else R.string.test_connection))
                        }

                        // The status message appears only inside the "dhv"/"xccup" branch, so
                        // after switching providers a message that is still set stays hidden. It
                        // is drawn in the primary color only when it starts with the localized
                        // string from `context.getString`, and in the error color otherwise. The
                        // save action below receives the min and max delay error texts, every
                        // field state, configs, activity and resultState, so its results are
                        // written back through those shared states.
                        statusMessage.value?.let { message ->
                            Text(
                                text = message,
                                color = if (message.startsWith(context.getString(2131690264)))
                                    MaterialTheme.colors.primary
                                else
                                    MaterialTheme.colors.error,
                                style = MaterialTheme.typography.caption,
                                modifier = androidx.compose.ui.Modifier.padding(top = 8.dp)
                            )
                        }
                    }

                    // The save button below needs no load in progress, a nonblank username and
                    // password, folderConfigured set to true and uploadDelay above zero. An
                    // uploadDelay of 0 keeps it disabled even when the login fields are filled.
                    Spacer(androidx.compose.ui.Modifier.height(8.dp))

                    // Save Button
                    Button(
                        onClick = { SaveTracklogConfigAction2(context, uploadDelayMinError, uploadDelayMaxError, uploadDelay, server, username, password, glider, customServerUrl, gliderType, configs, activity, resultState).invoke() },
                        enabled = !loadingState.value && username.value.isNotBlank() && password.value.isNotBlank() && folderConfigured.value && uploadDelay.value > 0,
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth()
                    ) { Text(stringResource(R.string.save)) }
                }
            }
        }

    }
}
