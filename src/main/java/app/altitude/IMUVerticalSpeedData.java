/*
 * Immutable snapshot of one vertical speed estimate: speed, the acceleration that produced it, a
 * confidence value, its timestamp and a stability flag. It is compared and hashed field by field,
 * and toString lists all five fields.
 */
package app.altitude;

public final class IMUVerticalSpeedData
{
    public final float imuVerticalSpeed; // Estimated vertical speed
    public final float verticalAcceleration; // Vertical acceleration
    public final float confidence; // Confidence in accelerometer reliability
    public final long timestamp; // Timestamp of the event
    public final boolean isStable; // Whether the speed estimate is stable

    public IMUVerticalSpeedData( final float imuVerticalSpeed, final float verticalAcceleration, final float confidence, final long timestamp, final boolean isStable )
    {
        this.imuVerticalSpeed = imuVerticalSpeed;
        this.verticalAcceleration = verticalAcceleration;
        this.confidence = confidence;
        this.timestamp = timestamp;
        this.isStable = isStable;
    }

    @Override
    public final boolean equals( final Object o )
    {
        if ( this == o )
        {
            return true;
        }
        if ( !( o instanceof IMUVerticalSpeedData ) )
        {
            return false;
        }
        final IMUVerticalSpeedData other = (IMUVerticalSpeedData) o;
        // Float.compare makes NaN equal to NaN and keeps 0.0 and -0.0 distinct, so equals agrees
        // with the Float.hashCode values used in hashCode.
        if ( Float.compare( imuVerticalSpeed, other.imuVerticalSpeed ) != 0 )
        {
            return false;
        }
        if ( Float.compare( verticalAcceleration, other.verticalAcceleration ) != 0 )
        {
            return false;
        }
        if ( Float.compare( confidence, other.confidence ) != 0 )
        {
            return false;
        }
        if ( timestamp != other.timestamp )
        {
            return false;
        }
        return isStable == other.isStable;
    }

    @Override
    public final int hashCode()
    {
        // Each step adds the next field's hash to the running result and multiplies by 31, giving
        // (((h1*31 + h2)*31 + h3)*31 + h4)*31 + h5, where h5 is Boolean.hashCode: 1231 for true,
        // 1237 for false.
        int result = Float.hashCode( imuVerticalSpeed ) * 31;
        result = ( result + Float.hashCode( verticalAcceleration ) ) * 31;
        result = ( result + Float.hashCode( confidence ) ) * 31;
        result = ( result + Long.hashCode( timestamp ) ) * 31;
        return Boolean.hashCode( isStable ) + result;
    }

    @Override
    public final String toString()
    {
        return "IMUVerticalSpeedData(imuVerticalSpeed=" + imuVerticalSpeed + ", verticalAcceleration=" + verticalAcceleration + ", confidence=" + confidence
                + ", timestamp=" + timestamp + ", isStable=" + isStable + ")";
    }
}
