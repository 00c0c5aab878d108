/*
 * Immutable record of a start and end altitude, each with its timestamp, plus a time difference in
 * milliseconds. The constructor stores all five values as given and computes nothing. The getters
 * return the stored fields, and equals and hashCode cover every field.
 */
package app.altitude;

public final class WeakLiftAltitudeComparisonResult
{
    public final float startAltitude; // Altitude at the start of the comparison
    public final long startTimestamp; // Timestamp of the start altitude
    public final float endAltitude; // Altitude at the end of the comparison
    public final long endTimestamp; // Timestamp of the end altitude
    /**
     * Stored separately rather than computed from the timestamps, so it holds exactly what the
     * caller passed.
     */
    public final long timeDifferenceMs; // Time difference between the two altitude readings in milliseconds

    public WeakLiftAltitudeComparisonResult( final float startAltitude, final long startTimestamp, final float endAltitude, final long endTimestamp, final long timeDifferenceMs )
    {
        this.startAltitude = startAltitude;
        this.startTimestamp = startTimestamp;
        this.endAltitude = endAltitude;
        this.endTimestamp = endTimestamp;
        this.timeDifferenceMs = timeDifferenceMs;
    }

    public final float getEndAltitude()
    {
        return endAltitude;
    }

    public final long getEndTimestamp()
    {
        return endTimestamp;
    }

    public final float getStartAltitude()
    {
        return startAltitude;
    }

    public final long getStartTimestamp()
    {
        return startTimestamp;
    }

    public final long getTimeDifferenceMs()
    {
        return timeDifferenceMs;
    }

    @Override
    public final boolean equals( final Object o )
    {
        if ( this == o )
        {
            return true;
        }
        if ( !( o instanceof WeakLiftAltitudeComparisonResult ) )
        {
            return false;
        }
        final WeakLiftAltitudeComparisonResult other = (WeakLiftAltitudeComparisonResult) o;
        // All five fields must match, timeDifferenceMs included, so two results with the same
        // readings but different stored differences are unequal.
        if ( Float.compare( startAltitude, other.startAltitude ) != 0 )
        {
            return false;
        }
        if ( startTimestamp != other.startTimestamp )
        {
            return false;
        }
        if ( Float.compare( endAltitude, other.endAltitude ) != 0 )
        {
            return false;
        }
        if ( endTimestamp != other.endTimestamp )
        {
            return false;
        }
        return timeDifferenceMs == other.timeDifferenceMs;
    }

    @Override
    public final int hashCode()
    {
        // Same 31-multiplier chain as the other value classes, over the five fields in declaration
        // order; the last hash is added without a final multiply.
        int result = Float.hashCode( startAltitude ) * 31;
        result = ( result + Long.hashCode( startTimestamp ) ) * 31;
        result = ( result + Float.hashCode( endAltitude ) ) * 31;
        result = ( result + Long.hashCode( endTimestamp ) ) * 31;
        return Long.hashCode( timeDifferenceMs ) + result;
    }

    @Override
    public final String toString()
    {
        return "WeakLiftAltitudeComparisonResult(startAltitude=" + startAltitude + ", startTimestamp=" + startTimestamp + ", endAltitude=" + endAltitude
                + ", endTimestamp=" + endTimestamp + ", timeDifferenceMs=" + timeDifferenceMs + ")";
    }
}
