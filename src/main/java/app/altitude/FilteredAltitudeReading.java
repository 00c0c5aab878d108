/*
 * Immutable altitude reading paired with its timestamp, compared and hashed by value.
 */
package app.altitude;

public final class FilteredAltitudeReading
{
    public final float filteredAltitude; // Filtered altitude
    public final long timestamp; // Timestamp of the reading

    public FilteredAltitudeReading( final float filteredAltitude, final long timestamp )
    {
        this.filteredAltitude = filteredAltitude;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean equals( final Object o )
    {
        if ( this == o )
        {
            return true;
        }
        if ( !( o instanceof FilteredAltitudeReading ) )
        {
            return false;
        }
        final FilteredAltitudeReading other = (FilteredAltitudeReading) o;
        // Float.compare counts NaN as equal to NaN and tells 0.0 from -0.0, matching
        // Float.hashCode so equal readings always hash alike.
        if ( Float.compare( filteredAltitude, other.filteredAltitude ) != 0 )
        {
            return false;
        }
        return timestamp == other.timestamp;
    }

    @Override
    public final int hashCode()
    {
        // Result is 31 times the altitude hash plus the timestamp hash.
        final int result = Float.hashCode( filteredAltitude ) * 31;
        return Long.hashCode( timestamp ) + result;
    }

    @Override
    public final String toString()
    {
        return "FilteredAltitudeReading(filteredAltitude=" + filteredAltitude + ", timestamp=" + timestamp + ")";
    }
}
