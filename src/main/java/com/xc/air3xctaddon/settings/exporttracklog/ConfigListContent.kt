/*
 * Builds the rows of a lazy list for the tracklog export settings screen: a folder panel first,
 * then a placeholder card when nothing is saved and the add form is closed, then one row per saved
 * config, then the add form when it is open. Almost every field is a MutableState holder that is
 * passed on to the row renderers ExportTracklogItem and ExportTracklogCardItem, so this class and
 * those renderers read and write the same state. The folder panel reads folderConfigured and the
 * stored folder URI from SettingsRepository, builds a readable label for the folder, and starts
 * the folder picker through the launcher.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.documentfile.provider.DocumentFile
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.SettingsRepository
import com.xc.air3xctaddon.settings.TracklogExportConfig

/**
 * Tag for the debug and error logs written while the folder label is built.
 */
private const val TAG = "ExportTracklogConfig"

/**
 * Being a function of LazyListScope, an instance can be handed straight to code that expects list
 * content; calling it adds items to that scope.
 */
class ConfigListContent(
    val folderConfigured: MutableState<Boolean>,
    val context: Context,
    val folderPickerLauncher: ManagedActivityResultLauncher<Uri?, Uri?>,
    val configs: MutableState<Map<String, TracklogExportConfig>>,
    val showAddForm: MutableState<Boolean>,
    val expandedIndex: MutableState<Int?>,
    val editUser: MutableState<String>,
    val editPass: MutableState<String>,
    val editGlider: MutableState<String>,
    val editServer: MutableState<String>,
    val editUploadDelay: MutableState<Int>,
    val editUploadDelayText: MutableState<String>,
    val editGliderType: MutableState<Int>,
    val servers: Map<String, String>,
    val expandedAdd: MutableState<Boolean>,
    val showPassword: MutableState<Boolean>,
    val gliderTypes: Map<Int, String>,
    val expandedGliderType: MutableState<Boolean>,
    val editCustomServerUrl: MutableState<String>,
    val activity: ExportTracklogActivity,
    val isTesting: MutableState<Boolean>,
    val testResult: MutableState<String?>,
    val uploadDelayMinError: String,
    val uploadDelayMaxError: String,
    val userAccountExists: String,
    val addedServerSuccessTemplate: String,
    val showSavedToast: MutableState<Boolean>,
    val cancelText: String
) : Function1<LazyListScope, Unit> {

    /**
     * Items are added in a fixed order: folder panel, optional placeholder, config rows, optional
     * add form. For example, two saved configs with the form open give 1 + 2 + 1 = 4 items, while
     * no configs and the form closed give 2 items.
     */
    override operator fun invoke(scope: LazyListScope) {
        scope.item { FolderConfigPanel() }
        // The placeholder appears only when both conditions hold, so it never shows beside the add
        // form or beside saved rows.
        if (configs.value.isEmpty() && !showAddForm.value) {
            scope.item { CardItem(this) }
        }
        // Entries are copied into a list so that a row index can be used to look them up; display
        // order follows the map's iteration order, and expandedIndex is an index into this list.
        val items = configs.value.entries.toList()
        // One renderer serves every row: it gets the whole entry list and is called with each
        // row's index.
        val itemContent = ExportTracklogItem(
            items, configs, expandedIndex, context, editUser, editPass, editGlider, editServer,
            editUploadDelay, editUploadDelayText, editGliderType, servers, expandedAdd, showPassword,
            gliderTypes, expandedGliderType, editCustomServerUrl, activity,
            isTesting, testResult, uploadDelayMinError, uploadDelayMaxError, folderConfigured
        )
        // Map keys are unique, so they make stable item keys; a row keeps its identity when other
        // configs are added or removed before it.
        scope.items(items.size, key = { items[it].key }) { itemContent(this, it) }
        if (showAddForm.value) {
            // The add form is built only while showAddForm is set, and it is handed configs and
            // showAddForm along with the edit fields.
            val addForm = ExportTracklogCardItem(
                context, servers, editServer, expandedAdd, editUser, editPass, showPassword,
                editGlider, gliderTypes, editGliderType, expandedGliderType, editCustomServerUrl,
                activity, editUploadDelayText, editUploadDelay, isTesting, testResult,
                uploadDelayMinError, uploadDelayMaxError, userAccountExists, configs,
                addedServerSuccessTemplate, showAddForm, showSavedToast, folderConfigured, cancelText
            )
            scope.item { addForm(this) }
        }
    }

    /**
     * Card showing whether an export folder is set, what it is, and a button to choose one.
     */
    @Composable
    private fun FolderConfigPanel() {
        // The background is a 12% tint of the primary colour when a folder is set, or of the error
        // colour when it is not.
        val tracklogCardBg = if (folderConfigured.value) {
            MaterialTheme.colors.primary.copy(alpha = 0.12f)
        } else {
            MaterialTheme.colors.error.copy(alpha = 0.12f)
        }
        Card(
            modifier = Modifier.fillMaxWidth(),
            backgroundColor = tracklogCardBg
        ) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The title text and colour both switch on the same folderConfigured flag.
                    Text(
                        text = if (folderConfigured.value) {
                            stringResource(R.string.begin)
                        } else {
                            stringResource(R.string.invalidPassword)
                        },
                        color = if (folderConfigured.value) {
                            MaterialTheme.colors.primary
                        } else {
                            MaterialTheme.colors.error
                        },
                        style = MaterialTheme.typography.subtitle1
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                // The folder label is shown only when a folder is configured.
                if (folderConfigured.value) {
                    // The stored URI string can be null, and then the label falls back to
                    // "Unknown".
                    val folder = SettingsRepository.getTracklogFolderUri()
                    Log.d(TAG, "Full folder URI: $folder")
                    val label = if (folder != null) {
                        try {
                            val parsed = Uri.parse(folder)
                            Log.d(TAG, "Parsed URI path: ${parsed.path}")
                            Log.d(TAG, "Parsed URI authority: ${parsed.authority}")
                            // fromTreeUri or the document name can yield null, and either case
                            // falls back to "Unknown".
                            val docName = DocumentFile.fromTreeUri(context, parsed)?.name ?: "Unknown"
                            Log.d(TAG, "DocumentFile name: $docName")

                            // Human-readable name of the storage location that holds the folder
                            val sourceName = when {
                                // The branches are checked top to bottom and the first match wins.
                                // The package-name checks look at the whole URI string before any
                                // authority check is made.
                                folder.contains("org.xcontest.XCTrack") -> {
                                    context.getString(R.string.count)
                                }
                                folder.contains("com.xc.air3upgrader") -> {
                                    context.getString(R.string.inFlight)
                                }
                                else -> {
                                    // A null authority makes let return null, and the == true test
                                    // then treats it as no match.
                                    if (parsed.authority?.let<String, Boolean>({ host -> host.contains("com.android.externalstorage") }) == true) {
                                        context.getString(R.string.tracklog_source_internal)
                                    } else if (parsed.authority?.let<String, Boolean>({ host -> host.contains("downloads") }) == true) {
                                        context.getString(R.string.message1)
                                    } else {
                                        // As a last resort the label uses the first dot-separated
                                        // part of the authority, capitalised. For example,
                                        // "com.example.provider" gives "Com". The suppression
                                        // covers the deprecated capitalize call.
                                        @Suppress("DEPRECATION")
                                        val segment = parsed.authority?.let<String, String?>({ auth ->
                                            auth.split(".").firstOrNull()?.capitalize()
                                        })
                                        // The resource string is used only when the URI has no
                                        // authority.
                                        segment ?: context.getString(R.string.cancelToastText)
                                    }
                                }
                            }
                            "$sourceName > $docName"
                        } catch (e: Exception) {
                            // Any exception from parsing the URI or resolving the document leaves
                            // a generic label instead of failing the panel.
                            Log.e(TAG, "Error parsing URI", e)
                            "Selected Folder"
                        }
                    } else {
                        "Unknown"
                    }
                    Text(
                        text = label,
                        modifier = Modifier.padding(bottom = 4.dp),
                        color = MaterialTheme.colors.primary.copy(alpha = 0.8f),
                        style = MaterialTheme.typography.body2
                    )
                }
                // The caption text below the label also switches on the folder flag.
                Text(
                    text = if (folderConfigured.value) {
                        stringResource(R.string.label)
                    } else {
                        stringResource(R.string.noThermalThreshold)
                    },
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.caption
                )
                Spacer(modifier = Modifier.height(12.dp))
                // No initial location is passed to the picker. The chosen URI goes to the
                // launcher's result callback, which is registered outside this class.
                Button(
                    onClick = {
                        folderPickerLauncher.launch(null)
                    },
                    modifier = Modifier.fillMaxWidth()

                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(R.string.tracklog_select_folder), fontWeight = FontWeight.Bold)
                        Spacer(Modifier.width(8.dp))
                        // The check or warning icon mirrors folderConfigured, so the button shows
                        // the folder state as well.
                        if (folderConfigured.value) {
                            Icon(Icons.Filled.Check, "Armed", tint = Color.Green)
                        } else {
                            Icon(Icons.Filled.Warning, "Unarmed", tint = Color.Red)
                        }
                    }
                }
                // This extra warning line is shown only while no folder is set.
                if (!folderConfigured.value) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = stringResource(R.string.tracklog_folder_required),
                        color = MaterialTheme.colors.error,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
        }
    }
}
