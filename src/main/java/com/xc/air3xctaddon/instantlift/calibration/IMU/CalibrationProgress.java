/*
 * Immutable snapshot of a calibration step count, with value equality over its three fields.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU;

/**
 * Calibration progress information for UI updates
 */
public final class CalibrationProgress {
    public final int currentStep;
    public final int totalSteps;
    public final boolean phaseComplete;

    /**
     * The only constructor sets phaseComplete to false, so every instance built here reports an
     * incomplete phase, and two instances are equal exactly when both step counts match.
     */
    public CalibrationProgress(int currentStep, int totalSteps) {
        this.currentStep = currentStep;
        this.totalSteps = totalSteps;
        this.phaseComplete = false;
    }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CalibrationProgress)) {
         return false;
      } else {
         CalibrationProgress that = (CalibrationProgress)other;
         if (this.currentStep != that.currentStep) {
            return false;
         } else if (this.totalSteps != that.totalSteps) {
            return false;
         } else {
            return this.phaseComplete == that.phaseComplete;
         }
      }
   }

   @Override
   public int hashCode() {
      // Combines the fields with multiplier 31 in the same order that equals checks them, so equal
      // instances hash alike.
      return (Integer.hashCode(this.currentStep) * 31 + Integer.hashCode(this.totalSteps)) * 31
            + Boolean.hashCode(this.phaseComplete);
   }

   @Override
   public String toString() {
      return "CalibrationProgress(currentStep=" + this.currentStep + ", totalSteps=" + this.totalSteps
            + ", phaseComplete=" + this.phaseComplete + ")";
   }
}
