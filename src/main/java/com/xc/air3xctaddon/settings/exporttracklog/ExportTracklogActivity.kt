/*
 * Shows and edits the tracklog export settings screen. onCreate reads the edit extras from the
 * intent, initializes SettingsRepository and hands those extras to the Compose screen. The screen
 * keeps every form field, dialog flag and the config list as remembered state. When a server key
 * and user name were passed in, it loads the matching stored config into those fields. The same
 * state objects go to both the floating button and the body content, so a change in one shows in
 * the other. The folder picker's result goes to PickerResultHandler, which updates
 * hasFolderPermission.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.FabPosition
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.Export.ExportTracklogManager
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.SafeLandingReporting.PickerResultHandler
import com.xc.air3xctaddon.settings.SettingsRepository
import app.theme.AppTheme

class ExportTracklogActivity : ComponentActivity() {

    /**
     * Null means a new task is being added rather than an existing one edited.
     */
    private var editTaskId: Int? = null
    private var editServerKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields the default -1, which becomes null, so a real id of -1 cannot be
        // told apart from no id.
        val taskId = intent.getIntExtra("edit_task_id", -1)
        editTaskId = if (taskId == -1) null else taskId
        editServerKey = intent.getStringExtra("server_key")
        val editUserName = intent.getStringExtra("user_name")
        // Must run before setContent, because the screen reads SettingsRepository while building
        // its first state.
        SettingsRepository.initialize(this)
        Log.d("ExportTracklogActivity", "onCreate - editTaskId: $editTaskId, editServerKey: $editServerKey, editUserName: $editUserName")
        setContent {
            AppTheme.ThemedContent { ExportTracklogConfigScreen(editTaskId, editServerKey, editUserName) }
        }
    }

    @Composable
    fun ExportTracklogConfigScreen(editTaskId: Int?, serverKey: String?, userName: String?) {
        val context = LocalContext.current
        val dhvLabel = stringResource(R.string.tracklog_server_dhv)

        // linkedMapOf keeps insertion order, so the server dropdown lists entries in this order.
        // The keys are what the stored config keys start with, and only the DHV label comes from
        // string resources.
        val serverOptions = linkedMapOf(
            "dhv" to dhvLabel,
            "xccup" to "XCCup",
            "xcglobe" to "XCGlobe",
            "leonardo_pgforum" to "Leonardo - International XC (PGF)",
            "leonardo_brazil" to "Leonardo - Brazil",
            "leonardo_argentina" to "Leonardo - FAVL Argentina",
            "leonardo_portugal" to "Leonardo - Liga XC Portugal",
            "leonardo_greece_pg" to "Leonardo - Greek XC League (PG)",
            "leonardo_greece_hg" to "Leonardo - Greek HG League",
            "leonardo_luxembourg" to "Leonardo - Luxembourg XC",
            "leonardo_bulgaria" to "Leonardo - Skynomad Bulgaria",
            "leonardo_turkey" to "Leonardo - Turkey",
            "leonardo_czech" to "Leonardo - Czech Republic",
            "leonardo_poland" to "Leonardo - Poland",
            "leonardo_kazakhstan" to "Leonardo - Deltaplan.kz Kazakhstan",
            "leonardo_custom" to "Leonardo - Custom Server",
        )

        // Maps the numeric aircraft type to its label, in insertion order, with keys 1 to 7.
        val typeOptions = linkedMapOf(
            1 to "Paraglider",
            2 to "HG Flex",
            3 to "HG Rigid",
            4 to "Sailplane",
            5 to "PPG foot",
            6 to "PPG wheel",
            7 to "Hike & Fly"
        )

        // Starts from a snapshot of the stored configs, which the LaunchedEffect below reloads.
        val configs = remember { mutableStateOf(SettingsRepository.getTracklogExportConfigs()) }
        val selectedConfigIndex = remember { mutableStateOf<Int?>(null) }
        val loading = remember { mutableStateOf(false) }
        val showDropdown = remember { mutableStateOf(false) }
        val expandedIndex = remember { mutableStateOf<String?>(null) }
        val showDeleteDialog = remember { mutableStateOf(false) }

        val configName = remember { mutableStateOf("") }
        val description = remember { mutableStateOf("") }
        val folderPath = remember { mutableStateOf("") }
        val selectedServer = remember { mutableStateOf("dhv") }
        val selectedServerName = remember { mutableStateOf(false) }
        val showCustomFields = remember { mutableStateOf(false) }
        val serverDropdownExpanded = remember { mutableStateOf(false) }
        // True from the start when a tracklog folder URI is already stored, so the picker is not
        // needed again.
        val hasFolderPermission = remember { mutableStateOf(SettingsRepository.getTracklogFolderUri() != null) }
        val tracklogConfigType = remember { mutableStateOf(15) }
        // Holds the same number as tracklogConfigType but as text; the edit path below sets both
        // from one value.
        val tracklogExtraTags = remember { mutableStateOf("15") }
        val tracklogConfigLimit = remember { mutableStateOf("") }
        val tracklogRetention = remember { mutableStateOf(1) }
        val isAddingNewConfig = remember { mutableStateOf(false) }

        val yesText = stringResource(R.string.yes)
        val noText = stringResource(R.string.no)
        val copySuccessText = stringResource(R.string.copy_success)
        val noTracklogText = stringResource(R.string.settings_no_tracklog)
        val addServerText = stringResource(R.string.tracklog_add_server)

        // The cast lets the Boolean state go to PickerResultHandler, which takes
        // MutableState<Any?>; a null uri from a cancelled picker is passed on as is.
        val dirLauncher = androidx.activity.compose.rememberLauncherForActivityResult(
            contract = ActivityResultContracts.OpenDocumentTree()
        ) { uri: Uri? ->
            @Suppress("UNCHECKED_CAST")
            PickerResultHandler(context, hasFolderPermission as MutableState<Any?>, 2)(uri)
        }

        // Keyed on Unit, so it runs once when the screen enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            val updatedConfigs = SettingsRepository.getTracklogExportConfigs()
            configs.value = updatedConfigs
            if (serverKey != null && userName != null) {
                // Stored configs are keyed by server and user joined with an underscore, e.g.
                // "dhv" and "pilot1" give "dhv_pilot1".
                val configKey = "${serverKey}_$userName"
                val task = updatedConfigs.entries.firstOrNull { it.key == configKey }
                if (task != null) {
                    // The index follows the map's key order, which is the order the list is shown
                    // in.
                    val pos = updatedConfigs.keys.indexOf(task.key)
                    if (pos != -1) {
                        selectedConfigIndex.value = pos
                        // Reads from configs.value, which was set to updatedConfigs just above, so
                        // it sees the same data.
                        val config = configs.value[configKey]
                        if (config != null) {
                            configName.value = config.user
                            description.value = config.password.orEmpty()
                            folderPath.value = config.glider.orEmpty()
                            // The server comes from the intent, not the stored config, so the
                            // dropdown shows the key the caller passed.
                            selectedServer.value = serverKey
                            val typeNum = config.delaySeconds
                            tracklogConfigType.value = typeNum
                            tracklogExtraTags.value = typeNum.toString()
                            tracklogConfigLimit.value = config.uploadUrl.orEmpty()
                            tracklogRetention.value = config.xcglobeMode
                        }
                    }
                }
                // Logged whenever both extras are present, even if no matching config was found.
                Log.d("ExportTracklogConfig", "Editing task $editTaskId for server $serverKey, user $userName")
            }
        }
        // The floating button and the body share the same state objects, so closing the add form
        // or picking a config in one updates the other.
        Scaffold(
            topBar = {
                ExportTracklogTopBar()
            },
            floatingActionButton = {
                // The add button: opens the add form with its defaults, or closes it.
                ConfigScreenContent(
                    isAddingNewConfig, configName, description, folderPath, selectedServer,
                    tracklogConfigType, tracklogExtraTags, tracklogConfigLimit, tracklogRetention
                ).invoke(currentComposer, 0)
            },
            floatingActionButtonPosition = FabPosition.Center,
            content = { paddingValues ->
                ExportTracklogScreenContent(
                    hasFolderPermission, context, dirLauncher, configs, isAddingNewConfig, selectedConfigIndex,
                    configName, description, folderPath, selectedServer, tracklogConfigType, tracklogExtraTags,
                    tracklogRetention, serverOptions, showCustomFields, selectedServerName, typeOptions, loading,
                    tracklogConfigLimit, this@ExportTracklogActivity, showDropdown, expandedIndex, yesText, noText,
                    copySuccessText, addServerText, showDeleteDialog, noTracklogText
                )(paddingValues)
            },
        )
    }

    /** The screen's title bar. */
    @Composable
    private fun ExportTracklogTopBar() {
        TopAppBar(title = { Text(stringResource(R.string.export_tracklog_title)) })
    }

    companion object{
        /**
         * Only reads the state's current value and changes nothing.
         */
        fun isStateTrue(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        /**
         * "leonardo_custom" gives an empty string so that the user types the address. Every other
         * key goes to the manager, whose result may be null.
         */
        fun serverUrlFor(activity: ExportTracklogActivity, serverKey: String): String? {
            // The Leonardo addresses are kept by ExportTracklogManager, which uploads to them.
            return if (serverKey == "leonardo_custom") "" else ExportTracklogManager(activity).getLeonardoUploadUrl(serverKey)
        }
    }
}
