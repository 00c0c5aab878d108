/*
 * Lets the user edit and try out the vario audio settings. onCreate loads each control from
 * SoundPreferences or from raw SharedPreferences keys, and each listener writes its change
 * straight back, so there is no separate save step. Sounds play through the audio manager of a
 * bound VarioService, which is requested at the end of onCreate and released in onDestroy; audio
 * calls first check serviceBound or use safe calls on varioService. updateSimulation owns one
 * looping coroutine that feeds the simulated vertical speed to the audio manager, and several
 * settings changes restart it. updateDynamicFrequencyState keeps the dynamic-frequency checkbox in
 * line with the sound type and the vario switch. The sound table sits in a RecyclerView and can be
 * replaced by importing a file or by resetting to defaults.
 */
package com.xc.air3xctaddon.instantlift

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.ServiceConnectionDispatcher
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import com.xc.air3xctaddon.instantlift.audio.AudioConfigAdapter
import com.xc.air3xctaddon.instantlift.audio.VarioSoundType
import com.xc.air3xctaddon.instantlift.data.preferences.SoundPreferences
import com.xc.air3xctaddon.settings.SettingsRepository
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.round

/**
 * Activity to configure vario sound settings.
 */
class SoundConfigActivity : AppCompatActivity() {

    /**
     * Assigned first in onCreate; every setup step and listener below reads or writes through it,
     * so it must be set before any of them runs.
     */
    lateinit var soundPreferences: SoundPreferences
    private lateinit var soundTypeSpinner: Spinner
    private lateinit var soundTypeDescription: TextView
    private lateinit var testSoundButton: Button
    private lateinit var enableVarioSoundCheckBox: CheckBox
    private lateinit var enableLiftSoundCheckBox: CheckBox
    lateinit var dynamicFrequencyCheckBox: CheckBox
    private lateinit var enableWeakLiftCheckBox: CheckBox
    lateinit var climbThresholdSlider: SeekBar
    lateinit var climbThresholdDisplay: TextView
    private lateinit var sinkThresholdSlider: SeekBar
    private lateinit var sinkThresholdDisplay: TextView
    private lateinit var volumeSlider: SeekBar
    private lateinit var volumeDisplay: TextView
    private lateinit var weakLiftVolumeSlider: SeekBar
    private lateinit var weakLiftVolumeDisplay: TextView
    private lateinit var enableZelloVolumeChangeCheckBox: CheckBox
    lateinit var zelloVolumeSlider: SeekBar
    lateinit var zelloVolumeDisplay: TextView
    private lateinit var initialAveragingIntervalSlider: SeekBar
    private lateinit var initialAveragingIntervalDisplay: TextView
    private lateinit var followingAveragingIntervalSlider: SeekBar
    private lateinit var followingAveragingIntervalDisplay: TextView
    private lateinit var weakLiftAveragingIntervalSlider: SeekBar
    private lateinit var weakLiftAveragingIntervalDisplay: TextView
    private lateinit var soundConfigRecyclerView: RecyclerView
    private lateinit var importButton: Button
    private lateinit var simulateVSpeedCheckBox: CheckBox
    lateinit var vSpeedSlider: SeekBar
    private lateinit var vSpeedDisplay: TextView
    private lateinit var weakLiftRangeLabel: TextView
    private lateinit var soundConfigAdapter: AudioConfigAdapter
    private lateinit var weakLiftLowThresholdSlider: SeekBar
    private lateinit var weakLiftLowThresholdDisplay: TextView
    private lateinit var resetSoundConfigButton: Button
    private lateinit var toggleTableButton: Button

    /**
     * Checked together with serviceBound before audio calls; onDestroy clears serviceBound after
     * unbinding.
     */
    var varioService: VarioService? = null
    var serviceBound = false
    /**
     * Written only by the vSpeed slider and read on every tick of the simulation loop, so moving
     * the slider changes a running simulation without restarting it.
     */
    private var simulatedVSpeed = 0.0f
    /**
     * True while the simulation loop is driving a weak-lift or active-zone sound. The weak-lift
     * volume listener reads it to avoid sending a zero-speed update over a running simulation.
     */
    private var simulationActive = false
    /**
     * Runs on the main thread, so coroutines may touch views directly. SupervisorJob keeps one
     * failing child from cancelling the others. The scope is not tied to the lifecycle, so
     * onDestroy must cancel it.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * At most one loop runs at a time, because updateSimulation cancels this job before it
     * launches a new one.
     */
    private var simulationJob: Job? = null
    var savedDynamicFrequency: Boolean = false // Last dynamic frequency choice, restored when the sound type supports it
    /**
     * The same instance is passed to bindService in onCreate and to unbindService in onDestroy,
     * which must match for the unbind to release the binding.
     */
    private val serviceConnection = ServiceConnectionDispatcher(this, 2)

