package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.settings.TracklogExportConfig

/**
 * Renders one server entry as a card. All cards share expandedIndex, so at most one card is
 * expanded at a time; the expanded card holds the edit form, loaded from its account on the tap
 * that opens it.
 */
class ExportTracklogItem(
	private val items: List<Map.Entry<String, TracklogExportConfig>>,
	private val configs: MutableState<Map<String, TracklogExportConfig>>,
	private val expandedIndex: MutableState<Int?>,
	private val context: Context,
	private val editUser: MutableState<String>,
	private val editPass: MutableState<String>,
	private val editGlider: MutableState<String>,
	private val editServer: MutableState<String>,
	private val editUploadDelay: MutableState<Int>,
	private val editUploadDelayText: MutableState<String>,
	private val editGliderType: MutableState<Int>,
	private val servers: Map<String, String>,
	private val expandedAdd: MutableState<Boolean>,
	private val showPassword: MutableState<Boolean>,
	private val gliderTypes: Map<Int, String>,
	private val expandedGliderType: MutableState<Boolean>,
	private val editCustomServerUrl: MutableState<String>,
	private val activity: ExportTracklogActivity,
	private val isTesting: MutableState<Boolean>,
	private val testResult: MutableState<String?>,
	private val uploadDelayMinError: String,
	private val uploadDelayMaxError: String,
	private val folderConfigured: MutableState<Boolean>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(index: LazyItemScope, position: Int) {
        val (serverName, config) = items[position]
        // itemIndex is the entry's position in the configs map, not in items. It is -1 when the
        // entry is missing from that map, and all such entries then share -1.
        val itemIndex = configs.value.entries.indexOf(items[position])
        val isItemExpanded = expandedIndex.value == itemIndex
        // This state belongs to one item and lasts across recompositions only while that item
        // stays composed: the manual upload of a picked file and its result.
        val isUploading = remember { mutableStateOf(false) }
        val uploadStatus = remember { mutableStateOf<String?>(null) }
        val filePickerLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.OpenDocument()
        ) { uri -> FilePickerResultHandler(isUploading, uploadStatus, isUploading, context, config).invoke(uri) }
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Tapping the expanded card collapses it. Tapping another card selects that
                    // one, which collapses the previous card, and loads its account into the form.
                    ConfigFieldsUpdater(isItemExpanded, itemIndex, config, expandedIndex, editUser, editPass,
                        editGlider, editServer, editUploadDelay, editUploadDelayText, editGliderType).invoke()
                    if (!isItemExpanded) editCustomServerUrl.value = config.uploadUrl.orEmpty()
                },
            backgroundColor = if (isItemExpanded) MaterialTheme.colors.primary.copy(alpha = 0.12f) else MaterialTheme.colors.surface
        ) {
            // The form receives the shared state objects themselves, so whatever it writes is seen
            // by every item.
            Column {
                ExportTracklogFormContent(
                    isItemExpanded, servers, config, filePickerLauncher, serverName, configs, context,
                    editServer, expandedAdd, editUser, editPass, showPassword, editGlider, gliderTypes,
                    editGliderType, expandedGliderType, editCustomServerUrl, activity, editUploadDelayText,
                    isTesting, editUploadDelay, testResult, uploadDelayMinError, uploadDelayMaxError,
                    testResult, folderConfigured
                )()
                androidx.compose.foundation.layout.Box(Modifier.padding(horizontal = 16.dp)) {
                    TracklogTestStatusContent(isUploading, context, servers, config, uploadStatus)()
                }
            }
        }
    }
}
