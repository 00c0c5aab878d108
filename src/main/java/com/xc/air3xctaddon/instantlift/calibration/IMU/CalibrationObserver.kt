/*
 * Updates the IMU calibration screen whenever one observed view-model value changes, with each
 * instance fixed by `kind` to a single value type. It casts the incoming value to that type, reads
 * the other current values it needs from `activity.uiManager.viewModel`, and writes text,
 * visibility, colors and button states on `activity.uiManager`. Several kinds (state, lift count,
 * phase) set the same views, such as the action button label or instruction text, so whichever
 * emission arrives last decides what is shown. Kinds 1 and 2 open modal dialogs whose buttons hand
 * control to `CalibrationActionHandler`, `CalibrationDialogListener` and
 * `DataReplaceDialogListener`.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationViewModel.CalibrationPhase
import com.xc.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationViewModel.CalibrationState

/**
 * A function object that is passed as the observer callback; `kind` picks the branch in `invoke`
 * for every call, with 0 to 8 mapped explicitly and any other value treated as the active-flag
 * observer.
 */
class CalibrationObserver(
    private val activity: IMUCalibrationActivity,
    private val kind: Int
) : (Any?) -> Unit {

    /**
     * Casts `value` to the type its kind expects. Kinds 1, 2 and 8 cast to nullable types and do
     * nothing on null; the other kinds cast to non-null types, so a null value, or a value of
     * another type, throws here.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            6 -> { // countdown
                val countdown = value as Int
                val ui = activity.uiManager
                val viewModel = ui.viewModel
                val state = viewModel.calibrationState.value
                val phase = viewModel.calibrationPhase.value
                Log.d("CalibrationActivity", "updateCountdown: countdown=$countdown, state=$state, phase=$phase")
                // A positive count shows the number and hides the fullscreen instructions, for
                // example 3 shows "3". Zero or below hides the countdown and chooses between the
                // regular and the fullscreen instruction text.
                if (countdown > 0) {
                    ui.countdownText.text = countdown.toString()
                    ui.countdownText.visibility = View.VISIBLE
                    // The visibility writes after this call run last, so for these views they
                    // override anything `setLayoutForPhase` may set.
                    ui.setLayoutForPhase(phase)
                    ui.fullscreenInstructionText.visibility = View.GONE
                    when {
                        CalibrationViewHolder.isInProgressPhase(phase) -> {
                            ui.instructionText.visibility = View.VISIBLE
                            ui.worldZArea.visibility = View.VISIBLE
                        }
                        else -> {
                            ui.instructionText.visibility = View.GONE
                            ui.worldZArea.visibility = View.GONE
                        }
                    }
                } else {
                    // This branch does not touch `worldZArea`, so it keeps the visibility from the
                    // last positive tick.
                    ui.countdownText.visibility = View.GONE
                    ui.setLayoutForPhase(phase)
                    when {
                        CalibrationViewHolder.isInProgressPhase(phase) -> {
                            ui.instructionText.visibility = View.VISIBLE
                            ui.fullscreenInstructionText.visibility = View.GONE
                        }
                        else -> {
                            ui.instructionText.visibility = View.GONE
                            ui.fullscreenInstructionText.visibility = View.VISIBLE
                        }
                    }
                }
            }
            // Most states, ERROR included, enable the action button only while the service is
            // bound. COMPLETED enables it unconditionally, and the captures always disable it.
            0 -> { // calibrationState
                val state = value as CalibrationState
                val ui = activity.uiManager
                // Read once per emission, so if the service binds later, the action button only
                // becomes enabled when a new state is emitted.
                val serviceBound = activity.serviceBound
                val viewModel = ui.viewModel
                val phase = viewModel.calibrationPhase.value
                val stepIdx = viewModel.stepIndex.value
                Log.d("CalibrationActivity", "updateUIForState: state=$state, phase=$phase, step=$stepIdx")
                // May be null before any step info is published; each branch below that uses it
                // supplies its own fallback.
                val stepProgress = viewModel.stepInfo.value
                when (state) {
                    CalibrationState.WAITING_FOR_POSITION -> {
                        ui.statusText.visibility = View.GONE
                        ui.actionButton.text = ui.activity.getString(R.string.calibration_continue)
                        ui.actionButton.isEnabled = serviceBound
                        ui.skipButton.isEnabled = true
                        ui.backButton.isEnabled = true
                        ui.countdownText.visibility = View.GONE
                        ui.setLayoutForPhase(phase)
                        // A missing step info falls back to step 0 of 3 here. REAL_TIME_TEST
                        // falls back to 0 of 1 instead.
                        ui.updateInstructionForProgress(stepProgress ?: CalibrationProgress(0, 3))
                        // Checked after the instruction update, so a capture that is still running
                        // shows the capturing status even though the branch hid `statusText` at
                        // its start.
                        if (viewModel.isCapturing.value == true) {
                            ui.statusText.visibility = View.VISIBLE
                            ui.statusText.text = ui.activity.getString(R.string.calibration_status_capturing)
                        }
                    }
                    // Both capture states share one processing screen, and all three buttons stay
                    // locked until the next state arrives.
                    CalibrationState.CAPTURING_POSITION, CalibrationState.CAPTURING_MOVEMENT -> {
                        ui.statusText.visibility = View.VISIBLE
                        ui.statusText.text = ui.activity.getString(R.string.calibration_status_processing)
                        ui.actionButton.text = ui.activity.getString(R.string.calibration_processing)
                        ui.actionButton.isEnabled = false
                        ui.skipButton.isEnabled = false
                        ui.backButton.isEnabled = false
                        ui.countdownText.visibility = View.GONE
                        ui.setLayoutForPhase(phase)
                    }
                    CalibrationState.WAITING_FOR_MOVEMENT -> {
                        ui.statusText.visibility = View.GONE
                        // In the validation phase, the label depends on the lift count: 3 or more
                        // gives "complete", and 2 gives "continue lifting". The skip button
                        // becomes "finish" here and is set back to "skip" for other phases,
                        // because its text otherwise persists from an earlier state.
                        if (phase == CalibrationPhase.PHASE_3_VALIDATION) {
                            val liftCount = viewModel.liftCount.value ?: 0
                            val buttonText = if (liftCount >= 3) R.string.calibration_complete else R.string.calibration_continue_lifting
                            ui.actionButton.text = ui.activity.getString(buttonText)
                            ui.skipButton.text = ui.activity.getString(R.string.common_finish)
                        } else {
                            ui.actionButton.text = ui.activity.getString(R.string.calibration_continue)
                            ui.skipButton.text = ui.activity.getString(R.string.common_skip)
                        }
                        ui.actionButton.isEnabled = serviceBound
                        ui.skipButton.isEnabled = true
                        ui.backButton.isEnabled = true
                        ui.countdownText.visibility = View.GONE
                        ui.setLayoutForPhase(phase)
                        ui.updateInstructionForProgress(stepProgress ?: CalibrationProgress(0, 3))
                    }
                    // Offers only a retry. Skip and back stay disabled while the error is shown.
                    CalibrationState.ERROR -> {
                        ui.statusText.visibility = View.VISIBLE
                        ui.statusText.text = ui.activity.getString(R.string.calibration_status_error)
                        ui.actionButton.text = ui.activity.getString(R.string.calibration_retry)
                        ui.actionButton.isEnabled = serviceBound
                        ui.skipButton.isEnabled = false
                        ui.backButton.isEnabled = false
                        ui.countdownText.visibility = View.GONE
                        ui.setLayoutForPhase(phase)
                    }
                    // Uses the same 3-lift threshold as the validation branch above, but with an
                    // "end" label below it. Back is disabled for the whole live test.
                    CalibrationState.REAL_TIME_TEST -> {
                        ui.statusText.visibility = View.VISIBLE
                        ui.statusText.text = ui.activity.getString(R.string.calibration_status_instructions)
                        val liftCount = viewModel.liftCount.value ?: 0
                        val buttonText = if (liftCount >= 3) R.string.calibration_complete else R.string.calibration_end
                        ui.actionButton.text = ui.activity.getString(buttonText)
                        ui.actionButton.isEnabled = serviceBound
                        ui.skipButton.text = ui.activity.getString(R.string.common_finish)
                        ui.skipButton.isEnabled = true
                        ui.backButton.isEnabled = false
                        ui.countdownText.visibility = View.GONE
                        ui.setLayoutForPhase(phase)
                        val progress = viewModel.stepInfo.value ?: CalibrationProgress(0, 1)
                        ui.updateInstructionForProgress(progress)
                    }
                    // Sets the completion layout directly instead of calling `setLayoutForPhase`.
                    // The skip label is set back to "skip" so a "finish" label from validation
                    // does not carry over.
                    CalibrationState.COMPLETED -> {
                        ui.titleText.text = ui.activity.getString(R.string.imu_calibration_complete)
                        ui.statusText.visibility = View.GONE
                        ui.actionButton.text = ui.activity.getString(R.string.calibration_complete)
                        ui.actionButton.isEnabled = true
                        ui.skipButton.isEnabled = false
                        ui.backButton.isEnabled = false
                        ui.skipButton.text = ui.activity.getString(R.string.common_skip)
                        ui.countdownText.visibility = View.GONE
                        ui.centerContent.visibility = View.VISIBLE
                        ui.mainContentArea.visibility = View.GONE
                        ui.worldZArea.visibility = View.GONE
                        ui.existingDataIndicator.visibility = View.GONE
                        ui.thresholdButtonRow.visibility = View.GONE
                    }
                }
                Unit
            }
            1 -> { // showMovementConfirmation
                // Only an explicit true opens the dialog; false and null are ignored.
                val show = value as Boolean?
                Log.d("CalibrationActivity", "showMovementConfirmation observed: $show")
                if (show == true) {
                    val ui = activity.uiManager
                    // Action kinds 4 and 5 are passed to `CalibrationActionHandler`. The continue
                    // button uses `KIND_ACTION_AND_FLOW` and the cancel button `KIND_ACTION_ONLY`.
                    // The dialog is not cancelable, so the user must press one of the two buttons.
                    val onContinue = CalibrationActionHandler(activity, 4)
                    val onCancel = CalibrationActionHandler(activity, 5)
                    AlertDialog.Builder(ui.activity, R.style.CalibrationDialogTheme)
                        .setTitle(R.string.calibration_movement_confirmation_title)
                        .setMessage(R.string.calibration_movement_confirmation_message)
                        .setPositiveButton(R.string.common_continue, CalibrationDialogListener(onContinue, CalibrationDialogListener.KIND_ACTION_AND_FLOW))
                        .setNegativeButton(R.string.common_cancel, CalibrationDialogListener(onCancel, CalibrationDialogListener.KIND_ACTION_ONLY))
                        .setCancelable(false)
                        .show()
                }
            }
            2 -> { // dataReplacementInfo
                // A non-null info opens the replace-or-keep dialog. Both buttons receive the same
                // `info` and `ui`, and only the listener kind differs.
                val info = value as DataReplacementInfo?
                if (info != null) {
                    val ui = activity.uiManager
                    val ctx = ui.activity
                    AlertDialog.Builder(ctx, R.style.CalibrationDialogTheme)
                        .setTitle(R.string.calibration_data_replacement_title)
                        .setMessage(ctx.getString(R.string.calibration_data_replacement_message, info.title, info.oldData, info.newData))
                        .setPositiveButton(R.string.calibration_replace_data, DataReplaceDialogListener(info, ui, DataReplaceDialogListener.KIND_REPLACE))
                        .setNegativeButton(R.string.calibration_keep_existing, DataReplaceDialogListener(info, ui, 1))
                        .setCancelable(false)
                        .show()
                }
            }
            3 -> { // hasExistingData
                // Only true shows the indicator, in green; false hides it. The completion state
                // also hides it.
                val has = value as Boolean
                val ui = activity.uiManager
                val ctx = ui.activity
                if (has) {
                    ui.existingDataIndicator.text = ctx.getString(R.string.calibration_existing_data_available)
                    ui.existingDataIndicator.setTextColor(ctx.getColor(android.R.color.holo_green_dark))
                    ui.existingDataIndicator.visibility = View.VISIBLE
                } else {
                    ui.existingDataIndicator.visibility = View.GONE
                }
            }
            4 -> { // liftCount
                val count = value as Int
                // The label text is always refreshed, but the color only changes for counts above
                // 0. A count of 0 leaves whatever color the label had before.
                Log.d("CalibrationActivity", "Lifts detected: $count")
                val ui = activity.uiManager
                val ctx = ui.activity
                ui.liftsDetectedText.text = ctx.getString(R.string.calibration_lifts_detected, count)
                if (count > 0) {
                    ui.liftsDetectedText.setTextColor(ctx.getColor(android.R.color.holo_green_dark))
                }
                val viewModel = ui.viewModel
                val phase = viewModel.calibrationPhase.value
                val state = viewModel.calibrationState.value
                // Repeats the label rules from the state branch, so the action button follows each
                // new lift without waiting for a state emission. For example, count 3 in
                // `REAL_TIME_TEST` gives "complete", and count 1 in `WAITING_FOR_MOVEMENT` gives
                // "continue lifting".
                if (phase == CalibrationPhase.PHASE_3_VALIDATION) {
                    when (state) {
                        CalibrationState.REAL_TIME_TEST -> ui.actionButton.text = ctx.getString(if (count >= 3) R.string.calibration_complete else R.string.calibration_end)
                        CalibrationState.WAITING_FOR_MOVEMENT -> ui.actionButton.text = ctx.getString(if (count >= 3) R.string.calibration_complete else R.string.calibration_continue_lifting)
                        else -> {}
                    }
                }
                Unit
            }
            5 -> { // calibrationPhase
                val phase = value as CalibrationPhase
                val ui = activity.uiManager
                val viewModel = ui.viewModel
                // A missing step index is treated as 0 for the phase progress display.
                val currentStep = viewModel.stepIndex.value ?: 0
                Log.d("CalibrationActivity", "updatePhaseUI: phase=$phase, currentStep=$currentStep")
                val ctx = ui.activity
                when (phase) {
                    CalibrationPhase.PHASE_1_STATIC -> {
                        ui.titleText.text = ctx.getString(R.string.calibration_step1_forward_title)
                        // The validation phase has 2 steps; the static position and static test
                        // phases have 3.
                        ui.updatePhaseProgress(currentStep, 3)
                    }
                    // Also refreshes the instructions, falling back to step 0 of 3, so this phase
                    // shows current text even before a progress emission.
                    CalibrationPhase.PHASE_2_WORLD_Z_STATIC -> {
                        ui.titleText.text = ctx.getString(R.string.calibration_step2_backward_title)
                        ui.updatePhaseProgress(currentStep, 3)
                        val progress = viewModel.stepInfo.value ?: CalibrationProgress(0, 3)
                        ui.updateInstructionForProgress(progress)
                    }
                    CalibrationPhase.PHASE_3_VALIDATION -> {
                        ui.titleText.text = ctx.getString(R.string.calibration_phase_3_title)
                        ui.updatePhaseProgress(currentStep, 2)
                    }
                    // Does not update phase progress. It sets the title and status text to the
                    // live-test instructions.
                    CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT -> {
                        ui.titleText.text = ctx.getString(R.string.calibration_idle_title)
                        ui.statusText.text = ctx.getString(R.string.calibration_status_instructions)
                    }
                }
                // Runs after the title and progress updates for every phase, including the
                // movement phase.
                ui.setLayoutForPhase(phase)
                // World-Z monitoring runs only in the validation phase. Every other phase, the lift
                // tests included, stops it.
                when (phase) {
                    CalibrationPhase.PHASE_3_VALIDATION -> activity.viewModel.startWorldZMonitoring()
                    else -> activity.viewModel.stopWorldZMonitoring()
                }
                Unit
            }
            7 -> { // progress
                // Drives the progress bar, the per-phase step counter and the instruction text
                // from one progress value.
                val progress = value as CalibrationProgress
                val ui = activity.uiManager
                // The max is set before the progress, because `ProgressBar` clamps progress to the
                // current max. With an old max of 1, setting progress 2 first would clamp it to 1,
                // and it would stay 1 after the max became 3.
                ui.progressBar.max = progress.totalSteps
                ui.progressBar.progress = progress.currentStep
                Log.d("CalibrationActivity", "updateProgress: currentStep=${progress.currentStep}, totalSteps=${progress.totalSteps}")
                val phase = ui.viewModel.calibrationPhase.value
                val ctx = ui.activity
                when (phase) {
                    CalibrationPhase.PHASE_1_STATIC -> {
                        // `currentStep` is zero-based, so it is shown plus one: step 0 of 3 reads
                        // as 1 of 3.
                        ui.stepCounterText.text = ctx.getString(R.string.calibration_step1_progress, progress.currentStep + 1, progress.totalSteps)
                        ui.stepCounterText.visibility = View.VISIBLE
                    }
                    CalibrationPhase.PHASE_2_WORLD_Z_STATIC -> {
                        ui.stepCounterText.text = ctx.getString(R.string.calibration_step2_progress, progress.currentStep + 1, progress.totalSteps)
                        ui.stepCounterText.visibility = View.VISIBLE
                    }
                    CalibrationPhase.PHASE_3_VALIDATION -> {
                        ui.stepCounterText.text = ctx.getString(R.string.calibration_current_step, progress.currentStep + 1, progress.totalSteps)
                        ui.stepCounterText.visibility = View.VISIBLE
                    }
                    else -> ui.stepCounterText.visibility = View.GONE
                }
                // Called for every phase, including those whose step counter is hidden.
                ui.updateInstructionForProgress(progress)
                Unit
            }
            8 -> { // errorMessage
                // A null message is skipped, so only real errors produce a toast and status text.
                val msg = value as String?
                if (msg != null) {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
                    val ui = activity.uiManager
                    ui.statusText.text = "Error: $msg"
                    // Clearing the message means the same text later arrives as a fresh value and
                    // is shown again. If the null this produces is delivered back here, the check
                    // above skips it.
                    activity.viewModel.errorMessage.value = null
                }
                Unit
            }
            else -> { // isCalibrationActive
                // A false value changes nothing, so the instructions and green status stay until
                // another kind overwrites them.
                val isActive = value as Boolean
                if (isActive) {
                    val ui = activity.uiManager
                    // The quality score is a fraction and is shown as a whole percent, truncated
                    // by `toInt`: 0.857 shows 85. A missing score shows 0.
                    val quality = ui.viewModel.qualityScore.value ?: 0f
                    ui.showInstructions(ui.activity.getString(R.string.calibration_instructions, (quality * 100).toInt()))
                    ui.statusText.text = ui.activity.getString(R.string.calibration_monitor_begin)
                    ui.statusText.setTextColor(ui.activity.getColor(android.R.color.holo_green_dark))
                }
            }
        }
        return Unit
    }
}
