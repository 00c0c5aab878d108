/*
 * Drives the calibration screen phase by phase: setLayoutForPhase toggles which areas are visible,
 * updateInstructionForProgress picks a string resource by phase and step, and setInstructionText
 * routes that text to the small or the fullscreen instruction view according to isInProgressPhase.
 * All lateinit views must be assigned before any of these run, or they throw
 * UninitializedPropertyAccessException. State, lift, step and error updates are passed on to
 * numbered CalibrationObserver kinds on the activity. Dialogs go through show, which keeps only
 * the latest one in dialog so that cleanup can dismiss it.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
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
     * Tap counter shared with ActionClickListener's fallback branch, which raises it on each click
     * and sets it back to 0 when it reaches 7.
     */
    var stepCount = 0

    // View references
    lateinit var titleText: TextView
    lateinit var instructionText: TextView
    lateinit var statusText: TextView
    lateinit var stepCounterText: TextView
    lateinit var progressBar: ProgressBar
    lateinit var countdownText: TextView
    lateinit var worldZText: TextView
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
     * Only one of the two instruction views holds text at a time; the other is emptied as well as
     * hidden, so a later visibility change cannot show old text.
     */
    fun setInstructionText(text: String) {
        val phase = viewModel.calibrationPhase.value
        Log.d("CalibrationActivity", "setInstructionText: text='$text', phase=$phase")
        if (isInProgressPhase(phase)) {
            instructionText.text = text
            instructionText.visibility = View.VISIBLE
            fullscreenInstructionText.text = ""
            fullscreenInstructionText.visibility = View.GONE
            instructionArea.visibility = View.VISIBLE
        } else {
            // For PHASE_1_STATIC or a null phase, instructionArea keeps whatever visibility it
            // already had.
            fullscreenInstructionText.text = text
            fullscreenInstructionText.visibility = View.VISIBLE
            instructionText.text = ""
            instructionText.visibility = View.GONE
        }
    }

    /**
     * Takes the phase as a parameter, whereas setInstructionText reads viewModel.calibrationPhase,
     * so the two can disagree if this is called with a phase the view model has not reached yet.
     */
    fun setLayoutForPhase(phase: IMUCalibrationViewModel.CalibrationPhase?) {
        Log.d("CalibrationActivity", "setLayoutForPhase: phase=$phase")
        when (phase) {
            // PHASE_1_STATIC and null leave instructionArea and worldZContainer untouched, so these
            // keep whatever an earlier phase set.
            IMUCalibrationViewModel.CalibrationPhase.PHASE_1_STATIC -> {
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
            // Shares one layout. It differs from PHASE_3_VALIDATION only in hiding lift count,
            // vertical speed and threshold controls.
            IMUCalibrationViewModel.CalibrationPhase.PHASE_2_WORLD_Z_STATIC, IMUCalibrationViewModel.CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT -> {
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
            IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION -> {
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
            // This layout differs from PHASE_1_STATIC only in hiding mainContentArea.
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

    /**
     * Does nothing while the view model's phase is null. In the first three phases
     * progress.currentStep indexes a string array, and a step at or past the array's end, such as
     * 3 in PHASE_1_STATIC, leaves the instruction unchanged.
     */
    fun updateInstructionForProgress(progress: CalibrationProgress) {
        val phase = viewModel.calibrationPhase.value ?: return
        when (phase) {
            IMUCalibrationViewModel.CalibrationPhase.PHASE_1_STATIC -> {
                val positionMessages = intArrayOf(
                    R.string.position_instruction_flat,
                    R.string.position_instruction_left,
                    R.string.position_instruction_right
                )
                val currentStep = progress.currentStep
                if (currentStep < positionMessages.size) {
                    val message = activity.getString(positionMessages[currentStep])
                    setInstructionText(message)
                }
            }
            IMUCalibrationViewModel.CalibrationPhase.PHASE_2_WORLD_Z_STATIC -> {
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
            IMUCalibrationViewModel.CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT -> {
                // The defaults 0.15 and 0.30 apply only while the view model's values are null.
                val slowLiftThreshold = viewModel.slowLiftThreshold.value ?: 0.15f
                val normalLiftThreshold = viewModel.normalLiftThreshold.value ?: 0.30f
                val testInstructions = intArrayOf(R.string.test_instruction_slow_lift, R.string.test_instruction_normal_lift)
                val currentStep = progress.currentStep
                if (currentStep < testInstructions.size) {
                    // Step 0 gets the slow threshold and step 1 the normal one; for example, step
                    // 1 with no stored value formats 0.30 into the text.
                    val threshold = if (currentStep == 0) slowLiftThreshold else normalLiftThreshold
                    val message = activity.getString(testInstructions[currentStep], threshold)
                    setInstructionText(message)
                }
            }
            IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION -> {
                // The lift count, not progress, drives this phase's text: 1 lift gives
                // realtime_lift_progress with 2 remaining, and 3 or more gives
                // realtime_lift_success with the count.
                val count = viewModel.liftCount.value ?: 0
                val base = activity.getString(R.string.realtime_do_lift)
                val feedback = if (count < 3) {
                    val remaining = 3 - count
                    activity.getString(R.string.realtime_lift_progress, remaining)
                } else {
                    activity.getString(R.string.realtime_lift_success, count)
                }
                // The feedback string is appended directly after the base text, with no separator
                // added here.
                setInstructionText(base + feedback)
            }
        }
    }

    fun updatePhaseProgress(current: Int, total: Int) {
        // max is set before progress because ProgressBar clamps progress to its current max; with
        // an old max of 3, setting progress 4 of a new total 5 first would land on 3.
        progressBar.max = total
        progressBar.progress = current
        Log.d("CalibrationActivity", "updatePhaseProgress: current=$current, total=$total")
    }

    // The phase last drawn, and the dialog on screen
    private var shownPhase: IMUCalibrationViewModel.CalibrationPhase? = null
    private var dialog: AlertDialog? = null

    /**
     * Draws the state through the observer's state branch; the phase's title, progress and world
     * Z monitoring change only when the phase does.
     */
    fun updateUI(state: IMUCalibrationViewModel.CalibrationState, phase: IMUCalibrationViewModel.CalibrationPhase) {
        // shownPhase starts as null and phase is non-null, so the first call always runs the phase
        // observer.
        if (phase != shownPhase) {
            shownPhase = phase
            CalibrationObserver(activity, 5).invoke(phase)
        }
        CalibrationObserver(activity, 0).invoke(state)
    }

    fun updateLiftsDetected(count: Int, lastLiftTimestamp: Long) = CalibrationObserver(activity, 4).invoke(count)

    fun updateStepInfo(progress: CalibrationProgress, currentStep: Int, totalSteps: Int) =
        CalibrationObserver(activity, 7).invoke(progress)

    fun showError(message: String) = CalibrationObserver(activity, 8).invoke(message)

    fun showInstructions(text: String) = setInstructionText(text)

    // Shows the quality score; finishing closes the wizard, resetting starts it again
    fun showCompletionDialog(onFinish: () -> Unit, onReset: () -> Unit) {
        // A null score counts as 0, and toInt truncates, so 0.856 shows as 85 and 0.7 as 70.
        val quality = ((viewModel.qualityScore.value ?: 0f) * 100).toInt()
        // setCancelable(false) blocks back presses and outside touches, so the user must pick
        // Finish or Reset; Finish runs onFinish before it closes the activity.
        show(AlertDialog.Builder(activity, R.style.CalibrationDialogTheme)
            .setTitle(R.string.imu_calibration_complete)
            .setMessage(activity.getString(R.string.calibration_quality_score, quality))
            .setPositiveButton(R.string.common_finish) { _, _ -> onFinish(); activity.finish() }
            .setNegativeButton(R.string.calibration_reset) { _, _ -> onReset() }
            .setCancelable(false))
    }

    /**
     * The three message dialogs differ only in their string, and each one calls its onDismiss
     * however it is closed, including through cleanup.
     */
    fun showGravityDialog(onDismiss: () -> Unit) = showMessage(R.string.calibration_gravity_needed, onDismiss)

    fun showStaticDialog(onDismiss: () -> Unit) = showMessage(R.string.calibration_static_needed, onDismiss)

    fun showSuccessDialog(onDismiss: () -> Unit) = showMessage(R.string.calibration_world_z_aligned, onDismiss)

    // Reset everything, only go back to the first step, or cancel
    fun showResetConfirmationDialog(onResetAll: () -> Unit, onResetStep: () -> Unit, onCancel: () -> Unit) {
        // A back press or an outside touch goes through the cancel listener, so onCancel runs for
        // those as well as for the Cancel button.
        show(AlertDialog.Builder(activity, R.style.CalibrationDialogTheme)
            .setTitle(R.string.calibration_reset)
            .setPositiveButton(R.string.calibration_reset_all) { _, _ -> onResetAll() }
            .setNeutralButton(R.string.calibration_reset_step) { _, _ -> onResetStep() }
            .setNegativeButton(R.string.common_cancel) { _, _ -> onCancel() }
            .setOnCancelListener { onCancel() })
    }

    /**
     * onDone runs as soon as the toast is queued, without waiting for it to disappear.
     */
    fun showStepCompletion(step: IMUCalibrationViewModel.CalibrationPhase?, phase: IMUCalibrationViewModel.CalibrationPhase,
                           isStatic: Boolean, onDone: () -> Unit) {
        Log.d("CalibrationActivity", "Step complete: phase=$phase, static=$isStatic")
        Toast.makeText(activity, R.string.calibration_step_complete, Toast.LENGTH_SHORT).show()
        onDone()
    }

    fun cleanup() {
        // Dismissing fires the dialog's own dismiss listener, so a message dialog's onDismiss
        // callback still runs here. Only the last dialog shown is tracked.
        dialog?.dismiss()
        dialog = null
    }

    /**
     * The OK button has no listener, but clicking it still dismisses the dialog, and that fires
     * onDismiss.
     */
    private fun showMessage(message: Int, onDismiss: () -> Unit) =
        show(AlertDialog.Builder(activity, R.style.CalibrationDialogTheme).setMessage(message)
            .setPositiveButton(R.string.ok, null).setOnDismissListener { onDismiss() })

    private fun show(builder: AlertDialog.Builder) {
        // Each call replaces the field, so cleanup can no longer reach an earlier dialog that is
        // still on screen.
        dialog = builder.show()
    }

    companion object {
        /**
         * True only for the three measuring phases. PHASE_1_STATIC and null count as not in progress.
         */
        fun isInProgressPhase(phase: IMUCalibrationViewModel.CalibrationPhase?): Boolean {
            return phase == IMUCalibrationViewModel.CalibrationPhase.PHASE_2_WORLD_Z_STATIC ||
                    phase == IMUCalibrationViewModel.CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT ||
                    phase == IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION
        }
    }
}