    private fun setupWeakLiftCheckBox() {
        // The box is set from the stored value before the listener is attached, so loading it
        // neither saves again nor messages the service.
        enableWeakLiftCheckBox.isChecked = soundPreferences.isWeakLiftEnabled
        enableWeakLiftCheckBox.setOnCheckedChangeListener { _, isChecked ->
            soundPreferences.isWeakLiftEnabled = isChecked
            updateWeakLiftRangeLabel()
            // startService hands the intent to the service, starting it if it is not running. The
            // service therefore learns of the toggle even when this activity is not bound.
            val intent = Intent(this, VarioService::class.java).apply {
                putExtra("ENABLE_WEAK_LIFT", isChecked)
            }
            startService(intent)
        }
    }

    private fun setupWeakLiftVolumeSlider() {
        // Range is 0 to 100 percent, stored as 0.0 to 1.0; the default 0.8 shows as progress 80.
        weakLiftVolumeSlider.max = 100
        val savedVolume = soundPreferences.prefs.getFloat("weak_lift_volume", 0.8f)
        weakLiftVolumeSlider.progress = (savedVolume * 100).toInt()
        weakLiftVolumeDisplay.text = getString(R.string.volume_percentage_format, (savedVolume * 100).toInt())
        weakLiftVolumeSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val volume = progress / 100f
                weakLiftVolumeDisplay.text = getString(R.string.volume_percentage_format, progress)
                soundPreferences.prefs.edit().putFloat("weak_lift_volume", volume).apply()
                Log.d("SoundConfigActivity", "Weak lift volume changed to: %.2f".format(volume))

                // setWeakLiftVolume and the zero-speed update both need a connected service. The
                // update is sent only while simulationActive is false.
                // The audio engine reads weak_lift_volume for every weak-lift beep, so the stored
                // value already applies.
                if (serviceBound) {
                    // Taken once on the UI thread; if varioService is null the safe call below
                    // does nothing.
                    val audioManager = varioService?.getAudioManager()

                    coroutineScope.launch {
                        if (!simulationActive) {
                            audioManager?.processVarioSound(
                                0.0f,
                                0.0f,
                                0.0f,
                                null,
                                SystemClock.elapsedRealtime(),
                                true
                            )
                            Log.d("SoundConfigActivity", "Triggered immediate vario audio update for volume change")
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    /**
     * Sets the dynamic-frequency box from the sound type and the vario switch, then restarts the
     * simulation so the new mode is heard. In each branch that disables the box, isEnabled goes
     * false before isChecked changes. The box's listener returns early while disabled, so these
     * forced values do not overwrite savedDynamicFrequency or the stored preference through it.
     */
    fun updateDynamicFrequencyState(type: VarioSoundType) {
        // Triplet forces dynamic frequency on and returns before the vario switch is consulted,
        // leaving savedDynamicFrequency untouched.
        if (type == VarioSoundType.TRIPLET) {
            dynamicFrequencyCheckBox.isEnabled = false
            dynamicFrequencyCheckBox.isChecked = true
            soundPreferences.isDynamicFrequencyEnabled = true
            Log.d("SoundConfigActivity", "Dynamic Frequency always enabled for Triplet")
            updateSimulation()
            return
        }
        // The sound types at ordinals 3 and 4 do not support dynamic frequency
        val supportsDynamicFrequency = type.ordinal != 3 && type.ordinal != 4
        // The vario switch wins over type support: with vario sound off, the box is disabled and
        // cleared whatever the type.
        val oldState = enableVarioSoundCheckBox.isChecked
        when {
            !oldState -> {
                dynamicFrequencyCheckBox.isEnabled = false
                dynamicFrequencyCheckBox.isChecked = false
                soundPreferences.isDynamicFrequencyEnabled = false
                Log.d("SoundConfigActivity", "Dynamic Frequency disabled because Vario Sound is disabled")
            }
            // The box is enabled before it is checked, so the listener runs and stores the
            // restored value again, with the same result.
            supportsDynamicFrequency -> {
                dynamicFrequencyCheckBox.isEnabled = true
                dynamicFrequencyCheckBox.isChecked = savedDynamicFrequency
                soundPreferences.isDynamicFrequencyEnabled = savedDynamicFrequency
                Log.d("SoundConfigActivity", "Dynamic Frequency enabled for $type, restored to: $savedDynamicFrequency")
            }
            else -> {
                // Save current dynamicFrequency state before disabling
                savedDynamicFrequency = dynamicFrequencyCheckBox.isChecked
                dynamicFrequencyCheckBox.isEnabled = false
                dynamicFrequencyCheckBox.isChecked = false
                soundPreferences.isDynamicFrequencyEnabled = false
                Log.d("SoundConfigActivity", "Dynamic Frequency disabled for $type, saved preference: $savedDynamicFrequency")
            }
        }
        updateSimulation()
    }

    /**
     * Cancels any running loop, records the checkbox in is_simulation_active, then starts a new
     * loop or stops the beeps. Without a bound service it only logs, but the preference has
     * already been written.
     */
    fun updateSimulation() {
        simulationJob?.cancel()
        simulationJob = null

        soundPreferences.prefs.edit().putBoolean("is_simulation_active", simulateVSpeedCheckBox.isChecked).apply()
        Log.d("SoundConfigActivity", "Updated isSimulationActive to: ${soundPreferences.prefs.getBoolean("is_simulation_active", false)}")

        if (serviceBound && varioService != null) {
            val audioManager = varioService!!.getAudioManager()
            // A loop needs the simulate box plus at least one of vario sound or weak lift.
            // Otherwise the else branch stores false over the value written above and silences the
            // audio manager.
            if (simulateVSpeedCheckBox.isChecked && (soundPreferences.isVarioSoundEnabled || soundPreferences.isWeakLiftEnabled)) {
                simulationJob = coroutineScope.launch {
                    try {
                        Log.d("SoundConfigActivity", "Starting continuous simulation at %.2f m/s".format(simulatedVSpeed))
                        // Thresholds are read from preferences on each pass, so slider changes
                        // take effect on the next 50 ms tick without a restart.
                        while (isActive) {
                            val elapsedMs = SystemClock.elapsedRealtime()
                            // Weak-lift zone is low threshold inclusive to climb threshold
                            // exclusive. Active zone is strictly above climb or strictly below
                            // sink. Example: low -1.0, climb 0.3, sink -0.1. Then 0.1 is weak
                            // lift, 0.5 is active, and -0.5 lies in both.
                            val inWeakLiftZone = simulatedVSpeed >= soundPreferences.weakLiftLowThreshold &&
                                simulatedVSpeed < soundPreferences.climbThreshold
                            val inActiveZone = simulatedVSpeed > soundPreferences.climbThreshold ||
                                simulatedVSpeed < soundPreferences.sinkThreshold
                            // Weak lift is tested first, so it wins where the zones overlap: -0.5
                            // in the example plays as weak lift when weak lift is enabled, and as
                            // active sink otherwise.
                            if (soundPreferences.isWeakLiftEnabled && inWeakLiftZone) {
                                simulationActive = true
                                // Only this call passes 100.0f as the fourth argument and the
                                // simulated speed as the first; the other calls pass null and
                                // 0.0f.
                                audioManager.processVarioSound(
                                    simulatedVSpeed,
                                    simulatedVSpeed,
                                    simulatedVSpeed,
                                    100.0f,
                                    elapsedMs,
                                    true
                                )
                            } else if (inActiveZone) {
                                simulationActive = true
                                audioManager.processVarioSound(
                                    0.0f,
                                    simulatedVSpeed,
                                    simulatedVSpeed,
                                    null,
                                    elapsedMs,
                                    true
                                )
                            } else {
                                // The audio manager is still fed the speed outside both zones, so
                                // it can leave its current sound. Only the first tick after a zone
                                // clears simulationActive and logs.
                                audioManager.processVarioSound(
                                    0.0f,
                                    simulatedVSpeed,
                                    simulatedVSpeed,
                                    null,
                                    elapsedMs,
                                    true
                                )
                                if (simulationActive) {
                                    simulationActive = false
                                    Log.d("SoundConfigActivity", "Simulation stopped - VSpeed not in active zone")
                                }
                            }
                            // Sets the loop rate at about 20 updates a second; delay is also where
                            // cancellation is delivered.
                            delay(50)
                        }
                    } catch (e: CancellationException) {
                        Log.d("SoundConfigActivity", "Simulation job cancelled")
                        simulationActive = false
                    } catch (e: Exception) {
                        Log.e("SoundConfigActivity", "Error in continuous simulation: ${e.message}")
                        simulationActive = false
                    }
                }
            } else {
                soundPreferences.prefs.edit().putBoolean("is_simulation_active", false).apply()
                // Stopping runs as a coroutine on the same scope, so it follows the UI-thread work
                // already queued there.
                coroutineScope.launch {
                    try {
                        audioManager.stopVarioBeeps()
                        simulationActive = false
                        Log.d("SoundConfigActivity", getString(R.string.simulated_vario_plays_string))
                    } catch (e: Exception) {
                        Log.e("SoundConfigActivity", "Error stopping simulated vario: ${e.message}")
                    }
                }
            }
        } else {
            // Also reached from calls made in onCreate, since the bind is requested only at the
            // end of onCreate.
            Log.w("SoundConfigActivity", getString(R.string.bluetooth_disabled_warning))
        }
    }

    /**
     * Reads both thresholds from preferences rather than from the sliders, so callers must store a
     * new threshold before calling. The climb and low-threshold listeners do this.
     */
    fun updateWeakLiftRangeLabel() {
        val lowThreshold = soundPreferences.weakLiftLowThreshold
        val climbThreshold = soundPreferences.climbThreshold
        weakLiftRangeLabel.text = getString(
            R.string.weak_lift_range_label_format,
            lowThreshold,
            climbThreshold
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 is the request code used when the import button opens the document picker; other
        // results are ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                try {
                    // A null stream from the resolver skips the block, and then no toast is shown.
                    contentResolver.openInputStream(uri)?.use { inputStream ->
                        val reader = BufferedReader(InputStreamReader(inputStream))
                        // The whole document is read into memory as one string and passed to
                        // importCustomConfig, which decides whether it is a valid table.
                        val configText = reader.readText()
                        Log.d("SoundConfigActivity", getString(R.string.imported_table_string, configText))

                        // Try importing the configuration and verify the result
                        SoundPreferences.logSettings(soundPreferences)
                        val importSuccess = soundPreferences.importCustomConfig(configText)
                        if (importSuccess) {
                            // Update the adapter with the imported config
                            soundConfigAdapter.setConfigs(soundPreferences.getSoundConfigTable())
                            // Restarts the simulation loop so a running simulation resumes after
                            // the new table is in place.
                            updateSimulation()
                            Toast.makeText(this, getString(R.string.successfully_imported_table), Toast.LENGTH_SHORT).show()
                            Log.d("SoundConfigActivity", getString(R.string.config_imported_count, soundPreferences.getSoundConfigTable().size))
                        } else {
                            // Configuration import failed
                            Toast.makeText(this, getString(R.string.failed_import_table), Toast.LENGTH_LONG).show()
                            Log.e("SoundConfigActivity", getString(R.string.failed_import_table_log))
                        }
                        SoundPreferences.logSettings(soundPreferences)
                    }
                } catch (e: Exception) {
                    Log.e("SoundConfigActivity", getString(R.string.failed_import_table_error_log), e)
                    Toast.makeText(this, getString(R.string.failed_import_table_error, e.message), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_air3_vario_settings)
        title = getString(R.string.sound_configuration_title)

        soundPreferences = SoundPreferences(this)
        // Not read anywhere in the shown code.
        val sharedPreferences = getSharedPreferences("air3_instant_prefs", Context.MODE_PRIVATE)

        soundTypeSpinner = findViewById(R.id.sound_type_spinner)
        soundTypeDescription = findViewById(R.id.sound_type_description)
        testSoundButton = findViewById(R.id.test_sound_button)
        enableVarioSoundCheckBox = findViewById(R.id.enable_vario_sound)
        enableLiftSoundCheckBox = findViewById(R.id.enable_lift_sound)
        dynamicFrequencyCheckBox = findViewById(R.id.dynamic_frequency_checkbox)
        enableWeakLiftCheckBox = findViewById(R.id.enable_weak_lift)
        climbThresholdSlider = findViewById(R.id.climb_threshold_slider)
        climbThresholdDisplay = findViewById(R.id.climb_threshold_display)
        sinkThresholdSlider = findViewById(R.id.sink_threshold_slider)
        sinkThresholdDisplay = findViewById(R.id.sink_threshold_display)
        volumeSlider = findViewById(R.id.volume_slider)
        volumeDisplay = findViewById(R.id.volume_display)
        weakLiftVolumeSlider = findViewById(R.id.weak_lift_volume_slider)
        weakLiftVolumeDisplay = findViewById(R.id.weak_lift_volume_display)
        enableZelloVolumeChangeCheckBox = findViewById(R.id.enable_zello_volume_change)
        zelloVolumeSlider = findViewById(R.id.zello_volume_slider)
        zelloVolumeDisplay = findViewById(R.id.zello_volume_display)
        initialAveragingIntervalSlider = findViewById(R.id.initial_averaging_interval_slider)
        initialAveragingIntervalDisplay = findViewById(R.id.initial_averaging_interval_display)
        followingAveragingIntervalSlider = findViewById(R.id.following_averaging_interval_slider)
        followingAveragingIntervalDisplay = findViewById(R.id.following_averaging_interval_display)
        weakLiftAveragingIntervalSlider = findViewById(R.id.weak_lift_averaging_interval_slider)
        weakLiftAveragingIntervalDisplay = findViewById(R.id.weak_lift_averaging_interval_display)
        soundConfigRecyclerView = findViewById(R.id.sound_config_recycler_view)
        importButton = findViewById(R.id.load_custom_file_button)
        simulateVSpeedCheckBox = findViewById(R.id.simulate_vspeed_checkbox)
        vSpeedSlider = findViewById(R.id.vspeed_slider)
        vSpeedDisplay = findViewById(R.id.vspeed_display)
        weakLiftRangeLabel = findViewById(R.id.weak_lift_range_label)
        weakLiftLowThresholdSlider = findViewById(R.id.weak_lift_low_threshold_slider)
        weakLiftLowThresholdDisplay = findViewById(R.id.weak_lift_low_threshold_display)
        resetSoundConfigButton = findViewById(R.id.reset_sound_config_button)
        toggleTableButton = findViewById(R.id.toggle_table_button)

        // Spinner positions follow the enum order, so position equals ordinal. The setSelection by
        // ordinal and the lookup by position below both depend on this.
        val soundTypes = VarioSoundType.values()
        val spinnerAdapter = ArrayAdapter(this,
            android.R.layout.simple_spinner_item,
            soundTypes.map { it.getDisplayName(this) })
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        soundTypeSpinner.adapter = spinnerAdapter

        // With no stored type the screen starts on CLASSIC; that fallback is also used later when
        // the stored type is null.
        val initialType = soundPreferences.varioSoundType ?: VarioSoundType.CLASSIC
        soundTypeSpinner.setSelection(initialType.ordinal)
        soundTypeDescription.text = getString(initialType.summaryResId)
        // Seeds the remembered choice before updateDynamicFrequencyState, which may restore it
        // into the box.
        savedDynamicFrequency = soundPreferences.isDynamicFrequencyEnabled // Initialize savedDynamicFrequency
        updateDynamicFrequencyState(initialType)

        // The listener is attached after setSelection. A Spinner may still report the first
        // selection after layout, which stores the same type and restarts the simulation.
        soundTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedSoundType = soundTypes[position]
                soundPreferences.varioSoundType = selectedSoundType
                soundTypeDescription.text = getString(selectedSoundType.summaryResId)
                updateDynamicFrequencyState(selectedSoundType)

                // Stops the current beeps, then sends a zero-speed update, so the next sound uses
                // the new type. Safe calls make this a no-op without a service.
                coroutineScope.launch {
                    try {
                        varioService?.getAudioManager()?.stopVarioBeeps()
                        varioService?.getAudioManager()?.processVarioSound(
                            0.0f,
                            0.0f,
                            0.0f,
                            null,
                            SystemClock.elapsedRealtime(),
                            true
                        )
                        Log.d("SoundConfigActivity",
                            getString(R.string.triggered_immediate_vario_audio_update, selectedSoundType))
                    } catch (e: Exception) {
                        Log.e("SoundConfigActivity",
                            getString(R.string.failed_to_update_vario_audio, selectedSoundType, e.message))
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Tests need both the binding flag and a service reference; otherwise a toast explains why
        // nothing plays.
        testSoundButton.setOnClickListener {
            if (serviceBound && varioService != null) {
                coroutineScope.launch {
                    if (!enableVarioSoundCheckBox.isChecked && !enableLiftSoundCheckBox.isChecked) {
                        Toast.makeText(
                            this@SoundConfigActivity,
                            "Please enable at least one sound type to test",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@launch
                    }
                    // With lift sound enabled it sends 3.0 m/s, with vario sound alone 1.0 m/s, as
                    // the raw, averaged and third speed arguments.
                    val testValues = when {
                        enableVarioSoundCheckBox.isChecked && enableLiftSoundCheckBox.isChecked -> 3.0f
                        enableVarioSoundCheckBox.isChecked -> 1.0f
                        enableLiftSoundCheckBox.isChecked -> 3.0f
                        else -> 0.0f
                    }
                    varioService?.getAudioManager()?.processVarioSound(
                        testValues,
                        testValues,
                        testValues,
                        null,
                        SystemClock.elapsedRealtime(),
                        true
                    )
                    Toast.makeText(
                        this@SoundConfigActivity,
                        "Playing test sound",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    this@SoundConfigActivity,
                    getString(R.string.bluetooth_simulated_vario_disabled),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        enableVarioSoundCheckBox.isChecked = soundPreferences.isVarioSoundEnabled
        val weakLiftEnabled = soundPreferences.isWeakLiftEnabled
        // Switching vario sound on or off changes whether the dynamic-frequency box may be
        // enabled; that is re-evaluated here, which also restarts the simulation.
        enableVarioSoundCheckBox.setOnCheckedChangeListener { _, isChecked ->
            soundPreferences.isVarioSoundEnabled = isChecked
            enableWeakLiftCheckBox.isEnabled = true // Always enable weak lift toggle
            updateDynamicFrequencyState(soundPreferences.varioSoundType ?: initialType)
        }
        enableWeakLiftCheckBox.isEnabled = true // Enable by default
        // With vario sound off, updateDynamicFrequencyState at the earlier call has already
        // disabled and cleared the box and the stored preference.
        if (soundPreferences.isVarioSoundEnabled) {
            updateDynamicFrequencyState(soundPreferences.varioSoundType ?: initialType)
        } else {
            dynamicFrequencyCheckBox.isEnabled = false
            dynamicFrequencyCheckBox.isChecked = false
        }
        enableLiftSoundCheckBox.isChecked = soundPreferences.isLiftSoundEnabled
        enableLiftSoundCheckBox.setOnCheckedChangeListener { _, isChecked ->
            soundPreferences.isLiftSoundEnabled = isChecked
        }
        // Runs after the state calls above, so it shows the preference as they left it.
        // savedDynamicFrequency is then set to that value.
        dynamicFrequencyCheckBox.isChecked = soundPreferences.isDynamicFrequencyEnabled
        savedDynamicFrequency = soundPreferences.isDynamicFrequencyEnabled // Sync savedDynamicFrequency with current preference
        dynamicFrequencyCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (!dynamicFrequencyCheckBox.isEnabled) return@setOnCheckedChangeListener
            soundPreferences.isDynamicFrequencyEnabled = isChecked
            savedDynamicFrequency = isChecked // Update savedDynamicFrequency when user toggles the checkbox
        }

        setupWeakLiftCheckBox()
        lifecycleScope.launch {
            // Each emission overwrites the checkbox with the stored enable_weak_lift, which is
            // false when absent. A change runs the listener from setupWeakLiftCheckBox, which saves
            // the value again and sends ENABLE_WEAK_LIFT to the service.
            DataStoreHolder.getDataStore().data.collect { preferences ->
                val weakLiftEnabled = preferences[booleanPreferencesKey("enable_weak_lift")] ?: false
                enableWeakLiftCheckBox.isChecked = weakLiftEnabled
            }
        }

        // Progress 0 to 18 in 0.05 m/s steps gives 0.10 to 1.00 m/s; progress 8 is 0.10 + 8 × 0.05
        // = 0.50 m/s. Reading back truncates with toInt, and coerceIn clamps stored values outside
        // the range.
        climbThresholdSlider.max = 18
        val climbProgress = ((soundPreferences.climbThreshold - 0.10f) / 0.05f).toInt()
        climbThresholdSlider.progress = climbProgress.coerceIn(0, 18)
        climbThresholdDisplay.text = String.format("%.2f m/s", soundPreferences.climbThreshold)
        updateWeakLiftRangeLabel()
        climbThresholdSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val threshold = 0.10f + (progress * 0.05f)
                soundPreferences.climbThreshold = threshold
                climbThresholdDisplay.text = String.format("%.2f m/s", threshold)
                // The climb threshold is the upper bound of the weak-lift range, so the label is
                // refreshed with it.
                updateWeakLiftRangeLabel()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // The slider shows sink magnitude: progress 0 to 49 in 0.10 m/s steps gives -0.10 to -5.00
        // m/s. Reading back negates the stored value first, so -1.00 maps back toward progress 9.
        sinkThresholdSlider.max = 49
        val sinkProgress = ((-soundPreferences.sinkThreshold - 0.10f) / 0.10f).toInt()
        sinkThresholdSlider.progress = sinkProgress.coerceIn(0, 49)
        sinkThresholdDisplay.text = String.format("%.2f m/s", soundPreferences.sinkThreshold)
        sinkThresholdSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val threshold = -(0.10f + (progress * 0.10f))
                soundPreferences.sinkThreshold = threshold
                sinkThresholdDisplay.text = String.format("%.2f m/s", threshold)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        volumeSlider.max = 100
        volumeSlider.progress = (soundPreferences.volume * 100).toInt()
        volumeDisplay.text = getString(R.string.volume_percentage_format, (soundPreferences.volume * 100).toInt())
        volumeSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 0 to 100 maps to 0.0 to 1.0. The shared property stores it, with no
                // audio update sent from here.
                soundPreferences.volume = progress / 100f
                volumeDisplay.text = getString(R.string.volume_percentage_format, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        setupWeakLiftVolumeSlider()

        // Initialize Zello Volume Change UI
        enableZelloVolumeChangeCheckBox.isChecked = soundPreferences.isZelloVolumeChangeEnabled
        zelloVolumeSlider.max = 100
        // Shows 50 percent while Zello volume change is off; when the feature is on, the stored
        // zello_volume overwrites this below.
        zelloVolumeSlider.progress = 50 // Default to 50% volume level
        zelloVolumeDisplay.text = getString(R.string.volume_percentage_format, 50)
        zelloVolumeSlider.isEnabled = soundPreferences.isZelloVolumeChangeEnabled
        // Turning the box on is confirmed asynchronously. If Zello is disabled, the box is
        // unchecked again, which re-enters this listener with false and stores the disabled state.
        enableZelloVolumeChangeCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Only allow the change while Zello is enabled
                coroutineScope.launch {
                    val zelloEnabled = SettingsRepository.isZelloEnabled()
                    if (!zelloEnabled) {
                        enableZelloVolumeChangeCheckBox.isChecked = false
                        Toast.makeText(
                            this@SoundConfigActivity,
                            getString(R.string.zello_not_enabled),
                            Toast.LENGTH_LONG
                        ).show()
                        Log.d("SoundConfigActivity", "Zello Volume change blocked - Zello not enabled")
                        return@launch
                    }
                    soundPreferences.prefs.edit()
                        .putBoolean("zello_volume_change_enabled", true)
                        .apply()
                    zelloVolumeSlider.isEnabled = true
                    // Enabling always resets the Zello volume to 0.05. The progress assignment
                    // below then fires the slider listener, which stores the same 0.05.
                    soundPreferences.prefs.edit()
                        .putFloat("zello_volume", 0.05f.coerceIn(0.0f, 1.0f))
                        .apply()
                    zelloVolumeSlider.progress = 5
                    zelloVolumeDisplay.text = getString(R.string.volume_percentage_format, 5)
                    Log.d("SoundConfigActivity", "Zello Volume change enabled, reset to 50%")
                }
            } else {
                soundPreferences.isZelloVolumeChangeEnabled = false
                zelloVolumeSlider.isEnabled = false
            }
        }
        zelloVolumeSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val volume = progress / 100f
                zelloVolumeDisplay.text = getString(R.string.volume_percentage_format, progress)
                soundPreferences.prefs.edit().putFloat("zello_volume", volume).apply()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Validate initial state of Zello Volume Change
        if (soundPreferences.isZelloVolumeChangeEnabled) {
            val zelloVolume = soundPreferences.prefs.getFloat("zello_volume", 0.05f)
            // This fires the slider listener, which writes the same value back to zello_volume.
            zelloVolumeSlider.progress = (zelloVolume * 100).toInt()
            zelloVolumeDisplay.text = getString(R.string.volume_percentage_format, (zelloVolume * 100).toInt())

            // Check if Zello is still enabled
            coroutineScope.launch {
                val zelloEnabled = SettingsRepository.isZelloEnabled()

                if (!zelloEnabled) {
                    // Zello is disabled, reset the setting
                    soundPreferences.prefs.edit()
                        .putBoolean("zello_volume_change_enabled", false)
                        .apply()

                    // Update UI
                    enableZelloVolumeChangeCheckBox.isChecked = false
                    zelloVolumeSlider.isEnabled = false

                    Toast.makeText(
                        this@SoundConfigActivity,
                        getString(R.string.zello_not_enabled),
                        Toast.LENGTH_LONG
                    ).show()

                    Log.d("SoundConfigActivity",
                        "Zello Volume Change disabled - Zello is no longer enabled")
                }
            }
        }

        // Progress 0 to 9 maps to (progress + 1) × 0.1, that is 0.1 to 1.0 s. Reading back
        // subtracts 0.1 and divides by 0.1, then clamps.
        initialAveragingIntervalSlider.max = 9
        val initialSliderProgress = ((soundPreferences.initialAveragingInterval - 0.1f) / 0.1f).toInt()
        initialAveragingIntervalSlider.progress = initialSliderProgress.coerceIn(0, 9)
        initialAveragingIntervalDisplay.text = getString(R.string.seconds_format, soundPreferences.initialAveragingInterval)
        initialAveragingIntervalSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val intervalValue = (progress + 1) * 0.1f
                soundPreferences.initialAveragingInterval = intervalValue
                initialAveragingIntervalDisplay.text = getString(R.string.seconds_format, intervalValue)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        followingAveragingIntervalSlider.max = 9
        // Read from the raw key with default 0.4 s but written through followingAveragingInterval.
        // Both are expected to refer to the same stored value.
        val followingInterval = soundPreferences.prefs.getFloat("following_averaging_interval", 0.4f)
        val followingSliderProgress = ((followingInterval - 0.1f) / 0.1f).toInt()
        followingAveragingIntervalSlider.progress = followingSliderProgress.coerceIn(0, 9)
        followingAveragingIntervalDisplay.text = getString(R.string.seconds_format, followingInterval)
        followingAveragingIntervalSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val intervalValue = (progress + 1) * 0.1f
                soundPreferences.followingAveragingInterval = intervalValue
                followingAveragingIntervalDisplay.text = getString(R.string.seconds_format, intervalValue)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Progress 0 to 10 in 0.1 m/s steps gives -1.0 to 0.0 m/s. Reading back rounds rather than
        // truncates, so -0.3 maps to round(0.7 / 0.1) = 7 despite float error.
        weakLiftLowThresholdSlider.max = 10
        val lowThreshold = soundPreferences.weakLiftLowThreshold
        val thresholdProgress = round((lowThreshold + 1.0f) / 0.1f).toInt()
        weakLiftLowThresholdSlider.progress = thresholdProgress.coerceIn(0, 10)
        weakLiftLowThresholdDisplay.text = String.format("%.1f m/s", lowThreshold)
        weakLiftLowThresholdSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val threshold = -1.0f + (progress * 0.1f)
                soundPreferences.weakLiftLowThreshold = threshold
                weakLiftLowThresholdDisplay.text = String.format("%.1f m/s", threshold)
                // The low threshold is the lower bound of the weak-lift range shown in the label.
                updateWeakLiftRangeLabel()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Progress 0 to 36 in 0.05 s steps gives 0.2 to 2.0 s. The default of 0.4 s sits near
        // progress 4; the value is stored under its raw key only.
        weakLiftAveragingIntervalSlider.max = 36
        val savedWeakLiftInterval = soundPreferences.prefs.getFloat("weak_lift_averaging_interval", 0.4f)
        val weakLiftSliderProgress = ((savedWeakLiftInterval - 0.2f) / 0.05f).toInt()
        weakLiftAveragingIntervalSlider.progress = weakLiftSliderProgress.coerceIn(0, 36)
        weakLiftAveragingIntervalDisplay.text = getString(R.string.seconds_format, savedWeakLiftInterval)
        weakLiftAveragingIntervalSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val intervalValue = 0.2f + (progress * 0.05f)
                soundPreferences.prefs.edit().putFloat("weak_lift_averaging_interval", intervalValue).apply()
                weakLiftAveragingIntervalDisplay.text = getString(R.string.seconds_format, intervalValue)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Setup Weak Lift Resolution slider
        val resolutionSlider = findViewById<SeekBar>(R.id.weak_lift_resolution_slider)
        val resolutionDisplay = findViewById<TextView>(R.id.weak_lift_resolution_display)
        val savedResolution = soundPreferences.weakLiftResolutionCm
        // Each slider step is 5 cm above a 10 cm base, using integer division: 25 cm gives
        // progress 3.
        resolutionSlider.progress = (savedResolution - 10) / 5
        resolutionDisplay.text = "$savedResolution cm"
        resolutionSlider.setOnSeekBarChangeListener(WeakLiftResolutionListener(resolutionDisplay, this))

        // The adapter gets a mutable copy; later table changes replace its contents through
        // setConfigs.
        val initialConfigs = soundPreferences.getSoundConfigTable().toMutableList()
        // An edited row saves the whole table and restarts the simulation with it.
        soundConfigAdapter = AudioConfigAdapter(initialConfigs, ConfigUpdateCallback(this, 1))
        soundConfigRecyclerView.layoutManager = LinearLayoutManager(this)
        soundConfigRecyclerView.adapter = soundConfigAdapter
        soundConfigRecyclerView.isNestedScrollingEnabled = false

        importButton.setOnClickListener {
            // Posting defers opening the picker until after the click handler returns. The result
            // comes back through onActivityResult with code 1001.
            Handler(Looper.getMainLooper()).post {
                Log.d("SoundConfigActivity", "Import button pressed")
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    // Any file type can be picked; the content is checked only by
                    // importCustomConfig.
                    type = "*/*"
                }
                startActivityForResult(intent, 1001)
            }
        }

        // Both checking and unchecking go through updateSimulation, which starts or stops the
        // loop.
        simulateVSpeedCheckBox.setOnCheckedChangeListener { _, _ ->
            updateSimulation()
        }

        vSpeedSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 70 is 0.00 m/s and each step is 0.1 m/s, so progress 0 is -7.0 m/s and
                // 100 is +3.0 m/s.
                simulatedVSpeed = (progress - 70) * 0.1f
                vSpeedDisplay.text = getString(R.string.vspeed_format, simulatedVSpeed)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // The listener is attached first, so this assignment updates simulatedVSpeed if the
        // progress changes. The next line covers the case where the progress was already 70 and no
        // callback fires.
        vSpeedSlider.progress = 70
        vSpeedDisplay.text = getString(R.string.vspeed_format, simulatedVSpeed)
        updateWeakLiftRangeLabel()

        // Reset writes the default table, reloads the adapter from storage and restarts the
        // simulation, in the same order as a successful import.
        resetSoundConfigButton.setOnClickListener {
            // Reset sound configuration to default table
            SoundPreferences.logSettings(soundPreferences)
            soundPreferences.resetToDefaultConfig()
            soundConfigAdapter.setConfigs(soundPreferences.getSoundConfigTable())
            updateSimulation()
            Toast.makeText(this, getString(R.string.sound_config_reset_success), Toast.LENGTH_SHORT).show()
            Log.d("SoundConfigActivity", "Reset triplet_sound_config_override.json and reloaded defaults")
        }

        // The table starts hidden. The button text names the action the next click will take,
        // which is why it is computed from the state before the toggle.
        soundConfigRecyclerView.visibility = View.GONE
        toggleTableButton.text = getString(R.string.show_sound_table)
        toggleTableButton.setOnClickListener {
            val isVisible = soundConfigRecyclerView.visibility == View.VISIBLE
            soundConfigRecyclerView.visibility = if (isVisible) View.GONE else View.VISIBLE
            toggleTableButton.text = if (isVisible) getString(R.string.show_sound_table) else getString(R.string.hide_sound_table)
        }

        // Runs the weak-lift volume setup a second time, reloading the stored volume and attaching
        // a fresh listener in place of the first.
        setupWeakLiftVolumeSlider()

        // BIND_AUTO_CREATE creates the service if needed. Until the connection is made, the audio
        // paths above find no service and do nothing.
        bindService(Intent(this, VarioService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        Log.d("SoundConfigActivity", getString(R.string.attempting_bind_vario_service))
    }

    /**
     * Order matters: the loop is cancelled first so it cannot send a sound after stopVarioBeeps.
     * The scope is cancelled last to end the remaining coroutines, including pending Zello checks.
     */
    override fun onDestroy() {
        super.onDestroy()
        simulationJob?.cancel()
        simulationJob = null
        varioService?.getAudioManager()?.stopVarioBeeps()
        // onCreate always binds, so the connection is released even before it has connected.
        unbindService(serviceConnection)
        serviceBound = false
        coroutineScope.cancel()
        Log.d("SoundConfigActivity", getString(R.string.service_unbound_coroutine_cancelled))
    }

    /**
     * Reloads the table from storage on every resume, so the list matches what has been persisted,
     * including after returning from the document picker.
     */
    override fun onResume() {
        super.onResume()
        // Reload sound config configs to ensure UI reflects persisted state
        soundConfigAdapter.setConfigs(soundPreferences.getSoundConfigTable())
        Log.d("SoundConfigActivity", "Activity resumed - reloaded sound config table with ${soundPreferences.getSoundConfigTable().size} entries")
    }


}
