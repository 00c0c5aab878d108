/*
 * Immutable record of four longs (an id, a timestamp, a time difference and the threshold used),
 * compared and hashed on all four.
 */
package com.xc.air3xctaddon.instantlift.VarioService;

public final class RecentValidReading {
    public final long validReadingId;
    public final long timestamp;
    public final long timeDifference;
    public final long thresholdUsed;

    /**
     * All four parameters are long, so swapping two of them at a call site compiles without error;
     * pass them in the declared order.
     */
    public RecentValidReading(long validReadingId, long timestamp, long timeDifference, long thresholdUsed) {
        this.validReadingId = validReadingId;
        this.timestamp = timestamp;
        this.timeDifference = timeDifference;
        this.thresholdUsed = thresholdUsed;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecentValidReading)) {
            return false;
        }
        RecentValidReading recentValidReading = (RecentValidReading) obj;
        return this.validReadingId == recentValidReading.validReadingId && this.timestamp == recentValidReading.timestamp && this.timeDifference == recentValidReading.timeDifference && this.thresholdUsed == recentValidReading.thresholdUsed;
    }

    @Override
    public final int hashCode() {
        // Base-31 fold in the order id, timestamp, timeDifference, thresholdUsed; with all four
        // equal to 1 it gives ((1*31+1)*31+1)*31+1 = 30784.
        return Long.hashCode(this.thresholdUsed) + ((Long.hashCode(this.validReadingId) * 31 + Long.hashCode(this.timestamp)) * 31 + Long.hashCode(this.timeDifference)) * 31;
    }

    @Override
    public final String toString() {
        // The text labels validReadingId as "id" rather than by its field name.
        StringBuilder sb = new StringBuilder("RecentValidReading(id=");
        sb.append(this.validReadingId);
        sb.append(", timestamp=");
        sb.append(this.timestamp);
        sb.append(", timeDifference=");
        sb.append(this.timeDifference);
        sb.append(", thresholdUsed=");
        sb.append(this.thresholdUsed);
        sb.append(")");
        return sb.toString();
    }
}
