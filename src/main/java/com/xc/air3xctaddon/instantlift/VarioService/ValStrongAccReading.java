/*
 * Immutable worldZ reading carrying a timestamp and a long id, equal only when all three fields
 * match.
 */
package com.xc.air3xctaddon.instantlift.VarioService;

public final class ValStrongAccReading {
    public final float worldZ;
    public final long timestamp;
    public final long validStrongAccelerationId;

    /**
     * Constructor order is timestamp, id, worldZ, unlike the field order; both longs come first,
     * so a swapped pair still compiles and yields a different object.
     */
    public ValStrongAccReading(long timestamp, long validStrongAccelerationId, float worldZ) {
        this.worldZ = worldZ;
        this.timestamp = timestamp;
        this.validStrongAccelerationId = validStrongAccelerationId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValStrongAccReading)) {
            return false;
        }
        ValStrongAccReading valStrongAccReading = (ValStrongAccReading) obj;
        // Float.compare treats NaN as equal to itself and 0.0f as unequal to -0.0f, consistent
        // with Float.hashCode.
        return Float.compare(this.worldZ, valStrongAccReading.worldZ) == 0 && this.timestamp == valStrongAccReading.timestamp && this.validStrongAccelerationId == valStrongAccReading.validStrongAccelerationId;
    }

    @Override
    public final int hashCode() {
        // Folds worldZ, timestamp, id with multiplier 31; worldZ 0.0f, timestamp 1 and id 1 give
        // (0*31+1)*31+1 = 32.
        return Long.hashCode(this.validStrongAccelerationId) + (Float.hashCode(this.worldZ) * 31 + Long.hashCode(this.timestamp)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ValStrongAccReading(worldZ=");
        sb.append(this.worldZ);
        sb.append(", timestamp=");
        sb.append(this.timestamp);
        sb.append(", validStrongAccelerationId=");
        sb.append(this.validStrongAccelerationId);
        sb.append(")");
        return sb.toString();
    }
}
