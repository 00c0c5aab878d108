/*
 * Immutable record of one event: a timestamp, a worldZ acceleration value and two flags, one
 * marking a lift start and one marking a strong lift, with all four fields taking part in equality
 * and hashing.
 */
package com.xc.air3xctaddon.instantlift.VarioService;

public final class LiftEvent {
    public final long timestamp;
    public final float worldZAcceleration;
    public final boolean isLiftStart;
    public final boolean isStrongLift;

    /**
     * The float comes first in the constructor although timestamp is declared first, so positional
     * callers must follow the parameter order, not the field order.
     */
    public LiftEvent(float worldZAcceleration, long timestamp, boolean isLiftStart, boolean isStrongLift) {
        this.timestamp = timestamp;
        this.worldZAcceleration = worldZAcceleration;
        this.isLiftStart = isLiftStart;
        this.isStrongLift = isStrongLift;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LiftEvent)) {
            return false;
        }
        LiftEvent liftEvent = (LiftEvent) obj;
        return this.timestamp == liftEvent.timestamp && Float.compare(this.worldZAcceleration, liftEvent.worldZAcceleration) == 0 && this.isLiftStart == liftEvent.isLiftStart && this.isStrongLift == liftEvent.isStrongLift;
    }

    @Override
    public final int hashCode() {
        // Base-31 fold in declaration order: timestamp, acceleration, isLiftStart, then
        // isStrongLift added last without a further multiply.
        int result = (((Long.hashCode(this.timestamp) * 31 + Float.hashCode(this.worldZAcceleration)) * 31) + Boolean.hashCode(this.isLiftStart)) * 31;
        return Boolean.hashCode(this.isStrongLift) + result;
    }

    @Override
    public final String toString() {
        return "LiftEvent(timestamp=" + this.timestamp + ", worldZAcceleration=" + this.worldZAcceleration + ", isLiftStart=" + this.isLiftStart + ", isStrongLift=" + this.isStrongLift + ")";
    }
}
