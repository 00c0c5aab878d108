package com.xc.air3xctaddon.instantlift.audio;

import androidx.core.math.MathUtils;
import kotlin.random.Random;

/**
 * Generates sine tones with harmonics, fades and DC filtering
 */
public final class ToneGenerator {
    // Oscillator phase carried over between generated tones
    public double phase;
    public final Random.Default random = Random.Default;

    /**
     * Removes DC offset with a first-order high-pass filter
     */
    public static void smoothSamples(short[] samples) {
        // At 22050 Hz this alpha puts the cutoff near (1 - 0.995) * 22050 / 2π ≈ 17.5 Hz.
        float alpha = 0.995f; // Filter coefficient
        // Filter state restarts at zero on every call, so each buffer is filtered on its own.
        float filtered = 0f;
        float lastValue = 0f;

        for (int i = 0; i < samples.length; i++) {
            float currentValue = samples[i];

            // y[n] = alpha * (y[n-1] + x[n] - x[n-1])
            filtered = alpha * (filtered + currentValue - lastValue);
            // Clamp before narrowing, because a bare (short) cast would wrap values past the
            // 16-bit range.
            samples[i] = (short) MathUtils.clamp((int) filtered, -32768, 32767);

            lastValue = currentValue;
        }
    }

    /**
     * Soft clipping above 80% of full scale
     */
    public static double softClip(double sample) {
        // Continuous at the threshold and approaching ±1.0. For example, 1.0 becomes 0.8 + 0.2 *
        // tanh(1) ≈ 0.952.
        double threshold = 0.8; // 80% of max amplitude

        if (Math.abs(sample) > threshold) {
            double sign = Math.signum(sample);
            double excess = Math.abs(sample) - threshold;
            double maxExcess = 1.0 - threshold;

            // Smooth curve beyond threshold
            double compressed = threshold + maxExcess * Math.tanh(excess / maxExcess);
            return sign * compressed;
        }
        return sample;
    }

    /**
     * Raised-cosine fade-in and fade-out envelope
     */
    public static float fadeEnvelope(int position, int totalLength, int fadeIn, int fadeOut) {
        // Raising lengths to at least 1 avoids division by zero below.
        fadeIn = Math.max(1, fadeIn);
        fadeOut = Math.max(1, fadeOut);

        if (position < fadeIn) {
            // Cosine ease-in
            double t = (double) position / fadeIn;
            // Example: position 5 with fadeIn 10 gives 0.5, and position 0 gives 0.
            return (float) (0.5 * (1 - Math.cos(Math.PI * t)));
        }

        // If the fades overlap, the fade-in branch wins for positions below fadeIn.
        int fadeOutStart = totalLength - fadeOut;
        if (position < fadeOutStart) return 1.0f;

        // Cosine ease-out, reaching zero at the last sample
        double t = (double) (totalLength - position - 1) / fadeOut;
        // Positions at or past the end clamp to 0, so the gain never goes negative.
        t = MathUtils.clamp(t, 0.0, 1.0);
        return (float) (0.5 * (1 - Math.cos(Math.PI * t)));
    }

    /**
     * Gain boost for low frequencies
     */
    public static float gainForFrequency(float freq) {
        // Steps, not a curve: 199 Hz gets 2.0 and 200 Hz gets 1.7.
        if (freq < 200f) return 2.0f;   // strongest boost for the lowest band
        if (freq < 300f) return 1.7f;
        if (freq < 400f) return 1.4f;
        if (freq < 500f) return 1.2f;
        return 1.0f;                    // no boost from 500 Hz up
    }


    /**
     * Linear from cur at i = 0 to target at i = length. Example: i 5 of 10, 400 → 600 gives 500.
     * Gaps under 0.1 always return cur. length 0 yields Infinity or NaN rather than throwing.
     */
    public static float interpolate(int i, int length, float cur, float target) {
        float x = (float)i / (float)length;
        float diff = target - cur;
        return Math.abs(diff) < 0.1f ? cur : cur + x * diff;
    }

    /**
     * Generates a frequency sweep with added harmonics at 22050 Hz, followed by 50 ms of silence
     */
    public final short[] generateTone(float amplitude, float startFrequency, float endFrequency, int durationMs) {
        // 100 ms gives 2205 samples. 22050 * durationMs is int arithmetic, so durations above
        // about 97,000 ms overflow.
        int sampleCount = (int) (22050 * durationMs / 1000.0);
        double sampleRate = 22050;
        // Adds (int)(0.05 * 22050) = 1102 samples that stay zero as trailing silence.
        short[] samples = new short[(int) (0.05 * sampleRate) + sampleCount];
        // With harmonics |sample| can reach 1 + 0.28 + 0.168 = 1.448. Amplitude above about 0.69
        // therefore pushes peak * sample past the short range.
        int peak = (int) (32767 * amplitude);
        // Phase continues from the previous tone, so consecutive tones join without a jump.
        double phase = this.phase;
        for (int i = 0; i < sampleCount; i++) {
            // Linear sweep from startFrequency toward endFrequency, reaching just below it at the
            // last sample.
            float frequency = (endFrequency - startFrequency) * ((float) i / sampleCount) + startFrequency;
            double sample = Math.sin(phase);
            // Add 2nd and 3rd harmonics while they stay below 8 kHz
            if (2 * frequency < 8000.0F) {
                float harmonicBoost = frequency < 300.0F ? 1.4F : 1.0F;
                double secondHarmonic = Math.sin(2 * phase) * 0.2;
                double boost = harmonicBoost;
                sample = secondHarmonic * boost + sample;
                if (3 * frequency < 8000.0F) {
                    sample = Math.sin(3 * phase) * 0.12 * boost + sample;
                }
            }
            samples[i] = (short) MathUtils.clamp((int) (peak * sample), -32768, 32767);
            // Adds 2π·f/fs per sample, which integrates the swept frequency.
            phase += 6.283185307179586 * frequency / sampleRate;
        }
        // Keeping phase in [0, 2π) prevents it from growing across many tones.
        this.phase = phase % 6.283185307179586;
        short[] tone = java.util.Arrays.copyOf(samples, sampleCount);
        smoothSamples(tone);
        int length = tone.length;
        double lengthD = length;
        // Quadratic fade-in over the first 10%. At least one sample, so tone[0] is always zeroed.
        int fadeInLength = (int) (0.1 * lengthD);
        if (fadeInLength < 1) {
            fadeInLength = 1;
        }
        for (int i = 0; i < fadeInLength; i++) {
            float t = (float) i / fadeInLength;
            tone[i] = (short) (int) (tone[i] * (t * t));
        }
        // Fade-out covers the last 30%. For example, length 2205 starts at 1543 and spans 662
        // samples.
        int fadeOutStart = (int) (lengthD * 0.7);
        int fadeOutLength = length - fadeOutStart;
        for (int i = fadeOutStart; i < length; i++) {
            float t = 1.0F - (float) (i - fadeOutStart) / fadeOutLength;
            tone[i] = (short) (int) (tone[i] * (t * t));
        }
        // Zeroes the last min(5, length / 20) samples. Tones under 20 samples get none.
        for (int i = length - Math.min(5, length / 20); i < length; i++) {
            tone[i] = 0;
        }
        // Requires tone to hold at least sampleCount samples. The trailing silence is left
        // untouched.
        System.arraycopy(tone, 0, samples, 0, sampleCount);
        return samples;
    }
}
