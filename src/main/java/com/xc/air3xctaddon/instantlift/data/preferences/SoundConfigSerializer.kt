/*
 * Encodes and decodes SoundConfig by hand as a four-element structure: lift as a float, then freq,
 * cycleMs and duty as ints, at fixed indices 0 to 3. serialize writes each element by its index
 * against the shared descriptor. deserialize reads elements in whatever order the decoder reports
 * them and marks each one in a bit mask. It builds a SoundConfig only once all four have arrived.
 */
package com.xc.air3xctaddon.instantlift.data.preferences

import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object SoundConfigSerializer : KSerializer<SoundConfig> {
    /**
     * The element order here fixes the indices that both serialize and deserialize use, so
     * reordering these lines changes which value lands in which field.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "com.xc.air3xctaddon.instantlift.data.preferences.SoundConfig"
    ) {
        element<Float>("lift")
        element<Int>("freq")
        element<Int>("cycleMs")
        element<Int>("duty")
    }

    override fun serialize(encoder: Encoder, value: SoundConfig) {
        encoder.encodeStructure(descriptor) {
            encodeFloatElement(descriptor, 0, value.lift)
            encodeIntElement(descriptor, 1, value.freq)
            encodeIntElement(descriptor, 2, value.cycleMs)
            encodeIntElement(descriptor, 3, value.duty)
        }
    }

    override fun deserialize(decoder: Decoder): SoundConfig {
        return decoder.decodeStructure(descriptor) {
            // seen keeps one bit per element index: bit 0 is lift, bit 1 freq, bit 2 cycleMs and
            // bit 3 duty. A repeated field sets its bit again, and its last value wins.
            var seen = 0
            var lift = 0f
            var freq = 0
            var cycleMs = 0
            var duty = 0
            while (true) {
                when (val i = decodeElementIndex(descriptor)) {
                    0 -> { lift = decodeFloatElement(descriptor, 0); seen = seen or 1 }
                    1 -> { freq = decodeIntElement(descriptor, 1); seen = seen or 2 }
                    2 -> { cycleMs = decodeIntElement(descriptor, 2); seen = seen or 4 }
                    3 -> { duty = decodeIntElement(descriptor, 3); seen = seen or 8 }
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw UnknownFieldException(i)
                }
            }
            // All four fields are required
            if (seen != 0b1111) {
                // Collects the names of the unset bits; for example, seen = 0b0101 yields ["freq",
                // "duty"].
                val missing = (0 until 4)
                    .filter { seen and (1 shl it) == 0 }
                    .map { descriptor.getElementName(it) }
                throw MissingFieldException(missing, descriptor.serialName)
            }
            SoundConfig(lift, freq, cycleMs, duty, )
        }
    }
}
