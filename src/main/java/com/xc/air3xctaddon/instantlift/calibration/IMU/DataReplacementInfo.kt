package com.xc.air3xctaddon.instantlift.calibration.IMU

/**
 * DataReplaceDialogListener runs exactly one of onReplace or onRetry per click.
 */
data class DataReplacementInfo(
    val title: String,
    val oldData: String,
    val newData: String,
    val onReplace: () -> Any,
    val onRetry: () -> Any
)
