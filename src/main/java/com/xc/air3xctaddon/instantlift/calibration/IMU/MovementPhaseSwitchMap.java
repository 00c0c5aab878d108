/*
 * Lookup table that turns an IMUCalibrationViewModel.CalibrationPhase ordinal into a switch case
 * number, with ordinals 0 to 3 mapped to cases 1 to 4 and any later ordinal left at 0, which
 * matches no case label.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU;

/**
 * Ordinal lookup tables for switches over the calibration phase and movement test enums.
 */
public abstract class MovementPhaseSwitchMap {
    public static final int[] $SwitchMap$com$xc$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationPhase;

    static {
        // The table is filled before it is assigned to the final field, so readers only ever see
        // the complete table.
        int[] phases = new int[IMUCalibrationViewModel.CalibrationPhase.values().length];
        try {
            phases[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            phases[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            phases[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            phases[3] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$xc$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationPhase = phases;
        // Sized from MovementTestType.values(); the writes up to index 4 need at least five
        // constants or class initialization fails.
        int[] movementTests = new int[IMUCalibrationViewModel.MovementTestType.values().length];
        try {
            movementTests[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            movementTests[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            movementTests[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            movementTests[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            movementTests[4] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
