/*
 * Holds one sound setting of four values (lift, freq, cycleMs and duty) as an immutable value
 * marked for kotlinx serialization. One constructor builds it directly. The other takes a bitmask
 * of the fields seen during deserialization and fails unless all four are set. Equality and
 * hashing cover all four fields.
 */
package com.xc.air3xctaddon.instantlift.data.preferences;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
@StabilityInferred(parameters = 1)
public final class SoundConfig {
    public static final SoundConfigCompanion Companion = new SoundConfigCompanion();
    public final float lift;
    public final int freq;
    public final int cycleMs;
    public final int duty;

    /**
     * Arguments here come in the order freq then lift, the reverse of the direct constructor. The
     * mask keeps the low four bits, one per field. A value of 15 passes, while 7 lacks one bit and
     * goes to the missing-field exception.
     */
    public SoundConfig(int seenFields, int freq, float lift, int cycleMs, int duty) {
        // All four fields must have been read during deserialization
        if (15 != (seenFields & 0xf)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 15, SoundConfigSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.lift = lift;
        this.freq = freq;
        this.cycleMs = cycleMs;
        this.duty = duty;
    }

    public SoundConfig(float lift, int freq, int cycleMs, int duty) {
        this.lift = lift;
        this.freq = freq;
        this.cycleMs = cycleMs;
        this.duty = duty;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SoundConfig)) {
            return false;
        }
        SoundConfig other = (SoundConfig) o;
        float otherLift = other.lift;
        // Float.compare treats NaN as equal to NaN but 0.0 as unequal to -0.0, which matches the
        // Float.hashCode used in hashCode.
        if (Float.compare(this.lift, otherLift) != 0) {
            return false;
        }
        if (freq != other.freq) {
            return false;
        }
        if (cycleMs != other.cycleMs) {
            return false;
        }
        return duty == other.duty;
    }

    @Override
    public final int hashCode() {
        int result = Float.hashCode(lift) * 31;
        int withFreq = android.support.v4.media.h.c(freq, result, 31);
        int withCycle = android.support.v4.media.h.c(cycleMs, withFreq, 31);
        return Integer.hashCode(duty) + withCycle;
    }

    @Override
    public final String toString() {
        return "SoundConfig(lift=" + lift + ", freq=" + freq + ", cycleMs=" + cycleMs + ", duty=" + duty + ")";
    }
}
