/*
 * Guides the user through IMU calibration: onCreate checks the sensors, fills the view holder's
 * view fields from the layout, wires each button to an action handler, subscribes to the view
 * model's LiveData and then starts and binds the vario service. State flows one way, from view
 * model LiveData through observers into the view holder, while clicks go through listeners to
 * handlers built with this activity. The public service reference and bound flag are read by the
 * five-second bind timeout and by onDestroy. onDestroy stops detection, unbinds, cancels the
 * timeout and cleans up the view holder, in that order.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.screen.ReportCheckAction
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationViewModel.CalibrationState
import com.xc.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationViewModel.CalibrationPhase
import com.xc.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationViewModel.CalibrationDialogState
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Activity that walks the user through the IMU calibration steps.
 */
class IMUCalibrationActivity : AppCompatActivity() {

    // ViewModel for state management
    val viewModel: IMUCalibrationViewModel by viewModels()

    // UI Manager for view operations
    lateinit var uiManager: CalibrationViewHolder

    // Service connection
    var varioService: VarioService? = null
    /**
     * Checked by initializeService to skip a second bind and by the timeout coroutine to decide
     * whether to report an error; onDestroy sets it back to false.
     */
    var serviceBound = false

    // Service connection callback
    private val serviceConnection = VarioServiceConnection(this)
    /**
     * Assigned only when a bind is started, so a non-null value also means bindService was called;
     * onDestroy relies on this to decide whether to unbind.
     */
    private var bindTimeoutJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initializeViews, or every lookup would fall back to a
        // detached view.
        setContentView(R.layout.activity_calibration_new)

