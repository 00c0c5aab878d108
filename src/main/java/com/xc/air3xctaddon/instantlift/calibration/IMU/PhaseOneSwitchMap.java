/*
 * Single-entry lookup table for a switch over CalibrationPhase: only ordinal 2 maps to case 1,
 * every other ordinal stays 0 and matches no case, and at least three phases are required.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU;

/**
 * Ordinal lookup table for a switch over the calibration phase enum.
 */
public abstract class PhaseOneSwitchMap {
    public static final int[] $SwitchMap$com$xc$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationPhase;

    static {
        int[] phases = new int[IMUCalibrationViewModel.CalibrationPhase.values().length];
        try {
            phases[2] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$xc$air3xctaddon$instantlift$calibration$IMU$IMUCalibrationViewModel$CalibrationPhase = phases;
    }
}
