/*
 * Stores and reads the lift-detection calibration in the private SharedPreferences file
 * "air3_instant_prefs". It also supplies the gravity vector used by calibration code. Each getter
 * reads its key on every call and falls back to a hard-coded default, and each setter writes one
 * key with apply(). applyCalibrationPreset copies a row of LiftLevelTable into these keys.
 * getCalibrationPresetIndex works the other way: it compares the stored keys against each row and
 * returns the 1-based preset that matches. saveMovementTests keeps an indexed list of wizard test
 * results under "movement_test_<i>_" keys.
 */
package com.xc.air3xctaddon.instantlift.data.preferences

import android.content.Context
import com.xc.air3xctaddon.instantlift.calibration.IMU.MovementTestData
import kotlin.math.abs

class CalibrationPreferences(context: Context) {
    /**
     * Every getter and setter goes through this one instance, so a value written with apply() is
     * visible to the next read at once, even before it reaches disk.
     */
    val prefs = context.getSharedPreferences("air3_instant_prefs", Context.MODE_PRIVATE)

    companion object {
        // Константы по умолчанию для гравитации
        private val DEFAULT_GRAVITY = floatArrayOf(0f, 0f, 9.807f)  // Вертикально по оси Z
        // Same magnitude as the default vector, with all of it on X instead of Z.
        internal val GRAVITY_ALONG_X = floatArrayOf(9.807f, 0f, 0f)
        // Each component is about 9.807/√2, so the vector keeps a length of about 9.807 split
        // evenly between X and Z.
        internal val GRAVITY_DIAGONAL = floatArrayOf(6.933f, 0f, 6.933f)
    }


    /**
     * Uses the stored horizontal calibration only when three flags all hold: is_calibrated is
     * true, use_calibrated_values is true (its default) and gravity_horizontal_saved is true.
     * Otherwise it returns DEFAULT_GRAVITY.
     */
    fun getGravityVector(): FloatArray {
        if (isCalibrated) {
            if(isUseCalibratedValues) {
                val isHorizontalSaved = prefs.getBoolean("gravity_horizontal_saved", false)
                if(isHorizontalSaved) {
                    // Each component falls back on its own, so a missing Z key alone still yields
                    // 9.807 on Z.
                    return floatArrayOf(
                        prefs.getFloat("gravity_horizontal_x", 0f),
                        prefs.getFloat("gravity_horizontal_y", 0f),
                        prefs.getFloat("gravity_horizontal_z", 9.807f)
                    )
                }
            }
        }
        // This is the same companion array on every call, so callers must not write into it or
        // later calls would return the altered values.
        return DEFAULT_GRAVITY
    }

    // Smoothing factors of the pressure processor's two altitude filters (written by the presets)
    fun getFirstSmoothingFactor(): Float = prefs.getFloat("first_smoothing_factor", 0.07f)

    /**
     * The defaults 0.07 and 0.05 are repeated in getCalibrationPresetIndex and must stay equal to
     * these for the two to agree.
     */
    fun getSecondSmoothingFactor(): Float = prefs.getFloat("second_smoothing_factor", 0.05f)

    // Delay after a counted lift within which the calibration's lift test suppresses the beep
    fun getBounceDelayMs(): Long = antiLiftBounceDuration

    // Антибаунс параметры
    val antiFalseLiftDuration: Long
        get() = prefs.getLong("anti_false_lift_duration", 800L)

    /**
     * Also returned by getBounceDelayMs, so changing this key changes both.
     */
    val antiLiftBounceDuration: Long
        get() = prefs.getLong("anti_lift_bounce_duration", 800L)

    val antiFalseDropDuration: Long
        get() = prefs.getLong("anti_false_drop_duration", 500L) // 500 мс по умолчанию

    val antiDropBounceDuration: Long
        get() = prefs.getLong("anti_drop_bounce_duration", 500L) // 500 мс по умолчанию

    /**
     * The defaults of the three vertical-speed limits lie inside the ranges their setters clamp
     * to: [-1, 0] for the two negative ones and [0, 1] for the positive one.
     */
    val minNegativeSecondVerticalSpeed: Float
        get() = prefs.getFloat("min_negative_second_vertical_speed", -0.25f)

    val minNegativeSecondVerticalSpeedStrongLift: Float
        get() = prefs.getFloat("min_negative_second_vertical_speed_strong_lift", -0.5f)

    val maxPositiveSecondVerticalSpeed: Float
        get() = prefs.getFloat("max_positive_second_vertical_speed", 0.3f)

    /**
     * While false, getGravityVector ignores any saved gravity.
     */
    val isCalibrated: Boolean
        get() = prefs.getBoolean("is_calibrated", false)

    val isUseCalibratedValues: Boolean
        get() = prefs.getBoolean("use_calibrated_values", true)

    // world Z acceleration thresholds
    val worldZAccThreshold: Float
        get() = prefs.getFloat("world_z_acc_threshold", 1.2f)

    val worldZDecThreshold: Float
        get() = prefs.getFloat("world_z_dec_threshold", -0.8f)

