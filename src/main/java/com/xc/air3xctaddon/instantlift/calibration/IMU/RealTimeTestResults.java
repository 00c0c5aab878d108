/*
 * Immutable result holding the number of lifts detected during real-time testing, compared by that
 * count alone.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU;

/**
 * Real-time testing results data
 */
public final class RealTimeTestResults {
    public final int liftsDetected;

    public RealTimeTestResults(int liftsDetected) {
        this.liftsDetected = liftsDetected;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            boolean result;
            // Any object that is not a RealTimeTestResults, including null, is unequal; otherwise
            // equality is just the two counts matching.
            if (other instanceof RealTimeTestResults) {
                RealTimeTestResults that = (RealTimeTestResults)other;
                if (this.liftsDetected == that.liftsDetected) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }

            return result;
        }
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the count itself, so equal results hash alike.
        return Integer.hashCode(this.liftsDetected);
    }

    @Override
    public String toString() {
        return "RealTimeTestResults(liftsDetected=" + this.liftsDetected + ")";
    }
}
