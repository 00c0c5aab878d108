/*
 * Routes a view click by kind: kinds 0 to 3 run the no-argument lambda passed as target, and any
 * other kind treats target as a CalibrationViewHolder and counts taps on it toward a settings
 * dialog. The kind decides how target is cast, so a mismatched kind and target fail with a
 * ClassCastException at click time.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.xc.air3xctaddon.R

class ActionClickListener(
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {
    /**
     * onClick is a when expression, so every branch must yield Unit; the else branch ends with an
     * explicit Unit for that reason.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) = when (kind) {
        KIND_ACTION -> (target as () -> Unit).invoke()
        KIND_SKIP -> (target as () -> Unit).invoke()
        KIND_BACK -> (target as () -> Unit).invoke()
        KIND_WORLD_Z_AREA -> (target as () -> Unit).invoke()
        else -> {
            // Seven taps in a row open a dialog with the current detection settings
            val calHolder = target as CalibrationViewHolder
            // The count lives on the holder, so all listeners built on the same holder add to one
            // shared tally.
            calHolder.stepCount++
            if (calHolder.stepCount >= 7) {
                val cVm = calHolder.viewModel
                // The value after ?: is shown only while the view model's value is null, and the
                // same holds for each read down to maxPos.
                val accT = cVm.accThreshold.value ?: 0.5f
                val decT = cVm.decThreshold.value ?: -0.3f
                val strongAccT = cVm.strongAccThreshold.value ?: 1.0f
                val accR = cVm.accReads.value ?: 10
                val decR = cVm.decReads.value ?: 8
                val strongAccR = cVm.strongAccReads.value ?: 5
                val antiFalseLift = cVm.antiFalseLift.value ?: 500L
                val antiLiftBounce = cVm.antiLiftBounce.value ?: 2000L
                val antiFalseDrop = cVm.antiFalseDrop.value ?: 500L
                val antiDropBounce = cVm.antiDropBounce.value ?: 2000L
                val minNeg = cVm.minNegVertSpeed.value ?: -0.5f
                val minNegStrong = cVm.minNegVertSpeedStrongLift.value ?: -1.0f
                val maxPos = cVm.maxPosVertSpeed.value ?: 0.5f
                val slider1V = calHolder.preferences.getFirstSmoothingFactor()
                val slider2V = calHolder.preferences.getSecondSmoothingFactor()
                // The fifteen arguments fill debug_cur_settings by position, so minNeg, maxPos and
                // minNegStrong go in that order rather than the order they were read.
                val debugMsg = calHolder.activity.getString(
                    R.string.debug_cur_settings,
                    accT, decT, strongAccT, accR, decR, strongAccR,
                    antiFalseLift, antiLiftBounce, antiFalseDrop, antiDropBounce,
                    minNeg, maxPos, minNegStrong, slider1V, slider2V
                )
                AlertDialog.Builder(calHolder.activity, R.style.AlertDialogTheme)
                    .setTitle(R.string.debug_title)
                    .setMessage(debugMsg)
                    .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                    .show()
                // Another seven taps are needed before the dialog opens again.
                calHolder.stepCount = 0
            }
            Unit
        }
    }

    companion object {
        const val KIND_ACTION = 0
        const val KIND_SKIP = 1
        const val KIND_BACK = 2
        const val KIND_WORLD_Z_AREA = 3
    }
}