    val worldZStrongAccThreshold: Float
        get() = prefs.getFloat("world_z_strong_acc_threshold", 2.0f)

    /**
     * The counts are stored as Int and compared exactly, not with a tolerance, in
     * getCalibrationPresetIndex.
     */
    val validAccRequirement: Int
        get() = prefs.getInt("valid_acc_requirement", 6)

    val validDecRequirement: Int
        get() = prefs.getInt("valid_dec_requirement", 5)

    val validStrongAccRequirement: Int
        get() = prefs.getInt("valid_strong_acc_requirement", 10)


    /**
     * The duration and threshold setters store their value as given, without clamping; only the
     * three vertical-speed setters clamp.
     */
    fun setAntiFalseLiftDuration(value: Long) {
        prefs.edit().putLong("anti_false_lift_duration", value).apply()
    }

    fun setAntiLiftBounceDuration(value: Long) {
        prefs.edit().putLong("anti_lift_bounce_duration", value).apply()
    }

    fun setAntiFalseDropDuration(value: Long) {
        prefs.edit().putLong("anti_false_drop_duration", value).apply()
    }

    fun setAntiDropBounceDuration(value: Long) {
        prefs.edit().putLong("anti_drop_bounce_duration", value).apply()
    }

    fun setMinNegativeSecondVerticalSpeed(value: Float) {
        // Out-of-range input is clamped, not rejected. For example, -1.5 is stored as -1.0 and 0.2
        // is stored as 0.0.
        prefs.edit().putFloat("min_negative_second_vertical_speed", value.coerceIn(-1f, 0f)).apply()
    }

    fun setMinNegativeSecondVerticalSpeedStrongLift(value: Float) {
        prefs.edit().putFloat("min_negative_second_vertical_speed_strong_lift", value.coerceIn(-1f, 0f)).apply()
    }

    fun setMaxPositiveSecondVerticalSpeed(value: Float) {
        // Clamped to [0, 1], so for example 1.4 is stored as 1.0.
        prefs.edit().putFloat("max_positive_second_vertical_speed", value.coerceIn(0f, 1f)).apply()
    }

    fun setWorldZAccThreshold(value: Float) {
        prefs.edit().putFloat("world_z_acc_threshold", value).apply()
    }

    fun setWorldZDecThreshold(value: Float) {
        prefs.edit().putFloat("world_z_dec_threshold", value).apply()
    }


    fun setValidAccRequirement(value: Int) {
        prefs.edit().putInt("valid_acc_requirement", value).apply()
    }

    fun setValidDecRequirement(value: Int) {
        prefs.edit().putInt("valid_dec_requirement", value).apply()
    }

    fun setWorldZStrongAccThreshold(value: Float) {
        prefs.edit().putFloat("world_z_strong_acc_threshold", value).apply()
    }

    fun setValidStrongAccRequirement(value: Int) {
        prefs.edit().putInt("valid_strong_acc_requirement", value).apply()
    }

    /**
     * Takes a 1-based preset number and writes all 15 values of that LiftLevelTable row. Each
     * setter commits its own edit, so the values are not written as one batch.
     */
    fun applyCalibrationPreset(preset: Int) {
        // Out-of-range presets are clamped, not rejected. Preset 0 or -2 uses row 0, preset 3 uses
        // row 2, and preset 9 uses row 4.
        val index = (preset - 1).coerceIn(0, 4)

        // Сохраняем коэффициенты сглаживания предустановки
        prefs.edit().putFloat("first_smoothing_factor", LiftLevelTable.firstSmoothingFactors[index].coerceIn(0.005f, 1.0f)).apply()
        // The second factor is clamped to [0.01, 0.1], for example 0.2 → 0.1, while the first
        // factor is clamped to [0.005, 1.0].
        prefs.edit().putFloat("second_smoothing_factor", LiftLevelTable.secondSmoothingFactors[index].coerceIn(0.01f, 0.1f)).apply()

        // Устанавливаем предустановку
        setWorldZAccThreshold(LiftLevelTable.worldZAccThresholds[index])
        setWorldZDecThreshold(LiftLevelTable.worldZDecThresholds[index])
        setValidAccRequirement(LiftLevelTable.validAccRequirements[index])
        setValidDecRequirement(LiftLevelTable.validDecRequirements[index])
        setWorldZStrongAccThreshold(LiftLevelTable.worldZStrongAccThresholds[index])
        setValidStrongAccRequirement(LiftLevelTable.validStrongAccRequirements[index])

        // Сохраняем дополнительные параметры предустановки
        setAntiFalseLiftDuration(LiftLevelTable.antiFalseLiftDurations[index])
        setAntiLiftBounceDuration(LiftLevelTable.antiLiftBounceDurations[index])
        setAntiFalseDropDuration(LiftLevelTable.antiFalseDropDurations[index])
        setAntiDropBounceDuration(LiftLevelTable.antiDropBounceDurations[index])

        // Сохраняем пороги вертикальной скорости предустановки
        setMinNegativeSecondVerticalSpeed(LiftLevelTable.minNegativeSecondVerticalSpeeds[index])
        setMinNegativeSecondVerticalSpeedStrongLift(LiftLevelTable.minNegativeSecondVerticalSpeedsStrongLift[index])
        setMaxPositiveSecondVerticalSpeed(LiftLevelTable.maxPositiveSecondVerticalSpeeds[index])
    }

