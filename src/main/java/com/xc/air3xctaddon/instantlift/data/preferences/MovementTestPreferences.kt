package com.xc.air3xctaddon.instantlift.data.preferences

import com.xc.air3xctaddon.instantlift.calibration.IMU.MovementTestData

// CalibrationPreferences.saveMovementTests, kept apart while MovementTestData's test type (nested in
// IMUCalibrationViewModel) is not built; it writes the calibration wizard's movement tests.
fun CalibrationPreferences.saveMovementTests(testData: List<MovementTestData>) {
    val editor = prefs.edit()

    // Сначала очищаем старые данные
    val oldCount = prefs.getInt("movement_test_count", 0)
    // Keys of the previous list are removed first. Otherwise, saving fewer tests than before
    // would leave stale entries at the higher indices.
    for (i in 0 until oldCount) {
        val prefix = "movement_test_${i}_"
        editor.remove("${prefix}type")
        editor.remove("${prefix}average")
        editor.remove("${prefix}validation")
        editor.remove("${prefix}timestamp")
        editor.remove("${prefix}world_z")
    }
    // Within a single Editor, the later put of the same key wins over this remove.
    editor.remove("movement_test_count")

    // Сохраняем новые данные
    editor.putInt("movement_test_count", testData.size)
    testData.forEachIndexed { index, test ->
        val prefix = "movement_test_${index}_"
        editor.putString("${prefix}type", test.testType.name)
        editor.putFloat("${prefix}average", test.averageAcceleration)
        editor.putBoolean("${prefix}validation", test.validationResult)
        editor.putLong("${prefix}timestamp", test.timestamp)
        // Stored as a comma-joined string, so [0.1, -0.2] becomes "0.1,-0.2".
        editor.putString("${prefix}world_z", test.worldZAcceleration.joinToString(","))
    }

    // All removals and writes go out in one apply().
    editor.apply()
}
