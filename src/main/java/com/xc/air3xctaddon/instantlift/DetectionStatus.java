/*
 * Immutable snapshot of a detector's state: whether it is running, whether it is in lift, the time
 * of the last lift and a confidence value, compared and hashed field by field.
 */
package com.xc.air3xctaddon.instantlift;

public final class DetectionStatus {
    public final boolean isRunning;
    public final boolean isInLift;
    public final long lastLiftTime;
    public final float detectionConfidence;

    /**
     * Arguments come in a different order than the fields are declared: confidence and last-lift
     * time first, then the running flag and the in-lift flag.
     */
    public DetectionStatus(float detectionConfidence, long lastLiftTime, boolean isRunning, boolean isInLift) {
        this.isRunning = isRunning;
        this.isInLift = isInLift;
        this.lastLiftTime = lastLiftTime;
        this.detectionConfidence = detectionConfidence;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DetectionStatus)) {
            return false;
        } else {
            DetectionStatus detectionStatus = (DetectionStatus) o;
            if (this.isRunning != detectionStatus.isRunning) {
                return false;
            }
            if (this.isInLift != detectionStatus.isInLift) {
                return false;
            }
            if (this.lastLiftTime != detectionStatus.lastLiftTime) {
                return false;
            }
            // Float.compare counts NaN equal to NaN and 0.0f unequal to -0.0f, which keeps equals
            // consistent with Float.hashCode.
            return Float.compare(this.detectionConfidence, detectionStatus.detectionConfidence) == 0;
        }
    }

    @Override
    public final int hashCode() {
        // Folds the four compared fields with multiplier 31 in the order isRunning, isInLift,
        // lastLiftTime, confidence; Boolean.hashCode gives 1231 for true and 1237 for false.
        int hashCode = Boolean.hashCode(this.isRunning) * 31;
        hashCode = (hashCode + Boolean.hashCode(this.isInLift)) * 31;
        hashCode = (Long.hashCode(this.lastLiftTime) + hashCode) * 31;
        return Integer.hashCode(0) + (hashCode + Float.hashCode(this.detectionConfidence)) * 31;
    }

    @Override
    public final String toString() {
        return "DetectionStatus(isRunning=" + this.isRunning + ", isInLift=" + this.isInLift + ", lastLiftTime=" + this.lastLiftTime + ", detectionConfidence=" + this.detectionConfidence + ", liftsDetectedCount=" + 0 + ")";
    }
}
