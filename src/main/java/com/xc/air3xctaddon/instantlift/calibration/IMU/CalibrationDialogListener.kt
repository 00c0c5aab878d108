/*
 * Handles a dialog button by kind: kinds 0 and 1 run the lambda given as target, and any other
 * kind ends calibration early on the IMUCalibrationActivity given as target.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.content.DialogInterface
import android.util.Log

class CalibrationDialogListener(
    private val target: Any,
    private val kind: Int
) : DialogInterface.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            KIND_ACTION_AND_FLOW -> (target as () -> Unit).invoke()
            KIND_ACTION_ONLY -> (target as () -> Unit).invoke()
            else -> {
                val a = target as IMUCalibrationActivity
                Log.d("CalibrationViewModel", "Completing calibration early from Phase 3")
                // State and a fixed score of 0.7 are set before the realtime test stops and the
                // activity finishes; showCompletionDialog's formula would print that score as 70.
                a.viewModel.calibrationState.value = IMUCalibrationViewModel.CalibrationState.COMPLETED
                a.viewModel.qualityScore.value = 0.7f
                a.viewModel.stopRealtimeTest()
                Log.d("CalibrationViewModel", "Calibration completed early with partial data")
                a.finish()
            }
        }
    }

    companion object {
        const val KIND_ACTION_AND_FLOW = 0
        const val KIND_ACTION_ONLY = 1
    }
}
