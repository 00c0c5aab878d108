/*
 * Immutable worldZ reading carrying a timestamp and a long id, equal only when all three fields
 * match.
 */
package com.xc.air3xctaddon.instantlift.VarioService;

public final class ValAccReading {
    public final float worldZ;
    public final long timestamp;
    public final long validAccelerationId;

    /**
     * Constructor order is timestamp, id, worldZ, unlike the field order; both longs come first,
     * and swapping them compiles without error.
     */
    public ValAccReading(long timestamp, long validAccelerationId, float worldZ) {
        this.worldZ = worldZ;
        this.timestamp = timestamp;
        this.validAccelerationId = validAccelerationId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValAccReading)) {
            return false;
        }
        ValAccReading valAccReading = (ValAccReading) obj;
        // Float.compare treats NaN as equal to itself and 0.0f as unequal to -0.0f, consistent
        // with Float.hashCode.
        return Float.compare(this.worldZ, valAccReading.worldZ) == 0 && this.timestamp == valAccReading.timestamp && this.validAccelerationId == valAccReading.validAccelerationId;
    }

    @Override
    public final int hashCode() {
        // Folds worldZ, timestamp, id with multiplier 31; worldZ 0.0f, timestamp 2 and id 3 give
        // (0*31+2)*31+3 = 65.
        return Long.hashCode(this.validAccelerationId) + (Float.hashCode(this.worldZ) * 31 + Long.hashCode(this.timestamp)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ValAccReading(worldZ=");
        sb.append(this.worldZ);
        sb.append(", timestamp=");
        sb.append(this.timestamp);
        sb.append(", validAccelerationId=");
        sb.append(this.validAccelerationId);
        sb.append(")");
        return sb.toString();
    }
}
