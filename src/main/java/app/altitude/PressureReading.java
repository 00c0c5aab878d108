/*
 * Immutable pressure sample paired with its timestamp, with value equality and hashing.
 */
package app.altitude;

public final class PressureReading
{
    public final float pressure; // Pressure value
    public final long timestamp;  // Timestamp of the reading

    public PressureReading( final float pressure, final long timestamp )
    {
        this.pressure = pressure;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean equals( final Object o )
    {
        if ( this == o )
        {
            return true;
        }
        if ( !( o instanceof PressureReading ) )
        {
            return false;
        }
        final PressureReading other = (PressureReading) o;
        // Float.compare is used so NaN readings still equal each other and 0.0 differs from -0.0.
        if ( Float.compare( pressure, other.pressure ) != 0 )
        {
            return false;
        }
        return timestamp == other.timestamp;
    }

    @Override
    public final int hashCode()
    {
        // Hash is 31 times the pressure hash plus the timestamp hash.
        final int result = Float.hashCode( pressure ) * 31;
        return Long.hashCode( timestamp ) + result;
    }

    @Override
    public final String toString()
    {
        return "PressureReading(pressure=" + pressure + ", timestamp=" + timestamp + ")";
    }
}