    /**
     * Finds the first preset, in order 1 to 5, whose row matches all 15 stored values. Float
     * values match within 0.005; Int and Long values must be equal. The stored values do not
     * depend on i, so each pass only swaps the table row they are compared with.
     */
    fun getCalibrationPresetIndex(): Int {
        for (i in 0..4) {
            try {
                val firstSmoothing = prefs.getFloat("first_smoothing_factor",
                    0.07f)
                val secondSmoothing = prefs.getFloat("second_smoothing_factor",
                    0.05f)
                val worldZAcc = worldZAccThreshold
                val worldZDec = worldZDecThreshold
                val validAcc = validAccRequirement
                val validDec = validDecRequirement
                val worldZStrongAcc = worldZStrongAccThreshold
                val validStrongAcc = validStrongAccRequirement

                val antiLift = antiFalseLiftDuration
                val antiLiftBounce = antiLiftBounceDuration
                val antiDrop = antiFalseDropDuration
                val antiDropBounce = antiDropBounceDuration
                val minNegVert = minNegativeSecondVerticalSpeed
                val minNegVertStrong = minNegativeSecondVerticalSpeedStrongLift
                val maxPosVert = maxPositiveSecondVerticalSpeed

                // Tolerance example: a stored 1.203 against a table 1.2 differs by 0.003 and
                // matches, but 1.21 differs by 0.01 and fails.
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
                    // Returned 1-based so it can be passed straight back to
                    // applyCalibrationPreset.
                    return i + 1
                }
            } catch (e: Exception) {
                // Any exception while reading or comparing row i only skips that row; the
                // remaining rows are still tried.
                continue
            }
        }
        // With no matching row, for example after one threshold was edited by hand, the result is
        // preset 3.
        return 3 // По умолчанию
    }

    // Writes the calibration wizard's movement tests
    fun saveMovementTests(testData: List<MovementTestData>) {
        // All removals and writes share this editor and are committed by the single apply() at the
        // end.
        val editor = prefs.edit()

        // Сначала очищаем старые данные
        val oldCount = prefs.getInt("movement_test_count", 0)
        // Clears every key of the previous list. Entries left from a longer earlier list are
        // dropped: with 5 old tests and 3 new ones, indices 3 and 4 disappear.
        for (i in 0 until oldCount) {
            val prefix = "movement_test_${i}_"
            editor.remove("${prefix}type")
            editor.remove("${prefix}average")
            editor.remove("${prefix}validation")
            editor.remove("${prefix}timestamp")
            editor.remove("${prefix}world_z")
        }
        editor.remove("movement_test_count")

        // Сохраняем новые данные
        editor.putInt("movement_test_count", testData.size)
        // Indices restart at 0, so the keys always run from 0 to movement_test_count - 1.
        testData.forEachIndexed { index, test ->
            val prefix = "movement_test_${index}_"
            // Stored as the enum name, so reading it back needs a matching constant in that enum.
            editor.putString("${prefix}type", test.testType.name)
            editor.putFloat("${prefix}average", test.averageAcceleration)
            editor.putBoolean("${prefix}validation", test.isValid)
            editor.putLong("${prefix}timestamp", test.timestamp)
            // The samples are flattened into one comma-separated string, for example [0.1, -0.3] →
            // "0.1,-0.3", because SharedPreferences has no float-array type.
            editor.putString("${prefix}world_z", test.worldZAcceleration.joinToString(","))
        }

        editor.apply()
    }
}

// Java-style getters of the thresholds, as the calibration wizard reads them
fun CalibrationPreferences.getWorldZAccThreshold() = worldZAccThreshold
/**
 * Each getter reads the same key as its property, with the same default.
 */
fun CalibrationPreferences.getWorldZDecThreshold() = worldZDecThreshold
fun CalibrationPreferences.getWorldZStrongAccThreshold() = worldZStrongAccThreshold
fun CalibrationPreferences.getValidAccRequirement() = validAccRequirement
fun CalibrationPreferences.getValidDecRequirement() = validDecRequirement
fun CalibrationPreferences.getValidStrongAccRequirement() = validStrongAccRequirement
fun CalibrationPreferences.getAntiFalseLiftDuration() = antiFalseLiftDuration
fun CalibrationPreferences.getAntiLiftBounceDuration() = antiLiftBounceDuration
fun CalibrationPreferences.getAntiFalseDropDuration() = antiFalseDropDuration
fun CalibrationPreferences.getAntiDropBounceDuration() = antiDropBounceDuration
fun CalibrationPreferences.getMinNegativeSecondVerticalSpeed() = minNegativeSecondVerticalSpeed
fun CalibrationPreferences.getMinNegativeSecondVerticalSpeedStrongLift() = minNegativeSecondVerticalSpeedStrongLift
fun CalibrationPreferences.getMaxPositiveSecondVerticalSpeed() = maxPositiveSecondVerticalSpeed
