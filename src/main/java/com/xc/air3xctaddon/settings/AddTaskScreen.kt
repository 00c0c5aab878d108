/*
 * Builds the add-task screen, where the user picks an installed app to launch. Remembered state
 * holds the picker visibility, the chosen app and the background flag. The launchable app list is
 * loaded and cached per query-permission state. These state holders go to SettingsContent inside a
 * Scaffold. While the picker flag is set and apps exist, a dialog overlays the screen and
 * AppListColumn gets the same selectedApp and showAppPicker objects.
 */
package com.xc.air3xctaddon.settings

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.ActivityCompat
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.CallbackContainer
import com.xc.air3xctaddon.R

@Composable
fun AddTaskContent(
    packageName: String?,
    appName: String?,
    enabled: Boolean,
    onSave: CallbackContainer.RowContent
) {
    // whether the app picker dialog is shown
    val showAppPicker = remember { mutableStateOf(false) }
    // Starts with the passed app only when both packageName and appName are non-null, otherwise
    // null for no choice yet; remember without keys means later parameter changes do not reset it.
    val selectedApp = remember {
        mutableStateOf(
            if (packageName != null && appName != null) {
                SelectedApp(packageName, appName)
            } else {
                null
            }
        )
    }
    // if enabled
    val launchInBackground = remember { mutableStateOf(enabled) }

    val context = LocalContext.current
    val pm: PackageManager = context.packageManager

    // Below API 30 (R) querying is always allowed; from R on it needs QUERY_ALL_PACKAGES granted.
    // Any later write to this MutableState re-keys installedApps below.
    val canQueryPackages = remember {
        mutableStateOf(
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) ||
                    (ActivityCompat.checkSelfPermission(context, Manifest.permission.QUERY_ALL_PACKAGES)
                            == PackageManager.PERMISSION_GRANTED)
        )
    }
    // Rebuilt only when canQueryPackages.value changes; otherwise the cached list is reused across
    // recompositions.
    val installedApps = remember(canQueryPackages.value) {
        try {
            val packages = pm.getInstalledApplications(0)
            // Keeps enabled apps that have a launch intent, so packages without a launcher entry
            // are dropped before mapping to labels and sorting.
            packages.filter { it.enabled && pm.getLaunchIntentForPackage(it.packageName) != null }
                .map { SelectedApp(it.packageName, pm.getApplicationLabel(it).toString()) }
                .sortedWith(SelectedAppComparator() as Comparator<SelectedApp>)
        } catch (it: Exception) {
            // Any failure yields an empty list, which also keeps the picker dialog from opening.
            Log.e("AddTaskScreen", "Error fetching installed apps", it)
            emptyList<SelectedApp>()
        }
    }
    Scaffold(
        topBar = { TitledAppBar(packageName).invoke(currentComposer, 0) },
        content = { paddingValues ->
            SettingsContent(paddingValues, installedApps, onSave, canQueryPackages, showAppPicker, selectedApp, launchInBackground)
        }
    )
    // App picker dialog
    if (showAppPicker.value && installedApps.isNotEmpty()) {
        // Remembered so one lambda instance serves both outside-tap dismissal and the Cancel
        // button; neither changes selectedApp.
        val dismissPicker: () -> Unit = remember {
            {
                showAppPicker.value = false
            }
        }
        AlertDialog(
            onDismissRequest = dismissPicker,
            confirmButton = { TextButton(onClick = dismissPicker) { Text(stringResource(android.R.string.cancel)) } },
            title = { AppPickerTitle() },
            text = { AppListColumn(apps = installedApps, selectedApp = selectedApp, showDialog = showAppPicker) },
            backgroundColor = Color.White,
            contentColor = MaterialTheme.colors.onSurface
        )
    }
}

/** Title of the app picker dialog. */
@Composable
fun AppPickerTitle() {
    Text(stringResource(R.string.select_app_title))
}
