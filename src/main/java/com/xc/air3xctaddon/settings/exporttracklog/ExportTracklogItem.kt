package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.xc.air3xctaddon.settings.TracklogExportConfig

/**
 * Renders one server entry as a card. All cards share selectedItemIndex, so at most one card is
 * expanded at a time.
 */
class ExportTracklogItem(
	private val items: List<Map.Entry<String, TracklogExportConfig>>,
	private val isExpanded: MutableState<Map<String, TracklogExportConfig>>,
	private val selectedItemIndex: MutableState<Int?>,
	private val context: Context,
	private val isProcessing: MutableState<Boolean>,
	private val operationResult: MutableState<String?>,
	private val coroutineScope: MutableState<String?>,
	private val isSending: MutableState<Boolean>,
	private val isLoading: MutableState<Boolean>,
	private val selectedServer: MutableState<String?>,
	private val isServerDropdownExpanded: MutableState<String?>,
	private val exportTracklogServerMap: Map<String, String>,
	private val isDropdownExpanded: MutableState<Boolean>,
	private val selectedUser: MutableState<String?>,
	private val exportTracklogUserMap: Map<String, String>,
	private val isActive: MutableState<Boolean>,
	private val isProcessingConfig: MutableState<Boolean>,
	private val settingsViewModel: ExportTracklogActivity,
	private val showConfigDialog: MutableState<Boolean>,
	private val isConfirmed: MutableState<Boolean>,
	private val bundleName: String,
	private val finderName: String,
	private val selectedInput: MutableState<String?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(index: LazyItemScope, position: Int) {
        val (serverName, config) = items[position]
        // itemIndex is the entry's position in the isExpanded map, not in items. It is -1 when the
        // entry is missing from that map, and all such entries then share -1.
        val itemIndex = isExpanded.value.entries.indexOf(items[position])
        val isItemExpanded = selectedItemIndex.value == itemIndex
        // Per-item dialog state
        val showSaveDialog = remember { mutableStateOf(false) }
        // This state belongs to one item and lasts across recompositions only while that item
        // stays composed.
        val showDialog = remember { mutableStateOf(false) }
        val selectedFolderUriText = remember { mutableStateOf<String?>(null) }
        val folderPickerLauncher = rememberLauncherForActivityResult(
            androidx.activity.result.c_2(3)
        ) { uri ->
            if (uri != null) {
                // A null result leaves everything unchanged. The URI text is stored before the
                // dialog opens, so the dialog can show it.
                selectedFolderUriText.value = uri.toString()
                showSaveDialog.value = true
            }
        }
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Tapping the expanded card collapses it. Tapping another card selects that
                    // one, which collapses the previous card.
                    selectedItemIndex.value = if (isItemExpanded) null else itemIndex
                },
            backgroundColor = if (isItemExpanded) MaterialTheme.colors.primary.copy(alpha = 0.12f) else MaterialTheme.colors.surface
        ) {
            // The form receives the shared state objects themselves, so whatever it writes is seen
            // by every item.
            ExportTracklogFormContent(
                isItemExpanded = isItemExpanded,
                exportTracklogServerMap = exportTracklogServerMap,
                serverName = serverName,
                folderPickerLauncher = folderPickerLauncher,
                bundleName = bundleName,
                isExpanded = isExpanded,
                context = context,
                isProcessing = isProcessing,
                operationResult = operationResult,
                coroutineScope = coroutineScope,
                isSending = isSending,
                isLoading = isLoading,
                config = config,
                exportTracklogUserMap = exportTracklogUserMap,
                isDropdownExpanded = isDropdownExpanded,
                selectedUser = selectedUser,
                isServerDropdownExpanded = isServerDropdownExpanded,
                showConfigDialog = showConfigDialog,
                isConfirmed = isConfirmed,
                settingsViewModel = settingsViewModel,
                selectedServer = selectedServer,
                isProcessingConfig = isProcessingConfig,
                isActive = isActive,
                finderName = finderName,
                selectedInput = selectedInput,
                selectedItemIndex = selectedItemIndex
            )
        }

        // Dismiss and Save both close the dialog and clear the stored URI, so the next pick starts
        // with no text.
        if (showSaveDialog.value) {
            AlertDialog(
                onDismissRequest = {
                    showSaveDialog.value = false
                    selectedFolderUriText.value = null
                },
                confirmButton = {
                    Button(onClick = {
                        showSaveDialog.value = false
                        selectedFolderUriText.value = null
                    }
                    ) { Text("Save") }
                },
                title = { Text("Select Save Folder") },
                text = { Text(selectedFolderUriText.value ?: "") }
            )
        }
    }
}
