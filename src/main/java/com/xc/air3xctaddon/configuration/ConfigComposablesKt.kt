package com.xc.air3xctaddon.configuration

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.xc.air3xctaddon.R

/**
 * Shows a confirmation dialog for selecting which config sections to export.
 *
 * @param topBarContent Invoked when the dialog is dismissed.
 * @param onConfirm Callback handed to the dialog content for confirming the selection.
 */
@Composable
fun showConfirmDialog(topBarContent: BodyContent, onConfirm: ValueCallback) {
    // These states live in remember, so they survive recomposition but start fresh each time the
    // dialog enters composition again.
    var HMSselected by remember { mutableStateOf(ExportSelections()) }
    var isHMSChanged by remember { mutableStateOf(false) }
    var configOptionTitle by remember { mutableStateOf(0) }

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
        )
    }
}

/**
 * Shows a confirmation dialog for selecting which config sections to import.
 *
 * @param topBarContent Invoked when the dialog is dismissed.
 * @param onConfirm Callback handed to the dialog content for confirming the selection.
 */
@Composable
fun showWarningDialog(topBarContent: BodyContent, onConfirm: ValueCallback) {
    // The import selection starts from 1023 here, while ConfigScreen's importMask starts from 991.
    var HMSselected by remember { mutableStateOf(ImportSelections(1023)) }
    var isHMSChanged by remember { mutableStateOf(false) }
    var configOptionTitle by remember { mutableStateOf(0) }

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
        )
    }
}

/**
 * Renders the configuration screen: a [Scaffold] with a fixed top app bar and a body
 * driven by the given callbacks and flags.
 *
 * @param topBarContentVisibility Initial value of the dialog visibility state; the launched effect is keyed on it.
 */
@Composable
fun ConfigScreen(
    topBarContent: BodyContent,
    fabContent: BodyContent,
    isScaffolded: Boolean,
    isTopBarVisible: Boolean,
    topBar: ConfigScreenTopBar,
    topBarContent2: BodyContent,
    topBar2: ConfigScreenTopBar,
    fabContent2: BodyContent,
    topBarContentVisibility: Boolean,
    botSheetContent: BodyContent,
    is3WidthScreen: Boolean,
    extraContent: BodyContent
) {
    var exportMask by remember { mutableStateOf(ExportSelections()) }
    var importMask by remember { mutableStateOf(ImportSelections(991)) }
    var tempZipFileMask by remember { mutableStateOf(0) }
    var isTopBarToggleButVisible by remember { mutableStateOf(false) }
    var Objname by remember { mutableStateOf<String?>(null) }
    var configTopBarConfig by remember { mutableStateOf(0) }
    // The parameter seeds this state only on first composition, because remember ignores later
    // values. The effect below keeps it in step.
    var isDialogVisible by remember { mutableStateOf(topBarContentVisibility) }

    // Reruns whenever topBarContentVisibility changes. Hiding also clears Objname, so extraContent
    // disappears unless configTopBarConfig is non-zero.
    LaunchedEffect(topBarContentVisibility) {
        isDialogVisible = topBarContentVisibility
        if (!topBarContentVisibility) {
            Objname = null
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.app_name)) }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(paddingValues),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // isScaffolded picks which of the paired slots render. topBar2 additionally needs
            // isTopBarVisible.
            if (!isScaffolded) {
                topBar()
            }
            if (isScaffolded && isTopBarVisible) {
                topBar2()
            }
            // Reads the state copy, which the effect updates only after composition. A change in
            // the parameter shows here one recomposition later.
            if (isDialogVisible) {
                if (isScaffolded) {
                    topBarContent2()
                } else {
                    topBarContent()
                }
            }
            if (isScaffolded) {
                fabContent2()
            } else {
                fabContent()
            }
            // Reads the parameter directly, so it reacts in the same composition as the change.
            if (topBarContentVisibility || is3WidthScreen) {
                botSheetContent()
            }
            if (Objname != null || configTopBarConfig != 0) {
                extraContent()
            }
        }
    }
}
