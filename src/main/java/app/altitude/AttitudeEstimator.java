/*
 * Tracks device orientation as a unit quaternion held in four shared fields, which reset and
 * setQuaternion initialise and each integrate call reads and overwrites. integrate turns gyroscope
 * rates into a quaternion rate and, when acceleration is non-zero, pulls that rate along a
 * normalised gradient toward the measured gravity direction, scaled by stepSize. It then takes one
 * Euler step of dt, renormalises, and returns a new Quaternion built from the updated fields.
 */
package app.altitude;

public final class AttitudeEstimator
{
    /**
     * Components of the current orientation, kept at unit length after setQuaternion and after
     * every integrate call; reset sets them to the identity rotation.
     */
    public float quaternionW;
    public float quaternionX;
    public float quaternionY;
    public float quaternionZ;

    /**
     * Weight of the accelerometer correction per second; as a float field it starts at 0, so until
     * it is set integrate follows the gyroscope alone.
     */
    public float stepSize;

    public final void reset()
    {
        quaternionW = 1.0f;
        quaternionX = 0.0f;
        quaternionY = 0.0f;
        quaternionZ = 0.0f;
    }

    public final void setQuaternion( final Quaternion quaternion )
    {
        quaternionW = quaternion.w;
        quaternionX = quaternion.x;
        quaternionY = quaternion.y;
        quaternionZ = quaternion.z;

        // Rescales the copied components to unit length; an all-zero input makes norm infinite and
        // every component NaN.
        final float norm = 1.0f / (float) Math.sqrt( quaternionW * quaternionW + quaternionX * quaternionX + quaternionY * quaternionY + quaternionZ * quaternionZ );
        quaternionW *= norm;
        quaternionX *= norm;
        quaternionY *= norm;
        quaternionZ *= norm;
    }

    /**
     * Rates are taken in radians per second, as Android's gyroscope reports them; dt is in
     * seconds.
     */
    public final Quaternion integrate( final float omegaX, final float omegaY, final float omegaZ, final float accelerationX, final float accelerationY, final float accelerationZ, final float dt )
    {
        final float gyroX = omegaX;
        final float gyroY = omegaY;
        final float gyroZ = omegaZ;
        // Quaternion rate is half of q times the pure rotation (0, gyro); with q at identity and
        // gyroZ = 1 rad/s only derivativeZ is non-zero, at 0.5.
        float derivativeW = 0.5f * ( -quaternionX * gyroX - quaternionY * gyroY - quaternionZ * gyroZ );
        float derivativeX = 0.5f * ( quaternionW * gyroX + quaternionY * gyroZ - quaternionZ * gyroY );
        float derivativeY = 0.5f * ( quaternionW * gyroY - quaternionX * gyroZ + quaternionZ * gyroX );
        float derivativeZ = 0.5f * ( quaternionW * gyroZ + quaternionX * gyroY - quaternionY * gyroX );
        // A zero acceleration vector skips the correction, since normalising it would divide by
        // zero.
        if ( accelerationX != 0.0f || accelerationY != 0.0f || accelerationZ != 0.0f )
        {
            // Gradient-descent correction towards the measured acceleration direction
            final float invNorm = 1.0f / (float) Math.sqrt( accelerationX * accelerationX + accelerationY * accelerationY + accelerationZ * accelerationZ );
            final float normAccelX = accelerationX * invNorm;
            final float normAccelY = accelerationY * invNorm;
            final float normAccelZ = accelerationZ * invNorm;
            final float twoW = quaternionW * 2.0f;
            final float twoX = quaternionX * 2.0f;
            final float twoY = quaternionY * 2.0f;
            final float twoZ = quaternionZ * 2.0f;
            final float fourW = quaternionW * 4.0f;
            final float fourX = quaternionX * 4.0f;
            final float fourY = quaternionY * 4.0f;
            final float eightX = quaternionX * 8.0f;
            final float eightY = quaternionY * 8.0f;
            final float squaredX = quaternionX * quaternionX;
            final float squaredY = quaternionY * quaternionY;
            final float squaredZ = quaternionZ * quaternionZ;

            // Gradient of the mismatch between the gravity direction implied by q and the
            // normalised acceleration, expanded with the precomputed multiples and squares of q.
            final float gradientW = fourW * squaredX + ( twoY * normAccelX + fourW * squaredY ) - twoX * normAccelY;
            final float fourSquaredW = quaternionW * quaternionW * 4.0f;
            final float gradientX = fourX * normAccelZ + ( eightX * squaredY + ( eightX * squaredX + ( quaternionX * fourSquaredW + ( fourX * squaredZ - twoZ * normAccelX ) - twoW * normAccelY - fourX ) ) );
            final float gradientY = fourY * normAccelZ + ( eightY * squaredY + ( eightY * squaredX + ( squaredZ * fourY + ( twoW * normAccelX + fourSquaredW * quaternionY ) - twoZ * normAccelY - fourY ) ) );
            final float gradientZ = squaredY * 4.0f * quaternionZ + ( squaredX * 4.0f * quaternionZ - twoX * normAccelX ) - twoY * normAccelY;

            // Scaling the gradient to unit length means stepSize alone sets how hard the
            // correction pulls.
            final float gradientNorm = 1.0f / (float) Math.sqrt( gradientW * gradientW + gradientX * gradientX + gradientY * gradientY + gradientZ * gradientZ );

            derivativeW -= stepSize * ( gradientW * gradientNorm );
            derivativeX -= stepSize * ( gradientX * gradientNorm );
            derivativeY -= stepSize * ( gradientY * gradientNorm );
            derivativeZ -= stepSize * ( gradientZ * gradientNorm );
        }
        // First-order step: with derivativeZ 0.5 and dt 0.01, z goes from 0 to 0.005 before
        // renormalisation.
        quaternionW += derivativeW * dt;
        quaternionX += derivativeX * dt;
        quaternionY += derivativeY * dt;
        quaternionZ += derivativeZ * dt;
        // The Euler step lets |q| drift above 1, so the result is rescaled to unit length; in the
        // example w becomes about 0.9999875.
        final float finalNorm = 1.0f / (float) Math.sqrt( quaternionW * quaternionW + quaternionX * quaternionX + quaternionY * quaternionY + quaternionZ * quaternionZ );
        quaternionW *= finalNorm;
        quaternionX *= finalNorm;
        quaternionY *= finalNorm;
        quaternionZ *= finalNorm;
        return new Quaternion( quaternionW, quaternionX, quaternionY, quaternionZ );
    }
}
