/*
 * Runs a step-by-step IMU calibration wizard as an Android view model. It takes three static
 * gravity captures, three static world Z captures and two lift tests, then a live lift test, and
 * finally computes and stores detection thresholds. Each capture collects the bound VarioService's
 * sensor stream for a fixed time into a pending position or movement. onCaptureResult then commits
 * it and advances the step, opens a replacement dialog when the step already holds data, or
 * reports movement as an error. Thresholds applied before connectToService are held and pushed to
 * the lift detector once the service is bound. Persistent values live in CalibrationPreferences'
 * shared preferences, which are read at construction and written by completeCalibration.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.app.Application
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.xc.air3xctaddon.CapturedAction
import com.xc.air3xctaddon.instantlift.VarioService.LiftEvent
import com.xc.air3xctaddon.instantlift.VarioService.UnifiedLiftDetector
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import com.xc.air3xctaddon.instantlift.data.preferences.CalibrationPreferences
import com.xc.air3xctaddon.instantlift.data.preferences.*
import app.altitude.SensorReading
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * State is published through LiveData setValue calls, which must run on the main thread. Suspend
 * captures and flow collectors that write these values therefore need a main-thread coroutine
 * context.
 */
class IMUCalibrationViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Some settings go through typed getters, while many keys are read and written directly
     * through its prefs field.
     */
    @JvmField val preferences = CalibrationPreferences(application)

    internal val _calibrationState = MutableLiveData<CalibrationState>()
    val calibrationState: MutableLiveData<CalibrationState> = _calibrationState

    internal val _calibrationPhase = MutableLiveData<CalibrationPhase>()
    val calibrationPhase: LiveData<CalibrationPhase> = _calibrationPhase

    private val _stepIndex = MutableLiveData<Int>()
    val stepIndex: MutableLiveData<Int> = _stepIndex

    private val _stepInfo = MutableLiveData<CalibrationProgress>()
    val stepInfo: MutableLiveData<CalibrationProgress> = _stepInfo

    private val _stepName = MutableLiveData<String>()
    val stepName: LiveData<String> = _stepName

    private val _stepInstruction = MutableLiveData<String>()
    val stepInstruction: LiveData<String> = _stepInstruction

    private val _haptic = MutableLiveData<HapticPattern>()
    val haptic: LiveData<HapticPattern> = _haptic

    private val _calibrationCompleted = MutableLiveData<Boolean>()
    val calibrationCompleted: LiveData<Boolean> = _calibrationCompleted

    private val _qualityScore = MutableLiveData<Float>()
    val qualityScore: MutableLiveData<Float> = _qualityScore

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: MutableLiveData<String> = _errorMessage

    private val _isCapturing = MutableLiveData<Boolean>()
    val isCapturing: LiveData<Boolean> = _isCapturing

    // --- Dialog state ---
    private val _dialogState = MutableLiveData<DataReplacementInfo?>()
    /**
     * Content of the data replacement dialog. It is non-null while showReplacementDialog offers to
     * overwrite data that the current step already holds.
     */
    val dataReplacementInfo: MutableLiveData<DataReplacementInfo?> = _dialogState

    // The wizard's own dialogs (gravity or static data needed, world Z aligned, reset)
    val dialogState = MutableLiveData<CalibrationDialogState?>()

    // Track if all required data for the current phase is present
    private val _stepComplete = MutableLiveData<Boolean>()
    val stepComplete: LiveData<Boolean> = _stepComplete

    private val _accThreshold = MutableLiveData<Float>()
    val accThreshold: LiveData<Float> = _accThreshold

    private val _decThreshold = MutableLiveData<Float>()
    val decThreshold: LiveData<Float> = _decThreshold

    private val _accReads = MutableLiveData<Int>()
    val accReads: LiveData<Int> = _accReads

    private val _decReads = MutableLiveData<Int>()
    val decReads: LiveData<Int> = _decReads

    private val _antiLiftBounce = MutableLiveData<Long>()
    val antiLiftBounce: LiveData<Long> = _antiLiftBounce

    private val _antiFalseDrop = MutableLiveData<Long>()
    val antiFalseDrop: LiveData<Long> = _antiFalseDrop

    private val _antiFalseLift = MutableLiveData<Long>()
    val antiFalseLift: LiveData<Long> = _antiFalseLift

    private val _antiDropBounce = MutableLiveData<Long>()
    val antiDropBounce: LiveData<Long> = _antiDropBounce

    private val _slowLiftThreshold = MutableLiveData<Float>()
    val slowLiftThreshold: LiveData<Float> = _slowLiftThreshold

    private val _normalLiftThreshold = MutableLiveData<Float>()
    val normalLiftThreshold: LiveData<Float> = _normalLiftThreshold

    private val _movementTestsState = MutableLiveData<List<MovementTestData>>()

    // Lift events counted by the real-time test
    @JvmField val liftsDetected = MutableLiveData<List<LiftEvent>>()

    // Latest IMU reading, and the lift filter's vertical speed with its last 10 s
    @JvmField val latestReading = MutableLiveData<SensorReading>()
    val verticalSpeed = MutableLiveData<Float>()
    val verticalSpeedHistory = mutableListOf<Pair<Long, Float>>()

    // Fraction (0 to 1) of the running capture, and the time of its last reading
    val captureProgress = MutableLiveData<Float>()
    val progressTick = MutableLiveData<Long>()

    private val _liftCount = MutableLiveData<Int>()
    @JvmField val liftCount: MutableLiveData<Int> = _liftCount

    private val _liftDetected = MutableLiveData<Unit>()
    val liftDetected: LiveData<Unit> = _liftDetected

    private val _currentWorldZ = MutableLiveData<Float>()
    val currentWorldZ: MutableLiveData<Float> = _currentWorldZ

    private val _minNegVertSpeed = MutableLiveData<Float>()
    val minNegVertSpeed: LiveData<Float> = _minNegVertSpeed

    private val _maxPosVertSpeed = MutableLiveData<Float>()
    val maxPosVertSpeed: LiveData<Float> = _maxPosVertSpeed

    private val _strongAccThreshold = MutableLiveData<Float>()
    val strongAccThreshold: LiveData<Float> = _strongAccThreshold

    private val _strongAccReads = MutableLiveData<Int>()
    val strongAccReads: LiveData<Int> = _strongAccReads

    private val _minNegVertSpeedStrongLift = MutableLiveData<Float>()
    val minNegVertSpeedStrongLift: LiveData<Float> = _minNegVertSpeedStrongLift

    /**
     * The same LiveData object is shared by every instance, so a threshold event computed by one
     * view model reaches observers of all of them.
     */
    private val _computedThresholds = sharedComputedThresholds
    val computedThresholds: LiveData<ThresholdUpdateEvent> = _computedThresholds

    /**
     * Starts with three default gravity entries, one per DevicePosition, seeded at construction.
     * Captures add to the list and resetCalibration(true) empties it.
     */
    internal val capturedPositions = mutableListOf<StaticPositionData>()
    internal val capturedMovements = mutableListOf<MovementTestData>()
    private val worldZSamples = mutableListOf<Float>()

    private var varioService: VarioService? = null
    internal lateinit var liftDetector: UnifiedLiftDetector
    /**
     * Holds the last threshold set applied while no service was bound. Each deferred call
     * overwrites it, so only the latest survives until connectToService replays and clears it.
     */
    private var pendingThresholds: ThresholdUpdateEvent? = null


    // Track if service is bound and ready
    private var isServiceBound = false

    @JvmField var worldZSampleState: RealTimeTestResults? = null

    internal var sensorJob: Job? = null
    private var calibrationJob: Job? = null
    internal var worldZMonitorJob: Job? = null

    /**
     * Holds a capture's result until onCaptureResult handles it. onCaptureResult clears both
     * fields at its end whatever the outcome.
     */
    internal var pendingPosition: StaticPositionData? = null
    internal var pendingMovement: MovementTestData? = null

    /**
     * Set by completeCalibration from the noise of the static tests.
     */
    private var accThresholdValue: Float? = null
    private var decThresholdValue: Float? = null

    // Lift tracking for worldZ monitoring
    @JvmField val lastLiftTimestamp = MutableLiveData<Long>()
    // elapsedRealtime of the last lift counted outside the bounce delay
    @JvmField var lastCalibrationTimestamp = 0L


    /**
     * Wall-clock ms minus elapsedRealtime. Adding it to an elapsedRealtime value gives wall-clock
     * ms: with an offset of 1_000_000_000, an elapsed time of 600_000 maps to 1_000_600_000.
     */
    internal val bootOffset : Long

    init {
        // Calculate boot offset once (baseline for elapsed time)
        bootOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        Log.d("CalibrationViewModel", "Boot offset initialized: $bootOffset ms")

        val defaultGravity = preferences.getGravityVector()
        val emptyVector = emptyList<Float>()
        val prefs = preferences.prefs
        // The stored date is in wall-clock ms, so subtracting bootOffset puts it on the
        // elapsedRealtime scale used by the seeded timestamps and by formatElapsed. This local,
        // not the field of the same name, receives the value.
        val lastCalibrationTimestamp = prefs.getLong("last_calibration_date", 0L) - bootOffset
        // Horizontal position - use gravity vector from storage or defaults if not calibrated
        capturedPositions.add(StaticPositionData(DevicePosition.HORIZONTAL, emptyVector, emptyVector, 1f, defaultGravity, timestamp = lastCalibrationTimestamp))

        // Vertical position - use gravity vector from storage or defaults if not calibrated
        val verticalGravity = if (preferences.isCalibrated && (preferences.isUseCalibratedValues &&prefs.getBoolean("gravity_vertical_saved", false))) {
            floatArrayOf(
                prefs.getFloat("gravity_vertical_x", 0f),
                prefs.getFloat("gravity_vertical_y", 9.807f),
                prefs.getFloat("gravity_vertical_z", 0f)
            )
        } else {
            CalibrationPreferences.GRAVITY_ALONG_X
        }
        capturedPositions.add(StaticPositionData(DevicePosition.VERTICAL, emptyVector, emptyVector, 1f, verticalGravity, timestamp = lastCalibrationTimestamp))

        // Diagonal position - use gravity vector from storage or defaults if not calibrated
        val diagonalGravity = if (preferences.isCalibrated && (preferences.isUseCalibratedValues && prefs.getBoolean("gravity_inclined_saved", false))) {
            floatArrayOf(
                prefs.getFloat("gravity_inclined_x", 0f),
                prefs.getFloat("gravity_inclined_y", 6.933f), // 9.807 * cos(45°)
                prefs.getFloat("gravity_inclined_z", 6.933f)  // 9.807 * sin(45°)
            )
        } else {
            CalibrationPreferences.GRAVITY_DIAGONAL
        }
        capturedPositions.add(StaticPositionData(DevicePosition.INCLINED_45, emptyVector, emptyVector, 1f, diagonalGravity, timestamp = lastCalibrationTimestamp))

        // Load movement tests if available
        val movementTests = mutableListOf<MovementTestData>()
        // Tests are stored as movement_test_count plus per-index keys prefixed movement_test_<i>_.
        // An entry with a missing or unknown type name is skipped, so the list can be shorter than
        // count.
        val count = prefs.getInt("movement_test_count", 0)
        for (i in 0 until count) {
            val prefix = "movement_test_${i}_"
            val testTypeName = prefs.getString("${prefix}type", null) ?: continue
            val testType = try {
                MovementTestType.valueOf(testTypeName)
            } catch (e: IllegalArgumentException) {
                continue
            }
            val average = prefs.getFloat("${prefix}average", 0f)
            val validation = prefs.getBoolean("${prefix}validation", false)
            val timestamp = prefs.getLong("${prefix}timestamp", 0L)
            // world_z is a comma-separated list in which unparsable entries are dropped:
            // "0.1,x,0.2" gives [0.1, 0.2]. A null or empty string gives an empty list.
            val worldZString = prefs.getString("${prefix}world_z", "")
            val worldZ = if (!worldZString.isNullOrEmpty()) {
                worldZString.split(",").mapNotNull { it.toFloatOrNull() }
            } else {
                emptyVector
            }
            movementTests.add(MovementTestData(testType, worldZ, validation, average, timestamp))
        }
        capturedMovements.addAll(movementTests)

        // The detector settings shown in the UI start from the stored preferences; applyThresholds
        // replaces them later.
        _accThreshold.value = preferences.getWorldZAccThreshold()
        _decThreshold.value = preferences.getWorldZDecThreshold()
        _strongAccThreshold.value = preferences.getWorldZStrongAccThreshold()
        _accReads.value = preferences.getValidAccRequirement()
        _decReads.value = preferences.getValidDecRequirement()
        _strongAccReads.value = preferences.getValidStrongAccRequirement()
        _antiLiftBounce.value = preferences.getAntiLiftBounceDuration()
        _antiFalseDrop.value = preferences.getAntiFalseDropDuration()
        _antiFalseLift.value = preferences.getAntiFalseLiftDuration()
        _antiDropBounce.value = preferences.getAntiDropBounceDuration()

        // Load lift duration aggregation thresholds
        _slowLiftThreshold.value = prefs.getFloat("slow_lift_threshold", 0.15f).takeIf { it > 0 }
            ?: 0.15f
        _normalLiftThreshold.value = prefs.getFloat("normal_lift_threshold", 0.3f).takeIf { it > 0 }
            ?: 0.3f
        _minNegVertSpeed.value = preferences.getMinNegativeSecondVerticalSpeed()
        _minNegVertSpeedStrongLift.value = preferences.getMinNegativeSecondVerticalSpeedStrongLift()
        _maxPosVertSpeed.value = preferences.getMaxPositiveSecondVerticalSpeed()

        // Initialize calibration state
        _calibrationState.value = CalibrationState.WAITING_FOR_POSITION
        _calibrationPhase.value = CalibrationPhase.PHASE_1_STATIC
        _stepIndex.value = 0
        _stepInfo.value = CalibrationProgress(0, 3)

        _movementTestsState.value = emptyList<MovementTestData>()

        // Initialize completion state
        updateCompletionState()
    }

    /**
     * streamJob and the capture coroutines live in viewModelScope, which is cancelled with the
     * view model. The other jobs are cancelled here and the service's fusion engine is reset.
     */
    override fun onCleared() {
        super.onCleared()
        sensorJob?.cancel()
        calibrationJob?.cancel()
        worldZMonitorJob?.cancel()
        varioService?.fusionEngine?.reset()
    }

    /**
     * Weighted average over only the parts that are present, rescaled to 0..1. Example: 3
     * positions and 5 movement tests with 4 valid, and no live test, give (0.4 + 0.32) / 0.8 =
     * 0.9.
     */
    private fun calculateQualityScore(): Float {
        var score = 0f
        var totalWeight = 0f

        // Position quality (40% weight)
        if (capturedPositions.size == 3) {
            score += 0.4f
            totalWeight += 0.4f
        }

        // Movement quality (40% weight)
        if (capturedMovements.size == 5) {
            // Counts only with exactly five tests. The valid fraction is scaled to the 0.4 weight,
            // so 3 valid tests add 0.24.
            val validTests = capturedMovements.count { it.isValid }
            score += (validTests.toFloat() / 5f) * 0.4f
            totalWeight += 0.4f
        }

        // worldZ test quality (20% weight)
        if (worldZSampleState != null) {
            // A null liftsDetected counts as 0. Three or more lifts score 1, fewer score 0.5, at a
            // weight of 0.2.
            val liftScore = if (worldZSampleState?.liftsDetected ?: 0 >= 3) 1f else 0.5f
            score += liftScore * 0.2f
            totalWeight += 0.2f
        }

        // With no part present the weight is 0, and the score is 0 instead of a division by zero.
        return if (totalWeight > 0) score / totalWeight else 0f
    }

    /**
     * Marks the calibration done, then persists the quality, the date, the gravity vectors and the
     * movement tests. It derives new thresholds from the captured tests, emits them on
     * computedThresholds and applies them to the detector.
     */
    internal fun completeCalibration() {
        val qualityScore = calculateQualityScore()
        _qualityScore.value = qualityScore
        _calibrationCompleted.value = true
        _calibrationState.value = CalibrationState.COMPLETED
        preferences.prefs.edit().putBoolean("is_calibrated", true).apply()


        // Save quality score and last calibration date to SharedPreferences
        preferences.prefs.edit().putFloat("calibration_quality_score", _qualityScore.value ?: 0f).apply()
        // Stored as wall-clock ms through bootOffset; the init block subtracts the offset again
        // when it reads the date back.
        preferences.prefs.edit().putLong("last_calibration_date", SystemClock.elapsedRealtime() + bootOffset).apply()

        // Save gravity vectors from captured positions
        capturedPositions.find { it.position == DevicePosition.HORIZONTAL }?.let { horizontal ->
            preferences.prefs.edit()
                .putFloat("gravity_horizontal_x", horizontal.gravityVector[0])
                .putFloat("gravity_horizontal_y", horizontal.gravityVector[1])
                .putFloat("gravity_horizontal_z", horizontal.gravityVector[2])
                .putBoolean("gravity_horizontal_saved", true)
                .apply()
        }

        capturedPositions.find { it.position == DevicePosition.VERTICAL }?.let { vertical ->
            preferences.prefs.edit()
                .putFloat("gravity_vertical_x", vertical.gravityVector[0])
                .putFloat("gravity_vertical_y", vertical.gravityVector[1])
                .putFloat("gravity_vertical_z", vertical.gravityVector[2])
                .putBoolean("gravity_vertical_saved", true)
                .apply()
        }

        capturedPositions.find { it.position == DevicePosition.INCLINED_45 }?.let { inclined ->
            preferences.prefs.edit()
                .putFloat("gravity_inclined_x", inclined.gravityVector[0])
                .putFloat("gravity_inclined_y", inclined.gravityVector[1])
                .putFloat("gravity_inclined_z", inclined.gravityVector[2])
                .putBoolean("gravity_inclined_saved", true)
                .apply()
        }

        // Save movement test data
        if (capturedMovements.isNotEmpty()) {
            preferences.saveMovementTests(capturedMovements)
        }

        // --- Calculate and save dynamic thresholds ---
        // World Z acc/dec threshold based on static test noise
        val staticTests = capturedMovements.filter {
            it.testType == MovementTestType.HORIZONTAL_STATIC ||
                    it.testType == MovementTestType.VERTICAL_STATIC ||
                    it.testType == MovementTestType.INCLINED_STATIC
        }
        val peaks = staticTests.map { test ->
            val peak = test.worldZAcceleration.map { abs(it) }.maxOrNull() ?: 0f
            peak
        }
        val noiseLevel = peaks.maxOrNull() ?: 0.02f
        accThresholdValue = (noiseLevel * 3f).coerceIn(0.05f, 2.0f) // clamped to 0.05..2
        decThresholdValue = (-noiseLevel * 3f).coerceIn(-2.0f, -0.05f)

        // Store calculated thresholds in preferences
        if (accThresholdValue != null) {
            preferences.prefs.edit().putFloat("calculated_acc_threshold", accThresholdValue!!).apply()
        } else {
            preferences.prefs.edit().remove("calculated_acc_threshold").apply()
        }
        if (decThresholdValue != null) {
            preferences.prefs.edit().putFloat("calculated_dec_threshold", decThresholdValue!!).apply()
        } else {
            preferences.prefs.edit().remove("calculated_dec_threshold").apply()
        }

// Lift duration thresholds based on slow/normal lift test values
        val slowLiftTest = capturedMovements.firstOrNull { it.testType == MovementTestType.HORIZONTAL_SLOW_LIFT }
        val normalLiftTest = capturedMovements.firstOrNull { it.testType == MovementTestType.INCLINED_NORMAL_LIFT }

        if (slowLiftTest != null && slowLiftTest.isValid) {
            val slowLiftAvg = slowLiftTest.averageAcceleration // already a Float
            val slowThreshold = (slowLiftAvg * 0.8f).coerceIn(0.1f, 0.3f)

            preferences.prefs.edit().putFloat("slow_lift_threshold", slowThreshold).apply()
        } else {
            preferences.prefs.edit().putFloat("slow_lift_threshold", 0.15f).apply()
        }

        if (normalLiftTest != null && normalLiftTest.isValid) {
            val slowLiftAvg = normalLiftTest.averageAcceleration // already a Float
            val normalThreshold = (slowLiftAvg * 0.8f).coerceIn(0.2f, 0.6f)
            preferences.prefs.edit().putFloat("normal_lift_threshold", normalThreshold).apply()
        } else {
            preferences.prefs.edit().putFloat("normal_lift_threshold", 0.3f).apply()
        }

        // Read back from preferences so the LiveData matches exactly what was written.
        _slowLiftThreshold.value = preferences.prefs.getFloat("slow_lift_threshold",  0.15f)
        _normalLiftThreshold.value = preferences.prefs.getFloat("normal_lift_threshold", 0.3f)

        // Create a single ThresholdUpdateEvent to encapsulate all threshold values
        val thresholdEvent = ThresholdUpdateEvent(
            accThresholdValue ?: preferences.getWorldZAccThreshold(),
            decThresholdValue ?: preferences.getWorldZDecThreshold(),
            preferences.getWorldZStrongAccThreshold(),
            preferences.getValidAccRequirement(),
            preferences.getValidDecRequirement(),
            preferences.getValidStrongAccRequirement(),
            preferences.getAntiFalseLiftDuration(),
            preferences.getAntiLiftBounceDuration(),
            preferences.getAntiFalseDropDuration(),
            preferences.getAntiDropBounceDuration(),
            preferences.getMinNegativeSecondVerticalSpeed(),
            preferences.getMinNegativeSecondVerticalSpeedStrongLift(),
            preferences.getMaxPositiveSecondVerticalSpeed()
        )

        // Emit the single event
        _computedThresholds.value = thresholdEvent
        // The computed thresholds also go to the stored settings and the live detector
        applyThresholds(thresholdEvent)

        Log.d("CalibrationViewModel", "Calibration completed with quality score: $qualityScore")
    }

    /**
     * Converts an elapsedRealtime-based timestamp to wall-clock time before taking the age.
     * Integer division truncates: 7_500_000 ms gives "2 hours ago", and 59_999 ms gives "Just
     * now".
     */
    fun formatElapsed(timestamp: Long): String {
        val absoluteTimestamp = timestamp + bootOffset
        val elapsed = System.currentTimeMillis() - absoluteTimestamp
        return when {
            elapsed < 60_000 -> "Just now"
            elapsed < 3_600_000 -> "${elapsed / 60_000} min ago"
            elapsed < 86_400_000 -> "${elapsed / 3_600_000} hours ago"
            else -> "${elapsed / 86_400_000} days ago"
        }
    }

    /**
     * A still capture is either committed, which advances the step, or, when the step already has
     * data, sent to the replacement dialog. A moving capture is refused and the same step waits
     * again.
     */
    fun onCaptureResult(moving: Boolean) {
        if (!moving) {
            if (_stepComplete.value == true) {
                showReplacementDialog()
            } else {
                pendingPosition?.let { capturedPositions.add(it) }
                pendingMovement?.let { capturedMovements.add(it) }
                updateCompletionState()
                advanceStep()
            }
        } else {
            // Show error message here
            setError("Device moved during capture. Please try again.")
            // The step is kept so the user can retry; the message stays in errorMessage.
            waitForCurrentStep()
        }
        // Cleared in every branch. A replacement dialog built above keeps its own reference to the
        // new data.
        pendingPosition = null
        pendingMovement = null
        _isCapturing.value = false
    }

    /**
     * Step totals per phase are 3, 3, 2 and 1, matching advanceStep's maxSteps. This does not set
     * calibrationState; advanceStep does that through waitForCurrentStep.
     */
    fun advancePhase() {
        // Phase completed, advance to next phase
        when (_calibrationPhase.value) {
            CalibrationPhase.PHASE_1_STATIC -> {
                _calibrationPhase.value = CalibrationPhase.PHASE_2_WORLD_Z_STATIC
                _stepIndex.value = 0
                _stepInfo.value = CalibrationProgress(0, 3)
                Log.d("CalibrationViewModel", "Transitioned to PHASE_2_WORLD_Z_STATIC")
            }
            CalibrationPhase.PHASE_2_WORLD_Z_STATIC -> {
                _calibrationPhase.value = CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT
                _stepIndex.value = 0
                _stepInfo.value = CalibrationProgress(0, 2)
                Log.d("CalibrationViewModel", "Transitioned to PHASE_2_WORLD_Z_MOVEMENT")
            }
            CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT -> {
                _calibrationPhase.value = CalibrationPhase.PHASE_3_VALIDATION
                _stepIndex.value = 0
                _stepInfo.value = CalibrationProgress(0, 1)
                Log.d("CalibrationViewModel", "Transitioned to PHASE_3_VALIDATION")
            }
            CalibrationPhase.PHASE_3_VALIDATION -> {
                // The phase stays PHASE_3_VALIDATION, and completeCalibration sets the state to
                // COMPLETED.
                completeCalibration()
                Log.d("CalibrationViewModel", "Completed calibration")
            }
            else -> {
                Log.e("CalibrationViewModel", "Invalid phase transition: ${_calibrationPhase.value}")
            }
        }
    }

    /**
     * Moves within the phase while steps remain, otherwise moves to the next phase. Example: in
     * PHASE_2_WORLD_Z_MOVEMENT at step 0, the step becomes 1 of 2; at step 1, the check 1 < 1
     * fails and phase 3 begins.
     */
    fun advanceStep() {
        val phase = _calibrationPhase.value ?: return
        val step = _stepIndex.value ?: 0
        val maxSteps = when (phase) {
            CalibrationPhase.PHASE_1_STATIC -> 3
            CalibrationPhase.PHASE_2_WORLD_Z_STATIC -> 3
            CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT -> 2
            CalibrationPhase.PHASE_3_VALIDATION -> 1
        }

        if (step < maxSteps - 1) {
            _stepIndex.value = step + 1
            _stepInfo.value = CalibrationProgress(step + 1, maxSteps)
            _calibrationState.value =
                if (phase == CalibrationPhase.PHASE_1_STATIC)
                    CalibrationState.WAITING_FOR_POSITION
                else
                    CalibrationState.WAITING_FOR_MOVEMENT
        } else {
            advancePhase()
            // After phase 3 the wait is skipped, so the COMPLETED state set by completeCalibration
            // stays.
            if (phase != CalibrationPhase.PHASE_3_VALIDATION) waitForCurrentStep()
        }
        // Runs after the move so stepComplete reflects whether the new step already holds data.
        updateCompletionState()
        Log.d("CalibrationViewModel", "Moved to next step: phase=$phase, step=${_stepIndex.value}, state=${_calibrationState.value}")
    }

    /** Waits for the current phase's next capture: a position in phase 1, a movement after it. */
    internal fun waitForCurrentStep() {
        _calibrationState.value =
            if (_calibrationPhase.value == CalibrationPhase.PHASE_1_STATIC)
                CalibrationState.WAITING_FOR_POSITION
            else
                CalibrationState.WAITING_FOR_MOVEMENT
    }

    /**
     * Publishes the message and switches to ERROR; callers such as onCaptureResult may move the
     * state on again right after.
     */
    fun setError(message: String) {
        _errorMessage.value = message
        _calibrationState.value = CalibrationState.ERROR
        Log.e("CalibrationViewModel", "Error set: $message")
    }

    /**
     * Always updates the LiveData copies. The detector's preferences are updated only once a
     * service is bound; otherwise the set is kept in pendingThresholds and a notice is shown.
     */
    fun applyThresholds(
        accThreshold: Float,
        decThreshold: Float,
        strongAccThreshold: Float,
        accReadings: Int,
        decReadings: Int,
        strongAccReadings: Int,
        antiFalseLift: Long,
        antiLiftBounce: Long,
        antiFalseDrop: Long,
        antiDropBounce: Long,
        minNegVertSpeed: Float,
        minNegVertSpeedStrongLift: Float,
        maxPosVertSpeed: Float
    ) {
        // Log caller stack trace
        val stackTrace = Thread.currentThread().stackTrace
        Log.d("CalibrationViewModel", "setThresholds called by: ${
            if (stackTrace.size > 3) "${stackTrace[3].className}.${stackTrace[3].methodName}:${stackTrace[3].lineNumber}" else "Unknown caller"
        }")

        // Log all input parameters
        Log.d("CalibrationViewModel", "setThresholds parameters: " +
                "accThreshold=$accThreshold, decThreshold=$decThreshold, strongAccThreshold=$strongAccThreshold, " +
                "accReadings=$accReadings, decReadings=$decReadings, strongAccReadings=$strongAccReadings, " +
                "antiFalseLift=$antiFalseLift, antiLiftBounce=$antiLiftBounce, antiFalseDrop=$antiFalseDrop, " +
                "antiDropBounce=$antiDropBounce, minNegVertSpeed=$minNegVertSpeed, " +
                "minNegVertSpeedStrongLift=$minNegVertSpeedStrongLift, maxPosVertSpeed=$maxPosVertSpeed")

        _accThreshold.value = accThreshold
        _decThreshold.value = decThreshold
        _strongAccThreshold.value = strongAccThreshold
        _accReads.value = accReadings
        _decReads.value = decReadings
        _strongAccReads.value = strongAccReadings
        _antiFalseLift.value = antiFalseLift
        _antiLiftBounce.value = antiLiftBounce
        _antiFalseDrop.value = antiFalseDrop
        _antiDropBounce.value = antiDropBounce
        _minNegVertSpeed.value = minNegVertSpeed
        _minNegVertSpeedStrongLift.value = minNegVertSpeedStrongLift
        _maxPosVertSpeed.value = maxPosVertSpeed

        // Update the lift detector if available
        if (isServiceBound && ::liftDetector.isInitialized) {
            val ld = liftDetector
            // The values are written to the detector's own preferences object, and the log below
            // reads three of them back to show what was stored.
            ld.preferences.apply {
                setWorldZAccThreshold(accThreshold)
                setWorldZDecThreshold(decThreshold)
                setWorldZStrongAccThreshold(strongAccThreshold)
                setValidAccRequirement(accReadings)
                setValidDecRequirement(decReadings)
                setValidStrongAccRequirement(strongAccReadings)
                setAntiFalseLiftDuration(antiFalseLift)
                setAntiLiftBounceDuration(antiLiftBounce)
                setAntiFalseDropDuration(antiFalseDrop)
                setAntiDropBounceDuration(antiDropBounce)
                setMinNegativeSecondVerticalSpeed(minNegVertSpeed)
                setMaxPositiveSecondVerticalSpeed(maxPosVertSpeed)
                setMinNegativeSecondVerticalSpeedStrongLift(minNegVertSpeedStrongLift)
            }

            run {
                app.altitude.MathUtils.logDebug(
                    "UnifiedLiftDetector",
                    "Updated thresholds: acc=$accThreshold, dec=$decThreshold, strongAcc=$strongAccThreshold, " +
                            "accReads=$accReadings, decReads=$decReadings, strongAccReads=$strongAccReadings, " +
                            "antiFalseLift=$antiFalseLift, antiLiftBounce=$antiLiftBounce, antiFalseDrop=$antiFalseDrop, " +
                            "antiDropBounce=$antiDropBounce, minNegVertSpeed=$minNegVertSpeed, maxPosVertSpeed=$maxPosVertSpeed, " +
                            "minNegVertSpeedStrongLift=$minNegVertSpeedStrongLift, " +
                            "stored as: minNegativeSecondVerticalSpeed=${ld.preferences.getMinNegativeSecondVerticalSpeed()}, " +
                            "maxPositiveSecondVerticalSpeed=${ld.preferences.getMaxPositiveSecondVerticalSpeed()}, " +
                            "minNegativeSecondVerticalSpeedStrongLift=${ld.preferences.getMinNegativeSecondVerticalSpeedStrongLift()}"
                )
            }

            Log.d("CalibrationViewModel", "Updated liftDetector thresholds: acc=$accThreshold, dec=$decThreshold, strongAcc=$strongAccThreshold")
        } else {
            // Store pending thresholds for later when service is bound
            pendingThresholds = ThresholdUpdateEvent(
                accThreshold,
                decThreshold,
                strongAccThreshold,
                accReadings,
                decReadings,
                strongAccReadings,
                antiFalseLift,
                antiLiftBounce,
                antiFalseDrop,
                antiDropBounce,
                minNegVertSpeed,
                minNegVertSpeedStrongLift,
                maxPosVertSpeed
            )
            Log.w("CalibrationViewModel", "liftDetector not initialized, storing pending threshold update")
            _errorMessage.value = "Sensor service not ready. Changes will be applied when service is available."
        }
    }

    /**
     * Maps phase-1 steps 0..2 to positions in enum order; any other step falls back to HORIZONTAL.
     */
    internal fun positionForStep(step: Int): DevicePosition {
        return when (step) {
            0 -> DevicePosition.HORIZONTAL
            1 -> DevicePosition.VERTICAL
            2 -> DevicePosition.INCLINED_45
            else -> DevicePosition.HORIZONTAL
        }
    }

    /**
     * Phases 1 and 3 always map to HORIZONTAL_STATIC. Out-of-range steps fall back to the phase's
     * first test type.
     */
    internal fun movementTestTypeFor(phase: CalibrationPhase, step: Int): MovementTestType {
        return when (phase) {
            CalibrationPhase.PHASE_1_STATIC -> MovementTestType.HORIZONTAL_STATIC
            CalibrationPhase.PHASE_2_WORLD_Z_STATIC ->  when (step) {
                0 -> MovementTestType.HORIZONTAL_STATIC
                1 -> MovementTestType.VERTICAL_STATIC
                2 -> MovementTestType.INCLINED_STATIC
                else -> MovementTestType.HORIZONTAL_STATIC
            }
            CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT -> when (step) {
                0 -> MovementTestType.HORIZONTAL_SLOW_LIFT
                1 -> MovementTestType.INCLINED_NORMAL_LIFT
                else -> MovementTestType.HORIZONTAL_SLOW_LIFT
            }
            CalibrationPhase.PHASE_3_VALIDATION -> MovementTestType.HORIZONTAL_STATIC
        }
    }

    /**
     * Builds a dialog when the step already has data and a capture is pending. Otherwise it
     * commits the pending data and advances, as onCaptureResult would.
     */
    fun showReplacementDialog() {
        val step = _stepIndex.value ?: 0
        val phase = _calibrationPhase.value ?: return
        Log.d("CalibrationViewModel", "Showing data replacement dialog: phase=$phase, step=$step")


        when (phase) {
            CalibrationPhase.PHASE_1_STATIC -> {
                val position = positionForStep(step)
                val existing = capturedPositions.find { it.position == position }
                val newData = pendingPosition
                if (existing != null && newData != null) {
                    // The old and new gravity vectors are shown to three decimals, each with its
                    // age from formatElapsed.
                    val oldData = "Gravity Vector: [${existing.gravityVector.joinToString(", ") { "%.3f".format(it) }}]\nCaptured: ${formatElapsed(existing.timestamp)}"
                    val newDataStr = "Gravity Vector: [${newData.gravityVector.joinToString(", ") { "%.3f".format(it) }}]\nCaptured: ${formatElapsed(newData.timestamp)}"

                    _dialogState.value = DataReplacementInfo(
                        title = "Static Position Data (${position.name})",
                        oldData = oldData,
                        newData = newDataStr,
                        onReplace = CapturedAction(this@IMUCalibrationViewModel, position, newData, 1),
                        onRetry = ViewModelResetAction(this@IMUCalibrationViewModel,ViewModelResetAction.KIND_RESET_FORWARD)
                    )
                    Log.d("CalibrationViewModel", "Data replacement dialog shown for static data: ${position.name}")
                } else {
                    // No existing data or new data is null, add directly
                    Log.d("CalibrationViewModel", "No existing/new static data, adding directly: existing=${existing != null}, new=${newData != null}")

                    pendingPosition?.let { capturedPositions.add(it) }
                    pendingMovement?.let { capturedMovements.add(it) }
                    updateCompletionState()
                    advanceStep()
                }
            }
            CalibrationPhase.PHASE_2_WORLD_Z_STATIC, CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT -> {
                val testType = movementTestTypeFor(phase, step)
                val existing = capturedMovements.find { it.testType == testType }
                val newData = pendingMovement
                if (existing != null && newData != null) {
                    // Each side shows its average, its validation result and its age.
                    val oldData = "Average World Z: ${"%.3f".format(existing.averageAcceleration)} m/s²\nValidation: ${if (existing.isValid) "PASSED" else "FAILED"}\nCaptured: ${formatElapsed(existing.timestamp)}"
                    val newDataStr = "Average World Z: ${"%.3f".format(newData.averageAcceleration)} m/s²\nValidation: ${if (newData.isValid) "PASSED" else "FAILED"}\nCaptured: ${formatElapsed(newData.timestamp)}"

                    _dialogState.value = DataReplacementInfo(
                        title = "Movement Test Data (${testType.name})",
                        oldData = oldData,
                        newData = newDataStr,
                        onReplace = CapturedAction(this@IMUCalibrationViewModel, testType, newData, 2),
                        onRetry = ViewModelResetAction(this@IMUCalibrationViewModel, 1)
                    )
                    Log.d("CalibrationViewModel", "Data replacement dialog shown for movement data: ${testType.name}")
                } else {
                    // No existing data or new data is null, add directly
                    Log.d("CalibrationViewModel", "No existing/new movement data, adding directly: existing=${existing != null}, new=${newData != null}")

                    pendingPosition?.let { capturedPositions.add(it) }
                    pendingMovement?.let { capturedMovements.add(it) }
                    updateCompletionState()
                    advanceStep()
                }
            }
            else -> {
                Log.w("CalibrationViewModel", "Unexpected phase in showDataReplacementDialog: $phase")
                // Default: add directly
                pendingPosition?.let { capturedPositions.add(it) }
                pendingMovement?.let { capturedMovements.add(it) }
                updateCompletionState()
                advanceStep()
            }
        }
    }

    /**
     * Resets phase, step and state only. Captured data is left untouched, and
     * updateCompletionState is not called here.
     */
    fun startCalibration() {
        _calibrationState.value = CalibrationState.WAITING_FOR_POSITION
        _calibrationPhase.value = CalibrationPhase.PHASE_1_STATIC
        _stepIndex.value = 0
        _stepInfo.value = CalibrationProgress(0, 3)
        Log.d("CalibrationViewModel", "Calibration started")
    }

    /**
     * Cancels the previous job first, so only one collector runs. Without an initialized
     * liftDetector the job ends at once; otherwise it runs until stopWorldZMonitoring or until the
     * view model is cleared.
     */
    fun startWorldZMonitoring() {
        // Stop any existing monitoring
        worldZMonitorJob?.cancel()

        worldZMonitorJob = viewModelScope.launch {
            // Monitor worldZ for lift detection
            if (::liftDetector.isInitialized) liftDetector.detectionEvents.collect(LiftDetectionCollector(this@IMUCalibrationViewModel, 0))
        }

        Log.d("CalibrationViewModel", "Started worldZ monitoring")
    }



    /**
     * Needs connectToService first, since it reads the lateinit liftDetector. It saves the
     * captured tests plus an INCLINED_NORMAL_LIFT built from the detector's history, which is
     * valid with 3 or more lifts. The + operator builds a new list, so capturedMovements is
     * unchanged.
     */
    fun stopRealtimeTest() {
        val liftCount = _liftCount.value ?: 0
        val finalScore = calculateQualityScore()
        _qualityScore.value = finalScore

        val movementsToSave = capturedMovements + MovementTestData(
                testType = MovementTestType.INCLINED_NORMAL_LIFT,
                worldZAcceleration = liftDetector.getHistoryWorldZ1(),
                isValid = liftCount >= 3,
                averageAcceleration = liftDetector.getHistoryWorldZ1().average().toFloat()
            )

        preferences.saveMovementTests(movementsToSave)

        stopWorldZMonitoring()

        // Monitoring stops before the state returns to waiting for a movement.
        _calibrationState.value = CalibrationState.WAITING_FOR_MOVEMENT

        Log.d("CalibrationViewModel", "Real-time test stopped - Lifts: $liftCount, Quality: $finalScore")
    }

    fun stopWorldZMonitoring() {
        worldZMonitorJob?.cancel()
        worldZMonitorJob = null
        Log.d("CalibrationViewModel", "Stopped worldZ monitoring")
    }

    private var streamJob: Job? = null

    /**
     * Takes the bound service, whose pipeline feeds its lift detector, applies the thresholds set
     * before it was bound and, while the wizard runs, feeds its IMU and barometer readings to the
     * live world-Z and vertical-speed values.
     */
    fun connectToService(service: VarioService) {
        // liftDetector is taken from this service; isServiceBound is set only after both
        // assignments.
        varioService = service
        liftDetector = service.liftDetector
        // A new bind (the activity made again) replaces the collectors of the earlier one.
        streamJob?.cancel()
        streamJob = viewModelScope.launch {
            launch { service.getSensorManager().combinedStream.collect(CalibrationDataCollector(this@IMUCalibrationViewModel, service)) }
            launch { service.getSensorManager().barometerStream.collect(CalibrationDataCollector(service, this@IMUCalibrationViewModel)) }
        }
        // Set before the replay so that applyThresholds reaches the detector instead of deferring
        // the values again.
        isServiceBound = true
        pendingThresholds?.let { applyThresholds(it) }
        pendingThresholds = null
    }

    /**
     * Unpacks an event into the full-parameter overload, so every path shares its bound and
     * unbound handling.
     */
    private fun applyThresholds(e: ThresholdUpdateEvent) = applyThresholds(e.accThreshold, e.decThreshold,
        e.strongAccThreshold, e.accReadings, e.decReadings, e.strongAccReadings, e.antiFalseLift, e.antiLiftBounce,
        e.antiFalseDrop, e.antiDropBounce, e.minNegVertSpeed, e.minNegVertSpeedStrongLift, e.maxPosVertSpeed)

    fun setCapturing(capturing: Boolean) {
        _isCapturing.value = capturing
    }

    /**
     * Records [position] held still for CAPTURE_DURATION_MS: the accelerometer, low-passed by
     * FilteredAccelCollector, settles on its gravity vector. A device that moves is refused.
     */
    suspend fun capturePosition(position: DevicePosition) {
        val filteredRef = Ref.ObjectRef<FloatArray>()
        val filteredAccel = ArrayList<FloatArray>()
        val timestamps = ArrayList<Long>()
        val readings = ArrayList<SensorReading>()
        // An empty list is passed for world Z because only the readings and the filtered
        // accelerometer matter here. A false result means no service, and the error is already
        // set.
        if (!record(FilteredAccelCollector(this, filteredRef, filteredAccel, timestamps), readings, ArrayList())) return
        // A zero vector is used if the filter produced nothing.
        val gravity = filteredRef.element ?: FloatArray(3)
        // Quality is 1 minus noise over MOVEMENT_LIMIT, clamped to 0..1: noise 0.06 gives 0.8, and
        // noise of 0.3 or more gives 0.
        pendingPosition = StaticPositionData(position, readings.map { magnitude(it.accelerometerValues) },
            readings.map { magnitude(it.gyroscopeValues) }, (1f - noise(readings) / MOVEMENT_LIMIT).coerceIn(0f, 1f),
            gravity, SystemClock.elapsedRealtime())
        onCaptureResult(isMoving(readings))
    }

    /**
     * Records the world Z acceleration of a movement test for CAPTURE_DURATION_MS. A static test
     * passes when the device stays still (and is refused when it moves); a lift test passes when
     * its upward samples average at least the slow or normal lift threshold.
     */
    suspend fun captureMovement(type: MovementTestType) {
        val readings = ArrayList<SensorReading>()
        val worldZ = ArrayList<Float>()
        if (!record(null, readings, worldZ)) return
        val static = type == MovementTestType.HORIZONTAL_STATIC || type == MovementTestType.VERTICAL_STATIC ||
                type == MovementTestType.INCLINED_STATIC
        // Only static tests can be refused for movement; a lift test always reaches
        // onCaptureResult as not moving.
        val moving = static && isMoving(readings)
        // Only samples above LIFT_NOISE count toward a lift test's average. For [0.02, 0.2, 0.3]
        // the average is 0.25, which passes the slow threshold of 0.15. With no such sample the
        // average is 0, which fails.
        val lifting = worldZ.filter { it > LIFT_NOISE }
        val average = (if (static) worldZ else lifting).takeIf { it.isNotEmpty() }?.average()?.toFloat() ?: 0f
        // HORIZONTAL_SLOW_LIFT uses the slow threshold; every other type uses the normal one,
        // though only lift tests use it.
        val threshold = if (type == MovementTestType.HORIZONTAL_SLOW_LIFT) _slowLiftThreshold.value ?: 0.15f
            else _normalLiftThreshold.value ?: 0.3f
        pendingMovement = MovementTestData(type, worldZ, if (static) !moving else average >= threshold, average,
            SystemClock.elapsedRealtime())
        onCaptureResult(moving)
    }

    /**
     * Collects the service's IMU stream for CAPTURE_DURATION_MS into [readings], with the world Z
     * acceleration fused for each, hands each reading to [collector] and publishes the progress.
     */
    private suspend fun record(collector: FlowCollector<SensorReading>?, readings: MutableList<SensorReading>,
                               worldZ: MutableList<Float>): Boolean {
        // Returns false only without a service. After the timeout it returns true whether or not
        // any reading arrived.
        val service = varioService ?: run {
            setError("Sensor service not ready")
            return false
        }
        setCapturing(true)
        val start = SystemClock.elapsedRealtime()
        // The stream never ends on its own; withTimeoutOrNull cancels the collection after
        // CAPTURE_DURATION_MS.
        withTimeoutOrNull(CAPTURE_DURATION_MS) {
            service.getSensorManager().combinedStream.collect { reading ->
                readings.add(reading)
                collector?.emit(reading)
                // Takes the service's latest fused value at each reading and adds nothing while it
                // is null, so worldZ can be shorter than readings.
                service.worldAcceleration.value?.let { worldZ.add(it.worldZ) }
                // Fraction of the capture time elapsed: 1500 ms of 3000 gives 0.5.
                captureProgress.value = (SystemClock.elapsedRealtime() - start).toFloat() / CAPTURE_DURATION_MS
                progressTick.value = reading.timestamp
            }
        }
        return true
    }

    // Magnitude of a 3-axis vector
    private fun magnitude(v: FloatArray) = sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2])

    // Standard deviation of the accelerometer's magnitude (m/s²) over the readings
    private fun noise(readings: List<SensorReading>): Float {
        val magnitudes = readings.map { magnitude(it.accelerometerValues) }
        val mean = magnitudes.average().toFloat()
        return sqrt(magnitudes.map { (it - mean) * (it - mean) }.average()).toFloat()
    }

    // True unless the device was at rest: it gave readings, its accelerometer spread stayed within
    // MOVEMENT_LIMIT and it turned slower than ROTATION_LIMIT (rad/s)
    private fun isMoving(readings: List<SensorReading>) = readings.isEmpty() || noise(readings) > MOVEMENT_LIMIT ||
            readings.any { magnitude(it.gyroscopeValues) > ROTATION_LIMIT }

    /**
     * Back to phase 1, step 1. With [clearData] the captured positions, movement tests and lifts of
     * this session are dropped too; the stored calibration stays until a new one completes.
     */
    fun resetCalibration(clearData: Boolean = true) {
        // Capture and monitoring jobs stop before the data is cleared.
        sensorJob?.cancel()
        stopWorldZMonitoring()
        if (clearData) {
            capturedPositions.clear()
            capturedMovements.clear()
            worldZSampleState = null
            _liftCount.value = 0
            liftsDetected.value = emptyList()
            _qualityScore.value = 0f
        }
        pendingPosition = null
        pendingMovement = null
        // Clears only the wizard's own dialog; dataReplacementInfo is not touched here.
        dialogState.value = null
        _calibrationCompleted.value = false
        setCapturing(false)
        // Runs before updateCompletionState. After clearing, phase-1 step 0 reads as incomplete;
        // when data is kept, an existing horizontal entry makes it read as complete.
        startCalibration()
        updateCompletionState()
    }

    fun clearDialogState() {
        dialogState.value = null
    }

    /**
     * Stays false until the next updateCompletionState call recomputes it.
     */
    fun clearStepCompleteFlag() {
        _stepComplete.value = false
    }

    /**
     * A step is complete when data for its position or test type already exists. Phase 3 never
     * reads as complete.
     */
    internal fun updateCompletionState() {
        val step = _stepIndex.value ?: 0
        val phase = _calibrationPhase.value ?: CalibrationPhase.PHASE_1_STATIC
        val complete = when (phase) {
            CalibrationPhase.PHASE_1_STATIC -> {
                val position = positionForStep(step)
                capturedPositions.any { it.position == position }
            }
            CalibrationPhase.PHASE_2_WORLD_Z_STATIC, CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT -> {
                val testType = movementTestTypeFor(phase, step)
                capturedMovements.any { it.testType == testType }
            }
            CalibrationPhase.PHASE_3_VALIDATION -> false // Always incomplete until finished
        }
        _stepComplete.value = complete
    }

    /** Where the wizard stands within its current step. */
    enum class CalibrationState {
        /**
         * Seven states. Here only WAITING_FOR_POSITION, WAITING_FOR_MOVEMENT, COMPLETED and ERROR
         * are assigned.
         */
        WAITING_FOR_POSITION, CAPTURING_POSITION, WAITING_FOR_MOVEMENT, CAPTURING_MOVEMENT, REAL_TIME_TEST, COMPLETED, ERROR
    }

    /** The phases in order: 3 static positions, 3 static world Z tests, 2 lift tests, the live test. */
    enum class CalibrationPhase { PHASE_1_STATIC, PHASE_2_WORLD_Z_STATIC, PHASE_2_WORLD_Z_MOVEMENT, PHASE_3_VALIDATION }

    /**
     * The declaration order matches positionForStep's steps 0..2.
     */
    enum class DevicePosition { HORIZONTAL, VERTICAL, INCLINED_45 }

    /**
     * The first three types are static tests and the last two are lift tests; captureMovement and
     * completeCalibration test membership by comparing types.
     */
    enum class MovementTestType { HORIZONTAL_STATIC, VERTICAL_STATIC, INCLINED_STATIC, HORIZONTAL_SLOW_LIFT, INCLINED_NORMAL_LIFT }

    /** Vibration patterns of the wizard's feedback (none is sent yet). */
    enum class HapticPattern

    /** The wizard's dialogs other than the data replacement one. */
    sealed class CalibrationDialogState {
        /**
         * Each dialog is a singleton object with no data, so they can be compared by identity.
         */
        object GravityNeeded : CalibrationDialogState()
        object StaticPositionNeeded : CalibrationDialogState()
        object WorldZAligned : CalibrationDialogState()
        object ResetConfirmation : CalibrationDialogState()
    }

    companion object {
        // Length of each capture, and the limits of a device held still
        const val CAPTURE_DURATION_MS = 3000L
        const val MOVEMENT_LIMIT = 0.3f
        const val ROTATION_LIMIT = 0.3f
        // World Z (m/s²) above which a lift test's sample counts as lifting
        const val LIFT_NOISE = 0.05f

        // Thresholds computed by the last calibration, seen by every screen's view model
        private val sharedComputedThresholds = MutableLiveData<ThresholdUpdateEvent>()

        /**
         * Forwards the latest fused world Z reading and pressure reading to the lift detector. It
         * returns early when either is missing or when they are too far apart in time. It reads
         * liftDetector, which is lateinit, so the service must be connected.
         */
        fun processSensorData(viewModel: IMUCalibrationViewModel, imuReading: SensorReading?) {

            // Get latest worldZ value
            val worldZ = viewModel.varioService?.worldAcceleration?.value ?: return
            val barometerValue = viewModel.varioService?.latestPressure?.value ?: return
            val barometerTimestamp = barometerValue.timestamp

            // Check if worldZ and barometer data are close in time (within 100ms)
            val timeDifference = kotlin.math.abs((imuReading?.timestamp ?: barometerTimestamp) - barometerTimestamp)
            if (timeDifference > 100) {
                Log.w("CalibrationViewModel", "Skipped lift detection - Timestamp difference too large: IMU ts=${imuReading?.timestamp ?: "N/A"}, Pressure ts=$barometerTimestamp")
                return
            }

            // Pass to unified lift detector with imuReading if available
            if (imuReading != null) {
                viewModel.liftDetector.onImuReading(worldZ, imuReading)
                Log.d("CalibrationViewModel", "Processed IMU data for lift detection - ts=${imuReading.timestamp}, worldZ=${worldZ.worldZ}")
            }

            // Also pass barometer update
            viewModel.liftDetector.onPressureReading(barometerValue)
            Log.d("CalibrationViewModel", "Processed pressure data for lift detection - ts=$barometerTimestamp, liftFilterVerticalSpeed=${barometerValue.secondVerticalSpeed}")
        }

        /**
         * Blends 80% of the new vector with 20% of the current one per axis: 9.0 and 10.0 give
         * 9.8.
         */
        internal fun blendGravity(
            viewModel: IMUCalibrationViewModel,
            current: FloatArray,
            new: FloatArray?
        ): FloatArray {
            // A copy is returned, so the result never shares its array with current.
            if (new == null) return current.copyOf()

            val blended = FloatArray(3)
            val alpha = 0.8f // Weight for new gravity vector

            for (i in 0..2) {
                blended[i] = alpha * new[i] + (1 - alpha) * current[i]
            }

            return blended
        }

    }

}
