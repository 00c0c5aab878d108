package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.instantlift.data.preferences.CalibrationPreferences

/**
 * Holds the calibration screen's views and updates their texts, visibility and progress
 * for the current calibration phase.
 */
class CalibrationViewHolder(
    val activity: IMUCalibrationActivity,
    val viewModel: IMUCalibrationViewModel
) {
    /**
     * Taps counted by ActionClickListener. It resets to zero when the seventh tap opens the
     * settings dialog.
     */
    var stepCount = 0

    // View references
    lateinit var titleText: TextView
    /**
     * Every view must be assigned before any method here runs, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var instructionText: TextView
    lateinit var statusText: TextView
    lateinit var stepCounterText: TextView
    lateinit var progressBar: ProgressBar
    lateinit var countdownText: TextView
    lateinit var hintText: TextView
    lateinit var actionButton: Button
    lateinit var skipButton: Button
    lateinit var backButton: Button
    lateinit var worldZContainer: LinearLayout
    lateinit var centerContent: LinearLayout
    lateinit var worldZArea: LinearLayout
    lateinit var mainContentArea: LinearLayout
    lateinit var instructionArea: LinearLayout
    lateinit var thresholdButtonRow: LinearLayout
    lateinit var fullscreenInstructionText: TextView
    lateinit var configureThresholdButton: Button
    lateinit var liftsDetectedText: TextView
    lateinit var existingDataIndicator: TextView
    lateinit var verticalSpeedText: TextView

    // Preferences access
    val preferences: CalibrationPreferences = CalibrationPreferences(activity)

    /**
     * Routes text by phase. In-progress phases use instructionText, and all others use
     * fullscreenInstructionText. The unused view is emptied and hidden so stale text never shows.
     */
    fun setInstructionText(text: String) {
        val phase = viewModel.calibrationPhaseAlias.value
        Log.d("CalibrationActivity", "setInstructionText: text='$text', phase=$phase")
        if (isInProgressPhase(phase)) {
            instructionText.text = text
            instructionText.visibility = View.VISIBLE
            fullscreenInstructionText.text = ""
            fullscreenInstructionText.visibility = View.GONE
            instructionArea.visibility = View.VISIBLE
        } else {
            fullscreenInstructionText.text = text
            fullscreenInstructionText.visibility = View.VISIBLE
            instructionText.text = ""
            instructionText.visibility = View.GONE
        }
    }

    /**
     * Sets visibility per phase. A null phase hides mainContentArea and shows only the centre
     * content. A new phase needs its own branch, or the views keep the previous phase's
     * visibility.
     */
    fun setLayoutForPhase(phase: IMUCalibrationViewModel.CalibrationPhase?) {
        Log.d("CalibrationActivity", "setLayoutForPhase: phase=$phase")
        when (phase) {
            // PREPARATION and null leave instructionArea and worldZContainer untouched, so these
            // keep whatever an earlier phase set.
            IMUCalibrationViewModel.CalibrationPhase.PREPARATION -> {
                mainContentArea.visibility = View.VISIBLE
                centerContent.visibility = View.VISIBLE
                worldZArea.visibility = View.GONE
                liftsDetectedText.visibility = View.GONE
                verticalSpeedText.visibility = View.GONE
                fullscreenInstructionText.visibility = View.VISIBLE
                instructionText.visibility = View.GONE
                thresholdButtonRow.visibility = View.GONE
                configureThresholdButton.visibility = View.GONE
            }
            // Shares one layout. It differs from REALTIME_LIFT_TESTS only in hiding lift count,
            // vertical speed and threshold controls.
            IMUCalibrationViewModel.CalibrationPhase.STATIC_POSITION, IMUCalibrationViewModel.CalibrationPhase.MOVEMENT_TESTS -> {
                centerContent.visibility = View.GONE
                mainContentArea.visibility = View.VISIBLE
                worldZArea.visibility = View.VISIBLE
                instructionArea.visibility = View.VISIBLE
                instructionText.visibility = View.VISIBLE
                fullscreenInstructionText.visibility = View.GONE
                worldZContainer.visibility = View.VISIBLE
                liftsDetectedText.visibility = View.GONE
                verticalSpeedText.visibility = View.GONE
                thresholdButtonRow.visibility = View.GONE
                configureThresholdButton.visibility = View.GONE
            }
            IMUCalibrationViewModel.CalibrationPhase.REALTIME_LIFT_TESTS -> {
                centerContent.visibility = View.GONE
                mainContentArea.visibility = View.VISIBLE
                worldZArea.visibility = View.VISIBLE
                instructionArea.visibility = View.VISIBLE
                instructionText.visibility = View.VISIBLE
                fullscreenInstructionText.visibility = View.GONE
                worldZContainer.visibility = View.VISIBLE
                liftsDetectedText.visibility = View.VISIBLE
                verticalSpeedText.visibility = View.VISIBLE
                thresholdButtonRow.visibility = View.VISIBLE
                configureThresholdButton.visibility = View.VISIBLE
            }
            null -> {
                mainContentArea.visibility = View.GONE
                centerContent.visibility = View.VISIBLE
                worldZArea.visibility = View.GONE
                liftsDetectedText.visibility = View.GONE
                verticalSpeedText.visibility = View.GONE
                fullscreenInstructionText.visibility = View.VISIBLE
                instructionText.visibility = View.GONE
                thresholdButtonRow.visibility = View.GONE
                configureThresholdButton.visibility = View.GONE
            }
        }
    }

    fun updateInstructionForProgress(progress: CalibrationProgress) {
        // Does nothing until a phase is set.
        val phase = viewModel.calibrationPhaseAlias.value ?: return
        when (phase) {
            IMUCalibrationViewModel.CalibrationPhase.PREPARATION -> {
                // Indexed by progress.currentStep, so order must match the steps: 0 flat, 1 left,
                // 2 right.
                val positionMessages = intArrayOf(
                    R.string.position_instruction_flat,
                    R.string.position_instruction_left,
                    R.string.position_instruction_right
                )
                val currentStep = progress.currentStep
                // Steps past the last message leave the shown text unchanged. For example, step 3
                // does nothing here.
                if (currentStep < positionMessages.size) {
                    val message = activity.getString(positionMessages[currentStep])
                    setInstructionText(message)
                }
            }
            IMUCalibrationViewModel.CalibrationPhase.STATIC_POSITION -> {
                val testPositionTexts = intArrayOf(
                    R.string.test_position_pin_frontleft,
                    R.string.test_position_cradle_flat,
                    R.string.test_position_cradle_upright
                )
                val currentStep = progress.currentStep
                if (currentStep < testPositionTexts.size) {
                    val message = activity.getString(testPositionTexts[currentStep])
                    setInstructionText(message)
                }
            }
            IMUCalibrationViewModel.CalibrationPhase.MOVEMENT_TESTS -> {
                val slowLiftThreshold = viewModel.slowLiftThresholdAlias.value ?: 0.15f
                val normalLiftThreshold = viewModel.normalLiftThresholdAlias.value ?: 0.30f
                val testInstructions = intArrayOf(R.string.test_instruction_slow_lift, R.string.test_instruction_normal_lift)
                val currentStep = progress.currentStep
                if (currentStep < testInstructions.size) {
                    // Step 0 is the slow lift and step 1 the normal lift. The thresholds fall back
                    // to 0.15 and 0.30 when unset and fill the string's format argument.
                    val threshold = if (currentStep == 0) slowLiftThreshold else normalLiftThreshold
                    val message = activity.getString(testInstructions[currentStep], threshold)
                    setInstructionText(message)
                }
            }
            IMUCalibrationViewModel.CalibrationPhase.REALTIME_LIFT_TESTS -> {
                val count = viewModel.liftCountAlias.value ?: 0
                val base = activity.getString(R.string.realtime_do_lift)
                // Three lifts are needed. With 1 counted, the text reports 2 remaining, and from 3
                // on it reports the count.
                val feedback = if (count < 3) {
                    val remaining = 3 - count
                    activity.getString(R.string.realtime_lift_progress, remaining)
                } else {
                    activity.getString(R.string.realtime_lift_success, count)
                }
                // The strings are joined with no separator, so any spacing must come from the
                // resources.
                setInstructionText(base + feedback)
            }
        }
    }

    fun updatePhaseProgress(current: Int, total: Int) {
        // max is set first so progress is clamped against the new total, not the old one.
        progressBar.max = total
        progressBar.progress = current
        Log.d("CalibrationActivity", "updatePhaseProgress: current=$current, total=$total")
    }

    companion object {
        /**
         * True only for the three measuring phases. PREPARATION and null count as not in progress.
         */
        fun isInProgressPhase(phase: IMUCalibrationViewModel.CalibrationPhase?): Boolean {
            return phase == IMUCalibrationViewModel.CalibrationPhase.STATIC_POSITION ||
                    phase == IMUCalibrationViewModel.CalibrationPhase.MOVEMENT_TESTS ||
                    phase == IMUCalibrationViewModel.CalibrationPhase.REALTIME_LIFT_TESTS
        }
    }
}
