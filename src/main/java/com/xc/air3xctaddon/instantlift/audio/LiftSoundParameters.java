/*
 * Immutable value object that bundles a tone frequency, a beep cycle length in milliseconds and a
 * duty value for lift sound playback; equality, hashing and the text form all use exactly these
 * three fields, so two instances with the same values are interchangeable as keys.
 */
package com.xc.air3xctaddon.instantlift.audio;

/**
 * Parameters for lift sound playback
 */
public final class LiftSoundParameters {
   // Tone frequency
   public final float frequency;
   // Duration of one beep cycle, in milliseconds
   public final int cycleMs;
   // Duty cycle of the beep
   public final int duty;

   /**
    * The argument order is cycleMs, duty, frequency, which differs from the field order, so
    * callers must pass the cycle length first.
    */
   public LiftSoundParameters(int cycleMs, int duty, float frequency) {
      this.frequency = frequency;
      this.cycleMs = cycleMs;
      this.duty = duty;
   }

   public final int getCycleMs() {
        return cycleMs;
    }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof LiftSoundParameters)) {
         return false;
      } else {
         LiftSoundParameters that = (LiftSoundParameters)other;
         // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which keeps
         // equals consistent with Float.hashCode in hashCode.
         if (Float.compare(this.frequency, that.frequency) != 0) {
            return false;
         } else if (this.cycleMs != that.cycleMs) {
            return false;
         } else {
            return this.duty == that.duty;
         }
      }
   }

   @Override
   public int hashCode() {
      return (Float.hashCode(this.frequency) * 31 + Integer.hashCode(this.cycleMs)) * 31
            + Integer.hashCode(this.duty);
   }

   @Override
   public String toString() {
      return "LiftSoundParameters(frequency=" + this.frequency + ", cycleMs=" + this.cycleMs
            + ", duty=" + this.duty + ")";
   }
}
