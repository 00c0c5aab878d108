/*
 * Sparse lookup tables from IMUCalibrationViewModel enum ordinals to switch case numbers:
 * CalibrationState ordinals 1, 3, 5 and 6 map to cases 1 to 4, and CalibrationPhase ordinal 3 maps
 * to case 1.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU;

/**
 * Ordinal lookup tables for switches over the calibration state and phase enums.
 */
public abstract class CalibrationStateSwitchMap {
    public static final int[] $SwitchMap$com$xc$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationState;
    public static final int[] $SwitchMap$com$xc$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationPhase;

    static {
        // Unlisted states, such as ordinal 0, keep 0 and match no case label; the writes require
        // at least seven states and four phases.
        int[] states = new int[IMUCalibrationViewModel.CalibrationState.values().length];
        try {
            states[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            states[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            states[5] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            states[6] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$xc$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationState = states;
        int[] phases = new int[IMUCalibrationViewModel.CalibrationPhase.values().length];
        try {
            phases[3] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$xc$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationPhase = phases;
    }
}
