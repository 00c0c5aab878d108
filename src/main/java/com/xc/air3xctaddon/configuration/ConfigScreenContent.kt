package com.xc.air3xctaddon.configuration

import androidx.compose.runtime.Composable

// Lambda de conteúdo composable que monta a tela de configuração completa
fun ConfigScreenContent(
    onExportClick: () -> Unit,
    onImportClick: () -> Unit,
    exportEnabled: Boolean,
    importEnabled: Boolean,
    onConfirmImport: (ImportSelections) -> Unit,
    onCancelImport: () -> Unit,
    onConfirmExport: (ExportSelections) -> Unit,
    onCancelExport: () -> Unit,
    loggingEnabled: Boolean,
    onLoggingToggle: () -> Unit,
    passwordWarningShown: Boolean,
    onDismissPasswordWarning: () -> Unit,
): @Composable () -> Unit = {
    configScreen(
        onExportClick = onExportClick,
        onImportClick = onImportClick,
        showImportDialog = importEnabled,
        showExportDialog = exportEnabled,
        onConfirmImport = onConfirmImport,
        onCancelImport = onCancelImport,
        onConfirmExport = onConfirmExport,
        onCancelExport = onCancelExport,
        loggingEnabled = loggingEnabled,
        onLoggingToggle = onLoggingToggle,
        exportSucceeded = passwordWarningShown,
        onDismissExportSucceeded = onDismissPasswordWarning
    )
}
