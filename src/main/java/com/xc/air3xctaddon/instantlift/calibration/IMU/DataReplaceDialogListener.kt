/*
 * Resolves a data replacement prompt: KIND_REPLACE runs onReplace and any other kind runs onRetry.
 * Either way, dataReplacementInfo is set to null after the callback has run.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.content.DialogInterface

class DataReplaceDialogListener(
    private val dataInfo: DataReplacementInfo,
    private val owner: CalibrationViewHolder,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            KIND_REPLACE -> {
                dataInfo.onReplace.invoke()
                owner.viewModel.dataReplacementInfo.value = null
            }
            else -> {
                dataInfo.onRetry.invoke()
                owner.viewModel.dataReplacementInfo.value = null
            }
        }
    }

    companion object {
        const val KIND_REPLACE = 0
    }
}
