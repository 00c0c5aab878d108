/*
 * Returns the shared SoundConfigSerializer.INSTANCE, whose descriptor SoundConfig's field-mask
 * constructor also reads.
 */
package com.xc.air3xctaddon.instantlift.data.preferences;

import kotlinx.serialization.KSerializer;

public final class SoundConfigCompanion {
    public final KSerializer serializer() {
        return SoundConfigSerializer.INSTANCE;
    }
}
