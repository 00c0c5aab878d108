/*
 * Builds two lookup tables that map an IMUCalibrationViewModel enum ordinal to a switch case
 * number: CalibrationPhase ordinals 0 to 3 become cases 1 to 4, and CalibrationState ordinals 0 to
 * 7 become cases 1 to 8. Both tables are filled once in the static initializer before they are
 * published in their final fields.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU;

/**
 * Ordinal lookup tables for switches over the calibration phase and state enums.
 */
public abstract class CalibrationPhaseSwitchMap {
    public static final int[] $SwitchMap$com$xc$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationPhase;
    public static final int[] $SwitchMap$com$xc$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationState;

    static {
        // Each case number is the ordinal plus one, so a constant added beyond ordinal 3 keeps the
        // default value 0 and matches no case.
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
        // Writes up to index 7, so CalibrationState needs at least eight constants or class
        // initialization fails.
        int[] states = new int[IMUCalibrationViewModel.CalibrationState.values().length];
        try {
            states[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            states[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            states[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            states[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            states[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            states[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            states[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            states[7] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$xc$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationState = states;
    }
}
