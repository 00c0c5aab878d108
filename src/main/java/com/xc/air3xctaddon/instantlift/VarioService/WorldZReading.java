/*
 * Immutable pair of a float worldZ value and a long timestamp, equal only when both fields match.
 */
package com.xc.air3xctaddon.instantlift.VarioService;

public final class WorldZReading {
    public final float worldZ;
    public final long timestamp;

    public WorldZReading(float worldZ, long timestamp) {
        this.worldZ = worldZ;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WorldZReading)) {
            return false;
        }
        WorldZReading worldZReading = (WorldZReading) obj;
        // Float.compare makes NaN equal to itself and separates 0.0f from -0.0f, matching
        // Float.hashCode below.
        return Float.compare(this.worldZ, worldZReading.worldZ) == 0 && this.timestamp == worldZReading.timestamp;
    }

    @Override
    public final int hashCode() {
        // Example: worldZ 0.0f hashes to 0, so a reading with timestamp 9 hashes to 0 * 31 + 9 =
        // 9.
        return Long.hashCode(this.timestamp) + (Float.hashCode(this.worldZ) * 31);
    }

    @Override
    public final String toString() {
        return "WorldZReading(worldZ=" + this.worldZ + ", timestamp=" + this.timestamp + ")";
    }
}
