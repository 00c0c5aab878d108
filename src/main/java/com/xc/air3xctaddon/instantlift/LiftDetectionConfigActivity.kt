package com.xc.air3xctaddon.instantlift

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Button
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationViewModel
import com.xc.air3xctaddon.instantlift.data.preferences.CalibrationPreferences
import com.xc.air3xctaddon.instantlift.data.preferences.LiftLevelTable
import kotlin.math.abs

/**
 * Maps the five LiftLevelTable presets onto a slider for levels 1..5. Stored values that match no
 * preset are shown as customized at the middle level.
 */
class LiftDetectionConfigActivity : AppCompatActivity() {
    
    lateinit var viewModel: IMUCalibrationViewModel
    lateinit var preferences: CalibrationPreferences
    
    // UI Components
    private lateinit var sensitivitySlider: SeekBar
    private lateinit var sensitivityDisplay: TextView
    private lateinit var sensitivityTitle: TextView
    private lateinit var applySensitivityButton: Button
    
    // IMU Status Components
    private lateinit var imuCalibrationSwitch: Switch
    private lateinit var imuCalibrationButton: Button
    
    // State tracking
    var isCustomized = false // Tracks if current values are custom (not a preset)
    var sensitivityLevel = 3 // Default to middle position
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lift_detection_config)
        
        // Set up action bar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.calibrate_info_title)
        
        viewModel = ViewModelProvider(this)[IMUCalibrationViewModel::class.java]
        preferences = CalibrationPreferences(this)
        
        // Initialize UI components
        sensitivitySlider = findViewById(R.id.sensitivityControlSlider)
        sensitivityDisplay = findViewById(R.id.sensitivityValueDisplay)
        sensitivityTitle = findViewById(R.id.sensitivityLabelTitle)
        applySensitivityButton = findViewById(R.id.sensitivityConfirmButton)

        // IMU Status Components
        imuCalibrationSwitch = findViewById(R.id.imuCalibrationSwitch)
        imuCalibrationButton = findViewById(R.id.imuCalibrationButton)
        
        // Set up seek bar
        sensitivitySlider.max = 4 // 0-4, representing levels 1-5
        // Slider progress 0..4 becomes level 1..5; for example, progress 2 gives level 3.
        sensitivitySlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags change the level. The programmatic progress set in
                // loadPresetFromPreferences arrives with fromUser false, so it cannot overwrite
                // the level just derived.
                if (fromUser) {
                    sensitivityLevel = progress + 1
                    updateSensitivityLabels()
                }
            }
            
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        
        // Set up button listeners
        // Moving the slider only changes sensitivityLevel. Nothing is applied until this button is
        // pressed: it writes the level's preset (LiftLevelTable) and hands it to the detector.
        applySensitivityButton.setOnClickListener(ConfigClickListener(this, 0))
        
        // This listener is attached before loadPresetFromPreferences sets isChecked. A reload that
        // changes the checked state therefore also stores use_calibrated_values.
        imuCalibrationSwitch.setOnCheckedChangeListener(SoundConfigCheckListener(this, 6))
        
        // Opens the IMU calibration wizard.
        imuCalibrationButton.setOnClickListener(ConfigClickListener(this, 1))

        
        // Initial load based on saved preferences
        loadPresetFromPreferences()
        
        // Observe computed thresholds to update slider position if they change externally
        viewModel.computedThresholds.observe(this) { thresholds ->
            thresholds?.let {
                // Every non-null threshold update re-runs the whole preset match. Null emissions
                // are ignored.
                loadPresetFromPreferences()
            }
        }
    }
    
    /**
     * Presets are checked in order and the first match wins. Floats match within 0.005 (stored
     * 0.072 matches 0.07), and integers must be equal.
     */
    fun loadPresetFromPreferences() {
        // Check if current values match any preset
        var matchesPreset = false
        for (i in 0..4) {
            // An exception affects only this index, such as a table shorter than five entries. It
            // is logged, and the remaining presets are still checked.
            try {
                // Get current values from preferences
                // When these keys are absent, 0.07 and 0.05 are compared instead.
                val firstSmoothing = preferences.prefs.getFloat("first_smoothing_factor", 0.07f)
                val secondSmoothing = preferences.prefs.getFloat("second_smoothing_factor", 0.05f)
                val worldZAcc = preferences.worldZAccThreshold
                val worldZDec = preferences.worldZDecThreshold
                val validAcc = preferences.validAccRequirement
                val validDec = preferences.validDecRequirement
                val worldZStrongAcc = preferences.worldZStrongAccThreshold
                val validStrongAcc = preferences.validStrongAccRequirement
                val antiLift = preferences.antiFalseLiftDuration
                val antiLiftBounce = preferences.antiLiftBounceDuration
                val antiDrop = preferences.antiFalseDropDuration
                val antiDropBounce = preferences.antiDropBounceDuration
                val minNegVert = preferences.minNegativeSecondVerticalSpeed
                val minNegVertStrong = preferences.minNegativeSecondVerticalSpeedStrongLift
                val maxPosVert = preferences.maxPositiveSecondVerticalSpeed
                
            // Check if values match this preset
            if (abs(firstSmoothing - LiftLevelTable.firstSmoothingFactors[i]) < 0.005f &&
                    abs(secondSmoothing - LiftLevelTable.secondSmoothingFactors[i]) < 0.005f &&
                    abs(worldZAcc - LiftLevelTable.worldZAccThresholds[i]) < 0.005f &&
                    abs(worldZDec - LiftLevelTable.worldZDecThresholds[i]) < 0.005f &&
                    validAcc == LiftLevelTable.validAccRequirements[i] &&
                    validDec == LiftLevelTable.validDecRequirements[i] &&
                    abs(worldZStrongAcc - LiftLevelTable.worldZStrongAccThresholds[i]) < 0.005f &&
                    validStrongAcc == LiftLevelTable.validStrongAccRequirements[i] &&
                    antiLift == LiftLevelTable.antiFalseLiftDurations[i] &&
                    antiLiftBounce == LiftLevelTable.antiLiftBounceDurations[i] &&
                    antiDrop == LiftLevelTable.antiFalseDropDurations[i] &&
                    antiDropBounce == LiftLevelTable.antiDropBounceDurations[i] &&
                    abs(minNegVert - LiftLevelTable.minNegativeSecondVerticalSpeeds[i]) < 0.005f &&
                    abs(minNegVertStrong - LiftLevelTable.minNegativeSecondVerticalSpeedsStrongLift[i]) < 0.005f &&
                    abs(maxPosVert - LiftLevelTable.maxPositiveSecondVerticalSpeeds[i]) < 0.005f) {
                    sensitivityLevel = i + 1
                    matchesPreset = true
                    Log.d("LiftDetectionConfig", "Values match preset position: $sensitivityLevel")
                    break
                }
            } catch (e: Exception) {
                Log.e("LiftDetectionConfig", "Error checking position match", e)
            }
        }
        
        // If values don't match any preset, mark as customized and use center position
        if (!matchesPreset) {
            // With no preset match the slider sits at level 3, but the stored values are left
            // unchanged.
            sensitivityLevel = 3 // Center position
            isCustomized = true
            Log.d("LiftDetectionConfig", "Values don't match any preset - marking as customized")
        } else {
            isCustomized = false
        }
        
        // Update seekbar position
        sensitivitySlider.progress = sensitivityLevel - 1
        // Must run after isCustomized is updated so the title shows the current state.
        updateSensitivityLabels()

        // Update IMU UI components
        imuCalibrationSwitch.isEnabled = preferences.isCalibrated
        imuCalibrationSwitch.isChecked = preferences.isCalibrated && preferences.isUseCalibratedValues
    }
    
    fun updateSensitivityLabels() {
        val levelNames = arrayOf(
            R.string.level_very_low,
            R.string.level_low,
            R.string.level_normal,
            R.string.level_high,
            R.string.level_very_high
        )
        
        // levelNames is indexed by sensitivityLevel − 1, so the level must stay within 1..5.
        sensitivityDisplay.text = getString(
            R.string.sensitivity_level_format,
            sensitivityLevel,
            getString(levelNames[sensitivityLevel - 1])
        )
        
        // Update label based on customization state
        sensitivityTitle.text = if (isCustomized) {
            getString(R.string.sensitivity_adjust) // Custom values
        } else {
            getString(R.string.sensitivity_adjusted) // Preset values
        }
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
