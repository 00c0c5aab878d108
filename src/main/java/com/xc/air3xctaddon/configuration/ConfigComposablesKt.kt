@file:JvmName("ConfigComposablesKt")

package com.xc.air3xctaddon.configuration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Scaffold
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Shows a confirmation dialog for selecting which config sections to export.
 *
 * @param topBarContent Invoked when the dialog is dismissed.
 * @param onConfirm Callback handed to the dialog content for confirming the selection.
 */
@Composable
fun showConfirmDialog(topBarContent: () -> Unit, onConfirm: (ExportSelections) -> Unit) {
    // These states live in remember, so they survive recomposition but start fresh each time the
    // dialog enters composition again.
    val HMSselected = remember { mutableStateOf<Any>(ExportSelections()) }
    val isHMSChanged = remember { mutableStateOf(false) }
    // Taps on the "settings" label; three of them unlock its checkbox.
    val configOptionTitle = remember { mutableStateOf<Any>(0) }

    // Back press and tapping outside both call topBarContent; usePlatformDefaultWidth = false lets
    // the content set its own width instead of the platform's dialog width.
    Dialog(
        onDismissRequest = topBarContent,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        ConfigPanel(
            HMSselected,
            isHMSChanged,
            configOptionTitle,
            topBarContent,
            onConfirm
        ).invoke(currentComposer, 0)
    }
}

/**
 * Shows a confirmation dialog for selecting which config sections to import.
 *
 * @param topBarContent Invoked when the dialog is dismissed.
 * @param onConfirm Callback handed to the dialog content for confirming the selection.
 */
@Composable
fun showWarningDialog(topBarContent: () -> Unit, onConfirm: (ImportSelections) -> Unit) {
    val HMSselected = remember { mutableStateOf(ImportSelections(1023)) }
    val isHMSChanged = remember { mutableStateOf(false) }
    val configOptionTitle = remember { mutableStateOf(false) }

    Dialog(
        onDismissRequest = topBarContent,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        ConfigPanelSecondary(
            HMSselected,
            isHMSChanged,
            configOptionTitle,
            topBarContent,
            onConfirm
        ).invoke(currentComposer, 0)
    }
}

/**
 * The configuration screen: export, import and debug-log buttons, and the dialogs that the
 * activity's flags open (export choice, import choice, export done).
 */
@Composable
fun configScreen(
    onExportClick: () -> Unit,
    onImportClick: () -> Unit,
    showImportDialog: Boolean,
    showExportDialog: Boolean,
    onConfirmImport: (ImportSelections) -> Unit,
    onCancelImport: () -> Unit,
    onConfirmExport: (ExportSelections) -> Unit,
    onCancelExport: () -> Unit,
    loggingEnabled: Boolean,
    onLoggingToggle: () -> Unit,
    exportSucceeded: Boolean,
    onDismissExportSucceeded: () -> Unit
) {
    Scaffold(
        topBar = { ConfigComposables.appBarLambda.invoke(currentComposer, 0) }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(paddingValues)
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            ConfigComposables.centeredTextLambda.invoke(currentComposer, 0)
            Button(onClick = onExportClick, modifier = Modifier.fillMaxWidth()) {
                ConfigComposables.emptyLambda.invoke(this, currentComposer, 0)
            }
            Button(onClick = onImportClick, modifier = Modifier.fillMaxWidth()) {
                ConfigComposables.activityDialogLambda.invoke(this, currentComposer, 0)
            }
            Button(onClick = onLoggingToggle, modifier = Modifier.fillMaxWidth(), content = ThemedButtonContent(loggingEnabled))
        }
    }
    if (showExportDialog) {
        showConfirmDialog(onCancelExport, onConfirmExport)
    }
    if (showImportDialog) {
        showWarningDialog(onCancelImport, onConfirmImport)
    }
    if (exportSucceeded) {
        AlertDialog(
            onDismissRequest = onDismissExportSucceeded,
            title = { ConfigComposables.firstGroupTextLambda.invoke(currentComposer, 0) },
            text = { ConfigComposables.secondGroupTextLambda.invoke(currentComposer, 0) },
            confirmButton = {
                TextButton(onClick = onDismissExportSucceeded) { ConfigComposables.activityTextLambda.invoke(this, currentComposer, 0) }
            }
        )
    }
}

// The dialog bodies as composable lambdas for the Java panels: a class of composable function type
// has no invoke(Object, Object) bridge, so it is called here through its own type.
fun asContent(content: SettingsScreenContent): @Composable () -> Unit = { content() }

fun asContent(content: SettingsScreenContent2): @Composable () -> Unit = { content() }
