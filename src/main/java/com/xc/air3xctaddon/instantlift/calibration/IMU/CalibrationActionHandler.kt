/*
 * Turns the calibration screen's clicks and capture events, chosen by an integer action code, into
 * changes on the activity's view model. Each branch runs in the activity's scope and reads the
 * view model's state, phase and step index. It moves the wizard forward by writing those fields,
 * launching capture coroutines in the view model's scope, and starting or stopping world-Z
 * monitoring. Each capture coroutine is kept in sensorJob, which is cancelled before a new one
 * starts. Before the real-time test begins, a private validator checks the lift detection settings
 * and returns the first rule that fails as a message.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.app.Activity
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.viewModelScope
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.instantlift.data.preferences.getWorldZAccThreshold
import com.xc.air3xctaddon.instantlift.data.preferences.getWorldZDecThreshold
import kotlinx.coroutines.launch

/**
 * Click and touch actions of [IMUCalibrationActivity], selected by [action]:
 *   0 -> main calibration button
 *   1 -> skip button
 *   2 -> exit button
 *   3 -> play sound button
 *   4 -> capturing started
 *   5 -> capturing stopped
 */
class CalibrationActionHandler(
    val activity: IMUCalibrationActivity,
    val action: Int
) : () -> Unit {

    /**
     * Each call runs only the branch for the action fixed at construction. Any code other than 0
     * to 4, such as 5 or a negative value, falls to the last branch and stops capturing.
     */
    override fun invoke() {
        when (action) {
                0 -> with(activity) {
                // This is a COMBINED button handler that handles different phases
                if (!serviceBound) {
                    // Until the service connection sets serviceBound, a press only shows this
                    // message and changes no state.
                    Toast.makeText(
                        activity,
                        "Sensor service not ready. Please wait.",
                        Toast.LENGTH_SHORT
                    ).show()
                    // return@with leaves the with block, which is the whole branch, so invoke ends
                    // with nothing else done.
                    return@with
                }

                // One button serves every state: it starts a position capture, starts a movement
                // test or the phase 3 check, stops the real-time test, retries after an error or
                // closes the completed wizard. States not listed here, the captures among them,
                // are ignored.
                when (viewModel.calibrationState.value) {
                    IMUCalibrationViewModel.CalibrationState.WAITING_FOR_POSITION -> {
                        // Start position capture
                        val stepIndex = viewModel.stepIndex.value ?: 0
                        // A null step index is treated as step 0.
                        val currentPosition = viewModel.positionForStep(stepIndex)

                        // The state is set to capturing before the job launches, so a further
                        // press is ignored instead of starting a second capture.
                        viewModel._calibrationState.value =
                            IMUCalibrationViewModel.CalibrationState.CAPTURING_POSITION

                        // Cancel any existing capture job
                        viewModel.sensorJob?.cancel()
                        // The job is stored in sensorJob so a later capture or movement test can
                        // cancel it first.
                        viewModel.sensorJob = viewModel.viewModelScope.launch {
                            viewModel.capturePosition(currentPosition)
                        }

                        Log.d("CalibrationViewModel", "Started position capture for $currentPosition")
                    }

                    IMUCalibrationViewModel.CalibrationState.WAITING_FOR_MOVEMENT -> {
                        // Check if we're in Phase 3 (automatic validation)
                        val currentPhase = viewModel.calibrationPhase.value
                        if (currentPhase == IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION) {
                            // Phase 3: Start validation
                            with(viewModel) {
                                // Check if already completed phase 3
                                if ((liftCount.value ?: 0) >= 3) {
                                    // Already have 3 good readings, complete
                                    completeCalibration()
                                } else {
                                    // Start or continue phase 3 data collection
                                    val paramError = validateParameters(this)
                                    // Any null or out-of-range setting is reported through
                                    // setError, and the real-time test is not started.
                                    if (paramError != null) {
                                        setError("Parameter validation failed: $paramError")
                                    } else {
                                        _calibrationState.value =
                                            IMUCalibrationViewModel.CalibrationState.REAL_TIME_TEST

                                        // Results of any earlier run are cleared, so the lift
                                        // count checked above starts again from 0 for this run.
                                        worldZSampleState = RealTimeTestResults(0)
                                        qualityScore.value = 0f
                                        liftsDetected.value = emptyList()
                                        liftCount.value = 0

                                        // The detector is reset before monitoring starts, so
                                        // monitoring begins with a fresh detector.
                                        liftDetector.reset()
                                        startWorldZMonitoring()

                                        // Log current parameters for debugging
                                        Log.d(
                                            "CalibrationViewModel", "Real-time test started - " +
                                                    "AccThreshold: ${preferences.getWorldZAccThreshold()}, " +
                                                    "DecThreshold: ${preferences.getWorldZDecThreshold()}"
                                        )
                                    }
                                }
                            }
                        } else {
                            // Other phases: start movement test
                            val currentPhase = viewModel._calibrationPhase.value
                            // When the phase is null nothing happens, and the state stays
                            // WAITING_FOR_MOVEMENT.
                            currentPhase?.let { phase ->
                                val stepIndex = viewModel.stepIndex.value ?: 0
                                val movementType = viewModel.movementTestTypeFor(phase, stepIndex)

                                // As in the position branch, the state is set before the job
                                // launches, so further presses land in the ignored else branch.
                                viewModel._calibrationState.value =
                                    IMUCalibrationViewModel.CalibrationState.CAPTURING_MOVEMENT

                                // Cancel any existing capture job
                                viewModel.sensorJob?.cancel()

                                // Ensure world-Z monitoring is running for movement phases
                                if (viewModel.worldZMonitorJob == null ||
                                    !viewModel.worldZMonitorJob!!.isActive
                                ) {
                                    // Monitoring starts only when no job exists or the previous
                                    // one has ended, so a running monitor is not restarted.
                                    viewModel.startWorldZMonitoring()
                                }

                                viewModel.sensorJob = viewModel.viewModelScope.launch {
                                    viewModel.captureMovement(movementType)
                                }

                                Log.d("CalibrationViewModel", "Started movement test: $movementType")
                            }
                        }
                    }

                IMUCalibrationViewModel.CalibrationState.REAL_TIME_TEST -> {
                        // Stop the real-time test
                        viewModel.stopRealtimeTest()
                    }

                IMUCalibrationViewModel.CalibrationState.COMPLETED -> {
                        // Finish with a successful result
                        setResult(Activity.RESULT_OK)
                        // The result is set before finish, so the caller of this activity receives
                        // RESULT_OK.
                        finish()
                    }

                // Retry: back to waiting for the current step
                IMUCalibrationViewModel.CalibrationState.ERROR -> viewModel.waitForCurrentStep()

                    else -> {
                    }
                }
            }

                1 -> with(activity) {
                // Skip handler that works across all phases
                val currentPhase = viewModel.calibrationPhase.value
                
                Log.d("CalibrationActivity", "Skip clicked - Phase: $currentPhase")
                
                // In the validation phase, skip offers to exit the calibration
                if (currentPhase == IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION) {
                    // The positive button passes the choice to CalibrationDialogListener with
                    // action 2. The dialog can also be dismissed by cancelling.
                    AlertDialog.Builder(activity, R.style.AlertDialog_AppCompat_Dark)
                        .setTitle("Exit Calibration")
                        .setMessage("Exit the calibration process?\n\nYour device has completed basic calibration. " +
                                "Real-time validation helps improve accuracy but is optional.")
                        .setPositiveButton("Exit & Save", CalibrationDialogListener(activity, 2))
                        .setNegativeButton("Continue Testing", DismissClickListener(0))
                        .setCancelable(true)
                        .create()
                        .show()
                } else {
                    // Normal skip within phases
                    viewModel._calibrationPhase.value?.let { phase ->
                        val currentStep = viewModel.stepIndex.value ?: 0
                        // Number of steps in each phase, in declaration order of the phases
                        val totalSteps = when (phase.ordinal) {
                            // Ordinals 0 and 1 have three steps, ordinal 2 has two and ordinal 3
                            // has one. A phase with any other ordinal throws.
                            0, 1 -> 3
                            2 -> 2
                            3 -> 1
                            else -> throw NoWhenBranchMatchedException()
                        }
                        
                        // With three steps, steps 0 and 1 move to the next step and step 2
                        // advances the phase. With one step, step 0 advances the phase at once.
                        if (currentStep < totalSteps - 1) {
                            // Can skip to next step within phase
                            val nextStep = currentStep + 1
                            viewModel.stepIndex.value = nextStep
                            // stepInfo mirrors the new index and total. For example, skipping step
                            // 0 of a three-step phase gives CalibrationProgress(1, 3).
                            viewModel.stepInfo.value = CalibrationProgress(nextStep, totalSteps)
                        } else {
                            // Skip to next phase
                            viewModel.advancePhase()
                        }
                        
                        // Update state
                        viewModel._calibrationState.value = when (viewModel._calibrationPhase.value) {
                            // PHASE_1_STATIC steps wait for a position; every other phase waits for a
                            // movement.
                            IMUCalibrationViewModel.CalibrationPhase.PHASE_1_STATIC ->
                                IMUCalibrationViewModel.CalibrationState.WAITING_FOR_POSITION
                            else -> IMUCalibrationViewModel.CalibrationState.WAITING_FOR_MOVEMENT
                        }
                        
                        // Ensure world-Z monitoring is running if we're in phase 3
                        if (viewModel._calibrationPhase.value == IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION) {
                            // A monitor that is missing or has ended is stopped, and the detector
                            // is reset before a new start. An active monitor is left running.
                            if (viewModel.worldZMonitorJob == null || 
                                !viewModel.worldZMonitorJob!!.isActive) {
                                viewModel.stopWorldZMonitoring()
                                viewModel.liftDetector.reset()
                                viewModel.startWorldZMonitoring()
                                Log.d("CalibrationViewModel", "Started phase 3 data collection")
                            }
                        }
                        
                        // phase holds the value read before the skip, so after an advance it names
                        // the earlier phase.
                        Log.d("CalibrationViewModel", "Skipped to step ${currentStep + 1} in phase $phase")
                    }
                }
            }

                // Exit goes through the activity's own back handling.
                2 -> with(activity) {
                // Handle back button/exit
                onBackPressed()
            }

                3 -> with(activity) {
                // Test sound button
                if (serviceBound && varioService != null &&
                    viewModel.calibrationPhase.value ==
                    IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION) {
                    // The beep plays only when the service is bound and present and the phase is
                    // PHASE_3_VALIDATION. Every other case shows the toast.
                    varioService?.audioManager?.playTestBeep()
                } else {
                    Toast.makeText(
                        activity,
                        "Sound can only be played in Phase 3",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

                // Action 4 marks capturing as started. Action 5 and any other code reach the else
                // branch and mark it stopped.
                4 -> with(activity) { viewModel.setCapturing(true) }

                else -> with(activity) { viewModel.setCapturing(false) }
            }
    }

    // Returns the first problem with the lift detection parameters, or null if they are valid
    private fun validateParameters(viewModel: IMUCalibrationViewModel): String? {
        // Values are read in order, and the first null returns its message, so a missing value is
        // reported before any range check.
        val accThreshold = viewModel.accThreshold.value ?: return "Acceleration threshold not set"
        val decThreshold = viewModel.decThreshold.value ?: return "Deceleration threshold not set"
        val strongAccThreshold = viewModel.strongAccThreshold.value
            ?: return "Strong acceleration threshold not set"
        val accRequirement = viewModel.accReads.value ?: return "Acceleration requirement not set"
        val decRequirement = viewModel.decReads.value ?: return "Deceleration requirement not set"
        val strongAccRequirement = viewModel.strongAccReads.value
            ?: return "Strong acceleration requirement not set"
        val minNegativeVerticalSpeed = viewModel.minNegVertSpeed.value
            ?: return "Min negative vertical speed not set"
        val strongLiftMinNegativeVerticalSpeed = viewModel.minNegVertSpeedStrongLift.value
            ?: return "Min negative vertical speed for strong lift not set"
        val maxPositiveVerticalSpeed = viewModel.maxPosVertSpeed.value
            ?: return "Max positive vertical speed not set"

        // All ranges are inclusive. For example, 0.05 passes and 0.04 fails.
        if (accThreshold !in 0.05f..2.0f) {
            return "Acceleration threshold must be between 0.05 and 2.0"
        }
        // Deceleration thresholds are negative, so the allowed range runs from -2.0 up to -0.05.
        if (decThreshold !in -2.0f..-0.05f) {
            return "Deceleration threshold must be between -2.0 and -0.05"
        }
        if (strongAccThreshold !in 1.0f..5.0f) {
            return "Strong acceleration threshold must be between 1.0 and 5.0"
        }
        // Reading counts are integers. The plain requirements allow 1 to 30 and the strong one 5
        // to 50, so 4 fails only the strong check.
        if (accRequirement !in 1..30) {
            return "Acceleration requirement must be 1-30 readings"
        }
        if (decRequirement !in 1..30) {
            return "Deceleration requirement must be 1-30 readings"
        }
        if (strongAccRequirement !in 5..50) {
            return "Strong acceleration requirement must be 5-50 readings"
        }
        // The two minimum speeds are negative. The strong-lift one may go lower, down to -1.5
        // instead of -1.0.
        if (minNegativeVerticalSpeed !in -1.0f..-0.1f) {
            return "Min negative vertical speed must be between -1.0 and -0.1 m/s"
        }
        if (strongLiftMinNegativeVerticalSpeed !in -1.5f..-0.1f) {
            return "Min negative vertical speed for strong lift must be between -1.5 and -0.1 m/s"
        }
        if (maxPositiveVerticalSpeed !in 0.1f..1.0f) {
            return "Max positive vertical speed must be between 0.1 and 1.0 m/s"
        }
        // Each negative speed is compared with the positive maximum. For example, -0.5 against 0.3
        // passes.
        if (minNegativeVerticalSpeed >= maxPositiveVerticalSpeed) {
            return "Min negative vertical speed must be less than max positive vertical speed"
        }
        if (strongLiftMinNegativeVerticalSpeed >= maxPositiveVerticalSpeed) {
            return "Min negative vertical speed for strong lift must be less than max positive vertical speed"
        }
        // null means every value is set and in range, which lets the caller start the real-time
        // test.
        return null
    }

}
