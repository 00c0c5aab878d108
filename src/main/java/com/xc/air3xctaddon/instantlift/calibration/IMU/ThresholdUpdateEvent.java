/*
 * Immutable event carrying one snapshot of lift and drop detection settings for display: three
 * acceleration thresholds with three reading counts, four long anti-lift and anti-drop values, and
 * three vertical speed values. equals, hashCode and toString all cover the thirteen fields in
 * declaration order, so two events are equal only when every setting matches.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU;

/**
 * Threshold update event for UI display
 */
public final class ThresholdUpdateEvent {
    public final float accThreshold;
    public final float decThreshold;
    public final float strongAccThreshold;
    public final int accReadings;
    public final int decReadings;
    public final int strongAccReadings;
    public final long antiFalseLift;
    public final long antiLiftBounce;
    public final long antiFalseDrop;
    public final long antiDropBounce;
    public final float minNegVertSpeed;
    public final float minNegVertSpeedStrongLift;
    public final float maxPosVertSpeed;

    /**
     * Takes all thirteen values by position, and neighbouring parameters share types (three
     * floats, three ints, four longs, then three floats), so swapping two of the same type
     * compiles and silently changes which setting is shown.
     */
    public ThresholdUpdateEvent(float accThreshold, float decThreshold, float strongAccThreshold, int accReadings, int decReadings, int strongAccReadings, long antiFalseLift, long antiLiftBounce, long antiFalseDrop, long antiDropBounce, float minNegVertSpeed, float minNegVertSpeedStrongLift, float maxPosVertSpeed) {
        this.accThreshold = accThreshold;
        this.decThreshold = decThreshold;
        this.strongAccThreshold = strongAccThreshold;
        this.accReadings = accReadings;
        this.decReadings = decReadings;
        this.strongAccReadings = strongAccReadings;
        this.antiFalseLift = antiFalseLift;
        this.antiLiftBounce = antiLiftBounce;
        this.antiFalseDrop = antiFalseDrop;
        this.antiDropBounce = antiDropBounce;
        this.minNegVertSpeed = minNegVertSpeed;
        this.minNegVertSpeedStrongLift = minNegVertSpeedStrongLift;
        this.maxPosVertSpeed = maxPosVertSpeed;
    }

    @Override
    public boolean equals(Object other) {
        // A reference match returns true at once; null or another type returns false before any
        // field is read.
        if (this == other) {
            return true;
        } else if (!(other instanceof ThresholdUpdateEvent)) {
            return false;
        } else {
            ThresholdUpdateEvent that = (ThresholdUpdateEvent)other;
            // Floats go through Float.compare, so NaN equals NaN and 0.0 differs from -0.0, which
            // keeps equals in step with Float.hashCode; ints and longs use plain inequality.
            if (Float.compare(this.accThreshold, that.accThreshold) != 0) {
                return false;
            } else if (Float.compare(this.decThreshold, that.decThreshold) != 0) {
                return false;
            } else if (Float.compare(this.strongAccThreshold, that.strongAccThreshold) != 0) {
                return false;
            } else if (this.accReadings != that.accReadings) {
                return false;
            } else if (this.decReadings != that.decReadings) {
                return false;
            } else if (this.strongAccReadings != that.strongAccReadings) {
                return false;
            } else if (this.antiFalseLift != that.antiFalseLift) {
                return false;
            } else if (this.antiLiftBounce != that.antiLiftBounce) {
                return false;
            } else if (this.antiFalseDrop != that.antiFalseDrop) {
                return false;
            } else if (this.antiDropBounce != that.antiDropBounce) {
                return false;
            } else if (Float.compare(this.minNegVertSpeed, that.minNegVertSpeed) != 0) {
                return false;
            } else if (Float.compare(this.minNegVertSpeedStrongLift, that.minNegVertSpeedStrongLift) != 0) {
                return false;
            } else {
                return Float.compare(this.maxPosVertSpeed, that.maxPosVertSpeed) == 0;
            }
        }
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 31 and adds the next field's hash, in the same
        // order that equals checks the fields, and int overflow simply wraps around. For example,
        // two events that differ only in maxPosVertSpeed differ only in the last term added.
        return (((((((((((Float.hashCode(this.accThreshold) * 31 + Float.hashCode(this.decThreshold))
                * 31 + Float.hashCode(this.strongAccThreshold)) * 31 + Integer.hashCode(this.accReadings))
                * 31 + Integer.hashCode(this.decReadings)) * 31 + Integer.hashCode(this.strongAccReadings))
                * 31 + Long.hashCode(this.antiFalseLift)) * 31 + Long.hashCode(this.antiLiftBounce))
                * 31 + Long.hashCode(this.antiFalseDrop)) * 31 + Long.hashCode(this.antiDropBounce))
                * 31 + Float.hashCode(this.minNegVertSpeed)) * 31 + Float.hashCode(this.minNegVertSpeedStrongLift))
                * 31 + Float.hashCode(this.maxPosVertSpeed);
    }

    @Override
    public String toString() {
        // Lists every field as name=value in declaration order inside ThresholdUpdateEvent(...).
        return "ThresholdUpdateEvent(accThreshold=" + this.accThreshold + ", decThreshold=" + this.decThreshold + ", strongAccThreshold=" + this.strongAccThreshold + ", accReadings=" + this.accReadings + ", decReadings=" + this.decReadings + ", strongAccReadings=" + this.strongAccReadings + ", antiFalseLift=" + this.antiFalseLift + ", antiLiftBounce=" + this.antiLiftBounce + ", antiFalseDrop=" + this.antiFalseDrop + ", antiDropBounce=" + this.antiDropBounce + ", minNegVertSpeed=" + this.minNegVertSpeed + ", minNegVertSpeedStrongLift=" + this.minNegVertSpeedStrongLift + ", maxPosVertSpeed=" + this.maxPosVertSpeed + ")";
    }
}
