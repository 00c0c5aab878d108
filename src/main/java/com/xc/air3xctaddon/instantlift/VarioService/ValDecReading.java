/*
 * Immutable worldZ reading carrying a timestamp and a long id, equal only when all three fields
 * match.
 */
package com.xc.air3xctaddon.instantlift.VarioService;

public final class ValDecReading {
    public final float worldZ;
    public final long timestamp;
    public final long validDecelerationId;

    /**
     * Constructor order is timestamp, id, worldZ, unlike the field order; both longs come first,
     * and swapping them compiles without error.
     */
    public ValDecReading(long timestamp, long validDecelerationId, float worldZ) {
        this.worldZ = worldZ;
        this.timestamp = timestamp;
        this.validDecelerationId = validDecelerationId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValDecReading)) {
            return false;
        }
        ValDecReading valDecReading = (ValDecReading) obj;
        // Float.compare treats NaN as equal to itself and 0.0f as unequal to -0.0f, consistent
        // with Float.hashCode.
        return Float.compare(this.worldZ, valDecReading.worldZ) == 0 && this.timestamp == valDecReading.timestamp && this.validDecelerationId == valDecReading.validDecelerationId;
    }

    @Override
    public final int hashCode() {
        // Folds worldZ, timestamp, id with multiplier 31; worldZ 0.0f, timestamp 4 and id 1 give
        // (0*31+4)*31+1 = 125.
        return Long.hashCode(this.validDecelerationId) + (Float.hashCode(this.worldZ) * 31 + Long.hashCode(this.timestamp)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ValDecReading(worldZ=");
        sb.append(this.worldZ);
        sb.append(", timestamp=");
        sb.append(this.timestamp);
        sb.append(", validDecelerationId=");
        sb.append(this.validDecelerationId);
        sb.append(")");
        return sb.toString();
    }
}
