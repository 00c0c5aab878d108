package app.altitude;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.collections.ArrayDeque;

/**
 * Integrates vertical acceleration into a vertical speed that persists across calls. Timestamps
 * are expected in milliseconds and in non-decreasing order.
 */
public final class VerticalSpeedEstimator
{
    public final long windowMs = 30L; // Time window (ms) for the stability check
    public final ArrayDeque<Pair<Float, Long>> altitudeSamples = new ArrayDeque<>(); // Stores (verticalAcceleration, timestamp) pairs
    public long lastTimestamp; // Last update timestamp (ms) for dt calculation
    public float verticalSpeed; // Current estimated vertical speed
    public final ArrayDeque<Pair<Float, Long>> speedSamples = new ArrayDeque<>(); // Stores (verticalSpeed, timestamp) pairs
    public final float stabilityThreshold = 0.8f; // Maximum spread of recent accelerations for a stable reading
    public boolean rateAboveThreshold;
    public final float damping = 0.9995f; // Damping factor applied while acceleration stays within the damping band
    public final float minConfidence = 0.05f; // Minimum confidence required to integrate
    public final float gain = 1.5f; // Scaling factor for vertical speed integration
    public final float fastThreshold = 0.1f; // Acceleration threshold for « fast » mode
    public final float dampingBand = 0.03f; // Band in which micro-drift is damped

    /**
     * Clears the samples and the integrated speed, so the next update starts from rest.
     */
    public final void reset()
    {
        altitudeSamples.clear();
        speedSamples.clear();
        lastTimestamp = 0L;
        verticalSpeed = 0f;
        rateAboveThreshold = false;
    }

    /**
     * Updates the vertical speed estimate with a new sample.
     * @param verticalAcceleration Vertical acceleration
     * @param confidence Confidence in accelerometer reliability
     * @param timestamp Timestamp of the event in milliseconds
     * @return IMUVerticalSpeedData containing vertical speed, acceleration, confidence, timestamp, and stable
     */
    public final IMUVerticalSpeedData update( final float verticalAcceleration, final float confidence, final long timestamp )
    {
        // Remove old entries outside the time window (safety clamp)
        final long windowEnd = timestamp - 150L;
        // Only the front is checked, so the deques rely on timestamps arriving in non-decreasing
        // order. Entries older than 150 ms are dropped.
        while ( !altitudeSamples.isEmpty() && altitudeSamples.first().getSecond() < windowEnd )
        {
            altitudeSamples.removeFirst();
        }
        while ( !speedSamples.isEmpty() && speedSamples.first().getSecond() < windowEnd )
        {
            speedSamples.removeFirst();
        }

        // Add new sample
        altitudeSamples.addLast( new Pair<>( verticalAcceleration, timestamp ) );

        // Fast mode when the acceleration exceeds the threshold
        rateAboveThreshold = Math.abs( verticalAcceleration ) > fastThreshold;

        // Calculate dt (time delta) in seconds
        final float dt;
        // A lastTimestamp of 0 marks the first call. A real timestamp of 0 is also treated as
        // first.
        if ( lastTimestamp != 0L )
        {
            final float rawDt = ( timestamp - lastTimestamp ) / 1000f;
            // dt is held to 5–30 ms. A 100 ms gap gives 0.03 s, and a backwards timestamp gives
            // 0.005 s.
            dt = MathUtils.clamp( rawDt, 0.005f, 0.03f );
        }
        else
        {
            dt = 0.01f; // Default to 10ms for first sample
        }

        // Integrate only if confidence above threshold and no large spikes
        if ( confidence >= minConfidence && Math.abs( verticalAcceleration ) < 50.0f )
        {
            // Example: fast mode gives gain 1.8, so 2.0 acceleration over 0.01 s adds 2.0 * 0.01 *
            // 1.8 = 0.036.
            final float gainLocal = rateAboveThreshold ? gain * 1.2f : gain;
            verticalSpeed += verticalAcceleration * dt * gainLocal;

            // Micro-damping for stable states
            if ( !rateAboveThreshold && Math.abs( verticalAcceleration ) < dampingBand )
            {
                verticalSpeed *= damping;
            }

            // Clamp vertical speed to realistic range
            verticalSpeed = MathUtils.clamp( verticalSpeed, -30.0f, 30.0f );
        }

        // Store vertical speed with timestamp
        speedSamples.addLast( new Pair<>( verticalSpeed, timestamp ) );

        // Stable when the recent accelerations vary less than the stability threshold
        boolean isStable = false;
        // This counts every sample kept within 150 ms, not just those within windowMs. A lone
        // recent sample therefore has spread 0 and counts as stable.
        if ( altitudeSamples.size() >= 2 ) // Require at least 2 samples
        {
            final ArrayList<Pair<Float, Long>> recentSamples = new ArrayList<>();
            for ( final Pair<Float, Long> sample : altitudeSamples )
            {
                // The current sample always passes this test, so recentSamples is never empty.
                if ( timestamp - sample.getSecond() <= windowMs ) // Filter samples within windowMs
                {
                    recentSamples.add( sample );
                }
            }
            final ArrayList<Float> samples = new ArrayList<>( recentSamples.size() );
            for ( final Pair<Float, Long> sample : recentSamples )
            {
                samples.add( sample.getFirst() ); // Extract verticalAcceleration values
            }
            if ( !samples.isEmpty() )
            {
                final Float maxAz = java.util.Collections.max( samples );
                if ( maxAz != null )
                {
                    final float maxValue = maxAz;
                    final Float minAz = java.util.Collections.min( samples );
                    // Stable when max minus min acceleration is below 0.8. For example, 0.2 to 0.9
                    // gives 0.7, which is stable.
                    isStable = minAz != null && ( maxValue - minAz ) < stabilityThreshold; // Check if variation (maxAz - minAz) is below threshold
                }
            }
        }

        lastTimestamp = timestamp;

        return new IMUVerticalSpeedData( verticalSpeed, verticalAcceleration, confidence, timestamp, isStable );
    }
}
