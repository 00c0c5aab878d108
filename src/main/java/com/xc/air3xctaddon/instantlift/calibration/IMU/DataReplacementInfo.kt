package com.xc.air3xctaddon.instantlift.calibration.IMU

/**
 * DataReplaceDialogListener runs exactly one of onReplace or onKeep per click.
 */
data class DataReplacementInfo(
    val dataType: String,
    val currentData: String,
    val newData: String,
    val onReplace: () -> Unit,
    val onKeep: () -> Unit
)