        // Check sensor availability
        val sensorValidation = IMURecorder.checkSensorAvailability(this)
        // Returning right after finish() skips everything else in onCreate, so no service is bound
        // on this path, bindTimeoutJob stays null and onDestroy skips the unbind.
        if (!sensorValidation.isValid) {
            Toast.makeText(this, "Missing sensors: ${sensorValidation.missingSensors.joinToString()}", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        // Initialize UI manager
        uiManager = CalibrationViewHolder(this,viewModel)

        // Initialize all views
        initializeViews()

        // Button click handling
        val mainButtonHandler = CalibrationActionHandler(this, CalibrationAction.MAIN_BUTTON)

        // Each action gets its own handler instance, all built with this activity.
        val skipHandler = CalibrationActionHandler(this, CalibrationAction.SKIP)
        val exitHandler = CalibrationActionHandler(this, CalibrationAction.EXIT)
        val testSoundHandler = CalibrationActionHandler(this, CalibrationAction.TEST_SOUND)

        // Listeners are attached only after initializeViews has assigned the buttons; a detached
        // fallback button still takes its listener but is never on screen.
        uiManager.actionButton.setOnClickListener(ActionClickListener(mainButtonHandler, CalibrationAction.MAIN_BUTTON))
        uiManager.skipButton.setOnClickListener(ActionClickListener(skipHandler, CalibrationAction.SKIP))
        uiManager.backButton.setOnClickListener(ActionClickListener(exitHandler, CalibrationAction.EXIT))
        // The configure action is passed to the view holder itself instead of a
        // CalibrationActionHandler, so ActionClickListener takes the view holder as its handler
        // here.
        uiManager.configureThresholdButton.setOnClickListener(ActionClickListener(uiManager, CalibrationAction.CONFIGURE))
        uiManager.worldZArea.setOnClickListener(ActionClickListener(testSoundHandler, CalibrationAction.TEST_SOUND))

        // Observe ViewModel changes
        setupObservers()

        // Initialize service binding
        initializeService()
    }

    /**
     * Back is allowed in exactly two states; any other state, including a still-null one, shows
     * the toast and keeps the activity open.
     */
    override fun onBackPressed() {
        // Only allow back press before the calibration starts or after it has completed
        if (viewModel.calibrationState.value != CalibrationState.WAITING_FOR_POSITION &&
            viewModel.calibrationState.value != CalibrationState.COMPLETED) {
            Toast.makeText(this, "Use BACK button to go to previous step, or finish calibration", Toast.LENGTH_SHORT).show()
        } else {
            super.onBackPressed()
        }
    }

    // Looks up a view, logging and falling back to a detached view when the layout lacks it
    private inline fun <T : View> findViewByIdSafe(id: Int, name: String, fallback: () -> T): T {
        // findViewById returns null when the id is not in the layout; the fallback view is built
        // on this context but never attached, so writes to it run and show nothing.
        val view = findViewById<T>(id)
        if (view == null) {
            Log.e("CalibrationActivity", "$name not found in layout")
            return fallback()
        }
        return view
    }

    // Wraps a callback in a LiveData observer
    private inline fun <T> createObserver(noinline onChanged: (T) -> Unit): Observer<T> = Observer(onChanged)

    /**
     * The title_row and scrollableContent lookups keep no result; they only log when the view is
     * missing.
     */
    private fun initializeViews() {
        // Main layout elements
        findViewByIdSafe<LinearLayout>(R.id.title_row, "titleRow") {
            LinearLayout(this) }
        uiManager.titleText = findViewByIdSafe<TextView>(R.id.titleText, "titleText") {
            TextView(this) }
        uiManager.instructionText = findViewByIdSafe<TextView>(R.id.instructionText, "instructionText") {
            TextView(this) }
        uiManager.fullscreenInstructionText = findViewByIdSafe<TextView>(R.id.fullscreenInstructionText, "fullscreenInstructionText") {
            TextView(this) }
        uiManager.statusText = findViewByIdSafe<TextView>(R.id.statusText, "statusText") { TextView(this) }
        uiManager.stepCounterText = findViewByIdSafe<TextView>(R.id.stepCounterText, "stepCounterText") {
            TextView(this) }
        uiManager.progressBar = findViewByIdSafe<ProgressBar>(R.id.progressBar, "progressBar") { ProgressBar(this) }
        uiManager.countdownText = findViewByIdSafe<TextView>(R.id.countdownText, "countdownText") {
            TextView(this) }

        // Buttons
        uiManager.actionButton = findViewByIdSafe<Button>(R.id.actionButton, "actionButton") { Button(this) }
        uiManager.skipButton = findViewByIdSafe<Button>(R.id.skipButton, "skipButton") { Button(this) }
        uiManager.backButton = findViewByIdSafe<Button>(R.id.backButton, "backButton") { Button(this) }
        uiManager.configureThresholdButton = findViewByIdSafe<Button>(R.id.configureThresholdButton, "configureThresholdButton") { Button(this) }
        uiManager.thresholdButtonRow = findViewByIdSafe<LinearLayout>(R.id.thresholdButtonRow, "thresholdButtonRow") { LinearLayout(this) }
        // Additional elements
        uiManager.liftsDetectedText= findViewByIdSafe<TextView>(R.id.liftsDetectedText, "liftsDetectedText") { TextView(this) }
        uiManager.centerContent = findViewByIdSafe<LinearLayout>(R.id.centerContent, "centerContent") { LinearLayout(this) }
        uiManager.mainContentArea = findViewByIdSafe<LinearLayout>(R.id.mainContentArea, "mainContentArea") { LinearLayout(this) }
        uiManager.instructionArea = findViewByIdSafe<LinearLayout>(R.id.instructionArea, "instructionArea") { LinearLayout(this) }
        uiManager.worldZArea = findViewByIdSafe<LinearLayout>(R.id.worldZArea, "worldZArea") { LinearLayout(this) }
        uiManager.worldZContainer = findViewByIdSafe<LinearLayout>(R.id.worldZContainer, "worldZContainer") { LinearLayout(this) }
        uiManager.worldZText = findViewByIdSafe<TextView>(R.id.worldZText, "worldZText") { TextView(this) }
        uiManager.verticalSpeedText= findViewByIdSafe<TextView>(R.id.verticalSpeedText, "verticalSpeedText") { TextView(this) }
        uiManager.existingDataIndicator = findViewByIdSafe<TextView>(R.id.existing_data_indicator, "existingDataIndicator") { TextView(this) }
        findViewByIdSafe<ScrollView>(R.id.scrollableContent, "scrollableContent") { ScrollView(this) }
    }

    private fun setupObservers() {
        // The state observer and the phase observer both redraw with the full pair, taking the
        // other value from the view model with a default while it is null, so a change to either
        // repaints the latest combination.
        viewModel.calibrationState.observe(this, createObserver {
            uiManager.updateUI(it, viewModel.calibrationPhase.value ?: CalibrationPhase.PHASE_1_STATIC)
        })

        viewModel.calibrationPhase.observe(this, createObserver {
            uiManager.updateUI(viewModel.calibrationState.value ?: CalibrationState.WAITING_FOR_POSITION, it)
        })

        // A true value forces the capturing display whatever the stored state is. A false or null
        // value changes nothing.
        viewModel.isCapturing.observe(this, createObserver {
            if (it ?: false) {
                uiManager.updateUI(CalibrationState.CAPTURING_POSITION, viewModel.calibrationPhase.value ?: CalibrationPhase.PHASE_1_STATIC)
            }
        })

        // Capture progress is stored here and rendered, throttled, by the observer below
        var captureProgress = 0f
        // Holds the last percent drawn, as a whole number.
        var lastProgressUpdate = 0
        // Stores the fraction (0 to 1), and restarts the drawn value when a new capture starts
        // below it. Drawing waits for the next progress tick, so fast capture updates do not each
        // repaint.
        viewModel.captureProgress.observe(this, createObserver {
            captureProgress = it ?: 0f
            // Example: after a finished capture drew 100, a new capture reporting 0.03 gives 3 <
            // 100, so the marker resets to 0 and the next tick can draw 3.
            if ((captureProgress * 100).toInt() < lastProgressUpdate) {
                lastProgressUpdate = 0
            }
        })

        viewModel.progressTick.observe(this, createObserver {
            // Example: with progress 0.254 and 24 last drawn, 25.4 - 24 = 1.4 reaches the 1-point
            // step, so the bar becomes 25 and the marker 25; at 0.259 the gap is 0.9 and nothing
            // is drawn.
            if (captureProgress * 100 - lastProgressUpdate >= 1f) {
                lastProgressUpdate = (captureProgress * 100).toInt()
                // LiveData observers already run on the main thread, so runOnUiThread runs this
                // block at once.
                runOnUiThread {
                    uiManager.progressBar.progress = (captureProgress * 100).toInt()
                    // The text rounds while the bar truncates, so 0.256 shows "Capture 26%
                    // complete" beside a bar at 25.
                    uiManager.fullscreenInstructionText.text = String.format("Capture %.0f%% complete", captureProgress * 100)
                }
            }
        })

        viewModel.lastLiftTimestamp.observe(this, createObserver {
            // Timestamp changes while the count is zero or unset draw nothing; a null timestamp is
            // passed on as 0.
            if ((viewModel.liftCount.value ?: 0) > 0) {
                runOnUiThread {
                    uiManager.updateLiftsDetected(viewModel.liftCount.value ?: 0, it ?: 0L)
                }
            }
        })

        viewModel.stepInfo.observe(this, createObserver {
            runOnUiThread {
                // The step index defaults to 1 while unset; the total comes from the step info
                // itself.
                uiManager.updateStepInfo(it, viewModel.stepIndex.value ?: 1, it.totalSteps)
            }
        })

        viewModel.errorMessage.observe(this, createObserver {
            it?.let { message -> uiManager.showError(message) }
        })

        viewModel.calibrationCompleted.observe(this, createObserver {
            // The first callback broadcasts an intent with the action "finish"; the second resets
            // the calibration through the view model.
            if (it ?: false) {
                runOnUiThread {
                    uiManager.showCompletionDialog(
                        { sendBroadcast(Intent("finish"))
                    },
                        { viewModel.resetCalibration() }
                    )
                }
            }
        })

        // A second isCapturing observer; both run on each change. This one disables the main
        // button and relabels it while capturing, and restores "Start" for false or null.
        viewModel.isCapturing.observe(this, createObserver {
            runOnUiThread {
                val capturing = it ?: false
                uiManager.actionButton.isEnabled = !capturing
                uiManager.actionButton.text = if (capturing) "Capturing..." else "Start"
            }
        })

        viewModel.dialogState.observe(this, createObserver {
            runOnUiThread {
                // A null dialog state shows nothing; each dialog's dismissal clears the state
                // through the view model, and the reset confirmation's first two choices call
                // resetCalibration with true and false.
                it?.let { dialogState ->
                    when (dialogState) {
                        is CalibrationDialogState.GravityNeeded ->
                            uiManager.showGravityDialog { viewModel.clearDialogState() }

                        is CalibrationDialogState.StaticPositionNeeded ->
                            uiManager.showStaticDialog { viewModel.clearDialogState() }

                        is CalibrationDialogState.WorldZAligned ->
                            uiManager.showSuccessDialog { viewModel.clearDialogState() }

                        is CalibrationDialogState.ResetConfirmation ->
                            uiManager.showResetConfirmationDialog(
                                { viewModel.resetCalibration(true) },
                                { viewModel.resetCalibration(false) },
                                { viewModel.clearDialogState() }
                            )
                    }
                }
            }
        })

        viewModel.stepComplete.observe(this, createObserver {
            // The elvis binds tighter than &&, so this reads as (capturing or false) && it ==
            // true: a step completion is shown only while capturing, and a null capturing flag
            // counts as false.
            if (viewModel.isCapturing.value ?: false && it == true) {
                runOnUiThread {
                    // The last argument clears the step-complete flag through the view model.
                    uiManager.showStepCompletion(
                        viewModel.calibrationPhase.value,
                        viewModel.calibrationPhase.value ?: CalibrationPhase.PHASE_1_STATIC,
                        viewModel.calibrationPhase.value == CalibrationPhase.PHASE_1_STATIC,
                        { viewModel.clearStepCompleteFlag() }
                    )
                }
            }
        })

        // The replace-or-keep dialog of a step captured before, and the existing data indicator
        viewModel.dataReplacementInfo.observe(this, FunctionObserver(CalibrationObserver(this, 2)))
        // stepComplete has two observers, the one above and this one; both receive each change.
        viewModel.stepComplete.observe(this, FunctionObserver(CalibrationObserver(this, 3)))
        // The world-Z line: the latest world-Z value, drawn with each new vertical speed
        val lastWorldZ = Ref.FloatRef()
        // The same FloatRef is handed to both observer objects, so a value one writes is what the
        // other reads; it starts at 0f.
        viewModel.currentWorldZ.observe(this, FunctionObserver(CalibrationCallback(0, lastWorldZ)))
        viewModel.verticalSpeed.observe(this, FunctionObserver(ReportCheckAction(Ref.ObjectRef<Float?>(), this, lastWorldZ, 2)))
    }

    private fun initializeService() {
        // Guards against a second bind, for example if this method is called again while the flag
        // is still set.
        if (serviceBound) {
            Log.d("CalibrationActivity", "Service already bound, skipping bind attempt")
            return
        }

        val intent = Intent(this, VarioService::class.java)
        // Starting the service as well as binding keeps it running after the unbind in onDestroy;
        // BIND_AUTO_CREATE alone keeps it only while bound.
        startService(intent)
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        Log.d("CalibrationActivity", "Initiated service binding")

        // The Main dispatcher lets the toast and the status text be touched directly; this scope
        // is not tied to the activity's lifecycle, so onDestroy cancels the job.
        bindTimeoutJob = CoroutineScope(Dispatchers.Main).launch {
            delay(5000) // 5-second timeout
            // The flag is checked once, after 5000 ms; a connection that arrives later does not
            // clear the error already shown.
            if (!serviceBound) {
                Log.e("CalibrationActivity", "Service binding timed out at ${SystemClock.elapsedRealtime()}")
                Toast.makeText(this@IMUCalibrationActivity, "Failed to connect to sensor service", Toast.LENGTH_LONG).show()
                uiManager.statusText.text = "Service Error"
                viewModel.setError("Sensor service unavailable")
            } else {
                Log.d("CalibrationActivity", "Service binding timeout cancelled due to successful binding")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips this when no service reference was ever set.
        varioService?.stopVarioDetection()
        // bindTimeoutJob is set with the bind, so a bind still waiting for its connection is
        // released too.
        if (bindTimeoutJob != null) {
            unbindService(serviceConnection)
            // Cleared so later checks of the flag see the service as gone.
            serviceBound = false
        }
        // Cancelling stops a pending timeout from showing its toast or writing views after the
        // activity is gone.
        bindTimeoutJob?.cancel()
        // The UI manager is never created when the sensor check finishes the activity early
        if (::uiManager.isInitialized) {
            uiManager.cleanup()
        }
    }
}
