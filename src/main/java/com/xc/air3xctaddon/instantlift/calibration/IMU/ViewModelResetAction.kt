/*
 * Clears one pending value, pendingPosition for KIND_RESET_FORWARD or pendingMovement for any
 * other kind, before calling advanceStep, so the step advances with that value already null.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU

class ViewModelResetAction(
    private val viewModel: IMUCalibrationViewModel,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            KIND_RESET_FORWARD -> {
                viewModel.pendingPosition = null
                viewModel.advanceStep()
            }
            else -> {
                viewModel.pendingMovement = null
                viewModel.advanceStep()
            }
        }
    }

    companion object {
        const val KIND_RESET_FORWARD = 0
    }
}
